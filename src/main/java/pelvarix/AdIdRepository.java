/*
 * Caches the advertising id, app scope and app set id in a private SharedPreferences file and
 * refreshes them on worker threads. A stored value is returned while its last-check time is under
 * 24 hours old. Otherwise getGoogleAdId fetches synchronously by joining a worker (except on the
 * main thread), while getAppSetId starts an asynchronous refresh and returns null for that call.
 * Both workers save their result together with a timestamp, which the expiry checks read back. A
 * client tracking id is generated once and kept in the same file.
 */
package pelvarix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class AdIdRepository extends AbstractAdIdRepository {

  /**
   * Runs on its own thread; fetchAdId reads adId after joining that thread.
   */
  public class UpdateAdIdRunnable implements Runnable {
    public volatile String adId;

    @Override
    public void run() { // run on background
      AdLogger.debug("UpdateAdIdRunnable", "updateAdIdThread invoked!!");
      AdLogger.debug("UpdateAdIdRunnable", "getAdidThread.sp is null ? "+ (prefs == null));
      AdLogger.debug("UpdateAdIdRunnable", "getAdidThread:enter update AdInfo process...");

      Context context = contextRef== null? null : contextRef.get();
      // Without a live context, or when run on the main thread, it returns immediately and adId
      // stays null.
      if (context == null || (Looper.myLooper() == Looper.getMainLooper())) {
        return;
      }

      try {
        // The returned info object supplies both the id read into adId and the limit-tracking flag
        // stored below.
        b3.a_2.a_3 ai = b3.a_2.a(contextRef.get());
        this.adId = ai.a();

        AdLogger.debug("UpdateAdIdRunnable", ">>>> getAdidThread.adid : "+ this.adId);
        boolean isLimitTracking = ai.b();
        AdLogger.debug("UpdateAdIdRunnable", ">>>> getAdidThread.isLimitTracking ? "+ isLimitTracking);

        // Id, limit flag and check time go into one edit, so the expiry timestamp only advances
        // when an id was actually obtained.
        if (prefs != null && this.adId != null) {
          prefs.edit().putString("_vpon_advertisingId", this.adId)
              .putBoolean("_vpon_limit_ad_tracking", isLimitTracking)
              .putLong("_vpon_last_check_time", System.currentTimeMillis())
              .apply();
          AdLogger.debug("UpdateAdIdRunnable", "UpdateAdIdRunnable done");
        } else {
          AdLogger.debug("UpdateAdIdRunnable", "UpdateAdIdRunnable fail");
          AdLogger.debug("UpdateAdIdRunnable", "SP == null :" + String.valueOf(prefs == null) + " adId ==" + String.valueOf(adId == null));
        }
      } catch (IOException e) {
        AdLogger.error("UpdateAdIdRunnable", e.toString());
      } catch (GooglePlayServicesNotAvailableException e) {
        AdLogger.error("UpdateAdIdRunnable", e.toString());
      } catch (IllegalStateException e) {
        AdLogger.error("UpdateAdIdRunnable", e.toString());
      }
    }
    public String getAdId() { return this.adId; }
  }

  /**
   * Unlike UpdateAdIdRunnable, this thread only registers a success listener and then returns. The
   * ids are stored later, when the listener fires, and nothing waits for them.
   */
  public class UpdateAppScopeAndSetIdRunnable implements Runnable {
    public volatile String appScope;
    public volatile String appSetId;

    @Override
    public void run() { // run on background
      AdLogger.debug("UpdateAppScopeAndSetIdRunnable", "UpdateAppScopeAndSetIdRunnable invoked!!");
      AdLogger.debug("UpdateAppScopeAndSetIdRunnable", "getAppSetIdThread.sp is null ? "+ (prefs == null));
      AdLogger.debug("UpdateAppScopeAndSetIdRunnable", "getAppSetIdThread:enter update id process...");

      Context context = contextRef== null? null : contextRef.get();
      if (context == null || (Looper.myLooper() == Looper.getMainLooper())) {
        return;
      }

      try {

        if (contextRef.get() != null) {
          // The anonymous listener's onSuccess receives the result as an Object and casts it to
          // w3.c_2 before storing it.
          w3.a_2.a(contextRef.get()).a().e(new c5.f_2() {
            @Override
            public void onSuccess(Object o) {

              onAppSetIdInfo((w3.c_2) o);
            }

            public void onAppSetIdInfo(w3.c_2 appSetIdInfo) {

              appScope = String.valueOf(appSetIdInfo.b());
              appSetId = String.valueOf(appSetIdInfo.a());

              if (prefs != null && appScope != null && appSetId != null) {
                // Scope, set id and check time are saved together. isAppSetIdExpired reads this
                // timestamp, so if the listener never fires the ids keep counting as expired.
                prefs.edit().putString("_vpon_app_scope", appScope)
                    .putString("_vpon_app_set_id", appSetId)
                    .putLong("_vpon_app_set_id_last_check_time", System.currentTimeMillis())
                    .apply();
                AdLogger.debug("UpdateAppScopeAndSetIdRunnable", "UpdateAppScopeAndSetIdRunnable done");
              } else {
                AdLogger.debug("UpdateAppScopeAndSetIdRunnable", "UpdateAppScopeAndSetIdRunnable fail");
                AdLogger.debug("UpdateAppScopeAndSetIdRunnable", "SP == null :" + String.valueOf(prefs == null) + " appSetId ==" + String.valueOf(appSetId == null));
              }
            }

          });

        }

      } catch (Exception e) {

      }

    }

  }

  /**
   * The context must be non-null because get() is dereferenced at once. The preferences file is
   * named with the same string later used as the ad-id key.
   */
  public AdIdRepository(Context context) {
    this.contextRef = new WeakReference<>(context);
    this.prefs = this.contextRef.get().getSharedPreferences("_vpon_advertisingId", Context.MODE_PRIVATE);
  }

  /**
   * Expired when prefs is missing or the last successful check was 24 hours or more ago. Example:
   * if no check was ever stored, lastTimeMark is 0, so now minus 0 far exceeds 86,400,000 ms and
   * the id is expired. A check one hour ago gives 3,600,000 < 86,400,000, so the id is not
   * expired.
   */
  @Override
  public boolean isAdIdExpired() {
    if (prefs != null) {
      long lastTimeMark = prefs.getLong("_vpon_last_check_time", 0L);
      final int expiredTime = 24 * 60 * 60 * 1000; // 24 hour as millisecond
      AdLogger.debug("AdIdRepository", "getAdidThread.lastTimeMark : " + lastTimeMark);
      long curTime = System.currentTimeMillis();
      if (curTime - lastTimeMark < expiredTime) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  /**
   * Applies the same 24-hour rule as isAdIdExpired, but to the timestamp written by the app-set-id
   * listener.
   */
  @Override
  public boolean isAppSetIdExpired() {
    if( prefs != null ) {
      long lastTimeMark = prefs.getLong("_vpon_app_set_id_last_check_time", 0L);
      final int expiredTime = 24 * 60 * 60 * 1000; // 24 hour as millisecond
      AdLogger.debug("AdIdRepository", "getAdidThread.lastTimeMark : " + lastTimeMark);
      long curTime = System.currentTimeMillis();
      if (curTime - lastTimeMark < expiredTime) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }
  }

  /**
   * A stored empty string counts the same as no value.
   */
  @Override
  public boolean hasAdId() {
    if (prefs != null && !"".equals(prefs.getString("_vpon_advertisingId", ""))) {
      AdLogger.debug("AdIdRepository", "Ad Id Available");
      return true;
    }

    AdLogger.debug("AdIdRepository", "Ad Id not Available");
    return false;
  }

  @Override
  public boolean hasAppSetId() {
    if (prefs != null && !"".equals(prefs.getString("_vpon_app_set_id", ""))) {
      AdLogger.debug("AdIdRepository", "App set id Available");
      return true;
    }
    return false;
  }

  @Override
  public boolean hasAppScope() {
    if (prefs != null && !"".equals(prefs.getString("_vpon_app_scope", ""))) {
      AdLogger.debug("AdIdRepository", "App scope Available");
      return true;
    }
    return false;
  }

  /**
   * Generated on first use as "v1_", a random UUID, a dot and the current millis, then persisted
   * so later calls return the same value.
   */
  @Override
  public String getClientTrackingId() {
    String ctid = prefs.getString("_vpon_ctid", null);
    if (ctid == null) {
      ctid = "v1_" +  UUID.randomUUID() + "." + System.currentTimeMillis();
      prefs.edit().putString("_vpon_ctid", ctid).apply();
    }

    return ctid;
  }

  /**
   * Combines getGoogleAdId, which may block on a fetch, with the stored limit-tracking flag.
   */
  @Override
  public AdIdInfo getAdIdInfo() {
    String gid = getGoogleAdId();
    return new AdIdInfo(gid, isLimitAdTracking());
  }

  /**
   * Each call starts a fresh worker. Off the main thread the caller joins it and gets the fetched
   * id, or null if the fetch failed or the wait was interrupted.
   */
  @Override
  public String fetchAdId() {

    AdLogger.debug("AdIdRepository", "updateGoogleAdId invoked!!");

    // Retrieve AdId would like to start a worker thread
    UpdateAdIdRunnable updateAdIdRunnable = new UpdateAdIdRunnable();
    Thread getAdidThread = new Thread(updateAdIdRunnable);
    getAdidThread.start();

    try {
      // Blocks the caller until the worker finishes; on the main thread the caller does not
      // wait, so the result is null.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        return null;
      }
      getAdidThread.join();
      return updateAdIdRunnable.getAdId();
    } catch (InterruptedException exp) {
      return null;
    }

  }

  /**
   * Returns immediately; new values show up in prefs only after the worker's success listener
   * runs.
   */
  @Override
  public void updateAppScopeAndSetId() {

    AdLogger.debug("AdIdRepository", "updateAppScopeAndSetId invoked!!");

    // Retrieve the app set id on a worker thread
    UpdateAppScopeAndSetIdRunnable updateAppScopeAndSetIdRunnable = new UpdateAppScopeAndSetIdRunnable();
    Thread getAppSetIdThread = new Thread(updateAppScopeAndSetIdRunnable);
    getAppSetIdThread.start();

  }

  /**
   * Defaults to true when nothing is stored or prefs is missing, so tracking counts as limited
   * until a fetch records otherwise.
   */
  public final boolean isLimitAdTracking() {
    if (prefs != null) {
      return prefs.getBoolean("_vpon_limit_ad_tracking", true);
    } else {
      return true;
    }
  }

  @Override
  public String getAppScope() {
    String appScope = getAppScopeFromPrefs();
    AdLogger.debug("AdIdRepository", "app scope : " + ((appScope == null) ? "null" : appScope));
    return appScope;
  }

  /**
   * Returns null whenever the stored value is absent or expired and starts a background refresh,
   * so callers see the new id only on a later call. Presence is judged by the stored app scope,
   * which is written in the same edit as the set id.
   */
  @Override
  public String getAppSetId() {

    String appSetId = null;

    // case 1. stored ids available and not expired, return the stored app set id
    if( hasAppScope() && !isAppSetIdExpired() ) {

      appSetId = getAppSetIdFromPrefs();
      AdLogger.debug("AdIdRepository", "app set id : " + ((appSetId == null) ? "null" : appSetId));

    } else {           // case 2. unavailable or expired, update the ids for the next check

      updateAppScopeAndSetId();

    }

    return appSetId;
  }

  /**
   * Unlike getAppSetId, a missing or expired id is fetched synchronously through fetchAdId. A null
   * result, which includes every call from the main thread, is returned as an empty string, so
   * this method never returns null.
   */
  public String getGoogleAdId() {

    String adId = null;

    // case 1. ad id available and not expired, return the stored ad id
    if (hasAdId() && !isAdIdExpired()) {
      adId = getAdIdFromPrefs();
    } else {           // case 2. ad id unavailable or expired, fetch it again
      adId = fetchAdId();
    }
    AdLogger.debug("AdIdRepository", "google ad id : " + ((adId == null) ? "" : adId));

    if (adId == null)
      return "";

    return adId;
  }

  /**
   * Returns "" rather than null when prefs exist but no id is stored, whereas the app-scope and
   * set-id readers return null.
   */
  public final String getAdIdFromPrefs() {
    AdLogger.debug("AdIdRepository", "getAdIdFromSP invoked!!");
    if (prefs == null)
      return null;
    return prefs.getString("_vpon_advertisingId" ,"");
  }

  public final String getAppScopeFromPrefs() {
    AdLogger.debug("AdIdRepository", "getAppScopeFromSP invoked!!");
    if (prefs == null)
      return null;
    return prefs.getString("_vpon_app_scope" ,null);
  }

  public final String getAppSetIdFromPrefs() {
    AdLogger.debug("AdIdRepository", "getAppSetIdFromSP invoked!!");
    if (prefs == null)
      return null;
    return prefs.getString("_vpon_app_set_id" ,null);
  }

}
