/*
 * Wraps GifHelper.read so that callers get frames or null instead of an IOException. The stream is
 * closed in finally, whether reading succeeds or fails.
 */
package com.dravoro.app.dict.engine.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the explanation windows.
 */
public class CommonUtil {

	/**
	 * Decodes a GIF stream (e.g. the raw loading animation) into its frames and closes the stream.
	 * Returns null when the stream cannot be read or is not a GIF.
	 */
	public static GifHelper.GifFrame[] getGif(InputStream is) {
		try {
			return new GifHelper().read(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
