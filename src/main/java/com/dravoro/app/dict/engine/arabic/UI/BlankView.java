/*
 * A view that fills its parent, lets touches pass on, and stores the id of a linked data view,
 * which starts at -1 when the view is built from code.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class BlankView  extends View{
	
	int dataviewID ;
	
@SuppressLint("NewApi")
public BlankView(Context context) {
		super(context);
		this.setAlpha(1.0f);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		this.setLayoutParams(params);
		
		// Returning false leaves each touch unconsumed, so the view's own touch handling still
		// runs.
		this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {  
                return false;  
            }  
        });  
        
        dataviewID=-1;  //默认未与任一dataview相关联
        
	}

	public int getDataViewID() {
		return dataviewID;
	}

	public void setDataViewID(int dataviewID) {
		this.dataviewID = dataviewID;
	}

	/**
	 * This constructor and the next leave dataviewID at 0 and set no layout params or touch
	 * listener.
	 */
	public BlankView(Context context, AttributeSet set) {
		super(context, set);
	}

	public BlankView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

}
