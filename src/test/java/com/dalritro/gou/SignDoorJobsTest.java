/*
 * Robolectric tests for the daily sign-in screen and the door-card screens, reached from positions
 * 5 and 2 of the home grid or started directly after a login. Helpers from CouponJobsTest reach
 * the home screen, tap grid items, read list rows and wait with expect for values that only change
 * after a server answer. The static helpers here let a test count the sign-ins and door cards the
 * server holds, and run the photo step in order: pick opens the photo dialog and returns the
 * screen's request to Android, then photo answers that request and waits until the upload has
 * reached the server. A card is saved only once the screen has an uploaded photo and an address.
 */
package com.dalritro.gou;

import static com.dalritro.gou.CouponJobsTest.expect;
import static com.dalritro.gou.CouponJobsTest.row;
import static com.dalritro.gou.CouponJobsTest.tap;
import static com.dalritro.gou.CouponJobsTest.text;
import static com.dalritro.gou.CouponJobsTest.userId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.activity.AddDoorActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.activity.MyDoorActivity;
import com.dalritro.gou.activity.SignActivity;

import example.shop.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SignDoorJobsTest {

	@Before
	public void setUp() {
		JobHelper.area();
	}

	static int background(Activity a, int id) {
		// Gives the resource id the background drawable was inflated from, so tests tell sign2x
		// (not signed) from already2x (signed) by id.
		return shadowOf(((ImageView) a.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signInOnceADay() {
		MainActivity main = CouponJobsTest.home("13900000903");
		// Position 5 of the home grid opens the sign-in screen.
		tap(main, R.id.gv_eight, 5);
		SignActivity sign = JobHelper.next(main);
		expect("0", () -> JobHelper.text(sign, R.id.tv_qiandao_num));
		assertEquals(R.drawable.sign2x, background(sign, R.id.iv_qiandao_button));
		JobHelper.click(sign, R.id.iv_qiandao_button);
		expect("签到成功", SignDoorJobsTest::toast);
		assertEquals(R.drawable.already2x, background(sign, R.id.iv_qiandao_button));
		expect("1", () -> JobHelper.text(sign, R.id.tv_qiandao_num));
		// The note row shows the shop's total of sign-ins, counted on the server by signIns(null),
		// followed by 次.
		expect(signIns(null) + " 次", () -> text(row(sign, R.id.lv_sign_note, 0), R.id.tv_sign_count).trim());
		assertEquals("阳光小区", text(row(sign, R.id.lv_sign_note, 0), R.id.tv_sign_address));
		// A second tap on the same day is refused, the server keeps one sign-in for this user, and
		// a new SignActivity starts in the signed state.
		JobHelper.click(sign, R.id.iv_qiandao_button);
		expect("今天已经签到过了", SignDoorJobsTest::toast);
		assertEquals(1, signIns(userId()));
		SignActivity again = JobHelper.start(SignActivity.class);
		expect(R.drawable.already2x, () -> background(again, R.id.iv_qiandao_button));

		JobHelper.click(sign, R.id.tv_sign_seemore);
		Dialog calendar = ShadowDialog.getLatestDialog();
		LocalDate today = LocalDate.now();
		GridView days = (GridView) calendar.findViewById(R.id.myDate);
		// blanks up to the weekday of the 1st (Sunday first), then the days; only today is marked signed
		int lead = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		assertEquals(lead + today.lengthOfMonth(), days.getCount());
		for (int i = 0; i < days.getCount(); i++) {
			TextView day = (TextView) days.getAdapter().getView(i, null, days).findViewById(R.id.txtDayDateMB);
			assertEquals(i < lead ? " " : String.valueOf(i - lead + 1), day.getText().toString());
			// Cell i holds day i - lead + 1, and blank cells give a value below 1, so only the
			// cell for today's date can be red.
			assertEquals(i - lead + 1 == today.getDayOfMonth(), day.getCurrentTextColor() == Color.RED);
		}
		// The back button inside the calendar dismisses it.
		calendar.findViewById(R.id.iv_signdata_back).performClick();
		assertFalse(calendar.isShowing());
	}

	/** Sign-ins the server holds in shop 1, or of one user. */
	static int signIns(String user) {
		int n = 0;
		for (JSONObject s : JobHelper.SERVER.signIns()) {
			// With user null it counts records whose shopid is 1; otherwise it counts records
			// whose userid equals user, each record adding 0 or 1.
			n += user == null ? (s.getIntValue("shopid") == 1 ? 1 : 0) : (s.getString("userid").equals(user) ? 1 : 0);
		}
		return n;
	}

	/** Picks choice {@code which} of the photo dialog; returns what the screen asked Android for. */
	static ShadowActivity.IntentForResult pick(AddDoorActivity add, int which) {
		JobHelper.click(add, R.id.rl_adddor_pic);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		// Clicking the dialog item makes the screen call startActivityForResult; the shadow hands
		// back that request so photo can answer it.
		return shadowOf(add).getNextStartedActivityForResult();
	}

	/** Android's answer to the photo request; the screen then uploads the photo. */
	static void photo(AddDoorActivity add, ShadowActivity.IntentForResult asked, Intent answer) {
		// The request count is taken first, so the wait below ends only after this result has
		// caused a new server request; pump then lets the upload's answer be handled.
		int before = JobHelper.SERVER.requests();
		shadowOf(add).receiveResult(asked.intent, Activity.RESULT_OK, answer);
		expect(true, () -> JobHelper.SERVER.requests() > before);
		JobHelper.pump();
	}

	/** The door cards the server holds for the logged-in user. */
	static int cards() {
		int n = 0;
		for (JSONObject q : JobHelper.SERVER.qrcodes()) {
			// Compares each card's userid with the logged-in user's id.
			n += q.getString("userid").equals(userId()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void addDoorCardFromCameraThenEnlargeAndDelete() {
		MainActivity main = CouponJobsTest.home("13900000904");
		// Position 2 of the home grid opens the door list, which is empty for a new user.
		tap(main, R.id.gv_eight, 2);
		MyDoorActivity doors = JobHelper.next(main);
		assertEquals(0, ((ListView) doors.findViewById(R.id.lv_mydoor)).getCount());
		JobHelper.click(doors, R.id.tv_title_right);
		AddDoorActivity add = JobHelper.next(doors);
		ShadowActivity.IntentForResult camera = pick(add, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera answer carries a 120×160 bitmap in the data extra, the form
		// ACTION_IMAGE_CAPTURE returns when no output Uri is given.
		photo(add, camera, new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)));
		assertEquals(View.VISIBLE, add.findViewById(R.id.iv_adddor_pic).getVisibility());
		JobHelper.type(add, R.id.ed_adddor_name, "阳光小区3号楼");
		JobHelper.click(add, R.id.tv_title_right);
		expect("添加成功", SignDoorJobsTest::toast);
		List<JSONObject> held = JobHelper.SERVER.qrcodes();
		JSONObject card = held.get(held.size() - 1);
		assertEquals(userId(), card.getString("userid"));
		// The card's qrcode is a URL under /upload/qrcode/ on the server host, so the image that
		// was uploaded is the one saved.
		assertTrue(card.getString("qrcode").startsWith(ShopServer.HOST + "/upload/qrcode/"));

		doors = JobHelper.next(add);
		ListView list = (ListView) doors.findViewById(R.id.lv_mydoor);
		// getChildAt(0) gives the laid-out row with its real click listeners; its image opens an
		// enlarged dialog, and delete empties the adapter and removes the server record.
		View row = list.getChildAt(0);
		assertEquals("阳光小区3号楼", text(row, R.id.tv_mydoor_address));
		row.findViewById(R.id.iv_mydoor_img).performClick();
		Dialog big = ShadowDialog.getLatestDialog();
		assertEquals("阳光小区3号楼", ((TextView) big.findViewById(R.id.tv_dialog_address)).getText().toString());
		big.findViewById(R.id.iv_door_closs).performClick();
		assertFalse(big.isShowing());
		row.findViewById(R.id.tv_mydoor_delete).performClick();
		expect(0, () -> list.getAdapter().getCount());
		assertEquals(0, cards());
	}

	/** Save tapped before the photo's upload has answered sends no card; once it has, the card goes with its image. */
	@Test
	public void doorCardWaitsForItsPhotoUpload() {
		JobHelper.login("13900002301");
		AddDoorActivity add = JobHelper.start(AddDoorActivity.class);
		ShadowActivity.IntentForResult camera = pick(add, 0);
		// receiveResult is called without photo's wait, so the upload has no answer yet when save
		// is first tapped and the screen asks for a photo.
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888)));
		JobHelper.type(add, R.id.ed_adddor_name, "阳光小区7号楼");
		JobHelper.click(add, R.id.tv_title_right);
		assertEquals("请设置门禁照片", toast());
		assertEquals(0, cards());
		// The second save follows at once; expect then waits until the server holds the card.
		JobHelper.click(add, R.id.tv_title_right);
		expect(1, SignDoorJobsTest::cards);
		List<JSONObject> held = JobHelper.SERVER.qrcodes();
		assertTrue(held.get(held.size() - 1).getString("qrcode").startsWith(ShopServer.HOST + "/upload/qrcode/"));
	}

	@Test
	public void doorCardNeedsPhotoOfThisVisitAndAddress() {
		JobHelper.login("13900000905");
		AddDoorActivity add = JobHelper.start(AddDoorActivity.class);
		JobHelper.type(add, R.id.ed_adddor_name, "阳光小区5号楼");
		JobHelper.click(add, R.id.tv_title_right);
		assertEquals("请设置门禁照片", toast());
		ShadowActivity.IntentForResult gallery = pick(add, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// a standard picker answers with the picture's Uri alone
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG bytes are registered under a content Uri so the screen can read the picture
		// through its ContentResolver.
		Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		shadowOf(add.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		photo(add, gallery, new Intent().setData(uri));
		// An address of a single space is refused like an empty one, and no card is sent.
		JobHelper.type(add, R.id.ed_adddor_name, " ");
		JobHelper.click(add, R.id.tv_title_right);
		assertEquals("请输入地址", toast());
		assertEquals(0, cards());
		JobHelper.type(add, R.id.ed_adddor_name, "阳光小区5号楼");
		JobHelper.click(add, R.id.tv_title_right);
		expect(1, SignDoorJobsTest::cards);

		// A new AddDoorActivity does not keep the previous visit's photo: save is refused again
		// and the count stays at 1.
		add = JobHelper.start(AddDoorActivity.class);
		JobHelper.type(add, R.id.ed_adddor_name, "阳光小区6号楼");
		JobHelper.click(add, R.id.tv_title_right);
		assertEquals("请设置门禁照片", toast());
		assertEquals(1, cards());
	}
}
