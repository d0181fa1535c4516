/*
 * Robolectric tests that drive the dictionary's search screen the way a user reaches it from app
 * start. Each test opens DrEyeList through the home screen's search box, sets text in the search
 * field, drains the main looper, then checks one of four things: the candidate rows, the HTML
 * loaded into the explanation page, a dialog, or the next started activity. SoapStandIn is started
 * once for the whole class, and the speaker test starts its own TtsStandIn and stops it in
 * finally. The static helpers at the bottom keep no fields, and each one that acts idles the main
 * looper afterwards so posted work runs before the assertions.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.kokorotts.KokoroTTS;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import soapstub.SoapStandIn;
import voicestub.TtsStandIn;

/** Search a word from the home screen's search box: candidates, explanation pages, history, one-keyword lookup. */
@RunWith(RobolectricTestRunner.class)
public class SearchWordTest {

    /**
     * Runs once before any test, so every openSearch call in this class finds the server already
     * running; nothing here stops it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SoapStandIn.start();
    }

    @Test
    public void typedWordListsItsCandidatesOpensTheExplanationAndEntersTheHistory() {
        DrEyeList search = openSearch();
        type(search, "a");
        // The first row is the group header and the candidates follow it: typing "a" gives header
        // "English", then "algorithm" and "apple".
        assertEquals(List.of("English", "algorithm", "apple"), rows(search));

        // Row 2 is apple because row 0 is the header, so candidate n sits at index n.
        tapRow(search, 2);
        String page = page(search);
        assertTrue(page, page.contains("<b>apple</b>") && page.contains("蘋果") && page.contains("the round fruit of a tree"));
        // EC/EE: apple is in both dictionaries, EC is shown and EE switches the page's script
        search.findViewById(R.id.show_ee).performClick();
        // Pressing EE does not load a new page; it only evaluates "showEE();" on the page already
        // on screen.
        assertEquals("showEE();", shadowOf(primaryPage(search)).getLastEvaluatedJavascript());

        search.findViewById(R.id.searchlist_cancel).performClick();
        type(search, "");
        // After cancel, an empty box shows the history group, and apple appears there because it
        // was opened above.
        assertEquals(List.of("History", "apple"), rows(search));
    }

    @Test
    public void cancelThenAnotherWordSetsItsOwnDictionaryButtons() {
        DrEyeList search = openSearch();
        type(search, "network");
        tapRow(search, 1);
        // EE is disabled for network, then enabled again for apple, which shows the button state
        // is set per opened word and not carried over from the previous one.
        assertFalse(search.findViewById(R.id.show_ee).isEnabled());

        search.findViewById(R.id.searchlist_cancel).performClick();
        // the language tabs that the explanation hid are back with the list
        assertEquals(View.VISIBLE, search.findViewById(R.id.dict_tab).getVisibility());
        type(search, "apple");
        tapRow(search, 1);
        assertTrue(search.findViewById(R.id.show_ee).isEnabled());
    }

    @Test
    public void theKoreanTabSearchesTheKoreanIndex() {
        DrEyeList search = openSearch();
        // Tab 3 selects the index whose header row reads "Korean".
        search.findViewById(R.id.dict_tab_3).performClick();
        type(search, "사");
        assertEquals(List.of("Korean", "사과"), rows(search));

        tapRow(search, 1);
        String page = page(search);
        // 사과 has no voice link: the header's voice placeholders leave the page
        assertTrue(page, page.contains("蘋果") && !page.contains("ttsVoiceKey") && !page.contains("trueVoiceKey"));
    }

    @Test
    public void theJapaneseTabSearchesKana() {
        DrEyeList search = openSearch();
        search.findViewById(R.id.dict_tab_2).performClick();
        type(search, "ねこ");
        assertEquals(List.of("Japanese kana", "ねこ"), rows(search));
        tapRow(search, 1);
        assertTrue(page(search).contains("貓"));

        // Typing again without cancel replaces the query, and katakana is listed under the same
        // kana header as hiragana.
        type(search, "カメラ");
        assertEquals(List.of("Japanese kana", "カメラ"), rows(search));
    }

    @Test
    public void aWordNotInTheSampleDataShowsNotFound() {
        DrEyeList search = openSearch();
        type(search, "zebra");

        TextView notFound = search.findViewById(R.id.not_found);
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals(search.getString(R.string.hint_notfound), notFound.getText().toString());
        // The not-found hint replaces the list rather than showing above it.
        assertEquals(View.GONE, search.findViewById(R.id.group_list).getVisibility());
    }

    @Test
    public void anEmptyOrBlankSearchBoxSearchesNothing() {
        DrEyeList search = openSearch();
        type(search, "   ");

        // Spaces alone count as an empty box: only the history header appears and the not-found
        // hint stays hidden.
        assertEquals(List.of("History"), rows(search));
        assertEquals(View.GONE, search.findViewById(R.id.not_found).getVisibility());
    }

    @Test
    public void textAfterALineBreakIsNotSearched() {
        DrEyeList search = openSearch();
        // nothing comes before the break: the list starts at the index's first word
        type(search, "\rbook");
        // Only the first two rows are checked, because the rest of the list is the start of the
        // English index and not a match for "book".
        assertEquals(List.of("English", "algorithm"), rows(search).subList(0, 2));
    }

    @Test
    public void theSpeakerButtonOfAnExplanationSpeaksTheWord() throws Exception {
        TtsStandIn server = TtsStandIn.start();
        try {
            DrEyeList search = openSearch();
            type(search, "book");
            tapRow(search, 1);
            String page = page(search);
            String speaker = page.substring(page.indexOf("voi:fileidx:///ENK:"), page.indexOf('"', page.indexOf("voi:fileidx:///ENK:")));
            // Removes the placeholder marker so the URL matches what a tap on the button would
            // send.
            speaker = speaker.replace("###VOICE_REPLACE###", "");

            // without the carrier pass the button shows the purchase page
            tapLink(primaryPage(search), speaker);
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.webViewBuy));
            // A null lastRequest proves that the first tap sent nothing to the TTS server.
            assertEquals(null, server.lastRequest);

            // Once the pass is recorded, the same tap reaches the server, which must receive text
            // "book" and lang "en"; the test then checks that the spoken audio came out at 22050
            // Hz.
            FromStart.passCheckedToday();
            tapLink(primaryPage(search), speaker);
            Format spoken = FromStart.spoken();
            JSONObject request = new JSONObject(server.lastRequest);
            assertEquals("book", request.getString("text"));
            assertEquals("en", request.getString("lang"));
            assertEquals(22050, spoken.sampleRate);
            // Stops playback inside the try, so it ends before the server is shut down in finally.
            KokoroTTS.stop();
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchOnSelectedTextLooksUpTheSelection() {
        DrEyeList search = openSearch();
        type(search, "cat");
        tapRow(search, 1);
        WebView page = primaryPage(search);

        // The callback adds nothing to the menu, so the items in the menu come from the web view's
        // own action-mode handling.
        ActionMode mode = page.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode m, Menu menu) { return true; }
            public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
            public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode m) { }
        }, ActionMode.TYPE_FLOATING);
        // Item 1 is expected to be the search entry, which the title assertion confirms.
        MenuItem searchItem = mode.getMenu().getItem(1);
        assertEquals(search.getString(R.string.context_menu_search), searchItem.getTitle().toString());
        mode.getMenu().performIdentifierAction(searchItem.getItemId(), 0);
        // the page's script reads the selection and hands it to the bridge: the host runs no
        // script, so the test gives the bridge the selected text
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("ActionModeJavaScript.callback(txt," + WebContextMenuUtil.TRANSLATE + ")"));
        ((WebContextMenuUtil.ActionModeJavaScript) shadowOf(page).getJavascriptInterface("ActionModeJavaScript")).callback("book", WebContextMenuUtil.TRANSLATE);

        // The bridge's lookup must start ActivitySearchDict, and its web view must hold the
        // explanation for book.
        ActivitySearchDict dict = FromStart.next(search, ActivitySearchDict.class);
        String html = shadowOf((WebView) dict.findViewById(R.id.searchdict_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>book</b>") && html.contains("書；書本"));
    }

    @Test
    public void aWordLinkOpensTheQuickLookupAndItsDetail() {
        DrEyeList search = openSearch();
        type(search, "dictionary");
        tapRow(search, 1);
        // the English explanation of dictionary links its word "book"
        assertTrue(page(search).contains("<a href=\"searchapp:book\">book</a>"));
        // The app must handle the searchapp: link itself, and doing so opens the quick-lookup
        // dialog.
        tapLink(primaryPage(search), "searchapp:book");

        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        String html = shadowOf((WebView) popup.findViewById(R.id.wv_searchcontent)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("書；書本"));
        // Entering the detail from the popup starts ActivitySearchDict with the word passed in the
        // "keyword" extra.
        popup.findViewById(R.id.tv_enterdetail).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivitySearchDict.class.getName(), detail.getComponent().getClassName());
        assertEquals("book", detail.getStringExtra("keyword"));
    }

    @Test
    public void aKeywordMissingFromTheDataShowsNotFound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchDict.class).putExtra("keyword", "zebra");
        // The return value is discarded; the call runs the start flow so the data is in place
        // before ActivitySearchDict is built directly from the intent.
        openSearch();
        ActivitySearchDict dict = Robolectric.buildActivity(ActivitySearchDict.class, intent).setup().get();

        assertEquals(View.VISIBLE, dict.findViewById(R.id.not_found).getVisibility());
        assertEquals(View.GONE, dict.findViewById(R.id.searchdict_webview).getVisibility());
    }

    /** From the start: LoadingActivity copies the data and opens the home screen, whose search box opens DrEyeList. */
    static DrEyeList openSearch() {
        DictActivity home = FromStart.home();
        // A click on the home screen's input field, not typing into it, is what opens the search
        // screen.
        home.findViewById(R.id.EditTextInput).performClick();
        return FromStart.next(home, DrEyeList.class);
    }

    static void type(DrEyeList search, String text) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
        // Draining the main looper lets the work posted after the text change run, so the list is
        // updated before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows(DrEyeList search) {
        ListView list = search.findViewById(R.id.group_list);
        List<String> rows = new ArrayList<>();
        // Builds each row fresh through the adapter with no recycled view, so header rows are read
        // the same way as candidate rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.group_list_item_text)).getText().toString());
        }
        return rows;
    }

    static void tapRow(DrEyeList search, int row) {
        ListView list = search.findViewById(R.id.group_list);
        // Passes the row index as both the position and the id, matching the indexes read by rows.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView primaryPage(DrEyeList search) {
        // The pager adapter's primary item is the explanation page currently shown, so EE scripts
        // and link taps are checked against that page.
        return ((DrViewPagerAdapter) ((ViewPager) search.findViewById(R.id.dr_view_pager)).getAdapter()).getPrimaryItem();
    }

    /** The HTML of the explanation page on screen. */
    static String page(DrEyeList search) {
        // Reads the data of the last loadDataWithBaseURL call, so a script-only change such as
        // showEE does not alter the result.
        return shadowOf(primaryPage(search)).getLastLoadDataWithBaseURL().data;
    }

    /** A tap on a link of the page: the web view asks its client about the link's URL. */
    static void tapLink(WebView page, String url) {
        // Requires the client to return true, meaning the app handles the URL itself instead of
        // letting the web view navigate to it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
