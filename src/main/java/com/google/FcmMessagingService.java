/*
 * Turns Firebase data messages into local alarm notifications and keeps the push token stored.
 * Each message's data map is first forwarded as a JSON string through PushUtil when it carries
 * "aid". Its "id" then feeds both the broadcast extra and the device alias lookup, and its "s"
 * value becomes the title through AlarmUtil. A new token is saved to preferences and then
 * announced with an ACTION_TOKEN_REFRESH broadcast.
 */
package com.google;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.MaApplication;
import com.database.MaDataBase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sdviguardhome.R;
import com.service.NotificationBroadcastReceiver;
import com.tech.util.LogUtil;
import com.util.AlarmUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.e("Google push");
        try {
            // Only the data payload is read; a notification payload in the same message plays no
            // part here.
            Map<String, String> map = remoteMessage.getData();
            MaDataBase dataBase = new MaDataBase();

            // Messages without "aid" are not forwarded but can still raise a notification if they
            // carry "id" and "s".
            if (map.containsKey("aid")) {
                PushUtil.sendPushData(map.get("aid"), "ACTION_ALARM_JSON",
                        simpleMapToJsonStr(map));
            }

            // JSONObject.get throws JSONException when "id" or "s" is missing; the catch below
            // then ends the method with no notification, after any "aid" forward has already been
            // sent.
            JSONObject jsonObject = new JSONObject(map);
            String sound = map.get("sound");
            Intent intent = new Intent(MaApplication.getContext(), NotificationBroadcastReceiver.class);
            intent.putExtra("IT_DEV_ID", jsonObject.get("id").toString());
            // The clock as request code, like the notification id below, gives each notification
            // its own PendingIntent and device id; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MaApplication.getContext(),
                    (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            // The alias looked up for the "id" value is the notification text, while the mapped
            // "s" value is its title.
            String devName = dataBase.getDevAlias(jsonObject.get("id").toString());
            String message = remoteMessage.getData().get("message");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The builder is tied to the "twav" channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"twav")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(AlarmUtil.getAlarmString(jsonObject.get("s").toString()))
                    .setContentText(devName + "")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat JSON object string by hand from string pairs; null or empty input gives an
     * empty string, not "{}".
     */
    private String simpleMapToJsonStr(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (null == map || map.isEmpty()) {
            return "";
        }
        builder.append("{");
        // Keys come out in the map's own iteration order, which need not match the order the
        // message was sent in.
        for (String strKey : map.keySet()) {
            builder.append(JSONObject.quote(strKey));
            builder.append(":");
            builder.append(JSONObject.quote(map.get(strKey)));
            builder.append(",");
        }
        // Drops the trailing comma; with keys "a" and "b" the output is {"a":"1","b":"2"}. Keys
        // and values are quoted and escaped, so a quote inside one stays valid JSON.
        return builder.substring(0, builder.length() - 1) + "}";
    }

    @Override
    public void onNewToken(String token) {
        // Each refreshed token goes straight to storage and broadcast; no check is made against
        // the stored one.
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        LogUtil.e("strToken = " + token);
        SharedPreferencesUtil.savePushTokenFcm(token);
        // The save comes first, so a receiver of this broadcast can read the new token from
        // preferences.
        sendBroadcast(new Intent("ACTION_TOKEN_REFRESH"));
    }
}
