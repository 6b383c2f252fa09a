/*
 * Checks SettingPrivacyFunctionActivity against both m_server and the local dev_info table. For
 * NVR5001, a row with Privacy "0" is inserted, then the single switch is toggled and saved. After
 * that the database holds "1", the device holds privacy 1, a success toast shows, and a reopened
 * screen reads its item as "BOL|T". For an unknown id, the save shows the fail toast.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.database.MaDataBase;
import com.sdviguardhome.R;
import com.tech.struct.StructXmlParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyFunctionActivityTest extends StandInTest {
	private SettingPrivacyFunctionActivity open(String strDevId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingPrivacyFunctionActivity.class).putExtra("IT_DEV_ID", strDevId);
		return Robolectric.buildActivity(SettingPrivacyFunctionActivity.class, intent).setup().get();
	}

	/**
	 * Returns the Privacy column of the NVR5001 row, or null when no row matches;
	 * try-with-resources closes the cursor on both paths.
	 */
	private static String storedPrivacy() {
		try (Cursor cursor = new MaDataBase().getReadableDatabase().rawQuery("SELECT Privacy FROM dev_info WHERE DevId = ?", new String[] {"NVR5001"})) {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	@Test
	public void toggledSwitchIsSavedOnTheDeviceAndInTheDatabase() {
		// The dev_info row is inserted before the screen opens, since the check below reads
		// Privacy back from that row.
		ContentValues values = new ContentValues();
		values.put("DevId", "NVR5001");
		values.put("Privacy", "0");
		new MaDataBase().getWritableDatabase().insert("dev_info", null, values);

		SettingPrivacyFunctionActivity activity = open("NVR5001");
		ListView list = (ListView) activity.findViewById(R.id.lv_setting_system);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_switch).performClick();
		activity.findViewById(R.id.btn_right).performClick();
		// The wait is on the database value; the device's privacy and the toast are checked only
		// after it turns "1".
		waitFor(() -> "1".equals(storedPrivacy()));
		assertEquals(1, m_server.getDevice("NVR5001").getIntValue("privacy"));
		assertEquals(activity.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());

		ListView listAgain = (ListView) open("NVR5001").findViewById(R.id.lv_setting_system);
		waitFor(() -> listAgain.getAdapter().getCount() == 1);
		// The reopened list holds StructXmlParam items, and the switch value comes back in typed
		// form as BOL|T.
		assertEquals("BOL|T", ((StructXmlParam) listAgain.getAdapter().getItem(0)).getXmlVal());
	}

	@Test
	public void failedSetShowsFail() {
		SettingPrivacyFunctionActivity activity = open("NOPE");
		View btnSave = activity.findViewById(R.id.btn_right);
		// The save is pressed only after btn_right has become visible, and the test then waits for
		// the all_ctrl_fail toast.
		waitFor(() -> btnSave.getVisibility() == View.VISIBLE);
		btnSave.performClick();
		waitFor(() -> activity.getString(R.string.all_ctrl_fail).equals(ShadowToast.getTextOfLatestToast()));
	}
}
