/*
 * Keeps a small cache of voice clips in a SQLite table, plus one website string in a second table
 * of the same file. Clips are stored with their bytes reversed and XORed with secret, and
 * getDataInfo undoes this on read. Lookups go either by vcid, language and type or by a filtered
 * headword, and insertIntoDataBase skips clips already found that way. Once MAX_DATA_COUNT rows
 * exist, new clips overwrite rows in rotation, with updtstate marking the rows already written in
 * the current round. One of the open methods must run first; the others return early while the
 * handle is null.
 */
package com.dravoro.media.audio.realvoice;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DatabaseHelper {
	
	byte secret = (byte)0x05;	//设置加密汛，音频以加密形式存储在数据库中	不允许修改	重要！！！
	//插入的最大数据条数	不允许修改	重要！！！
	private final static int MAX_DATA_COUNT = 50;
	//数据库是否更新	不允许修改	重要！！！
	private final static int UPDATED_DATA = 1;
	/**
	 * These are the values of updtstate: a row holds UPDATED_DATA once it was inserted or
	 * overwritten in the current rotation, and NOT_UPDATED_DATA after getUpdateData_id has reset
	 * the round.
	 */
	private final static int NOT_UPDATED_DATA = 0;
	
	//音频数据格式
	private final static int AUDIO_MP3 = 1;
	private final static int AUDIO_VOX = 2;
	
	//以下是用于拼写SQL语句的字串，防止出错
	private final static String FIRST_BRACKET = " ( ";
	private final static String SECOND_BRACKET= " ) ";
	private final static String COMMA = " , ";
	private final static String EQUAL_WHAT = " =? ";
	private final static String EQUAL = " = ";
	private final static String AND = " and ";

	private final static String WHERE =" where ";
	private final static String FROM =" from ";
	private final static String SET =" set ";
	private final static String GREATER_THAN = " > ";
    private final static String CREATE_STR_BEGIN = "create table if not exists ";
    private final static String SELECT = " select ";
    private final static String UPDATE = " update ";
    private final static String INSERT_INTO = " insert into ";
	
    /**
     * These are the column names of the voice table. language, headword, datatype and data share
     * names with method parameters, so methods with those parameters refer to the columns as
     * DatabaseHelper.language and so on.
     */
    private final static String _id = "_id";
    private final static String updtstate = "updtstate";
    private final static String voiceid = "vcid";
    private final static String language = "language";
    private final static String voicetype = "vctype";
    private final static String headword = "headword";
    private final static String datatype = "datatype";
    private final static String data = "data";
    private final static String length = "length";			//数据长度
    
    private final static String website = "website";
    
    private final static String TABLE_WEB = "BestaWeb";
    private final static String TABLE_VOICE = "BestaVC";

	private final static String INTEGER_TYPE = " integer ";
	private final static String TEXT_TYPE = " text ";
	private final static String BLOB_TYPE = " blob ";
	private final static String LONG_TYPE = " long ";
	private final static String NULL_TYPE = " null ";
	private final static String PRIMARY_KEY = " primary key ";

    
	//数据库文件名及所在目录
    private final static String DATABASE_NAME = "bxcvc.db";
    private final static String DATABASE_FOLDER = "/bxcvc/";
    
    private final static String WEBSITE_FILE = "web.ini";
   
    //建立数据库句柄
    private SQLiteDatabase mSqLiteDatabase = null;

    //外部设置的参数
    Context mContext;
    /**
     * An empty value selects external storage as the base directory; any other value is used as
     * the base directory itself, with no check that storage is mounted.
     */
    String dataPathHead = "";
    
    //可外部引用的字段，不可修改
    //词汇的id
    public static final int HEADWORD = 0;
    /**
     * These are values for the vctype argument; getDataInfo picks the headword filter based on
     * them when looking up by headword.
     */
    public static final int SENTENCE = 1;

    public DatabaseHelper(Context context) {
        this.mContext = context;
    }
    //建表等初始语句，必须在其他语句或函数前调用
    private String initSqlStrings() {
    	// Because of if not exists, repeated opens leave an existing table untouched, so a column
    	// added here would not appear in a database file created earlier.
    	String sqlStr =	"create table if not exists " + TABLE_VOICE 	+
			  // 主键，自增
			  FIRST_BRACKET
			  + _id   		  		+ INTEGER_TYPE	+ " PRIMARY KEY AUTOINCREMENT " + COMMA
			  + updtstate 			+ INTEGER_TYPE	+ COMMA
			  + voiceid				+ LONG_TYPE		+ COMMA
			  + language			+ INTEGER_TYPE	+ COMMA
			  + voicetype			+ INTEGER_TYPE	+ COMMA
			  + headword			+ TEXT_TYPE		+ COMMA
			  + datatype			+ INTEGER_TYPE	+ COMMA
			  + length				+ INTEGER_TYPE	+ COMMA
			  + data 				+ BLOB_TYPE
			  + SECOND_BRACKET;
    	return sqlStr;
    }
    //打开数据库句柄，在所有操作之前务必调用
	public boolean openDatabaseHelper() {
		if (dataPathHead.equals("")) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			// When storage is not mounted, nothing is opened and mSqLiteDatabase keeps its
			// previous value; table creation is skipped if that is null, and the method still
			// returns true.
			if (Environment.getExternalStorageState().equals("mounted")) {
				String f = sdcardDir.getPath() + "/" + "Besta" + DATABASE_FOLDER + DATABASE_NAME;
				// Parent folders are created first because opening a database file does not create
				// missing directories.
				new File(sdcardDir.getPath(), "Besta" + DATABASE_FOLDER).mkdirs();
				try {
					mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(f, null);
					Log.i("DatabaseHelper", "open db");
				} catch (SQLException sqle) {
					sqle.printStackTrace();
					Log.i("DatabaseHelper", "open db fail");
					return false;
				}
			}
		} else {
			File dataDir = new File(dataPathHead, "Besta" + DATABASE_FOLDER);
    		dataDir.mkdirs();
    		String f = dataPathHead + "/" + "Besta" + DATABASE_FOLDER + DATABASE_NAME;
    		try {
				mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(f, null);
				Log.i("DatabaseHelper", "open db");
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				Log.i("DatabaseHelper", "open db fail");
				return false;
			}
		}
		if(mSqLiteDatabase != null) {
			String SqlStr = initSqlStrings();
    		try {
    			mSqLiteDatabase.execSQL(SqlStr);
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				return false;
			}
    	}
		return true;
	}
	//关闭数据库句柄，在所有操作之后务必调用
	public void closeDatabaseHelper() {
		if(mSqLiteDatabase!=null && mSqLiteDatabase.isOpen()) {
			mSqLiteDatabase.close();
			Log.i("DatabaseHelper","close db ");
		}
	}
    public boolean insertIntoDataBase(long voiceID, int voiceLanguage,int VoiceType ,String headword , int dataType , int datalength , byte[] voiceData){
    	
    	if(mSqLiteDatabase == null) return false;
    	
		// A clip already present by vcid, or by filtered headword when voiceID is -1, is not
		// stored again and counts as success.
		if(dataAlreadyInDatabase(voiceID , headword , voiceLanguage, VoiceType)) {
			return true;
		}
		
		/* 加密声音数据 */
		byte[] encryptData = new byte[voiceData.length];
		
		// The stored form reverses the array and XORs each byte with secret: for voiceData {a, b,
		// c} the result is {c^secret, b^secret, a^secret}. The whole array is transformed whatever
		// datalength says; datalength is only stored in the length column.
		int l_offset = 0;
		int h_offset = voiceData.length - 1;
		for (; l_offset < voiceData.length; l_offset++) {	/* 加密汛数据	重要！！！不允许修改	重要！！！ */
			encryptData[l_offset] = (byte) (voiceData[h_offset--] ^ (secret));	
		}
		
    	int dataNums = getDataInfoCount();
    	// A negative count means the count query failed. That case falls to the replacement
    	// branch, where getUpdateData_id fails too, so nothing is written.
    	if(dataNums < MAX_DATA_COUNT && dataNums >= 0)
    	{//如果数据库保存的数据不到50条，则把这条数据直接插入数据表
    		insertDataInfo(UPDATED_DATA,voiceID,voiceLanguage,VoiceType,headword,dataType,datalength,encryptData);
    	}
    	else		//如果超过50条数据，则找出一条数据替换掉
    	{
    		// getUpdateData_id returns the _id of the next row to overwrite, or a value of zero or
    		// below when none could be chosen, in which case the clip is dropped.
    		int updtDataID = getUpdateData_id();
    		if(updtDataID > 0) {
    			updateDataInfo(updtDataID,voiceID,voiceLanguage,VoiceType,headword,dataType,datalength,encryptData);
    		}
    	}
		return true;
    }
    
    //利用创建语句在表中插入一条数据，0表示与该条数据对应，1为更新，用于删除表中数据操作
    public boolean insertDataInfo(int updated , long vcid, int language, int vctype, String headword, int datatype,
    		int datalength, byte[] data){
    	
    	if(mSqLiteDatabase == null) return false;

		try {
			StringBuilder sb = new StringBuilder();
			sb.append(INSERT_INTO);
			sb.append(TABLE_VOICE);
			sb.append(FIRST_BRACKET);
			sb.append(	updtstate	+ COMMA			+
						voiceid 	+ COMMA			+
						DatabaseHelper.language	+ COMMA			+
						voicetype	+ COMMA			+
						DatabaseHelper.headword 	+ COMMA  		+
						DatabaseHelper.datatype	+ COMMA			+
						length	 	+ COMMA			+
						DatabaseHelper.data		);
			sb.append(SECOND_BRACKET);
			sb.append(" values");
			sb.append(FIRST_BRACKET);
			// The eight placeholders are bound in the same order as the column list above:
			// updtstate, vcid, language, vctype, headword, datatype, length, data.
			sb.append("? , ? , ? , ? , ? , ?, ?, ?");
			sb.append(SECOND_BRACKET);
			mSqLiteDatabase.execSQL(sb.toString(),new Object[]{updated,vcid,language ,vctype,headword,datatype, datalength, data});
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return true;
    }
    
    //获取vcid对应的声音数据并作为返回值，文件格式存入format,返回null表示没有找到该条数据。
    public byte[] getDataInfo(long vcid ,String headword ,int language ,int vctype, byte[] format){//vcid != -1表示通过vcid的方式查找,否则通过关键字查找
    	
    	if(mSqLiteDatabase == null) return null;
    	
    	String[] columns = new String[]{_id,updtstate ,voiceid, DatabaseHelper.language ,voicetype, DatabaseHelper.headword, datatype, length ,data};
		Cursor cursor;
		String selection;
		String[] selectionArgs = null;
		byte[] vcData = null;
		
	    // The vcid branch builds the filter by concatenating numbers, which need no quoting; a
	    // vcid of -1 switches to the headword branch.
	    if(vcid != -1) {//用UID来查找到具体的数据
	    	selection = voiceid +  EQUAL + Long.toString(vcid) + AND + DatabaseHelper.language + EQUAL + Integer.toString(language) + AND + voicetype + EQUAL + Integer.toString(vctype);
	    }
	    else {//用关键字来查找到具体的数据
	    	if(headword == null)
	    		return null;
	    	String phonogram = null;
	    	
	    	// Only language 0 headwords and language 0 or 3 sentences get a filtered form. For any
	    	// other combination, or a null filter result, no query runs and null is returned.
	    	if(language == 0 && vctype == DatabaseHelper.HEADWORD) {
	    		phonogram = SearchMethod.EnglishKeyWordFilter(headword,0);
	    	} else if(vctype == DatabaseHelper.SENTENCE && (language == 0 || language == 3)) {
	    		phonogram = SentenceVoice.FilterStringForVoice(headword,language);
	    	}
	    	if(phonogram != null) {
	    		// Only the headword column filters here, while language and vctype just chose the
	    		// filter. A stored headword therefore matches only if it was saved in the same
	    		// filtered form.
	    		selection = DatabaseHelper.headword + EQUAL_WHAT;
	    		selectionArgs = new String[]{phonogram};
	    	}
	    	else {
		    	return null;
	    	}
	    }
	    
	    try {
			cursor = mSqLiteDatabase.query(TABLE_VOICE, columns, selection, selectionArgs, null, null, null);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return null;
		}
		// When several rows match, only the first row of the cursor is read. Indexes 8 and 6 are
		// data and datatype in the columns array above, so reordering that array means changing
		// them too.
		if(cursor.getCount() > 0) {
			cursor.moveToFirst();
			try {
				vcData = cursor.getBlob(8);
				
				if(format != null) {
					format[0] = (byte) cursor.getInt(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		
		/* 解密声音数据 */
		if(vcData != null) {
			// The same reverse-and-XOR transform undoes itself: reversing twice restores the
			// order, and XORing twice with secret restores each byte.
			byte[] decryptData = new byte[vcData.length];
			int l_offset = 0;
			int h_offset = vcData.length - 1;
			for ( ; l_offset < vcData.length; l_offset++) {
				decryptData[l_offset] = (byte) (vcData[h_offset--] ^ (secret));
			}
			
			return decryptData;
		}
		
		return vcData;
    }
    
    //用UID和语言方式检测数据是否在数据表里存在，多一个用关键字，语言，自定义文件格式来查找过
    public boolean dataAlreadyInDatabase(long dataID , String headword ,int language ,int ColumnType) {

		if(getDataInfo(dataID, headword, language, ColumnType , null) != null) return true;
		else return false;
		
    }
    //返回整个表的数量
    public int getDataInfoCount(){
    	if(mSqLiteDatabase == null)
    		return -1;

    	String[] columns = new String[]{_id};
    	Cursor cursor;
    	// This counts every row, since AUTOINCREMENT ids start at 1. It returns -1 when no
    	// database is open or the query fails.
    	String selection = _id + GREATER_THAN + "0";
    	try {
			cursor =  mSqLiteDatabase.query(TABLE_VOICE,columns,selection,null,null,null,null);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			return -1;
		}
		if(null != cursor){	
			int dataCount = cursor.getCount();
			cursor.close();
			return dataCount;
		}
		return -1;
    }
    /* 
     * 找出下一条要替换的记录，
     * 返回其_id(从1开始)，
     * 如果<= 0则说明没有找到或者查询时出错
     */
    public int getUpdateData_id(){
    	
    	if(mSqLiteDatabase == null) return -1;
    	
		String[] columns = new String[]{updtstate};
		Cursor cursor;
		
		int dataCount = getDataInfoCount();
		if(dataCount >= MAX_DATA_COUNT){
			try {
				cursor = mSqLiteDatabase.query(TABLE_VOICE, columns, updtstate + EQUAL + UPDATED_DATA, null, null, null, null);
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				return -1;
			}
			if(null != cursor) {
				int CheckedDataCount = cursor.getCount();
				// The next row is one past the number already flagged in this round. For example,
				// with 50 rows all flagged by their inserts, the first replacement resets every
				// flag and returns 1. Row 1 is then overwritten and flagged, so the next call
				// counts 1 and returns 2, and so on up to 50, when all rows are flagged again and
				// the round restarts. The result is used directly as an _id, so this visits each
				// row only if the stored ids are 1 to 50.
				if(CheckedDataCount == MAX_DATA_COUNT) {
					updateDataInfo(-1,0,0,0,null,0,0,null);//全部已更新，重置更新标记，从第一条重新开始
					dataCount = 1;
				} else 
					dataCount = CheckedDataCount + 1;
				cursor.close();
				return dataCount;
			}
		}
		return -1;
    }
	
    //更新表中的一条数据，0表示没更新，1表示更新，用于更新读取的数据以及删除表中数据操作
    public boolean updateDataInfo(int dataID , long vcid, int language, int vctype, String headword, int datatype,int datalength,byte[] data){
    	if(mSqLiteDatabase == null) return false;

		// A dataID of -1 is the reset mode used by getUpdateData_id: every flagged row is set back
		// to NOT_UPDATED_DATA, and all other arguments are ignored.
		if(dataID == -1) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(UPDATE);
				sb.append(TABLE_VOICE);
				sb.append(SET);
				sb.append(updtstate + EQUAL_WHAT);
				sb.append(WHERE);
				sb.append(updtstate + EQUAL_WHAT);
				mSqLiteDatabase.execSQL(sb.toString(),new Object[]{NOT_UPDATED_DATA,UPDATED_DATA});
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		else {
			// Otherwise every column of row dataID is overwritten, and the row is flagged as
			// UPDATED_DATA so that the rotation moves past it.
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(UPDATE);
				sb.append(TABLE_VOICE);
				sb.append(SET);
				sb.append(updtstate + EQUAL_WHAT + COMMA);
				sb.append(voiceid + EQUAL_WHAT + COMMA);
				sb.append(DatabaseHelper.language + EQUAL_WHAT + COMMA);
				sb.append(voicetype + EQUAL_WHAT + COMMA);
				sb.append(DatabaseHelper.headword + EQUAL_WHAT + COMMA);
				sb.append(DatabaseHelper.datatype + EQUAL_WHAT + COMMA);
				sb.append(length + EQUAL_WHAT + COMMA);
				sb.append(DatabaseHelper.data + EQUAL_WHAT);
				sb.append(WHERE);
				sb.append(_id + EQUAL_WHAT);
				
				mSqLiteDatabase.execSQL(sb.toString(),new Object[]{UPDATED_DATA,vcid,language,vctype,headword,datatype,datalength,data,dataID});
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}
		return true;
    }
    
    ////////////以下几个函数用于存取网站数据//////////
    
    public boolean openAndInitWebDB() {
    	// Path handling matches openDatabaseHelper, but only the website table is created here,
    	// and false is returned when mSqLiteDatabase is still null afterwards.
    	if (dataPathHead.equals("")) {
	    	File sdcardDir = Environment.getExternalStorageDirectory();
			if (Environment.getExternalStorageState().equals("mounted")) {
				String f = sdcardDir.getPath() + "/" + "Besta" + DATABASE_FOLDER + DATABASE_NAME;
				new File(sdcardDir.getPath(), "Besta" + DATABASE_FOLDER).mkdirs();
				try {
					mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(f, null);
					Log.i("DatabaseHelper", "open db");
				} catch (SQLException sqle) {
					sqle.printStackTrace();
					Log.i("DatabaseHelper", "open db fail");
					return false;
				}
			}
    	} else {
    		File dataDir = new File(dataPathHead, "Besta" + DATABASE_FOLDER);
    		dataDir.mkdirs();
    		String f = dataPathHead + "/" + "Besta" + DATABASE_FOLDER + DATABASE_NAME;
    		try {
				mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(f, null);
				Log.i("DatabaseHelper", "open db");
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				Log.i("DatabaseHelper", "open db fail");
				return false;
			}
    	}
		if(mSqLiteDatabase != null) {
	    	String SqlStr = CREATE_STR_BEGIN + TABLE_WEB +
	    							FIRST_BRACKET
										  + _id  		+ INTEGER_TYPE	+ " PRIMARY KEY AUTOINCREMENT " + COMMA
										  + website		+ TEXT_TYPE 
										  + SECOND_BRACKET;
	    	try {
				mSqLiteDatabase.execSQL(SqlStr);
				return true;
			} catch (SQLException sqle) {
				sqle.printStackTrace();
				return false;
			}
    	}
    	
    	return false;
    }
    /**
     * Keeps at most one website row. If an identical string is already stored, the table is left
     * as is; an empty table gets an insert; otherwise row 1 is overwritten.
     */
    public boolean InsertWebSiteDB(String websites) {
    	if(mSqLiteDatabase == null || websites == null)
    		return false;
    	
    	String selection;
    	String[] columns = new String[]{_id,website};
    	Cursor cursor;
    	StringBuilder sb = new StringBuilder();
    	selection = website + EQUAL_WHAT;
    	cursor = mSqLiteDatabase.query(TABLE_WEB,columns,selection,new String[]{websites},null,null,null);
    	if(cursor.getCount() == 0) {
    		cursor.close();
    		columns = new String []{_id};
    		cursor = mSqLiteDatabase.query(TABLE_WEB,columns,_id + GREATER_THAN + 0,null,null,null,null);
    		if(cursor.getCount() == 0) {
    			sb.append(INSERT_INTO);					//insert into
    			sb.append(TABLE_WEB);
    			sb.append(FIRST_BRACKET);	
    			sb.append(website);
    			sb.append(SECOND_BRACKET);
    			sb.append(" values");					// values
    			sb.append(FIRST_BRACKET);	
    			sb.append("?");
    			sb.append(SECOND_BRACKET);
    			mSqLiteDatabase.execSQL(sb.toString(),new Object[]{websites});
    		}
    		else {
    			try {
    				sb.append(UPDATE);					//update
        			sb.append(TABLE_WEB);
        			sb.append(SET);
        			sb.append(website + EQUAL_WHAT);	// "website" + " = ?"
        			sb.append(WHERE);					//where
        			sb.append(_id + EQUAL_WHAT);		// "id" + " = ?"
    				// Row 1 is the only id written here, and it is the row getWebSiteStringFromDB
    				// reads; an insert into a never-used table receives id 1 from AUTOINCREMENT.
    				mSqLiteDatabase.execSQL(sb.toString(),new Object[]{websites,1});
				} catch (SQLException sqle) {
					sqle.printStackTrace();
				}
    		}
    	}
    	
    	return true;
    }
    public String getWebSiteStringFromDB() {
    	
    	if(mSqLiteDatabase == null) return null;
    	String websites = null;
    	String[] columns = new String[]{_id,website};
    	Cursor cursor;
    	cursor = mSqLiteDatabase.query(TABLE_WEB,columns,_id + EQUAL + 1,null,null,null,null);
    	if(cursor.getCount() > 0) {
    		cursor.moveToFirst();
			websites = cursor.getString(1);
    	}
    	cursor.close();
    	
    	return websites;
    }
    /**
     * Writes str to web.ini in DATABASE_FOLDER directly under the external storage root, not under
     * the database's parent folder, and only when the file does not exist yet; updateWebsiteFile
     * handles existing files.
     */
    public void createWebsiteFile(String str) {
    	File sdCardDir = Environment.getExternalStorageDirectory();   
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   //判断sd卡是否存在   
    		File file = new File(sdCardDir.getPath() + DATABASE_FOLDER, WEBSITE_FILE);
    		if(!file.exists()) {
	    		String f = sdCardDir.getPath() + DATABASE_FOLDER + WEBSITE_FILE;
		    	File dataDir = new File(sdCardDir.getPath(), DATABASE_FOLDER);
		    	dataDir.mkdirs();
		    	RandomAccessFile myfile=null;   
		    	try {
		    		myfile = new RandomAccessFile(f,"rw");
		    		// writeBytes keeps only the low eight bits of each char, so only characters up
		    		// to 0xFF are written unchanged.
		    		myfile.writeBytes(str);
		    		myfile.close();   
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
					
	    	}
    	}
    }
    public void updateWebsiteFile(String str) {
    	if(str == null)
    		return;
    	File sdCardDir = Environment.getExternalStorageDirectory();   
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   //判断sd卡是否存在   
    		File file = new File(sdCardDir.getPath() + DATABASE_FOLDER, WEBSITE_FILE);
    		if(file.exists()) {
    			// The file is deleted before rewriting because opening it in rw mode does not
    			// truncate it, so a shorter string would leave the old tail behind. A missing file
    			// is left missing; createWebsiteFile creates it.
    			file.delete();
    			String f = sdCardDir.getPath() + DATABASE_FOLDER + WEBSITE_FILE;
	   		  	File dataDir = new File(sdCardDir.getPath(), DATABASE_FOLDER);
	   		  	dataDir.mkdirs();
	   		  	RandomAccessFile myfile=null; 
	   		  	try {   
		   		  	myfile = new RandomAccessFile(f,"rw");
	   		  		myfile.writeBytes(str);  
	   		  		myfile.close();   
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    	}
    }
}
