/*
 * Obtains a license file for the device and reads it back. startCertificationCheck loads the
 * stored settings and, only when they record no license, starts a background thread that first
 * reads the Wi-Fi MAC address (registerDevice), then sends the cdkey with that address to
 * VwCertificate.getLicense and writes the reply to verification.txt in the given folder
 * (saveCertificate). registerDevice must run first because saveCertificate reads the MAC from the
 * static field it fills. Progress reaches the caller only through Handler messages, and
 * getCertLicense reads the saved file back as raw bytes. Every failure surfaces as a
 * VwCertificateException carrying a numeric code.
 */
package kr.co.evvitia.license;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.evvitia.cert.VwCertificate;
import kr.co.evvitia.common.VwCertificateException;

public class CheckLicenseCertification {
	/**
	 * Class Check Certification and Check MAC address Private Variation
	 */

	private static final String VW_TAG = "CheckLicenseCertification";
	/**
	 * MAC address captured by registerDevice and sent with the cdkey in saveCertificate; it stays
	 * empty until registerDevice has run in this process.
	 */
	private static String wifiMacAddress = "";

	/**
	 * 
	 * @param VTDBPath
	 * @return
	 * @throws VwCertificateException
	 */

	public static byte[] getCertLicense(String VTDBPath) throws VwCertificateException {

		return getCertificate(VTDBPath);

	}

	/**
	 * 
	 * @param VTDBPath
	 * @return
	 * @throws VwCertificateException
	 */
	private static byte[] getCertificate(String VTDBPath) throws VwCertificateException {

		byte[] Contents = null;

		// A null or empty folder fails at once with code -156, before any file access.
		if (VTDBPath == null || VTDBPath.length() == 0)
			throw new VwCertificateException(-156,"Parameter is NULL.");

		try {

			// A separator is appended only when missing, so "/data/x" and "/data/x/" both resolve
			// to "/data/x/verification.txt", the same name saveCertificate writes.
			if (!VTDBPath.endsWith(java.io.File.separator))
				VTDBPath += java.io.File.separator;

			VTDBPath += "verification.txt";

			Log.d("DeviceInfo", "License Path : " + VTDBPath);
			java.io.File file = new File(VTDBPath);
			java.io.FileInputStream fis = new java.io.FileInputStream(file);
			// The array is sized from available(), which is taken as the whole file length; an
			// empty file gives 0 and is rejected with -104 below.
			int encryptLen = (int) fis.available();
			Contents = new byte[encryptLen];

			if (encryptLen == 0)
				throw new VwCertificateException(-104,"It has no Certificate's contents.");

			fis.read(Contents);
			fis.close();

		} catch (FileNotFoundException fnfe) {
			throw new VwCertificateException(-103,"It has no Certificate's file(" + fnfe.getMessage() + ")");
		} catch (VwCertificateException e) {
			// Rethrown unchanged so the -104 raised above is not rewrapped as the generic -155 by
			// the next catch.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new VwCertificateException(-155,"It occurres UNKNOWN EXCEPTION.(" + e.getMessage() + ")");
		}

		return Contents;
	}

	/**
	 * Device Register 최초 인증 시 사용
	 * 
	 * @param _context
	 * @throws VwCertificateException
	 */
	private static void registerDevice(Context _context) throws VwCertificateException {

		String mac = null;

		if (_context == null)
			throw new VwCertificateException(-156, "Parameter is NULL.");

		try {

			WifiManager wfManager = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);

			// When Wi-Fi is off, it is switched on just long enough to read the address and then
			// switched off again, leaving the radio as it was found.
			if (!wfManager.isWifiEnabled()) {
				Log.d("DeviceInfo", "----------------------- : " + "!wfManager.isWifiEnabled()");
				wfManager.setWifiEnabled(true);
				WifiInfo wfInfo = wfManager.getConnectionInfo();
				mac = wfInfo.getMacAddress();
				wfManager.setWifiEnabled(false);
			} else {
				WifiInfo wfInfo = wfManager.getConnectionInfo();
				mac = wfInfo.getMacAddress();
			}

		} catch (java.lang.SecurityException se) {
			se.printStackTrace();
			throw new VwCertificateException(-105,"WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE(" + se.getMessage() + ")");
		}

		// Kept both in the static field that saveCertificate reads and persistently through
		// VTLicenseConfig.
		wifiMacAddress = mac;
		VTLicenseConfig.setDeviceInfo(_context, mac);

	}

	/**
	 * cdkey를 전송하여 라이선스 다운로드 후 파일로 저장
	 * 
	 * @param context
	 * @param cdkey
	 * @param sFolder
	 * @throws VwCertificateException
	 */
	private static void saveCertificate(Context context, String cdkey, String sFolder) throws VwCertificateException {
		if (context == null || cdkey == null || sFolder == null || sFolder.length() == 0)
			throw new VwCertificateException(-156, "Parameter is NULL.");

		try {

			// Relies on wifiMacAddress already being set by registerDevice; a null or empty reply
			// counts as no license (-104).
			String license = VwCertificate.getLicense(cdkey, wifiMacAddress);
			
			Log.d("DeviceInfo", "Evvitia License Download("+((license==null)?0 : license.getBytes().length )+") : ["+ ((license==null)? "Fail":"Success")+"]" );

			if (license == null || license.length() == 0)
				throw new VwCertificateException(-104, "It has no Certificate's contents.");

			if (!sFolder.endsWith(java.io.File.separator))
				sFolder += java.io.File.separator;

			sFolder = sFolder + "verification.txt";

			Log.d("DeviceInfo", "License Path : " + sFolder);

			// The path is recorded before writing, but the licensed flag is set only after the
			// file is written and closed, so a failed write leaves the stored state unlicensed.
			VTLicenseConfig.setLicensePath(context, sFolder);

			File file = new File(sFolder);
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(license.getBytes());
			fout.close();

			Log.i("DeviceInfo", "saveCertificate!");
			VTLicenseConfig.setLicensed(context, true);

		} catch (IOException e) {
			throw new VwCertificateException(-108,"File: Current process has android.permission.WRITE_EXTERNAL_STORAGE.(" + e.getMessage() + ")");
		} catch (VwCertificateException e) {
			// Passed on with its own code and message so it does not fall into the generic -155
			// handler below.
			throw new VwCertificateException(e.errorCode, e.errorMessage);
		} catch (Exception e) {
			e.printStackTrace();
			throw new VwCertificateException(-155, "It occurres UNKNOWN EXCEPTION.(" + e.getMessage() + ")");

		}

	}

	public static void startCertificationCheck(Handler handler,Context context,String cdkey,String dbpath)
			throws VwCertificateException {

		// Must run first, since getLicensed only returns the in-memory copy filled here.
		VTLicenseConfig.loadVwConfig(context);

		if (!VTLicenseConfig.getLicensed())
		{
			Log.i("CheckLicenseCertification", "License Downloading....");
			// The download runs on its own thread and this method does not wait, so the log line
			// below does not mean a license was obtained; the outcome arrives through the handler.
			new CertTherad(handler, context, cdkey, dbpath).start();
		}
		Log.i("CheckLicenseCertification", "License Check complete.");
		
	
	}
	
	static class CertTherad extends Thread
	{
		private Context _context;
		private String _cdkey;
		private String _db_path;
		private Handler _handler;
		
		public CertTherad(Handler handler,Context context,String cdkey,String dbpath)
		{
			super();
			_context = context;
			_cdkey=  cdkey;
			_db_path=dbpath;
			_handler=   handler;
		}
		
		public void run()
		{
			// The caller gets 102 before work starts, 101 with the error text only on failure, and
			// 103 in every case from the finally block.
			_handler.sendMessage(_handler.obtainMessage(102));// run dialog
		/* function call separate to devid functionn and cdkey function.*/
			 
			try{
			
				registerDevice(_context);
				saveCertificate(_context, _cdkey, _db_path);
				
			}
			catch(VwCertificateException e)
			{
				_handler.sendMessage(_handler.obtainMessage(101,e.errorMessage));//fail dialog
				
			}
			finally{
				_handler.sendMessage(_handler.obtainMessage(103));//stop dialog
				
			}
		}
	}

}
