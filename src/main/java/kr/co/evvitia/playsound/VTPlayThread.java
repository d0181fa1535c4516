/*
 * Turns the text in VTPlayback into 16-bit mono PCM at 16000 Hz through VTRequest.textToBuffer and
 * plays it on the AudioTrack shared in PlaysoundAudio, talking to other threads only through
 * static flags in VTPlayback and PlaysoundAudio. A first buffer under 60000 bytes is played in
 * static mode and waited out. A larger one starts a streaming track; the loop then asks
 * textToBuffer for further chunks and appends each one once playback nears the end of what was
 * already written. requestAction is polled for pause and stop throughout. On every exit path
 * requestAction ends as REQUEST_STOP, VTPlay.VTPlayThreadStop() is called and the TTS-active flag
 * is cleared.
 */
package kr.co.evvitia.playsound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTGlobalConfig;
import kr.co.evvitia.common.VTPlayback;

public class VTPlayThread extends Thread {
	
	int iLoopCount = 1;

	/**
	 * Holds the chunk most recently returned by textToBuffer; in the streaming loop it is replaced
	 * on each synthesis, but kept as is when a chunk must be written again after a pause.
	 */
	public byte[] pcmBytes = null;
	/**
	 * Refers to the same array as the first buffer; it is not copied.
	 */
	public byte[] tmpPcmBytes = null;
	
	private Handler					mainHandler;
	
	boolean							pauseCntFlag = false;
	public int						pauseHeadPosition = 0;

	public VTPlayThread (Handler handler) {
		mainHandler		= handler;
	}
	
	public void run() {
		try {
			// Resets the shared stop flag and byte counter so values left from an earlier run
			// cannot end this one early.
			PlaysoundAudio.bForcedStop = false;
			PlaysoundAudio.iTotalWrittenSize = 0;
			pcmBytes = VTRequest.textToBuffer(VTPlayback.speakerID, VTPlayback.text, VTPlayback.flag);
			Log.d("VTPlayThread", "===================>>  TextToBufferRTN  = " + VTRequest.TextToBufferRTN(VTPlayback.speakerID));
			
			tmpPcmBytes = pcmBytes;
			
			// A null result is treated as zero bytes and goes to the no-data branch.
			int iPcmSize = (pcmBytes == null ? 0 : pcmBytes.length );
			
			if ( iPcmSize > 0 ) {								// SUCCESS
				PlaysoundAudio.setTTSActive(true);
				
				// small buffers are played in static mode, larger ones are streamed chunk by chunk
				if ( iPcmSize < 60000 ) {
					// The mode is recorded so the chunk loop below can see that static playback
					// has nothing more to stream and exit at once.
					PlaysoundAudio.iAudioTrackMode = AudioTrack.MODE_STATIC;							// STATIC MODE
					Log.d("VTPlayThread", "AudioTrack' mode : [AudioTrack.MODE_STATIC]");
					
					AudioTrack audioTrack = PlaysoundAudio.audioTrack;
					if ( audioTrack == null ) {								// FIRST
						// Static mode needs the whole clip in the track's buffer, so the buffer is
						// sized to exactly the PCM length.
						PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
								16000, 
								AudioFormat.CHANNEL_CONFIGURATION_MONO, 
								AudioFormat.ENCODING_PCM_16BIT,
								iPcmSize * 1, 
								AudioTrack.MODE_STATIC);		
						
						AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					}
					else {																	
						// An initialized track is released first; either way a new track
						// is created for the write below.
						if ( audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED ) { // SECOND
							PlaysoundAudio.audioTrack.flush();
							PlaysoundAudio.audioTrack.stop();
							PlaysoundAudio.audioTrack.release();
						}
						PlaysoundAudio.audioTrack = null;
						PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
								16000, 
								AudioFormat.CHANNEL_CONFIGURATION_MONO, 
								AudioFormat.ENCODING_PCM_16BIT,
								iPcmSize * 1, 
								AudioTrack.MODE_STATIC);
						
						AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					}
					
					// iTotalWrittenSize counts bytes while getPlaybackHeadPosition counts frames,
					// and a 16-bit mono frame is 2 bytes, so the loops compare it with head*2;
					// e.g. 40000 bytes written is fully played when the head reaches 20000 frames.
					int iWrited = PlaysoundAudio.audioTrack.write(pcmBytes, 0, iPcmSize);		// AudioTrack.write
					PlaysoundAudio.isWrited = true;
					PlaysoundAudio.iTotalWrittenSize = iPcmSize;
					PlaysoundAudio.audioTrack.play();
					
					Log.d("VTPlayThread", "AudioTrack' state : [" + PlaysoundAudio.audioTrack.getState() + "]");
					Log.v("VTPlayThread", "audioTrack's play size : [" + iWrited + "]");
					
					// Waits until the head reaches the written total, or until a stop or forced
					// stop; during a pause pauseTTB is raised, and it is cleared again on resume.
					while ( VTPlayback.requestAction != VTPlayback.REQUEST_STOP ) {
						if ( PlaysoundAudio.iTotalWrittenSize > (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2) ) {
							Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());
							if ( PlaysoundAudio.bForcedStop == true || VTPlayback.requestAction == VTPlayback.REQUEST_STOP ) {
								break;
							}
							while ( VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) 
							{
								if ( PlaysoundAudio.pauseTTB == false )
									PlaysoundAudio.pauseTTB = true;
								
								Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());
							}
							if ( PlaysoundAudio.pauseTTB == true ) 
								PlaysoundAudio.pauseTTB = false;
						}
						else {
							break;
						}
					}
				}
				else {
					PlaysoundAudio.iAudioTrackMode = AudioTrack.MODE_STREAM;						// STREAM MODE
					Log.d("VTPlayThread", "AudioTrack' mode : [AudioTrack.MODE_STREAM]");
					int iAudioTrackMinBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
					// Stores at least 30000 in VTGlobalConfig; e.g. a minimum of 1280 gives 30000,
					// but for text under 30 characters the local value drops back to 1280. The
					// track itself is sized by iPcmSize.
					int iBufferSize = ( iAudioTrackMinBufferSize < 30000 ? 30000 : iAudioTrackMinBufferSize );
					VTGlobalConfig.audioTrackMinBufferSize = iBufferSize;
					
					int iTextLength = ( VTPlayback.text == null ? 0 : VTPlayback.text.length() );
					
					if ( iTextLength < 30 )
						iBufferSize = iAudioTrackMinBufferSize;
					AudioTrack audioTrack = PlaysoundAudio.audioTrack;

					
					if ( audioTrack == null ) {						// FIRST							
						PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
								16000, 
								AudioFormat.CHANNEL_CONFIGURATION_MONO, 
								AudioFormat.ENCODING_PCM_16BIT, 
								iPcmSize * 1,
								AudioTrack.MODE_STREAM);	
					}
					else {
						if ( audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED ) { // SECOND
							PlaysoundAudio.audioTrack.flush();
							PlaysoundAudio.audioTrack.stop();
							PlaysoundAudio.audioTrack.release();
						}
						PlaysoundAudio.audioTrack = null;
						PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
								16000, 
								AudioFormat.CHANNEL_CONFIGURATION_MONO, 
								AudioFormat.ENCODING_PCM_16BIT, 
								iPcmSize * 1,
								AudioTrack.MODE_STREAM);		
					}
					
					Log.d("VTPlayThread", "AudioTrack's MinBufferSize : [" + iAudioTrackMinBufferSize + "]");	
					Log.d("VTPlayThread", "AudioTrack's BufferSize : [" + iBufferSize + "]");
					
					// The first chunk is written before play() so the stream starts with data
					// queued.
					int iWrited = PlaysoundAudio.audioTrack.write(pcmBytes, 0, iPcmSize);
					PlaysoundAudio.isWrited = true;
					PlaysoundAudio.iTotalWrittenSize = iPcmSize;
					
					Log.v("VTPlayThread", "audioTrack's play size : [" + iWrited + "]");
					
					PlaysoundAudio.audioTrack.play();
							
					iLoopCount++;
				}
				
				// paused_write is set when a pause starts before the current chunk was written, so
				// after resume that chunk is written instead of a new one being synthesized;
				// first_sentence forces a synthesis on the first pass.
				boolean paused_write		= false;
				boolean first_sentence		= true;
				while ( true ) {
					PlaysoundAudio.pauseTTB = false;
					PlaysoundAudio.pauseWrite = false;
					
					// Every textToBuffer call inside the loop passes flag 1; it becomes 2 once the
					// loop ends.
					VTPlayback.flag = 1;
					
					if ( PlaysoundAudio.iAudioTrackMode == AudioTrack.MODE_STATIC || VTPlayback.requestAction == VTPlayback.REQUEST_STOP ) {
						break;
					}
					
					// isPaused latches on the first pass so the pause flags are set once per pause
					// rather than on every sleep.
					while ( VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) {		
						Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());

						if ( PlaysoundAudio.isPaused == false ) {						
							paused_write		= ( PlaysoundAudio.isWrited == true ? false : true );				
							PlaysoundAudio.pauseTTB = true;									
							PlaysoundAudio.pauseWrite = false;
							PlaysoundAudio.isPaused = true;
						}						
					}
					
					if ( PlaysoundAudio.isPaused == true ) {
						PlaysoundAudio.isPaused = false;
					}
					
					// a chunk that was not written before a pause is reused instead of synthesizing the next one
					if ( first_sentence == true || paused_write == false ) {
						pcmBytes = VTRequest.textToBuffer(VTPlayback.speakerID, VTPlayback.text, VTPlayback.flag);
					}
					else {
						paused_write		= false;
					}
					
					int iPcmSize2 = ( pcmBytes == null ? 0 : pcmBytes.length );

					PlaysoundAudio.isWrited = false;
					
					// Only a chunk of 1 to 60000 bytes is appended; an empty or larger chunk falls
					// through to the break below and ends streaming.
					if ( iPcmSize2 > 0 && iPcmSize2 <= 60000 )
					{
						while ( VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) {
							Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());
							if ( PlaysoundAudio.isPaused == false ) {
								
								PlaysoundAudio.pauseWrite = true;								
								PlaysoundAudio.pauseTTB = false;
								PlaysoundAudio.isPaused = true;
								paused_write = false;
							}								
						}		
						
						if ( PlaysoundAudio.isPaused == true ) {
							PlaysoundAudio.isPaused = false;
						}
						
						while ( VTPlayback.requestAction == VTPlayback.REQUEST_PLAY ) 
						{
							// Waits until at most 3000 unplayed bytes remain before appending;
							// e.g. with 90000 bytes written it writes once the head reaches 43500
							// frames (87000 bytes).
							if ( PlaysoundAudio.iTotalWrittenSize - 3000 <= (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2) ) {
								break;
							}
							else {
								Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());
							}
							
							
							if ( PlaysoundAudio.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && pauseCntFlag == true ) {
								pauseCntFlag = false;
								break;
							}
						}
						
						
						// A stop or pause that arrives during the wait skips the write; isWrited
						// then stays false, so the next pass treats the chunk as unwritten and
						// reuses it.
						if ( VTPlayback.requestAction == VTPlayback.REQUEST_PLAY ) {							
							PlaysoundAudio.audioTrack.write(pcmBytes, 0, iPcmSize2);
							PlaysoundAudio.isWrited = true;
							
							// iTotalWrittenSize does not yet include this chunk, so this waits out
							// only the remaining bytes of earlier chunks before the total is
							// raised.
							while ( VTPlayback.requestAction == VTPlayback.REQUEST_PLAY ) {
								if ( PlaysoundAudio.iTotalWrittenSize > (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2) ) {
									Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());
									if ( PlaysoundAudio.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING ) {
										break;
									}
								}
								else {
									break;
								}
							}
							
							PlaysoundAudio.iTotalWrittenSize += iPcmSize2;
							
						}				
										
						// A written chunk under 60000 bytes is taken as the last one and ends the
						// loop; a chunk of exactly 60000 bytes, or one left unwritten, continues
						// with the next pass.
						if ( PlaysoundAudio.isWrited && iPcmSize2 < 60000 ) {
							Log.v("VTPlayThread", "VTPlayThread.run() - iPcmSize < IVTDefine.BUFFER_SIZE_FOR_HZ, iPcmSize = " + iPcmSize2);
						}
						else {
							iLoopCount++;
							first_sentence		= false;
							continue;
						}
					}
					// Clearing the flag here sends this exit to the normal-stop branch, so the
					// forced-stop release below runs only when the loop left through the break at
					// its top with bForcedStop already set.
					PlaysoundAudio.bForcedStop = false;
					break;
				}
				
				Log.v("VTPlayThread", "VTPlayThread - End While");
				VTPlayback.flag = 2;
				
				
				if ( PlaysoundAudio.bForcedStop ) {			// FORCED_STOP
					Log.v("VTPlayThread", "[Forced Stop] - requestAction == REQUEST_STOP");	
					if ( PlaysoundAudio.audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED ) {
						PlaysoundAudio.audioTrack.flush();
						PlaysoundAudio.audioTrack.stop();
						PlaysoundAudio.audioTrack.release();						
					}
					PlaysoundAudio.audioTrack = null;
				}
				else {
					Log.v("VTPlayThread", "Normal Stop");
					PlaysoundAudio.isWrited = true;
					
					// Drains the track: waits until the head passes every written byte, marking
					// lastPause if a pause arrives during this tail.
					while ( PlaysoundAudio.audioTrack != null && VTPlayback.requestAction != VTPlayback.REQUEST_STOP ) {
						
						if ( PlaysoundAudio.iTotalWrittenSize > (PlaysoundAudio.audioTrack.getPlaybackHeadPosition() * 2) ) {
							
							Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());
							if ( VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) {
								PlaysoundAudio.lastPause = true;
							}
							while ( VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE ) 
							{
								if ( PlaysoundAudio.pauseTTB == false ) {
									PlaysoundAudio.isWrited = true;						
									PlaysoundAudio.pauseTTB = true;
								}
								
								Thread.currentThread().sleep(PlaysoundConfig.getCpuSleepFactor());
							}
							if ( PlaysoundAudio.pauseTTB == true ) {
								PlaysoundAudio.isWrited = false;
								PlaysoundAudio.pauseTTB = false;
							}
						}
						else {
							break;
						}
					}
				}
				
				Log.v("VTPlayThread", "VTPlayThread - VTPlayBack.requestAction = VTPlayBack.REQUEST_STOP");
				// Setting REQUEST_STOP here lets code polling requestAction see that playback has
				// ended.
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP;				
				VTPlay.VTPlayThreadStop();
				
				PlaysoundAudio.setTTSActive(false);
				// Clearing the reference makes the next run take the first-use path and create a
				// new track.
				PlaysoundAudio.audioTrack = null;			
			}	// iPcmSize
			else {							// no PCM data
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP;				
				VTPlay.VTPlayThreadStop();		
				
				PlaysoundAudio.setTTSActive(false);
			}
		}  
		catch ( Exception e) {
			// Any failure, including interruption during a sleep, is logged and playback is
			// ended: the track is released, requestAction is set to stop and the TTS flag cleared.
			Log.e("VTPlayThread", "in VtPlayThread run mothod" + e.toString());
			if ( PlaysoundAudio.audioTrack != null ) {
				PlaysoundAudio.audioTrack.release();
			}
			PlaysoundAudio.audioTrack = null;
			VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
			VTPlay.VTPlayThreadStop();
			PlaysoundAudio.setTTSActive(false);
		}
	}

}
