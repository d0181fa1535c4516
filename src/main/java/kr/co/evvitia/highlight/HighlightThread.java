/*
 * Background loop that advances a word highlight in step with audio playback. For each word it
 * waits until TTS is active and word data exists, then posts message 5 with the word's start and
 * end to the handler. It then sleeps until the AudioTrack head position passes the running total
 * of word sizes. The loop ends on a stop request, on btnStop, or on running past the filled
 * entries, and afterwards the shared word table is cleared.
 */
package kr.co.evvitia.highlight;

import android.os.Handler;
import android.util.Log;

import kr.co.evvitia.common.VTPlayback;

public class HighlightThread extends Thread {
		int wordIndex = 0;
		int startPos = 0;
		int endPos = 0;
		int validIndex = 0;
		int getHeadPosition = 0;
		boolean isPlay = true;
		/**
		 * Loop condition, cleared by btnStop to end the thread; isPlay only controls whether a
		 * word is processed.
		 */
		boolean whileFlag = true;

		private Handler mHandler;
		
		public HighlightThread(Object obj) {	
			mHandler = (Handler) obj;
			startPos = 0;
			validIndex = 0;
			endPos = 0;
			isPlay = true;
			HighlightConfig.curHighlightWordIdx = 0;
			wordIndex = 0;
			whileFlag = true;
		}
		
		public void btnStop() {
			isPlay = false;
			whileFlag = false;
		}
		
		@Override
		public void run() {
			 WordInfo curWord = null;
			 long totalWordSize = 0L;
			 int iCurSize = 0;
			 while(whileFlag) {
				if(VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
					break;

				if (isPlay) {	
					try {
						while(!HighlightAudio.getTTSActive())
						{		     
							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());
						}
						
						if(!HighlightConfig.getHighlightThreadRun())
							HighlightConfig.setHighlightThreadRun(true);	
						
						while(HighlightConfig.MaxWordInfo == 0 && VTPlayback.requestAction != VTPlayback.REQUEST_STOP)
						{                                	 
							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());
						}
						
						if(HighlightConfig.getNoFilledWordInfo() > 0)
						{
							while (HighlightConfig.MaxWordInfo == 0) {
								Thread.currentThread();
								Thread.sleep(HighlightConfig.getCpuSleepFactor());
							}
               		
							// Wraps an out-of-range index back to zero; for example, with
							// MaxWordInfo 4, a wordIndex of 4 rereads entry 0.
							if(wordIndex < 0 || wordIndex >= HighlightConfig.MaxWordInfo)
								wordIndex = 0;
               			
							if(VTPlayback.requestAction != VTPlayback.REQUEST_STOP)
								curWord = HighlightConfig.getWordInfo(wordIndex);
						}
						
						while(!HighlightConfig.isWordInfoFlag() &&
							  !HighlightAudio.isWrited && whileFlag &&
							  VTPlayback.requestAction != VTPlayback.REQUEST_STOP) {	
							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());
						}
				
						// With 3 filled entries, a wordIndex of 3 ends the thread here.
						if(wordIndex > HighlightConfig.getNoFilledWordInfo() - 1)
						{
							Log.v("highlight", "Hilight Stop---> getNoFilledWordInfo  ");
							break;
						}
			
						if (!whileFlag || VTPlayback.requestAction == VTPlayback.REQUEST_STOP) 
							break;
					} catch (Exception e) {
						Log.e("highlight", "error : " + e.toString());
					}
			
					try {
						// Words with no size, or whose start lies before the last start sent, are
						// skipped without a message. curWord is null if no entry was fetched, and
						// the resulting exception is only logged.
						if(curWord.getWordSize() > 0 && iCurSize <= curWord.getWordStart()) {		
							HighlightConfig.curHighlightWordIdx = wordIndex;
						
							// send the highlighted word range to the handler
							mHandler.obtainMessage(5, 
												   curWord.getWordStart(),
												   curWord.getWordEnd(), 
												   mHandler).sendToTarget();
							
							// Running sum that is compared below with the playback head, so word n
							// ends when the head reaches the combined sizes of words 0 through n.
							totalWordSize += curWord.getWordSize();	
							iCurSize = curWord.getWordStart();
							
               				HighlightConfig.totalWordInfoLength = (int) totalWordSize;      				
						}
					} catch(Exception e) {
						Log.e("highlight", "getWordSize error : " + e.toString());
					}                   	
               		
					try {        		 
						while(HighlightAudio.audioTrack == null && !HighlightAudio.isWrited) {
							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());
						}				
						
						// wait until playback reaches the end of the current word
						while(true) {
							Thread.currentThread();
							Thread.sleep(HighlightConfig.getCpuSleepFactor());    	
							
							if(VTPlayback.requestAction == VTPlayback.REQUEST_STOP)
								break;		                   	 
							
							getHeadPosition = HighlightAudio.audioTrack.getPlaybackHeadPosition();
							if (getHeadPosition >= totalWordSize)
								break;
						}            		         		
					} catch(Exception e) {
						Log.e("highlight", e.toString());
					} 
        		
					wordIndex++;
				}
				
			} // while
			Log.v("highlight", "Hilight Stop");
			whileFlag = false;
			isPlay = false;

			wordIndex = 0;
			HighlightConfig.curHighlightWordIdx = 0;

			HighlightConfig.setHighlightThreadRun(false);
			// Runs on every exit path, so a following thread has to wait for new word data.
			HighlightConfig.resetWordInfoTable();
		}

		public void threadInit() {
			wordIndex = 0;
			isPlay = true;
			whileFlag = true;
		}
		
		public void threadPause() {
			isPlay = false;
		}
		
		public void threadResume() {
			isPlay = true;
		}		
}
