/*
 * Runs a dictionary search screen that lists recent history words while the search box is empty
 * and, as the user types, queries a BigIndexFile for three result groups (kana or English, Chinese
 * hanzi, Japanese kanji), then fills the list in pages of 15 rows. Tapping a row opens a ViewPager
 * whose WebView pages are built on demand by getListView and kept in step with the list through
 * mlist_viewPager. Six parallel lists (mList, mListItemPositionArray, mListItemSearchKeyArray,
 * mlist_viewPager, mListDictType, mListCurDictType) must be appended and cleared together, and
 * mListMode and mUIFlag decide how a row position is read. Links inside the explanation pages are
 * routed by listWebViewClient to voice playback, word-book marking, nested search, error mail and
 * wiki lookup. Banner and interstitial ads, Firebase Analytics events and app indexing are wired
 * into the activity lifecycle.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableHistory;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.ClearEditText;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrEyeList extends FragmentActivity {
    public static final int DEFAULT_THREADID = 2347;

    final String asealClientID = "YOUR_CLIENT_ID";
    final String asealClientSecret = "YOUR_CLIENT_SECRET";

    final String PREFERENCES_NAME = "AppPrefsFile";

    // 获取播放Mp3的类
    private MediaPlayer mMediaPlayer = null;
    /**
     * Player for the temporary MP3 written for type-1 voice links; its completion listener
     * releases it and sets it back to null, which is what lets the next tap start a new clip.
     */
    private MediaPlayer mMp3MediaPlayer = null;

    private ApplicationHelper mApp;

    /**
     * Replaced with a new BigIndexFile whenever the dictionary tab changes or a history item from
     * another dictionary is opened; searchKeywordFromBigindex fills the per-group result arrays
     * that the paging methods read.
     */
    private BigIndexFile mBigIdx;
    private EgnModelContent mEgnContent;
    private GroupListAdapter mListAdapter = null;
    private ListView mListView = null;
    private ViewPager mDrViewPager;          //解釋頁面的viewPager

    /**
     * Values come from getDictType (0, 1 or 3) or from mApp.getDictType(), and the list is
     * appended together with mlist_viewPager, so it is indexed by pager position, not by list row.
     */
    private List<Integer> mListDictType = new ArrayList<>();    //每个list item的词典
    private List<Integer> mListCurDictType = new ArrayList<>(); //每个list item当前展示的词典，0 = EC, 1 = EE

    /**
     * Rows shown in the list, including group header rows; a row index here is the position passed
     * around as pos by the click, paging and explanation code.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Holds only the header texts, so the adapter is given the header rows separately from the
     * word rows.
     */
    private List<String> mListTag = new ArrayList<>();

    /**
     * Only word entries are added here, never header rows, so a list row maps to its page with
     * mlist_viewPager.indexOf(mList.get(row)); with duplicate display strings, indexOf returns the
     * first match.
     */
    private List<String> mlist_viewPager = new ArrayList<>();
    private DrViewPagerAdapter mDrViewPagerAdpter;

    /**
     * Parallel to mList in search mode: the raw index entry for each row, or the text "tag" for a
     * header row, so that both lists keep the same indexes.
     */
    private ArrayList<String> mListItemPositionArray = new ArrayList<>();
    /**
     * Parallel to mList in search mode: the filtered search key reported by the index for each
     * row, or "tag" for a header row.
     */
    private ArrayList<String> mListItemSearchKeyArray = new ArrayList<>();

    private WebView mContentWebView = null;
    private StringBuffer mContentbuffer = new StringBuffer();
    private ClearEditText mClearEditText;
    private ImageButton mEnterSetting = null;

    /**
     * mListMode is SEARCH_LIST or HISTORY_LIST and decides whether a row is read from
     * mListItemPositionArray or from mHistoryWords; mUIFlag is UI_LISTVIEW_VISIBLE or
     * UI_WEBVIEW_VISIBLE.
     */
    private int mListMode, mUIFlag;
    private int mCurrentListPos = 0;
    /**
     * Row most recently tapped in the list; it is passed to displayExplainViewPager as the row to
     * open.
     */
    private int mShowPos = -1;
    /**
     * Holds TAB_DICT_ENG (0) while the EC button is selected and TAB_DICT_JAP (1) while the EE
     * button is selected; the tab constants are reused as button codes.
     */
    private int mShowDictBtn;
    /**
     * Indexed by mApp.getFontSize(), so the stored font index must be 0 to 3, giving sizes 16 to
     * 22.
     */
    private int[] mListFontSize = {16, 18, 20, 22};
    private int mFontSelected;
    /**
     * Set to 1 by listNotifyDataSetChanged and cleared by displayExplainViewPager once the pager
     * adapter has been notified of the new list.
     */
    private int mNeedNotifyPagerData = 0;
    /**
     * Raised by updateDictSelectButton when a page's stored EC/EE choice differs from the button
     * state; the pager adapter's updateDictDisplay callback consumes it and runs the matching
     * script.
     */
    private boolean mNeedUpdateDictUI;
    /**
     * While true, the first settled onPageScrolled call is treated as a page selection, so
     * history, engine id and buttons are updated for the page that is first shown; reset each time
     * the list is shown again and in onResume.
     */
    private boolean mFirstPage;

    private FilterForInputStr filterInput;
    private String mEditorString;              //原字符串
    private String mEditorFilterString;        //过滤字符串

    private ClipboardManager mClipBoard = null;
    private String mClipBoardStr = null;
    private View btnCancel;
    private Button mShow_EC, mShow_EE;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Scratch record: filled before each history insert, and also overwritten when history rows
     * are read by position.
     */
    private TableHistory mDBHistory;
    /**
     * Reused word-book record; getCurNewWordInfo must fill it before isExistTheNewWord or
     * dealWithCurWordFromNewWordDB reads it.
     */
    private TableMark mCurDBMark = new TableMark();

    /**
     * Newest history entries, at most 1000; history row N of the list is entry N - 1 here because
     * row 0 is the history header.
     */
    private ArrayList<TableHistory> mHistoryWords;
    /**
     * Result of the most recent isExistTheNewWord call; dealWithCurWordFromNewWordDB reads its
     * first element right after calling that method.
     */
    private ArrayList<TableMark> mExistTableMarks;

    private TextView mNotFoundTV = null;
    private FrameLayout adContainerView;
    private AdView mAdView;
    /**
     * 0 until loadBanner has run; displayExplainViewPager checks it so the banner is requested
     * only once per activity instance.
     */
    private int mAdRequested;
    private static final String BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails; a row
     * tap shows it only when it is non-null.
     */
    private InterstitialAd mInterstitialAd;
    private GoogleApiClient client;

    private LinearLayout mDictTabLayout = null;
    private TextView mTabText1, mTabText2, mTabText3;
    private int mCurTabDict = 0;  //0=Eng, 1=Jap, 2=Kor
    static final int TAB_DICT_ENG = 0;
    static final int TAB_DICT_JAP = 1;
    static final int TAB_DICT_KOR = 2;

    /**
     * Dictionary selector passed to searchKeywordFromBigindex; the list search always passes
     * SEARCH_DICT_ENG.
     */
    static final int SEARCH_DICT_ENG = 0;
    static final int SEARCH_DICT_JAP = 1;
    static final int SEARCH_DICT_KOR = 2;
    static final int SEARCH_DICT_CHI = 3;

    /**
     * Also passed to searchKeywordFromBigindex as its list-mode argument.
     */
    static final int SEARCH_LIST = 0;
    static final int HISTORY_LIST = 1;

    static final int UI_LISTVIEW_VISIBLE = 0;
    static final int UI_WEBVIEW_VISIBLE = 1;

    /**
     * Set by the link handler just before the report dialog opens, and read by sendMailToUs when
     * the user confirms.
     */
    private String mMailToUrl = null;

    /**
     * Rows per page, headers included; both the first page and each later page are capped at this
     * count.
     */
    static final int UI_LISTVIEW_PAGE_NUM = 15;

    private LinearLayout mDictBtnLayout = null;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "DrEyeList";

    private int Request_Code_Purchase = 20480;

    static final String EGN_EC = "0";
    static final String EGN_EE = "2";
    static final String EGN_CE = "1";
    static final String EGN_NAER_EC = "3";
    static final String EGN_NAER_CE = "4";
    static final String EGN_JC = "15";
    static final String EGN_CJ = "16";
    static final String EGN_FOREIGN = "17";
    static final String EGN_KANJI = "18";
    static final String EGN_DANJIANG = "19";
    static final String EGN_KC = "30";
    static final String EGN_CK = "31";
    static final String MAX_DICT_NUMBER = "10";

    private int mBigIndexUpdateFlag = 0; //1表示需要更新小词典后的bigindex；0表示不需要更新bigindex，默认为0

    /**
     * 1 after a search has filled the list; the cancel button and the back key use it to rebuild
     * the history list when the box has been emptied while the pager was open.
     */
    private int mEditorIsNotNull = 0;

    static final int LOAD_AD_SUM = 5;

    /**
     * Set by getSearchJMorHJFlag; while 1, the first page fill moves an exact match of the typed
     * text to the top of its group and then clears the flag.
     */
    private int mSearchJMFlag = 0;
    private int mSearchHJFlag = 0;

    /**
     * mChHJFirstPos is the row just below the Japanese kanji header and mChHJPagerFirstPos the
     * pager index of the first kanji entry; both are the swap targets used by getJaHanZiListItem.
     */
    private int mChHJFirstPos = 0;
    private int mChHJPagerFirstPos = 0;

    private void IniInAppBilling() {
    }

    /**
     * Order matters in onCreate: mApp must be set before initBigIndex and the history load, the
     * list adapter must exist before initViewPager's listeners can use it, and the dictionary tab
     * layout is looked up last. An interstitial is requested unless the pass check is on or an ad
     * was shown within the last eight hours.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_eye_list);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR  // 改變狀態列顏色
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        );
        /** Firebase Analytics */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        /** AdMob */
        if(ApplicationHelper.getHamiPassChecked() != 1 && !isIn8Hour(ApplicationHelper.getListEnterDictAdsTime()))
            requestInterstitialAd();
        // Static ApplicationHelper calls above work without it, but every instance call that
        // follows reads tab focus, index files and font size through this reference.
        mApp = ApplicationHelper.getInstance();
        // Chooses the index file from the saved tab focus and also sets mCurTabDict, which the
        // history and dictionary-id lookups later depend on.
        initBigIndex();
        mEgnContent = new EgnModelContent(this, mApp);
        // Builds the history list before the adapter is created, so the first screen shows the
        // history header and recent words.
        setGroupListItemInitData();
        mListAdapter = new GroupListAdapter(this, mList, mListTag);
        mListView = (ListView) findViewById(R.id.group_list);
        mListView.setAdapter(mListAdapter);
        initViewPager();

        mNotFoundTV = (TextView) findViewById(R.id.not_found);
        initViews();
        // The font index read here is used directly as an index into mListFontSize.
        mFontSelected = mApp.getFontSize();
        mListAdapter.setCssEgnModel(mApp.getShareEgnModel());
        mListAdapter.setListItemFontSize(mListFontSize[mFontSelected]);

        // The app indexing client is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        mDictTabLayout = (LinearLayout) findViewById(R.id.dict_tab);

        // The receiver registered here is unregistered in onDestroy.
        startListening();

        mFirstPage = true;
        mAdRequested = 0;

        mNeedUpdateDictUI = false;
    }

    /**
     * Returns true only when Google Play services report SUCCESS; otherwise it shows the
     * resolution dialog when the error is user-resolvable, or finishes the whole activity when it
     * is not. Called from the purchase-info dialog before a market link is opened.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);

        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Any tab focus other than Japanese or Korean, including unexpected values, falls back to the
     * English index.
     */
    private void initBigIndex() {
        mCurTabDict = mApp.getTabDictFocus();
        if (mCurTabDict == TAB_DICT_JAP) {
            mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
        } else if (mCurTabDict == TAB_DICT_KOR) {
            mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
        } else {
            mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
        }
    }

    /**
     * Registers for connectivity, time and date broadcasts; the receiver only does work for the
     * connectivity action.
     */
    public void startListening() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        registerReceiver(networkStateReceiver, intentFilter);
    }

    /**
     * Time and date broadcasts fail the first check and have no effect; for connectivity it
     * queries the active network and proceeds only when one is present and available.
     */
    BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();

                if(networkInfo != null && networkInfo.isAvailable()) {

                    /*查看当前网络是否是移动网络*/
                    String typeName = networkInfo.getTypeName().toLowerCase();
                    if(typeName.contains("mobile")){

                    }

                    networkInfo.isConnected();

                    /*查看当前网络是否连接*/
                    if(networkInfo.isConnected()) {
                        DateUtils.formatDateTime(mApp, System.currentTimeMillis(), 65556);
                    }
                }
            }
        }
    };

    /**
     * Toggles the current word in the word book: when a matching mark exists it is deleted by its
     * stored word, otherwise mCurDBMark is added and also queued as a review question. The star in
     * the shown page is updated with showstar(), and one analytics event records which path ran.
     * getCurNewWordInfo must run first.
     */
    private void dealWithCurWordFromNewWordDB() {
        Bundle params = new Bundle();
        // The script that updates the star goes to the primary pager item, the page currently
        // shown.
        WebView contentWebV = mDrViewPagerAdpter.getPrimaryItem();
        if (isExistTheNewWord()) {
            // Deletion uses the word as stored in the database, which can differ from the
            // displayed word because the lookup matched only the part before "@@@".
            mCurDBMark.mWord = mExistTableMarks.get(0).mWord;

            boolean result = DreyeDictDBApi.dictdb_mark_deleteMarkByWord(DrEyeList.this,
                    new WordWithDictId(mCurDBMark.mWord, mCurDBMark.mDictId));

            params.putString("delete_table_marks", mCurDBMark.mWord);
            if (result) {
                contentWebV.loadUrl("javascript:showstar(false)");
                Toast.makeText(DrEyeList.this, R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean result = DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(),
                    mCurDBMark);

            params.putString("save_table_marks", mCurDBMark.mWord);
            if (result) {
                contentWebV.loadUrl("javascript:showstar(true)");
                Toast.makeText(DrEyeList.this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();

                ReviewQuestion reviewQuestion = new ReviewQuestion(DrEyeList.this);
                reviewQuestion.addToQuestionSet(mCurDBMark);
            }
        }
        mFirebaseAnalytics.logEvent("deal_with_table_marks", params);
    }

    /**
     * Fills mCurDBMark for list row pos. In history mode the record comes from mHistoryWords[pos -
     * 1]; in search mode the first character of the raw entry is the dictionary tag, mapped to a
     * database id for the current tab. For example, entry "2045|..." in the Japanese tab gives tag
     * "2" and dictionary id "17", and the word is the row text with tags stripped.
     */
    private void getCurNewWordInfo(int pos) {
        if (mListMode == HISTORY_LIST) {
            mDBHistory = mHistoryWords.get(pos - 1);
            mCurDBMark.mDictId = mDBHistory.hDictId;
            mCurDBMark.mWord = mDBHistory.hWord;
        } else {
            String strList =  mListItemPositionArray.get(pos);
            // An entry without "|" is used whole; only its first character matters to
            // getEgnmodelName.
            int nSubPos = strList.indexOf("|", 0);
            if(nSubPos == -1)
                nSubPos =  strList.length();
            String strOrgString= strList.substring(0, nSubPos);
            String strTag = getEgnmodelName(strOrgString);

            mCurDBMark.mDictId = getHistoryDBDictID(strTag);
            mCurDBMark.mWord = filterWordForSave(mList.get(pos));
        }

        mCurDBMark.mTimeMillis = System.currentTimeMillis();
        // mDictId must be a numeric string within the 0–31 language tables, or
        // getLangFrOrToByLoacalDictID throws.
        mCurDBMark.mLangFr = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 0);
        mCurDBMark.mLangTo = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 1);
        mCurDBMark.mCataLog = "";
        mCurDBMark.mSyncFlag = 0;
    }

    /*
        判断当前词是否在ＤＢ里
     */
    private boolean isExistTheNewWord() {
        // Only the part before "@@@" is used as the key, for example "run@@@2" is looked up as
        // "run"; a word without the marker is used whole.
        int indexFind = mCurDBMark.mWord.indexOf("@@@");
        if (indexFind == -1) indexFind = mCurDBMark.mWord.length();
        String searchKey = mCurDBMark.mWord.substring(0, indexFind);
        // The list is kept in mExistTableMarks because the delete path reads its first element
        // afterwards.
        mExistTableMarks = DreyeDictDBApi.dictdb_mark_isExist_ByKey
                (mApp.getApplicationContext(), searchKey, mCurDBMark.mDictId);

        return mExistTableMarks.size() > 0;
    }

    /**
     * Builds the explanation of row pos as one HTML page and loads it with the asset folder as its
     * base URL, so relative links in the content resolve against the app's assets. Also records
     * history and analytics and increments the explain counter, like the pager path.
     */
    private void displayExplainWebView(int pos) {   //webview解释界面
        mListView.setVisibility(View.GONE);  //隐藏搜索列表

        mDictTabLayout.setVisibility(View.GONE);    //webview状态下不显示字词典tab
        mContentWebView.setVisibility(View.VISIBLE);

        InputMethodManager inputMethodManager=(InputMethodManager) DrEyeList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

        mContentWebView.getSettings().setJavaScriptEnabled(true); //启动JavaScript本地功能
        // loadListItemContent appends to the buffer, so it must be emptied first or the previous
        // entry's HTML would precede the new one.
        mContentbuffer.setLength(0);   //初期化
        addToHistoryDb(pos);
        loadListItemContent(pos);
        mContentWebView.loadDataWithBaseURL("file:///android_asset/", mContentbuffer.toString(), "text/html", "UTF-8", "");
        mContentWebView.invalidate();
        mUIFlag = 1;

        /** Firebase Analytics */
        EngPropertyBean protery = EngPropertyBean.getInstance();
        String strKey = DealSpan.fromHtml(DrEyeList.this, mList.get(pos), mApp.getShareEgnModel().getSkdString(), protery.getTextSize()).toString();
        Bundle params = new Bundle();
        params.putString("search_key", strKey);
        mFirebaseAnalytics.logEvent("word_explain", params);

        mApp.setmEnterExplainSum(mApp.getEnterExplainSum() + 1);
    }

    /**
     * Main path when a row is tapped: hides the list and tabs, shows the pager, dictionary buttons
     * and (without the pass) the banner, saves the word to history and jumps to the page for row
     * pos without animation.
     */
    private void displayExplainViewPager(int pos) { //重設以applyviewpager解釋
        mListView.setVisibility(View.GONE);  //隐藏搜索列表
        mDictTabLayout.setVisibility(View.GONE);    //webview状态下不显示字词典tab
        mUIFlag = 1;
        mDictBtnLayout.setVisibility(View.VISIBLE); //打開字典選擇按鈕
        mDrViewPager.setVisibility(View.VISIBLE);

        if(ApplicationHelper.getHamiPassChecked() != 1) {
            adContainerView.setVisibility(View.VISIBLE);
            if(mAdRequested == 0)
                adContainerView.post(() -> loadBanner());
        }

        InputMethodManager inputMethodManager=(InputMethodManager) DrEyeList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);

        // Deferred notification from listNotifyDataSetChanged: it is applied only once the adapter
        // reports loaded pages, and the flag stays set until that happens.
        if(mNeedNotifyPagerData == 1) {
            if (mDrViewPagerAdpter.getLoadPagerSum() > 0) {
                mDrViewPagerAdpter.notifyDataSetChanged();
                mNeedNotifyPagerData = 0;
            }
        }
        mCurrentListPos = pos;
        // The engine id is stored before the page is selected so content built for the page uses
        // this row's dictionary.
        mApp.setCurDictEgnID(getCurDictEgnID(pos));
        addToHistoryDb(pos);

        // Header rows have no page, so with one header at row 0, row 1 maps to page 0.
        mDrViewPager.setCurrentItem(mlist_viewPager.indexOf(mList.get(pos)), false);    //設置當前冊頁

        /** Firebase Analytics */
        EngPropertyBean protery = EngPropertyBean.getInstance();
        String strKey = DealSpan.fromHtml(DrEyeList.this, mList.get(pos), mApp.getShareEgnModel().getSkdString(), protery.getTextSize()).toString();
        Bundle params = new Bundle();
        params.putString("search_key", strKey);
        mFirebaseAnalytics.logEvent("word_explain", params);

        mApp.setmEnterExplainSum(mApp.getEnterExplainSum() + 1);
    }

    /**
     * Turns a raw entry into its display string. The first character is the dictionary tag and the
     * digits after it up to "|" are the word's position in that engine's list; for "0123|..." the
     * key is "123" and tag "0" selects the engine whose getListword(123) is returned. A key that
     * is not numeric makes parseInt throw.
     */
    private String getGroupListItemString(String strOrgString) {
        String strItem;
        int nSubPos = strOrgString.indexOf("|");
        if(nSubPos == -1)
            nSubPos = strOrgString.length();
        String strKey = strOrgString.substring(1, nSubPos); // 取出词条的
        String subList= strOrgString.substring(0, nSubPos);

        String strTag = getEgnmodelName(subList);      // 差出词典标识(eg:0|...)

        String strEgnName = mApp.convertEgnName(strTag);
        int nPos = getListItemKeyPos(strKey);
        EngineModel engineModel = mApp.getEgnModelMap().get(strEgnName);
        strItem =  engineModel.getListword(nPos);

        return  strItem;
    }

    /**
     * The tag is the first character only, so two-digit tags cannot occur; an empty string throws.
     */
    private String getEgnmodelName(String str) {
        return str.substring(0, 1);
    }

    /**
     * Integer.parseInt throws NumberFormatException for empty or non-numeric keys; no fallback is
     * applied.
     */
    private int getListItemKeyPos(String str) {
        int nPos;
        nPos = Integer.parseInt(str);
        return nPos;
    }

    // 返回列表項可選的詞典按鈕類型：0 = 只有EC，1 = 只有EE，3 = 兩者皆有
    private int getDictType(String strList) {
        // Any entry containing "|" counts as having both dictionaries, whatever its tag; without
        // "|", tag "0" or "1" gives 0 and any other tag gives 1. For example "2045" gives 1 and
        // "0045|..." gives 3.
        int nSubPos = strList.indexOf("|");
        String strTag = strList.substring(0, 1);

        if (nSubPos == -1) {
            if (strTag.compareTo("0") == 0 || strTag.compareTo("1") == 0) {
                return 0;
            }
            return 1;
        }
        return 3;
    }

    /**
     * Appends the explanation HTML for row pos to mContentbuffer; callers must clear the buffer
     * first. getCurNewWordInfo runs before content generation so isExistTheNewWord reflects the
     * current word and the page can show the right star state.
     */
    private void loadListItemContent(int pos) {
        StringBuffer strContent;
        String strOrgString;

        if (mListMode == HISTORY_LIST) {
            // In history mode the raw entry is recovered by re-searching the index; if the first
            // matcher finds nothing the fallback matcher is tried, and the result can still be
            // null.
            strOrgString = toEnterHistoryListItem(pos);
            if (strOrgString == null) {
                strOrgString = toEnterOldVerHistoryListItem(pos);
            }
        } else {
            strOrgString = mListItemPositionArray.get(pos);
        }
        getCurNewWordInfo(pos);
        strContent = mEgnContent.getEgnModelContent(strOrgString, mList.get(pos), isExistTheNewWord());
        mContentbuffer.append(strContent.toString());
    }

    /**
     * The regex is non-greedy, so each tag is removed on its own: "<b>run</b>\r" becomes "run".
     */
    private String filterWordForSave(String word) {
        word = word.replaceAll("\\<.*?>", "");
        word = word.replaceAll("\r", "");
        return word;
    }

    /**
     * Only search-mode rows are written; history rows already come from the database. A row is
     * inserted only when the same word and dictionary id are not already stored, and an existing
     * row is left untouched.
     */
    private void addToHistoryDb(int pos) {
        if (mListMode == SEARCH_LIST) {
            mDBHistory = new TableHistory();
            String strList =  mListItemPositionArray.get(pos);
            int nSubPos = strList.indexOf("|", 0);
            if(nSubPos == -1)
                nSubPos =  strList.length();
            String strOrgString= strList.substring(0, nSubPos);

            String strTag = getEgnmodelName(strOrgString);
            mDBHistory.hDictId = getHistoryDBDictID(strTag);
            String word = filterWordForSave(mList.get(pos));
            mDBHistory.hWord = word;
            mDBHistory.hTimeMillis = System.currentTimeMillis();

            mDBHistory.hLangFr = getLangFrOrToByLoacalDictID(mDBHistory.hDictId, 0);
            mDBHistory.hLangTo = getLangFrOrToByLoacalDictID(mDBHistory.hDictId, 1);

            if(!DreyeDictDBApi.dictdb_history_isExist_ByKey(this, word, mDBHistory.hDictId)) {
                DreyeDictDBApi.dictdb_history_submitHistory(this, mDBHistory);
            }
        }
    }

    /**
     * Refreshes the list immediately and hands the new pager list to the pager adapter; the pager
     * itself is notified at once only when it has no loaded pages, otherwise the notification
     * waits for displayExplainViewPager through mNeedNotifyPagerData.
     */
    private void listNotifyDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
        mDrViewPagerAdpter.DrViewPagerAdapterNotifyData(mlist_viewPager);
        if (mDrViewPagerAdpter.getLoadPagerSum() == 0) {
            mDrViewPagerAdpter.notifyDataSetChanged();
        }
        mNeedNotifyPagerData = 1;
    }

    //词语解释界面左右滑动
    private void initViewPager() {
        // Wires the pager to the list: pages are built lazily from list rows, selecting a page
        // updates the current row, history and buttons, and reaching the last loaded row loads the
        // next page of results.
        mDrViewPager = (ViewPager) findViewById(R.id.dr_view_pager);
        mDrViewPagerAdpter = new DrViewPagerAdapter(this, mlist_viewPager);
        mDrViewPager.setAdapter(mDrViewPagerAdpter);

        mDrViewPagerAdpter.setListView(new DrViewPagerAdapter.setListView(){
            @Override
            public WebView getListViewPager(int pos) {
                // Converts the pager index back to a list row because getListView and
                // loadListItemContent work on list rows, where header rows shift positions.
                int posList = mList.indexOf(mlist_viewPager.get(pos));
                return getListView(posList);
            }
        });

        mDrViewPagerAdpter.setUpdateUI(new DrViewPagerAdapter.updateUI() {
            @Override
            public void updateDictDisplay() {
                // Applies the EC/EE preference to the page that just became primary, then records
                // that page's choice so updateDictSelectButton will not flag it again.
                if(mNeedUpdateDictUI) {
                    int indexCurPager = mlist_viewPager.indexOf(mList.get(mCurrentListPos));

                    if(mApp.getCurrentShowDict() == 0) {
                        mDrViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEC();", null);
                    } else {
                        mDrViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEE();", null);
                    }

                    mListCurDictType.set(indexCurPager, mShowDictBtn);
                    mNeedUpdateDictUI = false;
                }
            }
        });

        mDrViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * This method will be invoked when a new page becomes selected.
             * position: Position index of the new selected page.
             */
            @Override
            public void onPageSelected(int position) {
                // indexOf returns the first row with the same text, so duplicate display strings
                // resolve to the earliest row.
                int posList = mList.indexOf(mlist_viewPager.get(position));
                mCurrentListPos = posList;
                mApp.setCurDictEgnID(getCurDictEgnID(mCurrentListPos));

                // History is written only while the pager is visible, because page callbacks can
                // also arrive while the list is shown.
                if (mUIFlag == 1) {
                    addToHistoryDb(posList);
                }

                // Loads the next page when the selected row is the last loaded one and more
                // results exist. Example: with 16 loaded rows and a total of 27 including headers,
                // selecting row 15 calls getPageListItemData(16), and both adapters are notified
                // at once.
                if(mCurrentListPos == (mListAdapter.getCount() - 1) && mListMode == SEARCH_LIST && mListAdapter.getCount() < getSearchListSum()) {
                    getPageListItemData(mListAdapter.getCount());
                    mListAdapter.notifyDataSetChanged();
                    mDrViewPagerAdpter.DrViewPagerAdapterNotifyData(mlist_viewPager);
                    mDrViewPagerAdpter.notifyDataSetChanged();
                }

                updateDictSelectButton();
            }

            /**
             * This method will be invoked when the current page is scrolled
             * position: Position index of the first page currently being displayed. Page position+1 will be visible if positionOffset is nonzero.
             * positionOffset: Value from [0, 1) indicating the offset from the page at position.
             * positionOffsetPixels: Value in pixels indicating the offset from position.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The first idle, zero-offset scroll after the pager is shown is handled as a
                // selection, then the flag is cleared so later scroll callbacks do not repeat it.
                if (mFirstPage && positionOffset == 0.0 && positionOffsetPixels == 0) {
                    onPageSelected(position);
                    mFirstPage = false;
                }
            }

            /**
             * Called when the scroll state changes.
             * state: The new scroll state.
             */
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only request code 0 is handled. With the pager visible, its pages are rebuilt; in history
     * mode the font is refreshed and the history list reloaded; in search mode only the font is
     * refreshed. In both list modes a raised BuyDJStateModifyFlag reloads the index from
     * getBigIndexFile and resets the flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (mUIFlag == UI_WEBVIEW_VISIBLE) {
                mDrViewPagerAdpter.notifyDataSetChanged();
            } else if (mListMode == HISTORY_LIST) {
                mListAdapter.setListItemFontSize(mListFontSize[mApp.getFontSize()]);
                setGroupListItemInitData();
                listNotifyDataSetChanged();
                // 更新小词典后，只需改变SetBuyDJStateModifyFlag的值为１
                if (mApp.getBuyDJStateModifyFlag() == 1) {
                    mBigIdx = new BigIndexFile(mApp.getBigIndexFile());
                    ApplicationHelper.SetBuyDJStateModifyFlag(0);
                }
            } else {
                mListAdapter.setListItemFontSize(mListFontSize[mApp.getFontSize()]);
                // 更新小词典后，只需改变SetBuyDJStateModifyFlag的值为１
                if (mApp.getBuyDJStateModifyFlag() == 1) {
                    mBigIdx = new BigIndexFile(mApp.getBigIndexFile());
                    ApplicationHelper.SetBuyDJStateModifyFlag(0);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends up to nFindNum Chinese hanzi results, starting at result nStartPos, to all six
     * parallel lists, and returns how many were appended. Example: start 0, nFindNum 14 and 20
     * results give 14; with only 5 results left it returns 5. Each new page starts on EC (0).
     */
    public int getChHanZiListItem(int nStartPos, int nFindNum) {
        int i;
        int j = 0;
        String strList = null;
        String strSearchKey = null;
        String strItem = null;

        for (i = nStartPos; i < mBigIdx.getChHanziFindNum(); i++) {
            strList = mBigIdx.getChHanZiArray().get(i);
            strSearchKey = mBigIdx.getChHZSearchKeyArray().get(i);
            strItem = getGroupListItemString(strList);

            mList.add(strItem);
            mListItemPositionArray.add(strList);
            mListItemSearchKeyArray.add(strSearchKey);
            mlist_viewPager.add(strItem);
            // 每个词典的tag
            mListDictType.add(getDictType(strList));
            mListCurDictType.add(0);

            if(++j == nFindNum)
                break;
        }

        return j;
    }

    /**
     * Same as getChHanZiListItem for Japanese kanji results, with one addition: while
     * mSearchHJFlag is set, the first entry whose key and cleaned text equal the typed input is
     * swapped up to mChHJFirstPos. The flag is always cleared before returning, so only one page
     * performs the swap.
     */
    public int getJaHanZiListItem(int nStartPos, int nFindNum) {
        int i;
        int j = 0;
        String strList = null;
        String strSearchKey = null;
        String strItem = null;

        int nChHJFirstPos;

        for (i = nStartPos; i < mBigIdx.getJaHanziFindNum(); i++) {
            strList = mBigIdx.getJaHanZiArray().get(i);
            strSearchKey = mBigIdx.getJaHZSearchKeyArray().get(i);
            strItem = getGroupListItemString(strList);

            mList.add(strItem);
            // Taken right after the add, so it is the new row's index unless an equal string
            // already sits earlier in mList.
            nChHJFirstPos = mList.indexOf(strItem);
            mListItemPositionArray.add(strList);
            mListItemSearchKeyArray.add(strSearchKey);
            mlist_viewPager.add(strItem);
            // 每个词典的tag
            mListDictType.add(getDictType(strList));
            mListCurDictType.add(0);

            if(mSearchHJFlag == 1) {
                // i equals nStartPos only on the first pass, so this records the pager index of
                // the first kanji entry of this batch.
                if (nStartPos == i) {
                    mChHJPagerFirstPos = mlist_viewPager.indexOf(strItem);
                }

                // Matching continues only while entries share the filtered search key; the first
                // differing key ends it. The display text is compared after span removal,
                // full-width number filtering and removal of carriage returns.
                if (mEditorFilterString.equals(strSearchKey)) {
                    /** 查询出词条中包含@OlTag() ，效率待提升*/
                    EngPropertyBean protery = EngPropertyBean.getInstance();
                    String strContent = DealSpan.fromHtml(DrEyeList.this, strItem, mApp.getShareEgnModel().getSkdString(), protery.getTextSize()).toString();
                    strContent = ApplicationHelper.filterQuanNumberForList(strContent);
                    strContent = strContent.replace("\r","");
                    if (mEditorString.equals(strContent)) {
                        if (nChHJFirstPos != 1) {    //将查询得到的词条第一个放置在第一个位置
                            // Row and pager lists are swapped with their own indexes because
                            // header rows exist in mList but not in mlist_viewPager.
                            Collections.swap(mList, mChHJFirstPos, nChHJFirstPos);
                            Collections.swap(mListItemPositionArray, mChHJFirstPos, nChHJFirstPos);
                            Collections.swap(mListItemSearchKeyArray, mChHJFirstPos, nChHJFirstPos);
                            Collections.swap(mlist_viewPager, mChHJPagerFirstPos, mlist_viewPager.indexOf(strItem));
                        }
                        mSearchHJFlag = 0;
                    }
                } else {
                    mSearchHJFlag = 0;
                }
            }

            if(++j == nFindNum) {
                break;
            }
        }

        if(mSearchHJFlag == 1) {
            mSearchHJFlag = 0;
        }

        return j;
    }

    /**
     * Appends up to nFindNum kana or English results to all six parallel lists and returns the
     * count. While mSearchJMFlag is set, the first result whose key and cleaned text equal the
     * typed input is swapped to row 1, just below the header at row 0, and to pager index 0.
     */
    public int getJiaMingListItem(int nStartPos, int nFindNum) {
        int i;
        int j = 0;
        String strList = null;
        String strSearchKey = null;
        String strItem;
        int nEngFirstPos;

        for (i = nStartPos; i < mBigIdx.getJiaMingFindNum(); i++) {
            strList = mBigIdx.getJiaMingArray().get(i);
            strSearchKey = mBigIdx.getJMSearchKeyArray().get(i);
            strItem = getGroupListItemString(strList);

            mList.add(strItem);
            // Index of the row just added, unless an equal display string occurs earlier.
            nEngFirstPos = mList.indexOf(strItem);
            mListItemPositionArray.add(strList);
            mListItemSearchKeyArray.add(strSearchKey);
            mlist_viewPager.add(strItem);
            // 每个词典的tag
            mListDictType.add(getDictType(strList));
            mListCurDictType.add(0);

            if(mSearchJMFlag == 1) {
                if (mEditorFilterString.equals(strSearchKey)) {
                    /** 查询出词条中包含@OlTag() ，效率待提升*/
                    EngPropertyBean protery = EngPropertyBean.getInstance();
                    String strContent = DealSpan.fromHtml(DrEyeList.this, strItem, mApp.getShareEgnModel().getSkdString(), protery.getTextSize()).toString();
                    strContent = ApplicationHelper.filterQuanNumberForList(strContent);
                    strContent = strContent.replace("\r","");
                    if (mEditorString.equals(strContent)) {
                        if (nEngFirstPos != 1) {    //将查询得到的词条第一个放置在第一个位置
                            Collections.swap(mList, 1, nEngFirstPos);
                            Collections.swap(mListItemPositionArray, 1, nEngFirstPos);
                            Collections.swap(mListItemSearchKeyArray, 1, nEngFirstPos);
                            Collections.swap(mlist_viewPager, 0, mlist_viewPager.indexOf(strItem));
                        }
                        mSearchJMFlag = 0;
                    }
                } else {
                    mSearchJMFlag = 0;
                }
            }

            if(++j == nFindNum)
                break;
        }
        return j;
    }

    /**
     * Header rows go into mList and mListTag, and "tag" placeholders keep the position and key
     * lists aligned with mList; headers are not added to the pager lists, so they get no page.
     */
    public void getChHanZiListTag() {
        mList.add(getResources().getString(R.string.chineseHanji));
        mListTag.add(getResources().getString(R.string.chineseHanji));

        mListItemPositionArray.add("tag");
        mListItemSearchKeyArray.add("tag");
    }

    public void getJaHanZiListTag() {
        mList.add(getResources().getString(R.string.japaneseKanji));
        // Records the row just below the kanji header as the target row for the exact-match swap
        // in getJaHanZiListItem.
        mChHJFirstPos = (mList.indexOf(getResources().getString(R.string.japaneseKanji))) + 1;
        mListTag.add(getResources().getString(R.string.japaneseKanji));

        mListItemPositionArray.add("tag");
        mListItemSearchKeyArray.add("tag");
    }

    public void getJiaMingListTag() {
        // The first group's heading follows the saved tab focus; any value other than English or
        // Japanese gets the Korean heading.
        if(mApp.getTabDictFocus() == TAB_DICT_ENG) {
            mList.add(getResources().getString(R.string.list_eng));
            mListTag.add(getResources().getString(R.string.list_eng));
        } else if(mApp.getTabDictFocus() == TAB_DICT_JAP) {
            mList.add(getResources().getString(R.string.japaneseKana));
            mListTag.add(getResources().getString(R.string.japaneseKana));
        } else {
            mList.add(getResources().getString(R.string.list_kor));
            mListTag.add(getResources().getString(R.string.list_kor));
        }

        mListItemPositionArray.add("tag");
        mListItemSearchKeyArray.add("tag");
    }

    /**
     * Fills the first page of up to nListLastPos rows, headers included, in group order
     * kana/English, Chinese hanzi, Japanese kanji, starting each later group at its first result.
     * Example: 5 kana, 20 hanzi, limit 15: header plus 5 kana make 6, the hanzi header makes 7,
     * and 8 hanzi fill rows 7–14, so the kanji group is not reached.
     */
    public void getFirstPageListItemData(int nListFirstPos, int nListLastPos) {
        int nStartPos = nListFirstPos;
        int nFindingNum = nListLastPos;
        int nChHanZiFindingNumCount = 0;    //当前页面获取的中日韩文词条的数量

        int nFindCount;

        // Kana results exist, so the page starts with their header (only when starting at 0) and
        // spills over to the later groups only if the kana results leave room.
        if (mBigIdx.getJiaMingFindNum() > 0) {
            if (nListFirstPos <= mBigIdx.getJiaMingFindNum()) {
                int j = 0;

                if (nStartPos == 0) {
                    getJiaMingListTag();
                    j++;
                }

                // j counts the header already placed, so it reduces the number of entries
                // requested.
                if(j < nFindingNum) {
                    nFindCount = j + getJiaMingListItem(nStartPos, nFindingNum - j);
                    nChHanZiFindingNumCount = nFindCount;

                    if (nChHanZiFindingNumCount < nFindingNum) {
                        if (mBigIdx.getChHanziFindNum() > 0) {
                            getChHanZiListTag();
                            nFindCount++;
                            if (nFindCount < nFindingNum) {
                                nFindCount += getChHanZiListItem(0, nFindingNum - nFindCount);

                                if (nFindCount < nFindingNum && mBigIdx.getJaHanziFindNum() > 0) {
                                    getJaHanZiListTag();
                                    nFindCount++;
                                    if (nFindCount < nFindingNum) {
                                        getJaHanZiListItem(0, nFindingNum - nFindCount);
                                    }
                                }
                            }
                        } else if (mBigIdx.getJaHanziFindNum() > 0) {
                            getJaHanZiListTag();
                            nFindCount++;
                            if (nFindCount < nFindingNum) {
                                getJaHanZiListItem(0, nFindingNum - nFindCount);
                            }
                        }
                    }
                }
            }
        } else {
            if (mBigIdx.getChHanziFindNum() > 0) {
                int j = 0;

                if (nStartPos == 0) {
                    getChHanZiListTag();
                    j++;
                }

                if(j < nFindingNum) {
                    nFindCount = j + getChHanZiListItem(nStartPos, nFindingNum - j);
                    nChHanZiFindingNumCount = nFindCount;

                    if (nChHanZiFindingNumCount < nFindingNum) {
                        if (mBigIdx.getJaHanziFindNum() > 0) {
                            getJaHanZiListTag();
                            nFindCount++;
                            if (nFindCount < nFindingNum) {
                                getJaHanZiListItem(0, nFindingNum - nFindCount);
                            }
                        } else if (mBigIdx.getJaHanziFindNum() > 0) {
                            getJaHanZiListTag();
                            nFindCount++;
                            if (nFindCount < nFindingNum) {
                                getJaHanZiListItem(0, nFindingNum - nFindCount);
                            }
                        }
                    }
                }
            } else {
                if (mBigIdx.getJaHanziFindNum() > 0) {
                    int j = 0;

                    if (nStartPos == 0) {
                        getJaHanZiListTag();
                        j++;
                    }

                    if (j < nFindingNum) {
                        getJaHanZiListItem(nStartPos, nFindingNum - j);
                    }
                }
            }
        }

        // Cleared here as well because getJiaMingListItem keeps the flag when no result matched,
        // and later pages must not swap.
        if(mSearchJMFlag == 1)
            mSearchJMFlag = 0;
    }

    /**
     * Loads the next page starting at list row nListFirstPos (the adapter's current count) and
     * returns the number of entries added. It finds which group that row falls in from the group
     * sizes, adds that group's header if the row is the header's row, and subtracts the header
     * rows to get the result index. Only one group is read per call.
     */
    public int getPageListItemData(int nListFirstPos) {
        int nJiaMingListNum = mBigIdx.getJiaMingFindNum();
        int nChHanZiListNum = mBigIdx.getChHanziFindNum();
        int nJaHanZiListNum = mBigIdx.getJaHanziFindNum();
        int nListItemsCount = 0;

        // Kana rows are 0 (header) through nJiaMingListNum; for 20 results and 15 loaded rows, row
        // 15 becomes result 14, since rows 1–14 hold results 0–13.
        if(nJiaMingListNum > 0 && nListFirstPos <= nJiaMingListNum) {
            if(nListFirstPos == 0) {
                getJiaMingListTag();
            }

            int nStartPos;

            if(nListFirstPos > 0) {
                nListFirstPos = nListFirstPos - 1;
                nStartPos = nListFirstPos;
            } else {
                nStartPos = nListFirstPos;
            }

            nListItemsCount = getJiaMingListItem(nStartPos, UI_LISTVIEW_PAGE_NUM);
        }

        // Runs only when the kana group added nothing. The hanzi header row follows the kana rows:
        // with 5 kana it is row 6. Continuing the example, row 15 gives 15 - 6 = 9, minus the
        // header is hanzi result 8, since rows 7–14 held results 0–7.
        if(nListItemsCount == 0 && nChHanZiListNum > 0) {
            int nChHanZiTagPos = nJiaMingListNum;
            if(nJiaMingListNum > 0) {
                nChHanZiTagPos = nJiaMingListNum + 1;
            }

            if (nListFirstPos <= nChHanZiTagPos + nChHanZiListNum) {
                int nStartPos;

                if (nListFirstPos == nChHanZiTagPos) {
                    getChHanZiListTag();
                }

                nListFirstPos = nListFirstPos - nChHanZiTagPos;

                if(nListFirstPos > 0) {
                    nListFirstPos = nListFirstPos - 1;
                    nStartPos = nListFirstPos;
                } else {
                    nStartPos = nListFirstPos;
                }

                nListItemsCount = getChHanZiListItem(nStartPos, UI_LISTVIEW_PAGE_NUM);
            }
        }

        // The kanji header row follows both earlier groups: with 5 kana and 20 hanzi it is 1 + 5 +
        // 1 + 20 = row 27; with no kana and 20 hanzi it is row 21; with neither it is row 0.
        if (nListItemsCount == 0 && nJaHanZiListNum > 0) {
            int nJaHanZiTagPos = 0;

            if (nJiaMingListNum > 0) {
                if (nChHanZiListNum > 0) {
                    nJiaMingListNum = nJiaMingListNum + 1;
                    nJiaMingListNum = nJiaMingListNum + nChHanZiListNum;
                }
                nJaHanZiTagPos = nJiaMingListNum + 1;
            } else if (nChHanZiListNum > 0) {
                nJaHanZiTagPos = nChHanZiListNum + 1;
            }

            if (nListFirstPos <= nJaHanZiTagPos + nJaHanZiListNum && nListFirstPos == nJaHanZiTagPos) {
                getJaHanZiListTag();
            }

            nListFirstPos = nListFirstPos - nJaHanZiTagPos;

            if(nListFirstPos > 0) {
                nListFirstPos = nListFirstPos - 1;
            }

            nListItemsCount = getJaHanZiListItem(nListFirstPos, UI_LISTVIEW_PAGE_NUM);
        }

        return nListItemsCount;
    }

    /**
     * Filters the typed text into a search key, sets the exact-match flags, and queries the
     * current index. With results, every parallel list is cleared and the first page is built;
     * without results, the not-found hint is shown and the old list data stays in place but
     * hidden.
     */
    private void searchListByEditString(String strEdit) {
        filterInput = new FilterForInputStr(DrEyeList.this);
        mEditorFilterString = filterInput.filterForInputSearch(strEdit);
        mEditorString = strEdit;
        getSearchJMorHJFlag();
        mBigIdx.setEditorOrgString(mEditorString);
        mBigIdx.searchKeywordFromBigindex(mEditorFilterString, SEARCH_LIST, SEARCH_DICT_ENG); //SEARCH_LIST: 搜索列表；SEARCH_DICT_ENG：選擇英漢詞典

        if(getSearchListSum() > 0) {
            mListMode = SEARCH_LIST;
            mList.clear();
            mListTag.clear();
            mListItemPositionArray.clear();
            mListItemSearchKeyArray.clear();

            mlist_viewPager.clear();
            mListDictType.clear();
            mListCurDictType.clear();

            // Setting the adapter again and selecting row 0 brings the rebuilt list back to its
            // top.
            mListView.setAdapter(mListAdapter);
            mListView.setSelection(0);

            mEditorIsNotNull = 1;

            showNotFoundHint(false);
            getFirstPageListItemData(0, UI_LISTVIEW_PAGE_NUM);
            listNotifyDataSetChanged();
        } else {
            showNotFoundHint(true);
            mNotFoundTV.setTextColor(Color.GRAY);
            mNotFoundTV.setText(getResources().getString(R.string.hint_notfound));
        }
    }

    // 各分類中查到的词条数量（含分類標題）
    private int getSearchListSum() {
        // Example: 5 kana, 20 hanzi and no kanji results give 5 + 1 + 20 + 1 = 27. The count
        // includes headers so it can be compared with the adapter's row count.
        int nSum = 0;

        int nJMNum = mBigIdx.getJiaMingFindNum();
        int nChZiNum = mBigIdx.getChHanziFindNum();
        int nJaHZNum = mBigIdx.getJaHanziFindNum();

        if(nJMNum > 0) {
            nSum += nJMNum;
            nSum++;
        }

        if(nChZiNum > 0) {
            nSum += nChZiNum;
            nSum++;
        }

        if(nJaHZNum > 0) {
            nSum += nJaHZNum;
            nSum++;
        }

        return nSum;
    }

    private void initViews() {
        //添加取消按钮事件
        btnCancel = findViewById(R.id.searchlist_cancel);
        // With the pager open, cancel returns to the list (rebuilding history if the box was
        // emptied after a search); with the list showing, it finishes the activity.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUIFlag == 1) {
                    mDrViewPager.setVisibility(View.GONE);
                    mDictBtnLayout.setVisibility(View.GONE); //關閉字典選擇按鈕
                    adContainerView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mDictTabLayout.setVisibility(View.VISIBLE);
                    mUIFlag = UI_LISTVIEW_VISIBLE;
                    mFirstPage = true;

                    InputMethodManager inputMethodManager=(InputMethodManager) DrEyeList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mClearEditText, 0);

                    if (mClearEditText.length() == 0 && mEditorIsNotNull == 1) {
                        setGroupListItemInitData();
                        listNotifyDataSetChanged();
                        mEditorIsNotNull = 0;
                        mListMode = HISTORY_LIST;
                    }

                    mListAdapter.setListItemFontSize(mListFontSize[mApp.getFontSize()]);  //購買小詞典後的更新
                    return;
                }

                finish();
            }
        });
        //通过findViewById()方法获得输入框对象,并监听文本变化
        mClearEditText = (ClearEditText) findViewById(R.id.search_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            //文本改变后响应事件
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If the tab focus was changed elsewhere, mApp's tab item lags behind it; the
                // index for the focused tab is then reopened before searching and the item brought
                // into line.
                String strEditor;
                int nSearchDictType = mApp.getTabDictFocus();

                if (mApp.getTabDictFocus() != mApp.getTabDictItem()) {
                    if(nSearchDictType == TAB_DICT_JAP)
                        mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
                    else if(nSearchDictType == TAB_DICT_KOR)
                        mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
                    else
                        mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());

                    mApp.setTabDictItem(nSearchDictType);
                }

                strEditor = s.toString();
                String strNoSpaceEditor = strEditor.replace(" ", "");

                // Empty or spaces-only input shows history again, but only while the list is
                // visible; with the pager open, nothing changes until the user leaves it.
                if (s.length() == 0 || strNoSpaceEditor.length() == 0) {  //输入框无输入
                    if (mUIFlag == UI_LISTVIEW_VISIBLE) {
                        showNotFoundHint(false);    //删除界面以隐藏notfound的TextView
                        setGroupListItemInitData();
                        listNotifyDataSetChanged();

                        mListMode = HISTORY_LIST;
                        mEditorIsNotNull = 0;
                    }
                    return;
                }

                // Typing while the pager is open returns to the list so the new results are
                // visible.
                if(mUIFlag == UI_WEBVIEW_VISIBLE) {
                    //顯示wordView時，將其隱藏
                    mDrViewPager.setVisibility(View.GONE);
                    mDictBtnLayout.setVisibility(View.GONE); //關閉字典選擇按鈕
                    adContainerView.setVisibility(View.GONE);

                    mListView.setVisibility(View.VISIBLE);
                    mUIFlag = 0;
                    mFirstPage = true;
                }

                if (mCurTabDict <= TAB_DICT_KOR) {
                    searchListByEditString(s.toString());
                }
            }

            // 输入框输入前响应事件
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // 输入框输入后响应事件
            public void afterTextChanged(Editable s) {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter decides which rows are enabled; taps on other rows are ignored. The
                // ad is shown before the explanation opens, and its time is saved so onCreate
                // skips requesting another within eight hours.
                if (mListAdapter.isEnabled(position)) {
                    mShowPos = position;

                    if(mInterstitialAd != null) {
                        mInterstitialAd.show(DrEyeList.this);
                        ApplicationHelper.setListEnterDictAdsTime(System.currentTimeMillis());
                    }
                    displayExplainViewPager(mShowPos);
                }
            }
        });
        //列表滚动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Log.i("Main", "ListView停止滑动");
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:

                        Log.i("Main", "手指没有离开屏幕,视图正在滑动");
                        // Both the touch scroll and the fling append one page whenever fewer rows
                        // are loaded than the total, headers counted on both sides.
                        if (mListMode == SEARCH_LIST && mListAdapter.getCount() < getSearchListSum()) {
                            getPageListItemData(mListAdapter.getCount());
                            listNotifyDataSetChanged();
                        }
                        break;

                    case SCROLL_STATE_FLING:
                        Log.i("Main", "ListView正在滑动");
                        if (mListMode == SEARCH_LIST && mListAdapter.getCount() < getSearchListSum()) {
                            getPageListItemData(mListAdapter.getCount());
                            listNotifyDataSetChanged();
                            return;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mDictBtnLayout = (LinearLayout) findViewById(R.id.dict_select);
        mShow_EC = (Button) findViewById(R.id.show_ec);
        // Acts only when EC is enabled and not already selected: the shown page runs showEC(), and
        // the choice is stored both app-wide and for this page in mListCurDictType.
        mShow_EC.setOnClickListener(view -> {
            if (mShow_EC.isEnabled() && (mShowDictBtn != TAB_DICT_ENG)) {
                mDrViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEC();", null);
                mShow_EC.setTextColor(getColor(R.color.white));
                mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
                mShow_EE.setTextColor(0xFF8299A6);
                mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));

                mShowDictBtn = TAB_DICT_ENG;
                mApp.setCurrentShowDict(TAB_DICT_ENG);
                int indexCurPager = mlist_viewPager.indexOf(mList.get(mCurrentListPos));
                mListCurDictType.set(indexCurPager, mShowDictBtn);
            }
        });

        mShow_EE = (Button) findViewById(R.id.show_ee);
        mShow_EE.setOnClickListener(view -> {
            // Mirror of the EC handler: the page runs showEE() and TAB_DICT_JAP (1) is recorded as
            // the EE choice.
            if (mShow_EE.isEnabled() && (mShowDictBtn != TAB_DICT_JAP)) {
                mDrViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEE();", null);
                mShow_EE.setTextColor(getColor(R.color.white));
                mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
                mShow_EC.setTextColor(0xFF8299A6);
                mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));

                mShowDictBtn = TAB_DICT_JAP;
                mApp.setCurrentShowDict(TAB_DICT_JAP);
                int indexCurPager = mlist_viewPager.indexOf(mList.get(mCurrentListPos));
                mListCurDictType.set(indexCurPager, mShowDictBtn);
            }
        });

        adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);

        initDictTabTextView();
    }

    //詞典選擇按鈕
    private void updateDictSelectButton() {
        // Sets the EC/EE buttons for the current page from mListDictType: 0 allows only EC, 1 only
        // EE, and any other value enables both with the app-wide choice selected. In that last
        // case, a page whose stored choice differs raises mNeedUpdateDictUI so the adapter
        // callback re-runs the script.
        int indexCurPager = mlist_viewPager.indexOf(mList.get(mCurrentListPos));
        if(mListDictType.get(indexCurPager) == 0) {
            mShow_EC.setEnabled(true);
            mShow_EC.setTextColor(getColor(R.color.white));
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShow_EE.setEnabled(false);
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_invalid));
            mShowDictBtn = TAB_DICT_ENG;
        } else {
            if(mListDictType.get(indexCurPager) == 1) {
                mShow_EC.setEnabled(false);
                mShow_EC.setTextColor(0xFF8299A6);
                mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_invalid));
                mShow_EE.setEnabled(true);
                mShow_EE.setTextColor(getColor(R.color.white));
                mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
                mShowDictBtn = TAB_DICT_JAP;
            } else {
                if(mApp.getCurrentShowDict() == TAB_DICT_ENG) {
                    mShow_EC.setEnabled(true);
                    mShow_EC.setTextColor(getColor(R.color.white));
                    mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
                    mShow_EE.setEnabled(true);
                    mShow_EE.setTextColor(0xFF8299A6);
                    mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
                    mShowDictBtn = TAB_DICT_ENG;
                } else {
                    mShow_EC.setEnabled(true);
                    mShow_EC.setTextColor(0xFF8299A6);
                    mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
                    mShow_EE.setEnabled(true);
                    mShow_EE.setTextColor(getColor(R.color.white));
                    mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
                    mShowDictBtn = TAB_DICT_JAP;
                }

                if(mListCurDictType.get(indexCurPager) != mShowDictBtn)
                    mNeedUpdateDictUI = true;
            }
        }
    }

    /**
     * The list and the hint are never visible together; true shows the hint.
     */
    private void showNotFoundHint(boolean isNotFond) {
        if(isNotFond) {
            mListView.setVisibility(View.GONE);
            mNotFoundTV.setVisibility(View.VISIBLE);
        } else {
            mNotFoundTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads every result of all three groups at once, each with its header, without paging and
     * without the exact-match swap.
     */
    public void setGroupListItemData() {
        if (mBigIdx.getJiaMingFindNum() > 0) {
            int i;
            String strList = null;
            String strSearchKey = null;
            String strItem;

            getJiaMingListTag();
            for (i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                strList = mBigIdx.getJiaMingArray().get(i);
                strSearchKey = mBigIdx.getJMSearchKeyArray().get(i);

                strItem = getGroupListItemString(strList);

                mList.add(strItem);
                mListItemPositionArray.add(strList);
                mListItemSearchKeyArray.add(strSearchKey);

                mlist_viewPager.add(strItem);
                // 每个词典的tag
                mListDictType.add(getDictType(strList));
                mListCurDictType.add(0);
            }
        }

        if (mBigIdx.getChHanziFindNum() > 0) {
            int i;
            String strList = null;
            String strSearchKey = null;
            String strItem;

            getChHanZiListTag();
            for (i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                strList = mBigIdx.getChHanZiArray().get(i);
                strSearchKey = mBigIdx.getChHZSearchKeyArray().get(i);
                strItem = getGroupListItemString(strList);

                mList.add(strItem);
                mListItemPositionArray.add(strList);
                mListItemSearchKeyArray.add(strSearchKey);

                mlist_viewPager.add(strItem);
                // 每个词典的tag
                mListDictType.add(getDictType(strList));
                mListCurDictType.add(0);
            }
        }

        if (mBigIdx.getJaHanziFindNum() > 0) {
            int i;
            String strList = null;
            String strSearchKey = null;
            String strItem;

            getJaHanZiListTag();
            for (i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                strList = mBigIdx.getJaHanZiArray().get(i);
                strSearchKey = mBigIdx.getJaHZSearchKeyArray().get(i);
                strItem = getGroupListItemString(strList);

                mList.add(strItem);
                mListItemPositionArray.add(strList);
                mListItemSearchKeyArray.add(strSearchKey);

                mlist_viewPager.add(strItem);
                // 每个词典的tag
                mListDictType.add(getDictType(strList));
                mListCurDictType.add(0);
            }
        }
    }

    /**
     * Rebuilds the list as the history view: a header row, then up to 1000 newest history words,
     * each given dictionary type 3 so both buttons are enabled. mListMode becomes HISTORY_LIST
     * only when history is not empty; otherwise it keeps its previous value.
     */
    public void setGroupListItemInitData() {
        mList.clear();
        mListTag.clear();

        mlist_viewPager.clear();
        mListDictType.clear();
        mListCurDictType.clear();

        // A pending index update flag is consumed here by reopening the index from
        // getBigIndexFile.
        if (mBigIndexUpdateFlag == 1) {
            mBigIdx = new BigIndexFile(mApp.getBigIndexFile());
            mBigIndexUpdateFlag = 0;
        }

        mList.add(getResources().getString(R.string.list_history));
        mListTag.add(getResources().getString(R.string.list_history));

        mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(this,
                DreyeDictDBApi.OrderType.TimeMillisDesc, 1000);

        if (mHistoryWords.size() > 0) {
            mListMode = HISTORY_LIST;
        }
        for (int i = 0; i < mHistoryWords.size(); i++) {
            int length = mHistoryWords.get(i).hWord.length();
            String word = mHistoryWords.get(i).hWord.substring(0, length);
            mList.add(word);

            mlist_viewPager.add(word);
            mListDictType.add(3);
            mListCurDictType.add(0);
        }
    }

    /**
     * Fallback used by loadListItemContent when toEnterHistoryListItem finds nothing; it works the
     * same way, but each candidate's text also goes through filterQuanNumberForList before the
     * comparison. Returns null when no entry matches.
     */
    private String toEnterOldVerHistoryListItem(int pos) {
        String strItem = null;
        int nDBDictID = 0;
        // Switches mBigIdx and mApp's tab item to the history word's dictionary and returns the id
        // relative to that dictionary.
        nDBDictID = updateBigIndexByEgnName(Integer.valueOf(mHistoryWords.get(pos - 1).hDictId));
        String strEditor = mHistoryWords.get(pos - 1).hWord;
        filterInput = new FilterForInputStr(DrEyeList.this);
        String strEditorOrigString = filterInput.filterForInputSearch(strEditor);
        strEditorOrigString = ApplicationHelper.filterQuanNumberForList(strEditorOrigString);

        // 轉換為列表分類：0 = 假名/英文，1 = 中文漢字，2 = 日文漢字
        if (mApp.getTabDictItem() == TAB_DICT_ENG) { //0=Eng, 1=Jap
            // Example: id 3 in the English index maps to group 0; id 17 becomes 2 in the Japanese
            // index and then group 0; id 31 becomes 1 in the Korean index and stays 1, the Chinese
            // hanzi group.
            if (nDBDictID == 2 || nDBDictID == 3) {
                nDBDictID = 0;
            } else if (nDBDictID == 4) {
                nDBDictID = 1;
            }
        } else if (mApp.getTabDictItem() == TAB_DICT_JAP) {
            if (nDBDictID == 2 || nDBDictID == 4) {
                nDBDictID = 0;
            } else if (nDBDictID == 3) {
                nDBDictID = 2;
            }
        }

        // mListMode is HISTORY_LIST here and is passed as the list-mode argument.
        mBigIdx.searchKeywordFromBigindex(strEditorOrigString, mListMode, nDBDictID);

        int lengthNo = mHistoryWords.get(pos - 1).hWord.length();
        String currentWord = mHistoryWords.get(pos - 1).hWord.substring(0, lengthNo);

        if (nDBDictID == 0) {
            String searchKeyItem = null;
            String strPosItem = null;
            for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                strPosItem = mBigIdx.getJiaMingArray().get(i);
                strItem = getGroupListItemString(strPosItem);
                strItem = filterWordForSave(strItem);
                strItem = ApplicationHelper.filterQuanNumberForList(strItem);
                searchKeyItem = mBigIdx.getJMSearchKeyArray().get(i);
                if (strEditorOrigString.compareTo(searchKeyItem) == 0 &&
                        currentWord.compareTo(strItem) == 0) {
                    return strPosItem;
                }
            }
        } else if (nDBDictID == 1) {
            String searchKeyItem = null;
            String strPosItem = null;
            for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                strPosItem = mBigIdx.getChHanZiArray().get(i);
                strItem = getGroupListItemString(strPosItem);
                strItem = filterWordForSave(strItem);
                strItem = ApplicationHelper.filterQuanNumberForList(strItem);
                searchKeyItem = mBigIdx.getChHZSearchKeyArray().get(i);
                if (strEditorOrigString.compareTo(searchKeyItem) == 0 &&
                        currentWord.compareTo(strItem) == 0) {
                    return strPosItem;
                }
            }
        } else {
            String searchKeyItem = null;
            String strPosItem = null;
            for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                strPosItem = mBigIdx.getJaHanZiArray().get(i);
                strItem = getGroupListItemString(strPosItem);
                strItem = filterWordForSave(strItem);
                strItem = ApplicationHelper.filterQuanNumberForList(strItem);
                searchKeyItem = mBigIdx.getJaHZSearchKeyArray().get(i);
                if (strEditorOrigString.compareTo(searchKeyItem) == 0 &&
                        currentWord.compareTo(strItem) == 0) {
                    return strPosItem;
                }
            }
        }

        return null;
    }

    /**
     * Finds the raw index entry for history row pos by re-searching the history word in its own
     * dictionary and scanning the chosen group for an entry whose search key and tag-stripped text
     * both equal the stored ones. Returns null when none matches. As a side effect, mBigIdx and
     * the tab item are switched to that dictionary.
     */
    private String toEnterHistoryListItem(int pos) {
        String strItem = null;
        int nDBDictID = 0;
        nDBDictID = updateBigIndexByEgnName(Integer.valueOf(mHistoryWords.get(pos - 1).hDictId));
        String strEditor = mHistoryWords.get(pos - 1).hWord;
        filterInput = new FilterForInputStr(DrEyeList.this);
        String strEditorOrigString = filterInput.filterForInputSearch(strEditor);
        strEditorOrigString = ApplicationHelper.filterQuanNumberForList(strEditorOrigString);

        // 轉換為列表分類：0 = 假名/英文，1 = 中文漢字，2 = 日文漢字
        if (mApp.getTabDictItem() == TAB_DICT_ENG) { //0=Eng, 1=Jap
            if (nDBDictID == 2 || nDBDictID == 3) {
                nDBDictID = 0;
            } else if (nDBDictID == 4) {
                nDBDictID = 1;
            }
        } else if (mApp.getTabDictItem() == TAB_DICT_JAP) {
            if (nDBDictID == 2 || nDBDictID == 4) {
                nDBDictID = 0;
            } else if (nDBDictID == 3) {
                nDBDictID = 2;
            }
        }

        mBigIdx.searchKeywordFromBigindex(strEditorOrigString, mListMode, nDBDictID);

        int lengthNo = mHistoryWords.get(pos - 1).hWord.length();
        String currentWord = mHistoryWords.get(pos - 1).hWord.substring(0, lengthNo);

        if (nDBDictID == 0) {
            String searchKeyItem = null;
            String strPosItem = null;
            for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                strPosItem = mBigIdx.getJiaMingArray().get(i);
                strItem = getGroupListItemString(strPosItem);
                strItem = filterWordForSave(strItem);
                searchKeyItem = mBigIdx.getJMSearchKeyArray().get(i);
                if (strEditorOrigString.compareTo(searchKeyItem) == 0 && currentWord.compareTo(strItem) == 0) {
                    return strPosItem;
                }
            }
        } else if (nDBDictID == 1) {
            String searchKeyItem = null;
            String strPosItem = null;
            for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                strPosItem = mBigIdx.getChHanZiArray().get(i);
                strItem = getGroupListItemString(strPosItem);
                strItem = filterWordForSave(strItem);
                searchKeyItem = mBigIdx.getChHZSearchKeyArray().get(i);
                if (strEditorOrigString.compareTo(searchKeyItem) == 0 && currentWord.compareTo(strItem) == 0) {
                    return strPosItem;
                }
            }
        } else {
            String searchKeyItem = null;
            String strPosItem = null;
            for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                strPosItem = mBigIdx.getJaHanZiArray().get(i);
                strItem = getGroupListItemString(strPosItem);
                strItem = filterWordForSave(strItem);
                searchKeyItem = mBigIdx.getJaHZSearchKeyArray().get(i);
                if (strEditorOrigString.compareTo(searchKeyItem) == 0 && currentWord.compareTo(strItem) == 0) {
                    return strPosItem;
                }
            }
        }

        return null;
    }

    /**
     * Database ids below 15 belong to English, 15–29 to Japanese and 30 and above to Korean; the
     * matching index is opened, mApp's tab item set, and the id returned relative to its range,
     * for example 16 gives 1 in the Japanese index.
     */
    private int updateBigIndexByEgnName(int nDBDictID) {
        int nBiggIndex;

        if (nDBDictID < 15) { //英漢簡
            nBiggIndex = nDBDictID;
            mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
            mApp.setTabDictItem(TAB_DICT_ENG);
        } else if (nDBDictID < 30) { //日漢簡
            nBiggIndex = nDBDictID - 15;
            mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
            mApp.setTabDictItem(TAB_DICT_JAP);
        } else { //韓漢簡
            nBiggIndex = nDBDictID - 30;
            mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
            mApp.setTabDictItem(TAB_DICT_KOR);
        }

        return nBiggIndex;
    }

    /**
     * Tables are indexed by the numeric database id: ids 0–4, 15–19 and 30–31 carry language
     * codes, the others give an empty string, and ids above 31 or non-numeric ids throw. nFlag 0
     * selects the source language, any other value the target; for id 15 that is "04" and "03".
     */
    private String getLangFrOrToByLoacalDictID(String strDBDictID, int nFlag) {
        String strDBLang = "";
        String langFr[] = {
                "01", "03", "01", "01", "03", //0-4(英漢，漢英，英英簡，专业词典，網路词典)
                "", "", "", "", "", //5-9
                "", "", "", "", "", //10-14
                "04", "03", "04", "04", "04", //15-19(日汉简，日汉，日日简，专业词典，网站词典)
                "", "", "", "", "", //20-24
                "", "", "", "", "", //25-29
                "05", "03", //30-31(韓漢，漢韓)
        };

        String langTo[] = {
                "03", "01", "01", "03", "01", //0-4(英漢，漢英，英英簡，专业词典，網路词典)
                "", "", "", "", "", //5-9
                "", "", "", "", "", //10-14
                "03", "04", "03", "03", "03", //15-19(日汉简，日汉, 日日简，专业词典，网站词典)
                "", "", "", "", "", //20-24
                "", "", "", "", "", //25-29
                "03", "05", //30-31(韓漢，漢韓)
        };

        int nDBID = Integer.parseInt(strDBDictID);
        if (nFlag == 0)
            strDBLang = langFr[nDBID];
        else
            strDBLang = langTo[nDBID];

        return strDBLang;
    }

    /**
     * Maps a one-character dictionary tag to the database id for the current tab: English ids
     * equal the tag, Japanese add 15 and Korean use 30 or 31. For example, tag "2" in the Japanese
     * tab gives "17". Unknown tags, including Korean tags above "1", give "0".
     */
    private String getHistoryDBDictID(String str) {
        String strDBID = "0";

        if (mCurTabDict == TAB_DICT_ENG) {
            if (str.compareTo("0") == 0) { //英漢
                strDBID = "0";
            } else if (str.compareTo("1") == 0) { //漢英
                strDBID = "1";
            } else if (str.compareTo("2") == 0) { //英英簡
                strDBID = "2";
            } else if (str.compareTo("3") == 0) { //專业词典
                strDBID = "3";
            } else if (str.compareTo("4") == 0) { //網路词典
                strDBID = "4";
            }

        } else if (mCurTabDict == TAB_DICT_JAP) {
            if (str.compareTo("0") == 0) { //日漢
                strDBID = "15";
            } else if (str.compareTo("1") == 0) { //漢日
                strDBID = "16";
            } else if (str.compareTo("2") == 0) { //日日簡
                strDBID = "17";
            } else if (str.compareTo("3") == 0) { //專业词典
                strDBID = "18";
            } else if (str.compareTo("4") == 0) { //網站词典
                strDBID = "19";
            }
        } else if (mCurTabDict == TAB_DICT_KOR) {
            if (str.compareTo("0") == 0) { //韓漢
                strDBID = "30";
            } else if (str.compareTo("1") == 0) { //漢韓
                strDBID = "31";
            }
        }

        return strDBID;
    }

    /**
     * Uses the mailto link stored by the link handler; the subject is the report title followed by
     * the plain text of the current row.
     */
    private void sendMailToUs() {
        String strMailUrl = mMailToUrl;

        Uri uri = Uri.parse(strMailUrl);
        final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        EngPropertyBean protery = EngPropertyBean.getInstance();
        String strKey = DealSpan.fromHtml(DrEyeList.this, mList.get(mCurrentListPos), mApp.getShareEgnModel().getSkdString(), protery.getTextSize()).toString();

        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.finderr_title) + strKey);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.finderr_hint));
        startActivity(intent);
    }

    /**
     * The mail intent is sent only after the user confirms; cancel does nothing.
     */
    private void findErrorWordToReport() {
        new AlertDialog(this)
                .init()
                .setMsg(getString(R.string.finderr_dialog))
                .setPositiveButton(getString(R.string.ok), view -> sendMailToUs())
                .setNegativeButton(getString(R.string.cancel), view -> {
                }).show();
    }

    /**
     * Only the first clip item is read, and only when the clip is plain text or HTML; the text
     * goes to mClipBoardStr and true is returned only when it is non-null.
     */
    private boolean getClipBoardContent() {
        mClipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipBoard.hasPrimaryClip()
                && (mClipBoard.getPrimaryClipDescription().hasMimeType("text/plain")
                || mClipBoard.getPrimaryClipDescription().hasMimeType("text/html"))) {
            ClipData.Item item = mClipBoard.getPrimaryClip().getItemAt(0);
            if (item.getText() != null) {
                mClipBoardStr = item.getText().toString();
                return true;
            }
        }
        return false;
    }

    /**
     * A new AdView replaces whatever the container held; the size comes from the container width,
     * which is why this runs from a posted task. Setting mAdRequested stops later explanations
     * from requesting again.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(BANNER_AD_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        mAdRequested = 1;
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Resetting mFirstPage makes the next settled pager scroll re-run the selection logic after
     * returning to the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        IniInAppBilling();
        mFirstPage = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * The receiver is unregistered once and nulled so a second call does not unregister it again.
     * Each player is stopped and released here only while it is playing; finished players have
     * already been released by their completion listeners.
     */
    @Override
    public void onDestroy() {
        if(networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }

        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if(mMp3MediaPlayer != null && mMp3MediaPlayer.isPlaying()) {
            mMp3MediaPlayer.stop();
            mMp3MediaPlayer.release();
            mMp3MediaPlayer = null;
        }

        if (mAdView != null) {
            mAdView.pause();
        }

        super.onDestroy();
    }

    /**
     * Back from the pager returns to the list as the cancel button does; back from the list is
     * passed to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            if (mUIFlag == UI_WEBVIEW_VISIBLE) {
                mDrViewPager.setVisibility(View.GONE);
                mDictBtnLayout.setVisibility(View.GONE); //關閉字典選擇按鈕
                adContainerView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mDictTabLayout.setVisibility(View.VISIBLE);
                mUIFlag = UI_LISTVIEW_VISIBLE;
                mFirstPage = true;

                InputMethodManager inputMethodManager=(InputMethodManager) DrEyeList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mClearEditText, 0);

                if (mClearEditText.length() == 0 && mEditorIsNotNull == 1) {
                    setGroupListItemInitData();
                    listNotifyDataSetChanged();
                    mEditorIsNotNull = 0;
                    mListMode = HISTORY_LIST;
                }

                mListAdapter.setListItemFontSize(mListFontSize[mApp.getFontSize()]);  //購買小詞典後的更新

                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /** Gets ad size for banner ad in DrEyeList. */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // The adaptive banner needs a width in dp: container pixels divided by density, for
        // example 1080 px at density 2.75 gives 392 dp.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // A container width of 0 means it has not been laid out yet, so the full screen width
            // is used.
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Input made only of Japanese characters sets the kana flag and skips the kanji check, so at
     * most one flag is set per call; neither flag is cleared here.
     */
    private void getSearchJMorHJFlag() {
        if(filterInput.isStringAllJapChar(mEditorString) == 1) {
            mSearchJMFlag = 1;
            return;
        }

        if(filterInput.isStringAllHJChar(mEditorString) == 1) {
            mSearchHJFlag = 1;
        }
    }

    /**
     * Describes this screen as a completed view action for the app indexing calls made in onStart
     * and onStop.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DrEyeList Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    /**
     * Builds a new WebView for list row pos, with JavaScript, the link-routing client and an
     * action-mode script interface. Word rows get the full explanation, header rows only their
     * text. Afterwards the page's entry in mListDictType is replaced by mApp.getDictType(),
     * overriding the value getDictType computed from the raw entry.
     */
    public WebView getListView(int pos) {
        WebView wv = new WebContextMenuUtil(this);
        wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wv.getSettings().setJavaScriptEnabled(true); //启动JavaScript本地功能
        wv.setWebViewClient(listWebViewClient);
        wv.addJavascriptInterface(new WebContextMenuUtil(this).new ActionModeJavaScript(), "ActionModeJavaScript");

        // The HTML is assembled in the shared mContentbuffer, so it is cleared first and read
        // right after loading.
        mContentbuffer.setLength(0);

        if(mListAdapter.isEnabled(pos)) {
            loadListItemContent(pos);
        } else {
            //mListTag-->mList eg:Recent Words
            mContentbuffer.append(mList.get(pos));
        }

        wv.loadDataWithBaseURL("", mContentbuffer.toString(), "text/html", "UTF-8", "");
        mListDictType.set(mlist_viewPager.indexOf(mList.get(pos)), mApp.getDictType());

        return wv;
    }

    /**
     * Routes the custom links in explanation pages; a handled link returns true so the WebView
     * does not navigate, and anything else returns false and loads normally.
     */
    protected WebViewClient listWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based callback forwards to the string overload so both callback forms
            // share one handler.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Voice links need the pass check; without it the purchase information dialog is shown
            // instead of playing anything.
            if (url.startsWith("voi:") || url.contentEquals("voi:fileidx:///ENS:")) {
                if(ApplicationHelper.getHamiPassChecked() != 1) {
                    showHamipass();
                    return true;
                }

                String strVoiceUrl = url;

                playVoiceString(strVoiceUrl);

                return true;
            } else if (url.contentEquals("runjs:saveKey()")) {
                // Saving to the word book requires login; when logged in, mCurDBMark is refilled
                // for the current row before the toggle.
                if (!PublicMethodState.isLogined(DrEyeList.this)) {
                    guideUserToLogin();
                } else {
                    getCurNewWordInfo(mCurrentListPos);
                    dealWithCurWordFromNewWordDB();
                }

                return true;
            } else if (url.startsWith("searchapp:")) {
                // The search key is everything after the first colon, so "searchapp:run" gives
                // "run".
                int indexFind = url.indexOf(":", 0);
                String searchKey = url.substring(indexFind + 1, url.length());
                int nPos = mCurrentListPos;
                int dictId = 0;
                // In history mode the index is switched to the current history word's dictionary
                // before the dialog searches it.
                if (mListMode == HISTORY_LIST) {
                    dictId = Integer.valueOf(mHistoryWords.get(nPos - 1).hDictId);
                    updateBigIndexByEgnName(dictId);
                }

                new BottomDialog(DrEyeList.this, mApp, mBigIdx, searchKey, mDrViewPagerAdpter.getPrimaryItem()).onShowDialog();

                return true;
            } else if (url.startsWith("mailto:")) {
                mMailToUrl = url;
                findErrorWordToReport();

                return true;
            } else if (url.contentEquals("runjs:searchOther()")) {
                int nPos = mCurrentListPos;
                int curDictID = getCurDictID(nPos);
                String strSearchKey = null;
                String strKey = null;
                Uri uri = null;

                strKey = getCurSearchWikiKeyWord();
                //criteria for search wiki url.
                if (curDictID == 0) {
                    strSearchKey = getString(R.string.en_wiki_url);
                } else if (curDictID == 3) {
                    strSearchKey = getString(R.string.zh_wiki_url);
                } else if (curDictID == 2) {
                    strSearchKey = getString(R.string.ko_wiki_url);
                } else {
                    strSearchKey = getString(R.string.ja_wiki_url);
                }

                strSearchKey = strSearchKey + strKey;

                uri = Uri.parse(strSearchKey);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                return true;
            }
            return false;
        }
    };

    //新開對話框中的我要KEY中要顯示的WIKI搜索關鍵字
    private String getCurSearchWikiKeyWord() {
        // Keeps only the text before the first "[", so "run [rʌn]" gives "run " with its trailing
        // space; text without "[" is returned whole.
        int nListPos = mCurrentListPos;
        EngPropertyBean protery = EngPropertyBean.getInstance();
        String text = DealSpan.fromHtml(DrEyeList.this, mList.get(nListPos), mApp.getShareEgnModel().getSkdString(), protery.getTextSize()).toString();
        text = ApplicationHelper.filterQuanNumberForList(text);

        String strKey = text;
        if (text.indexOf("[") != -1) {
            return text.substring(0, text.indexOf("["));
        }

        return strKey;
    }

    /**
     * Maps the current row's database dictionary id to a wiki language code: ids 0, 2 and 3 give
     * 0, id 30 gives 2, ids 1, 4, 16 and 31 give 3, and every other id gives 1; for example id 17
     * gives 1. In history mode the row is read from mHistoryWords[nListPos - 1].
     */
    private int getCurDictID(int nListPos) {
        String strKey = "0";
        String dictId= "0";

        if (mListMode == HISTORY_LIST) {
            mDBHistory = mHistoryWords.get(nListPos - 1);
            dictId = mDBHistory.hDictId;
        } else {
            String strList =  mListItemPositionArray.get(nListPos);
            int nSubPos = strList.indexOf("|", 0);
            if(nSubPos == -1)
                nSubPos =  strList.length();
            String strOrgString= strList.substring(0, nSubPos);

            String strTag = getEgnmodelName(strOrgString);
            dictId = getHistoryDBDictID(strTag);
        }

        if (dictId.equals("0") || dictId.equals("2") || dictId.equals("3")) {
            strKey = "0";
        } else if (dictId.equals("30")) {
            strKey = "2";
        } else if (dictId.equals("1") || dictId.equals("4") || dictId.equals("16") || dictId.equals("31")) {
            strKey = "3";
        } else
            strKey = "1";

        return Integer.valueOf(strKey);
    }

    /**
     * Same lookup as getCurDictID, but the numeric database id itself is returned for
     * setCurDictEgnID.
     */
    private int getCurDictEgnID(int nListPos) {
        String dictId = "-1";

        if(mListMode == HISTORY_LIST) {
            mDBHistory = mHistoryWords.get(nListPos - 1);
            dictId = mDBHistory.hDictId;
        } else {
            String strList =  mListItemPositionArray.get(nListPos);
            int nSubPos = strList.indexOf("|", 0);
            if(nSubPos == -1)
                nSubPos =  strList.length();
            String strOrgString= strList.substring(0, nSubPos);

            String strTag = getEgnmodelName(strOrgString);
            dictId = getHistoryDBDictID(strTag);
        }

        return Integer.valueOf(dictId);
    }

    /**
     * Shows the purchase information page from a string resource in a dialog. Market links open in
     * the Play Store app only when Play services are available, http and https links open in a
     * browser, and other links, or those whose launch throws, go to the default handling. The OK
     * button only dismisses.
     */
    private void showHamipass() {
        String javaScript = getString(R.string.hamipass1);

        LayoutInflater inflater= LayoutInflater.from(this);
        View myView=inflater.inflate(R.layout.contentbuyinfo, null, false);
        WebView wvcontent = (WebView) myView.findViewById(R.id.webViewBuy);

        WebView wvFreebie = (WebView) myView.findViewById(R.id.webViewAd);
        wvFreebie.setVisibility(View.GONE);

        try {
            wvcontent.loadData(javaScript, "text/html;charset=UTF-8", null);
            wvcontent.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    String newUrl = new String(url);
                    if (newUrl.startsWith("market://") && checkPlayServices()) {
                        try {
                            // Launch Android market for the specified url
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                            intent.setPackage("com.android.vending");
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                        }
                    } else if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
                        try {
                            // Launch Android legacy browser for the specified url
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(newUrl));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
        }catch (Exception e) {

        }

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setView(myView);
        builder.create().show();
    }

    private void playVoiceString(String strVoice) {
        String strVoiceUrl = strVoice;
        int nType = getPlayVoiceType(strVoiceUrl);
        int startPos = 0;
        int endPos = 0;
        String strContent = "";

        if(nType == 0) {
            // Japanese TTS links take everything after the colon following "JTTS"; other Japanese
            // links take the field between the colon after "///" and the next colon.
            if(strVoiceUrl.contains("JTTS")) {
                startPos = strVoiceUrl.indexOf(":", strVoiceUrl.indexOf("JTTS")) + 1;
                endPos = strVoiceUrl.length();
            } else {
                startPos = strVoiceUrl.indexOf(":", strVoiceUrl.indexOf("///")) + 1;
                endPos = strVoiceUrl.indexOf(":", startPos);
            }
        } else if (nType == 1) {
            startPos = strVoiceUrl.indexOf(":", strVoiceUrl.indexOf("///")) + 1;
            endPos = strVoiceUrl.indexOf(":", startPos);

            // For type 1 the analytics text is taken from the first field before startPos is moved
            // on to the voice id.
            strContent = mEgnContent.utf8ToUnicodeString(strVoiceUrl.substring(startPos, endPos));

            startPos = endPos + 1;
            endPos = strVoiceUrl.length();
        } else if (nType == 4 || nType == 2 || nType == 3) {
            startPos = strVoiceUrl.indexOf(":", strVoiceUrl.indexOf("///")) + 1;
            endPos = strVoiceUrl.length();
        }

        if(nType != 1) {
            strContent = mEgnContent.utf8ToUnicodeString(strVoiceUrl.substring(startPos, endPos));
        }

        Bundle params = new Bundle();   //播放声音
        params.putString("speaker_string", strContent);
        mFirebaseAnalytics.logEvent("pronounce", params);

        // playWord is read with the final start and end positions, so for type 1 it is the id
        // after the logged field, not the logged text.
        String playWord = mEgnContent.utf8ToUnicodeString(strVoiceUrl.substring(startPos, endPos));

        if (playWord.length() > 0) {
            if (nType == 0) {
                // The katakana middle dot U+30FB is removed before synthesis; voice gender 0
                // selects "jp" and any other value "jp01".
                playWord = playWord.replace("\u30fb", "");
                String strLanguage = "";
                switch (ApplicationHelper.getInstance().getVoiceGender()) {//設定聲音性別
                    case 0:
                        strLanguage = "jp";
                        break;
                    default:
                        strLanguage = "jp01";
                        break;
                }

                int nValue = ApplicationHelper.getInstance().getVoiceSpeedValue();//設定聲音速度
                KokoroTTS.play(playWord,strLanguage,nValue);
            } else if (nType == 1) {
                //for true voice
                if (ApplicationHelper.getInstance().getDownloadKorVoiceState() == 0) {//user not download korean true voice
                    // Without the downloaded Korean voices, the user is offered the download
                    // screen with Korean preselected, and playback stops here.
                    new AlertDialog(DrEyeList.this).init().setMsg("\n" + getString(R.string.downloadFirst) + "\n").setPositiveButton(getString(R.string.downloadConfirm), view -> {
                        ApplicationHelper.getInstance().setDLTrueVoiceLang(1); //to korean truevoice
                        startActivity(new Intent(DrEyeList.this, TrueVoiceDownloadActivity.class));
                    }).setNegativeButton(getString(R.string.downloadCancel), view -> { }).show();
                    return;
                }

                BestaPlayRealVoice beastRealVoice = new BestaPlayRealVoice(getBaseContext());

                // playWord must be numeric here; parseInt throws otherwise.
                byte[] b = beastRealVoice.getRealKeyWordIndexVoice(Integer.parseInt(playWord), 0);
                if (b != null) {
                    // A new clip starts only when no player exists or the last one has finished;
                    // taps during playback are ignored.
                    if ((mMp3MediaPlayer == null) || (mMp3MediaPlayer != null && !mMp3MediaPlayer.isPlaying())) {
                        try {
                            // The voice bytes are written to a temporary file in the cache
                            // directory and played through its file descriptor.
                            File tempMp3 = File.createTempFile("kurchina", "mp3", getCacheDir());
                            tempMp3.deleteOnExit();
                            FileOutputStream fos = new FileOutputStream(tempMp3);
                            fos.write(b);
                            fos.close();

                            mMp3MediaPlayer = new MediaPlayer();
                            FileInputStream fis = new FileInputStream(tempMp3);
                            mMp3MediaPlayer.setDataSource(fis.getFD());
                            mMp3MediaPlayer.prepare();
                            mMp3MediaPlayer.start();

                            // Releasing and nulling on completion is what lets the next tap pass
                            // the player check.
                            mMp3MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    //关闭资源
                                    mMp3MediaPlayer.stop();
                                    mMp3MediaPlayer.release();
                                    mMp3MediaPlayer = null;
                                }
                            });
                        } catch (IOException e) {
                            e.toString();
                            e.printStackTrace();
                        }
                    }

                }
            } else if (nType == 4) {
                //for English true voice
                if (ApplicationHelper.getInstance().getDownloadEngVoiceState() == 0) {//user not download English true voice
                    new AlertDialog(DrEyeList.this).init().setMsg("\n" + getString(R.string.downloadFirst) + "\n").setPositiveButton(getString(R.string.downloadConfirm), view -> {
                        ((ApplicationHelper) getApplication()).setDLTrueVoiceLang(0); //to English truevoice
                        startActivity(new Intent(DrEyeList.this, TrueVoiceDownloadActivity.class));
                    }).setNegativeButton(getString(R.string.downloadCancel), view -> { }).show();
                    return;
                }

                // English true voice is synthesized into a WAV under the app's external files
                // directory and then played; any "|vtml_" suffix is cut first, so "hello|vtml_x"
                // speaks "hello".
                if ((mMediaPlayer == null) || (mMediaPlayer != null && !mMediaPlayer.isPlaying())) {
                    DreyeWaveUtils wu = new DreyeWaveUtils();
                    String writePath = getBaseContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "dreye/dekv/English/";
                    int index = playWord.indexOf("|vtml_");
                    if (index != -1) {
                        playWord = playWord.substring(0, index);
                    }

                    if (wu.getTrueVoice(writePath, playWord, 64)) {
                        String filePlay = writePath + "TrueVoice.wav";
                        mMediaPlayer = new MediaPlayer();
                        try {
                            mMediaPlayer.setDataSource(filePlay);
                            //Start the streaming
                            mMediaPlayer.prepare();
                            mMediaPlayer.start();
                            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    //关闭资源
                                    mMediaPlayer.stop();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (nType == 2) {
                // The English text is checked against the current row's tag-stripped word before
                // it is spoken.
                playWord = filterInput.verifyEnWordText(playWord, filterWordForSave(mList.get(mCurrentListPos)));

                int nValue = ApplicationHelper.getInstance().getEnVoiceSpeedValue();//設定聲音速度
                KokoroTTS.play(playWord,"en", nValue);
            } else if (nType == 3) {
                // Fixed phoneme markup sets the reading of these Chinese words; 大夫 is spoken with
                // both its readings, separated by a pause.
                if (playWord.equals("大夫")) {
                    playWord = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme><vtml_pause time=\"500\"/><vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
                } else if (playWord.equals("都")) {
                    playWord = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
                } else if (playWord.equals("都會")) {
                    playWord = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
                }

                KokoroTTS.play(playWord,"zh");
            }
        }
    }

    /**
     * Checks run in order and the first match wins, so "ENK_TRUE" must be tested before "ENK",
     * which it contains. Japanese codes and unrecognised links both give 0.
     */
    private int getPlayVoiceType(String strVoiceUrl) {
        int nType = 0;

        if(strVoiceUrl.contains("JTTS") || strVoiceUrl.contains("JPK") || strVoiceUrl.contains("JPS")) {

        } else if(strVoiceUrl.contains("KOK")) {
            nType = 1;
        } else if(strVoiceUrl.contains("ENK_TRUE")) {
            nType = 4;
        } else if(strVoiceUrl.contains("ENK") || strVoiceUrl.contains("ENS")) {
            nType = 2;
        } else if(strVoiceUrl.contains("TWK")) {
            nType = 3;
        }

        return nType;
    }

    /**
     * Only the positive button is set; it opens the login screen.
     */
    private void guideUserToLogin() {
        new AlertDialog(this)
                .init().setTitle(getString(R.string.list_add)).setMsg(getString(R.string.need_login))
                .setPositiveButton(getString(R.string.ok), (view) -> {
                    toLogin();
                })
                .show();
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, DrEyeLogin.class);
        startActivity(intent);
    }

    /**
     * Colours the tab saved in mCurTabDict, leaving the English tab to its layout default, and
     * wires the three tabs. Each click recolours the tabs; only a real change opens that tab's
     * index, saves it as both focus and item, and re-runs the search when the box has text.
     */
    private void initDictTabTextView() {
        mTabText1 = (TextView) findViewById(R.id.dict_tab_1);
        mTabText2 = (TextView) findViewById(R.id.dict_tab_2);
        mTabText3 = (TextView) findViewById(R.id.dict_tab_3);

        if(mCurTabDict == TAB_DICT_JAP) {
            mTabText2.setTextColor(0xFF0791FB);
            mTabText1.setTextColor(Color.BLACK);
            mTabText3.setTextColor(Color.BLACK);
        } else if(mCurTabDict == TAB_DICT_KOR) {
            mTabText3.setTextColor(0xFF0791FB);
            mTabText1.setTextColor(Color.BLACK);
            mTabText2.setTextColor(Color.BLACK);
        }

        mTabText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabText1.setTextColor(0xFF0791FB);
                mTabText2.setTextColor(Color.BLACK);
                mTabText3.setTextColor(Color.BLACK);

                if(mCurTabDict != TAB_DICT_ENG) {
                    mCurTabDict = TAB_DICT_ENG;
                    mApp.setTabDictFocus(mCurTabDict);
                    mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
                    mApp.setTabDictItem(mCurTabDict);

                    if (mClearEditText.getText().toString().length() != 0) {
                        searchListByEditString(mClearEditText.getText().toString());
                    }
                }
            }
        });

        mTabText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabText2.setTextColor(0xFF0791FB);
                mTabText1.setTextColor(Color.BLACK);
                mTabText3.setTextColor(Color.BLACK);

                if(mCurTabDict != TAB_DICT_JAP) {
                    mCurTabDict = TAB_DICT_JAP;
                    mApp.setTabDictFocus(mCurTabDict);
                    mBigIdx = new BigIndexFile(mApp.getJapBigIndexFile());
                    mApp.setTabDictItem(mCurTabDict);

                    if (mClearEditText.getText().toString().length() != 0) {
                        searchListByEditString(mClearEditText.getText().toString());
                    }
                }
            }
        });

        mTabText3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabText3.setTextColor(0xFF0791FB);
                mTabText1.setTextColor(Color.BLACK);
                mTabText2.setTextColor(Color.BLACK);

                if(mCurTabDict != TAB_DICT_KOR) {
                    mCurTabDict = TAB_DICT_KOR;
                    mApp.setTabDictFocus(mCurTabDict);
                    mBigIdx = new BigIndexFile(mApp.getKorBigIndexFile());
                    mApp.setTabDictItem(mCurTabDict);

                    if (mClearEditText.getText().toString().length() != 0) {
                        searchListByEditString(mClearEditText.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Tests the CJK Unified Ideographs range U+4E00 to U+9FA5 only; for example '中' (U+4E2D) is
     * true, while kana and full-width Latin letters are false.
     */
    public boolean isChinese(char c) {
        return c >= 0x4E00 && c <=  0x9FA5;// 根据字节码判断
    }

    //判斷從廣告進入解釋界面的時間是否在８小時內
    private boolean isIn8Hour(long timeAD) {  //获取精确到毫秒的时间戳
        // 28,800,000 ms is 8 h; the absolute difference also treats a stored time up to 8 hours in
        // the future as recent, for example after a clock change.
        long timeNow = System.currentTimeMillis();
        return 28800000 >= Math.abs(timeNow - timeAD);
    }

    private void requestNewInterstitial() {
    }

    //讀取插頁廣告
    private void requestInterstitialAd() {
        // Loading is asynchronous; until the callback fires, mInterstitialAd stays null and row
        // taps open explanations without an ad.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
}
