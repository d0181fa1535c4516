/*
 * Reads a text file of two-byte little-endian characters through a RandomAccessFile, one
 * separator-ended line at a time. OpenFile must be called first. ReadOnLine then decodes
 * characters up to a separator, FEOF tells when the pointer has reached the end, and CloseFile
 * releases the handle.
 */
package com.dravoro.app.dict.engine.arabic.selfsearch.searchrule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class ReadAndOpenFile {
	RandomAccessFile handle;

	/**
	 * Skips the file's first two bytes so reading starts at the first character; a missing file
	 * throws FileNotFoundException rather than returning false.
	 */
	boolean OpenFile(String filename) throws FileNotFoundException {
		boolean ret = false;

		handle = new RandomAccessFile(filename, "r");

		try {
			handle.readUnsignedShort();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ret = true;

		return ret;
	}

	void CloseFile() {
		try {
			handle.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also returns true if the position or length cannot be read.
	 */
	boolean FEOF() {
		try {
			if (handle.getFilePointer() != handle.length())
				return false;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	boolean ReadOnLine(String strline) {
		return ReadOnLine(strline, '\n', -1);
	}

	boolean ReadOnLine(String strline, int split_1) {
		return ReadOnLine(strline, split_1, -1);
	}

	boolean ReadOnLine(String strline, int split_1, int split_2) {
		boolean ret = true;
		boolean noSplit2 = true;
		byte[] tmpline = new byte[2048];
		int length = 0;

		tmpline[length++] = -1;
		tmpline[length++] = -2;

		byte[] split1 = new byte[2];
		split1[0] = (byte) (split_1 & 0x0000ff);
		split1[1] = (byte) ((split_1 & 0x00ff00) >> 8);

		byte[] split2 = new byte[2];
		split2[0] = (byte) (split_2 & 0x0000ff);
		split2[1] = (byte) ((split_2 & 0x00ff00) >> 8);

		try {
			while (true) {
				if (handle.read(tmpline, length, 2) == -1) {
					ret = false;
					break;
				}
				if (tmpline[length] == split2[0]
						&& tmpline[length + 1] == split2[1]) {
					length -= 2;
					noSplit2 = false;
				}
				if (tmpline[length] == split1[0]
						&& tmpline[length + 1] == split1[1]) {
					break;
				}

				length += 2;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return noSplit2;
		}

		// a String argument cannot receive the line; only the end-of-line state is returned
		try {
			new String(tmpline, 0, length, "Unicode");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	boolean ReadOnLine(StringBag strline) {
		return ReadOnLine(strline, '\n', -1);
	}

	boolean ReadOnLine(StringBag strline, int split_1) {
		return ReadOnLine(strline, split_1, -1);
	}

	/*
	 * strline: read line split_1: split symbol1 split_2: split symbol2
	 */
	boolean ReadOnLine(StringBag strline, int split_1, int split_2) {
		boolean ret = true;
		byte[] tmpline = new byte[2048];
		int length = 0;
		String line;

		// The bytes 0xFF, 0xFE lead the buffer so the "Unicode" decoding below reads the rest as
		// little-endian.
		tmpline[length++] = -1;
		tmpline[length++] = -2;

		byte[] split1 = new byte[2];
		// Each separator is split into its low and high byte: '\n' gives 0x0A, 0x00, and the
		// default -1 gives 0xFF, 0xFF.
		split1[0] = (byte) (split_1 & 0x0000ff);
		split1[1] = (byte) ((split_1 & 0x00ff00) >> 8);

		byte[] split2 = new byte[2];
		split2[0] = (byte) (split_2 & 0x0000ff);
		split2[1] = (byte) ((split_2 & 0x00ff00) >> 8);

		try {
			while (true) {
				if (handle.read(tmpline, length, 2) == -1) {
					ret = false;
					break;
				}
				if (tmpline[length] == split2[0]
						&& tmpline[length + 1] == split2[1]) {
					// The second separator ends the line without being kept and makes the call
					// return false.
					ret = false;
					break;
				}
				if (tmpline[length] == split1[0]
						&& tmpline[length + 1] == split1[1]) {
					// The first separator is kept, so the returned line ends with it.
					length += 2;
					break;
				} else if (tmpline[length] == 13) {
					continue;
				}

				length += 2;
			}

			line = new String(tmpline, 0, length, "Unicode");
		} catch (IOException e) {
			e.printStackTrace();
			line = "";
		}

		strline.SetString(line);

		return ret;
	}
}
