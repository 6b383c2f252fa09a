/*
 * Opens the MCU settings list for IPC3001 and waits for its seven rows. It edits the number in row
 * 4, picks the first work mode in row 3, and saves. It then checks that the values stored under
 * key 7801 changed only where they were edited.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.ParaScreens;
import com.alibaba.fastjson.JSONObject;
import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingMCUJsonListActivityTest extends StandInTest {
	@Test
	public void numbersAndWorkModeAreSavedUnderTheirLabels() {
		SettingMCUJsonListActivity activity = Robolectric.buildActivity(SettingMCUJsonListActivity.class,
				ParaScreens.intent(SettingMCUJsonListActivity.class, "IT_DEV_ID", "IPC3001")).setup().get();
		ListView list = ParaScreens.list(activity);
		waitFor(() -> list.getAdapter().getCount() == 7);
		// Row 3 is the work-mode row, and it starts in the deep-sleep mode.
		TextView tvMode = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_content);
		assertEquals(activity.getString(R.string.setting_device_sleep_type_deep), tvMode.getText().toString());

		ParaScreens.edit(activity, 4, "7");
		// Option 0 of row 3 is stored as WorkMode 0.
		ParaScreens.pick(activity, 3, 0);
		activity.findViewById(R.id.btn_right).performClick();
		JSONObject stored = m_server.getDevice("IPC3001").getJSONObject("json").getJSONObject("7801");
		// Polls until the saved interval of 7 shows up in the stored values.
		waitFor(() -> stored.getIntValue("DtimInterval") == 7);
		assertEquals(0, stored.getIntValue("WorkMode"));
		// The fields that were not edited keep their values of 10 and 30.
		assertEquals(10, stored.getIntValue("DeepSleepWakeupInterval"));
		assertEquals(30, stored.getIntValue("HeartBeat"));
	}
}
