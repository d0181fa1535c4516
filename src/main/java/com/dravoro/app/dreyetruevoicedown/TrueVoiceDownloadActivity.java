/*
 * Hosts the voice download screen: it stores the caller's chosen language in the application
 * before inflating the layout, and both the finish button and the Back key close it through exit.
 */
package com.dravoro.app.dreyetruevoicedown;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;

public class TrueVoiceDownloadActivity extends AppCompatActivity {
    private final String TAG = "DownloadActivity";
    private long exitTime = 0;

    /**
     * Exit
     */
    public void exit() {
        // exitTime is refreshed only when more than 2000 ms have passed since the last call, while
        // finish runs every time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, the language the caller stored in the application is kept; it must be
        // stored before the layout inflates the fragment that reads it.
        int lang_index = intent.getIntExtra("DLTrueVoiceLang", ((ApplicationHelper) getApplication()).getDLTrueVoiceLang());
        ((ApplicationHelper) getApplication()).setDLTrueVoiceLang(lang_index);
        setContentView(R.layout.activity_true_voice_download);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        // Light status and navigation bars, so bar icons are drawn dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        findViewById(R.id.bt_finish).setOnClickListener(v -> TrueVoiceDownloadActivity.this.exit());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Back is handled only through exit here, and super.onKeyDown is not reached for it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
