/*
 * Decodes a popup-select record: the rectangle-based parent fields, attr and sum ints, three
 * parallel int arrays of relations, target ids and string ids, then line and row ints. The
 * constructor gives each array 40 entries, and setFieldsFromArray fills them in place in that
 * order and returns the bytes consumed. getFieldsSize returns the fixed SIZE of 528.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfPopupSelect extends CnfRectBase {
	public static final int RELATION_PARENT_CHILD = 8;
	public static final int RELATION_SIBLING = 0;
	public static final int SIZE = 528;
	private int dwAttr;
	private int dwLine;
	private int dwRow;
	private int[] dwStringID;
	private int dwSum;
	private int[] dwTargetId;
	private int[] dwRelation;

	public CnfPopupSelect() {
		// 0x28 gives 40 entries per array, which is 160 bytes each when decoded.
		dwRelation = new int[0x28];
		dwTargetId = new int[0x28];
		dwStringID = new int[0x28];
	}

	@Override
	public int fillArrayWithFields(byte[] out, int offset, int limit) {
		return super.fillArrayWithFields(out, offset, limit);
	}

	public int getDwAttr() {
		return dwAttr;
	}

	public int getDwLine() {
		return dwLine;
	}

	public int[] getDwRelation() {
		return dwRelation;
	}

	public int getDwRow() {
		return dwRow;
	}

	public int[] getDwStringID() {
		return dwStringID;
	}

	public int getDwSum() {
		return dwSum;
	}

	public int[] getDwTargetId() {
		return dwTargetId;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public void setDwAttr(int dwAttr) {
		this.dwAttr = dwAttr;
	}

	public void setDwLine(int dwLine) {
		this.dwLine = dwLine;
	}

	public void setDwRelation(int[] dwRelation) {
		this.dwRelation = dwRelation;
	}

	public void setDwRow(int dwRow) {
		this.dwRow = dwRow;
	}

	public void setDwStringID(int[] dwStringID) {
		this.dwStringID = dwStringID;
	}

	public void setDwSum(int dwSum) {
		this.dwSum = dwSum;
	}

	public void setDwTargetId(int[] dwTargetId) {
		this.dwTargetId = dwTargetId;
	}

	@Override
	public int setFieldsFromArray(byte[] src, int offset, int arraySize) {
		int consumed = super.setFieldsFromArray(src, offset, super.getFieldsSize()) + offset;
		dwAttr = DataDecoder.readInt(src, consumed);
		dwSum = DataDecoder.readInt(src, consumed + 4);
		consumed += 8;
		// Each loop reads as many ints as its array currently holds, so replacing an array through
		// a setter changes how far the cursor moves.
		int relationLength = dwRelation.length;
		for (int i = 0; i < relationLength; i++) {
			dwRelation[i] = DataDecoder.readInt(src, consumed);
			consumed += 4;
		}
		int targetIdLength = dwTargetId.length;
		for (int i = 0; i < targetIdLength; i++) {
			dwTargetId[i] = DataDecoder.readInt(src, consumed);
			consumed += 4;
		}
		int stringIdLength = dwStringID.length;
		for (int i = 0; i < stringIdLength; i++) {
			dwStringID[i] = DataDecoder.readInt(src, consumed);
			consumed += 4;
		}
		// Line and row close the record. With the default arrays, the bytes read past the parent
		// come to 8 + 3 × 160 + 8 = 496.
		dwLine = DataDecoder.readInt(src, consumed);
		dwRow = DataDecoder.readInt(src, consumed + 4);
		consumed += 8;
		return consumed - offset;
	}
}
