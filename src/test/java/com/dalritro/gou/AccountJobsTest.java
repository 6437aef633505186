/*
 * Robolectric tests of the account screen. Each test reaches the screen from the me tab or starts
 * it directly, then answers the camera, gallery and crop requests the screen starts with prepared
 * bitmaps. Text fields are filled through their own input screens before submitting. The tests
 * then check the user record held by JobHelper.SERVER, the LoginUser stored under userInfo, and
 * the toasts that were shown. answer and input drive the dialogs and child screens, so each test
 * reads as a list of steps.
 */
package com.dalritro.gou;

import static com.dalritro.gou.JobHelper.SERVER;
import static com.dalritro.gou.JobHelper.click;
import static com.dalritro.gou.JobHelper.next;
import static com.dalritro.gou.JobHelper.pump;
import static com.dalritro.gou.JobHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.activity.AccountAcitvity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.bean.LoginUser;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		JobHelper.area();
	}

	@Test
	public void personalHeaderOpensAccountAndSubmitSavesProfile() throws Exception {
		// Each test logs in with its own mobile number, so the server records the tests check do
		// not mix.
		JobHelper.login("13900000611");
		MainActivity main = JobHelper.start(MainActivity.class);
		click(main, R.id.main_rb_me);
		click(main, R.id.rl_to_account);
		AccountAcitvity account = next(main);
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// Item 0 of the head dialog must start IMAGE_CAPTURE. The 60×40 photo handed back is
		// expected to lead to a crop request, which answer returns.
		IntentForResult crop = answer(account, R.id.rl_account_head, 0, "android.media.action.IMAGE_CAPTURE",
				new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)));
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop answers with a 150×150 bitmap, and assertSame checks that the view shows that
		// very object.
		shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		pump();
		assertSame(cropped, shown(account.iv_user_pic));
		input(account, R.id.rl_account_name, R.id.et_nickname, R.id.tv_nickname_ok, "小王");
		click(account, R.id.rl_account_sex);
		// Item 0 of the sex dialog is expected to show the label checked below and to send sex "1"
		// to the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		input(account, R.id.rl_account_IDcard, R.id.et_idcard, R.id.tv_idcard_ok, "110101199001011234");
		Bitmap card = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
		answer(account, R.id.rl_account_IDcardPIC, 0, "android.media.action.IMAGE_CAPTURE", new Intent().putExtra("data", card));
		pump();
		assertSame(card, shown((ImageView) account.findViewById(R.id.iv_account_IDcardPIC)));
		assertEquals("男", text(account, R.id.tv_account_sex));
		click(account, R.id.tv_account_submit);

		JSONObject user = user("13900000611");
		assertEquals("小王", user.getString("nickname"));
		assertEquals("1", user.getString("sex"));
		assertEquals("110101199001011234", user.getString("useridcard"));
		assertTrue(user.getString("headurl").contains("/upload/headimg/"));
		// The uploaded pictures are downloaded again. Their widths, 150 for the head and 80 for
		// the ID photo, show which bitmap went to which URL.
		assertEquals(150, Utils.returnBitmap(user.getString("headurl")).getWidth());
		assertEquals(80, Utils.returnBitmap(user.getString("useridcardimg")).getWidth());
		assertTrue(user.getString("useridcardimg").contains("/upload/idcard/"));
		// The stored user is read back the way the app keeps it: as Base64 text under userInfo,
		// then deserialized.
		LoginUser stored = Utils.deSerialization(SPUtil.getString(app, "userInfo"));
		assertEquals("小王", stored.getNickname());
		assertEquals(user.getString("useridcardimg"), stored.getUseridcardimg());
		assertTrue(account.isFinishing());
		assertEquals("3", SPUtil.getString(app, "tomarket"));
	}

	@Test
	public void accountOpensBlankWithoutStoredUserAndSubmitStoresItAgain() throws Exception {
		JobHelper.login("13900000613");
		// Removing userInfo after login makes the screen open with no stored user. The nickname
		// label must then be empty, and submitting must store the user again with the logged-in
		// mobile.
		SPUtil.delete(app, "userInfo");
		MainActivity main = JobHelper.start(MainActivity.class);
		click(main, R.id.main_rb_me);
		click(main, R.id.rl_to_account);
		AccountAcitvity account = next(main);
		assertEquals("", text(account, R.id.tv_account_nickname));
		input(account, R.id.rl_account_name, R.id.et_nickname, R.id.tv_nickname_ok, "小李");
		click(account, R.id.tv_account_submit);
		assertEquals("小李", user("13900000613").getString("nickname"));
		assertEquals("13900000613", Utils.deSerialization(SPUtil.getString(app, "userInfo")).getMobile());
	}

	@Test
	public void galleryAvatarEmptyNicknameAndMissingIdData() throws Exception {
		JobHelper.login("13900000612");
		AccountAcitvity account = JobHelper.start(AccountAcitvity.class);
		Bitmap picked = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picked.compress(Bitmap.CompressFormat.PNG, 100, png);
		// A 70×70 PNG is registered under this content URI. Item 1 of the head dialog answers
		// GET_CONTENT with it, and the view must then show a 70-pixel-wide bitmap.
		Uri uri = Uri.parse("content://media/external/images/media/612");
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		answer(account, R.id.rl_account_head, 1, Intent.ACTION_GET_CONTENT, new Intent().setData(uri));
		pump();
		assertEquals(70, shown(account.iv_user_pic).getWidth());

		// A single space counts as empty input: a toast appears and the nickname label stays
		// blank.
		input(account, R.id.rl_account_name, R.id.et_nickname, R.id.tv_nickname_ok, " ");
		assertEquals("输入为空，修改失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(account, R.id.tv_account_nickname));

		// With the nickname, ID number and ID photo still missing, submit shows the toast and the
		// screen stays open. The head picture already picked is still found on the server.
		click(account, R.id.tv_account_submit);
		assertEquals("亲  海外代购必选项 要填完整喔~", ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());
		assertEquals(70, Utils.returnBitmap(user("13900000612").getString("headurl")).getWidth());

		// the ID photo alone is not enough either
		answer(account, R.id.rl_account_IDcardPIC, 0, "android.media.action.IMAGE_CAPTURE",
				new Intent().putExtra("data", Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888)));
		pump();
		// Clearing the toast record proves the next toast is new, not the earlier one still being
		// the latest.
		ShadowToast.reset();
		click(account, R.id.tv_account_submit);
		assertEquals("亲  海外代购必选项 要填完整喔~", ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());
	}

	/** Taps a picture row, picks a dialog item, and answers the activity it started with what Android gives back. */
	private static IntentForResult answer(AccountAcitvity account, int row, int item, String action, Intent data) {
		click(account, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The chosen dialog item must have started an activity for a result with the expected
		// action.
		IntentForResult asked = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		shadowOf(account).receiveResult(asked.intent, Activity.RESULT_OK, data);
		// After the result, the screen may ask for another activity, such as a crop. That request
		// is returned, or null if there is none.
		return shadowOf(account).getNextStartedActivityForResult();
	}

	/** Opens the input screen behind a row, types and confirms, and hands its result back. */
	private static void input(AccountAcitvity account, int row, int edit, int ok, String value) {
		click(account, row);
		IntentForResult asked = shadowOf(account).getNextStartedActivityForResult();
		// The input screen is started from the very intent the account screen asked with, so its
		// extras come along.
		Activity screen = JobHelper.start(asked.intent);
		JobHelper.type(screen, edit, value);
		click(screen, ok);
		assertTrue(screen.isFinishing());
		// The input screen's own result code and data are handed back, as they would be once it
		// finishes.
		shadowOf(account).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static Bitmap shown(ImageView view) {
		// This fails if the view holds no BitmapDrawable, for example before any picture is set.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static JSONObject user(String phone) {
		// Every server user is searched by mobile. A missing user fails the test instead of
		// yielding null.
		for (JSONObject u : SERVER.users()) {
			if (phone.equals(u.getString("mobile"))) {
				return u;
			}
		}
		throw new AssertionError("no user " + phone);
	}
}
