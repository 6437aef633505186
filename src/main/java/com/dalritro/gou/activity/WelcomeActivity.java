/*
 * Shows a splash screen that fades in a logo for one second while it fetches a customer-service
 * phone number and takes one location fix. When the fade ends, it either checks the server for a
 * newer version (on Wi-Fi only) or goes straight to the next screen. openNextScreen picks that
 * screen from stored flags: the guide, the main screen or the location screen. The location
 * listener compares the new fix with the coordinates stored earlier and sets "noNear" when the
 * user has moved more than 2000 m. The listener relies on guideSeen and lat/lon, which onCreate
 * fills.
 */
package com.dalritro.gou.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalritro.gou.R;
import com.dalritro.gou.bean.AboutME;
import com.dalritro.gou.bean.Appinfo;
import com.dalritro.gou.bean.Results_About;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.utils.Common;
import com.dalritro.gou.utils.GeoUtil;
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

/**
 * APP欢迎界面
 *
 */
public class WelcomeActivity extends Activity {

    private ImageView iv_welcome;
    /**
     * Holds the stored "isFirst" flag. When it is false, openNextScreen shows the guide; it also
     * gates the distance check in the listener.
     */
    private Boolean guideSeen;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Filled by each received fix and used only for the distance comparison in the listener.
     */
    private double latitude;
    private double longitude;
    /**
     * Coordinates saved on an earlier run, kept as strings. When either is null or empty the
     * listener skips the distance check.
     */
    private String lat;
    private String lon;

    Handler m_mainHandler;
    ProgressDialog m_progressDlg;
    long m_newVerCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
        // Read before the location client starts, because the listener reads guideSeen when a fix
        // arrives.
        guideSeen = SPUtil.getBoolean(this, "isFirst");
        //定位
        mLocationClient = new LocationClient(this); //声明LocationClient类
        // Registered before start() so that the first fix is delivered to MyLocationListener.
        mLocationClient.registerLocationListener(myListener); //注册监听函数
        // Options must be applied before start() so the first request uses bd09ll coordinates and
        // asks for address data.
        initLocation();
        mLocationClient.start();
        mLocationClient.requestLocation();
        lat = SPUtil.getString(this, "lat");
        lon = SPUtil.getString(this, "lon");

        // The end of the fade drives navigation; the phone request below runs alongside it and
        // nothing waits for its result.
        startAnimation();

        // The reply's content is stored under "kefuphone" for other screens; the string passed
        // here is sent as the "key" body parameter.
        outputPhone("400");
    }

    @Override
    protected void onDestroy() {
        // Without a fix before the splash finishes, the client would go on scanning.
        mLocationClient.stop();
        super.onDestroy();
    }

    /**
     * 百度定位设置
     */
    private void initLocation() {
        LogUtil.e("distance", "wel进入initLocation");
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");
        //可选，默认gcj02，设置返回的定位结果坐标系
        // The interval is in milliseconds, so 100000 repeats the request every 100 s while the
        // client runs.
        option.setScanSpan(100000);
        //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(false);
        //可选，默认false,设置是否使用gps
        option.setLocationNotify(false);
        //可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);
        //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        //可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);
        //可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * Posts the key to the channel endpoint; when "state" is "1", it parses "result" into
     * Results_About and saves the content of its AboutME. A failure is ignored and leaves any
     * earlier stored phone unchanged.
     */
    private void outputPhone(String thing) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("key", thing);

        http.send(HttpRequest.HttpMethod.POST,
                NetContant.GETAPPCHANNEL, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {


                        String json = responseInfo.result;
                        String state = JsonUtils.getJsonParam(json, "state");
                        String result = JsonUtils.getJsonParam(json, "result");
                        // Any state other than "1" stores nothing.
                        if (state.equals("1")) {


                            Results_About resultsAbout = JsonUtils.parse(result,
                                    Results_About.class);
                            AboutME aboutME = resultsAbout.getLists();

                            LogUtil.e("电话号码", aboutME.toString());

                            String phone = aboutME.getContent();

                            SPUtil.put(WelcomeActivity.this, "kefuphone", phone);


                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }


    /**
     * 版本验证post请求
     */
    private void outputInfo() {
        // Every outcome except confirming the upgrade dialog ends in openNextScreen, so a bad
        // reply or a network error never leaves the user stuck on the splash.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();


        params.addBodyParameter("typeid", "1");

        http.send(HttpRequest.HttpMethod.POST,
                NetContant.GETAPPSECTION, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        LogUtil.e("版本验证返回信息成功", json);
                        String state = JsonUtils.getJsonParam(responseInfo.result, "state");
                        String result = JsonUtils.getJsonParam(json, "result");
                        // A state other than "1" is treated like "no update".
                        if ("1".equals(state)) {

                            //版本解析
                            String lists = JsonUtils.getJsonParam(result, "lists");
                            Appinfo info = JsonUtils.parse(lists, Appinfo.class);
                            LogUtil.e("APP信息", info.toString());

                            double versionServer = info.getVersion();
                            // Both versions are compared as decimal numbers; for example, server
                            // 1.2 against local "1.1" gives 1.2 > 1.1 and shows the dialog, while
                            // "1.10" parses as 1.1 and counts as older than 1.9.
                            double versionThis = Double.valueOf(Common.getVerName(WelcomeActivity.this));

                            LogUtil.e("APP信息", versionServer + "<服务器     当前> " + versionThis);

                            if (versionServer > versionThis) {
                                LogUtil.e("进入升级", versionServer + "  " + versionThis);
                                new AlertDialog.Builder(WelcomeActivity.this)
                                        .setTitle("软件更新")
                                        .setMessage("现在更新?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming opens AppinfoActivity without calling
                                                // openNextScreen() or finish(), so this activity
                                                // stays on the back stack.
                                                Utils.startActivity(WelcomeActivity.this, AppinfoActivity.class);
                                                dialog.cancel();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining behaves exactly as if no update existed.
                                                openNextScreen();
                                                dialog.cancel();
                                            }
                                        }).create().show();
                            } else {
                                openNextScreen();
                            }

                        } else {
                            openNextScreen();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e("版本验证返回信息失败", msg);
                        // A failed check still lets the app start normally.
                        openNextScreen();
                    }
                });
    }

    /**
     * Both targets call finish(), so the splash is removed from the back stack once routing
     * happens.
     */
    private void openNextScreen() {
        LogUtil.e("isFirst", guideSeen + "");
        //判断是否第一次
        if (!guideSeen) {
            //进入引导界面
            firstIn();
        } else {
            //进入主界面
            noFirstIn();
        }
    }

    private void startAnimation() {
        // Passing true makes the set's children share its interpolator; the set holds only the
        // alpha fade.
        AnimationSet animationSet = new AnimationSet(true);

        //透明度动画
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        // The fade lasts 1000 ms, which is how long the splash shows before routing begins.
        aa.setDuration(1000);
        animationSet.addAnimation(aa);
        iv_welcome.startAnimation(animationSet);
        // The listener is attached to the alpha animation itself, whose end marks the moment to
        // leave the splash.
        aa.setAnimationListener(new Animation.AnimationListener() {

            ///动画开始时自动执行的方法
            @Override
            public void onAnimationStart(Animation animation) {


            }

            ///动画执行的过程中一直执行
            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            ///动画结束时执行
            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束立刻进入主界面,或者引导界面
                boolean isWiFi = Utils.isWifi(WelcomeActivity.this);
                // The version check runs only on Wi-Fi; on other networks the app skips the
                // request and routes at once.
                if (isWiFi) {
                    //自动更新版本
                    outputInfo();
                } else {
                    openNextScreen();
                }
            }
        });
    }

    /**
     * 第一次进
     */
    private void firstIn() {
        // finish() follows so that pressing Back from the guide does not return to the splash.
        Utils.startActivity(this, GuideActivity.class);
        finish();
    }

    /**
     * 不是第一次进
     */
    private void noFirstIn() {
        // The "islocation" flag decides whether the user has already chosen a location; if not,
        // LocationActivity is shown before MainActivity.
        boolean booLoc = SPUtil.getBoolean(WelcomeActivity.this, "islocation");
        if (booLoc) {
            Utils.startActivity(this, MainActivity.class);
        } else {
            Utils.startActivity(this, LocationActivity.class);
        }
        finish();
    }

    /**
     * Handles the single fix the splash uses; it writes latitude and longitude and may set the
     * "noNear" flag.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            LogUtil.e("上一次坐标", lat + "   " + lon);
            LogUtil.e("新坐标", latitude + "   " + longitude);

            // The comparison needs both stored coordinates and a user who has already passed the
            // guide; on a first run nothing is flagged.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon) && guideSeen) {

                // The stored strings are parsed as decimal degrees; the result is in meters
                // between the new fix and the old point.
                double distance = GeoUtil.getDistanceOfMeter(latitude, longitude, Double.valueOf(lat), Double.valueOf(lon));
                LogUtil.e("distance", "距离是"+distance);
                // For example, a user now 2500 m from the stored point gets "noNear" set to true,
                // while one at 1500 m does not. The flag is only ever set here, never cleared.
                if (distance > 2000) {
                    SPUtil.put(WelcomeActivity.this, "noNear", true);
                }
            }
            // The splash needs this one fix; a later one would be compared with the area stored
            // before the user chose a new one.
            mLocationClient.stop();

        }
    }
}
