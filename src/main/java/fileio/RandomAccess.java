/*
 * Position-based reads over a file, where seek sets the position that the reads and getPosition
 * then use. readDataIndexStart is built only from seek, readInt and getPosition, so every
 * implementation gets it.
 */
package fileio;

import java.io.IOException;

/**
 * A random-access file as Reader and its users see it. readInt is big-endian, as in
 * RandomAccessFile, so callers reverse the bytes of the file's little-endian words.
 */
public interface RandomAccess {
	void seek(long pos) throws IOException;

	long getPosition() throws IOException;

	void close() throws IOException;

	long length() throws IOException;

	int read(byte[] buff) throws IOException;

	int read(byte[] buff, int offset, int size) throws IOException;

	int readInt() throws IOException;

	/**
	 * The same as getPosition, under the name RandomAccessFile uses.
	 */
	default long getFilePointer() throws IOException {
		return getPosition();
	}

	/**
	 * The start of the data table, found as Reader finds it: the little-endian word at 0x34,
	 * moved past a table that begins with -1 and a count N by N + 2 words. The position is kept.
	 */
	default long readDataIndexStart() throws IOException {
		// Keeps the caller's position, which the final seek restores after the reads have moved
		// it.
		long pos = getPosition();
		seek(0x34);
		long offset = Integer.reverseBytes(readInt());
		seek(offset);
		// For example, a header word of 0x100 where the table holds -1 and then a count of 3 gives
		// 0x100 + (3 + 2) * 4 = 0x114.
		if (Integer.reverseBytes(readInt()) == -1) {
			offset += (Integer.reverseBytes(readInt()) + 2) * 4;
		}
		seek(pos);
		return offset;
	}
}
