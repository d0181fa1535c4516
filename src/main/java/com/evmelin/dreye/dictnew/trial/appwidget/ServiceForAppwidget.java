/*
 * Keeps the widget's marked words in memory and answers widget actions. onCreate opens the
 * dictionary database, loads all marks in default order, points the index at the first one and
 * starts a DatabaseLoadTask. Action broadcasts from Appwidget reach an ActionReceiver registered
 * for the service's lifetime. broadcastCurrentWord looks up the current mark's explanation and
 * soundmark and sends them to Appwidget as ACTION_WIDGET_UPDATE.
 */
package com.evmelin.dreye.dictnew.trial.appwidget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.ui.ActivityNewWord;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;

public class ServiceForAppwidget extends Service {
	private static String LOG_TAG = "ServiceForAppwidget";
	private Context appContext;
	private Cursor cursor = null;
	/**
	 * -1 means no current word; onCreate sets 0 only when the list is non-empty.
	 */
	int currentIndex = -1;
	int wordCount = 0;
	boolean isShowingEmpty = false;
	/**
	 * Milliseconds, set by refreshSettings from the "FreshTime" preference given in seconds.
	 */
	int freshTime = 5000;
	ArrayList words = null;
	BroadcastReceiver wordReceiver = new ActionReceiver(this);
	Handler handler = new UpdateHandler(this);

	/**
	 * The soundmark is always part 0 of the engine result, and the widget explanation comes from
	 * parts 1 and 2.
	 */
	private WordInfo buildWordInfo(String word, String dbName) {
		WordInfo item = new WordInfo(this);
		item.word = word;
		String[] result = com.evmelin.dreye.engine.Dictionary.getExplain(getApplicationContext(),word, dbName);
		// each non-empty part of the result sets one bit
		int flag = 0;
		// For example, parts 0 and 2 non-empty with part 1 empty give 1 + 4 = 5, and case 5 sets
		// the explanation to part 2 plus a newline.
		for (int i = 0; i < result.length; i++) {
			if (!result[i].equalsIgnoreCase("")) {
				flag += 1 << i;
			}
		}
		String explain = "";
		// Only values 1 to 7 have a case; case 1 and the default assign no item.explain here.
		switch (flag) {
		case 1:
			explain += result[0];
			break;
		case 2:
			explain += result[1];
			item.explain = result[1] + "\n";
			break;
		case 3:
			explain += result[0] + "\n" + result[1];
			item.explain =  result[1] + "\n";
			break;
		case 4:
			explain += result[2];
			item.explain = result[2] + "\n";
			break;
		case 5:
			explain += result[0] + "\n" + result[2];
			item.explain = result[2] + "\n";
			break;
		case 6:
			explain += result[1] + "\n" + result[2];
			item.explain = result[1] + "\n" + result[2];
			break;
		case 7:
			explain += result[0] + "\n" + result[1] + "\n" + result[2];
			item.explain =  result[1] + "\n" + result[2] + "\n";
			break;
		default:
			break;
		}
		item.soundmark = result[0];
		return item;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Appwidget.ACTION_ADD_TO_NEW_WORD);
		filter.addAction(Appwidget.ACTION_NEXT_WORD);
		filter.addAction(Appwidget.ACTION_PAUSE);
		filter.addAction(Appwidget.ACTION_START);
		filter.addAction(Appwidget.ACTION_PREV_WORD);
		filter.addAction(Appwidget.ACTION_SETTING);
		filter.addAction(Appwidget.ACTION_DEL_FROM_NEW_WORD);
		filter.addAction(Appwidget.ACTION_FREEZE);
		filter.addAction(Appwidget.ACTION_RESUME);
		filter.addAction(Appwidget.ACTION_VOICE);
		// From API 33 the receiver is registered as not exported, so only this app's broadcasts
		// reach it.
		if (Build.VERSION.SDK_INT >= 33) this.registerReceiver(wordReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else this.registerReceiver(wordReceiver, filter);
	}

	/**
	 * The default of 5 gives freshTime 5000; returns true when there is no cursor or it has no
	 * rows.
	 */
	final boolean refreshSettings() {
		freshTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("FreshTime", 5) * 1000;
		return (cursor == null) || (cursor.getCount() == 0);
	}

	final void broadcastCurrentWord() {
		// An explicit intent, so the update reaches Appwidget.onReceive.
		Intent broadcast = new Intent(this, Appwidget.class);
		broadcast.setAction(Appwidget.ACTION_WIDGET_UPDATE);
		// An empty list sends placeholder text; otherwise currentIndex must lie inside words.
		if (words.size() == 0) {
			broadcast.putExtra("word", "word");
			broadcast.putExtra("explain", getString(R.string.appwidget_default_explain_with_no_word));
			broadcast.putExtra("soundmark", "");
			broadcast.putExtra("tableName", getString(R.string.mark));
			sendBroadcast(broadcast);
			isShowingEmpty = false;
		} else {
			TableMark item = (TableMark) words.get(currentIndex);
			broadcast.putExtra("word", ActivityNewWord.stripHtml(item.mWord));
			// Lookup uses the raw mWord, while the displayed word is the HTML-stripped form.
			WordInfo info = buildWordInfo(item.mWord, item.mDictId);
			broadcast.putExtra("explain", info.explain);
			broadcast.putExtra("soundmark", info.soundmark);
			broadcast.putExtra("tableName",
					getString(R.string.mark));
			sendBroadcast(broadcast);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("AppWidget", "onCreate");
		registerActions();
		refreshSettings();

		// Edition type 1 selects DIR_DATABASE2; the database is opened before explanations are
		// looked up.
		com.evmelin.dreye.engine.Dictionary.openDatabase(getApplicationContext(),
				ApplicationHelper.getEditionType() == 1 ? DictOperation.DIR_DATABASE2 : DictOperation.DIR_DATABASE);
		
		words = DreyeDictDBApi.dictdb_mark_getAllMark(getApplicationContext(),
		DreyeDictDBApi.OrderType.DefaultOrder);
		if (words.size() > 0) {
			currentIndex = 0;
			wordCount = words.size();
		}
		appContext = getApplicationContext();
		new DatabaseLoadTask(this).execute();
	}

	@Override
	public void onDestroy() {
		Log.d("AppWidget", "onDestroy");
		unregisterReceiver(wordReceiver);
		wordReceiver = null;
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_NOT_STICKY: a killed service is not recreated until the next startService, which
		// every widget click issues.
		return START_NOT_STICKY;
	}
}
