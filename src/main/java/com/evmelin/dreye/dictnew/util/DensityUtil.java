/*
 * Converts dp sizes to pixels: for example, 3 dp at density 1.5 gives (int)(4.5 + 0.5) = 5 pixels.
 */
package com.evmelin.dreye.dictnew.util;

import android.content.Context;

public class DensityUtil {

	/** dp to pixels by the screen density, rounded to the nearest pixel. */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
