/*
 * Checks that the home-screen widget's service sends a notebook word with its meaning and that the
 * widget's right button moves on to the next word. The test saves two notebook entries, creates
 * the service and polls the application's broadcasts for widget-update intents until enough have
 * arrived. It then delivers a click intent straight to the widget's receiver and waits for one
 * more update.
 */
package com.evmelin.dreye.dictnew.trial.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.ui.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppwidgetTest {

    /**
     * Fills every field a notebook entry needs with fixed values, so only the word and the time
     * differ; cat at 1000 and banana at 2000 are expected in that order.
     */
    private static TableMark mark(String word, long time) {
        TableMark m = new TableMark();
        m.mWord = word;
        m.mDictId = "0";
        m.mTimeMillis = time;
        m.mLangFr = "en";
        m.mLangTo = "zh";
        m.mCataLog = "";
        return m;
    }

    /** The last update the service sent to the widget, waiting for the service's background task. */
    private static Intent shown(Application app, int updates) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 s in all, idling the main looper each
        // round so work posted there can run; on timeout it returns null and the caller's
        // getStringExtra throws.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The broadcast list keeps every intent sent during the test, so asking for 2 updates
            // waits for one more after the first.
            int count = 0;
            Intent update = null;
            for (Intent intent : sent) {
                if (Appwidget.ACTION_WIDGET_UPDATE.equals(intent.getAction())) {
                    count++;
                    update = intent;
                }
            }
            if (count >= updates) {
                return update;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void showsANotebookWordWithItsMeaningAndItsNextButtonShowsTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the side effect is needed here; the returned home screen is not used.
        FromStart.home(); // the dictionary files open
        DreyeDictDBApi.dictdb_mark_addMark(app, mark("cat", 1000), mark("banana", 2000));

        // Creating the service is enough to send the first update; no start command is delivered.
        Robolectric.buildService(ServiceForAppwidget.class).create();
        Intent cat = shown(app, 1);
        assertEquals("cat", cat.getStringExtra("word"));
        // the explanation line is the page's text, not its style sheet
        String explain = cat.getStringExtra("explain");
        assertTrue(explain, explain.startsWith("cat") && explain.contains("貓"));

        // The click action is the package name plus ".appwidget_click", and the "id" extra names
        // the pressed button; onReceive is called directly, without broadcast delivery.
        Intent next = new Intent(app.getPackageName() + ".appwidget_click").putExtra("id", R.id.appwidgrt_right);
        new Appwidget().onReceive(app, next);
        assertEquals("banana", shown(app, 2).getStringExtra("word"));
    }
}
