/*
 * Bridges an MRAID ad page in a WebView to native ad state by turning native events into
 * javascript: URL strings that call methods on the page's window._internal_android object. Each
 * fire or set method builds a script string, often from a JSONObject, and hands it to
 * evaluateScript. evaluateScript forwards the script only while the owning AdController reports
 * ready. The same controller also drives the page clients and the JavaScript bridge set up in the
 * constructor.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.location.Location;
import android.webkit.WebSettings;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public final class MraidWebView extends VponWebView implements AdController.ExposureCallback {

    /**
     * evaluateScript reads this on every script dispatch, so it must stay non-null after
     * construction.
     */
    public AdController host;

    @SuppressLint("JavascriptInterface")
    public MraidWebView(AdController controller) {
        // Uses the application context obtained from the controller's context, not that context
        // itself.
        super(controller.getContext().getApplicationContext());

        this.host = controller;

        setWebViewClient(new AdWebViewClient(controller));
        setWebChromeClient(new VponWebChromeClient());

        // Exposes the bridge to page script under the global name _vpon_android.
        addJavascriptInterface(new MraidJsBridge(controller), "_vpon_android");
    }


    @Override
    public void fireExposureChange(double d, Rect rect, Rect rect1, Rect rect2) {
        Logger.info("VponWebView", "fireExposureChangeEvent(" + d + "/" + rect.toShortString() + ") invoked!!");
        JSONObject jsonobject = new JSONObject();
        JSONObject jsonobject1 = new JSONObject();
        try {
            // Rects arrive in pixels and are divided by screen density to give density-independent
            // values. For example, left 300 px at density 2.0 becomes x 150, and Math.round keeps
            // the results whole numbers.
            float f = AdConfigManager.getInstance(getContext()).getDisplayMetrics().density;
            jsonobject.put("x", Math.round((float) rect.left / f));
            jsonobject.put("y", Math.round((float) rect.top / f));
            jsonobject.put("width", Math.round((float) rect.width() / f));
            jsonobject.put("height", Math.round((float) rect.height() / f));
            jsonobject1.put("x", Math.round((float) rect2.left / f));
            jsonobject1.put("y", Math.round((float) rect2.top / f));
            jsonobject1.put("width", Math.round((float) rect2.width() / f));
            jsonobject1.put("height", Math.round((float) rect2.height() / f));
            // The third placeholder receives a Java null, which String.format renders as the text
            // null, so the page gets a JavaScript null in that position; the exposure value d is
            // passed as its decimal string.
            String s = "javascript:try{_internal_android.onExposureChange(%1$s,%2$s,%3$s,%4$s);console.log(\"exposure change\");}catch(e){console.log(e);}";
            s = String.format(s, new Object[]{
                    String.valueOf(d), jsonobject.toString(), null, jsonobject1.toString()
            });
            Logger.info("VponWebView", "fireExposureChangeEvent javaScriptString : " + s);
            Logger.debug("VponWebView", s);
            evaluateScript(s);
        } catch (JSONException jsonexception) { }
    }

    @Override
    public void fireNoticeExpand() {
        String s = "javascript:try{window._internal_android.noticeExpand();}" +
                "catch" +
                "(e){console.log(e);}";
        evaluateScript(s);
    }


    @Override
    public void fireDeviceReady() {
        String s = "javascript:try{window._internal_android.onDeviceReady();console.log(\"1\");}catch(e){console.log(e);}";
        evaluateScript(s);
    }

    @Override
    public void fireImpression() {
        String s = "javascript:try{window._internal_android.onImpression();console.log(\"onImpression\");}catch(e){console.log(e);}";
        evaluateScript(s);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void setBlockLoadImage(boolean flag) {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setBlockNetworkImage(flag);
        }
    }

    @Override
    public void setLocation(Location location) {
        if (location != null) {
            final JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("lat", location.getLatitude());
                jsonObject.put("lon", location.getLongitude());
                jsonObject.put("type", 1);
                jsonObject.put("accuracy", location.getAccuracy());
                // Age of the fix in whole seconds. The long division truncates before Math.round,
                // so a fix 4500 ms old gives 4, and a fix timestamp ahead of the device clock
                // gives a negative value.
                int timeFromLocation = Math.round((System.currentTimeMillis() - location.getTime()) / 1000L);
                jsonObject.put("lastfix", timeFromLocation);

                final String javaScriptString = String.format("javascript:try{window._internal_android.setLocation(%1$s);}catch(e){console.log(e);}", jsonObject.toString());
                evaluateScript(javaScriptString);
            } catch (JSONException e) {
            }

        }
    }


    @Override
    public void setPlacementType(String placementType) {
        // placementType is inserted without quotes, so callers must pass text that is already a
        // valid JavaScript expression, such as a quoted string literal.
        final String javaScriptString = String.format("javascript:try{window._internal_android.setPlacementType(%1$s);}catch(e){console.log(e);}", placementType);
        evaluateScript(javaScriptString);
    }

    @Override
    public void setVideoType(int videoType) {
        final String javaScriptString = String.format(Locale.TAIWAN, "javascript:try{window._internal_android.isVideoAd(%1$d);}catch(e){console.log(e);}", videoType);
        evaluateScript(javaScriptString);
    }

    @Override
    public void setScreenSize(int width, int height) {
        final String javaScriptString = String.format(Locale.TAIWAN, "javascript:try{window._internal_android.setScreenSize(%1$d,%2$d);}catch(e){console.log(e);}", width, height);
        evaluateScript(javaScriptString);
    }

    @Override
    public void setMraidEnv(String version, String appId, String adId, boolean isLat) {
        JSONObject mraidOptionJson = new JSONObject();
        try {
            mraidOptionJson.put("sdkVersion", version);
            mraidOptionJson.put("appId", appId);
            mraidOptionJson.put("ifa", adId);
            // The tracking flag is sent as the string 1 or 0 rather than as a JSON boolean.
            mraidOptionJson.put("limitAdTracking", isLat ? "1" : "0");
            Logger.debug("VponWebView", String.format("javascript:try{window._internal_android.setMraidEnvFromNative(%1$s);}catch(e){console.log(e);}", mraidOptionJson.toString()));
            evaluateScript(String.format("javascript:try{window._internal_android.setMraidEnvFromNative(%1$s);}catch(e){console.log(e);}", mraidOptionJson.toString()));
        } catch (JSONException e) {

        }
    }

    @Override
    public void evaluateScript(String javaScriptString) {
        // Scripts issued before the controller is ready are dropped, not queued, so a caller that
        // needs its script delivered must send it again once the controller is ready.
        if (host.isReady()) {
            super.evaluateScript(javaScriptString);
        }
    }


}
