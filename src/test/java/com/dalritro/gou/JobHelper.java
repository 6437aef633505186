package com.dalritro.gou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.dalritro.gou.activity.LoginActivity;
import com.dalritro.gou.db.CartDao;
import com.dalritro.gou.utils.SPUtil;
import com.lidroid.xutils.HttpUtils;

import example.shop.server.ShopServer;

/** Test helper: the backend stand-in, the main looper pumped until the app's requests have answered, the app's own screens. */
public final class JobHelper {
	public static final ShopServer SERVER = ShopServer.start();

	private JobHelper() {
	}

	/** The requests of the xUtils stand-in that are sent and not yet answered. */
	private static final AtomicInteger HTTP;
	static {
		try {
			Field pending = HttpUtils.class.getDeclaredField("PENDING");
			pending.setAccessible(true);
			HTTP = (AtomicInteger) pending.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until no request is in flight and nothing is left to run (20 s at most). */
	public static void pump() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int quiet = 0, i = 0; quiet < 4 && i < 2000; i++) {
			looper.idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			quiet = HTTP.get() == 0 && looper.isIdle() ? quiet + 1 : 0;
		}
	}

	/** Waits (20 s at most) until no request is in flight, leaving their answers unrun on the main looper. */
	public static void answered() {
		for (int i = 0; HTTP.get() > 0 && i < 2000; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the step with the network down: the app's HTTP goes to a port where nothing listens. */
	public static <T> T offline(Supplier<T> step) {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket unused = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(unused.getLocalPort()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			return step.get();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** The delivery area 阳光小区 (shop 1) as LocationActivity stores it; the cart singleton starts afresh. */
	public static void area() {
		Context app = RuntimeEnvironment.getApplication();
		SPUtil.put(app, "islocation", true);
		SPUtil.put(app, "location_code", 1111);
		SPUtil.put(app, "location_name", "阳光小区");
		SPUtil.put(app, "lat", "39.9219");
		SPUtil.put(app, "lon", "116.4436");
		SPUtil.put(app, "shopid", "1");
		CartDao.dao = null;
	}

	public static <A extends Activity> A start(Class<A> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	public static <A extends Activity> A start(Intent intent) {
		Class<A> cls;
		try {
			cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		A activity = Robolectric.buildActivity(cls, intent).setup().get();
		pump();
		return activity;
	}

	/** The activity that the given one started last, started in turn. */
	public static <A extends Activity> A next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
		}
		return start(intent);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		pump();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in on the login screen with the code the server texted; returns the screen it opened. */
	public static Activity login(String phone) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone_number, phone);
		click(login, R.id.tv_send_message);
		type(login, R.id.et_message_number, SERVER.lastSmsCode(phone));
		click(login, R.id.tv_login);
		return login;
	}
}
