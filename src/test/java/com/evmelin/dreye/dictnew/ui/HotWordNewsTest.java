package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.media3.common.Format;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.kokorotts.KokoroTTS;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.trial.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soapstub.SoapStandIn;
import voicestub.TtsStandIn;

/** The home screen's hot-word pager opens the hot-word pages; its news pager opens an article. */
@RunWith(RobolectricTestRunner.class)
public class HotWordNewsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, before any home screen is built, because the home
        // screen loads its hot words and news from this server.
        SoapStandIn.start();
    }

    /** A tap on the home screen's first hot word: the hot-word pages. */
    private static ViewPager openHotWords(DictActivity home) {
        ViewPager homeWords = home.findViewById(R.id.word_view_pager);
        FromStart.waitFor(() -> FromStart.texts(homeWords).toString().contains("蘋果"));
        WebView first = homeWords.getChildAt(0).findViewById(R.id.wv_hotword);
        // Robolectric's WebView follows no links, so the test calls the page's WebViewClient
        // itself. The URL is about:blank, so the test relies on any link on this page opening the
        // hot-word screen.
        shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "about:blank");
        ActivityHotWord hotWords = FromStart.next(home, ActivityHotWord.class);
        return hotWords.findViewById(R.id.hotword_view_pager);
    }

    @Test
    public void theHotWordPagesExplainTheServersHotWords() {
        ViewPager pages = openHotWords(FromStart.home());

        DrViewPagerAdapter adapter = (DrViewPagerAdapter) pages.getAdapter();
        List<String> served = List.of("apple", "book", "dictionary", "hello", "cat");
        assertEquals(served.size(), adapter.getCount());
        // Goes backwards so the loop ends on page 0, the page the final assertion checks. Idling
        // the main looper after each setCurrentItem lets the pager set its new primary item before
        // the page is read.
        for (int i = served.size() - 1; i >= 0; i--) {
            pages.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The HTML that the adapter last loaded into the current page. The served word must
            // appear in bold.
            String page = shadowOf(adapter.getPrimaryItem()).getLastLoadDataWithBaseURL().data;
            assertTrue(served.get(i), page.contains("<b>" + served.get(i) + "</b>"));
        }
        // After the loop the current page is the first one, "apple". Its explanation must include
        // the Chinese word, which shows the page holds the dictionary's entry and not just the
        // word.
        assertTrue(shadowOf(adapter.getPrimaryItem()).getLastLoadDataWithBaseURL().data.contains("蘋果"));
    }

    @Test
    public void theHotWordSpeakerSpeaksForACarrierPassHolderOnly() throws Exception {
        TtsStandIn server = TtsStandIn.start();
        try {
            ViewPager pages = openHotWords(FromStart.home());
            WebView page = ((DrViewPagerAdapter) pages.getAdapter()).getPrimaryItem();
            // Group 1 is the voi: href of the link wrapped around the speaker icon. find() fails
            // if the page has no speaker.
            Matcher speaker = Pattern.compile("href=\"(voi:[^\"]*)\"><img src=\"file:///android_asset/voice01.png\"")
                    .matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
            assertTrue(speaker.find());

            // without the carrier pass: its purchase page
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, speaker.group(1));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertNull(server.lastRequest);

            FromStart.passCheckedToday();
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, speaker.group(1));
            Format format = FromStart.spoken();
            JSONObject request = new JSONObject(server.lastRequest);
            assertEquals("apple", request.getString("text"));
            assertEquals("en", request.getString("lang"));
            assertEquals(22050, format.sampleRate);
            KokoroTTS.stop();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNewsTitleOpensItsArticle() throws Exception {
        DictActivity home = FromStart.home();
        ViewPager news = home.findViewById(R.id.cloud_view_pager);
        FromStart.waitFor(() -> FromStart.texts(news).contains("City library opens a night reading room"));

        View title = null;
        // Stops at the first page that holds the headline. If no page does, title stays null and
        // the click below throws.
        for (int i = 0; i < news.getChildCount() && title == null; i++) {
            if (FromStart.texts(news.getChildAt(i)).contains("City library opens a night reading room")) {
                title = news.getChildAt(i).findViewById(R.id.news_tv1);
            }
        }
        title.performClick();
        ContentNews article = FromStart.next(home, ContentNews.class);

        String url = shadowOf((WebView) article.findViewById(R.id.webView_news)).getLastLoadedUrl();
        // The replaceAll keeps only the scheme, host and port of the SOAP URL and drops its path.
        // The article must then come from that same host under /news/1.
        assertTrue(url, url.startsWith(System.getProperty("dreye.soap.url").replaceAll("(https?://[^/]+).*", "$1") + "/news/1"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("City library opens a night reading room"));
        }
    }
}
