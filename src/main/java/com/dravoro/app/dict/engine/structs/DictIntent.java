/*
 * Pairs an Android Intent with an int ID. The constructor assigns both through the setters, which
 * store the values as given without checks.
 */
package com.dravoro.app.dict.engine.structs;

import android.content.Intent;

/**
 * 字典Intent，由Intent和其ID组成
 * 
 */
public class DictIntent {

	private Intent mIntent;	/*Intent*/

	private int mID;	/*Intent的ID*/

	public DictIntent(Intent intent, int id)
	{
		setIntent(intent);

		setID(id);
	}

	public int getID() {
		return mID;
	}

	public Intent getIntent() {
		return mIntent;
	}

	public void setID(int id) {
		mID = id;
	}

	public void setIntent(Intent mIntent) {
		this.mIntent = mIntent;
	}
}
