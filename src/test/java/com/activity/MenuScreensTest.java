/*
 * Drives each activity in a flat array of screen classes through Robolectric's full lifecycle,
 * checks its tv_title text against the string resource paired with it, then clicks ib_left and
 * expects the activity to be finishing. The array alternates class and string id, so each screen
 * is one pair, and adding a screen means adding both entries together.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.activity.defense.*;
import com.activity.panel.*;
import com.activity.panel.b2c.*;
import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	@Test
	public void screensTheMenusOpenShowTheirTitlesAndBackCloses() {
		// Entries alternate: each even index holds an Activity class and the following odd index
		// its expected title resource; an odd length would make arrayScreen[i + 1] throw
		// ArrayIndexOutOfBoundsException on the last class.
		Object[] arrayScreen = { SettingCenterActivity.class, R.string.menu_center, SettingNetWorkActivity.class, R.string.menu_network,
				SettingSystemActivity.class, R.string.menu_system, SettingPhoneActivity.class, R.string.menu_phone,
				SettingWirelessActivity.class, R.string.menu_wireless, SettingZoneActivity.class, R.string.menu_zone,
				SettingRfidActivity.class, R.string.menu_rfid, SettingAlarmInfoActivity.class, R.string.menu_alarm_info,
				SettingAlarmGprsActivity.class, R.string.menu_alarm_gprs, SettingTimeDefenseActivity.class, R.string.menu_time_defense,
				SettingEmailActivity.class, R.string.menu_email, SettingTimeServerActivity.class, R.string.menu_time_server,
				SettingAlarmInfoJsonActivity.class, R.string.menu_alarm_info_json,
				SettingFskWirelessConfigActivity.class, R.string.menu_fsk_wireless_config,
				SettingNetConfigActivity.class, R.string.menu_net_config, SettingPanelLogActivity.class, R.string.menu_panel_log,
				SettingWirelessDeviceActivity.class, R.string.menu_wireless_device, MaB2cSensorExActivity.class, R.string.menu_b2c_sensor_ex,
				MaB2cSystemSettingActivity.class, R.string.menu_b2c_system_setting, MaAlarmSettingActivity.class, R.string.menu_alarm_setting,
				SettingSysActivity.class, R.string.menu_sys, SettingSysJsonActivity.class, R.string.menu_sys_json,
				SettingSysJson6cActivity.class, R.string.menu_sys_json_6c,
				SettingTimeDefense3536dActivity.class, R.string.menu_time_defense_3536d,
				SettingTimeDefenseEnActivity.class, R.string.menu_time_defense_en, SettingAlarmPhoneActivity.class, R.string.menu_alarm_phone,
				SettingAlarmPhoneJsonActivity.class, R.string.menu_alarm_phone_json,
				MaDeviceInfoJsonActivity.class, R.string.menu_device_info_json };
		// Steps by two so i always lands on a class; for example i = 4 reads SettingSystemActivity
		// and then R.string.menu_system.
		for (int i = 0; i < arrayScreen.length; i += 2) {
			// The cast of an Object to Class<? extends Activity> is unchecked, hence the
			// suppressed warning; setup() runs create, start and resume before get() returns the
			// activity.
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) arrayScreen[i]).setup().get();
			// The title is compared as a String, so the view's text must match the resource
			// exactly, including case and spacing.
			assertEquals(activity.getString((Integer) arrayScreen[i + 1]), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
			activity.findViewById(R.id.ib_left).performClick();
			// isFinishing() turns true only after finish() has been called, so this shows the
			// ib_left click closes the screen rather than merely being clickable.
			assertTrue(activity.isFinishing());
		}
	}
}
