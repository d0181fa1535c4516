/*
 * Opens the help-tip activity, checks that its tip fragment is on screen and that the activity
 * reports the tips as shown, then taps the tip until the activity finishes.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evmelin.dreye.dictnew.trial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlTipDialogActivityTest {

    @Test
    public void theHelpTipsShowAndCloseAfterTheLastOne() {
        ControlTipDialogActivity activity = Robolectric.buildActivity(ControlTipDialogActivity.class).setup().get();

        HelpTipFragment tips = (HelpTipFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout_helpTip_container);
        View tip = tips.getView();
        assertTrue(tip.isShown());
        assertTrue(ControlTipDialogActivity.isTipShown(activity));

        // Nine taps are expected to page through every tip, the last one closing the activity.
        for (int page = 0; page < 9; page++) {
            tip.performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
