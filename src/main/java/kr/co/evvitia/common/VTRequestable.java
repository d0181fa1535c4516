/*
 * Most calls take a speakerID naming the voice engine they act on and throw VwException on engine
 * errors. The licence calls instead return a status or a flag.
 */
package kr.co.evvitia.common;

/**
 * Requests a client makes to the speech engine: licence, engine loading, settings, user
 * dictionaries and text-to-PCM/file synthesis (implemented by VTRequest).
 */
public interface VTRequestable {
    public void resetLicense();
    public boolean isLicenseExist();
    public int licenseDownload(String userCode, String appCode);
    public void setCommaPause(int speakerID, int ms) throws VwException;
    /**
     * loadEngine also takes the licence data as bytes, while loadEngineExt takes only the path and
     * the speaker.
     */
    public int loadEngine(String strDBpath, int speakerID, byte[] licData) throws VwException;
    public int loadEngineExt(String strDBpath, int speakerID) throws VwException;
    public void setContextPath(String strDBpath, int idx) throws VwException;
    public String getTTSInfo(int speakerID, int cmd_index) throws VwException;
    public String getEngineVersion(int speakerID) throws VwException;
    public void setPitchSpeedVolumePause(int speakerID, int pitch, int speed, int volume, int pause) throws VwException;
    /**
     * User dictionaries are loaded and unloaded per speaker by dictID, and the synthesis calls
     * take a dictidx.
     */
    public int loadUserDict(int speakerID, int dictID, String userdict_path) throws VwException;
    public int unloadUserDict(int speakerID, int dictID) throws VwException;
    public void unloadTTS(int speakerID) throws VwException;
    /**
     * textToFrameBuffer yields audio in frames steered by multiple_frame_flag, while
     * textToOneBuffer gives the whole text in one buffer.
     */
    public byte[] textToFrameBuffer(int speakerID, String sText, int multiple_frame_flag, int dictidx) throws VwException;
    public byte[] textToOneBuffer(int speakerID, String sText, int dictidx) throws VwException;
    /**
     * textToFile writes the result to file_path instead of returning bytes.
     */
    public int textToFile(int type, int speakerID, String text, String file_path, int dictidx) throws VwException;
}
