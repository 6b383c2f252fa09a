/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage of Firebase Cloud Messaging: a message
 * whose data payload is the string extras of its bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Bundle	m_bundle;

	public RemoteMessage(Bundle bundle) {
		m_bundle = bundle;
	}

	public Map<String, String> getData() {
		Map<String, String> map = new HashMap<String, String>();
		// Every extra is kept here; the SDK's getData leaves out keys such as from and those
		// starting with google.
		for (String strKey : m_bundle.keySet()) {
			map.put(strKey, m_bundle.getString(strKey));
		}
		return map;
	}
}
