/*
 * Decodes an in-memory encoded audio buffer through the native decode routine, which receives this
 * instance, and handles decoded chunks in audioOut by copying them into mout or writing them to an
 * Audio device. init must run first: it parses the frame header and either sizes mout or opens the
 * device. run then decodes on its own thread, while pause, changesource, stop and audiorelease
 * change mbstats, which both run and audioOut poll.
 */
package com.dravoro.media.audio.decoder.mad;

import android.os.SystemClock;

import com.dravoro.media.audio.play.Audio;
import com.dravoro.media.audio.play.CallBack;

public class MadDec implements Runnable {
	public final static int AUDIO_RUNNING = 1;
	public final static int AUDIO_PAUSE = 2;
	public final static int AUDIO_CHANGED = 3;
	public final static int AUDIO_STOP = 0;
	public final static int AUDIO_RELEASE = 4;
	/**
	 * The stop modes reuse the values of AUDIO_RUNNING and AUDIO_STOP but are only ever compared
	 * against mstopmod, never mbstats.
	 */
	public final static int AUDIO_STOP_NORLS = 1; // 停止，但不释放。
	public final static int AUDIO_STOP_NORML = 0; // 缺省为此状态。
	
	private Header mhd;
	private byte[] min = null;
	public byte[] mout = null;
	private Audio maudio = null;
	private int mleng = 0;
	private int moffset = 0;
	private int mbstats = AUDIO_STOP;
	private int mstopmod = AUDIO_STOP_NORML;
	private boolean btype = false;
	private CallBack mcb = null;
	public int moutsize = 0;
	// load the so library.
	static {
		try {
			System.loadLibrary("besta_mad");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports 1 only while running, so any other state tells the caller to stop.
	 */
	public int audioIn(byte[] pBuffer, int pDataSize) {
		if (mbstats != AUDIO_RUNNING)
			return 0;
		return 1;
	}


	public int audioOut(byte[] pBuffer, int pDataSize) {

		if (!(mbstats == AUDIO_STOP || mbstats == AUDIO_CHANGED)) {
			if (mbstats == AUDIO_RUNNING) {
				
				if (btype == true) {
					// A chunk that would pass moutsize is skipped, yet 1 is still returned.
					if (moffset + pDataSize <= moutsize) {
						System.arraycopy(pBuffer, 0, mout, moffset, pDataSize);
						moffset += pDataSize;
					}
				} else {
					synchronized (this){
						// The state is checked again under the lock because audiorelease may have
						// closed and nulled maudio since the outer check.
						if (mbstats != AUDIO_RUNNING)
							return 0;
						if(maudio == null) {
							return 0;
						}
						System.out.println("audioMadDac/maudio.write()....");
						maudio.write(pBuffer, pDataSize);
						System.out.println("audioMadDac/maudio.write()...OK.");
					}
					
				}
				SystemClock.sleep(10);
				return 1;
			} else if (mbstats == AUDIO_PAUSE) {
				// Blocks the decoding thread, polling every 200 ms until another thread changes
				// the state, and continues only if that state is running.
				while (mbstats == AUDIO_PAUSE) {
					SystemClock.sleep(200);
				}
				if (mbstats == AUDIO_RUNNING)
					return 1;
				return 0;
			} else if (mbstats == AUDIO_RELEASE)
				return 1;
			else
				return 1;
		} else
			return 0;
	}

	public int audiorelease() {
		// Buffer mode never opens a device, so there is nothing to close.
		if (btype == true)
			return 1;
		synchronized (this) {
			if (maudio != null) {
				// Setting RELEASE before closing makes audioOut return without writing and makes
				// run leave its loop.
				mbstats = AUDIO_RELEASE;
				System.out.println("audioMadDac/audiorelease/close().");
				maudio.close();	
				maudio = null;
				System.out.println("audioMadDac/audiorelease/close()......OK");
			}
		}
		return 1;
	}

	public void changesource() {
		mbstats = AUDIO_CHANGED;
	}


	public byte[] getOutputBuffer() {
		return mout;
	}


	public int getplaystatus() {
		return mbstats;
	}

	public int getstopmode() {
		return mstopmod;
	}

	public int init(byte[] pSource, int pDataSize, boolean pType,
			CallBack callback) {
		int ret = 0;
		min = new byte[pDataSize];
		mleng = pDataSize;
		mbstats = AUDIO_STOP;
		mcb = callback;
		mhd = new Header();
		btype = pType;
		moffset = 0;
		System.arraycopy(pSource, 0, min, 0, pDataSize);
		// A negative result means no frame was found, so init returns 0 with mbstats still STOP.
		ret = mhd.syncFrame(min, 0, pDataSize);
		if (ret < 0)
			return 0;
		int idatarate = mhd.getBitrate();
		int ifrequency = mhd.getFrequency();
		// Header gives the bitrate in kbps, so the duration is in ms, e.g. 16000 bytes * 8 / 128
		// = 1000.
		int duration = mleng * 8 / idatarate;
		// getChannels gives Audio.CHANNEL_MONO (2) or CHANNEL_STEREO (3): mono is a factor of 1,
		// stereo 2.
		int ichannel = mhd.getChannels() == 2 ? 1 : 2;
		if (btype == true) {

			// For example, 44100 Hz, a factor of 1 and 1000 ms give 44 * 2 * 1 * 1001 = 88088
			// bytes.
			moutsize = (ifrequency / 1000) * 2 * ichannel * (duration + 1);
			mout = new byte[moutsize];
		}

		if (btype == false) {
			try {
				synchronized (this) {
					// Calling init again closes the previous device before opening a new one.
					if (maudio != null)
						maudio.close();
					maudio = new Audio();
					maudio.open(ifrequency, mhd.getChannels());
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
		ret = pDataSize;
		return ret;

	}

	public void pause() {
		if (maudio != null) {
			// Any state other than running resumes playback, including STOP and CHANGED.
			if (mbstats == AUDIO_RUNNING) {
				maudio.pause(true);
				mbstats = AUDIO_PAUSE;
			} else {
				maudio.pause(false);
				mbstats = AUDIO_RUNNING;
			}
		}
	}

	public void run() {
		Thread.currentThread().setPriority(7);
		// The snapshot lets this thread end once a later init replaces the device or audiorelease
		// nulls it.
		Audio owner = maudio;
		mbstats = AUDIO_RUNNING;
		while (1 == 1) {

			if (mbstats == AUDIO_RELEASE)
				break;
			if ((maudio == null || maudio != owner) && btype == false)
				return;
			if (mbstats == AUDIO_STOP) {
				SystemClock.sleep(200);
			} else {
				decode(min, mleng, this);
				if (mcb != null) {
					mcb.startCallback();
				}
				// After changesource, pause() switches the state back to RUNNING, so the next pass
				// decodes the new min.
				if (mbstats == AUDIO_CHANGED) {
					SystemClock.sleep(200);
					pause();
				} else {
					// NORLS keeps the device and sets STOP, so the loop idles every 200 ms until
					// pause() resumes it.
					if (mstopmod == AUDIO_STOP_NORLS)
						stop();
					else
						break;

				}
			}
		}
		if (mbstats != AUDIO_RELEASE)
			stop();
	}

	public int setdatasource(byte[] pSource, int pDataSize) {
		int ret = 0;
		// Unlike init, this keeps the caller's array itself rather than a copy.
		ret = mhd.syncFrame(pSource, 0, pDataSize);
		if (ret < 0)
			return 0;
		min = pSource;
		mleng = pDataSize;
		return 1;
	}

	public void setstopmode(int pMode) {
		mstopmod = pMode;
	}

	public void stop() {
		if (maudio != null) {
			if (getstopmode() == AUDIO_STOP_NORLS) {
				mbstats = AUDIO_STOP;
				maudio.stop();
			} else
				audiorelease();
		}
	}

	protected native int decode(byte[] pBuffer, long pDataSize, MadDec pDecoder);
}
