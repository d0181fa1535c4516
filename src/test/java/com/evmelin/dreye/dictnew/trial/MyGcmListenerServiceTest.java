/*
 * Checks that MyGcmListenerService turns a pushed message into a notification. The push arrives as
 * an Intent with from, message and type extras and is handed to the service through startCommand.
 * The posted notification is then read back under id 4, and its title and text are checked.
 */
package com.evmelin.dreye.dictnew.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    @Test
    public void aPushMessageBecomesANotificationWithItsText() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent().putExtra("from", "/topics/global")
                .putExtra("message", "serendipity").putExtra("type", "word");

        // create then startCommand hands the push Intent to the service as a started command.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(4);
        // The title is the message text wrapped in 『』 corner brackets.
        assertEquals("『serendipity』", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("查一下！"));
    }
}
