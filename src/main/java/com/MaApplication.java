package com;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.sdviguardhome.R;
import com.util.SharedPreferencesUtil;

/**
 * 应用入口: holds the application context and the account and device the screens share.
 */
public class MaApplication extends Application {
	private static Context	s_context;
	private static int		s_s32Main;			// live launcher screens: the UI the user started
	private static String	s_strAlarmData;		// the device of the tapped alarm notification
	private static boolean	s_bIsNotifyAlarm;	// the app was opened from an alarm notification
	private static String	s_strTokenRefresh;	// the push token last sent with PushEnable

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is kept so the static helpers below can reach resources and
		// preferences without holding any screen.
		s_context = getApplicationContext();
		s_s32Main = 0;
		// Only activities of the launcher component are counted, so screens opened straight from a
		// push leave the count at 0.
		final ComponentName launcher = getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Counted on create and uncounted on destroy, so a launcher screen that is
				// recreated leaves the count unchanged.
				s_s32Main += launcher.equals(activity.getComponentName()) ? 1 : 0;
			}

			public void onActivityDestroyed(Activity activity) {
				s_s32Main -= launcher.equals(activity.getComponentName()) ? 1 : 0;
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * Whether the app's own UI, begun at its launcher screen, is alive (screens a push opens do not count).
	 */
	public static boolean isMainAlive() {
		return s_s32Main > 0;
	}

	public static Context getContext() {
		return s_context;
	}

	public static String getAppPackageName() {
		return s_context.getPackageName();
	}

	/**
	 * The account stored at login.
	 */
	public static String getAccount() {
		return SharedPreferencesUtil.getAccount();
	}

	/**
	 * The device being controlled and its channel count.
	 */
	public static String getCtrlDevId() {
		return SharedPreferencesUtil.getCtrlDevId();
	}

	public static int getCtrlChannels() {
		return SharedPreferencesUtil.getCtrlChannels();
	}

	/**
	 * 报警声音: 8 the "w.wav" sound, 11 the test report sound, others the alarm sound.
	 */
	public static void playSound(int s32Index) {
		// Index 8 picks alarm_w and 11 picks alarm_test. 0, 9 or any other value falls back to the
		// plain alarm sound.
		int s32ResId = s32Index == 8 ? R.raw.alarm_w : (s32Index == 11 ? R.raw.alarm_test : R.raw.alarm);
		MediaPlayer player = MediaPlayer.create(s_context, s32ResId);
		// MediaPlayer.create returns null when the sound cannot be prepared; then nothing plays.
		if (player != null) {
			// Each call gets its own player and frees it when it ends, so overlapping alarms can
			// play at once.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}

	public static void setAlarmData(String strDevId) {
		s_strAlarmData = strDevId;
	}

	public static void setIsNotifyAlarm(boolean bIsNotifyAlarm) {
		s_bIsNotifyAlarm = bIsNotifyAlarm;
	}

	public static void setTokenRefresh(String strToken) {
		s_strTokenRefresh = strToken;
	}
}
