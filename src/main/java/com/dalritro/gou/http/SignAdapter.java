/*
 * Shows one row per SignAdressCount, with its address and its sign count followed by "次". Rows are
 * reused through a ViewHolder kept in the view tag.
 */
package com.dalritro.gou.http;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.SignAdressCount;

import java.util.List;

public class SignAdapter extends BasicAdapter<SignAdressCount> {

	public SignAdapter(List<SignAdressCount> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sign, null);
			viewHolder.tv_sign_address = (TextView) convertView.findViewById(R.id.tv_sign_address);
			viewHolder.tv_sign_count = (TextView) convertView.findViewById(R.id.tv_sign_count);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String signcount = list.get(position).getSigncount();
		// signcount must not be null. A one-character count gets four leading spaces, so "7" shows
		// as "    7 次", while "12" shows as "12 次".
		if(signcount.length() == 1){
			signcount = "    "+signcount;
		}
		viewHolder.tv_sign_address.setText(list.get(position).getAddress());
		viewHolder.tv_sign_count.setText(signcount+" 次");
		
		return convertView;
	}

	/**
	 * Filled when a row is inflated and read back from its tag when the row is reused.
	 */
	private class ViewHolder{
		TextView tv_sign_address, tv_sign_count;
	}
}
