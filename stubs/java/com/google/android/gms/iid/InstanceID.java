// Stand-in for Google Play services' InstanceID (com.google.android.gms.iid), written from the app's
// caller (trial/RegistrationIntentService). No registration server is reached, so no token is issued.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

	private InstanceID() {
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID();
	}

	public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
