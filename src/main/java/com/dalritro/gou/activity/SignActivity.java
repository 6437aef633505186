/*
 * Shows the daily sign-in screen: a button that posts today's sign-in, a consecutive-day count, a
 * district ranking list and, on demand, a calendar dialog with signed days highlighted. initView
 * reads the user and shop ids, builds the month grid in list, then fires four independent
 * asynchronous requests whose callbacks update views or the shared overlist. Today's sign-in state
 * reaches the button through handler messages 2001 and 2002, and a successful sign-in re-runs the
 * history, count and ranking requests. The calendar adapter reads list, currentMonth and whatever
 * overlist holds when its cells are drawn.
 */
package com.dalritro.gou.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Results_Sign;
import com.dalritro.gou.bean.Results_SignAdress;
import com.dalritro.gou.bean.Results_SignNum;
import com.dalritro.gou.bean.Sign;
import com.dalritro.gou.bean.SignAdressCount;
import com.dalritro.gou.bean.SignNum;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.http.SignAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignActivity extends BaseActivity{

	

	private GridView myDate;
	private int day;
	private int month;
	private int year;
	private int currentDay;
	private TextView show;
	private TextView show_sign_num;
	private ImageView iv_signdata_back;

	private int today;
	
	@ViewInject(R.id.iv_qiandao_button)
	ImageView iv_qiandao_button;
	@ViewInject(R.id.tv_qiandao_num)
	TextView tv_qiandao_num;
	@ViewInject(R.id.lv_sign_note)
	ListView lv_sign_note;
	@ViewInject(R.id.tv_sign_seemore)
	TextView tv_sign_seemore;
	@ViewInject(R.id.ll_sign_info)
	TextView ll_sign_info;
	private String userid;
	private String shopId;
	
	
	/**
	 * Created on the thread that constructs the activity, so the sign-in state callback changes
	 * the button image there; 2001 means signed today, 2002 means not yet, and any other code
	 * leaves the button unchanged.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001:	
				iv_qiandao_button.setBackgroundResource(R.drawable.already2x);
				LogUtil.e("SignActivity handler", "已签到");
				break;
			case 2002:
				iv_qiandao_button.setBackgroundResource(R.drawable.sign2x);
				LogUtil.e("SignActivity handler", "未签到");
				break;	
			}
			super.handleMessage(msg);
		};
	};
	
	
	@Override
	public void initTitle() {
		tv_title_center.setText("签到");
		tv_title_right.setText("我的优惠劵");
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.startActivity(SignActivity.this, CouponsActivity.class);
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
		baseSetContentView(R.layout.activity_sign);
		ViewUtils.inject(this);
		// initinfo must run first because every request below except the ranking sends the userid
		// and shopId it reads; initdata fills list before the calendar dialog can be opened.
		initinfo();
		initdata();
		outputQiandao_num();
		outputQiandao_isfirst();
		outputQiandao_nums();
		outputXiaoqu_count();
		iv_qiandao_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outputQiandao();
			}
		});
		tv_sign_seemore.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				showData();
			}
		});
		
	}


	// number of leading blank cells before the 1st of the month, plus one
	private int kongbai;
	private String currentMonth;
	private int dayMaxNum;
	
	/**
	 * Reused on each dialog opening; setToNow refreshes it so the header shows the date at that
	 * moment.
	 */
	Time nowTime = new Time();
	/**
	 * Calendar cells in grid order: "0" for each blank before the 1st, then "1" up to the month's
	 * last day, all as strings.
	 */
	private List<String> list = new ArrayList<String>();       //存放数字
	
	private int num = 0;
	/**
	 * Sign-in records from the history request; null until that request succeeds with state "1",
	 * and while null the calendar shows no highlights.
	 */
	private List<Sign> overlist;
	
	/**
	 * Builds a new dialog on every tap, binds its views to the activity fields and fills the grid
	 * from list through a new DayNumAdapter.
	 */
	private void showData() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindiow_sign_data, null);
		Dialog dialog=new AlertDialog.Builder(this).create();
		dialog.show();
		// Set after show() so the inflated layout replaces the content AlertDialog installs when
		// it is first shown.
		dialog.getWindow().setContentView(view);
		show = (TextView)view.findViewById(R.id.show);
		myDate = (GridView)view.findViewById(R.id.myDate);
		iv_signdata_back = (ImageView)view.findViewById(R.id.iv_signdata_back);
		iv_signdata_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		myDate.setSelector(new ColorDrawable(0));
		// 获取实时时间
		nowTime.setToNow();
		year = nowTime.year;
		// Time.month counts from 0, so 1 is added for display; the transparent selector above
		// hides the grid's press highlight.
		month = nowTime.month+1;
		day = nowTime.monthDay;
		show.setText(new StringBuilder()
				.append(year)
				.append("年")
				.append(month)
				.append("月")
				.append(day)
				.append("日")
				.toString());
		
		
        myDate.setAdapter(new DayNumAdapter(this));
		
		
	}
	

	/**
	 * Finds the weekday of the current month's 1st and lays out list as leading blanks followed by
	 * day numbers, for a calendar whose first column is Sunday.
	 */
	private void initdata() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
        String month = sdf.format(new Date());
        // The "yyyy-MM" text plus "-01" names the 1st of this month; substring(5,7) then takes the
        // two month digits, such as "07".
        month =month+"-"+"01";
        StringBuffer sb = new StringBuffer();
        sb.append(month);
        currentMonth = sb.toString().substring(5,7);
        LogUtil.e("本月1号日期", sb.toString()+"月份为："+currentMonth);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Moves calendar to the 1st so DAY_OF_WEEK below describes that day rather than today.
			calendar.setTime(format.parse(sb.toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and kongbai takes the same value.
		if(calendar.get(Calendar.DAY_OF_WEEK)==1){
			kongbai=1;
		}
		if(calendar.get(Calendar.DAY_OF_WEEK)==2){
			kongbai=2;
		}
		if(calendar.get(Calendar.DAY_OF_WEEK)==3){
			kongbai=3;
		}
		if(calendar.get(Calendar.DAY_OF_WEEK)==4){
			kongbai=4;
		}
		if(calendar.get(Calendar.DAY_OF_WEEK)==5){
			kongbai=5;
		}
		if(calendar.get(Calendar.DAY_OF_WEEK)==6){
			kongbai=6;
		}
		if(calendar.get(Calendar.DAY_OF_WEEK)==7){
			kongbai=7;
		}
		LogUtil.e("1号是礼拜", kongbai-1+"");
		list.clear();
		// Example: a month starting on a Wednesday gives DAY_OF_WEEK 4, so three "0" blanks fill
		// indices 0 to 2 and the next loop puts "1" at index 3.
		for (int i = 0; i < kongbai-1; i++) {
			list.add(i, "0");
		}
		dayMaxNum = getCurrentMonthDay();
		for (int i = 0; i <dayMaxNum; i++) {
			list.add(kongbai + i - 1, (i + 1) + "");
		}
		
	}
	public  int getCurrentMonthDay() {
        Calendar a = Calendar.getInstance();
        a.set(Calendar.DATE, 1);
        // roll wraps inside the month without changing it, so stepping back one day from the 1st
        // lands on the last day, e.g. 31 for a 31-day month.
        a.roll(Calendar.DATE, -1);
        return a.get(Calendar.DATE);
    }
	
	/**
	 * Grid adapter over list; each cell gets a weekday label in the first row, its day number or a
	 * blank, and a red highlighted style when overlist holds a sign-in on that day of the current
	 * month.
	 */
	class DayNumAdapter extends BaseAdapter{
		Context context;
		public DayNumAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = View.inflate(context, R.layout.item_sign_data, null);
			TextView txtWeek = (TextView) v.findViewById(R.id.txtWeekDateMB);
			TextView txtDay = (TextView) v.findViewById(R.id.txtDayDateMB);
			
			// Positions 0 to 6 form the first grid row, so they carry the weekday labels from
			// Sunday to Saturday.
			switch (position) {
			case 0:
				txtWeek.setText("日");
				break;
			case 1:
				txtWeek.setText("一");
				break;
			case 2:
				txtWeek.setText("二");
				break;
			case 3:
				txtWeek.setText("三");
				break;
			case 4:
				txtWeek.setText("四");
				break;
			case 5:
				txtWeek.setText("五");
				break;
			case 6:
				txtWeek.setText("六");
				break;
			}

			if (position < 7) {
				txtWeek.setVisibility(View.VISIBLE);
			}
			
			// Placeholder cells parse to 0 and are shown as a space.
			final int lstDay = Integer.parseInt(list.get(position));
            final String day = list.get(position).toString();
			if(day.equals("0")){
				txtDay.setText(" ");
			}else{
				txtDay.setText(day);
			}
			
			for(int i=0;overlist!=null && i<overlist.size();i++){
				String nowdate = overlist.get(i).getSigndate().toString();
				String[] nowdatearr = nowdate.split("-");
				// Expects signdate shaped like yyyy-MM-dd with two-digit parts; month is the first
				// two characters after the first dash and day the first two after the second, so
				// trailing time text is ignored.
				String month = nowdatearr[1].substring(0, 2);
				String days = nowdatearr[2].substring(0, 2);
				// Only the day and the month are compared with the cell and currentMonth; the year
				// part is not read.
				if(lstDay==(Integer.parseInt(days)) && Integer.parseInt(month)==Integer.parseInt(currentMonth)){
					txtDay.setTextColor(Color.RED);
					txtDay.setBackgroundResource(R.drawable.date_sign_bg2x);
					LogUtil.e("txtDay", nowdate);
					num=num+1;
				}
			}
			
			return v;
		}
	}
	
	/**
	 * Loads the ids sent by the requests and underlines the "see more" link.
	 */
	private void initinfo() {
		userid = SPUtil.getString(this, "userId");
		shopId = ConstantAll.getShopId(this);
		today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		LogUtil.e("签到button", "已经签到的时间："+currentDay+",进入界面时间："+today);
		tv_sign_seemore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
	}
	
	
	/**
	 * Posts the sign-in; on state "1" the button switches to the signed image and history, count
	 * and ranking reload, and the server message is toasted for every successful response.
	 */
	private void outputQiandao() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("shopid", shopId);
		http.send(HttpRequest.HttpMethod.POST,NetContant.USERSIGNIN, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String error) {
				LogUtil.e("签到请求失败", error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String state = JsonUtils.getJsonParam(responseInfo.result, "state");
				String message = JsonUtils.getJsonParam(responseInfo.result, "message");
				if(state.equals("1")){
					iv_qiandao_button.setBackgroundResource(R.drawable.already2x);
					outputQiandao_num();
					outputQiandao_nums();
					outputXiaoqu_count();
				}
				Toast.makeText(SignActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	
	}


	/* 签到天数
	 * 获取已经签到日期
	 */
	private void outputQiandao_num() {
		// Fetches the user's sign-in history for this shop; state "1" replaces overlist, any other
		// state toasts the server message and keeps the old list.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("shopid", shopId);
		http.send(HttpRequest.HttpMethod.POST,NetContant.USERSIGNLIST, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String error) {
				LogUtil.e("获取签到天数失败", error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e("签到返回数据", responseInfo.result);
				String state = JsonUtils.getJsonParam(responseInfo.result, "state");
				String message = JsonUtils.getJsonParam(responseInfo.result, "message");
				String result = JsonUtils.getJsonParam(responseInfo.result,"result");
				if(state.equals("1")){
					Results_Sign parse = JsonUtils.parse(result, Results_Sign.class);
					overlist = parse.getLists();
				}else{
					Toast.makeText(SignActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	
	/**
	 * 判断当日是否已经签到
	 */
	private void outputQiandao_isfirst() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("shopid", shopId);
		http.send(HttpRequest.HttpMethod.POST,NetContant.SIGNINTODAY, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String error) {
				LogUtil.e("是否签到请求失败", error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String state = JsonUtils.getJsonParam(responseInfo.result, "state");
				// Only "41" and "42" are acted on; the view change goes through handler rather
				// than being made here.
				if(state.equals("41")){
					//已签到
					handler.sendEmptyMessage(2001);
				}else if(state.equals("42")){
					//未签到
					handler.sendEmptyMessage(2002);
				}
			}
		});
	
	}

	
	
	/**
	 * Fetches the consecutive sign-in count; a null SignNum shows "0", and a failed state toasts
	 * the message with a prefix.
	 */
	private void outputQiandao_nums() {
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", userid);
		param.addBodyParameter("shopid", shopId);
		http.send(HttpRequest.HttpMethod.POST,NetContant.USERSINGCOUNT, param, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String error) {
				LogUtil.e("连续签到请求失败", error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				String state = JsonUtils.getJsonParam(json, "state");
				String result = JsonUtils.getJsonParam(json,"result");
				String message = JsonUtils.getJsonParam(json, "message");
				if(state.equals("1")){
					
					Results_SignNum resultsSignNum = JsonUtils.parse(result, Results_SignNum.class);
					SignNum signNum = resultsSignNum.getLists();
					if(signNum==null){
						tv_qiandao_num.setText("0");
					}else{
						String sign = signNum.getContinuesignnum();
						tv_qiandao_num.setText(sign+"");
					}
				}else{
					Toast.makeText(SignActivity.this, "连续签到---"+message, Toast.LENGTH_SHORT).show();

				}
								
			}
		});
	}
	

	
	/**
	 * Loads the district ranking with a GET that sends no parameters, so it does not depend on the
	 * user or shop ids.
	 */
	private void outputXiaoqu_count() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,NetContant.DISTRICTSIGNSORT, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String error) {
				LogUtil.e("小区排行请求失败", error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				String state = JsonUtils.getJsonParam(json, "state");
				String result = JsonUtils.getJsonParam(json,"result");
				String message = JsonUtils.getJsonParam(json, "message");
				if(state.equals("1")){
					Results_SignAdress resultsSignAdress = JsonUtils.parse(result, Results_SignAdress.class);
					List<SignAdressCount> lists = resultsSignAdress.getLists();
					// Each successful load installs a new SignAdapter; a null list leaves the
					// previous adapter in place.
					if(lists!=null){
						SignAdapter signAdapter = new SignAdapter(lists);
						lv_sign_note.setAdapter(signAdapter);
						signAdapter.notifyDataSetChanged();
					}
					
				}else{
					Toast.makeText(SignActivity.this, "小区排行---"+message, Toast.LENGTH_SHORT).show();

				}
								
			}
		});
	}
	
}
