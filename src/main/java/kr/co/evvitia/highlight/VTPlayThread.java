/*
 * Synthesizes the text held in VTPlayback into 16-bit mono PCM chunks through VTRequest and plays
 * them on the shared HighlightAudio.audioTrack, keeping HighlightConfig's word highlight in step
 * with each chunk. A first chunk under 60000 bytes is played whole in static mode. A larger one
 * starts a streaming track, and the main loop appends later chunks to it, one fetch per pass with
 * VTPlayback.flag set to 1. Other code steers playback through VTPlayback.requestAction (play,
 * pause, stop) and HighlightAudio.bForcedStop, which this thread polls between sleeps of
 * HighlightConfig.getCpuSleepFactor(). On each of its exit paths it sets requestAction to stop,
 * calls VTPlay.VTPlayThreadStop() and clears the TTS-active flag.
 */
package kr.co.evvitia.highlight;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.VTRequest;
import kr.co.evvitia.common.VTGlobalConfig;
import kr.co.evvitia.common.VTPlayback;

/**
 * Most of the state this thread reads and writes sits in static fields of HighlightAudio,
 * HighlightConfig and VTPlayback, so any code driving playback sees the same values.
 */
public class VTPlayThread extends Thread {
	private Handler mainHandler;
	/**
	 * Starts at 1 and rises after the first streaming write and after each loop pass that handles
	 * a non-empty chunk.
	 */
	int iLoopCount = 1;
	
	/**
	 * Holds the most recent PCM chunk from VTRequest; after a pause the main loop may reuse it
	 * instead of fetching again.
	 */
	public byte[]  pcmBytes = null;
	/**
	 * Keeps the reference to the first chunk fetched in run().
	 */
	public byte[]  tmpPcmBytes = null;
	
	/**
	 * When set while the track is playing, it ends the wait before the next write early and is
	 * cleared again.
	 */
	boolean  pauseCntFlag	 = false;
	public int      pauseHeadPosition = 0;

	public VTPlayThread(Handler pMainHandler) {
	   this.mainHandler = pMainHandler;
	}

	public void run() {
		
		HighlightConfig.resetWordInfoTable();

		try
		{
			// Both values are static and outlive the previous run, so they are reset before the
			// first fetch.
			HighlightAudio.bForcedStop  = false;
			HighlightAudio.iTotalWrittenSize  = 0;
		
			// This first synthesis call passes the caller's flag; every later fetch in the main
			// loop sets VTPlayback.flag to 1 first.
			pcmBytes = VTRequest.textToBufferHighlight(VTPlayback.speakerID, VTPlayback.text, VTPlayback.flag);

			int TextToBufferRTN = VTRequest.TextToBufferHighlightRTN(VTPlayback.speakerID);
			Log.d("VTPlayThread", "===================>>  TextToBufferRTN  = "+TextToBufferRTN);

			tmpPcmBytes = pcmBytes;
			// A null result counts as zero bytes and leads to the stop branch at the end of run().
			int iPcmSize = (tmpPcmBytes == null ? 0 : tmpPcmBytes.length);
			
			if (iPcmSize > 0) {
				HighlightConfig.HighlightOn = true;
				HighlightAudio.setTTSActive(true);
				if (HighlightConfig.HighlightOn) {
					// Busy-waits with no time limit until a highlight message exists, then loads
					// it as the first word info.
					while (true) {
						String highlightMessage = HighlightConfig.highlightMessage;
						if (highlightMessage != null) {
							HighlightConfig.UpdateWordInfo(highlightMessage.trim());		// 1st 넣어준것.
							break;
						}
						Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
					}
				}

			
				// AudioTrack Mode 
				int iSampleRate = 16000;
				// Two bytes per mono sample: getPlaybackHeadPosition() counts frames, so
				// multiplying it by 2 below gives bytes comparable with iTotalWrittenSize. The
				// same value is also passed in the constructor's audio-format position.
				int iSampleSize = 2;
				int iChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
				int iSTREAM_or_STATIC = AudioTrack.MODE_STATIC;
				// At 16000 samples of 2 bytes each, 60000 bytes is about 1.9 seconds. A shorter
				// first chunk is loaded whole in static mode; a longer one starts streaming.
				if (iPcmSize < 60000)
					iSTREAM_or_STATIC = AudioTrack.MODE_STATIC;
				else if (iPcmSize >= 60000)
					iSTREAM_or_STATIC = AudioTrack.MODE_STREAM;

				int iAudioTrackMinBufferSize = -1;
				int iBufferSize = -1;
				if(iSTREAM_or_STATIC == AudioTrack.MODE_STATIC) {
					
					// MODE_STATIC
					HighlightAudio.iAudioTrackMode = iSTREAM_or_STATIC;
					Log.d("VTPlayThread", "AudioTrack' mode : [AudioTrack.MODE_STATIC]");
					// A missing track is created with a buffer of exactly iPcmSize bytes, so the
					// whole clip fits in static mode.
					if(HighlightAudio.audioTrack == null) {
						HighlightAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
								iSampleRate, iChannel, iSampleSize, iPcmSize, iSTREAM_or_STATIC);
		        			
						iAudioTrackMinBufferSize = AudioTrack.getMinBufferSize(iSampleRate,
								AudioFormat.CHANNEL_CONFIGURATION_MONO, iSampleSize);
						
					} else if(HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED){
						// An initialized track is released here and replaced with a new one, so
						// the write that follows targets a fresh track.
						HighlightAudio.audioTrack.flush();
						HighlightAudio.audioTrack.stop();
						HighlightAudio.audioTrack.release();
						HighlightAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
								iSampleRate, iChannel, iSampleSize, iPcmSize, iSTREAM_or_STATIC);
					} else {
						// A track that exists but is not initialized is dropped without release
						// and rebuilt the same way.
						HighlightAudio.audioTrack = null;
						HighlightAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
								iSampleRate, iChannel, iSampleSize, iPcmSize, iSTREAM_or_STATIC);
		        			
						iAudioTrackMinBufferSize = AudioTrack.getMinBufferSize(iSampleRate,
								AudioFormat.CHANNEL_CONFIGURATION_MONO, iSampleSize);
						
					}

					int iPlaySize = -1;
					// Static mode needs the data written before play(); iTotalWrittenSize then
					// marks the byte position where the clip ends.
					iPlaySize = HighlightAudio.audioTrack.write(pcmBytes, 0, iPcmSize);
					HighlightAudio.isWrited = true;
					HighlightAudio.iTotalWrittenSize = iPcmSize;
					
					HighlightAudio.audioTrack.play();
					
					int audioTrackState = -1;
					audioTrackState = HighlightAudio.audioTrack.getState();
					Log.d("VTPlayThread", "AudioTrack' state : ["
							+ audioTrackState + "]");
					Log.v("VTPlayThread", "audioTrack's play size : ["
							+ iPlaySize + "]");

					// Polls until the head reaches the end of the clip or a stop or forced stop
					// arrives. While paused it holds here with pauseTTB set and clears the flag on
					// resume.
					while (VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {
						if( HighlightAudio.iTotalWrittenSize <= (HighlightAudio.audioTrack.getPlaybackHeadPosition()*2) )
							break;
						
						Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
						if (HighlightAudio.bForcedStop
								|| VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
							break;
						
						while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
							if (!HighlightAudio.pauseTTB) HighlightAudio.pauseTTB = true;
							Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
						}

						if (HighlightAudio.pauseTTB) HighlightAudio.pauseTTB = false;
					}

				} else {
					// AudioTrack.MODE_STREAM
					HighlightAudio.iAudioTrackMode = iSTREAM_or_STATIC;
					Log.d("VTPlayThread", "AudioTrack' mode : [AudioTrack.MODE_STREAM]");

					iAudioTrackMinBufferSize = AudioTrack.getMinBufferSize(iSampleRate,
							AudioFormat.CHANNEL_CONFIGURATION_MONO, iSampleSize);
	        			
					// If getMinBufferSize returned 4096, iBufferSize becomes 30000 and that is
					// stored in VTGlobalConfig. A text under 30 characters then sets the local
					// value back to the minimum, and from there the local value feeds only the log
					// line.
					iBufferSize = (iAudioTrackMinBufferSize < 30000) ?
							30000 :
								iAudioTrackMinBufferSize;
					VTGlobalConfig.audioTrackMinBufferSize = iBufferSize;

					int requestStrLen = (VTPlayback.text == null ? 0 : VTPlayback.text.length());
					if (requestStrLen < 30)
						iBufferSize = iAudioTrackMinBufferSize;
	        			
					int iPlaySize = -1;
					
					// The streaming track's buffer is sized by the first chunk (60000 bytes or
					// more), not by iBufferSize.
					if (HighlightAudio.audioTrack == null) {
							HighlightAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							        			iSampleRate, iChannel, iSampleSize, iPcmSize, iSTREAM_or_STATIC);
					
					} else if (HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED){
						HighlightAudio.audioTrack.flush();
						HighlightAudio.audioTrack.stop();
						HighlightAudio.audioTrack.release();
						HighlightAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
			        			iSampleRate, iChannel, iSampleSize, iPcmSize, iSTREAM_or_STATIC);
					} else {
						HighlightAudio.audioTrack = null;
						HighlightAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
			        			iSampleRate, iChannel, iSampleSize, iPcmSize, iSTREAM_or_STATIC);
					}

					Log.d("VTPlayThread", "AudioTrack's MinBufferSize : ["
							+ iAudioTrackMinBufferSize + "]");
					Log.d("VTPlayThread", "AudioTrack's BufferSize : ["
							+ iBufferSize + "]");
				
					// The first chunk is written before play() so streaming starts with data, and
					// iTotalWrittenSize marks where it ends.
					iPlaySize = HighlightAudio.audioTrack.write(pcmBytes, 0, iPcmSize);
					HighlightAudio.isWrited = true;
					HighlightAudio.iTotalWrittenSize = iPcmSize;

					Log.v("VTPlayThread", "audioTrack's play size : ["
							+ iPlaySize + "]");
	        			
					HighlightAudio.audioTrack.play();
					iLoopCount++;	// 가장먼저 한개 넣어서 플레이 시킨 것.
				}
				
				
				
// 1. WHILE 에서 처리하는 부분-------------------------------------------------------------------

				boolean writeFirst = true;
				boolean getSuccess = false;
				// Each pass fetches one more chunk, waits until the track nears its written end,
				// appends the chunk, then waits for the earlier audio to finish. Static mode
				// leaves at the first check.
				while (true) {
					HighlightAudio.pauseTTB = false;
					HighlightAudio.pauseWrite = false;
					VTPlayback.flag = 1;
						
					// AudioTrack.MODE_STREAM 모드만 실행함....
					if (HighlightAudio.iAudioTrackMode == AudioTrack.MODE_STATIC
							|| VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
						break;
					
					// On the first pass of a pause, getSuccess records whether the last fetched
					// chunk was still unwritten, so that chunk can be reused after resume.
					while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
						Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
						if (!HighlightAudio.isPaused) {
							getSuccess = HighlightAudio.isWrited ? false : true;
							HighlightAudio.pauseTTB = true;
							HighlightAudio.pauseWrite = false;
							HighlightAudio.isPaused = true;
						}
					}

					if (HighlightAudio.isPaused) HighlightAudio.isPaused = false;
					// Reuse is skipped while writeFirst is true, so the first loop pass always
					// calls VTRequest.
					if (!writeFirst && getSuccess) {
						getSuccess = false;
					} else {
						pcmBytes = VTRequest.textToBufferHighlight(VTPlayback.speakerID, VTPlayback.text, VTPlayback.flag);
					}
		
					iPcmSize = (pcmBytes == null ? 0 : pcmBytes.length);
					// isWrited stays false until this chunk reaches the track; both the pause
					// handling and the end test read it.
					HighlightAudio.isWrited = false;	
		                 	
					if (HighlightConfig.HighlightOn)
						HighlightConfig.UpdateWordInfo(HighlightConfig.highlightMessage.trim());
						
					// Chunks from 1 to 60000 bytes are appended; an empty or larger result ends
					// the loop as a normal stop.
					if (iPcmSize > 0 && iPcmSize <= 60000) {

						// A pause after the fetch sets pauseWrite and clears getSuccess, since
						// this same pass goes on to write the held chunk.
						while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
							Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
							if (!HighlightAudio.isPaused) {
								HighlightAudio.pauseWrite = true;
								HighlightAudio.pauseTTB = false;
								HighlightAudio.isPaused = true;
								getSuccess = false;
							}
						}

						if (HighlightAudio.isPaused) HighlightAudio.isPaused = false;
						
						// Waits until fewer than 3000 bytes (about 94 ms at 32000 bytes per
						// second) of written audio remain unplayed, so the next chunk is appended
						// just before the track runs dry.
						while (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {
							if ((HighlightAudio.iTotalWrittenSize - 3000) <= (HighlightAudio.audioTrack.getPlaybackHeadPosition() * 2))
								break;
							Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
							
							if (HighlightAudio.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
								if (pauseCntFlag) {		
									pauseCntFlag = false;
									break;
								}
							}
						}

						if (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {

							if (HighlightConfig.HighlightOn)
								HighlightConfig.UpdateWordInfo(HighlightConfig.highlightMessage.trim());

							// The write queues behind the earlier data. The loop after it waits
							// until the head passes the old total, meaning the earlier chunks have
							// played, or until the track stops playing.
							int iPlayBufferSize = (pcmBytes == null ? 0 : pcmBytes.length);
							HighlightAudio.audioTrack.write(pcmBytes, 0, iPlayBufferSize);
							HighlightAudio.isWrited = true;

							while (VTPlayback.requestAction == VTPlayback.REQUEST_PLAY) {
								if( HighlightAudio.iTotalWrittenSize <= (HighlightAudio.audioTrack.getPlaybackHeadPosition() * 2) )
									break;
								Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
								if (HighlightAudio.audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
									break;
							}

							// The total advances only now, so the next pass's 3000-byte check
							// measures against the end of this chunk.
							HighlightAudio.iTotalWrittenSize += iPlayBufferSize;

						}

						// A written chunk shorter than 60000 bytes is taken as the last one; a
						// chunk of exactly 60000 bytes keeps the loop going.
						if (HighlightAudio.isWrited) {
							if (iPcmSize < 60000) {
								Log.v("VTPlayThread", "VTPlayThread.run() - iPcmSize < IVTDefine.BUFFER_SIZE_FOR_HZ, iPcmSize = " + iPcmSize);
								HighlightAudio.bForcedStop = false;
								break;
							}
						}
						iLoopCount++;
						writeFirst = false;

					} else {
						// bForcedStop is cleared on both normal exits, so the code after the loop
						// takes the normal-stop branch.
						HighlightAudio.bForcedStop = false;
						break;
					}
				}
				
				Log.v("VTPlayThread", "VTPlayThread - End While");

// 2. WHILE 끝나고 처리하는 부분-------------------------------------------------------------------
				VTPlayback.flag = 2;
				
				// Forced Stop
				if (HighlightAudio.bForcedStop) {
					
					Log.v("VTPlayThread", "[Forced Stop] - requestAction == REQUEST_STOP");
					// Only an initialized track is flushed, stopped and released; the reference is
					// cleared either way.
					if (HighlightAudio.audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
						HighlightAudio.audioTrack.flush();
						HighlightAudio.audioTrack.stop();
						HighlightAudio.audioTrack.release();
					}
					HighlightAudio.audioTrack = null;
				} else {	// 마지막까지 디비를 재생하여 TTB 끝남...
				
					Log.v("VTPlayThread", "Normal Stop");
					
					HighlightAudio.isWrited = true;

// 3. 플레이가 완전히 끝난후 종료 시켜야 함.-----
					while (HighlightAudio.audioTrack != null) {		// 재생이 안 끝난 상태라면.. 돌림.
						if (VTPlayback.requestAction == VTPlayback.REQUEST_STOP) {
							break;
						}

						if (HighlightAudio.iTotalWrittenSize <= (HighlightAudio.audioTrack.getPlaybackHeadPosition() * 2))
							break;

						Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
							if (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
								HighlightAudio.lastPause = true;
							}
						while (VTPlayback.requestAction == VTPlayback.REQUEST_PAUSE) {
							if (!HighlightAudio.pauseTTB) {
								HighlightAudio.isWrited = true;
								HighlightAudio.pauseTTB = true;
							}
							Thread.currentThread().sleep((long)HighlightConfig.getCpuSleepFactor());
						}
						if (HighlightAudio.pauseTTB) {
							HighlightAudio.isWrited = false;
							HighlightAudio.pauseTTB = false;
						}
					}
				}
				Log.v("VTPlayThread", "VTPlayThread - VTPlayBack.requestAction = VTPlayBack.REQUEST_STOP");
				// Stop is published before VTPlay.VTPlayThreadStop() runs and before TTS is marked
				// inactive.
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP; 		
				VTPlay.VTPlayThreadStop();
				HighlightAudio.setTTSActive(false);

				HighlightAudio.audioTrack = null;
			}
			else
			{
				// When the first request returns no audio, highlighting is turned off and the same
				// stop sequence runs without touching the track.
				HighlightConfig.HighlightOn = false;
				VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
				VTPlay.VTPlayThreadStop();
				HighlightAudio.setTTSActive(false);
			}
			
		}catch(Exception e) {
			// Any exception, including an interrupted sleep, releases the track if one exists and
			// runs the same stop sequence.
			Log.e("VTPlayThread", "in VtPlayThread run mothod"+ e.toString());
			if (HighlightAudio.audioTrack != null) {
				HighlightAudio.audioTrack.release();
				HighlightAudio.audioTrack = null;
			}
			VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
			VTPlay.VTPlayThreadStop();
			HighlightAudio.setTTSActive(false);
		}
			
	}
	
}
