/*
 * Searches the sorted keyword tables of one or more dictionaries and shows the matching lists as
 * rows of an Android list adapter, leaving every table access to subclass hooks. Each dictionary
 * in view has a MatchResult. It holds primary lists, from keys that compare equal normally, and
 * secondary lists, from keys that compare equal under the secondary comparison, with parallel key
 * and segment arrays. wiseSearch(String) picks a path from the inherited mSearchType: 2 refines
 * only the first result, 1 searches every dictionary keyword by keyword through
 * wiseSearch(String[], MatchResult), and 0 looks up a single key and returns its list. Binary
 * search in searchKeywordRange finds key ranges, and bitmaps with one bit per list id remove
 * duplicates and intersect results. getCount and getListwordMatchPos lay rows out over the results
 * in order, and the item, view, content, segment and voice lookups resolve rows through them.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subclasses supply keyword, list, segment, content and voice access by dictionary id. Row state
 * lives in mMatchResults and in the inherited mSearchType, which setSearchType sets.
 */
public abstract class KeywordSearchAdapter extends ListAdapterHost{
    /**
     * Setting keys read by addDetailSetting and matched ignoring case; "true" in any case turns
     * the flag on and any other value turns it off.
     */
    public final static String INPUT_DISABLE_ORGKEY_COMPARE = "input_disable_orgkey_compare";
    public final static String MATCH_LOCATION_INPUT = "match_location_when_input";

    /**
     * Input entry: wiseSearch(String) skips repeated input and afterwards promotes the closest
     * keyword's list; each dictionary is searched by searchInputDictResult.
     */
    @SuppressWarnings("javadoc")
    public static final int SEARCH_ENTRY_INPUT = -1;
    /**
     * Also searched by searchInputDictResult, which for a single Latin word with no hit retries
     * with getSimilarWords.
     */
    @SuppressWarnings("javadoc")
    public static final int SEARCH_ENTRY_CROSSSEARCH = 0;
    /**
     * Extended cross search, the only entry that routes keywords to searchCrossDictResult.
     */
    @SuppressWarnings("javadoc")
    public static final int SEARCH_ENTRY_CROSSSEARCH_EXTEND = 1;
    
    @SuppressWarnings("javadoc")
    public static interface InterruptListener {
        /**
         * Asked before each dictionary in wiseSearch(String[]) and in both loops of the mark
         * search, with the dictionary's position, the number of dictionaries and its id; true
         * stops the loop, and dictionaries not reached keep their previous state.
         */
        public boolean interrupt(int ind, int count, int dictId);
    }
    
    @SuppressWarnings("javadoc")
    public class MatchResult implements Cloneable {
        /**
         * -1 together with secondaryCount -1 means no search has run; getCount and
         * getListwordMatchPos then show every list of every dictionary, and clearSearch restores
         * this state.
         */
        public int primaryCount = -1;
        public int secondaryCount = -1;
        public int dictId;
        public int primaryLists[];
        public int secondaryLists[];
        /**
         * Packed segments parallel to the lists, filled only for dictionaries with sub-lists when
         * sortMatchSubListToOrigin holds; null makes getListwordSegment fall back to
         * listToSegment.
         */
        public int primarySegments[];
        public int secondarySegments[];
        public int primaryKeys[];
        public int secondaryKeys[];
        /**
         * Inner non-static class, so each instance is tied to an adapter object.
         */
        protected MatchResult() {
        }
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
        @Override
        public boolean equals(Object obj) {
            if(obj instanceof Integer) {
                return (((Integer)obj).intValue() == dictId);
            }
            if(obj instanceof MatchResult) {
                return ((MatchResult)obj).dictId == dictId;
            }
            return super.equals(obj);
        }
    }
    
    @SuppressWarnings("javadoc")
    public static class MatchPosition {
        public int dictId;
        public int listIndex;
        public int keyIndex;
        @Override
        public boolean equals(Object obj) {
            if(obj instanceof Integer) {
                return (((Integer)obj).intValue() == dictId);
            }
            if(obj instanceof MatchPosition) {
                return ((MatchPosition)obj).dictId == dictId;
            }
            return super.equals(obj);
        }
    }
    
    /**
     * Last keyword array passed to wiseSearch(String[]), reused to search dictionaries added later
     * by setIDList, addID or insertID; null before the first search and after a type 1
     * clearSearch.
     */
    private String[] mBackKeywords;
    private InterruptListener mInterruptListener;
    /**
     * When true, the type 1 input search skips promoteExactKey.
     */
    private boolean mDisableOrgkeyCmp = false;
    /**
     * Mark-search option: it calls setInputNoExactlyMatch, and it stops the fallback from cutting
     * a Latin key to its first word or trying similar words.
     */
    private boolean mMatchLocationInput = false;
    /**
     * When false, the mark search looks up the second part from divideKeyword instead of the whole
     * key.
     */
    private boolean mMarkSearchInMatchLocation = false;
    private int mSearchEntry = SEARCH_ENTRY_INPUT;
    /**
     * One result per dictionary in display order, and rows are numbered over this order. It is not
     * empty after construction, but setIDList with an empty id list empties it.
     */
    private ArrayList<MatchResult> mMatchResults = new ArrayList<MatchResult>();
    /**
     * Dictionary id of the last mark-search hit; mCurKeyPos holds that hit's key index.
     */
    private int mWiseSearchMatchId;
    private int mCurKeyPos;
    /**
     * Key range {first, last} saved by searchInputDictResult or refineMatchResult, read and then
     * cleared by promoteExactKey or promoteExactKeyInList.
     */
    private int mBackExactlyKeys[];  
    /**
     * Position last resolved by getItemContent; getPreView reuses it when asked for position -1.
     */
    private MatchPosition mPreMatchPos = null;
    /**
     * Running total of primary and secondary key counts across the dictionaries of one search
     * pass, passed to needMatchSecondary; setIDList and wiseSearch(String[]) reset it.
     */
    private int mHasMatchCount;
    /**
     * Raw key of the last input-entry search; an equal key returns 2 without searching.
     */
    private String mLastInput;
    /**
     * Bit masks with the most significant bit first. List n is bit BitSet[n & 7] of byte n >> 3,
     * so list 10 is mask 0x20 in byte 1.
     */
    private static final byte BitSet[] = new byte[] { (byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01 };
    
    public KeywordSearchAdapter(Context context) {
        super(context);
        // Starts with one unsearched result for dictionary 0, so the adapter has a row source
        // before setIDList or setSearchType replaces the list.
        MatchResult se = new MatchResult();
        se.dictId = 0;
        mMatchResults.add(se);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        KeywordSearchAdapter obj = (KeywordSearchAdapter)super.clone();
        ArrayList<MatchResult> list = (ArrayList<MatchResult>)mMatchResults.clone();
        obj.mMatchResults = list;
        if(list != null) {
            ArrayList<MatchResult> temp = mMatchResults;
            for(int i = 0, size = temp.size(); i < size; i++) {
                list.set(i, (MatchResult)temp.get(i).clone());
            }
        }
        return obj;
    }
    
    /**
     * Unknown keys and a null key are ignored, and the value is compared to "true" ignoring case.
     */
    public void addDetailSetting(String key, String value) {
        if(key != null) {
            if(key.equalsIgnoreCase(INPUT_DISABLE_ORGKEY_COMPARE)) {
                if(value.equalsIgnoreCase("true")) mDisableOrgkeyCmp = true;
                else mDisableOrgkeyCmp = false;
            } else if(key.equalsIgnoreCase(MATCH_LOCATION_INPUT)) {
                if(value.equalsIgnoreCase("true")) mMatchLocationInput = true;
                else mMatchLocationInput = false;
            }
        }
    }
    
    /**
     * Stores one of the SEARCH_ENTRY_* values; wiseSearch(String[], MatchResult) and the type 1
     * branch of wiseSearch(String) choose their path from it.
     */
    public void setSearchDict(int searchDict) {
        mSearchEntry = searchDict;
    }
    
    public int getWiseSearchMatchId() {
        return mWiseSearchMatchId;
    }

    /**
     * The mark search also sets this on a hit.
     */
    public void setCurKeyPos(int curKeyPos) {
        mCurKeyPos = curKeyPos;
    }

    public int getCurKeyPos() {
        return mCurKeyPos;
    }
    
    public void setInterruptListener(InterruptListener interruptListener) {
        mInterruptListener = interruptListener;
    }
    
    public void setMarkSearchInMatchLocation(boolean enable) {
        mMarkSearchInMatchLocation = enable;
    }
    
    /**
     * Rebuilds the results in the order of the given ids. A dictionary already present with at
     * least one hit keeps its result, and any other gets a fresh result searched with the last
     * keywords; wiseSearch returns at once when there are none, leaving the counts at -1. An id
     * listed twice adds the same object twice if it had hits, or two separate fresh results if
     * not.
     */
    public void setIDList(ArrayList<Integer> list, boolean notify) {
        MatchResult se;
        ArrayList<MatchResult> newList= new ArrayList<MatchResult>();
        mHasMatchCount = 0;
        int size = list.size();
        for(int i = 0; i < size; i++) {
            int dictId = list.get(i).intValue();
            se = (MatchResult)findMatchResult(mMatchResults, dictId);
            // The sum is -2 for an unsearched result and 0 for one with no hits, so both are
            // replaced by a fresh result.
            if (se == null || se.primaryCount + se.secondaryCount <= 0) {
                se = new MatchResult();
                se.dictId = dictId;
                wiseSearch(mBackKeywords, se);
            }
            newList.add(se);
        }
        // The old list is dropped, so dictionaries missing from the ids disappear from the rows.
        mMatchResults = newList;
        if(notify) {
            notifyDataSetChanged();
        }
    }
    
    /**
     * Ids in current row order.
     */
    public ArrayList<Integer> getIDList() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        ArrayList<MatchResult> temp = mMatchResults;
        for(int i = 0, size = temp.size(); i < size; i++) {
            list.add(temp.get(i).dictId);
        }
        return list;
    }
    
    /**
     * A dictionary already present is left as it is. A new one goes to the end and is searched
     * with the last keywords, so its rows match those of the other dictionaries.
     */
    public void addID(int dictId, boolean notify) {
        if(findMatchResult(mMatchResults, dictId) == null) {
            MatchResult se = new MatchResult();
            se.dictId = dictId;
            mMatchResults.add(se);
            wiseSearch(mBackKeywords, se);
            if(notify) {
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Does nothing when the id is absent.
     */
    public void removeID(int dictId, boolean notify) {
        MatchResult se = (MatchResult)findMatchResult(mMatchResults, dictId);
        if(se != null) {
            mMatchResults.remove(se);
            if(notify) {
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Appends the new result, then shifts the entries from ind up by one and puts it at ind. For
     * [A,B,C] and ind 1 the list goes [A,B,C,se], [A,B,C,C], [A,B,B,C], then [A,se,B,C]. An ind at
     * or past the old size leaves it last.
     */
    public void insertID(int dictId, int ind, boolean notify) {
        if(findMatchResult(mMatchResults, dictId) == null) {
            MatchResult se = new MatchResult();
            se.dictId = dictId;
            ArrayList<MatchResult> temp = mMatchResults;
            temp.add(se);
            
            int size = temp.size();
            if(ind < size) {
                int i = size - 1;
                for(; i > ind; i--) {
                    temp.set(i, temp.get(i - 1));
                }
                temp.set(ind, se);
            }
            
            wiseSearch(mBackKeywords, se);
            
            if(notify) {
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Types 0, 1 and 2 with a non-empty id list replace all results by unsearched ones for those
     * ids; otherwise only the type changes and the existing results stay.
     */
    public void setSearchType(int type, ArrayList<Integer> idList) {
        mSearchType = type;
        if((mSearchType == 0 || mSearchType == 1 || mSearchType == 2)
                && idList != null && idList.size() != 0) {
            mMatchResults = new ArrayList<MatchResult>();
            MatchResult se;
            for(int i = 0, size = idList.size(); i < size; i++) {
                se = new MatchResult();
                se.dictId = idList.get(i).intValue();
                mMatchResults.add(se);
            }
        }
    }
    
    @Override
    public int clearSearch(String key) {
        if(mSearchType == 1) {
            ArrayList<MatchResult> temp = mMatchResults;
            for(int i = 0, size = temp.size(); i < size; i++) {
                MatchResult se = temp.get(i);
                se.primaryCount = -1;
                se.secondaryCount = -1;
            }
            mBackKeywords = null;
            mLastInput = null;
            return 0;
        }
        if(mSearchType == 0) {
            setInputNoExactlyMatch(false);
        }
        return 0;
    }
    
    /**
     * Linear scan that relies on MatchResult.equals accepting the autoboxed id; null entries are
     * skipped, and null is returned when no result has the id.
     */
    private Object findMatchResult(ArrayList<MatchResult> list, int dictId) {
        for(int i = 0, size = list.size(); i < size; i++) {
            Object obj = list.get(i);
            if(obj != null) {
                if(obj.equals(dictId))
                    return obj;
            }
        }
        return null;
    }
    
    protected abstract String filterForInputSearch(String key);
    
    protected abstract String[] divideKeyword(String key);
    
    protected abstract int listToContent(int list, int dictId);
    
    /**
     * Its value is shifted into the high 16 bits by getListwordSegment and getPreView and read
     * back as the content start.
     */
    protected abstract int listToSegment(int list, int dictId);
    
    protected abstract int subListToSegment(int list, int dictId);
    
    /**
     * Fills segments[o .. o+count) with the segments of the consecutive lists ps, ps+1 and so on.
     */
    protected void listsToSegments(int[] segments, int o, int ps, int count, int dictId) {
        for(int i = 0; i < count; i++) {
            segments[o + i] = listToSegment(ps + i, dictId);
        }
    }
    
    /**
     * Like listsToSegments, but for sub-lists through subListToSegment.
     */
    protected void subListsToSegments(int[] segments, int o, int ps, int count, int dictId) {
        for(int i = 0; i < count; i++) {
            segments[o + i] = subListToSegment(ps + i, dictId);
        }
    }
    
    /**
     * Default identity: a dictionary without its own mapping treats sub-list n as main list n.
     */
    protected int subListToMainList(int list, int dictId) {
        return list;
    }
    
    /**
     * Fills segments[o .. o+count) with the main list of each sub-list from ps to ps+count-1;
     * callers pass the whole sub-list range from 0.
     */
    protected void subListsToMainLists(int[] segments, int o, int ps, int count, int dictId) {
        for(int i = 0; i < count; i++) {
            segments[o + i] = subListToMainList(ps + i, dictId);
        }
    }
    
    /**
     * Default order compares trimmed strings by char value. searchKeywordRange bisects on the sign
     * of this result, so the order must match the sort of getKeyword's table.
     */
    protected int compareKeyword(String key1, String key2, int dictId) {
        return key1.trim().compareTo(key2.trim());
    }
    
    /**
     * Returning false skips that keyword in wiseSearch(String[], MatchResult), so it neither fills
     * nor narrows the result.
     */
    protected boolean needSearch(String key, int dictId) {
        return true;
    }
    
    /**
     * True makes the primary lists come out in ascending list id order through collectRangeBits
     * instead of in key order.
     */
    protected boolean sortMatchListToOrigin(String key, int dictId) {
        return false;
    }
    
    /**
     * True makes sub-list filtering emit lists in sub-list order with their segments, instead of
     * keeping the current order.
     */
    protected boolean sortMatchSubListToOrigin(String key, int dictId) {
        return false;
    }
    
    protected abstract int getListCount(int dictId);
    
    /**
     * -1 means the dictionary has no sub-lists; any other value is used as its row count and as
     * the filter for its lists.
     */
    protected int getSubListCount(int dictId) {return -1;}
    
    protected abstract int getKeywordCount(int dictId);
    
    protected abstract String getSimilarWords(String key, int dictId);
    
    /**
     * Besides the sign, callers use the absolute value as a distance: pickBestMatchKey and
     * promoteExactKey keep the smallest, and the fallback searches cut that many characters from
     * the end of the key.
     */
    protected abstract int compareKeywordSecondary(String key1, String key2, int size, int dictId);
    
    /**
     * The secondary comparison always gets key1's length as the size.
     */
    private int compareKeywordMode(String key1, String key2, int dictId, boolean secondary) {
        if(!secondary)
            return compareKeyword(key1, key2, dictId);
        else
            return compareKeywordSecondary(key1, key2, key1.length(), dictId);
    }

    public abstract String filterForMarkSearch(String key, boolean fullCompare);
    
    public abstract String convForExactlyMatch(String key, boolean crossSearch);
    
    /**
     * Decides, from the running mHasMatchCount, whether searchInputDictResult also collects
     * secondary matches.
     */
    protected abstract boolean needMatchSecondary(String key, int dictId, int hasCount);
    
    /**
     * Only ASCII letters count; accented letters and other scripts do not.
     */
    protected boolean iswalpha(char ch) {
        return  (((ch <= 'Z' && ch >= 'A') || (ch <= 'z' && ch >= 'a')));
    }
    
    // true when the first word of a Latin key contains one of the modifier letters U+2071..U+2073
    private boolean hasModifierPrefix(String key) {
    	if (iswalpha(key.charAt(0))) {
    		// Only the text before the first space is checked, so "ab c" checks "ab".
    		String keyTemp = key.contains(" ") ? 
    				key.substring(0, key.indexOf(" ")) : key;
    		
    		char modifier_chars[] = keyTemp.toCharArray();
    		for (char ch : modifier_chars) {
    			if (ch == 0x2071 || ch == 0x2072 || ch == 0x2073)
    				return true;
    		}
    	}
    	return false;
    }
    
    protected abstract String getSingleLanStr(String key);
    
    /**
     * Fills lists[o .. o+count) with the list ids of the consecutive keys from keyStart.
     */
    protected abstract void keysToLists(int[] lists, int o, int keyStart, int count, int dictId);

    /**
     * search key's range in the keyword list of the dictionary
     *  
     * @param key key to search
     * @param keyRange receives the first matching index in element 0 (-1 when nothing matches);
     *                 element 1 receives the last matching index when the array has 3 elements,
     *                 or the nearest position when nothing matches
     * @param dictId dictionary id
     * @param interior compare with the secondary comparison
     */
    private void searchKeywordRange(String key, int[] keyRange, int dictId, boolean interior) {
        System.out.println("[DefaultLineEditorAdapter] dichotomy begin! \n");

        int i = 0;
        // Bisects the whole key index range [0, count - 1]; an empty table skips the loop and
        // reports no match.
        int j = getKeywordCount(dictId) - 1;
        int result;
        // Stays -1 unless an equal keyword is found.
        keyRange[0] = -1;
        while(i <= j) {
            int m = (i + j) / 2;
            result = compareKeywordMode(key, getKeyword(m, dictId), dictId, interior);
            // A positive result means key sorts after keyword m, so the search moves right.
            if(result > 0) {
                i = m + 1;
            }
            else if(result < 0) {
                j = m - 1;
            }
            else{
                // An equal keyword at m: bisect [i, m-1] for the first equal one, moving left on
                // equality and right otherwise, so i ends on the first index of the run.
                int k = m - 1;
                while(i <= k) {  
                    int n = (i + k) / 2;  
                    result = compareKeywordMode(key, getKeyword(n, dictId), dictId, interior);
                    if(result == 0) {
                        k = n - 1;
                    }
                    else {
                        i = n + 1;
                    }
                }
                // Example: equal keywords at 3 to 5, first hit at m = 4, leave i at 3.
                keyRange[0] = i;  
                if(keyRange.length == 3) {
                    // Bisects [m+1, j] for the last equal keyword; j ends on it, so the run 3 to 5
                    // gives keyRange {3, 5}.
                    for(i = m + 1; i <= j; ) {  
                        int n = (i + j) / 2;
                        result = compareKeywordMode(key, getKeyword(n, dictId), dictId, interior);
                        if(result == 0) {
                            i = n + 1;
                        }
                        else {
                            j = n - 1;
                        }
                    }
                    keyRange[1] = j;
                } else {
                    j = k;
                }
                break;  
            }            
        }
        
        // With no match the loop ends with i = j + 1, so (i + j) / 2 is j, the keyword just before
        // where key would go. For keywords b, d, f and key e it is 1 (d); a key below all of them
        // gives (0 + -1) / 2, which is 0 in Java.
        if(keyRange[0] == -1) {
            keyRange[1] = (i + j) / 2;
        } 
        System.out.println("[DefaultLineEditorAdapter] dichotomy finish! \n");
    }

    protected abstract int getListVoice(byte[] data, int offset, int length, int listIndex, int dictId);

    protected abstract int getListVoiceLength(int listIndex, int dictId);

    protected abstract String getOrgKeyword(int keyIndex, int dictId);
    
    protected abstract String getKeyword(int keyIndex, int dictId);

    protected abstract Object getListword(int list, int dictId);

    protected abstract Object getContent(int content, int o, int len, int dictId);

    protected abstract int keyToList(int key, int dictId);
    
    /**
     * Sets the bit of each of the first count list ids. The bitmap must cover the largest id, and
     * callers size it as (getListCount + 7) >> 3 bytes, for example 2 bytes for 10 lists.
     */
    private void markBits(int[] lists, int count, byte[] bits) {
        for (int i = 0; i < count; i++) {
            int list = lists[i];
            bits[list >> 3] |= BitSet[list & 0x7];
        }
    }
    
    /**
     * Copies, in d1's order, the entries whose bit is set into lists from position l and returns
     * the new fill position. The bitmap is not changed, so this filters d1 by a set built with
     * markBits.
     */
    private int collectSetBits(int[] d1, int count, byte[] bits, int[] lists, int l) { 
        for (int i = 0; i < count; i++) {
            int list = d1[i];
            if ((bits[list >> 3] & BitSet[list & 0x7]) != 0) {
                lists[l] = list;
                l++;
            }
        }
        return l;
    }
    
    /**
     * Copies, in d1's order, values[i] for each entry d1[i] whose bit is already set, into out
     * from position l. Returns the new fill position. The cache is only read here.
     */
    private int collectSetValues(int[] d1, int[] values, int count, byte[] bits, int[] out, int l) {
        for (int i = 0; i < count; i++) {
            int list = d1[i];
            if ((bits[list >> 3] & BitSet[list & 0x7]) != 0) {
                out[l] = values[i];
                l++;
            }
        }
        return l;
    }
    
    /**
     * Copies, in d1's order, the entries of d1 whose bit is not set, into lists from position l.
     * Returns the new fill position. The cache is only read here.
     */
    private int collectUnsetBits(int[] d1, int count, byte[] bits, int[] lists, int l) {
        for (int i = 0; i < count; i++) {
            int list = d1[i];
            if ((bits[list >> 3] & BitSet[list & 0x7]) == 0) {
                lists[l] = list;
                l++;
            }
        }
        return l;
    }
    
    /**
     * Appends each list the first time its bit is found unset, and sets that bit, which removes
     * duplicates; run twice on one bitmap, the second run drops lists the first already took. For
     * d1 {7, 3, 7} on an empty bitmap it appends 7 and 3 and returns l + 2.
     */
    private int collectNewBits(int[] d1, int count, byte[] b1, int[] d2, int l) {
        for (int i = 0; i < count; i++) {
            int list = d1[i];
            int bl = list >> 3;
            byte b = b1[bl];
            byte bs = BitSet[list & 0x7];
            if ((b & bs) == 0) {
                b1[bl] = (byte)(b | bs);
                d2[l] = list;
                l++;
            }
        }
        return l;
    }
    
    /**
     * Marks every list of d1, then scans ids from the smallest to the largest and appends each set
     * bit, giving ascending order without duplicates. For {9, 4, 6} it appends 4, 6, 9. Bits
     * already set in the bitmap within that span are appended too, and with count 0 the scan is
     * empty.
     */
    private int collectRangeBits(int[] d1, int count, byte[] b1, int[] d2, int l) {
        int h = 0, t = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int list = d1[i];
            int bl = list >> 3;
            byte b = b1[bl];
            byte bs = BitSet[list & 0x7];
            b1[bl] = (byte)(b | bs);
            if (list > h) h = list;
            if (list < t) t = list;
        }
        for (int i = t; i <= h; i++) {
            if ((b1[i >> 3] & BitSet[i & 0x7]) != 0) {
                d2[l] = i;
                l++;
            }
        }
        return l;
    }
    
    /**
     * Copies every character outside U+2071 to U+2073 and returns the rest, so such a letter
     * between two others leaves those two joined.
     */
    private String handleModifierLetters(String key) {
        char[] chs = key.toCharArray();
        char[] chs1 = new char[1000];
        char ch;
        int j = 0;
        for(int i = 0, size = key.length(); i < size; i++, j++) {
            ch = chs[i];
            if(ch > 0x2073 || ch < 0x2071) {
                chs1[j] = ch;
            } else {
                j--;
            }
        }
        chs1[j] = 0;
        String key1 = new String(chs1, 0, j);
        if(chs1[j] == 0x20)
            return key1.substring(1);
        else
            return key1;
    }
    
    /**
     * Drops the last character; the fallback loops call it until the key holds no space.
     */
    public String getSubSearchKey(String key) {
        //tail delete one character
        return (String)key.subSequence(0, key.length() - 1);
    }
    
    /**
     * Picks, among count keys starting at r[0], the one that fits key best, in three passes. Pass
     * one takes original keywords that are a prefix of key with the smallest absolute secondary
     * distance, and the first one wins ties. If none fits, pass two compares filtered forms and
     * takes the first prefix. If still none fits, pass three compares convForExactlyMatch forms
     * and returns the first prefix. With no fit at all the result is r[0].
     */
    private int pickBestMatchKey(int[] r, String key, int count, int dictId) {
        int bestKeyPos = r[0];
        
        boolean exactMatch = false;
        int offsetBest = Integer.MAX_VALUE;
        int ind = r[0];
        String key1;
        for(int i = 0; i < count; i++) {
            key1 = getOrgKeyword(ind++, dictId);
            if(key1 != null && key.startsWith(key1)) {
                int offset = compareKeywordSecondary(key1, key, key.length(), dictId);
                offset = (offset < 0) ? -offset : offset;
                if(offset < offsetBest) {
                    offsetBest = offset;
                    bestKeyPos = ind - 1;
                    exactMatch = true;
                }
            }
        }
        
        if(!exactMatch){
            String s;
            // key is replaced by its filtered form here, so pass three converts the filtered key,
            // not the raw one.
            key = filterForMarkSearch(key, false);
            ind = r[0];
            for(int i = 0; i < count; i++) {
                key1 = getOrgKeyword(ind++, dictId);
                if(key1 != null) {
                    s = filterForMarkSearch(key1, false);
                	// Modifier letters are dropped from the keyword unless the key starts with a
                	// Latin letter and its first word holds one of them, so the keyword's own
                	// modifiers don't block a prefix match.
                	if(!hasModifierPrefix(key))
                		s = handleModifierLetters(s);
                    
                    if(key.startsWith(s)) {
                        bestKeyPos = ind - 1;
                        exactMatch = true;
                        break;
                    }
                }
            }
        }
        
        if(!exactMatch) {
            ind = r[0];
            key = convForExactlyMatch(key, false);
            for(int i = 0; i < count; i++) {
                key1 = getOrgKeyword(ind++, dictId);
                if(key1 != null && key.startsWith(convForExactlyMatch(key1, false))) {
                    return ind - 1;
                }
            }
        }
        return bestKeyPos;
    }
    
    /**
     * Search type 2 step. Finds the keyword's key range in the dictionary of se, turns it into
     * distinct lists, moves the list closest to srcKeyword to the front and adds the lists to se's
     * primary lists. Returns 0 when se ends with primary lists, -1 otherwise.
     */
    private int refineMatchResult(String srcKeyword, String keyword, MatchResult se) {
        int dictId = se.dictId;
        int i, j;
        int count, clen;
        int listIds[], keyIds[], segIds[], foundLists[];
        int temp[];
        byte findCache[];
        int o;

        int r[] = new int[3];
        searchKeywordRange(keyword, r, dictId, false);

        i = r[0];
        if(i == -1) {
            i = 0;
            // Start 0 with end -1 makes the count below 0, meaning no key matched.
            count = -1;// -1 will be first
        } else {
            count = r[1];
        }
        // A range {5, 7} gives 3 keys.
        count = count - i + 1;
        
        if(count > 0) {
            listIds = new int[count];
            foundLists = new int[count];
            keyIds = new int[count];

            if(count > 0) {
                keysToLists(foundLists, 0, i, count, dictId);
                j = i;
                // Key indexes are consecutive from the range start, in step with foundLists before
                // duplicates are removed.
                for (o = 0; o < count; o++) keyIds[o] = j++;
            }
         
            // One bit per list id, rounded up to whole bytes.
            findCache = new byte[(getListCount(dictId) + 7) >> 3];
            if (sortMatchListToOrigin(keyword, dictId)) {
                clen = collectRangeBits(foundLists, count, findCache, listIds, 0);
            } else {
                clen = collectNewBits(foundLists, count, findCache, listIds, 0);
            }
                
            // With more than one distinct list, the range is saved for promoteExactKeyInList. It
            // moves the list of the keyword closest to srcKeyword to the front of listIds and
            // clears the range again.
            if(clen > 1) {
                mBackExactlyKeys = new int[2];
                mBackExactlyKeys[0] = keyIds[0];
                mBackExactlyKeys[1] = keyIds[clen - 1];
                promoteExactKeyInList(srcKeyword, listIds, clen);
            }
            
            // Existing primary lists are extended only when the new set differs in size or in its
            // first list. The new lists follow the old ones, so 2 old and 3 new give 5.
            if (se.primaryCount > 0) {
                if (clen != se.primaryCount || listIds[0] != se.primaryLists[0]) {
                    o = count + se.primaryCount;
                    temp = new int[o];
                    int keys[] = new int[o];
                    System.arraycopy(se.primaryLists, 0, temp, 0, se.primaryCount);
                    System.arraycopy(listIds, 0, temp, se.primaryCount, clen);
                    
                    System.arraycopy(se.primaryKeys, 0, keys, 0, se.primaryCount);
                    System.arraycopy(keyIds, 0, keys, se.primaryCount, clen);
    
                    se.primaryLists = temp;
                    se.primaryKeys = keys;
                    se.primaryCount = se.primaryCount + clen;
                }
            } else {
                // With no earlier primary lists, including the unsearched -1 state, the new lists
                // replace them.
                se.primaryLists = listIds;
                se.primaryCount = clen;                
                se.primaryKeys = keyIds;                
            }
            
            // For a dictionary with sub-lists, only primary lists that are the main list of some
            // sub-list remain; the bitmap is cleared and reused.
            o = getSubListCount(dictId);
            if (o != -1) {
                Arrays.fill(findCache, (byte)0);
                int mains[] = new int[o];
                subListsToMainLists(mains, 0, 0, o, dictId);
                // Sub-list order: marks the primary lists, then walks the sub-lists' main lists
                // and emits each marked one with its segment, in sub-list order.
                if (sortMatchSubListToOrigin(keyword, dictId)) {
                    int segs[] = new int[o];
                    subListsToSegments(segs, 0, 0, o, dictId);
                    
                    temp = se.primaryLists;
                    count = se.primaryCount;
                    listIds = new int[count];
                    segIds = new int[count];
                    markBits(temp, count, findCache);
                    j = collectSetBits(mains, o, findCache, listIds, 0);
                    se.primaryLists = listIds;
                    se.primaryCount = j;
                    collectSetValues(mains, segs, o, findCache, segIds, 0);
                    se.primarySegments = segIds;
                } else {
                    // Otherwise marks all main lists and keeps the primary lists found among them,
                    // in their current order.
                    markBits(mains, o, findCache);
    
                    temp = se.primaryLists;
                    count = se.primaryCount;
                    listIds = new int[count];
                    j = collectSetBits(temp, count, findCache, listIds, 0);
                    se.primaryLists = listIds;
                    se.primaryCount = j;
                }
            } else {
                // Without sub-lists the segments are cleared, so getListwordSegment falls back to
                // listToSegment.
                se.primarySegments = null;
                se.secondarySegments = null;
            }
            
            return se.primaryCount == 0 ? -1 : 0; 
        } else {
            // No key matched: a result with no primary lists yet becomes empty with count 0, while
            // one that has lists keeps them.
            if(se.primaryCount <= 0) {
                se.primaryLists = null;
                se.primaryCount = 0;
                se.primaryKeys = null;
            }
            return -1;
        }
    }
    
    /**
     * Search type 2 refines only the first result. The first keyword is the source and each
     * following keyword in turn is the search key, so {x, y, z} runs y then z with source x, and
     * {x} runs x alone. Returns 0 when any refinement left primary lists, else -1; no results or
     * no keywords also give -1.
     */
    private int searchMatchLists(String keywords[]) {
        if(mMatchResults.size() < 1)
            return -1;
        
        int max = keywords.length;
        if(max == 0)
            return -1;
        
        // the first keyword is the source; with more than one, refinement starts from the second
        int i = max > 1 ? 1 : 0;
        int result = -1;
        MatchResult se = mMatchResults.get(0);
        int curResult;
        for(; i < max; i++) {
            curResult = refineMatchResult(keywords[0], keywords[i], se);
            if(curResult == 0)
                result = curResult;
        }
        
        return result;
    }
    
    /**
     * Searches every dictionary in row order with the same keywords and returns 0 if any
     * dictionary matched, -1 otherwise. An empty keyword array makes the first dictionary return
     * 1, which is returned at once. getStopMessage returning true or an interrupt ends the loop,
     * and dictionaries not reached keep their previous results.
     */
    public int wiseSearch(String keywords[]) {
        getStopMessage();
        
        // Kept so that dictionaries added later are searched with the same keywords.
        mBackKeywords = keywords;
        mHasMatchCount = 0;
        int result = -1;
        int max = mMatchResults.size();
        int curResult;
        MatchResult se;
        for(int i = 0; i < max; i++) {
            if(getStopMessage()) {
                break;
            }
            
            se = mMatchResults.get(i);
            if(mInterruptListener != null && mInterruptListener.interrupt(i, max, se.dictId)) break;
            System.out.print("[DefaultLineEditorAdapter] " + mSearchEntry + " -----> the Dict " + se.dictId + "start! \n");
            
            curResult = wiseSearch(keywords, se);
            
            System.out.print("[DefaultLineEditorAdapter] " + mSearchEntry + " -----> the Dict " + se.dictId + "end! \n");
            
            if(curResult == 0)
                result = curResult;
            else if(curResult == 1)
                return 1;
        }
        
        return result;
    }

    // moves the list of the keyword closest to key to the front of the first primary list
    private void promoteExactKey(String key) {
        // With no saved range, as after a search that found no primary keys, nothing is promoted.
        if(mBackExactlyKeys == null)
            return;

        int dictId = mMatchResults.get(0).dictId;
        int i = mBackExactlyKeys[0];
        int count = mBackExactlyKeys[1] - i + 1;
        int offsetBest = Integer.MAX_VALUE;
        int bestKeyPos = 0;        
        String key1;
        // Scans the saved range in the first dictionary for original keywords that are a prefix of
        // key, keeping the smallest absolute secondary distance; a distance of 0 ends the scan.
        for(int j = 0; j < count; j++) {
            key1 = getOrgKeyword(i++, dictId);
            if(key1 != null && key.startsWith(key1)) {
                int offset = compareKeywordSecondary(key1, key, key.length(), dictId);
                offset = (offset < 0) ? -offset : offset;
                if(offset < offsetBest) {
                    if(offset == 0) {
                        bestKeyPos = i - 1;
                        break;
                    }
                    offsetBest = offset;
                    bestKeyPos = i - 1;
                }
            }
        }
        
        // Key index 0 doubles as the not-found value, so only keys above 0 are promoted. The found
        // list swaps places with slot 0, so {4, 9, 2} with list 2 becomes {2, 9, 4}.
        if(bestKeyPos > 0) {
            int list = keyToList(bestKeyPos, dictId);
            int temp[] = mMatchResults.get(0).primaryLists;
            int tempCount = mMatchResults.get(0).primaryCount;
            if(temp != null) {
                for(int k = 0; k < tempCount; k++) {
                    if(temp[k] == list) {
                        temp[k] = temp[0];
                        temp[0] = list;
                        break;
                    }
                }
            }
        }
        // Cleared whenever a range was present, so each saved range is used once.
        mBackExactlyKeys = null;
    }
    
    // moves the list of the keyword closest to key to the front of page
    private void promoteExactKeyInList(String key, int[] page, int tempCount) {
        if(mBackExactlyKeys == null)
            return;

        // Reads the keyword table of the first result, the one searchMatchLists refines.
        int dictId = mMatchResults.get(0).dictId;
        int i = mBackExactlyKeys[0];
        int count = mBackExactlyKeys[1] - i + 1;
        int offsetBest = Integer.MAX_VALUE;
        int bestKeyPos = 0;        
        String key1;
        for(int j = 0; j < count; j++) {
            key1 = getOrgKeyword(i++, dictId);
            if(key1 != null && key.startsWith(key1)) {
                int offset = compareKeywordSecondary(key1, key, key.length(), dictId);
                offset = (offset < 0) ? -offset : offset;
                if(offset < offsetBest) {
                    if(offset == 0) {
                        bestKeyPos = i - 1;
                        break;
                    }
                    offsetBest = offset;
                    bestKeyPos = i - 1;
                }
            }
        }
        
        // Swaps only within the first tempCount entries of page; the range is then cleared as in
        // promoteExactKey.
        if(bestKeyPos > 0) {
            int list = keyToList(bestKeyPos, dictId);
            if(page != null) {
                for(int k = 0; k < tempCount; k++) {
                    if(page[k] == list) {
                        page[k] = page[0];
                        page[0] = list;
                        break;
                    }
                }
            }
        }
        mBackExactlyKeys = null;
    }
    
    /**
     * Runs each keyword that needSearch accepts against one dictionary. The first builds the
     * result afresh (segp true), and each later one keeps only lists that also match it. Returns
     * the code of the last keyword searched: null keywords give 0 with se untouched, an empty
     * array gives 1, and no accepted keyword gives -1. For {a, b}, a fills the result and b
     * narrows it.
     */
    protected int wiseSearch(String[] keywords, MatchResult se) {
        if(keywords == null)
            return 0;
        
        int max = keywords.length;
        if(max == 0) {
            return 1;
        }
        
        int rside = -1; 
        boolean segp = true;
        for(int j = 0; j < max; j++) {
            if(needSearch(keywords[j], se.dictId)) {
                rside = mSearchEntry == SEARCH_ENTRY_CROSSSEARCH_EXTEND
                        ? searchCrossDictResult(keywords[j], se, segp)
                        : searchInputDictResult(keywords[j], se, segp);
                segp = false;
            }
        }
        return rside;
    }
    
    /**
     * Extended cross search for one keyword, using its single-language form. The exact range comes
     * first. If that fails for a non-Latin key or a key with a space, the secondary comparison
     * follows, then ever shorter prefixes; a single Latin word tries getSimilarWords. The primary
     * and secondary ranges then fill or narrow se as in searchInputDictResult. Returns 0 when
     * lists remain, -1 when nothing matched.
     */
    private int searchCrossDictResult(String keyword, MatchResult se, boolean segp) {
        int dictId = se.dictId;
        int r[] = new int[3];
        int i, m;

        boolean isAlpha = iswalpha(keyword.charAt(0));
        String singleKey = getSingleLanStr(keyword);
                
        searchKeywordRange(singleKey, r, dictId, false);
        
        i = r[0];
        if(i != -1) {
            m = r[1];
        } else if(!isAlpha || singleKey.contains(" ")) {
            searchKeywordRange(singleKey, r, dictId, true);
            int start = r[0];
            if(start == -1) {
                // Distance between the key and the nearest keyword r[1]. The part of the key that
                // fits is its length minus this, so key "abcd" with distance 1 keeps "abc".
                int offset = Math.abs(compareKeywordSecondary(singleKey, getKeyword(r[1], dictId), singleKey.length(), dictId));
                // A distance of Integer.MAX_VALUE counts as no usable comparison and leads to the
                // branch that sets both bounds to -1.
                if(offset >= Integer.MAX_VALUE) {
                    offset = Integer.MAX_VALUE;
                }
                if(offset != Integer.MAX_VALUE) {
                    int validLen = singleKey.length() - offset;
                    String key1;
                    // A distance equal to the key length keeps the whole key and starts the range
                    // at 0.
                    if(validLen == 0) {
                        i = 0;
                        key1 = singleKey;
                    } else {
                        if(validLen != singleKey.length()) {
                            key1 = singleKey.substring(0, validLen);
                            // When the cut falls inside a word after a space, one more character
                            // goes, so "ab cd" cut to "ab c" becomes "ab ".
                            if(singleKey.charAt(validLen) != ' ' && key1.contains(" ")) {
                                key1 = getSubSearchKey(key1);
                            }
                        } else {
                            key1 = singleKey;
                        }
                        i = -1;
                    }
                    
                    int found;
                    // Tries the exact search and drops a character after each miss, stopping at a
                    // hit or once no space is left; "ab " is searched, then "ab" ends the loop
                    // unfound.
                    while(true) {
                        if(!key1.contains(" ")) {
                            found = -1;
                            m = -1;
                            break;
                        }
                        searchKeywordRange(key1, r, dictId, false);
                        if(r[0] != -1) {
                            m = r[1];
                            i = r[0];
                            found = 0;
                            break;
                        }
                        key1 = getSubSearchKey(key1);
                    }
                    
                    if(found == -1) {
                        // A Latin key reaches this branch only when it contains a space, so
                        // cutting it to its first word is always possible; a non-Latin key keeps
                        // its shortened form.
                        if(isAlpha) {
                            key1 = singleKey.substring(0, singleKey.indexOf(' '));
                        }
                        searchKeywordRange(key1, r, dictId, false);
                        start = r[0];
                        if(start != -1) {
                            m = r[1];
                            i = start;
                        } else if(isAlpha) {
                            // A Latin key with no hit gets one try with similar words, else an
                            // empty range.
                            searchKeywordRange(getSimilarWords(key1, dictId), r, dictId, false);
                            i = r[0];
                            if(i != -1) {
                                m = r[1];
                            } else {
                                i = 0;
                                m = -1;
                            }
                        } else {
                            // shorten the key from the tail until something matches
                            while(key1.length() > 1) {
                                key1 = (String)key1.subSequence(0, key1.length() - 1);
                                searchKeywordRange(key1, r, dictId, false);
                                if(r[0] != -1) {
                                    m = r[1];
                                    i = r[0];
                                    found = 0;
                                    break;
                                }
                            }
                            if(found == -1) {
                                i = 0;
                                m = -1;
                            }
                        }
                    }
                } else {
                    i = -1;
                    m = -1;
                }
            } else {
                // The secondary comparison found a range directly.
                m = r[1];
                i = start;
            }
        } else {
            // A single Latin word with no exact hit goes straight to similar words.
            searchKeywordRange(getSimilarWords(singleKey, dictId), r, dictId, false);
            i = r[0];
            if(i != -1) {
                m = r[1];
            } else {
                i = 0;
                m = -1;// -1 will be first
            }
        }

        // The empty range is start 0 and end -1, giving 0; a range {3, 5} gives 3. Both counts are
        // added to mHasMatchCount.
        int tcount = m - i + 1;
        mHasMatchCount += tcount;
        
        // The secondary range is always computed here and may overlap the primary one; lists found
        // in both are removed from the secondary set below.
        searchKeywordRange(singleKey, r, dictId, true);
        int i2 = r[0];
        int m2;
        if(i2 != -1) {
            m2 = r[1];
        } else {
            i2 = 0;
            m2 = -1;// -1 will be first
        }
        
        int nsize = m2 - i2 + 1;
        mHasMatchCount += nsize;

        if(tcount + nsize > 0) {
            int primaryCount = se.primaryCount;
            int secondaryCount = se.secondaryCount;
            int rcount = 0;
            if(!segp) {
                // keep only the old lists that also match this keyword
                int rest[] = new int[primaryCount];
                int restCount, kept;
                byte findCache[], backup[];
                int restKeys[] = new int[primaryCount];
                // Marks the lists of this keyword's primary range. Each old primary list that is
                // marked stays primary and is recorded in backup, and the others go to rest.
                if(primaryCount + tcount > 0) {
                    int keptLists[] = new int[tcount];
                    int keptKeys[] = new int[tcount];
                    int old[] = se.primaryLists;
                    int oldKeys[] = se.primaryKeys;
                    int lists[] = new int[tcount];
                    if(tcount > 0) {
                        keysToLists(lists, 0, i, tcount, dictId);
                    }
                    int len = (getListCount(dictId) + 7) >> 3;
                    findCache = new byte[len];
                    backup = new byte[len];
                    markBits(lists, tcount, findCache);
                    kept = 0;
                    restCount = 0;
                    for (int o = 0; o < primaryCount; o++) {
                        int list = old[o];
                        int bl = list >> 3;
                        byte b = findCache[bl];
                        byte bs = BitSet[list & 0x7];
                        if ((b & bs) != 0) {
                            keptLists[kept] = list;
                            keptKeys[kept] = oldKeys[o];
                            backup[bl] |= bs;
                            kept++;
                        } else {
                            rest[restCount] = list;
                            restKeys[restCount] = oldKeys[o];
                            restCount++;
                        }
                    }
                    se.primaryLists = keptLists;
                    se.primaryKeys = keptKeys;
                    se.primaryCount = kept;
                } else {
                    findCache = null;
                    backup = null;
                    kept = 0;
                    restCount = 0;
                }
                
                // An old primary list that dropped out survives as secondary when this keyword's
                // secondary range holds it; an old secondary list survives when either range holds
                // it, unless backup shows it stayed primary. For old primary {1, 2}, new primary
                // lists {2, 5} and new secondary {1}: 2 stays primary and 1 becomes secondary.
                int total = secondaryCount + restCount;
                if(total > 0) {
                    int temp[] = new int[total];
                    int tempKeys[] = new int[total];
                    int oldSecondary[] = se.secondaryLists;
                    int oldSecondaryKeys[] = se.secondaryKeys;
                    int lists[] = new int[nsize];
                    if(nsize > 0) {
                        keysToLists(lists, 0, i2, nsize, dictId);
                    }
                    if(findCache == null) {
                        int len = (getListCount(dictId) + 7) >> 3;
                        findCache = new byte[len];
                        backup = new byte[len];
                    }
                    markBits(lists, nsize, findCache);
                    rcount = collectSetBits(rest, restCount, findCache, temp, 0);
                    collectSetValues(rest, restKeys, restCount, findCache, tempKeys, 0);
                    for (int o = 0; o < secondaryCount; o++) {
                        int list = oldSecondary[o];
                        int bl = list >> 3;
                        byte b = findCache[bl];
                        byte bs = BitSet[list & 0x7];
                        if ((b & bs) != 0 && (backup[bl] & bs) == 0) {
                            temp[rcount] = list;
                            tempKeys[rcount] = oldSecondaryKeys[o];
                            rcount++;
                        }
                    }
                    se.secondaryLists = temp;
                    se.secondaryKeys = tempKeys;
                    se.secondaryCount = rcount;
                }
                // -1 when neither primary nor secondary lists survive.
                if(kept <= 0 && rcount <= 0) {
                    return -1;
                }
                return 0;
            }
            
            // First keyword: both sets are built afresh from the two ranges, and key indexes are
            // consecutive from each range start.
            int lists[] = new int[tcount];
            int glist1[] = new int[tcount];
            int keys1[] = new int[tcount];
            if(tcount > 0) {
                keysToLists(glist1, 0, i, tcount, dictId);
                for (int o = 0; o < tcount; o++) {
                    keys1[o] = i++;
                }
            }
            
            int lists1[] = new int[nsize];
            int glist2[] = new int[nsize];
            int keys2[] = new int[nsize];
            if(nsize > 0) {
                keysToLists(glist2, 0, i2, nsize, dictId);
                for (int o = 0; o < nsize; o++) {
                    keys2[o] = i2++;
                }
            }
            
            byte findCache[] = new byte[(getListCount(dictId) + 7) >> 3];
            int clen, scount;
            // Sorted: both sets come out in ascending list id order, the secondary one through its
            // own scratch bitmap, and then lists already primary are dropped from it. Unsorted:
            // one shared bitmap keeps key order, removes duplicates and drops secondary lists that
            // are already primary.
            if (sortMatchListToOrigin(singleKey, dictId)) {
                clen = collectRangeBits(glist1, tcount, findCache, lists, 0);
                int range[] = new int[nsize];
                int rangeLen = collectRangeBits(glist2, nsize, new byte[findCache.length], range, 0);
                scount = collectUnsetBits(range, rangeLen, findCache, lists1, 0);
            } else {
                clen = collectNewBits(glist1, tcount, findCache, lists, 0);
                scount = collectNewBits(glist2, nsize, findCache, lists1, 0);
            }
            
            se.primaryLists = lists;
            se.primaryCount = clen;
            se.secondaryLists = lists1;
            se.secondaryCount = scount;
            se.primaryKeys = keys1;
            se.secondaryKeys = keys2;
            return 0;
        }
        
        // No key in either range: se becomes empty with counts 0, not the unsearched -1.
        se.primaryLists = null;
        se.primaryCount = 0;
        se.secondaryLists = null;
        se.secondaryCount = 0;
        se.primaryKeys = null;
        se.secondaryKeys = null;
        return -1;
    }
    
    /**
     * Input search for one keyword in one dictionary. It takes the exact range, retrying with
     * similar words only for a single Latin word on the cross-search entry, and the secondary
     * range only when needMatchSecondary agrees. The lists fill or narrow se as in
     * searchCrossDictResult, and for a dictionary with sub-lists both sets are then limited to
     * main lists of sub-lists. Returns 0 with lists remaining, -1 otherwise.
     */
    private int searchInputDictResult(String keyword, MatchResult se, boolean segp) {
        int dictId = se.dictId;
        int r[] = new int[3];
        int i, m;

        searchKeywordRange(keyword, r, dictId, false);
        
        i = r[0];
        if(i == -1) {
            if (iswalpha(keyword.charAt(0)) && !keyword.contains(" ") && mSearchEntry == SEARCH_ENTRY_CROSSSEARCH) {
                searchKeywordRange(getSimilarWords(keyword, dictId), r, dictId, false);
                i = r[0];
                if(i != -1) {
                    m = r[1];
                } else {
                    i = 0;
                    m = -1;// -1 will be first
                }
            } else {
                i = 0;
                m = -1;// -1 will be first
            }
        } else {
            m = r[1];
        }

        int tcount = m - i + 1;
         
        if(tcount > 0) {
            // Saves the raw range for promoteExactKey. Each dictionary with hits overwrites it, so
            // after a pass it holds the range of the last such dictionary.
            mBackExactlyKeys = new int[2];
            mBackExactlyKeys[0] = r[0];
            mBackExactlyKeys[1] = r[1];
        }
        mHasMatchCount += tcount;
        
        int i2, m2;
        // The count passed already includes this dictionary's primary keys.
        if(needMatchSecondary(keyword, dictId, mHasMatchCount)) {
            searchKeywordRange(keyword, r, dictId, true);
            i2 = r[0];
            if(i2 != -1) {
                m2 = r[1];
            } else {
                i2 = 0;
                m2 = -1;// -1 will be first
            }
        } else {
            i2 = 0;
            m2 = -1;// -1 will be first
        }
        
        int nsize = m2 - i2 + 1;
        mHasMatchCount += nsize;
        
        if(tcount + nsize > 0) {
            int primaryCount = se.primaryCount;
            int secondaryCount = se.secondaryCount;
            int kept = 0;
            int rcount = 0;
            int result;
            byte findCache[];
            // Same narrowing as in searchCrossDictResult: marked old primary lists stay primary,
            // and the rest may survive as secondary through this keyword's secondary range.
            if(!segp) {
                // keep only the old lists that also match this keyword
                int rest[] = new int[primaryCount];
                byte backup[];
                int restCount;
                int restKeys[] = new int[primaryCount];
                if(primaryCount + tcount > 0) {
                    int keptLists[] = new int[tcount];
                    int keptKeys[] = new int[tcount];
                    int old[] = se.primaryLists;
                    int oldKeys[] = se.primaryKeys;
                    int lists[] = new int[tcount];
                    if(tcount > 0) {
                        keysToLists(lists, 0, i, tcount, dictId);
                    }
                    int len = (getListCount(dictId) + 7) >> 3;
                    findCache = new byte[len];
                    backup = new byte[len];
                    markBits(lists, tcount, findCache);
                    kept = 0;
                    restCount = 0;
                    for (int o = 0; o < primaryCount; o++) {
                        int list = old[o];
                        int bl = list >> 3;
                        byte b = findCache[bl];
                        byte bs = BitSet[list & 0x7];
                        if ((b & bs) != 0) {
                            keptLists[kept] = list;
                            keptKeys[kept] = oldKeys[o];
                            backup[bl] |= bs;
                            kept++;
                        } else {
                            rest[restCount] = list;
                            restKeys[restCount] = oldKeys[o];
                            restCount++;
                        }
                    }
                    se.primaryLists = keptLists;
                    se.primaryKeys = keptKeys;
                    se.primaryCount = kept;
                } else {
                    backup = null;
                    findCache = null;
                    restCount = 0;
                }
                
                int total = secondaryCount + restCount;
                if(total > 0) {
                    int temp[] = new int[total];
                    int tempKeys[] = new int[total];
                    int oldSecondary[] = se.secondaryLists;
                    int oldSecondaryKeys[] = se.secondaryKeys;
                    int lists[] = new int[nsize];
                    if(nsize > 0) {
                        keysToLists(lists, 0, i2, nsize, dictId);
                    }
                    if(findCache == null) {
                        int len = (getListCount(dictId) + 7) >> 3;
                        findCache = new byte[len];
                        backup = new byte[len];
                    }
                    markBits(lists, nsize, findCache);
                    rcount = collectSetBits(rest, restCount, findCache, temp, 0);
                    collectSetValues(rest, restKeys, restCount, findCache, tempKeys, 0);
                    for (int o = 0; o < secondaryCount; o++) {
                        int list = oldSecondary[o];
                        int bl = list >> 3;
                        byte b = findCache[bl];
                        byte bs = BitSet[list & 0x7];
                        if ((b & bs) != 0 && (backup[bl] & bs) == 0) {
                            temp[rcount] = list;
                            tempKeys[rcount] = oldSecondaryKeys[o];
                            rcount++;
                        }
                    }
                    se.secondaryLists = temp;
                    se.secondaryKeys = tempKeys;
                    se.secondaryCount = rcount;
                }
                // -1 when nothing survived.
                result = kept <= 0 && rcount <= 0 ? -1 : 0;
            } else {
                // First keyword: built the same way as in searchCrossDictResult.
                int lists[] = new int[tcount];
                int glist1[] = new int[tcount];
                int keys1[] = new int[tcount];
                if(tcount > 0) {
                    keysToLists(glist1, 0, i, tcount, dictId);
                    for (int o = 0; o < tcount; o++) {
                        keys1[o] = i++;
                    }
                }
                
                int lists1[] = new int[nsize];
                int glist2[] = new int[nsize];
                int keys2[] = new int[nsize];
                if(nsize > 0) {
                    keysToLists(glist2, 0, i2, nsize, dictId);
                    for (int o = 0; o < nsize; o++) {
                        keys2[o] = i2++;
                    }
                }
                
                findCache = new byte[(getListCount(dictId) + 7) >> 3];
                int clen, scount;
                if (sortMatchListToOrigin(keyword, dictId)) {
                    clen = collectRangeBits(glist1, tcount, findCache, lists, 0);
                    int range[] = new int[nsize];
                    int rangeLen = collectRangeBits(glist2, nsize, new byte[findCache.length], range, 0);
                    scount = collectUnsetBits(range, rangeLen, findCache, lists1, 0);
                } else {
                    clen = collectNewBits(glist1, tcount, findCache, lists, 0);
                    scount = collectNewBits(glist2, nsize, findCache, lists1, 0);
                }
                
                se.primaryLists = lists;
                se.primaryCount = clen;
                se.secondaryLists = lists1;
                se.secondaryCount = scount;
                se.primaryKeys = keys1;
                se.secondaryKeys = keys2;
                result = 0;
            }
            
            // Sub-list filter for both sets. The bitmap is cleared, or created if none was made,
            // because it still holds marks from the steps above.
            int validLen = getSubListCount(dictId);
            if (validLen != -1) {
                if (findCache == null) {
                    findCache = new byte[(getListCount(dictId) + 7) >> 3];
                } else {
                    Arrays.fill(findCache, (byte)0);
                }
                
                int mains[] = new int[validLen];
                subListsToMainLists(mains, 0, 0, validLen, dictId);
                
                // Sub-list order: each set is marked, the sub-lists' main lists are walked, and
                // each marked one is emitted with its segment in sub-list order. The bitmap is
                // cleared between the two sets.
                if (sortMatchSubListToOrigin(keyword, dictId)) {
                    int segids[] = new int[validLen];
                    subListsToSegments(segids, 0, 0, validLen, dictId);
                    
                    int oids1[] = se.primaryLists;
                    int count = se.primaryCount;
                    int oids[] = new int[count];
                    int segids1[] = new int[count];
                    markBits(oids1, count, findCache);
                    int n = collectSetBits(mains, validLen, findCache, oids, 0);
                    se.primaryLists = oids;
                    se.primaryCount = n;
                    collectSetValues(mains, segids, validLen, findCache, segids1, 0);
                    se.primarySegments = segids1;
                    
                    Arrays.fill(findCache, (byte)0);
                    oids1 = se.secondaryLists;
                    count = se.secondaryCount;
                    oids = new int[count];
                    segids1 = new int[count];
                    markBits(oids1, count, findCache);
                    n = collectSetBits(mains, validLen, findCache, oids, 0);
                    se.secondaryLists = oids;
                    se.secondaryCount = n;
                    collectSetValues(mains, segids, validLen, findCache, segids1, 0);
                    se.secondarySegments = segids1;
                } else {
                    // Otherwise both sets keep their order, and only lists that are main lists of
                    // some sub-list remain.
                    markBits(mains, validLen, findCache);
                    
                    int oids1[] = se.primaryLists;
                    int count = se.primaryCount;
                    int oids[] = new int[count];
                    int n = collectSetBits(oids1, count, findCache, oids, 0);
                    se.primaryLists = oids;
                    se.primaryCount = n;
                    
                    oids1 = se.secondaryLists;
                    count = se.secondaryCount;
                    oids = new int[count];
                    n = collectSetBits(oids1, count, findCache, oids, 0);
                    se.secondaryLists = oids;
                    se.secondaryCount = n;
                }
            } else {
                se.primarySegments = null;
                se.secondarySegments = null;
            }
            
            // Filtering can empty both sets, which turns a 0 result into -1.
            if(se.primaryCount == 0 && se.secondaryCount == 0) {
                return -1;
            }
            return result;
        }
        
        se.primaryLists = null;
        se.primaryCount = 0;
        se.secondaryLists = null;
        se.secondaryCount = 0;
        se.primaryKeys = null;
        se.secondaryKeys = null;
        return -1;
    }
    
    /**
     * Get match count of the match pages
     * 
     * @return match count
     */
    public int getMatchCount() {
        // Type 0 or an unsearched first result counts every row of every dictionary, using the
        // sub-list count where there is one. Otherwise only primary counts are summed, whereas
        // getCount also adds secondary ones.
        if(mMatchResults.size() == 0) {
            return 0;
        } else if(mSearchType == 0 || mMatchResults.get(0).primaryCount == -1) {
            int count = 0;
            ArrayList<MatchResult> temp = mMatchResults;
            for(int i = 0, size = temp.size(); i < size; i++) {
                int dictId = temp.get(i).dictId;
                int listCount = getSubListCount(dictId);
                if(listCount != -1) {
                    count += listCount;
                } else {
                    count += getListCount(dictId);
                }
            }
            return count;
        } else {
            int count = 0;
            ArrayList<MatchResult> temp = mMatchResults;
            for(int i = 0, size = temp.size(); i < size; i++) {
                count += temp.get(i).primaryCount;
            }
            return count;
        }                
    }
    
    /**
     * Get Data of a pair page
     * 
     * @param ind pair page index
     * @param buf data buffer
     * @param o data offset
     * @param size buffer size
     * @return data length
     */
    public int getVoiceData(int ind, byte[] buf, int o, int size) {
        // Only types 0 and 1 have voice data. The row is first resolved to a dictionary and list,
        // and other types return -1.
        if(mSearchType == 0 || mSearchType == 1) {
            MatchPosition pos = new MatchPosition();
            getListwordMatchPos(ind, pos);
            return getListVoice(buf, o, size, pos.listIndex, pos.dictId);
        }
        return -1;
    }
    
    /**
     * Get Data length of a pair page
     * 
     * @param ind pair page index
     * @return data length
     */
    public int getVoiceDataLength(int ind) {
        // Same row resolution as getVoiceData.
        if(mSearchType == 0 || mSearchType == 1) {
            MatchPosition pos = new MatchPosition();
            getListwordMatchPos(ind, pos);
            return getListVoiceLength(pos.listIndex, pos.dictId);
        }
        return -1;
    }

    @Override
    public int wiseSearch(String key) {
        if(mSearchType == 2) {
            System.out.println("[DefaultLineEditorAdapter] SEARCH_MATCH_LISTS_MARK! \n");
            // Type 2: input filter, then division, then refinement of the first result.
            return searchMatchLists(divideKeyword(filterForInputSearch(key)));
        }
        
        if(mSearchType == 1) {
        	Log.d("myDebug", "search input flow");
        	System.out.println("[DefaultLineEditorAdapter] wisesearch begin! \n");
        	
            String key2;
            // The input entry filters with filterForInputSearch and skips repeated input. The
            // first key is remembered even when its filtered form is empty, and an empty first key
            // returns 2, as does any key equal to the last one.
            if(mSearchEntry == SEARCH_ENTRY_INPUT) {
                key2 = filterForInputSearch(key);
                if(mLastInput == null) {
                    mLastInput = key;
                    if(key2.length() == 0)
                        return 2;
                } else if(key.equals(mLastInput)) {
                    return 2;
                } else {
                    mLastInput = key;
                }
            } else {
                // Other entries filter with filterForMarkSearch and always search.
                key2 = filterForMarkSearch(key, true);
            }
            
            int rc = wiseSearch(divideKeyword(key2));
            // Promotion uses the raw key and reads the range saved by the last dictionary with
            // hits.
            if(mSearchEntry == SEARCH_ENTRY_INPUT && !mDisableOrgkeyCmp) {
                promoteExactKey(key);
            }
            
            System.out.println("[DefaultLineEditorAdapter] wisesearch finish! \n");

            return rc;
        }
        
        // Type 0 looks up one key across the dictionaries and returns the list id of the best key
        // found, or -1. On success mWiseSearchMatchId and mCurKeyPos name the dictionary and the
        // key.
        if(mSearchType == 0) {
        	Log.d("myDebug", "search mark flow");
        	
        	int r[] = new int[3];
        	
            // Location matching first resets the inexact flag; it is set again before the
            // nearest-keyword fallback.
            if(mMatchLocationInput) {
                setInputNoExactlyMatch(false);
            }

        	ArrayList<MatchResult> markModelList = mMatchResults;
            int max = markModelList.size();
            if(max == 0) {
            	System.out.println("model list is null!");
                return -1;
            }
            if (!mMarkSearchInMatchLocation) {
                String keywords[] = divideKeyword(key);
                // Parts {x, y} make the key y.
                if (keywords.length > 1) {
                    key = keywords[1];
                }
            }
            
            // An empty filtered key gives -1 without searching.
            String markKey = filterForMarkSearch(key, true);    
            if(markKey.length() == 0)
                return -1;
            
            int rs = 0;
            int dictId = 0;
            int count;
            int i = 0;

            // First pass: the first dictionary in order with an exact range wins, and a range of
            // several keys is narrowed by pickBestMatchKey using the unfiltered key.
            while (i < max) {    
                dictId = markModelList.get(i).dictId;
                if(mInterruptListener != null && mInterruptListener.interrupt(i, max, dictId)) break;
                searchKeywordRange(markKey, r, dictId, false);
                rs = r[0];
                if(rs == -1) {
                    i++;
                    continue;
                }
                count = r[1] - rs + 1;
                if(count != 1) {
                    rs = pickBestMatchKey(r, key, count, dictId);
                }
                break;
            }
            
            // Second pass, run only when no dictionary had an exact range; it starts again at the
            // first dictionary.
            if (rs == -1) {
                boolean alpha = iswalpha(markKey.charAt(0));
                int best = Integer.MAX_VALUE;
                String key1;
                i = 0;
                while (i < max) {
                    dictId = markModelList.get(i).dictId;
                    if(mInterruptListener != null && mInterruptListener.interrupt(i, max, dictId)) break;
                    // Single Latin word without location matching. This branch leaves the loop on
                    // its first pass by break or return, so only the first dictionary reached is
                    // tried, with the single-language form, then similar words, then the secondary
                    // comparison.
                    if(alpha && !markKey.contains(" ") && !mMatchLocationInput) {
                        key1 = getSingleLanStr(markKey);
                        if(!key1.equals(markKey)) {
                            searchKeywordRange(key1, r, dictId, false);
                            rs = r[0];
                            if(rs != -1) {
                                count = r[1];
                                if(rs != count) {
                                    rs = pickBestMatchKey(r, key, count - rs + 1, dictId);
                                }
                                break;
                            }
                            markKey = key1;
                        }
                        searchKeywordRange(getSimilarWords(markKey, dictId), r, dictId, false);
                        int pos = r[0];
                        if(pos != -1) {
                            count = r[1];
                            // A similar-words range of one key falls through and that key is
                            // returned below; a range of several keys is narrowed first.
                            if(pos != count) {
                                pos = pickBestMatchKey(r, key, count - pos + 1, dictId);
                                mWiseSearchMatchId = dictId;
                                mCurKeyPos = pos;
                                return keyToList(pos, dictId);
                            }
                        }
                        // With no similar-words hit the secondary comparison decides, and its miss
                        // ends the whole search with -1.
                        if(pos == -1) {
                            searchKeywordRange(markKey, r, dictId, true);
                            pos = r[0];
                            if(pos == -1) {
                                return pos;
                            }
                        }
                        mWiseSearchMatchId = dictId;
                        mCurKeyPos = pos;
                        return keyToList(pos, dictId);
                    }
                    
                    // Other keys: the secondary comparison first, then the single-language form,
                    // exactly and then by secondary comparison.
                    searchKeywordRange(markKey, r, dictId, true);
                    rs = r[0];
                    if(rs != -1) {
                        break;
                    }
                    key1 = getSingleLanStr(markKey);
                    if(!key1.equals(markKey)) {
                        searchKeywordRange(key1, r, dictId, false);
                        rs = r[0];
                        if(rs != -1) {
                            count = r[1];
                            if(rs != count) {
                                rs = pickBestMatchKey(r, key, count - rs + 1, dictId);
                            }
                            break;
                        }
                        searchKeywordRange(key1, r, dictId, true);
                        rs = r[0];
                        if(rs != -1) {
                            break;
                        }
                        markKey = key1;
                    }
                    
                    if(mMatchLocationInput)
                        setInputNoExactlyMatch(true);
                    
                    // compare with up to three keywords around the nearest position
                    int k = r[1] - 1;
                    int keywordCount = getKeywordCount(dictId);
                    // r[1] is the nearest position from the last search above, and the window is
                    // keys r[1]-1 to r[1]+1 within the table. best is declared outside the loop,
                    // so it is the smallest distance over every dictionary tried so far.
                    for(int px = 0; px < 3 && k < keywordCount && k >= 0; k++, px++) {
                        int o = compareKeywordSecondary(markKey, getKeyword(k, dictId), markKey.length(), dictId);
                        o = (o < 0) ? -o : o;
                        if(o < best) {
                            best = o;
                        }
                    }
                    
                    if(best != Integer.MAX_VALUE) {
                        // The fitting prefix is the key length minus the distance, so markKey
                        // "abcd" with distance 1 gives "abc"; no fitting character ends the search
                        // with -1.
                        int len = markKey.length() - best;
                        if(len <= 0) {
                            return -1;
                        }
                        
                        String key2;
                        if(len != markKey.length()) {
                            key2 = markKey.substring(0, len);
                            // Same cut rule as in searchCrossDictResult: "ab cd" cut to "ab c"
                            // becomes "ab ".
                            if(markKey.charAt(len) != ' ' && key2.contains(" ")) {
                                key2 = getSubSearchKey(key2);
                            }
                        } else {
                            key2 = markKey;
                        }
                        
                        int found = -1;
                        // Each prefix that still has a space is tried exactly, then by secondary
                        // comparison, losing one character per miss.
                        for(; key2.contains(" "); key2 = getSubSearchKey(key2)) {
                            searchKeywordRange(key2, r, dictId, false);
                            found = r[0];
                            if(found != -1) {
                                count = r[1];
                                if(found != count) {
                                    found = pickBestMatchKey(r, key, count - found + 1, dictId);
                                }
                                break;
                            }
                            searchKeywordRange(key2, r, dictId, true);
                            found = r[0];
                            if(found != -1) {
                                break;
                            }
                        }
                        
                        // No spaced prefix matched. A Latin key without location matching falls
                        // back to its first word, and other keys to the last prefix tried. Then
                        // come an exact search, similar words for a Latin key when they differ,
                        // and the secondary comparison; the loop ends here even when all of them
                        // fail.
                        if(found == -1) {
                            if(alpha && !mMatchLocationInput) {
                                if(markKey.contains(" ")) {
                                    markKey = markKey.substring(0, markKey.indexOf(' '));
                                }
                            } else {
                                markKey = key2;
                            }
                            searchKeywordRange(markKey, r, dictId, false);
                            rs = r[0];
                            if(rs != -1) {
                                count = r[1];
                                if(rs != count) {
                                    rs = pickBestMatchKey(r, key, count - rs + 1, dictId);
                                }
                                break;
                            }
                            String similarWords;
                            if(alpha && !mMatchLocationInput && !(similarWords = getSimilarWords(markKey, dictId)).equals(markKey)) {
                                searchKeywordRange(similarWords, r, dictId, false);
                                rs = r[0];
                            } else {
                                rs = found;
                            }
                            if(rs == -1) {
                                searchKeywordRange(markKey, r, dictId, true);
                                rs = r[0];
                            }
                            break;
                        }
                        rs = found;
                        break;
                    }
                    // No usable distance in this dictionary: go on to the next with rs reset.
                    i++;
                    rs = -1;
                }
            }
            
            // The key index is turned into its list id for the caller.
            if(rs != -1) {
                mWiseSearchMatchId = dictId;
                mCurKeyPos = rs;
                return keyToList(rs, dictId);
            } else {
                return rs;
            }
        } 

        return 0;
    }
    
    /**
     * Creates and returns a potentially string list object
     * depending on the search type.
     * 
     * @return object
     * @param position - Index of a pair page
     */
    @Override
    public Object getItem(int position) {
        // Types other than 0, 1 and 2 have no items.
        if(mSearchType != 0 && mSearchType != 1 && mSearchType != 2)
            return null;
        
        MatchPosition pos = new MatchPosition();
        getListwordMatchPos(position, pos);
        return getListword(pos.listIndex, pos.dictId);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }
    
    /**
     * Returns the content of the row's list as a string, or "" for -1 or a row at or past
     * getCount. It also records the resolved position for getPreView.
     */
    public Object getItemContent(int position) {
        Object result = "";
        if(position != -1 && position < getCount()) {
            MatchPosition pos = new MatchPosition();
            getListwordMatchPos(position, pos);
            int content = listToContent(pos.listIndex, pos.dictId);
            int segment = getListwordSegment(position);
            // The segment packs a start in its high 16 bits and a second value in its low 16 bits;
            // that value is passed only when above the start, else -1. 0x00050020 gives start 5
            // and 32.
            int t = (segment & 0xffff0000) >> 16;
            int len = segment & 0x0000ffff;
            result = getContent(content, t, len > t ? len : -1, pos.dictId);
            mPreMatchPos = pos;
        }
        return result.toString();
    }
    
    @Override
    public View getPreView(final int position, View convertView, ViewGroup parent) {
        WebView ret = null;
        if (convertView != null) {
            ret = (WebView)convertView;
            
            String webContent;
            // Position -1 shows again the last content from getItemContent. The segment is
            // listToSegment << 16, so its low half is 0 and -1 is passed; a segment of 3 gives
            // start 3.
            if(position == -1 && mPreMatchPos != null) {
                int content = listToContent(mPreMatchPos.listIndex, mPreMatchPos.dictId);
                int segment = listToSegment(mPreMatchPos.listIndex, mPreMatchPos.dictId) << 16;
                int t = (segment & 0xffff0000) >> 16;
                int len = segment & 0x0000ffff;
                webContent = getContent(content, t, len > t ? len : -1, mPreMatchPos.dictId).toString();
            } else {
                webContent = (String) getItemContent(position);
            }
            setPreViewContent(webContent);
        } else {
            // With no view to reuse, the host creates one.
            ret = (WebView)super.getPreView(position, convertView, parent);
        }
        return ret;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView ret = null;
        
        if (convertView != null) {
            ret = (TextView)convertView;
        } else {
            ret = (TextView)super.getView(position, convertView, parent);
        }
        // A single line that scrolls as a marquee with no repeat limit.
        ret.setHorizontallyScrolling(true);
        ret.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ret.setMarqueeRepeatLimit(-1);
        Object obj = getItem(position);
        // Strings are parsed as HTML, other character sequences are shown as they are, and
        // anything else goes through toString.
        if(obj instanceof String)
            ret.setText(Html.fromHtml("" + obj));
        else if(obj instanceof CharSequence)
            ret.setText((CharSequence)obj);
        else
            ret.setText(obj.toString());
        
        return ret;
    }
    
    @Override
    public int getCount() {
        int total = 0;
        int count = 0;
        int dictId;
        if(mMatchResults.size() == 0) {
            return 0;
        } else if(mSearchType == 0 || mMatchResults.get(0).primaryCount == -1) {
            ArrayList<MatchResult> temp = mMatchResults;
            for(int i = 0, size = temp.size(); i < size; i++) {
                dictId = temp.get(i).dictId;
                count = getSubListCount(dictId);
                if(count == -1) {
                    count = getListCount(dictId);
                }
                total += count;
            }
        } else if(mSearchType == 2) {
            total = mMatchResults.get(0).primaryCount;
        } else {
            ArrayList<MatchResult> temp = mMatchResults;
            MatchResult se;
            for(int i = 0, size = temp.size(); i < size; i++) {
                se = temp.get(i);
                total += se.primaryCount + se.secondaryCount;
            }
        }
        
        return total;
    }
    
    /**
     * Maps a row to its dictionary, list and key. With searched results, rows run over all primary
     * lists in dictionary order, then over all secondary lists; the result is true for a primary
     * row and false for a secondary one. For primary counts {2, 3} and secondary {1, 1}, row 4 is
     * index 2 of the second primary set and row 5 is index 0 of the first secondary set.
     */
    public final boolean getListwordMatchPos(int ind, MatchPosition pos) {
        ArrayList<MatchResult> temp = mMatchResults;
        int size = temp.size();
        if(mSearchType != 0 && temp.get(0).primaryCount != -1) {
            int i = 0;
            int total = 0;
            for(; i < size; i++) {
                total += temp.get(i).primaryCount;
                if(total > ind)
                    break;
            }
            if(i < size) {
                MatchResult se = temp.get(i);
                int[] lists = se.primaryLists;
                int[] keys = se.primaryKeys;
                pos.dictId = se.dictId;
                int index = ind - (total - se.primaryCount);
                pos.listIndex = lists[index];
                if(keys != null) {
                    pos.keyIndex = keys[index];
                } else {
                    pos.keyIndex = -1;
                }
                return true;
            }
            // past the primary lists: continue counting through the secondary lists
            for(i = 0; i < size; i++) {
                // total already holds the sum of all primary counts here, so the secondary walk
                // carries on from it.
                total += temp.get(i).secondaryCount;
                if(total > ind)
                    break;
            }
            MatchResult se = temp.get(i);
            pos.dictId = se.dictId;
            int index = ind - (total - se.secondaryCount);
            pos.listIndex = se.secondaryLists[index];
            pos.keyIndex = se.secondaryKeys[index];
            return false;
        }
        
        // Unsearched results or type 0: rows run over each dictionary's lists or sub-lists, so
        // counts {10, 5} put row 12 at index 2 of the second dictionary. The key index equals that
        // local index, and a sub-list index is mapped to its main list.
        int total = 0;
        int dictId = 0;
        int count = 0;
        for(int i = 0; i < size; i++) {
            dictId = temp.get(i).dictId;
            count = getSubListCount(dictId);
            if(count == -1) {
                count = getListCount(dictId);
            }
            total += count;
            if(total > ind)
                break;
        }
        pos.dictId = dictId;
        pos.keyIndex = pos.listIndex = ind - (total - count);
        if(getSubListCount(dictId) != -1) {
            pos.listIndex = subListToMainList(pos.listIndex, pos.dictId);
        }
        return true;
    }
    
    /**
     * Returns the packed segment of a row, walking rows as getListwordMatchPos does. It uses the
     * stored primary or secondary segment when the result has segments, otherwise listToSegment of
     * the row's list shifted into the high 16 bits.
     */
    public final int getListwordSegment(int ind) {
        ArrayList<MatchResult> temp = mMatchResults;
        int size = temp.size();
        int generalSeg;
        if(mSearchType != 0 && temp.get(0).primaryCount != -1) {
            int i = 0;
            int total = 0;
            for(; i < size; i++) {
                total += temp.get(i).primaryCount;
                if(total > ind)
                    break;
            }
            if(i < size) {
                MatchResult se = temp.get(i);
                int index = ind - (total - se.primaryCount);
                int[] segs = se.primarySegments;
                generalSeg = segs != null ? segs[index] : -1;
            } else {
                for(i = 0; i < size; i++) {
                    total += temp.get(i).secondaryCount;
                    if(total > ind)
                        break;
                }
                MatchResult se = temp.get(i);
                int index = ind - (total - se.secondaryCount);
                int[] segs = se.secondarySegments;
                generalSeg = segs != null ? segs[index] : -1;
            }
        } else {
            int total = 0;
            int dictId = 0;
            int count = 0;
            for(int i = 0; i < size; i++) {
                dictId = temp.get(i).dictId;
                count = getSubListCount(dictId);
                if(count == -1) {
                    count = getListCount(dictId);
                }
                total += count;
                if(total > ind)
                    break;
            }
            int index = ind - (total - count);
            // In the unsearched layout only dictionaries with sub-lists get a segment here; the
            // others take the fallback below.
            if(getSubListCount(dictId) != -1) {
                MatchPosition pos = new MatchPosition();
                getListwordMatchPos(ind, pos);
                generalSeg = listToSegment(pos.listIndex, pos.dictId) << 16;
            } else {
                generalSeg = -1;
            }
        }
       
        // -1 means no stored segment, so the list's own segment is used, with the low half 0.
        if(generalSeg == -1) {
            MatchPosition pos = new MatchPosition();
            getListwordMatchPos(ind, pos);
            return listToSegment(pos.listIndex, pos.dictId) << 16;
        }
        
        return generalSeg;
    }
    
}
