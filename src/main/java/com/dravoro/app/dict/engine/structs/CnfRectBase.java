/*
 * Adds a CnfRect after the CnfBase fields. getFieldsSize sums both sizes, and setFieldsFromArray
 * decodes the parent first, then the rect starting at the next byte, and returns the total
 * consumed.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfRectBase extends CnfBase {
	private CnfRect rect;

	public CnfRectBase() {
		rect = new CnfRect();
	}

	@Override
	public int fillArrayWithFields(byte[] out, int offset, int limit) {
		return super.fillArrayWithFields(out, offset, limit);
	}

	@Override
	public int getFieldsSize() {
		return super.getFieldsSize() + rect.getFieldsSize();
	}

	public CnfRect getRect() {
		return rect;
	}

	@Override
	public int setFieldsFromArray(byte[] src, int offset, int arraySize) {
		int consumed = super.setFieldsFromArray(src, offset, super.getFieldsSize()) + offset;
		int rectSize = rect.getFieldsSize();
		return consumed + rect.setFieldsFromArray(src, consumed, rectSize) - offset;
	}

	/**
	 * Replacing the rect changes getFieldsSize and how many bytes decoding consumes.
	 */
	public void setRect(CnfRect rect) {
		this.rect = rect;
	}
}
