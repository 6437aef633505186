/*
 * Collects the keys under which values are kept and read through SPUtil, plus two int constants
 * that are values rather than keys. Fields in an interface are implicitly public static final, and
 * these are compile-time constants, so the compiler copies their values into every class that uses
 * them. After a change, every user has to be recompiled, and a changed key no longer finds data
 * saved under the old one.
 */
package com.dalritro.gou.constant;

/**
 * ConstantAll reads shopid, location_code, location_name and userInfo as literal strings instead
 * of through these fields, so those four have to be kept equal by hand.
 */
public interface SPConstant {
	/** 记录登录成功时的userid */
	public static final String LOGIN_USERID = "userId";
	/** 记录登录用户信息 */
	public static final String LOGIN_USERINFO = "userInfo";
	/** 记录用户是否是第一次打开应用 */
	public static final String ISFIRST = "isFirst";
	/** 地址传来的标识字段 是否进入首页 */
	public static final String ISLOCATION_first = "islocation";
	/** 记录是否是首次登陆****购物车的储存是需要的 **** */
	public static final int ISLOGIN = 0;
	/** 是否有地址 */
	public static final int ISLOCATION = 0;
	/** 店铺id存放key */
	public static final String SHOPID = "shopid";
	/** 定位区域编码存放key */
	public static final String LOCATION_CODE = "location_code";

	/** 定位地址名称存放key */
	public static final String LOCATION_NAME = "location_name";
	/** 从首页店铺搜索跳转到列表 */
	public static final String ISOFTENBUY = "isOftenBuy";
	/** 搜索界面的历史记录 */
	public static final String SEARCH_HISTORY = "search_product_history";
	/** 常驻商城里面的纬度 */
	public static final String LAT = "lat";
	/** 常驻商城里面的经度 */
	public static final String LON = "lon";
	/** 要进入团保商城的布尔值 */
	public static final String TOMARKET = "tomarket";
	/** 要进入团保商城的价格 */
	public static final String ALLPRICE = "allprice";
	/** 判断第一次打开app进来的商城地址是否是就近有货 */
	public static final String NONEAR = "noNear";

	/** 团购大采购界面过来的搜索界面 */
	public static final String SEARCH_IMPORT = "search_import";

	// 退货界面的地址id
	public static final String IMPORTINDETIAL = "whereindetial";
	// 正常商品是否需要身份证id
	public static final String ISSPECIAL = "isSpecial";

	/**
	 * These four key the saved address form fields; every key in this interface must stay
	 * distinct, since two equal keys would overwrite each other's stored value.
	 */
	public static final String ADDRESS_RECEIVENAME = "address_receivename";
	public static final String ADDRESS_DETIAL = "et_address_detial";
	public static final String ADDRESS_PHONE = "et_address_phone";
	public static final String ADDRESS_NAME = "et_address_name";
	/** 购物车界面是否是toaddIdcart界面点进去的 */
	public static final String TOADDIDCARD = "toaddIdcart";
	/** 购物车界面是否可以点击回到购物车界面 */
	public static final String TOBACKCART = "tobackcart";
	/** 身份证号码 */
	public static final String IDCARD = "idcard";
	/** 判断是哪个tab里过来的 */
	public static final String whattoCart = "whattoCart";
	/** 去结算界面是否过来时生成团购购物景点 */
	public static final String TOWRITINGORDERISDG = "towritingorderisdg";
	/** 写订单界面备注 */
	public static final String REMARK = "writingOrderFragment_remark";
	/** 头像 */
	public static final String USERHEAD = "userhead";
	/** 判断是直接购买还是添加的景点 */
	public static final String BUYNOW = "buynow";
	/** 昵称 */
	public static final String NICKNAME = "nickname";

	/** 客服电话 */
	public static final String KEFUPHONE = "kefuphone";
	/** 得到返回类型 便于给支付成功后的优惠券设计显示界面 */
	public static final String WHICHVALIDCOUPON = "whichvalidcoupon";
}
