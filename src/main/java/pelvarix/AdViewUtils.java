/*
 * Static helpers that create ad views and controllers, and forward calls to them by downcasting
 * the AdView argument to one concrete class. Each forwarding helper expects the matching type:
 * NativeAdView2, VponInReadAdController, BannerAdView or SplashAdView. Any other AdView fails with
 * ClassCastException. Objects built by the creation helpers are the ones callers later pass back
 * into the matching forwarding helpers.
 */
package pelvarix;

import android.content.Context;
import android.view.ViewGroup;

import com.evrerio.ads.VponBanner;
import com.evrerio.ads.VponInReadAd;
import com.evrerio.ads.VponNativeAd;
import com.evrerio.ads.VponSplashAd;
import com.evrerio.pojo.SplashAdData;
import com.evrerio.view.VponVideoView;

/**
 *
 * This class provides static utility methods to interact with an ad view.
 *
 */
public class AdViewUtils {

  /**
   * Delegates to AdViewProvider, which decides which type strings are accepted.
   */
  public static AdView createAd(String type) {
    return AdViewProvider.create(type);
  }

  /**
   * Maps the interstitial control key to BannerAdView and the native key to NativeAdView2. Any
   * other type returns null, so callers must check the result before passing it to the casting
   * helpers.
   */
  public static AdView createAdView(String type, Context context, String adUnitId) {
    AdView adView = null;
    switch (type) {
      case "_vpon_ctrl_interstitial":
        adView = new BannerAdView(context, adUnitId);
        break;
      case "_vpon_ctrl_native":
        adView = new NativeAdView2(context, adUnitId);
        break;
    }

    return adView;
  }

  public static AdLoader createInReadAdapter(VponInReadAd inReadAd) {
    return new VponInReadAdController(inReadAd);
  }

  public static BannerAd createBannerAdapter(VponBanner banner) {
    return new VponBannerController(banner);
  }

  /**
   * Expects a VponInReadAdController, such as one built by createInReadAdapter.
   */
  public static void setVideoEnabled(AdView inread, boolean value) {
    ((VponInReadAdController)inread).setVideoEnabled(value);
  }

  /**
   * The in-read listener is set on a NativeAdView2, while video settings and the dispatcher go
   * through VponInReadAdController; each helper works only with its own cast type.
   */
  public static void setInReadListener(AdView inread, InReadAdListener listener) {
    ((NativeAdView2)inread).setInReadAdListener(listener);
  }

  public static void setNativeAdListener(AdView nativeView,
                                         VponNativeAd.OnNativeAdLoadedListener nativeAdListener) {
    ((NativeAdView2)nativeView).setOnNativeAdLoadedListener(nativeAdListener);
  }

  public static String getNativeId(AdView nativeView) {
    return ((NativeAdView2)nativeView).getNativeId();
  }

  /**
   * Returns the in-read controller's VideoStateDispatcher.
   */
  public static VideoStateDispatcher getAdData(AdView inread) {
    return ((VponInReadAdController)inread).getDispatcher();
  }

  public static VponVideoView getVideoView(AdView inread) {
    return ((VponInReadAdController)inread).inflateVideoView();
  }

  /**
   * Banner listeners are set through a NativeAdView2 cast, whereas enableBanner and disableBanner
   * cast to BannerAdView.
   */
  public static void setBannerListener(AdView banner, BannerAd.BannerAdListener myBannerAdListener) {
    ((NativeAdView2)banner).setBannerAdListener(myBannerAdListener);
  }

  public static void loadNativeAd(AdView nativeView,
                                  AdRequestParams params,
                                  AdView.AdOptions adOptions,
                                  VponNativeAd.NativeAdData nativeAdData) {
    ((NativeAdView2)nativeView).loadAd(params, adOptions, nativeAdData);
  }

  public static void startInterstitial(AdView interstitial) {
    ((NativeAdView2)interstitial).start();
  }

  /**
   * Clears the banner's active flag through setActive; enableBanner sets it again.
   */
  public static void disableBanner(AdView banner) {
    ((BannerAdView)banner).setActive(false);
  }

  public static void enableBanner(AdView banner) {
    ((BannerAdView)banner).setActive(true);
  }

  public static void stopNative(AdView native0) {
    ((NativeAdView2)native0).stop();
  }

  public static void releaseNative(AdView native0) {
    ((NativeAdView2)native0).release();
  }

  /**
   * windowWidth and the background content view are handed straight to the SplashAdView
   * constructor.
   */
  public static AdView createSplashView(Context context, String adUnitId, ViewGroup bgContentView, int windowWidth) {
    return new SplashAdView(context, adUnitId, bgContentView, windowWidth);
  }

  public static void loadSplashAd(AdView splash, AdRequestParams adParams,
                                  AdView.AdOptions adOptions, SplashAdData data, boolean testMode) {
    ((SplashAdView)splash).loadAd(adParams, adOptions, data, testMode);
  }

  public static void setSplashAdListener(AdView splash, VponSplashAd.SplashAdListener splashAdListener) {
    ((SplashAdView)splash).setSplashAdListener(splashAdListener);
  }

  public static void setSplashTimeout(AdView splash, int imageTimeoutMs) {
    ((SplashAdView)splash).setTimeout(imageTimeoutMs);
  }

  public static void setSplashUrl(AdView splash, String url) {
    ((SplashAdView)splash).setUrl(url);
  }

  /**
   * Returns SplashAdView's int status; the meaning of each value is defined by that class.
   */
  public static int getSplashStatus(AdView splash) {
    return ((SplashAdView)splash).getStatus();
  }

}
