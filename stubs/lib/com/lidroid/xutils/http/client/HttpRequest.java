// Stand-in for xUtils' HttpRequest: only the HttpMethod enum the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
