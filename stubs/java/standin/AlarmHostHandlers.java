/*
 * Stand-in for the device/cloud server: each alarm host's arm state ("alarmStatus" of the device:
 * 1 disarmed, 2 stay armed, 3 armed), read with Host/GetAlarmStatus and changed with
 * Host/SetAlarmStatus (DevStatus "TYP,<ARM|STAY|DISARM|CLEAR>|n"; CLEAR leaves the state).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

final class AlarmHostHandlers {
	/** Err of a request to a host that is offline. */
	static final String	ERR_OFFLINE	= "04";

	private AlarmHostHandlers() {
	}

	static void register(StandInServer server) {
		server.m_xmlHandlers.put("Host/GetAlarmStatus", (srv, device, strDevId, request, reply, client) -> {
			String strErr = check(device);
			if (StandInServer.ERR_OK.equals(strErr)) {
				reply.put("DevStatus", "S32,0,9|" + device.getIntValue("alarmStatus"));
			}
			return strErr;
		});
		server.m_xmlHandlers.put("Host/SetAlarmStatus", (srv, device, strDevId, request, reply, client) -> {
			String strErr = check(device);
			if (!StandInServer.ERR_OK.equals(strErr)) {
				return strErr;
			}
			String strField = request.get("DevStatus");
			String strName = strField == null || strField.indexOf(',') < 0 || strField.indexOf('|') < 0 ? ""
					: strField.substring(strField.indexOf(',') + 1, strField.indexOf('|'));
			switch (strName) {
			case "ARM":
				device.put("alarmStatus", 3);
				break;
			case "STAY":
				device.put("alarmStatus", 2);
				break;
			case "DISARM":
				device.put("alarmStatus", 1);
				break;
			case "CLEAR":
				break;
			default:
				return StandInServer.ERR_UNSUPPORTED;
			}
			reply.put("DevStatus", "S32,0,9|" + device.getIntValue("alarmStatus"));
			return StandInServer.ERR_OK;
		});
	}

	/** A request without a device, to a device with no arm state, or to an offline host fails. */
	private static String check(JSONObject device) {
		if (device == null || !device.containsKey("alarmStatus")) {
			return StandInServer.ERR_UNSUPPORTED;
		}
		return device.getBooleanValue("online") ? StandInServer.ERR_OK : ERR_OFFLINE;
	}
}
