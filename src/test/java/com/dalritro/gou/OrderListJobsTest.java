/*
 * Robolectric tests of paying an order and of the order list, its filter, the detail screen and
 * the actions on each order. Each test logs in with its own phone and creates orders directly on
 * the server through order, then checks what the app shows against SERVER.orders() through held.
 * WXPayStandIn.answerPaid decides whether the WeChat step reports a payment; tests set it only
 * around the pay step and reset it in finally. act taps one row's button, confirms the dialog, and
 * reads the state from a newly opened list.
 */
package com.dalritro.gou;

import static com.dalritro.gou.CartOrderJobsTest.post;
import static com.dalritro.gou.CartOrderJobsTest.uid;
import static com.dalritro.gou.JobHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.dalritro.gou.activity.ChoosePayActivity;
import com.dalritro.gou.activity.MyOrderActivity;
import com.tencent.mm.sdk.WXPayStandIn;

/** Jobs 23-28: paying an order, my orders and their state filter, the order detail, cancel, confirm, return. */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobsTest {

	@Before
	public void area() {
		new CartOrderJobsTest().area();
	}

	/** An unpaid order of the logged-in user in shop 1, as CreateOrderOverload makes it; its codeid. */
	private static int order() throws Exception {
		// This post takes the form as one query string; the new order's codeid is at
		// result.lists[0].
		return post("/orders/CreateOrderOverload", "userid=" + uid() + "&shopid=1&productids=1005&productcounts=1&attributecodearr="
				+ "&goodstypeid=2&receivename=Li&receivemobile=13900000000&deliveryaddress=5-101")
				.getJSONObject("result").getJSONArray("lists").getJSONObject(0).getIntValue("codeid");
	}

	private static JSONObject held(int codeid) {
		for (JSONObject o : SERVER.orders()) {
			// Server orders wrap their fields in "goodsorder"; null is returned when none has the
			// codeid.
			if (o.getJSONObject("goodsorder").getIntValue("codeid") == codeid) {
				return o.getJSONObject("goodsorder");
			}
		}
		return null;
	}

	private static View row(Activity orders, int i) {
		// Only rows laid out on screen exist as children, so i counts from the first visible row.
		return ((ListView) orders.findViewById(R.id.lv_my_order)).getChildAt(i);
	}

	private static String state(Activity orders, int i) {
		return ((TextView) row(orders, i).findViewById(R.id.tv_myOrderState)).getText().toString();
	}

	private static Activity payFromList() {
		MyOrderActivity orders = start(MyOrderActivity.class);
		row(orders, 0).findViewById(R.id.tv_myOrder_ToPay).performClick();
		return next(orders);
	}

	@Test
	public void weChatPayUnpaidSaysSo() throws Exception {
		login("13800000811");
		int id = order();
		Activity pay = payFromList();
		// With answerPaid unset, the pay answer reports a cancelled payment.
		click(pay, R.id.tv_sureTopay);
		Activity answer = next(pay);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing() && answer.isFinishing());
		// Both screens finish, and the server keeps the order at status 1.
		assertEquals(1, held(id).getIntValue("status"));
	}

	@Test
	public void weChatPayPaidShowsSuccessThenOrders() throws Exception {
		login("13800000812");
		int id = order();
		Activity pay = payFromList();
		WXPayStandIn.answerPaid(true);
		Activity answer;
		try {
			click(pay, R.id.tv_sureTopay);
			answer = next(pay);
		} finally {
			// Reset in finally so later tests see an unpaid answer again.
			WXPayStandIn.answerPaid(false);
		}
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("支付成功!", ((TextView) done.findViewById(R.id.tv_mydialog_text)).getText().toString());
		SERVER.markPaid(id); // WeChat's own notice to the shop server
		done.findViewById(R.id.dialog_ok).performClick();
		// Confirming the success dialog opens the order list, which shows the order as paid.
		assertEquals("已付款", state(next(answer), 0));
	}

	@Test
	public void weChatPayAnswerReachesAnAppStartedAfresh() throws Exception {
		login("13800000819");
		order();
		Activity pay = payFromList();
		WXPayStandIn.answerPaid(true);
		Activity answer;
		try {
			click(pay, R.id.tv_sureTopay);
			ChoosePayActivity.instance = null; // the app was ended while WeChat took the payment
			answer = next(pay);
		} finally {
			WXPayStandIn.answerPaid(false);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Even with no live ChoosePayActivity, confirming still opens the order list.
		assertEquals(MyOrderActivity.class.getName(), shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cashOnDeliveryShowsInOrders() throws Exception {
		login("13800000813");
		int id = order();
		Activity pay = payFromList();
		// Picking cash on delivery first makes the same confirm button skip WeChat.
		click(pay, R.id.rl_goodsarrivePay);
		click(pay, R.id.tv_sureTopay);
		assertEquals("货到付款", state(next(pay), 0));
		assertTrue(held(id).getBooleanValue("cashondelivery"));
	}

	@Test
	public void myOrdersStateFilter() throws Exception {
		login("13800000814");
		order();
		// One order stays unpaid and one is paid, so the unfiltered list has two rows.
		SERVER.markPaid(order());
		MyOrderActivity orders = start(MyOrderActivity.class);
		assertEquals(2, ((ListView) orders.findViewById(R.id.lv_my_order)).getChildCount());
		click(orders, R.id.tv_title_right);
		// The title's right-hand button opens a popup; its unpaid option filters the list to one
		// row and retitles the button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_not_pay).performClick();
		pump();
		assertEquals(1, ((ListView) orders.findViewById(R.id.lv_my_order)).getChildCount());
		assertEquals("待付款", state(orders, 0));
		assertEquals("待付款", text(orders, R.id.tv_title_right));
	}

	@Test
	public void orderDetailAndContactSeller() throws Exception {
		login("13800000815");
		int id = order();
		MyOrderActivity orders = start(MyOrderActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_my_order);
		// Clicking the first row opens the detail screen for that order.
		list.performItemClick(row(orders, 0), 0, 0);
		Activity detail = next(orders);
		assertEquals(held(id).getString("orderid"), text(detail, R.id.tv_myOrderDetial_orderNum));
		// The address block joins the name and mobile with two spaces, then adds the address on a
		// new line.
		assertEquals("Li  13900000000\n5-101", text(detail, R.id.tv_myOrderDetial_address));
		// The title's right-hand button opens a dialog with the shop's name and phone.
		click(detail, R.id.tv_title_right);
		Dialog contact = ShadowDialog.getLatestDialog();
		assertEquals("阳光小区店 010-65550001", ((TextView) contact.findViewById(R.id.tv_getshopName)).getText() + " "
				+ ((TextView) contact.findViewById(R.id.tv_getshopTel)).getText());
	}

	/** Taps a row's button, confirms, and returns the state a fresh order list shows. */
	private static String act(int button) {
		MyOrderActivity orders = start(MyOrderActivity.class);
		row(orders, 0).findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		pump();
		// After the action, this screen's list holds no rows; the fresh list opened next shows the
		// new state.
		assertEquals(0, ((ListView) orders.findViewById(R.id.lv_my_order)).getChildCount());
		return state(start(MyOrderActivity.class), 0);
	}

	@Test
	public void cancelUnpaidOrder() throws Exception {
		login("13800000816");
		int id = order();
		assertEquals("交易已关闭", act(R.id.tv_myOrder_cancelOrder));
		// Cancelling sets the server's status from 1 to 0.
		assertEquals(0, held(id).getIntValue("status"));
	}

	@Test
	public void confirmReceipt() throws Exception {
		login("13800000817");
		// Only a paid order is given a receipt to confirm.
		SERVER.markPaid(order());
		assertEquals("已完成", act(R.id.tv_myOrder_trueOrder));
		assertEquals("订单完成成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void askForReturn() throws Exception {
		login("13800000818");
		int id = order();
		SERVER.markPaid(id);
		// The order is finished directly on the server before the return is requested.
		post("/orders/FinishOrder", "orderid=" + id);
		assertEquals("退货中", act(R.id.tv_myOrder_returngoods));
		assertEquals("申请退货成功", ShadowToast.getTextOfLatestToast());
	}
}
