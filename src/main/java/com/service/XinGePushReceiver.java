/*
 * Receives Tencent XG push callbacks. Most of them only log their outcome, where an error code of
 * 0 means success. A shown notification triggers an UPDATE_LISTVIEW broadcast. A text message
 * follows the same path as the other push receivers: its content is parsed as JSON for an optional
 * "aid", and that id and the raw text go to PushUtil.sendPushData under ACTION_ALARM_JSON. A
 * clicked notification has its action type checked and its custom content parse-tested. Callbacks
 * that receive a null context or result return early without doing anything.
 */
package com.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tech.util.LogUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.util.PushUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class XinGePushReceiver extends XGPushBaseReceiver {

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		LogUtil.d("onNotifactionShowedResult");
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// The broadcast carries no extras, so receivers learn only that a notification was shown.
		context.sendBroadcast(new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW"));
	}

	@Override
	public void onUnregisterResult(Context context, int s32ErrorCode) {
		LogUtil.d("onUnregisterResult()");
		if (context == null) {
			return;
		}
		String strText = "";
		// 0 counts as success; any other code is logged as a failure with its value.
		if (s32ErrorCode == 0) {
			strText = "onUnregisterResult success";
		} else {
			strText = "onUnregisterResult fail:" + s32ErrorCode;
		}
		LogUtil.d(strText);
	}

	@Override
	public void onSetTagResult(Context context, int s32ErrorCode, String tagName) {
		LogUtil.d("onSetTagResult()");
		if (context == null) {
			return;
		}
		String strText = "";
		if (s32ErrorCode == 0) {
			strText = "\"" + tagName + "\"" + " setting success";
		} else {
			strText = "\"" + tagName + "\"" + " setting fail: " + s32ErrorCode;
		}
		LogUtil.d(strText);
	}

	@Override
	public void onDeleteTagResult(Context context, int s32ErrorCode,
			String tagName) {
		LogUtil.d("onDeleteTagResult()");
		if (context == null) {
			return;
		}
		String strText = "";
		if (s32ErrorCode == 0) {
			strText = "\"" + tagName + "\"" + " delete success";
		} else {
			// Unlike the set-tag message, no space separates the tag from "delete fail".
			strText = "\"" + tagName + "\"" + "delete fail:" + s32ErrorCode;
		}
		LogUtil.d(strText);
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		LogUtil.d("onNotifactionClickedResult()");
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action types other than 0 and 2 leave the text empty.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击
			text = "Notice open:" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除
			text = "Notice clear :" + message;
		}
		// 获取自定义key-value
		String customContentString = message.getContent();
		if (customContentString != null && customContentString.length() != 0) {
			try {
				// The parsed object is not kept; a JSONException is only printed.
				new JSONObject(customContentString);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onRegisterResult(Context context, int s32ErrorCode,
			XGPushRegisterResult message) {
		LogUtil.d("onRegisterResult()");
		if (context == null || message == null) {
			return;
		}
		String strText = "";
		// On success the token is read from the result, but it is not stored here.
		if (s32ErrorCode == 0) {
			strText = message + "register success";
			// 在这里拿token
			message.getToken();
		} else {
			strText = message + "register fail:" + s32ErrorCode;
		}
		LogUtil.d(strText);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取自定义key-value
		String strJson = message.getContent();
		LogUtil.e("信鸽推送");
		if(!TextUtils.isEmpty(strJson)){
			// The id stays empty when "aid" is missing or null, and an empty id is still
			// forwarded.
			String strAid = "";
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				if(!jsonObj.isNull("aid")){
					strAid = jsonObj.getString("aid");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Content that is not valid JSON is dropped instead of being sent on.
				return;
			}
			PushUtil.sendPushData(strAid, "ACTION_ALARM_JSON", strJson);
		}
	}

}
