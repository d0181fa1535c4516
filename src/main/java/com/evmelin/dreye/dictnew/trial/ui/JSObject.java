/*
 * Receives words from FragmentWordnote's page script and hands each one to a ShowWordRunnable on
 * the UI thread.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.webkit.JavascriptInterface;

public final class JSObject {
	final FragmentWordnote wordnote;
	
	public JSObject(FragmentWordnote wordnote) {
		this.wordnote = wordnote;
	}
	
	@JavascriptInterface
	public void showWord(String word) {
		System.out.println(word);
		wordnote.getActivity().runOnUiThread(new ShowWordRunnable(this, word));
	}
}
