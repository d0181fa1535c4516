/*
 * Sends KokoroTTS text to an HTTP speech server and checks both the JSON request and the format of
 * the audio ExoPlayer reads back. A second test points KokoroTTS at a port where nothing listens
 * and expects a failure toast and no player. The private static exoPlayer field is read through
 * reflection, so the test can see whether a player exists.
 */
package com.dravoro.app.kokorotts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import voicestub.TtsStandIn;

/** Network TTS: KokoroTTS asks the stand-in speech server and plays what it answers. */
@RunWith(RobolectricTestRunner.class)
public class KokoroTTSTest {

    @Test
    public void aWordIsSynthesizedByTheServerAndGivenToThePlayer() throws Exception {
        TtsStandIn server = TtsStandIn.start();
        try {
            KokoroTTS.init(RuntimeEnvironment.getApplication());
            // LANG_EN01 yields lang "en" and voice "am001" in the request checked below.
            KokoroTTS.play("apple", KokoroTTS.LANG_EN01);

            Format format = null;
            // Polls the main looper for up to 20 s. It stops once the player exists and has read
            // an audio format, since both are null before that.
            for (long end = System.currentTimeMillis() + 20000; format == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                ExoPlayer player = player();
                format = player == null ? null : player.getAudioFormat();
                Thread.sleep(50);
            }
            // lastRequest holds the body of the last request the server got, as a JSON string.
            JSONObject request = new JSONObject(server.lastRequest);
            assertEquals("apple", request.getString("text"));
            assertEquals("en", request.getString("lang"));
            assertEquals("am001", request.getString("voice"));
            // The speed goes out as the string "0.9", not as a JSON number.
            assertEquals("0.9", request.getString("speed"));
            // the player reads the returned speech: 16-bit PCM at espeak-ng's rate
            assertNotNull(format);
            assertEquals(22050, format.sampleRate);
            assertEquals(1, format.channelCount);
            // Stopped inside the try, so the server stops in finally even when an assertion fails
            // first.
            KokoroTTS.stop();
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownTheFailureIsShown() throws Exception {
        // Binding port 0 asks the system for a free port. The socket closes at the end of the
        // block, so nothing listens on that port afterwards.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Set before init, so this URL, with no listener behind it, is the one the requests go to.
        System.setProperty("kokorotts.url", "http://127.0.0.1:" + port + "/synthesize");
        KokoroTTS.init(RuntimeEnvironment.getApplication());
        KokoroTTS.play("apple", KokoroTTS.LANG_EN);

        // three attempts, 300 ms apart, then a toast
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end; ) {
            // idleFor moves the main looper's clock 300 ms, so each retry delay can pass without
            // waiting 300 ms in real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("語音合成失敗："));
        // A failed synthesis leaves the static player unset.
        assertEquals(null, player());
    }

    private static ExoPlayer player() throws Exception {
        // setAccessible opens the private field. get(null) works because the field is static.
        Field f = KokoroTTS.class.getDeclaredField("exoPlayer");
        f.setAccessible(true);
        return (ExoPlayer) f.get(null);
    }
}
