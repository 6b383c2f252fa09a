package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.database.MaDataBase;
import com.google.FcmMessagingService;
import com.google.FcmPush;
import com.google.firebase.messaging.RemoteMessage;
import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.android.tpush.XGPushTextMessage;
import com.util.SharedPreferencesUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
	private final Context				m_context	= RuntimeEnvironment.getApplication();
	private final NotificationManager	m_manager	= (NotificationManager) m_context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new MaDataBase().getWritableDatabase().execSQL("INSERT INTO dev_info (DevId, DevAlias, DevType) VALUES (?, ?, ?)",
				new Object[] {"HOST0001", "Home", 364});
		FcmPush.init(m_context);
	}

	private static String alarm(String strAid, String strZone) {
		return "{\"aid\":\"" + strAid + "\",\"id\":\"HOST0001\",\"s\":\"1120\",\"vid\":\"\",\"c\":-1,\"sound\":\"\",\"n\":\"" + strZone + "\"}";
	}

	private static Intent jpush(String strJson) {
		return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", strJson);
	}

	/** The text of the alarm notification PushUtil posts. */
	private String alarmText() {
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(m_manager).getNotification(65296);
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void eachReceiverHandsItsAlarmToPushUtil() throws Exception {
		new JiGuangPushReceiver().onReceive(m_context, jpush(alarm("J1", "JPush")));
		assertEquals("Home   JPush", alarmText());
		String strInfo = new JSONObject().put("Info", alarm("H1", "HMS")).toString();
		new HuaweiPushRevicer().onPushMsg(m_context, strInfo.getBytes(StandardCharsets.UTF_8), new Bundle());
		assertEquals("Home   HMS", alarmText());
		new XinGePushReceiver().onTextMessage(m_context, new XGPushTextMessage(alarm("X1", "XG")));
		assertEquals("Home   XG", alarmText());

		// FCM data values are strings; it also posts its own notification titled with the alarm's name
		Bundle data = new Bundle();
		JSONObject json = new JSONObject(alarm("F1", "FCM"));
		for (String strKey : new String[] {"aid", "id", "s", "vid", "c", "sound", "n"}) {
			data.putString(strKey, json.getString(strKey));
		}
		Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		assertEquals("Home   FCM", alarmText());
		boolean bTitled = false;
		for (Notification notification : shadowOf(m_manager).getAllNotifications()) {
			bTitled |= "Panic alarm".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
					&& "Home".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		assertTrue(bTitled);
	}

	@Test
	public void messagesWithoutAidOrWithBadJsonAreDropped() throws Exception {
		new JiGuangPushReceiver().onReceive(m_context, jpush("{\"id\":\"HOST0001\",\"s\":\"1120\",\"vid\":\"\",\"c\":-1}"));
		new JiGuangPushReceiver().onReceive(m_context, jpush("{\"aid\":\"J2\","));
		String strInfo = new JSONObject().put("Info", "{bad").toString();
		new HuaweiPushRevicer().onPushMsg(m_context, strInfo.getBytes(StandardCharsets.UTF_8), new Bundle());
		new XinGePushReceiver().onTextMessage(m_context, new XGPushTextMessage("[1"));
		assertEquals(null, alarmText());
		assertEquals(0, shadowOf(m_manager).size());
	}

	@Test
	public void tokensAreStoredAndAnnouncedAndHmsEventsCancelTheirNotification() {
		ShadowBuild.setManufacturer("HUAWEI");
		new HuaweiPushRevicer().onToken(m_context, "hms-token", new Bundle());
		assertEquals("hms-token", SharedPreferencesUtil.getHuaweiPushToken());
		Robolectric.buildService(FcmMessagingService.class).create().get().onNewToken("fcm-token");
		assertEquals("fcm-token", SharedPreferencesUtil.getPushTokenFcm());
		int s32Refresh = 0;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			s32Refresh += "ACTION_TOKEN_REFRESH".equals(intent.getAction()) ? 1 : 0;
		}
		assertEquals(2, s32Refresh);

		m_manager.notify(7, new Notification());
		Bundle extras = new Bundle();
		extras.putInt("pushNotifyId", 7);
		new HuaweiPushRevicer().onEvent(m_context, PushReceiver.Event.NOTIFICATION_OPENED, extras);
		assertEquals(0, shadowOf(m_manager).size());
	}
}
