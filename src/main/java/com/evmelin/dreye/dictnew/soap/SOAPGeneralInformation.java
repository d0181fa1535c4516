/*
 * Holds constant dictionary id strings used in SOAP requests, together with a default catalog
 * value.
 */
package com.evmelin.dreye.dictnew.soap;

/**
 * This class contains the constants for SOAP operations.
 * 
 */
public class SOAPGeneralInformation  {
	/**
	 * RecentWordsSync sends these first five ids, in this order, as the dicts list of its
	 * latest-words request.
	 */
	public final static String EN_TO_ZH = "00010301";
	public final static String ZH_TO_EN = "00010103";
	public final static String EN_TO_EN = "00120101";
	public final static String NAER_EN_TO_ZH = "009c8381";
	public final static String NAER_ZH_TO_EN = "009c8183";

	public final static String B_JP_TO_CH = "00738384";
	public final static String B_DJJP_TO_CH = "00728384";
	public final static String B_JPKJ_TO_CH = "00758384";
	public final static String B_JPWLY_TO_CH = "00748384";

	public final static String B_CH_TO_JP = "00738483";

	public final static String B_KR_TO_CH = "00708385";
	public final static String B_CH_TO_KR = "00708583";

	public final static String CATALOG_DEFAULT = "";
}
