/*
 * Forwards text sent by page script to the BodyTextListener given at construction, and ignores it
 * when that listener is null.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.webkit.JavascriptInterface;

public final class JsGetBodyText {
	private BodyTextListener mOnJavascriptListener = null;
	public JsGetBodyText(BodyTextListener l) {
		mOnJavascriptListener = l;
	}
	
	@JavascriptInterface
	public void getBodyText(String text){
		if (mOnJavascriptListener != null) {
			mOnJavascriptListener.onBodyText(text);
		}
	}
}
