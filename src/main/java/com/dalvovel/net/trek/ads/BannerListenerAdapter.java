/*
 * Forwards each HTML web view event to the matching banner listener callback, passing the loaded
 * web view on load and no arguments for failure, click and collapse.
 */
package com.dalvovel.net.trek.ads;

class BannerListenerAdapter implements HtmlWebViewListener {
    private final CustomEventBanner.CustomEventBannerListener listener;

    public BannerListenerAdapter(CustomEventBanner.CustomEventBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoaded(BaseHtmlWebView webView) {
        this.listener.onBannerLoaded(webView);
    }

    @Override
    public void onFailed() {
        this.listener.onBannerFailed();
    }

    @Override
    public void onClicked() {
        this.listener.onBannerClicked();
    }

    @Override
    public void onCollapsed() {
        this.listener.onBannerCollapsed();
    }
}
