/*
 * Runs the gesture and statistics screens one after another against IPC3001. Each run toggles the
 * only row, saves, waits for the success toast, and then reads the Enable value stored on the
 * server under that screen's command key.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.activity.defense.ParaScreens;
import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;

/** The gesture (7819/7820) and statistics (7821/7822) screens: one switch row, Save sends it. */
@RunWith(RobolectricTestRunner.class)
public class MaNewSettingSwitchParaJsonActivityTest extends StandInTest {
	private void toggleAndSave(Class<? extends Activity> cls, String strCmd, boolean bNew) {
		// Waiting for exactly one row makes sure the device's reply has filled the list before the
		// switch is toggled.
		Activity activity = Robolectric.buildActivity(cls, ParaScreens.intent(cls, "IT_DEV_ID", "IPC3001")).setup().get();
		waitFor(() -> ParaScreens.list(activity).getAdapter().getCount() == 1);
		ParaScreens.toggle(activity, 0);
		activity.findViewById(R.id.btn_right).performClick();
		waitFor(() -> activity.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast()));
		// bNew is the value expected after the toggle. So 7819 ends false and 7821 ends true.
		assertEquals(bNew, m_server.getDevice("IPC3001").getJSONObject("json").getJSONObject(strCmd).getBooleanValue("Enable"));
		// Clears the toasts, so the next call's wait cannot match the success toast left from this
		// one.
		ShadowToast.reset();
	}

	@Test
	public void switchIsSaved() {
		toggleAndSave(MaNewSettingGestureParaJsonActivity.class, "7819", false);
		toggleAndSave(MaNewSettingStatistParaJsonActivity.class, "7821", true);
	}
}
