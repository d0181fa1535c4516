/*
 * Resolves a sentence to its sentence index and fetches its voice data for the online voice
 * server. The language code picks an English or Japanese pair of files: a hash file searched
 * through SentenceVoice's hash kernel, and a same-hash file of 8-byte entries. The first hash hit
 * selects an entry in the same-hash file, and its stored key length must match the filtered text.
 * The index it returns is what GetSentenceIndexVoiceBuffer passes on to
 * GetVoiceData.GetDataViaIndex.
 */
package com.dravoro.media.audio.realvoice;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sentence voice for the online voice server (GetVoiceData): the hash search of SentenceVoice
 * over the files in path + "\voiceDB00\", and the voice buffer from GetVoiceData.GetDataViaIndex.
 */
public class OnlineSentenceVoice {
	/**
	 * Paths are built as path + this folder + file name, with backslash separators.
	 */
	private static final String datapath00 = "\\voiceDB00\\";

	private static final String JpSNTNCHash = "japhash.dat";
	private static final String JpSNTNCHashSame = "japsame.dat";
	private static final String EnSNTNCHash = "Enghash.dat";
	private static final String EnSNTNCHashSame = "Engsame.dat";

	/**
	 * The sentence index of the text, or -1 when the language has no sentence voice, the text has
	 * no usable character or the sentence is absent. A missing hash file throws.
	 */
	public long SentenceSearchIndex(String cObject, String voiceLanguage, String path) throws FileNotFoundException {
		// A language string that is not a number throws NumberFormatException before any file is
		// opened.
		int language = Integer.parseInt(voiceLanguage);
		String hashName, sameName;
		switch (language) {
		case SentenceVoice.ENGLISH_LANGUAGE:
			hashName = EnSNTNCHash;
			sameName = EnSNTNCHashSame;
			break;
		case SentenceVoice.JAPANESE_LANGUAGE:
			hashName = JpSNTNCHash;
			sameName = JpSNTNCHashSame;
			break;
		default:
			return -1;
		}
		// The hash keys are built from filtered text, so the filter must run before the hash
		// search.
		String key = SentenceVoice.FilterStringForVoice(cObject, language);
		if (key == null)
			return -1;

		// A SentenceVoice built with null is only used here for its search methods on the hash
		// file.
		SentenceVoice sentenceVoice = new SentenceVoice(null);
		FileAccess hashFile = new FileAccess();
		hashFile.Init(null);
		if (!hashFile.Open(path + datapath00 + hashName, "r"))
			throw new FileNotFoundException(path + datapath00 + hashName);
		short maxHitNum = sentenceVoice.wGetMaxHitnum(hashFile);
		// A negative maximum hit count gives a zero-length array instead of a
		// NegativeArraySizeException.
		long[] hits = new long[maxHitNum < 0 ? 0 : maxHitNum];
		short hitCount = sentenceVoice.wHashSearchKernel(hashFile, key.toCharArray(), hits);
		// The hash file is closed before the same-hash file is opened, so only one of the two is
		// open at a time.
		hashFile.Close();
		hashFile.DeInit();
		if (hitCount <= 0)
			return -1;

		// Same-hash entries are 8 bytes: the sentence index, then the key length; as
		// SentenceVoice.HashSearchSame, a differing length rejects the first hit.
		RandomAccessFile sameFile = new RandomAccessFile(path + datapath00 + sameName, "r");
		byte[] temp = new byte[4];
		long index = -1;
		try {
			// Each same-hash entry is 8 bytes, so hit 5 starts at byte 40.
			sameFile.seek(hits[0] * 8);
			sameFile.readFully(temp);
			index = GetVoiceData.getLong(temp, true);
			sameFile.readFully(temp);
			// Keys sharing a hash are told apart only by length, so a hit whose stored length
			// differs is no match.
			if (GetVoiceData.getLong(temp, true) != key.length())
				index = -1;
		} catch (IOException e) {
			e.printStackTrace();
			index = -1;
		}
		// Closing is kept apart from the read so that a close failure does not change an index
		// already read.
		try {
			sameFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return index;
	}

	/**
	 * The sentence voice in GetVoiceData's layout: the voice type byte, the audio, then 0xFF
	 * bytes.
	 */
	public byte[] GetSentenceIndexVoiceBuffer(long index, String voiceLanguage, String path) throws FileNotFoundException {
		// The index and the SENTENCE type are passed as decimal strings, the form GetDataViaIndex
		// takes.
		return new GetVoiceData().GetDataViaIndex(Long.toString(index), Integer.toString(GetVoiceData.SENTENCE), voiceLanguage, path);
	}
}
