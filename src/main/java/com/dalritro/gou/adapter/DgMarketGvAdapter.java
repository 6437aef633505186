/*
 * Shows goods in a grid, each cell with its first picture, name, price split around the decimal
 * point, and attribute value. setData appends a further batch of goods to the same list and
 * redraws, so the grid grows as more goods are added. Cells reuse a holder that xUtils injects and
 * keeps as the view's tag. The name and standard texts are cleared at the start of each bind,
 * before the current goods' values are written.
 */
package com.dalritro.gou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.GetGoodslist;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DgMarketGvAdapter extends BaseAdapter {

	private Context context;
	private List<GetGoodslist.Goods> list;//商品列表Bean
	private BitmapUtils bitmapUtils;
	private GetGoodslist.Pics pics;
	
	public DgMarketGvAdapter(Context context,List<GetGoodslist.Goods>list){
		this.context=context;
		this.list=list;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Appends rather than replaces, so passing the same batch twice shows those goods twice. The
	 * list that grows is the same list object given to the constructor.
	 */
	public void setData(List<GetGoodslist.Goods> data) { 
	    list.addAll(data);
	    notifyDataSetChanged();  
	}  
	

	@Override
	public GetGoodslist.Goods getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			if(list.size()>0){
				convertView=LayoutInflater.from(context).inflate(R.layout.item_dgmarket_gv, null);
			}
			holder=new ViewHolder(convertView);
		}
		holder=(ViewHolder) convertView.getTag();
		// Cleared first so that a recycled cell for goods with no attribute does not keep the
		// previous goods' standard text.
		holder.market_productName.setText("");
		holder.market_product_standard.setText("");
		GetGoodslist.Goods goods=list.get(position);
		GetGoodslist.Good good=goods.getGood();
		int stock=goods.getStock();
		
		List<GetGoodslist.Pics> listPics=goods.getPics();
		if(listPics.size()>0){
			pics=listPics.get(0);
			bitmapUtils=new BitmapUtils(context);
			bitmapUtils.display(holder.market_productllimg, pics.getSmallpic());
		}
		
		GetGoodslist.Attribute attribute=goods.getAttribute();
		holder.market_productName.setText(good.getGoodsname());
		
		// For example, "8.90" shows "8" in the price view and ".90" beside it. The price text must
		// contain "." for these substring calls to work.
		String mallPrice=String.valueOf(good.getMallprice());
		String mallPricebefore=mallPrice.substring(0,mallPrice.indexOf("."));
		String pointNumber=mallPrice.substring(mallPrice.indexOf("."),mallPrice.length());
		holder.maket_belowPrice.setText(mallPricebefore);
		holder.belowpointNumber.setText(pointNumber);
		
		holder.market_productName.setText(good.getGoodsname());
		// The standard line is filled only when an attribute exists; otherwise it stays blank from
		// the reset above.
		if(attribute!=null){
			holder.market_product_standard.setText(attribute.getAttributevalue());
		}
		return convertView;
	}

	/**
	 * ViewUtils.inject sets these fields from the annotated ids, and the constructor stores the
	 * holder as the cell's tag for getView to read.
	 */
	private static class ViewHolder{
		@ViewInject(R.id.ll_market_product)
		LinearLayout market_productllimg;
		@ViewInject(R.id.tv_market_productName)
		TextView market_productName;
		@ViewInject(R.id.rmb)
		TextView market_rmb;
		@ViewInject(R.id.tv_belowpointNumber)
		TextView belowpointNumber;
		@ViewInject(R.id.tv_maket_belowPrice)
		TextView maket_belowPrice;
		@ViewInject(R.id.tv_market_product_standard)
		TextView market_product_standard;
		@ViewInject(R.id.ll_item_market)
		LinearLayout ll_item_market;
		public ViewHolder(View convertView){
			ViewUtils.inject(this,convertView);
			convertView.setTag(this);
		}
	}
}
