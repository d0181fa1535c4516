/*
 * Native ad unit that keeps only the base defaults and adds no keys of its own.
 */
package com.ixvinix.pt.adp.view.internal;

public class AdManager$NativeAd extends AdManager$BaseAdUnit
{
  final AdManager adManager;

  public AdManager$NativeAd(AdManager adManager, String adunitId)
  {
    super(adManager, adunitId);
    this.adManager = adManager;
  }
}
