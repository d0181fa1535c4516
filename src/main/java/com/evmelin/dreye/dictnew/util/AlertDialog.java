/*
 * init builds the view once and hides every part, and the setters record in flags which parts they
 * filled. show then makes just those parts visible before showing. The views and the dialog exist
 * only after init, so every setter depends on it.
 */
package com.evmelin.dreye.dictnew.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmelin.dreye.dictnew.trial.R;

/**
 * The app's own message box (layout view_alertdialog): a title, a message and up to two buttons.
 * Call init() first; every setter returns the dialog so the calls chain. A button closes the
 * dialog and then runs its listener.
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;
	/**
	 * Flags set by the setters; setLayout reads them, so a part left unset stays GONE.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Every part starts GONE, and only setLayout makes parts visible again.
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		txt_msg.setVisibility(View.GONE);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);
		img_line = view.findViewById(R.id.img_line);
		img_line.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		// The text is set at once, but the title only appears when show runs setLayout.
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		// With false, the back key no longer closes the dialog either.
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(text);
		btn_pos.setOnClickListener(v -> {
			// Dismisses before calling the listener, so the listener runs with the dialog already
			// closing; a null listener makes a button that only closes.
			dialog.dismiss();
			if (listener != null) {
				listener.onClick(v);
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(text);
		btn_neg.setOnClickListener(v -> {
			// Same order as the positive button: close first, then the listener.
			dialog.dismiss();
			if (listener != null) {
				listener.onClick(v);
			}
		});
		return this;
	}

	/** Shows only the parts that were set; the divider stands between two buttons. */
	private void setLayout() {
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showMsg) {
			txt_msg.setVisibility(View.VISIBLE);
		}
		if (showPosBtn) {
			btn_pos.setVisibility(View.VISIBLE);
		}
		if (showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
		}
		// With only one button the divider stays hidden; for example, a positive button alone
		// shows btn_pos and no img_line.
		if (showPosBtn && showNegBtn) {
			img_line.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		// setLayout runs on every show, but it only ever makes parts visible, so a part once shown
		// is never hidden again by later calls.
		setLayout();
		dialog.show();
	}
}
