// Stand-in for Google Mobile Ads' NativeAdView, written from the app's callers: a frame that holds
// the app's own views for a native ad (R.id.native_ad in the layout). The stand-in AdLoader never
// hands over an ad, so the views it is told of are not kept.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
	}

	public void setBodyView(View view) {
	}

	public void setImageView(View view) {
	}

	/**
	 * Does nothing here; the SDK's view registers the ad with the asset views it was told of, to
	 * track impressions and clicks.
	 */
	public void setNativeAd(NativeAd ad) {
	}
}
