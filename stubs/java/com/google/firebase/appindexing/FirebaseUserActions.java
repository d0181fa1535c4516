// Stand-in for Firebase App Indexing's FirebaseUserActions, written from the app's callers. It
// reports nothing.
package com.google.firebase.appindexing;

import android.content.Context;

public class FirebaseUserActions {
	private static FirebaseUserActions instance;

	private FirebaseUserActions() {
	}

	public static synchronized FirebaseUserActions getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseUserActions();
		}
		return instance;
	}

	/**
	 * start and end return nothing here, where Firebase's FirebaseUserActions returns a Task<Void>
	 * from each.
	 */
	public void start(Action action) {
	}

	public void end(Action action) {
	}
}
