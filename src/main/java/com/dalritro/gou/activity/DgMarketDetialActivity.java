/*
 * Shows one product's detail screen as a two-page vertical pager and lets the user pick attribute
 * values and a quantity before adding the product to the cart or buying it at once. initView sets
 * up the pager only when the starting intent carries goods. Page 0 then requests the product
 * detail and its message list over HTTP, and page 1 shows a web description or the full message
 * list. The detail response fills the shared fields goods, attributelist, picslist, attributesmap
 * and attributeNamemap, and the choice popup needs all of them, so it only opens once goods is
 * set. The popup's buttons write quantities through CartDao and leave flags in SPUtil preferences
 * before other screens are opened.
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
 * 代购商品详情的页面
 */

public class DgMarketDetialActivity extends BaseActivity  implements View.OnClickListener{

	/**
	 * Created only when the intent carries goods. Every request method here sends through it.
	 */
	private HttpUtils httpUtils;
	/**
	 * Maps each attribute name id to the chosen value id. LinkedHashMap keeps insertion order,
	 * which fixes the order of the pieces in getAttributeGroup's string.
	 * storedefaultattributegroup rebuilds it.
	 */
	private Map<Integer, String> attributesmap;
	/**
	 * Filled from the detail response. Each entry holds "_"-joined value ids and value texts, and
	 * the adapter matches them by position.
	 */
	private List<GetGoodslist.Attribute> attributelist;
	private List<GetGoodslist.Pics> picslist;

	/**
	 * Sent to CartDao only when a new row is added.
	 */
	private String goodfcategoryid;
	private GetGoodslist.Good good;
	private List<MessageList.Message> messagelists;
	private GetGoodslist.Goods goods;
	private ImageView pop_cut;
	private ImageView pop_add;
	private TextView pop_count;
	private String shopId;
	/**
	 * Maps each attribute name to the chosen value text. getAttributeNameGroup joins these texts
	 * for the cart row and the "selected" label.
	 */
	private Map<String, String> attributeNamemap;
	private String goodid;
	private PopupWindow popupWindow;
	private AlertDialog dialog;
	private CartDao cartDao;
	/**
	 * Quantity string read from CartDao when the popup opens; it is parsed into counts.
	 */
	private String cartProductNum;
	/**
	 * Quantity shown in the popup. The cut button and every load keep it at 1 or more, and the add
	 * button stops it at the goods stock.
	 */
	private int counts;
	private TextView pop_price;
	private MyAttributrAdapter myAttributrAdapter;
	private NoScrollListview pop_gv_attributelist;
	private boolean isLogin;
	private TextView haveselected;
	/**
	 * Passed to every CartDao call and saved as "towritingorderisdg"; this class never changes it.
	 */
	private int type=1;
	/**
	 * Unit price for the current attribute choice, set by GetDGGoodPrice and multiplied by counts
	 * for "allprice".
	 */
	private double mallprice;
	private String noAttribute="";
	private int buyOrCart=0;//0代表现在购买  1加入购物车
	@ViewInject(R.id.tv_dgmarketdetial_tobuy)
	TextView dgmarketdetial_tobuy;
	@ViewInject(R.id.tv_dgmarketdetial_tocart)
	TextView dgmarketdetial_tocart;
	@ViewInject(R.id.dgdetial_viewpager)
	VerticalViewPager dgdetial_viewpager;
	private int stock;//规格库存
	/**
	 * Row on page 0 that opens the popup. It is disabled while the popup is open and enabled again
	 * when the popup is dismissed.
	 */
	private RelativeLayout rl_guige;

	/**
	 * Runs the setup in a fixed order: layout, then injection of the annotated fields, then
	 * listeners on those fields.
	 */
	public void initView() {
		baseSetContentView(R.layout.activity_dgmarketdetial_new);
		// Fills the three @ViewInject fields. The listeners set just below would fail on null
		// views without it.
		ViewUtils.inject(this);
		shopId = ConstantAll.getShopId(this);
		// intentGoods only decides whether the page is set up and supplies the id. The field
		// goods stays null until initproductdetial's response fills it.
		final GetGoodslist.Goods intentGoods = (GetGoodslist.Goods) getIntent().getSerializableExtra("goods");
		dgmarketdetial_tobuy.setOnClickListener(this);
		dgmarketdetial_tocart.setOnClickListener(this);

		// The login state is read only here, so a change made elsewhere is not seen until this
		// activity is created again.
		isLogin=SPUtil.getInt(this, "0")==1;

		if(intentGoods!=null){			
			httpUtils = new HttpUtils();
			// goodid is the key for every request and every CartDao lookup in this class.
			goodid = intentGoods.getGood().getCodeid()+ "";

			// Without intentGoods no adapter is set, so no page is built, no request is sent and
			// httpUtils stays null.
			dgdetial_viewpager.setAdapter(new MyPagerAdapter());

		}

	}
	
	/**
	 * 显示选择规格的弹窗
	 * @param isupordown  0 现在购买和加入购物车   1确定点击商超页面的
	 * @param nowbuy  立即购买
	 */

	private void showChooseattribute(View v,int isupordown,String nowbuy) {
		// 加载popupWindow的布局文件
		View popview = LayoutInflater.from(this).inflate(R.layout.item_popwindow,null);
		// This needs goods, picslist, attributesmap and attributeNamemap, which are only set once
		// the detail request has succeeded; the callers open it only then.
		popupWindow = new PopupWindow(popview,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景透明
		ImageView pop_close = (ImageView) popview.findViewById(R.id.pop_close);
		TextView pop_true = (TextView) popview.findViewById(R.id.tv_pop_true);//超市确定
		pop_cut = (ImageView) popview.findViewById(R.id.iv_pop_cut);
		pop_add = (ImageView) popview.findViewById(R.id.iv_pop_add);
		pop_count = (TextView) popview.findViewById(R.id.tv_pop_count);
		pop_add.setOnClickListener(this);
		pop_cut.setOnClickListener(this);
		LinearLayout ll_popbottom = (LinearLayout) popview.findViewById(R.id.ll_popbottom);
		// Mode 0 shows both the buy and the cart buttons. Mode 1 shows a single confirm button,
		// whose action depends on the buyOrCart value that the caller set just before.
		if(isupordown==0){
			//代购到家的
			TextView pop_tobuy = (TextView) popview.findViewById(R.id.tv_pop_tobuy);//立即购买
			TextView pop_tocart = (TextView) popview.findViewById(R.id.tv_pop_tocart);//加入购物车
			pop_tobuy.setOnClickListener(this);
			pop_tocart.setOnClickListener(this);			
			pop_true.setVisibility(View.GONE);
			ll_popbottom.setVisibility(View.VISIBLE);
		}else if(isupordown==1){
			pop_true.setOnClickListener(this);
			pop_true.setVisibility(View.VISIBLE);
			ll_popbottom.setVisibility(View.GONE);
		}

		pop_gv_attributelist = (NoScrollListview) popview.findViewById(R.id.pop_lv);
		ImageView popProductimg = (ImageView) popview.findViewById(R.id.iv_popProductimg);
		TextView pop_stock = (TextView) popview.findViewById(R.id.tv_pop_stock);
		pop_price = (TextView) popview.findViewById(R.id.tv_pop_price);
		// Built from the current attributesmap. For example, {3:"12", 5:"40"} gives "3:12;5:40;".
		// The same string keys both the price request and the CartDao lookup below.
		String attributeGroup = getAttributeGroup();

		// The price arrives asynchronously, so until the response comes mallprice still holds the
		// earlier value.
		GetDGGoodPrice(attributeGroup);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		if (picslist.size() > 0) {
			bitmapUtils.display(popProductimg, picslist.get(0).getSmallpic());
		}
		// Taken from the whole goods, not from the price response, so it stays the same when
		// another attribute value is picked.
		stock=goods.getStock();
		pop_stock.setText(goods.getStock()+"");
		myAttributrAdapter = new MyAttributrAdapter();
		pop_gv_attributelist.setAdapter(myAttributrAdapter);

		pop_close.setOnClickListener(this);
		cartDao = CartDao.getInstance(this);
		// The quantity comes from the now-buy records when opened through the buy button, or once
		// "buynow" has been saved as true; otherwise it comes from the cart.
		if("nowbuy".equals(nowbuy)||SPUtil.getBoolean(this, "buynow")){
			cartProductNum = cartDao.getNowBuyDgNum(goodid,type,attributeGroup,1);
		}else{
			cartProductNum = cartDao.getDgNum(goodid,type,attributeGroup);
		}
		// A count of 0 or less means no record exists yet and is shown as 1. For example, "0"
		// gives 1 and "3" gives 3.
		counts = Integer.parseInt(cartProductNum);
		if(counts<=0){
			counts=1;
		}
		pop_count.setText(counts+"");


		// Runs however the popup closes and enables the controls that the callers disabled before
		// opening it.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				rl_guige.setEnabled(true);
				dgmarketdetial_tobuy.setEnabled(true);
				dgmarketdetial_tocart.setEnabled(true);

			}
		});
		// Placed at the bottom of the window that v belongs to.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Asks for the price of the given attribute group. A response whose state is not "1" changes
	 * nothing, so the label and mallprice keep their previous values.
	 */
	private void GetDGGoodPrice(String attributeGroup) {
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("attributecodearr",attributeGroup);
		dgparams.addQueryStringParameter("goodid",goodid);
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOODPRICE, dgparams,  
				new RequestCallBack<String>(){  
			@Override  
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String json=responseInfo.result;
				JSONObject  obj = JSON.parseObject(json);
				String state= obj.getString("state");
				if("1".equals(state)){
					String data=obj.getString("result");
					GetDgGoodPrice parse = JsonUtils.parse(data, GetDgGoodPrice.class);
					// A null list means the server has no price for this exact combination.
					GetDgGoodPrice.DgGoodPrice dgGoodPrice = parse.getLists();
					if(dgGoodPrice != null){
						mallprice = dgGoodPrice.getMallprice();
						// A double joined to "" shows one decimal place at least, so 25 is shown
						// as "25.0".
						pop_price.setText(mallprice+"");
					}else{
						//没有规格价格时使用价格区间
						try {
						// This works only when the range is a single number, such as "25.5".
						// Something like "10-20" throws, and the popup closes so that no order
						// is made at the previous mallprice.
						mallprice = Double.parseDouble(goods.getPricerange());
						} catch (Exception e) {
							Utils.showToast(DgMarketDetialActivity.this, "数据异常");
							popupWindow.dismiss();
						}

						pop_price.setText(mallprice+"");
					}
				}
			}  
			@Override  
			public void onFailure(HttpException exception, String msg) {  
				// Without a price for the choice, nothing may be bought at the previous one.
				Utils.showToast(DgMarketDetialActivity.this, "网络异常");
				popupWindow.dismiss();
			}  
		});
	}

	/**
	 * Fetches messages for this shop and good, with Goodstype "2". The count is shown as "(n)", so
	 * 3 messages show "(3)". The first message fills the preview block, which is made visible only
	 * when the list is not empty. The list is kept in messagelists for page 1's full list.
	 */
	private void initMessageList(final TextView dgmarketdetial_assess_allcounts, final TextView messesser_one,
			final TextView messagetime_one, final TextView messagecontent_one, final LinearLayout ll_messager_one) {

		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("Shopid",shopId);
		dgparams.addQueryStringParameter("Goodsid",goodid);
		dgparams.addQueryStringParameter("Goodstype","2");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.MESSAGELIST, dgparams,  
				new RequestCallBack<String>(){  
			@Override  
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				JSONObject  obj = JSON.parseObject(json);
				String state= obj.getString("state");
				if("1".equals(state)){
					String data=obj.getString("result");
					MessageList parse = JsonUtils.parse(data, MessageList.class);
					// Page 1's comments button reads this field; until this response arrives, that
					// button shows nothing.
					messagelists = parse.getLists();
					dgmarketdetial_assess_allcounts.setText("("+messagelists.size()+")");
					if(messagelists.size()>0){
						ll_messager_one.setVisibility(View.VISIBLE);
						MessageList.Message message = messagelists.get(0);
						messesser_one.setText(message.getUsername());
						messagetime_one.setText(message.getCreatedate());
						messagecontent_one.setText(message.getContent());
					}
				}
			}  
			@Override  
			public void onFailure(HttpException exception, String msg) {  
				// A failure leaves the count and the preview unchanged and only logs and shows the
				// exception text.
				LogUtil.e("tag", "代购详情的评论列表"+exception);
				Utils.showToast(DgMarketDetialActivity.this, exception+"");
			}  
		});
	}

	/**
	 * Shows a loading dialog and fetches the product detail. The dialog is cancelled on success,
	 * on any other state and on failure. On success the shared product fields are filled; these
	 * are what the popup and the adapter read.
	 */
	private void initproductdetial(final ViewPager viewpager, final TextView dgmarketdetial_productname, final TextView dgmarketdetial_pricerange) {
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("shopid",shopId);
		dgparams.addQueryStringParameter("goodid",goodid);
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOOD, dgparams,  
				new RequestCallBack<String>(){  

			@Override  
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				JSONObject  obj = JSON.parseObject(json);
				String state= obj.getString("state");
				if("1".equals(state)){
					String data=obj.getString("result");
					OneGoodInfo oneGoodInfo = JsonUtils.parse(data, OneGoodInfo.class);
					// Once goods is set, the null checks in the click handlers pass and the popup
					// may open.
					goods = oneGoodInfo.getLists();
					good = goods.getGood();
					goodfcategoryid = good.getFcategoryid()+"";
					attributelist = goods.getAttributelist();
					picslist = goods.getPics();
					// Builds the picture pages from the list that was just received.
					initproductImg(picslist,viewpager);
					// Default choices are stored before any popup can open, because
					// getAttributeGroup and getAttributeNameGroup iterate these maps.
					storedefaultattributegroup();
					storedefaultattributeName();
					DialogUtils.cancelDialog(dialog);

					String goodsname = good.getGoodsname();
					String pricerange = goods.getPricerange();
					dgmarketdetial_productname.setText(goodsname);
					dgmarketdetial_pricerange.setText(pricerange);

				}else{
					DialogUtils.cancelDialog(dialog);
				}

			}  

			@Override  
			public void onFailure(HttpException exception, String msg) {  
				DialogUtils.cancelDialog(dialog);
				LogUtil.e("tag", exception+"initproductdetial()+ 代购超市");
			}  
		});  
	}

	/**
	 * Loads the product's description page into the given WebView. It is called each time the
	 * detail button is checked, so the page reloads on every switch back to it.
	 */
	private void initWebView(WebView wv) {
		// GOODSCONTENT already carries a query, because goodsid is appended with "&".
		String url = NetContant.GOODSCONTENT+"&goodsid="+goodid;
		WebSettings settings = wv.getSettings();
		// Single-column layout, overview mode and a wide viewport together fit the page to the
		// screen width.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		wv.loadUrl(url);

		wv.setWebViewClient(new WebViewClient(){
			//当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则意味着需要自己加载网页，返回true，否则返回false，使用原先方式处理
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the redirected URL here and returning true keeps every navigation inside
				// this WebView.
				view.loadUrl(url);
				return true;
			}

		});

	}

	/**
	 * Builds one slide per picture with a position label; for example, the third of five pictures
	 * shows "3/5". With no pictures, no adapter is set.
	 */
	private void initproductImg(List<GetGoodslist.Pics> picslist, ViewPager viewpager) {
		if(picslist.size()==0||picslist==null){
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		if(inflater == null || viewpager == null){
			return;
		}

		List<View> listView = new ArrayList<View>();
		for (int i = 0; i < picslist.size(); i++) {
			View view = inflater.inflate(R.layout.layout_slideshow, null);
			ImageView iv_autoPager = (ImageView) view.findViewById(R.id.iv_autoPager);
			TextView tv_detial_count = (TextView) view.findViewById(R.id.tv_detial_count);
			// A new BitmapUtils is made for each slide, and each one loads that slide's large
			// picture.
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(iv_autoPager, picslist.get(i).getBigpic());
			tv_detial_count.setVisibility(View.VISIBLE);
			String count = (i+1)+"/"+picslist.size();
			tv_detial_count.setText(count);//设置图片的个数
			listView.add(view);
		}

		if(listView.size()==0||listView==null){
			return;
		}
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(listView, this);
		viewpager.setAdapter(myViewPagerAdapter);


	}

	/**
	 * The right title button saves "tomarket" as "2" and "whattoCart" as 1, clears the often-buy
	 * and special flags, then opens MainActivity and calls exit().
	 */
	@Override
	public void initTitle() {
		tv_title_center.setText("代购商品详情");
		tv_title_right.setText("购物车");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SPUtil.put(DgMarketDetialActivity.this, "tomarket", "2");
				SPUtil.put(DgMarketDetialActivity.this, "whattoCart", 1);
				SPUtil.put(DgMarketDetialActivity.this, "isOftenBuy", false);//不是从常购买或者是特价进入的
				SPUtil.put(DgMarketDetialActivity.this, "isSpecial", false);//不是从常购买或者是特价进入的
				Utils.startActivity(DgMarketDetialActivity.this, MainActivity.class);
				exit();
			}
		});
		// The destination is chosen from preferences in this order: often-buy, then special price,
		// then "backCart". Each flag is cleared when used, so it applies only once.
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tobackcart = SPUtil.getString(DgMarketDetialActivity.this,"tobackcart");
				boolean isoftenbuy = SPUtil.getBoolean(DgMarketDetialActivity.this, "isOftenBuy");
				boolean isspecial = SPUtil.getBoolean(DgMarketDetialActivity.this, "isSpecial");
				if(isoftenbuy){
					Utils.startActivity(DgMarketDetialActivity.this, OftenBuyActivity.class);
					SPUtil.put(DgMarketDetialActivity.this, "isOftenBuy", false);
					finish();
				}else if(isspecial){
					Utils.startActivity(DgMarketDetialActivity.this, SpecialPriceActivity.class);
					SPUtil.put(DgMarketDetialActivity.this, "isSpecial", false);
					finish();
				}else{
					if("backCart".equals(tobackcart)){
						SPUtil.put(DgMarketDetialActivity.this, "whattoCart", 1);
						SPUtil.put(DgMarketDetialActivity.this, "tomarket", "2");
						Utils.startActivity(DgMarketDetialActivity.this, MainActivity.class);
						// Cleared so that a later back press from this page does not return to the
						// cart again.
						SPUtil.put(DgMarketDetialActivity.this, "tobackcart", "");
					}
					finish();	
				}
			}

		});
	}
	/**
	 * 监听虚拟键的操作事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; key repeats go to the default handling. As with the
		// title's back button, often-buy comes before special price, and the cart only after both.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			boolean isoftenbuy = SPUtil.getBoolean(this, "isOftenBuy");
			boolean isspecial = SPUtil.getBoolean(this, "isSpecial");
			if(isoftenbuy){
				Utils.startActivity(DgMarketDetialActivity.this, OftenBuyActivity.class);
				SPUtil.put(DgMarketDetialActivity.this, "isOftenBuy", false);
				finish();
			}else if(isspecial){
				Utils.startActivity(DgMarketDetialActivity.this, SpecialPriceActivity.class);
				SPUtil.put(DgMarketDetialActivity.this, "isSpecial", false);
				finish();
			}else{
				String tobackcart = SPUtil.getString(DgMarketDetialActivity.this,"tobackcart");
				if("backCart".equals(tobackcart)){
					SPUtil.put(DgMarketDetialActivity.this, "whattoCart", 1);
					SPUtil.put(DgMarketDetialActivity.this, "tomarket", "2");
					Utils.startActivity(DgMarketDetialActivity.this, MainActivity.class);
					SPUtil.put(DgMarketDetialActivity.this, "tobackcart", "");
				}
			}
			finish();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Serves two fixed pages. Page 0 holds the pictures, name, price range, choice row and first
	 * message. Page 1 holds the web description and the full message list. rg_dgmarketdetial is
	 * set only when page 1 is built, and page 0's read-more handler reads it.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		private RadioGroup rg_dgmarketdetial;

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, because instantiateItem returns the inflated
			// view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			// The detail and message requests are sent each time page 0 is built, so if the pager
			// builds it again they are sent again.
			if(position==0){
				view = inflater.inflate(R.layout.item_dgdetial_one, null);
				ViewPager viewpager = (ViewPager) view.findViewById(R.id.vp_dgdetial);
				final TextView dgmarketdetial_productname = (TextView) view.findViewById(R.id.tv_dgmarketdetial_productname);
				TextView dgmarketdetial_assess_allcounts = (TextView) view.findViewById(R.id.tv_dgmarketdetial_assess_allcounts);
				final TextView dgmarketdetial_pricerange = (TextView) view.findViewById(R.id.tv_dgmarketdetial_pricerange);
				TextView messesser_one = (TextView) view.findViewById(R.id.tv_messesser_one);
				TextView messagetime_one = (TextView) view.findViewById(R.id.tv_messagetime_one);
				TextView messagecontent_one = (TextView) view.findViewById(R.id.tv_messagecontent_one);
				// Kept in a field so that poptruetoCart and poptruetoBuyNow can update the label
				// after a choice.
				haveselected = (TextView) view.findViewById(R.id.tv_haveselected);
				TextView tv_readmore = (TextView) view.findViewById(R.id.tv_readmore);
				rl_guige = (RelativeLayout) view.findViewById(R.id.rl_guige);
				rl_guige.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Until the detail has arrived there is nothing to choose.
						if(goods==null){
							return;
						}
						rl_guige.setEnabled(false);
						showChooseattribute(v,0,"");
					}
				});
				// httpUtils exists here, because the adapter is set only in the same branch of
				// initView that creates it.
				initproductdetial(viewpager,dgmarketdetial_productname,dgmarketdetial_pricerange);
				LinearLayout ll_messager_one = (LinearLayout) view.findViewById(R.id.ll_messager_one);

				initMessageList(dgmarketdetial_assess_allcounts,messesser_one,messagetime_one,messagecontent_one,ll_messager_one);
				tv_readmore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moves to page 1 and checks its second button, which shows the full
						// message list.
						dgdetial_viewpager.setCurrentItem(1);
						((RadioButton)rg_dgmarketdetial.getChildAt(1)).setChecked(true);
					}
				});
			}else if(position == 1) {
				view = inflater.inflate(R.layout.item_dgdetial_two, null);
				final WebView wb = (WebView) view.findViewById(R.id.wv_dgmarketdetial_producydetial);
				rg_dgmarketdetial = (RadioGroup) view.findViewById(R.id.rg_dgmarketdetial);
				RadioButton button = (RadioButton) view.findViewById(R.id.rb_dgmarketdetial_detial);
				RadioButton button1 = (RadioButton) view.findViewById(R.id.rb_dgmarketdetial_assess);
				final ListView lv_productassess = (ListView) view.findViewById(R.id.lv_productassess);

				rg_dgmarketdetial.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_dgmarketdetial_detial:
							//商品详情
							initWebView(wb);
							wb.setVisibility(View.VISIBLE);
							lv_productassess.setVisibility(View.GONE);
							break;
						case R.id.rb_dgmarketdetial_assess:
							//所有评论信息
							if(messagelists!=null){
								// Reached only after the message request has succeeded; before
								// that, checking this button leaves the web view shown.
								lv_productassess.setAdapter(new MessageContentsAdapter(DgMarketDetialActivity.this,messagelists));
								lv_productassess.setVisibility(View.VISIBLE);
								wb.setVisibility(View.GONE);
							}
							break;
						default:
							break;
						}
					}
				});
				// 默认选中 "商品详情"
				((RadioButton)rg_dgmarketdetial.getChildAt(0)).setChecked(true);
			}

			// The same view is added to the container and returned, which is the pairing that
			// isViewFromObject checks.
			container.addView(view);
			return view;
		}

	}

	/**
	 * Handles the two bottom buttons and every popup control, since showChooseattribute registers
	 * this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dgmarketdetial_tobuy:
			//立即购买
			if(!isLogin){
				toLogin();
			}else if(goods!=null){
				// Disabled until the popup's dismiss listener enables them again, so a second tap
				// cannot open a second popup.
				rl_guige.setEnabled(false);
				buyOrCart = 0;
				dgmarketdetial_tobuy.setEnabled(false);
				// Mode 1 gives the single confirm button, and buyOrCart, set just above, decides
				// what that button does.
				showChooseattribute(v,1,"nowbuy");
			}
			break;
		case R.id.tv_dgmarketdetial_tocart:
			//加入购物车
			if(!isLogin){
				toLogin();
			}else if(goods!=null){
				rl_guige.setEnabled(false);
				buyOrCart = 1;
				dgmarketdetial_tocart.setEnabled(false);
				showChooseattribute(v,1,"");
			}
			break;
		case R.id.pop_close://关闭
			if(popupWindow!=null){
				// Closing with the close button puts the attribute ids and names back to the
				// first value of each attribute.
				storedefaultattributegroup();
				storedefaultattributeName();
				popupWindow.dismiss();
			}
			break;
		// Never goes below 1; for example, 1 becomes 0 and is reset to 1.
		case R.id.iv_pop_cut:
			counts--;
			if(counts<=0){
				counts=1;
			}
			pop_count.setText(counts+"");
			break;
		case R.id.iv_pop_add:
			if(!isLogin){
				toLogin();
			}else{
				// Stops at the stock of the whole goods. The popup's stock check compares against
				// the same number through the stock field.
				if(counts==goods.getStock()){
					Utils.showToast(this, "没 库存 啦-的");
					return;
				}
				counts++;
				pop_count.setText(counts+"");
			}
			break;
		// Refuses when counts is above stock. Otherwise buyOrCart chooses between the order path
		// (0) and the cart path (1).
		case R.id.tv_pop_true://超市的确定
			if(!isLogin){
				toLogin();
			}else{
				if(stock<counts){
					Utils.showToast(this, "库存不够喔~");
				}else{
					if(buyOrCart==0){
						// When identity details are missing, isaddIDCard opens the account screen
						// instead, and nothing is recorded.
						if(isaddIDCard()){
							//现在购买
							poptruetoBuyNow();
							SPUtil.put(this, "towritingorderisdg", type);
							// Rounded to two decimals. For example, 19.99 × 3 × 100 ≈ 5997.0
							// rounds to 5997, which gives 59.97.
							SPUtil.put(this, "allprice", Math.rint(mallprice*counts*100)/100+"");
							// Once this is true, later popup openings read their quantity from the
							// now-buy records, as showChooseattribute checks this flag.
							SPUtil.put(this, "buynow", true);
							Utils.startActivity(this, WritingOrderActivity.class);
						}
					}else{
						//加入购物车
						poptruetoCart();
						// The cart path returns the pager to the first page and closes the popup;
						// the dismiss listener then enables the bottom buttons again.
						dgdetial_viewpager.setCurrentItem(0);
						popupWindow.dismiss();
						rl_guige.setEnabled(true);
						Utils.showToast(this, "加入购物车成功");
					}
				}
			}
			break;
		// Buy button of mode 0. It runs the same checks and records as the confirm button's order
		// path.
		case R.id.tv_pop_tobuy:
			//立即购买
			if(!isLogin){
				toLogin();
			}else{
				if(stock<counts){
					Utils.showToast(this, "库存不够喔~");
				}else{
					if(isaddIDCard()){
						rl_guige.setEnabled(false);
						poptruetoBuyNow();
						SPUtil.put(this, "towritingorderisdg", type);
						SPUtil.put(this, "allprice", Math.rint(mallprice*counts*100)/100+"");
						SPUtil.put(this, "buynow", true);
						Utils.startActivity(this, WritingOrderActivity.class);
					}
				}
			}
			break;
		// Cart button of mode 0. It runs the same stock check and cart write as the confirm
		// button's cart path.
		case R.id.tv_pop_tocart:
			//加入购物车
			if(!isLogin){
				toLogin();
			}else{
				if(stock<counts){
					Utils.showToast(this, "库存不够喔~");
				}else{
					poptruetoCart();
					dgdetial_viewpager.setCurrentItem(0);
					popupWindow.dismiss();
					Utils.showToast(this, "加入购物车成功");
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Returns ConstantAll's check. When it fails, it saves "toaddIdcart" as 2 and opens
	 * AccountAcitvity, so the caller stops.
	 */
	private boolean isaddIDCard() {
		boolean isaddIdmessage = ConstantAll.isAddIdmessage(this);
		if(!isaddIdmessage){
			SPUtil.put(this, "toaddIdcart", 2);
			Utils.startActivity(this, AccountAcitvity.class);
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Looks up the cart record for this good, type and attribute group. A count of 0 or less leads
	 * to an insert with the category and value names; otherwise the record is updated with the
	 * popup's counts. The page 0 label then shows the chosen values, or the quantity when the
	 * product has no attributes.
	 */
	private void poptruetoCart() {
		String result = getAttributeGroup();
		String reallyNum = cartDao.getDgNum(goodid,type,result);
		int reallycounts = Integer.parseInt(reallyNum);
		if(reallycounts<=0){
			// 添加
			cartDao.addToCart(goodid, counts + "",
					goodfcategoryid, result,
					getAttributeNameGroup(),type);
		}else{
			// 更新
			cartDao.updateDgItem(goodid, result, counts + "",type);
		}
		String attributeNameGroup = getAttributeNameGroup();
		if("".equals(attributeNameGroup)){
			haveselected.setText("已选择数量:" + counts);
		}else{
			haveselected.setText("已选择规格:" + attributeNameGroup);
		}		
	}
	/**
	 * Works like poptruetoCart but against the now-buy records. It first clears the often-buy and
	 * special flags. The label is emptied when there are no attribute names.
	 */
	private void poptruetoBuyNow() {
		SPUtil.put(this, "isOftenBuy", false);//不是从常够买或者是特价进入的
		SPUtil.put(this, "isSpecial", false);//不是从常购买或者是特价进入的
		ConstantAll.isAddIdmessage(this);
		String result = getAttributeGroup();
		String reallyNum = cartDao.getNowBuyDgNum(goodid,type,result,1);
		int reallycounts = Integer.parseInt(reallyNum);
		if(reallycounts<=0){
			// 添加
			cartDao.addNowBuyToCart(goodid, counts + "",
					goodfcategoryid, result,
					getAttributeNameGroup(),type,1);
		}else{
			// 更新
			cartDao.updateNowBuyDgItem(goodid, result, counts + "",type,1);
		}
		String attributeNameGroup = getAttributeNameGroup();
		if("".equals(attributeNameGroup)){
			haveselected.setText("");
		}else{
			haveselected.setText("已选择:" + attributeNameGroup);
		}
	}
	/**
	 * 存储defalt的id组合到map中
	 */
	public void storedefaultattributegroup() {
		// A new map replaces any earlier choices. Each attribute takes the first id of its
		// "_"-list, so "12_13_14" gives "12". If two entries share a name id, the later one wins.
		attributesmap = new LinkedHashMap<Integer, String>();
		for (int i = 0; i < attributelist.size(); i++) {
			String attributevalueidsall = attributelist.get(i).getAttributevalueids();
			int attributenameidall = attributelist.get(i).getAttributenameid();
			String[] split_attributevalueidsall = attributevalueidsall.split("_");
			attributesmap.put(attributenameidall, split_attributevalueidsall[0]);
		}
	}

	/**
	 * 获取规格名称的组合
	 */
	public void storedefaultattributeName() {
		// Both the key and the value are the parts before the first "_", so the first value text
		// matches the first id chosen above.
		attributeNamemap = new LinkedHashMap<String, String>();
		for (int i = 0; i < attributelist.size(); i++) {
			String attributename = attributelist.get(i).getAttributename().split("_")[0];
			String attributevalue = attributelist.get(i).getAttributevalue().split("_")[0];
			attributeNamemap.put(attributename,attributevalue);
		}
	}
	/**
	 * 获取规格名称
	 */

	public String getAttributeNameGroup() {
		// Joins the values in map order with "_". For example, {color:"red", size:"L"} gives
		// "red_L", and an empty map gives "".
		String result = "";
		String resultall = "";
		Iterator<Map.Entry<String, String>> iter = attributeNamemap.entrySet().iterator();  
		while (iter.hasNext()) {  
			Map.Entry<String, String> element = iter.next();
			String strVal = element.getValue();
			// 组合就可以是你想要的
			result += strVal+"_";
		}
		// The guard stops substring(0, -1) from running on an empty result when there are no
		// attributes.
		if(!"".equals( result)){
		 resultall = result.substring(0, result.length() - 1);
		}
		return resultall;

	}

	/**
	 * Joins the entries as "id:value;" and keeps the final semicolon, so {3:"12"} gives "3:12;"
	 * and an empty map gives "". This string is the CartDao key and the price request parameter.
	 */
	public String getAttributeGroup() {
		String result = "";
		Iterator<Map.Entry<Integer, String>> iter = attributesmap.entrySet().iterator();  
		while (iter.hasNext()) {  
			Map.Entry<Integer, String> element = iter.next();
			int strKey = element.getKey();
			String strVal = element.getValue();
			// 组合就可以是你想要的
			result += strKey + ":"+strVal+";";
		}
		return result;
	}

	/**
	 * Opens the login screen and finishes this page, which is why isLogin never needs to be read
	 * again here.
	 */
	public void toLogin() {
		Utils.startActivity(this, LoginActivity.class);
		finish();
	}

	/**
	 * Lists one row per attribute with its name and current value; tapping a row offers that
	 * attribute's values. getCount reads attributelist, so the adapter is only set once the detail
	 * has loaded.
	 */
	private class MyAttributrAdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(DgMarketDetialActivity.this).inflate(R.layout.item_attributelist, null);
			}
			// Rows are filled and wired only when the list's isOnMeasure flag is false; otherwise
			// the inflated row is returned unfilled.
			if(!((NoScrollListview)parent).isOnMeasure){
				TextView tvattributename = (TextView) convertView.findViewById(R.id.tv_attributename);
				final TextView which_attributename = (TextView) convertView.findViewById(R.id.tv_which_attributename);
				GetGoodslist.Attribute attribute = attributelist.get(position);
				String attributevalueids= attribute.getAttributevalueids();
				final String attributename = attribute.getAttributename();
				final int attributenameid = attribute.getAttributenameid();
				String attributevalue = attribute.getAttributevalue();
				final String[] split_attributevids=attributevalueids.split("_");//解析的到的attributevalueids
				final String[] split_attributevalue = attributevalue.split("_");//解析的到的attributevalue
				tvattributename.setText(attributename);
				RelativeLayout rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item_attribute);
				// The shown value is found by the position of the chosen id in the id list. For
				// example, ids "12_13_14" with values "S_M_L" and chosen "13" give index 1, which
				// is "M". Both lists must have the same length and order.
				which_attributename.setText(split_attributevalue[Arrays.asList(split_attributevids).indexOf(attributesmap.get(attributenameid))]);
				rl_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(DgMarketDetialActivity.this);
						builder1.setItems(split_attributevalue, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A pick updates the row text and the chosen id, reloads the
								// quantity for the new combination from the cart records with a
								// floor of 1, updates the name map and requests the new price.
								which_attributename.setText(split_attributevalue[which]);
								attributesmap.put(attributenameid, split_attributevids[which]);
								String reallyNum = cartDao.getDgNum(goodid,type,getAttributeGroup());
								int currentcounts = Integer.parseInt(reallyNum);
								if(currentcounts<=0){
									currentcounts=1;
								}
								pop_count.setText(currentcounts+"");
								counts=currentcounts;
								attributeNamemap.put(attributename, split_attributevalue[which]);
								String attributeGroup = getAttributeGroup();
								GetDGGoodPrice(attributeGroup);
							}	
						});
						builder1.show();
					}
				});
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Follows attributelist, so an attribute-free product shows no rows and both group
			// strings stay empty.
			return attributelist.size();
		}
	}
}
