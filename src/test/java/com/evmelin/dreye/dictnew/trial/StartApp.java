/*
 * Starts three local servers once, then walks the app screen by screen from LoadingActivity. run
 * builds each activity fully; settle drives the main looper until that screen starts another
 * activity or its text stops changing, and show prints the screen and saves its picture. texts
 * walks the view tree and is shared by settle, which compares snapshots of it, and by show, which
 * prints it. The walk stops after eight screens or at the first screen that starts no other
 * activity.
 */
package com.evmelin.dreye.dictnew.trial;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravoro.util.appfile.reader.SampleData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import soapstub.SoapStandIn;
import voicestub.TtsStandIn;
import voicestub.VoiceFileStandIn;

/**
 * The start command (README): `mvn -B test -Dtest=StartApp`. Surefire's default patterns leave this
 * class out of `mvn -B test`. It starts the stand-in servers, then runs the app from LoadingActivity
 * as a user would (external storage mounted with free space, the storage permission granted), follows each activity
 * that a screen starts, prints each screen's visible texts and writes its screenshot to
 * target/start-N-ACTIVITY.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServers() throws Exception {
        SoapStandIn.start();
        TtsStandIn.start();
        // The voice-file server serves the "truevoice" folder of the sample data written under
        // target/start-data.
        VoiceFileStandIn.start(new File(SampleData.write(new File("target/start-data")), "truevoice"));
    }

    @Test
    public void run() throws Exception {
        // Fixes the screen at 360 by 800 dp, so screenshots and layout have a known size.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp-xhdpi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device with 1 GB free on its external storage (4 KB blocks)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 1 << 18, 1 << 18);

        Activity screen = Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The bound of eight screens stops a loop of activities that keep starting one another.
        for (int n = 1; screen != null && n <= 8; n++) {
            Intent next = settle(screen);
            show(n, screen);
            if (next == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getClassName());
            // The next activity is built from the class named in the started Intent, and setup
            // drives it through create, start and resume like a real launch.
            screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    /**
     * Runs the main looper (its clock included) and lets background work finish until the screen
     * starts another activity or its texts stay the same for two seconds (at most 20 seconds).
     */
    static Intent settle(Activity activity) throws InterruptedException {
        String last = "";
        // stableSince restarts whenever the screen's text changes; end caps the wait at 20 seconds
        // even if the text keeps changing.
        long stableSince = System.nanoTime(), end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (System.nanoTime() < end) {
            // Advances the looper's own clock by 100 ms, so delayed messages and timers fire
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The first started activity ends the wait at once, even if this screen is still
                // changing.
                return next;
            }
            String now = String.join("\n", texts(activity.getWindow().getDecorView()));
            if (!now.equals(last)) {
                last = now;
                stableSince = System.nanoTime();
            } else if (System.nanoTime() - stableSince > Duration.ofSeconds(2).toNanos()) {
                break;
            }
            // Real time passes for background threads, which the looper's clock does not cover.
            Thread.sleep(50);
        }
        return null;
    }

    /** Prints the screen's visible texts and writes its screenshot. */
    static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("=== screen " + n + ": " + name);
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screenshot matches the
        // qualifiers set in run.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + n + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png);
    }

    /**
     * The texts of the views on screen, in layout order; a web view gives its page's text (the host's
     * web view measures as empty, so the room its parent gives it counts).
     */
    static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        // A web view is judged by its parent's visible area, since the web view itself measures as
        // empty.
        View box = view instanceof WebView ? (View) view.getParent() : view;
        // A hidden or off-screen view adds nothing, and its children are not visited either.
        if (!view.isShown() || !box.getGlobalVisibleRect(new Rect())) {
            return result;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                // An empty text view shows its hint instead, so an empty field still appears in
                // the listing.
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                result.add(text.toString().trim());
            }
        } else if (view instanceof WebView) {
            // Only pages loaded with loadDataWithBaseURL are seen; a web view with no such page
            // adds nothing.
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                // The backreference makes each closing tag match its opening one, and the (?is)
                // flags make the match case-insensitive and let it cross lines; for example
                // "<style>p{}</style><p>Hi  there</p>" becomes "[web] Hi there".
                String text = Html.fromHtml(page.data.replaceAll("(?is)<(head|style|script)>.*?</\\1>", ""),
                        Html.FROM_HTML_MODE_COMPACT).toString().replaceAll("\\s+", " ").trim();
                result.add("[web] " + text);
            }
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, so the list follows the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }
}
