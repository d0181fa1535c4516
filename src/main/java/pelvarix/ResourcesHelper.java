/*
 * Serves an HTML template and two scripts, each cached in SharedPreferences together with the time
 * it was stored. Each getter first checks whether 24 hours have passed since that time. If so, it
 * starts a background thread that downloads the resource and writes the body and the time
 * together. The getter itself returns the copy already cached, falling back to a bundled asset or,
 * for getMraidJs, to a direct download.
 */
package pelvarix;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ResourcesHelper {

    /**
     * The getters call get() on this without a check, so they must run while the Context is still
     * alive.
     */
    public WeakReference<Context> contextRef;

    public ResourcesHelper(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public String getNativeVideoHtml() {
        Logger.debug("ResourcesHelper", "getNativeVideoHtmlResource invoked!!");

        // This preferences file also holds the script keys read by getOpenMeasurementJs;
        // getMraidJs uses a separate file with the same key names.
        SharedPreferences prefs = contextRef.get().getSharedPreferences("_vpon_0pen_measurement", Context.MODE_PRIVATE);

        if (needsNativeVideoUpdate(prefs)) {
            // The download runs on its own thread and this call does not wait for it, so the value
            // read below is the earlier cached one; the new copy is seen from the next call on.
            new Thread(new UpdateNativeVideoHtmlRunnable(prefs,
                    "https://m.adnetwork.example/tpl/nativead-video-tpl-v2.html")).start();
        } else {
            Logger.info("ResourcesHelper", "getNativeVideoHtmlResource.doesn't need update this time");
        }

        long lastTimeMark = prefs.getLong("_vpon_native_video_html_last_check_time", 0);
        Logger.debug("ResourcesHelper", "getNativeVideoHtmlResource.lastTimeMark : " + lastTimeMark);

        String htmlResource = prefs.getString("_vpon_native_video_html", "");
        Logger.debug("ResourcesHelper", "getNativeVideoHtmlResource.htmlResource : " + htmlResource);
        // A time of 0 means nothing was ever stored, since the runnable writes both keys together;
        // a zero time or an empty body falls back to the bundled asset.
        if (0 != lastTimeMark && !htmlResource.isEmpty()) {
            Logger.debug("ResourcesHelper", "------> getNativeVideoHtmlResource from sharedPreference");
            return htmlResource;

        } else {
            return ResourceLoader.readLocalResource(contextRef.get(), "vpon_native_video.html");
        }
    }

    public String getOpenMeasurementJs() {
        Logger.debug("ResourcesHelper", "getOpenMeasurementServiceResource invoked!!");

        SharedPreferences prefs = contextRef.get().getSharedPreferences("_vpon_0pen_measurement", Context.MODE_PRIVATE);

        // Same 24-hour rule and background refresh as the HTML path, applied to the script keys.
        if (needsJsUpdate(prefs)) {
            new Thread(new UpdateServiceJsRunnable(prefs,
                    "https://m.adserve.example/om/omsdk-latest.js")).start();
        } else {
            Logger.info("ResourcesHelper", "getOpenMeasurementServiceResource.doesn't need update this time");
        }

        long lastTimeMark = prefs.getLong("_vpon_JS_last_check_time", 0);
        Logger.debug("ResourcesHelper", "getOpenMeasurementServiceResource.lastTimeMark : " + lastTimeMark);

        String serviceJs = prefs.getString("_vpon_Js", "");
        Logger.debug("ResourcesHelper", "getOpenMeasurementServiceResource.serviceJs : " + serviceJs);
        if (0 != lastTimeMark && !serviceJs.isEmpty()) {
            Logger.debug("ResourcesHelper", "------> getOpenMeasurementServiceResource from sharedPreference");
            return serviceJs;

        } else {
            return ResourceLoader.readLocalResource(contextRef.get(), "vpon_omsdk-v1.js");
        }
    }

    public String getMraidJs() throws IOException {
        Logger.debug("ResourcesHelper", "getMraidJsResource invoked!!");

        SharedPreferences prefs = contextRef.get().getSharedPreferences("_vp0n_mraid", Context.MODE_PRIVATE);

        if (needsJsUpdate(prefs)) {
            // Today's date, formatted as yyyyMMdd, is appended to the URL of the background fetch
            // only; the next line fetches the plain URL.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            new Thread(new UpdateServiceJsRunnable(prefs,
                    "https://m.adnetwork.example/sdk/a-mraid3.js?" + dateFormat.format(date))).start();
            // When the cache is due, the caller waits for this synchronous download and gets its
            // body, so an IOException here leaves getMraidJs; the thread started above fills the
            // cache separately.
            return ResourceLoader.downloadString(contextRef.get(), "https://m.adnetwork.example/sdk/a-mraid3.js");

        } else {
            Logger.info("ResourcesHelper","getMraidJsResource.doesn't need update this time");
        }

        long lastTimeMark = prefs.getLong("_vpon_JS_last_check_time", 0);
        Logger.debug("ResourcesHelper", "getMraidJsResource.lastTimeMark : " + lastTimeMark);

        String serviceJs = prefs.getString("_vpon_Js", "");
        Logger.debug("ResourcesHelper", "getMraidJsResource.serviceJs : " + serviceJs);
        if ((0 != lastTimeMark && !serviceJs.isEmpty())) {
            Logger.debug("ResourcesHelper", "------> getMraidJsResource from sharedPreference");
            return serviceJs;

        } else {
            // Unlike the other getters there is no bundled asset to fall back on: an empty cache
            // means a blocking download.
            return ResourceLoader.downloadString(contextRef.get(), "https://m.adnetwork.example/sdk/a-mraid3.js");
        }
    }

    public final boolean needsJsUpdate(SharedPreferences prefs) {
        // check the js update every 24hr
        long lastTimeMark = prefs.getLong("_vpon_JS_last_check_time", 0);
        Logger.debug("ResourcesHelper", "js-lastTimeMark : " + lastTimeMark);
        // Example: a time of 0 (never stored) makes the difference the whole current epoch, so an
        // update is always due; a time 23 hours ago gives 82,800,000 ms, below 86,400,000, so no
        // update is due.
        return (System.currentTimeMillis() - lastTimeMark) >= (1000 * 60 * 60 * 24);
    }

    public final boolean needsNativeVideoUpdate(SharedPreferences prefs) {
        // check the html update every 24hr
        long lastTimeMark = prefs.getLong("_vpon_native_video_html_last_check_time", 0);
        Logger.debug("ResourcesHelper","native-video-html-lastTimeMark : " + lastTimeMark);
        return (System.currentTimeMillis() - lastTimeMark) >= (1000 * 60 * 60 * 24);
    }

    /**
     * Downloads url and, only when the body is non-empty, stores the body and the current time in
     * one apply(), so the two keys change together.
     */
    public class UpdateServiceJsRunnable implements Runnable {

        public SharedPreferences prefs;
        public String url;

        public UpdateServiceJsRunnable(SharedPreferences prefs, String url) {
            this.prefs = prefs;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                String bodyResponse = ResourceLoader.downloadString(contextRef.get(), url);
                Logger.debug("UpdateServiceJsRunnable","bodyResponse.body.string : " + bodyResponse);

                // An empty body leaves both keys unchanged, so an update is due again on the next
                // getter call.
                if (!bodyResponse.isEmpty()) {
                    // update SharedPreferences
                    prefs.edit()
                            .putLong("_vpon_JS_last_check_time", System.currentTimeMillis())
                            .putString("_vpon_Js", bodyResponse)
                            .apply();


                    Logger.debug("UpdateServiceJsRunnable","------> serviceJs updated!!");

                }

            } catch (IOException e) {
                // OK, don't update our shared preference. Let's grab it next time.
            }

        }
    }

    /**
     * Works like UpdateServiceJsRunnable but writes the HTML keys, so the two refreshes never
     * overwrite each other's entries.
     */
    public class UpdateNativeVideoHtmlRunnable implements Runnable {

        public SharedPreferences prefs;
        public String url;

        public UpdateNativeVideoHtmlRunnable(SharedPreferences prefs, String url) {
            this.prefs = prefs;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                String bodyResponse = ResourceLoader.downloadString(contextRef.get(), url);
                Logger.debug("UpdateNativeVideoHtmlRunnable","bodyResponse.body.string : " + bodyResponse);

                if (!bodyResponse.isEmpty()) {
                    // update SharedPreferences
                    prefs.edit()
                            .putLong("_vpon_native_video_html_last_check_time", System.currentTimeMillis())
                            .putString("_vpon_native_video_html", bodyResponse)
                            .apply();

                    Logger.debug("UpdateNativeVideoHtmlRunnable","------> htmlContent updated!!");

                }

            } catch (IOException e) {
                // OK, don't update our shared preference. Let's grab it next time.
            }
        }
    }
}
