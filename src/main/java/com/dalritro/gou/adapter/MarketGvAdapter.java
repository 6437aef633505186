/*
 * Shows goods in a grid, one cell per item, with its first picture, name, attribute value and
 * price split at the '.' into whole and decimal parts. The cart count for each good is read from
 * CartDao by the good's codeid. A count above zero switches the cell to a second price layout with
 * a minus button. Plus and minus in a cell edit that cell's child views in market_gv and write the
 * count back. Tapping the cell or its picture opens a details dialog whose buttons also write the
 * count and then call setAdapter(this) to redraw every cell. showProductDetails fills the dialog
 * fields, so the dialog handlers must run after it.
 */
package com.dalritro.gou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritro.gou.R;
import com.dalritro.gou.activity.LoginActivity;
import com.dalritro.gou.bean.GetGoodslist.Attribute;
import com.dalritro.gou.bean.GetGoodslist.Good;
import com.dalritro.gou.bean.GetGoodslist.Goods;
import com.dalritro.gou.bean.GetGoodslist.Pics;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.dalritro.gou.widgets.MyGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MarketGvAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> list;
	/**
	 * A new instance is made each time getView binds an item that has pictures; showProductDetails
	 * reuses whichever one was made last.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Reassigned from CartDao.getInstance in getView, showProductDetails and the dialog listener;
	 * the cell plus and minus handlers use it without fetching it, relying on an earlier getView.
	 */
	private CartDao cartDao;
	/**
	 * These three views and dialog are replaced each time showProductDetails runs, so the dialog
	 * handlers always act on the most recently opened dialog.
	 */
	private ImageView dialog_addtocart;
	private ImageView dialog_cutfromcart;
	private TextView dialog_cartnumber;
	private AlertDialog dialog;
	/**
	 * The grid this adapter is attached to: cell handlers look up child views in it, and dialog
	 * handlers reset its adapter to redraw all cells.
	 */
	private MyGridView market_gv;

	public MarketGvAdapter(Context context, List<Goods> list,
			MyGridView market_gv) {
		this.context = context;
		this.list = list;
		this.market_gv = market_gv;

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
		// Every item reports id 0; handlers identify goods by position in list instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A cell is inflated only when none is recycled, and the ViewHolder constructor tags it so
		// reused cells skip the view lookups.
		if (convertView == null) {
			if (list.size() > 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_market_gv, null);
			}
			new ViewHolder(convertView);

		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Cleared first because a recycled cell may still show the previous item's text, and the
		// standard stays blank when attribute is null.
		holder.market_productName.setText("");
		holder.market_product_standard.setText("");
		Goods goods = list.get(position);
		Good good = goods.getGood();
		int stock = goods.getStock();
		int isonsale = goods.getIsonsale();
		List<Pics> listPics = goods.getPics();
		if (listPics.size() > 0) {
			Pics pics = listPics.get(0);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.market_productllimg, pics.getSmallpic());
		}
		Attribute attribute = goods.getAttribute();
		int visibility = holder.market_cutfromcart.getVisibility();
		holder.market_productName.setText(good.getGoodsname());
		// Listeners are rebuilt on each bind so the captured position matches the item the
		// recycled cell now shows.
		holder.market_addtocart.setOnClickListener(new MyOnClickListener(
				position));
		holder.market_cutfromcart.setOnClickListener(new MyOnClickListener(
				position));
		holder.ll_item_market.setOnClickListener(new MyOnClickListener(position));
		holder.market_productllimg.setOnClickListener(new MyOnClickListener(position));
		// 判断购物车中是否有相同产品，如果有就显示在item中
		cartDao = CartDao.getInstance(context);
		// The cart keeps the quantity as text keyed by the codeid in text form, so it is parsed
		// before comparing.
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid() + "",
				0);
		int counts = Integer.parseInt(cartProductNum);

		cartDao.deleteCartZeroNumItem();
		// With items in the cart, the count and minus button appear, and the plain ¥ price gives
		// way to the second price pair, e.g. a price text "12.5" shows "     ¥12" and ".5".
		if (counts > 0) {
			holder.market_cartNumber.setText(cartProductNum);
			holder.market_cutfromcart.setVisibility(View.VISIBLE);
			holder.market_rmb.setVisibility(View.GONE);
			holder.maket_belowPrice.setVisibility(View.GONE);
			holder.belowpointNumber.setVisibility(View.GONE);
			holder.market_hidePrice.setVisibility(View.VISIBLE);
			holder.hide_pointNumber.setVisibility(View.VISIBLE);

			String mallPrice = good.getMallprice() + "";
			String mallPricebefore = mallPrice.substring(0, mallPrice
					.indexOf("."));
			String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
					mallPrice.length());
			holder.market_hidePrice.setText("     ¥" + mallPricebefore);
			holder.hide_pointNumber.setText(pointNumber);
		} else {
			// Out of the cart, a recycled cell goes back to the plain price layout.
			holder.market_cartNumber.setText("");
			holder.market_cutfromcart.setVisibility(View.GONE);
			holder.market_rmb.setVisibility(View.VISIBLE);
			holder.maket_belowPrice.setVisibility(View.VISIBLE);
			holder.belowpointNumber.setVisibility(View.VISIBLE);
			holder.market_hidePrice.setVisibility(View.GONE);
			holder.hide_pointNumber.setVisibility(View.GONE);
		}
		// 拼接价格
		String mallPrice = good.getMallprice() + "";
		// The plain price is filled in both branches, so a later minus back to zero only has to
		// switch visibilities.
		String mallPricebefore = mallPrice.substring(0, mallPrice.indexOf("."));
		String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
				mallPrice.length());
		holder.maket_belowPrice.setText(mallPricebefore);
		holder.belowpointNumber.setText(pointNumber);

		// 设置产品名称
		holder.market_productName.setText(good.getGoodsname());
		if (attribute != null) {
			holder.market_product_standard.setText(attribute.getAttributevalue());
		}
		
		
		return convertView;
	}

	/**
	 * 频繁调用ListView的findViewById()方法 保存已经找到的View 一进来就找到holder中所有控件 不要每次都去找
	 * 
	 */

	private static class ViewHolder {
		@ViewInject(R.id.ll_item_market)
		LinearLayout ll_item_market;
		/**
		 * The picture is displayed into this layout, and a click on it opens the details dialog
		 * just like a click on the cell.
		 */
		@ViewInject(R.id.ll_market_product)
		LinearLayout market_productllimg;
		@ViewInject(R.id.tv_market_product_standard)
		TextView market_product_standard;
		@ViewInject(R.id.tv_market_productName)
		TextView market_productName;
		@ViewInject(R.id.iv_market_addtocart)
		ImageView market_addtocart;
		@ViewInject(R.id.iv_market_cutfromcart)
		ImageView market_cutfromcart;
		@ViewInject(R.id.tv_market_cartNumber)
		TextView market_cartNumber;
		@ViewInject(R.id.tv_maket_belowPrice)
		TextView maket_belowPrice;
		@ViewInject(R.id.tv_hide_pointNumber)
		TextView hide_pointNumber;
		@ViewInject(R.id.rmb)
		TextView market_rmb;
		@ViewInject(R.id.tv_market_hidePrice)
		TextView market_hidePrice;
		@ViewInject(R.id.tv_belowpointNumber)
		TextView belowpointNumber;

		/**
		 * ViewUtils.inject fills each annotated field from the view with that id inside
		 * convertView; the tag lets getView get the holder back with getTag.
		 */
		public ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
			convertView.setTag(this);
		}
	}

	private class MyOnClickListener implements OnClickListener {

		private int position;

		public MyOnClickListener(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			// One listener type serves all four views and picks the action by the clicked view's
			// id.
			switch (v.getId()) {
			case R.id.ll_item_market:
			case R.id.ll_market_product:
				showProductDetails(position);
				break;
			case R.id.iv_market_cutfromcart:
				cutFromCartNum(position);
				break;
			case R.id.iv_market_addtocart:
				addCartNum(position);
				break;
			}
		}

	}

	/**
	 * Lowers the cart count of the item at position by one and updates its grid cell in place,
	 * without rebinding.
	 */
	private void cutFromCartNum(int position) {
		// The adapter position is used as a child index. MyGridView is as tall as all its rows (the
		// ScrollView around it scrolls), so every cell is a child and child i is item i.
		LinearLayout layout = (LinearLayout) market_gv.getChildAt(position);
		TextView market_cartNumber = (TextView) layout
				.findViewById(R.id.tv_market_cartNumber);
		ImageView market_cutfromcart = (ImageView) layout
				.findViewById(R.id.iv_market_cutfromcart);
		TextView maket_belowPrice = (TextView) layout
				.findViewById(R.id.tv_maket_belowPrice);
		TextView market_hidePrice = (TextView) layout
				.findViewById(R.id.tv_market_hidePrice);
		TextView market_rmb = (TextView) layout.findViewById(R.id.rmb);
		TextView hidepointNumber = (TextView) layout
				.findViewById(R.id.tv_hide_pointNumber);
		TextView belowpointNumber = (TextView) layout
				.findViewById(R.id.tv_belowpointNumber);
		Goods goods = list.get(position);
		Good good = goods.getGood();
		int isonsale = goods.getIsonsale();
		List<Pics> listPics = goods.getPics();
		Attribute attribute = goods.getAttribute();
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid() + "",
				0);
		int counts = Integer.parseInt(cartProductNum);

		// At a count of one or less the cell returns to the plain price layout: minus button
		// hidden, ¥ and plain price shown.
		if (counts <= 1) {
			market_rmb.setVisibility(View.VISIBLE);
			market_cutfromcart.setVisibility(View.GONE);
			market_cartNumber.setText("");
			market_hidePrice.setVisibility(View.GONE);
			hidepointNumber.setVisibility(View.GONE);
			belowpointNumber.setVisibility(View.VISIBLE);
			maket_belowPrice.setVisibility(View.VISIBLE);
		}
		// Decrement and display happen together, e.g. a count of 3 shows "2" and stores "2", and a
		// count of 1 shows "" and stores "0".
		market_cartNumber.setText(--counts <= 0 ? "" : counts + "");
		// 更新购物车数据
		cartDao.updateCartItem(good.getCodeid() + "", counts + "", 0);
	}

	private void addCartNum(int position) {
		// Only a logged-in user can add; anyone else is sent to LoginActivity and the cart is left
		// unchanged.
		if (!isLogin()) {
			Utils.startActivity(context, LoginActivity.class);
		} else {
			LinearLayout layout = (LinearLayout) market_gv.getChildAt(position);

			TextView market_cartNumber = (TextView) layout
					.findViewById(R.id.tv_market_cartNumber);
			ImageView market_cutfromcart = (ImageView) layout
					.findViewById(R.id.iv_market_cutfromcart);
			TextView maket_belowPrice = (TextView) layout
					.findViewById(R.id.tv_maket_belowPrice);
			TextView market_hidePrice = (TextView) layout
					.findViewById(R.id.tv_market_hidePrice);
			TextView market_rmb = (TextView) layout.findViewById(R.id.rmb);
			TextView hidepointNumber = (TextView) layout
					.findViewById(R.id.tv_hide_pointNumber);
			TextView belowpointNumber = (TextView) layout
					.findViewById(R.id.tv_belowpointNumber);
			TextView rmb = (TextView) layout.findViewById(R.id.rmb);
			// The second price is hidden first and its text refreshed; the else branch shows it
			// again when the add goes through.
			market_hidePrice.setVisibility(View.GONE);
			Goods goods = list.get(position);
			Good good = goods.getGood();
			int isonsale = goods.getIsonsale();
			List<Pics> listPics = goods.getPics();
			Attribute attribute = goods.getAttribute();
			String mallPrice = good.getMallprice() + "";
			String mallPricebefore = mallPrice.substring(0, mallPrice
					.indexOf("."));
			String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
					mallPrice.length());
			market_hidePrice.setText("     ¥" + mallPricebefore);
			hidepointNumber.setText(pointNumber);

			// 当前购物车中该产品的数量
			String cartProductNum = cartDao.getCartProductNum(good.getCodeid()
					+ "", 0);
			int counts = Integer.parseInt(cartProductNum);

			// Adding stops when the count equals the stock, e.g. stock 5 with 5 in the cart shows
			// a toast and nothing is written.
			if (counts == goods.getStock()) {
				Utils.showToast(context, "没 库存 啦---lv的");
				market_cutfromcart.setVisibility(View.GONE);
			} else {
				rmb.setVisibility(View.GONE);
				maket_belowPrice.setVisibility(View.GONE);
				belowpointNumber.setVisibility(View.GONE);
				market_cutfromcart.setVisibility(View.VISIBLE);
				market_cartNumber.setVisibility(View.VISIBLE);
				hidepointNumber.setVisibility(View.VISIBLE);
				market_hidePrice.setVisibility(View.VISIBLE);
				market_rmb.setVisibility(View.GONE);
				// A good not yet in the cart is first inserted with quantity "0" and its category
				// id, and the update just below then sets it to 1.
				if (counts == 0) {
					cartDao.addToCart(good.getCodeid() + "", counts + "", good
							.getFcategoryid()
							+ "", "", "", 0);
				}
				market_cartNumber.setText((++counts) + "");
				// 更新购物车数据
				cartDao.updateCartItem(good.getCodeid() + "", counts + "", 0);
			}
		}
	}

	/**
	 * Builds a new dialog on each call, showing the good's picture, name, price, stock and
	 * attribute value, with plus, minus and close buttons.
	 */
	private void showProductDetails(int position) {
		Goods goods = list.get(position);
		final Good good = goods.getGood();
		int stock = goods.getStock();
		int isonsale = goods.getIsonsale();
		List<Pics> listPics = goods.getPics();
		Attribute attribute = goods.getAttribute();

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
		ViewGroup dialog_backproductimg = (ViewGroup) dialogView
				.findViewById(R.id.fl_dialog_backproductimg);
		TextView dialog_lineprice = (TextView) dialogView
				.findViewById(R.id.tv_dialog_lineprice);
		TextView dialog_product_standard = (TextView) dialogView
				.findViewById(R.id.tv_dialog_product_standard);
		TextView dialog_productprice = (TextView) dialogView
				.findViewById(R.id.tv_dialog_productprice);
		TextView dialog_stock = (TextView) dialogView
				.findViewById(R.id.tv_dialog_stock);
		ImageView dialog_dismiss = (ImageView) dialogView
				.findViewById(R.id.iv_dialog_dismiss);
		TextView dialog_productname = (TextView) dialogView
				.findViewById(R.id.tv_dialog_productname);
		TextView dialog_pointNumberproductprice = (TextView) dialogView
				.findViewById(R.id.tv_dialog_pointNumberproductprice);
		// 设置图片
		if (listPics.size() > 0) {
			Pics pics = listPics.get(0);
			// Uses the BitmapUtils made by the most recent getView.
			bitmapUtils.display(dialog_backproductimg, pics.getSmallpic());
		}

		cartDao = CartDao.getInstance(context);
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid() + "",
				0);
		int counts = Integer.parseInt(cartProductNum);
		// The count and minus button are shown only when the user is logged in and the good is in
		// the cart; otherwise the dialog layout's own visibilities stay.
		if (counts > 0 && isLogin()) {
			dialog_cartnumber.setVisibility(View.VISIBLE);
			dialog_cartnumber.setText(cartProductNum);
			dialog_cutfromcart.setVisibility(View.VISIBLE);
		}
		// 拼接价格
		String mallPrice = good.getMallprice() + "";
		String mallPricebefore = mallPrice.substring(0, mallPrice.indexOf("."));
		String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
				mallPrice.length());
		dialog_productprice.setText(mallPricebefore);
		dialog_pointNumberproductprice.setText(pointNumber);
		dialog_stock.setText("库存:" + stock);
		dialog_productname.setText(good.getGoodsname());
		if (attribute != null) {
			dialog_product_standard.setText(attribute.getAttributevalue());
		}
		dialog_cutfromcart.setOnClickListener(new MyDialogOnClickListener(
				position));
		dialog_addtocart.setOnClickListener(new MyDialogOnClickListener(
				position));
		dialog_dismiss.setOnClickListener(new MyDialogOnClickListener(position));
		// The custom view is set with zero padding on every side.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();
	}

	private class MyDialogOnClickListener implements OnClickListener {

		private int position;

		public MyDialogOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The DAO is fetched again before any action, so the dialog handlers do not depend on
			// getView having run.
			cartDao = CartDao.getInstance(context);
			switch (v.getId()) {
			case R.id.iv_dialog_dismiss:
				dialog.dismiss();
				break;
			case R.id.iv_dialog_cutfromcart:
				cutDialogCartNum(position);
				break;
			case R.id.iv_dialog_addtocart:
				addDialogCartNum(position);
				break;
			}
		}

	}

	/**
	 * Same stock check and insert-then-update steps as addCartNum, but it changes only the
	 * dialog's views.
	 */
	public void addDialogCartNum(int position) {
		// 判断是否登录,如果没登录就登录
		if (!isLogin()) {
			Utils.startActivity(context, LoginActivity.class);
		} else {
			Goods goods = list.get(position);
			Good good = goods.getGood();
			int isonsale = goods.getIsonsale();
			List<Pics> listPics = goods.getPics();
			Attribute attribute = goods.getAttribute();
			// 当前购物车中该产品的数量
			String cartProductNum = cartDao.getCartProductNum(good.getCodeid()
					+ "", 0);
			int counts = Integer.parseInt(cartProductNum);
			if (goods.getStock() == counts) {
				Utils.showToast(context, "没 库存 啦---dialog");
			} else {
				dialog_cutfromcart.setVisibility(View.VISIBLE);
				dialog_cartnumber.setVisibility(View.VISIBLE);
				// 没有的话就添加进数据库
				if (counts == 0) {
					cartDao.addToCart(good.getCodeid() + "", counts + "", good
							.getFcategoryid()
							+ "", "", "", 0);
				}
				dialog_cartnumber.setText((++counts) + "");
				// 更新购物车数据
				cartDao.updateCartItem(good.getCodeid() + "", counts + "", 0);
				// Resetting the adapter makes the grid rebuild every cell from the DAO, so the
				// cell behind the dialog shows the new count.
				market_gv.setAdapter(this);
			}

		}
	}

	public void cutDialogCartNum(int position) {
		Goods goods = list.get(position);
		Good good = goods.getGood();
		int isonsale = goods.getIsonsale();
		List<Pics> listPics = goods.getPics();
		Attribute attribute = goods.getAttribute();
		// 当前购物车中该产品的数量
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid() + "",
				0);
		int counts = Integer.parseInt(cartProductNum);

		if (counts <= 1) {
			dialog_cutfromcart.setVisibility(View.GONE);
			dialog_cartnumber.setText("");
		}
		// A count of 2 shows "1" and stores "1"; a count of 1 shows "" and stores "0".
		dialog_cartnumber.setText(--counts <= 0 ? "" : counts + "");
		// 更新购物车数据
		cartDao.updateCartItem(good.getCodeid() + "", counts + "", 0);
		// Rebuilds the grid so its cells match the count changed in the dialog.
		market_gv.setAdapter(this);
	}

	/**
	 * Reads the int saved under the key "0" through SPUtil; the user counts as logged in only when
	 * that value is 1.
	 */
	public boolean isLogin() {
		int isLogin = SPUtil.getInt(context, "0");
		return isLogin == 1;
	}

}
