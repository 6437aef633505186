/*
 * Sends the user's feedback. The title's submit action reads content, name and phone, and only
 * when all three are non-empty after trimming does it post them, along with the stored user id and
 * type 1. The server's message is shown as a toast and the screen closes. The back button turns
 * the "toaddIdcart" preference into a "tomarket" value and then resets it.
 */
package com.dalritro.gou.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OpinionActivity extends BaseActivity {
	/**
	 *userid:用户ID;typeid:反馈类型(此界面为1);
	 * telphone:电话;name:名称;content:内容;
	 */

	private String userid;
	private int typeid;
	private String telphone;
	private String name;
	private String content;
	@ViewInject(R.id.et_opinion_content)
	EditText et_opinion_content;
	@ViewInject(R.id.et_opinion_name)
	EditText et_opinion_name;
	@ViewInject(R.id.et_opinion_phone)
	EditText et_opinion_phone;

	@Override
	public void initTitle() {
		tv_title_center.setText("意见反馈");
		tv_title_right.setText("提交");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = et_opinion_content.getText().toString().trim();
				name = et_opinion_name.getText().toString().trim();
				telphone = et_opinion_phone.getText().toString().trim();
				// If any field is blank, only a toast is shown and nothing is sent.
				if (!content.isEmpty() && !name.isEmpty() && !telphone.isEmpty()) {
					LogUtil.e("参数", userid + "|" + typeid + "|" + content + "|"
							+ name + "|" + telphone);
					outputOpinion();
				} else {
					Toast.makeText(OpinionActivity.this,
							"请填充完整，方便我们处理您的问题", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A toaddIdcart of 1 writes "2" under "tomarket", 3 writes "3", and any other
				// value leaves tomarket as it is. toaddIdcart is then reset to 0, so the next
				// visit starts without it.
				int toaddIdcart = SPUtil.getInt(OpinionActivity.this, "toaddIdcart");
				if (toaddIdcart==1) {
					SPUtil.put(OpinionActivity.this, "tomarket", "2");
				}else if (toaddIdcart==3) {
					SPUtil.put(OpinionActivity.this, "tomarket", "3");
				}
				SPUtil.put(OpinionActivity.this, "toaddIdcart", 0);
				finish();
			}
		});

	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_opinion);
		ViewUtils.inject(this);
		// The user id comes from the "userId" preference; typeid is fixed at 1 for this screen.
		userid = SPUtil.getString(this, "userId");
		typeid =1;
	}

	/**
	 * 意见反馈提交
	 */
	private void outputOpinion() {
		LogUtil.e("outputOpinion", "进入网络请求");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);// userid
		// typeid is sent as text, so 1 goes out as "1".
		params.addBodyParameter("typeid", typeid + "");// typeid
		params.addBodyParameter("telphone", telphone);// telphone
		params.addBodyParameter("name", name);// 名称
		params.addBodyParameter("content", content);// 内容
		http.send(HttpRequest.HttpMethod.POST, NetContant.USERFEEDBACK, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						// A failed request is only logged; the screen stays open and keeps what
						// the user typed.
						LogUtil.e("反馈请求失败", msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtil.e("反馈请求成功", info.result);
						JsonUtils.getJsonParam(info.result,
								"state");
						// The server's message is shown and the screen closes whatever state the
						// reply carries.
						String message = JsonUtils.getJsonParam(info.result,
								"message");
						Toast.makeText(OpinionActivity.this, message,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}
}
