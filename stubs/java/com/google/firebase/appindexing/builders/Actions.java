// Stand-in for Firebase App Indexing's Actions builders, written from the app's callers.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
	private Actions() {
	}

	public static Action newView(String name, String url) {
		return new Action();
	}
}
