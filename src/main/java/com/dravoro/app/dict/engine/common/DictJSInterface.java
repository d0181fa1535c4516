/*
 * Exposes methods that page script calls through the WebView JavaScript bridge, on a thread other
 * than the UI thread, so most methods post their real work to the view's UI thread. Each call, and
 * each posted task, brackets its work with mSem, a shared count of running operations;
 * checkSemaphore lets script block until that count drops to zero. Values shared with the page
 * live in the "PublicData" shared preferences, plus a system setting for "djkk". saveState writes
 * them, and updateVal reads them back and pushes them to the page through SetState. destory drops
 * the view and context, after which most posted tasks skip their work.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravoro.app.dict.engine.arabic.UI.Arabic_EngDictView;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class DictJSInterface {

    protected WebView mView;
    protected Context mContext;
    /**
     * Counts operations that are running. A call's own acquire and release finish before its
     * posted task runs, so a queued task counts only from its own acquire.
     */
    protected SimpleCounter mSem = new SimpleCounter();
    /**
     * Lets only one checkSemaphore wait at a time.
     */
    protected Semaphore mCheckMutex = new Semaphore(1);
    /**
     * The last SetState script built by updateVal.
     */
    String setStr;
    /**
     * The type and value from the last saveState call.
     */
    String curType;
    String curState;
    public int height = 0;

    /**
     * The view and context are held until destory is called.
     */
    public DictJSInterface(final WebView view, final Context context) {
        this.mView = view;
        this.mContext = context;
    }

    /**
     * After this, methods that null-check mView or mContext do nothing, while getViewHeight and
     * getViewWidth dereference mView without a check.
     */
    public void destory() {
        this.mView = null;
        this.mContext = null;
    }

    /**
     * Finishes the action mode of an Arabic_EngDictView on the UI thread; other view types are
     * left alone.
     */
    @JavascriptInterface
    public void destroyCallback() {
        try {
            mSem.acquire();
            if (mView != null) {
                mView.post(new Runnable() {

                    @Override
                    public void run() {
                        mSem.acquire();
                        if (mView instanceof Arabic_EngDictView) {
                            if (((Arabic_EngDictView) mView).getActionModeCallback() != null) {
                                ((Arabic_EngDictView) mView).getActionModeCallback()
                                        .finish();
                            }
                        }
                        mSem.release();
                    }
                });
            }
            mSem.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default locale's country code (for example "US"), not its language.
     */
    @JavascriptInterface
    public String getSysLanguage() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Height from the view's layout bounds in pixels; zero before layout.
     */
    @JavascriptInterface
    public int getViewHeight() {
        return this.mView.getBottom() - this.mView.getTop();
    }

    @JavascriptInterface
    public int getViewWidth() {
        return this.mView.getRight() - this.mView.getLeft();
    }

    /**
     * Replays url through the view's own WebViewClient on the UI thread, so script links get the
     * same routing as tapped links. linkType plays no part in this.
     */
    @JavascriptInterface
    public void jsLinkTrigger(final String linkType, final String url) {
        try {
            mSem.acquire();
            if (mView != null) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSem.acquire();
                        if (mView != null) {
                            WebViewClient webViewClient = EngDictView.dictGetWebViewClient(mView);
                            if (webViewClient != null) {
                                webViewClient.shouldOverrideUrlLoading(DictJSInterface.this.mView, url);
                            }
                        }
                        mSem.release();
                    }
                });
            }
            mSem.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the text to standard output from the UI thread.
     */
    @JavascriptInterface
    public void myalert(final String type) {
        try {
            mSem.acquire();
            if (mView != null) {
                mView.post(new Runnable() {

                    @Override
                    public void run() {
                        mSem.acquire();
                        System.out.print(type + "\n");
                        mSem.release();
                    }
                });
            }
            mSem.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a bare "voi:" through the client, which makes it play the keyword taken from the head
     * word's link.
     */
    @JavascriptInterface
    public void playKeyword() {
        try {
            mSem.acquire();
            if (mView != null) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSem.acquire();
                        if (mView != null) {
                            WebViewClient clientWebViewClient = EngDictView.dictGetWebViewClient(mView);
                            if (clientWebViewClient != null) {
                                clientWebViewClient.shouldOverrideUrlLoading(DictJSInterface.this.mView, "voi:");
                            }
                        }
                        mSem.release();
                    }
                });
            }
            mSem.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the dict state as "type:value" at once on the bridge thread. The preference write
     * happens later on the UI thread, so updateVal may still read the old value right after this
     * returns.
     */
    @JavascriptInterface
    public void saveState(String type, final String value) {
        try {
            mSem.acquire();
            curType = type;
            curState = value;
            mView.post(new Runnable() {

                @Override
                public void run() {
                    mSem.acquire();
                    final Context context = mContext;
                    if (context == null) {
                        mSem.release();
                        return;
                    }
                    // Only "djkk" also goes to the system setting, which getPhoneticSymbol reads
                    // first.
                    if (type.equalsIgnoreCase("djkk")) {
                        Settings.System.putString(context.getContentResolver(), "phonetic_symbol_display", value);
                    }
                    SharedPreferences.Editor share = context.getSharedPreferences("PublicData", Context.MODE_MULTI_PROCESS).edit();
                    share.putString(type, value);
                    // commit writes synchronously, so the value is stored before the task releases
                    // the counter.
                    share.commit();
                    mSem.release();
                }
            });

            EngPropertyBean propertyBean = null;
            propertyBean = EngPropertyBean.getInstance();
            Log.d("propertyBean", "" + propertyBean);
            if (propertyBean != null) {
                propertyBean.setDictState(type + ":" + value);
            }
            mSem.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Waits until no posted task is pending; returns false at once if another
     * check is already running.
     */
    @JavascriptInterface
    public synchronized boolean checkSemaphore() {
        // tryAcquire fails rather than waits when another check holds the mutex.
        if (!mCheckMutex.tryAcquire()) {
            return false;
        }

        try {
            // The first sleep happens even when the count is already zero, so a successful check
            // always takes at least 100 ms; the loop polls every 100 ms until the count reaches
            // zero. An interrupt ends the wait early but still returns true.
            Thread.sleep(100);
            while (mSem.getCounter() > 0) {
                Thread.sleep(100);
            }
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        mCheckMutex.release();
        return true;
    }

    /**
     * Stores the page height only on Arabic devices with an Arabic view; elsewhere it is just
     * logged.
     */
    @JavascriptInterface
    public void setHtmlHeight(int h) {
        if (EngPropertyBean.getInstance().isArabicDevice()) {
            if (this.mView instanceof Arabic_EngDictView) {
                ((Arabic_EngDictView) this.mView).setRealHeight(h);
            }
        }
        Log.i("JS's loading Height", h + "");
    }

    /**
     * After 1000 ms it asks the page to report the height of element "dictexp" via
     * window.dictionary.setHtmlHeight. That reaches setHtmlHeight only if this object is exposed
     * under that name.
     */
    @JavascriptInterface
    public void updateFrameCache() {
        try {
            mSem.acquire();
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("", "js load start");
                        DictJSInterface.this.mView
                                .loadUrl("javascript:window.dictionary.setHtmlHeight(document.getElementById('dictexp').offsetHeight)");
                        Log.i("", "js load end");
                        // On other devices it then uses reflection. It reads the mWebViewCore
                        // field declared on the view class's superclass and invokes
                        // nativeUpdateFrameCache on it. Any failure is printed and swallowed.
                        if (!EngPropertyBean.getInstance().isArabicDevice()) {
                            mSem.acquire();
                            try {
                                final Class<?> webViewCoreclass = Class
                                        .forName("android.webkit.WebViewCore");
                                WebView webViewTemp = DictJSInterface.this.mView;
                                if (webViewTemp == null) {
                                    System.out.print("mView has be destoryed in class of DictJSInterface!!\n");
                                    return;
                                }
                                final Class<?> mWebViewClass = webViewTemp
                                        .getClass().getSuperclass();
                                final Field f = mWebViewClass
                                        .getDeclaredField("mWebViewCore");
                                f.setAccessible(true);
                                final Object webviewcore = f
                                        .get(DictJSInterface.this.mView);
                                final Method m = webViewCoreclass
                                        .getDeclaredMethod("nativeUpdateFrameCache");
                                m.setAccessible(true);
                                if (webviewcore != null) {
                                    m.invoke(webviewcore);
                                    System.out.print("Update frame cache done!\n");
                                }
                            } catch (final NullPointerException e) {
                                System.out.print("Update frame cache fail!\n");
                                e.printStackTrace();
                            } catch (final Exception e) {
                                System.out.print("Update frame cache fail!\n");
                                e.printStackTrace();
                            }
                            mSem.release();
                        }
                    } catch (Exception e) {
                        System.out.print("Update frame cache fail!\n");
                        e.printStackTrace();
                    }
                }
            }, 1000);
            mSem.release();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridge entry for updateVal; exceptions become null.
     */
    @JavascriptInterface
    public String updateVal(final String name) {
        try {
            return updateVal(mView, name);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * name is a semicolon list, and the values are joined the same way. With prefs a="1" and
     * b="2", "a;b" gives "1;2": pos 0 to 1 reads "a" and appends ";", then pos 2 to the end reads
     * "b". Missing keys add "".
     */
    public String updateVal(WebView view, final String name) {
        try {
            if (mContext == null) {
                return null;
            }
            mSem.acquire();
            final SharedPreferences sharedPref = mContext.getSharedPreferences("PublicData", Context.MODE_PRIVATE);
            String value = new String("");
            int pos = 0;
            int pos2 = name.indexOf(";", pos);
            while (pos < name.length()) {
                if (pos2 == -1) {
                    pos2 = name.length();
                }
                final String curName = name.substring(pos, pos2);

                // Only an exact name of "djkk" gets the special handling. The system setting comes
                // first, then prefs, and anything other than dj/kk/DJ/KK falls back to "dj" for
                // EngineTad.TADCITYNO_CHINA and "kk" elsewhere.
                if (name.equals("djkk")) {
                    value = getPhoneticSymbol();
                    if (value == null) {
                        value = sharedPref.getString(curName, null);
                    }
                    if (null == value || (!value.equals("dj") && !value.equals("kk") && !value.equals("DJ") && !value.equals("KK"))) {
                        if (EngineTad.getCityNo() == EngineTad.TADCITYNO_CHINA) {
                            value = "dj";
                        } else {
                            value = "kk";
                        }
                    }
                } else {
                    value += sharedPref.getString(curName, "");
                }
                if (pos2 < name.length()) {
                    value += ";";
                }
                pos = pos2 + 1;
                pos2 = name.indexOf(";", pos);
            }

            // An empty result is passed to the page as JavaScript null; otherwise the value is
            // passed as a quoted string.
            if (value.length() == 0) {
                setStr = "javascript:SetState('" + name + "', null)";
            } else {
                setStr = "javascript:SetState('" + name + "', '" + value + "')";
            }
            final String script = setStr;
            if (mView != null) {
                // The page receives SetState asynchronously on the UI thread, while the caller
                // gets the same value back at once.
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSem.acquire();
                        try {
                            mView.loadUrl(script);
                        } catch (Exception e) {
                            System.out.print("Error in loading url, just ignore it!\n");
                        }
                        mSem.release();
                    }
                });
            }
            mSem.release();
            return value;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return new String("");
    }

    /**
     * Concatenating a missing setting onto "" yields the text "null", so that text is mapped back
     * to null here.
     */
    private String getPhoneticSymbol() {
        String strPhoneticSymbol = new String("");
        String strOutPhoneticSymbol = null;
        try {
            strPhoneticSymbol += Settings.System.getString(mContext.getContentResolver(), "phonetic_symbol_display");
            strOutPhoneticSymbol = strPhoneticSymbol;
            if (null != strOutPhoneticSymbol && strOutPhoneticSymbol.equals("null")) {
                strOutPhoneticSymbol = null;
            }
        } catch (Exception e) {
        }
        return strOutPhoneticSymbol;
    }

    /**
     * A count guarded by mLock; release never takes it below zero, so an unmatched release is
     * ignored.
     */
    public class SimpleCounter {

        Semaphore mLock = new Semaphore(1);
        private int count = 0;

        protected SimpleCounter() {
        }

        public void acquire() {
            try {
                mLock.acquire();
                count++;
                mLock.release();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

        public int getCounter() {
            try {
                mLock.acquire();
                mLock.release();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            return count;
        }

        public void release() {
            try {
                mLock.acquire();
                if (count > 0) {
                    count--;
                }
                mLock.release();
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The string is first tried as an intent action that some activity resolves, then as an
     * installed package name. Not found, or a null context, gives false.
     */
    @JavascriptInterface
    public boolean checkActionExistence(final String action) {
        final Intent intent = new Intent();
        int nFlag = 64;
        intent.setAction(action);
        try {
            if (mContext == null) {
                return false;
            }
            if (mContext.getPackageManager().resolveActivity(intent, nFlag) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            mContext.getPackageManager().getApplicationInfo(action, 8192);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Delegates to a PlayVoice built with only the context; exceptions give null.
     */
    @JavascriptInterface
    public String checkKeywordExistence(String keyword) {

        try {
            return (new PlayVoice(mContext, null, null)).checkKeywordExistence(keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
