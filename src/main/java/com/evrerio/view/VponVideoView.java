/*
 * Shows an in-read video ad on a TextureView and drives a VponMediaPlayer through preparation,
 * playback and completion, forwarding each step to a VideoEventListener. A player comes in either
 * through setVideoPath, which builds and prepares a new one, or through setVponMediaPlayer, which
 * adopts an existing one. Both attach the same four media listeners and bind the current Surface
 * if it is valid. Playback starts in checkAndPlay once the surface callback has set surfaceReady
 * and the player reports itself prepared. Per-frame surface updates advance the progress bar and
 * fire each quartile event once, using positions cached on the player when it was prepared, while
 * one shared TagClickHandler routes control clicks by view tag.
 */
package com.evrerio.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerio.ads.R;

import java.io.IOException;

import pelvarix.AdLogger;
import pelvarix.BaseVideoView;
import pelvarix.VideoEventListener;
import pelvarix.VponMediaPlayer;

/**
 * VponVideoView
 * simplify the MediaPlayer for PelvarixInReadVideo
 * using custom UI for control
 */
public class VponVideoView extends BaseVideoView {

    /** The vpon media player. */
    public VponMediaPlayer vponMediaPlayer;

    /** The on completion listener. */
    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            AdLogger.debug("VponVideoView", "onCompletion invoked!!");

            // Hides the more button and shows the completion cover before the completion is
            // reported.
            showCompleteCover();
            if (viewershipListener!=null) {
                viewershipListener.onVideoComplete();
            }
        }
    };

    /** The on error listener. */
    public MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, final int what, int extra) {
            AdLogger.debug("VponVideoView", "onError(" + what + "/" + extra + ") invoked!!");
            if (viewershipListener!=null) {
                viewershipListener.onVideoError(what);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for this error.
            return true;
        }
    };

    /** The on buffering update listener. */
    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        // These flags belong to this one listener instance, which both setVideoPath and
        // setVponMediaPlayer attach to their player. Neither flag is ever reset, so
        // onBufferingStart and onBufferingEnd each fire at most once for the life of the view.
        public boolean bufferingStarted = false;
        public boolean bufferingComplete = false;

        @Override
        public void onBufferingUpdate(MediaPlayer mp, final int percent) {
            AdLogger.debug("VponVideoView", "onBufferingUpdate(" + percent + ") invoked!!");
            if (viewershipListener!=null) {
                // Any percent below 100 counts as buffering in progress; for updates of 20, 60,
                // 100 and 100, the start fires at 20 and the end fires at the first 100. With no
                // listener, neither flag changes.
                if (percent==100) {
                    if (!bufferingComplete) {
                        bufferingComplete = true;
                        viewershipListener.onBufferingEnd();
                    }
                } else {
                    if (!bufferingStarted) {
                        viewershipListener.onBufferingStart();
                        bufferingStarted = true;
                    }
                }
            }
        }
    };

    /** The on prepared listener. */
    public MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @SuppressWarnings("ResourceType")
        @Override
        public void onPrepared(MediaPlayer mp) {
            AdLogger.debug("VponVideoView", "onPrepared invoked!!");

            // Duration is in milliseconds, the same unit getCurrentPosition reports during
            // playback.
            int duration = mp.getDuration();
            AdLogger.debug("VponVideoView", "vponMediaPlayer.duration : " + duration);
            VponMediaPlayer mediaPlayer = (VponMediaPlayer) mp;
            AdLogger.debug("VponVideoView", "aspectRatio : " + mediaPlayer.getAspectRatio());
            AdLogger.debug("VponVideoView", "vponMediaPlayer.videoWidth : " + mp.getVideoWidth());
            AdLogger.debug("VponVideoView", "vponMediaPlayer.videoHeight : " + mp.getVideoHeight());

            // positions at 1/4, 1/2 and 3/4 of the duration
            mediaPlayer.setCachedVideoWidth(duration / 4);
            mediaPlayer.setCachedVideoHeight(duration / 2);
            // Division happens before the multiply. A 30000 ms clip caches 7500, 15000 and 22500,
            // while a 10 ms clip caches 2, 5 and 6 because 10 / 4 is 2. onSurfaceTextureUpdated
            // compares the position against these three values to fire the quartile events.
            mediaPlayer.setCachedDuration(duration / 4 * 3);

            if (progressBar!=null) {
                // The progress bar's max is in milliseconds, so the current position can be set
                // directly as its progress.
                progressBar.setMax(duration);
            }

            // Width comes from the parent. It falls back to the texture's own width when there is
            // no ViewGroup parent or the parent's width is still 0.
            ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null;
            int maxWidth = parent!=null ? parent.getWidth() : 0;

            if (textureView!=null) {
                AdLogger.debug("VponVideoView", "textureView.getWidth : " + textureView.getWidth());
                AdLogger.debug("VponVideoView", "textureView.getHeight : " + textureView.getHeight());

                if (maxWidth==0) {
                    maxWidth = textureView.getWidth();
                }

                AdLogger.debug("VponVideoView", "maxWidth : " + maxWidth);
                // The height is the player's aspect ratio times the width, truncated; for example,
                // 0.5625 at width 1080 gives 607.
                int newHeight = (int) (mediaPlayer.getAspectRatio() * maxWidth);
                AdLogger.info("VponVideoView", "newHeight : " + newHeight);
                RelativeLayout.LayoutParams params = null;
                // Existing params are resized in place and set again so the view applies them.
                // Otherwise, new params place the texture below the advertise image.
                if (textureView.getLayoutParams()!=null) {
                    textureView.getLayoutParams().width = maxWidth;
                    textureView.getLayoutParams().height = newHeight;
                    textureView.setLayoutParams(textureView.getLayoutParams());
                } else {
                    params = new RelativeLayout.LayoutParams(maxWidth, newHeight);
                    params.addRule(RelativeLayout.BELOW, R.id.vpon_inread_advertise);
                    textureView.setLayoutParams(params);
                }

                textureView.invalidate();
                textureView.forceLayout();

                // The outer view's height is the video height plus getAdHeightInPixel(); for
                // example, 607 plus 100 gives 707. These new params replace whatever this view
                // had.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth, newHeight + getAdHeightInPixel());
                setLayoutParams(layoutParams);
                invalidate();
                forceLayout();
            }

            if (viewershipListener!=null) {
                // The listener is notified after resizing, but playback still only starts through
                // checkAndPlay.
                viewershipListener.onVideoPrepared();
            }
        }
    };

    /** The viewership listener. */
    public VideoEventListener viewershipListener = null;

    /** The surface. */
    public Surface surface = null;

    /** The surface ready. */
    public boolean surfaceReady = false;

    /** The click handler. */
    public TagClickHandler clickHandler = new TagClickHandler();

    public VponMediaPlayer getVponMediaPlayer() {
        return vponMediaPlayer;
    }

    /**
     * The field is read into a local once, so the check and the calls use the same player. Only a
     * playing player is paused, so repeated calls send onVideoPause once per pause.
     */
    public void pauseVideo() {
        final VponMediaPlayer mediaPlayer = vponMediaPlayer;
        if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (viewershipListener!=null) {
                viewershipListener.onVideoPause();
            }
        }
    }

    /**
     * A player that reports completion is left alone. Otherwise resume runs and onVideoResume
     * fires, even if the player was not paused.
     */
    public void resumeVideo() {
        final VponMediaPlayer mediaPlayer = vponMediaPlayer;
        if (mediaPlayer!=null && !mediaPlayer.isCompleted()) {
            mediaPlayer.resume();
            if (viewershipListener!=null) {
                viewershipListener.onVideoResume();
            }
        }
    }

    /**
     * Hides the completion cover, then restarts the player. The replay event is sent even when
     * there is no player to restart.
     */
    public final void restartPlayback() {
        if (completeCover!=null && completeCover.getVisibility()==VISIBLE) {
            completeCover.setVisibility(GONE);
        }
        if (vponMediaPlayer!=null) {
            vponMediaPlayer.restart();
        }
        if (viewershipListener!=null) {
            viewershipListener.onVideoReplay();
        }
    }

    public VponVideoView(Context context) {
        super(context);
    }

    public VponVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VponVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param path
     * @throws IOException
     */
    public void setVideoPath(String path) throws IOException {
        // Each call builds a new player and stores it before setDataSource. If setDataSource
        // throws IOException, the stored player has no listeners attached.
        vponMediaPlayer = new VponMediaPlayer();
        vponMediaPlayer.setDataSource(path);
        vponMediaPlayer.setOnPreparedListener(onPreparedListener);
        vponMediaPlayer.setOnErrorListener(onErrorListener);
        vponMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        vponMediaPlayer.setOnCompletionListener(onCompletionListener);
        // If the texture is not available yet, onSurfaceTextureAvailable binds the surface later.
        if (surface!=null && surface.isValid()) {
            vponMediaPlayer.setSurface(surface);
        }
        // Preparation is asynchronous, so onPreparedListener runs later. After that, playback
        // still depends on checkAndPlay.
        vponMediaPlayer.prepareAsync();
    }

    /**
     * @param viewershipListener the new video viewership listener
     */
    public void setVideoViewershipListener(VideoEventListener viewershipListener) {
        this.viewershipListener = viewershipListener;
    }

    /**
     * @param vponMediaPlayer the new vpon media player
     */
    public void setVponMediaPlayer(VponMediaPlayer vponMediaPlayer) {
        // A null argument is ignored and the current player stays in place.
        if (vponMediaPlayer!=null) {

            this.vponMediaPlayer = vponMediaPlayer;
            this.vponMediaPlayer.setOnPreparedListener(onPreparedListener);
            this.vponMediaPlayer.setOnErrorListener(onErrorListener);
            this.vponMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
            this.vponMediaPlayer.setOnCompletionListener(onCompletionListener);

            if (surface!=null && surface.isValid()) {
                this.vponMediaPlayer.setSurface(surface);
            }

            // Matches the mute state and button icon to the adopted player. Through
            // setSoundEnabled, this also sends a mute or unmute event.
            setSoundEnabled(!this.vponMediaPlayer.isMuted());

            if (progressBar!=null) {
                progressBar.setMax(vponMediaPlayer.getDuration());
            }

            // A finished player is moved to its end and the cover is shown. Any other player is
            // resumed at once, without waiting for checkAndPlay.
            if (this.vponMediaPlayer.isCompleted()) {
                this.vponMediaPlayer.seekTo(this.vponMediaPlayer.getDuration());
                showCompleteCover();
            } else {
                this.vponMediaPlayer.resume();
            }
        }
    }

    /**
     * Check and play.
     * Starts playback once the surface is ready and the player is prepared.
     */
    public void checkAndPlay() {
        if (vponMediaPlayer==null) {
            return;
        }
        AdLogger.debug("VponVideoView", "checkAndPlay : (" + surfaceReady + "/" + vponMediaPlayer.isPrepared() + ") invoked!!");
        // Nothing happens until both the surface and the player are ready. In this class, only
        // onSurfaceTextureAvailable calls this method.
        if (surfaceReady && vponMediaPlayer.isPrepared()) {
            if (vponMediaPlayer.isCompleted()) {
                // A completed player is only moved to its end, not replayed.
                vponMediaPlayer.seekTo(vponMediaPlayer.getDuration());
            } else if (!vponMediaPlayer.isPlaying()) {

                vponMediaPlayer.start();
                if (viewershipListener!=null) {
                    AdLogger.debug("VponVideoView", "vponMediaPlayer.isPlaying ? " + vponMediaPlayer.isPlaying());
                    // The reported volume is 1.0 when unmuted and 0 when muted.
                    viewershipListener.onVideoStart(vponMediaPlayer.getDuration(), !vponMediaPlayer.isMuted() ? 1.0f : 0);
                }
            }
        }
    }

    /**
     * Releases the player and clears the field. After that, pause, resume, checkAndPlay and the
     * audio toggle do nothing until a new player is set.
     */
    public void onPlaybackFirstQuartile(){
        if(vponMediaPlayer!=null){
            vponMediaPlayer.releasePlayer();
            vponMediaPlayer = null;
        }
    }

    public final void showCompleteCover() {
        if (moreButton!=null) {
            // INVISIBLE hides the button but keeps its layout space.
            moreButton.setVisibility(INVISIBLE);
        }
        if (completeCover!=null) {
            completeCover.setVisibility(VISIBLE);
        }
    }

    @Override
    public void initViews() {

        AdLogger.debug("VponVideoView", "init invoked!!");
        setContentDescription("VponVideoView");

        textureView = (TextureView) findViewById(R.id.vpon_inread_video_content);
        // This listener is what later sets surfaceReady, binds the Surface and calls checkAndPlay.
        textureView.setSurfaceTextureListener(new InnerSurfaceTextureListener());

        moreButton = (Button) findViewById(R.id.btn_more);
        audioSwitcherButton = (Button) findViewById(R.id.btn_audioSwitcher);
        restoreButton = (Button) findViewById(R.id.btn_restore);
        restoreCompleteButton = (Button) findViewById(R.id.btn_restore_complete);
        progressBar = (ProgressBar) findViewById(R.id.vpon_inread_progressBar);

        advertiseImage = (ImageView) findViewById(R.id.vpon_inread_advertise);
        logoImage = (ImageView) findViewById(R.id.vpon_inread_logo);

        completeCover = findViewById(R.id.vpon_inread_complete_cover);
        replayPanel = findViewById(R.id.replay_panel);
        learnMorePanel = findViewById(R.id.learn_more_panel);

        replayIcon = (ImageView) findViewById(R.id.ic_vpon_inread_replay);
        learnMoreIcon = (ImageView) findViewById(R.id.ic_vpon_inread_learnmore);

        replayLabel = (TextView) findViewById(R.id.label_vpon_inread_replay);
        learnMoreLabel = (TextView) findViewById(R.id.label_vpon_inread_learnmore);

        // Every control gets the same clickHandler, which tells them apart by view tag rather than
        // by id.
        if (audioSwitcherButton!=null) {
            audioSwitcherButton.setOnClickListener(clickHandler);
        }
        if (moreButton!=null) {
            moreButton.setOnClickListener(clickHandler);
        }

        if (replayPanel!=null) {
            replayPanel.setOnClickListener(clickHandler);
        }

        if (learnMorePanel!=null) {
            learnMorePanel.setOnClickListener(clickHandler);
        }

        if (textureView!=null) {
            textureView.setOnClickListener(clickHandler);
        }

        if (restoreButton!=null) {
            restoreButton.setOnClickListener(clickHandler);
        }
        if (restoreCompleteButton!=null) {
            restoreCompleteButton.setOnClickListener(clickHandler);
        }
    }

    /**
     * @param params
     */
    public void setTextureLayoutParams(RelativeLayout.LayoutParams params) {
        // A null params or a missing texture view leaves the layout unchanged.
        if (textureView!=null && params!=null) {
            textureView.setLayoutParams(params);
        }
    }

    /**
     * Dispatches clicks by the tag of the clicked view.
     */
    public class TagClickHandler implements OnClickListener {
        @Override
        public void onClick(View v) {

            // Tags are cast to String, so a view with a tag of another type throws
            // ClassCastException. Views without a tag, or with an unknown tag, are ignored.
            String tag = (String) v.getTag();
            if (tag!=null) {
                AdLogger.debug("UserInterActiveHandler", "tag invoked : " + tag);
                switch (tag) {
                    case "vpon_video_content":
                        viewershipListener.onVideoClick();
                        return;
                    case "learnMore":
                        viewershipListener.onLearnMoreClick();
                        return;
                    case "audioSwitcher":
                        if (vponMediaPlayer!=null) {
                            // Toggles the sound: a muted player passes true and is unmuted, and an
                            // unmuted player passes false and is muted.
                            setSoundEnabled(vponMediaPlayer.isMuted());
                        }
                        return;
                    case "restore":
                    // Both restore buttons share one callback.
                    case "restoreComplete":
                        viewershipListener.onRestoreClick();
                        return;
                    case "replay":
                        restartPlayback();
                        return;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Binds the texture surface to the player and reports playback progress.
     */
    public class InnerSurfaceTextureListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            AdLogger.debug("InnerVideoViewListener", ">>>>>onSurfaceTextureAvailable(" + width + "/" + height + ") invoked!!");

            // If the player is still null, the surface is only stored, so a player set later by
            // setVideoPath or setVponMediaPlayer binds it.
            VponVideoView.this.surface = new Surface(surface);
            if (vponMediaPlayer!=null) {
                vponMediaPlayer.setSurface(VponVideoView.this.surface);
            } else {
                AdLogger.error("InnerVideoViewListener", "vponMediaPlayer is null!!!");
            }
            // The ready flag is set even when there is no player, so checkAndPlay can start a
            // player that is set and prepared later.
            surfaceReady = true;
            checkAndPlay();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            AdLogger.debug("InnerVideoViewListener", ">>>>>onSurfaceTextureDestroyed invoked!!");
            VponVideoView.this.surface = null;
            // Returning false leaves releasing the SurfaceTexture to the caller, as TextureView's
            // contract defines. Only the stored Surface reference is dropped here.
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            AdLogger.debug("InnerVideoViewListener", "onSurfaceTextureSizeChanged(" + width + "/" + height + ") invoked!!");
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Runs for every new frame. Progress and quartiles are tracked only while a listener
            // exists and the player is playing.
            if (vponMediaPlayer!=null && viewershipListener!=null && vponMediaPlayer.isPlaying()) {

                int currentPositon = vponMediaPlayer.getCurrentPosition();
                if (progressBar!=null) {
                    progressBar.setProgress(currentPositon);
                }

                // The more button appears once the position passes 3000 ms, for example at 3016
                // but not at 3000. It stays hidden after completion.
                if (moreButton!=null && moreButton.getVisibility()!=VISIBLE && currentPositon > 3000 && !vponMediaPlayer.isCompleted()) {
                    moreButton.setVisibility(VISIBLE);
                }

                viewershipListener.onVideoProgress(currentPositon);

                // each quartile is reported only once
                if (currentPositon > vponMediaPlayer.getCachedVideoWidth() && !vponMediaPlayer.isFullscreen()) {
                    // The player's fullscreen flag records that the first quartile was reported.
                    // For a 30000 ms clip, the event fires on the first frame past 7500.
                    vponMediaPlayer.setFullscreen(true);
                    viewershipListener.onVideoFirstQuartile();
                }

                if (currentPositon > vponMediaPlayer.getCachedVideoHeight() && !vponMediaPlayer.isStopped()) {
                    // The stopped flag records that the midpoint was reported; for a 30000 ms
                    // clip, it fires past 15000.
                    vponMediaPlayer.setStopped(true);
                    viewershipListener.onVideoMidpoint();
                }

                if (currentPositon > vponMediaPlayer.getCachedDuration() && !vponMediaPlayer.isThirdQuartileReported()) {
                    // For a 30000 ms clip, this fires on the first frame past 22500 and never
                    // again for that player.
                    vponMediaPlayer.setThirdQuartileReported(true);
                    viewershipListener.onVideoThirdQuartile();
                }
            }
        }
    }

    /**
     * @param enabled
     */
    public final void setSoundEnabled(boolean enabled) {
        AdLogger.debug("VponVideoView", "enableSound(" + enabled + ") invoked!!");
        if (vponMediaPlayer!=null) {
            // The player receives the inverse of enabled as its mute state.
            vponMediaPlayer.setMute2(!enabled);
        }
        if (audioSwitcherButton!=null) {
            if (!enabled) {
                // The background shows the current state: the mute icon when sound is off and the
                // unmute icon when it is on.
                audioSwitcherButton.setBackground(getResources().getDrawable(R.mipmap.mute));
            } else {
                audioSwitcherButton.setBackground(getResources().getDrawable(R.mipmap.unmute));
            }
        }
        // An event fires on every call, even when the state did not change.
        if (viewershipListener!=null) {
            if (enabled) {
                viewershipListener.onVideoUnmute();
            } else {
                viewershipListener.onVideoMute();
            }
        }
    }
}
