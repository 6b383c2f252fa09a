/*
 * Opens the basic settings screen for IPC3001 and checks that the rows the device reports are
 * shown with their level icons, while the 4G row stays hidden.
 */
package com.activity.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.activity.defense.ParaScreens;
import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaNewSettingBasicJsonActivityTest extends StandInTest {
	private int icon(MaNewSettingBasicJsonActivity activity, int s32Id) {
		// Compares the resource id the drawable was created from, taken from Robolectric's shadow,
		// rather than comparing images.
		return shadowOf(((ImageView) activity.findViewById(s32Id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void reportedRowsShowTheirLevel() {
		MaNewSettingBasicJsonActivity activity = Robolectric.buildActivity(MaNewSettingBasicJsonActivity.class,
				ParaScreens.intent(MaNewSettingBasicJsonActivity.class, "IT_DEV_ID", "IPC3001")).setup().get();
		// The battery row becoming visible shows the device's reply has been applied, so the
		// remaining rows can be checked without waiting again.
		waitFor(() -> activity.findViewById(R.id.ly_battery).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_wifi).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ly_4g).getVisibility());
		assertEquals(R.drawable.new_battery_2, icon(activity, R.id.iv_battery));
		assertEquals(R.drawable.wifi_03, icon(activity, R.id.iv_wifi));
	}
}
