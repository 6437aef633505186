/*
 * Shows contact details fetched from GETAPPCHANNEL with the key "contact" while a progress dialog
 * shows. On success the content string is split on commas into contents, and message 0x20 makes
 * the handler copy the first five parts into the five text views. The back arrow turns the SPUtil
 * flag "toaddIdcart" into a "tomarket" value and resets "toaddIdcart" to 0 before finishing.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.AboutME;
import com.dalritro.gou.bean.Results_About;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.DialogUtils;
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

// 联系界面
public class ContactActivity extends BaseActivity {
	@ViewInject(R.id.tv_contact_comp)
	TextView tv_contact_comp;
	@ViewInject(R.id.tv_contact_phone)
	TextView tv_contact_phone;
	@ViewInject(R.id.tv_contact_email)
	TextView tv_contact_email;
	@ViewInject(R.id.tv_contact_address)
	TextView tv_contact_address;
	@ViewInject(R.id.tv_contact_zcoid)
	TextView tv_contact_zcoid;
	@ViewInject(R.id.iv_contact_me)
	ImageView iv_contact_me;

	/**
	 * Set only by a successful response. The handler reads indexes 0 to 4, so content needs at
	 * least five comma-separated parts; for example, "A,B,C,D,E" gives one part to each view.
	 */
	private String[] contents;//标记显示关于我们
	/**
	 * Created with no Looper argument during activity setup, so it binds to the creating thread's
	 * looper, and the setText calls run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x20) {
				if(contents.length!=0){
					tv_contact_comp.setText(contents[0]);
					tv_contact_phone.setText(contents[1]);
					tv_contact_email.setText(contents[2]);
					tv_contact_address.setText(contents[3]);
					tv_contact_zcoid.setText(contents[4]);
				}
			}
			super.handleMessage(msg);
		}
	};
	private String img;
	private Dialog dialog;

	public void initTitle() {
		tv_title_center.setText("联系我们");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 1 stores "2" and flag 3 stores "3"; any other value leaves tomarket as it
				// is. The flag is then reset to 0 in every case.
				int toaddidcard = SPUtil.getInt(ContactActivity.this, "toaddIdcart");
				if(toaddidcard==1){
					SPUtil.put(ContactActivity.this, "tomarket", "2");
				}else if(toaddidcard==3){
					SPUtil.put(ContactActivity.this, "tomarket", "3");
				}
				SPUtil.put(ContactActivity.this, "toaddIdcart", 0);
				finish();
			}
		});

	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_contact);
		ViewUtils.inject(this);
		// The request starts before the dialog is created and shown. Success, a non-"1" state and
		// network failure each cancel whatever dialog the field holds at that moment.
		outputContact("contact");
        dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(ContactActivity.this, dialog);
	}

	// 联系我们信息
	private void outputContact(String thing) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", thing);
		http.send(HttpRequest.HttpMethod.POST, NetContant.GETAPPCHANNEL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						LogUtil.e("关于我们返回信息成功", json);
						String state = JsonUtils.getJsonParam(json, "state");
						String result = JsonUtils.getJsonParam(json, "result");
						String message = JsonUtils
								.getJsonParam(json, "message");
						// On "1" the result is parsed into Results_About and its content is split.
						// Any other state closes the dialog and shows the server's message in a
						// toast.
						if (state.equals("1")) {
							Results_About resultsAbout = JsonUtils.parse(result,
									Results_About.class);
							AboutME aboutME = resultsAbout.getLists();
							String content = aboutME.getContent();
									
							contents = content.split(",");
							handler.sendEmptyMessage(0x20);
							DialogUtils.cancelDialog(dialog);
							LogUtil.e("ContactActivity", aboutME.toString());
						}else{
							DialogUtils.cancelDialog(dialog);
							Toast.makeText(ContactActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure closes the dialog and asks the user to retry, leaving
						// the contact fields empty.
						LogUtil.e("关于我们信息失败", arg1);
						DialogUtils.cancelDialog(dialog);
						Toast.makeText(ContactActivity.this, "访问失败，请重试",
								Toast.LENGTH_SHORT).show();
					}
				});

	}
}
