/*
 * A mutable holder for one String with a setter and a getter; the value is null until SetString is
 * first called.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

/**
 * Holder that ReadAndOpenFile.ReadOnLine fills with the line it read, since a String argument
 * cannot carry the line back.
 */
public class StringBag {
	private String mString;

	public void SetString(String str) {
		mString = str;
	}

	public String GetString() {
		return mString;
	}
}
