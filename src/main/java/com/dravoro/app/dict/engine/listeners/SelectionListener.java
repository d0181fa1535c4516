/*
 * A callback interface for an explanation view. Three callbacks return a boolean to their caller,
 * and the touch callback returns nothing.
 */
package com.dravoro.app.dict.engine.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import webview.CrossWebView;

/**
 * Events of an explanation view: a link or selection picked in its content, the page loaded,
 * a cross search asked for on selected text, and touches.
 */
public interface SelectionListener {
    public boolean onContentSelected(String content, int type, View view);

    public boolean onLoadFinish(WebView view);

    /**
     * The selection's coordinates x and y are passed along with the marked range and the text to
     * search.
     */
    public boolean onCrossSearch(WebView view, CrossWebView markRange, String html, String searchContent, int x, int y);

    public void onTouchEvent(MotionEvent event);
}
