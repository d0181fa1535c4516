/*
 * Decodes a CnfRectBase part followed by five four-byte ints read with DataDecoder.readInt, and
 * reports how many bytes that took. getFieldsSize returns the fixed total SIZE instead of summing
 * the parts.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfStatic extends CnfRectBase {
	public static final int SIZE=52;
	private int dwTextID;
	private int dwBitMap;
	private int dwBigBitMap;
	private int dwRBitmap;
	private int dwRBigBitmap;

	public int fillArrayWithFields(byte[] buf, int offset, int size) {
		return super.fillArrayWithFields(buf, offset, size);
	}

	public int getDwBigBitMap() {
		return dwBigBitMap;
	}

	public int getDwBitMap() {
		return dwBitMap;
	}

	public int getDwRBigBitmap() {
		return dwRBigBitmap;
	}

	public int getDwRBitmap() {
		return dwRBitmap;
	}

	public int getDwTextID() {
		return dwTextID;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public void setDwBigBitMap(int dwBigBitMap) {
		this.dwBigBitMap = dwBigBitMap;
	}

	public void setDwBitMap(int dwBitMap) {
		this.dwBitMap = dwBitMap;
	}

	public void setDwRBigBitmap(int dwRBigBitmap) {
		this.dwRBigBitmap = dwRBigBitmap;
	}

	public void setDwRBitmap(int dwRBitmap) {
		this.dwRBitmap = dwRBitmap;
	}

	public void setDwTextID(int dwTextID) {
		this.dwTextID = dwTextID;
	}

	public int setFieldsFromArray(byte[] buf, int offset, int size) {
		// The base decodes at the same starting offset, and its byte count positions the five ints
		// that follow.
		int offset1=offset+super.setFieldsFromArray(buf, offset, super.getFieldsSize());		
		dwTextID=DataDecoder.readInt(buf, offset1);
		dwBitMap=DataDecoder.readInt(buf, offset1+4);
		dwBigBitMap=DataDecoder.readInt(buf, offset1+8);
		dwRBitmap=DataDecoder.readInt(buf, offset1+12);
		dwRBigBitmap=DataDecoder.readInt(buf, offset1+16);
		// 8+4*3 is 20, which is the five ints just read (5 × 4), so the return value is the base's
		// byte count plus 20.
		offset1+=8+4*3;
		return offset1-offset;
	}
}
