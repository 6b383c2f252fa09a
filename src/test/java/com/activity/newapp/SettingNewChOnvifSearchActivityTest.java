/*
 * Opens the ONVIF search screen for NVR5001 with NetType 1. It checks that each neighbour reported
 * by the device is listed once, even when a report repeats. Clicking a row returns that neighbour
 * as the result. Destroying the screen makes the server's onvifSearching flag go false.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sdviguardhome.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingNewChOnvifSearchActivityTest extends StandInTest {
	@Test
	public void listsEachNeighbourOnceReturnsThePickedOneAndStopsOnLeaving() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingNewChOnvifSearchActivity.class).putExtra("IT_DEV_ID", "NVR5001")
				.putExtra("NetType", 1);
		ActivityController<SettingNewChOnvifSearchActivity> controller = Robolectric.buildActivity(SettingNewChOnvifSearchActivity.class, intent).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_setting_system);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// the repeated report has come too
		Thread.sleep(200);
		// After the sleep, a trivially true wait gives the repeated report a chance to be handled
		// before the count is checked again.
		waitFor(() -> true);
		assertEquals(3, list.getAdapter().getCount());

		// The click goes to row 1's own view, not through the list's item click, and that view's
		// listener sets the result.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		Intent result = shadowOf(controller.get()).getResultIntent();
		// The address comes back in the same typed, bar-separated string form, holding row 1's
		// address.
		assertEquals("IPA,19|127.0.5.65", result.getStringExtra("IT_PARA"));
		assertEquals(1, result.getIntExtra("NetType", 0));
		assertEquals("S32,0,65535|8080", ((HashMap<?, ?>) result.getSerializableExtra("IT_HMDATA")).get("Port"));

		// Takes the screen through pause, stop and destroy, which should end the search on the
		// device.
		controller.pause().stop().destroy();
		waitFor(() -> !m_server.getDevice("NVR5001").getBooleanValue("onvifSearching"));
	}
}
