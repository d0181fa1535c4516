/*
 * Holds a chip name and two IMSI/IMEI pairs, all empty by default; GetImsiInfo builds one through
 * ImsiUtil.
 */
package com.evmelin.dreye.dictnew.chinatel;

import android.content.Context;

public class SimInfo {
	public String chipName = "";
	public String imsi_1 = "";
	public String imei_1 = "";
	public String imsi_2 = "";
	public String imei_2 = "";

	public static SimInfo GetImsiInfo(Context context) {
		return new ImsiUtil(context).getIMSInfo();
	}
}
