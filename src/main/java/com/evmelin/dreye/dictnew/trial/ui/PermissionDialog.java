package com.evmelin.dreye.dictnew.trial.ui;

/**
 * Type of the start screen's permission dialog field (LoadingActivity.permissionDialog).
 */
public interface PermissionDialog {
}
