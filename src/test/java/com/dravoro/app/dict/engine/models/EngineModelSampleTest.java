/*
 * Opens the sample English-Chinese dictionary through EngineModel and checks its three indexes,
 * key, list and content. It also checks the HTML the model renders for an entry, a search through
 * SearchModel, and the failures for a missing file and for missing dictionaries at the application
 * level. Each test gets its own temporary copy of the sample files. EngPropertyBean is prepared
 * before the model is built.
 */
package com.dravoro.app.dict.engine.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.util.appfile.reader.SampleData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The engine on an .egn written by the sample-data code (src/build/SampleEgn.java). */
@RunWith(RobolectricTestRunner.class)
public class EngineModelSampleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;
    private EngineModel model;

    @Before
    public void openSampleDictionary() throws Exception {
        context = RuntimeEnvironment.getApplication();
        EngPropertyBean.prepare(context);
        model = new EngineModel(new File(SampleData.write(tmp.newFolder()), "ecdict.egn").getPath());
    }

    @Test
    public void aWordIsListedExplainedAndRendered() {
        // Five list entries, indexed from 0, so "book" at index 1 is the second.
        assertEquals(5, model.getListCount());
        assertEquals("book", model.getListword(1));

        // listToContent turns a list index into a content index, and getContent renders that
        // content as HTML.
        String html = model.getContent(model.listToContent(1), -1, -1, 0, false, false);
        assertTrue(html, html.contains("<B>book</B>") && html.contains("書；書本"));

        // fromHtml turns the HTML into styled text. Its toString keeps only the text, so no '<'
        // from a tag may remain.
        String shown = DealSpan.fromHtml(context, html, model.getSkdString(), 20).toString();
        assertTrue(shown, shown.contains("book") && shown.contains("書；書本"));
        assertFalse(shown, shown.contains("<"));
    }

    @Test
    public void indexesLeadFromKeyToListToContent() {
        assertEquals(5, model.getKeyCount());
        assertEquals(5, model.getContentCount());
        assertEquals("dictionary", model.getKeyword(3));
        // In the sample the three indexes line up one to one: key 3 goes to list 3, which goes to
        // content 3.
        assertEquals(3, model.keyToList(3));
        assertEquals(3, model.listToContent(3));
        int[] segments = new int[2];
        // The range goes into the caller's two-element array rather than a returned value. The
        // array must be allocated before the call.
        model.getContentRange(3, segments);
        assertArrayEquals(new int[] {6, 8}, segments);
    }

    @Test
    public void searchFindsAWordAndNothingForAnAbsentOne() {
        ArrayList<EngineModel> models = new ArrayList<>();
        models.add(model);
        SearchModel search = new SearchModel(context, models, 0);

        // wiseSearch returns a list index, which getListword turns back into the word.
        assertEquals("cat", model.getListword(search.wiseSearch("cat")));
        // An absent word gives -1, not the nearest entry.
        assertEquals(-1, search.wiseSearch("qqqq"));
    }

    @Test
    public void aMissingFileGivesNoModel() {
        assertThrows(EngException.class,
                () -> new EngineModel(new File(tmp.getRoot(), "absent.egn").getPath()));
    }

    @Test
    public void missingDictionariesStopTheApp() {
        // Storage is reported as mounted, so openDrEyeFile gets as far as looking for its
        // dictionaries and throws when it finds none.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApplicationHelper app = (ApplicationHelper) RuntimeEnvironment.getApplication();
        assertThrows(EngRunTimeException.class, app::openDrEyeFile);
    }
}
