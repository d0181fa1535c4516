/*
 * Looks up the word id of an English keyword by binary search over a sorted index file and a
 * keyword text file. It uses the same entry layout and keyword filter as SearchMethod, but reads
 * through RandomAccessFile and catches I/O errors itself. The search reads the files passed to it,
 * seeking before every read, so the caller's file positions change.
 */
package com.dravoro.media.audio.realvoice;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * SearchMethod for the online voice server (GetVoiceData): the same keyidx.dat and keyword.dat
 * formats, read through RandomAccessFile.
 */
public class OnlineSearchMethod {
	private static final int ENTRY_SIZE = 12;

	RandomAccessFile mIdxFile;
	RandomAccessFile mTxtFile;

	public OnlineSearchMethod(RandomAccessFile idxFile, RandomAccessFile txtFile) {
		mIdxFile = idxFile;
		mTxtFile = txtFile;
	}

	/**
	 * Binary search of the filtered keyword. Returns the word id, or -1 when the keyword is
	 * absent, has no usable character or a file cannot be read.
	 */
	public long TextWiseSearchInFile(String strKeyWord, RandomAccessFile idxkeyfd, RandomAccessFile db_keyfd) {
		// The stored keywords are in filtered form, so the query must be filtered the same way
		// before it is compared.
		String key = EnglishKeyWordFilter(strKeyWord, SearchMethod.HEADWORD);
		if (key == null)
			return -1;
		byte[] bytes = new byte[4];
		try {
			idxkeyfd.seek(0);
			idxkeyfd.readFully(bytes);
			// The first four bytes hold the entry count N, so the search covers entries 0 to N -
			// 1; a count of 0 leaves high at -1 and the loop does not run.
			long low = 0, high = GetVoiceData.getLong(bytes, true) - 1;
			while (low <= high) {
				long mid = (low + high) / 2;
				// Entries follow the 4-byte count; for example, mid 3 starts at byte 4 + 3 * 12 =
				// 40.
				idxkeyfd.seek(4 + mid * ENTRY_SIZE);
				idxkeyfd.readFully(bytes);
				long offset = GetVoiceData.getLong(bytes, true);
				idxkeyfd.readFully(bytes);
				// The second field is the keyword's byte length, which sizes the buffer read from
				// the keyword file.
				byte[] text = new byte[(int) GetVoiceData.getLong(bytes, true)];
				db_keyfd.seek(offset);
				db_keyfd.readFully(text);
				// The binary search is only correct when the entries are sorted in the order
				// String.compareTo gives for the decoded keywords.
				int cmp = new String(text, StandardCharsets.UTF_8).compareTo(key);
				if (cmp < 0) {
					low = mid + 1;
				} else if (cmp > 0) {
					high = mid - 1;
				} else {
					// After the offset and length reads the file pointer sits on the entry's third
					// field, the word id.
					idxkeyfd.readFully(bytes);
					return GetVoiceData.getLong(bytes, true);
				}
			}
		} catch (IOException e) {
			// A failed or short read ends the search and gives -1, the same as an absent keyword.
			e.printStackTrace();
		}
		return -1;
	}

	public static String EnglishKeyWordFilter(String keyWord, int type) {
		return SearchMethod.EnglishKeyWordFilter(keyWord, type);
	}
}
