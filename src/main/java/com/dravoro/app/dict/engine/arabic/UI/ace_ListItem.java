/*
 * A FrameLayout row that holds its Arabic_ExpFactory, the ace_ListView it sits in and an id, and
 * uses them to toggle the factory's title and to ask the list to select it.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class ace_ListItem extends FrameLayout {
	private Arabic_ExpFactory mfactory;
    private ace_ListView mlist;
    private int myid;
    
	public ace_ListItem(Context context) {
		super(context);
	}

	public ace_ListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ace_ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmyid(int id) {
		myid = id;
	}

	public Arabic_ExpFactory getFactory() {
		return mfactory;
	}

	public void destory() {
		mfactory = null;
		mlist = null;
	}

	/**
	 * SHOW_TITLE always shows the title. Any other mode hides it only when this item is at least
	 * as tall as the list (800 against 800 gives 801 > 800, so it hides) and otherwise leaves it
	 * unchanged. Both paths need a factory, and the second also needs a list.
	 */
	@SuppressWarnings("deprecation")
	public void setTitle(int mod) {
		if (mod==SHOW_TITLE) {
			getFactory().isSetTitleShow(true);
		}
		else {
			if(getMeasuredHeight()+1>mlist.getMeasuredHeight())
				getFactory().isSetTitleShow(false);
		}
				
	}

	@Override
	protected void finalize() throws Throwable {
		Log.i("ace_ListItem", "passed the finalize" + myid);
		super.finalize();
	}

	public void setFactory(Arabic_ExpFactory factory) {
		mfactory = factory;
	}

	public ace_ListView getListView() {
		return mlist;
	}

	public void setListView(ace_ListView list) {
		mlist = list;
	}

	public void setThisForFocus() {
		if (mlist != null)
			mlist.setMySelection(myid);	
	}
	
	public static final int HIDE_TITLE = 1;
	public static final int SHOW_TITLE = 2;
}
