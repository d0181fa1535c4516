/*
 * Static state shared by the playback, callback and highlight-thread code: one AudioTrack plus
 * pause, stop and written flags that one side sets while another polls them.
 */
package kr.co.evvitia.highlight;

import android.media.AudioTrack;

public class HighlightAudio {

	static final int AUDIOTRACK_BUFFER_FACTOR = 1;
	public static AudioTrack audioTrack;
	public static int iTotalWrittenSize = 0;
	public static boolean isWrited = false;
	public static boolean pauseTTB = false;
	public static boolean pauseWrite = false;
	public static boolean bForcedStop = false;
	public static boolean isPaused = false;
	public static int iAudioTrackMode;
	public static boolean lastPause = false;
	
	
	/**
	 * Starts false, so a new HighlightThread blocks in its first wait until some caller sets it
	 * true.
	 */
	static boolean bTTSActive = false;
	
	
	
	

	
	
	
	/**
	* bTTSActive is used for sync with HighlightThread,
	* which waits until it becomes true
	*/
	public static boolean getTTSActive() {
		return bTTSActive;
	}
	public static void setTTSActive(boolean bActive) {
		bTTSActive = bActive;
	}	
	
	
}
