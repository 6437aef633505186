/*
 * Binds coupon records to list rows that show the validity dates, the description and a background
 * image picked from the coupon's status and discount price. Each call looks up the row's views
 * anew and inflates a layout only when no recycled row is given.
 */
package com.dalritro.gou.http;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.RobCoupons;

import java.util.List;

public class MyCouponsAdapter extends BasicAdapter<RobCoupons>{
	public MyCouponsAdapter(List<RobCoupons> list) {
		super(list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyConponHolder viewHolder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupons, null);
		}
		viewHolder=new MyConponHolder();
		viewHolder.tv_item_mycoupons_validstarttime=(TextView)convertView.findViewById(R.id.tv_item_mycoupons_validstarttime);
		viewHolder.tv_item_mycoupons_validendtime=(TextView)convertView.findViewById(R.id.tv_item_mycoupons_validendtime);
		viewHolder.tv_item_mycoupons_description=(TextView)convertView.findViewById(R.id.tv_item_mycoupons_description);
		viewHolder.rl_item_mycoupons=(RelativeLayout)convertView.findViewById(R.id.rl_item_mycoupons);
		// Keeps the first 11 characters of each time string, so each string must have at least 11
		// characters or substring(0, 11) throws.
		viewHolder.tv_item_mycoupons_validstarttime.setText(list.get(position).getValidstarttime().substring(0, 11));
		viewHolder.tv_item_mycoupons_validendtime.setText(list.get(position).getValidendtime().substring(0, 11));
		viewHolder.tv_item_mycoupons_description.setText(list.get(position).getDescription());
		int status=list.get(position).getStatus();
		double cost=list.get(position).getDiscountprice();
		// Statuses 1, 2 and 3 pick the plain, used and overdue image sets; within each set a
		// discount price of exactly 10, 20 or 30 picks the image, so status 2 with price 20.0
		// gives coupon_20_used. The double is compared with ==, so a price such as 19.99 matches
		// no branch. Any other status or price sets no background, and a recycled row keeps the
		// one it had.
		switch (status) {
		case 1:
			if (cost==10) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_10);
			}else if (cost==20) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_20);
			}else if (cost==30) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_30);
			}
			break;
		case 2:
			if (cost==10) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_10_used);
			}else if (cost==20) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_20_used);
			}else if (cost==30) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_30_used);
			}
			break;
		case 3:
			if (cost==10) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_10_overdue);
			}else if (cost==20) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_20_overdue);
			}else if (cost==30) {
				viewHolder.rl_item_mycoupons.setBackgroundResource(R.drawable.coupon_30_overdue);
			}
			break;
		}
		
		return convertView;
	}
	class MyConponHolder{
		TextView tv_item_mycoupons_validstarttime;
		TextView tv_item_mycoupons_validendtime;
		TextView tv_item_mycoupons_description;
		RelativeLayout rl_item_mycoupons;
	}
}
