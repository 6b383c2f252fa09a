package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in BLE Wi-Fi module on Robolectric's Bluetooth shadows: advertises its name, offers the services
 * 1800/1801/180b (180b with characteristic 2a2c) and answers each framed JSON request written to 2a2c
 * (8-byte header: magic "BLEJ", payload size little-endian, 2 reserved) with a notification on 2a2c.
 * It notifies once the app wrote ENABLE_NOTIFICATION_VALUE to the characteristic's descriptor 2902. Its GATT
 * callbacks run on its own thread without a Looper, as a real stack's binder thread does.
 */
public class BleWifiDevice {
	public final BluetoothDevice		m_device;
	/** Sizes of the writes it got and the requests it answered, in order. */
	public final List<Integer>			m_listWrite		= Collections.synchronizedList(new ArrayList<>());
	/**
	 * The lists are synchronized because the device's threads fill them while the test reads them.
	 */
	public final List<String>			m_listAnswered	= Collections.synchronizedList(new ArrayList<>());
	private final List<String>			m_listSsid;
	private final String				m_strPassword;
	private final ExecutorService		m_executor;
	/**
	 * Holds partial writes until a whole frame is there; guarded by receive's lock.
	 */
	private final ByteArrayOutputStream	m_frame			= new ByteArrayOutputStream();
	private BluetoothGattCallback		m_appCallback;
	private BluetoothGatt				m_gatt;
	private BluetoothGattCharacteristic	m_chara;
	/**
	 * Index of the next SSID to report; startWifiScanReq resets it to 0.
	 */
	private int							m_s32Ap;
	private int							m_s32Status;
	/**
	 * Volatile because the flags are set on one thread and read on another.
	 */
	public volatile boolean				m_bDiscovered, m_bNotify;

	public BleWifiDevice(String strAddress, String strName, int s32Rssi, String strPassword, String... ssids) {
		m_device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(strAddress);
		shadowOf(m_device).setName(strName);
		// onConnect runs when the app connects to this device.
		shadowOf(m_device).setGattConnectionInterceptor(this::onConnect);
		m_strPassword = strPassword;
		m_listSsid = Arrays.asList(ssids);
		// A single thread answers requests in the order they arrived; as a daemon it does not keep
		// the JVM alive.
		m_executor = Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, strName);
			thread.setDaemon(true);
			return thread;
		});
		advertise(s32Rssi);
	}

	/** Advertises every 50 ms to each LE scan running; scan results come on the main thread. */
	private void advertise(int s32Rssi) {
		Handler main = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(() -> {
			// Runs until close(); shutdownNow() makes isShutdown() true.
			while (!m_executor.isShutdown()) {
				try {
					// The copy avoids reading the live set while scans start and stop.
					for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
						// The advertisement carries no scan record bytes.
						main.post(() -> callback.onLeScan(m_device, s32Rssi, new byte[0]));
					}
				} catch (RuntimeException e) {
					// the scan set changed while read: the next round sees it
				}
				sleep(50);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public void close() {
		m_executor.shutdownNow();
	}

	private static UUID uuid(String str16) {
		// Expands a 16-bit id onto the Bluetooth base UUID, e.g. "2a2c" gives
		// 00002a2c-0000-1000-8000-00805f9b34fb.
		return UUID.fromString("0000" + str16 + "-0000-1000-8000-00805f9b34fb");
	}

	private void onConnect(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
		m_gatt = gatt;
		m_appCallback = shadowGatt.getGattCallback();
		// The app's callback is kept and wrapped by Relay, so the device sees each write before
		// the app does.
		shadowGatt.setGattCallback(new Relay());
		for (String str : new String[] { "1800", "1801", "180b" }) {
			BluetoothGattService service = new BluetoothGattService(uuid(str), BluetoothGattService.SERVICE_TYPE_PRIMARY);
			if ("180b".equals(str)) {
				m_chara = new BluetoothGattCharacteristic(uuid("2a2c"), BluetoothGattCharacteristic.PROPERTY_READ
						| BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
				m_chara.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
				service.addCharacteristic(m_chara);
			}
			shadowGatt.addDiscoverableService(service);
		}
		shadowGatt.allowCharacteristicNotification(m_chara);
		// the link comes up a moment after the app asked for it
		m_executor.execute(() -> {
			sleep(200);
			gatt.connect();
			// m_bDiscovered becomes true only after the connect call returns.
			m_bDiscovered = true;
		});
	}

	private static void sleep(long s64Ms) {
		try {
			Thread.sleep(s64Ms);
		} catch (InterruptedException e) {
			// The interrupt flag is restored, so a thread stopped by shutdownNow() can see it.
			Thread.currentThread().interrupt();
		}
	}

	/** Collects written bytes into a frame; a whole frame is answered on the device's thread. */
	private synchronized void receive(byte[] value) {
		m_listWrite.add(value.length);
		m_frame.write(value, 0, value.length);
		byte[] frame = m_frame.toByteArray();
		// The 8-byte header is needed before the size can be read; the magic bytes are not
		// checked.
		if (frame.length < 8) {
			return;
		}
		// Bytes 4 and 5, low byte first, e.g. 0x2c 0x01 gives 300; the largest size is 65535.
		int s32Size = (frame[4] & 0xff) | (frame[5] & 0xff) << 8;
		if (frame.length >= 8 + s32Size) {
			m_frame.reset();
			String strJson = new String(frame, 8, s32Size, StandardCharsets.UTF_8);
			// Parsing and answering happen on the device thread, not on the thread that delivered
			// the write.
			m_executor.execute(() -> answer(JSON.parseObject(strJson)));
		}
	}

	private void answer(JSONObject req) {
		String strCmd = req.getString("cmd");
		JSONObject resp = new JSONObject();
		if ("startWifiScanReq".equals(strCmd)) {
			m_s32Ap = 0;
			resp.put("error", 0);
		} else if ("queryWifiScanResultReq".equals(strCmd)) {
			resp.put("total", m_listSsid.size());
			resp.put("result", 0);
			resp.put("index", m_s32Ap);
			// Once every SSID has been sent, replies carry index equal to total and no "ap".
			if (m_s32Ap < m_listSsid.size()) {
				JSONObject ap = new JSONObject();
				ap.put("ssid", m_listSsid.get(m_s32Ap++));
				resp.put("ap", ap);
			}
		} else if ("setWifiConfigReq".equals(strCmd)) {
			boolean bOk = m_strPassword.equals(req.getString("password"));
			// getNetworkStatusReq reports this value; it stays 0 until a setWifiConfigReq arrives.
			m_s32Status = bOk ? 2 : 0;
			resp.put("error", bOk ? 0 : 1);
		} else if ("getNetworkStatusReq".equals(strCmd)) {
			resp.put("status", m_s32Status);
		} else {
			// An unknown command gets no answer at all, not even an error.
			return; // not a request
		}
		// For example, startWifiScanReq is answered as startWifiScanResp.
		resp.put("cmd", strCmd.replace("Req", "Resp"));
		byte[] payload = resp.toJSONString().getBytes(StandardCharsets.UTF_8);
		byte[] frame = new byte[8 + payload.length];
		// Same header as receive() expects, e.g. a 300-byte payload gives size bytes 0x2c 0x01.
		System.arraycopy(new byte[] { 'B', 'L', 'E', 'J', (byte) payload.length, (byte) (payload.length >> 8), 0, 0 }, 0, frame, 0, 8);
		System.arraycopy(payload, 0, frame, 8, payload.length);
		// The value is set even when no notification follows, so a read still sees the latest
		// answer.
		m_chara.setValue(frame);
		if (!m_bNotify) {
			return; // the app did not enable notifications: the answer is lost
		}
		// Called on the device thread, not the main thread.
		m_appCallback.onCharacteristicChanged(m_gatt, m_chara);
		m_listAnswered.add(strCmd);
	}

	/** Passes the stack's callbacks to the app; a write is also the device's input. */
	private class Relay extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			m_appCallback.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			m_appCallback.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			m_appCallback.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The device takes the bytes before the app hears that its write completed.
			receive(characteristic.getValue());
			m_appCallback.onCharacteristicWrite(gatt, characteristic, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// Any descriptor write sets the flag from its value alone, so writing any other value
			// switches notifications off.
			m_bNotify = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue());
			m_appCallback.onDescriptorWrite(gatt, descriptor, status);
		}
	}
}
