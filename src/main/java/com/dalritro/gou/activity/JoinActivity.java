/*
 * Collects a shop application form and posts it as a feedback entry with typeid 2. The title's
 * submit button checks that name, phone and address are filled before sending, while the content
 * field is optional. The back button turns the stored "toaddIdcart" value into a "tomarket" value,
 * resets "toaddIdcart" to 0, and then closes the screen.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalritro.gou.R;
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

public class JoinActivity extends BaseActivity {

	@ViewInject(R.id.et_join_name) EditText et_join_name;
	@ViewInject(R.id.et_join_phone) EditText et_join_phone;
	@ViewInject(R.id.et_join_address) EditText et_join_address;
	@ViewInject(R.id.et_join_content) EditText et_join_content;
	/**
	 * These are set on each submit click and read by outputJoin, so they always hold the last
	 * submitted text.
	 */
	private String name, phone, address, content;
	private Dialog dialog;
	@Override
	public void initTitle() {
		tv_title_center.setText("申请开店");
		tv_title_right.setText("提交");
		tv_title_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				name = et_join_name.getText().toString().trim();
				phone = et_join_phone.getText().toString().trim();
				address = et_join_address.getText().toString().trim();
				content = et_join_content.getText().toString().trim();
				// Content is left out of the check because outputJoin replaces empty content with
				// a placeholder.
				if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)
						&&!TextUtils.isEmpty(address)) {
					outputJoin();
				}else{
					Toast.makeText(JoinActivity.this, "请您填写完整", Toast.LENGTH_SHORT).show();
				}
			}});
		rl_title_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A value of 1 stores "2" under "tomarket" and 3 stores "3"; 2 or any other value
				// leaves "tomarket" as it was.
				int toaddidcard = SPUtil.getInt(JoinActivity.this,"toaddIdcart");
				if(toaddidcard==1){
					SPUtil.put(JoinActivity.this, "tomarket", "2");
				}else if(toaddidcard==2){
					
				}else if(toaddidcard==3){
					SPUtil.put(JoinActivity.this, "tomarket", "3");
				}
				// The value is reset on every back press, so it affects only one return from this
				// screen.
				SPUtil.put(JoinActivity.this, "toaddIdcart",0);
				finish();
			}});
		
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_join);
		ViewUtils.inject(this);
	}
	
	private void outputJoin() {
		// The dialog is stored in the field so either callback can cancel it.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);
		if(TextUtils.isEmpty(content)){
			content = "无";
		}
		// A new HttpUtils instance is created for each submission.
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeid", "2");
		params.addBodyParameter("telphone", phone);
		params.addBodyParameter("name", name);
		params.addBodyParameter("content",content);
		params.addBodyParameter("Address",address);  
		http.send(HttpRequest.HttpMethod.POST, NetContant.USERFEEDBACK,params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
						LogUtil.e("招商信息失败", arg1);
						DialogUtils.cancelDialog(dialog);
						Toast.makeText(JoinActivity.this, "访问失败，请重试", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						LogUtil.e("招商信息成功", json);
						JsonUtils.getJsonParam(json, "state");
						// The server's message is shown as the toast on any successful HTTP reply,
						// whatever its state.
						String message = JsonUtils.getJsonParam(json, "message");
						DialogUtils.cancelDialog(dialog);
						Toast.makeText(JoinActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
	
}
}
