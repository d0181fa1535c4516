/*
 * Gives callers one interface over two decoders, chosen once by type: MadDec for AUDIO_MP3 and the
 * voxware Decoder for AUDIO_VOX, with each method forwarding to whichever one was created. A vox
 * decoder is initialised, and its audio output opened, in the constructor, while the MP3 decoder
 * is only initialised in start. start runs the chosen decoder on a new thread, and pause, stop and
 * release then act on it from the caller's thread.
 */
package com.dravoro.media.audio.play;

import com.dravoro.media.audio.decoder.mad.MadDec;
import com.dravoro.media.audio.decoder.voxware.Decoder;

public class Player {
	public static final int AUDIO_MP3 = 1;
	public static final int AUDIO_VOX = 2;
	public static final int AUDIO_STOP = 0;
	public static final int AUDIO_RUNNING = 1;
	public static final int AUDIO_PAUSE = 2;
	public static final int AUDIO_CHANGED = 3;
	public static final int AUDIO_RELEASE = 4;
	
	public static final int AUDIO_STOP_NORML = 0;
	public static final int AUDIO_STOP_NORLS = 1;
	
	private byte[] buffer;
	private int length;
	private int type;
	private MadDec madPlayer;
	private boolean madInited;
	private Decoder voxPlayer;
	private CallBack callBack;
	
	/**
	 * Methods whose else branch uses voxPlayer expect type to be AUDIO_MP3 or AUDIO_VOX, since
	 * voxPlayer is only created for AUDIO_VOX.
	 */
	public Player(byte[] buffer, int length, int type, CallBack callback){
		this.length = length;
		this.type = type;
		this.callBack = callback;
		this.buffer = buffer;
		
		if (type == AUDIO_MP3) {
			madPlayer = new MadDec();
		} else if (type == AUDIO_VOX) {
			voxPlayer = new Decoder();
			voxPlayer.init(this.buffer, this.length, this.callBack);
		}
	}

	public void SetDataSource(byte[] buffer, int length){
		this.buffer = buffer;
		this.length = length;
		if (type == AUDIO_MP3) {
			// Until start has initialised the MP3 decoder successfully, only the fields are
			// updated, and start later passes them to init.
			if (madInited) {
				madPlayer.setdatasource(buffer, length);
			}
		} else {
			voxPlayer.setdatasource(buffer, length);
		}
	}
	
	public void changesource() {
		if (type == AUDIO_MP3) {
			madPlayer.changesource();
		} else {
			voxPlayer.changesource();
		}
	}
	
	public int getplaystatus() {
		if (type == AUDIO_MP3) {
			return madPlayer.getplaystatus();
		} else {
			return voxPlayer.getplaystatus();
		}
	}
	
	/**
	 * Only meaningful for AUDIO_MP3, the one type for which madPlayer exists.
	 */
	public int getstopmode() {
		return madPlayer.getstopmode();
	}
	
	public int pause(){
		if (type == AUDIO_MP3) {
			if (madPlayer != null) {
				madPlayer.pause();
				return 1;
			}
		} else if (type == AUDIO_VOX) {
			if (voxPlayer != null) {
				voxPlayer.pause();
				return 1;
			}
		}
		return 0;
	}
	
	public void release() {
		if (type == AUDIO_MP3) {
			madPlayer.audiorelease();
		} else {
			voxPlayer.stop();
		}
	}
	
	public void setstopmode(int stopmode) {
		if (type == AUDIO_MP3) {
			madPlayer.setstopmode(stopmode);
		}
	}
	
	public int start() {
		if (type == AUDIO_MP3) {
			int result = madPlayer.init(buffer, length, false, callBack);
			madInited = result > 0;
			if (result > 0) {
				new Thread(madPlayer).start();
			}
		} else if (type == AUDIO_VOX) {
			new Thread(voxPlayer).start();
		}
		return 0;
	}
	
	public int stop(){
		if (type == AUDIO_MP3) {
			if (madPlayer != null) {
				madPlayer.stop();
				return 1;
			}
		} else if (type == AUDIO_VOX) {
			if (voxPlayer != null) {
				voxPlayer.stop();
				return 1;
			}
		}
		return 0;
	}

}
