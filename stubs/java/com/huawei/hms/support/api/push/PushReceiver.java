/*
 * Stand-in for com.huawei.hms.support.api.push.PushReceiver of the Huawei HMS push SDK (not on Maven
 * Central): the receiver the SDK calls with tokens, pass-through messages and notification events.
 * No HMS service is behind it: a broadcast that stands for one (REGISTRATION with the token in
 * device_token, RECEIVE with the message text in msg_data) is handed to onToken / onPushMsg.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}

	/**
	 * onEvent and onPushState are never called here, unlike the HMS receiver.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.huawei.android.push.intent.REGISTRATION".equals(intent.getAction())) {
			onToken(context, intent.getStringExtra("device_token"), intent.getExtras());
		} else if ("com.huawei.android.push.intent.RECEIVE".equals(intent.getAction())) {
			onPushMsg(context, intent.getStringExtra("msg_data").getBytes(StandardCharsets.UTF_8), intent.getExtras());
		}
	}

	public void onToken(Context context, String strToken, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean bPushState) {
	}
}
