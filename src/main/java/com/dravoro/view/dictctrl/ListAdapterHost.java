/*
 * Base adapter for a list control: rows are TextViews styled by an optional typeface listener, and
 * previews are PreviewViews reused when possible. It holds the search type, the preview HTML and a
 * no-exact-match flag for the editor to read. Searches are meant to run on a clone; because clone
 * is shallow, the clone keeps the same AtomicBoolean, so a stop request sent to either copy is
 * seen by the other. Subclasses supply the search, item-entry and preview-background behaviour.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter behind a LineEditor: list rows are TextViews, the preview is a PreviewView whose HTML
 * the editor loads from getPreViewContent. Searches run on clones; the clones share the stop flag,
 * so sendStopMessage on the live adapter stops a search running on a clone.
 */
public abstract class ListAdapterHost extends BaseAdapter implements Cloneable {

    /**
     * The listener supplies the typeface applied to every row view.
     */
    public static interface OnListAdapterEventListener {
        public Typeface OnAdapterGetDefaultTypeFace();
    }

    public static interface ListAdapterEventListener extends OnListAdapterEventListener {
    }

    protected Context mContext;
    protected int mSearchType;
    private String mPreViewContent;
    private boolean mInputNoExactlyMatch = false;
    /**
     * This single AtomicBoolean is shared with every clone and is what lets a stop cross threads
     * and copies.
     */
    private AtomicBoolean mStopMessage = new AtomicBoolean(false);
    private OnListAdapterEventListener mListAdapterEventListener;

    public ListAdapterHost(Context context) {
        mContext = context;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so context, listener and stop flag are shared, while later
        // setter calls on one copy do not change the other copy's fields.
        return super.clone();
    }

    public int getSearchType() {
        return mSearchType;
    }

    public void setOnListAdapterEventListener(OnListAdapterEventListener listener) {
        mListAdapterEventListener = listener;
    }

    public String getPreViewContent() {
        return mPreViewContent;
    }

    public void setPreViewContent(String content) {
        mPreViewContent = content;
    }

    public boolean isInputNoExactlyMatch() {
        return mInputNoExactlyMatch;
    }

    public void setInputNoExactlyMatch(boolean noExactlyMatch) {
        mInputNoExactlyMatch = noExactlyMatch;
    }

    public void sendStopMessage() {
        mStopMessage.set(true);
    }

    /** Returns whether a stop was requested and clears the request. */
    public boolean getStopMessage() {
        // getAndSet clears the request in the same step, so one stop request is seen by only one
        // check.
        return mStopMessage.getAndSet(false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other convert view is replaced by a new
        // TextView.
        TextView view = (convertView instanceof TextView) ? (TextView) convertView : new TextView(mContext);
        if (mListAdapterEventListener != null) {
            // The typeface is asked for on every row, so a change in the listener's answer reaches
            // rows as they are rebound.
            Typeface face = mListAdapterEventListener.OnAdapterGetDefaultTypeFace();
            if (face != null) {
                view.setTypeface(face);
            }
        }
        return view;
    }

    public View getPreView(int position, View convertView, ViewGroup parent) {
        // A recycled preview is returned as is; its content is loaded by the caller.
        if (convertView != null) {
            return convertView;
        }
        return new PreviewView(mContext);
    }

    public abstract Drawable getPreviewBackgroundDrawable(int position);

    public abstract int clearSearch(String key);

    public abstract int wiseSearch(String key);

    protected abstract int itemEnter(int position);
}
