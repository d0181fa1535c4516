/*
 * Holds one link entry: a 32-char linkStr buffer and three ints, linkNo, sumNum and linkId, set
 * and read only through plain accessors. getLinkStr returns the buffer itself, and setLinkStr
 * swaps in the caller's array of any length.
 */
package com.dravoro.app.dict.engine.structs;

public class LinkList{
	private char[] linkStr = new char[32];
	private int linkNo;
	private int sumNum;
	private int linkId;
	/**
	 * @return the linkId
	 */
	public int getLinkId() {
		return linkId;
	}
	/**
	 * @param linkId the linkId to set
	 */
	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}
	public int getLinkNo() {
		return linkNo;
	}
	public char[] getLinkStr() {
		return linkStr;
	}
	public int getSumNum() {
		return sumNum;
	}
	public void setLinkNo(int linkNo) {
		this.linkNo = linkNo;
	}
	public void setLinkStr(char[] linkStr) {
		this.linkStr = linkStr;
	}
	public void setSumNum(int sumNum) {
		this.sumNum = sumNum;
	}

}
