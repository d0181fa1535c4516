/*
 * Decodes a push-button record: the rectangle-based parent fields, a block of 13 ints, then a
 * fixed buffer of 256 chars for the command string. setFieldsFromArray reads the ints in one bulk
 * call and assigns them by position, then decodes the string only if the source array is long
 * enough. getFieldsSize returns the fixed SIZE of 596.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfPushButton extends CnfRectBase {
	public static final int COMMAND_STR_LEN = 0x100;
	public static final int SIZE = 596;
	private int dwButtonType;
	private int dwCommand;
	private char[] dwCommandStr;
	private int dwMarkLanguage;
	private int dwOption;
	private int dwRelatedKey;
	private int dwRelation;
	private int dwSelfStyle;
	private int dwState;
	private int dwTargetCtrlID;
	private int dwTextID;
	private int dwUIData;
	private int dwUIIndex;
	private int dwUiTypes;

	public CnfPushButton() {
		// Sized to COMMAND_STR_LEN (0x100, 256 chars) and reused across decodes, so each decode
		// overwrites the previous contents in place.
		dwCommandStr = new char[0x100];
	}

	@Override
	public int fillArrayWithFields(byte[] out, int offset, int limit) {
		// Returns 0 without writing anything, whereas the sibling classes delegate this call to
		// the parent.
		return 0;
	}

	public char[] getCommandStr() {
		return dwCommandStr;
	}

	public int getDwButtonType() {
		return dwButtonType;
	}

	public int getDwCommand() {
		return dwCommand;
	}

	public int getDwMarkLanguage() {
		return dwMarkLanguage;
	}

	public int getDwOption() {
		return dwOption;
	}

	public int getDwRelatedKey() {
		return dwRelatedKey;
	}

	public int getDwRelation() {
		return dwRelation;
	}

	public int getDwSelfStyle() {
		return dwSelfStyle;
	}

	public int getDwState() {
		return dwState;
	}

	public int getDwTargetCtrlID() {
		return dwTargetCtrlID;
	}

	public int getDwTextID() {
		return dwTextID;
	}

	public int getDwUIData() {
		return dwUIData;
	}

	public int getDwUIIndex() {
		return dwUIIndex;
	}

	public int getDwUiTypes() {
		return dwUiTypes;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public void setDwButtonType(int dwButtonType) {
		this.dwButtonType = dwButtonType;
	}

	public void setDwCommand(int dwCommand) {
		this.dwCommand = dwCommand;
	}

	public void setDwMarkLanguage(int dwMarkLanguage) {
		this.dwMarkLanguage = dwMarkLanguage;
	}

	public void setDwOption(int dwOption) {
		this.dwOption = dwOption;
	}

	public void setDwRelatedKey(int dwRelatedKey) {
		this.dwRelatedKey = dwRelatedKey;
	}

	public void setDwRelation(int dwRelation) {
		this.dwRelation = dwRelation;
	}

	public void setDwSelfStyle(int dwSelfStyle) {
		this.dwSelfStyle = dwSelfStyle;
	}

	public void setDwState(int dwState) {
		this.dwState = dwState;
	}

	public void setDwTargetCtrlID(int dwTargetCtrlID) {
		this.dwTargetCtrlID = dwTargetCtrlID;
	}

	public void setDwTextID(int dwTextID) {
		this.dwTextID = dwTextID;
	}

	public void setDwUIData(int dwUIData) {
		this.dwUIData = dwUIData;
	}

	public void setDwUIIndex(int dwUIIndex) {
		this.dwUIIndex = dwUIIndex;
	}

	public void setDwUiTypes(int dwUiTypes) {
		this.dwUiTypes = dwUiTypes;
	}

	@Override
	public int setFieldsFromArray(byte[] src, int offset, int arraySize) {
		int consumed = super.setFieldsFromArray(src, offset, super.getFieldsSize()) + offset;
		// The slots map in data order: button type, self style, UI data, UI index, command,
		// related key, text id, state, option, mark language, target control id, UI types and
		// relation. That is 13 × 4 = 52 bytes.
		int[] ints = new int[13];
		DataDecoder.byteArrayToIntBuf(src, ints, consumed, 13);
		consumed += 52;
		dwButtonType = ints[0];
		dwSelfStyle = ints[1];
		dwUIData = ints[2];
		dwUIIndex = ints[3];
		dwCommand = ints[4];
		dwRelatedKey = ints[5];
		dwTextID = ints[6];
		dwState = ints[7];
		dwOption = ints[8];
		dwMarkLanguage = ints[9];
		dwTargetCtrlID = ints[10];
		dwUiTypes = ints[11];
		dwRelation = ints[12];
		// When src.length is at least consumed + 256, the chars are decoded and the cursor moves
		// two bytes per char, 512 in all. Otherwise only the first char is set to NUL, the rest
		// keep their earlier contents, and the cursor stays put, so the return is the parent bytes
		// plus 52.
		if (src.length >= consumed + dwCommandStr.length) {
			DataDecoder.byteArrayToCharBuf(src, dwCommandStr, consumed, dwCommandStr.length);
			consumed += dwCommandStr.length * 2;
		} else {
			dwCommandStr[0] = '\0';
		}
		return consumed - offset;
	}
}
