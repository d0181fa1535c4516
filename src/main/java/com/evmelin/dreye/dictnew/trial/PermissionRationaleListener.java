/*
 * Starts the platform's storage request when the user accepts the storage explanation.
 */
package com.evmelin.dreye.dictnew.trial;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * OK on the storage explanation: the system asks for storage; the answer comes back in
 * LoadingActivity.onRequestPermissionsResult with request code 123.
 */
class PermissionRationaleListener implements DialogInterface.OnClickListener {

    private final LoadingActivity activity;

    PermissionRationaleListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The call returns at once; the system shows its own prompt, and LoadingActivity must
        // match 123 in its callback to tell this request from others.
        ActivityCompat.requestPermissions(activity,
                new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
    }
}
