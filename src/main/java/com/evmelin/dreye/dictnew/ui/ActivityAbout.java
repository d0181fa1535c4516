/*
 * Builds a menu screen: six entries, each pairing an icon and label with an optional Intent, are
 * bound to the list view through MineListAdapter. A tap starts the entry's Intent. The one entry
 * built without an Intent instead hides the header and list and shows the bundled privacy policy
 * page in a WebView. mShowPrivacy records that the page is showing, so the back key restores the
 * menu instead of closing the activity.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAbout extends FragmentActivity {

    static final int DL_True_Voice_Eng = 0;
    private static final String TAG = "GoogleService";
    /**
     * Entries in display order; the click listener's position indexes straight into this list, so
     * it must stay the same list the adapter was built from.
     */
    private List<SettingGeneral> mSettingGenerals;
    private BaseAdapter mGeneralAdapt;
    private ListView mLvGenerals;
    /**
     * 0 while the menu is visible, 1 while the privacy WebView covers it; set by
     * showAboutPrivacyhtml and cleared by the back key.
     */
    private int mShowPrivacy = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        /** let the decor view fit the system bars, with light status and navigation bars */
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // Must be looked up before initDisplayListData and lvGeneralsSetListener, since both use
        // it.
        mLvGenerals = findViewById(R.id.mine_list);

        initDisplayListData();
        lvGeneralsSetListener();
        
        findViewById(R.id.bt_finish).setOnClickListener(v -> { finish(); });
        
        // On API 24 and above, replaces the process VM policy with one built with no detections
        // enabled.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

    }

    /**
     * Entry order is description, function setting, fan club, contact, privacy, about; only the
     * privacy entry has no Intent, and enterMineContent relies on that null to choose the WebView
     * path.
     */
    private List<SettingGeneral> getMenuData() {
        SettingGeneral gneral;
        List<SettingGeneral> list = new ArrayList<SettingGeneral>();

        /** Display function list. **/
        //Comprehensive Description
        Intent introIntent = new Intent();
        introIntent.setClass(this, ActivityMenuSetting.class);
        // The MenuType extra tells ActivityMenuSetting which page to show, so the first two
        // entries open the same activity with different content.
        introIntent.putExtra("MenuType", ActivityMenuSetting.MenuType.MenuType_Comprehensive_Description);
        gneral = new SettingGeneral(R.mipmap.comprehensive_description, getString(R.string.str_comprehensive_description), introIntent);
        list.add(gneral);

        //Function Setting
        Intent functionSettingIntent = new Intent();
        functionSettingIntent.setClass(this, ActivityMenuSetting.class);
        functionSettingIntent.putExtra("MenuType", ActivityMenuSetting.MenuType.MenuType_Function_Setting);
        gneral = new SettingGeneral(R.mipmap.function_setting, getString(R.string.str_function_setting), functionSettingIntent);
        list.add(gneral);

        //Join the Fan Club
        Uri uri = Uri.parse(getString(R.string.facebook_fans));
        // ACTION_VIEW on the fan page URI lets the system pick a browser or app that can open it.
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
        gneral = new SettingGeneral(R.drawable.add_fan, getString(R.string.str_join_the_fan_club), facebookIntent);
        list.add(gneral);

        //Contact Us
        uri = Uri.parse("mailto:" + getString(R.string.customer_service_address));
        // A mailto: URI with ACTION_SENDTO limits the handlers to email apps and pre-fills the
        // customer service address.
        Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO, uri);
        gneral = new SettingGeneral(R.drawable.contact_us, getString(R.string.str_contact_us), mailtoIntent);
        list.add(gneral);

        //Privacy
        gneral = new SettingGeneral(R.drawable.privacy, getString(R.string.str_privacy_policy));
        list.add(gneral);

        //About
        Intent aboutIntent = new Intent();
        aboutIntent.setClass(this, AboutContent.class);
        gneral = new SettingGeneral(R.drawable.license, getString(R.string.str_about), aboutIntent);
        list.add(gneral);

        return list;
    }

    private void initDisplayListData() {
        mSettingGenerals = getMenuData();
        mGeneralAdapt = new MineListAdapter(this, mSettingGenerals);
        mLvGenerals.setAdapter(mGeneralAdapt);
    }

    private void lvGeneralsSetListener() {
        mLvGenerals.setOnItemClickListener((parent, view, position, id) -> {
            enterMineContent(position);
        });
    }


    /**
     * For example, position 4 is the privacy entry, whose null Intent sends control to
     * showAboutPrivacyhtml.
     */
    private void enterMineContent(int position) {
        Intent intent = mSettingGenerals.get(position).getTargetIntent();
        if (null != intent) {
            startActivity(intent);
        }
        else   // privacy policy
        {
            showAboutPrivacyhtml();
        }
    }

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private boolean checkPlayServices(){
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back while the privacy page is up undoes the visibility changes made by
        // showAboutPrivacyhtml and resets mShowPrivacy; back at the menu finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (mShowPrivacy == 1) {    // If showing privacy info
                findViewById(R.id.about_webview).setVisibility(View.GONE);
                findViewById(R.id.header_bar).setVisibility(View.VISIBLE);
                findViewById(R.id.mine_list).setVisibility(View.VISIBLE);
                if (mShowPrivacy == 1) {
                    mShowPrivacy = 0;
                }
                return true;    //消耗掉这个按键
            }
            finish();
        }
        return false;
    }

    /**
     * Swaps the menu for the WebView showing privacy_policy.html from the app's assets, then sets
     * mShowPrivacy so onKeyDown knows how to handle back.
     */
    public void showAboutPrivacyhtml(){
        findViewById(R.id.header_bar).setVisibility(View.GONE);
        findViewById(R.id.mine_list).setVisibility(View.GONE);
        final WebView webviewPrivacy = this.findViewById(R.id.about_webview);
        webviewPrivacy.setVisibility(View.VISIBLE);
        String privacy_policy_dressRul = "file:///android_asset/privacy_policy.html";
        webviewPrivacy.loadUrl(privacy_policy_dressRul);
        // Ordinary links return false and keep loading inside the WebView; only mailto links are
        // handed to another app.
        webviewPrivacy.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                // The request-based callback forwards to the string overload, so both callback
                // forms share the same mailto handling.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {    //邮箱链接
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.i(TAG, "No app available to handle mailto link.");
                    }
                    // Returning true stops the WebView from trying to load the mailto URL itself;
                    // if no mail app exists, the failure is only logged.
                    return true;
                }
                return false;
            }

        });

        webviewPrivacy.getSettings().setJavaScriptEnabled(true);

        // Set after the page is shown, so the next back press closes the page rather than the
        // activity.
        mShowPrivacy = 1;
    }
}
