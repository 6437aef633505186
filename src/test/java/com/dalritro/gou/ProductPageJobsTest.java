/*
 * Robolectric tests that open each of the three product pages from rows 0 to 2 of the home tab's
 * recommended list after a login, and check the name, reviews, description and priced spec popup
 * each one shows. One shared helper drives the popup: it picks a spec value, steps the count,
 * confirms, reopens and closes, with the prices passed in for each page. The two offline tests run
 * either the page start or the popup opening inside JobHelper.offline, so only that request fails.
 * setUp clears the static CartDao.dao so that nothing a previous test left there carries over.
 */
package com.dalritro.gou;

import static com.dalritro.gou.BrowseJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalritro.gou.activity.DgMarketDetialActivity;
import com.dalritro.gou.activity.ImportsMarketDetialActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.activity.ServiceDetialActivity;
import com.dalritro.gou.constant.NetContant;
import com.dalritro.gou.db.CartDao;

/** The three product pages, each opened from the home tab's recommended list by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageJobsTest {

	@Before
	public void setUp() {
		// Whatever one test left in the static dao field would otherwise still be there in the
		// next.
		CartDao.dao = null;
	}

	private static Activity page(String phone, int row) {
		// The main screen exists before login; the recommended row that is tapped decides which
		// detail activity next returns.
		MainActivity main = BrowseJobsTest.main();
		JobHelper.login(phone);
		tapRow((AdapterView<?>) main.findViewById(R.id.lv_recommend), row);
		return JobHelper.next(main);
	}

	private static String text(View root, int id) {
		// Takes a View root rather than an Activity, so it also reads popup content, which
		// JobHelper.text cannot reach.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View openSpecPopup(Activity page) {
		JobHelper.click(page, R.id.rl_guige);
		// Reads the application's latest PopupWindow, so each call gives the content of the popup
		// just opened by the click.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Opens the spec popup, checks its price, picks the second value of the first attribute, counts 1 → 2 → 1 → 1 and
	 * confirms it; the popup opens again on that choice, and 关闭 puts back the first value's name too.
	 */
	private static void specPopup(Activity page, int confirm, String price, String first, String value, String chosenPrice) {
		View pop = openSpecPopup(page);
		assertEquals(price, text(pop, R.id.tv_pop_price));
		// rl_item_attribute opens an alert dialog of values; item 1 is the second value, and pump
		// lets the new price arrive before it is read.
		pop.findViewById(R.id.rl_item_attribute).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		JobHelper.pump();
		assertEquals(value, text(pop, R.id.tv_which_attributename));
		assertEquals(chosenPrice, text(pop, R.id.tv_pop_price));
		// Taps and expected counts are paired by index: add takes 1 to 2, cut brings it back to 1,
		// and a second cut leaves it at 1, so the count does not go below 1.
		int[] taps = {R.id.iv_pop_add, R.id.iv_pop_cut, R.id.iv_pop_cut};
		String[] counts = {"2", "1", "1"};
		for (int i = 0; i < taps.length; i++) {
			pop.findViewById(taps[i]).performClick();
			assertEquals(counts[i], text(pop, R.id.tv_pop_count));
		}
		// After confirming, a reopened popup keeps the chosen value and its price; pop_close then
		// dismisses it before a new popup is confirmed.
		pop.findViewById(confirm).performClick();
		pop = openSpecPopup(page);
		assertEquals(value, text(pop, R.id.tv_which_attributename));
		assertEquals(chosenPrice, text(pop, R.id.tv_pop_price));
		pop.findViewById(R.id.pop_close).performClick();
		openSpecPopup(page).findViewById(confirm).performClick();
		assertTrue(JobHelper.text(page, R.id.tv_haveselected).endsWith(first));
	}

	@Test
	public void dgProductPageShowsPicturesNameReviewsAndDescriptionAndPricesTheChosenSpec() {
		Activity page = page("13900070021", 0);
		assertEquals(DgMarketDetialActivity.class, page.getClass());
		assertEquals(2, ((ViewPager) page.findViewById(R.id.vp_dgdetial)).getAdapter().getCount());
		assertEquals("德国啤酒", JobHelper.text(page, R.id.tv_dgmarketdetial_productname));
		// The range spans the specs' prices, 12.50 for 500ml up to 20.00 for 1L, the same two
		// prices specPopup checks.
		assertEquals("12.50-20.00", JobHelper.text(page, R.id.tv_dgmarketdetial_pricerange));
		assertEquals("(2)", JobHelper.text(page, R.id.tv_dgmarketdetial_assess_allcounts));
		// The first review shows its reviewer's phone masked between the first three and last four
		// digits.
		assertEquals("138****0001", JobHelper.text(page, R.id.tv_messesser_one));
		assertEquals("很好喝，还会再买", JobHelper.text(page, R.id.tv_messagecontent_one));
		WebView description = page.findViewById(R.id.wv_dgmarketdetial_producydetial);
		// The description is a web page loaded from GOODSCONTENT with this goods id appended.
		assertEquals(NetContant.GOODSCONTENT + "&goodsid=1001", shadowOf(description).getLastLoadedUrl());
		specPopup(page, R.id.tv_pop_tocart, "12.5", "500ml", "1L", "20.0");
	}

	@Test
	public void importsProductPageShowsItsGoodsAndPricesTheChosenSpec() {
		Activity page = page("13900070022", 1);
		assertEquals(ImportsMarketDetialActivity.class, page.getClass());
		assertEquals("泰国芒果干", JobHelper.text(page, R.id.tv_dgmarketdetial_productname));
		assertEquals("(0)", JobHelper.text(page, R.id.tv_dgmarketdetial_assess_allcounts));
		specPopup(page, R.id.tv_pop_tocart, "19.9", "100g", "200g", "35.9");
	}

	@Test
	public void serviceProductPageShowsItsServiceAndPricesTheChosenSpec() {
		Activity page = page("13900070023", 2);
		assertEquals(ServiceDetialActivity.class, page.getClass());
		assertEquals("家庭保洁", JobHelper.text(page, R.id.tv_dgmarketdetial_productname));
		// The service page hides add-to-cart, so its popup is confirmed with tv_pop_tobuy instead
		// of tv_pop_tocart.
		assertEquals(View.GONE, page.findViewById(R.id.tv_dgmarketdetial_tocart).getVisibility());
		specPopup(page, R.id.tv_pop_tobuy, "60.0", "2小时", "4小时", "115.0");
	}

	/** Each of the three pages, opened while the network is down: it stops loading, and buy and spec open nothing. */
	@Test
	public void aProductPageWhoseGoodsDidNotLoadOpensNoSpecPopup() {
		MainActivity main = BrowseJobsTest.main();
		JobHelper.login("13900070024");
		// Each tap's intent is only recorded, then started inside offline so the page's goods
		// request fails; the loading dialog must be closed, and neither buy nor spec ever creates
		// a popup, so the latest popup stays null.
		for (int row = 0; row < 3; row++) {
			tapRow((AdapterView<?>) main.findViewById(R.id.lv_recommend), row);
			Intent intent = shadowOf(main).getNextStartedActivity();
			Activity page = JobHelper.offline(() -> JobHelper.start(intent));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			JobHelper.click(page, R.id.tv_dgmarketdetial_tobuy);
			JobHelper.click(page, R.id.rl_guige);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		}
	}

	/** Each of the three pages, its spec popup opened while the network is down: the popup closes, nothing is bought unpriced. */
	@Test
	public void aSpecPopupWhosePriceDidNotLoadCloses() {
		MainActivity main = BrowseJobsTest.main();
		JobHelper.login("13900070025");
		// Here the page loads online and only the popup's price request runs offline; a popup was
		// created, but it is no longer showing after the network-error toast.
		for (int row = 0; row < 3; row++) {
			tapRow((AdapterView<?>) main.findViewById(R.id.lv_recommend), row);
			Activity page = JobHelper.next(main);
			JobHelper.offline(() -> openSpecPopup(page));
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
			assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		}
	}
}
