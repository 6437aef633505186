/*
 * Shows a shop's goods by category, with a list of top categories, a horizontal strip of
 * subcategories and a paged grid of goods. Once the top categories load, the first one is selected
 * by a simulated tap. That tap fetches its subcategories and its first page of goods. Taps on a
 * subcategory or on the all-goods label start a fresh listing from page 1, and a touch release at
 * the bottom of the scroll view asks for the next page with the same category key. A request
 * counter, pageindex, is shared by all of these paths, and replies for a page other than the
 * latest one requested are ignored.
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

public class DgMarketActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.dg_scrollView)
	ScrollView scrollView;
	@ViewInject(R.id.lv_dgmarket_left)
	ListView dgmarket_left_lv;
	@ViewInject(R.id.tv_item_category)
	TextView dgitem_category;
	@ViewInject(R.id.lv_dgmarket_horizon)
	HorizontalListView dgmarket_horizon_hlv;
	@ViewInject(R.id.gv_dgmarket)
	MyGridView dgmarket_gv;
	@ViewInject(R.id.dg_ll)
	LinearLayout ll;
	/**
	 * Loading dialog shown while the top categories load; it stays up until the goods or
	 * subcategories for the first selection arrive.
	 */
	private AlertDialog dialog;
	/**
	 * Loading dialog created on each category tap and cancelled by whichever goods or subcategory
	 * reply ends first.
	 */
	private AlertDialog dialogItem;
	private GetCateGoryAdapter leftadapter;
	private GetCateGoryAdapter rightadapter;
	private HttpUtils httpUtils;
	private String shopId;
	/**
	 * Code of the top category the all-goods label reloads; copied from leftCodeId on each
	 * top-category tap.
	 */
	private int allGoodsCodeId;
	private int detialCodeId;
	private int leftCodeId;
	private List<String> leftcateGoryList;
	private List<String> hCateGoryList;
	/**
	 * Selects the query key for loading more: true uses scategoryid with leftCodeId, false uses
	 * tcategoryid with detialCodeId.
	 */
	private boolean isAllProduct;
	/**
	 * Parallel to leftcateGoryList: index i holds the code of the category named at index i, so a
	 * list position maps straight to its code.
	 */
	private List<Integer> leftCodeIdList;
	/**
	 * Parallel to hCateGoryList in the same way, for the subcategory strip.
	 */
	private List<Integer> detialCodeIdList;
	private DgMarketGvAdapter allAdapter;

	private AlertDialog dialogloadingmore;
	/**
	 * Number of goods in the most recent page received; zero stops the bottom-of-scroll load-more
	 * from sending a request.
	 */
	private int itemsize;
	/**
	 * Last page number requested for the current selection; 0 means a new selection is about to
	 * start, so the next request asks for page 1.
	 */
	private int pageindex = 0;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_dgmarket);
		ViewUtils.inject(this);
		shopId = ConstantAll.getShopId(getApplication());
		httpUtils = new HttpUtils();
		dgitem_category.setText("全部商品");
		initLeftCategoryName();
		dgitem_category.setOnClickListener(this);
		dgmarket_left_lv.setOnItemClickListener(this);
		dgmarket_horizon_hlv.setOnItemClickListener(this);
		// A bottom-of-content touch release loads the next page, using whichever category key the
		// current selection uses.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 获取到距离顶部的高度
					lastY = scrollView.getScrollY();
					// The scroll view is at its bottom when scrollY equals content height minus
					// viewport height, for example 2400 - 1600 = 800.
					if (lastY == ll.getHeight() - scrollView.getHeight()) {
						dialogloadingmore = new AlertDialog.Builder(DgMarketActivity.this).create();
						if (itemsize > 0) {
							if (isAllProduct) {
								initRightCategoryDetial("scategoryid", leftCodeId);

							} else {
								initRightCategoryDetial("tcategoryid", detialCodeId);
							}
							DialogUtils.showDialog(DgMarketActivity.this, dialogloadingmore);
						} else {

							Utils.showToast(DgMarketActivity.this, "没有更多商品了");
						}
					}
				}
				// Returning false leaves the touch to the scroll view, so normal scrolling still
				// happens.
				return false;
			}
		});
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("代购");
		tv_title_right.setText("搜索");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.startActivity(DgMarketActivity.this,SearchProdActivity.class);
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
	 * Requests one page of 15 goods filtered by categoryKey and codeId, with the page number taken
	 * from pageindex after incrementing it. Callers reset pageindex to 0 first for a fresh listing
	 * (page 1) or leave it as is to load the next page.
	 */
	private void initRightCategoryDetial(String categoryKey, int codeId) {
		if ("scategoryid".equals(categoryKey)) {

			dgitem_category.setTextColor(getResources().getColor(R.color.base_title));
		}
		pageindex++;
		// Captured so each reply can tell whether its page is still the latest one requested.
		final int page = pageindex;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);// 商店id
		params.addQueryStringParameter(categoryKey, codeId + "");
		params.addQueryStringParameter("pageindex", pageindex + "");// 页数
		params.addQueryStringParameter("pagesize", "15");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOODSLIST, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A reply for a page that a later tap has started afresh is left out.
				if (page != pageindex) {
					return;
				}
				String json = responseInfo.result;
				JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if ("1".equals(state)) {
					String data = obj.getString("result");
					GetGoodslist parse = JsonUtils.parse(data, GetGoodslist.class);
					List<GetGoodslist.Goods> lists = parse.getLists();
					itemsize = lists.size();
					DialogUtils.cancelDialog(dialog);
					DialogUtils.cancelDialog(dialogItem);
					// Page 1 replaces the grid adapter, dropping the previous selection's goods;
					// later pages pass their goods to the existing adapter through setData.
					if (pageindex <= 1) {
						allAdapter = new DgMarketGvAdapter(DgMarketActivity.this, lists);
						dgmarket_gv.setAdapter(allAdapter);
					} else {
						allAdapter.setData(lists);
					}
					DialogUtils.cancelDialog(dialogloadingmore);

					// The listener reads allAdapter when a cell is tapped, so it follows the
					// adapter currently set.
					dgmarket_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							GetGoodslist.Goods goods = allAdapter.getItem(position);
							Intent intent = new Intent(DgMarketActivity.this, DgMarketDetialActivity.class);
							intent.putExtra("goods", goods);
							startActivity(intent);
						}
					});
				} else {
					// The page was not received, so the next load asks for it again.
					pageindex--;
					DialogUtils.cancelDialog(dialogloadingmore);
					DialogUtils.cancelDialog(dialogItem);
					DialogUtils.cancelDialog(dialog);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A stale failure leaves the counter alone, because a newer request has already
				// moved pageindex.
				if (page == pageindex) {
					pageindex--;
				}
				DialogUtils.cancelDialog(dialogloadingmore);
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogItem);
				Utils.showToast(DgMarketActivity.this, "网络异常");
			}
		});
	}

	/**
	 * Loads the top categories under parent code 3. On a non-empty result it fills the name and
	 * code lists, sets the left adapter and simulates a tap on the first row, which starts the
	 * subcategory and goods loads through onItemClick. An empty or failed result hides the
	 * all-goods label.
	 */
	private void initLeftCategoryName() {
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(DgMarketActivity.this, dialog);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);// 商店id
		params.addQueryStringParameter("parentcode", "3");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if ("1".equals(state)) {
					leftcateGoryList = new ArrayList<String>();
					leftCodeIdList = new ArrayList<Integer>();
					String data = obj.getString("result");
					GetCateGoryNames parse = JsonUtils.parse(data, GetCateGoryNames.class);
					List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
					if (lists.size() > 0) {
						for (int i = 0; i < lists.size(); i++) {
							String leftCateGoryname = lists.get(i).getCategoryname();
							int codeid = lists.get(i).getCodeid();
							leftCodeIdList.add(codeid);
							leftcateGoryList.add(leftCateGoryname);
						}

						leftadapter = new GetCateGoryAdapter(DgMarketActivity.this, leftcateGoryList, 0);
						dgmarket_left_lv.setAdapter(leftadapter);
						// Goes through onItemClick with position 0; the null view is fine because
						// onItemClick does not read it.
						dgmarket_left_lv.performItemClick(null, 0, 0);
					} else {
						dgitem_category.setVisibility(View.GONE);

						DialogUtils.cancelDialog(dialog);
					}
				} else {
					DialogUtils.cancelDialog(dialog);
					dgitem_category.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.cancelDialog(dialog);
				LogUtil.e("tag", "代购LeftCategoryNameCallBack异常");

			}
		});

	}

	/**
	 * Loads the subcategories of leftCodeId into the horizontal strip, so leftCodeId must be set
	 * before this is called. An empty result still sets a new adapter over the empty list, which
	 * clears the strip left by the previous category.
	 */
	private void initRightCategoryName() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);// 商店id
		params.addQueryStringParameter("Parentcode", leftCodeId + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				JSONObject obj = JSON.parseObject(json);
				String state = obj.getString("state");
				if ("1".equals(state)) {
					hCateGoryList = new ArrayList<String>();
					detialCodeIdList = new ArrayList<Integer>();
					String data = obj.getString("result");
					GetCateGoryNames parse = JsonUtils.parse(data, GetCateGoryNames.class);
					List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
					if (lists.size() > 0) {
						for (int i = 0; i < lists.size(); i++) {
							String rightCateGoryname = lists.get(i).getCategoryname();
							int codeid = lists.get(i).getCodeid();
							detialCodeIdList.add(codeid);
							hCateGoryList.add(rightCateGoryname);
						}
						DialogUtils.cancelDialog(dialogItem);
						DialogUtils.cancelDialog(dialog);
						rightadapter = new GetCateGoryAdapter(DgMarketActivity.this, hCateGoryList, 1);
						dgmarket_horizon_hlv.setAdapter(rightadapter);
					} else {
						dgmarket_horizon_hlv.setAdapter(new GetCateGoryAdapter(DgMarketActivity.this, hCateGoryList, 1));
						DialogUtils.cancelDialog(dialogItem);
						DialogUtils.cancelDialog(dialog);
					}

				} else {
					DialogUtils.cancelDialog(dialogItem);
					DialogUtils.cancelDialog(dialog);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.showToast(DgMarketActivity.this, "网络异常");
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogItem);

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Reloads page 1 of the whole selected top category and removes the highlight from the
		// subcategory strip.
		case R.id.tv_item_category:
			pageindex = 0;
			isAllProduct = true;
			// There is no subcategory strip to clear until a top category has returned some.
			if (rightadapter != null) {
				rightadapter.setSeclection(-1);
				rightadapter.notifyDataSetChanged();
			}
			initRightCategoryDetial("scategoryid", allGoodsCodeId);
			break;
		}
	}

	/**
	 * Handles taps from both the left list and the subcategory strip, which are told apart by the
	 * AdapterView id. Each tap resets pageindex so the listing starts again from page 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		dialogItem = new AlertDialog.Builder(DgMarketActivity.this).create();
		DialogUtils.showDialog(DgMarketActivity.this, dialogItem);
		pageindex = 0;
		if (R.id.lv_dgmarket_left == adapterView.getId()) {
			leftadapter.setSeclection(position);
			leftadapter.notifyDataSetChanged();
			// 获取到该类别对应的coid
			leftCodeId = leftCodeIdList.get(position);
			isAllProduct = true;
			// Subcategory and goods requests are sent together, and each reply cancels the shared
			// dialogs independently.
			initRightCategoryName();
			initRightCategoryDetial("scategoryid", leftCodeId);
			allGoodsCodeId = leftCodeId;
		} else {
			rightadapter.setSeclection(position);
			rightadapter.notifyDataSetChanged();
			dgitem_category.setTextColor(getResources().getColor(R.color.black));
			isAllProduct = false;
			// Position indexes detialCodeIdList, which was filled in the same order as the strip's
			// names.
			detialCodeId = detialCodeIdList.get(position);
			initRightCategoryDetial("tcategoryid", detialCodeId);
		}

	}
}
