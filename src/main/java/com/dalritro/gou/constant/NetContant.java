/*
 * Builds every server endpoint URL once, at class initialization, by passing a path to formatUrl,
 * which puts the host in front and the shared query string ADMIN behind. getToken stands apart: it
 * reads the device ID from TelephonyManager, fires a GET request with it through the xUtils
 * HttpUtils client, and returns the device ID without waiting for the reply. TIMEOUT and userid
 * are mutable process-wide statics open to any caller.
 */
package com.dalritro.gou.constant;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalritro.gou.utils.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class NetContant {

	/** 服务器地址 */
	public static final String HOST = "http://api.shop.example";
	/** 拼接URL */
	public static String formatUrl(String url) {
		// Concatenates in a fixed order: formatUrl("/user/login") gives HOST, then /user/login,
		// then ADMIN. Each path must therefore start with a slash and carry no query string of its
		// own, since ADMIN already begins with a question mark.
		return HOST + url + ADMIN;
	}

	/**
	 * 请求公共参数
	 */
	public static final String ADMIN = "?AppId=YOUR_APP_ID&AppSecret=YOUR_APP_SECRET";
	/**
	 * Repeats the values already written inside ADMIN; ADMIN is not built from these fields, so
	 * changing the credentials means editing both places.
	 */
	public static final String APPID="YOUR_APP_ID";
	/**
	 * HOST and ADMIN are compile-time constants, so the URL fields below see their full values
	 * during class initialization even though ADMIN is declared after formatUrl; if either were
	 * ever computed at run time, it would have to be initialized above the first formatUrl call or
	 * the URLs would contain null.
	 */
	public static final String APPSECRET="YOUR_APP_SECRET";
	// 手机端获取定位城市
	public static final String GETAUTOLOCATION = formatUrl("/location/getautolocation");
	// 手机端获取定位省
	public static final String GETLOCATIONLIST = formatUrl("/location/getlocationlist");
	// 手机端获取可购买店铺
	public static final String GETSHOP = formatUrl("/shop/getshop");
	// 手机首页获取分类
	public static final String GETCATEGORYLIST = formatUrl("/category/getcategorylist");
	// 手机首页获取商品

	public static final String GETGOODSLIST = formatUrl("/goods/getdggoodslist");
	// 获取普通商品详情页信息
	public static final String GETGOOD = formatUrl("/goods/getgood");
	// 获取单个店铺商品详情页信息
	public static final String GETDGGOOD = formatUrl("/goods/getdggood");
	// 手机端发送验证码
	public static final String SENDMESSAGE = formatUrl("/user/SendMessage");
	// 手机端验证码登录
	public static final String LOGIN = formatUrl("/user/login");
	// 手机端获取详情页公告
	public static final String NOTE_GETLIST = formatUrl("/note/getlist");

	// 手机端获取广告位

	public static final String ADVERTISE_GETLIST = formatUrl("/advertise/getlist");
	// 手机端个人相关订单
	public static final String ORDERLIST = formatUrl("/orders/orderlist");
	// 手机端获取商场适用的优惠券

	public static final String GETSHOPCOUPON = formatUrl("/coupon/getshopcoupon");
	// 手机端创建优惠券
	public static final String CREATEUSERCOUPON = formatUrl("/coupon/CreateUserCoupon");

	// 手机端获取用户优惠券

	public static final String GETUSERCOUPON = formatUrl("/coupon/GetUserCoupon"); 
	//手机端获取有效优惠券
	public static final String GETVALIDCOUPON = formatUrl("/coupon/GetValidCoupon");
	// 手机端上传图片

	public static final String UPLOADIMG = formatUrl("/user/UploadImg");
	// 手机端修改用户信息

	public static final String EDITUSER = formatUrl("/user/EditUser");

	// 手机端取消订单
	public static final String CANCELORDER = formatUrl("/orders/CancelOrder");
	// 手机端获取二维码字符写入到数据库表子
	public static final String EDITQRCODE = formatUrl("/user/EditQrCode");
	// 手机端获得二维码列表
	public static final String GETQRCODELIST = formatUrl("/user/GetQRCodeList");
	// 手机端创建订单写入支付计数表

	public static final String CREATEPAYMENT = formatUrl("/orders/CreatePayment");
	// 手机端完成订单

	public static final String FINISHORDER = formatUrl("/orders/FinishOrder");

	// 手机端获取单个店类型分类

	public static final String GETDGCATEGORYLIST = formatUrl("/category/getdgcategorylist");
	// 手机端获取单个店类型商品
	public static final String GETDGGOODSLIST = formatUrl("/goods/getdggoodslist");
	// 手机端签到
	public static final String USERSIGNIN = formatUrl("/signin/UserSignIn");
	// 手机端获取用户签到列表
	public static final String USERSIGNLIST = formatUrl("/signin/UserSignList");
	// 手机端删除二维码信息
	public static final String DELETEQRCODE = formatUrl("/user/DeleteQrCode");
	// 手机首页获取轮播图
	public static final String GETINDEXPIC = formatUrl("/app/getappsection");
	// 根据栏目ID获取应用资源
	public static final String GETAPPSECTION = formatUrl("/app/getappsection");
	// 根据搜索条件查询位置
	public static final String SEARCHLOCATION = formatUrl("/location/SearchLocation");
	// 手机端今日签到
	public static final String SIGNINTODAY = formatUrl("/signin/SignIntoday");
	// 手机端获取APPChannel信息
	public static final String GETAPPCHANNEL = formatUrl("/app/GetAppChannel");
	// 手机端用户反馈
	public static final String USERFEEDBACK = formatUrl("/feedback/UserFeedback");
	// 手机端编辑用户收货地址
	public static final String EDITUSERADDRESS = formatUrl("/location/EditUserAddress");
	// 手机端获取用户收货地址列表
	public static final String USERADDRESSLIST = formatUrl("/location/UserAddressList");
	// 删除收货地址
	public static final String DELETEUSERADDRESS = formatUrl("/location/DeleteUserAddress");
	// 手机端获取配送地址列表
	public static final String SELECTORDERADDRESS = formatUrl("/location/SelectOrderAddress");
	// 手机端添加送货地址
	public static final String ADDUSERADDRESS = formatUrl("/location/AddUserAddress");
	// 手机端获取快递公司列表接口
	public static final String EXPRESSLIST = formatUrl("/express/ExpressList");
	// 手机端用户消息列表
	public static final String MESSAGELIST = formatUrl("/message/MessageList");

	// 手机端优惠券规则
	public static final String COUPONRULE = formatUrl("/coupon/CouponRule");

	// 获取用户签到幸运次数和一等奖次数
	public static final String USERSINGCOUNT = formatUrl("/signin/UserSingCount");
	// 手机端获取产品信息接口
	public static final String GOODSCONTENT = formatUrl("/goods/goodscontent");

	// 手机端获取单个店产品价格接口
	public static final String GETDGGOODPRICE = formatUrl("/goods/GetDGGoodPrice");

	// 手机端添加修改产品到购物车接口
	public static final String CARTPRODUCTLIST = formatUrl("/goods/CartProductList");
	// 团购签到统计

	public static final String DISTRICTSIGNSORT = formatUrl("/signin/DistrictSignSort");

	// 微信支付
	public static final String WXPAY = formatUrl("/orders/WXPay");

	// 货到付款

	public static final String CASHONDELIVERY = formatUrl("/orders/CashOnDelivery");
	// 独自购，创建订单
	public static final String CREATEORDEROVERLOAD = formatUrl("/orders/CreateOrderOverload");

	// 常购商品
	public static final String ALWAYSBUY = formatUrl("/goods/AlwaysBuy");
	// 获取店铺联系方式
	public static final String GETSHOPCONTACT = formatUrl("/shop/GetShopContact");
	// 获取优惠券规则
	public static final String GETCOUPONRULE = formatUrl("/coupon/GetCouponRule");

	// 退货
	public static final String RETURNGOODSORDER = formatUrl("/orders/ReturnGoodsOrder");
	// 手机端添加消息
	public static final String ADDMESSAGE = formatUrl("/message/AddMessage");
	// 产品搜索
	public static final String PRODUCTSEARCH = formatUrl("/goods/ProductSearch");


	/**
	 * Starts false and changes only when some caller assigns it; it is not volatile, so a write
	 * from one thread is not guaranteed to be seen at once by another.
	 */
	public static boolean TIMEOUT = false;

	/**
	 * Starts at -1 and is not assigned anywhere in this class; like TIMEOUT it is plain mutable
	 * static state.
	 */
	public static int userid = -1;

	/** 用设备ID请求token，返回设备ID */
	public static String getToken(final Context context){
		// getDeviceId requires the phone-state permission, and without it the call throws
		// SecurityException.
		TelephonyManager tm = (TelephonyManager)context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID= tm.getDeviceId(); 
		// A null or empty ID becomes an empty string, so the request is still sent with an empty
		// uuid and the method never returns null.
		if(TextUtils.isEmpty(DEVICE_ID)){
			LogUtil.e("tag","设备id为空");
			DEVICE_ID="";
		}
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("uuid", DEVICE_ID);
		LogUtil.e("tag", DEVICE_ID);
		// HttpUtils.send runs the request in the background and returns at once; both callbacks
		// only log, so this code does not store anything from the response.
		httpUtils.send(HttpRequest.HttpMethod.GET,"www.token.example/home/GetToken",params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("tag", "成功");
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				 LogUtil.e("tag", "失败"+arg0);
			}
		});
		// Returned right after the request is queued, whether it later succeeds or fails.
		return DEVICE_ID;
	}

}
