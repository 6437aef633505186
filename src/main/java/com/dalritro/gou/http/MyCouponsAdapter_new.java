/*
 * Binds coupon records to list rows in a second style. Each row shows the discount amount in one
 * of two text views, a status label with matching colours, backgrounds chosen by discount price,
 * and the validity dates and description. Row views are looked up once, when a layout is inflated,
 * and kept in a RobHolder tag. Recycled rows therefore skip findViewById but keep whatever
 * visibility and backgrounds the previous binding set until those are overwritten.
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

import java.util.List;

public class MyCouponsAdapter_new extends BasicAdapter<RobCoupons> {
	public MyCouponsAdapter_new(List<RobCoupons> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RobHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupons, null);
			viewHolder = new RobHolder();
			viewHolder.ll_tem_rob_date = (LinearLayout) convertView.findViewById(R.id.ll_tem_rob_date);
			viewHolder.tv_rob_discount_10 = (TextView) convertView.findViewById(R.id.tv_rob_discount_10);
			viewHolder.tv_rob_discount_1 = (TextView) convertView.findViewById(R.id.tv_rob_discount_1);
			viewHolder.tv_rob_validStartTime = (TextView) convertView.findViewById(R.id.tv_rob_validStartTime);
			viewHolder.tv_rob_validEndTime = (TextView) convertView.findViewById(R.id.tv_rob_validEndTime);
			viewHolder.tv_rob_description = (TextView) convertView.findViewById(R.id.tv_rob_description);
			viewHolder.rl_item_bk=(RelativeLayout)convertView.findViewById(R.id.rl_item_bk);
			viewHolder.tv_rob_receive=(TextView)convertView.findViewById(R.id.tv_rob_receive);
			viewHolder.iv_rob_coupons_yuan=(ImageView)convertView.findViewById(R.id.iv_rob_coupons_yuan);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RobHolder) convertView.getTag();
		}
		// The discount is truncated to an int before the test, so comparing with 9.9 splits at 10.
		// For example, 12.5 becomes 12 and uses the two-digit view with coupon_yuan, while 9.99
		// becomes 9 and uses the single-digit view with coupon_auxiliary. Both branches set the
		// other view GONE, so a recycled row never shows both.
		int discount=(int)list.get(position).getDiscount();
		if (discount>9.9) {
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
		int status=list.get(position).getStatus();
		// Status 1 shows the red label and a blue, green or red background for a discount price of
		// 10, 20 or 30. Statuses 2 and 3 share the dark styling and differ only in label text. No
		// other status value changes these views.
		switch(status){
		case 1:
			viewHolder.tv_rob_receive.setText("立即使用");
			viewHolder.tv_rob_receive.setBackgroundResource(R.color.coupons_rob_red_bk);
			if (list.get(position).getDiscountprice()==10) {
				viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_blue);
				viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_item_blue_bk);
			}else if (list.get(position).getDiscountprice()==20) {
				viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_green);
				viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_item_green_bk);
			}else if (list.get(position).getDiscountprice()==30) {
				viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_red);
				viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_item_red_bk);
			}
			break;
		case 2:
			viewHolder.tv_rob_receive.setText("已使用");
			viewHolder.tv_rob_receive.setBackgroundResource(R.color.coupons_rob_dark_bk);
			viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_dark);
			viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_dark_bk);
			break;
		case 3:
			viewHolder.tv_rob_receive.setText("过期");
			viewHolder.tv_rob_receive.setBackgroundResource(R.color.coupons_rob_dark_bk);
			viewHolder.rl_item_bk.setBackgroundResource(R.drawable.coupon_seckill_bg_dark);
			viewHolder.ll_tem_rob_date.setBackgroundResource(R.color.coupons_rob_dark_bk);
			break;
		}
		// As in the other coupon adapter, each time string must hold at least 11 characters or
		// substring(0, 11) throws.
		viewHolder.tv_rob_validStartTime.setText(list.get(position).getValidstarttime().substring(0, 11));
		viewHolder.tv_rob_validEndTime.setText(list.get(position).getValidendtime().substring(0, 11));
		viewHolder.tv_rob_description.setText(list.get(position).getDescription());
		return convertView;
	}

	/**
	 * Caches the row's child views; it is created once per inflated row and read back from the tag
	 * on reuse.
	 */
	class RobHolder {
		TextView tv_rob_discount_10;
		TextView tv_rob_discount_1;
		TextView tv_rob_validStartTime;
		TextView tv_rob_validEndTime;
		TextView tv_rob_description;
		ImageView iv_rob_coupons_yuan;
		LinearLayout ll_tem_rob_date;
		RelativeLayout rl_item_bk;
		TextView tv_rob_receive;
	}
}
