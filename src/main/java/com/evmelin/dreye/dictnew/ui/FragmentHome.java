/*
 * Builds a dictionary home screen with a pull-to-refresh layout, a search box that opens another
 * screen, and three ViewPagers: daily sentences, news headlines three per page, and hot words
 * shown as generated HTML in WebViews. onCreate compares today's "yyyy-MM-dd" string with the one
 * stored under "date-now" in the "APP-Date" preferences. It then either requests all three data
 * kinds or reads them from the local database, requesting again only what is missing or too short.
 * A request registers an end-of-sync listener on a CloudManagement instance, and the listener
 * replaces mSentences, mNewsDatas or mHotWords and rebuilds that pager's pages. Those rebuilds use
 * adapters and view lists created in onCreateView, while logging in is required before news links,
 * hot-word links or the search box open anything.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi.OrderType;
import com.evmelin.dreye.dictnew.database.TableHotWords;
import com.evmelin.dreye.dictnew.database.TableNews;
import com.evmelin.dreye.dictnew.database.TableSentence;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.soap.CloudManagement;
import com.evmelin.dreye.dictnew.soap.CloudManagement.CloudResultType;
import com.evmelin.dreye.dictnew.soap.CloudManagement.TaskType;
import com.evmelin.dreye.dictnew.soap.Util;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.AsyncImageLoader;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FileCache;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Fragment holding the home screen's three pagers and the cloud, database and dictionary-engine
 * helpers they draw on; the three data lists are replaced as a whole by sync callbacks and then
 * turned into pager pages.
 */
public class FragmentHome extends Fragment {


    /**
     * Only DailySentence, HotWord and CloudNews have cases in createMessageDates and
     * refreshMessageData; any other value passes through those switches with no effect.
     */
    public enum MessageType {
        DailySentence,
        HotWord,
        CloudNews,
        Verify,
        WordNote,
        Note
    }

    private EditText mEditText;
    private TextView mTitleText;
    /**
     * Read from the "from" argument in onCreate; stays null when the fragment was created without
     * arguments.
     */
    private String mFrom = null;

    private CloudManagement mCloudManagement = null;

    private ArrayList<TableHotWords> mHotWords;

    private ArrayList<TableSentence> mSentences;

    private ArrayList<TableNews> mNewsDatas;

    /**
     * Pages here are prebuilt Views kept in mNewsListViews; the adapter only shows whatever that
     * list holds after notifyDataSetChanged.
     */
    private SentenceViewPagerAdapter mNewsViewPagerAdpter;

    private SentenceViewPagerAdapter mSentenceViewPagerAdpter;


    /**
     * Unlike the other two adapters, this one is fed the word strings in mWordList and asks
     * setHotWordViewPagerItem for each page through the callback set in initWordViewPager.
     */
    private NewsViewPagerAdapter mWordViewPagerAdpter;


    private List<View> mNewsListViews = null;
    private List<View> mSentenceListViews = null;
    private List<View> mWordListViews = null;
    /**
     * Same list instance handed to mWordViewPagerAdpter, so UpdateHotWordViewPager clears and
     * refills it in place instead of replacing it.
     */
    private List<String> mWordList = null;

    private int mCurrentNewsPage = 0;

    /**
     * Set to true by mNewsListener2 once fresh news has arrived from the cloud.
     */
    private boolean mIsRefreshedNewsData = false;

    /**
     * Overwritten for every news item built; each TextView keeps the listener it was given, so
     * earlier items still open their own URL.
     */
    private View.OnClickListener mClickListener = null;


    /**
     * Shared HTML buffer: callers clear it with setLength(0), getContentByKeyword appends one
     * word's content, then the caller loads it into a WebView.
     */
    private StringBuffer mWVContent = new StringBuffer();
    private ApplicationHelper mApp;
    private BigIndexFile mBigIdx;
    private EgnModelContent mEgnContent;
    /**
     * Last selected hot-word page; sent as a string extra when a link inside a hot-word WebView is
     * tapped.
     */
    private int mSelectHotWordPos = 0;

    private ViewPager mNewsViewPager;

    private ViewPager mSentenceViewPager;

    private ViewPager mWordViewPager;

    private RefreshLayout mRefreshLayout;

    LinearLayout.LayoutParams params1;
    LinearLayout.LayoutParams params2;

    /**
     * Set to 1 by pull-to-refresh and not set back to 0 anywhere in this class; while it is 1, the
     * sentence and news rebuilders clear their page lists and jump back to page 0 instead of
     * appending.
     */
    private int mRefreshFlag = 0;

    private static final String NEWS_BASE_URL = "https://m.vendor.example/WM/196/news_index.php?" ;

    /**
     * Factory that stores the title under the "from" argument key, which onCreate reads back into
     * mFrom.
     */
    public static FragmentHome newInstance(String title) {

        FragmentHome  instance = new FragmentHome();

        Bundle args = new Bundle();
        args.putString("from", title);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Hook method called by Android when this Fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The image loader must exist before any sentence pages are built, because
        // setSentencesViewPagerItem uses it for each page's picture.
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mFrom = getArguments().getString("from");
        }
        mCloudManagement= new CloudManagement(getContext());
        mApp = ApplicationHelper.getInstance();
        ApplicationHelper.saveAppVersion();

        mImageLoader=getImageLoader(getContext());
        Date mDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = sdf.format(mDate);
        // A nonzero result means the stored day differs from today; when no date was ever stored
        // the empty default never matches a formatted date, so a first launch takes the
        // fetch-everything branch.
        int cmpSentence = dateNowStr.compareToIgnoreCase(ApplicationHelper.getInstance().getSharedPreferences("APP-Date",Context.MODE_PRIVATE).getString("date-now", ""));
        // On a new day all three kinds are requested again; when offline, refreshMessageData loads
        // each kind from the database instead.
        if(cmpSentence !=0){
            refreshMessageData(MessageType.DailySentence);
            refreshMessageData(MessageType.CloudNews);
            refreshMessageData(MessageType.HotWord);

        }else{
            // Same day: reuse the stored rows, newest first, and request a kind again only when
            // its table looks incomplete.
            mSentences = DreyeDictDBApi.dictdb_sentence_getAll(getContext(), OrderType.TimeMillisDesc);
            if(mSentences.size() ==0){
                refreshMessageData(MessageType.DailySentence);
            }
            mNewsDatas = DreyeDictDBApi.dictdb_news_getAllNews(getContext(), OrderType.TimeMillisDesc);
            // Fewer than 15 news rows, i.e. fewer than five full pages of three headlines, counts
            // as too little and triggers another news request.
            if(mNewsDatas.size() < 15){
                refreshMessageData(MessageType.CloudNews);
            }
            mHotWords = DreyeDictDBApi.dictdb_hot_getAllHotWords(getContext(), OrderType.TimeMillisDesc);
            if(mHotWords.size() ==0){
                refreshMessageData(MessageType.HotWord);
            }
        }

    }

    // called back by syncmanager ,means sync is over
    private FragmentPageBase.OnGetCloudDataListener mSentenceListener = new FragmentPageBase.OnGetCloudDataListener() {

        // Shared by every daily-sentence request made through getSentenceContent.
        @Override
        public void onGetCloudData(TaskType tp, List<?> data, CloudResultType respCode) {
            // Non-TableSentence entries are skipped, so the new list can be shorter than the data
            // received; a null data list leaves the current sentences untouched.
            if(tp == TaskType.DailySentence && data != null) {
                mSentences= new ArrayList<>();
                for(Object o : data) {
                    if(o instanceof TableSentence) {
                        TableSentence sentence = (TableSentence) o;
                        mSentences.add(sentence);
                    }
                }
                Date mDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateNowStr = sdf.format(mDate);

                // Today's date is recorded only here, when sentence data arrives, so a successful
                // news or hot-word sync alone does not make the next launch treat the day as
                // already fetched.
                final SharedPreferences sharedPreferences = ApplicationHelper.getInstance().getSharedPreferences("APP-Date",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("date-now",dateNowStr);
                editor.apply();
                // Clears the sentence image cache before the pages are rebuilt, so the loader
                // fetches the new day's pictures instead of serving cached ones.
                deleteCacheImgfile(getContext());
                setSentencesViewPagerItem();
            }
        }
    };
    /**
     * Width limit for sentence text: screen width in pixels minus 24, e.g. 1080 gives 1056.
     */
    public int getSentenceWidth() {
        //get device width px
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidthPix = dm.widthPixels;
        return (screenWidthPix - 24);
    }
    /**
     * True when the mark table holds at least one entry for this exact word; getContentByKeyword
     * passes it on to the HTML generator.
     */
    private boolean isExistTheNewWord(String word){
        return DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), OrderType.TimeMillisDesc, word).size() > 0;
    }
    /**
     * Applies a fresh hot-word list: mWordList is refilled with the words, the adapter is given
     * the list and the pager jumps to the first word without animation. An empty mHotWords leaves
     * the pager as it was.
     */
    private void UpdateHotWordViewPager(){

        if(mHotWords.size() > 0) {
            mWordList.clear();
            int lSize = mHotWords.size();
            for(int index=0;index<lSize;index++){
                mWordList.add(mHotWords.get(index).hwWord);
            }
            mWordViewPagerAdpter.notifyDataSetChanged();
            mWordViewPagerAdpter.ViewPagerAdapterNotifyData(mWordList);
            mWordViewPager.setCurrentItem(0, false);
            mWordViewPagerAdpter.notifyDataSetChanged();

        }
    }

    /**
     * Strips markup and carriage returns from a list word so it can be compared with plain input,
     * e.g. "<b>apple</b>\r" becomes "apple"; the non-greedy pattern removes each tag separately
     * rather than everything between the first "<" and the last ">".
     */
    private String filterWordForSave(String data)
    {

        data=data.replaceAll("\\<.*?>", "");

        data=data.replaceAll("\r", "");
        return data;
    }
    /**
     * Appends one word's HTML to mWVContent without clearing it first, so callers must reset the
     * buffer. The mark lookup uses the keyword as given, while the index search uses the text
     * returned by replaceAtString.
     */
    private void getContentByKeyword(String keyword)
    {

        String tWord = mApp.replaceAtString(keyword);
        String TheBestMatchWord=searchBigindexByKey(tWord);

        StringBuffer iDoc;
        iDoc=mEgnContent.getContentByHotWord(TheBestMatchWord,tWord,isExistTheNewWord(keyword));
        mWVContent.append(iDoc.toString());
    }
    /**
     * Finds the index key that best matches KW. It searches the big index with the filtered form,
     * then prefers the first hit whose stored search key equals the filtered form and whose
     * displayed list word, tags removed, equals KW exactly. Otherwise it falls back to the first
     * hit, and it returns null when nothing was found.
     */
    private String searchBigindexByKey(String KW)
    {

        String result=null;
        FilterForInputStr filterForInputStr = new FilterForInputStr(getContext());
        String TheBigIndexKW = ApplicationHelper.filterQuanNumberForList(filterForInputStr.filterForInputSearch(KW));
        mBigIdx.searchKeywordFromBigindex(TheBigIndexKW, 1, 0);

        for(int i=0;i<mBigIdx.getJiaMingFindNum();i++)
        {
            String jmKey=mBigIdx.getJiaMingArray().get(i);
            String listKey=filterWordForSave(getGroupListItemString(jmKey));

            // compareTo is case-sensitive, so a list word differing from KW only in letter case is
            // not an exact match and the first-hit fallback applies.
            if(TheBigIndexKW.compareTo(mBigIdx.getJMSearchKeyArray().get(i))==0&&KW.compareTo(listKey)==0)
            {
                result=mBigIdx.getJiaMingArray().get(i);
                break;
            }
        }
        if(result==null)
        {
            if(mBigIdx.getJiaMingFindNum()>0)
            {
                result=mBigIdx.getJiaMingArray().get(0);
            }
        }

        return result;
    }
    /**
     * Reads a key made of one leading character naming the engine model, followed by a numeric
     * list position up to the first "|" or the end. E.g. "E123|x": end is 4, the position is "123"
     * and the model key is "E", so the list word is read at 123 from that model.
     */
    private String getGroupListItemString(String JiaMingTmpKey)
    {
        int end=JiaMingTmpKey.indexOf("|");

        if(end==-1) end=JiaMingTmpKey.length();
        // Drops the leading model character so only the digits remain for parseInt.
        String mCurrentListItemKey=JiaMingTmpKey.substring(1,end);//去掉前面的字母charset字段

        String ccts=JiaMingTmpKey.substring(0,end);//取出含有charset的字段
        String egnName=getEgnmodelName(ccts);

        String jiaMingIniName = mApp.convertEgnName(egnName);
        int keyPos=getListItemKeyPos(mCurrentListItemKey);

        // A model character with no entry in the map gives null here, and the next call then
        // throws; parseInt throws NumberFormatException when the digits are missing or not
        // numeric.
        EngineModel egn = mApp.getEgnModelMap().get(jiaMingIniName);
        String jiaMingTmpKey=egn.getListword(keyPos);
        return jiaMingTmpKey;
    }

    private int getListItemKeyPos(String str)
    {
        return Integer.parseInt(str);
    }

    private String getEgnmodelName(String egnmodel)
    {
        return egnmodel.substring(0, 1);
    }

    /**
     * Registers a listener for the HotWords sync task; when data arrives it replaces mHotWords
     * with the TableHotWords entries and refreshes the word pager through UpdateHotWordViewPager.
     */
    private void getHotWordsContent(Context context) {
        FragmentPageBase.OnGetCloudDataListener _listener = new FragmentPageBase.OnGetCloudDataListener() {
            @Override
            public void onGetCloudData(TaskType tp, List<?> data, CloudResultType respCode) {
                if (tp == TaskType.HotWords && data != null) {
                    mHotWords = new ArrayList<>();
                    for (Object hotword : data) {
                        if (hotword instanceof TableHotWords) {
                            TableHotWords tmpHotword = (TableHotWords) hotword;
                            mHotWords.add(tmpHotword);

                        }
                    }
                    UpdateHotWordViewPager();
                }
            }
        };
        FragmentPageBase.OnGetCloudDataEndListener listener = new FragmentPageBase.OnGetCloudDataEndListener(TaskType.HotWords, _listener);
        mCloudManagement.addSyncEndListener(listener);
    }


    /**
     * Builds one hot-word page on request from the word adapter. For a position inside mHotWords
     * it renders that word's HTML into the page's WebView; for any other position, or after an
     * exception, the bare layout is returned. The content build is bracketed by
     * setHotWordContent(1) and setHotWordContent(0).
     */
    private View setHotWordViewPagerItem(int laPos){
        View cView=LayoutInflater.from(this.getActivity()).inflate(R.layout.word_viewpager_item, null);
        mApp.setHotWordContent(1);
        if(mHotWords != null) {
            try {
                if(laPos < mHotWords.size()) {
                    WebView mWebView=(WebView)cView.findViewById(R.id.wv_hotword);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(listWebViewClient);
                    // The buffer is shared, so it is cleared before each word or the previous
                    // page's HTML would be loaded again.
                    mWVContent.setLength(0);
                    getContentByKeyword(mHotWords.get(laPos).hwWord);
                    mWebView.loadDataWithBaseURL("", mWVContent.toString(), "text/html", "UTF-8", "");
                }
            } catch(Exception ex) {

            }
        }
        mApp.setHotWordContent(0);
        return cView;
    }


    /**
     * Display height in pixels minus the system status-bar height when the platform defines that
     * dimension, e.g. 2340 - 63 = 2277.
     */
    public int getScreenHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            screenHeight = screenHeight - getResources().getDimensionPixelSize(resourceId);
        }
        return screenHeight;
    }
    /**
     * Height left for the two pagers: screen height minus the search box, the tab layout and twice
     * the title text. E.g. 2277 - (120 + 150 + 2 * 60) = 1887. The measured heights are only valid
     * after the measure(0, 0) calls in updateHomePagerUIHeight.
     */
    public int getScrollContentHeight()
    {

        int screenHeight = getScreenHeight();
        int editTextH = mEditText.getMeasuredHeight();
        int TabLayout = mApp.getTabLayoutHeight();
        int textTile = mTitleText.getMeasuredHeight();
        return screenHeight - (editTextH + TabLayout + (2 *textTile));
    }

    /**
     * For each requested type, posts a message to a Handler bound to the calling thread's Looper,
     * so the sync listener is registered on a later pass of that thread's message loop rather than
     * during the current call.
     */
    public void createMessageDates(MessageType ... type){

        if (type == null || type.length <= 0) return;
        for(MessageType tp : type) {

            switch(tp) {

                case HotWord:{
                    Handler mHotWordHnadler = new Handler(){
                        public void handleMessage(Message msg) {
                            getHotWordsContent(getContext());
                        };
                    };
                    mHotWordHnadler.sendMessage(new Message());
                    break;}
                case DailySentence:{
                    Handler mSentenceHnadler = new Handler(){
                        public void handleMessage(Message msg) {
                            getSentenceContent(getContext());
                        }
                    };
                    mSentenceHnadler.sendMessage(new Message());
                    break;}
                case CloudNews:{
                    Handler mNewsHnadler = new Handler(){
                        public void handleMessage(Message msg) {
                            getDailyNewsContent(getContext());
                        };
                    };
                    mNewsHnadler.sendMessage(new Message());
                    break;
                }
            }
        }
    }
    /**
     * Online, each type is requested from the cloud; offline, the matching list is reloaded from
     * the database, newest first. The offline path only replaces the field and builds no pages, so
     * pages appear when onCreateView or a later rebuild reads it.
     */
    public void refreshMessageData(MessageType ... types){
        if (types == null || types.length <= 0) return;
        for(MessageType tp : types) {
            switch (tp) {

                case HotWord:{
                    if (PublicMethodState.isNetworkVailable(getContext())) {
                        createMessageDates(MessageType.HotWord);
                    } else {
                        mHotWords = DreyeDictDBApi.dictdb_hot_getAllHotWords(getContext(), OrderType.TimeMillisDesc);
                    }
                    break;}
                case DailySentence:{
                    if (PublicMethodState.isNetworkVailable(getContext())) {
                        createMessageDates(MessageType.DailySentence);
                    } else {
                        mSentences = DreyeDictDBApi.dictdb_sentence_getAll(getContext(), OrderType.TimeMillisDesc);
                    }
                    break;}
                case CloudNews:{
                    if (PublicMethodState.isNetworkVailable(getContext())) {
                        createMessageDates(MessageType.CloudNews);
                    } else {
                        mNewsDatas = DreyeDictDBApi.dictdb_news_getAllNews(getContext(), OrderType.TimeMillisDesc);
                    }
                    break;}
            }
        }
    }
    /**
     * Reuses mSentenceListener, so every sentence request ends in the same list replacement, date
     * stamp and page rebuild.
     */
    private void getSentenceContent(Context context) {
        FragmentPageBase.OnGetCloudDataListener _listener = mSentenceListener;
        FragmentPageBase.OnGetCloudDataEndListener listener = new FragmentPageBase.OnGetCloudDataEndListener(TaskType.DailySentence, _listener);
        mCloudManagement.addSyncEndListener(listener);

    }


    /**
     * Variant whose listener hands 1 to setNewsViewPagerItem(int) after replacing mNewsDatas with
     * the received TableNews entries.
     */
    private void getDailyNewsContent(Context context, String value) {
        FragmentPageBase.OnGetCloudDataListener _listener = new FragmentPageBase.OnGetCloudDataListener() {

            @Override
            public void onGetCloudData(TaskType tp, List<?> data, CloudResultType respCode) {
                if(tp == TaskType.News && data != null) {
                    mNewsDatas = new ArrayList<>();
                    for(Object o : data) {
                        if(o instanceof TableNews) {
                            TableNews news = (TableNews) o;
                            mNewsDatas.add(news);
                        }
                    }
                    setNewsViewPagerItem(1);
                }
            }
        };
        FragmentPageBase.OnGetCloudDataEndListener listener = new FragmentPageBase.OnGetCloudDataEndListener(TaskType.News, _listener);
        mCloudManagement.addSyncEndListener(listener);
    }

    /**
     * Listener used by the news path of createMessageDates; it replaces mNewsDatas, marks the news
     * as refreshed and rebuilds all pages in groups of three.
     */
    private FragmentPageBase.OnGetCloudDataListener mNewsListener2 = new FragmentPageBase.OnGetCloudDataListener() {

        @Override
        public void onGetCloudData(TaskType tp, List<?> data, CloudResultType respCode) {
            if(tp == TaskType.News && data != null) {
                mNewsDatas = new ArrayList<>();
                for(Object o : data) {
                    if(o instanceof TableNews) {
                        TableNews news = (TableNews) o;
                        mNewsDatas.add(news);
                    }
                }

                setIsRefreshedNewsData(true);
                setNewsViewPagerItem();
            }
        }
    };
    public boolean isRefreshedNewsData() {
        return mIsRefreshedNewsData;
    }
    public void setIsRefreshedNewsData(boolean status) {
        mIsRefreshedNewsData = status;
    }

    /**
     * Overload reached from createMessageDates for CloudNews; registers mNewsListener2 for the
     * News task.
     */
    private void getDailyNewsContent(Context context) {
        FragmentPageBase.OnGetCloudDataListener _listener = mNewsListener2;
        FragmentPageBase.OnGetCloudDataEndListener listener = new FragmentPageBase.OnGetCloudDataEndListener(TaskType.News, _listener);
        mCloudManagement.addSyncEndListener(listener);
    }

    /**
     * Same as the other news overloads, but the page number given here is passed on to
     * setNewsViewPagerItem(int) once data arrives.
     */
    private void getDailyNewsContent(Context context, int pageNum) {
        FragmentPageBase.OnGetCloudDataListener _listener = new FragmentPageBase.OnGetCloudDataListener() {

            @Override
            public void onGetCloudData(TaskType tp, List<?> data, CloudResultType respCode) {
                if(tp == TaskType.News && data != null) {
                    mNewsDatas = new ArrayList<>();
                    for(Object o : data) {
                        if(o instanceof TableNews) {
                            TableNews news = (TableNews) o;
                            mNewsDatas.add(news);
                        }
                    }
                    setNewsViewPagerItem(pageNum);
                }
            }
        };
        FragmentPageBase.OnGetCloudDataEndListener listener = new FragmentPageBase.OnGetCloudDataEndListener(TaskType.News, _listener);
        mCloudManagement.addSyncEndListener(listener);
    }

    /**
     * Builds "date  title" with the date gray and the title black. E.g. a 10-character date: gray
     * covers 0 to 10, the two spaces at 10 and 11 get no span, and black runs from 12 to the end.
     */
    private SpannableStringBuilder getNewsDisplayTitle(int index) {
        String newsTitle=Util.getDate(Long.valueOf(mNewsDatas.get(index).nTime))+"  "+ mNewsDatas.get(index).nTitle;

        SpannableStringBuilder styled = new SpannableStringBuilder(newsTitle);
        int timeS = 0;
        int timeE = Util.getDate(mNewsDatas.get(index).nTime).length();

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.GRAY);

        styled.setSpan(foregroundColorSpan, timeS, timeE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styled.setSpan(new ForegroundColorSpan(Color.BLACK), timeE+2, styled.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styled;
    }


    /**
     * Uses the same directory and cache name as getImageLoader, so clearing it empties the store
     * the sentence image loader reads from.
     */
    private void deleteCacheImgfile(Context context){
        File photofile = new File(context.getExternalFilesDir(null), "jereh_cache");
        FileCache FileCache = new FileCache(context, photofile,
                "sentences_img", true);
        FileCache.clear();
    }

    AsyncImageLoader mImageLoader;
    /**
     * Creates an image loader backed by a file cache in the app's external files directory, under
     * the same cache name that deleteCacheImgfile clears.
     */
    public static AsyncImageLoader getImageLoader(Context context)
    {
        File photofile = new File(context.getExternalFilesDir(null), "jereh_cache");
        FileCache FileCache = new FileCache(context, photofile,
                "sentences_img", true);
        return new AsyncImageLoader(null,FileCache);
    }

    /**
     * Hook method called by Android when this Fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        // Stops CloudManagement's sync work before the fragment is torn down.
        mCloudManagement.cancelSync();
        super.onDestroy();
    }


    /**
     * Order matters. The height code needs the search box and title views, so the views are found
     * first. mBigIdx and mEgnContent must exist before initWordViewPager, because the word adapter
     * builds pages through setHotWordViewPagerItem, which uses both.
     */
    @Override
    public View onCreateView(LayoutInflater Init, ViewGroup container,
                             Bundle savedInstanceState) {

        View view=Init.inflate(R.layout.fragment_home, null);

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mWordViewPager = view.findViewById(R.id.word_view_pager);
        mEditText = view.findViewById(R.id.EditTextInput);
        mTitleText = view.findViewById(R.id.tv_sentitle);
        mNewsViewPager = view.findViewById(R.id.cloud_view_pager);
        mSentenceViewPager = view.findViewById(R.id.sentence_view_pager);

        updateHomePagerUIHeight();

        initEditTextView();
        initRefreshLayout();
        // Sentence and news pages are built here from whatever onCreate already loaded; data
        // arriving later is added by the sync listeners.
        initSentenceViewPager();
        initNewsViewPager();
        mBigIdx=new BigIndexFile(mApp.getEngBigIndexFile());
        mApp.setTabDictItem(0);
        mEgnContent=new EgnModelContent(getContext(),mApp);
        initWordViewPager();
        mApp.setNewsCurrentPageNum(0);

        return view;
    }

    /**
     * measure(0, 0) measures both views with no size limit, so their wrap-content heights are
     * available before layout. Each pager gets half the remaining content height. The sentence
     * pager gets 35 extra pixels on screens above 320 dpi and 20 otherwise, e.g. 1887 / 2 = 943,
     * and 978 at 480 dpi.
     */
    private void  updateHomePagerUIHeight(){

        params1 = (LinearLayout.LayoutParams) mNewsViewPager.getLayoutParams();
        params2 = (LinearLayout.LayoutParams) mSentenceViewPager.getLayoutParams();
        mEditText.measure(0, 0);
        mTitleText.measure(0, 0);

        int ZoomUIHeight = getScrollContentHeight() / 2;
        params1.height = ZoomUIHeight;
        mNewsViewPager.setLayoutParams(params1);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(dm.densityDpi>320){
            params2.height = ZoomUIHeight+35;
        }else{
            params2.height = ZoomUIHeight+20;
        }
        mSentenceViewPager.setLayoutParams(params2);
    }

    /**
     * The adapter wraps mSentenceListViews, which setSentencesViewPagerItem fills; the page
     * listener reacts to nothing.
     */
    private void initSentenceViewPager(){

        mSentenceListViews=new ArrayList<>();
        mSentenceViewPagerAdpter=new SentenceViewPagerAdapter(mSentenceListViews);
        mSentenceViewPager.setAdapter(mSentenceViewPagerAdpter);
        setSentencesViewPagerItem();
        mSentenceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Setting TYPE_NULL on every touch keeps the soft keyboard from opening. Passing the event to
     * the EditText's own onTouchEvent keeps click detection working even though the listener
     * consumes the touch. The click then opens DrEyeList, or shows the login hint when not logged
     * in.
     */
    private void initEditTextView(){

        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEditText.setInputType(InputType.TYPE_NULL);
                mEditText.onTouchEvent(event);
                return true;
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setInputType(InputType.TYPE_NULL);
                if (!PublicMethodState.isLogined(getActivity()))
                {
                    showLoginLayoutAfterHint();
                }else {
                    Intent mNew = new Intent();
                    mNew.setClass(getActivity(), DrEyeList.class);
                    startActivity(mNew);
                }

            }
        });
    }
    /**
     * A new day requests all three kinds and leaves the refresh indicator up for 6000 ms; on the
     * same day only news and hot words are requested, with a 1000 ms indicator. Both branches set
     * mRefreshFlag to 1 so the rebuilt pages replace the old ones.
     */
    private void initRefreshLayout(){
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Date mDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateNowStr = sdf.format(mDate);
                int cmpSentence = dateNowStr.compareToIgnoreCase(ApplicationHelper.getInstance().getSharedPreferences("APP-Date",Context.MODE_PRIVATE).getString("date-now", ""));

                if(cmpSentence !=0){
                    mRefreshFlag = 1;
                    refreshMessageData(MessageType.DailySentence);
                    refreshMessageData(MessageType.CloudNews);
                    refreshMessageData(MessageType.HotWord);
                    refreshlayout.finishRefresh(6000);
                    mWordViewPager.setCurrentItem(0);
                }else {
                    mRefreshFlag = 1;
                    mSentenceViewPager.setCurrentItem(0);
                    refreshMessageData(MessageType.CloudNews);
                    refreshMessageData(MessageType.HotWord);
                    refreshlayout.finishRefresh(1000);
                    mNewsViewPager.setCurrentItem(0);
                    mWordViewPager.setCurrentItem(0);
                }
            }
        });

    }

    /**
     * The news pages come from mNewsDatas as loaded in onCreate, grouped three headlines per page.
     */
    private void initNewsViewPager(){

        mNewsListViews=new ArrayList<>();
        mNewsViewPagerAdpter=new SentenceViewPagerAdapter(mNewsListViews);
        mNewsViewPager.setAdapter(mNewsViewPagerAdpter);
        setNewsViewPagerItem();
        mNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * mWordList is seeded from mHotWords when onCreate already has them. The adapter builds each
     * page on demand through the setListView callback, which calls setHotWordViewPagerItem with
     * the page position.
     */
    private void initWordViewPager(){

        mWordListViews=new ArrayList<>();
        mWordList = new ArrayList<>();
        if(mHotWords != null && mHotWords.size() > 0) {
                int lSize = mHotWords.size();
                for (int heindex = 0; heindex < lSize; heindex++) {
                    mWordList.add(mHotWords.get(heindex).hwWord);
                }
        }

        mWordViewPagerAdpter=new NewsViewPagerAdapter(getContext(),mWordList);
        mWordViewPager.setAdapter(mWordViewPagerAdpter);
        mWordViewPagerAdpter.setListView(new NewsViewPagerAdapter.setListView(){
            @Override
            public View getListViewPager(int position) {
                return setHotWordViewPagerItem(position);
            }
        });

        mWordViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept so the WebView link handler can tell ActivityHotWord which word was
                // showing.
                mSelectHotWordPos = position;
                if (mSelectHotWordPos == mWordViewPagerAdpter.getCount() -1) {
                    setHotWordViewPagerItem(mWordViewPagerAdpter.getCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Fills one three-slot page with items index to index + 2, choosing the slot by i % 3; e.g.
     * index 6 puts items 6, 7 and 8 into slots 0, 1 and 2. When fewer than three items remain, get
     * throws, the exception is caught and the remaining slots keep their layout text.
     */
    private View setNewsOneViewPagerItem (int index) {
        View cView = LayoutInflater.from(this.getActivity()).inflate(R.layout.news_viewpager_item, null);
        if(mNewsDatas != null) {
            int[] ViewpageResId = {R.id.news_tv1, R.id.news_tv2, R.id.news_tv3};
            int[] Time1ViewpageResId = {R.id.news_tv_time1,R.id.news_tv_time2,R.id.news_tv_time3};
            try {

                int len = index + 3;
                int i = index;
                for (; i < len; i++) {
                    String newsUrl = mNewsDatas.get(i).nLink;
                    final String url = newsUrl;
                    // Each item's listener captures its own url; tapping the title or the time
                    // opens that article, or shows the login hint when not logged in.
                    mClickListener = new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if (!PublicMethodState.isLogined(getActivity())) {
                                showLoginLayoutAfterHint();
                            } else {
                                showNewsContent(url);
                            }
                        }
                    };
                    TextView tv1= (TextView) cView.findViewById(ViewpageResId[i%3]);
                    TextView time_tv = (TextView) cView.findViewById(Time1ViewpageResId[i%3]);
                    tv1.setText(mNewsDatas.get(i).nTitle);
                    time_tv.setText(Util.getDate(Long.valueOf(mNewsDatas.get(i).nTime)));
                    tv1.setOnClickListener(mClickListener);
                    time_tv.setOnClickListener(mClickListener);
                }
            }catch(Exception ex){

            }
        }

return cView;

    }

    /**
     * Fills the slots with items in list order, appends the view as a new page and refreshes the
     * adapter. When the pager then holds exactly one page, it sets the news page number to 1 and
     * requests news again.
     */
    private View setNewsViewPagerItem (int pageNum) {
        View cView=LayoutInflater.from(this.getActivity()).inflate(R.layout.news_viewpager_item, null);
        if(mNewsDatas != null) {
            int[] ViewpageResId = {R.id.news_tv1, R.id.news_tv2, R.id.news_tv3};
            int[] Time1ViewpageResId = {R.id.news_tv_time1,R.id.news_tv_time2,R.id.news_tv_time3};
            try {
                int len = mNewsDatas.size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        String newsUrl = mNewsDatas.get(i).nLink;
                        final String url = newsUrl;
                        mClickListener = new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                if (!PublicMethodState.isLogined(getActivity())) {
                                    showLoginLayoutAfterHint();
                                } else {
                                    showNewsContent(url);
                                }
                            }
                        };
                        TextView tv1 = (TextView) cView.findViewById(ViewpageResId[i]);
                        TextView time_tv = (TextView) cView.findViewById(Time1ViewpageResId[i]);
                        tv1.setText(mNewsDatas.get(i).nTitle);
                        time_tv.setText(Util.getDate(Long.valueOf(mNewsDatas.get(i).nTime)));
                        tv1.setOnClickListener(mClickListener);
                        time_tv.setOnClickListener(mClickListener);
                    }
                    mNewsListViews.add(cView);
                    mNewsViewPagerAdpter.notifyDataSetChanged();
                }
            } catch(Exception ex) {

            }
        }
        if (mNewsListViews.size() == 1) {
            mApp.setNewsCurrentPageNum(1);
            refreshMessageData(MessageType.CloudNews);
        }
        return cView;
    }
    /**
     * Rebuilds the news pages from mNewsDatas, starting a page at every third item; e.g. 8 items
     * give pages at 0, 3 and 6, the last with two filled slots. After a pull-to-refresh the old
     * pages are cleared first and the pager returns to page 0.
     */
    private void setNewsViewPagerItem () {
        if(mNewsDatas != null) {
            if(mRefreshFlag == 1) mNewsListViews.clear();
            int len = mNewsDatas.size();
            int increment = 3;
            if (len > 0) {
                for (int i = 0; i < len; i+=increment) {
                    View cView = setNewsOneViewPagerItem(i);
                    mNewsListViews.add(cView);
                }
            }
            mNewsViewPagerAdpter.notifyDataSetChanged();
            if(mRefreshFlag == 1)  mNewsViewPager.setCurrentItem(0);
        }
    }
    /**
     * Builds a page for every hot word at once into mWordListViews, each WebView loading its
     * word's HTML with the ActionModeJavaScript interface and the shared link handler. The first
     * exception stops the loop and skips the adapter refresh.
     */
    private void setHotWordViewPagerItem () {
        if(mHotWords != null) {
            try {
                int len = mHotWords.size();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        View cView = LayoutInflater.from(this.getActivity()).inflate(R.layout.word_viewpager_item, null);
                        WebView mWebView=(WebView)cView.findViewById(R.id.wv_hotword);
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.addJavascriptInterface(new WebContextMenuUtil(getContext()).new ActionModeJavaScript(), "ActionModeJavaScript");
                        mWebView.setWebViewClient(listWebViewClient);
                        mWVContent.setLength(0);
                        getContentByKeyword(mHotWords.get(i).hwWord);
                        mWebView.loadDataWithBaseURL("", mWVContent.toString(), "text/html", "UTF-8","");

                        mWordListViews.add(cView);
                    }
                    mWordViewPagerAdpter.notifyDataSetChanged();
                }
            } catch(Exception ex) {

            }
        }
    }


    /**
     * Builds one page per sentence with its word, its content and its image, shrinking text that
     * is too wide. Pages are appended unless a pull-to-refresh set mRefreshFlag, in which case the
     * old pages are cleared and the pager returns to page 0.
     */
    private void setSentencesViewPagerItem () {
        if(mSentences != null) {
            if(mRefreshFlag == 1) mSentenceListViews.clear();
            int len = mSentences.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    View cView = LayoutInflater.from(this.getActivity()).inflate(R.layout.sentence_viewpager_item, null);
                    try {
                        TextView tv1=(TextView)cView.findViewById(R.id.editViewE);

                        tv1.setText(mSentences.get(i).sWord);
                        // shrink the text until it fits the screen width
                        while (tv1.getPaint().measureText(tv1.getText().toString()) > getSentenceWidth()) {

                            // The current size is cut to a whole pixel before subtracting, e.g.
                            // 47.5 becomes 45, and the text is measured again after each step
                            // until it fits getSentenceWidth.
                            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tv1.getTextSize() - 2);
                        }

                        TextView tv2 = (TextView)cView.findViewById(R.id.textViewC);


                        tv2.setText(mSentences.get(i).sContent);
                        // Same shrinking rule for the content line, measured against the same
                        // width.
                        while (tv2.getPaint().measureText(tv2.getText().toString()) > getSentenceWidth()) {
                            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) tv2.getTextSize() - 2);
                            }
                    }catch(Exception ex){

                    }
                    // The image loads asynchronously, keyed by the sentence position, and the page
                    // is added to the list before the picture arrives.
                    ImageView mImageView= cView.findViewById(R.id.main_empty);
                    String image1_url = mSentences.get(i).sImage;
                    mImageLoader.loadBitmap(i,mImageView, image1_url);
                    mSentenceListViews.add(cView);
                }
            }
            mSentenceViewPagerAdpter.notifyDataSetChanged();
            if(mRefreshFlag == 1)  mSentenceViewPager.setCurrentItem(0);
        }
    }


    @Override
    public void onResume() {
        mEditText.requestFocus();
        // The big index is reopened on every resume, so searches use whatever index file mApp
        // reports at that moment.
        mBigIdx=new BigIndexFile(mApp.getEngBigIndexFile());
        mApp.setTabDictItem(0);
        super.onResume();
    }

    /**
     * Explains that login is required; OK opens DrEyeLogin and Cancel just closes the dialog.
     */
    private void showLoginLayoutAfterHint(){
        CustomDialog customDialog = new CustomDialog(getContext());
        customDialog.setDialogIcon(R.drawable.ic_dialog_alert_dark)
                .setDialogTitle(R.string.login_hint_title)
                .setDialogMessage(R.string.login_hint)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoginLayout();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
    private void showLoginLayout() {
        Intent mNew = new Intent();
        mNew.setClass(getActivity(), DrEyeLogin.class);
        startActivity(mNew);
    }
    /**
     * Opens ContentNews with the article address in the "news_url" extra.
     */
    private void showNewsContent(String url) {
        final String newsUrlFinal = url;
        Intent mm = new Intent();
        mm.putExtra("news_url", newsUrlFinal);
        mm.setClass(getActivity(), ContentNews.class);
        startActivity(mm);
    }

    /**
     * Every navigation inside a hot-word WebView is intercepted and returns true, so the WebView
     * never loads the link itself. Instead ActivityHotWord opens with mSelectHotWordPos as a
     * string extra, e.g. position 2 becomes "2", or the login hint appears when not logged in. The
     * request-based override delegates to the string one.
     */
    protected WebViewClient listWebViewClient = new WebViewClient() {


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!PublicMethodState.isLogined(getActivity())) {
                showLoginLayoutAfterHint();

            } else {
                Intent openHotWord = new Intent();
                openHotWord.setClass(getActivity(), ActivityHotWord.class);
                openHotWord.putExtra("hotword_pos", ""+mSelectHotWordPos);
                startActivity(openHotWord);

            }
            return true;
        }
    };



}
