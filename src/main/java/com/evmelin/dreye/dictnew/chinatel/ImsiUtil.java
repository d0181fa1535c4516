/*
 * Collects the hardware name and the IMEI and IMSI of the first two SIM slots into a SimInfo. For
 * each slot it reads the IMEI, looks up the active subscription in that slot and reads its IMSI
 * through a telephony manager for that subscription. Any null value becomes an empty string. A
 * SecurityException in a slot leaves the values not yet read empty and moves on to the next slot.
 */
package com.evmelin.dreye.dictnew.chinatel;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Reads the IMSI and IMEI of up to two SIM slots into a SimInfo. Values the system does not give
 * (no SIM, no telephony, or no permission to read phone identifiers) stay empty.
 */
public class ImsiUtil {
	private final Context mContext;

	public ImsiUtil(Context context) {
		mContext = context;
	}

	public SimInfo getIMSInfo() {
		SimInfo info = new SimInfo();
		info.chipName = Build.HARDWARE;
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			// Without a telephony service only the hardware name is filled in.
			return info;
		}
		SubscriptionManager sm = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		// The count is capped at two because SimInfo has fields for only two slots.
		for (int slot = 0; slot < Math.min(2, tm.getPhoneCount()); slot++) {
			String imsi = "";
			String imei = "";
			try {
				imei = nonNull(tm.getImei(slot));
				// A slot with no active subscription or no subscription service keeps an empty
				// IMSI.
				SubscriptionInfo si = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
				if (si != null) {
					// The IMSI must be read through a manager for that subscription, not the
					// default one, to get the value for this slot.
					imsi = nonNull(tm.createForSubscriptionId(si.getSubscriptionId()).getSubscriberId());
				}
			} catch (SecurityException e) {
				// phone identifiers are not readable for this app
			}
			// Slot 0 fills the _1 fields and slot 1 the _2 fields.
			if (slot == 0) {
				info.imsi_1 = imsi;
				info.imei_1 = imei;
			} else {
				info.imsi_2 = imsi;
				info.imei_2 = imei;
			}
		}
		return info;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
