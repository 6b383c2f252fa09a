package com.tech.custom;

/**
 * 列表行回调: what happened, the row position and the row's new value.
 */
public interface CallBackListener {
	/**
	 * nWhat 0 is a switch changed and 2 is an IP picked, as AdapterXmlParam sends them.
	 */
	void onVideoCallBack(int nWhat, int nPosition, String strPara);
}
