/*
 * Decides, once storage may be used, between opening the dictionary, copying the shipped data and
 * falling back to the online dictionary. It reads and writes LoadingActivity's fields copyTask,
 * backKeyEnabled, delayMillis and createdAt, so it must run after those are set.
 */
package com.evmelin.dreye.dictnew.trial;

import android.os.Handler;
import android.os.Looper;

import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.trial.b.DatabaseCopyTask;

/**
 * Runs on the UI thread once storage is allowed. With the data in place it makes sure the TTS data is
 * there and opens the dictionary, no sooner than delayMillis after the screen was created. With the
 * data missing it copies it when there is room (the back key is off meanwhile); when there is no room,
 * or a copy has already run and the data is still not complete, it opens the online dictionary.
 */
class StorageReadyRunnable implements Runnable {

    private final LoadingActivity activity;

    StorageReadyRunnable(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isDatabaseReady()) {
            activity.ensureTtsData(activity);
            // Time still to wait for the minimum start delay, e.g. delayMillis 2000 with 500 ms
            // since creation gives 1500; if 3000 ms have passed the value is -1000 and Math.max
            // below turns it into 0.
            long waitMillis = activity.delayMillis - (System.currentTimeMillis() - activity.createdAt);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.openDictionary();
                }
            }, Math.max(0, waitMillis));
        } else if ((activity.copyTask == null || activity.copyTask.getMode() != DatabaseCopyTask.COPY_DATA)
                && LoadingActivity.hasEnoughSpace(DictOperation.getDatabaseFileDir(activity, DictOperation.DIR_DATABASE, false),
                        DatabaseCopyTask.getRequiredSpaceMb(activity))) {
            // Back stays off while copying so the screen cannot be left mid-copy; the task is kept
            // in copyTask so the check above sees it next time.
            activity.backKeyEnabled = false;
            activity.showProgress();
            activity.copyTask = new DatabaseCopyTask(activity, DatabaseCopyTask.COPY_DATA, activity);
            activity.copyTask.execute();
        } else {
            activity.openOnlineDict();
        }
    }
}
