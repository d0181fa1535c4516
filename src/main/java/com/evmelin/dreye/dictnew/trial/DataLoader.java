/*
 * Runs the data check and passes its result to an ItemSelectionListener, and sends the user to the
 * app's store page. The check itself is LoadingActivity.isDatabaseReady.
 */
package com.evmelin.dreye.dictnew.trial;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Checks the dictionary data of the start screen (custom builds run it before the copy), and opens
 * the store page of the app from the online dictionary's shopping button.
 */
class DataLoader {

    private final LoadingActivity activity;
    private final ItemSelectionListener listener;

    DataLoader(LoadingActivity activity, ItemSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * True when every file of R.array.database_files is in the data folder.
     */
    static boolean isDataReady(LoadingActivity activity) {
        return activity.isDatabaseReady();
    }

    void start() {
        // Runs synchronously, so the listener is called before start returns.
        listener.onItemSelected(isDataReady(activity));
    }

    static void openShopping(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the store page; if
        // no app handles market links, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
