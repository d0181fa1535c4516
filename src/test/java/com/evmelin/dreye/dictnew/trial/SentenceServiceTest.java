/*
 * Checks that SentenceService posts a notification for the sentence with the later date among
 * those stored in the database. Two sentences are stored through DreyeDictDBApi before the service
 * runs, and the notification posted under id 1 must carry that sentence in its title, wrapped in
 * 『』.
 */
package com.evmelin.dreye.dictnew.trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evmelin.dreye.dictnew.database.DreyeDictDBApi;
import com.evmelin.dreye.dictnew.database.TableSentence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SentenceServiceTest {

    @Test
    public void postsANotificationWithTheNewestSentence() {
        Application app = RuntimeEnvironment.getApplication();
        DreyeDictDBApi.dictdb_sentence_addSentence(app, Arrays.asList(
                new TableSentence("2024-05-01", "Rome was not built in a day.", "羅馬不是一天造成的。", ""),
                new TableSentence("2024-05-02", "Practice makes perfect.", "熟能生巧。", "")));

        // The database is filled first, because the service reads it when its command starts.
        Robolectric.buildService(SentenceService.class).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("『Practice makes perfect.』",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
