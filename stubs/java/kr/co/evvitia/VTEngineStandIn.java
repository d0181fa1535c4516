/*
 * Stand-in for the native speech engine behind kr.co.evvitia.KATE, MISAKI, SAYAKA and HUI (JNI
 * wrappers of the vendor's text-to-speech engine, one per voice), which cannot be had. The real
 * engine loads its voice DB only with a valid licence (the bytes of verification.txt handed to
 * LOADTTSEXT). This stand-in holds no key and has no voice DB, so it can verify no licence: every
 * load is refused, no engine is ever loaded, and no PCM is produced.
 */
package kr.co.evvitia;

abstract class VTEngineStandIn {
    /** Buffer format: 16-bit signed PCM (the value VTRequest.textToBuffer passes as 0). */
    public static final int VT_BUFFER_API_FMT_S16PCM = 0;

    /** Licence missing (VwException.ERROR_CODE_LICE_3). */
    static final int ERR_NO_LICENSE = -3;
    /** Licence given but not accepted (VwException.ERROR_CODE_LICE_4). */
    static final int ERR_LICENSE_REFUSED = -4;
    /** Engine not loaded (VwException.ERROR_CODE_COMM_55). */
    static final int ERR_NOT_LOADED = -55;

    public static int LOADTTS(String dbPath, byte[] licData) {
        return LOADTTSEXT(dbPath, licData);
    }

    public static int LOADTTSEXT(String dbPath, byte[] licData) {
        return (licData == null) ? ERR_NO_LICENSE : ERR_LICENSE_REFUSED;
    }

    public static void UNLOADTTS() {
    }

    public static void SetCommaPause(int ms) {
    }

    public static void SetPitchSpeedVolumePause(int pitch, int speed, int volume, int pause) {
    }

    public static String GetTTSInfo(int cmdIndex) {
        return null;
    }

    public static String GetVersion() {
        return null;
    }

    public static int GetDBSize() {
        return ERR_NOT_LOADED;
    }

    public static int LOADUserDict(int dictID, String path) {
        return ERR_NOT_LOADED;
    }

    public static int UNLOADUserDict(int dictID) {
        return ERR_NOT_LOADED;
    }

    public static byte[] TextToBuffer(int fmt, String text, int flag, int pitch, int speed, int volume, int pause, int dictIdx, int reserved) {
        return null;
    }

    public static byte[] TextToBufferHighlight(int fmt, String text, int flag, int pitch, int speed, int volume, int pause, int dictIdx, int reserved) {
        return null;
    }

    public static int TextToFile(int type, String text, String filePath, int pitch, int speed, int volume, int pause, int dictIdx, int reserved) {
        return ERR_NOT_LOADED;
    }

    public static int TextToBufferRTN() {
        return ERR_NOT_LOADED;
    }

    public static int TextToBufferHighlightRTN() {
        return ERR_NOT_LOADED;
    }
}
