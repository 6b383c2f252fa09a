/*
 * Feeds MaSingleAlarmInfoActivity an IT_HMDATA map of typed strings and checks what it shows and
 * what it starts. A record with IsAlarmVideo and AlarmPic shows its fields and opens the picture
 * and device-detail screens. It also plays a clip whose audio and play icons toggle, handles Back
 * across rotation, and drops the clip while stopped. A record without them hides the image button
 * and video area, and an intent with no data finishes at create. One test changes the default time
 * zone, and it is put back after every test.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.view.VideoView;

import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MaSingleAlarmInfoActivityTest {
	/**
	 * Captured when the test instance is built, so restoreTimeZone can undo the GMT+02:00 default
	 * set inside a test; TimeZone's default is JVM-wide and would otherwise carry into later
	 * tests.
	 */
	private final TimeZone	m_timeZone	= TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(m_timeZone);
	}

	/**
	 * Takes key, value pairs; each value keeps its typed form, for example "S32,1,99|3". setup()
	 * has already run, so the returned controller is resumed and can be paused or reconfigured.
	 */
	private static ActivityController<MaSingleAlarmInfoActivity> open(String... arrayField) {
		HashMap<String, String> hmData = new HashMap<>();
		for (int i = 0; i < arrayField.length; i += 2) {
			hmData.put(arrayField[i], arrayField[i + 1]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSingleAlarmInfoActivity.class).putExtra("IT_HMDATA", hmData);
		return Robolectric.buildActivity(MaSingleAlarmInfoActivity.class, intent).setup();
	}

	private static String text(MaSingleAlarmInfoActivity activity, int s32Id) {
		return ((TextView) activity.findViewById(s32Id)).getText().toString();
	}

	private static int icon(MaSingleAlarmInfoActivity activity, int s32Id) {
		return shadowOf(((ImageView) activity.findViewById(s32Id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aVideoAlarmRecordShowsItsFieldsAndPlaysTheClip() {
		// With GMT+02:00 as the default, the stored time 03:04:05 is expected on screen as
		// 05:04:05, two hours later.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		// ServerVersion 1003 is committed to MaConfig before the activity is built, so the value
		// is in place when the screen starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("MaConfig", Context.MODE_PRIVATE).edit().putInt("ServerVersion", 1003).commit();
		ActivityController<MaSingleAlarmInfoActivity> controller = open("DevId", "STR,32|HOST0001", "DevAlias", "STR,32|Home",
				"ZoneName", "STR,32|Hall", "Zone", "S32,1,99|3", "Area", "S32,1,8|1", "Channel", "S32,0,255|255", "AlarmCodeId", "STR,4|1120",
				"AlarmTime", "STR,20|2026-01-02 03:04:05", "AlarmId", "STR,32|AL9", "IsAlarmVideo", "BOL|T", "AlarmPic", "STR,64|pic/al9.jpg");
		MaSingleAlarmInfoActivity activity = controller.get();
		// Channel 255 is expected as "Not bound", while the plain record below shows channel 3 as
		// the number itself.
		assertEquals("HOST0001 Home Hall 3 1 Not bound Panic alarm 2026-01-02 05:04:05", String.join(" ", text(activity, R.id.tv_dev_id),
				text(activity, R.id.tv_dev_name), text(activity, R.id.tv_sub_dev_name), text(activity, R.id.tv_zone_num),
				text(activity, R.id.tv_area_num), text(activity, R.id.tv_bind_ch), text(activity, R.id.tv_alarm_dev_alias),
				text(activity, R.id.tv_alarm_time)));

		// btn_right opens MaShowUrlImageActivity with AlarmPic as IT_PATH, and tv_dev_info opens
		// MaDevDetailInfoActivity with DevId as IT_DEV_ID.
		activity.findViewById(R.id.btn_right).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MaShowUrlImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("pic/al9.jpg", intent.getStringExtra("IT_PATH"));
		activity.findViewById(R.id.tv_dev_info).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MaDevDetailInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("HOST0001", intent.getStringExtra("IT_DEV_ID"));

		LinearLayout layoutVideo = (LinearLayout) activity.findViewById(R.id.layout_video);
		// The clip view is expected as the first child of layout_video and already playing after
		// setup.
		VideoView videoView = (VideoView) layoutVideo.getChildAt(0);
		assertTrue(videoView.isPlay());
		activity.findViewById(R.id.iv_audio).performClick();
		assertEquals(R.drawable.replay_open_audio, icon(activity, R.id.iv_audio));
		// Stopping the video also turns audio off and resets the audio icon to closed; the next
		// click starts play again.
		activity.findViewById(R.id.iv_video).performClick();
		assertFalse(videoView.isPlay() || videoView.isAudio());
		assertEquals(R.drawable.replay_play, icon(activity, R.id.iv_video));
		assertEquals(R.drawable.replay_close_audio, icon(activity, R.id.iv_audio));
		activity.findViewById(R.id.iv_video).performClick();
		assertTrue(videoView.isPlay());

		// auto-rotation on: Back in landscape asks for portrait, and portrait keeps that request
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		// Back is sent while the configuration is landscape. After the return to portrait, the
		// requested orientation must stay SENSOR_PORTRAIT and the activity must not be finishing,
		// so Back in landscape does not close the screen.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(activity.getResources().getConfiguration());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(activity.getResources().getConfiguration());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
		assertFalse(activity.isFinishing());

		// Stopping removes the VideoView from layout_video. The next checks show the screen-on
		// broadcast does not bring it back while stopped, but restarting through resume does.
		controller.pause().stop();
		assertEquals(0, layoutVideo.getChildCount());
		// the screen comes on while the alarm screen is stopped: no clip plays unseen
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// The main looper is idled so any receiver for ACTION_SCREEN_ON has run before the child
		// count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, layoutVideo.getChildCount());
		controller.restart().start().resume();
		assertEquals(1, layoutVideo.getChildCount());
	}

	@Test
	public void aPlainRecordHasNoImageNorClipAndNoDataClosesTheScreen() {
		// There is no IsAlarmVideo and no AlarmPic: btn_right and rl_video are expected GONE and
		// layout_video to have no child.
		MaSingleAlarmInfoActivity activity = open("DevId", "STR,32|HOST0001", "Channel", "S32,0,255|3",
				"AlarmCodeId", "STR,4|1301", "AlarmTime", "STR,20|2026-01-02 03:04:05").get();
		assertEquals(View.GONE, activity.findViewById(R.id.btn_right).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_video).getVisibility());
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layout_video)).getChildCount());
		// The alias row is expected empty, so " /" plus an empty alias gives "3 /"; with the
		// default time zone restored, the time text equals the stored value.
		assertEquals("3 / 2026-01-02 03:04:05", text(activity, R.id.tv_bind_ch) + " /" + text(activity, R.id.tv_alarm_dev_alias)
				+ " " + text(activity, R.id.tv_alarm_time));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaSingleAlarmInfoActivity.class);
		// Only create() runs here: an intent without IT_HMDATA is expected to make the activity
		// finish during creation.
		assertTrue(Robolectric.buildActivity(MaSingleAlarmInfoActivity.class, intent).create().get().isFinishing());
	}
}
