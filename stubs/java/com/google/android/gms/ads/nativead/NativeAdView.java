// Stand-in for Google Mobile Ads' NativeAdView, written from the app's callers: a frame that holds
// the app's own views for a native ad (R.id.native_ad in the layout).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
	private View headlineView;
	private View bodyView;
	private View imageView;
	private NativeAd nativeAd;

	public NativeAdView(Context context) {
		super(context);
	}

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public void setNativeAd(NativeAd ad) {
		nativeAd = ad;
	}
}
