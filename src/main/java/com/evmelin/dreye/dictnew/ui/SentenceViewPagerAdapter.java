/*
 * A PagerAdapter over a caller-supplied list of ready-made page views. instantiateItem adds the
 * view at a position to the container and returns the view itself as its key, and destroyItem
 * removes it again. A null list counts as zero pages.
 */
package com.evmelin.dreye.dictnew.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SentenceViewPagerAdapter extends PagerAdapter {

    // The pages shown by the view pager.
    private List<View> list;
    
	public SentenceViewPagerAdapter(List<View> l) {
		list = l;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		
		return (list != null) ? list.size():0;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
		// changes to the list show up.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		container.addView(list.get(position));
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}
}
