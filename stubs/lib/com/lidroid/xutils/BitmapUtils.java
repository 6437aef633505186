// Stand-in for xUtils' BitmapUtils: downloads an image URL off the main thread and shows it in a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	/** Decoded images shared by all instances, sized in bytes. */
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** The last URL asked for each view (main thread only), so a recycled row shows its own image. */
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/**
	 * Shows the image at uri in container: as its image when it is an ImageView, else as its
	 * background. Returns at once; a null or empty uri and any failure leave the view as it is.
	 */
	public <T extends View> void display(final T container, final String uri) {
		if (container == null || TextUtils.isEmpty(uri)) {
			return;
		}
		PENDING.put(container, uri);
		Bitmap hit = MEMORY.get(uri);
		if (hit != null) {
			show(container, hit);
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final int maxSize = Math.max(dm.widthPixels, dm.heightPixels);
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					bitmap = load(uri, maxSize);
				} catch (Exception e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				MEMORY.put(uri, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(PENDING.get(container))) {
							show(container, bitmap);
						}
					}
				});
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}

	/** Downloads and decodes, halving the size until the longer side is at most maxSize. */
	private static Bitmap load(String uri, int maxSize) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		byte[] data;
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				data = in.readAllBytes();
			}
		} finally {
			conn.disconnect();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while (maxSize > 0 && Math.max(opts.outWidth, opts.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}
}
