/*
 * Pager adapter whose pages are WebViews built by a setListView callback; the string list only
 * sets the page count. It keeps a count of attached pages, remembers the primary page and calls
 * updateUI whenever the primary item is set. Both callbacks must be registered before the pager
 * asks for pages.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class DrViewPagerAdapter extends PagerAdapter {

    public interface setListView {
        WebView getListViewPager(int position);
    }

    public interface updateUI {
        void updateDictDisplay();
    }

    private Context context;

    private List<String> list;

    private setListView setlistview = null;

    private updateUI updateUi = null;

    private View mCurrentView;

    /**
     * Increased in instantiateItem and decreased in destroyItem, so it equals the number of
     * WebViews currently attached, for example 3 around a middle page with an offscreen limit of
     * 1.
     */
    private int mLoadPagerSum = 0;

    public DrViewPagerAdapter(Context cxt, List<String> lis) {
        context = cxt;
        list = lis;
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all attached pages, so
     * new WebViews are built after the list changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void setListView(setListView setlist) {
        setlistview = setlist;
    }

    public void setUpdateUI(updateUI updateui) {
        updateUi = updateui;
    }

    public WebView getPrimaryItem() {
        return (WebView) mCurrentView;
    }

    public int getLoadPagerSum() {
        return mLoadPagerSum;
    }

    /**
     * Only replaces the list; getCount sees the new size, but the pager shows the change only
     * after notifyDataSetChanged is called.
     */
    public void DrViewPagerAdapterNotifyData(List<String> lis) {
        list = lis;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        mLoadPagerSum--;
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
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebView v = setlistview.getListViewPager(position);
        container.addView(v);
        mLoadPagerSum++;
        return v;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (WebView) object;
        updateUi.updateDictDisplay();
    }

}
