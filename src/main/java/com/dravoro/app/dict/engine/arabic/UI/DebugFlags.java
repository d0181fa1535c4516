/*
 * Static helper that wraps Log.d and returns its result, the number of bytes written.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.util.Log;

/**
 * Debug output of the Arabic screens, tagged with the simple name of the class that writes it.
 */
public class DebugFlags {
	public static int DebugInfo(Class<?> cls, String msg) {
		return Log.d(cls.getSimpleName(), msg);
	}
}
