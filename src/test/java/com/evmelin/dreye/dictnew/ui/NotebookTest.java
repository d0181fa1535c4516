/*
 * Covers the word notebook from the home screen: the login prompt shown to logged-out users,
 * saving a word from an explanation page, swipe and edit-mode deletion, the sort buttons and the
 * language filter, sync, and CSV export. Words reach the notebook either through the UI or through
 * save, which writes a TableMark straight into the database. rows reads what the RecyclerView
 * currently shows, and it must be called before any test touches a row view.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.trial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import soapstub.SoapStandIn;

/** The word notebook (the home screen's Notebook button): its login gate, saving, deleting and sorting. */
@RunWith(RobolectricTestRunner.class)
public class NotebookTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SoapStandIn.start();
    }

    /** The words the notebook's list shows, top to bottom. */
    private static List<String> rows(ActivityNewWord notebook) {
        RecyclerView list = notebook.findViewById(R.id.history_list);
        // A RecyclerView creates row views only during layout. Measuring it at 720×4000 gives room
        // for every row, so none stays unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            words.add(((TextView) list.getChildAt(i).findViewById(R.id.history_list_item_text)).getText().toString());
        }
        return words;
    }

    @Test
    public void theNotebookButtonWithoutLoginShowsTheLoginPrompt() {
        DictActivity home = FromStart.home();

        home.findViewById(R.id.layout_note).performClick();
        // Idling lets the click's dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(home.getString(R.string.need_login), ((TextView) prompt.findViewById(R.id.txt_msg)).getText().toString());
        // No activity may start until the prompt is confirmed. Confirming it then opens
        // DrEyeLogin.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        prompt.findViewById(R.id.btn_pos).performClick();
        FromStart.next(home, DrEyeLogin.class);
    }

    @Test
    public void aWordSavedFromAnExplanationIsInTheNotebookUntilDeleted() {
        FromStart.logIn("reader", "open-sesame");
        DictActivity home = FromStart.home();

        home.findViewById(R.id.EditTextInput).performClick();
        DrEyeList search = FromStart.next(home, DrEyeList.class);
        ((TextView) search.findViewById(R.id.search_edit)).setText("apple");
        shadowOf(Looper.getMainLooper()).idle();
        ListView candidates = search.findViewById(R.id.group_list);
        int row = -1;
        // Finds the first candidate row whose texts mention "apple". If none does, row stays -1
        // and the click below fails.
        for (int i = 0; i < candidates.getAdapter().getCount() && row < 0; i++) {
            if (FromStart.texts(candidates.getAdapter().getView(i, null, candidates)).toString().contains("apple")) {
                row = i;
            }
        }
        candidates.performItemClick(candidates.getAdapter().getView(row, null, candidates), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = search.findViewById(R.id.dr_view_pager);
        // The adapter's primary item is the explanation page now in view.
        WebView page = (WebView) ((DrViewPagerAdapter) pages.getAdapter()).getPrimaryItem();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("蘋果"));
        // the star on the explanation page
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "runjs:saveKey()");
        search.finish();

        home.findViewById(R.id.layout_note).performClick();
        ActivityNewWord notebook = FromStart.next(home, ActivityNewWord.class);
        // The failure message shows the rows actually listed.
        assertTrue(rows(notebook).toString(), rows(notebook).contains("apple"));

        RecyclerView list = notebook.findViewById(R.id.history_list);
        int pos = rows(notebook).indexOf("apple");
        // Each row has its own delete control. It must remove the word both from the list and from
        // the database, as the next two assertions check.
        list.getChildAt(pos).findViewById(R.id.mLlDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows(notebook).contains("apple"));
        assertTrue(DreyeDictDBApi.dictdb_mark_getMarkByKey(RuntimeEnvironment.getApplication(), DreyeDictDBApi.OrderType.WordAsc, "apple").isEmpty());
    }

    private static void save(String word, String dictId, long time) {
        TableMark mark = new TableMark();
        mark.mWord = word;
        mark.mDictId = dictId;
        mark.mTimeMillis = time;
        mark.mLangFr = "01";
        mark.mLangTo = "03";
        mark.mCataLog = "";
        // addMark returns whether the row was stored. A false return fails the test here rather
        // than later.
        assertTrue(DreyeDictDBApi.dictdb_mark_addMark(RuntimeEnvironment.getApplication(), mark));
    }

    @Test
    public void eachSortButtonOrdersTheListAsItsMarkSays() {
        FromStart.logIn("reader", "open-sesame");
        DictActivity home = FromStart.home();
        // The times are chosen so that time order differs from name order: cat is 1000, book 2000
        // and apple 3000.
        save("book", "0", 2000);
        save("cat", "2", 1000);
        save("apple", "0", 3000);
        home.findViewById(R.id.layout_note).performClick();
        ActivityNewWord notebook = FromStart.next(home, ActivityNewWord.class);
        TextView byName = notebook.findViewById(R.id.list_byname), byTime = notebook.findViewById(R.id.list_bytime);

        // first opening: by name, rising
        assertEquals("By name\u25B3", byName.getText().toString());
        assertEquals(List.of("apple", "book", "cat"), rows(notebook));
        // A second tap on the same button flips it to falling, marked with the down-pointing
        // triangle.
        byName.performClick();
        assertEquals("By name\u25BD", byName.getText().toString());
        assertEquals(List.of("cat", "book", "apple"), rows(notebook));
        byTime.performClick();
        assertEquals("By time\u25B3", byTime.getText().toString());
        // By time rising gives cat 1000, book 2000, apple 3000, which happens to match name
        // falling.
        assertEquals(List.of("cat", "book", "apple"), rows(notebook));
        byTime.performClick();
        assertEquals("By time\u25BD", byTime.getText().toString());
        // By time falling is apple 3000, book 2000, cat 1000.
        assertEquals(List.of("apple", "book", "cat"), rows(notebook));
        // the language filter: no Japanese words
        notebook.findViewById(R.id.list_item2).performClick();
        // No saved word belongs to this filter's language, so the list must be empty.
        assertEquals(List.of(), rows(notebook));
    }

    @Test
    public void syncBringsTheServersNotesIntoTheNotebook() {
        FromStart.logIn("reader", "open-sesame");
        DictActivity home = FromStart.home();
        save("apple", "0", 3000);
        home.findViewById(R.id.layout_note).performClick();
        ActivityNewWord notebook = FromStart.next(home, ActivityNewWord.class);

        FromStart.menu(notebook, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Sync runs off the main thread, so the test waits for the success toast.
        FromStart.waitFor(() -> notebook.getString(R.string.sync_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notebook.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());

        // the server's note keeps its service dictionary id (the id table is blank in the source),
        // so only "All" lists it
        assertEquals(List.of("apple"), rows(notebook));
        notebook.findViewById(R.id.list_all).performClick();
        assertEquals(List.of("apple", "book"), rows(notebook));
    }

    /** Logged in, from the program's start, "book" and "apple" saved: the home screen's Notebook button. */
    private static ActivityNewWord notebookWithBookAndApple() {
        FromStart.logIn("reader", "open-sesame");
        DictActivity home = FromStart.home();
        save("book", "0", 2000);
        save("apple", "0", 3000);
        home.findViewById(R.id.layout_note).performClick();
        return FromStart.next(home, ActivityNewWord.class);
    }

    @Test
    public void inEditModeTheTickedWordsAreDeleted() {
        ActivityNewWord notebook = notebookWithBookAndApple();

        // Menu item 0 turns on edit mode, which shows the bottom bar with its delete button.
        FromStart.menu(notebook, 0);
        assertEquals(View.VISIBLE, notebook.findViewById(R.id.bottom).getVisibility());
        RecyclerView list = notebook.findViewById(R.id.history_list);
        // Called for its layout, so that getChildAt below finds row views.
        rows(notebook);
        // In name order, child 1 is "book". Ticking it and deleting leaves only "apple", both on
        // screen and in the database.
        list.getChildAt(1).findViewById(R.id.history_list_item_checkBox).performClick();
        notebook.findViewById(R.id.list_delete).performClick();
        assertEquals(List.of("apple"), rows(notebook));
        assertEquals(1, DreyeDictDBApi.dictdb_mark_getAllMark(RuntimeEnvironment.getApplication(), DreyeDictDBApi.OrderType.WordAsc).size());
    }

    @Test
    public void exportWritesTheListToAFile() throws Exception {
        ActivityNewWord notebook = notebookWithBookAndApple();

        // Menu item 1 exports. The dialog's message is export_msg followed by the path of the file
        // written.
        FromStart.menu(notebook, 1);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString();
        File csv = new File(shown.substring(notebook.getString(R.string.export_msg).length()));
        String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
        // \R splits on any line break, so the check does not depend on the file's line endings.
        String[] lines = text.split("\\R");
        // The header row starts with a UTF-8 byte order mark.
        assertEquals("\uFEFFKeyWord,Save Time,", lines[0]);
        // The data rows follow the list's name order: apple first, then book.
        assertTrue(text, lines[1].startsWith("apple,") && lines[2].startsWith("book,"));
    }
}
