/*
 * Stand-in for the push server that com.sdviguardhome.PushService logs in to: a second loopback port
 * beside StandInServer, with the same frames. A client logs in (kind 5: Account, Password, IdentityId,
 * Pem, Token) and gets {"Ack":0}, or {"Ack":1} and is dropped when the account or password is wrong.
 * Alarms to push are input: pushAlarm(account, json) from a test, or a line "<account> <alarm JSON>"
 * on the server's standard input. Each goes (kind 6) to that account's logged-in clients, except
 * identities that turned push off with PushEnable (accounts.<account>.push.<identity>.PushEn).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StandInPush {
	public static final int		KIND_LOGIN	= 5;
	public static final int		KIND_ALARM	= 6;

	private final StandInServer	m_server;
	private ServerSocket		m_serverSocket;
	private final List<Session>	m_sessions	= new ArrayList<>();

	/** One logged-in client. */
	private static class Session {
		final Socket			m_socket;
		final DataOutputStream	m_output;
		String					m_strAccount;
		String					m_strIdentityId;

		Session(Socket socket) throws IOException {
			m_socket = socket;
			m_output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		synchronized void send(int s32Kind, String strJson) throws IOException {
			StandInServer.writeFrame(m_output, s32Kind, 0, "", strJson.getBytes(StandardCharsets.UTF_8));
		}
	}

	public StandInPush(StandInServer server) {
		m_server = server;
	}

	/** Listens on loopback; port 0 takes a free one. */
	public void start(int s32Port) throws IOException {
		m_serverSocket = StandInServer.listen(s32Port, "standin-push", this::serve);
	}

	public int getPort() {
		return m_serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		m_serverSocket.close();
		synchronized (m_sessions) {
			for (Session session : m_sessions) {
				session.m_socket.close();
			}
		}
	}

	private void serve(Socket socket) {
		Session session = null;
		try (DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
			session = new Session(socket);
			while (true) {
				int s32Kind = input.readInt();
				input.readInt();
				input.readUTF();
				byte[] data = new byte[input.readInt()];
				input.readFully(data);
				if (s32Kind != KIND_LOGIN) {
					continue;
				}
				JSONObject login = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
				JSONObject account;
				synchronized (m_server) {
					account = m_server.getState().getJSONObject("accounts").getJSONObject(login.getString("Account"));
				}
				if (account == null || !account.getString("password").equals(login.getString("Password"))) {
					session.send(KIND_LOGIN, "{\"Ack\":1}");
					break;
				}
				session.m_strAccount = login.getString("Account");
				session.m_strIdentityId = login.getString("IdentityId");
				synchronized (m_sessions) {
					m_sessions.add(session);
				}
				session.send(KIND_LOGIN, "{\"Ack\":0}");
			}
		} catch (Exception e) {
			// the client left
		}
		synchronized (m_sessions) {
			m_sessions.remove(session);
		}
		try {
			socket.close();
		} catch (IOException e) {
			// closed already
		}
	}

	/** Sends the alarm to the account's logged-in clients that take push; returns how many got it. */
	public int pushAlarm(String strAccount, String strJson) {
		List<Session> listSession;
		synchronized (m_sessions) {
			listSession = new ArrayList<>(m_sessions);
		}
		int s32Count = 0;
		for (Session session : listSession) {
			JSONObject push;
			synchronized (m_server) {
				JSONObject account = m_server.getState().getJSONObject("accounts").getJSONObject(strAccount);
				push = account == null || account.getJSONObject("push") == null ? null
						: account.getJSONObject("push").getJSONObject(session.m_strIdentityId);
			}
			if (!strAccount.equals(session.m_strAccount) || (push != null && !push.getBooleanValue("PushEn"))) {
				continue;
			}
			try {
				session.send(KIND_ALARM, strJson);
				s32Count++;
			} catch (IOException e) {
				// the client left; serve() drops it
			}
		}
		return s32Count;
	}

	/** Pushes each line "<account> <alarm JSON>" of the input, until it ends. */
	public void readInput(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String strLine; (strLine = reader.readLine()) != null;) {
			strLine = strLine.trim();
			if (strLine.indexOf(' ') > 0) {
				int s32Count = pushAlarm(strLine.substring(0, strLine.indexOf(' ')), strLine.substring(strLine.indexOf(' ') + 1).trim());
				System.out.println("pushed to " + s32Count + " client(s)");
			}
		}
	}
}
