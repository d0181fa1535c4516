/*
 * A list row container that records its Arabic_ExpFactory, its Arabic_ListView and its position in
 * that list. The position lets the row scroll the list to itself, and setTitle passes title
 * visibility on to the factory. destroy removes the children and drops both references.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Arabic_ListItem extends FrameLayout {
	
	private Arabic_ExpFactory mfactory;
	
	private Arabic_ListView mlist;
	
	private int myid;
	
	public final static int HIDE_TITLE = 1;
	public final static int SHOW_TITLE = 2;
	
	/**
	 * Uses myid as the list position to select; does nothing when no list has been set.
	 */
	public void setThisForFocus(){
		if(mlist!=null)
			mlist.setSelection(myid);
	}
	
	public Arabic_ExpFactory getFactory(){
		return mfactory;
	}
	
	public void setFactory(Arabic_ExpFactory fc){
		mfactory = fc;
	}
	
	public void setListView(Arabic_ListView lv){
		mlist = lv;
	}
	
	public Arabic_ListView getListView(){
		return mlist;
	}
	
	public void setItemID(int id){
		myid = id;
	}
	
	public int getItemID(){
		return myid;
	}
	
	/**
	 * Any state other than SHOW_TITLE, HIDE_TITLE included, hides the title; the factory must be
	 * set, or this call fails on null.
	 */
	public void setTitle(int state){
		if(state==SHOW_TITLE)
			getFactory().isSetTitleShow(true);
		else
			getFactory().isSetTitleShow(false);
	}
	
	public Arabic_ListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Arabic_ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Arabic_ListItem(Context context) {
		super(context);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {	
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * After this call getFactory and getListView return null, and setThisForFocus does nothing.
	 */
	public void destroy(){
		Debug.show("destroy listitem"+myid);
		removeAllViews();
		mfactory = null;
		mlist = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		Debug.show("passed the finalize"+myid);
		super.finalize();
	}
	
	private static class Debug{

		static int show(String msg) {
			return DebugFlags.DebugInfo(Arabic_ListItem.class, msg);
		}
		
	}
	

}
