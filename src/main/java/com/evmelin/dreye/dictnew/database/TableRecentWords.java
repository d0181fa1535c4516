/*
 * Holds one RecentWordsTable row, a word with its dictionary id, time and remark, plus the column
 * names DBOpenHelper uses; rwtime is long not null and rwid is the autoincrement row id.
 */
package com.evmelin.dreye.dictnew.database;

public class TableRecentWords {
	public String rwWord;
	public String rwDictId;
	public long rwTime;
	public String rwRemark;
	/***********************************************************************/
	// database
	/***********************************************************************/
	// RECENTWORDS's ROWID
	public static final String KEY_RECENTWORDS_ROWID = "rwid";

	// RECENTWORDS's columns
	public static final String KEY_RECENTWORDS_WORD = "rwword";
	public static final String KEY_RECENTWORDS_DICTID = "rwdictid";
	public static final String KEY_RECENTWORDS_TIME = "rwtime";
	public static final String KEY_RECENTWORDS_REMARK = "rwremark";
}
