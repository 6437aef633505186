/*
 * Shows one imported goods item on two vertically paged screens and lets the user buy it at once
 * or add it to the local cart. initView reads the goods id from the launching intent and installs
 * a two-page adapter. Building the first page starts the detail and review requests. The detail
 * response fills goods, the attribute list, the pictures and two default attribute maps, which the
 * attribute popup reads later. The popup keeps the chosen combination in attributesmap, asks the
 * server for its price into mallprice, and seeds its quantity from the cart database; confirming
 * writes that quantity to cart rows through CartDao, and for a purchase also stores the rounded
 * total in preferences before opening the order screen.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.MessageContentsAdapter;
import com.dalritro.gou.bean.GetDgGoodPrice;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.bean.MessageList;
import com.dalritro.gou.bean.OneGoodInfo;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.http.MyViewPagerAdapter;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.NoScrollListview;
import com.dalritro.gou.widgets.dgwidget.PagerAdapter;
import com.dalritro.gou.widgets.dgwidget.VerticalViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the bottom bar, the popup buttons and the quantity buttons, and
 * onClick tells them apart by view id.
 */
public class ImportsMarketDetialActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(R.id.tv_dgmarketdetial_tobuy)
	private TextView dgmarketdetial_tobuy;// 去购买的按钮
	/**
	 * Read once in initView and sent with the detail and review requests.
	 */
	private String shopId;
	/**
	 * Read once when the screen is built. The buy, cart, add and confirm handlers check it and
	 * open the login screen when it is false.
	 */
	private boolean isLogin;
	@ViewInject(R.id.tv_dgmarketdetial_tocart)
	private TextView dgmarketdetial_tocart;
	private RadioGroup rg_dgmarketdetial;
	/**
	 * Null until the detail response arrives. Until then the buy, cart and spec-row handlers
	 * return without opening the popup.
	 */
	private GetGoodslist.Goods goods;// 代购商品的goods对象
	private GetGoodslist.Good good;// 商品的good对象

	@ViewInject(R.id.dgdetial_viewpager)
	private VerticalViewPager dgdetial_viewpager;
	// 需要把获取的好评列数据存起来。
	private List<MessageList.Message> messagelists;// 用来存放好评列表的list

	// 用来存放goodfcategoryid，用于加入购物车
	private String goodfcategoryid;

	/**
	 * Created only when the intent carries goods, and the pages are installed in the same branch,
	 * so each request made from the pages finds it set.
	 */
	private HttpUtils httpUtils;// 使用到的网络访问框架
	private PopupWindow popupWindow;// 选择属性的dialog
	private AlertDialog dialog;// 下载提示框
	// popdialog所使用的控件
	private NoScrollListview pop_gv_attributelist;
	private MyAttributrAdapter myAttributrAdapter;// 属性的adapter
	// 存放选择属性得到的数据
	private List<GetGoodslist.Attribute> attributelist;
	private ImageView pop_add;
	private TextView pop_count;
	/**
	 * Quantity shown in the popup. The seeding code and the minus handler keep it at 1 or more.
	 */
	private int counts;// 购买的数量
	private ImageView pop_cut;
	/**
	 * Stored quantity read from the database as text when the popup opens; it is parsed into
	 * counts.
	 */
	private String cartProductNum;// 存放加入购物车的数量
	private TextView pop_price;
	private TextView haveselected;
	private List<GetGoodslist.Pics> picslist;// 存放图片地址的集合
	/**
	 * Stock copied from goods when the popup opens; the confirm handlers compare counts against
	 * it.
	 */
	private int stock;// 库存
	private CartDao cartDao;// 数据库
	/**
	 * The intent goods' codeid as text. It keys every request and cart row in this class.
	 */
	private String goodid;// 商品的id

	/**
	 * Never reassigned in this class, so every cart query and the order-type preference receive 0.
	 */
	private int type = 0;// 商品的类型
	/**
	 * Attribute name id to chosen value id, in attribute-list order; getAttributeGroup turns it
	 * into the string sent for the price and used for cart rows.
	 */
	private Map<Integer, String> attributesmap;// 存放属性的map
	private String noAttribute = "";
	/**
	 * Unit price of the current combination, from the most recent price response that set it.
	 */
	private double mallprice;// mallprice价格的接口
	/**
	 * Attribute name to chosen value name, joined by getAttributeNameGroup into the label and the
	 * name group saved with a cart row.
	 */
	private Map<String, String> attributeNamemap;// 属性的name map
	/**
	 * Assigned when page 0 is built. The bottom-bar and popup handlers disable it, so they assume
	 * that page has been created.
	 */
	private RelativeLayout rl_guige;
	// 判断你是买还是加到购物车
	private int buyOrCart = 0;// 为0是购买，为1是加到购物车

	/**
	 * The views annotated with ViewInject are injected after baseSetContentView, because injection
	 * looks them up in the content view. Login is true only when the preference read with key "0"
	 * holds 1. Without a goods extra no adapter is set, so no request is made and the pages stay
	 * empty.
	 */
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dgmarketdetial_new);
		ViewUtils.inject(this);
		shopId = ConstantAll.getShopId(this);
		isLogin = SPUtil.getInt(this, "0") == 1;// 获取islogin
		GetGoodslist.Goods intentGoods = (GetGoodslist.Goods) getIntent()
				.getSerializableExtra("goods");
		dgmarketdetial_tobuy.setOnClickListener(this);
		dgmarketdetial_tocart.setOnClickListener(this);
		if (intentGoods != null) {
			httpUtils = new HttpUtils();
			goodid = intentGoods.getGood().getCodeid() + "";
			dgdetial_viewpager.setAdapter(new MyPagerAdapter());// 设置上下两页的ViewPager
		}
	}

	/**
	 * 显示属性选择的popwindow
	 */
	private void showChooseattribute(View view, int isupordown, String nowbuy) {
		// Requires the detail response to have been applied: picslist, goods and both attribute
		// maps are set only in initproductdetial's success branch, and the callers open it only
		// then. isupordown 0 shows separate buy and cart buttons; 1 shows a single confirm
		// button, whose action depends on buyOrCart.
		View popview = LayoutInflater.from(this).inflate(
				R.layout.item_popwindow, null);
		// Full width and only as tall as its content, shown later at the bottom of the screen.
		popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView pop_close = (ImageView) popview.findViewById(R.id.pop_close);
		TextView pop_true = (TextView) popview.findViewById(R.id.tv_pop_true);
		pop_cut = (ImageView) popview.findViewById(R.id.iv_pop_cut);
		pop_add = (ImageView) popview.findViewById(R.id.iv_pop_add);
		pop_count = (TextView) popview.findViewById(R.id.tv_pop_count);
		pop_add.setOnClickListener(this);
		pop_cut.setOnClickListener(this);
		LinearLayout ll_popbottom = (LinearLayout) popview
				.findViewById(R.id.ll_popbottom);
		if (isupordown == 0) {
			// 上面两个，下面一个隐藏的
			TextView pop_tobuy = (TextView) popview
					.findViewById(R.id.tv_pop_tobuy);
			TextView pop_tocart = (TextView) popview
					.findViewById(R.id.tv_pop_tocart);
			pop_tobuy.setOnClickListener(this);
			pop_tocart.setOnClickListener(this);
			pop_true.setVisibility(View.GONE);// 确定为隐藏
			ll_popbottom.setVisibility(View.VISIBLE);
		} else if (isupordown == 1) {
			// 上面有一个确定,下面俩个未显示
			pop_true.setOnClickListener(this);// 点击确定；
			pop_true.setVisibility(View.VISIBLE);
			ll_popbottom.setVisibility(View.GONE);
		}
		// The list is re-created with each popup, so its adapter reads the attribute maps as they
		// stand at this moment.
		pop_gv_attributelist = (NoScrollListview) popview
				.findViewById(R.id.pop_lv);
		ImageView popProductimg = (ImageView) popview
				.findViewById(R.id.iv_popProductimg);
		TextView pop_stock = (TextView) popview.findViewById(R.id.tv_pop_stock);
		pop_price = (TextView) popview.findViewById(R.id.tv_pop_price);
		
		// The price request is asynchronous, so pop_price and mallprice keep their old values
		// until it returns.
		String attributeGroup = getAttributeGroup();
		GetDGGoodPrice(attributeGroup);
		// 初始化popdialog的控件的数据
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// Only the first picture's small version is shown. An empty list leaves the image unset.
		if (picslist.size() > 0) {
			bitmapUtils.display(popProductimg, picslist.get(0).getSmallpic());// 显示图片
		}
		// Stock is fixed when the popup opens; later responses do not change it while the popup is
		// open.
		stock = goods.getStock();
		pop_stock.setText(goods.getStock() + "");// 设置库存
		myAttributrAdapter = new MyAttributrAdapter();
		pop_gv_attributelist.setAdapter(myAttributrAdapter);
		// 取消按钮
		pop_close.setOnClickListener(this);
		// 根据默认的属性组合，计算出数据库里已有的数量
		cartDao = CartDao.getInstance(this);
		if ("nowbuy".equals(nowbuy)
				|| SPUtil.getBoolean(ImportsMarketDetialActivity.this,
						"buynow")) {
			// 立即购买时查询立即购买的数量
			cartProductNum = cartDao.getNowBuyDgNum(goodid, type,
					attributeGroup, 1);
		} else {
			cartProductNum = cartDao.getDgNum(goodid, type, attributeGroup);
		}
		// A stored count of 0 or less starts the popup at 1. A stored "3" starts it at 3, so
		// confirming replaces rather than adds to that row's quantity.
		counts = Integer.parseInt(cartProductNum);
		if (counts <= 0 ) {
			counts = 1;
		}
		pop_count.setText(counts + "");
		/**
		 * popdialog消失的时候，把“去购买”、“加入购物车”和rl_guige，设置enable=true---可以再次被点击
		 */
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				rl_guige.setEnabled(true);
				dgmarketdetial_tobuy.setEnabled(true);
				dgmarketdetial_tocart.setEnabled(true);
			}
		});
		// Anchored to the bottom of the window that holds the clicked view.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 提供组合的字符串，像1:2;3:4;，然后得到它的价格
	 * 
	 * @param attributeGroup
	 *            组合的字符串
	 */
	private void GetDGGoodPrice(String attributeGroup) {
		// attributecodearr takes the string from getAttributeGroup, such as "3:7;5:12;", and
		// goodid picks the item.
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("attributecodearr", attributeGroup);
		dgparams.addQueryStringParameter("goodid", goodid);
		// 去访问网路，请求数据
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOODPRICE, dgparams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Without a price for the choice, nothing may be bought at the previous one.
						Utils.showToast(ImportsMarketDetialActivity.this, "网络异常");
						popupWindow.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A state other than "1" leaves both the price text and mallprice
						// unchanged.
						String json = responseInfo.result;
						JSONObject obj = JSON.parseObject(json);
						String state = obj.getString("state");
						// Only state "1" updates the price. The failure callback closes the popup,
						// so no order is made at the previous mallprice.
						if ("1".equals(state)) {
							String data = obj.getString("result");
							GetDgGoodPrice parse = JsonUtils
									.parse(data, GetDgGoodPrice.class);
							GetDgGoodPrice.DgGoodPrice dgGoodPrice = parse
									.getLists();
							// 如果价格获取到了--dgGoodPrice不为null;如果没有获取到则为null.
							if (dgGoodPrice != null) {
								// The price is shown as a double, so 25 is displayed as "25.0".
								mallprice = dgGoodPrice.getMallprice();
								pop_price.setText(mallprice + "");
							} else {
								try {
									// With no per-combination price, the product's price range is
									// used, but only if it parses as a single number. Otherwise a
									// toast is shown and the popup closes, as on a failure.
									mallprice = Double.parseDouble(goods
											.getPricerange());
								} catch (Exception e) {
									Utils.showToast(
											ImportsMarketDetialActivity.this,
											"数据异常");
									LogUtil.e("tag", attributeGroup + "组合");
									popupWindow.dismiss();
								}
								pop_price.setText(mallprice + "");
							}
						}
					}
				});
	}

	/***
	 * 用来初始化好评列表的数据
	 */
	private void initMessageList(
			final TextView dgmarketdetial_assess_allcounts,
			final TextView messesser_one, final TextView messagetime_one,
			final TextView messagecontent_one,
			final LinearLayout ll_messager_one) {
		// Goodstype is fixed at "2" for this screen, matching the note beside it.
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("Shopid", shopId);
		dgparams.addQueryStringParameter("Goodsid", goodid);
		dgparams.addQueryStringParameter("Goodstype", "2");// 代购
		// 去访问网路，请求数据
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.MESSAGELIST, dgparams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.e("tag", "代购详情的评论列表" + arg0);
						Utils.showToast(ImportsMarketDetialActivity.this, arg0
								+ "");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = JSON.parseObject(json);
						String state = obj.getString("state");
						if ("1".equals(state)) {
							String data = obj.getString("result");
							MessageList parse = JsonUtils.parse(
									data, MessageList.class);
							// Kept for the review tab on page 1, which fills its list only once
							// this is non-null.
							messagelists = parse.getLists();
							// 设置好评论的数量。
							dgmarketdetial_assess_allcounts.setText("("
									+ messagelists.size() + ")");
							// 设置第一个好评论
							if (messagelists.size() > 0) {
								// Only the first review is previewed. With no reviews the preview
								// layout keeps its visibility from the layout file and only the
								// count "(0)" changes.
								ll_messager_one.setVisibility(View.VISIBLE);
								MessageList.Message message = messagelists.get(0);
								messesser_one.setText(message.getUsername());
								messagetime_one.setText(message
										.getCreatedate());
								messagecontent_one.setText(message.getContent());
							}
						}
					}
				});
	}

	/**
	 * 
	 * 请求商品详情数据的方法
	 */
	private void initproductdetial(final ViewPager viewpager,
			final TextView dgmarketdetial_productname,
			final TextView dgmarketdetial_pricerange) {
		// The loading dialog is closed on failure, on a state other than "1" and after the data is
		// stored.
		dialog = new AlertDialog.Builder(this).create();// 创建对话框
		DialogUtils.showDialog(this, dialog);
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("shopid", shopId);
		dgparams.addQueryStringParameter("goodid", goodid);
		// 去访问网路，请求数据
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOOD, dgparams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						DialogUtils.cancelDialog(dialog);
						LogUtil.e("tag", arg0 + "initproductdetial()+ 代购超市");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = JSON.parseObject(json);
						String state = obj.getString("state");
						if ("1".equals(state)) {
							String data = obj.getString("result");
							OneGoodInfo oneGoodInfo = JsonUtils
									.parse(data, OneGoodInfo.class);
							// 下面是正常的json解析：
							goods = oneGoodInfo.getLists();
							// Order matters: the attribute list and pictures must be stored before
							// the two maps are built, and all of them must be set before the popup
							// can use them.
							good = goods.getGood();
							// 得到后台要使用的数据--goodfcategoryid
							goodfcategoryid = good.getFcategoryid() + "";
							// 得到可选择的属性的集合
							attributelist = goods.getAttributelist();
							// 显示大图
							picslist = goods.getPics();
							// 储存下来默认的组合--attributesmap
							storedefaultattributegroup();
							// 储存下来数据attributeNamemap
							storedefaultattributeName();
							// 关闭对话框
							DialogUtils.cancelDialog(dialog);
							// Called after the maps are built. The same picture list also gives
							// the popup its first small image.
							initproductImg(picslist, viewpager);// 初始化ViewPaper
							String goodsname = good.getGoodsname();// 商品的名称
							String pricerange = goods.getPricerange();// 商品价格区间
							// 显示商品的价格和名称
							dgmarketdetial_productname.setText(goodsname);
							dgmarketdetial_pricerange.setText(pricerange);
						} else {
							DialogUtils.cancelDialog(dialog);
						}
					}
				});
	}

	/**
	 * 用来加载进口商品的详情WebView详细信息的方法
	 * 
	 * @param wv
	 */
	private void initWebView(WebView wv) {
		// The goods id is appended as a goodsid parameter to the base content address.
		String url = NetContant.GOODSCONTENT + "&goodsid=" + goodid;
		WebSettings settings = wv.getSettings();
		// Single-column layout, overview mode and a wide viewport fit the page's content to the
		// screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置图片自适应
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		// Links followed later stay in this WebView, because the client below loads them itself
		// and returns true.
		wv.loadUrl(url);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// 返回true代表：在一个WebView中打开
				return true;
			}
		});
	}

	/**
	 * 初始化ViewPager的方法
	 */
	private void initproductImg(List<GetGoodslist.Pics> picslist,
			ViewPager viewpager) {
		// Without pictures or a target pager the image pager is left without an adapter.
		if (picslist == null || picslist.size() == 0) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		if (inflater == null || viewpager == null) {
			return;
		}
		// 创建View集合，用来存放多个View
		List<View> listView = new ArrayList<View>();
		// 用于轮播图的展示提供数据源
		for (int i = 0; i < picslist.size(); i++) {
			// 创建一个View，指定填充的布局
			View view = inflater.inflate(R.layout.layout_slideshow, null);
			// 初始化对象
			ImageView iv_autoPager = (ImageView) view
					.findViewById(R.id.iv_autoPager);
			TextView tv_detial_count = (TextView) view
					.findViewById(R.id.tv_detial_count);
			// 联网图片展示工具
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			// Each slide loads the large picture over the network, while the popup uses the small
			// one.
			bitmapUtils.display(iv_autoPager, picslist.get(i).getBigpic());// 展示图片，从网络上获取
			tv_detial_count.setVisibility(View.VISIBLE);
			// The counter is 1-based: three pictures give "1/3", "2/3" and "3/3".
			String count = (i + 1) + "/" + picslist.size();
			tv_detial_count.setText(count);// 图片数量
			// 添加到ViewPaper数据源
			listView.add(view);
		}
		if (listView == null || listView.size() == 0) {
			return;
		}
		// 存放图片的数据适配器
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(
				listView, this);
		// 加载数据源初始化
		viewpager.setAdapter(myViewPagerAdapter);
	}

	@Override
	public void initTitle() {
		// The right title item leads to the cart and the left one back.
		tv_title_center.setText("进口商品详情");
		tv_title_right.setText("购物车");
		// 进入购物车界面
		tv_title_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置标识，为了要回到购物车能到第二个界面
				SPUtil.put(ImportsMarketDetialActivity.this, "tomarket", "2");
				SPUtil.put(ImportsMarketDetialActivity.this, "whattoCart", 2);
				SPUtil.put(ImportsMarketDetialActivity.this, "isOftenBuy",
						false);
				SPUtil
						.put(ImportsMarketDetialActivity.this, "isSpecial",
								false);
				Utils.startActivity(ImportsMarketDetialActivity.this,
						MainActivity.class);// 进入主界面
				exit();
			}
		});
		// 返回
		rl_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: the often-buy flag, the special flag, the cart-return
				// marker, then the import marker. The first two reopen their list screen and clear
				// their own flag. The other two only set flags for the screen below before
				// finishing.
				String tobackcart = SPUtil.getString(
						ImportsMarketDetialActivity.this, "tobackcart");
				String importIndetial = SPUtil.getString(
						ImportsMarketDetialActivity.this, "whereindetial");
				boolean isoftenbuy = SPUtil.getBoolean(
						ImportsMarketDetialActivity.this, "isOftenBuy");
				boolean isspecial = SPUtil.getBoolean(
						ImportsMarketDetialActivity.this, "isSpecial");
				if (isoftenbuy) {
					// 如果从常买清单过来的
					Utils.startActivity(ImportsMarketDetialActivity.this,
							OftenBuyActivity.class);
					SPUtil.put(ImportsMarketDetialActivity.this, "isOftenBuy",
							false);
					finish();
				} else if (isspecial) {
					// 如果从精选商品过来的
					Utils.startActivity(ImportsMarketDetialActivity.this,
							SpecialPriceActivity.class);
					SPUtil.put(ImportsMarketDetialActivity.this, "isSpecial",
							false);
					finish();
				} else {
					// The "tobackcart" marker is cleared here so a later visit does not return to
					// the cart again.
					if ("backCart".equals(tobackcart)) {
						SPUtil.put(ImportsMarketDetialActivity.this,
								"whattoCart", 2);
						SPUtil.put(ImportsMarketDetialActivity.this, "tomarket",
								"2");
						SPUtil.put(ImportsMarketDetialActivity.this,
								"tobackcart", "");
					} else if ("import".equals(importIndetial)) {
						SPUtil.put(ImportsMarketDetialActivity.this, "tomarket",
								"1");
					}
					finish();
				}
			}
		});
	}

	/**
	 * 定义返回键的监听方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// flag stays true for a handled back press, so the event counts as consumed. Other keys go
		// to the base class.
		boolean flag = true;
		// A repeat count of 0 reacts only to the first event of a held back key. The routing
		// repeats the title back button's checks in the same order, and the screen finishes on
		// every branch.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			String importIndetial = SPUtil.getString(this, "whereindetial");
			String tobackcart = SPUtil.getString(this, "tobackcart");
			boolean isoftenbuy = SPUtil.getBoolean(this, "isOftenBuy");
			boolean isspecial = SPUtil.getBoolean(this, "isSpecial");
			if (isoftenbuy) {
				// 如果从常买清单过来的
				Utils.startActivity(
						ImportsMarketDetialActivity.this, OftenBuyActivity.class);
				SPUtil.put(ImportsMarketDetialActivity.this, "isOftenBuy", false);
				finish();
			} else if (isspecial) {
				// 如果从精选商品过来的
				Utils.startActivity(ImportsMarketDetialActivity.this,
						SpecialPriceActivity.class);
				SPUtil.put(ImportsMarketDetialActivity.this, "isSpecial", false);
				finish();
			} else if ("backCart".equals(tobackcart)) {
				SPUtil.put(ImportsMarketDetialActivity.this, "whattoCart", 2);
				SPUtil.put(ImportsMarketDetialActivity.this, "tomarket", "2");
				SPUtil.put(ImportsMarketDetialActivity.this, "tobackcart", "");
			} else if ("import".equals(importIndetial)) {
				SPUtil.put(ImportsMarketDetialActivity.this, "tomarket", "1");
			}finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * 实现点击事件
	 */
	@Override
	public void onClick(View view) {
		// Bottom-bar buttons open the popup, the popup buttons change the quantity or confirm, and
		// pop_close restores defaults.
		switch (view.getId()) {
		case R.id.tv_dgmarketdetial_tobuy:
			// 代购超市--去购买，也就是现在就买，不是加入购物车然后下单
			if (!isLogin) {
				toLogin();
				break;
			}
			// Until the detail has arrived there is nothing to choose.
			if (goods == null) {
				break;
			}
			// The spec row and this button stay disabled until the popup is dismissed, so another
			// tap cannot stack a second popup.
			rl_guige.setEnabled(false);
			buyOrCart = 0;// 设置标识，为0是买
			dgmarketdetial_tobuy.setEnabled(false);
			// Mode 1 shows the single confirm button, and buyOrCart set above decides what it
			// does.
			showChooseattribute(view, 1, "nowbuy");
			break;
		case R.id.tv_dgmarketdetial_tocart:
			// 代购超市--加入购物车
			if (!isLogin) {
				toLogin();
				break;
			}
			if (goods == null) {
				break;
			}
			rl_guige.setEnabled(false);
			buyOrCart = 1;// 设置标识，为1，加入购物车
			dgmarketdetial_tocart.setEnabled(false);
			showChooseattribute(view, 1, "");
			break;
		// Closing restores the default combination and names, so choices made in the popup are
		// discarded and later cart rows use the first values again.
		case R.id.pop_close:
			// 关闭属性选择弹窗
			if (popupWindow != null) {
				// 恢复默认的组合
				storedefaultattributegroup();
				storedefaultattributeName();
				popupWindow.dismiss();
			}
			break;
		case R.id.iv_pop_cut:
			// Going below 1 is not allowed: counts 1 minus one gives 0, which is reset to 1.
			counts--;
			if (counts <= 0) {
				counts = 1;
			}
			pop_count.setText(counts + "");
			break;
		case R.id.iv_pop_add:
			if (!isLogin) {
				toLogin();
				break;
			}
			// Increments stop once counts equals the stock: with stock 5 the quantity can go from
			// 1 to 5.
			if (counts == goods.getStock()) {
				Utils.showToast(this, "没 库存 啦-的");
				break;
			}
			counts++;
			pop_count.setText(counts + "");
			break;
		case R.id.tv_pop_true:
			if (!isLogin) {
				toLogin();
				break;
			}
			// stock is the value read when the popup opened.
			if (stock < counts) {
				Utils.showToast(this, "库存不够喔~");
				break;
			}
			// 如果是去购买，就直接去写订单
			if (buyOrCart == 0) {
				poptruetoBuyNow();
				// These preference entries are written just before the order screen is started.
				SPUtil.put(this, "towritingorderisdg", type);
				// The total is computed from mallprice, the value of the most recent completed
				// price response.
				SPUtil.put(this, "allprice",
						(Math.rint((mallprice) * counts * 100) / 100) + "");
				SPUtil.put(this, "buynow", true);
				Utils.startActivity(this, WritingOrderActivity.class);
				break;
			}
			// 现在是确定按钮了。
			poptruetoCart();
			// Returns to the first page, where haveselected shows the new choice. Dismissing
			// re-enables the buttons through the dismiss listener.
			dgdetial_viewpager.setCurrentItem(0);
			popupWindow.dismiss();
			Utils.showToast(this, "加入购物车成功");
			break;
		case R.id.tv_pop_tobuy:
			if (!isLogin) {
				toLogin();
				break;
			}
			// The same stock check as the confirm button, for the two-button mode opened from the
			// spec row.
			if (stock < counts) {
				Utils.showToast(this, "库存不够喔~");
				break;
			}
			// The popup is left open while the order screen starts.
			rl_guige.setEnabled(false);
			poptruetoBuyNow();// 点击了去购买,进入写订单界面
			SPUtil.put(this, "towritingorderisdg", type);
			// The total is rounded to cents with rint, which rounds half to even: mallprice 12.5
			// and counts 3 give 3750 hundredths, stored as "37.5".
			SPUtil.put(this, "allprice",
					(Math.rint((mallprice) * counts * 100) / 100) + "");
			SPUtil.put(this, "buynow", true);
			Utils.startActivity(this, WritingOrderActivity.class);
			break;
		case R.id.tv_pop_tocart:
			if (!isLogin) {
				toLogin();
				break;
			}
			if (stock < counts) {
				Utils.showToast(this, "库存不够喔~");
				break;
			}
			// Disabled again here, and the dismiss below turns it back on.
			rl_guige.setEnabled(false);
			poptruetoCart();
			dgdetial_viewpager.setCurrentItem(0);
			popupWindow.dismiss();
			Utils.showToast(this, "加入购物车成功");
			break;
		default:
			break;
		}
	}

	/**
	 * 加入购物车
	 */
	private void poptruetoCart() {
		// Rows are looked up by the id group, and a new row stores both the id group and the name
		// group.
		String result = getAttributeGroup();
		// 查询一下属性值的数量,如果无数量就说明，没有这个值的商品；如果有数量，就说明有这个值的商品
		String reallyNum = cartDao.getDgNum(goodid, type, result);

		// A count of 0 or less adds a new row with counts. Otherwise the existing row for this
		// goods, type and group is updated with counts.
		int reallycounts = Integer.parseInt(reallyNum);// 查询这个属性组合的数量
		if (reallycounts <= 0) {
			// 没有数量，那么就去加入购物车。
			// 还要存根据属性值，存放相应的数量。
			cartDao.addToCart(goodid, counts + "", goodfcategoryid, result,
					getAttributeNameGroup(), type);
		} else {
			// 有数量，就去更新这个
			cartDao.updateDgItem(goodid, result, counts + "", type);
		}
		String attributeNameGroup = getAttributeNameGroup();
		// An item without attributes gives an empty name group, and the label is then blanked.
		if ("".equals(attributeNameGroup)) {
			haveselected.setText("");
		} else {
			haveselected.setText("已选择:" + attributeNameGroup);
		}
	}

	/**
	 * 点击立即购买
	 */
	private void poptruetoBuyNow() {
		// Clearing these flags stops the back handlers here from routing to the often-buy or
		// special lists after a purchase.
		SPUtil.put(this, "isOftenBuy", false);
		SPUtil.put(this, "isSpecial", false);
		String result = getAttributeGroup();
		// 查询一下属性值的数量,如果无数量就说明，没有这个值的商品；如果有数量，就说明有这个值的商品
		String reallyNum = cartDao.getNowBuyDgNum(goodid, type, result, 1);

		// Same flow as the cart path, but on the now-buy rows chosen by the trailing 1.
		int reallycounts = Integer.parseInt(reallyNum);// 查询这个属性组合的数量
		if (reallycounts <= 0) {
			// 没有数量，那么就去加入购物车。
			// 还要存根据属性值，存放相应的数量。
			cartDao.addNowBuyToCart(goodid, counts + "", goodfcategoryid,
					result, getAttributeNameGroup(), type, 1);
		} else {
			cartDao.updateNowBuyDgItem(goodid, result, counts + "", type, 1);
		}
		String attributeNameGroup = getAttributeNameGroup();
		if ("".equals(attributeNameGroup)) {
			haveselected.setText("");
		} else {
			haveselected.setText("已选择:" + attributeNameGroup);
		}
	}

	/**
	 * 用于储存购物车默认属性ID组合
	 */
	public void storedefaultattributegroup() {
		// A new map on each call also drops any choices made in the popup.
		attributesmap = new LinkedHashMap<Integer, String>();
		// 根据属性attribute得到属性真正想要得到的东西--attributevalueids
		for (int i = 0; i < attributelist.size(); i++) {
			String attributevalueidsall = attributelist.get(i)
					.getAttributevalueids();
			// 属性名的id--attributenameidall
			int attributenameidall = attributelist.get(i).getAttributenameid();
			// 根据_切割得到他里面的东西
			String[] split_attributevalueidsall = attributevalueidsall
					.split("_");
			LogUtil.e("tag", attributevalueidsall + "这是");
			// Each attribute's first value id is the default: attributenameid 3 with ids "7_8_9"
			// stores 3 → "7". A later put on the same key keeps its place in the LinkedHashMap.
			attributesmap.put(attributenameidall, split_attributevalueidsall[0]);
		}
	}

	/**
	 * 用于获得默认属性名字
	 */
	public void storedefaultattributeName() {
		// Keys are the part of the attribute name before the first "_", and values are the first
		// value name: values "红_蓝" give the default "红".
		attributeNamemap = new LinkedHashMap<String, String>();
		// 取每个属性名和属性值的第一项
		for (int i = 0; i < attributelist.size(); i++) {
			String attributename = attributelist.get(i).getAttributename();
			String receiveName = attributename.split("_")[0];
			String attributevalue = attributelist.get(i).getAttributevalue();
			String valueName = attributevalue.split("_")[0];
			attributeNamemap.put(receiveName, valueName);
		}
	}

	/**
	 * Both confirm paths call this for the saved name group and for the label on page 0.
	 */
	public String getAttributeNameGroup() {
		// Joins only the chosen value names with "_" and drops the final separator. For example,
		// values "红" and "L" give "红_L", and an empty map gives "". The map keys are not
		// used.
		String resultall;
		String result = "";
		Iterator<Map.Entry<String, String>> iter = attributeNamemap.entrySet()
				.iterator();
		// 遍历MAP
		while (iter.hasNext()) {
			Map.Entry<String, String> element = iter.next();
			String strVal = element.getValue();
			// 组合成字符串，如 值_
			result = result + strVal + "_";
		}
		if (!"".equals(result)) {
			resultall = result.substring(0, result.length() - 1);
		} else {
			resultall = "";
		}
		return resultall;
	}

	/**
	 * 实现获取ＭＡＰ里面的值的方法
	 * 
	 * @return 属性组合字符串
	 */
	public String getAttributeGroup() {
		// Produces key:value; pairs in attribute order: {3 → "7", 5 → "12"} gives "3:7;5:12;", and
		// an empty map gives "". The trailing ";" is kept, unlike the name group's separator.
		String result = "";
		Iterator<Map.Entry<Integer, String>> iter = attributesmap.entrySet()
				.iterator();
		// 遍历MAP
		while (iter.hasNext()) {
			Map.Entry<Integer, String> element = iter.next();
			int strKey = element.getKey();
			String strVal = element.getValue();
			// 组合成字符串，如1:2;
			result = result + strKey + ":" + strVal + ";";
		}
		return result;
	}

	/**
	 * 这个方法用于跳转登陆的页面
	 */
	public void toLogin() {
		// This screen is finished as login opens, so it is not left beneath the login screen.
		Utils.startActivity(this, LoginActivity.class);
		finish();
	}

	/**
	 * 用来绑定属性的adapter
	 */
	private class MyAttributrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One row per attribute. attributelist is set by then, because the popup opens only
			// after goods is non-null, and goods is stored together with the list.
			return attributelist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ImportsMarketDetialActivity.this).inflate(
						R.layout.item_attributelist, null);
			}
			// Binding is skipped while the parent's isOnMeasure flag is true, and the inflated row
			// is returned unbound in that case.
			if (!((NoScrollListview) parent).isOnMeasure) {
				TextView tvattributename = (TextView) convertView
						.findViewById(R.id.tv_attributename);
				final TextView which_attributename = (TextView) convertView
						.findViewById(R.id.tv_which_attributename);
				// 根据position来获取getattribute
				final GetGoodslist.Attribute attribute = attributelist
						.get(position);
				// 属性值id--attributevalueids
				final String attributevalueids = attribute.getAttributevalueids();
				// 属性名attributename
				final String attributename = attribute.getAttributename();
				// 属性名的ID
				final int attributenameid = attribute.getAttributenameid();
				// 属性值attributevalue
				final String attributevalue = attribute.getAttributevalue();
				// Ids and value names are split on "_" and matched by position, so both strings
				// must have the same number of parts.
				final String[] split_attributevids = attributevalueids
						.split("_");
				final String[] split_attributevalue = attributevalue
						.split("_");
				tvattributename.setText(attributename);
				RelativeLayout rl_item = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_attribute);
				// Shows the name at the chosen id's position: ids "7_8_9", names "红_蓝_绿" and
				// chosen id "8" give index 1, "蓝".
				which_attributename.setText(split_attributevalue[Arrays.asList(split_attributevids).indexOf(attributesmap.get(attributenameid))]);
				rl_item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 弹出一个dialog,里面可以包含所有属性值
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								ImportsMarketDetialActivity.this);
						// The dialog lists the value names, and the picked index selects the id at
						// the same position.
						builder1.setItems(split_attributevalue,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										which_attributename
												.setText(split_attributevalue[which]);

										// 用attributenameid存放选中的属性值id
										attributesmap.put(attributenameid,
												split_attributevids[which]);
										// 根据这个组合，去查询数据库里已有的数量
										String reallyNum = cartDao.getDgNum(
												goodid, type,
												getAttributeGroup());
										// 得到当前数据库属性组合的数量
										int currentcounts = Integer
												.parseInt(reallyNum);
										if (currentcounts <= 0) {
											currentcounts = 1;
										}
										
										pop_count.setText(currentcounts + "");
										counts = currentcounts;
										// The name map is keyed here by the full attribute name.
										attributeNamemap.put(attributename, split_attributevalue[which]);
										String attributeGroup = getAttributeGroup();
										// The price for the new combination is requested last,
										// after both maps hold the choice.
										GetDGGoodPrice(attributeGroup);
									}
								});
						builder1.show();
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * 商品详情上下两页的适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page 0 shows pictures, name, price and reviews; page 1 shows the web detail and all
			// reviews.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			LayoutInflater inflater = LayoutInflater.from(container
					.getContext());
			// Building page 0 starts the detail and review requests and assigns haveselected and
			// rl_guige, which the popup handlers use.
			if (position == 0) {
				view = inflater.inflate(R.layout.item_dgdetial_one, null);
				ViewPager viewpager = (ViewPager) view
						.findViewById(R.id.vp_dgdetial);
				TextView dgmarketdetial_productname = (TextView) view
						.findViewById(R.id.tv_dgmarketdetial_productname);
				TextView dgmarketdetial_assess_allcounts = (TextView) view
						.findViewById(R.id.tv_dgmarketdetial_assess_allcounts);
				TextView dgmarketdetial_pricerange = (TextView) view
						.findViewById(R.id.tv_dgmarketdetial_pricerange);
				TextView tv_daigoujia = (TextView) view
						.findViewById(R.id.tv_daigoujia);
				tv_daigoujia.setText("价格");
				TextView messesser_one = (TextView) view
						.findViewById(R.id.tv_messesser_one);
				TextView messagetime_one = (TextView) view
						.findViewById(R.id.tv_messagetime_one);
				TextView messagecontent_one = (TextView) view
						.findViewById(R.id.tv_messagecontent_one);
				// 显示已选组合的textview
				haveselected = (TextView) view
						.findViewById(R.id.tv_haveselected);
				TextView tv_readmore = (TextView) view
						.findViewById(R.id.tv_readmore);
				rl_guige = (RelativeLayout) view.findViewById(R.id.rl_guige);
				rl_guige.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Until the detail has arrived there is nothing to choose.
						if (goods == null) {
							return;
						}
						// 点击后先禁用，弹窗消失后再恢复
						rl_guige.setEnabled(false);
						// Mode 0 shows separate buy and cart buttons inside the popup.
						showChooseattribute(v, 0, "");
					}
				});
				// 得到商品详情的详情,包括价格范围，以及图片的初始化
				initproductdetial(viewpager, dgmarketdetial_productname,
						dgmarketdetial_pricerange);

				// 初始化好评详情的方法
				final LinearLayout ll_messager_one = (LinearLayout) view
						.findViewById(R.id.ll_messager_one);
				initMessageList(dgmarketdetial_assess_allcounts,
						messesser_one, messagetime_one, messagecontent_one,
						ll_messager_one);
				// 查看更多评论或者查看评论详情的方法
				tv_readmore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Needs page 1 to exist already, because rg_dgmarketdetial is assigned
						// only when that page is built.
						dgdetial_viewpager.setCurrentItem(1);
						// 选择评论
						((RadioButton) rg_dgmarketdetial.getChildAt(1))
								.setChecked(true);
					}
				});
			} else if (position == 1) {
				view = inflater.inflate(R.layout.item_dgdetial_two, null);
				final WebView wb = (WebView) view
						.findViewById(R.id.wv_dgmarketdetial_producydetial);// 商品详情界面
				// Kept in a field so page 0's "read more" link can select the review tab.
				rg_dgmarketdetial = (RadioGroup) view
						.findViewById(R.id.rg_dgmarketdetial);
				RadioButton button = (RadioButton) view
						.findViewById(R.id.rb_dgmarketdetial_detial);
				RadioButton button1 = (RadioButton) view
						.findViewById(R.id.rb_dgmarketdetial_assess);
				final ListView lv_productassess = (ListView) view
						.findViewById(R.id.lv_productassess);// 全部的评论

				/**
				 * 用来初始化商品详情和评论列表的方法
				 */
				rg_dgmarketdetial
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								switch (checkedId) {
								case R.id.rb_dgmarketdetial_detial:
									// The detail page is loaded again each time this tab is
									// checked.
									initWebView(wb);
									wb.setVisibility(View.VISIBLE);
									lv_productassess.setVisibility(View.GONE);
									break;
								case R.id.rb_dgmarketdetial_assess:
									// 设置评论列表的adapter
									if (messagelists != null) {
										// A new adapter is created on each switch to this tab,
										// from the list stored by the review request.
										lv_productassess
												.setAdapter(new MessageContentsAdapter(
														ImportsMarketDetialActivity.this,
														messagelists));
										lv_productassess
												.setVisibility(View.VISIBLE);
										wb.setVisibility(View.GONE);
									}

									break;
								}
							}
						});
				// 选择详情
				((RadioButton) rg_dgmarketdetial.getChildAt(0)).setChecked(true);

			}
			// The page view is added to the container and returned as its own key, which matches
			// isViewFromObject.
			container.addView(view);
			return view;
		}
	}
}
