/*
 * Checks that requests built by MessageJson and MessageXml come back as Handler messages whose
 * answers follow the server's state. A Handler registered on the NetManage singleton copies each
 * delivered message into m_listGot. ask empties that list, fires one request and waits for a
 * reply, and json also checks the message kind and a zero Ack before parsing the text. Requests
 * run in sequence, so later assertions see what earlier ones changed, such as an upgrade, a reboot
 * count or a factory reset.
 */
package com.zalredex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ndk.manage.NetManage;
import com.tech.struct.StructDocument;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MessageRequestsTest extends StandInTest {
	/**
	 * Filled on the main looper by the registered Handler and read by ask once waitFor sees it
	 * non-empty.
	 */
	private final List<Message>	m_listGot	= new ArrayList<>();

	/** Sends one request and returns its reply. */
	private Message ask(Runnable request) {
		// Clearing first keeps a reply left from an earlier request from being taken as this
		// one's.
		m_listGot.clear();
		request.run();
		waitFor(() -> !m_listGot.isEmpty());
		return m_listGot.get(0);
	}

	private JSONObject json(int s32What, Runnable request) throws Exception {
		Message msg = ask(request);
		assertEquals(s32What, msg.what);
		JSONObject reply = new JSONObject((String) msg.obj);
		assertEquals(0, reply.getInt("Ack"));
		return reply;
	}

	@Test
	public void eachRequestGetsAnAnswerFromTheState() throws Exception {
		// Message.obtain copies the message because the Looper recycles the one it dispatched once
		// the callback returns.
		NetManage.getSingleton().registerHandler(new Handler(Looper.getMainLooper(), msg -> m_listGot.add(Message.obtain(msg))));
		assertEquals(12, json(4661, MessageJson::regGetSpaceNum).getInt("Count"));
		assertEquals("Shop", json(4661, () -> MessageJson.regGetSpaceList(10)).getJSONArray("L").getJSONObject(0).getString("Name"));
		json(4661, () -> MessageJson.setSpaceInfo(3, "u7"));
		assertEquals("u7", json(4661, () -> MessageJson.regGetSpaceList(2)).getJSONArray("L").getJSONObject(0).getString("UserId"));

		JSONObject check = json(41226, () -> MessageJson.reqCheckDevUpdate("NVR5001"));
		assertEquals("V2.1.0 V2.2.0 true", check.getString("Ver") + " " + check.getString("NewVer") + " " + check.getBoolean("Upgrade"));
		json(41226, () -> MessageJson.reqAdapteVersion("NVR5001"));
		assertEquals("V2.2.0", json(41226, () -> MessageJson.reqVersion("NVR5001")).getString("Ver"));
		json(41226, () -> MessageJson.reqDevReboot("NVR5001"));
		assertEquals(1, m_server.getDevice("NVR5001").getIntValue("boots"));
		json(41226, () -> MessageJson.reqSetVideoPrivacy("NVR5001", 1));
		assertEquals(1, json(41226, () -> MessageJson.reqGetVideoPrivacy("NVR5001")).getInt("Status"));
		// The factory reset undoes the earlier upgrade to V2.2.0 and the privacy change, as the
		// two checks after it expect.
		json(41226, () -> MessageJson.reqDevFactory("NVR5001"));
		assertEquals("V2.1.0", json(41226, () -> MessageJson.reqVersion("NVR5001")).getString("Ver"));
		assertEquals(0, json(41226, () -> MessageJson.reqGetVideoPrivacy("NVR5001")).getInt("Status"));
		assertEquals(8, json(41226, () -> MessageJson.reqGetDevFunction("NVR5001")).getInt("Channels"));
		assertEquals(3, json(41226, () -> MessageJson.reqGetDevPoe("NVR0001")).getJSONArray("L").length());
		json(41482, () -> MessageJson.reqSetPhoneTiggerPara("NVR5001", true));
		assertTrue(json(41482, () -> MessageJson.reqGetPhoneTiggerPara("NVR5001")).getBoolean("Enable"));

		// An XML reply carries a StructDocument in obj rather than JSON text, so ask is used
		// instead of json.
		StructDocument doc = (StructDocument) ask(() -> MessageXml.regGetDevList(4)).obj;
		assertEquals("5", doc.getHmData().get("Total"));
		assertEquals(1, ((List<?>) doc.getHmData().get("Ln")).size());
	}

	@Test
	public void theVersionComesFromTheDeviceAskedAfterAnother() throws Exception {
		NetManage.getSingleton().registerHandler(new Handler(Looper.getMainLooper(), msg -> m_listGot.add(Message.obtain(msg))));
		// Asking NVR0001 first lets the next check prove the version follows the device named, not
		// the one asked before.
		json(41226, () -> MessageJson.reqGetDevPoe("NVR0001"));
		assertEquals("V2.1.0", json(41226, () -> MessageJson.reqVersion("NVR5001")).getString("Ver"));
	}
}
