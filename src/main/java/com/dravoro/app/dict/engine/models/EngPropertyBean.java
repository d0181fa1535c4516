/*
 * A reference-counted singleton for the whole process. prepare creates it from the application
 * context and counts users, quit drops it when the count returns to zero, and getInstance returns
 * null outside that span. Each setter updates its field, commits the value to SharedPreferences
 * synchronously and fires a PropertyChangeEvent to the listeners registered under that name. Most
 * skin getters return fixed values or -1. resizeForTextFont rewrites pixel sizes inside the style
 * head of an HTML buffer.
 */
package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Display and user properties shared by every window of the engine: the text size, the folded states
 * of examples, pinyin and the function area, and the device's sizes and paddings. Views register for
 * changes through java.beans listeners under the names "textSize", "dictState", "exampleFoldedn",
 * "pinyinFoldedn" and "funcFolded". The text size and the folded states are kept in the shared
 * preferences "PublicData", which EngWindow reads as well.
 */
public class EngPropertyBean {

	/** Implemented by views that follow the properties while they are shown. */
	public interface PropertyRegisterable {
		void registerProperty();

		void unregisterProperty();
	}

	/** Lists the roots of the mounted storage volumes. */
	public class StorageList {
		public String[] getVolumePaths() {
			ArrayList<String> paths = new ArrayList<String>();
			// Each volume's app directory is <root>/Android/data/<package>/files.
			for (File dir : mContext.getExternalFilesDirs(null)) {
				// getExternalFilesDirs holds null for a volume that is not currently available, so
				// such entries are skipped.
				if (dir != null) {
					String path = dir.getAbsolutePath();
					int idx = path.indexOf("/Android/data/");
					// /storage/emulated/0/Android/data/pkg/files becomes /storage/emulated/0; a
					// path without the marker is kept whole.
					paths.add(idx != -1 ? path.substring(0, idx) : path);
				}
			}
			return paths.toArray(new String[paths.size()]);
		}
	}

	public static final int TEXT_SIZE_MIN = 12;
	public static final int TEXT_SIZE_MAX = 32;
	public static final int TEXT_SIZE_INIT = 18;
	public static final int EDIT_TEXT_SIZE = 20;
	public static final int POPUP_TEXT_SIZE = 18;
	public static final int LIST_HEIGHT_MIN = 20;

	private static final String PREF_NAME = "PublicData";
	private static final String KEY_TEXT_SIZE = "textSize";
	private static final String KEY_EXAMPLE_SHOW = "exampleShow";
	private static final String KEY_PINYIN_SHOW = "pinyinShow";
	private static final String KEY_FUNC_FOLDED = "funcFolded";
	private static final String KEY_SPLIT_RATE = "lineEditorSplitViewLocationRate";
	private static final String KEY_SHOW_INTERIM = "showInterimView";

	private static EngPropertyBean sInstance = null;
	/**
	 * Counts the prepare calls not yet matched by quit; it is read and written only inside the
	 * synchronized static methods.
	 */
	private static int sUsers = 0;
	/**
	 * The counter is incremented before it is returned, so the first model id is 1.
	 */
	private static int sEngineModelID = 0;
	/**
	 * Set only when a new instance is created, so it keeps the locale of that moment until the
	 * instance is dropped and prepared again.
	 */
	private static boolean sIsArabicDevice = false;

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private final PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
	private final StorageList mStorageList = new StorageList();
	private int mTextSize;
	private boolean mExampleShow;
	private boolean mPinYinShow;
	private boolean mFuncFolded;
	/**
	 * Not persisted; each new instance starts with true.
	 */
	private boolean mStartActivity = true;

	private EngPropertyBean(Context context) {
		mContext = context;
		// MODE_MULTI_PROCESS makes the framework re-check the file when other processes may have
		// changed it.
		mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
		mTextSize = mPrefs.getInt(KEY_TEXT_SIZE, TEXT_SIZE_INIT);
		mExampleShow = mPrefs.getBoolean(KEY_EXAMPLE_SHOW, true);
		mPinYinShow = mPrefs.getBoolean(KEY_PINYIN_SHOW, true);
		mFuncFolded = mPrefs.getBoolean(KEY_FUNC_FOLDED, false);
	}

	/**
	 * Creates the shared instance on first use; every call is matched by one quit().
	 */
	public static synchronized void prepare(Context context) {
		if (sInstance == null) {
			// Holding the application context keeps the singleton from keeping an activity alive.
			Context app = context.getApplicationContext();
			sInstance = new EngPropertyBean(app != null ? app : context);
			sIsArabicDevice = "ar".equals(Locale.getDefault().getLanguage());
		}
		sUsers++;
	}

	public static synchronized EngPropertyBean getInstance() {
		return sInstance;
	}

	/** Drops the shared instance once the last user that prepared it has quit. */
	public static synchronized void quit() {
		// Extra quit calls at zero are ignored, and the instance is released only when the count
		// falls from 1 to 0.
		if (sUsers > 0 && --sUsers == 0) {
			sInstance = null;
		}
	}

	public static synchronized int createEngineModelID() {
		return ++sEngineModelID;
	}

	/** Whether the device was found to be an Arabic device by the last prepare(). */
	public static boolean getIsArabicDeviceBefore() {
		return sIsArabicDevice;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5 + 0.5, which is 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		mSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		mSupport.removePropertyChangeListener(propertyName, listener);
	}

	/** Re-reads the stored text size and tells every "textSize" listener. */
	public void fireIt() {
		// Falls back to the in-memory size when nothing is stored. A null old value makes
		// PropertyChangeSupport fire even when the size is unchanged.
		mTextSize = mPrefs.getInt(KEY_TEXT_SIZE, mTextSize);
		mSupport.firePropertyChange(KEY_TEXT_SIZE, null, Integer.valueOf(mTextSize));
	}

	public int getTextSize() {
		return mTextSize;
	}

	public int getDefaultTextSize() {
		return TEXT_SIZE_INIT;
	}

	public void textSizeSet(int size) {
		int old = mTextSize;
		mTextSize = size;
		mPrefs.edit().putInt(KEY_TEXT_SIZE, size).commit();
		// firePropertyChange skips listeners when old equals new, so setting the current size only
		// rewrites the preference.
		mSupport.firePropertyChange(KEY_TEXT_SIZE, old, size);
	}

	/** Sends a "state:index" string to the "dictState" listeners. */
	public void setDictState(String state) {
		// A null old value makes every state string reach the listeners, even a repeat of the last
		// one.
		mSupport.firePropertyChange("dictState", null, state);
	}

	public boolean isExampleShow() {
		return mExampleShow;
	}

	public void setExampleShow(boolean show) {
		boolean old = mExampleShow;
		mExampleShow = show;
		mPrefs.edit().putBoolean(KEY_EXAMPLE_SHOW, show).commit();
		// The event name differs from the preference key "exampleShow", so listeners must register
		// for "exampleFoldedn".
		mSupport.firePropertyChange("exampleFoldedn", old, show);
	}

	public boolean isShowPinYin() {
		return mPinYinShow;
	}

	public void setPinYinShow(boolean show) {
		boolean old = mPinYinShow;
		mPinYinShow = show;
		mPrefs.edit().putBoolean(KEY_PINYIN_SHOW, show).commit();
		mSupport.firePropertyChange("pinyinFoldedn", old, show);
	}

	public boolean isFuncFolded() {
		return mFuncFolded;
	}

	public void setFuncFolded(boolean folded) {
		boolean old = mFuncFolded;
		mFuncFolded = folded;
		mPrefs.edit().putBoolean(KEY_FUNC_FOLDED, folded).commit();
		mSupport.firePropertyChange(KEY_FUNC_FOLDED, old, folded);
	}

	public boolean isStartActivity() {
		return mStartActivity;
	}

	public void setStartActivity(boolean start) {
		mStartActivity = start;
	}

	/** Releases the text selection lock of a dictionary view; no view takes one here. */
	public void unlockSelectState() {
	}

	public boolean isArabicDevice() {
		return sIsArabicDevice;
	}

	public boolean isShowInterimView() {
		// Read from the preferences on every call; nothing in this class writes that key.
		return mPrefs.getBoolean(KEY_SHOW_INTERIM, false);
	}

	public boolean isTablet() {
		return isTablet(mContext);
	}

	public boolean isTablet(Context context) {
		// The masked size is compared numerically, so both SIZE_LARGE and SIZE_XLARGE count as
		// tablets.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** null when the configuration does not say whether a keyboard is attached. */
	public Boolean getHasPhysicalKeyboard() {
		int keyboard = mContext.getResources().getConfiguration().keyboard;
		if (keyboard == Configuration.KEYBOARD_UNDEFINED) {
			return null;
		}
		// Both KEYBOARD_QWERTY and KEYBOARD_12KEY count as an attached keyboard.
		return keyboard != Configuration.KEYBOARD_NOKEYS;
	}

	public DisplayMetrics getDisplayMetric() {
		return mContext.getResources().getDisplayMetrics();
	}

	public StorageList getStorageList() {
		return mStorageList;
	}

	public String getCacheDir() {
		return mContext.getCacheDir().getAbsolutePath();
	}

	/** Reads an android.os.SystemProperties value, "" when it is not set. */
	public String getSystemProperty(String key) {
		try {
			// android.os.SystemProperties is not part of the public SDK, so it is reached by
			// reflection; any failure along the way gives the same default as an unset key.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			return (String) get.invoke(null, key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public float getLineEditorSplitViewLocationRate() {
		// Defaults to 1.0 until a rate has been saved.
		return mPrefs.getFloat(KEY_SPLIT_RATE, 1.0f);
	}

	public void saveLineEditorSplitViewLocationRate(float rate) {
		mPrefs.edit().putFloat(KEY_SPLIT_RATE, rate).commit();
	}

	// Sizes and paddings of the device's skin; -1 (or null) means the view keeps its own.
	public int getButtonTextSize() {
		return -1;
	}

	public int getButtonPaddingL() {
		return -1;
	}

	public int getButtonPaddingT() {
		return -1;
	}

	public int getButtonPaddingR() {
		return -1;
	}

	public int getButtonPaddingB() {
		return -1;
	}

	public int getInputEditPaddingL() {
		return -1;
	}

	public int getInputEditPaddingT() {
		return -1;
	}

	public int getInputEditPaddingR() {
		return -1;
	}

	public int getInputEditPaddingB() {
		return -1;
	}

	public int getCommandLinePaddingLR() {
		return -1;
	}

	public int getCommandLinePaddingTB() {
		return -1;
	}

	public int getListpadingL() {
		return -1;
	}

	public int getListpadingR() {
		return -1;
	}

	public int getListHeight() {
		return dip2px(mContext, LIST_HEIGHT_MIN);
	}

	public int getTitleBarPadingLR() {
		return dip2px(mContext, 6);
	}

	public int getTitleBarPadingTB() {
		return dip2px(mContext, 4);
	}

	public int getPopupListpadingLR() {
		return dip2px(mContext, 10);
	}

	public int getPopupListpadingTB() {
		return dip2px(mContext, 8);
	}

	public String getDefinitionContentlineHeight() {
		return null;
	}

	public String getDefinitionContentMargin() {
		return null;
	}

	public void resizeForTextFont(StringBuffer sb, ArrayList<Integer> fontsizeHistory,
			ArrayList<Integer> heightHistory) {
		// Uses the current text size as the new value.
		resizeForTextFont(sb, mTextSize, fontsizeHistory, heightHistory);
	}

	/**
	 * Sets every "font-size:NNpx" and the "height:NNpx" of each ImgCtrlSizeByCSS rule in the
	 * style head (up to "</STYLE>") to the given size, recording the old values in the histories.
	 */
	public void resizeForTextFont(StringBuffer sb, int size, ArrayList<Integer> fontsizeHistory,
			ArrayList<Integer> heightHistory) {
		// Only the text before the first "</STYLE>" is rewritten; without that tag, the whole
		// buffer is.
		int styleIdx = sb.indexOf("</STYLE>");
		// Editing a copy of the head bounds the searches to it, and the body is never scanned; the
		// result is spliced back in.
		StringBuffer tmp = styleIdx != -1 ? new StringBuffer(sb.substring(0, styleIdx)) : sb;
		replaceForTextFont(tmp, size, "font-size:", "", "px", fontsizeHistory);
		// For "ImgCtrlSizeByCSS", the number changed is the one after the next "height:", so that
		// image height also becomes the text size.
		replaceForTextFont(tmp, size, "ImgCtrlSizeByCSS", "height:", "px", heightHistory);
		if (styleIdx != -1) {
			sb.replace(0, styleIdx, tmp.toString());
		}
	}

	private void replaceForTextFont(StringBuffer sb, int value, String attribute, String frontStr,
			String backStr, ArrayList<Integer> history) {
		// History is recorded only into an empty list, so the first resize keeps the original
		// values and later resizes never overwrite them.
		boolean store = history != null && history.isEmpty();
		int strIdx = 0;
		while (true) {
			int attrIdx = sb.indexOf(attribute, strIdx);
			if (attrIdx == -1)
				break;
			// With an empty frontStr, indexOf returns its start index, so the number begins right
			// after the attribute; "font-size:18px" gives startIdx 10 and endIdx 12. If frontStr
			// is not found, -1 plus its length falls below that length and the loop stops.
			int startIdx = sb.indexOf(frontStr, attrIdx + attribute.length()) + frontStr.length();
			int endIdx = sb.indexOf(backStr, startIdx);
			if (startIdx < frontStr.length() || endIdx == -1)
				break;
			if (store) {
				try {
					history.add(Integer.parseInt(sb.substring(startIdx, endIdx).trim()));
				} catch (NumberFormatException e) {
					// A value that is not an integer is recorded as -1, so each history entry
					// still lines up with its occurrence.
					history.add(-1);
				}
			}
			String tmp = "" + value;
			sb.replace(startIdx, endIdx, tmp);
			// The search resumes after the number just written and its suffix, so replaced text is
			// never matched again.
			strIdx = startIdx + tmp.length() + backStr.length();
		}
	}
}
