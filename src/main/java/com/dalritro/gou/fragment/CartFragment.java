/*
 * Shows the locally stored shopping cart in two tabs selected by isdg (0 and 1), each with its own
 * ListView. For the current tab it reads product ids, counts and attribute groups from CartDao,
 * sends them in one GET to CARTPRODUCTLIST, and fills a CartInfoAdapter from the reply. The grand
 * total is summed on a worker thread and posted to handler, which splits it into integer and
 * fraction views. onViewCreated must inject the views and obtain cartDao before onStart calls
 * showCart. Loading dialogs dialogstart and dialog are dismissed on the empty, response and
 * failure paths.
 */
package com.dalritro.gou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.activity.AccountAcitvity;
import com.dalritro.gou.activity.DgMarketActivity;
import com.dalritro.gou.activity.DgMarketDetialActivity;
import com.dalritro.gou.activity.ImportsMarketDetialActivity;
import com.dalritro.gou.activity.WritingOrderActivity;
import com.dalritro.gou.adapter.CartInfoAdapter;
import com.dalritro.gou.bean.GetGoodslist;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 此为底部栏Cart
 */
public class CartFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.tv_cart_head)
	TextView cart_head;
	@ViewInject(R.id.lv_cart)
	ListView cart_lv;
	@ViewInject(R.id.rg_cart)
	RadioGroup rg_cart;
	@ViewInject(R.id.lv_cart1)
	ListView cart_lv1;
	@ViewInject(R.id.rb_cart_market)
	RadioButton rb_cart_market;
	@ViewInject(R.id.rb_cart_dg)
	RadioButton rb_cart_dg;
	@ViewInject(R.id.rl_cart_bottom)
	RelativeLayout cart_bottom;
	@ViewInject(R.id.tv_cart_allPrice)
	TextView allPrice;
	@ViewInject(R.id.iv_empty_cart)
	ImageView empty_cart;
	@ViewInject(R.id.tv_cart_goShopping)
	TextView cart_goShopping;//去购物
	@ViewInject(R.id.tv_cart_toBalance)
	TextView cart_toBalance;//结算
	@ViewInject(R.id.tv_pointNumber)
	TextView  tv_pointNumber;//总价的小数部分

	private TextView cart_red;
	private String shopId;
	private CartDao cartDao;
	private int cartNum;
	private List<LocalCartInfo> cartInfo;
	private String pidString;
	/**
	 * Holds the counts in the same order as cartInfo. The total pairs them by index with the goods
	 * the server returns.
	 */
	private List<Integer> pidCount;
	private AlertDialog dialog;
	private String attributeGroup;
	private String uid;
	private String userinfo;
	private AlertDialog dialogstart;
	private CartInfoAdapter cartadapter;
	private GetGoodslist.Goods goodInfo;
	private final static int SUMSUCCESS = 0;
   /**
    * Created while the fragment is built on the main thread, so handleMessage runs there and may
    * touch views.
    */
   private Handler handler = new Handler(){
	public void handleMessage(android.os.Message msg) {
		switch(msg.what){
		case SUMSUCCESS:
			Double sums = (Double) msg.obj;
			// Locale.US keeps '.' as the separator that indexOf looks for. The pattern always
			// gives at least one integer digit and exactly one fraction digit, so 29.7 becomes
			// "29" and ".7", and 0 becomes "0" and ".0".
			DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
			String resultFormat = df.format(sums);
			String mallPricebefore = resultFormat.substring(0,resultFormat.indexOf("."));
			String pointNumber     = resultFormat.substring(resultFormat.indexOf("."),resultFormat.length());
			allPrice.setText(mallPricebefore);
			tv_pointNumber.setText(pointNumber);
			SPUtil.put(CartFragment.this.getActivity(), "allprice", resultFormat+"");
			cart_bottom.setVisibility(View.VISIBLE);
			break;
		
		}
	};
};
  //当前界面所展示的数据来源  0超市， 1德国
  private int isdg = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This replaces BaseFragment.onCreateView without calling it, so no title frame is built
		// and getContentLayoutRes is never inflated.
		return inflater.inflate(R.layout.fragment_cart, null);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		showCart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// MainActivity shows and hides the tabs, so the cart is read again each time it is shown.
		if (!hidden) {
			showCart();
		}
	}

	private void showCart() {
		cartDao.deleteUserNowBuyCartItem();
		dialogstart = new AlertDialog.Builder(getActivity()).create();
		DialogUtils.showDialog(getActivity(),dialogstart);
    	  // whattoCart 1 selects child 1 and 2 selects child 0; any other value selects the child
    	  // whose index equals isdg.
    	  int whattoCart = SPUtil.getInt(getActivity(), "whattoCart");
    	  if(whattoCart ==1){
    		  RadioButton childAt = (RadioButton) rg_cart.getChildAt(1);
    		  // If this changes the checked button, the listener in onViewCreated fires at once,
    		  // sets isdg and loads that tab. The block below then loads the current isdg again.
    		  childAt.setChecked(true);
    	  }else if(whattoCart ==2){
    		  RadioButton childAt = (RadioButton) rg_cart.getChildAt(0);
    		  childAt.setChecked(true);
    	  }else{
    		  RadioButton childAt = (RadioButton) rg_cart.getChildAt(isdg);
    		  childAt.setChecked(true);
    	  }
		if(isdg == 0){
			cart_lv1.setVisibility(View.GONE);
			cart_lv.setVisibility(View.VISIBLE);
			cartNum = cartDao.getCartNum(isdg);
			showCartGoods(cartNum);
		}else if(isdg ==1){
			cart_lv1.setVisibility(View.VISIBLE);
			cart_lv.setVisibility(View.GONE);
			cartNum = cartDao.getCartNum(1);
			showCartGoods(cartNum);
		}
}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills every @ViewInject field from view. Until this runs those fields are null, and
		// onStart's showCart depends on them.
		ViewUtils.inject(this, view);
		RadioGroup rg_main = (RadioGroup) getActivity().findViewById(R.id.main_rg);
		rg_main.setVisibility(View.VISIBLE);
		// The badge belongs to the activity. It is shown here only when the total is above zero
		// and is not hidden otherwise.
		cart_red = (TextView) getActivity().findViewById(R.id.tv_cart_red);
		cart_head.setText("购物车");
		shopId = ConstantAll.getShopId(getActivity());
		cartDao = CartDao.getInstance(getActivity());
		cartDao.deleteUserNowBuyCartItem();
		//把购物车的数量为零的数据项丢掉
		cartDao.deleteCartZeroNumItem();
		
		uid = ConstantAll.getUid(getActivity());
		int cartAllNums = cartDao.getCartAllNums();
		if(cartAllNums>0){
			   cart_red.setVisibility(View.VISIBLE);
			   cart_red.setText(cartAllNums+"");
		}
		
		
		// Each tab switch opens a new loading dialog. showCartGoods or the request
		// callback dismisses it.
		rg_cart.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_cart_market:
					dialog = new AlertDialog.Builder(getActivity()).create();
					DialogUtils.showDialog(getActivity(),dialog);
					isdg = 0;
					cart_lv1.setVisibility(View.GONE);
					cart_lv.setVisibility(View.VISIBLE);
					cartNum = cartDao.getCartNum(isdg);
					showCartGoods(cartNum);
					break;
				case R.id.rb_cart_dg:
					dialog = new AlertDialog.Builder(getActivity()).create();
					DialogUtils.showDialog(getActivity(),dialog);
					isdg = 1;
					cart_lv1.setVisibility(View.VISIBLE);
					cart_lv.setVisibility(View.GONE);
					cartNum = cartDao.getCartNum(1);
					showCartGoods(cartNum);
					break;
				}
			}
		});
	}

	/**
	 * 判断有没有商品
	 * cartNum   商品的数量
	 */
	public void showCartGoods(int cartNum) {
		// An empty cart shows the empty image and makes it clickable; onClick then sends the user
		// shopping for the current tab.
		if(cartNum ==0){//商品数量为零
			cart_lv.setVisibility(View.GONE);
			cart_lv1.setVisibility(View.GONE);
			cart_bottom.setVisibility(View.GONE);
			empty_cart.setVisibility(View.VISIBLE);
			empty_cart.setOnClickListener(this);
		     //如果购物车为空，去掉加载
			DialogUtils.cancelDialog(dialog);
			DialogUtils.cancelDialog(dialogstart);
		}else if(cartNum >0){
			empty_cart.setVisibility(View.GONE);
			cart_goShopping.setOnClickListener(this);
			cart_toBalance.setOnClickListener(this);
			
			// Both branches dismiss the dialogs: initCartListView does it through the request
			// callback, and the else branch does it directly.
			if(initproductId()){
				initCartListView();
			}else{
				//去掉加载
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogstart);
			}
		}	
	}

	
	/**
	 * 查询购物车的商品id,以",分割"
	 */
	private boolean initproductId() {
		// Joins each row's pid and attribute group with commas in cart order, so pids 12 and 15
		// give "12,15". Counts go to pidCount and must parse as integers, or parseInt throws.
		pidCount = new ArrayList<Integer>();
		cartInfo = cartDao.getProductInfo(isdg);
		String pids = "";
		String attributegroups = "";
		if(cartInfo !=null){
			for(int i=0;i<cartInfo.size();i++){
				String pid = cartInfo.get(i).getPid();
				String count = cartInfo.get(i).getCount();
				pidCount.add(Integer.parseInt(count));
				pids += (pid +",");
				String attributegroup  = cartInfo.get(i).getAttributegroup();
				attributegroups += ( attributegroup +",");
			}
			// Drops the trailing comma. This is reached only after showCartGoods has seen a
			// positive count.
			pidString = pids.substring(0, pids.length()-1);
			attributeGroup = attributegroups.substring(0, attributegroups.length()-1);
			return true;
		}
		return true;
	}
    //从网络获取产品数据 
	private void initCartListView() { 
       HttpUtils httpUtil = new HttpUtils();
       RequestParams params = new RequestParams();
       // Both tabs send the same four parameters to the same URL; only their order differs.
       if(isdg ==0){
    	   params.addQueryStringParameter("attributecode", attributeGroup);
    	   params.addQueryStringParameter("goodsids", pidString);
    	   params.addQueryStringParameter("goodstypeid", "2");
    	   params.addQueryStringParameter("shopid", shopId);
		   httpUtil.send(HttpRequest.HttpMethod.GET, NetContant.CARTPRODUCTLIST, params, GetCartListCallBack);
		  
       }else if(isdg ==1){
    	   params.addQueryStringParameter("goodsids", pidString);
    	   params.addQueryStringParameter("attributecode", attributeGroup);
    	   params.addQueryStringParameter("goodstypeid", "2");
    	   params.addQueryStringParameter("shopid", shopId);
    	   httpUtil.send(HttpRequest.HttpMethod.GET, NetContant.CARTPRODUCTLIST, params, GetCartListCallBack);
       }
	}
   
	/**
	 * Goods from the latest successful response, replaced on each load.
	 */
	List<GetGoodslist.Goods> lists = null;
	private RequestCallBack<String> GetCartListCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String json = response.result;
			JSONObject obj = JSON.parseObject(json);
			// A state other than "1" leaves the lists and total as they were and only dismisses
			// the dialogs.
			if(checkJson(obj)){
				String data = obj.getString("result");
				GetGoodslist getGoodslist = JsonUtils.parse(data,GetGoodslist.class);
				lists = getGoodslist.getLists();
				//开始填充ListView
				if(isdg == 0){
					// The adapter gets the price, empty and bottom views, the badge and isdg along
					// with the list.
					cartadapter = new CartInfoAdapter(getActivity(),cart_lv,lists,allPrice,tv_pointNumber,empty_cart,cart_bottom,cart_red,isdg);
					cart_lv.setAdapter(cartadapter);
				}else{
					cartadapter = new CartInfoAdapter(getActivity(),cart_lv1,lists,allPrice,tv_pointNumber,empty_cart,cart_bottom,cart_red,isdg);
					cart_lv1.setAdapter(cartadapter);
				}
				//去掉加载
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogstart);
				
				// The total is computed off the main thread and posted to handler. Each line adds
				// mallprice × count, for example 9.9 × 3 = 29.7. It reads this load's two lists, which a
				// tab switch on the main thread replaces in the fields.
				final List<GetGoodslist.Goods> sumLists = lists;
				// Captures this load's counts as well, since initproductId assigns pidCount a new
				// list on the next load.
				final List<Integer> sumCounts = pidCount;
				new Thread(new Runnable() {
					//定义一个商品购买的数量
					Integer productcount = null;
					@Override
					public void run() {
						Double lineTotal = 0.0;
						Double sum = 0.0;
						for(int i=0;i<sumLists.size();i++){
							GetGoodslist.Goods goods = sumLists.get(i);
							GetGoodslist.Good good = goods.getGood();
							String mallprice = good.getMallprice();
							Double doubleMallprice = Double.parseDouble(mallprice);
							// Relies on sumCounts having an entry for every index in sumLists.
							productcount = sumCounts.get(i);
							lineTotal = doubleMallprice*productcount;
							sum += lineTotal;
						}
						 // The sum travels as msg.obj, which handleMessage casts back to Double.
						 handler.obtainMessage(SUMSUCCESS,sum).sendToTarget();
					}
				}).start();
				
				// Both lists get click listeners on every load. Each listener reads the current
				// cartadapter and stores "tobackcart" before opening a detail screen with the
				// Goods as an extra.
				cart_lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						SPUtil.put(getActivity(), "tobackcart","backCart");
						GetGoodslist.Goods goods = cartadapter
								.getItem(position);
						Intent intent = new Intent(getActivity(),DgMarketDetialActivity.class);
						intent.putExtra("goods", goods);
						startActivity(intent); 
					}
				});
				
				cart_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				      @Override
				      public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							SPUtil.put(getActivity(), "tobackcart","backCart");
				    	  GetGoodslist.Goods goods = cartadapter.getItem(position);
				    	  // Tab 0 opens ImportsMarketDetialActivity, while tab 1 above opens
				    	  // DgMarketDetialActivity.
				    	  Intent intent = new Intent(getActivity(),ImportsMarketDetialActivity.class);
				    	  intent.putExtra("goods", goods);
				    	  startActivity(intent);
				      }
				});
			}else{
				//去掉加载
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogstart);
				return;
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network error shows a toast and dismisses both dialogs, leaving the lists as they
			// were.
			Utils.showToast(getActivity(), "网络异常");
			LogUtil.e("tag", "购物车异常"+error);
			//去掉加载
			DialogUtils.cancelDialog(dialog);
			DialogUtils.cancelDialog(dialogstart);
		}
	};
	
	@Override
	public int getContentLayoutRes() {
		// Never used, because this class's onCreateView does not inflate the base frame.
		return 0;
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_empty_cart:
		case R.id.tv_cart_goShopping:
			// On tab 0, checking the activity's supermarket radio button switches the main tab;
			// tab 1 opens DgMarketActivity.
			if(isdg == 0){
				RadioButton  rb_supermarket     = (RadioButton) getActivity().findViewById(R.id.main_rb_supermarket);
				rb_supermarket.setChecked(true);
			}else{
				Utils.startActivity(getActivity(), DgMarketActivity.class);
			}
			break;
		case R.id.tv_cart_toBalance: 
			//去结算
			SPUtil.put(getActivity(), "writingOrderFragment_remark", "");
			SPUtil.put(getActivity(), "whichvalidcoupon", "");  //清空优惠券ID
			SPUtil.put(getActivity(), "towritingorderisdg", isdg);
			if(isdg == 1){
				boolean isaddIdmessage = ConstantAll.isAddIdmessage(getActivity());
				// On tab 1, checkout first requires ID information. If it is missing,
				// "toaddIdcart" is set to 1 and AccountAcitvity opens instead.
				if(isaddIdmessage ==false){
			    	 SPUtil.put(getActivity(), "toaddIdcart", 1);
			    	 Utils.startActivity(getActivity(), AccountAcitvity.class);
				}else{
			    	 Utils.startActivity(getActivity(), WritingOrderActivity.class);
			    }
			}else{
			   Utils.startActivity(getActivity(), WritingOrderActivity.class);
			}
			break;
		default:
			break;
		}
	}
	
}
