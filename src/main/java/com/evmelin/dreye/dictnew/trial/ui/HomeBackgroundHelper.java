/*
 * Picks the orientation from the configuration's screen size class alone, not from the pixel
 * dimensions.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Screen orientation of the start screen and the help tips: phones stay in portrait, large screens
 * follow the device.
 */
public class HomeBackgroundHelper {

	public static int getScreenOrientation(Context context) {
		// Masks out the size class bits: LARGE and XLARGE are at or above the threshold, while
		// SMALL, NORMAL and UNDEFINED fall below it and give portrait.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * Same result as getScreenOrientation, under a second name.
	 */
	public static int getOrientation(Context context) {
		return getScreenOrientation(context);
	}
}
