/*
 * Helpers that take the screen tests to their screens the way the app does, starting from
 * LoadingActivity, and that wait for and read what is shown. home() prepares storage and then
 * follows the loading screen's started intent to the home screen; next() builds whatever activity
 * a screen started last. waitFor is the polling loop behind the login, loading and speech checks.
 * It advances the main looper and briefly sleeps so background threads can finish. texts flattens
 * a view tree into strings, and spoken reads KokoroTTS's private player through reflection.
 */
package com.evmelin.dreye.dictnew.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.kokorotts.KokoroTTS;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.method.PublicMethodPreferences;
import com.evmelin.dreye.dictnew.trial.LoadingActivity;
import com.evmelin.dreye.dictnew.trial.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

/** The way the screen tests get to their screens (from the program's start), log in, wait and read what is shown. */
public final class FromStart {

    private FromStart() {
    }

    /** Storage mounted, allowed and with room: LoadingActivity copies the sample data and opens the home screen. */
    public static DictActivity home() {
        // Mounted storage, the write permission and registered StatFs figures let the loading
        // screen's storage checks pass before it copies the data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 1 << 19 (524288) blocks in all, with 1 << 18 (262144) free and available, so
        // half the storage reports as free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 1 << 18, 1 << 18);
        // Only create() runs; the copy goes on in the background, so the started intent is polled
        // for.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        // The one-element array lets the lambda keep the intent, which getNextStartedActivity
        // removes once it is returned.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(loading).getNextStartedActivity()) != null);
        assertEquals(DictActivity.class.getName(), started[0].getComponent().getClassName());
        // The home screen is built from the loading screen's own intent, so any extras it set
        // reach it.
        return Robolectric.buildActivity(DictActivity.class, started[0]).setup().get();
    }

    /** The carrier pass checked today, as a passed check stores it (the test's own call). */
    public static void passCheckedToday() {
        // Stores the current day formatted in the device locale with an abbreviated month, day and
        // year.
        ApplicationHelper.setHamiPassChecked(0, DateUtils.formatDateTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }

    /** A login as the login screen stores it after the server accepted it. */
    public static void logIn(String user, String password) {
        // Writes the credentials straight into the preferences without any server call.
        PublicMethodPreferences.saveUserName(RuntimeEnvironment.getApplication(), user);
        PublicMethodPreferences.savePassword(RuntimeEnvironment.getApplication(), password);
    }

    /** A login typed into the login screen and sent with its Login button. */
    public static void logIn(DrEyeLogin login, String user, String password) {
        ((EditText) login.findViewById(R.id.EditTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.EditTextPassword)).setText(password);
        // The login then runs in the background, so callers wait with waitFor for its result.
        login.findViewById(R.id.BtnLogin).performClick();
    }

    /** Taps row {@code row} of the notebook's menu (the title bar's right button). */
    public static void menu(ActivityNewWord notebook, int row) {
        // The menu is the latest popup window the application shows after the right button is
        // clicked.
        notebook.findViewById(R.id.bt_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.lv_toptitle_menu);
        // No row view is passed; the row serves as both position and id.
        items.performItemClick(null, row, row);
    }

    /** Opens the screen that {@code from} started last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Idling first lets starts that are posted to the looper happen; if nothing was started,
        // the intent is null and getComponent throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the main looper while background work (SOAP calls, copies) goes on, for up to 20 s. */
    public static void waitFor(Supplier<Boolean> done) {
        // On timeout the loop just returns, so the caller's next assertion reports the failure.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.get() && System.nanoTime() < end) {
            // Each round advances the looper clock by 100 ms and sleeps 20 ms of real time so
            // background threads can progress; an interrupt becomes an AssertionError.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of a view tree; a web view gives the page it was given. */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> result = new ArrayList<>();
        // Subclasses of TextView such as buttons and edit texts give their text. A WebView is a
        // ViewGroup, so one without loadDataWithBaseURL data falls through and its children are
        // searched depth first.
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            result.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /** Waits until KokoroTTS's player has read the audio it was given, and returns its format. */
    public static Format spoken() throws Exception {
        // The player is a private static field that is null until something is spoken; if no audio
        // format appears within 20 s, null is returned.
        Field field = KokoroTTS.class.getDeclaredField("exoPlayer");
        field.setAccessible(true);
        Format[] format = new Format[1];
        waitFor(() -> {
            try {
                ExoPlayer player = (ExoPlayer) field.get(null);
                return (format[0] = player == null ? null : player.getAudioFormat()) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return format[0];
    }
}
