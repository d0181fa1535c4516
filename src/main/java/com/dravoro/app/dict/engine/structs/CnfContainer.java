/*
 * Container record with the same byte layout as the caption bar: a CnfRectBase part and then an
 * embedded CnfSub, read back to back.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfContainer extends CnfRectBase {
	public final static int SIZE = 100;
	private CnfSub sub = new CnfSub();

	@Override
	public int fillArrayWithFields(byte[] arr, int offset, int fieldsSize) {
		int i = 0;
		
		return i;
	}

	@Override
	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		int localOffset = 0;
		// sub is parsed in place, so a CnfSub swapped in with setSub is the one filled by the next
		// read.
		localOffset += super.setFieldsFromArray(arr, offset+localOffset, super.getFieldsSize());
		localOffset += sub.setFieldsFromArray(arr, offset+localOffset, sub.getFieldsSize());
		return localOffset;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public CnfSub getSub() {
		return sub;
	}

	public void setSub(CnfSub sub) {
		this.sub = sub;
	}

	
}
