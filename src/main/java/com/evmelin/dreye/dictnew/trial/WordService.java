package com.evmelin.dreye.dictnew.trial;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.evmelin.dreye.dictnew.a.ItemStore;
import com.evmelin.dreye.dictnew.a.SortOrder;
import com.evmelin.dreye.dictnew.a.Word;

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
	public static void cancelNotifications()
	{
		NotificationManager notifyMgr 
    		= (NotificationManager) DictActivity.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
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
		words = ItemStore.loadWords(getApplicationContext(), SortOrder.TimeMillisDesc);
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
		 
		// getStringExtra returns null when the "tickerText" extra is missing, and contentEquals
		// then throws, so callers must always supply it.
		if(intent != null && intent.getStringExtra("tickerText").contentEquals("word")) {
			Word word = new Word();
			word.text = intent.getStringExtra("contentTitle");
			// The pushed word is stored only when at most one word is cached.
			if(words.size() <= 1) words.add(0,word);
		}
		try 
		{
			String wordText = null;
			if(words != null && words.size() > 0)
				wordText = ((Word) words.get(0)).text;
			
			NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WordService.this);
			Intent notifyIntent = new Intent(WordService.this, DictActivity.class);
			PendingIntent pendingIntent =  PendingIntent.getActivity(WordService.this, 0, notifyIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
	
	
            if (Build.VERSION.SDK_INT >= 21) {
                mBuilder.a(R.drawable.notifyicon);
            }
            else {
                mBuilder.a(R.drawable.ic_launcher);
            }

			mBuilder.a(pendingIntent);
            mBuilder.c("0");
            mBuilder.b("你知道嗎？快開 Dr.eye 查一下！");
            mBuilder.a("『"+wordText +"』" );
            mBuilder.a(true);
            mBuilder.b(-1);
	
	        
			mNotifyManager.notify(2,mBuilder.a());	 
			
			Random r = new Random();
			int random_ms = r.nextInt(39600000);
			// The delay is 5 h (18,000,000 ms) plus a random 0 to 11 h, giving 5 to 16 h.
			nextNotifyTime = System.currentTimeMillis() + 18000000 + random_ms;// 5 hrs + up to 11 hrs
		}      
		catch(Exception e) 
		{}
        super.onStartCommand(intent, flags, startId);
		
		return START_STICKY;
    }
}
