/*
 * Reads a count followed by four item ids, all 4-byte ints, from a byte array. The layout is 20
 * bytes, and getFieldsSize derives that figure from the id array's length.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfDataInfo {
	private int dwDataInfoNum;
	private int[] dwDataItemID = new int[4];
	// Serialization is not implemented; nothing is written
	public int fillArrayWithFields(byte[] arr, int offset, int fieldsSize) {
		int i =0;
		
		return i;
	}

	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		int i = 0;
		dwDataInfoNum = DataDecoder.readInt(arr, offset + i); i += 4;
		// All four ids are read whatever dwDataInfoNum holds, and i ends at 4 + 4*4 = 20.
		for (int j = 0, end = dwDataItemID.length; j < end; j++, i += 4) {
			dwDataItemID[j] = DataDecoder.readInt(arr, offset+i);
		}
		return i;
	}
	
	public int getFieldsSize(){
		// Tracks the array length, so setDwDataItemID with a longer array changes both this size
		// and the number of ints read.
		return 4 + dwDataItemID.length*4;
	}
	public int getDwDataInfoNum() {
		return dwDataInfoNum;
	}

	public void setDwDataInfoNum(int dwDataInfoNum) {
		this.dwDataInfoNum = dwDataInfoNum;
	}

	public int[] getDwDataItemID() {
		return dwDataItemID;
	}

	public void setDwDataItemID(int[] dwDataItemID) {
		this.dwDataItemID = dwDataItemID;
	}

}
