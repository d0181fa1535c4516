/*
 * Holds one DictTable row, a dictionary id with its name and remark, plus the column names
 * DBOpenHelper uses; the id row id is separate from dictid.
 */
package com.evmelin.dreye.dictnew.database;

public class TableDict {
	public String dictId;
	public String dictName;
	public String dictRemark;
	/***********************************************************************/
	// database
	/***********************************************************************/
	// DICT's ROWID
	public static final String KEY_DICT_ROWID = "id";

	// DICT's dictId
	public static final String KEY_DICT_DICTID = "dictid";

	// DICT's dictName
	public static final String KEY_DICT_NAME = "dictname";
	
	// DICT's remark
	public static final String KEY_DICT_REMARK = "dictremark";
}
