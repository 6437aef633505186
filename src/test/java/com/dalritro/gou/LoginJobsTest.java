/*
 * Robolectric tests of logging in with a texted code, of refusing a malformed phone or a wrong
 * code, and of logout dropping the user's cart and data. Before each test, setUp stores a delivery
 * area, so the main screen shows its home page. SERVER.lastSmsCode supplies the code the server
 * sent to a phone, so the login completes as a user would. After a successful login, the
 * preference key "0" holds 1, and it holds 0 when logged out or refused.
 */
package com.dalritro.gou;

import static com.dalritro.gou.JobHelper.SERVER;
import static com.dalritro.gou.JobHelper.click;
import static com.dalritro.gou.JobHelper.next;
import static com.dalritro.gou.JobHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dalritro.gou.activity.LoginActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.SPUtil;
import com.dalritro.gou.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		JobHelper.area();
	}

	@Test
	public void cartTabOpensLoginAndTextedCodeLogsIn() throws Exception {
		// Opened without a user, so the cart tab leads to login.
		MainActivity main = JobHelper.start(MainActivity.class);
		click(main, R.id.main_rb_cart);
		LoginActivity login = next(main);
		type(login, R.id.et_phone_number, "13900000601");
		click(login, R.id.tv_send_message);
		assertEquals("发送成功，请稍等", ShadowToast.getTextOfLatestToast());
		// Once sent, the button shows a resend countdown and cannot be clicked.
		assertTrue(JobHelper.text(login, R.id.tv_send_message).startsWith("重发("));
		assertFalse(login.findViewById(R.id.tv_send_message).isClickable());
		type(login, R.id.et_message_number, SERVER.lastSmsCode("13900000601"));
		click(login, R.id.tv_login);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A successful login starts the main screen and finishes the login screen.
		assertTrue(login.isFinishing());
		assertEquals(1, SPUtil.getInt(app, "0"));
		String userId = SPUtil.getString(app, "userId");
		assertEquals("13900000601", Utils.deSerialization(SPUtil.getString(app, "userInfo")).getMobile());
		// The stored user id equals the codeid of the serialized user.
		assertEquals(userId, Utils.deSerialization(SPUtil.getString(app, "userInfo")).getCodeid() + "");
	}

	@Test
	public void badPhoneAndWrongCodeAreRefused() {
		LoginActivity login = JobHelper.start(LoginActivity.class);
		// A ten-digit number is refused before any request, so the server's request count stays
		// the same.
		type(login, R.id.et_phone_number, "1290000060");
		int before = SERVER.requests();
		click(login, R.id.tv_send_message);
		assertEquals("输入为空或格式错误", ShadowToast.getTextOfLatestToast());
		assertEquals(before, SERVER.requests());
		type(login, R.id.et_phone_number, "13900000602");
		click(login, R.id.tv_send_message);
		// The prefix turns the texted code into a wrong one.
		type(login, R.id.et_message_number, "x" + SERVER.lastSmsCode("13900000602"));
		click(login, R.id.tv_login);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(0, SPUtil.getInt(app, "0"));
	}

	@Test
	public void logoutDropsCartAndUserAndShowsHome() throws Exception {
		JobHelper.login("13900000603");
		String uid = SPUtil.getString(app, "userId");
		// A cart row for the logged-in user, so the cart badge shows.
		CartDao.getInstance(app).addToCart("11", "2", "0", "", "", 0);
		MainActivity main = JobHelper.start(MainActivity.class);
		click(main, R.id.main_rb_me);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_cart_red).getVisibility());
		assertTrue(main.findViewById(R.id.tv_logout).isShown());
		click(main, R.id.tv_logout);
		assertEquals(View.GONE, main.findViewById(R.id.tv_cart_red).getVisibility());
		// Logout deletes this user's cart rows from the app's database and clears the stored user.
		assertEquals(0, DatabaseUtils.queryNumEntries(app.openOrCreateDatabase("baolegou.db", 0, null), "cart", "uid=?",
				new String[] { uid }));
		assertNull(SPUtil.getString(app, "userInfo"));
		assertEquals(0, SPUtil.getInt(app, "0"));
		// Afterwards the home tab is checked and the logout button is hidden.
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb_home)).isChecked());
		assertTrue(main.findViewById(R.id.gv_eight).isShown());
		assertFalse(main.findViewById(R.id.tv_logout).isShown());
	}
}
