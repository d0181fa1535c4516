/*
 * Checks that MineListAdapter counts and returns its SettingGeneral items and shows each item's
 * name in the row's item_text. It also checks that a row passed back in as convertView is reused
 * and rebound, not inflated again.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evmelin.dreye.dictnew.trial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineListAdapterTest {

    @Test
    public void eachRowShowsTheNameOfItsItem() {
        // A plain Activity gives the context needed for inflation. No app screen is involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SettingGeneral> items = new ArrayList<>();
        items.add(new SettingGeneral(R.drawable.edit_delete, "Dictation"));
        items.add(new SettingGeneral(R.drawable.edit_delete, "Fill in the blank"));
        MineListAdapter adapter = new MineListAdapter(activity, items);
        FrameLayout parent = new FrameLayout(activity);

        assertEquals(2, adapter.getCount());
        assertSame(items.get(1), adapter.getItem(1));
        // A null convertView makes the adapter build a new row for position 1.
        View row = adapter.getView(1, null, parent);
        assertEquals("Fill in the blank", ((TextView) row.findViewById(R.id.item_text)).getText().toString());

        // a recycled row is reused and shows the new position's text
        View again = adapter.getView(0, row, parent);
        // Passing the same row for position 0 must return that same view, rebound to "Dictation".
        assertSame(row, again);
        assertEquals("Dictation", ((TextView) again.findViewById(R.id.item_text)).getText().toString());
    }
}
