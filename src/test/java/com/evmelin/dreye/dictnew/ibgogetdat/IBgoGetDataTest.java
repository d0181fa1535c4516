/*
 * Binds to IBgoGetData as another process would and drives it through the sample dictionaries.
 * Setup writes the sample files into the app's external "dict" folder, creates the service with
 * Robolectric and wraps its binder in RemoteBinder, so every call is marshalled through Parcels.
 * The tests open a dictionary with getFamilyInfo and initDictionary before reading list and entry
 * data. Out values come back in caller-supplied arrays.
 */
package com.evmelin.dreye.dictnew.ibgogetdat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dravoro.util.appfile.reader.SampleData;
import com.evmelin.dreye.dictnew.search.RemoteBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Another app bound to the dictionary-data service, on the sample dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class IBgoGetDataTest {
    private File dict;
    private IBgoGetDataService service;

    @Before
    public void bindToTheService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        dict = SampleData.write(app.getExternalFilesDir("dict"));
        Intent intent = new Intent(IBgoGetDataService.DESCRIPTOR).setPackage(app.getPackageName());
        // Without the RemoteBinder wrapper, asInterface would return the service object itself and
        // the Parcel marshalling of arguments and out arrays would go untested.
        service = IBgoGetDataService.Stub.asInterface(RemoteBinder.of(
                Robolectric.buildService(IBgoGetData.class, intent).create().get().onBind(intent)));
    }

    @Test
    public void aClientGetsAWordsListEntryAndContent() throws Exception {
        String ecdict = new File(dict, "ecdict.egn").getPath();
        // The one-element arrays receive out values; the call only has to succeed for a file that
        // exists.
        assertTrue(service.getFamilyInfo(ecdict, new int[1], new char[1], new char[1]));
        int[] dictInfo = new int[4];
        assertTrue(service.initDictionary(ecdict, false, dictInfo));
        // initDictionary writes into the four-slot array, and the sample file is expected to put 5
        // in slot 3.
        assertEquals(5, dictInfo[3]);
        assertEquals(1, service.list2Content(1));

        // With 2 as the second argument the call returns the list text itself; an empty array is
        // enough because nothing is written back.
        assertEquals("book", service.getDictData(1, 2, new String[0]).toString());
        String[] info = new String[3];
        // With 3 the call returns null and writes the entry's HTML into info[0].
        assertNull(service.getDictData(1, 3, info));
        assertTrue(info[0], info[0].contains("<B>book</B>") && info[0].contains("書；書本"));
        assertNull(info[2]); // one page only
    }

    @Test
    public void aMissingDictionaryIsRefused() throws Exception {
        String absent = new File(dict, "absent.egn").getPath();
        assertFalse(service.getFamilyInfo(absent, new int[1], new char[1], new char[1]));
        assertFalse(service.initDictionary(absent, false, new int[4]));
    }
}
