/*
 * Fetches a push registration token on the IntentService worker thread, subscribes it to each
 * topic in TOPICS, and records in default shared preferences whether every step finished.
 */
package com.evmelin.dreye.dictnew.trial;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

            String token = null;

        try {
            InstanceID instanceID = InstanceID.getInstance(this);

            getString(R.string.gcm_defaultSenderId);
        // getToken blocks on the network, so this must stay off the main thread.
        token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                "GCM", null);
        Log.i(TAG, "GCM Registration Token: " + token);

        sendTokenToServer(token);

        // Subscribe to topic channels
        subscribeToTopics(token);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Set to true only after every step above finished; an exception from any of them stores
        // false instead.
        sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
        Log.d(TAG, "Failed to complete token refresh", e);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
    }
}

private void subscribeToTopics(String token) throws IOException {
    GcmPubSub pubSub = GcmPubSub.getInstance(this);
    for (String topic : TOPICS) {
        // Each name is prefixed with /topics/, so the single entry yields /topics/global.
        pubSub.subscribe(token, "/topics/" + topic, null);
    }
}

private void sendTokenToServer(String token) {
}

private static final String TAG = "RegIntentService";
}
