// Stand-in for Google Play services App Indexing's AppIndex, written from the app's callers.
// API is a real play-services-base Api whose client connects to nothing; AppIndexApi reports
// nothing.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class AppIndex {
	private AppIndex() {
	}

	/** A client that reaches no service: it connects at once and is gone on disconnect. */
	static final class LocalClient implements Api.Client {
		private boolean connected;

		@Override public int getMinApkVersion() { return 0; }
		@Override public Intent getSignInIntent() { return null; }
		@Override public IBinder getServiceBrokerBinder() { return null; }
		@Override public String getEndpointPackageName() { return "com.google.android.gms.appindexing"; }
		@Override public String getLastDisconnectMessage() { return null; }
		@Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
		/**
		 * connect marks the client connected at once and never calls the progress callbacks,
		 * whereas a Google Play services client binds to the Play services process first.
		 */
		@Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) { connected = true; }
		@Override public void disconnect() { connected = false; }
		@Override public void disconnect(String reason) { connected = false; }
		@Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
		@Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
		@Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
		@Override public boolean isConnected() { return connected; }
		@Override public boolean isConnecting() { return false; }
		@Override public boolean providesSignIn() { return false; }
		@Override public boolean requiresAccount() { return false; }
		@Override public boolean requiresGooglePlayServices() { return false; }
		@Override public boolean requiresSignIn() { return false; }
		@Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
		@Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
	}

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API",
			new Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions>() {
				@Override
				public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
						Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
						GoogleApiClient.OnConnectionFailedListener failedListener) {
					return new LocalClient();
				}

				@Override
				public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
						Api.ApiOptions.NoOptions options, com.google.android.gms.common.api.internal.ConnectionCallbacks connectionCallbacks,
						com.google.android.gms.common.api.internal.OnConnectionFailedListener failedListener) {
					return new LocalClient();
				}
			}, new Api.ClientKey<LocalClient>());

	/**
	 * Here start and end ignore both arguments, record nothing and return nothing, unlike App
	 * Indexing, where they report the user's action through Google Play services and return a
	 * pending result.
	 */
	public static final AppIndexApi AppIndexApi = new AppIndexApi() {
		@Override
		public void start(GoogleApiClient client, Action action) {
		}

		@Override
		public void end(GoogleApiClient client, Action action) {
		}
	};
}
