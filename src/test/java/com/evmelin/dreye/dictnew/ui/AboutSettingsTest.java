/*
 * Walks the rows of the About list and of the screens they open, checking titles, the asset URLs
 * the web views load, the intents sent out of the app and the settings each choice stores.
 * Robolectric records a started activity instead of launching it, so each step taps a row with
 * tapRow and then builds the recorded intent's activity with open. Settings such as font size,
 * voice speed and voice gender are checked both through ApplicationHelper's stored values and by
 * reopening a screen with the same intent. The font test copies the sample dictionary first
 * because it builds an explanation page.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.dravoro.util.appfile.reader.SampleData;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.RulerSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

/** The About screen (the home screen's About button) and the settings and help screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AboutSettingsTest {

    /** Taps row {@code pos} of the screen's list and returns what the tap started. */
    private static Intent tapRow(Activity activity, int listId, int pos) {
        // The row view comes from the adapter and is passed with its position and id, so the tap
        // works whether or not the row is laid out.
        ListView list = activity.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
        // Idling lets click handlers that post their work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns and gives null when the tap started
        // nothing, which the privacy and purchase checks rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and list
     * adapters exist on return.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ActivityAbout openAbout() {
        // DictActivity's About button: new Intent().setClass(this, ActivityAbout.class)
        return open(ActivityAbout.class, new Intent().setClass(RuntimeEnvironment.getApplication(), ActivityAbout.class));
    }

    /**
     * The "\\A" delimiter makes Scanner read the whole stream as one token; an empty asset would
     * throw NoSuchElementException.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void eachAboutRowOpensWhatItNames() throws Exception {
        ActivityAbout about = openAbout();

        // Row 0 leads to the Description menu, whose rows 1 and 2 load the abbreviation and
        // grammar pages from the assets.
        Intent description = tapRow(about, R.id.mine_list, 0);
        ActivityMenuSetting menu = open(ActivityMenuSetting.class, description);
        assertEquals("Description", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        Intent abbr = tapRow(menu, R.id.mine_list, 1);
        ReferenceWebView page = open(ReferenceWebView.class, abbr);
        assertEquals("Abbreviations", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/abbr.htm",
                shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadedUrl());
        // The web view shadow only records the URL and renders nothing, so the asset itself is
        // read to check its heading.
        assertTrue(asset("abbr.htm").contains("Abbreviations"));
        ReferenceWebView grammar = open(ReferenceWebView.class, tapRow(menu, R.id.mine_list, 2));
        assertEquals("file:///android_asset/grammer.htm",
                shadowOf((WebView) grammar.findViewById(R.id.content_webview)).getLastLoadedUrl());

        // Row 1 opens the same menu activity with another intent; only the title tells the two
        // menus apart.
        ActivityMenuSetting settings = open(ActivityMenuSetting.class, tapRow(about, R.id.mine_list, 1));
        assertEquals("Function settings", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());

        // Rows 2 and 3 leave the app: a view intent for the fan page's string resource and a
        // mailto intent.
        Intent fans = tapRow(about, R.id.mine_list, 2);
        assertEquals(Intent.ACTION_VIEW, fans.getAction());
        assertEquals(about.getString(R.string.facebook_fans), fans.getDataString());
        Intent mail = tapRow(about, R.id.mine_list, 3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@dict.example", mail.getDataString());

        // the privacy row starts nothing: the page covers the list until back
        assertNull(tapRow(about, R.id.mine_list, 4));
        WebView privacy = about.findViewById(R.id.about_webview);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.mine_list).getVisibility());
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(privacy).getLastLoadedUrl());
        assertTrue(asset("privacy_policy.html").contains("Privacy policy"));
        // Back while the page covers the list brings the list back.
        about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, about.findViewById(R.id.mine_list).getVisibility());

        ApplicationHelper.saveAppVersion(); // as the home screen does when it opens
        AboutContent content = open(AboutContent.class, tapRow(about, R.id.mine_list, 5));
        assertEquals("Dictionary, version 1.0",
                ((TextView) content.findViewById(R.id.TextViewAboutTitle)).getText().toString());
    }

    @Test
    public void aFontSizeChosenOnTheRulerIsTheSizeTheExplanationUses() throws Exception {
        // The font test needs the sample dictionary on mounted external storage, since it ends by
        // building the explanation page for entry "01".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
        SampleData.write(app.getExternalFilesDir("dict"));
        app.openDrEyeFile();

        ActivityMenuSetting settings = open(ActivityMenuSetting.class, tapRow(openAbout(), R.id.mine_list, 1));
        ActivityFontSet fontSet = open(ActivityFontSet.class, tapRow(settings, R.id.mine_list, 1));
        RulerSeekBar ruler = fontSet.findViewById(R.id.font_set_seekbar);
        assertEquals(66, ruler.getProgress()); // the default: third of four sizes

        // drag the ruler's thumb to its right end and let go
        float y = ruler.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ruler.getWidth() * 0.7f, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, ruler.getWidth() - 1f, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, ruler.getWidth() - 1f, y, 0));

        assertEquals(100, ruler.getProgress());
        TextView sample = fontSet.findViewById(R.id.text_sample);
        // getTextSize is in pixels, so 24 is scaled by the display density; at a density of 2.0
        // the sample is 48 px, and the 0.01 tolerance absorbs float rounding.
        assertEquals(24 * fontSet.getResources().getDisplayMetrics().density, sample.getTextSize(), 0.01);
        // The stored font size index that matches progress 100 is 3.
        assertEquals(3, app.getFontSize());
        // the next explanation page is built at that size ("01": entry 1 of the English-Chinese dictionary)
        String html = new EgnModelContent(fontSet, app).getEgnModelContent("01", "book", false).toString();
        // The page is the assertion message, so a failure shows what was built.
        assertTrue(html, html.contains("font-size:24px"));
    }

    @Test
    public void aVoiceSpeedChosenIsStoredAndReadBack() {
        ActivityMenuSetting settings = open(ActivityMenuSetting.class, tapRow(openAbout(), R.id.mine_list, 1));
        Intent speedIntent = tapRow(settings, R.id.mine_list, 2);
        VoiceSpeedChoiceList speed = open(VoiceSpeedChoiceList.class, speedIntent);
        ListView list = speed.findViewById(R.id.choice_lv);
        assertEquals("English voice speed", ((TextView) speed.findViewById(R.id.tv_title)).getText().toString());
        // Row 2 is the checked default before any choice is made.
        assertEquals(2, list.getCheckedItemPosition());

        tapRow(speed, R.id.choice_lv, 4); // "Slow"
        // Choosing row 4 stores the speed value 72.
        assertEquals(72, ApplicationHelper.getEnVoiceSpeedValue());
        // Reopening with the same intent reads the stored speed back, so row 4 is checked again.
        VoiceSpeedChoiceList again = open(VoiceSpeedChoiceList.class, speedIntent);
        assertEquals(4, ((ListView) again.findViewById(R.id.choice_lv)).getCheckedItemPosition());
    }

    @Test
    public void theHelpPagesForwardAndTheLastOneLeadsHome() {
        // Row 0 of the About list and then row 0 of its Description menu lead to the help pages.
        ActivityMenuSetting menu = open(ActivityMenuSetting.class, tapRow(openAbout(), R.id.mine_list, 0));
        Intent helpIntent = tapRow(menu, R.id.mine_list, 0);
        // The "About_Enter" extra of 1 marks the pages as entered from the menu; the second run
        // below omits it, so the extra reads as the default.
        assertEquals(1, helpIntent.getIntExtra("About_Enter", 0));

        // entered from the menu, the help pages end where they began: back closes them
        DrEyeHint fromMenu = open(DrEyeHint.class, helpIntent);
        ViewPager pager = fromMenu.findViewById(R.id.hint_view_pager);
        // Pages run from 0 to 8; each swipe left by 70% of the width moves one page and enables
        // that page's dot in the indicator row.
        for (int page = 1; page < 9; page++) {
            swipe(pager, -pager.getWidth() * 0.7f);
            assertEquals(page, pager.getCurrentItem());
            assertTrue(((ViewGroup) fromMenu.findViewById(R.id.hint_linear)).getChildAt(page).isEnabled());
        }
        // A swipe past page 8 when entered from the menu starts nothing.
        swipe(pager, -pager.getWidth() * 0.7f);
        assertNull(shadowOf(fromMenu).getNextStartedActivity());
        fromMenu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fromMenu.isFinishing());

        // otherwise swiping past the last page opens the home screen
        DrEyeHint hint = open(DrEyeHint.class, new Intent(menu, DrEyeHint.class));
        pager = hint.findViewById(R.id.hint_view_pager);
        for (int page = 1; page < 9; page++) {
            swipe(pager, -pager.getWidth() * 0.7f);
        }
        // The eight swipes only paged, so nothing has been started before the last swipe.
        assertNull(shadowOf(hint).getNextStartedActivity());
        swipe(pager, -pager.getWidth() * 0.7f);
        // The swipe past the last page starts the home screen and finishes the help pages.
        assertEquals(DictActivity.class.getName(), shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hint.isFinishing());
    }

    /**
     * A negative dx drags the content left, toward the next page; the 70% drags the tests use pass
     * the half-way point, so the pager settles on the next page.
     */
    private static void swipe(ViewPager pager, float dx) {
        pager.beginFakeDrag();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a finger moving for 50 ms
        pager.fakeDragBy(dx);
        pager.endFakeDrag();
        // the settling scroll runs frame by frame; the host draws none, so each frame's computeScroll is called here
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            pager.computeScroll();
        }
    }

    @Test
    public void theTrueVoiceRowWithoutTheCarrierPassShowsThePurchaseDialog() {
        // Row 0 of the Function settings is the True Voice row.
        ActivityMenuSetting settings = open(ActivityMenuSetting.class, tapRow(openAbout(), R.id.mine_list, 1));

        // With no carrier pass the tap starts no activity and shows the purchase dialog.
        assertNull(tapRow(settings, R.id.mine_list, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        WebView buy = dialog.findViewById(R.id.webViewBuy);
        // The buy view is given the hamipass1 string as page data rather than a URL, and the ad
        // view stays hidden.
        assertEquals(settings.getString(R.string.hamipass1), shadowOf(buy).getLastLoadData().data);
        assertEquals(View.GONE, dialog.findViewById(R.id.webViewAd).getVisibility());

        // a carrier pass checked today opens the download screen instead
        FromStart.passCheckedToday();
        // The same row now starts the download screen directly.
        assertEquals(TrueVoiceDownloadActivity.class.getName(),
                tapRow(settings, R.id.mine_list, 0).getComponent().getClassName());
    }

    @Test
    public void theVoiceSettingsChooseTheVoice() {
        // Opened directly, without the About path; row 2 leads to the male and female voice
        // choice.
        TtsSettingList tts = open(TtsSettingList.class, new Intent(RuntimeEnvironment.getApplication(), TtsSettingList.class));
        Intent voice = tapRow(tts, R.id.choice_lv, 2);
        MaleFemaleSwitch sw = open(MaleFemaleSwitch.class, voice);
        tapRow(sw, R.id.choice_lv, 1);
        // Choosing row 1 stores voice gender 1.
        assertEquals(1, ApplicationHelper.getInstance().getVoiceGender());

        // Row 1 opens the voice settings for Japanese, passing "Jap" as the LANGUAGE extra.
        assertEquals("Jap", tapRow(tts, R.id.choice_lv, 1).getStringExtra("LANGUAGE"));

        TrueVoiceDownloadList packs = open(TrueVoiceDownloadList.class,
                new Intent(RuntimeEnvironment.getApplication(), TrueVoiceDownloadList.class));
        // Row 1 of the voice-pack list starts the download screen and stores 1 as the pack
        // language to download.
        assertEquals(TrueVoiceDownloadActivity.class.getName(),
                tapRow(packs, R.id.choice_lv, 1).getComponent().getClassName());
        assertEquals(1, ApplicationHelper.getInstance().getDLTrueVoiceLang());
    }
}
