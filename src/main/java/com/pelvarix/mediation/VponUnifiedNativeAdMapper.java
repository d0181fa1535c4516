/*
 * Adapts a VponNativeAd and its data to the a0_2 base type. The constructor copies the title,
 * body, call to action and, when present, the star rating, and attaches a VponMediaView bound to
 * the ad. When a drawable map is given it also sets an icon image, and it turns on override of
 * click handling and impression recording. trackViews runs the base tracking, then registers the
 * root view with the native ad.
 */
package com.pelvarix.mediation;

import a3.d_2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvarix.ads.PelvarixMediaView;
import com.evrerio.ads.VponMediaView;
import com.evrerio.ads.VponNativeAd;

import java.util.HashMap;
import java.util.Map;

import l3.a0_2;

final class VponUnifiedNativeAdMapper extends a0_2 {

    static final String KEY_COVER_IMAGE = "_vpon_cover_image";
    static final String KEY_ICON = "_vpon_icon";
    private static final String TAG = "VponNativeAdMapper";
    private PelvarixMediaView pelvarixMediaView = null;
    private final VponNativeAd nativeAd;

    /**
     * Takes the extension from the URL and maps it through MimeTypeMap; for a URL ending in .png,
     * "png" gives "image/png". Returns "" rather than null when there is no extension or no known
     * type.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return (type == null) ? "" : type;
    }

    VponUnifiedNativeAdMapper(@NonNull final Context context, @NonNull final VponNativeAd nativeAd,
                              @NonNull final VponNativeAd.NativeAdData nativeAdData,
                              @Nullable final HashMap<String, Drawable> drawableHashMap) {
        this.nativeAd = nativeAd;
        setHeadline(nativeAdData.getTitle());
        setBody(nativeAdData.getBody());
        setCallToAction(nativeAdData.getCallToAction());

        VponNativeAd.RatingInfo ratingInfo = nativeAdData.getRating();
        if (ratingInfo != null) {
            setStarRating(nativeAdData.getRating().getValue());
        }
        // Both overrides are enabled here; trackViews passes the root view to the native ad.
        setOverrideClickHandling(true);
        setOverrideImpressionRecording(true);
        final VponMediaView vponMediaView = new VponMediaView(context);
        vponMediaView.setNativeAd(nativeAd, nativeAdData);
        setMediaView(vponMediaView);

        if(drawableHashMap != null) {
            // The drawable under KEY_ICON may be null if the map lacks it; the URI is always
            // parsed from the icon URL.
            setIcon(new VponNativeMappingImage(drawableHashMap.get(KEY_ICON), Uri.parse(nativeAdData.getIcon().getUrl())));
        }
    }

    @Override
    public void trackViews(View rootView, Map<String, View> assetViews, Map<String, View> pParent) {
        super.trackViews(rootView, assetViews, pParent);
        Log.d(TAG, "trackViews invoked!!");
        nativeAd.registerViewForInteraction(rootView);
    }

    /**
     * Returns the drawable and URI it was given unchanged, with a fixed scale of 1.0.
     */
    private class VponNativeMappingImage extends d_2 {
        private Drawable drawable;
        private Uri uri;

        VponNativeMappingImage(@Nullable Drawable drawable, @Nullable Uri uri){
            this.drawable = drawable;
            this.uri = uri;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public double getScale() {
            return 1.0;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }
}
