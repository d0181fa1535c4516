/*
 * Shows the about screen locked to portrait: it inflates the about layout, draws light status and
 * navigation bars within the window's fitted area, and fills the title view with the version
 * string from ApplicationHelper.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;

public class AboutContent extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.content_about_dreye);

        /** let the decor view fit the system bars, with light status and navigation bars */
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        
        TextView tvAbout = (TextView) findViewById(R.id.TextViewAboutTitle);
        // getString inserts the getVersionName() result into the format placeholder of the
        // about_title resource.
        tvAbout.setText(getString(R.string.about_title, getVersionName()));
    }

    public static String getVersionName()
    {
        return ApplicationHelper.getAppSaveVersion();
    }
}
