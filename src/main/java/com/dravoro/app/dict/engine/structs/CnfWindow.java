/*
 * Decodes a window layout record. After the CnfRectBase part, setFieldsFromArray reads button and
 * text IDs, two 32-char file names, two search ints, a nested CnfDataInfo and CnfSub, a 32-int
 * block and a final int. One running offset is advanced throughout, so each nested parser starts
 * where the previous one ended. The return value is the bytes actually consumed, while
 * getFieldsSize reports the fixed SIZE of 440. Getters and setters hand arrays and nested objects
 * over by reference, so changes made through them alter this record.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfWindow extends CnfRectBase {
	public static final int SIZE=440;
	private int[] dwCopyRightID=new int[1];
	private int[] dwExampleID=new int[1];
	private int[] dwHistoryID=new int[1];
	private int[] dwPrevButtonID=new int[1];
	private int[] dwNexButtonID=new int[1];
	private int[] dwMarkButtonID=new int[4];
	private int[] dwNormalButtonID=new int[4];
	/**
	 * Each name occupies 2 bytes per char in the buffer, which is 64 bytes for 32 chars, as the
	 * offset arithmetic in setFieldsFromArray shows.
	 */
	private char[] HistoryFileName=new char[32];
	private char[] SaveFileName=new char[32];
	private CnfDataInfo data=new CnfDataInfo();
	private CnfSub sub=new CnfSub();
	private int[] reversed=new int[32];	
	private int IfSearch;
	private int SearchLanguageIdx;
	private int fontassign;

	public int fillArrayWithFields(byte[] buf, int offset, int size) {
		return 0;
	}

	public CnfDataInfo getData() {
		return data;
	}

	public int[] getDwCopyRightID() {
		return dwCopyRightID;
	}

	public int[] getDwExampleID() {
		return dwExampleID;
	}

	public int[] getDwHistoryID() {
		return dwHistoryID;
	}

	public int[] getDwMarkButtonID() {
		return dwMarkButtonID;
	}

	public int[] getDwNexButtonID() {
		return dwNexButtonID;
	}

	public int[] getDwNormalButtonID() {
		return dwNormalButtonID;
	}

	public int[] getDwPrevButtonID() {
		return dwPrevButtonID;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public int getFontassign() {
		return fontassign;
	}

	public char[] getHistoryFileName() {
		return HistoryFileName;
	}

	public int getIfSearch() {
		return IfSearch;
	}

	public int[] getReversed() {
		return reversed;
	}

	public char[] getSaveFileName() {
		return SaveFileName;
	}

	public int getSearchLanguageIdx() {
		return SearchLanguageIdx;
	}

	public CnfSub getSub() {
		return sub;
	}

	public void setData(CnfDataInfo data) {
		this.data = data;
	}

	public void setDwCopyRightID(int[] dwCopyRightID) {
		this.dwCopyRightID = dwCopyRightID;
	}

	public void setDwExampleID(int[] dwExampleID) {
		this.dwExampleID = dwExampleID;
	}

	public void setDwHistoryID(int[] dwHistoryID) {
		this.dwHistoryID = dwHistoryID;
	}

	public void setDwMarkButtonID(int[] dwMarkButtonID) {
		this.dwMarkButtonID = dwMarkButtonID;
	}

	public void setDwNexButtonID(int[] dwNexButtonID) {
		this.dwNexButtonID = dwNexButtonID;
	}

	public void setDwNormalButtonID(int[] dwNormalButtonID) {
		this.dwNormalButtonID = dwNormalButtonID;
	}

	public void setDwPrevButtonID(int[] dwPrevButtonID) {
		this.dwPrevButtonID = dwPrevButtonID;
	}

	public int setFieldsFromArray(byte[] buf, int offset, int size) {
		int offset1=offset+super.setFieldsFromArray(buf, offset, super.getFieldsSize());
		// All seven ID arrays are bulk-read as one 13-int run (1+1+1+1+1+4+4) from the current
		// offset. They are then copied out in declaration order using the running index j.
		int[] m_buf=new int[13];
		int len=m_buf.length;
		DataDecoder.byteArrayToIntBuf(buf, m_buf, offset1, len);	//13
		int j=0;
		int len1=dwCopyRightID.length;
		// offset1 moves 4 bytes per copied element rather than in one jump, so after the seven
		// loops it has advanced 52 bytes. The arrays' lengths must total 13: a larger total throws
		// ArrayIndexOutOfBoundsException on m_buf, and a smaller one shifts every later field.
		for (int i=0;i<len1;i++) {
			dwCopyRightID[i]=m_buf[j];
			offset1+=4;j++;
		}
		len1=dwExampleID.length;
		for (int i=0;i<len1;i++) {
			dwExampleID[i]=m_buf[j];
			offset1+=4;j++;
		}
		len1=dwHistoryID.length;
		for (int i=0;i<len1;i++) {
			dwHistoryID[i]=m_buf[j];
			offset1+=4;j++;
		}
		len1=dwPrevButtonID.length;
		for (int i=0;i<len1;i++) {
			dwPrevButtonID[i]=m_buf[j];
			offset1+=4;j++;
		}
		len1=dwNexButtonID.length;
		for (int i=0;i<len1;i++) {
			dwNexButtonID[i]=m_buf[j];
			offset1+=4;j++;
		}		
		len1=this.dwMarkButtonID.length;
		for (int i=0;i<len1;i++) {
			dwMarkButtonID[i]=m_buf[j];
			offset1+=4;j++;
		}	
		len1=this.dwNormalButtonID.length;
		for (int i=0;i<len1;i++) {
			dwNormalButtonID[i]=m_buf[j];
			offset1+=4;j++;
		}
		len1=this.HistoryFileName.length;
		DataDecoder.byteArrayToCharBuf(buf, HistoryFileName, offset1, len1);
		offset1+=len1*2;
		len1=this.SaveFileName.length;
		DataDecoder.byteArrayToCharBuf(buf, SaveFileName, offset1, len1);
		offset1+=len1*2;
		// IfSearch and SearchLanguageIdx follow the two names directly. fontassign is not read
		// here but after the 32-int block at the very end.
		IfSearch=DataDecoder.readInt(buf, offset1);
		SearchLanguageIdx=DataDecoder.readInt(buf, offset1+4);
		offset1+=8;
		// The nested decoders take their own sizes and return the bytes they used, which keeps
		// offset1 aligned for the 32-int block after them.
		offset1+=data.setFieldsFromArray(buf, offset1, data.getFieldsSize());
		offset1+=sub.setFieldsFromArray(buf, offset1, sub.getFieldsSize());
		len1=reversed.length;
		DataDecoder.byteArrayToIntBuf(buf, reversed, offset1, len1);
		offset1+=len1*4;
		fontassign=DataDecoder.readInt(buf, offset1);
		offset1+=4;
		
		// Past the base and CnfDataInfo, the fixed parts add up to 52 + 64 + 64 + 8 + 68 + 128 + 4
		// = 388 bytes.
		return offset1-offset;
	}

	public void setFontassign(int fontassign) {
		this.fontassign = fontassign;
	}

	public void setHistoryFileName(char[] historyFileName) {
		HistoryFileName = historyFileName;
	}

	public void setIfSearch(int ifSearch) {
		IfSearch = ifSearch;
	}

	public void setReversed(int[] reversed) {
		this.reversed = reversed;
	}

	public void setSaveFileName(char[] saveFileName) {
		SaveFileName = saveFileName;
	}

	public void setSearchLanguageIdx(int searchLanguageIdx) {
		SearchLanguageIdx = searchLanguageIdx;
	}

	public void setSub(CnfSub sub) {
		this.sub = sub;
	}

}
