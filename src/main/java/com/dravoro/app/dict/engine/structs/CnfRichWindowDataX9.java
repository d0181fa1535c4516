/*
 * Decodes one fixed-layout record from a byte buffer. setFieldsFromArray first lets CnfBase
 * consume its part, then reads 27 four-byte ints through DataDecoder.readInt into the scalar
 * fields and three arrays. It returns the total bytes consumed, so a caller can advance to the
 * next record. Getters and setters expose the decoded values directly, and arrays are handed out
 * and replaced by reference. fillArrayWithFields only forwards to the base, so writing back goes
 * no further than what CnfBase writes.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * Fixed-size record parsed after the CnfBase header; SIZE is the declared total: the 16-byte base
 * part and the 108 bytes that the field reads below add up to.
 */
public class CnfRichWindowDataX9 extends CnfBase {
	public static final int SIZE=124;
	/**
	 * Array lengths drive the parse because each element costs 4 bytes. Replacing an array through
	 * a setter with a different length shifts every later field, and moves the returned byte count
	 * away from SIZE.
	 */
	private int[] m_nViewDictFont=new int[6];
	private int[] qkPicindex=new int[3];
	private int Language;
	private int titleIndex;
	private int nAniDictFlag;
	private int jumpDskId;
	private int g_cchar_type;
	private int g_echar_type;
	private int[] IconJump=new int[10];
	private int attr;
	private int reverse;
	
	public int fillArrayWithFields(byte[] buf, int offset, int size) {
		return super.fillArrayWithFields(buf, offset, size);
	}

	public int getAttr() {
		return attr;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public int getG_cchar_type() {
		return g_cchar_type;
	}

	public int getG_echar_type() {
		return g_echar_type;
	}

	public int[] getIconJump() {
		return IconJump;
	}

	public int getJumpDskId() {
		return jumpDskId;
	}

	public int getLanguage() {
		return Language;
	}

	public int[] getM_nViewDictFont() {
		return m_nViewDictFont;
	}

	public int[] getQkPicindex() {
		return qkPicindex;
	}

	public int getReverse() {
		return reverse;
	}

	public int getTitleIndex() {
		return titleIndex;
	}

	public int getnAniDictFlag() {
		return nAniDictFlag;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public int setFieldsFromArray(byte[] buf, int offset, int size) {
		int offset1=offset+super.setFieldsFromArray(buf, offset, super.getFieldsSize());
		// attr comes first in the buffer even though it is declared near the end of the fields, so
		// keep this read order rather than the declaration order.
		attr=DataDecoder.readInt(buf, offset1);
		offset1+=4;		
		int len1=this.m_nViewDictFont.length;
		int len2=this.qkPicindex.length;
		for (int i=0;i<len1;i++) {
			m_nViewDictFont[i]=(int)DataDecoder.readInt(buf, offset1);
			offset1+=4;
		}
		for (int i=0;i<len2;i++) {
			qkPicindex[i]=DataDecoder.readInt(buf, offset1);
			offset1+=4;
		}
		// These six ints sit back to back and are read at fixed offsets from one base, then
		// skipped together by the single += 24 below.
		Language=DataDecoder.readInt(buf, offset1);
		titleIndex=DataDecoder.readInt(buf, offset1+4);
		nAniDictFlag=DataDecoder.readInt(buf, offset1+8);
		jumpDskId=DataDecoder.readInt(buf, offset1+12);
		g_cchar_type=DataDecoder.readInt(buf, offset1+16);
		g_echar_type=DataDecoder.readInt(buf, offset1+20);
		offset1+=24;
		len1=this.IconJump.length;
		for (int i=0;i<len1;i++) {
			IconJump[i]=DataDecoder.readInt(buf, offset1);
			offset1+=4;
		}
		reverse=DataDecoder.readInt(buf, offset1);
		offset1+=4;
		// The bytes consumed are the base's count plus 4 + 24 + 12 + 24 + 40 + 4 from this class.
		return offset1-offset;
	}

	public void setG_cchar_type(int gCcharType) {
		g_cchar_type = gCcharType;
	}

	public void setG_echar_type(int gEcharType) {
		g_echar_type = gEcharType;
	}

	public void setIconJump(int[] iconJump) {
		IconJump = iconJump;
	}

	public void setJumpDskId(int jumpDskId) {
		this.jumpDskId = jumpDskId;
	}

	public void setLanguage(int language) {
		Language = language;
	}

	public void setM_nViewDictFont(int[] nViewDictFont) {
		m_nViewDictFont = nViewDictFont;
	}

	public void setQkPicindex(int[] qkPicindex) {
		this.qkPicindex = qkPicindex;
	}

	public void setReverse(int reverse) {
		this.reverse = reverse;
	}

	public void setTitleIndex(int titleIndex) {
		this.titleIndex = titleIndex;
	}

	public void setnAniDictFlag(int nAniDictFlag) {
		this.nAniDictFlag = nAniDictFlag;
	}

}
