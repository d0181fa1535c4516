/*
 * Started service that posts a word notification with ID 2. onCreate loads all marks ordered by
 * TimeMillisDesc into a static list; each onStartCommand may add the word from the intent, posts
 * the first entry's word and picks a random next time. cancelNotifications, also run from
 * onDestroy, clears the app's notifications and stops the static timer.
 */
package com.evmelin.dreye.dictnew.trial;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

public class WordService extends Service {
	
	static Timer timer = null;
	static Timer spareTimer = null;
	static Timer scheduler = new Timer();
	private static ArrayList words = null;
	long nextNotifyTime = 0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * cancelAll also removes the sentence and push notifications, not only ID 2.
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
	public void onCreate()
	{
		words = DreyeDictDBApi.dictdb_mark_getAllMark(getApplicationContext(), DreyeDictDBApi.OrderType.TimeMillisDesc);
	}
	@Override
	public void onDestroy()
	{
		cancelNotifications();
		super.onDestroy();
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
		 
		// The intent's word goes in front only while the list holds at most one entry; a null
		// intent skips this.
		if(intent != null && intent.getStringExtra("tickerText").contentEquals("word")) {
			TableMark word = new TableMark();
			word.mWord = intent.getStringExtra("contentTitle");
			if(words.size() <= 1) words.add(0,word);
		}
		try 
		{
			String wordText = null;
			// With an empty list wordText stays null and nothing is posted, though the next time
			// is still computed.
			if(words != null && words.size() > 0)
				wordText = ((TableMark) words.get(0)).mWord;
			
			NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			if (Build.VERSION.SDK_INT >= 26) mNotifyManager.createNotificationChannel(new NotificationChannel("dreye", "Daily", NotificationManager.IMPORTANCE_DEFAULT));
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WordService.this, "dreye");
			Intent notifyIntent = new Intent(WordService.this, DictActivity.class);
			// FLAG_CANCEL_CURRENT voids the previous pending intent with the same request code.
			PendingIntent pendingIntent =  PendingIntent.getActivity(WordService.this, 0, notifyIntent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	
	
            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder.setSmallIcon(R.drawable.notifyicon);
            }
            else {
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
            }

			mBuilder.setContentIntent(pendingIntent);
            mBuilder.setTicker("0");
            mBuilder.setContentText("你知道嗎？快開 Dr.eye 查一下！");
            mBuilder.setContentTitle("『"+wordText +"』" );
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(-1);
	
	        
			// ID 2 makes each new word notification replace the last.
			if (wordText != null) mNotifyManager.notify(2,mBuilder.build());	 
			
			Random r = new Random();
			int random_ms = r.nextInt(39600000);
			// Example: random_ms 7,200,000 gives 7 hours ahead; the range is 5 hours to just under
			// 16.
			nextNotifyTime = System.currentTimeMillis() + 18000000 + random_ms;// 5 hrs + up to 11 hrs
		}      
		catch(Exception e) 
		{}
        // Reached even when the try block failed, since the empty catch swallows every exception.
        super.onStartCommand(intent, flags, startId);
		
		return START_STICKY;
    }
}
