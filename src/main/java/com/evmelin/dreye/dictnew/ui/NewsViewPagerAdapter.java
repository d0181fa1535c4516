/*
 * Holds only the list, which gives the page count. The pages themselves come from the setListView
 * callback, which must be set before the pager first lays out.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Pager of the home screen's hot words: one page per list entry, each page built by the
 * setListView callback when the pager asks for it.
 */
public class NewsViewPagerAdapter extends PagerAdapter {

    /**
     * Builds the view for a page position; the view it returns is added to the pager and later
     * removed in destroyItem.
     */
    public interface setListView {
        View getListViewPager(int position);
    }

    private List<String> list;

    private setListView setlistview = null;

    public NewsViewPagerAdapter(Context cxt, List<String> lis) {
        list = lis;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
        // pages are built again through the callback.
        return PagerAdapter.POSITION_NONE;
    }

    public void setListView(setListView setlist) {
        setlistview = setlist;
    }

    /**
     * Swaps the list only; the pager sees the new count once notifyDataSetChanged is called.
     */
    public void ViewPagerAdapterNotifyData(List<String> lis) {
        list = lis;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This works because instantiateItem returns the page view itself as its key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // setlistview is null until setListView is called, so that call must come before the
        // adapter is given to a pager.
        View v = setlistview.getListViewPager(position);
        container.addView(v);
        return v;
    }

}
