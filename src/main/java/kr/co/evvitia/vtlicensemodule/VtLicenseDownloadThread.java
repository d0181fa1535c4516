/*
 * Downloads a license on a background thread. It reads the device's Wi-Fi MAC address, records it
 * in VtLicenseSetting, fetches the license text from VwCertificateBySoap.getLicense using the CD
 * key and that address, writes it to verification.txt under licensePath, then reads the file back.
 * registerDevice must run before saveCertificate because it sets the wifiMacAddress field that the
 * download sends. Failures travel as VwCertificateException codes and reach the listener as
 * onError or onFailure; onSuccess is called only after the written file reads back non-empty.
 */
package kr.co.evvitia.vtlicensemodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class VtLicenseDownloadThread extends Thread {
	private final static String TAG = "VtLicenseDownloadThread";
	private LicenseDownloadListener listener;
	
	/**
	 * Set when either step of run fails, so the finally block skips the read-back check.
	 */
	private boolean isError = false;
	
	/**
	 * When WifiInfo reports this fixed value, the fallback lookups run; it is also returned when
	 * every fallback fails.
	 */
	private static final String marshmallowMacAddress = "02:00:00:00:00:00";
	private static final String fileAddressMac = "/sys/class/net/wlan0/address";
	
	private Context mContext;
	private VtLicenseSetting licenseSetting;
	private String CDKEY;
	private String wifiMacAddress;
	private String licensePath;
	
	public VtLicenseDownloadThread(Context context, VtLicenseSetting setting, String cdkey, String path, LicenseDownloadListener lis)
	{
		listener = lis;
		mContext = context;
		licenseSetting = setting;
		CDKEY = cdkey;
		licensePath = path;
		
		isError = false;
	}
	
	/**
	 * Switches Wi-Fi on, reads the sysfs file one char at a time, then sets the enabled state from
	 * the state captured beforehand; any exception propagates to the caller.
	 */
	private static String getAddressMacByFile(WifiManager wifiMan) throws Exception
	{
		String ret;
		int wifiState = wifiMan.getWifiState();

		wifiMan.setWifiEnabled(true);
		File fl = new File(fileAddressMac);
		FileInputStream fin = new FileInputStream(fl);
		StringBuilder builder = new StringBuilder();
		int ch;
		while ((ch = fin.read()) != -1){
			builder.append((char) ch);
		}

		ret = builder.toString();
		fin.close();
		// Only a prior state of exactly WIFI_STATE_ENABLED is restored as on; any other state,
		// such as enabling, is restored as off.
		boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
		wifiMan.setWifiEnabled(enabled);

		return ret;
	}
	
	@SuppressLint("NewApi")
	private static String getAddressMacByInterface() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) 
			{
				if (nif.getName().equalsIgnoreCase("wlan0")){
					byte[] macBytes = nif.getHardwareAddress();
					if ( macBytes == null ) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:",b));
					}

					// Drops the trailing colon; the guard leaves a zero-length address as "".
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}
			}
		} catch (Exception ex) {
			Log.e("MobileAcces", "[getAddressMacByInterface]Erreur lecture propriete Adresse MAC ");
			ex.printStackTrace();
		}
		return null;
	}
	@SuppressLint("NewApi")
	private static String getAddressMacByInterfaceSimulator() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) 
			{
				if (nif.getName().equalsIgnoreCase("eth0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if ( macBytes == null ) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						res1.append(String.format("%02X:",b));
					}

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					return res1.toString();
				}
			}
		} catch (Exception ex) {
			Log.e("MobileAcces", "[getAddressMacByInterface]Erreur lecture propriete Adresse MAC ");
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Fallback order when the fixed value is reported: wlan0 interface first (a "" result is
	 * returned as is, since only null moves on), then the sysfs file; if that throws, eth0, and if
	 * that is null or empty, the fixed value itself.
	 */
	protected static String getAddresseMAC(WifiManager wifiMan) {  
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		if (wifiInf.getMacAddress().equals(marshmallowMacAddress))
		{
			try {
				String tmp =  getAddressMacByInterface();


				if ( tmp != null ) {
					return tmp;
				}
				else {
					return getAddressMacByFile(wifiMan);
				}
			} catch (IOException e) {
				Log.e("MobileAccess", "[IOException] Erreur lecture propriete Adresse MAC");
				e.printStackTrace();
			} catch (Exception e) {
				Log.e("MobileAcces", "[Exception] Erreur lecture propriete Adresse MAC ");
				e.printStackTrace();
			}

			String tmp = getAddressMacByInterfaceSimulator();
			if ( tmp == null || tmp.length() <= 0 ) {
				tmp = marshmallowMacAddress;
			}
			else {
				Log.e("MobileAcces", "tmp -------------> " + tmp);
			}
			return tmp;
		} else {
			return wifiInf.getMacAddress();
		}
    }

	private byte[] getCertificate() throws VwCertificateException
	{	
		if ( licensePath == null || licensePath.length() == 0 ) {
			throw new VwCertificateException(-156, "Parameter is NULL.");
		}

		try {
			String path = licensePath;
			// Appending a separator only when it is missing makes "lic" and "lic/" both resolve to
			// "lic/verification.txt".
			if (!path.endsWith(File.separator))
				path += File.separator;
			path += "verification.txt";
			Log.d(TAG, "getCertificate() : License Path : " + path);
			File ioFile = new File(path);
			FileInputStream fis = new FileInputStream(ioFile);			
			// The array is sized from available() and filled by a single read call.
			int certificateLength = fis.available();
			byte[] certificate = new byte[certificateLength];	

			if ( certificateLength == 0 ) {
				throw new VwCertificateException(-104, "It has no Certificate's contents.");
			}

			fis.read(certificate);

			fis.close();			
			return certificate;
		} 
		catch (FileNotFoundException eFileNotFound) {
			throw new VwCertificateException(-103, "It has no Certificate's file(" + eFileNotFound.getMessage() + ")");
		} 
		catch (Exception eFileInput) {
			eFileInput.printStackTrace();
			throw new VwCertificateException(-155, "It occurres UNKNOWN EXCEPTION.(" + eFileInput.getMessage() + ")");
		}
	}
	
	private void registerDevice() throws VwCertificateException
	{
		if( mContext == null ) {
			throw new VwCertificateException(-156, "Parameter is NULL.");
		}

		String strWifiMacAddress;
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			boolean wifiIsEnabled = wifiManager.isWifiEnabled();
			Log.d(TAG, "registerDevice() : WifiManager.isWifiEnabled : " + wifiIsEnabled);
			// When Wi-Fi is off it is switched on just for the lookup and switched off again
			// afterwards.
			if (!wifiIsEnabled){
				wifiManager.setWifiEnabled(true);
				strWifiMacAddress = getAddresseMAC(wifiManager);
				wifiManager.setWifiEnabled(false);
			} else {
				strWifiMacAddress = getAddresseMAC(wifiManager);
			}
			Log.d(TAG, "strWifiMacAddress : " + strWifiMacAddress);
		} 
		catch (SecurityException eSecurity) {
			eSecurity.printStackTrace();
			throw new VwCertificateException(-105, "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE(" + eSecurity.getMessage() +")");
		} 
		// Stored in the field so saveCertificate can send it with the CD key.
		wifiMacAddress = strWifiMacAddress;
		licenseSetting.setDeviceInfo(strWifiMacAddress);
	}

	private void saveCertificate() throws VwCertificateException
	{
		if( mContext == null || CDKEY == null || licensePath == null || licensePath.length() == 0 ) {
			throw new VwCertificateException(-156, "Parameter is NULL.");
		}
		
		try {
			// The IOException clause comes first, and VwCertificateException has its own clause
			// before the generic one, so the -104 thrown below keeps its code instead of becoming
			// -155.
			String certificate = VwCertificateBySoap.getLicense(CDKEY, wifiMacAddress);
			Log.d(TAG, "saveCertificate() : Evvitia License Download : " + (certificate==null?0:certificate.getBytes().length));			
			if (certificate == null || certificate.length() == 0) {
				throw new VwCertificateException(-104, "It has no Certificate's contents.");
			}
			
			String dirPath = licensePath;
			if (!dirPath.endsWith(File.separator))
				dirPath += File.separator;
			
			File folder = new File(dirPath);
			if (!folder.exists()){
				Log.d(TAG, "saveCertificate() : No such file or directory!! created directory! : " + dirPath);
				// Missing parent directories are created so the FileOutputStream below can open
				// the file.
				folder.mkdirs();
			}

			String path = dirPath + "verification.txt";
			Log.d(TAG, "saveCertificate() : License Path : " + path);
			// The path is recorded in the setting before the write; setLicensed(true) is reached
			// only after the write and close succeed.
			licenseSetting.setLicensePath(path);
			File ioFile = new File(path);
			FileOutputStream fos = new FileOutputStream(ioFile);
			// getBytes() with no argument encodes with the platform default charset.
			fos.write(certificate.getBytes());			
			
			fos.close();
			Log.d(TAG, "saveCertificate() : License Download Success!!");
			licenseSetting.setLicensed(true);
		}
		catch (IOException eFileInput) {
			eFileInput.printStackTrace();
			throw new VwCertificateException(-108, "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE.(" + eFileInput.getMessage() + ")");			
		}
		catch (VwCertificateException wte)
		{			
			Log.e("saveCertificate", "ErrorCode : " + wte.errorCode);
			Log.e("saveCertificate", "ErrorMessage : " + wte.errorMessage);
			
			throw new VwCertificateException(wte.errorCode, wte.errorMessage);
		}
		catch (Exception eFileInput) {
			eFileInput.printStackTrace();
			throw new VwCertificateException(-155, "It occurres UNKNOWN EXCEPTION.(" + eFileInput.getMessage() + ")");
		}
	}
	
	@Override
	public void run() 
	{
		try
		{
			// Order matters: registerDevice fills wifiMacAddress, which saveCertificate sends.
			registerDevice();
			saveCertificate();
		}
		catch(VwCertificateException e)
		{
			listener.onError(e.errorMessage);

			isError = true;
		}
		finally
		{
			if(isError == false)
			{
				try
				{
					// Re-reading the saved file confirms it exists and is non-empty;
					// getCertificate throws for a missing or empty file, and that reaches the
					// listener as onFailure.
					byte[] b = getCertificate();
					if ( b == null ) {
						listener.onFailure("License File is Empty!!");
					}
					else {
						listener.onSuccess();
					}
					
				}
				catch(VwCertificateException e)
				{
					Log.d(TAG, "GetLicense Content Error - [" + e.errorCode + "] " + e.errorMessage);
					listener.onFailure(e.errorMessage);					
				}
			}
		}
		
	}
	
	
}
