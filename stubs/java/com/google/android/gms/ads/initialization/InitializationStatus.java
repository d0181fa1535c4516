// Stand-in for Google Mobile Ads' InitializationStatus, written from the app's callers.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
	Map<String, Object> getAdapterStatusMap();
}
