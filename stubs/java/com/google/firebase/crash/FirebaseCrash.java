// Stand-in for Firebase Crash Reporting's FirebaseCrash, written from the app's callers. Nothing is
// sent anywhere; a reported exception goes to the device log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
	private FirebaseCrash() {
	}

	public static void report(Throwable throwable) {
		Log.e("FirebaseCrash", "reported", throwable);
	}
}
