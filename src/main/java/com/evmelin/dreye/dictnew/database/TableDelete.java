/*
 * Holds one DeleteTable row and names its columns, which repeat MarkTable's column set with a d
 * prefix in place of m. Each public field maps onto the KEY_DELETE_ column with the matching name;
 * SQLite assigns the did row id, which has no field.
 */
package com.evmelin.dreye.dictnew.database;

public class TableDelete {
	public String dDictId;
	public String dWord;
	public long dTimeMillis;
	public String dLangFr;
	public String dLangTo;
	public String dCataLog;
	/**
	 * Its column is integer not null, so every insert has to supply a value for it.
	 */
	public int dSyncFlag;
	public String dUserName;
	public String dRemark;

	/***********************************************************************/
	// database
	/***********************************************************************/
	// DELETE's ROWID
	public static final String KEY_DELETE_ROWID = "did";

	// DELETE's dictId
	public static final String KEY_DELETE_DICTID = "ddictid";

	// DELETE's word
	public static final String KEY_DELETE_WORD = "dword";

	// DELETE's timemillis
	public static final String KEY_DELETE_TIMEMILLIS = "dtimemillis";

	// DELETE's dLangFr
	public static final String KEY_DELETE_LANGFR = "dlangfr";

	// DELETE's dLangTo
	public static final String KEY_DELETE_LANGTO = "dlangto";

	// DELETE's catalog
	public static final String KEY_DELETE_CATALOG = "dcatalog";

	// DELETE's syncflag
	public static final String KEY_DELETE_SYNCFLAG = "dsyncflag";

	// DELETE's username
	public static final String KEY_DELETE_USERNAME = "dusername";

	// DELETE's remark
	public static final String KEY_DELETE_REMARK = "dremark";
}
