/*
 * Serializable group of four long values plus an array of entries. Getters exist for first, third
 * and fourth. setEntries stores the passed array itself, so later changes to that array show
 * through.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class ExtendName implements Serializable {
	private static final long serialVersionUID = 6165403737099301966L;
	private long first;
	private long second;
	private long third;
	private long fourth;
	private long[] entries;

	public long getFirst() {
		return first;
	}

	public long getThird() {
		return third;
	}

	public long getFourth() {
		return fourth;
	}

	public void setFirst(long first) {
		this.first = first;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public void setThird(long third) {
		this.third = third;
	}

	public void setFourth(long fourth) {
		this.fourth = fourth;
	}

	public void setEntries(long[] entries) {
		this.entries = entries;
	}
}
