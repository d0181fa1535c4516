/*
 * Carries out the widget's button broadcasts on the service's shared state: its words list,
 * currentIndex, wordCount and the UpdateHandler in handler. Moving by hand also restarts the
 * timer, so the next automatic turn comes a full freshTime later.
 */
package com.evmelin.dreye.dictnew.trial.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.WordWithDictId;

/**
 * The widget's buttons as the service receives them: next and previous word, start and pause of the
 * cycle (resume and freeze do the same), and adding the shown word to the notebook or removing it.
 */
class ActionReceiver extends BroadcastReceiver {
	private final ServiceForAppwidget service;

	ActionReceiver(ServiceForAppwidget service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// handler must be an UpdateHandler, or the cast throws ClassCastException.
		UpdateHandler handler = (UpdateHandler) service.handler;
		if (Appwidget.ACTION_NEXT_WORD.equals(action)) {
			handler.showWord(1);
			handler.restart();
		} else if (Appwidget.ACTION_PREV_WORD.equals(action)) {
			handler.showWord(-1);
			handler.restart();
		} else if (Appwidget.ACTION_START.equals(action) || Appwidget.ACTION_RESUME.equals(action)) {
			handler.restart();
		} else if (Appwidget.ACTION_PAUSE.equals(action) || Appwidget.ACTION_FREEZE.equals(action)) {
			// Only pending turns are dropped; the cycle stays stopped until START, RESUME or a
			// next/previous press calls restart.
			handler.removeMessages(UpdateHandler.MSG_NEXT_WORD);
		} else if (Appwidget.ACTION_ADD_TO_NEW_WORD.equals(action) && service.wordCount > 0) {
			TableMark mark = (TableMark) service.words.get(service.currentIndex);
			// The mark gets the current time as its notebook time before it is stored.
			mark.mTimeMillis = System.currentTimeMillis();
			DreyeDictDBApi.dictdb_mark_addMark(context, mark);
		} else if (Appwidget.ACTION_DEL_FROM_NEW_WORD.equals(action) && service.wordCount > 0) {
			// The word is taken out of the list first, then deleted from the database by word and
			// dictionary id.
			TableMark mark = (TableMark) service.words.remove(service.currentIndex);
			DreyeDictDBApi.dictdb_mark_deleteMarkByWord(context, new WordWithDictId(mark.mWord, mark.mDictId));
			service.wordCount = service.words.size();
			// Step 0 wraps an index left past the end, e.g. removing index 2 of 3 leaves size 2
			// and index 2, which becomes 0; an empty list keeps the index and shows the hint.
			handler.showWord(0);
		}
	}
}
