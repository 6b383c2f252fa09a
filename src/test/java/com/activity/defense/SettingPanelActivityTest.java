package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingPanelActivityTest {
	/** Opens the menu for the type; its rows must open these screens with the device's id and type. */
	static void assertRows(Class<? extends Activity> menu, long s64Type, Class<?>... arrayClass) {
		// The type goes in as a long. getLongExtra returns its default 0 for a missing or int
		// extra, so that would fail unless s64Type were 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), menu).putExtra("IT_DEV_ID", "HOST0001").putExtra("IT_DEV_TYPE", s64Type);
		Activity activity = Robolectric.buildActivity(menu, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_setting_system);
		assertEquals(arrayClass.length, list.getAdapter().getCount());
		for (int i = 0; i < arrayClass.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(arrayClass[i].getName(), next.getComponent().getClassName());
			assertEquals("HOST0001", next.getStringExtra("IT_DEV_ID"));
			assertEquals(s64Type, next.getLongExtra("IT_DEV_TYPE", 0));
		}
	}

	@Test
	public void rowsFollowTheDeviceType() {
		// 3536d recorder: its own time-defense screen, and the phone row (not an IPC)
		assertRows(SettingPanelActivity.class, 0x0436, SettingSysActivity.class, SettingTimeDefense3536dActivity.class,
				SettingAlarmPhoneActivity.class);
		// a plain IPC has no phone row, a fish-eye IPC has it
		assertRows(SettingPanelActivity.class, 0x0305, SettingSysActivity.class, SettingTimeDefenseEnActivity.class);
		assertRows(SettingPanelActivity.class, 0x0301, SettingSysActivity.class, SettingTimeDefenseEnActivity.class,
				SettingAlarmPhoneActivity.class);
	}
}
