/*
 * Runs TrueVoiceDownloadActivity against a local HTTP server that serves a sample voice pack
 * folder, and checks what ends up under the app's dreye/dekv folder. Most tests go through
 * download(), which sets the language, opens the screen, taps StartDown and polls for up to 20 s
 * until a result dialog appears. The results checked are the dialog message, the files on disk and
 * ApplicationHelper's per-language download state. Two tests then play or write out a word from
 * the fetched pack. tearDown closes any opened screen and stops the server.
 */
package com.dravoro.app.dreyetruevoicedown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.util.appfile.reader.SampleData;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.evmelin.dreye.dictnew.DictActivity;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.ui.BestaPlayRealVoice;
import com.evmelin.dreye.dictnew.util.TrueVoiceIdxAsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import voicestub.VoiceFileStandIn;

/** The true-voice download screen fetching a pack from the stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class TrueVoiceDownloadActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File pack;
    private VoiceFileStandIn server;
    private ActivityController<TrueVoiceDownloadActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Storage must read as mounted before the screen is opened, since the pack is written to
        // external files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pack = new File(SampleData.write(tmp.newFolder()), "truevoice");
        // The server serves the pack folder and records each request line in requests.
        server = VoiceFileStandIn.start(pack);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is null only when a test never opened the screen. Its lifecycle is
            // closed in pause, stop, destroy order.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theKoreanPackIsDownloadedAndAWordOfItIsPlayed() throws Exception {
        // Language 1 is the Korean pack here, as the files checked below show.
        AlertDialog result = download(1);

        assertEquals(text(R.string.downloadOK), message(result));
        for (String name : new String[] {"vox.idx", "voxaddr.dat", "voice000.dat"}) {
            // Each downloaded file must match the server's copy byte for byte. The name is the
            // failure message.
            assertArrayEquals(name, bytes(new File(pack, "Korean/" + name)), bytes(local("Korean", name)));
        }
        assertEquals(1, ApplicationHelper.getInstance().getDownloadKorVoiceState());

        // the recorded voice of word 1 (9 MP3 frames) is decoded and written to the AudioTrack
        AtomicInteger pcm = new AtomicInteger();
        // Adds up the bytes written to any AudioTrack. The registry is static, so the listener is
        // removed once playback ends.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> pcm.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        // A one-element array, so the anonymous listener can set the flag from the playback
        // thread.
        boolean[] done = {false};
        BestaPlayRealVoice voice = new BestaPlayRealVoice(controller.get());
        voice.setPlayCompleteListener(new BestaPlayRealVoice.OnPlayCompleteListener() {
            public void onPlayComplete() { done[0] = true; }
            public void isSpeaking() { }
            public void gettingDataStart() { }
            public void gettingDataComplete() { }
        });
        assertEquals(0, voice.RealVoicePlay("KRK:1"));
        // Polls every 50 ms, for up to 20 s, until playback reports completion.
        for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        ShadowAudioTrack.removeAudioDataListener(listener);
        assertTrue(done[0]);
        // 9 frames × 1152 samples × 2 bytes per 16-bit sample gives 20736 bytes of PCM.
        assertEquals(9 * 1152 * 2, pcm.get());
    }

    @Test
    public void aCutFileIsResumedAndAWordOfThePackIsWrittenOut() throws Exception {
        byte[] voice = bytes(new File(pack, "English/voice000.dat"));
        File cut = local("English", "voice000.dat");
        cut.getParentFile().mkdirs();
        // Keeps only the first half locally. For a 10000-byte file that is 5000 bytes, and the
        // server must then see a request for "Bytes=5000-".
        Files.write(cut.toPath(), Arrays.copyOf(voice, voice.length / 2));

        assertEquals(text(R.string.downloadOK), message(download(0)));
        assertTrue(server.requests.contains("/English/voice000.dat Bytes=" + voice.length / 2 + "-"));
        // After resuming, the local file is whole again, equal to the served one.
        assertArrayEquals(voice, bytes(cut));
        assertEquals(1, ApplicationHelper.getInstance().getDownloadEngVoiceState());

        // the home screen fetches the pack's index, and a word of the pack is written out to play
        File pre = new File(controller.get().getExternalFilesDir(null), "dreye/dekv/pre");
        pre.mkdirs();
        // The activity is only built, not set up, and serves as the task's context.
        DictActivity home = Robolectric.buildActivity(DictActivity.class).get();
        // execute().get() blocks until the task finishes and returns its result, which must be
        // true.
        assertTrue(new TrueVoiceIdxAsyncTask(home, pre + "/voice.idx", pre + "/voice.lst").execute().get());
        // The folder path ends in a separator, as getTrueVoice is handed a directory prefix.
        String dir = cut.getParent() + File.separator;
        assertTrue(DreyeWaveUtils.getTrueVoice(dir, "book", 64));
        byte[] wav = bytes(new File(dir, "TrueVoice.wav"));
        assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
        // A canonical 44-byte WAV header plus 800 × 8 × 2 = 12800 bytes of data, 12844 in all.
        assertEquals(44 + 800 * 8 * 2, wav.length);
        // "hello" is not in this pack, so nothing is written for it and the call returns false.
        assertFalse(DreyeWaveUtils.getTrueVoice(dir, "hello", 64));
    }

    @Test
    public void aFileWhoseMd5DoesNotMatchIsRejected() throws Exception {
        File config = new File(pack, "Korean/tv_config.xml");
        String xml = new String(bytes(config), StandardCharsets.UTF_8);
        // The + 7 skips the seven characters of "<check>". lastIndexOf takes the file's last check
        // element.
        String md5 = xml.substring(xml.lastIndexOf("<check>") + 7, xml.lastIndexOf("</check>"));
        // Thirty-two zeros keep the length of a hex MD5 string but never equal this file's sum.
        Files.write(config.toPath(), xml.replace(md5, "00000000000000000000000000000000").getBytes(StandardCharsets.UTF_8));

        assertEquals(text(R.string.downloadFail), message(download(1)));
        // The file that fails its check is not kept. The index fetched before it stays on disk.
        assertFalse(local("Korean", "voice000.dat").exists());
        assertTrue(local("Korean", "vox.idx").exists());
        assertEquals(0, ApplicationHelper.getInstance().getDownloadKorVoiceState());
    }

    @Test
    public void withTheServerDownNothingIsFetched() throws Exception {
        // Stopped before the screen opens, so every request fails to connect.
        server.stop();
        controller = Robolectric.buildActivity(TrueVoiceDownloadActivity.class,
                new Intent().putExtra("DLTrueVoiceLang", 0)).setup();
        Button start = controller.get().findViewById(R.id.StartDown);
        start.performClick();
        // Twenty rounds of drain and sleep, about one second, for the download thread to make its
        // attempts.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // the download has started and waits: no result, no pack, no config kept
        assertEquals(text(R.string.downloadCancel), start.getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(local("English", "tv_config").exists());
        assertFalse(local("English", "voice000.dat").exists());
        assertEquals(0, ApplicationHelper.getInstance().getDownloadEngVoiceState());
    }

    /** Opens the screen for the language as the "download first" dialogs do, taps the button, waits for the result. */
    private AlertDialog download(int lang) throws Exception {
        // The language is set on the application before the activity is built.
        ApplicationHelper.getInstance().setDLTrueVoiceLang(lang);
        controller = Robolectric.buildActivity(TrueVoiceDownloadActivity.class).setup();
        controller.get().findViewById(R.id.StartDown).performClick();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Returns whichever dialog comes first, success or failure, and leaves the message to
            // the caller.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        // After 20 s with no dialog, the requests the server saw go into the failure message.
        throw new AssertionError("no result, requests " + server.requests);
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id) {
        return ApplicationHelper.getInstance().getString(id);
    }

    private File local(String lang, String name) {
        // Uses the screen's files folder once a screen is open, otherwise the application's.
        return new File(controller == null ? ApplicationHelper.getInstance().getExternalFilesDir(null)
                : controller.get().getExternalFilesDir(null), "dreye/dekv/" + lang + "/" + name);
    }

    private static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }
}
