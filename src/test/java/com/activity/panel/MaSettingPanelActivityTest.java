/*
 * Opens the panel settings grid for HOST0001 and checks its twelve cells. Each cell starts its own
 * screen with the device id. The cell's text must equal the title of the screen it opens, and that
 * screen is built from the captured Intent to read the title.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaSettingPanelActivityTest {
	@Test
	public void twelveCellsEachOpenTheirScreenWithTheDevice() {
		// The order matches the grid positions 0 to 11.
		Class<?>[] arrayClass = { SettingCenterActivity.class, SettingNetWorkActivity.class, SettingSystemActivity.class,
				SettingPhoneActivity.class, SettingWirelessActivity.class, SettingZoneActivity.class, SettingRfidActivity.class,
				SettingAlarmInfoActivity.class, SettingAlarmGprsActivity.class, SettingTimeDefenseActivity.class,
				SettingEmailActivity.class, SettingTimeServerActivity.class };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSettingPanelActivity.class).putExtra("IT_DEV_ID", "HOST0001");
		MaSettingPanelActivity activity = Robolectric.buildActivity(MaSettingPanelActivity.class, intent).setup().get();
		GridView gvSetting = (GridView) activity.findViewById(R.id.gv_setting);
		assertEquals(12, gvSetting.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			// Each cell view is itself a TextView, so its text is the cell label.
			TextView tvCell = (TextView) gvSetting.getAdapter().getView(i, null, gvSetting);
			gvSetting.performItemClick(tvCell, i, i);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(arrayClass[i].getName(), next.getComponent().getClassName());
			assertEquals("HOST0001", next.getStringExtra("IT_DEV_ID"));
			// the cell names the screen it opens
			TextView tvTitle = (TextView) Robolectric.buildActivity(arrayClass[i].asSubclass(android.app.Activity.class), next).setup().get()
					.findViewById(R.id.tv_title);
			// The title comes from a screen built from the captured Intent, so a cell label and
			// its screen title cannot drift apart unnoticed.
			assertEquals(tvTitle.getText().toString(), tvCell.getText().toString());
		}
	}
}
