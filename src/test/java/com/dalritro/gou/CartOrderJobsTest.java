/*
 * Drives the cart and order screens under Robolectric and checks their totals, toasts and the
 * orders that reach the local ShopServer. Each test logs in as a different phone number so earlier
 * orders and cart rows do not mix. Setup that other screens would make, such as addresses, coupons
 * or an ID card, is posted straight to the server through post. Products are opened with an Intent
 * holding a goods bean, and the order form reads allprice and towritingorderisdg from SPUtil.
 * Results are read back from shown text, from CartDao counts and from the last order the server
 * received.
 */
package com.dalritro.gou;

import static com.dalritro.gou.JobHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.activity.AccountAcitvity;
import com.dalritro.gou.activity.DgMarketDetialActivity;
import com.dalritro.gou.activity.ImportsMarketDetialActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.activity.WritingOrderActivity;
import com.dalritro.gou.bean.GetGoodslist;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.SPUtil;

import example.shop.server.ShopServer;

/** Jobs 19-22: adding to the cart, buying now, the cart tab, writing the order. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The delivery area (阳光小区, shop 1) as LocationActivity stores it. */
	@Before
	public void area() {
		JobHelper.area();
		SPUtil.put(app, "isFirst", true);
	}

	/** Sets up what other screens would have made, straight on the backend stand-in. */
	static JSONObject post(String path, String query) throws Exception {
		// Every parameter goes in the query string and the body is empty, so callers must
		// URL-encode any value that needs it; the response body is read as UTF-8 and parsed as one
		// JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.HOST + path + "?" + query).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static String uid() {
		return ConstantAll.getUid(RuntimeEnvironment.getApplication());
	}

	static JSONObject lastOrder() {
		// Takes the newest order the server received and unwraps its goodsorder object; with no
		// orders yet, get(-1) throws.
		return SERVER.orders().get(SERVER.orders().size() - 1).getJSONObject("goodsorder");
	}

	private <A extends Activity> A product(Class<A> cls, int id) {
		// Parsing JSON into GetGoodslist builds the bean the detail pages expect, with only codeid
		// set, so the page is told just which product to show.
		GetGoodslist list = JSON.parseObject("{\"lists\":[{\"good\":{\"codeid\":" + id + "}}]}", GetGoodslist.class);
		return start(new Intent(app, cls).putExtra("goods", list.getLists().get(0)));
	}

	private static View popup() {
		// Only the newest PopupWindow is returned, so after a tap that opens a new popup the next
		// call reaches the new one and not the old.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String pay(Activity order) {
		// The amount to pay is shown across two TextViews; joining them gives one string to
		// compare, such as 35.6 or 32.31.
		return text(order, R.id.tv_writing_actualpay) + text(order, R.id.tv_pointNumber);
	}

	/** Fills in the receiver and address that the form asks for and places the order. */
	private static void placeOrder(Activity order) {
		// The name and detailed address are the fields the form requires besides the phone;
		// without them it stops at a toast and posts no order.
		type(order, R.id.et_address_name, "王五");
		type(order, R.id.et_address_detial, "3号楼101");
		click(order, R.id.tv_writing_toOrder);
	}

	private WritingOrderActivity orderForm(String allprice, int isdg) {
		// Both values must be stored before start, because the form reads them when it is created;
		// isdg 0 orders the market cart and 1 the 代购 one.
		SPUtil.put(app, "allprice", allprice);
		SPUtil.put(app, "towritingorderisdg", isdg);
		return start(WritingOrderActivity.class);
	}

	@Test
	public void addToCartFromProductPage() {
		login("13800000801");
		DgMarketDetialActivity page = product(DgMarketDetialActivity.class, 1003);
		click(page, R.id.tv_dgmarketdetial_tocart);
		// Forty taps on + go past the stock, so the latest toast must be the out-of-stock one.
		for (int i = 0; i < 40; i++) {
			popup().findViewById(R.id.iv_pop_add).performClick();
		}
		assertEquals("没 库存 啦-的", ShadowToast.getTextOfLatestToast());
		popup().findViewById(R.id.tv_pop_true).performClick();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// The argument 1 selects the 代购 rows, which this product was added as; the kept count is
		// 40.
		assertEquals(40, CartDao.getInstance(app).getCartNum(1));
	}

	@Test
	public void buyNowAsksForIdThenPrepays40Percent() throws Exception {
		login("13800000802");
		DgMarketDetialActivity page = product(DgMarketDetialActivity.class, 1003);
		click(page, R.id.tv_dgmarketdetial_tobuy);
		// A user without an ID card number is sent to AccountAcitvity instead of the order form.
		popup().findViewById(R.id.tv_pop_true).performClick();
		assertEquals(AccountAcitvity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Sets the ID card on the server, then logs in again so the user info stored on the device
		// carries it before the second confirm.
		post("/user/EditUser", "userid=" + uid() + "&useridcard=110101199001011234&useridcardimg=" + ShopServer.HOST + "/img/id.png");
		login("13800000802");
		popup().findViewById(R.id.tv_pop_true).performClick();
		Activity order = next(page);
		// One 1003 totals 89 on the 代购 cart tab, and 40 percent of 89 is 35.6, which becomes 35.60
		// in the order.
		assertEquals("35.6", pay(order));
		placeOrder(order);
		assertEquals("35.60", lastOrder().getString("realprice"));
		assertEquals(uid(), lastOrder().getString("userid"));
	}

	@Test
	public void buyNowWithUnreadableStoredUserAsksForId() {
		login("13800000809");
		// Cutting the stored user JSON to its first 40 characters makes it unparseable; the
		// buy-now path must still open AccountAcitvity with an empty ID field.
		SPUtil.put(app, "userInfo", SPUtil.getString(app, "userInfo").substring(0, 40));
		DgMarketDetialActivity page = product(DgMarketDetialActivity.class, 1003);
		click(page, R.id.tv_dgmarketdetial_tobuy);
		popup().findViewById(R.id.tv_pop_true).performClick();
		AccountAcitvity account = next(page);
		assertEquals("", text(account, R.id.tv_account_IDcard));
	}

	@Test
	public void cartTabCountsTotalsAndChecksOut() {
		login("13800000803");
		CartDao cart = CartDao.getInstance(app);
		// The second argument is the count and the last picks market (0) or 代购 (1): one 1004 of
		// 200g, two 1005 and one 1003 in 代购.
		cart.addToCart("1004", "1", "2", "4:42;", "200g", 0);
		cart.addToCart("1005", "2", "2", "", "", 0);
		cart.addToCart("1003", "1", "3", "", "", 1);
		// tomarket 2 makes MainActivity open on the cart tab, so lv_cart is laid out without a tab
		// click.
		SPUtil.put(app, "tomarket", "2");
		MainActivity main = start(MainActivity.class);
		ListView rows = (ListView) main.findViewById(R.id.lv_cart);
		// Only the two market rows show; the 代购 row waits for the rb_cart_dg tab.
		assertEquals(2, rows.getChildCount());
		// The total drops its fraction: 35.9 + 2 × 9.8 = 55.5 shows as 55, and after + on the 200g
		// row 2 × 35.9 + 19.6 = 91.4 shows as 91.
		assertEquals("55", text(main, R.id.tv_cart_allPrice));
		rows.getChildAt(0).findViewById(R.id.iv_addtocart).performClick();
		assertEquals("91", text(main, R.id.tv_cart_allPrice));
		// The badge counts all rows of both tabs: 2 + 2 + 1 = 5.
		assertEquals("5", text(main, R.id.tv_cart_red));
		View badge = main.findViewById(R.id.tv_cart_red), tab = main.findViewById(R.id.main_rb_cart);
		int middle = (badge.getLeft() + badge.getRight()) / 2;
		// The badge's horizontal middle must fall inside the cart tab's bounds so it sits over
		// that tab.
		assertTrue(tab.getLeft() < middle && middle < tab.getRight());
		for (int i = 0; i < 2; i++) {
			rows.getChildAt(0).findViewById(R.id.iv_cutfromcart).performClick();
			// pump lets the list rebuild after each minus; the second minus takes the 200g row to
			// 0 and removes it.
			pump();
		}
		assertEquals(1, rows.getChildCount());
		// Only two 1005 are left, 19.6 shown as 19, and the badge falls to 2 + 1 = 3.
		assertEquals("19", text(main, R.id.tv_cart_allPrice));
		assertEquals("3", text(main, R.id.tv_cart_red));
		// The 韩国海苔 row, in the view that held the 200g row, shows no spec.
		assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_productunit)).getText().toString());
		click(main, R.id.rb_cart_dg);
		assertEquals("89", text(main, R.id.tv_cart_allPrice));
		click(main, R.id.rb_cart_market);
		click(main, R.id.tv_cart_toBalance);
		// Checkout carries the unrounded 19.6 to the order form.
		assertEquals("19.6", pay(next(main)));
	}

	/** With a decimal comma in the device's locale, + and − in the cart still show and keep the total. */
	@Test
	public void cartTabTotalsUnderADecimalCommaLocale() {
		login("13800000809");
		CartDao.getInstance(app).addToCart("1005", "2", "2", "", "", 0);
		SPUtil.put(app, "tomarket", "2");
		MainActivity main = start(MainActivity.class);
		ListView rows = (ListView) main.findViewById(R.id.lv_cart);
		Locale before = Locale.getDefault();
		// Setting the locale only around the taps keeps number parsing in the server in the same
		// JVM under the default locale.
		Locale.setDefault(Locale.GERMANY); // only around the taps: the stand-in server shares this JVM
		try {
			rows.getChildAt(0).findViewById(R.id.iv_addtocart).performClick();
			rows.getChildAt(0).findViewById(R.id.iv_cutfromcart).performClick();
			rows.getChildAt(0).findViewById(R.id.iv_addtocart).performClick();
		} finally {
			Locale.setDefault(before);
		}
		// Plus, minus and plus take 1005 from 2 to 3, so 3 × 9.8 = 29.4 shows as 29, and the form
		// gets 29.4.
		assertEquals("29", text(main, R.id.tv_cart_allPrice));
		click(main, R.id.tv_cart_toBalance);
		assertEquals("29.4", pay(next(main)));
	}

	/** A row the home list's minus left at 0 stays in the cart list; when the row above it goes, it shows no count. */
	@Test
	public void cartTabRowLeftAtZeroShowsNoCount() {
		login("13800000810");
		MainActivity main = BrowseJobsTest.main();
		ViewGroup hot = main.findViewById(R.id.lv_hotsale);
		// On the home hot-sale list: + on row 1, then + and − on row 0, which leaves that row's
		// product in the cart at count 0.
		BrowseJobsTest.tapIn(hot, 1, R.id.iv_addtocart);
		BrowseJobsTest.tapIn(hot, 0, R.id.iv_addtocart);
		BrowseJobsTest.tapIn(hot, 0, R.id.iv_cutfromcart);
		CartDao.getInstance(app).addToCart("1003", "1", "3", "", "", 1); // as its product page adds it
		click(main, R.id.main_rb_cart);
		click(main, R.id.rb_cart_dg);
		ListView rows = (ListView) main.findViewById(R.id.lv_cart1);
		// Minus on the 1003 row, count 1, removes it, so the zero-count row moves into the view it
		// used.
		rows.getChildAt(0).findViewById(R.id.iv_cutfromcart).performClick();
		pump();
		assertEquals("德国啤酒 维生素C片", BrowseJobsTest.texts(rows, R.id.tv_productname));
		// The texts are joined with spaces, so the leading space is the empty count of the zero
		// row followed by 1.
		assertEquals(" 1", BrowseJobsTest.texts(rows, R.id.tv_cartnumber));
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_cutfromcart).getVisibility());
	}

	@Test
	public void writeOrderWithAddressCouponAndTime() throws Exception {
		login("13800000804");
		// The address and coupon 2 are made on the server first, so the form finds one coupon and
		// the address list one entry.
		post("/location/AddUserAddress", "userid=" + uid() + "&areaid=1111&receivename=Zhao&telphone=13900000804&buildingno=5-101");
		post("/coupon/CreateUserCoupon", "userid=" + uid() + "&Couponid=2");
		CartDao.getInstance(app).addToCart("1004", "1", "2", "4:42;", "200g", 0);
		// 35.9 is the one 1004 of 200g in the market cart.
		WritingOrderActivity order = orderForm("35.9", 0);
		assertEquals("1", text(order, R.id.tv_writing_couponsNum));
		click(order, R.id.ll_toChooseAddress);
		Activity choose = next(order);
		ListView addresses = (ListView) choose.findViewById(R.id.lv_choose_address);
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		order = next(choose);
		assertEquals("Zhao", text(order, R.id.et_address_name));
		order = firstCoupon(order);
		// Coupon 2 takes 10 percent here: 35.9 − 3.59 = 32.31, the couponmoney and realprice the
		// order later carries.
		assertEquals("32.31", pay(order));
		click(order, R.id.tv_writing_arrivetime);
		// The time dialog's custom view holds the TimePicker as its first child; setting hour and
		// minute is enough for the field to read 18:30.
		TimePicker time = (TimePicker) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0);
		time.setHour(18);
		time.setMinute(30);
		assertEquals("18:30", text(order, R.id.tv_writing_arrivetime));
		click(order, R.id.tv_writing_toOrder);
		assertEquals("¥32.31", text(next(order), R.id.tv_choosepay_money));
		JSONObject o = lastOrder();
		assertEquals("13900000804 Zhao 5-101 18:30 3.59 32.31", o.getString("telphone") + " " + o.getString("receivename") + " "
				+ o.getString("address") + " " + o.getString("deliverytime") + " " + o.getString("couponmoney") + " " + o.getString("realprice"));
		// Placing a market order empties the cart.
		assertEquals(0, CartDao.getInstance(app).getCartAllNums());
	}

	/** Picks the first coupon of the order form's coupon list; the form it returns to. */
	private static <A extends Activity> A firstCoupon(Activity order) {
		// Clicking the coupons row opens the coupon list; picking a row starts the order form
		// again, which next returns.
		click(order, R.id.tv_writing_coupons);
		Activity coupons = next(order);
		ListView list = (ListView) coupons.findViewById(R.id.lv_coupons);
		list.performItemClick(list.getChildAt(0), 0, 0);
		return next(coupons);
	}

	@Test
	public void orderFormChecksPhoneNameAndAddress() {
		login("13800000805");
		CartDao.getInstance(app).addToCart("1005", "1", "2", "", "", 0);
		WritingOrderActivity order = orderForm("9.8", 0);
		int before = SERVER.orders().size();
		// A ten-digit number fails the phone format check before name or address are looked at.
		type(order, R.id.et_address_phone, "1380000080");
		click(order, R.id.tv_writing_toOrder);
		assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
		type(order, R.id.et_address_phone, "13800000805");
		click(order, R.id.tv_writing_toOrder);
		// The checks run phone, then name, then detailed address, each stopping at its own toast.
		assertEquals("用户名要填写喔~", ShadowToast.getTextOfLatestToast());
		type(order, R.id.et_address_name, "王五");
		click(order, R.id.tv_writing_toOrder);
		assertEquals("详细地址要填写喔~", ShadowToast.getTextOfLatestToast());
		// None of the three failed submits reaches the server.
		assertEquals(before, SERVER.orders().size());
	}

	/** A coupon's rate (discount in tenths) takes off at most discountprice; a discount of 10 or more is a flat discountprice. */
	@Test
	public void couponRateIsCappedAndFlatCouponSubtracts() throws Exception {
		login("13800000806");
		post("/coupon/CreateUserCoupon", "userid=" + uid() + "&Couponid=2");
		// whichvalidcoupon picks which of the user's coupons the form applies when it opens.
		SPUtil.put(app, "whichvalidcoupon", "0");
		// Coupon 2 would take 30 off 300 at 10 percent but is capped at 20, giving 280.0.
		assertEquals("280.0", pay(orderForm("300.0", 0)));
		post("/coupon/CreateUserCoupon", "userid=" + uid() + "&Couponid=1");
		SPUtil.put(app, "whichvalidcoupon", "1");
		// Coupon 1 is flat, so 60.0 becomes 50.0.
		assertEquals("50.0", pay(orderForm("60.0", 0)));
	}

	/** A coupon picked on a buy-now form that was then left is not applied to the next buy-now. */
	@Test
	public void couponOfAFormLeftIsNotKept() throws Exception {
		login("13800002301");
		post("/coupon/CreateUserCoupon", "userid=" + uid() + "&Couponid=2");
		ImportsMarketDetialActivity page = product(ImportsMarketDetialActivity.class, 1004);
		click(page, R.id.tv_dgmarketdetial_tobuy);
		popup().findViewById(R.id.tv_pop_true).performClick();
		Activity order = next(page);
		order = firstCoupon(order);
		// The picked coupon gives 90 percent of 19.9, which is 17.91.
		assertEquals("17.91", pay(order));
		// Leaving by the title back drops the form and its coupon choice.
		click(order, R.id.rl_title_back);
		click(page, R.id.tv_dgmarketdetial_tobuy);
		popup().findViewById(R.id.tv_pop_true).performClick();
		order = next(page);
		// The next buy-now pays the full 19.9 with no coupon carried over.
		assertEquals("19.9", pay(order));
		placeOrder(order);
		assertEquals("19.90", lastOrder().getString("realprice"));
	}

	/** Picks the spec value at {@code value} of the first attribute in the open spec popup. */
	private static void spec(int value) {
		popup().findViewById(R.id.rl_item_attribute).performClick();
		// The attribute row opens a list dialog; clickOnItem picks the spec at that position.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(value);
		pump();
	}

	/** Buy-now orders the buy-now row, also after a buy-now backed out of and a cart row added since; a cart checkout leaves buy-now rows out. */
	@Test
	public void buyNowOrderLeavesCartCheckoutWhole() {
		login("13800000807");
		CartDao cart = CartDao.getInstance(app);
		cart.addToCart("1005", "2", "2", "", "", 0);
		ImportsMarketDetialActivity page = product(ImportsMarketDetialActivity.class, 1004);
		click(page, R.id.tv_dgmarketdetial_tobuy);
		popup().findViewById(R.id.tv_pop_true).performClick();
		// A buy-now backed out of at once, so its row must not reach a later order.
		click(next(page), R.id.rl_title_back);
		click(page, R.id.tv_dgmarketdetial_tocart);
		// Adds the 200g spec to the cart and taps + once, for two of it next to the two 1005.
		spec(1);
		popup().findViewById(R.id.iv_pop_add).performClick();
		popup().findViewById(R.id.tv_pop_true).performClick();
		click(page, R.id.tv_dgmarketdetial_tobuy);
		spec(0);
		popup().findViewById(R.id.tv_pop_true).performClick();
		Activity order = next(page);
		// The buy-now of 100g is ordered alone, at 19.9, though a cart row was added after the
		// first buy-now.
		assertEquals("19.9", pay(order));
		placeOrder(order);
		assertEquals("19.90", lastOrder().getString("realprice"));
		// The cart keeps its four market items, 2 × 1005 and 2 × 1004 of 200g, after the buy-now
		// order.
		assertEquals(4, cart.getCartNum(0));
		click(page, R.id.tv_dgmarketdetial_tobuy);
		popup().findViewById(R.id.tv_pop_true).performClick();
		click(next(page), R.id.rl_title_back);
		// 2 × 9.8 + 2 × 35.9 = 91.4, the total of the cart checkout once another buy-now was
		// backed out of.
		order = orderForm("91.4", 0);
		placeOrder(order);
		assertEquals("91.40", lastOrder().getString("totalprice"));
		// The cart checkout removes every row, buy-now rows left out of it included.
		assertEquals(0, cart.getCartAllNums());
	}

	/** Buy-now 100g, leaves the form, 200g in the popup still open, leaves it, 100g again: the order is 100g. */
	private static void buyNowAfterLeaving(Activity page, Consumer<Activity> leave) {
		click(page, R.id.tv_dgmarketdetial_tobuy);
		popup().findViewById(R.id.tv_pop_true).performClick();
		// leave closes the first form; the spec popup is still open on the page, so spec and
		// confirm act on it next.
		leave.accept(next(page));
		spec(1);
		popup().findViewById(R.id.tv_pop_true).performClick();
		Activity order = next(page);
		// 35.9 is the 200g price, shown on the form leave then closes.
		assertEquals("35.9", pay(order));
		leave.accept(order);
		spec(0);
		popup().findViewById(R.id.tv_pop_true).performClick();
		order = next(page);
		// Only the last buy-now counts: 100g at 19.9.
		assertEquals("19.9", pay(order));
		placeOrder(order);
		assertEquals("19.90", lastOrder().getString("realprice"));
	}

	/** Leaving the buy-now form by the title 返回 or by the Back key drops its row. */
	@Test
	public void buyNowBackedOutOfOrdersLastSize() {
		login("13800000808");
		ImportsMarketDetialActivity page = product(ImportsMarketDetialActivity.class, 1004);
		// Both ways of leaving run on one page in turn, each through three buy-nows and one order.
		buyNowAfterLeaving(page, order -> click(order, R.id.rl_title_back));
		buyNowAfterLeaving(page, order -> order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}
}
