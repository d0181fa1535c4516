/*
 * Keeps the license state in static fields mirrored in the private SharedPreferences file
 * vt_license_ini: a licensed flag, the device MAC string and the license file path. Each setter
 * updates its field and commits the value synchronously. loadVwConfig refills all three fields
 * from the file, defaulting to false and empty strings.
 */
package kr.co.evvitia.license;

import android.content.Context;
import android.content.SharedPreferences;

// Evvitia Config

public class VTLicenseConfig {
	/**
	 * vt_license preferences: license flag, macaddress(devidid), License path
	 * kept in static members and loaded by loadVwConfig.
	 * 
	 */

	private static final String VT_PREFERENCE = "vt_license_ini";
	private static final String VT_SPREF_LICE = "varification";
	private static final String VT_SPREF_DINFO = "macaddress";
	private static final String VT_SPREF_LPATH = "license_path";

	private static boolean islicense = false;
	private static String deviceinfo = "";
	private static String sf_lpath = "";

	public static boolean getLicensed() {
		return islicense;
	}

	public static void setLicensed(Context context, boolean islicense) {

		VTLicenseConfig.islicense = islicense;

		SharedPreferences vtConfig = context.getSharedPreferences(
				VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vtConfig.edit();

		editor.putBoolean(VT_SPREF_LICE, VTLicenseConfig.islicense);
		editor.commit();

	}

	public String getDeviceInfo() {

		// Removes the colons by splitting and joining, so "aa:bb:cc" becomes "aabbcc"; an empty
		// value yields an empty string.
		String[] macs = deviceinfo.split(":");
		String mac = "";
		for (int i = 0; i < macs.length; i++) {
			mac += macs[i];
		}
		return mac;
	}

	static void setDeviceInfo(Context context, String deviceinfo) {

		VTLicenseConfig.deviceinfo = deviceinfo;

		SharedPreferences vtConfig = context.getSharedPreferences(
				VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vtConfig.edit();

		editor.putString(VT_SPREF_DINFO, VTLicenseConfig.deviceinfo);
		editor.commit();

	}

	static void setLicensePath(Context context, String sf_lpath) {

		VTLicenseConfig.sf_lpath = sf_lpath;

		SharedPreferences vtConfig = context.getSharedPreferences(
				VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = vtConfig.edit();

		editor.putString(VT_SPREF_LPATH, VTLicenseConfig.sf_lpath);
		editor.commit();

	}

	// public method

	public static void loadVwConfig(Context context) {

		SharedPreferences vtConfig = context.getSharedPreferences(
				VT_PREFERENCE, Context.MODE_PRIVATE);
		// Until this runs in a process, getLicensed reports false whatever is stored.
		islicense = vtConfig.getBoolean(VT_SPREF_LICE, false);
		deviceinfo = vtConfig.getString(VT_SPREF_DINFO, "");
		sf_lpath = vtConfig.getString(VT_SPREF_LPATH, "");

	}

}
