/*
 * Stand-in for the device/cloud server: the answers that the plain get/set rules of StandInServer
 * do not give, each computed from the state.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class StandInHandlers {
	private StandInHandlers() {
	}

	static void register(StandInServer server) {
		AlarmHostHandlers.register(server);
		PushHandlers.register(server);
		// 音量: Code 0 steps up, 1 steps down, by the device's Step within 0..max
		server.m_xmlHandlers.put("Host/SetVolume", (srv, device, strDevId, request, reply, client) -> {
			JSONObject volume = device.getJSONObject("xml").getJSONObject("Host/Volume");
			String strVolume = volume.getString("Volume");
			String[] arrayRange = strVolume.substring(0, strVolume.indexOf('|')).split(",");
			int s32Max = Integer.parseInt(arrayRange[2]);
			int s32Step = volume.getIntValue("Step");
			int s32Value = Integer.parseInt(StandInServer.value(strVolume));
			s32Value += "0".equals(StandInServer.value(request.get("Code"))) ? s32Step : -s32Step;
			s32Value = Math.max(0, Math.min(s32Max, s32Value));
			volume.put("Volume", strVolume.substring(0, strVolume.indexOf('|') + 1) + s32Value);
			reply.put("Volume", volume.getString("Volume"));
			return StandInServer.ERR_OK;
		});
		WakenHandlers.register(server);
		DeviceStateHandlers.register(server);
		SpaceHandlers.register(server);
	}
}
