/*
 * Shows cart goods with picture, name, unit, price split into whole and decimal parts, and a
 * quantity with plus and minus buttons. Quantities are stored in CartDao, keyed by goods code id,
 * the isdg flag and an attribute group. Each tap writes the new count back, updates the cart
 * badge, and changeAllPrice adjusts a running total saved in SPUtil under "allprice". allcounts,
 * cartAllNums and attruiteidgroup are written during getView and read by the click handlers, so a
 * tap uses whatever values earlier getView calls left. If the total is at or below zero and no
 * units remain, the list and bottom bar are hidden and the empty-cart image is shown.
 */
package com.dalritro.gou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CartInfoAdapter extends BaseAdapter {

	private BitmapUtils bitmapUtils;
	private List<GetGoodslist.Goods> list;
	private Context context;
	private TextView cart_red,allPrice,tv_pointNumber;
	private ImageView empty_cart;
	/**
	 * allcounts holds the count that plus and minus step; getView sets it only when a row's stored
	 * count is positive. cartAllNums is the whole cart's count from CartDao and feeds the badge.
	 * isdg goes into every CartDao lookup and update.
	 */
	private int allcounts,cartAllNums,isdg;
	private GetGoodslist.Pics pics;
	private RelativeLayout cart_bottom;
	private Double result;
	private AlertDialog dialog;
	private CartDao cartDao;
	/**
	 * Attribute key used for goods whose pricerange is empty, both when reading their count and
	 * when writing it back.
	 */
	private String noAttribute="";
	private String red_nums;
	private ListView lv;
	/**
	 * Set in getView from the part of pricerange before the first comma, and later used as the key
	 * when the click handlers write the count.
	 */
	private String attruiteidgroup;//属性，和 属性值
	
	public CartInfoAdapter(){
	}
	
	public CartInfoAdapter(Context context,ListView lv,List<GetGoodslist.Goods> list,TextView allPrice,TextView tv_pointNumber,ImageView empty_cart,RelativeLayout cart_bottom,TextView cart_red,int isdg){
		this.context=context;
		this.lv = lv;
		this.list=list;
		this.allPrice=allPrice;
		this.empty_cart=empty_cart;
		this.cart_bottom=cart_bottom;
		this.tv_pointNumber=tv_pointNumber;
		this.isdg=isdg;
		this.cart_red=cart_red;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView=LayoutInflater.from(context).inflate(R.layout.hotsale_cart_item, null);
			holder=new ViewHolder(convertView);
		}
		
		holder=(ViewHolder) convertView.getTag();
		
		// Each bind attaches a new listener that holds this row's position; both buttons use the
		// same class, and onClick picks the action from the clicked view's id.
		holder.addcart.setOnClickListener(new MyOnClickListener(position));
		holder.cutfromcart.setOnClickListener(new MyOnClickListener(position));//点击减按钮
		
		GetGoodslist.Goods goods=list.get(position);
		GetGoodslist.Good good=goods.getGood();
		
		List<GetGoodslist.Pics> ListPics=goods.getPics();
		// Only the first picture is shown; with no pictures the image is cleared so a recycled row
		// does not keep the previous goods' picture.
		if(ListPics.size()>0){
			pics=ListPics.get(0);
			bitmapUtils=new BitmapUtils(context);
			bitmapUtils.display(holder.product_img, pics.getSmallpic());
		}else{
			holder.product_img.setImageDrawable(null);
		}
		
		GetGoodslist.Attribute attribute=goods.getAttribute();
		
		
		cartDao=CartDao.getInstance(context);
		cartAllNums=cartDao.getCartAllNums();
		String goodCodeid=String.valueOf(good.getCodeid());
		
		// A non-empty pricerange is split on commas: element 0 becomes the attribute group used as
		// the CartDao key, and element 1 becomes the unit text. For example "12,500g" gives group
		// "12" and unit "500g".
		String pricerange=goods.getPricerange();
		String cartProductNum="";
		if(!"".equals(pricerange)){
			String pricerangs[]=pricerange.split(",");
			attruiteidgroup=pricerangs[0];
			String attributrValues=pricerangs[1];
			holder.productunit.setText(attributrValues);
			cartProductNum=cartDao.getDgNum(goodCodeid,isdg,attruiteidgroup);
		}else{
			holder.productunit.setText("");
			cartProductNum=cartDao.getDgNum(goodCodeid,isdg,noAttribute);
		}
		// The stored count must be an integer string, because parseInt throws
		// NumberFormatException on anything else, including an empty string.
		int counts=Integer.parseInt(cartProductNum);
		if(counts>0){
			holder.cartnumber.setText(cartProductNum);
			holder.cutfromcart.setVisibility(View.VISIBLE);
			allcounts=counts;
		}else{
			// A recycled row may still show the count and minus button of the row it held before.
			holder.cartnumber.setText("");
			holder.cutfromcart.setVisibility(View.GONE);
		}
		
		// The price is split at its decimal point, so "12.50" shows "12" in the price view and
		// ".50" in pointNumber. The text must contain ".", since indexOf otherwise returns -1 and
		// substring throws.
		String mallPrice=String.valueOf(good.getMallprice());
		String mallPricebefore=mallPrice.substring(0,mallPrice.indexOf("."));
		String pointNumber=mallPrice.substring(mallPrice.indexOf("."),mallPrice.length());
		holder.productprice.setText(mallPricebefore+"");
		holder.pointNumber.setText(pointNumber);
		holder.productname.setText(good.getGoodsname());
		
		// When the goods has an attribute, its value replaces the unit text that was set from
		// pricerange above.
		if(attribute!=null){
			holder.productunit.setText(attribute.getAttributevalue());
		}
		return convertView;
	}

	private static class ViewHolder{
		@ViewInject(R.id.iv_cutfromcart)
		ImageView cutfromcart;
		@ViewInject(R.id.tv_cartnumber)
		TextView cartnumber;
		@ViewInject(R.id.iv_addtocart)
		ImageView addcart;
		@ViewInject(R.id.tv_productname)
		TextView productname;
		@ViewInject(R.id.tv_productprice)
		TextView productprice;
		@ViewInject(R.id.tv_productunit)
		TextView productunit;
		@ViewInject(R.id.tv_pointNumber)
		TextView pointNumber;
		@ViewInject(R.id.tv_lineprice)
		TextView lineprice;
		@ViewInject(R.id.iv_product)
		ImageView product_img;
		@ViewInject(R.id.tv_isonsale)
		TextView tv_isonsale;
		@ViewInject(R.id.ll_hotsale_item)
		LinearLayout ll_hotsale;
		public ViewHolder(View convertView){
			ViewUtils.inject(this,convertView);
			convertView.setTag(this);
		}
	}
	/**
	 * Holds the position captured at bind time; onClick fetches cartDao again and then chooses add
	 * or cut from the view id.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		private int position=0;
		public MyOnClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			cartDao=CartDao.getInstance(context);
			switch (v.getId()) {
			case R.id.iv_cutfromcart://点击减号按钮
				cutFromCartNum(position);
				break;
			case R.id.iv_addtocart://点击加号按钮
				addCartNum(position);
				break;
			}
		}
	}
	
	//点击减时 回调此方法
	private void cutFromCartNum(int position){
		// Gets a row view for this position through getViewByPosition and reads the plus, minus
		// and count views from it.
		LinearLayout ll = (LinearLayout) getViewByPosition(position,lv);
		
		ImageView ivadd = (ImageView) ll.findViewById(R.id.iv_addtocart);
		ImageView ivcut = (ImageView) ll.findViewById(R.id.iv_cutfromcart);
		TextView tv = (TextView) ll.findViewById(R.id.tv_cartnumber);
		
		GetGoodslist.Goods goods=list.get(position);
		GetGoodslist.Good good=goods.getGood();
		GetGoodslist.Attribute attribute=goods.getAttribute();
		String pricerange=goods.getPricerange();
		// With a count of one or less, the minus button is hidden and the total views are set to 0
		// and .0 before the decrement.
		if(allcounts<=1){
			ivcut.setVisibility(View.GONE);
			tv.setText("");
			allPrice.setText("0");
			tv_pointNumber.setText(".0");
		}
		// For example, allcounts 1 becomes 0, so the count text goes blank and the badge shows
		// cartAllNums-1; with cartAllNums 1 the badge is hidden.
		allcounts--;
		tv.setText(allcounts<=0?"":allcounts+"");
		cart_red.setVisibility(cartAllNums==1?View.GONE:View.VISIBLE);
		cart_red.setText((cartAllNums-1)+"");
		notifyDataSetChanged();
		if(!"".equals(pricerange)){//如果商品有属性
			cartDao.updateDgItem(String.valueOf(good.getCodeid()), attruiteidgroup, String.valueOf(allcounts),isdg);
		}else{
			cartDao.updateDgItem(String.valueOf(good.getCodeid()), noAttribute,String.valueOf(allcounts),isdg);
		}
		// A count that reaches 0 is first written as "0" and then removed from the database by
		// deleteCartZeroNumItem.
		cartDao.deleteCartZeroNumItem();
		// Subtracts one unit price from the stored total. This has to run before list.remove
		// below, because changeAllPrice reads the goods at this same position.
		changeAllPrice(position,0);
		if(allcounts <1){
			list.remove(position);
			notifyDataSetChanged();
		}
	}
	
	//点击加时，回调
	private void addCartNum(int position){
		LinearLayout ll = (LinearLayout) getViewByPosition(position,lv);
		
		ImageView ivcut = (ImageView) ll.findViewById(R.id.iv_cutfromcart);
		TextView tv = (TextView) ll.findViewById(R.id.tv_cartnumber);
		ImageView ivadd = (ImageView) ll.findViewById(R.id.iv_addtocart);
		
		GetGoodslist.Goods goods=list.get(position);
		GetGoodslist.Good good=goods.getGood();
		int stock=goods.getStock();
		List<GetGoodslist.Pics> ListPics=goods.getPics();
		GetGoodslist.Attribute attribute=goods.getAttribute();
		ivcut.setVisibility(View.VISIBLE);
		
		String pricerange=goods.getPricerange();
		// Adding stops once allcounts equals the stock: a toast is shown and nothing is written.
		if(allcounts==stock){
			Utils.showToast(context,"没 库存 啦---lv的");
		}else{
			allcounts++;
			tv.setText(allcounts+"");
			cart_red.setText((cartAllNums+1)+"");
			notifyDataSetChanged();
			if(!"".equals(pricerange)){//如果有属性
				cartDao.updateDgItem(String.valueOf(good.getCodeid()), attruiteidgroup,String.valueOf(allcounts),isdg);
			}else{
				cartDao.updateDgItem(String.valueOf(good.getCodeid()), noAttribute,String.valueOf(allcounts),isdg);
			}
			// Adds one unit price to the stored total.
			changeAllPrice(position,1);
		}
	}
	
	/**
	 * Reads the running total from SPUtil key "allprice", subtracts this goods' mall price when
	 * isAddOrCut is 0 and adds it for any other value, then saves the one-decimal result. For
	 * example, "20.0" minus a price of 5.5 gives 14.5, shown as "14" and ".5". Both the stored
	 * total and the price must parse as doubles.
	 */
	public void changeAllPrice(int position,int isAddOrCut){
		GetGoodslist.Good good=list.get(position).getGood();
		String mallprice=good.getMallprice();
		Double doubleMallprice=Double.parseDouble(mallprice);
		String stringPrice=SPUtil.getString(context, "allprice");
		Double doublePrice=Double.parseDouble(stringPrice);
		if(isAddOrCut==0){
			result=doublePrice-doubleMallprice;
		}else
			result=doublePrice+doubleMallprice;
		
		//保留一位小数
		// The pattern always writes one integer digit and one decimal. Locale.US forces the '.'
		// separator, so indexOf(".") finds the point and the stored total parses again.
		DecimalFormat df = new DecimalFormat("######0.0", new DecimalFormatSymbols(Locale.US));
		String resultFormat=df.format(result);
		String mallPricebefore=resultFormat.substring(0,resultFormat.indexOf("."));
		String pointNumber=resultFormat.substring(resultFormat.indexOf("."),resultFormat.length());
		
		allPrice.setText(mallPricebefore+"");
		tv_pointNumber.setText(pointNumber);
		SPUtil.put(context, "allprice",resultFormat+"");
		// When the total is at or below 0 and allcounts is 0, the views reset to 0 and .0, and the
		// list and bottom bar are replaced by the empty-cart image.
		if(result<=0&&allcounts==0){
			allPrice.setText("0");
			tv_pointNumber.setText(".0");
			empty_cart.setVisibility(View.VISIBLE);
			cart_bottom.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
		}
	}
	
	// 根据ListView的索引值得到相应的view
		public View getViewByPosition(int pos, ListView listView) {
			// Works out the first and last visible positions from the list's scroll state, then
			// asks the list's adapter to build a row for pos with no convertView to reuse.
			final int firstListItemPosition = listView.getFirstVisiblePosition();
			final int lastListItemPosition = firstListItemPosition
					+ listView.getChildCount() - 1;

			if (pos >= firstListItemPosition || pos <= lastListItemPosition) {
				return listView.getAdapter().getView(pos, null, listView);
			} else {
				return null;
			}
		}
}
