/*
 * Runs a background check against the AuthCS endpoint, one task at a time. onPreExecute lets a
 * task through only when no other task is running and a mobile network is active. doInBackground
 * calls HamipassCheck, which POSTs app and device identifiers and parses the XML reply into an
 * Auth. onPostExecute maps the Auth code to a message, stores the code unless isCache is set,
 * forwards it to the optional Handler, and notifies the listener. The static iConnecting counter
 * is raised in onPreExecute and lowered in onCancelled or onPostExecute, always under the Hamipass
 * class lock.
 */
package com.evmelin.dreye.dictnew.chinatel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.MalformedInputException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Only the Auth result type matters, because doInBackground ignores its arguments.
 */
public class Hamipass extends AsyncTask<Object, Object, Auth> {
	/**
	 * Called on the UI thread when a task ends. onPostExecute calls it whenever a listener is set,
	 * while onCancelled calls it only for type 0.
	 */
	public interface HamipassTaskListener {
		void onCompletedListener();
	}

	/**
	 * Counts tasks that have entered onPreExecute and have not yet been wound down. A value above
	 * 1 right after incrementing makes the newer task cancel itself.
	 */
	private static int iConnecting = 0;
	public static final String appId = "YOUR_APP_ID";
	public static final String serviceId = "YOUR_SERVICE_ID";
	public static final String urlStr = "https://hamifans.cht.com.tw/HamiPass/AuthCS";
	Context mContext;
	private Handler handler;
	/**
	 * When true, onPostExecute skips ApplicationHelper.setHamiPassChecked, so the result is not
	 * stored.
	 */
	private boolean isCache = false;
	private boolean isHamiCount = false;
	/**
	 * 現在日期
	 */
	private String day;
	/**
	 * 0:預設背景 1:點選圖示 2:訂條
	 */
	private int type;
	/**
	 * 訂條開啟UI監聽事件
	 */
	HamipassTaskListener listener = null;

	private static Hamipass instance = null;

	private Hamipass() {

	}

	/**
	 * Only stores the arguments. Network checks and the request start when execute() runs
	 * onPreExecute.
	 */
	public Hamipass(Context context, int type, HamipassTaskListener listener, Handler h, String day, boolean isCache,
			boolean isHamiCount) {
		mContext = context;
		this.type = type;
		this.listener = listener;
		handler = h;
		this.day = day;
		this.isCache = isCache;
		this.isHamiCount = isHamiCount;

	}

	private Auth parse(InputStream in) {
		return null;
	}
	
	/**
	 * The code starts at -100, which matches no Result constant. A non-200 reply, an unparsable
	 * one, or a failure other than a socket error keeps it, and onPostExecute then shows nothing.
	 */
	Auth HamipassCheck() {
		Auth auth=new Auth();
		auth.result = -100;
		try {
			URL url = new URL(urlStr);
			// The leading space is URL-encoded as + and appended directly after "android". For
			// release 13 this gives os=android+13.
			String ver = " " + Build.VERSION.RELEASE;
			String device = Build.BRAND + " " + Build.MODEL;
			String body = "serviceId=" + URLEncoder.encode(serviceId, "utf-8");
			body += "&appId=" + URLEncoder.encode(appId, "utf-8") + "&os=android" + URLEncoder.encode(ver, "utf-8")
					+ "&device=" + URLEncoder.encode(device, "utf-8");
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			httpURLConnection.connect();
			OutputStream outstream = httpURLConnection.getOutputStream();
			// After URL encoding the body is pure ASCII, so the writer's default charset does not
			// change the bytes sent.
			OutputStreamWriter outputWriter = new OutputStreamWriter(outstream);
			outputWriter.write(body);
			outputWriter.flush();

			// Receive
			int HttpResult = httpURLConnection.getResponseCode();

			// Any status other than 200 skips parsing and leaves the code at -100.
			if (HttpResult == HttpURLConnection.HTTP_OK) {
				InputStream in = httpURLConnection.getInputStream();

				XmlPullParser parser = Xml.newPullParser();
				try {
					// auto-detect the encoding from the stream
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					parser.setInput(in, null);
					// The reply must open with an AuthResult element. Otherwise require throws
					// XmlPullParserException, which the handler below only logs.
					parser.nextTag();
					parser.require(XmlPullParser.START_TAG, null, "AuthResult");
					parser.nextTag();
					// Walks the children of AuthResult until its end tag. Each branch must leave
					// the parser on that child's end tag so the next nextTag reaches a sibling or
					// the closing tag.
					do {
						String name = parser.getName();
						if (name.equals("result")) {
							parser.require(XmlPullParser.START_TAG, null, name);
							// The text success in any letter case, for example SUCCESS, sets the
							// code to 0 (Result.Success). Any other text leaves the code
							// unchanged.
							if (Auth.readText(parser).compareToIgnoreCase("success") == 0) {
								auth.result = 0;
							}
							parser.require(XmlPullParser.END_TAG, null, name);
						}
						else if (name.equals("message")) {
							parser.require(XmlPullParser.START_TAG, null, name);
							// A message child overrides the code set by result, since the later
							// child wins. For example, <message>14</message> gives PassError.
							// Non-numeric text throws NumberFormatException, which the outer
							// Exception handler catches, keeping the code reached so far.
							auth.result = Integer.parseInt(Auth.readText(parser));
							parser.require(XmlPullParser.END_TAG, null, name);
						}
						else if (name.equals("userData")) {
							Auth.readUserData(parser, auth);
						}

					} while (parser.nextTag() != XmlPullParser.END_TAG);

				} catch (XmlPullParserException er) {
					// A malformed reply is only logged. The code keeps whatever value parsing had
					// reached.
					Log.d("Hami", "er1 " + er.getMessage());
				}

				in.close();
			}
			outputWriter.close();
			httpURLConnection.disconnect();
			
			// count the opening only for an unmasked subscriber number
			if (auth.result == Result.Success && !(auth.subNo.contains("*"))) {
				HamiCount.hamipassOpenCount(auth);
			}

		} catch (SocketException e) {
			Log.d("Hami", "er2 " + e.getMessage());
			// Only socket failures get their own code, -1, which onPostExecute maps to the
			// net_error text.
			auth.result = Result.socketerr;
		} catch (MalformedInputException e) {
			Log.d("Hami", "er3 " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("Hami", "er4 " + e.getMessage());
			e.printStackTrace();
		} catch (Exception er) {
			Log.d("Hami", "er5 " + er.getMessage());
		}
		return auth;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		synchronized (Hamipass.class) {
			iConnecting++;
			// A second task started while one is running cancels itself here. Cancelling before
			// doInBackground makes AsyncTask call onCancelled instead of onPostExecute, and
			// onCancelled lowers the counter again.
			if (iConnecting > 1) {
				cancel(true);
				return;
			}
		}						
					
				NetworkInfo ni = ((ConnectivityManager) ApplicationHelper.getInstance().
						getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// With no active or available network the task is cancelled. Only a user-started
				// check (type 1) explains why in a dialog.
				if (ni == null || !ni.isAvailable()) {
					Log.i("Hami", "no net ");				
					cancel(true);
					if (type == 1) {
						new AlertDialog.Builder(mContext)
								.setMessage(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass1))
								.setNegativeButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {

									}
								}).create().show();
					}
					return;
				}
				// A connected network whose type name lacks "mobile", such as WIFI, also cancels
				// the task, with the same dialog for type 1.
				if (ni.getTypeName().toLowerCase().contains("mobile") == false) {
					cancel(true);
					if (type == 1) {
						new AlertDialog.Builder(mContext)
								.setMessage(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass1))
								.setNegativeButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {

									}
								}).create().show();
					}
				}
		
	}

	@Override
	protected Auth doInBackground(Object... params) {
		// Runs on a worker thread. All request input comes from constants and Build fields.
		return HamipassCheck();
	}

	@Override
	protected void onCancelled(Auth result) {
		super.onCancelled(result);
		synchronized (Hamipass.class) {
			iConnecting--;
		}
		if (listener != null && type == 0)
			listener.onCompletedListener();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Auth result) {
		super.onPostExecute(result);
		String info=null;
		if (result != null) {
			switch (result.result) {
			case Result.AuthCSError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_autherr)).toString();
				break;
			case Result.IcpCSError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_icperr)).toString();
				break;
			case Result.socketerr:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.net_error))
						.toString();
				break;
			case Result.LdapError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_ldaperr)).toString();
				break;
			case Result.LdapproError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_ldapproerr)).toString();
				break;
			case Result.MsisdnError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_msidnerr)).toString();
				break;
			case Result.SubNoError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_subno)).toString();
				break;
			case Result.No4GError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_no4gnerr)).toString();
				break;
			case Result.PassError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_passerr)).toString();
				break;
			case Result.AppidError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_appiderr)).toString();
				break;
			case Result.Error:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_error)).toString();
				break;
			case Result.NoRentError:
				info = new StringBuilder(ApplicationHelper.getInstance().getResources()
						.getText(R.string.hamipass_norenterr)).toString();
				break;
			default:
				if (result.result == Result.Success) {
					// a masked subscriber number means no rental
					if (result.subNo.lastIndexOf('*') > 0) {
						result.result = Result.NoRentError;
						info = new StringBuilder(ApplicationHelper.getInstance().getResources()
								.getText(R.string.hamipass_norenterr)).toString();
					}
				}
			}

			if (!isCache)
				ApplicationHelper.setHamiPassChecked(result.result,day);
			if (handler != null) {
				Message msg = Message.obtain();
				// msg.what carries the code and the Bundle carries day, so the receiver can tell
				// which date the result belongs to.
				msg.what = result.result;
				Bundle b=new Bundle();
				b.putString("day", day);
				msg.setData(b);
				handler.sendMessage(msg);
			}

			WebView content = (WebView) LayoutInflater.from(mContext)
					.inflate(R.layout.contentbuyinfo, null, false).findViewById(R.id.webViewBuy);
			
			// Today's date in the same DateUtils format. The dialog appears only if day matches
			// it, so a stale day suppresses the message.
			String dayT=DateUtils.formatDateTime(ApplicationHelper.getInstance(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH |DateUtils.FORMAT_SHOW_YEAR);
			if (info != null && type == 1   && day.equals(dayT)) {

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

		// Runs even when result is null, so the counter is always lowered and the listener still
		// called.
		synchronized (Hamipass.class) {
			iConnecting--;
		}
		if (listener != null)
			listener.onCompletedListener();

	}

	 
}
