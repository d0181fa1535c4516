/*
 * Holds one HistoryTable row and names its columns: dictionary id, word, time in milliseconds,
 * from and to languages, count, user name and remark. The h-prefixed fields map onto the
 * KEY_HISTORY_ columns, while hid is the autoincrement row id and has no field. In place of
 * MarkTable's catalog and sync flag, it carries a count.
 */
package com.evmelin.dreye.dictnew.database;

public class TableHistory {
	public String hDictId;
	public String hWord;
	public long hTimeMillis;
	public String hLangFr;
	public String hLangTo;
	public int hCount;
	public String hUserName;
	public String hRemark;

	/***********************************************************************/
	// database
	/***********************************************************************/
	// HISTORY's ROWID
	public static final String KEY_HISTORY_ROWID = "hid";

	// HISTORY's dictId
	public static final String KEY_HISTORY_DICTID = "hdictid";

	// HISTORY's word
	public static final String KEY_HISTORY_WORD = "hword";

	// HISTORY's timemillis
	public static final String KEY_HISTORY_TIMEMILLIS = "htimemillis";

	// HISTORY's hLangFr
	public static final String KEY_HISTORY_LANGFR = "hlangfr";

	// HISTORY's hLangTo
	public static final String KEY_HISTORY_LANGTO = "hlangto";

	// HISTORY's count
	public static final String KEY_HISTORY_COUNT = "hcount";

	// HISTORY's username
	public static final String KEY_HISTORY_USERNAME = "husername";

	// HISTORY's remark
	public static final String KEY_HISTORY_REMARK = "hremark";
}
