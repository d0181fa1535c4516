/*
 * Wraps a VTRequest speech engine for three languages and remembers the language last loaded, so
 * that readText reloads the engine only when the requested language changes. Playback state lives
 * in the static VTPlayback.requestAction, which readText, pause, stop and release all read to
 * decide whether to start, resume, pause or stop. Engine events come back through mHandler, which
 * forwards them to PlaysoundCallback and to an optional TtsStateListener.
 */
package kr.co.evvitia.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.io.File;
import java.util.HashMap;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.CallbackInterface;
import kr.co.evvitia.common.VTButtonThread;
import kr.co.evvitia.common.VTGlobalConfig;
import kr.co.evvitia.common.VTPlayback;
import kr.co.evvitia.playsound.PlaysoundCallback;

/**
 * 음성 합성엔진의 기능을 사용할 수 있도록 하는 클래스
 * @ uses : 안드로이드 Context, Vtplayback, VTRequest, CallbackInterface, VTButtonThread, VTGlobalConfig
 * 
 * <div name="사용법"></div>
 * <pre>
 * 1. VTPlaysound 객체 생성자 생성
 * 2. loadEngine 로 사용할 엔진 로드하기 
 * 3. readText()로 음성합성 하기
 * </pre>
 */
public class VTPlaysound 
{
	public static final String UnusualWords = " \u3000`!^()_\u2013-{}[]\\:\";'?,./-/.\uff40\uff01\ufe3f\uff08\uff09\uff0d\uff5b\uff5d\uff3b\uff3d\uff1a\uff02\uff1b\uff07\uff1f\uff0c\uff0e\uff0f\n\u00b7\uff01\u2026\u2026\uff08\uff09\u2014\u2014-\u300e\u300f\u3010\u3011\u3001\uff1a\u201c\u201d\u2018\u2019\uff1b\u300a\u300b\uff1f\uff0c\u3002\uff40\uff0d\uff5b\uff5d\uff0f-/.";	
	private static final int TTS_EN = 0;
	private static final int TTS_CN = 1;
	private static final int TTS_JP = 2;
	
	private static final String ENGINE_EN = "KATE";
	private static final String ENGINE_CN = "HUI";
	private static final String ENGINE_JP = "SAYAKA";
	private static final String ENGINE_JP_MALE = "TAKARU";
	
	Context context;
	VTButtonThread btnThread;
	CallbackInterface playsoundCallback;
	
	// 화자정보 저장용
	int speakerID = 0;
	int loadedSpeakerID = 0;
	String selectEngine = null;	
	VTRequest vtRequest = null;    
	/**
	 * Return code of the last loadEngineExt call; it stays -1 if no load has completed, and
	 * readText refuses to play unless it is 0.
	 */
	int iResultLoadTTS = -1;
	int iResultLoadUserDict = -1;
    static int engineSelected = TTS_EN;
    int iTTSLang;

	// 재생 시작/정지 알림용 리스너
	private TtsStateListener mTtsStateListener = null;

	public VTPlaysound(Context context) {
		restoreInstance();
		
		this.context = context;
		VTGlobalConfig.loadVTConfig( context ); // 음성 합성 설정 값 로드
		VTGlobalConfig.setVolume( context, 260 );  
        
        Log.v("VTPlaysound", "pitch : [" + VTGlobalConfig.getPitch() + "]" );
        Log.v("VTPlaysound", "speed : [" + VTGlobalConfig.getSpeed() + "]" );
        Log.v("VTPlaysound", "volume : [" + VTGlobalConfig.getVolume() + "]" );
        Log.v("VTPlaysound", "pause : [" + VTGlobalConfig.getPause() + "]" );

        playsoundCallback = new PlaysoundCallback();				
        // mHandler is already set at this point because field initializers run before the
        // constructor body, so the engine's events reach it from the first load on.
        vtRequest = new VTRequest( context, mHandler, 1 ); // 엔진 클래스 생성

		loadEngine( ENGINE_EN );
        iTTSLang = TTS_EN;
	}
	
	private void restoreInstance() {
			
	}
	
	/**
	 * Maps an engine name to a speaker ID by substring, e.g. "SAYAKA" gives 302, "HUI" 202, "KATE"
	 * 100 and "TAKARU" 303. An unknown name returns early and leaves the previous speakerID in
	 * place, so the following load reuses that speaker.
	 */
	private void selectEngine( String sSelected ){
		String sEngine = sSelected;
		int nCh = 0;
		if( sEngine.contains("SAYAKA") ){
			nCh = 302;
		} else if( sEngine.contains("HUI") ){
			nCh = 202;
		} else if( sEngine.contains("KATE") ){
			nCh = 100;
		} else if( sEngine.contains("TAKARU") ) {
			nCh = 303;
		} else
			return;

		this.speakerID = nCh;
	}
	
	/**
	 * 음성엔진을 로드한다.
	 * @param sSelected
	 * 로드할 엔진 이름
	 */
	public void loadEngine( String sSelected )
	{		
		try
		{
			// Speech speed has to be set before the engine loads; Japanese and English take the
			// user's values from ApplicationHelper, while Chinese is fixed at 100.
			if (sSelected.equals(ENGINE_JP)){
				VTGlobalConfig.setSpeed( context, ApplicationHelper.getVoiceSpeedValue() ); // 엔진 로드하기전에 음성속도 설정				
			} else if (sSelected.equals(ENGINE_CN)){
				VTGlobalConfig.setSpeed( context, 100 ); // 엔진 로드하기전에 음성속도 설정
			} else {
				VTGlobalConfig.setSpeed( context, ApplicationHelper.getEnVoiceSpeedValue() );
			}
			selectEngine( sSelected );
			String strDir = context.getDatabasePath("vwtts").getAbsolutePath();
			if( strDir == null ) {
				File dir = context.getExternalFilesDir("vwtts");
				strDir = dir.getAbsolutePath();
			}
			strDir += "/hts";

			String strDict = strDir + "/userdict_jpn.csv";
			iResultLoadTTS = vtRequest.loadEngineExt( strDir, speakerID );	// 엔진 로드
			iResultLoadUserDict = vtRequest.loadUserDict( speakerID, 1, strDict );
			Log.v("VTPlaysound", "tts version : load result : [" + vtRequest.getEngineVersion( speakerID ) + " : " + iResultLoadTTS + "]" );
			loadedSpeakerID = speakerID;			
		}
		catch (Exception e) {
			// Any failure, including a null name, is only logged; iResultLoadTTS and
			// loadedSpeakerID then keep their previous values.
			Log.e( "VTPlaysound", "ERROR4 : [" + e.toString() + "]" ); 
		}		
	}

	
	public Object onRetainNonConfigurationInstance () {
		Log.i("VTPlaysound", "onRetainNonConfigurationInstance() is called.");
		// Returns a map for carrying state across a configuration change: the speaker ID as a
		// string, the engine name and the live VTRequest.
		HashMap data = new HashMap();    			
		data.put( "speakerID", speakerID+"" );    			
		data.put( "selectEngine", selectEngine );    			
		data.put( "vtRequest", vtRequest );
		return data;
	}	
	
	/**
	 * 음성 합성 중지 버튼 클릭시 처리 코드
	 */
	public void pause() {
		Log.v("VTPlaysound", "TextToBuffer' state is PAUSE");
		
		// 음성 합성 PAUSE
	    if ( VTPlayback.requestAction == VTPlayback.REQUEST_PLAY ) {
	    	try {
	    		if( btnThread != null )	btnThread = null;
	    		
				btnThread = new VTButtonThread( mHandler );
				btnThread.setSendMessageType( 10 );
				btnThread.setDelayFactor( 1000 );
				btnThread.start();
				vtRequest.pauseSound();    					
			}
	    	catch (Exception e) 
	    	{
				Log.e( "VTPlaysound", "ERROR6 : [" + e.toString() + "]" ); 
			}				    					
			
	    }
	}
	
	/**
	 * TTS 목소리로 음성으로 변환할때 호출해야하는 API
	 * @param text
	 * 변환할 대상 문장
	 * @param iTTSLang
	 * 사용할 언어
	 * @return 재생 요청 성공 여부
	 */
	public boolean readText( String text , int iTTSLang) {		

		Log.e( "VTPlaysound", "speakerID = " + speakerID + " / loadedID = " + loadedSpeakerID ); 

		// 언어가 바뀌면 엔진 다시 로드
		if( this.iTTSLang != iTTSLang ) {
			if( iTTSLang == TTS_EN ) {
				loadEngine(ENGINE_EN);
			} else if( iTTSLang == TTS_CN ) {
				loadEngine(ENGINE_CN);
			} else {
				loadEngine(ENGINE_JP);
			}

			this.iTTSLang = iTTSLang;
		}

		try {
			Log.v( "AddHGU", "[VTPlaysound] Play Button" );	

			if( iResultLoadTTS != 0 ) {
	    		return false;
	    	}

			// 음성 합성 발화 PLAY
			if( VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) {
				if( btnThread != null )	btnThread = null;
				
				btnThread = new VTButtonThread( mHandler );
				btnThread.setSendMessageType( 11 );
				btnThread.setDelayFactor( 1000 );
				btnThread.start();
				vtRequest.resumeSound();
			} else if( VTPlayback.requestAction == VTPlayback.REQUEST_STOP ) {
				VTPlayback.speakerID = speakerID;
				VTPlayback.text = text;

				vtRequest.playSound();
			}
			Log.v("VTPlaysound", "TextToBuffer' state is PLAY");
			return true;
	    }
	    catch ( Exception e ) {
			Log.e( "VTPlaysound", "ERROR6 : [" + e.toString() + "]" ); 
			return false;
	    }
	}
	
	/**
	 * 음성합성을 멈춘다.
	 */
	public void release() {
	    if ( VTPlayback.requestAction == VTPlayback.REQUEST_PLAY || VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) {
			try {
				if( btnThread != null ) btnThread = null;
				
				vtRequest.stopSound();				
			}
	    	catch (Exception e) 
	    	{
				Log.e( "VTPlaysound", "ERROR6 : [" + e.toString() + "]" ); 
			}				    	  			
	    }
	}
	
	/**
	 * 음성합성을 멈추는 API
	 */
	public void stop() {
		Log.v("VTPlaysound", "TextToBuffer' state is STOP");
		
		// 음성합성 STOP
	    if ( VTPlayback.requestAction == VTPlayback.REQUEST_PLAY || VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) {
			try {
				if( btnThread != null ) btnThread = null;
				
				vtRequest.stopSound();				
			}
	    	catch (Exception e) 
	    	{
				Log.e( "VTPlaysound", "ERROR6 : [" + e.toString() + "]" ); 
			}				    	  			
	    }    	
	}
	
	public interface TtsStateListener {
		public void onReadStart();
		public void onReadStop();
	}
	public void setTtsReadListener(TtsStateListener listener) {
		mTtsStateListener = listener;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs VTPlaysound, and the listener callbacks run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 1 and 3 go to PlaysoundCallback and also raise onReadStart and onReadStop,
			// while 2 and 4 go only to the callback. 10 and 11 match the types set on the button
			// threads and, like 5, 102 and 103, are ignored; 101 is only logged.
			switch (msg.what) {
			case 101: // 라이센스 에러				
				Log.e( "VTPlaysound", "LICENSE_ERROR" ); 
				break;
			case 1:	    // This call-back message is sent on verbal request.				
				playsoundCallback.invokeEvent( msg.what, 0, mHandler );
				if (mTtsStateListener != null) {
                    mTtsStateListener.onReadStart();
                }
				break;	
			case 3:
				playsoundCallback.invokeEvent( msg.what, 0, mHandler );
				if (mTtsStateListener != null) {
                    mTtsStateListener.onReadStop();
                }
				break;
			case 2:
			case 4:
				playsoundCallback.invokeEvent( msg.what, 0, mHandler );
				break;
			case 5:
			case 10:
			case 11:
			case 102:
			case 103:
				break;
			default:
				Log.e( "AddHGU", "[VTPlaysound] Invalid MessageType" );				
				return;				
			}
		}
	};

}
