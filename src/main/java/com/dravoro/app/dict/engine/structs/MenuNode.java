/*
 * Decodes a fixed 20-byte (SIZE 0x14) menu node record from a byte array and holds links for
 * building a tree of nodes. setFieldsFromArray fills the six short and two int record fields. The
 * child index array Nodes and the parent reference are not part of the record and are attached
 * afterwards through setNodes and setParent. degree is read from the record, and nothing here ties
 * it to the length of Nodes.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class MenuNode {
	public static final int SIZE = 0x14;

	private short size;			// size
		private short id;										// id
	private short no;										// no
	private short degree;					// Number of child nodes
	private short viewFlag;								// viewFlag
	private short reverse;								// reverse
	private int title;											// titleIdx
	private int list;											// topListNo
		private int[] Nodes;						// nodeIdx
	/**
	 * Package-private rather than private, so other classes in this package can read or assign
	 * parent directly, without going through setParent.
	 */
	MenuNode parent;									// parent

	public int fillArrayWithFields(byte[] tByteArray, int offset, int length) {
		return 0;
	}

	public short getDegree() {
		return degree;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public short getId() {
		return id;	
	}

	public int getList() {
		return list;
	}

	public short getNo() {
		return no;
	}

	public int[] getNodes() {
		return Nodes;
	}

	public MenuNode getParent() {
		return parent;
	}

	public short getReverse() {
		return reverse;
	}

	public short getSize() {
		return size;
	}

	public int getTitle() {
		return title;
	}

	public short getViewFlag() {
		return viewFlag;
	}

	public void setDegree(short degree) {
		this.degree = degree;
	}

	/**
	 * Reads six shorts at offsets 0, 2, 4, 6, 8 and 10 and two ints at 12 and 16. With offset 100,
	 * bytes 100 to 119 are used. The return is always SIZE, 20, and the caller must supply those
	 * 20 bytes, since length plays no part.
	 */
	public int setFieldsFromArray(byte[] tByteArray, int offset, int length) {
		this.size = DataDecoder.readShort(tByteArray, offset + 0x00);
		this.id = DataDecoder.readShort(tByteArray, offset + 0x02);
		this.no = DataDecoder.readShort(tByteArray, offset + 0x04);
		this.degree = DataDecoder.readShort(tByteArray, offset + 0x06);
		this.viewFlag = DataDecoder.readShort(tByteArray, offset + 0x08);
		this.reverse = DataDecoder.readShort(tByteArray, offset + 0x0a);
		this.title = DataDecoder.readInt(tByteArray, offset + 0x0c);
		this.list = DataDecoder.readInt(tByteArray, offset + 0x10);
		return (offset + MenuNode.SIZE - offset);
	}

	public void setId(short id) {
		this.id = id;
	}

	public void setList(int list) {
		this.list = list;
	}

	public void setNo(short no) {
		this.no = no;
	}

	public void setNodes(int[] node) {
		this.Nodes = node;
	}

	public void setParent(MenuNode parent) {
		this.parent = parent;
	}

	public void setReverse(short reverse) {
		this.reverse = reverse;
	}

	public void setSize(short size) {
		this.size = size;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public void setViewFlag(short viewFlag) {
		this.viewFlag = viewFlag;
	}
}
