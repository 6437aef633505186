/*
 * Walks the app's screens in a Robolectric test, starting from its launch intent. Location
 * coordinates are set as system properties first. Each screen is started, given 3 s of main-looper
 * time, pumped, and has its visible texts printed. The screen it started next is then followed.
 */
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalritro.gou.JobHelper;

/** README's start command: the backend stand-in (JobHelper starts it), a fix near a seed area, then the launcher and the screens it opens, each printed with its texts. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		System.setProperty("location.latitude", "39.9225");
		System.setProperty("location.longitude", "116.4440");
		Context app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The walk stops when a screen starts nothing or after ten screens, so screens that start
		// each other in a loop cannot run forever.
		for (int i = 0; next != null && i < 10; i++) {
			Activity screen = JobHelper.start(next);
			// idleFor moves the paused main looper's clock forward 3 s and runs the delayed tasks
			// that fall due within that time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			JobHelper.pump();
			System.out.println("== " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
			next = shadowOf(screen).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE ends the walk down its subtree, so texts inside hidden
		// parents are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
