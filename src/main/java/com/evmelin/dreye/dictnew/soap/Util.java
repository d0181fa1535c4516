package com.evmelin.dreye.dictnew.soap;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmelin.dreye.dictnew.ui.Encryptor;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the SharedPreferences keys for sync state and SID, the list size limits, and date and time
 * conversion helpers.
 */
public class Util {
	/** sharedPreferences name **/
    private final static String SHAREDPREFS_NAME = "SoapUtil";
    
    /** last sync time of history **/
    private final static String LAST_UPDATA_HISTORY_TIME = "LastUpdateHistoryTime";
    
    private final static String LAST_UPDATA_NOTEWORD_TIME = "LastUpdateNoteWordTime";
    private final static String LAST_UPDATA_NOTEWORDNEW_TIME = "LastUpdateNoteWordNewTime";
    
    /** the download view data flag **/
    public static int downFlag;
    
    /** the SID **/
    private final static String SID = "SID";
	static String sid = "";
	
	/** the max quantity of history **/
	public static final int HISTORY_MAX_QUANTITY = 1000;
	
	/** the max quantity of mark **/
	public static final int MARK_MAX_QUANTITY = 1000;
	
	/** the max quantity of news **/
	public static final int NEWS_MAX_QUANTITY = 20;
	
	/** the max quantity of sentence **/
	public static final int SENTENCE_MAX_QUANTITY = 7;
	
	/** the max quantity of channel **/
	public static final int CHANNEL_MAX_QUANTITY = 100;
	
	
	public static int getDownloadFlag() {
    	return downFlag;
    }
    
    public static void setDownloadFlag(int flag) {
    	downFlag = flag;
    }
    
	/**
	 * set last update time of history 
	 * @param time last update time
	 */
	public static void setLastUpdateHistoryTime(Context context, long time) {
		SharedPreferences.Editor editord = context.getSharedPreferences(SHAREDPREFS_NAME,
		Context.MODE_PRIVATE).edit();
		editord.putLong(LAST_UPDATA_HISTORY_TIME, time);
		editord.commit();
	}
	
	/**
	 * get last update time of history
	 * @param context context
	 * @return last update time, or -1 if never set
	 */
	public static long getLastUpdateHistoryTime(Context context) {
		// A value of -1 means the history has never been synced, so callers can tell it apart from
		// any real timestamp.
		return context.getSharedPreferences(SHAREDPREFS_NAME,
		Context.MODE_PRIVATE).getLong(LAST_UPDATA_HISTORY_TIME, -1);
	}
	
	
	/**
	 * set last update time of note words, depending on the download flag
	 * @param time last update time
	 */
	public static void setLastUpdateNoteWordTime(Context context, String time) {
		// The key written depends on downFlag when this is called: 1 selects the note word key,
		// and any other value selects the new note word key.
		SharedPreferences.Editor editord = context.getSharedPreferences(SHAREDPREFS_NAME,
		Context.MODE_PRIVATE).edit();
		if (downFlag == 1) {
			editord.putString(LAST_UPDATA_NOTEWORD_TIME, time);
		} else {
			editord.putString(LAST_UPDATA_NOTEWORDNEW_TIME, time);
		}
		
		editord.commit();
	}
	
	/**
	 * get last update time of note words, depending on the download flag
	 * @param context context
	 * @return last update time, or "0" if never set
	 */
	public static String getLastUpdateNoteWordTime(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHAREDPREFS_NAME,
				Context.MODE_PRIVATE);
		// This must read with the same downFlag value used when writing, or it returns the other
		// key's time or the "0" default.
		if (downFlag == 1) {
			return preference.getString(LAST_UPDATA_NOTEWORD_TIME, "0");
		} else {
			return preference.getString(LAST_UPDATA_NOTEWORDNEW_TIME, "0");
		}
	}

    public static void setSID(Context context, String sid) {
		SharedPreferences.Editor editord = context.getSharedPreferences(SHAREDPREFS_NAME,
				Context.MODE_PRIVATE).edit();
		editord.putString(SID, sid);
		editord.commit();
	}
    
	/**
	 * get SID
	 * @param context context
	 * @return the SID, or "-1" if never set
	 */
	public static String getSID(Context context) {
		String test = context.getSharedPreferences(SHAREDPREFS_NAME,
				Context.MODE_PRIVATE).getString(SID, "-1");
		return test;
	}
	  
	
    /**
     * This is the current time at the moment of the call, not a stored value.
     */
    public static Date getLastSyncTime(){
    	return new Date(System.currentTimeMillis());
    }
 
	  /**
	   * With a ParsePosition, parse returns null on unreadable input instead of throwing, so
	   * callers must handle null. Only the date part is read.
	   */
	  public static Date strToDate(String strDate) {  
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
		    ParsePosition pos = new ParsePosition(0);  
		    Date strtodate = formatter.parse(strDate, pos);  
		    return strtodate;
	  }  
	  
	  public static String getDate(Long l) {
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		    Date curDate = new Date(l);
		    return formatter.format(curDate);
	  }
	  
	  public static String getTime(long l) {
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date curDate = new Date(l);
		    return formatter.format(curDate);
	  }
	  
	  /**
	   * The output is always 14 digits, and milliseconds are dropped.
	   */
	  public static String longToStrDate(long l) {
		  	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		    Date curDate = new Date(l);
		    return sdf.format(curDate);
	  }
	  
	  /**
	   * Returns 0L when the text does not match the 14-digit pattern. A round trip through
	   * longToStrDate loses the milliseconds.
	   */
	  public static long strDateToLong(String strDate) {
		  	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				Date date = sdf.parse(strDate);
				return date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0L;
	  }
	  
	  /**
	   * The current time is prepended to the key, so the result differs on each call. Returns null
	   * if encryption throws.
	   */
	  public static String getDeviceId(Context ctx, String key) {
			
			try {
				byte[] skeyId = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
				return Encryptor.encryptDES(String.valueOf(System.currentTimeMillis()) + key, skeyId, true);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
	  }

}
