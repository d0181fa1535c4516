/*
 * Config record for a rectangular view that holds a fixed table of 40 list items.
 * setFieldsFromArray reads the CnfRectBase part, then a count, then the 40 items in order, then
 * four trailing ints. The constructor fills every slot so the read loop can call into each item.
 * The return value tells the caller how many bytes were used.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfAppView extends CnfRectBase{
	public static final int SIZE = 692;
	private int dwSum;
	/**
	 * All 40 entries are parsed whatever dwSum holds, because the array length drives the read,
	 * not the count.
	 */
	private CnfListItem[] apps = new CnfListItem[40];
	public CnfAppView(){
		for (int i = 0, size = apps.length; i < size; i++) {
			apps[i] = new CnfListItem();
		}
	}
	private int dwAttr;
	private int dwArrangeMent;
	private int dwLine;
	private int dwRow;
	@Override
	public int fillArrayWithFields(byte[] arr, int offset, int fieldsSize) {
		return super.fillArrayWithFields(arr, offset, fieldsSize);
	}
	@Override
	public int getFieldsSize() {
		return SIZE;
	}
	@Override
	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		int start = offset;
		offset += super.setFieldsFromArray(arr, offset, super.getFieldsSize());
		dwSum = DataDecoder.readInt(arr, offset); offset +=4;
		// The first item's size is passed for every slot, so apps must be non-empty with non-null
		// entries. Each item's own return value is what advances offset.
		for (int i = 0, size = apps.length, fieldSize=apps[0].getFieldsSize(); i < size; i++) {
			offset += apps[i].setFieldsFromArray(arr, offset, fieldSize);
		}
		dwAttr = DataDecoder.readInt(arr, offset); offset +=4;
		dwArrangeMent = DataDecoder.readInt(arr, offset); offset +=4;
		dwLine = DataDecoder.readInt(arr, offset); offset +=4;
		dwRow = DataDecoder.readInt(arr, offset); offset +=4;
		// The result is the base part plus 4 + the 40 items' sizes + 16 bytes.
		return offset - start;
	}
	public int getDwSum() {
		return dwSum;
	}
	public void setDwSum(int dwSum) {
		this.dwSum = dwSum;
	}
	public CnfListItem[] getApps() {
		return apps;
	}
	public void setApps(CnfListItem[] apps) {
		this.apps = apps;
	}
	public int getDwAttr() {
		return dwAttr;
	}
	public void setDwAttr(int dwAttr) {
		this.dwAttr = dwAttr;
	}
	public int getDwArrangeMent() {
		return dwArrangeMent;
	}
	public void setDwArrangeMent(int dwArrangeMent) {
		this.dwArrangeMent = dwArrangeMent;
	}
	public int getDwLine() {
		return dwLine;
	}
	public void setDwLine(int dwLine) {
		this.dwLine = dwLine;
	}
	public int getDwRow() {
		return dwRow;
	}
	public void setDwRow(int dwRow) {
		this.dwRow = dwRow;
	}
	
}
