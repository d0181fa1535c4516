/*
 * Scans a byte range for the first four bytes that form a usable MPEG audio frame header. It
 * decodes the version, layer, bitrate index, sample rate index and channel mode bits into bitrate,
 * frequency and channel fields. A header with reserved or unsupported values is skipped and the
 * scan goes on. The getters give the values of the last successful syncFrame; when syncFrame
 * returns -1 they keep whatever an earlier call stored.
 */
package com.dravoro.media.audio.decoder.mad;

import com.dravoro.media.audio.play.Audio;

/**
 * The header of an MP3 (MPEG audio) frame: four bytes starting with the 11-bit sync word, giving
 * version, layer, bitrate, sample rate and channel mode.
 */
public class Header {
	// kbps by [version is MPEG-1 ? 0 : 1][layer - 1][bitrate index]
	private static final int[][][] BITRATES = {
		{
			{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
			{0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
			{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
		},
		{
			{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
			{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
			{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}
		}
	};
	// Hz of MPEG-1; MPEG-2 halves them and MPEG-2.5 quarters them
	private static final int[] FREQUENCIES = {44100, 48000, 32000};

	private int bitrate;
	private int frequency;
	private int channels;

	/**
	 * Finds the first valid frame header in data[offset, offset + length) and reads it. Returns
	 * its position, or -1 when there is none.
	 */
	public int syncFrame(byte[] data, int offset, int length) {
		// The last start index that still has four bytes before the end of the range; the min
		// keeps a length running past the array inside it, e.g. offset 0 and length 10 give end 6,
		// reading indexes 6 to 9 last.
		int end = Math.min(offset + length, data.length) - 4;
		for (int i = offset; i <= end; i++) {
			int b1 = data[i + 1] & 0xFF, b2 = data[i + 2] & 0xFF, b3 = data[i + 3] & 0xFF;
			// The sync word is all of the first byte and the top three bits of the second.
			if ((data[i] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0)
				continue;
			int version = (b1 >> 3) & 3; // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5
			// The layer bits 3, 2 and 1 map to layers 1, 2 and 3; bits 0 give 4, which is rejected
			// below.
			int layer = 4 - ((b1 >> 1) & 3);
			int bitrateIndex = b2 >> 4;
			int frequencyIndex = (b2 >> 2) & 3;
			// Version bits 1, layer bits 0, frequency index 3 and bitrate index 15 are not usable
			// values, and bitrate index 0 has no fixed rate in the table, so the scan moves on to
			// the next byte.
			if (version == 1 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || frequencyIndex == 3)
				continue;
			bitrate = BITRATES[version == 3 ? 0 : 1][layer - 1][bitrateIndex];
			// For example, frequency index 0 in an MPEG-2 header (version 2) gives 44100 >> 1 =
			// 22050 Hz.
			frequency = FREQUENCIES[frequencyIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			// Channel mode 3 is single channel; the other three modes all carry two channels.
			channels = (b3 >> 6) == 3 ? Audio.CHANNEL_MONO : Audio.CHANNEL_STEREO;
			return i;
		}
		return -1;
	}

	/** kbps, so bytes * 8 / getBitrate() gives milliseconds. */
	public int getBitrate() {
		return bitrate;
	}

	/** Sample rate in Hz. */
	public int getFrequency() {
		return frequency;
	}

	/** The AudioTrack channel setting: Audio.CHANNEL_MONO or Audio.CHANNEL_STEREO. */
	public int getChannels() {
		return channels;
	}
}
