/*
 * Checks that DataDecoder reads and writes multi-byte values least significant byte first, at any
 * byte offset, reading shorts as signed and chars as unsigned.
 */
package com.dravoro.util.appfile.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataDecoderTest {

    @Test
    public void fileWordsAreLittleEndian() {
        byte[] b = {0x78, 0x56, 0x34, 0x12, (byte) 0xFF, (byte) 0xFF};
        assertEquals(0x12345678, DataDecoder.readInt(b, 0));
        // Offset 1 reads bytes 0x56 then 0x34, so the value is 0x3456; the two 0xFF bytes at
        // offset 4 give -1 as a short but 0xFFFF as a char.
        assertEquals(0x3456, DataDecoder.readShort(b, 1));
        assertEquals(-1, DataDecoder.readShort(b, 4));
        assertEquals('\uFFFF', DataDecoder.readChar(b, 4));

        byte[] out = new byte[4];
        DataDecoder.writeInt(0x12345678, out, 0);
        assertArrayEquals(new byte[] {0x78, 0x56, 0x34, 0x12}, out);
    }
}
