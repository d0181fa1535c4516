/*
 * Lets the user pick a voice speed from the setting_speed string array for the language named by
 * the LANGUAGE extra of the launching intent. With "En" the list reads and writes
 * ApplicationHelper's English speed, and any other value uses the general speed. The stored speed
 * is used directly as the row index to pre-check, and a tap saves the tapped row index at once.
 * The array order and the stored values must therefore line up.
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

public class VoiceSpeedChoiceList extends Activity {

	private ListView listview;
	private View mBtnReturn;
	private String mLan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_setting_choice_list);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		Bundle extras = getIntent().getExtras();
		// The LANGUAGE extra is required; it is read with no fallback and compared below.
		mLan = extras.getString("LANGUAGE");

		//设置标题
		if (mLan.equals("En")) {
			TextView mTvTitle = (TextView) this.findViewById(R.id.tv_title);
			mTvTitle.setText(this.getText(R.string.en_voice_speed));
		}

		//设置返回事件
		mBtnReturn = this.findViewById(R.id.bt_return);
		mBtnReturn.setOnClickListener(ClickReturnListener);

		listview = (ListView) findViewById(R.id.choice_lv);

		ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();
		String[] arrTitles = getResources().getStringArray(R.array.setting_speed);

		for (int i = 0; i < arrTitles.length; i++) {
			HashMap<String, String> map = new HashMap<>();
			map.put("item", arrTitles[i]);
			listItems.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.choice_list_item,
				new String[]{"item"}, new int[]{R.id.list_textview}) {

			@Override
			public long getItemId(int position) {
				// Row ids are the position plus 100, so row 1 gets 101; the stored speed uses the
				// position, not this id.
				return 100 + position;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}
		};

		listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listview.setAdapter(adapter);
		// Checking comes after setAdapter so the list has rows to mark; a stored speed of 2 checks
		// the third row.
		if (mLan.equals("En"))
			listview.setItemChecked(ApplicationHelper.getInstance().getEnVoiceSpeed(), true);
		else
			listview.setItemChecked(ApplicationHelper.getInstance().getVoiceSpeed(), true);
		listview.addFooterView(new View(this));

		listview.setOnItemClickListener((parent, view, pos, id) -> {
			if (mLan.equals("En")) {
				// The tapped position is saved as the speed right away with no confirm step, and
				// the screen stays open until the return button is pressed.
				ApplicationHelper.getInstance().setEnVoiceSpeed(pos);
			} else {
				ApplicationHelper.getInstance().setVoiceSpeed(pos);
			}
		});
	}

	/** 标题栏返回按钮事件监听 */
	View.OnClickListener ClickReturnListener = view -> {
        if (view.getId() == R.id.bt_return) {
            finish();
        }
    };
}
