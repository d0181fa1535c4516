/*
 * Mutable holder for one word's size, start and end, all zero unless given. Both constructors and
 * setWordData assign through the single setters, so all three paths store values the same way.
 */
package kr.co.evvitia.highlight;

class WordInfo {

	private long   wordSize;
	private int    wordStart;
	private int    wordEnd;

	WordInfo() {
		setWordSize(0);
		setWordStart(0);
		setWordEnd(0);
	}
	
	WordInfo(long size, int start, int end) {
		setWordSize(size);
		setWordStart(start);
		setWordEnd(end);
	}

	public int getWordEnd() {
		return wordEnd;
	}

	public long getWordSize() {
		return wordSize;
	}


	public int getWordStart() {
		return wordStart;
	}
	
	public void setWordData(long size, int start, int end) {
		setWordSize(size);
		setWordStart(start);
		setWordEnd(end);
	}

	public void setWordEnd(int wordEnd) {
		this.wordEnd = wordEnd;
	}

	public void setWordSize(long wordSize) {
		this.wordSize = wordSize;
	}

	public void setWordStart(int wordStart) {
		this.wordStart = wordStart;
	}

}
