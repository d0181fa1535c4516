// Stand-in for Google Mobile Ads' AdLoader (native ads), written from the app's callers. It loads
// nothing: the native-ad listener is never called, as when the network has no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
	private final NativeAd.OnNativeAdLoadedListener listener;

	private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest adRequest) {
		// No fill: nothing is handed to the listener.
	}

	public static class Builder {
		private final Context context;
		private final String adUnitId;
		private NativeAd.OnNativeAdLoadedListener listener;

		public Builder(Context context, String adUnitId) {
			this.context = context;
			this.adUnitId = adUnitId;
		}

		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			this.listener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(listener);
		}
	}
}
