/*
 * Signs a user in with a phone number and a code sent by text message. The send-code button checks
 * the number with isMobileNO, asks the server for a code, and on success starts a 180-second
 * countdown that keeps the button disabled and shows the seconds left. The login button checks
 * both fields and sends them with the shop id and device id. When the server answers state "1"
 * with a user, it stores the user id, the serialized user and the login flag under key "0" in
 * preferences, updates the cart, stops the countdown and opens MainActivity.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.bean.Results_User;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity {

	private TextView tv_send_message;
	private TextView tv_login_information;
	private TextView tv_login;
	private EditText et_phone_number;
	private EditText et_message_number;
	private String phone_number;
	private String phone_msg;
	private Dialog dialog;

	LoginUser person = null;

	long startTime = 0;
	long endTime = 0;

	@Override
	public void initTitle() {
		tv_title_center.setText("登录");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(LoginActivity.this, MainActivity.class);
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_login);
		init();
		tv_send_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in a field because sendMessage builds its request from phone_number rather
				// than taking an argument.
				phone_number = et_phone_number.getText().toString().trim();
				if (isMobileNO(phone_number)) {
					sendMessage();

				} else {
					Toast.makeText(LoginActivity.this, "输入为空或格式错误", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toLogin();

			}
		});
	}

	/**
	 * Reads both fields again at tap time, so edits made after the code was sent are what get
	 * sent. Input is rejected with a toast unless both are non-empty, the code has at least 6
	 * characters and the number exactly 11; for example, a 5-character code sends nothing. The
	 * number is checked only by length here, not against isMobileNO.
	 */
	protected void toLogin() {
		phone_msg = et_message_number.getText().toString().trim();
		phone_number = et_phone_number.getText().toString().trim();
		String shopId = ConstantAll.getShopId(this);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// A null or empty device id is sent as an empty string, so the Macaddress parameter is
		// always present.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "";
		}
		if (TextUtils.isEmpty(phone_msg) || TextUtils.isEmpty(phone_number)
				|| phone_msg.length() < 6 || phone_number.length() != 11) {
			Toast.makeText(getApplicationContext(), "请正确输入手机号码或验证码", Toast.LENGTH_SHORT)
					.show();
		} else {

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("telphone", phone_number);
			params.addBodyParameter("code", phone_msg);
			params.addBodyParameter("Shopid", shopId);
			params.addBodyParameter("Macaddress", deviceId);

			http.send(HttpRequest.HttpMethod.GET, NetContant.LOGIN, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.e("获取验证信息", "---------失败----------");
							Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {

							LogUtil.e("获取验证信息", "---------成功----------");
							String json = responseInfo.result;
							String state = JsonUtils.getJsonParam(json, "state");
							String result = JsonUtils.getJsonParam(json,
									"result");
							String message = JsonUtils.getJsonParam(json,
									"message");
							LogUtil.e("登录返回json", json);
							// State "1" is success; any other state shows the server's message
							// text as the toast.
							if (state.equals("1")) {

								Results_User resultsUser = JsonUtils.parse(
										result, Results_User.class);
								LoginUser userinfo = resultsUser.getLists();
								// With no user in the result nothing happens, and the screen stays
								// open.
								if (userinfo != null) {
									String userid = userinfo.getCodeid() + "";
									SPUtil.put(LoginActivity.this, "userId",
											userid);
									LogUtil.e("用户信息", userinfo.toString());
									try {
										SPUtil.put(LoginActivity.this,
												"userInfo",
												Utils.serialize(userinfo));
									} catch (IOException e) {
										e.printStackTrace();
									}
									// MainActivity reads this key "0" and allows the cart and
									// personal tabs only when it is 1.
									SPUtil.put(LoginActivity.this, "0", 1);
									CartDao.getInstance(LoginActivity.this).UpdateCartAfterLogin();
									// time is set only after a code was sent successfully.
									// Cancelling it stops onTick from updating the button after
									// this activity finishes.
									if (time != null) {
										time.cancel();
									}
									Intent intent = new Intent(
											LoginActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();
									exit();
								}

							} else {
								Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
										.show();
							}

						}

					});
		}

	}

	private void init() {
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		et_message_number = (EditText) findViewById(R.id.et_message_number);
		tv_send_message = (TextView) findViewById(R.id.tv_send_message);
		tv_login_information = (TextView) findViewById(R.id.tv_login_information);
		tv_login = (TextView) findViewById(R.id.tv_login);

	}

	/**
	 * 手机验证
	 */
	public static boolean isMobileNO(String phone) {
		// The whole string must match, so exactly 11 digits. For example, "13812345678" passes,
		// while "12812345678" fails on the second digit and "1381234567" fails on length.
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(phone))
			return false;
		else
			return phone.matches(telRegex);
	}

	private void sendMessage() {

		// A waiting dialog is shown for the request and is cancelled on failure, success and error
		// state alike.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(LoginActivity.this, dialog);

		HttpUtils http = new HttpUtils();

		String url = "http://api.shop.example/user/SendMessage?AppId=YOUR_APP_ID&AppSecret=YOUR_APP_SECRET&telphone="
				+ phone_number;

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			private String json;

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("发送验证码", "---------失败----------");
				DialogUtils.cancelDialog(dialog);
				Toast.makeText(LoginActivity.this, "发送失败，请重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtil.e("发送验证码", "---------成功----------");
				json = responseInfo.result;
				String state = JsonUtils.getJsonParam(json, "state");
				String message = JsonUtils.getJsonParam(json, "message");
				if (state.equals("1")) {
					LogUtil.e("倒计时", "——————————————————————————");
					// 180000 ms with a 1000 ms interval gives a three-minute countdown that ticks
					// about once a second.
					time = new TimeCount(180000, 1000);
					time.start();
					DialogUtils.cancelDialog(dialog);
					// Stays unclickable until TimeCount.onFinish turns clicks back on, so no
					// second code can be requested during the countdown.
					tv_send_message.setClickable(false);
					tv_send_message.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.login_button_waiting));
					tv_send_message.setTextColor(getResources().getColor(
							R.color.qiandao_font));
					Toast.makeText(LoginActivity.this, "发送成功，请稍等", Toast.LENGTH_SHORT).show();
				} else {
					DialogUtils.cancelDialog(dialog);
					Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Countdown for the send-code button. It is null until the first successful send and is
	 * replaced on each later successful send.
	 */
	private TimeCount time;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			LogUtil.e("倒计时", "—————————————完毕—————————————");
			// Restores the button's text, clickability, background and colour that sendMessage
			// changed.
			tv_send_message.setText("重新验证");
			tv_send_message.setClickable(true);
			tv_send_message
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.login_button_code));
			tv_send_message.setTextColor(getResources().getColor(R.color.write));
			this.cancel();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			LogUtil.e("倒计时", "—————————————开始—————————————");
			// Integer division drops the fraction: 179500 ms left shows "重发(179)".
			tv_send_message.setText("重发(" + millisUntilFinished / 1000 + ")");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 makes a held back key act only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Utils.startActivity(LoginActivity.this, MainActivity.class);
			finish();
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
