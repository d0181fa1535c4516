/*
 * Contract for reading, refreshing and checking expiry of the advertising id, app scope, app set
 * id and client tracking id.
 */
package pelvarix;

public interface AdIdSource {

  String fetchAdId();
  boolean isAdIdExpired();
  String getAppSetId();
  String getAppScope();
  boolean isAppSetIdExpired();
  boolean hasAdId();
  String getClientTrackingId();
  AdIdInfo getAdIdInfo();
  boolean hasAppSetId();
  boolean hasAppScope();
  void updateAppScopeAndSetId();

}
