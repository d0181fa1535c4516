/*
 * Reads a rectangle-based record followed by two ints from a byte array. getFieldsSize is the
 * parent size plus those 8 bytes, and setFieldsFromArray returns the same count of bytes consumed.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfListerItem extends CnfRectBase {
	private int dwTargetCtrlID;
	private int dwTextID;

	public CnfListerItem() {
	}

	@Override
	public int fillArrayWithFields(byte[] out, int offset, int limit) {
		return super.fillArrayWithFields(out, offset, limit);
	}

	public int getDwTargetCtrlID() {
		return dwTargetCtrlID;
	}

	public int getDwTextID() {
		return dwTextID;
	}

	@Override
	public int getFieldsSize() {
		return super.getFieldsSize() + 8;
	}

	public void setDwTargetCtrlID(int dwTargetCtrlID) {
		this.dwTargetCtrlID = dwTargetCtrlID;
	}

	public void setDwTextID(int dwTextID) {
		this.dwTextID = dwTextID;
	}

	@Override
	public int setFieldsFromArray(byte[] src, int offset, int arraySize) {
		int consumed = super.setFieldsFromArray(src, offset, super.getFieldsSize()) + offset;
		// The text id comes first in the data and the target control id second, the reverse of the
		// order the fields are declared in.
		dwTextID = DataDecoder.readInt(src, consumed);
		dwTargetCtrlID = DataDecoder.readInt(src, consumed + 4);
		return consumed + 8 - offset;
	}
}
