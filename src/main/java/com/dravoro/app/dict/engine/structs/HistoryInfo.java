/*
 * Plain holder for one history entry: a name, three int positions and a long time, each read and
 * written only through its getter and setter, with no checks; unset ints read as 0 and the name as
 * null.
 */
package com.dravoro.app.dict.engine.structs;

/**
 * 
 * Records the history info, include current position, title name, time and so on.
 * 
 */
public class HistoryInfo {
	private int keyPos;
	private String name;
	private int position;
	private int subPos;
	private long time;
	public int getKeyPos() {
		return keyPos;
	}
	public String getName() {
		return name;
	}
	public int getPosition() {
		return position;
	}
	public int getSubPos() {
		return subPos;
	}
	public long getTime() {
		return time;
	}
	public void setKeyPos(int keyPos) {
		this.keyPos = keyPos;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setSubPos(int subPos) {
		this.subPos = subPos;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
