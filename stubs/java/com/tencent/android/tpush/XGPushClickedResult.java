/*
 * Stand-in for com.tencent.android.tpush.XGPushClickedResult of the Tencent XG push SDK: what was
 * done to a notification (0 opened, 2 cleared) and its custom content.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final long		m_s64ActionType;
	private final String	m_strContent;

	public XGPushClickedResult(long s64ActionType, String strContent) {
		m_s64ActionType = s64ActionType;
		m_strContent = strContent;
	}

	public long getActionType() {
		return m_s64ActionType;
	}

	public String getContent() {
		return m_strContent;
	}
}
