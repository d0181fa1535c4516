/*
 * Holds one fixed-size 140-byte font record and decodes it from a byte array at a given offset
 * through DataDecoder. setFieldsFromArray fills every field in a set order, and the plain getters
 * and setters expose each one afterwards. The size reported by getFieldsSize matches the byte
 * count that setFieldsFromArray returns only while Reserved keeps its 16 entries.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class UserFontEx {
	/**
	 * Sixteen reserved ints that follow isuserfont in the record. The loop in setFieldsFromArray
	 * reads as many ints as this array holds, rather than a constant count. Replacing it through
	 * setReserved with a different length therefore shifts where rangemin and rangemax are read
	 * and changes the returned size.
	 */
	private int Reserved[] = new int[16];
	private int attr;
	private int isuserfont;
	private short rangemax;
	private short rangemin;
	private int userfont12;
	private int userfont12B;
	private int userfont12BI;
	private int userfont12H;
	private int userfont12I;
	private int userfont16;
	private int userfont16B;
	private int userfont16BI;
	private int userfont16H;
	private int userfont16I;
	private int userfont24;
	private int userfont24B;
	private int userfont24BI;
	private int userfont24H;
	private int userfont24I;
	private int userfontTTL;
	public int fillArrayWithFields(byte[] data, int offset,
			int length) {
		return 0;
	}

	public int getAttr() {
		return this.attr;
	}

	/**
	 * Fixed at 140 bytes: 18 ints (72 bytes), 16 reserved ints (64 bytes) and two shorts (4
	 * bytes). It agrees with the value setFieldsFromArray returns only while Reserved has 16
	 * entries.
	 */
	public int getFieldsSize() {
		return 140;
	}

	public int getIsuserfont() {
		return this.isuserfont;
	}

	public short getRangemax() {
		return this.rangemax;
	}

	public short getRangemin() {
		return this.rangemin;
	}

	/**
	 * Returns the held array itself, so writing to it changes this record.
	 */
	public int[] getReserved() {
		return this.Reserved;
	}

	public int getUserfont12() {
		return this.userfont12;
	}

	public int getUserfont12B() {
		return this.userfont12B;
	}

	public int getUserfont12BI() {
		return this.userfont12BI;
	}

	public int getUserfont12H() {
		return this.userfont12H;
	}

	public int getUserfont12I() {
		return this.userfont12I;
	}

	public int getUserfont16() {
		return this.userfont16;
	}

	public int getUserfont16B() {
		return this.userfont16B;
	}

	public int getUserfont16BI() {
		return this.userfont16BI;
	}

	public int getUserfont16H() {
		return this.userfont16H;
	}

	public int getUserfont16I() {
		return this.userfont16I;
	}

	public int getUserfont24() {
		return this.userfont24;
	}

	public int getUserfont24B() {
		return this.userfont24B;
	}

	public int getUserfont24BI() {
		return this.userfont24BI;
	}

	public int getUserfont24H() {
		return this.userfont24H;
	}

	public int getUserfont24I() {
		return this.userfont24I;
	}

	public int getUserfontTTL() {
		return this.userfontTTL;
	}

	public void setAttr(int value) {
		this.attr = value;
	}

	/**
	 * Decodes the record starting at offset and returns the number of bytes consumed. The data
	 * array must hold the whole record from offset onward.
	 */
	public int setFieldsFromArray(byte[] data, int offset,
			int length) {
		this.attr = DataDecoder.readInt(data, offset);
		// For each size the record order is plain, B, I, BI, H, which differs from the order the
		// fields are declared in. Keep these offsets as they are rather than reordering them to
		// match the declarations.
		this.userfont12 = DataDecoder.readInt(data, offset + 4);
		this.userfont12B = DataDecoder.readInt(data, offset + 8);
		this.userfont12I = DataDecoder.readInt(data, offset + 12);
		this.userfont12BI = DataDecoder.readInt(data, offset + 16);
		this.userfont12H = DataDecoder.readInt(data, offset + 20);
		this.userfont16 = DataDecoder.readInt(data, offset + 24);
		this.userfont16B = DataDecoder.readInt(data, offset + 28);
		this.userfont16I = DataDecoder.readInt(data, offset + 32);
		this.userfont16BI = DataDecoder.readInt(data, offset + 36);
		this.userfont16H = DataDecoder.readInt(data, offset + 40);
		this.userfont24 = DataDecoder.readInt(data, offset + 44);
		this.userfont24B = DataDecoder.readInt(data, offset + 48);
		this.userfont24I = DataDecoder.readInt(data, offset + 52);
		this.userfont24BI = DataDecoder.readInt(data, offset + 56);
		this.userfont24H = DataDecoder.readInt(data, offset + 60);
		this.userfontTTL = DataDecoder.readInt(data, offset + 64);
		this.isuserfont = DataDecoder.readInt(data, offset + 68);
		// Reserved ints start right after isuserfont at offset + 72. i advances 4 bytes per entry
		// and k counts the entries.
		int i = offset + 72;
		int j = this.Reserved.length;
		int k = 0;
		while (true) {
			if (k >= j) {
				this.rangemin = DataDecoder.readShort(data, i);
				this.rangemax = DataDecoder.readShort(data, i + 2);
				// With 16 reserved entries, i ends at offset + 136. The two shorts occupy bytes
				// 136 to 139, so the result is 136 + 4 = 140 bytes.
				return i + 2 + 2 - offset;
			}
			this.Reserved[k] = DataDecoder.readInt(data, i);
			k += 1;
			i += 4;
		}
	}

	public void setIsuserfont(int value) {
		this.isuserfont = value;
	}

	public void setRangemax(short value) {
		this.rangemax = value;
	}

	public void setRangemin(short value) {
		this.rangemin = value;
	}

	public void setReserved(int[] reserved) {
		this.Reserved = reserved;
	}

	public void setUserfont12(int value) {
		this.userfont12 = value;
	}

	public void setUserfont12B(int value) {
		this.userfont12B = value;
	}

	public void setUserfont12BI(int value) {
		this.userfont12BI = value;
	}

	public void setUserfont12H(int value) {
		this.userfont12H = value;
	}

	public void setUserfont12I(int value) {
		this.userfont12I = value;
	}

	public void setUserfont16(int value) {
		this.userfont16 = value;
	}

	public void setUserfont16B(int value) {
		this.userfont16B = value;
	}

	public void setUserfont16BI(int value) {
		this.userfont16BI = value;
	}

	public void setUserfont16H(int value) {
		this.userfont16H = value;
	}

	public void setUserfont16I(int value) {
		this.userfont16I = value;
	}

	public void setUserfont24(int value) {
		this.userfont24 = value;
	}

	public void setUserfont24B(int value) {
		this.userfont24B = value;
	}

	public void setUserfont24BI(int value) {
		this.userfont24BI = value;
	}

	public void setUserfont24H(int value) {
		this.userfont24H = value;
	}

	public void setUserfont24I(int value) {
		this.userfont24I = value;
	}

	public void setUserfontTTL(int value) {
		this.userfontTTL = value;
	}
}
