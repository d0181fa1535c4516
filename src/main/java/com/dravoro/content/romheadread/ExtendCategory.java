/*
 * Serializable group of four long values filled through setters. Only the first value can be read
 * back through a getter here.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class ExtendCategory implements Serializable{
	private static final long serialVersionUID = -1086264732619099507L;
	private long first;
	private long second;
	private long third;
	private long fourth;

	public long getFirst() {
		return first;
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

	public void setFirst(long first) {
		this.first = first;
	}

}
