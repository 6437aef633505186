/*
 * Robolectric tests that drive the coupon screens end to end against the shop server in
 * JobHelper.SERVER: grabbing coupons from the home grid, the grab countdown, going offline, the
 * owned-coupon list with its states and rules, and the home carousel. Before each test, setUp
 * stores a chosen delivery area, and most tests then log in through home with their own phone
 * number, since the server keeps its users and coupons across tests. Taps go through tap or
 * JobHelper.click, which pump the main looper until the app's requests have answered. expect
 * retries a check across further pumps when an answer comes late. post sets up server data as a
 * second client, and coupon builds the JSON of a coupon to add.
 */
package com.dalritro.gou;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.activity.CouponsActivity;
import com.dalritro.gou.activity.LoginActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.activity.RobCouponsActivity;
import com.dalritro.gou.activity.RuleActivity;
import com.dalritro.gou.utils.SPUtil;

import example.shop.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

	@Before
	public void setUp() {
		// Stores area 阳光小区 with shop 1 and resets the cart singleton, so MainActivity opens its
		// home page rather than routing to the location screen.
		JobHelper.area();
	}

	/** Logs in and opens the main screen the login screen leads to. */
	static MainActivity home(String phone) {
		Activity login = JobHelper.login(phone);
		// The login answer arrives asynchronously, so this waits until the login screen has queued
		// its next activity; peek leaves that intent in place for JobHelper.next to take.
		expect(true, () -> shadowOf(login).peekNextStartedActivity() != null);
		return JobHelper.next(login);
	}

	/** Asserts that {@code got} comes to give {@code want}: on a busy machine an answer can outlast one pump. */
	static void expect(Object want, Supplier<?> got) {
		// Up to 20 pumps, and each pump stops after four quiet rounds or 2000 sleeps; value turns
		// a view that is not ready yet (a cast, index or null failure) into a mismatch instead of
		// an error.
		for (int i = 0; i < 20 && !want.equals(value(got)); i++) {
			JobHelper.pump();
		}
		// The last read runs outside value, so an exception still thrown at this point fails the
		// test instead of being swallowed.
		assertEquals(want, got.get());
	}

	private static Object value(Supplier<?> got) {
		try {
			return got.get();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Taps row {@code position} of a list or grid. */
	static void tap(Activity a, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// The clicked view is inflated fresh from the adapter rather than taken from the screen,
		// so rows that are not laid out can be tapped; the position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		JobHelper.pump();
	}

	static View row(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// A new view for the position, built from the adapter's data at call time, so it reflects
		// updates without the ListView having to lay out again.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String userId() {
		// The id that login wrote to SharedPreferences.
		return SPUtil.getString(RuntimeEnvironment.getApplication(), "userId");
	}

	static String dialog() {
		// Throws if no alert dialog has been shown yet; callers wrap it in expect, where that
		// counts as no match.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A request of another client, to set up what the server holds. */
	static JSONObject post(String path, String... kv) throws IOException {
		// Each pair is written with a leading '&', so ("userid", "7", "Couponid", "1") gives
		// "&userid=7&Couponid=1"; only values are URL-encoded, and an odd count of arguments
		// throws.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.HOST + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST; the body is the form built above.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(UTF_8));
		// The reply is parsed as JSON; callers check its "state" field.
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
	}

	static JSONObject coupon(String description, String start, String end) {
		// The name and description both take the given text; the discount, count, type and shop
		// are fixed, and the start time and end of validity are added from the arguments.
		return JSON.parseObject("{\"name\":\"" + description + "\",\"description\":\"" + description + "\",\"discount\":5,\"discountprice\":5,"
				+ "\"needbuy\":0,\"totalcount\":10,\"typeid\":0,\"shopid\":0,\"imgurl\":\"\",\"validstarttime\":\"2024-01-01 00:00:00\"}")
				.fluentPut("starttime", start).fluentPut("validendtime", end);
	}

	@Test
	public void grabCouponFromHomeGrid() {
		// the hourly batch the shop offers next starts two whole hours from now (UTC+8, as the app counts)
		int hour = LocalDateTime.now(ZoneOffset.ofHours(8)).getHour() + 2;
		// For example, at 14:30 in UTC+8 the hour is 16 and the start is "16:00", between one and
		// two hours away.
		JobHelper.SERVER.addCoupon(coupon("整点券", hour + ":00", "2099-12-31 23:59:59"));
		MainActivity main = home("13900000901");
		tap(main, R.id.gv_eight, 4);
		RobCouponsActivity rob = JobHelper.next(main);
		// The first row is a coupon the server already holds, not the one added here; expect waits
		// for the list to load.
		expect("满50元可用", () -> text(row(rob, R.id.lv_coupons_rob, 0), R.id.tv_rob_description));
		ListView lv = (ListView) rob.findViewById(R.id.lv_coupons_rob);
		// The last adapter position is a footer that holds the rules text, so the added coupon
		// sits one position above it.
		View foot = row(rob, R.id.lv_coupons_rob, lv.getCount() - 1);
		assertTrue(text(foot, R.id.tv_coupons_rules).startsWith("1. 每种优惠券每人限领一张\n2. "));
		assertEquals(String.valueOf(hour), JobHelper.text(rob, R.id.tv_rob_starttime));
		// With the start 1 to 2 hours away, the countdown reads e.g. 1:30:00 at 14:30, hence the
		// leading 0 or 1.
		assertTrue(JobHelper.text(rob, R.id.tv_rob_countdown).matches("[01]:[0-5]\\d:[0-5]\\d"));
		View first = row(rob, R.id.lv_coupons_rob, 0);
		assertEquals("领取", text(first, R.id.tv_rob_receive));
		// Only the date of the validity start is shown, and the trailing space is kept.
		assertEquals("2024-01-01 ", text(first, R.id.tv_rob_validStartTime));
		assertEquals("准备开抢", text(row(rob, R.id.lv_coupons_rob, lv.getCount() - 2), R.id.tv_rob_receive));

		// A first tap claims the coupon; the loop below counts this user's claims of coupon 1 on
		// the server and expects exactly one.
		tap(rob, R.id.lv_coupons_rob, 0);
		expect("领取成功", CouponJobsTest::dialog);
		int held = 0;
		for (JSONObject uc : JobHelper.SERVER.userCoupons()) {
			held += uc.getString("userid").equals(userId()) && uc.getIntValue("couponid") == 1 ? 1 : 0;
		}
		assertEquals(1, held);
		// A second tap on the same coupon is refused, and tapping the coupon that has not started
		// yet gives a different message.
		tap(rob, R.id.lv_coupons_rob, 0);
		expect("您已经领取过该优惠券", CouponJobsTest::dialog);
		tap(rob, R.id.lv_coupons_rob, lv.getCount() - 2);
		expect("活动尚未开始", CouponJobsTest::dialog);
	}

	/** Leaving the grabbing screen by the Back key stops its countdown. */
	@Test
	public void backKeyStopsTheCountdown() {
		int hour = LocalDateTime.now(ZoneOffset.ofHours(8)).getHour() + 2;
		JobHelper.SERVER.addCoupon(coupon("倒计时券", hour + ":00", "2099-12-31 23:59:59"));
		MainActivity main = home("13900002302");
		tap(main, R.id.gv_eight, 4);
		// Built through a controller instead of JobHelper.next so the test can drive pause, stop
		// and destroy itself; reading the intent also takes it.
		ActivityController<RobCouponsActivity> rob = Robolectric.buildActivity(RobCouponsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		// Unlike the grab test, any number of hours is accepted here.
		expect(true, () -> JobHelper.text(rob.get(), R.id.tv_rob_countdown).matches("\\d+:[0-5]\\d:[0-5]\\d"));
		rob.get().onBackPressed();
		rob.pause().stop().destroy();
		// After destroy, three seconds of looper time must leave the text as it was, so no
		// countdown tick still runs.
		String left = JobHelper.text(rob.get(), R.id.tv_rob_countdown);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, JobHelper.text(rob.get(), R.id.tv_rob_countdown));
	}

	/** Without the network the grabbing screen closes its loading dialog. */
	@Test
	public void grabbingOfflineClosesTheLoadingDialog() {
		MainActivity main = home("13900002303");
		// The step runs with http.proxyPort set to a port that was bound and then freed, so the
		// app's requests fail; the old value is set back afterwards.
		JobHelper.offline(() -> {
			tap(main, R.id.gv_eight, 4);
			JobHelper.next(main);
			// The latest dialog is the grab screen's loading dialog, which must be closed once the
			// request has failed.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			return null;
		});
	}

	@Test
	public void myCouponsWithStatesAndRules() throws Exception {
		MainActivity main = home("13900000902");
		// Local time two seconds ahead, in the server's date format, is used as the end of
		// validity of the short-lived coupon.
		String soon = LocalDateTime.now().plusSeconds(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		int brief = JobHelper.SERVER.addCoupon(coupon("限时券", "", soon));
		for (String id : new String[] { "1", "2", String.valueOf(brief) }) {
			// The user claims coupons 1, 2 and the new one directly on the server.
			assertEquals("1", post("/coupon/CreateUserCoupon", "userid", userId(), "Couponid", id).getString("state"));
		}
		// An order that uses coupon 2, so that coupon shows as used.
		assertEquals("1", post("/orders/CreateOrderOverload", "shopid", "1", "Userid", userId(), "DeliveryAddress", "3号楼", "ReceiveName", "王五",
				"ReceiveMobile", "13900000902", "productids", "1005", "productcounts", "1", "attributecodearr", "", "CouponId", "2",
				"goodstypeid", "2").getString("state"));
		// Real time, not looper time, has to pass the two-second end, so the short-lived coupon is
		// expired by the time the list loads.
		Thread.sleep(3100);
		((RadioButton) ((RadioGroup) main.findViewById(R.id.main_rg)).getChildAt(3)).setChecked(true);
		JobHelper.click(main, R.id.iv_my_coupons);
		CouponsActivity mine = JobHelper.next(main);
		// Rows come as unused, used, expired; expect waits for the list's request to answer.
		expect("立即使用", () -> text(row(mine, R.id.lv_coupons, 0), R.id.tv_rob_receive));
		assertEquals("满50元可用", text(row(mine, R.id.lv_coupons, 0), R.id.tv_rob_description));
		assertEquals("已使用", text(row(mine, R.id.lv_coupons, 1), R.id.tv_rob_receive));
		assertEquals("过期", text(row(mine, R.id.lv_coupons, 2), R.id.tv_rob_receive));
		tap(mine, R.id.lv_coupons, 1);
		// Tapping a used coupon starts nothing.
		assertEquals(null, shadowOf(mine).getNextStartedActivity());
		tap(mine, R.id.lv_coupons, 0);
		// Tapping an unused coupon opens the main screen with its second tab checked.
		MainActivity market = JobHelper.next(mine);
		assertTrue(((RadioButton) ((RadioGroup) market.findViewById(R.id.main_rg)).getChildAt(1)).isChecked());

		// A fresh CouponsActivity opens the rules screen from its title's right-hand button.
		CouponsActivity again = JobHelper.start(CouponsActivity.class);
		JobHelper.click(again, R.id.tv_title_right);
		RuleActivity rules = JobHelper.next(again);
		expect(View.VISIBLE, () -> rules.findViewById(R.id.iv_rule_img).getVisibility());
		assertEquals("每个订单限用一张优惠券，不可叠加使用", text(row(rules, R.id.lv_rule_note, 1), R.id.tv_item_rule_note));
		JobHelper.click(rules, R.id.rl_title_back);
		// Back from the rules screen starts a CouponsActivity, rather than only finishing.
		assertTrue(JobHelper.next(rules) instanceof CouponsActivity);
	}

	@Test
	public void firstCarouselPageAsksLoginThenOpensGrabbing() {
		// Not logged in yet; setUp stored only the area.
		MainActivity out = JobHelper.start(MainActivity.class);
		ViewGroup carousel = (ViewGroup) out.findViewById(R.id.home_arl);
		expect(View.VISIBLE, carousel::getVisibility);
		carousel.getChildAt(0).performClick();
		// Logged out, the first carousel page leads to login.
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		MainActivity main = home("13900000906");
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.home_arl);
		expect(View.VISIBLE, pages::getVisibility);
		// Logged in, the same page opens the grabbing screen.
		pages.getChildAt(0).performClick();
		assertEquals(RobCouponsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
