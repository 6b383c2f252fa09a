/*
 * Resolves the package's MAIN/LAUNCHER intent and expects MaSplashActivity as the first match,
 * then runs that activity through setup to show it starts without throwing.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaSplashActivityTest {
	@Test
	public void theSplashIsTheLauncherAndOpens() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.sdviguardhome");
		// get(0) throws if no activity declares the launcher filter, so a missing entry also fails
		// the test here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
		assertEquals(MaSplashActivity.class.getName(), info.activityInfo.name);
		Robolectric.buildActivity(MaSplashActivity.class).setup().get();
	}
}
