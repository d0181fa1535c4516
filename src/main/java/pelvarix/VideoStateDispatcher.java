/*
 * Turns video player callbacks into tracking reports and viewability updates. Each playback, mute,
 * fullscreen or click callback looks up URLs in the VAST ad and sends an asynchronous GET for each
 * one, then forwards the same state to the viewability listener if one is set. Named events go
 * through reportEvent2, which picks the URL list, and then reportUrl, which sends it; onError2
 * passes error URLs straight to reportUrl. The completed and fullscreen flags are shared state
 * that gate fullscreen entry and exit, so each transition is reported once.
 */
package pelvarix;

import android.content.Context;

import com.iab.omid.library.vpon.adsession.media.InteractionType;
import com.iab.omid.library.vpon.adsession.media.PlayerState;

import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import network.HttpCall;
import network.HttpCallback;
import okhttp3.ResponseBody;

/**
 * Video状态处理。监听Video各个状态的变化，发送各状态对应的Url回服务器。
 */
public class VideoStateDispatcher implements VideoEventListener {
    /**
     * Receives impression, fullscreen and click notifications; every use below is null-checked,
     * but the constructor reads its context, so it must be non-null at construction.
     */
    public AdInteractionHandler adHost;
    /**
     * Source of every tracking and error URL; when null, reportEvent2 and onError2 send nothing.
     */
    public VastAd vastAd;
    /**
     * HTTP client obtained once in the constructor; it stays null if obtaining it throws one of
     * the three caught security exceptions, since the catch block is empty.
     */
    public RetrofitClient reporter = null;
    public AdSessionHandler.VideoEventListener viewabilityListener = null;
    /**
     * True between an accepted onFullscreen and the next onExitFullscreen, so neither transition
     * is reported twice in a row.
     */
    public boolean fullscreen = false;
    /**
     * Set by onComplete and cleared by onRewind; while it is set, onFullscreen returns without
     * doing anything.
     */
    public boolean completed = false;

    public VideoStateDispatcher(AdInteractionHandler adHost, VastAd vastAd) {
        this.adHost = adHost;
        this.vastAd = vastAd;
        try {
            Context con = new WeakReference<>(adHost.getAdContext()).get();
            reporter = RetrofitClient.getInstance(VponWebView.getUserAgent(con));
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
        }
    }

    @Override
    public void onStart2(float x, float y) {
        // Start also counts as the impression: the host's impression logic runs, then both the
        // start and Impression URL sets are reported, and x and y go to the listener's
        // onVolumeChange.
        Logger.debug("VideoStateDispatcher", "onStart(" + x + "/" + y + ") invoked!!");
        if (adHost != null) adHost.sendImpression();
        reportEvent2("start");
        reportEvent2("Impression");
        if (viewabilityListener != null) viewabilityListener.onVolumeChange(x, y);
    }

    @Override
    public void onFirstQuartile() {
        Logger.debug("VideoStateDispatcher", "onFirstQuartile invoked!!");
        reportEvent2("firstQuartile");
        if (viewabilityListener != null) viewabilityListener.onFirstQuartile();
    }

    @Override
    public void onMidPoint() {
        Logger.debug("VideoStateDispatcher", "onMidPoint invoked!!");
        reportEvent2("midpoint");
        if (viewabilityListener != null) viewabilityListener.onMidpoint();
    }

    @Override
    public void onThirdQuartile() {
        Logger.debug("VideoStateDispatcher", "onThirdQuartile invoked!!");
        reportEvent2("thirdQuartile");
        if (viewabilityListener != null) viewabilityListener.onThirdQuartile();
    }

    @Override
    public void onComplete() {
        Logger.debug("VideoStateDispatcher", "onComplete invoked!!");
        // completed is set before reporting, so any later fullscreen request is ignored until
        // onRewind clears it.
        completed = true;
        reportEvent2("complete");
        if (viewabilityListener != null) viewabilityListener.onComplete();
    }

    @Override
    public void onError2(int wh) {
        Logger.error("VideoStateDispatcher", "onError(" + wh + ") invoked!!");
        // Stays null when vastAd is null, so the loop below sends nothing.
        List<String> vastErrorList = null;
        if (vastAd != null) {
            // The player's code picks the VAST error type: -1010, -1007 and -110 map to the
            // runtime unsupported-media type, -1004 maps to the media timeout type, and any other
            // code, for example 1, maps to the general linear error.
            switch (wh) {
                case -1010:
                case -1007:
                    VastAd.VastErrorType vastError = VastAd.VastErrorType.MEDIA_FILE_NOT_SUPPORTED_RUNTIME;
                    vastErrorList = vastAd.getErrorUrls(vastError);
                    break;
                case -1004:
                    vastErrorList = vastAd.getErrorUrls(VastAd.VastErrorType.MEDIA_FILE_TIMEOUT);
                    break;
                case -110:
                    vastErrorList = vastAd.getErrorUrls(VastAd.VastErrorType.MEDIA_FILE_NOT_SUPPORTED_RUNTIME);
                    break;
                default:
                    vastErrorList = vastAd.getErrorUrls(VastAd.VastErrorType.GENERAL_LINEAR_ERROR);
                    break;
            }
        }
        // Each error URL gets its own request, and responses can arrive in any order.
        if (vastErrorList != null) {
            for (String event : vastErrorList) {
                Logger.debug("VideoStateDispatcher", "event.errors.url : " + event);
                reportUrl(event);
            }
        }
    }

    @Override
    public void onBufferStart() {
        Logger.debug("VideoStateDispatcher", "onBufferStart invoked!!");
        if (viewabilityListener != null) viewabilityListener.onBufferStart();
    }

    @Override
    public void onBufferFinished() {
        Logger.debug("VideoStateDispatcher", "onBufferFinished invoked!!");
        if (viewabilityListener != null) viewabilityListener.onBufferFinished();
    }

    @Override
    public void onLoaded() {
        Logger.debug("VideoStateDispatcher", "onLoaded invoked!!");
        // Loading only enables video on the host; no tracking URL is sent until playback starts.
        if (adHost != null) AdViewUtils.setVideoEnabled(adHost, true);
    }

    @Override
    public void onPause() {
        Logger.debug("VideoStateDispatcher", "onPause invoked!!");
        reportEvent2("pause");
        if (viewabilityListener != null) viewabilityListener.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug("VideoStateDispatcher", "onResume invoked!!");
        reportEvent2("resume");
        if (viewabilityListener != null) viewabilityListener.onResume();
    }

    @Override
    public void onMute() {
        Logger.debug("VideoStateDispatcher", "onMute invoked!!");
        /** MEASURE: Measure controller listen SDK mute state */
        reportEvent2("mute");
        // The mute state reaches the viewability listener as onProgress(0); onUnMute sends
        // onProgress(1).
        if (viewabilityListener != null) viewabilityListener.onProgress(0);
    }

    @Override
    public void onUnMute() {
        Logger.debug("VideoStateDispatcher", "onUnMute invoked!!");
        /** MEASURE: Measure controller listen SDK unmute state */
        reportEvent2("unmute");
        if (viewabilityListener != null) viewabilityListener.onProgress(1);
    }

    @Override
    public void onRewind() {
        Logger.debug("VideoStateDispatcher", "onRewind invoked!!");
        // Clearing completed lets the rewound video be taken to fullscreen again.
        completed = false;
        reportEvent2("rewind");
    }

    @Override
    public void onFullscreen() {
        /** MEASURE: Measure controller listen player fullscreen state */
        if (completed || fullscreen) return;
        // The flag is set before opening fullscreen, so a repeated call returns early instead of
        // opening and reporting a second time.
        fullscreen = true;
        if (adHost != null) adHost.openFullscreen();
        reportEvent2("fullscreen");
        if (viewabilityListener != null)
            viewabilityListener.onPlayerStateChange(PlayerState.FULLSCREEN);
    }

    @Override
    public void onExitFullscreen() {
        /** MEASURE: Measure controller listen player exit fullscreen state */
        if (fullscreen) {
            // Exit is reported only when a fullscreen entry was recorded, which keeps enter and
            // exit reports paired.
            fullscreen = false;
            if (adHost != null) adHost.onFullscreenExit();
            reportEvent2("exitFullscreen");
            if (viewabilityListener != null)
                viewabilityListener.onPlayerStateChange(PlayerState.NORMAL);
        }
    }

    @Override
    public void onViewablePercent(double viewablePercent) {
    }

    @Override
    public void onClickThrough() {
        // "ClickThrough" falls into the generic tracking-event branch of reportEvent2, not its
        // ClickTracking branch.
        if (adHost != null) adHost.onAdClicked();
        reportEvent2("ClickThrough");
        if (viewabilityListener != null)
            viewabilityListener.onInteraction(InteractionType.CLICK);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding, because every forward is
     * null-checked.
     */
    public void setViewabilityListener(AdSessionHandler.VideoEventListener listener) {
        viewabilityListener = listener;
    }

    /**
     * "Impression" and "ClickTracking" are matched case-sensitively and have their own URL lists.
     * Any other name is looked up among the VAST tracking events, and their URLs are collected in
     * order. For example, reportEvent2("pause") reports every pause entry's URL, and an empty
     * entry list reports nothing.
     */
    public final void reportEvent2(String eventName) {
        Logger.debug("VideoStateDispatcher", "reportEvent(" + eventName + ") invoked!!");
        List<String> events2 = null;
        if (vastAd != null) {
            if ("Impression".equals(eventName)) {
                events2 = vastAd.getImpressionUrls();
            } else if ("ClickTracking".equals(eventName)) {
                events2 = vastAd.getClickTrackingUrls();
            } else {
                List<VastAd.TrackingEntry> events = vastAd.getTrackingEvents(eventName);
                events2 = new ArrayList<>();
                for (VastAd.TrackingEntry e : events) {
                    events2.add(e.getUrl());
                }
            }
            // A null list from the impression or click-tracking getters is skipped; the list built
            // in the else branch is never null.
            if (events2 != null) {
                Logger.debug("VideoStateDispatcher", "event.size : " + events2.size());
                for (String event : events2) {
                    reportUrl(event);
                }
            }
        }
    }

    /**
     * Sends the GET asynchronously and returns at once. On success the callback only closes what
     * it receives as a ResponseBody; a failure is only logged, and the request is not retried.
     */
    public final void reportUrl(String url) {
        reporter.enqueueGet(url, new HttpCallback() {
            @Override
            public void onResponse(HttpCall httpCall, retrofit2.n_2 response) {
                // Closing the body releases its connection; any exception from the close is
                // ignored.
                if (response.a() != null) {
                    try {
                        ((ResponseBody) response.a()).close();
                    } catch (Exception ignore) {

                    }
                }
            }

            @Override
            public void onFailure(HttpCall httpCall, Throwable t) {
                Logger.info("VideoStateDispatcher", "report.onFailure : " + t.getMessage());
            }
        });
    }
}
