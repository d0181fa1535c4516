/*
 * Adds only a context-only constructor, so the view starts with no text, like any new TextView.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView without text: the filler row at the end of the Arabic explanation list and the
 * blank title control of Arabic_ExpFactory.
 */
public class EmptyTextView extends TextView {
	public EmptyTextView(Context context) {
		super(context);
	}
}
