/*
 * A review screen for an order. initView reads the "orderList" extra and its goods order, and
 * toassess posts a review message to ADDMESSAGE using the stored shop and user ids. The back arrow
 * only finishes, which returns to the previous screen.
 */
package com.dalritro.gou.activity;

import android.view.View;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.MyOrderInfo;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AssessActivity extends BaseActivity {
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_assess);
		ViewUtils.inject(this);
		
		MyOrderInfo.OrderList orderList = (MyOrderInfo.OrderList) getIntent()
				.getSerializableExtra("orderList");
		// The goods list and goods type id are read but not kept. The extra must be present,
		// because it is dereferenced here with no null check.
		orderList.getGoodslist();
		MyOrderInfo.Goodsorder goodsorder = orderList.getGoodsorder();
		goodsorder.getGoodstypeid();
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("用户评价");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * Sends body parameters to ADDMESSAGE. Goodsid, Content and Parentuserid are all filled with
	 * the user id. A failure is shown in a toast: the server's message, or 网络异常.
	 */
	public void toassess() {
		// Both ids come from ConstantAll's stored values for this context.
		String userid = ConstantAll.getUid(this);
		String shopid = ConstantAll.getShopId(this);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid",shopid);
		params.addBodyParameter("Goodsid",userid);
		params.addBodyParameter("userid",userid);
		params.addBodyParameter("Content",userid);
		params.addBodyParameter("Parentuserid",userid);
		http.send(HttpRequest.HttpMethod.POST, NetContant.ADDMESSAGE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// State "1" brings no toast and no navigation, so the screen stays as it
						// is.
						if (!"1".equals(JsonUtils.getJsonParam(arg0.result, "state"))) {
							Utils.showToast(AssessActivity.this, JsonUtils.getJsonParam(arg0.result, "message"));
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.showToast(AssessActivity.this, "网络异常");
					}
				});

	}

}
