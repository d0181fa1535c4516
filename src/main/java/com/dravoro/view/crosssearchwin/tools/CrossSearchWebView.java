/*
 * This WebView forwards touch, long-press and key events to a page-side selection script as
 * javascript: URLs, and the page answers through an interface object that a subclass supplies.
 * Each overridden load method first registers that interface. The two loadData variants also
 * append script tags so the selection scripts are present. isSelectionMode is set by a long press
 * or by the page through setSelectModel, and it decides whether touch and key events are consumed
 * before the WebView's own handling.
 */
package com.dravoro.view.crosssearchwin.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Locale;
import java.util.Map;

public abstract class CrossSearchWebView extends WebView implements View.OnTouchListener, 
																View.OnLongClickListener{
	
	public final static int SEARCH_TYPE_NORMAL = 0; // 0:检索；1:划词检索
	/**
	 * Only this value puts setSelectModel into selection mode; any other int, SEARCH_TYPE_NORMAL
	 * included, turns it off.
	 */
	public final static int SEARCH_TYPE_DIRECT_NO_RECT = 1;// 0:检索；1:划词检索
	public final static String JSCleanSelectionStr = "javascript:cleanSelection();";
	
	private Display display;
	private DisplayMetrics displayMetrics;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Stays false while the subclass returns a null interface, so each later load tries the
	 * registration again.
	 */
	private boolean isSetJavascriptInterface = false;
	private boolean isSelectionMode = false;
	private String selfJSPath;
	
	public final static String JSInterfaceName = "jscrosssearch";
	public final static String JSCrossDirectStr = "javascript:reportSelectionTextDirect();";
	/**
	 * These tags go at the end of the loadData payload whenever selfJSPath is null or empty, and
	 * load the scripts from the app's assets.
	 */
	public final static String CrossAddJSPathStr = 
			"<script src=\"file:///android_asset/js/jquery-1.9.1.min.js\" " +
			"type=\"text/javascript\"></script>" +
			"<script src=\"file:///android_asset/js/layer.m.js\" " +
			"type=\"text/javascript\"></script>" +
			"<script src=\"file:///android_asset/js/myselection.js\" " +
			"type=\"text/javascript\"></script>";
	
	public CrossSearchWebView(Context context) {
		super(context);
		// init runs inside the constructor, so a subclass override of it executes before that
		// subclass's own field initializers.
		init();
	}
	
	public abstract CrossSearchBase getJavascriptInterface();
	public abstract int getSearchType();
	
	/**
	 * Both operands are divided by the same density factor, so it cancels and the result is x
	 * divided by the zoom scale. At densityDpi 320, x = 400 px and scale 1.0 give 200 / 0.5 = 400.
	 * A negative index reads the primary pointer.
	 */
	private float toDipX(MotionEvent me, int pointerIndex) {
		float x;
		if (pointerIndex < 0) {
			x = getDensityIndependentValue(me.getX(), this.getContext()) /
					getDensityIndependentValue(this.getScale(), this.getContext());
		} else {
			x = getDensityIndependentValue(me.getX(pointerIndex), this.getContext()) /
					getDensityIndependentValue(this.getScale(), this.getContext());
		}
		return x;
	}
	
	private float toDipY(MotionEvent me, int pointerIndex) {
		float y;
		if (pointerIndex < 0) {
			y = getDensityIndependentValue(me.getY(), this.getContext()) /
					getDensityIndependentValue(this.getScale(), this.getContext());
		} else {
			y = getDensityIndependentValue(me.getY(pointerIndex), this.getContext()) /
					getDensityIndependentValue(this.getScale(), this.getContext());
		}
		return y;
	}
	
	/**
	 * The interface is exposed to the page as jscrosssearch, and this is called before content is
	 * loaded so the page's scripts can reach it.
	 */
	private void ensureJsInterface() {
		if (isSetJavascriptInterface == false) {
			CrossSearchBase js = getJavascriptInterface();
			if (js != null) {
				this.addJavascriptInterface(js, JSInterfaceName);
				isSetJavascriptInterface = true;
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When handleKey returns true, the event is consumed without reaching the WebView.
		// Otherwise normal dispatch runs, and Back also clears the page selection on both its down
		// and up events.
		boolean handled = handleKey(event.getKeyCode(), event);
		if (handled) {
			return true;
		}
		boolean result = super.dispatchKeyEvent(event);
		switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				jsCleanSelection("");
				break;
		}
		return result;
	}

	public void getCurrentSecondShowRange() {
		final CrossSearchWebView webView = this;
		// Posting makes the script call run on the view's thread even when it is invoked from the
		// JavaScript bridge.
		this.post(new Runnable(){
			public void run(){
				webView.loadUrl("javascript:getCurrentSecondShowRange();");
			}
		});
	}
	
	/**
	 * Caches the default display's metrics on the first call. For example, densityDpi 480 gives a
	 * factor of 3, so 300 px becomes 100.
	 */
	public float getDensityIndependentValue(float value, Context context) {
		if (this.display == null || this.displayMetrics == null) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			this.display = wm.getDefaultDisplay();
			displayMetrics = new DisplayMetrics();
			this.display.getMetrics(displayMetrics);
		}
		return value / (displayMetrics.densityDpi / 160f);
	}

	// Vertical offset handed to the page through setPatchY; subclasses may override.
	protected int getTitleHeightPatch() {
		return 0;
	}

	public boolean handleKey(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Up and Down notify the page and clear the selection on both press and release. They
			// return false, so the event still reaches the WebView's normal dispatch.
			case KeyEvent.KEYCODE_DPAD_UP://19:
				loadUrl("javascript:crossSearchExist();");
				jsCleanSelection("");
				return false;
			case KeyEvent.KEYCODE_DPAD_DOWN://20:
				loadUrl("javascript:crossSearchExist();");
				jsCleanSelection("");
				return false;
			default:
				break;
		}

		// The other page commands fire only on key release, so one press sends one command.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_SPACE: //62
					loadUrl("javascript:spaceChangeKeySelectModel();");
					break;
				case KeyEvent.KEYCODE_ESCAPE: //111
					loadUrl("javascript:crossSearchExist();");
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					loadUrl("javascript:leftUp();");
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					loadUrl("javascript:rightUp();");
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER: // 23
					loadUrl("javascript:crossSearchEnter();");
					break;
				case KeyEvent.KEYCODE_BACK: // 4
					loadUrl("javascript:crossSearchExist();");
					break;
				case KeyEvent.KEYCODE_ENTER: // 66
					loadUrl("javascript:crossSearchEnter();");
					break;
				default:
					break;
			}
		}
		// For every key past the Up/Down case, selection mode alone decides whether
		// dispatchKeyEvent consumes it.
		return this.isSelectionMode;
	}
	
	protected void init() {
		this.setOnTouchListener(this);
		this.setOnLongClickListener(this);

		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	this.setWebChromeClient(new WebChromeClient(){
    		@Override
    		public boolean onConsoleMessage(ConsoleMessage cm) {
    			Log.d("JS Message", cm.message() + 
    					" -------- From line "
    					+ cm.lineNumber() + " of "
    					+ cm.sourceId());
    			return super.onConsoleMessage(cm);
    		}
    	});
	}
	
	public boolean isSelectionMode() {
		return isSelectionMode;
	}
	
	protected void jsCleanSelection(String jsCmdStr) {
		if ((jsCmdStr != null) && (!jsCmdStr.equals(""))) {
			this.loadUrl(jsCmdStr);
		}	else {
			this.loadUrl(JSCleanSelectionStr);
		}
	}
	
	protected void jsCrossDirect(String jsCmdStr) {
		if ((jsCmdStr != null) && (!jsCmdStr.equals(""))) {
			this.loadUrl(jsCmdStr);
		}	else {
			this.loadUrl(JSCrossDirectStr);
		}
	}
	
	/**
	 * Null content becomes an empty string so the script tags are still appended. For example,
	 * "<p>hi</p>" is sent as "<p>hi</p>" followed by the tags.
	 */
	public void loadData(String data, String mimeType, String encoding) {
		if (data == null) {
			data = "";
		}
		ensureJsInterface();
		if ((selfJSPath == null) || selfJSPath.equals("")) {
			data += CrossAddJSPathStr;
		}else{
			data += selfJSPath;
		}		
		super.loadData(data, mimeType, encoding);
	}
	
	public void loadDataWithBaseURL(String baseURL, String data,
			String mimeType, String encoding, String historyUrl) {
		if (data == null) {
			data = "";
		}
		ensureJsInterface();
		if ((selfJSPath == null) || selfJSPath.equals("")) {
			data += CrossAddJSPathStr;
		}else{
			data += selfJSPath;
		}
		super.loadDataWithBaseURL(baseURL, data, mimeType, encoding, historyUrl);
	}

	@Override
	public boolean onLongClick(View v) {
		System.out.println("Cross WebView onLongClick called");
		webSetPatchY();
		this.isSelectionMode = true;
		this.loadUrl(String.format(Locale.US, "javascript:interSelectMode(%f, %f);",
				this.touchDownX, this.touchDownY));
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_DOWN always returns false so the WebView still sees the gesture start. Move and
		// up are consumed only in selection mode, and only pointer 0 is reported.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = toDipX(event, 0);
			touchDownY = toDipY(event, 0);
			this.loadUrl(String.format(Locale.US, "javascript:downTouch(%f, %f);",
					touchDownX, touchDownY));
			return false;
		case MotionEvent.ACTION_UP:
			this.loadUrl(String.format(Locale.US, "javascript:upTouch(%f, %f);",
					toDipX(event, 0), toDipY(event, 0)));
			break;
		case MotionEvent.ACTION_MOVE:
			this.loadUrl(String.format(Locale.US, "javascript:moveTouch(%f, %f);",
					toDipX(event, 0), toDipY(event, 0)));
			break;
			default:
				break;
		}
		return this.isSelectionMode;
	}
	
	public void setSelectModel(int type) {
		System.out.println("setSelectModel flag is " + type);
		if (type == this.SEARCH_TYPE_DIRECT_NO_RECT) {
			this.isSelectionMode = true;
		}else {
			this.isSelectionMode = false;
		}
	}
	
	public void setSelectionMode(boolean selectionMode) {
		this.isSelectionMode = selectionMode;
	}

	public void setSelfJSPath(String jsPath) {
		selfJSPath = jsPath;
	}
	
	public void webSetPatchY() {
		final CrossSearchWebView webView = this;
		this.post(new Runnable(){
			public void run(){
				// Locale.US keeps the decimal separator a dot in the script call on any device
				// locale.
				webView.loadUrl(String.format(Locale.US, "javascript:setPatchY(%f);", (float) (getTitleHeightPatch())));
			}
		});
	}
	
	@Override
	public void loadUrl(String url) {
		// Each javascript: command from the touch and key handlers passes through here, so the
		// interface is registered before the first one is sent.
		ensureJsInterface();
		super.loadUrl(url);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		ensureJsInterface();
		super.loadUrl(url, additionalHttpHeaders);
	}
}
