/*
 * Plain holder for one button's settings, with getters and setters for each field and a natural
 * order used for sorting. compareTo ranks buttons by the low three bits of attr, then by leftTop,
 * and breaks some remaining ties by buttonattr. Nothing is parsed from bytes here, so values
 * arrive only through the setters.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfButtonAra implements Comparable<CnfButtonAra> {
	public static final int DATA_BUTTON = 0;
	public static final int CONTROL_BUTTON = 1;
	private int buttonType;
	private int attr;
	private int ID;
	private int dataType;
	private int leftTop;
	private int rightBottom;
	private int caption;
	private int btptr;
	private int cmd;
	private char[] commandStr;
	private int relativeKey;
	private int relation;
	private int markLanguage;
	private short option;
	private short state;
	private short btn2LongFlag;
	private short buttonattr;
	
	
	private boolean isVisible;
	private int menuId; 
	public CnfButtonAra(){
		// -1 has all low bits set, so -1 & 7 = 7. A button whose attr was never set therefore
		// sorts after any button with a smaller low value.
		attr = -1;
		isVisible = true;
		menuId = -1;
	}
	
	public int getAttr() {
		return attr;
	}
	public void setAttr(int attr) {
		this.attr = attr;
	}
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		ID = id;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public int getLeftTop() {
		return leftTop;
	}
	public void setLeftTop(int leftTop) {
		this.leftTop = leftTop;
	}
	public int getRightBottom() {
		return rightBottom;
	}
	public void setRightBottom(int rightBottom) {
		this.rightBottom = rightBottom;
	}
	public int getCaption() {
		return caption;
	}
	public void setCaption(int caption) {
		this.caption = caption;
	}
	public int getBtptr() {
		return btptr;
	}
	public void setBtptr(int btptr) {
		this.btptr = btptr;
	}
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public char[] getCommandStr() {
		return commandStr;
	}
	public void setCommandStr(char[] commandStr) {
		// Stores a copy, so later changes to the caller's array do not reach this object. A null
		// argument throws NullPointerException from clone, and the getter hands out the stored
		// copy itself.
		this.commandStr = commandStr.clone();
	}
	public int getRelativeKey() {
		return relativeKey;
	}
	public void setRelativeKey(int relativeKey) {
		this.relativeKey = relativeKey;
	}
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public int getMarkLanguage() {
		return markLanguage;
	}
	public void setMarkLanguage(int markLanguage) {
		this.markLanguage = markLanguage;
	}
	public short getOption() {
		return option;
	}
	public void setOption(short option) {
		this.option = option;
	}
	public short getState() {
		return state;
	}
	public void setState(short state) {
		this.state = state;
	}
	public short getBtn2LongFlag() {
		return btn2LongFlag;
	}
	public void setBtn2LongFlag(short btn2LongFlag) {
		this.btn2LongFlag = btn2LongFlag;
	}
	public short getButtonattr() {
		return buttonattr;
	}
	public void setButtonattr(short buttonattr) {
		this.buttonattr = buttonattr;
	}
	public boolean isVisible() {
		return isVisible;
	}
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getButtonType() {
		return buttonType;
	}
	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}
	
	// 按 attr 低三位、再按 leftTop 由小到大排序；buttonattr 为 2 的排在 3 之后
	@Override
	public int compareTo(CnfButtonAra another) {
		if(another==this) return 0;
		// Example: attr 9 and attr 2 give 9 & 7 = 1 and 2 & 7 = 2, so the first button sorts
		// earlier whatever their leftTop values are.
		if((this.attr&7) < (another.attr&7)){
			return -1;
		}else if((this.attr&7) > (another.attr&7)){
			return 1;
		}else if(this.leftTop < another.leftTop){
			return -1;
		}else if(this.leftTop > another.leftTop){
			return 1;
		}else if((this.buttonattr==2||this.buttonattr==3)&&(another.buttonattr==2||another.buttonattr==3)){
			return this.buttonattr==another.buttonattr?0:(this.buttonattr==2?1:-1);
		}
		// A result of 0 does not mean equality in any other sense, because this class does not
		// override equals.
		return 0;
	}

}
