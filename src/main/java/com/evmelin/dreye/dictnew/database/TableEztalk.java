/*
 * Holds one entry of year, month, no, en and cn strings, along with constants naming the columns
 * for each.
 */
package com.evmelin.dreye.dictnew.database;

public class TableEztalk {
	public String year;
	public String month;
	public String no;
	public String en;
	public String cn;

	/**
	 * Sets four of the fields; cn stays null until it is assigned separately.
	 */
	public TableEztalk(String Year, String Month, String No, String En) {
		year = Year;
		month = Month;
		no = No;
		en = En;
	}

	/**
	 * The no field's column is named Vol, and the constant names mix cases, as in KEY_En and
	 * KEY_Cn.
	 */
	public static final String KEY_EZTALK_ROWID = "ezrowid";
	// EZTALK's year
	public static final String KEY_YEAR = "Year";
	// EZTALK's month
	public static final String KEY_MONTH = "Month";
	// EZTALK's no
	public static final String KEY_NO = "Vol";
	// EZTALK's en
	public static final String KEY_En = "En";
	// EZTALK's cn
	public static final String KEY_Cn = "Cn";
}
