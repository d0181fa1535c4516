/*
 * Decodes an 8-byte node header (count, reverse, offset) and, through the nested UiClass, 12-byte
 * item records, each read from a byte array at an offset the caller gives. The item array is not
 * part of the header: callers build UiClass entries and attach them with setItem, and nothing here
 * checks that their number matches count.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class UiNode {
	public static final int SIZE = 8;

	private short count;//!< Number of Ui data
	private short reverse;
	private int offset;//!< Data offset
	private UiClass[] item;//!< Array of Ui data.

	public int fillArrayWithFields(byte[] tByteArray, int offset, int length) {
		return 0;
	}

	public short getCount() {
		return count;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public UiClass[] getItem() {
		return item;
	}

	public int getOffset() {
		return offset;
	}

	public short getReverse() {
		return reverse;
	}

	public void setCount(short count) {
		this.count = count;
	}

	/**
	 * Reads two shorts at offset and offset+2, then an int at offset+4; with offset 16, bytes 16
	 * to 23 are used, and the return is always SIZE, 8. The offset parameter hides the offset
	 * field, so the field is written only through this.offset.
	 */
	public int setFieldsFromArray(byte[] tByteArray, int offset, int length) {
		this.count = DataDecoder.readShort(tByteArray, offset);
		this.reverse = DataDecoder.readShort(tByteArray, offset + 2);
		this.offset = DataDecoder.readInt(tByteArray, offset + 4);
		return (offset + UiNode.SIZE - offset);
	}

	public void setItem(UiClass[] item) {
		this.item = item;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setReverse(short reverse) {
		this.reverse = reverse;
	}

	public static class UiClass {
		public static final int SIZE = 12;

		private int segBeg;//!< Start of segments
		private int segEnd;//!< End of segment
		private short type;//!< Type of UI
		private short subtype;//!< Sub type of UI

		public int fillArrayWithFields(byte[] tByteArray, int offset, int length) {
			return 0;
		}

		public int getFieldsSize() {
			return SIZE;
		}

		public int getSegBeg() {
			return segBeg;
		}

		public int getSegEnd() {
			return segEnd;
		}

		public short getSubtype() {
			return subtype;
		}

		public short getType() {
			return type;
		}

		/**
		 * Reads type and subtype as shorts at +0 and +2, then segBeg and segEnd as ints at +4 and
		 * +8, and returns SIZE, 12. A caller that adds each return to its offset reads items
		 * starting at base b from b, b+12, b+24 and so on.
		 */
		public int setFieldsFromArray(byte[] tByteArray, int offset, int length) {
			this.type = DataDecoder.readShort(tByteArray, offset + 0);
			this.subtype = DataDecoder.readShort(tByteArray, offset + 2);
			this.segBeg = DataDecoder.readInt(tByteArray, offset + 4);
			this.segEnd = DataDecoder.readInt(tByteArray, offset + 8);
			return (offset + UiClass.SIZE - offset);
		}

		public void setSegBeg(int segBeg) {
			this.segBeg = segBeg;
		}

		public void setSegEnd(int segEnd) {
			this.segEnd = segEnd;
		}

		public void setSubtype(short subtype) {
			this.subtype = subtype;
		}

		public void setType(short type) {
			this.type = type;
		}
	}
}
