/*
 * Drives a banner ad. Before loading it checks that the banner has a size; when an ad arrives it
 * puts a new MraidWebView in the banner, and on failure it hides the banner. For personalized
 * requests, loadAd schedules a timer task that completes the measurement session and calls loadAd
 * again after timeout, so each load that passes initialization arms the next refresh. The inner
 * exposure listener keeps the controller's viewability percent and rectangles current, and
 * impressions are withheld while the banner or its parent is not fully opaque. Pausing or
 * releasing cancels the refresh timer.
 */
package pelvarix;

import android.graphics.Rect;
import android.view.View;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponBanner;
import com.evrerio.pojo.VponObstructView;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class VponBannerController extends AbstractAdController {
    /**
     * The hosting view; the constructor reads its context, license key and size, so it must be
     * non-null.
     */
    public VponBanner banner;
    /**
     * A cancelled Timer can't schedule again, so cancelRefreshTimer nulls this field and loadAd
     * always creates a new one.
     */
    public Timer refreshTimer = new Timer();

    public VponBannerController(VponBanner banner) {
        super(banner.getContext(), banner.getLicenseKey());
        this.banner = banner;
        onViewAttached(banner);
    }

    public final void cancelRefreshTimer() {
        if (refreshTimer != null) {
            // cancel stops any pending refresh and purge drops it from the queue; nulling the
            // field marks that no timer is active.
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    @Override
    public void onPause() {
        // Cancelling first means a paused banner cannot refresh in the background.
        cancelRefreshTimer();
        super.onPause();
    }

    @Override
    public String getAdSizeText() {
        // Returns null when there is no banner or no size; the exposure listener passes that on as
        // the ad type.
        if (banner == null || banner.getAdSize() == null) return null;

        return banner.getAdSize().toString();
    }

    @Override
    public void release() {
        cancelRefreshTimer();
        super.release();
    }

    @Override
    public AdViewListeners.AdViewFactory getPageListener() {
        return new BannerPageListener(this);
    }

    @Override
    public void sendImpression() {
        if (adView != null) {
            // Only fully opaque views count: an alpha of 0.5 on the banner or on its direct parent
            // returns without calling super, so no impression is sent. Ancestors above the parent
            // are not checked.
            if (adView.getAlpha() != 1) {
                Logger.debug("VponBannerController", "ad view adView.getAlpha() != 1, impression not sent");
                return;
            } else if (adView.getParent() instanceof View) {
                if (((View) adView.getParent()).getAlpha() != 1) {
                    Logger.debug("VponBannerController", "ad view adView.parent.getAlpha() != 1, impression not sent");
                    return;
                }
            }
        }
        super.sendImpression();
    }

    @Override
    public void loadAd(AdRequestParams adRequest, AdLoader.AdOptions adOptions) {
        // A missing size fails the request at once through notifyLoadResult, before super.loadAd
        // runs.
        if (banner.getAdSize() == null) {
            Logger.error("VponBannerController", "VponAdSize is null, fail to requestAd");
            notifyLoadResult(VponAdRequest.VponErrorCode.INVALID_REQUEST);
            return;
        }
        super.loadAd(adRequest, adOptions);
        if (initFailed) return; // terminate here if initialization failed

        measureController = null;

        // Any previous timer is cancelled before a new one is made, so at most one refresh is
        // pending, and refreshTimer is never null at the log line.
        if (refreshTimer != null) cancelRefreshTimer();
        refreshTimer = new Timer();
        Logger.debug("VponBannerController",
                "refreshAdTimer is null ? " + (refreshTimer == null));

        // Refresh runs only for personalized-ad requests. On the timer thread, the task completes
        // the current measurement session if there is one, then reloads with the same request and
        // options, and that reload schedules the next refresh. timeout is the delay in
        // milliseconds.
        if (adRequest.getPersonalizedAds()) {
            if (refreshTimer != null) {
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AdSessionHandler controller = getMeasureController();
                        if (controller != null) {
                            controller.complete();
                        }
                        loadAd(adRequest, adOptions);
                    }
                }, timeout);
            }
        }
    }


    @Override
    public void onAdReceived(AdConfig adConfig) {
        Logger.debug("VPON-AD-LIFECYCLE", "onReceived invoked!!");
        super.onAdReceived(adConfig);
        // reset runs after super; the assignment inside setExposureCallback both stores the new
        // web view and registers it as the exposure callback.
        reset();
        setExposureCallback(this.webView = new MraidWebView(this));
        if (this.webView != null) {
            loadAdUrl(webView, adConfig);
            // Old children are removed so the banner holds only the new web view.
            banner.removeAllViews();
            banner.addView(webView);
            banner.setVisibility(View.VISIBLE);
        } else {
            Logger.error("VponBannerController", "vponWebView is null");
        }

        // A new exposure listener is bound to adView for every received ad before viewability
        // listeners are switched on.
        layoutListener = new BannerExposureListener(adView);
        setViewabilityListeners(true);
    }

    @Override
    public void onAdFailed(VponAdRequest.VponErrorCode errorCode) {
        super.onAdFailed(errorCode);
        // GONE collapses the failed banner so it takes no layout space.
        banner.setVisibility(View.GONE);
    }

    /**
     * Feeds banner viewability back into the enclosing controller. It answers the base listener's
     * queries with the controller's obstruction lists, license key and size text, and it stores
     * each exposure change in the controller's viewabilityPercent, viewRect and globalRect.
     */
    public class BannerExposureListener extends ExposureListenerBase {

        public BannerExposureListener(View targetView) {
            super(targetView);
        }

        @Override
        public String getAdType() {
            return getAdSizeText();
        }

        @Override
        public List<VponObstructView> getObstructions() {
            return obstructViews;
        }

        @Override
        public String getAdId() {
            return licenseKey;
        }

        @Override
        public List<VponObstructView> getSecondaryObstructions() {
            return friendlyObstructs;
        }

        @Override
        public List<View> getViewList() {
            return obstructViews2;
        }

        @Override
        public void onAdViewVisible() {
            Logger.debug("BannerExposureListener", "onAdViewVisible invoked!!");
            // The current percent and visible rectangle are captured before scheduleObsPayload
            // runs.
            VponBannerController.this.viewabilityPercent = getViewablePercent();
            VponBannerController.this.viewRect = getVisibleRect();
            scheduleObsPayload();
        }

        @Override
        public void onGlobalLayout() {
            // Layout and scroll events are ignored while the view is off screen, so the stored
            // values keep their last on-screen state.
            if (!isVisibleOnScreen()) {
                Logger.debug("BannerExposureListener", "ad view not visible on screen");
                return;
            }
            super.onGlobalLayout();
        }

        @Override
        public void onScrollChanged() {
            if (!isVisibleOnScreen()) {
                Logger.debug("BannerExposureListener", "ad view not visible on screen");
                return;
            }
            super.onScrollChanged();

            // After the base handling, the stored percent and rectangles are pushed to the bridge
            // with a null focus rectangle; nothing is sent when no bridge is set.
            AdViewListeners.ExposureCallback bridge = VponBannerController.this.bridge;

            if (bridge != null) {
                bridge.onExposureChanged(VponBannerController.this.viewabilityPercent,
                        VponBannerController.this.viewRect, null, VponBannerController.this.globalRect);
            }
        }

        @Override
        public void onExposureChanged(double viewablePercent, Rect rect, Rect focusRect, Rect globalRect) {
            Logger.debug("BannerExposureListener", "viewablePercent : " + String.format(Locale.TAIWAN, "%.2f", viewablePercent) + "%");

            // These stored values are what onScrollChanged forwards to the bridge.
            VponBannerController.this.viewabilityPercent = viewablePercent;
            VponBannerController.this.viewRect = rect;
            VponBannerController.this.globalRect = globalRect;

            if (rect != null) {
                Logger.debug("BannerExposureListener", "rect : (" + rect.left + "/" + rect.top + "/" + rect.right + "/" + rect.bottom + ") ");
            }
        }
    }
}
