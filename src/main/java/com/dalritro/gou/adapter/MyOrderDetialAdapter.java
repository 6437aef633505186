/*
 * Lists the goods of one order, one row each, showing the name, "x" followed by the quantity, and
 * the price split at its '.'. The rows must sit in a NoScrollListview, and a row is filled only
 * when that list is not in its measure pass.
 */
package com.dalritro.gou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.MyOrderInfo.Goodslist;
import com.dalritro.gou.widgets.NoScrollListview;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MyOrderDetialAdapter extends BaseAdapter {

	private List<Goodslist> goodslist;
	private Context context;

	public MyOrderDetialAdapter(Context context,
			List<Goodslist> goodslist) {
		this.context = context;
		this.goodslist = goodslist;
	}

	@Override
	public int getCount() {
		return goodslist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads goodslist by position directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myorderdetial, null);

			// The ViewHolder constructor tags the new row, so later calls fetch it with getTag.
			new ViewHolder(convertView);
		}
		// The cast means this adapter works only with a NoScrollListview as parent; any other
		// parent throws ClassCastException here.
		NoScrollListview lv = (NoScrollListview) parent;
		// While the list is measuring, the row comes back without new data, which skips text
		// setting on measure-only passes.
		if (!lv.isOnMeasure) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			Goodslist good = goodslist.get(position);
			holder.item_productName.setText(good.getGoodsname());
			// A quantity of 3 shows "x3".
			holder.item_productCount.setText("x"+good.getGoodsnum());
			// The price is already text here and is split at its '.', e.g. "8.00" gives "8" and
			// ".00"; a whole-number price such as "8" shows whole, with no decimal part.
			String mallPrice = good.getMallprice();
			int point = mallPrice.indexOf(".");
			if (point < 0) {
				point = mallPrice.length();
			}
			String mallPricebefore = mallPrice.substring(0, point);
			String pointNumber = mallPrice.substring(point,
					mallPrice.length());
			holder.item_productPrice.setText(mallPricebefore);
			holder.lv_pointnumber.setText(pointNumber);
			
		}
		
		
		
		return convertView;
	}

	/**
	 * 频繁调用ListView的findViewById()方法 保存已经找到的View 一进来就找到holder中所有控件 不要每次都去找
	 * 
	 */
	private static class ViewHolder {
		@ViewInject(R.id.tv_myOrderDetial_productPrice)
		TextView item_productPrice;
		@ViewInject(R.id.tv_myOrderDetial_lv_pointnumber)
		TextView lv_pointnumber;
		@ViewInject(R.id.tv_myOrderDetial_item_productCount)
		TextView item_productCount;
		@ViewInject(R.id.tv_myOrderDetial_item_productName)
		TextView item_productName;

		public ViewHolder(View convertView) {
			// Fills each annotated field from the view with that id inside convertView, then
			// stores the holder as the row's tag.
			ViewUtils.inject(this, convertView);
			convertView.setTag(this);
		}
	}

}
