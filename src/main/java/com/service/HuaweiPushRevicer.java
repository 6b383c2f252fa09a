/*
 * Receives Huawei push callbacks. It stores each refreshed token, turns pass-through messages into
 * app alarm data, and clears notifications the user opened. For a message, the byte payload is
 * read as UTF-8 JSON, and its "Info" string is parsed a second time to pull an optional "aid".
 * Both values then go to PushUtil.sendPushData under ACTION_ALARM_JSON, the same path the other
 * push receivers use. Parse failures are logged and dropped, never rethrown.
 */
package com.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tech.util.LogUtil;
import com.util.AppUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver{
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token is saved before the broadcast, so listeners that react to ACTION_TOKEN_REFRESH
        // can already read the new value.
        SharedPreferencesUtil.saveHuaweiPushToken( token);
        if(AppUtil.isEmuiSystem()){
        	context.sendBroadcast(new Intent("ACTION_TOKEN_REFRESH"));
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
	        LogUtil.e("华为推送");
	        String strInfo = new String(msg, "UTF-8");
	        JSONObject jsonInfo = new JSONObject(strInfo);
	        // getString throws when "Info" is absent; the outer catch then logs the error and
	        // nothing is dispatched.
	        String strJson = jsonInfo.getString("Info");
            LogUtil.e("HMS strJson:" + strJson);
            if(!TextUtils.isEmpty(strJson)){
            	String strAid = "";
	    		try {
	    			JSONObject jsonObj = new JSONObject(strJson);
	    			if(!jsonObj.isNull("aid")){
	    				strAid = jsonObj.getString("aid");
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			// If the inner JSON is malformed, the message is dropped without being
	    			// forwarded.
	    			return false;
	    		}
	        	PushUtil.sendPushData(strAid, "ACTION_ALARM_JSON", strJson);
            }

        } catch (Exception e) {
            LogUtil.e("HMS Receive push pass message, exception:" + e.getMessage());
        }

        // Every path ends up returning false here.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        int notifyId = 0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)){
            // An id of 0 means no notification id was supplied, so nothing is cancelled.
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId){
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        String strMsg = extras.getString("pushMsg");
        LogUtil.e("HMS Received event,notifyId:" + notifyId + " msg:" + strMsg);
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtil.e("HMS The Push connection status is:" + pushState);
    }
}
