/*
 * Bridges a mediation layer to the ad SDK's banner, interstitial and native ad classes. Each load
 * method reads the license key, builds a VponAdRequest through getGeneralVponBuilder and a
 * getVponAdRequestByMediationAdRequest overload, creates the SDK ad, attaches a listener and calls
 * loadAd. Listener events are posted to the main looper. For banners and interstitials, the
 * callback returned by onSuccess is stored in a field, and later events are forwarded only once it
 * is set. A static VponObstruction shared by all instances supplies obstruction views per license
 * key, and the lifecycle methods pause, resume or destroy the SDK ads this instance holds.
 */
package com.pelvarix.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.pelvarix.ads.PelvarixAdRequest;
import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponAdSize;
import com.evrerio.ads.VponBanner;
import com.evrerio.ads.VponInterstitialAd;
import com.evrerio.ads.VponNativeAd;
import com.evrerio.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import mediation.MediationAdapter;
import mediation.VersionInfo;
import mediation.InitializationCallback;
import mediation.MediationAdConfiguration;
import mediation.MediationAdLoadCallback;
import mediation.MediationAdRequest;
import mediation.MediationBannerAd;
import mediation.MediationBannerAdCallback;
import mediation.DownloadCache;
import mediation.BannerAd;
import mediation.AdView;
import mediation.AdComponent;
import mediation.InterstitialAdConfiguration;
import mediation.NativeMediationAdRequest;

import ads.AdError;
import ads.AdSize;

import customevent.CustomEventNativeListener;

/**
 * vpon mediation customEvent main class.
 */
public class PelvarixAdapter extends MediationAdapter
  implements CustomEventNative, MediationBannerAd, AdView
{

    /**
     * VponInterstitialAd.
     */
    private VponInterstitialAd interstitialAd;

    /**
     * VponBanner.
     */
    private VponBanner vponBanner;

    /**
     * mediationBannerAdCallback.
     */
    private MediationBannerAdCallback mediationBannerAdCallback;

    /**
     * mediationInterstitialAdCallback.
     */
    private AdComponent mediationInterstitialAdCallback;

    /**
     * vponNativeAd.
     */
    VponNativeAd vponNativeAd = null;

    /**
     * vpon map
     */
    private static VponObstruction vponObstruction;
    /**
     * log tag.
     */
    private static final String LT = "PELVARIX_ADAPTER(2.0.6)";

    /**
     * admob banner size.
     */
    public static final AdSize admobBannerSize = new AdSize(320, 50);

    /**
     * The name of the server event parameter holding the vpon license key.
     */
    private static final String AD_UNIT_KEY = "pubid";

    /**
     * adapter version.
     */
    private static final String ADAPTER_VERSION = "2.0.6";

    /**
     * extras key of the content data.
     */
    public static final String AD_CONTENT_DATA = "contentData";

    /**
     * extras key of the content url.
     */
    public static final String AD_CONTENT_URL = "contentURL";

    /**
     * error domain reported to admob.
     */
    public static final String domain = "com.evrerio";

    /**
     * create
     */
    static
    {
        // Runs once when the class loads, so every adapter instance and every caller of
        // getVponObstruction share this single registry; views registered under a key apply to all
        // later requests that use that key.
        vponObstruction = new VponObstruction();
    }

    /**
     * VponAdapter.
     */
    public PelvarixAdapter()
    {
        // All ad objects and callbacks start null; the null checks in the listeners and lifecycle
        // methods rely on this until a load creates them or onSuccess returns a callback.
        interstitialAd = null;
        vponBanner = null;
        mediationBannerAdCallback = null;
        mediationInterstitialAdCallback = null;
    }

    /**
     * Called at the start of every request build, so an unsupported SDK version makes each load
     * throw before any SDK object is created.
     */
    private void checkVersionValidation()
    {
        // Drops the first character and splits the rest on dots; a version string such as v5.1.0
        // becomes the parts 5, 1 and 0. Fewer than three numeric parts would throw from the
        // indexing or parsing below.
        String str = PelvarixAdRequest.VERSION.substring(1);
        String[] version = str.split("\\.");
        int a = Integer.parseInt(version[0]);
        int b = Integer.parseInt(version[1]);
        int c = Integer.parseInt(version[2]);
        // Worked cases: parts 4, 9, 9 make all three tests true, so it throws; parts 5, 0, 0 fail
        // the first test, so the request goes ahead.
        if (a <= 4 && b<=9 && c<=9)
        {
            //only v5.0.0 and above are supported
            throw new IllegalArgumentException("Current mediation adapter(" + ADAPTER_VERSION + ") only support to v5.0.0 and above");
        }
    }

    /**
     * Builds the part of the request that all three ad formats share: optional content URL and
     * data from the extras bundle, obstruction views for the key, and auto-refresh off. The
     * callers then add their own targeting and call build.
     */
    private VponAdRequest.Builder getGeneralVponBuilder(final Context ctx, final Bundle serverParams,final  String pelvarixKey)
    {
        // The version check comes first, so an unsupported SDK aborts the request with an
        // IllegalArgumentException before any builder state exists.
        checkVersionValidation();

        VponAdRequest.Builder builder = new VponAdRequest.Builder();

        // The value is used only when it is a String; a missing key, a value of another type or a
        // null bundle leaves the content URL unset without an error.
        if ((serverParams != null)
                && (serverParams.get(AD_CONTENT_URL) instanceof String))
        {
            builder.setContentUrl((String) serverParams.get(AD_CONTENT_URL));
        }

        // The same guard is applied to the content data. Only a HashMap is accepted, so a Map of
        // any other class is ignored.
        if ((serverParams != null)
                && (serverParams.get(AD_CONTENT_DATA) instanceof HashMap))
        {
            // The cast is unchecked. The map's key and value types are not verified here, so the
            // bundle must hold String keys and String values.
            builder.setContentData((HashMap<String, String>) serverParams
                    .get(AD_CONTENT_DATA));
        }

        // Looks up views that the app registered for this license key through
        // getVponObstruction().addViews. A key with nothing registered yields null, and the loop
        // below is skipped.
        List<VponObstructView> views = vponObstruction.getViewsByLicenseKey(pelvarixKey);
        if(views != null)
        {
            // Each registered view is added with its own purpose and description, in list order.
            for(VponObstructView po : views)
            {
                builder.addFriendlyObstruction(
                        po.getObstructView(),
                        po.getPurpose(),
                        po.getDescription());
            }
        }

        // Auto-refresh is turned off for every format the adapter builds.
        builder.setAutoRefresh(false);

        return builder;
    }

    /**
     * Needs no setup, and the callback is never called; each ad is prepared when its load method
     * runs.
     */
    @Override
    public void initialize(final Context ctx,
                           final InitializationCallback o,
                           final List<BannerAd> config)
    {
        //nothing to do.
    }

    /**
     * @return SDK version info object
     */
    public VersionInfo getSDKVersionInfo()
    {
        // Parses the SDK version string without stripping a leading character, unlike
        // checkVersionValidation. Only the first three dot-separated parts are used, and each must
        // be numeric, or parseInt throws.
        String ver = VponAdRequest.VERSION;
        String[] v = ver.split("\\.");
        if (v.length >= 3)
        {
            int major = Integer.parseInt(v[0]);
            int minor = Integer.parseInt(v[1]);
            int micro = Integer.parseInt(v[2]);
            return new VersionInfo(major, minor, micro);
        }
        else
        {
            Log.d(LT, "getSDKVersionInfo format error.");
        }

        // Reached only when the string has fewer than three parts; the log line above records it
        // and 0.0.0 is reported instead.
        return new VersionInfo(0, 0, 0);
    }

    /**
     * @return version info object
     */
    public VersionInfo getVersionInfo()
    {
        // The adapter's own version constant 2.0.6 splits into 2, 0 and 6, so this returns
        // VersionInfo(2, 0, 6). The fallback below is reached only if the constant loses a part.
        String ver = ADAPTER_VERSION;
        String[] v = ver.split("\\.");
        if (v.length >= 3)
        {
            int major = Integer.parseInt(v[0]);
            int minor = Integer.parseInt(v[1]);
            int micro = Integer.parseInt(v[2]);
            return new VersionInfo(major, minor, micro);
        }
        else
        {
            Log.d(LT, "getVersionInfo format error.");
        }

        return new VersionInfo(0, 0, 0);
    }

    /**
     * Loads a banner. On success the mediation callback receives this adapter, whose getView
     * returns the VponBanner, and the callback onSuccess returns is kept for later click,
     * impression and open events.
     */
    @Override
    public void loadBannerAd(final DownloadCache mediationAdRequest,
                                final MediationAdLoadCallback mediationAdLoadCallback)
    {
        Log.d(LT, "enter requestBannerAd");
        // The weak reference is read back right away for the request and the banner constructor.
        final WeakReference<Context> contextReference = new WeakReference<Context>(
                mediationAdRequest.getContext());
        // Every listener event below is posted through this handler, so the mediation callbacks
        // run on the context's main thread whatever thread the SDK calls back on.
        final Handler mainHandler = new Handler(mediationAdRequest.getContext()
                .getMainLooper());

        // Without the license key no SDK object is created and only the failure below is posted.
        if (mediationAdRequest.getServerParameters().containsKey(AD_UNIT_KEY))
        {
            /*
             * parameter extraction and conversion into the SDK's format.
             */
            String vponKey = mediationAdRequest.getServerParameters()
                    .getString(AD_UNIT_KEY);

            // Maps the requested mediation size to an SDK banner size; an unrecognised size falls
            // back to VponAdSize.BANNER.
            VponAdSize bannerSize = getVponAdSizeByAdSize(mediationAdRequest.getAdSize());

            // The mediation extras are passed as the bundle that getGeneralVponBuilder reads for
            // content URL and content data.
            VponAdRequest vponRequest = getVponAdRequestByMediationAdRequest(
                    mediationAdRequest, contextReference.get(), mediationAdRequest.getMediationExtras(), vponKey);

            // Replaces any banner an earlier load left in the field without destroying it; the
            // later lifecycle calls and getView act only on this newest banner.
            vponBanner = new VponBanner(contextReference.get(), vponKey,
                    bannerSize);
            /*
             * using new VponListener interface binding VponAdListener to handle event callbacks.
             */
            vponBanner.setAdListener(new VponAdListener()
            {
                @Override
                public void onAdClicked()
                {
                    // Events that arrive before onAdLoaded's posted runnable has stored the
                    // callback find the field null and are dropped.
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationBannerAdCallback != null)
                            {
                                mediationBannerAdCallback.reportAdClicked();
                            }
                        }
                    });
                }

                @Override
                public void onAdClosed()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationBannerAdCallback != null)
                            {
                                mediationBannerAdCallback.onAdClosed();
                            }
                        }
                    });
                }

                // Load failures go to the load callback instead of the banner callback, because no
                // banner callback exists until onSuccess has returned one.
                @Override
                public void onAdFailedToLoad(final int errorCode)
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The SDK code is translated by mapVponErrorCodeToAdMopErrorCode; for
                            // example a NO_FILL code is reported as 9, with the banner domain
                            // constant.
                            mediationAdLoadCallback
                                    .onFailure(new AdError(
                                            mapVponErrorCodeToAdMopErrorCode(errorCode),
                                            "onAdFailedToLoad", domain));
                        }
                    });

                }

                @Override
                public void onAdImpression()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationBannerAdCallback != null)
                            {
                                mediationBannerAdCallback.reportAdImpression();
                            }
                        }
                    });
                }

                @Override
                public void onAdLeftApplication()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationBannerAdCallback != null)
                            {
                                mediationBannerAdCallback.onAdLeftApplication();
                            }
                        }
                    });
                }

                @Override
                public void onAdLoaded()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // onSuccess is given this adapter as the loaded ad. The object it
                            // returns is cast to MediationBannerAdCallback and becomes the target
                            // of every later banner event.
                            mediationBannerAdCallback = (MediationBannerAdCallback) mediationAdLoadCallback
                                    .onSuccess(PelvarixAdapter.this);
                        }
                    });

                }

                @Override
                public void onAdOpened()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationBannerAdCallback != null)
                            {
                                mediationBannerAdCallback.onAdOpened();
                            }
                        }
                    });
                }
            });

            // The listener is attached before loading, so no load result can arrive without a
            // listener to receive it.
            vponBanner.loadAd(vponRequest);
        }
        else
        {
            // The failure is posted instead of called directly, so a missing key is reported on
            // the main thread like SDK failures are.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mediationAdLoadCallback.onFailure(new AdError(1,
                            "vpon license key null", domain));
                }
            });
        }
    }

    /**
     * getVponAdSizeByAdSize.
     *
     * @param size ad size.
     * @return vpon ad size.
     */
    private VponAdSize getVponAdSizeByAdSize(final AdSize size)
    {
        // The named BANNER size and the 320x50 constant both count as a standard banner; the
        // equality checks run in order and the first match wins.
        if (size.equals(AdSize.BANNER)
                || size.equals(admobBannerSize))
        {
            return VponAdSize.BANNER;
        }
        else if (size.equals(AdSize.SMART_BANNER))
        {
            // A smart banner is also requested as a standard banner.
            return VponAdSize.BANNER;
        }
        else if (size.equals(AdSize.FULL_BANNER))
        {
            return VponAdSize.IAB_BANNER;
        }
        else if (size.equals(AdSize.MEDIUM_RECTANGLE))
        {
            return VponAdSize.IAB_MRECT;
        }
        else if (size.equals(AdSize.LEADERBOARD))
        {
            return VponAdSize.IAB_LEADERBOARD;
        }
        else if (size.equals(AdSize.LARGE_BANNER))
        {
            return VponAdSize.LARGE_BANNER;
        }
        else
        {
            // Any size not matched above becomes a standard banner, not an error.
            return VponAdSize.BANNER;
        }
    }

    /**
     * getVponAdRequestByMediationAdRequest.
     * @param mediationRequest mediation ad request.
     * @param ctx ad context.
     * @param pelvarixKey pelvarix key
     * @return Vpon Ad Request.
     */
    private VponAdRequest getVponAdRequestByMediationAdRequest(
            MediationAdConfiguration mediationRequest , final Context ctx, final Bundle serverParams ,final String pelvarixKey)
    {
        // Used for banner and interstitial requests; compile-time overload resolution on the
        // request's declared type picks this version over the MediationAdRequest one.
        VponAdRequest.Builder builder = getGeneralVponBuilder(ctx,serverParams, pelvarixKey);

        // Location is set only when present; the child-directed flag below is always copied.
        if (mediationRequest.getLocation() != null)
        {
            builder.setLocation(mediationRequest.getLocation());
        }
        builder.tagForChildDirectedTreatment(mediationRequest.taggedForChildDirectedTreatment());

        return builder.build();
    }

    /**
     * Loads an interstitial the same way as loadBannerAd, but stores the callback onSuccess
     * returns as an AdComponent. Showing is separate and happens only through showAd.
     */
    @Override
    public void loadInterstitialAd(
            final InterstitialAdConfiguration mediationAdRequest,
            final MediationAdLoadCallback mediationAdLoadCallback)
    {
        Log.d(LT, "enter requestInterstitialAd");
        final WeakReference<Context> contextReference = new WeakReference<Context>(
                mediationAdRequest.getContext());
        final Handler mainHandler = new Handler(mediationAdRequest.getContext()
                .getMainLooper());

        // A missing key produces the failure posted in the else branch, and no interstitial is
        // created.
        if (mediationAdRequest.getServerParameters().containsKey(AD_UNIT_KEY))
        {
            String vponKey = mediationAdRequest.getServerParameters()
                    .getString(AD_UNIT_KEY);

            Log.d(LT, "key:" + vponKey);

            VponAdRequest vponRequest = getVponAdRequestByMediationAdRequest(
                    mediationAdRequest, contextReference.get(),
                    mediationAdRequest.getMediationExtras(), vponKey);

            // The new interstitial replaces the field's old value, and showAd, onPause and
            // onResume act on it from now on.
            interstitialAd = new VponInterstitialAd(
                    contextReference.get(), vponKey);
            /*
             * using new VponListener interface binding VponAdListener to handle event callbacks
             */
            interstitialAd.setAdListener(new VponAdListener()
            {
                @Override
                public void onAdClicked()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationInterstitialAdCallback != null)
                            {
                                mediationInterstitialAdCallback.reportAdClicked();
                            }
                        }
                    });
                }

                @Override
                public void onAdClosed()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationInterstitialAdCallback != null)
                            {
                                mediationInterstitialAdCallback.onAdClosed();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(final int errorCode)
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Log.d(LT, "vpon onAdFailedToLoad");
                            // Interstitial failures carry the mapped code but an empty message and
                            // domain, unlike banner failures, which use the "com.evrerio" domain.
                            mediationAdLoadCallback
                                    .onFailure(new AdError(
                                            mapVponErrorCodeToAdMopErrorCode(errorCode),
                                            "", ""));
                        }
                    });

                }

                @Override
                public void onAdImpression()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationInterstitialAdCallback != null)
                            {
                                mediationInterstitialAdCallback.reportAdImpression();
                            }
                        }
                    });

                }

                @Override
                public void onAdLeftApplication()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationInterstitialAdCallback != null)
                            {
                                mediationInterstitialAdCallback.onAdLeftApplication();
                            }
                        }
                    });
                }

                @Override
                public void onAdLoaded()
                {
                    Log.d(LT, "IS onAdLoaded callback");
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Until this posted runnable has run, click, impression and open
                            // events see a null callback and are dropped.
                            mediationInterstitialAdCallback = (AdComponent) mediationAdLoadCallback
                                    .onSuccess(PelvarixAdapter.this);
                        }
                    });
                }

                @Override
                public void onAdOpened()
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mediationInterstitialAdCallback!=null)
                            {
                                mediationInterstitialAdCallback.onAdOpened();
                            }
                        }
                    });
                }
            });

            // Loading only prepares the ad. showAd later checks isReady before calling show.
            interstitialAd.loadAd(vponRequest);
        }
        else
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Here the message and domain read differently from the banner's missing-key
                    // failure, but the code is 1 in both.
                    mediationAdLoadCallback
                            .onFailure(new AdError(
                                    1,
                                    "INVALID REQUEST", "Fail to get vpon license key."));
                    Log.d(LT, "invalid request license key not found");
                }
            });
        }
    }

    /**
     * Destroys and clears every SDK ad this instance holds, so repeat calls do nothing. Afterward
     * getView returns null and showAd shows nothing.
     */
    @Override
    public void onDestroy()
    {
        Log.d(LT, "call onDestroy()");
        if (vponBanner != null)
        {
            vponBanner.destroy();
            vponBanner = null;
        }
        if (interstitialAd != null)
        {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        // The native ad is destroyed here too, though onPause and onResume never touch it.
        if (vponNativeAd != null)
        {
            vponNativeAd.destroy();
            vponNativeAd = null;
        }
    }

    /**
     * Pauses only the banner and interstitial; fields still null are skipped.
     */
    @Override
    public void onPause()
    {
        Log.d(LT, "call onPause()");
        if (vponBanner != null)
        {
            vponBanner.pause();
        }

        if (interstitialAd != null)
        {
            interstitialAd.pause();
        }
    }

    /**
     * Resumes the same two ads that onPause pauses.
     */
    @Override
    public void onResume()
    {
        Log.d(LT, "call onResume()");
        if (vponBanner != null)
        {
            vponBanner.resume();
        }

        if (interstitialAd != null)
        {
            interstitialAd.resume();
        }
    }

    /**
     * Loads a native ad through the custom-event interface. The ad counts as loaded only after its
     * icon image has downloaded, and then a VponUnifiedNativeAdMapper wrapping the ad, its data
     * and the downloaded images goes to the listener.
     */
    @Override
    public void requestNativeAd(final Context context,
                                final CustomEventNativeListener customEventNativeListener,
                                final String serverParameter,
                                final NativeMediationAdRequest mediationNativeAdConfiguration,
                                final Bundle customEventExtras) {
        Log.d(LT, "enter requestNativeAd");
        final String pelvarixKey = serverParameter;
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        // Posts the SDK's close, failure, leave-application and open events to the main thread, as
        // in the other formats. Image results use the activity's runOnUiThread.
        final Handler mainHandler = new Handler(context.getMainLooper());

        // An Activity is required because the image-download callbacks check isFinishing and use
        // runOnUiThread on it.
        if (context instanceof Activity)
        {
            final Activity activity = (Activity) context;

            // The server parameter string itself is the license key here, not a bundle entry as in
            // the banner and interstitial paths.
            vponNativeAd = new VponNativeAd(context, pelvarixKey);
            /*
             * using new VponListener interface binding VponAdListener to handle event callbacks.
             */
            vponNativeAd.setAdListener(new VponAdListener() {

                @Override
                public void onAdClosed() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customEventNativeListener.onAdClosed();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(final int errorCode) {

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customEventNativeListener.onAdFailedToLoad(mapVponErrorCodeToAdMopErrorCode(errorCode));
                        }
                    });
                }

                @Override
                public void onAdLeftApplication() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customEventNativeListener.onAdLeftApplication();
                        }
                    });
                }

                @Override
                public void onAdOpened() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            customEventNativeListener.onAdOpened();
                        }
                    });
                }
            });

            // Runs when the SDK has the ad's data. Loading goes on with the icon download, and the
            // mediation listener is not called until that finishes.
            vponNativeAd
                    .withNativeAdLoadedListener(new VponNativeAd.OnNativeAdLoadedListener() {

                        @Override
                        public void onNativeAdLoaded(
                                final VponNativeAd.NativeAdData adData) {
                            //icon
                            HashMap<String, String> map_icon = new HashMap<String, String>();
                            // Only the icon is downloaded. Its URL is stored under the key
                            // _vpon_icon, and the success callback gets the resulting drawable
                            // map.
                            String iconURL = adData.getIcon().getUrl();
                            map_icon.put("_vpon_icon", iconURL);

                            // The download task runs on the one-entry map passed to execute below
                            // and reports to exactly one of the two listener methods.
                            new VponNativeAd.DownloadImagesTask(
                                    new VponNativeAd.ImageDownloadListener() {
                                        @Override
                                        public void onDownloadFailed() {
                                            Log.d(LT, "Image onDownloadFailed");

                                            // When the activity is finishing, neither result is
                                            // delivered, so the listener gets no loaded or failed
                                            // call for this request.
                                            if (!activity.isFinishing()) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        customEventNativeListener
                                                                .onAdFailedToLoad(2);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onDownloadSuccess(
                                                final HashMap<String, Drawable> bitmapMap) {
                                            Log.d(LT, "Image onDownloadSuccess");

                                            if (!activity.isFinishing()) {
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // The mapper gets the current vponNativeAd field,
                                                        // the ad data and the downloaded drawables, along
                                                        // with the context from the weak reference.
                                                        customEventNativeListener

                                                                .onAdLoaded(new VponUnifiedNativeAdMapper(
                                                                        contextRef.get(),
                                                                        vponNativeAd,
                                                                        adData,
                                                                        bitmapMap));
                                                    }
                                                });
                                            }
                                        }
                                    }).execute(map_icon);
                        }
                    });

            // The native request is a MediationAdRequest, so the overload that also copies
            // birthday and keywords is used, with customEventExtras as the content bundle.
            VponAdRequest vponRequest = getVponAdRequestByMediationAdRequest(mediationNativeAdConfiguration, context, customEventExtras,pelvarixKey);

            // Both listeners are attached above before loading starts.
            vponNativeAd.loadAd(vponRequest);

        } else {
            Log.e(LT, "context instanceof Activity is false");
            // The failure is reported at once on the calling thread, not posted, and no SDK object
            // is created.
            customEventNativeListener.onAdFailedToLoad(1);
        }

    }

    /**
     * return an adapter view for banner.
     */
    @Override
    public View getView()
    {
        Log.d(LT, "getView");
        // Returns the banner the last loadBannerAd created, or null before any banner load or
        // after onDestroy.
        return vponBanner;
    }

    /**
     * Shows the interstitial only if one exists and the SDK reports it ready; otherwise the call
     * does nothing and reports nothing.
     */
    @Override
    public void showAd(Context ctx) {
        Log.d(LT, "IS onAdLoaded showAd");

        if (interstitialAd != null)
        {
            if (interstitialAd.isReady())
            {
                interstitialAd.show();
            }
        }
    }

    /**
     * getVponAdRequestByMediationAdRequest.
     * @param mediationRequest mediation ad request.
     * @param ctx ad context.
     * @param pelvarixKey pelvarix key
     * @return Vpon Ad Request.
     */
    private VponAdRequest getVponAdRequestByMediationAdRequest(
            final MediationAdRequest mediationRequest, final Context ctx, final Bundle serverParams, final String pelvarixKey)
    {

        // Used for native requests; it builds on the same shared settings as the other overload
        // and adds birthday and keywords.
        VponAdRequest.Builder builder = getGeneralVponBuilder(ctx, serverParams, pelvarixKey);

        // Each targeting field is copied only when present, so a null value leaves the builder's
        // default in place.
        if (mediationRequest.getBirthday() != null)
        {
            builder.setBirthday(mediationRequest.getBirthday());
        }
        if (mediationRequest.getKeywords() != null)
        {
            builder.addKeywords(mediationRequest.getKeywords());
        }
        if (mediationRequest.getLocation() != null)
        {
            builder.setLocation(mediationRequest.getLocation());
        }
        // The child-directed flag is copied every time.
        builder.tagForChildDirectedTreatment(mediationRequest.taggedForChildDirectedTreatment());

        return builder.build();
    }

    /**
     * mapVponErrorCodeToAdMopErrorCode.
     *
     * @param error vpon error.
     * @return admob error.
     */
    private int mapVponErrorCodeToAdMopErrorCode(final int error)
    {
        // Compares against each named SDK code in turn; for example a NETWORK_ERROR code returns 2
        // and an INVALID_REQUEST code returns 1.
        if (error == VponAdRequest.VponErrorCode.NO_FILL.getErrorCode())
        {
            return 9;
        }
        else if (error == VponAdRequest.VponErrorCode.NETWORK_ERROR.getErrorCode())
        {
            return 2;
        }
        else if (error == VponAdRequest.VponErrorCode.INTERNAL_ERROR.getErrorCode())
        {
            return 0;
        }
        else if (error == VponAdRequest.VponErrorCode.INVALID_REQUEST.getErrorCode())
        {
            return 1;
        }
        else
        {
            // Any unrecognised code is reported as 0, the same value INTERNAL_ERROR gets.
            return 0;
        }
    }

    /**
     * Gives apps the shared registry, so obstruction views can be registered or removed per
     * license key before a load. getGeneralVponBuilder reads the views at request-build time.
     */
    public static VponObstruction getVponObstruction()
    {
        return vponObstruction;
    }
}
