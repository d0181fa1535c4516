/*
 * Base header shared by the config records: four 4-byte ints kept in one array and read or written
 * at a given offset. Subclasses call these methods first and add the returned 16 to their offset
 * before they handle their own fields.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfBase {
	// Indices into intBuf
	private static int dwStructSize = 0;
	private static int dwControl = 1;
	private static int dwStyle = 2;
	private static int dwParentID = 3;
	private int[] intBuf = new int[4];
	
	/**
	 * Writes the four ints in index order at offset, offset+4, offset+8 and offset+12, then
	 * returns 16. fieldsSize is not consulted.
	 */
	public int fillArrayWithFields(byte[] arr, int offset, int fieldsSize) {
		int i =0;
		DataDecoder.writeInt(intBuf[dwStructSize], arr, offset+i); i += 4;
		DataDecoder.writeInt(intBuf[dwControl], arr, offset+i); i += 4;
		DataDecoder.writeInt(intBuf[dwStyle], arr, offset+i); i += 4;
		DataDecoder.writeInt(intBuf[dwParentID], arr, offset+i); i += 4;
		return i;
	}
	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		int i = 0;
		// Reads all four ints in one call starting at offset. The 16 returned equals intBuf.length
		// times four.
		DataDecoder.byteArrayToIntBuf(arr, intBuf, offset+i, intBuf.length);
		i += 4*4;
		
		return i;
	}
	public int getFieldsSize() {
		return 16;
	}
	public int getDwStructSize() {
		return intBuf[dwStructSize];
	}
	/**
	 * The class name is needed here because the parameter shadows the static index field of the
	 * same name.
	 */
	public void setDwStructSize(int dwStructSize) {
		this.intBuf[CnfBase.dwStructSize] = dwStructSize;
	}
	public int getDwControl() {
		return intBuf[dwControl];
	}
	public void setDwControl(int dwControl) {
		this.intBuf[CnfBase.dwControl] = dwControl;
	}
	public int getDwStyle() {
		return intBuf[dwStyle];
	}
	public void setDwStyle(int dwStyle) {
		this.intBuf[CnfBase.dwStyle] = dwStyle;
	}
	public int getDwParentID() {
		return intBuf[dwParentID];
	}
	public void setDwParentID(int dwParentID) {
		this.intBuf[CnfBase.dwParentID] = dwParentID;
	}
}
