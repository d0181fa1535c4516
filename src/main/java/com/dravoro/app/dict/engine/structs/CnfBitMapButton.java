/*
 * Config record for a bitmap button. After the CnfRectBase part it reads ten 4-byte ints from a
 * byte array in a fixed order and reports how many bytes it consumed. The getters and setters
 * expose those ints, and writing goes only as far as the base part. The read order must match the
 * byte layout, so reordering the assignment lines changes which value lands in which field.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfBitMapButton extends CnfRectBase{
	/**
	 * getFieldsSize reports this constant, while setFieldsFromArray returns a count computed from
	 * what it actually reads.
	 */
	public final static int SIZE = 72;// 0x48
	private int dwButtonType;
	private int dwSelfStyle;
	private int dwCommand;
	private int dwRelatedKey;
	private int dwUpBitMap;
	private int dwDownBitMap;
	private int dwState;
	private int dwOption;
	private int dwMarkLanguage;
	private int dwTargetCtrlID;
	@Override
	public int fillArrayWithFields(byte[] arr, int offset, int fieldsSize) {
		// Delegates to CnfRectBase, so none of the ten button ints are written.
		return super.fillArrayWithFields(arr, offset, fieldsSize);
	}
	
	@Override
	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		int start = offset;
		// Passes the superclass size rather than SIZE, so the base reads only its own part. The
		// count it returns moves offset to the first button field.
		offset += super.setFieldsFromArray(arr, offset, super.getFieldsSize());
		dwButtonType = DataDecoder.readInt(arr, offset); offset+=4;
		dwSelfStyle = DataDecoder.readInt(arr, offset); offset+=4;
		dwCommand = DataDecoder.readInt(arr, offset); offset+=4;
		dwRelatedKey = DataDecoder.readInt(arr, offset); offset+=4;
		dwUpBitMap = DataDecoder.readInt(arr, offset); offset+=4;
		dwDownBitMap = DataDecoder.readInt(arr, offset); offset+=4;
		dwState = DataDecoder.readInt(arr, offset); offset+=4;
		dwOption = DataDecoder.readInt(arr, offset); offset+=4;
		dwMarkLanguage = DataDecoder.readInt(arr, offset); offset+=4;
		dwTargetCtrlID = DataDecoder.readInt(arr, offset); offset+=4;
		// Example: if the base part returns n bytes, the result is n + 10*4 = n + 40.
		return offset - start;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public int getDwButtonType() {
		return dwButtonType;
	}

	public void setDwButtonType(int dwButtonType) {
		this.dwButtonType = dwButtonType;
	}

	public int getDwSelfStyle() {
		return dwSelfStyle;
	}

	public void setDwSelfStyle(int dwSelfStyle) {
		this.dwSelfStyle = dwSelfStyle;
	}

	public int getDwCommand() {
		return dwCommand;
	}

	public void setDwCommand(int dwCommand) {
		this.dwCommand = dwCommand;
	}

	public int getDwRelatedKey() {
		return dwRelatedKey;
	}

	public void setDwRelatedKey(int dwRelatedKey) {
		this.dwRelatedKey = dwRelatedKey;
	}

	public int getDwUpBitMap() {
		return dwUpBitMap;
	}

	public void setDwUpBitMap(int dwUpBitMap) {
		this.dwUpBitMap = dwUpBitMap;
	}

	public int getDwDownBitMap() {
		return dwDownBitMap;
	}

	public void setDwDownBitMap(int dwDownBitMap) {
		this.dwDownBitMap = dwDownBitMap;
	}

	public int getDwState() {
		return dwState;
	}

	public void setDwState(int dwState) {
		this.dwState = dwState;
	}

	public int getDwOption() {
		return dwOption;
	}

	public void setDwOption(int dwOption) {
		this.dwOption = dwOption;
	}

	public int getDwMarkLanguage() {
		return dwMarkLanguage;
	}

	public void setDwMarkLanguage(int dwMarkLanguage) {
		this.dwMarkLanguage = dwMarkLanguage;
	}

	public int getDwTargetCtrlID() {
		return dwTargetCtrlID;
	}

	public void setDwTargetCtrlID(int dwTargetCtrlID) {
		this.dwTargetCtrlID = dwTargetCtrlID;
	}
	
}
