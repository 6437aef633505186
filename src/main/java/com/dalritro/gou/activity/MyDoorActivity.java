/*
 * Shows the signed-in user's access cards, fetched from the server by POST with the user id stored
 * in `SPUtil`. The title bar comes from the base class; here it gets a caption, a right button
 * that opens the add screen, and a back action. The list loads once in `initView` and again
 * whenever the activity restarts.
 */
package com.dalritro.gou.activity;

import android.view.View;
import android.widget.ListView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.MyDoors;
import com.dalritro.gou.bean.Results_Door;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.http.MyDoorAdapter;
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

/**
 * 我的门禁卡界面
 */
public class MyDoorActivity extends BaseActivity {

	@ViewInject(R.id.lv_mydoor)
	private ListView lv_mydoor;
	private String userid;
	private List<MyDoors> list;

	@Override
	protected void onRestart() {
		// Reloading on restart refreshes the list when the user returns after the screen was
		// stopped.
		initData();
		super.onRestart();
	}

	@Override
	public void initTitle() {
		tv_title_center.setText("我的门禁卡");
		tv_title_right.setText("新增");
		tv_title_right.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Utils.startActivity(MyDoorActivity.this, AddDoorActivity.class);
				// This screen closes as the add screen opens.
				finish();
			}
		});
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_mydoor);
		// 把当前类加载到XUtils中使用注解
		ViewUtils.inject(this);

		// Read once here; `onRestart` reloads with this same value.
		userid = SPUtil.getString(this, "userId");
		initData(); 

	}

	private void initData() {
		// 创建网络访问工具类
		HttpUtils http = new HttpUtils();
		// 创建请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid + "");
		LogUtil.e("my", "开始发送post");
		http.send(HttpRequest.HttpMethod.POST,
				NetContant.GETQRCODELIST, params, new RequestCallBack<String>() {

					// 访问服务器失败回调
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtil.e("获取我的门禁信息", "访问网络失败");
					}

					// 访问服务器成功回调
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String json = arg0.result;
						LogUtil.e("获取我的门禁信息", "访问网络成功");

						String state = JsonUtils.getJsonParam(json, "state");
						String result = JsonUtils.getJsonParam(json, "result"); // 数据
						// Only state "1" replaces the list; other states and network failures
						// leave the shown cards unchanged.
						if (state.equals("1")) {
							Results_Door results_Door = JsonUtils.parse(result,
									Results_Door.class);
							list = results_Door.getLists();
							// Each successful load builds a new adapter over the fresh list.
							MyDoorAdapter doorAdapter = new MyDoorAdapter(list);
							lv_mydoor.setAdapter(doorAdapter);
							doorAdapter.notifyDataSetChanged();
						}
					}
				});
	}
}
