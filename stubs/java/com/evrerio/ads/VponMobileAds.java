// Stand-in for the Vpon ad SDK's entry class VponMobileAds, written from the app's caller. It starts
// nothing and reaches no network.
package com.evrerio.ads;

import android.content.Context;

public class VponMobileAds {
	private static boolean initialized;

	private VponMobileAds() {
	}

	public static void initialize(Context context) {
		initialized = true;
	}
}
