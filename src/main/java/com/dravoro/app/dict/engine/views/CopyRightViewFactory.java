/*
 * A CloudViewFactory subclass that overrides only the creation of the content view. It makes an
 * EngDictView for the window, exposes an EngineJSInterface to page scripts under the name
 * "dictionary", and loads the bundle's HTML string when there is one.
 */
package com.dravoro.app.dict.engine.views;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.launch.CopyRightWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;

/**
 * Factory of the copyright window. CopyRightWindow lays out its picture or page itself; this
 * factory answers the window's key, back, resume and configuration calls as CloudViewFactory does,
 * and builds the page from a bundle's html document when asked for a content view.
 */
public class CopyRightViewFactory extends CloudViewFactory {

	public CopyRightViewFactory(EngWindow window) {
		super(window);
	}

	@Override
	public View createContentView(Bundle data, Object vParam, int expansionFlags) {
		WebView webView = new EngDictView(mWindow);
		webView.addJavascriptInterface(new EngineJSInterface(webView, mWindow), "dictionary");
		// A null bundle or a missing key still returns the view, just with nothing loaded into it.
		String htmlDoc = (data == null) ? null : data.getString(CopyRightWindow.COPYRIGHT_HTML_STRING);
		if (htmlDoc != null) {
			// With a null base URL the page loads as about:blank, so relative links in the
			// document have no location to resolve against.
			webView.loadDataWithBaseURL(null, htmlDoc, "text/html", "UTF-8", null);
		}
		return webView;
	}
}
