/*
 * Checks that SelfSearchAdapter orders its search by a rule file that sits beside the dictionary
 * and shares its base name, ecdict.rule next to ecdict.egn. Setup writes the sample data into the
 * app's external "dict" folder and builds one EngineModel from ecdict.egn. One test writes a rule
 * and then searches through the adapter. The other leaves the rule out and expects the constructor
 * itself to throw, naming the rule's path.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.util.appfile.reader.SampleData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The self search a dictionary's sort rule drives; the cross search falls back when the rule is missing. */
@RunWith(RobolectricTestRunner.class)
public class SelfSearchAdapterTest {
    /**
     * Shared by both tests and set in openTheDictionary, so they are filled before any test body
     * runs.
     */
    private Context context;
    private File dict;
    private ArrayList<EngineModel> models = new ArrayList<>();

    @Before
    public void openTheDictionary() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // prepare is called before the EngineModel is built, and the same order is kept in the
        // other engine tests.
        EngPropertyBean.prepare(context);
        dict = SampleData.write(context.getExternalFilesDir("dict"));
        models.add(new EngineModel(new File(dict, "ecdict.egn").getPath()));
    }

    @Test
    public void theRuleBesideTheDictionaryDrivesTheSearch() throws Exception {
        // The U+FEFF written first becomes the bytes FF FE once encoded as UTF-16LE, which is the
        // UTF-16LE byte order mark. A ';' line and a [SortTable]TableHead header follow it.
        StringBuilder rule = new StringBuilder("\uFEFF; letters in order\n[SortTable]TableHead\n");
        // Adds 26 lines, one per letter, each pairing the lowercase letter with its capital, for
        // example "bB". This pairing lets "Book" match "book" below.
        for (char c = 'a'; c <= 'z'; c++) {
            rule.append(c).append(Character.toUpperCase(c)).append('\n');
        }
        // The rule is written before the adapter is built, because the constructor opens it; the
        // second test shows the constructor fails when the file is absent.
        Files.write(new File(dict, "ecdict.rule").toPath(), rule.toString().getBytes(StandardCharsets.UTF_16LE));

        SelfSearchAdapter search = new SelfSearchAdapter(context, models, 1);
        search.setSearchDict(0); // as the cross search asks
        // The capital B in "Book" is matched through the rule's "bB" pair, so the search finds
        // exactly one row, index 0, with the head word "book".
        assertEquals(0, search.wiseSearch("Book"));
        assertEquals(1, search.getCount());
        assertEquals("book", search.getHeadWord(0));
    }

    @Test
    public void aMissingRuleFileIsReported() {
        FileNotFoundException e = assertThrows(FileNotFoundException.class,
                () -> new SelfSearchAdapter(context, models, 1));
        // The exception message is the rule's full path and nothing else, so the comparison is on
        // the whole string.
        assertEquals(new File(dict, "ecdict.rule").getPath(), e.getMessage());
    }
}
