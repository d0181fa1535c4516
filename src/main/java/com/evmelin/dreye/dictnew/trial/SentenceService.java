/*
 * Started service that posts the daily-sentence notification with ID 1. onCreate loads all saved
 * sentences ordered by TimeMillisDesc into a static list; each onStartCommand may seed that list
 * from the intent, posts the first entry or a built-in fallback, and when the network is available
 * picks a random next notification time. The static cancelNotifications clears the app's
 * notifications and stops the static timer, and onDestroy calls it. START_STICKY asks the system
 * to restart the service after it is killed.
 */
package com.evmelin.dreye.dictnew.trial;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.database.TableSentence;
import com.evmelin.dreye.dictnew.method.PublicMethodState;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

public class SentenceService extends Service 
{
	
	/**
	 * Shared by all instances; only cancelNotifications reads it, cancelling and clearing it when
	 * set.
	 */
	static Timer timer = null;
	static Timer scheduler = new Timer();
	/**
	 * Static, so the list outlives one service instance; each onCreate replaces it with a fresh
	 * query result.
	 */
	private static ArrayList sentences = null;
	private static ArrayList words = null;
	long nextNotifyTime = 0;
	
	/**
	 * cancelAll removes every notification this app has posted, word and push notifications
	 * included, not only ID 1.
	 */
	public static void cancelNotifications()
	{
		NotificationManager notifyMgr 
    		= (NotificationManager) ApplicationHelper.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			notifyMgr.cancelAll();
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate()
	{
	   
		super.onCreate();
		sentences = new ArrayList(1);
		sentences =  DreyeDictDBApi.dictdb_sentence_getAll(getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc);
		Log.d("addNotification","===========create=======");	
		SharedPreferences prefs = getSharedPreferences("com.evmelin.drey.htc.service", Context.MODE_PRIVATE);
		if (prefs.contains("key_sentence")) {
			Log.e("dreye", "key_sentence");
			String sentenceCache = prefs.getString("key_sentence", "");
			TableSentence nSentence = new TableSentence("", sentenceCache, "", "");
		}
		if (prefs.contains("key_word")) {
			TableMark word = new TableMark();
			word.mWord = prefs.getString("key_word", "");			
		}		
	}
	
	private void showSentenceNotification(Intent intent) {
		// A sentence from the intent is used only when the list is empty, so stored sentences win;
		// a null intent skips this.
		if(intent != null && intent.hasExtra("tickerText")) {
			String isSentence = intent.getStringExtra("tickerText");
			if(isSentence.contentEquals("sentence")){
				TableSentence s = new TableSentence("", intent.getStringExtra("contentTitle"), "","");
				if(sentences.size() <= 0) sentences.add(0, s);
			}
			
		}
		
		try 
		{    	
			String sentenceText = null;
			
			// The first entry is shown; with no entries the fixed English proverb is used.
			if(sentences != null && sentences.size() > 0) sentenceText = ((TableSentence) sentences.get(0)).sWord;
			else sentenceText = "Rest breeds rust.";
			
			NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= 26) mNotifyManager.createNotificationChannel(new NotificationChannel("dreye", "Daily", NotificationManager.IMPORTANCE_DEFAULT));
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(SentenceService.this, "dreye");
            
			Intent notifyIntent = new Intent(SentenceService.this, DictActivity.class);
			// FLAG_CANCEL_CURRENT voids the pending intent from the previous call with the same
			// request code, so only the newest one is live.
			PendingIntent pendingIntent =  PendingIntent.getActivity(SentenceService.this, 0, notifyIntent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			mBuilder.setContentIntent(pendingIntent);

            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder.setSmallIcon(R.drawable.notifyicon);
            }
            else {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
            }

            mBuilder.setTicker("0");
            mBuilder.setContentTitle("『"+sentenceText +"』" );
            mBuilder.setContentText("快開啟 Dr.eye 看看今天的每日一句！");
            mBuilder.setAutoCancel(true);
            // -1 equals DEFAULT_ALL: default sound, vibration and lights.
            mBuilder.setDefaults(-1);
              
            Notification notification = mBuilder.build();
            
            if (notification.contentView != null) notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.notifyicon);
            
            // ID 1 keeps a single sentence notification that each call replaces; any failure while
            // building or posting is dropped by the empty catch.
            mNotifyManager.notify(1, notification);
            
        }      
		catch(Exception e) {};
	}
	
	
	private void scheduleNextNotification() {
		try {
			if(PublicMethodState.isNetworkVailable(getApplication()))
			{
				Random r = new Random();
				// Example: random_ms 3,600,000 puts the next time 13 hours ahead; the delay ranges
				// from 12 hours to just under 23.
				int random_ms = r.nextInt(39600000);
				nextNotifyTime = System.currentTimeMillis()
						+ 43200000 + random_ms; // 12 hrs + up to 11 hrs

			}
		
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
		Log.d("addNotification","onStartCommand sentence");
	    
		showSentenceNotification(intent);

		scheduleNextNotification();
        
		super.onStartCommand(intent, flags, startId);
		
		return START_STICKY;
    }
	
	@Override
	public void onDestroy()
	{
		cancelNotifications();
		super.onDestroy();
	}
}
