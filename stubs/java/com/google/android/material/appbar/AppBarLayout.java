// Stand-in for Material Components' AppBarLayout (com.google.android.material.appbar), which no
// registry this build reaches serves. Nothing in the app uses it: SmartRefreshLayout's kernel names it
// (util/DesignUtil) to follow an app bar inside a CoordinatorLayout, and the JVM verifier needs the
// listener type to load that class. A vertical layout that never scrolls, so no offset change is
// ever reported to a listener.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
	public interface OnOffsetChangedListener {
		void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
	}

	public AppBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
	}
}
