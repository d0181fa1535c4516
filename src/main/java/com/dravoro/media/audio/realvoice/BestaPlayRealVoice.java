/*
 * Plays pronunciation audio for a tagged input string: a two-letter language prefix, a
 * two-character category tag, and then either text or a comma-separated index list. RealVoicePlay
 * parses the tags with GetVoiceInfo and then tries sources in a fixed order for each category:
 * local keyword data (RealVoice), local sentence data (SentenceVoice), a database cache, a
 * background HTTP fetch (MyGetDataThread) and local text-to-speech (TTSPronounce). Found buffers
 * go to a Player created by PlayVoiceBuffer, which hands this object in as the CallBack, and
 * startCallback continues multi-index lists one entry at a time. Request state is kept in fields
 * (category, language, index, text, canCallback, mcanTTS) together with the static isSpeaking flag
 * and toast handler. Outcomes reach the caller only through OnPlayCompleteListener.
 */
package com.dravoro.media.audio.realvoice;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.Toast;

import com.dravoro.media.audio.play.CallBack;
import com.dravoro.media.audio.play.Player;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import v1.SerialNumberProvider;

/**
 * Every Player created here receives this instance as its CallBack, and startCallback picks up
 * playback from there.
 */
public class BestaPlayRealVoice implements CallBack {
	/**
	 * HEADWORD also serves as the zero start position in the string searches of GetVoiceInfo.
	 */
	public static final int HEADWORD = 0;
	public static final int SENTENCE = 1;
	/**
	 * Voice data type codes. An online reply carries one of them at byte 11, and the text and
	 * index play paths only play 1 and 2 directly.
	 */
	public static final int VOICE_MP3 = 1;
	public static final int VOICE_VOXWARE = 2;
	public static final int VOICE_PCM = 3;
	/**
	 * Static, so every instance shares it. While one instance plays, RealVoicePlay on any instance
	 * refuses a new request.
	 */
	private static boolean isSpeaking = false;
	
	/**
	 * Numeric language ids. These values are sent to the server as langtype and passed to
	 * RealVoice, SentenceVoice and PlayTTS.
	 */
	public static final int CHINESE_LANGUAGE = 1;
	public static final int ENGLISH_LANGUAGE = 0;
	public static final int JAPANESE_LANGUAGE = 3;
	public static final int KOREAN_LANGUAGE = 4;
	public static final int GUANGDONG_LANGUAGE = 2;
	public static final int ITALIAN_LANGUAGE = 8;
	public static final int GERMAN_LANGUAGE = 5;
	public static final int FRENCH_LANGUAGE = 6;
	public static final int PORTUGAL_LANGUAGE = 9;
	public static final int SPANISH_LANGUAGE = 7;
	public static final int RUSSIAN_LANGUAGE = 10;
	public static final int THAI_LANGUAGE = 11;
	public static final int VIETNAM_LANGUAGE = 12;
	public static final int INDONESIA_LANGUAGE = 13;
	public static final int ARABIC_LANGUAGE = 14;
	
	public static final int TURKEY_LANGUAGE = 15;
	
	/**
	 * Two-letter prefixes that GetVoiceInfo matches at positions 0 and 1 of the input;
	 * getLanguageString maps ids back to them.
	 */
	public static final String LANGUAGE_CN = "CN";
	public static final String LANGUAGE_EN = "EN";
	public static final String LANGUAGE_JP = "JP";
	public static final String LANGUAGE_KR = "KR";
	public static final String LANGUAGE_GD = "GD";
	public static final String LANGUAGE_IT = "IT";
	public static final String LANGUAGE_GE = "GE";
	public static final String LANGUAGE_FR = "FR";
	public static final String LANGUAGE_PT = "PT";
	public static final String LANGUAGE_ES = "ES";
	public static final String LANGUAGE_RU = "RU";
	public static final String LANGUAGE_AR = "AR";
	public static final String LANGUAGE_TH = "TH";
	public static final String LANGUAGE_VN = "VN";
	public static final String LANGUAGE_ID = "ID";
	
	/**
	 * Category tags matched at positions 2 and 3 of the input, so the text to speak starts at
	 * position 4. TEXT_ALL_TTS begins with a space, not a letter.
	 */
	public static final String TEXT_KEYWORD = "W:";
	public static final String TEXT_SENTENCE = "C:";
	public static final String TEXT_WORD_SENTENCE = "R:";
	public static final String TEXT_KEYWORD_TTS = "A:";
	public static final String TEXT_SENTENCE_TTS = "B:";
	public static final String TEXT_ALL_TTS = " :";
	public static final String TEXT_TTS = "D:";
	public static final String TEXT_ONLINE_TTS = "O:";
	public static final String TEXT_PINYIN_TTS = "P:";
	public static final String TEXT_ONLINE_KEYWORD_TTS = "E:";
	public static final String TEXT_ONLINE_SENTENCE_TTS = "T:";
	public static final String TEXT_ALPHABET_TTS = "F:";
	
	/**
	 * Text category ids start at 2 so they can share mCategoryID with ID_INDEX_KEYWORD (0) and
	 * ID_INDEX_SENTENCE (1) without overlapping.
	 */
	private final static int ID_TEXT_KEYWORD = 2;
	private final static int ID_TEXT_SENTENCE = 3;
	private final static int ID_TEXT_WORD_SENTENCE = 4;
	private final static int ID_TEXT_KEYWORD_TTS = 5;
	private final static int ID_TEXT_SENTENCE_TTS = 6;
	private final static int ID_TEXT_ALL_TTS = 7;
	private final static int ID_TEXT_TTS = 8;
	private final static int ID_PINYIN_TTS = 9;
	private final static int ID_TEXT_ONLINE_TTS = 10;
	private final static int ID_TEXT_ONLINE_KEYWORD_TTS = 11;
	private final static int ID_TEXT_ONLINE_SENTENCE_TTS = 12;
	private final static int ID_TEXT_ALPHABET_TTS = 13;
	
	/**
	 * Index tags. The colon is followed by a comma-separated list of numeric indexes, and
	 * startCallback plays them one after another.
	 */
	public static final String INDEX_KEYWORD = "K:";
	public static final String INDEX_SENTENCE = "S:";
	private final static int ID_INDEX_KEYWORD = 0;
	private final static int ID_INDEX_SENTENCE = 1;
	
	/**
	 * Values of playTypeID. StopPlay uses them to decide whether to stop the Player or the TTS
	 * engine.
	 */
	private final int ID_PLAY_REALVOICE = 0;
	private final int ID_PLAY_TTS = 1;
	
	/**
	 * Toast texts for the no-network case and the fetch-failure case. The two getNet...ToastString
	 * methods choose one by the locale's language id.
	 */
	private final static String CN_TOAST_CONNECT = "请连接网络获取发音数据";
	private final static String EN_TOAST_CONNECT = "Please connect to the network to get audio data";
	private final static String CN_TOAST_CONNECT_FAIL = "网络状况不佳，获取发音数据失败";
	private final static String EN_TOAST_CONNECT_FAIL = "Network condition is poor and can't get audio data";
	private final static String TW_TOAST_CONNECT = "請連接網路獲取發音資料";
	private final static String TW_TOAST_CONNECT_FAIL = "網路狀況不佳，獲取發音資料失敗";
	private final static String JP_TOAST_CONNECT = "ネットを繋がって、発音データをダウンロードしてください";
	private final static String JP_TOAST_CONNECT_FAIL = "発音データのダウンロードは失敗しました";
	private final static String KR_TOAST_CONNECT = "인터넷에 연결해서 발음 자료를 다운로드 받으십시오";
	private final static String KR_TOAST_CONNECT_FAIL = "인터넷 상황이 안 좋아서 발음 자료 다운로드 실패";
	
	/**
	 * The only message code the LooperThread handler acts on; it shows the fetch-failure toast.
	 */
	private final static int LOOPERTHREAD_POPUP_CONNECT_FAIL = 0;
	/**
	 * Static handler bound to the LooperThread's looper. It is null until that thread has run, and
	 * sendLooperThreadMsg drops messages while it is null.
	 */
	private static Handler mHandler;
	private Message looperThreadMsg;
	
	/**
	 * Filled lazily by loadFromSystemProperties and sent to the server as machineType.
	 * PlayVoiceBuffer compares it with one device name to decide on a volume boost.
	 */
	private static String mDevice;
	
	/**
	 * Holds the server base URL last looked up in MyGetDataThread while the web table had no
	 * entry.
	 */
	public String mWebString = null;
	/**
	 * Function names sent to the server. They also choose between index lookup and text lookup in
	 * the database cache.
	 */
	private static final String idxOlnfnctnStr ="GetDataViaIndex";
	private static final String txtOlnfnctnStr ="GetDataViaText";
	/**
	 * Connection and socket timeouts, in milliseconds, used for every HTTP request made here.
	 */
	private final static int REQUEST_TIMEOUT = 5000;
	private final static int SO_TIMEOUT = 5000;
	
	String TTStext;
	private int mCategoryID = -1; //type of keyword or sentence or TTS 
	private int mLangTypeID = -1; //language type of keyword or sentence
	private long mIndexID = -1;// keyword or sentence index
	private String mRealtext = null;
	/**
	 * These fields hold a multi-index request. GetVoiceInfo counts the list into indexCount, and
	 * startCallback advances currentIndex until it reaches indexCount.
	 */
	private String inputString = null;
	private int indexCount = 0;
	private int currentIndex = 0;
	private String indexSprtChar = ",";
	private int playTypeID = -1;//0-keyword/sentence(MP3),1-TTS
	private boolean canCallback = false; //whether a failed play may call the play finish listener
	/**
	 * When true, failures in the background fetch fall back to local TTS on mRealtext. When it is
	 * false after a failed online result, the thread sets it and tries the sentence lookup first.
	 */
	private boolean mcanTTS = false;
	/**
	 * True only inside checkKeywordExistence, so that GetRealVoiceBuffer does not return TTS PCM
	 * data then.
	 */
	private boolean onlyRealVoice = false;
	SentenceVoice mSentenceVoice = null;
	RealVoice mRealVoice = null;
	OnPlayCompleteListener mPlayFinishListener = null;
	/**
	 * The most recent Player and TTS engine; StopPlay stops whichever one playTypeID points to.
	 */
	Player mBXCPlayer = null;
	TTSPronounce mTTSPronounce = null;
	Context mContext = null;
	String serialNumberString = null;
	/**
	 * Each GetVoiceDataBufferFromDB call replaces this helper. MyGetDataThread reuses that same
	 * instance for the web-URL table and the voice cache, so the database lookup must run before
	 * the thread starts.
	 */
	DatabaseHelper mdbhelper = null;
	/**
	 * The last buffer and type code fetched from the server. They remain after playback, and
	 * GetOnlineVoiceDataBuffer returns them.
	 */
	byte[] mOnlineVoiceBuf = null;;
	byte mOnlineDataType = -1;
	/**
	 * The music stream volume saved before the boost in PlayVoiceBuffer; startCallback restores
	 * it.
	 */
	int mVolume = 0;
	/**
	 * Resolved once by getExternalPaths; mStoragePaths is passed to every RealVoice and
	 * SentenceVoice created here.
	 */
	StorageManager mStorageManager = null;
	Method mMethodGetPaths = null;
	public String[] mStoragePaths = null;
	
	/**
	 * Forwards TTS engine events to the static isSpeaking flag and to the app listener, so TTS and
	 * buffer playback report to the caller in the same way.
	 */
	private TTSPronounce.OnTTSPlayCompleteListener TTSplayFinish = new TTSPronounce.OnTTSPlayCompleteListener()
	{
		@Override
		public void onTTSPlayComplete()
		{
			isSpeaking = false; 
			if (mPlayFinishListener != null)
			{
				Log.i("BestaPlayRealVoice","TTS finished AP play finish listener is called "); 
				mPlayFinishListener.onPlayComplete();
			}
		}
		
		@Override
		public void onTTSisSpeaking() 
		{
			isSpeaking = true; 
			Log.i("BestaPlayRealVoice","BestaPlayRealVoice isSpeaking is set true");
			if (mPlayFinishListener != null)
			{
				Log.i("BestaPlayRealVoice","mPlayFinishListener.isSpeaking is called "); 
				mPlayFinishListener.isSpeaking();
			}
		}
	};
	
	/**
	 * Collects every displayAvailMemory line for the life of the instance, so each log call prints
	 * all the earlier lines as well.
	 */
	StringBuffer sbf = new StringBuffer();
	
	/**
	 * The constructor only stores the context. Storage paths, the database helper and the device
	 * name are resolved lazily on first use.
	 */
	public BestaPlayRealVoice(Context context)
	{
		mContext = context;
		Log.i("BestaPlayRealVoice","create new BestaPlayRealVoice ");
	}
	
	/*
	 * get the file paths of all mounted external volumes.
	 * @param context an android context
	 */
	public void getExternalPaths(Context context) {
		// This block runs only while mStorageManager is null, so paths are resolved once. After a
		// NoSuchMethodException the manager is already set, so the fallback result is kept from
		// then on.
		if (mStorageManager == null) {
			try {
				mStorageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
				try {
					// getVolumePaths is reached through reflection. If it is missing, only the
					// primary external storage is used, and only when it is mounted; otherwise
					// mStoragePaths stays null.
					mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
				}
				catch (NoSuchMethodException e) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						File file = Environment.getExternalStorageDirectory();
						mStoragePaths = new String[1];
						mStoragePaths[0] = file.getPath();
					}
					e.printStackTrace();
					return;
					}
				mStoragePaths = getVolumePaths();
			}
			catch (SecurityException e) {
				e.printStackTrace();
				return;
			}
		}
	}
	
	/*
	 * @return: the volume paths reported by the storage manager, or null on failure
	 * */
	public String[] getVolumePaths() {
		// Needs mMethodGetPaths and mStorageManager from getExternalPaths. Any reflection failure
		// gives null, and that null then becomes mStoragePaths.
		String[] result = null;
		try {
			result = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public HttpResponse excuteServerConnect(HttpClient httpClient,HttpPost httpPost)
	{
		// Every exception, timeouts included, turns into a null return. MyGetDataThread treats a
		// null response as a reason to refresh a URL that came from the database.
		HttpResponse httpResponse = null;
		
		try 
		{
			httpResponse = httpClient.execute(httpPost); 
		}
		catch (Exception e) 
		{
			e.printStackTrace(); 
			return null;
		}
		return httpResponse;
	}
	
	public byte[] GetOnlineVoiceDataBuffer(byte[] mtype)
	{
		// mtype needs at least one element and receives the type code of the last online buffer.
		// The returned buffer is null if nothing has been fetched yet.
		mtype[0] = mOnlineDataType;
		return mOnlineVoiceBuf;
	}

	
	/*class getting buffer from online*/
	class MyGetDataThread extends Thread
	{
		/**
		 * Request values: the text or index string, the voice type (0 for keyword, 1 for
		 * sentence), the language id and the server function name.
		 */
		String mtext = null;
		int mvoicetype = 0;
		int mlangtype = 0;
		String mfunctionName = null;
		
		public MyGetDataThread(String text, int voicetype, int langtype, String functionName)
		{
			mtext = text;
			mvoicetype = voicetype;
			mlangtype = langtype;
			mfunctionName = functionName;
		}
		
		public void run()
		{
			// Nothing happens unless a play listener is set. The steps are: find the server URL,
			// POST the request, read the whole reply, check its header, cache the voice data, then
			// play it. Every failure notifies the listener and may fall back to local TTS.
			String str = null;
			HttpClient httpClient = null;
			boolean isBufferTested = false;//true when the URL string has just been searched online
			
			if (mPlayFinishListener != null)
			{
				// The three online text categories fetch silently, with no gettingDataStart or
				// gettingDataComplete calls and no toasts.
				if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
					mPlayFinishListener.gettingDataStart();
				Log.i("BestaPlayRealVoice"," gettingDataStart ");
				
				try {
					Log.i("BestaPlayRealVoice","GetVoiceDataBufferOnline ");
					
					HttpPost httpPost = null;
					HttpResponse httpResponse = null;
					
					// getWebsiteURLfromDatabase opens the web table on mdbhelper, and
					// closeDatabaseHelper below closes it whichever branch runs.
					String webSiteString = getWebsiteURLfromDatabase();//if there is a URL string in database, use it
					
					if (webSiteString == null)//if there is no website info in database
					{
						// A directory lookup happens only while mWebString is null. Setting
						// isBufferTested records that the URL is fresh, which rules out a second
						// lookup on failure.
						if (mWebString == null)
						{
							webSiteString = GetServerURL();//search the URL string online first
						}
						isBufferTested = true;
						mWebString = webSiteString;
						
						insertWebsiteDB(webSiteString);
					}
					mdbhelper.closeDatabaseHelper();
					
					//if the string is still null
					if (webSiteString == null)
					{
						if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
							popUpNetConnectFailToast();
						
						if (mPlayFinishListener != null)
						{
							if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
								mPlayFinishListener.gettingDataComplete();
							Log.i("BestaPlayRealVoice"," gettingDataComplete, the URL string is null ");
						}
						
						// canCallback is false during the early attempts of a fallback chain, so
						// only the final attempt reports completion here.
						if (mPlayFinishListener != null && canCallback)
						{
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
						//use local tts to speaking
						if (mcanTTS)
						{
							if (PlayTTS(mRealtext, mLangTypeID) == -1)
							{
								Log.i("BestaPlayRealVoice","AP play finish listener is called ");
								isSpeaking = false;
								mPlayFinishListener.onPlayComplete();
								Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
								return;
							}
						}
						return;
					}//if (url string == null)
					
					// The POST body is form-encoded UTF-8 and carries index, voicetype, langtype,
					// machineType and functionName.
					String serverPathString = webSiteString + "/GetVoiceData.jsp";
					httpPost = new HttpPost(serverPathString);
					
					httpPost.addHeader("charset", "UTF-8");
					
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					// mDevice is loaded on first use so that machineType carries the device name.
					if (mDevice == null)
					{
						loadFromSystemProperties();
					}
					parameters.add(new BasicNameValuePair("index", mtext));
					parameters.add(new BasicNameValuePair("voicetype", Integer.toString(mvoicetype)));
					parameters.add(new BasicNameValuePair("langtype", Integer.toString(mlangtype)));
					parameters.add(new BasicNameValuePair("machineType", mDevice));
					parameters.add(new BasicNameValuePair("functionName", mfunctionName));
					
					httpPost.setEntity(new UrlEncodedFormEntity(parameters,"utf-8"));
					
					
					BasicHttpParams params = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
					HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
					httpClient = new DefaultHttpClient(params);
					
					try {
						httpResponse = excuteServerConnect(httpClient,httpPost);
						
						//the URL string from database may be out of date, search it online again
						if (httpResponse == null && isBufferTested != true)
						{
							isBufferTested = true;
							
							webSiteString = GetServerURL();//search the URL string online
							
							// The web table is reopened here because it was closed after the first
							// lookup.
							mdbhelper.openAndInitWebDB();
							insertWebsiteDB(webSiteString);
							mdbhelper.closeDatabaseHelper();
							
							//if the string is still null
							if (webSiteString == null)
							{
								if (mPlayFinishListener != null && canCallback)
								{
							        if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
							        {
							        	popUpNetConnectFailToast();
							        	mPlayFinishListener.gettingDataComplete();
							        	Log.i("BestaPlayRealVoice"," gettingDataComplete, the URL string is null ");
							        }
									Log.i("BestaPlayRealVoice","AP play finish listener is called ");
									isSpeaking = false;
									mPlayFinishListener.onPlayComplete();
									Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
								}
								
								if (mcanTTS)
								{
									if (PlayTTS(mRealtext, mLangTypeID) == -1)
									{
										Log.i("BestaPlayRealVoice","AP play finish listener is called ");
										isSpeaking = false;
										mPlayFinishListener.onPlayComplete();
										Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
									}
								}
								return;
							}
							
							serverPathString = webSiteString + "/GetVoiceData.jsp";
							httpPost = new HttpPost(serverPathString);
							
							httpPost.addHeader("charset", "UTF-8");
							httpPost.setEntity(new UrlEncodedFormEntity(parameters,"utf-8"));
							
							params = new BasicHttpParams();
							HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
							HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
							httpClient = new DefaultHttpClient(params);
							
							httpResponse = excuteServerConnect(httpClient,httpPost);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("BestaPlayRealVoice","server connection is timeout");
						
						if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
							popUpNetConnectFailToast();
				        if (mPlayFinishListener != null)
				        {
				        	if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
				        		mPlayFinishListener.gettingDataComplete();
				        	Log.i("BestaPlayRealVoice","gettingDataComplete");
				        }
				        	
						if (mPlayFinishListener != null && canCallback)
						{
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
						//use local tts to speaking
						if (mcanTTS)
						{
							if (PlayTTS(mRealtext, mLangTypeID) == -1)
							{
								Log.i("BestaPlayRealVoice","AP play finish listener is called ");
								isSpeaking = false;
								mPlayFinishListener.onPlayComplete();
								Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
								return;
							}
						}
						return;
					}
					
					try 
					{
						// The reply is read in 1024-byte chunks and decoded as ISO-8859-1. That
						// charset maps each byte to one char, so getBytes with the same charset
						// later returns the exact bytes.
						InputStream is = httpResponse.getEntity().getContent();
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int n;
						
						while ((n = is.read(b)) != -1) 
						{
							buffer.write(b, 0, n);
						}
						str = buffer.toString("ISO-8859-1");
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						
						if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
							popUpNetConnectFailToast();
						
						if (mPlayFinishListener != null && mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
							mPlayFinishListener.gettingDataComplete();
						
						if (mPlayFinishListener != null && canCallback)
						{
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
						Log.i("BestaPlayRealVoice","gettingDataComplete, buffer read exception");
						
						if (mcanTTS)
						{
							if (PlayTTS(mRealtext, mLangTypeID) == -1)
							{
								Log.i("BestaPlayRealVoice","AP play finish listener is called ");
								isSpeaking = false;
								mPlayFinishListener.onPlayComplete();
								Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
								return;
							}
						}
						return;
					}
					
					/* response: 'bestamarket' prefix, data type(MP3/ACM/PCM) at byte 11, voice data from byte 12 */
					if (str.contains("bestamarket"))
					{
						byte[] bufferReadFromURL = str.getBytes("ISO-8859-1"); 
						
						int index = 0;
						
						int header_len = 12;
						
						// Any type byte other than 1, 2 or 3 counts as a failure. For
						// ID_TEXT_ONLINE_TTS without mcanTTS, the sentence lookup runs next, with
						// mcanTTS set so that its own failure ends in local TTS.
						if ((int)bufferReadFromURL[header_len-1] != 1 && (int)bufferReadFromURL[header_len-1] != 2 && (int)bufferReadFromURL[header_len-1] != 3)
						{
							if (mPlayFinishListener != null && mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
								mPlayFinishListener.gettingDataComplete();
							Log.i("BestaPlayRealVoice","gettingDataComplete, data is incorrect ");
					        
					        if (mPlayFinishListener != null && canCallback)
					        {
					        	Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						        isSpeaking = false;
						        mPlayFinishListener.onPlayComplete();
						        Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					        }
							
					        if (mcanTTS)
							{
								if (PlayTTS(mRealtext, mLangTypeID) == -1)
								{
									Log.i("BestaPlayRealVoice","AP play finish listener is called ");
									isSpeaking = false;
									mPlayFinishListener.onPlayComplete();
									Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
									return;
								}
							}
							else if (!mcanTTS && mCategoryID == ID_TEXT_ONLINE_TTS)
							{
								mcanTTS = true;
								SentenceTextToVoicePlay(mRealtext,mLangTypeID);
							}
					        
					        return;
						}
		
						// Copies everything after the 12-byte header. For example, a 1012-byte
						// reply gives a 1000-byte mOnlineVoiceBuf.
						mOnlineVoiceBuf = new byte[(bufferReadFromURL.length - header_len)];
						index = 0;
						for (int i = header_len; i < bufferReadFromURL.length; i++)
						{
							mOnlineVoiceBuf[index] = bufferReadFromURL[i];
							index++;
						}
						
						mOnlineDataType = bufferReadFromURL[header_len-1];
						
						// The fetched data is cached so that a later GetVoiceDataBufferFromDB
						// finds it without the network. If the database cannot be opened, the data
						// is still played further down.
						if (mdbhelper != null && mdbhelper.openDatabaseHelper())
						{
							
							try 
							{
								// Index requests are cached under the parsed index. Text requests
								// are cached under -1, with the text normalized by the keyword
								// filter or the sentence filter according to voicetype.
								if (mfunctionName.equalsIgnoreCase(idxOlnfnctnStr))
								{
									mdbhelper.insertIntoDataBase(Long.parseLong(mtext), mlangtype, mvoicetype, mtext,
																mOnlineDataType, mOnlineVoiceBuf.length, mOnlineVoiceBuf);
								}
								else if (mfunctionName.equalsIgnoreCase(txtOlnfnctnStr))
								{
									String tmpnginin = null;
									if (mvoicetype == 0)
									{
										tmpnginin = SearchMethod.EnglishKeyWordFilter(mtext,0);
									}
									else
									{
										tmpnginin = SentenceVoice.FilterStringForVoice(mtext,mlangtype);
									}
									mdbhelper.insertIntoDataBase(-1L, mlangtype, mvoicetype, tmpnginin,
																 mOnlineDataType, mOnlineVoiceBuf.length, mOnlineVoiceBuf);
								}
								
								mdbhelper.closeDatabaseHelper();
							}
							catch (Exception e)
							{
								// If caching fails, the database is closed and the fetched buffer
								// is played anyway.
								mdbhelper.closeDatabaseHelper();
								
								if (mPlayFinishListener != null && mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
									mPlayFinishListener.gettingDataComplete();
								Log.i("BestaPlayRealVoice","gettingDataComplete, fail to insert into/close db");
								
								if (mOnlineVoiceBuf != null)
									PlayVoiceBuffer(mOnlineVoiceBuf,mOnlineVoiceBuf.length,mOnlineDataType);
								
								e.printStackTrace();
							}
						}
					}
					else
					{
						// A reply without the marker string carries no voice data, so it is
						// handled like a network failure.
						if (mPlayFinishListener != null && mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
							mPlayFinishListener.gettingDataComplete();
						Log.i("BestaPlayRealVoice","gettingDataComplete, buffer header is wrong");
						
						if (mPlayFinishListener != null && canCallback)
						{
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
						
						if (mcanTTS)
						{
							if (PlayTTS(mRealtext, mLangTypeID) == -1)
							{
								Log.i("BestaPlayRealVoice","AP play finish listener is called ");
								isSpeaking = false;
								mPlayFinishListener.onPlayComplete();
								Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
								return;
							}
						}
						return;
					}
				}
				catch (Exception e)
				{
					// Catches failures anywhere above, such as a null mdbhelper or an index that
					// cannot be parsed, and reports them like a network failure.
					e.printStackTrace();
					if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
						popUpNetConnectFailToast();
					
					mdbhelper.closeDatabaseHelper();
					
					if (mPlayFinishListener != null && mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
						mPlayFinishListener.gettingDataComplete();
					Log.i("BestaPlayRealVoice","gettingDataComplete, fail to getting data");
					
					if (mPlayFinishListener != null && canCallback)
					{
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
					if (mcanTTS)
					{
						if (PlayTTS(mRealtext, mLangTypeID) == -1)
						{
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
							return;
						}
					}
					return;
				}
				
				// Reached after a successful read and cache step; the fetched buffer is played
				// below.
				if (mPlayFinishListener != null) 
				{
					if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
						mPlayFinishListener.gettingDataComplete();
					Log.i("BestaPlayRealVoice","gettingDataComplete, getting data successfully");
				}
				if (mOnlineVoiceBuf != null)
				{
					PlayVoiceBuffer(mOnlineVoiceBuf,mOnlineVoiceBuf.length,mOnlineDataType);
				}
				else if (mcanTTS)//use local tts to speaking
				{
					if (PlayTTS(mRealtext, mLangTypeID) == -1)
					{
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
				}
				else if (!mcanTTS)//use sentence online tts play
				{
					// With mcanTTS now set, a failure of this sentence attempt ends in local TTS
					// instead of another retry.
					mcanTTS = true;
					SentenceTextToVoicePlay(mRealtext,mLangTypeID);
				}
			}
		}//end of run
	}//end of MyGetDataThread class
	
	
	/*search the voice data in the local database*/
	private byte[] GetVoiceDataBufferFromDB(String text,int voicetype,int langtype,String functionName,byte[] type)
	{
		byte[] DataInfoBuffer = null;
		
		// A new DatabaseHelper replaces mdbhelper on every call and is closed before returning,
		// but the instance stays in mdbhelper. Index lookups parse text as a long; text lookups
		// pass -1 and use the text as the key, and type goes to getDataInfo.
		try
		{
			mdbhelper = new DatabaseHelper(mContext);
			if (!mdbhelper.openDatabaseHelper())
			{
				Log.i("BestaPlayRealVoice","open db fail ");
				return null;
			}
			
			if (functionName.equalsIgnoreCase(idxOlnfnctnStr))
			{
				DataInfoBuffer = mdbhelper.getDataInfo(Long.parseLong(text), null, langtype, voicetype, type);
			}
			else if (functionName.equalsIgnoreCase(txtOlnfnctnStr))
			{
				DataInfoBuffer = mdbhelper.getDataInfo(-1L, text, langtype, voicetype, type);
			}
		}
		catch (Exception e)
		{
			if (mdbhelper != null)
				mdbhelper.closeDatabaseHelper();
			e.printStackTrace();
			return null;
		}
		mdbhelper.closeDatabaseHelper();
		return DataInfoBuffer;
	}
	
	private byte[] GetVoiceDataBufferOnline(String text,int voicetype,int langtype,String functionName,byte[] type)
	{
		byte[] DataInfoBuffer = null;
		
		/*search the dataInfoString in database(for spoken web)*/
		DataInfoBuffer = GetVoiceDataBufferFromDB(text, voicetype, langtype, functionName, type);
		
		if (DataInfoBuffer != null)
		{
			return DataInfoBuffer;
		}
		else
		{
			// When offline, the online categories speak the text with local TTS. Other categories
			// show the connect toast on the calling thread, and the listener is notified if
			// canCallback is set.
			if (!isConnectingToInternet(mContext))
			{			
				if (mPlayFinishListener != null && canCallback)
				{
					Log.i("BestaPlayRealVoice","AP play finish listener is called ");
					isSpeaking = false;
					mPlayFinishListener.onPlayComplete();
					Log.i("BestaPlayRealVoice","Keyword play is fail isSpeaking is set false ");
				}
				
				if (mCategoryID == ID_TEXT_ONLINE_TTS || mCategoryID == ID_TEXT_ONLINE_KEYWORD_TTS || mCategoryID == ID_TEXT_ONLINE_SENTENCE_TTS)
				{
					int ret = PlayTTS(text, langtype);
					if (ret == -1)
					{
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","PlayTTS fail isSpeaking is set false ");
						return null;
					}
				}
				else if (mCategoryID != ID_TEXT_ONLINE_TTS && mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)
				{
					popUpNetConnectToast();
				}
				return null;
			}
			else
			{
				MyGetDataThread mthread = new MyGetDataThread(text,voicetype,langtype,functionName);
				mthread.start();
				//this thread will end after getting data buffer from server,the buffer will be tested in MyGetDataThread.
				return null;
			}
		}
	}


	/*
	 * parse the input string: the first two characters give the language,
	 * the next two characters give the category ("K:", "S:", "W:", ...).
	 * For the index categories the number at position l of the comma separated
	 * list after ':' is stored in mIndexID.
	 */
	private void GetVoiceInfo(String inputString, int l)
	{
		// Category and language are overwritten on every call, which lets startCallback run this
		// again for the next index of the same input.
		mCategoryID = -1; 
		
		// Prefix matching is case-sensitive, so a lowercase prefix such as "en" goes to the
		// unknown-language branch.
		if (inputString.regionMatches(false, 0, LANGUAGE_EN, 0, 2))
			mLangTypeID = ENGLISH_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_CN, 0, 2))
			mLangTypeID = CHINESE_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_GD, 0, 2))
			mLangTypeID = GUANGDONG_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_KR, 0, 2))
			mLangTypeID = KOREAN_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_JP, 0, 2))
			mLangTypeID = JAPANESE_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_TH, 0, 2))
			mLangTypeID = THAI_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_VN, 0, 2))
			mLangTypeID = VIETNAM_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_AR, 0, 2))
			mLangTypeID = ARABIC_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_FR, 0, 2))
			mLangTypeID = FRENCH_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_GE, 0, 2))
			mLangTypeID = GERMAN_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_ES, 0, 2))
			mLangTypeID = SPANISH_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_IT, 0, 2))
			mLangTypeID = ITALIAN_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_PT, 0, 2))
			mLangTypeID = PORTUGAL_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_RU, 0, 2))
			mLangTypeID = RUSSIAN_LANGUAGE;
		else if (inputString.regionMatches(false, 0, LANGUAGE_ID, 0, 2))
			mLangTypeID = INDONESIA_LANGUAGE;
		else
		{
			// An unknown language prefix turns the whole input into English plain-text TTS, and
			// callers still remove its first four characters.
			mLangTypeID = ENGLISH_LANGUAGE;
			mCategoryID = ID_TEXT_TTS;
			return; 
		}
		
		// Only the K: and S: tags reach the index parsing below; every text tag returns at once.
		if (inputString.regionMatches(false, 2, INDEX_KEYWORD, 0, 2))
			mCategoryID = ID_INDEX_KEYWORD;
		else if (inputString.regionMatches(false, 2, INDEX_SENTENCE, 0, 2))
			mCategoryID = ID_INDEX_SENTENCE;
		else if (inputString.regionMatches(false, 2, TEXT_KEYWORD, 0, 2))
		{
			mCategoryID = ID_TEXT_KEYWORD;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_SENTENCE, 0, 2))
		{
			mCategoryID = ID_TEXT_SENTENCE;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_WORD_SENTENCE, 0, 2))
		{
			mCategoryID = ID_TEXT_WORD_SENTENCE;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_KEYWORD_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_KEYWORD_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_SENTENCE_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_SENTENCE_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_ALL_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_ALL_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_PINYIN_TTS, 0, 2))
		{
			mCategoryID = ID_PINYIN_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_ONLINE_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_ONLINE_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_ONLINE_KEYWORD_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_ONLINE_KEYWORD_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_ONLINE_SENTENCE_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_ONLINE_SENTENCE_TTS;
			return; 
		}
		else if (inputString.regionMatches(false, 2, TEXT_ALPHABET_TTS, 0, 2))
		{
			mCategoryID = ID_TEXT_ALPHABET_TTS;
			return; 
		}
		else
		{
			mCategoryID = ID_TEXT_TTS;//if no "X:" is contained,it is default to be text
			return;
		}
		
		// Example for "ENK:12,34,56" with l = 1: the text after the first colon is "12,34,56". The
		// loop takes "12", then "34", which sets mIndexID to 34, then "56", leaving indexCount at
		// 3. A non-numeric entry at position l throws NumberFormatException to the caller, and an
		// l past the end leaves mIndexID unchanged.
		int tmpIdx = inputString.indexOf(":", HEADWORD);
		int IdxCnt = HEADWORD;
		indexCount = 0;
		if ((tmpIdx >= 0))
		{
			String tmpStr = inputString.substring(tmpIdx + 1, inputString.length());
			while (IdxCnt != -1)
			{
				IdxCnt = tmpStr.indexOf(indexSprtChar, HEADWORD);
				if (IdxCnt != -1)
				{
					if (indexCount == l)
						mIndexID = Long.parseLong(tmpStr.substring(HEADWORD, IdxCnt));
				}
				if (IdxCnt == -1)
				{
					if (indexCount == l)
						mIndexID = Long.parseLong(tmpStr.substring(HEADWORD));
				}
				// For the last entry IdxCnt is -1, so substring(0) keeps the string as it is, and
				// the loop then ends.
				tmpStr = tmpStr.substring(IdxCnt + 1, tmpStr.length());
				indexCount++;
			}
		}
	}
	
	
	public byte[] GetTTSPCMBuffer()
	{
		// Returns PCM from the last TTS engine. It is null when memory is low or when no TTS has
		// been created.
		if (isLowMemory(mContext))
			return null;
		if (mTTSPronounce != null)
		{
			return mTTSPronounce.GetTTSPCMBuffer();
		}
		return null;
	}
	
	
	private String getNetConnectToastString(int language)
	{
		// Only Chinese, English, Cantonese, Japanese and Korean have their own text. Every other
		// id, including French from getLanguage, gets English.
		String theToastStr;
		switch (language)
		{
			case BestaPlayRealVoice.CHINESE_LANGUAGE:
				theToastStr = CN_TOAST_CONNECT;
				break;
			case BestaPlayRealVoice.ENGLISH_LANGUAGE:
				theToastStr = EN_TOAST_CONNECT;
				break;
			case BestaPlayRealVoice.GUANGDONG_LANGUAGE:
				theToastStr = TW_TOAST_CONNECT;
				break;
			case BestaPlayRealVoice.JAPANESE_LANGUAGE:
				theToastStr = JP_TOAST_CONNECT;
				break;
			case BestaPlayRealVoice.KOREAN_LANGUAGE:
				theToastStr = KR_TOAST_CONNECT;
				break;
			default:
				theToastStr = EN_TOAST_CONNECT;
				break;
		}
		return theToastStr;
	}
	
	private String getNetConnectFailToastString(int language)
	{
		String theToastStr;
		switch (language)
		{
			case BestaPlayRealVoice.CHINESE_LANGUAGE:
				theToastStr = CN_TOAST_CONNECT_FAIL;
				break;
			case BestaPlayRealVoice.ENGLISH_LANGUAGE:
				theToastStr = EN_TOAST_CONNECT_FAIL;
				break;
			case BestaPlayRealVoice.GUANGDONG_LANGUAGE:
				theToastStr = TW_TOAST_CONNECT_FAIL;
				break;
			case BestaPlayRealVoice.JAPANESE_LANGUAGE:
				theToastStr = JP_TOAST_CONNECT_FAIL;
				break;
			case BestaPlayRealVoice.KOREAN_LANGUAGE:
				theToastStr = KR_TOAST_CONNECT_FAIL;
				break;
			default:
				theToastStr = EN_TOAST_CONNECT_FAIL;
				break;
		}
		return theToastStr;
	}
	
	private void sendLooperThreadMsg(int what,int arg1,int arg2,Object object,int delayMillis)
	{
		// Pending messages with the same what and object are removed first, so repeated failures
		// show one toast rather than a queue of them.
		if (mHandler != null)
		{
			mHandler.removeMessages(what,object);
			looperThreadMsg = mHandler.obtainMessage(what, arg1, arg2, object);
			mHandler.sendMessageDelayed(looperThreadMsg, delayMillis);
		}
	}
	
	class LooperThread extends Thread
	{
	    @Override 
	    public void run() 
	    {	    
	        //Preparing a LooperThread 
	    	Looper.prepare();
	    	mHandler = new Handler()
	        {
				@Override
				public void handleMessage(Message msg)
				{
					switch(msg.what)
					{
					case LOOPERTHREAD_POPUP_CONNECT_FAIL:
						String netConnectFailToastString = getNetConnectFailToastString(getLanguage());
						Toast.makeText(mContext,netConnectFailToastString, Toast.LENGTH_LONG).show();
						break;
					}
				}
	        };	        
	        Looper.loop();
	    }
	}
	
	public class BestaRealVoiceTimerTask extends TimerTask
	{
		public BestaRealVoiceTimerTask()
		{
		
		}
		
		@Override
		public void run()
		{
			// Runs when the timer fires and only notifies onPlayComplete.
			Log.i("BestaPlayRealVoice","RealVoice AP play finish listener is called ");
			if (mPlayFinishListener != null)
				mPlayFinishListener.onPlayComplete();
		}
	}
	
	private void displayAvailMemory()
	{
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem >> 10 converts bytes to kilobytes; for example, 2097152 becomes 2048.
		sbf.append("\n================memory left:---->").append(memoryInfo.availMem >> 10).append("k");
		Log.i("RealVoiceAct", sbf.toString());
	}
	
	/**
	 * Returns the language id matching the default locale.
	 * 
	 * @return the language id, English for unsupported locales
	 */
	public static int getLanguage()
	{
		// Locale.equals compares language, country and variant, so only these exact locales match.
		// For example, French Canada gets English.
		Locale theLocale = Locale.getDefault();
	    if (Locale.SIMPLIFIED_CHINESE.equals(theLocale) || 
	    	Locale.PRC.equals(theLocale) || 
	    	Locale.CHINA.equals(theLocale) ||
	    	Locale.CHINESE.equals(theLocale))
	    	return BestaPlayRealVoice.CHINESE_LANGUAGE;
	    if (Locale.TRADITIONAL_CHINESE.equals(theLocale) || 
	        	Locale.TAIWAN.equals(theLocale))
	    	return BestaPlayRealVoice.GUANGDONG_LANGUAGE;
	    if (Locale.ENGLISH.equals(theLocale) ||
	    	Locale.UK.equals(theLocale) ||
	    	Locale.US.equals(theLocale))
	    	return BestaPlayRealVoice.ENGLISH_LANGUAGE;
	    if (Locale.JAPANESE.equals(theLocale) ||
	    	Locale.JAPAN.equals(theLocale))
	    	return BestaPlayRealVoice.JAPANESE_LANGUAGE;
	    if (Locale.KOREAN.equals(theLocale) || 
	    	Locale.KOREA.equals(theLocale))
	    	return BestaPlayRealVoice.KOREAN_LANGUAGE;
	    if (Locale.FRENCH.equals(theLocale) || 
	    	Locale.FRANCE.equals(theLocale))
	    	return BestaPlayRealVoice.FRENCH_LANGUAGE;
	    if (Locale.GERMAN.equals(theLocale) || 
	    	Locale.GERMANY.equals(theLocale))
	    	return BestaPlayRealVoice.GERMAN_LANGUAGE;
	    if (Locale.ITALIAN.equals(theLocale) || 
	    	Locale.ITALY.equals(theLocale))
	    	return BestaPlayRealVoice.ITALIAN_LANGUAGE;
	    
	    return BestaPlayRealVoice.ENGLISH_LANGUAGE;
	}
	
	public static String getLanguageString(int langtype) 
	{
		// The reverse of the prefix mapping in GetVoiceInfo. TURKEY_LANGUAGE and any unknown id
		// give null.
		switch (langtype) 
		{
		case ENGLISH_LANGUAGE:
			return LANGUAGE_EN;
		case CHINESE_LANGUAGE:
			return LANGUAGE_CN;
		case JAPANESE_LANGUAGE:
			return LANGUAGE_JP;
		case KOREAN_LANGUAGE:
			return LANGUAGE_KR;
		case ARABIC_LANGUAGE:
			return LANGUAGE_AR;
		case GUANGDONG_LANGUAGE:
			return LANGUAGE_GD;
		case FRENCH_LANGUAGE:
			return LANGUAGE_FR;
		case SPANISH_LANGUAGE:
			return LANGUAGE_ES;
		case GERMAN_LANGUAGE:
			return LANGUAGE_GE;
		case ITALIAN_LANGUAGE:
			return LANGUAGE_IT;
		case PORTUGAL_LANGUAGE:
			return LANGUAGE_PT;
		case RUSSIAN_LANGUAGE:
			return LANGUAGE_RU;
		case THAI_LANGUAGE:
			return LANGUAGE_TH;
		case VIETNAM_LANGUAGE:
			return LANGUAGE_VN;
		case INDONESIA_LANGUAGE:
			return LANGUAGE_ID;
		}
		return null;
	}
	
	public static boolean loadFromSystemProperties()
	{
		try {
			// Reads a system property through reflection on the hidden SystemProperties class,
			// with UNKNOWN as the default, and falls back to Build.DEVICE. A reflection failure
			// returns false and leaves mDevice unchanged.
			Class<?> classType = Class.forName("android.os.SystemProperties");
			Method getMethod = classType.getMethod("get", new Class[]{String.class, String.class});
			Object invoker = classType;
			Object[] args = {"ro.product.device.besta", "UNKNOWN"};
			mDevice = (String)getMethod.invoke(invoker, args);
			if (mDevice.equalsIgnoreCase("UNKNOWN"))
				mDevice = android.os.Build.DEVICE;
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
     * check if the device is connected to any network
     * @param context
     * @return
     */
	public static boolean isConnectingToInternet(Context context)
	{
		// Returns true as soon as any network reports CONNECTED; that does not show the server can
		// be reached.
		ConnectivityManager connectivity =
	        		(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity != null)
	    {
	    	NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null)
		        for (int i = 0; i < info.length; i++)
		        	if (info[i].getState() == NetworkInfo.State.CONNECTED)
		        		return true;

		}
	    return false;
	}	
	
	/*send a toast out of looper thread*/
	private void popUpNetConnectToast()
	{
		// Shows the Toast directly, so it runs on the calling thread; it is reached from
		// GetVoiceDataBufferOnline on the caller's thread.
		String netConnectToastString = getNetConnectToastString(getLanguage());
		Toast.makeText(this.mContext,netConnectToastString, Toast.LENGTH_LONG).show();
	}
	
	/*send a toast in looper thread*/
	private void popUpNetConnectFailToast()
	{
		// The looper thread starts on the first failure. sendLooperThreadMsg drops the message
		// while mHandler is still null.
		if (mHandler == null)
		{
			LooperThread thread = new LooperThread();    
			thread.start();
		}
		sendLooperThreadMsg(LOOPERTHREAD_POPUP_CONNECT_FAIL, 0, 0, null, 0);
	}
	
	public static boolean isLowMemory(Context context)
	{
		if (context == null)
			return false;
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
		Log.i("BestaPlayRealVoice","the memory can be used: " + memoryInfo.availMem);
		// The threshold is 15 * 1024 = 15360 bytes of available system memory.
		if(memoryInfo.availMem < 15 * 1024) 
		{//below 15K bytes
			Log.i("VWTTSService","System low memory!");
			return true;
		}
		return false;
	}
	
	/**
	 * Return the server URL by HTTP access
	 * @return
	 */
	public String GetServerURL()
	{
		// Asks the directory service for the voice server base URL. The request sends the serial
		// number, which is read once and kept, plus fixed identifying values. Any request or read
		// failure returns null.
		HttpResponse httpResponse = null;
		String str = null;
		HttpPost httpPost;
		
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		
		HttpClient httpClient = new DefaultHttpClient(params);
		
		httpPost = new HttpPost("http://www.voice-market.example/market/getApDirectory.jsp");
		
		httpPost.addHeader("charset", "UTF-8");

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		if (serialNumberString == null) 
			serialNumberString = SerialNumberProvider.getSerialNumber();
		if (mDevice == null)
		{
			loadFromSystemProperties();
		}
		
		parameters.add(new BasicNameValuePair("machineType", "BXCVOICE"));
		parameters.add(new BasicNameValuePair("dataType", "database"));
		parameters.add(new BasicNameValuePair("password", "PASSWORD_PLACEHOLDER"));
		parameters.add(new BasicNameValuePair("serialNumber", serialNumberString));
	
		BufferedReader reader;
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
			
			try { 
				httpResponse = httpClient.execute(httpPost); 
			}
			catch (Exception e) 
			{
				e.printStackTrace(); 
				return null;
			}
			
			try { 
				reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent())); 
			}
			catch (IllegalStateException e) { 
				reader = null; e.printStackTrace(); 
			}
			catch (IOException e) { 
				e.printStackTrace(); 
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
			
		StringBuffer sb = new StringBuffer(); 
		String line = ""; 
		// Lines are joined again with the platform line separator, so a multi-line reply keeps its
		// line breaks before the ';' search.
		String NL = System.getProperty("line.separator");
		try {
			while ((line = reader.readLine()) != null) { 
				sb.append(line + NL); 
			} 
		}
		catch (IOException e) { 
			e.printStackTrace(); 
			return null;
		} 
		
		try { reader.close(); }
		catch (IOException e) { 
			e.printStackTrace();
			return null;
		}
		str = sb.toString();
		// The reply must contain the marker string. The URL runs from the marker's length up to
		// the first ';', which assumes the marker opens the reply. With no ';', or a ';' at
		// position 0, the result is null.
		if (!str.contains("bestamarket")) 
			return null; 

		int idx = str.indexOf(";");
		if (idx > 0)
		{
			return str.substring("bestamarket".length(), idx);
		}

		return null;
	}
	
	/**
	 * read information from WebSite_DB and return
	 * @return
	 */
	public String getWebsiteURLfromDatabase()
	{
		String str = null;
		
		// Opens the web-URL table on the current helper and leaves it open for MyGetDataThread to
		// close. Returns null when no helper exists yet.
		if (mdbhelper == null)
			return null;
		
		mdbhelper.openAndInitWebDB();
		str = mdbhelper.getWebSiteStringFromDB();
		
		return str;
	}
	
	public void insertWebsiteDB(String str)
	{
		// Null URLs are skipped and insert errors are ignored. A failed store only means the next
		// request asks the directory again.
		if (str != null && mdbhelper != null)
		{
			try 
			{
				mdbhelper.InsertWebSiteDB(str);
			}
			catch (Exception e) {}
		}
	}

	public boolean isSpeaking()
	{
		// Reads the static flag, so the answer covers playback started by any instance.
		return isSpeaking;
    }
	
	/**
	 * Plays the input string according to its language and category prefix.
	 * @return 0 if the play has started, otherwise the play finish listener is called
	 */
	public int RealVoicePlay(String input)
	{
		Log.i("BestaPlayRealVoice","BestaPlayRealVoice Input String = " + input); 

		// Resets the parse state and the multi-index cursor for the new request.
		currentIndex = 0;
		inputString = input;
		int ret = -1;
		
		mCategoryID = -1;
		mIndexID = -1;
        mLangTypeID = -1;
        
		// A request made during playback is refused with 0 and a listener.isSpeaking call, so the
		// caller's completion handling is not triggered.
		if (isSpeaking())
		{
			Log.i("BestaPlayRealVoice","previous speaking not finished!! "); 

			if (mPlayFinishListener != null)
			{
				Log.i("BestaPlayRealVoice","is speaking call back!"); 

				mPlayFinishListener.isSpeaking();
			}
			return 0;
		}
		
		getExternalPaths(mContext);
		
		// Set before parsing so that a concurrent call is refused; every failure path below clears
		// it again. canCallback and mcanTTS start out false for each request.
		isSpeaking = true;
		canCallback = false;
		mcanTTS = false;
		Log.i("BestaPlayRealVoice","isSpeaking set true"); 
		
		try {
			GetVoiceInfo(inputString,currentIndex);
		}
		catch (Exception e)
		{
			// Parsing fails on, for example, a non-numeric index. Completion is reported and 0 is
			// returned, so nothing reports it a second time.
			e.printStackTrace();
			if (mPlayFinishListener != null)
			{
				Log.i("BestaPlayRealVoice","String process exception, exit "); 

		        isSpeaking = false;
		    	mPlayFinishListener.onPlayComplete(); 
			}
			return 0;
		}
	
		try
		{
			switch (mCategoryID)
			{
				case ID_INDEX_KEYWORD:
					Log.i("BestaPlayRealVoice","keyword index = " + mIndexID);
					// A negative index, meaning none was parsed, skips playback. ret stays -1, and
					// the final block reports completion.
					if (mIndexID >= 0)
					{
						canCallback = true;
						playTypeID = ID_PLAY_REALVOICE;
						ret = PlayRealKeyWordIndexVoice(mIndexID,mLangTypeID);
					}
					break;
					
				case ID_INDEX_SENTENCE:
					Log.i("BestaPlayRealVoice","sentence index = " + mIndexID);
					if (mIndexID >= 0)
					{
						canCallback = true;
						playTypeID = ID_PLAY_REALVOICE;
						ret = PlayRealSentenceIndexVoice(mIndexID,mLangTypeID);
					}
					break;
					
				case ID_TEXT_KEYWORD:
					Log.i("BestaPlayRealVoice","key word text: " + inputString);
					// substring(4) drops the language prefix and the tag; for example, "ENW:apple"
					// gives "apple".
					mRealtext = inputString.substring(4);
					
					canCallback = true;
					playTypeID = ID_PLAY_REALVOICE;
					ret = KeyWordTextToVoicePlay(mRealtext,mLangTypeID);
					break;

				case ID_TEXT_SENTENCE:
					Log.i("BestaPlayRealVoice","sentence word text: " + inputString);
					mRealtext = inputString.substring(4);
					
					canCallback = true;
					playTypeID = ID_PLAY_REALVOICE;
					ret = SentenceTextToVoicePlay(mRealtext,mLangTypeID);

					break;

				case ID_TEXT_WORD_SENTENCE:
					mRealtext = inputString.substring(4);
					
					playTypeID = ID_PLAY_REALVOICE;
					
					// canCallback stays false during the keyword attempt so that a miss does not
					// report completion before the sentence attempt. It is set true only for the
					// last attempt.
					canCallback = false;
					ret = KeyWordTextToVoicePlay(mRealtext,mLangTypeID);
					
					if (ret == -1)
					{
						canCallback = true;
						ret = SentenceTextToVoicePlay(mRealtext,mLangTypeID);
					}
					break;
					
				case ID_TEXT_KEYWORD_TTS:
					Log.i("BestaPlayRealVoice","key word text or TTS : " + inputString);
					mRealtext = inputString.substring(4);
					
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					
					ret = KeyWordTextToVoicePlay(mRealtext,mLangTypeID);
					
					if (ret == -1)
					{
						canCallback = true;
						ret = PlayTTS(mRealtext,mLangTypeID);
					}
					break;
					
				case ID_TEXT_SENTENCE_TTS:
					Log.i("BestaPlayRealVoice","sentence text or TTS : " + inputString);
					mRealtext = inputString.substring(4);
					
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					
					ret = SentenceTextToVoicePlay(mRealtext,mLangTypeID);
					
					if (ret == -1)
					{
						canCallback = true;
						ret = PlayTTS(mRealtext,mLangTypeID);
					}
					break;
					
				case ID_TEXT_ALL_TTS:
					Log.i("BestaPlayRealVoice","keyword or sentence text or TTS : " + inputString);
					mRealtext = inputString.substring(4);
					
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					
					// The order is keyword, then sentence, then TTS, and only the TTS attempt may
					// report a failure itself.
					ret = KeyWordTextToVoicePlay(mRealtext,mLangTypeID);
					
					if (ret == -1)
					{
						canCallback = false;//cant do interrupt play in SentenceTextToVoicePlay()
						ret = SentenceTextToVoicePlay(mRealtext,mLangTypeID);
						if (ret == -1)
						{
							canCallback = true;
							ret = PlayTTS(mRealtext,mLangTypeID);
						}
					}
					break;
					
				case ID_TEXT_ONLINE_TTS:
					Log.i("BestaPlayRealVoice","keyword or sentence text online or TTS : " + inputString);
					mRealtext = inputString.substring(4);
					
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					
					// Only the keyword path runs here. For English, a local miss goes online, and
					// MyGetDataThread then tries the sentence lookup and finally local TTS. Other
					// languages return -1 and complete at once.
					ret = KeyWordTextToVoicePlay(mRealtext,mLangTypeID);
					
					break;
					
				case ID_TEXT_ONLINE_KEYWORD_TTS:
					Log.i("BestaPlayRealVoice","keyword text online or TTS : " + inputString);
					mRealtext = inputString.substring(4);
					
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					// mcanTTS makes every failure in the background fetch end in local TTS.
					mcanTTS = true;
					
					// Only English keywords have keyword data, so other languages go straight to
					// TTS.
					if (mLangTypeID == ENGLISH_LANGUAGE)
					{
						ret = KeyWordTextToVoicePlay(mRealtext,mLangTypeID);
					}
					else
					{
						canCallback = true;
						ret = PlayTTS(mRealtext,mLangTypeID);
					}
					break;
					
				case ID_TEXT_ONLINE_SENTENCE_TTS:
					Log.i("BestaPlayRealVoice","keyword text online or TTS : " + inputString);
					mRealtext = inputString.substring(4);
					
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					mcanTTS = true;
					
					if (mLangTypeID == ENGLISH_LANGUAGE || mLangTypeID == JAPANESE_LANGUAGE)
					{
						ret = SentenceTextToVoicePlay(mRealtext,mLangTypeID);//search data online first and then search TTS if failed
					}
					else
					{
						canCallback = true;
						ret = PlayTTS(mRealtext,mLangTypeID);//use local TTS directly for other languages
					}
					break;
					
				case ID_TEXT_TTS:
				case ID_PINYIN_TTS:
					Log.i("BestaPlayRealVoice","Text TTS : " + inputString + ",language = " + mLangTypeID);
					if (mCategoryID == ID_TEXT_TTS)
						mRealtext = inputString.substring(4);
					else
						mRealtext = FontConfig.ChinesePinYinStringProcess(inputString.substring(4));
					canCallback = true;
					ret = PlayTTS(mRealtext,mLangTypeID);
					break;
				case ID_TEXT_ALPHABET_TTS:
					mRealtext = FontConfig.AlphabetProunouceProcess(inputString.substring(4));
					canCallback = true;
					ret = PlayTTS(mRealtext,mLangTypeID);
					break;
				default:
					if (mPlayFinishListener != null)
					{
						isSpeaking = false;
					}
					Log.i("BestaPlayRealVoice","AP play finish listener is called ");
			        mPlayFinishListener.onPlayComplete(); 
					return -1;
			}//switch end
		}
		catch(Exception e)
		{
            Log.e("BestaPlayRealVoice","RealVoice ERROR : [" + e.toString() + "]");
            
            if (mPlayFinishListener != null)
			{
		        isSpeaking = false;
				Log.i("BestaPlayRealVoice","AP play finish listener is called ");
		        mPlayFinishListener.onPlayComplete(); 
			}
		}
		
		// Any non-zero ret that has not already cleared isSpeaking reports completion once here. A
		// ret of 0 means playback started or the outcome was already reported.
		if (ret != 0 && mPlayFinishListener != null && isSpeaking)
		{
			Log.i("BestaPlayRealVoice","isSpeaking set false "); 
	        isSpeaking = false;
	        Log.i("BestaPlayRealVoice","ret = -1, AP play finish listener is called "); 
	        mPlayFinishListener.onPlayComplete(); 
		}
		
		return ret;
	}
	
	

	/*only English keyword text is searched, other languages return -1*/
	public int KeyWordTextToVoicePlay(String text, int langType)
	{
		if (langType != ENGLISH_LANGUAGE)
			return -1;
		
		return ENKeyWordTextToVoicePlay(text,langType);
	}
	
	
	public int PlayTTS(String text, int langType) 
	{
		// Under low memory the request is refused with -1, and the caller's final check reports
		// completion.
		if (isLowMemory(mContext))
			return -1;
		
		String language = null;
		// Maps language ids to the codes TTSPronounce takes. Cantonese, Thai, Vietnamese,
		// Indonesian and Arabic have no code and return -1.
		switch (langType) 
		{
		case ENGLISH_LANGUAGE:
			language = "en";
			break;
		case CHINESE_LANGUAGE:
			language = "zh";
			break;
		case JAPANESE_LANGUAGE:
			language = "ja";
			break;
		case KOREAN_LANGUAGE:
			language = "ko";
			break;
		case FRENCH_LANGUAGE:
			language = "fr";
			break;
		case SPANISH_LANGUAGE:
			language = "sp";
			break;
		case GERMAN_LANGUAGE:
			language = "ge";
			break;
		case ITALIAN_LANGUAGE:
			language = "it";
			break;
		case PORTUGAL_LANGUAGE:
			language = "po";
			break;
		case TURKEY_LANGUAGE:
			language = "tu";
			break;
		case RUSSIAN_LANGUAGE:
			language = "ru";
			break;
		default:
			return -1;
		}
		
		// Null or empty text returns -1 without creating an engine.
		if (text!=null && !text.equals(""))
		{
			try
			{
				Log.i("BestaPlayRealVoice"," before new mTTSPronounce");
				mTTSPronounce = new TTSPronounce(mContext,text,language,TTSplayFinish);
				Log.i("BestaPlayRealVoice"," before mTTSPronounce.TTSPlay()");
				// playTypeID switches to TTS before playback starts, so StopPlay stops the engine
				// instead of the Player.
				playTypeID = ID_PLAY_TTS;
				return mTTSPronounce.TTSPlayExt();
			}
			catch (Exception e)
			{
				Log.e("BestaPlayRealVoice","TTSPlay ERROR : [" + e.toString() + "]");
		        
		        if (mPlayFinishListener != null && canCallback)
				{
		        	Log.i("BestaPlayRealVoice","isSpeaking set false "); 
			        isSpeaking = false;
			        Log.i("BestaPlayRealVoice"," mTTSPronounce create fail isSpeaking is set false ");
					Log.i("BestaPlayRealVoice","AP play finish listener is called "); 
			        mPlayFinishListener.onPlayComplete(); 
				}
		        Log.i("BestaPlayRealVoice"," mTTSPronounce create fail, isSpeaking is set false ");
		        // The failure is reported here only when canCallback is true. Returning 0 keeps
		        // RealVoicePlay's final block from reporting it again.
		        return 0;
			}
		}
		return -1;
	}
	
	
	public void StopPlay()
	{
		Log.i("BestaPlayRealVoice"," Stop Play, playTypeID = " + playTypeID);
		// Acts only on the last kind of playback. While playTypeID is still -1, nothing is
		// stopped.
		switch (playTypeID)
		{
		case ID_PLAY_REALVOICE:
			if (mBXCPlayer != null)
			{
				Log.i("BestaPlayRealVoice"," Real Voice Stop Play start");
				mBXCPlayer.stop();
				Log.i("BestaPlayRealVoice"," Real Voice Stop Play end");
			}
			break;
		case ID_PLAY_TTS:
			if (mTTSPronounce != null)
				mTTSPronounce.stopTTS();
			break;
		default:
			Log.i("BestaPlayRealVoice"," stop nothing");
			break;
		}
	}
	
	public byte[] GetRealVoiceBuffer(String input, int[] type)
	{
		// Gets audio without playing it and puts the voice type in type[0], which needs at least
		// one element. canCallback is false, so the lookups here do not notify the listener.
		getExternalPaths(mContext);
		Log.i("BestaPlayRealVoice","get audio buffer Input String = " + input); 

		byte[] returnBuf = null;
		mCategoryID = -1;
		mIndexID = -1;
        mLangTypeID = -1;
        canCallback = false;
		inputString = input;
		currentIndex = 0;
		GetVoiceInfo(inputString,currentIndex);
		
		switch (mCategoryID)
		{
			case ID_INDEX_KEYWORD:
				if (mIndexID >= 0)
				{
					if (mRealVoice == null)
						mRealVoice = new RealVoice(mStoragePaths);
					returnBuf = mRealVoice.GetKeyWordIndexVoiceBuffer(mIndexID, mLangTypeID);
					type[0] = mRealVoice.GetKeyWordVoiceType();
					// A local miss goes to the cache and then the network. An online miss returns
					// null here, while any background fetch it starts plays the data when it
					// arrives.
					if (returnBuf == null)
					{
						byte[] realtype = new byte[1];
						returnBuf = GetVoiceDataBufferOnline(Long.toString(mIndexID),0,mLangTypeID,BestaPlayRealVoice.idxOlnfnctnStr,realtype);
						type[0] = realtype[0];
					}
				}
				break;
				
			case ID_INDEX_SENTENCE:
				Log.i("BestaPlayRealVoice","sentence index = " + mIndexID);
				if (mIndexID >= 0)
				{
					if (mSentenceVoice == null)
						mSentenceVoice = new SentenceVoice(mStoragePaths);
					returnBuf = mSentenceVoice.GetSentenceIndexVoiceBuffer(mIndexID, mLangTypeID);
					type[0] = mSentenceVoice.GetVoiceType();
					if (returnBuf == null)
					{
						byte[] realtype = new byte[1];
						returnBuf = GetVoiceDataBufferOnline(Long.toString(mIndexID),1,mLangTypeID,BestaPlayRealVoice.idxOlnfnctnStr,realtype);
						type[0] = realtype[0];
					}
				}
				break;
				
			case ID_TEXT_KEYWORD:
				Log.i("BestaPlayRealVoice","key word text: " + inputString);
				mRealtext = inputString.substring(4);
				
				returnBuf = KeyWordTextGetVoiceBuffer(mRealtext,mLangTypeID);
				// KeyWordTextGetVoiceBuffer creates mRealVoice when it is missing, so this type
				// read has an object to read from.
				type[0] = mRealVoice.GetKeyWordVoiceType();
				break;
				
			case ID_TEXT_SENTENCE:
				Log.i("BestaPlayRealVoice","sentence word text: " + inputString);
				mRealtext = inputString.substring(4);
				
				returnBuf = SentenceTextToVoiceBuffer(mRealtext,mLangTypeID);
				// SentenceTextToVoiceBuffer likewise creates mSentenceVoice when it is missing
				// before this type read.
				type[0] = mSentenceVoice.GetVoiceType();
				break;
				
			case ID_TEXT_ALL_TTS:
				Log.i("BestaPlayRealVoice","keyword or sentence or TTS text: " + inputString);
				mRealtext = inputString.substring(4);
				
				returnBuf = KeyWordTextGetVoiceBuffer(mRealtext,mLangTypeID);
				if (returnBuf != null)
				{
					type[0] = mRealVoice.GetKeyWordVoiceType();
					break;
				}
				
				returnBuf = SentenceTextToVoiceBuffer(mRealtext,mLangTypeID);
				if (returnBuf != null)
				{
					type[0] = mSentenceVoice.GetVoiceType();
				}
				
				// TTS PCM is returned only if a TTS engine exists from an earlier play. This
				// method never starts synthesis.
				if (returnBuf == null && !onlyRealVoice)
				{
					if (mTTSPronounce != null)
					{
						returnBuf = GetTTSPCMBuffer();
						type[0] = BestaPlayRealVoice.VOICE_PCM;
					}
				}
				
				break;
				
			case ID_TEXT_ALPHABET_TTS:
				if (mTTSPronounce != null)
				{
					type[0] = BestaPlayRealVoice.VOICE_PCM;
					returnBuf = GetTTSPCMBuffer();
				}
				break;
			default:
				break;
		}
		
		return returnBuf;
	}

	
	public byte[] SentenceTextToVoiceBuffer(String text, int langType)
	{
		// Searches the local sentence index for the text and loads that index's buffer; the result
		// is null when there is no match.
		long retidx = -1;
		byte[] returnBuf = null;
		byte[] realtype = new byte[1];
		if (mSentenceVoice == null)
			mSentenceVoice = new SentenceVoice(mStoragePaths);
		retidx = mSentenceVoice.SentenceSearchIndex(text, langType, realtype);
		
		if (retidx >= 0)
		{
			returnBuf = mSentenceVoice.GetSentenceIndexVoiceBuffer(retidx, langType);
		}
		return returnBuf;
	}
	
	public long SentenceIndexSearch(String text, int langType, byte[] realtype)
	{
		// Index search only; realtype receives the tag type. Callers elsewhere treat a negative
		// result as no match.
		if (mSentenceVoice == null)
			mSentenceVoice = new SentenceVoice(mStoragePaths);
		long retidx = mSentenceVoice.SentenceSearchIndex(text, langType, realtype);
		
		return retidx;
	}
	
	public int SentenceTextToVoicePlay(String text, int langType)
	{
		long retidx = -1;
		int voicetype;
		int ret = -1;
		byte[] returnBuf = null;
		byte[] realtype = new byte[1];
		if (mSentenceVoice == null)
			mSentenceVoice = new SentenceVoice(mStoragePaths);
		// The local search comes first, and the tag type it returns tells
		// SentenceOffsetGetVoiceBuffer how to read the data.
		retidx = mSentenceVoice.SentenceSearchIndex(text, langType, realtype);
		byte tagtype = realtype[0];
		
		if (retidx >= 0)
		{
			returnBuf = mSentenceVoice.SentenceOffsetGetVoiceBuffer(retidx, langType,tagtype);
			voicetype = mSentenceVoice.GetVoiceType();
			
			if (returnBuf != null)
			{
				ret = PlayVoiceBuffer(returnBuf, returnBuf.length,voicetype);
			}
			else
			{
				// The online lookup is tried only for the two online text categories. Only a
				// cached MP3 or VOXWARE buffer plays at once; otherwise ret stays -1.
				if (returnBuf == null && (mCategoryID == ID_TEXT_ONLINE_TTS || mCategoryID == ID_TEXT_ONLINE_SENTENCE_TTS))
				{
					byte[] realtype2 = new byte[1];
					returnBuf = GetVoiceDataBufferOnline(text,1,langType,BestaPlayRealVoice.txtOlnfnctnStr,realtype2);
					tagtype = realtype2[0];
					if (returnBuf != null && (tagtype == BestaPlayRealVoice.VOICE_MP3 || tagtype == BestaPlayRealVoice.VOICE_VOXWARE))
					{
						ret = PlayVoiceBuffer(returnBuf, returnBuf.length,tagtype);
					}
				}
			}
		}
		else
		{
			if (mCategoryID == ID_TEXT_ONLINE_TTS || mCategoryID == ID_TEXT_ONLINE_SENTENCE_TTS)
			{
				byte[] realtype2 = new byte[1];
				returnBuf = GetVoiceDataBufferOnline(text,1,langType,BestaPlayRealVoice.txtOlnfnctnStr,realtype2);
				tagtype = realtype2[0];
				if (returnBuf != null && (tagtype == BestaPlayRealVoice.VOICE_MP3 || tagtype == BestaPlayRealVoice.VOICE_VOXWARE))
				{
					ret = PlayVoiceBuffer(returnBuf, returnBuf.length,tagtype);
				}
			}
		}
		
		// A -1 result reports completion only when canCallback marks this as the last attempt.
		if (ret == -1 && mPlayFinishListener != null && canCallback)
		{
			Log.i("BestaPlayRealVoice","isSpeaking set false "); 
			isSpeaking = false;
			Log.i("BestaPlayRealVoice","ret = -1, sentence play is fail isSpeaking is set false "); 
			Log.i("BestaPlayRealVoice","AP play finish listener is called "); 
			mPlayFinishListener.onPlayComplete(); 
		}
		return ret;
	}//end of sentenceTextToVoicePlay()
	
	public int PlayRealKeyWordIndexVoice(long idx, int langType) 
	{
		int ret = -1;
		byte[] returnBuf = null;
		Log.i("BestaPlayRealVoice","keyword index is :" + idx);
		if (idx >= 0) 
		{
			// A new RealVoice is made on every call.
			mRealVoice = new RealVoice(mStoragePaths);
			returnBuf = mRealVoice.GetKeyWordIndexVoiceBuffer(idx, langType);
			if (returnBuf != null)
			{
				int voicetype = mRealVoice.GetKeyWordVoiceType();
				ret = PlayVoiceBuffer(returnBuf, returnBuf.length,voicetype);
			}
			else
			{
				Log.i("BestaPlayRealVoice","voice buffer is empty!,index = " + idx);
				byte[] realtype = new byte[1];
				try
				{
					returnBuf = GetVoiceDataBufferOnline(Long.toString(idx), 0, langType, BestaPlayRealVoice.idxOlnfnctnStr,realtype);
					if (returnBuf == null)
					{
						// A null result from the online lookup means the outcome is handled
						// elsewhere: the background fetch plays or reports it, or the offline path
						// has already reported it. Returning 0 stops a second report.
						ret = 0;
					}
					else if (realtype[0] == BestaPlayRealVoice.VOICE_MP3 || realtype[0] == BestaPlayRealVoice.VOICE_VOXWARE)
					{
						ret = PlayVoiceBuffer(returnBuf, returnBuf.length,realtype[0]);
					}
				}
				catch (Exception e) 
				{
					Log.i("BestaPlayRealVoice","GetVoiceDataBufferOnline exception ");
					e.printStackTrace();
					
					if (mPlayFinishListener != null && canCallback)
					{
						Log.i("BestaPlayRealVoice","AP play finish listener is called "); 
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online Keyword play is fail isSpeaking is set false "); 
					}
				}
			}
		}
		// Reached when there is no local or cached buffer of a playable type, or when the index is
		// negative.
		if (ret == -1 && mPlayFinishListener != null && canCallback)
		{
			Log.i("BestaPlayRealVoice","AP play finish listener is called "); 
			isSpeaking = false;
			mPlayFinishListener.onPlayComplete();
			Log.i("BestaPlayRealVoice","Keyword play is fail isSpeaking is set false "); 
		}

		return ret;
	}// end of PlayRealKeyWordIndexVoice()
	
	public int PlayRealSentenceIndexVoice(long idx, int langType)
	{
		int ret = -1;
		byte[] returnBuf = null;
		mSentenceVoice = new SentenceVoice(mStoragePaths);
		if (idx >= 0)
		{
			returnBuf = mSentenceVoice.GetSentenceIndexVoiceBuffer(idx, langType);
			if (returnBuf != null)
			{
				int voicetype = mSentenceVoice.GetVoiceType();
				ret = PlayVoiceBuffer(returnBuf, returnBuf.length,voicetype);
			}
			else
			{
				byte[] realtype = new byte[1];
				returnBuf = GetVoiceDataBufferOnline(Long.toString(idx), 1, langType, BestaPlayRealVoice.idxOlnfnctnStr,realtype);
				if (returnBuf == null)
				{
					ret = 0;
				}
				else if (realtype[0] == BestaPlayRealVoice.VOICE_MP3 || realtype[0] == BestaPlayRealVoice.VOICE_VOXWARE)
				{
					ret = PlayVoiceBuffer(returnBuf, returnBuf.length,realtype[0]);
				}
			}
		}
		
		// Unlike the keyword version, a failure always clears isSpeaking and notifies the
		// listener, whatever canCallback says.
		if (ret == -1)
		{
			Log.i("BestaPlayRealVoice","isSpeaking set false "); 
			isSpeaking = false;
			Log.i("BestaPlayRealVoice","sentence play is fail isSpeaking is set false "); 
			if (mPlayFinishListener != null)
			{
				Log.i("BestaPlayRealVoice","AP play finish listener is called "); 
				mPlayFinishListener.onPlayComplete();
			}
		}
		
		return ret;
	}
	
	public int PlayVoiceBuffer(byte[] array, long len, int dataType)
	{
		int ret = 0;
		isSpeaking = true;
		playTypeID = ID_PLAY_REALVOICE;
		if (mDevice == null)
		{
			loadFromSystemProperties();
		}
		// On the one device name checked, the music stream is raised to 1.5 times its current
		// level, so 6 becomes 9. startCallback restores the saved mVolume.
		if (mDevice.equalsIgnoreCase("t1801"))
		{
			AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
			mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(mVolume*1.5), 0);
		}
		// The Player receives this instance as its CallBack, and the result of start is returned
		// as the play status, which callers read as 0 for started.
		mBXCPlayer = new Player(array, (int) len,(int) dataType,this);
		ret = mBXCPlayer.start();
		return ret;
	}
    
	public int JPKeyWordTextToVoicePlay(String text)
	{
		// Always returns -1, so Japanese keyword text always falls through to the next option.
		return -1;
	}
	
	public int ENKeyWordTextToVoicePlay(String text, int langType)
	{
		int ret = -1;
		byte[] returnBuf = null;
		int voicetype;
		
		if (mRealVoice == null)
			mRealVoice = new RealVoice(mStoragePaths);
		
		// The local English keyword lookup comes first.
		returnBuf = mRealVoice.GetEnglishTextRealVoice(text,langType);
		if (returnBuf != null)
		{
			voicetype = mRealVoice.GetKeyWordVoiceType();
			ret = PlayVoiceBuffer(returnBuf, returnBuf.length,voicetype);
		}
		else if (returnBuf == null && (mCategoryID == ID_TEXT_ONLINE_TTS || mCategoryID == ID_TEXT_ONLINE_KEYWORD_TTS))
		{
			// On a local miss in an online category, a cached MP3 or VOXWARE buffer plays now. Any
			// other result returns 0, because the fetch thread or the offline path reports the
			// outcome.
			byte[] realtype = new byte[1];
			returnBuf = GetVoiceDataBufferOnline(text, 0, langType, BestaPlayRealVoice.txtOlnfnctnStr,realtype);
			byte tagtype = realtype[0];
			if (returnBuf != null && (tagtype == BestaPlayRealVoice.VOICE_MP3 || tagtype == BestaPlayRealVoice.VOICE_VOXWARE))
			{
				ret = PlayVoiceBuffer(returnBuf, returnBuf.length,tagtype);
				return ret;
			}
			return 0;
		}
		
		return ret;//return -1 means try sentence searching
	}
	
	public byte[] KeyWordTextGetVoiceBuffer(String text, int langType)
	{
		if (mRealVoice == null)
			mRealVoice = new RealVoice(mStoragePaths);
		// The same lookup as ENKeyWordTextToVoicePlay, but without playback or an online lookup.
		return mRealVoice.GetEnglishTextRealVoice(text, langType);
	}
	
	public void setPlayCompleteListener(OnPlayCompleteListener listener)
	{
		// A null listener is accepted, but then MyGetDataThread does nothing and several failure
		// paths report nothing.
		if (listener == null)
			Log.i("BestaPlayRealVoice","playFinish = null ");		
		mPlayFinishListener = listener;
	}


	/**
	 * onPlayComplete closes every play or failure, and isSpeaking reports a refused request or the
	 * start of TTS. gettingDataStart and gettingDataComplete bracket a visible online fetch, but
	 * not for the three online text categories.
	 */
	public interface OnPlayCompleteListener
	{
		public void onPlayComplete();
		public void isSpeaking();
		public void gettingDataStart();
		public void gettingDataComplete();
	}

	@Override
	public void startCallback()
	{
		/*the previous voice buffer has finished: restore the volume and play the next index*/
		if (Build.DEVICE.equalsIgnoreCase("t1801"))
		{
			AudioManager mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
		}
		int ret = -1;
		// Moves to the next entry of a K: or S: list and plays it. After the last entry, or after
		// a failed play, completion is reported once.
		currentIndex++;
		if (currentIndex < indexCount)
		{
			// Parses the whole input again for the next position; for example, once "ENK:12,34,56"
			// has played 12, currentIndex 1 selects 34.
			GetVoiceInfo(inputString,currentIndex);//set mCategoryID
			switch (mCategoryID)
			{
				case ID_INDEX_KEYWORD:
					Log.i("BestaPlayRealVoice","keyword index = " + mIndexID);
					if (mIndexID >= 0)
					{
						canCallback = true;
						playTypeID = ID_PLAY_REALVOICE;
						ret = PlayRealKeyWordIndexVoice(mIndexID,mLangTypeID);
					}
					break;
					
				case ID_INDEX_SENTENCE:
					Log.i("BestaPlayRealVoice","sentence index = " + mIndexID);
					if (mIndexID >= 0)
					{
						canCallback = true;
						playTypeID = ID_PLAY_REALVOICE;
						ret = PlayRealSentenceIndexVoice(mIndexID,mLangTypeID);
					}
					break;
			}
		}
		// Text categories never match the switch above, so a text play always reaches completion
		// here on its first callback.
		if (currentIndex >= indexCount || ret == -1)
		{
			InterruptVoiceBufferPlay();
		}
		
		return;
	}
	
	
	private void InterruptVoiceBufferPlay()
	{
		// Clears the static flag and notifies completion. Without a listener only an error is
		// logged, and isSpeaking stays set.
		if (mPlayFinishListener != null)
		{
			Log.i("BestaPlayRealVoice"," InterruptMP3BufferPlay call back ");

			Log.i("BestaPlayRealVoice","InterruptMP3BufferPlay isSpeaking is set false "); 
			isSpeaking = false;
        	mPlayFinishListener.onPlayComplete();
		}
		else
			Log.e("BestaPlayRealVoice","mPlayFinishListener = null");
	}
	
	public String checkKeywordExistence(String text)
	{
		int voicetype[] = new int[1];
		// onlyRealVoice is true only around this call, so the all-TTS tag cannot return TTS PCM.
		// The answer is the string "true" or "false", and index inputs may still start an online
		// fetch.
		onlyRealVoice = true;
		byte[] buf = GetRealVoiceBuffer(text,voicetype);
		onlyRealVoice = false;
		if (buf != null)
			return "true";
		else
			return "false";
	}
}
