/*
 * Looks up a typed prefix in a binary index file that holds several sorted sections of UTF-16LE
 * records of the form key@@@value, and collects the matching values into three result lists.
 * searchKeywordFromBigindex reads the section table and calls searchKeywordFromData for each
 * section. That method binary-searches the section's offset table for the first record starting
 * with the key and returns a window of record indices. The caller then reads that window as one
 * block, cuts it into records, stops at the first record that does not match, drops repeated
 * values and fills the list chosen by section number. All calls share the file's read position, so
 * searches must not run concurrently.
 */
package com.evmelin.dreye.dictnew.util;

import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class BigIndexFile
{
    /**
     * Opened by the caller and only read here; every seek moves its single file pointer, so each
     * read below depends on the seek just before it.
     */
    RandomAccessFile mBigIndexFile;
    /**
     * Values for testmodel; HISTORY_LIST also serves as list index 1 when searchKeywordFromData
     * stores the end of its window.
     */
    static final int SEARCH_LIST = 0;
    static final int HISTORY_LIST = 1;
    /**
     * Cap per value list: a list stops growing once its size exceeds this, so it holds at most 51
     * values.
     */
    static final int SEARCH_FIND_MAXNUM = 50;
    /**
     * Widest index window taken after the first match, so up to 121 records are read per section.
     */
    static final int SEARCH_MAXNUM = 120;

    /**
     * Alternate search text set by setEditorOrgString; it is tried before key only for section 1
     * in SEARCH_LIST mode.
     */
    private String mEditorOrgStr;

    private ArrayList<String> mJiaMingArray;
    private ArrayList<String> mChHanziArray;
    private ArrayList<String> mJaHanziArray;
    /**
     * Section numbers whose binary search found a match, in the order the sections were searched.
     */
    private ArrayList<Integer> mJapanArray;    //point to 3 listview

    /**
     * Sizes of the three value lists after the last search; 0 for a section with no match.
     */
    private int mJiaMingFindNum;
    private int mChHanziFindNum;
    private int mJaHanziFindNum;

    /**
     * Key parts (the text before @@@), kept in step with the value lists so the same index refers
     * to the same record.
     */
    private ArrayList<String> mJMSearchKeyArray;
    private ArrayList<String> mChHZSearchKeyArray;
    private ArrayList<String> mJaHZSearchKeyArray;

    public BigIndexFile(RandomAccessFile in) {
            mBigIndexFile = in;
    }

    /**
     * Decodes four bytes as a little-endian int, e.g. {0x10, 0x01, 0, 0} gives 0x0110 = 272.
     */
    private int bufToInt(byte[] target){
        int searchVal;
        searchVal = ((target[3] & 0xff) << 24) | ((target[2] & 0xff) << 16) | ((target[1] & 0xff) << 8) | (target[0] & 0xff);
        return searchVal;
    }

    /**
     * Same little-endian decoding, returned as a long; used for the section start and end offsets.
     */
    private long bufToLong(byte[] target){
        long searchVal;
        searchVal = ((target[3] & 0xff) << 24) | ((target[2] & 0xff) << 16) | ((target[1] & 0xff) << 8) | (target[0] & 0xff);
        return searchVal;
    }

    /**
     * Copies the 4 bytes at idx..idx+3 so that one offset inside a larger buffer can be decoded;
     * idx+4 must not exceed target.length.
     */
    private byte[] getAddrBuffer(byte[] target, int idx){
        byte[] tempBuf = new byte[4];
        int k = 0;
        for(int i=idx;i<idx+4;i++){
            tempBuf[k++] = target[i];
        }
        return tempBuf;
    }

    /**
     * Binary-searches one section laid out as a 4-byte record count, then a table of 4-byte record
     * offsets relative to start, then the records; record i spans offset i up to offset i+1. On a
     * hit it stores the first matching index at results[0] and the window end at results[1] and
     * returns 0; otherwise it returns -1 and adds nothing to results.
     */
    private int searchKeywordFromData(String keyword, long start, long endOffset, ArrayList<Integer> results)
    {
        byte[] buf = new byte[4];
        int matchIdx = 0, recordCount;

        // A failed seek or read is reported, and the search then continues with whatever buf
        // already holds.
        try {
            mBigIndexFile.seek(start);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        int blockSize = 1*4;
        //get the record count
        try {
            mBigIndexFile.read(buf,0,blockSize);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        // The stored count minus one is the last valid index, e.g. a count of 10 gives indices
        // 0..9.
        recordCount = bufToInt(buf) - 1;  //start from index = 0

        blockSize = 4;
        int pos = 0,beg = 0, end = recordCount;
        int rec_offset;
        int compareret;
        String litstr;
        byte[] contentBuf;

        while(beg <= end) {
            pos = (beg + end)/2;
            try {
                // Offset entries start 4 bytes after the section start; the two consecutive reads
                // fetch entry pos and entry pos+1, and their difference is the record length in
                // bytes.
                mBigIndexFile.seek(start + 4 + (pos * blockSize));
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            try {
                mBigIndexFile.read(buf,0,4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            rec_offset = bufToInt(buf);

            try {
                mBigIndexFile.read(buf,0,4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            int nextOffset = bufToInt(buf);
            int len = nextOffset - rec_offset;
            // The record is decoded from a zero-filled 4000-byte buffer, so the unread tail
            // becomes NUL chars; only the part before @@@ is compared, or the whole string when no
            // @@@ is present.
            contentBuf = new byte[4*1000];

            try {
                mBigIndexFile.seek(rec_offset + start);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            try {
                mBigIndexFile.read(contentBuf,0,len);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            litstr = new String(contentBuf, StandardCharsets.UTF_16LE);

            // isMatch is 0 exactly when the record starts with keyword.
            int idx = litstr.indexOf("@@@");
            int isMatch = litstr.indexOf(keyword);

            if(idx == -1)
                idx = litstr.length();

            // Moves right when keyword sorts after the record key and left when it sorts before,
            // unless the record starts with keyword; e.g. keyword "ab" against "abc@@@x" takes the
            // else branch although compareTo is negative.
            compareret = keyword.compareTo(litstr.substring(0, idx));
            if(compareret > 0 && isMatch != matchIdx)
            {
                beg = pos + 1;
            }
            else if(compareret < 0 && isMatch != matchIdx)
            {
                end = pos - 1;
            }
            else // key equals or prefixes this record: look for the first matching record before it
            {
                // The hit at pos is already known, so the leftward search covers only beg..pos-1;
                // when it ends, beg is the first record starting with keyword, because sorting
                // keeps the matching records contiguous.
                end = pos - 1;

                while(beg <= end)
                {
                    pos = (beg + end)/2;

                    try {
                        mBigIndexFile.seek(start + 4 + (pos * blockSize));
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    try {
                        mBigIndexFile.read(buf,0,4);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }

                    rec_offset = bufToInt(buf);
                    try {
                        mBigIndexFile.read(buf, 0, 4);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    int nextOffset1 = bufToInt(buf);
                    int len1 = nextOffset1 - rec_offset;
                    contentBuf = new byte[4*1000];

                    contentBuf[0] = 0x00;

                    try {
                        mBigIndexFile.seek(rec_offset + start);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    try {
                        mBigIndexFile.read(contentBuf, 0, len1);
                    } catch (IOException e) {
                        FirebaseCrash.report(e);
                        e.printStackTrace();
                    }
                    litstr = new String(contentBuf, StandardCharsets.UTF_16LE);

                    // record still starts with the key: keep searching to the left
                    isMatch = litstr.indexOf(keyword);
                    if(isMatch == matchIdx)
                       end = pos - 1;
                    else
                       beg = pos + 1;
                }
                // add(0, …) followed by add(1, …) on the cleared list yields [first, last]; e.g.
                // first 3 with a stored count of 10 gives last = min(3 + 120, 9) = 9.
                results.add(0,beg); // find current key index
                int addValue = (beg + SEARCH_MAXNUM > recordCount)?recordCount:beg+ SEARCH_MAXNUM;
                results.add(HISTORY_LIST, addValue); // we will get up to SEARCH_MAXNUM records
                return matchIdx;
            }
        } // end of while

        // Reached when the window closes without finding any record that starts with keyword.
        return -1;
    }

    /**
     * Each getter returns the list object built by the latest search; a new search replaces these
     * fields with fresh lists, so references held from earlier calls keep their old contents.
     */
    public ArrayList<String> getChHZSearchKeyArray(){
        return mChHZSearchKeyArray;
    }

    public ArrayList<String> getChHanZiArray(){
        return mChHanziArray;
    }

    public int getChHanziFindNum(){
        return mChHanziFindNum;
    }
    public ArrayList<String> getJMSearchKeyArray(){
        return mJMSearchKeyArray;
    }

    public ArrayList<String> getJaHZSearchKeyArray(){
         return mJaHZSearchKeyArray;
    }
    public ArrayList<String> getJaHanZiArray(){
        return mJaHanziArray;
    }

    public int getJaHanziFindNum(){
        return mJaHanziFindNum;
    }

    public ArrayList<Integer> getJapanArray(){
        return mJapanArray;
    }

    public ArrayList<String> getJiaMingArray(){
        return mJiaMingArray;
    }

    public int getJiaMingFindNum(){
        return mJiaMingFindNum;
    }

    /**
     * Runs the prefix search over every section, or only over section subindex when testmodel is
     * HISTORY_LIST, and returns 0 if any section matched, otherwise -1. Section 0 fills
     * mJiaMingArray, section 1 fills mChHanziArray and every later section fills mJaHanziArray,
     * each with its key list alongside.
     */
    public int searchKeywordFromBigindex(String key, int testmodel, int subindex)
    {
        byte[] buf = new byte[4];
        byte[] contentBuf = new byte[10000];
        int matchCount , k, modelIdx, result = -1;
        long start, end;
        String formatLit;
        String litstr;
        // Running list of accepted values, each followed by @@@; it spans all sections of one
        // call, so a value already taken from an earlier section is skipped in later ones.
        String strFindHZ ="@@@";
        int isMatch = 0;
        ArrayList<Integer> results = new ArrayList<Integer>();

        // All results are reset before the null check, so the getters return empty lists even when
        // no file is open.
        mJiaMingFindNum = 0;  //indicate can find result
        mChHanziFindNum = 0;  //indicate can find result
        mJaHanziFindNum = 0;  //indicate can find result

        mJiaMingArray = new ArrayList<String>();
        mChHanziArray = new ArrayList<String>();
        mJaHanziArray = new ArrayList<String>();
        mJapanArray = new ArrayList<Integer>();   //point to 3 listview

        mJMSearchKeyArray = new ArrayList<String>();
        mChHZSearchKeyArray = new ArrayList<String>();
        mJaHZSearchKeyArray = new ArrayList<String>();

        if(mBigIndexFile == null)
            return -1;

        //get the model content
        try {
            // File header: offset 8 holds the section count, and from offset 12 comes one 8-byte
            // start/end pair per section, e.g. section 2's pair sits at 12 + 16 = 28.
            mBigIndexFile.seek(8);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

        try {
            mBigIndexFile.read(buf,0,4);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }

        modelIdx = bufToInt(buf);

        for(k=0;k<modelIdx;k++) {
            if (testmodel == HISTORY_LIST && k != subindex)
                continue; //for search history
            try {
                mBigIndexFile.seek(12 + (8 *k));
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            try {
                mBigIndexFile.read(buf,0,4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            start = bufToLong(buf);

            try {
                mBigIndexFile.read(buf,0,4);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            end = bufToLong(buf);

            results.clear();

            // In SEARCH_LIST mode section 1 first tries mEditorOrgStr and falls back to key if
            // that finds nothing; isMatch records which text later filters the records, so
            // setEditorOrgString must have been called before such a search.
            if (k==1 && testmodel==SEARCH_LIST){
                String str;
                str=mEditorOrgStr;
                result = searchKeywordFromData(str, start, end, results);
                if (result == 0)
                   isMatch = 1;
                else {
                   isMatch = 0;
                   result = searchKeywordFromData(key, start, end, results);
                }
            }
            else {
                result = searchKeywordFromData(key, start, end, results);
                isMatch = 0;
            }
                   
            // A section with no match adds nothing, not even its number to mJapanArray.
            if(result != 0)  //not found
                continue;
            // Reads matchCount + 1 offset entries so that the last record's end is known too; e.g.
            // window [3,9] gives 7 records and 32 bytes of offsets.
            matchCount = results.get(1) - results.get(0) + 1;
            int offArrPos = 4*matchCount;
            int blockSize = offArrPos + 4;
            byte[] addrBuf = new byte[blockSize];

            try {
                mBigIndexFile.seek(start + 4 +(results.get(0) * 4));
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            try {
                mBigIndexFile.read(addrBuf,0,blockSize);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            // The window's records sit back to back, so one read from the first offset up to the
            // entry after the last record fetches all of them; the 10000-byte buffer is replaced
            // only when the span is larger.
            int startAddr = bufToInt(getAddrBuffer(addrBuf, 0));
            buf = getAddrBuffer(addrBuf, offArrPos);
            int endAddr = bufToInt(buf);
            int blockLen = endAddr-startAddr;

            try {
                mBigIndexFile.seek(start + startAddr);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }
            if (blockLen > contentBuf.length)
                contentBuf = new byte[blockLen];
            try {
                mBigIndexFile.read(contentBuf,0,blockLen);
            } catch (IOException e) {
                FirebaseCrash.report(e);
                e.printStackTrace();
            }

            formatLit =new String(contentBuf, StandardCharsets.UTF_16LE);

            for(int i=0;i<matchCount;i++)
            {
                int tempAddrStart = bufToInt(getAddrBuffer(addrBuf, (i * 4)));
                buf = getAddrBuffer(addrBuf, (i * 4 + 4));
                int tempAddrEnd = bufToInt(buf);
                int len = tempAddrEnd - tempAddrStart;
                // Byte offsets become char indexes in the decoded block by halving, since UTF-16
                // uses 2 bytes per Java char; e.g. startAddr 100 and a record at 140 of 20 bytes
                // give substring(20, 30).
                int loc = tempAddrStart - startAddr;
                loc = loc / 2;
                len = len / 2;
                litstr = formatLit.substring(loc, loc+len);
                int idx = litstr.indexOf("@@@");
                String singleStr = litstr.substring(idx+3);
                String singleStrKey = litstr.substring(0,idx);

                // records are sorted, so stop at the first one that does not start with the key
                if(isMatch == 1){
                    if(litstr.indexOf(mEditorOrgStr)!= 0)
                       break;
                }
                else {
                    if(litstr.indexOf(key) != 0)
                        break;
                }

                // An earlier value that begins with this value followed by | also counts as a
                // duplicate, e.g. after "a|b" has been accepted, the value "a" is skipped.
                int fstrHZ = strFindHZ.indexOf(("@@@" + singleStr + "@@@"));
                int pstrHZ = strFindHZ.indexOf(("@@@" + singleStr + "|"));

                if(fstrHZ == -1 && pstrHZ == -1)
                {
                   strFindHZ += (singleStr + "@@@");

                   if(k == 0) {
                       mJiaMingArray.add(singleStr);
                       mJMSearchKeyArray.add(singleStrKey);

                       if(mJiaMingArray.size() > SEARCH_FIND_MAXNUM)
                           break;
                   }
                   else if(k == 1) {
                       mChHanziArray.add(singleStr);
                       mChHZSearchKeyArray.add(singleStrKey);
                       if(mChHanziArray.size() > SEARCH_FIND_MAXNUM)
                           break;
                   }
                   else {
                       mJaHanziArray.add(singleStr);
                       mJaHZSearchKeyArray.add(singleStrKey);

                       if(mJaHanziArray.size() > SEARCH_FIND_MAXNUM)
                           break;

                   }
                }
            }

            // The find count is the list size after filtering, which can be 0 even though the
            // section matched and its number was added.
            if(k == 0) {
                mJiaMingFindNum = mJiaMingArray.size();  // for sort the three list view
                mJapanArray.add(k);
            }
            else if(k == 1) {
                mChHanziFindNum = mChHanziArray.size();
                mJapanArray.add(k);
            }
            else {
                mJaHanziFindNum = mJaHanziArray.size();
                mJapanArray.add(k);
            }
        }

        // Any matched section turns the result into 0; otherwise result keeps the last section's
        // -1, or the initial -1 when no section was searched.
        if(mJapanArray.size() > 0)
            result = 0;

        return result;
    }

    /**
     * The stored text persists across searches until it is set again.
     */
    public void setEditorOrgString(String mString) {
        mEditorOrgStr=mString;
    }

}
