/*
 * Wraps a native decoding library and offers little-endian helpers for reading and writing int,
 * short and char values in byte arrays. Each instance pairs a Reader with a code page and a
 * sub-file handle. decodeData and decodeDataEx pass the Reader and code page to the native
 * uniDecode calls while holding both the instance monitor and the class-wide lock. As a result,
 * only one native decode runs at a time across all instances. The code page stays at -1 until
 * setCodePage is called.
 */
package com.dravoro.util.appfile.reader;

public class DataDecoder
{
  /**
   * Shared by every instance, so native decodes are serialized across all decoders rather than
   * just per object.
   */
  public static Object lock = new Object();
  private int codePage = -1;
  private Reader reader;
  /**
   * The Reader handle of the sub-file the natives decode records from (see Reader.getFileName).
   */
  private int decodeFile = -1;

  static
  {
    // Runs when the class is first initialized; if the library cannot be loaded, class
    // initialization fails and no decoder can be created.
    System.loadLibrary("DataDecoder");
  }

  public DataDecoder(Reader reader)
  {
    this();
    this.reader = reader;
  }

  private DataDecoder()
  {
  }

  public static native int byteArrayToCharBuf(byte[] src, char[] dst, int offset, int count);

  public static native int byteArrayToIntBuf(byte[] src, int[] dst, int offset, int count);

  public static native int byteArrayToShortBuf(byte[] src, short[] dst, int offset, int count);

  // Little-endian reads and writes
  public static char readChar(byte[] buffer, int offset)
  {
    // Example: bytes 0x34, 0x12 give 0x1234. Masking with 0xFF stops a negative byte such as 0x80
    // from sign-extending into the high bits.
    return (char)(buffer[offset] & 0xFF | (buffer[(offset + 1)] & 0xFF) << 8);
  }

  public static int readInt(byte[] buffer, int offset)
  {
    // Example: bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678. Four bytes are needed from offset,
    // otherwise an ArrayIndexOutOfBoundsException is thrown.
    return buffer[offset] & 0xFF | (buffer[(offset + 1)] & 0xFF) << 8 | (buffer[(offset + 2)] & 0xFF) << 16 | (0xFF & buffer[(offset + 3)]) << 24;
  }

  public static short readShort(byte[] buffer, int offset)
  {
    // A high byte of 0x80 or more yields a negative short, e.g. bytes 0x00, 0x80 give -32768.
    return (short)(buffer[offset] & 0xFF | (buffer[(offset + 1)] & 0xFF) << 8);
  }

  public static void writeInt(int value, byte[] buffer, int offset)
  {
    buffer[offset] = ((byte)(value & 0xFF));
    // The shifts are arithmetic, so for negative values the mask keeps only the wanted byte, e.g.
    // -1 writes 0xFF into all four positions.
    buffer[(offset + 1)] = ((byte)(0xFF & value >> 8));
    buffer[(offset + 2)] = ((byte)(0xFF & value >> 16));
    buffer[(offset + 3)] = ((byte)(0xFF & value >> 24));
  }

  public static void writeShort(short value, byte[] buffer, int offset)
  {
    buffer[offset] = ((byte)(value & 0xFF));
    buffer[(offset + 1)] = ((byte)(0xFF & value >> 8));
  }

  public int getCodePage()
  {
    return this.codePage;
  }

  public synchronized int decodeData(byte[] buffer, int length, byte mode, byte flags)
  {
    synchronized (lock)
    {
      return uniDecode(this.reader, this.codePage, buffer, length, mode, flags);
    }
  }

  public synchronized int decodeDataEx(byte[] buffer, int[] output, int offset, int length, byte mode, byte flags)
  {
    synchronized (lock)
    {
      return uniDecodeEx(this.reader, this.codePage, buffer, output, offset, length, mode, flags);
    }
  }

  public synchronized void setCodePage(int codePage)
  {
    this.codePage = codePage;
  }

  public synchronized void setDecodeFile(int handle)
  {
    this.decodeFile = handle;
  }

  public int getSubFilePointer()
  {
    return this.decodeFile;
  }

  public synchronized native int uniDecode(Reader reader, int codePage, byte[] buffer, int length, byte mode, byte flags);

  public synchronized native int uniDecodeEx(Reader reader, int codePage, byte[] buffer, int[] output, int offset, int length, byte mode, byte flags);
}
