package com.iab.omid.library.vpon.publisher;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import session.AdEvents;
import session.AdSessionConfiguration;
import session.AdSessionContext;
import session.Partner;
import session.VerificationScriptResource;

import events.MeasurementEvents;

import bridge.JavascriptBridge;
import bridge.ServiceProvider;

import util.Clock;
import util.DeviceInfo;
import util.JsonUtils;

import reference.WebViewReference;

/**
 * Publishes the state and the events of an ad session to the registered
 * {@link android.webkit.WebView}.
 */

public abstract class AdSessionStatePublisher {

    public WebViewReference webViewRef;
    public AdEvents adEvents;
    public MeasurementEvents mediaEvents;
    public long startTime;
    public AdState adState;

    /**
     * The state is IDLE after each resetState; only markVisible and markNotVisible move it to
     * another value.
     */
    public enum AdState {

        AD_STATE_IDLE,
        AD_STATE_VISIBLE,
        AD_STATE_NOTVISIBLE
    }

    /**
     * resetState runs first so startTime is set. The reference starts empty, so hasWebView is
     * false until setWebView is called.
     */
    public AdSessionStatePublisher() {
        resetState();
        webViewRef = new WebViewReference(null);
    }

    public void onReset() {
    }

    /**
     * Publishes the data of the given {@link AdSessionConfiguration} to the linked {@link android.webkit.WebView}.
     *
     * @param configuration The AdSessionConfiguration for the session
     */

    public void publishErrorEvent(final AdSessionConfiguration configuration) {
        JavascriptBridge.getInstance().publishErrorEvent(getWebView(), configuration.getData());
    }

    public void startAdSession(final Partner partner, final AdSessionContext context) {
        startAdSessionWithData(partner, context, null);
    }

    /**
     * data may be null, which is what startAdSession passes. The payload always carries
     * environment, session type, device info, the supported ids and the partner and app blocks.
     */
    public void startAdSessionWithData(final Partner partner, final AdSessionContext context,
                                       final JSONObject data) {
        String serviceName = partner.getServiceName();
        JSONObject deviceInfo = new JSONObject();
        JsonUtils.put(deviceInfo, "environment", "app");
        JsonUtils.put(deviceInfo, "adSessionType", context.getAdSessionContextType());
        JsonUtils.put(deviceInfo, "deviceInfo", DeviceInfo.getDeviceInfo());
        JSONArray supports = new JSONArray();
        supports.put("clid");
        supports.put("vlid");
        JsonUtils.put(deviceInfo, "supports", supports);
        JSONObject omidNativeInfo = new JSONObject();
        JsonUtils.put(omidNativeInfo, "partnerName", context.getPartner().getName());
        JsonUtils.put(omidNativeInfo, "partnerVersion", context.getPartner().getVersion());
        JsonUtils.put(deviceInfo, "omidNativeInfo", omidNativeInfo);

        JSONObject app = new JSONObject();
        JsonUtils.put(app, "libraryVersion", "1.3.20-Vpon");
        // appId is the application context's package name, so ServiceProvider must already hold a
        // context before a session starts.
        JsonUtils.put(app, "appId", ServiceProvider.getInstance().getContext().getApplicationContext().getPackageName());
        JsonUtils.put(deviceInfo, "app", app);

        // contentUrl and customReferenceData are left out of the payload when null, not sent as
        // empty values.
        if (context.getContentUrl() != null) {
            JsonUtils.put(deviceInfo, "contentUrl", context.getContentUrl());
        }

        if (context.getCustomReferenceData() != null) {
            JsonUtils.put(deviceInfo, "customReferenceData", context.getCustomReferenceData());
        }

        JSONObject safeVerificationScriptResources = new JSONObject();

        // Each verification resource becomes one entry under its getKey value.
        for (VerificationScriptResource scriptResource : context.getVerificationScriptResources()) {
            JsonUtils.put(safeVerificationScriptResources, scriptResource.getKey(), scriptResource.getValue());
        }

        JavascriptBridge.getInstance().startSession(getWebView(),
                serviceName, deviceInfo, safeVerificationScriptResources, data);
    }

    public void setMediaEvents(final MeasurementEvents mediaEvents) {
        this.mediaEvents = mediaEvents;
    }

    public void setAdEvents(final AdEvents adEvents) {
        this.adEvents = adEvents;
    }

    /**
     * Set the WebView for the ad session.
     *
     * @param webView the {@link android.webkit.WebView} that is used for the ad session
     */
    public void setWebView(WebView webView) {
        // This replaces the reference rather than filling the old one; passing null leaves
        // hasWebView false.
        this.webViewRef = new WebViewReference(webView);
    }

    /**
     * Sends an event without data to the linked {@link android.webkit.WebView}.
     *
     * @param params The String parameter for the event
     */
    public void sendEvent(final String params) {
        // The bridge calls here pass getWebView() as it is, which is null once the reference is
        // cleared; only notifyAppState checks hasWebView first.
        JavascriptBridge.getInstance().publishEvent(getWebView(), params, null);
    }

    public void sendEventWithData(final String params, final JSONObject data) {
        JavascriptBridge.getInstance().publishEvent(getWebView(), params, data);
    }

    /**
     * Publishes session data to the linked {@link android.webkit.WebView}.
     *
     * @param data The session data payload
     */
    public void publishSessionData(final JSONObject data) {
        JavascriptBridge.getInstance().publishSessionData(getWebView(), data);
    }

    /**
     * Publishes a volume change to the linked {@link android.webkit.WebView}.
     *
     * @param volume    The changed volume.
     */
    public void setVolume(float volume) {
        JavascriptBridge.getInstance().setDeviceVolume(getWebView(), volume);
    }

    /**
     * This method returns whether the registered {@link android.webkit.WebView} is
     * still available.
     *
     * @return boolean set to true when the reference still holds the registered
     * {@link android.webkit.WebView}.
     */
    public boolean hasWebView() {
        return webViewRef.get() != null;
    }

    /**
     * Used to register an ad view for tracking.
     *
     */
    public void registerAdView() {
        JavascriptBridge.getInstance().registerAdView(getWebView());
    }

    public void unregisterAdView() {
        JavascriptBridge.getInstance().unregisterAdView(getWebView());
    }

    public void notifyAppState(boolean isForeground) {
        // With no WebView nothing is published and the call is silently dropped.
        if (hasWebView()) {
            String state = isForeground ? "foregrounded" : "backgrounded";
            JavascriptBridge.getInstance().publishAppState(getWebView(), state);
        }
    }

    public void markVisible(String adLocation, long ts) {
        // Timestamps earlier than the last resetState are ignored. Every accepted call publishes,
        // even when the state is already VISIBLE.
        if (ts >= startTime) {
            adState = AdState.AD_STATE_VISIBLE;
            JavascriptBridge.getInstance().publishVisibilityState(getWebView(), adLocation);
        }
    }

    public void markNotVisible(String adLocation, long ts) {
        // This publishes only on the change into NOTVISIBLE, so repeated reports send one update
        // until markVisible or resetState changes the state.
        if (ts >= startTime && adState != AdState.AD_STATE_NOTVISIBLE) {
            adState = AdState.AD_STATE_NOTVISIBLE;
            JavascriptBridge.getInstance().publishVisibilityState(getWebView(), adLocation);
        }
    }

    /**
     * Used to finish the ad view.
     */
    public void finishAdView() {
        JavascriptBridge.getInstance().finishAdView(getWebView());
    }

    /**
     * Returns the ad events set for this publisher.
     *
     * @return The AdEvents
     */
    public AdEvents getAdEvents() {
        return adEvents;
    }

    /**
     * Returns the media events set for this publisher.
     *
     * @return The MediaEvents
     */
    public MeasurementEvents getMediaEvents() {
        return mediaEvents;
    }

    /**
     * This method returns the {@link android.webkit.WebView} registered
     * by {@link AdSessionStatePublisher#setWebView}
     *
     * @return {@link android.webkit.WebView} the registered {@link android.webkit.WebView}
     */
    public WebView getWebView() {
        return webViewRef.get();
    }

    public void clearWebView() {
        webViewRef.clear();
    }

    /**
     * Used to initiate and track start time and visibility of publisher
     */
    public void resetState() {
        // startTime is the cutoff that the mark methods compare timestamps against. Going back to
        // IDLE lets the next markNotVisible publish again.
        startTime = Clock.now();
        adState = AdState.AD_STATE_IDLE;
    }


}
