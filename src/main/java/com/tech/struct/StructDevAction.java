/*
 * Holds one device action as a plain mutable bean: the device's number, name and type, a command
 * code, a delay, a function string, a multi-point selection that starts at 0, and a flag marking
 * the item as the last one. Every field is read and written only through its getter and setter.
 */
package com.tech.struct;

public class StructDevAction {
	private int multiPointSel = 0;
	
	private String strFun;
	
	private int actCmd;
	
	private int delayTime;

	private String devName;
	private int devType;
	/**
	 * False until setIsLastItem is called; read back through isLastItem.
	 */
	private boolean mIsLastItem;
	public int getMultiPointSel() {
		return multiPointSel;
	}
	public void setMultiPointSel(int multiPointSel) {
		this.multiPointSel = multiPointSel;
	}
	/**
	 * strFun is exposed under the name ActionFun, not its field name.
	 */
	public String getActionFun() {
		return strFun;
	}
	public void setActionFun(String strFun) {
		this.strFun = strFun;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public int getDevType() {
		return devType;
	}
	public void setDevType(int devType) {
		this.devType = devType;
	}
	public boolean isLastItem() {
		return mIsLastItem;
	}
	public void setIsLastItem(boolean isLastItem) {
		this.mIsLastItem = isLastItem;
	}
	
	private int devNo;

	public int getDevNo() {
		return devNo;
	}
	public void setDevNo(int devNo) {
		this.devNo = devNo;
	}
	public int getActCmd() {
		return actCmd;
	}
	public void setActCmd(int actCmd) {
		this.actCmd = actCmd;
	}
	public int getDelayTime() {
		return delayTime;
	}
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	
	
}
