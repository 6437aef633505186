/*
 * Binds each coupon in the list to a reused coupon card row. Card colours come from the discount
 * price and the large number from the discount. The button's text and state come from the start
 * time and the shared NetContant.TIMEOUT flag, and the dates from the first 11 characters of the
 * validity times. RobHolder caches a row's child views, so findViewById runs only when a row is
 * first inflated.
 */
package com.dalritro.gou.http;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.RobCoupons;
import com.dalritro.gou.constant.NetContant;

import java.util.List;

public class RobCouponsAdapter extends BasicAdapter<RobCoupons> {

	public RobCouponsAdapter(List<RobCoupons> lists) {
		super(lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RobHolder viewHolder;
		// The holder is stored in the row's tag, so a reused row skips the lookups. Every view
		// state below is set on each call so that nothing from the row's earlier coupon carries
		// over.
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupons, null);
			viewHolder = new RobHolder();
			viewHolder.ll_tem_rob_date = (LinearLayout) convertView.findViewById(R.id.ll_tem_rob_date);
			viewHolder.tv_rob_discount_10 = (TextView) convertView.findViewById(R.id.tv_rob_discount_10);
			viewHolder.tv_rob_discount_1 = (TextView) convertView.findViewById(R.id.tv_rob_discount_1);
			viewHolder.tv_rob_validStartTime = (TextView) convertView.findViewById(R.id.tv_rob_validStartTime);
			viewHolder.tv_rob_validEndTime = (TextView) convertView.findViewById(R.id.tv_rob_validEndTime);
			viewHolder.tv_rob_description = (TextView) convertView.findViewById(R.id.tv_rob_description);
			viewHolder.rl_item_bk = (RelativeLayout) convertView.findViewById(R.id.rl_item_bk);
			viewHolder.tv_rob_receive = (TextView) convertView.findViewById(R.id.tv_rob_receive);
			viewHolder.iv_rob_coupons_yuan = (ImageView) convertView.findViewById(R.id.iv_rob_coupons_yuan);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (RobHolder) convertView.getTag();
		}
		
		// The exact prices 10, 20 and 30 pick a colour scheme, which is blue, green or red, for
		// both the card and the date strip; any other price takes the layout's blue.
		if(list.get(position).getDiscountprice() == 10.0){
			viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_blue);
			viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_item_blue_bk);
		}else if(list.get(position).getDiscountprice() == 20.0){
			viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_green);
			viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_item_green_bk);
		}else if(list.get(position).getDiscountprice() == 30.0){
			viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_red);
			viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_item_red_bk);
		}else{
			viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_blue);
			viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_item_blue_bk);
		}
		// The cast drops decimals: 9.5 shows as 9 and 12.8 as 12. Since discount is an int, the
		// test holds from 10 up, which uses the two-digit text view and one icon. Values of 9 and
		// below use the one-digit view and the other icon.
		int discount = (int) list.get(position).getDiscount();
		if(discount > 9.9){
			viewHolder.tv_rob_discount_10.setVisibility(View.VISIBLE);
			viewHolder.tv_rob_discount_10.setText(discount+"");
			viewHolder.tv_rob_discount_1.setVisibility(View.GONE);
			viewHolder.iv_rob_coupons_yuan.setBackgroundResource(R.drawable.coupon_yuan);
		}else{
			viewHolder.tv_rob_discount_1.setVisibility(View.VISIBLE);
			viewHolder.tv_rob_discount_1.setText(discount+"");
			viewHolder.tv_rob_discount_10.setVisibility(View.GONE);
			viewHolder.iv_rob_coupons_yuan.setBackgroundResource(R.drawable.coupon_auxiliary);
		}
		// Starttime must not be null. An empty start time gives the red claim label and sets no
		// clickable state, so a reused row keeps the one it had. Otherwise the label, clickability
		// and colour follow NetContant.TIMEOUT.
		String startTime = list.get(position).getStarttime();
		if(startTime.length() == 0){
			viewHolder.tv_rob_receive.setText("领取");
			viewHolder.tv_rob_receive.setBackgroundResource(R.color.coupons_rob_red_bk);
		}else{
			if(NetContant.TIMEOUT){
				viewHolder.tv_rob_receive.setText("开抢");
				viewHolder.tv_rob_receive.setClickable(true);
				viewHolder.tv_rob_receive.setBackgroundResource(R.color.coupons_rob_red_bk);
			}else{
				viewHolder.tv_rob_receive.setText("准备开抢");
				viewHolder.tv_rob_receive.setClickable(false);
				viewHolder.tv_rob_receive.setBackgroundResource(R.color.coupons_rob_dark_bk);
			}
		}
		
		// Both validity times need at least 11 characters; only the first 11 are shown.
		viewHolder.tv_rob_validStartTime.setText(list.get(position).getValidstarttime().substring(0, 11));
		viewHolder.tv_rob_validEndTime.setText(list.get(position).getValidendtime().substring(0, 11));
		viewHolder.tv_rob_description.setText(list.get(position).getDescription());
		return convertView;
	}

	
	/**
	 * The fields are filled once at inflation and read back from the view tag on reuse.
	 */
	class RobHolder{
		LinearLayout ll_tem_rob_date;//背景小图
		TextView tv_rob_discount_10, tv_rob_discount_1;//折扣
		TextView tv_rob_validStartTime, tv_rob_validEndTime;//使用时间
		TextView tv_rob_description;//限制描述
		TextView tv_rob_receive;//领取按钮
		RelativeLayout rl_item_bk;//背景色
		/**
		 * Switched between two drawables by the size of the discount.
		 */
		ImageView iv_rob_coupons_yuan;
	}
}
