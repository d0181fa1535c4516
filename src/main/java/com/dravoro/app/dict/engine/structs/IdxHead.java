/*
 * Decodes a fixed 20-byte (SIZE 0x14) header of five int fields from a byte array and keeps them
 * for callers, who may change them afterwards through the setters.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class IdxHead {
	public static final int SIZE = 0x14;

	private int count;
	private int headsz;
	private int tune;
	private int type;
	private int version;

	public int fillArrayWithFields(byte[] tByteArray, int offset, int length) {
		return 0;
	}

	public int getCount() {
		return count;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public int getHeadsz() {
		return headsz;
	}

	public int getTune() {
		return tune;
	}

	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Reads headsz, type, count, tune and version from slots four bytes apart starting at offset.
	 * With offset 40 they come from 40, 44, 48, 52 and 56, so bytes 40 to 59 are used. The return,
	 * offset + SIZE - offset, is always 20. The caller must supply those 20 bytes, since length
	 * plays no part in the reads.
	 */
	public int setFieldsFromArray(byte[] tByteArray, int offset, int length) {
		this.headsz = DataDecoder.readInt(tByteArray, offset + 0x00);
		this.type = DataDecoder.readInt(tByteArray, offset + 0x04);
		this.count = DataDecoder.readInt(tByteArray, offset + 0x08);
		this.tune = DataDecoder.readInt(tByteArray, offset + 0x0c);
		this.version = DataDecoder.readInt(tByteArray, offset + 0x10);
		
		return (offset + IdxHead.SIZE - offset);
	}

	public void setHeadsz(int headsz) {
		this.headsz = headsz;
	}

	public void setTune(int tune) {
		this.tune = tune;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
