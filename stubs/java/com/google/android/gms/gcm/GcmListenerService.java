// Stand-in for Google Cloud Messaging's GcmListenerService (com.google.android.gms.gcm), written from the
// app's caller (trial/MyGcmListenerService). No messaging server is reached: a message arrives as the
// intent that starts the service, its "from" extra naming the sender and its other extras the data.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	/**
	 * The library's class also has onDeletedMessages, onMessageSent and onSendError, which this
	 * one lacks.
	 */
	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			Bundle data = new Bundle(intent.getExtras());
			String from = data.getString("from");
			data.remove("from");
			onMessageReceived(from, data);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
