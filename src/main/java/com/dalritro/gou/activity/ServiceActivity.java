/*
 * Shows a two-level service catalogue with a goods grid that loads page by page. The left list of
 * top categories is fetched with parent code 4, and its first item is chosen by default. Choosing
 * a left item loads that category's subcategory strip and page 1 of its goods; a strip item or the
 * "all" label reloads page 1 for its code. The shared fields pageindex, isAllProduct, leftCodeId
 * and detialCodeId let a scroll to the bottom ask for the next page of the current selection. The
 * loading dialogs are kept in fields so whichever callback finishes last can close them.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.DgMarketGvAdapter;
import com.dalritro.gou.adapter.GetCateGoryAdapter;
import com.dalritro.gou.bean.GetCateGoryNames;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.HorizontalListView;
import com.dalritro.gou.widgets.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

	@ViewInject(R.id.lv_dgmarket_left)	
	ListView dgmarket_left_lv;
	
	@ViewInject(R.id.lv_dgmarket_horizon)
	HorizontalListView dgmarket_horizon_hlv;
	
	@ViewInject(R.id.gv_dgmarket)
	MyGridView dgmarket_gv;
	
	
	@ViewInject(R.id.tv_item_category)
	TextView seritem_category;
	
	@ViewInject(R.id.dg_scrollView)
	ScrollView scrollView;
	@ViewInject(R.id.dg_ll)
	LinearLayout ll;
	
	/**
	 * Names and codes are kept in parallel lists at the same index, so a list position maps
	 * straight to its code.
	 */
	private List<String> leftcateGoryList;
	private List<Integer> leftCodeIdList;
	private GetCateGoryAdapter leftAdapter;
	private HttpUtils httpUtils;
	private String shopId;
	private List<String> hCateGoryList;
	/**
	 * Subcategory code last chosen; paging uses it while isAllProduct is false.
	 */
	private int detialCodeId;
	private DgMarketGvAdapter allAdapter;
	private GetCateGoryAdapter rightadapter;
	private List<Integer> detialCodeIdList;
	private int leftCodeId;
	/**
	 * True while goods are listed by the top-level code, false after a subcategory is picked.
	 */
	private boolean isAllProduct;
	/**
	 * Number of the last page requested; 0 means none yet, so the next request asks for page 1.
	 */
	private int pageindex = 0;
	private AlertDialog dialog;
	private AlertDialog dialogloadingmore;
	/**
	 * Item count of the last page received; zero stops further loads on scroll.
	 */
	private int itemsize;
	private AlertDialog dialogItem;
	/**
	 * Top-level code used by the "all" label; it stays 0 until a left item has been clicked.
	 */
	private int allGoodsCodeId;

	
	
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dgmarket);
		ViewUtils.inject(this);
		// The shop id is sent with every request on this screen.
		shopId = ConstantAll.getShopId(getApplication());
		
		httpUtils = new HttpUtils();
		seritem_category.setText("全部服务");
		
		// The request is asynchronous, so the listeners set below are in place before its reply
		// fires the default first click.
		initLeftCategoryName();
		
		seritem_category.setOnClickListener(this);
		
		dgmarket_left_lv.setOnItemClickListener(this);
		dgmarket_horizon_hlv.setOnItemClickListener(this);
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY;

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					lastY = scrollView.getScrollY();

					// The bottom is reached when the scroll offset equals content height minus
					// viewport height, e.g. 1500 - 800 = 700. Only exact equality counts.
					if (lastY == (ll.getHeight() - scrollView.getHeight())) {
						dialogloadingmore = new AlertDialog.Builder(
								ServiceActivity.this).create();
						// Any non-empty last page allows another request, even one shorter than
						// the page size of 15.
						if (itemsize > 0) {
							if (isAllProduct) {
								initRightCategoryDetial("scategoryid",leftCodeId);
							} else {
								initRightCategoryDetial("tcategoryid",detialCodeId);
							}
							// 有更多
							DialogUtils.showDialog(ServiceActivity.this,
									dialogloadingmore);
						} else {
							Utils.showToast(ServiceActivity.this,
									"没有更多商品了");
						}

					}

				}
				// Returning false lets the ScrollView still handle the touch itself.
				return false;
			}
		});
		
	}


	@Override
	public void initTitle() {
		tv_title_center.setText("服务");
		tv_title_right.setText("搜索");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.startActivity(ServiceActivity.this, SearchProdActivity.class);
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
	 * categoryKey is the parameter name: "scategoryid" with a top-level code, "tcategoryid" with a
	 * subcategory code. pageindex is incremented before sending, so callers reset it to 0 to get
	 * page 1.
	 */
	private void initRightCategoryDetial(final String categoryKey, int codeId) {
		// Only the top-level path colours the label here; the subcategory path sets it black in
		// onItemClick.
		if("scategoryid".equals(categoryKey)){
			seritem_category.setTextColor(getResources().getColor(R.color.base_title));
		}
		pageindex ++;
		// Example: a tap resets pageindex to 0 and sends page 1. A reply still pending for page 3
		// then compares 3 with 1 and is dropped.
		final int page = pageindex;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		params.addQueryStringParameter(categoryKey, codeId+"");
		
		params.addQueryStringParameter("pageindex", pageindex+"");
		params.addQueryStringParameter("pagesize", "15");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOODSLIST, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A reply for a page that a later tap has started afresh is left out.
				if(page != pageindex){
					return;
				}
				String json = arg0.result;
				JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				// State "1" marks success; any other state takes the page back and closes the
				// dialogs.
				if("1".equals(state)){
					String data = obj.getString("result");
					GetGoodslist parse = JsonUtils.parse(data, GetGoodslist.class);
					List<GetGoodslist.Goods> lists = parse.getLists();
					itemsize = lists.size();
					DialogUtils.cancelDialog(dialog);
					DialogUtils.cancelDialog(dialogItem);
					// Page 1 replaces the grid's adapter, so earlier goods disappear; later pages
					// go to the existing adapter through setData.
					if(pageindex<=1){
						allAdapter = new DgMarketGvAdapter(ServiceActivity.this, lists);
						dgmarket_gv.setAdapter(allAdapter);
						
					}else{
						allAdapter.setData(lists);
					}
					
					DialogUtils.cancelDialog(dialogloadingmore);
					
					// grid控件选择事件
					dgmarket_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
							GetGoodslist.Goods goods = allAdapter.getItem(position);
							Intent intent = new Intent(ServiceActivity.this, ServiceDetialActivity.class);
							intent.putExtra("goods", goods);
							startActivity(intent);
						}
					});
				}else{
					pageindex--;
					DialogUtils.cancelDialog(dialogloadingmore);
					DialogUtils.cancelDialog(dialogItem);
					DialogUtils.cancelDialog(dialog);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The page was not received, so the next load asks for it again.
				if(page == pageindex){
					pageindex--;
				}
				DialogUtils.cancelDialog(dialogloadingmore);
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogItem);
				Utils.showToast(ServiceActivity.this,"网络异常");
			}
		});
	}

	private void initLeftCategoryName() {
		// This dialog closes after the default first click's requests finish, or here on an empty
		// list, a bad state or a failure.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this,dialog);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		params.addQueryStringParameter("parentcode", "4");
		
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if("1".equals(state)){
					leftcateGoryList = new ArrayList<String>();
					leftCodeIdList = new ArrayList<Integer>();
					String data = obj.getString("result");
					GetCateGoryNames parse = JsonUtils.parse(data, GetCateGoryNames.class);
					List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
					if(lists.size()>0){
						for (int i = 0; i < lists.size(); i++) {
							String leftCateGoryname = lists.get(i).getCategoryname();
							int codeid = lists.get(i).getCodeid();
							leftCodeIdList.add(codeid);
							
							leftcateGoryList.add(leftCateGoryname);
						}
						// performItemClick with a null view runs onItemClick for position 0, which
						// starts the subcategory and goods requests.
						leftAdapter = new GetCateGoryAdapter(ServiceActivity.this, leftcateGoryList,0);
						dgmarket_left_lv.setAdapter(leftAdapter);
						// 这句话是默认第一项
						dgmarket_left_lv.performItemClick(null, 0, 0);
					}else{
						// With no categories the "all" label is hidden, since it has no code to
						// load.
						seritem_category.setVisibility(View.GONE);
						DialogUtils.cancelDialog(dialog);
					}
				}else{
					DialogUtils.cancelDialog(dialog);
					seritem_category.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtils.cancelDialog(dialog);
				seritem_category.setVisibility(View.GONE);
				LogUtil.e("tag", "代购LeftCategoryNameCallBack异常");
			}
		});
	}
	
	private void initRightCategoryName() {
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		// This reads leftCodeId, so onItemClick must set it before calling this.
		params.addQueryStringParameter("Parentcode", leftCodeId+"");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if("1".equals(state)){
					hCateGoryList = new ArrayList<String>();
					detialCodeIdList = new ArrayList<Integer>();
					
					String data = obj.getString("result");
					GetCateGoryNames parse = JsonUtils.parse(data, GetCateGoryNames.class);
					List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
					if(lists.size()>0){
						for (int i = 0; i < lists.size(); i++) {
							String rightCateGoryname = lists.get(i).getCategoryname();
							int codeid = lists.get(i).getCodeid();
							detialCodeIdList.add(codeid);
							hCateGoryList.add(rightCateGoryname);
						}
						DialogUtils.cancelDialog(dialogItem);
						DialogUtils.cancelDialog(dialog);
						rightadapter = new GetCateGoryAdapter(ServiceActivity.this, hCateGoryList,1);
						
						dgmarket_horizon_hlv.setAdapter(rightadapter);
					}else{
						// An empty list still gets a new adapter, which clears the previous
						// category's subcategories from the strip.
						dgmarket_horizon_hlv.setAdapter(new GetCateGoryAdapter(ServiceActivity.this, hCateGoryList,1));
						DialogUtils.cancelDialog(dialogItem);
						DialogUtils.cancelDialog(dialog);
						
					}
				}else{
					DialogUtils.cancelDialog(dialogItem);
					DialogUtils.cancelDialog(dialog);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.showToast(ServiceActivity.this, "网络异常");
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogItem);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_item_category:
			// Resetting to 0 makes the request below ask for page 1.
			pageindex=0;
			isAllProduct = true;
			// There is no subcategory list to clear until a top category has returned some.
			if(rightadapter != null){
				rightadapter.setSeclection(-1);
				// 刷新右侧适配器
				rightadapter.notifyDataSetChanged();
			}
			// The goods load by the code remembered from the last left click, not by a
			// subcategory.
			initRightCategoryDetial("scategoryid",allGoodsCodeId);
			
			break;

		default:
			break;
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A new dialog is made on each click, replacing the field's earlier dialog, and both
		// requests started below close it.
		dialogItem = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialogItem);
		pageindex = 0;
		if(R.id.lv_dgmarket_left ==parent.getId()){
			//左侧的选择事件
			leftAdapter.setSeclection(position);
			
			// 刷新左侧适配器
			leftAdapter.notifyDataSetChanged();
			
			isAllProduct = true;
			// The code comes from the list filled at the same index as the names shown.
			leftCodeId = leftCodeIdList.get(position);
			// The subcategory and goods requests run in parallel and may finish in either order.
			initRightCategoryName();
			initRightCategoryDetial("scategoryid",leftCodeId);
			// The code is remembered for the "all" label, since leftCodeId and this value are set
			// together only here.
			allGoodsCodeId = leftCodeId;
		}else{
			isAllProduct = false;
			seritem_category.setTextColor(getResources().getColor(R.color.black));
			// The strip can only be clicked once initRightCategoryName has given it an adapter, so
			// rightadapter is set by then.
			rightadapter.setSeclection(position);
			// 刷新右侧适配器
			rightadapter.notifyDataSetChanged();
			
			detialCodeId = detialCodeIdList.get(position);
			initRightCategoryDetial("tcategoryid",detialCodeId);
		}
	}

}
