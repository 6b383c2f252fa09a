package com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.PushUtil;

/**
 * A tapped alarm notification (IT_DEV_ID) leads to the main screen.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing IT_DEV_ID passes null to goToMain.
		PushUtil.goToMain(context, intent.getStringExtra("IT_DEV_ID"));
	}
}
