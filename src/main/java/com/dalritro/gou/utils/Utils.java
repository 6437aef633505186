/*
 * Stateless helpers used across the screens. serialize and deSerialization are a pair: a LoginUser
 * is written with Java serialization and then encoded as single-line Base64 text, and reading
 * reverses both steps with the same NO_WRAP flag. returnBitmap does blocking network I/O and
 * reports any failure as null. setListViewHeight builds and measures every row of a ListView's
 * adapter to set a fixed height, for lists placed inside a scrolling parent.
 */
package com.dalritro.gou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritro.gou.bean.LoginUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 公共工具方法
 */
public class Utils {

	/**
	 * Opens cls. A context that is not an Activity starts it in a new task.
	 */
	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// On Android, starting an activity from an application or service context without
		// FLAG_ACTIVITY_NEW_TASK throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 序列化：Java serialization as Base64 text, so it can be kept in SharedPreferences.
	 */
	public static String serialize(LoginUser user) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(user);
		// Closing flushes the object stream's buffer into bytes. Reading the bytes before this
		// could miss the tail of the data.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 反序列化：the reverse of serialize.
	 */
	public static LoginUser deSerialization(String str) throws IOException, ClassNotFoundException {
		// The decode flag must match serialize. A stored object of another class fails the cast
		// with ClassCastException.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str,
				Base64.NO_WRAP)));
		try {
			return (LoginUser) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Downloads and decodes an image; call it off the main thread. null when it fails.
	 */
	public static Bitmap returnBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds. Passing either one throws an IOException, which
			// ends in the null return below.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try {
				InputStream in = conn.getInputStream();
				// decodeStream itself returns null for data it cannot decode, so a response that
				// is not an image also yields null.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The bitmap as PNG in Base64 text; "" for a null bitmap.
	 */
	public static String Bitmap2StrByBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	@SuppressWarnings("deprecation")
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is null, which counts as not Wi-Fi.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 设置 ListView 高度为所有行测量后的高度（放在 ScrollView 中时使用）
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes two UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 50 px with a 2 px divider give
		// 150 + 2 × 2 = 154. With no rows, Math.max keeps the divider count at 0 rather than -1.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
