package com.evmelin.dreye.dictnew.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void withTooLittleSpaceItOpensTheOnlineDictionary() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineDictActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        OnlineDictActivity online = Robolectric.buildActivity(OnlineDictActivity.class, started).setup().get();
        assertNotNull(online.findViewById(R.id.ImgBtnShopping));
    }

    @Test
    public void withStorageRefusedItFinishes() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).create().get();

        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(123, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(activity.isFinishing());
    }
}
