/*
 * Parses an FTP server record from a DataInput in a fixed order: IP text, upload port, download
 * port, login name, password, then 128 raw bytes kept in szTmp. The decoded text goes into ip,
 * loginnnameString and pwd. The byte arrays strIP, szLoginName and szPwd are changed only through
 * their setters, never by readObject.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructFtpServerInfo {
	byte strIP[] = new byte[128];
	int dwUpPort;
	int dwDownPort;
	byte szLoginName[] = new byte[64];
	byte szPwd[] = new byte[64];
	byte szTmp[] = new byte[128];
	
	/**
	 * ip starts empty, while loginnnameString and pwd stay null until readObject runs.
	 */
	String ip="";
	String loginnnameString;
	String pwd;
	
	/**
	 * Each read consumes the next bytes of the stream, so the order here is the record layout. If
	 * a read throws, the fields read before it keep their new values.
	 */
	public void readObject(DataInput input) throws  IOException {
		ip=StreamUtil.readStringGbk(input, 128).trim();
		Log.e("StructFtpServerInfo", "ip:"+ip);
		dwUpPort=input.readInt();
		Log.e("StructFtpServerInfo", "dwUpPort:"+dwUpPort);
		dwDownPort=input.readInt();
		
		loginnnameString=StreamUtil.readStringGbk(input, 64).trim();
		Log.e("StructFtpServerInfo", "loginnnameString:"+loginnnameString);
		
		pwd=StreamUtil.readStringGbk(input, 64).trim();
		// Consumes the trailing 128 bytes so the stream ends past the whole record.
		for (int i = 0; i < 128; i++) {
			szTmp[i] = input.readByte();
		}

		Log.d("SWITCHDAYSCHEDULE", "Recv : " + toString());
	}

	public byte[] getStrIP() {
		return strIP;
	}

	public void setStrIP(byte[] strIP) {
		this.strIP = strIP;
	}

	public int getDwUpPort() {
		return dwUpPort;
	}

	public void setDwUpPort(int dwUpPort) {
		this.dwUpPort = dwUpPort;
	}

	public int getDwDownPort() {
		return dwDownPort;
	}

	public void setDwDownPort(int dwDownPort) {
		this.dwDownPort = dwDownPort;
	}

	public byte[] getSzLoginName() {
		return szLoginName;
	}

	public void setSzLoginName(byte[] szLoginName) {
		this.szLoginName = szLoginName;
	}

	public byte[] getSzPwd() {
		return szPwd;
	}

	public void setSzPwd(byte[] szPwd) {
		this.szPwd = szPwd;
	}

	public byte[] getSzTmp() {
		return szTmp;
	}

	public void setSzTmp(byte[] szTmp) {
		this.szTmp = szTmp;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLoginnnameString() {
		return loginnnameString;
	}

	public void setLoginnnameString(String loginnnameString) {
		this.loginnnameString = loginnnameString;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	
}
