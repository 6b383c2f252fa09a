/*
 * Builds a text alarm record and serialises it as a fixed sequence of fields through a
 * ReverseDataOutput: zone and area bytes, event text, two more bytes, channel, alarm id, streaming
 * type, longitude, latitude, height, user id and a trailing text field. getByteArrayOutputStream
 * writes into a fresh buffer and returns it, while writeObject appends the same fields in the same
 * order to a stream the caller passes in.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructTextAlarm {
	
	byte zone;
	
	byte area;
	
	String event;
	
	byte rec1;
	
	byte rec2;
	
	int channel;
	
	String alarmId;
	
	int streamingType;
	
	float longitude;
	
	float latitude;
	
	float height;
	
	String userId;
	
	String rec;
	
	/**
	 * Gives streaming type 2 and empty user id and rec text by default. event and alarmId stay
	 * null until they are set.
	 */
	public StructTextAlarm() {
		streamingType = 2;
		userId = "";
		rec = "";
	}

	public byte getZone() {
		return zone;
	}

	public void setZone(byte zone) {
		this.zone = zone;
	}

	public byte getArea() {
		return area;
	}

	public void setArea(byte area) {
		this.area = area;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public byte getRec1() {
		return rec1;
	}

	public void setRec1(byte rec1) {
		this.rec1 = rec1;
	}

	public byte getRec2() {
		return rec2;
	}

	public void setRec2(byte rec2) {
		this.rec2 = rec2;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public int getStreamingType() {
		return streamingType;
	}

	public void setStreamingType(int streamingType) {
		this.streamingType = streamingType;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRec() {
		return rec;
	}

	public void setRec(String rec) {
		this.rec = rec;
	}
	
	/**
	 * Creates a new buffer on each call. The text widths passed to StreamUtil.writeString are 8
	 * for event, 16 for alarmId and userId, and 12 for rec, and a reader must take the fields in
	 * exactly this order.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Each write goes through ReverseDataOutput rather than straight to the DataOutputStream.
		DataOutput out = new ReverseDataOutput(new DataOutputStream(bout));
		out.writeByte(zone);
		out.writeByte(area);
		StreamUtil.writeString(out, event, 8);
		out.writeByte(rec1);
		out.writeByte(rec2);
		out.writeInt(channel);
		StreamUtil.writeString(out, alarmId, 16);
		out.writeInt(streamingType);
		// Here the floats go through StreamUtil.writeFloat, while writeObject calls out.writeFloat
		// directly. Any change to the field list must be made in both methods.
		StreamUtil.writeFloat(out, longitude);
		StreamUtil.writeFloat(out, latitude);
		StreamUtil.writeFloat(out, height);
		StreamUtil.writeString(out, userId, 16);
		StreamUtil.writeString(out, rec, 12);
		return bout;
	}
	
	/**
	 * The caller supplies and keeps the stream, so nothing is buffered or returned here.
	 */
	public void writeObject(ReverseDataOutput out) throws IOException { 
		out.writeByte(zone);
		out.writeByte(area);
		StreamUtil.writeString(out, event, 8);
		out.writeByte(rec1);
		out.writeByte(rec2);
		out.writeInt(channel);
		StreamUtil.writeString(out, alarmId, 16);
		out.writeInt(streamingType);
		out.writeFloat(longitude);
		out.writeFloat(latitude);
		out.writeFloat(height);
		StreamUtil.writeString(out, userId, 16);
		StreamUtil.writeString(out, rec, 12);
	}
	
	/**
	 * Concatenates only primitives and strings, so no nested object's toString is reached.
	 */
	@Override
	public String toString() {
		//注意不要加会导致死循环的东西
		return  this.getClass().getSimpleName() + 
				"{ zone = " +zone + 
				" , area = " +area + 
				" , event = '" +event + '\'' + 
				" , rec1 = " +rec1 + 
				" , rec2 = " +rec2 + 
				" , channel = " +channel + 
				" , alarmId = '" +alarmId + '\'' + 
				" , streamingType = " +streamingType + 
				" , longitude = " +longitude + 
				" , latitude = " +latitude + 
				" , height = " +height + 
				" , userId = " +userId + 
				" , rec = " +rec + 
				" }";
	}
}
