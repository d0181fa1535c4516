// Stand-in for the SwipeMenuLayout library (com.mcxtzhang.swipemenulib), written from the app's
// callers: a row whose first child is the content and whose other children are menu buttons that a
// horizontal swipe reveals (on the right with left swipe, else on the left).
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeMenuLayout extends ViewGroup {
	private boolean ios = true;
	private boolean leftSwipe = true;
	private int menuWidth;
	private float downX;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** iOS style: while a menu is open, a touch on the content only closes it. */
	public SwipeMenuLayout setIos(boolean ios) {
		this.ios = ios;
		return this;
	}

	/** true: swipe to the left, the menu sits on the right; false: the other way round. */
	public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
		this.leftSwipe = leftSwipe;
		requestLayout();
		return this;
	}

	/** Closes the menu at once, without animation. */
	public void quickClose() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int width = 0;
		menuWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (i == 0) {
				// the content fills the row's width
				if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
					measureChild(child, widthMeasureSpec, heightMeasureSpec);
				} else {
					child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
							getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
				}
				width = child.getMeasuredWidth();
				height = Math.max(height, child.getMeasuredHeight());
			} else {
				measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, height > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED));
				menuWidth += child.getMeasuredWidth();
				height = Math.max(height, child.getMeasuredHeight());
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int right = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			if (i == 0) {
				child.layout(0, 0, w, child.getMeasuredHeight());
				right = w;
			} else if (leftSwipe) {
				child.layout(right, 0, right + w, getMeasuredHeight());
				right += w;
			} else {
				child.layout(left - w, 0, left, getMeasuredHeight());
				left -= w;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = false;
				if (ios && getScrollX() != 0 && getChildCount() > 0 && isOnContent(ev.getX())) {
					quickClose();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				int x = getScrollX() + (int) (lastX - ev.getX());
				lastX = ev.getX();
				scrollTo(leftSwipe ? Math.max(0, Math.min(menuWidth, x)) : Math.min(0, Math.max(-menuWidth, x)), 0);
				dragging = true;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Open when the menu is shown past half its width, else close.
				if (dragging && Math.abs(getScrollX()) > menuWidth / 2) {
					scrollTo(leftSwipe ? menuWidth : -menuWidth, 0);
				} else {
					quickClose();
				}
				dragging = false;
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isOnContent(float x) {
		float contentX = x + getScrollX();
		return contentX >= 0 && contentX <= getChildAt(0).getWidth();
	}
}
