/*
 * Sends a view click to the ad's click handler with the ad data's original URL and ad URL.
 */
package com.dalvovel.net.trek.ads;

import android.view.View;

class TKAdNClickListener implements View.OnClickListener {
    final TKAdN tkAd;

    TKAdNClickListener(TKAdN tKAdN) {
        this.tkAd = tKAdN;
    }

    @Override
    public void onClick(View view) {
        tkAd.handleAdClick(tkAd.adData.getUrlOriginal(), tkAd.adData.getAdUrl());
    }
}
