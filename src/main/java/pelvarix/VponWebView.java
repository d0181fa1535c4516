/*
 * Configures a WebView with fixed settings, makes it fill its parent, and turns on web debugging
 * in debuggable apps. loadUrl remembers the last URL and adds a timestamp query when the same URL
 * is loaded again. evaluateScript moves script calls onto the main thread. Network images stay
 * blocked until setBlockLoadImage(false) is called.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

public class VponWebView extends WebView {

    /**
     * Starts as about:blank so the first real load is never treated as a repeat; only plain loads
     * update it.
     */
    public String lastUrl = "about:blank";

    public VponWebView(Context context) {
        super(context);
        configureSettings();
        setContentDescription("VponWebView");
        // -1 is MATCH_PARENT for both width and height; setInitialScale(0) keeps the default
        // scaling.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);

        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This flag is process-wide, so it enables debugging for every WebView in the app, not
            // only this one.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    // we should append pelvarix-sdk-a-v5.3.4 to the user agent.
    public static String getUserAgent(Context context) {
        String agent = null;

        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // If the default user agent cannot be read, the http.agent system property is used
            // instead; when that is null too, the result is only the suffix.
            agent = System.getProperty("http.agent");
        }

        StringBuilder builder = new StringBuilder();

        // Escapes any character outside the printable ASCII range
        if (agent != null) {
            for (int i = 0, length = agent.length(); i < length; i++) {
                char charAt = agent.charAt(i);

                if (charAt <= 0x1F || charAt >= 0x7F) {
                    builder.append(String.format("\\u%04x", (int) charAt));
                } else {
                    builder.append(charAt);
                }
            }

        }

        builder.append("(Mobile; pelvarix-sdk-a-v5.3.4)");

        return builder.toString();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configureSettings() {
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = this.getSettings();
        if (null != settings) {
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportZoom(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);

            // Lets JavaScript actions like .play() run without a user gesture.
            settings.setMediaPlaybackRequiresUserGesture(false);

            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            settings.setDomStorageEnabled(true);

            settings.setAllowFileAccessFromFileURLs(false);

            settings.setAllowUniversalAccessFromFileURLs(false);

            settings.setAllowFileAccess(false);

            settings.setAllowContentAccess(false);

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            settings.setGeolocationEnabled(true);

            settings.setAppCacheEnabled(true);

            settings.setDatabaseEnabled(true);

            // Network images start out blocked and need setBlockLoadImage(false) before they load.
            settings.setBlockNetworkImage(true);
        }
    }

    public void clearContent() {
        this.clearCache(true);
        this.clearHistory();

        // Blocks images again, so a cleared view needs another setBlockLoadImage(false).
        setBlockLoadImage(true);
    }

    @Override
    public void loadData(final String data, final String mimeType, final String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(final String baseUrl, final String data, final String mimeType,
                                    final String encoding, final String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    public void setBlockLoadImage(final boolean blockImage) {
        WebSettings settings = getSettings();
        if (null != settings) {
            settings.setBlockNetworkImage(blockImage);
        }
    }


    @Override
    public void loadUrl(final String url) {

        Logger.debug("VponWebView", "loadUrl(" + url+ ") invoked!!");

        // A repeat load gets a _dynamic query set to the current millis, so page.html becomes
        // page.html?_dynamic=<millis> and the page is fetched again. lastUrl keeps the plain URL,
        // so each further repeat gets a new timestamp.
        if (lastUrl.equals(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("_dynamic", String.valueOf(System.currentTimeMillis()));

            super.loadUrl(builder.toString());
            return;
        }

        super.loadUrl(url);
        lastUrl = url;
    }

    public void evaluateScript(final String script) {

        // evaluateJavascript must run on the UI thread, so the call is always posted to the main
        // looper and runs later, even from that thread; the script's result is discarded.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VponWebView.this.evaluateJavascript(script, null);
            }
        });
    }

}
