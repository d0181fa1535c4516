/*
 * Lets the user choose one of four text sizes with a ruler seek bar. The stored index from
 * ApplicationHelper sets both the starting bar position and the sample text size. When the user
 * releases the bar, it snaps to the nearest of the four stops, resizes the sample and saves the
 * new index.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.RulerSeekBar;

public class ActivityFontSet extends Activity {

    static final int FONT_1 = 0;
    static final int FONT_2 = 1;
    static final int FONT_3 = 2;
    static final int FONT_4 = 3;

    private TextView mSampleText;
    private RulerSeekBar mRulerSeekBar;
    private ApplicationHelper mApp;

    /**
     * Parallel tables indexed by FONT_1 to FONT_4: index i means a size of mListFontSize[i] dip
     * and a bar position of mSeeckBarProcess[i].
     */
    private int[] mListFontSize = new int[] {16, 20, 22, 24};
    private int[] mSeeckBarProcess = new int[] {0, 33, 66, 100};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_font);

        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        mSampleText = (TextView) findViewById(R.id.text_sample);
        mRulerSeekBar = (RulerSeekBar) findViewById(R.id.font_set_seekbar);

        findViewById(R.id.bt_return).setOnClickListener(view -> {
            finish();
        });

        mApp = ApplicationHelper.getInstance();

        mRulerSeekBar.setRulerCount(2);
        // getFontSize is used directly as an index, so it must be 0 to 3.
        mRulerSeekBar.setProgress(mSeeckBarProcess[mApp.getFontSize()]);
        mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[mApp.getFontSize()]);

        mRulerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int process = mRulerSeekBar.getProgress();

                // The thresholds 17, 50 and 83 lie halfway between the stops 0, 33, 66 and 100, so
                // a release snaps to the nearest stop. For example, a release at 40 is below 50,
                // which moves the bar to 33, sets the sample to 20 dip and saves index 1.
                if(process < 17) {

                    mRulerSeekBar.setProgress(mSeeckBarProcess[FONT_1]);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[FONT_1]);
                    mApp.setFontSize(FONT_1);
                } else if(process < 50) {
                    mRulerSeekBar.setProgress(mSeeckBarProcess[FONT_2]);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[FONT_2]);
                    mApp.setFontSize(FONT_2);
                } else if(process < 83) {
                    mRulerSeekBar.setProgress(mSeeckBarProcess[FONT_3]);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[FONT_3]);
                    mApp.setFontSize(FONT_3);
                } else {
                    mRulerSeekBar.setProgress(mSeeckBarProcess[FONT_4]);
                    mSampleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize[FONT_4]);
                    mApp.setFontSize(FONT_4);
                }

            }
        });
    }
}
