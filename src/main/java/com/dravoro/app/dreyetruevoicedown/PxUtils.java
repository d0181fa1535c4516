/*
 * Converts density-independent and scale-independent sizes to whole pixels by the display metrics
 * of the given context's resources.
 */
package com.dravoro.app.dreyetruevoicedown;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels, by the display metrics of the context.
 */
public class PxUtils {

	public static int dpToPx(int dp, Context context) {
		// applyDimension returns a float; Math.round gives the nearest pixel, so 1.5dp at density
		// 2.0 becomes 3 and not a truncated value.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	public static int spToPx(int sp, Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()));
	}
}
