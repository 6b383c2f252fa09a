/*
 * Sends requests to the server over one lazily opened TCP socket and turns replies into
 * main-thread Handler messages. Each request method queues a frame on a single sender thread. That
 * thread connects, or reconnects when the socket is gone or the stored address changed. Each
 * connection gets its own reader thread, which decodes frames, maps the kind to a message what and
 * posts it to the main looper. There TaskDispatcher sees XML replies first, then the registered
 * handlers get them.
 */
package com.ndk.manage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络管理: one TCP connection to the server at the stored address. Each frame is
 * kind (int), para (int), device id (UTF), length (int) and the bytes; replies come in the same frame
 * and are posted to the main looper, to the latest registered handler and the area handler.
 */
public class NetManage {
	/**
	 * Each kind is also the index into WHATS; slot 0 is never posted because read skips kinds
	 * below 1.
	 */
	public static final int	KIND_DEVICE_JSON		= 1;
	public static final int	KIND_DEVICE_JSON_NEW	= 2;
	public static final int	KIND_SERVER_JSON		= 3;
	public static final int	KIND_TAP				= 4;
	// Message.what of each kind's reply
	private static final int[]	WHATS	= {0, 41226, 41482, 4661, 4660};

	private static final NetManage	s_netManage	= new NetManage();
	/**
	 * One thread writes every frame, so frames go out in call order and only this thread touches
	 * the socket, address and output fields.
	 */
	private final ExecutorService	m_sender	= Executors.newSingleThreadExecutor();
	/**
	 * Volatile because callers register from any thread while post reads it on the main thread.
	 */
	private volatile Handler		m_handler;
	private volatile Handler		m_areaHandler;
	private volatile String			m_strDevId	= "";
	private Socket					m_socket;
	private InetSocketAddress		m_address;
	private DataOutputStream		m_output;

	public static NetManage getSingleton() {
		return s_netManage;
	}

	public void registerHandler(Handler handler) {
		m_handler = handler;
	}

	public void registerAreaHandler(Handler handler) {
		m_areaHandler = handler;
	}

	public void setDeviceId(String strDevId) {
		// Null becomes "" because writeUTF throws on null.
		m_strDevId = strDevId == null ? "" : strDevId;
	}

	public void reqDeviceJson(byte[] data) {
		send(KIND_DEVICE_JSON, 0, data);
	}

	public void reqDeviceJsonNew(byte[] data) {
		send(KIND_DEVICE_JSON_NEW, 0, data);
	}

	public void reqServerJson(byte[] data, int s32Para) {
		send(KIND_SERVER_JSON, s32Para, data);
	}

	public void reqTap(byte[] data, int s32TapDef) {
		send(KIND_TAP, s32TapDef, data);
	}

	private void send(final int s32Kind, final int s32Para, final byte[] data) {
		// Taken when the request is made, so a later setDeviceId does not change a frame still
		// waiting in the queue.
		final String strDevId = m_strDevId;
		m_sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					InetSocketAddress address = new InetSocketAddress(SharedPreferencesUtil.getRegAddress(), SharedPreferencesUtil.getRegPort());
					// Reconnects when there is no socket, it was closed after an error, or the
					// stored address or port now differs.
					if (m_socket == null || m_socket.isClosed() || !address.equals(m_address)) {
						close();
						connect(address);
					}
					m_output.writeInt(s32Kind);
					m_output.writeInt(s32Para);
					m_output.writeUTF(strDevId);
					// For id "ABC" the header is 4 + 4 + (2 + 3) + 4 = 17 bytes, followed by the
					// data.
					m_output.writeInt(data.length);
					m_output.write(data);
					m_output.flush();
				} catch (IOException e) {
					LogUtil.e("NetManage send " + e);
					// The failed frame is not resent; the closed socket makes the next send
					// reconnect.
					close();
				}
			}
		});
	}

	private void connect(InetSocketAddress address) throws IOException {
		final Socket socket = new Socket();
		socket.connect(address, 5000);
		m_socket = socket;
		m_address = address;
		m_output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		final DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		// Closing this socket makes the reader's blocking read throw, so each reader ends together
		// with its own connection.
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read(input);
				try {
					socket.close();
				} catch (IOException e) {
					LogUtil.e("NetManage close " + e);
				}
			}
		}, "NetManage-reader");
		reader.setDaemon(true);
		reader.start();
	}

	private void read(DataInputStream input) {
		try {
			while (true) {
				int s32Kind = input.readInt();
				input.readInt();
				input.readUTF();
				byte[] data = new byte[input.readInt()];
				input.readFully(data);
				// An unknown kind is skipped only after its bytes are consumed, which keeps the
				// stream on frame boundaries.
				if (s32Kind < 1 || s32Kind >= WHATS.length) {
					continue;
				}
				Object obj = new String(data, "UTF-8");
				// Tap replies become a parsed StructDocument; every other kind is handed on as
				// UTF-8 text.
				if (s32Kind == KIND_TAP) {
					obj = new StructDocument(XmlDevice.parseDocument(data));
				}
				post(WHATS[s32Kind], obj);
			}
		} catch (Exception e) {
			// Any failure, including the server closing the stream, ends the loop; the thread then
			// closes its socket.
			LogUtil.d("NetManage closed " + e);
		}
	}

	private void post(final int s32What, final Object obj) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Runs before the handlers, so TaskDispatcher fills getHmData for its current task
				// before any screen reads the reply.
				if (obj instanceof StructDocument) {
					TaskDispatcher.getInstance().onReply((StructDocument) obj);
				}
				Handler handler = m_handler;
				Handler areaHandler = m_areaHandler;
				if (handler != null) {
					handler.sendMessage(Message.obtain(handler, s32What, obj));
				}
				// A handler registered both ways gets the message once.
				if (areaHandler != null && areaHandler != handler) {
					areaHandler.sendMessage(Message.obtain(areaHandler, s32What, obj));
				}
			}
		});
	}

	private void close() {
		try {
			if (m_socket != null) {
				m_socket.close();
			}
		} catch (IOException e) {
			LogUtil.e("NetManage close " + e);
		}
		m_socket = null;
	}
}
