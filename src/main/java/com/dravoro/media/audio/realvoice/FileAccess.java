/*
 * Reads voice data files through a BestaDataDecoder when a ".key" file sits beside the data file,
 * and directly through a RandomAccessFile when it does not. Init must run before Open, because
 * Open only proceeds while isDecodeData is set. Open then picks the mode: for raw files it clears
 * isDecodeData and sets isDebugData. Each later positioning and reading method branches on those
 * two flags, sending the call either to the decoder or to the raw file. Close closes the open
 * file, and DeInit releases the decoder.
 */
package com.dravoro.media.audio.realvoice;

import android.os.Build;
import android.util.Log;

import com.dravoro.content.data.decoder.BestaDataDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileAccess {
	private BestaDataDecoder mBestaDataDecoder = null;

	private RandomAccessFile mRandomAccessFile = null;
	/**
	 * Set by Init. It stays true in decoder mode; Open clears it and sets isDebugData when it
	 * falls back to the raw file.
	 */
	private boolean isDecodeData;
	private boolean isDebugData;
	/**
	 * Handed to the decoder's initHandle in Open before the data file is opened.
	 */
	String publishedkey;
	String decodepath = "data/com.dravoro.data.voice/";
	String dataPathHead;

	String notDecodepath = "/voice/";
	String debugPath = "/sdcard/voice/";

	public FileAccess() {
		isDecodeData = false;
		isDebugData = false;

	}

	private String getInfo() {
		return Build.PRODUCT;
	}

	public void Close() {
		Log.i("FileAccess", "Close file!");
		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				mBestaDataDecoder.closeFile();
			} else {
				try {
					mRandomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				mRandomAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void DeInit() {
		Log.i("FileAccess", "deinit file!");
		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				mBestaDataDecoder.release();
			}
		}
	}

	/**
	 * Returns 0 when neither mode is active, for example before a successful Open, or when the raw
	 * file throws.
	 */
	public long GetPointer() {

		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				return mBestaDataDecoder.getPointer();
			} else {
				try {
					return mRandomAccessFile.getFilePointer();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (isDebugData) {
			try {
				return mRandomAccessFile.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	public long GetSize() {
		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				return mBestaDataDecoder.getSize();
			} else {
				try {
					return mRandomAccessFile.length();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (isDebugData) {
			try {
				return mRandomAccessFile.length();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * The path argument is not used; only the flag that Open checks is set.
	 */
	public boolean Init(String dataPath) {
		isDecodeData = true;
		return true;
	}

	public boolean Open(String pathfileName, String mode) {

		if (isDecodeData) {
			// After the loop, start is one past the last '.' in the name, or 0 when the name has
			// no dot.
			int start = 0;
			while (true) {
				int index = pathfileName.indexOf(".", start);
				if (index != -1) {
					start = index + 1;
				} else {
					break;
				}
			}
			// the key file sits beside the data file, with "key" as extension
			String btkeyname = pathfileName.substring(0, start).concat("key");
			String keyFile = btkeyname;
			// For example, "voice/a.dat" gives "voice/a.key", which is then looked up as
			// "besta/voice/a.key"; a name with no dot gives just "key".
			if (btkeyname.charAt(0) != '/') {
				keyFile = "besta/" + keyFile;

			}

			File file = new File(keyFile);

			// Without a key file the data is read unencoded, and the flags switch so that later
			// calls use mRandomAccessFile.
			if (!file.exists()) {
				Log.i("FileAccess", "no key file: " + keyFile);
				File desFile = new File(pathfileName);
				if (desFile.exists()) {
					try {
						mRandomAccessFile = new RandomAccessFile(pathfileName,
								mode);
						isDecodeData = false;
						isDebugData = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return false;
					}
				} else
					return false;

				return true;
			}
			// With a key file, the decoder opens the data file and its result becomes the result
			// of Open.
			mBestaDataDecoder = new BestaDataDecoder();
			mBestaDataDecoder.initHandle(publishedkey);
			boolean ret = mBestaDataDecoder.openFile(pathfileName);
			Log.i("FileAccess", "file open return value = " + ret);
			return ret;

		} else {
			Log.i("FileAccess", "file open return value = " + false);
			return false;
		}
	}

	public boolean Read(byte[] buffer) {

		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				return mBestaDataDecoder.readFully(buffer);
			} else {
				try {
					mRandomAccessFile.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (isDebugData) {
			try {
				mRandomAccessFile.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	public boolean Seek(long position) {
		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				return mBestaDataDecoder.setPointer((int) position, 0);
			} else {
				try {
					mRandomAccessFile.seek(position);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				mRandomAccessFile.seek(position);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * In decoder mode the skip is done as an absolute seek to the current pointer plus num, both
	 * as ints.
	 */
	public void SkipBytes(int num) {
		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				int pointer = (int) mBestaDataDecoder.getPointer();
				mBestaDataDecoder.setPointer(pointer + num, 0);
			} else {
				try {
					mRandomAccessFile.skipBytes(num);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				mRandomAccessFile.skipBytes(num);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public boolean Verify(String key) {

		return true;
	}

	boolean isDecodeData() {

		return isDecodeData;

	}

	/**
	 * Returns false only when the decoder reports failure, or when the raw read throws while
	 * isDecodeData is still set; every other path returns true.
	 */
	public boolean Read(byte[] buffer, int start, int len) {

		if (isDecodeData) {
			if (mBestaDataDecoder != null) {
				return mBestaDataDecoder.readRange(buffer, start, len);
			} else {
				try {
					mRandomAccessFile.read(buffer, start, len);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		} else {
			try {
				mRandomAccessFile.read(buffer, start, len);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;
	}
}
