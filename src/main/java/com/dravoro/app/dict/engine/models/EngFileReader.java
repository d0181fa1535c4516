package com.dravoro.app.dict.engine.models;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.Reader;
import com.dravoro.util.appfile.reader.exception.FileReaderException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Dictionary engine read file specific engine
 */
public class EngFileReader extends Reader {
	
	/**
	 * keyword cache size
	 */
	public static final int DEFAULT_KEYWORDLEN = 20000;
	
	/**
	 * content cache size
	 */
	public static final int DEFAULT_CONTENTLEN = 200000;

	/**
	 * keyword cache length
	 */
	private int mKeywordLen = DEFAULT_KEYWORDLEN;

	/**
	 * content cache length
	 */
	private int mContentLen = DEFAULT_CONTENTLEN;
	
	/**
	 * content index information
	 */
	private static int[] mContentIdxOut = null;
	
	/**
	 * last keyword sub file pointer
	 */
	private int mKeyLastSubFilePointer = -1;
	
	/**
	 * last keyword item
	 */
	private int mKeyLastItem = -1;
	
	/**
	 * last keyword count
	 */
	private int mKeyLastCount = -1;
	
	/**
	 * last content file pointer
	 */
	private static long mContentLastFilePointer = -1;
	
	/**
	 * last content sub file pointer
	 */
	private static int mContentLastSubFilePointer = -1;
	
	/**
	 * last content item
	 */
	private static int mContentLastItem = -1;
	
	/**
	 * last content count
	 */
	private static int mContentLastCount = -1;
	
	/**
	 * last content length
	 */
	private static int mContentLength = -1;
	
	/**
	 * key buf number
	 */
	private final int BUFFER_POOL_LEN = 10;
	
	/**
	 * key buffer pool
	 */
	private String[] mKeyWord = new String[BUFFER_POOL_LEN];
	
	/**
	 * keyword buffer
	 */
	private static byte[] mKeywordBuf = new byte[DEFAULT_KEYWORDLEN<<1];
	
	/**
	 * content buffer
	 */
	private static byte[] mContentBuf = new byte[DEFAULT_CONTENTLEN<<1];

	/**
	 * lock for the shared keyword buffer
	 */
	private static final Object KEYWORD_LOCK = new Object();

	/**
	 * lock for the shared content buffer
	 */
	private static final Object CONTENT_LOCK = new Object();

	/**
	 * decoder
	 */
	private DataDecoder mDecoder;

	/**
	 * constructor
	 * 
	 * @param file
	 *            file path
	 */
	public EngFileReader(String file) throws FileNotFoundException { 
		super(file);
		mDecoder = new DataDecoder(this);
	}

	/**
	 * get content
	 * 
	 * @param pos
	 *            positon
	 * @param buffer
	 *            output buffer
	 * @return decoded data length
	 */
	private final int getAllContent(int pos, byte[] buffer,
			int read_len, int delimiterkey, int type) throws FileReaderException {
		// The extra arguments are ignored; the decoder is always called with delimiter 13 and mode
		// 0.
		return mDecoder.decodeData(buffer, pos, (byte) 13, (byte) 0);
	}
	
	
	/**
	 * get content
	 * 
	 * @param startPos
	 *            start positon
	 * @param count content count
	 * @param buffer
	 *            output buffer
	 * @param idxOut
	 *            start offset of every item in the buffer
	 * @return decoded data length
	 */
	private final int getAllContentEx(int startPos, int count, byte[] buffer,
			int[] idxOut, int read_len, int delimiterkey, int type)
			throws FileReaderException {
		return mDecoder.decodeDataEx(buffer, idxOut, startPos,
				count, (byte) 13, (byte) 0);
	}

	/**
	 * get keyword cache
	 * @param pos keyword position in index file
	 * @param buffer output buffer
	 * @param delimiterkey delimiter key
	 * @return decoded data length
	 */
	public final int getDecoderKeyword(int pos, byte[] buffer, int delimiterkey,
			int buf_rd_len, int buffer_rd_len) throws FileReaderException {
		// This is the only caller that passes the delimiter through, and it uses mode 1 where the
		// others use 0.
		return mDecoder.decodeData(buffer, pos, (byte)delimiterkey, (byte) 1);
	}
	
	/**
	 * clean keyword cache data
	 */
	public void clearKeywordCache(){
		mKeyLastSubFilePointer = mKeyLastItem = mKeyLastCount = -1;
	}

	@Override
	protected String getDecodeKey() {
		// An empty key is handed to the base Reader.
		return "";
	}

	/**
	 * get content
	 * 
	 * @param pos
	 *            positon
	 * @param count
	 *            buffer content length
	 * @return content string value
	 */
	public String getContent(int pos, int count) throws FileReaderException {
		// The lock is a fixed object shared by all instances, because the buffer below is shared
		// and may be replaced.
		synchronized (CONTENT_LOCK) {
			String content = null;
			if(count>(mContentBuf.length>>1)){
				mContentLen = count;
				// The buffer holds count characters at two bytes each (UTF-16LE); for example a
				// count of 300000 makes a 600000-byte buffer. It only grows, never shrinks.
				mContentBuf = new byte[mContentLen<<1];
			}
			byte[] data = mContentBuf;
			int datalen = getAllContent(pos, data, 0, 0, 0);
			try {
				// If the encoding were unsupported, content would stay null and null would be
				// returned.
				content = new String(data, 0, datalen, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
			}

			// A single read clears the record of the last block read by getContentEx.
			mContentLastItem = -1;
			mContentLastCount = -1;
			mContentLength = -1;
			mContentLastFilePointer = -1;
			mContentLastSubFilePointer = -1;
			
			return content;
		}
	}

	
	/**
	 * get content ex
	 * 
	 * @param startPos
	 *            start positon
	 * @param count content count
	 * @param contentLen
	 *            buffer content length
	 * @return content string value array
	 */
	public String[] getContentEx(int startPos, int count, int contentLen)
			throws FileReaderException {
		synchronized (CONTENT_LOCK) {
			String[] content = new String[count];
			String tmpcontent = null;
			if(contentLen>(mContentBuf.length>>1)){
				mContentLen = contentLen;
				mContentBuf = new byte[mContentLen<<1];
			}
			byte[] data = mContentBuf;
			long indexstart;
			int kp_filename = mDecoder.getSubFilePointer();
			try {
				indexstart = getMainFile().readDataIndexStart();
			} catch (IOException e1) {
				e1.printStackTrace();
				indexstart = -1;
			}

			int[] idxOut = new int[count];
			mContentIdxOut = idxOut;
			mContentLength = getAllContentEx(startPos, count, data,
					idxOut, 0, 0, 0);
			try {
				// Each item runs from its start offset to the next item's start; the last runs to
				// the total decoded length.
				for (int i = 0; i < count - 1; i++) {
					tmpcontent = new String(data, idxOut[i], idxOut[i + 1]
							- idxOut[i], "UTF-16LE");
					content[i] = tmpcontent;
				}
				// A count of 0 makes this index -1 and throws.
				content[count - 1] = new String(data, idxOut[count - 1],
						mContentLength - idxOut[count - 1], "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				mContentLastItem = -1;
				mContentLastCount = -1;
				mContentLength = -1;
				mContentLastFilePointer = -1;
				mContentLastSubFilePointer = -1;
			}

			// This is also reached after the encoding catch above, so the block is recorded as
			// last read even after a failure.
			mContentLastItem = startPos;
			mContentLastCount = count;
			mContentLastFilePointer = indexstart;
			mContentLastSubFilePointer = kp_filename;
			return content;
		}
	}

	/**
	 * get keyword
	 * 
	 * @param pos
	 *            positon
	 * @param keywordlen
	 *            buffer keyword length
	 * @return content string value
	 */
	public String getKeyword(int pos, int keywordlen) throws FileReaderException {
		synchronized (KEYWORD_LOCK) {
			String keyword = null;
			if(keywordlen>(mKeywordBuf.length>>1)){
				mKeywordLen = keywordlen;
				mKeywordBuf = new byte[mKeywordLen<<1];
			}
			byte[] data = mKeywordBuf;
			int datalen = getAllContent(pos, data, 0, 0, 0);
			try {
				keyword = new String(data, 0, datalen, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
			}
			return keyword;
		}
	}

	/**
	 * get keyword ex
	 * 
	 * @param startPos
	 *            start position
	 * @param count keyword count
	 * @param keywordLen
	 *            buffer keyword length
	 * @return first keyword of the read block
	 */
	public String getKeywordEx(int startPos, int count, int keywordLen)
			throws FileReaderException {
		synchronized (KEYWORD_LOCK) {
			int kp_filename = mDecoder.getSubFilePointer();

			// The cache applies only when the same sub-file is selected and the position lies
			// inside the last block; for example, last block 100 with count 10 serves positions
			// 100 to 109 with no decoding.
			if (mKeyLastSubFilePointer != -1 && kp_filename == mKeyLastSubFilePointer
					&& mKeyLastItem != -1 && mKeyLastCount != -1) {
				if (startPos >= mKeyLastItem
						&& startPos < mKeyLastItem + mKeyLastCount) {
					return mKeyWord[startPos - mKeyLastItem];
				}
			}
			
			if(keywordLen>(mKeywordBuf.length>>1)){
				mKeywordLen = keywordLen;
				mKeywordBuf = new byte[mKeywordLen<<1];
			}
			
			String keyword = null;
			String[] keyWordArray = null;
			byte[] data = mKeywordBuf;

			// At most BUFFER_POOL_LEN keywords are decoded, because decoded strings go into the
			// fixed mKeyWord pool.
			if (count > BUFFER_POOL_LEN) {
				count = BUFFER_POOL_LEN;
			}
			
			int[] idxOut = new int[count+1];
			int datalen = getAllContentEx(startPos, count, data,
					idxOut, 0, 0, 0);
			try {
				int idx = idxOut.length - 1;
				// An extra final slot holds the total length, so every keyword, including the
				// last, ends at the next offset.
				idxOut[idx] = datalen;
				keyWordArray = mKeyWord;
				for (int i = 0; i < count; i++) {
					keyWordArray[i] = new String(data, idxOut[i],
							idxOut[i + 1] - idxOut[i], "UTF-16LE");
				}
				// The cache bounds are updated only after every string has been built, so a failed
				// decode never leaves a block marked as cached.
				mKeyLastItem = startPos;
				mKeyLastCount = count;
				mKeyLastSubFilePointer = kp_filename;
				keyword = keyWordArray[0];
			} catch (UnsupportedEncodingException e) {
			}
			return keyword;
		}
	}

	/**
	 * set decode file id
	 * @param id decode file id
	 */
	public void setDecodeFile(int id) {
		mDecoder.setDecodeFile(id);
	}

}
