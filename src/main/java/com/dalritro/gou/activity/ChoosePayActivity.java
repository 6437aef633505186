/*
 * Pays the order passed in the "toPay" extra. initView reads that order, shows its price and wires
 * two choice rows plus a confirm button. Confirm sends one POST keyed by the order's code id, to
 * the WeChat endpoint or the cash-on-delivery endpoint. A JSON "state" of "1" means success:
 * WeChat gets a PayReq built from the answer, and cash on delivery opens the order list and closes
 * this screen. Any other state shows the server's "message", and a network failure shows a toast.
 */
package com.dalritro.gou.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.bean.MyOrderInfo;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 选择支付方式: pays the "toPay" order by WeChat or cash on delivery. The WeChat answer comes back
 * through WXPayEntryActivity, which finishes instance.
 */
public class ChoosePayActivity extends BaseActivity implements OnClickListener {

	/**
	 * Holds the last screen that ran initView; nothing in this class resets it.
	 */
	public static ChoosePayActivity instance;

	@ViewInject(R.id.tv_choosepay_money)
	TextView tv_choosepay_money;
	@ViewInject(R.id.rl_wexinpay)
	RelativeLayout rl_wexinpay;
	@ViewInject(R.id.rb_weixinPay)
	RadioButton rb_weixinPay;
	@ViewInject(R.id.rl_goodsarrivePay)
	RelativeLayout rl_goodsarrivePay;
	@ViewInject(R.id.rb_goodsarrivePay)
	RadioButton rb_goodsarrivePay;
	@ViewInject(R.id.tv_sureTopay)
	TextView tv_sureTopay;

	/**
	 * Read in initView and used at once for the price, so starting this screen without a "toPay"
	 * extra fails there.
	 */
	private MyOrderInfo.Goodsorder goodsorder;
	/**
	 * One client is reused for both payment requests.
	 */
	private HttpUtils httpUtils;

	@Override
	public void initTitle() {
		tv_title_center.setText("选择支付方式");
		tv_title_right.setVisibility(View.GONE);
		// Puts in a listener that only finishes this screen, in place of the base class's
		// listener.
		rl_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		// The layout must be inside the content area before inject runs, or the @ViewInject fields
		// below find no views.
		baseSetContentView(R.layout.activity_choosepay);
		ViewUtils.inject(this);
		instance = this;
		httpUtils = new HttpUtils();
		goodsorder = (MyOrderInfo.Goodsorder) getIntent().getSerializableExtra("toPay");
		// The server's price string is shown after a yuan sign, so a realprice of "12.50" shows
		// "¥12.50".
		tv_choosepay_money.setText("¥" + goodsorder.getRealprice());
		rl_wexinpay.setOnClickListener(this);
		rl_goodsarrivePay.setOnClickListener(this);
		tv_sureTopay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_wexinpay:
			// The rows, not the radio buttons, take the taps, and each tap sets both buttons by
			// hand so only one stays checked.
			rb_weixinPay.setChecked(true);
			rb_goodsarrivePay.setChecked(false);
			break;
		case R.id.rl_goodsarrivePay:
			rb_goodsarrivePay.setChecked(true);
			rb_weixinPay.setChecked(false);
			break;
		case R.id.tv_sureTopay:
			// Anything but a checked WeChat button goes to cash on delivery, and that includes
			// neither button being checked.
			if (rb_weixinPay.isChecked()) {
				wxPay();
			} else {
				cashOnDelivery();
			}
			break;
		}
	}

	/**
	 * 微信支付: the server gives the data of the pay request, which goes to the WeChat app.
	 */
	private void wxPay() {
		RequestParams params = new RequestParams();
		// Appending "" turns the code id into query text.
		params.addQueryStringParameter("orderid", goodsorder.getCodeid() + "");
		// The same price string the screen shows is sent along with the order id.
		params.addQueryStringParameter("realprice", goodsorder.getRealprice());
		httpUtils.send(HttpMethod.POST, NetContant.WXPAY, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj = JSON.parseObject(responseInfo.result);
				// Comparing from the literal side means a missing "state" counts as failure
				// instead of throwing.
				if ("1".equals(obj.getString("state"))) {
					// The pay fields sit under result.lists, and each is copied by its server key
					// into the matching PayReq field.
					JSONObject data = obj.getJSONObject("result").getJSONObject("lists");
					PayReq req = new PayReq();
					req.appId = data.getString("appid");
					req.partnerId = data.getString("partnerid");
					req.prepayId = data.getString("prepayid");
					req.packageValue = data.getString("package");
					req.nonceStr = data.getString("noncestr");
					req.timeStamp = data.getString("timestamp");
					req.sign = data.getString("sign");
					IWXAPI api = WXAPIFactory.createWXAPI(ChoosePayActivity.this, "YOUR_WX_APP_ID");
					// The app id is registered with the SDK before sendReq hands the request over
					// to WeChat.
					api.registerApp("YOUR_WX_APP_ID");
					api.sendReq(req);
				} else {
					Utils.showToast(ChoosePayActivity.this, obj.getString("message"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The toast is the only feedback on failure, and no retry is made.
				Utils.showToast(ChoosePayActivity.this, "网络异常");
			}
		});
	}

	/**
	 * 货到付款, then the order list.
	 */
	private void cashOnDelivery() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderid", goodsorder.getCodeid() + "");
		httpUtils.send(HttpMethod.POST, NetContant.CASHONDELIVERY, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject obj = JSON.parseObject(responseInfo.result);
				if ("1".equals(obj.getString("state"))) {
					Utils.showToast(ChoosePayActivity.this, "下单成功,货到付款");
					// The order list opens and this screen finishes, so Back does not lead to the
					// paid order again.
					startActivity(new Intent(ChoosePayActivity.this, MyOrderActivity.class));
					finish();
				} else {
					Utils.showToast(ChoosePayActivity.this, obj.getString("message"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.showToast(ChoosePayActivity.this, "网络异常");
			}
		});
	}

}
