// Stand-in for Google Mobile Ads' AdSize, written from the app's callers (adaptive banners).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** An anchored adaptive banner: the given width in dp, about 15 % of it high, 50 to 90 dp. */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		int height = Math.max(50, Math.min(90, Math.round(width * 0.15f)));
		return new AdSize(width, height);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
