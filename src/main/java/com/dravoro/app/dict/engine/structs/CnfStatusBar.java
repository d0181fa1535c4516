/*
 * Decodes a CnfRectBase part followed immediately by a CnfSub block and returns the bytes
 * consumed. fillArrayWithFields writes nothing and returns 0.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfStatusBar extends CnfRectBase {
	public static final int SIZE=100;
	private CnfSub sub=new CnfSub();

	public int fillArrayWithFields(byte[] buf, int offset, int size) {
		return 0;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public CnfSub getSub() {
		return sub;
	}

	public int setFieldsFromArray(byte[] buf, int offset, int size) {
		int offset1=offset+super.setFieldsFromArray(buf, offset, super.getFieldsSize());
		// CnfSub starts where the base stopped and supplies its own size, which is 68 bytes with
		// its 16 IDs.
		offset1+=sub.setFieldsFromArray(buf, offset1, sub.getFieldsSize());		
		return offset1-offset;
	}

	public void setSub(CnfSub sub) {
		this.sub = sub;
	}

}
