/*
 * Shows a list of saved addresses, one row per entry, with the receiver's name and the address
 * text. Rows are reused through a holder that xUtils fills from annotated view ids and stores as
 * the row's tag, so getView reads views from that tag instead of looking them up again. The third
 * constructor argument decides whether every row hides its edit icon.
 */
package com.dalritro.gou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.AddressInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	
	private List<AddressInfo.AddressList>lists=null;
	private Context context=null;
	/**
	 * When this is 1, getView hides the edit icon on each row it binds; any other value leaves the
	 * icon as the layout declares it.
	 */
	private int isneededit=0;
	
	public AddressAdapter(Context context,List<AddressInfo.AddressList>lists,int isneededit){
		this.context=context;
		this.lists=lists;
		this.isneededit=isneededit;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public AddressInfo.AddressList getItem(int position) {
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_addresslv, null);
			holder=new ViewHolder(convertView);
		}
		// The holder is read from the tag in both branches; for a new row the holder constructor
		// has just stored itself there, so this returns that same object.
		holder=(ViewHolder) convertView.getTag();
		
		if(isneededit==1){
			holder.iv_edit.setVisibility(View.GONE);
		}
		// Name and address are set on every bind, so a recycled row never shows text from the
		// entry it held before.
		AddressInfo.AddressList addressList=lists.get(position);
		String address=addressList.getAddress();
		String receivename=addressList.getReceivename();
		holder.username.setText(receivename);
		holder.userAdress.setText(address);
		
		return convertView;
	}
	
	/**
	 * Keeps the row's views after ViewUtils.inject fills the annotated fields from the given view;
	 * setTag comes after injection so getView can get the filled holder back.
	 */
	private static class ViewHolder{
		@ViewInject(R.id.tv_username)
		TextView username;
		@ViewInject(R.id.tv_userAdress)
		TextView userAdress;
		@ViewInject(R.id.iv_edit)
		ImageView iv_edit;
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
