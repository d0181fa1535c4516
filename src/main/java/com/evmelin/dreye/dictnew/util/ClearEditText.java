/*
 * Single-line text field that shows a clear icon at its right edge only while it has focus and
 * holds text; tapping the icon empties the field and asks for the soft keyboard. The view listens
 * to its own focus and text changes to keep the icon in step, and the touch handler checks the
 * icon's area before passing every event on to EditText.
 */
package com.evmelin.dreye.dictnew.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evmelin.dreye.dictnew.trial.R;

@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFoucs;
    private Drawable mEnterSetting;
    public ClearEditText(Context context) {
        this(context, null);
    }


    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setSingleLine(true);
    }

    private void init() {
        // Index 2 is the right-hand drawable, so an icon given in the layout is reused; setBounds
        // is needed because setCompoundDrawables draws with the drawable's own bounds, not its
        // intrinsic size.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(
                    R.drawable.edit_delete);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // The view is its own focus listener; setting another focus listener on it replaces this
        // one, and the icon then stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }

    protected InputMethodManager setSoftKeyboard(boolean open) {
        // findViewById on a view with no children matches only the view itself, so the keyboard
        // call targets this field only when it carries the EditTextInput id.
        return setSoftKeyboard(getContext(),open,findViewById(R.id.EditTextInput));

    }

    /**
     * Shows or hides the keyboard for v; any exception is printed and the manager is still
     * returned.
     */
    public static InputMethodManager setSoftKeyboard(Context mContext, boolean open,View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            if (open) {
                ((InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(v, 0);
            } else {
                ((InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(),
                                0); // force hide
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imm;
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // The hit area is the icon's width just inside the right padding, e.g. width 600,
            // padding 20 and a 48-pixel icon accept x between 532 and 580; the check runs only
            // while the icon is shown.
            boolean touchable = event.getX() > (getWidth()
                    - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.setText("");
                    setSoftKeyboard(true);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {

        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // Skipped while unfocused, since the icon must stay hidden then.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
