/*
 * Robolectric tests that drive the personal tab's screens against the shop server held in
 * JobHelper.SERVER, each test logging in with its own phone number so its records can be told
 * apart. A test opens a screen from the tab, types into and taps its views, then checks the
 * toasts, dialogs, list rows or started intents, and also the records the server now holds for
 * that user. The helpers supply the steps that repeat: reaching the tab, reading a list row or the
 * latest dialog's text, filtering server addresses down to the logged-in user, and filling and
 * committing the address form. setUp runs before every test, so the stored service phone is the
 * same each time.
 */
package com.dalritro.gou;

import static com.dalritro.gou.JobHelper.SERVER;
import static com.dalritro.gou.JobHelper.click;
import static com.dalritro.gou.JobHelper.next;
import static com.dalritro.gou.JobHelper.text;
import static com.dalritro.gou.JobHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.activity.AddressActivity;
import com.dalritro.gou.activity.AppinfoActivity;
import com.dalritro.gou.activity.LocationActivity;
import com.dalritro.gou.activity.MainActivity;
import com.dalritro.gou.utils.SPUtil;

import example.shop.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

	/**
	 * Runs before each test; the contact and customer-service tests compare the phone they show
	 * against the kefuphone value stored here.
	 */
	@Before
	public void setUp() {
		JobHelper.area();
		// the service phone as WelcomeActivity stores it
		SPUtil.put(RuntimeEnvironment.getApplication(), "kefuphone", "400-800-1234");
	}

	/** The main screen on its personal tab, logged in with that phone. */
	private static MainActivity personal(String phone) {
		// The activity that login returns is handed to next to get the MainActivity, and clicking
		// main_rb_me switches it to the personal tab before it is returned.
		MainActivity main = next(JobHelper.login(phone));
		click(main, R.id.main_rb_me);
		return main;
	}

	/** The text of a view in a list's row. */
	private static String row(Activity activity, int list, int index, int id) {
		ListView lv = activity.findViewById(list);
		// Asks the adapter for a new row view (convertView null) rather than reading a laid-out
		// child, so it works before the ListView is measured; index must be below the adapter's
		// count.
		return ((TextView) lv.getAdapter().getView(index, null, lv).findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		// Reads tv_mydialog_text from the most recent dialog, so it only fits dialogs built on the
		// layout that holds that view.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_mydialog_text)).getText().toString();
	}

	/** The addresses the server holds for the logged-in user. */
	private static List<JSONObject> addresses() {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject a : SERVER.addresses()) {
			// Matches each server address's userid against the userId saved in preferences, so
			// addresses made by other tests' accounts are left out.
			if (a.getString("userid").equals(SPUtil.getString(RuntimeEnvironment.getApplication(), "userId"))) {
				mine.add(a);
			}
		}
		return mine;
	}

	/**
	 * Returns the same form, so a caller can pass it to next when the save goes through or read
	 * the latest toast when a check refuses it.
	 */
	private static Activity fillAddress(Activity form, String name, String phone, String detail) {
		type(form, R.id.et_address_name, name);
		type(form, R.id.et_address_phone, phone);
		type(form, R.id.et_address_detial, detail);
		click(form, R.id.tv_adddetial_commit);
		return form;
	}

	@Test
	public void addressIsAddedEditedAndDeleted() {
		// One address goes through add, edit and delete; the list starts on its empty view
		// (rl_no_address visible), and the title-right button opens a blank form already holding
		// the community name.
		MainActivity main = personal("13500000101");
		click(main, R.id.iv_my_address);
		AddressActivity list = next(main);
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_address).getVisibility());
		click(list, R.id.tv_title_right);
		Activity form = next(list);
		assertEquals("阳光小区", text(form, R.id.et_address));
		list = next(fillAddress(form, "张三", "13500000101", "1号楼101"));
		// The only address this user has is the one just saved; the list row shows the server's
		// address field rather than the text that was typed.
		JSONObject held = addresses().get(0);
		assertEquals(1111, held.getIntValue("areaid"));
		assertEquals("张三", row(list, R.id.lv_address, 0, R.id.tv_username));
		assertEquals(held.getString("address"), row(list, R.id.lv_address, 0, R.id.tv_userAdress));

		ListView lv = list.findViewById(R.id.lv_address);
		// Tapping row 0 opens the form in edit mode, filled with the saved detail text.
		shadowOf(lv).performItemClick(0);
		form = next(list);
		assertEquals("1号楼101", text(form, R.id.et_address_detial));
		list = next(fillAddress(form, "李四", "13500000101", "2号楼202"));
		assertEquals("李四", row(list, R.id.lv_address, 0, R.id.tv_username));
		// The edited detail is stored in the record's buildingno field.
		assertEquals("2号楼202", addresses().get(0).getString("buildingno"));

		shadowOf((ListView) list.findViewById(R.id.lv_address)).performItemClick(0);
		form = next(list);
		// In edit mode the title-right button deletes; afterwards the list shows its empty view
		// again and the server holds no address for this user.
		click(form, R.id.tv_title_right);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		list = next(form);
		assertEquals(View.VISIBLE, list.findViewById(R.id.rl_no_address).getVisibility());
		assertTrue(addresses().isEmpty());
	}

	@Test
	public void addressFormChecksEachFieldAndRefusesADuplicate() {
		MainActivity main = personal("13500000102");
		click(main, R.id.iv_my_address);
		AddressActivity list = next(main);
		click(list, R.id.rl_no_address);
		Activity form = next(list);
		// Each case is name, phone, detail and the expected toast, with one field left wrong per
		// case; 12500000102 has eleven digits but is still refused as a phone number.
		String[][] cases = {{"", "13500000102", "3号楼", "收货人姓名没填写喔~"}, {"王五", "", "3号楼", "联系号码要填写喔~"},
				{"王五", "12500000102", "3号楼", "手机号码填写不正确喔~"}, {"王五", "13500000102", "", "详细地址要填写喔~"}};
		for (String[] c : cases) {
			fillAddress(form, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused attempts reached the server.
		assertTrue(addresses().isEmpty());
		list = next(fillAddress(form, "王五", "13500000102", "3号楼"));
		// A second form, opened from the list's title-right button and given the same three
		// values, is refused as a duplicate, so the server still holds exactly one address.
		click(list, R.id.tv_title_right);
		fillAddress(next(list), "王五", "13500000102", "3号楼");
		assertEquals("地址已存在,不能重复添加喔~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, addresses().size());
	}

	@Test
	public void parcelsForTheAccountPhoneAreListed() {
		// This account's phone has two parcels on the server; the first row shows its tracking
		// number and the not-collected state.
		MainActivity main = personal("13800138000");
		click(main, R.id.iv_my_courier);
		Activity parcels = next(main);
		assertEquals(2, ((ListView) parcels.findViewById(R.id.lv_delivery)).getAdapter().getCount());
		assertEquals("SF1000000001", row(parcels, R.id.lv_delivery, 0, R.id.tv_deliverynumber));
		assertEquals("未领取", row(parcels, R.id.lv_delivery, 0, R.id.tv_delivery_isget));
	}

	@Test
	public void noParcelsShowsTheEmptyView() {
		// With no parcels the empty view is shown and the list is set to GONE.
		MainActivity main = personal("13500000103");
		click(main, R.id.iv_my_courier);
		Activity parcels = next(main);
		assertEquals(View.VISIBLE, parcels.findViewById(R.id.no_delivery).getVisibility());
		assertEquals(View.GONE, parcels.findViewById(R.id.lv_delivery).getVisibility());
	}

	@Test
	public void joinFromTheLocationScreenSendsAnApplication() {
		// Started directly, with no login; the first submit lacks an address and is refused, the
		// second is accepted.
		Activity location = JobHelper.start(LocationActivity.class);
		click(location, R.id.tv_location_join);
		Activity join = next(location);
		type(join, R.id.et_join_name, "赵六");
		type(join, R.id.et_join_phone, "13500000104");
		click(join, R.id.tv_title_right);
		assertEquals("请您填写完整", ShadowToast.getTextOfLatestToast());
		type(join, R.id.et_join_address, "南京市鼓楼区1号");
		click(join, R.id.tv_title_right);
		assertEquals("申请已提交，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
		JSONObject sent = SERVER.feedbacks().get(SERVER.feedbacks().size() - 1);
		// The application is stored as a feedback with typeid 2 and content 无; joining the five
		// fields with | checks them in one assertion, and a failure shows every value side by
		// side.
		assertEquals("2|13500000104|赵六|无|南京市鼓楼区1号", sent.getString("typeid") + "|" + sent.getString("telphone") + "|"
				+ sent.getString("name") + "|" + sent.getString("content") + "|" + sent.getString("address"));
	}

	@Test
	public void feedbackIsSentWithTheUserAndCloses() {
		// The first submit has only content and is refused; once name and phone are added it goes
		// through, the screen finishes, and the newest feedback carries typeid 1 and the logged-in
		// userId.
		MainActivity main = personal("13500000105");
		click(main, R.id.rl_my_opinion);
		Activity opinion = next(main);
		type(opinion, R.id.et_opinion_content, "配送很快");
		click(opinion, R.id.tv_title_right);
		assertEquals("请填充完整，方便我们处理您的问题", ShadowToast.getTextOfLatestToast());
		type(opinion, R.id.et_opinion_name, "钱七");
		type(opinion, R.id.et_opinion_phone, "13500000105");
		click(opinion, R.id.tv_title_right);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(opinion.isFinishing());
		JSONObject sent = SERVER.feedbacks().get(SERVER.feedbacks().size() - 1);
		assertEquals("1", sent.getString("typeid"));
		assertEquals(SPUtil.getString(opinion, "userId"), sent.getString("userid"));
		assertEquals("配送很快", sent.getString("content"));
	}

	@Test
	public void aboutAndContactShowTheChannelTexts() {
		MainActivity main = personal("13500000106");
		click(main, R.id.rl_my_about);
		Activity about = next(main);
		assertEquals("    社区购物为小区居民提供进口商品、代购和上门服务，下单后由小区门店配送到家。", text(about, R.id.tv_aboutme_say));
		// Both screens start from the same main activity, so next(main) is called a second time to
		// get the contact screen; its phone matches the value stored in setUp.
		click(main, R.id.rl_my_contact);
		Activity contact = next(main);
		assertEquals("社区购物服务有限公司", text(contact, R.id.tv_contact_comp));
		assertEquals("400-800-1234", text(contact, R.id.tv_contact_phone));
		assertEquals("京ICP备00000000号", text(contact, R.id.tv_contact_zcoid));
	}

	/** Without the network the contact screen says so and closes its loading dialog. */
	@Test
	public void contactOfflineClosesTheLoadingDialog() {
		MainActivity main = personal("13500002301");
		// offline takes a block that returns a value, hence the return null; inside it the contact
		// screen's request fails, the error toast is shown and the loading dialog is no longer
		// showing.
		JobHelper.offline(() -> {
			click(main, R.id.rl_my_contact);
			next(main);
			assertEquals("访问失败，请重试", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			return null;
		});
	}

	@Test
	public void customerServiceIsCalled() {
		MainActivity main = personal("13500000107");
		// The tab shows the stored phone; OK in the confirmation dialog starts ACTION_CALL with
		// the dashes removed, so 400-800-1234 becomes tel:4008001234.
		assertEquals("联系客服：400-800-1234", text(main, R.id.tv_my_call_service));
		click(main, R.id.rl_my_call_service);
		assertEquals("确定呼出 400-800-1234 ?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
	}

	@Test
	public void avatarSetOnAnotherPhoneShowsOnTheFirstVisit() {
		// The first login leaves a server record with this mobile, which the loop then gives a
		// headurl before the second login opens the tab.
		JobHelper.login("13500000111");
		// a head picture the user set on another phone: the server holds its URL, this one has no head.png
		for (JSONObject u : SERVER.users()) {
			if ("13500000111".equals(u.getString("mobile"))) {
				u.put("headurl", ShopServer.HOST + "/img/head.png");
			}
		}
		MainActivity main = personal("13500000111");
		ImageView head = main.findViewById(R.id.iv_user_head);
		// The picture is set only after a later round of work, so pump runs up to 100 times until
		// a drawable appears; a bitmap width of 4 is what the server's head.png gives.
		for (int i = 0; i < 100 && head.getDrawable() == null; i++) {
			JobHelper.pump();
		}
		assertEquals(4, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void versionCheckShowsTheCurrentVersion() {
		MainActivity main = personal("13500000108");
		click(main, R.id.rl_my_update);
		// The server's release equals the app's 1.0, so the dialog reports that this is the newest
		// version.
		assertEquals("当前版本号为：1.0 ,已是最佳版本!", dialogText());
	}

	@Test
	public void newerVersionOffersTheUpdate() {
		MainActivity main = personal("13500000109");
		// The release is raised to 1.1 only around the click, and finally puts back 1.0 even if
		// the click throws, so later tests still see the current version.
		SERVER.release(1.1);
		try {
			click(main, R.id.rl_my_update);
		} finally {
			SERVER.release(1.0);
		}
		assertEquals("现在更新?", dialogText());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// OK starts AppinfoActivity and dismisses the dialog.
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(AppinfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void recommendSharesTextAndImage() {
		MainActivity main = personal("13500000110");
		click(main, R.id.rl_my_recommended);
		// Recommend starts a chooser that wraps an ACTION_SEND intent; its text is the app's share
		// line followed by a picture URL on a new line.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我是宅家家\nhttp://pica.nipic.com/2008-01-16/2008116155040332_2.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
