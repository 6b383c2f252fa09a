/*
 * Stand-in for the device/cloud server: a device's privacy flag, hard disks, ONVIF neighbours,
 * low-power information (WakenInfo), firmware version and upgrade, reboot and factory reset, each
 * computed from the device's state (devices.<id>.privacy, disks, onvif, waken, upgrade, json).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeviceStateHandlers {
	private DeviceStateHandlers() {
	}

	static void register(StandInServer server) {
		// 出厂状态: the devices' settings as loaded, for the factory reset
		final JSONObject factory = JSON.parseObject(server.getState().getJSONObject("devices").toJSONString());

		// 隐私: Pat requests name the device in the DevId field, not on Root
		server.m_xmlHandlers.put("Pat/GetPrivacy", (srv, device, strDevId, request, reply, client) -> privacy(srv, request, reply));
		server.m_xmlHandlers.put("Pat/SetPrivacy", (srv, device, strDevId, request, reply, client) -> privacy(srv, request, reply));

		// 硬盘列表 (JSON_CMD_GET_HARD_DISK_LIST)
		server.m_jsonHandlers.put(7109, (srv, device, request, client) -> {
			JSONObject reply = online(device);
			if (reply.containsKey("Ack")) {
				return reply;
			} else if (device.getJSONArray("disks") == null) {
				reply.put("Ack", StandInServer.ACK_UNSUPPORTED);
			} else {
				reply.put("L", JSON.parseArray(device.getJSONArray("disks").toJSONString()));
			}
			return reply;
		});
		// 格式化: the disk at Pos is empty again
		server.m_xmlHandlers.put("Client/FormatHardDisk", (srv, device, strDevId, request, reply, client) -> {
			JSONArray disks = device == null ? null : device.getJSONArray("disks");
			int s32Pos = parseInt(StandInServer.value(request.get("Pos")));
			if (disks == null || s32Pos < 0 || s32Pos >= disks.size()) {
				return StandInServer.ERR_UNSUPPORTED;
			}
			JSONObject disk = disks.getJSONObject(s32Pos);
			disk.put("Free", disk.getIntValue("Total"));
			reply.put("Pos", request.get("Pos"));
			return StandInServer.ERR_OK;
		});

		// ONVIF搜索: START reports each neighbour after the reply as its own OnvifNewDevice document
		// (a second round repeats every other one, as repeated probes do); STOP ends the reports
		server.m_xmlHandlers.put("Client/OnvifSearch", (srv, device, strDevId, request, reply, client) -> {
			JSONArray neighbours = device == null ? null : device.getJSONArray("onvif");
			if (neighbours == null) {
				return StandInServer.ERR_UNSUPPORTED;
			}
			boolean bStart = parseInt(StandInServer.value(request.get("Status"))) == 0;
			device.put("onvifSearching", bStart);
			if (bStart) {
				final List<Map<String, String>> listReports = new ArrayList<>();
				for (int s32Round = 0; s32Round < 2; s32Round++) {
					for (int i = s32Round; i < neighbours.size(); i += s32Round + 1) {
						Map<String, String> fields = new LinkedHashMap<>();
						JSONObject neighbour = neighbours.getJSONObject(i);
						for (String strKey : neighbour.keySet()) {
							fields.put(strKey, neighbour.getString(strKey));
						}
						listReports.add(fields);
					}
				}
				Thread thread = new Thread(() -> report(srv, device, strDevId, listReports, client), "standin-onvif");
				thread.setDaemon(true);
				thread.start();
			}
			reply.put("Status", request.get("Status"));
			return StandInServer.ERR_OK;
		});

		// 低功耗设备信息: the device's waken fields
		server.m_xmlHandlers.put("Pat/WakenInfo", (srv, device, strDevId, request, reply, client) -> {
			JSONObject target = srv.getDevice(StandInServer.value(request.get("DevId")));
			if (target == null) {
				return StandInServer.ERR_UNKNOWN_DEVICE;
			}
			JSONObject waken = target.getJSONObject("waken");
			if (waken == null) {
				return StandInServer.ERR_UNSUPPORTED;
			}
			reply.put("DevId", request.get("DevId"));
			for (String strKey : waken.keySet()) {
				reply.put(strKey, waken.getString(strKey));
			}
			return StandInServer.ERR_OK;
		});

		// 升级检查: the stored version against the one the server offers
		server.m_jsonHandlers.put(0x1BBE, (srv, device, request, client) -> {
			JSONObject reply = upgradable(device);
			if (reply.containsKey("Ack")) {
				return reply;
			}
			String strVer = device.getJSONObject("json").getJSONObject("7101").getString("Ver");
			String strNewVer = device.getJSONObject("upgrade").getString("Ver");
			reply.put("Ver", strVer);
			reply.put("NewVer", strNewVer);
			reply.put("Upgrade", !strVer.equals(strNewVer));
			return reply;
		});
		// 确认升级: the offered version becomes the device's
		server.m_jsonHandlers.put(0x1BBF, (srv, device, request, client) -> {
			JSONObject reply = upgradable(device);
			if (reply.containsKey("Ack")) {
				return reply;
			}
			JSONObject version = device.getJSONObject("json").getJSONObject("7101");
			version.put("Ver", device.getJSONObject("upgrade").getString("Ver"));
			reply.put("Ver", version.getString("Ver"));
			return reply;
		});
		// 恢复出厂: settings back to the loaded ones
		server.m_jsonHandlers.put(0x1BC2, (srv, device, request, client) -> {
			JSONObject reply = online(device);
			if (!reply.containsKey("Ack")) {
				JSONObject original = factory.getJSONObject(request.getString("Id"));
				for (String strKey : new String[] {"json", "xml", "privacy"}) {
					if (original != null && original.containsKey(strKey)) {
						device.put(strKey, JSON.parse(JSON.toJSONString(original.get(strKey))));
					}
				}
			}
			return reply;
		});
		// 重启: counted in the device's boots
		server.m_jsonHandlers.put(0x1BC3, (srv, device, request, client) -> {
			JSONObject reply = online(device);
			if (!reply.containsKey("Ack")) {
				device.put("boots", device.getIntValue("boots") + 1);
			}
			return reply;
		});
	}

	/** Get and set of Pat privacy: Err "02" for an unknown device, "03" for one without the flag. */
	private static String privacy(StandInServer srv, Map<String, String> request, Map<String, String> reply) {
		JSONObject device = srv.getDevice(StandInServer.value(request.get("DevId")));
		if (device == null) {
			return StandInServer.ERR_UNKNOWN_DEVICE;
		}
		if (!device.containsKey("privacy")) {
			return StandInServer.ERR_UNSUPPORTED;
		}
		if (request.containsKey("Privacy")) {
			device.put("privacy", parseInt(StandInServer.value(request.get("Privacy"))));
		}
		reply.put("Privacy", "S32,0,1|" + device.getIntValue("privacy"));
		return StandInServer.ERR_OK;
	}

	/** An empty reply for an online device, Ack 4 for an offline one. */
	private static JSONObject online(JSONObject device) {
		JSONObject reply = new JSONObject();
		if (!device.getBooleanValue("online")) {
			reply.put("Ack", StandInServer.ACK_OFFLINE);
		}
		return reply;
	}

	/** As online, and Ack 3 for a device without a version (7101) or an offered upgrade. */
	private static JSONObject upgradable(JSONObject device) {
		JSONObject reply = online(device);
		if (!reply.containsKey("Ack") && (device.getJSONObject("json").getJSONObject("7101") == null || device.getJSONObject("upgrade") == null)) {
			reply.put("Ack", StandInServer.ACK_UNSUPPORTED);
		}
		return reply;
	}

	/** Sends the neighbour reports while the search runs. */
	private static void report(StandInServer srv, JSONObject device, String strDevId, List<Map<String, String>> listReports,
			StandInServer.Client client) {
		try {
			// after the OnvifSearch reply has gone out
			Thread.sleep(50);
			for (Map<String, String> fields : listReports) {
				synchronized (srv) {
					if (!device.getBooleanValue("onvifSearching")) {
						return;
					}
				}
				client.send(StandInServer.KIND_TAP, 0, strDevId,
						StandInServer.xmlReply(strDevId, "Client", "OnvifNewDevice", StandInServer.ERR_OK, fields, null));
			}
		} catch (Exception e) {
			// the app went away
		}
	}

	private static int parseInt(String strValue) {
		try {
			return Integer.parseInt(strValue.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
