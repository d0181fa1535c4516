/*
 * Handles the fetch reply for the show path. A success array is parsed into DevNativeAd objects
 * and stored in the shared cache under the ad's place and the first ad's type. Then showAd runs
 * again and finds the ad in the cache. An empty array or a blank type reports NO_FILL, an error
 * reply reports SERVER_ERROR and a failed call reports NETWORK_ERROR, each only when a listener is
 * set.
 */
package com.dalvovel.net.trek.ads;

import android.text.TextUtils;
import android.util.Log;

import com.dalvovel.net.trek.DalvovelTrek;
import com.dalvovel.net.trek.api.MFTCApiClient;
import com.dalvovel.net.trek.global.DalvovelTrekApplication;
import com.dalvovel.net.trek.model.DevNativeAd;
import com.dalvovel.net.trek.util.TrekLog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

class TrekAdApiListener implements MFTCApiClient.APICallFinishedListener {
    final TrekAd trekAd;

    TrekAdApiListener(TrekAd trekAd) {
        this.trekAd = trekAd;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        // With no shared cache, showInstreamVideo creates one and calls showAd, which fetches
        // again because the new cache is empty.
        if (DalvovelTrek.mAdCache == null) {
            trekAd.showInstreamVideo();
            return;
        }
        try {
            DevNativeAd[] devNativeAdArray = trekAd.gson.fromJson(jSONObject.getJSONArray(DalvovelTrekApplication.TAG_API_SUCCESS).toString(), DevNativeAd[].class);
            if (devNativeAdArray.length > 0) {
                // The first ad's type becomes the cache key for the whole batch; a blank one means
                // the batch is not cached.
                String adType = devNativeAdArray[0].getAdType();
                if (!TextUtils.isEmpty(adType)) {
                    ArrayList<DevNativeAd> arrayList = new ArrayList<>(Arrays.asList(devNativeAdArray));
                    // The ads must be cached before showAd, or its lookup misses and it sends
                    // another fetch.
                    DalvovelTrek.mAdCache.setNativeCache(trekAd.place, adType, arrayList, trekAd.instreamVideoListener);
                    trekAd.showAd(DalvovelTrek.mAdCache);

                } else if (trekAd.instreamVideoListener != null) {
                    trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.NO_FILL);
                }

            } else {

                TrekLog.e("DalvovelTrek has no AD now.");

                if (trekAd.instreamVideoListener != null)
                    trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.NO_FILL);

            }

        } catch (Exception e) {
            // Parse failures are only printed; the listener is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(JSONObject jSONObject) {
        if (trekAd.instreamVideoListener != null) {
            trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.SERVER_ERROR);
        }
    }

    @Override
    public void onFail() {
        try {
            if (trekAd.instreamVideoListener != null) {
                trekAd.instreamVideoListener.onInstreamVideoLoadFailure(AdError.NETWORK_ERROR);
            } else {
                // Logged under TKAdN's class name when no listener was set.
                Log.e(TKAdN.class.getSimpleName(), "Need set setAdListener");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
