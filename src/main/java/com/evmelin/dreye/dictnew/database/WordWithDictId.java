/*
 * Pairs a word with its dictionary id, both set by the constructor.
 */
package com.evmelin.dreye.dictnew.database;

public class WordWithDictId {
	public String word;
	public String dictId;

	public WordWithDictId(String word, String dictId) {
		this.word = word;
		this.dictId = dictId;
	}
}
