/*
 * Shows imported goods through a two-level category browser beside a goods grid. Startup loads the
 * top-level categories under parent code 2 into the left list and then clicks the first entry in
 * code. A left-list click requests that category's subcategories for the horizontal strip and its
 * goods for the grid, and remembers its code for the "all" label. A strip click loads goods for
 * one subcategory. Both goods requests share RightCategoryDetialCallBack, and the two loading
 * dialogs live in fields so that whichever callback finishes can close them.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class ImportsActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.lv_dgmarket_left)
	ListView dgmarket_left_lv;	//左边listview
	@ViewInject(R.id.tv_item_category)
	TextView dgitem_category;
	@ViewInject(R.id.lv_dgmarket_horizon)
	HorizontalListView dgmarket_horizon_hlv;
	@ViewInject(R.id.gv_dgmarket)
	MyGridView dgmarket_gv;
	/**
	 * These lists are rebuilt together, index for index, so that leftCodeIdList[i] is the code id of
	 * leftcateGoryList[i] and detialCodeIdList[i] is the code id of hCateGoryList[i].
	 */
	private List<String> leftcateGoryList, hCateGoryList;
	private List<Integer> leftCodeIdList, detialCodeIdList;
	/**
	 * Code id of the left category last clicked; initRightCategoryName sends it, so it must be set
	 * first.
	 */
	private int leftCodeId;
	private String shopId;
	private HttpUtils httpUtils;
	private AlertDialog dialogItem, dialog;
	/**
	 * Stays 0 until the first left-list click, so tapping the label before that requests goods
	 * with scategoryid 0.
	 */
	private int allGoodsCodeId;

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
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("进口");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Filters goods by the top-level category through scategoryid; initRightCategoryDetial uses
	 * tcategoryid for a subcategory instead.
	 */
	private void initAllProduct(int parentCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		params.addQueryStringParameter("scategoryid", parentCode + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOODSLIST, params,
				RightCategoryDetialCallBack);
	}

	private void initRightCategoryDetial(int detialCodeId) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		params.addQueryStringParameter("tcategoryid", detialCodeId + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOODSLIST, params,
				RightCategoryDetialCallBack);
	}

	private void initLeftCategoryName() {
		// The dialog is created before the request so LeftCategoryNameCallBack, and later the
		// goods callbacks, can cancel it.
		dialog = new AlertDialog.Builder(ImportsActivity.this).create();
		DialogUtils.showDialog(this, dialog);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		// The root category code is fixed at 2; every left-list entry comes from this one request.
		params.addQueryStringParameter("parentcode", "2");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params,
				LeftCategoryNameCallBack);
	}

	/**
	 * Sends leftCodeId, so it must run only after onItemClick has set it.
	 */
	private void initRightCategoryName() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		params.addQueryStringParameter("Parentcode", leftCodeId + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params,
				RightCategoryNameCallBack);
	}

	@Override
	public void onClick(View v) {
		// Only the category label is handled; it reloads goods for the remembered left category
		// without touching the strip.
		switch (v.getId()) {
		case R.id.tv_item_category:// 全部
			initAllProduct(allGoodsCodeId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A new dialog is made on every click and replaces the field, so callbacks cancel only the
		// newest one.
		dialogItem = new AlertDialog.Builder(ImportsActivity.this).create();
		DialogUtils.showDialog(this, dialogItem);
		// One listener serves both lists, and the parent's view id tells them apart; any other
		// list, such as the strip, is treated as a subcategory click.
		if (R.id.lv_dgmarket_left == parent.getId()) {
			// The position indexes the code list built in step with the names the adapter shows.
			leftCodeId = leftCodeIdList.get(position);
			initRightCategoryName();
			// The subcategory and goods requests run at the same time, so either callback may
			// close the dialogs first.
			initAllProduct(leftCodeId);
			allGoodsCodeId = leftCodeId;
		} else {
			// The list comes from the last successful RightCategoryNameCallBack, whose adapter
			// uses the matching name list, so positions line up.
			int detialCodeId = detialCodeIdList.get(position);
			initRightCategoryDetial(detialCodeId);
		}
	}

	/**
	 * 代购，所有商品
	 */
	private RequestCallBack<String> AllCategoryDetialCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String json = response.result;
			JSONObject obj = JSON.parseObject(json);
			String state = obj.getString("state");
			String data = obj.getString("result");
			GetGoodslist parse = JsonUtils.parse(data, GetGoodslist.class);
			List<GetGoodslist.Goods> lists = parse.getLists();
			if (lists.size() > 0) {
				if ("1".equals(state)) {
					DialogUtils.cancelDialog(dialog);
					DialogUtils.cancelDialog(dialogItem);
					dgmarket_gv
							.setAdapter(new DgMarketGvAdapter(
									ImportsActivity.this, lists));
				} else {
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
			LogUtil.e("tag", "代购+AllCategoryDetialCallBack异常");
			DialogUtils.cancelDialog(dialog);
			DialogUtils.cancelDialog(dialogItem);
		}

	};

	/**
	 * 右边分类商品
	 */
	private RequestCallBack<String> RightCategoryDetialCallBack = new RequestCallBack<String>() {
		// Holds the adapter of the latest goods response so the grid click listener reads items
		// from what is shown.
		private DgMarketGvAdapter adapter;

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String json = response.result;
			JSONObject obj = JSON.parseObject(json);
			String state = obj.getString("state");
			// A state of "1" marks success; any other value only closes the dialogs and leaves the
			// grid unchanged.
			if ("1".equals(state)) {
				String data = obj.getString("result");
				GetGoodslist parse = JsonUtils.parse(data, GetGoodslist.class);
				DialogUtils.cancelDialog(dialog);
				DialogUtils.cancelDialog(dialogItem);
				List<GetGoodslist.Goods> lists = parse.getLists();
				adapter = new DgMarketGvAdapter(ImportsActivity.this, lists);
				dgmarket_gv.setAdapter(adapter);
				
				// The listener is set again on every response, and it reads the adapter field when
				// clicked, so it always uses the current goods.
				dgmarket_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GetGoodslist.Goods goods = adapter.getItem(position);
						Intent it = new Intent(ImportsActivity.this,
								ImportsMarketDetialActivity.class);
						// The tapped goods item goes to the detail screen under the "goods" extra
						// key.
						it.putExtra("goods", goods);
						startActivity(it);
					}
				});

			} else {
				DialogUtils.cancelDialog(dialogItem);
				DialogUtils.cancelDialog(dialog);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.cancelDialog(dialog);
			DialogUtils.cancelDialog(dialogItem);
			Utils.showToast(ImportsActivity.this, "网络异常");
		}
	};

	/**
	 * 左边分类名称
	 */
	private RequestCallBack<String> LeftCategoryNameCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String json = response.result;
			JSONObject obj = JSON.parseObject(json);
			String state = obj.getString("state");

			if ("1".equals(state)) {
				// Both lists are replaced on success, so names and codes from an earlier response
				// cannot remain.
				leftcateGoryList = new ArrayList<String>();
				leftCodeIdList = new ArrayList<Integer>();
				String data = obj.getString("result");
				GetCateGoryNames parse = JsonUtils.parse(data,
						GetCateGoryNames.class);
				List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
				if (lists.size() > 0) {
					for (int i = 0; i < lists.size(); i++) {
						String leftCateGoryname = lists.get(i)
								.getCategoryname();
						int codeid = lists.get(i).getCodeid();
						leftCodeIdList.add(codeid);
						leftcateGoryList.add(leftCateGoryname);
					}
					GetCateGoryAdapter getCateGoryAdapter = new GetCateGoryAdapter(
							ImportsActivity.this, leftcateGoryList, 0);
					dgmarket_left_lv.setAdapter(getCateGoryAdapter);
					// Clicks position 0 in code with a null view, which runs onItemClick for the
					// first category and loads its subcategories and goods. The startup dialog
					// stays open until those callbacks cancel it.
					dgmarket_left_lv.performItemClick(null, 0, 0);
				} else {
					// With no categories, the "all" label is hidden because there is no category
					// to reload.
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
			// On failure the label is hidden as well, matching the empty and non-success cases.
			DialogUtils.cancelDialog(dialog);
			dgitem_category.setVisibility(View.GONE);
			LogUtil.e("tag", "代购LeftCategoryNameCallBack异常");
		}
	};

	/**
	 * 右边分类的名称
	 */
	private RequestCallBack<String> RightCategoryNameCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			String json = response.result;
			JSONObject obj = JSON.parseObject(json);
			String state = obj.getString("state");
			if ("1".equals(state)) {
				// New lists are built here, so onItemClick uses the previous lists until a
				// response succeeds.
				hCateGoryList = new ArrayList<String>();
				detialCodeIdList = new ArrayList<Integer>();
				String data = obj.getString("result");
				GetCateGoryNames parse = JsonUtils.parse(data,
						GetCateGoryNames.class);
				List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
				if (lists.size() > 0) {
					for (int i = 0; i < lists.size(); i++) {
						String rightCateGoryname = lists.get(i)
								.getCategoryname();
						int codeid = lists.get(i).getCodeid();
						detialCodeIdList.add(codeid);
						hCateGoryList.add(rightCateGoryname);
					}

					DialogUtils.cancelDialog(dialogItem);
					DialogUtils.cancelDialog(dialog);
					dgmarket_horizon_hlv.setAdapter(new GetCateGoryAdapter(
							ImportsActivity.this, hCateGoryList, 1));
				} else {
					// An empty result still sets an adapter over the empty list, which clears the
					// strip left from the previous category.
					dgmarket_horizon_hlv.setAdapter(new GetCateGoryAdapter(
							ImportsActivity.this, hCateGoryList, 1));
					DialogUtils.cancelDialog(dialogItem);
					DialogUtils.cancelDialog(dialog);

				}
			} else {
				// On a non-success state the previous strip and its code list stay in place.
				DialogUtils.cancelDialog(dialogItem);
				DialogUtils.cancelDialog(dialog);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Utils.showToast(ImportsActivity.this, "网络异常");
			DialogUtils.cancelDialog(dialog);
			DialogUtils.cancelDialog(dialogItem);
		}
	};

}
