// Stand-in for Google Mobile Ads' AdLoader (native ads), written from the app's callers. It loads
// nothing: the native-ad listener is never called, as when the network has no fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
	private AdLoader() {
	}

	public void loadAd(AdRequest adRequest) {
		// No fill: nothing is handed to the listener.
	}

	public static class Builder {
		public Builder(Context context, String adUnitId) {
		}

		/**
		 * The listener is dropped here; the SDK's builder keeps it and hands it each native ad it
		 * loads.
		 */
		public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader();
		}
	}
}
