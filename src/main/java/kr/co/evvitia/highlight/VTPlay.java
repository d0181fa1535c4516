/*
 * Public play, pause, resume and stop controls over the shared AudioTrack and
 * VTPlayback.requestAction. Each entry point first checks requestAction and ignores a repeated or
 * meaningless request. It then notifies the handler with a message code (1 play, 2 pause, 4
 * resume, 3 after teardown) and updates the state that VTPlayThread and HighlightThread poll.
 * VTPlayThreadStop performs the final teardown.
 */
package kr.co.evvitia.highlight;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTPlayback;

public class VTPlay {

	VTPlayThread vtPlayThread = null;
	/**
	 * Static, so the static VTPlayThreadStop can post to the handler of the most recently
	 * constructed VTPlay.
	 */
	private static Handler mHandler = null;
	
	public VTPlay(Handler handler) {
    	mHandler = handler;
    }	
    
    public static void VTPlayThreadStop() {
    	// Clears word data before releasing the track; the pause, write and written flags are back
    	// to false before message 3 is posted.
    	HighlightConfig.resetWordInfoTable();

	   	  if (HighlightAudio.audioTrack != null) {
	   		  HighlightAudio.audioTrack.flush();
	   		  HighlightAudio.audioTrack.stop();
	   		  HighlightAudio.audioTrack.release();
	   	  }
	   	  
   		VTRequest.textToBufferHighlight(VTPlayback.speakerID, VTPlayback.text, 
   				                        2
   				                        );	
                
    	  HighlightAudio.iTotalWrittenSize = 0;      
    	  HighlightAudio.pauseTTB = false;
    	  HighlightAudio.pauseWrite = false;  
		  HighlightAudio.isPaused = false;
		  HighlightAudio.isWrited = false;  
		  HighlightAudio.lastPause = false;        
   		  	  
    	  Log.e("VTPlayThread", "VTPlayThreadStop");
    	  
          mHandler.obtainMessage(3).sendToTarget();
    }    
    
	public int vtGetTTSDuration() {
		try {
			if(VTPlayback.requestAction == VTPlayback.REQUEST_STOP || 
			   HighlightAudio.bForcedStop) {
					Log.e("VTPlay", "[vtGetTTSDuration] Play Stopped");
					return -1;
			}		
			
			if (HighlightAudio.audioTrack != null) {
			    int curHeadPosition = HighlightAudio.audioTrack.getPlaybackHeadPosition();

			    // Works out to head position divided by 16000 seconds, expressed in milliseconds;
			    // for example, 32000 frames gives 2000. The method returns -1 on stop or error and
			    // -2 when there is no track.
			    return (int) (curHeadPosition * 2 * 8 / (16000 * 16.0f) * 1000);
			} else {
			    Log.e("VTPlay", "[vtGetTTSDuration] AudioTrack is NULL");
                return -2;
			}
		} catch (Exception ge) {
			Log.e("VTPlay", ge.toString());
			return -1;
		}
	}
	
	public void vtPauseTTS() {
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE)
			return;
		if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
			return;
		if (vtPlayThread == null)
			return;
	
		mHandler.obtainMessage(2).sendToTarget();
		VTPlayback.requestAction = VTPlayback.REQUEST_PAUSE;
		
	    if (HighlightAudio.audioTrack != null) {
	    	// Saves the head position for the play thread before the track is paused.
	    	vtPlayThread.pauseHeadPosition = HighlightAudio.audioTrack.getPlaybackHeadPosition();

	    	HighlightAudio.audioTrack.pause();
	    }
		
		vtPlayThread.pauseCntFlag = true;
	}
	
	public void vtPlayTTS() {
		HighlightAudio.bForcedStop = false;
		
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {
			Log.v("VTPlay", "Play status is PLAY.");
			return;
		}	
		
		// requestAction is set to PLAY before the thread starts so that its loops see a running
		// state; a second call while playing returns early.
		VTPlayback.flag = 0;
		HighlightConfig.HighlightOn = true;
		VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
		
		mHandler.obtainMessage(1).sendToTarget();			
		
		try {
			vtPlayThread = new VTPlayThread(mHandler);
			vtPlayThread.start();
		} catch(Exception e) {
			Log.e("VTPlay", e.toString());
		}
	}
	
	public void vtResumeTTS() {
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY)
			return;
		if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
			return;
		
		mHandler.obtainMessage(4).sendToTarget();							

		VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
		
		try {
			if (HighlightAudio.lastPause) {
				byte[] bytes_write;
				// Queues 60000 zero bytes, which are silence for PCM data, ahead of play when
				// lastPause is set.
				int capacity = 60000;
				bytes_write = new byte[capacity];
				HighlightAudio.audioTrack.write(bytes_write, 0, capacity);
			}
			HighlightAudio.audioTrack.play();
		} catch(Exception e) {
			Log.e("VTPlay", e.toString());
		}
	}
	
	public void vtStopTTS() {
		if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
			return;
		
		VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
		HighlightAudio.bForcedStop = true;
		
		// Only flushes and halts the track; releasing it and resetting the flags are left to
		// VTPlayThreadStop.
		if (HighlightAudio.audioTrack != null && 
            HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			// flush and stop
			HighlightAudio.audioTrack.flush();
			HighlightAudio.audioTrack.pause();		
			HighlightAudio.audioTrack.stop();	 
		}
	}
}
