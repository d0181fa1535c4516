/*
 * Routes link taps from a dictionary WebView according to the URL's scheme.
 * shouldOverrideUrlLoading strips an optional prefix and parses the scheme, or a bare item
 * position. It stores the parsed payload on the view under one of the TAG_LINK_* keys and picks an
 * integer flag. The URL and flag go first to the optional SelectionListener; when that returns
 * false or is absent, defaultOnContentSelected reads the tag back and plays a voice, starts an
 * activity or runs script in the page. Playback state is reported to the optional DefaultListener.
 * onPageFinished calls the page's onPageLoaded script when the window's main data model setting
 * asks for it.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.net.URLDecoder;

public class DefaultWebViewClient extends WebViewClient {
    /**
     * Keys for View.setTag/getTag on the WebView, written by shouldOverrideUrlLoading and read by
     * defaultOnContentSelected (or by the selection listener). A tag stays on the view until the
     * next link of the same kind overwrites it.
     */
    final public static int TAG_LINK_ITEM_POS = 0x2000001;
    final public static int TAG_LINK_ITEM_SUBPOS = 0x2000002;
    final public static int TAG_LINK_IMAGE_IDX = 0x2000003;
    final public static int TAG_LINK_VOICE_IDX = 0x2000004;
    final public static int TAG_LINK_VOC_LIB_ITEM = 0x2000005;
    final public static int TAG_LINK_SYBSPH_ITEM = 0x2000006;
    final public static int TAG_LINK_SHELL_RUN = 0x2000007;
    final public static int TAG_LINK_RUN_JS = 0x2000008;

    /**
     * Gets the first chance to handle every parsed link; null means only the default handling
     * runs.
     */
    private SelectionListener mSelectionControl;
    /**
     * Optional receiver of playback state in case 2; every use is null-checked.
     */
    private DefaultListener mListener;
    /**
     * Supplies the data model list, the main model ID, the package manager and the activity used
     * to launch intents.
     */
    private EngWindow mWindow;

    public DefaultWebViewClient(final EngWindow win) {
        mWindow = win;
    }

    /**
     * Callbacks driven only from case 2 of defaultOnContentSelected. It receives the new
     * PlayVoice, has its cancel flag cleared before playback and read by the play callbacks, gets
     * PlayMe's return code, and is locked afterwards when the model needs play callbacks. Nothing
     * in this class clears the lock.
     */
    public interface DefaultListener {
        void setPlayVoice(final PlayVoice playVoice);

        PlayVoice getPlayVoice();

        void setCancelFlag(final boolean flag);

        void playMeRet(final int ret);

        boolean getCancelFlag();

        void setLockFlag(final boolean flag);

        boolean getLockFlag();
    }

    /**
     * Returning true tells the WebView the URL was consumed; false lets it load the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Flag 1 covers item, image and http links; 2 is voi, 3 syl, 4 run, 5 runjs and 6 rfm. The
        // default handler acts only on 2, 4 and 5.
        int flag = 1;

        System.out.println("linked:" + url);
        // links may carry this prefix in front of the real interface
        final String _header = "example-app://example.co.uk/";
        // String.replace removes every occurrence of the prefix, not only the leading one.
        String _new_url = url;
        if (_new_url.startsWith(_header)) {
            _new_url = _new_url.replace(_header, "");
        }
        // A bare position such as "12#3" or "12" parses with a null scheme, so it goes to the
        // branches further down.
        final Uri uri = Uri.parse(_new_url);
        final String scheme = uri.getScheme();
        if (scheme != null) {
            System.out.println("uri path:" + uri.getPath());
            System.out.println("uri host:" + uri.getHost());
            // An http link sets no tag and keeps flag 1, so only the listeners see it.
            if (scheme.compareToIgnoreCase("http") != 0) {
                if (scheme.compareToIgnoreCase("img") == 0) {
                    // substring(4) skips "img:", so "img:7" stores 7; a non-numeric index throws
                    // NumberFormatException out of this method.
                    view.setTag(TAG_LINK_IMAGE_IDX, Integer.parseInt(_new_url.substring(4)));
                } else if (scheme.compareToIgnoreCase("voi") == 0) {
                    // Payload after "voi:"; a bare "voi:" stores an empty string, which case 2
                    // treats as "play the head word".
                    view.setTag(TAG_LINK_VOC_LIB_ITEM, uri.toString().substring(4));
                    flag = 2;
                } else if (scheme.compareToIgnoreCase("bTalk") == 0) {
                    // bTalk links are consumed here and never reach either handler.
                    return true;

                } else if (scheme.compareToIgnoreCase("syl") == 0) {
                    flag = 3;
                    if (_new_url.length() > 3) {
                        view.setTag(TAG_LINK_SYBSPH_ITEM, _new_url.substring(4));
                    }
                } else if (scheme.compareToIgnoreCase("runjs") == 0) {
                    flag = 5;
                    // substring(6) skips "runjs:"; schemes are compared as whole strings, so
                    // "runjs" and "run" cannot match each other.
                    view.setTag(TAG_LINK_RUN_JS, uri.toString().substring(6));
                } else if (scheme.compareToIgnoreCase("run") == 0) {
                    flag = 4;
                    view.setTag(TAG_LINK_SHELL_RUN, uri.toString().substring(4));
                } else if (scheme.compareToIgnoreCase("rfm") == 0) {
                    // rfm sets no tag and the default handler returns false for flag 6, so only a
                    // selection listener can act on it.
                    flag = 6;
                } else if (scheme.compareToIgnoreCase("geo") == 0) {
                    // Returning false hands geo and mailto links back to the WebView's own
                    // handling.
                    return false;
                } else if (scheme.compareToIgnoreCase("mailto") == 0) {
                    return false;
                }
            }
        } else if (_new_url.indexOf('#') != -1) {// this is an explanation link
            // Explanation link "item#sub", optionally followed by '<' and more text. For "12#3<x",
            // posEnd is 2 and posLt is 4, giving item 12 and sub-item 3. With no '<' after the
            // '#', the sub-item runs to the end of the string.
            final int posEnd = _new_url.indexOf('#');
            final int posLt = _new_url.indexOf('<');
            final int itemPos = Integer.parseInt(_new_url.substring(0, posEnd));
            final int itemSubPos = Integer.parseInt(_new_url.substring(posEnd + 1, posLt > posEnd ? posLt : _new_url.length()));
            view.setTag(TAG_LINK_ITEM_POS, itemPos);
            view.setTag(TAG_LINK_ITEM_SUBPOS, itemSubPos);
        } else {
            // A bare position, or one cut at '<' ("5<b" gives 5). A non-numeric value without '<'
            // stays -1 and is consumed without calling any handler, while a bad prefix before '<'
            // throws.
            int itemPos = -1;
            if (_new_url.indexOf('<') != -1) {
                itemPos = Integer.parseInt(_new_url.substring(0, _new_url.indexOf('<')));
            } else {
                try {
                    itemPos = Integer.parseInt(_new_url);
                } catch (NumberFormatException e) {

                }
            }
            if (itemPos == -1) {
                return true;
            }
            view.setTag(TAG_LINK_ITEM_POS, itemPos);
        }

        // The default handler also runs when the listener returns false, and the value returned is
        // from the last handler that ran.
        boolean bFinalResult = false;
        if (mSelectionControl != null) {
            bFinalResult = mSelectionControl.onContentSelected(_new_url, flag, view);
        }
        if (!bFinalResult || mSelectionControl == null) {
            bFinalResult = defaultOnContentSelected(_new_url, flag, view);
        }
        return bFinalResult;
    }

    /**
     * Default handling of a selected link: flag 2 plays a voice,
     * flag 4 starts an activity, flag 5 runs a script in the view.
     */
    public synchronized boolean defaultOnContentSelected(final String url, final int flag, final View srcView) {
        // Synchronized, so two link dispatches on this client never interleave their tag reads or
        // playback setup.
        String keyword = null;
        // The model is found by the window's main ID; cases 2 and 4 dereference it, so a missing
        // model makes them throw.
        final EngineModel model = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), getDataModelID());
        if (mSelectionControl != null) {
            mSelectionControl.onTouchEvent(null);
        }
        switch (flag) {
            case 2:
                keyword = (String) srcView.getTag(TAG_LINK_VOC_LIB_ITEM);
                // An empty keyword, as sent by "voi:", falls back to the href of an A tag in the
                // model's head word markup.
                if (keyword.length() == 0) {
                    final DealSpan.TagInfo tagInfo = new DealSpan.TagInfo();
                    DealSpan.parseTag(tagInfo, null, model.getHeadWord(), 0, model.getHeadWord().length());

                    // A voi: href supplies the keyword. A runjs: href is sent back through the
                    // view's own client, so it is handled as a flag-5 link and this call ends
                    // there.
                    final String headLink = (String) DealSpan.findTagValueIgnoreOneAlign(model.getHeadWord(), "A", "href", null, "right", true);
                    if (headLink != null) {
                        if (headLink.startsWith("voi:")) {
                            keyword = headLink.substring("voi:".length());
                            // A keyword starting with "null" is consumed without playing anything.
                            if (keyword.startsWith("null")) {
                                return true;
                            }
                        } else if (headLink.startsWith("runjs:")) {
                            final WebViewClient client = EngDictView.dictGetWebViewClient((WebView) srcView);
                            if (client != null) {
                                client.shouldOverrideUrlLoading((WebView) srcView, headLink);
                            }
                            return true;
                        }
                    }
                }

                // The listener gets the new PlayVoice and a cleared cancel flag before the
                // callbacks are attached, so the callbacks read this playback's state.
                final PlayVoice playVoice = new PlayVoice(mWindow, keyword, model);
                if (getListener() != null) {
                    getListener().setPlayVoice(playVoice);
                }
                if (getListener() != null) {
                    getListener().setCancelFlag(false);
                }
                // Each callback acts only when the model setting asks for play callbacks. It posts
                // a page script call 100 ms later on the view. Start and data-complete are skipped
                // once the listener reports cancel. On completion, PlayFinish runs when there is
                // no listener or it is not cancelled, and CancelPlay runs when it is cancelled.
                playVoice.setPlayOverListener(new PlayVoice.PlayListener() {
                    @Override
                    public void gettingDataStart() {
                        if (model.getSetting().isNeedPlayListener()) {
                            final EngDictView curView = (EngDictView) srcView;
                            if (getListener() != null && !getListener().getCancelFlag()) {
                                curView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (curView != null) {
                                            try {
                                                curView.loadUrl("javascript:gettingDataStart()");
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }

                    @Override
                    public void gettingDataComplete() {
                        if (model.getSetting().isNeedPlayListener()) {
                            final EngDictView curView = (EngDictView) srcView;
                            if (getListener() != null && !getListener().getCancelFlag()) {
                                curView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (curView != null) {
                                            try {
                                                curView.loadUrl("javascript:gettingDataComplete()");
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }

                    @Override
                    public boolean playComplete() {
                        if (model.getSetting().isNeedPlayListener()) {
                            final EngDictView curView = (EngDictView) srcView;
                            if ((getListener() != null && !getListener().getCancelFlag()) || getListener() == null) {
                                curView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (curView != null) {
                                            try {
                                                curView.loadUrl("javascript:PlayFinish()");
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }, 100);
                            } else if (getListener() != null && getListener().getCancelFlag()) {
                                curView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (curView != null) {
                                            try {
                                                curView.loadUrl("javascript:CancelPlay()");
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }, 100);
                            }
                        }
                        return false;
                    }

                });
                // PlayMe's return code is passed to the listener unchanged.
                final int playMeRet = playVoice.PlayMe();
                if (getListener() != null) {
                    getListener().playMeRet(playMeRet);
                }
                if (model.getSetting().isNeedPlayListener() && getListener() != null) {
                    getListener().setLockFlag(true);
                }
                return true;
            case 4:
                // Flag 4 runs only while the shared start-activity flag is set and this window is
                // on top.
                if (EngPropertyBean.getInstance().isStartActivity() && mWindow.isTopWindow()) {
                    String strRun = (String) srcView.getTag(TAG_LINK_SHELL_RUN);
                    strRun = URLDecoder.decode(strRun);

                    final Intent intent = new Intent();
                    strRun = strRun.replace("fileidx:///", "");
                    final int pos = strRun.indexOf(":", 0);
                    final String action = strRun.substring(0, pos);
                    final Bundle bndExtra = EngTranslator.parseStrToBundle(strRun.substring(pos + 1));
                    model.getTranslator().translateBundleVar(mWindow, bndExtra);
                    intent.putExtras(bndExtra);
                    intent.setAction(action);
                    // The activity starts only if something resolves the intent. Starting it
                    // clears the shared flag, so later run links are ignored until the posted task
                    // sets it back 3000 ms later.
                    if (mWindow.getPackageManager().resolveActivity(intent, 0) != null) {
                        EngPropertyBean.getInstance().setStartActivity(false);
                        if (model.getSetting().isAutoFinish()) {
                            mWindow.startActivityForResult(intent, 1);
                        } else {
                            mWindow.startActivityForResult(intent, 1);
                        }
                    }
                    srcView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            EngPropertyBean.getInstance().setStartActivity(true);

                        }
                    }, 3000);
                }
                return true;
            // Flag 5 loads the stored script text as a javascript: URL in the same view.
            case 5:
                final String strRunJs = (String) srcView.getTag(TAG_LINK_RUN_JS);
                ((WebView) srcView).loadUrl("javascript:" + strRunJs);
                return true;
            // Flags 1, 3 and 6 fall through to false.
            default:

        }
        return false;
    }

    /**
     * Always the window's main model, so every link on this client resolves against that model.
     */
    public int getDataModelID() {
        return mWindow.getMainDataModelID();
    }

    public void setSelectionListener(final SelectionListener listener) {
        this.mSelectionControl = listener;
    }

    public SelectionListener getSelectionListener() {
        return this.mSelectionControl;
    }

    public void setListener(DefaultListener listener) {
        this.mListener = listener;
    }

    public DefaultListener getListener() {
        return this.mListener;
    }

    /**
     * Exceptions from the model lookup are printed rather than thrown into the WebView callback.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        try {
            // A window without a model list skips the callback.
            if (mWindow.getDataModelList() == null) {
                return;
            }
            final EngineModel model = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), getDataModelID());
            if (model != null && model.getSetting().isNeedPageLoadedCallback()) {
                view.loadUrl("javascript:onPageLoaded()");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
