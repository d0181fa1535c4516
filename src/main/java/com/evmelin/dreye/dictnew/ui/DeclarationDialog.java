/*
 * Shows the privacy declaration inside CustomDialog's body container, with the app's version name
 * filled into the message text. The confirm button is enabled only while the agree checkbox is
 * checked. The link button opens the privacy URL and then falls through to the base click
 * handling.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evmelin.dreye.dictnew.trial.R;

public class DeclarationDialog extends CustomDialog {

	public DeclarationDialog(Context context) {
		super(context, R.layout.declaration_dialog_layout);

		// Set text
		Button declarationButton = ((Button) findViewById(R.id.BtnDeclarationOnline));
		declarationButton.setText(Html.fromHtml("<u>" + context.getString(R.string.privacy_link) + "</u>"));
		declarationButton.setOnClickListener(this);

		String declaration = getContext().getString(R.string.privacy_message);

		String packageName = context.getPackageName();

		try {
			// replaceAll reads the pattern and the replacement as regex text, so a '$' or '\' in
			// the version name would be treated specially.
			declaration =
					declaration.replaceAll(
		                    "_VersionName",
		                    context.getPackageManager()
		                            .getPackageInfo(packageName, 0).versionName);

			((TextView) findViewById(R.id.DeclarationText)).setText(declaration);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the text view keeps whatever text the layout gives it.
			e.printStackTrace();
		}
		
		final View btnOk = findViewById(R.id.DailogBtnConfirm); 
		// The confirm button starts disabled, and the checkbox listener below ties its state to
		// the checkbox.
		btnOk.setEnabled(false);
		
		CheckBox checkBox = (CheckBox) findViewById(R.id.CheckBoxAgree);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				btnOk.setEnabled(isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.BtnDeclarationOnline) {
			FragmentMine.visitWebsite(v.getContext(), v.getContext().getString(R.string.privacy_link_url));
		}
		// The base handler matches only the confirm and cancel ids, so a click on the link button
		// does not dismiss the dialog.
		super.onClick(v);
	}
}
