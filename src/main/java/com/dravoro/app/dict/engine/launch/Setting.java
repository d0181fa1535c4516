/*
 * Shows a settings screen bound to a GlobleSetting: one image-and-toggle row per ButtonItem, a
 * font-size seek bar and an always-show-settings checkbox. Each control starts from the stored
 * value and writes every change straight into mSetting through its listener. The changes are
 * written out only in onStop, through saveAllSetting. mSetting must be created in onCreate before
 * any control reads it; the listeners look up the field when they fire, so building them earlier
 * is fine.
 */
package com.dravoro.app.dict.engine.launch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravoro.app.dict.engine.common.GlobleSetting;
import com.evmelin.dreye.dictnew.trial.R;

public class Setting extends Activity
{
	/**
	 * Supplies the current on/off value for a toggle row when the screen is built.
	 */
	public interface ValueUpdate
	{
		boolean onGetting(GlobleSetting setting);
	}

	/**
	 * Describes one toggle row: its image, the listener that stores changes and the ValueUpdate
	 * that reads the initial state.
	 */
	protected class ButtonItem
	{
		private int mImgID;
		private OnCheckedChangeListener mListener;
		private boolean mDefaultValue;
		private ValueUpdate mUpdate;
		
		public ButtonItem(int imgID, boolean dValue, OnCheckedChangeListener listener, ValueUpdate update)
		{
			mImgID = imgID;
			mDefaultValue = dValue;
			mListener = listener;
			mUpdate = update;
		}
		
		public boolean getDefaultValue()
		{
			return mDefaultValue;
		}
		
		public int getImgID()
		{
			return mImgID;
		}
		
		public OnCheckedChangeListener getListener()
		{
			return mListener;
		}
		
		public ValueUpdate getUpdate()
		{
			return mUpdate;
		}
	}
	
	/**
	 * Position in this array sets the row order and the image view id (index + 1) that the row's
	 * toggle is placed below.
	 */
	protected ButtonItem[] mButtons = new ButtonItem[]{
		// order: speaker, read
		new ButtonItem (
			R.drawable.speaker_dn, 
			false,
			new OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					mSetting.setVoiceButton(isChecked);
				}
				},
				new ValueUpdate()
				{
					@Override
					public boolean onGetting(GlobleSetting setting) {
						// Reads the outer mSetting field rather than the setting argument; in
						// onCreate both are the same object.
						return mSetting.isVoiceButton();
					}
				}
			),
		new ButtonItem (
			R.drawable.speaker_up, 
			false, 
			new OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					mSetting.setReadButton(isChecked);
				}
				},
				new ValueUpdate()
				{
					@Override
					public boolean onGetting(GlobleSetting setting) {
						return mSetting.isReadButton();
					}
				}
			)
	};
	
	protected GlobleSetting mSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mSetting = new GlobleSetting (this);
		View view = getLayoutInflater().inflate(R.layout.setting, null);
		
		// Rows are added only if the layout contains gridlayout1.
		GridLayout gridLayout = (GridLayout)view.findViewById(R.id.gridlayout1);
		if (gridLayout != null)
		{
			for (int i=0; i<mButtons.length; i++)
			{
				ButtonItem bi = mButtons[i];
				RelativeLayout rl = new RelativeLayout(this);
				LayoutParams lpToggle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				LayoutParams lpImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ToggleButton toggle = new ToggleButton(this);
				lpToggle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
				View tmpview = null;
				tmpview = new TextView(this);
				rl.addView(tmpview);
				tmpview = new ImageView(this);
				// Ids begin at 1, so row 0's image gets id 1 and its toggle is placed BELOW id 1.
				tmpview.setId(i + 1);
				((ImageView)tmpview).setImageResource(bi.getImgID());
				
				// The initial state is set before the listener is attached, so setting it does not
				// call the listener and write the value back.
				toggle.setChecked (bi.getUpdate().onGetting(mSetting));
				toggle.setOnCheckedChangeListener(bi.getListener());
				rl.addView(tmpview, lpImage);
				lpToggle.addRule(RelativeLayout.RIGHT_OF);
				lpToggle.addRule(RelativeLayout.BELOW, i + 1);
				rl.addView(toggle, lpToggle);
				gridLayout.addView(rl);
			}
		}
		
		SeekBar sb = (SeekBar)view.findViewById(R.id.seekBar1);
		// The seek bar value is used directly as the font size, from 0 to 30; dragging to 18 calls
		// setFontSize(18), and every intermediate step also calls it.
		sb.setMax(30);
		sb.setProgress(mSetting.getFontSize());
		sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				mSetting.setFontSize(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				// do nothing
			}
			
		});
		
		CheckBox cb = (CheckBox)view.findViewById(R.id.checkBox1);
		cb.setChecked(mSetting.isAlwaysShowSetting());
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				mSetting.setAlwaysShowSetting(isChecked);
			}
			});
		
		setContentView(view);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override 
	protected void onStop ()
	{
		// Saving happens here, so changes made on this screen are written out each time it stops.
		mSetting.saveAllSetting();
		super.onStop ();
	}
}
