/*
 * Lists parcel deliveries for the phone number returned by ConstantAll.getTel. init shows a
 * progress dialog and sends that number as "telphone" in a GET to the express-list endpoint. On a
 * state of "1", the reply's result is parsed into DeliveryInfo and its list is bound to
 * lv_delivery through DeliveryAdapter. A non-"1" state only closes the dialog, while a network
 * failure also shows a toast. Both the title back button and the back key store "3" under
 * "tomarket" before finishing.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.R;
import com.dalritro.gou.adapter.DeliveryAdapter;
import com.dalritro.gou.bean.DeliveryInfo;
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

import java.util.List;

public class DeliveryActivity extends BaseActivity {

    /**
     * Set by the ViewInject annotations when ViewUtils.inject runs in initView, not by
     * findViewById.
     */
    @ViewInject(R.id.lv_delivery)
    ListView lv_delivery;
    @ViewInject(R.id.no_delivery)
    RelativeLayout no_delivery;
    private AlertDialog dialog;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_delivery);
        ViewUtils.inject(this);
        // init comes after injection because its success callback uses lv_delivery and
        // no_delivery.
        init();
    }

    @Override
    public void initTitle() {
        tv_title_center.setText("快递");
        // This screen has no right-side title action.
        tv_title_right.setVisibility(View.GONE);
        rl_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtil.put(getApplication(), "tomarket", "3");
                finish();
            }
        });
    }

    private void init() {
        dialog = new AlertDialog.Builder(this).create();
        DialogUtils.showDialog(this, dialog);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String tel = ConstantAll.getTel(this);
        params.addQueryStringParameter("telphone", tel);
        httpUtils.send(HttpRequest.HttpMethod.GET, NetContant.EXPRESSLIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json = arg0.result;
                // The reply is parsed here with fastjson directly. Writing "1".equals(state) means
                // a missing state yields null and counts as failure rather than throwing.
                JSONObject obj = JSON.parseObject(json);
                String state = obj.getString("state");
                if ("1".equals(state)) {
                    String result = obj.getString("result");
                    DeliveryInfo delivery = JsonUtils.parse(result, DeliveryInfo.class);
                    List<DeliveryInfo.Delivery> lists = delivery.getLists();
                    // The dialog is cancelled before the adapter is built, so it is already closed
                    // even if binding the list throws.
                    DialogUtils.cancelDialog(dialog);
                    DeliveryAdapter deliveryAdapter = new DeliveryAdapter(DeliveryActivity.this, lists);
                    lv_delivery.setAdapter(deliveryAdapter);
                    // When the result list is empty, the list view is hidden and the no_delivery
                    // placeholder is shown. With entries, the layout's own visibilities stay.
                    if (lists.size() == 0) {
                        no_delivery.setVisibility(View.VISIBLE);
                        lv_delivery.setVisibility(View.GONE);
                    }
                } else {
                    DialogUtils.cancelDialog(dialog);
                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                DialogUtils.cancelDialog(dialog);
                // Unlike a non-"1" state, which closes the dialog silently, a network failure also
                // shows a toast.
                Utils.showToast(getApplication(), "网络异常");
                LogUtil.e("tag", arg0 + "快递网络 异常");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted: it stores "3" under "tomarket", finishes and
        // consumes the event. Repeats and other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SPUtil.put(getApplication(), "tomarket", "3");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
