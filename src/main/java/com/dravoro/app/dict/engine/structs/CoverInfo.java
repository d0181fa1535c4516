/*
 * Plain holder for a loading picture's ID, its reversed-image ID and a time, all set and read
 * through accessors with no checks.
 */
package com.dravoro.app.dict.engine.structs;

/**
 *加载图片信息
 */
public class CoverInfo{
	/**
	 * 加载图片ID
	 */
	private int picId;
	
	/**
	 * 反白图片ID
	 */
	private int rpicId;
	
	/**
	 * 加载时间
	 */
	private long time;

	public int getPicId() {
		return picId;
	}

	public int getRpicId() {
		return rpicId;
	}


	public long getTime() {
		return time;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public void setRpicId(int rpicId) {
		this.rpicId = rpicId;
	}


	public void setTime(long time) {
		this.time = time;
	}

	
}
