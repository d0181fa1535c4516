/*
 * Drives speech playback through the state in VTPlayback.requestAction: play starts a new
 * VTPlayThread unless already playing, pause and resume act on the shared AudioTrack in
 * PlaysoundAudio, and stop halts the track and sets the forced-stop flag. Transitions post
 * numbered handler messages: 1 for play, 2 for pause, 4 for resume, and 3 from VTPlayThreadStop,
 * which releases the track, sends engine command 2 and clears the shared flags.
 */
package kr.co.evvitia.playsound;

import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTPlayback;

public class VTPlay {
	private static Handler mHandler;
	VTPlayThread vtPlayThread;
	
	public VTPlay(Handler mHandler) 
	{
		// The handler is static, so creating another VTPlay replaces it for every instance and for
		// VTPlayThreadStop.
		VTPlay.mHandler = mHandler;
	}
	
	public int vtGetTTSDuration()
	{
		int duration = 0;

		try 
		{
			if ((VTPlayback.requestAction == VTPlayback.REQUEST_STOP) || PlaysoundAudio.bForcedStop == true)
			{
				Log.e("VTPlay", "[" + "vtGetTTSDuration" + "] Play Stopped");
				return -1;
			}
			else if (PlaysoundAudio.audioTrack != null)
			{
				// Converts the head position to milliseconds: 16000 gives 16000*2*8/256000 = 1.0,
				// times 1000 = 1000 ms.
				duration = (int)(((float)PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2 * 8 / 256000) * 1000);
			}
			else
			{
				duration = -2;
				Log.e("VTPlay", "[" + "vtGetTTSDuration" + "] AudioTrack is NULL");
			}
		} 
		catch (Exception e)
		{
			duration = -1;
			Log.e("VTPlay", e.toString());
		}
		return duration;
	}
	
	public void vtPauseTTS()
	{
		// Pausing proceeds only while not already paused or stopped and once a play thread exists.
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE)
			return;
		else if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
			return;
		else if (vtPlayThread == null)
			return;
		
		mHandler.obtainMessage(2).sendToTarget();
		
		VTPlayback.requestAction = VTPlayback.REQUEST_PAUSE;

		if (PlaysoundAudio.audioTrack != null)
		{
			// The head position is read before pausing and stored on the play thread.
			vtPlayThread.pauseHeadPosition = PlaysoundAudio.audioTrack.getPlaybackHeadPosition();
			PlaysoundAudio.audioTrack.pause();
		}
		vtPlayThread.pauseCntFlag = true;
	}
	
	public void vtPlayTTS() 
	{
		PlaysoundAudio.bForcedStop = false;
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY)
		{
			Log.v("VTPlay", "Play status is PLAY.");
			return;
		} 
		// The state switches to play before the thread starts; the forced-stop flag was cleared
		// above so duration queries stop returning -1.
		VTPlayback.flag = 0;
		VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
		
		mHandler.obtainMessage(1).sendToTarget();
		
		try 
		{
			vtPlayThread = new VTPlayThread(mHandler);
			vtPlayThread.start();

		} 
		catch (Exception e) {
			Log.e("VTPlay", e.toString());
		}
	}
	
	public void vtResumeTTS()
	{
		if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY)
			return;
		else if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
			return;
		
		mHandler.obtainMessage(4).sendToTarget();
		
		VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;

		try{
			// When lastPause is set, 60000 zero bytes are queued before playback restarts.
			if (PlaysoundAudio.lastPause)
			{
				//silence for last buffer insert.
				byte[] silence = new byte[480000/8];
				PlaysoundAudio.audioTrack.write(silence, 0, silence.length);
			}
			PlaysoundAudio.audioTrack.play();
		}
		catch (Exception e)
		{
			Log.e("VTPlay", e.toString());

		}
	}

	
	public void vtStopTTS() 
	{
		if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
			return;
		
		VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
		PlaysoundAudio.bForcedStop = true;
		if (PlaysoundAudio.audioTrack != null)
			if (PlaysoundAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
			{
				PlaysoundAudio.audioTrack.flush();
				PlaysoundAudio.audioTrack.pause();		
				PlaysoundAudio.audioTrack.stop();

			}
	}
	
	public static void VTPlayThreadStop()
	{		
		if (PlaysoundAudio.audioTrack != null){
			PlaysoundAudio.audioTrack.flush();
			PlaysoundAudio.audioTrack.stop();
			PlaysoundAudio.audioTrack.release();
		}
		// 2: stop command for the synthesis engine
		VTRequest.textToBuffer(VTPlayback.speakerID, VTPlayback.text, 2);
		

		PlaysoundAudio.iTotalWrittenSize = 0;

		PlaysoundAudio.pauseTTB = false;
		PlaysoundAudio.pauseWrite = false;
		PlaysoundAudio.isPaused = false;
		PlaysoundAudio.isWrited = false;
		PlaysoundAudio.lastPause = false;
	
		Log.e("VTPlayThread", "VTPlayThreadStop");
		mHandler.obtainMessage(3).sendToTarget();
	}

}
