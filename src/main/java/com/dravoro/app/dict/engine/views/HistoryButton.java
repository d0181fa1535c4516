/*
 * Defines a button that cannot take focus by key or by touch, whichever of its three constructors
 * is used. It carries a HistoryInfo that its user attaches; getHistoryInfo returns null until
 * setHistoryInfo is called.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dravoro.app.dict.engine.structs.HistoryInfo;

public class HistoryButton extends Button {
	private HistoryInfo mHistoryInfo;

	public HistoryButton(Context context) {
		super(context);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	public HistoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	public HistoryButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}

	public HistoryInfo getHistoryInfo() {
		return mHistoryInfo;
	}

	public void setHistoryInfo(HistoryInfo info) {
		mHistoryInfo = info;
	}
}
