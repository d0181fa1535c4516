/*
 * Stores and reads one float font size in a private preferences file shared by the cross-search
 * windows.
 */
package com.dravoro.view.crosssearchwin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Font size shared by the cross-search pop-up windows, kept in the preferences of the calling
 * application. A size never set reads as -1.
 */
public class CommonConfig {
	private static final String PREF_NAME = "CrossSearchWin";
	private static final String KEY_FONT_SIZE = "common_font_size";

	public static float getCommonFontSize(Context context) {
		// -1 is the default, so callers can tell an unset size from any real one.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getFloat(KEY_FONT_SIZE, -1);
	}

	public static boolean setCommonFontSize(Context context, float size) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putFloat(KEY_FONT_SIZE, size);
		// commit writes synchronously and reports whether the write succeeded.
		return editor.commit();
	}
}
