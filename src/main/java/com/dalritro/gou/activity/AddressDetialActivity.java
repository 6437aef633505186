/*
 * Edits a saved delivery address or creates a new one, depending on whether the launching intent
 * carries an "addressList" extra. initView injects the views and calls initDoneAddress, which
 * fills the fields and sets isadd. The commit button checks the inputs and posts to the edit or
 * add endpoint, and the title's right-hand button posts a delete. A successful save or delete, the
 * back arrow and the back key all open AddressActivity and finish this screen.
 */
package com.dalritro.gou.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.bean.AddressInfo;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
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

/**
 * 地址编辑界面
 * */
public class AddressDetialActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.tv_adddetial_commit)
	TextView adddetial_commit;

	@ViewInject(R.id.et_address_name)
	EditText et_address_name;// 收件人姓名
	@ViewInject(R.id.et_address_phone)
	EditText et_address_phone;// 联系电话
	@ViewInject(R.id.et_address)
	EditText et_address;// 地区
	@ViewInject(R.id.et_address_detial)
	EditText et_address_detial;// 详细地址
	/**
	 * Server id of the address being edited, filled only in edit mode; edit and delete are the
	 * requests that read it.
	 */
	private String addresscodeid;
	/**
	 * Area id sent with a save: taken from the edited address in edit mode, or from ConstantAll's
	 * stored area for a new one.
	 */
	private String areaid;
	private int isadd = 0;// 0是编辑已有地址 1是新增地址

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_addressdetial);
		ViewUtils.inject(this);
		adddetial_commit.setOnClickListener(this);
		// Must run after ViewUtils.inject, because it writes into the injected EditTexts.
		initDoneAddress();

	}

	/**
	 * A non-null extra means edit mode and fills all four fields. Otherwise add mode hides the
	 * delete button, relabels the commit button and fills only the area from the stored region.
	 */
	private void initDoneAddress() {
		AddressInfo.AddressList addressList = (AddressInfo.AddressList) getIntent()
				.getSerializableExtra("addressList");
		if (addressList != null) {
			isadd = 0;
			String receivename = addressList.getReceivename();
			String telphone = addressList.getTelphone();
			String buildingno = addressList.getBuildingno();
			addresscodeid = addressList.getCodeid() + "";
			areaid = addressList.getAreaid()+""; 
			String address = addressList.getAddress();
			et_address.setText(address);
			et_address_name.setText(receivename);
			et_address_phone.setText(telphone);
			et_address_detial.setText(buildingno);
			
		} else {
			isadd = 1;
			// Delete applies only to a saved address, so the button is hidden when adding.
			tv_title_right.setVisibility(View.GONE);
			adddetial_commit.setText("确认");
			areaid = ConstantAll.getAreaidId(this);
			et_address.setText(ConstantAll.getAddressName(this));
		}

	}

	/**
	 * The right-hand title text acts as the delete button and shares onClick with the commit
	 * button.
	 */
	public void initTitle() {
		tv_title_center.setText("收货地址");
		tv_title_right.setText("删除");
		tv_title_right.setTextSize(16f);
		tv_title_right.setOnClickListener(this);
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(AddressDetialActivity.this,
						AddressActivity.class);
				finish();
			}
		});

	}

	/**
	 * Restores the three fields from SPUtil under the same keys that storeAddress writes.
	 */
	private void init() {
		String address_name = SPUtil.getString(
				AddressDetialActivity.this.getApplication(), "et_address_name");
		String address_phone = SPUtil
				.getString(AddressDetialActivity.this.getApplication(),
						"et_address_phone");
		String address_detial = SPUtil
				.getString(AddressDetialActivity.this.getApplication(),
						"et_address_detial");
		et_address_name.setText(address_name);
		et_address_phone.setText(address_phone);
		et_address_detial.setText(address_detial);
		et_address_name.requestFocus();
		et_address_phone.requestFocus();
		et_address_detial.requestFocus();
	}

	/**
	 * Saves the trimmed name, phone and detail under the SPUtil keys et_address_name,
	 * et_address_phone and et_address_detial.
	 */
	private void storeAddress() {
		String address_name = et_address_name.getText().toString().trim();
		String address_phone = et_address_phone.getText().toString().trim();
		String address_detial = et_address_detial.getText().toString().trim();
		SPUtil.put(this.getApplication(), "et_address_name", address_name);
		SPUtil.put(this.getApplication(), "et_address_phone", address_phone);
		SPUtil.put(this.getApplication(), "et_address_detial", address_detial);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, because a held key repeats with a count above 0;
		// repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Utils.startActivity(this, AddressActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			deleteaddress();
			break;
		case R.id.tv_adddetial_commit:
			String address_name = et_address_name.getText().toString().trim();
			String address_phone = et_address_phone.getText().toString().trim();
			String address_detial = et_address_detial.getText().toString()
					.trim();
			// The checks run in order and stop at the first failure, so only one toast shows:
			// name, phone present, phone format, then detail.
			if (TextUtils.isEmpty(address_name)) {
				Utils.showToast(getApplication(), "收货人姓名没填写喔~");
				return;
			}
			if (TextUtils.isEmpty(address_phone)) {
				Utils.showToast(getApplication(), "联系号码要填写喔~");
				return;
			}

			if (!isMobileNO(address_phone)) {
				Utils.showToast(getApplication(), "手机号码填写不正确喔~");
				return;
			}
			if (TextUtils.isEmpty(address_detial)) {
				Utils.showToast(getApplication(), "详细地址要填写喔~");
				return;
			}
			// isadd picks the endpoint. 0 sends EDITUSERADDRESS with addresscodeid, and 1 sends
			// ADDUSERADDRESS with an empty id, so no Addressid parameter is added.
			if (isadd == 0) {
				sendStoreAddress(NetContant.EDITUSERADDRESS, address_name,
						address_phone, address_detial, areaid + "", addresscodeid);
			} else if (isadd == 1) {
				sendStoreAddress(NetContant.ADDUSERADDRESS, address_name,
						address_phone, address_detial, areaid + "", "");
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 删除地址
	 */
	private void deleteaddress() {
		// Sends addresscodeid as the query parameter addressid. Only state "1" goes back with a
		// toast; any other state leaves the screen as it is, with no message.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("addressid", addresscodeid + "");
		httpUtils.send(HttpRequest.HttpMethod.POST, NetContant.DELETEUSERADDRESS, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.showToast(AddressDetialActivity.this, "网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = JSON.parseObject(json);
						if ("1".equals(obj.getString("state"))) {
							Utils.startActivity(AddressDetialActivity.this,
									AddressActivity.class);
							Utils.showToast(getApplication(), "删除成功");
							finish();
						}
					}
				});
	}

	/**
	 * 新增或编辑地址，addressid 为空时不传
	 */
	private void sendStoreAddress(String url, String address_name,
			String address_phone, String address_detial, String areaid,
			String addressid) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("Receivename", address_name);
		params.addQueryStringParameter("userid", ConstantAll.getUid(getApplication()));
		params.addQueryStringParameter("areaid", areaid);
		params.addQueryStringParameter("buildingno", address_detial);
		params.addQueryStringParameter("telphone", address_phone);
		// An empty string marks add mode, which onClick sets, so Addressid is attached only when
		// editing.
		if (!"".equals(addressid)) {
			params.addQueryStringParameter("Addressid", addressid);
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.showToast(AddressDetialActivity.this, "网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						JSONObject obj = JSON.parseObject(json);
						String state = obj.getString("state");
						LogUtil.e("tag", obj.getString("state") + "地址状态");
						// State "1" returns to the address list and "61" reports a duplicate
						// address; any other state is ignored with no message.
						if ("1".equals(state)) {
							Utils.startActivity(AddressDetialActivity.this,
									AddressActivity.class);
							finish();
						} else if ("61".equals(state)) {
							Utils.showToast(AddressDetialActivity.this,
									"地址已存在,不能重复添加喔~");
						}

					}
				});
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isMobileNO(String phone) {
		// Example: "13812345678" matches (1, then 3, then nine digits). "12812345678" fails on the
		// second digit, and input of 10 or 12 digits fails because matches() must cover the whole
		// string.
		String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		// Null or empty input returns false before matching, so matches() is never called on null.
		if (TextUtils.isEmpty(phone))
			return false;
		else
			return phone.matches(telRegex);
	}
}
