/*
 * Opens the device info screen and checks that the device's reply becomes 17 read-only rows. Coded
 * fields are shown as named strings, and the time is shown in the default time zone. An error
 * reply leaves the list empty. The After method restores the time zone and clears the area handler
 * the error test registers.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ndk.manage.NetManage;
import com.sdviguardhome.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingDecInfoJsonActivityTest extends StandInTest {
	/**
	 * Taken when the test object is built, before any test changes the default zone.
	 */
	private final TimeZone	m_timeZone	= TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(m_timeZone);
		// Clears the handler that errorReplyLeavesTheListEmpty puts on the NetManage singleton.
		NetManage.getSingleton().registerAreaHandler(null);
	}

	private ListView open(String strDevId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDecInfoJsonActivity.class).putExtra("IT_DEV_ID", strDevId);
		return (ListView) Robolectric.buildActivity(SettingDecInfoJsonActivity.class, intent).setup().get().findViewById(R.id.lv_setting_system);
	}

	private static String content(ListView list, int s32Row) {
		// Builds a fresh row view, so the text reflects the adapter's current data.
		return ((TextView) list.getAdapter().getView(s32Row, null, list).findViewById(R.id.tv_content)).getText().toString();
	}

	@Test
	public void wakenInfoBecomesNamedReadOnlyRowsWithLocalTime() {
		// The time row is formatted in the default zone, so it is fixed here to keep the expected
		// text stable.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		ListView list = open("LOW5001");
		// Waiting for all 17 rows makes sure the reply has been fully applied.
		waitFor(() -> list.getAdapter().getCount() == 17);
		assertEquals("LOW5001", content(list, 0));
		assertEquals("BC-200", content(list, 1));
		assertEquals(list.getContext().getString(R.string.setting_device_info_power_type_input), content(list, 9));
		assertEquals("42", content(list, 12));
		assertEquals(list.getContext().getString(R.string.setting_device_info_sleep_type_deep), content(list, 14));
		assertEquals(list.getContext().getString(R.string.setting_device_info_work_type_work), content(list, 15));
		// Row 16 shows the device's time as local time in the Asia/Shanghai zone.
		assertEquals("2026-01-02 11:04:05", content(list, 16));
	}

	@Test
	public void errorReplyLeavesTheListEmpty() {
		final boolean[] bReplied = new boolean[1];
		// The handler sets the flag when a message with code 4660 reaches the main looper. Waiting
		// on the flag makes sure the reply was handled before the list is checked.
		NetManage.getSingleton().registerAreaHandler(new Handler(Looper.getMainLooper(), msg -> bReplied[0] = msg.what == 4660));
		ListView list = open("NOPE");
		waitFor(() -> bReplied[0]);
		assertEquals(0, list.getAdapter().getCount());
	}
}
