/*
 * Runs one ad measurement session. The inner OmHelper builds a session and its configuration for
 * either a native view or a WebView and stores both in the outer fields. The outer methods then
 * register the ad view, begin the session, report an impression and end it. Playback callbacks
 * forward to adEvents only while it is set and sessionEnded is false. skip(), start() and
 * complete() call the session directly on the main thread and otherwise post the call there, and
 * sessionStartPending orders the impression after a still-queued skip() call.
 */
package pelvarix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.vpon.adsession.CreativeType;
import com.iab.omid.library.vpon.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.vpon.adsession.ImpressionType;
import com.iab.omid.library.vpon.adsession.Owner;
import com.iab.omid.library.vpon.adsession.media.InteractionType;
import com.iab.omid.library.vpon.adsession.media.PlayerState;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbsOmController implements AdSessionHandler, AdSessionHandler.VideoEventListener {

	/**
	 * Accepts only non-empty runs of ASCII letters, digits and spaces. For example, "Close button"
	 * is kept, but "Close-button" is passed as a null description.
	 */
	public static final Pattern DESCRIPTION_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+$");

	/**
	 * Replaced by every factory call, and createNativeSession sets it even when it later returns
	 * null. start() needs its b() to be true, and skip() reads its c().
	 */
	public t7.c_2 adSessionConfiguration;

	public OmHelper omHelper;

	/**
	 * Kept by reference from addObstructions and read only while a session is being created.
	 * resume() clears it in place, which also empties the caller's list.
	 */
	public List<VponObstructView> obstructViews;

	public boolean omEnabled = false;

	public AbsOmController(Context context, boolean omEnabled) {
		omHelper = new OmHelper(context);
		this.omEnabled = omEnabled;
	}

	public t7.b_2 adSession = null;

	public u7.a_2 adEvents = null;

	/**
	 * Set by complete(). Once it is true, skip(), start() and every playback callback return
	 * without acting.
	 */
	public boolean sessionEnded = false;

	public boolean frozen = false;

	/**
	 * Written by setMuted(). When it is false, both OmHelper factories return null before
	 * initialising anything.
	 */
	public boolean stringValid = true;

	public boolean started = false;

	/**
	 * Makes addObstruction call e() once. Later calls, even with a different view, are ignored.
	 */
	public boolean adViewRegistered = false;

	public t7.a_2 impressionEvents = null;

	/**
	 * Set when the b() call is run or posted, not when it succeeds, so a swallowed
	 * IllegalStateException still counts as fired.
	 */
	public boolean impressionFired = false;

	/**
	 * Volatile because skip() sets it on a worker thread, while the main thread clears it and
	 * start() reads it there. It is true while skip()'s posted f() call has not yet run.
	 */
	private volatile boolean sessionStartPending = false;

	@Override
	public void setMuted(boolean muted) {

		Logger.info("OPEN-MEASUREMENT", "OMStringValidate : " + muted);

		stringValid = muted;
	}

	@Override
	public void onPlayerStateChange(PlayerState playerState) {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.k(playerState);
	}

	@Override
	public void onProgress(long playMillis) {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.o(playMillis);

	}

	@Override
	public void onStart() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.j();

	}

	@Override
	public void onFirstQuartile() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.l();
	}

	@Override
	public void onMidpoint() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.c();

	}

	@Override
	public void onThirdQuartile() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.i();

	}

	@Override
	public void onComplete() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.h();

	}

	@Override
	public void onInteraction(InteractionType interactionType) {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.a(interactionType);

	}

	@Override
	public void onPause() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.d();
	}

	@Override
	public void onResume() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.b();
	}

	@Override
	public void onSkip() {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.n();
	}

	@Override
	public void onVolumeChange(float volume, float vastPropertiesVolume) {

		if (sessionEnded || adEvents == null) {
			return;
		}

		adEvents.m(volume, vastPropertiesVolume);

	}

	@Override
	public void start() {

		// Needs skip() to have run, the session not ended and the configuration's b() to be true.
		// Only a null session or a null configuration is logged, and every other case returns
		// silently.
		if (!started || sessionEnded || adSession == null || (adSessionConfiguration == null || !adSessionConfiguration.b())) {
			if (adSession == null) {
				Logger.info("AbsOmController", "adSession null, impression not fired");
			} else if (adSessionConfiguration == null) {
				Logger.info("AbsOmController", "adSessionConfiguration null, impression not fired");
			}
			return;
		}


		// If a() throws, impressionFired stays false, so a later start() retries.
		if (impressionEvents == null) {
			try {
				impressionEvents = t7.a_2.a(adSession);
			} catch (IllegalArgumentException e) {
				return;
			} catch (IllegalStateException e) {
				return;
			}
		}

		if (!impressionFired) {

			Logger.info("OPEN-MEASUREMENT", "adSession(" + adSession.d() + ").impressionOccurred !!!");

			// Called directly on the main thread unless a session start is still queued, otherwise
			// posted there; IllegalStateException from the call is swallowed either way.
			if (Looper.getMainLooper() == Looper.myLooper() && !sessionStartPending) {
				try {
					impressionEvents.b();
				} catch (IllegalStateException e) {
				}
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						try {
							impressionEvents.b();
						} catch (IllegalStateException e) {
						}
					}
				});
			}

			impressionFired = true;
		} else {
			Logger.info("AbsOmController", "adSession(" + adSession.d() + ") impression fired !!!");
		}
	}

	@Override
	public boolean isActive() {
		return started;
	}

	/**
	 * Only empties the obstruction list. Views already attached to an existing session stay
	 * attached.
	 */
	@Override
	public void resume() {
		if (obstructViews != null) {
			obstructViews.clear();
		}
	}

	@Override
	public void skip() {

		if (adSession == null || sessionEnded) {
			return;
		}

		// Without this assignment adEvents stays null, and every playback callback remains a
		// no-op.
		if (adSessionConfiguration.c()) {
			adEvents = u7.a_2.g(adSession);
		}

		if (Looper.getMainLooper() == Looper.myLooper()) {
			adSession.f();
		} else {
			// Set before posting so that a main-thread start() in between posts its impression
			// after this call instead of running it first.
			sessionStartPending = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (adSession != null) {
						adSession.f();
					}
					sessionStartPending = false;
				}
			});
		}

		Logger.info("OPEN-MEASUREMENT", "adSession(" + adSession.d() + ").start !!");


		// Both flags change at once, even while f() is still queued on the main thread.
		sessionEnded = false;
		started = true;
	}

	@Override
	public void complete() {

		Logger.info("AbsOmController", "adSession is null ? " + (adSession == null));

		if (adSession == null) {
			return;
		}

		Logger.info("OPEN-MEASUREMENT", "adSession(" + adSession.d() + ").finish invoked!!");


		// Off the main thread the posted task rechecks the field, so a session another path has
		// already released is not ended twice.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			adSession.c();
			adSession = null;
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (adSession != null) {
						adSession.c();
						adSession = null;
					}
				}
			});
		}

		// Set immediately, so callbacks stop even before a posted c() call has run.
		sessionEnded = true;

	}

	@Override
	public void addObstruction(View adView) {

		Logger.info("AbsOmController", "adView is null ? " + (adView == null));

		// Does nothing until a factory has stored a session in adSession.
		if (adViewRegistered || adSession == null) {
			return;
		}

		Logger.info("OPEN-MEASUREMENT", "adSession(" + adSession.d() + ").registerAdView");

		adSession.e(adView);

		adViewRegistered = true;
	}

	@Override
	public void addObstructions(List<VponObstructView> views) {
		obstructViews = views;
	}

	/**
	 * Maps three purposes by name and sends any other value to OTHER. A null purpose makes the
	 * switch throw NullPointerException.
	 */
	public final FriendlyObstructionPurpose toFriendlyPurpose(VponAdRequest.FriendlyObstructionPurpose purpose) {

		switch (purpose) {
			case VIDEO_CONTROLS:
				return FriendlyObstructionPurpose.VIDEO_CONTROLS;
			case CLOSE_AD:
				return FriendlyObstructionPurpose.CLOSE_AD;
			case NOT_VISIBLE:
				return FriendlyObstructionPurpose.NOT_VISIBLE;
			default:
				return FriendlyObstructionPurpose.OTHER;
		}
	}

	/**
	 * An inner class, so session creation reads stringValid and obstructViews and writes
	 * adSessionConfiguration and adSession on the enclosing controller.
	 */
	public class OmHelper {

		public WeakReference<Context> contextRef;

		public OmHelper(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

		/**
		 * The constructor's context must still be reachable, because a cleared weak reference
		 * makes get() return null here.
		 */
		public final void initSdk() {
			r7.a_2.a(contextRef.get().getApplicationContext());
		}

		/**
		 * Builds one entry per URL of each resource. It skips every URL of a resource whose vendor
		 * key or parameters are null or empty, and it logs and skips a URL that fails to parse.
		 * For example, a resource with one valid and one malformed URL yields one entry. Returns
		 * null instead of an empty list.
		 */
		public final List<t7.f_2> buildVerificationResources(List<VerificationResource> resources, boolean isVideo) {

			List<t7.f_2> verificationScriptResources = new ArrayList<t7.f_2>();

			t7.f_2 verificationScriptResource = null;

			for (VerificationResource resource : resources) {

				String vendorKey = resource.getVendorKey();

				String verificationParams = resource.getVerificationParameters();

				List<String> resourceUrls = resource.getResourceUrls();

				for (String resourceUrl : resourceUrls) {
					try {

						URL url = new URL(resourceUrl);

						if (vendorKey != null && !vendorKey.isEmpty() && verificationParams != null && !verificationParams.isEmpty()) {
							verificationScriptResource = t7.f_2.a(
									vendorKey,
									url,
									verificationParams);

							verificationScriptResources.add(verificationScriptResource);
						}
					} catch (Exception e) {
						Logger.error("OmHelper", e.getMessage(), e);
					}
				}
			}

			if (verificationScriptResources.size() != 0) {
				return verificationScriptResources;
			} else {
				Logger.info("OmHelper", "getVerificationScriptResources return null");
				return null;
			}
		}

		public final String getServiceJs() {

			Logger.info("OmHelper", "getServiceJs invoked!!");

			ResourcesHelper resourcesHelper = new ResourcesHelper(contextRef.get());

			return resourcesHelper.getOpenMeasurementJs();
		}

		/**
		 * Fails with null when the result of buildVerificationResources or the service script is
		 * null. On success it stores the session in adSession and attaches each obstruction view.
		 */
		public t7.b_2 createNativeSession(List<VerificationResource> resources, boolean isVideo) {

			if (!stringValid) {
				Logger.info("OmHelper", "getNativeSession return null, OM string not validate");
				return null;
			}

			initSdk();

			t7.d_2 adSessionContext = null;

			Owner videoEventsOwner = null;

			if (isVideo) {
				videoEventsOwner = Owner.NATIVE;
			} else {
				videoEventsOwner = null;
			}

			Logger.info("OmHelper", "videoEventsOwner is null ? " + (videoEventsOwner == null));

			adSessionConfiguration = t7.c_2.a(
					isVideo ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY,
					ImpressionType.UNSPECIFIED,
					Owner.NATIVE,
					videoEventsOwner,
					false);

			t7.e_2 partner = createPartner();

			String omidJs = getServiceJs();

			Logger.debug("OmHelper", "omidJs : " + omidJs);

			List<t7.f_2> verificationScriptResources = buildVerificationResources(resources, isVideo);

			if (verificationScriptResources == null || omidJs == null) {
				Logger.info("OmHelper", "getNativeSession return null");

				return null;
			}

			adSessionContext = t7.d_2.b(partner, omidJs, verificationScriptResources, null, null);

			adSession = t7.b_2.b(adSessionConfiguration, adSessionContext);


			if (obstructViews != null) {
				for (VponObstructView view : obstructViews) {
					String desc = view.getDescription();
					// A bad description becomes null, but the view is still registered.
					if (desc != null && (desc.length() > 50 || !DESCRIPTION_PATTERN.matcher(desc).matches())) {
						desc = null;
					}
					adSession.a(view.getObstructView(), toFriendlyPurpose(view.getPurpose()), desc);
				}
			}

			return adSession;
		}

		public final t7.e_2 createPartner() {
			t7.e_2 partner = t7.e_2.a("Vpon", "v5.3.4");

			return partner;
		}

		public t7.b_2 createWebViewSession(WebView webView, boolean isVideo) {

			Logger.info("OmHelper", "getWebViewAdSession invoked!!");

			Logger.info("OmHelper", "webView is null ? " + (webView == null));

			if (webView == null) {
				Logger.info("OmHelper", "getWebViewAdSession return null, webView null");
				return null;
			}

			if (!stringValid) {
				Logger.info("OmHelper", "getWebViewAdSession return null, OM string not validate");
				return null;
			}

			initSdk();

			t7.d_2 adSessionContext = null;

			t7.e_2 partner = createPartner();

			// For video the creative type is DEFINED_BY_JAVASCRIPT and both owners are JAVASCRIPT.
			// For display it uses HTML_DISPLAY with NATIVE and NONE.
			adSessionConfiguration = t7.c_2.a(
					isVideo ? CreativeType.DEFINED_BY_JAVASCRIPT : CreativeType.HTML_DISPLAY,
					ImpressionType.UNSPECIFIED,
					isVideo ? Owner.JAVASCRIPT : Owner.NATIVE,
					isVideo ? Owner.JAVASCRIPT : Owner.NONE,
					false);

			adSessionContext = t7.d_2.a(partner, webView, null, null);

			adSession = t7.b_2.b(adSessionConfiguration, adSessionContext);

			if (obstructViews != null) {
				for (VponObstructView view : obstructViews) {
					String desc = view.getDescription();
					if (desc != null && (desc.length() > 50 || !DESCRIPTION_PATTERN.matcher(desc).matches())) {
						desc = null;
					}
					adSession.a(view.getObstructView(), toFriendlyPurpose(view.getPurpose()), desc);
				}
			}

			return adSession;
		}

	}

}
