/*
 * Lets the user pick a location in two steps for a city passed in through the launching intent,
 * then saves that choice and returns to MainActivity. The upper list is filled from the server
 * using `city_area` as the parent code. Its first entry is picked at once, so the lower list loads
 * that entry's children without a tap. `codeId_home`, `list` and `list_2` are shared between the
 * async callbacks and the click handlers. A tap in the lower list stores the location in `SPUtil`,
 * clears the cart if a different location was saved before, and asks the server for the area's
 * shop id. The screen closes only after that request reports success.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.bean.Citys;
import com.dalritro.gou.bean.Province;
import com.dalritro.gou.bean.Results_City;
import com.dalritro.gou.bean.Results_Province;
import com.dalritro.gou.bean.ShopId;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.http.ManualAdapter;
import com.dalritro.gou.http.ManualAdapter_2;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 地区选择的页面
 */
public class ManualActivity_City extends Activity {

	private TextView tv_back_manual_city;
	private TextView tv_title_manual_city;
	private ListView lv_province_city;
	private ListView lv_city_city;
	private String city_name;
	/**
	 * Parent code for the lower list; it stays -1 until the upper list has loaded or a row in it
	 * is tapped.
	 */
	private int codeId_home = -1;
	private int city_area;

	private List<Province> list;
	private List<Citys> list_2;
	private String shopid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_city);
		init();
		getArea();
		if (codeId_home != -1) {
			getHome();
		}
		tv_back_manual_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(ManualActivity_City.this,
						MainActivity.class);
				finish();
			}
		});
		lv_province_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing `codeId_home` here makes `getHome` drop any late answer for an earlier
				// tap, because each request compares its own code with this field.
				codeId_home = list.get(position).getCodeid();
				getHome();
			}
		});
		lv_city_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=list_2.get(position).getName();
				int cityID=list_2.get(position).getCodeid();
				//如果是第一次 则不删除
				int beforeCode=SPUtil.getInt(ManualActivity_City.this, "location_code");
				boolean islocation=SPUtil.getBoolean(ManualActivity_City.this, "islocation");
				// The cart is cleared only when a location was saved before and its code differs;
				// for example, saved 101 and picked 102 clears it, while a first pick or picking
				// 101 again keeps it.
				if(islocation==true&&beforeCode!=cityID){//不是第一次并且区域不相同就删除
					CartDao.getInstance(ManualActivity_City.this).deleteCartAll();
				}
				SPUtil.put(ManualActivity_City.this, "islocation", true);//定位过
				SPUtil.put(ManualActivity_City.this, "location_code",cityID);
				SPUtil.put(ManualActivity_City.this, "location_name",list_2.get(position).getName());
				// Coordinates are turned into strings before storing, so readers of "lat" and
				// "lon" must parse them back.
				SPUtil.put(ManualActivity_City.this, "lat", list_2.get(position).getLat()+"");
				SPUtil.put(ManualActivity_City.this, "lon", list_2.get(position).getLng()+"");
				
				// The location is already saved at this point, even if the shop request that
				// follows fails.
				initshopid(cityID);
			}
		});
	}
	
	
	/**
	 * Fetches the shop for the chosen area by GET with an `areaid` query parameter, and returns to
	 * MainActivity only when the server answers with state "1".
	 */
	private void initshopid(int areaid){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("areaid", areaid+"");
		httpUtils.send(HttpRequest.HttpMethod.GET,NetContant.GETSHOP,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a network failure the activity stays open, so the user can tap again.
				Utils.showToast(ManualActivity_City.this, "访问失败，请重试");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String json = arg0.result;
				JSONObject object = JSON.parseObject(json);
				String state = object.getString("state");
				if("1".equals(state)){
					String result = object.getString("result");
					ShopId parse = JsonUtils.parse(result, ShopId.class);
					ShopId.ShopMessage shopMessage = parse.getLists();
					if(shopMessage!=null){
						// An area with no shop stores an empty `shopid` instead of keeping the
						// value from an earlier choice.
						shopid=parse.getLists().getCodeid()+"";
					}else{
						shopid="";
					}
					SPUtil.put(ManualActivity_City.this, "shopid", shopid);
					Utils.startActivity(ManualActivity_City.this,MainActivity.class);
					finish();
				}else{
					// A non-"1" state shows the server's message, and "shopid" is left as it was.
					Utils.showToast(ManualActivity_City.this, object.getString("message"));
				}
			}
		});
	}

	/**
	 * Must run before `getArea`, which builds its URL from `city_area`; it expects the intent to
	 * carry "city_name" and "city_area" extras.
	 */
	private void init() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		city_name = bundle.getString("city_name");
		city_area = bundle.getInt("city_area");
		tv_back_manual_city = (TextView) findViewById(R.id.tv_back_manual_city);
		tv_title_manual_city = (TextView) findViewById(R.id.tv_title_manual_city);
		lv_province_city = (ListView) findViewById(R.id.lv_province_city);
		lv_city_city = (ListView) findViewById(R.id.lv_city_city);
		tv_title_manual_city.setText(city_name);
	}

	// 获取小区
	private void getHome() {
		// 创建网络访问工具类
		HttpUtils http = new HttpUtils();
		// Captures the code this request was sent for, so the callback can tell whether the user
		// has since picked another row.
		final int requested = codeId_home;
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/location/getlocationlist?AppId=YOUR_APP_ID&AppSecret=YOUR_APP_SECRET&ParentCode="
						+ codeId_home,
				new RequestCallBack<String>() {
					private String json;

					// 访问服务器失败回调
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request only logs; the lower list keeps whatever it showed
						// before.
						LogUtil.e("获取小区", "---------失败----------");
					}

					// 访问服务器成功回调
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtil.e("获取小区", "---------成功----------");
						json = arg0.result;
						String state = JsonUtils.getJsonParam(json, "state");
						String result = JsonUtils.getJsonParam(json, "result");
						// An answer for a district tapped before the last one is dropped.
						if (state.equals("1") && requested == codeId_home) {
							Results_City result_City = JsonUtils.parse(result,
									Results_City.class);
							list_2 = result_City.getLists();
							initViewHome();
						}

					}
				});
	}

	// 获取区域
	private void getArea() {
		// 创建网络访问工具类
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.shop.example/location/getlocationlist?AppId=YOUR_APP_ID&AppSecret=YOUR_APP_SECRET&ParentCode="
						+ city_area,
				new RequestCallBack<String>() {
					private String json;

					// 访问服务器失败回调
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.e("获取区域", "---------失败----------");
					}

					// 访问服务器成功回调
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtil.e("获取区域", "---------成功----------");
						json = arg0.result;
						String state = JsonUtils.getJsonParam(json, "state");
						String result = JsonUtils.getJsonParam(json, "result");
						if (state.equals("1")) {
							Results_Province result_Province = JsonUtils
									.parse(result, Results_Province.class);
							// `list` is replaced only on state "1"; the click handler on the upper
							// list indexes into it.
							list = result_Province.getLists();
							// A city without districts has nothing to list.
							if (list.isEmpty()) {
								return;
							}
							// Preselects the first entry so the lower list has content on arrival;
							// for example, entries with codes 5 and 7 make `codeId_home` 5.
							codeId_home = list.get(0).getCodeid();
							LogUtil.e("-----", codeId_home + "");
							initViewCityArea();
						}

					}
				});
	}

	private void initViewCityArea() {
		ManualAdapter manualAdapter = new ManualAdapter(list);
		lv_province_city.setAdapter(manualAdapter);
		manualAdapter.notifyDataSetChanged();
		// Chains the lower-list request after the upper list is shown, using the preselected code.
		getHome();
	}

	private void initViewHome() {
		ManualAdapter_2 manualAdapter_2 = new ManualAdapter_2(list_2);
		lv_city_city.setAdapter(manualAdapter_2);
		manualAdapter_2.notifyDataSetChanged();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press goes to MainActivity instead of the previous screen; repeated key
		// events from a held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Utils.startActivity(ManualActivity_City.this, MainActivity.class);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
