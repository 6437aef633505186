// Stand-in for xUtils' RequestCallBack: one of the two methods runs on the main thread per request.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** Both arguments are non-null; msg describes the error. */
	public abstract void onFailure(HttpException error, String msg);
}
