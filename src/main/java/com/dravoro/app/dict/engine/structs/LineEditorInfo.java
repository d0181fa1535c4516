/*
 * Holds a group of int and short settings plus a five-entry int array, with plain getters and
 * setters and no other behaviour. The constructor sets every field, and each IMEdetalLang entry,
 * to -1, so a value still at -1 has not been assigned since construction. Short fields get a short
 * -1 and int fields an int -1; neither the constructor nor the setters check values.
 */
package com.dravoro.app.dict.engine.structs;

public class LineEditorInfo{
 
	private int ListId;
	private int ListLanguage;
	private short PreviewFlag;
	private short EditFont;
	private short ListFont;
	private short ListRowHeigh;
	private short rev;
	private short PreviewFont;
	private int reverse;
	private int attr;
	private int ulIMEAttribute;
	private int ulIMELanguage;
	/**
	 * Sized for five entries here. The constructor's loop runs up to IMEdetalLang.length, so
	 * changing this size changes how many entries it fills with -1.
	 */
	private int[] IMEdetalLang = new int[5];
	private int ulIMELanuageOption;
	public LineEditorInfo() {
	  this.attr=-1;
	  this.ulIMEAttribute=-1;
	  this.ulIMELanguage=-1;
	  for(int i=0;i<IMEdetalLang.length;i++){
		  this.IMEdetalLang[i]=-1;
	  }
	  this.ulIMELanuageOption=-1;
	  this.ListId = -1;
	  this.ListLanguage = -1;
	  this.PreviewFlag= -1;
	  this.EditFont= -1;
	  this.ListFont= -1;
	  this.ListRowHeigh= -1;
	  this.rev = -1;
	  this.PreviewFont= -1;
	  this.reverse = -1;
	}
	
	
	
	
	
	public int getAttr() {
		return attr;
	}




	public short getEditFont() {
		return EditFont;
	}




	/**
	 * Returns the live array, so writing into it changes this object's entries directly.
	 */
	public int[] getIMEdetalLang() {
		return IMEdetalLang;
	}




	public short getListFont() {
		return ListFont;
	}




	public int getListId() {
		return ListId;
	}




	public int getListLanguage() {
		return ListLanguage;
	}




	public short getListRowHeigh() {
		return ListRowHeigh;
	}




	public short getPreviewFlag() {
		return PreviewFlag;
	}




	public short getPreviewFont() {
		return PreviewFont;
	}




	public short getRev() {
		return rev;
	}




	public int getReverse() {
		return reverse;
	}




	public int getUlIMEAttribute() {
		return ulIMEAttribute;
	}




	public int getUlIMELanguage() {
		return ulIMELanguage;
	}




	public int getUlIMELanuageOption() {
		return ulIMELanuageOption;
	}




	public void setAttr(int attr) {
		this.attr = attr;
	}




	public void setEditFont(short editFont) {
		EditFont = editFont;
	}




	/**
	 * Replaces the array with the caller's, which may be any length or null; the -1 defaults the
	 * constructor wrote are discarded along with the old array.
	 */
	public void setIMEdetalLang(int[] detalLang) {
		IMEdetalLang = detalLang;
	}




	public void setListFont(short listFont) {
		ListFont = listFont;
	}




	public void setListId(int listId) {
		ListId = listId;
	}




	public void setListLanguage(int listLanguage) {
		ListLanguage = listLanguage;
	}




	public void setListRowHeigh(short listRowHeigh) {
		ListRowHeigh = listRowHeigh;
	}




	public void setPreviewFlag(short previewFlag) {
		PreviewFlag = previewFlag;
	}




	public void setPreviewFont(short previewFont) {
		PreviewFont = previewFont;
	}




	public void setRev(short rev) {
		this.rev = rev;
	}




	public void setReverse(int reverse) {
		this.reverse = reverse;
	}




	public void setUlIMEAttribute(int ulIMEAttribute) {
		this.ulIMEAttribute = ulIMEAttribute;
	}




	public void setUlIMELanguage(int ulIMELanguage) {
		this.ulIMELanguage = ulIMELanguage;
	}




	public void setUlIMELanuageOption(int ulIMELanuageOption) {
		this.ulIMELanuageOption = ulIMELanuageOption;
	}




	
	
}
