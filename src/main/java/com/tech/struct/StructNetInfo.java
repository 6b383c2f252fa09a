package com.tech.struct;

/**
 * 视频连接: the server, port, kind of stream and the id it plays.
 */
public class StructNetInfo {
	/**
	 * Only the id is read back here; the video view draws it as the clip's label.
	 */
	private String	Domain;
	private int		Port;
	private int		Type;
	private String	Id;

	public void setDomain(String domain) {
		Domain = domain;
	}

	public void setPort(int port) {
		Port = port;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
}
