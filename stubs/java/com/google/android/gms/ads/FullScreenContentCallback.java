// Stand-in for Google Mobile Ads' FullScreenContentCallback, written from the app's callers.
package com.google.android.gms.ads;

/**
 * Only the dismiss callback exists here; the SDK's class also has callbacks for an ad shown, a
 * failure to show, a click and an impression.
 */
public abstract class FullScreenContentCallback {
	public void onAdDismissedFullScreenContent() {
	}
}
