/*
 * Interstitial ad unit that, on top of the base defaults, presets the show-ad URL under showAdUrl
 * and clears the kbnpm mark; the kil, kcce and kjsw keys stay unset until callers put them.
 */
package com.ixvinix.pt.adp.view.internal;

public class AdManager$Interstitial extends AdManager$BaseAdUnit
{
  public static final String CONSTANTS_SHOWAD_URL = "http://agent.adserver.example/rmadp/g/ads";
  public static final String KEY_BEEN_NOTICE_PLAY_MARK = "kbnpm";
  public static final String KEY_CUSTOM_CLOSE_ENDABLE = "kcce";
  public static final String KEY_IS_LOADED = "kil";
  public static final String KEY_JSWEBVIEW = "kjsw";
  final AdManager adManager;

  public AdManager$Interstitial(AdManager adManager, String adunitId)
  {
    super(adManager, adunitId);
    this.adManager = adManager;
    put("showAdUrl", "http://agent.adserver.example/rmadp/g/ads");
    put("kbnpm", Boolean.valueOf(false));
  }
}
