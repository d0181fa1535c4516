/*
 * Pages a fixed list of prebuilt views in a ViewPager, using each View itself as its page object,
 * so isViewFromObject is an identity check. Returning POSITION_NONE makes every page be rebuilt on
 * notifyDataSetChanged.
 */
package com.evmelin.dreye.dictnew.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class WordViewPagerAdapter extends PagerAdapter {

	private List<View> list;
	
	public WordViewPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		if(list != null) {
			return list.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object o) {
        container.removeView((View) o);
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view is attached here and detached in destroyItem, so it is in the container only
		// while its page is alive.
		container.addView(list.get(position));
		return list.get(position);
	}

}
