// Stand-in for xUtils' ResponseInfo: carries the response body handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The whole response body. */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
