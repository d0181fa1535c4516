/*
 * Holds one SentenceTable row of word, date string, content and image, plus its column names;
 * these share the n prefix and nid key name with NewsTable but belong to their own table.
 */
package com.evmelin.dreye.dictnew.database;

public class TableSentence {

	public String sWord;
	public String sDate;
	public String sContent;
	public String sImage;

	/**
	 * The arguments come date first rather than in field order, so callers pass date, word,
	 * content, image.
	 */
	public TableSentence(String date, String word, String content, String image) {
		sDate = date;
		sWord = word;
		sContent = content;
		sImage = image;
	}

	/***********************************************************************/
	// database
	/***********************************************************************/
	// SENTENCE's ROWID
	public static final String KEY_SENTENCE_ROWID = "nid";

	// SENTENCE's columns
	public static final String KEY_SENTENCE_WORD = "nWord";
	public static final String KEY_SENTENCE_DATE = "nDate";
	public static final String KEY_SENTENCE_CONTENT = "nContent";
	public static final String KEY_SENTECE_IMAGE = "nImage";
}
