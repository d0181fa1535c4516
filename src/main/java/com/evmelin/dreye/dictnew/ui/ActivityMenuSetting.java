/*
 * Shows one of two settings menus in a ListView, picked by the MenuType enum passed as the
 * "MenuType" intent extra: a description menu (help screen plus abbreviation and grammar reference
 * pages) or a function menu (true voice download, font size, English voice speed). onCreate reads
 * the type, builds the row list and adapter, and routes taps to enterMineContent, which maps the
 * tapped position back into mSettingGenerals. A row either opens a ReferenceWebView page by its
 * string key or starts its stored intent. Rows flagged for HamiPass show a purchase dialog instead
 * while ApplicationHelper reports the pass as unchecked. An in-place privacy page is tracked by
 * mShowPrivacy so the back key can bring the list back.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityMenuSetting extends FragmentActivity {
    /**
     * Value passed as the "DLTrueVoiceLang" extra when the function menu opens
     * TrueVoiceDownloadActivity.
     */
    static final int DL_True_Voice_Eng=0;
    /**
     * Request code given to the Play services error dialog when the error is user-resolvable.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "GoogleService";
    /**
     * Selects which row set initDisplayListData builds; it travels serialized in the launching
     * intent.
     */
    public enum MenuType {
        MenuType_Comprehensive_Description,
        MenuType_Function_Setting,
    }
    /**
     * Stays null when the launching intent has no "MenuType" extra, which sends
     * initDisplayListData to its finishing branch.
     */
    private MenuType menuType = null;

    private ListView mLvGenerals;
    /**
     * Rows in display order; a click position indexes straight into this list, so it must match
     * what the adapter shows.
     */
    private List<SettingGeneral> mSettingGenerals;
    private BaseAdapter mGeneralAdapt;
    /**
     * Set to 1 while the privacy web view covers the list and 0 otherwise; onKeyDown reads it to
     * choose between restoring the list and finishing.
     */
    private int mShowPrivacy =0;

    /**
     * Returns true only when Play services reports SUCCESS. A resolvable error shows the library's
     * dialog, any other error logs and finishes this activity, and both of these cases return
     * false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Opens ReferenceWebView for a content key only when ReferenceWebView resolves a non-empty
     * title for it, so an unknown key makes the tap do nothing.
     */
    private void displayContentWebview(String strContent)
    {
        String titleString = ReferenceWebView.getTitleString(this, strContent);

        if (titleString != null && titleString.length() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, ReferenceWebView.class);
            intent.putExtra("CONTENT", strContent);
            startActivity(intent);
        }

        return;
    }

    /**
     * The web view target takes priority: a row with both a key and an intent opens the reference
     * page, and a row with neither does nothing. For a row flagged for HamiPass, the intent starts
     * only when getHamiPassChecked() returns exactly 1; any other value shows the HamiPass dialog
     * instead.
     */
    private void enterMineContent(int position) {
        Intent intent = mSettingGenerals.get(position).getTargetIntent();
        String targetWebview = mSettingGenerals.get(position).getTargetWebview();
        boolean checkHamiPass = mSettingGenerals.get(position).isCheckHamiPass();

        if (targetWebview != null)
        {
            displayContentWebview(targetWebview);
        }
        else if(intent != null) {
            if (checkHamiPass) {
                if (ApplicationHelper.getHamiPassChecked() != 1) {
                    showHamipass(this);
                } else {
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
    }

    }

    private void exit() {
        ActivityMenuSetting.this.finish();
    }

    /**
     * Builds three rows: the help screen opened with About_Enter set to 1, then the abbreviation
     * and grammar rows, which carry a null intent and the content keys "abbr" and "grammar".
     */
    private List<SettingGeneral> getComprehensiveDescriptionData() {
        List<SettingGeneral> comprehensiveDescriptionData = new ArrayList<>();
        {
            Intent intent = new Intent();
            intent.putExtra("About_Enter", 1);
            intent.setClass(this, DrEyeHint.class);
            comprehensiveDescriptionData.add(
                    new SettingGeneral(
                            R.drawable.about_help,
                            getString(R.string.str_function_description),
                            intent
                    )
            );
        }
        comprehensiveDescriptionData.add(
                new SettingGeneral(
                        R.mipmap.abbr,
                        getString(R.string.str_ecce_abbreviation_list),
                        null ,
                        "abbr"
                )
        );
        comprehensiveDescriptionData.add(
                new SettingGeneral(
                        R.mipmap.grammar,
                        getString(R.string.str_ecce_grammar_annotation),
                        null ,
                        "grammar"
                )
        );


        return comprehensiveDescriptionData;
    }

    /**
     * Builds three rows in order: true voice download, font size, English voice speed. Only the
     * first uses the five-argument constructor with true, which is what isCheckHamiPass reads in
     * enterMineContent.
     */
    private List<SettingGeneral> getFunctionSettingData() {
        List<SettingGeneral> functionSettingData = new ArrayList<>();

        Intent dlEngIntent = new Intent();
        dlEngIntent.putExtra("DLTrueVoiceLang", DL_True_Voice_Eng);
        dlEngIntent.setClass(this, TrueVoiceDownloadActivity.class);
        functionSettingData.add(new SettingGeneral(R.drawable.voicedl,getString(R.string.str_true_voice_download),dlEngIntent,null,true));


        {
            Intent intent = new Intent();
            intent.setClass(this, ActivityFontSet.class);
            functionSettingData.add(
                    new SettingGeneral(
                            R.mipmap.fontsize,
                            getString(R.string.str_font_size),
                            intent,
                            null
                    )
            );

        }

        {
            Intent intent = new Intent();
            // The speed list is opened with LANGUAGE "En", and its class is resolved against the
            // base context rather than the activity.
            intent.setClass(getBaseContext(), VoiceSpeedChoiceList.class);
            intent.putExtra("LANGUAGE", "En");
            functionSettingData.add(
                    new SettingGeneral(
                            R.mipmap.speed,
                            getString(R.string.str_en_voice_speed),
                            intent,
                            null
                    )
            );

        }


        return functionSettingData;
    }

    /**
     * Must run after setContentView, because it looks up tv_title and uses mLvGenerals. For a null
     * or unrecognised type it installs an empty list and finishes, and it still attaches an
     * adapter so the ListView is not left without one.
     */
    private void initDisplayListData() {
        if (menuType == MenuType.MenuType_Comprehensive_Description) {
            mSettingGenerals = getComprehensiveDescriptionData();
            TextView textViewTitle = (TextView)findViewById(R.id.tv_title);
            textViewTitle.setText(R.string.str_comprehensive_description);
        }else if(menuType == MenuType.MenuType_Function_Setting) {
            mSettingGenerals = getFunctionSettingData();
            TextView textViewTitle = (TextView)findViewById(R.id.tv_title);
            textViewTitle.setText(R.string.str_function_setting);
        } else {
            mSettingGenerals = new ArrayList<>();
            exit();
        }

        mGeneralAdapt = new MineListAdapter(this, mSettingGenerals);
        mLvGenerals.setAdapter(mGeneralAdapt);
    }

    private void lvGeneralsSetListener() {
        // The ListView's position indexes mSettingGenerals directly; for example, tapping the
        // second row of the function menu opens the font size screen.
        mLvGenerals.setOnItemClickListener((parent, view, position, id) -> {
            enterMineContent(position);
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null here, and the activity then finishes during
        // initDisplayListData.
        menuType = (MenuType) getIntent().getSerializableExtra("MenuType");
        setContentView(R.layout.fragment_mine);

        // Content is laid out inside the system bars, and the light-bar flags ask for dark status
        // and navigation icons.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
);
        // Assigned before initDisplayListData, which attaches the adapter to it.
        mLvGenerals = (ListView) findViewById(R.id.mine_list);
        initDisplayListData();
        lvGeneralsSetListener();


        findViewById(R.id.bt_finish).setOnClickListener(e -> finish());
        // From API 24 (N) on, replaces the process VM policy with a builder default that enables
        // no detections.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    @Override
    public void onDestroy() {
        menuType = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back while the privacy page is showing hides the web view, restores the header and list
      // and consumes the event; otherwise back finishes the activity. Returning false for other
      // keys, and after finish, leaves the event to default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          if(mShowPrivacy==1) {
              findViewById(R.id.about_webview).setVisibility(View.GONE);
              findViewById(R.id.header_bar).setVisibility(View.VISIBLE);
              findViewById(R.id.mine_list).setVisibility(View.VISIBLE);
              if (mShowPrivacy == 1)
                  mShowPrivacy = 0;
              return true;
          }else
            finish();
      }
      return false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Swaps the header and list for about_webview in the same window and loads the bundled
     * privacy_policy.html asset. It sets mShowPrivacy to 1 so the next back press reverses the
     * swap.
     */
    public void showAboutPrivacyhtml() {
        findViewById(R.id.header_bar).setVisibility(View.GONE);
        findViewById(R.id.mine_list).setVisibility(View.GONE);
        WebView mWebView = (WebView) findViewById(R.id.about_webview);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.loadUrl("file:///android_asset/privacy_policy.html");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Routes the request-based callback through the string overload, so both callback
                // forms apply the same mailto rule.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A mailto link goes to an ACTION_SENDTO intent and is consumed even when no app
                // handles it. Every other URL returns false and loads inside the web view.
                if (url.startsWith("mailto:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.i(TAG, "No app available to handle mailto link.");
                    }
                    return true;
                }
               return false;
           }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mShowPrivacy =1;
    }
    /**
     * Same check as the instance method, but against a given activity so the static dialog code
     * can call it. A non-resolvable error finishes that activity.
     */
    private static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(resultCode)) {
                googleApiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Builds and shows a dialog from the contentbuyinfo layout: the ad web view is hidden and the
     * buy web view renders the hamipass1 string as HTML. Market links open in the
     * com.android.vending package only when Play services is available, and http or https links
     * open in an external viewer. A failed launch or any other URL falls through to the web view's
     * default handling.
     */
    private static  void showHamipass(Activity activity) {
        String s = activity.getString(R.string.hamipass1);

        LayoutInflater factory = LayoutInflater.from(activity);
        final View textEntryView = factory.inflate(R.layout.contentbuyinfo, null, false);
        final WebView webViewBuy = (WebView) textEntryView.findViewById(R.id.webViewBuy);

        final WebView webViewAd = (WebView) textEntryView.findViewById(R.id.webViewAd);
        webViewAd.setVisibility(View.GONE);

        try {
            webViewBuy.loadData(s, "text/html;charset=UTF-8", null);
            webViewBuy.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // When Play services is unavailable, this check may itself show an error
                    // dialog or finish the activity before the URL falls through.
                    if (url.startsWith("market://") && checkPlayServices(activity)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            activity.startActivity(intent);
                            return true;
                        }
                        catch (Exception e) {
                            // fall back to the default handling below
                        }
                    } else if (url.startsWith("http://")||url.startsWith("https://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            activity.startActivity(intent);
                            return true;
                        }catch (Exception e) {
                            // fall back to the default handling below
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        } catch (Exception e) {
            // the dialog is still shown without the web content
        }

        // The single OK button only dismisses the dialog, and the dialog is shown even if loading
        // the HTML threw.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setView(textEntryView);

        builder.create().show();

    }

}
