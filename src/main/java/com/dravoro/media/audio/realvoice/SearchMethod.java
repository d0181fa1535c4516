/*
 * Finds the word id of an English keyword by binary search over the sorted keyidx.dat entries,
 * fetching each compared keyword from keyword.dat. The query is first put through
 * EnglishKeyWordFilter, the same normalisation the stored keywords are in, so case, punctuation
 * and runs of whitespace do not affect a match. The search methods seek the FileAccess objects
 * passed in and leave them wherever the last read ended.
 */
package com.dravoro.media.audio.realvoice;

import java.nio.charset.StandardCharsets;

/**
 * Finds the voice word id of an English keyword through the keyword text index.
 * <p>
 * keyidx.dat: a 4-byte little-endian count N, then N entries of 12 bytes, sorted by keyword:
 * the keyword's offset in keyword.dat, its length in bytes and its word id, each a 4-byte
 * little-endian int. The word id is the value that vox.idx holds (without the type bits).
 * <p>
 * keyword.dat: the keywords, in the form EnglishKeyWordFilter gives, as UTF-8 bytes one after
 * another with nothing between them.
 */
public class SearchMethod {
	public static final int HEADWORD = 0;

	private static final int ENTRY_SIZE = 12;

	FileAccess mIdxFile;
	FileAccess mTxtFile;

	public SearchMethod(FileAccess idxFile, FileAccess txtFile) {
		mIdxFile = idxFile;
		mTxtFile = txtFile;
	}

	/**
	 * Binary search of the filtered keyword in the text index. Returns the word id, or -1 when
	 * the keyword is absent or has no usable character.
	 */
	public long TextWiseSearchInFile(String strKeyWord, FileAccess fp_kyidx, FileAccess fp_kytxtidx) {
		// A keyword with no letter, digit or kept mark filters to null and is reported absent
		// without reading a file.
		String key = EnglishKeyWordFilter(strKeyWord, HEADWORD);
		if (key == null)
			return -1;
		byte[] bytes = new byte[4];
		fp_kyidx.Seek(0);
		fp_kyidx.Read(bytes, 0, 4);
		// An empty index (count 0) makes high -1, so the loop is skipped and -1 is returned.
		long low = 0, high = RealVoice.getLong(bytes, true) - 1;
		while (low <= high) {
			long mid = (low + high) / 2;
			// Entry positions skip the 4-byte count; entry mid starts at 4 + mid * 12.
			fp_kyidx.Seek(4 + mid * ENTRY_SIZE);
			fp_kyidx.Read(bytes, 0, 4);
			long offset = RealVoice.getLong(bytes, true);
			fp_kyidx.Read(bytes, 0, 4);
			int length = (int) RealVoice.getLong(bytes, true);
			byte[] text = new byte[length];
			fp_kytxtidx.Seek(offset);
			fp_kytxtidx.Read(text, 0, length);
			// Comparison is by String.compareTo on the decoded text, so the index must be sorted
			// in that same order.
			int cmp = new String(text, StandardCharsets.UTF_8).compareTo(key);
			if (cmp < 0) {
				low = mid + 1;
			} else if (cmp > 0) {
				high = mid - 1;
			} else {
				// The word id is the third field, read right after the offset and length.
				fp_kyidx.Read(bytes, 0, 4);
				return RealVoice.getLong(bytes, true);
			}
		}
		return -1;
	}

	/**
	 * The form a keyword is stored in: letters in lower case, digits and single spaces; a
	 * headword (type HEADWORD) also keeps '-', '\'' and '.'. Other characters are dropped.
	 * Returns null when nothing is left.
	 */
	public static String EnglishKeyWordFilter(String keyWord, int type) {
		// A null keyword gives null, so callers treat it as having no usable character.
		if (keyWord == null)
			return null;
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < keyWord.length(); i++) {
			char c = keyWord.charAt(i);
			if (c >= 'A' && c <= 'Z') {
				// Adding 32 maps ASCII 'A' to 'Z' onto 'a' to 'z'; letters outside ASCII fall
				// through every branch and are dropped.
				out.append((char) (c + 32));
			} else if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
				out.append(c);
			} else if (type == HEADWORD && (c == '-' || c == '\'' || c == '.')) {
				out.append(c);
			} else if (Character.isWhitespace(c)) {
				// A whitespace run becomes a single space and leading whitespace is skipped; for
				// example "  Don't  Stop!" becomes "don't stop" as a headword, with the '!'
				// dropped.
				if (out.length() > 0 && out.charAt(out.length() - 1) != ' ')
					out.append(' ');
			}
		}
		// A trailing space can remain when the input ends in whitespace or dropped characters, so
		// it is trimmed here.
		while (out.length() > 0 && out.charAt(out.length() - 1) == ' ')
			out.setLength(out.length() - 1);
		return out.length() > 0 ? out.toString() : null;
	}
}
