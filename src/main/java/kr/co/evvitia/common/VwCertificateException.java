/*
 * Carries the code and message in public fields as well as in the exception message, and
 * getErrMessage maps a code to its fixed text.
 */
package kr.co.evvitia.common;

/**
 * Error of the licence download or check: a code with its message. Codes -55 to -57, -101 to -108
 * (-101 to -106 carry VwException's licence messages -1 to -6), -155 and -156 are the client's
 * own; other codes come from the licence server.
 */
public class VwCertificateException extends Exception {

  public int errorCode;
  public String errorMessage;

  public VwCertificateException(int errorCode, String errorMessage) {
    // The message also goes to super, so getMessage returns the same text as errorMessage.
    super(errorMessage);
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  /**
   * Pairs with the constructor: new VwCertificateException(-56, getErrMessage(-56)) yields code
   * -56 with its certificate text.
   */
  public static String getErrMessage(int errorCode) {
    switch (errorCode) {
      // -55 and -155 give the same unknown-exception text, and -56 and -104 the same text for
      // missing certificate contents.
      case -55:  return "It occurres UNKNOWN EXCEPTION.";
      case -56:  return "It has no Certificate's contents.";
      case -57:  return "Invalid format for License";
      case -101: return "Android context path is NULL.";
      case -102: return "It has no Device's info file.";
      case -103: return "It has no Certificate's file";
      case -104: return "It has no Certificate's contents.";
      case -105: return "WifiService: Current process has android.permission.ACCESS_WIFI_STATE.";
      case -106: return "Wifi' MacAddress is NULL.";
      case -107: return "INTERNET: Current process has android.permission.INTERNET. or Is not connected to the Internet. ";
      case -108: return "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE.";
      case -155: return "It occurres UNKNOWN EXCEPTION.";
      case -156: return "Parameter is NULL.";
      // Any other code, for example 403, gives a generic refusal text that contains the number.
      default:   return "License server refused the request (error code " + errorCode + ").";
    }
  }
}
