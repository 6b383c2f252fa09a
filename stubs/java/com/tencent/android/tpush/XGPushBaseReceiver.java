/*
 * Stand-in for com.tencent.android.tpush.XGPushBaseReceiver of the Tencent XG push SDK (not on Maven
 * Central): the receiver the SDK calls back. No XG service is behind it: a broadcast that stands for
 * one (PUSH_MESSAGE with the text in content, FEEDBACK with a registration's token in token) is
 * handed to onTextMessage / onRegisterResult.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.tencent.android.xg.vip.action.PUSH_MESSAGE".equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("content")));
		} else if ("com.tencent.android.xg.vip.action.FEEDBACK".equals(intent.getAction())) {
			// The error code is always 0 here, while the XG receiver passes the registration's
			// result code.
			onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
		}
	}

	public abstract void onRegisterResult(Context context, int s32ErrorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int s32ErrorCode);

	public abstract void onSetTagResult(Context context, int s32ErrorCode, String strTagName);

	public abstract void onDeleteTagResult(Context context, int s32ErrorCode, String strTagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
