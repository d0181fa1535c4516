/*
 * Wraps one child view that fills the layout and swaps it in and out through setCenterView. The
 * child gets a focus listener that hands either the focus or the unfocus colour to changeColor.
 * The colour setters pass the new colour on at once when it matches the child's current focus
 * state. Every touch that reaches the wrapper itself is consumed.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * ClassName:Arabic_PackView
 * Description: used to wrap another view with the focus status.
 */

public class Arabic_PackView extends RelativeLayout {
	static final int EDGE_SIZE = 1;

	public View centerView;
	RelativeLayout.LayoutParams centerParams;

	int focusColor;
	int unfocusColor;

	public Arabic_PackView(Context context) {
		super(context);
		centerParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void changeColor(int space) {
	}

	public final View getCenterView() {
		return centerView;
	}

	/**
	 * because the focus of the content changes would result in the color
	 * change, don't need to deal with certain content.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}

	OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		public void onFocusChange(View v, boolean gain) {
			if (gain)
				changeColor(focusColor);
			else
				changeColor(unfocusColor);
		}
	};

	/**
	 * The old child is removed first, so at most one center view is attached; passing null only
	 * detaches the current one.
	 */
	public final void setCenterView(View newCenterView) {
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = newCenterView;
		if (centerView != null) {
			centerView.setOnFocusChangeListener(focusChangeListener);
			addView(centerView, centerParams);
		}
	}

	public final void setFocusColor(int color) {
		focusColor = color;
		if (centerView != null && centerView.isFocused()) {
			changeColor(focusColor);
		}
	}

	public final void setFocusDefaultColor() {
		setFocusColor(Color.rgb(255, 200, 0));
	}

	public final void setUnfocusColor(int color) {
		unfocusColor = color;
		if (centerView != null && centerView.isFocused() == false) {
			changeColor(unfocusColor);
		}
	}

}
