/*
 * Stand-in for com.tencent.android.tpush.XGPushRegisterResult of the Tencent XG push SDK: the
 * token of a registration.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private final String	m_strToken;

	public XGPushRegisterResult(String strToken) {
		m_strToken = strToken;
	}

	public String getToken() {
		return m_strToken;
	}
}
