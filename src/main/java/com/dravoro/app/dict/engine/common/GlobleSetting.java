/*
 * Keeps the shared display and button options in memory, backed by the "PublicData" preferences
 * opened with MODE_MULTI_PROCESS. The constructor loads every field. The setters change only the
 * in-memory copy until saveAllSetting writes all five values back. Each load also registers a
 * listener that reloads everything when any key in that file changes.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class GlobleSetting {
	protected boolean mUsingLEV2;
	protected int mFontSize;
	protected Context mContext;
	protected boolean mVoiceButton;
	protected boolean mReadButton;
	protected boolean mAlwaysShowSetting;
	
	public static int TEXT_SIZE_INIT = 20;

	public GlobleSetting(Context context) {
		mContext = context;
		loadAllSetting();
	}
	
	public int getFontSize() {
		return mFontSize;
	}

	public boolean isAlwaysShowSetting() {
		return mAlwaysShowSetting;
	}

	public boolean isReadButton() {
		return mReadButton;
	}

	public boolean isUsingLEV2() {
		return mUsingLEV2;
	}

	public boolean isVoiceButton() {
		return mVoiceButton;
	}

	public void loadAllSetting() {
		SharedPreferences sp = mContext.getSharedPreferences("PublicData",
				Context.MODE_MULTI_PROCESS);
		// A new listener is created and registered on every load, including loads started by this
		// listener itself.
		SharedPreferences.OnSharedPreferenceChangeListener lsr = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences preferences,
					String key) {
				loadAllSetting();
			}
		};
		sp.registerOnSharedPreferenceChangeListener(lsr);
		
		mUsingLEV2 = sp.getBoolean("use_v2_le", false);
		// Font size falls back to TEXT_SIZE_INIT (20) when "textSize" was never saved; each
		// boolean defaults to false.
		mFontSize = sp.getInt("textSize", TEXT_SIZE_INIT);
		mVoiceButton = sp.getBoolean("need_voice_button", false);
		mReadButton = sp.getBoolean("need_read_button", false);
		mAlwaysShowSetting = sp.getBoolean("always_show_setting", false);
	}

	public void saveAllSetting() {
		SharedPreferences sp = mContext.getSharedPreferences("PublicData",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("use_v2_le", mUsingLEV2);
		editor.putInt("textSize", mFontSize);
		editor.putBoolean("need_voice_button", mVoiceButton);
		editor.putBoolean("need_read_button", mReadButton);
		editor.putBoolean("always_show_setting", mAlwaysShowSetting);
		// commit writes synchronously and returns false on failure; the in-memory fields keep
		// their new values either way, and only a toast reports the failure.
		if (!editor.commit()) {
			Toast.makeText(mContext, "Failed to save setting!", Toast.LENGTH_SHORT).show();
		}
	}

	public void setAlwaysShowSetting(boolean mAlwaysShowSetting) {
		this.mAlwaysShowSetting = mAlwaysShowSetting;
	}

	public void setFontSize(int mFontSize) {
		this.mFontSize = mFontSize;
	}

	public void setReadButton(boolean mReadButton) {
		this.mReadButton = mReadButton;
	}

	public void setUsingLEV2(boolean mUsingLEV2) {
		this.mUsingLEV2 = mUsingLEV2;
	}

	public void setVoiceButton(boolean mVoiceButton) {
		this.mVoiceButton = mVoiceButton;
	}
}
