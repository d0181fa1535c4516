/*
 * Holds static playback state shared by the playback classes in this package: the single
 * AudioTrack, pause and write flags, a written-size counter and a forced-stop flag. memCheck is a
 * diagnostic that requests garbage collection and logs heap use in kilobytes.
 */
package kr.co.evvitia.playsound;

import android.media.AudioTrack;
import android.util.Log;

public class PlaysoundAudio {
	
	public static AudioTrack audioTrack;
	public static int	iAudioTrackMode;	
	static final int AUDIOTRACK_BUFFER_FACTOR = 1;
	static boolean bTTSActive = false;
	
	public static boolean isWrited = false;
	public static int  iTotalWrittenSize = 0;
	public static boolean isPaused = false;
	public static boolean lastPause = false;
	public static boolean pauseWrite = false;  //False : Write ing.
	public static boolean pauseTTB = false;
	public static boolean bForcedStop = false;
	
	public static boolean getTTSActive()
	{
		return bTTSActive;
	}
	
	public static void setTTSActive(boolean isActive)
	{
		bTTSActive = isActive;;
	}
	/**
	* Memory check function.
	*/
	public static void memCheck()
	{
		System.gc();
		int procCount = Runtime.getRuntime().availableProcessors();
		long totMem  = Runtime.getRuntime().totalMemory();
		long freeMem = Runtime.getRuntime().freeMemory();
		long maxMem  = Runtime.getRuntime().maxMemory();
		// Bytes are divided by 1024, so a total of 2048000 bytes logs as 2000.0K; allocated memory
		// is total minus free.
		float fTotalMem = (float)totMem/1024f;
		float fFreeMem  = (float)freeMem/1024f;;
		float fAllocMem = fTotalMem - fFreeMem;
		Log.e("VTDemo","###@@@ Total :"+Float.toString(fTotalMem)+"K , Alloc : "+Float.toString(fAllocMem)+"K , Free : "+Float.toString(fFreeMem)+"K");
	}  
			
}
