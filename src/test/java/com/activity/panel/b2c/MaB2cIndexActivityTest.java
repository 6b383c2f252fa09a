package com.activity.panel.b2c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingFskWirelessConfigActivity;
import com.activity.panel.SettingNetConfigActivity;
import com.activity.panel.SettingNetWorkActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.activity.panel.SettingWirelessDeviceActivity;
import com.sdviguardhome.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaB2cIndexActivityTest extends StandInTest {
	private MaB2cIndexActivity m_activity;

	/**
	 * Every value goes into the map as a String, including DevType and both states. setup() runs
	 * the activity's startup lifecycle before it is stored, so the screen is ready when open()
	 * returns.
	 */
	private void open(String strDevId, String strAlias, long s64Type, int s32DevState, int s32AlarmState) {
		HashMap<String, Object> hmData = new HashMap<String, Object>();
		hmData.put("DevId", strDevId);
		hmData.put("DevAlias", strAlias);
		hmData.put("DevType", String.valueOf(s64Type));
		hmData.put("DevState", String.valueOf(s32DevState));
		hmData.put("AlarmState", String.valueOf(s32AlarmState));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaB2cIndexActivity.class).putExtra("IT_HMDATA", hmData);
		m_activity = Robolectric.buildActivity(MaB2cIndexActivity.class, intent).setup().get();
	}

	private String state() {
		return ((TextView) m_activity.findViewById(R.id.tv_status)).getText().toString();
	}

	/**
	 * The expected label is the status prefix followed by the state text, so it matches state()
	 * only when both parts match.
	 */
	private String state(int s32ResId) {
		return m_activity.getString(R.string.video_index_status) + m_activity.getString(s32ResId);
	}

	/** Presses the button and waits for the host's answer (a toast). */
	private void press(int s32Id) {
		// The toast count is taken before the click, so a toast left over from an earlier press
		// cannot end the wait.
		int s32Toasts = ShadowToast.shownToastCount();
		m_activity.findViewById(s32Id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > s32Toasts);
	}

	/**
	 * Expects one row per class, in order. getNextStartedActivity takes each intent off the queue,
	 * so each click is checked against its own intent.
	 */
	private void assertModules(String strDevId, Class<?>... arrayClass) {
		ListView list = (ListView) m_activity.findViewById(R.id.lv_module);
		assertEquals(arrayClass.length, list.getAdapter().getCount());
		for (int i = 0; i < arrayClass.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent next = shadowOf(m_activity).getNextStartedActivity();
			assertEquals(arrayClass[i].getName(), next.getComponent().getClassName());
			assertEquals(strDevId, next.getStringExtra("IT_DEV_ID"));
			// getIntExtra returns -1 when the key is absent. Rows 0 to 3 must pass their position
			// as IT_DATA_KEY (row 2 passes 2), and rows 4 onward must pass no key or -1.
			assertEquals(i < 4 ? i : -1, next.getIntExtra("IT_DATA_KEY", -1));
		}
	}

	@Test
	public void buttonsFollowTheHostsAnswerAndModulesOpenTheirScreens() {
		open("PANEL0001", "Shop alarm panel", 288, 1, 1);
		assertEquals("Shop alarm panel", ((TextView) m_activity.findViewById(R.id.tv_title)).getText().toString());
		// AlarmState 1 from the extras shows as disarmed before any command is sent.
		assertEquals(state(R.string.all_system_disarm), state());
		press(R.id.ll_leaveDefense);
		assertEquals(m_activity.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
		assertEquals(state(R.string.all_system_arm), state());
		// Away arming is expected to leave the host's record at alarmStatus 3.
		assertEquals(3, m_server.getDevice("PANEL0001").getIntValue("alarmStatus"));
		press(R.id.ll_stayDefense);
		assertEquals(state(R.string.all_system_stay), state());
		press(R.id.ll_clearAlarm);
		// Clearing the alarm keeps the stay-armed label, and the server still holds 2.
		assertEquals(state(R.string.all_system_stay), state());
		assertEquals(2, m_server.getDevice("PANEL0001").getIntValue("alarmStatus"));
		press(R.id.ll_cancelDefense);
		assertEquals(state(R.string.all_system_disarm), state());
		assertEquals(1, m_server.getDevice("PANEL0001").getIntValue("alarmStatus"));

		assertModules("PANEL0001", SettingWirelessDeviceActivity.class, MaB2cSensorExActivity.class, MaAlarmSettingActivity.class,
				SettingPhoneActivity.class, SettingTimeDefenseActivity.class, SettingNetWorkActivity.class,
				SettingPanelLogActivity.class, MaB2cSystemSettingActivity.class);
	}

	@Test
	public void offlineHostFailsAndKeepsTheState() {
		// the list says online, the host is not: the command fails and the state stays
		open("PANEL0002", "Garage Wi-Fi panel", 257, 1, 1);
		press(R.id.ll_leaveDefense);
		assertEquals(m_activity.getString(R.string.all_ctrl_fail), ShadowToast.getTextOfLatestToast());
		// The failed command leaves the label at the disarmed state that came from the extras.
		assertEquals(state(R.string.all_system_disarm), state());
		assertEquals(3, m_server.getDevice("PANEL0002").getIntValue("alarmStatus"));

		// Reopened with DevState 0: the offline label wins even though AlarmState is 3, and this
		// device type gets six modules instead of eight.
		open("PANEL0002", "Garage Wi-Fi panel", 257, 0, 3);
		assertEquals(state(R.string.all_dev_offline), state());
		assertModules("PANEL0002", SettingFskWirelessConfigActivity.class, SettingPhoneActivity.class, SettingTimeDefenseActivity.class,
				SettingNetConfigActivity.class, SettingPanelLogActivity.class, MaB2cSystemSettingActivity.class);
	}

	@Test
	public void statusBroadcastOnlyForThisDevice() {
		open("PANEL0001", "Shop alarm panel", 288, 1, 3);
		// This status broadcast is for another id, so the label must stay at the armed state set
		// from AlarmState 3.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_UPDATE_ALARM_STATUS").putExtra("IT_DEV_ID", "HOST0001").putExtra("AlarmStatus", 1));
		// Runs the queued broadcast delivery on the main looper before the label is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(state(R.string.all_system_arm), state());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_UPDATE_ALARM_STATUS").putExtra("IT_DEV_ID", "PANEL0001").putExtra("AlarmStatus", 2));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(state(R.string.all_system_stay), state());
	}
}
