/*
 * Saves and reads a user consent integer in the private "vpon_ucb" shared preferences. The context
 * is held through a WeakReference, so the static shared instance does not keep it strongly
 * reachable. instance() builds a new shared object when there is none or when its context has been
 * collected.
 */
package com.evrerio.consent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public class VponUCB {

	@SuppressLint("StaticFieldLeak")
	public static VponUCB sharedInstance;
	public WeakReference<Context> contextRef;

	public VponUCB(Context context) {
		contextRef = new WeakReference<>(context);
	}

	public static VponUCB instance(Context context) {
		if (sharedInstance == null || sharedInstance.contextRef.get() == null) {
			sharedInstance = new VponUCB(context);
		}
		return sharedInstance;
	}

	public void setConsentStatus(VponConsentStatus consentStatus) {
		// Does nothing, without error, once the context has been collected.
		Context context = contextRef.get();
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences("vpon_ucb", Context.MODE_PRIVATE);
			if (preferences != null) {
				preferences.edit().putInt("vpon_ucb_key_consent", consentStatus.value).apply();
			}
		}
	}

	public int getConsentStatus() {
		// Stays -1 when the context is gone, when nothing is stored, or when the stored value is
		// not an int.
		int consentStatus = -1;
		if (contextRef.get() != null) {
			SharedPreferences preferences = contextRef.get().getSharedPreferences("vpon_ucb", Context.MODE_PRIVATE);
			if (preferences != null) {
				try {
					consentStatus = preferences.getInt("vpon_ucb_key_consent", -1);
				} catch (ClassCastException e) {
					consentStatus = -1;
				}
			}
		}
		return consentStatus;
	}
}
