/*
 * Maps a few key codes to fixed "KEYCODE_BESTA_V_" names; every other code yields null, so callers
 * must handle a null result.
 */
package com.dravoro.app.dict.engine.common;

import android.view.KeyEvent;

public class KeyCodeConvert {
	public static String toString(int keyCode) {
		String str = null;
		switch (keyCode) {
		// The standard Android ESCAPE and SCROLL_LOCK codes map to names in the same scheme as the
		// device codes below.
		case KeyEvent.KEYCODE_ESCAPE:
			str = "KEYCODE_BESTA_V_ENGLISH";
			break;
		case KeyEvent.KEYCODE_SCROLL_LOCK:
			str = "KEYCODE_BESTA_V_OTHER";
			break;
		// device-specific key codes
		case 258:
			str = "KEYCODE_BESTA_V_PRONOUNCE";
			break;
		case 259:
			str = "KEYCODE_BESTA_V_READ";
			break;
		case 260:
			str = "KEYCODE_BESTA_V_SYLLABLE";
			break;
		case 261:
			str = "KEYCODE_BESTA_V_CORRECT";
			break;
		case 267:
			str = "KEYCODE_BESTA_V_GUANGDONG";
			break;
		}
		return str;
	}
}
