/*
 * Lists coupons that open at a fixed hour, counts down to that hour and claims a coupon when its
 * row is tapped. Loading is chained: initView shows a progress dialog and requests the rules, and
 * initData requests the coupons only once that answer or its failure arrives. initData derives the
 * start hour and compares now with that hour today in UTC+8. It then either starts a TimeCount
 * that ticks into the countdown label or shows the ended text, and it also sets the static
 * NetContant.TIMEOUT flag. sendData posts the tapped coupon's id with the stored user id.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.bean.Results_Rob;
import com.dalritro.gou.bean.Results_Rule;
import com.dalritro.gou.bean.RobCoupons;
import com.dalritro.gou.bean.Rule;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.http.RobCouponsAdapter;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class RobCouponsActivity extends BaseActivity{
	/**
	 * Rules footer; it stays null when the rules request fails or returns a non-success state, and
	 * initData then adds no footer.
	 */
	private View footerView;
	private ListView lv_coupons_rob;
	private TextView tv_rob_starttime;
	private TextView tv_rob_countdown;
	private TextView tv_rob_stop;
	/**
	 * Coupons from the last successful initData; null before it, and its size is the footer's row
	 * position in the list.
	 */
	private List<RobCoupons> lists;
	/**
	 * Created in initData but started only when the start hour is still ahead; both exits cancel
	 * it so no tick touches the views of a finished screen.
	 */
	private TimeCount downTime;
	private RobCouponsAdapter robCouponsAdapter;
	/**
	 * Hour of day taken from the coupons' starttime values, 0 when none has one.
	 */
	private int startTime;
	private long currentTime;
	private Dialog dialog;
	/**
	 * Codeid of the deserialized login user as text; a failed deserialization only prints the
	 * exception and leaves it null.
	 */
	private String userid;
	/**
	 * Id of the last tapped coupon, read by sendData.
	 */
	private int couponId;
	/**
	 * Last claim message from the server, written by sendData's callback and not read in this
	 * class.
	 */
	String message=null;
	/**
	 * Today's start instant in epoch milliseconds, from getTodayZero plus the start hour.
	 */
	private long todayStartTime;
	/**
	 * Absolute distance between now and the start instant, so it is positive even after the start;
	 * the timer built from it is then not started.
	 */
	private long untilStart;
	@Override
	public void initTitle() {
		tv_title_center.setText("优惠劵整点抢");
		tv_title_right.setVisibility(View.GONE);
		// Cancels the countdown before leaving so no further tick fires.
		rl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (downTime != null) {
					downTime.cancel();
				}
				RobCouponsActivity.this.finish();
			}
		});
	}

	@Override
	public void initView() {
		baseSetContentView(R.layout.activity_robcoup);
		// One progress dialog is kept in a field so initData's callback can close it on each
		// outcome.
		dialog = new AlertDialog.Builder(this).create();
		DialogUtils.showDialog(this, dialog);
		
		findviewbyid();
		// The coupon list is requested only after the footer request answers, so the footer
		// exists when the list adapter is set; without rules the list comes without the footer.
		sendGetFoot();
		
		// The login user is stored serialized under the key userInfo.
		String userinfo = SPUtil.getString(this, // 获取userinfo对象
				"userInfo");
		LoginUser loginuser = null;
		try {
			loginuser = Utils.deSerialization(userinfo);
			this.userid =  loginuser.getCodeid() + "";
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.e("AAAAA", "需要参数");
		// Each tap on a coupon row sends one claim request for that coupon.
		lv_coupons_rob.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the footer row sits at index lists.size()
				if(arg2!=lists.size()){
					RobCoupons robCoupons=lists.get(arg2);
					couponId= (int) robCoupons.getCodeid();
					sendData();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Also when the screen is left by the Back key, the countdown stops with it.
		if (downTime != null) {
			downTime.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Converts an hour count to milliseconds; the product is computed in int and then widened,
	 * e.g. 10 gives 36,000,000.
	 */
	private long hoursToMillis(int startTime){
		return startTime*1000*60*60;
	}
	// start of the current day (UTC+8) plus the given offset in milliseconds
	private long getTodayZero(long offset) { 	        
		Date date = new Date();             
		long temp = date.getTime();   		
		// Adding 28,800,000 before the modulo by 86,400,000 gives the milliseconds since midnight
		// in UTC+8; subtracting that yields the midnight. With offset 36,000,000 the result is
		// 10:00 today in UTC+8.
		return temp-(temp+28800000) % (86400000)+offset;    
		}          		
	private void findviewbyid() {
		lv_coupons_rob = (ListView) findViewById(R.id.lv_coupons_rob);
		tv_rob_starttime = (TextView) findViewById(R.id.tv_rob_starttime);
		tv_rob_countdown = (TextView) findViewById(R.id.tv_rob_countdown);
		tv_rob_stop = (TextView) findViewById(R.id.tv_rob_stop);
	}
	private void initData() {
		// Posts shopid 0 to fetch the coupons; a failure only closes the dialog and leaves the
		// list empty.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shopid", "0");
		LogUtil.e("1", "开始发送post");
		http.send(HttpRequest.HttpMethod.POST, NetContant.GETSHOPCOUPON, 
				params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("获取优惠卷信息", "访问网络失败");
				if(dialog!=null)
				DialogUtils.cancelDialog(dialog);
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				LogUtil.e("获取优惠卷信息", "访问网络成功:" + json);
				String state = JsonUtils.getJsonParam(json, "state");
				String result = JsonUtils.getJsonParam(json, "result");
				// Only state 1 fills the list; any other state just closes the dialog.
				if(state.equals("1")){
					Results_Rob results_Rob= JsonUtils.parse(result, Results_Rob.class);
					if(dialog!=null)
					DialogUtils.cancelDialog(dialog);
					lists = results_Rob.getLists();
					// Each coupon with a nonempty starttime overwrites startTime with the part
					// before the first colon, so the last such coupon wins; "10:00" gives 10.
					for (RobCoupons coupon : lists) {
						String start = coupon.getStarttime();
						if(!start.equals("")){
							String[] spStr = start.split(":");
							LogUtil.e("AAAAA", "放入参数");
							startTime = Integer.valueOf(spStr[0]);
						}
					}
					tv_rob_starttime.setText(startTime+"");
					currentTime=System.currentTimeMillis(); 
					// Start hour 10 gives 10:00 today; with no start time the hour is 0, today's
					// midnight, which is already past, so the ended branch runs.
					todayStartTime=getTodayZero(hoursToMillis(startTime));
					
					untilStart=Math.abs(currentTime-todayStartTime);
					downTime = new TimeCount(untilStart,1000);	
					// Before the start the timer counts down untilStart; at or after it the
					// countdown label is hidden, the ended text is shown and no timer runs.
					if(currentTime<todayStartTime){
						downTime.start();
						NetContant.TIMEOUT=false;
					}else{
						tv_rob_countdown.setVisibility(View.GONE);
						tv_rob_stop.setText("活动已结束，敬请期待");
						NetContant.TIMEOUT=true;
					}
					LogUtil.e("当前时间", currentTime+"");
					LogUtil.e("当前时间", todayStartTime+"");
					// The footer is added before setAdapter, which ListView requires on Android
					// versions before 4.4.
					if(footerView!=null){
						lv_coupons_rob.addFooterView(footerView);
					}
					robCouponsAdapter = new RobCouponsAdapter(lists);
					lv_coupons_rob.setAdapter(robCouponsAdapter);
					robCouponsAdapter.notifyDataSetChanged();
					
				}else{
					if(dialog!=null)
					DialogUtils.cancelDialog(dialog);
				}
			}
		});
	}
	/**
	 * Turns the remaining milliseconds into an h:mm:ss label once per second.
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Only logs and cancels; the label keeps the text of the last tick.
		 */
		@Override
		public void onFinish() {
			LogUtil.e("倒计时", "—————————————完毕—————————————");
			cancel();
		}

		/**
		 * Splits l into hours, minutes and seconds and pads minutes and seconds below 10 with a
		 * zero, while hours stay unpadded. For l = 3,725,000 this gives hour 1, min 2 and second
		 * 5, so the third branch shows 1:02:05.
		 */
		@Override
		public void onTick(long l) {
		    	LogUtil.e("倒计时", "—————————————开始—————————————");
		        long hour=l/(1000*60*60);
				long min = (l-hour*(1000*60*60))/(1000*60);
				long second=(l-hour*3600*1000-min*60*1000)/1000;
				if(second<10&&min>9){
					tv_rob_countdown.setText(hour+":"+min+":0"+second);
				}else if(second>9&&min<10){
					tv_rob_countdown.setText(hour+":0"+min+":"+second);
				}else if(second<10&&min<10){
					tv_rob_countdown.setText(hour+":0"+min+":0"+second);
				}else{
					tv_rob_countdown.setText(hour+":"+min+":"+second);
				}
		}		
	}	
	/**
	 * Posts the stored userid and the tapped couponId; any success shows the server's message in a
	 * dialog with one confirm button, whatever its state, and a failure only logs.
	 */
	public void sendData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid",userid + "");
		params.addBodyParameter("Couponid",couponId + "");
		LogUtil.e("1", "开始发送post");
		http.send(HttpRequest.HttpMethod.POST, NetContant.CREATEUSERCOUPON, 
				params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e("领取优惠卷", "访问网络失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String json = response.result;
				LogUtil.e("领取优惠卷", "访问网络成功:" + json);
				// This local message shadows the field, so the field is written through the outer
				// instance.
				String message = JsonUtils.getJsonParam(json, "message");
				RobCouponsActivity.this.message=message;
				AlertDialog alert = new AlertDialog.Builder(RobCouponsActivity.this)
				.setTitle("提示")
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)  
		        .setPositiveButton("确定",   
		            new DialogInterface.OnClickListener()  
		            {  
		                public void onClick(DialogInterface dialog, int whichButton)  
		                {  
						dialog.cancel();
		                }  
		            }).create();  
				alert.show();
			}
		});
		
	}
	/**
	 * Builds the rules footer and then triggers initData. On a failure or a non-success state the
	 * list is loaded without the footer, after a toast of the server's message for the latter.
	 */
	public void sendGetFoot() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, NetContant.GETCOUPONRULE,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e("获取脚布局优惠卷", "访问网络失败");
						initData();
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String json = response.result;
						LogUtil.e("获取脚布局优惠卷", "访问网络成功:" + json);
						String state = JsonUtils.getJsonParam(json, "state");
						String result = JsonUtils.getJsonParam(json, "result");
						String message = JsonUtils.getJsonParam(json, "message");
						if(state.equals("1")){
							Results_Rule results_Rule = JsonUtils.parse(result, Results_Rule.class);
							// This local lists holds rules and shadows the coupon field of the
							// same name.
							List<Rule> lists = results_Rule.getLists();
							// Inflated without a parent; it is attached only later, by initData.
							footerView = getLayoutInflater().inflate(R.layout.item_coupons_foot, null);
							TextView tv_coupons_rules = (TextView) footerView.findViewById(R.id.tv_coupons_rules);
							StringBuffer stringBuffer = new StringBuffer();
							// Numbers rules from 1 with a newline between them and none at the
							// end, so two rules a and b give "1. a\n2. b". Because evaluation runs
							// left to right, index+1 is added as an int before the text is joined.
							for(int index = 0;index < lists.size(); index++ ){
								if(index<lists.size()-1){
									stringBuffer.append(index+1+". "+lists.get(index).getContent()).append("\n");
								}else{
									stringBuffer.append(index+1+". "+lists.get(index).getContent());
								}
							}
							tv_coupons_rules.setText(stringBuffer.toString());
							initData();
						}else{
							Toast.makeText(RobCouponsActivity.this, message, Toast.LENGTH_SHORT).show();
							initData();
						}			
					}
				});
	}
}
