/*
 * Opens SettingPoeJsonActivity for a device id and checks its channel list against m_server. For
 * NVR0001, three channels load and the third shows 5.2 W. Clicking row 1's iv_en makes the stored
 * channel enabled, and a second screen then reads that back. For an unknown id, the toast carries
 * the text DeviceUtil gives for ACK_UNKNOWN_DEVICE and the list stays empty.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingPoeJsonActivityTest extends StandInTest {
	private SettingPoeJsonActivity open(String strDevId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPoeJsonActivity.class).putExtra("IT_DEV_ID", strDevId);
		return Robolectric.buildActivity(SettingPoeJsonActivity.class, intent).setup().get();
	}

	@Test
	public void listsChannelsAndTogglingOneIsKept() {
		SettingPoeJsonActivity activity = open("NVR0001");
		ListView list = (ListView) activity.findViewById(R.id.lv_setting_system);
		waitFor(() -> list.getAdapter().getCount() == 3);
		TextView tvPower = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_power);
		// The expected text is 5.2 formatted to one decimal with the default locale, followed by
		// W.
		assertEquals(String.format("%.1f", 5.2f) + "W", tvPower.getText().toString());

		// channel 2 (row 1) is off: its box turns it on
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_en).performClick();
		// Index 1 of the stored L array is the second channel, the same position as list row 1.
		waitFor(() -> m_server.getDevice("NVR0001").getJSONObject("json").getJSONObject("7047").getJSONArray("L")
				.getJSONObject(1).getBooleanValue("Enable"));

		// A second activity is opened to show the change is read back from the device, not only
		// held in the first screen's list.
		SettingPoeJsonActivity again = open("NVR0001");
		ListView listAgain = (ListView) again.findViewById(R.id.lv_setting_system);
		waitFor(() -> listAgain.getAdapter().getCount() == 3);
		assertTrue(((com.bean.PoeInfo) listAgain.getAdapter().getItem(1)).isEnable());
	}

	@Test
	public void unknownDeviceShowsTheAckText() {
		SettingPoeJsonActivity activity = open("NOPE");
		// Waiting for any toast before comparing keeps the equality check from running against a
		// null before the reply.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(DeviceUtil.getCmdResultJson(StandInServer.ACK_UNKNOWN_DEVICE), ShadowToast.getTextOfLatestToast());
		assertFalse(((ListView) activity.findViewById(R.id.lv_setting_system)).getAdapter().getCount() > 0);
	}
}
