/*
 * A checked exception that carries either a message and optional cause, or a bare integer error
 * code. The class also holds paired code and message constants: two common ones (-55, -56) and a
 * numbered set from -1 to -6. Nothing in the class links a code to its message, so callers pair
 * them themselves.
 */
package kr.co.evvitia.common;

public class VwException extends Exception {

  /**
   * 에러 코드 정의
   */
  public static final int ERROR_CODE_COMM_55=-55;
  public static final int ERROR_CODE_COMM_56=-56;
  
  public static final int ERROR_CODE_LICE_1=-1;
  public static final int ERROR_CODE_LICE_2=-2;
  public static final int ERROR_CODE_LICE_3=-3;
  public static final int ERROR_CODE_LICE_4=-4;
  public static final int ERROR_CODE_LICE_5=-5;
  public static final int ERROR_CODE_LICE_6=-6;
  
  public static final String ERROR_MSG_COMM_55= "It occurres UNKNOWN EXCEPTION.";
  public static final String ERROR_MSG_COMM_56= "Parameter is NULL.";
  public static final String ERROR_MSG_LICE_1="Android context path is NULL.";
  public static final String ERROR_MSG_LICE_2="It has no Device's info file.";
  public static final String ERROR_MSG_LICE_3="It has no Certificate's file";
  public static final String ERROR_MSG_LICE_4="It has no Certificate's contents.";
  public static final String ERROR_MSG_LICE_5="WifiService: Current process has android.permission.ACCESS_WIFI_STATE.";
  public static final String ERROR_MSG_LICE_6="Wifi' MacAddress is NULL.";
  
  /**
   * Set only by the int constructor; every other constructor leaves it at 0.
   */
  public int errorCode;
  
  public VwException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }
  
  public VwException(String detailMessage) {
    super(detailMessage);
  }
  
  public VwException(Throwable throwable) {
    super(throwable);
  }
  
  public VwException() {
  }
  
  /**
   * Sets the code but no message, so getMessage() returns null for exceptions built this way.
   */
  public VwException(int errorCode) {
    this.errorCode = errorCode;
  }

}
