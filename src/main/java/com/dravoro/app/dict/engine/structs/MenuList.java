/*
 * Holds five int values, attr, targetId, menuLink, menulist and titlefile, with plain getters and
 * setters. All start at 0, and no method checks or relates them. MenuListInfo keeps one instance
 * of this class as its menuList.
 */
package com.dravoro.app.dict.engine.structs;

public class MenuList {
	private int attr;
	private int targetId;
	private int menuLink;
	private int menulist;
	private int titlefile;
	public int getAttr() {
		return attr;
	}
	public int getMenuLink() {
		return menuLink;
	}
	public int getMenulist() {
		return menulist;
	}
	public int getTargetId() {
		return targetId;
	}
	public int getTitlefile() {
		return titlefile;
	}
	public void setAttr(int attr) {
		this.attr = attr;
	}
	public void setMenuLink(int menuLink) {
		this.menuLink = menuLink;
	}
	public void setMenulist(int menulist) {
		this.menulist = menulist;
	}
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public void setTitlefile(int titlefile) {
		this.titlefile = titlefile;
	}
	
}
