// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), written from the app's callers.
// No ad network is reached: initialization finishes at once with no adapters.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	private MobileAds() {
	}

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		if (listener != null) {
			// The listener is called at once, inside initialize, where the SDK reports completion
			// later, once its adapters are set up.
			listener.onInitializationComplete(new InitializationStatus() {
			});
		}
	}
}
