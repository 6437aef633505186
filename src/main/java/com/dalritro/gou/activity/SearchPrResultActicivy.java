/*
 * Shows product search results for the keyword passed in the searchcontent extra. initView sets
 * the layout, injects the annotated list view and calls initsearchlist. That method shows a
 * progress dialog and sends a GET with the current shop id and the keyword. The callback closes
 * the dialog on every outcome. A success with state 1 and at least one item fills a
 * HomeSaleAdapter and installs a click listener that opens a detail screen by category, while an
 * empty result shows a toast.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.HomeSaleAdapter;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * 搜索结果
 */
public class SearchPrResultActicivy extends BaseActivity {

	/**
	 * Bound by ViewUtils.inject in initView, so it is null until that call.
	 */
	@ViewInject(R.id.lv_serachprresult)
	ListView lv_serachprresult;
	private AlertDialog dialog;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_searchprresult);
		// Injection must follow baseSetContentView, since the annotated id is looked up among the
		// views that call sets.
		ViewUtils.inject(this);
		String searchcontent = getIntent().getStringExtra("searchcontent");
		LogUtil.e("tag", searchcontent);
		initsearchlist(searchcontent);

	}

	private void initsearchlist(String searchcontent) {

		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The current shop id and the unchanged keyword are sent as query parameters.
		params.addQueryStringParameter("shopid",
				ConstantAll.getShopId(getApplication()));
		params.addQueryStringParameter("keywords", searchcontent);

		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.PRODUCTSEARCH, params,
				new RequestCallBack<String>() {

					// Kept in the callback so the item click listener can read rows from the
					// adapter that fills the list.
					private HomeSaleAdapter adapter;

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = response.result;

						JSONObject obj = JSON.parseObject(json);
						// Any state other than 1, and any failure, only closes the dialog and
						// leaves the list blank.
						if ("1".equals(obj.getString("state"))) {
							String data = obj.getString("result");
							GetGoodslist parse = JsonUtils.parse(data,
									GetGoodslist.class);
							List<GetGoodslist.Goods> lists = parse.getLists();

							// The click listener is installed only when there are results.
							if (lists.size() > 0) {

								adapter = new HomeSaleAdapter(SearchPrResultActicivy.this, lv_serachprresult, null, lists);
								lv_serachprresult.setAdapter(adapter);
								DialogUtils.cancelDialog(dialog);
								lv_serachprresult
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											private Intent intent;

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												GetGoodslist.Goods goods = adapter
														.getItem(position);
												int fcategoryid = goods
														.getGood()
														.getFcategoryid();
												// The top-level category picks the detail screen: 2
												// imports, 3 the Dg market, 4 services; any other
												// opens nothing.
												if (fcategoryid == 2) {
													intent = new Intent(
															SearchPrResultActicivy.this,
															ImportsMarketDetialActivity.class);
												} else if (fcategoryid == 3) {
													intent = new Intent(
															SearchPrResultActicivy.this,
															DgMarketDetialActivity.class);
												} else if (fcategoryid == 4) {
													intent = new Intent(
															SearchPrResultActicivy.this,
															ServiceDetialActivity.class);
												} else {
													return;
												}
												// The whole Goods object goes to the detail screen
												// under the key goods.
												intent.putExtra("goods", goods);
												startActivity(intent);
											}
										});
							} else {
								DialogUtils.cancelDialog(dialog);

								Utils.showToast(SearchPrResultActicivy.this,
										"暂没您搜索的商品");
							}
						} else {
							DialogUtils.cancelDialog(dialog);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.cancelDialog(dialog);
					}
				});
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("搜索结果");
		tv_title_right.setVisibility(View.GONE);
		// Back only finishes, returning to the screen that opened the search.
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchPrResultActicivy.this.finish();
			}
		});
	}
}
