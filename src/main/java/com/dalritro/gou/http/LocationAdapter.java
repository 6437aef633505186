/*
 * Binds location records to list rows showing each place's name and its distance followed by "km",
 * so a distance of 3.5 shows as "3.5km". A row is inflated only when no recycled view is passed
 * in. LocationHolder keeps the row's text views in the view tag, so later binds skip findViewById.
 */
package com.dalritro.gou.http;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Lists;
import com.dalritro.gou.utils.LogUtil;

import java.util.List;

public class LocationAdapter extends BasicAdapter<Lists>{

	public LocationAdapter(List<Lists> list) {
		super(list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=View.inflate(parent.getContext(), R.layout.item_location, null);
		}
		LocationHolder holder=LocationHolder.getHolder(convertView);
		Lists lists=list.get(position);
		LogUtil.e("state:-->", lists.getCodeid()+"-------------");
		holder.tv_item_place.setText(lists.getName());
		holder.tv_item_distance.setText(lists.getDistance()+"km");
		return convertView;
	}
	
	static class LocationHolder{
		TextView tv_item_place;
		TextView tv_item_distance;
		public LocationHolder(View convertView){
			tv_item_place=(TextView)convertView.findViewById(R.id.tv_item_place);
			tv_item_distance=(TextView)convertView.findViewById(R.id.tv_item_distance);
		}
		/**
		 * Returns the holder stored in the tag, creating and storing one on first use; a view
		 * whose tag holds another type would fail the cast.
		 */
		public static LocationHolder getHolder(View convertView){
			LocationHolder locationHolder=(LocationHolder)convertView.getTag();
			if (locationHolder==null) {
				locationHolder=new LocationHolder(convertView);
				convertView.setTag(locationHolder);
			}
			return locationHolder;
		}
	}
}
