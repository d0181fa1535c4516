/*
 * Shows a splash ad, preferring a locally cached one. The constructor checks the cache first,
 * setting cacheValid and cacheHit only when cached metadata exists, its image file is in the
 * download cache and it has not expired. It then builds the splash view with the current
 * endurableSecond. loadAd starts a worker thread that posts onto the main looper; there any valid
 * cached image URL is handed to the view and the cache entry deleted, before a network load starts
 * with the cacheHit flag. pause, resume and destroy do nothing, and isReady always returns false.
 */
package com.evrerio.ads;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.evrerio.pojo.SplashAdData;

import pelvarix.AdController;
import pelvarix.AdLoadCallback;
import pelvarix.AdView;
import pelvarix.AdViewUtils;
import pelvarix.DownloadCache;
import pelvarix.DownloadCacheLoader;
import pelvarix.Logger;
import pelvarix.SplashCacheLoader;
import pelvarix.SplashCacheMeta;

public class VponSplashAd implements VponAd {

    public Context context;
    public boolean cacheValid = false;
    public boolean cacheHit = false;
    public boolean exhibitionReady = false;
    /**
     * Seconds passed to createSplashView at construction; setEndurableSecond changes both this
     * field and the view's timeout.
     */
    public int endurableSecond = 3;
    public AdView splashController;


    public VponSplashAd(Context context, String unitID, ViewGroup splashViewGroup) {
        super();
        this.context = context;


        this.checkCachedAd();
        this.splashController = AdViewUtils.createSplashView(context, unitID, splashViewGroup, this.endurableSecond);
    }

    /**
     * Leaves both flags false when nothing is cached, when the image is missing from the download
     * cache, or when the entry has expired. An expired entry is also deleted. Expiry compares
     * wall-clock milliseconds, so an expire time 1000 ms before now counts as expired.
     */
    public final void checkCachedAd() {
        SplashCacheMeta cache = (SplashCacheMeta) new SplashCacheLoader(this.context).load();
        DownloadCache downloadCache = (DownloadCache) new DownloadCacheLoader(this.context).load();
        if (cache.isCached()) {
            SplashAdData dataConfig = cache.getSplashData();
            if (downloadCache.getFile(dataConfig.getImageUrl()) != null) {
                if (System.currentTimeMillis() > dataConfig.getExpireTime()) {
                    if (cache.deleteAd()) {
                        Logger.info("VponSplashAd", "[splash-cache] ad has expired so delete success");
                    } else {
                        Logger.warning("VponSplashAd", "[splash-cache] ad expired but delete fail");
                    }
                } else {
                    Logger.info("VponSplashAd", "[splash-cache] ad not expired, so it can be displayed.");
                    this.cacheValid = true;
                    this.cacheHit = true;
                }
            } else {
                Logger.error("VponSplashAd", "[splash-cache] metaData file exists but imageUri == null, so no cache");
            }
        }
    }

    @Override
    public void destroy() {

    }

    public int getExhibitionSecond() {
        // Gives -1 while exhibitionReady is false; otherwise it gives the view's splash status.
        return this.exhibitionReady ? AdViewUtils.getSplashStatus(this.splashController) : -1;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void loadAd(final VponAdRequest adRequest) {
        Logger.info("VponSplashAd", "loadAd invoked!!");
        final Context context = this.context;
        // Start from a worker thread, then post the actual load back onto the main looper
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The metadata is loaded again here rather than kept from
                            // construction. Deleting it after its URL is handed over means a later
                            // construction no longer finds it, unless the delete fails.
                            if (VponSplashAd.this.cacheValid) {
                                SplashCacheMeta cache = (SplashCacheMeta)new SplashCacheLoader(VponSplashAd.this.context).load();
                                SplashAdData cachedData = cache.getSplashData();
                                AdViewUtils.setSplashUrl(splashController, cachedData.getImageUrl());
                                if (cache.deleteAd()) {
                                    Logger.info("VponSplashAd", "[splash-cache] ad has displayed so delete success");
                                } else {
                                    Logger.warning("VponSplashAd", "[splash-cache] ad has displayed but delete fail");
                                }
                            }

                            SplashAdData splashAdData = new SplashAdData();
                            // A fresh, empty SplashAdData is passed each time; cacheHit still
                            // holds the value computed at construction.
                            AdViewUtils.loadSplashAd(splashController, adRequest.requestData, new AdLoadCallback((AdController) splashController), splashAdData, cacheHit);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions from creating the Handler or posting are caught here; the
                    // posted body runs later on the main thread, outside this try.
                    Logger.warning("VponSplashAd", "go back main thread throw Exception", e);
                }
            }
        }).start();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setAdListener(VponAdListener listener) {
        Logger.info("VponSplashAd", "setAdListener invoked!!");
        this.splashController.setAdListener(listener);
    }

    public void setEndurableSecond(int endurableSecond) {
        this.endurableSecond = endurableSecond;
        AdViewUtils.setSplashTimeout(this.splashController, endurableSecond);
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        AdViewUtils.setSplashAdListener(this.splashController, splashAdListener);
    }


    public interface SplashAdListener {
        void onSplashAdDisplayed();
        void onSplashAllowToDismiss();
    }
}
