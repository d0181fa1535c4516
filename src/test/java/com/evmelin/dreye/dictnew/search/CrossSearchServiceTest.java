/*
 * Drives CrossSearchService as another app would, searching the two sample dictionaries through
 * its binder wrapped in RemoteBinder. Setup writes the sample files, lists them in a fixed order
 * and builds the desk Bundle. Each test calls search, which runs to completion and reports through
 * the optional listener, then reads the CrossSearchResult with getResult. Closing the search with
 * its own index discards the result, and asking for a result before any search fails across the
 * binder.
 */
package com.evmelin.dreye.dictnew.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.dravoro.util.appfile.reader.SampleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Another app's cross search over two sample dictionaries, through the service's binder. */
@RunWith(RobolectricTestRunner.class)
public class CrossSearchServiceTest {
    /** A client asks for the hit list (search way 1) in the files as given, on their desk 1. */
    private static final int HIT_LIST = 1;

    private String[] files;
    /**
     * Carries only the deskId key; one test passes null in its place to check that the desk is
     * optional.
     */
    private Bundle desk;
    private CrossSearch search;

    @Before
    public void bindToTheService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dict = SampleData.write(app.getExternalFilesDir("dict"));
        files = new String[] {new File(dict, "ecdict.egn").getPath(), new File(dict, "eedict.egn").getPath()};
        desk = new Bundle();
        desk.putInt("deskId", 1);
        Intent intent = new Intent(CrossSearch.DESCRIPTOR).setPackage(app.getPackageName());
        search = CrossSearch.Stub.asInterface(RemoteBinder.of(
                Robolectric.buildService(CrossSearchService.class, intent).create().get().onBind(intent)));
    }

    @Test
    public void aWordIsFoundInBothDictionaries() throws Exception {
        Listener listener = new Listener();
        search.search("book", files, "en", HIT_LIST, true, desk, listener);
        // Start and end are each reported once and in that order, and no out-of-memory report
        // comes between them.
        assertEquals("start end", listener.calls.toString().trim());
        // The listener's process returned false every time, and the search still ran to its end.
        assertTrue(listener.asked > 0);

        CrossSearchResult result = search.getResult();
        assertEquals(2, result.getCount());
        for (int i = 0; i < 2; i++) {
            // Hits keep the order of the files array, so index 0 is the first file and index 1 the
            // second.
            assertEquals(files[i], result.getDictName(i));
            assertEquals("book", result.getList(i).toString());
            assertEquals(1, result.getDictPosition(i));
        }
        assertTrue(result.getContent(0).toString().contains("書；書本"));
        assertTrue(result.getContent(1).toString().contains("a written work printed on pages"));
        // Position 2 in the second file holds "cat", while "book" sits at position 1 in both
        // files.
        assertEquals("cat", result.getHeadWordFix(2, files[1]));

        // The result index given by the service closes that same search; afterwards getResult
        // returns null.
        search.closeSearch(search.getSearchResultIdx());
        assertNull(search.getResult());
    }

    @Test
    public void withoutADeskTheFilesAreSearchedByLanguageAndGiveEachHitsOwnEntry() throws Exception {
        // Both the desk and the listener are null, so the search runs without a desk and without
        // reports.
        search.search("cat", files, "en", HIT_LIST, true, null, null);
        CrossSearchResult result = search.getResult();
        assertEquals(2, result.getCount());
        assertTrue(result.getContentFull(0).toString().contains("貓"));
        assertTrue(result.getContentFull(1).toString().contains("carnivorous mammal"));
    }

    @Test
    public void anAbsentWordHasNoHits() throws Exception {
        search.search("qqqq", files, "en", HIT_LIST, false, desk, null);
        CrossSearchResult result = search.getResult();
        assertEquals(0, result.getCount());
        // An empty result reports -1 as its top.
        assertEquals(-1, result.getTop());
        assertTrue(result.isCutDown()); // the fuzzy pass ran too
    }

    @Test
    public void noResultBeforeASearch() {
        // A failure on the service side reaches the client as a RemoteException through the
        // binder.
        assertThrows(RemoteException.class, () -> search.getResult());
    }

    /**
     * Records callback names in arrival order and counts process calls; process always returns
     * false.
     */
    private static class Listener extends CrossSearchListener.Stub {
        final StringBuilder calls = new StringBuilder();
        int asked;

        @Override
        public void startSearch() {
            calls.append("start ");
        }

        @Override
        public void endSearch() {
            calls.append("end ");
        }

        @Override
        public void outOfMemory() {
            calls.append("outOfMemory ");
        }

        @Override
        public boolean process(int index, int count) {
            asked++;
            return false;
        }
    }
}
