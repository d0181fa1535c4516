/*
 * Decodes small little-endian byte groups read from the ROM into Java chars, shorts and ints. The
 * unsigned variants widen the signed result and mask off its sign extension.
 */
package app.evlador;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public abstract class ByteConverter {

    /**
     * RomDataReader passes each stored pair swapped, second byte first, before decoding it here.
     */
    public static char bytesToChar(byte first, byte second) {
        byte[] raw = new byte[] { first, second };
        Charset charset = Charset.forName("UNICODE");
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.put(raw);
        ((Buffer) buffer).flip();
        CharBuffer chars = charset.decode(buffer);
        return chars.array()[0];
    }

    // Reverses the four bytes in place and returns them as a little-endian int.
    public static int bytesToInt(byte[] bytes) {
        int highest = bytes[3];
        byte lowest = bytes[3] = bytes[0];
        bytes[0] = (byte) highest;
        int high = bytes[2] & 0xff;
        int low = bytes[2] = bytes[1];
        bytes[1] = (byte) high;
        // Example: {0x78, 0x56, 0x34, 0x12} yields 0x12345678, and a top byte of 0x80 or more
        // gives a negative int.
        return ((highest & 0xff) << 24) + (high << 16) + ((low & 0xff) << 8) + (lowest & 0xff);
    }

    public static short bytesToShort(byte[] bytes) {
        // Byte 1 is the high byte, so {0x34, 0x12} gives 0x1234.
        return (short) ((short) (((int) bytes[1] & 0xff) << 8) + ((int) bytes[0] & 0xff));
    }

    public static long bytesToUnsignedInt(byte[] bytes) {
        return (long) bytesToInt(bytes) & 0xffffffffL;
    }

    public static int bytesToUnsignedShort(byte[] bytes) {
        // Example: {0xFF, 0xFF} gives 65535 where bytesToShort gives -1.
        return (int) bytesToShort(bytes) & 0xffff;
    }
}
