// Stand-in for the second ad SDK's entry class VponMobileAds (com.evrerio.ads), written from the app's caller. It starts
// nothing and reaches no network.
package com.evrerio.ads;

import android.content.Context;

public class VponMobileAds {
	private VponMobileAds() {
	}

	public static void initialize(Context context) {
	}
}
