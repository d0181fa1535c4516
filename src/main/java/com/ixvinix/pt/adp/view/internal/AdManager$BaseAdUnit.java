/*
 * Holds one ad unit's state in a string-keyed map that callers read and write through get and put,
 * using the KEY_ constants as keys. Every unit starts with its ad unit id and a false
 * click-reported flag, and subclasses add their own defaults after calling this constructor.
 */
package com.ixvinix.pt.adp.view.internal;

import java.util.HashMap;

public abstract class AdManager$BaseAdUnit
{
  public static final String KEY_AD = "ad";
  public static final String KEY_ADLISTENER = "adListener";
  public static final String KEY_ADREQUEST = "adRequest";
  public static final String KEY_ADSIZE = "adSize";
  public static final String KEY_ADTYPE = "adType";
  public static final String KEY_ADUNIT_ID = "adunitId";
  public static final String KEY_CLICK_VALID_TIME = "cvt";
  public static final String KEY_CONTEXT = "_context";
  public static final String KEY_DEVICE_ID = "_deviceId";
  public static final String KEY_IS_CLICK_REPORTED = "icr";
  public static final String KEY_IS_VIDEO_MUTE = "isMute";
  public static final String KEY_LEAVE_APPLICATION_MARK = "lam";
  public static final String KEY_MEDIA_URL = "mediaUrl";
  public static final String KEY_NATIVE_AD_CONTENT = "nad_content";
  public static final String KEY_PLANID = "planId";
  public static final String KEY_PRESENT_SCREEN_MARK = "psm";
  public static final String KEY_REPORT_CLICK_URL = "clickUrl";
  public static final String KEY_REPORT_SHOWAD_URL = "showAdUrl";
  public static final String KEY_SUB_MEDIA_URL = "subMediaUrl";
  public static final String KEY_TARGET_URL = "targetUrl";
  public static final String KEY_TXID = "txId";
  public static final String KEY_USER_AGENT = "userAgent";
  final AdManager adManager;
  /**
   * Values are stored untyped, so readers must cast them, and a key that was never set reads back
   * as null just like a key set to null.
   */
  protected HashMap map = null;

  protected AdManager$BaseAdUnit(AdManager adManager, String adunitId)
  {
    this.adManager = adManager;
    this.map = new HashMap();
    this.map.put("adunitId", adunitId);
    // icr starts as false, so reading the click-reported flag yields a Boolean from the start
    // instead of null.
    put("icr", Boolean.valueOf(false));
  }

  public Object get(String key)
  {
    return this.map.get(key);
  }

  public void put(String key, Object value)
  {
    this.map.put(key, value);
  }

  /**
   * After removal, get("lam") returns null until the mark is put again.
   */
  public void removeLeaveApplicationMark()
  {
    this.map.remove("lam");
  }

  public void removePresentScreenMark()
  {
    this.map.remove("psm");
  }
}
