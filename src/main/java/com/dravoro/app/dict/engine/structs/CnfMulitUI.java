/*
 * Decodes a record made of the rectangle-based parent fields, three ints (sum, user icon and
 * attrib), a block of reserved ints and a fixed run of CnfItem records. The constructor sizes the
 * reserved block at 16 ints and creates 20 items, so setFieldsFromArray can fill them in place.
 * getFieldsSize returns the fixed SIZE of 1788.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfMulitUI extends CnfRectBase {
	public static final int SIZE = 1788;
	private int attrib;
	private int dwSum;
	private CnfItem[] items;
	private int[] reserved;
	private int userIcon;

	public CnfMulitUI() {
		reserved = new int[0x10];
		items = new CnfItem[20];
		int length = items.length;
		for (int i = 0; i < length; i++) {
			items[i] = new CnfItem();
		}
	}

	@Override
	public int fillArrayWithFields(byte[] out, int offset, int limit) {
		return super.fillArrayWithFields(out, offset, limit);
	}

	public int getAttrib() {
		return attrib;
	}

	public int getDwSum() {
		return dwSum;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public CnfItem[] getItems() {
		return items;
	}

	public int[] getReserved() {
		return reserved;
	}

	public int getUserIcon() {
		return userIcon;
	}

	public void setAttrib(int attrib) {
		this.attrib = attrib;
	}

	public void setDwSum(int dwSum) {
		this.dwSum = dwSum;
	}

	@Override
	public int setFieldsFromArray(byte[] src, int offset, int arraySize) {
		int consumed = super.setFieldsFromArray(src, offset, super.getFieldsSize()) + offset;
		dwSum = DataDecoder.readInt(src, consumed);
		userIcon = DataDecoder.readInt(src, consumed + 4);
		attrib = DataDecoder.readInt(src, consumed + 8);
		consumed += 12;
		// Reads as many ints as the reserved array holds, so setReserved changes how many bytes
		// are consumed. With the default 16 ints that is 64 bytes, or 76 counting the three ints
		// above.
		int reservedLength = reserved.length;
		for (int i = 0; i < reservedLength; i++) {
			reserved[i] = DataDecoder.readInt(src, consumed);
			consumed += 4;
		}
		CnfItem[] items = this.items;
		int length = items.length;
		// Every item is given the first item's size, so the array must be non-empty. Each call's
		// return value, not that size, advances the cursor.
		int perItemSize = items[0].getFieldsSize();
		for (int i = 0; i < length; i++) {
			consumed += this.items[i].setFieldsFromArray(src, consumed, perItemSize);
		}
		return consumed - offset;
	}

	public void setItems(CnfItem[] items) {
		this.items = items;
	}

	public void setReserved(int[] reserved) {
		this.reserved = reserved;
	}

	public void setUserIcon(int userIcon) {
		this.userIcon = userIcon;
	}
}
