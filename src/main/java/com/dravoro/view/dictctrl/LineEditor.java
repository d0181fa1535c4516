/*
 * Builds a search box over a result list with a preview pane. Text typed in the editor searches a
 * ListAdapterHost, the list shows the hits, and a SplitView shows the selected item's preview
 * beside or below the list, with optional buttons on either side of the editor. setAdapter must be
 * called exactly once before other use: it builds the view tree, starts the data thread and
 * registers mObserver, whose onChanged rebuilds the preview for mPosition. In multiple-thread
 * mode, searches and preview requests go to ChangeDataThread, which searches a clone of the
 * adapter and hands the clone to the main-thread handler; that handler swaps the clone into the
 * list, while a preview request is passed through and the view is built on the main thread.
 * Otherwise everything runs directly on the calling thread, and subclasses can stop the default
 * handling of keys, touches, clicks and selections by returning true from the protected hooks.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import input.EditorHelper;

/**
 * Subclasses must supply the text-change callbacks and the projection for the spelling query;
 * every protected boolean hook returns false here, so the default handling runs unless a subclass
 * overrides it.
 */
public abstract class LineEditor extends LinearLayout {
    /**
     * These values are also the Message.what codes on both handlers. On the main thread 0 swaps in
     * a searched adapter, 1 swaps in a cleared adapter and 2 builds and installs a preview view.
     */
    public static final int INVALIDATE_EDITOR = 2;
    public static final int INVALIDATE_LISTITEM = 0;
    public static final int INVALIDATE_PREVIEW = 1;
    /**
     * INSTANT searches on every text change through editorWatcher. KEYENTER searches only when
     * Enter or an IME Next/Done action reaches performEnterSearch.
     */
    public static final int MATCH_STYLE_INSTANT = 1;
    public static final int MATCH_STYLE_KEYENTER = 0;
    /**
     * Stored in preposflag. While it is NONE, mObserver does not rebuild the preview.
     */
    public static final int PREVIEW_MODE_BOTTOM = 1;
    public static final int PREVIEW_MODE_NONE = 0;
    public static final int PREVIEW_MODE_RIGHT = 2;
    private LinearLayout holderLayout;
    private Rect mBtMarginRect;
    private ChangeDataThread mChangeDataThread;
    /**
     * Assigned inside ChangeDataThread.run, so it is still null for a short time after
     * startChangeDataThread returns; updatePreview spins until it is set.
     */
    private Handler mChangeDataThreadHandler;
    private Looper mChangeDataThreadLooper;
    protected LineEditText mEditor;
    protected RelativeLayout mEditorDropLayout;
    protected RelativeLayout mEditorLayout;
    private LinearLayout mLineEditLayout;
    private LineEditorEventListener mLineEditorEventListener;
    private ListView mListView;
    /**
     * Receives results from the data thread and applies them to the views, since views may only be
     * touched on the main thread.
     */
    private Handler mMainThreadHandler;
    /**
     * Chosen once in setAdapter; it decides whether search and preview work is routed through the
     * two handlers or done inline.
     */
    private boolean mMultipleThreadMode;

    private int leditorMatchAttr = MATCH_STYLE_INSTANT;

    private RelativeLayout.LayoutParams mParamsDrop;
    private RelativeLayout.LayoutParams mParamsEditor;
    /**
     * Index of the current list item. It is -1 after a multi-thread result with no match in the
     * cases the main handler allows, and initPreview's touch handler then opens nothing.
     */
    protected int mPosition;
    /**
     * Position recorded when the list was entered by D-pad or an item was selected; -1 means none.
     * listClick opens an item only when both this and mPosition equal the clicked index.
     */
    protected int mExtPosition = -1;
    private View mPreView;
    private SearchListener mSearchListener;
    protected SplitView mSplitView;
    /**
     * Replaced by a clone each time a multi-thread result arrives, so code must re-read this field
     * rather than keep an older reference.
     */
    private ListAdapterHost mlstAptr;
    protected RelativeLayout underLayout;

    /**
     * Set on an Enter key down in the editor and cleared on the matching key up, pairing the two
     * events.
     */
    private boolean mNativeKeyEnter = false;
    
    private Context mContext = null;
    private DataSetObserver mObserver;
    /**
     * Current preview mode; it starts as RIGHT, so setAdapter builds a preview unless the mode is
     * switched first.
     */
    private int preposflag = PREVIEW_MODE_RIGHT;

    public LineEditor(Context paramContext) {
        super(paramContext);
        mContext = paramContext;

        initButtonMargin();
    }

    /**
     * Adds one group of views to mEditorLayout and returns the id of the last view placed, which
     * insertViews uses to anchor the editor between the two groups.
     */
    private int addButtons(View[] paramArrayOfView, boolean second) {
        Rect localRect = getButtonMargin();
        int i = 1;
        RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (second) {
            // The first view anchors the group to that edge.
            localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // Both horizontal margins take the rect's right value; its left value is not read here.
        localLayoutParams1.leftMargin = localLayoutParams1.rightMargin = localRect.right;
        localLayoutParams1.topMargin = localRect.top;
        localLayoutParams1.bottomMargin = localRect.bottom;
        localLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        if (!second) {
            // Right-hand views are numbered from 1 and left-hand views from 21, so the two groups
            // have separate id ranges.
            i = 21;
        }

        paramArrayOfView[0].setId(i);
        mEditorLayout.addView(paramArrayOfView[0], localLayoutParams1);
        // A null entry ends the group early, so arrays may be padded with trailing nulls.
        for (int j = 1; j < paramArrayOfView.length; j++) {
            if (paramArrayOfView[j] == null) {
                break;
            }

            RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // each further view is placed beside the previous one
            if (second) {
                // Right-hand views grow leftward and left-hand views grow rightward.
                localLayoutParams2.addRule(RelativeLayout.LEFT_OF, i);
            } else {
                localLayoutParams2.addRule(RelativeLayout.RIGHT_OF, i);
            }

            localLayoutParams2.leftMargin = localLayoutParams2.rightMargin = localRect.right;
            localLayoutParams2.topMargin = localRect.top;
            localLayoutParams2.bottomMargin = localRect.bottom;
            localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            // Each view's id is one more than its neighbour's, which is the anchor used by the
            // next LEFT_OF or RIGHT_OF rule. Example: three right views get ids 1, 2, 3 and the
            // method returns 3.
            i++;
            paramArrayOfView[j].setId(i);
            mEditorLayout.addView(paramArrayOfView[j], localLayoutParams2);
        }

        return i;
    }

    /**
     * Sets up a new preview view. Its touch handler always consumes the event, and on ACTION_UP
     * it opens the current item, unless a subclass onTouch handles the event first or
     * no item is selected (-1).
     */
    private void initPreview() {
        // The background comes from the adapter for the current position, so it has to be set
        // again whenever the preview view is replaced.
        mPreView.setBackgroundDrawable(mlstAptr.getPreviewBackgroundDrawable(mPosition));
        mPreView.setFocusable(false);
        mPreView.setVerticalScrollBarEnabled(false);
        mPreView.setHorizontalScrollBarEnabled(false);
        mPreView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramAnonymousView,
                    MotionEvent paramAnonymousMotionEvent) {
                // The subclass hook runs first; if it returns true, the item is not opened.
                if (LineEditor.this.onTouch(paramAnonymousView, paramAnonymousMotionEvent)) {
                    return true;
                }
                if ((mPosition != -1)
                        && (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_UP)) {
                    mlstAptr.itemEnter(mPosition);
                    System.out.println("itemEnter preview touch");
                }
                return true;
            }
        });
    }

    /**
     * Default margin is 2 pixels on every side. setButtonMargin changes it, but only for buttons
     * added afterwards, because addButtons reads the rect when it runs.
     */
    private void initButtonMargin() {
        Rect mBtMarginRect = new Rect();
        this.mBtMarginRect = mBtMarginRect;
        this.mBtMarginRect.left = 2;
        this.mBtMarginRect.top = 2;
        this.mBtMarginRect.right = 2;
        this.mBtMarginRect.bottom = 2;
    }

    /**
     * Makes each button non-focusable so D-pad focus cannot land on it; a null entry ends the
     * loop, as in addButtons.
     */
    private void disableFocus(View[] paramArrayOfView) {
        for (int i = 0; i < paramArrayOfView.length; i++) {
            if (paramArrayOfView[i] == null)
                break;
            paramArrayOfView[i].setFocusable(false);
        }
    }

    /**
     * Handles Enter and IME Next/Done. In KEYENTER style with text, it runs the search and selects
     * the hit. In INSTANT style, or with empty text, the search has already happened, so it either
     * asks the listener for a phonetic correction or opens the current item.
     */
    private void performEnterSearch() {
        if ((leditorMatchAttr == MATCH_STYLE_KEYENTER) && (mEditor.getText().length() != 0)) {
            String str = mEditor.getText().toString();
            int n;
            if (str.length() > 0) {
                n = mlstAptr.wiseSearch(str);
            } else {
                n = mlstAptr.clearSearch(str);
            }
            // With no hit (-1) nothing is selected and nothing is opened.
            if (n != -1) {
                setSelectionSingle(n);
                return;
            }
        } else {
            String str = mEditor.getText().toString();
            // full-width wildcards are treated like their ASCII forms
            if (str.contains("\uff0a")) {
                str = str.replace("\uff0a", "*");
            }
            if (str.contains("\uff1f")) {
                str = str.replace("\uff1f", "?");
            }
            // Search type 1 and other types use different tests for when a correction should be
            // offered.
            int searchType = mlstAptr.getSearchType();
            boolean handled = false;
            if (searchType == 1) {
                // For type 1 a correction is offered when a non-empty query found nothing or the
                // query holds a wildcard; the item is opened only if the listener did not handle
                // it and the list is not empty.
                if ((mlstAptr.getCount() == 0 && str.length() != 0) || str.contains("*") || str.contains("?")) {
                    if (mLineEditorEventListener != null) {
                        handled = mLineEditorEventListener.OnPhoneticCorrection(str);
                    }
                }
                if (!handled && mlstAptr.getCount() != 0) {
                    mlstAptr.itemEnter(mPosition);
                    return;
                }
            } else {
                // For other types the adapter's no-exact-match flag replaces the empty-list test,
                // and the current item is opened whenever the listener declines, even with an
                // empty list.
                if (mlstAptr.isInputNoExactlyMatch() || str.contains("*") || str.contains("?")) {
                    if (mLineEditorEventListener != null) {
                        handled = mLineEditorEventListener.OnPhoneticCorrection(str);
                    }
                }
                if (!handled) {
                    mlstAptr.itemEnter(mPosition);
                }
            }
        }
    }

    /**
     * Builds the editor and wires its key, text, focus and editor-action listeners. The layout
     * params (-1, -2) are MATCH_PARENT by WRAP_CONTENT and are saved for setAdapter, which adds
     * the editor to mEditorDropLayout.
     */
    private void initEditor() {
        this.mEditor = getEditor();
        this.mEditor.setSingleLine(true);

        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                -1, -2);
        mParamsEditor = localLayoutParams;
        Log.d("selftest", localLayoutParams.toString());
        mEditor.setOnKeyListener(keyEnter);
        mEditor.addTextChangedListener(editorWatcher);
        mEditor.setOnFocusChangeListener(editorFocusChange);
        mEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView paramAnonymousTextView,
                    int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent) {
                // Both count as confirming the input. Every action is reported as consumed.
                if ((paramAnonymousInt == EditorInfo.IME_ACTION_NEXT) || (paramAnonymousInt == EditorInfo.IME_ACTION_DONE)) {
                    performEnterSearch();
                }
                return true;
            }
        });

        // Input is capped at 50 characters; the LengthFilter drops anything typed past that.
        mEditor.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
    }

    /**
     * Builds the result list on mlstAptr and wires selection, click, key and focus listeners. It
     * runs after initEditor because its key handler writes to mEditor.
     */
    private void initListView() {
        mListView = new ListView(mContext);
        mListView.setAdapter(mlstAptr);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setPadding(0, 0, 0, 0);
        mListView.setScrollbarFadingEnabled(true);
        mListView.setSelection(0);
        // A cache color hint of 0 is transparent, so the parent's background shows through while
        // the list scrolls.
        mListView.setCacheColorHint(0);
        mListView.setOnItemSelectedListener(listSelect);
        mListView.setOnItemClickListener(listClick);
        mListView.setOnKeyListener(new View.OnKeyListener() {
            private String appendKey(String paramAnonymousString,
                    int paramAnonymousInt) {
                // The key code is formatted with %c, so the number is written as the character
                // with that code point; the result replaces any earlier key_from_content entry in
                // the options.
                String str = String.format("%s%c;", new Object[] {
                        "key_from_content=", Integer.valueOf(paramAnonymousInt) });
                return String.format("%s%s",
                        new Object[] { RemoveKeyFromPreview(paramAnonymousString), str });
            }

            @Override
            public boolean onKey(View paramAnonymousView,
                    int paramAnonymousInt,
                    KeyEvent paramAnonymousKeyEvent) {
                if (LineEditor.this.onKey(paramAnonymousView, paramAnonymousInt,
                        paramAnonymousKeyEvent)) {
                    return true;
                }
                // Only ACTION_DOWN is handled. Page keys page the list, and a page move that
                // changed position refreshes the preview.
                if (paramAnonymousKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // pageDown and pageUp return false only when they moved the selection; that
                    // case calls mObserver.onChanged so the preview follows.
                    if (paramAnonymousInt == KeyEvent.KEYCODE_PAGE_DOWN) {
                        if (!pageDown()) {
                            mObserver.onChanged();
                        }
                        return true;
                    }
                    if (paramAnonymousInt == KeyEvent.KEYCODE_PAGE_UP) {
                        if (!pageUp()) {
                            mObserver.onChanged();
                        }
                        return true;
                    }

                    // These keys return false so the list and the system handle them normally.
                    if ((KeyEvent.KEYCODE_BACK == paramAnonymousInt)
                            || (KeyEvent.KEYCODE_HOME == paramAnonymousInt)
                            || (KeyEvent.KEYCODE_MENU == paramAnonymousInt)
                            || (KeyEvent.KEYCODE_ENTER == paramAnonymousInt)
                            || (KeyEvent.KEYCODE_DPAD_DOWN == paramAnonymousInt)
                            || (KeyEvent.KEYCODE_DPAD_UP == paramAnonymousInt)
                            || (KeyEvent.KEYCODE_DPAD_LEFT == paramAnonymousInt)
                            || (KeyEvent.KEYCODE_DPAD_RIGHT == paramAnonymousInt)
                            || (258 == paramAnonymousInt)
                            || (260 == paramAnonymousInt))
                        return false;

                    // pass the typed key on to the editor's IME
                    String str = mEditor.getPrivateImeOptions();
                    if (str != null) {
                        str = appendKey(str, paramAnonymousInt);
                        mEditor.setPrivateImeOptions(str);
                        mEditor.requestFocus();
                    }

                    return true;
                }
                return false;
            }
        });
        mListView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean paramAnonymousBoolean) {
                if (!paramAnonymousBoolean) {
                    return;
                }
                // The soft keyboard is hidden whenever the list gains focus.
                EditorHelper.setSoftInputVisible(view, false);
            }
        });
    }

    /**
     * Estimates how many rows fit in the list by measuring the first child with an unspecified
     * spec. Example: list height 500 and row height 48 give 500 / 48 + 1 = 11. With no children it
     * returns 0.
     */
    private int getCurItemSum() {
        int curItemSum = 0;
        int height = 0;

        View view = mListView.getChildAt(0);
        if (view == null) {
            curItemSum = 0;
        } else {
            view.measure(0, 0);
            height = view.getMeasuredHeight();
            curItemSum = mListView.getHeight() / height + 1;
        }
        return curItemSum;
    }

    /**
     * Creates the preview view for position paramInt. In multiple-thread mode it also asks the
     * data thread to post a build request back to the main handler, which builds the view again,
     * loads its HTML and installs it.
     */
    private void updatePreview(int paramInt, View paramView,
            ViewGroup paramViewGroup) {
        if (mMultipleThreadMode) {
            mPreView = mlstAptr.getPreView(paramInt, paramView, paramViewGroup);
            View[] arrayOfView = new View[2];
            arrayOfView[0] = mPreView;
            arrayOfView[1] = mListView;
            // wait until the data thread has created its handler
            while (mChangeDataThreadHandler == null) {
                try {
                    Thread.sleep(0);
                } catch (Exception e) {
                    break;
                }
            }
            // Removing queued requests first means only the newest preview request is handled.
            mChangeDataThreadHandler.removeMessages(INVALIDATE_EDITOR);
            Message localMessage = mChangeDataThreadHandler
                    .obtainMessage(INVALIDATE_EDITOR, paramInt, 0,
                            arrayOfView);
            mChangeDataThreadHandler.sendMessage(localMessage);
        } else {
            mPreView = mlstAptr.getPreView(paramInt, paramView, paramViewGroup);
        }

        // The touch handler and background have to be attached to each new preview view.
        this.initPreview();
    }

    /**
     * Non-empty text runs wiseSearch and empty text runs clearSearch; beforeSearch is called only
     * for non-empty text, and afterSearch is called for both.
     */
    private void search(String paramString) {
        if (paramString.length() > 0) {
            if (mSearchListener != null) {
                mSearchListener.beforeSearch(paramString);
            }

            if (mMultipleThreadMode) {
                mlstAptr.sendStopMessage();
                // Pending searches are dropped so only the newest keyword is searched; the result
                // returns later through mMainThreadHandler.
                mChangeDataThreadHandler.removeMessages(INVALIDATE_LISTITEM);
                Message localMessage = mChangeDataThreadHandler.obtainMessage(INVALIDATE_LISTITEM, 0, 0, paramString);
                mChangeDataThreadHandler.sendMessage(localMessage);
            } else {
                int n = mlstAptr.wiseSearch(paramString);
                if (mSearchListener != null) {
                    mSearchListener.afterSearch(paramString);
                }
                // In single-thread mode the hit index, possibly -1, is selected at once.
                setSelectionSingle(n);
            }
            Log.d("selftest", "Mathched!");
        } else {
            if (mMultipleThreadMode) {
                mChangeDataThreadHandler.removeMessages(INVALIDATE_PREVIEW);
                Message localMessage2 = mChangeDataThreadHandler.obtainMessage(INVALIDATE_PREVIEW, 0, 0, paramString);
                mChangeDataThreadHandler.sendMessage(localMessage2);
            } else {
                int m = mlstAptr.clearSearch(paramString);
                if (mSearchListener != null) {
                    mSearchListener.afterSearch(paramString);
                }
                setSelectionSingle(m);
            }
        }
    }

    /**
     * Moves the selection about one screen down. It returns true when it did not move and false
     * after moving. Example: 100 items, 10 visible, mPosition 0 and first visible 0 reaches the
     * last branch and selects 9.
     */
    private boolean pageDown() {
        int count = mlstAptr.getCount();
        int visibleCount = mListView.getChildCount();
        int firstposition = mListView.getFirstVisiblePosition();
        int lastposition = mListView.getLastVisiblePosition();
        int itemsum = getCurItemSum();

        // Fewer than one screen of items remains below the selection, so there is no page to move
        // to.
        if (count - mPosition < visibleCount) {
            return true;
        }
        // Exactly one screen remains: it jumps to the last item unless the estimated row count
        // exceeds the visible child count.
        if (count - mPosition == visibleCount) {
            if (itemsum > visibleCount) {
                return true;
            }
            mListView.setSelection(count - 1);
            mPosition = count - 1;
        } else if ((firstposition != mPosition) && (count > visibleCount)) {
            mPosition = lastposition - 1;
            mListView.setSelection(mPosition);
        } else if (visibleCount * 2 > count - mPosition) {
            mListView.setSelection(count - visibleCount);
            mPosition = count - visibleCount;
        } else {
            // Otherwise it advances by one screen less one row, so the old bottom row stays
            // visible.
            mListView.setSelection(mPosition + visibleCount - 1);
            mPosition += visibleCount - 1;
        }
        return false;
    }

    /**
     * Moves about one screen up, returning true only when already at item 0. Example: 10 children
     * with first visible and mPosition both 30 selects 21; mPosition 5 selects 0.
     */
    private boolean pageUp() {
        int itemsum = mListView.getChildCount();
        int position = mListView.getFirstVisiblePosition();

        // If the selection is not the first visible row, the step starts from the row just below
        // the top.
        if (position != mPosition) {
            mPosition = position + 1;
        }
        if (mPosition < itemsum) {
            if (mPosition == 0) {
                return true;
            }
            mListView.setSelection(0);
            mPosition = 0;
        } else {
            mListView.setSelection(mPosition - itemsum + 1);
            mPosition = mPosition - itemsum + 1;
        }
        return false;
    }

    /**
     * Nothing happens when the adapter returned the view already shown; otherwise the new view
     * goes into the split view and gets its touch handler.
     */
    private void setPreView2(View paramView) {
        if (mPreView != paramView) {
            mSplitView.setSecondView(paramView);
            mPreView = paramView;
            initPreview();
        }
    }

    /**
     * Refreshes the preview for paramInt. An index past the end is clamped to the last item and
     * stored in mPosition; for example, count 5 and index 7 give 4. An empty adapter is not
     * clamped.
     */
    private void updatePreviewAt(int paramInt) {
        if ((mlstAptr.getCount() > 0) && (paramInt >= mlstAptr.getCount())) {
            mPosition = (paramInt = mlstAptr.getCount() - 1);
        }

        // The preview request goes to the data thread, which posts it to the main handler; there
        // the view is built and installed.
        if (mMultipleThreadMode) {
            View[] arrayOfView = new View[2];
            arrayOfView[0] = mPreView;
            arrayOfView[1] = mListView;
            mChangeDataThreadHandler.removeMessages(INVALIDATE_EDITOR);
            Message localMessage = mChangeDataThreadHandler.obtainMessage(INVALIDATE_EDITOR, paramInt, 0, arrayOfView);
            mChangeDataThreadHandler.sendMessage(localMessage);
        } else {
            updateView(INVALIDATE_PREVIEW, paramInt);
        }
    }

    /**
     * Used after a multi-thread result, when the list already has the new adapter, so only the
     * preview needs refreshing.
     */
    private void setSelectionMultiple(int paramInt) {
        mListView.setSelection(paramInt);
        mPosition = paramInt;
        mObserver.onChanged();
    }

    /**
     * Used after a synchronous search that changed the list's own adapter, so the adapter is
     * notified before the preview is refreshed.
     */
    private void setSelectionSingle(int paramInt) {
        mListView.setSelection(paramInt);
        mPosition = paramInt;
        mlstAptr.notifyDataSetChanged();
        mObserver.onChanged();
    }

    // removes an entry "key_from_content=<key>;" from the IME options
    public String RemoveKeyFromPreview(String paramString) {
        // Drops the marker, one key character and the ";" (17 + 2 = 19 characters). Example:
        // "lang=en;key_from_content=a;x=1" gives i = 8 and returns "lang=en;x=1". It does nothing
        // unless at least one character follows the marker.
        int i = paramString.indexOf("key_from_content=", 0);
        if ((i != -1) && (i + 17 < paramString.length())) {
            String str = paramString.substring(0, i);
            i += 19;
            paramString = String.format("%s%s", new Object[] {
                    str, paramString.substring(i) });
        }

        return paramString;
    }

    public void defaultPreviewInvisable() { 
       // Hides the preview pane; list focus is kept.
       switchLayoutStyle(PREVIEW_MODE_NONE);
    }

    /**
     * Stops the data thread's looper and detaches mObserver from the current adapter; called when
     * the editor is finished with.
     */
    public void endDataThreadLoop() {
        stopChangeDataThread();
        if ((mlstAptr != null) && (mObserver != null)) {
            mlstAptr.unregisterDataSetObserver(mObserver);
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public ListAdapterHost getAdapter() {
        return mlstAptr;
    }

    public Rect getButtonMargin() {
        return mBtMarginRect;
    }

    /**
     * Created lazily once and reused; initEditor gets the editor through this method.
     */
    public LineEditText getEditor() {
        if (mEditor == null) {
            mEditor = new LineEditText(mContext);
        }
        return mEditor;
    }

    public LinearLayout getHolderLayout(){
        return holderLayout;
    }
    
    public ListView getListView() {
         if(mListView!=null){
             return mListView;   
         }
         return null;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getPreView() {
        return mPreView;
    }

    public int getSplLang() {
        return -1;
    }

    /**
     * Puts left views (paramArrayOfView1) and right views (paramArrayOfView2) around the editor.
     * The editor container is removed and re-added last, so its RIGHT_OF and LEFT_OF rules name
     * ids already in the layout.
     */
    public void insertViews(View[] paramArrayOfView1, View[] paramArrayOfView2) {
        if ((paramArrayOfView2 == null) && (paramArrayOfView1 == null)) {
            return;
        } else {
            mEditorLayout.removeView(mEditorDropLayout);
            int i = 0, j = 0;
            if (paramArrayOfView2 != null) {
                i = addButtons(paramArrayOfView2, true);
                disableFocus(paramArrayOfView2);
            }

            if (paramArrayOfView1 != null) {
                j = addButtons(paramArrayOfView1, false);
                disableFocus(paramArrayOfView1);
            }

            // Example: left ids 21..23 and right ids 1..2 anchor the editor right of 23 and left
            // of 2.
            mParamsDrop.addRule(RelativeLayout.RIGHT_OF, j);
            mParamsDrop.addRule(RelativeLayout.LEFT_OF, i);
            mEditorLayout.addView(mEditorDropLayout, mParamsDrop);
        }

    }

    /**
     * editorFocusChange consults this first; returning true stops the default re-search on focus.
     */
    protected boolean onFocusChanged(View paramView,
            boolean paramBoolean) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        // Touches within 20 pixels of the split view's divider are moved onto the divider and
        // passed to the children, so a thin divider is easier to grab.
        int arr[] = new int[2];
        if (mSplitView.getDividerIfExist() != null) {
            mSplitView.getDivider().getLocationOnScreen(arr);

            // touches near the divider are moved onto it
            if (mSplitView.getOrentation() == 0) {
                // Horizontal split: the divider's screen x range is [arr[0], end]. A touch inside
                // it, widened by 20 on each side, gets its x set to the divider's left edge. A
                // divider with zero width is skipped.
                int end = arr[0] + mSplitView.getDivider().getRight()
                        - mSplitView.getDivider().getLeft();
                if (arr[0] != end)
                    if (paramMotionEvent.getRawX() >= (arr[0] - 20))
                        if (paramMotionEvent.getRawX() <= (end + 20)) {
                            paramMotionEvent.setLocation(arr[0],
                                    paramMotionEvent.getRawY());
                            return false;
                        }
            } else {
                // Vertical split: the touch y is set to the divider's top, converted to
                // coordinates relative to this view by subtracting this view's screen top.
                int[] arrayOfInt1 = new int[2];
                getLocationOnScreen(arrayOfInt1);
                int end = arr[1] + mSplitView.getDivider().getBottom()
                        - mSplitView.getDivider().getTop();
                if (arr[1] != end)
                    if (paramMotionEvent.getRawY() >= (arr[1] - 20))
                        if (paramMotionEvent.getRawY() <= (end + 20)) {
                            paramMotionEvent.setLocation(
                                    paramMotionEvent.getRawX(),
                                    arr[1] - arrayOfInt1[1]);
                            return false;
                        }
            }
        }
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    protected boolean onItemClick(AdapterView<?> paramAdapterView,
            View paramView, int paramInt, long paramLong) {
        return false;
    }

    protected boolean onItemSelected(AdapterView<?> paramAdapterView,
            View paramView, int paramInt, long paramLong) {
        return false;
    }

    protected boolean onKey(View paramView, int paramInt,
            KeyEvent paramKeyEvent) {
        return false;
    }

    protected boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return false;
    }

    public boolean playVoice(int paramInt) {
        return false;
    }

    /**
     * Stops text changes from triggering callbacks and searches, for example while the text is set
     * from code.
     */
    public void removeEditorWatcher() {
        if ((editorWatcher != null) && (mEditor != null)) {
            mEditor.removeTextChangedListener(editorWatcher);
        }
    }

    /**
     * A second call throws. paramBoolean selects multiple-thread mode. The order matters: the main
     * handler exists before the data thread starts, the editor and list exist before the layouts
     * use them, and the observer is registered last.
     */
    public void setAdapter(final ListAdapterHost paramListAdapterHost,
            final boolean paramBoolean) {
        System.out.println("------- line editor inital start! -----------");
        if (mlstAptr != null) {
            throw new RuntimeException("second setAdapter is not allowed!!!");
        }

        mlstAptr = paramListAdapterHost;
        mMultipleThreadMode = paramBoolean;
        mMainThreadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message paramAnonymousMessage) {
                int i = paramAnonymousMessage.what;
                int arg = 0;
                switch (i) {
                default:
                    return;
                case INVALIDATE_LISTITEM:
                    // A newer search or clear is still queued on the data thread, so this result
                    // is stale and is dropped.
                    if ((mChangeDataThreadHandler
                            .hasMessages(INVALIDATE_LISTITEM))
                            || (mChangeDataThreadHandler
                                    .hasMessages(INVALIDATE_PREVIEW)))
                        return;
                    arg = paramAnonymousMessage.arg1;

                    // For search type 1 a result of 2 is ignored and the adapter is not swapped.
                    if (mlstAptr.getSearchType() == 1) {
                        if (arg == 2)
                            return;
                    }

                    // The observer moves from the old adapter to the clone so that only the
                    // adapter now shown drives preview updates.
                    mlstAptr.unregisterDataSetObserver(mObserver);
                    mlstAptr = ((ListAdapterHost) paramAnonymousMessage.obj);
                    mlstAptr.registerDataSetObserver(mObserver);
                    mListView.setAdapter(mlstAptr);
                    if (mSearchListener != null)
                        mSearchListener
                                .afterSearch(paramAnonymousMessage
                                        .getData().getString("keyword"));
                    // For type 1 a result of 1 clears the search on the new adapter and selects
                    // item 0.
                    if ((mlstAptr.getSearchType() == 1) && (arg == 1)) {
                        mlstAptr.clearSearch(null);
                        arg = 0;
                    }
                    if (arg != -1) {
                        setSelectionMultiple(arg);
                        return;
                    }
                    // With no hit, type 0 falls back to item 0 and other types keep -1. Either way
                    // the preview is not refreshed here.
                    if (mlstAptr.getSearchType() == 0)
                        mPosition = 0;
                    else {
                        mPosition = arg;
                    }
                    break;
                case INVALIDATE_PREVIEW:
                    if ((mChangeDataThreadHandler
                            .hasMessages(INVALIDATE_LISTITEM))
                            || (mChangeDataThreadHandler
                                    .hasMessages(INVALIDATE_PREVIEW)))
                        return;
                    arg = paramAnonymousMessage.arg1;

                    mlstAptr.unregisterDataSetObserver(mObserver);
                    mlstAptr = ((ListAdapterHost) paramAnonymousMessage.obj);
                    mlstAptr.registerDataSetObserver(mObserver);
                    mListView.setAdapter(mlstAptr);
                    if (mSearchListener != null)
                        mSearchListener.afterSearch("");
                    if (arg != -1) {
                        setSelectionMultiple(arg);
                        return;
                    }
                    mPosition = arg;
                    break;
                case INVALIDATE_EDITOR:
                    // The preview built here must be a WebView whenever the adapter
                    // returns preview content, because of this cast.
                    View[] views = (View[]) paramAnonymousMessage.obj;
                    // The preview is built here on the main thread, with the list as parent, from
                    // the views sent by the data thread.
                    View param = mlstAptr.getPreView(paramAnonymousMessage.arg1, views[0],
                            (ViewGroup) views[1]);
                    String content = mlstAptr.getPreViewContent();
                    if (content != null) {
                        ((WebView) param).loadDataWithBaseURL("preview", content,
                                "text/html", "utf-8", null);
                    }
                    setPreView2(param);
                }
            }
        };

        // The data thread starts before updatePreview below, because in multiple-thread mode
        // updatePreview waits for that thread's handler.
        startChangeDataThread();
        mSplitView = new SplitView(mContext);

        initEditor();
        initListView();

        mSplitView.setFirstView(mListView);

        // A preview is built only if the mode is not NONE; otherwise mPreView stays null when it
        // is handed to the split view.
        if (preposflag != PREVIEW_MODE_NONE) {
            updatePreview(0, mPreView, this);
        }
        mSplitView.setSecondView(mPreView);

        mLineEditLayout = new LinearLayout(mContext);
        mLineEditLayout.setBackgroundColor(Color.WHITE);
        mLineEditLayout.setOrientation(VERTICAL);

        mEditorDropLayout = new RelativeLayout(mContext);
        mEditorDropLayout.addView(mEditor, mParamsEditor);

        mParamsDrop = new RelativeLayout.LayoutParams(-1, -2);
        mParamsDrop.addRule(RelativeLayout.CENTER_VERTICAL);
        mEditorLayout = new RelativeLayout(mContext);
        mEditorLayout.addView(mEditorDropLayout, mParamsDrop);
        mEditorLayout.setBackgroundColor(Color.BLACK);
        
        holderLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        holderLayout.addView(mEditorLayout, holderParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLineEditLayout.addView(holderLayout, layoutParams);

        underLayout = new RelativeLayout(mContext);
        underLayout.addView(mSplitView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        mLineEditLayout.addView(underLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        addView(mLineEditLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // Every adapter change, and every explicit onChanged call after a selection moves,
        // rebuilds the preview for mPosition while a preview is shown.
        mObserver = new DataSetObserver() {
            public void onChanged() {
                if (preposflag != PREVIEW_MODE_NONE) {
                    updatePreviewAt(mPosition);
                }
                super.onChanged();
            }

            public void onInvalidated() {
                super.onInvalidated();
            }
        };

        mlstAptr.registerDataSetObserver(mObserver);
        System.out.println("------- line editor inital end! -----------");
    }

    /**
     * Arguments are left, top, right, bottom; as addButtons shows, only top, right and bottom are
     * used.
     */
    public void setButtonMargin(int paramInt1, int paramInt2, int paramInt3,
            int paramInt4) {
        mBtMarginRect.left = paramInt1;
        mBtMarginRect.top = paramInt2;
        mBtMarginRect.right = paramInt3;
        mBtMarginRect.bottom = paramInt4;
    }

    public void setMatchStyle(int matchAttr) {
        leditorMatchAttr = matchAttr;
    }

    public void setOnLineEditorEventListener(
            LineEditorEventListener paramLineEditorEventListener) {
        mLineEditorEventListener = paramLineEditorEventListener;
    }

    public void setSearchListener(SearchListener paramSearchListener) {
        mSearchListener = paramSearchListener;
    }

    /**
     * Starts at most one data thread; a second call does nothing while one exists.
     */
    protected void startChangeDataThread() {
        if (mChangeDataThread == null) {
            mChangeDataThread = new ChangeDataThread();
            mChangeDataThread.start();
        }
    }

    /**
     * Acts only once run() has published its looper; after quitting, the thread fields are cleared
     * so startChangeDataThread can create a new thread.
     */
    protected void stopChangeDataThread() {
        if (mChangeDataThreadLooper != null) {
            mChangeDataThreadLooper.quit();
            mChangeDataThread = null;
            mChangeDataThreadLooper = null;
        }
    }

    /**
     * Throws unless setAdapter ran. Bottom and right re-attach mPreView to the split view and set
     * its orientation (1 and 0). If the list had focus before, it asks for focus again afterwards.
     */
    public void switchLayoutStyle(int paramInt) {
        if (mListView == null) {
            throw new RuntimeException("LineEditor need to setAdapter first!");
        }
        boolean bool = mListView.isFocused();

        preposflag = paramInt;
        switch (paramInt) {
        case PREVIEW_MODE_NONE:
            mSplitView.setState(2);
            break;
        case PREVIEW_MODE_BOTTOM:
            mSplitView.setSecondView(mPreView);
            mSplitView.setState(0);
            mSplitView.setOrentation(1);
            break;
        case PREVIEW_MODE_RIGHT:
            mSplitView.setSecondView(mPreView);
            mSplitView.setState(0);
            mSplitView.setOrentation(0);
            break;
        }
        if (bool) {
            mListView.requestFocus();
        }
    }

    /**
     * INVALIDATE_LISTITEM and INVALIDATE_EDITOR only redraw. INVALIDATE_PREVIEW builds and
     * installs the preview for paramInt2 at once; this is the single-thread path of
     * updatePreviewAt.
     */
    public void updateView(int paramInt1, int paramInt2) {
        switch (paramInt1) {
        default:
            return;
        case INVALIDATE_LISTITEM:
            mListView.invalidate();
            return;
        case INVALIDATE_EDITOR:
            mEditor.invalidate();
            return;
        case INVALIDATE_PREVIEW:
            setPreView2(mlstAptr.getPreView(paramInt2, mPreView, this));
            return;
        }
    }

    /**
     * Called from editorWatcher before the instant search runs.
     */
    protected abstract void afterTextChanged(Editable paramEditable);

    /**
     * Gives the projection for the spelling query. It must be null or hold at least six entries,
     * since the data thread overwrites entry 5.
     */
    public abstract String[] getProjection(String paramString1, String paramString2);

    protected abstract boolean onTextChanged(CharSequence paramCharSequence,
            int paramInt1, int paramInt2, int paramInt3);

    /**
     * Editor that follows show, hide and language messages from a specific IME through private
     * commands. It starts with IME_ACTION_NONE.
     */
    public class LineEditText extends EditText {
        /**
         * Tracks the IME's shown and hidden commands, so the keyboard is not asked to show when it
         * already is.
         */
        boolean imeShown; 
        String lastCommand = new String();

        public LineEditText(Context context) {
            super(context);
            setImeOptions(EditorInfo.IME_ACTION_NONE);
        }

        /**
         * Reacts to private commands: shown and hidden update imeShown, a language change replaces
         * the private options with the bundle value stored under the command name, and a remove
         * command strips the key entry. The command is then passed to EditText.
         */
        @Override
        public boolean onPrivateIMECommand(String action, Bundle data) {
            lastCommand = action;
            if (action.equals("com.dravoro.ime.bestaIme.IMEIsShown")) {
                imeShown = true;
            } else if (lastCommand.equals("com.dravoro.ime.bestaIme.IMEIsHidden")) {
                imeShown = false;
            } else if (lastCommand.equals("com.dravoro.ime.bestaIme.IMELangIsChanged")) {
                setPrivateImeOptions(data.getString(lastCommand));
            } else if (lastCommand.equals("com.dravoro.ime.bestaIme.RemoveKeyFromPreview")) {
                setPrivateImeOptions(RemoveKeyFromPreview(getPrivateImeOptions()));
            }
            return super.onPrivateIMECommand(action, data);
        }

        /**
         * When the window gains focus, the keyboard is shown only if the listener asks for it and
         * the IME has not reported itself shown.
         */
        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            boolean setkey = false;
            super.onWindowFocusChanged(hasWindowFocus);
            if (mLineEditorEventListener != null)
                setkey = mLineEditorEventListener.OnDefaultSoftKeyBoardState(this);
            if (hasWindowFocus && setkey && !imeShown) {
                EditorHelper.setSoftInputVisible(this, true);
            }
        }
    }

    /**
     * OnPhoneticCorrection returns true when it handled the query, which stops performEnterSearch
     * from opening the current item. OnDefaultSoftKeyBoardState decides whether the keyboard opens
     * when the window gains focus.
     */
    public interface LineEditorEventListener {
        boolean OnPhoneticCorrection(String keywords);
        
        boolean OnDefaultSoftKeyBoardState(View view);
    }

    /**
     * Key handler for the editor. It routes Enter to performEnterSearch and uses Down, Page Down
     * and Page Up to drive the list.
     */
    private OnKeyListener keyEnter = new OnKeyListener() {
        @Override
        public boolean onKey(View paramAnonymousView, int paramAnonymousInt,
                KeyEvent paramAnonymousKeyEvent) {
            if (LineEditor.this.onKey(paramAnonymousView, paramAnonymousInt,
                    paramAnonymousKeyEvent)) {
                return true;
            }

            // Enter is handled on key up, but only if its key down also reached this editor.
            // An up left over from another window is swallowed without searching.
            if (paramAnonymousKeyEvent.getAction() == KeyEvent.ACTION_UP){
                if (paramAnonymousInt == KeyEvent.KEYCODE_ENTER) {
                    if (mNativeKeyEnter) {
                        mNativeKeyEnter = false;
                        performEnterSearch();
                    }
                    return true;
                }
            } 
            else if (paramAnonymousKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (paramAnonymousInt == KeyEvent.KEYCODE_ENTER) {
                    mNativeKeyEnter = true;
                }

                // With an empty list, every other key goes to normal editor handling.
                if (mlstAptr.getCount() == 0)
                    return false;
                // Down moves focus into
                // the list and records the position there, so a following click on that item opens
                // it.
                if (paramAnonymousInt == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mListView.requestFocus();

                    mExtPosition = mPosition;

                    return true;
                } else if (paramAnonymousInt == KeyEvent.KEYCODE_PAGE_DOWN) {
                    if (!pageDown())
                        mObserver.onChanged();
                    return true;
                } else if (paramAnonymousInt == KeyEvent.KEYCODE_PAGE_UP) {
                    if (!pageUp()) {
                        mObserver.onChanged();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * When the editor gains focus and the search type is 0, the current text is searched again so
     * the list matches the editor. mExtPosition is cleared, so the next list click only previews.
     */
    private OnFocusChangeListener editorFocusChange = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View paramAnonymousView,
                boolean paramAnonymousBoolean) {
            // Set by listClick while it moves focus, so that shuffle does not start a search.
            if (mListFocusClear) {
                return;
            }
            if (onFocusChanged(paramAnonymousView, paramAnonymousBoolean))
                return;
            if (paramAnonymousView.isFocused()) {
                if (mlstAptr.getSearchType() == 0) {
                    search(mEditor.getText().toString());
                }
                mExtPosition = -1;
            }
        }
    };
    /**
     * True only during listClick's clearFocus/requestFocusFromTouch pair.
     */
    private boolean mListFocusClear = false;
    /**
     * A selection moved by keys refreshes the preview only when the index changed, then records it
     * in both positions, so a click on that item opens it.
     */
    private AdapterView.OnItemSelectedListener listSelect = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> paramAnonymousAdapterView,
                View paramAnonymousView, int paramAnonymousInt,
                long paramAnonymousLong) {
            System.out
                    .println("item selected~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            if (LineEditor.this.onItemSelected(paramAnonymousAdapterView,
                    paramAnonymousView, paramAnonymousInt, paramAnonymousLong))
                return;

            if (mPosition != paramAnonymousInt) {
                updatePreviewAt(paramAnonymousInt);
            }
            mPosition = paramAnonymousInt;
            mExtPosition = paramAnonymousInt;
        }

        @Override
        public void onNothingSelected(
                AdapterView<?> paramAnonymousAdapterView) {
            System.out.println("nothing selected~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        }
    };

    /**
     * The first click on an item only previews it; a click on the item that is already current and
     * recorded in mExtPosition opens it.
     */
    private AdapterView.OnItemClickListener listClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView,
                View paramAnonymousView, int paramAnonymousInt,
                long paramAnonymousLong) {
            System.out.println("item click~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
            if (LineEditor.this.onItemClick(paramAnonymousAdapterView,
                    paramAnonymousView, paramAnonymousInt, paramAnonymousLong)) {
                return;
            }

            if ((mPosition == paramAnonymousInt)
                    && (mExtPosition == paramAnonymousInt)) {
                mlstAptr.itemEnter(paramAnonymousInt);
                System.out.println("itemEnter list click");
            } else {
                // The preview request goes through the data thread. In single-thread mode
                // mPosition is updated first, so onChanged previews the clicked row.
                if (mMultipleThreadMode) {
                    View[] arrayOfView = new View[2];
                    arrayOfView[0] = mPreView;
                    arrayOfView[1] = mListView;
                    mChangeDataThreadHandler.removeMessages(INVALIDATE_EDITOR);

                    Message localMessage = mChangeDataThreadHandler
                            .obtainMessage(INVALIDATE_EDITOR,
                                    paramAnonymousInt, 0, arrayOfView);
                    mChangeDataThreadHandler.sendMessage(localMessage);
                } else {
                    mPosition = paramAnonymousInt;
                    mObserver.onChanged();
                }
                // Focus is cleared and taken again by touch so the list enters touch mode on the
                // clicked row. The flag keeps editorFocusChange from searching during this.
                mListFocusClear = true;
                paramAnonymousAdapterView.clearFocus();
                paramAnonymousAdapterView.requestFocusFromTouch();
                mListFocusClear = false;
            }
            // Always records the click, so a second click on the same row only needs mExtPosition
            // to match as well.
            mPosition = paramAnonymousInt;
        }
    };

    /**
     * Opens the current item on any touch the subclass does not consume, and returns false so the
     * view can still handle the event.
     */
    private View.OnTouchListener previewClick = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View paramAnonymousView,
                MotionEvent paramAnonymousMotionEvent) {
            
            if (LineEditor.this.onTouch(paramAnonymousView,
                    paramAnonymousMotionEvent))
                return true;

            mlstAptr.itemEnter(mPosition);
            return false;
        }
    };

    /**
     * Passes text events to the subclass hooks; in INSTANT style each finished edit also runs
     * search with the full text.
     */
    private TextWatcher editorWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable paramAnonymousEditable) {
            LineEditor.this.afterTextChanged(paramAnonymousEditable);
            if (leditorMatchAttr == MATCH_STYLE_INSTANT) {
                String str = paramAnonymousEditable.toString();
                search(str);
            }
            System.out.println("selection Position After -------------> "
                    + mListView.getSelectedItemPosition());
        }

        @Override
        public void beforeTextChanged(CharSequence paramAnonymousCharSequence,
                int paramAnonymousInt1, int paramAnonymousInt2,
                int paramAnonymousInt3) {
        }

        @Override
        public void onTextChanged(CharSequence paramAnonymousCharSequence,
                int paramAnonymousInt1, int paramAnonymousInt2,
                int paramAnonymousInt3) {
            LineEditor.this.onTextChanged(paramAnonymousCharSequence,
                    paramAnonymousInt1, paramAnonymousInt2, paramAnonymousInt3);
        }
    };

    /**
     * Background looper thread. Work is posted with the INVALIDATE codes, and each result is
     * posted to mMainThreadHandler under the same code.
     */
    private class ChangeDataThread extends Thread {
        private ChangeDataThread() {

        }

        public void run() {
            // The looper and handler are published through fields so other threads can post work
            // and stopChangeDataThread can quit the loop.
            Looper.prepare();
            mChangeDataThreadLooper = Looper.myLooper();
            mChangeDataThreadHandler = new Handler() {
                // what: 0 = search, 1 = clear search, 2 = build preview
                public void handleMessage(Message msg) {
                    int index2 = msg.what;
                    int k = 0;

                    switch (index2) {
                    case INVALIDATE_PREVIEW:
                        try {
                            // The search runs on a clone so the adapter shown in the list is not
                            // changed off the main thread; the main handler later swaps the clone
                            // in.
                            ListAdapterHost clearHost = (ListAdapterHost) mlstAptr
                                    .clone();
                            k = clearHost.clearSearch((String) msg.obj);
                            mMainThreadHandler.removeMessages(msg.what);
                            Message outMessage = mMainThreadHandler.obtainMessage(
                                    msg.what, k, 0, clearHost);
                            mMainThreadHandler.sendMessageDelayed(outMessage, 0);
                        } catch (CloneNotSupportedException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case INVALIDATE_LISTITEM:
                        String keyword = (String) msg.obj;
                        try {
                            ListAdapterHost mAdapterHost = (ListAdapterHost) mlstAptr
                                    .clone();
                            k = mAdapterHost.wiseSearch(keyword);

                            // When the plain search finds nothing, a spelling-check content
                            // provider is asked for a correction, and the search is repeated with
                            // it.
                            if (k == -1) {
                                Uri localUri = Uri
                                        .parse("content://com.dravoro.app.dict.SpellingCheck");
                                String[] arrayOfString2 = new String[] {
                                        "wildcard", "correction", "uncdwildcard",
                                        "verify" };
                                String[] arrayOfString3 = getProjection(keyword,
                                        arrayOfString2[0]);
                                // getSplLang returns -1 here, so the spelling query runs only when
                                // a subclass overrides it and getProjection returns an array.
                                if ((getSplLang() != -1)
                                        && (arrayOfString3 != null)) {
                                    // Entry 5 of the projection is overwritten with "verify",
                                    // replacing the "wildcard" value given to getProjection.
                                    arrayOfString3[5] = arrayOfString2[3];
                                    Cursor localCursor = mSplitView.getContext()
                                            .getContentResolver()
                                            .query(localUri, arrayOfString3, null,
                                                    null, null); 
                                    String corrected = keyword;
                                    if ((localCursor != null)
                                            && (localCursor.getCount() > 0)) {
                                        localCursor.moveToFirst();
                                        corrected = localCursor.getString(0);
                                    }
                                    if (localCursor != null) {
                                        localCursor.close();
                                    }
                                    // Only the first column of the first row is read. The search
                                    // is repeated only if the correction differs from the keyword,
                                    // and k stays -1 if the provider returned nothing.
                                    if (!corrected.equals(keyword))
                                        k = mAdapterHost.wiseSearch(corrected);
                                }
                            }
                            // An older result still waiting on the main thread is dropped, so only
                            // the newest one is applied.
                            mMainThreadHandler.removeMessages(msg.what);
                            Message localMessage2 = mMainThreadHandler
                                    .obtainMessage(msg.what, k, 0,
                                            mAdapterHost);
                            // The keyword travels in the bundle because afterSearch on the main
                            // thread needs it, while obj carries the searched clone.
                            Bundle localBundle = new Bundle();
                            localBundle.putString("keyword", keyword);
                            localMessage2.setData(localBundle);
                            mMainThreadHandler.sendMessageDelayed(
                                    localMessage2, 0);
                        } catch (CloneNotSupportedException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case INVALIDATE_EDITOR:
                        int m = msg.arg1;
                        View[] arrayOfView = (View[]) msg.obj;
                        View localView = arrayOfView[0];
                        ViewGroup localViewGroup = (ViewGroup) arrayOfView[1];
                        // Nothing is computed here; queuing through this thread keeps preview
                        // requests in order with the search results.
                        mMainThreadHandler.removeMessages(msg.what);
                        // The preview view is built and swapped into the split view on the main
                        // thread.
                        Message localMessage3 = mMainThreadHandler
                                .obtainMessage(
                                        msg.what,
                                        m,
                                        0,
                                        new View[] { localView, localViewGroup });
                        mMainThreadHandler.sendMessageDelayed(localMessage3,
                                0);
                    }

                }
            };
            Looper.loop();
        }
    }

}
