/*
 * Tracks a text-selection action mode: markstate is 2 from onCreateActionMode until
 * onDestroyActionMode resets it to 1, and getMarkState reports it. The mode is kept so finish can
 * end it, and the web view object stored by setWebView is passed once to
 * Arabic_EngDictView.selectionDone when the mode is destroyed.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelfSelectActionModeCallback implements ActionMode.Callback,
        Arabic_EngDictView.MarkState {
    private int markstate = 1;
    private ActionMode mActionMode;
    private Object mWebView;

    public void finish() {
        System.out.println("SelfSelectActionModeCallback.finish()");
        if (mActionMode != null) {
            mActionMode.finish(); // this will call onDestroyActionMode()
            mActionMode = null;
        }
    }

    public int getMarkState() {
        return markstate;
    }

    /**
     * Consumes every menu click without acting on it.
     */
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mActionMode = mode;
        markstate = 2;
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDestroyActionMode(ActionMode mode) {
        if (mWebView != null) {
            Arabic_EngDictView.selectionDone(mWebView);
            mWebView = null;
        }
        markstate = 1;
        System.out.println("onDestroyActionMode");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    void setWebView(Object webView, Arabic_EngDictView view) {
        mWebView = webView;
    }
}
