/*
 * Shows goods as list rows with a picture, name, price split at the decimal point and the count
 * already held in a local cart, and lets plus and minus buttons on each row change that count. For
 * a row, the cart entry is found by goods id, a cart kind taken from the category id, and an
 * attribute key built from each attribute's first value id. Row clicks rebuild that key, write the
 * new count through CartDao, redraw this list and re-set the adapter on an optional second list. A
 * product dialog changes counts with kind 0 and no attribute key, then sets this adapter on both
 * lists. The fields type, cartDao, bitmapUtils and the dialog views are shared between calls, and
 * each call overwrites them.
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
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.bean.GetGoodslist.Attribute;
import com.dalritro.gou.bean.GetGoodslist.Good;
import com.dalritro.gou.bean.GetGoodslist.Goods;
import com.dalritro.gou.bean.GetGoodslist.Pics;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class HomeSaleAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list whose rows this adapter fills; the row click handlers look up the clicked row in
	 * it, and the dialog handlers set this adapter on it again.
	 */
	private ListView lv;
	/**
	 * Optional second list, may be null; each cart change re-sets an adapter on it so it rebuilds
	 * its rows from the cart.
	 */
	private ListView lvUpdate;
	private List<Goods> list;
	private BitmapUtils bitmapUtils;
	private CartDao cartDao;
	/**
	 * The dialog views are assigned only in showProductDetails, and addDialogCartNum and
	 * cutDialogCartNum use them, so those two rely on a dialog having been built first.
	 */
	private ImageView dialog_addtocart;
	private ImageView dialog_cutfromcart;
	private AlertDialog dialog;
	private TextView dialog_cartnumber;
	/**
	 * Cart kind; each row method recomputes it from the category id before reading the cart, so
	 * its starting value is overwritten before any use shown here.
	 */
	private int type = 1;
	/**
	 * Attribute key passed to the cart for goods whose attribute list is empty.
	 */
	private String noAttribute = "";

	/**
	 * Leaves list and context unset, so rows can be shown only with the other constructor.
	 */
	public HomeSaleAdapter() {
		super();
	}

	/**
	 * Keeps the caller's list reference, so getCount and getView see later changes to it once
	 * notifyDataSetChanged is called.
	 */
	public HomeSaleAdapter(Context context, ListView lv, ListView lvUpdate,
			List<Goods> list) {
		super();
		this.context = context;
		this.lv = lv;
		this.list = list;
		this.lvUpdate = lvUpdate;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Goods getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A row is inflated only when there is none to recycle; the ViewHolder constructor stores
		// itself as the tag, so the getTag call below works for new and recycled rows alike.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hotsale_item, null);
			holder = new ViewHolder(convertView);
		}

		holder = (ViewHolder) convertView.getTag();

		Goods goods = list.get(position);

		final GetGoodslist.Good good = goods.getGood();
		type = good.getFcategoryid() - 2; // the cart kind, as the goods is routed: 2 → 0, 3 → 1, 4 → 2

		final String goodid = String.valueOf(good.getCodeid());
		final List<Pics> ListPics = goods.getPics();

		// A row without pictures gets its image cleared, so a recycled row does not keep another
		// product's picture.
		if (ListPics.size() > 0) {
			final Pics pics = ListPics.get(0);
			// The new BitmapUtils is kept in a field, and showProductDetails later uses it to load
			// the dialog picture.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.product_img, pics.getSmallpic());

		} else {
			holder.product_img.setImageDrawable(null);
		}

		// -------显示cartNum------
		cartDao = CartDao.getInstance(context);

		String cartProductNum = "0";
		// --------------多属性------------------------
		List<Attribute> attributelist = goods.getAttributelist();
		String attributegroup = "";
		if (attributelist.size() > 0) { // 有属性
			// Each attribute adds "nameid:valueid;", where valueid is the text before the first
			// "_" in its value ids; attributes (5, "12_13") and (7, "20") give "5:12;7:20;".
			// cutFromCartNum and addCartNum build the same key, so they read and write the entry
			// shown here.
			for (int i = 0; i < attributelist.size(); i++) {
				String attributenameid = String.valueOf(attributelist
						.get(i).getAttributenameid());
				String attributevalueid = attributelist.get(i)
						.getAttributevalueids().split("_")[0];
				attributegroup = attributegroup + attributenameid + ":" + attributevalueid
						+ ";";
			}
			cartProductNum = cartDao.getDgNum(goodid, type, attributegroup);
		} else {
			cartProductNum = cartDao.getDgNum(goodid, type, noAttribute);
		}
		// ----------多属性--------------------------------
		int counts = Integer.parseInt(cartProductNum);
		// The count and the minus button show only when the product is already in the cart; a
		// recycled row is cleared of another product's.
		if (counts > 0) {
			holder.cartnumber.setText(cartProductNum);
			holder.cutfromcart.setVisibility(View.VISIBLE);
		} else {
			holder.cartnumber.setText("");
			holder.cutfromcart.setVisibility(View.GONE);
		}
		// --------开始找点--------------------
		String mallPrice = String.valueOf(good.getMallprice());
		// The price text must contain a "."; a price of 12.5 gives "12" for the main text and ".5"
		// for the smaller text.
		String mallPricebefore = mallPrice.substring(0, mallPrice.indexOf("."));
		String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
				mallPrice.length());

		holder.productprice.setText(mallPricebefore);
		holder.tv_pointNumber.setText(pointNumber);
		holder.productname.setText(good.getGoodsname());
		// Both buttons get a listener holding this row's position, and the listener chooses add or
		// cut by the clicked view's id.
		holder.addcart.setOnClickListener(new MyOnClickListener(position));
		holder.cutfromcart.setOnClickListener(new MyOnClickListener(position));

		return convertView;
	}

	/**
	 * 根据位置，对进购物车的商品数量进行减1
	 * 
	 * @param position
	 */
	private void cutFromCartNum(int position) {

		// If the position is scrolled off screen, getViewByPosition returns a newly built row, so
		// the text changes below land on a view that is not displayed; the cart write still
		// happens.
		LinearLayout layout = (LinearLayout) getViewByPosition(position, lv);

		ImageView addtocart = (ImageView) layout
				.findViewById(R.id.iv_addtocart);
		ImageView cutfromcart = (ImageView) layout
				.findViewById(R.id.iv_cutfromcart);
		TextView cartnumber = (TextView) layout.findViewById(R.id.tv_cartnumber);

		Goods goods = list.get(position);

		Good good = goods.getGood();
		type = good.getFcategoryid() - 2;

		String goodid = String.valueOf(good.getCodeid());

		// ----------------多属性-----------------
		List<Attribute> attributelist = goods.getAttributelist();
		String attributegroup = "";
		String cartProductNum = "0";

		if (attributelist.size() > 0) { // 有属性
			for (int i = 0; i < attributelist.size(); i++) {
				String attributenameid = String.valueOf(attributelist
						.get(i).getAttributenameid());
				String attributevalueid = attributelist.get(i)
						.getAttributevalueids().split("_")[0];
				attributegroup = attributegroup + attributenameid + ":" + attributevalueid
						+ ";";
			}
			cartProductNum = cartDao.getDgNum(goodid, type, attributegroup);
		} else {
			cartProductNum = cartDao.getDgNum(goodid, type, noAttribute);
		}
		// ----------------多属性-----------------

		int counts = Integer.parseInt(cartProductNum);

		// At a count of one or less the minus button is hidden, because after the decrement the
		// cart holds nothing for this entry.
		if (counts <= 1) {
			cutfromcart.setVisibility(View.GONE);
			cartnumber.setText("");
		}

		// With 3 in the cart, the row shows "2" and "2" is written; with 1, it shows "" and "0" is
		// written, under the same attribute key that was read.
		counts--;
		cartnumber.setText(counts <= 0 ? "" : String.valueOf(counts));

		if (attributelist.size() > 0) { // 有属性
			cartDao.updateDgItem(goodid, attributegroup, String.valueOf(counts), type);
		} else {
			cartDao.updateDgItem(goodid, noAttribute, String.valueOf(counts), type);
		}

		// Setting its own adapter again makes the second list rebuild every row from the cart.
		if (lvUpdate != null) {
			lvUpdate.setAdapter(lvUpdate.getAdapter());
		}

		// Redraws this list; getView then reads the count from the cart again, so the displayed
		// numbers match what was just written.
		notifyDataSetChanged();

	}

	/**
	 * 根据位置，对进购物车的商品数量进行加1
	 * 
	 * @param position
	 */
	private void addCartNum(int position, View v) {

		LinearLayout layout = (LinearLayout) getViewByPosition(position, lv);

		ImageView addtocart = (ImageView) layout
				.findViewById(R.id.iv_addtocart);
		ImageView cutfromcart = (ImageView) layout
				.findViewById(R.id.iv_cutfromcart);
		TextView cartnumber = (TextView) layout.findViewById(R.id.tv_cartnumber);

		// ----------------多属性-----------------

		Goods goods = list.get(position);

		Good good = goods.getGood();
		type = good.getFcategoryid() - 2;

		// The minus button is shown first and is hidden again only on the stock-limit path below.
		cutfromcart.setVisibility(View.VISIBLE);
		// -------显示cartNum------
		String goodid = String.valueOf(good.getCodeid());
		// ----------------多属性-----------------
		List<Attribute> attributelist = goods.getAttributelist();
		String attributegroupName = "";
		String attributegroup = "";
		String cartProductNum = "0";

		if (attributelist.size() > 0) { // 有属性
			for (int i = 0; i < attributelist.size(); i++) {
				String attributenameid = String.valueOf(attributelist
						.get(i).getAttributenameid());
				String attributevalueid = attributelist.get(i)
						.getAttributevalueids().split("_")[0];
				attributegroup = attributegroup + attributenameid + ":" + attributevalueid
						+ ";";
				String attributevalue = attributelist.get(i).getAttributevalue()
						.split("_")[0];
				// attributegroupName joins the first "_" part of each attribute value with "_". For
				// example, "Red_X" and "L" give "Red_L". The trailing "_" is cut only when at least one
				// attribute was appended.
				attributegroupName = attributegroupName + attributevalue + "_";
			}
			attributegroupName = attributegroupName.substring(0, attributegroupName.length() - 1);
			cartProductNum = cartDao.getDgNum(goodid, type, attributegroup);
		} else {
			cartProductNum = cartDao.getDgNum(goodid, type, noAttribute);
		}
		// ----------------多属性-----------------
		int counts = Integer.parseInt(cartProductNum);

		// When the cart already holds exactly the stock count, a toast is shown and the method
		// returns without writing anything.
		if (counts == goods.getStock()) {
			Utils.showToast(context, "没 库存 啦---lv的");
			cutfromcart.setVisibility(View.GONE);
			return;
		}

		// A first add creates the cart entry with count "0", the category id, the attribute key
		// and the joined attribute names; the update below then raises it to 1.
		if (counts == 0) {

			if (attributelist.size() > 0) { // 有属性
				cartDao.addToCart(goodid, String.valueOf(counts),
						String.valueOf(good.getFcategoryid()), attributegroup,
						attributegroupName, type);
			} else { // 无属性
				cartDao.addToCart(goodid, String.valueOf(counts),
						String.valueOf(good.getFcategoryid()),
						noAttribute, "", type);
			}

		}
		// With 2 in the cart, the row shows "3" and "3" is written back.
		counts++;
		cartnumber.setText(String.valueOf(counts));

		if (attributelist.size() > 0) { // 有属性
			cartDao.updateDgItem(goodid, attributegroup, String.valueOf(counts), type);
		} else {
			cartDao.updateDgItem(goodid, noAttribute, String.valueOf(counts), type);
		}

		notifyDataSetChanged();

		if (lvUpdate != null) {
			lvUpdate.setAdapter(lvUpdate.getAdapter());
		}

	}

	private class MyOnClickListener implements View.OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Stores the CartDao instance in the shared field before addCartNum or cutFromCartNum
			// reads it.
			cartDao = CartDao.getInstance(context);

			switch (v.getId()) {
			case R.id.iv_addtocart:
				addCartNum(position, v);
				break;
			case R.id.iv_cutfromcart:
				cutFromCartNum(position);
				break;
			// Clicks on any other view are ignored.
			default:
				return;
			}

		}
	}

	/**
	 * 添加到购物车的商品详情弹出
	 * 
	 * @param position
	 */
	private void showProductDetails(int position) {

		cartDao = CartDao.getInstance(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		dialog = builder.create();

		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_product_item, null);

		dialog_addtocart = (ImageView) dialogView
				.findViewById(R.id.iv_dialog_addtocart);
		dialog_cutfromcart = (ImageView) dialogView
				.findViewById(R.id.iv_dialog_cutfromcart);
		dialog_cartnumber = (TextView) dialogView
				.findViewById(R.id.tv_dialog_cartnumber);
		final ViewGroup dialog_backproductimg = (ViewGroup) dialogView
				.findViewById(R.id.fl_dialog_backproductimg);
		TextView lineprice = (TextView) dialogView
				.findViewById(R.id.tv_dialog_lineprice);
		TextView productStandard = (TextView) dialogView
				.findViewById(R.id.tv_dialog_product_standard);
		TextView dialog_productprice = (TextView) dialogView
				.findViewById(R.id.tv_dialog_productprice);
		TextView dialog_stock = (TextView) dialogView
				.findViewById(R.id.tv_dialog_stock);

		ImageView iv_dialog_dismiss = (ImageView) dialogView
				.findViewById(R.id.iv_dialog_dismiss);

		TextView dialog_productname = (TextView) dialogView
				.findViewById(R.id.tv_dialog_productname);

		Goods goods = list.get(position);

		Good good = goods.getGood();
		// Takes the first picture, so this dialog needs goods with at least one picture, whereas
		// getView also handles none.
		Pics pics = goods.getPics().get(0);
		int stock = goods.getStock();
		dialog_stock.setText(String.valueOf(stock));
		
		String goodid = String.valueOf(good.getCodeid());
		
		// -------显示cartNum------
		cartDao = CartDao.getInstance(context);
		// The dialog reads and writes counts with type 0 and no attribute key, while the list rows
		// use getDgNum with the goods' cart kind (type) and attribute key.
		String cartProductNum = cartDao.getCartProductNum(goodid, 0);
		int counts = Integer.parseInt(cartProductNum);
		// The count and the minus button are made visible only for a positive count; otherwise the
		// layout's own visibility applies.
		if (counts > 0) {
			dialog_cartnumber.setVisibility(View.VISIBLE);
			dialog_cartnumber.setText(cartProductNum);
			dialog_cutfromcart.setVisibility(View.VISIBLE);
		}

		// --------开始找点--------------------
		TextView dialog_pointNumberproductprice = (TextView) dialogView
				.findViewById(R.id.tv_dialog_pointNumberproductprice);
		String mallPrice = String.valueOf(good.getMallprice());
		String mallPricebefore = mallPrice.substring(0, mallPrice.indexOf("."));
		String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
				mallPrice.length());
		dialog_productprice.setText(mallPricebefore);
		dialog_pointNumberproductprice.setText(pointNumber);

		// Replaces the bare stock number set above with a labelled one.
		dialog_stock.setText("库存:" + stock);
		dialog_productname.setText(good.getGoodsname());

		// Uses the BitmapUtils kept from getView, so at least one row with a picture must have
		// been bound before the dialog opens.
		bitmapUtils.display(dialog_backproductimg, pics.getSmallpic());

		// ------------点击监听------------------
		dialog_cutfromcart.setOnClickListener(new MyDialogOnClickListener(
				position));
		iv_dialog_dismiss.setOnClickListener(new MyDialogOnClickListener(
				position));
		dialog_addtocart.setOnClickListener(new MyDialogOnClickListener(
				position));

		// The view is set with zero padding before the dialog is shown.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();

	}

	/**
	 * dialog点击监听类
	 */	
	private class MyDialogOnClickListener implements View.OnClickListener {

		private int position;

		public MyDialogOnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Stores the CartDao instance in the shared field that the dialog add and cut methods
			// read.
			cartDao = CartDao.getInstance(context);

			switch (v.getId()) {
			case R.id.iv_dialog_addtocart:// 添加到购物车
				addDialogCartNum(position);
				break;
			case R.id.iv_dialog_cutfromcart:// 购物车中减1
				cutDialogCartNum(position);
				break;
			// Dismiss only closes the dialog; other ids fall through with no action.
			case R.id.iv_dialog_dismiss:
				dialog.dismiss();
			break;
			}

		}

	}

	/**
	 * 根据位置，对进购物车的商品数量进行加1
	 * 
	 * @param position
	 */
	public void addDialogCartNum(int position) {

		// These are shown before the stock check, so they stay visible even when the limit stops
		// the add.
		dialog_cutfromcart.setVisibility(View.VISIBLE);
		dialog_cartnumber.setVisibility(View.VISIBLE);

		Goods goods = list.get(position);
		Good good = goods.getGood();
		Pics pics = goods.getPics().get(0);

		String cartProductNum = cartDao.getCartProductNum(String.valueOf(good
				.getCodeid()), 0);
		int counts = Integer.parseInt(cartProductNum);
		// An equal cart count and stock ends the add with a toast and no write.
		if (goods.getStock() == counts) {
			Utils.showToast(context, "没 库存 啦---dialog");
			return;
		}

		// A first add creates a kind-0 entry with an empty attribute key and name at count 0, and
		// updateCartItem then sets it to 1.
		if (counts == 0) {

			cartDao.addToCart(String.valueOf(good.getCodeid()),
					String.valueOf(counts), String.valueOf(good.getFcategoryid()), "", "", 0);

		}
		counts++;
		dialog_cartnumber.setText(String.valueOf(counts));

		cartDao.updateCartItem(String.valueOf(good.getCodeid()),
				String.valueOf(counts), 0);

		// Setting this adapter on both lists makes each rebuild its rows from the list and the
		// cart, and the second list then shows this adapter's rows.
		if (lvUpdate != null) {
			lvUpdate.setAdapter(this);
		}

		lv.setAdapter(this);

	}

	/**
	 * 根据位置，对进购物车的商品数量进行减一
	 * 
	 * @param position
	 */
	public void cutDialogCartNum(int position) {

		Goods goods = list.get(position);
		Good good = goods.getGood();
		List<Pics> ListPics = goods.getPics();
		// Reads the first picture, so goods with no pictures cannot be handled here.
		Pics pics = ListPics.get(0);

		String cartProductNum = cartDao.getCartProductNum(String.valueOf(good
				.getCodeid()), 0);
		int counts = Integer.parseInt(cartProductNum);

		// At one or fewer, the minus button is hidden and the count cleared, because the decrement
		// leaves nothing in the cart.
		if (counts <= 1) {
			dialog_cutfromcart.setVisibility(View.GONE);
			dialog_cartnumber.setText("");
		}

		// With 2 in the cart, the dialog shows "1" and "1" is written; with 1, it shows "" and "0"
		// is written.
		counts--;
		dialog_cartnumber.setText(counts <= 0 ? "" : String.valueOf(counts));

		cartDao.updateCartItem(String.valueOf(good.getCodeid()),
				String.valueOf(counts), 0);

		if (lvUpdate != null) {
			lvUpdate.setAdapter(this);
		}

		lv.setAdapter(this);

	}

	/**
	 * 根据ListView的当前位置获取对应的View
	 * 
	 * @param pos
	 *            ListView中的item的位置
	 * @param listView
	 */
	public View getViewByPosition(int pos, ListView listView) {
		// With first visible position 10 and 5 children, positions 10 to 14 are on screen: pos 12
		// returns getChildAt(2), and pos 20 makes the adapter build a new, unattached row.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		}

		return listView.getChildAt(pos - firstListItemPosition);

	}

	private static class ViewHolder {

		@ViewInject(R.id.ll_hotsale_item)
		LinearLayout ll_hotsale;

		@ViewInject(R.id.iv_product)
		ImageView product_img;

		@ViewInject(R.id.tv_productname)
		TextView productname;

		@ViewInject(R.id.tv_productprice)
		TextView productprice;
		
		@ViewInject(R.id.tv_pointNumber)
		TextView tv_pointNumber;

		@ViewInject(R.id.tv_productunit)
		TextView productunit;

		@ViewInject(R.id.tv_lineprice)
		TextView lineprice;

		@ViewInject(R.id.iv_addtocart)
		ImageView addcart;

		@ViewInject(R.id.iv_cutfromcart)
		ImageView cutfromcart;

		@ViewInject(R.id.tv_isonsale)
		TextView tv_isonsale;

		@ViewInject(R.id.tv_cartnumber)
		TextView cartnumber;

		public ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
			convertView.setTag(this);
		}
	}

}
