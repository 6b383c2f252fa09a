package com.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ndk.manage.NetManage;
import com.tech.struct.StructDocument;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MessageJsonTest extends StandInTest {
	@Test
	public void sleepIsDelayedOnlyOnceTheDeviceIsWoken() {
		List<Message> listReply = new ArrayList<>();
		// Each message is copied with Message.obtain, because the looper recycles the original
		// once it has been handled.
		NetManage.getSingleton().registerHandler(new Handler(Looper.getMainLooper(), msg -> listReply.add(Message.obtain(msg))));
		NetManage.getSingleton().setDeviceId("PIRCAM01");

		MessageJson.reqDelaySleepTime("PIRCAM01");
		waitFor(() -> listReply.size() == 1);
		// Before waking, the delay request is answered with the server's offline ack.
		assertEquals(StandInServer.ACK_OFFLINE, JSON.parseObject((String) listReply.get(0).obj).getIntValue("Ack"));

		MessageJson.reqWakenDev("PIRCAM01");
		waitFor(() -> listReply.size() == 2);
		// The wake reply carries what 4660 and a parsed document whose Err is "00", and the server
		// marks the device awake.
		assertEquals(4660, listReply.get(1).what);
		assertEquals("00", ((StructDocument) listReply.get(1).obj).getHmData().get("Err"));
		assertTrue(m_server.getDevice("PIRCAM01").getBooleanValue("awake"));

		MessageJson.reqDelaySleepTime("PIRCAM01");
		waitFor(() -> listReply.size() == 3);
		JSONObject reply = JSON.parseObject((String) listReply.get(2).obj);
		assertEquals(0, reply.getIntValue("Ack"));
		// After waking, the reply has Ack 0 and Delay 30.
		assertEquals(30, reply.getIntValue("Delay"));
	}
}
