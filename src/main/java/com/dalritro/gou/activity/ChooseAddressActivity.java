/*
 * Lets the user pick a delivery address for the order being written. initView requests the address
 * for the stored user and area from SELECTORDERADDRESS while a progress dialog shows. The response
 * holds one address, which is wrapped in a one-item list for AddressAdapter; if there is none, the
 * empty-state layout shows instead. Tapping the item saves its phone, detail and receiver to
 * SPUtil and returns to WritingOrderActivity, where the back key and back arrow also lead.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.AddressAdapter;
import com.dalritro.gou.bean.AddressInfo;
import com.dalritro.gou.bean.SelectAddressInfo;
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

import java.util.ArrayList;
import java.util.List;

// 选择地址界面
public class ChooseAddressActivity extends BaseActivity {
	@ViewInject(R.id.lv_choose_address)
	ListView choose_address;
	@ViewInject(R.id.rl_no_user_address)
	RelativeLayout rl_no_user_address;
	
	/**
	 * Progress dialog shared by initaddresslist and its callbacks, and every response branch
	 * cancels it.
	 */
	private AlertDialog dialog;
	
	@Override
	public void initView() {
		baseSetContentView(R.layout.fragment_chooseaddress);
		ViewUtils.inject(this);
		initaddresslist();

	}

	@Override
	public void initTitle() {
		tv_title_center.setText("选择地址");
		tv_title_right.setVisibility(View.GONE);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(ChooseAddressActivity.this, WritingOrderActivity.class);
				finish();
			}
		});

	}

	/**
	 * 加载收货地址
	 * */
	private void initaddresslist() {
		// The dialog is created and shown before the request, so each callback branch can dismiss
		// it.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(ChooseAddressActivity.this, dialog);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",ConstantAll.getUid(this));
		params.addBodyParameter("Areaid",ConstantAll.getAreaidId(this));
		LogUtil.e("tag", ConstantAll.getUid(this)+"--"+ConstantAll.getAreaidId(this));
		httpUtils.send(HttpRequest.HttpMethod.POST, NetContant.SELECTORDERADDRESS, params,
				new RequestCallBack<String>() {
					// Held on the callback so the item listener can read the tapped entry through
					// getItem.
					private AddressAdapter adapter;

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.showToast(ChooseAddressActivity.this, "网络异常");
						DialogUtils.cancelDialog(dialog);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = JSON.parseObject(json);
						LogUtil.e("tag", obj.getString("state")+"获取有效地址的状态码");
						if ("1".equals(obj.getString("state"))) {
							String data = obj.getString("result");
							LogUtil.e("tag", obj.toString()+"数据地址");
							SelectAddressInfo parse = JsonUtils.parse(data, SelectAddressInfo.class);
							// getLists returns a single AddressInfo.AddressList, not a collection,
							// so it is wrapped in a list below for the adapter.
							AddressInfo.AddressList address = parse.getLists();
							if(address!=null){
								List<AddressInfo.AddressList> lists = new ArrayList<AddressInfo.AddressList>();
								lists.add(address);
								DialogUtils.cancelDialog(dialog);
								if (lists.size() > 0) {
									adapter = new AddressAdapter(
											ChooseAddressActivity.this, lists, 1);
									choose_address.setAdapter(adapter);
									choose_address
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {
													AddressInfo.AddressList addressList = adapter
															.getItem(position);
													// Saves first, so the values are already stored
													// before the next screen starts.
													storeAddress(addressList);

													Utils.startActivity(ChooseAddressActivity.this,
															WritingOrderActivity.class);
													finish();
												}

											});
								} else {
									rl_no_user_address.setVisibility(View.VISIBLE);
									choose_address.setVisibility(View.GONE);
								}
							}else{
								DialogUtils.cancelDialog(dialog);
								rl_no_user_address.setVisibility(View.VISIBLE);
								choose_address.setVisibility(View.GONE);
							}
						} else {
							// Any state other than "1" is treated like having no address: the
							// empty layout shows and the list is hidden.
							rl_no_user_address.setVisibility(View.VISIBLE);
							choose_address.setVisibility(View.GONE);
							DialogUtils.cancelDialog(dialog);
						}
					}
				});
	}

	/**
	 * Writes phone, detail and receiver under the keys et_address_phone, et_address_detial and
	 * address_receivename, using this activity as the context.
	 */
	private void storeAddress(AddressInfo.AddressList addressList) {
		addressList.getAddress();//地区
		String address_phone = addressList.getTelphone();
		String address_detial = addressList.getBuildingno();//详细地址
		String address_receivename = addressList.getReceivename();//收货人
		SPUtil.put(this, "et_address_phone", address_phone);
		SPUtil.put(this, "et_address_detial", address_detial);
		SPUtil.put(this, "address_receivename", address_receivename);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Matches the title back arrow. Only the first press is handled; auto-repeats go to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Utils.startActivity(ChooseAddressActivity.this, WritingOrderActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}

}
