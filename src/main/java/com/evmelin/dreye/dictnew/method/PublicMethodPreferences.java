/*
 * Keeps the app's settings, login data, trial-expiry state and timestamps in one SharedPreferences
 * file, and checks the installed package's signing certificates against expected values. Enum
 * settings are stored by name() and read back with Enum.valueOf, and times are epoch milliseconds
 * from System.currentTimeMillis. The password and the expired flag are DES-encrypted with the key
 * from getDecryptKey. That key comes from ANDROID_ID or, failing that, from a Random seeded with
 * the stored first-launch time, so both must stay stable for stored values to decrypt. Most
 * setters read the current value first and, when it already matches, skip the write and return
 * true.
 */
package com.evmelin.dreye.dictnew.method;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.ui.Encryptor;
import com.evmelin.dreye.dictnew.ui.ExplainGroup;
import com.evmelin.dreye.dictnew.ui.ExplainHtml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class PublicMethodPreferences {
	/**
	 * Name of the single preferences file every accessor opens; changing it leaves all existing
	 * values, including the encrypted password, unread.
	 */
	private static final String PREFS_NAME = "PublicMethod";

	/**
	 * Joins all signing certificates into one string, encrypts it with Encryptor.encryptDesToBytes
	 * and compares the bytes with the content of the raw resource from getCorrectSignature.
	 * Returns true only when both arrays exist, have equal length and match at every index; an
	 * empty package name, any exception or any difference gives false.
	 */
	public static boolean checkSignature(Context context) {
		// 替换为实际的 DES 密钥
		byte[] key = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		PackageManager p = context.getPackageManager();
		String pkgName = context.getPackageName();
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		try {
			// ===== 获取签名Signature[] ===============
			PackageInfo info = p.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signArray = info.signatures;

			// ===== 签名转换成字符串 ===============
			StringBuilder sb = new StringBuilder();
			// Certificates are joined in the order PackageManager returns them, so the expected
			// data also depends on that order and on how many certificates there are.
			for (Signature sig : signArray) {
				sb.append(sig.toCharsString());
			}

			// ===== 用自己的算法对签名字串加密成Bytes ===============
			byte[] md5Bytes = Encryptor.encryptDesToBytes(sb.toString(), key, true);
			byte[] correctBytes = getCorrectSignature(context);
			// ===== 和預置的正確Bytes比對 ===============
			if (md5Bytes != null && correctBytes != null && md5Bytes.length == correctBytes.length) {
				for (int i=0; i<md5Bytes.length; i++) {
					if (md5Bytes[i] != correctBytes[i]) {
						return false;
					}
				}
			} else {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	} 
	
	/**
	 * Second signature check that does not use the raw resource. It folds the joined certificate
	 * string into a 32-bit hash, writes the hash as decimal text, encrypts that with
	 * Encryptor.encryptDES and compares the result with a fixed encoded string. Any exception or
	 * mismatch returns false.
	 */
	public static boolean checkSignatureByHash(Context context) {
		// 替换为实际的 DES 密钥
		byte[] key = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		PackageManager p = context.getPackageManager();
		String pkgName = context.getPackageName();
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}
		try {
			// ===== 获取签名Signature[] ===============
			PackageInfo info = p.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			Signature[] signArray = info.signatures;

			// ===== 签名转换成字符串 ===============
			StringBuilder sb = new StringBuilder();
			for (Signature sig : signArray) {
				sb.append(sig.toCharsString());
			}
			String source = sb.toString(); // 当前签名字符串

			// ======= hash计算 ============================
			int prime = 10050869;
			int hash = 646554583;
			// Each char is XORed into the hash and the result is multiplied by prime; int
			// arithmetic wraps modulo 2^32, so the value is the same on every device. For example,
			// starting from 646554583, the char 'A' (65) gives 646554518 after the XOR, before the
			// multiply.
			for (int i = 0; i < source.length(); i++) {
				hash = (hash ^ source.charAt(i)) * prime ;
			}
			// These shift steps mix the bits after the loop. >> is an arithmetic shift that copies
			// the sign bit, so changing any operator, shift amount or step order changes the final
			// number and fails the comparison below.
			hash += (hash << 13);
			hash ^= (hash >> 7);
			hash += (hash << 3);
			hash ^= (hash >> 17);
			hash += (hash << 5);
			// ======= hash计算End ============================
					
			// ===== 用自己的算法对签名字串加密成Bytes ==============
			String currentSignature = "" + hash;
			String encode = Encryptor.encryptDES(currentSignature, key, false);
	        if (encode.equals("JvxbQSRpqmozKVazn4Ghdg==")) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	} 

	/* 获取正确的签名数据 */
	private static byte[] getCorrectSignature(Context aContext) {
		byte[] aData = null;

		try {
			InputStream stream = aContext.getResources().openRawResource(R.raw.index);
			aData = new byte[stream.available()];
			stream.read(aData);
			stream.close();
		} catch (IOException e) {
	     	e.printStackTrace();
	     	return null;
		}

		return aData;
	}
	
	/**
	 * Defaults to TimeMillisDesc when nothing is stored. Enum.valueOf throws
	 * IllegalArgumentException if the stored name matches no constant, for example after a
	 * constant is renamed; the font size and dictionary type getters behave the same way.
	 */
	public static DreyeDictDBApi.OrderType getCurrentNoteOrder(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String savedOrderName = settings.getString(KEY_NOTE_ORDER, DreyeDictDBApi.OrderType.TimeMillisDesc.name());
		return Enum.valueOf(DreyeDictDBApi.OrderType.class, savedOrderName);
	}
	
	/**
	 * Joins versionName and versionCode with a comma, e.g. "2.1,35"; a null versionName becomes
	 * the text "null". Returns null when the package is not found.
	 */
	public static String getCurrentVersionNameAndCode(Context context) {
		PackageManager packageManager = context.getPackageManager();   
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;  
			int versionCode = packageInfo.versionCode;  
			return versionName + "," + versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}  
	}
	
	public static ExplainHtml.WebFontSize getCurrentWebFontSize(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String savedOrderName = settings.getString(KEY_EXPLAIN_FONT_SIZE, ExplainHtml.WebFontSize.NORMAL.name());
		return Enum.valueOf(ExplainHtml.WebFontSize.class, savedOrderName);
	}

	/* 不可修改, 会影响已加密保存的密码和过期状态 */
	public static byte[] getDecryptKey(Context context) {
		byte[] keyByDeviceId = getDecryptKeyByDeviceId(context);
		if (keyByDeviceId != null) {
			return keyByDeviceId;
		} else {
			long time = getFirstLaunchTime(context);
			Random rd =new Random(time);
			byte[] bytes = new byte[8];
			rd.nextBytes(bytes);
			return bytes;
		}
	}
	
	/**
	 * Packs the first 16 characters of ANDROID_ID into 8 bytes, two hex digits per byte, padding
	 * shorter ids with '0'. For example "1a2b3c" becomes "1a2b3c0000000000" and gives 0x1a, 0x2b,
	 * 0x3c and five zero bytes. A null id and a non-hex pair both throw inside the try, and both
	 * return null.
	 */
	private static byte[] getDecryptKeyByDeviceId(Context context) {
		try {
			String uniqueId =  getDeviceId(context);
			// An id made only of '0' characters, or an empty one, leaves nothing after the replace
			// and so falls back to the first-launch key.
			if (uniqueId.replaceAll("0", "").length() == 0) {
				return null;
			}
			while (uniqueId.length() < 16) {
				uniqueId += "0";
			}
			byte[] data = new byte[8];
			for (int i = 0; i < 8; i++) {
				String s = uniqueId.substring(i * 2, i * 2 + 2);
				int ss = Integer.parseInt(s, 16);
				// Pairs above 7f wrap to negative bytes, e.g. "ff" is 255 and becomes -1; the bit
				// pattern is kept.
				data[i] = (byte) ss;
			}
			return data;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static ExplainGroup.DictType getDefaultDictType(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String savedDictTypeName = settings.getString(KEY_DEFAULT_DICT_TYPE, ExplainGroup.DictType.EcCe.name());
		return Enum.valueOf(ExplainGroup.DictType.class, savedDictTypeName);
	}

	/**
	 * Returns ANDROID_ID, or null when the lookup throws or yields the value checked below.
	 */
	private static String getDeviceId(Context context){
		try{
			String androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
			//			某些设备返回相同的 ANDROID_ID
			if ("9774d56d682e549c".equals(androidId)) {
				return null;
			}
			return androidId;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Both expiry getters return UNKOWN when their key was never saved, which lets callers tell
	 * "never set" apart from a stored value.
	 */
	public static String getExpiredDate(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		if (settings.contains(KEY_EXPIRED_DATE)) {
			return settings.getString(KEY_EXPIRED_DATE, "2028-08-08");
		}
		return UNKOWN;
	}
	
	public static String getExpiredDays(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		if (settings.contains(KEY_EXPIRED_DAYS)) {
			return settings.getString(KEY_EXPIRED_DAYS, UNKOWN);
		}
		return UNKOWN;
	}
	
	/**
	 * Records the current time on the first query, so later calls return the same value.
	 * getDecryptKey may seed its key from it, so removing or changing this entry changes the
	 * fallback key and leaves the encrypted password and expired flag unreadable.
	 */
	public static long getFirstLaunchTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		if (!settings.contains(KEY_FIRST_LAUNCH_TIME)) {
			saveFirstLaunchTime(context);
		}
		return settings.getLong(KEY_FIRST_LAUNCH_TIME, 1567489L);
	}

	/**
	 * Returns false only when no flag was ever stored. A stored but unreadable value, whether
	 * null, failing to decrypt or decrypting to null, falls through to true.
	 */
	public static boolean getIsExpired(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		if (!sharedPreferences.contains(KEY_IS_EXPIRED)) {
			return false;
		}
		String encryptSring = sharedPreferences.getString(KEY_IS_EXPIRED, null);
		if (encryptSring != null) {
			try {
				byte[] key = getDecryptKey(context);
				String isExpiredString = Encryptor.decryptDES(encryptSring, key, true);
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text gives false.
				if (isExpiredString != null)
					return Boolean.parseBoolean(isExpiredString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Plain stored flag, separate from PublicMethodState.isLogined, which instead checks for a
	 * stored user name and password.
	 */
	public static boolean getIsLogin(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean(KEY_ISLOGIN, false);
	}

	/**
	 * Decrypts with the current getDecryptKey result, so it recovers a password only under the key
	 * it was saved with; returns null when none is stored or decryption throws.
	 */
	public static String getPassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String encryptString = settings.getString(KEY_PASSWORD, null);
		if (encryptString == null) {
			return null;
		}
		try {
			byte[] key = getDecryptKey(context);
			return Encryptor.decryptDES(encryptString, key, true);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static boolean getPrivacyAgree(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean(KEY_PRIVACY_AGREE, false);
	}

	public static String getReciteName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getString(KEY_RECITER_NAME, null);

	}
	
	public static boolean getRefreshFlag(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean(KEY_REFRES_FLAG, false);
	}
	
	public static String getSavedVersionNameAndCode(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getString(KEY_VERSION_NAME_AND_CODE, null);
	}
	
	/**
	 * Returns 1567489L when never saved, the same fallback the other time getters use.
	 */
	public static long getUserAutoSyncTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(KEY_USER_AUTO_SYNC_TIME, 1567489L);
	}
	
	public static long getUserLoginInTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(KEY_USER_LOGIN_IN_TIME, 1567489L);
	}

	public static String getUserName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getString(KEY_USER_NAME, null);
	}
	
	public static long getUserNetErrorTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(KEY_USER_NET_ERROR_TIME, 1567489L);
	}
	
	/**
	 * Reads through the application context; the named preferences file is the same one the other
	 * accessors use.
	 */
	public static long getUserVersionCheckTime(Context context) {
		context = context.getApplicationContext();
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getLong(KEY_USER_VERSION_CHECK_TIME, 1567489L);
	}

	public static boolean isPlaySwitchPageAnime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean(KEY_PLAY_SWITCH_PAGE_ANIME, true);
	}
	
	public static boolean isRefreshMessageAuto(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		return settings.getBoolean(KEY_REFRESH_MESSAGE_AUTO, true);
	}
	
	/**
	 * Removes only the password. The user name and the KEY_ISLOGIN flag stay, so
	 * PublicMethodState.isLogined turns false while getIsLogin keeps its stored value.
	 */
	public static boolean logOut(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(KEY_PASSWORD);
		return editor.commit();
	}

	/**
	 * Compares the new name with the stored one, which defaults to TimeMillisDesc. On a match it
	 * writes nothing and returns true, so saving the default while the key is absent leaves it
	 * absent, and it still reads back the same.
	 */
	public static boolean saveCurrentNoteOrder(Context context, DreyeDictDBApi.OrderType order) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String savedOrderName = settings.getString(KEY_NOTE_ORDER, DreyeDictDBApi.OrderType.TimeMillisDesc.name());
		boolean isSameOrder = order.name().equals(savedOrderName);
		if (isSameOrder) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_NOTE_ORDER, order.name());
			return editor.commit();
		}
	}
	
	/**
	 * Same skip-if-equal rule, with NORMAL as the default.
	 */
	public static boolean saveCurrentWebFontSize(Context context, ExplainHtml.WebFontSize size) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String savedSizeCode = settings.getString(KEY_EXPLAIN_FONT_SIZE, ExplainHtml.WebFontSize.NORMAL.name());
		boolean isSameOrder = size.name().equals(savedSizeCode);
		if (isSameOrder) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_EXPLAIN_FONT_SIZE, size.name());
			return editor.commit();
		}
	}

	public static boolean saveDefaultDictType(Context context, ExplainGroup.DictType type) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String savedDictTypeCode = settings.getString(KEY_DEFAULT_DICT_TYPE, ExplainGroup.DictType.EcCe.name());
		boolean isSameType = type.name().equals(savedDictTypeCode);
		if (isSameType) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_DEFAULT_DICT_TYPE, type.name());
			return editor.commit();
		}
	}
	
	public static boolean saveExpiredDate(Context context, String date) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_EXPIRED_DATE, date);
		return editor.commit();
	}
	
	public static boolean saveExpiredDays(Context context, String days) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_EXPIRED_DAYS, days);
		return editor.commit();
	}
	
	public static boolean saveFirstLaunchTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		long time = System.currentTimeMillis();
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_FIRST_LAUNCH_TIME, time);
		return editor.commit();
	}
	
	/**
	 * Stores "true" or "false" encrypted with the derived key; if encryption throws, the empty
	 * string is stored and still committed.
	 */
	public static boolean saveIsExpired(Context context, boolean isExpired) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String encryptSring = "";
		try {
			byte[] key = getDecryptKey(context);
			encryptSring = Encryptor.encryptDES(String.valueOf(isExpired), key, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.putString(KEY_IS_EXPIRED, encryptSring);
		return editor.commit();
	}
	
	/**
	 * Compares with isPlaySwitchPageAnime, whose default is true, so saving true before anything
	 * is stored writes nothing.
	 */
	public static boolean saveIsPlaySwitchPageAnime(Context context, boolean isPlay) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		boolean saved = isPlaySwitchPageAnime(context);
		boolean isSame = (isPlay == saved);
		if (isSame) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(KEY_PLAY_SWITCH_PAGE_ANIME, isPlay);
			return editor.commit();
		}
	}
	
	public static boolean saveIsRefreshMessageAuto(Context context, boolean isPlay) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		boolean saved = isRefreshMessageAuto(context);
		boolean isSame = (isPlay == saved);
		if (isSame) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(KEY_REFRESH_MESSAGE_AUTO, isPlay);
			return editor.commit();
		}
	}

	/**
	 * Reads and decrypts the stored password first and writes only when it differs. The new value
	 * is encrypted with getDecryptKey; if that throws, nothing is committed and the method returns
	 * false.
	 */
	public static boolean savePassword(Context context, String password) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String saved = getPassword(context);
		boolean isSame = (saved != null && saved.equals(password));
		if (isSame) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			try {
				byte[] key = getDecryptKey(context);
				editor.putString(KEY_PASSWORD, Encryptor.encryptDES(password, key, true));
				return editor.commit();
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	public static boolean savePrivacyAgree(Context context, boolean agree) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		boolean saved = getPrivacyAgree(context);
		boolean isSame = (saved == agree);
		if (isSame) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(KEY_PRIVACY_AGREE, agree);
			return editor.commit();
		}
	}

	public static boolean saveReciteName(Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_RECITER_NAME, name);
		return editor.commit();
	}
	
	public static boolean saveRefreshFlag(Context context, boolean isRefreshing) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_REFRES_FLAG, isRefreshing);
		return editor.commit();
	}
	
	public static boolean saveUserAutoSyncTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		long curTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_USER_AUTO_SYNC_TIME, curTime);
		return editor.commit();
	}
	
	public static boolean saveUserLoginInTime(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		long curTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_USER_LOGIN_IN_TIME, curTime);
		return editor.commit();
	}

	/**
	 * A stored null never counts as equal, so the put always runs in that case; putString with
	 * null removes the key.
	 */
	public static boolean saveUserName(Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String saved = getUserName(context);
		boolean isSame = (saved != null && saved.equals(name));
		if (isSame) {
			return true;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_USER_NAME, name);
			return editor.commit();
		}
	}
	
	/**
	 * Stores the given time, while the other time setters use the current time.
	 */
	public static boolean saveUserNetErrorTime(Context context, long time) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_USER_NET_ERROR_TIME, time);
		return editor.commit();
	}
	
	public static boolean saveUserVersionCheckTime(Context context) {
		context = context.getApplicationContext();
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		long curTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(KEY_USER_VERSION_CHECK_TIME, curTime);
		return editor.commit();
	}
	
	/**
	 * If the current version cannot be read, null is passed to putString, which removes the saved
	 * entry.
	 */
	public static boolean saveVersionNameAndCode(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		String currentVersionCode = getCurrentVersionNameAndCode(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_VERSION_NAME_AND_CODE, currentVersionCode);
		return editor.commit();
	
	}

	/**
	 * The commit result is discarded, so callers cannot tell whether the flag was written.
	 */
	public static void setIsLogin(Context context, boolean isLoggedIn) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_ISLOGIN, isLoggedIn);
		editor.commit();
	}
	
	/**
	 * Stored data is keyed by these strings, so changing a value leaves data saved under the old
	 * key unread.
	 */
	private static final String KEY_NOTE_ORDER = "KEY_NOTE_ORDER";
	/**
	 * Sentinel returned by the expiry getters when no value is stored; compare against it exactly
	 * as spelled.
	 */
	private static final String UNKOWN = "UNKOWN";
	
	private static final String KEY_DEFAULT_DICT_TYPE = "KEY_DEFAULT_DICT_TYPE";
	private static final String KEY_EXPIRED_DATE = "KEY_EXPIRED_DATE";
	private static final String KEY_EXPIRED_DAYS = "KEY_EXPIRED_DAYS";
	private static final String KEY_EXPLAIN_FONT_SIZE = "KEY_EXPLAIN_FONT_SIZE";
	private static final String KEY_FIRST_LAUNCH_TIME = "KEY_FIRST_LAUNCH_TIME";
	private static final String KEY_IS_EXPIRED = "KEY_IS_EXPIRED";
	private static final String KEY_ISLOGIN = "KEY_ISLOGIN";
	private static final String KEY_PASSWORD = "KEY_PASSWORD";
	private static final String KEY_PLAY_SWITCH_PAGE_ANIME = "KEY_PLAY_SWITCH_PAGE_ANIME";
	private static final String KEY_PRIVACY_AGREE = "KEY_PRIVACY_AGREE";
	private static final String KEY_RECITER_NAME = "KEY_RECITER_NAME";
	private static final String KEY_REFRES_FLAG = "KEY_REFRES_FLAG";
	private static final String KEY_REFRESH_MESSAGE_AUTO = "KEY_REFRESH_MESSAGE_AUTO";
	private static final String KEY_USER_AUTO_SYNC_TIME = "KEY_USER_AUTO_SYNC_TIME";
	private static final String KEY_USER_LOGIN_IN_TIME = "KEY_USER_LOGIN_IN_TIME";
	private static final String KEY_USER_NAME = "KEY_USER_NAME";
	private static final String KEY_USER_NET_ERROR_TIME = "KEY_USER_NET_ERROR_TIME";
	private static final String KEY_USER_VERSION_CHECK_TIME = "KEY_USER_VERSION_CHECK_TIME";
	private static final String KEY_VERSION_NAME_AND_CODE = "KEY_VERSION_NAME_AND_CODE";
}
