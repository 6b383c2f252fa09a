/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of Firebase Cloud Messaging:
 * the service the SDK hands messages and new tokens to. Nothing delivers here; tests call the callbacks.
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
	public IBinder onBind(Intent intent) {
		return null;
	}
}
