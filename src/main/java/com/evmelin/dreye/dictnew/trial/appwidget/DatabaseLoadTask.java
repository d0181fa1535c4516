/*
 * Fetches and broadcasts the first word on a background thread, then, back on the UI thread,
 * starts the timed word cycle.
 */
package com.evmelin.dreye.dictnew.trial.appwidget;

import android.os.AsyncTask;

/**
 * Looks up the first word off the UI thread (the engine lookup can be slow), shows it on the widget,
 * then starts the cycle.
 */
class DatabaseLoadTask extends AsyncTask<Void, Void, Void> {
	private final ServiceForAppwidget service;

	DatabaseLoadTask(ServiceForAppwidget service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		service.broadcastCurrentWord();
		return null;
	}

	/**
	 * onPostExecute runs on the UI thread after the first word is shown, so the first turn comes
	 * freshTime after it.
	 */
	@Override
	protected void onPostExecute(Void result) {
		((UpdateHandler) service.handler).restart();
	}
}
