/*
 * Implements a dialog on one shared layout. init hides the title, divider and both buttons, and
 * each fluent setter shows the part it fills and returns this for chaining. Button clicks go
 * through onClick to the stored DialogInterface listener, and the dialog is then dismissed. The
 * layout constructor hides the message view and inflates a caller's body layout into the body
 * container.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.evmelin.dreye.dictnew.trial.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
	/**
	 * A null listener means the button only dismisses the dialog.
	 */
	protected DialogInterface.OnClickListener mConfirmListener = null;
	protected DialogInterface.OnClickListener mCancelListener = null;

	public CustomDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * Uses the layout resource only when it is non-negative; otherwise the body container is left
	 * alone. Volume keys control the music stream while the dialog is shown.
	 */
	public CustomDialog(Context context, int layout) {
		super(context);
		init();
		findViewById(R.id.DailogMessage).setVisibility(View.GONE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		LayoutInflater factory = LayoutInflater.from(context);

		if (layout >= 0) {
			ViewGroup root = (ViewGroup) findViewById(R.id.DailogBodyContainer);
			root.setVisibility(View.VISIBLE);
			factory.inflate(layout, root, true);
		}
	}

	/**
	 * Only creates the dialog; configuration is done by chaining the setters on the returned
	 * instance.
	 */
	public static CustomDialog Builder(Context context) {
		return new CustomDialog(context);
	}

	private void init() {
		// requestWindowFeature must run before setContentView, and every findViewById here depends
		// on the content view already being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_layout);
		Window window = getWindow();
		WindowCompat.setDecorFitsSystemWindows(window, true);
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Set Undisplay
		findViewById(R.id.DailogTitleLayout).setVisibility(View.GONE);
		findViewById(R.id.DailogBtnConfirm).setVisibility(View.GONE);
		findViewById(R.id.DailogBtnCancel).setVisibility(View.GONE);
		findViewById(R.id.DailogDivider).setVisibility(View.GONE);
		// Cancelable, so the back key dismisses the dialog and runs any cancel listener the caller
		// has set.
		setCancelable(true);

	}

	/**
	 * The view id is passed as the "which" argument, not BUTTON_POSITIVE or BUTTON_NEGATIVE. The
	 * dialog is dismissed after the listener returns, whether or not a listener is set.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.DailogBtnConfirm) {
			if (mConfirmListener != null)
				mConfirmListener.onClick(this, v.getId());
			this.dismiss();
		} else if (id == R.id.DailogBtnCancel) {
			if (mCancelListener != null)
				mCancelListener.onClick(this, v.getId());
			this.dismiss();
		}
	}

	/**
	 * Shows the confirm button, sets its label from the resource id, and sends its clicks to
	 * onClick above.
	 */
	public CustomDialog setPositiveButton(int res, DialogInterface.OnClickListener listener) {
		View button = findViewById(R.id.DailogBtnConfirm);
		button.setVisibility(View.VISIBLE);
		mConfirmListener = listener;
		button.setOnClickListener(this);

		TextView btnText = (TextView) findViewById(R.id.DailogBtnConfirmText);
		btnText.setText(res);

		return this;
	}

	public CustomDialog setNegativeButton(int res, DialogInterface.OnClickListener listener) {
		View button = findViewById(R.id.DailogBtnCancel);
		button.setVisibility(View.VISIBLE);
		mCancelListener = listener;
		button.setOnClickListener(this);

		TextView btnText = (TextView) findViewById(R.id.DailogBtnCancelText);
		btnText.setText(res);
		return this;
	}

	public CustomDialog setDialogTitle(String str) {
		View title = findViewById(R.id.DailogTitleLayout);
		title.setVisibility(View.VISIBLE);
		View divider = findViewById(R.id.DailogDivider);
		divider.setVisibility(View.VISIBLE);

		TextView textMessage = (TextView) findViewById(R.id.DailogTitle);
		textMessage.setText(str);

		return this;
	}

	public CustomDialog setDialogTitle(int msg) {
		View title = findViewById(R.id.DailogTitleLayout);
		title.setVisibility(View.VISIBLE);
		View divider = findViewById(R.id.DailogDivider);
		divider.setVisibility(View.VISIBLE);

		TextView textMessage = (TextView) findViewById(R.id.DailogTitle);
		textMessage.setText(msg);

		return this;
	}

	/**
	 * Hides the icon, sets the title to 23sp and centres it.
	 */
	public CustomDialog setDialogTitleCenter(int message) {
		View title = findViewById(R.id.DailogTitleLayout);
		title.setVisibility(View.VISIBLE);
		View divider = findViewById(R.id.DailogDivider);
		divider.setVisibility(View.VISIBLE);

		TextView textMessage = (TextView) findViewById(R.id.DailogTitle);
		findViewById(R.id.DailogIcon).setVisibility(View.GONE);
		textMessage.setText(message);
		textMessage.setTextSize(23);
		textMessage.setGravity(Gravity.CENTER);

		return this;
	}

	/**
	 * Also shows the title row and divider, so an icon appears even if no title text has been set.
	 */
	public CustomDialog setDialogIcon(int resId) {
		View title = findViewById(R.id.DailogTitleLayout);
		title.setVisibility(View.VISIBLE);
		View divider = findViewById(R.id.DailogDivider);
		divider.setVisibility(View.VISIBLE);

		ImageView imgIcon = (ImageView) findViewById(R.id.DailogIcon);
		imgIcon.setImageResource(resId);

		return this;
	}

	public CustomDialog setDialogMessage(int msg) {
		TextView textMessage = (TextView) findViewById(R.id.DailogMessage);
		textMessage.setText(msg);
		return this;
	}

	public CustomDialog setDialogMessage(String str) {
		TextView textMessage = (TextView) findViewById(R.id.DailogMessage);
		textMessage.setText(str);
		return this;
	}

	public CustomDialog setDialogMessageCenter(String str) {
		TextView textMessage = (TextView) findViewById(R.id.DailogMessage);
		textMessage.setText(str);
		textMessage.setGravity(Gravity.CENTER);
		return this;
	}
}
