/*
 * Checks that MarkSync turns a note-list SOAP reply, parsed by SoapContext.StringToDoc, into marks
 * ready for the local database. The reply holds four notes chosen to hit each rule: a normal note,
 * one whose dictionary id the app does not know, one with an empty word, and one with empty
 * language elements. The kept marks must come out in reply order, flagged as synced and carrying
 * the user name passed in.
 */
package com.evmelin.dreye.dictnew.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evmelin.dreye.dictnew.database.TableMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MarkSyncTest {

    /**
     * Four note items; only the first and the last are expected to survive the conversion.
     */
    private static final String REPLY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
            + "<ns1:get_noteResponse xmlns:ns1=\"urn:DRWS_MOBILE_NEW\"><return><status>1</status><page>1</page><notes>"
            + "<item><word>apple</word><dict>00010301</dict><langfr>en</langfr><langto>zh</langto></item>"
            + "<item><word>hidden</word><dict>99999999</dict><langfr>en</langfr><langto>zh</langto></item>"
            + "<item><word></word><dict>00010301</dict><langfr>en</langfr><langto>zh</langto></item>"
            + "<item><word>りんご</word><dict>00120101</dict><langfr/><langto/></item>"
            + "</notes></return></ns1:get_noteResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";

    @Test
    public void notesOfKnownDictionariesBecomeSyncedMarks() {
        Document doc = SoapContext.StringToDoc(REPLY);
        // Confirms the string parsed into a DOM whose status element's first text node is "1".
        assertEquals("1", doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue());

        ArrayList<TableMark> marks = MarkSync.domToList(RuntimeEnvironment.getApplication(), doc, "alice");
        // the unknown dictionary and the empty word are left out
        assertEquals(2, marks.size());
        assertEquals("apple", marks.get(0).mWord);
        assertEquals("00010301", marks.get(0).mDictId);
        assertEquals("en", marks.get(0).mLangFr);
        assertEquals("zh", marks.get(0).mLangTo);
        // Each converted mark gets sync flag 1 and the user name given to domToList, not values
        // from the reply.
        assertEquals(1, marks.get(0).mSyncFlag);
        assertEquals("alice", marks.get(0).mUserName);
        assertEquals("りんご", marks.get(1).mWord);
        // The empty langfr element gives null, not an empty string.
        assertNull(marks.get(1).mLangFr);
    }

    @Test
    public void noReplyGivesNoList() {
        assertNull(MarkSync.domToList(RuntimeEnvironment.getApplication(), null, "alice"));
    }
}
