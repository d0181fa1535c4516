/*
 * Starts a check according to the active network. A mobile connection runs a Hamipass task, a
 * Wi-Fi connection runs a HamiImsi task, and no available network or any other type starts
 * nothing. Loading the class first installs NoSSLv3Factory as the default socket factory for
 * HttpsURLConnection.
 */
package com.evmelin.dreye.dictnew.chinatel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import javax.net.ssl.HttpsURLConnection;

public class HamipassVerify  {
	static {
		 HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory());
	}
	public static void Verify(Context context, Hamipass.HamipassTaskListener listener, Handler h, String day,
			boolean isCache, boolean isHamiCount) {

		
		NetworkInfo ni = ((ConnectivityManager) ApplicationHelper.getInstance().
				getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable())
			return;
		
		String nitype= ni.getTypeName().toLowerCase();
		if (nitype.contains("mobile")) {
			// type becomes 2 for cached checks and 0 otherwise, so the Hamipass task never shows
			// its type 1 dialogs from here.
			new Hamipass(context, isCache?2:0, listener, h, day, isCache,isHamiCount).
			     execute();
		}
		else  if (nitype.contains("wifi")) {
			new HamiImsi(context, isCache?2:0, listener, h, day, isCache,isHamiCount).
		     execute();
		}

	}
}
