/*
 * Serializable holder for a creation date and time split into six short fields, from year to
 * second, each set separately with no range checks.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class CreateDate implements Serializable {
	private static final long serialVersionUID = -2910240747778471549L;
	private short year;
	private short month;
	private short day;
	private short hour;
	private short minute;
	private short second;

	public void setDay(short day) {
		this.day = day;
	}

	public void setHour(short hour) {
		this.hour = hour;
	}

	public void setMinute(short minute) {
		this.minute = minute;
	}

	public void setMonth(short month) {
		this.month = month;
	}

	public void setSecond(short second) {
		this.second = second;
	}

	public void setYear(short year) {
		this.year = year;
	}
}
