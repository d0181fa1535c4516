/*
 * Holds one word-list entry: a keyword, its dictionary type, its lookup direction, and optional
 * definition and preview text. An entry built from a keyword and type works out its own direction.
 * An entry built from an index and a definition is passed to ExplainHtml.SetWordListData. equals
 * compares index, type, direction and keyword, and clone copies every field.
 */
package com.evmelin.dreye.dictnew.ui;

import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.DictOperation.DictionaryDirection;
import com.evmelin.dreye.dictnew.ui.ExplainGroup.DictType;

public class WordListData {
	
	public int index = -1;
	public String keyword;
	public DictType dictType = DictType.EcCe;
	public DictionaryDirection dictDirection = DictionaryDirection.ENtoCN;
	public String defination;
	public String preview;
	public boolean isComplete = false;

	public WordListData(int index) {
		this.index = index;
	}

	public WordListData(String keyword, DictType dictType) {
		this.keyword = keyword;
		this.dictType = dictType;
		// Oxford entries are English-to-English; for other types, DictOperation.isEntoCn on the
		// keyword chooses between English-to-Chinese and Chinese-to-English.
		if (dictType == DictType.Oxford) {
			this.dictDirection = DictionaryDirection.ENtoEN;
		} else {
			if (DictOperation.isEntoCn(keyword)) {
				this.dictDirection = DictionaryDirection.ENtoCN;
			} else {
				this.dictDirection = DictionaryDirection.CNtoEN;
			}
		}
	}

	public WordListData(String keyword) {
		this.keyword = keyword;
	}

	public WordListData(int index, String defination) {
		this.index = index;
		this.defination = defination;
		// explain element
		ExplainHtml.SetWordListData(this);
	}

	//== util ==========================================================================================================
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof WordListData) {
			WordListData data = (WordListData) o;
			if (data == this)
				return true;
			else if (data.index == this.index
					&& data.dictType == this.dictType
					&& data.dictDirection == this.dictDirection
					&& data.keyword.equals(this.keyword))
				return true;
			else
				return false;
		} else
			return false;
	}

	@Override
	public WordListData clone() {
		// The two-argument constructor recomputes the direction from the keyword, so it is
		// overwritten below with the stored direction to keep the copy equal to the original.
		WordListData c = new WordListData(this.keyword, this.dictType);
		c.index = this.index;
		c.isComplete = this.isComplete;
		c.defination = this.defination;
		c.dictDirection = this.dictDirection;
		c.preview = this.preview;
		return c;
	}

}
