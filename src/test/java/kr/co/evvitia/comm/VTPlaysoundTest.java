/*
 * Checks that VTPlaysound refuses to speak when no licence file exists. Loading must report the
 * licence error code, and readText must return false. After that, no listener event may fire, the
 * shared VTPlayback request must stay at stop, no PlaysoundAudio track may be created and no audio
 * data may be written. VTPlayback and PlaysoundAudio hold static state, so setUp resets it before
 * each test, and the ShadowAudioTrack listener is registered and removed around each test.
 */
package kr.co.evvitia.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.evvitia.common.VTPlayback;
import kr.co.evvitia.common.VwException;
import kr.co.evvitia.playsound.PlaysoundAudio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

/** Job 19: speaking text through VTPlaysound, behind the engine's licence check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationHelper.class)
public class VTPlaysoundTest {
    private final List<Integer> written = new ArrayList<>();
    /**
     * Records the byte length of every buffer any AudioTrack writes during the test, so an empty
     * list means nothing was played.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, audioData, format) -> written.add(audioData.length);

    @Before
    public void setUp() {
        VTPlayback.requestAction = VTPlayback.REQUEST_STOP;
        PlaysoundAudio.audioTrack = null;
        // The listener is registered with ShadowAudioTrack, which holds it statically, so tearDown
        // must remove it or it would go on counting in later tests.
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void readTextIsRefusedWithoutLicence() {
        Context context = RuntimeEnvironment.getApplication();
        VTPlaysound tts = new VTPlaysound(context);
        final List<String> events = new ArrayList<>();
        tts.setTtsReadListener(new VTPlaysound.TtsStateListener() {
            @Override public void onReadStart() { events.add("start"); }
            @Override public void onReadStop() { events.add("stop"); }
        });

        // no verification.txt: the engine refuses to load (licence missing)
        assertEquals(VwException.ERROR_CODE_LICE_3, tts.iResultLoadTTS);
        assertFalse(tts.readText("Good morning", 0));
        // Idling runs anything readText posted, so an empty event list really means no callback
        // fired.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
        assertEquals(VTPlayback.REQUEST_STOP, VTPlayback.requestAction);
        assertNull(PlaysoundAudio.audioTrack);
        assertTrue(written.isEmpty());
        // The licence file is absent from vwtts/hts under the database path.
        assertFalse(new File(context.getDatabasePath("vwtts"), "hts/verification.txt").exists());
    }
}
