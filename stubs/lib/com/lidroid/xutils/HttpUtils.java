// Stand-in for xUtils' HttpUtils: HTTP over HttpURLConnection on worker threads, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * send returns nothing in this stub, whereas xUtils returns an HttpHandler that can cancel the
 * request. The stub also never calls onStart or onLoading, which xUtils does; only onSuccess or
 * onFailure is called.
 */
public class HttpUtils {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	/** Requests sent whose callback is not yet posted. */
	private static final AtomicInteger PENDING = new AtomicInteger();

	/** GET bodies of this instance, by final URL; used only once an expiry has been set. */
	private final Map<String, Object[]> cache = new HashMap<String, Object[]>();
	private long cacheExpiry;

	/** GET responses of this instance are reused for the given number of milliseconds. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns at once; exactly one of onSuccess and onFailure is later posted to the main looper.
	 * Query pairs are appended to the URL (after "&" when it already has a query); a GET carries
	 * its body pairs there too, a POST sends them form-encoded.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final boolean get = method == HttpRequest.HttpMethod.GET;
		String query = params == null ? "" : params.getQueryString(get);
		final String fullUrl = query.length() == 0 ? url
				: url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		final String body = params == null || get ? "" : params.getBodyString();

		if (get && cacheExpiry > 0) {
			final String cached = cached(fullUrl);
			if (cached != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(callBack, cached);
					}
				});
				return;
			}
		}
		PENDING.incrementAndGet();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = request(method, fullUrl, body);
					if (get && cacheExpiry > 0) {
						synchronized (cache) {
							cache.put(fullUrl, new Object[] { System.currentTimeMillis(), result });
						}
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							deliver(callBack, result);
						}
					});
				} catch (final Throwable e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e
							: new HttpException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				} finally {
					PENDING.decrementAndGet();
				}
			}
		});
	}

	private String cached(String url) {
		synchronized (cache) {
			Object[] entry = cache.get(url);
			if (entry != null && System.currentTimeMillis() - (Long) entry[0] < cacheExpiry) {
				return (String) entry[1];
			}
			cache.remove(url);
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> void deliver(RequestCallBack<T> callBack, String result) {
		callBack.onSuccess(new ResponseInfo<T>((T) result));
	}

	private static String request(HttpRequest.HttpMethod method, String url, String body)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new HttpException("HTTP " + code + " " + conn.getResponseMessage() + ": " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), charset(conn.getContentType()));
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return "UTF-8";
	}
}
