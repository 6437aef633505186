/*
 * Shows the user's coupons. The user id read from shared preferences is posted to the coupon
 * endpoint, and a successful reply is parsed into a list that backs the list view. A progress
 * dialog created in initView is cancelled on every callback branch. Tapping a coupon with status 1
 * stores "1" under "tomarket" and opens MainActivity. The back key and the title back button store
 * "3" under "tomarket" instead, and the title's right link opens RuleActivity.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Results_Rob;
import com.dalritro.gou.bean.RobCoupons;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.http.MyCouponsAdapter_new;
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

import java.util.List;

/**
 * Description: 我的优惠券
 *
 */
public class CouponsActivity extends BaseActivity {

    private ListView lv_coupons;
    private String userid;
    private MyCouponsAdapter_new myCouponsAdapter;
    private ImageView no_coupon;
    /**
     * Filled only by a successful reply; the click listener indexes it by list position, so it
     * must hold the same data the adapter shows.
     */
    private List<RobCoupons> lists;
    /**
     * Progress dialog shown while the coupon request runs; the failure callback and both success
     * branches cancel it.
     */
    private Dialog dialog;
    private int startTime;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_coupons);
        ViewUtils.inject(this);
        lv_coupons = (ListView) findViewById(R.id.lv_coupons);
        no_coupon = (ImageView) findViewById(R.id.no_coupon);
        userid = SPUtil.getString(this, "userId");
        // Appending "" turns a null id into the text "null" instead of throwing; the request body
        // does the same.
        LogUtil.e("userid", userid + "");
        initData();
        lv_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Only coupons with status 1 react to a tap. For those, "1" is written under
                // "tomarket", MainActivity is started and this screen finishes; any other status
                // does nothing.
                if (lists.get(position).getStatus() == 1) {
                    SPUtil.put(getApplication(), "tomarket", "1");
                    Utils.startActivity(CouponsActivity.this, MainActivity.class);
                    finish();
                    return;
                }
            }
        });
        dialog = new AlertDialog.Builder(this).create();
        DialogUtils.showDialog(this, dialog);
    }

    private void initData() {
        //初始化构造
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        //将请求参数放入请求对象
        params.addBodyParameter("userid", userid + "");
        LogUtil.e("my", "开始发送post");
        //开始访问网络
        http.send(HttpRequest.HttpMethod.POST, NetContant.GETUSERCOUPON, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                DialogUtils.cancelDialog(dialog);
                LogUtil.e("获取我的优惠卷信息", "访问网络失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json = arg0.result;
                LogUtil.e("获取我的优惠卷信息", "访问网络成功:" + json);
                // The three fields are read as strings from the top-level reply. A state of "1"
                // binds the list; any other state shows message in a toast.
                String state = JsonUtils.getJsonParam(json, "state");
                String result = JsonUtils.getJsonParam(json, "result");
                String message = JsonUtils.getJsonParam(json, "message");
                //判断结果集
                if (state.equals("1")) {
                    Results_Rob rb = JsonUtils.parse(result, Results_Rob.class);
                    lists = rb.getLists();
                    // The adapter is rebuilt around the new list on each successful reply rather
                    // than updated in place.
                    myCouponsAdapter = new MyCouponsAdapter_new(lists);
                    lv_coupons.setAdapter(myCouponsAdapter);
                    myCouponsAdapter.notifyDataSetChanged();
                    // An empty list reveals the no_coupon image; with entries it keeps the
                    // visibility set by the layout.
                    if (lists.size() == 0) {
                        no_coupon.setVisibility(View.VISIBLE);
                    }
                    DialogUtils.cancelDialog(dialog);
                } else {
                    DialogUtils.cancelDialog(dialog);
                    Toast.makeText(CouponsActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled here. It stores "3" under
        // "tomarket", finishes and consumes the event; held-key repeats and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SPUtil.put(getApplication(), "tomarket", "3");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initTitle() {
        tv_title_center.setText("我的优惠券");
        tv_title_right.setText("使用规则");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the rules also finishes this screen, so leaving RuleActivity does not
                // come back here.
                Utils.startActivity(CouponsActivity.this, RuleActivity.class);
                finish();

            }
        });
        rl_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the back key: "3" is stored under "tomarket" before finishing.
                SPUtil.put(getApplication(), "tomarket", "3");
                finish();
            }
        });
    }
}
