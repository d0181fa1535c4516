/*
 * Video ad unit whose constructor presets showAdUrl to the video status endpoint; this replaces
 * nothing, since the base sets only the ad unit id and icr. The KEY_ constants name further map
 * entries that callers may store. The STATUS_ values are string codes and are kept as strings
 * rather than numbers.
 */
package com.ixvinix.pt.adp.view.internal;

public class AdManager$Video extends AdManager$BaseAdUnit
{
  public static final String CONSTANTS_VIDEO_STATUS_URL = "http://agent.adserver.example/rmadp/g/adv";
  public static final String KEY_DURATION_VIDEO = "duration";
  public static final String KEY_FACEBOOK_URL = "fb";
  public static final String KEY_IS_SHOWED = "kis";
  public static final String KEY_MAX_REPORT_TIMES = "_max_report_times";
  public static final String KEY_REPORT_DURATION = "rduration";
  public static final String KEY_VIDEOLISTENER = "videoListener";
  public static final String STATUS_CLOSE_AD = "4";
  public static final String STATUS_CLOSE_FB = "5";
  public static final String STATUS_CLOSE_TARGETURL = "6";
  public static final String STATUS_FINISH = "2";
  public static final String STATUS_PLAYING = "1";
  public static final String STATUS_START = "0";
  final AdManager adManager;

  public AdManager$Video(AdManager adManager, String adunitId)
  {
    super(adManager, adunitId);
    this.adManager = adManager;
    put("showAdUrl", "http://agent.adserver.example/rmadp/g/adv");
  }
}
