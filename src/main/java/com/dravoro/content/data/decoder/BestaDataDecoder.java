/*
 * Wraps a native decoding library behind one integer handle that every native call receives.
 * initHandle gets the handle from a key, openFile opens one named entry, and the read, size and
 * pointer methods then work on that open entry. The expected order is initHandle, openFile, reads
 * or seeks, closeFile, and then release. The handle and the open flag are shared state: finalize
 * closes and deinitializes whatever is still live and logs it. readRange passes its reads through
 * a reusable staging buffer.
 */
package com.dravoro.content.data.decoder;

import android.util.Log;

public class BestaDataDecoder {
	private native int nativeInit(final String key);
	private native boolean nativeDeinit(final int handle);
	private native boolean nativeOpen(final int handle, final String name);
	private native boolean nativeClose(final int handle);
	private native boolean nativeGet(final int handle, final byte[] data, final int size);
	private native int nativeGetSize(final int handle);
	private native int nativeGetPointer(final int handle);
	private native boolean nativeSetPointer(final int handle, final int pos, final int whence);

	private int handle = 0;
	private boolean fileOpened = false;
	private byte[] buffer = null;
	private int blockSize = 512;
	private String openedPath = null;

	static {
		try {
			// The library named with the "1" suffix is tried first. If it cannot be linked, the
			// plain name is loaded instead, and a second failure escapes from class
			// initialization.
			System.loadLibrary("besta-data-decoder1");
		} catch (UnsatisfiedLinkError e) {
			System.loadLibrary("besta-data-decoder");
		}
	}

	/*
	 * @brief get aligned size roundup to 1024
	 */
	private int alignTo1024(int size) {
		// Rounds up to the next multiple of 1024, for example 1000 to 1024, 1024 to 1024, and 1025
		// to 2048.
		return (size + 1023) / 1024 * 1024;
	}

	public boolean closeFile() {
		boolean ret = true;
		if (fileOpened) {
			// The flag is cleared before the native close, so even a failed close leaves this
			// object marked closed. openedPath keeps the last name here and is cleared only when
			// nothing is open.
			fileOpened = false;
			ret = nativeClose(handle);
		} else {
			openedPath = null;
		}
		return ret;
	}

	public void release() {
		// A handle of zero means none is held, so calling release twice does nothing the second
		// time.
		if (0 == handle) return;
		nativeDeinit(handle);
		handle = 0;
	}

	public boolean readFully(byte[] data) {
		return nativeGet(handle, data, data.length);
	}

	public boolean readBytes(byte[] data, int readSize) {
		// The only check is against the array length. For example, readSize 200 on a 100-byte
		// array returns false without reading.
		if (readSize > data.length)
			return false;
		return nativeGet(handle, data, readSize);
	}

	public boolean readRange(byte[] data, int offset, int readSize) {
		// With data length 100, offset 80 and readSize 50, the read is clamped to 20 bytes. An
		// offset equal to the length clamps the read to 0.
		if (offset == 0) {
			// offset start of array, just use read as usual
			return readBytes(data, readSize);
		} else if (offset > data.length) {
			// offset out of size
			return false;
		} else if (offset + readSize > data.length) {
			// assume read data end of array
			readSize = data.length - offset;
		}

		// The buffer is kept between calls and only ever grows. A 20-byte request allocates 1024
		// bytes, which later requests of up to 1024 bytes reuse.
		if (null == buffer || buffer.length < readSize) {
			// align to block
			buffer = new byte[alignTo1024(readSize)];
		}

		if (null == buffer) {
			// buffer allocate failed
			return false;
		}

		// Bytes land at the start of the staging buffer and are then copied to the offset inside
		// data.
		if (!readBytes(buffer, readSize)) {
			// read bytes failed
			return false;
		}

		// make it splitted: fill to specific position
		System.arraycopy(buffer, 0, data, offset, readSize);
		return true;
	}

	@Override
	protected void finalize() {
		// This releases whatever the caller left open or initialized, with a log entry for each
		// case.
		if (fileOpened) {
			Log.e("BDD", "detected file " + openedPath + " is keeping opened in finalize(GC).");
			nativeClose(handle);
		}
		fileOpened = false;

		if (0 != handle) {
			Log.e("BDD", "detected handle not deinitialized in finalize(GC).");
			nativeDeinit(handle);
		}
		handle = 0;
	}

	public int getPointer() {
		return nativeGetPointer(handle);
	}

	public int getSize() {
		return nativeGetSize(handle);
	}

	public boolean initHandle(final String key) {
		handle = nativeInit(key);
		// Any nonzero value from nativeInit counts as success.
		return (handle != 0);
	}

	public boolean openFile(String name) {
		// The result of closing the earlier entry is ignored. If the new open fails, openedPath
		// still holds the previous name.
		if (fileOpened) {
			// try to close it
			Log.w("BDD", "open file " + name + " before close another one.");
			nativeClose(handle);
		}

		fileOpened = nativeOpen(handle, name);
		if (fileOpened) {
			openedPath = name;
		}
		return fileOpened;
	}

	public boolean setPointer(int pos, int whence) {
		return nativeSetPointer(handle, pos, whence);
	}
}
