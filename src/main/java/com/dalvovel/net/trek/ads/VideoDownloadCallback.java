/*
 * Reports the end of a video download to the cache and listener. Success is logged and the
 * listener told only when the download succeeded and the cache accepted the downloaded video for
 * the config; otherwise only a failure is logged.
 */
package com.dalvovel.net.trek.ads;

import com.dalvovel.net.trek.ads.interfaces.InstreamVideoListener;
import com.dalvovel.net.trek.model.VideoConfig;
import com.dalvovel.net.trek.network.VideoDownloader;
import com.dalvovel.net.trek.util.TrekLog;

class VideoDownloadCallback implements VideoDownloader.VideoDownloaderListener {

    final AdCache cache;
    final VideoConfig config;
    final InstreamVideoListener listener;

    VideoDownloadCallback(AdCache adCache, VideoConfig videoConfig, InstreamVideoListener listener) {
        this.cache = adCache;
        this.config = videoConfig;
        this.listener = listener;
    }

    @Override
    public void onComplete(boolean z) {
        String str;
        // Short-circuit: handleDownloadedVideo runs only when the download succeeded, so a failed
        // download never touches the cache.
        if (!z || !this.cache.handleDownloadedVideo(this.config)) {
            str = "Failed to download VAST video.";
        } else {
            // A failure is only logged, so the listener hears nothing in that case.
            if (this.listener != null) {
                listener.onInstreamVideoLoadSuccess();
            }
            str = "success to download VAST video.";
        }
        TrekLog.d(str);
    }
}
