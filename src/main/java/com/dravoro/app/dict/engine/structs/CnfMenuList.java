/*
 * Decodes a menu-list record: the rectangle-based parent fields, then five ints in the order attr,
 * link, list, title and target id. getFieldsSize reports the fixed SIZE of 52 rather than adding
 * to the parent size, and setFieldsFromArray returns the bytes it actually consumed.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfMenuList extends CnfRectBase {
	/**
	 * Fixed record size returned by getFieldsSize. The decoder advances by the parent's size plus
	 * 20 and does not consult this constant.
	 */
	public static final int SIZE = 52;
	private int attr;
	private int dwMenuListLink;
	private int dwMenuListList;
	private int dwMenuListTitle;
	private int dwTargetID;

	@Override
	public int fillArrayWithFields(byte[] out, int offset, int limit) {
		return super.fillArrayWithFields(out, offset, limit);
	}

	public int getAttr() {
		return attr;
	}

	public int getDwMenuListLink() {
		return dwMenuListLink;
	}

	public int getDwMenuListList() {
		return dwMenuListList;
	}

	public int getDwMenuListTitle() {
		return dwMenuListTitle;
	}

	public int getDwTargetID() {
		return dwTargetID;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public void setDwMenuListLink(int dwMenuListLink) {
		this.dwMenuListLink = dwMenuListLink;
	}

	public void setDwMenuListList(int dwMenuListList) {
		this.dwMenuListList = dwMenuListList;
	}

	public void setDwMenuListTitle(int dwMenuListTitle) {
		this.dwMenuListTitle = dwMenuListTitle;
	}

	public void setDwTargetID(int dwTargetID) {
		this.dwTargetID = dwTargetID;
	}

	@Override
	public int setFieldsFromArray(byte[] src, int offset, int arraySize) {
		// Uses super.getFieldsSize() because getFieldsSize() here would return the whole 52-byte
		// SIZE, not the parent's span.
		int consumed = super.setFieldsFromArray(src, offset, super.getFieldsSize()) + offset;
		attr = DataDecoder.readInt(src, consumed);
		dwMenuListLink = DataDecoder.readInt(src, consumed + 4);
		dwMenuListList = DataDecoder.readInt(src, consumed + 8);
		dwMenuListTitle = DataDecoder.readInt(src, consumed + 12);
		dwTargetID = DataDecoder.readInt(src, consumed + 16);
		return consumed + 20 - offset;
	}
}
