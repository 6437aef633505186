/*
 * Lists the goods the user often buys in the current shop. initView reads the user and shop ids,
 * and loadOftenBuyList posts them, fills the list through a HomeSaleAdapter when the state is "1",
 * and opens a detail screen by category when an item is tapped. Shared preference flags record how
 * the screen was left: "isOftenBuy" is reset to false on open and set to true when an item opens a
 * detail screen, and the market icon writes "2" under "tomarket". A loading dialog covers the
 * request and is cancelled on success, on a non-"1" state and on failure.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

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
import com.dalritro.gou.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OftenBuyActivity extends BaseActivity{

	private String userid;
	private String shopid;
	/**
	 * The loading dialog is created in loadOftenBuyList and cancelled from whichever callback
	 * branch runs.
	 */
	private AlertDialog dialog;
	@ViewInject(R.id.iv_oftenbuytoMarket)
	ImageView oftenbuytoMarket;
	@ViewInject(R.id.lv_oftenbuy)
	ListView lv_oftenbuy;
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_oftenbuy);
		ViewUtils.inject(this);
		oftenbuytoMarket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The market icon stores "2" under "tomarket" before closing, so the screen
				// returned to can see that the market was asked for.
				SPUtil.put(OftenBuyActivity.this, "tomarket", "2");
				finish();
			}
		});
		// Resetting the flag on each open stops a true value from an earlier visit from staying
		// behind.
		SPUtil.put(this, "isOftenBuy", false);
		userid = ConstantAll.getUid(this);
		shopid = ConstantAll.getShopId(this);
		loadOftenBuyList();
	}
	@Override
	public void initTitle() {
		tv_title_center.setText("我常买");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	private void loadOftenBuyList() {
		// If either id is null, nothing is sent, no dialog appears and the list stays empty.
		if (userid != null && shopid != null) {
			dialog = new AlertDialog.Builder(this).create();
			DialogUtils.showDialog(this, dialog);

			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();

			// Both ids go in the POST body, not the query string.
			params.addBodyParameter("shopid", shopid);// shopid
			params.addBodyParameter("userid", userid);

			http.send(HttpRequest.HttpMethod.POST, NetContant.ALWAYSBUY, params,
					new RequestCallBack<String>() {
						private List<GetGoodslist.Goods> lists;
						private HomeSaleAdapter adapter;

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							String json = info.result;
							JSONObject obj = JSON.parseObject(json);
							String state = obj.getString("state");
							if ("1".equals(state)) {
								String data = obj.getString("result");
								GetGoodslist parse = JsonUtils.parse(data,
										GetGoodslist.class);
								lists = parse.getLists();

								// The dialog is cancelled as soon as the result is parsed, before
								// the adapter is set.
								DialogUtils.cancelDialog(dialog);
								adapter = new HomeSaleAdapter(OftenBuyActivity.this, lv_oftenbuy,
										null, lists);
								lv_oftenbuy.setAdapter(adapter);
								lv_oftenbuy
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											// One intent field is reused; every accepted tap
											// assigns a new Intent before using it.
											private Intent intent;

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												GetGoodslist.Goods item = adapter
														.getItem(position);
												int fcategoryid = item.getGood()
														.getFcategoryid();
												// Category 2 opens ImportsMarketDetialActivity, 3
												// opens DgMarketDetialActivity and 4 opens
												// ServiceDetialActivity; any other opens nothing.
												if (fcategoryid == 2) {
													intent = new Intent(
															OftenBuyActivity.this,
															ImportsMarketDetialActivity.class);
												} else if (fcategoryid == 3) {
													intent = new Intent(
															OftenBuyActivity.this,
															DgMarketDetialActivity.class);
												} else if (fcategoryid == 4) {
													intent = new Intent(
															OftenBuyActivity.this,
															ServiceDetialActivity.class);
												} else {
													return;
												}
												intent.putExtra("goods", item);
												startActivity(intent);
												// The flag is set to true after the detail screen
												// starts, and then this screen closes, so the list
												// is not in the back stack behind the detail.
												SPUtil.put(OftenBuyActivity.this, "isOftenBuy", true);
												finish();
												}
										});

							}else{
								// A state other than "1" only closes the dialog; the list stays
								// empty and no message is shown.
								DialogUtils.cancelDialog(dialog);
							}
						}
						@Override
						public void onFailure(HttpException arg0, String msg) {
							LogUtil.e("我常买信息失败", msg);
							// On failure the error is logged, the user sees a retry toast and the
							// dialog closes.
							Toast.makeText(OftenBuyActivity.this, "访问失败，请重试", Toast.LENGTH_SHORT).show();
							DialogUtils.cancelDialog(dialog);
						}
					});
		}
	}
	
}
