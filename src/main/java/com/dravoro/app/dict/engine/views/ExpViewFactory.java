/*
 * Builds and runs the entry screen of a dictionary window. It has a title bar with the headword, a
 * row of command buttons at the bottom, and a split area between them. The first pane of the split
 * is a web view that holds the decoded entry; the second pane is filled on demand with extra items
 * chosen by a button. createContentView assembles these views in a fixed order and starts a
 * DecodeThread, which decodes the entry in the background and posts the HTML to MainThreadHandler;
 * that handler loads the page, re-enables the buttons and sets mLoadFinish. Button presses,
 * page-script callbacks through JsInterface, text-size changes and key events all act on shared
 * fields such as mSplitView, mPlayer, mPopUpWindow and mLoadFinish. destroyContentView sets mOver
 * first so late decode results are dropped, then tears down both web views.
 */
package com.dravoro.app.dict.engine.views;

import app.zalsalor.SelectionHighlighter;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import androidx.viewpager.widget.ViewPager;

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
import com.dravoro.app.dict.engine.statistics.StatisticManager;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.UiNode.UiClass;
import com.dravoro.view.crosssearchwin.CrossSearchInfo;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;
import com.dravoro.view.dictctrl.SplitView;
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

@TargetApi(11)
public class ExpViewFactory extends ContentViewFactory {
    /**
     * Public message code for MainThreadHandler. The message's obj is either the pressed button
     * view or an Integer command id, so other classes holding getMainThreadHandler can trigger a
     * button command without a view.
     */
    public static final int MSG_BUTTON_COMMAND = 2;
    private static final String JS_CORRECT_NAME = "dictionary";
    private static final int LEFT_ID = 1;
    private static final int RIGHT_ID = 2;
    private static final int TOP_ID = 3;
    private static final int BOTTOM_ID = 4;
    private static final int TITLE_ID = 5;
    private static final int SPLIT_ID = 6;
    private static final int FUNC_ID = 7;
    private static final int COMLINE_ID = 8;
    private static final int CENTER_ID1 = 9;
    private static final int CENTER_ID2 = 10;
    /**
     * Static with a single permit, so it is shared by every instance: only one DecodeThread in the
     * process decodes at a time. Each run acquires it before touching the data model and releases
     * it on both of its exit paths.
     */
    protected static Semaphore mDecodeMutex = new Semaphore(1);
    /**
     * These codes are handled by MainThreadHandler, except MSG_GET_CONTENT_OK, which goes to the
     * per-request handler that setSecondView creates.
     */
    private static final int MSG_LOAD_FINISHED = 1;
    private static final int MSG_GET_CONTENT_OK = 3;
    private static final int MSG_UPDATE_CNT_DN = 4;
    private static final int MSG_UPDATE_LOADING_ICON = 5;
    private static final int WAIT_SECOND_VIEW = 666;
    /**
     * Every lookup of the displayed model goes through DealList.findElementById with this list and
     * mMainDataModelID, so both must be set before createContentView runs.
     */
    protected ArrayList<EngineModel> mDataModelList;
    protected int mMainDataModelID;
    private Handler mMainThreadHandler;
    /**
     * Text of the last selection reported as case 0 by DictViewSelectionListener; the first
     * showSearchWin overload uses it as the search content of the popup.
     */
    private String mSearchContent;
    private int mTimerCntDn;
    /**
     * Once this is non-null, readContent keeps it as the search content instead of taking the page
     * body passed in.
     */
    private String mReadContent;
    private TitleTextView mTitleView = null;
    private SplitView mSplitView = null;
    private RelativeLayout mExpView = null;
    private PopupButtonLayout mButtonTeam = null;
    private TextView mCntDnTextView;
    private PlayVoice mPlayer;
    /**
     * Shared with the web client listener through setLockFlag/getLockFlag. While it is true, the
     * menu key is swallowed and the read-follow action is skipped; playEnds and handleBack clear
     * it.
     */
    private boolean mPlayLock;
    private DecodeThread mDecodeThread;
    /**
     * Stays false until MSG_LOAD_FINISHED is handled; until then the command bar listener refuses
     * every press.
     */
    private boolean mLoadFinish;
    private View mTotleTitle = null;
    private ProgressBar mTitleProgressBar;
    private View mTitleBarView;
    /**
     * Pixel offset used by correctWebView. It starts at -1 and its sign flips on every call.
     */
    private int mCorrect = -1;
    /**
     * Indices of the buttons that were visible when disableView hid the whole bar; enableView
     * makes exactly these visible again.
     */
    private ArrayList<Integer> mBtnShowTable = new ArrayList<>();
    private RetrievalPopUpWindowStub mPopUpWindow;
    /**
     * Set at the start of destroyContentView. The decode listener, DecodeThread and the
     * MSG_LOAD_FINISHED branch all check it so they can abandon work for a destroyed screen.
     */
    private boolean mOver;
    /**
     * A button disabled when a cross search (attribute 14) is launched; onResume enables it again
     * and clears this field.
     */
    private View mNeedRestore = null;
    private CrossSearchInfoStub mCrossSearchInfo;
    private JsInterface mJSInterface;
    private JsInterface mSecondJSInterface;
    /**
     * Handed to both web views so they can read the current title height; it reports 0 while no
     * title view exists.
     */
    private final ExpViewFactory_WebView_Callback mWebViewCallback =
            new ExpViewFactory_WebView_Callback() {
                @Override
                public int getTitleViewHeight() {
                    return mTitleView == null ? 0 : mTitleView.getHeight();
                }
            };
    private PlayGifTask mGifTask;
    private ImageView mLoadingView;
    /**
     * Property-change source taken from the window in createContentView and cleared in
     * destroyContentView. TitleTextView registers its textSize listener here when its context is
     * the window.
     */
    PropertyChangeSupport windowSupport;

    /**
     * Only stores the window; all views are built later, in createContentView.
     */
    public ExpViewFactory(EngWindow window) {
        super(window);
    }

    /**
     * Polls the first pane every 50 ms while it is still loading, then runs the page's onActive()
     * function. The retry count is passed along as degree, so after 50 retries (about 2.5 seconds)
     * onActive() runs even if loading has not ended. Exceptions from the view are only logged.
     */
    private void callOnActive(final EngDictView firstView, final int degree) {
        firstView.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (firstView != null) {
                        if (firstView.isLoading() && degree < 50) {
                            callOnActive(firstView, degree + 1);
                        } else {
                            firstView.loadUrl("javascript:onActive()");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * Lays the view out again with its bottom edge moved by mCorrect, then flips the sign, so
     * successive calls alternate. The first call shrinks the view by one pixel (-1), the next
     * restores it (+1), and after an even number of calls the size is unchanged. invalidate then
     * asks for a redraw.
     */
    private void correctWebView(WebView view) {
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() + mCorrect);
        mCorrect = -mCorrect;
        view.invalidate();
    }

    /**
     * Needs both mSplitView and mButtonTeam, which is why createContentView builds the command bar
     * before the split view. It disables the first pane, hides every button and records which ones
     * were visible. The record is rebuilt on each call, so only the visibility at the time of the
     * last call is remembered.
     */
    private void disableView() {
        View view = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        view.setEnabled(false);
        mBtnShowTable.clear();
        for (int i = 0; i < mButtonTeam.getChildCount(); i++) {
            if (mButtonTeam.getChildAt(i).getVisibility() == View.VISIBLE) {
                mBtnShowTable.add(i);
            }
            mButtonTeam.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses disableView. Only the recorded indices are shown again, so buttons that were
     * already hidden before decoding stay hidden. The first pane is enabled only if it still
     * exists.
     */
    private void enableView() {
        if (mSplitView != null) {
            View view = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
            if (view != null) {
                view.setEnabled(true);
            }
        }
        for (int i = 0; i < mBtnShowTable.size(); i++) {
            mButtonTeam.getChildAt(mBtnShowTable.get(i)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds up the segment lengths of the items, stopping at the first null entry. Example: items
     * covering [2,10) and [10,30) followed by null give 8 + 20 = 28. The button handler shows a
     * progress bar and disables the buttons when this total exceeds 50.
     */
    private int getSegCnt(UiClass[] uiClass) {
        int len = 0;
        for (int i = 0; i < uiClass.length; ++i) {
            if (uiClass[i] == null) {
                break;
            }
            len += uiClass[i].getSegEnd() - uiClass[i].getSegBeg();
        }
        return len;
    }

    /**
     * Builds the command bar and stores it in mButtonTeam. Presses are refused (false) until
     * mLoadFinish is set; after that, the pressed view is posted as MSG_BUTTON_COMMAND so the
     * command runs on the UI thread. mMainThreadHandler is created later, in initSplitView, but a
     * press can only be accepted after MSG_LOAD_FINISHED, which that same handler delivers.
     */
    private View initComline(Bundle savedInstanceState, Object extra, int type) {
        PopupButtonLayout comline = createComline();
        comline.setId(R.id.COMLINE_ID);
        comline.setOnCommandListener(new PopupButtonLayout.CommandListener() {
            @Override
            public boolean onCommand(View view, int command, int param) {
                if (!mLoadFinish) {
                    return false;
                }
                Message msg = mMainThreadHandler.obtainMessage(MSG_BUTTON_COMMAND, view);
                mMainThreadHandler.sendMessage(msg);
                return true;
            }
        });
        mButtonTeam = comline;
        return comline;
    }

    /**
     * Creates the handler first, because DecodeThread posts its result to it. It builds two
     * PackViews, puts the entry web view in the first and leaves the second empty, wires the
     * voice, property and selection listeners, then starts decoding. The first pane stays disabled
     * until the content arrives.
     */
    private View initSplitView(Bundle savedInstanceState, Object extra, int type) {
        mMainThreadHandler = new MainThreadHandler();
        SplitView splitView = new SplitView(mWindow);
        // After the divider moves, asks the second page to refresh its frame cache and sends a
        // short touch to both views. An empty second pane is skipped, and any exception is only
        // logged.
        splitView.setOnSplitChangedListener(new SplitView.SplitChangedListener() {

            @Override
            public void onSplitChanged(float lastSplit, float curSplit, View movedView) {
                try {
                    EngDictView secondView = (EngDictView) ((PackView) mSplitView.getSecondView()).getCenterView();
                    if (secondView != null) {
                        secondView.loadUrl("javascript:window.dictionary.updateFrameCache()");
                        secondView.sendShortTouchEvent();
                    }

                    EngDictView firstView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
                    if (firstView != null) {
                        firstView.sendShortTouchEvent();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        splitView.setId(R.id.SPLIT_ID);
        PackView pack1 = new PackView(mWindow);
        pack1.setFocusDefaultColor();
        PackView pack2 = new PackView(mWindow);
        pack2.setFocusDefaultColor();
        // An empty placeholder for the property listener. MSG_LOAD_FINISHED later replaces the
        // listener's buffer and both lists with the decoded content.
        final StringBuffer contentBuf = new StringBuffer("");
        final ArrayList<Integer> fontStorageList = new ArrayList<Integer>();
        final ArrayList<Integer> imgStorageList = new ArrayList<Integer>();
        EngDictView centerView = new EngDictView(mWindow);
        centerView.setWebViewCallback(mWebViewCallback);
        // set listener of the web view client
        try {
            // The web client listener reads and writes this factory's player, play lock and cancel
            // flag. Voices started from links in the page therefore share state with cancelPlay
            // and handleBack. setPlayVoice also links the voice's data fetch to the loading icon
            // in the title bar.
            WebViewClient client = EngDictView.dictGetWebViewClient(centerView);
            if (client != null) {
                ((DefaultWebViewClient) client)
                        .setListener(new DefaultWebViewClient.DefaultListener() {
                            @Override
                            public void playMeRet(int i) {
                            }

                            @Override
                            public PlayVoice getPlayVoice() {
                                return mPlayer;
                            }

                            @Override
                            public void setPlayVoice(PlayVoice voice) {
                                mPlayer = voice;
                                // set listener for playing voice
                                mPlayer.setPlayOverListener(new PlayVoice.PlayListener() {
                                    @Override
                                    public void gettingDataStart() {
                                        startShowLoading();
                                    }

                                    @Override
                                    public void gettingDataComplete() {
                                        stopShowLoading();
                                    }

                                    @Override
                                    public boolean playComplete() {
                                        return false;
                                    }
                                });
                            }

                            @Override
                            public void setLockFlag(boolean playLock) {
                                mPlayLock = playLock;
                            }

                            @Override
                            public boolean getLockFlag() {
                                return mPlayLock;
                            }

                            @Override
                            public boolean getCancelFlag() {
                                return mVoiceCanceled;
                            }

                            @Override
                            public void setCancelFlag(boolean voiCanceled) {
                                mVoiceCanceled = voiCanceled;
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mSplitView = splitView;
        centerView.setId(R.id.CENTER_ID1);

        // Exposed under the name "dictionary" (the same as JS_CORRECT_NAME) so page scripts can
        // call window.dictionary.*; this constructor also passes the factory itself.
        EngineJSInterface jsInterface = mJSInterface = new JsInterface(centerView, mWindow, this);
        centerView.addJavascriptInterface(jsInterface, "dictionary");
        pack1.setCenterView(centerView);
        splitView.setFirstView(pack1);
        splitView.setSecondView(pack2);

        splitView.setMinLocationRate(0.15f);
        splitView.setMaxLocationRate(7.5f);

        centerView.setVerticalScrollBarEnabled(true);

        // The divider is 8 dp wide and cannot take focus, so key focus stays on the panes.
        final Button divider = new Button(mWindow);
        divider.setFocusable(false);
        splitView.setDivider(divider, new LinearLayout.LayoutParams(
                EngPropertyBean.dip2px(mWindow, 8.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        centerView.requestFocus();
        // Registered with the other property listeners in getRegisterables; destroyContentView
        // clears that list.
        getRegisterables().add(centerView);
        // set listener for property change
        centerView.setEngPropertyChangeListener(new DictViewPropertyChangeListener(
                (EngDictView) centerView,
                contentBuf, fontStorageList, imgStorageList));
        // set selection listener
        centerView.setSelectionListener(new DictViewSelectionListener());
        pack1.setFocusColor(0);

        // Starts in state 2, the same state restored whenever a second-pane button is switched
        // off.
        splitView.setState(2);
        // Landscape maps to orientation 0 with the horizontal divider drawable, portrait to 1 with
        // the vertical one; onConfigurationChanged repeats this mapping. Any other orientation
        // value keeps the SplitView defaults.
        switch (mWindow.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                splitView.setOrentation(0);
                divider.setBackgroundResource(R.drawable.divider);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                splitView.setOrentation(1);
                divider.setBackgroundResource(R.drawable.divider_vertical);
                break;
        }

        // Use to Decode content
        mDecodeThread = new DecodeThread();
        mDecodeThread.start();

        // The pane and buttons stay off until MSG_LOAD_FINISHED calls enableView.
        disableView();
        return splitView;
    }

    /**
     * Builds the title bar and stores it in mTitleBarView; the title's text-size listener also
     * calls it to rebuild the bar. When the headword is hidden, the bar is built but never added
     * to mExpView, so mTitleView and the progress bar exist but are not on screen. The split view
     * is laid out BELOW TITLE_ID.
     */
    private void initTitleBarView(Bundle savedInstanceState, Object extra, int type) {
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        View titleBarView = initTitleView(savedInstanceState, extra, type);

        RelativeLayout.LayoutParams titleBarLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if (!dataModel.getSetting().isHideHeadWord())
            mExpView.addView(titleBarView, titleBarLayoutParams);
        mTitleBarView = titleBarView;
        if (dataModel.getSetting().isDisableTitleBar()) {
            mTitleBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a FrameLayout holding the headword on the left (title1), a right title (title2), a
     * countdown text and a loading icon at the right edge. title1 receives title2 so setTitleText
     * can put the second part of the rendered headword there. As side effects it sets mTitleView,
     * mTotleTitle, mTitleProgressBar, mCntDnTextView and mLoadingView.
     */
    private View initTitleView(Bundle savedInstanceState, Object extra, final int type) {
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        FrameLayout titleLayout = new FrameLayout(mWindow);
        RelativeLayout ralTitle = new RelativeLayout(mWindow);
        titleLayout.setId(R.id.TITLE_ID);
        titleLayout.setBackgroundResource(R.drawable.titlebar);
        int padding = EngPropertyBean.getInstance().getTitleBarPadingLR();
        int paddingtb = EngPropertyBean.getInstance().getTitleBarPadingTB();
        titleLayout.setPadding(padding, paddingtb, padding, paddingtb);
        // init progress bar
        mTitleProgressBar = (ProgressBar) mWindow.getLayoutInflater().inflate(R.layout.progressbar, null);
        mTitleProgressBar.setMax(100);
        mTitleProgressBar.setProgress(0);
        mTitleProgressBar.setVisibility(View.INVISIBLE);
        // The progress bar is shown only for large content; DecodeThread updates it only while it
        // is visible and hides it when decoding ends.
        if (!dataModel.isLargeContent()) {
            mTitleProgressBar.setVisibility(View.GONE);
        } else {
            mTitleProgressBar.setVisibility(View.VISIBLE);
        }
        TitleTextView title2 = new TitleTextView(mWindow, null);
        mCntDnTextView = new TextView(mWindow);
        mCntDnTextView.setPrivateImeOptions("editable=false;");
        TitleTextView title1 = new TitleTextView(mWindow, title2);

        setViewFont(title1);
        // Registered so that a text-size change rebuilds the title through its property listener.
        getRegisterables().add(title1);

        RelativeLayout.LayoutParams paramsTitle1Parent = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams paramsVline = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 3);
        paramsVline.gravity = Gravity.BOTTOM;
        paramsTitle1Parent.addRule(RelativeLayout.LEFT_OF, title2.getId());
        paramsTitle1Parent.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsTitle1Parent.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams paramSencond = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams paramSencondCntDn = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        paramSencond.addRule(RelativeLayout.ALIGN_BOTTOM);
        paramSencond.addRule(RelativeLayout.LEFT_OF, mCntDnTextView.getId());

        mTitleView = title1;
        ViewGroup group = new RelativeLayout(mWindow);
        RelativeLayout.LayoutParams paramsTitle1Child = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTitle1Child.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsTitle1Child.addRule(RelativeLayout.CENTER_VERTICAL);
        group.addView(title1, paramsTitle1Child);

        ralTitle.addView(group, paramsTitle1Parent);

        ralTitle.addView(title2, paramSencond);

        mTotleTitle = titleLayout;

        mLoadingView = new ImageView(mWindow);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER);
        paramSencondCntDn.addRule(RelativeLayout.LEFT_OF, mLoadingView.getId());


        RelativeLayout.LayoutParams paramSencondimg = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramSencondimg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ralTitle.addView(mLoadingView, paramSencondimg);
        if (mCntDnTextView != null) {
            ralTitle.addView(mCntDnTextView, paramSencondCntDn);
        }

        titleLayout.addView(ralTitle, paramsTitle1Parent);

        return titleLayout;
    }

    /**
     * Returns false whatever context is passed.
     */
    public static boolean isLowMemory(Context context) {
        return false;
    }

    /**
     * Builds the cross-search info behind a pronunciation popup. mReadContent keeps its first
     * non-null value: handleOnKeyDown sets it to "A" before asking the page for its body through
     * readHtml, so the search content stays "A" while the body goes to setHtml.
     */
    private void readContent(String content, boolean onlyVoice) {
        EngDictView webView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        mCrossSearchInfo = new CrossSearchInfoStub();
        mCrossSearchInfo.setContext(mWindow);
        mReadContent = mReadContent == null ? content : mReadContent;
        mCrossSearchInfo.setSearchContent(mReadContent);
        // With onlyVoice, the Cantonese pronunciation of the headword is requested, and the
        // headword is turned from HTML into plain text for the Cantonese list. Otherwise the
        // info's own pronounce argument is used.
        if (onlyVoice) {
            // 粤语发音
            mCrossSearchInfo.setArgument(mCrossSearchInfo
                    .getConstValue("ARG_PRONOUNCE_CANTONESE"));
            mCrossSearchInfo.setCantoneseStyle(mCrossSearchInfo
                    .getConstValue("CANTONESE_STYLE_ONLY_ZH"));
            String strHeadword = dataModel.getHeadWord();
            strHeadword = DealSpan.fromHtml(mWindow, strHeadword, "", strHeadword.length())
                    .toString();
            mCrossSearchInfo.setCantoneseList(strHeadword);
        } else {
            // 本身发音
            mCrossSearchInfo.setArgument(mCrossSearchInfo.ARG_PRONOUNCE());
        }
        mCrossSearchInfo.setHtml(content);

        if (dataModel.getSetting().getCrossLangConfig() != null) {
            mCrossSearchInfo.setDefaultParaphraseLan(dataModel.getSetting().getCrossLangConfig());
        }
        if (dataModel.getSetting().getCrossLabelPathConfig() != null) {
            mCrossSearchInfo.setDefaultLabelDictPath(dataModel.getSetting().getCrossLabelPathConfig());
        }

        // getMarkRange is found by reflection and called as a static method (null target) with the
        // first pane and 1. Its result is passed on as it is. Any failure is only logged, and the
        // mark range is then left unset.
        try {
            Method method = SelectionHighlighter.class.getDeclaredMethod("getMarkRange", new Class[]{
                    WebView.class, Integer.TYPE});
            Object[] objs = new Object[]{webView, 1};
            Object clObj = method.invoke(null, objs);


            mCrossSearchInfo.setMarkRange(clObj);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When pronunciation finishes, the popup reference is cleared, so back, page and
        // letter-key handling no longer see a voice playing in it.
        mCrossSearchInfo.setPronounceFinish(new InvocationHandler() {
            @Override
            public Object invoke(Object object, Method method, Object[] obj) throws Throwable {
                mPopUpWindow = null;
                return Boolean.TRUE;
            }
        });

        // Kept in mPopUpWindow so later back, page-turn and letter-key handling can stop its
        // voice.
        mPopUpWindow = new RetrievalPopUpWindowStub(mCrossSearchInfo.getThis());

    }

    /**
     * Uses the dictionary's own font size when it is set (not -1), otherwise the global one. It
     * passes the buffer and lists to the property bean and returns the same buffer object. The
     * first load passes fresh lists; text-size reloads pass null.
     */
    private StringBuffer resizeForTextFont(StringBuffer contentBuffer, ArrayList<Integer> fontList, ArrayList<Integer> imgList) {
        EngPropertyBean mPropertyBean = EngPropertyBean.getInstance();
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        if (dataModel.getSetting().getFontSize() != -1) {
            mPropertyBean.resizeForTextFont(contentBuffer, dataModel.getSetting().getFontSize(), fontList, imgList);
        } else {
            mPropertyBean.resizeForTextFont(contentBuffer, fontList, imgList);
        }
        return contentBuffer;
    }

    /**
     * Fills the second pane with the content of the items tied to a button. The old second view is
     * unregistered and destroyed first. The content is decoded on a GetSecondViewCnt thread and
     * comes back through getContentHandler. That handler is created with the no-argument Handler
     * constructor, so it runs on the calling thread's looper; MainThreadHandler, the only caller,
     * runs on the UI thread.
     */
    private void setSecondView(final CnfButtonAra btnAra, final UiClass[] items, final View view, final ProgressBar dialog) {
        final EngineModel src = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        int targetID = src.getTranslator().getTargetWndId(btnAra.getID());
        if (targetID > 0) {
            src.getTranslator().getWindowStyle(targetID);
        }
        final PackView pack2 = (PackView) mSplitView.getSecondView();
        if (pack2.getCenterView() instanceof EngPropertyBean.PropertyRegisterable) {
            getRegisterables().remove(pack2.getCenterView());
            ((EngPropertyBean.PropertyRegisterable) pack2.getCenterView()).unregisterProperty();
        }
        if (pack2.getCenterView() instanceof EngDictView) {
            ((WebView) pack2.getCenterView()).destroy();
        }
        pack2.setCenterView(null);
        final Handler getContentHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GET_CONTENT_OK:
                        String content = (String) msg.obj;
                        StringBuffer stringBuffer = new StringBuffer(content);
                        final ArrayList<Integer> fontList = new ArrayList<Integer>();
                        final ArrayList<Integer> imgList = new ArrayList<Integer>();
                        EngWindow mWindow = ExpViewFactory.this.mWindow;
                        final EngDictView webView = new EngDictView(mWindow);
                        webView.setId(R.id.CENTER_ID2);
                        webView.setWebViewCallback(mWebViewCallback);
                        // Every display:none div opening is rewritten to an empty style, so blocks
                        // hidden in the first pane are shown here. Each search restarts from the
                        // beginning; with two such divs, both are rewritten and the third search
                        // returns -1.
                        String searchString = "div style=\"display:none\"";
                        int pos = stringBuffer.indexOf(searchString);
                        while (pos != -1) {
                            stringBuffer.replace(pos, pos + searchString.length(), "div style=\"\"");
                            pos = stringBuffer.indexOf(searchString);
                        }
                        resizeForTextFont(stringBuffer, fontList, imgList);
                        webView.loadDataWithBaseURL(null, stringBuffer.toString(), "text/html",
                                "utf-8", null);
                        // Small windows turn off the selection action mode in this pane as well.
                        boolean b = src.getSetting().isSmallWnd();
                        if (b) {
                            webView.setShowSelectActionMode(false);
                        }
                        EngWindow window = mWindow;
                        // This interface is built without the factory argument.
                        mSecondJSInterface = new JsInterface(webView, window);
                        webView.addJavascriptInterface(mSecondJSInterface, "dictionary");
                        // set selection listener
                        webView.setSelectionListener(new DictViewSelectionListener());
                        webView.setEngPropertyChangeListener(new DictViewPropertyChangeListener(
                                webView,
                                stringBuffer, fontList, imgList));
                        getRegisterables().add(webView);

                        webView.registerProperty();
                        PackView packView = (PackView) mSplitView.getSecondView();
                        packView.setCenterView(webView);
                        OCUDDButton curButton = (OCUDDButton) view;
                        PackView pack1 = (PackView) mSplitView.getFirstView();
                        // Button state 1 means off. Pressing an off button opens the second pane
                        // (split state 0), resets pack1's focus color, turns the button on (state
                        // 2) and focuses the new pane. Pressing an on button collapses the split
                        // back to state 2 and turns the button off.
                        if (curButton.state == 1) {
                            mSplitView.setState(0);
                            pack1.setFocusDefaultColor();
                            curButton.setState(2);
                            packView.requestFocus();
                        } else {
                            mSplitView.setState(2);
                            pack1.setFocusColor(0);
                            curButton.setState(1);
                            Button[] btArr = ((EngBtTeamAdapter) mButtonTeam.getAdapter())
                                    .getButtonArray();
                            for (int i = 0; i < btArr.length; i++) {
                                OCUDDButton otherBtn = (OCUDDButton) btArr[i];
                                if (otherBtn != null) {
                                    CnfButtonAra ara = (CnfButtonAra) otherBtn
                                            .getTag(33554433);
                                    if (ara.getButtonattr() != 3
                                            && ara.getButtonattr() != 2
                                            && ara.getButtonattr() != 8
                                            && curButton.getState() == 2) {
                                        otherBtn.setState(1);
                                    }
                                }
                            }
                        }
                        /**
                         * Enable all buttons again
                         */
                        UDDButton[] btArrAll = (UDDButton[]) ((EngBtTeamAdapter) mButtonTeam.getAdapter())
                                .getButtonArray();
                        // Re-enables the buttons that were disabled for long content; the loop
                        // stops at the first empty slot of the array.
                        for (UDDButton button : btArrAll) {
                            if (button == null) {
                                break;
                            }
                            ((OCUDDButton) button).setEnabled(true);
                        }

                        // Hides the progress bar shown when the items exceeded 50 segments.
                        if (dialog != null) {
                            dialog.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        // Decoding runs off the UI thread; the result returns as MSG_GET_CONTENT_OK.
        Thread getSecondViewCnt = new GetSecondViewCnt(getContentHandler, src, items);
        getSecondViewCnt.start();
    }

    /**
     * Reached from the page's showHtml call after a case-0 selection. It opens a popup for
     * mSearchContent with the page body as HTML, anchored to the first pane at offset (8, 300). If
     * building the stub from getThis fails, it tries the info object itself; if that also fails,
     * no popup is shown.
     */
    private void showSearchWin(String paraphrase, WebView webview) {
        EngDictView webView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        CrossSearchInfoStub searchInfo = new CrossSearchInfoStub();
        searchInfo.setContext(mWindow);
        searchInfo.setSearchContent(mSearchContent);
        searchInfo.setSearchLayer(0);
        searchInfo.setHtml(paraphrase);
        searchInfo.setSearchPkgName(dataModel.getPkgName());
        if (dataModel.getSetting().getCrossDictConfig() != null) {
            searchInfo.setRemoveApList(dataModel.getSetting().getCrossDictConfig());
        }
        if (dataModel.getSetting().getCrossLangConfig() != null) {
            searchInfo.setDefaultParaphraseLan(dataModel.getSetting().getCrossLangConfig());
        }
        if (dataModel.getSetting().getCrossLabelPathConfig() != null) {
            searchInfo.setDefaultLabelDictPath(dataModel.getSetting().getCrossLabelPathConfig());
        }
        try {
            searchInfo.setMarkRange(SelectionHighlighter.class.getDeclaredMethod("getMarkRange",
                    WebView.class, int.class).invoke(null, webview, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mPopUpWindow = new RetrievalPopUpWindowStub(searchInfo.getThis());
        } catch (Exception clex) {
            try {
                mPopUpWindow = new RetrievalPopUpWindowStub(searchInfo);
            } catch (Exception e) {
                mPopUpWindow = null;
            }
        }
        if (mPopUpWindow != null) {
            PopupWindow pw = mPopUpWindow.getPopupWindow();
            if (pw != null) {
                pw.showAtLocation((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView(),
                        Gravity.NO_GRAVITY, 8, 300);
            }
        }
    }

    /**
     * Used by onCrossSearch. It opens a popup with a plain CrossSearchInfo bound to the caller's
     * cross web view, shown at the given coordinates relative to the first pane.
     */
    private void showSearchWin(String html, WebView webview, CrossWebView mWebViewCrossSearch, String searchContent, int mPopupX, int mPopupY) {
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        CrossSearchInfo crossSearchInfo = new CrossSearchInfo();
        crossSearchInfo.setContext(mWindow);
        crossSearchInfo.setSearchContent(searchContent);
        crossSearchInfo.setSearchLayer(0);
        crossSearchInfo.setHtml(html);
        crossSearchInfo.setSearchPkgName(dataModel.getPkgName());
        if (dataModel.getSetting().getCrossDictConfig() != null) {
            crossSearchInfo.setRemoveApList(dataModel.getSetting().getCrossDictConfig());
        }
        if (dataModel.getSetting().getCrossLangConfig() != null) {
            crossSearchInfo.setDefaultParaphraseLan(dataModel.getSetting().getCrossLangConfig());
        }
        if (dataModel.getSetting().getCrossLabelPathConfig() != null) {
            crossSearchInfo.setDefaultLabelDictPath(dataModel.getSetting().getCrossLabelPathConfig());
        }

        crossSearchInfo.setCrossWebView(mWebViewCrossSearch);

        try {
            mPopUpWindow = new RetrievalPopUpWindowStub(crossSearchInfo);
        } catch (Exception clex) {
            try {
                mPopUpWindow = new RetrievalPopUpWindowStub(crossSearchInfo);
            } catch (Exception e) {
                mPopUpWindow = null;
            }
        }
        if (mPopUpWindow != null) {
            PopupWindow pw = mPopUpWindow.getPopupWindow();
            if (pw != null) {
                pw.showAtLocation((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView(),
                        Gravity.NO_GRAVITY, mPopupX, mPopupY);
            }
        }
    }

    public class JsInterface extends EngineJSInterface {
        /**
         * Created on the first pinyin or zhuyin request and reused for later ones.
         */
        SupplyPinyin mPinyin = null;
        String curType;
        String curState;

        JsInterface(WebView webview, EngWindow window, ExpViewFactory mExpView) {
            super(webview, window, mExpView);
        }

        JsInterface(WebView webview, EngWindow window) {
            super(webview, window);
        }

        /**
         * Finishes the window from the UI thread at the page's request.
         */
        @JavascriptInterface
        public void suicide() {
            mSem.acquire();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSem.acquire();
                    ExpViewFactory.this.mWindow.finish();
                    mSem.release();
                }
            });
            mSem.release();
        }

        /**
         * Waits 100 ms, then applies correctWebView to this interface's view; mView is checked
         * both before posting and when the Runnable runs.
         */
        @JavascriptInterface
        public void correct() {
            if (mView != null) {
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            ExpViewFactory.this.correctWebView(mView);
                        }
                        System.out.println("Js correct!");
                    }
                }, 100);
            }
        }

        /**
         * Receives the body HTML injected by the case-0 selection script and opens the search
         * popup on the UI thread; failures are logged.
         */
        @JavascriptInterface
        public void showHtml(final String paraphrase) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showSearchWin(paraphrase, mView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.print("show search window fail! \n");
                    }
                }
            });
        }

        /**
         * Answers the readHtml call that handleOnKeyDown injects, passing the body on to
         * readContent on the UI thread.
         */
        @JavascriptInterface
        public void readHtml(final String content, final boolean onlyVoice) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    readContent(content, onlyVoice);
                }
            });
        }

        /**
         * Called when page playback ends; clears mPlayLock so the menu key and read-follow work
         * again.
         */
        @JavascriptInterface
        public void playEnds() {
            mPlayLock = false;
        }

        @JavascriptInterface
        public void showwebview(boolean args) {
            mView.setVisibility(args ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Replaces the headword title with text from the page, on the UI thread; errors are
         * logged.
         */
        @JavascriptInterface
        public void setTitle(final String title) {
            mSem.acquire();
            if (mView != null) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mSem.acquire();
                            mTitleView.setTitleText(title);
                            mSem.release();
                        } catch (Exception ex) {
                            System.out.println("set title text fail");
                            ex.printStackTrace();
                        }
                    }
                });
            }
            mSem.release();
        }

        @Override
        @JavascriptInterface
        public void jsLinkTrigger(final String targetWnd, final String targetUrl) {
            mSem.acquire();
            mView.post(new Runnable() {

                @Override
                public void run() {
                    mSem.acquire();
                    EngDictView webView = (EngDictView) ((PackView) mSplitView.getSecondView()).getCenterView();
                    if (targetWnd == null || !targetWnd.equalsIgnoreCase("second")) {
                        if (mView != null) {
                            EngDictView.dictGetWebViewClient(mView).shouldOverrideUrlLoading(mView, targetUrl);
                        }
                    } else {
                        if (webView != null) {
                            EngDictView.dictGetWebViewClient(webView).shouldOverrideUrlLoading(webView, targetUrl);
                        }
                    }
                    mSem.release();
                }
            });
            mSem.release();
        }

        /**
         * js刷新按钮
         *
         * @param buttonID  btnAra的ID值
         * @param btVisible 可视属性
         */
        @JavascriptInterface
        public void refreshButton(String buttonID, String btVisible) {
            mSem.acquire();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSem.acquire();
                    // ID stays -1 if buttonID is not an integer.
                    int ID = -1;
                    boolean visble;
                    try {
                        ID = Integer.valueOf(buttonID);
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    // Only the exact strings "true" and "false" act; any other value releases the
                    // semaphore and returns with no change.
                    if (btVisible.equals("true")) {
                        visble = true;
                    } else if (btVisible.equals("false")) {
                        visble = false;
                    } else {
                        mSem.release();
                        return;
                    }

                    if (mButtonArray != null) {
                        int j = 0;
                        for (; j < mButtonArray.length; j++) {
                            OCUDDButton button = (OCUDDButton) mButtonArray[j];
                            if (button != null
                                    && ((CnfButtonAra) button.getTag(33554433))
                                    .getID() == ID) {
                                if (visble) {
                                    button.setVisibility(View.VISIBLE);
                                } else {
                                    // Hiding a button that is on (state 2) first collapses the
                                    // split to state 2 and turns the button off, so the second
                                    // pane does not stay open without its control.
                                    if (button.getState() == 2) {
                                        mSplitView.setState(2);
                                        button.setState(1);
                                    }
                                    button.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                    // The new visibility is also written to the button's configuration through
                    // saveButtonAra.
                    CnfButtonAra ara = getButtonAra(ID);
                    if (ara != null) {
                        ara.setVisible(visble);
                        saveButtonAra(ID, ara);
                    }
                    mSem.release();
                }
            });
            mSem.release();
        }

        /**
         * Returns the pinyin for the given text.
         */
        @JavascriptInterface
        public String getPinYinStr(String context) {
            if (mPinyin == null)
                mPinyin = new SupplyPinyin();
            return mPinyin.getPinyinString(context);
        }

        @JavascriptInterface
        public String getZhuYinStr(String context) {
            if (mPinyin == null)
                mPinyin = new SupplyPinyin();
            return mPinyin.getZhuyinString(context);
        }

        /**
         * Applies the global pinyin setting to this view by running setPinYin on the UI thread.
         */
        @JavascriptInterface
        public void initPinYin() {
            mSem.acquire();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSem.acquire();
                    ExpViewFactory.this.setPinYin(mView);
                    mSem.release();
                }
            });
            mSem.release();
        }

        /**
         * Applies the current example setting without toggling it and without a button to update.
         */
        @JavascriptInterface
        public void initExample() {
            setExample(mView, null, false);
        }

        @JavascriptInterface
        public boolean isInitialWindow() {
            return ExpViewFactory.this.mWindow.isInitialWindow();
        }

        @JavascriptInterface
        public boolean isPinYinShow() {
            return EngPropertyBean.getInstance().isShowPinYin();
        }

        /**
         * Flips the global pinyin flag in the property bean.
         */
        @JavascriptInterface
        public void ChangePinYinState() {
            EngPropertyBean mPropertyBean = EngPropertyBean.getInstance();
            boolean isShowPinYin = !mPropertyBean.isShowPinYin();
            mPropertyBean.setPinYinShow(isShowPinYin);
        }

        /**
         * Returns true only when buttonId parses, its configuration exists with a non-negative
         * data type, and the current word's UI items include at least one item of that type.
         * Example: data type 4 and items of types 1, 4, 4 give a count of 2, so true.
         */
        @JavascriptInterface
        public boolean haveUiInfo(String buttonId) {
            int id = -1;
            int type = -1;
            try {
                id = Integer.valueOf(buttonId);
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }

            if (id >= 0) {
                CnfButtonAra ara = getButtonAra(id);
                if (ara != null) {
                    type = ara.getDataType();
                }
            }

            if (type >= 0) {
                EngineModel src = getDataModel();
                int line = src.getWordPos();
                UiClass cls[] = src.getUIInfo(line).getItem();

                if (cls != null) {
                    UiClass[] tempcls = new UiClass[cls.length];
                    int cnt = 0;
                    for (int i = 0; i < cls.length; i++) {
                        if (cls[i].getType() == type) {
                            tempcls[cnt] = cls[i];
                            cnt++;
                        }
                    }
                    return cnt > 0;
                }
            }

            return false;
        }
    }

    /**
     * Decodes the main model's entry off the UI thread and posts the HTML as MSG_LOAD_FINISHED.
     * mSyn is 0 while the result may be posted and becomes 1 after requestStop.
     */
    private class DecodeThread extends Thread {
        private Integer mSyn;

        DecodeThread() {
            mSyn = 0;
        }

        /**
         * Called by destroyContentView; once mSyn is 1, the finished result is dropped instead of
         * posted.
         */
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
            EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                    getMainDataModelID());
            if (dataModel == null) {
                mDecodeMutex.release();
                return;
            }
            // Returning true from decoding asks the model to abort once mOver is set. The progress
            // is a percentage, e.g. posNow 30 of posEnd 120 gives 25. decodeEnd hides the bar
            // through post so the change runs on the UI thread.
            dataModel.setOnDecodeListener(new EngineModel.OnDecodeListener() {
                @Override
                public boolean decoding(int posNow, int posEnd) {
                    if (mOver) {
                        return true;
                    }
                    if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
                        mTitleProgressBar.setProgress(posNow * 100 / posEnd);
                    }
                    return false;
                }

                @Override
                public void decodeStart() {
                }

                @Override
                public void decodeEnd() {
                    if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
                        mTitleProgressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                mTitleProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
            int attr = -1;
            if (dataModel.getViewPara() != null) {
                attr = dataModel.getViewPara().getAttr();
            }
            // The first line is skipped when the setting asks for it or the view attribute has bit
            // 0x100 set. The skip count is passed to getContent and also subtracted from the
            // segment position, e.g. segPos 5 with a skip gives 4.
            int jumpFirstLine = 0;
            if (dataModel.getSetting().isSkipFirstLine()) {
                jumpFirstLine = 1;
            } else if (attr != -1 && (attr & 0x100) != 0) {
                jumpFirstLine = 1;
            }
            StringBuffer result = new StringBuffer(dataModel.getContent(
                    dataModel.getWordPos(), jumpFirstLine, -1,
                    dataModel.getSegPos() - jumpFirstLine,
                    true, true));

            // The listener is removed before posting, so later decodes of the same model no longer
            // touch this progress bar.
            dataModel.setOnDecodeListener(null);
            synchronized (mSyn) {
                // Posts only if no stop was requested, the screen is not destroyed and the handler
                // exists.
                if (mSyn == 0 && !mOver && mMainThreadHandler != null) {
                    Message mssg = mMainThreadHandler.obtainMessage(MSG_LOAD_FINISHED, result);
                    mMainThreadHandler.sendMessage(mssg);
                }
            }
            mDecodeMutex.release();
        }
    }

    /**
     * Headword view. The left instance keeps a reference to the right one and splits the rendered
     * headword across both. It registers for textSize changes and receives clicks on spans.
     */
    private class TitleTextView extends TextView implements
            EngPropertyBean.PropertyRegisterable, DealSpan.OnSpanClickListener {
        /**
         * Fallback maximum height, used only when no display metrics are available.
         */
        public static final int MAX_TITLE_HEIGHT = 200;
        private TitleTextView mRightTextView;
        /**
         * On a textSize change while the window is live, it clears the text, removes the title and
         * the bar from mExpView, unregisters the old title, and rebuilds through initTitleBarView,
         * which creates a new mTitleView that is then registered. The new progress bar is hidden.
         * While the window is finishing, it only renders the text again.
         */
        PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (mWindow.isFinishing()) {
                    setTitleText();
                    return;
                }
                setTitleText("");
                ViewGroup group = mExpView;
                View v = (View) mTitleView;
                group.removeView(v);
                group.removeView(mTitleBarView);
                int index = getRegisterables().indexOf(v);
                if (index >= 0) {
                    getRegisterables().get(index).unregisterProperty();
                    getRegisterables().remove(v);
                }
                initTitleBarView(null, null, -1);
                mTitleView.registerProperty();
                mTitleProgressBar.setVisibility(View.GONE);
            }
        };

        /**
         * Movement method for the right title. On finger lift, it turns the touch point into
         * layout coordinates by removing padding and adding scroll.
         */
        class MyLinkMovement extends LinkMovementMethod {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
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
                    // When x lies within the layout width, it walks the first line's characters
                    // and takes the first whose left and right edges enclose x; if none does, the
                    // offset ends at the first line's visible end. Otherwise the line and offset
                    // come from the layout. The last clickable span at that offset gets the click,
                    // and the touch is always consumed.
                    if (x < layout.getWidth()) {
                        int i = 0;
                        for (; i < layout.getLineVisibleEnd(0); i++) {
                            if (x > layout.getPrimaryHorizontal(i)
                                    && x < layout.getPrimaryHorizontal(i + 1)) {
                                break;
                            }
                        }
                        off = i;
                    } else {
                        int line = layout.getLineForVertical(y);
                        off = layout.getOffsetForHorizontal(line, x);
                    }
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[link.length - 1].onClick(widget);
                        }
                    }
                }
                return true;
            }
        }

        public TitleTextView(Context context, TitleTextView rightTitleTextView) {
            super(context);
            this.setMovementMethod(LinkMovementMethod.getInstance());
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER_VERTICAL);
            setTextColor(Color.BLACK);
            mRightTextView = rightTitleTextView;
            // The maximum height is half the smaller display dimension; for 1080 by 2340 it is
            // 540.
            int maxHeight = MAX_TITLE_HEIGHT;
            DisplayMetrics metric = EngPropertyBean.getInstance().getDisplayMetric();
            if (metric != null) {
                int height = metric.heightPixels;
                int width = metric.widthPixels;
                maxHeight = (height > width ? width : height) / 2;
            }
            setMaxHeight(maxHeight);
            setTitleText();

            // When built with a right view, it copies each event, moves the copy to (0, 0) and
            // feeds it to its own onTouchEvent. Events with a raw x or y of 0 are skipped. It
            // returns false so normal touch handling still runs.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MotionEvent child = MotionEvent.obtain(event);
                    if (child != null && rightTitleTextView != null
                            && event.getRawX() != 0 && event.getRawY() != 0) {
                        child.setLocation(0, 0);
                        TitleTextView.this.onTouchEvent(child);
                    }
                    return false;
                }
            });
            setFocusable(false);
            setPrivateImeOptions("editable=false;");
        }

        private void setTitleText(String strHeadWord) {
            setTitleText(strHeadWord, true);
        }

        /**
         * Only when tag is less than value, the href goes through the first pane's web client like
         * a link in the page.
         */
        @Override
        public void OnClick(int tag, int value, String href) {
            if (tag < value) {
                EngDictView dictView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
                if (dictView != null) {
                    EngDictView.dictGetWebViewClient(dictView).shouldOverrideUrlLoading(dictView, href);
                }
            }
        }

        /**
         * Empty body, so this view shows no context menu.
         */
        @Override
        protected void onCreateContextMenu(ContextMenu menu) {

        }

        /**
         * Keys go to the factory's handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return handleOnKeyDown(keyCode, event);
        }

        /**
         * The source depends on the context: the window's windowSupport when the context is an
         * EngWindow, otherwise the global property bean. unregisterProperty makes the same choice,
         * so both calls reach the same source.
         */
        @Override
        public void registerProperty() {
            if (getContext() instanceof EngWindow)
                windowSupport.addPropertyChangeListener("textSize",
                        mPropertyChangeListener);
            else
                EngPropertyBean.getInstance().addPropertyChangeListener(
                        "textSize", mPropertyChangeListener);
        }

        @Override
        public void unregisterProperty() {
            if (getContext() instanceof EngWindow)
                windowSupport.removePropertyChangeListener("textSize",
                        mPropertyChangeListener);
            else
                EngPropertyBean.getInstance().removePropertyChangeListener(
                        "textSize", mPropertyChangeListener);
        }

        /**
         * Renders first with detail off. If a right view exists, it checks again 20 ms later,
         * after layout, and renders with detail on when the height exceeds twice the text size;
         * e.g. text size 20 and height 48 (over 40) trigger it.
         */
        private void setTitleText() {
            EngineModel src = (EngineModel) DealList.findElementById(getDataModelList(),
                    getMainDataModelID());
            String strHeadWord = src.getHeadWord();
            setTitleText(strHeadWord, false);
            if (mRightTextView != null) {
                final TitleTextView finalThis = this;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalThis.getHeight() > (EngPropertyBean.getInstance().getTextSize() * 2)) {
                                finalThis.setTitleText(strHeadWord, true);
                            }
                        } catch (Exception exnull) {
                            exnull.printStackTrace();
                        }
                    }
                }, 20);
            }
        }

        /**
         * Sets the global text size, then applies the dictionary's sizes. Language types 1 to 3
         * are shown as they are; all other types are bolded. With detail on and a link present, a
         * carriage return is appended before rendering. fromHtmlEx returns two parts: the first
         * goes to this view, the second to the right view, which is cleared when there is none.
         */
        private void setTitleText(String strHeadWord, boolean detail) {
            setTextSize(EngPropertyBean.getInstance().getTextSize());
            EngineModel src = (EngineModel) DealList.findElementById(getDataModelList(),
                    getMainDataModelID());
            if (src != null) {
                StringBuffer mHeadWord = new StringBuffer();
                int type = src.getViewPara() != null ? src.getViewPara().getLanguage() : -1;

                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        mHeadWord.append(strHeadWord.trim());
                        break;
                    default:
                        mHeadWord.append("<B>").append(strHeadWord.trim()).append("</B>");
                        break;
                }

                // Each newline is removed together with a carriage return just before it, so
                // "ab\r\ncd" becomes "abcd".
                int index = mHeadWord.indexOf("\n");
                while (index != -1) {
                    int end = index + 1;
                    if (index > 0 && mHeadWord.charAt(index - 1) == '\r') {
                        index--;
                    }
                    mHeadWord.delete(index, end);
                    index = mHeadWord.indexOf("\n");
                }

                if (mHeadWord.indexOf("<a href") != -1 && detail) {
                    mHeadWord.append("\r");
                }
                DealSpan.correctHtml(mHeadWord);
                // The keyword size wins over the font size, but only when a font size is set. For
                // example, font 18 and keyword 22 give 22, while font -1 keeps the global size
                // even if a keyword size exists.
                if (src.getSetting().getFontSize() != -1) {
                    if (src.getSetting().getKeywordFontSize() != -1) {
                        setTextSize(src.getSetting().getKeywordFontSize());
                    } else {
                        setTextSize(src.getSetting().getFontSize());
                    }

                }
                Spanned[] title;
                try {
                    title = DealSpan.fromHtmlEx(mWindow, mHeadWord.toString(), src,
                            (int) getTextSize());
                } catch (OutOfMemoryError er) {
                    // An OutOfMemoryError while rendering falls back to an empty title.
                    er.printStackTrace();
                    title = DealSpan.fromHtmlEx(mWindow, "", src,
                            (int) getTextSize());
                }

                this.setText(title[0]);
                if (mRightTextView != null) {
                    if (title[1] != null) {
                        mRightTextView.setText(title[1]);
                        mRightTextView.setMovementMethod(new MyLinkMovement());
                    } else {
                        mRightTextView.setText(""); // 如果title[1]为null, 就把右边的title清空
                    }
                }
            }
        }
    }

    /**
     * Frame for one pane that holds a single center view filling it. changeColor has an empty
     * body, so the focus colors are only stored. setCenterView(null) empties the pane;
     * getCenterView then returns null, which callers check for the second pane.
     */
    public class PackView extends RelativeLayout {
        static final int EDGE_SIZE = 1;
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View centerView;
        int focusColor;
        int unfocusColor;
        /**
         * Attached to each center view as it is set.
         */
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    changeColor(focusColor);
                } else {
                    changeColor(unfocusColor);
                }
            }
        };


        public PackView(Context context) {
            super(context);
        }

        private void changeColor(int color) {
        }

        public final View getCenterView() {
            return centerView;
        }

        /**
         * Removes the previous center view before adding the new one, so a pane never holds more
         * than one.
         */
        public final void setCenterView(View v) {
            if (centerView != null) {
                removeView(centerView);
            }
            centerView = v;
            if (centerView != null) {
                centerView.setOnFocusChangeListener(focusChangeListener);
                addView(centerView, centerParams);
            }
        }

        public final void setFocusColor(int color) {
            focusColor = color;
            if (centerView != null && centerView.isFocused()) {
                changeColor(focusColor);
            }
        }

        /**
         * The default focus color is rgb(255, 200, 0).
         */
        public final void setFocusDefaultColor() {
            setFocusColor(Color.rgb(255, 200, 0));
        }

        public final void setUnfocusColor(int color) {
            unfocusColor = color;
            if (centerView != null && !centerView.isFocused()) {
                changeColor(unfocusColor);
            }
        }
    }

    /**
     * Created in initSplitView on the UI thread; the no-argument Handler constructor binds it to
     * that thread's looper. It handles load finish, button commands, the countdown and the loading
     * icon.
     */
    private class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_FINISHED:
                    //judge weather after destroy
                    if (mOver) {
                        mLoadFinish = true;
                        return;
                    }
                    StringBuffer contentBuf = (StringBuffer) msg.obj;
                    final ArrayList<Integer> fontStorageList = new ArrayList<Integer>();
                    final ArrayList<Integer> imgStorageList = new ArrayList<Integer>();
                    EngDictView webView = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
                    resizeForTextFont(contentBuf, fontStorageList, imgStorageList);
                    // The first pane's property listener gets the decoded buffer and its font and
                    // image lists, so later text-size reloads show this content.
                    DictViewPropertyChangeListener lis = (DictViewPropertyChangeListener) webView
                            .getEngPropertyChangeListener();
                    lis.contentBuf = contentBuf;
                    lis.fontStorageList = fontStorageList;
                    lis.imgStorageList = imgStorageList;
                    if (webView.isLoading()) {
                        webView.stopLoading();
                        Log.d("DictEngine", "Stoping");
                        while (webView.isLoading()) {
                            Log.d("DictEngine", "Waiting for load ending");
                        }
                    }
                    // setExample adds display:none to the numbered example blocks when examples
                    // are switched off.
                    webView.loadDataWithBaseURL(null, setExample(contentBuf.toString()),
                            "text/html", "utf-8", null);
                    // After 500 ms, applies correctWebView to whatever view is then the first
                    // pane's center.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View centerView = ((PackView) mSplitView.getFirstView()).centerView;
                            if (centerView instanceof EngDictView) {
                                correctWebView((EngDictView) centerView);
                            }
                        }
                    }, 500);
                    mTitleProgressBar.setVisibility(View.GONE);
                    mLoadFinish = true;
                    // Re-enables the first pane and restores the buttons hidden during decoding.
                    enableView();
                    onLoadContentFinish();
                    break;
                case MSG_BUTTON_COMMAND:
                    View button = null;
                    Object tag = null;
                    Object items = null;
                    // obj is either a View from the button bar, carrying its configuration and
                    // items as tags, or an Integer command resolved through getCommandButton.
                    // Anything else is ignored. For an Integer, button stays null.
                    if (msg.obj instanceof View) {
                        button = (View) msg.obj;
                        tag = button.getTag(33554433);
                        items = button.getTag(33554434);
                    } else if (msg.obj instanceof Integer) {
                        EngineModel src = (EngineModel) DealList.findElementById(getDataModelList(),
                                getMainDataModelID());
                        CnfButtonAra commandButton = src.getCommandButton((Integer) msg.obj);
                        tag = commandButton;
                        items = getItems(src, commandButton);
                    } else {
                        return;
                    }
                    CnfButtonAra cnfBtnAra = (CnfButtonAra) tag;
                    UDDButton[] buttons = null;
                    if (mButtonTeam.getAdapter() != null) {
                        buttons = (UDDButton[]) ((EngBtTeamAdapter) mButtonTeam.getAdapter())
                                .getButtonArray();
                        // For commands other than attributes 2, 3 and 14 that have a data type, it
                        // turns off every other button that is on (state 2), except those with
                        // attribute 2 or 3. Pressing one data button therefore releases the
                        // others. The loop stops at the first empty slot.
                        if (cnfBtnAra.getButtonattr() != 3
                                && cnfBtnAra.getButtonattr() != 2
                                && cnfBtnAra.getDataType() != -1
                                && cnfBtnAra.getButtonattr() != 14) {
                            for (UDDButton button2 : buttons) {
                                if (button2 != null) {
                                    OCUDDButton curBtn = (OCUDDButton) button2;
                                    CnfButtonAra ara = (CnfButtonAra) curBtn
                                            .getTag(33554433);
                                    if (curBtn != button
                                            && ara.getButtonattr() != 3
                                            && ara.getButtonattr() != 2
                                            && curBtn.getState() == 2) {
                                        curBtn.setState(1);
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }

                    // Attribute 8 runs stroke order, 2 and 3 toggle examples, 14 runs a cross
                    // search, and any other value opens a target window or the second pane.
                    switch (cnfBtnAra.getButtonattr()) {
                        default:
                            EngineModel src = (EngineModel) DealList.findElementById(
                                    getDataModelList(), getMainDataModelID());
                            EngineModel dataModel = null;
                            try {
                                // Works on a copy, so changing its desk id leaves the shown model
                                // untouched.
                                dataModel = new EngineModel(src);
                            } catch (EngException e) {
                                e.printStackTrace();
                                return;
                            }
                            EngTranslator engTrans = dataModel.getTranslator();
                            int windID = engTrans.getTargetWndId(cnfBtnAra.getID());
                            Object[] data = new Object[1];
                            // If the target window's command starts with "runjs:", it goes to the
                            // first pane's web client as a URL and nothing else happens.
                            if (windID != -1
                                    && engTrans.getCommandInfo(windID, data, 0)) {
                                String cmd = (String) data[0];
                                if (cmd.startsWith("runjs:")) {
                                    EngDictView webview = (EngDictView) ((PackView) mSplitView
                                            .getFirstView()).getCenterView();
                                    if (webview != null) {
                                        EngDictView.dictGetWebViewClient(webview)
                                                .shouldOverrideUrlLoading(webview, cmd);
                                    }
                                    return;
                                }
                            }
                            // A different target window replaces this one. flag ORs bit 1 for
                            // auto-finish with the button's relation; auto-finish on with relation
                            // 4 gives 5.
                            if (windID != -1 && windID != src.getDeskId()) {
                                dataModel.setDeskId(windID);
                                int flag = (src.getSetting().isAutoFinish() ? 1 : 0)
                                        | cnfBtnAra.getRelation();
                                mWindow.changeWindow(dataModel, flag);
                            } else {
                                // Otherwise the items open in the second pane. When they span more
                                // than 50 segments, all buttons are disabled and a centered
                                // progress bar is created or shown; setSecondView's handler
                                // enables the buttons and hides it again.
                                if (tag != null && items != null) {
                                    ProgressBar dialog = (ProgressBar) mWindow
                                            .findViewById(WAIT_SECOND_VIEW);
                                    if (getSegCnt((UiClass[]) items) > 50) {
                                        for (UDDButton button2 : buttons) {
                                            if (button2 == null)
                                                break;
                                            ((OCUDDButton) button2).setEnabled(false);
                                        }
                                        if (dialog == null) {
                                            dialog = new ProgressBar(mWindow);
                                            dialog.setIndeterminate(false);
                                            dialog.setId(R.id.WAIT_SECOND_VIEW);

                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                            params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                            mExpView.addView(dialog, params);

                                        } else {
                                            dialog.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    setSecondView(cnfBtnAra, (UiClass[]) items, button, dialog);
                                    final EngDictView firstView = (EngDictView) ((PackView) mSplitView
                                            .getFirstView()).getCenterView();
                                    // Tells the page to cancel marking, then posts correctWebView.
                                    firstView
                                            .loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                                    firstView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            correctWebView(firstView);
                                        }
                                    }, 0);
                                }
                            }
                            break;
                        case 8:
                            // Stroke order launches only if filterStringForStroke accepts the
                            // title.
                            if (filterStringForStroke()) {
                                BestaStrokeStub.launchStrokeOrder(mWindow);
                            }
                            break;
                        case 2:
                        case 3:
                            EngDictView dictView = (EngDictView) ((PackView) mSplitView
                                    .getFirstView()).getCenterView();
                            EngPropertyBean mPropertyBean = EngPropertyBean.getInstance();
                            // Flips the global example flag, then corrects the layout after 100 ms
                            // and cancels marks in the first pane.
                            boolean isExampleShow = !mPropertyBean.isExampleShow();
                            mPropertyBean.setExampleShow(isExampleShow);
                            dictView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    correctWebView(dictView);
                                }
                            }, 100);
                            dictView.markCancel();
                            break;
                        case 14:
                            // The button stays disabled and is remembered in mNeedRestore until
                            // onResume enables it.
                            if (button != null) {
                                button.setEnabled(false);
                                mNeedRestore = button;
                            }
                            EngineModel mModelTemp = (EngineModel) DealList.findElementById(
                                    getDataModelList(), getMainDataModelID());
                            EngTranslator transTemp = mModelTemp.getTranslator();
                            int targetWndId = transTemp.getTargetWndId(cnfBtnAra.getID());
                            Object[] sData = new Object[1];
                            String headWord = mModelTemp.getHeadWord();

                            // The headword is extended with the keywords of the entry's lines:
                            // each keyword loses its last character and is followed by ";".
                            // Headword "a" with keywords "bX" and "cY" gives "a;b;c;".
                            int[] lines = mModelTemp.totalL2K(mModelTemp.contentToList(
                                    mModelTemp.getWordPos()));
                            if (lines != null) {
                                String listwordStr = null;
                                for (int i = 0; i < lines.length; i++) {
                                    String stemp = mModelTemp.getKeyword(lines[i]);
                                    stemp = stemp.substring(0, stemp.length() - 1);
                                    if (listwordStr == null) {
                                        listwordStr = "";
                                    }
                                    listwordStr += stemp + ";";
                                }
                                headWord += ";" + listwordStr;
                            }

                            if (transTemp.getCommandInfo(targetWndId, sData, 0)) {
                                String dataStr = new String((String) sData[0]);
                                String searchPkgName = (String) sData[0];
                                // The package name runs from the first "com." to the next "/"
                                // after it, so "x:com.p.q/r" gives "com.p.q". Without "com.", or
                                // without a following "/", the string is kept whole.
                                int index = searchPkgName.indexOf("com.");
                                if (index != -1) {
                                    if (searchPkgName.indexOf("/", index) != -1)
                                        searchPkgName = searchPkgName.substring(index,
                                                searchPkgName.indexOf("/", index));
                                }
                                Intent it = null;

                                headWord = DealSpan.fromHtml(mWindow, headWord, "",
                                        headWord.length()).toString();
                                it = new Intent();
                                it.setAction("com.dravoro.app.retrievaldict.SERVICEDICTSEARCH");
                                // 设置查询对应的包名
                                it.putExtra("searchPkgName", searchPkgName);
                                // 设置必要参数(搜索所需的关键词)
                                it.putExtra("searchContent", headWord);
                                it.putExtra("__engine_not_set_title", "true");
                                it.putExtra("__skipFilteInputString", "true");
                                it.putExtra("searchMatchListMark", true);

                                // If no activity resolves the service action, the DICTSEARCH
                                // action is used instead.
                                if (mWindow.getPackageManager().resolveActivity(it,
                                        PackageManager.GET_RESOLVED_FILTER) == null) {
                                    it.setAction("com.dravoro.app.retrievaldict.DICTSEARCH");
                                }

                                // Text after the first ":" of the command is parsed into key and
                                // value pairs, and each pair is added as a string extra.
                                if (dataStr.indexOf(":") != -1) {
                                    dataStr = dataStr.substring(dataStr.indexOf(":") + 1);
                                    BaseBundle bs = new Bundle();
                                    bs = EngTranslator.parseStrToBundle(dataStr);
                                    for (int i = 0; i < bs.keySet().size(); i++) {
                                        String key = (String) bs.keySet().toArray()[i];
                                        String value = (String) bs.get(key);
                                        it.putExtra(key, value);
                                    }
                                }

                                // Uses request code 1; the result comes back to onActivityResult.
                                mWindow.startActivityForResult(it, 1);

                            } else {
                                System.err.println("Fail to do cross search!\n");
                            }
                            break;
                    }
                    break;
                case MSG_UPDATE_CNT_DN:
                    // Shows whole seconds of the millisecond count: 4500 shows "4", and 0 clears
                    // the text.
                    if (mTimerCntDn == 0) {
                        mCntDnTextView.setText("");
                    } else {
                        mCntDnTextView.setText("" + (mTimerCntDn / 1000));
                    }
                    break;
                case MSG_UPDATE_LOADING_ICON:
                    // true decodes the GIF from the raw resource once, keeps it in mGifTask,
                    // starts it if it is not showing and shows the icon. false stops and drops the
                    // task, hides the icon and clears its image; with no task, nothing changes.
                    if ((Boolean) msg.obj) {
                        if (mGifTask == null) {
                            GifHelper.GifFrame[] frames = CommonUtil.getGif(mWindow.getResources().openRawResource(R.raw.wait_1));
                            System.out.println("delay:" + frames[1].delay + ",size:" + frames.length);
                            mGifTask = new PlayGifTask(mLoadingView, frames);
                        }
                        if (!mGifTask.isShowing()) {
                            mGifTask.start();
                        }
                        mLoadingView.setVisibility(View.VISIBLE);
                    } else {
                        if (mGifTask != null) {
                            mGifTask.stop();
                            mGifTask = null;
                        } else {
                            return;
                        }
                        mLoadingView.setVisibility(View.INVISIBLE);
                        mLoadingView.setImageDrawable(null);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Runnable that re-posts itself on the image view to cycle through frames. start posts the
     * first run, and stop ends the cycle and drops the frames.
     */
    private static class PlayGifTask implements Runnable {
        GifHelper.GifFrame[] frames;
        int frameIndex = 0;
        ImageView imageView;
        boolean mIsDisplaying = false;
        boolean mStopSem = false;
        boolean mRunning = false;

        public PlayGifTask(ImageView imageView, GifHelper.GifFrame[] frames) {
            super();
            this.imageView = imageView;
            this.frames = frames;
        }

        public boolean isShowing() {
            return mIsDisplaying;
        }

        @Override
        public void run() {
            if (frames == null) {
                return;
            }
            if (mStopSem) {
                Log.e("GIF", "Stopped!\n");
                return;
            }
            mRunning = true;
            Log.e("GIF", "show a frame\n");
            if (frames != null && frames[frameIndex].image != null
                    && !frames[frameIndex].image.isRecycled()) {
                imageView.setImageBitmap(frames[frameIndex].image);
            }
            // The next run is posted after the current frame's delay, then the index advances and
            // wraps; with three frames the order is 0, 1, 2, 0.
            imageView.postDelayed(this, frames[frameIndex++].delay);
            frameIndex %= frames.length;
            Log.e("GIF", "show a frame end...\n");
            mRunning = false;
        }

        public void start() {
            imageView.post(this);
            mIsDisplaying = true;
        }

        /**
         * Sets the stop flag so a queued run returns, removes pending posts, waits while a run is
         * in progress, then drops the bitmap references without recycling them. With frames null
         * afterwards, any later run returns at once.
         */
        public void stop() {
            if (frames == null) {
                return;
            }
            mStopSem = true;
            Log.e("GIF", "To be Stopped!\n");
            if (imageView != null) {
                imageView.removeCallbacks(this);
            }
            imageView = null;
            while (mRunning) {
                try {
                    Log.e("GIF", "Sleep!\n");
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.e("GIF", "Recycling!\n");
            if (frames != null) {
                for (GifHelper.GifFrame gifFrame : frames) {
                    if (gifFrame.image != null && !gifFrame.image.isRecycled()) {
                        gifFrame.image = null;
                    }
                }
                frames = null;
            }
            mIsDisplaying = false;
            mStopSem = false;
        }
    }

    /**
     * Reloads one web view when a watched property changes. For the first pane, MSG_LOAD_FINISHED
     * replaces the buffer and lists.
     */
    private class DictViewPropertyChangeListener implements PropertyChangeListener {
        StringBuffer contentBuf;
        EngDictView relatedDictView;
        ArrayList<Integer> fontStorageList;
        ArrayList<Integer> imgStorageList;

        public DictViewPropertyChangeListener(EngDictView dictView,
                                              StringBuffer contentBuffer, ArrayList<Integer> fontList,
                                              ArrayList<Integer> imgList) {
            this.relatedDictView = dictView;
            this.contentBuf = contentBuffer;
            this.fontStorageList = fontList;
            this.imgStorageList = imgList;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The buffer is resized again with null lists and reloaded through the example filter;
            // onLoadContentFinish and onActiveFromPager then run, so onActive() runs in both
            // panes.
            resizeForTextFont(contentBuf, null, null);
            // Expects Integer old and new values; any other type throws ClassCastException.
            int oldsize = ((Integer) evt.getOldValue()).intValue();
            int newsize = ((Integer) evt.getNewValue()).intValue();
            int dx = relatedDictView.getScrollX();
            int dy = relatedDictView.getScrollY();
            relatedDictView.loadDataWithBaseURL(null, setExample(contentBuf.toString())
                    , "text/html", "utf-8", null);
            onLoadContentFinish();
            onActiveFromPager();
        }
    }

    /**
     * Used by both panes. splitCount acts as an action code from the view, and mView is the view
     * that reported it.
     */
    private class DictViewSelectionListener implements SelectionListener {

        @Override
        public synchronized boolean onContentSelected(String content, int splitCount, View mView) {
            boolean ret = true;
            EngineModel src = (EngineModel) DealList.findElementById(getDataModelList(),
                    getMainDataModelID());
            switch (splitCount) {
                // Code 7 opens a cross search with the selection as content and search type 1.
                case 7: {
                    Intent it = new Intent();
                    it.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
                    it.putExtra("searchType", 1);
                    it.putExtra("searchContent", content);
                    mWindow.startActivity(it);
                    ret = false;
                }
                break;
                // Code 6 follows the reading unless a voice holds the play lock.
                case 6:
                    if (!mPlayLock) {
                        mWindow.doReadFollow();
                    }
                    ret = false;
                    break;
                // Code 0 remembers the selection, corrects the layout and asks the page for its
                // body; the reply arrives through showHtml and opens showSearchWin.
                case 0:
                    mSearchContent = content;
                    if (mView instanceof EngDictView) {
                        correctWebView((EngDictView) mView);
                        final String getHtmlJavascript = "javascript:window."
                                + JS_CORRECT_NAME
                                + ".showHtml(document.getElementsByTagName('body')[0].innerHTML);";
                        ((EngDictView) mView).loadUrl(getHtmlJavascript);
                    }
                    break;
                // Code 1 plays the voice path tag with the loading icon, unless the setting says
                // the dictionary has its own listener. Without that tag, it enters the item given
                // by the line and index tags, each defaulting to 0.
                case 1: {
                    Object tag = mView.getTag(33554436);
                    if (tag != null) {
                        String voicePath = null;
                        voicePath = tag.toString();
                        new PlayVoice(mWindow, voicePath, src).
                                setPlayOverListener(new PlayVoice.PlayListener() {
                                    @Override
                                    public void gettingDataStart() {
                                        if (!src.getSetting().isNeedPlayListener())
                                            startShowLoading();
                                    }

                                    @Override
                                    public void gettingDataComplete() {
                                        if (!src.getSetting().isNeedPlayListener())
                                            stopShowLoading();
                                    }

                                    @Override
                                    public boolean playComplete() {
                                        return false;
                                    }
                                });
                    } else { // click enter key. used by big char link.
                        Object lineTag = mView.getTag(33554433);
                        Object itemIndex = mView.getTag(33554434);
                        int line = 0;
                        int flag = 0;
                        line = (lineTag == null || !(lineTag instanceof Integer)) ? 0 : (Integer) lineTag;
                        flag = itemIndex == null || !(itemIndex instanceof Integer) ? 0 : (Integer) itemIndex;
                        enterItem(src, src.contentToList(line), flag, false, false);
                    }
                }
                break;
                // Code 3 takes the tag from its first "[" to the end, drops the first and last
                // characters and URL-decodes the rest, so "DJ[a%20b]" gives "a b" with mode "1".
                // It launches only if a speech activity resolves.
                case 3: {
                    String tag = (String) mView.getTag(33554438);
                    Intent it = new Intent();
                    it.setAction("com.dravoro.app.sybspeech.SYBSPH");
                    String phonetic = tag.substring(tag.indexOf("["));
                    it.putExtra("phonetic", URLDecoder.decode(phonetic.substring(1, phonetic.length() - 1)));
                    if (mWindow.getPackageManager().resolveActivity(it, 0) != null) {
                        if (tag.startsWith("DJ")) {
                            it.putExtra("phoneticmode", "1");
                        } else {
                            it.putExtra("phoneticmode", "0");
                        }
                        String linkStr = null;
                        int attr = -1;
                        if (src.getViewPara() != null) {
                            attr = src.getViewPara().getAttr();
                        }
                        if (attr != -1 && (attr & 0x100) != 0) {
                            linkStr = src.getContent(src.getWordPos(), 0, 1, 0, false, false);
                        } else {
                            linkStr = src.getListword(src.contentToList(src.getWordPos()));
                        }
                        DealSpan.TagInfo tag_cur = new DealSpan.TagInfo();
                        DealSpan.parseTag(tag_cur, null, linkStr, 0, linkStr.length());
                        String link = (String) DealSpan.findTagValue(tag_cur, "A", "href");
                        if (link.startsWith("voi:fileidx:///")) {
                            it.putExtra("VoiceIDX", link.substring(15));
                        } else if (link.startsWith("")) {
                        }
                        mWindow.startActivity(it);
                    }

                }
                break;
                // Code 5 runs a tag starting with "#" in the second pane, using the part after its
                // first ":"; "#s:go()" gives "javascript:go()". Any other tag runs whole in the
                // same view.
                case 5:
                    EngDictView commonWebview = (EngDictView) mView;
                    String tag = (String) commonWebview.getTag(33554440);
                    EngDictView srcWebview = (EngDictView) ((PackView) mSplitView.getSecondView()).getCenterView();
                    if (srcWebview != null && tag.startsWith("#")) {
                        srcWebview.loadUrl("javascript:" + tag.substring(tag.indexOf(":") + 1));
                    } else {
                        commonWebview.loadUrl("javascript:" + tag);
                    }
                    break;
                default:
                    ret = false;
            }
            // Returns false for codes 7, 6 and unknown codes, and true for 0, 1, 3 and 5.
            return ret;
        }

        @Override
        public boolean onLoadFinish(WebView mWebView) {
            onLoadContentFinish();
            return false;
        }

        @Override
        public boolean onCrossSearch(WebView view, CrossWebView mCrossWebView, String html, String searchContent, int mPopupX, int mPopupY) {
            showSearchWin(html, view, mCrossWebView, searchContent, mPopupX,
                    mPopupY);
            return false;
        }

        /**
         * On a null event or ACTION_DOWN, runs OnTouchCallback() in the first pane when the
         * dictionary asks for touch callbacks.
         */
        @Override
        public void onTouchEvent(MotionEvent e) {
            EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                    getMainDataModelID());
            if (e == null || e.getAction() == MotionEvent.ACTION_DOWN) {
                if (dataModel.getSetting().isNeedTouchCallback()) {
                    EngDictView dictView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
                    dictView.loadUrl("javascript:OnTouchCallback()");
                }
            }
        }

    }

    /**
     * Decodes the given items of the model's current word on its own thread and posts the text as
     * MSG_GET_CONTENT_OK to the supplied handler.
     */
    public class GetSecondViewCnt extends Thread {
        private Handler getContentHandler;
        private EngineModel mModel;
        private UiClass[] mUiClass;

        public GetSecondViewCnt(Handler mHandler, EngineModel mModel,
                                UiClass[] mUiClass) {
            this.getContentHandler = mHandler;
            this.mModel = mModel;
            this.mUiClass = mUiClass;
        }

        @Override
        public void run() {
            String contentTr = mModel.getContent(mModel.getWordPos(), mUiClass);
            Message msg = getContentHandler.obtainMessage(MSG_GET_CONTENT_OK, contentTr);
            getContentHandler.sendMessage(msg);

            super.run();
        }

    }

    /**
     * Stops the player's voice and the popup's voice, and detaches the play listener before
     * dropping the player.
     */
    public void cancelPlay() {
        if (mPlayer != null) {
            mPlayer.safeStopVoice();
        }
        if (mPopUpWindow != null) {
            mPopUpWindow.safeStopVoice(mWindow);
        }
        if (mPlayer != null) {
            mPlayer.clearPlayOverListener();
        }
        mPlayer = null;
    }

    /**
     * The order matters. windowSupport must exist before the title registers, mExpView before
     * initTitleBarView adds to it, and the command bar before the split view, because disableView
     * uses mButtonTeam. The split sits between the title and the command bar. Text size is updated
     * except on Arabic devices.
     */
    @Override
    public View createContentView(Bundle savedInstanceState, Object extra, int type) {
        windowSupport = mWindow.getWindowSupport();
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        RelativeLayout expView = new RelativeLayout(mWindow);
        expView.setBackgroundColor(Color.WHITE);
        mExpView = expView;
        if (!EngPropertyBean.getInstance().isArabicDevice()) {
            mWindow.updateTextSize();
        }
        initTitleBarView(savedInstanceState, extra, type);
        View comline = initComline(savedInstanceState, extra, type);
        RelativeLayout.LayoutParams comlineParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        comlineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        expView.addView(comline, comlineParams);
        View splitView = initSplitView(savedInstanceState, extra, type);
        RelativeLayout.LayoutParams splitParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        splitParams.addRule(RelativeLayout.BELOW, R.id.TITLE_ID);
        splitParams.addRule(RelativeLayout.ABOVE, R.id.COMLINE_ID);
        splitParams.addRule(RelativeLayout.LEFT_OF, FUNC_ID);
        expView.addView(splitView, splitParams);
        // Small windows also turn off the selection action mode in the first pane.
        if (dataModel.getSetting().isSmallWnd()) {
            // black one-pixel border around the small window
            View leftEdge = new View(mWindow);
            View rightEdge = new View(mWindow);
            View topEdge = new View(mWindow);
            View bottomEdge = new View(mWindow);
            leftEdge.setBackgroundColor(Color.BLACK);
            rightEdge.setBackgroundColor(Color.BLACK);
            topEdge.setBackgroundColor(Color.BLACK);
            bottomEdge.setBackgroundColor(Color.BLACK);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                    1, LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    1, LayoutParams.WRAP_CONTENT);
            expView.addView(topEdge, topParams);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            expView.addView(bottomEdge, bottomParams);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            expView.addView(leftEdge, leftParams);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            expView.addView(rightEdge, rightParams);
            ((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView()).setShowSelectActionMode(false);
        }
        // Registration happens only after every view is built.
        launchPageTurnContentProvider();
        register();
        return expView;
    }

    /**
     * Sets mOver first, then unregisters, clears the registerables, dismisses a showing popup
     * while ignoring errors, and stops decoding. In the first pane, JavaScript is disabled and the
     * interface removed before destroy. The second pane is torn down only while attached (its
     * handler is non-null); otherwise it is just detached. Page turning also calls this before
     * rebuilding the window.
     */
    @Override
    public void destroyContentView(View view) {
        mOver = true;
        unregister();
        getRegisterables().clear();
        if (mPopUpWindow != null && mPopUpWindow.getPopupWindow() != null
                && mPopUpWindow.getPopupWindow().isShowing()) {
            try {
                mPopUpWindow.getPopupWindow().dismiss();
            } catch (Exception e) {
            }
        }
        if (mDecodeThread != null && mDecodeThread.isAlive()) {
            ((EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID()))
                    .setOnDecodeListener(null);
            mDecodeThread.requestStop();
            // wait until the decode thread has ended
            while (mDecodeThread.isAlive()) {
            }
        }
        if (mSplitView != null && (PackView) mSplitView.getFirstView() != null) {
            View centerView = ((PackView) mSplitView.getFirstView()).centerView;
            if (centerView != null && centerView instanceof WebView) {
                EngDictView dictView = (EngDictView) centerView;
                dictView.unregisterProperty();
                if (centerView.getHandler() != null) {
                    centerView.getHandler().removeMessages(0);
                }
                dictView.setDetector(null);
                if (mJSInterface != null) {
                    dictView.getSettings().setJavaScriptEnabled(false);
                    dictView.removeJavascriptInterface("dictionary");
                    mJSInterface.destory();
                }
                dictView.stopLoading();
                ((PackView) mSplitView.getFirstView()).removeView(centerView);
                dictView.destroy();
                ((PackView) mSplitView.getFirstView()).setCenterView(null);
            }
        }
        if (mSplitView != null && (PackView) mSplitView.getSecondView() != null) {
            View centerView = ((PackView) mSplitView.getSecondView()).centerView;
            if (centerView != null && centerView instanceof WebView) {
                if (centerView.getHandler() != null) {
                    EngDictView dictView = (EngDictView) centerView;
                    dictView.unregisterProperty();
                    if (centerView.getHandler() != null) {
                        centerView.getHandler().removeMessages(0);
                    }
                    dictView.setDetector(null);
                    dictView.stopLoading();
                    ((PackView) mSplitView.getSecondView()).removeView(centerView);
                    dictView.destroy();
                    if (mSecondJSInterface != null) {
                        dictView.removeJavascriptInterface("dictionary");
                        mSecondJSInterface.destory();
                    }
                }
                ((PackView) mSplitView.getSecondView()).setCenterView(null);
            }
        }
        mJSInterface = null;
        mSecondJSInterface = null;
        windowSupport = null;
    }

    /**
     * Maps three specific language values to stroke languages 1, 4 and 3, and every other value to
     * 0, then checks the title text. It returns false when no title exists.
     */
    protected boolean filterStringForStroke() {
        // map the dictionary language to the language code of the stroke order program
        int strokeLanguage;
        switch (((EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID()))
                .getViewPara().getLanguage()) {
            case -2080374782:
                strokeLanguage = 1;
                break;
            case -2080374781:
                strokeLanguage = 4;
                break;
            case -2080374780:
                strokeLanguage = 3;
                break;
            default:
                strokeLanguage = 0;
                break;
        }
        if (mTitleView != null) {
            return BestaStrokeStub.filterString(mWindow, mTitleView.getText().toString(), strokeLanguage);
        }
        return false;
    }

    /**
     * Finds hidden web view methods by reflection and returns "" when nativeMoveSelection is
     * missing. It moves the selection to (0, 0), selects all, reads the selection and ends
     * selection mode. A failing call is logged, and whatever was read is returned.
     */
    public String getAllContent() {
        Integer zero = 0;
        EngDictView webView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        Class<?> webViewClass = webView.getWebViewClass();
        Method selectAll = null;
        Method selectionDone = null;
        Method getSelection = null;
        Method moveSelection = null;
        // hidden methods of the web view, looked up by reflection
        try {
            selectAll = webViewClass.getDeclaredMethod("selectAll", (Class<?>[]) null);
            selectionDone = webViewClass.getDeclaredMethod("selectionDone", (Class<?>[]) null);
            getSelection = webViewClass.getDeclaredMethod("getSelection", (Class<?>[]) null);
            moveSelection = webViewClass.getDeclaredMethod("nativeMoveSelection", int.class, int.class);
        } catch (SecurityException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        String content = "";
        if (moveSelection != null) {
            moveSelection.setAccessible(true);
            try {
                moveSelection.invoke(webView, zero, zero);
                if (selectAll != null) {
                    selectAll.setAccessible(true);
                    selectAll.invoke(webView, (Object[]) null);
                    if (getSelection != null) {
                        getSelection.setAccessible(true);
                        content = (String) getSelection.invoke(webView, (Object[]) null);
                    }
                    if (selectionDone != null) {
                        selectionDone.setAccessible(true);
                        selectionDone.invoke(webView, (Object[]) null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    public PopupButtonLayout getButtonTeam() {
        return mButtonTeam;
    }

    public ArrayList<EngineModel> getDataModelList() {
        return mDataModelList;
    }

    public int getMainDataModelID() {
        return mMainDataModelID;
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public SplitView getSplitView() {
        return mSplitView;
    }

    public View getTitleView() {
        return mTotleTitle;
    }

    /**
     * Returns the first pane's center view, which is null after destroyContentView.
     */
    public EngDictView getWebView() {
        return (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
    }

    /**
     * Sets the cancel flag and releases the play lock. It returns true when it stopped a popup
     * voice or a playing voice, so back is consumed instead of closing. onPause also calls it.
     */
    @Override
    public boolean handleBack() {
        mVoiceCanceled = true;
        mPlayLock = false;
        if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
            mPopUpWindow.safeStopVoice(mWindow);
            return true;
        }
        if (PlayVoice.isPlaying()) {
            if (mPlayer != null) {
                mPlayer.safeStopVoice();
            }
            return true;
        }
        return false;
    }

    public boolean handleOnKeyDown(int keyCode, KeyEvent msg) {
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        EngDictView webViewFirst = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        EngDictView webViewSecond = (EngDictView) ((PackView) mSplitView.getSecondView()).getCenterView();
        // For any key, it first runs OnTouchCallback() when the dictionary asks for it.
        if (dataModel.getSetting().isNeedTouchCallback()) {
            webViewFirst.loadUrl("javascript:OnTouchCallback()");
        }
        switch (keyCode) {
            // Left and right are consumed and do nothing.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (mPlayLock) {
                    return true;
                }
                break;
            // These two codes log a statistic and, when view attribute bit 0x800 is set, ask the
            // page to play a voice. The CSS version drops its first character: "v0.02" gives 0.02,
            // not above 0.03, so the numeric playvoice call is used; newer versions get a
            // KeyCodeConvert string. With no version, 0.01 is assumed.
            case 258:
            case 267:
                StatisticManager.event_PlayVoice(mWindow, getDataModel());
                if (dataModel.getViewPara() != null
                        && (dataModel.getViewPara().getAttr() & 0x800) != 0) {
                    String version = dataModel.getPartEgnVer("**_css.css");
                    float cssPartEgnVer = 0.01f;
                    if (version != null) {
                        cssPartEgnVer = Float.parseFloat(version.substring(1));
                    }

                    if (cssPartEgnVer <= 0.03) {
                        webViewFirst.loadUrl("javascript:playvoice(" + keyCode + ")");
                    } else {
                        String strCode = KeyCodeConvert.toString(keyCode);
                        webViewFirst.loadUrl("javascript:playvoicestrdrive('"
                                + strCode + "')");
                    }
                }
                break;

            // Moves to the next pager item if one exists. It cancels marks in both panes, stops a
            // popup voice, switches without animation unless a fake drag is active, and hides the
            // action bar. At the last item it shows a toast. The key is always consumed.
            case KeyEvent.KEYCODE_PAGE_DOWN: {
                ViewPager pager = (ViewPager) mWindow.getMainView();
                if (pager.getAdapter().getCount() > (pager.getCurrentItem() + 1)) {
                    if (webViewFirst != null) {
                        webViewFirst
                                .loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }
                    if (webViewSecond != null) {
                        webViewSecond
                                .loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }
                    if (!pager.isFakeDragging()) {
                        if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
                            mPopUpWindow.safeStopVoice(mWindow);
                        }
                        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                    }
                    ActionBar bar = mWindow.getActionBar();
                    if (bar != null) {
                        bar.hide();
                    }
                } else {
                    DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                }
                return true;
            }

            // Mirror of page down for the previous item, with a toast at the first item.
            case KeyEvent.KEYCODE_PAGE_UP: {
                ViewPager pager = (ViewPager) mWindow.getMainView();
                if (pager.getCurrentItem() > 0) {
                    if (webViewFirst != null) {
                        webViewFirst
                                .loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }
                    if (webViewSecond != null) {
                        webViewSecond
                                .loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }
                    if (!pager.isFakeDragging()) {
                        if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
                            mPopUpWindow.safeStopVoice(mWindow);
                        }
                        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
                    }
                    ActionBar bar = mWindow.getActionBar();
                    if (bar != null) {
                        bar.hide();
                    }
                } else {
                    DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                }
                return true;
            }

            // 整句发音
            case 259:
                // Reads the whole entry, either with the page's own onRead or through readHtml
                // with mReadContent set to "A".
                if (dataModel.getSetting().isUserReadJS()) {
                    cancelPlay();
                    webViewFirst.loadUrl("javascript:onRead()");
                } else {
                    mReadContent = "A";
                    webViewFirst
                            .loadUrl("javascript:window.dictionary.readHtml(document.getElementsByTagName('body')[0].innerHTML, false);");
                }
                break;

            case 260:
                // Without Alt or Shift, it pronounces the word. An href of type "sylb" in the
                // headword runs as script. Otherwise the first A tag without an align attribute
                // supplies the file for GetSyllable.
                if (!msg.isAltPressed() && !msg.isShiftPressed()) {
                    // 单词发音
                    String headWord = dataModel.getHeadWord();
                    String search = null;
                    String file;

                    // 新发音链接规则
                    search = (String) DealSpan.findTagValueWithType(headWord, "A",
                            "href", null, "sylb", true);

                    if (search != null) {
                        webViewFirst.loadUrl("javascript:" + search);
                    } else {
                        DealSpan.TagInfo preTag = new DealSpan.TagInfo();
                        if (DealSpan.parseTag(preTag, null, headWord, 0, headWord.length()) != -1) {
                            DealSpan.FindTagInfo mFind = new DealSpan.FindTagInfo();
                            do {
                                file = (String) DealSpan.findTagValueEx(preTag, "A",
                                        "href", mFind, true);
                                if (file == null) {
                                    file = "";
                                    break;
                                }
                            } while (DealSpan.findTagValueEx(mFind.getCurTag(), "A",
                                    "align", null, false) != null);
                            file = file.startsWith("runjs:") ? "find:///" : file;
                            file = file.startsWith("voi:") ? file : "find:///";
                            file = file.startsWith("voi:") ? file.substring(4) : file;
                            webViewFirst.loadUrl("javascript:GetSyllable(\"" + file
                                    + "\")");
                        }
                    }
                } else {

                    // With Alt or Shift, the whole entry is read, as for the read key above.
                    StatisticManager.event_BestaRead(mWindow, getDataModel());

                    if (dataModel.getSetting().isUserReadJS()) {
                        cancelPlay();
                        webViewFirst.loadUrl("javascript:onRead()");
                    } else {
                        mReadContent = "A";
                        webViewFirst
                                .loadUrl("javascript:window.dictionary.readHtml(document.getElementsByTagName('body')[0].innerHTML, false);");
                    }
                }
                break;

            case 261:
                // Runs the page's correction unless the dictionary disables it.
                if (!dataModel.getSetting().isCorrectBtnDisabled()) {
                    webViewFirst.loadUrl("javascript:RunCorrect()");
                }
                break;
            default:
                break;
        }

        // Letter keys close this window and pass the key back to the caller.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            // Letter keys A to Z return result 1 with the key code. The window closes after
            // stopping a playing voice, or at once when nothing plays.
            Intent data = new Intent();
            data.putExtra("inputChatacter", keyCode);
            mWindow.setResult(1, data);
            if (mPlayer != null && PlayVoice.isPlaying()) {
                mPlayer.safeStopVoiceAndClose(mWindow);
            } else if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
                mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
            } else {
                mWindow.finish();
            }
            return true;
        }
        return false;
    }

    public boolean isLoadFinish() {
        return mLoadFinish;
    }

    /**
     * True if either pane is in selection mode; an empty second pane counts as not selecting.
     */
    public boolean isSelectionMode() {
        boolean ret = false;
        EngDictView view = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        ret = view.isSelectionMode();
        view = (EngDictView) ((PackView) mSplitView.getSecondView()).getCenterView();
        return view != null ? view.isSelectionMode() || ret : ret;
    }

    /**
     * When a page-turn URI and a position are known, it queries that URI with "-1" appended and
     * closes the cursor without reading it. Query errors are ignored.
     */
    protected void launchPageTurnContentProvider() {
        final String pageTurnUri = ((DictViewWindow) mWindow).getForPageTurnUrl();
        if (pageTurnUri != null) {
            Cursor cursor = null;
            if (((DictViewWindow) mWindow).getCurPosition() != -1) {
                try {
                    cursor = mWindow.getContentResolver().query(Uri.parse(pageTurnUri + "-1"),
                            null, null, null, null);
                } catch (Exception cl) {

                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Moves the menu-list focus one step. At either end it shows a toast and still returns true.
     * The word position is the menu item minus one, so item 12 gives 11, and the window is then
     * rebuilt.
     */
    protected boolean menuListPageTruning(boolean bForward) {
        int focus = ((DictViewWindow) mWindow).getMenuListFocus();
        int[] menuItems = ((ApplicationHelper) mWindow.getApplication()).getMenuItemList();
        if (bForward) {
            ++focus;
            if (focus >= menuItems.length) {
                DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                return true;
            }
        } else {
            --focus;
            if (focus < 0) {
                DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                return true;
            }
        }
        ((DictViewWindow) mWindow).setMenuListFocus(focus);
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(),
                getMainDataModelID());
        dataModel.setWordPos(menuItems[focus] - 1);
        mWindow.constructWindow(null, null, 0);
        return true;
    }

    /**
     * The first pane runs onActive() through the retrying callOnActive, the second directly. Each
     * is scrolled by one pixel and back.
     */
    public void onActiveFromPager() {
        if (mSplitView != null && (PackView) mSplitView.getFirstView() != null) {
            EngDictView view = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
            callOnActive(view, 0);
            view.scrollBy(0, 1);
            view.scrollBy(0, -1);
        }
        if (mSplitView != null && (PackView) mSplitView.getSecondView() != null) {
            EngDictView view = (EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
            if (view != null) {
                view.loadUrl("javascript:onActive()");
                view.scrollBy(0, 1);
                view.scrollBy(0, -1);
            }
        }
    }

    /**
     * Finishes when auto-finish is set. A result carrying an input character is passed up and the
     * window closed, stopping any voice first.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        if (engineModel.getSetting() != null && engineModel.getSetting().isAutoFinish()) {
            mWindow.finish();
        }
        if (data != null && data.getIntExtra("inputChatacter", -1) != -1) {
            mWindow.setResult(1, data);
            if (mPlayer != null && PlayVoice.isPlaying()) {
                mPlayer.safeStopVoiceAndClose(mWindow);
            } else if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
                mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
            } else {
                mWindow.finish();
            }
        }
        super.onActivityResult(requestCode, data);
    }

    /**
     * Reapplies the orientation and divider mapping from initSplitView, refreshes the button
     * adapter and runs the page's OnInit().
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mSplitView.setOrentation(0);
                mSplitView.getDivider().setBackgroundResource(R.drawable.divider);
                if (mButtonTeam != null && mButtonTeam.getAdapter() != null) {
                    mButtonTeam.getAdapter().notifyDataSetChanged();
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mSplitView.setOrentation(1);
                mSplitView.getDivider().setBackgroundResource(R.drawable.divider_vertical);
                if (mButtonTeam != null && mButtonTeam.getAdapter() != null) {
                    mButtonTeam.getAdapter().notifyDataSetChanged();
                }
                break;
        }
        ((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView())
                .loadUrl("javascript:OnInit()");
    }

    /**
     * Clears selection in both panes and stops a popup voice when the pager leaves this page.
     */
    public void onDeActiveFromPager() {
        if (mSplitView != null && (PackView) mSplitView.getFirstView() != null) {
            EngDictView view = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
            view.clearSelectionStatus();
        }
        if (mSplitView != null && (PackView) mSplitView.getSecondView() != null) {
            EngDictView view = (EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
            if (view != null) {
                view.clearSelectionStatus();
            }
        }
        if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
            mPopUpWindow.safeStopVoice(mWindow);
        }
    }

    /**
     * Key events other than ACTION_DOWN are consumed unhandled; a null event is passed through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (msg != null && msg.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }

        return handleOnKeyDown(keyCode, msg);
    }

    public void onLoadContentFinish() {
    }

    /**
     * Menu item 53 acts as the correction key 261.
     */
    @Override
    public boolean onMenuSelect(int itemID) {
        if (itemID == 53) {
            onKeyDown(261, null);
            return true;
        }
        return super.onMenuSelect(itemID);
    }

    /**
     * Dismisses the button bar's popup and stops voices through handleBack.
     */
    @Override
    public void onPause() {
        if (mButtonTeam != null && mButtonTeam.getPw() != null) {
            mButtonTeam.getPw().dismiss();
        }
        handleBack();
    }

    /**
     * Runs OnInit() in the first pane, resets its touch state and re-enables a button disabled by
     * a cross search.
     */
    @Override
    public void onResume() {
        if (mSplitView != null) {
            final EngDictView webView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();

            webView.loadUrl("javascript:OnInit()");
            webView.resetTouched();

            if (mNeedRestore != null) {
                mNeedRestore.setEnabled(true);
            }
            mNeedRestore = null;
        }
    }

    /**
     * Menu-list mode takes priority. It then steps through search results, with a toast at either
     * end. The next match is copied into a new model that replaces the main one, its list, segment
     * and word positions are set, and the window is rebuilt.
     */
    protected boolean pageTurning(boolean bForward) {
        if (((DictViewWindow) mWindow).getMenuListFocus() != -1) {
            return menuListPageTruning(bForward);
        }

        int cur = ((DictViewWindow) mWindow).getCurPosition();
        SearchModel searchModel = ((DictViewWindow) mWindow).getSearchModel();
        if (cur == -1 || searchModel == null) {
            return false;
        }
        ArrayList<EngineModel> modelList = getDataModelList();
        if (bForward) {
            ++cur;
            if (cur >= searchModel.getCount()) {
                DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                return true;
            }
        } else {
            --cur;
            if (cur < 0) {
                DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                return true;
            }
        }
        KeywordSearchAdapter.MatchPosition pos = new KeywordSearchAdapter.MatchPosition();
        searchModel.getListwordMatchPos(cur, pos);
        EngineModel srcModel = searchModel.getDataModelById(pos.dictId);
        EngineModel target = null;
        try {
            target = new EngineModel(srcModel);
        } catch (EngException e) {
            e.printStackTrace();
            return true;
        }
        ((DictViewWindow) mWindow).setCurPosition(cur);
        DealList.removeElementById(modelList, mWindow.getMainDataModelID());
        try {
            target.setDeskId(srcModel.getTranslator().getTargetWndId(srcModel.getLineEditPara().getListId()));
        } catch (OutOfMemoryError oomE) {
            oomE.printStackTrace();
        }
        modelList.add(target);
        mWindow.setMainDataModelID(target.getId());
        target.setListPos(pos.listIndex);
        target.setSegPos(target.listToSegment(pos.listIndex));
        target.setWordPos(srcModel.listToContent(pos.listIndex));
        destroyContentView(null);
        mWindow.constructWindow(null, null, 0);
        return true;
    }

    /**
     * Returns result 1 with 53 as the input character, then closes after stopping any voice.
     */
    public void returnToLeditor() {
        Intent data = new Intent();
        data.putExtra("inputChatacter", 53);
        mWindow.setResult(1, data);
        if (mPlayer != null && PlayVoice.isPlaying()) {
            mPlayer.safeStopVoiceAndClose(mWindow);
        } else if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
            mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
        } else {
            mWindow.finish();
        }
    }

    public void setDataModelList(ArrayList<EngineModel> list) {
        mDataModelList = list;
    }

    /**
     * When examples are hidden, it inserts display:none after each numbered egContent id, starting
     * at the first one and counting up. With egContent3 and egContent4 both present, both get the
     * style, and the search stops at the first missing number.
     */
    public String setExample(String inputStr) {
        StringBuffer Buf = new StringBuffer();
        Buf.append(inputStr);
        String id = "id=\"egContent";
        int egPos = Buf.indexOf(id);
        EngPropertyBean mPropertyBean = EngPropertyBean.getInstance();
        if (egPos != -1) {
            egPos += id.length();
            int endPos = Buf.indexOf("\"", egPos);
            if (endPos != -1 && !mPropertyBean.isExampleShow()) {
                String number = Buf.toString();
                int num = DealString.strToNum(number, egPos, endPos - egPos);
                endPos++;
                do {
                    Buf.insert(endPos, " style=\"display:none\"");
                    String egContent = "id=\"egContent" + (++num) + "\"";
                    endPos = Buf.indexOf(egContent);
                    if (endPos != -1)
                        endPos += egContent.length();
                } while (endPos != -1);
            }
        }
        return Buf.toString();
    }

    public void setMainDataModelID(int id) {
        mMainDataModelID = id;
    }

    /**
     * Tells the page to show or hide pinyin to match the global flag.
     */
    public void setPinYin(WebView view) {

        if (EngPropertyBean.getInstance().isShowPinYin()) {
            if (view != null) {
                view.loadUrl("javascript:ChangePinyinShowingTo(true)");
            }
        } else {
            if (view != null) {
                view.loadUrl("javascript:ChangePinyinShowingTo(false)");
            }
        }
    }

    /**
     * Posts to the main handler, so it may be called from any thread.
     */
    public void startShowLoading() {
        Message msg = mMainThreadHandler.obtainMessage(MSG_UPDATE_LOADING_ICON, new Boolean(true));
        mMainThreadHandler.sendMessage(msg);
    }

    public void stopShowLoading() {
        Message msg = mMainThreadHandler.obtainMessage(MSG_UPDATE_LOADING_ICON, new Boolean(false));
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Optionally toggles the global example flag, then tells the page to show (1) or hide (0)
     * examples and sets the button to state 2 or 1 to match.
     */
    public void setExample(WebView view, OCUDDButton expbtn, boolean bChangeState) {
        EngPropertyBean mPropertyBean = EngPropertyBean.getInstance();
        boolean isExampleShow = mPropertyBean.isExampleShow();
        if (bChangeState) {
            isExampleShow = !isExampleShow;
            mPropertyBean.setExampleShow(isExampleShow);
        }
        if (isExampleShow) {
            if (view != null) {
                view.loadUrl("javascript:ExamDisAndHide(1)");
            }
            if (expbtn != null)
                expbtn.setState(2);
        } else {
            if (view != null) {
                view.loadUrl("javascript:ExamDisAndHide(0)");
            }
            if (expbtn != null)
                expbtn.setState(1);
        }
    }

    /**
     * Steps through a content provider whose rows hold the line in column 0, the file in column 1,
     * the window id in column 2 and the package name in column 3.
     */
    protected boolean pageTurning(boolean bForward, EngineModel model) {
        boolean disableSkipPaging = model.getSetting().isDisableSkipPaging();
        int cur = ((DictViewWindow) mWindow).getCurPosition();
        int newPos = 0;
        if (cur == -1) {
            return false;
        }
        String pageTurnUri = ((DictViewWindow) mWindow).getForPageTurnUrl();
        if (pageTurnUri == null) {
            return false;
        }
        if (bForward) {
            newPos = cur + 1;
        } else {
            newPos = cur - 1;
        }
        Cursor cursor = null;
        if (((DictViewWindow) mWindow).getCurPosition() != -1) {
            try {
                cursor = mWindow.getContentResolver().query(Uri.parse(pageTurnUri + newPos), null, null, null, null);
            } catch (Exception cl) {
                return false;
            }
        }

        if (cursor != null) {
            cursor.moveToFirst();
            String filename = cursor.getString(1);
            if (filename == null || filename.equals("")) {
                return false;
            }
            int lineInFile = cursor.getInt(0);
            int curwId = cursor.getInt(2);

            EngineModel target = null;

            // For a different file, it reuses a model whose absolute path matches ignoring case,
            // or opens a new one. The desk id comes from the list id, and the model becomes the
            // main one.
            if (!filename.equals(model.getEngFileName())) {
                // search datamodellist has eng engineModel, if not, new.
                ArrayList<EngineModel> models = getDataModelList();
                File targetFile = new File(filename);
                for (EngineModel model2 : models) {
                    if (new File(model2.getEngFileName()).getAbsolutePath().equalsIgnoreCase(targetFile.getAbsolutePath())) {
                        target = model2;
                        break;
                    }
                }
                if (target == null) {
                    try {
                        target = new EngineModel(filename);
                    } catch (EngException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    target.setDeskId(curwId);
                }
                target.setDeskId(target.getTranslator().getTargetWndId(target.getLineEditPara().getListId()));
                target.setWordPos(lineInFile);
                mWindow.setMainDataModelID(target.getId());
            } else {
                target = model;
            }


            // Unless skipping is disabled, it keeps stepping while the line is not at segment 0.
            // At the end of the data it shows a toast and reports the key as handled.
            while (true) {
                if (lineInFile == -1 || filename.length() <= 0 || disableSkipPaging || target.listToSegment(target.contentToList(lineInFile)) == 0) {
                    break;
                }
                if (bForward) {
                    newPos += 1;
                } else {
                    newPos -= 1;
                }
                try {
                    cursor = mWindow.getContentResolver().query(Uri.parse(pageTurnUri + newPos), null, null, null, null);
                } catch (Exception cl) {
                    return false;
                }
                if (cursor != null) {
                    cursor.moveToFirst();
                    filename = cursor.getString(1);
                    if (filename == null || filename.equals("")) {
                        return false;
                    }
                } else {
                    if (bForward) {
                        DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                    } else {
                        DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                lineInFile = cursor.getInt(0);
            }

            if (lineInFile == -1 || filename.length() <= 0) {
                return false;
            }

            // The package name from column 3 goes on the original model, then the window is
            // rebuilt and the new position and focused model are recorded.
            model.setPkgName(cursor.getString(3));
            target.setWordPos(lineInFile);
            target.setListPos(target.contentToList(lineInFile));
            destroyContentView(null);
            mWindow.constructWindow(null, null, 0);
            ((DictViewWindow) mWindow).setCurPosition(newPos);

            cursor.close();
            ArrayList<EngineModel> models = getDataModelList();
            for (int i = 0; i < models.size(); ++i) {
                EngineModel model2 = models.get(i);
                if (model2 == null) {
                    break;
                }
                if (model2.getEngFileName().endsWith(filename)) {
                    ((DictViewWindow) mWindow).setFocusModelIdx(DealList.findElementIndexById(models, model.getId()));
                    break;
                }
            }
            return true;
        } else {
            if (bForward) {
                DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
            } else {
                DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
            }
            return true;
        }
    }


}
