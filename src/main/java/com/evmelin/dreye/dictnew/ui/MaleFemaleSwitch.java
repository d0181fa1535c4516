/*
 * Builds a single-choice list from the male_female_switch string array and writes each tap
 * straight to ApplicationHelper, so there is no save step. The row checked on opening comes from
 * the stored gender, and the return button only finishes the activity.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Voice picker for the Japanese speech: the row index of male_female_switch is stored as the
 * voice gender (0 male, 1 female), which the players read through getVoiceGender.
 */
public class MaleFemaleSwitch extends Activity {

	private ListView listview;
	private View mBtnReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait whatever the screen size.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_setting_choice_list);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

		View decorView = getWindow().getDecorView();
		// The light bar flags make the system draw dark icons on the status and navigation bars.
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		//设置标题
		TextView mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mTvTitle.setText(this.getText(R.string.male_female_setting));

		//设置返回事件
		mBtnReturn = this.findViewById(R.id.bt_return);
		mBtnReturn.setOnClickListener(ClickReturnListener);

		listview = (ListView) findViewById(R.id.choice_lv);

		// Each row is a one-entry map under the key "item", which is the form SimpleAdapter binds
		// to list_textview.
		ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
		String[] arrTitles = getResources().getStringArray(R.array.male_female_switch);

		for (int i = 0; i < arrTitles.length; i++) {
			HashMap<String, String> map = new HashMap<>();
			map.put("item", arrTitles[i]);
			listItems.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.choice_list_item,
				new String[]{"item"}, new int[]{R.id.list_textview});

		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listview.setAdapter(adapter);
		// The stored gender is used directly as a row index, so it must stay within the array's
		// length: 0 checks the first row, 1 the second.
		listview.setItemChecked(ApplicationHelper.getInstance().getVoiceGender(), true);

		listview.setOnItemClickListener((parent, view, pos, id) -> {
			// The tapped position becomes the gender, so tapping row 1 stores 1. The single choice
			// mode moves the check mark by itself.
			ApplicationHelper.getInstance().setVoiceGender(pos);
		});
	}

	/** 标题栏返回按钮事件监听 */
	View.OnClickListener ClickReturnListener = view -> {
		// The id check makes the listener act only for bt_return, even if it is attached to other
		// views.
		if (view.getId() == R.id.bt_return) {
			finish();
		}
	};
}
