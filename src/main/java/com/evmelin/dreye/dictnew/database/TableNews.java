/*
 * Holds one NewsTable row and names its columns; the constructor takes every value as a string and
 * turns the time into epoch milliseconds for the long ntime column.
 */
package com.evmelin.dreye.dictnew.database;

import com.evmelin.dreye.dictnew.soap.Util;

public class TableNews {

	public String nTitle;
	public long nTime;
	public String nLink;
	public String nAuthor;
	public String nContent;
	public String nPicLink;
	public String nRemark;

	/**
	 * Parses Time with Util.strToDate and keeps getTime(), so a null from strToDate throws
	 * NullPointerException here. The other arguments are stored as given, yet every column except
	 * nremark is declared not null.
	 */
	public TableNews(String Title, String Time, String Author, String Content,
			String Link, String PicLink, String Remark) {
		nTitle = Title;
		nTime = Util.strToDate(Time).getTime();
		nLink = Link;
		nAuthor = Author;
		nContent = Content;
		nPicLink = PicLink;
		nRemark = Remark;
	}

	/***********************************************************************/
	// database
	/***********************************************************************/
	// NEWS's ROWID
	public static final String KEY_NEWS_ROWID = "nid";

	// NEWS's columns
	public static final String KEY_NEWS_TITLE = "ntitle";
	public static final String KEY_NEWS_TIME = "ntime";
	public static final String KEY_NEWS_AUTHOR = "nauthor";
	public static final String KEY_NEWS_CONTENT = "ncontent";
	public static final String KEY_NEWS_LINK = "nlink";
	public static final String KEY_NEWS_PIC_LINK = "npiclink";
	public static final String KEY_NEWS_REMARK = "nremark";
}
