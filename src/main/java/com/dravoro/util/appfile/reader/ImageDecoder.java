/*
 * Declares a native image buffer decoder alongside a support check that always reports false.
 */
package com.dravoro.util.appfile.reader;

public abstract class ImageDecoder
{
  public static boolean isSupported()
  {
    return false;
  }

  public static native byte[] decodeImageBuf(byte[] data, int offset, int length, Object extra);
}
