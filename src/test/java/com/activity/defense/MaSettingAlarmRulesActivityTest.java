/*
 * Checks MaSettingAlarmRulesActivity against the device JSON that m_server keeps under key 7057.
 * Rows are loaded, edited through the value editor and pick list that ParaScreens runs, and saved
 * with btn_right. DVR3001 gives five rows, including a DstRadio row. IPC3001 gives four rows, and
 * no DstRadio key is written for it.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaSettingAlarmRulesActivityTest extends StandInTest {
	/**
	 * The row count depends on the device's stored fields, so the expected count is passed in and
	 * waitFor is given the adapter count check before any row is touched.
	 */
	private MaSettingAlarmRulesActivity open(String strDevId, int s32Rows) {
		MaSettingAlarmRulesActivity activity = Robolectric.buildActivity(MaSettingAlarmRulesActivity.class,
				ParaScreens.intent(MaSettingAlarmRulesActivity.class, "IT_DEV_ID", strDevId)).setup().get();
		ListView list = ParaScreens.list(activity);
		waitFor(() -> list.getAdapter().getCount() == s32Rows);
		return activity;
	}

	/**
	 * Looks the device up again on every call rather than keeping an object, so each check reads
	 * whatever is stored at that moment.
	 */
	private JSONObject stored(String strDevId) {
		return m_server.getDevice(strDevId).getJSONObject("json").getJSONObject("7057");
	}

	@Test
	public void rowsAreEditedAndSaved() {
		MaSettingAlarmRulesActivity activity = open("DVR3001", 5);
		ListView list = ParaScreens.list(activity);
		TextView tvType = (TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.tv_content);
		assertEquals(activity.getString(R.string.setting_alarm_rule_type_ele), tvType.getText().toString());

		// Row 1 is toggled, row 2 is set to 75 and row 4 gets pick item 2; after the save the
		// assertions expect ShowCheckBox true, Sensitivity 75 and DstType "002", with DstRadio
		// left at 30.
		ParaScreens.toggle(activity, 1);
		ParaScreens.edit(activity, 2, "75");
		ParaScreens.pick(activity, 4, 2);
		activity.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "002".equals(stored("DVR3001").getString("DstType")));
		assertTrue(stored("DVR3001").getBooleanValue("ShowCheckBox"));
		assertEquals(75, stored("DVR3001").getIntValue("Sensitivity"));
		assertEquals(30, stored("DVR3001").getIntValue("DstRadio"));

		// after the save's reply the radio row is still sent
		waitFor(() -> activity.getString(R.string.all_ctrl_success).equals(ShadowToast.getTextOfLatestToast()));
		// Row 3 holds DstRadio; 40 replacing 30 in the stored object shows the row is written
		// again on the second save.
		ParaScreens.edit(activity, 3, "40");
		activity.findViewById(R.id.btn_right).performClick();
		waitFor(() -> stored("DVR3001").getIntValue("DstRadio") == 40);
	}

	@Test
	public void noRadioRowWithoutDstRadio() {
		// With four rows there is no radio row; the save is detected by CurrentMaxSizeWidth
		// appearing in the stored object, and DstType still reads "002".
		MaSettingAlarmRulesActivity activity = open("IPC3001", 4);
		activity.findViewById(R.id.btn_right).performClick();
		waitFor(() -> stored("IPC3001").containsKey("CurrentMaxSizeWidth"));
		assertEquals("002", stored("IPC3001").getString("DstType"));
		assertFalse(stored("IPC3001").containsKey("DstRadio"));
	}
}
