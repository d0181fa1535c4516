/*
 * Thin wrappers over java.util.Base64. encode copies a prefix of the array and returns the
 * standard encoding as chars, and decode uses the MIME decoder.
 */
package com.dravoro.app.dict.engine.common;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 for the pictures of a dictionary: encodes a picture into a data URL and decodes the
 * "base64," part of an image source.
 */
public class Base64Coder {

	/** Encodes the first len bytes of in. */
	public static char[] encode(byte[] in, int len) {
		// Arrays.copyOf pads with zero bytes when len exceeds in.length, so those zeros are
		// encoded as well.
		return Base64.getEncoder().encodeToString(Arrays.copyOf(in, len)).toCharArray();
	}

	/** Decodes a Base64 string; line breaks in it are skipped. */
	public static byte[] decode(String s) {
		return Base64.getMimeDecoder().decode(s);
	}
}
