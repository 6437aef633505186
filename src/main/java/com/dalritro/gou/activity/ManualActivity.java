/*
 * Lets the user pick a location in two levels. Provinces are requested with parent code 0, and
 * cities are requested for codeId, which starts at 1 and changes when a province is tapped.
 * Tapping a city sends its name and code to ManualActivity_City and closes this screen. The back
 * view and the back key return to MainActivity. Request failures are only logged, and the lists
 * stay as they were.
 */
package com.dalritro.gou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Citys;
import com.dalritro.gou.bean.Province;
import com.dalritro.gou.bean.Results_City;
import com.dalritro.gou.bean.Results_Province;
import com.dalritro.gou.http.ManualAdapter;
import com.dalritro.gou.http.ManualAdapter_2;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 选择城市
 */
public class ManualActivity extends Activity {

	private TextView tv_back_manual;
	private ListView lv_province;
	private ListView lv_city;
	private ManualAdapter manualAdapter;
	private ManualAdapter_2 manualAdapter_2;
	private List<Province> list;
	private List<Citys> list_2;

	/**
	 * Starting at 1 lets the city list for that code load together with the provinces before any
	 * tap.
	 */
	private int codeId = 1;
	private int codeId_area;
	private String city_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		init();
		getProvinces();
		// Both requests run at the same time and may answer in either order, since each fills only
		// its own list.
		getCitys();
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// codeId is changed before getCitys, so the new request and the staleness check in
				// its callback both use the tapped province.
				codeId = list.get(position).getCodeid();
				getCitys();

			}
		});

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions index list_2, which is the same list the current city adapter was
				// built from.
				codeId_area = list_2.get(position).getCodeid();
				city_name = list_2.get(position).getName();
				Intent intent = new Intent(ManualActivity.this,
						ManualActivity_City.class);
				intent.putExtra("city_name", city_name); 
				intent.putExtra("city_area", codeId_area); 
				startActivity(intent);
				// Finishing here means going back from the next screen does not return to this
				// picker.
				ManualActivity.this.finish();

			}
		});
		tv_back_manual.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(ManualActivity.this, MainActivity.class);
				finish();
			}
		});

	}

	private void getCitys() {

		HttpUtils http = new HttpUtils();
		// Captures the code this request was sent for. For example, if provinces 11 and 12 are
		// tapped in turn and 11's answer arrives last, requested 11 differs from codeId 12 and
		// that answer is ignored.
		final int requested = codeId;

		String url = "http://api.shop.example/location/getlocationlist?AppId=YOUR_APP_ID&AppSecret=YOUR_APP_SECRET&ParentCode="
				+ codeId;

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			private String json;

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("获取城市", "---------失败----------");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtil.e("获取城市", "---------成功----------");
				json = responseInfo.result;
				String state = JsonUtils.getJsonParam(json, "state");
				String result = JsonUtils.getJsonParam(json, "result");
				// An answer for a province tapped before the last one is dropped.
				if (state.equals("1") && requested == codeId) {
					Results_City result_City = JsonUtils.parse(result,
							Results_City.class);
					list_2 = result_City.getLists();
					initViewCity();

				}

			}
		});

	}

	private void getProvinces() {
		HttpUtils http = new HttpUtils();

		String url = "http://api.shop.example/location/getlocationlist?AppId=YOUR_APP_ID&AppSecret=YOUR_APP_SECRET&ParentCode=0";

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			private String json;

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("获取省份", "---------失败----------");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				LogUtil.e("获取省份", "---------成功----------");
				json = responseInfo.result;
				String state = JsonUtils.getJsonParam(json, "state");
				String result = JsonUtils.getJsonParam(json, "result");
				if (state.equals("1")) {
					Results_Province result_Province = JsonUtils.parse(result,
							Results_Province.class);
					list = result_Province.getLists();
					initViewProvince();

				}

			}
		});
	}

	private void init() {
		tv_back_manual = (TextView) findViewById(R.id.tv_back_manual);
		lv_province = (ListView) findViewById(R.id.lv_province);
		lv_city = (ListView) findViewById(R.id.lv_city);
	}

	/**
	 * A new adapter is built on every load, so the list always shows the latest fetched provinces.
	 */
	private void initViewProvince() {
		manualAdapter = new ManualAdapter(list);
		lv_province.setAdapter(manualAdapter);
		manualAdapter.notifyDataSetChanged();

	}

	private void initViewCity() {
		manualAdapter_2 = new ManualAdapter_2(list_2);
		lv_city.setAdapter(manualAdapter_2);
		manualAdapter_2.notifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled. It opens MainActivity explicitly instead of
		// relying on the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Utils.startActivity(ManualActivity.this, MainActivity.class);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
