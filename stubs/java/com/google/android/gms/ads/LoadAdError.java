// Stand-in for Google Mobile Ads' LoadAdError, written from the app's callers, which read nothing of
// it: the stand-in InterstitialAd hands one over for a load that found no ad.
package com.google.android.gms.ads;

/**
 * Carries no code, message or domain, unlike the SDK's LoadAdError, which holds all three.
 */
public class LoadAdError {
}
