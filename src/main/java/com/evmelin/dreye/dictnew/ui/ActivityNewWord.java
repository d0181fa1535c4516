/*
 * Shows the user's saved words, or lookup history when mListType is LIST_TYPE_HISTORY, as a list
 * that can be filtered, searched and sorted, and opens any row as a swipeable page of dictionary
 * HTML. Rows are read from DreyeDictDBApi into mTableMarks or mHistoryWords, and the fill methods
 * copy them into six parallel lists that the list adapter and the ViewPager adapter share. Every
 * refresh must therefore rebuild those lists and then notify both adapters; the pager's
 * notification is held in mNeedNotifyPagerData while it has pages loaded. Each page is built by
 * getListView, which finds the row's big-index entry, renders it through EgnModelContent, and
 * routes the page's custom links through listWebViewClient to pronunciation, bookmark toggling,
 * cross-search, error mail and wiki search. mUIFlag records whether the list or the pages are
 * showing, and the back key, the search box and the Finish button use it to switch back; deleting
 * a saved word also writes a TableDelete record for sync.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.google.firebase.crash.FirebaseCrash;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableDelete;
import com.evmelin.dreye.dictnew.database.TableHistory;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.method.PublicMethodString;
import com.evmelin.dreye.dictnew.soap.CloudManagement;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.ClearEditText;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.ReviewQuestion;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

public class ActivityNewWord extends FragmentActivity {
    /**
     * Ad unit given to each AdView that loadBanner creates.
     */
    private static final String BANNER_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    private ApplicationHelper mApp;
    private AdView mAdView;
    /**
     * 0 until loadBanner has run; displayHistoryWebView posts loadBanner only while this is 0, so
     * later visits to the page view keep the existing banner instead of requesting another.
     */
    private int mAdRequested;
    final int SEARCH_DICT_ENG = 0;
    final int SEARCH_DICT_JAP = 1;
    final int SEARCH_DICT_KOR = 2;
    final int SEARCH_DICT_CHI = 3;

    static final int UI_LISTVIEW_VISIBLE = 0;
    static final int UI_WEBVIEW_VISIBLE = 1;
    /**
     * Sort modes are saved through mApp.setListSortMode and turned into a DreyeDictDBApi.OrderType
     * by getDreyeDictDBOrderType; the name and time buttons each toggle between the ASC/DESC pair
     * of their own kind.
     */
    static final int SORT_LIST_BYTIME_DESC = 0;//最新增加
    static final int SORT_LIST_BYTIME_ASC = 1;//早期增加
    static final int SORT_LIST_BYNAME_ASC = 2;
    static final int SORT_LIST_BYNAME_DESC = 3;
    static final int LIST_MODE_NORMALLIST = 0;//正常显示状态
    static final int LIST_MODE_SEARCHLIST = 1;//搜尋顯示狀態
    static final int LIST_TYPE_HISTORY = 0;//歷史紀錄的列表
    static final int LIST_TYPE_NEWWORD = 1;//新增單詞的列表
    static final int IN_HISTORY_LIST = 0;//在单词列表页
    static final int IN_HISTORY_CONTENT = 1;//在单词解释页
    /**
     * Language filters for mListByLan; every mode except LIST_LAN_ALL becomes an array of
     * dictionary ID strings in the fill and search methods, using the IDs listed in the EGN
     * constants below.
     */
    static final int LIST_LAN_ALL = 0;//列表按類型顯示，全選
    static final int LIST_LAN_ENG = 1;//列表按類型顯示，英
    static final int LIST_LAN_JAP = 2;//列表按類型顯示，日
    static final int LIST_LAN_KOR = 3;//列表按類型顯示，韓
    //EGN 中英
    static final String EGN_CE = "1";
    //EGN 英中
    static final String EGN_EC = "0";
    //EGN 英英
    static final String EGN_EE = "2";
    //EGN 納爾中英
    static final String EGN_NAER_CE = "4";
    //EGN 納爾英中
    static final String EGN_NAER_EC = "3";
    //EGN中日
    static final String EGN_CJ = "16";
    //EGN中韓
    static final String EGN_CK = "31";
    //EGN 日中
    static final String EGN_JC = "15";
    //EGN 韓中
    static final String EGN_KC = "30";
    //EGN 所有外文字典
    static final String EGN_FOREIGN = "17";
    //EGN 漢字字典
    static final String EGN_KANJI = "18";
    //EGN 單漢字字典
    static final String EGN_DANJIANG = "19";

    private RelativeLayout mHeadBar;
    private RelativeLayout mListviewLayout;
    private LinearLayout mDictBtnLayout;
    private ClearEditText mSearchEditor;
    private Button mShow_EC;
    private Button mShow_EE;
    /**
     * Rows behind the list in history mode; position i in the parallel display lists is row i
     * here, so position-based lookups index this list directly.
     */
    private ArrayList<TableHistory> mHistoryWords;
    /**
     * Saved-word rows, reloaded by every fill and search method; position i in the display lists,
     * the pager and the adapter selection is row i here, which the delete and lookup code relies
     * on.
     */
    private ArrayList<TableMark> mTableMarks;
    private Button mHistoryReturn = null;
    private Button mEditButton = null;
    private RecyclerView mHistorylistView = null;

    private LinearLayoutManager mLayoutManager;
    private HistoryListViewAdapter adapter;
    private Button mDeleteButton = null;
    private Button mAddButton = null;

    private LinearLayout mButtonLayout = null;
    private LinearLayout mEditorLayout = null;

    /**
     * Full stored word for each row, kept with any "@@@" suffix; initViewPager hands this same
     * list object to DrViewPagerAdapter, so the pager's pages follow whatever the fill methods put
     * here.
     */
    private List<String> mHistoryListItem = new ArrayList<String>();//顯示的數據
    /**
     * Text shown in each list row: for saved words the part before "@@@", for history rows the
     * whole word; the mail and wiki helpers read it at mCurrentListPos.
     */
    private List<String> mHistoryDisplayListItem = new ArrayList<String>();
    /**
     * Dictionary ID string for each row, appended in step with the other parallel lists.
     */
    private List<String> mDictIDList = new ArrayList<String>();//字典類型
    /**
     * Formatted save or lookup time per row, from PublicMethodString.timesStringFromLongInMinute.
     */
    private List<String> mDateList = new ArrayList<String>();

    private Button mListByAll = null;//列表按類型顯示
    private Button mListByEng = null;//列表按類型顯示
    private Button mListByJap = null;//列表按類型顯示
    private Button mListByKor = null;//列表按類型顯示

    private Button mSortByName = null;//列表按名字排序
    private Button mSortByTime = null;//列表按時間排序

    private String ascString = "\u25B3";//升序標記- △
    private String descString = "\u25BD";//倒序標記- ▽

    private WebView mHistoryWebView = null;
    /**
     * Shared buffer for one page's HTML: getListView empties it, getListItemContent appends the
     * rendered entry, and the result is loaded into the new WebView, so pages built one after
     * another reuse it.
     */
    private StringBuffer mHistoryContent = new StringBuffer();

    /**
     * Replaced by updateBigIndexByEgnName with an index over the English, Japanese or Korean file,
     * chosen from the dictionary ID of the word being looked up; onCreate starts it on
     * mApp.getBigIndexFile().
     */
    private BigIndexFile mBigIdx;
    private EgnModelContent mEgnContent;
    /**
     * Recreated on each entry lookup; the English branch of playVoiceString calls verifyEnWordText
     * on whichever instance the most recent lookup left here.
     */
    private FilterForInputStr filterInput;

    private int mFontSelected;
    private int mUIFlag = UI_LISTVIEW_VISIBLE;//用於判斷當前界面是處於listview還是webview狀態

    /**
     * Index of the row or page in focus, set by list clicks and by the pager's onPageSelected; the
     * link handlers, the mail and wiki helpers and the EC/EE buttons read rows and per-page state
     * at this index.
     */
    private int mCurrentListPos = 0;//記錄當前點擊的滚动列表的位置

    /**
     * Indexed by mApp.getFontSize() in initView, so that setting must be 0 to 3; for example 2
     * gives a 20 size for list rows.
     */
    private int[] mListFontSize = {16, 18, 20, 22};//設置搜尋歷史的字體大小

    /**
     * Single reusable record describing the word on the current page; getCurNewWordInfo overwrites
     * it, and isExistTheNewWord and dealWithCurWordFromNewWordDB read it, so it must be refilled
     * before either runs for a different row.
     */
    private TableMark mCurDBMark = new TableMark();
    /**
     * Set to 1 when the star link adds or removes a saved word from a page, and cleared each time
     * the page view opens; the back handlers reload the list when it is 1 so the change shows up.
     */
    private int mModifyFlag = 0;//記錄是否在字典頁面對收藏夾有修改

    private TextView mNotFoundTV = null;//列表顯示找不到
    /**
     * Gate for refreshDisplayListAfterDelete: 0 after list setup, set to 1 by the swipe and
     * delete-button paths, after which exits from edit mode also reload rows from the database.
     */
    private int mListDeleteFlag = 0; //1表示刪除單詞後需要刷新界面

    private int mListType;//0代表歷史紀錄的列表，1代表新增單詞的列表
    /**
     * Becomes LIST_MODE_SEARCHLIST after the search box produced matches and LIST_MODE_NORMALLIST
     * after it was emptied; fillCurListItem and fillSortedListItem use it to repeat the matching
     * query with the box's text.
     */
    private int mListMode;//列表的顯示狀態，0為正常列表顯示，1為搜尋中列表顯示
    private int mListByLan = LIST_LAN_ENG;//列表當前顯示的語言狀態，0為ALL，1為英文，2為日文，3為韓文
    private int mListSortMode;//列表當前排序方式
    private FrameLayout adContainerView;
    private ViewPager mHisViewPager;
    private DrViewPagerAdapter mHisViewPagerAdpter;//分页适配器
    /**
     * EC/EE view shown on the current page, 0 or 1; updateDictSelectButton sets it from the page's
     * dictionary type and the EC/EE buttons change it.
     */
    private int mShowDictBtn;//當前點中的字典：0->ec, 1->ee
    /**
     * Set to 1 when list data changed while the pager already had pages loaded (getLoadPagerSum()
     * > 0), where the immediate notify is skipped; displayHistoryWebView notifies the pager and
     * clears it just before showing a page.
     */
    private int mNeedNotifyPagerData;//0代表不需要刷新数据，1代表需要刷新数据
    private GoogleApiClient client;

    /**
     * mailto: link captured by listWebViewClient, used later by sendMailToUs as the ACTION_SENDTO
     * target.
     */
    private String mMailToUrl = null;//要發送email的地址

    private View mBtnEditList;//列表編輯清單按鈕
    private View mBtnSelectAll;//列表編輯全選按鈕
    /**
     * Relabelled as cancel by dealWithListEdit and back to go_back by exitEditListMode;
     * clickBtnFinish decides what it does from the adapter's edit mode.
     */
    private View mBtnFinish;//列表編輯完成，全部選中刪除按鈕

    /**
     * Released and set to null by its completion listener and in onDestroy; while it is non-null
     * and playing, a new English true-voice request is ignored.
     */
    private MediaPlayer mMediaPlayer = null;//英文真人發音播放器
    /**
     * Same lifecycle as mMediaPlayer, for Korean clips written from index bytes to a temp file.
     */
    private MediaPlayer mMp3MediaPlayer = null;//韓文真人發音播放器
    /**
     * Set by updateDictSelectButton when a page's EC/EE view differs from the app-wide choice; the
     * pager's updateDictDisplay callback then runs showEC() or showEE() on the front page and
     * clears it.
     */
    private boolean mNeedUpdateDictUI;//标记着滑到某页时是否需要更新该页的字典显示状态

    /**
     * Dictionary type per page: 3 when the row is filled, replaced by mApp.getDictType() when
     * getListView builds the page; values 0 and 1 lock the EC/EE buttons to one choice in
     * updateDictSelectButton.
     */
    private List<Integer> mListDictType = new ArrayList<>();
    /**
     * EC/EE view each page currently shows, 0 or 1 and starting at 0; compared with mShowDictBtn
     * to decide whether a page still needs showEC() or showEE().
     */
    private List<Integer> mListCurDictType = new ArrayList<>();

    /**
     * True after onCreate and each onResume until onPageScrolled sees a fully settled page and
     * calls onPageSelected for it once.
     */
    private boolean mFirstPage;
    /**
     * Created only for the saved-word list in initView; doNoteSync registers on it and onDestroy
     * cancels its sync.
     */
    private CloudManagement mCloudManagement;
    /**
     * Non-null while a sync is running; clickBtnMarkSync ignores requests in that state, and the
     * sync callback dismisses and clears it.
     */
    private WaitingDialog mWaitingDialog;

    /**
     * Sets up in a fixed order: views from the layout, the shared ApplicationHelper and its big
     * index, the entry renderer, then the saved sort mode and the list defaults (English filter,
     * saved-word list, first-page flag) that initView reads to choose its queries and listeners.
     * initView must run after mListType is set, because it picks between the saved-word and
     * history setup and creates mCloudManagement for the former. The App Indexing client is only
     * built here; onStart connects it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        findViewById();
        mApp = ApplicationHelper.getInstance();
        RandomAccessFile bIdxDir = mApp.getBigIndexFile();
        mBigIdx = new BigIndexFile(bIdxDir);//get BigIndexFile instance according engine model
        mEgnContent = new EgnModelContent(ActivityNewWord.this, mApp);
        mListSortMode = mApp.getListSortMode();
        // Highlights the sort button now unless the saved mode is name-ascending; initView calls
        // changeListSortButtonState again unconditionally once its listeners are in place.
        if (mListSortMode != SORT_LIST_BYNAME_ASC) {
            changeListSortButtonState();//高亮顯示是哪個按鈕
        }

        mListByLan = LIST_LAN_ENG;//記錄初始狀態是在列表按ENG顯示
        mListType = LIST_TYPE_NEWWORD;
        mNeedUpdateDictUI = false;
        mFirstPage = true;
        mAdRequested = 0;
        initView();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Collects the list-screen views; mDictBtnLayout, mShow_EC, mShow_EE and adContainerView are
     * looked up later at the end of initView, so code that runs before then cannot use them.
     */
    private void findViewById() {
        mSearchEditor = findViewById(R.id.history_editor);
        mDeleteButton = findViewById(R.id.list_delete);
        mHisViewPager = findViewById(R.id.history_view_pager);
        mButtonLayout = findViewById(R.id.bottom);
        mEditorLayout = findViewById(R.id.layout_editor);
        mListviewLayout = findViewById(R.id.history_list_layout);
        mListByAll = findViewById(R.id.list_all);
        mListByEng = findViewById(R.id.list_item1);
        mListByJap = findViewById(R.id.list_item2);
        mListByKor = findViewById(R.id.list_item3);
        mAddButton = findViewById(R.id.list_add);
        mSortByName = findViewById(R.id.list_byname);
        mSortByTime = findViewById(R.id.list_bytime);
        mHeadBar = findViewById(R.id.header_bar);
        mHistorylistView = findViewById(R.id.history_list);
        mNotFoundTV = findViewById(R.id.notfound);
        mBtnEditList = findViewById(R.id.bt_right);
        mBtnSelectAll = findViewById(R.id.bt_select_all);
        mBtnFinish = findViewById(R.id.bt_finish);
    }

    /**
     * The back key has three outcomes: in edit mode it leaves edit mode and reloads rows if a
     * delete happened; on the page view it either just clears the cross-search flag or returns to
     * the list; on the list it finishes the activity. The first two consume the key, while the
     * last still passes it to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                exitEditListMode();
                refreshDisplayListAfterDelete();
                adapter.notifyDataSetChanged();
                // Pattern repeated after every list change: with no pages loaded the pager adapter
                // is notified at once, otherwise the refresh is deferred through
                // mNeedNotifyPagerData until displayHistoryWebView opens a page.
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                mNeedNotifyPagerData = 1;
                return true;

            } else {
                if (mUIFlag == UI_WEBVIEW_VISIBLE) {//webview layout visible
                    // While a cross-search is active the back key only clears that flag and the
                    // page view stays up; the next back press returns to the list.
                    if (mApp.getInCrossSearchFlag() == 1) {//using cross search
                        mApp.setInCrossSearchFlag(0);
                    } else {
                        mHeadBar.setVisibility(View.VISIBLE);
                        mListviewLayout.setVisibility(View.VISIBLE);
                        mSearchEditor.setVisibility(View.VISIBLE);
                        mDictBtnLayout.setVisibility(View.GONE);
                        mHisViewPager.setVisibility(View.GONE);
                        adContainerView.setVisibility(View.GONE);
                        // Brings the keyboard back for the search box, which displayHistoryWebView
                        // hid it from.
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchEditor, 0);
                        mUIFlag = UI_LISTVIEW_VISIBLE;
                        // Reloads rows only when a star toggle on a page or an add elsewhere
                        // changed the saved words; otherwise the list keeps its rows as they were.
                        if (mModifyFlag == 1 || mApp.getAddNewMarkModifyFlag() == 1) {//收藏有修改過時，刷新列表
                            fillCurListItem();
                            adapter.notifyDataSetChanged();
                            mHisViewPagerAdpter.notifyDataSetChanged();
                        }
                    }
                    return true;
                } else {//在列表頁面，則直接退出返回主頁面
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page-view part of the back handling for callers that pass key events on; it returns false
     * for other keys and while the list is showing so the caller can handle them, and unlike
     * onKeyDown it does not finish the activity.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUIFlag == UI_WEBVIEW_VISIBLE) {//在單詞解釋界面
                if (mApp.getInCrossSearchFlag() == 1) {//using cross search
                    mApp.setInCrossSearchFlag(0);
                } else {
                    mHeadBar.setVisibility(View.VISIBLE);
                    mListviewLayout.setVisibility(View.VISIBLE);
                    mSearchEditor.setVisibility(View.VISIBLE);
                    mDictBtnLayout.setVisibility(View.GONE);
                    mHisViewPager.setVisibility(View.GONE);
                    adContainerView.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSearchEditor, 0);
                    mUIFlag = UI_LISTVIEW_VISIBLE;
                    if (mModifyFlag == 1 || mApp.getAddNewMarkModifyFlag() == 1) {//收藏有修改過時，刷新列表
                        fillCurListItem();
                        adapter.notifyDataSetChanged();
                        mHisViewPagerAdpter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Offered from initView when nobody is logged in; OK starts the login activity and Cancel does
     * nothing.
     */
    private void showLoginDialog() {
        AlertDialog alertDialog = new AlertDialog(this).init();
        alertDialog.setTitle(getString(R.string.setting_newword))
                .setMsg(getString(R.string.sync_login_dialog))
                .setPositiveButton(getString(R.string.ok),
                        view -> toLogin())
                .setNegativeButton(getString(R.string.cancel), view -> {
                })
                .show();
    }

    private void showHamipass() {
        String contentbuyinfo = getString(R.string.hamipass1);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mView = mInflater.inflate(R.layout.contentbuyinfo, null, false);
        WebView mWebView = mView.findViewById(R.id.webViewBuy);
        WebView mad = mView.findViewById(R.id.webViewAd);
        mad.setVisibility(View.GONE);
        try {
            mWebView.loadData(contentbuyinfo, "text/html;charset=UTF-8", null);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    if (url.startsWith("market://")) {
                        if (checkPlayServices()) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                intent.setPackage("com.android.vending");
                                startActivity(intent);
                                return true;
                            } catch (Exception e) {
                            }
                        }

                    } else if (url.startsWith("http://")
                            || url.startsWith("https://")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                        }
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            });
        } catch (Exception e) {
        }
        android.app.AlertDialog.Builder mDialogBuilder = new android.app.AlertDialog.Builder(this);
        mDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setView(mView);
        android.app.AlertDialog mAboutAlert = mDialogBuilder.create();
        mAboutAlert.show();
    }

    /**
     * Returns true only when Play services report status 0. A user-resolvable status shows the
     * library's error dialog with request code 9000; any other status logs and finishes this
     * activity, so tapping a market link can close the screen on such devices.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != 0) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000)
                        .show();
            } else {
                Log.i("Dreye cloud new", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * History-mode setup: loads up to 1000 history rows in the saved sort order, fills the
     * parallel lists and builds the adapter over them. Clicks open the page view at the tapped
     * position and swipe deletes go through deleteSelectedListItem; both ignore positions outside
     * the display list.
     */
    private void initHistoryListView() {
        mListDeleteFlag = 0;
        mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(this, getDreyeDictDBOrderType(mListSortMode), 1000);
        fillHistoryListItem();

        adapter = new HistoryListViewAdapter(this, mHistoryDisplayListItem, mHistoryListItem, mDictIDList, mDateList);

        // A one-column GridLayoutManager lays the rows out as a plain vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mHistorylistView.setLayoutManager(mLayoutManager);
        adapter.setOnDelListener(new HistoryListViewAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    deleteSelectedListItem(pos);
                }
            }

            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    displayHistoryWebView(pos);//pos是当前点中的位置
                    mCurrentListPos = pos;
                    mApp.setCurDictEgnID(getCurDictEngID(mCurrentListPos));
                }
            }
        });
        mHistorylistView.setAdapter(adapter);
        adapter.setInEditListMode(0); //0代表此刻不在列表編輯狀態
        adapter.setCssEgnModel(((ApplicationHelper) getApplication()).getShareEgnModel());

        // Name sort toggles only between its two directions: from NAME_ASC it goes to NAME_DESC,
        // and from any other mode, including either time mode, to NAME_ASC. The selection is
        // cleared first because selection is kept by position and the reload reorders rows.
        mSortByName.setOnClickListener(view -> {
            adapter.initSelected();
            if (mListSortMode == SORT_LIST_BYNAME_ASC) {
                mListSortMode = SORT_LIST_BYNAME_DESC;//按名稱升序時，在點擊按鈕就能使列表變成倒序
            } else {
                mListSortMode = SORT_LIST_BYNAME_ASC;
            }
            fillSortedListItem();
            adapter.notifyDataSetChanged();
            if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                mHisViewPagerAdpter.notifyDataSetChanged();
            }
            mNeedNotifyPagerData = 1;
            changeListSortButtonState();//高亮顯示是哪個按鈕
            mApp.setListSortMode(mListSortMode);//记录排序模式
        });

        mSortByTime.setOnClickListener(view -> {
            adapter.initSelected();
            if (mListSortMode == SORT_LIST_BYTIME_ASC) {
                mListSortMode = SORT_LIST_BYTIME_DESC;//按時間升序時，在點擊按鈕就能使列表變成倒序
            } else {
                mListSortMode = SORT_LIST_BYTIME_ASC;
            }
            fillSortedListItem();
            adapter.notifyDataSetChanged();
            if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                mHisViewPagerAdpter.notifyDataSetChanged();
            }
            mNeedNotifyPagerData = 1;
            changeListSortButtonState();//高亮顯示是哪個按鈕
            mApp.setListSortMode(mListSortMode);
        });

        //添加新增收藏按鈕的按鈕監聽事件
        mAddButton.setOnClickListener(new View.OnClickListener() {
            // Adds every selected history row to the saved words; addCurWordToNewWordDb does the
            // per-row filtering and shows a toast for each success.
            @Override
            public void onClick(View v) {
                addSelectItemToNewWordDb();
                adapter.notifyDataSetChanged();
            }
        });
    }

    //高亮顯示當前的排序按鈕
    private void changeListSortButtonState() {
        // Updates labels and colours in four cases: the active button gets blue text, the focus
        // background and a △ or ▽ suffix, and the other is reset. The final else covers TIME_DESC
        // and any unrecognised mode.
        if (mListSortMode == SORT_LIST_BYNAME_ASC) {
            mSortByTime.setText(R.string.list_bytime);
            mSortByTime.setTextColor(0xFF7D7D7D);
            mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_normal);
            mSortByName.setText(getResources().getString(R.string.list_byname) + ascString);
            mSortByName.setTextColor(0xFF009CF0);
            mSortByName.setBackgroundResource(R.drawable.bg_button_sort_focus);
        } else if (mListSortMode == SORT_LIST_BYNAME_DESC) {
            mSortByTime.setText(R.string.list_bytime);
            mSortByTime.setTextColor(0xFF7D7D7D);
            mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_normal);
            mSortByName.setText(getResources().getString(R.string.list_byname) + descString);
            mSortByName.setTextColor(0xFF009CF0);
            mSortByName.setBackgroundResource(R.drawable.bg_button_sort_focus);
        } else if (mListSortMode == SORT_LIST_BYTIME_ASC) {
            mSortByName.setText(R.string.list_byname);
            mSortByName.setTextColor(0xFF7D7D7D);
            mSortByName.setBackgroundResource(R.drawable.bg_button_sort_normal);
            mSortByTime.setText(getResources().getString(R.string.list_bytime) + ascString);
            mSortByTime.setTextColor(0xFF009CF0);
            mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_focus);
        } else {
            mSortByName.setText(R.string.list_byname);
            mSortByName.setTextColor(0xFF7D7D7D);
            mSortByName.setBackgroundResource(R.drawable.bg_button_sort_normal);
            mSortByTime.setText(getResources().getString(R.string.list_bytime) + descString);
            mSortByTime.setTextColor(0xFF009CF0);
            mSortByTime.setBackgroundResource(R.drawable.bg_button_sort_focus);
        }
    }

    /**
     * Maps a sort mode to the database order; any value outside the first three, including
     * SORT_LIST_BYNAME_DESC, yields WordDesc.
     */
    private DreyeDictDBApi.OrderType getDreyeDictDBOrderType(int sortMode) {
        if (sortMode == SORT_LIST_BYTIME_DESC) {
            return DreyeDictDBApi.OrderType.TimeMillisDesc;
        } else if (sortMode == SORT_LIST_BYTIME_ASC) {
            return DreyeDictDBApi.OrderType.TimeMillisAsc;
        } else if (sortMode == SORT_LIST_BYNAME_ASC) {
            return DreyeDictDBApi.OrderType.WordAsc;
        }
        return DreyeDictDBApi.OrderType.WordDesc;
    }

    /**
     * Walks every adapter position; unselected rows are skipped inside addCurWordToNewWordDb
     * unless the page view is showing.
     */
    private void addSelectItemToNewWordDb() {
        for (int i = 0; i < adapter.getCount(); i++) {
            addCurWordToNewWordDb(i);
        }
    }

    /**
     * Deletes every saved word through the database API and returns its result; no TableDelete
     * records are written here.
     */
    private boolean removeAllWordFormNewWordDb() {
        return DreyeDictDBApi.dictdb_mark_deleteAllMark(this);
    }

    /**
     * Bulk delete for edit mode. For saved words, each selected position is deleted by word and
     * dictionary ID, and each successful delete becomes a TableDelete record stamped with the
     * current time and an empty catalog; the records are inserted in one batch, and the method
     * returns true whatever the per-row results were. For history the adapter's selected data are
     * deleted in one call and that result is returned. Positions index mTableMarks, so the adapter
     * count must match its size.
     */
    protected boolean deleteSeletedListItems() {
        boolean delFlag = false;

        if (mListType == LIST_TYPE_NEWWORD) {
            List<TableDelete> tableDeletes = new ArrayList<TableDelete>();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (removeCurWordFormNewWordDb(i)) {
                    TableDelete t = new TableDelete();
                    t.dWord = mTableMarks.get(i).mWord;
                    t.dDictId = mTableMarks.get(i).mDictId;
                    t.dLangFr = mTableMarks.get(i).mLangFr;
                    t.dLangTo = mTableMarks.get(i).mLangTo;
                    t.dTimeMillis = System.currentTimeMillis();
                    t.dCataLog = "";
                    tableDeletes.add(t);
                }
            }
            if (tableDeletes.size() > 0) {
                DreyeDictDBApi.dictdb_delete_addDelete(this, tableDeletes.toArray(new TableDelete[tableDeletes.size()]));
            }
            delFlag = true;
        } else {
            delFlag = DreyeDictDBApi.dictdb_history_deleteHistoryByWord(this, adapter.getSelectedItemDatas());
        }
        return delFlag;
    }

    /**
     * Swipe delete of one row. A saved word gets a TableDelete record only when its mark delete
     * succeeded; a history row is deleted without one. The flag then makes
     * refreshDisplayListAfterDelete reload from the database rather than patch the lists.
     */
    private void deleteSelectedListItem(int pos) {
        if (mListType == LIST_TYPE_NEWWORD) {
            boolean delRet = DreyeDictDBApi.dictdb_mark_deleteMarkByWord(this, new WordWithDictId(mTableMarks.get(pos).mWord, mTableMarks.get(pos).mDictId));//執行刪除數據庫的記錄
            if (delRet) {
                addDeleteItemToDictdb(pos);
            }
        } else {
            DreyeDictDBApi.dictdb_history_deleteHistoryByWord(this, new WordWithDictId(mHistoryWords.get(pos).hWord, mHistoryWords.get(pos).hDictId));//執行刪除數據庫的記錄
        }
        mListDeleteFlag = 1;
        refreshDisplayListAfterDelete();

        adapter.notifyDataSetChanged();
        if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
            mHisViewPagerAdpter.notifyDataSetChanged();
        }
        mNeedNotifyPagerData = 1;

    }

    /**
     * Clears all six parallel lists together; checking mHistoryListItem alone is enough because
     * the fill methods append to all six in step, so they are empty or non-empty together.
     */
    private void clearListItem() {
        if (mHistoryListItem.size() > 0) {
            mHistoryListItem.clear();
            mHistoryDisplayListItem.clear();
            mDictIDList.clear();
            mDateList.clear();
            mListDictType.clear();
            mListCurDictType.clear();
        }
    }

    /**
     * Copies history rows into the parallel lists; the display text is the whole stored word
     * (substring from 0 to its length), the dictionary type starts at 3 and the shown view at 0
     * until the page is built.
     */
    private void fillHistoryListItem() {
        clearListItem();

        for (int i = 0; i < mHistoryWords.size(); i++) {
            int len = mHistoryWords.get(i).hWord.length();
            mHistoryListItem.add(mHistoryWords.get(i).hWord);
            mHistoryDisplayListItem.add(mHistoryWords.get(i).hWord.substring(0, len));
            mDictIDList.add(mHistoryWords.get(i).hDictId);
            mDateList.add(PublicMethodString.timesStringFromLongInMinute(mHistoryWords.get(i).hTimeMillis));
            mListDictType.add(3);
            mListCurDictType.add(0);
        }

    }

    private void fillNewWordListItem() {
        clearListItem();
        for (int i = 0; i < mTableMarks.size(); i++) {
            int len = mTableMarks.get(i).mWord.indexOf("@@@");
            if (len == -1) {
                len = mTableMarks.get(i).mWord.length();
            }
            mHistoryListItem.add(mTableMarks.get(i).mWord);
            mHistoryDisplayListItem.add(mTableMarks.get(i).mWord.substring(0, len));
            mDictIDList.add(mTableMarks.get(i).mDictId);
            mDateList.add(PublicMethodString.timesStringFromLongInMinute(mTableMarks.get(i).mTimeMillis));
            mListDictType.add(3);
            mListCurDictType.add(0);
        }
    }

    /**
     * Reloads rows for the normal list under the current language filter and sort order.
     * LIST_LAN_ALL fetches everything, with history capped at 1000 rows; otherwise the filter
     * becomes dictionary IDs, which by the EGN constants are EC, CE and EE for English, IDs 15 to
     * 19 for Japanese, and 30 and 31 for Korean.
     */
    private void fillNormalListItem() {
        if (mListByLan == LIST_LAN_ALL) {
            if (mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(), getDreyeDictDBOrderType(mListSortMode));
                fillNewWordListItem();
            } else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), 1000);
                fillHistoryListItem();
            }
        } else {
            String[] dectIDs = null;
            switch (mListByLan) {
                case LIST_LAN_ENG://  顯示一般中英與英英
                    dectIDs = new String[]{"0", "1", "2"};
                    break;
                case LIST_LAN_JAP://  顯示中日與日中
                    dectIDs = new String[]{"15", "16", "17", "18", "19"};
                    break;
                case LIST_LAN_KOR:
                    dectIDs = new String[]{"30", "31"};
                    break;
            }

            if (mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByDict(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), dectIDs);
                fillNewWordListItem();
            } else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByDict(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), dectIDs);
                fillHistoryListItem();
            }
        }
    }

    /**
     * Search counterpart of fillNormalListItem: same language groups and sort order, with the rows
     * restricted by the typed key.
     */
    private void fillSearchListItem(String key) {
        if (mListByLan == LIST_LAN_ALL) {
            if (mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), getDreyeDictDBOrderType(mListSortMode), key);
                fillNewWordListItem();
            } else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(ActivityNewWord.this, key, getDreyeDictDBOrderType(mListSortMode));
                fillHistoryListItem();
            }
        } else {
            String[] dectIDs = null;
            switch (mListByLan) {
                case LIST_LAN_ENG://  顯示一般中英與英英
                    dectIDs = new String[]{"0", "1", "2"};
                    break;
                case LIST_LAN_JAP://  顯示中日與日中
                    dectIDs = new String[]{"15", "16", "17", "18", "19"};
                    break;
                case LIST_LAN_KOR:
                    dectIDs = new String[]{"30", "31"};
                    break;
            }

            if (mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKeyAndDict(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), key, dectIDs);
                fillNewWordListItem();
            } else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKeyAndDict(ActivityNewWord.this, key, getDreyeDictDBOrderType(mListSortMode), dectIDs);
                fillHistoryListItem();
            }
        }
    }

    /**
     * Reloads rows for the current mode, taking the key from the search box in search mode. A
     * normal reload also clears the app-wide new-mark flag, since the fresh query already includes
     * marks added elsewhere.
     */
    private void fillCurListItem() {
        if (mListMode == LIST_MODE_NORMALLIST) {
            fillNormalListItem();
            if (mApp.getAddNewMarkModifyFlag() == 1) {
                ApplicationHelper.setAddNewMarkModifyFlag(0);
            }
        } else {
            String key = mSearchEditor.getText().toString();

            fillSearchListItem(key);

        }
    }

    /**
     * Reload used after a sort change, combining the normal and search queries. Its English group
     * is IDs 0 to 4, which adds the two EGN_NAER IDs 3 and 4 to the EC, CE and EE set used by the
     * other fill methods, and any other mListByLan value falls back to that same group.
     */
    private void fillSortedListItem() {
        if (mListByLan == LIST_LAN_ALL) {
            if (mListType == LIST_TYPE_NEWWORD) {
                if (mListMode == LIST_MODE_NORMALLIST) {
                    mTableMarks = DreyeDictDBApi.dictdb_mark_getAllMark(mApp.getApplicationContext(), getDreyeDictDBOrderType(mListSortMode));
                } else {
                    String key = mSearchEditor.getText().toString();
                    mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), getDreyeDictDBOrderType(mListSortMode), key);

                }
                fillNewWordListItem();
            } else {
                if (mListMode == LIST_MODE_NORMALLIST) {
                    mHistoryWords = DreyeDictDBApi.dictdb_history_getAllHistory(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), 1000);
                } else {
                    mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(ActivityNewWord.this, mSearchEditor.getText().toString(), getDreyeDictDBOrderType(mListSortMode));
                }
                fillHistoryListItem();
            }
        } else {

            String[] dectIDs = null;
            switch (mListByLan) {
                case LIST_LAN_ENG://  顯示中英、英英與納爾字典
                    dectIDs = new String[]{"0", "1", "2", "3", "4"};
                    break;
                case LIST_LAN_JAP://  顯示中日與日中
                    dectIDs = new String[]{"15", "16", "17", "18", "19"};
                    break;
                case LIST_LAN_KOR:
                    dectIDs = new String[]{"30", "31"};
                    break;
                default:
                    dectIDs = new String[]{"0", "1", "2", "3", "4"};
            }

            if (mListType == LIST_TYPE_NEWWORD) {
                if (mListMode == LIST_MODE_NORMALLIST) {
                    mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByDict(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), dectIDs);

                } else {
                    mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKeyAndDict(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), mSearchEditor.getText().toString(), dectIDs);

                }
                fillNewWordListItem();
            } else {
                if (mListMode == LIST_MODE_NORMALLIST) {
                    mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByDict(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), dectIDs);
                } else {
                    mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKeyAndDict(ActivityNewWord.this, mSearchEditor.getText().toString(), getDreyeDictDBOrderType(mListSortMode), dectIDs);
                }
                fillHistoryListItem();
            }
        }
    }

    //找錯回報
    private void findErrorWordToReport() {
        // Confirmation before the error-report mail; OK calls sendMailToUs, which uses the mailto:
        // URL stored in mMailToUrl.
        AlertDialog finderrDialog = new AlertDialog(this).init();
        finderrDialog.setMsg(getString(R.string.finderr_dialog))
                .setPositiveButton(getString(R.string.ok), view -> sendMailToUs())
                .setNegativeButton(getString(R.string.cancel), view -> {
                })
                .show();
    }

    /**
     * First character of an index entry, used by getGroupListItemString as the engine-model key
     * before mApp.convertEgnName.
     */
    private String getEgnmodelName(String str) {
        return str.substring(0, 1);
    }

    /**
     * Parses the position digits of an index entry; non-numeric text throws NumberFormatException.
     */
    private int getListItemKeyPos(String str) {
        return Integer.parseInt(str);
    }

    /**
     * Removes every <...> tag with a non-greedy match and drops carriage returns, so candidate
     * entries can be compared with the stored plain headword; for example "<b>run</b>\r" becomes
     * "run".
     */
    private String filterWordForSave(String word) {
        String displayItem = word;
        displayItem = displayItem.replaceAll("\\<.*?>", "");//过滤所有尖括号内的元素,include all <tag> in element
        displayItem = displayItem.replaceAll("\r", "");//get rid of all redundant characters, do make sense for displayed words.
        return displayItem;
    }

    public static String stripHtml(String word) {
        String displayItem = word;

        //display head word which is taken from store data
        int postReset = displayItem.indexOf("@@@");
        if (postReset == -1) {
            postReset = displayItem.length();
        }
        displayItem = displayItem.substring(0, postReset);
        displayItem = displayItem.replaceAll("\\<.*?>", "");//过滤所有尖括号内的元素,include all <tag> in element
        displayItem = displayItem.replaceAll("\r", "");//get rid of all redundant characters, do make sense for displayed words.
        return displayItem;
    }

    //發送找錯回報email
    private void sendMailToUs() {
        // Builds the report mail from the captured mailto: URL; the subject is the finderr_title
        // string plus the current row's display text, turned from HTML into plain text by
        // DealSpan.fromHtml.
        Uri uri = Uri.parse(mMailToUrl);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);

        EngPropertyBean engPropB = EngPropertyBean.getInstance();

        String displayItem = this.mHistoryDisplayListItem.get(mCurrentListPos);
        String pureword = DealSpan.fromHtml(this, displayItem, mApp.getShareEgnModel().getSkdString(), engPropB.getTextSize()).toString();
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.finderr_title) + pureword);
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.finderr_hint));

        startActivity(emailIntent);
    }

    /**
     * Runs after a successful cloud sync: closes any waiting dialog still showing, reloads rows
     * and notifies both adapters at once.
     */
    private void refreshPage() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
        fillCurListItem();
        adapter.notifyDataSetChanged();
        mHisViewPagerAdpter.notifyDataSetChanged();
    }

    /**
     * Maps the row's dictionary ID to the wiki language used by searchOther: 0 (English) for IDs
     * 0, 2 and 3, 2 (Korean) for 30, 3 (Chinese) for 1, 4, 16 and 31, and 1 (Japanese) for every
     * other ID. For example ID "16" gives 3 and ID "15" gives 1.
     */
    private int getCurDictID(int pos) {
        String dictID = "";
        if (mListType == LIST_TYPE_HISTORY) {
            dictID = mHistoryWords.get(pos).hDictId;
        } else {
            dictID = mTableMarks.get(pos).mDictId;
        }

        if (dictID.equals("0") || dictID.equals("2") || dictID.equals("3")) {
            return 0;//en
        } else if (dictID.equals("30")) {
            return 2;//ko
        } else if (dictID.equals("1") || dictID.equals("4") || dictID.equals("16") || dictID.equals("31")) {
            return 3;//zh
        } else {//ja
            return 1;
        }
    }

    /**
     * Numeric dictionary ID of the row at pos, stored on mApp as the current engine ID whenever a
     * row or page becomes current; a non-numeric ID string throws NumberFormatException.
     */
    private int getCurDictEngID(int pos) {
        if (mListType == LIST_TYPE_HISTORY) {
            return Integer.valueOf(mHistoryWords.get(pos).hDictId);
        } else {
            return Integer.valueOf(mTableMarks.get(pos).mDictId);
        }
    }

    /**
     * Wiki search text for the current row: the display HTML rendered to plain text, passed
     * through filterQuanNumberForList, then cut before the first "["; if that text is "abc [x]"
     * the result is "abc " with its trailing space.
     */
    private String getCurSearchWikiKeyWord() {
        EngPropertyBean engPropB = EngPropertyBean.getInstance();
        String displayItem = this.mHistoryDisplayListItem.get(mCurrentListPos);
        String pureword = DealSpan.fromHtml(this, displayItem, mApp.getShareEgnModel().getSkdString(), engPropB.getTextSize()).toString();
        pureword = ApplicationHelper.filterQuanNumberForList(pureword);
        if (pureword.contains("[")) {
            int fromindex = pureword.indexOf("[");
            pureword = pureword.substring(0, fromindex);
        }
        return pureword;
    }

    /**
     * Releases the banner, cancels any cloud sync when the saved-word list owns a CloudManagement,
     * and stops and releases media players that are still playing; players that finished have
     * already released themselves in their completion listeners.
     */
    @Override
    public void onDestroy() {
        AdView adView = mAdView;
        if (adView != null) {
            adView.destroy();
        }
        if (mListType == LIST_TYPE_NEWWORD) {
            mCloudManagement.cancelSync();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mMp3MediaPlayer != null && mMp3MediaPlayer.isPlaying()) {
            mMp3MediaPlayer.stop();
            mMp3MediaPlayer.release();
            mMp3MediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Switches from the list to the pages: hides the header, the list and the search box with its
     * keyboard, then shows the EC/EE bar and the pager, plus the banner unless
     * getHamiPassChecked() is 1. The banner load is posted so it runs after layout, when getAdSize
     * can read the container width. A deferred pager refresh is applied only once pages exist, so
     * with none loaded the flag stays set. The page at pos is then shown without animation and the
     * modify flag is reset.
     */
    private void displayHistoryWebView(int pos) {
        mHeadBar.setVisibility(View.GONE);
        mListviewLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditor.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mSearchEditor.setVisibility(View.GONE);
        mDictBtnLayout.setVisibility(View.VISIBLE);

        mHisViewPager.setVisibility(View.VISIBLE);
        if (ApplicationHelper.getHamiPassChecked() != 1) {
            adContainerView.setVisibility(View.VISIBLE);
            if (mAdRequested == 0) {
                adContainerView.post(() -> loadBanner());
            }
        }

        if (mNeedNotifyPagerData == 1) {
            if (mHisViewPagerAdpter.getLoadPagerSum() > 0) {
                mHisViewPagerAdpter.notifyDataSetChanged();
                mNeedNotifyPagerData = 0;
            }
        }
        mHisViewPager.setCurrentItem(pos, false);
        mHisViewPager.invalidate();

        mUIFlag = UI_WEBVIEW_VISIBLE;
        mModifyFlag = 0; //界面切換時，標志位清零
    }

    /**
     * Adaptive banner width in density-independent pixels: container width divided by density,
     * falling back to the screen width while the container has no width yet. For example 1080 px
     * at density 2.75 gives (int) 392.7 = 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        //容器尚未佈局時，使用螢幕寬度
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Creates a fresh AdView in the emptied container, sizes it, requests an ad and marks the
     * request as made so displayHistoryWebView does not post another.
     */
    private void loadBanner() {
        mAdView = new AdView(this);
        mAdView.setAdUnitId(BANNER_AD_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdRequested = 1;
    }

    /**
     * Toggles the adapter's edit mode, clearing the selection in both directions, and shows the
     * bottom button bar only while editing. Callers that mean to leave edit mode check
     * getInEditListMode() == 1 first, since this call flips the state either way.
     */
    public void changeListEditModeLayout() {
        if (adapter.getInEditListMode() == 0) {
            adapter.initSelected();
            adapter.setInEditListMode(1);
            mButtonLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.initSelected();
            adapter.setInEditListMode(0);
            mButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the raw big-index entry for the row at pos, or returns null. For a saved word with
     * "@@@", the part after it is the search key and the part before is the headword to match;
     * otherwise the whole word serves as both. The key is filtered, the index file is switched by
     * dictionary ID, the resulting local number is mapped to one of three candidate arrays, and
     * the first candidate whose search key equals the key and whose rendered, tag-free headword
     * equals the stored headword is returned.
     */
    private String getEnterListItem(int pos) {
        String keyword, enterKey, mask;
        int dict_engID;

        if (mListType == LIST_TYPE_NEWWORD) {
            dict_engID = Integer.valueOf(mTableMarks.get(pos).mDictId);
            int len1 = mTableMarks.get(pos).mWord.indexOf("@@@");
            if (len1 == -1) {
                len1 = mTableMarks.get(pos).mWord.length();
                mask = mTableMarks.get(pos).mWord;
            } else {
                mask = mTableMarks.get(pos).mWord.substring(len1 + 3);
            }
            enterKey = mTableMarks.get(pos).mWord.substring(0, len1);
        } else {
            dict_engID = Integer.valueOf(mHistoryWords.get(pos).hDictId);

            int len = mHistoryWords.get(pos).hWord.length();
            mask = mHistoryWords.get(pos).hWord;
            enterKey = mHistoryWords.get(pos).hWord.substring(0, len);
        }

        filterInput = new FilterForInputStr(ActivityNewWord.this);
        keyword = filterInput.filterForInputSearch(mask);
        keyword = ApplicationHelper.filterQuanNumberForList(keyword);
        int newBigIndexNum = updateBigIndexByEgnName(dict_engID);

        // Maps the local dictionary number to a candidate array: on the English tab local 0, 2 and
        // 3 use array 0 and local 1 and 4 use array 1; on the Japanese tab local 0, 2 and 4 use
        // array 0, 1 stays 1 and 3 becomes 2; the Korean tab keeps 0 or 1. For example ID "4" is
        // local 4 on tab 0 and searches array 1, and ID "18" is local 3 on tab 1 and searches
        // array 2.
        if (mApp.getTabDictItem() == 0) {
            if (newBigIndexNum == 2 || newBigIndexNum == 3)
                newBigIndexNum = 0;
            else if (newBigIndexNum == 4) newBigIndexNum = 1;
        } else if (mApp.getTabDictItem() == 1) {
            if (newBigIndexNum == 2 || newBigIndexNum == 4)
                newBigIndexNum = 0;
            else if (newBigIndexNum == 3) newBigIndexNum = 2;
        }

        // Runs the lookup in mode 1 on the chosen array; the getters below read this call's
        // results, so the loops must follow it on the same mBigIdx.
        mBigIdx.searchKeywordFromBigindex(keyword, 1, newBigIndexNum);
        if (newBigIndexNum == 0) {
            for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                String tempw = mBigIdx.getJiaMingArray().get(i);
                tempw = getGroupListItemString(tempw);
                tempw = filterWordForSave(tempw);
                // Requiring both to match picks, among candidates sharing the search key, the one
                // whose shown headword equals the stored one.
                if (keyword.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0 && enterKey.compareTo(tempw) == 0) {
                    return mBigIdx.getJiaMingArray().get(i);
                }
            }
        } else if (newBigIndexNum == 1) {
            for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                String tempw = mBigIdx.getChHanZiArray().get(i);
                tempw = getGroupListItemString(tempw);
                tempw = filterWordForSave(tempw);
                if (keyword.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0 && enterKey.compareTo(tempw) == 0) {
                    return mBigIdx.getChHanZiArray().get(i);
                }
            }
        } else {
            for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                String tempw = mBigIdx.getJaHanZiArray().get(i);
                tempw = getGroupListItemString(tempw);
                tempw = filterWordForSave(tempw);
                if (keyword.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0 && enterKey.compareTo(tempw) == 0) {
                    return mBigIdx.getJaHanZiArray().get(i);
                }
            }
        }

        return null;
    }

    /**
     * Looser lookup used when getEnterListItem returns null. Here replaceAtString is applied to
     * the stored word before filtering and to the headword, an "@@@" key is used unfiltered,
     * candidates also pass through filterQuanNumberForList before comparing, and when nothing
     * matches exactly the first candidate found is returned. The result is null only when the
     * search found nothing.
     */
    private String getEnterOldVerListItem(int pos) {
        String keyword, enterKey, mask;
        int dict_engID;

        if (mListType == LIST_TYPE_NEWWORD) {
            dict_engID = Integer.valueOf(mTableMarks.get(pos).mDictId);
            int len1 = mTableMarks.get(pos).mWord.indexOf("@@@");
            if (len1 == -1) {
                len1 = mTableMarks.get(pos).mWord.length();
                mask = mTableMarks.get(pos).mWord;
                mask = mApp.replaceAtString(mask);
                filterInput = new FilterForInputStr(ActivityNewWord.this);
                keyword = filterInput.filterForInputSearch(mask);
                keyword = ApplicationHelper.filterQuanNumberForList(keyword);
            } else {
                mask = mTableMarks.get(pos).mWord.substring(len1 + 3);
                keyword = mask;
            }
            enterKey = mTableMarks.get(pos).mWord.substring(0, len1);
        } else {
            dict_engID = Integer.valueOf(mHistoryWords.get(pos).hDictId);

            int len = mHistoryWords.get(pos).hWord.length();
            mask = mHistoryWords.get(pos).hWord;

            filterInput = new FilterForInputStr(ActivityNewWord.this);
            keyword = filterInput.filterForInputSearch(mask);
            keyword = ApplicationHelper.filterQuanNumberForList(keyword);
            enterKey = mHistoryWords.get(pos).hWord.substring(0, len);
        }

        enterKey = mApp.replaceAtString(enterKey);
        int newBigIndexNum = updateBigIndexByEgnName(dict_engID);

        if (mApp.getTabDictItem() == 0) {
            if (newBigIndexNum == 2 || newBigIndexNum == 3)
                newBigIndexNum = 0;
            else if (newBigIndexNum == 4) newBigIndexNum = 1;
        } else if (mApp.getTabDictItem() == 1) {
            if (newBigIndexNum == 2 || newBigIndexNum == 4)
                newBigIndexNum = 0;
            else if (newBigIndexNum == 3) newBigIndexNum = 2;
        }

        mBigIdx.searchKeywordFromBigindex(keyword, 1, newBigIndexNum);

        String ret = null;
        if (newBigIndexNum == 0) {
            for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                String tempw = mBigIdx.getJiaMingArray().get(i);
                tempw = getGroupListItemString(tempw);
                tempw = filterWordForSave(tempw);
                tempw = ApplicationHelper.filterQuanNumberForList(tempw);
                if (keyword.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0 && enterKey.compareTo(tempw) == 0) {
                    ret = mBigIdx.getJiaMingArray().get(i);
                    break;
                }
            }
            if (null == ret && mBigIdx.getJiaMingFindNum() > 0) ret = mBigIdx.getJiaMingArray().get(0);//嚴格條件找不到時，取第一筆
        } else if (newBigIndexNum == 1) {
            for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                String tempw = mBigIdx.getChHanZiArray().get(i);
                tempw = getGroupListItemString(tempw);
                tempw = filterWordForSave(tempw);
                tempw = ApplicationHelper.filterQuanNumberForList(tempw);
                if (keyword.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) == 0 && enterKey.compareTo(tempw) == 0) {
                    ret = mBigIdx.getChHanZiArray().get(i);
                    break;
                }
            }
            if (null == ret && mBigIdx.getChHanziFindNum() > 0) ret = mBigIdx.getChHanZiArray().get(0);//嚴格條件找不到時，取第一筆
        } else {
            for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                String tempw = mBigIdx.getJaHanZiArray().get(i);
                tempw = getGroupListItemString(tempw);
                tempw = filterWordForSave(tempw);
                tempw = ApplicationHelper.filterQuanNumberForList(tempw);
                if (keyword.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) == 0 && enterKey.compareTo(tempw) == 0) {
                    ret = mBigIdx.getJaHanZiArray().get(i);
                    break;
                }
            }
            if (null == ret && mBigIdx.getJaHanziFindNum() > 0) ret = mBigIdx.getJaHanZiArray().get(0);//嚴格條件找不到時，取第一筆
        }

        return ret;
    }

    /**
     * Switches mBigIdx to the English, Japanese or Korean index by dictionary ID range and records
     * the tab on mApp, returning the ID relative to its range: below 15 unchanged, 15 to 29 minus
     * 15, 30 and above minus 30. For example 31 selects the Korean index and tab 2 and returns 1;
     * callers read that tab back to choose the candidate array.
     */
    private int updateBigIndexByEgnName(int egnName) {
        if (egnName < 15) {//ce+ec+ee
            RandomAccessFile bIdxDir = mApp.getEngBigIndexFile();
            mBigIdx = new BigIndexFile(bIdxDir);//get BigIndexFile instance according engine model
            mApp.setTabDictItem(0);
            return egnName;
        } else if (egnName < 30) {//jc+jaja
            RandomAccessFile bIdxDir = mApp.getJapBigIndexFile();
            mBigIdx = new BigIndexFile(bIdxDir);//get BigIndexFile instance according engine model
            mApp.setTabDictItem(1);
            return egnName - 15;//jc+jaja从15开始，统一减去15从0开始计算
        } else {//30,31
            RandomAccessFile bIdxDir = mApp.getKorBigIndexFile();
            mBigIdx = new BigIndexFile(bIdxDir);//get BigIndexFile instance according engine model
            mApp.setTabDictItem(2);
            return egnName - 30;//kc+ck从30开始的，同上
        }
    }

    /**
     * Turns a raw index entry into the headword text it points to. The entry starts with a
     * one-character model name followed by digits up to the first "|" or the end; for "X42|rest"
     * the model name "X" is converted by mApp.convertEgnName and getListword(42) of that model is
     * returned.
     */
    private String getGroupListItemString(String arrItem) {
        int fromindex = arrItem.indexOf("|");
        if (fromindex == -1) {
            fromindex = arrItem.length();
        }
        String expStr = arrItem.substring(1, fromindex);
        String ruleStr = arrItem.substring(0, fromindex);
        String egnName = getEgnmodelName(ruleStr);
        egnName = mApp.convertEgnName(egnName);

        String tempStr = mApp.getEgnModelMap().get(egnName).getListword(getListItemKeyPos(expStr));

        return tempStr;
    }

    /**
     * Appends the rendered page for the row at pos to mHistoryContent; the strict lookup runs
     * first and the looser one only on null. getCurNewWordInfo must come before isExistTheNewWord
     * so the saved-state check handed to the renderer is made for this row.
     */
    private void getListItemContent(int pos) {
        String enterKey = getEnterListItem(pos);
        String mask = mHistoryDisplayListItem.get(pos);

        if (enterKey == null) {//no result happens because old version of new words
            enterKey = getEnterOldVerListItem(pos);
        }

        getCurNewWordInfo(pos);
        mask = mApp.replaceAtString(mask);
        boolean isExistSave = isExistTheNewWord();
        StringBuffer content = mEgnContent.getEgnModelContent(enterKey, mask, isExistSave);

        mHistoryContent.append(content.toString());
    }

    //0:日文, 1:韓文, 2:英文, 3:中文, 4:英文真人發音
    private int getPlayVoiceType(String url) {
        // Voice type from markers in a voi: URL. The checks are ordered: "ENK_TRUE" is tested
        // before "ENK" because it contains it, and a URL with no known marker falls back to 0, the
        // Japanese branch.
        if (url.contains("JTTS") || url.contains("JPK") || url.contains("JPS")) {//日文發音
            return 0;
        } else if (url.contains("KOK")) {//韓文發音
            return 1;
        } else if (url.contains("ENK_TRUE")) {//英文真人發音
            return 4;
        } else if (url.contains("ENK") || url.contains("ENS")) {//英文發音
            return 2;
        } else if (url.contains("TWK")) {
            return 3;
        }
        return 0;
    }

    private void playVoiceString(String url) {
        String playword = "";
        int type = getPlayVoiceType(url);
        int startIndex = 0;
        int endIndex = 0;
        if (type == 0) {
            if (url.contains("JTTS")) {
                startIndex = url.indexOf(":", url.indexOf("JTTS")) + 1;
                endIndex = url.length();
            } else {
                startIndex = url.indexOf(":", url.indexOf("///")) + 1;
                endIndex = url.indexOf(":", startIndex);
            }
        } else if (type == 1) {
            startIndex = url.indexOf(":", url.indexOf(":", url.indexOf("///")) + 1) + 1;
            endIndex = url.length();
        } else if (type == 2 || type == 4 || type == 3) {
            startIndex = url.indexOf(":", url.indexOf("///")) + 1;
            endIndex = url.length();
        }
        playword = url.substring(startIndex, endIndex);
        playword = mEgnContent.utf8ToUnicodeString(playword);
        if (playword.length() > 0) {
            if (type == 0) {
                String tmpword = playword.replace("\u30FB", "");// 把 ・ 除去
                // Voice gender 0 selects the "jp" locale and any other value "jp01"; the speed
                // comes from the app settings.
                String locale = ApplicationHelper.getInstance().getVoiceGender() == 0 ? "jp" : "jp01";
                KokoroTTS.play(tmpword, locale, ApplicationHelper.getInstance().getVoiceSpeedValue());
            } else if (type == 1) {
                // Korean real voice needs the downloaded voice data; without it a toast asks the
                // user to download first.
                if (ApplicationHelper.getInstance().getDownloadKorVoiceState() == 0) {
                    Toast.makeText(this, this.getResources().getString(R.string.downloadFirst), Toast.LENGTH_LONG).show();
                } else {
                    BestaPlayRealVoice mRealVoiceHandle = new BestaPlayRealVoice(ActivityNewWord.this);
                    byte[] byReal = mRealVoiceHandle.getRealKeyWordIndexVoice(Integer.parseInt(playword), 0);
                    // Plays only when index bytes were found and no Korean clip is playing, so
                    // repeated taps do not overlap. The bytes are written to a temp file in the
                    // cache directory and handed to MediaPlayer by file descriptor.
                    if (byReal != null && (mMp3MediaPlayer == null || (mMp3MediaPlayer != null && !mMp3MediaPlayer.isPlaying()))) {
                        try {
                            // create temp file that will hold byte array
                            File tempMp3 = File.createTempFile("kurchina", "mp3", getCacheDir());
                            tempMp3.deleteOnExit();
                            FileOutputStream fos = new FileOutputStream(tempMp3);
                            fos.write(byReal);
                            fos.close();
                            mMp3MediaPlayer = new android.media.MediaPlayer();
                            FileInputStream fis = new FileInputStream(tempMp3);
                            mMp3MediaPlayer.setDataSource(fis.getFD());
                            mMp3MediaPlayer.prepare();
                            mMp3MediaPlayer.start();
                            // Releases the player and clears the field once the clip ends, which
                            // lets the next tap create a new player.
                            mMp3MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mMp3MediaPlayer.stop();
                                    mMp3MediaPlayer.release();
                                    mMp3MediaPlayer = null;
                                }
                            });
                        } catch (IOException ex) {
                            String s = ex.toString();
                            ex.printStackTrace();
                        }
                    }
                }
            } else if (type == 4) {//真人發音
                // Plays when the English voice data has been downloaded and no clip is playing.
                // Any "|vtml_" suffix is cut from the word, and when DreyeWaveUtils.getTrueVoice
                // reports success the file TrueVoice.wav in the voice folder is played.
                if (ApplicationHelper.getInstance().getDownloadEngVoiceState() == 0) {
                    Toast.makeText(this, this.getResources().getString(R.string.downloadFirst), Toast.LENGTH_LONG).show();
                } else {
                    if (mMediaPlayer == null || (mMediaPlayer != null && !mMediaPlayer.isPlaying())) {//if in playing status, don't start all voice plays again.
                        DreyeWaveUtils waveUtils = new DreyeWaveUtils();
                        File externalFilesDir = getExternalFilesDir(null);
                        String path = externalFilesDir.getAbsolutePath() + File.separator + "dreye/dekv/English/";
                        int pos = playword.indexOf("|vtml_");
                        if (pos != -1) {
                            playword = playword.substring(0, pos);
                        }

                        boolean playable = waveUtils.getTrueVoice(path, playword, 64);
                        if (playable) {
                            path = path + "TrueVoice.wav";
                            mMediaPlayer = new MediaPlayer();
                            try {
                                mMediaPlayer.setDataSource(path);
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
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else if (type == 2) {
                // English synthesized voice: the spoken text comes from verifyEnWordText with the
                // current row's display text, using the filterInput left by the latest page
                // lookup.
                String filterglossandmask = filterInput.verifyEnWordText(playword, mHistoryDisplayListItem.get(mCurrentListPos));
                KokoroTTS.play(filterglossandmask, "en", ApplicationHelper.getInstance().getEnVoiceSpeedValue());
            } else if (type == 3) {
                // Chinese words with more than one reading are replaced by VTML phoneme markup
                // with explicit pinyin; for 大夫 both readings are spoken with a 500 ms pause
                // between them.
                if (playword.equals("大夫")) {
                    playword = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"da4fu1\">大夫</vtml_phoneme>" +
                            "<vtml_pause time=\"500\"/>" +
                            "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"dai4fu1\">大夫</vtml_phoneme>";
                } else if (playword.equals("都")) {
                    playword = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1\">都</vtml_phoneme>";
                } else if (playword.equals("都會")) {
                    playword = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"du1hui4\">都會</vtml_phoneme>";
                }
                KokoroTTS.play(playword, "zh");
            }
        }
    }


    /**
     * Pager setup. The adapter gets the same mHistoryListItem list object, so list reloads change
     * the pages after notifyDataSetChanged; getListView builds each page on request, and one page
     * on each side stays loaded.
     */
    private void initViewPager() {
        mHisViewPagerAdpter = new DrViewPagerAdapter(this, mHistoryListItem);
        mHisViewPager.setAdapter(mHisViewPagerAdpter);
        mHisViewPager.setOffscreenPageLimit(1);
        mHisViewPagerAdpter.setListView(new DrViewPagerAdapter.setListView() {
            @Override
            public WebView getListViewPager(int position) {
                return getListView(position);
            }
        });

        mHisViewPagerAdpter.setUpdateUI(new DrViewPagerAdapter.updateUI() {
            @Override
            public void updateDictDisplay() {
                //判断当前滑动过的页是否需要更新字典的显示状态
                if (mNeedUpdateDictUI) {
                    // Applies a pending EC/EE switch to the page now in front: runs showEC() or
                    // showEE() for the app-wide choice and records that choice for the page.
                    if (mApp.getCurrentShowDict() == 0) {
                        mHisViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEC();", null);
                    } else {
                        mHisViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEE();", null);
                    }
                    mListCurDictType.set(mCurrentListPos, mShowDictBtn);
                    mNeedUpdateDictUI = false;
                }
            }
        });

        mHisViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs onPageSelected once for the first settled page after onCreate or onResume,
                // so mCurrentListPos, the engine ID and the EC/EE buttons are set even without a
                // selection event; the flag also stops repeated calls while the list is empty.
                if (mFirstPage) {
                    //0== positionOffset && 0 == positionOffsetPixels表示该页显示完全了，配合mFirstPage可以保证每次界面切换过来只运行一次
                    if (0 == positionOffset && 0 == positionOffsetPixels) {
                        onPageSelected(position);
                        mFirstPage = false;//防止数据为空时反复运行onPageSelected()
                    }
                }

            }

            // Each page change makes that page current: its position, its engine ID on mApp and
            // its EC/EE button state.
            @Override
            public void onPageSelected(int position) {

                mCurrentListPos = position;

                mApp.setCurDictEgnID(getCurDictEngID(mCurrentListPos));
                updateDictSelectButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    //依當前頁的字典類型更新EC/EE按鈕狀態
    private void updateDictSelectButton() {
        // Sets the EC/EE buttons for the current page. Type 0 enables only EC and type 1 only EE;
        // any other type enables both and follows the app-wide choice from
        // mApp.getCurrentShowDict(). In that case, if the page still shows the other view,
        // mNeedUpdateDictUI is set so updateDictDisplay switches it; for example an app-wide EE
        // (1) with a page still on its default 0 sets the flag.
        if (mListDictType.get(mCurrentListPos).intValue() == 0) {
            mShow_EC.setEnabled(true);
            mShow_EC.setTextColor(getColor(R.color.white));
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShow_EE.setEnabled(false);
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_invalid));
            mShowDictBtn = 0;
            return;
        }
        if (mListDictType.get(mCurrentListPos).intValue() == 1) {
            mShow_EC.setEnabled(false);
            mShow_EC.setTextColor(0xFF8299A6);
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_invalid));
            mShow_EE.setEnabled(true);
            mShow_EE.setTextColor(getColor(R.color.white));
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShowDictBtn = 1;
            return;
        }
        if (mApp.getCurrentShowDict() == 0) {
            mShow_EC.setEnabled(true);
            mShow_EC.setTextColor(getColor(R.color.white));
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShow_EE.setEnabled(true);
            mShow_EE.setTextColor(0xFF8299A6);
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
            mShowDictBtn = 0;
        } else {
            mShow_EC.setEnabled(true);
            mShow_EC.setTextColor(0xFF8299A6);
            mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
            mShow_EE.setEnabled(true);
            mShow_EE.setTextColor(getColor(R.color.white));
            mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
            mShowDictBtn = 1;
        }
        if (mListCurDictType.get(mCurrentListPos).intValue() != mShowDictBtn) {
            mNeedUpdateDictUI = true;
        }
    }

    /**
     * Saved-word setup, starting on the English IDs 0, 1 and 2 to match mListByLan's initial
     * value. The add button is hidden because these rows are already saved. Unlike the history
     * setup, a swipe delete also calls notifyItemRemoved and rows get a divider; the sort
     * listeners toggle the same way as in initHistoryListView.
     */
    private void initNewWordListView() {
        mListDeleteFlag = 0;
        mAddButton.setVisibility(View.GONE);
        String[] dectIDs = new String[]{"0", "1", "2"};
        mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByDict(ActivityNewWord.this, getDreyeDictDBOrderType(mListSortMode), dectIDs);
        fillNewWordListItem();
        adapter = new HistoryListViewAdapter(this, mHistoryDisplayListItem, mHistoryListItem, mDictIDList, mDateList);

        mHistorylistView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));// 添加分隔线
        mHistorylistView.setAdapter(adapter);
        mLayoutManager = new GridLayoutManager(this, 1);
        mHistorylistView.setLayoutManager(mLayoutManager);
        adapter.setOnDelListener(new HistoryListViewAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    deleteSelectedListItem(pos);
                    adapter.notifyItemRemoved(pos);
                }
            }

            @Override
            public void onItemClick(int pos) {
                if (pos >= 0 && pos < mHistoryDisplayListItem.size()) {
                    displayHistoryWebView(pos);//pos是当前点中的位置
                    mCurrentListPos = pos;

                    mApp.setCurDictEgnID(getCurDictEngID(mCurrentListPos));
                }
            }
        });
        adapter.setInEditListMode(0); //0代表此刻不在列表編輯狀態
        adapter.setCssEgnModel(((ApplicationHelper) getApplication()).getShareEgnModel());

        mSortByName.setOnClickListener(view -> {
            adapter.initSelected();
            if (mListSortMode == SORT_LIST_BYNAME_ASC) {
                mListSortMode = SORT_LIST_BYNAME_DESC;//按名稱升序時，在點擊按鈕就能使列表變成倒序
            } else {
                mListSortMode = SORT_LIST_BYNAME_ASC;
            }
            fillSortedListItem();
            adapter.notifyDataSetChanged();
            if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                mHisViewPagerAdpter.notifyDataSetChanged();
            }
            mNeedNotifyPagerData = 1;
            changeListSortButtonState();//高亮顯示是哪個按鈕
            mApp.setListSortMode(mListSortMode);//记录排序模式
        });

        mSortByTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.initSelected();
                if (mListSortMode == SORT_LIST_BYTIME_ASC) {
                    mListSortMode = SORT_LIST_BYTIME_DESC;//按時間升序時，在點擊按鈕就能使列表變成倒序
                } else {
                    mListSortMode = SORT_LIST_BYTIME_ASC;
                }
                fillSortedListItem();
                adapter.notifyDataSetChanged();
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                mNeedNotifyPagerData = 1;

                changeListSortButtonState();//高亮顯示是哪個按鈕
                mApp.setListSortMode(mListSortMode);
            }
        });

    }

    /**
     * Builds the list for mListType first, because the adapter it creates is used by the button,
     * search and delete listeners and by the font setting below; initViewPager then connects the
     * pager to the same lists. For saved words the app-wide new-mark flag is cleared, since the
     * rows were just read from the database.
     */
    private void initView() {
        if (mListType == LIST_TYPE_NEWWORD) {
            mCloudManagement = new CloudManagement(this);
            initNewWordListView();
            if (mApp.getAddNewMarkModifyFlag() == 1) {
                ApplicationHelper.setAddNewMarkModifyFlag(0);
            }
        } else {
            initHistoryListView();
        }
        setButtonListeners();
        initViewPager();
        // 监听输入框变化
        mSearchEditor.addTextChangedListener(new TextWatcher() {
            // Search box handler. Emptying the box returns to the normal list, leaving edit mode,
            // while the list is showing. Any other text closes the page view, runs
            // SearchCurrentList and, on matches, rebuilds the lists and enters search mode; with
            // no matches only the not-found hint is shown, and the lists and mode stay as they
            // were.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() == 0) {//用户把搜索框清空时
                    if (mUIFlag == UI_LISTVIEW_VISIBLE) {
                        if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                            exitEditListMode();
                        }
                        mListMode = LIST_MODE_NORMALLIST;
                        fillCurListItem();
                        showNotFoundHint(false);//隱藏找不到的訊息
                        adapter.notifyDataSetChanged();
                        if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                            mHisViewPagerAdpter.notifyDataSetChanged();
                        }
                        mNeedNotifyPagerData = 1;
                    }
                    return;
                }
                // Typing while a page is showing returns to the list before searching.
                if (mUIFlag == UI_WEBVIEW_VISIBLE) {
                    mDictBtnLayout.setVisibility(View.GONE);
                    mHisViewPager.setVisibility(View.GONE);
                    adContainerView.setVisibility(View.GONE);
                    mHistorylistView.setVisibility(View.VISIBLE);
                    mUIFlag = UI_LISTVIEW_VISIBLE;
                }
                String key = s.toString();//记录用户输入的搜索内容
                SearchCurrentList(key);

                if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                    exitEditListMode();
                }

                // SearchCurrentList replaced the rows, so the parallel lists are cleared here and
                // rebuilt from them.
                if ((mListType == LIST_TYPE_NEWWORD && mTableMarks.size() > 0)
                        || (mListType == LIST_TYPE_HISTORY && mHistoryWords.size() > 0)) {
                    mHistoryListItem.clear();
                    mHistoryDisplayListItem.clear();
                    mDictIDList.clear();
                    mDateList.clear();
                    mListDictType.clear();
                    mListCurDictType.clear();
                    showNotFoundHint(false);//隱藏找不到的訊息
                    if (mListType == LIST_TYPE_NEWWORD) {
                        fillNewWordListItem();
                    } else {
                        fillHistoryListItem();
                    }

                    adapter.notifyDataSetChanged();
                    if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                        mHisViewPagerAdpter.notifyDataSetChanged();
                    }
                    mNeedNotifyPagerData = 1;
                    mListMode = LIST_MODE_SEARCHLIST;//设置為查询界面
                } else {
                    showNotFoundHint(true);//顯示找不到的訊息
                }

            }


            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        mFontSelected = mApp.getFontSize();
        adapter.setListItemFontSize(mListFontSize[mFontSelected]);

        changeListSortButtonState();//高亮顯示是哪個按鈕

        //刪除按鈕的按鈕監聽事件
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            // Edit-mode delete: the database delete runs first because it reads the adapter's
            // current selection; the adapter then drops its selected items and the rows are
            // reloaded from the database.
            public void onClick(View v) {
                deleteSeletedListItems();
                adapter.deleteSelecteListItems();

                mListDeleteFlag = 1;
                refreshDisplayListAfterDelete();
                adapter.notifyDataSetChanged();
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                mNeedNotifyPagerData = 1;
            }
        });

        // Prompts for login each time the screen is built without a logged-in user.
        if (!PublicMethodState.isLogined(this)) {
            showLoginDialog();
        }

        mDictBtnLayout = findViewById(R.id.dict_select);
        mShow_EC = findViewById(R.id.show_ec);
        // The EC button acts only when enabled and not already selected: it runs showEC() on the
        // front page, restyles both buttons, saves the choice app-wide and records it for this
        // page.
        mShow_EC.setOnClickListener(view -> {
            if (mShow_EC.isEnabled() && mShowDictBtn != 0) {
                mHisViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEC();", null);
                mShow_EC.setTextColor(getColor(R.color.white));
                mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_selected));
                mShow_EE.setTextColor(0xFF8299A6);
                mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
                mShowDictBtn = 0;
                mApp.setCurrentShowDict(0);
                mListCurDictType.set(mCurrentListPos, mShowDictBtn);
            }
        });
        mShow_EE = findViewById(R.id.show_ee);
        // Mirror of the EC handler for the EE view.
        mShow_EE.setOnClickListener(view -> {
            if (mShow_EE.isEnabled() && mShowDictBtn != 1) {
                mHisViewPagerAdpter.getPrimaryItem().evaluateJavascript("showEE();", null);
                mShow_EE.setTextColor(getColor(R.color.white));
                mShow_EE.setBackground(getDrawable(R.drawable.btn_dict_selected));
                mShow_EC.setTextColor(0xFF8299A6);
                mShow_EC.setBackground(getDrawable(R.drawable.btn_dict_not_selected));
                mShowDictBtn = 1;
                mApp.setCurrentShowDict(1);
                mListCurDictType.set(mCurrentListPos, mShowDictBtn);
            }
        });
        adContainerView = findViewById(R.id.ad_view_container);

    }

    /**
     * Swaps the list and the not-found text so that one of them is visible after the call.
     */
    private void showNotFoundHint(boolean show) {
        if (show) {
            mHistorylistView.setVisibility(View.GONE);
            mNotFoundTV.setVisibility(View.VISIBLE);
        } else {
            mNotFoundTV.setVisibility(View.GONE);
            mHistorylistView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Export runs only outside edit mode; IO failures are reported to Firebase Crash and logged.
     */
    private void clickBtnExport() {
        if (adapter.getInEditListMode() == 0) {
            try {
                ExportToCSV();
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sync needs a logged-in user and starts only when no waiting dialog exists, so a second
     * request while syncing is ignored.
     */
    private void clickBtnMarkSync() {
        if (adapter.getInEditListMode() == 0) {
            if (!PublicMethodState.isLogined(this)) {
                Toast.makeText(this, getString(R.string.sync_should_login), Toast.LENGTH_SHORT).show();
                return;
            }
            if (mWaitingDialog == null) {
                showSyncAlertDialog();
            }
        }
    }

    private void showSyncAlertDialog() {
        AlertDialog alertDialog = new AlertDialog(this).init();
        alertDialog.setTitle(getString(R.string.sync_confirm))
                .setMsg(getString(R.string.sync_device_data_comment))
                .setPositiveButton(getString(R.string.ok),
                        view -> doNoteSync())
                .setNegativeButton(getString(R.string.cancel), view -> {
                })
                .show();
    }

    /**
     * Shows the waiting dialog and registers for the end of the NoteSync task on mCloudManagement.
     * The callback always dismisses the dialog first, then reports net error, timeout, full, or
     * success, where only success reloads the data through refreshPage.
     */
    private void doNoteSync() {
        mWaitingDialog = new WaitingDialog(this, R.string.syncing);
        mWaitingDialog.show();
        FragmentPageBase.OnGetCloudDataListener getCloudDataListener = new FragmentPageBase.OnGetCloudDataListener() {
            @Override
            public void onGetCloudData(CloudManagement.TaskType type, List<?> cloudDatas,
                    CloudManagement.CloudResultType cloudResultType) {
                mWaitingDialog.dismiss();
                mWaitingDialog = null;
                if (type == CloudManagement.TaskType.NoteSync) {
                    switch (cloudResultType) {
                        case NetError:
                            Toast.makeText(ActivityNewWord.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                            break;
                        case TimeOut:
                            Toast.makeText(ActivityNewWord.this, R.string.sync_fail, Toast.LENGTH_SHORT).show();
                            return;
                        case SuccessFromCloud:
                            Toast.makeText(ActivityNewWord.this, R.string.sync_success, Toast.LENGTH_SHORT).show();
                            refreshPage();
                            return;
                        case FullFromCloud:
                            Toast.makeText(ActivityNewWord.this, R.string.sync_full, Toast.LENGTH_SHORT).show();
                            return;
                        default:
                            break;
                    }
                }
            }
        };

        FragmentPageBase.OnGetCloudDataEndListener endListener = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.NoteSync, getCloudDataListener);
        mCloudManagement.addSyncEndListener(endListener);
    }

    /**
     * Enters edit mode from the menu: hides the menu button and the search bar, shows select-all,
     * relabels Finish as cancel, then toggles the adapter into edit mode.
     */
    private void dealWithListEdit() {
        if (adapter.getInEditListMode() == 0) {
            mBtnEditList.setVisibility(View.INVISIBLE);
            mBtnSelectAll.setVisibility(View.VISIBLE);
            mEditorLayout.setVisibility(View.GONE);
            ((TextView) mBtnFinish).setText(R.string.downloadCancel);
            changeListEditModeLayout();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks to confirm logout with the user name as the title; OK logs out, shows a toast and
     * closes this screen.
     */
    private void toLogout() {
        String name = PublicMethodPreferences.getUserName(this);
        AlertDialog alertDialog = new AlertDialog(this).init();
        alertDialog.setTitle(name)
                .setMsg(getString(R.string.alert_logout))
                .setPositiveButton(getString(R.string.ok),
                        view -> {
                            PublicMethodPreferences.logOut(getBaseContext());
                            Toast.makeText(getBaseContext(), R.string.logout_success, Toast.LENGTH_SHORT).show();
                            ActivityNewWord.this.finish();
                        })
                .setNegativeButton(getString(R.string.cancel), view -> {
                })
                .show();
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(ActivityNewWord.this, DrEyeLogin.class);
        startActivity(intent);
    }

    /**
     * Reverses dealWithListEdit and toggles the adapter out of edit mode; call it only while in
     * edit mode, since changeListEditModeLayout flips the state.
     */
    private void exitEditListMode() {
        mBtnSelectAll.setVisibility(View.INVISIBLE);
        mBtnEditList.setVisibility(View.VISIBLE);
        mEditorLayout.setVisibility(View.VISIBLE);
        ((TextView) mBtnFinish).setText(R.string.go_back);
        changeListEditModeLayout();
    }

    /**
     * Wires the four language filters and the menu, select-all and Finish buttons.
     */
    private void setButtonListeners() {
        mListByAll.setOnClickListener(clickListByAll);
        mListByEng.setOnClickListener(clickListByEng);
        mListByJap.setOnClickListener(clickListByJap);
        mListByKor.setOnClickListener(clickListByKor);
        mBtnEditList.setOnClickListener(MoreOnClickListener);
        mBtnSelectAll.setOnClickListener(clickBtnEditList);
        mBtnFinish.setOnClickListener(clickBtnFinish);
    }

    /**
     * The language filter buttons share one pattern: act only on a change, highlight the chosen
     * button, clear the selection and leave edit mode, reload rows for the current mode and
     * refresh the adapters. This one shows all dictionaries.
     */
    private View.OnClickListener clickListByAll = new View.OnClickListener() {
        public void onClick(View v) {
            if (mListByLan != LIST_LAN_ALL) {//在目前字典的基础上进行筛选
                mListByAll.setBackgroundColor(0xFF00BAFF);//换色
                mListByEng.setBackgroundColor(0xFF484E51);
                mListByJap.setBackgroundColor(0xFF484E51);
                mListByKor.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_ALL;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                    exitEditListMode();
                }
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                mNeedNotifyPagerData = 1;
            }
        }
    };

    private View.OnClickListener clickListByEng = new View.OnClickListener() {
        public void onClick(View v) {
            if (mListByLan != LIST_LAN_ENG) {
                mListByEng.setBackgroundColor(0xFF00BAFF);//换色
                mListByAll.setBackgroundColor(0xFF484E51);
                mListByJap.setBackgroundColor(0xFF484E51);
                mListByKor.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_ENG;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                    exitEditListMode();
                }
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                mNeedNotifyPagerData = 1;
            }
        }
    };

    private View.OnClickListener clickListByJap = new View.OnClickListener() {
        public void onClick(View v) {
            if (mListByLan != LIST_LAN_JAP) {
                mListByJap.setBackgroundColor(0xFF00BAFF);//换色
                mListByAll.setBackgroundColor(0xFF484E51);
                mListByEng.setBackgroundColor(0xFF484E51);
                mListByKor.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_JAP;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                    exitEditListMode();
                }
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                mNeedNotifyPagerData = 1;
            }
        }
    };

    private View.OnClickListener clickListByKor = new View.OnClickListener() {
        public void onClick(View v) {
            if (mListByLan != LIST_LAN_KOR) {
                mListByKor.setBackgroundColor(0xFF00BAFF);//换色
                mListByAll.setBackgroundColor(0xFF484E51);
                mListByEng.setBackgroundColor(0xFF484E51);
                mListByJap.setBackgroundColor(0xFF484E51);
                mListByLan = LIST_LAN_KOR;
                adapter.initSelected();
                if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                    exitEditListMode();
                }
                fillCurListItem();
                adapter.notifyDataSetChanged();
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                mNeedNotifyPagerData = 1;
            }
        }
    };

    /**
     * Header menu with edit, export, sync, and a fourth item labelled logout or login by the login
     * state when opened; the click checks the state again before acting.
     */
    View.OnClickListener MoreOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            List<String> mMenuItems = new ArrayList<>();
            mMenuItems.add(getResources().getString(R.string.list_edit));
            mMenuItems.add(getResources().getString(R.string.newword_export));
            mMenuItems.add(getResources().getString(R.string.mark_sync));
            if (PublicMethodState.isLogined(getBaseContext()))
                mMenuItems.add(getResources().getString(R.string.logout_title));
            else
                mMenuItems.add(getResources().getString(R.string.login));
            MenuPopWindow pw = new MenuPopWindow(ActivityNewWord.this, mMenuItems);
            pw.setOnItemClick(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pw.dismiss();
                    switch (position) {
                        case 0:
                            dealWithListEdit();
                            break;
                        case 1:
                            clickBtnExport();
                            break;
                        case 2:
                            clickBtnMarkSync();
                            break;
                        case 3:
                            if (PublicMethodState.isLogined(getBaseContext())) {
                                toLogout();
                            } else {
                                toLogin();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            pw.showPopupWindow(mBtnEditList);
        }
    };

    /**
     * Select-all takes effect only in edit mode.
     */
    private View.OnClickListener clickBtnEditList = new View.OnClickListener() {
        public void onClick(View v) {
            if (adapter.getInEditListMode() == 1) {
                adapter.setSelectAll();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Finish acts as cancel in edit mode, leaving it and reloading if a delete happened; outside
     * edit mode it closes the screen.
     */
    private View.OnClickListener clickBtnFinish = new View.OnClickListener() {
        public void onClick(View v) {
            if (adapter.getInEditListMode() == 1) {//此刻在列表編輯狀態
                exitEditListMode();
                // 刪除並刷新列表
                refreshDisplayListAfterDelete();
                adapter.notifyDataSetChanged();//刷新列表
                if (mHisViewPagerAdpter.getLoadPagerSum() == 0) {
                    mHisViewPagerAdpter.notifyDataSetChanged();
                }
                //需要刷新分页数据
                mNeedNotifyPagerData = 1;
            } else {
                finish();
            }
        }
    };

    /**
     * Reloads from the database only after a delete has set mListDeleteFlag.
     */
    private void refreshDisplayListAfterDelete() {
        if (mListDeleteFlag == 1) {//delete command is executed, refresh data list
            fillCurListItem();
        }
    }

    /**
     * Key listener on the search box, attached in onResume, with the same page-view back handling
     * as onKeyDownChild; other keys are left to the view.
     */
    private View.OnKeyListener viewOnKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mUIFlag == UI_WEBVIEW_VISIBLE) {//在單詞解釋界面
                    if (mApp.getInCrossSearchFlag() == 1) {//using cross search
                        mApp.setInCrossSearchFlag(0);
                    } else {
                        mHeadBar.setVisibility(View.VISIBLE);
                        mListviewLayout.setVisibility(View.VISIBLE);
                        mSearchEditor.setVisibility(View.VISIBLE);
                        mDictBtnLayout.setVisibility(View.GONE);
                        mHisViewPager.setVisibility(View.GONE);
                        adContainerView.setVisibility(View.GONE);
                        InputMethodManager imm = (InputMethodManager) ActivityNewWord.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mSearchEditor, 0);
                        mUIFlag = UI_LISTVIEW_VISIBLE;
                        if (mModifyFlag == 1 || mApp.getAddNewMarkModifyFlag() == 1) {//收藏有修改過時，刷新列表
                            fillCurListItem();
                            adapter.notifyDataSetChanged();
                            mHisViewPagerAdpter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Handles the custom links in each page. Returning true keeps the WebView from loading the
     * URL; unhandled URLs return false and load normally.
     */
    protected WebViewClient listWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer callback forwards to the String overload so both share one handler.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pronunciation links play only when getHamiPassChecked() is 1; otherwise the
            // showHamipass dialog appears.
            if (url.startsWith("voi:") || url.contentEquals("voi:fileidx:///ENS:")) { //voice of words
                if (ApplicationHelper.getHamiPassChecked() != 1) {
                    showHamipass();
                } else {//單詞發音
                    playVoiceString(url);
                }
                return true;
            } else if (url.contentEquals("runjs:saveKey()")) { //相当于更新收藏按钮
                // Star toggle: for a logged-in user mCurDBMark is refilled for the current row and
                // toggled, and mModifyFlag makes the next return to the list reload rows; others
                // are guided to log in.
                if (PublicMethodState.isLogined(ActivityNewWord.this)) {
                    getCurNewWordInfo(mCurrentListPos);
                    dealWithCurWordFromNewWordDB();
                    mModifyFlag = 1;
                } else {
                    guideUserToLogin();
                }
                return true;
            } else if (url.startsWith("searchapp:")) {//此處走跨界查詢快捷搜索，EGN的搜索入口
                // Cross-search: the key is everything after the first colon, the big index is
                // switched to the current row's dictionary group, and a bottom dialog searches it
                // against the front page.
                int startIndex = url.indexOf(":", 0);
                String key_new = url.substring(startIndex + 1, url.length());
                int dictId;
                if (mListType == LIST_TYPE_NEWWORD) {
                    dictId = Integer.valueOf(mTableMarks.get(mCurrentListPos).mDictId);
                } else {
                    dictId = Integer.valueOf(mHistoryWords.get(mCurrentListPos).hDictId);
                }
                updateBigIndexByEgnName(dictId);
                BottomDialog mBottomDialog = new BottomDialog(ActivityNewWord.this, mApp, mBigIdx, key_new, mHisViewPagerAdpter.getPrimaryItem());
                mBottomDialog.onShowDialog();
                return true;

            } else if (url.startsWith("mailto:")) {//跳转到邮件处理结构
                // Stored for sendMailToUs, which runs only after the user confirms the report
                // dialog.
                mMailToUrl = url;
                findErrorWordToReport();
                return true;

            } else if (url.contentEquals("runjs:searchOther()")) {//維基百科搜索跳转
                String uripre;
                // Wiki search: the base URL is chosen by the row's language from getCurDictID, the
                // cleaned keyword is appended, and the result opens in an external viewer.
                int curDictID = getCurDictID(mCurrentListPos);
                if (curDictID == 0) {//en
                    uripre = getString(R.string.en_wiki_url);
                } else if (curDictID == 3) {//zh
                    uripre = getString(R.string.zh_wiki_url);
                } else if (curDictID == 2) {//ko
                    uripre = getString(R.string.ko_wiki_url);
                } else {//ja
                    uripre = getString(R.string.ja_wiki_url);
                }
                String wikiSearchKey = getCurSearchWikiKeyWord();

                Uri uri = Uri.parse(uripre + wikiSearchKey);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    /**
     * App Indexing view action for this page, started in onStart after the client connects and
     * ended in onStop before it disconnects.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("DrEyeHistoryList Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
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
     * Resumes the banner, gives the search box focus, attaches the back-key listener and rearms
     * mFirstPage so the next settled page triggers onPageSelected.
     */
    @Override
    public void onResume() {
        AdView adView = mAdView;
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
        mSearchEditor.setFocusableInTouchMode(true);
        mSearchEditor.requestFocus();
        mSearchEditor.setOnKeyListener(viewOnKeyListener);
        mFirstPage = true;
    }

    @Override
    public void onPause() {
        AdView adView = mAdView;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Builds one pager page: a WebContextMenuUtil WebView filling its parent, with JavaScript on
     * because the page is driven through showEC(), showEE() and showstar(), the
     * ActionModeJavaScript bridge, and listWebViewClient for links. The HTML comes from the shared
     * buffer, reset first, and is loaded with an empty base URL. Afterwards the page's dictionary
     * type is taken from mApp.getDictType() for updateDictSelectButton.
     */
    public WebView getListView(int position) {
        WebView historylistView = new WebContextMenuUtil(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        historylistView.setLayoutParams(layoutParams);

        historylistView.getSettings().setJavaScriptEnabled(true);
        historylistView.addJavascriptInterface(new WebContextMenuUtil(ActivityNewWord.this).new ActionModeJavaScript(), "ActionModeJavaScript");
        historylistView.setWebViewClient(listWebViewClient);

        mHistoryContent.setLength(0);
        getListItemContent(position);

        historylistView.loadDataWithBaseURL("", mHistoryContent.toString(), "text/html", "UTF-8", "");

        mListDictType.set(position, mApp.getDictType());
        return historylistView;
    }

    /**
     * Shown when the star is tapped without a login; OK opens the login screen, and there is no
     * cancel button.
     */
    private void guideUserToLogin() {
        AlertDialog alertDialog = new AlertDialog(this).init();
        alertDialog.setTitle(getString(R.string.list_add))
                .setMsg(getString(R.string.need_login))
                .setPositiveButton(getString(R.string.ok),
                        view -> toLogin())
                .show();
    }

    /**
     * Toggles the saved state of mCurDBMark, which the caller must have filled for the current
     * row. If it exists it is deleted, the star is cleared through showstar(false) and a
     * TableDelete record is written; otherwise it is added, the star is set and the word joins the
     * review question set.
     */
    private void dealWithCurWordFromNewWordDB() {
        //所有字典均有收藏功能
        boolean add = false;
        WebView curwebView = mHisViewPagerAdpter.getPrimaryItem();
        if (isExistTheNewWord()) {
            boolean deleteRet = DreyeDictDBApi.dictdb_mark_deleteMarkByWord(this, new WordWithDictId(mCurDBMark.mWord, mCurDBMark.mDictId));
            if (deleteRet) {//刪除收藏
                curwebView.loadUrl("javascript:showstar(false)");
                Toast.makeText(this, R.string.del_newword_OK, Toast.LENGTH_SHORT).show();
                //同時需要把刪除信息記録到数据库,防止另一设备漏删。
                if (deleteRet) {
                    List<TableDelete> tableDeletes = new ArrayList<>();
                    TableDelete t = new TableDelete();
                    t.dWord = mCurDBMark.mWord;
                    t.dDictId = mCurDBMark.mDictId;
                    t.dLangFr = mCurDBMark.mLangFr;
                    t.dLangTo = mCurDBMark.mLangTo;
                    t.dTimeMillis = System.currentTimeMillis();
                    t.dCataLog = "";
                    tableDeletes.add(t);
                    DreyeDictDBApi.dictdb_delete_addDelete(this, tableDeletes.toArray(new TableDelete[tableDeletes.size()]));
                }
            }
        } else {
            add = DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), mCurDBMark);
            if (add) {//加收藏
                curwebView.loadUrl("javascript:showstar(true)");
                Toast.makeText(this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
                new ReviewQuestion(this).addToQuestionSet(mCurDBMark);
            }
        }
    }

    /**
     * Deletes the saved word at pos only when that position is selected, returning false for
     * unselected rows and the database result otherwise.
     */
    private boolean removeCurWordFormNewWordDb(int pos) {

        if (adapter.isSelectItem(pos)) {//指定位置是否為用户已勾選item
            boolean Ret = DreyeDictDBApi.dictdb_mark_deleteMarkByWord(this, new WordWithDictId(mTableMarks.get(pos).mWord, mTableMarks.get(pos).mDictId));
            return Ret;
        } else {
            return false;
        }
    }

    /**
     * Writes one TableDelete record for the saved word at pos, with the current time and an empty
     * catalog, after its mark was deleted.
     */
    private void addDeleteItemToDictdb(int pos) {
        List<TableDelete> tableDeletes = new ArrayList<TableDelete>();
        TableDelete t = new TableDelete();
        t.dWord = mTableMarks.get(pos).mWord;
        t.dDictId = mTableMarks.get(pos).mDictId;
        t.dLangFr = mTableMarks.get(pos).mLangFr;
        t.dLangTo = mTableMarks.get(pos).mLangTo;
        t.dTimeMillis = System.currentTimeMillis();
        t.dCataLog = "";
        tableDeletes.add(t);
        DreyeDictDBApi.dictdb_delete_addDelete(this, tableDeletes.toArray(new TableDelete[tableDeletes.size()]));
    }

    /**
     * Saves the history row at pos as a new mark when it is selected or the page view is showing,
     * with languages from getLangFrOrToByLoacalDictID, the current time and sync flag 0; a
     * successful add shows a toast and adds the word to the review set.
     */
    private void addCurWordToNewWordDb(int pos) {
        TableMark item = new TableMark();
        if (adapter.isSelectItem(pos) || mUIFlag == UI_WEBVIEW_VISIBLE) {//指定位置是否為用户已勾選item
            item.mDictId = mHistoryWords.get(pos).hDictId;
            item.mWord = mHistoryWords.get(pos).hWord;
            item.mLangFr = getLangFrOrToByLoacalDictID(item.mDictId, 0);
            item.mLangTo = getLangFrOrToByLoacalDictID(item.mDictId, 1);
            item.mTimeMillis = System.currentTimeMillis();
            item.mCataLog = "";
            item.mSyncFlag = 0;
            boolean add = DreyeDictDBApi.dictdb_mark_addMark(mApp.getApplicationContext(), item);
            if (add) {
                Toast.makeText(this, R.string.add_newword_OK, Toast.LENGTH_SHORT).show();
                new ReviewQuestion(this).addToQuestionSet(item);
            }
        }
    }

    //戳进详细翻译后，取得当前正在显示的词语详细收藏信息
    private void getCurNewWordInfo(int pos) {

        // Fills mCurDBMark from the history or saved-word row at pos, stamps it with the current
        // time and derives its languages from the dictionary ID, so later exist, add and delete
        // calls act on this row.
        if (mListType == LIST_TYPE_HISTORY) {
            mCurDBMark.mDictId = mHistoryWords.get(pos).hDictId;
            mCurDBMark.mWord = mHistoryWords.get(pos).hWord;
        } else {
            mCurDBMark.mDictId = mTableMarks.get(pos).mDictId;
            mCurDBMark.mWord = mTableMarks.get(pos).mWord;
        }

        mCurDBMark.mTimeMillis = System.currentTimeMillis();
        mCurDBMark.mLangFr = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 0);
        mCurDBMark.mLangTo = getLangFrOrToByLoacalDictID(mCurDBMark.mDictId, 1);
        mCurDBMark.mCataLog = "";
        mCurDBMark.mSyncFlag = 0;
    }

    private boolean isExistTheNewWord() {
        return DreyeDictDBApi.dictdb_mark_isExist(mApp.getApplicationContext(), mCurDBMark);
    }

    //type 0取來源語言，其他取目標語言
    private String getLangFrOrToByLoacalDictID(String dictID, int type) {
        // Source (type 0) or target language code looked up in two tables indexed by the numeric
        // dictionary ID, 32 entries covering IDs 0 to 31; unused IDs hold empty strings, and a
        // larger or non-numeric ID throws. For example ID "16" gives "03" as source and "04" as
        // target.
        String[] langFrs = {"01", "03", "01", "01", "03",
                "", "", "", "",
                "", "", "", "",
                "", "", "04", "03",
                "04", "04", "04", "", "",
                "", "", "", "",
                "", "", "", "",
                "05", "03"};

        String[] langTos = {"03", "01", "01", "03", "01",
                "", "", "", "",
                "", "", "", "",
                "", "", "03", "04",
                "03", "03", "03", "", "",
                "", "", "", "",
                "", "", "", "",
                "03", "05"};
        if (type == 0) {
            return langFrs[Integer.parseInt(dictID)];
        } else {
            return langTos[Integer.parseInt(dictID)];
        }
    }


    /**
     * Deletes a file or a directory tree depth-first; a missing path does nothing, and delete
     * failures are ignored.
     */
    public static void DeleteFile(File file) {
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File child : childFile) {
                    DeleteFile(child);
                }
                file.delete();
            }
        }
    }

    /**
     * Recursive delete that stops at the first child that cannot be deleted and returns false; a
     * path that is not a directory is deleted directly and that result returned.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * Clears the internal cache directory; returns false only if an exception escapes.
     */
    public static boolean trimCache(Context context) {
        try {
            DeleteFile(context.getCacheDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean trimExternalCache(Context context) {
        try {
            DeleteFile(context.getExternalCacheDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean trimCodeCache(Context context) {
        try {
            DeleteFile(context.getCodeCacheDir());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears the internal, code and external cache directories in turn, ignoring the results.
     */
    public static void clearAllCache(Context context) {
        trimCache(context);
        trimCodeCache(context);
        trimExternalCache(context);
    }

    /**
     * 歷史模式和新增單詞模式搜索欄搜索
     */
    private void SearchCurrentList(String key) {
        // Fetches matching rows into mTableMarks or mHistoryWords without touching the parallel
        // lists, which the search watcher rebuilds afterwards. With a language filter the query is
        // ordered newest first rather than by mListSortMode.
        if (mListByLan == LIST_LAN_ALL) {
            if (mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), getDreyeDictDBOrderType(mListSortMode), key);
            } else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKey(ActivityNewWord.this, key, getDreyeDictDBOrderType(mListSortMode));
            }
        } else {
            String[] dectIDs = null;
            switch (mListByLan) {
                case LIST_LAN_ENG://  顯示一般中英與英英
                    dectIDs = new String[]{"0", "1", "2"};
                    break;
                case LIST_LAN_JAP://  顯示中日與日中
                    dectIDs = new String[]{"15", "16", "17", "18", "19"};
                    break;
                case LIST_LAN_KOR:
                    dectIDs = new String[]{"30", "31"};
                    break;
            }
            if (mListType == LIST_TYPE_NEWWORD) {
                mTableMarks = DreyeDictDBApi.dictdb_mark_getMarkByKeyAndDict(ActivityNewWord.this, DreyeDictDBApi.OrderType.TimeMillisDesc, key, dectIDs);
            } else {
                mHistoryWords = DreyeDictDBApi.dictdb_history_getHistoryByKeyAndDict(ActivityNewWord.this, key, DreyeDictDBApi.OrderType.TimeMillisDesc, dectIDs);
            }
        }
    }

    /*CSV导出*/
    public void ExportToCSV() throws IOException {
        // Exports the saved words currently loaded, with any filter or search applied, to
        // Documents/<package>/vocabulary-<version>.csv, using "1.0.0" if the version cannot be
        // read. An existing file is deleted first; if that fails a dialog names it and nothing is
        // written. The file starts with a U+FEFF byte-order mark and a header line, followed by
        // one line per word with its save time.
        List<TableMark> marks = mTableMarks;

        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + getPackageName();
        File path = new File(dirPath);
        int row = marks.size();
        int col = 2;            //column and row
        String[] title = {"KeyWord", "Save Time"};        //column title
        if (!path.exists()) {
            path.mkdirs();
        }
        String versionName;
        try {
            versionName = ApplicationHelper.getInstance().getPackageManager().getPackageInfo(ApplicationHelper.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        String fileName = "vocabulary-" + versionName + ".csv";
        File file = new File(dirPath, fileName);
        try {
            if (file.exists() && !file.delete()) {
                new AlertDialog(this).init()
                        .setMsg("匯出檔案刪除失敗，請手動刪除如下檔案後重試：" + file.toString()).setPositiveButton(getString(R.string.downloadConfirm)
                        , view -> {
                })
                        .show();
            } else {
                if(!file.exists())file.createNewFile();
                FileWriter fileWriter = new FileWriter(file);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

                //寫入BOM，讓office開啟時正確顯示字元
                bufferedWriter.write(0xFEFF);

                //write column name
                for(int j = 0;j<col;j++)
                {
                   // The header line comes out as "KeyWord,Save Time," with a trailing comma.
                   bufferedWriter.write(title[j]+",");
                }
                bufferedWriter.newLine();
                for(int i = 0; i < row; i++)
                {
                    String pureWord = stripHtml(mTableMarks.get(i).mWord);
                    //replace comma with CJK comma for misalignment content in field2
                    pureWord = pureWord.replace(",", "\uFF0C");

                    // Commas inside the word become full-width commas so they do not split the
                    // field.
                    bufferedWriter.write(pureWord + ",");
                    String filterTime = PublicMethodString.timesStringFromLongInMinute(mTableMarks.get(i).mTimeMillis);
                    // Every row except the last ends its time with a comma; with two rows the
                    // lines are "a,t1," and "b,t2".
                    if(i == row - 1)
                    {
                        bufferedWriter.write(filterTime);
                    }
                    else
                    {
                        bufferedWriter.write(filterTime + ",");
                    }
                    bufferedWriter.newLine();
                }
                bufferedWriter.flush();
                bufferedWriter.close();
                new AlertDialog(this).init().setMsg(getResources().getString(R.string.export_msg) + file.toString()).setPositiveButton(getString(R.string.downloadConfirm)
                        , view -> {
                })
                        .show();
            }
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            Toast.makeText(ActivityNewWord.this, "寫入文件失敗："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
