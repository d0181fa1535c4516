/*
 * Sends text to an external activity through an implicit intent, with state kept between two
 * calls. filterString must run first: it stores the filtered text and the language in static
 * fields, and launchStrokeOrder later copies them into the intent extras "text" and "language".
 * The fields are static, so they are shared by every caller and the last filter wins.
 */
package com.dravoro.app.dict.engine.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a head word to the device's stroke-order program, a separate application reached by an
 * intent. filterString keeps the characters whose strokes can be shown; launchStrokeOrder starts the
 * program with them. Without that program installed nothing is started.
 */
public class BestaStrokeStub {
	private static final String ACTION_STROKE_ORDER = "com.dravoro.app.strokeorder.STROKEORDER";

	private static String sStrokeString = "";
	private static int sStrokeLanguage = 0;

	/**
	 * Keeps the Han, kana and Hangul characters of str for the program's language (0 = default,
	 * 1, 3, 4 as mapped by the explanation window). Returns false when none is left.
	 */
	public static boolean filterString(Activity activity, String str, int language) {
		StringBuilder sb = new StringBuilder();
		// Steps by code point, so a character outside the BMP, held as a surrogate pair, is tested
		// as one script. A null str leaves an empty result.
		for (int i = 0; str != null && i < str.length(); ) {
			int cp = str.codePointAt(i);
			Character.UnicodeScript script = Character.UnicodeScript.of(cp);
			if (script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
					|| script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		sStrokeString = sb.toString();
		sStrokeLanguage = language;
		return sStrokeString.length() > 0;
	}

	public static void launchStrokeOrder(Activity activity) {
		Intent intent = new Intent(ACTION_STROKE_ORDER);
		intent.putExtra("text", sStrokeString);
		intent.putExtra("language", sStrokeLanguage);
		// A null result means no installed activity handles the action; calling startActivity
		// anyway would throw ActivityNotFoundException.
		if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
			activity.startActivity(intent);
		}
	}
}
