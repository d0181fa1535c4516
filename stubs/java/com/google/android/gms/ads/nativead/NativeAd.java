// Stand-in for Google Mobile Ads' NativeAd, written from the app's callers. The stand-in AdLoader
// never produces one.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

import java.util.List;

public abstract class NativeAd {
	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd nativeAd);
	}

	public abstract static class Image {
		public abstract Drawable getDrawable();
	}

	public abstract String getHeadline();

	public abstract String getBody();

	public abstract List<Image> getImages();

	public abstract Image getIcon();

	public abstract MediaContent getMediaContent();

	public abstract void destroy();
}
