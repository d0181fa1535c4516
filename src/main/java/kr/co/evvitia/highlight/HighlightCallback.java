/*
 * Drives a HighlightThread from numeric playback events: code 1 waits for a highlight message and
 * starts a new thread, while 2, 3 and 4 pause, stop or resume it. bInPlaying keeps a pause or
 * resume from being applied twice.
 */
package kr.co.evvitia.highlight;

import android.util.Log;

import kr.co.evvitia.common.CallbackInterface;
import kr.co.evvitia.common.VTPlayback;

public class HighlightCallback implements CallbackInterface {

	HighlightThread hThread;
	boolean bInPlaying = false;

	/**
	 * Starts, pauses, stops or resumes the highlight thread
	 */
	@Override
	public void invokeEvent(int call_type, int iMode, Object oData) {
		// 1:start, 2:pause, 3:stop, 4:resume
		switch(call_type) {
			case 1: {
				try {
					if (HighlightConfig.HighlightOn) {
						// Wait until receive word highlight start offset
						try {
							// Polls every cpuSleepFactor milliseconds; a stop request ends the
							// wait, so the thread is started even without a message.
							while (HighlightConfig.highlightMessage == null && 
								   VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {
								Thread.currentThread();
								Thread.sleep(HighlightConfig.getCpuSleepFactor());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// oData must be the Handler that the thread casts it to, or construction
						// throws and the error is only logged.
						hThread = new HighlightThread(oData);
														
						hThread.threadInit();
						hThread.start();
						bInPlaying = true;
					}
				} catch (Exception e) {
					Log.v("highlight", "CallBack_Message_Play: " + e.toString());
				}
			}
			break;

			case 2: {
				if(bInPlaying)
				{
					hThread.threadPause();
					bInPlaying = false;
				}
				
			}
			break;

			case 3: {
				// Only a stop marked forced by vtStopTTS ends the thread here; otherwise it ends
				// itself when requestAction becomes REQUEST_STOP.
				if(hThread!=null && HighlightAudio.bForcedStop) {
					hThread.btnStop();
				}
			}
			break;

			case 4: {	
				if(!bInPlaying) {
					hThread.threadResume();
					bInPlaying = true;
				}
			}
			break;
		}
	}
}
