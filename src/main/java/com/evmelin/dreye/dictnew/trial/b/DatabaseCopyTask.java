/*
 * Runs in one of two modes that LoadingActivity chains together. REQUEST_STORAGE does no copying
 * and only triggers the listener in onPreExecute. COPY_DATA copies in the background while
 * progress updates reach the UI thread, and calls the listener again only after a full copy.
 */
package com.evmelin.dreye.dictnew.trial.b;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.method.PublicMethodFile;
import com.evmelin.dreye.dictnew.trial.R;

/**
 * Puts the dictionary data shipped in the assets folder "dict" (the .egn engine files and the .dat
 * index files) into the data folder that ApplicationHelper opens. Mode REQUEST_STORAGE only asks the
 * listener for storage; once storage is allowed and the data is missing, the listener runs a new task
 * in mode COPY_DATA. A copy shows its progress (0 to 100) on R.id.LoadingProgressBar of the context's
 * activity and, when it has copied everything, asks the listener again.
 */
public class DatabaseCopyTask extends AsyncTask<Void, Integer, Boolean> {

    public static final int REQUEST_STORAGE = 0;
    public static final int COPY_DATA = 1;
    public static final String ASSET_DIR = "dict";

    private final Context context;
    private final int mode;
    private final SearchListener listener;
    private long copiedBytes = 0;

    public DatabaseCopyTask(Context context, int mode, SearchListener listener) {
        this.context = context;
        this.mode = mode;
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Megabytes the shipped data takes, rounded up.
     */
    public static int getRequiredSpaceMb(Context context) {
        // Integer division floors and 1 is added, e.g. 5,500,000 bytes gives 5 + 1 = 6; an exact 5
        // MB also gives 6, and an empty folder gives 1.
        return PublicMethodFile.getAllAssetsFileSizeInDir(context, ASSET_DIR) / (1024 * 1024) + 1;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so the listener is called
        // before any background work.
        if (mode == REQUEST_STORAGE) {
            listener.onStorageRequest();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (mode != COPY_DATA) {
            // Returning false makes onPostExecute skip the listener for a REQUEST_STORAGE task.
            return false;
        }
        final int totalBytes = PublicMethodFile.getAllAssetsFileSizeInDir(context, ASSET_DIR);
        // Database type 1 copies into DIR_DATABASE2; any other type copies into DIR_DATABASE.
        String dataDir = DictOperation.getDatabaseFileDir(context, ApplicationHelper.getDatabaseType() == 1
                ? DictOperation.DIR_DATABASE2 : DictOperation.DIR_DATABASE, false);
        return PublicMethodFile.copyAllAssetsInDir(context, ASSET_DIR, dataDir, false,
                new PublicMethodFile.OnFileCopyedListener() {
                    @Override
                    public void onFileCopyed(int size) {
                        copiedBytes += size;
                        // copiedBytes is a long so copiedBytes * 100 cannot overflow, e.g.
                        // 30,000,000 copied bytes times 100 exceeds the int range. With 50 of 200
                        // bytes copied the bar shows 25; a total of 0 shows 100 instead of
                        // dividing by zero.
                        publishProgress(totalBytes > 0 ? (int) (copiedBytes * 100 / totalBytes) : 100);
                    }
                });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // context must be an Activity whose layout has R.id.LoadingProgressBar, or the cast or
        // setProgress call fails.
        ProgressBar progressBar = (ProgressBar) ((Activity) context).findViewById(R.id.LoadingProgressBar);
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        // A failed copy leaves the listener uncalled, so the screen stays showing the progress
        // bar.
        if (copied) {
            listener.onStorageRequest();
        }
    }
}
