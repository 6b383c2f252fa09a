/*
 * Creates the high-importance notification channel "twav", named after the app, that notifications
 * are posted to.
 */
package com.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.sdviguardhome.R;

/**
 * Firebase push setup: the notification channel "twav" that FcmMessagingService posts to.
 */
public class FcmPush {
	public static void init(Context context) {
		// Notification channels exist only from Android 8.0; on older versions there is nothing to
		// create.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel("twav", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
		}
	}
}
