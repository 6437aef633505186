/*
 * Walks the 代购 and services catalogues, special prices, often bought and search under Robolectric,
 * checking shown names, toasts and the screen each tap starts. The catalogue tests open a screen
 * with the delivery area set, tap category rows and read the goods grid, loading more pages by
 * lifting the finger at the bottom of the scroll view. The home-grid tests start from
 * BrowseJobsTest.main and tap a cell by position. Expected names are the catalogue served to the
 * tests, joined with spaces by texts.
 */
package com.dalritro.gou;

import static com.dalritro.gou.BrowseJobsTest.started;
import static com.dalritro.gou.BrowseJobsTest.tapRow;
import static com.dalritro.gou.BrowseJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dalritro.gou.activity.DgMarketActivity;
import com.dalritro.gou.activity.DgMarketDetialActivity;
import com.dalritro.gou.activity.ImportsMarketDetialActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.activity.SearchProdActivity;
import com.dalritro.gou.activity.ServiceActivity;
import com.dalritro.gou.activity.ServiceDetialActivity;
import com.dalritro.gou.constant.ConstantAll;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.SPUtil;

/** 代购 and services catalogues, special prices, often bought, search. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

	@Before
	public void setUp() {
		// Clears the static CartDao.dao before each test, so no test starts with the one an
		// earlier test left.
		CartDao.dao = null;
	}

	/** Scrolls the catalogue to its very bottom and lifts the finger there. */
	private static void liftAtBottom(DgMarketActivity dg) {
		ScrollView scroll = dg.findViewById(R.id.dg_scrollView);
		// The largest scroll offset is the content height minus the viewport height, which puts
		// the scroll view at its very bottom.
		scroll.scrollTo(0, dg.findViewById(R.id.dg_ll).getHeight() - scroll.getHeight());
		long now = SystemClock.uptimeMillis();
		// The screen loads more only when the finger lifts, so an ACTION_UP is sent after the
		// scroll.
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		BrowseJobsTest.idle(100);
	}

	@Test
	public void dgCatalogueShowsCategoriesAndPagesItsGoodsFifteenAtATime() {
		JobHelper.area();
		DgMarketActivity dg = JobHelper.start(DgMarketActivity.class);
		AdapterView<?> left = dg.findViewById(R.id.lv_dgmarket_left), strip = dg.findViewById(R.id.lv_dgmarket_horizon);
		AdapterView<?> grid = dg.findViewById(R.id.gv_dgmarket);
		assertEquals("酒水饮料 母婴保健", texts(left, R.id.tv_item_category));
		assertEquals("德国啤酒", texts(grid, R.id.tv_market_productName));
		tapRow(left, 1);
		assertEquals("奶粉 保健品", texts(strip, R.id.tv_item_categoryh));
		// The first page shows 15 goods of 母婴保健; one lift at the bottom adds the 16th and last.
		assertEquals(15, grid.getChildCount());
		liftAtBottom(dg);
		assertEquals(16, grid.getChildCount());
		assertEquals("鱼油胶囊14号", texts(grid, R.id.tv_market_productName).split(" ")[15]);
		liftAtBottom(dg);
		liftAtBottom(dg);
		// Further lifts find no more goods and end in the no-more-goods toast.
		assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
		tapRow(strip, 0);
		assertEquals("德国奶粉", texts(grid, R.id.tv_market_productName));
		((View) strip.getParent()).findViewById(R.id.tv_item_category).performClick();
		BrowseJobsTest.idle(50);
		assertEquals(15, grid.getChildCount());
		tapRow(grid, 0);
		assertEquals(DgMarketDetialActivity.class.getName(), started(dg));
	}

	/**
	 * 全部商品 and 全部服务 tapped when the categories came but the network then failed before the first one's subcategories
	 * and goods: the tap loads its goods.
	 */
	@Test
	public void allTappedWithoutSubcategoriesLoadsTheFirstCategorysGoods() {
		JobHelper.area();
		List<Class<? extends Activity>> screens = Arrays.asList(DgMarketActivity.class, ServiceActivity.class);
		String[] goods = {"德国啤酒", "家庭保洁"};
		for (int i = 0; i < screens.size(); i++) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(screens.get(i)).create();
			JobHelper.answered();
			// The categories arrive before the network goes off, so start fails on the first
			// category's subcategories and goods with the network toast.
			Activity catalogue = JobHelper.offline(() -> {
				screen.start().postCreate(null).resume().visible();
				JobHelper.pump();
				return screen.get();
			});
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
			((View) catalogue.findViewById(R.id.lv_dgmarket_horizon).getParent()).findViewById(R.id.tv_item_category).performClick();
			BrowseJobsTest.idle(50);
			assertEquals(goods[i], texts((AdapterView<?>) catalogue.findViewById(R.id.gv_dgmarket), R.id.tv_market_productName));
		}
	}

	@Test
	public void servicesCatalogueOpensFromTheHomeGridOnceLoggedIn() {
		MainActivity main = BrowseJobsTest.main();
		JobHelper.login("13900070011");
		// Cell 3 of the home grid opens the services catalogue once a user is logged in.
		tapRow((AdapterView<?>) main.findViewById(R.id.gv_eight), 3);
		ServiceActivity services = JobHelper.next(main);
		AdapterView<?> strip = services.findViewById(R.id.lv_dgmarket_horizon);
		assertEquals("全部服务", ((TextView) ((View) strip.getParent()).findViewById(R.id.tv_item_category)).getText());
		assertEquals("家政服务 维修服务", texts((AdapterView<?>) services.findViewById(R.id.lv_dgmarket_left), R.id.tv_item_category));
		assertEquals("保洁", texts(strip, R.id.tv_item_categoryh));
		AdapterView<?> grid = services.findViewById(R.id.gv_dgmarket);
		assertEquals("家庭保洁", texts(grid, R.id.tv_market_productName));
		tapRow(grid, 0);
		assertEquals(ServiceDetialActivity.class.getName(), started(services));
	}

	@Test
	public void specialPricesListTheGoodsOnSaleAndOpenTheirPages() {
		MainActivity main = BrowseJobsTest.main();
		// Cell 6 of the home grid opens the special prices list.
		tapRow((AdapterView<?>) main.findViewById(R.id.gv_eight), 6);
		Activity special = JobHelper.next(main);
		ListView list = special.findViewById(R.id.lv_specialPrice);
		assertEquals("维生素C片 日本纸巾", texts(list, R.id.tv_productname));
		tapRow(list, 1);
		assertEquals(ImportsMarketDetialActivity.class.getName(), started(special));
		// Opening a product from this list marks it as special in SPUtil for the detail page.
		assertTrue(SPUtil.getBoolean(special, "isSpecial"));
	}

	@Test
	public void oftenBoughtListsWhatTheUserOrderedBefore() throws Exception {
		MainActivity main = BrowseJobsTest.main();
		JobHelper.login("13900070012");
		// Places an order for one 1005 straight on the server, so the often-bought list has
		// something to show.
		try (InputStream in = new URL(NetContant.CREATEORDEROVERLOAD + "&goodstypeid=2&shopid=1&productcounts=1&productids=1005&userid="
				+ ConstantAll.getUid(main)).openStream()) {
			in.readAllBytes();
		}
		tapRow((AdapterView<?>) main.findViewById(R.id.gv_eight), 7);
		Activity often = JobHelper.next(main);
		ListView list = often.findViewById(R.id.lv_oftenbuy);
		assertEquals("韩国海苔", texts(list, R.id.tv_productname));
		tapRow(list, 0);
		assertEquals(ImportsMarketDetialActivity.class.getName(), started(often));
		// Opening a product from often bought also finishes that screen.
		assertTrue(often.isFinishing());
	}

	@Test
	public void searchKeepsItsHistoryNewestFirstAndShowsResultsOrNone() {
		JobHelper.area();
		DgMarketActivity dg = JobHelper.start(DgMarketActivity.class);
		JobHelper.click(dg, R.id.tv_title_right);
		SearchProdActivity search = JobHelper.next(dg);
		// An empty search stops at a toast and starts nothing.
		JobHelper.click(search, R.id.btnSearch);
		assertEquals("请输入您要搜索的商品", ShadowToast.getTextOfLatestToast());
		JobHelper.type(search, R.id.etSearch, "火星");
		JobHelper.click(search, R.id.btnSearch);
		// next takes the result screen a search with no matches starts, while the toast reports no
		// goods.
		JobHelper.next(search);
		assertEquals("暂没您搜索的商品", ShadowToast.getTextOfLatestToast());
		JobHelper.type(search, R.id.etSearch, "零食");
		JobHelper.click(search, R.id.btnSearch);
		Activity result = JobHelper.next(search);
		assertEquals("泰国芒果干 韩国海苔", texts((ListView) result.findViewById(R.id.lv_serachprresult), R.id.tv_productname));
		JobHelper.type(search, R.id.etSearch, "");
		BrowseJobsTest.idle(100);
		ListView history = search.findViewById(R.id.auto_listview);
		// Clearing the field shows the history with the newest search first.
		assertEquals("零食 火星", texts(history, R.id.auto_content));
		// Tapping the history list's last child empties the stored history and hides the list.
		history.getChildAt(history.getChildCount() - 1).performClick();
		assertFalse(history.isShown());
		assertEquals("", SPUtil.getString(search, "search_product_history"));
	}
}
