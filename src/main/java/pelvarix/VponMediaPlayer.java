/*
 * Extends the platform MediaPlayer with flags the video views read (started, prepared, completed,
 * muted, fullscreen, stopped, looping) and with size and duration values cached from outside.
 * start rewinds to 0 and mutes only on the first start, and resume refuses to play once completed
 * is set. The listener wrappers set prepared or completed before delegating to the caller's
 * listeners. releasePlayer resets the flags, detaches the surface and listeners and releases the
 * player, after which the instance can't be played again.
 */
package pelvarix;

import android.media.MediaPlayer;

/**
 * 自定義播放器。
 * <p>
 * {@link MediaPlayer}衍生類別。
 * <p>
 * 內部整合{@link #prepared 預備播放旗標}、{@link #completed 播放完成旗標}、{@link #fullscreen 全螢幕觀看旗標}與{@link #stopped 停止播放旗標}。
 */
public class VponMediaPlayer extends MediaPlayer {

    /**
     * Starts true and is set back to true by releasePlayer; setMute updates it along with the
     * volume.
     */
    public boolean muted = true;

    /**
     * Becomes true at the first start; until then isCompleted returns false, and start rewinds and
     * mutes.
     */
    public boolean started = false;

    public boolean prepared = false;

    /**
     * Set by the completion wrapper or by isCompleted and cleared by start; while it is set,
     * resume does nothing.
     */
    public boolean completed = false;

    public boolean fullscreen = false;

    public boolean stopped = false;

    public int videoWidth;

    public int videoHeight;

    public int cachedDuration;

    public boolean looping = false;

    public void setLoopMode(boolean looping) {
        this.looping = looping;
    }

    public int getCachedDuration() {
        return cachedDuration;
    }

    public boolean isCompleted() {
        Logger.debug("VponMediaPlayer", "isCompleted.isStarted ? " + started);
        // Unstarted players report false. Otherwise a position at or past the duration, such as
        // 30000 of 30000 ms, latches completed to true until start clears it.
        if (!started) return false;

        Logger.info("VponMediaPlayer", "getCurrentPosition() : " + getCurrentPosition());
        Logger.info("VponMediaPlayer", "getDuration() : " + getDuration());
        if (getCurrentPosition() >= getDuration()) {
            completed = true;
        }
        return completed;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPlaying() {
        try {
            // isPlaying throws IllegalStateException in an invalid state, such as after release;
            // that case is reported as not playing.
            return super.isPlaying();
        } catch (IllegalStateException ignored) {
            // do nothing
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isLoopMode() {
        return looping;
    }

    /**
     * 繼續播放。
     * <p>
     * 依據播放流程重新開始播放的動作。
     * <p>
     * 若{@link #completed 影片未完成標記}為未完成，則開始播放，反之，則不予繼續播放。
     * <p>
     * Note: 請參考{@link MediaPlayer#start()}
     */
    public void resume() {
        Logger.debug("VponMediaPlayer", "resume invoked!!");
        if (!completed) start();
    }

    public void restart() {
        // Pausing and seeking to 0 before start replays a completed video from the beginning;
        // because started is already true, start does not re-mute, so the current mute state is
        // kept.
        pause();
        seekTo(0);
        start();
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        Logger.debug("VponMediaPlayer", "setOnCompletionListener(" + listener + ") invoked!!");
        // Caller listeners are wrapped so the completed or prepared flag is set before they run;
        // null clears the platform listener without wrapping.
        if(listener != null) {
            super.setOnCompletionListener(new InnerOnCompletionListener(listener));
        } else {
            super.setOnCompletionListener(null);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        Logger.debug("VponMediaPlayer", "setOnPreparedListener(" + listener + ") invoked!!");
        // Wrapping also mutes the player at once, because the wrapper's constructor calls
        // setMute(true).
        if(listener != null) {
            super.setOnPreparedListener(new InnerOnPreparedListener(listener));
        } else {
            super.setOnPreparedListener(null);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        Logger.debug("VponMediaPlayer", "start invoked!!");
        Logger.info("VponMediaPlayer", "start.isStarted(before) ? " + started);
        // Only the first start, while started is false, rewinds to 0 and mutes; later starts
        // continue from the current position at the current volume. Every start clears completed.
        if (!started) {
            seekTo(0);
            setMute(true);
        }
        this.started = true;
        this.completed = false;
        super.start();
    }

    public int getCachedVideoWidth() {
        return videoWidth;
    }

    public int getCachedVideoHeight() {
        return videoHeight;
    }

    public double getAspectRatio() {
        // Height over width, for example 720/1280 = 0.5625; returns 1 when either dimension is
        // still 0, so there is no division by zero.
        if ((getVideoHeight() == 0) || (getVideoWidth() == 0)) return 1;
        return ((double) getVideoHeight()) / (double) getVideoWidth();
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void releasePlayer() {
        started = prepared = completed = false;
        muted = true;
        try {
            // stop throws IllegalStateException when the player was never prepared or started;
            // that is ignored so teardown continues.
            stop();
        } catch (IllegalStateException ignored) {
            // do nothing
        }
        setSurface(null);
        // Null goes through the overrides above, which clear the platform listeners without
        // wrapping.
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnErrorListener(null);
        setOnBufferingUpdateListener(null);
        reset();
        // After release the player can't be used again; playback needs a new VponMediaPlayer.
        release();
    }

    public void setCachedVideoWidth(int width) {
        videoWidth = width;
    }

    public void setCachedVideoHeight(int height) {
        videoHeight = height;
    }

    public void setCachedDuration(int videoDuration) {
        this.cachedDuration = videoDuration;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setMute(boolean muted) {
        Logger.debug("VponMediaPlayer", "setMute(" + muted + ") invoked!!");
        this.muted = muted;
        if (muted)
            setVolume(0f, 0f);
        else
            setVolume(1f, 1f);
    }

    /**
     * Static setters used by the inner listeners; each returns the value it stored.
     */
    public static boolean setPreparedFlag(VponMediaPlayer mediaPlayer, boolean b) {
        mediaPlayer.prepared = b;
        return b;
    }

    public static boolean setCompletedFlag(VponMediaPlayer mediaPlayer, boolean b) {
        mediaPlayer.completed = b;
        return b;
    }

    /**
     * Wraps a caller's prepared listener: constructing it mutes the outer player, and on prepare
     * it marks the player prepared before calling the wrapped listener.
     */
    public class InnerOnPreparedListener implements OnPreparedListener {
        public OnPreparedListener listener;

        public InnerOnPreparedListener(OnPreparedListener listener){
            this.listener = listener;
            setMute(true);
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            Logger.debug("InnerOnPreparedListener", "onPrepared invoked!!");
            setPreparedFlag(VponMediaPlayer.this, true);
            if(listener != null) {
                listener.onPrepared(player);
            } else {
                Logger.warn("InnerOnPreparedListener", "listener is null");
            }
        }
    }

    /**
     * Wraps a caller's completion listener. On completion it sets completed and seeks to the
     * duration, so the position matches getDuration, before calling the wrapped listener.
     */
    public class InnerOnCompletionListener implements OnCompletionListener {
        public OnCompletionListener listener;

        public InnerOnCompletionListener(OnCompletionListener listener){
            this.listener = listener;
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            Logger.debug("InnerOnCompletionListener", "onCompletion invoked!!");
            setCompletedFlag(VponMediaPlayer.this, true);
            player.seekTo(player.getDuration());
            if(listener != null) {
                listener.onCompletion(player);
            } else {
                Logger.warn("InnerOnCompletionListener", "listener is null");
            }
        }
    }
}
