// Stand-in for Google Mobile Ads' BaseAdView, written from the app's callers. It loads nothing:
// a load request ends in "no fill" and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class BaseAdView extends ViewGroup {
	private String adUnitId;
	private AdSize adSize;
	private LoadAdError lastError;

	protected BaseAdView(Context context) {
		super(context);
	}

	protected BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/** No ad network is reached; the request is answered with "no fill". */
	public void loadAd(AdRequest adRequest) {
		lastError = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
	}

	public void destroy() {
		removeAllViews();
	}

	public void pause() {
	}

	public void resume() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unfilled banner takes no room.
		setMeasuredDimension(lastError != null || adSize == null ? 0 : getDefaultSize(0, widthMeasureSpec),
				lastError != null || adSize == null ? 0 : adSize.getHeightInPixels(getContext()));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
