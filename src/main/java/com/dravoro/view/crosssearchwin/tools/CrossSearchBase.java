/*
 * Page scripts call this class's JavaScript-interface methods with selection data and a touch
 * point, which it turns into a call to the abstract CrossSearchWin. The callbacks share the
 * selection in fields. getMarkRange stores a selection and posts DirectCrossSearchWin to the
 * view's thread. That method fires only when all three strings are non-empty, and it resets state
 * either way.
 */
package com.dravoro.view.crosssearchwin.tools;

import android.webkit.JavascriptInterface;

import app.zalsalor.SelectionHighlighter;
import webview.CrossWebView;

public abstract class CrossSearchBase {
	
	private boolean isShowLogInfo = true;
	private CrossSearchWebView crossWebView;
	private String normalHtml;
	private String selectHtml;
	private String selectStr;
	private int touchX;
	private int touchY;
	
	public abstract void CrossSearchWin(CrossWebView markWebView, 
										String src, String txt, int x, int y);
	
	public CrossSearchBase(CrossSearchWebView crossWebView) {
		this.crossWebView = crossWebView;
		resetState();
	}
	
	/**
	 * With empty strings as defaults, a direct search without fresh selection data does nothing.
	 * The point (8, 300) is used when the page never called setTouchPoint.
	 */
	private void resetState() {
		normalHtml = "";
		selectHtml = "";
		selectStr = "";
		touchX = 8;
		touchY = 300;
	}
	
	public void DirectCrossSearchWin() {
		boolean crossFlag = true;
		if (normalHtml == null || normalHtml.equals("")) {
			crossFlag = false;
		}
		if (selectHtml == null || selectHtml.equals("")) {
			crossFlag = false;
		}
		if (selectStr == null || selectStr.equals("")) {
			crossFlag = false;
		}
		
		// All three strings must be non-null and non-empty. For example, a selection with text but
		// an empty selectHtml is dropped.
		if (crossFlag == true) {
			if (isShowLogInfo == true) {
				System.out.println("direct js cross: " + selectStr);
			}
			CrossSearchWin(SelectionHighlighter.markSelection(crossWebView.getContext(), selectHtml),
							normalHtml, selectStr, touchX, touchY);
		} 
		
		// Runs whether or not the window opened, so each stored selection is used at most once and
		// cannot trigger again later.
		resetState();
	}
	
    public void getCurrentSecondShowRange() {
		crossWebView.getCurrentSecondShowRange();
	}

	/**
	 * Stores a fresh selection and acts on it on the view's thread. Contrast this with setSelectionInfo, which
	 * only stores it.
	 */
	@JavascriptInterface
	public void getMarkRange(String normalHtml, String selectHtml, String selectStr) {
		this.normalHtml = normalHtml;
		this.selectHtml = selectHtml;
		this.selectStr = selectStr;
		crossWebView.post(new Runnable() {
			@Override
			public void run() {
				DirectCrossSearchWin();
			}
		});
	}
	
	public void jsLog(String msg) {
		if ((msg != null) && (isShowLogInfo == true)) {
			System.out.println(msg);
		}
	}
	
	@JavascriptInterface
	public void setSelectModel(int model) {
		crossWebView.setSelectModel(model);
	}
	
	
	@JavascriptInterface
	public void setSelectionInfo(String normHtml, String selHtml, String selStr) {
		this.normalHtml = normHtml;
		this.selectHtml = selHtml;
		this.selectStr = selStr;
		if (isShowLogInfo == true) {
			System.out.println("setSelectionInfo finished!");
		}
	}

	public void setShowLogInfo(boolean isShowLogInfo) {
		this.isShowLogInfo = isShowLogInfo;
	}
	
	@JavascriptInterface
	public void setTouchPoint(int x, int y) {
		touchX = x;
		touchY = y;
	}

}
