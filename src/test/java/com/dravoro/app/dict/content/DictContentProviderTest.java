/*
 * Robolectric tests. Before each test SampleData writes the sample dictionaries into the app's
 * external "dict" folder, and each test then queries the provider through the ContentResolver by
 * their paths. The selection holds a small query language: "from" with one or more files, and an
 * optional "where" on position. The projection names the columns, and the sort order can name a
 * column.
 */
package com.dravoro.app.dict.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.util.appfile.reader.SampleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Another app's queries through the content resolver, on the sample dictionaries. */
@RunWith(RobolectricTestRunner.class)
public class DictContentProviderTest {
    /**
     * The provider's bare authority URI. Every query goes here, and the dictionaries are chosen in
     * the selection, not in the path.
     */
    private final Uri uri = Uri.parse("content://" + DictContentProvider.AUTHORITY);
    private ContentResolver resolver;
    private String ecdict;
    private String eedict;

    @Before
    public void writeTheDictionaries() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // SampleData.write returns the folder that holds the written dictionaries; the paths in it
        // are what the queries name.
        File dict = SampleData.write(app.getExternalFilesDir("dict"));
        ecdict = new File(dict, "ecdict.egn").getPath();
        eedict = new File(dict, "eedict.egn").getPath();
        resolver = app.getContentResolver();
    }

    @Test
    public void aQueryReturnsTheRowsAndColumnsAskedFor() {
        // The two ? in the selection take ecdict and eedict from the arguments. Positions 1 and 2
        // of each file give 2 rows per file, 4 in all.
        try (Cursor c = resolver.query(uri, new String[] {"list", "content", "count"},
                "from ?,? where position >= 1 and position <= 2", new String[] {ecdict, eedict}, null)) {
            assertArrayEquals(new String[] {"list", "content", "count"}, c.getColumnNames());
            assertEquals(4, c.getCount());
            String[] words = new String[4];
            while (c.moveToNext()) {
                // Rows come in file order, the first two from ecdict and the next two from eedict,
                // hence book, cat, book, cat.
                words[c.getPosition()] = c.getString(0);
                // count is 4 on every row, the same as the cursor's 4 rows.
                assertEquals(4, c.getInt(2));
            }
            assertArrayEquals(new String[] {"book", "cat", "book", "cat"}, words);
            c.moveToPosition(0);
            // Row 0 comes from ecdict, so its content holds the Chinese gloss; row 2, from eedict,
            // holds the English definition.
            assertTrue(c.getString(1), c.getString(1).contains("書；書本"));
            c.moveToPosition(2);
            assertTrue(c.getString(1), c.getString(1).contains("a written work printed on pages"));
        }
    }

    @Test
    public void keywordOrderListsTheSearchKeys() {
        // With no where clause all 5 search keys of ecdict come back, sorted by keyword, and the
        // fourth of them is "dictionary".
        try (Cursor c = resolver.query(uri, new String[] {"keyword"}, "from " + ecdict, null, "keyword")) {
            assertEquals(5, c.getCount());
            c.moveToPosition(3);
            assertEquals("dictionary", c.getString(0));
        }
    }

    @Test
    public void anUnknownColumnIsRefused() {
        // A column outside the provider's set is refused with an EngRunTimeException that names
        // the column, rather than ignored.
        EngRunTimeException e = assertThrows(EngRunTimeException.class,
                () -> resolver.query(uri, new String[] {"word"}, "from " + ecdict, null, null));
        assertEquals("Column \"word\" is invalid for DictContentProvider!", e.getMessage());
    }

    @Test
    public void insertIsNotSupported() {
        // The provider refuses insert with an UnsupportedOperationException carrying this exact
        // message.
        UnsupportedOperationException e = assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(uri, new ContentValues()));
        assertEquals("insert is not supported", e.getMessage());
    }
}
