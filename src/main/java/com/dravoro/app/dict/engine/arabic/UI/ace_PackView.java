/*
 * A RelativeLayout holding one replaceable center view that fills the parent, and tracking a
 * focused and an unfocused color. Setting a center view removes the previous one, attaches the
 * shared focus listener, and adds the new one with fill-parent params. Focus changes and the two
 * color setters pass the matching color to changeColor.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public class ace_PackView extends RelativeLayout {
	
	static final int EDGE_SIZE = 1;
	
	public View centerView;
	View topView, bottomView, leftView, rightView;
	RelativeLayout.LayoutParams centerParams, topLayoutParams,
			bottomLayoutParams, leftLayoutParams, rightLayoutParams;
	
	int focusColor, unfocusColor;
	
	public ace_PackView(Context context) {
		super(context);
		centerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	public final View getCenterView() {
		return centerView;
	}

	/**
	 * Passing null removes the current center view without a replacement.
	 */
	public final void setCenterView(View centerView) {
		if (this.centerView != null) {
			removeView(this.centerView);
		}

		this.centerView = centerView;
		
		if (this.centerView != null) {
			this.centerView.setOnFocusChangeListener(focusChangeListener);
			addView(this.centerView, centerParams);
		}
	}

	/**
	 * The color is applied immediately only if the center view holds focus. Otherwise the focus
	 * listener uses it later.
	 */
	public final void setFocusColor(int color) {
		focusColor = color;

		if (centerView != null && centerView.isFocused()) {
			changeColor(focusColor);
		}
	}

	public final void setUnfocusColor(int color) {
		unfocusColor = color;

		if (centerView != null && !centerView.isFocused()) {
			changeColor(unfocusColor);
		}
	}

	public final void setFocusDefaultColor() {
		setFocusColor(Color.rgb(0xff, 0xc8, 0x00));
	}
	
	OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (hasFocus) {
				changeColor(focusColor);
			} else {
				changeColor(unfocusColor);
			}
		}
	};
	
	private void changeColor(int color) {
	}

}
