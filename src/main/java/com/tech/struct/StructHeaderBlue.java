/*
 * Builds and parses the 8-byte header of a Bluetooth JSON frame: magic, payload size and reserve,
 * with both shorts little-endian through the Reverse wrappers.
 */
package com.tech.struct;

import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 蓝牙帧头: 8 bytes, little-endian: 4 magic bytes, the JSON payload size, 2 reserved bytes.
 * The payload follows at byte 8.
 */
public class StructHeaderBlue {
	private byte[]	au8Magic	= { 'B', 'L', 'E', 'J' };
	private short	data_size;
	private short	reserve;

	public void setData_size(short data_size) {
		this.data_size = data_size;
	}

	public byte[] getAu8Magic() {
		return au8Magic;
	}

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ReverseDataOutput out = new ReverseDataOutput(new DataOutputStream(bout));
		out.write(au8Magic);
		// Written little-endian, so a size of 300 (0x012C) goes out as 2C 01.
		out.writeShort(data_size);
		out.writeShort(reserve);
		return bout;
	}

	public void readObject(ReverseDataInput input) throws IOException {
		// Replaces the default magic with the bytes read; they are not compared with it.
		au8Magic = new byte[4];
		input.readFully(au8Magic);
		// Reverses the bytes back, so 2C 01 reads as 300; sizes above 32767 come out negative.
		data_size = input.readShort();
		reserve = input.readShort();
	}
}
