/*
 * Shows the online dictionary inside a TitledLayout pointed at a configured web address, wires the
 * shopping button to DataLoader.openShopping, and shows InfoDialog until hasBeenShown reports it
 * was seen.
 */
package com.evmelin.dreye.dictnew.trial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evmelin.dreye.dictnew.trial.ui.InfoDialog;
import com.evmelin.dreye.dictnew.trial.ui.TitledLayout;

public class OnlineDictActivity extends Activity implements android.view.View.OnClickListener {

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ImgBtnShopping) {
            DataLoader.openShopping(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitledLayout layout = new TitledLayout(this,
                R.layout.online_dict_activity);
        layout.setWebSite(getString(R.string.web_site_dict_online_main));
        setContentView(layout);

        // Must follow setContentView so the button can be found in the window.
        findViewById(R.id.ImgBtnShopping).setOnClickListener(this);

        if (!InfoDialog.hasBeenShown(this)) {
            new InfoDialog(this).show();
        }
    }
}
