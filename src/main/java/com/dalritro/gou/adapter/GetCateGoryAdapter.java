/*
 * Lists category names in one of two row layouts, chosen by iswhere. The row at the selected index
 * uses the title colour and all other rows are black. setSeclection only records the index, so
 * colours change only when getView runs again, for example after notifyDataSetChanged.
 */
package com.dalritro.gou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GetCateGoryAdapter extends BaseAdapter {

	private Context context;
	private List<String> list=null;
	/**
	 * -1 matches no position, so every row is black until setSeclection is called.
	 */
	private int selectedPosition=-1;
	/**
	 * 0 selects the item_category layout and its text view; any other value selects
	 * item_categoryh. The same value must guide both inflation and binding, because each layout
	 * fills only its own field.
	 */
	private int iswhere=0;
	
	public GetCateGoryAdapter(Context context,List<String> list,int iswhere){
		this.context=context;
		this.list=list;
		this.iswhere=iswhere;
	}
	
	public void setSeclection(int position){
		selectedPosition=position;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			if(iswhere==0){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_category, null);
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.item_categoryh, null);
			}
			holder=new ViewHolder(convertView);
		}
		holder=(ViewHolder) convertView.getTag();
		// Text is cleared and the colour set on every bind because a recycled row keeps whatever
		// the previous position gave it.
		if(iswhere==0){
			holder.item_category.setText("");
			if(selectedPosition==position){
				holder.item_category.setTextColor(context.getResources().getColor(R.color.base_title));
			}else{
				holder.item_category.setTextColor(context.getResources().getColor(R.color.black));
			}
		}else{
			holder.item_categoryh.setText("");
			if(selectedPosition==position){
				holder.item_categoryh.setTextColor(context.getResources().getColor(R.color.base_title));
			}else{
				holder.item_categoryh.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		
		// With an empty list getCount is 0, so this branch always runs for rows that are actually
		// requested.
		if(list.size()>0){
			if(iswhere==0){
				holder.item_category.setText(list.get(position));
			}else{
				holder.item_categoryh.setText(list.get(position));
			}
		}
		return convertView;
	}
	
	/**
	 * Both fields are injected, but for a given iswhere only the one in the chosen layout is read.
	 */
	private static class ViewHolder{
		@ViewInject(R.id.tv_item_category)
		TextView item_category;
		
		@ViewInject(R.id.tv_item_categoryh)
		TextView item_categoryh;
		
		public ViewHolder(View convertView){
			ViewUtils.inject(this,convertView);
			convertView.setTag(this);
		}
	}

}
