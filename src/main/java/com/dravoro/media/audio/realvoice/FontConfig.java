/*
 * Combines static text and screen helpers with one font-size setting per instance. The constructor
 * reads the font size from a private SharedPreferences file. changeFontSize steps that size
 * through a fixed cycle, saveFontSize writes it back, and resizeForTextFont writes it into the
 * font-size and image-height values of HTML style text. The static helpers classify characters by
 * Unicode range and pick a language code from a text's first significant character plus an engine
 * code. They also wrap pinyin syllables in phoneme markup and convert between dp, sp and pixels
 * using the display metrics.
 */
package com.dravoro.media.audio.realvoice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.widget.Toast;

import java.util.ArrayList;

public class FontConfig {

	public static final String LANGUAGE_ZH= "zh";
	public static final String LANGUAGE_GD = "gd";
	public static final String LANGUAGE_JA = "ja";
	public static final String LANGUAGE_KO = "ko";
	

	public static final String  RUSSIAN_LANGUAGE = "ru";
	public static final String  ITALIAN_LANGUAGE = "it";
	public static final String  SPANISH_LANGUAGE = "sp";
	public static final String  PORTUGAL_LANGUAGE = "po";
	public static final String  TURKEY_LANGUAGE = "tu";
	public static final String  FRENCH_LANGUAGE = "fr";
	public static final String  GERMAN_LANGUAGE = "ge";
	public static final String  INDONESIA_LANGUAGE = "in";
	public static final String  VIETNAM_LANGUAGE = "vi";
	public static final String  THAI_LANGUAGE = "ta";
	public static final String  ARABIC_LANGUAGE = "ar";
	public static final String  LANGUAGE_EN = "en";
	
	
	public static  final String LANGUAGE_ZH_CN = "zh_CN";
	public static  final String LANGUAGE_ZH_TW = "zh_TW";
	
	/**
	 * FONT_SIZE_MIN, FONT_SZIE_MAX and FONT_CHANGE_STEP bound the cycle in changeFontSize;
	 * FONT_SIZE_INIT is the size used when nothing is stored yet.
	 */
	public static final int  FONT_SIZE_MIN = 16;
	public static final int  FONT_SZIE_MAX = 32;
	public static final int  FONT_SIZE_INIT = 20;
	public static final int  FONT_CHANGE_STEP = 4;
	public static final int  BTN_FONT_SIZE = 20;
	public static final int  DIVIDER_WIDTH_DP = 8;
	
	
	public static final int SOUND_MARK_STYLE_DJ = 1;
	public static final int SOUND_MARK_STYLE_KK = 2;
	
	public static final int CA017_COMPATIBLE_PRODUCT = 1;
	public static final int CA907_COMPATIBLE_PRODUCT = 2;

	private static final String FONT_SIZE_KEY = "fontsize";
	private static final char PINYIN_SEPERATE = ',';
	private static final char PINYIN_END = '.';
	/**
	 * These three strings surround each syllable in the output of ChinesePinYinStringProcess.
	 */
	private static String pinYinStart = "<vtml_phoneme alphabet=\"x-pinyin\" ph=\"";
	private static String pinYinMid = "\"> ";
	private static String pinYinEnd = "</vtml_phoneme>";

	private static String zhuYinFlag = "@@";
	private static String ID_DIS_HIDE_1 = "id=\"DisHide_1\"";
	private static String ID_DIS_HIDE_2 = "id=\"DisHide_2\"";
	private static String STR_NO_DISPLAY_STYLE = " style=\"display:none;\" ";
	private static String TAG_STYLE = "style";
	private static String TAG_TYPE = "type";

	private static final String CROSS_LANGUAGE_BIAOZHU = "biaozhu";
	


	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private String sharedPreferencesName;
	/**
	 * The current size, kept as a float to match SharedPreferences; it is cast to int when written
	 * into text.
	 */
	private float fontSize;
	private Context context;
	private static final String DICT_ENGN_PKG_NAME = "com.dravoro.app.dict.engine";

	public FontConfig(Context context, String sharedPreferencesName) {
		this.context = context;
		this.sharedPreferencesName = sharedPreferencesName;
		prefs = context.getSharedPreferences(this.sharedPreferencesName,
				Context.MODE_PRIVATE);
		// Loading here means getFontSize returns the stored or default size straight after
		// construction.
		loadFontSize();
	}

	/**
	 * Each Latin letter is followed by a comma and every other character is copied unchanged, so
	 * the output is at most twice the input length, which is why newchars has len * 2 slots. For
	 * example, "ab1" gives "a,b,1".
	 */
	public static String AlphabetProunouceProcess(String alphabetStr) {
		int len = alphabetStr.length();
		int len2 = len * 2;
		int i;
		int ptrnew = 0;
		char[] newchars = new char[len2];

		for (i = 0; i < len; i++) {
			if (isEnglishAlphabet(alphabetStr.charAt(i)) == true) {
				newchars[ptrnew++] = alphabetStr.charAt(i);
				newchars[ptrnew++] = PINYIN_SEPERATE;
			} else {
				newchars[ptrnew++] = alphabetStr.charAt(i);
			}
		}

		return new String(newchars, 0, ptrnew);
	}

	/**
	 * Each syllable must end with '.'; text after the last '.' is dropped, and empty input gives
	 * "". A ',' right after a '.' becomes a full-width comma between the tags. For example,
	 * "ni3.hao3." gives two phoneme elements, for "ni3" and then "hao3".
	 */
	public static String ChinesePinYinStringProcess(String chinesePinYinStr) {
		String rtr = "";
		int len;
		int ptr = 0;
		String pinyin;
		int i;
		while (true) {
			i = chinesePinYinStr.indexOf(PINYIN_END, ptr);
			if (-1 == i) {
				break;
			} else {
				i++;
			}
			pinyin = chinesePinYinStr.substring(ptr, i - 1);
			pinyin = SpecialPinYin(pinyin);

			rtr = rtr.concat(pinYinStart).concat(pinyin).concat(pinYinMid)
					.concat(pinYinEnd);
			ptr = i;
			len = chinesePinYinStr.indexOf(PINYIN_SEPERATE, ptr);
			if (len == ptr) {
				rtr = rtr.concat("\uff0c");
				ptr++;
			}
		}
		return rtr;
	}

	/**
	 * The match ignores case, so "R5" also becomes "er5"; any other input is returned as it is.
	 */
	public static String SpecialPinYin(String pinyinstr) {
		String rtr = pinyinstr;
		if (pinyinstr.equalsIgnoreCase("r5") == true) {
			rtr = "er5";
		}
		if (pinyinstr.equalsIgnoreCase("m1")) {
			rtr = "mu1";
		}
		if (pinyinstr.equalsIgnoreCase("m2")) {
			rtr = "mu2";
		}
		return rtr;
	}

	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds positive results to the nearest whole number: 3 dp
	    // at density 1.5 gives 4.5 + 0.5 = 5.
	    return (int) (dpValue * scale + 0.5f);
	}


	public static String getContextCacheDir(Context context) {
		
		return   context.getCacheDir().getAbsolutePath();
		
	}
	
	
	public static Context getEngineContext(Context context) {
		return getPkgContext(context,DICT_ENGN_PKG_NAME);
	}
	
	/**
	 * Returns null when the package is not installed or when its signature differs from this
	 * app's.
	 */
	public static Context getPkgContext(Context context,String pkgName) {
		Context content = null;
		try {
			// The package's code runs in this process, so it is loaded only when it is signed
			// with this app's key.
			if (context.getPackageManager().checkSignatures(context.getPackageName(), pkgName)
					== PackageManager.SIGNATURE_MATCH) {
			  content = context.createPackageContext(
					  pkgName, Context.CONTEXT_IGNORE_SECURITY
	                        | Context.CONTEXT_INCLUDE_CODE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return content;
	}
	

	public static int getProductId() {
		return CA017_COMPATIBLE_PRODUCT;
	}

	/**
	 * The Paint's text size is textSize times scaledDensity, and the height is the font metrics'
	 * bottom minus top plus 2 pixels.
	 */
	public static int getTextHeight(Context context,float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(FontConfig.px2sp(context,textSize));
		Paint.FontMetrics fm = paint.getFontMetrics(); 
		int txtH = (int)(fm.bottom - fm.top +2);
		return txtH;	
	}
	
	public static boolean isEnglishAlphabet(char chr) {
		boolean rtn = false;

		if (((chr >= 'A') && (chr <= 'Z')) || ((chr >= 'a') && (chr <= 'z'))) {
			rtn = true;
		}
		return rtn;
	}

	public static boolean isEnglishChars(char chr) {
		boolean rtn = false;
		// Covers printable ASCII from space through 'z', so digits and most punctuation count, but
		// '{' through '~' do not.
		if ((chr >= ' ') && (chr <= 'z')) {
			rtn = true;
		}
		return rtn;
	}

	public static boolean isUTF16Code(char chr) {
		boolean rtn= false;
		char chrTmp =(char) (chr & 0xFC00);
		if( (chrTmp >= 0xd800) ||(chrTmp >= 0xdc00)){
			rtn = true;
		}
		return rtn;
	}
	
	/**
	 * Requires "@@" at ptr, and ptr + flagLen must not pass totalLen. When flagLen equals
	 * ZHUYINFLAG_NUM, both branches test the flag's last character and accept '0' or '1'.
	 * Otherwise, the character at ptr + flagLen must be Chinese and the one before it must not be.
	 */
	private static boolean isZhuYinFlag(String textString, int ptr, int totalLen,
			int flagLen) {
		boolean rtn = false;
		int index;
		int end = ptr + flagLen;

		if (totalLen >= end) {
			if ((textString.charAt(ptr) == '@')
					&& (textString.charAt(ptr + 1) == '@')) {

				if (flagLen == ZHUYINFLAG_NUM) {
					if (textString.charAt(end - 1) == '0') {
						rtn = true;
					} else if (textString.charAt(ptr + ZHUYINFLAG_NUM - 1) == '1') {
						rtn = true;
					}
				} else {
					index = end;
					if (iswchinese(textString.charAt(index))
							&& (!iswchinese(textString.charAt(index - 1)))) {
						rtn = true;
					}
				}
			}
		}
		return rtn;
	}

	/**
	 * The flag length for which isZhuYinFlag checks the flag's own last character instead of the
	 * character that follows it.
	 */
	private static int ZHUYINFLAG_NUM = 7;
	public static boolean iswBiaoZhu(char ch) {
		boolean iswin = false;
		if (((ch <= '\u2830') && (ch >= '\u2800'))
				|| ((ch <= '\u286c') && (ch >= '\u2869'))) {
			iswin = true;
		}
		return iswin;
	}
	
	public static boolean iswKorean(char ch) {
		boolean iswin = false;
		if (((ch >= '\u1100') && (ch <= '\u11FF'))
				|| ((ch >= '\u3130') && (ch <= '\u318F'))
				|| ((ch >= '\uAC00') && (ch <= '\uD7FF'))
				|| ((ch >= '\uD7B0') && (ch <= '\uD9FF'))) {
			iswin = true;
		}
		return iswin;
	}
	
	/**
	 * Besides the range test, any character accepted by isUTF16Code also counts as Chinese here.
	 */
	public static boolean iswchinese(char ch) {
		boolean iswin = false;
		if ((ch <= '\u9fa5') && (ch >= '\u3400')) {
			iswin = true;
		}else{
			if(isUTF16Code(ch)){
				iswin = true;
			}
		}
		return iswin;
	}

	public static boolean iswhongkong(char ch) {
		boolean iswin = false;
		if ((ch <= '\uFAFF') && (ch >= '\uE000')) {
			iswin = true;
		}
		return iswin;
	}

	public static boolean iswjapanese(char ch) {
		boolean iswin = false;
		if ((ch <= '\u30FE') && (ch >= '\u3041')) {
			iswin = true;
		}
		return iswin;
	}

	/**
	 * The second range is the same one iswhongkong tests.
	 */
	public static boolean iswselfmade(char ch) {
		boolean iswin = false;
		if (((ch <= '\uABFF') && (ch >= '\u9FA6'))
				|| ((ch <= '\uFAFF') && (ch >= '\uE000'))) {
			iswin = true;
		}
		return iswin;
	}

	/**
	 * Only the first character decides, except for the two Braille patterns skipped below. Every
	 * branch ends in break, and a character that matches no class falls through to the last chain,
	 * which also breaks. In the ASCII, Chinese and fallback chains, a known engine code (zh, gd,
	 * ja, ko, ge, fr, sp, it, po, ru, tu) is returned as it is. Otherwise ASCII and unmatched
	 * characters give "en" and Chinese-range characters give "zh". Kana and Hangul give ja and ko
	 * whatever the engine is, and empty or blank text gives "". For example, "Hello" with engine
	 * "fr" gives "fr", and with "xx" gives "en".
	 */
	public static String judgeLanguage(String text, String engine) {
		String rtn = "";
		text = text.toLowerCase().trim();//letter case must not affect the detection
		int end = text.length();
		for (int i = 0; i < end; i++) {
			char chr = text.charAt(i);
			if (isEnglishChars(chr)) {

				if((chr == '\u282a') ||(chr == '\u282b')){//these two Braille pattern characters are skipped
					continue;
				}
				
				if (engine.equalsIgnoreCase("zh")) {
					rtn = "zh";
					break;
				} else if (engine.equalsIgnoreCase("gd")) {
					rtn = "gd";
					break;
				} else if (engine.equalsIgnoreCase("ja")) {
					rtn = "ja";
					break;
				} else if (engine.equalsIgnoreCase("ko")) {
					rtn = "ko";
					break;
				}else if (engine.equalsIgnoreCase(GERMAN_LANGUAGE)) {
					rtn = GERMAN_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(FRENCH_LANGUAGE)) {
					rtn = FRENCH_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(SPANISH_LANGUAGE)) {
					rtn = SPANISH_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(ITALIAN_LANGUAGE)) {
					rtn = ITALIAN_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(PORTUGAL_LANGUAGE)) {
					rtn = PORTUGAL_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(RUSSIAN_LANGUAGE)) {
					rtn = RUSSIAN_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(TURKEY_LANGUAGE)) {
					rtn = TURKEY_LANGUAGE;
					break;
				}
				
				else {
					rtn = "en";
					break;
				}
			}
			if ((iswchinese(chr)) || (iswhongkong(chr)) || (iswselfmade(chr))) {
				if (engine.equalsIgnoreCase("zh")) {
					rtn = "zh";
					break;
				} else if (engine.equalsIgnoreCase("ja")) {
					rtn = "ja";
					break;
				} else if (engine.equalsIgnoreCase("ko")) {
					rtn = "ko";
					break;
				} else if (engine.equalsIgnoreCase("gd")) {
					rtn = "gd";
					break;
				}else if (engine.equalsIgnoreCase(GERMAN_LANGUAGE)) {
					rtn = GERMAN_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(FRENCH_LANGUAGE)) {
					rtn = FRENCH_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(SPANISH_LANGUAGE)) {
					rtn = SPANISH_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(ITALIAN_LANGUAGE)) {
					rtn = ITALIAN_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(PORTUGAL_LANGUAGE)) {
					rtn = PORTUGAL_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(RUSSIAN_LANGUAGE)) {
					rtn = RUSSIAN_LANGUAGE;
					break;
				}else if (engine.equalsIgnoreCase(TURKEY_LANGUAGE)) {
					rtn = TURKEY_LANGUAGE;
					break;
				}
				else {
					rtn = "zh";
					break;
				}
			}
			
			if(iswjapanese(chr)){
				rtn = "ja";
				break;
			}
			if(iswKorean(chr)){
				rtn = "ko";
				break;
			}
			
			// Characters in the Braille ranges of iswBiaoZhu, apart from the two skipped ones,
			// give the cross-language marker instead of a language code.
			if(iswBiaoZhu(chr)){
				if((chr == '\u282a') ||(chr == '\u282b')){//these two Braille pattern characters are skipped
					continue;
				}
				rtn = CROSS_LANGUAGE_BIAOZHU;
				break;
			}
			if (engine.equalsIgnoreCase("zh")) {
				rtn = "zh";
				break;
			} else if (engine.equalsIgnoreCase("gd")) {
				rtn = "gd";
				break;
			} else if (engine.equalsIgnoreCase("ja")) {
				rtn = "ja";
				break;
			} else if (engine.equalsIgnoreCase("ko")) {
				rtn = "ko";
				break;
			} else if (engine.equalsIgnoreCase(GERMAN_LANGUAGE)) {
				rtn = GERMAN_LANGUAGE;
				break;
			}else if (engine.equalsIgnoreCase(FRENCH_LANGUAGE)) {
				rtn = FRENCH_LANGUAGE;
				break;
			}else if (engine.equalsIgnoreCase(SPANISH_LANGUAGE)) {
				rtn = SPANISH_LANGUAGE;
				break;
			}else if (engine.equalsIgnoreCase(ITALIAN_LANGUAGE)) {
				rtn = ITALIAN_LANGUAGE;
				break;
			}else if (engine.equalsIgnoreCase(PORTUGAL_LANGUAGE)) {
				rtn = PORTUGAL_LANGUAGE;
				break;
			}else if (engine.equalsIgnoreCase(RUSSIAN_LANGUAGE)) {
				rtn = RUSSIAN_LANGUAGE;
				break;
			}else if (engine.equalsIgnoreCase(TURKEY_LANGUAGE)) {
				rtn = TURKEY_LANGUAGE;
				break;
			}
			else {
				rtn = "en";
				break;
			}
		}
		return rtn;
	}

	/**
	 * Returns the text before the first double space, or the whole text when it has none.
	 */
	public static String listWord2KeyWord(CharSequence inStr) {
		String outStr;

		String[] strSplit = inStr.toString().split("  ", 2);
		outStr = strSplit[0];
		return outStr;
	}

	public static float px2dip(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return px / scale + 0.5f;
	}
	

	public static float px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return pxValue * fontScale;
	}

	/**
	 * 
	 * @param sb
	 *            Text whose values are replaced
	 * @param frontVal
	 *            Value written in place of each old value
	 * @param attribute
	 *            The field that needs to be located
	 * @param frontStr
	 *            The characters before the replaced value
	 * @param backStr
	 *            The characters after the replaced value
	 * @param history
	 *            Receives the old values, if it holds no more than idx entries
	 * @param idx
	 *            Returned unchanged
	 */
	private int replaceForTextFont(StringBuffer sb, int frontVal,
			String attribute, String frontStr, String backStr,
			ArrayList<Integer> history, int idx) {
		// For each occurrence of attribute, the value sits between the next frontStr after it and
		// the next backStr. For example, with "font-size:", "" and "px", the text
		// "font-size:18px;" with frontVal 20 becomes "font-size:20px;", and 18 is recorded.
		int attridx = 0, strIdx = 0, startIdx = 0, endIdx = 0, num = 0;
		boolean store = false;
		// Decided once at entry: old values are recorded only when history is non-null and holds
		// no more than idx entries.
		if (null == history || history.size() <= idx) {
			store = true;
		}
		while (true) {
			attridx = sb.indexOf(attribute, strIdx);
			if (attridx == -1)
				break;
			// With an empty frontStr, indexOf returns its start index, so the value begins right
			// after the attribute.
			startIdx = sb.indexOf(frontStr, attridx + attribute.length())
					+ frontStr.length();
			endIdx = sb.indexOf(backStr, startIdx);
			// e.g. font-size:18px;
			String numStr = sb.substring(startIdx, endIdx);
			// The value must parse as an int after trimming; otherwise NumberFormatException
			// propagates to the caller.
			num = Integer.parseInt(numStr.trim());
			if (store && (null != history)) {
				history.add(num);
			}
			num = frontVal;
			String tmp = "" + num;
			sb.replace(startIdx, endIdx, tmp);
			// The search resumes after the new value and backStr, so text that was just replaced
			// is not scanned again.
			strIdx = startIdx + tmp.length() + backStr.length();
		}
		return idx;
	}

	public static void showInfo(Context context, String text) {
		
		
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Convert sp to pixels
	 * 
	 * @param context
	 *            Activity
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue / fontScale);
	}

	/**
	 * Cycles 16, 20, 24, 28, 32 and back to 16. A stored value between steps, such as 30, goes to
	 * 34 and wraps on the next call. The change is not persisted until saveFontSize runs.
	 */
	public boolean changeFontSize() {
		if (fontSize >= FONT_SZIE_MAX) {
			fontSize = FONT_SIZE_MIN;
		} else {
			fontSize += FONT_CHANGE_STEP;
		}

		return true;
	}

	/**
	 * Hides the first block and shows the second by editing inline styles. If the DisHide_1
	 * element has "type" before "style", the display:none style is inserted just before "type".
	 * Then, in the DisHide_2 element, the text from "style" up to one character before the next
	 * "type" is deleted. A match at index 0 counts as not found, and nothing changes unless the
	 * first condition holds.
	 */
	public void displayKK(StringBuffer sb) {
		int idIndex = sb.indexOf(ID_DIS_HIDE_1);

		if (idIndex > 0) {
			int styleIndex = sb.indexOf(TAG_STYLE, idIndex);
			int typeIndex = sb.indexOf(TAG_TYPE, idIndex);
			if ((typeIndex > 0) && (styleIndex > 0)) {
				if (typeIndex < styleIndex) {
					sb.insert(typeIndex, STR_NO_DISPLAY_STYLE);
					idIndex = sb.indexOf(ID_DIS_HIDE_2);
					if (idIndex > 0) {
						styleIndex = sb.indexOf(TAG_STYLE, idIndex);
						if (styleIndex > 0) {
							typeIndex = sb.indexOf(TAG_TYPE, styleIndex);
							if (typeIndex > 0) {
								sb.delete(styleIndex, typeIndex - 1);
							}
						}
					}
				}
			}
		}
	}

	public float getFontSize() {
		return fontSize;
	}

	public void loadFontSize() {
		fontSize = prefs.getFloat(FONT_SIZE_KEY, FONT_SIZE_INIT);
	}

	/**
	 * Replaces the font sizes and image heights in the style part of the
	 * text (before "</STYLE>", or the whole text if there is none) with the
	 * current font size.
	 * 
	 * @param sb
	 *            The text to change
	 * @param fontsizeHistory
	 *            Receives the old font sizes
	 * @param heightHistory
	 *            Receives the old image heights
	 */
	public void resizeForTextFont(StringBuffer sb,
			ArrayList<Integer> fontsizeHistory, ArrayList<Integer> heightHistory) {
		// The search for "</STYLE>" is case-sensitive. When it is found, only the text before it
		// is edited, in a copy that is spliced back; otherwise sb itself is edited throughout.
		int styleIdx = sb.indexOf("</STYLE>");
		StringBuffer tmp;
		if (styleIdx != -1) {
			tmp = new StringBuffer(sb.substring(0, styleIdx));
		} else {
			tmp = sb;
		}

		// idx stays 0, so each history list receives values only while it is empty; a second call
		// with the same lists changes the text but adds no entries.
		int idx = 0;
		idx = replaceForTextFont(tmp, (int) fontSize, "font-size:", "", "px",
				fontsizeHistory, idx);
		idx = 0;
		// For images, the value after "height:" following each "ImgCtrlSizeByCSS" is also set to
		// the font size.
		idx = replaceForTextFont(tmp, (int) fontSize, "ImgCtrlSizeByCSS",
				"height:", "px", heightHistory, idx);

		if (styleIdx != -1) {
			sb.replace(0, styleIdx, tmp.toString());
		}

	}

	public boolean saveFontSize() {
		editor = prefs.edit();
		editor.putFloat(FONT_SIZE_KEY, fontSize);
		// commit writes synchronously; its result is ignored, and true is returned either way.
		editor.commit();
		return true;
	}

}
