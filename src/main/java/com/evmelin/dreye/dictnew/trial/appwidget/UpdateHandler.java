/*
 * Drives the widget's timed cycle on the main looper, so turns and button actions run on one
 * thread and do not overlap.
 */
package com.evmelin.dreye.dictnew.trial.appwidget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Turns the widget to the next notebook word every freshTime milliseconds while the cycle runs.
 */
class UpdateHandler extends Handler {
	static final int MSG_NEXT_WORD = 1;
	private final ServiceForAppwidget service;

	UpdateHandler(ServiceForAppwidget service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	/**
	 * Moves step words on (back when negative, wrapping round) and shows that word; with an empty
	 * notebook the widget shows its hint.
	 */
	void showWord(int step) {
		int size = service.words.size();
		if (size > 0) {
			// Java's % keeps the sign of a negative left side, so size is added before a second %,
			// e.g. index 0, step -1, size 5: (-1 % 5 + 5) % 5 = 4.
			service.currentIndex = ((service.currentIndex + step) % size + size) % size;
		}
		service.broadcastCurrentWord();
	}

	/**
	 * Starts the cycle again from now; the first turn comes after freshTime.
	 */
	void restart() {
		// Dropping pending turns first keeps a single chain of messages, so repeated presses never
		// speed up the cycle.
		removeMessages(MSG_NEXT_WORD);
		sendEmptyMessageDelayed(MSG_NEXT_WORD, service.freshTime);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_NEXT_WORD) {
			showWord(1);
			// Each turn schedules the next, so the cycle runs until MSG_NEXT_WORD is removed.
			sendEmptyMessageDelayed(MSG_NEXT_WORD, service.freshTime);
		}
	}
}
