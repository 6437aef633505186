// Stand-in for the Baidu location SDK (com.baidu.location): the device's location, read from system properties.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's position comes from these system properties, read at each fix:
 * <ul>
 * <li>{@code location.latitude} and {@code location.longitude}: decimal degrees, taken to be in the
 * coordinate system the app asks for (bd09ll), so no conversion is done;</li>
 * <li>{@code location.radius}: optional accuracy in metres (default 0).</li>
 * </ul>
 * When latitude or longitude is unset or not a number the device has no fix and the listeners are
 * not called. Fixes are delivered on the main thread: one after start(), one after each
 * requestLocation() while started, and then one every scan span (if it is at least 1000 ms) until
 * stop().
 */
public class LocationClient {

	public static final String PROPERTY_LATITUDE = "location.latitude";
	public static final String PROPERTY_LONGITUDE = "location.longitude";
	public static final String PROPERTY_RADIUS = "location.radius";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(scan);
	}

	/** Returns 0 when a fix was requested, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(once);
		return 0;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(once);
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = currentFix();
		if (location == null) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation currentFix() {
		try {
			String lat = System.getProperty(PROPERTY_LATITUDE);
			String lng = System.getProperty(PROPERTY_LONGITUDE);
			if (lat == null || lng == null) {
				return null;
			}
			String radius = System.getProperty(PROPERTY_RADIUS);
			return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
					radius == null ? 0f : Float.parseFloat(radius.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
