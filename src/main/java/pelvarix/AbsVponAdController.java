/*
 * Base ad controller that holds the ad view, listener and license key, samples how much of the
 * view is visible, and posts obstruction reports over HTTP. startViewabilityCheck starts a timer
 * that samples viewabilityPercent, a field this class only reads. Once enough samples are taken,
 * it hands the scores to the ad's AdConfig and posts the friendly-obstruction payload. loadAd
 * resets the listeners and obstruction lists before it stores the new request's obstructions.
 * clearAd drops readiness and empties those lists again. Subclasses supply the obstruction
 * checker, and a static map registers controllers by view id.
 */
package pelvarix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.consent.VponUCB;
import com.evrerio.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.HttpCall;
import http.HttpCallback;
import retrofit2.n_2;

abstract public class AbsVponAdController<T> implements AdView<T> {
    /**
     * Held weakly, so each use calls get() and may see null; loadAdUrl checks for null, while the
     * constructor and postPayload pass the result on directly.
     */
    public WeakReference<Context> contextRef;
    public AdConfigManager configManager;
    public AdStateManager adStateManager;
    public AdNetworkManager networkManager;
    public VponUCB consentManager;

    /**
     * Written by setAdListener and read by notifyLoadResult, both under listenerLock, so the
     * listener cannot be swapped in the middle of a callback.
     */
    public VponAdListener adListener = null;
    public String licenseKey;
    /**
     * Replaced on each loadAd from the request and null before the first load, which
     * clearObstructions allows for.
     */
    public List<VponObstructView> obstructViews;
    public View adView = null;
    public boolean adReady = false;
    /**
     * 可視百分比
     */
    public double viewabilityPercent = 0;

    public Rect viewRect = new Rect();
    public Rect globalRect = new Rect();

    /**
     * Non-null once startViewabilityCheck has run and never reset in this class, so later calls
     * return early instead of starting a second timer.
     */
    public Timer viewableTimer = null;

    public Activity activity = null;

    /**
     * Read by the timer task at its threshold: when this is false, the task blocks on
     * viewabilityLock before it posts the friendly payload.
     */
    public boolean friendlyReady = false;
    /**
     * Lets scheduleObsPayload post at most once until resetVariables clears it.
     */
    public boolean obsScheduled = false;

    /**
     * viewability 鎖
     */
    public final Object viewabilityLock = new Object();
    public final Object listenerLock = new Object();
    /**
     * Held by the timer thread while it reports scores and flushes obstructions; getObstructLock
     * exposes it so other code can take the same lock.
     */
    public final Object obstructLock = new Object();

    /**
     * 給 Friendly Obstruction 用的遮物列表
     */
    public List<VponObstructView> friendlyObstructs = new ArrayList<>();
    /**
     * Plain views reported in the ObsPayload, unlike friendlyObstructs, whose entries also carry a
     * purpose and description.
     */
    public List<View> obstructViews2 = new ArrayList<>();
    /**
     * Registered on the ad view's ViewTreeObserver as both the scroll-changed and the
     * global-layout listener.
     */
    public ExposureListenerBase layoutListener = null;
    /**
     * Stops setViewabilityListeners from adding the listener twice.
     */
    public boolean listenerAttached = false;


    /**
     * The three managers and the consent instance are all built from the context passed in, read
     * back through the weak reference.
     */
    public AbsVponAdController(Context context, String licenseKey) {
        this.contextRef = new WeakReference<>(context);
        this.licenseKey = licenseKey;


        // init configration manager,
        this.configManager = AdConfigManager.create(contextRef.get());
        this.adStateManager = AdStateManager.create(contextRef.get());
        this.networkManager = AdNetworkManager.create(contextRef.get());

        this.consentManager = VponUCB.instance(contextRef.get());

        Logger.info("SDK-VERSION", "v5.3.4");
        Logger.info("BUILD-DATE", "20220324");
        Logger.info("LICENSE-KEY", licenseKey);
    }

    /**
     * Also clears obsScheduled so the next load can schedule a fresh ObsPayload; friendlyReady and
     * viewableTimer are left unchanged.
     */
    public void resetVariables() {
        Logger.debug("AbsVponAdController", "resetVariables invoked!!");
        setViewabilityListeners(false);
        this.friendlyObstructs.clear();
        this.obstructViews2.clear();
        this.obsScheduled = false;
    }

    /**
     * The task runs on the Timer's own thread, first after 76 ms and then every 76 ms; the percent
     * it reads is not synchronized.
     */
    public void startViewabilityCheck(final boolean extended) {
        Logger.debug("AbsVponAdController", "doViewabilityCheck invoked");
        if (viewableTimer != null) {
            Logger.debug("AbsVponAdController", "doViewabilityCheck.checkViewableTimer is not null, skip");
            return;
        }

        viewableTimer = new Timer();
        viewableTimer.schedule(new TimerTask() {

            // A non-extended check needs one tick above 50 percent, an extended one thirteen;
            // ticks at or below 50 are skipped without resetting the count, so the qualifying
            // ticks need not be consecutive.
            private int threshold = extended ? 13 : 1;
            private List<Integer> supplier = new ArrayList<>();
            private int counter = 0;

            @Override
            public void run() {
                Logger.debug("AbsVponAdController", "doViewabilityCheck.run(" +
                        String.format(Locale.TAIWAN, "%.2f", viewabilityPercent) + "%:" + counter + ") invoked");

                // Copied once, so the comparison and the stored sample use the same value.
                double percent = viewabilityPercent;
                // Example with threshold 13: ticks reading 60, 40, 70 store 60 and 70 and bring
                // counter to 2. After the thirteenth qualifying tick, counter equals 13. From then
                // on counter rises on every tick without storing samples, so the block below runs
                // only once.
                if (percent > 50 || counter >= threshold) {
                    if (counter < threshold) {
                        supplier.add((int) percent);
                    }
                    counter += 1;
                }

                if (counter == threshold) {
                    // Scores are passed on only when the ad data is an AdConfig, and under
                    // obstructLock.
                    if (getAdData() instanceof AdConfig) {
                        synchronized (obstructLock) {
                            reportViewabilityScores(supplier, (AdConfig) getAdData());
                        }
                    }

                    if (friendlyReady) {
                        String friendlyPayload = buildFriendlyPayload();
                        if (friendlyPayload != null) {
                            postPayload("FriendlyObsPayload", friendlyPayload);
                        }

                        synchronized (obstructLock) {
                            flushObstructions();
                        }

                    } else {
                        // Blocks the timer thread until other code notifies viewabilityLock; this
                        // class never calls notify. While it waits, the later ticks of this Timer
                        // cannot run, because a Timer runs its tasks one at a time.
                        synchronized (viewabilityLock) {

                            try {
                                // wait until the lock is notified before sending the friendly payload
                                viewabilityLock.wait();
                                String friendlyPayload = buildFriendlyPayload();
                                if (friendlyPayload != null) {
                                    postPayload("FriendlyObsPayload", friendlyPayload);
                                }

                                synchronized (obstructLock) {
                                    flushObstructions();
                                }

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                }
            }

        }, 76L, 76L);
    }

    /**
     * Does nothing until both adView and layoutListener are set. Attaching happens once per
     * listenerAttached cycle; detaching always resets the listener and removes it, even if it was
     * never added. Any exception from the observer is ignored.
     */
    public void setViewabilityListeners(boolean attach) {
        if (adView == null || layoutListener == null) {
            return;
        }

        try {
            ViewTreeObserver observer = adView.getViewTreeObserver();
            if (attach) {
                if (!listenerAttached) {
                    listenerAttached = true;
                    observer.addOnScrollChangedListener(layoutListener);
                    observer.addOnGlobalLayoutListener(layoutListener);
                }
            } else {
                listenerAttached = false;
                layoutListener.reset();
                observer.removeOnScrollChangedListener(layoutListener);
                observer.removeOnGlobalLayoutListener(layoutListener);
            }

        } catch (Exception ignore) {
        }
    }

    public Object getObstructLock() {
        return obstructLock;
    }

    /**
     * Through clearObstructions this also empties the obstruction lists and may resume the
     * obstruction checker.
     */
    @Override
    public void clearAd() {
        adReady = false;
        clearObstructions();
    }


    @Override
    public boolean isAdReady() {
        Logger.debug("AbsVponAdController", "isAdReady ? " + adReady);
        return adReady;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public Context getAdContext() {
        return contextRef.get();
    }


    @Override
    public void setAdListener(VponAdListener listener) {
        synchronized (listenerLock) {
            this.adListener = listener;
        }
    }

    /**
     * The checker is resumed only when hasObstructChecker is true and getObstructChecker returns a
     * non-null value.
     */
    public void clearObstructions() {
        if (obstructViews != null) {
            obstructViews.clear();
        }

        friendlyObstructs.clear();
        obstructViews2.clear();

        if (hasObstructChecker()) {
            if (getObstructChecker() != null) {
                getObstructChecker().resume();
            }
        }
    }

    /**
     * 透過 Obstructions 取得該廣告的遮物訊息，並只對有設置的遮物上報
     */
    public final String buildFriendlyPayload() {
        // Builds from a copy, so the loop reads a fixed list even if friendlyObstructs is changed
        // later.
        CopyOnWriteArrayList<VponObstructView> obstructViews = new CopyOnWriteArrayList<>(friendlyObstructs);

        // Null here tells callers to skip posting; with no ad view or on a JSON error an empty
        // string is returned instead, and callers still post that.
        if (obstructViews.size() == 0) {
            return null;
        }

        if (adView != null) {
            try {
                JSONObject payload = new JSONObject();
                JSONArray messages = new JSONArray();

                for (VponObstructView vov : obstructViews) {
                    View view = vov.getObstructView();

                    JSONObject entry = new JSONObject();
                    int[] loc = {0, 0};
                    view.getLocationOnScreen(loc);
                    entry.put("alpha", String.format("%.1f", view.getAlpha()));
                    entry.put("visibility", view.getVisibility());
                    entry.put("class", view.getClass());
                    // Screen location plus size: a view at (10, 20) that is 100 by 50 gives the
                    // short string [10,20][110,70].
                    Rect rect = new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
                    entry.put("rect", rect.toShortString());
                    entry.put("purpose", vov.getPurpose().toString());
                    entry.put("description", vov.getDescription());

                    messages.put(entry);
                }

                payload.put("fobs", messages);

                JSONObject ad = new JSONObject();
                Rect rect = new Rect();
                // When no part of the ad view is visible, onScreen is reported as an all-zero
                // rect.
                if (adView.getGlobalVisibleRect(rect)) {
                    ad.put("onScreen", rect.toShortString());
                } else {
                    ad.put("onScreen", new Rect(0, 0, 0, 0).toShortString());
                }

                ad.put("license", licenseKey);

                int[] loc = {0, 0};
                adView.getLocationOnScreen(loc);
                Rect loc_rect = new Rect(loc[0], loc[1], loc[0] + adView.getWidth(), loc[1] + adView.getHeight());
                ad.put("rect", loc_rect.toShortString());

                payload.put("ad", ad);

                Logger.debug("AbsVponAdController", "addFriendlyObs payload : " + payload.toString());

                return payload.toString();

            } catch (JSONException e) {
                return "";
            }
        }

        return "";
    }

    /**
     * Same shape as buildFriendlyPayload, but it lists obstructViews2 under obs without purpose or
     * description and never returns null: an empty list still produces a payload with the ad
     * section.
     */
    public final String buildObsPayload() {
        if (adView != null) {
            try {
                JSONObject payload = new JSONObject();
                JSONArray messages = new JSONArray();

                for (View view : obstructViews2) {
                    JSONObject entry = new JSONObject();
                    int[] loc = {0, 0};
                    view.getLocationOnScreen(loc);
                    entry.put("alpha", String.format("%.1f", view.getAlpha()));
                    entry.put("visibility", view.getVisibility());
                    entry.put("class", view.getClass());
                    Rect rect = new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
                    entry.put("rect", rect.toShortString());

                    messages.put(entry);
                }

                payload.put("obs", messages);

                JSONObject ad = new JSONObject();
                Rect rect = new Rect();
                if (adView.getGlobalVisibleRect(rect)) {
                    ad.put("onScreen", rect.toShortString());
                } else {
                    ad.put("onScreen", new Rect(0, 0, 0, 0).toShortString());
                }

                ad.put("license", licenseKey);

                int[] loc = {0, 0};
                adView.getLocationOnScreen(loc);
                Rect loc_rect = new Rect(loc[0], loc[1], loc[0] + adView.getWidth(), loc[1] + adView.getHeight());
                ad.put("rect", loc_rect.toShortString());

                payload.put("ad", ad);

                Logger.debug("AbsVponAdController", "obs payload : " + payload.toString());

                return payload.toString();

            } catch (JSONException e) {
                return "";
            }
        }

        return "";
    }

    public void scheduleObsPayload() {
        if (!obsScheduled) {
            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one. The payload is built when the one-second delay ends, not when
            // it is scheduled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postPayload("ObsPayload", buildObsPayload());
                }
            }, 1000L);

            obsScheduled = true;
        }

    }

    public abstract AdSessionHandler getObstructChecker();

    public abstract boolean hasObstructChecker();

    /**
     * A null errorCode means success and calls onAdLoaded; otherwise the numeric code goes to
     * onAdFailedToLoad. If no listener is set, nothing is called.
     */
    public void notifyLoadResult(VponAdRequest.VponErrorCode errorCode) {
        synchronized (this.listenerLock) {
            if (adListener != null) {
                if (errorCode == null) {
                    Logger.debug("VPON-AD-LIFECYCLE", "onAdLoaded invoked");
                    adListener.onAdLoaded();
                } else {
                    Logger.debug("VPON-AD-LIFECYCLE", "onAdFailedToLoad(" + errorCode.getErrorDescription() + ") " +
                            "invoked!!");
                    adListener.onAdFailedToLoad(errorCode.getErrorCode());
                }
            }
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resetting first removes the listeners and the obstructions from any earlier load before the
     * request's list is stored.
     */
    @Override
    public void loadAd(AdRequestParams adRequestParams, AdOptions adOptions) {
        resetVariables();
        obstructViews = adRequestParams.getObstructions();
    }

    @Override
    public void setAdView(View adView) {
        this.adView = adView;
    }

    /**
     * The URL opens only when the ad view and any View parent each have alpha of at least 0.5; for
     * example, a parent at 0.4 returns silently. FLAG_ACTIVITY_NEW_TASK lets the intent start from
     * a context that is not an Activity, and notifyAdClicked runs only after startActivity
     * returns.
     */
    @Override
    public void loadAdUrl(String url) {
        if (adView.getAlpha() < 0.5) {
            return;
        }

        if ( adView.getParent() instanceof View ){
            if (((View) adView.getParent()).getAlpha() < 0.5) {
                return;
            }
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(url));
        if (contextRef.get() != null) {
            contextRef.get().startActivity(i);
            notifyAdClicked();

        } else {
            Logger.debug("AbsVponAdController", "startActivityFail, context null");
        }
    }

    /**
     * 上報遮物資料到 ad server
     */
    public final void postPayload(String tag, String payloadRaw) {
        // Enqueues the POST on the shared RetrofitClient, built with the web view's user agent;
        // the callback's digest is false, so responses are logged at warn level. If building the
        // client throws one of the three security exceptions, it is logged and the payload is
        // dropped.
        try {
            RetrofitClient.getInstance(VponWebView.getUserAgent(contextRef.get()))
                    .enqueuePost("https://events.adnetwork.example/sdk/", payloadRaw, new ResponseCallback(tag, false));

        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException ex) {
            Logger.error("AbsVponAdController", ex.getMessage(), ex);
        }
    }

    /**
     * Returns the removed controller, or null when none was registered under that id.
     */
    public static AdView removeController(String viewId) {
        AdView controller = controllers.get(viewId);
        controllers.remove(viewId);
        return controller;
    }

    /**
     * A second registration under the same id replaces the first in the static map.
     */
    public void registerController(String viewId, AdView controller) {
        controllers.put(viewId, controller);
    }

    /**
     * Static and shared by every controller, so entries stay until removeController is called.
     */
    public static ConcurrentHashMap<String, AdView> controllers = new ConcurrentHashMap<>();

    /**
     * Only logs: failures at error level, responses at info when digest is set and at warn
     * otherwise.
     */
    public class ResponseCallback implements HttpCallback {

        public String tag;
        public boolean digest;

        public ResponseCallback(String tag, boolean isDigest) {
            this.tag = tag;
            this.digest = isDigest;
        }

        @Override
        public void onFailure(HttpCall call, Throwable t) {
            Logger.error(tag, t.getMessage(), t);
        }

        @Override
        public void onResponse(HttpCall call, n_2 response) {
            if (digest) {

                Logger.info(tag, "response.code : " + response.b());

            } else {
                Logger.warn(tag, "response.code : " + response.b());
            }
        }
    }

    /**
     * 回報該廣告可視百分比
     */
    public final void reportViewabilityScores(List<Integer> supplier, AdConfig adConfig) {
        // The highest sample becomes the max exposure and the last one the current exposure; for
        // example, samples 60, 80, 70 give max 80 and current 70. An empty list changes nothing.
        if (!supplier.isEmpty()) {
            adConfig.applyMaxExposurePercent(Collections.max(supplier));
            adConfig.applyCurrentExposurePercent(supplier.get(supplier.size() - 1));
        }
    }
}
