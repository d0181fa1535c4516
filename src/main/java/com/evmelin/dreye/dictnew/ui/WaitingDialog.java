/*
 * Shows a full-screen, non-cancelable dialog that starts a frame animation and hides the soft
 * keyboard once it is visible.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import com.evmelin.dreye.dictnew.util.ClearEditText;
import com.evmelin.dreye.dictnew.trial.R;

public class WaitingDialog extends Dialog {

	public WaitingDialog(Context ctx, int res) {
		super(ctx);
		// The title feature has to be requested before any content is set, which is why it happens
		// in the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//remove title bar
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setCancelable(false);

		this.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// If the content has no WaitingAnime view, nothing is started; otherwise its
				// drawable must be an AnimationDrawable.
				ImageView waitingImage = (ImageView) findViewById(R.id.WaitingAnime);
				if (waitingImage != null) {
					((AnimationDrawable) waitingImage.getDrawable()).start();
					ClearEditText.setSoftKeyboard(getContext(), false, waitingImage);
				}
			}
		});
	}
}
