/*
 * Stand-in for com.tencent.android.tpush.XGPushTextMessage of the Tencent XG push SDK: a
 * pass-through message and its custom content.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private final String	m_strContent;

	public XGPushTextMessage(String strContent) {
		m_strContent = strContent;
	}

	public String getContent() {
		return m_strContent;
	}
}
