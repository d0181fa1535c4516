/*
 * Serves as the process-wide Application object: onCreate stores the instance in a static field,
 * and the static helpers reach preference files and the package manager through it, so none of
 * them may run before onCreate. Settings such as font size, voice speed and gender, sort mode,
 * purchase state and daily check dates are written to private SharedPreferences and reread on
 * every get, while tab, search and flag fields live only in memory. openDrEyeFile opens the
 * per-language index files and fills a map of dictionary engines keyed "0" to "31".
 * getEnterListItem later uses that map to pick an index file, search it and resolve a saved mark
 * back to its raw list entry. The remaining helpers strip markers, tags and characters from
 * strings and keep three de-duplicated lists of marks.
 */
package com.dravoro.app.dict.engine.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.text.format.DateUtils;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.evmelin.dreye.dictnew.DictOperation;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.util.BigIndexFile;
import com.evmelin.dreye.dictnew.util.FilterForInputStr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class ApplicationHelper extends Application {

    /**
     * Default font-size value that getFontSize returns when nothing has been stored.
     */
    static final int FONT_MIDDLE = 2;

    /**
     * Default index for both speed settings; in the value tables of getEnVoiceSpeedValue and
     * getVoiceSpeedValue it selects the middle entry, 86 and 90 respectively.
     */
    static final int NORMAL_SPEED = 2;

    /**
     * Upper bound for the explain counter: setmEnterExplainSum stores any value above it as 0.
     */
    static final int LOAD_AD_SUM = 5;

    /**
     * Default that getVoiceGender returns when no gender has been stored.
     */
    final static int DEFAULT_VOICE_GENDER = 0;
    public static final int DICT_TYPE_EC = 0;
    public static final int DICT_TYPE_OX = 1;
    public static final int DICT_TYPE_EC_OX = 3;
    /**
     * Gender and speed are static, so every caller shares one copy; mVoiceSpeed is overwritten by
     * whichever English or other speed getter or setter ran last, and its value says nothing about
     * which of the two it came from.
     */
    private static int mVoiceGender;
    private static int mVoiceSpeed;

    static final int VOICE_NOT_DOWNLOAD = 0;
    static final int VOICE_DOWNLOADED = 1;

    /**
     * Cached version name; it keeps its last value when the package lookup fails, so it stays null
     * until one lookup succeeds.
     */
    private static String mAppVersion;
    private static String mAppSaveVersion;
    /**
     * Set only in onCreate; every static helper below dereferences it, so calling them earlier
     * throws NullPointerException.
     */
    private static ApplicationHelper instance;
    /**
     * In-memory copies of the purchase flags, refreshed only by the matching get or set call; they
     * start at 0 in each new process whatever is stored.
     */
    private static int applicationBuyState;
    private static int applicationBuyDJState;
    /**
     * Static change markers read through getAddNewMarkModifyFlag and getBuyDJStateModifyFlag;
     * nothing in this class clears them, so they stay set until a caller writes them back.
     */
    private static int mAddNewMarkModifyFlag;
    private static int mBuyDJStateModifyFlag;
    /**
     * Set through putSession and read through isEnter; it is not persisted and resets with the
     * process.
     */
    private boolean session_enter = false;
    private int mFontSize;
    private int mDictType;
    private boolean mITState;
    private int mEnterExplainSum = 0;
    private int mListSortMode;
    private int mTabDictItem = 0;
    private int mTabDictFocus = 0;
    private int mNewsCurrentPageNum = 0;
    private int mCurrentShowDict;
    private int mCurDictEgnID = 0;
    /**
     * Read-only index files opened by openDrEyeIndexFile; each stays null when its file is missing
     * or external storage is not mounted.
     */
    private RandomAccessFile mBigIndexEcce;
    private RandomAccessFile mBigIndexJapan;
    private RandomAccessFile mBigIndexKcck;
    private RandomAccessFile mBigIndexDelDJ;
    /**
     * Searcher rebuilt by updateBigIndexByEgnName around mBigIndexFile on every getEnterListItem
     * call.
     */
    private BigIndexFile mBigIdx;
    /**
     * Index file currently in use; each get*BigIndexFile accessor reassigns it, so reading one
     * also switches the current language.
     */
    private RandomAccessFile mBigIndexFile;
    private int mHotWordContent = 0;
    private int mTabLayoutHeight;
    private int mDLTrueVoiceLang;
    private int mEngVoiceDownload;
    private int mKorVoiceDownload;
    /**
     * Becomes 1 only after openDrEyeFile has put every engine key without throwing.
     */
    private int mDreyeFileOpenFlag = 0;
    private int mInCrossSearch = 0;
    private int mExitVoiceDLActivity = 0;

    private SearchModel mSearchModel = null;
    private int[] mMenuItemList = null;

    /**
     * Selection flags read and written by index; the list starts empty and the shown code only
     * replaces existing entries, so any index at or past its size throws
     * IndexOutOfBoundsException.
     */
    private List<Boolean> mSelectDictList = new ArrayList<>();
    /**
     * Engines keyed by decimal strings in three bands of fifteen: 0 to 4 English, 15 to 19
     * Japanese, 30 and 31 Korean, with the gaps holding null; convertEgnName and
     * updateBigIndexByEgnName both rely on this layout.
     */
    private HashMap<String, EngineModel> mEgnModel = new HashMap<>();

    public static SharedPreferences mSharedPreferences;

    /**
     * Mark lists that hold each TableMark at most once, as judged by its equals; the getters below
     * hand out the live lists, not copies.
     */
    private ArrayList<TableMark> mQuestionSet = new ArrayList<>();
    private ArrayList<TableMark> mErrorSet = new ArrayList<>();
    private ArrayList<TableMark> mNotSureSet = new ArrayList<>();

    /**
     * Undoes replaceAtString only partly: each superscript digit one to nine is deleted rather
     * than turned back into its "@" marker, so "run@2" becomes "run²" and then "run".
     */
    public static String filterAtString(String dd) {
        String word = dd.replace("¹", "");
        word = word.replace("²", "");
        word = word.replace("³", "");
        word = word.replace("⁴", "");
        word = word.replace("⁵", "");
        word = word.replace("⁶", "");
        word = word.replace("⁷", "");
        word = word.replace("⁸", "");
        word = word.replace("⁹", "");
        return word;
    }

    /**
     * Deletes the listed circled-number characters so the bare headword can be matched;
     * getEnterListItem applies it after FilterForInputStr and before searching the index.
     */
    public static String filterQuanNumberForList(String inputStr) {

        inputStr = inputStr.replace("⓪", "");
        inputStr = inputStr.replace("①", "");
        inputStr = inputStr.replace("②", "");
        inputStr = inputStr.replace("③", "");
        inputStr = inputStr.replace("④", "");
        inputStr = inputStr.replace("⑤", "");
        inputStr = inputStr.replace("⑥", "");
        inputStr = inputStr.replace("⑦", "");
        inputStr = inputStr.replace("⑧", "");
        inputStr = inputStr.replace("⑨", "");
        inputStr = inputStr.replace("⑩", "");
        inputStr = inputStr.replace("⑪", "");
        inputStr = inputStr.replace("⑫", "");
        inputStr = inputStr.replace("⑭", "");

        return inputStr;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static ApplicationHelper getInstance() {
        return instance;
    }

    /**
     * The data edition whose folder holds the dictionary files: 0 for DictOperation.DIR_DATABASE,
     * 1 for DIR_DATABASE2. openDrEyeFile and openDrEyeIndexFile read only the "dict" folder.
     */
    public static int getDatabaseType() {
        return 0;
    }

    /**
     * Returns the same value as getDatabaseType.
     */
    public static int getEditionType() {
        return getDatabaseType();
    }

    public static void setAddNewMarkModifyFlag(int num) {
        mAddNewMarkModifyFlag = num;
    }

    /**
     * Rereads the stored purchase flag on each call, defaulting to 0, and refreshes the static
     * copy as a side effect.
     */
    public static int getApplicationBuyState() {

        SharedPreferences preferences = getInstance().getSharedPreferences("In-App-Billing-DreyeJP",
                Context.MODE_PRIVATE);
        applicationBuyState = preferences.getInt("Billed", 0);
        return applicationBuyState;
    }

    /**
     * Updates the static copy first, then writes the value under "Billed"; commit is synchronous,
     * so a following get reads the new value.
     */
    public static void setApplicationBuyState(int status) {
        ApplicationHelper.applicationBuyState = status;
        SharedPreferences preferences = getInstance().getSharedPreferences("In-App-Billing-DreyeJP",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("Billed", ApplicationHelper.applicationBuyState);
        editor.commit();
    }

    /**
     * Raises the change marker only when the new status differs from the static copy; that copy is
     * 0 in a fresh process until getApplicationBuyDJState runs, so writing a stored 1 again before
     * any read still raises the marker.
     */
    public static void setApplicationBuyDJState(int status) {
        if (applicationBuyDJState != status) {
            SetBuyDJStateModifyFlag(1);
        }
        ApplicationHelper.applicationBuyDJState = status;
        SharedPreferences preferences = getInstance().getSharedPreferences("In-App-Billing-DreyeJP",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("DJBilled", ApplicationHelper.applicationBuyDJState);
        editor.commit();

    }

    public static void SetBuyDJStateModifyFlag(int mNum) {
        ApplicationHelper.mBuyDJStateModifyFlag = mNum;
    }

    /**
     * Adds one entry to the stored string set under "day" while keeping earlier entries; the set
     * returned by getStringSet is copied into a new TreeSet because Android documents that the
     * returned instance must not be modified, and the old key is removed before the new set is
     * written.
     */
    public static void SetStartupHamiCache(String cache) {
        SharedPreferences preferences = getInstance().getSharedPreferences("ChinaTel-HamiPass-Cache",
                Context.MODE_PRIVATE);
        Set<String> dataSet = preferences.getStringSet("day", null);
        if (dataSet == null) {
            dataSet = new TreeSet<>();
        } else {
            preferences.edit().remove("day").commit();
            dataSet = new TreeSet<>(dataSet);
        }
        dataSet.add(cache);
        preferences.edit().putStringSet("day", dataSet).commit();
    }

    /**
     * Returns the first element of the stored set in its iteration order, or null when the set is
     * missing or empty.
     */
    public static String GetHamipassCache() {

        SharedPreferences preferences = getInstance().getSharedPreferences("ChinaTel-HamiPass-Cache",
                Context.MODE_PRIVATE);
        Set<String> dataSet;
        dataSet = preferences.getStringSet("day", null);
        if (dataSet != null && dataSet.size() > 0) {
            return (String) dataSet.toArray()[0];
        }
        return null;
    }

    /**
     * Rewrites the stored set only when the given entry was present; for an absent entry or a
     * missing set nothing is written.
     */
    public static void RemoveHamipassCache(String date) {
        Set<String> dataSet;
        SharedPreferences preferences = getInstance().getSharedPreferences("ChinaTel-HamiPass-Cache",
                Context.MODE_PRIVATE);
        dataSet = preferences.getStringSet("day", null);
        if (dataSet != null) {
            if (dataSet.remove(date)) {
                preferences.edit().remove("day").commit();
                dataSet = new TreeSet<>(dataSet);
                preferences.edit().putStringSet("day", dataSet).commit();
            }
        }
    }

    /**
     * Returns 1 when the stored check date equals today's date formatted with abbreviated month,
     * day and year in the device locale, else 0; every call also stores -99 under "result",
     * whatever the outcome.
     */
    public static int getHamiPassChecked() {
        SharedPreferences preferences = getInstance().getSharedPreferences("ChinaTel-HamiPass",
                Context.MODE_PRIVATE);
        String currentDateTime = DateUtils.formatDateTime(getInstance(), System.currentTimeMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        String checkDateTime = preferences.getString("checkTime", "");
        int ret = 0;
        if (checkDateTime.equals(currentDateTime)) {
            ret = 1;
        }

        Editor editor = preferences.edit();
        editor.putInt("result", -99);
        editor.commit();
        return ret;
    }

    /**
     * The day string must use the same format that getHamiPassChecked builds, or the two dates
     * never match. A day already stored returns at once without touching "result"; only validated
     * 0 records the day, while any other value stores just the result, so the check is repeated on
     * the next call.
     */
    public static void setHamiPassChecked(int validated, String day) {
        SharedPreferences preferences = getInstance().getSharedPreferences("ChinaTel-HamiPass",
                Context.MODE_PRIVATE);
        if (day.equals(preferences.getString("checkTime", ""))) {// Already
            // checked today
            return;
        }
        Editor editor = preferences.edit();

        if (validated == 0) {
            // check success
            editor.putString("checkTime", day);
        }

        editor.putInt("result", validated);

        editor.commit();
    }

    public void putSession(boolean boo) {
        this.session_enter = boo;
    }

    /**
     * Looks up the installed version name on each call; on NameNotFoundException the previous
     * cached value, initially null, is returned.
     */
    public static String getAppVersion() {
        try {
            PackageInfo packageInfo = getInstance().getPackageManager().getPackageInfo(
                    getInstance().getPackageName(),
                    0);
            mAppVersion = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return mAppVersion;
    }

    /**
     * Stores the current version name under "AppVersion"; when the lookup fails, the last value
     * held in mAppSaveVersion is written instead, which is null before any successful lookup or
     * getAppSaveVersion call.
     */
    public static void saveAppVersion() {
        try {
            PackageInfo packageInfo = getInstance().getPackageManager().getPackageInfo(
                    getInstance().getPackageName(),
                    0);
            mAppSaveVersion = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("AppVersion", mAppSaveVersion);
        editor.commit();
    }

    /**
     * Returns the empty string when saveAppVersion has never run.
     */
    public static String getAppSaveVersion() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mAppSaveVersion = preferences.getString("AppVersion", "");
        return mAppSaveVersion;
    }

    public static void setReviewAdsTime(String tdt) {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("ReviewAdsTime", tdt);
        editor.commit();
    }

    /**
     * Returns 1 when setReviewAdsTime last stored a string equal to today's date in the same
     * locale format as getHamiPassChecked, else 0; callers must store that format for a match to
     * happen.
     */
    public static int getReviewAdsShow() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        String currentDateTime = DateUtils.formatDateTime(getInstance(), System.currentTimeMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        String dt = preferences.getString("ReviewAdsTime", "");
        return dt.equals(currentDateTime) ? 1 : 0;
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getListEnterDictAdsTime() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        return preferences.getLong("ListEnterDictAdsTime", 0);
    }

    public static void setListEnterDictAdsTime(long time) {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong("ListEnterDictAdsTime", time);
        // apply writes to disk asynchronously, unlike the commit calls elsewhere, but the
        // in-memory preference value is updated at once, so a following get in this process
        // already sees it.
        editor.apply();
    }

    public static void setPostServiceTime(String tdt) {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("PostServicetime", tdt);
        editor.commit();
    }

    public static String getPostServiceTime() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        // Returns null when no time has been stored.
        return preferences.getString("PostServicetime", null);
    }

    /**
     * Maps the stored English speed index, default 2, to an entry of this table: index 0 gives 106
     * and index 2 gives 86. A stored index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static int getEnVoiceSpeedValue() {

        int[] EnVoiceSpeedValueList = {106, 96, 86, 80, 72};
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mVoiceSpeed = preferences.getInt("EnVoiceSpeed", 2);
        return EnVoiceSpeedValueList[mVoiceSpeed];
    }

    /**
     * Works like getEnVoiceSpeedValue but with the "VoiceSpeed" key and its own table, so the
     * default index 2 gives 90.
     */
    public static int getVoiceSpeedValue() {
        int[] VoiceSpeedValueList = {110, 100, 90, 80, 70};
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mVoiceSpeed = preferences.getInt("VoiceSpeed", 2);
        return VoiceSpeedValueList[mVoiceSpeed];
    }

    public static int getApplicationBuyDJState() {

        SharedPreferences preferences = getInstance().getSharedPreferences("In-App-Billing-DreyeJP",
                Context.MODE_PRIVATE);
        applicationBuyDJState = preferences.getInt("DJBilled", 0);
        return applicationBuyDJState;
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes, taken in the platform default charset, as
     * 32 lowercase digits. Each byte is masked with 0xFF so negatives print as two digits, -1
     * becoming "ff", and small values are padded, 10 becoming "0a". Returns the empty string if
     * MD5 is unavailable.
     */
    public static String md5(String content) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            String aHex = Integer.toHexString((aHash) & 0xFF);
            while (aHex.length() < 2) {
                aHex = "0" + aHex;
            }
            hex.append(aHex);
        }
        return hex.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishing the instance here is what makes getInstance and every static helper usable.
        instance = this;
    }

    public boolean isEnter() {
        return this.session_enter;
    }

    /**
     * Persists the choice and keeps the field in step; getCurrentShowDict rereads the stored
     * value, defaulting to 0.
     */
    public void setCurrentShowDict(int num) {
        mCurrentShowDict = num;

        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("CurrentShowDict", mCurrentShowDict);
        editor.commit();

    }

    public int getCurrentShowDict() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mCurrentShowDict = preferences.getInt("CurrentShowDict", 0);
        return mCurrentShowDict;
    }

    public int getInCrossSearchFlag() {
        return mInCrossSearch;
    }

    /**
     * Returns the value just stored, as the other int setters in this class do.
     */
    public int setInCrossSearchFlag(int num) {
        mInCrossSearch = num;
        return mInCrossSearch;
    }

    public int getExitVoiceDLActivity() {
        return mExitVoiceDLActivity;
    }

    public int setExitVoiceDLActivity(int num) {
        mExitVoiceDLActivity = num;
        return mExitVoiceDLActivity;
    }

    public int getDLTrueVoiceLang() {
        return mDLTrueVoiceLang;
    }

    public int setDLTrueVoiceLang(int num) {
        mDLTrueVoiceLang = num;
        return mDLTrueVoiceLang;
    }

    /**
     * Rereads the stored download state on each call, defaulting to 0; setDownloadEngVoiceState
     * writes it.
     */
    public int getDownloadEngVoiceState() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mEngVoiceDownload = preferences.getInt("VoiceEngDownload", 0);
        return mEngVoiceDownload;
    }

    public void setDownloadEngVoiceState(int num) {
        mEngVoiceDownload = num;
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("VoiceEngDownload", mEngVoiceDownload);
        editor.commit();

    }

    public int getDownloadKorVoiceState() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mKorVoiceDownload = preferences.getInt("VoiceKorDownload", 0);
        return mKorVoiceDownload;
    }

    public void setDownloadKorVoiceState(int num) {
        mKorVoiceDownload = num;
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("VoiceKorDownload", mKorVoiceDownload);
        editor.commit();

    }

    public boolean getDictinarySelect(int index) {
        return mSelectDictList.get(index);
    }

    /**
     * This overload writes rather than reads: it replaces the flag at index and cannot grow the
     * list.
     */
    public void getDictinarySelect(int index, boolean select) {
        mSelectDictList.set(index, select);
    }

    public SearchModel getSearchModel() {
        return mSearchModel;
    }

    public void setSearchModel(SearchModel mSearchModel) {
        this.mSearchModel = mSearchModel;
    }

    public int[] getMenuItemList() {
        return mMenuItemList;
    }

    public void setMenuItemList(int[] menuItemList) {
        this.mMenuItemList = menuItemList;
    }

    /**
     * Opens each of the four language index files read-only when it exists in the "dict" folder. A
     * missing file, or ifSDExist false, leaves the matching field as it was, and a
     * FileNotFoundException is only printed.
     */
    public void openDrEyeIndexFile(boolean ifSDExist) {
        if (ifSDExist) {// have SDcard
            File bigIDXFile;
            bigIDXFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "japanDelDJ.dat");
            if (bigIDXFile.exists()) {
                try {
                    mBigIndexDelDJ = new RandomAccessFile(bigIDXFile.toString(), "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            bigIDXFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "japan.dat");
            if (bigIDXFile.exists()) {
                try {
                    mBigIndexJapan = new RandomAccessFile(bigIDXFile.toString(), "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            bigIDXFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "english.dat");
            if (bigIDXFile.exists()) {
                try {
                    mBigIndexEcce = new RandomAccessFile(bigIDXFile.toString(), "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            bigIDXFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "korean.dat");
            if (bigIDXFile.exists()) {
                try {
                    mBigIndexKcck = new RandomAccessFile(bigIDXFile.toString(), "r");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run before any lookup through getEgnModelMap, getShareEgnModel or getEnterListItem. It
     * opens the index files, calls EngPropertyBean.prepare, then builds each engine in key order;
     * when external storage is not mounted every key is still put, with null, and the flag is
     * still set to 1.
     */
    public void openDrEyeFile() {
        File checkFile;
        boolean ifSDExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

        openDrEyeIndexFile(ifSDExist);
        EngPropertyBean.prepare(this);

        // ENG2TRAD_ENG
        EngineModel om = null;
        if (ifSDExist) {

            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "ecdict.egn");
            try {
                // Any EngException aborts the whole method with EngRunTimeException; keys already
                // put stay in the map and mDreyeFileOpenFlag stays 0.
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("ecdict.egn file is not fund!");
            }
        }
        mEgnModel.put("0", om);

        // CHT2TRAD_ENG
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "cedict.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("cedict.egn file is not fund!");
            }
        }
        mEgnModel.put("1", om);

        // ENG2ENG_ENG
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "eedict.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("cedict.egn file is not fund!");
            }
        }
        mEgnModel.put("2", om);

        // OX2TRAD_ENG
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "naer_ec.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("naer_ec.egn file is not fund!");
            }
        }
        mEgnModel.put("3", om);

        // CHT2TRAD_ox
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "naer_ce.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("naer_ce.egn file is not fund!");
            }
        }
        mEgnModel.put("4", om);
        // Keys 5 to 14 are filled with null so the Japanese band starts at 15, matching the id
        // ranges in updateBigIndexByEgnName.
        for (int i = 5; i < 15; i++) {
            mEgnModel.put("" + i, null);
        }

        // ENG2TRAD_JPN
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "jcdict.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("jcdict.egn file is not fund!");
            }
        }
        mEgnModel.put("15", om);

        // CHT2TRAD_JPN
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "cjdict.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("cjdict.egn file is not fund!");
            }
        }
        mEgnModel.put("16", om);

        // JapanPic_JPN
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "foreign.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("foreign.egn file is not fund!");
            }
        }
        mEgnModel.put("17", om);

        // Hanzi_CHT
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "HZDetail.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("HZDetail.egn file is not fund!");
            }
        }
        mEgnModel.put("18", om);

        // DJDict_JPN
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "DJDict.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("DJDict.egn file is not fund!");
            }
        }
        mEgnModel.put("19", om);

        // The same padding for keys 20 to 29, so the Korean band starts at 30.
        for (int i = 20; i < 30; i++) {
            mEgnModel.put("" + i, null);
        }

        // KORExp_ENG
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "BestaKC.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("BestaKC.egn file is not fund!");
            }
        }
        mEgnModel.put("30", om);
        // KorFull_CHT
        om = null;
        if (ifSDExist) {
            checkFile = new File(DictOperation.getDatabaseFileDir(this, "dict", false), "BestaCK.egn");
            try {
                om = new EngineModel(checkFile.toString());
            } catch (EngException e) {
                e.printStackTrace();
                throw new EngRunTimeException("BestaCK.egn file is not fund!");
            }
        }
        mEgnModel.put("31", om);
        // Reached only when no engine failed to load.
        mDreyeFileOpenFlag = 1;
    }

    public int getDrEyeFileOpenFlag() {
        return mDreyeFileOpenFlag;
    }

    public HashMap<String, EngineModel> getEgnModelMap() {
        return mEgnModel;
    }

    /**
     * Returns the engine under key "0", the first of the English band; it is null when storage was
     * unmounted or openDrEyeFile has not run.
     */
    public EngineModel getShareEgnModel() {
        return mEgnModel.get("0");
    }

    public void setDictType(int inputType) {
        mDictType = inputType;
    }

    public int getDictType() {
        return mDictType;
    }

    public int getTabDictItem() {
        return mTabDictItem;
    }

    /**
     * Changing the tab also changes how convertEgnName maps engine digits to map keys.
     */
    public int setTabDictItem(int num) {
        mTabDictItem = num;
        return mTabDictItem;
    }

    public int getTabDictFocus() {
        return mTabDictFocus;
    }

    public int setTabDictFocus(int num) {
        mTabDictFocus = num;
        return mTabDictFocus;
    }

    public int getNewsCurrentPageNum() {
        return mNewsCurrentPageNum;
    }

    public void setNewsCurrentPageNum(int num) {
        mNewsCurrentPageNum = num;
    }

    public int getCurDictEgnID() {
        return mCurDictEgnID;
    }

    public int setCurDictEgnID(int num) {
        mCurDictEgnID = num;
        return mCurDictEgnID;
    }

    public void setListSortMode(int num) {
        mListSortMode = num;
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("ListSortMode", mListSortMode);
        editor.commit();
    }

    public int getListSortMode() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        // Defaults to sort mode 2 when none has been stored.
        mListSortMode = preferences.getInt("ListSortMode", 2);
        return mListSortMode;
    }

    public int getFontSize() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mFontSize = preferences.getInt("FontSize", FONT_MIDDLE);
        return mFontSize;
    }

    public void setFontSize(int num) {
        mFontSize = num;
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("FontSize", mFontSize);
        editor.commit();
    }

    public int getVoiceGender() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mVoiceGender = preferences.getInt("VoiceGender", DEFAULT_VOICE_GENDER);
        return mVoiceGender;
    }

    public void setVoiceGender(int num) {
        mVoiceGender = num;
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("VoiceGender", mVoiceGender);
        editor.commit();
    }

    /**
     * Returns the stored index, not the table value that getEnVoiceSpeedValue derives from it.
     */
    public int getEnVoiceSpeed() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mVoiceSpeed = preferences.getInt("EnVoiceSpeed", NORMAL_SPEED);
        return mVoiceSpeed;
    }

    public void setEnVoiceSpeed(int num) {
        mVoiceSpeed = num;
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("EnVoiceSpeed", mVoiceSpeed);
        editor.commit();
    }

    public int getVoiceSpeed() {
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        mVoiceSpeed = preferences.getInt("VoiceSpeed", NORMAL_SPEED);
        return mVoiceSpeed;
    }

    public void setVoiceSpeed(int num) {
        mVoiceSpeed = num;
        SharedPreferences preferences = getInstance().getSharedPreferences("DreyeJPpref",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("VoiceSpeed", mVoiceSpeed);
        editor.commit();
    }

    public boolean getInstantTransState() {
        return mITState;
    }

    public void setInstantTransState(boolean state) {
        mITState = state;
    }

    public int getEnterExplainSum() {
        return this.mEnterExplainSum;
    }

    /**
     * Values above LOAD_AD_SUM wrap to 0: 5 is kept and 6 becomes 0, while zero and negative
     * values are stored unchanged.
     */
    public void setmEnterExplainSum(int num) {
        if (num > LOAD_AD_SUM) {
            this.mEnterExplainSum = 0;
        } else {
            this.mEnterExplainSum = num;
        }
    }

    public int getAddNewMarkModifyFlag() {
        return mAddNewMarkModifyFlag;
    }

    public int getBuyDJStateModifyFlag() {
        return mBuyDJStateModifyFlag;
    }

    public String getEnterListItem(TableMark tmark) {

        // A non-numeric mDictId throws NumberFormatException here.
        int id = Integer.parseInt(tmark.mDictId);
        String word = tmark.mWord;

        int pos = word.indexOf("@@@");
        if (pos == -1) {
            pos = word.length();
            word = tmark.mWord;
        } else {
            word = tmark.mWord.substring(pos + 3);
        }
        // With no marker, pos equals the length, so key is the whole word.
        String key = tmark.mWord.substring(0, pos);

        FilterForInputStr filter = new FilterForInputStr(this);
        word = filter.filterForInputSearch(word);
        word = filterQuanNumberForList(word);
        // Must run before getGroupListItemString below, because it sets mTabDictItem, which
        // convertEgnName reads to turn an engine digit into a map key.
        int selectidx = updateBigIndexByEgnName(id);

        // Folds the local dictionary index into one of three result groups: on tab 0, 2 and 3
        // become 0 and 4 becomes 1; on tab 1, 2 and 4 become 0 and 3 becomes 2; tab 2 keeps 0 or
        // 1. For example id 18 gives local 3 on tab 1 and so group 2.
        if (getTabDictItem() == 0) {
            if (selectidx == 2 || selectidx == 3) {
                selectidx = 0;
            } else if (selectidx == 4) {
                selectidx = 1;
            }
        } else if (getTabDictItem() == 1) {
            if (selectidx == 2 || selectidx == 4) {
                selectidx = 0;
            } else if (selectidx == 3) {
                selectidx = 2;
            }
        }

        mBigIdx.searchKeywordFromBigindex(word, 1, selectidx);

        String mKey = null;

        // Group 0 scans the JiaMing arrays, group 1 the ChHanZi arrays and any other value the
        // JaHanZi arrays; the three loops differ only in which arrays they read.
        if (selectidx == 0) {
            for (int i = 0; i < mBigIdx.getJiaMingFindNum(); i++) {
                // The display text is built and cleaned before the key test, so getListword runs
                // for every entry scanned, including those then skipped.
                String gdStr = getGroupListItemString(mBigIdx.getJiaMingArray().get(i));
                gdStr = filterWordForSave(gdStr);
                if (word.compareTo(mBigIdx.getJMSearchKeyArray().get(i)) != 0) {// 關鍵字不同
                    continue;
                }
                if (key.compareTo(gdStr) == 0) {
                    mKey = mBigIdx.getJiaMingArray().get(i);
                    break;
                }
            }
        }

        else if (selectidx == 1) {
            for (int i = 0; i < mBigIdx.getChHanziFindNum(); i++) {
                String gdStr = getGroupListItemString(mBigIdx.getChHanZiArray().get(i));
                gdStr = filterWordForSave(gdStr);
                if (word.compareTo(mBigIdx.getChHZSearchKeyArray().get(i)) != 0) {// 關鍵字不同
                    continue;
                }
                if (key.compareTo(gdStr) == 0) {
                    mKey = mBigIdx.getChHanZiArray().get(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < mBigIdx.getJaHanziFindNum(); i++) {
                String gdStr = getGroupListItemString(mBigIdx.getJaHanZiArray().get(i));
                gdStr = filterWordForSave(gdStr);
                if (word.compareTo(mBigIdx.getJaHZSearchKeyArray().get(i)) != 0) {// 關鍵字不同
                    continue;
                }
                if (key.compareTo(gdStr) == 0) {
                    mKey = mBigIdx.getJaHanZiArray().get(i);
                    break;
                }
            }
        }

        if (mKey == null) {
            // no exact match: fall back to the first result
            if (selectidx == 0) {
                if (mBigIdx.getJiaMingFindNum() > 0) {
                    mKey = mBigIdx.getJiaMingArray().get(0);
                }
            }

            else if (selectidx == 1) {
                if (mBigIdx.getChHanziFindNum() > 0) {
                    mKey = mBigIdx.getChHanZiArray().get(0);
                }

            } else {
                if (mBigIdx.getJaHanziFindNum() > 0) {
                    mKey = mBigIdx.getJaHanZiArray().get(0);
                }
            }
        }

        return mKey;
    }

    /**
     * Chooses the index file from the id band and returns the id within its band: below 15 English
     * on tab 0, below 30 Japanese on tab 1, anything else Korean on tab 2, so 31 gives Korean and
     * 1. The new searcher wraps whichever handle openDrEyeIndexFile left in that field.
     */
    private int updateBigIndexByEgnName(int id) {
        int selectidx;
        if (id < 15) {
            mBigIndexFile = getEngBigIndexFile();
            mBigIdx = new BigIndexFile(mBigIndexFile);
            setTabDictItem(0);
            selectidx = id;
        } else if (id < 30) {
            mBigIndexFile = getJapBigIndexFile();
            mBigIdx = new BigIndexFile(mBigIndexFile);
            setTabDictItem(1);
            selectidx = id - 15;
        } else {
            mBigIndexFile = getKorBigIndexFile();
            mBigIdx = new BigIndexFile(mBigIndexFile);
            setTabDictItem(2);
            selectidx = id - 30;
        }
        return selectidx;
    }

    /**
     * Falls back to the English file, and makes it current, when no file has been chosen yet.
     */
    public RandomAccessFile getBigIndexFile() {
        if (mBigIndexFile == null)
            return getEngBigIndexFile();

        return mBigIndexFile;
    }

    public RandomAccessFile getEngBigIndexFile() {
        mBigIndexFile = mBigIndexEcce;
        return mBigIndexFile;
    }

    public RandomAccessFile getJapBigIndexFile() {
        mBigIndexFile = mBigIndexJapan;
        return mBigIndexFile;
    }

    public RandomAccessFile getKorBigIndexFile() {
        mBigIndexFile = mBigIndexKcck;
        return mBigIndexFile;
    }

    public int getHotWordContent() {
        return mHotWordContent;
    }

    public int setHotWordContent(int contentID) {
        mHotWordContent = contentID;
        return mHotWordContent;
    }

    /**
     * Removes tags non-greedily and then carriage returns, so "<b>cat</b>\r" becomes "cat" and
     * display text can compare equal to a plain key.
     */
    private String filterWordForSave(String source) {
        source = source.replaceAll("\\<.*?>", "");
        source = source.replaceAll("\r", "");
        return source;
    }

    /**
     * Expects an entry whose first character is the engine digit and whose following characters up
     * to the first "|", or the end, are a decimal list position. For "2123|x" on tab 1 the digit
     * "2" maps to key "17" and the result is that engine's getListword(123). An unmapped digit or
     * a null engine ends in NullPointerException, and an empty or non-numeric position in
     * NumberFormatException.
     */
    private String getGroupListItemString(String gdStr) {
        int posA = gdStr.indexOf("|");
        if (posA == -1)
            posA = gdStr.length();

        String keyWord = gdStr.substring(1, posA);
        // Only the first character of this prefix is used as the engine digit.
        String strEgnmodel = gdStr.substring(0, posA);
        String egnName = getEgnmodelName(strEgnmodel);
        String shortName = convertEgnName(egnName);
        int keyNum = getListItemKeyPos(keyWord);
        return getEgnModelMap().get(shortName).getListword(keyNum);
    }

    private int getListItemKeyPos(String keyWord) {
        return Integer.parseInt(keyWord);// keywordnum
    }

    private String getEgnmodelName(String gdStr) {
        return gdStr.substring(0, 1);
    }

    /**
     * Maps a one-character engine digit to its map key for the current tab: tab 0 returns 0 to 4
     * unchanged, tab 1 adds 15 to 0 to 4, tab 2 adds 30 to 0 and 1; any other digit or tab gives
     * null.
     */
    public String convertEgnName(String keyname) {
        if (mTabDictItem == 0) {
            if (keyname.compareTo("0") == 0) {
                return "0";
            } else if (keyname.compareTo("1") == 0) {
                return "1";
            } else if (keyname.compareTo("2") == 0) {
                return "2";
            } else if (keyname.compareTo("3") == 0) {
                return "3";
            } else if (keyname.compareTo("4") == 0) {
                return "4";
            }
        } else if (mTabDictItem == 1) {
            if (keyname.compareTo("0") == 0) {
                return "15";
            } else if (keyname.compareTo("1") == 0) {
                return "16";
            } else if (keyname.compareTo("2") == 0) {
                return "17";
            } else if (keyname.compareTo("3") == 0) {
                return "18";
            } else if (keyname.compareTo("4") == 0) {
                return "19";
            }
        } else if (mTabDictItem == 2) {
            if (keyname.compareTo("0") == 0) {
                return "30";
            } else if (keyname.compareTo("1") == 0) {
                return "31";
            }
        }
        return null;
    }

    /**
     * Removes script and style blocks together with their contents first, since the generic tag
     * pattern would strip only the tags and leave the inner text; then removes the remaining tags
     * and trims. For example "<style>p{}</style><p> hi </p>" becomes "hi".
     */
    public String delHtmlTags(String htmlStr) {

        String regxpForHtml = "<[^>]+>";
        Pattern pFinal = Pattern.compile("<script[^>]*?>[\\s\\S]*?<\\/script>", Pattern.CASE_INSENSITIVE);

        Pattern p_style = Pattern.compile("<style[^>]*?>[\\s\\S]*?<\\/style>", Pattern.CASE_INSENSITIVE);// 定義style的正則表達式
        htmlStr = pFinal.matcher(htmlStr).replaceAll(""); // 過濾script標籤
        htmlStr = p_style.matcher(htmlStr).replaceAll(""); // 過濾style標籤

        htmlStr = htmlStr.replaceAll(regxpForHtml, "");

        htmlStr = htmlStr.trim();

        return htmlStr;
    }

    public String replaceAtString(String dd) {
        String word = dd.replace("@1", "¹");
        word = word.replace("@2", "²");
        word = word.replace("@3", "³");
        word = word.replace("@4", "⁴");
        word = word.replace("@5", "⁵");
        word = word.replace("@6", "⁶");
        word = word.replace("@7", "⁷");
        word = word.replace("@8", "⁸");
        word = word.replace("@9", "⁹");
        return word;
    }

    /**
     * Keeps only lowercase ASCII letters, digits and apostrophes, replacing every other character
     * with a space, then collapses whitespace runs and trims; uppercase letters are replaced too,
     * so "Don't Stop!" becomes "on't top".
     */
    public String filterInvalidCharacter(String inputStr) {
        inputStr = inputStr.replaceAll("[^a-z0-9']", " ");
        inputStr = inputStr.replaceAll("\\s+", " ");
        inputStr = inputStr.trim();
        return inputStr;
    }

    public int getTabLayoutHeight() {
        return mTabLayoutHeight;
    }

    public void setTabLayoutHeight(int num) {
        mTabLayoutHeight = num;
    }

    /**
     * Classifies a dictionary code by substring, and the order of the tests decides overlaps: a
     * code containing JTTS, JPK or JPS returns 0 even if it also holds another marker, and
     * "ENK_TRUE" is tested before "ENK" so it returns 4 rather than 2. A code matching none
     * returns 0.
     */
    public int getPlayVoiceType(String mdict) {
        final int PLAY_VOICE_NOT_EXIST = 0;
        final int PLAY_VOICE_KOREAN = 1;
        final int PLAY_VOICE_USA = 2;
        final int PLAY_VOICE_TW = 3;
        final int PLAY_VOICE_US_40 = 4;
        if (mdict.contains("JTTS") || mdict.contains("JPK") || mdict.contains("JPS")) {
            return PLAY_VOICE_NOT_EXIST;
        } else if (mdict.contains("KOK")) {
            return PLAY_VOICE_KOREAN;
        } else if (mdict.contains("ENK_TRUE")) {
            return PLAY_VOICE_US_40;
        } else if (mdict.contains("ENK") || mdict.contains("ENS")) {
            return PLAY_VOICE_USA;
        } else if (mdict.contains("TWK")) {
            return PLAY_VOICE_TW;
        }

        return PLAY_VOICE_NOT_EXIST;
    }

    public ArrayList<TableMark> getQuestionSet() {
        return mQuestionSet;
    }

    /**
     * contains scans the whole list, so each add takes time linear in its length.
     */
    public void addToQuestionSet(TableMark tm) {
        if (!mQuestionSet.contains(tm)) {
            mQuestionSet.add(tm);
        }
    }

    public ArrayList<TableMark> getErrorSet() {
        return mErrorSet;
    }

    public void addToErrorSet(TableMark tm) {
        if (!mErrorSet.contains(tm)) {
            mErrorSet.add(tm);
        }
    }

    public ArrayList<TableMark> getNotSureSet() {
        return mNotSureSet;
    }

    public void addToNotSureSet(TableMark tm) {
        if (!mNotSureSet.contains(tm)) {
            mNotSureSet.add(tm);
        }
    }

    /**
     * Replaces the list reference itself, so later adds go into the caller's list and the previous
     * list is no longer reachable from here.
     */
    public void setQuestionSet(ArrayList<TableMark> questionSet) {
        this.mQuestionSet = questionSet;
    }

}
