/*
 * Checks how NetManage routes JSON replies. Registering a second handler replaces the first, the
 * area handler gets its own copy, and a handler registered in both places is called once.
 * recorder() logs each message as name:what:obj into the shared m_listGot, and the assertions
 * slice those entries by fixed lengths.
 */
package com.ndk.manage;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class NetManageTest extends StandInTest {
	private final List<String>	m_listGot	= new ArrayList<String>();

	private Handler recorder(final String strName) {
		return new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// obj is the reply text, so the JSON starts after the second colon.
				m_listGot.add(strName + ":" + msg.what + ":" + msg.obj);
				return true;
			}
		});
	}

	@Test
	public void repliesReachTheLatestHandlerAndTheAreaHandler() throws Exception {
		Handler first = recorder("first");
		Handler second = recorder("second");
		Handler area = recorder("area");
		NetManage.getSingleton().registerHandler(first);
		NetManage.getSingleton().registerHandler(second);
		NetManage.getSingleton().registerAreaHandler(area);
		NetManage.getSingleton().setDeviceId("NVR0001");
		NetManage.getSingleton().reqDeviceJson("{\"Cmd\":7051,\"Id\":\"NVR0001\"}".getBytes("UTF-8"));
		waitFor(() -> m_listGot.size() == 2);
		// The 12 characters cover "second:" and the five-digit what; the first handler got
		// nothing.
		assertEquals("second:41226", m_listGot.get(0).substring(0, 12));
		assertEquals("area:41226", m_listGot.get(1).substring(0, 10));
		// substring(13) skips "second:41226:" so the reply body can be parsed.
		assertEquals(50, new JSONObject(m_listGot.get(0).substring(13)).getInt("Volume"));

		// the same handler in both places gets each reply once; the new kind has its own code
		m_listGot.clear();
		NetManage.getSingleton().registerAreaHandler(second);
		NetManage.getSingleton().reqDeviceJsonNew("{\"Cmd\":7051,\"Id\":\"NVR0001\"}".getBytes("UTF-8"));
		waitFor(() -> m_listGot.size() == 1);
		// Gives a duplicate delivery time to arrive and runs the looper once more before the count
		// is checked again.
		Thread.sleep(100);
		waitFor(() -> true);
		assertEquals(1, m_listGot.size());
		assertEquals("second:41482", m_listGot.get(0).substring(0, 12));
		// NetManage is a singleton, so the area handler is cleared to keep it out of later tests.
		NetManage.getSingleton().registerAreaHandler(null);
	}
}
