/*
 * A vertical LinearLayout built entirely in code: the inflated title comes first, then the browser
 * panel.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evmelin.dreye.dictnew.ui.ContentOnlineLayout;

/**
 * A screen of the given layout (its title bar) above the app's browser panel (ContentOnlineLayout,
 * with back, forward, stop and refresh), which shows the web site set by setWebSite.
 */
public class TitledLayout extends LinearLayout {

	private final ContentOnlineLayout onlineLayout;

	public TitledLayout(Context context, int layoutId) {
		super(context);
		setOrientation(VERTICAL);
		// attachToRoot true adds the inflated title as this layout's first child, above the
		// browser panel added next.
		LayoutInflater.from(context).inflate(layoutId, this, true);
		onlineLayout = new ContentOnlineLayout(context, false);
		// Height 0 with weight 1 makes the browser panel fill all the height the title leaves.
		addView(onlineLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void setWebSite(String url) {
		onlineLayout.loadUrl(url);
	}
}
