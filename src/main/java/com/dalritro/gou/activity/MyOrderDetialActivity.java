/*
 * Shows one order that the caller passes in as a serialized "orderList" extra. Its goods list
 * fills a list that does not scroll, and its order record fills the state label, times, remark,
 * address and four money amounts, each split by point into a whole part and a fraction. The status
 * code sets the state text and colour and decides whether the bottom pay bar stays visible; in the
 * visible case the pay button leads to onClick, which hands the same order record to
 * ChoosePayActivity. The title's right action fetches the shop's contact details over HTTP and
 * shows them in a dialog.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.MyOrderDetialAdapter;
import com.dalritro.gou.bean.GetShopContact;
import com.dalritro.gou.bean.MyOrderInfo;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.NoScrollListview;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Acts as its own click listener so that initView can bind the pay button to this activity only
 * when the order still waits for online payment.
 */
public class MyOrderDetialActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.tv_myOrderDetial_orderNum)
	TextView myOrderDetial_orderNum;
	@ViewInject(R.id.tv_myOrderDetial_orderState)
	TextView myOrderDetial_orderState;//订单状态
	@ViewInject(R.id.tv_myOrderDetial_orderTime)
	TextView myOrderDetial_orderTime;//下单时间
	@ViewInject(R.id.tv_myOrderDetial_Deliverytime)
	TextView myOrderDetial_Deliverytime;//配送时间
	@ViewInject(R.id.tv_myOrderDetial_orderquery)
	TextView myOrderDetial_orderquery;//备注
	@ViewInject(R.id.lv_myOrderDetial)
	NoScrollListview lv_myOrderDetial;//listview
	@ViewInject(R.id.tv_myOrderDetial_price)
	TextView myOrderDetial_price;
	@ViewInject(R.id.tv_myOrderDetial_pointnumber)
	TextView myOrderDetial_pointnumber;
	@ViewInject(R.id.tv_myOrderDetial_actualPay_pointnumber)
	TextView actualPay_pointnumber;//实际付款小数部分
	@ViewInject(R.id.tv_myOrderDetial_bottom_pointNumber)
	TextView bottom_pointNumber;
	@ViewInject(R.id.tv_myOrderDetial_coupons_pointnumber)
	TextView coupons_pointnumber;
	@ViewInject(R.id.tv_myOrderDetial_deliveryPay_pointnumber)
	TextView deliveryPay_pointnumber;
	@ViewInject(R.id.iv_myOrderDetial_redPack)
	ImageView myOrderDetial_redPack;
	@ViewInject(R.id.tv_myOrderDetial_address)
	TextView myOrderDetial_address;//收货地址
	@ViewInject(R.id.tv_myOrderDetial_deliveryPay)
	TextView myOrderDetial_deliveryPay;//配送费
	@ViewInject(R.id.tv_myOrderDetial_bottom_actualpay)
	TextView bottom_actualpay;//底部实际付款
	@ViewInject(R.id.tv_myOrderDetial_advise)
	TextView myOrderDetial_advise;//建议
	@ViewInject(R.id.tv_myOrderDetial_coupons)
	TextView myOrderDetial_coupons;//优惠金额
	@ViewInject(R.id.tv_myOrderDetial_actualPay)
	TextView myOrderDetial_actualPay;//实际付款
	@ViewInject(R.id.tv_myOrderDetial_order)
	TextView myOrderDetial_order;
	@ViewInject(R.id.tv_myOrderDetial_toOrder)//去付款
	TextView myOrderDetial_toOrder;
	@ViewInject(R.id.rl_myOrderDetial_bottom)
	RelativeLayout rl_myOrderDetial_bottom;

	/**
	 * These three fields are filled from the incoming intent in initView; onClick later reads
	 * orderList again, so it relies on initView having run.
	 */
	private List<MyOrderInfo.Goodslist> goodslist;
	private MyOrderInfo.OrderList orderList;
	private MyOrderInfo.Goodsorder goodsorder;

	@Override
	public void initView() {
		// The layout must be set before ViewUtils.inject, because injection looks up each
		// @ViewInject id in that layout; every use of the injected fields comes after these two
		// calls.
		baseSetContentView(R.layout.activity_myorderdetial);
		ViewUtils.inject(this);
		//获取开启调用此界面的Intent并提取值
		Intent intent = getIntent();
		// The caller must put an OrderList under the key "orderList"; the goods list and order
		// record below are both taken from it.
		orderList = (MyOrderInfo.OrderList)intent.getSerializableExtra("orderList");
		goodslist = orderList.getGoodslist();
		goodsorder = orderList.getGoodsorder();

		//设置lv_myOrderDetial的适配器(MyOrderDetialAdapter)
		lv_myOrderDetial.setAdapter(new MyOrderDetialAdapter(getApplication(), goodslist));
		//设置lv_myOrderDetial的高度为测量后的高度
		Utils.setListViewHeight(lv_myOrderDetial);
		//设置订单号
		myOrderDetial_orderNum.setText(goodsorder.getOrderid());
		//根据订单信息bean类修改订单状态
		switch (goodsorder.getStatus()) {
		// Status codes 0 to 6 each get their own text and colour. Codes 0 and 2 to 6 hide the
		// bottom bar, and so does code 1 when the order is cash on delivery. Any other code falls
		// to default and changes nothing, so the label and bar keep what the layout defines.
		case 0:
			rl_myOrderDetial_bottom.setVisibility(View.GONE);
			myOrderDetial_orderState.setTextColor(Color.RED);
			myOrderDetial_orderState.setText("交易已关闭");
			break;
		case 1:
			//到付时隐藏底布局
			if (goodsorder.isCashondelivery()) {
				rl_myOrderDetial_bottom.setVisibility(View.GONE);
				myOrderDetial_orderState.setText("货到付款");
			} else {//显示去支付按钮
				// The pay button gets its listener only here, so in every other state a tap on it
				// does nothing even if it were visible.
				myOrderDetial_toOrder.setOnClickListener(this);
				myOrderDetial_orderState.setText("待付款");
			}
			myOrderDetial_orderState.setTextColor(Color.RED);
			break;
		case 2:
			rl_myOrderDetial_bottom.setVisibility(View.GONE);
			myOrderDetial_orderState.setText("已付款");
			myOrderDetial_orderState.setTextColor(Color.GREEN);
			break;
		case 3:
			rl_myOrderDetial_bottom.setVisibility(View.GONE);
			myOrderDetial_orderState.setText("配送中");
			myOrderDetial_orderState.setTextColor(Color.RED);
			break;
		case 4:
			rl_myOrderDetial_bottom.setVisibility(View.GONE);
			myOrderDetial_orderState.setText("已完成");
			myOrderDetial_orderState.setTextColor(Color.GREEN);
			break;
		case 5:
			rl_myOrderDetial_bottom.setVisibility(View.GONE);
			myOrderDetial_orderState.setText("退货中");
			myOrderDetial_orderState.setTextColor(Color.RED);
			break;
		case 6:
			rl_myOrderDetial_bottom.setVisibility(View.GONE);
			myOrderDetial_orderState.setText("已退货");
			myOrderDetial_orderState.setTextColor(Color.RED);
			break;
		default:
			break;
		}

		// Delivery time, order time and remark are shown as the raw strings from the order record.
		myOrderDetial_Deliverytime.setText(goodsorder.getDeliverytime());
		myOrderDetial_orderTime.setText(goodsorder.getAddtime());
		myOrderDetial_orderquery.setText(goodsorder.getRemark());
		// Name and phone share the first line, two spaces apart, and the address goes on the
		// second line.
		myOrderDetial_address.setText(goodsorder.getReceivename() + "  " + goodsorder.getTelphone()
				+ "\n" + goodsorder.getAddress());
		//设置总价 将小数部分放入pointnumber
		String mallPricebefore = goodsorder.getTotalprice()
				.substring(0,point(goodsorder.getTotalprice()));
		// The integer part and the fraction with its point go to separate views, e.g. "12.50"
		// shows as "12" and ".50", and a whole amount "12" as "12" and nothing. The same split is
		// used for the delivery fee, coupon and real price below.
		String pointNumber = goodsorder.getTotalprice()
				.substring(point(goodsorder.getTotalprice()),
						goodsorder.getTotalprice().length());
		myOrderDetial_price.setText(mallPricebefore);
		myOrderDetial_pointnumber.setText(pointNumber);
		//设置配送费 将小数部分放入pointnumber
		String mallPricebefore1 = goodsorder.getDeliveryprice()
				.substring(0,point(goodsorder.getDeliveryprice()));
		String pointNumber1 = goodsorder.getDeliveryprice()
				.substring(point(goodsorder.getDeliveryprice()),
						goodsorder.getDeliveryprice().length());
		myOrderDetial_deliveryPay.setText(mallPricebefore1);
		deliveryPay_pointnumber.setText(pointNumber1);
		//设置优惠金额 将小数部分放入pointnumber
		String mallPricebefore2 = goodsorder.getCouponmoney()
				.substring(0,point(goodsorder.getCouponmoney()));
		String pointNumber2 = goodsorder.getCouponmoney()
				.substring(point(goodsorder.getCouponmoney()),
						goodsorder.getCouponmoney().length());
		myOrderDetial_coupons.setText(mallPricebefore2);
		coupons_pointnumber.setText(pointNumber2);
		//设置真实价格 将小数部分放入pointnumber
		String mallPricebefore3 = goodsorder.getRealprice()
				.substring(0,point(goodsorder.getRealprice()));
		String pointNumber3 = goodsorder.getRealprice()
				.substring(point(goodsorder.getRealprice()),
						goodsorder.getRealprice().length());
		myOrderDetial_actualPay.setText(mallPricebefore3);
		actualPay_pointnumber.setText(pointNumber3);
		// The real price is shown twice, in the body and in the bottom bar; the bar stays visible
		// only for unpaid online orders.
		bottom_actualpay.setText(mallPricebefore3);
		bottom_pointNumber.setText(pointNumber3);
	}

	/** Where an amount's fraction starts: at its point, or at its end for a whole amount. */
	private static int point(String amount) {
		// indexOf finds the first point, so "1.2.3" would split into "1" and ".2.3"; for "0.5" the
		// split gives "0" and ".5".
		return amount.contains(".") ? amount.indexOf(".") : amount.length();
	}

	@Override
	public void initTitle() {
		// The right title action sends a new contact request and builds a new dialog on every tap.
		tv_title_center.setText("订单详情");
		tv_title_right.setText("联系卖家");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getShopContact();
			}
		});
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Sends a GET request with the shop id that ConstantAll stores. Only a reply whose state is
	 * "1" builds and shows the dialog. Any other state, or a failed request, shows nothing.
	 */
	private void getShopContact() {
		String shopId = ConstantAll.getShopId(this);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETSHOPCONTACT, params, new RequestCallBack<String>() {

			// The dialog and its view are kept as fields of the callback so the dismiss icon's
			// listener can reach the dialog it belongs to.
			private AlertDialog dialog;
			private View dialogView;

			@Override
			public void onFailure(HttpException exception, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String json = info.result;
				JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				// The state is compared as the string "1", and calling equals on the literal gives
				// false rather than an error when the reply has no state.
				if ("1".equals(state)) {
					String data = obj.getString("result");
					GetShopContact parse = JsonUtils.parse(data, GetShopContact.class);

					AlertDialog.Builder builder = new AlertDialog.Builder(MyOrderDetialActivity.this);
					dialog = builder.create();
					dialogView = LayoutInflater.from(MyOrderDetialActivity.this).inflate(R.layout.dialog_getshopcontact_item, null);
					ImageView iv_dialog_dismiss = (ImageView) dialogView.findViewById(R.id.iv_getshopcontact_dismiss);

					iv_dialog_dismiss.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					// When the result does not parse, the dialog is still shown with the layout's
					// own texts and no dial action.
					if (parse != null) {
						GetShopContact.ShopContact shopContact = parse.getLists();
						final String name = shopContact.getName();
						final String telphone = shopContact.getTelphone();
						final String qq = shopContact.getQq();
						final String email = shopContact.getEmail();

						TextView tv_getshopName = (TextView) dialogView.findViewById(R.id.tv_getshopName);
						TextView tv_getshopTel = (TextView) dialogView.findViewById(R.id.tv_getshopTel);
						TextView tv_getshopQQ = (TextView) dialogView.findViewById(R.id.tv_getshopQQ);
						TextView tv_getshopEmail = (TextView) dialogView.findViewById(R.id.tv_getshopEmail);
                        LinearLayout ll_getshopTel = (LinearLayout) dialogView.findViewById(R.id.ll_getshopTel);

						// Each contact field overwrites its view only when it is not null;
						// otherwise the layout's default text stays.
						if (name != null) {
							tv_getshopName.setText(name);
						}
						if (qq != null) {
							tv_getshopQQ.setText(qq);
						}
						if (telphone != null) {
							tv_getshopTel.setText(telphone);
							// The whole phone row is the tap target. ACTION_DIAL opens the dialer
							// with the number filled in and does not place the call itself.
							ll_getshopTel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphone));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							});
						}
						if (email != null) {
							tv_getshopEmail.setText(email);
						}
					}

					// Zero spacing on every side lets the inflated layout reach the dialog's
					// edges.
					dialog.setView(dialogView, 0, 0, 0, 0);
					dialog.show();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the pay button is registered with this listener, and only in the unpaid online
		// case.
		switch (v.getId()) {
		case R.id.tv_myOrderDetial_toOrder://到付款界面
			Intent intent = new Intent(this,ChoosePayActivity.class);
			// The order record is passed under "toPay"; it is the same object that initView stored
			// in goodsorder.
			intent.putExtra("toPay",orderList.getGoodsorder());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}
