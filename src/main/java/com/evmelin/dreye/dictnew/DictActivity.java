/*
 * Runs the dictionary's home screen, which shows three paged strips: daily example sentences with
 * a native ad card mixed in, news headlines grouped three to a page, and hot words rendered as
 * dictionary entries in WebViews. It also links to the word notebook, review and about screens.
 * onCreate compares today's date with the "date-now" value in the "APP-Date" preferences; on a new
 * day, or when a local table is short, refreshMessageData asks the cloud for data, otherwise the
 * local database is read. Each cloud request registers an end listener on CloudManagement that
 * copies the results into mSentences, mNewsDatas or mHotWords and rebuilds the matching pager.
 * Pull-to-refresh sets mRefreshFlag so those rebuilds replace pages instead of appending. onStart
 * adds a note sync for logged-in users at most once per 24 hours and a single voice-index
 * download.
 */
package com.evmelin.dreye.dictnew;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableHotWords;
import com.evmelin.dreye.dictnew.database.TableNews;
import com.evmelin.dreye.dictnew.database.TableSentence;
import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;
import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.soap.CloudManagement;
import com.evmelin.dreye.dictnew.soap.Util;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.ui.ActivityAbout;
import com.evmelin.dreye.dictnew.ui.ActivityHotWord;
import com.evmelin.dreye.dictnew.ui.ActivityNewWord;
import com.evmelin.dreye.dictnew.ui.ActivityReview;
import com.evmelin.dreye.dictnew.ui.ContentNews;
import com.evmelin.dreye.dictnew.ui.CustomDialog;
import com.evmelin.dreye.dictnew.ui.DrEyeList;
import com.evmelin.dreye.dictnew.ui.DrEyeLogin;
import com.evmelin.dreye.dictnew.ui.FragmentHome;
import com.evmelin.dreye.dictnew.ui.FragmentPageBase;
import com.evmelin.dreye.dictnew.ui.NewsViewPagerAdapter;
import com.evmelin.dreye.dictnew.ui.SentenceViewPagerAdapter;
import com.evmelin.dreye.dictnew.util.AlertDialog;
import com.evmelin.dreye.dictnew.util.AsyncImageLoader;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.EgnModelContent;
import com.evmelin.dreye.dictnew.util.FileCache;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;
import com.evmelin.dreye.dictnew.util.TrueVoiceIdxAsyncTask;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;
import com.evrerio.ads.VponMobileAds;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class DictActivity extends AppCompatActivity {

	/**
	 * Set from getApplication() in onCreate so the dictionary file can be reopened, then replaced
	 * there by ApplicationHelper.getInstance().
	 */
	private ApplicationHelper mApp;
	private EditText mEditText;
	private RelativeLayout layout_note,layout_review,layout_about;
	/**
	 * Pager index where setSentencesViewPagerItem inserts the ad card; getNativeAdPos returns 100
	 * instead when getHamiPassChecked() is 1.
	 */
	private final static int	NATIVE_AD_POS = 3;
	private ViewPager mWordViewPager; // 热词
	/**
	 * Layout params of the news and sentence pagers, fetched and resized together by
	 * updateHomePagerUIHeight.
	 */
	LinearLayout.LayoutParams params1,params2;
	private TextView mTitleText;
	private ViewPager mNewsViewPager; // 新闻
	private ViewPager mSentenceViewPager; // 例句
	/**
	 * Index searched by searchBigindexByKey; rebuilt from mApp.getEngBigIndexFile() in initialView
	 * and again on every onResume.
	 */
	private BigIndexFile mBigIdx;
	/**
	 * Loads daily sentence pictures through the file cache that getImageLoader places under the
	 * external files directory.
	 */
	AsyncImageLoader mImageLoader;
	private EgnModelContent mEgnContent;
	private CloudManagement mCloudManagement;
	/**
	 * Becomes 1 only after autoSyncUserInfo starts a note sync, and onStop cancels syncs only in
	 * that case.
	 */
	private int mCloudFlag = 0;
	private static final String NEWS_BASE_URL = "https://news.example/WM/196/news_index.php?";
	/**
	 * The hot-word pager builds its pages lazily through a callback, while the news and sentence
	 * pagers below show views that are built ahead of time and kept in mNewsListViews and
	 * mSentenceListViews.
	 */
	private NewsViewPagerAdapter mWordViewPagerAdpter;//热词
	private SentenceViewPagerAdapter mNewsViewPagerAdpter;//新闻
	private SentenceViewPagerAdapter mSentenceViewPagerAdpter;//例句
	private List<View> mNewsListViews = null;//新闻
	private List<View> mSentenceListViews = null;//例句
	private List<View> mWordListViews = null;//热词
	/**
	 * Words shown by the hot-word adapter. The same list object is given to the adapter in
	 * initWordViewPager and is refilled in place by UpdateHotWordViewPager.
	 */
	private List<String> mWordList = null;
	/**
	 * Last selected hot-word page; listWebViewClient sends it as the string extra "hotword_pos".
	 */
	private int mSelectHotWordPos=0;

	private ArrayList<TableHotWords> mHotWords = null;//热词
	private ArrayList<TableSentence> mSentences = null; //例句
	private ArrayList<TableNews> mNewsDatas = null; // 新闻

	private int mCurrentNewsPage = 0;
	private boolean mIsRefreshedNewsData = false;
	/**
	 * Overwritten for every news row, but each listener captures its own final url, so rows built
	 * earlier keep their own targets.
	 */
	private View.OnClickListener mClickListener = null;
	/**
	 * Shared HTML buffer: getContentByKeyword only appends, so every caller resets its length to 0
	 * first and reads it right after.
	 */
	private StringBuffer mWVContent = new StringBuffer(); //webview 内容显示
	private RefreshLayout mRefreshLayout;

	/**
	 * Once pull-to-refresh sets this to 1, no code in this class sets it back, so later sentence
	 * and news rebuilds also clear the old pages and jump to page 0.
	 */
	private int mRefreshFlag=0;//刷新标志，1表示下拉刷新

	/**
	 * checkAndDownloadTrueVoiceIdx flips this from false to true with compareAndSet, so only one
	 * download task starts while it stays true.
	 */
	public AtomicBoolean isDownloading = new AtomicBoolean(false);

	/**
	 * The search box never brings up a keyboard: touches are consumed here and a click opens the
	 * DrEyeList screen instead.
	 */
	private void initEditTextView() {
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Input type is set to TYPE_NULL before the event is forwarded, which suppresses
				// the soft keyboard. The EditText still handles the event itself, so it can
				// register the click that fires the listener below, and returning true stops
				// default handling from running a second time.
				mEditText.setInputType(InputType.TYPE_NULL);
				mEditText.onTouchEvent(event);
				return true;
			}
		});
		mEditText.setOnClickListener((View v) -> {

				mEditText.setInputType(InputType.TYPE_NULL);
				Intent intent = new Intent();
				intent.setClass(DictActivity.this, DrEyeList.class);
				startActivity(intent);
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dict);
		initialAds();
		// Keeps content inside the system bars; the light-bar flags switch status and navigation
		// bar icons to dark colors.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |  View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		KokoroTTS.init(this);

		mApp = (ApplicationHelper) getApplication();

		//词典文件未打开时重新打开
		if (0 == mApp.getDrEyeFileOpenFlag()) {
			mApp.openDrEyeFile();
		}
		mCloudManagement = new CloudManagement(this);
		// From here on mApp is the singleton returned by ApplicationHelper.getInstance().
		mApp = ApplicationHelper.getInstance();

		ApplicationHelper.saveAppVersion();
		mImageLoader = getImageLoader(this);

		//日期变了则从服务器取数据，否则读本地数据库
		final Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateNow = sdf.format(date);

		// The stored date is written only when a daily sentence fetch succeeds (see
		// getSentenceContent). So a new day, or a day whose fetch never completed, requests all
		// three data types from the cloud.
		if (dateNow.compareToIgnoreCase(ApplicationHelper.getInstance().getSharedPreferences("APP-Date", MODE_PRIVATE).getString("date-now", "")) != 0) {
			refreshMessageData(FragmentHome.MessageType.DailySentence);
			refreshMessageData(FragmentHome.MessageType.CloudNews);
			refreshMessageData(FragmentHome.MessageType.HotWord);
		} else {
			mSentences = DreyeDictDBApi.dictdb_sentence_getAll(this, DreyeDictDBApi.OrderType.TimeMillisDesc);
			if (mSentences.size() == 0) {
				refreshMessageData(FragmentHome.MessageType.DailySentence);
			}

			mNewsDatas = DreyeDictDBApi.dictdb_news_getAllNews(this, DreyeDictDBApi.OrderType.TimeMillisDesc);
			// Fewer than 15 stored news rows means fewer than five full three-headline pages, so
			// news is fetched again even on the same day.
			if (mNewsDatas.size() < 15) {
				refreshMessageData(FragmentHome.MessageType.CloudNews);
			}

			mHotWords =  DreyeDictDBApi.dictdb_hot_getAllHotWords(this, DreyeDictDBApi.OrderType.TimeMillisDesc);
			if (mHotWords.size() == 0) {
				refreshMessageData(FragmentHome.MessageType.HotWord);
			}
		}

		// createMessageDates posts Handler messages that run only after onCreate returns, so
		// initialView has already created the pagers and adapters before any cloud listener is
		// registered and writes into them.
		initialView();
		registerLoginBroadcast();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending cloud sync and removes the receiver that registerLoginBroadcast
		// added in onCreate.
		mCloudManagement.cancelSync();
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		super.onDestroy();
	}

	private void initialAds() {
		// When getHamiPassChecked() returns 1, neither ad SDK is initialized; the sentence pager
		// skips its ad card in the same case.
		if (ApplicationHelper.getHamiPassChecked() == 1){
			return;
		}
		VponMobileAds.initialize(this);
		MobileAds.initialize(this, initializationStatus -> {
			// any operation to do in the callback. Otherwise leave empty.
		});
	}

	/**
	 * Order matters: mEgnContent and mBigIdx must exist before initWordViewPager, because building
	 * hot-word pages calls getContentByKeyword, which uses both.
	 */
	private void initialView() {

		mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		mWordViewPager = (ViewPager) findViewById(R.id.word_view_pager);
		mEditText = (EditText) findViewById(R.id.EditTextInput);
		mTitleText = (TextView) findViewById(R.id.tv_newstitle);
		mNewsViewPager = findViewById(R.id.cloud_view_pager);
		mSentenceViewPager = findViewById(R.id.sentence_view_pager);
		layout_note =findViewById(R.id.layout_note);
		layout_note.setOnClickListener((View v) -> {
				toNewWord();
		});
		layout_review =findViewById(R.id.layout_review);
		layout_review.setOnClickListener((View v) -> {
				toWordReview();
		});
		layout_about = findViewById(R.id.layout_about);
		layout_about.setOnClickListener((View v) -> {
				toActivityAbout();
		});
		initEditTextView();
		initRefreshLayout();
		initSentenceViewPager();

		mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
		mApp.setTabDictItem(0);

		mEgnContent = new EgnModelContent(this, mApp);

		initWordViewPager();//热词

		// Resets the news page counter held by the application; setNewsViewPagerItem(int) moves it
		// to 1 after the first single page is built.
		mApp.setNewsCurrentPageNum(0);
		initNewsViewPager();//新闻
	}

	/**
	 * Clears the same cache folder that getImageLoader uses; getSentenceContent calls it when new
	 * sentences arrive, before the pager is rebuilt.
	 */
	private void deleteCacheImgfile(Context context) {
		File cacheDir = context.getExternalFilesDir(null);
		cacheDir = new File(cacheDir, "jereh_cache");
		FileCache cache = new FileCache(context, cacheDir, "sentences_img", true);
		cache.clear();
	}

	private void toActivityAbout() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityAbout.class);
		startActivity(intent);
	}

	private void toWordReview() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityReview.class);
		startActivity(intent);
	}
	/**
	 * Opening the notebook requires login. Otherwise a dialog appears whose OK button opens the
	 * login screen, and mItemViewListClickReceiver can open the notebook later when a "refresh"
	 * broadcast arrives.
	 */
	private void toNewWord() {
			if (PublicMethodState.isLogined(DictActivity.this)) {
				enterNewWord();
			}
			else {
				guideUserToLogin();
			}
	}

	private void enterNewWord() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityNewWord.class);
		startActivity(intent);
	}

	private void guideUserToLogin(){
		new AlertDialog(this).init().setTitle(getString(R.string.setting_newword)).
				setMsg(getString(R.string.need_login))
				.setPositiveButton(getString(R.string.ok),(View v) -> {
						toLogin();
				})
				.show();
	}

	private void toLogin() {
		Intent intent = new Intent();
		intent.setClass(DictActivity.this, DrEyeLogin.class);
		startActivity(intent);
	}

	private void showLoginLayout() {
		Intent intent = new Intent();
		intent.setClass(this, DrEyeLogin.class);
		startActivity(intent);
	}

	/**
	 * Shows a hint dialog whose OK button opens the login screen; Cancel only closes the dialog.
	 */
	private void showLoginLayoutAfterHint() {
		new CustomDialog(this).setDialogIcon(R.drawable.ic_dialog_alert_dark).setDialogTitle(R.string.login_hint_title)
				.setDialogMessage(R.string.login_hint).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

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

	/**
	 * measure(0, 0) uses UNSPECIFIED specs, which gives the search box and title a measured height
	 * before layout has run; getScrollContentHeight depends on those values.
	 */
	private void updateHomePagerUIHeight() {
		params1 = (LinearLayout.LayoutParams) mNewsViewPager.getLayoutParams();
		params2 = (LinearLayout.LayoutParams) mSentenceViewPager.getLayoutParams();

		mEditText.measure(0, 0);
		mTitleText.measure(0, 0);

		int resetHeight = getScrollContentHeight();
		// The news pager gets half the free height. The sentence pager gets 35 px more on screens
		// above 320 dpi and 20 px more otherwise; for example, 1000 px free on a 480 dpi screen
		// gives 500 and 535.
		params1.height = resetHeight/2;
		mNewsViewPager.setLayoutParams(params1);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// densityDpi holds the screen density in dots per inch, not a height, despite the variable
		// name.
		int stateHeight = metric.densityDpi;
		if(stateHeight > 320){
			params2.height = params1.height+35;
		}else{
			params2.height = params1.height+20;
		}
		mSentenceViewPager.setLayoutParams(params2);
	}

	public int getScreenHeight() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenHeight = metric.heightPixels;
		// 减去状态栏高度
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			screenHeight = screenHeight - getResources().getDimensionPixelSize(resourceId);
		}
		return screenHeight;
	}

	/**
	 * Only meaningful after the search box and title have been measured, because it subtracts
	 * their measured heights and the tab bar height from the usable screen height.
	 */
	public int getScrollContentHeight() {
		return getScreenHeight() - mEditText.getMeasuredHeight() - mApp.getTabLayoutHeight()
				- mTitleText.getMeasuredHeight();
	}

	//新闻
	private void getDailyNewsContent(Context context) {
		// Runs when CloudManagement ends a News task: it replaces mNewsDatas with only the
		// TableNews entries, marks the news as refreshed and rebuilds every page. A null result
		// leaves the old data and pages untouched.
		FragmentPageBase.OnGetCloudDataListener listener = new FragmentPageBase.OnGetCloudDataListener() {

			@Override
			public void onGetCloudData(CloudManagement.TaskType taskType, List<?> result, CloudManagement.CloudResultType resultCode) {
				if (taskType == CloudManagement.TaskType.News) {
					if (result != null) {
						mNewsDatas = new ArrayList<TableNews>();
						for (Object obj : result) {
							if (obj instanceof TableNews) {
								mNewsDatas.add((TableNews) obj);
							}
						}
						setIsRefreshedNewsData(true);
						setNewsViewPagerItem();
					}
				}
			}
		};
		FragmentPageBase.OnGetCloudDataEndListener listener1 = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.News, listener);
		mCloudManagement.addSyncEndListener(listener1);
	}

	//新闻
	private void getDailyNewsContent(Context context, String page) {
		// Same result handling as above, but rebuilds only a single first page through
		// setNewsViewPagerItem(1).
		FragmentPageBase.OnGetCloudDataListener listener = new FragmentPageBase.OnGetCloudDataListener() {

			@Override
			public void onGetCloudData(CloudManagement.TaskType taskType, List<?> result, CloudManagement.CloudResultType resultCode) {
				if (taskType == CloudManagement.TaskType.News) {
					if (result != null) {
						mNewsDatas = new ArrayList<TableNews>();
						for (Object obj : result) {
							if (obj instanceof TableNews) {
								mNewsDatas.add((TableNews) obj);
							}
						}
						setNewsViewPagerItem(1);
					}
				}
			}
		};
		FragmentPageBase.OnGetCloudDataEndListener listener1 = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.News, listener);
		mCloudManagement.addSyncEndListener(listener1);
	}

	//新闻
	private void getDailyNewsContent(Context context, int pgnum) {
		// Same result handling, passing pgnum on to setNewsViewPagerItem(int).
		FragmentPageBase.OnGetCloudDataListener listener = new FragmentPageBase.OnGetCloudDataListener() {

			@Override
			public void onGetCloudData(CloudManagement.TaskType taskType, List<?> result, CloudManagement.CloudResultType resultCode) {
				if (taskType == CloudManagement.TaskType.News) {
					if (result != null) {
						mNewsDatas = new ArrayList<TableNews>();
						for (Object obj : result) {
							if (obj instanceof TableNews) {
								mNewsDatas.add((TableNews) obj);
							}
						}
						setNewsViewPagerItem(pgnum);
					}
				}
			}
		};
		FragmentPageBase.OnGetCloudDataEndListener listener1 = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.News, listener);
		mCloudManagement.addSyncEndListener(listener1);
	}

	/**
	 * Builds a loader backed by a FileCache named "sentences_img" inside <external
	 * files>/jereh_cache, the location deleteCacheImgfile clears.
	 */
	public static AsyncImageLoader getImageLoader(Context context) {
		FileCache cache ;
		File cacheDir = context.getExternalFilesDir(null);
		cacheDir = new File(cacheDir, "jereh_cache");
		cache = new FileCache(context, cacheDir, "sentences_img", true);
		return new AsyncImageLoader(null, cache);
	}

	@Override
	public void onStop() {
		// Cancels only when autoSyncUserInfo started a note sync.
		if (mCloudFlag == 1) {
			mCloudManagement.cancelSync();
		}
		// Ends the App Indexing view action that onStart began; both calls build it through
		// getIndexApiAction with the same name and URL.
		FirebaseUserActions.getInstance(this).end(getIndexApiAction());
		super.onStop();
	}

	public Action getIndexApiAction() {
		return Actions.newView("Dict", "http://[ENTER-YOUR-URL-HERE]");
	}

	@Override
	public void onResume() {
		mEditText.requestFocus();

		// Rebuilt on every resume so hot-word lookups use the index file mApp currently holds.
		mBigIdx = new BigIndexFile(mApp.getEngBigIndexFile());
		mApp.setTabDictItem(0);
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		FirebaseUserActions.getInstance(this).start(getIndexApiAction());

		// Syncs notes when the last saved sync time is more than 24 hours away in either direction
		// and the user is logged in.
		if(!isIn24Hour(PublicMethodPreferences.getUserAutoSyncTime(this)) && PublicMethodState.isLogined(this)) {
			autoSyncUserInfo(this);
		}

		checkAndDownloadTrueVoiceIdx();
	}

	/**
	 * 判断保存的时间是否还在24小时内
	 * @param timeMillis
	 * @return  in24hour true
	 */
	private boolean isIn24Hour(long timeMillis) {
		boolean result = true;
		// 86400000 ms is 24 × 60 × 60 × 1000. Because of abs, a saved time more than a day in the
		// future also returns false, and a saved value of 0 is always far outside the window.
		if (Math.abs(System.currentTimeMillis() - timeMillis) > 86400000) {
			result = false;
		}
		return result;
	}

	private void checkAndDownloadTrueVoiceIdx() {
		// Both voice files live under <external files>/dreye/dekv/pre; the folder is created first
		// so the download task has a place to write.
		final String prePath = getExternalFilesDir(null).getAbsolutePath() + File.separator;
		final String idxPath = prePath + "dreye/dekv/pre/voice.idx";
		final String voicelstPath = prePath + "dreye/dekv/pre/voice.lst";

		File preFile = new File(prePath+"dreye/dekv/pre/");
		if (!preFile.exists()) {
			preFile.mkdirs();
		}

		// Downloads when either file is missing. compareAndSet makes later onStart calls skip
		// while isDownloading is still true.
		if (fileExists(idxPath) == false || fileExists(voicelstPath) == false) {
			boolean canDown = isDownloading.compareAndSet(false, true);
			if(canDown){
				new TrueVoiceIdxAsyncTask(this, idxPath, voicelstPath).execute();
			}

		}
	}

	private boolean fileExists(String path) {
		File dreye = new File(path);
		if (dreye != null && dreye.exists()) {
			return true;
		}
		return false;
	}

	private void autoSyncUserInfo(Context context) {
		// Offline, a toast is shown and nothing is synced, so the next onStart tries again.
		if(!PublicMethodState.isNetworkVailable(context)){
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
			return ;
		}

		String userName = PublicMethodPreferences.getUserName(context);
		if(userName !=null ) {
			// Replaces the CloudManagement built in onCreate with a fresh instance, registers the
			// note-sync listener on it, and sets mCloudFlag so onStop cancels it.
			mCloudManagement = new CloudManagement(this);
			mCloudFlag = 1;
			doNoteSync();
		}
	}

	private void doNoteSync() {
		FragmentPageBase.OnGetCloudDataListener listener = new FragmentPageBase.OnGetCloudDataListener() {

			@Override
			public void onGetCloudData(CloudManagement.TaskType taskType, List<?> result, CloudManagement.CloudResultType resultCode) {

				if (taskType == CloudManagement.TaskType.NoteSync) {

					// Only SuccessFromCloud saves a new sync time, which restarts the 24-hour
					// window; any other result keeps the old time, so the next onStart retries.
					switch (resultCode) {

						case SuccessFromCloud:
							PublicMethodPreferences.saveUserAutoSyncTime(DictActivity.this);
							break;

						default:
							break;
					}
				}
			}
		};
		FragmentPageBase.OnGetCloudDataEndListener listener1 = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.NoteSync, listener);
		mCloudManagement.addSyncEndListener(listener1);
	}


	/**
	 * Integer.parseInt throws NumberFormatException on non-digit text; no caller in this class
	 * catches that except the hot-word page builders.
	 */
	private int getListItemKeyPos(String text) {

		int ret = 0;
		ret = Integer.parseInt(text);

		return ret;
	}

	/**
	 * Returns the first character; an empty string makes substring throw.
	 */
	private String getEgnmodelName(String text) {

		String ret = "";

		ret = text.substring(0, 1);

		return ret;
	}

	/**
	 * An index entry is a one-letter engine model code, then a number, then optionally '|' and
	 * more. For "E123|x", the list key is "123" and the code is "E"; the code is mapped through
	 * convertEgnName to find the EngineModel, whose list word at position 123 is returned. Without
	 * a '|', everything after the first character is the number.
	 */
	private String getGroupListItemString(String text) {

		String ret = "";
		String egnmodelname = "";
		int first_vert = text.indexOf("|"); // 开头的第一个
		if (first_vert == -1) {
			first_vert = text.length();
		}
        String listKey = text.substring(1, first_vert);
		egnmodelname = getEgnmodelName(text.substring(0, first_vert));
		String modelName = mApp.convertEgnName(egnmodelname);
		int listItemKeyPos = getListItemKeyPos(listKey);
		EngineModel egnModel = mApp.getEgnModelMap().get(modelName);
		ret = egnModel.getListword(listItemKeyPos);
		return ret;
	}

	private String filterWordForSave(String text) {

		String ret = "";

		// 去掉 <...> 标签和回车
		ret = text.replaceAll("\\<.*?>", "");
		ret = ret.replaceAll("\r", "");

		return ret;
	}

	private void showUpdateDialog(String updateMsg) {
		CustomDialog mdialog = new CustomDialog(this);
		// The dialog cannot be dismissed by tapping outside; choosing cancel closes this activity.
		mdialog.setCanceledOnTouchOutside(false);

		mdialog.setDialogTitleCenter(R.string.update_hint).setDialogMessage(getString(R.string.update_content) + updateMsg).setPositiveButton(R.string.update_OK, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateApp();
			}
		}).setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}


	/**
	 * Opens the Play Store page for this app's own package id in whichever app handles ACTION_VIEW
	 * for that link.
	 */
	private void updateApp() {
		final String appPackageName = getPackageName();
		// 默认哪个App 处理这个Action，跳到默认的App 处理页面
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// getPackageName() from Context or Activity object
		intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
		startActivity(intent);
	}

	/**
	 * Online, each requested type goes to createMessageDates for a cloud fetch. Offline, the list
	 * is reloaded from the local database, but no pager is rebuilt here.
	 */
	public void refreshMessageData(FragmentHome.MessageType... messageTypes) {
		if (messageTypes != null && messageTypes.length > 0) {
			for (FragmentHome.MessageType messageType : messageTypes) {
				switch (messageType) {
					case DailySentence:
						if (PublicMethodState.isNetworkVailable(this)) {
							createMessageDates(FragmentHome.MessageType.DailySentence);
						} else {
							mSentences = DreyeDictDBApi.dictdb_sentence_getAll(this, DreyeDictDBApi.OrderType.TimeMillisDesc);
						}
						break;
					case CloudNews:
						if (PublicMethodState.isNetworkVailable((this))) {
							createMessageDates(FragmentHome.MessageType.CloudNews);
						} else {
							mNewsDatas = DreyeDictDBApi.dictdb_news_getAllNews(this, DreyeDictDBApi.OrderType.TimeMillisDesc);
						}
						break;
					case HotWord:
						if (PublicMethodState.isNetworkVailable(this)) {
							createMessageDates(FragmentHome.MessageType.HotWord);
						} else {
							mHotWords = DreyeDictDBApi.dictdb_hot_getAllHotWords(this, DreyeDictDBApi.OrderType.TimeMillisDesc);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Each case posts a message to a new Handler on the calling thread's Looper, so the cloud
	 * listener is registered only after the current callback, such as onCreate, returns.
	 */
	public void createMessageDates(FragmentHome.MessageType... messageTypes) {
		if (messageTypes != null && messageTypes.length > 0) {
			for (FragmentHome.MessageType messageType : messageTypes) {
				switch (messageType) {
					case DailySentence:
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								getSentenceContent(DictActivity.this);
							}
						}.sendMessage(new Message());
						break;
					case CloudNews:
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								getDailyNewsContent(DictActivity.this);
							}
						}.sendMessage(new Message());
						break;
					case HotWord:
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								getHotWordsContent(DictActivity.this);
							}
						}.sendMessage(new Message());
						break;
					default:
						break;
				}
			}
		}
	}

	//例句
	private void getSentenceContent(Context context){
		// On a successful DailySentence result, only TableSentence entries are kept. Today's date
		// is then saved to "APP-Date" as the marker that onCreate and pull-to-refresh compare
		// against, the cached sentence images are cleared, and the sentence pager is rebuilt. A
		// null result changes nothing, so the date stays old and the next start fetches again.
		FragmentPageBase.OnGetCloudDataListener listener = new FragmentPageBase.OnGetCloudDataListener(){

			@Override
			public void onGetCloudData(CloudManagement.TaskType taskType, List<?> result, CloudManagement.CloudResultType resultCode) {
				if(taskType == CloudManagement.TaskType.DailySentence){
					if (result != null) {
						mSentences = new ArrayList<TableSentence>();
						for (Object obj : result) {
							if (obj instanceof TableSentence) {
								mSentences.add((TableSentence) obj);
							}
						}
						final Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String dateNow = sdf.format(date);
						SharedPreferences pre = ApplicationHelper.getInstance().getSharedPreferences("APP-Date", MODE_PRIVATE);
						SharedPreferences.Editor editor = pre.edit();
						editor.putString("date-now", dateNow);
						editor.apply();
						deleteCacheImgfile(DictActivity.this);
						setSentencesViewPagerItem();
					}
				}
			}};
		FragmentPageBase.OnGetCloudDataEndListener listener1 = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.DailySentence,
				listener);
		mCloudManagement.addSyncEndListener(listener1);
	}

	//热词
	private void getHotWordsContent(Context context){
		// Keeps only TableHotWords entries from a HotWords result and refreshes the hot-word
		// pager; a null result changes nothing.
		FragmentPageBase.OnGetCloudDataListener listener = new FragmentPageBase.OnGetCloudDataListener(){

			@Override
			public void onGetCloudData(CloudManagement.TaskType taskType, List<?> result, CloudManagement.CloudResultType resultCode) {

				if(taskType == CloudManagement.TaskType.HotWords){
					if (result != null) {
						mHotWords = new ArrayList<TableHotWords>();
						for (Object obj : result) {
							if (obj instanceof TableHotWords) {
								mHotWords.add((TableHotWords) obj);
							}
						}
						UpdateHotWordViewPager();
					}
				}
			}};
		FragmentPageBase.OnGetCloudDataEndListener listener1 = new FragmentPageBase.OnGetCloudDataEndListener(CloudManagement.TaskType.HotWords,
				listener);
		mCloudManagement.addSyncEndListener(listener1);
	}

	//热词
	private void setHotWordViewPagerItem(){

		if(mHotWords ==null){return;}

		try{
			int tSize = mHotWords.size();
			if(tSize>0){
				for (int i = 0; i < tSize; i++) {
					LayoutInflater inflater = LayoutInflater.from(this);
					View item = inflater.inflate(R.layout.word_viewpager_item, null);
					WebView wv_hw = (WebView) item.findViewById(R.id.wv_hotword);

					wv_hw.getSettings().setJavaScriptEnabled(true);
					// Exposes an ActionModeJavaScript object to page scripts under the name
					// "ActionModeJavaScript".
					wv_hw.addJavascriptInterface(new WebContextMenuUtil(this).new ActionModeJavaScript(), "ActionModeJavaScript");
					wv_hw.setWebViewClient(listWebViewClient);
					mWVContent.setLength(0);
					getContentByKeyword(mHotWords.get(i).hwWord);
					// The page is HTML produced by mEgnContent and is loaded with an empty base
					// URL.
					wv_hw.loadDataWithBaseURL("", mWVContent.toString(), "text/html", "UTF-8", "");

					mWordListViews.add(item);

				}
				mWordViewPagerAdpter.notifyDataSetChanged();
			}
		}catch(Exception e){

		}
	}

	/**
	 * Normalizes the word with replaceAtString and finds its index entry. It then asks mEgnContent
	 * for HTML, passing whether the word is already in the notebook, and appends the result to
	 * mWVContent.
	 */
	private void getContentByKeyword(String keyword) {
		String uprword = mApp.replaceAtString(keyword);
		String mWord = searchBigindexByKey(uprword);

		StringBuffer egncontent = mEgnContent.getContentByHotWord(mWord, uprword, isExistTheNewWord(keyword));
		mWVContent.append(egncontent.toString());
	}
	//在生词本中判断是否存在该词
	private boolean isExistTheNewWord(String keyword) {
		List<?> list = DreyeDictDBApi.dictdb_mark_getMarkByKey(mApp.getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc,
				keyword);
		if (list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Filters and normalizes the key, then searches the index starting at position 1. An entry is
	 * preferred only when its search key equals the normalized key and its display text, with tags
	 * stripped, equals the original key exactly. For example, two hits sharing a search key with
	 * display "run" and "Run", given the key "Run", pick the second; given "RUN", neither matches,
	 * so the first hit is used. With no hits, null is returned.
	 */
	private String searchBigindexByKey(String key) {
		FilterForInputStr filterInuput = new FilterForInputStr(this);
		String result = filterInuput.filterForInputSearch(key);

		String searchKey = ApplicationHelper.filterQuanNumberForList(result);

		mBigIdx.searchKeywordFromBigindex(searchKey, 1, 0);

		boolean getit = false;

		String mWord = null;

		for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
			String tmpword = mBigIdx.getJiaMingArray().get(i);

			String viewword = filterWordForSave(getGroupListItemString(tmpword));

			if (searchKey.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) == 0) {

				// 与原词完全一致
				if (key.compareTo(viewword) == 0) {
					mWord = mBigIdx.getJiaMingArray().get(i);
					getit = true;
					break;
				}

			}
		}

		// 没有完全一致的词时取第一个
		if ((!getit) && (mBigIdx.getJiaMingFindNum() > 0)) {
			mWord = mBigIdx.getJiaMingArray().get(0);
		}

		return mWord;
	}

	/**
	 * Every link opened inside a hot-word page is sent to ActivityHotWord with the selected page
	 * position, and returning true keeps the WebView from loading it.
	 */
	protected WebViewClient listWebViewClient = new WebViewClient() {

		// 点击热词内容时打开热词页面
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return shouldOverrideUrlLoading(view, request.getUrl().toString());
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent();
			intent.setClass(DictActivity.this, ActivityHotWord.class);
			intent.putExtra("hotword_pos", "" + mSelectHotWordPos);
			startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	};
	//热词更新
	private void UpdateHotWordViewPager(){
		if(mHotWords.size()>0){
			mWordList.clear();
			int hosize = mHotWords.size();
			for(int i=0;i<hosize;i++){
				mWordList.add(mHotWords.get(i).hwWord);
			}

			mWordViewPagerAdpter.notifyDataSetChanged();
			mWordViewPagerAdpter.ViewPagerAdapterNotifyData(mWordList);

			mWordViewPager.setCurrentItem(0, false);
			mWordViewPagerAdpter.notifyDataSetChanged();
		}
	}

	private void initWordViewPager() {

		mWordListViews = new ArrayList<View>();
		mWordList = new ArrayList<>();

		if(mHotWords !=null && mHotWords.size()>0){
			int size = mHotWords.size();
			for (int i = 0; i < size; i++) {
				mWordList.add(mHotWords.get(i).hwWord);
			}
		}

		//装配ViewPage
		mWordViewPagerAdpter = new NewsViewPagerAdapter(this, mWordList);
		mWordViewPager.setAdapter(mWordViewPagerAdpter);

		mWordViewPagerAdpter.setListView(new NewsViewPagerAdapter.setListView() {
			@Override
			public View getListViewPager(int position) {
				return setHotWordViewPagerItem(position);
			}
		});

		mWordViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pos) {
				// Saved so a tap inside the page can tell ActivityHotWord which word is open.
				mSelectHotWordPos=pos;//记录位置
				if(mSelectHotWordPos==mWordViewPagerAdpter.getCount()-1){ //移动到最后一个
					View view = setHotWordViewPagerItem(mWordViewPagerAdpter.getCount());
				}

			}
		});
	}

	/**
	 * Always returns an inflated page, but fills it only when the position is within mHotWords;
	 * out-of-range positions or swallowed exceptions give a blank page. The application's hot-word
	 * flag is held at 1 while the content is generated and set back to 0 afterward.
	 */
	private View setHotWordViewPagerItem(int currentItemPos) {
		View item = null;
		LayoutInflater inflater = null;
		inflater = LayoutInflater.from(this);
		item = inflater.inflate(R.layout.word_viewpager_item, null);
		mApp.setHotWordContent(1);
		if(mHotWords !=null){

			try{
			int tSize = mHotWords.size();
			if(currentItemPos < tSize){
					WebView wv_hw = (WebView) item.findViewById(R.id.wv_hotword);
					wv_hw.getSettings().setJavaScriptEnabled(true);
					wv_hw.setWebViewClient(listWebViewClient);
					mWVContent.setLength(0);
					getContentByKeyword(mHotWords.get(currentItemPos).hwWord);
					wv_hw.loadDataWithBaseURL("", mWVContent.toString(), "text/html", "UTF-8", "");
				}
			}catch(Exception e){

			}
		}
		mApp.setHotWordContent(0);
		return item;
	}

	//例句
	private void initSentenceViewPager() {
		mSentenceListViews = new ArrayList<View>();

		mSentenceViewPagerAdpter = new SentenceViewPagerAdapter(mSentenceListViews);
		mSentenceViewPager.setAdapter(mSentenceViewPagerAdpter);
		setSentencesViewPagerItem();

		mSentenceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	//新闻
	private void initNewsViewPager() {
		// The adapter wraps mNewsListViews, which the news page builders append to.
		mNewsListViews = new ArrayList<View>();

		mNewsViewPagerAdpter = new SentenceViewPagerAdapter(mNewsListViews);
		mNewsViewPager.setAdapter(mNewsViewPagerAdpter);
		setNewsViewPagerItem();

		mNewsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {


			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	public void setIsRefreshedNewsData(boolean isRefreshedNewsData) {
		mIsRefreshedNewsData = isRefreshedNewsData;
	}

	public boolean isRefreshedNewsData() {
		return mIsRefreshedNewsData;
	}


	/**
	 * Sizes a news image to a third of the pager width less 60 px and a third of its height less
	 * 25 px; a 1080 × 600 pager gives 340 × 175.
	 */
	private void setNewsImageViewSize(ImageView imageView) {
		int widthSize = (mNewsViewPager.getWidth() - 60) / 3;
		int heightSize = mNewsViewPager.getHeight() / 3 - 25;
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		ll.height = heightSize;
		ll.width = widthSize;
		imageView.setLayoutParams(ll);
	}
	private int getNativeAdPos(){
		if(ApplicationHelper.getHamiPassChecked() == 1){
			return 100;
		}
		return NATIVE_AD_POS;
	}
	/**
	 * Unless mRefreshFlag is 1, pages are appended after any existing ones. With ads enabled and
	 * at least three sentences, one extra slot is added, and slot 3 becomes the ad card. Later
	 * slots show sentence i-1; for example, 5 sentences give 6 pages: sentences 0, 1, 2, the ad,
	 * then sentences 3 and 4.
	 */
	private void setSentencesViewPagerItem() {
		if(mSentences ==null){return;}
		if(mRefreshFlag==1){//刷新数据清空原数据
			mSentenceListViews.clear();
		}
		int tSize = mSentences.size();
		if (tSize > 0) {
			int adTemp=0;
			if(ApplicationHelper.getHamiPassChecked() != 1 && tSize >= getNativeAdPos()){
				adTemp=1;
			}
			for (int i = 0; i < tSize + adTemp; i++) {

				if(i == getNativeAdPos()){
					LayoutInflater inflater = LayoutInflater.from(this);
					View item = inflater.inflate(R.layout.sentence_native_ads_item, null);
					NativeAdView adView = item.findViewById(R.id.native_ad);
					final ImageView adImage = item.findViewById(R.id.ad_image);
					final TextView adText1 =   item.findViewById(R.id.ad_text_1);
					final TextView adText2 =   item.findViewById(R.id.ad_text_2);
					AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
						@Override
						public void onNativeAdLoaded(NativeAd nativeAd) {
							// You must call destroy on old ads when you are done with them,
							// otherwise you will have a memory leak.
							if (isDestroyed()) {
								nativeAd.destroy();
								return;
							}
							adText1.setText(nativeAd.getHeadline());
							adText2.setText(nativeAd.getBody());
							adView.setHeadlineView(adText1);
							if(nativeAd.getImages().size() != 0){
								adImage.setBackground( nativeAd.getImages().get(0).getDrawable());
							} else if(nativeAd.getIcon() != null) {
								adImage.setBackground(nativeAd.getIcon().getDrawable());
							}
							else if(nativeAd.getMediaContent() != null && nativeAd.getMediaContent().getMainImage() != null){
								adImage.setBackground(nativeAd.getMediaContent().getMainImage());
							}

							adView.setBodyView(adText2);
							adView.setImageView(adImage);
							adView.setNativeAd(nativeAd);
						}
					});

					AdLoader adLoader = builder.build();
					adLoader.loadAd(new AdRequest.Builder().build());

					mSentenceListViews.add(item);
				}else
				{
					LayoutInflater inflater = LayoutInflater.from(this);
					View item = inflater.inflate(R.layout.sentence_viewpager_item, null);

					try {
						TextView editViewE = (TextView) item.findViewById(R.id.editViewE);
						if(i<getNativeAdPos())
							editViewE.setText(mSentences.get(i).sWord);
						else
							editViewE.setText(mSentences.get(i-1).sWord);
						float width = editViewE.getPaint().measureText(editViewE.getText().toString());

						while (width > getSentenceWidth()) {
							int size = (int) editViewE.getTextSize();
							editViewE.setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 2);
							width = editViewE.getPaint().measureText(editViewE.getText().toString());
						}

						TextView textViewC = (TextView) item.findViewById(R.id.textViewC);
						if(i<getNativeAdPos())
							textViewC.setText(mSentences.get(i).sContent);
						else
							textViewC.setText(mSentences.get(i-1).sContent);
						width = textViewC.getPaint().measureText(textViewC.getText().toString());

						while (width > getSentenceWidth()) {
							int size = (int) textViewC.getTextSize();
							textViewC.setTextSize(TypedValue.COMPLEX_UNIT_PX, size - 2);
							width = textViewC.getPaint().measureText(textViewC.getText().toString());
						}
					} catch (Exception e) {

					}

					// The image is keyed by the sentence index, so pages after the ad use i-1 to
					// match their sentence.
					ImageView dailySentenceImageView = (ImageView) item.findViewById(R.id.main_empty);
					if(i<getNativeAdPos()) {
						String imageUrl = mSentences.get(i).sImage;
						mImageLoader.loadBitmap(i, dailySentenceImageView, imageUrl);
					}else{
						String imageUrl = mSentences.get(i-1).sImage;
						mImageLoader.loadBitmap(i-1, dailySentenceImageView, imageUrl);
					}
					mSentenceListViews.add(item);
				}
			}
		}
		mSentenceViewPagerAdpter.notifyDataSetChanged();
		// After a pull-to-refresh rebuild, the pager returns to the first page.
		if(mRefreshFlag==1){//例句
			mSentenceViewPager.setCurrentItem(0);
		}
	}

	/**
	 * The screen width minus 78 px; a 1080 px screen gives 1002.
	 */
	public int getSentenceWidth() {

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return (metrics.widthPixels - 78);

	}

	//新闻

	private SpannableStringBuilder getNewsDisplayTitle(int i) {
		String displayTextTime = Util.getDate(mNewsDatas.get(i).nTime);
		SpannableStringBuilder textPlusCaption = new SpannableStringBuilder(displayTextTime + "  " + mNewsDatas.get(i).nTitle);

		int endTextIndex = Util.getDate(mNewsDatas.get(i).nTime).length();

		textPlusCaption.setSpan(new ForegroundColorSpan(Color.GRAY), 0, endTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textPlusCaption.setSpan(new ForegroundColorSpan(Color.BLACK), endTextIndex + 2, textPlusCaption.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return textPlusCaption;
	}

	//新闻标题
	private void setNewsViewPagerItem(){
		if( mNewsDatas == null) {
			return;
		}

		if(mRefreshFlag==1){//刷新数据清空原数据
			mNewsListViews.clear();
		}

		int loop = 0;
		int tSize = mNewsDatas.size();
		if (tSize > 0) {
			for (int i = loop; i < tSize; i += 3) {
				View item = setNewsOneViewPagerItem(i);
				mNewsListViews.add(item);
			}
		}
		mNewsViewPagerAdpter.notifyDataSetChanged();
		if(mRefreshFlag==1) {//新闻
			mNewsViewPager.setCurrentItem(0);
		}
	}

	/**
	 * Builds a single page from the start of mNewsDatas and appends it. When the list then holds
	 * exactly one page, the application's page number is set to 1 and another news fetch is
	 * requested.
	 */
	private View setNewsViewPagerItem(int pageNum) {
		View item = null;
		LayoutInflater inflater = null;
		inflater = LayoutInflater.from(this);
		item = inflater.inflate(R.layout.news_viewpager_item, null);

		if (mNewsDatas != null) {
			int[] textId = { R.id.news_tv1, R.id.news_tv2, R.id.news_tv3 };
			int[] textTimeId = { R.id.news_tv_time1, R.id.news_tv_time2, R.id.news_tv_time3 };
			try {
				int tSize = mNewsDatas.size();
				if (tSize > 0) {
					for (int i = 0; i < tSize; i++) {
						final String url = mNewsDatas.get(i).nLink;

						mClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showNewsContent(url);
							}
						};
						TextView newsItem = item.findViewById(textId[i]);
						TextView newsItemTime = item.findViewById(textTimeId[i]);
						newsItem.setText(mNewsDatas.get(i).nTitle);
						newsItemTime.setText(Util.getDate(mNewsDatas.get(i).nTime));
						newsItem.setOnClickListener(mClickListener);
						newsItemTime.setOnClickListener(mClickListener);
					}
					mNewsListViews.add(item);
					mNewsViewPagerAdpter.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}
		}

		if (mNewsListViews.size() == 1) {
			mApp.setNewsCurrentPageNum(1);
			refreshMessageData(FragmentHome.MessageType.CloudNews);
		}
		return item;
	}

	private View setNewsOneViewPagerItem(int startIndex) {

		View item = null;
		LayoutInflater inflater = null;
		inflater = LayoutInflater.from(this);
		item = inflater.inflate(R.layout.news_viewpager_item, null);

         if(mNewsDatas ==null){return item;}

		int[] textId = { R.id.news_tv1, R.id.news_tv2, R.id.news_tv3 };
		int[] textTimeId = { R.id.news_tv_time1, R.id.news_tv_time2, R.id.news_tv_time3 };
		try{
			// i % 3 picks the row, so startIndex 6 fills rows 0, 1 and 2 with items 6, 7 and 8.
			for (int i = startIndex; i < startIndex + 3; i++) {
				final String url = mNewsDatas.get(i).nLink;

				mClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showNewsContent(url);
					}
				};
				TextView newsItem =  item.findViewById(textId[i % 3]);
				TextView newsItemTime = item.findViewById(textTimeId[i % 3]);
				newsItem.setText(mNewsDatas.get(i).nTitle);
				newsItemTime.setText(Util.getDate(mNewsDatas.get(i).nTime));
				newsItem.setOnClickListener(mClickListener);
				newsItemTime.setOnClickListener(mClickListener);
			}
		}catch(Exception e){

		}
		return item;
	}

	/**
	 * ContentNews receives the article link in the "news_url" extra.
	 */
	private void showNewsContent(String url) {
		Intent intent = new Intent(this, ContentNews.class);

		intent.putExtra("news_url", url);
		startActivity(intent);
	}

	private void initRefreshLayout() {

		// On a new day, all three types are fetched and the spinner is closed after a 6000 ms
		// delay. On the same day, the daily sentences already fetched are kept, only news and hot
		// words are fetched, and the spinner closes after 1000 ms. Both paths set mRefreshFlag so
		// the rebuilds replace the old pages.
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {

				final Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateNow = sdf.format(date);
				SharedPreferences pre = ApplicationHelper.getInstance().getSharedPreferences("APP-Date", MODE_PRIVATE);
				String dataTime = pre.getString("date-now", "");

				if (dateNow.compareToIgnoreCase(dataTime) != 0) {

					mRefreshFlag=1;
					refreshMessageData(FragmentHome.MessageType.DailySentence);
					refreshMessageData(FragmentHome.MessageType.CloudNews);
					refreshMessageData(FragmentHome.MessageType.HotWord);
					refreshLayout.finishRefresh(6000);
					mWordViewPager.setCurrentItem(0);
					return;
				}
				mRefreshFlag=1;
				mSentenceViewPager.setCurrentItem(0);
				refreshMessageData(FragmentHome.MessageType.CloudNews);
				refreshMessageData(FragmentHome.MessageType.HotWord);
				refreshLayout.finishRefresh(1000);
				mNewsViewPager.setCurrentItem(0);
				mWordViewPager.setCurrentItem(0);

			}

		});

	}

	private void registerLoginBroadcast() {

		// broadcastManager must be set here before onDestroy, which uses it to unregister the
		// receiver.
		broadcastManager =  LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);

	}

	private BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast whose "data" extra is "refresh" and arrives while the user is
			// logged in opens the word notebook.
			String action = intent.getStringExtra("data");
			if ("refresh".equals(action)) {
				if (PublicMethodState.isLogined(DictActivity.this.getBaseContext())) {
					enterNewWord();
				}
			}
		}
	};
	LocalBroadcastManager broadcastManager;

	public enum MessageType {
		DailySentence,
		HotWord,
		CloudNews,
		Verify,
		WordNote,
		Note
	}
}
