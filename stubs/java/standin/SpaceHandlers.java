/*
 * Stand-in for the device/cloud server: the account's spaces (rooms) and its device list, from
 * accounts.<account>.spaces and accounts.<account>.devices with the devices' own entries.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SpaceHandlers {
	/** Devices in one GetDevList page. */
	static final int	DEV_PAGE	= 4;

	private SpaceHandlers() {
	}

	static void register(StandInServer server) {
		// 空间数量
		server.m_jsonHandlers.put(0x2102, (srv, device, request, client) -> {
			JSONObject reply = new JSONObject();
			JSONArray spaces = spaces(srv, request.getString("Account"));
			if (spaces == null) {
				reply.put("Ack", StandInServer.ACK_UNSUPPORTED);
			} else {
				reply.put("Count", spaces.size());
			}
			return reply;
		});
		// 空间信息: at most Count spaces from Offset
		server.m_jsonHandlers.put(0x2103, (srv, device, request, client) -> {
			JSONObject reply = new JSONObject();
			JSONArray spaces = spaces(srv, request.getString("Account"));
			if (spaces == null) {
				reply.put("Ack", StandInServer.ACK_UNSUPPORTED);
				return reply;
			}
			int s32Offset = Math.max(0, request.getIntValue("Offset"));
			JSONArray page = new JSONArray();
			for (int i = s32Offset; i < spaces.size() && i < s32Offset + request.getIntValue("Count"); i++) {
				page.add(spaces.getJSONObject(i));
			}
			reply.put("Offset", s32Offset);
			reply.put("L", page);
			return reply;
		});
		// 添加空间: a room Name with the next free SpaceId and Type 1
		server.m_jsonHandlers.put(0x2104, (srv, device, request, client) -> {
			JSONObject reply = new JSONObject();
			JSONArray spaces = spaces(srv, request.getString("Account"));
			if (spaces == null) {
				reply.put("Ack", StandInServer.ACK_UNSUPPORTED);
				return reply;
			}
			int s32SpaceId = 1;
			for (int i = 0; i < spaces.size(); i++) {
				s32SpaceId = Math.max(s32SpaceId, spaces.getJSONObject(i).getIntValue("SpaceId") + 1);
			}
			JSONObject space = new JSONObject(new LinkedHashMap<>());
			space.put("SpaceId", s32SpaceId);
			space.put("Name", request.getString("Name"));
			space.put("Type", 1);
			spaces.add(space);
			return reply;
		});
		// 修改空间名称: the space SpaceId gets the Name
		server.m_jsonHandlers.put(0x2105, (srv, device, request, client) -> setSpaceField(srv, request, "Name"));
		// 删除空间: the space SpaceId is removed
		server.m_jsonHandlers.put(0x2106, (srv, device, request, client) -> {
			JSONObject reply = new JSONObject();
			JSONArray spaces = spaces(srv, request.getString("Account"));
			boolean bRemoved = spaces != null
					&& spaces.removeIf(space -> ((JSONObject) space).getIntValue("SpaceId") == request.getIntValue("SpaceId"));
			reply.put("Ack", bRemoved ? 0 : StandInServer.ACK_UNSUPPORTED);
			return reply;
		});
		// 设置空间信息: the space SpaceId gets the user UserId
		server.m_jsonHandlers.put(0x2107, (srv, device, request, client) -> setSpaceField(srv, request, "UserId"));

		// 设备列表: a page from OffPos, with the Total of the account's devices
		server.m_xmlHandlers.put("Pat/GetDevList", (srv, device, strDevId, request, reply, client) -> {
			JSONObject account = srv.getState().getJSONObject("accounts").getJSONObject(StandInServer.value(request.get("Account")));
			if (account == null || account.getJSONArray("devices") == null) {
				return StandInServer.ERR_UNKNOWN_DEVICE;
			}
			JSONArray devices = account.getJSONArray("devices");
			int s32OffPos;
			try {
				s32OffPos = Math.max(0, Integer.parseInt(StandInServer.value(request.get("OffPos"))));
			} catch (NumberFormatException e) {
				s32OffPos = 0;
			}
			List<Map<String, String>> rows = new ArrayList<>();
			for (int i = s32OffPos; i < devices.size() && i < s32OffPos + DEV_PAGE; i++) {
				String strId = devices.getJSONObject(i).getString("DevId");
				JSONObject entry = srv.getDevice(strId);
				String strAlias = entry == null ? "" : entry.getString("alias");
				Map<String, String> row = new LinkedHashMap<>();
				row.put("DevId", "STR," + strId.length() + "|" + strId);
				row.put("DevAlias", "STR," + strAlias.length() + "|" + strAlias);
				row.put("DevType", "S32,0,0|" + (entry == null ? 0 : entry.getLongValue("type")));
				row.put("DevState", "S32,0,1|" + (entry != null && entry.getBooleanValue("online") ? 1 : 0));
				row.put("Space", "S32,0,0|" + devices.getJSONObject(i).getIntValue("Space"));
				rows.add(row);
			}
			reply.put("Total", "S32,0,0|" + devices.size());
			srv.m_listReplyRows = rows;
			return StandInServer.ERR_OK;
		});
	}

	/** The space SpaceId of the request's account gets the request's field; Ack 3 for an unknown space. */
	private static JSONObject setSpaceField(StandInServer srv, JSONObject request, String strField) {
		JSONObject reply = new JSONObject();
		JSONArray spaces = spaces(srv, request.getString("Account"));
		reply.put("Ack", StandInServer.ACK_UNSUPPORTED);
		for (int i = 0; spaces != null && i < spaces.size(); i++) {
			if (spaces.getJSONObject(i).getIntValue("SpaceId") == request.getIntValue("SpaceId")) {
				spaces.getJSONObject(i).put(strField, request.getString(strField));
				reply.put("Ack", 0);
			}
		}
		return reply;
	}

	private static JSONArray spaces(StandInServer srv, String strAccount) {
		JSONObject account = strAccount == null ? null : srv.getState().getJSONObject("accounts").getJSONObject(strAccount);
		return account == null ? null : account.getJSONArray("spaces");
	}
}
