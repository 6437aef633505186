/*
 * Binds province records to list rows, showing only each province's name.
 */
package com.dalritro.gou.http;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.Province;

import java.util.List;

public class ManualAdapter extends BasicAdapter<Province>{

	public ManualAdapter(List<Province> list) {
		super(list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built only when a row is inflated and is stored in its tag; recycled rows
		// get it back from the tag, so the text view is looked up once per row.
		CityHolder viewHolder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manual, null);
			viewHolder = new CityHolder();

			viewHolder.provincesText = (TextView) convertView.findViewById(R.id.tv_item_province);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (CityHolder) convertView.getTag();
		}
		viewHolder.provincesText.setText(list.get(position).getName());
		return convertView;
	}
	class CityHolder{
		TextView provincesText;
	}
}
