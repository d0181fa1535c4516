// Stand-in for Google Cloud Messaging's GcmPubSub (com.google.android.gms.gcm), written from the app's
// caller (trial/RegistrationIntentService). No messaging server is reached, so a subscription fails.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

	private GcmPubSub() {
	}

	public static GcmPubSub getInstance(Context context) {
		return new GcmPubSub();
	}

	public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
