/*
 * Shows the user's shipping addresses fetched from the server. Tapping an entry opens
 * AddressDetialActivity with that entry. The title's "新增" button or the empty-state view opens the
 * same screen with no entry. initView calls initaddresslist, which posts the Userid.
 * addressListCallBack then either fills the list or shows the empty-state view. Both back paths
 * store "3" under "tomarket" before finishing.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.AddressAdapter;
import com.dalritro.gou.bean.AddressInfo;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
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

/**
 * 收货地址的页面
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.lv_address)
	ListView lv_address;

	@ViewInject(R.id.tv_user_name)
	TextView user_name;

	@ViewInject(R.id.tv_where)
	TextView where;

	@ViewInject(R.id.tv_userAdress)
	TextView userAdress;

	@ViewInject(R.id.iv_edit)
	ImageView address_edit;

	@ViewInject(R.id.rl_no_address)
	RelativeLayout rl_no_address;

	/**
	 * Opened by initaddresslist and closed by every path of addressListCallBack.
	 */
	private AlertDialog dialog;

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_address);
		ViewUtils.inject(this);

		rl_no_address.setOnClickListener(this);
		
		initaddresslist();

	}

	@Override
	public void initTitle() {
		tv_title_center.setText("收货地址");
		tv_title_right.setText("新增");
		tv_title_right.setTextSize(16);
		tv_title_right.setOnClickListener(this);

		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hardware back key in onKeyDown stores the same flag, so both ways out leave
				// "tomarket" set to "3".
				SPUtil.put(getApplication(), "tomarket", "3");
				finish();
			}
		});
	}

	/**
	 * 获取收货地址列表
	 */
	private void initaddresslist() {
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Userid goes in the query string, although the request method is POST.
		params.addQueryStringParameter("Userid",
				ConstantAll.getUid(getApplication()));
		httpUtils.send(HttpRequest.HttpMethod.POST, NetContant.USERADDRESSLIST, params,
				addressListCallBack);
	}

	/**
	 * Assigned when the activity object is built, so it already exists when initaddresslist passes
	 * it to send.
	 */
	private RequestCallBack<String> addressListCallBack = new RequestCallBack<String>() {

		// Kept so the item-click listener can look up the tapped entry by its index.
		private AddressAdapter adapter;

		@Override
		public void onSuccess(ResponseInfo<String> response) {

			String json = response.result;

			JSONObject obj = JSON.parseObject(json);
			// Any state other than "1" is shown as an empty list, just like a successful reply
			// with no entries.
			if ("1".equals(obj.getString("state"))) {
				String data = obj.getString("result");

				AddressInfo parse = JsonUtils.parse(data, AddressInfo.class);

				final List<AddressInfo.AddressList> lists = parse.getLists();

				DialogUtils.cancelDialog(dialog);

				// An empty result hides the list and shows rl_no_address, whose click opens the
				// form for a new address.
				if(lists.size() > 0){
					adapter = new AddressAdapter(
							AddressActivity.this, lists, 0);
					lv_address.setAdapter(adapter);
	
					lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> arg0, View v,
								int index, long arg3) {
							AddressInfo.AddressList addressList = adapter.getItem(index);
	
							Intent intent = new Intent(AddressActivity.this,
									AddressDetialActivity.class);
							// The entry travels as an intent extra, so AddressList must be
							// Serializable or Parcelable for this putExtra call to compile.
							intent.putExtra("addressList", addressList);
							startActivity(intent);
							// finish removes the list from the back stack, so it is not left
							// behind the detail screen.
							finish();
						}
					});

				}else{
					lv_address.setVisibility(View.GONE);
					rl_no_address.setVisibility(View.VISIBLE);
				}

			} else {
				lv_address.setVisibility(View.GONE);
				rl_no_address.setVisibility(View.VISIBLE);
				DialogUtils.cancelDialog(dialog);
			}

		}

		@Override
		public void onFailure(HttpException error, String message) {
			// On a network failure the list keeps its current state, and the user gets a toast and
			// the closed dialog.
			Utils.showToast(AddressActivity.this, "网络异常");
			DialogUtils.cancelDialog(dialog);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the title button and the empty-state view open the detail screen without an entry.
		case R.id.tv_title_right:
			Utils.startActivity(AddressActivity.this,
					AddressDetialActivity.class);
			finish();
			break;
		case R.id.rl_no_address:
			Utils.startActivity(AddressActivity.this,
					AddressDetialActivity.class);
			finish();
			break;
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts, because repeats have a count above 0; returning true
		// consumes it, so super never handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			SPUtil.put(getApplication(), "tomarket", "3");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
