/*
 * Starts the app from its loading screen under different device conditions and checks where it
 * ends up. The class-level setup starts the SOAP server once; homeWithTheServerDown stops it for
 * one run and restarts it in a finally block, so later tests find it running. FromStart.home and
 * waitFor let a test reach the home screen and then poll its pagers until background loading has
 * put the expected text on screen. The last two tests build LoadingActivity directly to check the
 * low-space path and the refused-permission path.
 */
package com.evmelin.dreye.dictnew.trial;

import static com.evmelin.dreye.dictnew.ui.FromStart.texts;
import static com.evmelin.dreye.dictnew.ui.FromStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;


import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableSentence;
import com.evmelin.dreye.dictnew.method.PublicMethodFile;
import com.evmelin.dreye.dictnew.ui.FromStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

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
        // Copies the bundled "dict" assets into the data folder first, so the app finds its data
        // already in place.
        assertTrue(PublicMethodFile.copyAllAssetsInDir(RuntimeEnvironment.getApplication(), "dict", dataDir, false, null));

        DictActivity home = FromStart.home();

        // The sentence arrives from background work, so waitFor polls until the text shows instead
        // of checking once.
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
        // Proves the data folder starts without the file, so its presence afterwards comes from
        // the app's own copy.
        assertFalse(english.exists());

        FromStart.home();

        // Every file name in the database_files array must exist beside english.dat once the home
        // screen is up.
        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.database_files)) {
            assertTrue(name, new File(english.getParentFile(), name).exists());
        }
    }

    /** With the data in place, these sentences stored and the server down: the home screen, once it shows {@code shown}. */
    private static DictActivity homeWithTheServerDown(String shown, TableSentence... stored) throws Exception {
        String dataDir = DictOperation.getDatabaseFileDir(RuntimeEnvironment.getApplication(), "dict", false);
        PublicMethodFile.copyAllAssetsInDir(RuntimeEnvironment.getApplication(), "dict", dataDir, false, null);
        // The sentences go into the database before the app starts, so they are the only ones it
        // can show once the server is down.
        DreyeDictDBApi.dictdb_sentence_addSentence(RuntimeEnvironment.getApplication(), Arrays.asList(stored));
        // start returns the running server, which is stopped at once so the app's requests fail;
        // the finally block starts it again for the tests that follow.
        SoapStandIn.start().stop();
        try {
            DictActivity home = FromStart.home();

            waitFor(() -> texts(home.findViewById(R.id.sentence_view_pager)).contains(shown));
            return home;
        } finally {
            SoapStandIn.start();
        }
    }

    @Test
    public void withTheServerDownTheHomeScreenShowsTheStoredSentences() throws Exception {
        DictActivity home = homeWithTheServerDown("Stored on the phone.",
                new TableSentence("2025-01-03", "Stored on the phone.", "手機裡的句子。", ""),
                new TableSentence("2025-01-02", "Read every day.", "每天閱讀。", ""),
                new TableSentence("2025-01-01", "Practice makes perfect.", "熟能生巧。", ""));

        // Both the English text and its translation of the first stored sentence must be on the
        // pager.
        assertTrue(texts(home.findViewById(R.id.sentence_view_pager)).contains("手機裡的句子。"));
    }

    @Test
    public void withFewerStoredSentencesThanTheAdPageNeedsTheHomeScreenShowsThem() throws Exception {
        // Only two sentences are stored; the check is that waitFor sees the second one shown.
        homeWithTheServerDown("Practice makes perfect.",
                new TableSentence("2025-01-02", "Read every day.", "每天閱讀。", ""),
                new TableSentence("2025-01-01", "Practice makes perfect.", "熟能生巧。", ""));
    }

    @Test
    public void withTooLittleSpaceItOpensTheOnlineDictionary() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 100 blocks in all with none free or available, so the app sees no room on
        // external storage.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).create().get();

        // FromStart.next follows the activity that LoadingActivity starts, which must be
        // OnlineDictActivity; the shopping button proves its layout was inflated.
        OnlineDictActivity online = FromStart.next(activity, OnlineDictActivity.class);
        assertTrue(activity.isFinishing());
        assertNotNull(online.findViewById(R.id.ImgBtnShopping));
    }

    @Test
    public void withStorageRefusedItFinishes() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).create().get();

        // The permission is not granted in this test, so the activity shows an explanation dialog
        // first; its positive button leads to the request once the looper has run.
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The denial below is delivered with this same request code.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(123, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(activity.isFinishing());
    }
}
