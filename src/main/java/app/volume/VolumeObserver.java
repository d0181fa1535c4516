/*
 * Tracks the music stream volume as a 0..1 ratio and reports it to a VolumeListener. start records
 * and reports the current ratio, then watches Settings.System and its descendants, delivering on
 * the given handler. Each change recomputes the ratio and reports it only when it differs from the
 * last one. stop unregisters the observer.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class VolumeObserver extends ContentObserver {

    public final AudioManager audioManager;

    public final VolumeCalculator calculator;

    public final Context context;

    public final VolumeListener listener;

    /**
     * The ratio last reported to the listener. It is compared exactly, so any float difference
     * triggers a report.
     */
    public float lastRatio;

    public VolumeObserver(Handler handler, Context context, VolumeCalculator volumeCalculator,
            VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.calculator = volumeCalculator;
        this.listener = listener;
    }

    private boolean isChanged(float ratio) {
        return ratio != this.lastRatio;
    }

    private float currentRatio() {
        return this.calculator.ratio(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    private void notifyListener() {
        this.listener.onVolumeChanged(this.lastRatio);
    }

    public void start() {
        // Reports once immediately, so the listener has a value before any change arrives.
        this.lastRatio = currentRatio();
        notifyListener();
        this.context.getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void stop() {
        this.context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Settings changes unrelated to volume also arrive here; the comparison with lastRatio
        // keeps them from reaching the listener.
        float currentRatio = currentRatio();
        if (isChanged(currentRatio)) {
            this.lastRatio = currentRatio;
            notifyListener();
        }
    }
}
