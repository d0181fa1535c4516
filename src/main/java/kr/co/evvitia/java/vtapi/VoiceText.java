/*
 * Wraps the native engine calls inherited from Jni in a text-to-speech API built around one shared
 * synthesis handle. vtapiInit creates that handle and fills an engine table keyed
 * "speaker-sampling-type". Each synthesis call looks an engine up in that table, attaches it to
 * the handle and applies the Options attributes. It then either writes a file directly or starts a
 * SynthsizeThread that pulls audio chunks and passes them, optionally with word or mark sync data,
 * to a VoiceTextListener. User dictionaries registered by index are loaded before a synthesis and
 * unloaded after it. vtapiStopBuffer sets a volatile flag the thread checks between chunks, and
 * vtapiExit releases the handle and empties the engine table.
 */
package kr.co.evvitia.java.vtapi;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The native operations used here (init, createHandle, setAttr, bufferOpen, getBufferSync and the
 * rest) are inherited; this class keeps the Java-side engine and dictionary tables around them.
 */
public class VoiceText extends Jni {
    /**
     * Returned as is by vtapiGetVersion.
     */
    private static final String VTAPI_VERSION = "4.2.1.4";
    private static final boolean VTAPI_JAVA = false;
    /**
     * Zero means not initialized; vtapiInit creates the handle only while this is zero, and
     * vtapiExit sets it back to zero. Every synthesis call and SynthsizeThread uses this one
     * handle.
     */
    private long vtapiHandle = 0;
    /**
     * When true, the three text-to-buffer methods block in join until the worker thread has
     * delivered its last callback.
     */
    private boolean vtThreadJoin = true;
    /**
     * Rewritten by loadEngineInfo for each installed engine, so after the loop it holds the
     * license path of the last engine visited.
     */
    private String licenseFile = "";
    private String TAG = "VoiceText_JAVA";

    /**
     * Set by vtapiStopBuffer, cleared when a SynthsizeThread is constructed, and read by the run
     * loop before each chunk; volatile makes the write visible across threads.
     */
    private volatile boolean isVtStopBuffer = false;

    /**
     * 설치된 엔진에 대한 정보를 갖고 있다.<br/>
     * Key값은 "speaker-sampling-type" 형태의 String 이다. VoiceText 클래스 내에서 설정된다.
     */
    private HashMap<String, EngineInfo> engineInfo = new HashMap<String, EngineInfo>();

    /**
     * User dictionary 에 대한 정보를 갖고 있다.<br/>
     * Key값은 사전의 index(int)를 사용한다.<br/>
     * VoiceText 클래스 내에서 설정, 삭제된다.
     */
    private HashMap<Integer, UserDictInfo> userDictInfo = new HashMap<Integer, UserDictInfo>();

    /**
     * 설치된 엔진 목록을 읽어 engineInfo 에 등록한다.
     *
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void loadEngineInfo() throws Exception {
        // Walks the native list of installed engines and stores each one under a
        // "speaker-sampling-type" key, for example speaker "abc", sampling 16000 and type "db"
        // give "abc-16000-db".
        EngineInfo ei = null;
        // Refreshes the native list before it is walked.
        updateInstalledEngine();
        // An empty list throws at once, so vtapiInit fails when no engine is installed.
        long handle = getFirstInstalledEngine();
        if (0 == handle)
            throw new Exception("No installed VT Engine!!!");
        // The native list is followed by getNextInstalledEngine until it returns 0.
        while (handle != 0) {
            licenseFile = getEngineLicensePath(handle);
            ei = getEngineInfoField(handle, licenseFile);
            // Entries with no EngineInfo are skipped and do not stop the walk.
            if (ei != null) {
                // The native handle is stored on the info so that findEngine and vtapiSetLicense
                // can reach it later.
                ei.setHandle(handle);

                String key = "";
                key += ei.getSpeaker();
                key += "-" + ei.getSampling();
                key += "-" + ei.getType();
                key.toLowerCase();

                // When two engines give the same key, the first one found is kept and later ones
                // are ignored.
                if (!engineInfo.containsKey(key))
                    engineInfo.put(key, ei);
            }
            handle = getNextInstalledEngine(handle);
        }
    }

    /**
     * 입력된 정보로 비교한 음성엔진의 핸들을 리턴한다.
     *
     * @param voice
     * @param sampleing
     * @param type
     * @return
     */
    private long findEngine(String voice, int sampleing, String type)
            throws Exception {
        // Builds the key in the same format as loadEngineInfo, so the lookup only matches when
        // voice, sampling and type are written exactly as the engine reported them.
        String srch = "";
        srch += voice;
        srch += "-" + sampleing;
        srch += "-" + type;
        srch.toLowerCase();

        // An unknown combination throws instead of returning 0, so callers see a missing engine as
        // an exception.
        if (!engineInfo.containsKey(srch))
            throw new Exception("Can't find VT Engine(" + voice + "-"
                    + sampleing + ")");
        return engineInfo.get(srch).getHandle();
    }

    /**
     * 현재 설정된 엔진의 라이센스가 유효한 지 확인한다.
     *
     * @param key
     * @return
     * @throws Exception
     */
    public int vtapiCheckLicenseFile(EngineInfo key, String fileLicense)
            throws Exception {
        // A null key returns -1111 without throwing, while an unregistered key throws from
        // findEngine.
        if (key == null) {
            Log.e(TAG, "vtapiCheckLicenseFile() EngineInfo is NULL !!!");
            return -1111;
        } else
            Log.i(TAG, "vtapiCheckLicenseFile() [Voice : " + key.getSpeaker() + "]"
                    + " [Sampleing : " + key.getSampling() + "]"
                    + " [Type : " + key.getType() + "]");

        long handle = findEngine(key.getSpeaker(), key.getSampling(),
                key.getType());
        // Returns the native checkLicense code unchanged.
        return checkLicense(handle, fileLicense);
    }

    /**
     * 설정된 User dictionaty를 삭제한다.
     *
     * @param dictIdx
     * @throws Exception
     */
    public void vtapiDeleteUserDict(int dictIdx) throws Exception {
        // Only drops the Java-side registration, so later syntheses stop loading this dictionary;
        // an unknown index does nothing.
        if (userDictInfo.containsKey(dictIdx))
            userDictInfo.remove(dictIdx);
    }

    /**
     * Vtapi 핸들을 해제하고 종료한다.
     */
    public void vtapiExit() {
        // Releases the synthesis handle before the library-wide exit; vtapiHandle and the engine
        // table are reset, so a later vtapiInit recreates them.
        if (vtapiHandle != 0)
            releaseHandle(vtapiHandle);

        exit();
        vtapiHandle = 0;
        // userDictInfo is not cleared, so dictionary registrations survive a vtapiExit and
        // vtapiInit cycle.
        engineInfo.clear();
    }

    /**
     * 설치된 엔진과 관련된 정보를 Map 형태로 리턴한다.<br/>
     * Key 값의 형태는 "VOICE-SAMPLEING-TYPE"이고, Value는 EngineInfo 이다.
     *
     * @return
     */
    public HashMap<String, EngineInfo> vtapiGetEngineInfo() {
        // Returns the live map and not a copy, so changes made by a caller affect findEngine
        // lookups.
        return engineInfo;
    }

    public ErrorInfo vtapiGetLastError() {
        // Reads the error state of the shared synthesis handle, which is 0 after vtapiExit.
        return getLastErrorInfo(vtapiHandle);
    }

    /**
     * 설정된 User dictionary 정보를 Map 형태로 리턴한다.<br/>
     *
     * @return
     */
    public HashMap<Integer, UserDictInfo> vtapiGetUserDictInfo() {
        // Returns the live map; the synthesis code reads it when deciding which dictionary to
        // load.
        return userDictInfo;
    }

    public String vtapiGetVersion() {
        return VTAPI_VERSION;
    }

    /**
     * Vtapi 를 초기화 한다.<br/>
     * 핸들이 이미 생성된 경우에는 아무것도 하지 않는다.
     */
    public void vtapiInit(String path) throws Exception {
        // A second call while a handle exists does nothing, even when the path differs.
        if (vtapiHandle == 0) {
            int err;

            // The native init result is only logged and does not stop initialization.
            err = init(path);
            Log.i(TAG, "init() return : " + err);

            vtapiHandle = createHandle();

            // The engine table is filled only after the handle exists, and it throws when no
            // engine is installed.
            loadEngineInfo();
        }
    }

    /**
     * 해당 엔진을 로딩한다.
     *
     * @param key
     * @return
     * @throws Exception
     */
    public int vtapiLoadEngine(EngineInfo key) throws Exception {

        // A null key returns -115; an unregistered key throws from findEngine.
        if (key == null) {
            Log.e(TAG, "vtapiLoadEngine() EngineInfo is NULL !!!");
            return -115;
        } else
            Log.i(TAG, "vtapiLoadEngine() [Voice : " + key.getSpeaker() + "]"
                    + " [Sampleing : " + key.getSampling() + "]"
                    + " [Type : " + key.getType() + "]");

        long handle = findEngine(key.getSpeaker(), key.getSampling(),
                key.getType());
        // Returns the native loadEngine code unchanged.
        return loadEngine(handle);
    }

    /**
     * 로그 필터 callback 함수 등록
     */
    public void vtapiSetCallbackForLogFilter(int loglevel) {
        // Passes the level straight to the native log filter registration.
        setCallback4LogFilter(loglevel);
    }

    /**
     * 라이센스 파일 경로를 이용해서 엔진의 License를 설정한다.
     *
     * @param key
     * @param licensePath
     * @return
     */
    public int vtapiSetLicense(EngineInfo key, String licensePath) {
        // A null key returns -115 and a null path returns -1, in that order of checking.
        if (key == null) {
            Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
            return -115;
        } else
            Log.i(TAG, "vtapiSetLicense(file) [Voice : " + key.getSpeaker() + "]"
                    + " [Sampleing : " + key.getSampling() + "]"
                    + " [Type : " + key.getType() + "]");

        if (licensePath == null) {
            Log.e(TAG, "vtapiSetLicense() licenseFile is NULL !!!");
            return -1;
        }
        // Uses the handle carried by the key and not a findEngine lookup, so the key must come
        // from the engine table, for example through vtapiGetEngineInfo. Mode 0 passes the path
        // with no buffer.
        return setLicense(key.getHandle(), 0, licensePath, null);
    }

    /**
     * 라이센스 Buffer를 이용해서 엔진의 License를 설정한다.
     *
     * @param key
     * @param licenseBuffer
     * @return
     */
    public int vtapiSetLicense(EngineInfo key, byte[] licenseBuffer) {
        // Same checks as the path overload: -115 for a null key, then -1 for a null buffer.
        if (key == null) {
            Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
            return -115;
        } else
            Log.i(TAG, "vtapiSetLicense(buffer) [Voice : " + key.getSpeaker() + "]"
                    + " [Sampleing : " + key.getSampling() + "]"
                    + " [Type : " + key.getType() + "]");

        if (licenseBuffer == null) {
            Log.e(TAG, "vtapiSetLicense() licenseBuffer is NULL !!!");
            return -1;
        }
        // Mode 1 passes the buffer with no path.
        return setLicense(key.getHandle(), 1, null, licenseBuffer);
    }

    /**
     * VoiceToolKit engine folder 경로<br/>
     *
     * @param folder
     */
    public void vtapiSetLicenseForder(String folder) {
        // folder must be non-null; a missing trailing separator is added, so "/data/vt" becomes
        // "/data/vt/".
        if (!folder.endsWith(File.separator))
            folder = folder.concat(File.separator);

        setLicenseFolder(folder);
    }

    /**
     * User dictionary를 설정한다.
     *
     * @param dictIdx 사전 번호
     * @param path 사전 경로
     * @throws Exception
     */
    public void vtapiSetLoadUserDict(int dictIdx, String path)
            throws Exception {
        // 이미 존재하는 index의 경우 Path Update
        if (userDictInfo.containsKey(dictIdx))
            userDictInfo.get(dictIdx).setPath(path);
        else
            userDictInfo.put(dictIdx, new UserDictInfo(dictIdx, path));
    }

    /**
     * 진행 중인 Buffer 합성을 중단시킨다.<br/>
     * Thread 종료에 사용 되는 메소드
     *
     */
    public void vtapiStopBuffer() {
        // Takes effect only at the next chunk boundary of a running thread. Because the
        // SynthsizeThread constructor clears the flag, a stop requested before a synthesis starts
        // is discarded.
        synchronized (this) {
            isVtStopBuffer = true;
        }
    }

    /**
     * 플랫폼의 엔진처리 흐름에 맞추기 위하여 setAttr() 함수의 설정 값들을 Options 클래스로 구분한다.<br/>
     *
     * @param txt
     * @param unicode
     * @param ssmlYn
     * @param frameSize
     * @param voice
     * @param sampleing
     * @param type
     * @param opt
     * @param format
     * @param listener
     * @throws Exception
     */
    public void vtapiTextToBuffer(String txt, boolean unicode, boolean ssmlYn,
                                  int frameSize, String voice, int sampleing, String type, Options opt,
                                  int format, VoiceTextListener listener) throws Exception {
        // Throws for an unknown engine before any native state is changed.
        long handle = findEngine(voice, sampleing, type);

        if (handle == 0)
            throw new Exception("[VTAPI] can't find engine - " + voice
                    + sampleing);

        setEngineHandle(vtapiHandle, handle);

        // Attributes are applied on the calling thread before the worker starts, so the worker
        // synthesizes with these options.
        setAttr(vtapiHandle, opt);

        // Neither sync flag is set, so chunks reach the listener through onReadBuffer.
        SynthsizeThread thread = new SynthsizeThread(handle, txt, unicode,
                ssmlYn, frameSize, format, opt.getDictidx(), false, false,
                listener);

        // Without the join the method returns while the worker still uses the shared handle, and a
        // second synthesis started then would share it.
        thread.start();
        if (vtThreadJoin) {
            // join can throw InterruptedException, which propagates through the throws clause.
            thread.join(); // Vtapi 끝났을때까지 기다려랏~
        }
    }

    /**
     * mark 정보가 포함된 voice data를 얻을 수 있다.
     *
     * @param txt
     * @param unicode
     * @param ssmlYn
     * @param frameSize
     * @param voice
     * @param sampleing
     * @param type
     * @param opt
     * @param format
     * @param listener
     * @throws Exception
     */
    public void vtapiTextToBufferWithSyncMarkInfo(String txt, boolean unicode,
                                                  boolean ssmlYn, int frameSize, String voice, int sampleing,
                                                  String type, Options opt, int format, VoiceTextListener listener)
            throws Exception {
        long handle = findEngine(voice, sampleing, type);

        if (handle == 0)
            throw new Exception("[VTAPI] can't find engine - " + voice
                    + sampleing);

        // As in the word and plain variants, the engine is set on the handle before setAttr, and
        // the thread sets it again.
        setEngineHandle(vtapiHandle, handle);

        setAttr(vtapiHandle, opt);

        // The mark flag is set, so chunks arrive through onReadBufferWithMarkInfo with the
        // accumulated mark list.
        SynthsizeThread thread = new SynthsizeThread(handle, txt, unicode,
                ssmlYn, frameSize, format, opt.getDictidx(), false, true,
                listener);

        thread.start();
        if (vtThreadJoin) {
            thread.join();
        }
    }

    /**
     * word 정보가 포함된 voice data를 얻을 수 있다.
     *
     * @param txt
     * @param unicode
     * @param ssmlYn
     * @param frameSize
     * @param voice
     * @param sampleing
     * @param type
     * @param opt
     * @param format
     * @param listener
     * @throws Exception
     */
    public void vtapiTextToBufferWithSyncWordInfo(String txt, boolean unicode,
                                                  boolean ssmlYn, int frameSize, String voice, int sampleing,
                                                  String type, Options opt, int format, VoiceTextListener listener)
            throws Exception {
        long handle = findEngine(voice, sampleing, type);

        if (handle == 0)
            throw new Exception("[VTAPI] can't find engine - " + voice
                    + sampleing);

        setEngineHandle(vtapiHandle, handle);

        setAttr(vtapiHandle, opt);

        // The word flag is set, so chunks arrive through onReadBufferWithWordInfo with each
        // chunk's word list.
        SynthsizeThread thread = new SynthsizeThread(handle, txt, unicode,
                ssmlYn, frameSize, format, opt.getDictidx(), true, false,
                listener);

        thread.start();
        if (vtThreadJoin) {
            thread.join();
        }
    }

    /**
     * 파일경로에 음성 파일로 생성하기 메소드
     *
     * @param txt
     * @param unicode
     * @param ssmlYn
     * @param voice
     * @param sampleing
     * @param type
     * @param opt
     * @param outputFile
     * @param format
     * @throws Exception
     */
    public void vtapiTextToFile(String txt, boolean unicode, boolean ssmlYn, String voice, int sampleing, String type, Options opt,
                                String outputFile, int format) throws Exception {
        // Works on a copy so that SSML trimming does not change txt.
        String text = txt;
        long handle = findEngine(voice, sampleing, type);

        if (handle == 0)
            throw new Exception("[VTAPI] can't find engine - " + voice + sampleing);
        else if (ssmlYn) {
            // Keeps only the speak element, for example "xx<speak>hi</speak>yy" becomes
            // "<speak>hi</speak>yy" and then, since "</speak>" starts at 9 and is 8 long,
            // substring(0, 17) gives "<speak>hi</speak>".
            if (text.contains("<speak"))
                text = text.substring(text.indexOf("<speak"));

            if (text.contains("</speak>"))
                text = text.substring(0, text.indexOf("</speak>") + 8);
        }

        // Unlike the buffer methods, a failure here throws with the native error message.
        if (setEngineHandle(vtapiHandle, handle) != 0)
            throw new Exception("[VTAPI] setEngineHandle() failure with - " + getLastErrorInfo(vtapiHandle).getErrmsg());

        // A dictionary is loaded only for a positive index that is registered; a load failure is
        // only logged and synthesis goes on without it.
        if ((opt.getDictidx() > 0) && userDictInfo.containsKey(opt.getDictidx())) {
            int err;
            UserDictInfo dict = userDictInfo.get(opt.getDictidx());

            err = loadUserDict(handle, dict.getIdx(), dict.getPath());

            if (err != 0) {
                Log.e(TAG, "[ERROR] loadUserDict() return : " + err);
            }
        }

        setAttr(vtapiHandle, opt);
        // The output file and format are set after the attributes and before synthesis starts.
        setOutputFile(vtapiHandle, outputFile, format);

        int err;
        // The mode code is 1 or 2 depending on unicode, with 0x80 added for SSML (0x81 or 0x82).
        // The length passed is the UTF-16 character count of the trimmed text.
        if (unicode)
            err = textToFile2(vtapiHandle, text, text.length(), ssmlYn ? 0x81 : 1);
        else {
            err = textToFile(vtapiHandle, text, text.length(), ssmlYn ? 0x82 : 2);
        }

        // The unload result is logged and does not replace the synthesis result in err.
        if (opt.getDictidx() > 0) {
            // Attempted for any positive index, even one that was not registered or loaded.
            int unloadErr = unloadUserDict(handle, opt.getDictidx());

            if (unloadErr != 0) {
                Log.e(TAG, "[ERROR] unloadUserDict() return : " + unloadErr);
            }
        }

        // Checked only after the dictionary unload, so the unload also runs when synthesis failed.
        if (err == 0)
            return;
        else
            throw new Exception("[VTAPI] textToFile() with - " + getLastErrorInfo(vtapiHandle).getErrmsg() + " : " + err);
    }

    /**
     * 해당 엔진을 언로딩한다.
     *
     * @param key
     * @return
     * @throws Exception
     */
    public int vtapiUnloadEngine(EngineInfo key) throws Exception {

        // A null key returns -115; an unregistered key throws from findEngine.
        if (key == null) {
            Log.e(TAG, "vtapiUnloadEngine() EngineInfo is NULL !!!");
            return -115;
        } else
            Log.i(TAG, "vtapiUnloadEngine() [Voice : " + key.getSpeaker() + "]"
                    + " [Sampleing : " + key.getSampling() + "]"
                    + " [Type : " + key.getType() + "]");

        long handle = findEngine(key.getSpeaker(), key.getSampling(),
                key.getType());
        // Returns the native unloadEngine code unchanged.
        return unloadEngine(handle);
    }

    /**
     * CDKEY 되어 있는 것인지 "라이센스 키" 등록 된 것인지 설정한다.
     *
     * @param use
     */
    public void vtapiUsingLicensekey(boolean use) {
        // Passes the choice straight to the native layer.
        setCdkeyLicense(use);
    }

    /**
     * Carries one buffer synthesis request and runs it against the outer instance's shared handle,
     * engine table and stop flag. Word output takes precedence over mark output when both flags
     * are set.
     */
    private class SynthsizeThread extends Thread {
        private long engine;
        private String text;
        private boolean unicode;
        private boolean ssmlYn;
        private int frameSize;
        private int outputFormat;
        private int userDictIdx;
        boolean withSyncWordInfo;
        boolean withSyncMarkInfo;
        private VoiceTextListener vtListener;

        public SynthsizeThread(long handle, String txt, boolean unicode,
                               boolean ssmlYn, int frameSize, int format, int userDictIdx,
                               boolean withSyncWordInfo, boolean withSyncMarkInfo,
                               VoiceTextListener listener) {
            engine = handle;
            text = txt;
            this.unicode = unicode;
            this.ssmlYn = ssmlYn;
            this.frameSize = frameSize;
            outputFormat = format;
            this.userDictIdx = userDictIdx;
            this.withSyncWordInfo = withSyncWordInfo;
            this.withSyncMarkInfo = withSyncMarkInfo;
            vtListener = listener;

            // Runs on the caller's thread before start, so any earlier stop request is cleared
            // before the loop begins.
            synchronized (this) {
                isVtStopBuffer = false;
            }
        }

        /* (non-Javadoc)
         * @see java.lang.Thread#run()
         */
        @SuppressWarnings("unlikely-arg-type")
        @Override
        public void run() {
            // index ends up as the offset of "<speak" in the untrimmed text, and 0 when there is
            // none, so word positions can be placed back in originString.
            int err = 0, i;
            int index, end = 0;
            // Keeps the untrimmed text, because fixWordPosition reports word positions relative to
            // what the caller passed.
            String originString = text;

            // The error paths below call onError and return without the final null/-1 callback.
            if (engine == 0) {
                vtListener.onError("engine is null - " + getLastErrorInfo(vtapiHandle).getErrmsg());
                return;
            }

            // Re-attaches the engine on this thread, since the handle may have been given another
            // engine after the caller set it.
            if (setEngineHandle(vtapiHandle, engine) != 0) {
                vtListener.onError("setEngineHandle failure !!! - " + getLastErrorInfo(vtapiHandle).getErrmsg());
                return;
            }

            // Same rule as the file path: positive, registered index; a load failure is only
            // logged.
            if ((userDictIdx > 0) && userDictInfo.containsKey(userDictIdx)) {
                UserDictInfo dict = userDictInfo.get(userDictIdx);

                err = loadUserDict(engine, dict.getIdx(), dict.getPath());

                if (err != 0) {
                    Log.e(TAG, "[ERROR] loadUserDict() return : " + err);
                }
            }

            // A failure unloads the engine before reporting it.
            if (setOutputBuffer(vtapiHandle, outputFormat) != 0) {
                unloadEngine(engine);
                vtListener.onError("setOutputBuffer failure !!! - " + getLastErrorInfo(vtapiHandle).getErrmsg());
                return;
            }

            // Same SSML trimming as vtapiTextToFile, but it also records in index where the speak
            // element starts, for example 2 for "ab<speak>...".
            if (ssmlYn) {
                if (text.contains("<speak")) {
                    index = text.indexOf("<speak");
                    text = text.substring(index);
                } else
                    index = 0;

                if (text.contains("</speak>")) {
                    end = text.indexOf("</speak>") + 8;
                    text = text.substring(0, end);
                }
            } else
                index = 0;

            // Mode codes follow the same 1/2 plus 0x80 rule as vtapiTextToFile.
            if (unicode)
                err = bufferOpen2(vtapiHandle, text, text.length(), ssmlYn ? 0x81 : 1, frameSize);
            else
                err = bufferOpen(vtapiHandle, text, text.length(), ssmlYn ? 0x82 : 2, frameSize);

            if (err != 0) {
                unloadEngine(engine);
                vtListener.onError("bufferOpen failure - " + getLastErrorInfo(vtapiHandle).getErrmsg());
                return;
            }

            // The mark list lives across chunks, and fixedMarks counts how many of its entries
            // already hold character positions.
            List<SyncMarkInfo> vtMarkList = null;
            int fixedMarks = 0;
            if (withSyncMarkInfo)
                vtMarkList = new ArrayList<SyncMarkInfo>();
            BufferInfo bufferInfo;
            // Each pass takes one chunk. A stop request, a null chunk or a chunk of size 0 ends
            // the loop, and all three still reach bufferClose and the final callback.
            do {
                synchronized (this) {
                    if (isVtStopBuffer)
                        break;
                }

                bufferInfo = getBufferSync(vtapiHandle);

                if (bufferInfo == null)
                    break;

                // A zero-size chunk is not delivered; the loop condition then ends the loop.
                if (bufferInfo.getSize() > 0) {
                    if (vtListener != null) {
                        if (withSyncWordInfo) {
                            // A new word list is made for each chunk, so words are merged and
                            // positioned only within one chunk.
                            List<SyncWordInfo> vtWordList = new ArrayList<SyncWordInfo>();
                            for (int j = 0; j < getWordCount(bufferInfo.getSynchandle()); ++j) {
                                // findWord turns the engine's UTF-8 byte range into the word text.
                                // addSyncWordInfo merges a word with an earlier entry of the same
                                // byte range by adding their lengths.
                                SyncWordInfo vtWI = findWord(text, getWordInfo(bufferInfo.getSynchandle(), j));
                                SyncWordInfo svWI = addSyncWordInfo(text, vtWordList, vtWI);
                                // Phones are collected only the first time an entry is seen, when
                                // its phone list is still null, so a merged duplicate does not add
                                // phones again.
                                if ((svWI.getEndPosInText() > 0) && (svWI.getPhoneList() == null)) {
                                    svWI.setPhoneList(new ArrayList<SyncPhoneInfo>());
                                    for (int k = 0; k < getPhoneCount(bufferInfo.getSynchandle(), j); ++k) {
                                        SyncPhoneInfo vtPI = getPhoneInfo(bufferInfo.getSynchandle(), j, k);
                                        addSyncPhoneInfo(svWI.getPhoneList(), vtPI);
                                    }
                                }
                            }
                            // Each word is searched in originString from the end of the previous
                            // one, starting at the speak offset. For example, with "ab<speak>hi
                            // yo</speak>" "hi" gets 9 to 11, then "yo" is searched from 11 and
                            // gets 12 to 14.
                            int startPosInText = index;
                            for (SyncWordInfo svWI : vtWordList) {
                                // When skipped, the word keeps the byte positions set by findWord.
                                if (text.length() >= startPosInText)
                                    fixWordPosition(originString, svWI, startPosInText);
                                startPosInText = svWI.getEndPosInText();
                            }
                            vtListener.onReadBufferWithWordInfo(bufferInfo.getBuffer(), bufferInfo.getSize(), vtWordList);
                        } else if (withSyncMarkInfo) {
                            // Marks are read from the shared handle, and a mark whose index is
                            // already in the list is not added again, so repeated reports across
                            // chunks appear once.
                            for (i = 0; i < getMarkCount(vtapiHandle); ++i) {
                                SyncMarkInfo vtMI = getMarkInfo(vtapiHandle, i);
                                // Mark List에 중복된 데이터가 존재하지 않도록 확인
                                boolean chk = false;
                                for (SyncMarkInfo vtSM : vtMarkList) {
                                    if (vtSM.getIndex() == vtMI.getIndex()) {
                                        chk = true;
                                        break;
                                    }
                                }
                                if (!chk) {
                                    vtMarkList.add(vtMI);
                                }
                            }
                            // Converts byte positions to character counts; only marks added since
                            // the previous chunk are converted.
                            for (; fixedMarks < vtMarkList.size(); ++fixedMarks)
                                fixMarkPosition(text, vtMarkList.get(fixedMarks));

                            // The listener receives the same cumulative list object on every
                            // chunk, not only the marks new to this chunk.
                            vtListener.onReadBufferWithMarkInfo(bufferInfo.getBuffer(), bufferInfo.getSize(), vtMarkList);
                            continue;
                        } else
                            vtListener.onReadBuffer(bufferInfo.getBuffer(), bufferInfo.getSize());
                    }
                }
            } while (bufferInfo.getSize() > 0);

            // Reached after every kind of loop exit, including a stop request, so the native
            // buffer is always closed once it was opened.
            bufferClose(vtapiHandle);
            // Same condition as the load, so only a dictionary that was registered is unloaded.
            if ((userDictIdx > 0) && userDictInfo.containsKey(userDictIdx)) {
                err = unloadUserDict(engine, userDictIdx);

                if (err != 0)
                    Log.e(TAG, "[ERROR] unloadUserDict() return : " + err);
            }

            // The end of the stream is signalled by a null buffer with size -1 on the callback
            // that matches the chosen mode.
            if (withSyncWordInfo)
                vtListener.onReadBufferWithWordInfo(null, -1, null);
            else if (withSyncMarkInfo)
                vtListener.onReadBufferWithMarkInfo(null, -1, null);
            else
                vtListener.onReadBuffer(null, -1);
        }

        /**
         * Returns the stored entry that absorbed the item, or appends the item and returns it, so
         * the caller always gets the entry held in the list.
         */
        private SyncWordInfo addSyncWordInfo(String origin, List<SyncWordInfo> list, SyncWordInfo item) {
            SyncWordInfo result = mergeWordInfo(origin, list, item);
            if (result == null) {
                list.add(item);
                return item;
            }

            return result;
        }

        /**
         * An entry with the same index is replaced by the new item when their lengths differ,
         * using that index as the list position. Otherwise the item is appended; the item passed
         * in is returned in both cases.
         */
        private SyncPhoneInfo addSyncPhoneInfo(List<SyncPhoneInfo> list, SyncPhoneInfo item) {
            boolean chk = false;
            for (SyncPhoneInfo vtSP : list) {
                if (vtSP.getIndex() == item.getIndex()) {
                    if (item.getLength() != vtSP.getLength())
                        list.set(vtSP.getIndex(), item);
                    chk = true;
                    break;
                }
            }

            if (!chk)
                list.add(item);
            return item;
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        private SyncWordInfo findWord(String origin, SyncWordInfo item) {
            try {
                byte[] sbText = origin.getBytes("utf-8");

                int length = item.getEndPosInText() - item.getStartPosInText()
                        + ((item.getEndPosInText() == 0 && item.getStartPosInText() == 0) ? 0 : 1);
                if ((item.getEndPosInText() == 0) && (item.getStartPosInText() == 0))
                    item.setEndPosInText(1);
                byte[] dst = new byte[length];
                System.arraycopy(sbText, item.getStartPosInText(), dst, 0, length);
                item.setWord(new String(dst, Charset.forName("UTF-8")).trim());
                // The stored length is doubled after the word text is set.
                item.setLength(item.getLength() * 2);
            } catch (UnsupportedEncodingException e) {
            }
            return item;
        }

        /**
         * Replaces byte positions with character offsets in origin: the word is searched from
         * startIndex, and if it is not found the start stays at startIndex. The end is start plus
         * word length, while entries whose end is 0 get 0 and 0.
         */
        private SyncWordInfo fixWordPosition(String origin, SyncWordInfo item, int startIndex) {
            int startPosInText = 0;
            int endPosInText = 0;
            if (item.getEndPosInText() > 0) {
                String str = origin.substring(startIndex);
                int index = str.indexOf(item.getWord());

                if (index != -1)
                    startIndex += index;

                startPosInText = startIndex;
                endPosInText = startPosInText + item.getWord().length();
            }
            item.setStartPosInText(startPosInText);
            item.setEndPosInText(endPosInText);
            return item;
        }

        /**
         * Two entries match only when both start and end byte positions are equal; the match
         * absorbs the new length and is returned, otherwise null.
         */
        private SyncWordInfo mergeWordInfo(String origin, List<SyncWordInfo> list, SyncWordInfo item) {
            SyncWordInfo result = null;
            for (SyncWordInfo vtSW : list) {
                if (vtSW.getStartPosInText() == item.getStartPosInText() && vtSW.getEndPosInText() == item.getEndPosInText()) {
                    vtSW.setLength(vtSW.getLength() + item.getLength());
                    return vtSW;
                }
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        private SyncMarkInfo fixMarkPosition(String origin, SyncMarkInfo item) {
            try {
                byte[] byteVar = origin.getBytes("utf-8");

                int nPos = item.getPosInText();
                byte[] sbPos = new byte[nPos];

                System.arraycopy(byteVar, 0, sbPos, 0, nPos);
                item.setPosInText(new String(sbPos, Charset.forName("UTF-8")).length());
            } catch (UnsupportedEncodingException e) {
            }
            return item;
        }
    }

}
