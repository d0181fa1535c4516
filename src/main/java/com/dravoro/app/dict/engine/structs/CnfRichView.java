/*
 * Decodes a rich-view record: the rectangle-based parent fields followed by 20 ints, read in one
 * bulk call and assigned by position. The fields are declared alphabetically, but the data order
 * is the one in setFieldsFromArray, starting with language and ending with TTS language.
 * getFieldsSize returns the fixed SIZE of 112, and decoding returns the parent bytes plus 80.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfRichView extends CnfRectBase {
	/**
	 * Fixed size reported by getFieldsSize; the decoder does not consult it.
	 */
	public static final int SIZE = 112;
	/**
	 * Slot 12 of the int block, at bytes 48 to 51 past the parent fields.
	 */
	private int dwAniBookDat;
	private int dwAniImgLib;
	private int dwAniVocLib;
	/**
	 * Slot 2 of the int block, at bytes 8 to 11 past the parent fields.
	 */
	private int dwCnt2CntIndex;
	private int dwCntData;
	private int dwDictLanguage;
	private int dwImageDat;
	/**
	 * Slot 0, the first four bytes after the parent fields.
	 */
	private int dwLanguage;
	private int dwPagedownType;
	private int dwRelatedListID;
	private int dwRichPrivateFile;
	private int dwRichShowHideNum;
	/**
	 * Slot 18 of the int block, at bytes 72 to 75 past the parent fields.
	 */
	private int dwRvExtraAttr;
	private int dwSearchLanguage;
	private int dwSkdIndex;
	private int dwTTSLanguage;
	/**
	 * Slot 4 of the int block, at bytes 16 to 19 past the parent fields.
	 */
	private int dwUIData;
	private int dwUIIndex;
	private int dwVoiceDat;
	/**
	 * Slot 15 of the int block, at bytes 60 to 63 past the parent fields.
	 */
	private int dwVoiceLanguage;

	@Override
	public int fillArrayWithFields(byte[] out, int offset, int limit) {
		return super.fillArrayWithFields(out, offset, limit);
	}

	public int getDwAniBookDat() {
		return dwAniBookDat;
	}

	public int getDwAniImgLib() {
		return dwAniImgLib;
	}

	public int getDwAniVocLib() {
		return dwAniVocLib;
	}

	public int getDwCnt2CntIndex() {
		return dwCnt2CntIndex;
	}

	public int getDwCntData() {
		return dwCntData;
	}

	public int getDwDictLanguage() {
		return dwDictLanguage;
	}

	public int getDwImageDat() {
		return dwImageDat;
	}

	public int getDwLanguage() {
		return dwLanguage;
	}

	public int getDwPagedownType() {
		return dwPagedownType;
	}

	public int getDwRelatedListID() {
		return dwRelatedListID;
	}

	public int getDwRichPrivateFile() {
		return dwRichPrivateFile;
	}

	public int getDwRichShowHideNum() {
		return dwRichShowHideNum;
	}

	public int getDwRvExtraAttr() {
		return dwRvExtraAttr;
	}

	public int getDwSearchLanguage() {
		return dwSearchLanguage;
	}

	public int getDwSkdIndex() {
		return dwSkdIndex;
	}

	public int getDwTTSLanguage() {
		return dwTTSLanguage;
	}

	public int getDwUIData() {
		return dwUIData;
	}

	public int getDwUIIndex() {
		return dwUIIndex;
	}

	public int getDwVoiceDat() {
		return dwVoiceDat;
	}

	public int getDwVoiceLanguage() {
		return dwVoiceLanguage;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	public void setDwAniBookDat(int dwAniBookDat) {
		this.dwAniBookDat = dwAniBookDat;
	}

	public void setDwAniImgLib(int dwAniImgLib) {
		this.dwAniImgLib = dwAniImgLib;
	}

	public void setDwAniVocLib(int dwAniVocLib) {
		this.dwAniVocLib = dwAniVocLib;
	}

	public void setDwCnt2CntIndex(int dwCnt2CntIndex) {
		this.dwCnt2CntIndex = dwCnt2CntIndex;
	}

	public void setDwCntData(int dwCntData) {
		this.dwCntData = dwCntData;
	}

	public void setDwDictLanguage(int dwDictLanguage) {
		this.dwDictLanguage = dwDictLanguage;
	}

	public void setDwImageDat(int dwImageDat) {
		this.dwImageDat = dwImageDat;
	}

	public void setDwLanguage(int dwLanguage) {
		this.dwLanguage = dwLanguage;
	}

	public void setDwPagedownType(int dwPagedownType) {
		this.dwPagedownType = dwPagedownType;
	}

	public void setDwRelatedListID(int dwRelatedListID) {
		this.dwRelatedListID = dwRelatedListID;
	}

	public void setDwRichPrivateFile(int dwRichPrivateFile) {
		this.dwRichPrivateFile = dwRichPrivateFile;
	}

	public void setDwRichShowHideNum(int dwRichShowHideNum) {
		this.dwRichShowHideNum = dwRichShowHideNum;
	}

	public void setDwRvExtraAttr(int dwRvExtraAttr) {
		this.dwRvExtraAttr = dwRvExtraAttr;
	}

	public void setDwSearchLanguage(int dwSearchLanguage) {
		this.dwSearchLanguage = dwSearchLanguage;
	}

	public void setDwSkdIndex(int dwSkdIndex) {
		this.dwSkdIndex = dwSkdIndex;
	}

	public void setDwTTSLanguage(int dwTTSLanguage) {
		this.dwTTSLanguage = dwTTSLanguage;
	}

	public void setDwUIData(int dwUIData) {
		this.dwUIData = dwUIData;
	}

	public void setDwUIIndex(int dwUIIndex) {
		this.dwUIIndex = dwUIIndex;
	}

	public void setDwVoiceDat(int dwVoiceDat) {
		this.dwVoiceDat = dwVoiceDat;
	}

	public void setDwVoiceLanguage(int dwVoiceLanguage) {
		this.dwVoiceLanguage = dwVoiceLanguage;
	}

	@Override
	public int setFieldsFromArray(byte[] src, int offset, int arraySize) {
		// super.getFieldsSize() keeps the parent read to the rectangle-based span; getFieldsSize()
		// here would give the full 112.
		int consumed = super.setFieldsFromArray(src, offset, super.getFieldsSize()) + offset;
		// A fresh buffer is made on each call, and byteArrayToIntBuf is asked for 20 ints starting
		// at the cursor.
		int[] ints = new int[20];
		DataDecoder.byteArrayToIntBuf(src, ints, consumed, 20);
		// Advancing by a fixed 80 makes the returned count the parent bytes plus 80, whatever SIZE
		// says.
		consumed += 80;
		// The assignment order below is the data order, so reordering these lines would remap
		// every field. For example, slots 8 and 9 (bytes 32 to 39) are the private file and the
		// show/hide number.
		dwLanguage = ints[0];
		dwCntData = ints[1];
		dwCnt2CntIndex = ints[2];
		dwSkdIndex = ints[3];
		dwUIData = ints[4];
		dwUIIndex = ints[5];
		dwPagedownType = ints[6];
		dwRelatedListID = ints[7];
		dwRichPrivateFile = ints[8];
		dwRichShowHideNum = ints[9];
		dwVoiceDat = ints[10];
		dwImageDat = ints[11];
		dwAniBookDat = ints[12];
		dwAniVocLib = ints[13];
		dwAniImgLib = ints[14];
		dwVoiceLanguage = ints[15];
		dwDictLanguage = ints[16];
		dwSearchLanguage = ints[17];
		dwRvExtraAttr = ints[18];
		dwTTSLanguage = ints[19];
		return consumed - offset;
	}
}
