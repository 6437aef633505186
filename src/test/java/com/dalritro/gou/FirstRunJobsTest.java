/*
 * Robolectric tests that follow the launcher through the splash into the guide, the location
 * screen or the home screen, and through each way of choosing a delivery area. Routing depends on
 * the "isFirst" and "islocation" flags in the "config" preferences, which the tests set before
 * each launch; no area is stored up front. Location fixes come from the location.latitude and
 * location.longitude system properties that fix sets. tearDown clears those properties, and it
 * resets the server's release to 1.0 if the version test raised it. after advances the main looper
 * clock and then pumps, which lets timed steps such as the splash's two-second wait run.
 */
package com.dalritro.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.dalritro.gou.activity.AppinfoActivity;
import com.dalritro.gou.activity.GuideActivity;
import com.dalritro.gou.activity.LocationActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.activity.ManualActivity;
import com.dalritro.gou.activity.ManualActivity_City;
import com.dalritro.gou.activity.WelcomeActivity;
import com.dalritro.gou.constant.ConstantAll;

/** Splash, version check, guide, and choosing the delivery area, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences("config", Context.MODE_PRIVATE);
	/**
	 * Set only by the version test, so tearDown knows to restore the server's release.
	 */
	private boolean released;

	@After
	public void tearDown() {
		// System properties outlive a single test, so the fix is cleared to keep it from reaching
		// later tests.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		if (released) {
			JobHelper.SERVER.release(1.0);
		}
	}

	/** The launcher's splash, left until its fade has ended; returns the intent it started (null if none). */
	private Intent splash() {
		return shadowOf(launch()).getNextStartedActivity();
	}

	private Activity launch() {
		// The package manager's launch intent resolves to WelcomeActivity, and JobHelper.start
		// pumps until its first requests have answered.
		Activity welcome = JobHelper.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		after(2);
		return welcome;
	}

	private static void after(int seconds) {
		// Runs every main-looper task due within the given span; the pump then lets any requests
		// those tasks sent answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		JobHelper.pump();
	}

	private static void fix(String lat, String lng) {
		// tearDown clears both values.
		System.setProperty("location.latitude", lat);
		System.setProperty("location.longitude", lng);
	}

	/** The splash on a later run, before an area is chosen: the location screen, its 2 s wait for the fix over. */
	private LocationActivity location() {
		// With isFirst set and no islocation, the splash opens the location screen rather than the
		// guide.
		sp.edit().putBoolean("isFirst", true).commit();
		LocationActivity location = JobHelper.start(splash());
		// Two seconds of looper time pass the screen's wait for a fix before the nearby list is
		// read.
		after(2);
		return location;
	}

	private static List<String> rows(Activity activity, int listId, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter position is inflated anew, so rows that are not on screen are also
			// read.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	private static void tapRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// A fresh view from the adapter is clicked, with the position as its id, and the pump lets
		// the request the tap sends answer.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		JobHelper.pump();
	}

	private static String title(Activity main) {
		return JobHelper.text(main, R.id.tv_address);
	}

	@Test
	public void splashRoutesFirstRunToGuideLaterToLocationOrMainAndStoresServicePhone() {
		// With empty preferences the splash leads to the guide, and it has already stored the
		// service phone from the server.
		assertEquals(GuideActivity.class.getName(), splash().getComponent().getClassName());
		assertEquals("400-800-1234", sp.getString("kefuphone", null));
		sp.edit().putBoolean("isFirst", true).commit();
		assertEquals(LocationActivity.class.getName(), splash().getComponent().getClassName());
		// Each call launches a new splash, which reads the flags again.
		sp.edit().putBoolean("islocation", true).commit();
		assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void versionCheckOnWifiOffersNewerVersion() {
		// Set before the release changes, so tearDown restores it even if an assertion below
		// fails.
		released = true;
		JobHelper.SERVER.release(1.1);
		// Marks the active network as connected Wi-Fi before the splash starts.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Each button gets its own launch: positive opens AppinfoActivity, and negative moves on
		// to the guide, as isFirst is unset.
		for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
			Activity welcome = launch();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("现在更新?", shadowOf(dialog).getMessage().toString());
			// While the update dialog is open, the splash has not moved on.
			assertNull(shadowOf(welcome).peekNextStartedActivity());
			dialog.getButton(button).performClick();
			JobHelper.pump();
			assertEquals((button == DialogInterface.BUTTON_POSITIVE ? AppinfoActivity.class : GuideActivity.class).getName(),
					shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void guideHasFourPagesAndLastOneStoresIsFirstAndOpensLocation() {
		GuideActivity guide = JobHelper.start(splash());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages; its button stores isFirst and opens the location
		// screen.
		pager.setCurrentItem(3);
		JobHelper.click(guide, R.id.button);
		assertTrue(sp.getBoolean("isFirst", false));
		assertTrue(JobHelper.next(guide) instanceof LocationActivity);
	}

	@Test
	public void nearbyAreaTappedStoresAreaAndShopAndOpensHome() {
		fix("39.9222", "116.4440");
		LocationActivity location = location();
		// The fix lists two nearby areas; the second one is tapped.
		assertEquals(List.of("阳光小区", "朝阳花园"), rows(location, R.id.lv_near, R.id.tv_item_place));
		tapRow(location, R.id.lv_near, 1);
		assertTrue(sp.getBoolean("islocation", false));
		assertEquals(1112, sp.getInt("location_code", 0));
		// The stored latitude is the area's own, not the fix's 39.9222.
		assertEquals("39.926", sp.getString("lat", null));
		assertEquals("2", sp.getString("shopid", null));
		MainActivity main = JobHelper.next(location);
		assertEquals("朝阳花园", title(main));
		assertTrue(main.findViewById(R.id.gv_eight).isShown());
	}

	@Test
	public void areaSearchedByNameListsMatches() {
		LocationActivity location = location();
		// setText fires the field's text watchers, and the pump lets the search request answer.
		JobHelper.type(location, R.id.et_please_in, "小区");
		JobHelper.pump();
		assertEquals(List.of("阳光小区", "中关村小区", "平江小区"), rows(location, R.id.lv_near, R.id.tv_item_place));
	}

	@Test
	public void areaChosenByHandThroughProvinceCityDistrictCommunity() {
		LocationActivity location = location();
		JobHelper.click(location, R.id.tv_manual_location);
		ManualActivity manual = JobHelper.next(location);
		assertEquals(List.of("北京市", "江苏省"), rows(manual, R.id.lv_province, R.id.tv_item_province));
		// The second province lists three cities, and the second city opens ManualActivity_City.
		tapRow(manual, R.id.lv_province, 1);
		assertEquals(List.of("南京市", "苏州市", "无锡市"), rows(manual, R.id.lv_city, R.id.tv_item_city));
		tapRow(manual, R.id.lv_city, 1);
		ManualActivity_City city = JobHelper.next(manual);
		assertEquals("苏州市", JobHelper.text(city, R.id.tv_title_manual_city));
		assertEquals(List.of("姑苏区"), rows(city, R.id.lv_province_city, R.id.tv_item_province));
		assertEquals(List.of("平江小区"), rows(city, R.id.lv_city_city, R.id.tv_item_city));
		// Picking the one community stores shop 5 and opens home titled with that community.
		tapRow(city, R.id.lv_city_city, 0);
		assertEquals("5", sp.getString("shopid", null));
		assertEquals("平江小区", title(JobHelper.next(city)));
	}

	@Test
	public void cityWithoutDistrictsListsNothing() {
		LocationActivity location = location();
		JobHelper.click(location, R.id.tv_manual_location);
		ManualActivity manual = JobHelper.next(location);
		tapRow(manual, R.id.lv_province, 1);
		// The third city has no districts, so its community list stays empty.
		tapRow(manual, R.id.lv_city, 2);
		ManualActivity_City city = JobHelper.next(manual);
		assertEquals("无锡市", JobHelper.text(city, R.id.tv_title_manual_city));
		assertEquals(0, ((ListView) city.findViewById(R.id.lv_city_city)).getCount());
	}

	@Test
	public void fixOver2kmFromStoredAreaPromptsAreaSwitchOnHomeOnce() {
		// Both flags and a full area are stored, so the splash goes straight to the main screen.
		sp.edit().putBoolean("isFirst", true).putBoolean("islocation", true).putString("location_name", "阳光小区")
				.putString("lat", "39.9219").putString("lon", "116.4436").putString("shopid", "1").commit();
		// A fix more than 2 km from the stored area, which is what brings up the switch prompt.
		fix("32.0662", "118.7694");
		MainActivity main = JobHelper.start(splash());
		// Takes the first dialog among all shown ones that is still showing, which is the switch
		// prompt.
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).findFirst().get();
		assertEquals("是否切换当前区域？", ((TextView) dialog.findViewById(R.id.tv_mydialog_text)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The default of true means this passes only if "noNear" was written as false.
		assertFalse(sp.getBoolean("noNear", true));
		// Confirming opens the location screen, whose nearby list after two seconds holds areas
		// around the new fix.
		LocationActivity location = JobHelper.next(main);
		after(2);
		tapRow(location, R.id.lv_near, 0);
		assertEquals("鼓楼花园", title(JobHelper.next(location)));
		// the splash's client reports no more fixes against the area it read
		after(100);
		// After 100 s of looper time, the flag still holds the false written when the switch was
		// confirmed.
		assertFalse(sp.getBoolean("noNear", true));
	}

	@Test
	public void splashAndAreaScreenLeftWithoutFixStopLocating() {
		sp.edit().putBoolean("isFirst", true).commit();
		// Controllers are used so the test can destroy each screen itself while it still waits for
		// a fix.
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		after(2);
		ActivityController<LocationActivity> location = Robolectric.buildActivity(LocationActivity.class,
				shadowOf(welcome.get()).getNextStartedActivity()).setup();
		welcome.pause().stop().destroy();
		// Leaving for the manual screen, whose activity is never started here.
		JobHelper.click(location.get(), R.id.tv_manual_location);
		location.pause().stop().destroy();
		after(100);
		// neither screen's location client scans on once the screen is gone
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void homeWithoutAreaAsksForManualLocationAndSendsNoShop() {
		LocationActivity location = location();
		JobHelper.click(location, R.id.tv_back_location);
		// Leaving the location screen by its back button reaches home without an area, and the
		// title asks for manual location.
		assertEquals("定位失败 请手动定位", title(JobHelper.next(location)));
		// No shop id was ever stored, so the app sends an empty one.
		assertEquals("", ConstantAll.getShopId(app));
	}
}
