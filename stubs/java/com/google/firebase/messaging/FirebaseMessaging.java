/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase Cloud Messaging (not on
 * Maven Central). No push service is behind it: a token request completes without a token.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class FirebaseMessaging {
	private static final FirebaseMessaging	s_instance	= new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return s_instance;
	}

	public Task<String> getToken() {
		return new Task<String>(null, new IOException("SERVICE_NOT_AVAILABLE"));
	}
}
