/*
 * An activity that shows one of a fixed set of bundled HTML pages in a WebView, chosen by the
 * "CONTENT" string extra of the intent that started it. onCreate builds the key-to-asset map,
 * reads the key, loads the page and sets a matching title. Both the hardware back key and the
 * on-screen return button step back through WebView history, and close the activity only when
 * there is no history left.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.evmelin.dreye.dictnew.trial.R;

import java.util.HashMap;

public class ReferenceWebView extends Activity {
    private HashMap<String, String> urlMap;

    private WebView mWebView;
    private String content;
    /**
     * Consumes only the release of the back key, and only when the WebView can go back. Otherwise
     * it finishes the activity but still returns false, so the event passes on.
     */
    private View.OnKeyListener clickBackButton = new View.OnKeyListener() {
        @Override
        public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

            if ((arg1 == KeyEvent.KEYCODE_BACK) && (arg2.getAction() == KeyEvent.ACTION_UP)) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                finish();
            }
            return false;
        }
    };

    /**
     * These keys must match the cases in getTitleString and the CONTENT values placed in the
     * intent.
     */
    private void generateUrlMap() {
        urlMap = new HashMap<String, String>();

        urlMap.put("abbr", "file:///android_asset/abbr.htm");
        urlMap.put("grammar", "file:///android_asset/grammer.htm");
        urlMap.put("cixing", "file:///android_asset/DR.eye_Cixing.html");
        urlMap.put("cankao", "file:///android_asset/JCHTML/TaiWan_All_cankaoziliao_menu.html");
        urlMap.put("mingci", "file:///android_asset/PNOUN/Contents.html");
        urlMap.put("privacy", "file:///android_asset/privacy_policy.html");
    }

    /**
     * Maps the same keys to localised titles. Any other key, including one added only to urlMap,
     * returns an empty string.
     */
    public static String getTitleString(Context context, String item){
        switch (item){
            case "abbr":
                return context.getString(R.string.title_abbr);
            case "grammar":
                return context.getString(R.string.title_grammar);
            case "cixing":
                return context.getString(R.string.title_cixing);
            case "cankao":
                return context.getString(R.string.title_cankao);
            case "mingci":
                return context.getString(R.string.title_mingci);
            case "privacy":
                return context.getString(R.string.title_privacy);
            default:
                return "";
        }
    }

    /**
     * This must run after generateUrlMap and after content is set, because it looks the page up at
     * once. The text zoom is fixed at 100 percent.
     */
    private void showContent() {
        mWebView = (WebView) findViewById(R.id.content_webview);

        mWebView.getSettings().setTextZoom(100);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setOnKeyListener(clickBackButton);
        mWebView.loadUrl(urlMap.get(this.content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reference_webview);

        Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // The map must exist before showContent reads it.
        generateUrlMap();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        content = extras.getString("CONTENT");

        showContent();

        ((TextView) findViewById(R.id.tv_title)).setText(getTitleString(this, content));

        findViewById(R.id.bt_return).setOnClickListener(v -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return;
            }
            finish();
        });

    }

 }
