/*
 * Controls an in-read video ad. When a VAST ad loads, it inflates a video view into the container,
 * attaches a VideoStateDispatcher as the view's listener and sets the media file as the video
 * path. Visibility drives playback: the exposure listener plays at 50 percent viewable or more and
 * pauses below that. Fullscreen launches a separate activity and sets fullscreenActive. While that
 * flag is set, pause, resume and release do nothing; on exit, the dispatcher and shared player are
 * handed back to the inline view, and a release recorded by markPendingRelease is run.
 * getMeasureController creates the measurement session lazily and links it to the dispatcher.
 */
package pelvarix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrerio.ads.R;
import com.evrerio.ads.VponAdActivity;
import com.evrerio.ads.VponInReadAd;
import com.evrerio.pojo.VponObstructView;
import com.evrerio.view.VponVideoView;

import java.io.IOException;
import java.util.List;

public final class VponInReadAdController extends InReadControllerBase {

    /**
     * Created in onAdLoaded; getMeasureController uses it without a null check, so measurement
     * must not be requested before an ad has loaded.
     */
    public VideoStateDispatcher dispatcher = null;
    public VponInReadAd inReadAd = null;
    public AdSessionHandler measurementController = null;
    /**
     * Set only by inflateVideoView from the inline view's player, so the fullscreen and inline
     * views share one player; adjustFullScreenPanel needs it to be non-null.
     */
    public VponMediaPlayer mediaPlayer = null;
    /**
     * True from openFullscreen until onFullscreenExit; it blocks a second launch and suspends
     * pause, resume and release.
     */
    public boolean fullscreenActive = false;
    /**
     * Set by markPendingRelease; onFullscreenExit calls release only when it is true.
     */
    public boolean pendingRelease = false;

    public VideoStateDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Inflates the fullscreen view with inReadAd as layout parent but not attached (the false
     * argument), then moves the inline view's player and the dispatcher onto it so both views
     * drive the same player and tracking.
     */
    public VponVideoView inflateVideoView() {

        final VponVideoView ret = (VponVideoView) LayoutInflater.from(getAdContext()).inflate(R.layout.vpon_inread_ad_container_full, inReadAd, false);
        if (videoView != null && videoView.getVponMediaPlayer() != null) {
            mediaPlayer = videoView.getVponMediaPlayer();
            ret.setVponMediaPlayer(mediaPlayer);
        }

        if (dispatcher != null) ret.setVideoViewershipListener(dispatcher);

        return ret;
    }

    public VponInReadAdController(VponInReadAd vponInReadAd) {
        super(vponInReadAd.getContext(), vponInReadAd.getLicenseKey());
        onViewAttached(vponInReadAd);
    }

    @Override
    public void onAdLoaded(VastAd vastAd) {
        super.onAdLoaded(vastAd);
        // The container comes from the attached ad view; the inflated view takes its layout
        // parameters from it and is then added to it.
        if (getAdView() instanceof VponInReadAd) {
            inReadAd = (VponInReadAd) getAdView();
        }
        videoView = (VponVideoView) LayoutInflater
                .from(getAdContext())
                .inflate(R.layout.vpon_inread_ad_container, inReadAd, false);
        inReadAd.addView(videoView);
        inReadAd.setVisibility(View.VISIBLE);
        // The dispatcher is attached before the path is set, so if setVideoPath throws IOException
        // the trace is printed and the view keeps its listener without a source.
        try {
            dispatcher = new VideoStateDispatcher(this, vastAd);
            videoView.setVideoViewershipListener(dispatcher);
            VastAd.MediaFile vastFile = vastAd.getMediaFile();
            videoView.setVideoPath(vastFile.getUrl());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With an obstruction checker, the measurement session is fetched or created here (which
        // links it to the new dispatcher), given the obstruction views and the ad view, and then
        // sent pause, skip and finish in that order.
        if (hasObstructChecker()) {
            AdSessionHandler m = getMeasureController();
            if (m != null) {
                m.pause();
                m.addObstructions(obstructViews);
                View vv = adView;
                if (vv != null) {
                    m.addObstruction(vv);
                    m.skip();
                    m.finish();
                }
            }
        }
    }

    /**
     * Reports viewability for the in-read slot with the fixed ad type "in_read" and uses each
     * exposure change to start or pause playback.
     */
    public class InReadExposureListener extends ExposureListenerBase {

        public InReadExposureListener(View targetView) {
            super(targetView);
        }

        @Override
        public String getAdType() {
            return "in_read";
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
            scheduleObsPayload();
        }

        @Override
        public void onGlobalLayout() {
            // Off-screen layout and scroll events are dropped before the base class measures
            // exposure.
            if (!isVisibleOnScreen()) {
                Logger.debug("VponInReadAdController", "ad view not visible on screen");
                return;
            }
            super.onGlobalLayout();
        }

        @Override
        public void onScrollChanged() {
            if (!isVisibleOnScreen()) {
                Logger.debug("VponInReadAdController", "ad view not visible on screen");
                return;
            }
            super.onScrollChanged();
        }

        @Override
        public void onExposureChanged(double viewablePercent, Rect rect, Rect focusRect, Rect globalRect) {
            Logger.debug("VponInReadAdController", "viewablePercent : " + viewablePercent);
            VponInReadAdController.this.viewabilityPercent=viewablePercent;
            if (videoView != null) {
                // The threshold is inclusive: a percent of 50 calls checkAndPlay and 49.5 pauses.
                // Every exposure change re-evaluates this, so scrolling the ad in and out of view
                // toggles playback.
                if (viewablePercent >= 50) {
                    videoView.checkAndPlay();
                } else {
                    videoView.pauseVideo();
                }
            }
        }
    }


    @Override
    public void setViewabilityListeners(boolean visible) {
        super.setViewabilityListeners(visible);
    }

    @Override
    public void adjustFullScreenPanel(VponVideoView videoView, final int orientation) {
        Logger.debug("VponInReadAdController", "adjustFullScreenVideoPanelByDirection(" + orientation + ") invoked!!");
        // Does nothing without both a view and a player. Orientation 1 fits the video to the
        // screen width and scales the height by the video's aspect: a 1280x720 video on a
        // 1080-pixel-wide screen gets 720*1080/1280 = 607 pixels by integer division, centred in
        // the parent. Any other orientation uses match-parent width and wrap-content height (-1,
        // -2).
        if (videoView != null && mediaPlayer != null) {
            RelativeLayout.LayoutParams params = null;
            switch (orientation) {
                case 1:
                    DisplayMetrics metrics = AdConfigManager.getInstance(contextRef.get()).getDisplayMetrics();
                    final int screenSize = metrics.widthPixels;
                    final int videoHeight = mediaPlayer.getVideoHeight();
                    final int videoWidth = mediaPlayer.getVideoWidth();
                    final int newHeightSize = videoHeight * screenSize / videoWidth;
                    params = new RelativeLayout.LayoutParams(screenSize, newHeightSize);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                default:
                    params = new RelativeLayout.LayoutParams(-1, -2);
                    break;
            }
            videoView.setTextureLayoutParams(params);
        }
    }

    @Override
    public void openFullscreen() {
        if(!fullscreenActive) {
            // The same exposure-template key is used for putController and as the intent extra.
            // NEW_TASK lets startActivity succeed from a non-activity context.
            putController(this.adData.getExposureTemplate(), this);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("k3y_vp0n_controller_", this.adData.getExposureTemplate());
            intent.setClass(getAdContext(), VponAdActivity.class);
            getAdContext().startActivity(intent);
            // Toggling from false gives true; the flag is set only after startActivity, so a throw
            // from the launch leaves fullscreen inactive.
            fullscreenActive = !fullscreenActive;
        }
    }

    @Override
    public void markPendingRelease() {
        // Only records the request; the release itself happens in onFullscreenExit.
        pendingRelease = true;
    }

    @Override
    public void onFullscreenExit() {
        if (fullscreenActive) {
            // Finishes the fullscreen activity, then gives the inline view back the dispatcher and
            // shared player that inflateVideoView had set on the fullscreen view.
            Activity activity = this.activity;
            if (activity != null) activity.finish();
            if (videoView != null) {
                if(dispatcher != null) {
                    videoView.setVideoViewershipListener(dispatcher);
                }
                if(mediaPlayer != null){
                   videoView.setVponMediaPlayer(mediaPlayer);
                }
            }
            // fullscreenActive is cleared before release, because release does nothing while it is
            // true.
            fullscreenActive = !fullscreenActive;
            if (pendingRelease) release();
        }
    }

    @Override
    public void release() {
        // Returns without doing anything during fullscreen. Otherwise the measurement session is
        // completed and the view's onPlaybackFirstQuartile is called before the base release.
        if (!fullscreenActive) {
            if (hasObstructChecker()) {
                AdSessionHandler measurementController = getMeasureController();
                if (measurementController != null) {
                    measurementController.complete();
                }
            }
            if (videoView != null) {
                videoView.onPlaybackFirstQuartile();
            }

            super.release();
        }
    }

    @Override
    public AdSessionHandler getMeasureController() {
        // Builds one session on first use and installs it as the dispatcher's viewability
        // listener, so dispatcher events reach measurement from then on; later calls return the
        // same instance.
        if (measurementController == null) {
            Logger.debug("VponInReadAdController", "getOpenMeasureController null, construct new");
            measurementController = new ListAdOmController(getAdContext(), adData.getDetectionRule(), true);
            /** MEASURE: Assign engine to player proxy */
            dispatcher.setViewabilityListener(measurementController);
        } else {
            Logger.debug("VponInReadAdController", "getOpenMeasureController not null, return old");
        }
        return measurementController;
    }

    @Override
    public void onResume() {
        // Pause and resume are ignored in fullscreen, which leaves playback to the fullscreen
        // view.
        if (!fullscreenActive) {
            if (videoView != null) {
                videoView.resumeVideo();
            }
        }
    }

    @Override
    public void onViewAttached(View targetView) {
        super.onViewAttached(targetView);
        // A new exposure listener is bound to each attached view, replacing the previous one.
        layoutListener = new InReadExposureListener(targetView);
    }

    @Override
    public void onPause() {
        if (!fullscreenActive) {
            if (videoView != null) {
                videoView.pauseVideo();
            }
        }
    }

    @Override
    public void sendImpression() {
        // Same opacity rule as the banner: the ad view and its direct parent must both have alpha
        // exactly 1 for super.sendImpression to run.
        if (adView != null) {
            if (adView.getAlpha() != 1) {
                Logger.debug("VponInReadAdController", "ad view adView.getAlpha() != 1, impression not sent");
                return;
            } else if (adView.getParent() instanceof View) {
                if (((View) adView.getParent()).getAlpha() != 1) {
                    Logger.debug("VponInReadAdController", "ad view adView.parent.getAlpha() != 1, impression not sent");
                    return;
                }
            }
        }
        super.sendImpression();
    }
}
