/*
 * Stores and queries a dictionary app's local SQLite data: lookup history, deleted-word records,
 * marked words, recent words, hot words, news items, feed channels and sentences, each in its own
 * table. Most public static methods take a Context, lock on the class object, open a new
 * DBOpenHelper, hand its SQLiteDatabase to a private overload of the same name that does the SQL,
 * and close the helper before every return, so no connection outlives a call. OrderType turns one
 * sort choice into the ORDER BY text for each table's columns. The add paths for history, marks,
 * channels and news insert first, then read the table back oldest-first and delete rows beyond a
 * fixed cap. Rows are mapped to and from the Table* holder classes by column position, so each
 * columns array and its cursor index reads must stay in the same order.
 */
package com.evmelin.dreye.dictnew.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmelin.dreye.dictnew.soap.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static methods and the nested OrderType; the Class object of this type is the monitor
 * that serializes nearly every public call within the process.
 */
public class DreyeDictDBApi
{
	/**
	 * Sort choice shared by all tables; each get*DBText method maps it to an ORDER BY clause for
	 * one table and returns null when that table has no column for the choice.
	 * SQLiteDatabase.query treats a null orderBy as no ORDER BY, so rows then come back in
	 * whatever order SQLite yields.
	 */
	public enum OrderType
	{
		/**
		 * DefaultOrder reaches the default branch in every mapping method below and so always
		 * yields null.
		 */
		TimeMillisDesc, TimeMillisAsc, WordDesc, WordAsc, DefaultOrder;

		/**
		 * HistoryTable mapping: time orders sort on htimemillis, word orders on hword. The
		 * TimeMillisAsc text is what the capped history add paths use, so the oldest rows come
		 * first in the list they trim from.
		 */
		public String getHistoryDBText()
		{
			String log = null;
			switch(this)
			{
				case TimeMillisDesc:
					log = "htimemillis desc";
					break;
				case TimeMillisAsc:
					log = "htimemillis asc";
					break;
				case WordDesc:
					log = "hword desc";
					break;
				case WordAsc:
					log = "hword asc";
					break;
				default:
					break;
			}
			return log;
		}

		/**
		 * MarkTable mapping: mtimemillis for time orders, mword for word orders. addMark and
		 * submitMark sort with the ascending time text to find the oldest marks to delete.
		 */
		public String getMarkDBText()
		{
			String log = null;
			switch(this)
			{
				case TimeMillisDesc:
					log = "mtimemillis desc";
					break;
				case TimeMillisAsc:
					log = "mtimemillis asc";
					break;
				case WordDesc:
					log = "mword desc";
					break;
				case WordAsc:
					log = "mword asc";
					break;
				default:
					break;
			}
			return log;
		}

		/**
		 * HotWordsTable is sorted only by hwword here; TimeMillisDesc and TimeMillisAsc fall to
		 * the default branch and return null, so hot words read with a time order come back
		 * unsorted.
		 */
		public String getHotWordsDBText()
		{
			String log = null;
			switch(this)
			{
				case WordDesc:
					log = "hwword desc";
					break;
				case WordAsc:
					log = "hwword asc";
					break;
				default:
					break;
			}
			return log;
		}

		/**
		 * RecentWordsTable mapping: rwtime for time orders, rwword for word orders.
		 */
		public String getRecentWordsDBText()
		{
			String log = null;
			switch(this)
			{
				case TimeMillisDesc:
					log = "rwtime desc";
					break;
				case TimeMillisAsc:
					log = "rwtime asc";
					break;
				case WordDesc:
					log = "rwword desc";
					break;
				case WordAsc:
					log = "rwword asc";
					break;
				default:
					break;
			}
			return log;
		}

		/**
		 * NewsTable sorts only on ntime; both word orders return null. addNews relies on the
		 * ascending form to put the oldest items first before trimming.
		 */
		public String getNewsDBText()
		{
			switch(this)
			{
				case TimeMillisDesc:
					return "ntime desc";
				case TimeMillisAsc:
					return "ntime asc";
				default:
					return null;
			}
		}

		/**
		 * channelTable sorts on ctime for time orders and on ctitle for word orders; addChannel
		 * uses the ascending time text to delete the oldest channels first.
		 */
		public String getChannelDBText()
		{
			switch(this)
			{
				case TimeMillisDesc:
					return "ctime desc";
				case TimeMillisAsc:
					return "ctime asc";
				case WordDesc:
					return "ctitle desc";
				case WordAsc:
					return "ctitle asc";
				default:
					return null;
			}
		}
		/**
		 * SentenceTable sorts only on nDate; WordDesc and WordAsc leave log null just like
		 * DefaultOrder.
		 */
		public String getSentenceDBText()
		{
			String log = null;
			switch(this)
			{
				case TimeMillisDesc:
					log = "nDate desc";
					break;
				case TimeMillisAsc:
					log = "nDate asc";
					break;
				case WordDesc:
					break;
				case WordAsc:
					break;
				default:
					break;
			}
			return log;
		}
	}

	/**
	 * The constructor keeps nothing and every other member is static, so an instance carries no
	 * state and the context passed here is not stored.
	 */
	public DreyeDictDBApi(Context context)
	{
	}

	// escape single quotes for use inside a quoted SQL literal
	private static String StringFormatted(String s)
	{
		// Worked example: the input it's becomes it''s, which SQLite reads back as a single quote
		// inside the '...' literal. Doubling quotes is the only change made, so % and _ in the
		// input still act as wildcards wherever the result lands in a LIKE pattern, and a null
		// input throws NullPointerException from replaceAll.
		return s.replaceAll("'", "''");
	}

	/**
	 * Inserts one history row from the holder's fields exactly as given, including its own hCount
	 * and hTimeMillis, with no duplicate check. Returns the new row id cast to int, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	private static int dictdb_history_addHistory(SQLiteDatabase db,
			TableHistory his)
	{
		ContentValues cv = new ContentValues();
		cv.put("hdictid", his.hDictId);
		cv.put("hword", his.hWord);
		cv.put("htimemillis", his.hTimeMillis);
		cv.put("hlangfr", his.hLangFr);
		cv.put("hlangto", his.hLangTo);
		cv.put("hcount", his.hCount);
		cv.put("husername", his.hUserName);
		cv.put("hremark", his.hRemark);
		return (int)db.insert("HistoryTable", null, cv);
	}

	/**
	 * Appends a history row without looking for an existing hword/hdictid pair, so repeated calls
	 * can store the same word several times; submitHistory is the path that merges a repeat into
	 * one row by raising hcount instead.
	 */
	public static boolean dictdb_history_addHistory(Context context,
			TableHistory history)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			int ret = dictdb_history_addHistory(db, history);
			// A negative id means the insert failed; each branch closes the helper itself, so this
			// early return must close it too.
			if(ret < 0)
			{
				dbOpenHelper.close();
				return false;
			}
			else
			{
				// The cap is per dictionary: only rows sharing the new row's hdictid are counted
				// and trimmed, and other dictionaries' history is left alone.
				int limit = 1000;// max num should save.
				String[] dictIds = new String[] {history.hDictId};
				ArrayList<TableHistory> historys = new ArrayList<TableHistory>();
				// Reads this dictionary's rows oldest-first by htimemillis, so indices 0 to
				// count-1 are the oldest entries; the ArrayList created just above is replaced by
				// this result.
				historys = dictdb_history_getHistoryByDict(db,
						OrderType.TimeMillisAsc.getHistoryDBText(),
						dictIds);
				int size = historys.size();
				if(size > limit)
				{
					// Worked example: 1003 rows after the insert give count 3, and the three
					// oldest entries are deleted by word and dictionary. Because the delete
					// matches hword and hdictid rather than the row id, a word stored several
					// times loses every copy at once, so the table can end below 1000.
					int count = size - limit;
					for(int i = 0; i < count; ++i)
					{
						String word = historys.get(i).hWord;
						String dictId = historys.get(i).hDictId;
						// Rows with a null word or dictionary id are skipped, so they stay in the
						// table and still count toward the next trim.
						if(word != null && dictId != null)
						{
							// drop_over 1000
							dictdb_history_deleteHistoryByWord(db,
									new WordWithDictId(word, dictId));
						}
					}
				}
				dbOpenHelper.close();
				return true;
			}
		}
	}

	/**
	 * Deletes history rows of the given dictionaries by joining hdictid equality tests with " or "
	 * and binding dictIds as the arguments; true only when at least one row was removed.
	 */
	private static boolean dictdb_history_clearHistoryByDict(SQLiteDatabase db,
			String... dictIds)
	{
		boolean success = false;
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition.append(" or hdictid = ?");
			else
			{
				condition.append("hdictid = ?");
			}
		}
		// SQLiteDatabase.delete returns the number of rows removed, so any positive count is
		// treated as success.
		success = db.delete("HistoryTable",
				condition.toString(), dictIds) > 0;
		return success;
	}

	/**
	 * Empties HistoryTable with a null where clause; success becomes false whenever delete reports
	 * zero or fewer rows removed.
	 */
	public static boolean dictdb_history_deleteAllHistory(Context context)
	{
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			int ret = db.delete("HistoryTable", null,
					null);
			if(ret <= 0)
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	}

	/**
	 * Locked wrapper over the dictionary-list delete; false can mean no row matched as well as
	 * nothing removed.
	 */
	public static boolean dictdb_history_deleteHistoryByDict(Context context,
			String... dictIds)
	{
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			success = dictdb_history_clearHistoryByDict(db, dictIds);
			dbOpenHelper.close();
			return success;
		}
	}

	/**
	 * Deletes each word/dictionary pair in turn and overwrites success on every pass, so the
	 * result reports only whether the last pair removed a row. Example: pairs {a, b} where only a
	 * is stored return false. Null or empty input returns false without touching the table.
	 */
	private static boolean dictdb_history_deleteHistoryByWord(SQLiteDatabase db,
			WordWithDictId... words)
	{
		boolean success = true;
		if(words != null && words.length > 0)
		{
			WordWithDictId temp = null;
			String word = null;
			String dictId = null;
			for(int i = 0; i < words.length; i++)
			{
				temp = words[i];
				word = temp.word;
				dictId = temp.dictId;
				// String.valueOf on a null dictId binds the four-letter text "null" rather than
				// SQL NULL, so such a pair matches only a row whose hdictid holds that text.
				success = db.delete("HistoryTable",
						"hword = ? and hdictid = ?",
						new String[] { word, String.valueOf(dictId) }) > 0;
			}
		}
		else
			return false;
		return success;
	}

	/**
	 * Locked public form of the per-pair delete; the private overload above decides the returned
	 * flag.
	 */
	public static boolean dictdb_history_deleteHistoryByWord(Context context,
			WordWithDictId... words)
	{
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			success = dictdb_history_deleteHistoryByWord(db, words);
			dbOpenHelper.close();
			return success;
		}
	}

	/**
	 * Returns at most count history rows of all dictionaries in the requested order.
	 */
	public static ArrayList<TableHistory> dictdb_history_getAllHistory(
			Context context, OrderType order, int count)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableHistory> historys = new ArrayList<TableHistory>();
			// order must be non-null here because getHistoryDBText is called on it directly;
			// dictdb_history_getHistoryByTime is the only history reader that maps a null order to
			// no sorting.
			historys = dictdb_history_getAllHistory(db, order.getHistoryDBText(), count);
			dbOpenHelper.close();
			return historys;
		}
	}

	/**
	 * Cursor indices 1 to 8 follow the columns array order; inserting or reordering a column
	 * without changing the reads shifts every field that follows it.
	 */
	private static ArrayList<TableHistory> dictdb_history_getAllHistory(
			SQLiteDatabase db, String order, int count)
	{
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		Cursor cr = db.query("HistoryTable", columns,
				null, null, null, null, order);
		ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
		// A null or empty cursor takes the else branch, which closes a non-null cursor and returns
		// the empty list, so callers get an empty list rather than null.
		if(cr != null && cr.getCount() > 0)
		{
			TableHistory table = null;
			while(cr.moveToNext())
			{
				table = new TableHistory();
				table.hDictId = cr.getString(1);
				table.hWord = cr.getString(2);
				table.hTimeMillis = cr.getLong(3);
				table.hLangFr = cr.getString(4);
				table.hLangTo = cr.getString(5);
				table.hCount = cr.getInt(6);
				table.hUserName = cr.getString(7);
				table.hRemark = cr.getString(8);
				// The count check runs after the add, so a count of zero or less still returns the
				// first row. Example: count 0 gives one row, count 5 over a three-row table gives
				// all three.
				tables.add(table);
				// stop once the requested count is reached
				if(tables.size() >= count)
				{
					break;
				}
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return tables;
	}


	/**
	 * Returns every history row of any of the given dictionaries, with no row limit; order must be
	 * non-null since it is dereferenced here.
	 */
	public static ArrayList<TableHistory> dictdb_history_getHistoryByDict(
			Context context, OrderType order, String... dictIds)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableHistory> historys = dictdb_history_getHistoryByDict(db,
					order.getHistoryDBText(), dictIds);
			dbOpenHelper.close();
			return historys;
		}
	}

	/**
	 * Shared by the per-dictionary public reader and by the trimming in addHistory and
	 * submitHistory; the where clause joins hdictid tests with " or " and binds dictIds as
	 * arguments.
	 */
	private static ArrayList<TableHistory> dictdb_history_getHistoryByDict(
			SQLiteDatabase db, String order, String... dictIds)
	{
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition.append(" or hdictid = ?");
			else
			{
				condition.append("hdictid = ?");
			}
		}
		Cursor cr = db.query("HistoryTable", columns,
				condition.toString(), dictIds, null, null, order);
		ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
		if(cr != null && cr.getCount() > 0)
		{
			TableHistory table = null;
			while(cr.moveToNext())
			{
				table = new TableHistory();
				table.hDictId = cr.getString(1);
				table.hWord = cr.getString(2);
				table.hTimeMillis = cr.getLong(3);
				table.hLangFr = cr.getString(4);
				table.hLangTo = cr.getString(5);
				table.hCount = cr.getInt(6);
				table.hUserName = cr.getString(7);
				table.hRemark = cr.getString(8);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return tables;
	}

	// history entries of one word in one dictionary
	private static ArrayList<TableHistory> dictdb_history_getHistoryByDict(
			SQLiteDatabase db, String word, String dictId, String order)
	{
		// Overload with (word, dictId, order) parameters, distinct from the dictionary-list
		// reader; submitHistory and updateHistoryByWord call it with a null order and read only
		// the first row's hcount.
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		String selections = "hword = ? and hdictid = ?";
		Cursor cr = db.query("HistoryTable", columns,
				selections, new String[] { word, String.valueOf(dictId) },
				null, null, order);
		ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
		if(cr != null && cr.getCount() > 0)
		{
			TableHistory table = null;
			while(cr.moveToNext())
			{
				table = new TableHistory();
				table.hDictId = cr.getString(1);
				table.hWord = cr.getString(2);
				table.hTimeMillis = cr.getLong(3);
				table.hLangFr = cr.getString(4);
				table.hLangTo = cr.getString(5);
				table.hCount = cr.getInt(6);
				table.hUserName = cr.getString(7);
				table.hRemark = cr.getString(8);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return tables;
	}

	public static ArrayList<TableHistory> dictdb_history_getHistoryByKey(
			Context context, String key, OrderType order)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableHistory> historys = dictdb_history_getHistoryByKey(db, key,
					order.getHistoryDBText());
			dbOpenHelper.close();
			return historys;
		}
	}

	/**
	 * Prefix search over all dictionaries; no arguments are bound, so key is placed into the SQL
	 * text after its single quotes are doubled.
	 */
	private static ArrayList<TableHistory> dictdb_history_getHistoryByKey(
			SQLiteDatabase db, String key, String order)
	{
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		// The first pattern matches any hword beginning with key; the second matches hwords
		// beginning with key that also contain "@@@" later on. Example: key ab matches abc and
		// ab@@@x.
		String selections = "hword LIKE '" + StringFormatted(key) + "%'";
		String selections2 = "hword LIKE '" + StringFormatted(key) + "%@@@%'";
		Cursor cr = db.query("HistoryTable", columns,
				selections + " OR " + selections2, null, null, null, order);
		ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
		if(cr != null && cr.getCount() > 0)
		{
			TableHistory table = null;
			while(cr.moveToNext())
			{
				table = new TableHistory();
				table.hDictId = cr.getString(1);
				table.hWord = cr.getString(2);
				table.hTimeMillis = cr.getLong(3);
				table.hLangFr = cr.getString(4);
				table.hLangTo = cr.getString(5);
				table.hCount = cr.getInt(6);
				table.hUserName = cr.getString(7);
				table.hRemark = cr.getString(8);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return tables;
	}

	/**
	 * Locked wrapper for the prefix search limited to the given dictionaries; order must be
	 * non-null.
	 */
	public static ArrayList<TableHistory> dictdb_history_getHistoryByKeyAndDict(
			Context context,String key,OrderType order,String... dictIds)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableHistory> historys = dictdb_history_getHistoryByKeyAndDict(db,key, 
					order.getHistoryDBText(),dictIds);
			dbOpenHelper.close();
			return historys;
		}
	}

	/**
	 * Filtering by dictionary happens in Java after the prefix query: every prefix match is read
	 * and mapped, then kept only if its hdictid is in dictIds. Example: key ap with dictIds {"1"}
	 * reads matches from all dictionaries but returns only those whose hdictid equals "1". An
	 * empty dictIds array yields an empty list.
	 */
	private static ArrayList<TableHistory> dictdb_history_getHistoryByKeyAndDict(
			SQLiteDatabase db, String key, String order, String... dictIds)
	{
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		String selections = "hword LIKE '" + StringFormatted(key) + "%'";
		String selections2 = "hword LIKE '" + StringFormatted(key) + "%@@@%'";
		Cursor cr = db.query("HistoryTable", columns,
				selections + " OR " + selections2, null, null, null, order);
		ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
		if(cr != null && cr.getCount() > 0)
		{
			TableHistory table = null;
			// Arrays.asList wraps dictIds as a fixed-size view and contains compares with equals,
			// so ids must match the stored text exactly, case included, and a null hdictid matches
			// only a null entry in dictIds.
			List<String> list = Arrays.asList(dictIds);
			while(cr.moveToNext())
			{
				table = new TableHistory();
				table.hDictId = cr.getString(1);
				table.hWord = cr.getString(2);
				table.hTimeMillis = cr.getLong(3);
				table.hLangFr = cr.getString(4);
				table.hLangTo = cr.getString(5);
				table.hCount = cr.getInt(6);
				table.hUserName = cr.getString(7);
				table.hRemark = cr.getString(8);
				if(list.contains(table.hDictId))
				{
					tables.add(table);
				}
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return tables;
	}

	public static ArrayList<TableHistory> dictdb_history_getHistoryByTime(
			Context context, long timeMillis, OrderType order)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			// A null order is passed through as a null ORDER BY instead of being dereferenced.
			ArrayList<TableHistory> historys = dictdb_history_getHistoryByTime(db, timeMillis,
					order == null ? null : order.getHistoryDBText());
			dbOpenHelper.close();
			return historys;
		}
	}

	/**
	 * Returns rows strictly newer than timeMillis; the long is concatenated into the SQL, so 1000
	 * gives the clause htimemillis > 1000 and a row stamped exactly 1000 is excluded.
	 */
	private static ArrayList<TableHistory> dictdb_history_getHistoryByTime(
			SQLiteDatabase db, long timeMillis, String order)
	{
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		Cursor cr = db.query("HistoryTable", columns,
				"htimemillis > " + timeMillis, null, null, null, order);
		ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
		if(cr != null && cr.getCount() > 0)
		{
			TableHistory table = null;
			while(cr.moveToNext())
			{
				table = new TableHistory();
				table.hDictId = cr.getString(1);
				table.hWord = cr.getString(2);
				table.hTimeMillis = cr.getLong(3);
				table.hLangFr = cr.getString(4);
				table.hLangTo = cr.getString(5);
				table.hCount = cr.getInt(6);
				table.hUserName = cr.getString(7);
				table.hRemark = cr.getString(8);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return tables;
	}

	/**
	 * True when at least one row has this exact hword and hdictid; submitHistory uses it to choose
	 * between inserting and raising hcount.
	 */
	private static boolean dictdb_history_isExist(SQLiteDatabase db,
			TableHistory his)
	{
		boolean exist = false;
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		String selections = "hword = ? and hdictid = ?";
		Cursor cr = db.query("HistoryTable", columns,
				selections, new String[] { his.hWord, String.valueOf(his.hDictId) },
				null, null, null);
		if(cr != null && cr.getCount() > 0)
		{
			exist = true;
		}
		cr.close();
		return exist;
	}

	/**
	 * Same test as dictdb_history_isExist but built from a bare key and dictionary id instead of a
	 * holder.
	 */
	private static boolean dictdb_history_isExist_ByKey(SQLiteDatabase db,
			String key, String dictId)
	{
		boolean exist = false;
		String[] columns = { "hid", "hdictid", "hword", "htimemillis",
				"hlangfr", "hlangto", "hcount", "husername", "hremark" };
		String selections = "hword = ?";
		String selections2 = "hdictid = ? ";
		Cursor cr = db.query("HistoryTable", columns,
				selections + " and " + selections2,
				new String[] { key, String.valueOf(dictId) }, null, null, null);
		if(cr != null && cr.getCount() > 0)
		{
			exist = true;
		}
		cr.close();
		return exist;
	}

	// checks whether the word exists in the history of the given dictionary
	public static boolean dictdb_history_isExist_ByKey(Context context, String key,String dictId) {
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			boolean result = dictdb_history_isExist_ByKey(db, key,dictId);
			dbOpenHelper.close();
			return result;
		}
	}
	/**
	 * Records a lookup: a new word/dictionary pair is inserted with the holder's own hcount and
	 * time and this dictionary is then trimmed to 1000 rows; an existing pair instead gets hcount
	 * plus one and htimemillis set to now. Example: a stored row with hcount 4 becomes 5 and moves
	 * to the newest end of time order.
	 */
	public static boolean dictdb_history_submitHistory(Context context,
			TableHistory history)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// The class lock keeps two submitHistory calls in this process from interleaving
			// between this check and the insert or update that follows.
			boolean exist = dictdb_history_isExist(db, history);
			if(!exist)
			{ // not exist, add it to db.
				int ret = dictdb_history_addHistory(db, history);
				if(ret < 0)
				{
					dbOpenHelper.close();
					return false;
				}
				else
				{
					// Same trim as dictdb_history_addHistory: count this dictionary's rows
					// oldest-first and delete the excess by word and dictionary.
					int limit = 1000;// max num should save.
					String[] dictIds = new String[] {history.hDictId};
					ArrayList<TableHistory> historys = new ArrayList<TableHistory>();
					historys = dictdb_history_getHistoryByDict(db,
							OrderType.TimeMillisAsc.getHistoryDBText(),
							dictIds);
					int size = historys.size();
					if(size > limit)
					{
						int count = size
								- limit;
						for(int i = 0; i < count; ++i)
						{
							String word = historys.get(i).hWord;
							String dictId = historys.get(i).hDictId;
							if(word != null && dictId != null)
							{
								// drop_over 1000
								dictdb_history_deleteHistoryByWord(db,
										new WordWithDictId(word, dictId));
							}
						}
					}
				}
				dbOpenHelper.close();
				return true;
			}
			else
			{ // here exist, 1.plus 1 to hcount. 2.update time millis to new.
				String word = history.hWord;
				String dictId = history.hDictId;
				// Query
				ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
				// Reads the pair's rows with no ordering, so when several copies exist the hcount
				// taken comes from whichever row SQLite returns first.
				tables = dictdb_history_getHistoryByDict(db, word, dictId, null);
				if(tables.size() > 0)
				{
					int count = tables.get(0).hCount;
					long time = System.currentTimeMillis();
					ContentValues cv = new ContentValues();
					count++;
					cv.put("htimemillis", time);
					cv.put("hcount", count);
					String condition = "hword = ? and hdictid = ?";
					// The update matches every row with this pair, so all copies receive the same
					// incremented count and the new time; true when at least one row changed.
					exist = db.update("HistoryTable", cv,
							condition, new String[] { word, String.valueOf(dictId) }) > 0 ? true : false;
				}
				else
				{
					// If the read finds no row, nothing is written and false is returned.
					exist = false;
				}
				dbOpenHelper.close();
				return exist;
			}
		}
	}

	/**
	 * @param context  
	 * @param word     word
	 * @param dictId   add one to history Table if exist, and update htimemillis
	 * @return return true if success<br>
	 * 		   return false otherwise
	 */
	public static boolean dictdb_history_updateHistoryByWord(Context context, String word, String dictId)
	{
		synchronized(DreyeDictDBApi.class)
		{
			boolean exist = false;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			ArrayList<TableHistory> tables = new ArrayList<TableHistory>();
			tables = dictdb_history_getHistoryByDict(db, word, dictId, null);
			// Unlike submitHistory this never inserts: a missing pair leaves exist false, and the
			// result is false. Example: a stored hcount of 2 becomes 3 and htimemillis becomes the
			// current clock.
			if(tables.size() > 0)
			{
				int count = tables.get(0).hCount;
				long time = System.currentTimeMillis();
				ContentValues cv = new ContentValues();
				count++;
				cv.put("htimemillis", time);
				cv.put("hcount", count);
				String condition = "hword = ? and hdictid = ?";
				exist = db.update("HistoryTable", cv, condition,
						new String[] { word, String.valueOf(dictId) }) > 0 ? true: false;
			}
			dbOpenHelper.close();
			return exist;
		}
	}

	/**
	 * Records deleted words in DeleteTable; an item whose dword and ddictid are already stored is
	 * skipped. Returns true for any non-empty array whatever each insert returned, and false for
	 * null or empty input.
	 */
	public static boolean dictdb_delete_addDelete(Context context, TableDelete... words)
	{
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
		if(words != null && words.length > 0)
		{
			TableDelete word = null;
			int size = words.length;
			for(int i = 0; i < size; ++i)
			{
				word = (TableDelete)words[i];
				dictdb_delete_addDelete(db, word);
			}
			dbOpenHelper.close();
			return true;
		}
		else
		{
			dbOpenHelper.close();
			return false;
		}
	}

	/**
	 * Returns -1 both for an already stored pair and for a failed insert, so the value alone does
	 * not tell the two apart.
	 */
	private static int dictdb_delete_addDelete(SQLiteDatabase db,
			TableDelete del)
	{
		if(dictdb_delete_isExist(db, del))
		{
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("ddictid", del.dDictId);
		cv.put("dword", del.dWord);
		cv.put("dtimemillis", del.dTimeMillis);
		cv.put("dlangfr", del.dLangFr);
		cv.put("dlangto", del.dLangTo);
		cv.put("dcatalog", del.dCataLog);
		cv.put("dsyncflag", del.dSyncFlag);
		cv.put("dusername", del.dUserName);
		cv.put("dremark", del.dRemark);
		return (int)db.insert("DeleteTable", null, cv);
	}

	public static ArrayList<TableDelete> dictdb_delete_getAllDelete(
			Context context)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableDelete> deletes = new ArrayList<TableDelete>();
			deletes = dictdb_delete_getAllDelete(db);
			dbOpenHelper.close();
			return deletes;
		}
	}

	/**
	 * Reads every DeleteTable row with no ORDER BY, mapping columns 1 to 9 by position into
	 * TableDelete.
	 */
	private static ArrayList<TableDelete> dictdb_delete_getAllDelete(
			SQLiteDatabase db)
	{
		String[] columns = { "did", "ddictid", "dword", "dtimemillis",
				"dlangfr", "dlangto", "dcatalog", "dsyncflag", "dusername",
				"dremark" };
		Cursor cr = db.query("DeleteTable", columns,
				null, null, null, null, null);
		ArrayList<TableDelete> tables = new ArrayList<TableDelete>();
		if(cr != null && cr.getCount() > 0)
		{
			TableDelete table = null;
			while(cr.moveToNext())
			{
				table = new TableDelete();
				table.dDictId = cr.getString(1);
				table.dWord = cr.getString(2);
				table.dTimeMillis = cr.getLong(3);
				table.dLangFr = cr.getString(4);
				table.dLangTo = cr.getString(5);
				table.dCataLog = cr.getString(6);
				table.dSyncFlag = cr.getInt(7);
				table.dUserName = cr.getString(8);
				table.dRemark = cr.getString(9);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return tables;
	}

	/*
	 * bool_true_success 
	 * bool_false_fail
	 */
	public static boolean dictdb_delete_deleteAllDelete(Context context)
	{
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			int ret = db.delete("DeleteTable", null,
					null);
			if(ret <= 0)
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	}

	/**
	 * Removes DeleteTable rows for one word/dictionary pair; true when any row was removed.
	 */
	private static boolean dictdb_delete_deleteMarkWords(SQLiteDatabase db,
			WordWithDictId word)
	{
		boolean success = false;
		String wordS = word.word;
		String dictId = word.dictId;
		success = db.delete("DeleteTable",
				"dword = ? and ddictid = ?",
				new String[] { wordS, String.valueOf(dictId) }) > 0;
		return success;
	}

	/**
	 * The per-pair results are discarded, so true means only that a non-empty array was given.
	 */
	public static boolean dictdb_delete_deleteMarkWords(Context context,
			WordWithDictId... words)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			if(words != null && words.length > 0)
			{
				int size = words.length;
				for(int i = 0; i < size; ++i)
				{
					dictdb_delete_deleteMarkWords(db, words[i]);
				}
			}
			else
			{
				dbOpenHelper.close();
				return false;
			}
			dbOpenHelper.close();
			return true;
		}
	}

	/**
	 * Duplicate test that addDelete runs before each insert into DeleteTable, matching dword and
	 * ddictid only.
	 */
	private static boolean dictdb_delete_isExist(SQLiteDatabase db,
			TableDelete del)
	{
		boolean exist = false;
		String[] columns = { "did", "ddictid", "dword", "dtimemillis",
				"dlangfr", "dlangto", "dcatalog", "dsyncflag", "dusername",
				"dremark" };
		String selections = "dword = ? and ddictid = ?";
		Cursor cr = db.query("DeleteTable", columns,
				selections, new String[] { del.dWord, String.valueOf(del.dDictId) },
				null, null, null);
		if(cr != null && cr.getCount() > 0)
		{
			exist = true;
		}
		cr.close();
		return exist;
	}

	//////////////////////////////////////////////////////
	/**
	 * add channels and keep at most 100 of them
	 * @param context
	 * @param channels
	 * @return
	 * return false if no channels were given, true otherwise
	 */
	public static boolean dictdb_channel_addChannel(Context context,
			TableChannel... channels)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			if(channels != null && channels.length > 0)
			{
				TableChannel channel = null;
				int size = channels.length;
				for(int i = 0; i < size; ++i)
				{
					channel = (TableChannel)channels[i];
					// Each channel is inserted unless a row with the same title and link already
					// exists; the per-channel results are not checked.
					dictdb_channel_addChannel(db, channel);
				}
				// The cap is global across all channels: after the inserts the table is read
				// oldest-first by ctime and the excess rows are deleted by link. Example: 98
				// stored plus 5 new gives 103, so the 3 oldest links go, and a link shared by
				// several rows removes all of them.
				int limit = 100;// max num should save.
				ArrayList<TableChannel> tables = new ArrayList<TableChannel>();
				tables = dictdb_channel_getAllChannel(db, OrderType.TimeMillisAsc.getChannelDBText());
				size = tables.size();
				if(size > limit)
				{
					int count = size - limit;
					for(int i = 0; i < count; ++i)
					{
						String link = tables.get(i).cLink;
						if(link != null)
						{
							dictdb_channel_deleteByLink(db, link);
						}
					}
				}

			}
			else
			{
				dbOpenHelper.close();
			return false;
		}
		dbOpenHelper.close();
		return true;
	}
	}
	// addChannel one >>
	private static int dictdb_channel_addChannel(SQLiteDatabase db,
			TableChannel channel)
	{
		// Existence is tested on title and link together, so the same link under a new title is
		// inserted as another row; -1 is returned for a duplicate.
		if(dictdb_channel_isExist(db, channel))
		{
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("ctitle", channel.cTitle);
		cv.put("clink", channel.cLink);
		cv.put("cicon", channel.cIcon);
		cv.put("clanguage", channel.cLanguage);
		cv.put("ctime", channel.cTime);
		cv.put("cremark", channel.cRemark);
		return (int)db.insert("channelTable", null, cv);
	}

	// getChannel >>
	public static ArrayList<TableChannel> dictdb_channel_getAllChannel(
			Context context, OrderType order)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableChannel> tables = new ArrayList<TableChannel>();
			tables = dictdb_channel_getAllChannel(db, order.getChannelDBText());
			dbOpenHelper.close();
			return tables;
		}
	}

	/**
	 * Maps columns 1 to 6 into TableChannel by position; cicon is read with getBlob, clanguage
	 * with getInt and ctime with getLong.
	 */
	private static ArrayList<TableChannel> dictdb_channel_getAllChannel(
			SQLiteDatabase db, String order)
	{
		String[] columns = { "cid", "ctitle", "clink", "cicon", "clanguage",
				"ctime", "cremark" };
		Cursor cr = db.query("channelTable", columns,
				null, null, null, null, order);
		ArrayList<TableChannel> tables = new ArrayList<TableChannel>();
		if(cr != null && cr.getCount() > 0)
		{
			TableChannel table = null;
			while(cr.moveToNext())
			{
				table = new TableChannel();
				table.cTitle = cr.getString(1);
				table.cLink = cr.getString(2);
				table.cIcon = cr.getBlob(3);
				table.cLanguage = cr.getInt(4);
				table.cTime = cr.getLong(5);
				table.cRemark = cr.getString(6);
				tables.add(table);
			}
			cr.close();
			return tables;
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables;
		}
	}

	//isExist Channel >>
	private static boolean dictdb_channel_isExist(SQLiteDatabase db,
			TableChannel channel)
	{
		boolean exist = false;
		String[] columns = { "cid", "ctitle", "clink", "cicon", "clanguage",
				"ctime", "cremark" };
		// Title and link are embedded as quoted literals after doubling single quotes; a null
		// cTitle or cLink makes StringFormatted throw NullPointerException.
		String selections = "ctitle = '"
				+ StringFormatted(channel.cTitle) + "' and "
				+ "clink = '"
				+ StringFormatted(channel.cLink) + "'";
		Cursor cr = db.query("channelTable", columns,
				selections, null, null, null, null);
		if(cr != null && cr.getCount() > 0)
		{
			exist = true;
		}
		cr.close();
		return exist;
	}

	/**
	 * Checks ctitle alone, so a title stored under any link reports true.
	 */
	public static boolean dictdb_channel_isExistByTitle(Context context,
			String title)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// exist starts true and is cleared only when the cursor is empty, so any match at all
			// leaves it true.
			boolean exist = true;
			String[] columns = { "cid", "ctitle", "clink", "cicon",
					"clanguage", "ctime", "cremark" };

			String selections = "ctitle = '"
					+ StringFormatted(title) + "'";

			Cursor cr = db.query("channelTable",
					columns, selections, null, null, null, null);
			if(cr.getCount() <= 0)
			{
				exist = false;
			}
			cr.close();
			dbOpenHelper.close();
			return exist;
		}
	}

	//deleteTable by channel title
	public static boolean dictdb_channel_deleteByTitle(Context context,
			String... titles)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			if(titles != null && titles.length > 0)
			{
				String title = null;
				int length = titles.length;
				for(int i = 0; i < length; i++)
				{
					title = titles[i];
					// Per-title results are discarded; true only signals that a non-empty array
					// was given.
					dictdb_channel_deleteByTitle(db, title);
				}
			}
			else
			{
				dbOpenHelper.close();
				return false;
			}
			dbOpenHelper.close();
			return true;
		}
	}

	/**
	 * Deletes every channel row whose ctitle equals title exactly.
	 */
	private static boolean dictdb_channel_deleteByTitle(SQLiteDatabase db,
			String title)
	{
		boolean ret = false;
		ret = db.delete("channelTable",
				"ctitle = '"
						+ StringFormatted(title) + "'", null) > 0;
		return ret;
	}

	// delete all channels
	public static boolean dictdb_channel_deleteAllChannel(Context context)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
		boolean success = true;
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
		// A null where clause removes every channel; false when delete reports no rows removed.
		int ret = db.delete("channelTable", null,
				null);//ret count of delete
		if(ret <= 0)
		{
			success = false;
		}
		dbOpenHelper.close();
		return success;
			}
	}

	// delete channels by link
	public static boolean dictdb_channel_deleteByLink(Context context,
			String... links)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			if(links != null && links.length > 0)
			{
				String link = null;
				int length = links.length;
				for(int i = 0; i < length; i++)
				{
					link = links[i];
					// Per-link results are discarded; true only signals that a non-empty array was
					// given.
					dictdb_channel_deleteByLink(db, link);
				}
			}
			else
			{
				dbOpenHelper.close();
				return false;
			}
			dbOpenHelper.close();
			return true;
		}
	}

	/**
	 * Also called by addChannel's trim; deletes every row whose clink equals link exactly.
	 */
	private static boolean dictdb_channel_deleteByLink(SQLiteDatabase db,
			String link)
	{
		boolean ret = false;
		ret = db.delete("channelTable",
				"clink = '"
						+ StringFormatted(link) + "'", null) > 0;
		return ret;
	}

	//updata table by channel
	public static boolean dictdb_channel_updateChannel(Context context,
			String title, TableChannel channel)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// title selects the rows to change and channel supplies every new value, so the stored
			// title can change to channel.cTitle in the same call; true when at least one row
			// matched.
			boolean ret = dictdb_channel_updateChannel(db, title, channel);
			dbOpenHelper.close();
			return ret;
		}
	}

	//updata table by channel
	private static boolean dictdb_channel_updateChannel(SQLiteDatabase db,
			String title, TableChannel channel)
	{
		// All six columns are overwritten, so a holder field that is null stores null in place of
		// the old value.
		ContentValues cv = new ContentValues();
		cv.put("ctitle", channel.cTitle);
		cv.put("clink", channel.cLink);
		cv.put("cicon", channel.cIcon);
		cv.put("clanguage", channel.cLanguage);
		cv.put("ctime", channel.cTime);
		cv.put("cremark", channel.cRemark);
		String selections = "ctitle = '"
				+ StringFormatted(title) + "'";
		return db.update("channelTable", cv, selections,
				null) > 0 ? true : false;
	}

	////////////////////////////////////////////////////////////
	private static int dictdb_news_addNews(SQLiteDatabase db,
			List<TableNews> newss)
	{

		// Inserts every news item with no duplicate check and ignores each insert result; the
		// method returns 1 once the loop ends.
		for(int i = 0; i < newss.size(); ++i)
		{
			ContentValues cv = new ContentValues();
			cv.put("ntitle", newss.get(i).nTitle);
			cv.put("ntime", newss.get(i).nTime);
			cv.put("nauthor", newss.get(i).nAuthor);
			cv.put("ncontent", newss.get(i).nContent);
			cv.put("nlink", newss.get(i).nLink);
			cv.put("npiclink", newss.get(i).nPicLink);
			cv.put("nremark", newss.get(i).nRemark);
			db.insert("NewsTable", null, cv);
		}
		return 1;
	}

	// addNews >>
	public static boolean dictdb_news_addNews(Context context,
			List<TableNews> newss)
	{
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			if(dictdb_news_addNews(db, newss) >= 0)
			{
				// Keeps at most 20 news rows in total: rows are read oldest-first by ntime and the
				// excess deleted by nlink. Example: 15 stored plus 10 new gives 25, so the 5
				// oldest links are deleted, and items sharing a link are removed together.
				int limit = 20;// max num should save.
				ArrayList<TableNews> tables = new ArrayList<TableNews>();
				tables = dictdb_news_getAllNews(db,
						OrderType.TimeMillisAsc.getNewsDBText());
				int size = tables.size();
				if(size > limit)
				{
					int count = size - limit;
					for(int i = 0; i < count; ++i)
					{
						String link = tables.get(i).nLink;
						if(link != null)
						{
							dictdb_news_deleteByLink(db, link);
						}
					}
				}
			}
			else
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	}

	// getAllNews by order time.
	public static ArrayList<TableNews> dictdb_news_getAllNews(Context context,
			OrderType order)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableNews> newss = new ArrayList<TableNews>();
			newss = dictdb_news_getAllNews(db, order.getNewsDBText());
			dbOpenHelper.close();
			return newss;
		}
	}

	/**
	 * The ntime column is read with getLong and passed through Util.getDate, and the String it
	 * returns goes into TableNews, so the holder's time is not the raw stored number.
	 */
	private static ArrayList<TableNews> dictdb_news_getAllNews(SQLiteDatabase db,
			String order)
	{
		String[] columns = { "nid", "ntitle", "ntime", "nauthor", "ncontent",
				"nlink", "npiclink", "nremark" };
		ArrayList<TableNews> tables = new ArrayList<TableNews>();
		String nTitle = null;
		String nTime = null;
		String nAuthor = null;
		String nContent = null;
		String nLink = null;
		String nPicLink = null;
		String nRemark = null;
		TableNews news = null;
		Cursor cr = db.query("NewsTable", columns,
				null, null, null, null, order);
		if(cr != null && cr.getCount() > 0)
		{
			while(cr.moveToNext())
			{
				nTitle = cr.getString(1);
				nTime = Util.getDate(cr.getLong(2));
				nAuthor = cr.getString(3);
				nContent = cr.getString(4);// text.
				nLink = cr.getString(5);
				nPicLink = cr.getString(6);
				nRemark = cr.getString(7);
				// Constructor arguments follow the order title, time, author, content, link,
				// picture link, remark.
				news = new TableNews(nTitle, nTime, nAuthor, nContent, nLink,
						nPicLink, nRemark);
				tables.add(news);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables;
		}
		return tables;
	}

	/**
	 * Deletes every news row whose nlink equals link, with the literal embedded after quote
	 * doubling.
	 */
	private static boolean dictdb_news_deleteByLink(SQLiteDatabase db,
			String link)
	{
		boolean ret = false;
		ret = db.delete("NewsTable",
				"nlink = '" + StringFormatted(link) + "'", null) > 0;
		return ret;
	}
	
	public static boolean dictdb_news_deleteAllNews(Context context)
	{
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			int ret = db.delete("NewsTable", null, null);
			if(ret <= 0)
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	}

	/**
	 * Matches a news item by author, time and link, each bound as text through String.valueOf, so
	 * a null field binds the text "null".
	 */
	private static boolean dictdb_news_isExist(SQLiteDatabase db, TableNews news)
	{
		boolean exist = false;
		String[] columns = { "nid", "ntitle", "ntime", "nauthor", "ncontent",
				"nlink", "nremark" };
		String selections = "nauthor = ? and ntime = ? and nlink = ?";
		Cursor cr = db.query("NewsTable", columns,
				selections, new String[] { String.valueOf(news.nAuthor),
						String.valueOf(news.nTime), String.valueOf(news.nLink) },
				null, null, null);
		if(cr != null && cr.getCount() > 0)
		{
			exist = true;
		}
		cr.close();
		return exist;
	}

	/////////////////////////////////////
	// below is mark api
	/////////////////////////////////////
	public static boolean dictdb_mark_addMark(Context context,
			TableMark... words)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			if(words != null && words.length > 0)
			{
				TableMark word = null;
				int size = words.length;
				for(int i = 0; i < size; ++i)
				{
					word = (TableMark)words[i];
					// Null language fields become empty strings before the insert, so marks added
					// through this path never store null mlangfr or mlangto.
					word = varifyDBMark(word);
					// An already stored word/dictionary pair is skipped here and keeps its old
					// time, unlike submitMark which refreshes it.
					dictdb_mark_addMark(db, word);
				}
				// The 1000 cap counts marks of all dictionaries together, unlike history which
				// trims per dictionary; the oldest rows by mtimemillis are deleted by word and
				// dictionary. Example: 1000 stored plus 2 new gives 1002, so the 2 oldest pairs
				// go.
				int limit = 1000;// max num should save.
				ArrayList<TableMark> tables = new ArrayList<TableMark>();
				tables = dictdb_mark_getAllMark(db, OrderType.TimeMillisAsc.getMarkDBText());
				size = tables.size();
				if(size > limit)
				{
					int count = size - limit;
					for(int i = 0; i < count; ++i)
					{
						String markWord = tables.get(i).mWord;
						String dictId = tables.get(i).mDictId;
						if(markWord != null && dictId != null)
						{
							dictdb_mark_clearMarkByWord(db,
									new WordWithDictId(markWord, dictId));
						}
					}
				}
			}
			else
			{
				dbOpenHelper.close();
				return false;
			}
			dbOpenHelper.close();
			return true;
		}
	}

	// add one mark >>
	private static int dictdb_mark_addMark(SQLiteDatabase db, TableMark mark)
	{
		// Returns -1 when the pair already exists, otherwise the new row id, or -1 from a failed
		// insert.
		if(dictdb_mark_isExist(db, mark))
		{
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("mdictid", mark.mDictId);
		cv.put("mword", mark.mWord);
		cv.put("mtimemillis", mark.mTimeMillis);
		cv.put("mlangfr", mark.mLangFr);
		cv.put("mlangto", mark.mLangTo);
		cv.put("mcatalog", mark.mCataLog);
		cv.put("msyncflag", mark.mSyncFlag);
		cv.put("musername", mark.mUserName);
		cv.put("mremark", mark.mRemark);
		return (int)db.insert("MarkTable", null, cv);
	}

	/**
	 * Returns the matching rows rather than a flag: every MarkTable row with exactly this word and
	 * dictionary id, or an empty list when there are none.
	 */
	private static ArrayList<TableMark> dictdb_mark_isExist_ByKey(SQLiteDatabase db, String key,String dictId) {
		ArrayList<TableMark> listMark = new ArrayList<TableMark>();
		
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		String selections = "mword = ?";
		String selections2 = "mdictid = ?";
		
		Cursor cr = db.query("MarkTable", columns,
				selections + " and " + selections2,
				new String[] { key, String.valueOf(dictId) }, null, null, null);

		if(cr != null && cr.getCount() > 0)
		{
			while (cr.moveToNext()) {
				TableMark table = new TableMark();
				table.mDictId = cr.getString(1);
				table.mWord = cr.getString(2);
				table.mTimeMillis = cr.getLong(3);
				table.mLangFr = cr.getString(4);
				table.mLangTo = cr.getString(5);
				table.mCataLog = cr.getString(6);
				table.mSyncFlag = cr.getInt(7);
				table.mUserName = cr.getString(8);
				table.mRemark = cr.getString(9);
				
				listMark.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
		}
		return listMark;
	}
	
	/**
	 * returns the mark of the word in the dictionary, or null if there is none
	 * @param db
	 * @param word
	 * @param dictId
	 * @return
	 */
	private static TableMark dictdb_mark_getMarkByWordAndDict(SQLiteDatabase db, String word,String dictId)
	{
		// Only the first matching row is read; further copies of the pair are ignored.
		TableMark table = null;
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		String selections = "mword = ? and mdictid = ?";
		String[] selectionsValue = new String[] {word,dictId};
		Cursor cr = db.query("MarkTable", columns,
				selections, selectionsValue, null,null,null);
		if(cr != null && cr.getCount() > 0)
		{
			cr.moveToFirst();
			table = new TableMark();
			table.mDictId = cr.getString(1);
			table.mWord = cr.getString(2);
			table.mTimeMillis = cr.getLong(3);
			table.mLangFr = cr.getString(4);
			table.mLangTo = cr.getString(5);
			table.mCataLog = cr.getString(6);
			table.mSyncFlag = cr.getInt(7);
			table.mUserName = cr.getString(8);
			table.mRemark = cr.getString(9);
			cr.close();
			return table; 
		}
		else
		{
			if(cr != null) cr.close();
			return null;
		}
	}
	// check whether this mark exists
	private static boolean dictdb_mark_isExist(SQLiteDatabase db,final TableMark mark)
	{
		// Used by addMark and submitMark to pick insert versus refresh; compares word and
		// dictionary id only, not sync flag or catalog.
		boolean exist = false;
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		String selections = "mword = ? and mdictid = ?";
		Cursor cr = db.query("MarkTable", columns,
				selections, new String[] { mark.mWord, String.valueOf(mark.mDictId) },
				null, null, null);
		if(cr != null)
		{
			exist = cr.getCount() > 0 ? true : false;
		}
		cr.close();  
		return exist;
	}
	
	/**
	 * Reads all marks in the given order; addMark and submitMark pass the ascending time text to
	 * reach the oldest ones first.
	 */
	private static ArrayList<TableMark> dictdb_mark_getAllMark(SQLiteDatabase db,
			String order)
	{
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		Cursor cr = db.query("MarkTable", columns,
				null, null, null, null, order);
		if(cr != null && cr.getCount() > 0)
		{
			TableMark table = null;
			while(cr.moveToNext())
			{
				table = new TableMark();
				table.mDictId = cr.getString(1);
				table.mWord = cr.getString(2);
				table.mTimeMillis = cr.getLong(3);
				table.mLangFr = cr.getString(4);
				table.mLangTo = cr.getString(5);
				table.mCataLog = cr.getString(6);
				table.mSyncFlag = cr.getInt(7);
				table.mUserName = cr.getString(8);
				table.mRemark = cr.getString(9);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables;
		}
		return tables;
	}

	/**
	 * Overwrites success on each pass, so the result reports only whether the last pair removed a
	 * row; null or empty input returns false.
	 */
	private static boolean dictdb_mark_clearMarkByWord(SQLiteDatabase db,
			WordWithDictId... words)
	{
		boolean success = true;
		if(words != null && words.length > 0)
		{
			WordWithDictId temp = null;
			String word = null;
			String dictId = null;
			for(int i = 0; i < words.length; i++)
			{
				temp = words[i];
				word = temp.word;
				dictId = temp.dictId;
				success = db.delete("MarkTable",
						"mword = ? and mdictid = ?",
						new String[] { word, String.valueOf(dictId) }) > 0;
			}
		}
		else
			return false;
		return success;
	}

	/**
	 * Deletes marks of the given dictionaries by joining mdictid tests with " or " and binding
	 * dictIds; true when any row was removed.
	 */
	private static boolean dictdb_mark_clearMarkByDict(SQLiteDatabase db,
			String... dictIds)
	{
		boolean success = false;
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition.append(" or mdictid = ?");
			else
			{
				condition.append("mdictid = ?");
			}
		}
		success = db.delete("MarkTable",
				condition.toString(), dictIds) > 0;
		return success;
	}

	/////////////////////////////////////
	// dictdb_mark_getMarkByWord...
	public static TableMark dictdb_mark_getMarkByWordAndDict(Context context,
			String word, String dictId)
	{
			
		synchronized(DreyeDictDBApi.class)
		{

		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		// Returns null when the pair has no mark, so callers must check before use.
		TableMark mark = dictdb_mark_getMarkByWordAndDict(db, word, dictId);
		dbOpenHelper.close();
		return mark;
	}
	}

	/**
	 * adds the mark if it is new, otherwise refreshes its time
	 */
	public static boolean dictdb_mark_submitMark(Context context, TableMark mark)
	{
		synchronized(DreyeDictDBApi.class)
		{
			
			boolean ret = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// New pairs are inserted as given, without the empty-string replacement that addMark
			// applies to language fields.
			if(!dictdb_mark_isExist(db, mark))
			{
				int msg = dictdb_mark_addMark(db, mark);
				if(msg < 0)
				{
					dbOpenHelper.close();
					return false;
				}
				else
				{
					// Same trim as addMark: when total marks exceed 1000, the oldest pairs are
					// deleted by word and dictionary.
					int limit = 1000;// max num should save.
					ArrayList<TableMark> tables = new ArrayList<TableMark>();
					tables = dictdb_mark_getAllMark(
							db,
								OrderType.TimeMillisAsc.getMarkDBText());	// count of marks 
					int size = tables.size();
					if(size > limit)
					{
						int count = size - limit;
						for(int i = 0; i < count; ++i)
						{
							String word = tables.get(i).mWord;
							String dictId = tables.get(i).mDictId;
							if(word != null && dictId != null)
							{
								dictdb_mark_clearMarkByWord(db,
										new WordWithDictId(word, dictId));  
							}
						}
					}

					dbOpenHelper.close();
					return true;
				}

			}
			else
			{ 
				//get system time for now on
				long time = System.currentTimeMillis();
				String word = mark.mWord;
				String dictId = mark.mDictId;
				ContentValues cv = new ContentValues();
				cv.put("mtimemillis", time);
				// For an existing pair only mtimemillis changes, to the current clock; sync flag,
				// catalog and the holder's own time are not written. True when at least one row
				// was updated.
				ret = db.update("MarkTable", cv,
						"mword = ? and mdictid = ?",
						new String[] { word, String.valueOf(dictId) }) > 0 ? true: false;
			}
			dbOpenHelper.close();
			return ret;
		}
	}
	public static boolean dictdb_mark_deleteMarkByWord(Context context,
			WordWithDictId... words)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Locked wrapper; the result reflects only the last pair's delete.
			boolean success = dictdb_mark_clearMarkByWord(db, words);
			dbOpenHelper.close();
			return success;
		}
	}

	public static boolean dictdb_mark_deleteMarkByDict(Context context,
			String... dictIds)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Locked wrapper over the dictionary-list delete; true when any mark was removed.
			success = dictdb_mark_clearMarkByDict(db, dictIds);
			dbOpenHelper.close();
			return success;
		}
	}

	public static boolean dictdb_mark_deleteAllMark(Context context)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// A null where clause removes every mark; false when delete reports no rows removed.
			int ret = db.delete("MarkTable", null, null);
			if(ret <= 0)
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	}

	public static boolean dictdb_mark_deleteTable(Context context)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Empties MarkTable through raw SQL and returns true regardless, whereas
			// dictdb_mark_deleteAllMark reports false when delete reports nothing removed.
			db.execSQL("delete from MarkTable");
			dbOpenHelper.close();
			return true;
		}
	}


	public static boolean dictdb_mark_isExist(Context context,TableMark mark)
	{
			
		synchronized(DreyeDictDBApi.class)
		{
			boolean exist = false;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Locked public form of the word/dictionary existence test.
			exist =  dictdb_mark_isExist(db, mark);
			dbOpenHelper.close();
			return exist;
		}
	}
	
	/*
	 * marks of the word in the given dictionary
	 */
	public static ArrayList<TableMark> dictdb_mark_isExist_ByKey(Context context, String key,String dictId) {
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			ArrayList<TableMark> allMarkByKey = new ArrayList<TableMark>();
			
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Returns the mark rows themselves; an empty list means the pair is not marked.
			allMarkByKey = dictdb_mark_isExist_ByKey(db, key,dictId);
			
			dbOpenHelper.close();
			return allMarkByKey;
		}
}

	public static ArrayList<TableMark> dictdb_mark_getAllMark(Context context,OrderType order)
	{
		synchronized(DreyeDictDBApi.class)
		{
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
			// order must be non-null, since getMarkDBText is called on it directly.
			tables = dictdb_mark_getAllMark(db, order.getMarkDBText());
		dbOpenHelper.close();
		return tables;
	}
	}
	
	private static ArrayList<TableMark> dictdb_mark_getMarkByDict(SQLiteDatabase db,
			String order, String... dictIds)
	{
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition.append(" or mdictid = ?");
			else
			{
				condition.append("mdictid = ?");
			}
		}
		// Binds dictIds as the arguments of the " or "-joined mdictid tests and returns the
		// matching marks in the given order.
		Cursor cr = db.query("MarkTable", columns,
				condition.toString(), dictIds, null, null, order);
		if(cr != null && cr.getCount() > 0)
		{
			TableMark table = null;
			while(cr.moveToNext())
			{
				table = new TableMark();
				table.mDictId = cr.getString(1);
				table.mWord = cr.getString(2);
				table.mTimeMillis = cr.getLong(3);
				table.mLangFr = cr.getString(4);
				table.mLangTo = cr.getString(5);
				table.mCataLog = cr.getString(6);
				table.mSyncFlag = cr.getInt(7);
				table.mUserName = cr.getString(8);
				table.mRemark = cr.getString(9);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables;
		}
		return tables;
		
	}

	/**
	 * Answers per pair whether a mark with msyncflag 1 exists; result[i] belongs to words[i].
	 * Example: pairs {a, b} where only a carries msyncflag 1 give {true, false}, and a pair with
	 * no mark at all also gives false. words must not be null, since its length sizes the result.
	 */
	public static boolean[] dictdb_mark_isUpdated(Context context,
			WordWithDictId... words)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			boolean[] result = new boolean[words.length];
			String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
					"mlangfr", "mlangto", "mcatalog", "msyncflag",
					"musername", "mremark" };
			for(int i = 0; i < words.length; i++)
			{
				// The flag test is written into the SQL text while word and dictionary id are
				// bound as arguments.
				String selections = "mword = ? and mdictid = ? and "
						+ "msyncflag = 1";
				Cursor cr = db.query("MarkTable",
						columns, selections,
						new String[] { words[i].word, String.valueOf(words[i].dictId) },
						null, null, null);
				if(cr != null && cr.getCount() > 0)
				{
					cr.close();
					result[i] = true;
				}
				else
				{
					cr.close();
					result[i] = false;
				}
			}
			dbOpenHelper.close();
			return result;
		}
	}
	/**
	 * Refreshes mtimemillis of an existing mark to the current clock without inserting; false when
	 * the pair has no row.
	 */
	public static boolean dictdb_mark_updateMarkByWord(Context context,
			String word, String dictId)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			boolean ret = true;
			long time = System.currentTimeMillis();
			ContentValues cv = new ContentValues();
			cv.put("mtimemillis", time);
			ret = db.update("MarkTable", cv,
					"mword = ? and mdictid = ?",
					new String[] { word, String.valueOf(dictId) }) > 0 ? true : false;
			dbOpenHelper.close();
			return ret;
		}
	}
	/*
	 * sets msyncflag to 1 on all marks with the given sync flag
	 */
	public static boolean dictdb_mark_updateMarkBySyncFlag(Context context,
			int flag)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			boolean ret = true;
			ContentValues cv = new ContentValues();
			// Whatever flag is given, matched rows end with msyncflag 1. Example: flag 0 moves
			// every mark holding 0 to 1, and flag 1 rewrites rows that already hold 1. The int is
			// concatenated into the where clause, so no quoting is needed.
			cv.put("msyncflag", 1);
			ret = db.update("MarkTable", cv,
					"msyncflag = " + flag, null) > 0;
			dbOpenHelper.close();
			return ret;
		}
	}
	/**
	 * Returns the first matching row's mtimemillis, or 0 when the pair is missing, so 0 serves as
	 * the not-found value.
	 */
	private static long dictdb_mark_getTime(SQLiteDatabase db, String word,
			String dictId)
	{
		long time = 0;
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		String selections = "mword = ? and mdictid = ?";
		Cursor cr = db.query("MarkTable", columns,
				selections, new String[] { word, String.valueOf(dictId) },
				null, null, null);
		if(cr != null && cr.getCount() > 0)
		{
			cr.moveToFirst();
			time = cr.getLong(3);
			cr.close();
			return time;
		}
		else
		{
			if(cr != null)
				cr.close();
			return 0;
		}
	}

	/**
	 * Mutates and returns the same holder: mTimeMillis is replaced by the stored time only when
	 * that time is above 0. Example: a stored 1500 replaces a holder time of 900, while a missing
	 * pair leaves 900 in place.
	 */
	private static TableMark dictdb_mark_updateTime(SQLiteDatabase db,
			TableMark mark)
	{
		String word = mark.mWord;
		String dictId = mark.mDictId;
		long time = dictdb_mark_getTime(db, word, dictId);
		if(time > 0)
		{
			mark.mTimeMillis = time;
		}
		return mark;
	}

	/**
	 * Returns the passed-in holders themselves, updated in place and in the same order; null or
	 * empty input gives an empty list.
	 */
	public static ArrayList<TableMark> dictdb_mark_updateTime(
			Context context, TableMark... marks)
	{
			
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
		TableMark table = null;
		if(marks != null && marks.length > 0)
		{
			TableMark mark = null;
			int size = marks.length;
			for(int i = 0; i < size; ++i)
			{
				mark = (TableMark)marks[i];
				table = new TableMark();
				// The TableMark created on the line above is replaced by the returned holder,
				// which is marks[i] itself.
				table = dictdb_mark_updateTime(db, mark);
				tables.add(table);
			}
		}
		dbOpenHelper.close();
		return tables;
	}
	}
	
	private static ArrayList<TableMark> dictdb_mark_getMarkByKey(SQLiteDatabase db,
			String order, String key)
	{
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		String selections = "mword = '"
				+ StringFormatted(key) + "'";
		String selections2 = "mword LIKE '"
				+ StringFormatted(key) + "%@@@" + "%'";
		Cursor cr = db.query("MarkTable", columns,
				selections + " OR " + selections2, null, null, null, order);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
		if(cr != null && cr.getCount() > 0)
		{
		TableMark mark = null;
		while(cr.moveToNext())
		{
			mark = new TableMark();
			mark.mDictId = cr.getString(1);
			mark.mWord = cr.getString(2);
			mark.mTimeMillis = cr.getLong(3);
			mark.mLangFr = cr.getString(4);
			mark.mLangTo = cr.getString(5);
			mark.mCataLog = cr.getString(6);
			mark.mSyncFlag = cr.getInt(7);
			mark.mUserName = cr.getString(8);
			mark.mRemark = cr.getString(9);
			tables.add(mark);
		}
		cr.close();
		}
		else
		{
			if(cr != null) cr.close();
		}
		return tables;
	}

	public static ArrayList<TableMark> dictdb_mark_getMarkByKey(
			Context context, OrderType order, String key)
	{
			
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
			// order must be non-null, since getMarkDBText is called on it directly.
			tables = dictdb_mark_getMarkByKey(db, order.getMarkDBText(), key);
				dbOpenHelper.close();
				return tables;
			}
		}
	


	/**
	 * Prefix match on mword, so key run also matches runner; dictionaries are filtered afterwards
	 * in Java with Arrays.asList and contains, as in the history version, and an empty dictIds
	 * yields an empty list.
	 */
	private static ArrayList<TableMark> dictdb_mark_getMarkByKeyAndDict(
			SQLiteDatabase db, String order, String key, String... dictIds)
	{
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		String selections = "mword LIKE '"
				+ StringFormatted(key) + "%' ";  
		String selections3 = "mword LIKE '"
				+ StringFormatted(key) + "%@@@" + "%'";
		Cursor cr = db.query("MarkTable", columns,
				selections + " OR " + selections3 ,
				null, null, null, order);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
		if(cr != null && cr.getCount() > 0)
		{

			TableMark table = null;
			List<String> list = Arrays.asList(dictIds);
			while(cr.moveToNext())
			{
				table = new TableMark();
				table.mDictId = cr.getString(1);
				table.mWord = cr.getString(2);
				table.mTimeMillis = cr.getLong(3);
				table.mLangFr = cr.getString(4);
				table.mLangTo = cr.getString(5);
				table.mCataLog = cr.getString(6);
				table.mSyncFlag = cr.getInt(7);
				table.mUserName = cr.getString(8);
				table.mRemark = cr.getString(9);
				if(list.contains(table.mDictId))
				{
					tables.add(table);
				}
			}
			cr.close();
		}
		else
		{
			if(cr != null) cr.close(); 
			return tables;
		}
		return tables;
	}

	public static ArrayList<TableMark> dictdb_mark_getMarkByKeyAndDict(
			Context context, OrderType order, String key, String... dictIds)
	{
			
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
		tables = dictdb_mark_getMarkByKeyAndDict(db,
						order.getMarkDBText(), key, dictIds);
				dbOpenHelper.close();
				return tables;
			}
		}
	/**
	 * Selects marks whose msyncflag equals flag, with the int concatenated into the where clause,
	 * in the given order.
	 */
	private static ArrayList<TableMark> dictdb_mark_getMarkBySyncFlag(
			SQLiteDatabase db, int flag, String order)
	{
		String[] columns = { "mid", "mdictid", "mword", "mtimemillis",
				"mlangfr", "mlangto", "mcatalog", "msyncflag", "musername",
				"mremark" };
		String selections = "msyncflag = " + flag;
		Cursor cr = db.query("MarkTable", columns,
				selections, null, null, null, order);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
		if(cr != null && cr.getCount() > 0)
		{
			TableMark table = null;
			while(cr.moveToNext())
			{
				table = new TableMark();
				table.mDictId = cr.getString(1);
				table.mWord = cr.getString(2);
				table.mTimeMillis = cr.getLong(3);
				table.mLangFr = cr.getString(4);
				table.mLangTo = cr.getString(5);
				table.mCataLog = cr.getString(6);
				table.mSyncFlag = cr.getInt(7);
				table.mUserName = cr.getString(8);
				table.mRemark = cr.getString(9);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null) cr.close();
		}
		return tables;
	}

	public static ArrayList<TableMark> dictdb_mark_getMarkBySyncFlag(
			Context context, int flag, OrderType order)
	{
			
		synchronized(DreyeDictDBApi.class) 
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		ArrayList<TableMark> tables = new ArrayList<TableMark>();
			// Locked wrapper; order must be non-null.
			tables = dictdb_mark_getMarkBySyncFlag(
					db,
					flag,
					order.getMarkDBText());  
				dbOpenHelper.close();
				return tables;
			}
		}
	
	public static ArrayList<TableMark> dictdb_mark_getMarkByDict(
			Context context,OrderType order, String... dictIds)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableMark> tables = new ArrayList<TableMark>();
			// Locked wrapper over the dictionary-list reader; order must be non-null.
			tables = dictdb_mark_getMarkByDict(db,order.getMarkDBText(), dictIds);
			dbOpenHelper.close();
			return tables;
		}
	}
	
	//========================================== recent
	
	public static boolean dictdb_recent_addRecentWords(Context context,
			List<TableRecentWords> recents)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// The private add returns 1 once its loop ends, so this path returns true whenever it
			// completes.
			if(dictdb_recent_addRecentWords(db, recents) >= 0)
			{
				dbOpenHelper.close();
				return true;
			}
			else
			{
				dbOpenHelper.close();
				return false;
			}
		}
	}
	
	// add recent one >>
	private static int dictdb_recent_addRecentWords(SQLiteDatabase db,
			List<TableRecentWords> sentences)
	{
		// Inserts each pair not already stored by rwword and rwdictid; an existing entry keeps its
		// old rwtime, and the table has no size cap.
		for(int i = 0; i < sentences.size(); ++i)
		{
			if(!dictdb_recent_isExist(db, sentences.get(i)))
			{
				ContentValues cv = new ContentValues();
				cv.put("rwword",
						sentences.get(i).rwWord);
				cv.put("rwdictid",
						sentences.get(i).rwDictId);
				cv.put("rwtime",
						sentences.get(i).rwTime);
				cv.put("rwremark",
						sentences.get(i).rwRemark);
				db.insert("RecentWordsTable", null, cv);
			}
		}
		return 1;
	}
	
	// search from database whether to exist
	private static boolean dictdb_recent_isExist(SQLiteDatabase db,
			TableRecentWords word)
	{
		// Pair test on rwword and rwdictid; String.valueOf turns a null dictionary id into the
		// text "null".
		boolean exist = false;
		String[] columns = { "rwid", "rwword", "rwdictid", "rwtime",
				"rwremark" };
		String selections = "rwword = ? and rwdictid = ?";
		Cursor cr = db.query("RecentWordsTable",
				columns, selections,
				new String[] { word.rwWord, String.valueOf(word.rwDictId) },
				null, null, null);
		if(cr != null)
		{
			exist = cr.getCount() > 0 ? true : false;
		}
		cr.close();
		return exist;
	}

	/*
	 * get all recent words return arraylist
	 */
	public static ArrayList<TableRecentWords> dictdb_recent_getAllRecentWords(
			Context context, OrderType order)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableRecentWords> newss = new ArrayList<TableRecentWords>();
			// order must be non-null, since getRecentWordsDBText is called on it directly.
			newss = dictdb_recent_getALLRecentWords(db,
					order.getRecentWordsDBText());
			dbOpenHelper.close();
			return newss;
		}
	}
	
	/* get all recent
	 */
	private static ArrayList<TableRecentWords> dictdb_recent_getALLRecentWords(
			SQLiteDatabase db, String order)
	{
		String[] columns = { "rwid", "rwword", "rwdictid", "rwtime",
				"rwremark" };
		ArrayList<TableRecentWords> tables = new ArrayList<TableRecentWords>();
		TableRecentWords news = null;
		// Reads every recent word in the given order, mapping columns 1 to 4 by position.
		Cursor cr = db.query("RecentWordsTable",
				columns, null, null, null, null, order);
		if(cr != null && cr.getCount() > 0)
		{
			while(cr.moveToNext())
			{
				news = new TableRecentWords();
				news.rwWord = cr.getString(1);
				news.rwDictId = cr.getString(2);
				news.rwTime = cr.getLong(3);
				news.rwRemark = cr.getString(4);
				tables.add(news);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables;
		}
		return tables;
	}

	/**
	 * 
	 * @param context
	 * @param words
	 *            delete by words,dictId
	 * @return return true if the last delete removed rows
	 */
	public static boolean dictdb_recent_deleteRecentWordsByWord(
			Context context, WordWithDictId... words)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Locked wrapper; the result reflects only the last pair's delete.
			boolean success = dictdb_recent_clearRecentWordsByWord(db, words);
			dbOpenHelper.close();
			return success;
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param dictIds
	 * delete by dictId
	 * @return return true if rows were deleted
	 */
	public static boolean dictdb_recent_deleteRecentWordsByDict(
			Context context, String... dictIds)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Locked wrapper over the dictionary-list delete; true when any row was removed.
			success = dictdb_recent_clearRecentWordsByDict(db, dictIds);
			dbOpenHelper.close();
			return success;
		}
	}
	
	public static boolean dictdb_recent_deleteAllRecentWords(Context context)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// A null where clause removes every recent word; false when delete reports no rows
			// removed.
			int ret = db.delete("RecentWordsTable", null,
					null);
			if(ret <= 0)
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	}
	
	private static boolean dictdb_recent_clearRecentWordsByDict(
			SQLiteDatabase db, String... dictIds)
	{
		boolean success = false;
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition
						.append(" or rwdictid = ?");
			else
			{
				condition.append("rwdictid = ?");
			}
		}
		// Binds dictIds as the arguments of the " or "-joined rwdictid tests; true when any row
		// was removed.
		success = db.delete("RecentWordsTable",
				condition.toString(), dictIds) > 0;
		return success;
	}
	private static boolean dictdb_recent_clearRecentWordsByWord(
			SQLiteDatabase db, WordWithDictId... words)
	{
		// Overwrites success on each pass, so the result reports only whether the last pair
		// removed a row; null or empty input returns false.
		boolean success = true;
		if(words != null && words.length > 0)
		{
			WordWithDictId temp = null;
			String word = null;
			String dictId = null;
			for(int i = 0; i < words.length; i++)
			{
				temp = words[i];
				word = temp.word;
				dictId = temp.dictId;
				success = db.delete("RecentWordsTable",
						"rwword = ? and rwdictid = ?",
						new String[] { word, String.valueOf(dictId) }) > 0;
			}
		}
		else
			return false;
		return success;
	}
	
	public static ArrayList<TableRecentWords> dictdb_recent_getRecentWordsByDict(
			Context context, OrderType order, String... dictIds)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		ArrayList<TableRecentWords> sentences = new ArrayList<TableRecentWords>();
			sentences = dictdb_recent_getRecentWordsByDict(
					db,
					order.getRecentWordsDBText(), dictIds);
				dbOpenHelper.close();
				return sentences;
			}
		}

	private static ArrayList<TableRecentWords> dictdb_recent_getRecentWordsByDict(
			SQLiteDatabase db, String order, String... dictIds)
	{
		String[] columns = { "rwid", "rwword", "rwdictid", "rwtime",
				"rwremark" };
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition
						.append(" or rwdictid = ?");
			else
			{
				condition.append("rwdictid = ?");
			}
		}
		// Returns the recent words of the given dictionaries in the given order.
		Cursor cr = db.query("RecentWordsTable",
				columns, condition.toString(), dictIds, null, null, order);
		ArrayList<TableRecentWords> tables = new ArrayList<TableRecentWords>();
		if(cr != null && cr.getCount() > 0) // judge the data from db
		{
			TableRecentWords table = null;
			while(cr.moveToNext())
			{
				table = new TableRecentWords();
				table.rwWord = cr.getString(1);
				table.rwDictId = cr.getString(2);
				table.rwTime = cr.getLong(3);
				table.rwRemark = cr.getString(4);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables; 
		}
		return tables;

	}
	
	//============ api
	public static boolean dictdb_history_isExist(Context context,
			TableHistory country)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// Public form of the pair check that submitHistory runs before choosing insert or
			// update.
			boolean success = dictdb_history_isExist(db, country);
			dbOpenHelper.close();
			return success;
		}
	}

	//////////////////////////////////////
	// below is hot api===================//
	/////////////////////////////////////
	public static boolean dictdb_hot_addHotWords(Context context,
			List<TableHotWords> hotwords)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// The private add returns 1 once its loop ends, so this path returns true whenever it
			// completes.
			if(dictdb_hot_addHotWords(db, hotwords) >= 0)
			{
				dbOpenHelper.close();
				return true;
			}
			else
			{
				dbOpenHelper.close();
				return false;
			}
		}
	}
	
	private static int dictdb_hot_addHotWords(SQLiteDatabase db,
			List<TableHotWords> hotwords)
	{
		for(int i = 0; i < hotwords.size(); ++i)
		{
			TableHotWords word = hotwords.get(i);
			// Pairs already stored by hwword and hwdictid are skipped, so an existing row's
			// hwcount is not updated from the new value.
			if(!dictdb_hot_isExist(db, word))
			{
				ContentValues cv = new ContentValues();
				cv.put("hwword", word.hwWord);
				cv.put("hwdictid", word.hwDictId);
				cv.put("hwcount", word.hwCount);
				cv.put("hwremark", word.hwRemark);
				db.insert("HotWordsTable", null, cv);
			}
		}
		return 1;
	}

	private static boolean dictdb_hot_clearHotWordsByDict(SQLiteDatabase db,
			String... dictIds)
	{
		boolean success = false;
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition.append(" or hwdictid = ?");
			else
			{
				condition.append("hwdictid = ?");
			}
		}
		// Binds dictIds as the arguments of the " or "-joined hwdictid tests; true when any row
		// was removed.
		success = db.delete("HotWordsTable",
				condition.toString(), dictIds) > 0;
		return success;
	}

	private static boolean dictdb_hot_clearHotWordsByWord(SQLiteDatabase db,
			WordWithDictId... words)
	{
		boolean success = true;
		if(words != null && words.length > 0)
		{
			WordWithDictId temp = null;
			String word = null;
			String dictId = null;
			for(int i = 0; i < words.length; i++)
			{
				temp = words[i];
				word = temp.word;
				dictId = temp.dictId;
				// success is overwritten on each pass, so only the last pair's delete decides the
				// result.
				success = db.delete("HotWordsTable",
						"hwword = ? and hwdictid = ?",
						new String[] { word, String.valueOf(dictId) }) > 0;
			}
		}
		else
			return false;
		return success;
	}

	private static ArrayList<TableHotWords> dictdb_hot_getAllHotWords(
			SQLiteDatabase db, String order)
	{
		String[] columns = { "hwid", "hwword", "hwdictid", "hwcount",
				"hwremark" };

		ArrayList<TableHotWords> tables = new ArrayList<TableHotWords>();
		TableHotWords table = null;

		// Reads every hot word in the given order; a time order maps to a null ORDER BY here
		// because getHotWordsDBText only maps word orders.
		Cursor cr = db.query("HotWordsTable", columns,
				null, null, null, null, order);

		if(cr != null && cr.getCount() > 0)
		{
			while(cr.moveToNext())
			{
				table = new TableHotWords();
				table.hwWord = cr.getString(1);
				table.hwDictId = cr.getString(2);
				table.hwCount = cr.getInt(3);
				table.hwRemark = cr.getString(4);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables;
		}
		return tables;
	}

	public static boolean dictdb_hot_deleteHotWordsByDict(Context context,
			String... dictIds)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			boolean success = dictdb_hot_clearHotWordsByDict(db, dictIds);
			dbOpenHelper.close();
			return success;
		}
	}

	public static boolean dictdb_hot_deleteHotWordsByWord(Context context,
			WordWithDictId... words)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			boolean success = dictdb_hot_clearHotWordsByWord(db, words);
			dbOpenHelper.close();
			return success;
		}
	}

	public static boolean dictdb_hot_deleteAllHotWords(Context context)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// A null where clause removes every hot word; false when delete reports no rows
			// removed.
			int ret = db.delete("HotWordsTable", null,
					null);
			if(ret <= 0)
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	} 

	public static ArrayList<TableHotWords> dictdb_hot_getHotWordsByDict(
			Context context, OrderType order, String... dictIds)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
		ArrayList<TableHotWords> tables = new ArrayList<TableHotWords>();
			// order must be non-null, and time orders give unsorted results since hot words sort
			// only by hwword.
			tables = dictdb_hot_getHotWordsByDict(
					db,
					order.getHotWordsDBText(), dictIds);
				dbOpenHelper.close();
				return tables;
			}
	}
	
	public static ArrayList<TableHotWords> dictdb_hot_getAllHotWords(
			Context context, OrderType order)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableHotWords> tables = new ArrayList<TableHotWords>();
			tables = dictdb_hot_getAllHotWords(db, order.getHotWordsDBText());
			dbOpenHelper.close();
			return tables;
		}
	}
	
	private static ArrayList<TableHotWords> dictdb_hot_getHotWordsByDict(
			SQLiteDatabase db, String order, String... dictIds)
	{
		String[] columns = { "hwid", "hwword", "hwdictid", "hwcount",
				"hwremark" };
		StringBuilder condition = new StringBuilder();
		for(int i = 0; i < dictIds.length + 1; i++)
		{
			if(i > 0)
				condition.append(" or hwdictid = ?");
			else
			{
				condition.append("hwdictid = ?");
			}
		}
		// Returns the hot words of the given dictionaries in the given order, mapping hwcount with
		// getInt.
		Cursor cr = db.query("HotWordsTable", columns,
				condition.toString(), dictIds, null, null, order);
		ArrayList<TableHotWords> tables = new ArrayList<TableHotWords>();
		if(cr != null && cr.getCount() > 0)
		{
			TableHotWords table = null;
			while(cr.moveToNext())
			{
				table = new TableHotWords();
				table.hwWord = cr.getString(1);
				table.hwDictId = cr.getString(2);
				table.hwCount = cr.getInt(3);
				table.hwRemark = cr.getString(4);
				tables.add(table);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return tables;
		}
		return tables;
	}
	
	private static boolean dictdb_hot_isExist(SQLiteDatabase db,
			TableHotWords word)
	{
		boolean exist = false;
		String[] columns = { "hwid", "hwword", "hwdictid", "hwcount",
				"hwremark" };
		String selections = "hwword = ? and hwdictid = ?";
		// Pair test on hwword and hwdictid, used before each hot-word insert.
		Cursor cr = db.query("HotWordsTable", columns,
				selections, new String[] { word.hwWord, String.valueOf(word.hwDictId) },
				null, null, null);
		if(cr != null)
		{
			exist = cr.getCount() > 0 ? true : false;
		} 
		cr.close(); 
		return exist;
	}

	//////////////////////////////////////
	// below is sentence api===================
	/////////////////////////////////////
	public static boolean dictdb_sentence_addSentence(Context context,
			List<TableSentence> sentences)
	{
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// The private add returns 1 once its loop ends, so this path returns true whenever it
			// completes.
			if(dictdb_sentence_addSentence(db, sentences) >= 0)
			{
				dbOpenHelper.close();
				return true;
			}
			else
			{
				dbOpenHelper.close();
				return false;
			}
		}
	}
	
	// add sentence one >>
	private static int dictdb_sentence_addSentence(SQLiteDatabase db,
			List<TableSentence> sentences)
	{
		// Maps the holder's sWord, sDate, sContent and sImage onto the nWord, nDate, nContent and
		// nImage columns; an item is skipped when word, date and content all match a stored row.
		for(int i = 0; i < sentences.size(); ++i)
		{
			if(!dictdb_sentence_isExist(db, sentences.get(i)))
			{
				ContentValues cv = new ContentValues();
				cv.put("nWord",
						sentences.get(i).sWord);
				cv.put("nDate",
						sentences.get(i).sDate);
				cv.put("nContent",
						sentences.get(i).sContent);
				cv.put("nImage",
						sentences.get(i).sImage);
				db.insert("SentenceTable", null, cv);
			}
		}
		return 1;
	}
	
	private static boolean dictdb_sentence_isExist(SQLiteDatabase db,
			TableSentence sentence)
	{
		boolean exist = false;
		// Raw SQL with bound arguments; each value goes through String.valueOf, so a null field
		// binds the text "null" and matches only a row holding that text.
		String sNewSql = "select * from SentenceTable where nWord = ? and nDate = ?  and nContent = ?";
		Cursor cr = db.rawQuery(sNewSql, new String[] { String.valueOf(sentence.sWord),
				String.valueOf(sentence.sDate), String.valueOf(sentence.sContent) });
		if(cr != null)
			exist = cr.getCount() > 0 ? true : false;

		cr.close();
		return exist;
	}
	
	public static ArrayList<TableSentence> dictdb_sentence_getAll(
			Context context, OrderType order)
	{
		
		synchronized(DreyeDictDBApi.class)
		{
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(false);
			ArrayList<TableSentence> newss = new ArrayList<TableSentence>();
		// order must be non-null; word orders give a null ORDER BY since sentences sort only on
		// nDate.
		newss = dictdb_sentence_getAll(db,
				order.getSentenceDBText());
			dbOpenHelper.close();
			return newss;
		}
	}
	
	private static ArrayList<TableSentence> dictdb_sentence_getAll(
			SQLiteDatabase db, String order)
	{
		String[] columns = { "nid", "nWord", "nDate", "nContent", "nImage" };
		ArrayList<TableSentence> newss = new ArrayList<TableSentence>();
		String sWord = null;
		String sDate = null;
		String sContent = null;
		String sImage = null;

		TableSentence news = null;
		Cursor cr = db.query("SentenceTable", columns,
				null, null, null, null, order);
		if(cr != null && cr.getCount() > 0)
		{
			while(cr.moveToNext())
			{
				sWord = cr.getString(1);
				sDate = cr.getString(2);
				sContent = cr.getString(3);
				sImage = cr.getString(4);
				// The constructor takes date first, then word, content and image, which differs
				// from the column order read above.
				news = new TableSentence(sDate, sWord, sContent, sImage);
				newss.add(news);
			}
			cr.close();
		}
		else
		{
			if(cr != null)
				cr.close();
			return newss;
		}
		return newss;
	}
	
	//sentence_deleteAll method
	public static boolean dictdb_sentence_deleteAll(Context context)
	{
		synchronized(DreyeDictDBApi.class)
		 {
			boolean success = true;
			DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
			SQLiteDatabase db = dbOpenHelper.getSQLiteDatabase(true);
			// A null where clause removes every sentence; false when delete reports no rows
			// removed.
			int ret = db.delete("SentenceTable", null,
					null);
			if(ret <= 0)
			{
				success = false;
			}
			dbOpenHelper.close();
			return success;
		}
	}

	// fill missing language fields with empty strings
	private static TableMark varifyDBMark(TableMark mark)
	{
		// Mutates the given holder in place and returns it; dictdb_mark_addMark is its only
		// caller, applying it to each mark before insert.
		if(mark.mLangFr == null)
		{
			mark.mLangFr = "";
		}
		if(mark.mLangTo == null)
		{
			mark.mLangTo = "";
		}
		return mark;
	}
}
