/*
 * Lists the shop's on-sale goods and opens the matching detail screen for a tapped item. initView
 * clears the "isSpecial" flag, then init shows a progress dialog and sends a GET with shopid and
 * isonsale set to 1. The callback field fills the list, installs the click handler and cancels the
 * dialog on success, on a failed state and on a network failure. A tap sets "isSpecial" to true
 * just before launching the detail screen.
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

import java.util.List;

public class SpecialPriceActivity extends BaseActivity{
	@ViewInject(R.id.lv_specialPrice)
	ListView lv_specialPrice;
	private List<GetGoodslist.Goods> lists;
	private AlertDialog dialog;
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_specialprice);
		ViewUtils.inject(this);
		// Reset each time this screen is built; a tap on an item sets it back to true.
		SPUtil.put(this, "isSpecial", false);
		init();
	}

	private void init() {
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopid",ConstantAll.getShopId(getApplication()));
		params.addQueryStringParameter("isonsale", "1");
		
		// The callback is a field created with the activity, so it already exists when init sends
		// the request.
		httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.GETGOODSLIST, params, GetSpecialPriceGoodsListCallBack);
	}
	private RequestCallBack<String> GetSpecialPriceGoodsListCallBack = new RequestCallBack<String>() {
		// Kept in the callback so the click listener can look goods up by position in the same
		// adapter that shows them.
		private HomeSaleAdapter adapter;

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String json = responseInfo.result;
			JSONObject obj = JSON.parseObject(json);
			if("1".equals(obj.getString("state"))){
				String data = obj.getString("result");
				GetGoodslist parse = JsonUtils.parse(data, GetGoodslist.class);
				lists = parse.getLists();
				DialogUtils.cancelDialog(dialog);
				adapter = new HomeSaleAdapter(SpecialPriceActivity.this, lv_specialPrice, null, lists);
				lv_specialPrice.setAdapter(adapter);
				lv_specialPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					private Intent intent;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GetGoodslist.Goods goods = adapter.getItem(position);
						int fcategoryid = goods.getGood().getFcategoryid();
						// Categories 2, 3 and 4 each open their own detail screen; any other
						// opens nothing.
						if(fcategoryid == 2){
							//进口超市详情
							intent = new Intent(SpecialPriceActivity.this,ImportsMarketDetialActivity.class);
						}else if(fcategoryid == 3){
							//当纲超市详情
							intent = new Intent(SpecialPriceActivity.this,DgMarketDetialActivity.class);
						}else if(fcategoryid == 4){
							//便民服务详情
							intent = new Intent(SpecialPriceActivity.this,ServiceDetialActivity.class);
						}else{
							return;
						}
						intent.putExtra("goods", goods);
						// Written before startActivity so the flag is already true when the detail
						// screen starts.
						SPUtil.put(SpecialPriceActivity.this, "isSpecial", true);
						startActivity(intent);
					}
				});
			}else{
				// A state other than "1" closes the dialog and leaves the list empty without any
				// message.
				DialogUtils.cancelDialog(dialog);
			}
		}

		@Override
		public void onFailure(HttpException exception, String error) {
			DialogUtils.cancelDialog(dialog);
			Utils.showToast(getApplication(), "网络异常");
			LogUtil.e("tag",exception+"网络异常--特价区");
		}
	};
	@Override
	public void initTitle() {
		tv_title_center.setText("特价区");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

}
