package com.activity.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInTest.waitFor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sdviguardhome.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BleWifiDevice;

@RunWith(RobolectricTestRunner.class)
public class MaWifiBluetoothConfigEsptouchActivityTest {
	/**
	 * 600 characters (60 copies of ten digits), too long for the config to fit in one 512-byte
	 * write.
	 */
	private static final String				PSW_LONG	= String.join("", Collections.nCopies(60, "0123456789"));
	private BleWifiDevice					m_near, m_far;
	private MaWifiBluetoothConfigEsptouchActivity	m_activity;

	@Before
	public void setUp() {
		// Granted before the activity is built, since setup() runs its startup lifecycle right
		// away.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		m_far = new BleWifiDevice("00:11:22:33:44:01", "WiFiBox-Far", -80, "x");
		m_near = new BleWifiDevice("00:11:22:33:44:02", "WiFiBox-Near", -40, PSW_LONG, "Home", "Home", "Office", "Café");
		m_activity = Robolectric.buildActivity(MaWifiBluetoothConfigEsptouchActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		m_far.close();
		m_near.close();
	}

	/** Both devices advertise; the near one is picked from the list and its services are found. */
	private ListView pickNear() {
		m_activity.findViewById(R.id.tv_bluetooth).performClick();
		ListView listView = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// Waits until both advertised names are listed.
		waitFor(() -> listView.getAdapter().getCount() == 2);
		// the strongest device is shown while scanning
		waitFor(() -> "WiFiBox-Near".equals(text(R.id.tv_bluetooth)));
		// The order of names in the list is not fixed, so the near device's position is looked up:
		// 0 if it is first, otherwise 1.
		int s32Near = "WiFiBox-Near".equals(listView.getAdapter().getItem(0)) ? 0 : 1;
		listView.performItemClick(null, s32Near, s32Near);
		waitFor(() -> m_near.m_bDiscovered);
		// Runs whatever the discovery callbacks posted to the UI thread before waiting for
		// notifications.
		shadowOf(Looper.getMainLooper()).idle();
		// notifications are on before the first request
		waitFor(() -> m_near.m_bNotify);
		return listView;
	}

	private String text(int s32Id) {
		return ((TextView) m_activity.findViewById(s32Id)).getText().toString();
	}

	@Test
	public void scansListsNamesAndConnectsToThePickedDevice() {
		ListView listView = pickNear();
		// each name once however often it advertised
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals(new HashSet<>(Arrays.asList("WiFiBox-Far", "WiFiBox-Near")), new HashSet<>(Arrays.asList(listView.getAdapter().getItem(0), listView.getAdapter().getItem(1))));
		assertEquals("WiFiBox-Near", text(R.id.tv_bluetooth));
		// Exactly one GATT connection was made to the near device, and it is connected.
		assertEquals(1, shadowOf(m_near.m_device).getBluetoothGatts().size());
		assertTrue(shadowOf(shadowOf(m_near.m_device).getBluetoothGatts().get(0)).isConnected());
		assertEquals(3, shadowOf(m_near.m_device).getBluetoothGatts().get(0).getServices().size());
		assertEquals(m_activity.getString(R.string.config_bluetooth_connect_success), ShadowToast.getTextOfLatestToast());
		// The far device was listed but never connected to.
		assertTrue(shadowOf(m_far.m_device).getBluetoothGatts().isEmpty());
	}

	@Test
	public void tappingTheSsidListsEachReportedSsidOnce() throws InterruptedException {
		pickNear();
		m_activity.findViewById(R.id.tv_ssid).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView listView = dialog.findViewById(R.id.listview);
		// the answers come on the device's thread; the list the dialog shows changes on the UI thread only
		for (int i = 0; i < 500 && m_near.m_listAnswered.size() < 5; i++) {
			// Sleeps up to 500 times 10 ms, about five seconds, for the five answers; the main
			// looper is not run during this loop.
			Thread.sleep(10);
		}
		// The answers have arrived but the looper has not run yet, so the dialog's list is still
		// empty.
		assertEquals(0, listView.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		// One scan start followed by four result queries.
		assertEquals(Arrays.asList("startWifiScanReq", "queryWifiScanResultReq", "queryWifiScanResultReq", "queryWifiScanResultReq", "queryWifiScanResultReq"), m_near.m_listAnswered);
		// one write a request, none echoed back
		assertEquals(5, m_near.m_listWrite.size());
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("Office", listView.getAdapter().getItem(1));
		assertEquals("Café", listView.getAdapter().getItem(2));
		listView.performItemClick(null, 1, 1);
		assertEquals("Office", text(R.id.tv_ssid));
		// Picking a row fills tv_ssid and closes the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void startSendsTheWifiConfigInFramesAndShowsSuccess() {
		pickNear();
		((TextView) m_activity.findViewById(R.id.tv_ssid)).setText("Home");
		((TextView) m_activity.findViewById(R.id.et_psw)).setText("wrong");
		// First attempt with a wrong password: the device answers, but the loading dialog stays up
		// and no result dialog appears.
		m_activity.findViewById(R.id.btn_start_config).performClick();
		waitFor(() -> m_near.m_listAnswered.contains("setWifiConfigReq"));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		((TextView) m_activity.findViewById(R.id.et_psw)).setText(PSW_LONG);
		// Clears the first attempt's writes, so index 0 and index 1 are the second attempt's first
		// two frames.
		m_near.m_listWrite.clear();
		m_activity.findViewById(R.id.btn_start_config).performClick();
		// Waits for the result dialog to appear and for the loading dialog to close.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !loading.isShowing());
		// the callback that showed it returned: the answer is done
		waitFor(() -> Collections.frequency(m_near.m_listAnswered, "setWifiConfigReq") == 2);
		assertEquals(m_activity.getString(R.string.smartconfig_esptouch_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The 600-character password splits the config: the first frame is a full 512 bytes and
		// the next one is shorter.
		assertEquals(Integer.valueOf(512), m_near.m_listWrite.get(0));
		assertTrue(m_near.m_listWrite.get(1) < 512);
	}

	@Test
	public void anEmptySsidOrPasswordIsRefusedAndNothingIsWritten() {
		pickNear();
		// With no SSID the SSID tip is shown first; the password is only checked once an SSID is
		// set.
		m_activity.findViewById(R.id.btn_start_config).performClick();
		assertEquals(m_activity.getString(R.string.config_wifi_tip), ShadowToast.getTextOfLatestToast());
		((TextView) m_activity.findViewById(R.id.tv_ssid)).setText("Home");
		m_activity.findViewById(R.id.btn_start_config).performClick();
		assertEquals(m_activity.getString(R.string.all_psw_hint), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt wrote anything to the device.
		assertTrue(m_near.m_listWrite.isEmpty());
	}
}
