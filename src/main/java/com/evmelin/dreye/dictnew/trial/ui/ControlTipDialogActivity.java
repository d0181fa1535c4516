/*
 * Shows the home help tip as a full-screen, title-less window over a transparent background, with
 * a HelpTipFragment hosted in its container. It also records in the private "Tip" preferences that
 * the tip has been seen. The static isTipShown and saveTipShown read and write that same boolean,
 * which defaults to false, so callers can check it before starting this activity.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evmelin.dreye.dictnew.trial.R;

public class ControlTipDialogActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
    public void onBackPressed() {
		super.onBackPressed();
		finish();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(HomeBackgroundHelper.getOrientation(this));
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// requestWindowFeature has to come before setContentView, because the framework throws if
		// a window feature is requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_home_help);
        this.getWindow().setBackgroundDrawableResource(R.drawable.mine_color_transparent);
        // MATCH_PARENT both ways makes the dialog-style window fill the screen over its
        // transparent background.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
		ts.add(R.id.frameLayout_helpTip_container, HelpTipFragment.newInstance(true));
		ts.commit();
		
		// The flag is written as soon as the tip is created, not when it is closed, so a tip
		// dismissed at once still counts as shown.
		saveTipShown(this);
		
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public static boolean isTipShown(Context con) {
		SharedPreferences sp = con.getSharedPreferences("Tip", 
				Context.MODE_PRIVATE);
		 return sp.getBoolean("KEY_IS_TIP_SHOWN", false);
	}
	
	public static boolean saveTipShown(Context con) {
		SharedPreferences sp = con.getSharedPreferences("Tip", 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spt = sp.edit();
		spt.putBoolean("KEY_IS_TIP_SHOWN", true);
		return spt.commit();
	}
	
	@Override
	public void onVisibleBehindCanceled() {
		super.onVisibleBehindCanceled();
	}

}
