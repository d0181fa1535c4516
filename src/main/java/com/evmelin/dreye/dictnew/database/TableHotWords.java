/*
 * Holds one HotWordsTable row, a word with its dictionary id, count and remark, plus the column
 * names DBOpenHelper uses; hwid is the autoincrement row id.
 */
package com.evmelin.dreye.dictnew.database;

public class TableHotWords {
	public String hwWord;
	public String hwDictId;
	public int hwCount;
	public String hwRemark;
	/***********************************************************************/
	// database
	/***********************************************************************/
	// HOTWORDS's ROWID
	public static final String KEY_HOTWORDS_ROWID = "hwid";

	// HOTWORDS's columns
	public static final String KEY_HOTWORDS_WORD = "hwword";
	public static final String KEY_HOTWORDS_DICTID = "hwdictid";
	public static final String KEY_HOTWORDS_COUNT = "hwcount";
	public static final String KEY_HOTWORDS_REMARK = "hwremark";
}
