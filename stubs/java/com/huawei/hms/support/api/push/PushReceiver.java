/*
 * Stand-in for com.huawei.hms.support.api.push.PushReceiver of the Huawei HMS push SDK (not on Maven
 * Central): the receiver the SDK calls with tokens, pass-through messages and notification events.
 * No HMS service is behind it, so nothing arrives through onReceive; tests call the callbacks.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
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
