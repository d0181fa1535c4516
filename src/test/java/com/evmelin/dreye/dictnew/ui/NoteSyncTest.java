package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import soapstub.SoapStandIn;

/**
 * Notebook sync against the SOAP stand-in. The tables that turn the notebook's dictionary ids into
 * the server's (FilterForInputStr.getNormalDictID/getMyDictID) are blank in the source, so every
 * note goes up with an empty dictionary id, and no deletion goes up at all.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SoapStandIn.start();
    }

    @Test
    public void aSavedWordGoesUpAndTheServersNotesComeBackAfterTheNotebookIsClearedAndSyncedAgain() throws Exception {
        ActivityNewWord notebook = loggedInNotebook();
        // Saved locally with mDictId "0" and not yet synced, so the next sync uploads it.
        save(notebook, "apple");

        assertEquals(notebook.getString(R.string.sync_success), sync(notebook));
        // the word is in the reader's store, under the blank dictionary id
        assertTrue(SoapStandIn.start().savedNotes("reader").contains("apple/"));
        assertTrue(shownWords(notebook).contains("book"));

        // log out; another user's login empties the notebook, and so does the reader's next login
        FromStart.menu(notebook, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(notebook.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
        assertFalse(PublicMethodState.isLogined(notebook));
        logInAs("writer", "quill-pen");
        logInAs("reader", "open-sesame");
        // The notebook must be empty before the new home screen starts, so any word found
        // afterwards can only have come from that home screen's sync.
        assertTrue(DreyeDictDBApi.dictdb_mark_getAllMark(notebook, DreyeDictDBApi.OrderType.TimeMillisDesc).isEmpty());

        // the home screen's start syncs (the last one it started was over 24 h ago); the notebook that
        // the logins' broadcasts made the first home screen open again is no start of this one
        shadowOf(notebook).clearNextStartedActivities();
        DictActivity home = FromStart.home();
        // The home screen's sync runs off the main thread. Waiting until at least one mark exists
        // shows that it finished writing.
        FromStart.waitFor(() -> DreyeDictDBApi.dictdb_mark_getAllMark(home, DreyeDictDBApi.OrderType.TimeMillisDesc).size() > 0);
        home.findViewById(R.id.layout_note).performClick();
        ArrayList<String> words = shownWords(FromStart.next(home, ActivityNewWord.class));
        assertTrue(words.contains("book"));
        // the download keeps only notes of the server's known dictionaries, so the blank one stays up there
        assertFalse(words.contains("apple"));
    }

    @Test
    public void aWordDeletedInTheNotebookIsNotSentToTheServerBecauseItsDictionaryIdIsBlank() throws Exception {
        ActivityNewWord notebook = loggedInNotebook();
        sync(notebook);
        assertTrue(SoapStandIn.start().savedNotes("reader").contains("book/00010301"));

        // Lists every dictionary first, so "book" is visible before edit mode (menu item 0)
        // selects all rows and deletes them.
        notebook.findViewById(R.id.list_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FromStart.menu(notebook, 0);
        notebook.findViewById(R.id.bt_select_all).performClick();
        notebook.findViewById(R.id.list_delete).performClick();
        notebook.findViewById(R.id.bt_finish).performClick();
        // Deleting records one pending deletion for the next sync to send.
        assertEquals(1, DreyeDictDBApi.dictdb_delete_getAllDelete(notebook).size());

        assertEquals(notebook.getString(R.string.sync_success), sync(notebook));
        // The sync clears the pending deletion and the local marks, yet the server still holds
        // "book/00010301".
        assertTrue(DreyeDictDBApi.dictdb_delete_getAllDelete(notebook).isEmpty());
        assertTrue(DreyeDictDBApi.dictdb_mark_getAllMark(notebook, DreyeDictDBApi.OrderType.TimeMillisDesc).isEmpty());
        assertTrue(SoapStandIn.start().savedNotes("reader").contains("book/00010301"));
    }

    /** A word starred as the search screen does it (DrEyeList): English-Chinese, not yet synced. */
    private static void save(Context context, String word) {
        TableMark mark = new TableMark();
        mark.mWord = word;
        // mDictId "0" and en/zh mirror what the search screen stores for an English-Chinese word.
        mark.mDictId = "0";
        mark.mLangFr = "en";
        mark.mLangTo = "zh";
        mark.mCataLog = "";
        mark.mTimeMillis = System.currentTimeMillis();
        DreyeDictDBApi.dictdb_mark_addMark(context, mark);
    }

    /** The notebook menu's sync, confirmed; gives the message it ends with. */
    private static String sync(ActivityNewWord notebook) {
        // Clears earlier toasts so the wait below only ends on this sync's result.
        ShadowToast.reset();
        // Menu item 2 is sync. It asks for confirmation before it runs.
        FromStart.menu(notebook, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        FromStart.waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private static ArrayList<String> shownWords(ActivityNewWord notebook) {
        notebook.findViewById(R.id.list_all).performClick();
        // Idling lets the list rebuild after the "All" filter is chosen, before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return FromStart.texts(notebook.findViewById(R.id.history_list));
    }

    /** From the program's start: the notebook button, its login prompt, the login as reader. */
    private static ActivityNewWord loggedInNotebook() {
        DictActivity home = FromStart.home();
        home.findViewById(R.id.layout_note).performClick();
        // The login prompt's positive button opens DrEyeLogin from the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        DrEyeLogin login = FromStart.next(home, DrEyeLogin.class);
        FromStart.logIn(login, "reader", "open-sesame");
        // The notebook is started only after login finishes, so the test waits for that before
        // looking for it.
        FromStart.waitFor(login::isFinishing);
        return FromStart.next(home, ActivityNewWord.class);
    }

    private static void logInAs(String user, String password) {
        // Built directly rather than through the home screen. Only the login side effects matter
        // here.
        DrEyeLogin login = Robolectric.buildActivity(DrEyeLogin.class).setup().get();
        FromStart.logIn(login, user, password);
        FromStart.waitFor(login::isFinishing);
    }
}
