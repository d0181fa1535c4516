/*
 * Handles the API reply that lists URLs to cache, handing each URL to the ad cache one by one.
 * Errors and failed calls are ignored.
 */
package com.dalvovel.net.trek.ads;

import com.dalvovel.net.trek.api.MFTCApiClient;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class CacheUrlListListener implements MFTCApiClient.APICallFinishedListener {
    final AdCache cache;

    CacheUrlListListener(AdCache adCache) {
        this.cache = adCache;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        try {
            // Reads the string under the key "false" and parses it with the cache's Gson and
            // string list type into URLs; a missing key throws JSONException and nothing is
            // cached.
            for (String url : (List<String>) this.cache.gson.fromJson(jSONObject.getString("false"), (Type) this.cache.stringListType)) {
                // Each URL has its own try, so one bad URL is printed and the loop goes on with
                // the rest.
                try {
                    this.cache.processCacheUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onError(JSONObject jSONObject) {
    }

    @Override
    public void onFail() {
    }
}
