/*
 * Serializable holder for a title, subtitle and author plus offset, length, page and revision
 * numbers. Its values are filled through setters, and only subtitle and author can be read back.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class TitleInfo implements Serializable {
	private static final long serialVersionUID = -6211532805646973246L;
	private String title;
	private String subtitle;
	private String author;
	private long offset;
	private long length;
	private int pages;
	private int revision;

	/**
	 * Strings start empty rather than null, so getSubtitle and getAuthor return "" before any
	 * setter runs. The setters still accept null.
	 */
	public TitleInfo() {
		this.title = "";
		this.subtitle = "";
		this.author = "";
		this.offset = 0L;
		this.length = 0L;
		this.pages = 0;
		this.revision = 0;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getAuthor() {
		return author;
	}

}
