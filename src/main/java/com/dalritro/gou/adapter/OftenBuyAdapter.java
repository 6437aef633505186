/*
 * Shows up to eight frequently bought goods in a ListView and lets the user change each good's
 * cart quantity, either with a row's plus and minus buttons or in a detail dialog opened by
 * tapping the row or its image. getView binds each row from the Goods list and reads the current
 * count from the CartDao singleton. Click listeners carry the row position into the add and cut
 * methods, which read the stored count, change it by one, write it back and refresh the list. The
 * dialog widgets live in fields, so the dialog add and cut methods depend on showProductDetails
 * having built them first.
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
import com.dalritro.gou.bean.GetGoodslist.Attribute;
import com.dalritro.gou.bean.GetGoodslist.Good;
import com.dalritro.gou.bean.GetGoodslist.Goods;
import com.dalritro.gou.bean.GetGoodslist.Pics;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.LogUtil;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OftenBuyAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> list;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder;
	private BitmapUtils bitmapUtils;
	/**
	 * Fetched in getView, showProductDetails and the dialog listener; addCartNum and
	 * cutFromCartNum use it without fetching, relying on getView having run before any row click.
	 */
	private CartDao cartDao;
	/**
	 * The dialog and the three widgets below belong to the most recently shown detail dialog and
	 * are overwritten each time one is opened.
	 */
	private AlertDialog dialog;
	private ImageView dialog_addtocart;
	private ImageView dialog_cutfromcart;
	private TextView dialog_cartnumber;
	/**
	 * Used both to look up a row's view by position and to be handed this adapter again, which
	 * makes every row rebind.
	 */
	private ListView lv;

	public OftenBuyAdapter(Context context,ListView lv, List<Goods> list) {
		this.context = context;
		this.lv = lv;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Caps the row count at eight: a list of 12 goods shows 8 rows, a list of 5 shows 5.
		return list.size() <= 8 ? list.size() : 8;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// The ViewHolder constructor stores itself as the view's tag, which is what getTag returns
		// for recycled views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hotsale_item, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled view may still show the previous good's quantity, so the count is cleared and
		// the minus button hidden; both come back below only when the cart holds this good.
		holder.cartnumber.setText("");
		holder.cutfromcart.setVisibility(View.GONE);
		// New listeners are attached on every bind so the captured position matches the row now
		// shown, not the one the view was first inflated for.
		holder.addcart.setOnClickListener(new MyOnClickListener(position));
		holder.product_img.setOnClickListener(new MyOnClickListener(position));
		holder.ll_hotsale.setOnClickListener(new MyOnClickListener(position));
		holder.cutfromcart.setOnClickListener(new MyOnClickListener(position));
		// 获取商品
		Goods goods = list.get(position);
		Good good = goods.getGood();
		int isonsale = goods.getIsonsale();
		List<Pics> ListPics = goods.getPics();

		// Only the first picture's thumbnail is loaded; with no pictures a recycled image view
		// keeps whatever it showed before.
		if (ListPics.size() > 0) {
			Pics pics = ListPics.get(0);
			// 获得缩略图

			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.product_img, pics.getSmallpic());
		}
		Attribute attribute = goods.getAttribute();

		// 购物车内商品数量
		cartDao = CartDao.getInstance(context);
		// The count arrives as a string keyed by the good's code id and is parsed; a non-numeric
		// value would make parseInt throw NumberFormatException.
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid()
				+ "", 0);
		int counts = Integer.parseInt(cartProductNum);
		// Runs after the count has been read, so the number shown for this row is the one read
		// before the call.
		cartDao.deleteCartZeroNumItem();
		if (counts > 0) {
			holder.cartnumber.setText(cartProductNum);
			holder.cutfromcart.setVisibility(View.VISIBLE);
		}
		// The price is split at its decimal point into two text views, e.g. 12.5 becomes "12" and
		// ".5"; if the string has no dot, indexOf returns -1 and substring throws.
		String mallPrice = good.getMallprice() + "";
		String mallPricebefore = mallPrice.substring(0,
				mallPrice.indexOf("."));
		String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
				mallPrice.length());
		holder.productprice.setText(mallPricebefore);
		holder.pointNumber.setText(pointNumber);
		holder.productname.setText(good.getGoodsname());
		//是否缺货
		holder.tv_isonsale.setVisibility(isonsale==0?View.GONE:View.VISIBLE);
		// Without an attribute, a recycled view keeps its earlier unit text.
		if (attribute != null) {
			holder.productunit.setText(attribute.getAttributevalue());
		}
		return convertView;
	}

	/**
	 * 
	 * 减车
	 */
	private void cutFromCartNum(int pos) {
		// The row is looked up again by position so its widgets can be changed outside getView.
		LinearLayout layout = (LinearLayout) getViewByPosition(pos, lv);
		ImageView addtocart = (ImageView) layout.findViewById(R.id.iv_addtocart);
		ImageView cutfromcart = (ImageView) layout
				.findViewById(R.id.iv_cutfromcart);
		TextView cartnumber = (TextView) layout
				.findViewById(R.id.tv_cartnumber);
		// 获取商品

		Goods goods = list.get(pos);
		Good good = goods.getGood();

		// 购物车内商品数量
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid()
				+ "", 0);
		int counts = Integer.parseInt(cartProductNum);
		LogUtil.e("tag", "count" + counts);
		// At one or fewer, the minus button is hidden and the adapter is set again, so every row
		// rebinds.
		if (counts <= 1) {
			cutfromcart.setVisibility(View.GONE);
			cartnumber.setText("");
			lv.setAdapter(this);
		} 
		// Example: a count of 3 becomes 2 and shows "2"; a count of 1 becomes 0, shows blank text
		// and 0 is stored.
		counts--;
		cartnumber.setText(counts<=0?"":counts + "");
		cartDao.updateCartItem(good.getCodeid() + "", counts + "", 0);
		notifyDataSetChanged();

	}

	/**
	 * 根据数据源的position返回需要显示的
	 * 
	 * @param pos
	 * @param listview
	 * @return 由适配器新建的条目视图
	 */
	public View getViewByPosition(int pos, ListView listview) {
		// The last visible position is the first plus the child count minus one, e.g. first 2 with
		// 5 children gives 6.
		final int firstListItemPosition = listview.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listview.getChildCount() - 1;

		if (pos >= firstListItemPosition || pos <= lastListItemPosition) {
			// No view is passed in for reuse, so the adapter inflates and binds a new row from
			// current data.
			return listview.getAdapter().getView(pos, null, listview);
		}
		return null;
	}

	/**
	 * 
	 * 加车
	 */
	private void addCartNum(int pos) {
		LinearLayout layout = (LinearLayout) getViewByPosition(pos, lv);

		ImageView cutfromcart = (ImageView) layout
				.findViewById(R.id.iv_cutfromcart);
		TextView cartnumber = (TextView) layout
				.findViewById(R.id.tv_cartnumber);
		// 获取商品
		Goods goods = list.get(pos);
		Good good = goods.getGood();

		cutfromcart.setVisibility(View.VISIBLE);
		// 购物车内商品数量
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid()
				+ "", 0);
		int counts = Integer.parseInt(cartProductNum);

		// Only a count exactly equal to stock blocks the add and shows a toast; nothing is written
		// in that case.
		if (counts == goods.getStock()) {
			Utils.showToast(context, "没 库存 啦---lv的");
		} else {
			// The first add creates the cart record with quantity "0", and the update below raises
			// it to 1; e.g. with stock 5 and count 0 the stored count ends at 1.
			if(counts == 0){
				cartDao.addToCart(good.getCodeid() + "", counts + "",
						good.getFcategoryid() + "", "", "", 0);
			}
			counts++;
			cartnumber.setText(counts + "");
			cartDao.updateCartItem(good.getCodeid() + "", counts + "", 0);
			notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 话框设置 显示 内容
	 */
	private void showProductDetails(int position) {
		// Each call builds a new dialog and rebinds the dialog fields, so later dialog clicks act
		// on this one.
		cartDao = CartDao.getInstance(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_product_item, null);
		dialog_addtocart = (ImageView) view
				.findViewById(R.id.iv_dialog_addtocart);
		dialog_cutfromcart = (ImageView) view
				.findViewById(R.id.iv_dialog_cutfromcart);
		dialog_cartnumber = (TextView) view
				.findViewById(R.id.tv_dialog_cartnumber);

		ViewGroup dialog_backproductimg = (ViewGroup) view.findViewById(R.id.fl_dialog_backproductimg);
		TextView dialog_lineprice = (TextView) view
				.findViewById(R.id.tv_dialog_lineprice);
		TextView dialog_product_standard = (TextView) view
				.findViewById(R.id.tv_dialog_product_standard);
		TextView dialog_productprice = (TextView) view
				.findViewById(R.id.tv_dialog_productprice);
		TextView dialog_stock = (TextView) view
				.findViewById(R.id.tv_dialog_stock);
		ImageView dialog_dismiss = (ImageView) view
				.findViewById(R.id.iv_dialog_dismiss);
		TextView dialog_productname = (TextView) view
				.findViewById(R.id.tv_dialog_productname);

		// 获取商品
		Goods goods = list.get(position);
		Good good = goods.getGood();

		Attribute attribute = goods.getAttribute();

		int stock = goods.getStock();
		dialog_stock.setText(stock+"");
		// 购物车内商品数量
		cartDao = CartDao.getInstance(context);
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid()
				+ "", 0);
		int counts = Integer.parseInt(cartProductNum);
		// The count and minus button are shown only when the cart already holds this good.
		if (counts > 0) {
			dialog_cartnumber.setVisibility(View.VISIBLE);
			dialog_cartnumber.setText(cartProductNum);
			dialog_cutfromcart.setVisibility(View.VISIBLE);
		}
		TextView dialog_pointNumberproductprice = (TextView) view
				.findViewById(R.id.tv_dialog_pointNumberproductprice);
		String mallPrice = good.getMallprice() + "";
		String mallPricebefore = mallPrice.substring(0,
				mallPrice.indexOf("."));
		String pointNumber = mallPrice.substring(mallPrice.indexOf("."),
				mallPrice.length());
		dialog_productprice.setText(mallPricebefore);
		dialog_pointNumberproductprice.setText(pointNumber);
		dialog_stock.setText(stock + "");
		dialog_productname.setText(good.getGoodsname());

		if (attribute != null) {
			dialog_product_standard.setText(attribute.getAttributevalue());
		}

		// All three dialog buttons share one listener type, which picks the action by view id.
		dialog_cutfromcart.setOnClickListener(new MyDialogOnClickListener(
				position));
		dialog_addtocart.setOnClickListener(new MyDialogOnClickListener(
				position));
		dialog_dismiss.setOnClickListener(new MyDialogOnClickListener(position));

		// The view is set with no spacing around it.
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * 购物车内的数量+1
	 */
	public void addDialogCartNum(int position) {
		// The minus button and count are shown before the stock check, even when the toast then
		// blocks the add.
		dialog_cutfromcart.setVisibility(View.VISIBLE);
		dialog_cartnumber.setVisibility(View.VISIBLE);
		//获取商品
		Goods goods = list.get(position);
		Good good = goods.getGood();

		//购物车内商品数量
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid()+"", 0);
		int counts = Integer.parseInt(cartProductNum);
		if (goods.getStock() == counts) {
			Utils.showToast(context, "没 库存 啦---dialog");
		}else{
			// Same creation rule as addCartNum: a count of 0 inserts a record at "0" before it is
			// updated to 1.
			if(counts == 0 ){
				cartDao.addToCart(good.getCodeid()+"", counts+"",
						good.getFcategoryid()+"","","",0);
			}
			counts++;
			dialog_cartnumber.setText(counts+"");
			cartDao.updateCartItem(good.getCodeid()+"", counts+"", 0);
			// Setting the adapter again makes the rows behind the dialog rebind with the new
			// count.
			lv.setAdapter(this);
		}
	}

	/**
	 * 购物车内的数量-1
	 */
	public void cutDialogCartNum(int position) {
		//获取商品
		Goods goods = list.get(position);
		Good good = goods.getGood();

		//购物车内商品数量
		String cartProductNum = cartDao.getCartProductNum(good.getCodeid()+"", 0);
		int counts = Integer.parseInt(cartProductNum);
		// Example: a count of 1 hides the minus button, stores 0 and shows blank text; a count of
		// 4 stores and shows 3.
		if(counts<=1){
			dialog_cutfromcart.setVisibility(View.GONE);
			dialog_cartnumber.setText("");
		}
		counts--;
		dialog_cartnumber.setText(counts<=0?"":counts+"");
		cartDao.updateCartItem(good.getCodeid()+"", counts+"", 0);
		// Runs after the update, so a quantity just reduced to zero is included in the call.
		cartDao.deleteCartZeroNumItem();
		lv.setAdapter(this);
	}

	/**
	 * 判断是否登陆
	 * 
	 * @return 已登录时为true
	 */
	public boolean isLogin() {
		// Only the value 1 under this key counts as logged in; any other value returns false.
		int isLogin = SPUtil.getInt(context, "0");
		if (isLogin == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Fields are filled by xUtils ViewUtils from the annotated ids, and the holder tags its view
	 * so getView can recover it.
	 */
	private static class ViewHolder {
		@ViewInject(R.id.iv_product)
		ImageView product_img;
		@ViewInject(R.id.tv_productname)
		TextView productname;
		@ViewInject(R.id.tv_productunit)
		TextView productunit;
		@ViewInject(R.id.tv_productprice)
		TextView productprice;
		@ViewInject(R.id.tv_lineprice)
		TextView lineprice;
		@ViewInject(R.id.tv_pointNumber)
		TextView pointNumber;
		@ViewInject(R.id.iv_addtocart)
		ImageView addcart;
		@ViewInject(R.id.tv_cartnumber)
		TextView cartnumber;
		@ViewInject(R.id.iv_cutfromcart)
		ImageView cutfromcart;
		@ViewInject(R.id.ll_hotsale_item)
		LinearLayout ll_hotsale;
		@ViewInject(R.id.tv_isonsale)
		TextView tv_isonsale;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
			view.setTag(this);

		}
	}

	/**
	 * 
	 * <p>
	 * 商品item点击监听
	 * <p>
	 */
	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * The position is captured at bind time and tells which Goods entry the click acts on.
		 */
		private int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.iv_addtocart:
				addCartNum(position);
				break;

			case R.id.iv_cutfromcart:
				cutFromCartNum(position);
				break;

			// Tapping the image or anywhere on the row opens the same detail dialog.
			case R.id.iv_product:
			case R.id.ll_hotsale_item:
				showProductDetails(position);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 详情点击监听
	 * <p>
	 */
	private class MyDialogOnClickListener implements View.OnClickListener {

		private int position;

		public MyDialogOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The DAO is fetched again here so the dialog add and cut methods have it.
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

			default:
				break;
			}
		}
	}
}
