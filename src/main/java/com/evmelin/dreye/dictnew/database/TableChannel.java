/*
 * Holds one channelTable row: title, link, icon bytes, language, time and remark, plus the column
 * names DBOpenHelper uses. The c-prefixed fields map one to one onto the KEY_CHANNEL_ columns; cid
 * is the autoincrement row id and has no field.
 */
package com.evmelin.dreye.dictnew.database;

public class TableChannel {
	public String cTitle;
	public String cLink;
	public byte[] cIcon;
	public int cLanguage;
	public long cTime;
	public String cRemark;
	/***********************************************************************/
	// database
	/***********************************************************************/
	// CHANNEL's ROWID
	public static final String KEY_CHANNEL_ROWID = "cid";

	// CHANNEL's columns
	public static final String KEY_CHANNEL_TITLE = "ctitle";
	public static final String KEY_CHANNEL_LINK = "clink";
	public static final String KEY_CHANNEL_ICON = "cicon";
	public static final String KEY_CHANNEL_LANGUAGE = "clanguage";
	public static final String KEY_CHANNEL_TIME = "ctime";
	public static final String KEY_CHANNEL_REMARK = "cremark";
	
}
