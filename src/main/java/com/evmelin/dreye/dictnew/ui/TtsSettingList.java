/*
 * Shows a portrait-only, single-choice list of text-to-speech settings built from the setting_tts
 * string array, and opens a follow-up screen for the tapped row. The first two rows both open
 * VoiceSpeedChoiceList and tell it which language to set through the LANGUAGE extra ("En" or
 * "Jap"). The third row opens MaleFemaleSwitch, and the title-bar return button closes the screen.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TtsSettingList extends Activity {

	private View mBtnReturn;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_setting_choice_list);
		// Keeps content inside the system bars; the light status and navigation bar flags set next
		// ask for dark bar icons.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		//设置标题
		TextView mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mTvTitle.setText(this.getText(R.string.tts_setting_title));

		//设置返回事件
		mBtnReturn = this.findViewById(R.id.bt_return);
		mBtnReturn.setOnClickListener(ClickReturnListener);

		listview = (ListView) findViewById(R.id.choice_lv);

		ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
		// Each string becomes one row in array order, and the click handler below switches on that
		// row index, so reordering the array changes which screen each row opens.
		String[] arrTitles = getResources().getStringArray(R.array.setting_tts);

		for (int i = 0; i < arrTitles.length; i++) {
			HashMap<String, String> map = new HashMap<>();
			map.put("item", arrTitles[i]);
			listItems.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.history_list_item,
				new String[]{"item"}, new int[]{R.id.histxt}) {

			@Override
			public long getItemId(int position) {
				// Row ids are the position plus 100, so row 2 gets id 102; the click handler uses
				// pos, not this id.
				return 100 + position;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}
		};

		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listview.setAdapter(adapter);
		listview.addFooterView(new View(this));

		listview.setOnItemClickListener((parent, view, pos, id) -> {
			Intent intent = new Intent();

			if (pos == 0) {
				intent.setClass(getBaseContext(), VoiceSpeedChoiceList.class);
				// VoiceSpeedChoiceList reads and writes the English speed only for "En" and uses
				// the other stored speed for any other value.
				intent.putExtra("LANGUAGE", "En");
			} else if (pos == 1) {
				intent.setClass(getBaseContext(), VoiceSpeedChoiceList.class);
				intent.putExtra("LANGUAGE", "Jap");
			} else if (pos == 2) {
				intent.setClass(getBaseContext(), MaleFemaleSwitch.class);
			}
			startActivity(intent);
		});
	}

	/** 标题栏返回按钮事件监听 */
	View.OnClickListener ClickReturnListener = view -> {
		if (view.getId() == R.id.bt_return) {
			finish();
		}
	};
}
