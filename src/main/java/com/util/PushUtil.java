/*
 * Routes incoming alarm pushes, from the in-app PushService or from Firebase Cloud Messaging, to
 * the user. sendPushData drops alarm ids that the database check rejects. It then either
 * broadcasts the alarm to the running app or, when the main thread is not alive, hands it to
 * processAlarmNotify. processAlarmNotify parses an XML label map or a JSON payload, posts a system
 * notification, updates device alarm state, plays a sound and opens a video screen, dialog or
 * toast. setupPushService starts PushService and clears the stored FCM token; destroyPushService
 * reverses both. Other helpers build StructAlarmInfo objects, check and open notification
 * settings, and queue a PushEnable request to the server.
 */
package com.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.MaApplication;
import com.activity.defense.MaAlarmFishEyeActivity;
import com.activity.defense.MaAlarmVideoActivity;
import com.activity.defense.MaProcessAlarmDialogActivity;
import com.activity.defense.MaSmartAccessAlarmVideoActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.newapp.MaNewDeviceAlarmDialogActivity;
import com.database.MaDataBase;
import com.enzhi.MaAlarmIpcVideoEnZhiActivity;
import com.glnk.MaAlarmIpcVideoGlnkActivity;
import com.google.FcmPush;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ndk.manage.TaskDispatcher;
import com.sdviguardhome.PushService;
import com.sdviguardhome.R;
import com.service.NotificationBroadcastReceiver;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 推送相关工具
 */
public class PushUtil {

    public static void initPush(final Context context) {
        // Delegates all push setup to FcmPush.init with the given context.
        FcmPush.init(context);
    }

    /**
     * 打开push
     */
    public static void setupPushService() {
        // Starting PushService is paired with storing an empty FCM token; destroyPushService
        // undoes both steps.
        startMeiAnPush();
        setNotifyOffPush();
    }

    /**
     * 关闭push
     */
    public static void destroyPushService() {
        // Stops PushService and its polling, then fetches the current FCM token and stores it
        // asynchronously through setNotifyOnPush.
        stopMeianPush();
        setNotifyOnPush();
    }

    /**
     * 停止推送
     */
    public static void stopMeianPush() {
        Context context = MaApplication.getContext();
        // Polling is cancelled before stopService. It uses the same PushService class that
        // startMeiAnPush schedules.
        PollingUtil.stopPollingService(context, PushService.class);
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("IT_PUSH_ENABLE", false);
        context.stopService(intent);
    }

    /**
     * 开启推送
     */
    public static void startMeiAnPush() {
        // The running-service scan and the service start happen on the thread pool. The returned
        // string is always empty and onPostExecute does nothing with it.
        final Context context = MaApplication.getContext();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // 如果服务已经开启，就不用执行了
                boolean isRuning = false;
                // Matches on both class name and package, so a PushService from another package is
                // not counted. If the ActivityManager is null, the service is treated as not
                // running and gets started.
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if ("com.sdviguardhome.PushService".equals(service.service.getClassName()) &&
                                context.getPackageName().equals(service.service.getPackageName())) {
                            isRuning = true;
                            break;
                        }
                    }
                }

                if (!isRuning) {
                    // Server address, port, account, password, device uuid, push number and token
                    // are all read at this moment and passed to PushService as extras.
                    Intent intent = new Intent(context, PushService.class);

                    intent.putExtra("IT_PUSH_ADDRESS", SharedPreferencesUtil.getPushIp());
                    intent.putExtra("IT_PUSH_PORT", SharedPreferencesUtil.getPushPort());
                    intent.putExtra("IT_PUSH_ACCOUNT", MaApplication.getAccount());
                    intent.putExtra("IT_PUSH_PSW", SharedPreferencesUtil.getPassword());
                    intent.putExtra("IT_PUSH_IDENTITY_ID", AppUtil.getDeviceUuid());
                    intent.putExtra("IT_PUSH_ENABLE", true);
                    intent.putExtra("IT_PUSH_PEM", AppUtil.getPushNum());
                    intent.putExtra("IT_PUSH_TOKEN", AppUtil.getPushToken());

                    try {
                        // Polling is scheduled with the same intent and interval 60. Any exception
                        // from starting the service or from scheduling is printed and swallowed,
                        // and the caller gets no signal.
                        context.startService(intent);
                        PollingUtil.startPollingService(context, intent, 60);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String strResult) {
                super.onPostExecute(strResult);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 处理推送过来的报警通知
     */
    private static void processAlarmNotify(String strAction, String strData, HashMap<String, String> mapLabel) {
        // Every field starts empty, -1 or false. A payload that is rejected or fails to parse
        // therefore leaves bIsLegal false, and the method returns at the existence check.
        String strAlarmId = "";
        String strDevId = "";
        String strDevAlias = "";
        String strAlarmEvent = "";
        String strAlarmCodeName = "";
        String strZoneName = "";
        String strIpcId = "";
        int iIpcCh = -1;
        int iDevCh = -1;
        boolean bSoundType = false;
        boolean bIsLegal = false;

        // One database helper serves the alias lookup and the existence and type checks further
        // down.
        MaDataBase maDataBase = new MaDataBase();
        // XML pushes carry a label map whose values are unwrapped with XmlDevice. Only InfoType 1
        // is accepted as an alarm; other types are logged and dropped.
        if (strAction.equals("ACTION_ALARM_XML")) {
            int s32InfoType = XmlDevice.getS32Value(mapLabel.get("InfoType"));
            if (s32InfoType == 1) {
                bIsLegal = true;
                strDevId = XmlDevice.getStrValue(mapLabel.get("DevId"));
                strDevAlias = XmlDevice.getStrValue(mapLabel.get("Alias"));
                strAlarmEvent = XmlDevice.getStrValue(mapLabel.get("AlarmEvent"));
                strIpcId = XmlDevice.getStrValue(mapLabel.get("RelateIpc"));
                iIpcCh = XmlDevice.getS32Value(mapLabel.get("RelateChannel"));
                iDevCh = XmlDevice.getS32Value(mapLabel.get("Channel"));
                strAlarmCodeName = AlarmUtil.getAlarmString(strAlarmEvent);

                // The zone name falls back to SubDevName when ZoneName is empty. getAlarmInfo
                // applies the same rule.
                strZoneName = XmlDevice.getStrValue(mapLabel.get("ZoneName"));
                if (TextUtils.isEmpty(strZoneName)) {
                    strZoneName = XmlDevice.getStrValue(mapLabel.get("SubDevName"));
                }

                // Only the exact sound name w.wav selects sound 8 further down; any other value
                // plays sound 0.
                bSoundType = "w.wav".equals(XmlDevice.getStrValue(mapLabel.get("Sound")));
            } else {
                LogUtil.d("s32InfoType=" + s32InfoType);
            }
        } else {
            // JSON pushes use short keys: id is both device id and alarm id, s the event code, vid
            // the related IPC, c its channel and n the zone name. A missing s, vid, c or sound
            // throws. Because bIsLegal is set last, the alarm is then dropped.
            try {
                JSONObject json = new JSONObject(strData);

                if (!json.isNull("id")) {
                    strAlarmEvent = json.getString("s");
                    strAlarmId = json.getString("id");
                    strIpcId = json.getString("vid");
                    iIpcCh = json.getInt("c");
                    if (!json.isNull("n")) {
                        strZoneName = json.getString("n");
                    }
                    strDevId = strAlarmId;
                    // The alias comes from the local database. When it is empty, the notification
                    // title text falls back to the device id.
                    strDevAlias = maDataBase.getDevAlias(strAlarmId);
                    strAlarmCodeName = AlarmUtil.getAlarmString(strAlarmEvent);
                    bSoundType = "w.wav".equals(json.getString("sound"));
                    bIsLegal = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Alarms for devices that are not in the local database are ignored, even when the payload
        // parsed.
        if (!bIsLegal || !maDataBase.isExistDevId(strDevId)) {
            return;
        }

        // The notification is posted before the event checks, so the three state events below also
        // show one while the push switch is on. An event code with no name gets the generic
        // alarm_wrong text.
        if (SharedPreferencesUtil.isPushSwitch()) {
            // 通知显示
            showPushNotification(strDevId, TextUtils.isEmpty(strDevAlias) ? strDevId : strDevAlias,
                    TextUtils.isEmpty(strAlarmCodeName) ? MaApplication.getContext().getResources().getString(R.string.alarm_wrong) : strAlarmCodeName, strZoneName);
        }

        // Events 1401, 3401 and 3441 set device alarm state 1, 3 and 2 and stop here, whether or
        // not the push switch is on; they play no sound and open no screen. Example: s="3441"
        // shows the notification if enabled, calls updateAlarmState(id, 2) and returns.
        if ("1401".equals(strAlarmEvent)) {
            DeviceUtil.updateAlarmState(strDevId, 1);
            return;
        }

        if ("3401".equals(strAlarmEvent)) {
            DeviceUtil.updateAlarmState(strDevId, 3);
            return;
        }

        if ("3441".equals(strAlarmEvent)) {
            DeviceUtil.updateAlarmState(strDevId, 2);
            return;
        }

        // Everything from here on is audible or visual, so a disabled push switch ends processing.
        if (!SharedPreferencesUtil.isPushSwitch()) {
            return;
        }

        // Events 1601 and 1602 play sound 11 only and skip any popup.
        if ("1601".equals(strAlarmEvent) || "1602".equals(strAlarmEvent)) {
            MaApplication.playSound(11);
            return;
        }

        if (bSoundType) {
            MaApplication.playSound(8);
        } else {
            MaApplication.playSound(0);
        }

        // Popup type 0 opens a video screen for video-capable alarm events and a dialog for
        // everything else. Type 2 shows a toast of alias and event name on two lines. Any other
        // type stops after the sound.
        if (SharedPreferencesUtil.getPopupType() == 0) {
            // Example: event 1100 on a device with no related IPC and channel 5 passes both checks
            // and opens a video screen. Event 1102 is not in isAlarmEvent, so it gets the dialog.
            if (isAlarmEvent(strAlarmEvent) && isShowAlarmVideoActivity(maDataBase, strDevId, iDevCh, strIpcId, iIpcCh)) {
                showAlarmVideoActivity(strDevId, strIpcId, strAction, strData, mapLabel);
            } else {
                showAlarmDialog(strAction, strData, mapLabel);
            }
        } else if (SharedPreferencesUtil.getPopupType() == 2) {
            StringBuffer sb = new StringBuffer();
            sb.append(strDevAlias);
            sb.append("\n");
            sb.append(strAlarmCodeName);
            ToastUtil.showTips(sb.toString());
        }
    }

    /**
     * 创建主界面
     */
    public static void goToMain(Context context, String strDevId) {
        // The device id and the notify flag are stored on MaApplication first, in both branches,
        // before the broadcast is sent or the splash screen is launched.
        MaApplication.setAlarmData(strDevId);
        MaApplication.setIsNotifyAlarm(true);
        //如果先从后台启动，首先启动初始Activity
        if (SharedPreferencesUtil.isAutoLogin() && AppUtil.isAppMainThreadAlive()) {
            int iUserType = SharedPreferencesUtil.getUserType();
            if ((iUserType == 5) || (iUserType == 9)) {
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", strDevId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("IT_ALARM_INFO_SEE");
                MaApplication.getContext().sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", strDevId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("IT_ALARM_INFO_SEE");
                MaApplication.getContext().sendBroadcast(intent);
            }
        } else {
            Intent intent = new Intent(context, MaSplashActivity.class);
            // NEW_TASK is required when the given context is not an Activity, for example a
            // broadcast receiver.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 是否需要打开报警视频界面
     */
    public static boolean isShowAlarmVideoActivity(MaDataBase maDataBase, String strDevId, int iDevCh, String strIpcId, int iIpcCh) {
        // Without a related IPC, the alarming device itself must qualify: not GSM6C, panel or NB,
        // with a channel other than -1 and below 33. Example: channel 5 gives true, while channel
        // 33 or -1 gives false.
        long lDevType = maDataBase.getDevType(strDevId);
        if (TextUtils.isEmpty(strIpcId)) {
            if (!DeviceUtil.checkIsGsm6C(lDevType)
                    && !DeviceUtil.checkIsPanel(lDevType)
                    && !DeviceUtil.checkIsNb(lDevType)
                    && (iDevCh != -1)
                    && (iDevCh < 33)) {
                return true;
            }
        } else {
            // With a related IPC, that IPC must be owned or shared and its type must be neither
            // panel nor NB. The alarming device must not be GSM6C, and the IPC channel must be
            // other than -1 and below 33.
            return !TextUtils.isEmpty(strIpcId)
                    && (maDataBase.isExistDevId(strIpcId) || maDataBase.isExistShareDevId(strIpcId))
                    && !DeviceUtil.checkIsPanel(maDataBase.getDevType(strIpcId)) && !DeviceUtil.checkIsGsm6C(lDevType)
                    && !DeviceUtil.checkIsNb(maDataBase.getDevType(strIpcId))
                    && iIpcCh != -1 && iIpcCh < 33;
        }
        // Reached only when there is no related IPC and the device fails one of the checks above.
        return false;
    }

    /**
     * 如果是报警事件返回true
     */
    public static boolean isAlarmEvent(String strAlarmEvent) {
        // Fourteen event codes count as alarms, and only these can open a video screen from
        // processAlarmNotify. Codes are compared as strings, so a null code gives false.
        return "1100".equals(strAlarmEvent)
                || "1101".equals(strAlarmEvent)
                || "1110".equals(strAlarmEvent)
                || "1113".equals(strAlarmEvent)
                || "1120".equals(strAlarmEvent)
                || "1121".equals(strAlarmEvent)
                || "1131".equals(strAlarmEvent)
                || "1132".equals(strAlarmEvent)
                || "1133".equals(strAlarmEvent)
                || "1134".equals(strAlarmEvent)
                || "1137".equals(strAlarmEvent)
                || "1151".equals(strAlarmEvent)
                || "1154".equals(strAlarmEvent)
                || "1901".equals(strAlarmEvent);
    }

    /**
     * 打开视频播放界面
     */
    public static void showAlarmVideoActivity(String strDevId, String strIpcId, String strAction, String strAlarmInfo, HashMap<String, String> mapLabel) {
        // 鱼眼设备
        MaDataBase maDataBase = new MaDataBase();
        // Both types are looked up. The IPC type decides when an IPC id is present, the device
        // type otherwise. Checks run in the order fish-eye, Glnk, EnZhi, and the first match wins.
        long lDevType = maDataBase.getDevType(strDevId);
        long lIpcType = maDataBase.getDevType(strIpcId);
        if ((TextUtils.isEmpty(strIpcId) && DeviceUtil.checkIsFishEye(lDevType)) ||
                (!TextUtils.isEmpty(strIpcId) && DeviceUtil.checkIsFishEye(lIpcType))) {
            showAlarmActivity(MaAlarmFishEyeActivity.class, strAction, strAlarmInfo, mapLabel);
            return;
        }

        // Glnk设备
        if ((TextUtils.isEmpty(strIpcId) && DeviceUtil.checkIsGlnk(lDevType)) ||
                (!TextUtils.isEmpty(strIpcId) && DeviceUtil.checkIsGlnk(lIpcType))) {
            showAlarmActivity(MaAlarmIpcVideoGlnkActivity.class, strAction, strAlarmInfo, mapLabel);
            return;
        }

        // EnZhi设备
        if ((TextUtils.isEmpty(strIpcId) && DeviceUtil.checkIsEnZhi(lDevType))
                || (!TextUtils.isEmpty(strIpcId) && DeviceUtil.checkIsEnZhi(lIpcType))) {
            showAlarmActivity(MaAlarmIpcVideoEnZhiActivity.class, strAction, strAlarmInfo, mapLabel);
            return;
        }

        // Any type not matched above uses the generic MaAlarmVideoActivity.
        showAlarmActivity(MaAlarmVideoActivity.class, strAction, strAlarmInfo, mapLabel);
    }

    /**
     * 报警对话框
     */
    public static void showAlarmDialog(String strAction, String strAlarmInfo, HashMap<String, String> mapLabel) {
        // User type 4 gets MaProcessAlarmDialogActivity with the raw payload and, when given, the
        // label map. Every other user type goes through the list-based dialog below.
        if (SharedPreferencesUtil.getUserType() == 4) {
            Intent intent = new Intent(MaApplication.getContext(), MaProcessAlarmDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IT_ACTION", strAction);
            intent.putExtra("IT_ALARM_INFO", strAlarmInfo);
            if (mapLabel != null) {
                intent.putExtra("IT_HMDATA", mapLabel);
            }
            MaApplication.getContext().startActivity(intent);
            return;
        }

        // The alarm is wrapped in a one-element list. Both MaNewDeviceAlarmDialogActivity and the
        // update broadcast receive it in that form under IT_HMDATA.
        ArrayList<StructAlarmInfo> listAlarmInfo = new ArrayList<>();
        StructAlarmInfo alarmInfo = getAlarmInfo(strAction, strAlarmInfo, mapLabel);
        listAlarmInfo.add(alarmInfo);

        // If AlarmFramangeService is running, the list is broadcast as IT_SERVER_INFO_UPDATE
        // instead of opening another dialog activity. isServiceWork looks only at the first 40
        // running services.
        if (!isServiceWork(MaApplication.getContext(), "com.service.AlarmFramangeService")) {
            Intent intent = new Intent(MaApplication.getContext(), MaNewDeviceAlarmDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("IT_ACTION", strAction);
            intent.putExtra("IT_ALARM_INFO", strAlarmInfo);
            intent.putExtra("IT_HMDATA", listAlarmInfo);
            MaApplication.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("IT_HMDATA", listAlarmInfo);
            intent.setAction("IT_SERVER_INFO_UPDATE");
            MaApplication.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 通知显示
     */
    public static void showPushNotification(String strDevId, String strAlias, String strAlarmCodeName, String strZoneName) {
        // Wakes the screen, then posts a single notification. Its title is the event name and its
        // text is the alias and zone name separated by three spaces, for example "Home   Kitchen".
        lightUpScreen();
        StringBuilder message = new StringBuilder();
        message.append(strAlias).append("   ").append(strZoneName);
        Intent intent = new Intent(MaApplication.getContext(), NotificationBroadcastReceiver.class);
        intent.putExtra("IT_DEV_ID", strDevId);
        // Request code 0 with FLAG_ONE_SHOT; FLAG_UPDATE_CURRENT gives the one notification the
        // latest device id. Tapping sends it to NotificationBroadcastReceiver.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MaApplication.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Before Android 8, DEFAULT_ALL supplies sound, vibration and lights. Ongoing keeps the
        // notification from being swiped away, and auto-cancel clears it on tap.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(MaApplication.getContext())
                    .setContentTitle(strAlarmCodeName)
                    .setContentText(message.toString())
                    .setLargeIcon(BitmapFactory.decodeResource(MaApplication.getContext().getResources(), R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.all_note)
                    .setTicker(strAlarmCodeName)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .build();
            // Both branches post under the same id, so each new alarm replaces the previous
            // notification instead of stacking.
            notificationManager.notify(65296, notification);
        } else {
            // On Android 8 and later, channel FF10 is created on every call with the alarm name as
            // its channel name. Recreating an existing channel id does not reset settings the user
            // has changed. VISIBILITY_SECRET keeps the notification off the lock screen.
            String strChannelId = "FF10";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(strChannelId, strAlarmCodeName, importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setBypassDnd(true);
            notificationChannel.canBypassDnd();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(MaApplication.getContext(), strChannelId)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(strAlarmCodeName)
                    .setContentText(message.toString())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            notificationManager.notify(65296, notification);
        }
    }

    /**
     * 锁屏点亮屏幕
     */
    private static void lightUpScreen() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
        // released straight after, and the 10 * 60 * 1000 ms value is a ten-minute cap. A null
        // PowerManager means nothing happens.
        PowerManager powerManager = (PowerManager) MaApplication.getContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");

            wakeLock.acquire(10 * 60 * 1000L);
            wakeLock.release();
        }
    }

    /**
     * 打开报警通知Activity
     */
    private static void showAlarmActivity(Class<?> cls, String strAction, String strAlarmInfo, HashMap<String, String> mapLabel) {
        // All alarm video screens get the same extras: action, raw payload and, when given, the
        // label map. NEW_TASK is needed because they are started from the application context.
        Intent intent = new Intent(MaApplication.getContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IT_ACTION", strAction);
        intent.putExtra("IT_ALARM_INFO", strAlarmInfo);
        if (mapLabel != null) {
            intent.putExtra("IT_HMDATA", mapLabel);
        }
        MaApplication.getContext().startActivity(intent);
    }

    public static void showRequestOpenDoorActivity(String strDevId, String strDoorId) {
        // Opens the smart-access video screen for the device, with the door id passed under
        // IT_DATA_KEY.
        Intent intent = new Intent(MaApplication.getContext(), MaSmartAccessAlarmVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IT_DEV_ID", strDevId);
        intent.putExtra("IT_DATA_KEY", strDoorId);
        MaApplication.getContext().startActivity(intent);
    }

    /**
     * Parses the same way as getAlarmInfo(String, String, HashMap), but reads action, payload and
     * label map from the IT_ACTION, IT_ALARM_INFO and IT_HMDATA extras. A missing IT_ACTION throws
     * NullPointerException.
     */
    public static StructAlarmInfo getAlarmInfo(Intent intent) {
        String strIpcId = "";
        String strDevId = "";
        String strDevAlias = "";
        String strAlarmEvent = "";
        int iIpcCh = -1;
        int iDevCh = -1;
        StructAlarmInfo alarmInfo = new StructAlarmInfo();
        if (intent.getStringExtra("IT_ACTION").equals("ACTION_ALARM_XML")) {
            HashMap<String, String> mapLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
            strDevId = XmlDevice.getStrValue(mapLabel.get("DevId"));
            alarmInfo.setAlarmDevId(strDevId);
            alarmInfo.setAlarmDevAlias(XmlDevice.getStrValue(mapLabel.get("Alias")));
            alarmInfo.setAlarmId(XmlDevice.getStrValue(mapLabel.get("AlarmId")));

            String strZoneName = XmlDevice.getStrValue(mapLabel.get("ZoneName"));
            if (TextUtils.isEmpty(strZoneName)) {
                strZoneName = XmlDevice.getStrValue(mapLabel.get("SubDevName"));
            }

            alarmInfo.setAlarmSubDevAlias(strZoneName);
            alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(XmlDevice.getStrValue(mapLabel.get("AlarmEvent"))));

            String strAlarmTime = XmlDevice.getStrValue(mapLabel.get("AlarmTime"));
            // For server versions above 1002, AlarmTime is passed through DateUtil.utc2Local;
            // otherwise it is kept as received.
            alarmInfo.setAlarmTime(SharedPreferencesUtil.getServerVersion() > 1002 ? DateUtil.utc2Local(strAlarmTime) : strAlarmTime);

            strIpcId = XmlDevice.getStrValue(mapLabel.get("RelateIpc"));
            iIpcCh = XmlDevice.getS32Value(mapLabel.get("RelateChannel"));
            iDevCh = XmlDevice.getS32Value(mapLabel.get("Channel"));
            alarmInfo.setZoneNum(XmlDevice.getS32Value(mapLabel.get("Zone")));
        } else {
            // The JSON path sets neither alarm id nor alarm time. A missing z key leaves the zone
            // number unset, and a missing s, vid or c throws, which is caught and leaves a partly
            // filled object.
            try {
                JSONObject json = new JSONObject(intent.getStringExtra("IT_ALARM_INFO"));
                if (!json.isNull("id")) {
                    strAlarmEvent = json.getString("s");
                    strDevId = json.getString("id");
                    strIpcId = json.getString("vid");
                    iIpcCh = json.getInt("c");

                    if (!json.isNull("n")) {
                        alarmInfo.setAlarmSubDevAlias(json.getString("n"));
                    }

                    MaDataBase maDataBase = new MaDataBase();
                    strDevAlias = maDataBase.getDevAlias(strDevId);

                    // When the database has no alias, the device id is used as the alias.
                    if (TextUtils.isEmpty(strDevAlias)) {
                        strDevAlias = strDevId;
                    }

                    alarmInfo.setAlarmDevId(strDevId);
                    alarmInfo.setAlarmDevAlias(strDevAlias);
                    alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(strAlarmEvent));
                    if (!json.isNull("z")) {
                        alarmInfo.setZoneNum(json.getInt("z"));
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // The related target is the IPC when one is named, else the device itself with its Channel
        // value. Example: XML with empty RelateIpc, DevId D1 and Channel 3 gives relate id D1 and
        // channel 3. A JSON push with empty vid keeps channel -1, since JSON never sets iDevCh.
        if (TextUtils.isEmpty(strIpcId)) {
            alarmInfo.setRelateIpcId(strDevId);
            alarmInfo.setRelateCh(iDevCh);
        } else {
            alarmInfo.setRelateIpcId(strIpcId);
            alarmInfo.setRelateCh(iIpcCh);
        }

        return alarmInfo;
    }

    /**
     * 处理推送消息
     */
    public static void sendPushData(final String strAlarmId, final String strAction, final String strAlarmInfo, final HashMap<String, String> mapLabel) {
        // The raw payload is logged before the empty-id check, so ignored pushes are logged too.
        LogUtil.d(strAlarmInfo);
        if (TextUtils.isEmpty(strAlarmId)) {
            return;
        }

        // The database check runs off the main thread. onPostExecute runs on the main thread,
        // where the broadcast, sounds and activity starts happen.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // isInsertAlarmId decides whether this alarm id is processed. Only a true result
                // continues in onPostExecute.
                return new MaDataBase().isInsertAlarmId(strAlarmId);
            }

            @Override
            protected void onPostExecute(Boolean bNotExistID) {
                super.onPostExecute(bNotExistID);
                if (!bNotExistID) {
                    return;
                }

                // With a live main thread, the running app handles the alarm through a broadcast
                // that carries the push's own action. Otherwise processAlarmNotify handles it
                // here.
                if (AppUtil.isAppMainThreadAlive()) {
                    int iAlarmType = 0;
                    String strDevId = "";
                    int iAreaId = 0;
                    if (mapLabel != null) {
                        // Event code, device id and area are read only from an XML label map. For
                        // a null map they stay 0, empty and 0, so no device id or status extra is
                        // added.
                        iAlarmType = XmlDevice.getS32Value(mapLabel.get("AlarmEvent"));
                        strDevId = XmlDevice.getStrValue(mapLabel.get("DevId"));
                        if (mapLabel.containsKey("AreaId")) {
                            iAreaId = XmlDevice.getS32Value(mapLabel.get("AreaId"));
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction(strAction);
                    intent.putExtra("IT_ALARM_INFO", strAlarmInfo);
                    // Status codes match processAlarmNotify: 1401 gives 1, 3401 gives 3 and 3441
                    // gives 2. Example: AlarmEvent 3441 with DevId D1 adds IT_DEV_ID D1 and
                    // IT_ALARM_STATUS 2.
                    if ((iAlarmType == 1401) || (iAlarmType == 3401) || (iAlarmType == 3441)) {
                        intent.putExtra("IT_DEV_ID", strDevId);
                    }

                    if (iAlarmType == 1401) {
                        intent.putExtra("IT_ALARM_STATUS", 1);
                    } else if (iAlarmType == 3401) {
                        intent.putExtra("IT_ALARM_STATUS", 3);
                    }
                    if (iAlarmType == 3441) {
                        intent.putExtra("IT_ALARM_STATUS", 2);
                    }

                    if (mapLabel != null) {
                        intent.putExtra("IT_HMDATA", mapLabel);
                    }
                    // In this branch IT_DEV_AREA is sent every time, as 0 when AreaId is absent.
                    intent.putExtra("IT_DEV_AREA", iAreaId);
                    MaApplication.getContext().sendBroadcast(intent);
                } else {
                    processAlarmNotify(strAction, strAlarmInfo, mapLabel);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void sendPushData(String strAlarmId, String strAction, String strAlarmInfo) {
        // Passes a null label map, so the broadcast carries no IT_HMDATA, no device id or status,
        // and area 0.
        sendPushData(strAlarmId, strAction, strAlarmInfo, null);
    }

    /**
     * Returns true when notifications are blocked. Below API 24 it reads the
     * OP_POST_NOTIFICATION app-op by reflection. Below API 19, or if reflection fails, it returns
     * false.
     */
    public static boolean isNotificationDisabled() {
        Context context = MaApplication.getContext();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return !NotificationManagerCompat.from(context).areNotificationsEnabled();
            }

            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();

            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // Field.get ignores its argument for a static field, so Integer.class here only
                // fills the slot.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Any mode other than MODE_ALLOWED, such as ignored or errored, counts as
                // disabled.
                return ((int) checkOpNoThrowMethod.invoke(appOps, value, appInfo.uid, MaApplication.getAppPackageName()) != AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private static void goToSetNotification(Context context) {
        Intent intent;
        // Picks the screen by platform level: the per-app notification page from Android 8, the
        // app details page before that. The two older branches differ only in how the package uri
        // is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        try {
            // An exception from startActivity, such as when no settings screen handles the intent,
            // is printed and ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotificationDialog(final Context context) {
        // Asks the user to enable notifications. Confirming opens settings through
        // goToSetNotification; cancel only dismisses. The context must be able to host a dialog,
        // for example an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.setting_push);
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToSetNotification(context);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public static void reqPushEnable(boolean enable) {
        // The token is recorded as refreshed only when enabling; disabling stores an empty string.
        String token = AppUtil.getPushToken();
        MaApplication.setTokenRefresh(enable ? token : "");

        // Each value is wrapped with an XmlDevice setter. RegType is fixed to android, and the
        // push token goes in Uuid alongside the device uuid and account.
        HashMap<String, String> mapLabels = new HashMap<String, String>();
        mapLabels.put("PushEn", XmlDevice.setBolValue(enable));
        mapLabels.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        mapLabels.put("Uuid", XmlDevice.setStrValue(token));
        mapLabels.put("RegType", XmlDevice.setStrValue("android"));
        mapLabels.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));

        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("PushEnable");
        task.setMapLabel(mapLabels);
        task.setResId(R.array.PushEnable);
        task.setTapDef(4097);
        // The request is queued, not sent synchronously, so this method returns before the server
        // answers.
        TaskDispatcher.getInstance().addTask(task);
    }

    public static void setNotifyOnPush() {
        // The token is fetched asynchronously, so it is not yet saved when this method returns.
        // The listener stores the result, or an empty string if getResult throws.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                String result = "";

                try {
                    result = task.getResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                SharedPreferencesUtil.savePushTokenFcm(result);
            }
        });
    }

    public static void setNotifyOffPush() {
        // Stores an empty FCM token; setNotifyOnPush fills it again.
        SharedPreferencesUtil.savePushTokenFcm("");
    }

    public static boolean isServiceWork(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 40 running services and compares class names only, without the
        // package. An empty list gives false.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(40);
        if (runningServices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Builds a StructAlarmInfo from an XML label map when the action is ACTION_ALARM_XML, where
     * the map must be non-null, or from a JSON payload otherwise. Parse errors are printed, and a
     * partly filled object is returned rather than null.
     */
    public static StructAlarmInfo getAlarmInfo(String strAction, String strAlarmInfo, HashMap<String, String> mapLabel) {
        String strIpcId = "";
        String strDevId = "";
        String strDevAlias = "";
        String strAlarmEvent = "";
        int iIpcCh = -1;
        int iDevCh = -1;
        StructAlarmInfo alarmInfo = new StructAlarmInfo();
        if (strAction.equals("ACTION_ALARM_XML")) {
            // XML pushes carry the alias and alarm id directly. The JSON path below looks the
            // alias up in the database instead.
            strDevId = XmlDevice.getStrValue(mapLabel.get("DevId"));
            alarmInfo.setAlarmDevId(strDevId);
            alarmInfo.setAlarmDevAlias(XmlDevice.getStrValue(mapLabel.get("Alias")));
            alarmInfo.setAlarmId(XmlDevice.getStrValue(mapLabel.get("AlarmId")));

            String strZoneName = XmlDevice.getStrValue(mapLabel.get("ZoneName"));
            if (TextUtils.isEmpty(strZoneName)) {
                strZoneName = XmlDevice.getStrValue(mapLabel.get("SubDevName"));
            }

            alarmInfo.setAlarmSubDevAlias(strZoneName);
            alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(XmlDevice.getStrValue(mapLabel.get("AlarmEvent"))));

            String strAlarmTime = XmlDevice.getStrValue(mapLabel.get("AlarmTime"));
            // The time conversion and zone fallback follow the same rules as the intent-based
            // overload.
            alarmInfo.setAlarmTime(SharedPreferencesUtil.getServerVersion() > 1002 ? DateUtil.utc2Local(strAlarmTime) : strAlarmTime);

            strIpcId = XmlDevice.getStrValue(mapLabel.get("RelateIpc"));
            iIpcCh = XmlDevice.getS32Value(mapLabel.get("RelateChannel"));
            iDevCh = XmlDevice.getS32Value(mapLabel.get("Channel"));
            alarmInfo.setZoneNum(XmlDevice.getS32Value(mapLabel.get("Zone")));
        } else {
            try {
                JSONObject json = new JSONObject(strAlarmInfo);
                if (!json.isNull("id")) {
                    strAlarmEvent = json.getString("s");
                    strDevId = json.getString("id");
                    strIpcId = json.getString("vid");
                    iIpcCh = json.getInt("c");

                    if (!json.isNull("n")) {
                        alarmInfo.setAlarmSubDevAlias(json.getString("n"));
                    }

                    MaDataBase maDataBase = new MaDataBase();
                    strDevAlias = maDataBase.getDevAlias(strDevId);

                    if (TextUtils.isEmpty(strDevAlias)) {
                        strDevAlias = strDevId;
                    }

                    alarmInfo.setAlarmDevId(strDevId);
                    alarmInfo.setAlarmDevAlias(strDevAlias);
                    alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(strAlarmEvent));
                    if (!json.isNull("z")) {
                        alarmInfo.setZoneNum(json.getInt("z"));
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // An empty IPC id makes the device its own video source on its Channel value; otherwise
        // the IPC and RelateChannel, or c for JSON, are used.
        if (TextUtils.isEmpty(strIpcId)) {
            alarmInfo.setRelateIpcId(strDevId);
            alarmInfo.setRelateCh(iDevCh);
        } else {
            alarmInfo.setRelateIpcId(strIpcId);
            alarmInfo.setRelateCh(iIpcCh);
        }

        return alarmInfo;
    }
}
