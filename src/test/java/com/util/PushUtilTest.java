package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaAlarmFishEyeActivity;
import com.activity.defense.MaAlarmVideoActivity;
import com.activity.defense.MaProcessAlarmDialogActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.newapp.MaNewDeviceAlarmDialogActivity;
import com.database.MaDataBase;
import com.enzhi.MaAlarmIpcVideoEnZhiActivity;
import com.glnk.MaAlarmIpcVideoGlnkActivity;
import com.google.FcmMessagingService;
import com.google.FcmPush;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.hms.support.api.push.PushReceiver;
import com.sdviguardhome.PushService;
import com.sdviguardhome.R;
import com.service.HuaweiPushRevicer;
import com.service.JiGuangPushReceiver;
import com.service.NotificationBroadcastReceiver;
import com.service.XinGePushReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInPush;
import standin.StandInTest;

/** Push: the receivers, sendPushData, PushService, the tapped notification, PushEnable. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilTest extends StandInTest {
	private final Application				m_app		= RuntimeEnvironment.getApplication();
	private final NotificationManager		m_manager	= (NotificationManager) m_app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Sound resource ids accumulate across played() calls within a test, so each check lists every
	 * sound played so far.
	 */
	private final List<Integer>				m_listSound	= new ArrayList<>();
	private final List<ShadowMediaPlayer>	m_listPlayer	= new ArrayList<>();

	@Before
	public void setUp() {
		// AsyncTasks run on the calling thread, so their work is done when the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every data source gets media info (100 ms long, no preparation delay), which
		// ShadowMediaPlayer needs before a source can be set.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> m_listPlayer.add(shadow));
		// Rows of id, alias and type. IPC0 has no alias, so its notification falls back to the id.
		Object[][] arrayDev = {{"HOST0001", "Home", 364}, {"NVR0001", "Front NVR", 1208}, {"IPC0", null, 0x0305},
				{"IPCF", "Fish", 0x0301}, {"IPCG", "Glnk", 0x0302}, {"IPCE", "EnZhi", 0x0303}};
		for (Object[] dev : arrayDev) {
			// The values are bound as parameters, so the null alias is stored as NULL.
			new MaDataBase().getWritableDatabase().execSQL("INSERT INTO dev_info (DevId, DevAlias, DevType) VALUES (?, ?, ?)", dev);
		}
		FcmPush.init(m_app);
	}

	private SharedPreferences.Editor prefs() {
		return m_app.getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	/**
	 * Alarm JSON with the fixed name "Hall". Notifications show the name after the alias and three
	 * spaces, for example "Home   Hall".
	 */
	private static String alarm(String strAid, String strDevId, String strCode, String strIpcId) {
		return "{\"aid\":\"" + strAid + "\",\"id\":\"" + strDevId + "\",\"s\":\"" + strCode + "\",\"vid\":\"" + strIpcId
				+ "\",\"c\":1,\"sound\":\"\",\"n\":\"Hall\"}";
	}

	private void push(String strAid, String strDevId, String strCode, String strIpcId) {
		// The aid is passed both as the first argument and as the JSON's aid field.
		PushUtil.sendPushData(strAid, "ACTION_ALARM_JSON", alarm(strAid, strDevId, strCode, strIpcId));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Title/text of PushUtil's notification. */
	private String notified() {
		shadowOf(Looper.getMainLooper()).idle();
		// Only the notification under PushUtil's id is read; FCM's own notifications are ignored
		// here.
		Notification notification = shadowOf(m_manager).getNotification(65296);
		// Returns null when nothing is posted, which the tests use to show an alarm was dropped.
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "/"
				+ notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	private Intent started(Class<?> cls) {
		// Takes the next started activity off the queue; each call consumes one.
		Intent intent = shadowOf(m_app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private List<Integer> played() {
		for (ShadowMediaPlayer player : m_listPlayer) {
			m_listSound.add(player.getSourceResId());
		}
		// Players already counted are cleared so they are not added twice.
		m_listPlayer.clear();
		return m_listSound;
	}

	@Test
	public void eachReceiverHandsItsAlarmOn() throws Exception {
		new JiGuangPushReceiver().onReceive(m_app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
				.putExtra("cn.jpush.android.MESSAGE", alarm("J1", "HOST0001", "1120", "")));
		// Code 1120 reads as Panic alarm, with the device's alias taken from dev_info.
		assertEquals("Panic alarm/Home   Hall", notified());
		// The HMS payload carries the alarm JSON as a string under Info.
		String strInfo = new JSONObject().put("Info", alarm("H1", "NVR0001", "1120", "")).toString();
		new HuaweiPushRevicer().onPushMsg(m_app, strInfo.getBytes(StandardCharsets.UTF_8), new Bundle());
		assertEquals("Panic alarm/Front NVR   Hall", notified());
		new XinGePushReceiver().onTextMessage(m_app, new XGPushTextMessage(alarm("X1", "IPCF", "1120", "")));
		assertEquals("Panic alarm/Fish   Hall", notified());
		// FCM data values are strings; it posts its own notification too, titled with the alarm's name
		Bundle data = new Bundle();
		JSONObject json = new JSONObject(alarm("F1", "IPCG", "1110", ""));
		for (String strKey : new String[] {"aid", "id", "s", "vid", "c", "sound", "n"}) {
			data.putString(strKey, json.getString(strKey));
		}
		Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		// Code 1110 gives Fire alarm; the latest alarm replaces the text under the same id.
		assertEquals("Fire alarm/Glnk   Hall", notified());
		// Two notifications in all: the earlier receivers' alarms all went to the one PushUtil id.
		assertEquals(2, shadowOf(m_manager).size());
	}

	@Test
	public void aTappedNotificationOpensItsOwnAlarmsDevice() throws Exception {
		for (String strDevId : new String[] {"HOST0001", "NVR0001"}) {
			Bundle data = new Bundle();
			JSONObject json = new JSONObject(alarm("T" + strDevId, strDevId, "1401", ""));
			for (String strKey : new String[] {"aid", "id", "s", "vid", "c", "sound", "n"}) {
				data.putString(strKey, json.getString(strKey));
			}
			Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
			// Lets one second of scheduled main-looper work run after each alarm.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		prefs().putBoolean("AutoLogin", true).commit();
		// With AutoLogin on, the splash screen is running when the notification is tapped.
		Robolectric.buildActivity(MaSplashActivity.class).setup();
		// PushUtil's one notification and FCM's own for the second alarm
		for (Notification notification : shadowOf(m_manager).getAllNotifications()) {
			// Every notification whose text begins with the NVR's alias must broadcast the NVR's
			// id when tapped, not the host's.
			if (notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Front NVR")) {
				notification.contentIntent.send();
				shadowOf(Looper.getMainLooper()).idle();
				List<Intent> listBroadcast = shadowOf(m_app).getBroadcastIntents();
				assertEquals("NVR0001", listBroadcast.get(listBroadcast.size() - 1).getStringExtra("IT_DEV_ID"));
			}
		}
		// Three notifications remain after the taps.
		assertEquals(3, shadowOf(m_manager).size());
	}

	@Test
	public void messagesWithoutAidOrWithBadJsonAreDroppedAndTokensAreKept() throws Exception {
		String strNoAid = "{\"id\":\"HOST0001\",\"s\":\"1120\",\"vid\":\"\",\"c\":1,\"sound\":\"\"}";
		// One message lacks an aid and one is cut short; neither yields a notification.
		for (String strJson : new String[] {strNoAid, "{\"aid\":\"J2\","}) {
			new JiGuangPushReceiver().onReceive(m_app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", strJson));
		}
		new HuaweiPushRevicer().onPushMsg(m_app, "{\"Info\":\"{bad\"}".getBytes(StandardCharsets.UTF_8), new Bundle());
		new XinGePushReceiver().onTextMessage(m_app, new XGPushTextMessage("[1"));
		assertNull(notified());

		// The manufacturer is set to HUAWEI before the HMS token arrives.
		ShadowBuild.setManufacturer("HUAWEI");
		new HuaweiPushRevicer().onToken(m_app, "hms-token", new Bundle());
		Robolectric.buildService(FcmMessagingService.class).create().get().onNewToken("fcm-token");
		// Each token is stored under its own preference.
		assertEquals("hms-token fcm-token", SharedPreferencesUtil.getHuaweiPushToken() + " " + SharedPreferencesUtil.getPushTokenFcm());
		int s32Refresh = 0;
		for (Intent intent : shadowOf(m_app).getBroadcastIntents()) {
			s32Refresh += "ACTION_TOKEN_REFRESH".equals(intent.getAction()) ? 1 : 0;
		}
		// Broadcasts are counted over the whole test: one refresh per token.
		assertEquals(2, s32Refresh);
		// an opened HMS notification is cancelled
		m_manager.notify(7, new Notification());
		Bundle extras = new Bundle();
		extras.putInt("pushNotifyId", 7);
		new HuaweiPushRevicer().onEvent(m_app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
		// Cancelling notification 7 leaves none, which also shows that the dropped messages posted
		// nothing.
		assertEquals(0, shadowOf(m_manager).size());
	}

	@Test
	public void anAlarmIsHandledOnceAndShownByAliasNameAndVideoScreen() {
		push("A1", "NVR0001", "1120", "IPC0");
		assertEquals("Panic alarm/Front NVR   Hall", notified());
		// One alarm sound for the first alarm.
		assertEquals(List.of(R.raw.alarm), played());
		// The intent the alarm started is used to build the video screen, which shows the name for
		// code 1120.
		TextView tvName = Robolectric.buildActivity(MaAlarmVideoActivity.class, started(MaAlarmVideoActivity.class)).setup().get()
				.findViewById(R.id.tv_alarm_name);
		assertEquals("Panic alarm", tvName.getText().toString());

		push("A1", "NVR0001", "1120", "IPC0");
		// The same aid again starts no new screen.
		assertNull(shadowOf(m_app).getNextStartedActivity());
		// no alias: the id; unknown code: alarm_wrong; a device not stored: ignored
		push("A2", "IPC0", "9999", "");
		assertEquals("Unknown alarm/IPC0   Hall", notified());
		push("A3", "NONE", "1120", "");
		// The unknown device changes nothing, so the notification still shows the previous alarm.
		assertEquals("Unknown alarm/IPC0   Hall", notified());
		// a test report plays sound 11 only
		push("A4", "HOST0001", "1601", "");
		// The list is cumulative: A1 and A2 played the alarm sound, the duplicate and the unknown
		// device played none, and A4 played the test sound.
		assertEquals(List.of(R.raw.alarm, R.raw.alarm, R.raw.alarm_test), played());
		started(MaNewDeviceAlarmDialogActivity.class);
		// One alarm dialog was started after the video screen, and nothing more.
		assertNull(shadowOf(m_app).getNextStartedActivity());
	}

	@Test
	public void stateEventsSetTheStateEvenWithTheSwitchOff() {
		List<String> listState = new ArrayList<>();
		// Records every alarm-status broadcast as id:status.
		m_app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listState.add(intent.getStringExtra("IT_DEV_ID") + ":" + intent.getIntExtra("AlarmStatus", -1));
			}
		}, new IntentFilter("ACTION_UPDATE_ALARM_STATUS"), Context.RECEIVER_NOT_EXPORTED);
		push("S1", "HOST0001", "3441", "");
		assertEquals("Stay armed/Home   Hall", notified());
		// Cleared so the next notified() sees only what the second push posts.
		m_manager.cancelAll();
		prefs().putBoolean("PushSwitch", false).commit();
		push("S2", "HOST0001", "1401", "");
		// Code 3441 sets status 2 and code 1401 sets status 1; the second broadcast is sent even
		// with PushSwitch off.
		assertEquals(List.of("HOST0001:2", "HOST0001:1"), listState);
		assertNull(notified());
		assertNull(shadowOf(m_app).getNextStartedActivity());
		// played() is cumulative, so an empty list means neither state event played a sound.
		assertEquals(List.of(), played());
	}

	@Test
	public void thePopupIsTheBrandScreenTheDialogOrATip() {
		Class<?>[] arrayScreen = {MaAlarmFishEyeActivity.class, MaAlarmIpcVideoGlnkActivity.class, MaAlarmIpcVideoEnZhiActivity.class};
		String[] arrayIpc = {"IPCF", "IPCG", "IPCE"};
		for (int i = 0; i < 3; i++) {
			// Code 1137 with each camera in vid opens the screen chosen by that camera's stored
			// type, in the order IPCF, IPCG, IPCE.
			push("P" + i, "NVR0001", "1137", arrayIpc[i]);
			started(arrayScreen[i]);
		}
		// not a video event: the alarm list, which takes later alarms by broadcast
		push("P4", "NVR0001", "1301", "IPC0");
		ListView listView = Robolectric.buildActivity(MaNewDeviceAlarmDialogActivity.class, started(MaNewDeviceAlarmDialogActivity.class))
				.setup().get().findViewById(R.id.lv_alarm_list);
		// List rows read the alias, two spaces, then the zone name.
		assertEquals("Front NVR  Hall", listView.getAdapter().getItem(0));
		// getAlarmInfo builds an entry from alarm JSON; sent as IT_HMDATA, the entry is added to
		// the open list.
		m_app.sendBroadcast(new Intent("IT_SERVER_INFO_UPDATE").putExtra("IT_HMDATA",
				new ArrayList<>(List.of(PushUtil.getAlarmInfo("ACTION_ALARM_JSON", alarm("", "HOST0001", "1120", ""), null)))));
		shadowOf(Looper.getMainLooper()).idle();
		// Entries from the broadcast also carry the alarm name.
		assertEquals("Home  Hall  Panic alarm", listView.getAdapter().getItem(1));
		// UserType 4 switches the popup for the same kind of alarm to the process dialog.
		prefs().putInt("UserType", 4).commit();
		push("P5", "NVR0001", "1301", "");
		started(MaProcessAlarmDialogActivity.class);

		// PopupType 2 gives a toast of the alias and the alarm name instead of any screen.
		prefs().putInt("PopupType", 2).commit();
		push("P6", "HOST0001", "1120", "");
		assertEquals("Home\nPanic alarm", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m_app).getNextStartedActivity());
	}

	@Test
	public void theOwnPushServiceBringsTheServersAlarmsUntilDestroyed() throws Exception {
		StandInPush push = new StandInPush(m_server);
		push.start(0);
		prefs().putString("PushIp", "127.0.0.1").putInt("PushPort", push.getPort()).putString("Password", "demo").commit();
		PushUtil.setupPushService();
		Intent intent = shadowOf(m_app).getNextStartedService();
		// The service is built from the intent setupPushService started, then started once.
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
		// pushed once, as soon as the service has logged in
		waitFor(() -> push.pushAlarm("demo", alarm("P1", "HOST0001", "1120", "")) == 1);
		waitFor(() -> "Panic alarm/Home   Hall".equals(notified()));

		PushUtil.destroyPushService();
		// destroyPushService stops the service and leaves no alarm scheduled in AlarmManager.
		assertEquals(PushService.class.getName(), shadowOf(m_app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf((AlarmManager) m_app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		controller.destroy();
		// Once the service is destroyed, a new alarm reaches nothing and pushAlarm reports 0.
		waitFor(() -> push.pushAlarm("demo", alarm("P2", "HOST0001", "1120", "")) == 0);
		push.stop();
	}

	@Test
	public void aTappedNotificationOpensTheSplashOrTellsTheRunningApp() throws Exception {
		push("N1", "HOST0001", "1401", "");
		// Without AutoLogin, tapping the notification opens the splash screen.
		shadowOf(m_manager).getNotification(65296).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		started(MaSplashActivity.class);

		prefs().putBoolean("AutoLogin", true).commit();
		MaSplashActivity activity = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
		// With the splash screen running, a tap only broadcasts IT_ALARM_INFO_SEE with the device
		// id and starts nothing.
		new NotificationBroadcastReceiver().onReceive(m_app, new Intent().putExtra("IT_DEV_ID", "HOST0001"));
		List<Intent> listBroadcast = shadowOf(m_app).getBroadcastIntents();
		assertEquals("IT_ALARM_INFO_SEE HOST0001", listBroadcast.get(listBroadcast.size() - 1).getAction() + " "
				+ listBroadcast.get(listBroadcast.size() - 1).getStringExtra("IT_DEV_ID"));
		assertNull(shadowOf(m_app).getNextStartedActivity());

		// PushEnable reaches the server; the notification dialog opens the app's settings
		PushUtil.reqPushEnable(false);
		// Polls the server state until the demo account has a push entry, keyed by AppUtil's
		// device UUID.
		waitFor(() -> m_server.getState().getJSONObject("accounts").getJSONObject("demo").containsKey("push"));
		assertTrue(m_server.getState().getJSONObject("accounts").getJSONObject("demo").getJSONObject("push")
				.getJSONObject(AppUtil.getDeviceUuid()).containsKey("PushEn"));
		PushUtil.showNotificationDialog(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted click handling before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}
}
