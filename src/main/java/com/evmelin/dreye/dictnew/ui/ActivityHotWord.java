/*
 * Shows a swipeable page of dictionary content for each stored hot word and handles the actions
 * those pages trigger. getHotWordArray loads the words and seeds parallel per-position lists, and
 * the pager adapter builds each page on demand through getListView, which looks the word up in the
 * big index and renders the HTML into a WebView. The page-change listener keeps mCurrentListPos
 * and the EC/EE buttons in step with the visible page, and a flag lets the adapter switch a page's
 * shown dictionary afterwards. listWebViewClient turns custom links in the pages into actions:
 * voice playback, new-word toggling, lookup dialogs, error mails and a wiki search. A banner ad
 * and voice playback both depend on ApplicationHelper.getHamiPassChecked().
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableHotWords;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ActivityHotWord extends FragmentActivity {
    /**
     * Ad unit id given to the AdView that loadBanner creates.
     */
    private static final String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Set true in onCreate and onResume, then cleared by onPageScrolled after it calls
     * onPageSelected once for the page the pager settles on.
     */
    private boolean mFirstPage;
    /**
     * Set by updateDictSelectButton when the visible page shows a different dictionary than the
     * global choice, and cleared by the adapter's updateDictDisplay callback once it has switched
     * the page.
     */
    private boolean mNeedUpdateDictUI;
    /**
     * This list and mHotWordListDictId, mListDictType and mListCurDictType are parallel lists
     * indexed by pager position, so all four must stay the same length.
     */
    private List<String> mHotWordListItem; // hot word items
    private ArrayList<TableHotWords> mHotWords = null;
    /**
     * Shared buffer that getListView clears and refills for each page it builds.
     */
    private StringBuffer mWordContent; // cache
    private ViewPager mWordViewPager;
    private DrViewPagerAdapter mWordViewPagerAdpter;
    /**
     * Position of the visible page, used as the index into all the per-word lists.
     */
    private int mCurrentListPos;
    /**
     * Starting page taken from the launching intent.
     */
    private int mSelectHotWordPos;
    /**
     * Dictionary the buttons currently show: 0 for EC, 1 for EE.
     */
    private int mShowDictBtn;
    /**
     * Reused record that getCurNewWordInfo fills just before each add or delete of a new word.
     */
    private TableMark mCurDBMark; // current add new word info
    /**
     * Holds the mailto link from the page until the user confirms the report dialog, when
     * sendMailToUs reads it.
     */
    private String mMailToUrl;
    private ApplicationHelper mApp;
    private BigIndexFile mBigIdx;
    private EgnModelContent mEgnContent;
    /**
     * Player for English true-voice wave files. It stays non-null only while a clip is playing,
     * because its completion listener releases it and sets it to null.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Player for the voice bytes of type 1 links. Like mMediaPlayer, it is cleared on completion.
     */
    private MediaPlayer mMp3MediaPlayer;
    /**
     * One-character dictionary id per word. It starts as "0" and is replaced in
     * getContentByHotWord by the first character of the word's big-index entry.
     */
    private List<String> mHotWordListDictId;
    private LinearLayout mDictBtnLayout;
    /**
     * Dictionary availability per word, taken from mApp.getDictType() after the page is built: 0
     * means EC only, 1 means EE only, and any other value means both.
     */
    private List<Integer> mListDictType;
    private List<Integer> mListCurDictType; // current show dict on the pager ,0: ec,1:ee
    private Button mShow_EC;
    private Button mShow_EE;
    private FrameLayout adContainerView;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotword);
        Window window = getWindow();
        // Keeps content inside the system bars, and the light flags give the status and navigation
        // bars dark icons.
        WindowCompat.setDecorFitsSystemWindows(window, true);
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        mHotWordListItem = new ArrayList<String>();
        mWordContent = new StringBuffer();
        mApp = ApplicationHelper.getInstance();
        mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
        mCurDBMark = new TableMark();
        Bundle articleBundle = getIntent().getExtras();
        // The position arrives as a string extra and is parsed, so a non-numeric value throws
        // NumberFormatException here.
        mCurrentListPos = Integer.parseInt(articleBundle.getString("hotword_pos"));
        mSelectHotWordPos = mCurrentListPos;
        mApp.setTabDictItem(0);
        mEgnContent = new EgnModelContent(this, mApp);
        mMailToUrl = null;
        mMediaPlayer = null;
        mMp3MediaPlayer = null;
        mHotWordListDictId = new ArrayList<String>();
        mListDictType = new ArrayList<Integer>();
        mListCurDictType = new ArrayList<Integer>();
        // Must run before initWordViewPager, because the adapter reads mHotWordListItem and
        // getListView calls set() on the per-word lists, which needs them already sized.
        getHotWordArray();
        mNeedUpdateDictUI = false;
        mFirstPage = true;
        initWordViewPager();
        // The buttons are found here. Their first use comes from onPageScrolled during layout,
        // which happens after onCreate returns.
        initView();
        adContainerView = findViewById(R.id.ad_view_container);
        // Ads appear only when getHamiPassChecked() is not 1. post() defers loadBanner until the
        // container is laid out, so getAdSize can read a real width.
        if (ApplicationHelper.getHamiPassChecked() != 1) {
            adContainerView.setVisibility(View.VISIBLE);
            adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            }); 
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Zero is the library's success code, so any other result is a failure. Both failure
        // branches return false, which makes the caller skip the store intent.
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("Dreye cloud new", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Toggles the current word in the new-word book and relies on getCurNewWordInfo having just
     * filled mCurDBMark. If a mark exists, it deletes it and clears the page's star through
     * showstar(false). Otherwise it adds the mark, shows the star and puts the word into the
     * review question set. The toast and star change only when the database call reports success.
     */
    private void dealWithCurWordFromNewWordDB() {
        WebView CurView = mWordViewPagerAdpter.getPrimaryItem();
        if (isExistTheNewWord(mHotWordListItem.get(mCurrentListPos))) {
            if (DreyeDictDBApi.dictdb_mark_deleteMarkByWord(this, new WordWithDictId(mCurDBMark.mWord, mCurDBMark.mDictId))) {
                CurView.loadUrl("javascript:showstar(false)");
                Toast.makeText(this, R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), mCurDBMark)) {
                CurView.loadUrl("javascript:showstar(true)");
                Toast.makeText(this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
                // question set
                new ReviewQuestion(ActivityHotWord.this).addToQuestionSet(mCurDBMark);
            }
        }
    }

    private String filterWordForSave(String src) {
        String result = src;
        // The non-greedy pattern removes each tag on its own, so "a<b>c</b>\r" becomes "ac" once
        // the carriage return is also removed.
        result = result.replaceAll("\\<.*?>", ""); // remove all html tags
        result = result.replaceAll("\r", "");
        return result;
    }

    private void findErrorWordToReport() {
        new AlertDialog(this).init().setMsg(getString(R.string.finderr_dialog)).setPositiveButton(getString(R.string.ok), view -> {
            sendMailToUs();
        }).setNegativeButton(getString(R.string.cancel), view -> {
            // do nothing
        }).show();
    }
    /**
     * Converts the container width from pixels to dp for an adaptive banner. For example, 1080 px
     * at density 3.0 gives 360 dp. A width of 0 means the container has not been laid out yet, so
     * the full screen width is used instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Appends the HTML for the word at pos to mWordContent. The caller must clear the buffer
     * first.
     */
    private void getContentByHotWord(int pos) {
        String word = mHotWordListItem.get(pos);
        String bigIndex = searchBigindexByKey(word);
        // A null result skips the dictionary-id update. An entry starting with '0' leaves the
        // default "0" in place. Any other entry, such as one starting with '3', stores "3" for
        // this position.
        if ((null != bigIndex) && (bigIndex.charAt(0) != '0'))
            mHotWordListDictId.set(pos, bigIndex.substring(0, 1));
        StringBuffer cont = mEgnContent.getEgnModelContent(bigIndex, word, isExistTheNewWord(word));
        mWordContent.append(cont.toString());
    }

    /**
     * Fills the shared mark record for the word at position current, with a fresh timestamp, fixed
     * language codes, an empty catalog and sync flag 0.
     */
    private void getCurNewWordInfo(int current) {
        mCurDBMark.mDictId = mHotWordListDictId.get(current);
        mCurDBMark.mWord = mHotWordListItem.get(current);
        mCurDBMark.mTimeMillis = System.currentTimeMillis();
        mCurDBMark.mLangFr = "01";
        mCurDBMark.mLangTo = "03";
        mCurDBMark.mCataLog = "";
        mCurDBMark.mSyncFlag = 0;
    }

    /**
     * Builds the wiki search text from the current word. The word is rendered through
     * DealSpan.fromHtml to plain text and filtered, then cut at the first '[', so "abc[1]" becomes
     * "abc".
     */
    private String getCurSearchWikiKeyWord() {
        EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();
        String tmp = DealSpan.fromHtml(this, mHotWordListItem.get(mCurrentListPos), mApp.getShareEgnModel().getSkdString(), engPropertyBean.getTextSize()).toString();
        String query = ApplicationHelper.filterQuanNumberForList(tmp);
        // remove the string '[...]' of wordlist
        if (query.indexOf("[") != -1)
            query = query.substring(0, query.indexOf("["));
        return query;
    }

    private String getGroupListItemString(String jiamin) {
        // remove the front '@' and end '|' of string
        int pos = jiamin.indexOf("|");
        if (pos == -1)
            pos = jiamin.length();
        String index = jiamin.substring(1, pos); // remove the @ and | of string
        int sindex = getListItemKeyPos(index);
        EngineModel egn = mApp.getEgnModelMap().get("0"); // list in id=0
        return egn.getListword(sindex); // from key to get folderitem
    }

    /**
     * Loads all hot words, newest first, and replaces their '@' markers. Each word also seeds
     * default entries in the three parallel lists, so later set() calls by position have a slot to
     * write to.
     */
    private void getHotWordArray() {
        int size, i;
        String hotword;
        mHotWords = DreyeDictDBApi.dictdb_hot_getAllHotWords(this, DreyeDictDBApi.OrderType.TimeMillisDesc);
        size = mHotWords.size();
        for (i = 0; i < size; i++) {
            hotword = mHotWords.get(i).hwWord;
            hotword = mApp.replaceAtString(hotword); // replace the '@'
            mHotWordListItem.add(hotword);
            // default is 0
            mHotWordListDictId.add("0");
            mListDictType.add(0);
            mListCurDictType.add(0);
        }
    }

    private int getListItemKeyPos(String index) {
        return Integer.parseInt(index);
    }

    /**
     * Maps a voi: link to a playback type: 0 for JTTS/JPK/JPS or anything unmatched, 1 for KOK, 4
     * for ENK_TRUE, 2 for ENK/ENS and 3 for TWK. ENK_TRUE must be tested before ENK, because
     * "ENK_TRUE" also contains "ENK".
     */
    private int getPlayVoiceType(String srcString) {
        int type = 0; //default is jtts
        if (srcString.contains("JTTS") || srcString.contains("JPK") || srcString.contains("JPS"))
            type = 0;
        else if (srcString.contains("KOK"))
            type = 1;
        else if (srcString.contains("ENK_TRUE"))
            type = 4;
        else if (srcString.contains("ENK") || srcString.contains("ENS"))
            type = 2;
        else if (srcString.contains("TWK"))
            type = 3;
        return type;
    }
    
    /**
     * Shown when the user tries to save a word while not logged in. OK opens the login screen, and
     * no other button is offered.
     */
    private void guideUserToLogin() {
        new AlertDialog(this).init().setTitle(getString(R.string.list_add)).setMsg(getString(R.string.need_login)).setPositiveButton(getString(R.string.ok), view -> {
            toLogin();
        }).show();
    }
    private void initView() {
        mDictBtnLayout = findViewById(R.id.dict_select);
        mShow_EC = findViewById(R.id.show_ec);
        // Ignores the tap when the button is disabled or EC is already shown. Otherwise it runs
        // showEC() in the visible page, swaps the button styles and records 0 both globally in
        // mApp and for this page. The global value is what other pages follow when they are
        // selected.
        mShow_EC.setOnClickListener(view -> {
            if (!mShow_EC.isEnabled())
                return;
            int btn = mShowDictBtn;
            if (btn == 0)
                return;
            WebView CurView = mWordViewPagerAdpter.getPrimaryItem();
            CurView.evaluateJavascript("showEC();", null);
            mShow_EC.setTextColor(getColor(R.color.white));
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShow_EE.setTextColor(0xFF8299A6);
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
            mShowDictBtn = 0;
            mApp.setCurrentShowDict(0);
            mListCurDictType.set(mCurrentListPos, mShowDictBtn);
        });

        mShow_EE = findViewById(R.id.show_ee);
        // Mirror of the EC handler. It switches the visible page to EE and records 1 globally and
        // for this page.
        mShow_EE.setOnClickListener(view -> {
            if (!mShow_EE.isEnabled())
                return;
            int btn = mShowDictBtn;
            if (btn == 1)
                return;
            WebView CurView = mWordViewPagerAdpter.getPrimaryItem();
            CurView.evaluateJavascript("showEE();", null);
            mShow_EE.setTextColor(getColor(R.color.white));
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShow_EC.setTextColor(0xFF8299A6);
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
            mShowDictBtn = 1; // ee
            mApp.setCurrentShowDict(1);
            mListCurDictType.set(mCurrentListPos, mShowDictBtn);
        });
    }
    /**
     * Wires the pager to the adapter. Pages come from getListView through the setListView
     * callback, and keeping one page alive on each side limits how many WebViews exist at once.
     */
    private void initWordViewPager() {
        mWordViewPager = findViewById(R.id.hotword_view_pager);
        mWordViewPagerAdpter = new DrViewPagerAdapter(this, mHotWordListItem);
        mWordViewPager.setAdapter(mWordViewPagerAdpter);
        mWordViewPager.setOffscreenPageLimit(1);
        mWordViewPager.setCurrentItem(mSelectHotWordPos);
        mApp.setCurDictEgnID(0);
        mWordViewPagerAdpter.setListView(new DrViewPagerAdapter.setListView() {
            @Override
            public WebView getListViewPager(int mCurrentListPos) {
                return getListView(mCurrentListPos);
            }
        });
        mWordViewPagerAdpter.setUpdateUI(new DrViewPagerAdapter.updateUI() {
            @Override
            public void updateDictDisplay() {
                // Runs only when updateDictSelectButton has flagged a mismatch. It then applies
                // the global dictionary choice to the primary page and records it as this page's
                // current dictionary.
                if (mNeedUpdateDictUI) {
                    if (mApp.getCurrentShowDict() == 0) {
                        mWordViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEC();", null);
                    } else {
                        mWordViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEE();", null);
                    }
                    mListCurDictType.set(mCurrentListPos, mShowDictBtn);
                    mNeedUpdateDictUI = false;
                }
            }
        });
        // viewpager listener
        mWordViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The listener is attached after setCurrentItem, so the start page never reports a
                // selection. The first settled scroll callback, with offset 0 and 0 pixels, stands
                // in for that selection once.
                if (mFirstPage && (arg1 == 0) && (arg2 == 0)) {
                    onPageSelected(arg0);
                    mFirstPage = false;
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                mCurrentListPos = arg0;
                // The English engine id 0 is set again on every page change.
                mApp.setCurDictEgnID(0); // fixed eng dict
                updateDictSelectButton();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    /**
     * Queries the mark table for each call and returns true when at least one mark exists for the
     * word.
     */
    private boolean isExistTheNewWord(String word) {
        List<TableMark> markList = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc, word);
        if (markList.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Intercepts the custom links in dictionary pages. Returning true stops the WebView from
     * navigating, and returning false lets it load the URL itself.
     */
    protected WebViewClient listWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Voice links play only when getHamiPassChecked() is 1. Otherwise the hamipass dialog
            // is shown.
            if ((url.startsWith("voi:")) || (url.contentEquals("voi:fileidx:///ENS:"))) {
                if (ApplicationHelper.getHamiPassChecked() != 1) {
                    showHamipass();
                } else {
                    playVoiceString(url);
                }
                return true;
            } else if (url.contentEquals("runjs:saveKey()")) {
                // add Word to new word book
                if (PublicMethodState.isLogined(ActivityHotWord.this))
                {
                    // The mark record must be filled for the visible word before the toggle reads
                    // it.
                    getCurNewWordInfo (mCurrentListPos);
                    dealWithCurWordFromNewWordDB();
                
                }else{
                    guideUserToLogin();
                }
                return true;
            } else if (url.startsWith("searchapp:")) {
                // The query is everything after the first colon, so "searchapp:cat" gives "cat".
                int pos = url.indexOf(":", 0);
                String query = url.substring(pos + 1, url.length());
                // show bottom dialog
                BottomDialog bottomDialog = new BottomDialog(ActivityHotWord.this, mApp, mBigIdx, query, mWordViewPagerAdpter.getPrimaryItem());
                bottomDialog.onShowDialog();
                return true;
            } else if (url.startsWith("mailto:")) {
                // find error?
                mMailToUrl = url;
                findErrorWordToReport();
                return true;
            } else if (url.contentEquals("runjs:searchOther()")) {
                // search for other to wiki, make search action
                Uri localUri = Uri.parse(getString(R.string.en_wiki_url) + getCurSearchWikiKeyWord());
                Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
                startActivity(localIntent);
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload forwards to the string overload, so both API paths share
            // the same handling.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * Searches the big index for the filtered form of the word. It returns the first entry whose
     * search key equals the filtered key and whose tag-stripped list word equals the original
     * word. If none matches, it falls back to the first hit, and it returns null when there are no
     * hits at all.
     */
    private String searchBigindexByKey(String word) {
        int i;
        String index = null;
        String tmp = new FilterForInputStr(ActivityHotWord.this).filterForInputSearch(word);

        String findKey = ApplicationHelper.filterQuanNumberForList(tmp);
        // search whole bigindexfile to get keys
        mBigIdx.searchKeywordFromBigindex(findKey, 1, 0);
        for (i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
            String folderItem = getGroupListItemString(mBigIdx.getJiaMingArray().get(i));
            folderItem = filterWordForSave(folderItem);
            if ((findKey.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0) && (word.compareTo(folderItem) == 0)) {
                index = mBigIdx.getJiaMingArray().get(i);
                break;
            }
        }
        // if the key not found,from the first search list to choice one
        if ((index == null) && (mBigIdx.getJiaMingFindNum() > 0)) {
            index = mBigIdx.getJiaMingArray().get(0);
        }
        return index;
    }

    /**
     * Opens a mail app through ACTION_SENDTO with the stored mailto link. The subject is the
     * report title followed by the plain-text current word, and the body is a hint text.
     */
    private void sendMailToUs() {
        Uri localUri = Uri.parse(mMailToUrl);
        Intent localIntent = new Intent("android.intent.action.SENDTO", localUri);
        EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();
        String mailTitle = DealSpan.fromHtml(this, mHotWordListItem.get(mCurrentListPos), mApp.getShareEgnModel().getSkdString(), engPropertyBean.getTextSize()).toString();

        // set subject of email
        localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.finderr_title) + mailTitle);
        localIntent.putExtra("android.intent.extra.TEXT", getString(R.string.finderr_hint));
        startActivity(localIntent);
    }

    /**
     * Shows an HTML message in a dialog, with the ad WebView inside the layout hidden. Links in
     * the message open outside the app where possible.
     */
    private void showHamipass() {
        String msg_dialog_hamipass;

        msg_dialog_hamipass = getString(R.string.hamipass1);
        LayoutInflater inflater = LayoutInflater.from(this);
        View getContentView = inflater.inflate(R.layout.contentbuyinfo, null, false);
        WebView browser = (WebView) getContentView.findViewById(R.id.webViewBuy);
        WebView mAdBrowser = (WebView) getContentView.findViewById(R.id.webViewAd);
        mAdBrowser.setVisibility(View.GONE);
        try {
            // Load dialog string
            browser.loadData(msg_dialog_hamipass, "text/html;charset=UTF-8", null);
            browser.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("market://") && checkPlayServices()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            // fall through to the default handling
                        }
                    }

                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            // fall through to the default handling
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        } catch (Exception e) {

        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ActivityHotWord.this);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setView(getContentView);
        android.app.AlertDialog aboutDialog = builder.create();
        aboutDialog.show();
    }
    /**
     * Creates a fresh AdView on each call and replaces whatever the container held. The size is
     * taken from the container's current width.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(BANNER_AD_ID);
        // Re-add it to the layout
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // Create an ad request
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background
        mAdView.loadAd(adRequest);
      }
    private void playVoiceString(String voiceString) {
        int begin = 0;
        int end = 0;

        int type = getPlayVoiceType(voiceString);
        if (type == 0) { // jap-tts
           if (voiceString.contains("JTTS")) {
                begin = voiceString.indexOf(":", voiceString.indexOf("JTTS")) + 1;
                end = voiceString.length();
            } else { // JPK and JPS
                begin = voiceString.indexOf(":", voiceString.indexOf("///")) + 1;
                end = voiceString.indexOf(":", begin);
            }
        } else if (type == 1) { // kor voice
            begin = voiceString.indexOf(":", voiceString.indexOf(":", voiceString.indexOf("///")) + 1) + 1;
            end = voiceString.length();
        } else if (type == 4) { // english true voice
            begin = voiceString.indexOf(":", voiceString.indexOf("///")) + 1;
            end = voiceString.length();
        } else if (type == 2 || type == 3) {
            begin = voiceString.indexOf(":", voiceString.indexOf("///")) + 1;
            end = voiceString.length();
        }

        String voiceSubString = voiceString.substring(begin, end);
        // find the byte of the string
        String unicodeVoice = mEgnContent.utf8ToUnicodeString(voiceSubString);
        // An empty converted payload plays nothing.
        if (unicodeVoice.length() > 0) {
            if (type == 0) {
                // The middle dot is removed before speaking. A voice gender of 0 selects "jp", and
                // any other value selects "jp01".
                unicodeVoice = unicodeVoice.replace("・", "");
                String voiGender = ApplicationHelper.getInstance().getVoiceGender() == 0 ? "jp" : "jp01";
                KokoroTTS.play(unicodeVoice, voiGender, ApplicationHelper.getVoiceSpeedValue());
            } else if (type == 1) {
                // kor tts voice: voi:key_index
                if(ApplicationHelper.getInstance().getDownloadKorVoiceState()==0){
                    new AlertDialog(this).init().setMsg("\n" + getString(R.string.downloadFirst) + "\n").setPositiveButton(getString(R.string.downloadConfirm), view -> {
                        ApplicationHelper.getInstance().setDLTrueVoiceLang(1);
                        startActivity(new Intent(this, TrueVoiceDownloadActivity.class));
                    }).setNegativeButton(getString(R.string.downloadCancel), view -> {       // do nothing
                    }).show();
                    return;
                }

                BestaPlayRealVoice mPlayReal = new BestaPlayRealVoice(getBaseContext());
                // The payload must be a numeric key index here, otherwise parseInt throws
                // NumberFormatException.
                byte[] voiData = mPlayReal.getRealKeyWordIndexVoice(Integer.parseInt(unicodeVoice), 0);
                if (voiData != null) {
                    // Taps while a clip is playing are ignored, and a new player is created only
                    // when none is active.
                    if ((mMp3MediaPlayer == null) || ((mMp3MediaPlayer != null) && (!mMp3MediaPlayer.isPlaying()))) {
                        try {
                            // The voice bytes are written to a temp file in the cache directory
                            // and played through its file descriptor. The completion listener
                            // stops and releases the player and sets it to null, so the next tap
                            // can create a new one.
                            File temp = File.createTempFile("kurchina", "mp3", getCacheDir());
                            temp.deleteOnExit();
                            FileOutputStream out = new FileOutputStream(temp);
                            out.write(voiData);
                            out.close();
                            mMp3MediaPlayer = new MediaPlayer();
                            FileInputStream fis = new FileInputStream(temp);
                            mMp3MediaPlayer.setDataSource(fis.getFD());
                            mMp3MediaPlayer.prepare();
                            mMp3MediaPlayer.start();
                            mMp3MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mMp3MediaPlayer.stop();
                                    mMp3MediaPlayer.release();
                                    mMp3MediaPlayer = null;
                                }
                            });
                            
                        } catch (IOException ex) {
                            ex.toString();
                            ex.printStackTrace();
                        }
                    }
                } // voi != null
            } else if (type == 4) { 

                // English true voice needs the downloaded data. A state of 0 offers the download
                // screen for language 0 and returns.
                if(ApplicationHelper.getInstance().getDownloadEngVoiceState()==0){
                    new AlertDialog(this).init().setMsg("\n" + getString(R.string.downloadFirst) + "\n").setPositiveButton(getString(R.string.downloadConfirm), view -> {
                        ApplicationHelper.getInstance().setDLTrueVoiceLang(0);
                        startActivity(new Intent(this, TrueVoiceDownloadActivity.class));
                    }).setNegativeButton(getString(R.string.downloadCancel), view -> {       // do nothing
                    }).show();
                    return;
                }

                if ((mMediaPlayer == null) || ((mMediaPlayer != null) && (!mMediaPlayer.isPlaying()))) {
                    DreyeWaveUtils mVoicePlay = new DreyeWaveUtils();
                    String voiceDir = getBaseContext().getExternalFilesDir(null).getAbsolutePath()+ File.separator + "dreye/dekv/English/";
                    // Anything from "|vtml_" onward is cut off before the voice lookup.
                    int pos = unicodeVoice.indexOf("|vtml_");
                    if (pos != -1)
                        unicodeVoice = unicodeVoice.substring(0, pos);
                    boolean getOK = mVoicePlay.getTrueVoice(voiceDir, unicodeVoice, 64);
                    if (getOK) { // need play wave files
                        // When getTrueVoice reports success, the file TrueVoice.wav in the voice
                        // folder is played.
                        voiceDir += "TrueVoice.wav";
                        mMediaPlayer = new MediaPlayer();
                        try {
                            mMediaPlayer.setDataSource(voiceDir);
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        } // end for catch
                    }
                }
            } else {
                if (type == 2) {
                    String key = mHotWordListItem.get(mCurrentListPos);
                    FilterForInputStr filterStr = new FilterForInputStr(this);
                    // The spoken text is checked against the current hot word by verifyEnWordText
                    // before English TTS plays it at the English speed setting.
                    String voiWord = filterStr.verifyEnWordText(unicodeVoice, key);
                    KokoroTTS.play(voiWord, "en", ApplicationHelper.getEnVoiceSpeedValue());
                } else if (type == 3) {
                    String voiValue;
                    // These words get explicit pinyin phoneme markup. "大夫" is spoken in both
                    // readings with a 500 pause between them, and other text is spoken as is.
                    if (unicodeVoice.equals("大夫"))
                        voiValue = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme><vtml_pause time=\"500\"/><vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
                    else if (unicodeVoice.equals("都"))
                        voiValue = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
                    else if (unicodeVoice.equals("都會"))
                        voiValue = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
                    else
                        voiValue = unicodeVoice;
                    KokoroTTS.play(voiValue, "zh");
                }
            } // end if
        } // endif (unicodeVoice...)
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, DrEyeLogin.class);
        startActivity(intent);
    }

    /**
     * Sets the EC/EE buttons for the visible page. Pages with only EC (0) or only EE (1) disable
     * the other button and force mShowDictBtn. When both exist, the page follows the global choice
     * in mApp. For example, after choosing EE on one page, swiping to a page still showing EC sets
     * mNeedUpdateDictUI, and the adapter callback then runs showEE().
     */
    private void updateDictSelectButton() {
        if (mListDictType.get(mCurrentListPos) == 0) {
            // only ec
            mShow_EC.setEnabled(true);
            mShow_EC.setTextColor(getColor(R.color.white));
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShow_EE.setEnabled(false);
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_invalid));
            mShowDictBtn = 0;
        } else if (mListDictType.get(mCurrentListPos) == 1) {
            // only ee
            mShow_EC.setEnabled(false);
            mShow_EC.setTextColor(0xFF8299A6);
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_invalid));
            mShow_EE.setEnabled(true);
            mShow_EE.setTextColor(getColor(R.color.white));
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShowDictBtn = 1;
        } else { // dict ec and ee
            if (mApp.getCurrentShowDict() == 0) { // ec dict
                mShow_EC.setEnabled(true);
                mShow_EC.setTextColor(getColor(R.color.white));
                mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
                mShow_EE.setEnabled(true);
                mShow_EE.setTextColor(0xFF8299A6);
                mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
                mShowDictBtn = 0;
            } else { // ee dict
                mShow_EC.setEnabled(true);
                mShow_EC.setTextColor(0xFF8299A6);
                mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
                mShow_EE.setEnabled(true);
                mShow_EE.setTextColor(getColor(R.color.white));
                mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
                mShowDictBtn = 1;
            }
            if (mListCurDictType.get(mCurrentListPos) != mShowDictBtn) {
                // need update dict type of webview
                mNeedUpdateDictUI = true;
            }
        }
    }

    /**
     * Builds a new WebView page for position current, with JavaScript and the ActionModeJavaScript
     * interface enabled. The shared buffer is cleared and refilled, so pages must be built one at
     * a time. The dictionary type is recorded after the content is built.
     */
    public WebView getListView(int current) {
        // get the list view
        WebContextMenuUtil listcontent_wv = new WebContextMenuUtil(this);
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        listcontent_wv.setLayoutParams(layoutParams);
        // add javascript support
        listcontent_wv.getSettings().setJavaScriptEnabled(true);
        listcontent_wv.addJavascriptInterface(new WebContextMenuUtil(this). new ActionModeJavaScript(), "ActionModeJavaScript");

        listcontent_wv.setWebViewClient(listWebViewClient);
        // load string to webview
        mWordContent.setLength(0);
        getContentByHotWord(current);
        listcontent_wv.loadDataWithBaseURL("", mWordContent.toString(), "text/html", "UTF-8", "");
        mListDictType.set(current, mApp.getDictType());
        return listcontent_wv;

    }
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            // Each player is stopped and released here only when it is still playing, since
            // finished players have already released themselves.
            mAdView.destroy();
        }
        if ((mMediaPlayer != null) && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;

        }
        if ((mMp3MediaPlayer != null) && mMp3MediaPlayer.isPlaying()) {
            mMp3MediaPlayer.stop();
            mMp3MediaPlayer.release();
            mMp3MediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
        // Re-arms the first-page hook, so the next settled scroll re-runs onPageSelected and
        // refreshes the buttons for the visible page.
        mFirstPage = true;
    }
}
