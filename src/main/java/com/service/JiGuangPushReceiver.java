/*
 * Handles JPush broadcasts. A registration broadcast only logs the registration id. A
 * custom-message broadcast has its JSON text parsed for an optional "aid", and that id is
 * forwarded together with the raw text to PushUtil.sendPushData under ACTION_ALARM_JSON.
 */
package com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tech.util.LogUtil;
import com.util.PushUtil;

import org.json.JSONObject;

public class JiGuangPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
    	// Intents that carry no extras are ignored completely, whatever their action.
    	if(bundle!=null){
    		String action = intent.getAction();
            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {  
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");  
                LogUtil.d("UUID = " + regId); 
              } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
            	  LogUtil.e("极光推送");
            	  String strJson = bundle.getString("cn.jpush.android.MESSAGE");
            	  if(!TextUtils.isEmpty(strJson)){
            		  // The id stays empty when the message has no "aid" key or that key holds
            		  // null.
            		  String strAid = "";
            		  try {
            			  JSONObject jsonObj = new JSONObject(strJson);
            			  if(!jsonObj.isNull("aid")){
            				  strAid = jsonObj.getString("aid");
            			  }
            		  } catch (Exception e) {
            			  e.printStackTrace();
            			  // Malformed JSON stops processing, so nothing is forwarded for that
            			  // message.
            			  return;
            		  }
            		  PushUtil.sendPushData(strAid, "ACTION_ALARM_JSON", strJson);
            	  }
              }
    	}
	}

}
