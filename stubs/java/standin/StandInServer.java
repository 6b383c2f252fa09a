/*
 * Stand-in for the device/cloud server (no real server can be had here): a small TCP server on
 * loopback that answers what com.ndk.manage.NetManage sends, computed from the per-device and
 * per-account state loaded from stubs/data/standin.json. It keeps changes in memory.
 *
 * Frame, both ways: kind (int), para (int), device id (UTF), length (int), bytes.
 * Kinds: 1 device JSON, 2 device JSON (new), 3 server JSON, 4 XML (para = tap definition).
 *
 * Run: java -cp target/classes:$(cat target/classpath.txt) standin.StandInServer [port] [data file]
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {
	public static final int		DEFAULT_PORT	= 9630;
	public static final int		KIND_DEVICE_JSON		= 1;
	public static final int		KIND_DEVICE_JSON_NEW	= 2;
	public static final int		KIND_SERVER_JSON		= 3;
	public static final int		KIND_TAP				= 4;
	// JSON Ack codes
	public static final int		ACK_UNKNOWN_DEVICE		= 2;
	public static final int		ACK_UNSUPPORTED			= 3;
	public static final int		ACK_OFFLINE				= 4;
	// XML Err codes
	public static final String	ERR_OK					= "00";
	public static final String	ERR_UNKNOWN_DEVICE		= "02";
	public static final String	ERR_UNSUPPORTED			= "03";
	public static final String	ERR_OFFLINE				= "04";

	/** A request's special answer: XML handlers get the request fields, JSON ones the request. */
	public interface XmlHandler {
		/** Fills reply (the third level's fields) and returns the Err code. */
		String handle(StandInServer server, JSONObject device, String strDevId, Map<String, String> request,
				Map<String, String> reply, Client client);
	}

	public interface JsonHandler {
		/** Returns the reply object (Cmd and Ack are added when missing). */
		JSONObject handle(StandInServer server, JSONObject device, JSONObject request, Client client);
	}

	/** Special XML answers by "Second/Third" label and JSON answers by Cmd; the rest follow the rules. */
	final Map<String, XmlHandler>	m_xmlHandlers	= new HashMap<>();
	final Map<Integer, JsonHandler>	m_jsonHandlers	= new HashMap<>();
	/** Rows under Ln of the XML reply being answered; an XML handler may set them. */
	List<Map<String, String>>		m_listReplyRows;

	private final JSONObject	m_state;
	private ServerSocket		m_serverSocket;
	private final List<Client>	m_clients	= new ArrayList<>();

	public StandInServer(JSONObject state) {
		m_state = state;
		StandInHandlers.register(this);
	}

	/** The state from the data file on the classpath (a fresh copy each time). */
	public static JSONObject loadDefaultState() throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin.json")) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int s32Len; (s32Len = in.read(buffer)) > 0;) {
				out.write(buffer, 0, s32Len);
			}
			return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) throws Exception {
		int s32Port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		JSONObject state = args.length > 1 ? JSON.parseObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8))
				: loadDefaultState();
		StandInServer server = new StandInServer(state);
		server.start(s32Port);
		System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
		StandInPush push = new StandInPush(server);
		push.start(s32Port == 0 ? 0 : s32Port + 1);
		System.out.println("push side on 127.0.0.1:" + push.getPort() + "; push an alarm: a line <account> <alarm JSON>");
		push.readInput(System.in);
		// serves until the process is stopped
		Thread.currentThread().join();
	}

	public synchronized JSONObject getState() {
		return m_state;
	}

	public JSONObject getDevice(String strDevId) {
		return strDevId == null ? null : m_state.getJSONObject("devices").getJSONObject(strDevId);
	}

	/** Listens on loopback; port 0 takes a free one. */
	public void start(int s32Port) throws IOException {
		m_serverSocket = listen(s32Port, "standin", socket -> {
			Client client;
			try {
				client = new Client(socket);
			} catch (IOException e) {
				return;
			}
			synchronized (m_clients) {
				m_clients.add(client);
			}
			client.serve();
		});
	}

	/** A loopback server socket (port 0 takes a free one); each connection is served on a thread of its own. */
	static ServerSocket listen(int s32Port, String strName, Consumer<Socket> serve) throws IOException {
		ServerSocket serverSocket = new ServerSocket(s32Port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					Socket socket = serverSocket.accept();
					Thread client = new Thread(() -> serve.accept(socket), strName + "-client");
					client.setDaemon(true);
					client.start();
				}
			} catch (IOException e) {
				// closed
			}
		}, strName + "-accept");
		thread.setDaemon(true);
		thread.start();
		return serverSocket;
	}

	/** Writes one frame: kind, para, device id, length, bytes. */
	static void writeFrame(DataOutputStream output, int s32Kind, int s32Para, String strDevId, byte[] data) throws IOException {
		output.writeInt(s32Kind);
		output.writeInt(s32Para);
		output.writeUTF(strDevId);
		output.writeInt(data.length);
		output.write(data);
		output.flush();
	}

	public int getPort() {
		return m_serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		m_serverSocket.close();
		synchronized (m_clients) {
			for (Client client : m_clients) {
				client.close();
			}
		}
	}

	/** One connected app. */
	public class Client {
		private final Socket			m_socket;
		private final DataOutputStream	m_output;

		Client(Socket socket) throws IOException {
			m_socket = socket;
			m_output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		void serve() {
			try (DataInputStream input = new DataInputStream(new BufferedInputStream(m_socket.getInputStream()))) {
				while (true) {
					int s32Kind = input.readInt();
					int s32Para = input.readInt();
					String strDevId = input.readUTF();
					byte[] data = new byte[input.readInt()];
					input.readFully(data);
					byte[] reply;
					synchronized (StandInServer.this) {
						reply = answer(s32Kind, strDevId, data, this);
					}
					if (reply != null) {
						send(s32Kind, s32Para, strDevId, reply);
					}
				}
			} catch (Exception e) {
				close();
			}
		}

		/** Sends a frame now; handlers use it for reports that follow a reply. */
		public synchronized void send(int s32Kind, int s32Para, String strDevId, byte[] data) throws IOException {
			writeFrame(m_output, s32Kind, s32Para, strDevId, data);
		}

		void close() {
			try {
				m_socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	byte[] answer(int s32Kind, String strDevId, byte[] data, Client client) throws Exception {
		switch (s32Kind) {
		case KIND_DEVICE_JSON:
		case KIND_DEVICE_JSON_NEW:
		case KIND_SERVER_JSON:
			JSONObject request = JSON.parseObject(new String(data, StandardCharsets.UTF_8));
			return answerJson(s32Kind, strDevId, request, client).toJSONString().getBytes(StandardCharsets.UTF_8);
		case KIND_TAP:
			return answerXml(data, client);
		default:
			return null;
		}
	}

	/**
	 * Device JSON: a Cmd stored for the device is a get and returns its object; Cmd+1 of a stored one
	 * is its set and stores the request's fields. Server JSON has only special answers.
	 */
	JSONObject answerJson(int s32Kind, String strDevId, JSONObject request, Client client) {
		int s32Cmd = request.getIntValue("Cmd");
		JSONObject reply = new JSONObject(new LinkedHashMap<>());
		reply.put("Cmd", s32Cmd);
		reply.put("Id", request.getString("Id"));
		JSONObject device = getDevice(strDevId.isEmpty() ? request.getString("Id") : strDevId);
		JsonHandler handler = m_jsonHandlers.get(s32Cmd);
		try {
			answerJson(s32Kind, device, handler, request, reply, client);
		} catch (RuntimeException e) {
			// state the device does not hold: an error, not a closed connection
			reply.put("Ack", ACK_UNSUPPORTED);
		}
		if (!reply.containsKey("Ack")) {
			reply.put("Ack", 0);
		}
		return reply;
	}

	private void answerJson(int s32Kind, JSONObject device, JsonHandler handler, JSONObject request, JSONObject reply, Client client) {
		int s32Cmd = request.getIntValue("Cmd");
		if (s32Kind != KIND_SERVER_JSON && device == null) {
			reply.put("Ack", ACK_UNKNOWN_DEVICE);
		} else if (handler != null) {
			reply.putAll(handler.handle(this, device, request, client));
		} else if (device == null) {
			reply.put("Ack", ACK_UNSUPPORTED);
		} else if (!device.getBooleanValue("online")) {
			reply.put("Ack", ACK_OFFLINE);
		} else {
			JSONObject json = device.getJSONObject("json");
			JSONObject stored = json.getJSONObject(String.valueOf(s32Cmd));
			JSONObject storedOfSet = json.getJSONObject(String.valueOf(s32Cmd - 1));
			if (stored != null) {
				reply.putAll(stored);
			} else if (storedOfSet != null) {
				storeFields(storedOfSet, request);
			} else {
				reply.put("Ack", ACK_UNSUPPORTED);
			}
		}
	}

	/** A set stores its fields; one for a channel ("Ch") changes that row of the list L. */
	static void storeFields(JSONObject stored, JSONObject request) {
		JSONObject target = stored;
		JSONArray rows = stored.getJSONArray("L");
		if (request.containsKey("Ch") && !request.containsKey("L") && rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i) instanceof JSONObject && rows.getJSONObject(i).getIntValue("Ch") == request.getIntValue("Ch")) {
					target = rows.getJSONObject(i);
				}
			}
		}
		for (Map.Entry<String, Object> entry : request.entrySet()) {
			String strKey = entry.getKey();
			if (!strKey.equals("Cmd") && !strKey.equals("Id") && !strKey.equals("User") && !strKey.equals("Def")) {
				target.put(strKey, entry.getValue());
			}
		}
	}

	/**
	 * XML: Get&lt;X&gt; returns the fields stored under "Second/X", Set&lt;X&gt; stores the request's fields
	 * there; labels with a handler get its answer.
	 */
	byte[] answerXml(byte[] data, Client client) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
		Element root = doc.getDocumentElement();
		String strDevId = root.hasAttribute("DevId") ? root.getAttribute("DevId") : null;
		Element second = firstElement(root);
		Element third = firstElement(second);
		String strLabel = second.getTagName() + "/" + third.getTagName();
		Map<String, String> request = fields(third);
		Map<String, String> reply = new LinkedHashMap<>();
		JSONObject device = getDevice(strDevId);
		XmlHandler handler = m_xmlHandlers.get(strLabel);
		m_listReplyRows = null;
		String strErr;
		if (strDevId != null && device == null) {
			strErr = ERR_UNKNOWN_DEVICE;
		} else if (handler != null) {
			try {
				strErr = handler.handle(this, device, strDevId, request, reply, client);
			} catch (RuntimeException e) {
				// state the device does not hold: an error, not a closed connection
				reply.clear();
				strErr = ERR_UNSUPPORTED;
			}
		} else if (device == null) {
			strErr = ERR_UNSUPPORTED;
		} else if (!device.getBooleanValue("online")) {
			strErr = ERR_OFFLINE;
		} else {
			String strName = third.getTagName();
			JSONObject xml = device.getJSONObject("xml");
			JSONObject stored = xml == null || strName.length() <= 3 ? null : xml.getJSONObject(second.getTagName() + "/" + strName.substring(3));
			if (stored == null) {
				strErr = ERR_UNSUPPORTED;
			} else {
				if (strName.startsWith("Set")) {
					stored.putAll(request);
				}
				for (String strKey : stored.keySet()) {
					reply.put(strKey, stored.getString(strKey));
				}
				strErr = strName.startsWith("Get") || strName.startsWith("Set") ? ERR_OK : ERR_UNSUPPORTED;
			}
		}
		return xmlReply(strDevId, second.getTagName(), third.getTagName(), strErr, reply, m_listReplyRows);
	}

	static Element firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) node;
			}
		}
		return null;
	}

	static Map<String, String> fields(Element parent) {
		Map<String, String> map = new LinkedHashMap<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				map.put(node.getNodeName(), node.getTextContent());
			}
		}
		return map;
	}

	/** The text after '|' of a "TYPE,args|value" field. */
	public static String value(String strField) {
		return strField == null ? "" : strField.substring(strField.indexOf('|') + 1);
	}

	/** An XML document: Err first, then the fields, then an optional list of rows under Ln. */
	public static byte[] xmlReply(String strDevId, String strSecond, String strThird, String strErr, Map<String, String> fields,
			List<Map<String, String>> rows) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("Root");
		if (strDevId != null) {
			root.setAttribute("DevId", strDevId);
		}
		doc.appendChild(root);
		Element third = doc.createElement(strThird);
		root.appendChild(doc.createElement(strSecond)).appendChild(third);
		third.appendChild(doc.createElement("Err")).setTextContent(strErr);
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			third.appendChild(doc.createElement(entry.getKey())).setTextContent(entry.getValue());
		}
		if (rows != null) {
			Element ln = doc.createElement("Ln");
			third.appendChild(ln);
			for (Map<String, String> row : rows) {
				Element item = doc.createElement("Item");
				ln.appendChild(item);
				for (Map.Entry<String, String> entry : row.entrySet()) {
					item.appendChild(doc.createElement(entry.getKey())).setTextContent(entry.getValue());
				}
			}
		}
		StringWriter writer = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
		return writer.toString().getBytes(StandardCharsets.UTF_8);
	}
}
