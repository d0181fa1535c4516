/*
 * Lists the integer codes a check yields: 0 for success, -1 for a socket failure, and error codes
 * that onPostExecute maps to message strings.
 */
package com.evmelin.dreye.dictnew.chinatel;

public class Result {
	public static final int AuthCSError = 1;
	public static final int IcpCSError = 0x2;
	public static final int Success = 0;
	public static final int socketerr = -1;
	public static final int LdapError = 50;
	public static final int LdapproError = 51;
	public static final int MsisdnError = 11;
	public static final int SubNoError = 12;
	public static final int No4GError = 13;
	public static final int PassError = 14;
	public static final int AppidError = 15;
	public static final int Error = 99;
	/**
	 * Hamipass.onPostExecute also assigns this code when a successful reply has a masked
	 * subscriber number.
	 */
	public static final int NoRentError = 16;

}
