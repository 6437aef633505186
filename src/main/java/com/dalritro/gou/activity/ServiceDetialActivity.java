/*
 * Shows one service item's detail on a two-page vertical pager, where the user picks attribute
 * values and a quantity and then buys at once or adds it to the local cart. initView takes the
 * goods id from the intent and installs MyPagerAdapter. Building page 0 starts the detail and
 * comment requests, and their callbacks fill goods, picslist, attributelist and the two default
 * choice maps. The popup from showChooseattribute reads those fields, fetches the unit price for
 * the current choice through GetDGGoodPrice, and keeps counts at one or more. On confirm, the
 * choice maps become strings through getAttributeGroup and getAttributeNameGroup and are written
 * through CartDao. Buying now also stores order values in SPUtil before it opens
 * WritingOrderActivity.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.MessageContentsAdapter;
import com.dalritro.gou.bean.GetDgGoodPrice;
import com.dalritro.gou.bean.GetDgGoodPrice.DgGoodPrice;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.bean.GetGoodslist.Pics;
import com.dalritro.gou.bean.MessageList;
import com.dalritro.gou.bean.MessageList.Message;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 服务详情
 * 
 */
public class ServiceDetialActivity extends BaseActivity implements OnClickListener {
	/**
	 * Passed as the last argument of the CartDao now-buy calls, so those rows are kept apart from
	 * plain cart rows for the same goods and attributes.
	 */
	private static final int NOWBUY = 1;
	@ViewInject(R.id.dgdetial_viewpager)
	VerticalViewPager dgdetial_viewpager;
	@ViewInject(R.id.tv_dgmarketdetial_tobuy)
	TextView dgmarketdetial_tobuy;
	@ViewInject(R.id.tv_dgmarketdetial_tocart)
	TextView dgmarketdetial_tocart;
	private NoScrollListview pop_gv_attributelist;
	private ImageView pop_cut, pop_add;
	private TextView pop_count, pop_price;
	// 购物车本地数据库
	private CartDao cartDao;
	private HttpUtils httpUtils;

	/**
	 * Unit price for the current attribute choice, set by each GetDGGoodPrice response; it is
	 * multiplied by counts to give the stored order total.
	 */
	private double mallprice;
	private boolean isLogin;
	// 店铺id
	private String shopId;
	private RelativeLayout rl_guige;
	private TextView haveselected;
	/**
	 * Attribute name to displayed value text for the current choice, in insertion order; joined by
	 * getAttributeNameGroup.
	 */
	private Map<String, String> attributeNamemap;
	private String noAttribute = "";
	/**
	 * Attribute name id to chosen value id, in attributelist order; serialised by
	 * getAttributeGroup into the key used for price lookups and cart rows.
	 */
	private Map<Integer, String> attributesmap;
	private String goodid;
	/**
	 * Null until initproductdetial succeeds; the buy and spec click handlers check it before they
	 * open the popup.
	 */
	private GetGoodslist.Goods goods;
	private List<GetGoodslist.Pics> picslist;
	private PopupWindow popupWindow;
	private GetGoodslist.Good good;
	private String goodfcategoryid;
	private AlertDialog dialog;
	/**
	 * Quantity shown in the popup; the cut button and every reset keep it at one or more.
	 */
	private int counts;
	private MyAttributrAdapter myAttributrAdapter;
	private List<GetGoodslist.Attribute> attributelist;
	private String cartProductNum;
	/**
	 * Goods type code passed to every CartDao call and stored under towritingorderisdg; the
	 * comment request sends the same value as Goodstype.
	 */
	private int type = 2;
	/**
	 * Null until the comment request succeeds; the assess tab fills its list only once this is
	 * set.
	 */
	private List<MessageList.Message> messagelists;
	/**
	 * Chooses what tv_pop_true does: 0 buys at once, 1 adds to the cart.
	 */
	private int buyOrCart = 0;
	/**
	 * Copied from goods each time the popup opens and compared with counts before each purchase or
	 * cart add.
	 */
	private int stock;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dgmarketdetial_new);
		ViewUtils.inject(this);
		shopId = ConstantAll.getShopId(this);
		// Login state is read once here, so every handler that checks isLogin uses this value.
		isLogin = (SPUtil.getInt(this, "0") == 1);
		GetGoodslist.Goods intentGoods = (GetGoodslist.Goods) getIntent().getSerializableExtra("goods");
		dgmarketdetial_tobuy.setOnClickListener(this);
		dgmarketdetial_tocart.setVisibility(View.GONE);
		// With no goods extra, httpUtils stays null and no pager adapter is set, so no request is
		// ever made.
		if (intentGoods != null) {
			httpUtils = new HttpUtils();
			goodid = intentGoods.getGood().getCodeid()+"";
			// 设置Viewpager的适配器
			dgdetial_viewpager.setAdapter(new MyPagerAdapter());
		}
	}

	/**
	 * isupordown 0 shows the bottom bar with only the buy button and hides the confirm button; 1
	 * shows only tv_pop_true, whose action then follows buyOrCart. The nowbuy argument, or a
	 * stored buynow flag, makes the starting quantity come from the now-buy rows instead of the
	 * cart rows.
	 */
	private void showChooseattribute(View v, int isupordown, String nowbuy) {
		View popview = LayoutInflater.from(this).inflate(R.layout.item_popwindow, null);
		popupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView pop_close = (ImageView) popview.findViewById(R.id.pop_close);
		TextView pop_true = (TextView) popview.findViewById(R.id.tv_pop_true);
		pop_cut = (ImageView) popview.findViewById(R.id.iv_pop_cut);
		pop_add = (ImageView) popview.findViewById(R.id.iv_pop_add);
		pop_count = (TextView) popview.findViewById(R.id.tv_pop_count);
		pop_add.setOnClickListener(this);
		pop_cut.setOnClickListener(this);
		LinearLayout ll_popbottom = (LinearLayout) popview.findViewById(R.id.ll_popbottom);
		if (isupordown == 0) {
			TextView pop_tobuy = (TextView) popview.findViewById(R.id.tv_pop_tobuy);
			TextView pop_tocart = (TextView) popview.findViewById(R.id.tv_pop_tocart);
			pop_tobuy.setOnClickListener(this);
			pop_tocart.setVisibility(View.GONE);
			pop_true.setVisibility(View.GONE);
			ll_popbottom.setVisibility(View.VISIBLE);
		} else if (isupordown == 1) {
			pop_true.setOnClickListener(this);
			pop_true.setVisibility(View.VISIBLE);
			ll_popbottom.setVisibility(View.GONE);
		}
		pop_gv_attributelist = (NoScrollListview) popview.findViewById(R.id.pop_lv);
		ImageView popProductimg = (ImageView) popview.findViewById(R.id.iv_popProductimg);
		TextView pop_stock = (TextView) popview.findViewById(R.id.tv_pop_stock);
		pop_price = (TextView) popview.findViewById(R.id.tv_pop_price);
		// The price request is sent with the current choice before the popup is shown, so
		// pop_price fills in when the response arrives.
		String attributeGroup = getAttributeGroup();
		GetDGGoodPrice(attributeGroup);
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// This requires initproductdetial to have succeeded, because goods, picslist and
		// attributesmap are only set there; the callers open the popup only then.
		if (picslist.size() > 0) {
			bitmapUtils.display(popProductimg, picslist.get(0).getSmallpic());
		}
		// stock is taken from the same goods object that is displayed, so the confirm checks
		// compare against the shown number.
		stock = goods.getStock();
		pop_stock.setText(goods.getStock() + "");
		myAttributrAdapter = new MyAttributrAdapter();
		pop_gv_attributelist.setAdapter(myAttributrAdapter);
		pop_close.setOnClickListener(this);
		cartDao = CartDao.getInstance(this);
		if ("nowbuy".equals(nowbuy) || SPUtil.getBoolean(this, "buynow")) {
			cartProductNum = cartDao.getNowBuyDgNum(goodid, type, attributeGroup, 1);
		} else {
			cartProductNum = cartDao.getDgNum(goodid, type, attributeGroup);
		}
		// Integer.parseInt throws if the DAO returns non-numeric text; a stored quantity of zero
		// or less starts the popup at 1.
		counts = Integer.parseInt(cartProductNum);
		if (counts <= 0) {
			counts = 1;
		}
		pop_count.setText(counts + "");
		// Every path that opens the popup disables rl_guige or the bottom buttons first, and this
		// listener enables them again however the popup closes.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				rl_guige.setEnabled(true);
				dgmarketdetial_tobuy.setEnabled(true);
				dgmarketdetial_tocart.setEnabled(true);
			}
		});
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * One row per attribute; each row shows the chosen value and opens a list dialog of all values
	 * when tapped.
	 */
	private class MyAttributrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return attributelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ServiceDetialActivity.this).inflate(R.layout.item_attributelist,
						null);
			}

			// NoScrollListview measures its rows by calling getView; binding is skipped during
			// that pass so the listeners and texts are set only for the real layout.
			if (!((NoScrollListview) arg2).isOnMeasure) {
				TextView tvattributename = (TextView) convertView.findViewById(R.id.tv_attributename);
				final TextView which_attributename = (TextView) convertView.findViewById(R.id.tv_which_attributename);
				GetGoodslist.Attribute attribute = attributelist.get(position);
				final String attributevalueids = attribute.getAttributevalueids();
				final String attributename = attribute.getAttributename();
				final int attributenameid = attribute.getAttributenameid();
				String attributevalue = attribute.getAttributevalue();
				// Ids and display values are parallel "_"-separated lists, so index i of one
				// matches index i of the other, for example ids "11_12" with values "red_blue".
				final String[] split_attributevids = attributevalueids.split("_");
				final String[] split_attributevalue = attributevalue.split("_");
				tvattributename.setText(attributename);
				RelativeLayout rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item_attribute);
				// The value shown is the one whose id is chosen, the first one by default.
				which_attributename.setText(split_attributevalue[Arrays.asList(split_attributevids).indexOf(attributesmap.get(attributenameid))]);
				rl_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Builder builder1 = new AlertDialog.Builder(ServiceDetialActivity.this);
						builder1.setItems(split_attributevalue, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								which_attributename.setText(split_attributevalue[which]);
								// The id map is updated before the cart lookup so that
								// getAttributeGroup already describes the new choice; the quantity
								// then comes from the cart row for that choice, or 1 if it has
								// none.
								attributesmap.put(attributenameid, split_attributevids[which]);
								String reallyNum = cartDao.getDgNum(goodid, type, getAttributeGroup());
								int currentcounts = Integer.parseInt(reallyNum);
								if (currentcounts <= 0) {
									currentcounts = 1;
								}
								pop_count.setText(currentcounts + "");
								counts = currentcounts;
								attributeNamemap.put(attributename, split_attributevalue[which]);
								String attributeGroup = getAttributeGroup();
								// A new price request goes out for every choice; mallprice is
								// overwritten when its response arrives.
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
	 * Queries the unit price for one attribute combination string, such as "5:11;7:21;". A state
	 * other than "1" leaves mallprice and pop_price unchanged.
	 */
	private void GetDGGoodPrice(String attributeGroup) {
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("attributecodearr", attributeGroup);
		dgparams.addQueryStringParameter("goodid", goodid);
		httpUtils.send(HttpMethod.GET, NetContant.GETDGGOODPRICE, dgparams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if ("1".equals(state)) {
					String data = obj.getString("result");
					GetDgGoodPrice parse = JsonUtils.parse(data, GetDgGoodPrice.class);
					DgGoodPrice price = parse.getLists();
					if (price != null) {
						mallprice = price.getMallprice();
						pop_price.setText(mallprice + "");
					} else {
						// With no price for this combination, pricerange is parsed as a number.
						// Non-numeric text shows a toast and closes the popup, so nothing is
						// bought at the previous price.
						try {
							mallprice = Double.parseDouble(goods.getPricerange());
						} catch (Exception e) {
							Utils.showToast(ServiceDetialActivity.this, "数据异常");
							popupWindow.dismiss();
						}
						pop_price.setText(mallprice + "");
					}
				}
			}

			// Without a price for the choice, nothing may be bought at the previous one.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.showToast(ServiceDetialActivity.this, "网络异常");
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Loads the comments for this goods, then writes their count as "(n)" and shows the first
	 * comment in the summary block. The list is kept in messagelists for the assess tab.
	 */
	private void initMessageList(final TextView dgmarketdetial_assess_allcounts, final TextView messesser_one,
			final TextView messagetime_one, final TextView messagecontent_one, final LinearLayout ll_messager_one) {
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("Shopid", shopId);
		dgparams.addQueryStringParameter("Goodsid", goodid);
		dgparams.addQueryStringParameter("Goodstype", "2");
		httpUtils.send(HttpMethod.GET, NetContant.MESSAGELIST, dgparams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if ("1".equals(state)) {
					String data = obj.getString("result");
					MessageList parse = JsonUtils.parse(data, MessageList.class);
					messagelists = parse.getLists();
					// An empty list shows "(0)" and leaves the single-comment block hidden.
					dgmarketdetial_assess_allcounts.setText("(" + messagelists.size() + ")");
					if (messagelists.size() > 0) {
						ll_messager_one.setVisibility(View.VISIBLE);
						Message message = messagelists.get(0);
						messesser_one.setText(message.getUsername());
						messagetime_one.setText(message.getCreatedate());
						messagecontent_one.setText(message.getContent());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.e("tag", "代购详情的评论列表" + arg0);
				Utils.showToast(ServiceDetialActivity.this, "" + arg0);
			}
		});
	}

	/**
	 * Fetches the goods detail behind a progress dialog and sets the fields that the popup and the
	 * cart calls rely on. The dialog is cancelled on success, on a non-"1" state and on failure.
	 */
	private void initproductdetial(final ViewPager viewpager, final TextView dgmarketdetial_productname,
			final TextView dgmarketdetial_pricerange) {
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);
		RequestParams dgparams = new RequestParams();
		dgparams.addQueryStringParameter("shopid", shopId);
		dgparams.addQueryStringParameter("goodid", goodid);
		httpUtils.send(HttpMethod.GET, NetContant.GETDGGOOD, dgparams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if ("1".equals(state)) {
					String data = obj.getString("result");
					OneGoodInfo oneGoodInfo = JsonUtils.parse(data, OneGoodInfo.class);
					goods = oneGoodInfo.getLists();
					good = goods.getGood();
					goodfcategoryid = good.getFcategoryid() + "";
					attributelist = goods.getAttributelist();
					picslist = goods.getPics();
					// The default choice maps are built from attributelist right after it is set,
					// and before the spec popup can open, since goods is assigned only in this
					// callback.
					initproductImg(picslist, viewpager);
					storedefaultattributegroup();
					storedefaultattributeName();
					DialogUtils.cancelDialog(dialog);
					String goodsname = good.getGoodsname();
					String pricerange = goods.getPricerange();
					dgmarketdetial_productname.setText(goodsname);
					dgmarketdetial_pricerange.setText(pricerange);

				} else {
					DialogUtils.cancelDialog(dialog);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtils.cancelDialog(dialog);
				LogUtil.e("tag", arg0 + "initproductdetial()+ 代购超市");
			}
		});
	}

	/**
	 * Loads the HTML detail page for this goods into the WebView; it runs each time the detail tab
	 * is checked, so each check reloads the page.
	 */
	private void initWebView(WebView wv) {
		String url = NetContant.GOODSCONTENT + "&goodsid=" + goodid;
		WebSettings settings = wv.getSettings();
		// 给图片适配,限制图片大小SINGLE_COLUMN.
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		// 加载要显示的数据
		wv.loadUrl(url);
		// 将所有的跳转请求拦截下来，不跳到系统浏览器中。
		wv.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL into the same view keeps link navigation inside
			// this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * Builds one slide per picture, each with an "index/total" label, for example "1/3", "2/3" and
	 * "3/3" for three pictures. An empty list leaves the pager without an adapter.
	 */
	private void initproductImg(List<Pics> picslist, final ViewPager viewpager) {
		if (picslist.size() == 0 || picslist == null)
			return;
		LayoutInflater inflater = LayoutInflater.from(this);
		if (inflater == null || viewpager == null)
			return;
		List<View> listView = new ArrayList<View>();
		for (int i = 0; i < picslist.size(); i++) {
			View view = inflater.inflate(R.layout.layout_slideshow, null);
			ImageView iv_autoPager = (ImageView) view.findViewById(R.id.iv_autoPager);
			TextView tv_detial_count = (TextView) view.findViewById(R.id.tv_detial_count);
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(iv_autoPager, picslist.get(i).getBigpic());
			tv_detial_count.setVisibility(View.VISIBLE);
			final String count = (i + 1) + "/" + picslist.size();
			tv_detial_count.setText(count);
			listView.add(view);
		}
		if (listView.size() == 0 || listView == null)
			return;
		MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(listView, this);
		viewpager.setAdapter(myViewPagerAdapter);
	}

	/**
	 * Two fixed pages: page 0 is the summary with images, price range, spec row and first comment,
	 * and page 1 holds the tabs for the detail web page and the comment list.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private RadioGroup rg_dgmarketdetial;

		// 返回具体加载到容器中的View对象
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			if (position == 0) {
				view = inflater.inflate(R.layout.item_dgdetial_one, null);
				final ViewPager viewpager = (ViewPager) view.findViewById(R.id.vp_dgdetial);
				final TextView dgmarketdetial_productname = (TextView) view
						.findViewById(R.id.tv_dgmarketdetial_productname);
				final TextView dgmarketdetial_assess_allcounts = (TextView) view
						.findViewById(R.id.tv_dgmarketdetial_assess_allcounts);
				final TextView dgmarketdetial_pricerange = (TextView) view
						.findViewById(R.id.tv_dgmarketdetial_pricerange);
				final TextView messesser_one = (TextView) view.findViewById(R.id.tv_messesser_one);
				final TextView messagetime_one = (TextView) view.findViewById(R.id.tv_messagetime_one);
				final TextView messagecontent_one = (TextView) view.findViewById(R.id.tv_messagecontent_one);
				haveselected = (TextView) view.findViewById(R.id.tv_haveselected);
				final TextView tv_readmore = (TextView) view.findViewById(R.id.tv_readmore);
				rl_guige = (RelativeLayout) view.findViewById(R.id.rl_guige);
				rl_guige.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Until the detail has arrived there is nothing to choose.
						if (goods == null) {
							return;
						}
						rl_guige.setEnabled(false);
						showChooseattribute(v, 0, "");
					}
				});
				// The detail and comment requests start only when page 0 is built, so the fields
				// they fill stay null until then.
				initproductdetial(viewpager, dgmarketdetial_productname, dgmarketdetial_pricerange);
				final LinearLayout ll_messager_one = (LinearLayout) view.findViewById(R.id.ll_messager_one);
				initMessageList(dgmarketdetial_assess_allcounts, messesser_one, messagetime_one, messagecontent_one,
						ll_messager_one);
				tv_readmore.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reaching page 1 from here uses rg_dgmarketdetial, which is assigned only
						// when page 1 is built.
						dgdetial_viewpager.setCurrentItem(1);
						((RadioButton) (rg_dgmarketdetial.getChildAt(1))).setChecked(true);
					}
				});

			} else if (position == 1) {
				view = inflater.inflate(R.layout.item_dgdetial_two, null);
				final WebView wb = (WebView) view.findViewById(R.id.wv_dgmarketdetial_producydetial);
				rg_dgmarketdetial = (RadioGroup) view.findViewById(R.id.rg_dgmarketdetial);
				RadioButton button = (RadioButton) view.findViewById(R.id.rb_dgmarketdetial_detial);
				RadioButton button1 = (RadioButton) view.findViewById(R.id.rb_dgmarketdetial_assess);
				final ListView lv_productassess = (ListView) view.findViewById(R.id.lv_productassess);
				rg_dgmarketdetial.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_dgmarketdetial_detial:
							initWebView(wb);
							wb.setVisibility(View.VISIBLE);
							lv_productassess.setVisibility(View.GONE);
							break;
						case R.id.rb_dgmarketdetial_assess:
							// With messagelists still null, checking this tab leaves the web view
							// showing.
							if (messagelists != null) {
								lv_productassess
										.setAdapter(new MessageContentsAdapter(ServiceDetialActivity.this, messagelists));
								lv_productassess.setVisibility(View.VISIBLE);
								wb.setVisibility(View.GONE);
							}

							break;
						default:
							break;
						}

					}
				});
				((RadioButton) (rg_dgmarketdetial.getChildAt(0))).setChecked(true);
			}

			container.addView(view);
			return view;
		}

		// 移除容器中的view
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 返回加载到容器中的View对象个数
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void initTitle() {
		tv_title_center.setText("服务详情");
		tv_title_right.setVisibility(View.GONE);
		// Back goes to OftenBuyActivity or SpecialPriceActivity when the matching flag is set,
		// clearing that flag, and otherwise only finishes.
		rl_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isoftenbuy = SPUtil.getBoolean(ServiceDetialActivity.this, "isOftenBuy");
				boolean isspecial = SPUtil.getBoolean(ServiceDetialActivity.this, "isSpecial");
				if (isoftenbuy) {
					Utils.startActivity(ServiceDetialActivity.this, OftenBuyActivity.class);
					SPUtil.put(ServiceDetialActivity.this, "isOftenBuy", false);
					finish();
				} else if (isspecial) {
					Utils.startActivity(ServiceDetialActivity.this, SpecialPriceActivity.class);
					SPUtil.put(ServiceDetialActivity.this, "isSpecial", false);
					finish();
				} else {
					finish();
				}
			}
		});

	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The same routing as the title back button, but only for the first key event of a press;
		// the event is consumed, and the screen finishes on every path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean isoftenbuy = SPUtil.getBoolean(ServiceDetialActivity.this, "isOftenBuy");
			boolean isspecial = SPUtil.getBoolean(ServiceDetialActivity.this, "isSpecial");
			if (isoftenbuy) {
				Utils.startActivity(ServiceDetialActivity.this, OftenBuyActivity.class);
				SPUtil.put(this, "isOftenBuy", false);
				finish();
			} else if (isspecial) {
				Utils.startActivity(ServiceDetialActivity.this, SpecialPriceActivity.class);
				SPUtil.put(this, "isSpecial", false);
				finish();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the bottom bar, the popup buttons and the quantity controls. Each purchase or cart
	 * path requires isLogin and refuses when counts exceeds stock.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Buy now opens the popup in confirm mode with buyOrCart 0; the button stays disabled
		// until the popup is dismissed.
		case R.id.tv_dgmarketdetial_tobuy:
			if (!isLogin) {
				toLogin();
			} else if (goods != null) {
				rl_guige.setEnabled(false);
				buyOrCart = 0;
				dgmarketdetial_tobuy.setEnabled(false);
				showChooseattribute(v, 1, "nowbuy");// 点击弹出底部弹出框界面
			}
			break;
		// Same as buy now but with buyOrCart 1; the button is hidden in initView, so this path
		// runs only if it is made visible again.
		case R.id.tv_dgmarketdetial_tocart:
			if (!isLogin) {
				toLogin();
			} else if (goods != null) {
				rl_guige.setEnabled(false);
				buyOrCart = 1;
				dgmarketdetial_tocart.setEnabled(false);
				showChooseattribute(v, 1, "");// 点击弹出底部弹出框界面
			}
			break;
		case R.id.pop_close:
			if (popupWindow != null) {
				// Closing through this button resets the chosen value ids and names to each
				// attribute's first value.
				storedefaultattributegroup();
				storedefaultattributeName();
				popupWindow.dismiss();
			}
			break;
		case R.id.iv_pop_cut:
			counts--;
			if (counts <= 0) {
				counts = 1;
			}
			pop_count.setText(counts + "");
			break;
		case R.id.iv_pop_add:
			if (!isLogin) {
				toLogin();
			} else {
				// Increment stops once counts equals the stock, for example at 5 when the stock is
				// 5.
				if (counts == goods.getStock()) {
					Utils.showToast(ServiceDetialActivity.this, "没 库存 啦-的");
					return;
				}
				counts++;
				pop_count.setText(counts + "");
			}
			break;
		case R.id.tv_pop_true:
			if (!isLogin) {
				toLogin();
			} else {
				if (stock < counts) {
					Utils.showToast(ServiceDetialActivity.this, "库存不够喔~");
					return;
				}
				if (buyOrCart == 0) {// 点击立刻购买进入此界面
					if (isaddIDCard()) {
						poptruetoBuyNow();
						SPUtil.put(this, "towritingorderisdg", type);
						// The total is rounded to two decimals before it is stored as text, for
						// example 3.333 x 3 = 9.999, times 100 is 999.9, rint gives 1000.0, and
						// divided by 100 the stored text is "10.0".
						SPUtil.put(this, "allprice", (Math.rint((mallprice * counts) * 100) / 100) + "");
						SPUtil.put(this, "buynow", true);
						Utils.startActivity(this, WritingOrderActivity.class);
					}
				} else {// 进入购物车
					// The cart path resets the pager to the summary page and closes the popup,
					// which re-enables the bottom buttons through the dismiss listener.
					poptruetoCart();
					dgdetial_viewpager.setCurrentItem(0);
					popupWindow.dismiss();
					rl_guige.setEnabled(true);
					Utils.showToast(ServiceDetialActivity.this, "加入购物车成功");
				}
			}
			break;
		// 弹出层的立刻购买
		case R.id.tv_pop_tobuy:
			if (!isLogin) {
				toLogin();
			} else {
				if (stock < counts) {
					Utils.showToast(ServiceDetialActivity.this, "库存不够喔~");
					return;
				}
				if (isaddIDCard()) {
					rl_guige.setEnabled(false);
					poptruetoBuyNow();
					SPUtil.put(this, "towritingorderisdg", type);
					SPUtil.put(this, "allprice", (Math.rint((mallprice * counts) * 100) / 100) + "");
					SPUtil.put(this, "buynow", true);
					Utils.startActivity(this, WritingOrderActivity.class);
				}

			}
			break;
		// 弹出层的加入购物车
		case R.id.tv_pop_tocart:
			if (!isLogin) {
				toLogin();
			} else {
				if (stock < counts) {
					Utils.showToast(ServiceDetialActivity.this, "库存不够喔~");
					return;
				}
				poptruetoCart();
				dgdetial_viewpager.setCurrentItem(0);
				popupWindow.dismiss();
				Utils.showToast(ServiceDetialActivity.this, "加入购物车成功");
			}
			break;
		default:
			break;
		}

	}

	private boolean isaddIDCard() {
		ConstantAll.isAddIdmessage(this);
		boolean isaddIdmessage = true;
		if (!isaddIdmessage) {
			SPUtil.put(this, "toaddIdcart", 2);
			Utils.startActivity(ServiceDetialActivity.this, AccountAcitvity.class);
			return false;
		}
		return true;
	}

	/**
	 * Writes counts for the current choice into the cart. It adds a row when the stored quantity
	 * is zero or less, otherwise it updates the existing row, and then shows the choice or the
	 * quantity in haveselected.
	 */
	private void poptruetoCart() {
		// 弹出提示框终点按钮后，向数据库添加数据
		String result = getAttributeGroup();
		String reallyNum = cartDao.getDgNum(goodid, type, result);
		int reallycounts = Integer.parseInt(reallyNum);
		if (reallycounts <= 0) {
			cartDao.addToCart(goodid, counts + "", goodfcategoryid, result, getAttributeNameGroup(), type);
		} else {
			cartDao.updateDgItem(goodid, result, counts + "", type);
		}
		String attributeNameGroup = getAttributeNameGroup();
		if ("".equals(attributeNameGroup)) {
			haveselected.setText("已选择数量:" + counts);
		} else {
			haveselected.setText("已选择规格:" + attributeNameGroup);
		}
	}

	/**
	 * Same as poptruetoCart but on the now-buy rows tagged NOWBUY. Clearing the two return flags
	 * first makes later back presses here only finish.
	 */
	private void poptruetoBuyNow() {
		SPUtil.put(this, "isOftenBuy", false);
		SPUtil.put(this, "isSpecial", false);
		ConstantAll.isAddIdmessage(this);
		String result = getAttributeGroup();
		String reallyNum = cartDao.getNowBuyDgNum(goodid, type, result, NOWBUY);
		int reallycounts = Integer.parseInt(reallyNum);
		if (reallycounts <= 0) {
			cartDao.addNowBuyToCart(goodid, counts + "", goodfcategoryid, result, getAttributeNameGroup(), type,
					NOWBUY);
		} else {
			cartDao.updateNowBuyDgItem(goodid, result, counts + "", type, NOWBUY);
		}
		String attributeNameGroup = getAttributeNameGroup();
		if ("".equals(attributeNameGroup)) {
			haveselected.setText("");
		} else {
			haveselected.setText("已选择:" + attributeNameGroup);
		}
	}

	/**
	 * 存入默认id值
	 */
	public void storedefaultattributegroup() {
		// Takes the first value id of each attribute as the default, for example id 5 with ids
		// "11_12" and id 7 with "21" gives {5:"11", 7:"21"}. A repeated attribute name id keeps
		// the last one.
		attributesmap = new LinkedHashMap<Integer, String>();
		for (int i = 0; i < attributelist.size(); i++) {
			String attributevalueidsall = attributelist.get(i).getAttributevalueids();
			int attributenameidall = attributelist.get(i).getAttributenameid();
			final String[] split_attributevalueidsall = attributevalueidsall.split("_");
			attributesmap.put(attributenameidall, split_attributevalueidsall[0]);
		}
	}

	/**
	 * 存入默认属性名与属性值
	 */
	public void storedefaultattributeName() {
		// Keys are the part of each name before the first "_" and values the first display value;
		// a repeated key keeps the last one.
		attributeNamemap = new LinkedHashMap<String, String>();
		for (int i = 0; i < attributelist.size(); i++) {
			String attributename = attributelist.get(i).getAttributename().split("_")[0];
			String attributevalue = attributelist.get(i).getAttributevalue().split("_")[0];
			attributeNamemap.put(attributename, attributevalue);
		}
	}

	/*
	 * 将attributeNamemap中的数据转化为String
	 */
	public String getAttributeNameGroup() {
		String result = "";
		Set<Entry<String, String>> entrySet = attributeNamemap.entrySet();
		Iterator<Entry<String, String>> iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> element = iter.next();
			String strVal = element.getValue();
			result = result + strVal + "_";// 并把Map结果放到字符串中
		}
		String resultall;
		if (!"".equals(result)) {
			resultall = result.substring(0, result.length() - 1);
		} else {
			resultall = "";
		}
		return resultall;
	}

	/*
	 * 将Attributemap中的数据转化为String
	 */
	public String getAttributeGroup() {
		String result = "";
		Set<Entry<Integer, String>> entrySet = attributesmap.entrySet();
		Iterator<Entry<Integer, String>> iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, String> element = iter.next();
			int strKey = element.getKey();
			String strVal = element.getValue();
			result = result + strKey + ":" + strVal + ";";// 并把Map结果放到字符串中
		}

		return result;

	}

	/**
	 * Finishing after opening the login screen means this detail screen is not left behind it.
	 */
	public void toLogin() {
		Utils.startActivity(ServiceDetialActivity.this, LoginActivity.class);
		finish();
	}

}
