/*
 * Open Measurement controller for native ads measured through a list of verification resources.
 * createAdSession builds a native session from that list. doAdEventLoaded creates the events
 * object and, guarded by frozen, sends one call. With OM enabled it passes standalone properties
 * to d; otherwise it calls c.
 */
package pelvarix;

import android.content.Context;

import com.iab.omid.library.vpon.adsession.media.Position;

import java.util.List;

public final class ListAdOmController extends AbsOmController {

  public List<OmVerificationResource> omResources;

  public ListAdOmController(Context context, List<OmVerificationResource> verifications,
                            boolean omEnabled) {
    super(context, omEnabled);
    this.omResources = verifications;
  }

  @Override
  public void createAdSession() {
    adSession = AdSessionFactory.createNativeSession(omResources, omEnabled);
    if (adSession != null) {
      AdLogger.debug("OPEN-MEASUREMENT", "adSession("+adSession.d()+").created !!");
    }

    started = false;
  }

  @Override
  public void doAdEventLoaded() {
    if (adSession == null || frozen) return;

    impressionEvents = t7.a_2.a(adSession);
    frozen = true;

    if (omEnabled) {
      u7.b_2 properties = u7.b_2.b(true, Position.STANDALONE);
      impressionEvents.d(properties);
    } else {
      impressionEvents.c();
    }
  }

}
