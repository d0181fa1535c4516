/*
 * Provides the task flow for subclasses that implement HamipassCheck to produce an Auth.
 * onPreExecute lets only one task through, using a static counter guarded by the Hamipass class
 * lock. doInBackground calls HamipassCheck, and onCancelled lowers the counter and may notify the
 * listener. showMessage shows a dialog with the given text for user-started checks on today's
 * date. Each public construction also replaces the static mHandler shared by all instances.
 */
package com.evmelin.dreye.dictnew.chinatel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;

import java.lang.reflect.Method;

public abstract class HamipassRoot extends AsyncTask<Object, Object, Auth> {

	public static final String appId = "YOUR_APP_ID";
	public static final String serviceId = "YOUR_SERVICE_ID";
	public static final String urlStr = "https://hamifans.cht.com.tw/HamiPass/AuthCS";
	/**
	 * Kept apart from Hamipass.iConnecting, though both are changed under the Hamipass class lock.
	 */
	static int iConnecting = 0;
	static protected Hamipass instance = null;
	protected boolean isHamiCount = false;
	String hami_open_url = "https://dict.example/ews/soap/hami_open.php";
	
	/**
	 * 0:預設背景 1:點選圖示 2:訂條
	 */
	protected int type = 0;
	Context mContext = null;
	/**
	 * 訂條開啟UI監聽事件
	 */
	Hamipass.HamipassTaskListener listener = null;
	protected Handler handler = null;
	/**
	 * 現在日期
	 */
	protected String day;
	protected boolean isCache;
	static protected Handler mHandler;

	/**
	 * Prints every public method of the runtime TelephonyManager class, inherited ones included,
	 * with its declaring class, to standard output.
	 */
	public static void printTelephonyManagerMethodNamesForThisDevice(
			final Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		Class<?> telephonyManagerClass;
		try {
			telephonyManagerClass = Class.forName(telephonyManager.getClass()
					.getName());
			Method[] methods = telephonyManagerClass.getMethods();
			for (int idx = 0; idx < methods.length; idx++) {
				System.out.println("\n" + methods[idx] + " declared by "
						+ methods[idx].getDeclaringClass());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private HamipassRoot() {
		mHandler = null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		synchronized (Hamipass.class) {
			iConnecting++;
			if (iConnecting > 1) {
				cancel(true);
				return;
			}
		}
	}

	void showMessage(String info) {
		WebView content = (WebView) LayoutInflater.from(mContext)
				.inflate(R.layout.contentbuyinfo, null, false)
				.findViewById(R.id.webViewBuy);

		String dayT = DateUtils.formatDateTime(
				ApplicationHelper.getInstance(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH
						| DateUtils.FORMAT_SHOW_YEAR);

		// Nothing is shown for null text, for types 0 and 2, or when day differs from today's
		// formatted date.
		if (info != null && type == 1 && day.equals(dayT)) {

			try {
				content.loadData(info, "text/html;charset=UTF-8", null);
			} catch (Exception e) {
			}
			new AlertDialog.Builder(mContext).setMessage(info)
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).create().show();
		}

	}

	@Override
	protected Auth doInBackground(Object... params) {
		return HamipassCheck();
	}

	@Override
	protected void onCancelled(Auth result) {
		super.onCancelled(result);
		synchronized (Hamipass.class) {
			iConnecting--;
		}
		// A cached check (isCache true) also skips the listener here.
		if (listener != null && type == 0 && !isCache)
			listener.onCompletedListener();
	}

	public HamipassRoot(Context context, int type, Hamipass.HamipassTaskListener listener, Handler h, String day,
			boolean isCache, boolean isHamiCount) {
		// Replaces the static handler on every construction, so all instances share the one set by
		// the latest task.
		mHandler = new MyHandler();
		mContext = context;
		this.type = type;
		this.listener = listener;
		handler = h;
		this.day = day;
		this.isCache = isCache;
		this.isHamiCount = isHamiCount;

	}

	abstract Auth HamipassCheck();

	/**
	 * Any message delivered to this handler throws a RuntimeException on the thread that handles
	 * it.
	 */
	private static class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			throw new RuntimeException();

		}
	}

}
