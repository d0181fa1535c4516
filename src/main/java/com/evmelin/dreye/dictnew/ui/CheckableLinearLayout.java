/*
 * A LinearLayout that can be checked like a list choice row, showing its state by switching the
 * visibility of a child icon.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmelin.dreye.dictnew.trial.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean mChecked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The row must contain a list_choice child. INVISIBLE rather than GONE keeps its space, so
        // the row layout does not shift when toggled.
        ImageView iconIv = (ImageView) this.findViewById(R.id.list_choice);
        mChecked = checked;
        if (mChecked) {
            iconIv.setVisibility(VISIBLE);
        } else {
            iconIv.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
