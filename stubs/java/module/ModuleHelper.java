// Stand-in for the original device SDK's module.ModuleHelper, written from its caller
// com.dravoro.app.dict.engine.launch.EngWindow (getModuleId through reflection for the review
// test, startCrossSearch for the cross search of the shown word).
package module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ModuleHelper {
	private static final String TAG = "ModuleHelper";
	/** The review-test app that holds the modules (EngWindow.ACTION_REVTEST). */
	private static final String ACTION_REVTEST = "com.dravoro.app.recite.REVTEST";

	/**
	 * The review-test module for a dictionary; args are the .egn file name, "" and the input
	 * language. Without an installed review-test app there is no module: -1. With one, the app
	 * itself picks the module from the dictionary's package, so the first slot, 0, is returned.
	 */
	public int getModuleId(Context context, String[] args) {
		Intent intent = new Intent(ACTION_REVTEST);
		if (context.getPackageManager().resolveActivity(intent, 0) == null)
			return -1;
		return 0;
	}

	/**
	 * Starts the activity named by "actionName", with every other value as an extra.
	 */
	public static void startCrossSearch(Context context, ContentValues values) {
		Intent intent = new Intent(values.getAsString("actionName"));
		for (String key : values.keySet()) {
			Object value = values.get(key);
			if (key.equals("actionName") || value == null)
				continue;
			if (value instanceof Integer)
				intent.putExtra(key, (Integer) value);
			else if (value instanceof Boolean)
				intent.putExtra(key, (Boolean) value);
			else
				intent.putExtra(key, value.toString());
		}
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no activity for " + intent.getAction());
		}
	}
}
