/*
 * Lets the start screen hold a PermissionDialog built from the LoadingActivity, with no state of
 * its own.
 */
package com.evmelin.dreye.dictnew.trial;

import com.evmelin.dreye.dictnew.trial.ui.PermissionDialog;

/**
 * The start screen's PermissionDialog, kept in LoadingActivity's field permissionDialog.
 */
class PermissionDialogListener implements PermissionDialog {

    PermissionDialogListener(LoadingActivity activity) {
    }
}
