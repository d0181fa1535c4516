/*
 * Checks ClearEditText's clear icon, its right compound drawable, which appears only while the
 * field is focused and holds text, and checks that a tap on the icon empties the field and hides
 * the icon again.
 */
package com.evmelin.dreye.dictnew.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evmelin.dreye.dictnew.trial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void handWrittenIdReachesItsCompiledResource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The hand-written R.drawable.edit_delete id must resolve to a resource named edit_delete
        // that also loads as a drawable.
        assertEquals("edit_delete", activity.getResources().getResourceEntryName(R.drawable.edit_delete));
        assertNotNull(activity.getDrawable(R.drawable.edit_delete));
    }

    @Test
    public void clearIconShowsWhileFocusedWithTextAndATapOnItEmptiesTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText edit = new ClearEditText(activity);
        // Laying the view out at 400 by 60 gives the touch coordinates below a place to land.
        edit.layout(0, 0, 400, 60);
        edit.setText("apple");
        // Text set without focus leaves the icon hidden.
        assertNull(edit.getCompoundDrawables()[2]);

        edit.onFocusChange(edit, true);
        assertNotNull(edit.getCompoundDrawables()[2]);

        long now = SystemClock.uptimeMillis();
        // x lies 2 px to the left of the right padding, over the icon. For example, with 10 px
        // padding x is 388.
        float x = 400 - edit.getPaddingRight() - 2;
        // A full tap is sent, down and then up at the same point.
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 30, 0));
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 30, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);

        edit.onFocusChange(edit, false);
        edit.setText("pear");
        // Once focus is lost, new text does not bring the icon back.
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
