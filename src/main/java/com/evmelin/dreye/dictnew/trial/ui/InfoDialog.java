/*
 * Callers check hasBeenShown before they build the dialog and call show. The flag lives in a
 * private preference file, and nothing here ever resets it.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.evmelin.dreye.dictnew.trial.R;

/**
 * A note about the dictionary shown once on the online dictionary page; show() records that it has
 * been shown (preference file "InfoDialog").
 */
public class InfoDialog {

	private static final String PREFS = "InfoDialog";
	private static final String KEY_SHOWN = "KEY_IS_INFO_SHOWN";
	private final Context context;

	public InfoDialog(Context context) {
		this.context = context;
	}

	public static boolean hasBeenShown(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
	}

	/**
	 * The dialog is created only here, and its OK button has no listener, so it just closes.
	 */
	public void show() {
		new AlertDialog.Builder(context).setTitle(R.string.copyright_loading)
				.setMessage(R.string.about_content).setPositiveButton(R.string.ok, null).show();
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so hasBeenShown sees true as soon as show returns, even
		// while the dialog is still open.
		editor.putBoolean(KEY_SHOWN, true).commit();
	}
}
