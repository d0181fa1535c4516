/*
 * Holds dictionary view settings that are set field by field through setters, with no byte-buffer
 * parsing of its own. Several fields share names with CnfRichWindowDataX9, but here the view fonts
 * are shorts and the class adds language, path and keyword fields. Only setLanguage transforms its
 * input; every other setter stores the value or array reference as given.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.app.dict.engine.common.DealString;

public class DictViewPara {
	/**
	 * The arrays start preallocated (6 shorts, 3 and 10 ints, 88 bytes), so the getters return
	 * zero-filled arrays before any setter runs.
	 */
	private short[] m_nViewDictFont=new short[6];
	private int[] qkPicindex=new int[3];
	private int[] IconJump=new int[10];
	private byte[] extRompath=new byte[88];
	/**
	 * These int settings start at -1 rather than 0 until assigned, while keywordHigh and reverse1
	 * are left at Java's default of 0.
	 */
	private int attr=-1;
	private int hanzisetLang=-1;
	private int engsetLang=-1;
	private int Language=-1;
	private int orgLanguage=-1;
	private int titleIndex=-1;
	private int nAniDictFlag=-1;
	private int JumpDskId=-1;
	private short keywordHigh;
	private short reverse1;
	private int reverse=-1;
	
	public int getAttr() {
		return attr;
	}
	public int getEngsetLang() {
		return engsetLang;
	}
	public byte[] getExtRompath() {
		return extRompath;
	}
	public int getHanzisetLang() {
		return hanzisetLang;
	}
	public int[] getIconJump() {
		return IconJump;
	}
	public int getJumpDskId() {
		return JumpDskId;
	}
	public short getKeywordHigh() {
		return keywordHigh;
	}
	public int getLanguage() {
		return Language;
	}
	public short[] getM_nViewDictFont() {
		return m_nViewDictFont;
	}
	public int getOrgLanguage() {
		return orgLanguage;
	}
	public int[] getQkPicindex() {
		return qkPicindex;
	}
	public int getReverse() {
		return reverse;
	}
	public short getReverse1() {
		return reverse1;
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
	public void setEngsetLang(int engsetLang) {
		this.engsetLang = engsetLang;
	}
	public void setExtRompath(byte[] extRompath) {
		this.extRompath = extRompath;
	}
	public void setHanzisetLang(int hanzisetLang) {
		this.hanzisetLang = hanzisetLang;
	}
	public void setIconJump(int[] iconJump) {
		IconJump = iconJump;
	}
	public void setJumpDskId(int jumpDskId) {
		JumpDskId = jumpDskId;
	}
	public void setKeywordHigh(short keywordHigh) {
		this.keywordHigh = keywordHigh;
	}
	public void setLanguage(int language) {
		// The argument is converted by DealString.sysLang2BaseLang before it is stored, so
		// getLanguage returns the converted value rather than what was passed. setOrgLanguage does
		// no such conversion.
		Language = DealString.sysLang2BaseLang(language);
	}
	public void setM_nViewDictFont(short[] viewDictFont) {
		m_nViewDictFont = viewDictFont;
	}
	public void setOrgLanguage(int orgLanguage) {
		this.orgLanguage = orgLanguage;
	}
	public void setQkPicindex(int[] qkPicindex) {
		this.qkPicindex = qkPicindex;
	}
	public void setReverse(int reverse) {
		this.reverse = reverse;
	}
	public void setReverse1(short reverse1) {
		this.reverse1 = reverse1;
	}
	public void setTitleIndex(int titleIndex) {
		this.titleIndex = titleIndex;
	}
	public void setnAniDictFlag(int nAniDictFlag) {
		this.nAniDictFlag = nAniDictFlag;
	}
	
	
}
