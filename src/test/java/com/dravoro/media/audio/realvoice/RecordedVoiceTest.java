/*
 * Checks how BestaPlayRealVoice plays a word. It copies the sample voice files to
 * besta/data/com.dravoro.data.voice on a temporary volume and registers that volume with the
 * StorageManager shadow as mounted. A word with a recording must be decoded and written to an
 * AudioTrack, which a static listener measures in bytes. A word without one must go to the
 * platform TextToSpeech with no PCM written. The done array is both the completion flag and the
 * lock the play listener notifies.
 */
package com.dravoro.media.audio.realvoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.speech.tts.TextToSpeech;

import com.dravoro.util.appfile.reader.SampleData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** The engine's recorded voice: a word is found in the voice files and played, else spoken by TTS. */
@RunWith(RobolectricTestRunner.class)
public class RecordedVoiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final AtomicInteger pcm = new AtomicInteger();
    /**
     * Counts every byte written to any AudioTrack during a test.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> pcm.addAndGet(data.length);

    @Before
    public void setUp() throws Exception {
        // The listener registry is static, so it is added and removed around each test to keep the
        // counts of different tests apart.
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void aWordWithARecordedVoiceIsDecodedAndWrittenToTheAudioTrack() throws Exception {
        BestaPlayRealVoice voice = voiceOnVolume();
        // RealVoicePlay returns 0 at once, and playback then goes on until the listener sets done.
        assertEquals(0, voice.RealVoicePlay("ENA:Apple"));

        // apple is 6 MP3 frames of 1152 mono 16-bit samples; the player reports the end
        waitForCompletion();
        // 6 × 1152 × 2 gives 13824 bytes.
        assertEquals(6 * 1152 * 2, pcm.get());
    }

    @Test
    public void aWordWithoutOneIsSpokenByTts() throws Exception {
        BestaPlayRealVoice voice = voiceOnVolume();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The shadow reports 1 GiB of available memory before the word is played.
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        // no speech service of the device is installed: the platform engine speaks
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.dravoro.media.audio.tts");
        // English is made available, so the platform engine can take the English word.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);

        voice.RealVoicePlay("ENA:hello");
        // the platform engine comes up
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow does not call onInit itself, so it is called here with SUCCESS to let the
        // queued word be spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("hello", tts.getLastSpokenText());
        // The word went to TTS, so no PCM reached an AudioTrack.
        assertEquals(0, pcm.get());
        // Finishing the utterance fires onPlayComplete synchronously, so done is already set at
        // the next line.
        tts.getUtteranceProgressListener().onDone("hello");
        assertEquals(true, done[0]);
    }

    /**
     * Declared after the tests but set up like any field, before each test runs. It is also the
     * monitor waitForCompletion waits on.
     */
    private final boolean[] done = {false};

    /** The engine's voice files on a mounted volume, as the sample-data code writes them. */
    private BestaPlayRealVoice voiceOnVolume() throws Exception {
        File volume = tmp.newFolder("sdcard");
        File from = new File(SampleData.write(tmp.newFolder()), "com.dravoro.data.voice");
        File to = new File(volume, "besta/data/com.dravoro.data.voice");
        to.mkdirs();
        for (File f : from.listFiles()) {
            // Copies only the top-level files of the sample voice folder.
            Files.copy(f.toPath(), new File(to, f.getName()).toPath());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(new StorageVolume("sample",
                volume, volume, "sample", true, false, false, false, false, 0, Process.myUserHandle(), null, null,
                Environment.MEDIA_MOUNTED));
        BestaPlayRealVoice voice = new BestaPlayRealVoice(app);
        voice.setPlayCompleteListener(new BestaPlayRealVoice.OnPlayCompleteListener() {
            // Sets the flag and wakes the waiting test while holding the same lock it waits on.
            public void onPlayComplete() { synchronized (done) { done[0] = true; done.notifyAll(); } }
            public void isSpeaking() { }
            public void gettingDataStart() { }
            public void gettingDataComplete() { }
        });
        return voice;
    }

    private void waitForCompletion() throws InterruptedException {
        synchronized (done) {
            for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; ) {
                // wait releases the lock and wakes on notifyAll, or every 100 ms to check the 20 s
                // limit. The loop condition catches an early wake.
                done.wait(100);
            }
        }
        assertEquals(true, done[0]);
    }
}
