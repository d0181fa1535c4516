/*
 * Exercises the DreyeDictDBApi static calls for marks and sentences against the application's own
 * database. The mark helper fills every column with fixed values, so each test varies only word,
 * dictionary id and time. The words helper turns a result list into one space-separated string, so
 * one equality check covers both the contents and their order. The exact row counts asserted here
 * need the tables to start empty in each test.
 */
package com.evmelin.dreye.dictnew.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DreyeDictDBApiTest {

    private static TableMark mark(String word, String dict, long time) {
        TableMark m = new TableMark();
        m.mWord = word;
        m.mDictId = dict;
        m.mTimeMillis = time;
        m.mLangFr = "en";
        m.mLangTo = "zh";
        m.mCataLog = "";
        m.mSyncFlag = 0;
        return m;
    }

    /**
     * Appends a space after each word and trims the last one, so three marks give "a b c" and an
     * empty list gives "".
     */
    private static String words(ArrayList<TableMark> marks) {
        StringBuilder sb = new StringBuilder();
        for (TableMark m : marks) {
            sb.append(m.mWord).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void marksComeBackInTheAskedOrderAndGoWhenDeleted() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(DreyeDictDBApi.dictdb_mark_addMark(ctx,
                mark("banana", "00010301", 2000), mark("apple", "00010301", 3000), mark("cherry", "00010103", 1000)));

        // Times are 3000, 2000 and 1000 for apple, banana and cherry, so descending time and
        // descending word give opposite orders, and ascending time matches descending word.
        assertEquals("apple banana cherry", words(DreyeDictDBApi.dictdb_mark_getAllMark(ctx, DreyeDictDBApi.OrderType.TimeMillisDesc)));
        assertEquals("cherry banana apple", words(DreyeDictDBApi.dictdb_mark_getAllMark(ctx, DreyeDictDBApi.OrderType.WordDesc)));
        assertEquals("cherry banana apple", words(DreyeDictDBApi.dictdb_mark_getAllMark(ctx, DreyeDictDBApi.OrderType.TimeMillisAsc)));

        // The lookup needs both the word and the dictionary id; the row comes back with every
        // column, including the fixed language and the stored time.
        TableMark read = DreyeDictDBApi.dictdb_mark_getMarkByWordAndDict(ctx, "apple", "00010301");
        assertEquals("en", read.mLangFr);
        assertEquals(3000, read.mTimeMillis);

        // Deletion takes a WordWithDictId pair, so only the apple row in that one dictionary goes.
        assertTrue(DreyeDictDBApi.dictdb_mark_deleteMarkByWord(ctx, new WordWithDictId("apple", "00010301")));
        assertNull(DreyeDictDBApi.dictdb_mark_getMarkByWordAndDict(ctx, "apple", "00010301"));
        assertEquals("banana cherry", words(DreyeDictDBApi.dictdb_mark_getAllMark(ctx, DreyeDictDBApi.OrderType.WordAsc)));

        assertTrue(DreyeDictDBApi.dictdb_mark_deleteAllMark(ctx));
        assertTrue(DreyeDictDBApi.dictdb_mark_getAllMark(ctx, DreyeDictDBApi.OrderType.WordAsc).isEmpty());
    }

    @Test
    public void submittingAKnownMarkKeepsOneRow() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(DreyeDictDBApi.dictdb_mark_submitMark(ctx, mark("pear", "00010301", 1000)));
        // The time passed here is 0, which differs from the stored 1000, so existence is decided
        // by word and dictionary id alone.
        assertTrue(DreyeDictDBApi.dictdb_mark_isExist(ctx, mark("pear", "00010301", 0)));
        assertTrue(DreyeDictDBApi.dictdb_mark_submitMark(ctx, mark("pear", "00010301", 5000)));
        assertEquals(1, DreyeDictDBApi.dictdb_mark_getAllMark(ctx, DreyeDictDBApi.OrderType.WordAsc).size());
        // the second submit only refreshes the time, to now
        assertTrue(DreyeDictDBApi.dictdb_mark_getMarkByWordAndDict(ctx, "pear", "00010301").mTimeMillis > 5000);
        // The same word under another dictionary id does not count as existing.
        assertFalse(DreyeDictDBApi.dictdb_mark_isExist(ctx, mark("pear", "00010103", 0)));
    }

    @Test
    public void aSentenceStoredAgainKeepsOneRow() {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<TableSentence> day = new ArrayList<>();
        day.add(new TableSentence("2025-01-01", "Practice makes perfect.", "熟能生巧。", ""));
        assertTrue(DreyeDictDBApi.dictdb_sentence_addSentence(ctx, day));
        // Adding the identical list a second time must not duplicate the row, so the count stays
        // at 1.
        assertTrue(DreyeDictDBApi.dictdb_sentence_addSentence(ctx, day));
        assertEquals(1, DreyeDictDBApi.dictdb_sentence_getAll(ctx, DreyeDictDBApi.OrderType.DefaultOrder).size());
    }
}
