/*
 * Plays a byte buffer of encoded voice audio on its own thread by handing it to the native voxdec
 * routine, and writes the PCM passed to audioback into an Audio output opened at 8000 Hz. init
 * must run before run, because run returns at once while audio is null. playStatus is shared
 * between the playing thread and callers of pause, stop and changesource. run sets it to running
 * before each decode, and after a pass it loops only if changesource set it to the changed value,
 * decoding whatever data and length setdatasource last stored.
 */
package com.dravoro.media.audio.decoder.voxware;

import android.os.SystemClock;

import com.dravoro.media.audio.play.Audio;
import com.dravoro.media.audio.play.CallBack;

public final class Decoder implements Runnable{
	static {
		try {
			System.loadLibrary("besta_vox_jni");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final int AUDIO_STOP = 0;
	public static final int AUDIO_RUNNING = 1;
	public static final int AUDIO_PAUSE = 2;
	public static final int AUDIO_CHANGED = 3;

	private Audio audio;
	private int playStatus;
	private CallBack callBack;
	private byte[] data;
	private int length;

	public int audioback(byte[] audiodata, int nbyte){
		// Once stop has set the status, incoming PCM is dropped and AUDIO_STOP is returned instead
		// of AUDIO_RUNNING.
		if (playStatus == AUDIO_STOP) {
			return AUDIO_STOP;
		} else {
			audio.write(audiodata, nbyte);
			return AUDIO_RUNNING;
		}
	}

	public void changesource(){
		playStatus = 3;
	}
	public int getplaystatus() {
		return playStatus;
	}

	public int init(byte[] data, int length, CallBack callback){
		this.data = data;
		this.length = length;
		this.callBack = callback;

		try {
			this.audio = new Audio();
			audio.open(8000, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return length;
	}

	public void pause() {
		if (audio == null) {
			return;
		}
		if (playStatus == 2) {
			playStatus = 1;
			audio.pause(false);
			return;
		}
		playStatus = 2;
		audio.pause(true);
	}

	@Override
	public void run() {
		Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
		while (true) {
			if (audio == null) {
				return;
			}
			playStatus = 1;
			SystemClock.sleep(200L);

			voxdec(data, length, this);
			if (callBack != null) callBack.startCallback();
			if(playStatus == 3) continue;
			else break;					/* 停止播放 */
		}
		audio.close();
		audio = null;
		SystemClock.sleep(200L);
		System.out.println("play over.");
	}

	protected native int voxdec(byte[] data, int length, Decoder decoder);


	public int setdatasource(byte[] data, int length){
		this.data = data;
		this.length = length;
		return 1;
	}

	/**
	 * Only sets the status if init never ran or run already finished, since audio is then null.
	 */
	public void stop() {
		playStatus = Decoder.AUDIO_STOP;
		if (audio == null) {
			return;
		}
		audio.stop();
	}
}
