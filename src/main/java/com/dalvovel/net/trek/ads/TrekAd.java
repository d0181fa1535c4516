/*
 * Drives one in-stream video ad through two paths. The loadInstreamVideo path goes through loadAd
 * and prepareAd, and the showInstreamVideo path goes through showAd. Both look up an ad in the
 * shared cache by place and ad type. On a miss they send a fetch request with their own listener
 * and return: the show path's TrekAdApiListener fills the cache and calls showAd again, while the
 * load path uses VideoFetchListener. On a hit, prepareAd reports success if the video file is on
 * disk, and showAd starts the player activity.
 */
package com.dalvovel.net.trek.ads;

import android.content.Context;
import android.text.TextUtils;

import com.dalvovel.net.gson.Gson;
import com.dalvovel.net.gson.JsonElement;
import com.dalvovel.net.gson.JsonObject;
import com.dalvovel.net.trek.DalvovelTrek;
import com.dalvovel.net.trek.ads.interfaces.InstreamVideoListener;
import com.dalvovel.net.trek.ads.video.BaseVideoPlayerActivity;
import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.common.CacheService;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;
import com.dalvovel.net.trek.model.AdFetch;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.model.NativeAd;
import com.dalvovel.net.trek.model.Payload;
import com.dalvovel.net.trek.util.TrekLog;

import java.io.File;

/**
 * Loads and plays one in-stream video ad for a place; the ad cache is shared through
 * DalvovelTrek.mAdCache and created lazily by whichever call needs it first.
 */
public class TrekAd {

    InstreamVideoListener instreamVideoListener;

    private Context context;

    /**
     * Used both as the cache lookup key and as the ad type sent in the fetch request.
     */
    private String adType = "NATIVE_VIDEO";

    /**
     * Cache key and payload place; TrekAdApiListener also reads it to store fetched ads under this
     * place.
     */
    String place;

    private NativeAd nativeAd;

    private DevNativeAd devNativeAd;

    Gson gson;

    private String filePath;

    /**
     * Static, so a delay set through any instance applies to every later show by all instances.
     */
    private static int closeButtonDelayTime = 0;

    /**
     * Number of ads asked for in each fetch request.
     */
    private int fetchNumber = 3;

    /**
     * Used by the show path; on success it caches the ads and calls showAd again.
     */
    MFTCApiClient.APICallFinishedListener fetchAdListener = new TrekAdApiListener(this);

    /**
     * Used by the load path in prepareAd.
     */
    MFTCApiClient.APICallFinishedListener videoFetchListener = new VideoFetchListener(this);

    public TrekAd(Context context) {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Serializes the user and device and reparses each into a JsonObject tree so it can be
     * embedded in the AdFetch object. If any step throws, the empty string is returned and still
     * sent by the callers.
     */
    private String buildFetchRequest() {
        String fetchRequest = "";
        try {
            String userObj = gson.toJson(DalvovelTrekApplication.mUser);
            JsonObject userObject = gson.fromJson(userObj, JsonElement.class).getAsJsonObject();

            String deviceObj = gson.toJson(DalvovelTrekApplication.mDevice);
            JsonObject deviceObject = gson.fromJson(deviceObj, JsonElement.class).getAsJsonObject();

            Payload mPayload = new Payload();
            mPayload.setPlace(place);

            String jsonPayload = gson.toJson(mPayload);
            JsonObject payloadObject = gson.fromJson(jsonPayload, JsonElement.class).getAsJsonObject();

            AdFetch fetch = new AdFetch();
            fetch.setUser(userObject);
            fetch.setDevice(deviceObject);
            fetch.setAdType(adType);
            fetch.setPayload(payloadObject);
            fetch.setFetchNumber(fetchNumber);
            fetch.setSdkVersion("android_1.2.0");
            fetch.setReturnBlank(false);
            fetchRequest = gson.toJson(fetch);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fetchRequest;
    }

    public void setInstreamVideoListener(InstreamVideoListener instreamVideoListener) {
        this.instreamVideoListener = instreamVideoListener;
    }

    public void loadInstreamVideo() {
        loadAd();
    }


    public void setCloseButtonDelayTime(int time) {
        // Writes the static field, so the delay is shared and is passed to the player in showAd.
        try {
            TrekAd.closeButtonDelayTime = time;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the shared cache on first use; any exception is logged and not rethrown to the
     * caller.
     */
    public void showInstreamVideo() {
        try {
            if (DalvovelTrek.mAdCache == null) {
                DalvovelTrek.mAdCache = new AdCache(context);
            }

            showAd(DalvovelTrek.mAdCache);
        } catch (Exception ex) {
            TrekLog.e("Error while showing Instream video", ex);
        }
    }


    final void loadAd() {
        // Same lazy cache creation as showInstreamVideo, so either entry point can run first.
        if (DalvovelTrek.mAdCache == null) {
            DalvovelTrek.mAdCache = new AdCache(context);
        }

        prepareAd(DalvovelTrek.mAdCache);
    }

    // Plays the cached video ad, or fetches ads first when none is cached.
    final void showAd(AdCache mAdCache) {
        // A null result means no ad is cached for this place and type.
        nativeAd = mAdCache.getCacheAD(place, adType);

        if (nativeAd == null) {
            String fetchRequest = buildFetchRequest();

            // Without a context no request is sent and no listener callback fires.
            if (context != null) {
                MFTCApiClient.getSharedInstance(context).getMFTCAd(fetchRequest, fetchAdListener);
            }
            // Showing resumes later from the fetch listener once the reply arrives.
            return;
        }
        try {
            // Resolves the cached video file from the ad's UUID; any failure is only printed.
            devNativeAd = AdCache.getDevNative(nativeAd.getAdUUID());
            filePath = CacheService.getFilePathDiskCache(devNativeAd.getSrc().getVideoId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no known file path nothing is played and no listener callback fires.
        if (TextUtils.isEmpty(filePath))
            return;
        // Hands the file, the click and session URLs, the listener and the static close delay to
        // the player activity.
        BaseVideoPlayerActivity.startNativeVideo(
                context,
                filePath,
                devNativeAd.getCallToAction(),
                devNativeAd.getUrlOriginal(),
                devNativeAd.getAdUrl(),
                devNativeAd.getUrlSession(),
                instreamVideoListener,
                closeButtonDelayTime
        );
    }

    // Reports success when the cached video file exists, or fetches ads first when none is cached.
    final void prepareAd(AdCache mAdCache) {
        nativeAd = mAdCache.getCacheAD(place, adType);

        if (nativeAd == null) {
            String fetchRequest = buildFetchRequest();

            if (context != null) {
                // Unlike showAd, this fetch uses videoFetchListener.
                MFTCApiClient.getSharedInstance(context).getMFTCAd(fetchRequest, videoFetchListener);
            }
            return;
        }

        // Success is reported only when a listener is set and the video file exists on disk; if
        // the file is absent, no callback fires here.
        if (instreamVideoListener != null) {
            try {
                String file = CacheService.getFilePathDiskCache(AdCache.getDevNative(nativeAd.getAdUUID()).getSrc().getVideoId());
                File mFile = new File(file);
                if (mFile.exists())
                    instreamVideoListener.onInstreamVideoLoadSuccess();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
