/*
 * Declares the contract for a view-backed ad typed by its ad data T. It holds the view, context,
 * activity and listener, loads by request parameters or URL, and stores, restores or checks
 * readiness of T.
 */
package pelvarix;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;

public interface AdView<T> extends AdComponent {
    View getAdView();

    Context getAdContext();

    void setAdView(View adView);

    void setAdListener(VponAdListener vponAdListener);

    void setActivity(Activity activity);

    void onAdFailed(VponAdRequest.VponErrorCode errorCode);

    void loadAd(AdRequestParams adOptions, AdOptions options);

    void loadAdUrl(String url);

    void setAdData(T data);

    T getAdData();

    void restoreAdData(T data);

    boolean isAdReady();

    interface AdOptions<T> {}

}
