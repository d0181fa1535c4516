/*
 * Builds and runs the explanation view for one dictionary entry: a title bar and a compact list
 * title, a row of command buttons, and a split view whose first pane holds a web-based dictionary
 * view. createContentView lays these out and starts a DecodeThread, which fetches the entry's HTML
 * from the main EngineModel and posts it to MainThreadHandler. That handler folds the examples,
 * loads the page and enables the view. Button commands, JsInterface callbacks from page script and
 * selection callbacks reach the UI through that handler or through posted runnables, and several
 * of them open a secondary explanation layer in mspview. destroyContentView stops the decode
 * thread, destroys the web views and closes the model handles, and the page-turn methods call it
 * before rebuilding the window for a neighbouring entry.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import app.zalsalor.SelectionHighlighter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.BestaStrokeStub;
import com.dravoro.app.dict.engine.common.CommonUtil;
import com.dravoro.app.dict.engine.common.CrossSearchInfoStub;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.DefaultWebViewClient;
import com.dravoro.app.dict.engine.common.DictToast;
import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.common.GifHelper;
import com.dravoro.app.dict.engine.common.KeyCodeConvert;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.common.RetrievalPopUpWindowStub;
import com.dravoro.app.dict.engine.common.SupplyPinyin;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.app.dict.engine.views.ContentViewFactory;
import com.dravoro.app.dict.engine.views.EngDictView;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.UDDButton;
import com.dravoro.view.dictctrl.SplitView;
import com.dravoro.view.dictctrl.KeywordSearchAdapter.MatchPosition;
import com.evmelin.dreye.dictnew.trial.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import app.popup.PopupButtonLayout;
import webview.CrossWebView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Arabic_ExpFactory extends ExpViewFactory {

	/**
	 * Sent by DecodeThread with the decoded StringBuffer as obj; MainThreadHandler loads it into
	 * the first pane.
	 */
	private static final int MSG_LOAD_FINISHED = 1;
	// 是否加载完毕
	private boolean mLoadFinish;
	// 是否结束正在进行的解码线程
	private boolean mOver;
	/**
	 * Looper of the thread that ran the five-argument createContentView; refreshButton posts its
	 * work here and the first dictionary view receives it.
	 */
	Looper mainThread;
	/**
	 * Secondary explanation layer, cast throughout to a SplitView whose first view is a BlankView
	 * (it remembers the button that filled it) and whose second view is an Arabic_PackView holding
	 * the content.
	 */
	View mspview;
	Arabic_ListItem listitem;
	Arabic_ListView mListView;
	/**
	 * 跨词库搜索
	 */
	private String mSearchContent;
	
	/**
	 * Countdown text in the full title bar; MSG_UPDATE_CNT_DN writes mTimerCntDn in whole seconds
	 * into it and into mCntDnTextView_list.
	 */
	private TextView mCntDnTextView;
	/**
	 * Countdown value in milliseconds; 3500 is shown as "3" and 0 clears the text.
	 */
	private int mTimerCntDn;
	/**
	 * Static, so every factory shares the last height that setScreenHeight stored;
	 * createContentView sizes the blank placeholder from it.
	 */
	public static int screen_height;
	

	/**
	 * Name under which JsInterface is exposed to page script, so scripts reach it as
	 * window.dictionary, for example window.dictionary.updateFrameCache().
	 */
	private static final String JS_CORRECT_NAME = "dictionary";
	/**
	 * Value loadlock takes once DecodeThread has finished decoding, until unLockTheObject resets
	 * it to UNLOCK.
	 */
	public static final int LOCKING = 100;
	public static final int UNLOCK = 200;
	private TextView mCntDnTextView_list;
	private ImageView mLoadingView;
	private ProgressBar mTitleProgressBar;
	/**
	 * Holds LOCKING or UNLOCK; only the two-argument constructor initialises it, and the lock
	 * methods synchronize on the value held at the time of the call.
	 */
	private Integer loadlock;
	
	public View getListTitle(){
		return mListtitle;
	}
	public View getBlank(){
		return blankcontrol;
	}

	private static final int MSG_GET_CONTENT_OK = 3;
	private static final int MSG_UPDATE_CNT_DN = 4;
	private static final int MSG_UPDATE_LOADING_ICON = 5;
	/**
	 * Static single permit shared by every factory, so decodes from different windows run one
	 * after another.
	 */
	protected static Semaphore mDecodeMutex = new Semaphore(1);
	/**
	 * obj is either the pressed button View, or an Integer command-button id that is resolved
	 * through the model.
	 */
	public static final int MSG_BUTTON_COMMAND = 2;
	private PlayVoice mPlayer;
	/**
	 * Bridge for the first pane; mSecondJSInterface serves the dictionary view that setSecondView
	 * creates in the secondary layer.
	 */
	private JsInterface mJSInterface;
	private JsInterface mSecondJSInterface;
	private PlayGifTask mGifTask;
	
	/**
	 * Button disabled while a cross-dictionary search (attribute 14) is launched; onResume
	 * re-enables it and clears this field.
	 */
	private View mNeedRestore = null;

	/**
	 * 解释View
	 */
	private SplitView mSplitView = null;
	/**
	 * 通过该View控制解释View与点读按钮
	 */
	private RelativeLayout mExpView = null;
	/**
	 * 点读按钮的layout
	 */
	private PopupButtonLayout mButtonTeam = null;
	/**
	 * 标题
	 */
	private TitleTextView mTitleView = null;
	private View mTitleBarView;
	private View mListtitle;
	
	TextView backcolor;
	EmptyTextView blankcontrol;
	private View mTotleTitle = null;
	protected ArrayList<EngineModel> mDataModelList;
	/**
	 * Alternates between -1 and +1 so that successive correctWebView calls move the web view's
	 * bottom edge by one pixel in opposite directions.
	 */
	private int mCorrect = -1;
	// 整窗口词库包ID
	protected int mMainDataModelID;
	private int viewid;
	/**
	 * Indices into mButtonTeam's children that enableView makes visible again; disableView empties
	 * it.
	 */
	private ArrayList<Integer> mBtnShowTable = new ArrayList<Integer>();

	private RetrievalPopUpWindowStub mPopUpWindow;
	/**
	 * Set and read by the web client's voice listener and cleared by playEnds and handleBack;
	 * while true the menu key is consumed and read-follow is skipped.
	 */
	private boolean mPlayLock;
	
	// 可以接收Handler消息的Handler
	private Handler mMainThreadHandler;
	/**
	 * Text given to the read-aloud popup; readContent fills it with the HTML only when it is still
	 * null.
	 */
	private String mReadContent;
	// 阅读功能使用的CrossSearchInfoStub类
	private CrossSearchInfoStub mCrossSearchInfo;
	
	// 获取解释结果线程
	private DecodeThread mDecodeThread;

	View titletextView;
	/**
	 * Window-level property support, used by TitleTextView to listen for "textSize" changes when
	 * its context is an EngWindow.
	 */
	PropertyChangeSupport windowSupport;

	/**
	 * Disables the first pane's dictionary view while content is decoding; MSG_LOAD_FINISHED calls
	 * enableView to undo this.
	 */
	private void disableView(){
		Arabic_EngDictView centerview = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
		centerview.setEnabled(false);
		mBtnShowTable.clear();
	}
	
	/**
	 * Tolerates a missing split view or centre view, because it can run after the layout is only
	 * partly built.
	 */
	private void enableView(){
		SplitView sv = mSplitView;
		if(sv != null){
			Arabic_EngDictView engdatview = (Arabic_EngDictView) ((PackView) sv.getFirstView()).getCenterView();
			if(engdatview != null){
				engdatview.setEnabled(true);
			}
		}
		// restore title click enabled state
		for(int i = 0; i < mBtnShowTable.size(); i++){
			mButtonTeam.getChildAt(mBtnShowTable.get(i)).setVisibility(View.VISIBLE);
		}
	}

	public static int getScreenHeight() {
		return screen_height;
	}

	/**
	 * Reads the default display's height in pixels into the shared screen_height;
	 * onConfigurationChanged calls it again after rotation.
	 */
	public static void setScreenHeight(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screen_height = metrics.heightPixels;
	}

	public static boolean isLowMemory(Context context) {
		return false;
	}

	// 统计各分类所含的分片总数
	private int getSegCnt(UiNode.UiClass[] ucs) {
		// Adds segEnd minus segBeg of each class and stops at the first null slot, matching the
		// front-packed arrays from Arabic_getItems; classes spanning [0,10) and [10,25) give 25. A
		// count above 50 makes the button handler show a progress bar.
		int count = 0;
		for (int index = 0; index < ucs.length; index++) {
			UiNode.UiClass uc = ucs[index];
			if (uc == null) {
				break;
			}
			count += uc.getSegEnd() - ucs[index].getSegBeg();
		}
		return count;
	}

	/**
	 * Copies the UI classes of the current word whose type equals the button's data type to the
	 * front of a new array, leaving later slots null; types [1,2,1] with data type 1 give [first,
	 * third, null]. Returns null when the word has no items or none match.
	 */
	public UiNode.UiClass[] Arabic_getItems(EngineModel model, CnfButtonAra ara) {
		UiNode.UiClass[] items = model.getUIInfo(model.getWordPos()).getItem();
		int count = 0;
		UiNode.UiClass[] ucs;
		if (items != null) {
			ucs = new UiNode.UiClass[items.length];
			for (int i = 0; i < items.length; i++) {
				if (items[i].getType() == ara.getDataType()) {
					ucs[count] = items[i];
					count++;
				}
			}
		} else {
			ucs = null;
		}
		if (count == 0) {
			return null;
		}
		return ucs;
	}

	/**
	 * Maps the main model's language code to the small language number that
	 * BestaStrokeStub.filterString takes, with unlisted codes mapping to 0; the result is false
	 * when no title view exists yet.
	 */
	@Override
	protected boolean filterStringForStroke() {
		int iLangInt;
		switch (((EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID()))
				.getViewPara().getLanguage()) {
		case 0x84000002:
			iLangInt = 1;
			break;
		case 0x84000003:
			iLangInt = 4;
			break;
		case 0x84000004:
			iLangInt = 3;
			break;
		default:
			iLangInt = 0;
			break;
		}
		if (mTitleView != null)
			return BestaStrokeStub.filterString(mWindow, mTitleView.getText().toString(),
					iLangInt);
		return false;
	}
	
   public View getTitleBarView(){
	   return mTitleBarView;
   }
	 public Arabic_EngDictView getFirstView(){
		return expWindow;
	}

	@Override
	protected void finalize() throws Throwable {
		Debug.show("pass the finalize!" + viewid);
		super.finalize();
	}

	private Arabic_EngDictView expWindow;

	/**
	 * This constructor leaves viewid at 0 and does not initialise loadlock.
	 */
	public Arabic_ExpFactory(EngWindow aWindow) {
		super(aWindow);
	}

	/**
	 * Records the view id used in log messages and starts loadlock as UNLOCK.
	 */
	public Arabic_ExpFactory(EngWindow aWindow,int num) {
		super(aWindow);
		viewid = num;
		loadlock = UNLOCK;
	}
	public int getViewID(){
		return viewid;
	}
	public Arabic_ListView getListView(){
		return mListView;
	}
	
	/**
	 * Returns the current lock value, LOCKING or UNLOCK, read under the lock object.
	 */
	public Integer getLockObject() {
		synchronized (loadlock) {
			return loadlock;
		}
	}
	public void unLockTheObject()
	{
		synchronized (loadlock) {
			loadlock = UNLOCK;
		}
	}
	/**
	 * Must run on the UI thread: it captures Looper.myLooper() and stores the list view and
	 * secondary layer before delegating, because initSplitView needs mainThread and setSecondView
	 * needs mspview.
	 */
	public View createContentView(Bundle bundle, Object dataClue, 
			int englistid, Arabic_ListView listView, View mspview) {
		mListView = listView;
		this.mspview = mspview;
		mainThread = Looper.myLooper();
		windowSupport = mWindow.getWindowSupport();
        View view = createContentView(bundle, dataClue,englistid);
		return view;
	}

	/**
	 * Builds the title bars, the button row and the split view, then wraps them in an
	 * Arabic_ListItem with a dimming overlay. The blank placeholder is created before
	 * initSplitView because the first dictionary view's constructor takes it.
	 */
	@Override
	public View createContentView(Bundle aBundle, Object dataClue, int index) {
		EngineModel model = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
		mExpView = new RelativeLayout(mWindow);
		mExpView.setBackgroundColor(Color.WHITE);

        mWindow.updateTextSize();
        mListtitle = initListTitleView(aBundle, dataClue,  index);  
        initTitleBarView(aBundle, dataClue,  index);
        blankcontrol = new EmptyTextView(mWindow);
		Log.i("expFac", "create");
		model.getHeadWord();
		initComline(aBundle, dataClue,  index);
		View firstview = initSplitView(aBundle, dataClue,  index);
		// The split view starts 100 pixels high and sits below the view with id TITLE_ID.
		RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 100);

		layoutParams.addRule(RelativeLayout.BELOW, R.id.TITLE_ID);
	    mExpView.addView(firstview,layoutParams);

		// In small-window mode the four one-pixel black views form a border on the top, bottom,
		// left and right edges.
		if (model.getSetting().isSmallWnd()) {
			// is small window
			View left = new View(mWindow);
			View right = new View(mWindow);
			View top = new View(mWindow);
			View bottom = new View(mWindow);
			left.setBackgroundColor(Color.BLACK);
			right.setBackgroundColor(Color.BLACK);
			top.setBackgroundColor(Color.BLACK);
			bottom.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 1);
			RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 1);
			RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(1,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(1,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			mExpView.addView(top, topLayoutParams);
			bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mExpView.addView(bottom, bottomLayoutParams);
			leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			mExpView.addView(left, leftLayoutParams);
			rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mExpView.addView(right, rightLayoutParams);
		}
		// Touches the page-turn content provider once before any page turn needs it.
		launchPageTurnContentProvider();
		
		register();
		
		// The placeholder is 20 pixels taller than the screen; a centred spinner is placed over it
		// and handed to the dictionary view as its wait bar.
		int height = screen_height +20;
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				height);
		ViewGroup group = new FrameLayout(mWindow);
		group.addView(blankcontrol,lp);
		
		ProgressBar bar = new ProgressBar(mWindow);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity=Gravity.CENTER;
		bar.setVisibility(View.VISIBLE);
		group.addView(bar, flp);	
		((Arabic_EngDictView)((PackView)this.getSplitView().getFirstView()).getCenterView()).setWaitBar(bar);
		
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		mExpView.addView(group,lp5);
		
		// The list item holds mExpView plus a full-size overlay; tapping the overlay gives this
		// item focus.
		final Arabic_ListItem lay = new Arabic_ListItem(mWindow);
		lay.setFactory(this);
		
		lay.addView(mExpView);///lay 中保存mExpView
		expWindow.setpriVIew(lay);
		backcolor = new TextView(mWindow);
	
		backcolor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lay.setThisForFocus();
			}
		});
		// Alpha 200 of 255 leaves the unfocused colour partly see-through; setItemBackColor shows
		// or hides this overlay.
		backcolor.setBackgroundColor(mWindow.getResources().getColor(R.color.exp_unfocused));
		backcolor.getBackground().setAlpha(200);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lay.addView(backcolor,lp1);
		
		listitem = lay;
		return lay;
	}

	/**
	 * Button presses are refused (false) until the first load finishes; after that each press is
	 * forwarded to the main-thread handler as MSG_BUTTON_COMMAND with the button view as obj.
	 */
	private View initComline(Bundle aBundle, Object dataClue, int index) {
		PopupButtonLayout buttonTeam = createComline();
		buttonTeam.setOnCommandListener(new PopupButtonLayout.CommandListener() {
			@Override
			public boolean onCommand(View title, int sn, int command) {
				if(!mLoadFinish)
					return false;
				Message msg = mMainThreadHandler.obtainMessage(MSG_BUTTON_COMMAND, title);
				mMainThreadHandler.sendMessage(msg);
				return true;
			}
		});
		mButtonTeam = buttonTeam;
		return buttonTeam;
	}

	/**
	 * Builds the compact title used in list mode, laid out like initTitleView but with
	 * mCntDnTextView_list; it does not register the title for text-size changes or set mTitleView.
	 * Both builders overwrite mTitleProgressBar and mLoadingView, so the instances from whichever
	 * ran last are kept.
	 */
	private View initListTitleView(Bundle aBundle, Object dataClue, int index) {
		EngineModel model = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
		FrameLayout titleFrame = new FrameLayout(mWindow);
		ViewGroup group = new RelativeLayout(mWindow);
		titleFrame.setBackgroundColor(Color.WHITE);
		int titleBarPadingLR = EngPropertyBean.getInstance().getTitleBarPadingLR();
		int titleBarPadingTB = EngPropertyBean.getInstance().getTitleBarPadingTB();
		titleFrame.setPadding(titleBarPadingLR, titleBarPadingTB, titleBarPadingLR, titleBarPadingTB);
		mTitleProgressBar = (ProgressBar) mWindow.getLayoutInflater().inflate(R.layout.progressbar, null);
		mTitleProgressBar.setMax(100);
		mTitleProgressBar.setProgress(0);
		mTitleProgressBar.setVisibility(View.INVISIBLE);
		// The title progress bar is visible only for large content; DecodeThread updates it only
		// while it is visible.
		if (!model.isLargeContent()) {
			mTitleProgressBar.setVisibility(View.GONE);
		} else {
			mTitleProgressBar.setVisibility(View.VISIBLE);
		}
		TitleTextView rightView = new TitleTextView(mWindow, null);
		mCntDnTextView_list = new TextView(mWindow);
		TitleTextView titleView = new TitleTextView(mWindow, rightView);
		titletextView = rightView;
		// A custom font is applied only when its file exists; a failure to load it is logged and
		// the default typeface stays.
		if (model.getFontPath() != null) {
			File file = new File(model.getFontPath());
			if (file.exists()) {
				try {
					titleView.setTypeface(Typeface.createFromFile(file.getPath()));
				} catch (RuntimeException e) {
					System.err.print("Create font file exception!\n");
				}
			} else {
				System.out.println("Fail to create user font!\n");
			}
		}
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 3).gravity = Gravity.BOTTOM;
		mLoadingView = new ImageView(mWindow);
		mLoadingView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams cntDnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Language 5 gets a mirrored row: title aligned right with the loading icon at the left
		// edge; every other language puts the title left and the icon right.
		if (model.getViewPara().getLanguage() == 5) {
			titleParams.addRule(RelativeLayout.RIGHT_OF, rightView.getId());
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			rightParams.addRule(RelativeLayout.RIGHT_OF, mCntDnTextView_list.getId());
			cntDnParams.addRule(RelativeLayout.RIGHT_OF, mLoadingView.getId());
			loadingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			titleParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rightParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			rightParams.addRule(RelativeLayout.LEFT_OF, mCntDnTextView_list.getId());
			cntDnParams.addRule(RelativeLayout.LEFT_OF, mLoadingView.getId());
			loadingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		titleView.setPadding(0, 0, 0, 5);
		group.addView(titleView, titleParams);
		group.addView(rightView, rightParams);
		group.addView(mLoadingView, loadingParams);
		if (mCntDnTextView_list != null) {
			group.addView(mCntDnTextView_list, cntDnParams);
		}
		titleFrame.addView(group, titleParams);
		return titleFrame;
	}

	/**
	 * Creates the main-thread handler on the calling thread's looper, then the two-pane split view
	 * with a dictionary view in the first pane. It starts the decode thread last and disables the
	 * view until the content arrives.
	 */
	private View initSplitView(Bundle aBundle, Object dataClue, int index) {
		mMainThreadHandler = new MainThreadHandler();
		SplitView splitView = new MySplitView(mWindow);
		splitView.setOnSplitChangedListener(new SplitView.OnSplitChangedListener() {
			@Override
			public void onSplitChanged(float firstRate, float secondRate, View view) {
				try {
					EngDictView secondDictView = (Arabic_EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
					if (secondDictView != null) {
						secondDictView.loadUrl("javascript:window.dictionary.updateFrameCache()");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		PackView firstPack = new PackView(mWindow);
		firstPack.setFocusDefaultColor();
		PackView secondPack = new PackView(mWindow);
		secondPack.setFocusDefaultColor();
		StringBuffer content = new StringBuffer("");
		ArrayList<Integer> fontStorage = new ArrayList<Integer>();
		ArrayList<Integer> imgStorage = new ArrayList<Integer>();
		Arabic_EngDictView dictView = new Arabic_EngDictView(mWindow, viewid, blankcontrol, mainThread);
		expWindow = dictView;
		try {
			// The listener below lets the web client read and set this factory's voice-cancel
			// flag, play lock and player, so both sides share one playback state.
			WebViewClient client = EngDictView.dictGetWebViewClient(dictView);
			if (client != null) {
				((DefaultWebViewClient) client).setListener(new DefaultWebViewClient.DefaultListener() {
					@Override
					public boolean getCancelFlag() {
						return mVoiceCanceled;
					}

					@Override
					public boolean getLockFlag() {
						return mPlayLock;
					}

					@Override
					public PlayVoice getPlayVoice() {
						return mPlayer;
					}

					@Override
					public void playMeRet(int keyCode) {
					}

					@Override
					public void setCancelFlag(boolean canceled) {
						mVoiceCanceled = canceled;
					}

					@Override
					public void setLockFlag(boolean locked) {
						mPlayLock = locked;
					}

					// Each new player drives the title loading icon: fetching audio data starts
					// the animation and completing the fetch stops it.
					@Override
					public void setPlayVoice(PlayVoice voice) {
						mPlayer = voice;
						mPlayer.setPlayOverListener(new PlayVoice.PlayListener() {
							@Override
							public void gettingDataComplete() {
								stopShowLoading();
							}

							@Override
							public void gettingDataStart() {
								startShowLoading();
							}

							@Override
							public boolean playComplete() {
								return false;
							}
						});
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSplitView = splitView;
		mJSInterface = new JsInterface(dictView, mWindow, this);
		dictView.addJavascriptInterface(mJSInterface, JS_CORRECT_NAME);
		firstPack.setCenterView(dictView);
		splitView.setFirstView(firstPack);
		splitView.setSecondView(secondPack);
		// The split position may range from 0.15 to 7.5.
		splitView.setMinLocationRate(0.15F);
		splitView.setMaxLocationRate(7.5F);
		dictView.setVerticalScrollBarEnabled(true);
		View divider = new Button(mWindow);
		divider.setFocusable(false);
		splitView.setDivider(divider, new LinearLayout.LayoutParams(EngPropertyBean.dip2px(mWindow, 8.0F), LinearLayout.LayoutParams.FILL_PARENT));
		dictView.requestFocus();
		getRegisterables().add(dictView);
		dictView.setEngPropertyChangeListener(new DictViewPropertyChangeListener(dictView, content, fontStorage,
				imgStorage));
		dictView.setSelectionListener(new DictViewSelectionListener());
		firstPack.setFocusColor(0);
		splitView.setState(2);
		// Portrait uses split orientation 1 with the vertical divider image; landscape uses 0 with
		// the plain divider; onConfigurationChanged repeats this mapping.
		int orientation = mWindow.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			splitView.setOrentation(1);
			divider.setBackgroundResource(R.drawable.divider_vertical);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			splitView.setOrentation(0);
			divider.setBackgroundResource(R.drawable.divider);
		}
		// The thread starts before disableView, but its result only arrives through
		// MSG_LOAD_FINISHED, which runs after this method returns, so enableView comes later.
		mDecodeThread = new DecodeThread();
		mDecodeThread.start();
		disableView();
		return splitView;
	}

	/**
	 * The title bar is added at the top of mExpView unless the headword is hidden, but it is
	 * stored either way so that isSetTitleShow can toggle it; a disabled title bar is set to GONE.
	 */
	private void initTitleBarView(Bundle aBundle, Object dataClue, int index) {
		EngineModel model = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
		View view = initTitleView(aBundle, dataClue, index);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if (!model.getSetting().isHideHeadWord()) {
			mExpView.addView(view, params);
		}
		mTitleBarView = view;
		if (model.getSetting().isDisableTitleBar()) {
			mTitleBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the full title bar; unlike the list title it registers the title view for "textSize"
	 * changes and records it in mTitleView and mTotleTitle.
	 */
	private View initTitleView(Bundle aBundle, Object dataClue, int index) {
		EngineModel model = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
		FrameLayout titleFrame = new FrameLayout(mWindow);
		ViewGroup group = new RelativeLayout(mWindow);
		titleFrame.setBackgroundColor(Color.WHITE);
		int titleBarPadingLR = EngPropertyBean.getInstance().getTitleBarPadingLR();
		int titleBarPadingTB = EngPropertyBean.getInstance().getTitleBarPadingTB();
		titleFrame.setPadding(titleBarPadingLR, titleBarPadingTB, titleBarPadingLR, titleBarPadingTB);
		mTitleProgressBar = (ProgressBar) mWindow.getLayoutInflater().inflate(R.layout.progressbar, null);
		mTitleProgressBar.setMax(100);
		mTitleProgressBar.setProgress(0);
		mTitleProgressBar.setVisibility(View.INVISIBLE);
		if (!model.isLargeContent()) {
			mTitleProgressBar.setVisibility(View.GONE);
		} else {
			mTitleProgressBar.setVisibility(View.VISIBLE);
		}
		TitleTextView rightView = new TitleTextView(mWindow, null);
		mCntDnTextView = new TextView(mWindow);
		TitleTextView titleView = new TitleTextView(mWindow, rightView);
		titletextView = rightView;
		if (model.getFontPath() != null) {
			File file = new File(model.getFontPath());
			if (file.exists()) {
				try {
					titleView.setTypeface(Typeface.createFromFile(file.getPath()));
				} catch (RuntimeException e) {
					System.err.print("Create font file exception!\n");
				}
			} else {
				System.out.println("Fail to create user font!\n");
			}
		}
		getRegisterables().add(titleView);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 3).gravity = Gravity.BOTTOM;
		mLoadingView = new ImageView(mWindow);
		mLoadingView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams cntDnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (model.getViewPara().getLanguage() == 5) {
			titleParams.addRule(RelativeLayout.RIGHT_OF, rightView.getId());
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rightParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			rightParams.addRule(RelativeLayout.RIGHT_OF, mCntDnTextView.getId());
			cntDnParams.addRule(RelativeLayout.RIGHT_OF, mLoadingView.getId());
			loadingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			titleParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rightParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			rightParams.addRule(RelativeLayout.LEFT_OF, mCntDnTextView.getId());
			cntDnParams.addRule(RelativeLayout.LEFT_OF, mLoadingView.getId());
			loadingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		titleView.setPadding(0, 0, 0, 5);
		mTitleView = titleView;
		group.addView(titleView, titleParams);
		group.addView(rightView, rightParams);
		mTotleTitle = titleFrame;
		group.addView(mLoadingView, loadingParams);
		if (mCntDnTextView != null) {
			group.addView(mCntDnTextView, cntDnParams);
		}
		titleFrame.addView(group, titleParams);
		return titleFrame;
	}

	/**
	 * Shows the button's content in the secondary layer, or hides the layer when the same button
	 * is pressed again. Old dictionary views in both second panes are unregistered and destroyed
	 * first; GetSecondViewCnt then fetches the content on another thread and the handler builds
	 * the new view.
	 */
	@SuppressLint("HandlerLeak")
	private void setSecondView(CnfButtonAra ara, UiNode.UiClass[] ucs, View view, final ProgressBar dialog, final int bt_id) {
		final EngineModel model = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
		int targetWndId = model.getTranslator().getTargetWndId(ara.getID());
		if (targetWndId > 0) {
			model.getTranslator().getWindowStyle(targetWndId);
		}
		// 再次点击同一按钮时收起副解释层
		if (mspview.getVisibility() != View.GONE && ((BlankView) ((SplitView) mspview).getFirstView()).getDataViewID() == bt_id) {
			mspview.setVisibility(View.GONE);
			Arabic_EngDictView dictView = (Arabic_EngDictView) ((Arabic_PackView) ((SplitView) mspview).getSecondView())
					.getCenterView();
			dictView.loadUrl("javascript:onActive()");
			dictView.sendShortTouchEvent();
			dictView.scrollBy(0, 1);
			dictView.scrollBy(0, -1);
			return;
		}
		PackView secondView = (PackView) mSplitView.getSecondView();
		if (secondView.centerView instanceof EngPropertyBean.PropertyRegisterable) {
			getRegisterables().remove(secondView.centerView);
			((EngPropertyBean.PropertyRegisterable) secondView.centerView).unregisterProperty();
		}
		View oldView = secondView.centerView;
		if (oldView instanceof Arabic_EngDictView) {
			secondView.removeView(oldView);
			((Arabic_EngDictView) secondView.centerView).removeAllViews();
			((Arabic_EngDictView) secondView.centerView).destroy();
		}
		secondView.setCenterView(null);
		Arabic_PackView spSecondView = (Arabic_PackView) ((SplitView) mspview).getSecondView();
		if (spSecondView.centerView instanceof EngPropertyBean.PropertyRegisterable) {
			getRegisterables().remove(spSecondView.centerView);
			((EngPropertyBean.PropertyRegisterable) spSecondView.centerView).unregisterProperty();
		}
		View spOldView = spSecondView.centerView;
		if (spOldView instanceof Arabic_EngDictView) {
			spSecondView.removeView(spOldView);
			((Arabic_EngDictView) spSecondView.centerView).removeAllViews();
			((Arabic_EngDictView) spSecondView.centerView).destroy();
		}
		spSecondView.setCenterView(null);
		// Created on the calling thread, the UI thread when reached from MainThreadHandler, so the
		// new view is built there.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == MSG_GET_CONTENT_OK) {
					String content = (String) message.obj;
					StringBuffer buffer = new StringBuffer(content);
					ArrayList<Integer> fontStorage = new ArrayList<Integer>();
					ArrayList<Integer> imgStorage = new ArrayList<Integer>();
					Looper looper = Looper.myLooper();
					TextView blank = new TextView(mWindow);
					Arabic_EngDictView dictView = new Arabic_EngDictView(mWindow, 333, blank, looper);
					// 副解释层中显示全部例句
					for (int index = buffer.indexOf("div style=\"display:none\""); index != -1; index = buffer.indexOf("div style=\"display:none\"")) {
						buffer.replace(index, index + 24, "div style=\"\"");
					}
					resizeForTextFont(buffer, fontStorage, imgStorage);
					dictView.loadDataWithBaseURL(null, buffer.toString(), "text/html", "utf-8", null);
					if (model.getSetting().isSmallWnd()) {
						dictView.setShowSelectActionMode(false);
					}
					mSecondJSInterface = new JsInterface(dictView, mWindow);
					dictView.addJavascriptInterface(mSecondJSInterface, JS_CORRECT_NAME);
					dictView.setSelectionListener(new DictViewSelectionListener());
					dictView.setEngPropertyChangeListener(new DictViewPropertyChangeListener(dictView,
							buffer, fontStorage, imgStorage));
					getRegisterables().add(dictView);
					dictView.registerProperty();
					((Arabic_PackView) ((SplitView) mspview).getSecondView()).setCenterView(dictView);
					mspview.setVisibility(View.VISIBLE);
					((SplitView) mspview).setState(0);
					((BlankView) ((SplitView) mspview).getFirstView()).setDataViewID(bt_id);
					View waitView = dialog;
					if (waitView != null) {
						waitView.setVisibility(View.GONE);
					}
				}
			}
		};
		new ExpViewFactory.GetSecondViewCnt(handler, model, ucs).start();
	}

	/**
	 * Sets mOver first so a running decode aborts and a pending MSG_LOAD_FINISHED is dropped. It
	 * then blocks until the decode thread exits before destroying the web views, and clears the
	 * shared model list. Because listitem is set only by createContentView, that method must have
	 * run first.
	 */
	@Override
	public void destroyContentView(View aView) {
		Debug.show("Destroy factory"+viewid);
		mOver = true;
		unregister();
		getRegisterables().clear();

		// 关闭PopUpWindow
		if (mPopUpWindow != null && mPopUpWindow.getPopupWindow() != null
				&& mPopUpWindow.getPopupWindow().isShowing())
			mPopUpWindow.getPopupWindow().dismiss();
		// 如果Factory所在的线程还在使用之
		if (mDecodeThread != null && mDecodeThread.isAlive()) {
			EngineModel model = (EngineModel) DealList.findElementById(
					mDataModelList, mMainDataModelID);
			model.setOnDecodeListener(null);
			mDecodeThread.requestStop();
			// Busy-waits on the calling thread until the decode thread has finished.
			while (mDecodeThread.isAlive()) {}

		}
		// 释放解释层
		if (mSplitView != null && mSplitView.getFirstView() != null) {
			View dictView = ((PackView)mSplitView.getFirstView()).centerView;
			if ( dictView!= null && dictView instanceof WebView) {
				((Arabic_EngDictView)dictView).unregisterProperty();
				if(dictView.getHandler() != null){
					dictView.getHandler().removeMessages(0);
				}
				((Arabic_EngDictView)dictView).setDetector(null);

				// JavaScript is disabled and the bridge removed before the view is destroyed, so
				// page script can no longer call into a destroyed factory.
				if (mJSInterface != null) {
					((Arabic_EngDictView)dictView).getSettings().setJavaScriptEnabled(false);
					((Arabic_EngDictView)dictView).removeJavascriptInterface(JS_CORRECT_NAME);
					mJSInterface.destory();
				}
				((WebView) dictView).stopLoading();
				((PackView) mSplitView.getFirstView()).removeView(dictView);
				((WebView) dictView).removeAllViews();
				((WebView) dictView).destroy();
				((PackView) mSplitView.getFirstView()).setCenterView(null);
			}
		}

		if (mSplitView != null && mSplitView.getSecondView() != null) {
			View dictView = ((PackView)mSplitView.getSecondView()).centerView;
			if ( dictView!= null && dictView instanceof WebView) {
				// The second pane is torn down only while its view is attached, which is when
				// getHandler() returns non-null.
				if(dictView.getHandler() != null){
					((Arabic_EngDictView)dictView).unregisterProperty();
					if(dictView.getHandler() != null){
						dictView.getHandler().removeMessages(0);
					}
					((Arabic_EngDictView)dictView).setDetector(null);
					((WebView) dictView).stopLoading();
					mSplitView.removeView(dictView);
					((WebView) dictView).removeAllViews();
					((WebView) dictView).destroy();
					if (mSecondJSInterface != null) {
						((Arabic_EngDictView)dictView).removeJavascriptInterface(JS_CORRECT_NAME);
						mSecondJSInterface.destory();
					}
				}
				((PackView) mSplitView.getSecondView()).setCenterView(null);
			}
		}

		mJSInterface = null;
		mSecondJSInterface = null;
        backcolor = null;
		blankcontrol = null;
		mListView = null;
		mspview = null;
		titletextView = null;
		expWindow = null;
		mainThread = null;
		windowSupport = null;
		Log.i("DestroyFactory", ""+viewid);
		// Closes every model's handles, then empties the list with removeAll of itself;
		// pageTurning relies on this, adding the new model to the now empty list.
		if (mDataModelList != null) {
            for (EngineModel model : mDataModelList) {
                model.closeAllHandle();
            }
            mDataModelList.removeAll(mDataModelList);
        }
		listitem.destroy();
		listitem = null;
	}

	/**
	 * Rewrites the HTML in place for the current text size, using the model's own font size when
	 * it is not -1 and the global size otherwise; positions it changes are collected into the two
	 * storage lists.
	 */
	private StringBuffer resizeForTextFont(StringBuffer content,
			ArrayList<Integer> fontStorage, ArrayList<Integer> imgStorage) {
		EngPropertyBean propertyBean = EngPropertyBean.getInstance();
		EngineModel model = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
		if (model.getSetting().getFontSize() != -1) {
			propertyBean.resizeForTextFont(content, model.getSetting()
					.getFontSize(), fontStorage, imgStorage);
		} else {
			propertyBean.resizeForTextFont(content, fontStorage, imgStorage);
		}
		return content;

	}

	/**
	 * Removes every <...> tag from the headword, so "<b>word</b>" becomes "word"; for language 5
	 * it also removes parenthesised parts, so "word(x)" becomes "word". The text is then sent as a
	 * type-1 cross search.
	 */
	public void SearchKeyWord() {
		EngineModel model = (EngineModel) DealList.findElementById(
				mDataModelList, mMainDataModelID);
		String keyword = model.getHeadWord();
		// 去掉<>
		StringBuffer sbText = new StringBuffer(keyword);
		int nBegin, nEnd;
		while ((nBegin = sbText.indexOf("<")) >= 0) {
			nEnd = sbText.indexOf(">");
			sbText.delete(nBegin, nEnd + 1);
		}
		// 去掉()
		if(model.getViewPara().getLanguage() == 5){
			while ((nBegin = sbText.indexOf("(")) >= 0) {
				nEnd = sbText.indexOf(")");
				sbText.delete(nBegin, nEnd + 1);
			}
		}
		Intent i = new Intent();
		i.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
		i.putExtra("searchType", 1);
		i.putExtra("searchContent", sbText.toString());
		mWindow.startActivity(i);
	}

	/**
	 * Stops this factory's player and any popup voice, then detaches the player's listener so its
	 * loading callbacks no longer reach this factory.
	 */
	@Override
	public void cancelPlay() {
		if (mPlayer != null)
			mPlayer.safeStopVoice();
		if (mPopUpWindow != null) {
			mPopUpWindow.safeStopVoice(mWindow);
		}
		if(mPlayer != null){
			mPlayer.clearPlayOverListener();
		}
		mPlayer = null;
	}

	private static class Debug
    {
        static int show(String key)
        {
            return DebugFlags.DebugInfo(Arabic_ExpFactory.class, key);
        }
    }
	/**
	 * Reactivates the page in each pane: runs onActive, sends a short touch and scrolls one pixel
	 * down and back, which leaves the position unchanged.
	 */
	@Override
	public void onActiveFromPager() {
		if (mSplitView != null && mSplitView.getFirstView() != null) {
			Arabic_EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView
					.getFirstView()).centerView;
			dictView.loadUrl("javascript:onActive()"); // 激活被游览的词条
			dictView.sendShortTouchEvent();
			dictView.scrollBy(0, 1);
			dictView.scrollBy(0, -1);
		}
		if (mSplitView != null && mSplitView.getSecondView() != null) {
			Arabic_EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView
					.getSecondView()).centerView;
			if (dictView != null) {
				dictView.loadUrl("javascript:onActive()"); // 激活被游览的词条
				dictView.sendShortTouchEvent();
				dictView.scrollBy(0, 1);
				dictView.scrollBy(0, -1);
			}
		}
	}

	/**
	 * Clears any text selection in both panes when the page leaves view; the second pane may be
	 * empty.
	 */
	@Override
	public void onDeActiveFromPager() {
		if (mSplitView != null && mSplitView.getFirstView() != null) {
			EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
			dictView.clearSelectionStatus();
		}

		if (mSplitView != null && mSplitView.getSecondView() != null) {
			EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
			if(dictView != null){
				dictView.clearSelectionStatus();
			}
		}
	}

	/**
	 * Switches split orientation and divider image, has the button adapter redraw, re-runs the
	 * page's OnInit and frame-cache scripts, and recomputes the screen and list heights for the
	 * new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		int orientation = configuration.orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mSplitView.setOrentation(1);
			mSplitView.getDivider().setBackgroundResource(R.drawable.divider_vertical);
			if (mButtonTeam != null && mButtonTeam.getAdapter() != null) {
				mButtonTeam.getAdapter().notifyDataSetChanged();
			}
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mSplitView.setOrentation(0);
			mSplitView.getDivider().setBackgroundResource(R.drawable.divider);
			if (mButtonTeam != null && mButtonTeam.getAdapter() != null) {
				mButtonTeam.getAdapter().notifyDataSetChanged();
			}
		}
		EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
		dictView.loadUrl("javascript:OnInit()");
		dictView.loadUrl("javascript:window.dictionary.updateFrameCache()");
		setScreenHeight(mWindow);
		mListView.setWindowHeight();
	}

	/**
	 * Dismisses the button popup, then uses handleBack to collapse the secondary layer or stop
	 * voice playback.
	 */
	@Override
	public void onPause() {
		if (mButtonTeam != null && mButtonTeam.getPw() != null) {
			mButtonTeam.getPw().dismiss();
		}
		handleBack();
	}

	/**
	 * Re-runs OnInit, resets the view's touch state and re-enables the button that a
	 * cross-dictionary search disabled.
	 */
	@Override
	public void onResume() {
		if (mSplitView != null) {
			Arabic_EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
			dictView.loadUrl("javascript:OnInit()");
			dictView.resetTouched();
			if (mNeedRestore != null) {
				mNeedRestore.setEnabled(true);
			}
			mNeedRestore = null;
		}
	}

	public class JsInterface extends EngineJSInterface {
		Handler JShandler = null;
		String curState;
		String curType;
		SupplyPinyin mPinyin = null;
		class JSHandler{
		}
		
		JsInterface(WebView js_view, EngWindow window, ExpViewFactory factory) {
			super(js_view, window, factory);
		}
		JsInterface(WebView js_view, EngWindow window) {
			super(js_view, window);
		}
		
		@JavascriptInterface
		public boolean isInitialWindow(){
			return Arabic_ExpFactory.this.mWindow.isInitialWindow();
		}
		
		@Override
		public void destory()
		{
			super.destory();
		}
		/**
		 * Posts correctWebView to the view after 100 ms.
		 */
		@JavascriptInterface
		public void correct() {
			if (mView != null) {
				correctRunnable run = new correctRunnable();
				mView.postDelayed(run, 100);
			}
		}
		
		/**
		 * Closes the window on the UI thread; mSem is held both while posting and while finishing.
		 */
		@JavascriptInterface
		public void suicide(){
			mSem.acquire();
			mView.post(new Runnable() {
				@Override
				public void run() {
					mSem.acquire();
					Arabic_ExpFactory.this.mWindow.finish();
					mSem.release();
				}
			});
			mSem.release();
		}

		/**
		 * Runs on the main looper to show or hide the command button whose id matches. An id that
		 * cannot be parsed becomes -1, and any visibility other than "true" or "false" does
		 * nothing. Hiding an active button (state 2) also resets the split view and the button,
		 * and the visibility is saved through saveButtonAra.
		 */
		class refreeRunnable implements Runnable {
			String buttonID;
			String visibility;

			public refreeRunnable(String id, String show) {
				buttonID = id;
				visibility = show;
			}

			@Override
			public void run() {
				mSem.acquire();
				int intID;
				try{
					intID = Integer.valueOf(buttonID);
				}catch (NumberFormatException e){
					e.printStackTrace();
					intID = -1;
				}
				boolean show;
				if (visibility.equals("true")) {
					show = true;

				} else if (visibility.equals("false")) {

					show = false;

				} else {

					mSem.release();
					return;
				}
				if (mButtonArray != null) {

					for (int i = 0; i < mButtonArray.length; i++) {
						ContentViewFactory.OCUDDButton ocuddButton = (ContentViewFactory.OCUDDButton) mButtonArray[i];
						if (ocuddButton != null) {
							CnfButtonAra cnf = (CnfButtonAra) ocuddButton
									.getTag(33554433);
							if (cnf.getID() == intID) {
								if (show) {
									ocuddButton.setVisibility(View.VISIBLE);
								} else {
									if (ocuddButton.getState() == 2) {
										mSplitView.setState(2);
										ocuddButton.setState(1);
									}
									ocuddButton.setVisibility(View.GONE);
								}
							}

						}

					}
				}
				CnfButtonAra ara = getButtonAra(intID);
				if (ara != null) {

					ara.setVisible(show);
					saveButtonAra(intID, ara);
				}
				mSem.release();

			}

		}

		/**
		 * Posts to the looper captured in createContentView rather than to the view, so it works
		 * from the bridge thread.
		 */
		@JavascriptInterface
		public void refreshButton(String ID, String visibility) {
			mSem.acquire();
			Handler handle = new Handler(mainThread);
			handle.post(new refreeRunnable(ID, visibility));
			mSem.release();
		}

		@JavascriptInterface
		public void showwebview(boolean bshow) {
			mView.setVisibility(bshow ? View.VISIBLE : View.INVISIBLE);

		}

		class correctRunnable implements Runnable {

			@Override
			public void run() {
				if (mView != null) {
					correctWebView(mView);
				}
				System.out.println("Js correct!");
			}

		}

		@JavascriptInterface
		public void initExample() {
			setExample(mView, null, false);
		}

		/**
		 * Reads the HTML aloud on the UI thread through readContent.
		 */
		@JavascriptInterface
		public void readHtml(final String html, final boolean isCantonese) {
			mView.post(new Runnable() {
				@Override
				public void run() {
					readContent(html, isCantonese);
				}
			});
		}

		/**
		 * Called by the page when playback ends; releases the lock that blocks the menu key and
		 * read-follow.
		 */
		@JavascriptInterface
		public void playEnds() {
			mPlayLock = false;
		}
		
		@JavascriptInterface
		public void showHtml(final String html) {
			mView.post(new Runnable() {
				@Override
				public void run() {
					try {
						showSearchWin(html, mView);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.print("show search window fail! \n");
					}
				}
			});
		}
		/**
		 * A type of "second", in any case, sends the URL to the second pane's web client when that
		 * pane has a view; every other type goes to this interface's own view.
		 */
		@Override
		@JavascriptInterface
		public void jsLinkTrigger(final String type,final String url){
			mSem.acquire();
			mView.post(new Runnable(){

				@Override
				public void run() {
					mSem.acquire();
					Arabic_EngDictView secondview = (Arabic_EngDictView) ((PackView)mSplitView.getSecondView()).centerView;
					if(type != null && type.equalsIgnoreCase("second")){
						if(secondview!=null){
							EngDictView.dictGetWebViewClient(secondview).shouldOverrideUrlLoading(secondview,url);
						}
					}else{
						if(mView!=null){
							EngDictView.dictGetWebViewClient(mView).shouldOverrideUrlLoading(mView,url);
						}
					}
					mSem.release();
				}});

			mSem.release();
		}
		@JavascriptInterface
		public void setTitle(final String title){
			mSem.acquire();
			if(mView != null){

				mView.post(new Runnable(){
					@Override
					public void run() {
						mSem.acquire();
						mTitleView.setTitleText(title);
						mSem.release();
					}});
			}
			mSem.release();
		}
		/**
		 * Both converters share one lazily created SupplyPinyin.
		 */
		@JavascriptInterface
		public String getPinYinStr(String titleStr){
			if(mPinyin == null){
				mPinyin = new SupplyPinyin();
			}
			return mPinyin.getPinyinString(titleStr);
		}
		@JavascriptInterface
		public String getZhuYinStr(String titleStr){
			if(mPinyin == null){
				mPinyin = new SupplyPinyin();
			}
			return mPinyin.getZhuyinString(titleStr);
		}
	}

	/**
	 * Builds a cross-search request from the selected text and page HTML plus the model's
	 * cross-dictionary, language and label settings. It then shows the result popup at (8, 300)
	 * over the first pane.
	 */
	private void showSearchWin(String aHTML, WebView mblueFocusofSearch) {
		EngineModel model = (EngineModel)DealList.findElementById(mDataModelList, mMainDataModelID);
		CrossSearchInfoStub crossSearchInfo = new CrossSearchInfoStub();
		crossSearchInfo.setContext(mWindow);
		crossSearchInfo.setSearchContent(mSearchContent);
		crossSearchInfo.setSearchLayer(0);
		crossSearchInfo.setHtml(aHTML);
		crossSearchInfo.setSearchPkgName(model.getPkgName());
		if(model.getSetting().getCrossDictConfig()!=null)
			crossSearchInfo.setRemoveApList(model.getSetting().getCrossDictConfig());
		if (model.getSetting().getCrossLangConfig() != null) {
			crossSearchInfo.setDefaultParaphraseLan(model.getSetting().getCrossLangConfig());
		}

		if (model.getSetting().getCrossLabelPathConfig() != null) {
			crossSearchInfo.setDefaultLabelDictPath(model.getSetting().getCrossLabelPathConfig());
		}
		try {
			// 设置关键字为高亮显示
			Method markRange = SelectionHighlighter.class.getDeclaredMethod("getMarkRange", WebView.class, Integer.TYPE);
			Object[] args;
			args = new Object[2];
			args[0] = mblueFocusofSearch;
			args[1] = 1;
			crossSearchInfo.setMarkRange(markRange.invoke(null, args));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The popup stub is built from getThis() first and from the stub itself if that throws; if
		// both fail, mPopUpWindow stays null and nothing is shown.
		try{
		mPopUpWindow = new RetrievalPopUpWindowStub(crossSearchInfo.getThis());
		} catch (Exception e1) {
			try {
				mPopUpWindow = new RetrievalPopUpWindowStub(crossSearchInfo);
			} catch (Exception e2) {
				 mPopUpWindow = null;
			}
		}
		if(mPopUpWindow != null){
			View centerView = ((PackView) mSplitView.getFirstView()).centerView;
			PopupWindow popWin = mPopUpWindow.getPopupWindow();
			if (popWin != null)
				popWin.showAtLocation(centerView, Gravity.NO_GRAVITY, 8, 300);
		}
	}

	/**
	 * 多框结构
	 */
	public class PackView extends RelativeLayout {
		/**
		 * Container that holds one centre view filling it; the edge fields and EDGE_SIZE are not
		 * read by the methods shown.
		 */
		View topView;
		View bottomView;
		View leftView;
		View rightView;
		public View centerView;

		RelativeLayout.LayoutParams topLayoutParams;
		RelativeLayout.LayoutParams bottomLayoutParams;
		RelativeLayout.LayoutParams leftLayoutParams;
		RelativeLayout.LayoutParams rightLayoutParams;
		/**
		 * One params object shared by every centre view this pack holds.
		 */
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		int focusColor;
		int unfocusColor;
		static final int EDGE_SIZE = 1;
		public PackView(Context aContext) {
			super(aContext);
		}

		OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					changeColor(focusColor);
				} else {
					changeColor(unfocusColor);
				}
			}

		};

		/**
		 * Replaces the previous centre view and attaches the focus listener to the new one; null
		 * just empties the pack.
		 */
		public final void setCenterView(View view) {
			if (centerView != null) {
				removeView(centerView);
			}
			centerView = view;
			if (centerView != null) {
				centerView.setOnFocusChangeListener(focusChangeListener);
				addView(centerView, centerParams);
			}
		}

		public final View getCenterView() {
			return centerView;
		}

		public final void setFocusColor(int value) {
			focusColor = value;
			if (centerView != null && centerView.isFocused()) {
				changeColor(value);
			}

		}

		public final void setUnfocusColor(int value) {
			unfocusColor = value;
			if (centerView != null && (!centerView.isFocused())) {
				changeColor(value);
			}
		}

		private void changeColor(int aColor) {
		}

		public final void setFocusDefaultColor() {
			setFocusColor(Color.rgb(255, 200, 0));
		}
	}

	@Override
	public void setDataModelList(ArrayList<EngineModel> dataModelList) {  
		mDataModelList = dataModelList;
	}

	@Override
	public ArrayList<EngineModel> getDataModelList() {
		return mDataModelList;
	}

	@Override
	public int getMainDataModelID() {
		return mMainDataModelID;
	}

	@Override
	public void setMainDataModelID(int mainDataModelID) {
		mMainDataModelID = mainDataModelID;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public Handler getMainThreadHandler() {
		return mMainThreadHandler;
	}

	@Override
	public SplitView getSplitView() {
		return mSplitView;
	}

	@Override
	public View getTitleView() {
		return mTotleTitle;
	}

	/**
	 * Returns the first pane's dictionary view.
	 */
	public WebView getPreWebView() {
		return (Arabic_EngDictView) ((PackView) mSplitView.getFirstView())
				.centerView;
	}

	/**
	 * true shows the full title bar and hides the list title; false makes the bar INVISIBLE, which
	 * keeps its space, and shows the list title.
	 */
	public void isSetTitleShow(boolean show) {
		if (show) {
			mTitleBarView.setVisibility(View.VISIBLE);
			mListtitle.setVisibility(View.GONE);
			return;
		}
		mTitleBarView.setVisibility(View.INVISIBLE);
		mListtitle.setVisibility(View.VISIBLE);
	}

	public void setItemBackColor(int visibility) {
		backcolor.setVisibility(visibility);
	}

	/**
	 * Posts through the handler so it can be called from any thread; the GIF animation itself
	 * starts on the handler's thread.
	 */
	@Override
	public void startShowLoading() {
		Message msg = mMainThreadHandler.obtainMessage(MSG_UPDATE_LOADING_ICON, Boolean.TRUE);
		mMainThreadHandler.sendMessage(msg);
	}

	@Override
	public void stopShowLoading() {
		Message msg = mMainThreadHandler.obtainMessage(MSG_UPDATE_LOADING_ICON, Boolean.FALSE);
		mMainThreadHandler.sendMessage(msg);
	}

	// 通过反射全选内容并取得选中的文字
	@Override
	public String getAllContent() {
		EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView())
				.getCenterView();
		// Calls hidden WebView methods by reflection: move the selection to (0,0), select all,
		// read the selection, then end selection mode. All four lookups share one try, so if one
		// is missing the later ones stay null; with moveSelection or selectAll missing, the result
		// is "".
		Class<?> webViewClass = dictView.getWebViewClass();
		Method selectAll = null;
		Method selectionDone = null;
		Method getSelection = null;
		Method moveSelection = null;
		try {
			selectAll = webViewClass.getDeclaredMethod("selectAll");
			selectionDone = webViewClass.getDeclaredMethod("selectionDone");
			getSelection = webViewClass.getDeclaredMethod("getSelection");
			moveSelection = webViewClass.getDeclaredMethod("nativeMoveSelection", int.class, int.class);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		String content = "";
		if (moveSelection != null) {
			moveSelection.setAccessible(true);
			try {
				moveSelection.invoke(dictView, 0, 0);
				if (selectAll != null) {
					selectAll.setAccessible(true);
					selectAll.invoke(dictView);
					if (getSelection != null) {
						getSelection.setAccessible(true);
						content = (String) getSelection.invoke(dictView);
					}
					if (selectionDone != null) {
						selectionDone.setAccessible(true);
						selectionDone.invoke(dictView);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
	@SuppressLint("HandlerLeak")
	private class MainThreadHandler extends Handler {
		@Override
		public void handleMessage(Message aMsg) {
			switch (aMsg.what) {
			case MSG_LOAD_FINISHED:
			{
				// After destroyContentView the decoded content is dropped; the factory is only
				// marked loaded.
				if (mOver) {
					mLoadFinish = true;
					return;
				}
				StringBuffer content = (StringBuffer) (aMsg.obj);
				ArrayList<Integer> fontStorage = new ArrayList<Integer>();
				ArrayList<Integer> imgStorage = new ArrayList<Integer>();
				Arabic_EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
				content = resizeForTextFont(content, fontStorage, imgStorage);
				// The property listener receives the resized buffer, so a later text-size change
				// reloads this entry's content.
				DictViewPropertyChangeListener listener = (DictViewPropertyChangeListener) dictView
						.getEngPropertyChangeListener();
				listener.contentBuf = content;
				listener.fontStorageList = fontStorage;
				listener.imgStorageList = imgStorage;
				// When isArabicDevice() is false, a load still in progress is stopped, and the
				// handler spins until isLoading() reports false before loading new data.
				if(!EngPropertyBean.getInstance().isArabicDevice() && dictView.isLoading()) {
					dictView.stopLoading();
					Log.d("DictEngine", "Stoping");
					while(dictView.isLoading()) {
						Log.d("DictEngine", "Waiting for load ending");
					}
				}
				// setExample(String) hides the examples first when the global example flag is off.
				dictView.loadDataWithBaseURL(null, setExample(content.toString()), "text/html", "utf-8", null);
				  
				// A one-pixel relayout 500 ms later, checked against whatever view the pane holds
				// by then.
				dictView.postDelayed(new Runnable() {
					@Override
					public void run() {
						View firstView = ((PackView) mSplitView.getFirstView()).centerView;
						if (firstView instanceof Arabic_EngDictView) {
							correctWebView((Arabic_EngDictView) firstView);
						}
					}
				}, 500);
				// Marking the load finished here is what allows button commands through
				// initComline's listener.
				mTitleProgressBar.setVisibility(View.GONE);
				mLoadFinish = true;
				enableView();
				onLoadContentFinish();
				break; }
			case MSG_UPDATE_CNT_DN:
				// 更新时间记时,如果时间已经为0的话，则不显示数字
				if (mTimerCntDn == 0) {
					mCntDnTextView.setText("");
				} else {
					mCntDnTextView.setText("" + (mTimerCntDn / 1000));
				}
				
				if(mTimerCntDn == 0){
					mCntDnTextView_list.setText("");
				}else{
					mCntDnTextView_list.setText(""+(mTimerCntDn / 1000));
				}
				
				break;
			case MSG_BUTTON_COMMAND: {
				View mButtonView;
				Object cnfTag;
				Object tagO;
				int id;
				// A button view carries its config under tag key 33554433 and its matching UI
				// classes under 33554434; an Integer id is resolved through the model and
				// Arabic_getItems instead, with no view. Any other obj is ignored.
				if(aMsg.obj instanceof View){
					mButtonView = (View) aMsg.obj; 
					cnfTag = mButtonView.getTag(33554433);
					tagO = mButtonView.getTag(33554434);
					id = ((CnfButtonAra) cnfTag).getID();
				}else if(aMsg.obj instanceof Integer) {
					EngineModel model = (EngineModel) DealList.findElementById(mDataModelList,mMainDataModelID);
					id = (Integer)aMsg.obj;
					CnfButtonAra commandButton = model.getCommandButton(id);
					cnfTag = commandButton;
					tagO = Arabic_getItems(model,commandButton);
					mButtonView = null;
				}else{
					return;
				}
				CnfButtonAra cnfButtonAra = (CnfButtonAra) cnfTag;
				
				ContentViewFactory.EngBtTeamAdapter adapter = (ContentViewFactory.EngBtTeamAdapter) mButtonTeam
				.getAdapter();
				UDDButton[] engButtons = null;
				if (adapter != null) {
					engButtons = (UDDButton[]) adapter.getButtonArray();
					// For content buttons (attribute not 2, 3 or 14, data type not -1), every
					// other non-example button in state 2 is set back to 1, so only one content
					// button stays active. The scan stops at the first empty slot.
					if (cnfButtonAra.getButtonattr() != 3
							&& cnfButtonAra.getButtonattr() != 2
							&& cnfButtonAra.getDataType() != -1
							&& cnfButtonAra.getButtonattr() != 14) {
							for (int i = 0, length = engButtons.length; i < length; ++i) {
								UDDButton btn = engButtons[i];
								if(btn == null) {
									break;
								}
								ContentViewFactory.OCUDDButton oc = (ContentViewFactory.OCUDDButton) btn;
								CnfButtonAra cnf = (CnfButtonAra) oc
										.getTag(33554433);
								if ((oc != mButtonView)
										&& (cnf.getButtonattr() != 3)
										&& (cnf.getButtonattr() != 2)
										&& (oc.getState() == 2)) {
									oc.setState(1);
								}
							}
						}
				}
				switch(cnfButtonAra.getButtonattr()){
				// Example buttons flip the global show-examples flag, then relayout the page 100
				// ms later.
				case 2:
				case 3: {
					final Arabic_EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView
							.getFirstView()).getCenterView();
					EngPropertyBean bean = EngPropertyBean.getInstance();
					bean.setExampleShow(!bean.isExampleShow());
					dictView.postDelayed(new Runnable() {

						@Override
						public void run() {
							correctWebView(dictView);
						}

					}, 100);

					break;
				}
				// Opens stroke order when the title passes the stroke filter; otherwise nothing
				// else happens.
				case 8:
					// 笔划笔顺
					if (filterStringForStroke()) {
						BestaStrokeStub.launchStrokeOrder(mWindow);
						return;
					}
					break;
				// Cross-dictionary search: the pressed button stays disabled until onResume, and
				// the search word is built from the entry's keywords.
				case 14: {
					if (mButtonView != null) {
						mButtonView.setEnabled(false);
						mNeedRestore = mButtonView;
					}
					EngineModel model = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
					EngTranslator translator = model.getTranslator();
					int targetWndId = translator.getTargetWndId(cnfButtonAra.getID());
					Object[] cmdInfo = new Object[1];
					// Each keyword loses its last character and gets ";" appended, so keywords
					// "abc#" and "de#" give "abc;de;"; with no key positions the headword is used
					// instead.
					int[] keyPositions = model.totalL2K(model.contentToList(model.getWordPos()));
					String searchWord;
					if (keyPositions != null) {
						searchWord = null;
						for (int i = 0; i < keyPositions.length; i++) {
							String keyword = model.getKeyword(keyPositions[i]);
							String trimmed = keyword.substring(0, keyword.length() - 1);
							searchWord = new StringBuilder().append(searchWord == null ? "" : searchWord).append(trimmed)
									.append(";").toString();
						}
					} else {
						searchWord = model.getHeadWord();
					}
					if (translator.getCommandInfo(targetWndId, cmdInfo, 0)) {
						String pkgName = (String) cmdInfo[0];
						// The target package is the text from "com." up to the next "/", so
						// "x:com.a.b/Main" gives "com.a.b"; without a slash the string is kept
						// whole.
						if (pkgName.indexOf("com.") != -1) {
							int pkgStart = pkgName.indexOf("com.");
							if (pkgStart != -1 && pkgName.indexOf("/", pkgStart) != -1) {
								pkgName = pkgName.substring(pkgStart, pkgName.indexOf("/", pkgStart));
							}
						}
						// The search word is turned from HTML into plain text before it is sent.
						String searchContent = DealSpan.fromHtml(mWindow, searchWord, "", searchWord.length())
								.toString();
						Intent intent = new Intent();
						intent.setAction("com.dravoro.app.retrievaldict.DICTSEARCH");
						intent.putExtra("searchPkgName", pkgName);
						intent.putExtra("searchContent", searchContent);
						intent.putExtra("__engine_not_set_title", "true");
						mWindow.startActivity(intent);
						return;
					}
					System.err.println("Fail to do cross search!\n");
					return;
				}
				// Any other command works on a copy of the model, so switching windows leaves the
				// current model unchanged.
				default: {
					EngineModel model = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
					EngineModel childModel;
					try {
						childModel = new EngineModel(model);
					} catch (EngException e) {
						e.printStackTrace();
						return;
					}
					EngTranslator translator = childModel.getTranslator();
					int targetWndId = translator.getTargetWndId(cnfButtonAra.getID());
					Object[] cmdInfo = new Object[1];
					if (targetWndId != -1 && translator.getCommandInfo(targetWndId, cmdInfo, 0)) {
						String command = (String) cmdInfo[0];
						// A command beginning "runjs:" is handed to the first pane's web client as
						// a URL and ends the handling.
						if (command.startsWith("runjs:")) {
							Arabic_EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView())
									.getCenterView();
							if (dictView != null) {
								EngDictView.dictGetWebViewClient(dictView)
										.shouldOverrideUrlLoading(dictView, command);
							}
							return;
						}
					}
					// A target window other than the current one switches windows; the relation
					// gets bit 1 when auto-finish is set, ORed with the button's own relation.
					if (targetWndId != -1 && targetWndId != model.getDeskId()) {
						childModel.setDeskId(targetWndId);
						int relation = (model.getSetting().isAutoFinish() ? 1 : 0) | cnfButtonAra.getRelation();
						mWindow.changeWindow(childModel, relation);
					} else if (cnfTag != null && tagO != null) {
						ProgressBar bar = (ProgressBar) mWindow.findViewById(R.id.WAIT_SECOND_VIEW);
						UiNode.UiClass[] ucs = (UiNode.UiClass[]) tagO;
						// 内容较多时禁用按钮并显示等待进度
						if (getSegCnt(ucs) > 50) {
							// With more than 50 segments every button is disabled and a progress
							// bar is shown, reusing WAIT_SECOND_VIEW if it exists or adding a
							// centred one to mExpView.
							if (engButtons != null) {
								for (int i = 0, length = engButtons.length; i < length; i++) {
									View btn = engButtons[i];
									if (btn == null) {
										break;
									}
									btn.setEnabled(false);
								}
							}
							if (bar == null) {
								bar = new ProgressBar(mWindow);
								bar.setIndeterminate(false);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.CENTER_IN_PARENT);
								mExpView.addView(bar, params);
							} else {
								bar.setVisibility(View.VISIBLE);
							}
						}
						setSecondView((CnfButtonAra) cnfTag, ucs, mButtonView, bar, id);
						final Arabic_EngDictView firstView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView())
								.getCenterView();
						// Clears any marking in the first pane, then relayouts it on the next loop
						// pass.
						firstView.loadUrl("javascript:window.dictionary.myalert('mark cancel')");
						firstView.postDelayed(new Runnable() {
							@Override
							public void run() {
								correctWebView(firstView);
							}
						}, 0);
					}
					break;
				}
				}
				break;
			}
			// obj TRUE starts the loading GIF and FALSE stops it; the task is created lazily from
			// the raw resource, and stopping discards it, so the next start decodes the frames
			// again.
			case MSG_UPDATE_LOADING_ICON:{
					Boolean isStart = (Boolean)aMsg.obj;
					if(isStart == true){
						if(mGifTask == null){
							GifHelper.GifFrame[] frames = CommonUtil.getGif(mWindow.getResources().openRawResource(R.raw.wait_1));
							System.out.println("delay:"+frames[1].delay+",size:"+frames.length);
							mGifTask = new PlayGifTask(mLoadingView,frames);
						}
						if(!mGifTask.isShowing()){
							mGifTask.start();
						}
						mLoadingView.setVisibility(View.VISIBLE);
					}else{
						if(mGifTask != null){
							mGifTask.stop();
							mGifTask = null;
							mLoadingView.setVisibility(View.INVISIBLE);
						}
					}
					
				}
				
				break;
		}
		}
	}
			/**
			 * Runs the decode off the UI thread. The static mDecodeMutex is shared by every
			 * factory, so only one entry decodes at a time. The permit is taken first and released
			 * before run() returns.
			 */
			private class DecodeThread extends Thread {
			/**
			 * 0 until requestStop sets it to 1; run posts its result only while it is still 0.
			 */
			private Integer mSyn = 0;		

			public void requestStop() {	
				synchronized (mSyn) {
					mSyn = 1;
				}
			}
			@Override
			public void run() {
				try {			
					mDecodeMutex.acquire();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				EngineModel model = (EngineModel) DealList.findElementById(
						mDataModelList, mMainDataModelID);
				// Releases mDecodeMutex before returning, so the permit comes back on this path
				// too.
				if(model == null){
					mDecodeMutex.release();
					return;
				}
				// Runs on the decode thread: returning true from decoding aborts once the factory
				// is destroyed. Progress is 100*offset/total, so 300 of 1200 gives 25; decodeEnd
				// hides the bar on the UI thread.
				model.setOnDecodeListener(new EngineModel.OnDecodeListener() {

					@Override
					public void decodeStart() {
					}

					@Override
					public boolean decoding(int iOffset, int totalLen) {
						if (mOver) {
							return true;
						}
						if(mTitleProgressBar.getVisibility() == View.VISIBLE){
							int iProgress = 100 * iOffset / totalLen;
							mTitleProgressBar.setProgress(iProgress);
						}
						return false;
					}

					@Override
					public void decodeEnd() {
						if(mTitleProgressBar.getVisibility() == View.VISIBLE)
							mTitleProgressBar.post(new Runnable() {						
								@Override
								public void run() {
									mTitleProgressBar.setVisibility(View.GONE);

								}
							});

					}
				});
				// 需要时跳过第一行内容
				int skipFirstLine = 0;
				// The first line is skipped when the setting asks for it or when view attribute
				// bit 0x100 is set; the skip shifts the start and is subtracted from the segment
				// position.
				int attr = -1;
				if(model.getViewPara() != null){
					attr = model.getViewPara().getAttr();
				}
				if (model.getSetting().isSkipFirstLine() ||
						((attr != -1) && (attr & 0x100) != 0)) {
					skipFirstLine = 1;
				}
				StringBuffer content = new StringBuffer(model.getContent(model
						.getWordPos(), skipFirstLine, -1, model.getSegPos()
						- skipFirstLine, true, true));
				model.setOnDecodeListener(null);	
				
				// Waits on the list view's lock while its operation state is 1, until another
				// thread calls notify on that lock.
				synchronized (mListView.getLockItem()) {
					if (mListView.getOperationState() == 1) {
						try{
							mListView.getLockItem().wait();
						}catch(InterruptedException e){
							e.printStackTrace();
						}
					}
				}
				
				// Marks this factory as loaded; other code resets it through unLockTheObject.
				synchronized (loadlock) {
					loadlock = LOCKING;
				}
				
				// Posts the content only if no stop was requested, the factory is still live and
				// the handler exists; the permit is released in either case.
				synchronized (mSyn) {
					if (mSyn == 0 && (!mOver) && mMainThreadHandler != null) {

						Message msg = mMainThreadHandler.obtainMessage(
								MSG_LOAD_FINISHED, content);
						mMainThreadHandler.sendMessage(msg);
							
					}
				}
				
				mDecodeMutex.release();
			}
		}

	/**
	 * Relayouts the view with its bottom moved by mCorrect and then flips the sign. Starting from
	 * bottom 800 with mCorrect -1, the first call gives 799 and the next gives 800 again.
	 */
	private void correctWebView(WebView webView) {
		webView.layout(webView.getLeft(), webView.getTop(), webView.getRight(),
				webView.getBottom() + mCorrect);
		mCorrect = -mCorrect;
		webView.invalidate();
	}

	/**
	 * With aToggle, flips the global show-examples flag first; it then cancels marks and runs
	 * ExamDisAndHide(1) or (0), setting the button to state 2 when shown or 1 when hidden.
	 */
	@Override
	public void setExample(WebView aWebView, ContentViewFactory.OCUDDButton buttonCmd,
			boolean aToggle) {
		EngPropertyBean bean = EngPropertyBean.getInstance();
		boolean isShow = bean.isExampleShow();
		if (aToggle) {
			isShow = !isShow;
			bean.setExampleShow(isShow);
		}
		if(aWebView instanceof EngDictView){
			((EngDictView)aWebView).markCancel();
		}
		if (isShow) {
			if (aWebView != null) {
				aWebView.loadUrl("javascript:ExamDisAndHide(1)");
			}
			if (buttonCmd != null) {
				buttonCmd.setState(2);
			}
		} else {
			if (aWebView != null) {
				aWebView.loadUrl("javascript:ExamDisAndHide(0)");
			}
			if (buttonCmd != null) {
				buttonCmd.setState(1);
			}
		}
	}

	/**
	 * When examples are hidden, reads N from the first id="egContentN" and inserts a display:none
	 * style after its closing quote. It repeats for N+1, N+2 and so on, stopping at the first
	 * number that is missing. With egContent3, egContent4 and egContent6, only 3 and 4 are hidden;
	 * 13 is the length of id="egContent.
	 */
	@Override
	public String setExample(String content) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(content);
		// 处理例句的折叠
		int iExampleBegin = sBuffer.indexOf("id=\"egContent");
		EngPropertyBean bean = EngPropertyBean.getInstance();
		if (iExampleBegin != -1) {
			iExampleBegin += 13;
			int iExampleEnd = sBuffer.indexOf("\"", iExampleBegin);
			if (iExampleEnd != -1) {
				
			if (!bean.isExampleShow()) {
				int exampleNum = DealString.strToNum(sBuffer.toString(), iExampleBegin, iExampleEnd - iExampleBegin);
				iExampleBegin = iExampleEnd + 1;
				do {
					sBuffer.insert(iExampleBegin, " style=\"display:none\"");
					 String egContent = "id=\"egContent" + (++exampleNum) + "\"";
					 iExampleBegin = sBuffer.indexOf(egContent);
					 if(iExampleBegin != -1){
						 iExampleBegin = iExampleBegin + egContent.length();
					 }
				}while(iExampleBegin != -1);
			}
			}
			
		}
		
		return sBuffer.toString();
	}

	/**
	 * Rich-text title; spans that DealSpan places in the second part go to mRightTextView. It
	 * listens for "textSize" changes, rebuilding both title views while the window is open and
	 * only resetting its text once the window is finishing.
	 */
	private class TitleTextView extends TextView implements EngPropertyBean.PropertyRegisterable, DealSpan.OnSpanClickListener {

		// 最大标题文字View高度
		public static final int MAX_TITLE_HEIGHT = 200;

		private TitleTextView mRightTextView;

		PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent aArgs) {
				if(!mWindow.isFinishing()){
					setTitleText("");
					// Unregisters and drops the old title view, then rebuilds the list title and
					// title bar and registers the new mTitleView, which initTitleView has just
					// replaced.
					ViewGroup container = mExpView;
					
					container.removeView(mTitleView);
					container.removeView(mTitleBarView);
					int mTitleTextViewIdx = getRegisterables().indexOf(mTitleView);
					if(mTitleTextViewIdx >= 0){
						((EngPropertyBean.PropertyRegisterable)getRegisterables().get(mTitleTextViewIdx)).unregisterProperty();
						getRegisterables().remove(mTitleView);
					}
					mListtitle = initListTitleView(null, null, -1);
					mListView.RefreshPopTitle();
					initTitleBarView(null, null, -1);
					mTitleView.registerProperty();
					mTitleProgressBar.setVisibility(View.GONE);
				}else{
					setTitleText();
				}
			}

		};
		
		/**
		 * Uses the window's own property support when hosted in an EngWindow, otherwise the global
		 * EngPropertyBean.
		 */
		@Override
		public void registerProperty(){
			if(getContext() instanceof EngWindow){
				windowSupport.addPropertyChangeListener("textSize", mPropertyChangeListener);
			}else{
				EngPropertyBean.getInstance().addPropertyChangeListener("textSize", mPropertyChangeListener);
			}
		}
		
		@Override
		public void unregisterProperty(){
			if(getContext() instanceof EngWindow){
				windowSupport.removePropertyChangeListener("textSize", mPropertyChangeListener);
			}else{
				EngPropertyBean.getInstance().removePropertyChangeListener("textSize", mPropertyChangeListener);
			}
		}
		
		/**
		 * A click on a span in the title is sent to the first pane's web client as a URL load; an
		 * empty range is ignored.
		 */
		@Override
		public void OnClick(int aStart, int aEnd, String aURL) {
			if (aStart < aEnd) {
				String url = aURL;
				Arabic_EngDictView dict = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
				if(dict != null){
					EngDictView.dictGetWebViewClient(dict).shouldOverrideUrlLoading(dict, url);
				}
			}
		}

		private void setTitleText() {
			EngineModel model = (EngineModel) DealList.findElementById(
					mDataModelList, mMainDataModelID);
			String title = model.getHeadWord();
			setTitleText(title);
		}
		/**
		 * Wraps the title in <B>, removes each "\n" together with a preceding "\r" ("a\r\nb"
		 * becomes "ab"), and appends "\r" when it contains a link. The keyword font size, else the
		 * model font size, replaces the global size only when the model font size is set. On
		 * OutOfMemoryError the spans are rebuilt from empty text.
		 */
		private void setTitleText(String aTitle){
		
			setTextSize(EngPropertyBean.getInstance().getTextSize());
			final EngineModel model = (EngineModel) DealList.findElementById(
					mDataModelList, mMainDataModelID);
			if(model != null){
				StringBuffer title = new StringBuffer();
				title.append("<B>");
				title.append(aTitle.trim());
				title.append("</B>");
				// 替换掉多余的\n
			
				int index = 0;
				while ((index = title.indexOf("\n")) != -1) {
					int endPos = index + 1;
					if (index > 0 && title.charAt(index - 1) == '\r')
						index--;
					title.delete(index, endPos);
				}
			
			if(title.indexOf("<a href") != -1){
				//特例添加换行
				title.append("\r");
			}
			DealSpan.correctHtml(title);
		
			if(model.getSetting().getFontSize() != -1 ){
				if(model.getSetting().getKeywordFontSize() != -1) {
					setTextSize(model.getSetting().getKeywordFontSize());
				} else {
					setTextSize(model.getSetting().getFontSize());
				}
			}
			Spanned[] spanned;
			try{
				spanned = DealSpan.fromHtmlEx(mWindow,
						title.toString(), model, (int)getTextSize());
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				spanned = DealSpan.fromHtmlEx(mWindow,
						"", model, (int)getTextSize());
			}
			
			setText(spanned[0]);
			if (mRightTextView != null && spanned[1] != null) {
				mRightTextView.setText(spanned[1]);
				mRightTextView.setMovementMethod(new MyLinkMovement());
			} else if (mRightTextView != null) {
				mRightTextView.setText("");
			}
			}
		}
		/**
		 * Calls setTitleText during construction, so the model list and main model id must already
		 * be set. When there is a right view, each touch is also copied, moved to (0,0) and fed to
		 * this view's own onTouchEvent; returning false lets normal handling go on.
		 */
		public TitleTextView(Context aContext, final TitleTextView aRightTextView) {
			super(aContext);

			setMovementMethod(LinkMovementMethod.getInstance());
			setBackgroundColor(Color.TRANSPARENT);
			setGravity(Gravity.CENTER_VERTICAL);
			setTextColor(Color.BLACK);
			mRightTextView = aRightTextView;
			setMaxHeight(MAX_TITLE_HEIGHT);

			setTitleText();
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					MotionEvent evt = MotionEvent.obtain(ev);

					if (evt != null && aRightTextView != null) {
						evt.setLocation(0, 0);
						onTouchEvent(evt);
					}
					return false;
				}
			});

		}

		/**
		 * The empty override keeps TextView from adding its own context-menu items.
		 */
		@Override
		protected void onCreateContextMenu(ContextMenu aMenu) {
		}

		/**
		 * Keys typed in the title go through the factory's key handling.
		 */
		@Override
		public boolean onKeyDown(int aKeyCode, KeyEvent aKeyEvent) {
			return handleOnKeyDown(aKeyCode, aKeyEvent);
		}

		class MyLinkMovement extends LinkMovementMethod {

			/**
			 * On ACTION_UP the touch is turned into text coordinates. Inside the layout width, the
			 * first line is scanned for the character whose horizontal range contains x, giving
			 * the line's visible end when none does; otherwise the offset is taken from the line
			 * at y. The last clickable span at that offset fires, and the event is always reported
			 * as handled.
			 */
			@Override
			public boolean onTouchEvent(TextView widget, Spannable buffer,
					MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					int x = (int) event.getX();
					int y = (int) event.getY();

					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();

					x += widget.getScrollX();
					y += widget.getScrollY();

					Layout layout = widget.getLayout();
					int off;
					// 在第一行内按水平位置查找被点击的字符
					if (x < layout.getWidth()) {
						for (off = 0; off < layout.getLineVisibleEnd(0); off++) {
							if (x > layout.getPrimaryHorizontal(off)
									&& x < layout.getPrimaryHorizontal(off + 1)) {
								break;
							}
						}
					} else {
						off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
					}
					ClickableSpan[] spans = buffer.getSpans(off, off,
							ClickableSpan.class);
					if (spans.length != 0) {
						int k = spans.length - 1;
						if (action == MotionEvent.ACTION_UP) {
							spans[k].onClick(widget);
						}
					}
				}
				return true;
			}
		}
	}

	/**
	 * Animates GIF frames on an ImageView by reposting itself: each run shows frame i and
	 * schedules the next run after that frame's delay, cycling i modulo the frame count (0, 1, 2,
	 * 0 for three frames).
	 */
	private static class PlayGifTask implements Runnable {
		int i = 0;
		boolean mIsDisplaying = false;
		boolean mStopSem = false;
		boolean mRunning = false;
		ImageView iv;
		GifHelper.GifFrame[] frames;

		public PlayGifTask(ImageView iv, GifHelper.GifFrame[] frames) {
			this.iv = iv;
			this.frames = frames;
		}

		public boolean isShowing() {
			return mIsDisplaying;
		}

		/**
		 * Returns without rescheduling once frames are gone or a stop is pending, which ends the
		 * cycle.
		 */
		@Override
		public void run() {
			if (this.frames == null) {
				return;
			}
			if (mStopSem) {
				Log.e("GIF", "Stopped!\n");
				return;
			}
			mRunning = true;
			Log.e("GIF", "show a frame\n");
			GifHelper.GifFrame[] currentFrames = this.frames;
			if (currentFrames != null) {
				Bitmap image = currentFrames[i].image;
				if (image != null && !image.isRecycled()) {
					iv.setImageBitmap(this.frames[i].image);
				}
			}
			iv.postDelayed(this, this.frames[i++].delay);
			i %= this.frames.length;
			Log.e("GIF", "show a frame end...\n");
			mRunning = false;
		}

		public void start() {
			iv.post(this);
			mIsDisplaying = true;
		}

		/**
		 * Removes pending runs, drops the view and waits while a run is in progress, then clears
		 * the frame bitmaps and resets the flags; afterwards the task cannot be restarted.
		 */
		public void stop() {
			if (this.frames == null) {
				return;
			}
			mStopSem = true;
			Log.e("GIF", "To be Stopped!\n");
			if (iv != null) {
				iv.removeCallbacks(this);
			}
			iv = null;
			while (mRunning) {
				try {
					Log.e("GIF", "Sleep!\n");
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.e("GIF", "Recycling!\n");
			GifHelper.GifFrame[] currentFrames = this.frames;
			if (currentFrames != null) {
				for (GifHelper.GifFrame frame : currentFrames) {
					Bitmap image = frame.image;
					if (image != null && !image.isRecycled()) {
						frame.image = null;
					}
				}
				this.frames = null;
			}
			mIsDisplaying = false;
			mStopSem = false;
		}
	}

	/**
	 * In list mode, moves focus one menu item up or down; past either end it shows a toast and
	 * stops. Menu items hold 1-based word positions, hence the -1, and the window is then rebuilt.
	 */
	@Override
	protected boolean menuListPageTruning(boolean aPageDn) {
		DictViewWindow dictWnd = (DictViewWindow) mWindow;
		// 列表模式翻页
		int data = dictWnd.getMenuListFocus();
		int[] dataModel = ((ApplicationHelper) mWindow.getApplication())
				.getMenuItemList();
		if (aPageDn) {
			data += 1;
			if (data >= dataModel.length) {
				// 已到列表尾部
				DictToast.showToast(mWindow, R.string.bottomofdata,
						Toast.LENGTH_SHORT);
				return true;
			}
		} else {
			data -= 1;
			if (data < 0) {
				// 已到列表头部
				DictToast.showToast(mWindow, R.string.topofdata,
						Toast.LENGTH_SHORT);
				return true;
			}
		}
		dictWnd.setMenuListFocus(data);
		EngineModel model = (EngineModel) DealList.findElementById(
				mDataModelList, mMainDataModelID);

		model.setWordPos(dataModel[data] - 1);
		dictWnd.constructWindow(null, null, 0);
		return true;
	}

	/**
	 * Outside list mode it steps through the current search results; an unknown position or
	 * missing search model returns false. The matched model is copied and the current main model
	 * removed; destroyContentView empties the list, and the copy is added, positioned and shown.
	 */
	@Override
	protected boolean pageTurning(boolean aIsNextPage) {
		DictViewWindow dictWnd = ((DictViewWindow) mWindow);
		
		if (dictWnd.getMenuListFocus() != -1) {
			// 列表模式翻页
			return menuListPageTruning(aIsNextPage);
		}
		
		boolean bEndOfData = false;
		int data = dictWnd.getCurPosition();
		SearchModel model = dictWnd.getSearchModel();
		if (data == -1 || model == null) {
			return false;
		}
		ArrayList<EngineModel> engineModelList = getDataModelList();
		DictViewWindow window = (DictViewWindow) mWindow;

		if (aIsNextPage) {
			data += 1;
			if (data >= model.getCount()) {
				// 已到列表尾部

				bEndOfData = true;
			}
		} else {
			data -= 1;
			if (data < 0) {
				// 已到列表头部

				bEndOfData = true;
			}
		}
		if (bEndOfData) {
			DictToast.showToast(window, aIsNextPage ? R.string.bottomofdata : R.string.topofdata, Toast.LENGTH_SHORT);
			return true;
		}
		MatchPosition matchPositon = new MatchPosition();
		model.getListwordMatchPos(data, matchPositon);
		EngineModel matchedModel = model.getDataModelById(matchPositon.dictId);

		EngineModel newEngineModel;
		try {
			newEngineModel = new EngineModel(matchedModel);
		} catch (EngException eE) {
			eE.printStackTrace();
			return true;
		}
		window.setCurPosition(data);
		DealList.removeElementById(engineModelList, mWindow.getMainDataModelID());
		try {
			newEngineModel.setDeskId(matchedModel.getTranslator()
					.getTargetWndId(
							matchedModel.getLineEditPara().getListId()));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		this.destroyContentView(null);
		engineModelList.add(newEngineModel);
		mWindow.setMainDataModelID(newEngineModel.getId());
		newEngineModel.setListPos(matchPositon.listIndex);
		newEngineModel.setSegPos(newEngineModel
				.listToSegment(matchPositon.listIndex));
		newEngineModel.setWordPos(matchedModel
				.listToContent(matchPositon.listIndex));
		mWindow.constructWindow(null, null, 0);
		return true;
	}

	/**
	 * Asks the page-turn provider for the row at the next or previous position; a null cursor
	 * means there is none and shows a toast. Columns used are 0 word position, 1 file name, 2
	 * window id and 3 package name. An entry in another file reuses a loaded model with the same
	 * absolute path, ignoring case, or opens a new one.
	 */
	@Override
	protected boolean pageTurning(boolean aIsNextPage, EngineModel model) {
		boolean disableSkipPaging = model.getSetting().isDisableSkipPaging();
		DictViewWindow dictWnd = (DictViewWindow) mWindow;
		int curPosition = dictWnd.getCurPosition();
		String forPageTurnUrl = dictWnd.getForPageTurnUrl();
		if (curPosition == -1 || forPageTurnUrl == null) {
			return false;
		}
		int position = aIsNextPage ? curPosition + 1 : curPosition - 1;
		Cursor cursor;
		if (dictWnd.getCurPosition() != -1) {
			try {
				cursor = mWindow.getContentResolver().query(
						Uri.parse(forPageTurnUrl + position), null, null, null, null);
			} catch (Exception e) {
				return false;
			}
		} else {
			cursor = null;
		}
		if (cursor == null) {
			if (aIsNextPage) {
				DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
			} else {
				DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
			}
			return true;
		}
		cursor.moveToFirst();
		String fileName = cursor.getString(1);
		if (fileName == null || fileName.equals("")) {
			return false;
		}
		int wordPos = cursor.getInt(0);
		int deskId = cursor.getInt(2);
		EngineModel targetModel;
		if (!fileName.equals(model.getEngFileName())) {
			ArrayList<EngineModel> dataModelList = getDataModelList();
			File file = new File(fileName);
			targetModel = null;
			int size = dataModelList.size();
			for (int i = 0; i < size; i++) {
				EngineModel candidate = dataModelList.get(i);
				if (new File(candidate.getEngFileName()).getAbsolutePath()
						.equalsIgnoreCase(file.getAbsolutePath())) {
					targetModel = candidate;
					break;
				}
			}
			if (targetModel == null) {
				try {
					targetModel = new EngineModel(fileName);
				} catch (EngException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				targetModel.setDeskId(deskId);
			}
			targetModel.setDeskId(targetModel.getTranslator().getTargetWndId(targetModel.getLineEditPara().getListId()));
			targetModel.setWordPos(wordPos);
			mWindow.setMainDataModelID(targetModel.getId());
		} else {
			targetModel = model;
		}
		// 跳过不是词条起始分片的位置
		while (wordPos != -1 && fileName.length() > 0 && !disableSkipPaging
				&& targetModel.listToSegment(targetModel.contentToList(wordPos)) != 0) {
			position++;
			try {
				cursor = mWindow.getContentResolver().query(
						Uri.parse(forPageTurnUrl + position), null, null, null, null);
			} catch (Exception e) {
				return false;
			}
			if (cursor != null) {
				cursor.moveToFirst();
				fileName = cursor.getString(1);
				if (fileName != null && !fileName.equals("")) {
					wordPos = cursor.getInt(0);
					continue;
				}
				return false;
			}
			if (aIsNextPage) {
				DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
			} else {
				DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
			}
			return true;
		}
		// Applies the position, rebuilds the window, stores the new provider position and closes
		// the cursor before updating the focused model index.
		if (wordPos != -1 && fileName.length() > 0) {
			model.setPkgName(cursor.getString(3));
			targetModel.setWordPos(wordPos);
			targetModel.setListPos(targetModel.contentToList(wordPos));
			destroyContentView(null);
			mWindow.constructWindow(null, null, 0);
			dictWnd.setCurPosition(position);
			cursor.close();
			ArrayList<EngineModel> dataModelList = getDataModelList();
			for (int i = 0; i < dataModelList.size() && dataModelList.get(i) != null; i++) {
				if (dataModelList.get(i).getEngFileName().endsWith(fileName)) {
					dictWnd.setFocusModelIdx(DealList.findElementIndexById(dataModelList, model.getId()));
					return true;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onLoadContentFinish() {

	}
	
	/**
	 * Only ACTION_DOWN is handled; other actions of a real key event are consumed here.
	 */
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aKeyEvent){
		if(aKeyEvent != null && aKeyEvent.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}
		return handleOnKeyDown(aKeyCode, aKeyEvent);
	}
	
	/**
	 * Runs the page's touch callback when the setting asks for it, then dispatches on the key
	 * code. Letters A–Z with a line-editor window open are passed back to the caller and the
	 * window closes.
	 */
	public boolean handleOnKeyDown(int aKeyCode, KeyEvent aKeyEvent) {
		EngineModel model = (EngineModel) DealList.findElementById(
				mDataModelList, mMainDataModelID);
		EngDictView dict = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
		if(model.getSetting().isNeedTouchCallback()){
			dict.loadUrl("javascript:OnTouchCallback()"); //触摸交互对接
		}
		switch(aKeyCode){
		case KeyEvent.KEYCODE_MENU:
			if (mPlayLock) {
				return true;
			}
			break;
		case KeyEvent.KEYCODE_PAGE_UP:
			mListView.PageUp();
			return true;
		case KeyEvent.KEYCODE_PAGE_DOWN:
			mListView.PageDown();
			return true;
		// Key 259 reads aloud: a custom onRead script if the setting asks, else the page body is
		// sent to readHtml. mReadContent is set to "A" first, so readContent does not replace it
		// with the HTML.
		case 259:  //read
			if (model.getSetting().isUserReadJS()) {
				cancelPlay();
				dict.loadUrl("javascript:onRead()");
				break;
			}
			mReadContent = "A";
			dict.loadUrl("javascript:window.dictionary.readHtml(document.getElementsByTagName('body')[0].innerHTML, false);");
			break;
		case 260: {
			String headWord = model.getHeadWord();
			DealSpan.TagInfo info = new DealSpan.TagInfo();
			if (DealSpan.parseTag(info, null, headWord, 0, headWord.length()) == -1) {
				break;
			}
			String href = (String) DealSpan.findTagValue(info, "A", "href");
			if (href.startsWith("runjs:")) {
				dict.loadUrl("javascript:" + href.substring(6));
				break;
			}
			if (!href.startsWith("voi:")) {
				href = "find:///";
			}
			dict.loadUrl("javascript:GetSyllable(\""
					+ (href.startsWith("voi:") ? href.substring(4) : href) + "\")");
			break;
		}
		// Key 261 runs RunCorrect only when view attribute bit 0x400 is set and the correct button
		// is not disabled.
		case 261:  //correct
			if (((model.getViewPara().getAttr() & 0x400) != 0) && !model.getSetting().isCorrectBtnDisabled()) {
				if(dict == null){
					System.out.println("null");
				}
				dict.loadUrl("javascript:RunCorrect()");
			}
			break;
		// Keys 258 and 267 play voice when attribute bit 0x800 is set. The version of "**_css.css"
		// has its first character dropped and is parsed as a float, with 0.01 when absent. Values
		// up to 0.03 pass the numeric key code, so "v0.05" uses the string form instead.
		case 258:
		case 267:  //voice
			if (model.getViewPara() != null && (model.getViewPara().getAttr() & 0x800) != 0) {
				String partEgnVer = model.getPartEgnVer("**_css.css");
				if ((partEgnVer != null ? Float.parseFloat(partEgnVer.substring(1)) : 0.01F) <= 0.03) {
					dict.loadUrl("javascript:playvoice(" + aKeyCode + ")");
				} else {
					dict.loadUrl("javascript:playvoicestrdrive('" + KeyCodeConvert.toString(aKeyCode) + "')");
				}
			}
			break;
		default:
			break;
		}
		// Finishing is left to the voice player or popup when one is playing, so playback stops
		// before the window closes.
		if ((aKeyCode >= KeyEvent.KEYCODE_A) && (aKeyCode <= KeyEvent.KEYCODE_Z) && EngWindow.hasLineEditorWindow()) {
			// 把输入的字母交给输入框窗口
			Intent intent = new Intent();
			intent.putExtra("inputChatacter", aKeyCode);
			mWindow.setResult(1, intent);
			if (PlayVoice.isPlaying() && mPlayer != null) {
				mPlayer.safeStopVoiceAndClose(mWindow);
			} else {
				if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
					mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
				} else {
					mWindow.finish();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Back first collapses the secondary layer and reactivates its page. Otherwise it cancels
	 * voice, stopping popup or player playback, and returns true only when something was playing.
	 */
	@Override
	public boolean handleBack() {
		// 副解释层收起
		if (mspview != null && mspview.getVisibility() != View.GONE) {
			mspview.setVisibility(View.GONE);
			Arabic_EngDictView dictView = (Arabic_EngDictView) ((Arabic_PackView)((SplitView)mspview).getSecondView()).getCenterView();
			dictView.loadUrl("javascript:onActive()"); // 激活被游览的词条
			dictView.sendShortTouchEvent();
			dictView.scrollBy(0, 1);
			dictView.scrollBy(0, -1);
			return true;
		}
		mVoiceCanceled = true; 
		mPlayLock = false;
		if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
			mPopUpWindow.safeStopVoice(mWindow);
			return true;
		} else if (PlayVoice.isPlaying()) {
			if (mPlayer != null)
				mPlayer.safeStopVoice();
			return true;
		}
		return false;
	}

	/**
	 * Closes the window, passing the close to the player or popup when voice is playing so they
	 * stop first.
	 */
	public void safelyWindowColse() {

		if (PlayVoice.isPlaying() && mPlayer != null) {
			mPlayer.safeStopVoiceAndClose(mWindow);
		} else if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
			mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
		} else {
			mWindow.finish();
		}
	}

	/**
	 * 阅读功能：朗读解释内容
	 * 
	 * @param aHTML
	 * @param isCantonese
	 */
	private void readContent(String aHTML ,boolean isCantonese) {
		Arabic_EngDictView engDictView = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
		EngineModel model = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
		// 重新设置阅读内容
		mCrossSearchInfo = new CrossSearchInfoStub();
		mCrossSearchInfo.setContext(mWindow);
		// mReadContent stays set after the first call, so later reads reuse that first text.
		if (mReadContent == null) {
			mReadContent = aHTML;
		}
		mCrossSearchInfo.setSearchContent(mReadContent);
		// Cantonese reading adds the Cantonese argument, style and the headword as plain text;
		// other reading uses the plain pronounce argument.
		if(isCantonese){
			mCrossSearchInfo.setArgument(mCrossSearchInfo.getConstValue("ARG_PRONOUNCE_CANTONESE"));
			mCrossSearchInfo.setCantoneseStyle(mCrossSearchInfo.getConstValue("CANTONESE_STYLE_ONLY_ZH"));
			String engKeyword = model.getHeadWord();
			mCrossSearchInfo.setCantoneseList(DealSpan.fromHtml(mWindow, engKeyword, "", engKeyword.length()).toString());
		}else{
			mCrossSearchInfo.setArgument(mCrossSearchInfo.ARG_PRONOUNCE());
		}
		   mCrossSearchInfo.setHtml(aHTML);
		if(model.getSetting().getCrossLangConfig()!=null)
			mCrossSearchInfo.setDefaultParaphraseLan(model.getSetting().getCrossLangConfig());
		if(model.getSetting().getCrossLabelPathConfig()!=null)
			mCrossSearchInfo.setDefaultLabelDictPath(model.getSetting().getCrossLabelPathConfig());

		try {
			// 设置关键字为高亮显示
			Method markRange = SelectionHighlighter.class.getDeclaredMethod(
					"getMarkRange", WebView.class, Integer.TYPE);
			Object[] args;
			args = new Object[2];
			args[0] = engDictView;
			args[1] = 1;
			Object markRangeObj = markRange.invoke(null, args);
			mCrossSearchInfo.setMarkRange(markRangeObj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The pronounce-finish callback drops mPopUpWindow once reading ends; unlike
		// showSearchWin, the stub is built once with no fallback.
		mCrossSearchInfo.setPronounceFinish(new MySearchPronounceFinish());
	
		mPopUpWindow = new RetrievalPopUpWindowStub(mCrossSearchInfo.getThis());

	}

	/**
	 * 发音结束后释放弹出窗口
	 */
	class MySearchPronounceFinish implements InvocationHandler {

		/**
		 * Used as a callback through InvocationHandler: any method call clears the popup reference
		 * and returns TRUE.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			mPopUpWindow = null;
			return Boolean.TRUE;
		}

	}

	/**
	 * Queries position -1 and closes the cursor without reading it, only so the provider is
	 * running before page turns; failures are ignored.
	 */
	@Override
	protected void launchPageTurnContentProvider() {
		DictViewWindow window = (DictViewWindow)mWindow;
		String forPageTurnUrl = window.getForPageTurnUrl();
		if(forPageTurnUrl != null){
			Cursor cursor = null;
			if (window.getCurPosition() != -1) {
				try {
					cursor = mWindow.getContentResolver().query(
							Uri.parse(forPageTurnUrl + -1), null, null, null, null);
				} catch (Exception e) {
					cursor = null;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	

	@Override
	public boolean isLoadFinish(){
		return mLoadFinish;
	}

	/**
	 * Holds the buffer last loaded into its dictionary view; on a property change, such as text
	 * size, it resizes that buffer, refolds the examples and reloads the view.
	 */
	private class DictViewPropertyChangeListener implements PropertyChangeListener {
		Arabic_EngDictView relatedDictView;
		StringBuffer contentBuf;
		ArrayList<Integer> fontStorageList;
		ArrayList<Integer> imgStorageList;

		public DictViewPropertyChangeListener(Arabic_EngDictView relatedDictView, StringBuffer contentBuf,
				ArrayList<Integer> fontStorageList, ArrayList<Integer> imgStorageList) {
			this.relatedDictView = relatedDictView;
			this.contentBuf = contentBuf;
			this.fontStorageList = fontStorageList;
			this.imgStorageList = imgStorageList;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			resizeForTextFont(contentBuf, null, null);
			((Integer) event.getOldValue()).intValue();
			((Integer) event.getNewValue()).intValue();
			relatedDictView.getScrollX();
			relatedDictView.getScrollY();
			relatedDictView.loadDataWithBaseURL(null, setExample(contentBuf.toString()),
					"text/html", "utf-8", null);
			onLoadContentFinish();
		}
	}

	private class DictViewSelectionListener implements SelectionListener {
		/**
		 * Like the outer showSearchWin, but with the mark range and search text supplied by the
		 * caller and the popup shown at (x, y).
		 */
		private void showSearchWin(String html, WebView view, CrossWebView markRange, String searchContent, int x, int y) {
			EngineModel model = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
			CrossSearchInfoStub crossSearchInfo = new CrossSearchInfoStub();
			crossSearchInfo.setContext(mWindow);
			crossSearchInfo.setSearchContent(searchContent);
			crossSearchInfo.setSearchLayer(0);
			crossSearchInfo.setHtml(html);
			crossSearchInfo.setSearchPkgName(model.getPkgName());
			if (model.getSetting().getCrossDictConfig() != null) {
				crossSearchInfo.setRemoveApList(model.getSetting().getCrossDictConfig());
			}
			if (model.getSetting().getCrossLangConfig() != null) {
				crossSearchInfo.setDefaultParaphraseLan(model.getSetting().getCrossLangConfig());
			}
			if (model.getSetting().getCrossLabelPathConfig() != null) {
				crossSearchInfo.setDefaultLabelDictPath(model.getSetting().getCrossLabelPathConfig());
			}
			crossSearchInfo.setMarkRange(markRange);
			try {
				mPopUpWindow = new RetrievalPopUpWindowStub(crossSearchInfo.getThis());
			} catch (Exception e) {
				try {
					mPopUpWindow = new RetrievalPopUpWindowStub(crossSearchInfo);
				} catch (Exception e1) {
					mPopUpWindow = null;
				}
			}
			if (mPopUpWindow != null) {
				PopupWindow popWin = mPopUpWindow.getPopupWindow();
				if (popWin != null) {
					popWin.showAtLocation(((PackView) mSplitView.getFirstView()).centerView,
							Gravity.NO_GRAVITY, x, y);
				}
			}
		}

		/**
		 * Selection types: 0 cross search through the page's showHtml callback, 1 voice or entry
		 * jump, 3 phonetic speech, 5 script, 6 read-follow, 7 cross-search intent. Types 6, 7 and
		 * unknown types report false.
		 */
		@Override
		public synchronized boolean onContentSelected(String content, int type, View view) {
			final EngineModel model = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
			boolean handled = true;
			switch (type) {
			case 0:
				mSearchContent = content;
				if (view instanceof Arabic_EngDictView) {
					EngDictView dictView = (Arabic_EngDictView) view;
					correctWebView(dictView);
					dictView.loadUrl("javascript:window.dictionary.showHtml(document.getElementsByTagName('body')[0].innerHTML);");
				}
				break;
			case 1: {
				Object voiceTag = view.getTag(33554436);
				if (voiceTag != null) {
					String voice = voiceTag.toString();
					new PlayVoice(mWindow, voice, model).setPlayOverListener(new PlayVoice.PlayListener() {
						@Override
						public void gettingDataComplete() {
							if (!model.getSetting().isNeedPlayListener()) {
								stopShowLoading();
							}
						}

						@Override
						public void gettingDataStart() {
							if (!model.getSetting().isNeedPlayListener()) {
								startShowLoading();
							}
						}

						@Override
						public boolean playComplete() {
							return false;
						}
					});
				} else {
					// Without a voice tag, word position and item come from tags 33554433 and
					// 33554434, each defaulting to 0 when missing or not an Integer.
					Object wordTag = view.getTag(33554433);
					Object itemTag = view.getTag(33554434);
					int wordPos = wordTag != null && wordTag instanceof Integer ? ((Integer) wordTag).intValue() : 0;
					int item = itemTag != null && itemTag instanceof Integer ? ((Integer) itemTag).intValue() : 0;
					enterItem(model, model.contentToList(wordPos), item, false, false);
				}
				break;
			}
			case 3: {
				String phoneticTag = (String) view.getTag(33554438);
				Intent intent = new Intent();
				intent.setAction("com.dravoro.app.sybspeech.SYBSPH");
				// The text from "[" has its brackets removed and is URL-decoded, so "DJ[abc]"
				// gives "abc" with phonetic mode "1". The activity is started only when a handler
				// resolves.
				String phonetic = phoneticTag.substring(phoneticTag.indexOf("["));
				intent.putExtra("phonetic", URLDecoder.decode(phonetic.substring(1, phonetic.length() - 1)));
				if (mWindow.getPackageManager().resolveActivity(intent, 0) != null) {
					if (phoneticTag.startsWith("DJ")) {
						intent.putExtra("phoneticmode", "1");
					} else {
						intent.putExtra("phoneticmode", "0");
					}
					int attr;
					if (model.getViewPara() != null) {
						attr = model.getViewPara().getAttr();
					} else {
						attr = -1;
					}
					String entry;
					if (attr != -1 && (attr & 0x100) != 0) {
						entry = model.getContent(model.getWordPos(), 0, 1, 0, false, false);
					} else {
						entry = model.getListword(model.contentToList(model.getWordPos()));
					}
					DealSpan.TagInfo info = new DealSpan.TagInfo();
					DealSpan.parseTag(info, null, entry, 0, entry.length());
					String href = (String) DealSpan.findTagValue(info, "A", "href");
					if (href.startsWith("voi:fileidx:///")) {
						intent.putExtra("VoiceIDX", href.substring(15));
					} else {
						href.startsWith("");
					}
					mWindow.startActivity(intent);
				}
				break;
			}
			case 5: {
				EngDictView dictView = (Arabic_EngDictView) view;
				String script = (String) view.getTag(33554440);
				EngDictView secondView = (Arabic_EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
				// A script starting "#" goes to the second pane after its first ":", so "#x:foo()"
				// runs "foo()" there; otherwise the script runs in the view that was selected.
				if (secondView != null && script.startsWith("#")) {
					secondView.loadUrl("javascript:" + script.substring(script.indexOf(":") + 1));
				} else {
					dictView.loadUrl("javascript:" + script);
				}
				break;
			}
			case 6:
				if (!mPlayLock) {
					mWindow.doReadFollow();
				}
				handled = false;
				break;
			case 7: {
				Intent intent = new Intent();
				intent.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
				intent.putExtra("searchType", 1);
				intent.putExtra("searchContent", content);
				mWindow.startActivity(intent);
				handled = false;
				break;
			}
			default:
				handled = false;
				break;
			}
			return handled;
		}

		@Override
		public boolean onCrossSearch(WebView view, CrossWebView markRange, String html, String searchContent, int x, int y) {
			showSearchWin(html, view, markRange, searchContent, x, y);
			return false;
		}

		@Override
		public boolean onLoadFinish(WebView view) {
			onLoadContentFinish();
			return false;
		}

		/**
		 * Runs the touch callback on press, or on a null event, when the setting asks for it.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			EngineModel model = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
			if ((event == null || event.getAction() == MotionEvent.ACTION_DOWN) && model.getSetting().isNeedTouchCallback()) {
				((Arabic_EngDictView) ((PackView) mSplitView.getFirstView())
						.getCenterView()).loadUrl("javascript:OnTouchCallback()");
			}
		}
	}
}
