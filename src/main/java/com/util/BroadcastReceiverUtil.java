/*
 * Registers one receiver for all the given actions at once; an empty action array gives a filter
 * that matches nothing. The caller owns the registration and must unregister the receiver with the
 * same context.
 */
package com.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 广播注册: one receiver for a list of actions.
 */
public class BroadcastReceiverUtil {
	public static void initBroadcastReceiver(Context context, String[] arrayActions, BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		for (String strAction : arrayActions) {
			intentFilter.addAction(strAction);
		}
		// From API 33 the not-exported flag is passed, so other apps' broadcasts do not reach the
		// receiver; older versions have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}
}
