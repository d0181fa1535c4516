/*
 * Tests the MP3 decoder. Header parses a frame header from raw bytes, and MadDec decodes the
 * sample MP3. A subclass of MadDec counts and measures the PCM passed to audioOut before handing
 * it on to the normal output.
 */
package com.dravoro.media.audio.decoder.mad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravoro.media.audio.play.Audio;
import com.dravoro.util.appfile.reader.SampleData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MadDecTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerGivesRateChannelsAndBitrate() {
        byte[] data = {0x49, (byte) 0xFF, (byte) 0xFB, 0x50, (byte) 0xC0};
        Header header = new Header();
        // The test expects 1 from syncFrame for these bytes, and -1 when no frame header is found.
        assertEquals(1, header.syncFrame(data, 0, data.length));
        assertEquals(64, header.getBitrate());
        assertEquals(44100, header.getFrequency());
        assertEquals(Audio.CHANNEL_MONO, header.getChannels());
        assertEquals(-1, header.syncFrame(new byte[] {1, 2, 3, 4, 5}, 0, 5));
    }

    @Test
    public void anMp3IsDecodedToPcm() throws Exception {
        byte[] mp3 = Files.readAllBytes(new File(SampleData.write(tmp.newFolder()), "sample.mp3").toPath());
        final int[] pcm = {0, 0};
        MadDec dec = new MadDec() {
            @Override
            public int audioOut(byte[] buffer, int size) {
                // size counts bytes, so the total is checked against frames × samples × 2.
                pcm[0] += size;
                for (int i = 0; i < size; i += 2) {
                    // Builds a signed 16-bit sample from a little-endian byte pair. The low byte
                    // is masked to 0–255, the high byte is shifted up 8, and the short cast
                    // restores the sign. pcm[1] keeps the largest magnitude seen.
                    pcm[1] = Math.max(pcm[1], Math.abs((short) (buffer[i] & 0xFF | buffer[i + 1] << 8)));
                }
                // Passing the buffer on keeps the decoder's own output and return value unchanged.
                return super.audioOut(buffer, size);
            }
        };
        // init returns the byte count it took, which is the whole file here.
        assertEquals(mp3.length, dec.init(mp3, mp3.length, true, null));
        // run decodes on the calling thread, so the counts are complete once it returns.
        dec.run();

        // 20 mono frames of 1152 16-bit samples, and not silence
        assertEquals(20 * 1152 * 2, pcm[0]);
        assertTrue(pcm[1] > 1000);
        // The status is still AUDIO_RUNNING after run returns.
        assertEquals(MadDec.AUDIO_RUNNING, dec.getplaystatus());
    }
}
