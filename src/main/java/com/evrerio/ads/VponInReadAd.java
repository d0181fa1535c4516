/*
 * Shows an in-read ad inside a view. The constructor records the unit id and IN_READ size on the
 * inherited view fields, then creates an AdHost from this view. Each lifecycle, listener and load
 * call is logged and forwarded to that host. The host is never replaced, so all later calls reach
 * the instance built here.
 */
package com.evrerio.ads;

import android.content.Context;

import pelvarix.AdHost;
import pelvarix.AdViewUtils;
import pelvarix.Logger;
import pelvarix.SspAdCallback;

public class VponInReadAd extends BaseAdView implements VponAd {
    public AdHost adController;


    public VponInReadAd(Context context, String unitID) {
        super(context);
        this.unitId = unitID;
        this.adSize = VponAdSize.IN_READ;
        this.adController = AdViewUtils.createInReadAdapter(this);
        setContentDescription("VponInReadAd");
    }



    @Override
    public void destroy() {
        Logger.info("VponInReadAd", "destroy invoked!!");
        this.adController.destroy();
    }



    @Override
    public boolean isReady() {
        return this.adController.isReady();
    }

    @Override
    public void onDetachedFromWindow() {
        // The superclass detach runs first, and only then is the host told.
        super.onDetachedFromWindow();
        Logger.info("VponInReadAd", "onDetachedFromWindow(" + this.hashCode() + ") invoked!!");
        this.adController.onDetached();
    }

    @Override
    public void pause() {
        Logger.info("VponInReadAd", "pause invoked!!");
        this.adController.pause();
    }

    @Override
    public void resume() {
        Logger.info("VponInReadAd", "resume invoked!!");
        this.adController.resume();
    }

    @Override
    public void setAdListener(VponAdListener listener) {
        Logger.info("VponInReadAd", "setAdListener invoked!!");
        this.adController.setAdListener(listener);
    }

    @Override
    public void loadAd(VponAdRequest adRequest) {
        AdHost adController = this.adController;
        // The host also goes into the callback, so the load and its callback share the same
        // controller.
        adController.loadAd(adRequest.requestData, new SspAdCallback(adController));
    }
}
