/*
 * Reads fixed-size little-endian values from the ROM through a BestaDataDecoder. Each typed read
 * positions the decoder at an absolute byte offset and hands the bytes to ByteConverter. Array and
 * zero-terminated string reads position once and then continue from the current position. open and
 * then tryOpen must both succeed before any read.
 */
package app.evlador;

import com.dravoro.content.data.decoder.BestaDataDecoder;

public class RomDataReader {

    private BestaDataDecoder decoder;

    public RomDataReader() {
        decoder = new BestaDataDecoder();
    }

    public byte[] readBytes(int offset, int length) {
        return readBytesAt(offset, length);
    }

    // A negative offset reads from the decoder's current position.
    public byte[] readBytesAt(long offset, int length) {
        byte[] result = new byte[length];
        if (offset >= 0L) {
            // The offset is cast to int, so callers keep offsets at or below Integer.MAX_VALUE, as
            // readExtendNames checks.
            decoder.setPointer((int) offset, 0);
        }
        decoder.readBytes(result, length);
        return result;
    }

    public int[] readIntArray(int offset, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = 0;
        }
        // The pointer is set once and each 4-byte read continues from there, so offset 96 with
        // count 8 covers bytes 96 to 127.
        decoder.setPointer(offset, 0);
        for (int i = 0; i < count; i++) {
            byte[] raw = readBytesAt(-1L, 4);
            values[i] = ByteConverter.bytesToInt(raw);
        }
        return values;
    }

    public int readInt(int offset) {
        return ByteConverter.bytesToInt(readBytesAt(offset, 4));
    }

    public short readShort(int offset) {
        return ByteConverter.bytesToShort(readBytesAt(offset, 2));
    }

    public String readChars(long offset, int length, int mode) {
        if (mode == 1) {
            throw null;
        }
        char[] chars = new char[length];
        throw null;
    }

    public String readString(long offset, int length, int mode) {
        if (length <= 0) {
            return "";
        }
        if (mode == 1) {
            // Zero-terminated string read from the given position
            StringBuffer sb = new StringBuffer();
            int count = 0;
            decoder.setPointer((int) offset, 0);
            for (int i = 0; i < length; i++) {
                // Each character is two stored bytes passed second byte first. A zero character
                // ends the string early, and length caps it, so 100 characters means at most 200
                // bytes.
                byte[] raw = readBytesAt(-1L, 2);
                char c = ByteConverter.bytesToChar(raw[1], raw[0]);
                if (c == 0) {
                    break;
                }
                sb.append(c);
                count++;
            }
            if (count == 0) {
                return "";
            }
            return sb.toString();
        }

        // Outside mode 1, exactly length characters are read as one block of length * 2 bytes,
        // with no stop at a zero character.
        char[] chars = new char[length];
        byte[] raw = readBytesAt(offset, length * 2);
        for (int i = 0; i < length; i++) {
            chars[i] = ByteConverter.bytesToChar(raw[i * 2 + 1], raw[i * 2]);
        }
        return new String(chars);
    }

    public long[] readLongArray(long offset, int count) {
        long[] values = new long[count];
        for (int i = 0; i < count; i++) {
            values[i] = 0L;
        }
        decoder.setPointer((int) offset, 0);
        for (int i = 0; i < count; i++) {
            byte[] raw = readBytesAt(-1L, 4);
            values[i] = ByteConverter.bytesToUnsignedInt(raw);
        }
        return values;
    }

    public long readLong(long offset) {
        // Reads 4 bytes and returns them unsigned, so FF FF FF FF gives 4294967295 rather than -1.
        return ByteConverter.bytesToUnsignedInt(readBytesAt(offset, 4));
    }

    public int readUnsignedShort(int offset) {
        return ByteConverter.bytesToUnsignedShort(readBytesAt(offset, 2));
    }

    public boolean open(String target) {
        return decoder.initHandle(target);
    }

    public boolean tryOpen(String target) {
        boolean result = decoder.openFile(target);
        // On failure, closeFile is called before false is returned, and EvlaDorParser then stops
        // loading.
        if (!result) {
            decoder.closeFile();
        }
        return result;
    }
}
