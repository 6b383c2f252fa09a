/*
 * Opens the temperature and humidity screen for module TH3001 and waits for its eight rows. A
 * humidity limit of 90 is refused with a format-error toast. A limit of 30 is saved and closes the
 * screen. The stored values are then read from the server under key 1213. A second screen for an
 * unknown module shows the server's error text and fails on save, because it has no rows to send.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activity.defense.ParaScreens;
import com.alibaba.fastjson.JSONObject;
import com.sdviguardhome.R;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.StandInServer;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaNewSettingTemHumJsonActivityTest extends StandInTest {
	@Test
	public void oneSwitchOnAndLimitsCheckedBeforeSaving() {
		// The CtrlDevId preference is written before the screen is built, so the screen finds it
		// when it starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("CtrlDevId", "HOST0001").commit();
		MaNewSettingTemHumJsonActivity activity = Robolectric.buildActivity(MaNewSettingTemHumJsonActivity.class,
				ParaScreens.intent(MaNewSettingTemHumJsonActivity.class, "IT_WL_ID", "TH3001")).setup().get();
		waitFor(() -> ParaScreens.list(activity).getAdapter().getCount() == 8);

		// switching on the high humidity alarm turns the low one off
		ParaScreens.toggle(activity, 2);
		// Row 1 holds the humidity limit. 90 is rejected before anything is sent.
		ParaScreens.edit(activity, 1, "90");
		activity.findViewById(R.id.btn_right).performClick();
		assertEquals(activity.getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());

		// With 30 in row 1 the save goes through, and the screen finishes.
		ParaScreens.edit(activity, 1, "30");
		activity.findViewById(R.id.btn_right).performClick();
		waitFor(activity::isFinishing);
		JSONObject stored = m_server.getDevice("TH3001").getJSONObject("json").getJSONObject("1213");
		// Field A holds row 1's limit. C is off and D is on after row 2 was switched on.
		assertEquals(30, stored.getIntValue("A"));
		assertFalse(stored.getBooleanValue("C"));
		assertTrue(stored.getBooleanValue("D"));

		// an unknown module's reply fills no rows: Save has nothing to send
		MaNewSettingTemHumJsonActivity empty = Robolectric.buildActivity(MaNewSettingTemHumJsonActivity.class,
				ParaScreens.intent(MaNewSettingTemHumJsonActivity.class, "IT_WL_ID", "NOPE")).setup().get();
		// Waits until the toast for ACK_UNKNOWN_DEVICE has appeared, so the error reply has been
		// handled before Save is clicked.
		waitFor(() -> DeviceUtil.getCmdResultJson(StandInServer.ACK_UNKNOWN_DEVICE).equals(ShadowToast.getTextOfLatestToast()));
		empty.findViewById(R.id.btn_right).performClick();
		assertEquals(empty.getString(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());
	}
}
