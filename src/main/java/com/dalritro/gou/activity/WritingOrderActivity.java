/*
 * Builds the order-confirmation screen from shared preferences, the local cart table and the
 * launching intent, then submits the order and moves on to payment. initView reads the total and
 * the order kind, cuts the total to a 40% deposit when isdg is 1, requests the usable coupons,
 * fills the address form and shows either the plain total or a coupon-reduced one. The coupon
 * callback may recompute the price from a list index saved under whichvalidcoupon. Leaving for the
 * address or coupon screens saves typed fields and finishes this activity, so coming back rebuilds
 * it through initView. Submitting collects the matching cart rows and posts them; on success it
 * clears them and the chosen coupon and opens ChoosePayActivity.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.bean.MyOrderInfo;
import com.dalritro.gou.bean.OnlyGoodsorder;
import com.dalritro.gou.bean.Results_Rob;
import com.dalritro.gou.bean.RobCoupons;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.db.LocalCartInfo;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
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
 *填写订单大页面
 */
public class WritingOrderActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.tv_writing_allPrice)
	TextView writing_allPrice;
	@ViewInject(R.id.tv_writing_couponsPrice)
	TextView writing_couponsPrice;

	@ViewInject(R.id.tv_adds)
	TextView tv_adds;

	@ViewInject(R.id.et_address_name)
	EditText address_name;

	@ViewInject(R.id.et_address_phone)
	EditText address_phone;
	@ViewInject(R.id.tv_writing_couponsNum)
	TextView writing_couponsNum;

	@ViewInject(R.id.et_address_detial)
	EditText address_detial;
	@ViewInject(R.id.tv_pointNumber)
	TextView tv_pointNumber;
	@ViewInject(R.id.tv_writing_actualpay)
	TextView writing_actualpay;
	@ViewInject(R.id.et_writing_remark)
	EditText writing_remark;
	@ViewInject(R.id.et_address)
	EditText et_address;
	@ViewInject(R.id.tv_writing_coupons)
	TextView writing_coupons;
	@ViewInject(R.id.tv_writing_arrivetime)
	TextView writing_arrivetime;
	@ViewInject(R.id.ll_toChooseAddress)
	LinearLayout toChooseAddress;
	@ViewInject(R.id.tv_writing_toOrder)
	TextView writing_toOrder;
	@ViewInject(R.id.rl_writing_order_coupons)
	RelativeLayout rl_writing_order_coupons;
	/**
	 * Coupon applied to this order. It comes first from the intent extra and may later be replaced
	 * by the list entry picked in the coupon callback; its code id is sent as CouponId.
	 */
	private RobCoupons robCoupons;
	private String shopId;
	private String uId;
	/**
	 * Order total as text, read from the allprice preference; for isdg 1 it is replaced by its
	 * rounded 40% share before the coupon request and every price calculation use it.
	 */
	private String stringPrice;
	private List<RobCoupons> lists;
	/**
	 * Parsed coupon response; null until validCouponCallBack succeeds, and handed as is to
	 * ValidCouponActivity.
	 */
	private Results_Rob parse;
	private String name;
	private String phone;
	private String detialAddress;
	private String remark;
	private String arrivetime;
	private String productids;
	private String productcounts;
	private String attributegroups;
	private LocalCartInfo cartInfo;
	/**
	 * Order kind from the towritingorderisdg preference; it selects the deposit rule, the goods
	 * type id sent to the server and which cart rows belong to the order.
	 */
	private int isdg;
	/**
	 * Loading dialog for the coupon request; every branch of validCouponCallBack cancels it.
	 */
	private AlertDialog dialog;

	/**
	 * True when the order is a single buy-now item instead of the cart; it picks the row filter in
	 * creatOrder and decides what the back paths and a successful order clear.
	 */
	private boolean isbuynow;

	private String nowbuypid;

	private String nowbuycount;

	private LocalCartInfo nowBuycartInfo;

	private String attributegroupnowBuy;

	/**
	 * Coupon-reduced price rounded to cents, as Double text; set only when a coupon is applied.
	 */
	private String pric;

	public void initView() {
		baseSetContentView(R.layout.fragment_writing_order);
		// The annotated views must be injected before the listeners and any setText below touch
		// them.
		ViewUtils.inject(this);
		writing_toOrder.setOnClickListener(this);
		writing_arrivetime.setOnClickListener(this);
		writing_coupons.setOnClickListener(this);
		toChooseAddress.setOnClickListener(this);
		shopId = ConstantAll.getShopId(this);
		uId = ConstantAll.getUid(this);
		
		stringPrice = SPUtil.getString(this, "allprice");


		isdg = SPUtil.getInt(this, "towritingorderisdg");
		isbuynow= SPUtil.getBoolean(this,"buynow");
		if(isdg ==1){
			showDialog();
			// Deposit case: shows the notice and keeps 40% of the total, rounded to cents with
			// Math.rint; e.g. "100.5" gives 100.5*0.4*100 = 4020, rint keeps 4020, /100 = 40.2,
			// text "40.2".
			stringPrice = Math.rint(Double.parseDouble(stringPrice)*0.4*100)/100+"";
			tv_adds.setText("预付价格  ");
		}
		
		LogUtil.e("tag","折扣价"+ stringPrice);
		// Called after the deposit scaling so coupons are asked for on the amount actually
		// charged; the reply arrives later and may overwrite the prices set below.
		initCoupons(stringPrice);
		initAddress();
		//拿到优惠卷的信息进行计算
		Intent intent = getIntent();
		robCoupons = (RobCoupons) intent.getSerializableExtra("robCoupons");
		if(robCoupons!=null){
			//用户使用了优惠卷
			String couponDescription = robCoupons.getDescription();
			writing_coupons.setText(couponDescription);
			long discount = robCoupons.getDiscount();
			
			double doublePrice = Double.parseDouble(stringPrice);
			double discountMoney = robCoupons.getDiscountprice();
			double discountprice=doublePrice*(discount/10.0);
			double dxdiscountprice = doublePrice-discountprice;//可以减的
			double couponPrice ;
			// discount is in tenths, so 8 means paying 80%, and the smaller reduction wins. With
			// total 100, discount 8 and discountprice 15, the rate gives 80, its saving of 20
			// exceeds 15, so the price is 100-15 = 85. With discount 9 the saving of 10 is below
			// 15, so the price is 90. A discount of 10 or more gives no positive saving and falls
			// back to subtracting the fixed amount.
			if(dxdiscountprice>0){
				
				if(dxdiscountprice >discountMoney){
					couponPrice = doublePrice-discountMoney;
				}else{
					couponPrice=discountprice;
				}
			}else{
				couponPrice = doublePrice-discountMoney;
			}
			writing_allPrice.setText(doublePrice+"");//总金额
			
			// Rounded to cents and split at the decimal point into the large whole part and the
			// small fraction, e.g. 85.0 gives "85" and ".0"; the order callback joins them back.
			pric = Math.rint((couponPrice)*100)/100+"";
			int point = pric.indexOf(".");
			String mallPricebefore = pric.substring(0, point);
			String pointNumber = pric.substring(point,pric.length());
			writing_actualpay.setText(mallPricebefore);//实际金额
			tv_pointNumber.setText(pointNumber);
			writing_couponsPrice.setText(Math.rint((doublePrice-couponPrice)*100)/100+"");//优惠金额
		}else{
			
			writing_allPrice.setText(stringPrice);
			// Without a coupon the stored text is split as it is, so it must contain a decimal
			// point for indexOf to find.
			int point = stringPrice.indexOf(".");
			String mallPricebefore = stringPrice.substring(0, point);
			String pointNumber = stringPrice.substring(point,stringPrice.length());
			writing_actualpay.setText(mallPricebefore);
			tv_pointNumber.setText(pointNumber);
			
		}
	}

	/**
	 * 展示dialog
	 */
	private void showDialog() {
		View contentView= LayoutInflater.from(this).inflate(R.layout.popwindow_gonggao, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The layout is set on the window after show(), because AlertDialog installs its own
		// content when first shown and would replace anything set earlier.
		dialog.getWindow().setContentView(contentView);
		TextView tv_gonggao = (TextView) contentView.findViewById(R.id.tv_gonggao);
		ImageView iv_gonggao_button = (ImageView) contentView.findViewById(R.id.iv_gonggao_button);

		tv_gonggao.setText("购买须知: 海外代购商品,先预付商品总价的40%。");
		iv_gonggao_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


	}

	/**
	 * 获得地址
	 */
	private void initAddress() {
		
		// Restores the form from values saved before leaving for the address or coupon screens;
		// each stored value that is not null replaces the default.
		String remark =SPUtil.getString(this, "writingOrderFragment_remark");
		
		String location_name = SPUtil.getString(this, "location_name");//city
		
		String addressname= SPUtil.getString(this, "et_address_name");
		String addressphone= SPUtil.getString(this, "et_address_phone");
		String addressdetial= SPUtil.getString(this, "et_address_detial");
		String receivename= SPUtil.getString(this, "address_receivename");
		String tel = ConstantAll.getTel(this);

		// The account phone fills the field first and is then replaced by a saved address phone
		// when one is stored.
		if(!TextUtils.isEmpty(tel)){
			address_phone.setText(tel);
		}
		if(receivename!=null){
			address_name.setText(receivename);
		}
		if(addressphone!=null){
			address_phone.setText(addressphone);
		}
		if(addressdetial!=null){
			address_detial.setText(addressdetial);
		}
		// The area field prefers the saved address name, then the city from location_name, and
		// otherwise stays empty.
		if(addressname!=null){
			et_address.setText(addressname);
		}else{
			
			et_address.setText(location_name==null?"":location_name);
		}
		if(remark!=null){
			
			writing_remark.setText(remark);
		}
		
	}

	/**
	 * 获取可用的优惠卷
	 */
	private void initCoupons(String stringPrice) {

			// A new loading dialog for each request, kept in the field so the callback can cancel
			// it.
			dialog = new AlertDialog.Builder(this).create();
		    DialogUtils.showDialog(this,dialog);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid",ConstantAll.getUid(this));
			params.addBodyParameter("shopid",shopId);
			params.addBodyParameter("Totalprice",stringPrice);
			// The goods type id follows isdg: 0 sends "2", 1 sends "3", any other value "4";
			// creatOrder sends the same mapping.
			params.addBodyParameter("Goodstypeid", isdg == 0 ? "2" : isdg == 1 ? "3" : "4");
			httpUtils.send(HttpRequest.HttpMethod.POST, NetContant.GETVALIDCOUPON, params, validCouponCallBack);

		}


	@Override
	public void initTitle() {
		tv_title_center.setText("填写订单");
		// 右上角隐藏
		tv_title_right.setVisibility(View.GONE);
		tv_title_right.setTextSize(16);
		tv_title_right.setOnClickListener(this);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				//判断是购物车去购物还是单点
				boolean buynow = SPUtil.getBoolean(WritingOrderActivity.this, "buynow");
				// Buy-now resets the flag and drops the buy-now rows; cart mode marks tomarket "2"
				// and reopens MainActivity. The coupon chosen for this order is dropped with it.
				SPUtil.put(WritingOrderActivity.this, "whichvalidcoupon", "");
				if(buynow){
					//单点
					SPUtil.put(WritingOrderActivity.this, "buynow", false);
					CartDao.getInstance(WritingOrderActivity.this).deleteUserNowBuyCartItem();
				}else {
					//购物车
					SPUtil.put(WritingOrderActivity.this, "tomarket", "2");
					Utils.startActivity(WritingOrderActivity.this, MainActivity.class);
				}
				WritingOrderActivity.this.finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_toChooseAddress:
			// Only the remark is saved here; finishing means this screen is rebuilt later, and
			// initAddress reads the saved keys again.
			String remark_text2 = writing_remark.getText().toString().trim();
			SPUtil.put(WritingOrderActivity.this, "writingOrderFragment_remark",remark_text2 +"");
			Utils.startActivity(WritingOrderActivity.this, ChooseAddressActivity.class);
			finish();
			break;
		case R.id.tv_writing_coupons:
			String name_text = address_name.getText().toString().trim();
			String detial_text = address_detial.getText().toString().trim();
			String remark_text = writing_remark.getText().toString().trim();
			
			// Name, detail and remark are saved so initAddress can restore them after the coupon
			// screen; parse may still be null if the coupon reply has not arrived yet.
			SPUtil.put(WritingOrderActivity.this, "address_receivename",name_text +"");
			SPUtil.put(WritingOrderActivity.this, "et_address_detial",detial_text +"");
			SPUtil.put(WritingOrderActivity.this, "writingOrderFragment_remark",remark_text +"");
			
			Intent intent = new Intent(this,ValidCouponActivity.class);
			intent.putExtra("Results_Rob", parse);
			startActivity(intent);
			finish();
			break;
		case R.id.tv_writing_toOrder:
			name = address_name.getText().toString().trim();
			phone = address_phone.getText().toString().trim();
			// The format check runs before the empty checks, so an empty phone already stops here
			// with the format message.
			if(!isMobileNO(phone)){
				Utils.showToast(this, "手机号码格式不对");
				return;
			}
			detialAddress = address_detial.getText().toString().trim();
			remark = writing_remark.getText().toString().trim();
			arrivetime = writing_arrivetime.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				Utils.showToast(this, "用户名要填写喔~");
				return;
			}
			if(TextUtils.isEmpty(phone)){
				Utils.showToast(this, "您的联系号码要填写喔~");
				return;
			}
			if(TextUtils.isEmpty(detialAddress)){
				Utils.showToast(this, "详细地址要填写喔~");
				return;
			}
			name = address_name.getText().toString().trim();
			phone = address_phone.getText().toString().trim();
			detialAddress = address_detial.getText().toString().trim();
			remark = writing_remark.getText().toString().trim();
			arrivetime = writing_arrivetime.getText().toString().trim();
			// creatOrder reads the order details from these fields, not from parameters, so they
			// are set just before the call.
			creatOrder();
			break;
		case R.id.tv_writing_arrivetime:
			showTimeDialog();
			break;
		default:
			break;
		}
		
	}
	
	
	public static boolean isMobileNO(String mobiles){
            String telRegex="[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
            // matches requires the whole string to fit: "13812345678" passes (1, then 3, then nine
            // digits, eleven in all), while "12812345678" or a twelve-digit number fails; null or
            // empty returns false first.
            if (TextUtils.isEmpty(mobiles)) 
            	return false;
            else
                return mobiles.matches(telRegex);
    }
	
	
	/**
	 * 生成订单
	 */
	private void creatOrder() {
		CartDao cartDao = CartDao.getInstance(this);
		List<LocalCartInfo> cartListStr = cartDao.getAllProductInfo();

		StringBuilder sbproductids = new StringBuilder();
		StringBuilder sbproductcounts = new StringBuilder();
		StringBuilder sbattributegroup = new StringBuilder();
		// cartInfo is a field, so after the loop it holds the last row read, whether it matched or
		// not.
		for (int i = 0; i < cartListStr.size(); i++) {
			cartInfo = cartListStr.get(i);
			// Only this user's rows of this kind count: the buy-now row in buy-now mode, the cart
			// rows without the buy-now ones otherwise. Buy-now keeps the last such row.
			if(cartInfo.getIsdg()!=isdg||cartInfo.getNowbuy()!=(isbuynow?1:0)){
				continue;
			}
			if(isbuynow){
				
				attributegroupnowBuy = cartInfo.getAttributegroup();
				nowbuypid = cartInfo.getPid();
				nowbuycount = cartInfo.getCount();
			}else{
				String pid = cartInfo.getPid();
				sbproductids.append(pid + ",");
				String count = cartInfo.getCount();
				sbproductcounts.append(count + ",");
				String attributegroup = cartInfo.getAttributegroup();
				sbattributegroup.append(attributegroup + ",");

			}
		}
		if(!isbuynow){
			
			// Each of the three lists is built in the same row order and ends with a comma that
			// substring removes, e.g. "12," then "15," gives "12,15". With no matching row the
			// builder is empty and substring(0, -1) throws.
			productids = sbproductids.substring(0,sbproductids.length()-1);

			productcounts = sbproductcounts.substring(0,sbproductcounts.length()-1);
			attributegroups=  sbattributegroup.substring(0,sbattributegroup.length()-1);
		}


		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid", shopId);
		params.addBodyParameter("Userid", uId);
		params.addBodyParameter("DeliveryAddress", detialAddress);
		params.addBodyParameter("ReceiveName", name);
		params.addBodyParameter("ReceiveMobile", phone);
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("DeliveryTime", arrivetime);
		if(!isbuynow){
			
			params.addBodyParameter("productids", productids);
			params.addBodyParameter("productcounts", productcounts);
		}else{
			params.addBodyParameter("productids", nowbuypid);
			params.addBodyParameter("productcounts", nowbuycount);
		}

		// Without a coupon CouponId is an empty string, otherwise the code id as text.
		params.addBodyParameter("CouponId", robCoupons==null?"":robCoupons.getCodeid()+"");
		params.addBodyParameter("DeliveryTypeId", "0");
		params.addBodyParameter("DeviceType", "3");
		params.addBodyParameter("goodstypeid", isdg == 0 ? "2" : isdg == 1 ? "3" : "4");
		LogUtil.e("tag",isdg+"");
		if(!isbuynow){
			
			params.addBodyParameter("attributecodearr", attributegroups);
		}else{
			if(isbuynow){
				params.addBodyParameter("attributecodearr", attributegroupnowBuy);
			}
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, NetContant.CREATEORDEROVERLOAD, params, creatOrderCallBack);


	}

	/**
	 * 创建订单的回调
	 */
	private RequestCallBack<String> creatOrderCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			
			JSONObject obj = JSON.parseObject(json);
			String state = obj.getString("state");
			// Only state "1" goes on to payment; "10" shows the identity-information message, and
			// any other state leaves the screen unchanged.
			if ("1".equals(state)) {
				String data = obj.getString("result");
				//创建订单成功后,得到的就只有创建的订单对象  所以还是用订单类去接收
				OnlyGoodsorder parse = JsonUtils.parse(data, OnlyGoodsorder.class);
				// The result is parsed as an order list and only its first entry is carried to
				// payment.
				MyOrderInfo.Goodsorder goodsorder = parse.getLists().get(0);
				// The chosen coupon index is cleared so the next order starts without a coupon.
				SPUtil.put(WritingOrderActivity.this, "whichvalidcoupon", "");
				// The ordered rows leave the local cart; a buy-now order also ends buy-now mode.
				CartDao cartDao = CartDao.getInstance(WritingOrderActivity.this);
				if(isbuynow){
					SPUtil.put(WritingOrderActivity.this, "buynow", false);
					cartDao.deleteUserNowBuyCartItem();
				}else{
					cartDao.deleteUserCartItem(isdg);
				}

				Intent intent = new Intent(WritingOrderActivity.this, ChoosePayActivity.class);
				
				String moneyA = writing_actualpay.getText().toString().trim();
				String moneyB = tv_pointNumber.getText().toString().trim();
				// The payable amount is rebuilt from the two price views, e.g. "85" and ".0" give
				// "85.0", and replaces the order's realprice before it goes to ChoosePayActivity
				// under toPay.
				String money= moneyA+moneyB;
				if(!TextUtils.isEmpty(money)){
					
					goodsorder.setRealprice(money);
					intent.putExtra("toPay", goodsorder);
					startActivity(intent);
					WritingOrderActivity.this.finish();
				}

			}else if("10".equals(state)){
				Utils.showToast(WritingOrderActivity.this, "用户身份证信息异常  请到个人界面修改");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The toast shows the exception text; the cart and coupon choice stay as they were, so
			// the order can be sent again.
			Utils.showToast(WritingOrderActivity.this, "创建订单错误"+error);	
		}
	};



	/**
	 * 展示时间的dialog
	 */
	private void showTimeDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dia = builder.create();
		// The inflated root is cast to TimePicker, so item_timepicker must have a TimePicker as
		// its root view.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.item_timepicker, null);
		// The picked time is what the delivery-time row shows and the order sends as DeliveryTime.
		((TimePicker) dialogView).setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Minutes are padded but hours are not: 9 and 5 give "9:05", 14 and 30 give
				// "14:30". The text changes only when the picker is moved.
				writing_arrivetime.setText(hourOfDay + ":" + (minute < 10 ? "0" : "") + minute);
			}
		});
		// Zero spacing lets the picker fill the dialog.
		dia.setView(dialogView, 0, 0, 0, 0);
		dia.show();

	}

	/**
	 * 获取有效优惠卷的回调
	 */
	private RequestCallBack<String> validCouponCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			JSONObject obj = JSON.parseObject(json);
			String s = String.valueOf(obj.getString("state"));
			LogUtil.e("tag", s+"状态码");
			if ("1".equals(obj.getString("state"))) {
				String data = obj.getString("result");
				parse = JsonUtils.parse(data,Results_Rob.class);
				
				lists = parse.getLists();
				int count = parse.getCount();
				 DialogUtils.cancelDialog(dialog);
				if(count>=0){
					
				writing_couponsNum.setText(count+"");

				// 计算价格
				String whichvalidcoupon = SPUtil.getString(WritingOrderActivity.this, "whichvalidcoupon");
				// whichvalidcoupon holds an index into lists as text; null or empty means no
				// choice, and the prices set by initView stay.
				if(whichvalidcoupon==null||"".equals(whichvalidcoupon)){
					return;
				}else{
					int position = Integer.parseInt(whichvalidcoupon);
					writing_coupons.setText(lists.get(position).getDescription());
					// The listed entry replaces robCoupons, so creatOrder sends this coupon's code
					// id.
					robCoupons = lists.get(position);
					String couponDescription = robCoupons.getDescription();
					writing_coupons.setText(couponDescription);
					// The same pricing rule as in initView, applied to the listed coupon and
					// replacing whatever initView showed.
					int discount = (int) robCoupons.getDiscount();
					double doublePrice = Double.parseDouble(stringPrice);
					double discountMoney = robCoupons.getDiscountprice();
					double discountprice=discount*doublePrice/10.0;
					double dxdiscountprice = doublePrice-discountprice;//可以减的
					double couponPrice ;
					if(dxdiscountprice>0){
						
						if(dxdiscountprice >discountMoney){
							couponPrice = doublePrice-discountMoney;
						}else{
							couponPrice=discountprice;
						}
					}else{
						couponPrice = doublePrice-discountMoney;
					}
					
					writing_allPrice.setText(doublePrice+"");//总金额
					
					pric = Math.rint((couponPrice)*100)/100+"";
					int point = pric.indexOf(".");
					String mallPricebefore = pric.substring(0, point);
					String pointNumber = pric.substring(point,pric.length());
					writing_actualpay.setText(mallPricebefore);//实际金额
					tv_pointNumber.setText(pointNumber);
					writing_couponsPrice.setText(Math.rint((doublePrice-couponPrice)*100)/100+"");//优惠金额
				}
				}else{
					 // A negative count leaves the count view unset and resets the coupon label.
					 DialogUtils.cancelDialog(dialog);
					writing_coupons.setText("优惠劵信息");
				}

			} else {
				 DialogUtils.cancelDialog(dialog);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
             DialogUtils.cancelDialog(dialog);
			LogUtil.e("tag", "填写订单获取有效优惠劵异常");
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   
		// Only the first event of a held back key is handled; returning true consumes it so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0)   {    
			
			//判断是购物车去购物还是单点
			boolean buynow = SPUtil.getBoolean(WritingOrderActivity.this, "buynow");
			// Same handling as the title back button, but without opening MainActivity.
			SPUtil.put(WritingOrderActivity.this, "whichvalidcoupon", "");
			if(buynow){
				//单点
				SPUtil.put(WritingOrderActivity.this, "buynow", false);
				CartDao.getInstance(WritingOrderActivity.this).deleteUserNowBuyCartItem();
			}else {
				//购物车
				SPUtil.put(WritingOrderActivity.this, "tomarket", "2");
			}
			
			this.finish();    
			return true;   
		}
		return super.onKeyDown(keyCode, event);
	}
}
