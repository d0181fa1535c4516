package com.dravoro.media.audio.realvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;
import android.util.Log;

import com.dravoro.media.audio.tts.aidl.IVWTTS;
import com.dravoro.media.audio.tts.aidl.IVWTTSListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Uses the AIDL interface of the TTS service to play voice,
 * falling back to the standard Android TTS engine when the service can't be bound.
 */
public class TTSPronounce {
	public static final String TTS_PKG_NAME = "com.dravoro.media.audio.tts";
	private static final int MAIN_THREAD_PLAY_STOP = 1;
	private static final int MAIN_THREAD_PLAY_END = 2;
	private static final int MAIN_THREAD_PLAY = 3;
	private static final int MAIN_THREAD_ANALYSE_STRING = 4;
	
	/**
	 * Holds the segment currently being spoken: its text and its integer language code from
	 * getVoiceLanguage, where -1 means the string code was not mapped.
	 */
	private class PlayVoiceInfo{
		public String voiceStr;
		public int voiceLanguage;
	}
	private ServiceConnection mConnection = null;
	private Handler playThreadHandler,mainThreadHandler;
	private Message playThreadMsg, mainThreadMsg;
	private Looper playThreadLooper, mainThreadLooper;
	/**
	 * Remote service proxy, assigned only in onServiceConnected; playTTSFunction and
	 * playsubfinished call it without a null check, so they must run only after the connection
	 * callback has set it.
	 */
	private IVWTTS vwtts; 
	private OnTTSPlayCompleteListener mCompleteListener = null;
	private Context mcontext = null;
	private String voiceStr;
	
	private String voiceLanguage;
	/**
	 * Filled by playsubfinished with the service's synthesized output for the segment that just
	 * finished, and handed out by GetTTSPCMBuffer; it stays null until a segment finishes on the
	 * bound-service path.
	 */
	byte[] PCMBuffer = null;
	/**
	 * True from a successful bindService until TTSPlayEnd or the error path in TTSPlayExt clears
	 * it; TTSPlayEnd unbinds only while it is set.
	 */
	private boolean isBindService = false;
	private boolean isSpeaking = false;
	/**
	 * Set by stopTTS and never cleared in this class, so once stopped, this instance does not move
	 * on to later segments.
	 */
	private boolean TTSInterrupt = false;
	private HashMap<String, String> params;
	TextToSpeech mTts = null;
	private PlayVoiceInfo playVoiceInfo = null;
	/**
	 * Also the length of voiceStrings and voiceLans, and the bound that playVoiceIndex counts up
	 * to.
	 */
	private int lanNum;  //record the number of the language, such as chinese, english, jp....
	/**
	 * Parallel arrays filled by getVoiceStrsAndLans, where entry k holds the k-th run's text and
	 * its string language code.
	 */
	private String[] voiceStrings, voiceLans;
	/**
	 * Index of the segment now playing; both playback paths advance it after each finished segment
	 * and stop once it reaches lanNum.
	 */
	private int playVoiceIndex;
	private Intent ttsIntent;
	
	/**
	 * Integer codes passed to the service and to playStardardTTS; getVoiceLanguage maps the string
	 * codes below onto them.
	 */
	public static final int iENGLISH_LANGUAGE=0,
			iCHINESE_LANGUAGE=1,
			iJAPANESE_LANGUAGE=2,
			iKOREAN_LANGUAGE=3,
			iGUANGDONG_LANGUAGE=4,
		    iGERMAN_LANGUAGE=5,
			iFRENCH_LANGUAGE=6,
			iSPANISH_LANGUAGE=7,
			iITALIAN_LANGUAGE=8,
			iPORTUGAL_LANGUAGE=9,
			iRUSSIAN_LANGUAGE=10,
			iTHAI_LANGUAGE=11,
			iVIETNAM_LANGUAGE=12,
			iINDONESIA_LANGUAGE=13,
			iARABIC_LANGUAGE=14,
			iTURKEY_LANGUAGE=15;

	/**
	 * Compared against what FontConfig.judgeLanguage returns for each character; ARABIC,
	 * INDONESIA, VIETNAM and THAI are not in the accepted set used when splitting the text, so
	 * characters with those codes are skipped.
	 */
	public static final String 
			ENGLISH_LANGUAGE = "en",
			CHINESE_LANGUAGE = "zh",
			JAPANESE_LANGUAGE = "ja",
			KOREAN_LANGUAGE = "ko",
			ARABIC_LANGUAGE = "ar",
			INDONESIA_LANGUAGE = "in",
			VIETNAM_LANGUAGE = "vi",
			GUANGDONG_LANGUAGE = "gd",
			GERMAN_LANGUAGE = "ge",
			FRENCH_LANGUAGE = "fr",
			SPANISH_LANGUAGE = "sp",
			ITALIAN_LANGUAGE = "it",
			TURKEY_LANGUAGE = "tu",

			RUSSIAN_LANGUAGE = "ru",
			THAI_LANGUAGE = "ta",
			PORTUGAL_LANGUAGE = "po";
	
	/**
	 * Only stores its arguments; nothing is bound or spoken until TTSPlayExt runs.
	 */
	public TTSPronounce(Context context, String voiceStr, String voiceLanguage, OnTTSPlayCompleteListener mCompleteListener)
	{
		this.mcontext = context;
		this.voiceStr = voiceStr;
		this.voiceLanguage = voiceLanguage;
		this.mCompleteListener = mCompleteListener;
	}
	/**
	 * Callback through which the caller learns that speech has ended, failed or been stopped.
	 */
	public static interface OnTTSPlayCompleteListener {
		public void onTTSPlayComplete();
		public void onTTSisSpeaking();
	}

	/**
	 * Common finish step: clears the speaking flag, unbinds the service if this instance bound it,
	 * and tells the listener that playback is complete. It is reached from segment callbacks, stop
	 * failures and the Timer thread, not only from the main thread.
	 */
	private void TTSPlayEnd(){
		Log.i("TTSPronounce", "TTSplayEnd(),TTS tread play end message received");
		isSpeaking = false;
		if (isBindService) {
			Log.i("TTSPronounce", "isBindService is true! ");
			// Once this block clears isBindService, a later call skips the unbind and only
			// notifies the listener.
			if (mcontext != null && mConnection != null) {
				Log.i("TTSPronounce", "TTS service unbind");
				try {
					mcontext.unbindService(mConnection);
				} catch (Exception e) {
					Log.e("TTSPronounce", "unbindService ERROR : ["+e.toString()+"]");
					if(mCompleteListener != null){
						mCompleteListener.onTTSPlayComplete();
					}
				}
				Log.i("TTSPronounce", "TTS service unbind success!!!");
				isBindService = false;
			}
			if(mCompleteListener != null){
				mCompleteListener.onTTSPlayComplete();
			}
		} else {
			Log.i("TTSPronounce", "isBindService is false! ");
			if(mCompleteListener != null){
				mCompleteListener.onTTSPlayComplete();
			}
		}	
	
	}

	/**
	 * Returns -1 for null and for any code outside the twelve accepted ones, and callers treat -1
	 * as a reason to stop; for example "fr" gives 6, while "ta" gives -1.
	 */
	private int getVoiceLanguage(String voiceLanguage)
	{
		if(voiceLanguage == null){
			return -1;
		}
		
		if(voiceLanguage.equals(ENGLISH_LANGUAGE))
			return iENGLISH_LANGUAGE;
		else if(voiceLanguage.equals(CHINESE_LANGUAGE))
			return iCHINESE_LANGUAGE;
		else if(voiceLanguage.equals(JAPANESE_LANGUAGE))
			return iJAPANESE_LANGUAGE;
		else if(voiceLanguage.equals(KOREAN_LANGUAGE))
			return iKOREAN_LANGUAGE;
		else if(voiceLanguage.equals(GUANGDONG_LANGUAGE))
			return iGUANGDONG_LANGUAGE;
		else if(voiceLanguage.equals(GERMAN_LANGUAGE))
			return iGERMAN_LANGUAGE;
		else if(voiceLanguage.equals(FRENCH_LANGUAGE))
			return iFRENCH_LANGUAGE;
		else if(voiceLanguage.equals(SPANISH_LANGUAGE))
			return iSPANISH_LANGUAGE;
		else if(voiceLanguage.equals(ITALIAN_LANGUAGE))
			return iITALIAN_LANGUAGE;
		else if(voiceLanguage.equals(PORTUGAL_LANGUAGE))
			return iPORTUGAL_LANGUAGE;
		else if(voiceLanguage.equals(RUSSIAN_LANGUAGE))
			return iRUSSIAN_LANGUAGE;
		else if(voiceLanguage.equals(TURKEY_LANGUAGE))
			return iTURKEY_LANGUAGE;
		
		return -1;
	}
	
	 /**
	  * Returns true at the first character FontConfig.iswchinese accepts; an empty string gives
	  * false, and a null string throws on length().
	  */
	 public static boolean hasChinese(String s){     
         int n = s.length();     
         boolean chfl = false;
         for(int i = 0; i < n; i++){     
             chfl = FontConfig.iswchinese(s.charAt(i));
             if (chfl){
            	 break;
             }
         }
         return chfl;
 	}
	 
		/**
		 * Removes any queued message with the same type and object before posting, so at most one
		 * such message waits at a time; nothing is sent while the handler is null.
		 */
		private void sendMainThreadMsg(int type, int arg1, int arg2, Object obj, int delayMillis){
			if(mainThreadHandler != null){
				mainThreadHandler.removeMessages(type,obj);
				mainThreadMsg = mainThreadHandler.obtainMessage(type,arg1,arg2,obj);
				mainThreadHandler.sendMessageDelayed(mainThreadMsg, delayMillis);
			}
		}
		
		private void sendPlayThreadMsg(int type, int arg1, int arg2, Object obj, int delayMillis){
			if(playThreadHandler != null){
				playThreadHandler.removeMessages(type, obj);
				playThreadMsg = playThreadHandler.obtainMessage(type,arg1,arg2,obj);
				playThreadHandler.sendMessageDelayed(playThreadMsg, delayMillis);
			}
		}
	 
	/**
	 * Returns the array reference itself, or null before any segment has been synthesized.
	 */
	public byte[] GetTTSPCMBuffer(){
			return PCMBuffer;
	}
				
	/**
	 * Prefers binding to the TTS service, whose connection callback schedules playTTSFunction on a
	 * Timer thread; if binding is refused, the text is split here and spoken by the platform
	 * TextToSpeech engine. Returns 0 when playback was started or an exception was caught and
	 * reported to the listener, and -1 when startService gave no component or no usable language
	 * was found.
	 */
	public int TTSPlayExt(){
		 Log.i("TTSPronounce", "before new intent");
		 ttsIntent = new Intent();
		 // The same package string is used as both the action and the target package, which makes
		 // the intent explicit.
		 ttsIntent.setAction(TTS_PKG_NAME);
		 ttsIntent.setPackage(TTS_PKG_NAME);
	   	 Log.i("TTSPronounce", "after new intent");
	   	 
		 mConnection = new ServiceConnection(){
			@Override
            public void onServiceConnected(ComponentName name, IBinder service){
				// When the service reports it is already speaking, the first play waits 1000 ms;
				// if asking throws, the delay stays at 0.
				vwtts = IVWTTS.Stub.asInterface(service);
				if (vwtts != null){
					int time = 0;
					try{
						if(vwtts.GetSpeakingState()){
							time= 1000;
							Log.i("TTSPronounce", "play delay 1s ");
						}
					}catch(Exception e){				
					}
					
					// Android delivers onServiceConnected on the main thread, so the remote load
					// and play calls are moved onto a Timer thread.
					PlayTimerTask task = new PlayTimerTask(); 
					Timer timer = new Timer();
					timer.schedule(task, time);
				}	
            }
            @Override
            public void onServiceDisconnected(ComponentName name){
            	isSpeaking = false;
            	Log.i("TTSPronounce", " TTS onServiceDisconnected");
            	if(mCompleteListener != null){
            		mCompleteListener.onTTSPlayComplete();
            	}
        	}
		 
		 };

		 int ret = -1;
		 try{
	    	 Log.i("TTSPronounce", "before bindService");
	         // This local shadows the field; the field is set only on success just below, and
	         // TTSPlayEnd checks that field before unbinding.
	         boolean isBindService = mcontext.bindService(ttsIntent, mConnection, Context.BIND_AUTO_CREATE);
	         if (isBindService) {
	        	 this.isBindService = true;
	        	 Log.i("TTSPronounce", "before startService");
	        	 // Starting the service as well as binding it lets it keep running after
	        	 // TTSPlayEnd unbinds.
	        	 ComponentName componentName = mcontext.startService(ttsIntent);
		     	 if (componentName != null) {
		    		 Log.i("TTSPronounce", "after startService" + componentName.toString());
		    		 ret = 0;
		    	 }else{
		    		 Log.e("TTSPronounce", "componentName == null, can't start TTS service");
		    		 ret = -1;
		    	 }
	         } else {
	        	    // The fallback uses the same splitting as playTTSFunction, but the first
	        	    // segment is spoken only once the platform engine has finished initialising.
	        	    this.lanNum = getVoiceStrLanNum();
	        		Log.i("TTSPronounce", "language number = " + this.lanNum);
	        		// Zero means no character fell into an accepted language; with a listener set,
	        		// completion is reported and -1 is returned.
	        		if(this.lanNum <= 0){    ///the string didn`t contain the support language
	        			this.isSpeaking = false;
	        			Log.i("TTSPronounce", " TTS onServiceDisconnected");
	        			if(mCompleteListener != null){
	                		mCompleteListener.onTTSPlayComplete();
	                		ret = -1;
	                		return ret;
	                	}
	        		}
	        		
	        		//to get the language make up of the voice string 	
	        		voiceStrings = new String[lanNum];
	        		voiceLans = new String[lanNum];	
	        		getVoiceStrsAndLans();
	        		
	        		playVoiceIndex = 0;
	            	playVoiceInfo = new PlayVoiceInfo();
	        		playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
	        		playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);
	        		
	        		if( playVoiceInfo.voiceLanguage == -1 ){
	        			ret = -1;
	        			return ret;
	        		}
	        		
	        		isSpeaking = true;
		      		
	        		// Speech starts asynchronously in onInit, so the 0 returned below means
	        		// playback has started, not that it has finished.
	        		initStandardTTS(mcontext);	
		      		
		      		ret = 0;
	         }
	      }
	      catch(Exception e)
	      {
	    	  Log.e("TTSPronounce", "ERROR : ["+e.toString()+"]");
	    	  // This tests the local variable, so the unbind runs only when bindService itself
	    	  // returned true before the exception.
	    	  if(isBindService){
	    		  try{
	    			  mcontext.unbindService(mConnection);
	    		  }catch(Exception e1){
	    			  Log.e("TTSPronounce", "unbindService ERROR : ["+e1.toString()+"]");
	    		  }
	    		  isBindService = false;
	    	  }
	    	  if(mCompleteListener != null){
	    		  isBindService = false;
	    		  isSpeaking = false;
                  mCompleteListener.onTTSPlayComplete();
	    	  }
	    	  // Errors on this path reach the caller through the listener, not through the return
	    	  // value.
	    	  ret = 0;
	      }
	      return ret;   
	}
	
	
	/**
	 * Counts runs of consecutive accepted-language characters; characters without an accepted
	 * language are skipped and do not break a run. If judgeLanguage gives en, en, zh, en for four
	 * characters, the count is 3; for en, (unaccepted), en it is 1, because lastLan survives the
	 * skipped character.
	 */
	protected int getVoiceStrLanNum(){
		int num = 0;
		String tmpCh = ""; 
		String language;
		String lastLan = "";
		for(int i=0; i<voiceStr.length(); i++)
		{
			tmpCh = "" + voiceStr.charAt(i); 		//将字符转为字符串
			language = FontConfig.judgeLanguage(tmpCh,voiceLanguage);
			if (!language.equals("") && (language.equals(ENGLISH_LANGUAGE)||language.equals(CHINESE_LANGUAGE)
					||language.equals(GUANGDONG_LANGUAGE)||language.equals(JAPANESE_LANGUAGE)
					||language.equals(KOREAN_LANGUAGE)||language.equals(GERMAN_LANGUAGE)
					||language.equals(FRENCH_LANGUAGE)||language.equals(SPANISH_LANGUAGE)
					||language.equals(ITALIAN_LANGUAGE)||language.equals(PORTUGAL_LANGUAGE)
					||language.equals(RUSSIAN_LANGUAGE)||language.equals(TURKEY_LANGUAGE)))
			{
				if(!lastLan.equals(language)){
					num++;
					lastLan = language;
				}
			}
		}
		return num;
	}
	
	/**
	 * Fills the arrays with the runs counted by getVoiceStrLanNum, so both arrays must already be
	 * allocated with lanNum entries. With en, en, (unaccepted), zh at indices 0 to 3, entry 0
	 * becomes substring(0,3) with "en" and entry 1 becomes substring(3) with "zh"; unaccepted
	 * characters between runs stay with the earlier run.
	 */
	protected void getVoiceStrsAndLans(){
		String tmpCh = "";
		int start = 0, lastTrimIndex = 0;
		String language;
		String tmpLan = "";
		int lanIndex = 0;
		for(int i=0; i<voiceStr.length(); i++) {
			tmpCh = "" + voiceStr.charAt(i);
			language = FontConfig.judgeLanguage(tmpCh,voiceLanguage);
			
			// Characters are examined only once a run has begun or when they have a language of
			// their own, so leading characters with no language end up in no segment.
			if(!language.equals("")||!tmpLan.equals("")){
				if (!(language.equals(ENGLISH_LANGUAGE)||language.equals(CHINESE_LANGUAGE)
						||language.equals(GUANGDONG_LANGUAGE)||language.equals(JAPANESE_LANGUAGE)
						||language.equals(KOREAN_LANGUAGE)||language.equals(GERMAN_LANGUAGE)
						||language.equals(FRENCH_LANGUAGE)||language.equals(SPANISH_LANGUAGE)
						||language.equals(ITALIAN_LANGUAGE)||language.equals(PORTUGAL_LANGUAGE)
						||language.equals(RUSSIAN_LANGUAGE)||language.equals(TURKEY_LANGUAGE))){ //new filed who has no language
					// An unaccepted last character still closes the open run, so the trailing text
					// is kept.
					if(!tmpLan.equals("")&&(i==voiceStr.length()-1)){
						voiceLans[lanIndex] = tmpLan;
						voiceStrings[lanIndex] = voiceStr.substring(lastTrimIndex);
					}
					continue;
				}
					
				// The first accepted character opens the first run at this index.
				if(tmpLan.equals("")){			//get begin trim pos
					lastTrimIndex = i;
					tmpLan = language;
				}
				// A change of language closes the previous run just before i and opens the new one
				// at i.
				if(!language.equals(tmpLan)){	//new language;into now
					voiceLans[lanIndex] = tmpLan;
					voiceStrings[lanIndex] = voiceStr.substring(lastTrimIndex, i);
					lanIndex++;
					lastTrimIndex = i;
					tmpLan = language;
				}
				// The last character closes the current run, which takes the rest of the string.
				if(i==voiceStr.length()-1){
					voiceLans[lanIndex] = tmpLan;
					voiceStrings[lanIndex] = voiceStr.substring(lastTrimIndex);
				}
			}
		}
	}

	/**
	 * The init callback speaks the first prepared segment, later segments are chained from
	 * standardListener, and a failed init reports completion.
	 */
	public void initStandardTTS(Context context) {
			mTts = new TextToSpeech(context,new TextToSpeech.OnInitListener() {
					public void onInit(int status) {
						if(status == TextToSpeech.SUCCESS){
							int ret = playStardardTTS(playVoiceInfo.voiceStr,playVoiceInfo.voiceLanguage);
							if(ret != TextToSpeech.SUCCESS){
								isSpeaking = false;
								mCompleteListener.onTTSPlayComplete();
							}
						}else{
							Log.i("TTSPronounce", "TTS is not ready ");
							isSpeaking = false;
							mCompleteListener.onTTSPlayComplete();
						}
					}
				},
				"com.svox.pico");	
	}

	public boolean isSpeaking() {
		return isSpeaking;
	}
	/**
	 * Speaks with QUEUE_FLUSH after setting the locale. Only the four codes below have a locale;
	 * any other code returns -1 without notifying the listener. The utterance uses
	 * playVoiceInfo.voiceStr, which every caller also passes as text.
	 */
	public int playStardardTTS(String text, int Language){
		if (mTts == null){
			Log.i("TTSPronounce", "mTts = null ");
			isSpeaking = false;
			mCompleteListener.onTTSPlayComplete();
			return -1;
		}
		Locale voiceLocale = null;
		switch(Language){
			case iENGLISH_LANGUAGE:
				voiceLocale = Locale.ENGLISH;
				break;
			case iGERMAN_LANGUAGE:
				voiceLocale = Locale.GERMAN;
				break;
			case iFRENCH_LANGUAGE:
				voiceLocale = Locale.FRENCH;
				break;
			case iITALIAN_LANGUAGE:
				voiceLocale = Locale.ITALIAN;
				break;
			default:
				return -1;
		}
		int result = TextToSpeech.LANG_NOT_SUPPORTED;
		result = mTts.setLanguage(voiceLocale);
		// In the platform API LANG_MISSING_DATA is -1 and LANG_NOT_SUPPORTED is -2, so result < 0
		// covers both.
		if (result == TextToSpeech.LANG_MISSING_DATA || result < 0){
			Log.i("TTSPronounce", "setLanguage, ret = " + result);
			isSpeaking = false;
			mCompleteListener.onTTSPlayComplete();
			return result;
		}
		params = new HashMap<String, String>();
		result = mTts.setOnUtteranceCompletedListener(standardListener);
		Log.i("TTSPronounce", "setOnUtteranceCompletedListener, ret = " + result);
		if (result < 0){
			Log.i("TTSPronounce", "setOnUtteranceCompletedListener, ret = " + result);
			isSpeaking = false;
			mCompleteListener.onTTSPlayComplete();
			return -1;
		}
		
		// Without an utterance id the completion listener is not called; the segment text serves
		// as the id.
		params.put(Engine.KEY_PARAM_UTTERANCE_ID, playVoiceInfo.voiceStr);
		result = mTts.speak(playVoiceInfo.voiceStr, TextToSpeech.QUEUE_FLUSH, params);
		if (result < 0){
			Log.i("TTSPronounce", "speak, ret = " + result);
			isSpeaking = false;
			mCompleteListener.onTTSPlayComplete();
			return -1;
		}
		return result;
	}
	 /**
	  * Called after each platform utterance: it advances to the next segment and speaks it, or
	  * after the last one reports completion and shuts the engine down. playStardardTTS's own
	  * failure paths already clear isSpeaking and notify, so the isSpeaking test avoids a second
	  * notification; its unsupported-language return does not notify, so that case is reported
	  * here.
	  */
	 TextToSpeech.OnUtteranceCompletedListener standardListener = new TextToSpeech.OnUtteranceCompletedListener() {
		   public void onUtteranceCompleted(String utteranceId){
			playVoiceIndex = playVoiceIndex + 1;
	      	if(playVoiceIndex < lanNum){
	      		if(playVoiceInfo == null){
	      			playVoiceInfo = new PlayVoiceInfo();
	      		}
	      		playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
	      		playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);

	      		int ret = playStardardTTS(playVoiceInfo.voiceStr, playVoiceInfo.voiceLanguage);
	      		if(ret != TextToSpeech.SUCCESS && isSpeaking){
	      			isSpeaking = false;
	      			mCompleteListener.onTTSPlayComplete();
	      		}
	      	}else{
	      		isSpeaking = false;				//set speaking state
	      		mCompleteListener.onTTSPlayComplete();
	      		mTts.shutdown();
	      	}
	   }
	 };
	 
	 /**
	  * Service path, run on the Timer thread: it splits the text, loads the first segment's
	  * language data in the service, and plays it with a listener whose callback drives
	  * playsubfinished. Each failure releases what was loaded, where that applies, and ends
	  * through TTSPlayEnd.
	  */
	 public void playTTSFunction(){

		int result = 0;
    	this.lanNum = getVoiceStrLanNum();
		Log.i("TTSPronounce", "language number = " + this.lanNum);
		if(this.lanNum <= 0){    ///the string didn`t contain the support language
			this.isSpeaking = false;
			Log.i("TTSPronounce", " TTS onServiceDisconnected");
			if(mCompleteListener != null){
        		mCompleteListener.onTTSPlayComplete();
        	}
        	return;
		}
		
		//to get the language make up of the voice string 	
		voiceStrings = new String[lanNum];
		voiceLans = new String[lanNum];	
		getVoiceStrsAndLans();
		
		playVoiceIndex = 0;
    	playVoiceInfo = new PlayVoiceInfo();
		playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
		playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);
		
		if( playVoiceInfo.voiceLanguage == -1 ){
   			TTSPlayEnd();
   			return;
   		}	
  		
       	isSpeaking = true;
       	try{
        	result = vwtts.loadTTSDB(playVoiceInfo.voiceLanguage);		//load the language data in the TTS service
       	}catch(Exception e){
       		e.printStackTrace();
       		Log.e("TTSPronounce", " TTS load TTS DB fail!");
       		TTSPlayEnd();
       		return;
       	}
        try{
			// Only a negative load result counts as failure here, whereas playsubfinished rejects
			// any nonzero result.
			if (result < 0) {
				TTSPlayEnd();
				return;
			}
			try {
				result = vwtts.playTTS(playVoiceInfo.voiceStr,playVoiceInfo.voiceLanguage,
						new IVWTTSListener.Stub() {
							public void speakFinishListener() throws RemoteException {
								Log.i("TTSPronounce", "TTSPronounce play complete listener is called");
								playsubfinished();
							}
				});
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TTSPronounce", "playTTS is fail!");
					vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
					TTSPlayEnd();
					return;
				}
	 		                          
		 	 // A negative play result releases the language data loaded above before finishing.
		 	 if ( result < 0 ){
		 		 vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);		 		
		 		 TTSPlayEnd();
	    	 }
        }catch(RemoteException e){		
        	e.printStackTrace();
        }
        
		
	 }
	 
	/**
	 * Wraps playTTSFunction so that a Timer can run it on its own thread.
	 */
	public class PlayTimerTask extends TimerTask {

	  @Override
	  public void run() {
		  playTTSFunction();		
		}				
     }
	
    /**
     * Runs from the service's finish callback for each segment: it fetches the synthesized buffer,
     * then unloads that language's data and either loads and plays the next segment or ends
     * through TTSPlayEnd when no segments remain or stopTTS has interrupted.
     */
    void playsubfinished() {
    	// The if governs only the synthesizeToBuffer try block; the unload below runs for every
    	// language, including the GUANGDONG code.
    	if(playVoiceInfo.voiceLanguage != iGUANGDONG_LANGUAGE)
    	try {
			PCMBuffer = vwtts.synthesizeToBuffer(playVoiceInfo.voiceStr, playVoiceInfo.voiceLanguage);
		} catch (Exception e) {
			e.printStackTrace();
	    	try {
				vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
		    } catch (RemoteException e1) {
				e1.printStackTrace();
				TTSPlayEnd();
				return;
			}
			TTSPlayEnd();
			return;
		}
    
    	try {
    		vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
		} catch (RemoteException e) {
			e.printStackTrace();
			TTSPlayEnd();
			return;
		}
      	// stopTTS sets both TTSInterrupt and playVoiceIndex = lanNum, so either condition ends the
      	// chain here.
      	if((playVoiceIndex < lanNum) && !TTSInterrupt){
      		playVoiceIndex++;
      		if(playVoiceIndex < lanNum){
      			if(playVoiceInfo == null){
      				playVoiceInfo = new PlayVoiceInfo();
      			}
        		playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
        		playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);
        		
        		if( playVoiceInfo.voiceLanguage == -1 ){
        			TTSPlayEnd();
        			return;
        		}
        		
    	        int result =0;
    	        try{
	  				result = vwtts.loadTTSDB(playVoiceInfo.voiceLanguage);
    	        }catch(Exception e){
    	        	e.printStackTrace();
    	        	Log.e("TTSPronounce", "load TTS DB fail!");
    	        	TTSPlayEnd();
    	        	return;
    	        }
    	        try{
					// Unlike in playTTSFunction, any nonzero load result is treated as failure
					// here.
					if (result != 0){
						TTSPlayEnd();
						return;
					}
		    		try {	  
			        	result = vwtts.playTTS(playVoiceInfo.voiceStr, playVoiceInfo.voiceLanguage, new IVWTTSListener.Stub() {
								public void speakFinishListener() throws RemoteException {
									Log.i("TTSPronounce", "TTSPronounce play complete listener is called");
									playsubfinished();
								}
			    		})	;
		        	 } catch (Exception e) {
						e.printStackTrace();
						Log.e("TTSPronounce", "play TTS fail");
				    	vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
						TTSPlayEnd();
						return;
		        	 }
		    		 if ( result < 0 ){
		     	 		vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
		     	 		TTSPlayEnd();
	    		 	 }
    	        }catch(RemoteException e){
    	        	e.printStackTrace();
    	        }
        	}else{
        		TTSPlayEnd();
        		return;
        	}
      	}else{
      		TTSPlayEnd();
      		return;
      	}
	}
   	/**
   	 * While speaking, marks the session as interrupted and moves the index to lanNum, so the next
   	 * finish callback ends playback; then it asks the service to stop the current language. The
   	 * moved index also makes standardListener finish after its current utterance.
   	 */
   	public void stopTTS() {
   		if(isSpeaking){
			TTSInterrupt = true;
			Log.i("TTSPronounce", "TTSPronounce stop TTS called"); 
			playVoiceIndex = lanNum;
			if (vwtts != null && playVoiceInfo != null)
			{
				try{
					Log.i("TTSPronounce", "vwtts.stopTTS,voiceLanguage = "+ playVoiceInfo.voiceLanguage);
					vwtts.stopTTS(playVoiceInfo.voiceLanguage);
				}catch(RemoteException e){
					// A failed remote stop ends the session locally.
					TTSPlayEnd();
					e.printStackTrace();
				}
			}	
		}else{
			// Even when nothing is playing, the listener is told that playback is complete.
			Log.i("TTSPronounce", "TTS is not playing");
			if(mCompleteListener != null){
				mCompleteListener.onTTSPlayComplete();
    		}
		}
	
	}

}
