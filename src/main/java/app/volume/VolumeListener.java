/*
 * Single-method callback that receives each reported volume ratio.
 */
package app.volume;

/**
 * Told the music stream volume as a 0..1 ratio by VolumeObserver.
 */
public interface VolumeListener {
    void onVolumeChanged(float ratio);
}
