// Stand-in for the WeChat SDK (com.tencent.mm.sdk.constants): request and response types.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

	/** Type of a payment request and of its response. */
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
