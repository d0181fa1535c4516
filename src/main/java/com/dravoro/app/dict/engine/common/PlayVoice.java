/*
 * Plays a dictionary entry's pronunciation through one of two back ends. NO_VOICE and LIB_VOICE
 * text goes to the speech engine wrapped by RealVoiceStub; RAW_VOICE bytes go to a Player built by
 * reflection. The constructor sorts the voice description into mType, mSubType and mData, which
 * are static, so the most recently built instance decides what later PlayMe, isPlaying and
 * stopPlay calls act on. When something is already playing, PlayMe sets the delay flag and stops
 * it, and the completion callback in playVoiceHandler frees the lock, notifies listeners and
 * replays.
 */
package com.dravoro.app.dict.engine.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.LineEditorInfo;
import com.dravoro.media.audio.play.CallBack;
import com.dravoro.media.audio.play.Player;
import com.evmelin.dreye.dictnew.trial.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class PlayVoice {
    /** Return the status of play press */
    public static final int RETURN_DELAY_PLAY = 1;
    public static final int RETURN_DONE = 0;
    /**
     * Returned when the same data is requested again while it is still the last play; the
     * completion callback clears that record so a finished voice can be replayed.
     */
    public static final int RETURN_IGNORE_SAME_PLAY = 2;

    /**
     * Instance constants compared against the static mSubType; a mSubType of 0 means no sub-type
     * was recognised.
     */
    public final int VOICE_SUB_TYPE_MP3 = 1;
    public final int VOICE_SUB_TYPE_VOX = 2;
    public final int USER_TTS_DATA = 3;

    public static int RAW_VOICE = 1;

    public static int NO_VOICE = 2;
    public static int LIB_VOICE = 3;
    /**
     * Left at the int default of 0, so it differs from the other three types; mType starts here
     * until a constructor classifies a description.
     */
    public static int UNKNOWN_VOICE;
    /**
     * Compared for exact equality with Method.toString() of the callback, so the text must match
     * the listener interface's full signature or mIsRealVoicePlaying is never cleared.
     */
    public static final String methodNameOnPlayComplete =
            "public abstract void com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener.onPlayComplete()";

    /**
     * Holds a String for NO_VOICE and LIB_VOICE and a byte[] for RAW_VOICE; PlayMe casts according
     * to mType.
     */
    private static Object mData = null;

    private static String mDesc = null;
    private static String mKey = null;
    /**
     * mPlayerInstance, mStart and mStop are set only by the raw branch of PlayMe; stopPlay later
     * invokes mStop on that instance.
     */
    private static Object mPlayerInstance = null;
    private static Method mStart = null;
    private static Method mStop = null;

    /**
     * Reassigned by every constructor and shared by all instances.
     */
    private static RealVoiceStub mPlayRealVoice = null;

    private static int mSubType;
    private static int mType = UNKNOWN_VOICE;
    private static boolean mIsPlaying = false;
    private static Class mPlayerClass = null;

    /**
     * Single permit: PlayMe takes it after the engine accepts a play, the completion callback
     * releases it, and waitUntilStop polls it to detect an unfinished play.
     */
    private static Semaphore mPlayLock = new Semaphore(1);
    Context mContext;
    // save the last play info for play repeat
    static int mLastType = UNKNOWN_VOICE;
    /**
     * Together with mLastType, this records the last started play so that PlayMe can ignore an
     * immediate repeat.
     */
    static Object mLastData = null;
    static String mLastDesc = null;

    /**
     * Set by the callback just before a delayed replay so that waitUntilStop exits even though the
     * replay marks the voice as playing again.
     */
    private static boolean needDismissWaitDialog = false;
    private static boolean mIsRealVoicePlaying = false;

    /**
     * Per instance; the handlers are inner classes, so each one notifies the list of the instance
     * that created it.
     */
    private ArrayList<PlayListener> mPlayCompleteListerner = new ArrayList<PlayListener>();
    private Activity mWindow;
    private static boolean mDelayPlay = false;
    /**
     * -1 means the language is unknown; the constructor fills it from the view parameters first,
     * then from the line-edit parameters.
     */
    private int mLang = -1;

    public interface PlayListener {

        public void gettingDataStart();

        public boolean playComplete();

        public void gettingDataComplete();
    }

    /**
     * Runs waitUntilStop off the calling thread, then dismisses the wait dialog and finishes
     * mWindow when safeStopVoiceAndClose supplied one.
     */
    private class WaitThread
            extends Thread {
        private ProgressDialog mDlg;

        WaitThread(ProgressDialog dlg) {
            mDlg = dlg;
        }

        @Override
        public void run() {
            PlayVoice.waitUntilStop(mDlg);
            mDlg.dismiss();
            if (mWindow != null) {
                mWindow.finish();
            }
        }
    }

    /**
     * A single handler serves both the engine's listener proxy and the Player CallBack proxy, so
     * calls are routed by matching text in the method's string form rather than by type.
     */
    public class playVoiceHandler
            implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {

            if (method.toString().equals(methodNameOnPlayComplete)) {
                mIsRealVoicePlaying = false;
            }
            if (method.toString().contains("onPlayComplete")
                    || method.toString().contains("startCallback")) {
                if (mPlayCompleteListerner != null) {
                    for (PlayListener tmpListener : mPlayCompleteListerner) {
                        tmpListener.playComplete();
                    }
                }
                mIsPlaying = false;
                mPlayLock.release();
                // Clearing the last-play record lets the same word be played again once it has
                // finished.
                mLastType = -1;
                mLastData = null;
                // The replay uses the static mType and mData, which belong to the most recently
                // constructed instance, that is, the voice requested while the old one was
                // stopping.
                if (mDelayPlay) {
                    needDismissWaitDialog = true;
                    PlayMe();
                    mDelayPlay = false;
                }
            } else if (method.toString().contains("gettingDataStart")) {
                if (mPlayCompleteListerner != null) {
                    for (PlayListener tmpListener : mPlayCompleteListerner) {
                        tmpListener.gettingDataStart();
                    }
                }
            } else if (method.toString().contains("gettingDataComplete")) {
                if (mPlayCompleteListerner != null) {
                    for (PlayListener tmpListener : mPlayCompleteListerner) {
                        tmpListener.gettingDataComplete();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Constructor
     * 
     * @param context
     *            - Current context
     */
    public PlayVoice(Context context, String voiceDesc, EngineModel model) {
        // mDesc is static, so each construction overwrites the description used by every instance.
        mDesc = voiceDesc;
        mContext = context;
        DealSpan.TagInfo rtTag = null;
        mSubType = 0;
        String mHeadWord = null;
        if (model != null) {
            mHeadWord = model.getHeadWord();
        }

        try {
            // If the stub cannot be built, the assignment never happens: mPlayRealVoice keeps its
            // previous value and all classification is skipped.
            mPlayRealVoice = new RealVoiceStub(context);
        } catch (Throwable e) {
            return;
        }
        // An empty description is resolved from the head word's markup. For example, an A tag with
        // href "voi:m_120" gives mDesc "m_120", which later reaches the final raw branch.
        if ((mDesc != null) && (mDesc.length() == 0)) {
            rtTag = new DealSpan.TagInfo();
            if (DealSpan.parseTag(rtTag, null, mHeadWord, 0,
                    mHeadWord.length()) == -1) {
                return;
            }
            String aHref = (String) DealSpan.findTagValueEx(rtTag, "A", "href",
                    null, true);

            if (aHref != null) {
                if (aHref.startsWith("voi:")) {
                    mDesc = aHref.substring(4);
                }
            }
        }
        // Without a head word nothing below runs, so mType, mData and mKey keep whatever the
        // previous construction left.
        if (mHeadWord != null) {
            mKey = DealSpan.fromHtml(context, mHeadWord, "",
                    mHeadWord.length()).toString();

            // The 11-character prefix is removed, and the rest is the string handed to the engine
            // as a library voice.
            if ((mDesc != null) && mDesc.startsWith("fileidx:///")) {
                mType = LIB_VOICE;
                mData = mDesc.substring(11);
            } else if ((mDesc != null) && mDesc.startsWith("file:///")) {
                // The 8-character prefix is removed and the remainder is used as a file path.
                mType = RAW_VOICE;
                File yourFile = new File(mDesc.substring(8));
                if (yourFile.exists()) {
                    // The whole file is read into memory. The extension, checked without regard to
                    // case, picks the sub-type; any other extension leaves 0, which PlayMe plays
                    // as VOX.
                    int size = (int) yourFile.length();
                    byte[] bytes = new byte[size];
                    try {
                        RandomAccessFile accessFile = new RandomAccessFile(
                                yourFile.toString(), "r");
                        accessFile.read(bytes);
                        accessFile.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mData = ((Object) bytes);
                    if (yourFile.toString().toUpperCase().endsWith("MP3")) {
                        mSubType = VOICE_SUB_TYPE_MP3;
                    } else if (yourFile.toString().toUpperCase().endsWith("VOX")) {
                        mSubType = VOICE_SUB_TYPE_VOX;
                    }
                }
            } else if ((mDesc == null) || (mDesc.startsWith("find:///"))
                    || (mDesc.length() == 0)) {
                mType = NO_VOICE;
                mData = mKey;
                DictViewPara para = model.getViewPara();
                if (para != null) {
                    if (para.getLanguage() != -1) {
                        mLang = para.getLanguage();
                    }
                }
                if (mLang == -1) {
                    LineEditorInfo info = model.getLineEditPara();
                    if (info != null) {
                        if (info.getListLanguage() != -1) {
                            mLang = info.getListLanguage();
                        }
                    }
                }

                if ((mType == NO_VOICE) && (mSubType != 3)) {
                    // With a known language, mData becomes the language description, " :" and the
                    // key; if getTTSString returns null, mData stays as the bare key.
                    if (mLang != -1) {
                        try {
                            String ttsData = getTTSString(mKey);
                            if (ttsData != null) {
                                mData = ttsData;
                            }
                        } catch (Exception e) {
                            System.out.print(
                                    "Failed to translate the language id\n");
                        }
                    } else {
                        // With no language, the stub derives one from the word itself.
                        mData = mPlayRealVoice.getLanguageString(mKey)
                                + " :" + mKey;
                    }
                }
            } else if (mDesc.startsWith("TTS:")) {
                // The text after the 4-character prefix is spoken exactly as given, after
                // trimming.
                mType = NO_VOICE;
                mSubType = USER_TTS_DATA;
                mData = mDesc.substring(4).trim();
            } else {
                // Any other description is a coded media reference. The first letter picks the
                // format ("v" or "r" for VOX, "m" for MP3), and the first two characters are
                // dropped, so "m_120" becomes "120", the position of the media data in the model.
                mType = RAW_VOICE;
                mDesc = mDesc.toLowerCase();
                if (mDesc.startsWith("v") || mDesc.startsWith("r")) {
                    mSubType = VOICE_SUB_TYPE_VOX;
                    mDesc = mDesc.substring(2);
                } else if (mDesc.startsWith("m")) {
                    mSubType = VOICE_SUB_TYPE_MP3;
                    mDesc = mDesc.substring(2);
                } else {
                    System.err.println("Fail to get the voice data type!\n");
                }
                // A reference beginning with "null" is kept as text, and no media is fetched for
                // it.
                if (mDesc.startsWith("null")) {
                    mData = mDesc;
                } else {
                    int position = DealString.strToNum(mDesc, 0, mDesc.length());
                    int size = model.getMediaDataLength(position);
                    byte[] data = new byte[size];
                    model.getMediaData(data, 0, position, size);
                    mData = (Object) data;
                }
            }
            // Registered on every construction, so completion events go to the newest instance's
            // listener list.
            if (mPlayRealVoice != null) {
                mPlayRealVoice
                        .setPlayCompleteListener(new playVoiceHandler());
            }
        }
    }

    /**
     * Engine voices report the flag that PlayMe sets and the exact onPlayComplete match clears;
     * raw voices report mIsPlaying; with no stub the answer is false.
     */
    public static boolean isPlaying() {
        if ((mType == NO_VOICE) || (mType == LIB_VOICE)) {
            if (mPlayRealVoice != null) {
                try {
                    return mIsRealVoicePlaying;
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return mIsPlaying;
        }
    }

    /**
     * Acts only when the engine is speaking or a raw play is marked active. It then stops the back
     * end for the current mType; raw stopping needs the mStop handle cached by an earlier raw
     * PlayMe.
     */
    public static void stopPlay() {
        if (((mPlayRealVoice != null) && mPlayRealVoice.isSpeaking())
                || mIsPlaying) {
            if ((mPlayRealVoice != null)
                    && ((mType == NO_VOICE) || (mType == LIB_VOICE))) {
                mPlayRealVoice.StopPlay();
            } else if (mType == RAW_VOICE) {
                try {
                    mStop.invoke(mPlayerInstance, (Object[]) null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls every 10 ms until nothing plays and the lock permit is free, or until a delayed replay
     * sets needDismissWaitDialog. After 3000 ms the dialog becomes cancelable, but polling
     * continues.
     */
    public static void waitUntilStop(ProgressDialog dlg) {
        int sleepTime = 0;
        try {
            while (!needDismissWaitDialog
                    && (isPlaying() || (mPlayLock.availablePermits() <= 0))) {
                Thread.sleep(10);
                sleepTime += 10;
                if (sleepTime > 3000) {
                    dlg.setCancelable(true);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Play the voice. If a voice is already playing, it is stopped and the new one is played
     * once the old one has finished; otherwise, it starts play.
     * 
     * @return the status of play RETURN_DONE,RETURN_DELAY_PLAY,RETURN_IGNORE_SAME_PLAY
     */

    public int PlayMe() {
        int ret = 0;
        Class innerClasArray[] = null;
        if ((mType == NO_VOICE) || (mType == LIB_VOICE)) {
            if (mPlayRealVoice != null) {
                String data = (String) mData;
                int rPosition = 0;

                // Only the text before the first carriage return is played, so "hello\rworld"
                // plays "hello".
                rPosition = data.indexOf("\r");
                if (rPosition >= 0) {
                    data = data.substring(0, rPosition);
                }
                if ((mType == mLastType) && (mLastData != null)
                        && (((String) mLastData).compareTo(data) == 0)) {
                    return RETURN_IGNORE_SAME_PLAY;
                }
                // A busy player is not interrupted in place. The request is flagged, the current
                // voice is stopped, and the completion callback calls PlayMe again.
                if (isPlaying()) {
                    delayPlay();
                    safeStopVoice();
                    return RETURN_DELAY_PLAY;
                }

                mLastType = mType;
                mLastData = (Object) data;

                // Set before the call so that isPlaying already reports true while the engine
                // starts.
                mIsRealVoicePlaying = true;
                ret = mPlayRealVoice.RealVoicePlay(data);
                // The permit is taken only when the engine accepts the text, that is, when ret is
                // 0 or more. If a previous play never released it, this call blocks.
                if (ret >= 0) {
                    try {
                        mPlayLock.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mType == RAW_VOICE) {
            try {
                if ((mType == mLastType) && (mLastDesc != mDesc)
                        && (mLastDesc.compareTo(mDesc) == 0)) {
                    return RETURN_IGNORE_SAME_PLAY;
                }
                if (isPlaying()) {
                    delayPlay();
                    safeStopVoice();
                    return RETURN_DELAY_PLAY;
                }
                mLastType = mType;
                mLastDesc = mDesc;

                // Defaults to Player unless setPlayerClass supplied another class with the same
                // constructor, fields and methods.
                if (mPlayerClass == null) {
                    mPlayerClass = Player.class;
                    System.out.println("Got the player class\n");
                }

                innerClasArray = new Class[1];
                innerClasArray[0] = CallBack.class;

                System.out.println("Got the interface\n");

                // The constructor takes the audio bytes, their length, a format constant and a
                // CallBack.
                Constructor constructor = mPlayerClass.getConstructor(byte[].class, int.class,
                        int.class, innerClasArray[0]);
                System.out.println("Player constructor built\n");
                String str = null;

                Object arrayObject[] = new Object[4];
                arrayObject[0] = ((byte[]) mData);
                arrayObject[1] = ((byte[]) mData).length;
                // The format constant is read from the static field AUDIO_MP3 or AUDIO_VOX; only
                // the MP3 sub-type selects MP3.
                if (mSubType == VOICE_SUB_TYPE_MP3) {
                    str = "AUDIO_MP3";
                } else {
                    str = "AUDIO_VOX";
                }

                Field field = mPlayerClass.getDeclaredField(str);
                arrayObject[2] = (Object) field.getInt(mPlayerClass);
                // The CallBack proxy routes the player's startCallback and onPlayComplete to the
                // same completion handling as the engine.
                arrayObject[3] = Proxy.newProxyInstance(mPlayerClass.getClassLoader(),
                        innerClasArray, new playVoiceHandler());
                System.out.println("Player proxy built!\n");
                mPlayerInstance = constructor.newInstance(arrayObject);
                System.out.println("Player instance built!\n");
                // Cached so that stopPlay can stop this instance later.
                mStart = mPlayerClass.getDeclaredMethod("start");
                mStop = mPlayerClass.getDeclaredMethod("stop");
                mStart.invoke(mPlayerInstance, (Object[]) null);
                System.out.println("start() called\n");
                // Set only after start() returns, so any failure above leaves the raw path marked
                // as not playing.
                mIsPlaying = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // On the raw path this is 0. On the engine path it is the engine's result, and with no
        // stub it stays 0.
        return ret;
    }

    public String checkKeywordExistence(String keyword) {
        String valueString = "";
        if (mPlayRealVoice != null) {
            // Returns an empty string when there is no stub.
            valueString = mPlayRealVoice.checkKeywordExistence(keyword);

        }
        return valueString;
    }

    public void clearPlayOverListener() {
        mPlayCompleteListerner.clear();
    }

    public void delayPlay() {
        mDelayPlay = true;
    }

    public String getKeyword() {
        return mKey;
    }

    public RealVoiceStub getPlayRealVoice() {
        return mPlayRealVoice;
    }

    public Class getPlayerClass() {
        return mPlayerClass;
    }

    public int getSubType() {
        return mSubType;
    }

    /**
     * Cuts the text at the first carriage return and prefixes the description of mLang. An
     * unsupported mLang, such as 13, throws inside the stub, and the method returns null.
     */
    public String getTTSString(String data) {
        String mTTSData = null;
        int rPosition;
        rPosition = data.indexOf("\r");
        if (rPosition >= 0) {
            data = data.substring(0, rPosition);
        }
        try {
            mTTSData = mPlayRealVoice.getLanDescFromID(mLang) + " :"
                    + data;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mTTSData;
    }

    public Object getVoiceData() {
        return mData;
    }

    public int getVoiceType() {
        return mType;
    }

    /**
     * mContext must be an Activity. The wait dialog appears only if that activity is not
     * finishing. needDismissWaitDialog is reset before the waiter starts so that an earlier replay
     * does not end the new wait at once.
     */
    public void safeStopVoice() {
        if (isPlaying() == true) {
            ProgressDialog dlg = null;
            if (!((Activity) mContext).isFinishing()) {
                dlg = new ProgressDialog(mContext);
                dlg.setMessage(mContext.getText(R.string.wait));
                dlg.setIndeterminate(true);
                dlg.setCancelable(false);
                dlg.show();
            }
            if (isPlaying() == true) {
                stopPlay();
            }

            if (dlg != null) {
                needDismissWaitDialog = false;
                (new WaitThread(dlg)).start();
            }
        }
    }

    public void safeStopVoiceAndClose(Activity mWindow) {

        // Stored so that WaitThread can finish this activity once playback has stopped; no wait
        // thread runs if no dialog was shown.
        this.mWindow = mWindow;
        safeStopVoice();
    }

    public void setPlayOverListener(PlayListener cb) {

        // Listeners are appended without checking for duplicates, and every added entry is
        // notified on each event.
        mPlayCompleteListerner.add(cb);

    }

    public void setPlayerClass(Class pt2Class) {
        mPlayerClass = pt2Class;
    }

}
