/*
 * Carries the names, ids, time and numbers of one pushed alarm for the alarm screens. It is
 * Serializable, so the whole object can go into a Bundle or an object stream.
 */
package com.tech.struct;

import java.io.Serializable;

/**
 * 推送报警: one pushed alarm as the alarm screens show it.
 */
public class StructAlarmInfo implements Serializable {
	/**
	 * Fixed at 1 so a serialized instance can still be read after changes that keep the fields
	 * compatible.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * Text fields stay null and the ints 0 until their setters are called.
	 */
	private String				AlarmId;
	private String				AlarmDevId;
	private String				AlarmDevAlias;
	private String				AlarmSubDevAlias;
	private String				AlarmCodeName;
	private String				AlarmTime;
	private int					ZoneNum;
	private String				RelateIpcId;
	private int					RelateCh;

	public void setAlarmId(String alarmId) {
		AlarmId = alarmId;
	}

	public void setAlarmDevId(String alarmDevId) {
		AlarmDevId = alarmDevId;
	}

	public String getAlarmDevAlias() {
		return AlarmDevAlias;
	}

	public void setAlarmDevAlias(String alarmDevAlias) {
		AlarmDevAlias = alarmDevAlias;
	}

	public String getAlarmSubDevAlias() {
		return AlarmSubDevAlias;
	}

	public void setAlarmSubDevAlias(String alarmSubDevAlias) {
		AlarmSubDevAlias = alarmSubDevAlias;
	}

	public String getAlarmCodeName() {
		return AlarmCodeName;
	}

	public void setAlarmCodeName(String alarmCodeName) {
		AlarmCodeName = alarmCodeName;
	}

	public String getAlarmTime() {
		return AlarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		AlarmTime = alarmTime;
	}

	public void setZoneNum(int zoneNum) {
		ZoneNum = zoneNum;
	}

	public void setRelateIpcId(String relateIpcId) {
		RelateIpcId = relateIpcId;
	}

	public void setRelateCh(int relateCh) {
		RelateCh = relateCh;
	}
}
