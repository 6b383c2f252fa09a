package com.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询: starts a service again every few seconds with the same intent.
 */
public class PollingUtil {
	public static void startPollingService(Context context, Intent intent, int s32Seconds) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// With request code 0 and FLAG_UPDATE_CURRENT, a second start for the same service
		// replaces the extras and the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// ELAPSED_REALTIME does not wake the device. The first run comes one period from now; 30 s
		// gives 30000 ms, kept in long by 1000L.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + s32Seconds * 1000L, s32Seconds * 1000L, pendingIntent);
	}

	public static void stopPollingService(Context context, Class<?> cls) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// the same component matches the started one, whatever its extras
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		manager.cancel(pendingIntent);
		// Cancelling the PendingIntent too lets the next start create it afresh.
		pendingIntent.cancel();
	}
}
