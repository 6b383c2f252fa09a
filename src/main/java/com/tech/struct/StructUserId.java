package com.tech.struct;

/**
 * 时间段: one PIR time window, its work flag and its start and end times ("HH:mm:ss").
 */
public class StructUserId {
	private boolean	Enable;
	/**
	 * The times are kept as text; nothing here checks the "HH:mm:ss" form or that start comes
	 * before end.
	 */
	private String	StTime;
	private String	EdTime;

	public boolean isEnable() {
		return Enable;
	}

	public void setEnable(boolean enable) {
		Enable = enable;
	}

	public String getStTime() {
		return StTime;
	}

	public void setStTime(String stTime) {
		StTime = stTime;
	}

	public String getEdTime() {
		return EdTime;
	}

	public void setEdTime(String edTime) {
		EdTime = edTime;
	}
}
