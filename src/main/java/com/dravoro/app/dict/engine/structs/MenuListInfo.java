/*
 * Groups a MenuList, a current MenuNode, a short current id, a short reverse value, a title index
 * and a 15-slot topItem array, all with plain accessors. menuList and curNode stay null until set.
 * getTopItem returns the live array, and setTopItem accepts any length, so the 15 slots hold only
 * while callers keep that size.
 */
package com.dravoro.app.dict.engine.structs;

public class MenuListInfo {
	private MenuList menuList;
	private MenuNode curNode;
	private short curId;
	private short reverse;
	private int[] topItem = new int[15];
	private int titleIdx;
	public short getCurId() {
		return curId;
	}
	public MenuNode getCurNode() {
		return curNode;
	}
	public MenuList getMenuList() {
		return menuList;
	}
	public short getReverse() {
		return reverse;
	}
	public int getTitleIdx() {
		return titleIdx;
	}
	public int[] getTopItem() {
		return topItem;
	}   
	public void setCurId(short curId) {
		this.curId = curId;
	}
	public void setCurNode(MenuNode curNode) {
		this.curNode = curNode;
	}
	public void setMenuList(MenuList menuList) {
		this.menuList = menuList;
	}
	public void setReverse(short reverse) {
		this.reverse = reverse;
	}
	public void setTitleIdx(int titleIdx) {
		this.titleIdx = titleIdx;
	}
	public void setTopItem(int[] topItem) {
		this.topItem = topItem;
	}
	
}
