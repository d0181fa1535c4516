package com.evmelin.dreye.dictnew.trial.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableMark;
import com.evmelin.dreye.dictnew.trial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppwidgetTest {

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

    /** The word of the last update the service sent to the widget, waiting for the service's background task. */
    private static String shownWord(Application app, int updates) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            int count = 0;
            String word = null;
            for (Intent intent : sent) {
                if (Appwidget.ACTION_WIDGET_UPDATE.equals(intent.getAction())) {
                    count++;
                    word = intent.getStringExtra("word");
                }
            }
            if (count >= updates) {
                return word;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void showsANotebookWordAndItsNextButtonShowsTheNextOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DreyeDictDBApi.dictdb_mark_addMark(app, mark("apple", 1000), mark("banana", 2000));

        Robolectric.buildService(ServiceForAppwidget.class).create();
        assertEquals("apple", shownWord(app, 1));

        Intent next = new Intent(app.getPackageName() + ".appwidget_click").putExtra("id", R.id.appwidgrt_right);
        new Appwidget().onReceive(app, next);
        assertEquals("banana", shownWord(app, 2));
    }
}
