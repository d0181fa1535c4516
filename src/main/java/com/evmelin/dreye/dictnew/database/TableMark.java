/*
 * Holds one MarkTable row and names its columns: dictionary id, word, time in milliseconds, from
 * and to languages, catalog, sync flag, user name and remark. The m-prefixed fields map onto the
 * KEY_MARK_ columns, and mid is the autoincrement row id. DeleteTable repeats this column set with
 * a d prefix.
 */
package com.evmelin.dreye.dictnew.database;

public class TableMark {
	public String mDictId;
	public String mWord;
	public long mTimeMillis;
	public String mLangFr;
	public String mLangTo;
	public String mCataLog;
	/**
	 * Its column is integer not null, so every insert has to give a value.
	 */
	public int mSyncFlag;
	public String mUserName;
	public String mRemark;

	/***********************************************************************/
	// database
	/***********************************************************************/
	// MARK's ROWID
	public static final String KEY_MARK_ROWID = "mid";

	// MARK's dictId
	public static final String KEY_MARK_DICTID = "mdictid";

	// MARK's word
	public static final String KEY_MARK_WORD = "mword";

	// MARK's timemillis
	public static final String KEY_MARK_TIMEMILLIS = "mtimemillis";

	// MARK's mLangFr
	public static final String KEY_MARK_LANGFR = "mlangfr";

	// MARK's mLangTo
	public static final String KEY_MARK_LANGTO = "mlangto";

	// MARK's catalog
	public static final String KEY_MARK_CATALOG = "mcatalog";

	// MARK's syncflag
	public static final String KEY_MARK_SYNCFLAG = "msyncflag";

	// MARK's username
	public static final String KEY_MARK_USERNAME = "musername";

	// MARK's remark
	public static final String KEY_MARK_REMARK = "mremark";
}
