/*
 * Drives the dictionary home-screen widget. Each button is wired to a broadcast back to this
 * provider, and those clicks become app-wide action broadcasts for ServiceForAppwidget. Every
 * widget instance is redrawn from the word, explanation, soundmark and message extras that the
 * service sends back. Enabling the first instance starts the service and disabling the last stops
 * it, and every click starts it again first. Each redraw builds a new RemoteViews from the
 * appwidget_normal layout, applies the changes for the received action, reattaches the click
 * intents and pushes it to all instances at once.
 */
package com.evmelin.dreye.dictnew.trial.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.evmelin.dreye.dictnew.trial.R;

public class Appwidget extends AppWidgetProvider {

	private final static String packageName = R.class.getPackage().getName(); // the app package; receivers may be created before the Application
	/**
	 * Action strings carry the app package prefix so they stay distinct from other apps' actions;
	 * ServiceForAppwidget registers for most of them, while ACTION_WIDGET_UPDATE and
	 * ACTION_TOAST_UPDATE are handled by onReceive below.
	 */
	public final static String ACTION_WIDGET_UPDATE      = packageName + ".appwidget_update";
	public final static String ACTION_ADD_TO_NEW_WORD    = packageName + ".add_to_new_word";
	public final static String ACTION_NEXT_WORD          = packageName + ".next_word";
	public final static String ACTION_PREV_WORD          = packageName + ".prev_word";
	public final static String ACTION_START              = packageName + ".start";
	public final static String ACTION_PAUSE              = packageName + ".pause";
	public final static String ACTION_SETTING            = packageName + ".setting";
	public final static String ACTION_DEL_FROM_NEW_WORD  = packageName + ".del_from_new_word";
	public final static String ACTION_RESUME             = packageName + ".resume";
	public final static String ACTION_FREEZE             = packageName + ".freeze";
	public final static String ACTION_TOAST_UPDATE       = packageName + ".toast_update";
	public final static String ACTION_VOICE              = packageName + ".voice";

	/**
	 * Attaches click handlers to the widget buttons; it must run on every RemoteViews pushed to
	 * the manager, since a new RemoteViews carries no handlers of its own.
	 */
	private void setClickIntents(Context context, RemoteViews view) {
		// All button intents share one action and differ only in the "id" extra, which onReceive
		// reads to tell which button was pressed.
		Intent plus = new Intent(packageName + ".appwidget_click", null, context, Appwidget.class);
		Intent right = new Intent(packageName + ".appwidget_click", null, context, Appwidget.class);
		Intent left = new Intent(packageName + ".appwidget_click", null, context, Appwidget.class);
		Intent start = new Intent(packageName + ".appwidget_click", null, context, Appwidget.class);
		Intent pause = new Intent(packageName + ".appwidget_click", null, context, Appwidget.class);
		Intent setting_view = new Intent(ACTION_SETTING, null, context, ServiceForAppwidget.class);
		Intent delete = new Intent(packageName + ".appwidget_click", null, context, Appwidget.class);

		plus.putExtra("id", R.id.appwidgrt_plus);
		right.putExtra("id", R.id.appwidgrt_right);
		left.putExtra("id", R.id.appwidgrt_left);
		start.putExtra("id", R.id.appwidgrt_start);
		pause.putExtra("id", R.id.appwidgrt_pause);
		delete.putExtra("id", R.id.appwidgrt_plus_added);

		// Android ignores extras when matching PendingIntents, so each button gets its own request
		// code, its view id; with one shared code every button would get back the first
		// PendingIntent and its extra.
		view.setOnClickPendingIntent(R.id.appwidgrt_plus,
				PendingIntent.getBroadcast(context, R.id.appwidgrt_plus, plus, PendingIntent.FLAG_IMMUTABLE));
		view.setOnClickPendingIntent(R.id.appwidgrt_right,
									PendingIntent.getBroadcast(context, R.id.appwidgrt_right, right, PendingIntent.FLAG_IMMUTABLE));
		view.setOnClickPendingIntent(R.id.appwidgrt_left,
									   PendingIntent.getBroadcast(context, R.id.appwidgrt_left, left, PendingIntent.FLAG_IMMUTABLE));
		view.setOnClickPendingIntent(R.id.appwidgrt_start,
									   PendingIntent.getBroadcast(context, R.id.appwidgrt_start, start, PendingIntent.FLAG_IMMUTABLE));
		view.setOnClickPendingIntent(R.id.appwidgrt_pause,
									   PendingIntent.getBroadcast(context, R.id.appwidgrt_pause, pause, PendingIntent.FLAG_IMMUTABLE));
		// The settings button and the whole container start the service with ACTION_SETTING
		// instead of broadcasting; the container uses request code 0, which keeps its
		// PendingIntent apart from the button's.
		view.setOnClickPendingIntent(R.id.appwidgrt_btn,
									   PendingIntent.getService(context, R.id.appwidgrt_btn, setting_view, PendingIntent.FLAG_IMMUTABLE));
		view.setOnClickPendingIntent(R.id.appwidgrt_plus_added, PendingIntent.
									   getBroadcast(context, R.id.appwidgrt_plus_added, delete, PendingIntent.FLAG_IMMUTABLE));
		view.setOnClickPendingIntent(R.id.app_container, PendingIntent.getService(context, 0, setting_view, PendingIntent.FLAG_IMMUTABLE));
	}

	@Override
	public void onDeleted(Context arg0, int[] arg1) {
		super.onDeleted(arg0, arg1);
	}

	@Override
	public void onDisabled(Context context) {
		Intent intent = new Intent(context, ServiceForAppwidget.class);
		context.stopService(intent);
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		Intent intent = new Intent(context, ServiceForAppwidget.class);
		context.startService(intent);
		super.onEnabled(context);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// The base class runs first so standard widget broadcasts still reach onUpdate and the
		// other callbacks; any action, matched or not, ends in the full redraw at the bottom.
		super.onReceive(context, intent);
		String action = intent.getAction();
		RemoteViews directView = new RemoteViews(context.getPackageName(), R.layout.appwidget_normal);

		if (action.equals(packageName + ".appwidget_click")) {
			intent.getExtras();
			// A missing extra yields 0, which matches no button, so no action is sent.
			int id = intent.getExtras().getInt("id", 0);
			// Each click starts the service, creating it if needed, so its receiver is registered
			// for the action broadcast sent next.
			ComponentName service_name = context
					.startService(new Intent(context, ServiceForAppwidget.class));
			if (service_name != null) {
				Log.e("AppWidget", "service is running");
			} else {
				Log.e("AppWidget", "service is not running,starting");
			}
			// Button ids map one to one onto actions; plus adds the word, and plus_added, shown in
			// its place once the word is added, removes it.
			if (id == R.id.appwidgrt_plus) {
				Intent add_to_new = new Intent(ACTION_ADD_TO_NEW_WORD);
				context.sendBroadcast(add_to_new);
			} else if (id == R.id.appwidgrt_right) {
				Intent next = new Intent(ACTION_NEXT_WORD);
				context.sendBroadcast(next);
			} else if (id == R.id.appwidgrt_left) {
				Intent prev = new Intent(ACTION_PREV_WORD);
				context.sendBroadcast(prev);
			} else if (id == R.id.appwidgrt_start) {
				Intent start = new Intent(ACTION_START);
				context.sendBroadcast(start);
			} else if (id == R.id.appwidgrt_pause) {
				Intent pause = new Intent(ACTION_PAUSE);
				context.sendBroadcast(pause);
			} else if (id == R.id.appwidgrt_plus_added) {
				Intent delete = new Intent(ACTION_DEL_FROM_NEW_WORD);
				context.sendBroadcast(delete);
			}
		} else if (action.equals(ACTION_WIDGET_UPDATE)) {
			boolean flag;
			// These extras come from ServiceForAppwidget.broadcastCurrentWord, which sends no
			// "flag", so getBoolean reads false there.
			String word = intent.getExtras().getString("word").trim();
			String explain = intent.getExtras().getString("explain");
			String tableName = intent.getExtras().getString("tableName");
			String soundmark=intent.getExtras().getString("soundmark");
			flag = intent.getExtras().getBoolean("flag");
			directView.setTextViewText(R.id.appwidgrt_word, word);
			directView.setTextViewText(R.id.appwidgrt_explain, explain);
			directView.setTextViewText(R.id.appwidgrt_btn, tableName);
			// draw the soundmark with the phonetic font into a bitmap
			try {
        // The soundmark is drawn with the bundled phonetic font at size 18 into a 300 by 32
        // bitmap, baseline 20 pixels down, and text wider than 300 pixels is cut off; if loading
        // or drawing throws, the exception is swallowed and the soundmark image is not set.
        Typeface symbol = Typeface.createFromAsset(context.getAssets(),"Font/Dr.eye_phonetic_symbol.ttf");
        Bitmap soundmarkbitmap= Bitmap.createBitmap(300, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(soundmarkbitmap);
        Paint mPaint=new Paint();
        mPaint.setTypeface(symbol);
        mPaint.setTextSize(18f);
        mPaint.setARGB(255,147 , 122, 74);
        canvas.drawText(soundmark,0,20,mPaint);
        canvas.save();
        if(soundmarkbitmap!=null)
        {
        	directView.setImageViewBitmap(R.id.appwidget_soundmark, soundmarkbitmap);
        }
			}
			catch (Exception e) {
			}
			// True shows plus and hides plus_added, false swaps them, so exactly one of the two is
			// visible.
			if (flag) {
				directView.setViewVisibility(R.id.appwidgrt_plus, View.VISIBLE);
				directView.setViewVisibility(R.id.appwidgrt_plus_added, View.GONE);
			} else {
				directView.setViewVisibility(R.id.appwidgrt_plus, View.GONE);
				directView.setViewVisibility(R.id.appwidgrt_plus_added, View.VISIBLE);
			}
			if (tableName != null && tableName.length() != 0) {
				directView.setTextViewText(R.id.appwidgrt_btn, tableName);
			}
		} else if (action.equals(ACTION_TOAST_UPDATE)) {
			String msg = intent.getStringExtra("message");
			// An empty message hides the toast with INVISIBLE rather than GONE, so the view keeps
			// its space and the layout does not shift.
			if(msg.length()>0)
			{
				directView.setTextViewText(R.id.appwidget_toast, msg);
				directView.setViewVisibility(R.id.appwidget_toast, View.VISIBLE);
			}
			else
			{
				directView.setTextViewText(R.id.appwidget_toast, msg);
				directView.setViewVisibility(R.id.appwidget_toast, View.INVISIBLE);
			}
		}
		// updateAppWidget gets this whole RemoteViews, so each instance shows the layout plus only
		// what this call set; that is why the click intents are reattached every time.
		setClickIntents(context, directView);
		// The ComponentName addresses every instance of this provider at once, while onUpdate
		// updates by id.
		ComponentName widget = new ComponentName(context, Appwidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(widget, directView);
	}

	@Override
	public void onRestored(Context arg0, int[] arg1, int[] arg2) {
		super.onRestored(arg0, arg1, arg2);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("AppWidget", "WidgetProvider onUpdate");
		// Each requested instance gets a new layout with click intents and the logo; word content
		// arrives later through ACTION_WIDGET_UPDATE.
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.appwidget_normal);
			setClickIntents(context, views);
			String language = context.getResources().getConfiguration().locale.getLanguage();
			String country = context.getResources().getConfiguration().locale.getCountry();
			if ("zh".equals(language)) {
				if ("CN".equals(country)) {// zh-cn
					views.setImageViewResource(R.id.appwidget_normal_logo,R.drawable.ic_appwidget_logo_simple);
				} else {// zh-
					views.setImageViewResource(R.id.appwidget_normal_logo,
							R.drawable.ic_appwidget_logo_simple);
				}
			} else {// others languages
				views.setImageViewResource(R.id.appwidget_normal_logo,
						R.drawable.ic_appwidget_logo_simple);
			}
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public IBinder peekService(Context arg0, Intent arg1) {
		return super.peekService(arg0, arg1);
	}

}
