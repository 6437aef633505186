// Stand-in for the WeChat payment service (com.tencent.mm.sdk): the switch that decides its answer.
package com.tencent.mm.sdk;

/**
 * The stand-in WeChat answers every payment as cancelled by the user (errCode -2, unpaid). Only a
 * test's own call to answerPaid(true) makes it answer paid (errCode 0); the app never calls this.
 * WeChat's notice to the shop server is no part of the SDK: such a test gives it to the backend itself.
 */
public final class WXPayStandIn {

	private static boolean paid;

	private WXPayStandIn() {
	}

	/** For tests only: whether the payments sent from now on are answered as paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static boolean answersPaid() {
		return paid;
	}
}
