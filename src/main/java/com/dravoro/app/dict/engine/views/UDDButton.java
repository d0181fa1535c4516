/*
 * Button whose background follows three states: up, down and disabled. Each state can be given as
 * a resource id, where -1 means unset, or as a Drawable; when both are set, the resource id wins.
 * A touch listener swaps in the down background on press and the up background on release unless
 * the button is disabled. Clicks reach the listener given to setOnClickListenerSpecially only
 * while enabled.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class UDDButton extends Button {
	/**
	 * -1 marks "no resource"; the matching Drawable field is the fallback.
	 */
	private int mUpIconId = -1;
	private int mDnIconId = -1;
	private int mDisIconId = -1;
	private Drawable mUpDrawable = null;
	private Drawable mDnDrawable = null;
	private Drawable mDisDrawable = null;
	
	/**
	 * While true, touch events no longer swap backgrounds and clicks are not forwarded.
	 */
	private boolean mIsDisable;
	/**
	 * Kept apart from the View's own click listener, which initial takes over for the enable
	 * check.
	 */
	private OnClickListener mClickListener;

	public UDDButton(Context context) {
		super(context);
		initial(context);
	}
	
	private void initial(Context context) {
		this.setFocusable(false);
		this.setTextSize(20);
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					{
						// Resource id is tried first; the Drawable is used only when no id is set.
						if (mIsDisable == false && mDnIconId != -1) {
							v.setBackgroundResource(mDnIconId);
						}
						else {
							if (mIsDisable == false && mDnDrawable != null) {
								v.setBackgroundDrawable(mDnDrawable);
							}
						}
					}
					break;
					case MotionEvent.ACTION_UP:
					{
						if (mIsDisable == false && mUpIconId != -1) {
							v.setBackgroundResource(mUpIconId);
						}
						else {
							if (mIsDisable == false && mUpDrawable != null) {
								v.setBackgroundDrawable(mUpDrawable);
							}
						}
					}
					break;
				}
				// Returning false lets the event go on to Button's own handling, so clicks still
				// fire.
				return false;
			}
        });
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsDisable == false && mClickListener != null) {
					mClickListener.onClick(v);
				}
			}
        });
	}
	
	public Drawable getDisDrawable() {
		return mDisDrawable;
	}
	
	public boolean getDisable() {
		return mIsDisable;
	}

	public Drawable getDnDrawable() {
		return mDnDrawable;
	}

	public Drawable getUpDrawable() {
		return mUpDrawable;
	}

	public void setDisDrawable(Drawable disDrawable) {
		this.mDisDrawable = disDrawable;
		// Applied at once only while disabled; otherwise it waits for setDisable(true).
		if (mIsDisable == true && mDisDrawable != null) {
			this.setBackgroundDrawable(mDisDrawable);
		}
	}

	public void setDisable(boolean isDisable) {
		mIsDisable = isDisable;
		if (mIsDisable == true) {
			if (mDisIconId != -1) {
				this.setBackgroundResource(mDisIconId);
			}
			else if (mDisDrawable != null) {
				this.setBackgroundDrawable(mDisDrawable);
			}
			else {
				// With no disabled art, the current background is dimmed to alpha 150 out of 255.
				// This needs a non-null background.
				this.getBackground().setAlpha(150);
			}
		}
		else {
			// Full alpha is restored first, which undoes the dimming when no up background
			// replaces the drawable.
			this.getBackground().setAlpha(255);
			if (mUpIconId != -1) {
				this.setBackgroundResource(mUpIconId);
			}
			else if (mUpDrawable != null) {
				this.setBackgroundDrawable(mUpDrawable);
			}
		}
	}

	public void setDisableIconId(int disableIconId) {
		this.mDisIconId = disableIconId;
		if (mIsDisable == true && mDisIconId != -1) {
			this.setBackgroundResource(mDisIconId);
		}
	}

	public void setDnDrawable(Drawable dnDrawable) {
		this.mDnDrawable = dnDrawable;
	}

	/**
	 * Only stored; it is applied on the next press.
	 */
	public void setDownIconId(int downIconId) {
		this.mDnIconId = downIconId;
	}

	public void setOnClickListenerSpecially(OnClickListener l) {
		mClickListener = l;
	}

	public void setUpDrawable(Drawable upDrawable) {
		this.mUpDrawable = upDrawable;
		if (mIsDisable == false && mUpDrawable != null) {
			this.setBackgroundDrawable(mUpDrawable);
		}
	}

	/**
	 * Shown at once when enabled; while disabled it waits for setDisable(false).
	 */
	public void setUpIconId(int upIconId) {
		this.mUpIconId = upIconId;
		if (mIsDisable == false && mUpIconId != -1) {
			this.setBackgroundResource(mUpIconId);
		}
	}
	
    /**
     * Every constructor calls initial, so the touch and click handling exist however the button is
     * created.
     */
    public UDDButton(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initial(context);
    }
 
    public UDDButton(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	initial(context);
    }
}
