/*
 * Builds a home-screen grid of eight fixed entries, each pairing a label with the drawable at the
 * same index. getView inflates a new cell on every call and does not reuse convertView.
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

/**封装gridview的适配器**/
public class GvAdapter extends BaseAdapter {

	/**
	 * items and imgs must stay the same length and order, because getCount uses items.length and
	 * getView reads imgs at the same position.
	 */
	private String[] items={"进口商品","代购","门禁卡","服务","优惠券","签到","特价","我常买"};
	private int[] imgs={R.drawable.home_market,R.drawable.home_shopper,R.drawable.home_guard,
			R.drawable.home_service,R.drawable.home_coupon,R.drawable.home_sign,R.drawable.home_special,R.drawable.home_often};
	private Context context;
	
	public GvAdapter(Context context){
		this.context=context;
	}
	
	@Override
	public int getCount() {
		return items.length;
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
		View v=LayoutInflater.from(context).inflate(R.layout.imagetext_item, null);
		ImageView iv_item=(ImageView) v.findViewById(R.id.iv_gvitem);
		iv_item.setImageResource(imgs[position]);
		TextView tv_content=(TextView) v.findViewById(R.id.tv_gvitem);
		tv_content.setText(items[position]);
		return v;
	}

}
