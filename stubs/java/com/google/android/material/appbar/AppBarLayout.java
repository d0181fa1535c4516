// Stand-in for Material Components' AppBarLayout (com.google.android.material.appbar), which no
// registry this build reaches serves. Nothing in the app uses it: SmartRefreshLayout's kernel names it
// (util/DesignUtil) to follow an app bar inside a CoordinatorLayout, and the JVM verifier needs the
// listener type to load that class. An app bar vertical layout that keeps its offset listeners.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
	private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

	public interface OnOffsetChangedListener {
		void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
	}

	public AppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
}
