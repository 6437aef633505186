/*
 * A Robolectric test that the package manager's launch intent for this app opens WelcomeActivity
 * with its welcome image visible.
 */
package com.dalritro.gou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalritro.gou.activity.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherIntentShowsWelcomeScreen() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// JobHelper.start resolves the activity class from the intent's component and pumps until
		// its requests answer.
		Activity activity = JobHelper.start(launch);
		assertTrue(activity instanceof WelcomeActivity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_welcome).getVisibility());
	}
}
