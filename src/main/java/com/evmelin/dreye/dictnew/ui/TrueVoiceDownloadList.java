/*
 * A portrait activity listing the true-voice download options from R.array.truevoice_list.
 * Choosing an option records a language choice in ApplicationHelper and opens
 * TrueVoiceDownloadActivity. Position 0 stores DL_True_Voice_Eng and position 1 stores
 * DL_True_Voice_Kor. Any other position opens the download screen without changing the stored
 * choice, so that screen sees whatever was set before. The return button closes the list.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreyetruevoicedown.TrueVoiceDownloadActivity;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrueVoiceDownloadList extends Activity {
	
	private View mBtnReturn;
	private ListView listview;
	
	/**
	 * These values are passed to setDLTrueVoiceLang and are tied to list positions 0 and 1, so the
	 * order of truevoice_list decides which language each row selects.
	 */
	static final int DL_True_Voice_Eng = 0;
	static final int DL_True_Voice_Kor = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_setting_choice_list);


		Window window = getWindow();
		WindowCompat.setDecorFitsSystemWindows(window, true);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		TextView setting_title = (TextView) findViewById(R.id.tv_title);
		setting_title.setText(getText(R.string.truevoicddl_title));
		
		mBtnReturn = findViewById(R.id.bt_return);
		mBtnReturn.setOnClickListener(ClickReturnListener);
		
		listview = (ListView) findViewById(R.id.choice_lv);
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		String[] option_list = getResources().getStringArray(R.array.truevoice_list);
		Map<String, String> map = null;
		
		for(int i=0;i<option_list.length;i++){
			map = new HashMap<String, String>();
			map.put("item", option_list[i]);
			list.add(map);
		}
		// Each row is a one-entry map whose "item" text is bound to R.id.histxt in the history row
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(TrueVoiceDownloadList.this, 
						list,
						R.layout.history_list_item,
						new String[]{"item"},
						new int[]{R.id.histxt}	)
		{
			// Ids are the position plus 100 and are declared stable; the click handler uses the
			// position, not this id.
			@Override
			public long getItemId(int position)
			{
				return 100 + position;
			}
		    
			@Override
			public boolean hasStableIds()
			{
				return true;
			}
		};

		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setAdapter(adapter);
		listview.addFooterView(new View(TrueVoiceDownloadList.this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View carg1, int arg2, long arg3) {
				
				Intent intent = new Intent();

				// arg2 is the clicked row position, and with no header views it equals the index
				// in truevoice_list.
				if(arg2 == 0){
					ApplicationHelper.getInstance().setDLTrueVoiceLang(DL_True_Voice_Eng);
				} else if (arg2 == 1){
					ApplicationHelper.getInstance().setDLTrueVoiceLang(DL_True_Voice_Kor);

				}

				intent.setClass(TrueVoiceDownloadList.this, TrueVoiceDownloadActivity.class);
				startActivity(intent);
			}
			
		});
		
	}

	View.OnClickListener ClickReturnListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The id check limits this listener to the return button, even if it is attached to
			// other views.
			if (v.getId() == R.id.bt_return) {
				finish();
			}
		}
		
	};
	
}
