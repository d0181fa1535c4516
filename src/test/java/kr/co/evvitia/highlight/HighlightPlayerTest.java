/*
 * Drives the highlight VTPlay's pause, resume and stop against a Robolectric AudioTrack placed
 * directly in HighlightAudio, with no engine involved. It checks the track's play state after each
 * call and the order of the messages posted to the handler. VTPlay and the audio classes share
 * static fields: VTPlayback's request, speaker and text, and the audioTrack fields. setUp
 * therefore resets them all before each test, and tearDown resets the request and track
 * afterwards.
 */
package kr.co.evvitia.highlight;

import static org.junit.Assert.assertEquals;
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
import kr.co.evvitia.playsound.PlaysoundAudio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The highlight player's state changes, with only the highlight track present. */
@RunWith(RobolectricTestRunner.class)
public class HighlightPlayerTest {
    /**
     * The what codes the player posts, in arrival order. They arrive only after the main looper is
     * idled.
     */
    private final List<Integer> whats = new ArrayList<>();
    private VTPlay vtPlay;

    @Before
    public void setUp() {
        VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
        VTPlayback.speakerID = 100;
        VTPlayback.text = "Good morning";
        HighlightAudio.audioTrack = null;
        HighlightAudio.lastPause = false;
        PlaysoundAudio.audioTrack = null;
        vtPlay = new VTPlay(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        });
    }

    @After
    public void tearDown() {
        VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
        HighlightAudio.audioTrack = null;
    }

    @Test
    public void pauseResumeStopWithPcm() {
        byte[] pcm = new byte[8000];
        // 8000 bytes: every even byte gets i % 64 and every odd byte stays 0, giving 4000 16-bit
        // samples, a quarter second at 16 kHz.
        for (int i = 0; i < pcm.length; i += 2)
            pcm[i] = (byte) (i % 64);
        // A static-mode track whose buffer is exactly the PCM's size is filled once and then
        // played, as if playback were already under way.
        HighlightAudio.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        HighlightAudio.audioTrack.write(pcm, 0, pcm.length);
        HighlightAudio.audioTrack.play();
        VTPlayback.requestAction = VTPlayback.REQUEST_PLAY;
        // A thread object is set so that vtPlay has one to refer to. It is never started here.
        vtPlay.vtPlayThread = new VTPlayThread(null);

        vtPlay.vtPauseTTS();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, HighlightAudio.audioTrack.getPlayState());
        vtPlay.vtResumeTTS();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, HighlightAudio.audioTrack.getPlayState());
        // pauses the highlight track, not PlaysoundAudio's (null here)
        vtPlay.vtStopTTS();
        assertEquals(VTPlayback.REQUEST_STOP, VTPlayback.requestAction);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, HighlightAudio.audioTrack.getPlayState());
        VTPlay.VTPlayThreadStop();
        // Idling delivers the messages posted by the three calls and by VTPlayThreadStop.
        shadowOf(Looper.getMainLooper()).idle();

        // One message each for pause, resume and stop, in call order. There is no play message
        // because playback was started on the track directly, not through vtPlayTTS.
        assertEquals(Arrays.asList(2, 4, 3), whats);
    }
}
