/*
 * Creates and opens the SQLite file dreyeDict.db with nine tables, taking every column name from
 * the KEY_ constants of the Table* classes. Callers get handles through getSQLiteDatabase, and a
 * writable handle always comes back inside a newly begun transaction. close() commits every
 * transaction still open, then closes both remembered handles. The two handle fields are the state
 * these two methods share, and both methods are synchronized on the helper. onCreate builds the
 * schema, and an upgrade drops all nine tables and rebuilds them empty.
 */
package com.evmelin.dreye.dictnew.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

public class DBOpenHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "dreyeDict.db";
	/**
	 * Holds the last handle from getSQLiteDatabase(true), so close() can end its transactions; it
	 * stays null until the first writable call.
	 */
	private SQLiteDatabase mWritableDatabase = null;
	private SQLiteDatabase mReadableDatabase = null;
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file, which here
	 * throws away every stored row.
	 */
	public static final int DATABASE_VERSION = 4;

	/** 宣告：各Table */
	public static final String TABLENAME_NEWS = "NewsTable";
	public static final String TABLENAME_MARK = "MarkTable";
	public static final String TABLENAME_DELETE = "DeleteTable";
	public static final String TABLENAME_HISTORY = "HistoryTable";
	public static final String TABLENAME_DICT = "DictTable";
	public static final String TABLENAME_HOTWORDS = "HotWordsTable";
	public static final String TABLENAME_RECENTWORDS = "RecentWordsTable";
	public static final String TABLENAME_CHANNEL = "channelTable";
	public static final String TABLENAME_SENTENCE = "SentenceTable";

	/**
	 * SQLite does not enforce the varchar lengths in these statements and gives each column an
	 * affinity from its type name: varchar becomes TEXT, and long becomes NUMERIC.
	 */
	public static final String CREATETABLE_HISTORY = "create table "
			+ TABLENAME_HISTORY + "(" + TableHistory.KEY_HISTORY_ROWID
			+ " integer primary key autoincrement" + ","
			+ TableHistory.KEY_HISTORY_DICTID + " varchar(128) not null" + ","
			+ TableHistory.KEY_HISTORY_WORD + " varchar(512) not null" + ","
			+ TableHistory.KEY_HISTORY_TIMEMILLIS + " long not null" + ","
			+ TableHistory.KEY_HISTORY_LANGFR + " varchar(128) not null" + ","
			+ TableHistory.KEY_HISTORY_LANGTO + " varchar(128) not null" + ","
			+ TableHistory.KEY_HISTORY_COUNT + " integer not null" + ","
			+ TableHistory.KEY_HISTORY_USERNAME + " varchar(256)" + ","
			+ TableHistory.KEY_HISTORY_REMARK + " varchar(256)" + ");";

	public static final String CREATETABLE_MARK = "create table " + TABLENAME_MARK
			+ "(" + TableMark.KEY_MARK_ROWID
			+ " integer primary key autoincrement" + ","
			+ TableMark.KEY_MARK_DICTID + " varchar(128) not null" + ","
			+ TableMark.KEY_MARK_WORD + " varchar(512) not null" + ","
			+ TableMark.KEY_MARK_TIMEMILLIS + " long not null" + ","
			+ TableMark.KEY_MARK_LANGFR + " varchar(128) not null" + ","
			+ TableMark.KEY_MARK_LANGTO + " varchar(128) not null" + ","
			+ TableMark.KEY_MARK_CATALOG + " varchar(128) not null" + ","
			+ TableMark.KEY_MARK_SYNCFLAG + " integer not null" + ","
			+ TableMark.KEY_MARK_USERNAME + " varchar(256)" + ","
			+ TableMark.KEY_MARK_REMARK + " varchar(256)" + ");";
	public static final String CREATETABLE_DELETE = "create table "
			+ TABLENAME_DELETE + "(" + TableDelete.KEY_DELETE_ROWID
			+ " integer primary key autoincrement" + ","
			+ TableDelete.KEY_DELETE_DICTID + " varchar(128) not null" + ","
			+ TableDelete.KEY_DELETE_WORD + " varchar(512) not null" + ","
			+ TableDelete.KEY_DELETE_TIMEMILLIS + " long not null" + ","
			+ TableDelete.KEY_DELETE_LANGFR + " varchar(128) not null" + ","
			+ TableDelete.KEY_DELETE_LANGTO + " varchar(128) not null" + ","
			+ TableDelete.KEY_DELETE_CATALOG + " varchar(128) not null" + ","
			+ TableDelete.KEY_DELETE_SYNCFLAG + " integer not null" + ","
			+ TableDelete.KEY_DELETE_USERNAME + " varchar(256)" + ","
			+ TableDelete.KEY_DELETE_REMARK + " varchar(256)" + ");";

	/**
	 * The id column is the row id that SQLite assigns; dictid is a separate, caller-supplied text
	 * key.
	 */
	public static final String CREATETABLE_DICT = "create table " + TABLENAME_DICT
			+ "(" + TableDict.KEY_DICT_ROWID + " integer primary key autoincrement" + ","
			+ TableDict.KEY_DICT_DICTID + " varchar(128) not null" + ","
			+ TableDict.KEY_DICT_NAME + " varchar(128) not null" + ","
			+ TableDict.KEY_DICT_REMARK + " varchar(256)" + ");";

	public static final String CREATETABLE_NEWS = "create table " + TABLENAME_NEWS
			+ "(" + TableNews.KEY_NEWS_ROWID
			+ " integer primary key autoincrement" + ","
			+ TableNews.KEY_NEWS_TITLE + " varchar(512) not null" + ","
			+ TableNews.KEY_NEWS_TIME + " long not null" + ","
			+ TableNews.KEY_NEWS_AUTHOR + " varchar(256) not null" + ","
			+ TableNews.KEY_NEWS_CONTENT + " text not null" + ","
			+ TableNews.KEY_NEWS_LINK + " varchar(512) not null" + ","
			+ TableNews.KEY_NEWS_PIC_LINK + " varchar(512) not null" + ","
			+ TableNews.KEY_NEWS_REMARK + " varchar(256)" + ");";

	public static final String CREATETABLE_HOTWORDS = "create table "
			+ TABLENAME_HOTWORDS + "(" + TableHotWords.KEY_HOTWORDS_ROWID
			+ " integer primary key autoincrement" + ","
			+ TableHotWords.KEY_HOTWORDS_WORD + " varchar(512) not null" + ","
			+ TableHotWords.KEY_HOTWORDS_DICTID + " varchar(128) not null" + ","
			+ TableHotWords.KEY_HOTWORDS_COUNT + " integer not null" + ","
			+ TableHotWords.KEY_HOTWORDS_REMARK + " varchar(256)" + ");";

	public static final String CREATETABLE_RECENTWORDS = "create table "
			+ TABLENAME_RECENTWORDS + "(" + TableRecentWords.KEY_RECENTWORDS_ROWID
			+ " integer primary key autoincrement" + ","
			+ TableRecentWords.KEY_RECENTWORDS_WORD + " varchar(512) not null" + ","
			+ TableRecentWords.KEY_RECENTWORDS_DICTID + " varchar(128) not null" + ","
			+ TableRecentWords.KEY_RECENTWORDS_TIME + " long not null" + ","
			+ TableRecentWords.KEY_RECENTWORDS_REMARK + " varchar(256)" + ");";
	
	/**
	 * The icon goes in as raw blob bytes; the language and time columns here may be null, unlike
	 * the time columns of the other tables.
	 */
	public static final String CREATETABLE_CHANNEL = "create table "
			+ TABLENAME_CHANNEL + "(" + TableChannel.KEY_CHANNEL_ROWID
			+ " integer primary key autoincrement" + ","
			+ TableChannel.KEY_CHANNEL_TITLE + " varchar(512) not null" + ","
			+ TableChannel.KEY_CHANNEL_LINK + " varchar(512) not null" + ","
			+ TableChannel.KEY_CHANNEL_ICON + " blob" + ","
			+ TableChannel.KEY_CHANNEL_LANGUAGE + " integer" + ","
			+ TableChannel.KEY_CHANNEL_TIME + " long" + ","
			+ TableChannel.KEY_CHANNEL_REMARK + " varchar(256)" + ");";

    /**
     * In SQLite a column typed date has NUMERIC affinity, so a date string is stored as text
     * unless it reads as a number.
     */
    public static final String CREATETABLE_SENTENCE = "create table "
            + TABLENAME_SENTENCE + "(" + TableSentence.KEY_SENTENCE_ROWID
            + " integer primary key autoincrement" + ","
            + TableSentence.KEY_SENTENCE_WORD + " varchar(512) not null" + ","
            + TableSentence.KEY_SENTENCE_DATE + " date not null" + ","
            + TableSentence.KEY_SENTENCE_CONTENT + " text not null" + ","
            + TableSentence.KEY_SENTECE_IMAGE + " varchar(256)"+ ");";

	/**
	 * A null cursor factory selects the default cursors; SQLiteOpenHelper does not create or
	 * upgrade the file until the first get*Database call.
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Only checks for the file in the app's database directory, so it can run before any helper
	 * has opened, and so created, the database.
	 */
	public static boolean isExist(Context context) {
		return context.getDatabasePath(DATABASE_NAME).exists();
	}

	/**
	 * Synchronized with getSQLiteDatabase, so no handle can be swapped out midway through closing.
	 * The fields keep their closed objects, and the isOpen checks let close() be called more than
	 * once.
	 */
	@Override
	public synchronized void close() {
		if (mWritableDatabase != null) {
			if (mWritableDatabase.isOpen()) {
				// Marks each open transaction successful before ending it, so every change made
				// since getSQLiteDatabase(true) is committed rather than rolled back on close.
				while (mWritableDatabase.inTransaction()) {
					mWritableDatabase.setTransactionSuccessful();
					mWritableDatabase.endTransaction();
				}
				mWritableDatabase.close();
			}
		}
		if (mReadableDatabase != null) {
			if (mReadableDatabase.isOpen()) {
				mReadableDatabase.close();
			}
		}
		super.close();
	}

	/**
	 * Each writable call begins one more transaction, nested in any that are already open on the
	 * same handle, and only close() ends them, so writes stay uncommitted until then. For example,
	 * two writable calls make close() run its commit loop twice. Locale.TAIWAN sets the collation
	 * that LOCALIZED ordering uses.
	 */
	public synchronized SQLiteDatabase getSQLiteDatabase(boolean isWritable) {
		if (isWritable) {
			mWritableDatabase = getWritableDatabase();
			mWritableDatabase.setLocale(Locale.TAIWAN);
			mWritableDatabase.beginTransaction();
			return mWritableDatabase;
		} else {
			mReadableDatabase = getReadableDatabase();
			mReadableDatabase.setLocale(Locale.TAIWAN);
			return mReadableDatabase;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the file has no schema yet and again after onUpgrade's drops; no table refers
		// to another, so the order of creation does not matter.
		db.execSQL(CREATETABLE_HISTORY);
		db.execSQL(CREATETABLE_MARK);
		db.execSQL(CREATETABLE_DELETE);
		db.execSQL(CREATETABLE_DICT);
		db.execSQL(CREATETABLE_NEWS);
		db.execSQL(CREATETABLE_HOTWORDS);
		db.execSQL(CREATETABLE_RECENTWORDS);
		db.execSQL(CREATETABLE_CHANNEL);
		db.execSQL(CREATETABLE_SENTENCE);
		Log.e("creat table", "HistoryTable and MarkTable and DeleteTable and DictTable and NewsTable and HotWordsTable and RecentWordsTable and SentenceTable");
	}

	/**
	 * Drops all nine tables, losing history, marks and every other row, then rebuilds the current
	 * schema; oldVersion and newVersion are never consulted, and "if exists" skips any table that
	 * an older schema lacked.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 若增加table 可使用以下語法，或使用alert您需要改變的table
		db.execSQL("drop table if exists " + TABLENAME_HISTORY);
		db.execSQL("drop table if exists " + TABLENAME_MARK);
		db.execSQL("drop table if exists " + TABLENAME_DELETE);
		db.execSQL("drop table if exists " + TABLENAME_DICT);
		db.execSQL("drop table if exists " + TABLENAME_NEWS);
		db.execSQL("drop table if exists " + TABLENAME_HOTWORDS);
		db.execSQL("drop table if exists " + TABLENAME_RECENTWORDS);
		db.execSQL("drop table if exists " + TABLENAME_CHANNEL);
		db.execSQL("drop table if exists " + TABLENAME_SENTENCE);
		onCreate(db);
		Log.e("onUpgrade", "HistoryTable and MarkTable and DeleteTable and DictTable and NewsTable and HotWordsTable and RecentWordsTable and SentenceTable");
	}

}
