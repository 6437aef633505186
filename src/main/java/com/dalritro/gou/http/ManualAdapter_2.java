/*
 * Binds city records to list rows showing each city's name, and reuses a recycled row when one is
 * passed in.
 */
package com.dalritro.gou.http;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Citys;

import java.util.List;

public class ManualAdapter_2 extends BasicAdapter<Citys> {

	public ManualAdapter_2(List<Citys> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=View.inflate(parent.getContext(), R.layout.item_manual_2, null);
		}
		Manual_2Holder holder=Manual_2Holder.getHolder(convertView);
		Citys city=list.get(position);
		holder.tv_item_city.setText(city.getName());
		return convertView;
	}
	
	static class Manual_2Holder{
		TextView tv_item_city;
		public Manual_2Holder(View convertView){
			tv_item_city=(TextView)convertView.findViewById(R.id.tv_item_city);
		}
		/**
		 * Attaches a holder to the row's tag on the first bind and returns the cached one
		 * afterwards, so findViewById runs once per inflated row whatever the position.
		 */
		public static Manual_2Holder getHolder(View convertView){
			Manual_2Holder manual_2Holder=(Manual_2Holder)convertView.getTag();
			if (manual_2Holder==null) {
				manual_2Holder=new Manual_2Holder(convertView);
				convertView.setTag(manual_2Holder);
			}
			return manual_2Holder;
		}
		
	}
}
