// Stand-in for the true-voice pack reader com.dreyeengine.getvoice.DreyeWaveUtils, written from its
// callers (ui/*, util/EgnModelContent) and from the files the app fetches: dreye/dekv/pre/voice.idx
// and voice.lst (util/TrueVoiceIdxAsyncTask) and the pack files in dreye/dekv/English/
// (com/dravoro/app/dreyetruevoicedown). The original read them natively; the format here is its own:
//   voice.lst  UTF-8 text, one voice name a line; line i names voice i.
//   voice.idx  12 bytes a voice, little-endian: pack number, byte offset, byte length.
//   voiceNNN.dat (NNN = pack number, three digits) in the pack folder: the voices' WAV data.
// getTrueVoice copies one voice out of its pack into <packDir>TrueVoice.wav, which the callers play.
package com.dreyeengine.getvoice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class DreyeWaveUtils {
	private static final String INDEX_FILE = "voice.idx";
	private static final String LIST_FILE = "voice.lst";
	private static final String OUT_FILE = "TrueVoice.wav";
	private static final int RECORD_SIZE = 12;

	/**
	 * Whether the index in preDir (ending in a separator) lists the voice name. maxLen is the
	 * longest name the reader takes, in bytes; a longer one is never found.
	 */
	public boolean isExistTrueVoice(String preDir, String name, int maxLen) {
		return findVoice(preDir, name, maxLen) >= 0;
	}

	/**
	 * Writes the voice of name to packDir + "TrueVoice.wav"; packDir (ending in a separator) holds
	 * the packs, and the index is in its sibling folder "pre". false when the name is not indexed,
	 * longer than maxLen bytes, or its pack is missing or short.
	 */
	public static boolean getTrueVoice(String packDir, String name, int maxLen) {
		File pre = new File(new File(packDir).getParentFile(), "pre");
		String preDir = pre.getPath() + File.separator;
		int id = findVoice(preDir, name, maxLen);
		if (id < 0) {
			return false;
		}
		byte[] record = new byte[RECORD_SIZE];
		try (RandomAccessFile idx = new RandomAccessFile(preDir + INDEX_FILE, "r")) {
			if ((long) (id + 1) * RECORD_SIZE > idx.length()) {
				return false;
			}
			idx.seek((long) id * RECORD_SIZE);
			idx.readFully(record);
		} catch (IOException e) {
			return false;
		}
		int pack = readInt(record, 0);
		long offset = readInt(record, 4) & 0xFFFFFFFFL;
		int length = readInt(record, 8);
		File packFile = new File(packDir, String.format(Locale.US, "voice%03d.dat", pack));
		if (length <= 0 || offset + length > packFile.length()) {
			return false;
		}
		byte[] data = new byte[length];
		try (RandomAccessFile in = new RandomAccessFile(packFile, "r")) {
			in.seek(offset);
			in.readFully(data);
		} catch (IOException e) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(new File(packDir, OUT_FILE))) {
			out.write(data);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/** The voice's line number in voice.lst, or -1. */
	private static int findVoice(String preDir, String name, int maxLen) {
		if (name == null || name.isEmpty() || name.getBytes(StandardCharsets.UTF_8).length > maxLen) {
			return -1;
		}
		File list = new File(preDir + LIST_FILE);
		if (!list.isFile() || !new File(preDir + INDEX_FILE).isFile()) {
			return -1;
		}
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(list), StandardCharsets.UTF_8))) {
			String line;
			int id = 0;
			while ((line = reader.readLine()) != null) {
				if (line.trim().equals(name)) {
					return id;
				}
				id++;
			}
		} catch (IOException e) {
			return -1;
		}
		return -1;
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}
}
