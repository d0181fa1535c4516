/*
 * Skips a 288-byte block (72 four-byte ints) without decoding it. setFieldsFromArray only reports
 * that length, and fillArrayWithFields writes nothing.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfUserFont {
	private int fieldSize=4*72;

	public int fillArrayWithFields(byte[] buf, int offset, int size) {
		return 0;
	}

	public int getFieldsSize() {
		return fieldSize;
	}

	public int setFieldsFromArray(byte[] buf, int offset, int size) {
		int offset1=offset+fieldSize;
		return offset1-offset;
	}

}
