/*
 * Opens the DVR settings screen for NVR0001 with six extras and a chosen device type. For types
 * 0x04B8 and 0x04B9 the list has two rows. Clicking either row starts an info screen that carries
 * all six extras unchanged. For type 0x0436 the list is empty.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.activity.defense.MaDeviceInfoJsonActivity;
import com.sdviguardhome.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaNewSettingDvrJsonActivityTest {
	private static ListView open(long s64Type) {
		// Each call builds and sets up a new screen, so every type starts from a fresh list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaNewSettingDvrJsonActivity.class).putExtra("IT_DEV_ID", "NVR0001")
				.putExtra("IT_DEV_TYPE", s64Type).putExtra("IT_DEV_CH", 8).putExtra("IT_DEV_DID", "DID8")
				.putExtra("IT_DEV_SOURCE", 2).putExtra("BIND_DEV_ZONE", 5);
		return (ListView) Robolectric.buildActivity(MaNewSettingDvrJsonActivity.class, intent).setup().get().findViewById(R.id.lv_setting);
	}

	@Test
	public void b8AndB9RowsOpenInfoScreensWithTheSixExtras() {
		// the PoE bit is read from the third character: the string must hold three
		RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("FuncInfo", "001").commit();
		// The order matches the row positions: row 0 opens the device info screen and row 1 opens
		// the basic settings screen.
		Class<?>[] arrayClass = { MaDeviceInfoJsonActivity.class, MaNewSettingBasicJsonActivity.class };
		for (long s64Type : new long[] { 0x04B8, 0x04B9 }) {
			ListView list = open(s64Type);
			assertEquals(2, list.getAdapter().getCount());
			for (int i = 0; i < 2; i++) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				// Started Intents are read from the application's shadow, which also records
				// starts made by the activity.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				assertEquals(arrayClass[i].getName(), next.getComponent().getClassName());
				assertEquals("NVR0001", next.getStringExtra("IT_DEV_ID"));
				assertEquals(8, next.getIntExtra("IT_DEV_CH", 0));
				assertEquals(s64Type, next.getLongExtra("IT_DEV_TYPE", 0));
				assertEquals("DID8", next.getStringExtra("IT_DEV_DID"));
				assertEquals(2, next.getIntExtra("IT_DEV_SOURCE", 0));
				assertEquals(5, next.getIntExtra("BIND_DEV_ZONE", 0));
			}
		}
		// Type 0x0436 gets no rows at all.
		assertEquals(0, open(0x0436).getAdapter().getCount());
	}
}
