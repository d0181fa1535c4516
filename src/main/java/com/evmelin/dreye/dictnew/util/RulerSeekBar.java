/*
 * The marks are drawn after the normal seek bar in onDraw, so they lie over the track and thumb.
 * They are only drawn and do not snap the progress.
 */
package com.evmelin.dreye.dictnew.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that draws tick marks on its track: setRulerCount(n) puts n marks between the two
 * ends, splitting the track into n + 1 equal parts.
 */
public class RulerSeekBar extends SeekBar {

	/**
	 * No marks by default; the width 4 and height 24 are used as pixels, not dp.
	 */
	private int mRulerCount = 0;
	private int mRulerWidth = 4;
	private int mRulerHeight = 24;
	private Paint mRulerPaint;

	public RulerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRulerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRulerPaint.setColor(Color.GRAY);
	}

	public void setRulerCount(int count) {
		mRulerCount = count;
		// invalidate redraws the bar with the new count at once.
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		// The marks span only the track area between the paddings.
		int length = getWidth() - getPaddingLeft() - getPaddingRight();
		float centerY = getHeight() / 2f;
		for (int i = 1; i <= mRulerCount; i++) {
			// Float division spreads the marks evenly: a count of 3 on a 400-pixel track puts them
			// at left + 100, 200 and 300.
			float x = left + length * i / (float) (mRulerCount + 1);
			canvas.drawRect(x - mRulerWidth / 2f, centerY - mRulerHeight / 2f,
					x + mRulerWidth / 2f, centerY + mRulerHeight / 2f, mRulerPaint);
		}
	}
}
