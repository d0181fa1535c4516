// Stand-in for Google Mobile Ads' AdSize, written from the app's callers (adaptive banners), which
// only hand it to the stand-in AdView; an unfilled banner takes no room, so it holds no size.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	private AdSize() {
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize();
	}
}
