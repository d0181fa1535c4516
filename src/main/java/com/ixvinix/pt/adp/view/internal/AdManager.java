/*
 * Process-wide shared store: getInstance lazily creates one AdManager, and its get and put read
 * and write a concurrent map of flags and objects keyed by the KEY_ constants, such as whether a
 * receiver is registered or an ad is showing.
 */
package com.ixvinix.pt.adp.view.internal;

import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    /**
     * 廣告是否正在播放
     */
    public static final String KEY_AD_SHOWING = "adsing";
    /**
     * 是否已註冊BroadcastReceiver
     */
    public static final String KEY_BROADCASTRECEIVER_REGISTER = "bcr";
    public static final String KEY_VOLLEY_QUEUE = "_queue";
    
    public static final String TAG_REQUEST_BANNER = "TWMAdView";
    public static final String TAG_REQUEST_INTERSTITIAL = "TWMInterstitialAd";
    public static final String TAG_REQUEST_VIDEO = "TWMVideoAd";
    public static final String TAG_REQUEST_NATIVE = "TWMNativeAd";

    private static volatile AdManager instance;
    
    private ConcurrentHashMap adMap;
    private AdManager() {
        adMap = new ConcurrentHashMap();
    }
    
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (new Object()) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }

        return instance;
    }
    
    public Object get(String key) {
        return adMap.get(key);
    }
    
    public boolean isReceiverRegistered() {
        // Each call also resets the ad-showing flag to false before it reads the registration
        // flag.
        getInstance().put(KEY_AD_SHOWING, false);
        
        Object value = get(KEY_BROADCASTRECEIVER_REGISTER);
        // An absent entry counts as not registered; a non-Boolean value stored under bcr would
        // fail the cast.
        return value != null ? (Boolean)value : false;
    }
    
    /**
     * ConcurrentHashMap rejects null keys and null values with NullPointerException, so store
     * false rather than null.
     */
    public void put(String key, Object value) {
        adMap.put(key, value);
    }
}
