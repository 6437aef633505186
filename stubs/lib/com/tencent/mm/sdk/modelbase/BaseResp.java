// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 success, -2 cancelled by the user, anything else failure. */
	public int errCode;

	public abstract int getType();
}
