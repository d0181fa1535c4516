/*
 * Shows text messages as one reused Toast holding a centered black TextView. All Toast work is
 * posted to the main looper, so callers may be on any thread. The static toast is shared by
 * showMessage and cancelCurrentToast and guarded by synObj. A new message cancels the visible one
 * before showing, so messages replace each other rather than queue.
 */
package com.evmelin.dreye.dictnew.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
	
	/**
	 * Bound to the main looper so Toast calls run on the UI thread whatever thread called in.
	 */
	private static Handler handler = new Handler (Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void cancelCurrentToast() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.cancel();
							}
						}
					}
				});
			}
		}).start();
	}

	public static void showMessage(final Context context,
			final String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final Context context, int strId) {
		String msg = context.getString(strId);
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}
	
	public static void showMessage(final Context act,
			final String msg, final int len) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (synObj) {
							if (toast != null) {
								toast.cancel();
							} else {
								// Created once with the first caller's context and reused by every
								// later call.
								toast = new Toast(act);
							}

							TextView tv = new TextView(act);
							tv.setText(msg);
							tv.setTextSize(18);
							tv.setTextColor(Color.BLACK);
							tv.setPadding(10, 5, 10, 5);
							tv.setGravity(Gravity.CENTER);
							toast.setView(tv);
							toast.setDuration(len);
							toast.show();
						}
					}
				});
			}
		}).start();
	}
}
