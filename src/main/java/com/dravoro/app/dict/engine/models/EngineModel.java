/*
 * Wraps one dictionary engine file for one desk id. It opens the sub-files that desk needs and
 * turns their binary index tables and encoded content into word lists, entry HTML, stylesheets,
 * pictures and menu trees. A constructor first calls setEngFileName, which resolves the shared
 * EngTranslator, and then setDeskId, which loads view parameters and calls openAllHandle; nearly
 * every other method reads through the handles opened there. Reads on the translator's reader are
 * wrapped in synchronized(reader) because its seek position and decode target are shared. The
 * position state (listPos, wordPos, segPos, orgPos) lives here and is advanced by
 * moveNextOrPrevWord. Index records are little-endian integers packed into fixed-width records,
 * usually after a 20-byte header.
 */
package com.dravoro.app.dict.engine.models;

import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.Base64Coder;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.ModelSetting;
import com.dravoro.app.dict.engine.exception.EngAssert;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfMulitUI;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.CoverInfo;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.EngineFile;
import com.dravoro.app.dict.engine.structs.IdxHead;
import com.dravoro.app.dict.engine.structs.LineEditorInfo;
import com.dravoro.app.dict.engine.structs.LinkList;
import com.dravoro.app.dict.engine.structs.MenuList;
import com.dravoro.app.dict.engine.structs.MenuListInfo;
import com.dravoro.app.dict.engine.structs.MenuNode;
import com.dravoro.app.dict.engine.structs.SubClassInfo;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.content.romheadread.TitleInfo;
import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.Reader;
import com.dravoro.util.appfile.reader.SubFileInfo;

import app.evlador.EvlaDorParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Each handle field holds a reader sub-file handle, with -1 meaning not open; closeHandle and
 * closeAllHandle put that value back when they close a handle.
 */
public class EngineModel {
	private static final int SKD_INDEX_WID = 4;
	private static final int MASK_CNT_START = 0;
	private static final int MASK_CNT_END = 4;
	private static final int MASK_E2L_START = 0;
	private static final int MASK_E2L_END = 4;
	private static final int MASK_E2L_WID = 4;
	private static final int MASK_E2E_WID = 3;
	private static final int MASK_K2L_START = 0;
	private static final int MASK_K2L_END = 3;
	private static final int MASK_K2L_WID = 3;
	private static final int MASK_L2E_WID = 6;
	private static final int MASK_L2K_START = 0;
	private static final int MASK_L2K_END = 4;
	private static final int MASK_L2K_WID = 4;
	/**
	 * Each headered index sub-file starts with this 20-byte header, which IdxHead decodes to get
	 * the record count, so record n of width w starts at 20 + n * w.
	 */
	private static final int MASK_HEAD = 20;
	private static final int MASK_SEG_START = 4;
	private static final int MASK_SEG_END = 6;
	protected ModelSetting mSetting;
	private OnDecodeListener onDecodeListener;
	/**
	 * Count of live models: it rises at the end of the main constructor, falls in finalize, and
	 * appears only in log output.
	 */
	static private int mCnt = 0;
	/**
	 * Identity used by equals and getId, taken from EngPropertyBean when the model is constructed.
	 */
	private final int mID = EngPropertyBean.createEngineModelID();
	private static final long serialVersionUID = 1L;
	private String mEngFileName;
	private String mDictTitleName = null;
	private boolean mUseEgnFileTitle = false;
	private EngTranslator mTranslator;
	/**
	 * Set by setDeskId from bit 0x1000 of the line-editor attribute; when it is set,
	 * moveNextOrPrevWord steps through the original key order instead of the list order.
	 */
	private boolean mIsKeyOrder;
	/**
	 * Stays -1 until setDeskId succeeds; setDeskId returns at once when asked for the desk already
	 * set.
	 */
	private int mDeskId = -1;
	private String mPkgName;// 应用包名,Application.getPackageName()
	private int mFatherId = -1;
	private DictViewPara curViewPara;
	private LineEditorInfo curLineEditPara;
	private int lstDatHandle = -1;
	private int keyDatHandle = -1;
	private int orgKeyHandle = -1;
	private int cntDatHandle = -1;
	private int keyIdxHandle = -1;
	private int lst2CntIdxHandle = -1;
	private int key2LstIdxHandle = -1;
	private int cnt2CntIdxHandle = -1;
	private int skdIdxHandle = -1;
	private int uiDatHandle = -1;
	private int anidictHandle = -1;
	private int uniqueK2LHandle = -1;
	private int uniqueL2KHandle = -1;
	private int totalL2KHandle = -1;
	private int scDefDatHandle = -1;
	private int scDataDocHandle = -1;
	private int scTwoUseHandle = -1;
	private int scCSplChkHandle = -1;
	/**
	 * Remaps subclass entry indices before they are looked up; an entry of -1 keeps the index
	 * unchanged (see getCurSubClassInfo).
	 */
	private int[] mSubClassSeq;
	private SubClassInfo subClassInfo;
	private ArrayList<Integer> subClassEntry;
	private int cnt2lstIdxHandle = -1;
	private int sublistIndex = -1;
	private int subkeyIndex = -1;
	private int voiceData = -1;
	private int conVertCharFp = -1;
	private int idxKey = -1;
	private int idxLst = -1;
	private int idxK2l = -1;
	private int idxTable = -1;
	private int segmentAttrFp = -1;
	private int viewPicfileFp = -1;
	private int engine_picFilefp = -1;
	private int menulistfile = -1;
	private int menulistlink = -1;
	private int picFilefp = -1;
	private int stringfilefp = -1;
	private int romPicfp = -1;
	private int romfp = -1;
	/**
	 * Content index of the current entry. segPos is the segment within that entry, listPos is the
	 * list row (-1 when not yet known), and orgPos is the position in the original key order.
	 */
	private int wordPos;
	private int segPos;// list/content segment Position
	private int listPos = -1;
	private int orgPos = -1;
	private String mGlobeFont = null;
	/**
	 * Path of child choices, starting from the menu root, that initRootNode follows.
	 */
	private ArrayList<Integer> menuNodeList = new ArrayList<Integer>();
	/**
	 * getKeyCount re-reads mKeyCount on every call, while getListCount fills mListCount on its
	 * first read and keeps it after that.
	 */
	private int mKeyCount = -1;
	private int mListCount = -1;
	/**
	 * Cache key and value for getSkdString: the stylesheet is rebuilt only when skdIdxHandle
	 * differs from the handle it was last built for.
	 */
	private int mLastSkdIdxHandle = -1;
	private String mLastSkd = null;
	private MenuNode backupNode;// 用来保存上次load的rootnode.
	/**
	 * For menu-list windows (window style 13) this holds a MenuListInfo, whose current node drives
	 * getListCount, getListword and getItemLinkId.
	 */
	private Object tag;

	/**
	 * Cleared by setListPos and setWordPos; getHeadWord returns the cached value only on Arabic
	 * devices.
	 */
	String mheadword;// 标题缓存
	String mActivityName = null;

	public int getAnidictHandle() {
		return anidictHandle;
	}

	public MenuNode getBackupNode() {
		return backupNode;
	}

	/**
	 * Opens the sub-file by its index in the engine file (not by an open handle), reads it whole
	 * into an array sized from its info, and closes it again. All of this runs under one lock so
	 * no other caller moves the shared position in between.
	 */
	public byte[] getBinSubFile(int index) {
		byte data[];
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			int handle = reader.openSubFile(index);
			data = new byte[reader.getSubFileInfo(handle).getSize()];
			reader.readSubFile(handle, data);
			reader.closeSubFile(handle);
		}
		return data;
	}

	/**
	 * Decodes bytes [start, end) as a little-endian integer. For example, {0x34, 0x12, 0x00} with
	 * start 0 and end 3 gives 0x1234 = 4660, and four bytes with the top bit set give a negative
	 * int.
	 */
	private int byteArrayToInt(byte[] tmpBuf, int start, int end) {
		int i = 0, ret = 0;
		for (i = start; i < end; i++) {
			ret += ((((int) tmpBuf[i]) & 0xff) << ((i - start) * 8));
		}
		return ret;
	}

	/**
	 * Returns -1 so callers can write handle = closeHandle(handle) and leave the field marked
	 * closed; a handle already at -1 is skipped without touching the reader.
	 */
	private int closeHandle(int handle) {
		if (handle != -1) {
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {
				reader.closeSubFile(handle);
			}
		}
		return -1;
	}

	/**
	 * Each field is reset to -1 as it is closed, so a second call does nothing to the reader
	 * except clear its keyword cache again. The sc values are plain numbers copied from EngineFile
	 * and are left alone here; openAllHandle calls this first, so switching desks releases the
	 * previous set.
	 */
	public void closeAllHandle() {
		menulistlink = closeHandle(menulistlink);
		menulistfile = closeHandle(menulistfile);
		viewPicfileFp = closeHandle(viewPicfileFp);
		segmentAttrFp = closeHandle(segmentAttrFp);
		idxTable = closeHandle(idxTable);
		idxK2l = closeHandle(idxK2l);
		idxLst = closeHandle(idxLst);
		idxKey = closeHandle(idxKey);
		conVertCharFp = closeHandle(conVertCharFp);
		voiceData = closeHandle(voiceData);
		subkeyIndex = closeHandle(subkeyIndex);
		sublistIndex = closeHandle(sublistIndex);
		lstDatHandle = closeHandle(lstDatHandle);
		keyDatHandle = closeHandle(keyDatHandle);
		cntDatHandle = closeHandle(cntDatHandle);
		keyIdxHandle = closeHandle(keyIdxHandle);
		cnt2lstIdxHandle = closeHandle(cnt2lstIdxHandle);
		lst2CntIdxHandle = closeHandle(lst2CntIdxHandle);
		key2LstIdxHandle = closeHandle(key2LstIdxHandle);
		cnt2CntIdxHandle = closeHandle(cnt2CntIdxHandle);
		uiDatHandle = closeHandle(uiDatHandle);
		anidictHandle = closeHandle(anidictHandle);
		skdIdxHandle = closeHandle(skdIdxHandle);
		voiceData = closeHandle(voiceData);
		orgKeyHandle = closeHandle(orgKeyHandle);
		uniqueK2LHandle = closeHandle(uniqueK2LHandle);
		uniqueL2KHandle = closeHandle(uniqueL2KHandle);
		stringfilefp = closeHandle(stringfilefp);
		picFilefp = closeHandle(picFilefp);
		totalL2KHandle = closeHandle(totalL2KHandle);
		EngFileReader reader = mTranslator.getReader();
		reader.clearKeywordCache();
	}

	/**
	 * Maps a content index to its list row using the 4-byte records of the content-to-list file;
	 * for example, content 9 is read from offset 20 + 9 * 4 = 56. Returns -1 when that file is not
	 * open.
	 */
	public final int contentToList(int indexOfContent) {
		return getIndexByHandle(cnt2lstIdxHandle, indexOfContent,
				MASK_CNT_END - MASK_CNT_START, MASK_CNT_START, MASK_CNT_END);
	}
	/**
	 * Returns src unchanged when it exists, is null or empty, or is found under no storage volume.
	 * Otherwise it returns the first root + src that exists, adding a '/' before a relative src;
	 * for example, root /vol and src f/a.ttf give /vol/f/a.ttf.
	 */
	public String correctFilePath(String src) {
		if (src != null && src.length() > 0) {
			if (new File(src).exists()) {
				return src; // Everything is ok.
			}
			EngPropertyBean prop = EngPropertyBean.getInstance();
			String[] volumePaths = prop.getStorageList().getVolumePaths();
			if (volumePaths != null && volumePaths.length > 0) {
				for (int i = 0; i < volumePaths.length; i++) {
					String root = volumePaths[i];
					if (src.charAt(0) != '/') {
						root += "/";
					}
					File finder = new File(root + src);
					if (finder.exists()) {
						return root + src;
					}
				}
			}
		}
		return src;
	}
	/**
	 * Binary search on a table sorted in ascending order; returns the index of key, or -1 if it is
	 * absent. When the table holds duplicates, any matching index may be returned.
	 */
	protected int dichotoFind(int table[], int key) {
		int left = 0;
		int right = table.length - 1;
		int middle;
		while (left <= right) {
			middle = (left + right) / 2;
			if (table[middle] > key) {
				right = middle - 1;
			} else if (table[middle] < key) {
				left = middle + 1;
			} else if (table[middle] == key) {
				return middle;
			}
		}
		return -1;
	}

	/**
	 * Bulk form of getIndexByHandle: one seek to the first record and one read of (end - start)
	 * records, then bytes [widStart, widEnd) of each record are stored into array starting at
	 * mapsStart. For start 10, end 13 and width 3, it reads 9 bytes from offset 20 + 30 = 50, and
	 * array must hold mapsStart + 3 slots.
	 */
	private void fillMapsByHandle(int handle, int[] array, int mapsStart,
			int start, int end, int width, int widStart, int widEnd) {
		byte temp[];
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(handle, MASK_HEAD + start * width, 0);
			temp = new byte[width * (end - start)];
			reader.readSubFile(handle, temp);
			for (int i = 0; i < end - start; i++) {
				array[mapsStart + i] = byteArrayToInt(temp, i * width + widStart,
						i * width + widEnd);
			}
		}
	}

	/**
	 * Equality is by model id only, and an Integer holding that id also counts as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Integer) {
			return ((Integer) o).intValue() == mID;
		} else if (o instanceof EngineModel) {
			return ((EngineModel) o).mID == mID;
		} else {
			return super.equals(o);
		}
	}

	/**
	 * When the model is collected, this releases the translator instance for the file name and
	 * every handle that closeAllHandle tracks, then lowers the live count.
	 */
	@Override
	protected void finalize() throws Throwable {
		EngTranslator.freeInstance(mEngFileName);
		closeAllHandle();
		mSubClassSeq = null;
		curLineEditPara = null;
		curViewPara = null;
		mTranslator = null;
		super.finalize();
		mCnt--;

		Log.d("EngineModel", "EngineModel finalized! No:"
				+ mCnt);
	}

	public String getActivityName() {
		return mActivityName;
	}

	public int getCnt2CntIdxHandle() {
		return cnt2CntIdxHandle;
	}

	public int getCnt2lstIdxHandle() {
		return cnt2lstIdxHandle;
	}

	public int getCntDatHandle() {
		return cntDatHandle;
	}
	
	

	/**
	 * Shorthand for getContentByHandleEx without an explicit segment list, so the segments come
	 * from segBeg and segEnd.
	 */
	private StringBuffer getContentByHandle(int cntDatHandle, int indexOfWord,
			int segBeg, int segEnd, int eid, boolean body) {
		return getContentByHandleEx(cntDatHandle, indexOfWord, segBeg, segEnd,
				eid, body, null);
	}

	/**
	 * Builds entry text from the content file. segBeg and segEnd are relative to the entry's first
	 * segment, and -1 means the entry's own bound: with an entry range of {100, 110}, segBeg 2 and
	 * segEnd 5 read segments 102 to 104, and a segEnd of 20 is clamped to 110. With body set, the
	 * result is an HTML BODY with an anchor per segment; otherwise it is preview text. Any
	 * throwable from the reader is rethrown as is.
	 */
	private StringBuffer getContentByHandleEx(int cntDatHandle,
			int indexOfWord, int segBeg, int segEnd, int eid, boolean body,
			Integer[] segments) {
		try {
			int relativeBeg = segBeg;
			StringBuffer sb = new StringBuffer("");
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {

				if (onDecodeListener != null) {
					onDecodeListener.decodeStart();
				}

				int aIndex[] = new int[2];
				// aIndex[0] receives the entry's first segment and aIndex[1] the first segment of
				// the next entry.
				getContentRange(indexOfWord, aIndex);
				if (segBeg == -1) {
					segBeg = aIndex[0];
				} else {
					segBeg += aIndex[0];
				}
				if (segEnd == -1) {
					segEnd = aIndex[1];
				} else {
					segEnd += aIndex[0];
					if (segEnd > aIndex[1]) {
						segEnd = aIndex[1];
					}
				}

				// An empty or inverted range yields an empty buffer, and decodeEnd is then not
				// sent.
				if (segBeg < segEnd) {
					if (body) {
						sb.append("<BODY onload=\"");
						// When the model points past segment 0 and the request starts at relative
						// segment 0 or 1, the onload handler jumps to anchor eid.
						if (getSegPos() != 0 && relativeBeg < 2) {
							sb.append("location.href='#" + eid + "';");
						}
						sb.append("OnInit()\">\r\n");
						sb.append("<div id=\"dictexp\">\r\n");

						// Explicit segments are relative to the entry start; each is decoded
						// alone, passed through DealSpan.correctHtml, and anchored by its relative
						// number.
						if (segments != null && segments.length > 0) {
							for (int index : segments) {
								int segment = index;
								sb.append("<a name=\"" + segment + "\"></a>");
								reader.setDecodeFile(cntDatHandle);
								String content = reader.getContent(segment
										+ aIndex[0], 0);

								StringBuffer cb = new StringBuffer(content);
								DealSpan.correctHtml(cb);

								sb.append(cb);
							}
						} else {
							// A contiguous range is decoded with one getContentEx call, and its
							// anchors are numbered from 0 relative to segBeg.
							reader.setDecodeFile(cntDatHandle);
							String contents[] = reader.getContentEx(segBeg, segEnd
									- segBeg, 0);
							for (int segment = segBeg; segment < segEnd; segment++) {
								sb.append("<a name=\"" + (segment - segBeg)
										+ "\"></a>");
								sb.append(contents[segment - segBeg]);
							}
						}

						sb.append("</div>\r\n");
						sb.append("</BODY>\r\n");
					} else {
						// Preview path: the first segment is wrapped in a grey bold font. When the
						// hot-word setting is 1, decoding stops before any segment holding one of
						// the listed markers, before a second labeltype segment, or once six
						// segments have been added, because the seventh pass breaks before
						// appending.
						int segPos = 0; // 段落
						int headNum = 0; // 黄色框编号
						for (int segment = segBeg; segment < segEnd; segment++) {
							reader.setDecodeFile(cntDatHandle);
							if (segment == segBeg) {
								sb.append("<font bgcolor=\"#f0f0f0\" color=\"#000000\"><b>");
							}
							if (ApplicationHelper.getInstance()
									.getHotWordContent() == 1) {
								String content = reader.getContent(segment, 0);
								if (content.contains("id=\"egContent0\"")
										|| content
												.contains("<P CLASS=INDENT-0000-0000><FONT COLOR=\"#008aff\">2</FONT>")
										|| content
												.contains("<P CLASS=INDENT-0000-0002>2.")
										|| content.contains("<P class=\"spacing\" ></P>")) {
									break; // 如果出现这些标志, 那么就肯定不完整了.
								}
								if (content.contains("<LANGUAGE type='0x0035' name='labeltype'>")
										&& ++headNum > 1) {
									break;
								}
								if (++segPos > 6) {
									break;
								}
							}
							sb.append(reader.getContent(segment, 0));
							if (segment == segBeg) {
								sb.append("</b></font>");
							}
						}

					}

					if (onDecodeListener != null) {
						onDecodeListener.decodeEnd();
					}
				}

				return sb;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Reads the 20-byte header at offset 0 and returns the record count that IdxHead decodes from
	 * it.
	 */
	private int getCountByHandle(int handle) {
		int count;
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(handle, 0, 0);
			byte data[] = new byte[MASK_HEAD];
			reader.readSubFile(handle, data);
			IdxHead idxHead = new IdxHead();
			idxHead.setFieldsFromArray(data, 0, MASK_HEAD);
			count = idxHead.getCount();
		}
		return count;
	}

	/**
	 * Walks the subclass tree in the sublist file. It loads the root at address 0, then for each
	 * entry picks that child (after remapping through mSubClassSeq) and loads it, so subClassInfo
	 * ends at the node the path names. Returns false and leaves subClassInfo as it was when the
	 * sublist file is closed or entry is null.
	 */
	private boolean getCurSubClassInfo(ArrayList<Integer> entry) {
		if (sublistIndex != -1 && entry != null) {
			if (subClassInfo == null) {
				subClassInfo = new SubClassInfo();
			}
			EngFileReader reader = getTranslator().getReader();
			synchronized (reader) {
				subClassInfo.fillData(reader, sublistIndex, 0);
				for (int i = 0; i < entry.size(); i++) {
					int index = entry.get(i);
					if (mSubClassSeq != null) {
						index = mSubClassSeq[index] != -1 ? mSubClassSeq[index]
								: index;
					}
					int addr = subClassInfo.getChildAddrs()[index];
					subClassInfo.fillData(reader, sublistIndex, addr);
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Reads a variable-length list from a file with no 20-byte header. Record index holds the
	 * list's start offset and record index + 1 its end offset, and the records between them are
	 * decoded. For width 4 and index 2, the offsets come from bytes 8 and 12, and a start of 100
	 * with an end of 116 yields four values. Returns null when the handle is -1.
	 */
	private int[] getIndexArrayByHandle(int handle, int index, int width,
			int widStart, int widEnd) {
		if (handle == -1) {
			return null;
		}
		EngFileReader reader = mTranslator.getReader();
		int[] array = null;
		synchronized (reader) {
			reader.seekSubFile(handle, width * index, 0);
			byte data[] = new byte[width];
			reader.readSubFile(handle, data);
			int start = byteArrayToInt(data, widStart, widEnd);
			reader.readSubFile(handle, data);
			int end = byteArrayToInt(data, widStart, widEnd);
			int count = (end - start) / width;
			array = new int[count];
			reader.seekSubFile(handle, start, 0);
			for (int i = 0; i < count; i++) {
				reader.readSubFile(handle, data);
				array[i] = byteArrayToInt(data, widStart, widEnd);
			}
		}
		return array;
	}

	/**
	 * Random access to one record: seeks to 20 + width * index and decodes bytes [widStart,
	 * widEnd) of it. For listToContent(5), with width 6, that is offset 50, bytes 0 to 3. A handle
	 * of -1 returns -1 without reading, so a closed file looks the same as a missing mapping.
	 */
	private int getIndexByHandle(int handle, int index, int width,
			int widStart, int widEnd) {
		if (handle == -1) {
			return -1;
		}
		int value;
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(handle, MASK_HEAD + width * index, 0);
			byte data[] = new byte[width];
			reader.readSubFile(handle, data);
			value = byteArrayToInt(data, widStart, widEnd);
		}
		return value;
	}

	/**
	 * Maps a language code string to the engine's numeric language id; null and unrecognised
	 * strings give -1.
	 */
	public static int getLangueId(String lang) {
		if (lang == null) {
			System.out.print("language str is null, get langue Id fail");
			return -1;
		}
		if (lang.equals("en")) {
			return 4096;
		}
		if (lang.equals("zh")) {
			return 16451;
		}
		if (lang.equals("zh_CN")) {
			return 1;
		}
		if (lang.equals("ja")) {
			return 16388;
		}
		if (lang.equals("ko")) {
			return 72;
		}
		if (lang.equals("zh_TW")) {
			return 2;
		}
		if (lang.equals("th")) {
			return 16;
		}
		if (lang.equals("ar")) {
			return 32;
		}
		if (lang.equals("fr")) {
			return 128;
		}
		if (lang.equals("nl")) {
			return 2048;
		}
		if (lang.equals("de")) {
			return 256;
		}
		if (lang.equals("it")) {
			return 512;
		}
		if (lang.equals("hi")) {
			return 16777216;
		}
		if (lang.equals("may")) {
			return 131072;
		}
		if (lang.equals("mk")) {
			return 1048576;
		}
		if (lang.equals("ru")) {
			return 262144;
		}
		if (lang.equals("pt")) {
			return 524288;
		}
		if (lang.equals("vi")) {
			return 4194304;
		}
		if (lang.equals("fa")) {
			return 8388608;
		}
		if (lang.equals("en")) {
			return 8192;
		}
		if (lang.equals("es")) {
			return 1024;
		}
		if (lang.equals("digit")) {
			return 2097152;
		}
		return -1;
	}

	public final int getCaptionBarTitleStringIdx() {
		return mTranslator.getCaptionBarTitleStringIdx(mDeskId);
	}

	/**
	 * Searches the full button set fetched with center 0 for a button with this id, and returns
	 * null when no button matches.
	 */
	public final CnfButtonAra getCommandButton(int id) {
		CnfButtonAra b[] = getCommandButtons(0);
		for (int i = 0; i < b.length; i++) {
			if (id == b[i].getID()) {
				return b[i];
			}
		}
		return null;
	}

	/**
	 * Fills 13 pre-built button slots from the translator for the current desk, and returns null
	 * when the translator reports failure.
	 */
	public final CnfButtonAra[] getCommandButtons(int center) {
		CnfButtonAra[] b = new CnfButtonAra[13];
		for (int i = 0; i < 13; i++) {
			b[i] = new CnfButtonAra();
		}
		if (mTranslator.getDeskButton(b, mDeskId, 0, 13)) {
			return b;
		} else {
			return null;
		}
	}

	public int getConVertCharFp() {
		return conVertCharFp;
	}
	
	/**
	 * Returns the whole entry as a full HTML page with stylesheet; see the six-argument
	 * getContent.
	 */
	public final String getContent(int indexOfWord) {
		return getContent(indexOfWord, -1, -1, 0, true, true);
	}

	/**
	 * Number of entries, read from the header of the content-to-content range file.
	 */
	public final int getContentCount() {
		return getCountByHandle(cnt2CntIdxHandle);
	}

	public final String getContentEx(int indexOfWord, int segBeg, int segEnd,
			int eid, boolean skd, boolean html, Integer[] segments) {
		StringBuffer sb = new StringBuffer();
		if (html) {
			sb.append("<HTML>\r\n");
		}
		if (skd) {
			String skdTag = getSkdString();
			sb.append("<HEAD>\r\n");
			sb.append(skdTag);
			sb.append("</HEAD>\r\n");
		}

		if (segments != null && segments.length > 0) {
			sb.append(getContentByHandleEx(cntDatHandle, indexOfWord, -1, -1,
					eid, html, segments));
		} else {
			sb.append(getContentByHandle(cntDatHandle, indexOfWord, segBeg,
					segEnd, eid, html));
		}
		if (html) {
			sb.append("</HTML>\r\n");
		}
		// 把外部图片变文字

		HashSet<Integer> hs = new HashSet<Integer>(); // 保存这个条目的图片编号.

		int startPos = 0;
		int index = -1;
		// Takes the text between src=" and the next quote; non-numeric values are ignored, and
		// startPos then moves past the closing quote.
		while ((index = sb.indexOf("src=\"", startPos)) >= 0) {
			if (sb.substring(index, index + 8).compareToIgnoreCase(
					"file:///") == 0) {
				break;
			}
			index += 5; // "src=\""
			startPos = sb.indexOf("\"", index);
			String picNo = sb.substring(index, startPos);
			try {
				Integer intPicNo = Integer.valueOf(picNo) ;
				intPicNo.intValue();
				hs.add(intPicNo);
			} catch (NumberFormatException e) {
			}
			startPos++;// "
		}
		// For each collected number, the 4-byte table entry at number * 4 in the picture file
		// gives the label's start. When that start lies inside the file, the next entry gives its
		// end and the UTF-16LE label stored there replaces the six-digit zero-padded src.
		if (picFilefp != -1) {
			byte[] data = new byte[4];
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {
				reader.seekSubFile(picFilefp, 0, 0);
				reader.readSubFile(picFilefp, data);
				for (Integer it : hs) {
					int iPicNums2 = (it) * 4;
					reader.seekSubFile(picFilefp, iPicNums2, 0);
					reader.readSubFile(picFilefp, data);
					int iStartPos = DataDecoder.readInt(data, 0);

					int picNums3 = reader.getSubFileInfo(picFilefp).getSize();
					// 如果当前取的缓存指针比文件指针大就取默认图片
					if (iStartPos < picNums3) {
						reader.readSubFile(picFilefp, data);
						int iEndPos = DataDecoder.readInt(data, 0);
						byte[] tmpdata = new byte[iEndPos - iStartPos];
						reader.seekSubFile(picFilefp, iStartPos, 0);
						reader.readSubFile(picFilefp, tmpdata);
						String sLabelValue = "";
						try {
							sLabelValue = new String(tmpdata, "UTF-16LE");
						} catch (UnsupportedEncodingException e) {
							sLabelValue = "";
						}

						// 检索 "src=\""
						String strPicHead = new DecimalFormat("000000")
						.format(it);
						// 如果是阿拉伯语的话，要求label 里面src为数字0-9要改变一下
						String curLang = Locale.getDefault().getLanguage();
						// DecimalFormat follows the default locale, so under Arabic it may emit
						// the digits U+0660 to U+0669. These are mapped back to ASCII so the
						// pattern matches the stored src; for example, 42 becomes 000042.
						if (curLang.compareTo("ar") == 0) {
							for (int i = 0; i <= 9; i++) {
								strPicHead = strPicHead.replace((char) (0x0660
										+ i), (char) (0x0030 + i));
							}
						}
						strPicHead = "src=\"" + strPicHead + "\"";

						index = 0;
						// Replaces only the text between the quotes. The next search starts after
						// the label plus the 5-character src=" prefix and the closing quote, so
						// text inside a label is not matched again.
						while ((index = sb.indexOf(strPicHead, index)) >= 0) {
							sb.replace(index + 5, index + strPicHead.length()
									- 1, sLabelValue);
							index = index + sLabelValue.length() + 6;
						}
					} else {
						// 使用默认标签
						String label = "file:///android_asset/pic_cn.png";
						// The fallback searches for the unpadded number, for example src="42", and
						// points it at the bundled default image.
						if (label.length() > 0) {
							String picno = "src=\"" + it + "\"";

							index = 0;
							while ((index = sb.indexOf(picno, index)) >= 0) {
								sb.replace(index + 5, index + picno.length() - 1,
										label);
								index = index + (label.length() + 6);
							}
						}
					}
				}
			}
		}
		// With a stylesheet, <BR> goes one character before </BODY>, which here falls between the
		// \r and \n written after </div>.
		if (skd) {
			index = sb.indexOf("</BODY>");
			if (index != -1) {
				sb.insert(index - 1, "<BR>");
			}
		}
		return sb.toString();
	}

	/**
	 * 由index得到该条目的解释
	 * 
	 * @param indexOfWord
	 * @return
	 */
	public String getContentFast(int indexOfWord) {
		// Runs the preview path over the whole entry without a page wrapper, so with the hot-word
		// setting the text may stop early.
		return getContentByHandle(cntDatHandle, indexOfWord, -1, -1, 0, false)
				.toString();
	}

	/**
	 * 返回该解释文章在内容文件中的起始地址和终止地址
	 * 
	 * @param indexOfWord
	 * @param area
	 */
	public void getContentRange(int indexOfWord, int[] area) {
		// Reads area.length consecutive 3-byte little-endian records starting at 20 + indexOfWord
		// * 3. With the usual two-slot array, this yields the entry's first segment and the next
		// entry's first segment; for example, index 7 reads six bytes from offset 41.
		int handle = cnt2CntIdxHandle;
		int range = area.length;
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(handle, MASK_HEAD + indexOfWord * 3, 0);
			byte[] data = new byte[range * 3];
			reader.readSubFile(handle, data);
			for (int i = 0; i < range; i++) {
				int out = 0;
				int shift = 0;
				for (int j = i * 3; j < (i + 1) * 3; j++) {
					out += (((int) data[j]) & 0xFF) << shift;
					shift += 8;
				}
				area[i] = out;
			}
		}
	}

	public final CoverInfo getCoverInfo() {
		CoverInfo info = new CoverInfo();
		if (mTranslator.getCoverInfo(mDeskId, info)) {
			return info;
		} else {
			return null;
		}
	}

	public final int getCrossSearchWinId(int copyFlag) {
		return mTranslator.getCrossSearchWinId(copyFlag);
	}

	public int getDeskId() {
		return mDeskId;
	}
	
	public String getDictTitleName() {
		// Returns null unless the engine-file title is in use; in that case it is derived again on
		// every call by setDictTitleName().
		if (mUseEgnFileTitle) {
			setDictTitleName();
			return mDictTitleName;
		} else {
			return null;
		}

	}

	// 返回rom字符串文件中的string
	public String getEngAppString(int offset, int len) {
		// The string file has a 4-byte offset table after a 4-byte lead, so the entry for offset
		// sits at 4 + 4 * offset. The text is read as len bytes from that position into a buffer
		// of len * 2 bytes, decoded as UTF-16LE and cut at the first NUL, so a NUL must occur in
		// the decoded text. Returns an empty string when the string file is not open.
		String str = "";
		if (stringfilefp == -1)
			return str;
		byte[] blockBuf = null;

		EngFileReader fReader = mTranslator.getReader();
		synchronized (fReader) {
			fReader.seekSubFile(stringfilefp, 4 + 0 + 4 * offset, 0);
			blockBuf = new byte[len * 2];
			fReader.readSubFile(stringfilefp, blockBuf, 0 + 4);
			int opos = DataDecoder.readInt(blockBuf, 0);
			fReader.seekSubFile(stringfilefp, opos, 0);
			fReader.readSubFile(stringfilefp, blockBuf, len);
			try {
				str = new String(blockBuf, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
				return str;
			}
			str = str.substring(0, str.indexOf(0x0));

		}
		return str;
	}

	public String getEngFileName() {
		return mEngFileName;
	}

	public int getEngine_picFilefp() {
		return engine_picFilefp;
	}

	public int getFatherId() {
		return mFatherId;
	}

	public final String getFontPath() {
		return mGlobeFont;
	}

	public String getHeadWord(int listPos) {
		try {
			// Builds a second model on the same file and desk, positions it at listPos and at the
			// content that row maps to, and returns that model's headword. This model's own
			// position stays untouched, and null is returned if the copy cannot be built.
			EngineModel engineModel = new EngineModel(this);
			engineModel.setDeskId(getDeskId());
			engineModel.setListPos(listPos);
			engineModel.setWordPos(listToContent(listPos));
			return engineModel.getHeadWord();
		} catch (EngException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getHistoryName() {
		// Never returns null: a missing name becomes an empty string.
		String name = mTranslator.getHistoryFileName(mDeskId);
		return name != null ? name : "";
	}

	public final int getId() {
		return mID;
	}

	public int getIdxK2l() {
		return idxK2l;
	}

	public int getIdxKey() {
		return idxKey;
	}

	public int getIdxLst() {
		return idxLst;
	}

	public int getIdxTable() {
		return idxTable;
	}

	public String getImeString(int langCode) {
		// Reverse mapping from a numeric language code to a locale-like string. Several codes
		// share a result (8 and 72 give ko, 4 and 16388 give ja, 4096 and 8192 give en), and
		// unknown codes give an empty string.
		switch (langCode) {
		case 2:
			return "zh_TW";
		case 4:
			return "ja";
		case 72:
			return "ko";
		case 8:
			return "ko";
		case 64:
			return "ko_KANJI";
		case 16:
			return "th";
		case 32:
			return "ar";
		case 1:
			return "zh_CN";
		case 3:
			return "zh";
		case 8192:
			return "en";
		case 128:
			return "fr";
		case 2048:
			return "nl";
		case 1024:
			return "es";
		case 256:
			return "de";
		case 512:
			return "it";
		case 16388:
			return "ja";
		case 4096:
			return "en";
		case 131072:
			return "may";
		case 262144:
			return "ru";
		case 524288:
			return "pt";
		case 4194304:
			return "vi";
		case 8388608:
			return "fa";
		case 16777216:
			return "hi";
		default:
			return "";
		}
	}

	public int getItemLinkId(final MenuNode curNode, int[] childLinkIds) {
		// Only leaf nodes (degree 0) are resolved; any other node returns -1. The leaf's record
		// holds two NUL-terminated UTF-16 strings, the link text and the link id written as
		// digits, and the id is then located in the current menu node's link table. Also returns
		// -1 when tag is not a MenuListInfo.
		int ret = -1;
		LinkList linkList = new LinkList();
		if (curNode.getDegree() == 0) {
			byte[] temp = new byte[3000];

			int[] nodeInt = curNode.getNodes();
			char[] linkStr = linkList.getLinkStr();
			this.loadMenuListIdxContent(temp, nodeInt[0],
					3000);

			int i = 0;
			for (i = 0; i < 3000; i += 2) {
				linkStr[i >> 1] = DataDecoder.readChar(temp, i);
				if (linkStr[i >> 1] == '\0')
					break;// 到结尾了,读完了字符串
			}
			linkList.setLinkStr(linkStr);

			// The link id is the second NUL-terminated string, after the link text's NUL.
			i += 2;
			StringBuilder idStr = new StringBuilder();
			for (; i < 3000; i += 2) {
				char c = DataDecoder.readChar(temp, i);
				if (c == '\0')
					break;
				idStr.append(c);
			}
			linkList.setLinkId(DealString.strToNum(idStr.toString(), 0, idStr.length()));

			// 查出要点击的连接指向的条目名字，并找到该条目在linklist中的位置.
			// 取links内容
			if (this.tag == null || !(this.tag instanceof MenuListInfo)) {
				return ret;
			}
			MenuNode node = ((MenuListInfo) this.tag).getCurNode();
			// A list offset of -1 or 0 means there is no link table, so the link number is simply
			// id + 1 with a total of 1.
			if (node.getList() == -1 || node.getList() == 0) {
				linkList.setLinkNo(linkList.getLinkId() + 1);
				linkList.setSumNum(1);
				ret = linkList.getLinkNo();
			} else {
				// 取linklist内容
				EngFileReader reader = mTranslator.getReader();
				synchronized (reader) {
					// The link table begins with a 4-byte count followed by 4-byte entries, and
					// link numbers are 1-based positions in it.
					reader.seekSubFile(menulistlink, node.getList(), 0);
					reader.readSubFile(menulistlink, temp);
					linkList.setSumNum(DataDecoder.readInt(temp, 0));
					int mNum = 0;
					int objEntry = -1;
					// With view flag 0 the id is searched for. If it is absent, the last position
					// is used, or count - 1 when the last entry read was -1, so an empty table
					// (count 0) gives -1. Any other flag takes the link number straight from the
					// entry at this node's own number, plus one.
					if (node.getViewFlag() == 0) {
						for (mNum = 1; mNum <= linkList.getSumNum(); mNum++) {
							objEntry = DataDecoder.readInt(temp, mNum << 2);
							if (linkList.getLinkId() == objEntry) {
								linkList.setLinkNo(mNum);
								break;
							}
						}
						if (mNum > linkList.getSumNum()) {
							linkList.setLinkNo(linkList.getSumNum());
							if (objEntry == -1) {
								linkList.setLinkNo(linkList.getSumNum() - 1);
							}
						}
					} else {
						// 设置connLinks
						linkList.setLinkNo(DataDecoder.readInt(temp, (curNode.getNo() + 1) * 4)
								+ 1);
						// childLinkIds receives entry + 1 for each child of the current node, so
						// it must hold at least getDegree() slots.
						for (int i1 = 0; i1 < node.getDegree(); i1++) {
							childLinkIds[i1] = DataDecoder.readInt(temp,
									(i1 + 1) * 4) + 1;
						}
					}
					ret= linkList.getLinkNo();
				}
			}
		}
		return ret;
	}

	public int getKey2LstIdxHandle() {
		return key2LstIdxHandle;
	}

	/**
	 * 得到子词的数量。
	 * 
	 * @return
	 */
	public final int getKeyCount() {
		mKeyCount = getCountByHandle(keyIdxHandle);
		return mKeyCount;
	}

	public int getKeyDatHandle() {
		return keyDatHandle;
	}

	public int getKeyIdxHandle() {
		return keyIdxHandle;
	}

	public final String getKeyword(int indexOfKey) {
		return getWordByHandle(keyDatHandle, indexOfKey);
	}

	public LineEditorInfo getLineEditPara() {
		return curLineEditPara;
	}

	public final int getListCount() {
		// For menu-list windows (style 13), the count is the current node's degree, or -1 when no
		// tag is set. Other windows read the list-to-content header once and keep the value.
		if (getWindowStyle() == 13) {
			if (tag == null) {
				return -1;
			} else {
				return ((MenuListInfo) tag).getCurNode().getDegree();
			}
		} else { // 普通词典.
			if (mListCount == -1) {
				mListCount = getCountByHandle(lst2CntIdxHandle);
			}
			return mListCount;
		}
	}

	public int getListPos() {
		return listPos;
	}
	
	public final String getListword(int indexOfWordList) {
		// For menu-list windows, the label comes from the node offset at indexOfWordList + degree,
		// which lies after the degree child offsets. Only the first 250 of the 500 bytes read are
		// decoded as UTF-16LE, and when a NUL appears past the first char, the text between the
		// first char and that NUL is kept.
		String listword = null;
		if (getWindowStyle() == 13)// 使用S07D单机db查词的时候.
		{
			int rootid = 500;
			byte temp[] = new byte[rootid];
			MenuListInfo i = ((MenuListInfo) tag);
			MenuNode node = i.getCurNode();
			this.loadMenuListIdxContent(temp, node.getNodes()[indexOfWordList
					+ node.getDegree()], rootid);
			try {
				listword = new String(temp, 0, rootid >> 1, "UTF-16LE");

				int pos = listword.indexOf(0x0);

				if (pos != -1 && 1 <= pos) {
					listword = listword.substring(1, listword.indexOf(0x0));
				}
			} catch (UnsupportedEncodingException e) {
			}
		} else {
			// Other windows read from the list file, passing the number of rows from this one to
			// the end; on Arabic devices a trailing \r is dropped.
			listword = getWordByHandleEx(lstDatHandle, indexOfWordList,
					getListCount() - indexOfWordList);
			if (EngPropertyBean.getInstance().isArabicDevice()
					&& listword.charAt(listword.length() - 1) == '\r')
				listword = listword.substring(0, listword.length() - 1);
		}
		return listword;
	}

	/**
	 * Sets the decode target and reads under one lock, so another caller cannot retarget the
	 * shared reader between the two calls.
	 */
	private String getWordByHandle(int handle, int indexOfWord) {
		try {
			String content;
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {
				reader.setDecodeFile(handle);
				content = reader.getKeyword(indexOfWord, 0);
			}
			return content;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private String getWordByHandleEx(int handle, int indexOfWord, int needNums) {
		try {
			String content;
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {
				reader.setDecodeFile(handle);
				content = reader.getKeywordEx(indexOfWord, needNums, 0);
			}
			return content;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public int getLst2CntIdxHandle() {
		return lst2CntIdxHandle;
	}

	public int getLstDatHandle() {
		return this.lstDatHandle;
	}

	/**
	 * 得到指定索引(index)的Media数据,返回读取的长度
	 */
	public final int getMediaData(byte[] dataToPut, int start, int index, int size) {
		// Uses dataToPut as scratch space: the 4-byte table entry for index is read into it first,
		// then size bytes from that start are read into it at offset start. Returns the reader's
		// byte count, or 0 when no picture file is open.
		if (picFilefp == -1)
			return 0;
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(picFilefp, index * 4, 0);
			reader.readSubFile(picFilefp, dataToPut);
			int iStartPos = DataDecoder.readInt(dataToPut, 0);
			reader.seekSubFile(picFilefp, iStartPos, 0);
			return reader.readSubFile(picFilefp, dataToPut, start, size);
		}
	}

	public final int getMediaDataLength(int index) {
		// The length is the next table entry minus this one; for example, offsets 400 and 1424
		// give 1024 bytes.
		if (picFilefp == -1)
			return 0;
		final byte data[] = new byte[8];
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(picFilefp, index * 4, 0);
			reader.readSubFile(picFilefp, data);
			int start = DataDecoder.readInt(data, 0);
			int end = DataDecoder.readInt(data, 4);
			return end - start;
		}
	}

	public final MenuList getMenuList() {
		MenuList m = new MenuList();
		if (mTranslator.getMenuListInfo(mDeskId, m)) {
			return m;
		} else {
			return null;
		}
	}

	public ArrayList<Integer> getMenuNodeList() {
		return menuNodeList;
	}

	public int getMenulistfile() {
		return menulistfile;
	}

	public int getMenulistlink() {
		return menulistlink;
	}

	public final CnfMulitUI getMultiUI() {
		CnfMulitUI multiUi = new CnfMulitUI();
		if (mTranslator.getMultiUIInfo(mDeskId, multiUi)) {
			return multiUi;
		} else {
			return null;
		}
	}

	public OnDecodeListener getOnDecodeListener() {
		return onDecodeListener;
	}

	public final String getOrgKeyword(int indexOfList) {
		// Returns null when the original key file is not open or indexOfList exceeds the key
		// count; getKeyCount reads the count afresh each time.
		if (orgKeyHandle != -1 && getKeyCount() >= indexOfList) {
			return getWordByHandle(orgKeyHandle, indexOfList);
		} else {
			System.out.println("!!!!OrgKeyWordList is null");
			return null;
		}
	}

	/**
	 * 根据文件索引取得二进制数据, 并返回Base64编码字符串.
	 * 
	 * @param index
	 * @return
	 */
	public String getOrgPicBase64String(int index) {
		// Opens the sub-file by its file index, reads it whole and closes it, then Base64-encodes
		// the bytes outside the lock.
		String base64OrgPic = "";
		EngFileReader reader = mTranslator.getReader();
		int fp;
		int size;
		byte buff[];
		synchronized (reader) {
			fp = reader.openSubFile(index);
			SubFileInfo sfi = reader.getSubFileInfo(fp);
			size = sfi.getSize();
			buff = new byte[size];
			reader.readSubFile(fp, buff);
			reader.closeSubFile(fp);
		}
		base64OrgPic = new String(Base64Coder.encode(buff, size));
		return base64OrgPic;

	}

	public int getOrgPos() {
		return orgPos;
	}

	public String getPartEgnVer(String type) {
		HashMap<String, String> ver = mTranslator.getEngVer();
		if (ver != null) {
			return ver.get(type);
		} else {
			return null;
		}
	}

	public byte[] getPicBuf(int iPicNums) {
		// Slices one picture out of the picture file, using table entries iPicNums and iPicNums +
		// 1 as its start and end.
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(picFilefp, 0, 0);
			byte[] data = new byte[8];
			reader.seekSubFile(picFilefp, iPicNums * 4, 0);
			reader.readSubFile(picFilefp, data);
			int iStartPos = DataDecoder.readInt(data, 0);
			int iEndPos = DataDecoder.readInt(data, 4);

			byte[] tmpdata = new byte[iEndPos - iStartPos];
			reader.seekSubFile(picFilefp, iStartPos, 0);
			reader.readSubFile(picFilefp, tmpdata);
			return tmpdata;
		}
	}

	public int getPicFilefp() {
		return picFilefp;
	}

	public final String getPkgName() {
		return mPkgName;
	}

	public CnfPopupSelect getPopUpSelectInfo(int deskid, int listid) {
		CnfPopupSelect cnf = new CnfPopupSelect();
		if (mTranslator.getPopUpSelectInfo(deskid, listid, cnf)) {
			return cnf;
		} else {
			return null;
		}
	}

	public int getRomPicfp() {
		return romPicfp;
	}

	public int getRomfp() {
		return romfp;
	}

	public final String getSaveFileName() {
		return mTranslator.getSaveFileName(mDeskId);
	}

	public int getScCSplCheckHandle() {
		return scCSplChkHandle;
	}

	public int getScDataDocHandle() {
		return scDataDocHandle;
	}

	public int getScDefDatHandle() {
		return scDefDatHandle;
	}

	public int getScTwoUseHandle() {
		return scTwoUseHandle;
	}

	public int getSegPos() {
		return segPos;
	}

	public int getSegmentAttrFp() {
		return segmentAttrFp;
	}

	public ModelSetting getSetting() {
		return mSetting;
	}

	public String getShortString(int indexOfWord, int segBeg, int segEnd) {
		// Applies the same range rules as getContentByHandleEx, but returns only the anchored
		// segments, with no BODY wrapper, no listener calls and no picture rewriting.
		try {
			StringBuffer sb = new StringBuffer("");
			EngFileReader reader = mTranslator.getReader();

			Log.i("GetShortString", "start");

			synchronized (reader) {

				int aIndex[] = new int[2];
				getContentRange(indexOfWord, aIndex);
				if (segBeg == -1) {
					segBeg = aIndex[0];
				} else {
					segBeg += aIndex[0];
				}
				if (segEnd == -1) {
					segEnd = aIndex[1];
				} else {
					segEnd += aIndex[0];
					if (segEnd > aIndex[1]) {
						segEnd = aIndex[1];
					}
				}

				if (segBeg >= segEnd) {
					return sb.toString();
				}

				reader.setDecodeFile(cntDatHandle);
				String[] contents = reader.getContentEx(segBeg, segEnd - segBeg, 0);
				for (int segment = segBeg; segment < segEnd; segment++) {
					sb.append("<a name=\"" + (segment - segBeg) + "\"></a>");
					sb.append(contents[segment - segBeg]);
				}

			}

			Log.i("GetShortString", "end");

			return sb.toString();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public int getSkdIdxHandle() {
		return skdIdxHandle;
	}

	/**
	 * A debug stylesheet on external storage, if present in a debuggable build, replaces the
	 * stored stylesheet entirely.
	 */
	public String getSkdString() {
		String parseStringHTML = "";
		File file = new File("/sdcard/swat_debug_css.css");
		if (file.exists() && (ApplicationHelper.getInstance().getApplicationInfo().flags
				& ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			RandomAccessFile inf;
			try {
				inf = new RandomAccessFile("/sdcard/swat_debug_css.css",
						"r");
				final File fileInput = new File(
						"/sdcard/swat_debug_css.css");
				byte[] body = new byte[(int) fileInput.length()];
				inf.read(body);
				return new String(body);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// The stylesheet is built once and then cached in mLastSkd. A call with a new handle
		// records it and rebuilds. Later calls with the same handle return the cached string.
		if (mLastSkdIdxHandle != skdIdxHandle) {
			mLastSkdIdxHandle = skdIdxHandle;
		} else {
			if (mLastSkd != null) {
				return mLastSkd;
			}
		}

		// When there is no stylesheet file, the result is an empty string, and that empty string
		// is still cached.
		if (skdIdxHandle != -1) {
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {
				byte[] temp;
				reader.seekSubFile(skdIdxHandle, 0, 0);
				temp = new byte[4];
				reader.readSubFile(skdIdxHandle, temp);
				DataDecoder.readInt(temp, 0);
				temp = new byte[reader.getSubFileInfo(skdIdxHandle).getSize()];
				reader.seekSubFile(skdIdxHandle, 0, 0);
				reader.readSubFile(skdIdxHandle, temp);
				String embFonts = "";
				try {
					embFonts = new String(temp, "UTF-16LE");
				} catch (UnsupportedEncodingException e1) {
					return "";
				}
				// 字体处理:使用字体文件缓存.
				EngPropertyBean prop = EngPropertyBean.getInstance();
				ArrayList<DealSpan.FontTable> fontTable = new ArrayList<DealSpan.FontTable>();
				ArrayList<Point> position = new ArrayList<Point>();
				DealSpan.parseCssFonts(fontTable, position, embFonts);
				ArrayList<String> fontUrls = new ArrayList<String>();
				for (int i = 0; i < fontTable.size(); i++) {
					String src = fontTable.get(i).mSrc;
					if (Character.isDigit(src.charAt(0))) {
						String fontName = prop.getCacheDir() + "/" + src
								+ ".ttf";
						File fontFile = new File(fontName);
						if (!fontFile.exists() && picFilefp != -1) { // 如果文件不存在?
							int fontIndex = Integer.parseInt(src, 10) * 4;
							// The 8 bytes at src * 4 give the font's start and end in the picture
							// file; for example, src 12 reads offset 48.
							reader.seekSubFile(picFilefp, fontIndex, 0);
							reader.readSubFile(picFilefp, temp, 8);
							int start = DataDecoder.readInt(temp, 0);
							int end = DataDecoder.readInt(temp, 4);
							try {
								fontFile.createNewFile();
								FileOutputStream fos = new FileOutputStream(
										fontFile);
								// The font is copied in blocks of at most 100 KB until the reader
								// returns nothing; block shrinks to what remains, so reading stops
								// at the font's end.
								int counter = end - start;
								int block = counter > 100 * 1024 ? 100 * 1024 : counter;
								temp = new byte[100 * 1024];
								reader.seekSubFile(picFilefp, start, 0);
								int readLen;
								while ((readLen = reader.readSubFile(picFilefp,
										temp, block)) > 0) {
									fos.write(temp, 0, readLen);
									counter = counter - readLen;
									block = counter > 100 * 1024 ? 100 * 1024 : counter;
								}
								fos.close();
								System.out.println("Font file create success.");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						src = "file://" + fontName;
					}
					fontUrls.add(src);
				}
				if (position.size() > 0) {
					StringBuffer wBuffer = new StringBuffer(embFonts);
					// Spans are replaced from last to first, so earlier offsets stay valid after a
					// replacement changes the length.
					for (int i = position.size() - 1; i >= 0; i--) {
						Point point = position.get(i);
						wBuffer.replace(point.x, point.y, fontUrls.get(i));
					}
					embFonts = wBuffer.toString();
				}
				parseStringHTML = embFonts;
			}
			StringBuffer skdbuf = new StringBuffer(parseStringHTML);

			// 如果设置了WEB中配置的内容行距等外观参数，就在这里改.
			EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();
			// The overrides apply only to the first literal line-height:130% and margin:2px found
			// after the first BODY.
			if (engPropertyBean.getDefinitionContentlineHeight() != null) {
				int pos = skdbuf.indexOf("BODY");
				if (pos != -1) {
					int bodyPos = skdbuf.indexOf("line-height:130%", pos);
					if (bodyPos != -1) {
						skdbuf.replace(
								bodyPos,
								bodyPos + ("line-height:130%").length(),
								"line-height:"
										+ EngPropertyBean.getInstance()
												.getDefinitionContentlineHeight());
					}
				}
			}

			// 外边margin 调整接口
			if (EngPropertyBean.getInstance().getDefinitionContentMargin() != null) {
				int pos = skdbuf.indexOf("BODY");
				if (pos != -1) {
					int bodyPos = skdbuf.indexOf("margin:2px", pos);
					if (bodyPos != -1) {
						skdbuf.replace(
								bodyPos,
								bodyPos + ("margin:2px").length(),
								"margin:"
										+ EngPropertyBean.getInstance()
												.getDefinitionContentMargin());
					}
				}
			}

			// 这里是替换SKD中的字体路径
			int pos = 0;
			// font face
			do {
				pos = skdbuf.indexOf("@font-face", pos);
				if (pos != -1) {
					int fontPos = skdbuf.indexOf("url(file:///", pos);
					if (fontPos != -1) {
						int fontPos2 = skdbuf.indexOf(")", fontPos);
						if (fontPos2 != -1) {
							fontPos += 12; // 跳过"url(file:///"
							String refFontUrl = skdbuf.substring(fontPos,
									fontPos2);
							skdbuf.replace(fontPos, fontPos2,
									correctFilePath(refFontUrl));
						}
					}
					pos += ("@font-face").length();
				}
			} while (pos != -1);
			parseStringHTML = skdbuf.toString();
		}
		// The debug override above returns before this line, so only stylesheets built from the
		// engine file are cached.
		mLastSkd = parseStringHTML;
		return parseStringHTML;
	}

	public int getStringfilefp() {
		return stringfilefp;
	}

	public SubClassInfo getSubClassInfo() {
		return subClassInfo;
	}

	public ArrayList<Integer> getSubClassInfoEntry() {
		return subClassEntry;
	}

	public int getSubkeyIndex() {
		return subkeyIndex;
	}

	public int getSublistIndex() {
		return sublistIndex;
	}

	public Object getTag() {
		return tag;
	}

	/*
	 * 由子文件索引值读取txt的内容
	 */
	public String getTextSubFile(int Idx) {
		// Opens the sub-file by index and reads it whole, then decodes it with the encoding
		// DealString detects, or with the platform default when none is detected. Returns null if
		// the detected encoding name is not supported.
		String newtext = null;
		String txtEncoding;

		byte tmpbuf[];

		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			int handle = reader.openSubFile(Idx);
			int size = reader.getSubFileInfo(handle).getSize();
			tmpbuf = new byte[size];
			reader.readSubFile(handle, tmpbuf);
			reader.closeSubFile(handle);
			txtEncoding = DealString.getByteArraryEncoding(tmpbuf);
		}
		try {
			if (txtEncoding.length() > 0)
				newtext = new String(tmpbuf, txtEncoding);
			else
				newtext = new String(tmpbuf);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return newtext;
	}

	public final EngTranslator getTranslator() {
		return this.mTranslator;
	}

	public UiNode getUIInfo(int index) {
		// The UI file holds a 20-byte header, one 8-byte node per content entry, and then 12-byte
		// class records addressed by the node's offset. With 1000 entries and an offset of 5, the
		// classes start at 20 + 8000 + 60 = 8080. Returns null for index -1 or a closed file, and
		// a node with count 0 gets no items.
		if (index != -1 && uiDatHandle != -1) {
			UiNode uiNode = null;
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {
				uiNode = new UiNode();
				reader.seekSubFile(uiDatHandle,
						(MASK_HEAD + index * 8), 0);
				byte buffer[] = new byte[8];
				reader.readSubFile(uiDatHandle, buffer);
				uiNode.setFieldsFromArray(buffer, 0, 8);
				int iCnt = getContentCount();
				reader
						.seekSubFile(uiDatHandle, MASK_HEAD + iCnt * 8
								+ uiNode.getOffset() * 12, 0);
				int count = uiNode.getCount();
				if (count > 0) {
					UiNode.UiClass nodes[] = new UiNode.UiClass[count];
					buffer = new byte[12];
					for (int i = 0; i < count; i++) {
						UiNode.UiClass uiClass = new UiNode.UiClass();
						reader.readSubFile(uiDatHandle, buffer);
						uiClass.setFieldsFromArray(buffer, 0, 12);
						nodes[i] = uiClass;
					}
					uiNode.setItem(nodes);
				}
			}
			return uiNode;
		}
		return null;
	}

	public int getUiDatHandle() {
		return uiDatHandle;
	}

	public final int getUniqueK2LCount() {
		return getCountByHandle(uniqueK2LHandle);
	}

	public int getUniqueK2LHandle() {
		return uniqueK2LHandle;
	}

	public boolean getUseEgnFileTitle() {
		return mUseEgnFileTitle;
	}

	public DictViewPara getViewPara() {
		return curViewPara;
	}

	public int getViewPicfileFp() {
		return viewPicfileFp;
	}

	public int getVoiceData() {
		return voiceData;
	}

	public final int getWindowStyle() {
		return mTranslator.getWindowStyle(mDeskId);
	}

	public int getWordPos() {
		return wordPos;
	}

	public MenuNode initRootNode() {
		// 单机db使用单机的读取方式.
		MenuNode node = null;
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(menulistfile, 0, 0);
			byte[] temp = new byte[4];
			reader.readSubFile(menulistfile, temp, 2);
			if (DataDecoder.readChar(temp, 0) == '\ufeff') {
				reader.readSubFile(menulistfile, temp);
				int rootIdxPos = DataDecoder.readInt(temp, 0);
				// 准备导航到指定树节点
				int curTreePos = rootIdxPos;
				int deep = menuNodeList.size();
				int i = 0;
				if (deep != 0) {
					MenuNode parent = null;
					do {
						node = makeOneNode(curTreePos);
						node.setParent(parent);
						int nodeNum = menuNodeList.get(i++);
						if (i >= deep || nodeNum == -1) {
							// 导航路径已走完,停止
							break;
						}
						curTreePos = node.getNodes()[nodeNum];
						if (curTreePos == -1) {
							// 不能进一步深入,那么就退出
							break;
						}
						parent = node;
					} while (true);
				} else {// 没有导航路径,直接读取根节点.
					node = makeOneNode(rootIdxPos);
				}
			}
			backupNode = node;
		}

		return node;
	}

	// 获取版本信息，如果无法取到，返回false.
	public boolean initVersionInfo(HashMap<String, String> paraMap) {
		// Returns false when there is no translator or no version sub-file for that id. The bytes
		// FF FE are prepended so that Java's "unicode" (UTF-16) decoder reads the text as
		// little-endian, and the parsed map is stored on the translator only when paraMap is not
		// null.
		do {
			if (mTranslator == null) {
				break;
			}
			if (mTranslator.getX9DictInfo(-1895825407) == -1) {
				break;
			}
			EngFileReader reader = mTranslator.getReader();
			synchronized (reader) {
				int iX9FileHandle = reader.openSubFile(mTranslator
						.getX9DictInfo(-1895825407));
				if (iX9FileHandle == -1) {
					break;
				}
				SubFileInfo sfi = reader.getSubFileInfo(iX9FileHandle);
				byte temp[] = new byte[sfi.getSize() + 2];
				temp[0] = (byte) 0xFF;
				temp[1] = (byte) 0xFE;
				reader.readSubFile(iX9FileHandle, temp, 2, sfi.getSize());
				reader.closeSubFile(iX9FileHandle);
				try {
					String version = new String(temp, "unicode");
					mTranslator.parseVersionString(version, paraMap);
					if (paraMap != null) {
						mTranslator.setEngVer(paraMap);
					}
					return true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return false;
			}
		} while (false);
		return false;
	}

	public boolean isKeyOrder() {
		return mIsKeyOrder;
	}

	/**
	 * 当前条目是否是大条目
	 * 
	 * @return
	 */
	public final boolean isLargeContent() {
		// An entry counts as large when it spans more than 40 segments; for example, the range
		// {100, 141} does.
		int[] segs = new int[2];
		getContentRange(wordPos, segs);
		return (segs[1] - segs[0] > 40);
	}
	public boolean isSubList() {
		// True when subclass info exists and its sub-list length differs from getListCount().
		return getSubClassInfo() != null
				&& getListCount() != getSubClassInfo().getSubLists().length;
	}

	public final int keyToList(int indexOfKey) {
		// Key-to-list records are 3 bytes wide, so key 4 is read from offset 20 + 12 = 32.
		return getIndexByHandle(keyIdxHandle, indexOfKey,
				MASK_K2L_END - MASK_K2L_START, MASK_K2L_START, MASK_K2L_END);
	}

	public final void keysToLists(int[] maps, int startOfMaps,
			int startOfKeys, int number) {
		fillMapsByHandle(keyIdxHandle, maps, startOfMaps, startOfKeys,
				startOfKeys + number, MASK_K2L_END - MASK_K2L_START,
				MASK_K2L_START, MASK_K2L_END);
	}

	public final int listToContent(int indexOfList) {
		// Reads bytes 0 to 3 of the 6-byte list-to-content record; for example, row 5 is read from
		// offset 50.
		return getIndexByHandle(lst2CntIdxHandle, indexOfList,
				MASK_L2E_WID, MASK_L2K_START, MASK_L2K_END);
	}

	/**
	 * 返回该条目的段落位置。
	 * 
	 * @param indexOfList
	 * @return
	 */
	public final int listToSegment(int indexOfList) {
		// Reads bytes 4 and 5 of the same record. moveNextOrPrevWord passes over rows where this
		// is nonzero unless paging skip is disabled.
		return getIndexByHandle(lst2CntIdxHandle, indexOfList,
				MASK_L2E_WID, MASK_SEG_START, MASK_SEG_END);
	}

	public final void listsToContents(int[] maps, int startOfMaps,
			int startOfLists, int number) {
		fillMapsByHandle(lst2CntIdxHandle, maps, startOfMaps, startOfLists,
				startOfLists + number, MASK_L2E_WID, MASK_L2K_START,
				MASK_L2K_END);
	}

	public final void loadMenuListIdxContent(byte b[], int offsetPos,
			int loadLen) {
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			reader.seekSubFile(menulistfile, offsetPos, 0);
			reader.readSubFile(menulistfile, b, 0, loadLen);
		}
	}

	public MenuNode makeOneNode(int startOffset) {
		// The 18-byte header on file is spread into the 20-byte layout that MenuNode expects:
		// bytes 0 to 9 stay where they are, bytes 10 to 17 move to 12 to 19, and bytes 10 and 11
		// stay zero. Child offsets follow the header as 4-byte ints, (size - 18) / 4 of them; for
		// example, a size of 34 gives 4 children.
		MenuNode node = new MenuNode();
		byte[] header = new byte[30];
		loadMenuListIdxContent(header, startOffset, 18);
		byte[] basicTreeNode = new byte[MASK_HEAD];
		System.arraycopy(header, 0, basicTreeNode, 0,
				10);
		System.arraycopy(header, 10,
				basicTreeNode, 12,
				8);
		node.setFieldsFromArray(basicTreeNode, 0, MASK_HEAD);

		byte[] childOffsets = new byte[3000];
		loadMenuListIdxContent(childOffsets, startOffset,
				3000);
		/* 申请存放子索引地址的空间 */
		int number = (node.getSize() - 18) / 4;
		int[] subIndexs = new int[number];
		int len = 18;
		for (int j = 0; j < number; j++) {
			subIndexs[j] = DataDecoder.readInt(childOffsets, len);
			len += 4;
		}
		node.setNodes(subIndexs);
		return node;
	}

	public boolean moveNextOrPrevWord(final boolean isMoveNext) {
		// Steps to the neighbouring entry and updates listPos, wordPos and segPos, returning false
		// at either end. Three orderings are tried: the current subclass sub-list, then the
		// original key order when the desk is key-ordered (which replaces any subclass result),
		// and finally plain list order when neither produced a row. Unless paging skip is
		// disabled, rows whose segment is nonzero are passed over.
		int tempListPos = listPos;
		boolean disableSkipPaging = mSetting.isDisableSkipPaging();// 是否跳过分页
		if (tempListPos == -1) {
			tempListPos = contentToList(wordPos);
			listPos = tempListPos;
		}
		EngineModel tmpModel = null;
		try {
			// A separate model on the same file and father is built, so its subclass info can be
			// rebuilt without changing this model's own.
			if (getFatherId() == -1) {
				tmpModel = new EngineModel(mEngFileName);
			} else {
				tmpModel = new EngineModel(mEngFileName, getFatherId());
			}
		} catch (EngException e1) {
			e1.printStackTrace();
			return false;
		}
		int newPos = -1;

		if (getSublistIndex() != -1 && subClassEntry != null) {
			tmpModel.setSubClassInfoEntry(subClassEntry, true);
			SubClassInfo scInfo = tmpModel.getSubClassInfo();
			// The sub-list must be sorted for this search, and the row taken from an entry is its
			// low 16 bits. If the current row is not in the sub-list, newPos stays -1 and the
			// later orderings decide.
			int pos = dichotoFind(scInfo.getSubLists(), tempListPos);
			if (pos != -1) {
				if (isMoveNext) {
					if (pos >= scInfo.getSubLists().length - 1) {
						return false;
					}
					do {
						pos++;
						newPos = (scInfo.getSubLists()[pos] & 0xFFFF);
					} while (!disableSkipPaging && listToSegment(newPos) != 0
							&& pos < scInfo.getSubLists().length - 1);
				} else {
					if (pos == 0) {
						return false;
					}
					do {
						pos--;
						newPos = (scInfo.getSubLists()[pos] & 0xFFFF);
					} while (!disableSkipPaging && listToSegment(newPos) != 0
							&& pos > 0);
				}
				if (!disableSkipPaging && listToSegment(newPos) != 0) {
					return false;
				}
			}
		}

		if (tmpModel.isKeyOrder()) {
			// orgPos is recomputed from listPos only when the unique mapping file is open;
			// otherwise the stored orgPos is used as it is.
			if (getUniqueK2LHandle() != -1) {// 需要转换为OrgPos
				orgPos = uniqueL2K(listPos);
			}
			if (isMoveNext) {
				if (orgPos + 1 >= getUniqueK2LCount()) {
					return false;
				}
				orgPos += 1;
			} else {
				if (orgPos <= 0) {
					return false;
				}
				orgPos -= 1;
			}// 更新orgpos!!!!
			if (getUniqueK2LHandle() != -1) {// 需要转换为listpos
				newPos = uniqueK2L(orgPos);
			} else {
				newPos = keyToList(orgPos);
			}
		}

		// Plain-order example: moving forward from row 10 when rows 11 and 12 have nonzero
		// segments, the loop lands on 13. If it reaches the last row and that row still has a
		// nonzero segment, the move fails.
		if (newPos == -1) {// 如果不存在scfile或newpos没取到(根据orgpos).
			newPos = listPos;
			if (isMoveNext) {
				if (newPos >= getListCount() - 1) {
					return false;
				}
				do {
					newPos = newPos + 1;
				} while (!disableSkipPaging && listToSegment(newPos) != 0
						&& newPos < getListCount() - 1);
			} else {
				if (newPos <= 0) {
					return false;
				}
				do {
					newPos = newPos - 1;
				} while (!disableSkipPaging && listToSegment(newPos) != 0
						&& newPos > 0);
			}
			if (!disableSkipPaging && listToSegment(newPos) != 0) {
				return false;
			}
		}
		if (newPos != -1) {// 获取到了下一条需要翻到的词条的位置
			listPos = newPos;
			wordPos = listToContent(listPos);
			setSegPos(listToSegment(listPos));
			return true;
		} else {
			return false;
		}
	}

	public void openAllHandle(EngineFile engFile) {
		// Closes the previous set first, then opens each sub-file that the EngineFile names; the
		// three sc values are stored as given without being opened.
		closeAllHandle();

		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			lstDatHandle = reader.openSubFile(engFile.getLstDatHandle());
			keyDatHandle = reader.openSubFile(engFile.getKeyDatHandle());
			orgKeyHandle = reader.openSubFile(engFile.getOrgKeyHandle());
			cntDatHandle = reader.openSubFile(engFile.getCntDatHandle());
			keyIdxHandle = reader.openSubFile(engFile.getKeyIdxHandle());
			cnt2lstIdxHandle = reader.openSubFile(engFile.getCnt2lstIdxHandle());
			lst2CntIdxHandle = reader.openSubFile(engFile.getLst2CntIdxHandle());
			cnt2CntIdxHandle = reader.openSubFile(engFile.getCnt2CntIdxHandle());
			uiDatHandle = reader.openSubFile(engFile.getUiDatHandle());
			anidictHandle = reader.openSubFile(engFile.getAnidictHandle());
			skdIdxHandle = reader.openSubFile(engFile.getSkdIdxHandle());
			scDataDocHandle = engFile.getScDataDocHandle();
			scDefDatHandle = engFile.getScDefDatHandle();
			scTwoUseHandle = engFile.getScTwoUseHandle();
			sublistIndex = reader.openSubFile(engFile.getSublistIndex());
			subkeyIndex = reader.openSubFile(engFile.getSubkeyIndex());
			conVertCharFp = reader.openSubFile(engFile.getConVertCharFp());
			uniqueK2LHandle = reader.openSubFile(engFile.getUniqueK2L());
			uniqueL2KHandle = reader.openSubFile(engFile.getUniqueL2K());
			idxKey = reader.openSubFile(engFile.getIdx_key());
			idxLst = reader.openSubFile(engFile.getIdx_lst());
			idxK2l = reader.openSubFile(engFile.getIdx_k2l());
			idxTable = reader.openSubFile(engFile.getIdx_table());
			segmentAttrFp = reader.openSubFile(engFile.getSegmentAttrFp());
			viewPicfileFp = reader.openSubFile(engFile.getViewPicfileFp());
			menulistfile = reader.openSubFile(engFile.getMenulistfile());
			menulistlink = reader.openSubFile(engFile.getMenulistlink());

			// The picture file comes from the translator's ROM icon file index, not from the
			// EngineFile.
			picFilefp = reader.openSubFile(mTranslator.getRomIconFileIndex());
			totalL2KHandle = reader.openSubFile(engFile.getTotalL2K());

			// The string file is chosen for the reader's current language, falling back to id 4096
			// (the value getLangueId returns for "en") when that language has none.
			int strIndex = mTranslator.getRomStringFileIndex(Reader.getCurLangId());
			if (strIndex == -1)// 如果取不到当前语言的String.
			{
				strIndex = mTranslator
						.getRomStringFileIndex(4096);
			}
			stringfilefp = reader.openSubFile(strIndex);

		}
	}

	public void openMenuListHandle(EngineFile engFile) {
		// Opens only the two menu files and does not close any handles held before.
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			menulistfile = reader.openSubFile(engFile.getMenulistfile());
			menulistlink = reader.openSubFile(engFile.getMenulistlink());
		}
	}

	public void setActivityName(String mActivityName) {
		this.mActivityName = mActivityName;
	}

	public void setAnidictHandle(int anidictHandle) {
		this.anidictHandle = anidictHandle;
	}

	public void setBackupNode(MenuNode backupNode) {
		this.backupNode = backupNode;
	}

	public void setCnt2CntIdxHandle(int cnt2CntIdxHandle) {
		this.cnt2CntIdxHandle = cnt2CntIdxHandle;
	}

	public void setCnt2lstIdxHandle(int cnt2lstIdxHandle) {
		this.cnt2lstIdxHandle = cnt2lstIdxHandle;
	}

	public void setCntDatHandle(int cntDatHandle) {
		this.cntDatHandle = cntDatHandle;
	}

	public void setConVertCharFp(int conVertCharFp) {
		this.conVertCharFp = conVertCharFp;
	}

	public boolean setDeskId(int deskId) {
		// Switches the model to a desk. A call with the current id returns true at once, and -1
		// goes to EngAssert and then returns false. It then loads the line-editor and view
		// parameters (each left null when the translator has none), opens the desk's files, loads
		// the subclass order and entry, and reads command 15 as the font path and command 19 as
		// settings. It needs mTranslator and mSetting from setEngFileName.
		if (deskId == mDeskId) {
			return true;
		}

		EngAssert.startAssert(deskId != -1, 1);

		if (deskId == -1) {
			return false;
		}
		mDeskId = deskId;
		if (curLineEditPara == null) {
			curLineEditPara = new LineEditorInfo();
		}
		if (!mTranslator.getCurLineEditorInfo(mDeskId, curLineEditPara))// 此指令可能会失败
																		// （如果是无编辑框风格）
		{
			curLineEditPara = null;
		}

		if (curViewPara == null) {
			curViewPara = new DictViewPara();
		}
		if (!mTranslator.getCurDictViewParaInfo(mDeskId, mFatherId, curViewPara)) {
			curViewPara = null;
		}

		EngineFile f = new EngineFile();
		// Most handles opened below come from f, so the translator call is asserted.
		EngAssert.startAssert(mTranslator.getWindowRelateFile(mDeskId, -1, f),
				16);
		openAllHandle(f); // 打开文件句柄.

		// 取当前层次子类型排序索引
		ArrayList<Integer> sub = new ArrayList<Integer>();
		if (mTranslator.getCurSubClassSeqEntry(mDeskId, sub)) {
			mSubClassSeq = new int[sub.size()];
			for (int i = 0; i < sub.size(); i++) {
				mSubClassSeq[i] = sub.get(i);
			}
		}

		if (subClassInfo == null) {
			subClassInfo = new SubClassInfo();
		}
		ArrayList<Integer> subClassIndex = new ArrayList<Integer>();
		if (mTranslator.getCurSubClassEntry(mDeskId, subClassIndex)) {
			setSubClassInfoEntry(subClassIndex, true);
		} else {
			subClassInfo = null;
		}

		if (curLineEditPara != null
				&& (curLineEditPara.getAttr() & 0x1000) != 0) {
			Log.d("DictEngine", "Key order!!!!");
			mIsKeyOrder = true;
		} else {
			mIsKeyOrder = false;
		}

		/*
		 * 读取fontpath变量.以用于css的替换
		 */
		Object[] obj = new Object[1];
		if (getTranslator().getCommandInfo(getDeskId(), obj, 15)) {
			setFontPath((String) obj[0]);
		} else {
			setFontPath(null);
		}

		if (getTranslator().getCommandInfo(getDeskId(), obj, 19)) {
			// Existing settings are updated in place from the Bundle; without that command they
			// are replaced by defaults.
			mSetting.updateSetting((Bundle) obj[0]);
		} else {
			mSetting = new ModelSetting();
		}

		return true;
	}

	public void setDictTitleName(String titleName) {
		setUseEgnFileTitle(false);
		this.mDictTitleName = titleName;
	}	

	public void setEngFileName(String fileName) throws EngException {
		// Binds the model to the translator for fileName and resets settings. It throws when no
		// translator exists, with mEngFileName already set.
		mEngFileName = fileName;

		mTranslator = EngTranslator.getInstance(mEngFileName);
		mSetting = new ModelSetting();

		if (mTranslator == null) {
			throw new EngException("Can not get translator from \""
					+ mEngFileName + "\"");
		}
	}

	public void setEngine_picFilefp(int engine_picFilefp) {
		this.engine_picFilefp = engine_picFilefp;
	}

	public void setFatherId(int fatId) {
		mFatherId = fatId;
	}

	public void setFontPath(String fontPath) {
		if (fontPath != null && Character.isDigit(fontPath.charAt(0))
				&& fontPath.endsWith("ttf")) {
			// 数字开头的字体名映射到缓存目录中的字体文件
			EngPropertyBean bean = EngPropertyBean.getInstance();
			if (bean != null) {
				fontPath = "file://" + bean.getCacheDir() + "/" + fontPath
						+ ".ttf";
			}
		}
		mGlobeFont = correctFilePath(fontPath);
	}

	public void setIdxK2l(int idxK2l) {
		this.idxK2l = idxK2l;
	}

	public void setIdxKey(int idxKey) {
		this.idxKey = idxKey;
	}

	public void setIdxLst(int idxLst) {
		this.idxLst = idxLst;
	}

	public void setIdxTable(int idxTable) {
		this.idxTable = idxTable;
	}

	public void setKey2LstIdxHandle(int key2LstIdxHandle) {
		this.key2LstIdxHandle = key2LstIdxHandle;
	}

	public void setKeyDatHandle(int keyDatHandle) {
		this.keyDatHandle = keyDatHandle;
	}

	public void setKeyIdxHandle(int keyIdxHandle) {
		this.keyIdxHandle = keyIdxHandle;
	}

	public void setListPos(int listPos) {
		// Changing the position drops the cached headword.
		this.listPos = listPos;
		mheadword = null;
	}

	public void setLst2CntIdxHandle(int lst2CntIdxHandle) {
		this.lst2CntIdxHandle = lst2CntIdxHandle;
	}

	public void setLstDatHandle(int lstDatHandle) {
		this.lstDatHandle = lstDatHandle;
	}

	public void setMenuNodeList(ArrayList<Integer> menuNodeList) {
		this.menuNodeList = menuNodeList;
	}

	public void setMenulistfile(int menulistfile) {
		this.menulistfile = menulistfile;
	}

	public void setMenulistlink(int menulistlink) {
		this.menulistlink = menulistlink;
	}

	public void setOnDecodeListener(OnDecodeListener onDecodeListener) {
		this.onDecodeListener = onDecodeListener;
	}

	public void setOrgPos(int orgPos) {
		this.orgPos = orgPos;
	}

	public void setPicFilefp(int picFilefp) {
		this.picFilefp = picFilefp;
	}

	public void setPkgName(String packageName) {
		this.mPkgName = packageName;
	}

	public void setRomPicfp(int romPicfp) {
		this.romPicfp = romPicfp;
	}

	public void setRomfp(int romfp) {
		this.romfp = romfp;
	}

	public void setCSplChkHandle(int scCSplChkHandle) {
		this.scCSplChkHandle = scCSplChkHandle;
	}

	public void setScDataDocHandle(int scDataDocHandle) {
		this.scDataDocHandle = scDataDocHandle;
	}

	public void setScDefDatHandle(int scDefDatHandle) {
		this.scDefDatHandle = scDefDatHandle;
	}

	public void setScTwoUseHandle(int scTwoUseHandle) {
		this.scTwoUseHandle = scTwoUseHandle;
	}

	public void setSegPos(int segPos) {
		this.segPos = segPos;
	}

	public void setSegmentAttrFp(int segmentAttrFp) {
		this.segmentAttrFp = segmentAttrFp;
	}

	public void setSkdIdxHandle(int skdIdxHandle) {
		this.skdIdxHandle = skdIdxHandle;
	}

	public void setStringfilefp(int stringfilefp) {
		this.stringfilefp = stringfilefp;
	}

	public void setSubClassInfoEntry(ArrayList<Integer> entry,
			boolean updateSubClassInfo) {
		this.subClassEntry = entry;
		if (updateSubClassInfo) {
			if (!getCurSubClassInfo(entry)) {
				subClassInfo = null;
			}
		}
	}

	public void setSubkeyIndex(int subkeyIndex) {
		this.subkeyIndex = subkeyIndex;
	}

	public void setSublistIndex(int sublistIndex) {
		this.sublistIndex = sublistIndex;
	}

	public void setTag(Object obj) {
		this.tag = obj;
	}
	public void setUiDatHandle(int uiDatHandle) {
		this.uiDatHandle = uiDatHandle;
	}

	public void setUniqueK2LHandle(int uniqueK2LHandle) {
		this.uniqueK2LHandle = uniqueK2LHandle;
	}

	public void setUseEgnFileTitle(Boolean useTitleOfEgn) {
		// A null argument leaves the flag unchanged.
		if (useTitleOfEgn != null) {
			mUseEgnFileTitle = useTitleOfEgn.booleanValue();
		}
	}

	public void setViewPicfileFp(int viewPicfileFp) {
		this.viewPicfileFp = viewPicfileFp;
	}

	public void setVoiceData(int voiceData) {
		this.voiceData = voiceData;
	}

	public void setWordPos(int wordPos) {
		this.wordPos = wordPos;
		mheadword = null;
	}

	public int[] totalL2K(int indexOfList) {
		// Returns every key index for a list row from the variable-length total list-to-key file,
		// which uses 4-byte records; returns null when that file is closed.
		return getIndexArrayByHandle(totalL2KHandle, indexOfList,
				MASK_L2K_END - MASK_L2K_START, MASK_L2K_START, MASK_L2K_END);
	}

	public int uniqueK2L(int orgPos) {
		// Prints a warning when the mapping file is closed; getIndexByHandle then returns -1.
		if (uniqueK2LHandle == -1) {
			System.out.print("uniqueK2L is null!!!\n");
		}
		return getIndexByHandle(uniqueK2LHandle, orgPos, MASK_K2L_WID,
				MASK_K2L_START, MASK_K2L_END);
	}

	public void uniqueK2Ls(int[] map, int startOfMaps, int startPos, int number) {
		// Bulk form: fills number mappings, starting at startPos, into map from startOfMaps.
		fillMapsByHandle(uniqueK2LHandle, map, startOfMaps, startPos, startPos
				+ number, MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	public int uniqueL2K(int listPos) {
		return getIndexByHandle(uniqueL2KHandle, listPos, MASK_K2L_WID,
				MASK_K2L_START, MASK_K2L_END);
	}

	public void uniqueL2Ks(int[] map, int startOfMaps, int startPos, int number) {
		fillMapsByHandle(uniqueL2KHandle, map, startOfMaps, startPos, startPos
				+ number, MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	public final String getContent(int indexOfWord, boolean skd) {
		return getContent(indexOfWord, -1, -1, 0, skd, true);
	}

	public final int getCrossSearchWinId(int deskId, int copyFlag) {
		return mTranslator.getCrossSrchWinId(deskId, copyFlag);
	}

	public final String getContent(int indexOfWord, int eid) {
		return getContent(indexOfWord, -1, -1, eid, true, true);
	}

	public final String getContent(int i, int segBeg, int segEnd, int eid,
			boolean skd, boolean html) {
		Log.d("", "decode start\n");
		String s = getContentEx(i, segBeg, segEnd, eid, skd, html, null);
		Log.d("", "decode end\n");
		return s;
	}

	public void setDictTitleName() {
		// Menu-list windows take the title from the string file at the tag's title index, reading
		// up to 2000 bytes. Other windows parse the engine file's title block, falling back to
		// findTitleInfo if buildTitleInfo throws. On failure mDictTitleName keeps its old value,
		// and an Error is caught and logged.
		if (getTag() != null && getTag() instanceof MenuListInfo) {
			// 单机db从字符串文件取title
			mDictTitleName =getEngAppString(((MenuListInfo) getTag()).getTitleIdx(),
							2000);
		} else {	
			try {
				EvlaDorParser parser = new EvlaDorParser("", getEngFileName());
				TitleInfo info = null;
				try {
					info = parser.buildTitleInfo();
				} catch (Exception e) {
					try {
						info = parser.findTitleInfo();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				if (info != null) {
					mDictTitleName = info.getSubtitle();
				}
			} catch (Error err) {
				System.out
						.print("EngineModel.setDictTitleName: used rom head fail!!!\n");
			}
		}

	}

	public final String getContent(int indexOfWord, UiNode.UiClass[] clss) {
		// Collects each class's half-open segment range [segBeg, segEnd), stopping at the first
		// null class, and decodes just those segments with one anchor each. The outer page
		// supplies the stylesheet, so the inner call runs without one, and an empty class array
		// gives an empty string.
		if (clss.length == 0)
			return "";
		StringBuffer sb = new StringBuffer();
		sb.append("<HTML>\r\n");
		String skdTag = getSkdString();
		sb.append("<HEAD>\r\n");
		sb.append(skdTag);
		sb.append("</HEAD>\r\n");

		if (clss.length > 0) {
			ArrayList<Integer> segments = new ArrayList<Integer>();
			for (int i = 0; i < clss.length; i++) {
				if (clss[i] == null)
					break;
				for (int pos = clss[i].getSegBeg(); pos < clss[i].getSegEnd()
						; pos++) {
					segments.add(Integer.valueOf(pos));
				}
			}
			Integer[] integers = new Integer[segments.size()];
			segments.toArray(integers);
			sb.append(getContentEx(indexOfWord, -1, -1, 0, false, true,
					integers));
		}
		sb.append("</HTML>\r\n");

		int pos = sb.indexOf("</BODY>");
		if (pos != -1) {
			sb.insert(pos - 1, "<BR>");
		}
		return sb.toString();
	}

	/**
	 * The cached headword is reused only on Arabic devices. In a debuggable build, a debug HTML
	 * file on external storage overrides the title.
	 */
	public String getHeadWord() {
		if (EngPropertyBean.getInstance().isArabicDevice()) {
			if (mheadword != null) {
				return mheadword;
			}
		}
		Log.d("DictEngine", "loadTitleWithBaseURL");
		File debugFile = new File("/sdcard/swat_title_debug_html.html");
		if (debugFile.exists() && (ApplicationHelper.getInstance().getApplicationInfo().flags
				& ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			try {
				RandomAccessFile inf = new RandomAccessFile(
						"/sdcard/swat_title_debug_html.html", "r");
				byte[] body = new byte[(int) new File(
						"/sdcard/swat_title_debug_html.html").length()];
				inf.read(body);
				return new String(body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int attr;
		if (getViewPara() != null) {
			attr = getViewPara().getAttr();
		} else {
			attr = -1;
		}
		String content;
		// With bit 0x100 of the view attribute set, the title is the entry's first segment as
		// plain text. Otherwise it is the list word for listPos, or for the row that wordPos maps
		// to when listPos is -1.
		if (attr != -1 && (attr & 0x100) != 0) {
			content = getContent(getWordPos(), 0, 1, 0, false, false);
		} else if (getListPos() != -1) {
			content = getListword(getListPos());
		} else {
			content = getListword(contentToList(getWordPos()));
		}
		// A configured suffix goes before a trailing \r so the line break stays last; for example,
		// "word\r" with suffix X becomes "wordX\r".
		String titleBarSuffix = getSetting().getTitleBarSuffix();
		if (titleBarSuffix != null) {
			int last = content.length() - 1;
			if (content.substring(last).equals("\r")) {
				content = content.substring(0, last) + titleBarSuffix + "\r";
			} else {
				content = content + titleBarSuffix;
			}
		}
		mheadword = content;
		return content;
	}

	/**
	 * Variant for files with a 20-byte header, where the count and each record use only the first
	 * width - 1 bytes. Record index gives the list start and record index + 1 its end, or the file
	 * size for the last record. With width 4, index 2 and offsets 300 and 340, ten values are read
	 * from offset 300.
	 */
	public int[] getIndexArrayByHandle(int handle, int index, int width) {
		if (handle == -1) {
			return null;
		}
		EngFileReader reader = mTranslator.getReader();
		synchronized (reader) {
			byte data[] = new byte[width];
			reader.seekSubFile(handle, 0, 0);
			reader.readSubFile(handle, data);
			int count = byteArrayToInt(data, 0, width - 1);
			reader.seekSubFile(handle, MASK_HEAD + index * width, 0);
			reader.readSubFile(handle, data);
			int beg = byteArrayToInt(data, 0, width - 1);
			int stop;
			if (index < count - 1) {
				reader.readSubFile(handle, data);
				stop = byteArrayToInt(data, 0, width - 1);
			} else {
				stop = reader.getSubFileInfo(handle).getSize();
			}
			int number = (stop - beg) / width;
			int indexArray[] = new int[number];
			reader.seekSubFile(handle, beg, 0);
			for (int i = 0; i < number; i++) {
				reader.readSubFile(handle, data);
				indexArray[i] = byteArrayToInt(data, 0, width - 1);
			}
			return indexArray;
		}
	}

	// 重新抛出受检异常而不包装
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The RuntimeException return type exists only so callers can write throw sneakyThrow(t)
		// and the compiler sees that path end; the method itself never returns.
		throw (T) thrown;
	}

	/**
	 * Decode callbacks: getContentByHandleEx calls decodeStart before reading and decodeEnd after
	 * a non-empty range.
	 */
	public interface OnDecodeListener {
		void decodeStart();

		boolean decoding(int segment, int number);

		void decodeEnd();
	}

	public EngineModel(String fileName) throws EngException {
		// Opens the file on the translator's initial desk.
		this(fileName, -1);
		Log.d("EngineModel", "Model create OK1! No:" + mCnt
				+ " " + fileName);
	}

	public EngineModel(EngineModel model) throws EngException {
		// Copies the model on the same file and moves it to the source model's desk when that
		// differs from the initial one; throws with code 1 if the switch fails.
		this(model.getEngFileName());
		int deskId = model.mDeskId;
		if (deskId != this.mDeskId && !setDeskId(deskId)) {
			EngException e = new EngException("desk id is -1");
			e.exceptionCode = 1;
			throw e;
		}
	}

	public EngineModel(String fileName, int deskId) throws EngException,
			OutOfMemoryError {
		// Resolves the translator first, then the desk, using the initial desk when -1 is passed.
		// It throws with code 1 when no desk is available or setDeskId fails, and the live count
		// rises only after success.
		setEngFileName(fileName);
		if (deskId == -1) {
			deskId = mTranslator.getInitDeskId();
		}
		// setDeskId(-1) on a new model matches its unset desk and reports success
		if (deskId == -1 || !setDeskId(deskId)) {
			EngException e = new EngException("desk id is -1");
			e.exceptionCode = 1;
			throw e;
		}
		mCnt++;
	}
}
