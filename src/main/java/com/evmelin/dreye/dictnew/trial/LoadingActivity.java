/*
 * Runs the startup screen that gets dictionary data onto the device before handing off to another
 * screen. On create it either starts a DataLoader behind an animated waiting view, when a custom
 * build's data is not ready, or starts a DatabaseCopyTask that is handed this activity. A storage
 * request through onStorageRequest checks the write-storage permission, may show a dialog or the
 * system prompt, and on a grant reaches onStorageReady, which runs StorageReadyRunnable on the UI
 * thread. openDictionary and openOnlineDict start the next activity and finish this one.
 */
package com.evmelin.dreye.dictnew.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.method.PublicMethodFile;
import com.evmelin.dreye.dictnew.trial.b.DatabaseCopyTask;
import com.evmelin.dreye.dictnew.trial.b.SearchListener;
import com.evmelin.dreye.dictnew.trial.ui.HomeBackgroundHelper;
import com.evmelin.dreye.dictnew.trial.ui.PermissionDialog;

import java.io.File;

public class LoadingActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback,
        SearchListener {

    /**
     * Captured once, when the class is first loaded, and shared by every instance; recreating the
     * activity does not reset it.
     */
    static final long appStartTime = System.currentTimeMillis();
    DatabaseCopyTask copyTask;
    DataLoader dataLoader;
    /**
     * Must match the literal 123 that onRequestPermissionsResult switches on, or results fall into
     * the default branch.
     */
    private final int requestCode = 123;
    private ItemSelectionListener loadListener = new DefaultLoadListener(this);
    private PermissionDialog permissionDialog = new PermissionDialogListener(this);
    boolean backKeyEnabled = true;
    /**
     * Per-instance guard so onCreate starts loading at most once for this object.
     */
    private boolean loadStarted = false;
    int delayMillis = 500;
    long createdAt = 0;

    /**
     * Measures free space on the external storage root, truncated to whole megabytes. Example:
     * 4096-byte blocks with 1,000,000 available give 4,096,000,000 bytes, and integer division by
     * 1,048,576 yields 3906.
     */
    public static long getFreeSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable;
        // API 18 added the long getters; below it the int results are widened before multiplying
        // so the product cannot overflow int.
        if (Build.VERSION.SDK_INT >= 18) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        return bytesAvailable / (1024 * 1024);
    }

    /**
     * OK runs the caller's listener; Cancel always goes to CancelClickListener.
     */
    private void showMessage(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", new CancelClickListener(this)).create();

        alertDialog.show();
    }

    /**
     * Shows the indeterminate look: the bar is hidden and the animation shown, the inverse of
     * showProgress.
     */
    private void showWaitingState(boolean animateProgress, boolean hideMessage) {
        findViewById(R.id.LoadingProgressLayout).setVisibility(View.VISIBLE);
        ((ProgressBar) findViewById(R.id.LoadingProgressBar)).setVisibility(View.INVISIBLE);
        ImageView animeImage = (ImageView) findViewById(R.id.WaitingAnime);
        animeImage.setVisibility(View.VISIBLE);

        if (animateProgress) {
            // The cast requires the WaitingAnime image to hold an AnimationDrawable; the isRunning
            // check avoids restarting it.
            AnimationDrawable ad = (AnimationDrawable) animeImage.getDrawable();
            if (!ad.isRunning()) {
                ad.start();
            }
        }

        if (hideMessage) {
            findViewById(R.id.LoadingPageMessage).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Missing files count as deleted; the loop stops at the first file that exists but cannot be
     * removed, leaving later files in place and returning false.
     */
    private boolean deleteDatabaseFiles(String databaseName) {
        boolean databaseDeleted = true;

        String dbPath = DictOperation.getDatabaseFileDir(this, databaseName, false);

        for (String filePart : getResources().getStringArray(R.array.database_files)) {
            File file = new File(dbPath + filePart);
            if (file.exists() && !file.delete()) {
                databaseDeleted = false;
                break;
            }
        }

        return databaseDeleted;
    }

    /**
     * Returns false both when free space is below spaceRequiredMb and when measuring throws.
     * Example: 3906 MB free against 4000 required gives false.
     */
    public static boolean hasEnoughSpace(String dbPath, int spaceRequiredMb) {
        boolean enough = false;
        try {
            if(getFreeSpaceMb() >= spaceRequiredMb) enough = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enough;
    }

    /**
     * Each call creates and starts a new task and keeps only the latest in copyTask.
     */
    private void startDatabaseCopy() {
        copyTask = null;
        copyTask = new DatabaseCopyTask(this, 0, this);
        copyTask.execute();
    }

    /**
     * Shows a determinate bar on a 0 to 100 scale, hiding the animation and showing the message
     * text again.
     */
    final void showProgress() {
        View layout = findViewById(R.id.LoadingProgressLayout);
        layout.setVisibility(View.VISIBLE);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.LoadingProgressBar);
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);

        findViewById(R.id.WaitingAnime).setVisibility(View.INVISIBLE);
        findViewById(R.id.LoadingPageMessage).setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call from any thread: runOnUiThread runs the runnable at once on the UI thread and
     * posts it otherwise.
     */
    final void onStorageReady() {
        LoadingActivity.this.runOnUiThread(new StorageReadyRunnable(this));
    }

    /**
     * Database type 1 selects "dict2", any other type selects "dict". Ready means that
     * every listed database file exists; size and content are not checked.
     */
    final boolean isDatabaseReady() {
        String databaseFilePath = DictOperation.getDatabaseFileDir(this, ApplicationHelper.getDatabaseType() == 1
                ? DictOperation.DIR_DATABASE2 : DictOperation.DIR_DATABASE, false);

        boolean databaseReady = true;

        String[] dbFiles = getResources().getStringArray(R.array.database_files);
        for (String fileName : dbFiles) {

            if (!new File(databaseFilePath + fileName).exists()) {
                databaseReady = false;
                break;
            }
        }

        return databaseReady;
    }

    final void openOnlineDict() {
        Intent dictIntent = new Intent(this, OnlineDictActivity.class);
        startActivity(dictIntent);
        // Finishing removes the loading screen from the back stack, so Back from the next screen
        // does not return here; the same holds in openDictionary.
        finish();
    }

    final void openDictionary() {
        Intent dictIntent = new Intent(this, DictActivity.class);
        startActivity(dictIntent);
        finish();
    }

    private void requestStoragePermission() {
        String storagePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

        int permissionCheck = ContextCompat.checkSelfPermission(this,
                storagePermission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // When the system reports no rationale is due, the app's own message is shown and
            // PermissionRationaleListener handles OK; otherwise the system prompt is requested
            // directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    storagePermission)) {
                showMessage(
                        getResources().getString(R.string.privellege),
                        new PermissionRationaleListener(this));
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] { storagePermission }, requestCode);
            }

            // onStorageReady is not called here; it comes later from the permission result.
            return;
        }

        onStorageReady();
    }

    /**
     * Returns true when the three voice files are already present; otherwise it copies every asset
     * under vwtts into dir and returns whether that copy succeeded.
     */
    public boolean ensureTtsData(Context ctx) {
        boolean allDataExisted = true;

        String dir = DictOperation.getDatabaseFileDir(ctx, "vwtts", true);
        String[] ttsFiles = { "tts_single_db_hui.vtdb", "tts_single_db_kate.vtdb",
                "verification/verification.txt" };

        if(!hasAllFiles(dir + "/hts", ttsFiles)) {
            allDataExisted = PublicMethodFile.copyAllAssetsInDir(ctx, "vwtts", dir, false, null);
        }

        return allDataExisted;
    }

    /**
     * Stops at the first missing file; an empty array yields true. Names are appended to dir with
     * no separator added.
     */
    public boolean hasAllFiles(String dir, String[] files) {
        boolean result = true;

        for (String filePart : files) {
            if (!new File(dir + filePart).exists()) {
                result = false;
                break;
            }
        }

        return result;
    }

    @Override
    public void onStorageRequest() {
        requestStoragePermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.loading_page_layout);
        super.onCreate(savedInstanceState);

        createdAt = System.currentTimeMillis();

        setRequestedOrientation(HomeBackgroundHelper.getScreenOrientation(this));

        findViewById(R.id.LoadingPageLogoLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.LoadingProgressLayout).setVisibility(View.INVISIBLE);

        // only start loading database if
        // we didn't do that before.
        if (!loadStarted) {
            loadStarted = true;

            // A custom build with missing data loads through DataLoader with the message hidden;
            // every other case, ready data included, starts the copy task.
            if (!DataLoader.isDataReady(this)) {
                if (getResources().getBoolean(R.bool.is_custom)) {
                    showWaitingState(true, true);
                    dataLoader = new DataLoader(this, loadListener);
                    dataLoader.start();
                } else {
                    startDatabaseCopy();
                }
            } else {
                startDatabaseCopy();
            }
        }
    }

    /**
     * Returning true consumes every key, volume keys included; Back finishes only while
     * backKeyEnabled is true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (backKeyEnabled) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {

        switch (requestCode) {
        case 123: {

            // An empty result array means the request was cancelled and is handled like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onStorageReady();
            } else {
                // Permission denied or request cancelled: the user must allow it,
                // so the application exits
                finish();
            }

            return;
        }
        default: {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
            break;
        }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
