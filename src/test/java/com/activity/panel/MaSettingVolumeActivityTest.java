/*
 * Opens the volume screen for NVR0001. The bar's maximum and starting level come from the device.
 * It steps up once and down once, then checks the volume stored on the server.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ProgressBar;

import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaSettingVolumeActivityTest extends StandInTest {
	@Test
	public void readsTheVolumeAndTheDeviceDecidesStepAndMax() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSettingVolumeActivity.class).putExtra("IT_DEV_ID", "NVR0001");
		MaSettingVolumeActivity activity = Robolectric.buildActivity(MaSettingVolumeActivity.class, intent).setup().get();
		ProgressBar pb = (ProgressBar) activity.findViewById(R.id.pb_volume_progress);
		// The device gives a maximum of 15 and a level of 5.
		waitFor(() -> pb.getMax() == 15 && pb.getProgress() == 5);
		activity.findViewById(R.id.ibtn_add_volume).performClick();
		// Each button press moves the level by one step, here from 5 to 6.
		waitFor(() -> pb.getProgress() == 6);
		activity.findViewById(R.id.ibtn_volume_reduction).performClick();
		waitFor(() -> pb.getProgress() == 5);
		// The stored value keeps its typed form, with type, range and level. After one step up and
		// one step down it is back to 5.
		assertEquals("S32,0,15|5", m_server.getDevice("NVR0001").getJSONObject("xml").getJSONObject("Host/Volume").getString("Volume"));
	}
}
