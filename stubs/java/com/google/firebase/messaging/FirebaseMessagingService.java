/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging:
 * the service the SDK hands messages and new tokens to. No push service is behind it: a start that
 * stands for one (NEW_TOKEN with the token in token, else a message whose data are the string extras)
 * is handed to onNewToken / onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	public void onNewToken(String strToken) {
	}

	@Override
	public int onStartCommand(Intent intent, int s32Flags, int s32StartId) {
		if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
			onNewToken(intent.getStringExtra("token"));
		} else {
			onMessageReceived(new RemoteMessage(intent.getExtras()));
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
