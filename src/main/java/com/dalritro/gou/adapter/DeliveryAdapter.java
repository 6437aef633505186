/*
 * Shows delivery records, one row each, with receiver name, courier name, tracking number, time
 * added and whether the parcel was collected. Rows are reused through a holder that xUtils fills
 * from annotated ids and keeps as the view's tag. Each getView call sets all five text fields from
 * the record at that position, so nothing carries over from a recycled row.
 */
package com.dalritro.gou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.DeliveryInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {

	private Context context;
	private List<DeliveryInfo.Delivery>lists;
	
	public DeliveryAdapter(Context context,List<DeliveryInfo.Delivery>lists){
		this.context=context;
		this.lists=lists;
		
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public DeliveryInfo.Delivery getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_delivery, null);
			holder=new ViewHolder(convertView);
		}
		// The holder comes from the tag for both new and recycled rows; for a new row the holder
		// constructor stores the tag just before this read.
		holder=(ViewHolder) convertView.getTag();
		DeliveryInfo.Delivery deliveryInfo=lists.get(position);
		
		String name=deliveryInfo.getName();
		String expressname=deliveryInfo.getExpressname();
		String expressno=deliveryInfo.getExpressno();
		String addtime=deliveryInfo.getAddtime();
		// isget is shown as one of two fixed labels, "已领取" when true and "未领取" otherwise, so every
		// bind overwrites the status text.
		boolean isget=deliveryInfo.isIsget();
		
		holder.delivery_username.setText(name);
		holder.deliveryname.setText(expressname);
		holder.deliverynumber.setText(expressno);
		holder.deliverytime.setText(addtime);
		holder.delivery_isget.setText(isget?"已领取":"未领取");
		
		return convertView;
	}

	/**
	 * Holds five text views that ViewUtils.inject fills from the annotated ids; the constructor
	 * then stores the holder as the row's tag so getView can read it back.
	 */
	private static class ViewHolder{
		@ViewInject(R.id.tv_delivery_username)
		TextView delivery_username;
		@ViewInject(R.id.tv_deliveryname)
		TextView deliveryname;
		@ViewInject(R.id.tv_deliverynumber)
		TextView deliverynumber;
		@ViewInject(R.id.tv_deliverytime)
		TextView deliverytime;
		@ViewInject(R.id.tv_delivery_isget)
		TextView delivery_isget;
		public ViewHolder(View convertView){
			ViewUtils.inject(this,convertView);
			convertView.setTag(this);
		}
	}
	
	private class MyOnClickListener implements View.OnClickListener{
		private int position=0;
		public MyOnClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			
		}
		
		
	}
}
