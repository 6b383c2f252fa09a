/*
 * Holds one int acknowledgement read either from a DataInput or from a byte buffer that
 * StructBase.getDataInput wraps.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;

public class StructFromatHdd extends StructBase {

	int ack;

	public int getAck() {
		return ack;
	}

	public void readObject(DataInput input) throws IOException {
		ack = input.readInt();
	}

	public void readObject(byte[] buf) throws IOException {
		DataInput input = getDataInput(buf);
		ack = input.readInt();
	}
}
