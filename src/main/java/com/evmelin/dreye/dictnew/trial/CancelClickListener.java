/*
 * Closes the loading screen when the user cancels the storage explanation, whichever button index
 * arrives in which.
 */
package com.evmelin.dreye.dictnew.trial;

import android.content.DialogInterface;

/**
 * Cancel on the storage explanation: without storage the app cannot run, so the screen closes.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    private final LoadingActivity activity;

    CancelClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
