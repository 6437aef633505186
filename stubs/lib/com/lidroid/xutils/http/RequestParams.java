// Stand-in for xUtils' RequestParams: name/value pairs for the query string and the form body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/**
	 * The query pairs, UTF-8 form-encoded, followed by the body pairs when withBody is set (a GET
	 * has no body, so its body pairs travel in the URL). A null value is sent as empty.
	 */
	public String getQueryString(boolean withBody) {
		StringBuilder sb = new StringBuilder();
		encode(queryParams, sb);
		if (withBody) {
			encode(bodyParams, sb);
		}
		return sb.toString();
	}

	/** The body pairs as an application/x-www-form-urlencoded UTF-8 string. */
	public String getBodyString() {
		StringBuilder sb = new StringBuilder();
		encode(bodyParams, sb);
		return sb.toString();
	}

	private static void encode(List<String[]> pairs, StringBuilder sb) {
		try {
			for (String[] pair : pairs) {
				if (pair[0] == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=');
				if (pair[1] != null) {
					sb.append(URLEncoder.encode(pair[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
