package com.evmelin.dreye.dictnew.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableSentence;
import com.evmelin.dreye.dictnew.method.PublicMethodFile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import soapstub.SoapStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SoapStandIn.start();
    }

    @Test
    public void withTheDataInPlaceItOpensTheHomeScreenWithTheServersSentenceAndHotWords() {
        String dataDir = DictOperation.getDatabaseFileDir(RuntimeEnvironment.getApplication(), "dict", false);
        assertTrue(PublicMethodFile.copyAllAssetsInDir(RuntimeEnvironment.getApplication(), "dict", dataDir, false, null));

        DictActivity home = startFromLoadingActivity();

        waitFor(() -> texts(home.findViewById(R.id.sentence_view_pager)).contains("A good book is a good friend."));
        assertTrue(texts(home.findViewById(R.id.sentence_view_pager)).contains("好書如良友。"));
        // the first hot word page explains the server's most searched word from the sample dictionary
        waitFor(() -> texts(home.findViewById(R.id.word_view_pager)).toString().contains("蘋果"));
        String hotWordPage = texts(home.findViewById(R.id.word_view_pager)).toString();
        assertTrue(hotWordPage, hotWordPage.contains("apple") && hotWordPage.contains("蘋果"));
    }

    @Test
    public void withTheDataMissingItCopiesItFirst() {
        File english = new File(DictOperation.getDatabaseFileDir(RuntimeEnvironment.getApplication(), "dict", false), "english.dat");
        assertFalse(english.exists());

        startFromLoadingActivity();

        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.database_files)) {
            assertTrue(name, new File(english.getParentFile(), name).exists());
        }
    }

    @Test
    public void withTheServerDownTheHomeScreenShowsTheStoredSentences() throws Exception {
        String dataDir = DictOperation.getDatabaseFileDir(RuntimeEnvironment.getApplication(), "dict", false);
        PublicMethodFile.copyAllAssetsInDir(RuntimeEnvironment.getApplication(), "dict", dataDir, false, null);
        ArrayList<TableSentence> stored = new ArrayList<>();
        stored.add(new TableSentence("2025-01-03", "Stored on the phone.", "手機裡的句子。", ""));
        stored.add(new TableSentence("2025-01-02", "Read every day.", "每天閱讀。", ""));
        stored.add(new TableSentence("2025-01-01", "Practice makes perfect.", "熟能生巧。", ""));
        DreyeDictDBApi.dictdb_sentence_addSentence(RuntimeEnvironment.getApplication(), stored);
        SoapStandIn.start().stop();
        try {
            DictActivity home = startFromLoadingActivity();

            waitFor(() -> texts(home.findViewById(R.id.sentence_view_pager)).contains("Stored on the phone."));
            assertTrue(texts(home.findViewById(R.id.sentence_view_pager)).contains("手機裡的句子。"));
        } finally {
            SoapStandIn.start();
        }
    }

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

    /** Storage mounted, allowed and with room to spare: LoadingActivity runs until it opens the home screen. */
    private static DictActivity startFromLoadingActivity() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 1 << 18, 1 << 18);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(loading).getNextStartedActivity()) != null);
        assertEquals(DictActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(DictActivity.class, started[0]).setup().get();
    }

    /** Runs the main looper while background work (the copy, the SOAP calls) goes on, for up to 20 s. */
    private static void waitFor(Supplier<Boolean> done) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.get() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of a view tree; a web view gives the page it was given. */
    private static ArrayList<String> texts(View view) {
        ArrayList<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            result.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
