/*
 * Reacts to a refreshed instance ID token by starting RegistrationIntentService, which fetches the
 * new token and redoes topic subscription.
 */
package com.evmelin.dreye.dictnew.trial;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
