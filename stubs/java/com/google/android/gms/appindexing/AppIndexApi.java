// Stand-in for Google Play services App Indexing's AppIndexApi, written from the app's callers.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * start and end return nothing here; in Play services App Indexing both return a
 * PendingResult<Status>.
 */
public interface AppIndexApi {
	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}
