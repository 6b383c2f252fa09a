package com.sdviguardhome;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tech.util.LogUtil;
import com.util.PushUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.json.JSONObject;

/**
 * 推送服务: the own push client. It connects to IT_PUSH_ADDRESS:IT_PUSH_PORT, logs in with the account,
 * password and identity (and the outside push token, IT_PUSH_PEM / IT_PUSH_TOKEN), and hands each alarm
 * it gets to PushUtil.sendPushData. A lost connection is made again after RETRY_MS; a refused login ends it.
 * Frames both ways as NetManage's: kind (int), para (int), device id (UTF), length (int), bytes (JSON).
 */
public class PushService extends Service {
	public static final int		KIND_LOGIN	= 5;	// app -> server: the login; server -> app: {"Ack":0} or refused
	public static final int		KIND_ALARM	= 6;	// server -> app: one alarm
	private static final int	RETRY_MS	= 5000;

	private Thread				m_thread;
	private volatile boolean	m_bIsRun;
	private volatile Socket		m_socket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while it runs (the polling one) leaves the connection as it is.
		if (intent != null && m_thread == null) {
			final String strAddress = intent.getStringExtra("IT_PUSH_ADDRESS");
			final int s32Port = intent.getIntExtra("IT_PUSH_PORT", 0);
			final JSONObject login = new JSONObject();
			try {
				login.put("Account", intent.getStringExtra("IT_PUSH_ACCOUNT"));
				login.put("Password", intent.getStringExtra("IT_PUSH_PSW"));
				login.put("IdentityId", intent.getStringExtra("IT_PUSH_IDENTITY_ID"));
				login.put("Pem", intent.getIntExtra("IT_PUSH_PEM", 0));
				login.put("Token", intent.getStringExtra("IT_PUSH_TOKEN"));
			} catch (Exception e) {
				LogUtil.e("PushService " + e);
			}
			m_bIsRun = true;
			m_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					serve(strAddress, s32Port, login.toString());
				}
			}, "PushService");
			m_thread.start();
		}
		// If the process is killed, the last intent comes back with its login extras and the
		// service connects again.
		return START_REDELIVER_INTENT;
	}

	private void serve(String strAddress, int s32Port, String strLogin) {
		while (m_bIsRun) {
			// A new socket for each attempt, closed however the attempt ends.
			try (Socket socket = new Socket()) {
				// Kept so that onDestroy can close it and end a blocked read.
				m_socket = socket;
				// RETRY_MS is also the connect timeout.
				socket.connect(new InetSocketAddress(strAddress, s32Port), RETRY_MS);
				DataOutputStream output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				byte[] data = strLogin.getBytes("UTF-8");
				output.writeInt(KIND_LOGIN);
				output.writeInt(0);
				// The login frame has para 0 and an empty device id.
				output.writeUTF("");
				output.writeInt(data.length);
				output.write(data);
				output.flush();
				DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (m_bIsRun) {
					int s32Kind = input.readInt();
					input.readInt();
					input.readUTF();
					data = new byte[input.readInt()];
					input.readFully(data);
					String strJson = new String(data, "UTF-8");
					// A login reply without Ack counts as refused; only Ack 0 goes on. A refusal
					// ends both loops with no retry.
					if (s32Kind == KIND_LOGIN && new JSONObject(strJson).optInt("Ack", 1) != 0) {
						LogUtil.e("PushService login refused");
						m_bIsRun = false;
					} else if (s32Kind == KIND_ALARM) {
						onAlarm(strJson);
					}
				}
			} catch (Exception e) {
				LogUtil.d("PushService " + e);
			}
			try {
				// There is no wait after a refused login or after onDestroy.
				if (m_bIsRun) {
					Thread.sleep(RETRY_MS);
				}
			} catch (InterruptedException e) {
				// An interrupt from onDestroy ends the thread.
				return;
			}
		}
	}

	/**
	 * An alarm without "aid" goes on with an empty one (sendPushData drops it); bad JSON is dropped here.
	 */
	private void onAlarm(final String strJson) {
		final String strAid;
		try {
			JSONObject json = new JSONObject(strJson);
			strAid = json.isNull("aid") ? "" : json.getString("aid");
		} catch (Exception e) {
			LogUtil.e("PushService " + e);
			return;
		}
		// sendPushData runs on the main thread, not on the socket thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PushUtil.sendPushData(strAid, "ACTION_ALARM_JSON", strJson);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cleared first, so serve() does not reconnect once the socket is closed.
		m_bIsRun = false;
		if (m_thread != null) {
			m_thread.interrupt();
		}
		try {
			if (m_socket != null) {
				m_socket.close();
			}
		} catch (IOException e) {
			LogUtil.d("PushService " + e);
		}
		super.onDestroy();
	}
}
