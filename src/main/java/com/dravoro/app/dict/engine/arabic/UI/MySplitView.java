/*
 * A SplitView whose overrides all delegate unchanged except onMeasure, which lets the view take as
 * much height as its content needs.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dravoro.view.dictctrl.SplitView;

public class MySplitView extends SplitView {
	public MySplitView(Context context) {
		super(context);
	}

	public MySplitView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void measureChild(View child, int widthMeasureSpec,
			int heightMeasureSpec) {
		super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height constraint is replaced by UNSPECIFIED with size 0, so the incoming
		// height limit is ignored.
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		super.onMeasure(widthMeasureSpec, heightSpec);

	}

}
