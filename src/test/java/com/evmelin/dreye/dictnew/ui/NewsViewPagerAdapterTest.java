/*
 * Checks that NewsViewPagerAdapter takes its page count from the list it holds and gets each page
 * from the callback set with setListView. Pages are added to the pager and removed from it, and a
 * null list counts as zero pages until ViewPagerAdapterNotifyData supplies a new one.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsViewPagerAdapterTest {

    @Test
    public void pagesFollowTheListAndComeFromTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> words = new ArrayList<>(Arrays.asList("apple", "pear"));
        NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(activity, words);
        // The adapter asks this callback for the page at each position. Here the page is a
        // TextView showing that position's word.
        adapter.setListView(position -> {
            TextView page = new TextView(activity);
            page.setText(words.get(position));
            return page;
        });
        ViewPager pager = new ViewPager(activity);

        assertEquals(2, adapter.getCount());
        // instantiateItem both builds the page and adds it to the pager, as the getParent check
        // confirms.
        Object page = adapter.instantiateItem(pager, 1);
        assertEquals("pear", ((TextView) page).getText().toString());
        assertTrue(adapter.isViewFromObject((View) page, page));
        assertSame(pager, ((View) page).getParent());
        // Destroying the page must remove it from the pager, which leaves no children.
        adapter.destroyItem(pager, 1, page);
        assertEquals(0, pager.getChildCount());
        // POSITION_NONE tells ViewPager that the page is gone, so notifyDataSetChanged rebuilds
        // it.
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page));
    }

    @Test
    public void notifyWithANewListChangesThePageCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null list is accepted and gives a count of 0, not an exception.
        NewsViewPagerAdapter adapter = new NewsViewPagerAdapter(activity, null);
        assertEquals(0, adapter.getCount());

        // Swaps in a three-item list. The count follows the new list, here 3.
        adapter.ViewPagerAdapterNotifyData(Arrays.asList("a", "b", "c"));
        adapter.notifyDataSetChanged();
        assertEquals(3, adapter.getCount());
    }
}
