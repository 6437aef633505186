/*
 * Loads the shop's categories into the left list and then clicks its first row. That click
 * requests both the subcategory strip and the goods of the whole category. A tap on a strip item
 * loads the goods of that subcategory only. Every request is an asynchronous GET through the base
 * fragment's httpUtils, sent with the shop id read once in onViewCreated. Each successful callback
 * builds a new adapter instead of updating the old one, so the views always show the latest
 * response that arrived.
 */
package com.dalritro.gou.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.GetCateGoryAdapter;
import com.dalritro.gou.adapter.MarketGvAdapter;
import com.dalritro.gou.bean.GetCateGoryNames;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.HorizontalListView;
import com.dalritro.gou.widgets.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 进口超市: left categories (parentcode 2), the subcategory strip of the chosen one and its goods
 * grid. A goods tap opens the grid adapter's product dialog.
 */
public class MarketFragment extends BaseFragment implements OnItemClickListener {

	@ViewInject(R.id.lv_market_left)
	ListView market_left_lv;	//左边listview
	@ViewInject(R.id.lv_market_horizon)
	HorizontalListView market_horizon_hlv;
	@ViewInject(R.id.gv_market)
	MyGridView market_gv;
	/**
	 * Kept index for index: leftCodeIdList[i] is the code id of leftcateGoryList[i], detialCodeIdList[i]
	 * that of hCateGoryList[i].
	 */
	private List<String> leftcateGoryList, hCateGoryList;
	private List<Integer> leftCodeIdList, detialCodeIdList;
	/**
	 * leftadapter is built with mode 0 for the list and rightadapter with mode 1 for the strip,
	 * and both are replaced on every successful load.
	 */
	private GetCateGoryAdapter leftadapter, rightadapter;
	private MarketGvAdapter marketGvAdapter;
	/**
	 * Code id of the selected left category. It is sent as Parentcode for the subcategory request
	 * and as scategoryid for the goods.
	 */
	private int leftCodeId;
	/**
	 * Read once when the view is created and sent with every request afterwards.
	 */
	private String shopId;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds the @ViewInject fields to this fragment's view, which must happen before the
		// listeners below are set on them.
		ViewUtils.inject(this, view);
		titleTv_title.setText("进口商品");
		shopId = ConstantAll.getShopId(getActivity());
		// One listener serves both lists, and onItemClick tells them apart by the parent's id.
		market_left_lv.setOnItemClickListener(this);
		market_horizon_hlv.setOnItemClickListener(this);
		initLeftCategoryName();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cells show cart counts, which a detail screen may have changed.
		if (marketGvAdapter != null) {
			marketGvAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_market;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Left list: mark the row, remember its code id, and load both its subcategories and all
		// its goods. For example, a row with code id 15 sends Parentcode=15 and scategoryid=15.
		if (R.id.lv_market_left == parent.getId()) {
			leftadapter.setSeclection(position);
			leftadapter.notifyDataSetChanged();
			leftCodeId = leftCodeIdList.get(position);
			initRightCategoryName();
			initGoods("scategoryid", leftCodeId);
		} else {
			// Any other parent is the strip. Its position indexes detialCodeIdList, which was
			// filled in the same order as the names in the strip's adapter.
			rightadapter.setSeclection(position);
			rightadapter.notifyDataSetChanged();
			initGoods("tcategoryid", detialCodeIdList.get(position));
		}
	}

	private void initLeftCategoryName() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		// The fixed parentcode of 2 limits the left list to the children of category 2.
		params.addQueryStringParameter("parentcode", "2");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params,
				LeftCategoryNameCallBack);
	}

	private void initRightCategoryName() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		// Query keys go out exactly as written, so this request sends "Parentcode" with a capital
		// P, unlike the left request.
		params.addQueryStringParameter("Parentcode", leftCodeId + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGCATEGORYLIST, params,
				RightCategoryNameCallBack);
	}

	/**
	 * categoryKey is "scategoryid" for a whole left category, "tcategoryid" for a subcategory.
	 */
	private void initGoods(String categoryKey, int codeId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid", shopId);
		// categoryKey chooses how wide the filter is. For example, a strip item with code id 37
		// sends tcategoryid=37.
		params.addQueryStringParameter(categoryKey, codeId + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETDGGOODSLIST, params,
				GoodsCallBack);
	}

	/**
	 * 商品
	 */
	private RequestCallBack<String> GoodsCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			JSONObject obj = JSON.parseObject(response.result);
			// checkJson comes from the base fragment, and "result" is parsed only when it passes.
			if (checkJson(obj)) {
				GetGoodslist parse = JsonUtils.parse(obj.getString("result"), GetGoodslist.class);
				// Each load builds a new adapter, so whichever goods response arrives last decides
				// what the grid shows.
				marketGvAdapter = new MarketGvAdapter(context, parse.getLists(), market_gv);
				market_gv.setAdapter(marketGvAdapter);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Utils.showToast(context, "网络异常");
		}
	};

	/**
	 * 左边分类名称
	 */
	private RequestCallBack<String> LeftCategoryNameCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			JSONObject obj = JSON.parseObject(response.result);
			if (checkJson(obj)) {
				// New lists are built on each load, so the code ids stay in step with the names
				// the new adapter shows.
				leftcateGoryList = new ArrayList<String>();
				leftCodeIdList = new ArrayList<Integer>();
				GetCateGoryNames parse = JsonUtils.parse(obj.getString("result"),
						GetCateGoryNames.class);
				List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
				for (int i = 0; i < lists.size(); i++) {
					leftcateGoryList.add(lists.get(i).getCategoryname());
					leftCodeIdList.add(lists.get(i).getCodeid());
				}
				leftadapter = new GetCateGoryAdapter(context, leftcateGoryList, 0);
				market_left_lv.setAdapter(leftadapter);
				// performItemClick on position 0 runs onItemClick with the left list as its
				// parent, just as a tap would. It is skipped on an empty list, so
				// leftCodeIdList.get(0) is never reached.
				if (lists.size() > 0) {
					// 默认选中第一个分类
					market_left_lv.performItemClick(null, 0, 0);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// This failure is only logged, so the left list stays empty and no toast appears.
			LogUtil.e("tag", "进口LeftCategoryNameCallBack异常");
		}
	};

	/**
	 * 右边分类的名称
	 */
	private RequestCallBack<String> RightCategoryNameCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			JSONObject obj = JSON.parseObject(response.result);
			if (checkJson(obj)) {
				// Rebuilt on each load, so each strip position maps to the code id at the same
				// index.
				hCateGoryList = new ArrayList<String>();
				detialCodeIdList = new ArrayList<Integer>();
				GetCateGoryNames parse = JsonUtils.parse(obj.getString("result"),
						GetCateGoryNames.class);
				List<GetCateGoryNames.CateGoryNamesLists> lists = parse.getLists();
				for (int i = 0; i < lists.size(); i++) {
					hCateGoryList.add(lists.get(i).getCategoryname());
					detialCodeIdList.add(lists.get(i).getCodeid());
				}
				// An empty list still replaces the previous category's strip.
				rightadapter = new GetCateGoryAdapter(context, hCateGoryList, 1);
				market_horizon_hlv.setAdapter(rightadapter);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure the previous category's strip stays in place.
			Utils.showToast(context, "网络异常");
		}
	};

}
