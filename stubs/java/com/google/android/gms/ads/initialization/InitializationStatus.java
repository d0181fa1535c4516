// Stand-in for Google Mobile Ads' InitializationStatus, written from the app's callers.
package com.google.android.gms.ads.initialization;

/**
 * Has no methods here, where the SDK's interface gives getAdapterStatusMap.
 */
public interface InitializationStatus {
}
