/*
 * Stand-in for the device/cloud server: push settings. Pat/PushEnable stores, per account and
 * identity, whether push is on, the token (Uuid) and the kind of phone (RegType); the push side
 * (StandInPush) reads it.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

final class PushHandlers {
	static final String	ERR_UNKNOWN_ACCOUNT	= "01";

	private PushHandlers() {
	}

	static void register(StandInServer server) {
		server.m_xmlHandlers.put("Pat/PushEnable", (srv, device, strDevId, request, reply, client) -> {
			JSONObject account = srv.getState().getJSONObject("accounts").getJSONObject(StandInServer.value(request.get("Account")));
			if (account == null) {
				return ERR_UNKNOWN_ACCOUNT;
			}
			if (account.getJSONObject("push") == null) {
				account.put("push", new JSONObject());
			}
			JSONObject push = new JSONObject();
			push.put("PushEn", "T".equals(StandInServer.value(request.get("PushEn"))));
			push.put("Uuid", StandInServer.value(request.get("Uuid")));
			push.put("RegType", StandInServer.value(request.get("RegType")));
			account.getJSONObject("push").put(StandInServer.value(request.get("IdentityId")), push);
			return StandInServer.ERR_OK;
		});
	}
}
