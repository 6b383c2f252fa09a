/*
 * Stand-in for the device/cloud server: waking a sleeping device (XML Pat/Waken, the device id in
 * its DevId field) and delaying its sleep (JSON 7131), computed from the device's awake flag.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

final class WakenHandlers {
	private WakenHandlers() {
	}

	static void register(StandInServer server) {
		// 唤醒: the request names the device in DevId; it is awake from now on
		server.m_xmlHandlers.put("Pat/Waken", (srv, device, strDevId, request, reply, client) -> {
			String strId = StandInServer.value(request.get("DevId"));
			JSONObject target = srv.getDevice(strId);
			if (target == null) {
				return StandInServer.ERR_UNKNOWN_DEVICE;
			}
			target.put("awake", true);
			reply.put("DevId", request.get("DevId"));
			return StandInServer.ERR_OK;
		});
		// 延时休眠: an awake device adds Delay to the time before it sleeps; a sleeping one is not reached
		server.m_jsonHandlers.put(7131, (srv, device, request, client) -> {
			JSONObject reply = new JSONObject();
			if (!device.getBooleanValue("online") || !device.getBooleanValue("awake")) {
				reply.put("Ack", StandInServer.ACK_OFFLINE);
				return reply;
			}
			device.put("sleepDelay", device.getIntValue("sleepDelay") + request.getIntValue("Delay"));
			reply.put("Delay", device.getIntValue("sleepDelay"));
			return reply;
		});
	}
}
