/*
 * Tests the playsound VTPlay through the static state it shares with VTPlayback and
 * PlaysoundAudio. One test starts playback with no engine and expects the play thread to post play
 * and then stopped without writing any audio. The other puts a sine tone into a static-mode track
 * in PlaysoundAudio and steps through pause, resume and stop. After each step it checks
 * requestAction, the track's play state, the posted messages and the written-size counter. setUp
 * and tearDown reset the shared statics and the ShadowAudioTrack listener, which would otherwise
 * carry over between tests.
 */
package kr.co.evvitia.playsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.evvitia.common.VTPlayback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The plain player's state changes post 1 play, 2 pause, 4 resume and 3 stopped. */
@RunWith(RobolectricTestRunner.class)
public class PlaysoundPlayerTest {
    /**
     * Message codes in arrival order, collected on the main looper.
     */
    private final List<Integer> whats = new ArrayList<>();
    private final List<Integer> written = new ArrayList<>();
    /**
     * One entry per AudioTrack write, holding the byte count written.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, audioData, format) -> written.add(audioData.length);
    private VTPlay vtPlay;

    @Before
    public void setUp() {
        VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
        VTPlayback.speakerID = 100;
        VTPlayback.text = "Good morning";
        PlaysoundAudio.audioTrack = null;
        PlaysoundAudio.lastPause = false;
        ShadowAudioTrack.addAudioDataListener(listener);
        vtPlay = new VTPlay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
        PlaysoundAudio.audioTrack = null;
    }

    @Test
    public void playWithoutEngineStops() throws Exception {
        vtPlay.vtPlayTTS();
        // vtPlayTTS starts the play thread. Joining it for up to 5 s before idling makes sure its
        // messages are queued first.
        vtPlay.vtPlayThread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();

        // the refusing engine gives no PCM, so the thread takes the stop path
        assertEquals(Arrays.asList(1, 3), whats);
        assertEquals(VTPlayback.REQUEST_STOP, VTPlayback.requestAction);
        // The stop path wrote nothing to any track.
        assertTrue(written.isEmpty());
    }

    @Test
    public void pauseResumeStopWithPcm() {
        // half a second of 16 kHz mono 16-bit PCM, written as VTPlayThread writes a short buffer
        byte[] pcm = new byte[16000];
        // 8000 samples of a 440 Hz tone at amplitude 8000, stored little-endian: low byte at 2i,
        // high byte at 2i + 1. Sample 0 is 0, and 8000 samples at 16 kHz last 0.5 s.
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        PlaysoundAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        PlaysoundAudio.audioTrack.write(pcm, 0, pcm.length);
        // The counter is set as if the thread had written the whole buffer, so the check below can
        // see that stop resets it to 0.
        PlaysoundAudio.iTotalWrittenSize = pcm.length;
        PlaysoundAudio.audioTrack.play();
        VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
        // A thread object is set so that vtPlay has one to refer to. It is never started here.
        vtPlay.vtPlayThread = new VTPlayThread(null);
        // The single write above shows up as one 16000-byte entry.
        assertEquals(Arrays.asList(pcm.length), written);

        vtPlay.vtPauseTTS();
        assertEquals(VTPlayback.REQUEST_PAUSE, VTPlayback.requestAction);
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, PlaysoundAudio.audioTrack.getPlayState());

        vtPlay.vtResumeTTS();
        assertEquals(VTPlayback.REQUEST_PLAY, VTPlayback.requestAction);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, PlaysoundAudio.audioTrack.getPlayState());

        vtPlay.vtStopTTS();
        assertEquals(VTPlayback.REQUEST_STOP, VTPlayback.requestAction);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, PlaysoundAudio.audioTrack.getPlayState());
        // the play thread ends with VTPlayThreadStop
        VTPlay.VTPlayThreadStop();
        shadowOf(Looper.getMainLooper()).idle();

        // No play code appears because playback was started on the track directly, not through
        // vtPlayTTS.
        assertEquals(Arrays.asList(2, 4, 3), whats);
        assertEquals(0, PlaysoundAudio.iTotalWrittenSize);
    }
}
