/*
 * Drives Main and the windows it opens the way a user would, entirely on the Robolectric main
 * looper. Each test writes fresh sample files into a temporary folder. The helpers then open Main
 * on a view intent, type into its EditText and press Done, and walk view trees to find the widget
 * a test needs. Because the line editor searches on another thread, every step is followed by
 * settle() before the result is read. The HTML a page shows is read from the last
 * loadDataWithBaseURL call recorded by the WebView's shadow. The last two tests capture System.out
 * and expect Main to finish when a file will not open.
 */
package com.dravoro.app.dict.engine.launch;

import static com.evmelin.dreye.dictnew.ui.FromStart.next;
import static com.evmelin.dreye.dictnew.ui.FromStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.LineEditorFactory;
import com.dravoro.util.appfile.reader.SampleData;
import com.dravoro.view.crosssearchwin.tools.CrossSearchBase;
import com.dravoro.view.crosssearchwin.tools.CrossSearchWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's own dictionary windows, as a user drives them: Main opened with a view intent on
 * the sample .egn files (src/build/SampleEgn.java), its search line and list, the explanation
 * window, its menus and the cross-search pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dir;

    @Before
    public void writeSamples() throws Exception {
        // A new folder per test, so the sample files are freshly written for every test.
        dir = SampleData.write(tmp.newFolder());
    }

    /** The view intent another app sends: the English-Chinese, English-English and Chinese-English files. */
    private Intent viewIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // All three paths go in one extra, joined by ';' with no spaces.
        intent.putExtra("enginePackName", new File(dir, "ecdict.egn") + ";" + new File(dir, "eedict.egn") + ";"
                + new File(dir, "cedict.egn"));
        intent.putExtra("dictPkgName", "com.example.dict");
        return intent;
    }

    /** Lets the line editor's search thread and the main looper finish their work. */
    private static void settle() {
        // Ten rounds of draining the main looper and then sleeping 50 ms, about half a second in
        // all. This gives the search thread time to post its results, and each following idle runs
        // what it posted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last drain runs anything posted during the final sleep, so nothing is left queued when
        // settle returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the tree depth first and adds a view before its children. Matches therefore come in
     * layout order, the outer view before the views it contains. The same list is passed down and
     * returned, so the caller sees every match.
     */
    private static <T extends View> List<T> all(View v, Class<T> c, List<T> found) {
        if (c.isInstance(v))
            found.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                all(((ViewGroup) v).getChildAt(i), c, found);
        return found;
    }

    private static <T extends View> T find(View v, Class<T> c) {
        List<T> found = all(v, c, new ArrayList<T>());
        // Returns null when nothing matches. A test that expects the widget then fails with a
        // NullPointerException at its first use.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The HTML a page of the explanation shows. */
    private static String shown(WebView view) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
        // Gives "" when the view has loaded nothing, so a contains check fails with a readable
        // message instead of throwing.
        return data == null ? "" : data.data;
    }

    private Main openMain() {
        // setup() takes the activity through create, start and resume. settle then lets the first
        // list fill in before the test reads it.
        Main main = Robolectric.buildActivity(Main.class, viewIntent()).setup().get();
        settle();
        return main;
    }

    /** Types the word in the search line and confirms it, as the keyboard's Done key does. */
    private DictViewWindow lookUp(Main main, String word) {
        EditText edit = find(main.getWindow().getDecorView(), EditText.class);
        // settle runs between the text and Done, so the list has filtered for the word before it
        // is confirmed.
        edit.setText(word);
        settle();
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // The new window is fetched only after the Done action has run on the looper. The settle
        // that follows lets that window load its page.
        DictViewWindow window = next(main, DictViewWindow.class);
        settle();
        return window;
    }

    private static ViewPager pager(DictViewWindow window) {
        return find(window.getWindow().getDecorView(), ViewPager.class);
    }

    /** The HTML of the page in front: the pager makes its page's factory the window's. */
    private static String page(DictViewWindow window) {
        // The cast holds only while the pager has set an ExpViewFactory as the window's view
        // factory. The first WebView inside the split view's first view is taken as the page in
        // front.
        ExpViewFactory factory = (ExpViewFactory) window.getViewFactory();
        return shown(find(factory.getSplitView().getFirstView(), WebView.class));
    }

    @Test
    public void aTypedWordIsListedAndItsExplanationShown() {
        Main main = openMain();
        // All four sample words are listed before anything is typed.
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(List.of("apple", "book", "cat", "hello")));

        EditText edit = find(main.getWindow().getDecorView(), EditText.class);
        edit.setText("cat");
        settle();
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        // "cat" leaves two rows, both "cat". This matches the two pages the pager holds in the
        // next test.
        assertEquals(List.of("cat", "cat"), texts(list));

        DictViewWindow window = lookUp(main, "cat");
        String html = page(window);
        assertTrue(html, html.contains("<B>cat</B>") && html.contains("貓"));
    }

    @Test
    public void pagingTurnsToTheNextEntry() {
        DictViewWindow window = lookUp(openMain(), "cat");
        ViewPager pager = pager(window);
        // The two pages are the two "cat" entries. The first page must not show the second entry's
        // text, so the check proves the page really changes.
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(page(window).contains("carnivorous mammal"));

        // setCurrentItem changes the page in front, and with it the factory that page() reads.
        pager.setCurrentItem(1);
        settle();
        assertEquals(1, pager.getCurrentItem());
        String html = page(window);
        assertTrue(html, html.contains("carnivorous mammal"));
    }

    @Test
    public void theFontMenuChangesTheTextSize() {
        DictViewWindow window = lookUp(openMain(), "cat");
        int before = EngPropertyBean.getInstance().getTextSize();

        // Opens the menu item with this id and expects a pop-up holding a SeekBar.
        shadowOf(window).clickMenuItem(23);
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SeekBar bar = find(popup.getContentView(), SeekBar.class);
        // Moving the bar 4 steps raises the stored size by exactly 4, for example 20 becomes 24.
        bar.setProgress(bar.getProgress() + 4);
        settle();
        assertEquals(before + 4, EngPropertyBean.getInstance().getTextSize());
    }

    @Test
    public void theSettingsMenuOpensSetting() {
        // commit() writes the flag synchronously, before Main is built, so Main reads it as true
        // when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("PublicData", 0).edit()
                .putBoolean("always_show_setting", true).commit();
        Main main = openMain();

        shadowOf(main).clickMenuItem(113);
        Setting setting = next(main, Setting.class);
        settle();
        assertNotNull(find(setting.getWindow().getDecorView(), SeekBar.class));
    }

    @Test
    public void theCopyrightMenuOpensTheCopyrightWindow() {
        Main main = openMain();
        // A RoboMenu filled by onCreateOptionsMenu lets the test read the item titles and pass an
        // item straight to onOptionsItemSelected.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals("Copyright", menu.findItem(33).getTitle().toString());
        assertEquals("Cloud", menu.findItem(93).getTitle().toString());
        assertEquals("Contents", menu.findItem(143).getTitle().toString());

        main.onOptionsItemSelected(menu.findItem(33));
        CopyRightWindow window = next(main, CopyRightWindow.class);
        String html = shown(find(window.getWindow().getDecorView(), WebView.class));
        assertTrue(html, html.contains("Sample dictionary"));
    }

    @Test
    public void theCloudMenuOpensTheCloudWindow() {
        Main main = openMain();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreateOptionsMenu(menu);

        main.onOptionsItemSelected(menu.findItem(93));
        CloudWindow window = next(main, CloudWindow.class);
        String html = shown(find(window.getWindow().getDecorView(), WebView.class));
        assertTrue(html, html.contains("Sample dictionary"));
    }

    @Test
    public void theMenuListMenuOpensTheMenuList() {
        Main main = openMain();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreateOptionsMenu(menu);

        main.onOptionsItemSelected(menu.findItem(143));
        settle();
        MenuListWindow window = next(main, MenuListWindow.class);
        settle();
        ListView list = find(window.getWindow().getDecorView(), ListView.class);
        // Only the first two rows are compared, so any rows after them do not matter.
        assertEquals(List.of("Nouns", "Greetings"), texts(list).subList(0, 2));

        // a row's link opens its entry: "Greetings" is the last word, hello
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle();
        // Here the entry window is started by the menu list window, not by Main.
        DictViewWindow entry = next(window, DictViewWindow.class);
        settle();
        assertTrue(page(entry), page(entry).contains("<B>hello</B>"));
    }

    @Test
    public void aLookedUpWordIsInTheHistory() {
        lookUp(openMain(), "cat");

        // A second Main, opened in the same test, shows the history button. This shows the lookup
        // in the first Main was kept across activities.
        Main again = openMain();
        View history = ((LineEditorFactory) again.getViewFactory()).getLineditor().getHistroyButton();
        assertEquals(View.VISIBLE, history.getVisibility());
        history.performClick();
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The list of texts is used as the failure message, so a miss shows what the pop-up held.
        assertTrue(texts(popup.getContentView()).toString(), texts(popup.getContentView()).contains("cat"));
    }

    @Test
    public void aSelectedWordIsLookedUpInAnotherDictionary() {
        DictViewWindow window = lookUp(openMain(), "cat");
        CrossSearchWebView page = find(window.getWindow().getDecorView(), CrossSearchWebView.class);

        // what the page's selection script reports through its bridge when the user marks "貓"
        // on the WebView's own thread: the pop-up is made later, on the main thread
        CrossSearchBase bridge = (CrossSearchBase) shadowOf(page).getJavascriptInterface(CrossSearchWebView.JSInterfaceName);
        String entry = shown(page);
        // Confirms the page is the rendered entry, with its asset-based speaker image.
        assertTrue(entry, entry.contains("file:///android_asset/speaker.png"));
        Thread script = new Thread(() -> bridge.getMarkRange(entry, "<span>貓</span>", "貓"));
        script.start();
        try {
            // join makes sure the bridge call has returned before the checks below.
            script.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Right after the call no pop-up exists yet. It appears only after settle drains the main
        // looper, which shows the bridge posts its work there.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String html = shown((WebView) popup.getContentView());
        // The pop-up shows the Chinese-English entry for 貓, which mentions cat.
        assertTrue(html, html.contains("<B>貓</B>") && html.contains("cat"));
    }

    @Test
    public void aMissingDictionaryClosesTheWindow() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("enginePackName", new File(dir, "absent.egn").getPath());
        // The printed line ends with the file name, then " open fail! " and a newline.
        assertTrue(openFails(intent).endsWith("absent.egn open fail! \n"));
    }

    /** Opens Main on an intent it cannot open: it closes, and returns what it printed. */
    private static String openFails(Intent intent) {
        // Redirects System.out to a buffer with autoflush on. The finally block puts the old
        // stream back even when the assertion fails.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            // isFinishing is true when Main called finish() while starting up.
            assertTrue(Robolectric.buildActivity(Main.class, intent).setup().get().isFinishing());
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void aFileThatIsNoDictionaryClosesTheWindow() throws Exception {
        File text = new File(dir, "notes.egn");
        java.nio.file.Files.write(text.toPath(), "just some notes".getBytes("UTF-8"));
        // Here the file comes as the intent's data URI rather than the "enginePackName" extra, so
        // both ways of opening are covered.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("file://" + text.getPath()));
        assertTrue(openFails(intent).endsWith("notes.egn open fail! \n"));
    }
}
