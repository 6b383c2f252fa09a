/*
 * Opens SettingHddJsonActivity for NVR5001 with the Jurisdiction preference set, waits for the
 * disk list, and checks a disk row's title and two content fields. With rights "12,66", a long
 * press and the dialog's positive button format the second disk: its Free value reaches 2000 while
 * the first disk keeps 200. With "12" alone, no long-press listener is set.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingHddJsonActivityTest extends StandInTest {
	/**
	 * Jurisdiction is committed and the device id set before setup, so both are in place when the
	 * screen is built.
	 */
	private ListView open(String strRights) {
		RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("Jurisdiction", strRights).commit();
		// the device's settings menu has set the device the JSON goes to
		NetManage.getSingleton().setDeviceId("NVR5001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingHddJsonActivity.class).putExtra("IT_DEV_ID", "NVR5001");
		return (ListView) Robolectric.buildActivity(SettingHddJsonActivity.class, intent).setup().get().findViewById(R.id.lv_setting_system);
	}

	@Test
	public void listsDisksAndFormatsTheLongPressedOneWithRight66() {
		ListView list = open("12,66");
		// the header and two disks
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Row 2 is the second disk, because row 0 is the header; its title, tv_content and
		// tv_content2 are expected to read 2000, 50 and 1.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("2000 50 1", ((TextView) row.findViewById(R.id.tv_title)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_content)).getText() + " " + ((TextView) row.findViewById(R.id.tv_content2)).getText());

		// The listener is called directly with position 2, matching the row, instead of through a
		// touch event.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> m_server.getDevice("NVR5001").getJSONArray("disks").getJSONObject(1).getIntValue("Free") == 2000);
		assertEquals(200, m_server.getDevice("NVR5001").getJSONArray("disks").getJSONObject(0).getIntValue("Free"));

		// Without 66 in the comma-separated rights, the long-press listener stays null, so no disk
		// can be formatted from the list.
		assertNull(open("12").getOnItemLongClickListener());
	}
}
