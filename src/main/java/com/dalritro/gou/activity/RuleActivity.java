/*
 * Shows the coupon rules. initView binds the list and image views, and outputRule fetches the
 * rules with a GET request, then fills the list and, when the first rule carries an image address,
 * loads that image.
 */
package com.dalritro.gou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Results_Rule;
import com.dalritro.gou.bean.Rule;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.http.RuleAdapter;
import com.dalritro.gou.utils.JsonUtils;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class RuleActivity extends BaseActivity{

	private ListView lv_rule_note;
	private ImageView iv_rule_img;

	@Override
	public void initTitle() {
		tv_title_center.setText("优惠劵规则");
		tv_title_right.setVisibility(View.GONE);
		// Back opens CouponsActivity explicitly before finishing this screen.
		rl_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utils.startActivity(RuleActivity.this, CouponsActivity.class);
				RuleActivity.this.finish();
			}
		});
	}
	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_rule);
		lv_rule_note = (ListView) findViewById(R.id.lv_rule_note);
		iv_rule_img = (ImageView) findViewById(R.id.iv_rule_img);
		outputRule();
	}
	private void outputRule() {
		HttpUtils http = new HttpUtils();
		LogUtil.e("1", "开始发送post");
		// A failed request only logs, leaving the list empty and the image view as the layout
		// defines it.
		http.send(HttpRequest.HttpMethod.GET, NetContant.COUPONRULE,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("获取优惠卷规则", "访问网络失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				LogUtil.e("获取优惠卷规则", "访问网络成功:" + json);
				String state = JsonUtils.getJsonParam(json, "state");
				String result = JsonUtils.getJsonParam(json, "result");
				String message = JsonUtils.getJsonParam(json, "message");
				// Any state other than 1 shows the server's message as a toast.
				if(state.equals("1")){
					Results_Rule results_Rule = JsonUtils.parse(result, Results_Rule.class);
					List<Rule> lists = results_Rule.getLists();
					// Only the first rule's image is used, so a success reply is expected to hold
					// at least one rule.
					String imgUrl = lists.get(0).getImg();
					// The image view is made visible only for a nonempty address, and BitmapUtils
					// then loads that address into it.
					if (!TextUtils.isEmpty(imgUrl)) {
						iv_rule_img.setVisibility(View.VISIBLE);
						BitmapUtils bitmapUtils = new BitmapUtils(RuleActivity.this);
						bitmapUtils.display(iv_rule_img, imgUrl);
					}
					RuleAdapter ruleAdapter = new RuleAdapter(lists);
					lv_rule_note.setAdapter(ruleAdapter);
					ruleAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(RuleActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
