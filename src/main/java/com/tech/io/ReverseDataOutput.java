package com.tech.io;

import java.io.DataOutput;
import java.io.IOException;

/**
 * 小端写入: writes fields little-endian to a DataOutput, as the device reads them.
 */
public class ReverseDataOutput {
	private DataOutput m_output;

	public ReverseDataOutput(DataOutput output) {
		m_output = output;
	}

	public void write(byte[] buf) throws IOException {
		// Byte arrays go out unchanged. Byte order applies only to multi-byte numbers.
		m_output.write(buf);
	}

	public void writeShort(int s32Value) throws IOException {
		// The int is cut to 16 bits, then swapped: 0x1234 is written as bytes 34 12.
		m_output.writeShort(Short.reverseBytes((short) s32Value));
	}
}
