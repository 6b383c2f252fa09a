/*
 * Holds one queued XML request: a command number, the names of the second and third elements, the
 * field map for the third element, and two ints kept as given. SecondLabel, ThirdLabel and
 * MapLabel match the strSecond, strThird and hmPara arguments of XmlDevice.setSimplePara. The map
 * is stored by reference, not copied, so later edits to it show here.
 */
package com.tech.struct;

import java.util.HashMap;

/**
 * 排队的XML请求: labels, fields, the string array naming the reply fields, and the tap definition.
 */
public class StructTask {
	private int						Cmd;
	private String					SecondLabel;
	private String					ThirdLabel;
	private HashMap<String, String>	MapLabel;
	private int						ResId;
	private int						TapDef;

	public void setCmd(int cmd) {
		Cmd = cmd;
	}

	public String getSecondLabel() {
		return SecondLabel;
	}

	public void setSecondLabel(String secondLabel) {
		SecondLabel = secondLabel;
	}

	public String getThirdLabel() {
		return ThirdLabel;
	}

	public void setThirdLabel(String thirdLabel) {
		ThirdLabel = thirdLabel;
	}

	public HashMap<String, String> getMapLabel() {
		return MapLabel;
	}

	public void setMapLabel(HashMap<String, String> mapLabel) {
		MapLabel = mapLabel;
	}

	public int getResId() {
		return ResId;
	}

	public void setResId(int resId) {
		ResId = resId;
	}

	public int getTapDef() {
		return TapDef;
	}

	public void setTapDef(int tapDef) {
		TapDef = tapDef;
	}
}
