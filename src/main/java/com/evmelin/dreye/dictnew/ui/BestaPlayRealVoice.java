/*
 * Plays dictionary pronunciations from request strings such as "ENK:12,34": a two-letter language
 * code, a two-character category tag, then either text or a comma-separated list of numeric ids.
 * GetVoiceInfo parses a request into mLangTypeID, mCategoryID and mIndexID. RealVoicePlay
 * dispatches on the category and tries real-voice playback first, then any fallbacks.
 * PlayVoiceBuffer hands audio to a Player with this object as its CallBack, and startCallback
 * moves on to the next id in the list. The static isSpeaking flag and the static listener let only
 * one request run at a time, and playCallback ends a request.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.Toast;

import com.dravoro.media.audio.play.CallBack;
import com.dravoro.media.audio.play.Player;
import com.dravoro.media.audio.realvoice.TTSPronounce;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Implements CallBack so that every Player created in PlayVoiceBuffer can call back into
 * startCallback on this instance.
 */
public class BestaPlayRealVoice implements CallBack {

    /**
     * Integer language ids; GetVoiceInfo assigns the same numbers to mLangTypeID, for example "KR"
     * gives 4 and "GE" gives 5.
     */
    public static final int CHINESE_LANGUAGE    = 1;
    public static final int FRENCH_LANGUAGE     = 6;
    public static final int GERMAN_LANGUAGE     = 5;
    public static final int JAPANESE_LANGUAGE   = 3;
    public static final int KOREAN_LANGUAGE     = 4;
    public static final int HEADWORD = 0;
    public static final int SENTENCE = 1;
    /**
     * Category tags matched at characters 2 and 3 of a request; only these two tags are followed
     * by a list of ids, all other tags carry text.
     */
    public static final String INDEX_KEYWORD = "K:";
    public static final String INDEX_SENTENCE = "S:";

    public static final int VOICE_MP3 = 1;
    public static final int VOICE_VOXWARE = 2;
    public static final int VOICE_PCM = 3;

    private static final String idxOlnfnctnStr = "GetDataViaIndex";
    private static final String txtOlnfnctnStr = "GetDataViaText";
    /**
     * PlayVoiceBuffer writes the literal 0 into playTypeID, which equals this value, so StopPlay
     * treats any buffer playback as stoppable.
     */
    private final int ID_PLAY_REALVOICE = 0;
    private final int ID_PLAY_TTS = 1;

    private static BestaPlayRealVoice mBestaPlayRealVoice;

    String TTStext;
    public String mWebString = null;

    /**
     * Reset to -1 before each parse; after GetVoiceInfo it holds 0 to 13, matching the ID_
     * constants declared further down.
     */
    private int mCategoryID = -1;
    private int mLangTypeID = -1;
    /**
     * Id taken from the list at position currentIndex; -1 means none was parsed, and the index
     * cases then skip playback.
     */
    private long mIndexID = -1;

    private String mRealtext = null;
    private String inputString = null;
    private static String mDevice;

    /**
     * indexCount is the number of ids counted by the last index-category parse; text categories
     * return before it is reset, so it can keep a value from an earlier request.
     */
    private int indexCount = 0;
    private int currentIndex = 0;

    /**
     * Starts at -1, so StopPlay does nothing until a real-voice path has set it.
     */
    private int playTypeID = -1;

    /**
     * When true, a failed keyword-index playback ends the request itself; it stays false on
     * attempts that still have a fallback after them.
     */
    private boolean canCallback = false;
    private boolean mcanTTS = false;
    private boolean onlyRealVoice = false;

    RealVoice mRealVoice = null;
    Player mBXCPlayer = null;

    Context mContext = null;
    String serialNumberString = null;

    /**
     * Filled once by getExternalPaths, then reused; mStoragePaths is what every RealVoice is built
     * from.
     */
    StorageManager mStorageManager = null;
    Method mMethodGetPaths = null;
    public String[] mStoragePaths = null;

    private static final int LOOPERTHREAD_POPUP_CONNECT_FAIL = 0;

    private Message looperThreadMsg;

    private static Handler mHandler;

    private static OnPlayCompleteListener mPlayFinishListener;
    /**
     * Static, so one request at a time across all instances; set true when playback starts and
     * cleared only in playCallback.
     */
    private static boolean isSpeaking;

    private static final int REQUEST_TIMEOUT = 5 * 1000;
    private static final int SO_TIMEOUT = 5 * 1000;
    public static final String LANGUAGE_EN = "EN";
    public static final String LANGUAGE_CN = "CN";
    public static final String LANGUAGE_GD = "GD";
    public static final String LANGUAGE_KR = "KR";
    public static final String LANGUAGE_JP = "JP";
    public static final String LANGUAGE_TH = "TH";
    public static final String LANGUAGE_VN = "VN";
    public static final String LANGUAGE_AR = "AR";
    public static final String LANGUAGE_GE = "GE";
    public static final String LANGUAGE_ES = "ES";
    public static final String LANGUAGE_FR = "FR";
    public static final String LANGUAGE_IT = "IT";
    public static final String LANGUAGE_PT = "PT";
    public static final String LANGUAGE_RU = "RU";
    public static final String LANGUAGE_ID = "ID";

    /**
     * Text category tags, matched at characters 2 and 3; the text to speak starts at character 4.
     */
    public static final String TEXT_WORD_SENTENCE = "R:";

    public static final String TEXT_KEYWORD = "W:";
    public static final String TEXT_SENTENCE = "C:";
    public static final String TEXT_KEYWORD_TTS = "A:";
    public static final String TEXT_SENTENCE_TTS = "B:";
    public static final String TEXT_ONLINE_TTS = "O:";
    public static final String TEXT_ONLINE_KEYWORD_TTS = "E:";
    public static final String TEXT_ONLINE_SENTENCE_TTS = "T:";
    public static final String TEXT_TTS = "D:";
    public static final String TEXT_ALL_TTS = " :";
    public static final String TEXT_PINYIN_TTS = "P:";
    public static final String TEXT_ALPHABET_TTS = "F:";

    byte[] mOnlineVoiceBuf = null;
    byte mOnlineDataType = -1;
    
    /**
     * Messages chosen by getNetConnectToastString and getNetConnectFailToastString from the device
     * language.
     */
    private static final String EN_TOAST_CONNECT = "Please connect to the network to get audio data";
    private static final String CN_TOAST_CONNECT = "请连接网络获取发音数据";
    private static final String TW_TOAST_CONNECT = "請連接網路獲取發音資料";
    private static final String JP_TOAST_CONNECT = "ネットを繋がって、発音データをダウンロードしてください";
    private static final String KR_TOAST_CONNECT = "인터넷에 연결해서 발음 자료를 다운로드 받으십시오";

    private static final String EN_TOAST_CONNECT_FAIL = "Network condition is poor and can't get audio data";
    private static final String CN_TOAST_CONNECT_FAIL = "网络状况不佳，获取发音数据失败";
    private static final String TW_TOAST_CONNECT_FAIL = "網路狀況不佳，獲取發音資料失敗";
    private static final String JP_TOAST_CONNECT_FAIL = "発音データのダウンロードは失敗しました";
    private static final String KR_TOAST_CONNECT_FAIL = "인터넷 상황이 안 좋아서 발음 자료 다운로드 실패";

    public static final int ENGLISH_LANGUAGE 	= 0;
    public static final int GUANGDONG_LANGUAGE = 2;

    public static final int THAI_LANGUAGE 		= 11;
    public static final int VIETNAM_LANGUAGE 	= 12;
    public static final int ARABIC_LANGUAGE 	= 14;

    public static final int SPANISH_LANGUAGE = 7;
    public static final int ITALIAN_LANGUAGE = 8;
    public static final int PORTUGAL_LANGUAGE = 9;
    public static final int RUSSIAN_LANGUAGE = 10;
    public static final int INDONESIA_LANGUAGE = 13;
    public static final int TURKEY_LANGUAGE = 15;

    /**
     * Reads a device property through reflection on SystemProperties with "UNKNOWN" as the
     * default, and falls back to Build.DEVICE when the default comes back. Any reflection failure
     * returns false and leaves mDevice unchanged.
     */
    public static boolean loadFromSystemProperties() {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            mDevice = (String)systemPropertiesClass.getMethod("get", String.class, String.class).invoke(systemPropertiesClass, "ro.product.device.besta", "UNKNOWN");
            if (mDevice.equalsIgnoreCase("UNKNOWN")) {
                mDevice = Build.DEVICE;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only keeps the context; storage paths are looked up lazily on the first play or buffer
     * request.
     */
    public BestaPlayRealVoice(Context mContext){
        this.mContext = mContext;
        Log.i("BestaPlayRealVoice", "create new BestaPlayRealVoice ");
    }

    /**
     * Forwards straight to the listener's onPlayComplete; unlike playCallback it neither clears
     * isSpeaking nor checks mPlayFlag.
     */
    public class BestaRealVoiceTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.i("BestaPlayRealVoice", "RealVoice AP play finish listener is called ");
            if (mPlayFinishListener != null){
                mPlayFinishListener.onPlayComplete();
            }
        }
    }

    /**
     * onPlayComplete is sent by playCallback when mPlayFlag is -1; isSpeaking is sent when a new
     * request arrives while one is running, or when TTS reports speech.
     */
    public interface OnPlayCompleteListener{
        public void onPlayComplete();
        public void isSpeaking();
        public void gettingDataStart();
        public void gettingDataComplete();
    }

    /**
     * Parses the request at the given list position. Language and tag comparisons are
     * case-sensitive, and only the K: and S: tags go on to parse ids.
     */
    private void GetVoiceInfo(String input, int index){

        mCategoryID = -1;

        // regionMatches returns false when the input is shorter than the region, so an input under
        // two characters falls through to the unknown-language branch.
        if (input.regionMatches(false, 0, LANGUAGE_EN, 0, 2))
            mLangTypeID = 0;
        else if (input.regionMatches(false, 0, LANGUAGE_CN, 0, 2))
            mLangTypeID = 1;
        else if (input.regionMatches(false, 0, LANGUAGE_GD, 0, 2))
            mLangTypeID = 2;
        else if (input.regionMatches(false, 0, LANGUAGE_KR, 0, 2))
            mLangTypeID = 4;
        else if (input.regionMatches(false, 0, LANGUAGE_JP, 0, 2))
            mLangTypeID = 3;
        else if (input.regionMatches(false, 0, LANGUAGE_TH, 0, 2))
            mLangTypeID = 11;
        else if (input.regionMatches(false, 0, LANGUAGE_VN, 0, 2))
            mLangTypeID = 12;
        else if (input.regionMatches(false, 0, LANGUAGE_AR, 0, 2))
            mLangTypeID = 14;
        else if (input.regionMatches(false, 0, LANGUAGE_FR, 0, 2))
            mLangTypeID = 6;
        else if (input.regionMatches(false, 0, LANGUAGE_GE, 0, 2))
            mLangTypeID = 5;
        else if (input.regionMatches(false, 0, LANGUAGE_ES, 0, 2))
            mLangTypeID = 7;
        else if (input.regionMatches(false, 0, LANGUAGE_IT, 0, 2))
            mLangTypeID = 8;
        else if (input.regionMatches(false, 0, LANGUAGE_PT, 0, 2))
            mLangTypeID = 9;
        else if (input.regionMatches(false, 0, LANGUAGE_RU, 0, 2))
            mLangTypeID = 10;
        else if (input.regionMatches(false, 0, LANGUAGE_ID, 0, 2))
            mLangTypeID = 13;
        else {
            // Unknown language: category 8 makes RealVoicePlay end the request without playing
            // anything.
            mLangTypeID = 0;
            mCategoryID = 8;
            return;
        }

        // An unknown tag, or an input too short to hold one, also becomes category 8.
        if (input.regionMatches(false, 2, INDEX_KEYWORD, 0, 2))
            mCategoryID = 0;
        else if (input.regionMatches(false, 2, INDEX_SENTENCE, 0, 2))
            mCategoryID = 1;
        else if (input.regionMatches(false, 2, TEXT_KEYWORD, 0, 2)) {
            // Text categories return here, so mIndexID stays -1 and indexCount keeps its previous
            // value.
            mCategoryID = 2;
            return;
        } else if (input.regionMatches(false, 2, TEXT_SENTENCE, 0, 2)) {
            mCategoryID = 3;
            return;
        } else if (input.regionMatches(false, 2, TEXT_WORD_SENTENCE, 0, 2)) {
            mCategoryID = 4;
            return;
        } else if (input.regionMatches(false, 2, TEXT_KEYWORD_TTS, 0, 2)) {
            mCategoryID = 5;
            return;
        } else if (input.regionMatches(false, 2, TEXT_SENTENCE_TTS, 0, 2)) {
            mCategoryID = 6;
            return;
        } else if (input.regionMatches(false, 2, TEXT_ALL_TTS, 0, 2)) {
            mCategoryID = 7;
            return;
        } else if (input.regionMatches(false, 2, TEXT_TTS, 0, 2)) {
            mCategoryID = 8;
            return;
        } else if (input.regionMatches(false, 2, TEXT_PINYIN_TTS, 0, 2)) {
            mCategoryID = 9;
            return;
        } else if (input.regionMatches(false, 2, TEXT_ONLINE_TTS, 0, 2)) {
            mCategoryID = 10;
            return;
        } else if (input.regionMatches(false, 2, TEXT_ONLINE_KEYWORD_TTS, 0, 2)) {
            mCategoryID = 11;
            return;
        } else if (input.regionMatches(false, 2, TEXT_ONLINE_SENTENCE_TTS, 0, 2)) {
            mCategoryID = 12;
            return;
        } else if (input.regionMatches(false, 2, TEXT_ALPHABET_TTS, 0, 2)) {
            mCategoryID = 13;
            return;
        } else {
            mCategoryID = 8;
            return;
        }

        // Only index categories carry a separator-delimited list of ids
        String strKeytmp;
        int start = 0;
        int end = 0;

        // The first ':' is the one in the tag, so the ids start at character 4.
        int index0 = input.indexOf(":",0);

        indexCount = 0;

        if(index0 >= 0){
            strKeytmp = input.substring(index0 + 1, input.length());
            // For "ENK:12,34,56" with index 1, the items 12, 34 and 56 are counted 0, 1 and 2,
            // mIndexID becomes 34 and indexCount ends at 3. An empty or non-numeric item throws
            // NumberFormatException, but only when it sits at the requested position.
            while (end != -1) {
                end = strKeytmp.indexOf(indexSprtChar, start);
                if (end != -1) {
                    if(indexCount == index) {
                        mIndexID = Long.parseLong(strKeytmp.substring(start,end));
                    }
                }
                if (end == -1) {
                    if(indexCount == index) {
                        mIndexID = Long.parseLong(strKeytmp.substring(start));
                    }
                }
                // After the last item end is -1, so start wraps to 0; the loop then exits because
                // end is -1.
                start = end + 1;
                indexCount++;
            }
        }
    }

    /**
     * Returns raw audio for a request without playing it and writes the voice type into type[0],
     * which must have at least one element. Only the first id of an index list is used, and any
     * category other than keyword text or keyword index gives null.
     */
    public byte[] GetRealVoiceBuffer(String input, int[] type){

        byte[] VoiceBuffer = null;
        // Storage paths have to be known before a RealVoice is built from them.
        getExternalPaths(mContext);

        Log.i("BestaPlayRealVoice", "get audio buffer Input String = " + input);

        mCategoryID = -1;
        mIndexID = -1;

        mLangTypeID = -1;

        canCallback = false;

        inputString = input;
        currentIndex = 0;

        GetVoiceInfo(inputString, currentIndex);


        switch (mCategoryID) {
            case 2:{
                Log.i("BestaPlayRealVoice", "key word text: " + input);
                // Drops the two-letter language code and the two-character tag; "ENW:" gives an
                // empty string.
                mRealtext = input.substring(4);

                if (mRealVoice == null) {
                    mRealVoice = new RealVoice(mStoragePaths);
                }

                if (VoiceBuffer == null) {
                    VoiceBuffer = KeyWordTextGetVoiceBuffer(mRealtext, mLangTypeID);
                    type[0] = mRealVoice.GetKeyWordVoiceType();
                }
                break;
            }
            case 0: {
                if (mIndexID >= 0) {
                    if (mRealVoice == null) {
                        mRealVoice = new RealVoice(mStoragePaths);
                    }
                    if (VoiceBuffer == null) {
                        VoiceBuffer = mRealVoice.GetKeyWordIndexVoiceBuffer(mIndexID, mLangTypeID);
                        type[0] = mRealVoice.GetKeyWordVoiceType();
                    }
                }
                break;
            }
            default:{
                return null;
            }
        }

        return VoiceBuffer;
    }

    /**
     * Returns the string "true" when GetRealVoiceBuffer finds audio for the request and "false"
     * otherwise.
     */
    public String checkKeywordExistence(String text) {
        byte[] VoiceBuffer = null;
        int[] type = new int[1];
        onlyRealVoice = true;
        VoiceBuffer = this.GetRealVoiceBuffer(text, type);
        onlyRealVoice = false;
        if (VoiceBuffer != null)
            return "true";
        else
            return "false";
    }

    /**
     * Ends the current request through playCallback; with no listener it only logs, and isSpeaking
     * stays as it is.
     */
    private void InterruptVoiceBufferPlay(){
        if (mPlayFinishListener != null){
            Log.i("BestaPlayRealVoice", " InterruptMP3BufferPlay call back ");
            Log.i("BestaPlayRealVoice", "InterruptMP3BufferPlay isSpeaking is set false ");
            playCallback();
        }else{
            Log.e("BestaPlayRealVoice", "mPlayFinishListener = null");
        }
    }

    /**
     * Writes mOnlineDataType into Type[0] and returns mOnlineVoiceBuf; Type needs at least one
     * element.
     */
    public byte[] GetOnlineVoiceDataBuffer(byte[] Type){
        Type[0] = mOnlineDataType;
        return mOnlineVoiceBuf;
    }

    public byte[] GetTTSPCMBuffer(){
        isLowMemory(mContext);
        return null;
    }

    /**
     * TTS completion ends the request the same way real-voice playback does; the speaking notice
     * sets isSpeaking and passes it on to the listener.
     */
    private TTSPronounce.OnTTSPlayCompleteListener TTSplayFinish = new TTSPronounce.OnTTSPlayCompleteListener() {
        @Override
        public void onTTSPlayComplete() {
            playCallback();
        }

        @Override
        public void onTTSisSpeaking() {
            isSpeaking = true;
            Log.i("BestaPlayRealVoice", "BestaPlayRealVoice isSpeaking is set true");
            if (mPlayFinishListener != null){
                Log.i("BestaPlayRealVoice", "mPlayFinishListener.isSpeaking is called ");
                mPlayFinishListener.isSpeaking();
            }
        }
    };

    public byte[] KeyWordTextGetVoiceBuffer(String text, int lantype){
        return null;
    }

    public long SentenceIndexSearch(String str, int lantype, byte[] sentenceBuffer) {
        return -1;
    }

    /**
     * Only ENGLISH_LANGUAGE is dispatched; every other language returns -1, which sends
     * RealVoicePlay to its next fallback.
     */
    public int KeyWordTextToVoicePlay(String text, int lantype)
    {
        int ret = -1;

        switch (lantype) {
            case ENGLISH_LANGUAGE:
                ret = ENKeyWordTextToVoicePlay(text, lantype);
                break;

            default:
                break;
        }

        return ret;
    }

    public int ENKeyWordTextToVoicePlay(String text, int lantype){
        return -1;
    }

    public int SentenceTextToVoicePlay(String text, int lantype)
    {
        return -1;
    }

    public int JPKeyWordTextToVoicePlay(String text){
        return -1;
    }

    /**
     * Marks the request as speaking and as stoppable, then starts a new Player that reports back
     * to this object. The result is whatever Player.start returns, and RealVoicePlay treats 0 as
     * success.
     */
    public int PlayVoiceBuffer(byte[] data, long dataSize, int vointype) {
            isSpeaking = true;
        playTypeID = 0;
            if (mDevice == null) {
                loadFromSystemProperties();
            }
            // Only the newest player is kept, so StopPlay can reach only the most recent playback.
            mBXCPlayer = null;
            mBXCPlayer = new Player(data, (int) dataSize, vointype, this);
            return mBXCPlayer.start();
    }

    /**
     * Plays one keyword id; a negative id or a missing buffer leaves the result at -1.
     */
    public int PlayRealKeyWordIndexVoice(long keyIndex, int language) {

        byte[] VoiceBuffer = null;
        int vointype = 0;
        int relVal = -1;
        Log.i("BestaPlayRealVoice", "keyword index is :" + keyIndex);
        if (keyIndex >= 0) {
            // A new RealVoice is built on each call from the current mStoragePaths.
            mRealVoice = new RealVoice(mStoragePaths);
            VoiceBuffer = mRealVoice.GetKeyWordIndexVoiceBuffer(keyIndex, language);
            if(VoiceBuffer!=null){
                vointype = mRealVoice.GetKeyWordVoiceType();
                relVal = PlayVoiceBuffer(VoiceBuffer,VoiceBuffer.length, vointype);
            }
        }

        // On failure the request is ended here only if the caller has set canCallback; otherwise
        // the caller still has a fallback to try.
        if(relVal == -1) {
            if (mPlayFinishListener != null && canCallback == true) {
                playCallback();
                Log.i("BestaPlayRealVoice", "Keyword play is fail isSpeaking is set false ");
            }
        }
        return relVal;
    }

    public int PlayRealSentenceIndexVoice(long sentenceIndex, int language) {
        playCallback();

        return -1;
    }

    public int PlayTTS(String text, int lantype){
        isLowMemory(mContext);
        return -1;
    }

    /**
     * The flag persists after this call, so later one-argument calls use it too; any value other
     * than -1 stops playCallback from notifying onPlayComplete.
     */
    public int RealVoicePlay(String inputString, int stopflag){
        mPlayFlag = stopflag;
        return RealVoicePlay(inputString);
    }

    /**
     * Starts playback of one request. It returns 0 on success or when busy, and any other value
     * means the request has already been ended through the listener.
     */
    public int RealVoicePlay(String inputString){

        int relVal = -1;

        Log.i("BestaPlayRealVoice", "BestaPlayRealVoice Input String = " + inputString);

        currentIndex = 0;

        this.inputString = inputString;
        mCategoryID = -1;
        mIndexID = -1;
        mLangTypeID = -1;

        // A request made while another is running returns 0 without touching the player; the
        // listener is told via isSpeaking.
        if(isSpeaking){
            Log.i("BestaPlayRealVoice", "previous speaking not finished!! ");
            if(mPlayFinishListener != null){
                Log.i("BestaPlayRealVoice", "is speaking call back!");
                mPlayFinishListener.isSpeaking();
            }
            return 0;
        }

        // The storage paths are looked up on the first request only, because getExternalPaths
        // returns early once mStorageManager is set.
        getExternalPaths(mContext);

        isSpeaking = true;
        canCallback = false;
        mcanTTS = false;

        Log.i("BestaPlayRealVoice", "isSpeaking set true");

        // Parse failures such as a bad id end the request and return 0, not -1.
        try {
            GetVoiceInfo(inputString, currentIndex);

        }catch (Exception e){
            e.printStackTrace();
            if(mPlayFinishListener != null) {
                Log.i("BestaPlayRealVoice", "String process exception, exit ");
                playCallback();
            }
            return 0;
        }

        try {
        switch (mCategoryID) {
            case 0: {
                    Log.i("BestaPlayRealVoice", "keyword index = " + mIndexID);
                    if (mIndexID >= 0) {
                            canCallback = true;
                        playTypeID = ID_PLAY_REALVOICE;
                        relVal = PlayRealKeyWordIndexVoice(mIndexID, mLangTypeID);
                    }
                break;
            }
            case 1: {
                    Log.i("BestaPlayRealVoice", "sentence index = " + mIndexID);
                    if (mIndexID >= 0) {
                        canCallback = true;
                        playTypeID = ID_PLAY_REALVOICE;
                        relVal = PlayRealSentenceIndexVoice(mIndexID, mLangTypeID);
                    }
                break;
            }
            case 2:{
                    Log.i("BestaPlayRealVoice", "key word text: " + inputString);
                mRealtext = inputString.substring(4);
                    canCallback = true;
                    playTypeID = ID_PLAY_REALVOICE;
                    relVal = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
                break;
            }
            case 3: {
                    Log.i("BestaPlayRealVoice", "sentence word text: " + inputString);
                mRealtext = inputString.substring(4);
                    canCallback = true;
                    playTypeID = ID_PLAY_REALVOICE;
                relVal = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
                break;
            }
            // Fallback chain: the keyword attempt runs with canCallback false, so a failure does
            // not end the request before the sentence attempt, which is allowed to end it.
            case 4: {
                mRealtext = inputString.substring(4);
                    playTypeID = ID_PLAY_REALVOICE;
                    canCallback = false;
                relVal = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
                if (relVal == -1) {
                    canCallback = true;
                    relVal = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
                }
                break;
            }
            case 5: {
                    Log.i("BestaPlayRealVoice", "key word text or TTS : " + inputString);
                mRealtext = inputString.substring(4);
                    canCallback = false;
                    playTypeID = ID_PLAY_REALVOICE;
                relVal = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
                if (relVal == -1) {
                    canCallback = true;
                    relVal = PlayTTS(mRealtext, mLangTypeID);
                }
                break;
            }
            case 6: {
                    Log.i("BestaPlayRealVoice", "sentence text or TTS : " + inputString);
                mRealtext = inputString.substring(4);
                    canCallback = false;
                    playTypeID = ID_PLAY_REALVOICE;
                relVal = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
                if (relVal == -1) {
                    canCallback = true;
                    relVal = PlayTTS(mRealtext, mLangTypeID);
                }
                break;
            }
            // Three-step fallback: keyword, then sentence, then TTS. Only the last step may end
            // the request on failure.
            case 7: {
                    Log.i("BestaPlayRealVoice", "keyword or sentence text or TTS : " + inputString);
                mRealtext = inputString.substring(4);
                    canCallback = false;
                    playTypeID = ID_PLAY_REALVOICE;
                relVal = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
                if (relVal == -1) {
                        canCallback = false;
                    relVal = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
                    if (relVal == -1) {
                            canCallback = true;
                        relVal = PlayTTS(mRealtext, mLangTypeID);
                    }
                }
                break;
            }
            // Returns at once with relVal still -1, so the common failure check at the end is
            // skipped and playCallback runs only here.
            case 8:
                if(mPlayFinishListener != null) {
                    playCallback();
                    return relVal;
                }else {
                    return relVal;
                }
            case 10: {
                    Log.i("BestaPlayRealVoice", "keyword or sentence text online or TTS : " + inputString);
                mRealtext = inputString.substring(4);

                    playTypeID = ID_PLAY_REALVOICE;
                    canCallback = false;
                relVal = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
                break;
            }
            // Only English tries real voice first; every other language goes straight to TTS with
            // canCallback set.
            case 11: {
                    Log.i("BestaPlayRealVoice", "keyword text online or TTS : " + inputString);
                mRealtext = inputString.substring(4);
                    canCallback = false;
                    playTypeID = ID_PLAY_REALVOICE;
                mcanTTS = true;
                    if(mLangTypeID == ENGLISH_LANGUAGE) {
                    relVal = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
                    } else {
                        canCallback = true;
                        relVal = PlayTTS(mRealtext, mLangTypeID);
                    }
                break;
            }
            case 12: {
                    Log.i("BestaPlayRealVoice", "keyword text online or TTS : " + inputString);
                mRealtext = inputString.substring(4);
                    canCallback = false;
                    playTypeID = ID_PLAY_REALVOICE;
                mcanTTS = true;
                    // English and Japanese try real-voice sentences; every other language uses
                    // TTS.
                    if(mLangTypeID == ENGLISH_LANGUAGE || mLangTypeID == JAPANESE_LANGUAGE) {
                    relVal = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
                    } else {
                        canCallback = true;
                        relVal = PlayTTS(mRealtext, mLangTypeID);
                    }
                break;
            }
            // Categories 9 and 13, pinyin and alphabet, have no case and end here with -1.
            default:{

                if(mPlayFinishListener != null) {
                    playCallback();
                    return -1;
                } else {
                    return -1;
                }
            }
        }

        }catch (Exception e){
            Log.e("BestaPlayRealVoice", "RealVoice ERROR : [" + e.toString() + "]");
            if(mPlayFinishListener != null) {
                playCallback();
            }
        }

        // Any nonzero result, including the -1 returned after an exception, ends the request
        // through playCallback, unless an earlier step has already ended it. Only 0 leaves
        // completion to the player's callbacks.
        if(relVal != 0 && mPlayFinishListener != null && isSpeaking){
            Log.i("BestaPlayRealVoice", "isSpeaking set false ");
            playCallback();
        }

        return relVal;
    }

    public boolean isSpeaking(){
        return isSpeaking;
    }

    /**
     * The listener is static, so setting it on any instance replaces it for all of them; a null
     * listener only logs.
     */
    public void setPlayCompleteListener(OnPlayCompleteListener playFinish){
        if(playFinish==null) {
            Log.i("BestaPlayRealVoice", "playFinish = null ");
        }
        this.mPlayFinishListener = playFinish;
    }

    /**
     * availMem is in bytes, so the limit is 512 * 30 = 15360 bytes. A null context reports false.
     */
    public static boolean isLowMemory(Context context){

        ActivityManager am = null;
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();

        if (context == null) {
            return false;
        }

        am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(outInfo);
        Log.i("BestaPlayRealVoice", "the memory can be used: " + outInfo.availMem);
        if(outInfo.availMem < 512 * 30){
            Log.i("VWTTSService", "System low memory!");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears isSpeaking and, when mPlayFlag is -1, calls onPlayComplete. With no listener nothing
     * is cleared, so isSpeaking stays true.
     */
    private void playCallback(){
        Log.i("BestaPlayRealVoice", "mPlayFlag = " + mPlayFlag + "isSpeaking" + isSpeaking);
        if (mPlayFinishListener != null) {
            if(mPlayFlag == -1){
            isSpeaking = false;
            mPlayFinishListener.onPlayComplete();
            } else {
                isSpeaking = false;
            }
        }
        Log.i("BestaPlayRealVoice", "AP play finish listener is called ");

    }

    /**
     * Shifting by 10 turns bytes into kilobytes, so 2097152 bytes logs as 2048k. sbf keeps every
     * earlier line, so each log shows the whole history.
     */
    private void displayAvailMemory(){
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        sbf.append("\n================memory left:---->").append(mi.availMem >> 10).append("k");
        Log.i("RealVoiceAct", sbf.toString());
    }
    /**
     * Category numbers produced by GetVoiceInfo; the first two are the index categories that
     * startCallback replays.
     */
    private static final int ID_INDEX_KEYWORD = 0 ;
    private static final int ID_INDEX_SENTENCE = 1 ;
    private static final int ID_TEXT_KEYWORD = 2;
    private static final int ID_TEXT_SENTENCE = 3;
    private static final int ID_TEXT_WORD_SENTENCE = 4;
    private static final int ID_TEXT_KEYWORD_TTS = 5;
    private static final int ID_TEXT_SENTENCE_TTS = 6;
    private static final int ID_TEXT_ALL_TTS = 7;
    private static final int ID_TEXT_TTS = 8;
    private static final int ID_PINYIN_TTS = 9;
    private static final int ID_TEXT_ONLINE_TTS = 10;
    private static final int ID_TEXT_ONLINE_KEYWORD_TTS = 11;
    private static final int ID_TEXT_ONLINE_SENTENCE_TTS = 12;
    private static final int ID_TEXT_ALPHABET_TTS = 13;
    /**
     * Separator between ids in an index request.
     */
    private String indexSprtChar = ",";


    /**
     * -1 means notify the listener when a request ends; RealVoicePlay(String, int) sets it.
     */
    private int mPlayFlag=-1;

    /**
     * Same lookup as PlayRealKeyWordIndexVoice but returns the buffer without playing it; a
     * negative id gives null.
     */
    public byte[] getRealKeyWordIndexVoice(long keyIndex, int language){
        byte[] VoiceBuffer = null;
        Log.i("BestaPlayRealVoice", "keyword index is :" + keyIndex);
        if (keyIndex >= 0) {
            mRealVoice = new RealVoice(mStoragePaths);
            VoiceBuffer = mRealVoice.GetKeyWordIndexVoiceBuffer(keyIndex, language);
            return VoiceBuffer;
        }
        return null;
    }

    /**
     * Only a real-voice playback is stopped, and only through the most recent Player.
     */
    public void StopPlay() {
        Log.i("BestaPlayRealVoice", " Stop Play, playTypeID = " + playTypeID);

        if (playTypeID != ID_PLAY_REALVOICE) {
            Log.i("BestaPlayRealVoice", " stop nothing");
            return;
        }
        if(mBXCPlayer != null) {
            Log.i("BestaPlayRealVoice", " Real Voice Stop Play start");
            mBXCPlayer.stop();
            Log.i("BestaPlayRealVoice", " Real Voice Stop Play end");
        }
    }

    /**
     * sbf collects the memory log lines; mVolume starts at 0 and is the volume that startCallback
     * applies.
     */
    StringBuffer sbf=new StringBuffer();
    int mVolume=0;
    /**
     * CallBack hook used by the Player. It moves to the next id of the current index request and
     * ends the request when the ids run out or playback fails.
     */
    @Override
    public void startCallback() {
        int result = -1;
        // On devices reporting "t1801", the music stream volume is set to mVolume without showing
        // UI.
        if(Build.DEVICE.equalsIgnoreCase("t1801")){
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
        }
        // Play the next index of the current input, if any
        currentIndex++;
        // For "ENK:5,9", indexCount is 2: the first callback raises currentIndex to 1 and plays 9,
        // and the next one reaches 2 and ends the request. For text categories the re-parse
        // matches no case, so result stays -1 and the request ends.
        if (currentIndex < indexCount) {
            GetVoiceInfo(inputString, currentIndex);
            switch (mCategoryID) {
                case ID_INDEX_KEYWORD: {
                    Log.i("BestaPlayRealVoice", "keyword index = " + mIndexID);
                    if (mIndexID >= 0) {

                        canCallback = true;
                        playTypeID = ID_PLAY_REALVOICE;
                        result = PlayRealKeyWordIndexVoice(mIndexID, mLangTypeID);
                    }
                    break;
                }
                case ID_INDEX_SENTENCE: {
                    Log.i("BestaPlayRealVoice", "sentence index = " + mIndexID);
                    if (mIndexID >= 0) {
                        canCallback = true;
                        playTypeID = ID_PLAY_REALVOICE;
                        result = PlayRealSentenceIndexVoice(mIndexID, mLangTypeID);
                    }
                    break;
                }
            }

        }
        // Both running out of ids and a failed next id end the request.
        if(currentIndex >= indexCount || result == -1)
        {
            InterruptVoiceBufferPlay();
        }

    }

    public String getWebsiteURLfromDatabase() {
        return null;
    }

    public void insertWebsiteDB(String url) {
    }

    /**
     * Resolves storage roots once per instance. It prefers StorageManager.getVolumePaths through
     * reflection; if that method is missing, it falls back to the app's external files directory,
     * and leaves mStoragePaths null when storage is not mounted.
     */
    public void getExternalPaths(Context context) {
        if (mStorageManager == null) {
            try {
                mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                try {
                    // A SecurityException from the reflection lookup is only printed, and
                    // mStoragePaths is left unchanged.
                    mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths", (Class[]) null);
                } catch (NoSuchMethodException e) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File externalFilesDir = context.getExternalFilesDir(null);
                        mStoragePaths = new String[1];
                        mStoragePaths[0] = externalFilesDir.getPath();
                    }
                    e.printStackTrace();
                    return;
                }
                mStoragePaths = getVolumePaths();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invokes the method found in getExternalPaths; any reflection failure prints the error and
     * returns null.
     */
    public String[] getVolumePaths() {
        try {
            return (String[])mMethodGetPaths.invoke(mStorageManager, (Object[]) null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }                
        return null;
    }

    /**
     * Locale.equals compares language, country and variant, so only the listed locales match; for
     * example fr_CA matches neither FRENCH nor FRANCE and falls back to English. Traditional
     * Chinese and Taiwan map to GUANGDONG_LANGUAGE.
     */
    public static int getLanguage()
    {
        Locale paramLocale = Locale.getDefault();
        if ((paramLocale.SIMPLIFIED_CHINESE.equals(paramLocale)) || (paramLocale.PRC.equals(paramLocale)) || (paramLocale.CHINA.equals(paramLocale)) || (paramLocale.CHINESE.equals(paramLocale)))
            return CHINESE_LANGUAGE;
        if ((paramLocale.TRADITIONAL_CHINESE.equals(paramLocale)) || (paramLocale.TAIWAN.equals(paramLocale)))
            return GUANGDONG_LANGUAGE;
        if ((paramLocale.ENGLISH.equals(paramLocale)) || (paramLocale.UK.equals(paramLocale)) || (paramLocale.US.equals(paramLocale)))
            return ENGLISH_LANGUAGE;
        if ((paramLocale.JAPANESE.equals(paramLocale)) || (paramLocale.JAPAN.equals(paramLocale)))
            return JAPANESE_LANGUAGE;
        if ((paramLocale.KOREAN.equals(paramLocale)) || (paramLocale.KOREA.equals(paramLocale)))
            return KOREAN_LANGUAGE;
        if ((paramLocale.FRENCH.equals(paramLocale)) || (paramLocale.FRANCE.equals(paramLocale)))
            return FRENCH_LANGUAGE;
        if ((paramLocale.GERMAN.equals(paramLocale)) || (paramLocale.GERMANY.equals(paramLocale)))
            return GERMAN_LANGUAGE;
        if ((paramLocale.ITALIAN.equals(paramLocale)) || (paramLocale.ITALY.equals(paramLocale)))
            return ITALIAN_LANGUAGE;
        return ENGLISH_LANGUAGE;

    }

   /**
    * Maps a language id back to its two-letter request code; ids without a case, such as
    * TURKEY_LANGUAGE, give null.
    */
   public static String getLanguageString(int language) {
       String languageString = null;
       switch(language) {
       case CHINESE_LANGUAGE:
            languageString = LANGUAGE_CN;
            break;

        case JAPANESE_LANGUAGE:
            languageString = LANGUAGE_JP;
            break;

        case KOREAN_LANGUAGE:
            languageString = LANGUAGE_KR;
            break;
        case ENGLISH_LANGUAGE:
            languageString = LANGUAGE_EN;
            break;
        case GUANGDONG_LANGUAGE:
            languageString = LANGUAGE_GD;
            break;
        case GERMAN_LANGUAGE:
            languageString = LANGUAGE_GE;
            break;
        case FRENCH_LANGUAGE:
            languageString = LANGUAGE_FR;
            break;
        case SPANISH_LANGUAGE:
            languageString = LANGUAGE_ES;
            break;
        case ITALIAN_LANGUAGE:
            languageString = LANGUAGE_IT;
            break;
        case PORTUGAL_LANGUAGE:
            languageString = LANGUAGE_PT;
            break;
        case RUSSIAN_LANGUAGE:
            languageString = LANGUAGE_RU;
            break;
        case THAI_LANGUAGE:
            languageString = LANGUAGE_TH;
            break;
        case INDONESIA_LANGUAGE:
            languageString = LANGUAGE_ID;
            break;
        case ARABIC_LANGUAGE:
            languageString = LANGUAGE_AR;
            break;
        case VIETNAM_LANGUAGE:
           languageString =  LANGUAGE_VN;
           break;
       }
        return languageString;
    }

    /**
     * GUANGDONG_LANGUAGE uses the traditional-Chinese message; any language without a case gets
     * English.
     */
    private String getNetConnectToastString(int language) {
        String toastStr = null;

        switch(language){
        case CHINESE_LANGUAGE:
            toastStr = CN_TOAST_CONNECT;
            break;

        case JAPANESE_LANGUAGE:
            toastStr = JP_TOAST_CONNECT;
            break;

        case KOREAN_LANGUAGE:
            toastStr = KR_TOAST_CONNECT;
            break;
        case ENGLISH_LANGUAGE:
            toastStr = EN_TOAST_CONNECT;
            break;
        case GUANGDONG_LANGUAGE:
            toastStr = TW_TOAST_CONNECT;
            break;
        default:
            toastStr = EN_TOAST_CONNECT;
        }

        return toastStr;
    }

    private String getNetConnectFailToastString(int language) {
        String toastStr = null;

        switch(language){
        case CHINESE_LANGUAGE:
            toastStr = CN_TOAST_CONNECT_FAIL;
            break;

        case JAPANESE_LANGUAGE:
            toastStr = JP_TOAST_CONNECT_FAIL;
            break;

        case KOREAN_LANGUAGE:
            toastStr = KR_TOAST_CONNECT_FAIL;
            break;
        case ENGLISH_LANGUAGE:
            toastStr = EN_TOAST_CONNECT_FAIL;
            break;
        case GUANGDONG_LANGUAGE:
            toastStr = TW_TOAST_CONNECT_FAIL;
            break;
        default:
            toastStr = EN_TOAST_CONNECT_FAIL;
        }

        return toastStr;
    }

    /**
     * True as soon as any network reports CONNECTED; a missing service or a null list gives false.
     */
    public static boolean isConnectingToInternet(Context context) {
          ConnectivityManager connectivity = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null)
                  for (int i = 0; i < info.length; i++) {
                      if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                          return true;
                      }
                  }


          }

          return false;
    }

     /**
      * The message language follows the device locale from getLanguage, not the language of the
      * request.
      */
     private void popUpNetConnectToast() {
        int language = getLanguage();

        String toastVal = getNetConnectToastString(language);
        Toast.makeText(mContext, toastVal, Toast.LENGTH_LONG).show();
    }


    /**
     * Does nothing without a handler. Otherwise it queues the message after msgTime milliseconds.
     */
    private void sendLooperThreadMsg(int msgId, int indexID, int type, Object obj, int msgTime){
        if (null == mHandler) {
            return;
        }

        // Removes pending messages with the same id and object first, so only the newest one stays
        // queued.
        mHandler.removeMessages(msgId, obj);

        looperThreadMsg = mHandler.obtainMessage(msgId, indexID, type, obj);

        mHandler.sendMessageDelayed(looperThreadMsg, msgTime);
    }

}
