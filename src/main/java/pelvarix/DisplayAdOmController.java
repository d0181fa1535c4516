/*
 * Open Measurement controller for ads rendered in a WebView. createAdSession builds an HTML
 * session for the web view and clears the started flag. doAdEventLoaded then calls
 * impressionEvents.c() at most once, always on the main thread, with the inherited frozen flag
 * preventing a second call.
 */
package pelvarix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

public final class DisplayAdOmController extends AbsOmController {

  public WebView webView;

  public DisplayAdOmController(Context context, WebView webView, boolean omEnabled) {
    super(context, omEnabled);
    // Starts with no session; doAdEventLoaded does nothing until createAdSession has produced one.
    adSession = null;

    // A null web view is accepted and only logged; it is still passed to session creation later.
    if (webView == null) {
      AdLogger.debug("AbsOmController", "construct DisplayAdOmController webview is null, om will not work");
    }

    this.webView = webView;
  }

  @Override
  public void createAdSession() {
    adSession = AdSessionFactory.createHtmlSession(webView, omEnabled);
    if (adSession != null) {
      AdLogger.debug("OPEN-MEASUREMENT", "adSession("+adSession.d()+").created !!");
    }

    started = false;
  }

  @Override
  public void doAdEventLoaded() {
    AdLogger.debug("OPEN-MEASUREMENT", "doAdEventLoaded");

    // Skips when OM is enabled, no session exists, or the event was already sent.
    if (omEnabled || adSession == null || frozen) return;

    // The events object is created lazily and reused. If creation throws, the method returns
    // before frozen is set, so a later call can try again.
    if (impressionEvents == null) {
      try {
        impressionEvents = t7.a_2.a(adSession);
      } catch (IllegalArgumentException | IllegalStateException e) {
        return;
      }
    }
    // Set before dispatch, so a repeat call returns early even while the posted runnable is still
    // pending.
    frozen = true;

    if (Looper.getMainLooper() == Looper.myLooper()) {// current thread is main ui thread
      try {
        impressionEvents.c();
      } catch (IllegalArgumentException e) {

      } catch (IllegalStateException e) {

      }
    } else {
      // Off the main thread the call is posted to the main looper and runs after this method has
      // returned.
      new Handler(Looper.getMainLooper())
          .post(new Runnable() {
            @Override
            public void run() {
              try {
                impressionEvents.c();
              } catch (IllegalArgumentException e) {

              } catch (IllegalStateException e) {

              }
            }
          });
    }
  }
}
