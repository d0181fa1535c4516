/*
 * Sends text-to-speech requests, by numeric speaker ID, to one of four engine classes: KATE for
 * 100, MISAKI for 302, SAYAKA for 304 and HUI for 202. It also forwards playback control to one of
 * two VTPlay players chosen at construction. Engine calls are plain switches, and an unknown ID
 * gives a default result such as null, -1 or -55 or does nothing, instead of throwing. The
 * instance engine methods rethrow failures as VwException, while the two synchronized static
 * buffer methods only log them. Synthesis reads pitch, speed, volume and pause from the static
 * VTGlobalConfig, so every caller shares those settings. The init methods tear down the static
 * AudioTrack and flags of PlaysoundAudio or HighlightAudio and then post message 3 to the Handler,
 * and the license methods go through VTLicenseConfig and CheckLicenseCertification with the stored
 * Context and Handler.
 */
package kr.co.evvitia;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Vector;

import kr.co.evvitia.common.VTGlobalConfig;
import kr.co.evvitia.common.VTRequestable;
import kr.co.evvitia.common.VwCertificateException;
import kr.co.evvitia.common.VwException;
import kr.co.evvitia.highlight.HighlightAudio;
import kr.co.evvitia.highlight.VTPlay;
import kr.co.evvitia.license.CheckLicenseCertification;
import kr.co.evvitia.license.VTLicenseConfig;
import kr.co.evvitia.playsound.PlaysoundAudio;

/**
 * Holds only a Context, a Handler and the two player references. Every engine call goes to a
 * static method on the class chosen by speakerID, so several VTRequest objects drive the same
 * engines and share their state.
 */
public class VTRequest implements VTRequestable {
    private static final String TAG_VTREQ = "VTRequest";
    /**
     * Gets message 3 after an audio teardown and message 101, with the error text as obj, when a
     * license download throws. It is also given to the player and to the certification check.
     */
    private Handler mHandler;
    private Context mContext;

    /**
     * Only the player that matches audioType is created. With 1, only the Sound methods and
     * getTTSDuration can be used; with 2, only the Highlight methods. Any other value leaves both
     * players null, and every playback method then throws NullPointerException.
     */
    public VTRequest(Context context, Handler handler, int audioType) {
        mHandler = handler;
        mContext = context;
        // 1: playsound player, 2: highlight player
        if (audioType == 1) {
            vtPlaySound = new kr.co.evvitia.playsound.VTPlay(handler);
        } else if (audioType == 2) {
            vtPlayHighlight = new VTPlay(handler);
        }
    }

    /**
     * Set only when audioType was 1, otherwise null.
     */
    kr.co.evvitia.playsound.VTPlay vtPlaySound;
    /**
     * Set only when audioType was 2, otherwise null.
     */
    VTPlay vtPlayHighlight;

    /**
     * Starts playback on the playsound player, which exists only after construction with audioType
     * 1.
     */
    public void playSound() throws VwException {
        vtPlaySound.vtPlayTTS();
    }

    /**
     * Starts playback on the highlight player, which exists only after construction with audioType
     * 2.
     */
    public void playHighlight() throws VwException {
        vtPlayHighlight.vtPlayTTS();
    }

    /**
     * Pause, resume and stop pass straight through to the player: the Sound variants use
     * vtPlaySound and the Highlight variants use vtPlayHighlight. Each one therefore needs the
     * matching audioType.
     */
    public void pauseSound() throws VwException {
        vtPlaySound.vtPauseTTS();
    }

    public void pauseHighlight() throws VwException {
        vtPlayHighlight.vtPauseTTS();
    }

    public void resumeSound() throws VwException {
        vtPlaySound.vtResumeTTS();
    }

    public void resumeHighlight() throws VwException {
        vtPlayHighlight.vtResumeTTS();
    }

    public void stopSound() throws VwException {
        vtPlaySound.vtStopTTS();
    }

    /**
     * Returns the playsound player's duration value unchanged.
     */
    public int getTTSDuration() throws VwException{
        return vtPlaySound.vtGetTTSDuration();
    }

    /**
     * Returns the highlight player's duration value unchanged.
     */
    public int getTTSDurationHighlight() throws VwException{
        return vtPlayHighlight.vtGetTTSDuration();
    }
    public void stopHighlight() throws VwException {
        vtPlayHighlight.vtStopTTS();
    }

    /**
     * Does nothing while PlaysoundAudio.audioTrack is null. After release() the track reference is
     * cleared, so a second call before a new track is assigned does nothing.
     */
    public void initPlaysoundAudio() {
        if (PlaysoundAudio.audioTrack != null) {
            // Audio 데이터를 중지
            Log.d(TAG_VTREQ, "stop and flush in spinner");
            // stop and flush must come before release, because an Android AudioTrack cannot be
            // stopped or flushed once it has been released.
            PlaysoundAudio.audioTrack.stop();
            PlaysoundAudio.audioTrack.flush();
            PlaysoundAudio.audioTrack.release();
            PlaysoundAudio.audioTrack = null;
            // These fields are static, so every user of PlaysoundAudio sees the reset. The next
            // playback starts with a written size of 0 and with no pause or write flag set.
            PlaysoundAudio.iTotalWrittenSize = 0;
            PlaysoundAudio.pauseTTB = false;
            PlaysoundAudio.pauseWrite = false;
            PlaysoundAudio.isPaused = false;
            PlaysoundAudio.isWrited = false;
            // Posts what=3 to the Handler only when a track was torn down, so no message goes out
            // when there was nothing to release.
            mHandler.obtainMessage(3).sendToTarget();
        }
    }

    public void initHighlightAudio() {
        // Does the same teardown as initPlaysoundAudio, but on HighlightAudio's static track and
        // flags. While that track is null, nothing is changed and no message is sent.
        if (HighlightAudio.audioTrack != null) {
            // Audio 데이터를 중지
            Log.d(TAG_VTREQ, "stop and flush in spinner");
            HighlightAudio.audioTrack.stop();
            HighlightAudio.audioTrack.flush();
            HighlightAudio.audioTrack.release();
            HighlightAudio.audioTrack = null;
            HighlightAudio.iTotalWrittenSize = 0;
            HighlightAudio.pauseTTB = false;
            HighlightAudio.pauseWrite = false;
            HighlightAudio.isPaused = false;
            HighlightAudio.isWrited = false;
            mHandler.obtainMessage(3).sendToTarget();
        }
    }

    @Override
    public void resetLicense() {
        VTLicenseConfig.loadVwConfig(mContext);
        VTLicenseConfig.setLicensed(mContext, false);
    }

    @Override
    public boolean isLicenseExist() {
        // Calls loadVwConfig with mContext before reading the flag, the same way resetLicense does
        // before it writes.
        VTLicenseConfig.loadVwConfig(mContext);
        return VTLicenseConfig.getLicensed();
    }

    @Override
    public int licenseDownload(String userCode, String appCode) {
        // Returns 0 when startCertificationCheck throws nothing. Otherwise it posts message 101
        // with the exception's errorMessage to the Handler and returns its errorCode. The Handler
        // is passed into the check as well, so further outcomes travel as messages rather than
        // through this return value.
        int nErrorCode = 0;
        try {
            CheckLicenseCertification.startCertificationCheck(mHandler, mContext, userCode, appCode);
        } catch (VwCertificateException e) {
            Log.e(TAG_VTREQ, "checkLicenseCert Error : " + e.errorCode);
            nErrorCode = e.errorCode;
            mHandler.sendMessage(mHandler.obtainMessage(101, e.errorMessage));
        }
        return nErrorCode;
    }

    @Override
    public void setCommaPause(int speakerID, int ms) throws VwException {
        // Non-positive IDs return before the switch. Positive IDs other than 100, 302, 304 and 202
        // reach the default and change nothing, so no error is raised for an unknown speaker.
        if (speakerID <= 0)
            return;
        try {
            switch (speakerID) {
                case 100:
                    KATE.SetCommaPause(ms);
                    break;

                case 302:
                    MISAKI.SetCommaPause(ms);
                    break;

                case 304:
                    SAYAKA.SetCommaPause(ms);
                    break;

                case 202:
                    HUI.SetCommaPause(ms);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
    }

    @Override
    public int loadEngine(String strDBpath, int speakerID, byte[] licData) throws VwException {
        Log.v(TAG_VTREQ, "loadEngine()'s speakerID(" + speakerID + "), db_path(" + strDBpath + ")");

        // Only speakers 100, 302 and 304 are handled here. ID 202, like any other ID, returns -55
        // without any engine being called.
        int nRet = -55;
        try {
            switch (speakerID) {
                case 100:
                    nRet = KATE.LOADTTS(strDBpath, licData);
                    break;

                case 302:
                    nRet = MISAKI.LOADTTS(strDBpath, licData);
                    break;

                case 304:
                    nRet = SAYAKA.LOADTTS(strDBpath, licData);
                    break;

                default:
                    nRet = -55;
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        } catch (NoClassDefFoundError e) {
            throw new VwException(e);
        }
        return nRet;
    }

    @Override
    public int loadEngineExt(String strDBpath, int speakerID) throws VwException {
        Log.v(TAG_VTREQ, "loadEngine()'s speakerID(" + speakerID + "), db_path(" + strDBpath + ")");

        int nRet = -55;
        byte[] licData = null;
        // A failed certificate read is swallowed, and licData stays null. The null check below
        // only logs this, and the null array is still passed to LOADTTSEXT.
        try {
            licData = CheckLicenseCertification.getCertLicense(strDBpath);
        } catch (VwCertificateException e) {
        }

        if(licData == null){
            Log.e(TAG_VTREQ, "loadEngineExt Error : is null");
        }else{
            Log.d(TAG_VTREQ, "loadEngineExt Llicense length : " + licData.length);
        }

        try {
            // Unlike loadEngine, this switch also covers speaker 202.
            switch (speakerID) {
                case 100:
                    nRet = KATE.LOADTTSEXT(strDBpath, licData);
                    break;

                case 302:
                    nRet = MISAKI.LOADTTSEXT(strDBpath, licData);
                    break;

                case 304:
                    nRet = SAYAKA.LOADTTSEXT(strDBpath, licData);
                    break;

                case 202:
                    nRet = HUI.LOADTTSEXT(strDBpath, licData);
                    break;

                default:
                    nRet = -55;
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        } catch (NoClassDefFoundError e) {
            throw new VwException(e);
        }
        return nRet;
    }

    @Override
    public void setContextPath(String strDBpath, int idx) throws VwException {
    }

    @Override
    public String getTTSInfo(int speakerID, int cmd_index) throws VwException {
        // Only indexes 0 through 26 are accepted. For example, 27 or -1 returns null before any
        // engine is called, and an accepted index with an unknown speaker also gives null.
        if (cmd_index < 0 || cmd_index > 26)
            return null;

        String sRet = null;
        try {
            switch (speakerID) {
                case 100:
                    sRet = KATE.GetTTSInfo(cmd_index);
                    break;

                case 302:
                    sRet = MISAKI.GetTTSInfo(cmd_index);
                    break;

                case 304:
                    sRet = SAYAKA.GetTTSInfo(cmd_index);
                    break;

                case 202:
                    sRet = HUI.GetTTSInfo(cmd_index);
                    break;

                default:
                    sRet = null;
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return sRet;
    }


    @Override
    public String getEngineVersion(int speakerID) throws VwException {
        String ver_str = null;
        // Returns null both for a non-positive ID and, through the empty default, for a positive
        // ID that matches no engine.
        if (speakerID <= 0)
            return null;
        try {
            switch (speakerID) {
                case 100:
                    ver_str = KATE.GetVersion();
                    break;

                case 302:
                    ver_str = MISAKI.GetVersion();
                    break;

                case 304:
                    ver_str = SAYAKA.GetVersion();
                    break;

                case 202:
                    ver_str = HUI.GetVersion();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return ver_str;
    }

    public int getEngineDBSize(int speakerID) throws VwException {
        // Two different failure values: -55 for a non-positive ID and -1 for a positive ID that
        // matches no engine. For example, 0 gives -55 and 101 gives -1.
        if (speakerID <= 0)
            return -55;
        int nRet = -1;
        try {
            switch (speakerID) {
                case 100:
                    nRet = KATE.GetDBSize();
                    break;

                case 302:
                    nRet = MISAKI.GetDBSize();
                    break;

                case 304:
                    nRet = SAYAKA.GetDBSize();
                    break;

                case 202:
                    nRet = HUI.GetDBSize();
                    break;
                default:
                    nRet = -1;
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        return nRet;
    }


    @Override
    public void setPitchSpeedVolumePause(int speakerID, int pitch, int speed, int volume, int pause) throws VwException {
        // Sets the four values on the engine itself. textToFrameBuffer and the static buffer
        // methods instead pass VTGlobalConfig's values as arguments on every call.
        if (speakerID <= 0)
            return;
        try {
            switch (speakerID) {
                case 100:
                    KATE.SetPitchSpeedVolumePause(pitch, speed, volume, pause);
                    break;

                case 302:
                    MISAKI.SetPitchSpeedVolumePause(pitch, speed, volume, pause);
                    break;

                case 304:
                    SAYAKA.SetPitchSpeedVolumePause(pitch, speed, volume, pause);
                    break;

                case 202:
                    HUI.SetPitchSpeedVolumePause(pitch, speed, volume, pause);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
    }

    @Override
    public int loadUserDict(int speakerID, int dictID, String userdict_path) throws VwException {
        // Returns the engine's own result, or -55 for an unknown speaker.
        int nRet = -55;
        try {
            switch (speakerID) {
                case 100:
                    nRet = KATE.LOADUserDict(dictID, userdict_path);
                    break;

                case 302:
                    nRet = MISAKI.LOADUserDict(dictID, userdict_path);
                    break;

                case 304:
                    nRet = SAYAKA.LOADUserDict(dictID, userdict_path);
                    break;

                case 202:
                    nRet = HUI.LOADUserDict(dictID, userdict_path);
                    break;

                default:
                    nRet = -55;
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        return nRet;
    }

    @Override
    public int unloadUserDict(int speakerID, int dictID) throws VwException {
        // Returns the engine's own result, or -55 for an unknown speaker.
        int nRet = -55;
        try {
            switch (speakerID) {
                case 100:
                    nRet = KATE.UNLOADUserDict(dictID);
                    break;

                case 302:
                    nRet = MISAKI.UNLOADUserDict(dictID);
                    break;

                case 304:
                    nRet = SAYAKA.UNLOADUserDict(dictID);
                    break;

                case 202:
                    nRet = HUI.UNLOADUserDict(dictID);
                    break;

                default:
                    nRet = -55;
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
        return nRet;
    }

    @Override
    public void unloadTTS(int speakerID) throws VwException {
        // An unknown speaker is ignored without error.
        try {
            switch (speakerID) {
                case 100:
                    KATE.UNLOADTTS();
                    break;

                case 302:
                    MISAKI.UNLOADTTS();
                    break;

                case 304:
                    SAYAKA.UNLOADTTS();
                    break;

                case 202:
                    HUI.UNLOADTTS();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }
    }

    public void unloadOtherTTS(int speakerID) throws VwException {
        // 현재는 구현하지 않음
    }

    public void unloadAllTTS() throws VwException {
        // 현재는 구현하지 않음
    }

    /**
     * Returns one frame of 16-bit PCM using the pitch, speed, volume and pause in VTGlobalConfig.
     * Unknown speakers return null, and nothing is thrown for them.
     */
    @Override
    public byte[] textToFrameBuffer(int speakerID, String sText, int multiple_frame_flag, int dictidx) throws VwException {
        // Logs the length of the text rather than the text itself, using 0 for null. A null text
        // is still passed on to the engine.
        Log.v(TAG_VTREQ, "textToFrameBuffer()'s speakerID(" + speakerID + "), text size(" + ((sText == null) ? 0 : sText.length()) + "), flag(" + multiple_frame_flag + "), dictidx(" + dictidx + ")");

        byte[] pcm = null;
        try {
            switch (speakerID) {
                case 100:
                    // The dictionary index comes from the caller here, while the static
                    // textToBuffer reads it from VTGlobalConfig.getDictidx for the speaker.
                    pcm = KATE.TextToBuffer(KATE.VT_BUFFER_API_FMT_S16PCM, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), dictidx, -1);
                    break;

                case 302:
                    pcm = MISAKI.TextToBuffer(MISAKI.VT_BUFFER_API_FMT_S16PCM, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), dictidx, -1);
                    break;

                case 304:
                    pcm = SAYAKA.TextToBuffer(SAYAKA.VT_BUFFER_API_FMT_S16PCM, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), dictidx, -1);
                    break;

                case 202:
                    pcm = HUI.TextToBuffer(HUI.VT_BUFFER_API_FMT_S16PCM, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), dictidx, -1);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        Log.v(TAG_VTREQ, (pcm == null) ? ("speakerID(" + speakerID + "), multiple frame flag(" + multiple_frame_flag + "), tts' pcm is NULL.") : (("speakerID(" + speakerID + "), multiple frame flag(" + multiple_frame_flag + "), tts' pcm size(" + pcm.length + ")")));

        return pcm;
    }

    @Override
    public byte[] textToOneBuffer(int speakerID, String sText, int dictidx) throws VwException {
        // Joins the engine's frames into one array, and the size of the first frame picks the
        // path. A frame of 1 to 59999 bytes is returned as it is. Null, 0 bytes or more than 60000
        // bytes throws BufferZeroException, which is rethrown as VwException. Exactly 60000 bytes
        // leads to more calls with flag 1, whose frames are collected and copied into rBuf.
        Log.v(TAG_VTREQ, "textToOneBuffer()'s speakerID(" + speakerID + "), text size(" + ((sText == null) ? 0 : sText.length()) + "), dictidx(" + dictidx + ")");

        byte[] buf = null;
        byte[] rBuf = null;

        try {
            // flag 0 requests the first frame, flag 1 each following frame
            buf = textToFrameBuffer(speakerID, sText, 0, dictidx);
            int cur_size = 0;
            int total_size = 0;
            // A null first frame counts as size 0, so it reaches the exception below.
            total_size += ((buf == null) ? cur_size : buf.length);

            if (total_size <= 0 || total_size > 60000)
                throw new Exception("BufferZeroException");
            // Example: a 42000-byte first frame is returned here directly, without the copy and
            // without the result log at the end.
            if (total_size < 60000) {
                return buf;
            } else {
                // Each frame is copied into its own array before the next call reassigns buf.
                // totalbuf holds the copies until total_size is final.
                Vector<byte[]> totalbuf = new Vector<byte[]>(10);

                cur_size = ((buf == null) ? 0 : buf.length);
                byte[] sbuf = new byte[cur_size];
                for (int i = 0; i < cur_size; i++)
                    sbuf[i] = buf[i];
                totalbuf.add(sbuf);

                // only full-size frames are collected; any other size ends the loop
                while (true) {
                    buf = textToFrameBuffer(speakerID, sText, 1, dictidx);
                    cur_size = ((buf == null) ? 0 : buf.length);

                    // Example: frames of 60000, 60000 and 18000 bytes give a total_size of 120000.
                    // The 18000-byte frame ends the loop and is not in rBuf.
                    if (cur_size <= 0 || cur_size > 60000 || cur_size > 0 && cur_size < 60000)
                        break;
                    sbuf = new byte[cur_size];
                    for (int j = 0; j < cur_size; j++)
                        sbuf[j] = buf[j];
                    totalbuf.add(sbuf);
                    total_size += cur_size;
                }
                // total_size is exactly the sum of the stored copies, so tempcnt ends at
                // rBuf.length and the copy loop cannot go past the array.
                rBuf = new byte[total_size];

                int tempcnt = 0;
                for (int j = 0, tempsize = totalbuf.size(); j < tempsize; j++) {
                    sbuf = totalbuf.get(j);
                    cur_size = (sbuf == null) ? 0 : sbuf.length;
                    for (int jj = 0; jj < cur_size; jj++)
                        rBuf[tempcnt++] = sbuf[jj];
                }
            }
        } catch (Exception e) {
            // The BufferZeroException thrown above is also caught here, so callers only ever see
            // VwException.
            throw new VwException(e);
        }

        Log.v(TAG_VTREQ, "textToOneBuffer()'s result(" + ((rBuf != null) ? rBuf.length : 0) + ")");
        return rBuf;
    }

    @Override
    public int textToFile(int type, int speakerID, String text, String file_path, int dictidx) throws VwException {
        Log.v(TAG_VTREQ, "textToFile()'s speakerID(" + speakerID + "), text size(" + ((text == null) ? 0 : text.length()) + "), dictidx(" + dictidx + ")");

        // Returns -55 for an unknown speaker, otherwise the engine's result. Unlike the buffer
        // methods, it does not read VTGlobalConfig: the four values after file_path and the last
        // argument are all passed as -1.
        int result = -55;

        try {
            switch (speakerID) {
                case 100:
                    result = KATE.TextToFile(type, text, file_path, -1, -1, -1, -1, dictidx, -1);
                    break;

                case 302:
                    result = MISAKI.TextToFile(type, text, file_path, -1, -1, -1, -1, dictidx, -1);
                    break;

                case 304:
                    result = SAYAKA.TextToFile(type, text, file_path, -1, -1, -1, -1, dictidx, -1);
                    break;

                case 202:
                    result = HUI.TextToFile(type, text, file_path, -1, -1, -1, -1, dictidx, -1);
                    break;

                default:
                    result = -55;
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        Log.v(TAG_VTREQ, "textToFile()'s result(" + result + ")");

        return result;
    }

    /**
     * Static, so it needs no VTRequest instance. It returns -1 for a non-positive or unknown
     * speaker, otherwise the value of that speaker's TextToBufferHighlightRTN, and engine
     * exceptions come out as VwException.
     */
    public static int TextToBufferHighlightRTN(int speakerID) throws VwException {
        if(speakerID <= 0)
            return -1;
        try {
            switch (speakerID) {
                case 100:
                    return KATE.TextToBufferHighlightRTN();

                case 302:
                    return MISAKI.TextToBufferHighlightRTN();

                case 304:
                    return SAYAKA.TextToBufferHighlightRTN();

                case 202:
                    return HUI.TextToBufferHighlightRTN();

                default:
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return -1;
    }

    /**
     * Works like TextToBufferHighlightRTN but calls the speaker's TextToBufferRTN, again with -1
     * for non-positive or unknown IDs.
     */
    public static int TextToBufferRTN(int speakerID) throws VwException {
        if(speakerID <= 0)
            return -1;
        try {
            switch (speakerID) {
                case 100:
                    return KATE.TextToBufferRTN();

                case 302:
                    return MISAKI.TextToBufferRTN();

                case 304:
                    return SAYAKA.TextToBufferRTN();

                case 202:
                    return HUI.TextToBufferRTN();

                default:
                    break;
            }
        } catch (Exception e) {
            throw new VwException(e);
        }

        return -1;
    }

    /**
     * Being synchronized and static, this method locks on the VTRequest class. It and
     * textToBufferHighlight never run at the same time, but neither is locked against the instance
     * methods such as textToFrameBuffer. Exceptions are logged and not thrown, so a failing engine
     * call returns null, as an unknown speaker does.
     */
    public synchronized static byte[] textToBuffer(int speakerID, String sText, int multiple_frame_flag) {
        byte[] pcm = null;
        try {
            switch (speakerID) {
                case 100:
                    // The format argument here is the literal 0, and the dictionary index is read
                    // from VTGlobalConfig for this speaker instead of being taken from the caller.
                    pcm = KATE.TextToBuffer(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                case 302:
                    pcm = MISAKI.TextToBuffer(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                case 304:
                    pcm = SAYAKA.TextToBuffer(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                case 202:
                    pcm = HUI.TextToBuffer(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                default:
                    break;
            }
            Log.v(TAG_VTREQ, (pcm == null) ? ("speakerID(" + speakerID + "), multiple frame flag(" + multiple_frame_flag + "), tts' pcm is NULL.") : (("speakerID(" + speakerID + "), multiple frame flag(" + multiple_frame_flag + "), tts' pcm size(" + pcm.length + ")")));

        } catch (Exception e) {
            Log.e(TAG_VTREQ, "in textToBuffer method" + e.toString());
        }
        return pcm;
    }


    /**
     * Uses the same class lock and error handling as textToBuffer, but calls the engine's
     * TextToBufferHighlight. It returns null for an unknown speaker or on failure.
     */
    public synchronized static byte[] textToBufferHighlight(int speakerID, String sText, int multiple_frame_flag) {
        byte[] pcm = null;
        try {
            switch (speakerID) {
                case 100:
                    pcm = KATE.TextToBufferHighlight(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                case 302:
                    pcm = MISAKI.TextToBufferHighlight(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                case 304:
                    pcm = SAYAKA.TextToBufferHighlight(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                case 202:
                    pcm = HUI.TextToBufferHighlight(0, sText, multiple_frame_flag, VTGlobalConfig.getPitch(), VTGlobalConfig.getSpeed(), VTGlobalConfig.getVolume(), VTGlobalConfig.getPause(), VTGlobalConfig.getDictidx(speakerID), -1);
                    break;

                default:
                    break;
            }
            Log.v(TAG_VTREQ, (pcm == null) ? ("speakerID(" + speakerID + "), multiple frame flag(" + multiple_frame_flag + "), tts' pcm is NULL.") : (("speakerID(" + speakerID + "), multiple frame flag(" + multiple_frame_flag + "), tts' pcm size(" + pcm.length + ")")));

        } catch (Exception e) {
            // The log text says textToBuffer, so failures from either static buffer method look
            // alike in the log.
            Log.e(TAG_VTREQ, "in textToBuffer method" + e.toString());
        }
        return pcm;
    }


}
