/*
 * Ends DataLoader's check by handing control back to LoadingActivity.onStorageRequest, whatever
 * value ready has.
 */
package com.evmelin.dreye.dictnew.trial;

/**
 * After DataLoader has run, the start screen goes on as without it: it asks for storage, then opens
 * the dictionary or copies the data.
 */
class DefaultLoadListener implements ItemSelectionListener {

    private final LoadingActivity activity;

    DefaultLoadListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(boolean ready) {
        activity.onStorageRequest();
    }
}
