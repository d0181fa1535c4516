/*
 * Wraps one AudioTrack that plays 16-bit PCM in streaming mode. open creates the track with the
 * platform's minimum buffer size and starts it, write queues bytes, and pause and stop act on the
 * track. close releases it and clears the field so that open can build a new one, while a second
 * open with a track still in place only prints a message.
 */
package com.dravoro.media.audio.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

public final class Audio {
	public static final int CHANNEL_MONO = 2;
	public static final int CHANNEL_STEREO = 3;
	private AudioTrack audioTrack = null;

	public void close() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	public void open(int samplerate, int channels) throws Exception {
		if (audioTrack != null) {
			System.out.println("Audio output has been opened, can't open again.");
			return;
		}

		System.out.println("sample rate = " + samplerate);

		int bufferSize = AudioTrack.getMinBufferSize(samplerate, channels, 
				AudioFormat.ENCODING_PCM_16BIT);
		System.out.println("bufferSize = " + bufferSize);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				samplerate,
				channels, 
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize, 
				AudioTrack.MODE_STREAM
				);

		SystemClock.sleep(200);

		if (audioTrack != null) {
			audioTrack.play();
		} else  {
			System.out.println("Audiotrack new failed!");
		}
	}

	public void pause(boolean pause) {
		if (audioTrack != null) {
			if (pause) {
				audioTrack.pause();
			} else {
				audioTrack.play();
			}			
		}
	}

	public int setPlaybackRate(int paramInt) {
		return audioTrack.setPlaybackRate(paramInt);
	}
	public void stop() {
		if (audioTrack != null) { 
			audioTrack.stop();
		}
	}

	public void write(byte[] pcm, int size) {
		if (audioTrack != null) {
			// In stream mode this write blocks until the bytes are queued, so the caller is paced
			// by playback.
			audioTrack.write(pcm, 0, size);
		}
	}
}
