// Stand-in for Google Mobile Ads' MediaContent, written from the app's callers.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
	Drawable getMainImage();
}
