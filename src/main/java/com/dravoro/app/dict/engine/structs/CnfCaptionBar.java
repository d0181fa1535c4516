/*
 * Caption bar record whose read is the CnfRectBase part followed straight away by an embedded
 * CnfSub.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfCaptionBar extends CnfRectBase {
	public final static int SIZE = 100;
	private CnfSub sub = new CnfSub();

	@Override
	public int fillArrayWithFields(byte[] arr, int offset, int fieldsSize) {
		// Writes nothing and reports 0 bytes.
		int i = 0;
		
		return i;
	}

	@Override
	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		int localOffset = 0;
		// Offsets stay relative, and the sum of both parts' returned sizes is what the caller
		// adds.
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
