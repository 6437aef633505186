/*
 * Shows an about-us screen. initView inflates the layout, injects the views, posts a request for
 * the "about" entry and shows a progress dialog. On success the callback parses the JSON response,
 * stores the text in content and sends message 30 to the handler, which puts the text into
 * tv_aboutme_say. The dialog is cancelled on failure, on a non-success state and on success. The
 * back button adjusts shared-preference flags before finishing.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

public class AboutMeActivity extends BaseActivity{

	@ViewInject(R.id.iv_about_me)
	ImageView iv_about_me;
	@ViewInject(R.id.tv_aboutme_say)
	TextView tv_aboutme_say;
	
	private String img;
	private String content;
	private Dialog dialog;
	 
	/**
	 * Only what == 30 is acted on. Null or empty content leaves the text view unchanged.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==30){
				if (!TextUtils.isEmpty(content)) {
					// The four leading spaces indent the first line of the paragraph.
					tv_aboutme_say.setText("    "+content);
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public void initTitle() {
		tv_title_center.setText("关于我们");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A stored value of 1 sets "tomarket" to "2" and 3 sets it to "3". A value of 2,
				// or any other value, leaves "tomarket" as it was. "toaddIdcart" is then reset to
				// 0 on every back press.
				int toaddidcard=SPUtil.getInt(AboutMeActivity.this, "toaddIdcart");
				if (toaddidcard==1) {
					SPUtil.put(AboutMeActivity.this, "tomarket", "2");//需要跳转
				}else if(toaddidcard==2){
				}else if(toaddidcard==3){
					SPUtil.put(AboutMeActivity.this, "tomarket", "3");//需要跳转
				}
				SPUtil.put(AboutMeActivity.this, "toaddIdcart", 0);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_aboutme);
		ViewUtils.inject(this);
		outputAbout("about");
		dialog=new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(AboutMeActivity.this, dialog);
	}
	/**
	 * 获取关于我们信息
	 */
	private void outputAbout(String thing) {
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		// The key value picks which entry the server returns; this screen always passes "about".
		params.addBodyParameter("key", thing);//传入常量
		http.send(HttpRequest.HttpMethod.POST, NetContant.GETAPPCHANNEL, params ,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String msg) {
				LogUtil.e("关于我们信息失败", msg);
				DialogUtils.cancelDialog(dialog);
				Toast.makeText(AboutMeActivity.this, "访问失败，请重试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> msg) {
				String json=msg.result;
				LogUtil.e("关于我们返回信息成功", json);
				String state=JsonUtils.getJsonParam(json, "state");
				String result=JsonUtils.getJsonParam(json, "result");
				String message=JsonUtils.getJsonParam(json, "message");
				// A state of "1" means success. Any other state shows the server's message as a
				// toast instead.
				if(state.equals("1")){
					//解析,拿到AboutME的bean对象
					Results_About resultsAbout=JsonUtils.parse(result, Results_About.class);
					AboutME aboutME=resultsAbout.getLists();
					content = aboutME.getContent();
					// content is assigned before the message is sent, so the handler reads the new
					// text.
					handler.sendEmptyMessage(30);//加载界面
					DialogUtils.cancelDialog(dialog);
					LogUtil.e("aboutME", aboutME.toString());
				}else{
					DialogUtils.cancelDialog(dialog);
					Toast.makeText(AboutMeActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
}
