/*
 * Static word-timing table and tuning values shared between the code that parses word data and the
 * highlight thread. UpdateWordInfo fills vWords from a pipe-delimited string and then raises
 * wordInfoFlag. The thread reads entries by index and, when it exits, calls resetWordInfoTable,
 * which empties the table and zeroes the counters and the current index.
 */
package kr.co.evvitia.highlight;

import android.util.Log;

import java.util.Vector;

public class HighlightConfig {
	private static boolean highlightThreadRun = false;
	/**
	 * Milliseconds slept by every polling loop in the highlight code; lower values react sooner at
	 * a higher CPU cost.
	 */
	private static int cpuSleepFactor = 10;
	public static int curHighlightWordIdx = 0;
	public static String  highlightMessage = null;		// highlight message	
	public static boolean HighlightOn = true;
	public static int totalWordInfoLength = 0;
	private static boolean wordInfoFlag = false;
	/**
	 * Initial capacity 180, growing by 64 entries at a time; Vector's synchronized methods let the
	 * parser and the thread use it from different threads.
	 */
	public static Vector<WordInfo> vWords = new Vector<WordInfo>(180,64);
	/**
	 * Entry count from the last parsed string; zero means no data yet, and the thread waits on it.
	 */
	public static int MaxWordInfo= 0;
	

	
	public static int getCpuSleepFactor() {
		return cpuSleepFactor;
	}	
	
	public static void setCpuSleepFactor(int sleepFactor) {
		cpuSleepFactor = sleepFactor;
	}	
	
	public static WordInfo getWordInfo(int index) {
		return vWords.get(index);
	}	
	
	public static void setWordInfoElement(int wordStart, int wordEnd, int wordOff, int index) {
    	vWords.get(index).setWordData(wordStart, wordEnd, wordOff);
	}	
	
	public static int getNoFilledWordInfo() {
		return vWords.size();
	}		
	
	public static int getTotalWordInfoLength() {
		return totalWordInfoLength;
	}		
	

	public static boolean isWordInfoFlag() {
		return wordInfoFlag;
	}	
	
	public static void setWordInfoFlag(boolean bFlag) {
		wordInfoFlag = bFlag;
	}		
	

	public static void setHighlightThreadRun(boolean flag) {
		highlightThreadRun = flag;
	}

	public static boolean getHighlightThreadRun() {
		return highlightThreadRun;
	}
	
    public static void resetWordInfoTable() {
        vWords.clear();
        totalWordInfoLength = 0;
        curHighlightWordIdx = 0;
        MaxWordInfo = 0;
        setWordInfoFlag(false);
    }
    
    /**
     * Expects "max|valid|start|end|offset|..." with three fields per word; for example
     * "2|2|0|5|0|6|10|6" yields the entries (0,5,0) and (6,10,6).
     */
    public static void UpdateWordInfo(String wordInfo) {
	        try { 
	        	String[] words = wordInfo.split("\\|");
	        	
	            int maxData = Integer.parseInt(words[0]);
	            int validData = Integer.parseInt(words[1]);
	            
	            MaxWordInfo = maxData;
	            
	            Log.v("inVector", "Max: " + maxData + " / Valid: " + validData);
	            // A short string is only logged here. The loop still reads maxData triples, so
	            // missing fields throw and are caught below, leaving wordInfoFlag unset while
	            // MaxWordInfo is already updated.
	            if(words.length < (2+3*validData)) {
	                Log.e("inVector", "WARNING!! wordInfo.size() != noValidWord * 3 + 2");
	            }
	            
	            for(int i = 0; i < maxData; i++) {      
	            	int ws = Integer.parseInt(words[(i*3)+2]);
	                int we = Integer.parseInt(words[(i*3)+3]);
	                int woff = Integer.parseInt(words[(i*3)+4]);              
	                                     
	                // Existing entries are overwritten in place by index; the vector grows only
	                // when the index is past its current end.
	                if(vWords.size() <= i) {                   	
	                	vWords.add(new WordInfo(ws, we, woff));
	                }
	                else {
	                    vWords.get(i).setWordData(ws, we, woff);
	                }
	            }   
	            setWordInfoFlag(true);	            
	        } 	
	        catch(Exception e) {
	            Log.e("inVector", "Error in updating vWords: " + e.toString());
	        }             
	    }    	
}
