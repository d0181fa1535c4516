// Stand-in for Firebase App Indexing's FirebaseUserActions, written from the app's callers. It keeps
// the started actions on the device and reports nothing.
package com.google.firebase.appindexing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
	private static FirebaseUserActions instance;
	private final List<Action> started = new ArrayList<>();

	private FirebaseUserActions() {
	}

	public static synchronized FirebaseUserActions getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseUserActions();
		}
		return instance;
	}

	public synchronized void start(Action action) {
		started.add(action);
	}

	public synchronized void end(Action action) {
		for (int i = 0; i < started.size(); i++) {
			Action a = started.get(i);
			if (a.type.equals(action.type) && a.name.equals(action.name) && a.url.equals(action.url)) {
				started.remove(i);
				return;
			}
		}
	}
}
