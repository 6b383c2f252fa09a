package com.tech.io;

import java.io.DataInput;
import java.io.IOException;

/**
 * 小端读取: reads the device's little-endian fields from a DataInput.
 */
public class ReverseDataInput {
	private DataInput m_input;

	public ReverseDataInput(DataInput input) {
		m_input = input;
	}

	public void readFully(byte[] buf) throws IOException {
		m_input.readFully(buf);
	}

	public short readShort() throws IOException {
		// DataInput reads big-endian, so the bytes are swapped: bytes 34 12 give 0x1234.
		return Short.reverseBytes(m_input.readShort());
	}
}
