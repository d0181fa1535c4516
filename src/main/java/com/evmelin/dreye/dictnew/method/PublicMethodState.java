/*
 * Answers two state queries: whether both a user name and a decryptable password are stored,
 * through PublicMethodPreferences, and whether the connectivity service reports an available
 * active network.
 */
package com.evmelin.dreye.dictnew.method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PublicMethodState {

	public static boolean isLogined(Context context) {
		String userName = PublicMethodPreferences.getUserName(context);
		if (userName == null || userName.length() <= 0) {
			return false;
		}
		String password = PublicMethodPreferences.getPassword(context);
		if (password == null || password.length() <= 0) {
			return false;
		}
		return true;
	}
	
	public static boolean isNetworkVailable(Context context) {
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network and counts as unavailable.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}
	
}
