/*
 * Holds four ints read from a byte array with DataDecoder.readInt at 4-byte steps. The fixed
 * record size of 16 is both reported by getFieldsSize and returned by the reader, so callers can
 * advance their offset past the record.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * Rectangle of a control: four little-endian ints (left, top, right, bottom), 16 bytes, following the
 * CnfBase header in CnfRectBase records.
 */
public class CnfRect {
	private int left;
	private int top;
	private int right;
	private int bottom;

	public int getFieldsSize() {
		return 16;
	}

	/**
	 * Reads the four ints at offset and returns the byte count to advance (16). fieldsSize is ignored.
	 */
	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		left = DataDecoder.readInt(arr, offset);
		top = DataDecoder.readInt(arr, offset + 4);
		right = DataDecoder.readInt(arr, offset + 8);
		bottom = DataDecoder.readInt(arr, offset + 12);
		return 16;
	}
}
