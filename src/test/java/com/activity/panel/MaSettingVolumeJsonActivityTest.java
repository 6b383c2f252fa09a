/*
 * Opens the JSON volume screen for a device id and type. It checks the speaker and microphone bars
 * move only after the device acknowledges a step. It also checks that a step past 0 or 100 is
 * refused with a toast. For type 0x016C the microphone row is hidden.
 */
package com.activity.panel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaSettingVolumeJsonActivityTest extends StandInTest {
	private MaSettingVolumeJsonActivity open(String strDevId, long s64Type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSettingVolumeJsonActivity.class)
				.putExtra("IT_DEV_ID", strDevId).putExtra("IT_DEV_TYPE", s64Type);
		// Each call builds a new screen, which reads both volumes from the device.
		return Robolectric.buildActivity(MaSettingVolumeJsonActivity.class, intent).setup().get();
	}

	@Test
	public void buttonsStepBothVolumesAfterTheAck() {
		// Type 1208 shows both bars, starting at 50 and 40.
		MaSettingVolumeJsonActivity activity = open("NVR0001", 1208);
		ProgressBar pbSpeaker = (ProgressBar) activity.findViewById(R.id.pb_volume_progress);
		ProgressBar pbMike = (ProgressBar) activity.findViewById(R.id.pb_volume_progress_mike);
		waitFor(() -> pbSpeaker.getProgress() == 50 && pbMike.getProgress() == 40);

		activity.findViewById(R.id.ibtn_add_volume).performClick();
		// the bar moves only when the device acknowledges
		assertEquals(50, pbSpeaker.getProgress());
		// One press moves the speaker level by 10, from 50 to 60.
		waitFor(() -> pbSpeaker.getProgress() == 60);
		activity.findViewById(R.id.ibtn_volume_reduction_mike).performClick();
		// The microphone steps down by 10, from 40 to 30, and both new values are stored under key
		// 7051.
		waitFor(() -> pbMike.getProgress() == 30);
		JSONObject stored = m_server.getDevice("NVR0001").getJSONObject("json").getJSONObject("7051");
		assertEquals(60, stored.getIntValue("Volume"));
		assertEquals(30, stored.getIntValue("MicVolume"));
	}

	@Test
	public void stepsStayWithin0To100AndGsm6cHidesTheMicrophone() {
		MaSettingVolumeJsonActivity activity = open("HOST0001", 0x016C);
		// For type 0x016C the microphone row is hidden as soon as the screen is set up.
		assertEquals(View.GONE, activity.findViewById(R.id.ly_volume_mike).getVisibility());
		ProgressBar pbSpeaker = (ProgressBar) activity.findViewById(R.id.pb_volume_progress);
		waitFor(() -> pbSpeaker.getProgress() == 100);
		// At 100, a step up shows a toast instead of changing the level.
		activity.findViewById(R.id.ibtn_add_volume).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		// The hidden microphone's button still works. At 0, a step down also gives a toast.
		activity.findViewById(R.id.ibtn_volume_reduction_mike).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		JSONObject stored = m_server.getDevice("HOST0001").getJSONObject("json").getJSONObject("7051");
		// Neither refused step changed the stored values.
		assertEquals(100, stored.getIntValue("Volume"));
		assertEquals(0, stored.getIntValue("MicVolume"));
		assertEquals(100, pbSpeaker.getProgress());
	}
}
