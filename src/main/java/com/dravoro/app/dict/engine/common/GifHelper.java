/*
 * Decodes a whole GIF in memory. read buffers the stream, parses the header and the global colour
 * table, then walks the blocks, keeping graphic-control values until the next image uses them.
 * Each image is LZW-decoded into palette indices and drawn onto one shared ARGB canvas. A bitmap
 * snapshot of the canvas becomes a frame, and the disposal method then clears or restores the
 * canvas before the next frame. Reads past the end return 0 instead of throwing, so a truncated
 * file yields fewer frames instead of an error.
 */
package com.dravoro.app.dict.engine.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a/89a) into its frames, each a full-size bitmap with the frame's delay in ms, for
 * the loading animation of the explanation window.
 */
public class GifHelper {

	public static class GifFrame {
		public Bitmap image;
		public int delay;
	}

	/**
	 * LZW codes are at most 12 bits wide, so the decoder's dictionary never holds more than 4096
	 * entries.
	 */
	private static final int MAX_CODES = 4096;

	private byte[] mData;
	private int mPos;

	/** Reads the whole stream; returns null when it is not a GIF. */
	public GifFrame[] read(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		mData = bos.toByteArray();
		mPos = 0;
		// Only the length and the "GIF" signature are checked; the three version bytes are skipped
		// by starting the parse at offset 6.
		if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
			return null;
		}
		mPos = 6;
		int width = readShort();
		int height = readShort();
		int packed = readByte();
		readByte(); // background colour index
		readByte(); // pixel aspect ratio
		// The low three bits give the table size as 2^(n+1): n = 7 gives 2 << 7 = 256 colours, and
		// n = 0 gives 2.
		int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;

		int[] canvas = new int[width * height];
		ArrayList<GifFrame> frames = new ArrayList<GifFrame>();
		int delay = 0, disposal = 0, transIndex = -1;
		while (mPos < mData.length) {
			int code = readByte();
			if (code == 0x21) { // extension
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // block size, 4
					int gce = readByte();
					disposal = (gce >> 2) & 7;
					// The stored delay is in hundredths of a second, so a stored 5 becomes 50 ms.
					delay = readShort() * 10;
					transIndex = readByte();
					// Bit 0 is the transparency flag; when it is clear, no index is treated as
					// transparent.
					if ((gce & 1) == 0) {
						transIndex = -1;
					}
					readByte(); // terminator
				} else {
					skipBlocks();
				}
			} else if (code == 0x2C) { // image
				int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
				int ipacked = readByte();
				int[] table = (ipacked & 0x80) != 0 ? readColorTable(2 << (ipacked & 7)) : globalTable;
				boolean interlace = (ipacked & 0x40) != 0;
				int minCodeSize = readByte();
				byte[] pixels = decodeLzw(minCodeSize, readBlocks(), iw * ih);
				// Disposal 3 restores the canvas as it was before this frame, so a copy is taken
				// before drawing.
				int[] saved = disposal == 3 ? canvas.clone() : null;
				drawFrame(canvas, width, height, pixels, table, transIndex, ix, iy, iw, ih, interlace);
				GifFrame frame = new GifFrame();
				frame.image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
				// A delay of zero, including a frame with no control block, is shown for 100 ms.
				frame.delay = delay > 0 ? delay : 100;
				frames.add(frame);
				// Disposal 2 clears the frame's rectangle to 0 (fully transparent) after the
				// snapshot, so only later frames see the cleared area.
				if (disposal == 2) {
					for (int y = iy; y < iy + ih && y < height; y++) {
						for (int x = ix; x < ix + iw && x < width; x++) {
							canvas[y * width + x] = 0;
						}
					}
				} else if (saved != null) {
					canvas = saved;
				}
				// Graphic-control values apply to one image only, so they are reset here.
				delay = 0;
				disposal = 0;
				transIndex = -1;
			} else { // 0x3B trailer, or data that is not understood
				break;
			}
		}
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private int readByte() {
		// Past the end this returns 0 and stops advancing mPos; a 0 also ends the block loops
		// below.
		return mPos < mData.length ? mData[mPos++] & 0xff : 0;
	}

	private int readShort() {
		// Little-endian: bytes 0x40 0x01 give 0x0140 = 320.
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int count) {
		// The table always has 256 entries, so any 8-bit index stays in range; unused entries
		// remain 0, which is transparent.
		int[] table = new int[256];
		for (int i = 0; i < count; i++) {
			table[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			mPos += size;
		}
	}

	private byte[] readBlocks() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			// The copy is clamped to the bytes left, so a truncated last block cannot overrun the
			// array; mPos may then pass the end, which readByte tolerates.
			int len = Math.min(size, mData.length - mPos);
			bos.write(mData, mPos, len);
			mPos += size;
		}
		return bos.toByteArray();
	}

	private static byte[] decodeLzw(int minCodeSize, byte[] data, int count) {
		byte[] pixels = new byte[count];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// With minCodeSize 8, clear is 256, end is 257, the first free code is 258, and codes
		// start 9 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int avail = clear + 2;
		int old = -1, first = 0;
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int datum = 0, bits = 0, di = 0, pi = 0;
		while (pi < count) {
			// Bytes enter datum least significant bit first. When the data runs out, the pixels
			// decoded so far are returned and the rest stay index 0.
			while (bits < codeSize) {
				if (di >= data.length) {
					return pixels;
				}
				datum |= (data[di++] & 0xff) << bits;
				bits += 8;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			// A code beyond the next free slot cannot be valid, so decoding stops there.
			if (code == end || code > avail) {
				break;
			}
			// The first code after a clear is a literal and adds no dictionary entry.
			if (old == -1) {
				pixels[pi++] = suffix[code];
				old = code;
				first = suffix[code] & 0xff;
				continue;
			}
			int in = code, top = 0;
			// A code equal to the slot being defined stands for old's string followed by that
			// string's own first character.
			if (code == avail) {
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain and pushes suffixes, so the string sits reversed on the
			// stack.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (avail < MAX_CODES) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				// The code width grows when avail reaches the current limit: at avail 512 with
				// 9-bit codes, the mask 511 becomes 511 + 512 = 1023, which is 10 bits. It stops
				// growing at 12 bits.
				if ((avail & codeMask) == 0 && avail < MAX_CODES) {
					codeSize++;
					codeMask += avail;
				}
			}
			old = in;
			// Popping writes the string in its proper order, and never past count.
			while (top > 0 && pi < count) {
				pixels[pi++] = stack[--top];
			}
		}
		return pixels;
	}

	private static void drawFrame(int[] canvas, int width, int height, byte[] pixels, int[] table,
			int transIndex, int ix, int iy, int iw, int ih, boolean interlace) {
		// Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th
		// from 2, then every 2nd from 1.
		int pass = 0, step = 8, line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlace) {
				while (line >= ih) {
					pass++;
					line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				y = line;
				line += step;
			}
			y += iy;
			if (y >= height) {
				continue;
			}
			for (int col = 0; col < iw; col++) {
				int x = ix + col;
				int index = pixels[row * iw + col] & 0xff;
				// Pixels past the right edge and transparent indices are left untouched, and so is
				// every pixel when there is no colour table.
				if (x < width && index != transIndex && table != null) {
					canvas[y * width + x] = table[index];
				}
			}
		}
	}
}
