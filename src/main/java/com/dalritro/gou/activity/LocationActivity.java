/*
 * Lets the user pick an area, saves it and its shop id in shared preferences, then returns to
 * MainActivity. The Baidu LocationClient writes fixes into the latitude and longitude fields; two
 * seconds after startLocation the handler checks them, and requestData loads the areas within a
 * 1.0 radius into lv_near. Typing in the search box sends a name query whose results replace the
 * same list. Both paths share the lists field, so tapping a row reads whichever list was loaded
 * last, saves that area and calls initshopid, which stores the shop id and opens MainActivity.
 */
package com.dalritro.gou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dalritro.gou.R;
import com.dalritro.gou.bean.Lists;
import com.dalritro.gou.bean.Results;
import com.dalritro.gou.bean.ShopId;
import com.dalritro.gou.bean.ShopId.ShopMessage;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.http.LocationAdapter;
import com.dalritro.gou.utils.DialogUtils;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

/*
 * 功能:定位界面
 */
public class LocationActivity extends Activity {
	/**
	 * Search box; while it has focus its hint is parked in its tag and cleared.
	 */
	private EditText et_please_in;

	private TextView tv_location_join;
	private TextView tv_positioning;

	private ListView lv_near;
	/**
	 * Created on each row tap and shown while the shop request runs; it is cancelled on a failed
	 * or rejected response and in onDestroy.
	 */
	private Dialog dialog;

	private TextView tv_back_location;
	private TextView tv_manual_location;

	/**
	 * Shared by the nearby and search responses, and indexed by list position on tap; null until
	 * one of them succeeds.
	 */
	private List<Lists> lists;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		// The listener is registered before startLocation so the first fix already reaches the
		// latitude and longitude fields.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		init();

		// Options must be set before the client is started for them to apply to that run.
		initLocation();

		startLocation();

		tv_back_location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivity(LocationActivity.this, MainActivity.class);
				finish();
			}
		});

		tv_manual_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocationActivity.this,
						ManualActivity.class);
				startActivity(intent);
				LocationActivity.this.finish();
			}
		});

		et_please_in.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit that leaves non-blank text sends its own search, so several can be in
				// flight at once; queryLocation keeps only the answer that matches the current
				// text.
				if (!et_please_in.getText().toString().trim().equals("")) {
					queryLocation();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_please_in.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (!hasFocus) {
					// Restores the hint saved in the tag when focus was gained, so it relies on a
					// gain having come first.
					et.setHint(et.getTag().toString());
				} else {
					String hint = et.getHint().toString();
					et.setTag(hint);
					et.setHint("");
				}
			}
		});
		/*加盟我们的点击事件*/
		tv_location_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LocationActivity.this,JoinActivity.class);
				startActivity(intent);
			}
		});
		
		//自动定位
		tv_positioning.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
				// Hidden while locating again; requestData makes it visible once it runs.
				if(lv_near.getVisibility()==View.VISIBLE){
					lv_near.setVisibility(View.INVISIBLE);
				}
			}
		});
		lv_near.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				dialog = new AlertDialog.Builder(LocationActivity.this)
						.create();
				DialogUtils.showDialog(LocationActivity.this, dialog);
				// arg2 indexes into lists, which may hold either nearby results or search results,
				// whichever set the adapter last.
				int codeid = lists.get(arg2).getCodeid();

				int code = SPUtil.getInt(LocationActivity.this, "location_code");
				boolean islocation = SPUtil.getBoolean(LocationActivity.this, "islocation");
				// The cart is cleared only when an area was already chosen and its code differs.
				// Example: saved 12, tapped 15, so deleteCartAll runs; tapped 12, so the cart is
				// kept.
				if(islocation && code!=codeid){
					CartDao.getInstance(LocationActivity.this).deleteCartAll();
				}
				// These values are written before the shop request, so the chosen area stays saved
				// even if that request fails.
				SPUtil.put(LocationActivity.this,"islocation",true);
				SPUtil.put(LocationActivity.this, "location_code", codeid);
				SPUtil.put(LocationActivity.this, "location_name", lists.get(arg2)
						.getName());
				SPUtil.put(LocationActivity.this, "lat", lists.get(arg2)
						.getLat() + "");
				SPUtil.put(LocationActivity.this, "lon", lists.get(arg2)
						.getLng() + "");
				initshopid(codeid, true);
			}
		});

	}

	// 根据区域的Id请求店铺ID
	private void initshopid(int areaid, final boolean istoMainActivity) {

		HttpUtils utils = new HttpUtils();

		RequestParams params = new RequestParams();
		// The area code goes in the query string of a GET to GETSHOP.
		params.addQueryStringParameter("areaid", areaid + "");
		utils.send(HttpMethod.GET, NetContant.GETSHOP, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null) {
							DialogUtils.cancelDialog(dialog);
							Utils.showToast(LocationActivity.this, "访问失败，请重试");
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						JSONObject jsonObj = JSON.parseObject(json);
						String state = jsonObj.getString("state");
						if ("1".equals(state)) {
							String result = jsonObj.getString("result");
							ShopId shop = JsonUtils.parse(result,
									ShopId.class);
							// A missing lists object in the result stores an empty shopid rather
							// than leaving the previous one.
							ShopMessage shopMessage = shop.getLists();
							if (shopMessage != null) {
								shopid = shop.getLists().getCodeid() + "";
							} else {
								shopid = "";
							}
							SPUtil.put(LocationActivity.this, "shopid", shopid);
							// This is true only for a row picked from the list. On failure, or
							// when state is not "1", the dialog closes with a toast and the user
							// stays here.
							if (istoMainActivity) {
								Utils.startActivity(LocationActivity.this,MainActivity.class);
								finish();
							}
						} else {
							if (dialog != null) {
								DialogUtils.cancelDialog(dialog);
								Utils.showToast(LocationActivity.this, jsonObj.getString("message"));
							}
						}
					}
				});
	}

	// 首次进来请求数据。
	private void requestData() {

		LogUtil.e("requestData", "开始访问网络");
		lv_near.setVisibility(View.VISIBLE);
		StringBuffer buffer = new StringBuffer();
		// The parameters are joined with "&" onto GETAUTOLOCATION, so that constant must already
		// end inside a query string. Example: lng 116.4, lat 39.9 gives
		// "...&lng=116.4&lat=39.9&Radius=1.0".
		buffer.append(NetContant.GETAUTOLOCATION).append("&")
				.append("lng=" + longitude).append("&")
				.append("lat=" + latitude).append("&").append("Radius=1.0");// 1公里的半径
		final String url = buffer.toString();
		LogUtil.e("url", url + "");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.e("requestData", "访问网络失败");
				// A failed request only changes the label; the list is left as it was.
				tv_positioning.setText("定位有问题，请重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtil.e("onSuccess", "访问网络成功:" + arg0.result);
				String state = JsonUtils.getJsonParam(arg0.result, "state");
				String result = JsonUtils.getJsonParam(arg0.result, "result");
				if (state.equals("1")) {
					Results results = JsonUtils.parse(result, Results.class);
					lists = results.getLists();
					if (lists != null) {
						if (lists.size() != 0) {
							// The first area becomes the default only when no location_name was
							// saved yet; initshopid gets false, so the user stays on this screen.
							int codeid = lists.get(0).getCodeid();
							String locationType = SPUtil.getString(LocationActivity.this,
									"location_name");
							if (TextUtils.isEmpty(locationType)) {
								SPUtil.put(LocationActivity.this, "location_name",
										lists.get(0).getName()); // 位置
								SPUtil.put(LocationActivity.this, "location_code", 
										lists.get(0).getCodeid());
								initshopid(codeid, false);
							}
						}
					}
					// Runs for any state "1" reply, even when lists is null or empty.
					initView();
				}
			}
		});
	}

	/*
	 * 初始化ListView
	 */
	protected void initView() {

		// A new adapter is built for every load instead of updating the old one.
		LocationAdapter locationAdapter = new LocationAdapter(lists);
		lv_near.setAdapter(locationAdapter);
		locationAdapter.notifyDataSetChanged();
		// Stopping here ends the periodic fixes once a nearby list is shown.
		mLocationClient.stop();
	}

	/*
	 * 初始化
	 */
	private void init() {

		tv_back_location = (TextView) findViewById(R.id.tv_back_location);

		tv_manual_location = (TextView) findViewById(R.id.tv_manual_location);
		et_please_in = (EditText) findViewById(R.id.et_please_in);

		tv_positioning = (TextView) findViewById(R.id.tv_positioning);
		lv_near = (ListView) findViewById(R.id.lv_near);
		
		tv_location_join = (TextView) findViewById(R.id.tv_location_join);
		
		// Puts the cursor at the start of the search box.
		et_please_in.setSelection(0);

	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still showing so it does not outlive the activity.
		if (dialog != null) {
			DialogUtils.cancelDialog(dialog);
		}
		// Leaving before a list is shown, or after the nearby request failed, leaves the client running.
		mLocationClient.stop();
		super.onDestroy();
	}

	// --------------------------定位---------------------------------
	private LocationClient mLocationClient = null;

	private BDLocationListener myListener = new MyLocationListener();

	/**
	 * -1 marks "no fix yet"; both coordinates must differ from it before the handler calls
	 * requestData.
	 */
	protected double latitude = -1;
	protected double longitude = -1;
	/**
	 * Recorded from each fix but not used; the request always sends Radius=1.0.
	 */
	protected double radius = 1;

	/**
	 * Built on the main thread, so handleMessage runs there and may touch views; each
	 * startLocation posts a single message.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// 已取得经纬度时请求附近区域
			if (latitude != -1 && longitude != -1)
			{
				tv_positioning.setText(getString(R.string.stoplocation));
				requestData();
			}
		};
	};

	// 开始定位
	private void startLocation() {

		LogUtil.e("----------", "-----------开始定位------------");
		tv_positioning.setText(R.string.startlocation);

		// start() launches the client and requestLocation() asks for a fix right away instead of
		// waiting for the scan interval.
		mLocationClient.start();
		mLocationClient.requestLocation();
		Toast.makeText(this, "开启定位", Toast.LENGTH_SHORT).show();
		// The thread only posts the delayed message; the two-second wait is kept by the handler,
		// not by the thread.
		new Thread() {

			@Override
			public void run() {

				handler.sendEmptyMessageDelayed(1, 2000);
			}
		}.start();
		// 如果有值的话就去访问网络
		if (longitude != -1 && latitude != -1) {

			requestData();
		}
	}

	private String shopid = "";// 店铺ID

	/**
	 * 根据输入框的内容模糊查询信息
	 */
	private void queryLocation() {

		// Captured as final so the response can be compared with the text in the box when it
		// arrives.
		final String location = et_please_in.getText().toString().trim();

		LogUtil.e("et_please_in", location);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Sent as a POST body field named Name to SEARCHLOCATION; failures are only logged.
		params.addBodyParameter("Name", location);
		utils.send(HttpMethod.POST, NetContant.SEARCHLOCATION, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.e("queryLocation", "访问网络失败");
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						String json = arg0.result;
						LogUtil.e("queryLocation", "查询访问网络成功:" + json);
						String state = JsonUtils.getJsonParam(json, "state");
						String result = JsonUtils.getJsonParam(json, "result");
						// An answer for text typed before the current one is dropped.
						if (state.equals("1") && location.equals(et_please_in.getText().toString().trim())) {
							Results results = JsonUtils.parse(result,
									Results.class);
							// Replacing lists makes later row taps refer to the search results.
							lists = results.getLists();

							LocationAdapter locationAdapter = new LocationAdapter(
									lists);
							lv_near.setAdapter(locationAdapter);
							locationAdapter.notifyDataSetChanged();

						}
					}
				});

	}

	/*
	 * 初始化LocationClient类 设置定位参数
	 */

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 高精度模式
		option.setCoorType("bd09ll");// 百度经纬度坐标系
		// 100000 ms, so the client repeats a fix every 100 seconds while running.
		option.setScanSpan(100000);// 可选，设置发起定位请求的间隔，int类型，单位ms
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(false);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(false);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);

	}

	/*
	 * 实现BDLocationListener接口 BDLocationListener为结果监听接口，异步获取定位结果
	 */
	private class MyLocationListener implements BDLocationListener {

		/**
		 * Called by the SDK for each fix; it stores the values without checking the result type,
		 * and the handler reads them later.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			latitude = location.getLatitude();
			longitude = location.getLongitude();
			radius = location.getRadius();
			Log.i("startLocation", latitude + "");
			Log.i("startLocation", longitude + "");
			Log.i("startLocation", radius + "");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back (repeat count 0) goes to MainActivity and is consumed;
		// repeats while held, and other keys, fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Utils.startActivity(LocationActivity.this, MainActivity.class);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
