/*
 * Robolectric tests of browsing. They cover the home tab's carousel, notices, product lists and
 * grid, a search result list, and the market tab's categories and goods. They also cover the cart
 * plus and minus buttons, and the login screen a guest is sent to. The static helpers are reused
 * by other browsing tests: they start MainActivity after JobHelper.area, advance the main looper
 * and pump JobHelper, read the texts of list rows, tap rows or views inside them, read the last
 * screen started, and send a pull-down gesture. Before every test the static CartDao.dao is reset.
 */
package com.dalritro.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.dalritro.gou.activity.DgMarketActivity;
import com.dalritro.gou.activity.DgMarketDetialActivity;
import com.dalritro.gou.activity.ImportsMarketDetialActivity;
import com.dalritro.gou.activity.LoginActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.activity.MyDoorActivity;
import com.dalritro.gou.activity.OftenBuyActivity;
import com.dalritro.gou.activity.RobCouponsActivity;
import com.dalritro.gou.activity.SearchPrResultActicivy;
import com.dalritro.gou.activity.SearchProdActivity;
import com.dalritro.gou.activity.ServiceActivity;
import com.dalritro.gou.activity.ServiceDetialActivity;
import com.dalritro.gou.activity.SignActivity;
import com.dalritro.gou.activity.SpecialPriceActivity;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.SPUtil;

/** Home tab and market tab. Helpers here serve the other browsing tests too. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	@Before
	public void setUp() {
		// A static field keeps its value between tests run in the same JVM, so it is set back to
		// null here.
		CartDao.dao = null;
	}

	static MainActivity main() {
		JobHelper.area();
		return JobHelper.start(MainActivity.class);
	}

	static void idle(long ms) {
		// The main looper's clock moves forward ms milliseconds, running delayed tasks that fall
		// due. JobHelper is then pumped for any work those tasks left behind.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		JobHelper.pump();
	}

	/** The texts of the views with this id in each row of a list or grid, in order. */
	static String texts(ViewGroup list, int id) {
		List<String> all = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without a view of this id are skipped. Texts are joined by single spaces, so
			// rows "2", "" and "" give "2  ", and no rows give "".
			TextView t = list.getChildAt(i).findViewById(id);
			if (t != null) {
				all.add(t.getText().toString());
			}
		}
		return String.join(" ", all);
	}

	static void tapRow(AdapterView<?> list, int row) {
		// This goes straight to the item click listener with id 0, without any touch. row is a
		// child index, so that row must currently be on screen.
		list.performItemClick(list.getChildAt(row), row, 0);
		idle(50);
	}

	static void tapIn(ViewGroup list, int row, int id) {
		list.getChildAt(row).findViewById(id).performClick();
		JobHelper.pump();
	}

	/** Class name of the screen this one started last. */
	static String started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next screen
		// started. If nothing was started it returns null and this line fails.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static void pullDown(View v) {
		float[] ys = {10, 40, 400};
		// i runs one step past the array, so the events are DOWN at y 10, MOVE to 40, MOVE to 400,
		// and UP at 400, which reuses the last y. All events use x 100 and the same timestamp.
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			long now = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, ys[Math.min(i, ys.length - 1)], 0));
		}
	}

	@Test
	public void homeTabShowsCarouselNoticesFloorsAndListsAndOpensEachProductByKind() {
		MainActivity main = main();
		assertEquals(3, ((ViewPager) main.findViewById(R.id.home_arl)).getAdapter().getCount());
		assertEquals("本店满50元免配送费", JobHelper.text(main, R.id.tv_marquee).trim());
		assertTrue(main.findViewById(R.id.iv_floor1).isShown() && main.findViewById(R.id.iv_floor2).isShown());
		AdapterView<?> hot = main.findViewById(R.id.lv_hotsale), recommend = main.findViewById(R.id.lv_recommend);
		assertEquals("德国啤酒 德国奶粉 韩国海苔", texts(hot, R.id.tv_productname));
		// The first row's price is shown in two views, the whole part and the decimals, which
		// together must read 12.50.
		assertEquals("¥12.50", "¥" + texts(hot, R.id.tv_productprice).split(" ")[0] + texts(hot, R.id.tv_pointNumber).split(" ")[0]);
		assertEquals("德国啤酒 泰国芒果干 家庭保洁", texts(recommend, R.id.tv_productname));
		// The three recommended rows are of three goods kinds, and each opens its own detail
		// screen, in row order.
		Class<?>[] kinds = {DgMarketDetialActivity.class, ImportsMarketDetialActivity.class, ServiceDetialActivity.class};
		for (int i = 0; i < 3; i++) {
			tapRow(recommend, i);
			assertEquals(kinds[i].getName(), started(main));
		}
		JobHelper.click(main, R.id.iv_title_serach);
		assertEquals(SearchProdActivity.class.getName(), started(main));
	}

	@Test
	public void homeGridOpensItsScreensAndSendsALoggedOutUserToLogin() {
		MainActivity main = main();
		AdapterView<?> grid = main.findViewById(R.id.gv_eight);
		// Index 0 is tested separately below. For a guest, rows 2 to 5 and row 7 lead to login,
		// while rows 1 and 6 open their screens directly.
		Class<?>[] out = {null, DgMarketActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class,
				LoginActivity.class, SpecialPriceActivity.class, LoginActivity.class};
		for (int i = 1; i < 8; i++) {
			tapRow(grid, i);
			assertEquals(out[i].getName(), started(main));
		}
		// Row 0 starts no screen. Instead it switches MainActivity to the market tab, so the
		// market's left list becomes shown.
		tapRow(grid, 0);
		assertTrue(main.findViewById(R.id.lv_market_left).isShown());
		JobHelper.login("13900070001");
		// After login, in[i - 2] is the screen row i must open. Row 6 is null there and is
		// skipped.
		Class<?>[] in = {MyDoorActivity.class, ServiceActivity.class, RobCouponsActivity.class, SignActivity.class, null, OftenBuyActivity.class};
		for (int i = 2; i < 8; i++) {
			if (in[i - 2] != null) {
				tapRow(grid, i);
				assertEquals(in[i - 2].getName(), started(main));
			}
		}
	}

	@Test
	public void pullToRefreshReloadsTheHomeTabAndItsNoticesDoNotRepeat() {
		MainActivity main = main();
		SPUtil.put(main, "shopid", "2");
		pullDown(main.findViewById(R.id.refresh_view));
		// 4 s lets the refresh finish before the notices are sampled.
		idle(4000);
		List<String> shown = new ArrayList<>();
		// Each notice is checked 19 s after it is read and read again 1 s later, so each one takes
		// 19 + 1 = 20 s. Four reads cover the three notices and the first one again.
		for (int i = 0; i < 4; i++) {
			shown.add(JobHelper.text(main, R.id.tv_marquee).trim());
			idle(19000);
			// each notice stays its 20 s: the timer of the first load no longer turns it too
			assertEquals(shown.get(i), JobHelper.text(main, R.id.tv_marquee).trim());
			idle(1000);
		}
		assertEquals(Arrays.asList("本店满50元免配送费", "每日签到可领取积分", "朝阳花园店周末八折", "本店满50元免配送费"), shown);
	}

	@Test
	public void plusAndMinusOnAHomeListRowChangeTheCartCountShownInBothLists() {
		MainActivity main = main();
		ViewGroup hot = main.findViewById(R.id.lv_hotsale), recommend = main.findViewById(R.id.lv_recommend);
		tapIn(hot, 0, R.id.iv_addtocart);
		tapIn(hot, 0, R.id.iv_addtocart);
		// Two plus taps give a count of 2. The two spaces come from joining the other rows' empty
		// counts.
		assertEquals("2  ", texts(hot, R.id.tv_cartnumber));
		assertEquals("德国啤酒 泰国芒果干 家庭保洁", texts(recommend, R.id.tv_productname));
		// The first recommended row holds the same goods, so its count must also read 2 without
		// being tapped.
		assertEquals("2  ", texts(recommend, R.id.tv_cartnumber));
		assertEquals("2", CartDao.getInstance(main).getDgNum("1001", 1, "1:11;"));
		tapIn(recommend, 0, R.id.iv_cutfromcart);
		tapIn(recommend, 0, R.id.iv_cutfromcart);
		assertEquals("  ", texts(recommend, R.id.tv_cartnumber));
		// Once the count is back to 0, the minus button is hidden.
		assertEquals(View.GONE, recommend.getChildAt(0).findViewById(R.id.iv_cutfromcart).getVisibility());
		assertEquals("0", CartDao.getInstance(main).getDgNum("1001", 1, "1:11;"));
	}

	/** A row scrolled away with a count in the cart is reused for goods not in it: that row shows no count. */
	@Test
	public void aSearchResultRowReusedAfterScrollingShowsNoCount() {
		JobHelper.area();
		Activity result = JobHelper.start(new Intent(RuntimeEnvironment.getApplication(), SearchPrResultActicivy.class)
				.putExtra("searchcontent", "鱼油"));
		ListView list = result.findViewById(R.id.lv_serachprresult);
		tapIn(list, 0, R.id.iv_addtocart);
		assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cartnumber)).getText().toString());
		// Scrolling 250 px moves the first row off screen, so a row view shown now holds other
		// goods.
		list.scrollListBy(250);
		idle(50);
		assertTrue(list.getFirstVisiblePosition() > 0);
		// No visible row may show a count. The result is trimmed because empty counts join into
		// spaces.
		assertEquals("", texts(list, R.id.tv_cartnumber).trim());
	}

	@Test
	public void aGuestsPlusGoesToTheGoodsKindAndItsCartShowsOnceLoggedIn() {
		MainActivity main = main();
		ViewGroup recommend = main.findViewById(R.id.lv_recommend);
		tapIn(recommend, 1, R.id.iv_addtocart);
		CartDao cart = CartDao.getInstance(main);
		// A guest's plus records the goods with getDgNum at 1, while getCartNum(1) must stay 0.
		// After login, the cart tab must list the goods.
		assertEquals("1", cart.getDgNum("1004", 0, "4:41;"));
		assertEquals(0, cart.getCartNum(1));
		JobHelper.login("13900070004");
		JobHelper.click(main, R.id.main_rb_cart);
		assertEquals("泰国芒果干", texts(main.findViewById(R.id.lv_cart), R.id.tv_productname));
	}

	@Test
	public void marketTabShowsCategoriesAndGoodsAndItsPlusAndMinusNeedLogin() {
		MainActivity main = main();
		JobHelper.click(main, R.id.main_rb_supermarket);
		AdapterView<?> left = main.findViewById(R.id.lv_market_left), strip = main.findViewById(R.id.lv_market_horizon);
		ViewGroup grid = main.findViewById(R.id.gv_market);
		assertEquals("进口食品 日用百货", texts(left, R.id.tv_item_category));
		assertEquals("休闲零食 海味干货", texts(strip, R.id.tv_item_categoryh));
		assertEquals("泰国芒果干 韩国海苔", texts(grid, R.id.tv_market_productName));
		// Grid prices are split into a whole part and decimals, so "19" with ".90" is a single
		// price.
		assertEquals("19 9", texts(grid, R.id.tv_maket_belowPrice));
		assertEquals(".90 .80", texts(grid, R.id.tv_belowpointNumber));
		// Tapping the second strip category narrows the grid to its goods. Tapping the second left
		// category then replaces both the strip and the grid.
		tapRow(strip, 1);
		assertEquals("韩国海苔", texts(grid, R.id.tv_market_productName));
		tapRow(left, 1);
		assertEquals("纸品", texts(strip, R.id.tv_item_categoryh));
		assertEquals("日本纸巾", texts(grid, R.id.tv_market_productName));
		tapIn(grid, 0, R.id.iv_market_addtocart);
		assertEquals(LoginActivity.class.getName(), started(main));
		JobHelper.login("13900070002");
		tapIn(grid, 0, R.id.iv_market_addtocart);
		tapIn(grid, 0, R.id.iv_market_addtocart);
		tapIn(grid, 0, R.id.iv_market_cutfromcart);
		// Two plus taps and one minus leave 1. The cell then shows its price in
		// tv_market_hidePrice.
		assertEquals("1", texts(grid, R.id.tv_market_cartNumber));
		assertTrue(grid.getChildAt(0).findViewById(R.id.tv_market_hidePrice).isShown());
		assertEquals("¥15.00", (texts(grid, R.id.tv_market_hidePrice) + texts(grid, R.id.tv_hide_pointNumber)).trim());
		assertEquals("1", CartDao.getInstance(main).getCartProductNum("1006", 0));
	}

	/** A market cell whose goods the cart tab took out again shows its plain price once the app comes back. */
	@Test
	public void aMarketCellOutOfTheCartAgainShowsItsPlainPrice() {
		JobHelper.area();
		// A controller is used instead of JobHelper.start so the test can drive pause, stop,
		// restart, start and resume itself.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = app.get();
		JobHelper.login("13900070005");
		JobHelper.click(main, R.id.main_rb_supermarket);
		ViewGroup grid = main.findViewById(R.id.gv_market);
		tapIn(grid, 0, R.id.iv_market_addtocart);
		JobHelper.click(main, R.id.main_rb_cart);
		tapIn(main.findViewById(R.id.lv_cart), 0, R.id.iv_cutfromcart);
		app.pause().stop().restart().start().resume();
		JobHelper.click(main, R.id.main_rb_supermarket);
		// The grid has two cells, and their empty counts join into a single space.
		assertEquals(" ", texts(grid, R.id.tv_market_cartNumber));
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_market_cutfromcart).getVisibility());
		assertTrue(grid.getChildAt(0).findViewById(R.id.tv_maket_belowPrice).isShown());
	}

	@Test
	public void tappingAMarketGoodsOpensItsDialogWhosePlusAddsToTheCart() {
		MainActivity main = main();
		JobHelper.login("13900070003");
		JobHelper.click(main, R.id.main_rb_supermarket);
		ViewGroup grid = main.findViewById(R.id.gv_market);
		// Tapping the second cell's body opens a dialog for its goods. The dialog's price is also
		// split across two views.
		tapIn(grid, 1, R.id.ll_item_market);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("韩国海苔", ((TextView) dialog.findViewById(R.id.tv_dialog_productname)).getText().toString());
		assertEquals("9.80", ((TextView) dialog.findViewById(R.id.tv_dialog_productprice)).getText().toString()
				+ ((TextView) dialog.findViewById(R.id.tv_dialog_pointNumberproductprice)).getText());
		dialog.findViewById(R.id.iv_dialog_addtocart).performClick();
		JobHelper.pump();
		assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_dialog_cartnumber)).getText().toString());
		// The first cell's count is empty and the second's is 1, so together they read " 1".
		assertEquals(" 1", texts(grid, R.id.tv_market_cartNumber));
	}
}
