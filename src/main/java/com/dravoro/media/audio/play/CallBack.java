/*
 * A hook run when playback of a voice buffer ends.
 */
package com.dravoro.media.audio.play;

/**
 * Called by the decoders (MadDec, voxware Decoder) when a voice buffer has finished playing.
 */
public interface CallBack {
	public void startCallback();
}
