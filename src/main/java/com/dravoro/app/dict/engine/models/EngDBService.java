package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravoro.app.dict.engine.launch.BestaDictWindow;
import com.dravoro.app.dict.engine.structs.HistoryInfo;

import java.util.Calendar;

/**
 * Dict Engine database service
 */
public class EngDBService extends SQLiteOpenHelper {
	
	/**
	 * database name
	 */
	private final static String DATABASE_NAME = "DictEngn.db";
	
	/**
	 * database version
	 */
	private final static int DATABASE_VERSION = 2; 
	
	/**
	 * config type of the history max count
	 */
	private final static String HIS_COUNT_CNFG_TYPE = "HIS_MAX_COUNT";
	
	/**
	 * history dictionary default count
	 */
	private final static int HIS_DEFAULT_COUNT = 200;

	/**
	 * config type of the history time counter
	 */
	private final static String HIS_TIME_CNFG_TYPE = "HIS_TIME_ID";

	/**
	 * database
	 */
	private SQLiteDatabase mDatabase;

	/**
	 * constructor
	 * @param context  context
	 */
	public EngDBService(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// The database is opened writable once here and kept open until close(); every helper
		// below uses this one handle.
		mDatabase = getWritableDatabase();
	}

	/**
	 * execute sql statement
	 * @param sql sql statement
	 * @param selectionArgs bind arguments of the sql statement
	 */
	private void execSQL(String sql, String[] selectionArgs) {
		try {
			// Failures are only printed, so a failed insert, update or delete returns normally and
			// callers cannot tell it did not happen.
			mDatabase.execSQL(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get date time
	 * @return date time
	 */
	private final long getDateTime() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * get history time
	 * @param dictLang history dictionary language
	 * @return history time
	 */
	private long getHistoryTime(String dictLang) {
		// The counter is one shared row whose type and name are both HIS_TIME_CNFG_TYPE, so
		// dictLang does not affect it; every dictionary draws from the same sequence.
		long nTime = 0;
		Cursor ct = query("select value from hiscnfg where type=? and name=?",
				new String[] { HIS_TIME_CNFG_TYPE,
						HIS_TIME_CNFG_TYPE });
		if (ct.moveToFirst()) {
			// The stored value is returned and value+1 is written back, so successive calls return
			// 0, 1, 2 and so on once the row exists.
			nTime = ct.getLong(ct.getColumnIndex("value"));
			execSQL("update hiscnfg set value=?,time=? where type=? and name=?",
					new String[] { "" + (nTime + 1), "" + getDateTime(),
							HIS_TIME_CNFG_TYPE,
							HIS_TIME_CNFG_TYPE });
		} else {
			// The first call inserts the row with value 0 and returns 0, so the next call also
			// returns 0 before the counter starts to rise.
			execSQL("insert into hiscnfg(type,name,value,time) values(?,?,?,?)", new String[] {
					HIS_TIME_CNFG_TYPE,
					HIS_TIME_CNFG_TYPE, ""
							+ nTime, "" + getDateTime() });
		}
		ct.close();
		return nTime;
	}

	/**
	 * execute sql query statement
	 * 
	 * @param sql
	 *            sql statement
	 * @param selectionArgs
	 *            selection arguments of the sql statement
	 */
	private Cursor query(String sql, String[] selectionArgs) {
		return mDatabase.rawQuery(sql, selectionArgs);
	}

	/**
	 * add english-english dictionary weight
	 * @param epath english-english dictionary path
	 * @param eweight english-english dictionary weight
	 */
	public void addEgnWeight(String epath, long eweight) {
		Cursor cr = query("select weight from egnWeight where path=?", new String[] { epath });
		if (cr.getCount() > 0) {
			execSQL("update egnWeight set weight=? where path=?", new String[] { "" + eweight,
					epath });
		} else {
			execSQL("insert into egnWeight(path,weight) values(?,?)", new String[] { epath,
					"" + eweight });
		}
	}

	/**
	 * add history information
	 * @param hisinfo history information
	 */
	public void addHistory(HistoryInfo hisinfo) {
		String dictLang = hisinfo.getName();
		int nPos = hisinfo.getPosition();
		int nSubPos = hisinfo.getSubPos();
		// This time is a sequence number from the counter, not a clock value, so later lookups
		// give the newest entries the highest time.
		long nTime = getHistoryTime(dictLang);
		Cursor ct = query("select time from history where name=? and position=? and subpos=?", new String[] {
				dictLang, "" + nPos, "" + nSubPos });
		if (ct.getCount() > 0) {
			// Looking up an existing entry again only moves it to the newest time, so the same
			// word is never stored twice.
			execSQL("update history set time=? where name=? and position=? and subpos=?",
					new String[] { "" + nTime, dictLang, "" + nPos,
							"" + nSubPos });
		} else {
			execSQL("insert into history(name,position,subpos,time) values(?,?,?,?)",
					new String[] { dictLang, "" + nPos, "" + nSubPos,
							"" + nTime });

			// The limit is read per dictionary from hiscnfg and defaults to 200, and that default
			// is written once so later calls find it.
			int maxCount = HIS_DEFAULT_COUNT;
			Cursor hiscnfgCt = query("select value from hiscnfg where type=? and name=?",
					new String[] { HIS_COUNT_CNFG_TYPE, dictLang });
			if (hiscnfgCt.moveToFirst()) {
				maxCount = hiscnfgCt.getInt(hiscnfgCt.getColumnIndex("value"));
			} else {
				execSQL("insert into hiscnfg(type,name,value,time) values(?,?,?,?)",
						new String[] { HIS_COUNT_CNFG_TYPE, dictLang, HIS_DEFAULT_COUNT + "","" + getDateTime() });
			}
			hiscnfgCt.close();

			// This query aliases time as _id and sorts newest first, so row maxCount is the
			// first entry beyond the limit.
			Cursor hisCt = query("select time as _id from history where name=? order by time desc",
					new String[] { dictLang });
			if (hisCt.getCount() > maxCount) {
				hisCt.moveToPosition(maxCount);
				// Deleting by time<= that row's sequence keeps exactly the newest maxCount entries
				// for this dictionary.
				execSQL("delete from history where name=? and time<=?",
						new String[] { dictLang, "" + hisCt.getLong(hisCt.getColumnIndex("_id")) });
			}
			hisCt.close();
		}
		ct.close();
	}

	@Override
	public synchronized void close() {
		// The cached handle is closed before the helper's own close, so this object cannot be used
		// after close().
		mDatabase.close();
		super.close();
	}

	/**
	 * delete all history information
	 * @param selects delete condition
	 */
	public void deleteAllHistory(String[] selects) {
		String sql = "delete from history ";
		if (selects != null) {
			// One "?" is built for each name, so the number of placeholders always matches the
			// bind arguments; null selects deletes every row.
			StringBuffer strb = new StringBuffer("(");
			int count = selects.length;
			for (int i = 0; i < count; i++) {
				strb.append("?");
				if (i < count - 1) {
					strb.append(",");
				}
			}
			sql = "delete from history where name in " + strb.append(") ");
		}
		execSQL(sql, selects);
	}

	/**
	 * delete history
	 * @param hisinfo history information
	 */
	public void deleteHistory(HistoryInfo hisinfo) {
		execSQL("delete from history where name=? and position=? and subpos=?",
				new String[] { hisinfo.getName(), "" + hisinfo.getPosition(), "" + hisinfo.getSubPos() });
	}

	/**
	 * get all history information
	 * @param selects condition
	 * @return all history information
	 */
	public Object getAllHistory(String[] selects) {
		// time is returned under the name _id because list adapters read the row id from that
		// column; it is the history sequence number.
		String sql = "select time as _id,name,position,subpos,keypos from history ";
		if (selects != null) {
			StringBuffer strb = new StringBuffer("(");
			int count = selects.length;
			for (int i = 0; i < count; i++) {
				strb.append("?");
				if (i < count - 1) {
					strb.append(",");
				}
			}
			sql = "select time as _id,name,position,subpos,keypos from history where name in "
					+ strb.append(") ");
		}
		// At most the 200 newest rows are returned whatever the per-dictionary limit is.
		return query(sql + "order by time desc limit 200", selects);
	}

	/**
	 * get english - english weight information
	 * @param epath english-english dictionary path
	 * @return english-english weight
	 */
	public long getEgnWeight(String epath) {
		// The default weight is returned when the path has no row.
		long eWeight = BestaDictWindow.EGN_DEFAULT_WEIGHT;
		Cursor ct = query("select weight from egnWeight where path=?", new String[] { epath });
		if (ct.getCount() > 0) {
			ct.moveToFirst();
			eWeight = ct.getLong(ct.getColumnIndex("weight"));
		}
		return eWeight;
	}

	@Override
	public void onCreate(SQLiteDatabase sql) {
		sql.execSQL("CREATE TABLE [history] ([name] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
				+ "[position] INTEGER,"
				+ "[subpos] INTEGER,"
				+ "[time] INTEGER,"
				+ "[keypos] INTEGER)");

		sql.execSQL("CREATE TABLE [hiscnfg] ([type] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
				+ "[name] VARCHAR(100),"
				+ "[value] INTEGER,"
				+ "[time] INTEGER)");

		sql.execSQL("CREATE TABLE [egnWeight] ([path] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
				+ "[weight] INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sql, int oldVersion, int newVersion) {
		// An upgrade drops all three tables and creates them again, so stored history, settings
		// and weights are lost.
		sql.execSQL("drop table if exists [history]");
		sql.execSQL("drop table if exists [hiscnfg]");
		sql.execSQL("drop table if exists [egnWeight]");

		sql.execSQL("CREATE TABLE [history] ([name] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
				+ "[position] INTEGER,"
				+ "[subpos] INTEGER,"
				+ "[time] INTEGER,"
				+ "[keypos] INTEGER)");

		sql.execSQL("CREATE TABLE [hiscnfg] ([type] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
				+ "[name] VARCHAR(100),"
				+ "[value] INTEGER,"
				+ "[time] INTEGER)");

		sql.execSQL("CREATE TABLE [egnWeight] ([path] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
				+ "[weight] INTEGER"
				+ ")");
	}
}
