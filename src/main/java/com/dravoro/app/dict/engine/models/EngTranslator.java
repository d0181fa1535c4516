/*
 * Loads the control records of a dictionary engine file and answers lookups about windows,
 * buttons, command strings, data items and language codes. The constructor opens the file with
 * EngFileReader and builds a DeManager; slot 0 of that manager holds the records that getUIList
 * reads from the UI table. A control ID keeps a handle slot in its high 16 bits and a record index
 * in its low 16 bits, and getCtrlBaseEx turns it into the raw record bytes that the Cnf* structs
 * parse. Instances are shared per file name through a reference-counted static pool. translateVar
 * expands "$(name)" and "#(name)" placeholders from shared preferences and the current engine
 * model.
 */
package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.EngineTad;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngAssert;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.structs.CnfAppFile;
import com.dravoro.app.dict.engine.structs.CnfBase;
import com.dravoro.app.dict.engine.structs.CnfBitMapButton;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfCaptionBar;
import com.dravoro.app.dict.engine.structs.CnfCommandStr;
import com.dravoro.app.dict.engine.structs.CnfContainer;
import com.dravoro.app.dict.engine.structs.CnfDictionary;
import com.dravoro.app.dict.engine.structs.CnfEngineFile;
import com.dravoro.app.dict.engine.structs.CnfEngineHelp;
import com.dravoro.app.dict.engine.structs.CnfInputWindowDataX9;
import com.dravoro.app.dict.engine.structs.CnfLister;
import com.dravoro.app.dict.engine.structs.CnfMenuList;
import com.dravoro.app.dict.engine.structs.CnfMulitUI;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.CnfPushButton;
import com.dravoro.app.dict.engine.structs.CnfRichView;
import com.dravoro.app.dict.engine.structs.CnfRichWindowDataX9;
import com.dravoro.app.dict.engine.structs.CnfStatic;
import com.dravoro.app.dict.engine.structs.CnfStatusBar;
import com.dravoro.app.dict.engine.structs.CnfWindow;
import com.dravoro.app.dict.engine.structs.CoverInfo;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.EngineFile;
import com.dravoro.app.dict.engine.structs.LineEditorInfo;
import com.dravoro.app.dict.engine.structs.MenuList;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.Reader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import fileio.RandomAccess;

/**
 * Static state (the pool and the instance counter) is shared by all instances; each instance owns
 * its file reader, its parsed manager, a push-button cache and an optional version map.
 */
public class EngTranslator {

	/**
	 * Maps a file name to its reference-counted holder; getInstance adds entries and
	 * interTranslator.free removes them once the count drops to zero.
	 */
	private static HashMap<String, interTranslator> mTranslatorPool = new HashMap<String, interTranslator>();
	/**
	 * Counts successfully constructed instances: incremented at the end of the file constructor,
	 * decremented in finalize.
	 */
	private static int mCnt = 0;
	/**
	 * Starts false and changes only through setVersionChecked.
	 */
	private boolean mVersionChecked = false;
	/**
	 * Push buttons parsed from records, keyed by control ID; getButton fills it lazily and
	 * saveButton replaces entries.
	 */
	private HashMap<Integer, CnfPushButton> mButton = new HashMap<Integer, CnfPushButton>();
	
	/**
	 * Reference-counted pool entry; the count starts at 1 because the getInstance call that
	 * creates the entry hands out the first reference.
	 */
	private static class interTranslator{
		private String mKey;
		private EngTranslator mTranslator;
		private int mInstanceCnt = 1;
		interTranslator(EngTranslator trans, String key){
			mTranslator = trans;
			mKey = key;
		}
		
		/**
		 * Drops one reference; at zero or below it clears the translator and removes the pool
		 * entry, so the next getInstance for the same name builds a fresh EngTranslator.
		 */
		public void free(){
			if(--mInstanceCnt <= 0){
				mTranslator = null;
				mTranslatorPool.remove(mKey);
				Log.d("DictEngine", "Free one instance! " + mKey);
			}else{
				Log.d("DictEngine", "Decrease to " + mInstanceCnt + " " + mKey);
			}
		}
		
		/**
		 * Each call adds a reference, so each caller that gets an instance this way must call
		 * freeInstance once to balance it.
		 */
		public EngTranslator get(){
			mInstanceCnt++;
			Log.d("DictEngine", "Add ref:" + mInstanceCnt + " " + mKey);
			return mTranslator;
		}
	}

	private String mFileName;
	/**
	 * File position of the int that holds the offset of the UI header, read by getUIOffset.
	 */
	private static final int UI_Offset = 0x20;

	/**
	 * Slots per handle array in DeManager; addHandle scans up to this value times handleArrayNum.
	 */
	private static final int DE_MAX_HANDLE_NUM = 5;
	/**
	 * Flag values for getDictionaryMetrics: 0 selects the dictionary short-name ID, 1 the
	 * rich-view extra attribute.
	 */
	private static final int DM_DICT_SHORTNAME = 0;
	private static final int DM_RV_EXTRAATTR = 1;
	
	/**
	 * Selectors for getDeskButton choosing which per-type ID array of the window is read; 0
	 * instead scans caption and status bar children.
	 */
	private static final int CopyRightID = 1;
	private static final int ExampleID = 2;
	private static final int HistoryID = 3;
	private static final int PrevButtonID = 4;
	private static final int NexButtonID = 5;
	private static final int MarkButtonID = 6;
	private static final int NormalButtonID = 7;
	/**
	 * Version map set through setEngVer; while it is null, getVersion returns null.
	 */
	private HashMap<String,String> mEgnVer = null;

	// command prefixes; the position + 1 is the command type
	String[] cmdArr = {"help", "hlps", "hlpb", "spic", "voic", "crdt", "extr", "copy", "kyhi", "hzty", "tlty", "bt2m",
			"xxxx", "ime", "font", "cspechk", "run:", "lineeditor", "setting", "lesetting"};

	/**
	 * Built once in the constructor; getCtrlBase and getCtrlBaseEx resolve every control ID
	 * through its handle array.
	 */
	private DeManager mDeManager;
	/**
	 * Shared file reader; every file access synchronizes on it, because each lookup is a seek
	 * followed by reads that must not interleave with another lookup.
	 */
	private EngFileReader mReader;

	/**
	 * UIHead mirrors the UI header: a size int, five 32-entry short arrays, eight reserved ints,
	 * the UI and config offset/size pairs, and eleven reserved ints.
	 */
	@SuppressWarnings("unused")
	private class UIHead {
		short CheckName[];
		short VersionName[];
		short SkinNamePath[];
		short ResourceName[];
		short AdaptorName[];
		int dems_reseved[];

		int dwStructSize;
		int UIOffset;
		int UISize;
		int ConfigOffset;
		int ConfigSize;

		int app_reseved[];

		public UIHead() {
			CheckName = new short[32];
			VersionName = new short[32];
			SkinNamePath = new short[32];
			ResourceName = new short[32];
			AdaptorName = new short[32];
			dems_reseved = new int[8];

			app_reseved = new int[11];
		}

		/**
		 * Fixed read length used by getUIInfo; the decoded fields cover 4 + 5×64 + 32 + 16 + 44 =
		 * 416 of these 512 bytes.
		 */
		public int getFieldsSize() {
			return 512;
		}

		/**
		 * Decodes the fields in sequence from iOffset, advancing iShift by each field width, and
		 * returns the 416 bytes consumed; iMaxSize is not consulted, so buf must hold at least
		 * iOffset + 416 bytes.
		 */
		public int setFieldsFromArray(byte buf[], int iOffset, int iMaxSize) {
			int iShift = 0;

			dwStructSize = DataDecoder.readInt(buf, iOffset + iShift);
			iShift += 4;

			for (short i = 0; i < 32; i++) {
				CheckName[i] = DataDecoder.readShort(buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				VersionName[i] = DataDecoder.readShort(buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				SkinNamePath[i] = DataDecoder.readShort(buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				ResourceName[i] = DataDecoder.readShort(buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				AdaptorName[i] = DataDecoder.readShort(buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 8; i++) {
				dems_reseved[i] = DataDecoder.readInt(buf, iOffset + iShift);
				iShift += 4;
			}

			// The four location ints are read at fixed offsets from the current shift, and the
			// shift is then advanced by 16 in one step.
			UIOffset = DataDecoder.readInt(buf, iOffset + iShift);
			UISize = DataDecoder.readInt(buf, iOffset + iShift + 4);
			ConfigOffset = DataDecoder.readInt(buf, iOffset + iShift + 8);
			ConfigSize = DataDecoder.readInt(buf, iOffset + iShift + 12);
			iShift += 16;

			for (short i = 0; i < 11; i++) {
				app_reseved[i] = DataDecoder.readInt(buf, iOffset + iShift);
				iShift += 4;
			}

			return iShift;

		}

		/**
		 * Inverse of setFieldsFromArray, writing the same 416-byte layout in the same order and
		 * returning the byte count; buf must have room for it.
		 */
		@SuppressWarnings("unused")
		public int fillArrayWithFields(byte buf[], int iOffset, int iMaxSize) {
			int iShift = 0;

			DataDecoder.writeInt(dwStructSize, buf, iOffset + iShift);
			iShift += 4;

			for (short i = 0; i < 32; i++) {
				DataDecoder.writeShort(CheckName[i], buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				DataDecoder.writeShort(VersionName[i], buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				DataDecoder.writeShort(SkinNamePath[i], buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				DataDecoder.writeShort(ResourceName[i], buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 32; i++) {
				DataDecoder.writeShort(AdaptorName[i], buf, iOffset + iShift);
				iShift += 2;
			}

			for (short i = 0; i < 8; i++) {
				DataDecoder.writeInt(dems_reseved[i], buf, iOffset + iShift);
				iShift += 4;
			}

			DataDecoder.writeInt(UIOffset, buf, iOffset + iShift);
			DataDecoder.writeInt(UISize, buf, iOffset + iShift + 4);
			DataDecoder.writeInt(ConfigOffset, buf, iOffset + iShift + 8);
			DataDecoder.writeInt(ConfigSize, buf, iOffset + iShift + 12);
			iShift += 16;

			for (short i = 0; i < 11; i++) {
				DataDecoder.writeInt(app_reseved[i], buf, iOffset + iShift);
				iShift += 4;
			}

			return iShift;

		}

	}

	/**
	 * Table header read by getUIInfo: chunk, version and the item count num; getUIList fills
	 * uiItems with num records.
	 */
	private class UIInfo {
		int version;

		int num;

		int chunk;

		UIItem[] uiItems;

	}

	/**
	 * One control record: its file offset and the raw bytes that newTacheEx read, sized by control
	 * type.
	 */
	private class UIItem {
		int offset;

		byte[] data;
	}

	/**
	 * One loaded UI table held in a DeManager slot; addHandle sets count to 1 when it stores the
	 * pair.
	 */
	private class DePair {
		UIInfo info;
		UITree tree;
		int count;
	}

	private class UITree {
		int num;

		UITreeItem uiTreeItem;

	}

	private class UITreeItem {

		int data;

		int parent;

		int childNum;

		int firstChild;

		int nextSibling;

		int prevSibling;

		int siblingNum;

	}

	/**
	 * handleArrayNum of 1 gives the five slots in handle; handleNum counts the slots that
	 * addHandle has filled.
	 */
	private class DeManager {
		int handleArrayNum = 1;

		@SuppressWarnings("unused")
		int handleNum;
		DePair handle[] = new DePair[DE_MAX_HANDLE_NUM];
		byte[] content;
	}

	/**
	 * High 16 bits of a control ID select the DeManager slot; for example 0x00010005 gives slot 1.
	 */
	private final int spliteCtrlItem(int ctrlNum) {
		return ((ctrlNum >> 16) & 0xFFFF);
	}

	/**
	 * Low 16 bits select the record inside the slot's table; 0x00010005 gives index 5.
	 */
	private final int spliteCtrlID(int ctrlNum) {
		return ctrlNum & 0xFFFF;
	}

	/**
	 * Maps small language indexes to bit flags: for example 1 gives 0x3, and 2 gives 0x4004, a
	 * value with two bits set. Values without a case (4, 14, anything above 16, negatives) are
	 * returned unchanged.
	 */
	public int getTransLanguage2(int lan) {
		switch (lan) {
		case 0:
			return 0x00001000;
		case 1:
			return 0x00000003;
		case 2:
			return 0x00004004;
		case 3:
			return 0x00000048;
		case 5:
			return 0x00000020;
		case 6:
			return 0x00000400;
		case 7:
			return 0x00000080;
		case 8:
			return 0x00000100;
		case 9:
			return 0x00080000;
		case 10:
			return 0x00000200;
		case 11:
			return 0x00040000;
		case 12:
			return 0x00400000;
		case 13:
			return 0x00020000;
		case 15:
			return 0x00800000;
		case 16:
			return 0x01000000;
		default:
			return lan;
		}

	}

	/**
	 * Claims the first null slot among DE_MAX_HANDLE_NUM × handleArrayNum slots and loads the UI
	 * table into it; returns the slot index, or -1 when every slot is taken or getUIList returns
	 * null.
	 */
	private int addHandle(DeManager manager){
		int maxNum = DE_MAX_HANDLE_NUM * manager.handleArrayNum;
		int k;
		DePair[] handle = manager.handle;
		for (k = 0; k < maxNum; k++) {
			if (handle[k] == null)
				break;
		}
		if (k >= maxNum)
			return -1;
		DePair pp = new DePair();
		pp.count = 1;
		pp.info = getUIList();

		// The pair is stored only when the table parsed, so a failed load leaves the slot null,
		// and later lookups through that slot return null from getCtrlBaseEx.
		if (pp.info != null) {
			manager.handle[k] = pp;
			manager.handleNum++;
		} else {
			pp.count--;
			return -1;
		}
		return k;
	}
	
	/**
	 * A new manager has handleNum 0, so addHandle always runs once and fills slot 0; its result is
	 * not checked, so a failed table load yields a manager whose slot 0 is empty.
	 */
	private DeManager createDeManager(){
		DeManager manager = new DeManager();
		if (manager.handleNum < DE_MAX_HANDLE_NUM * manager.handleArrayNum) {
			addHandle(manager);
		}
		return manager;
	}
	


	/**
	 * Runs the no-argument constructor first, then opens the reader; a missing file becomes an
	 * EngException, which getInstance turns into a null result. mCnt is raised only after the
	 * manager has been built.
	 */
	private EngTranslator(String fileName) throws EngException {
		this();
		mFileName = fileName;
		try {
			mReader = new EngFileReader(fileName);
			Log.d("DictEngine", "EngTranslator created!\t" + fileName);
		} catch (FileNotFoundException e) {
			mReader = null;
			throw new EngException("Failed to open " + fileName);
		}

		if (mReader == null) {
			throw new EngException("Can not get reader from \"" + fileName
					+ "\"");
		}
	
		mDeManager = createDeManager();
		if( mDeManager == null){
			throw new EngException("Manager created failed!");			
		}
		
		mCnt++;
	}

	private EngTranslator() {

	}

	/**
	 * Reads the UI table: getUIInfo leaves the file pointer at the start of the item-offset table
	 * and returns that position. For each item it reads a byte-swapped offset, parses the CnfBase
	 * header there to learn the type and struct size, re-reads the whole record with newTacheEx,
	 * and seeks back to the next table entry. Returns null on an I/O error, and returns the info
	 * with no item array when num is zero or below.
	 */
	private UIInfo getUIList() {
		UIInfo h = new UIInfo();
		int uiOffset = getUIInfo(h);
		int uiNum = h.num;
		if (uiNum <= 0)
			return h;
		UIItem uiItems[] = new UIItem[uiNum];
		h.uiItems = uiItems;
		for (int i = 0; i < uiNum; i++) {
			uiItems[i] = new UIItem();
		}

		// position inside the table of item offsets
		int uiItemOffset = uiOffset;
		CnfBase cnfBase = new CnfBase();

		int offset;
		int kUiNum;
		// The lock is held for the whole loop because every step depends on the file pointer
		// position left by the previous one.
		synchronized (mReader) {
			RandomAccess mainFile = mReader.getMainFile();
			try {
				offset = cnfBase.getFieldsSize();
				byte[] content = new byte[offset];
				for (kUiNum = 0; kUiNum < uiNum; kUiNum++) {
					int itemOffset = Integer.reverseBytes(mainFile.readInt());
					// Tracking the table position by hand is needed because reading a record moves
					// the pointer; the seek at the end of the iteration restores it to the next
					// 4-byte entry.
					uiItemOffset += 4;
					uiItems[kUiNum].offset = itemOffset;
					mainFile.seek(itemOffset);
					mainFile.read(content);
					cnfBase.setFieldsFromArray(content, 0, offset);
					// Seeks back to the record start because the header read advanced the pointer,
					// and newTacheEx reads from the current position.
					mainFile.seek(itemOffset);
					uiItems[kUiNum].data = newTacheEx(cnfBase.getDwControl(),
							cnfBase.getDwStructSize());
					mainFile.seek(uiItemOffset);
				}
			} catch (IOException e) {
				// Any I/O failure discards the whole table, so addHandle reports -1 and slot 0
				// stays empty.
				e.printStackTrace();
				h.uiItems = null;
				h = null;
			}
		}
		return h;
	}

	/**
	 * Reads the 512-byte header at the position from getUIOffset, jumps to its UIOffset and reads
	 * chunk, version and num as byte-swapped ints. Returns the pointer just after them (UIOffset +
	 * 12, for example 0x40C for 0x400), or -1 on an I/O error; if the error comes before num is
	 * read, num stays 0.
	 */
	private int getUIInfo(UIInfo uiInfo) {
		int uiOffset = getUIOffset();

		UIHead uiHead = new UIHead();
		int offset;
		synchronized (mReader) {
			RandomAccess mainFile = mReader.getMainFile();
			try {
				mainFile.seek(uiOffset);
				offset = uiHead.getFieldsSize();
				byte[] content = new byte[offset];
				mainFile.read(content);
				uiHead.setFieldsFromArray(content, 0, offset);
				offset = uiHead.UIOffset;
				mainFile.seek(offset);
				uiInfo.chunk = Integer.reverseBytes(mainFile.readInt());
				uiInfo.version = Integer.reverseBytes(mainFile.readInt());
				uiInfo.num = Integer.reverseBytes(mainFile.readInt());
				offset = (int) mainFile.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
				offset = -1;
			}
		}
		return offset;
	}
	
	/**
	 * Returns the IDs of the direct children of window winID whose control code equals ctrlType,
	 * in child order. The window record must be at least 440 bytes and carry one of the two window
	 * codes. Returns null both when winID has no record and when no child matches, never an empty
	 * array.
	 */
	private int[] getWinChildCtrls(int winID, int ctrlType) {

		ArrayList<Integer> childCtrlList = new ArrayList<Integer>();

		
		byte[] content = getCtrlBaseEx(winID);
		CnfWindow cnfWindow = null;

		EngAssert.startAssert(ctrlType, 6);
		if (content == null) {
			return null;
		}
		EngAssert.startAssert(content.length >= 440, 7);
		cnfWindow = new CnfWindow();
		cnfWindow.setFieldsFromArray(content, 0, content.length);
		EngAssert.startAssert(cnfWindow.getDwControl() == -2147483646
				|| cnfWindow.getDwControl() == -2147483647, 7);

		// Child count comes from the window's sub list; getChildID is called with type 0, so it
		// re-reads the window's own code to pick the parser.
		int childNum = cnfWindow.getSub().getDwNum();
		CnfBase base = new CnfBase();
		for (int i = 0; i < childNum; i++) {
			int childID = getChildID(winID, 0, i);
			byte[] btmpCont = getCtrlBaseEx(childID);
			base.setFieldsFromArray(btmpCont, 0, btmpCont.length);
			if (base.getDwControl() == ctrlType) {
				childCtrlList.add(childID);
			}
		}
		if (childCtrlList.size() > 0) {
			int[] clids = new int[childCtrlList.size()];
			for (int i = 0; i < childCtrlList.size(); i++) {
				clids[i] = childCtrlList.get(i);
			}
			return clids;
		} else {
			return null;
		}
	}

	/**
	 * Returns the bytes of the first child of type ctrlType whose subtype matches cmdType:
	 * command-string records are matched with getCommandType, app-file records with
	 * getAppFileType, and any other type returns the first child found whatever cmdType is.
	 * Returns null when nothing matches.
	 */
	private byte[] getWinChildCtrl(int winID, int ctrlType, int cmdType) {
		int[] ids = getWinChildCtrls(winID, ctrlType);
		if (ids != null && ids.length > 0) {
			CnfBase base = new CnfBase();
			CnfCommandStr cmd = null;
			CnfAppFile appFile = null;
			for (int id : ids) {
				byte[] tmpCont = getCtrlBaseEx(id);
				int length = tmpCont.length;
				base.setFieldsFromArray(tmpCont, 0, length);
				int dwControl = base.getDwControl();
				if (dwControl == ctrlType) {
					if (dwControl == -2113929205) {
						// The command and app-file parsers are created on first need and reused
						// for the following children.
						if (cmd == null) {
							cmd = new CnfCommandStr();
						}
						cmd.setFieldsFromArray(tmpCont, 0, length);
						if (getCommandType(cmd.getCommand()) != cmdType) {
							continue;
						}
					} else if (dwControl == -2113929204) {
						if (appFile == null) {
							appFile = new CnfAppFile();
						}
						appFile.setFieldsFromArray(tmpCont, 0, length);
						if (getAppFileType(new String(appFile.getCommand())) != cmdType) {
							continue;
						}
					}
					return tmpCont;
				}
			}
		}
		return null;
	}
 
	/**
	 * Resolves the slot and index and parses only the common CnfBase header; returns null when the
	 * slot is empty. An index outside the table is not caught here, unlike getCtrlBaseEx.
	 */
	private CnfBase getCtrlBase(int ctrlID) {
		int dwItem = spliteCtrlItem(ctrlID);
		int dwCtrl = spliteCtrlID(ctrlID);
		DeManager manager = mDeManager;
		DePair tmp = manager.handle[dwItem];
		CnfBase temp = null;

		if (tmp != null) {
			byte[] src = tmp.info.uiItems[dwCtrl].data;
			temp = new CnfBase();
			temp.setFieldsFromArray(src, 0, src.length);
		}

		return temp;
	}

	/**
	 * Returns the cached record array itself rather than a copy, so writing into it would change
	 * the record for every later lookup. A bad index or a table without items is caught and yields
	 * null; a slot number of 5 or more is read outside the try and throws.
	 */
	private byte[] getCtrlBaseEx(int ctrlID) {
		int dwItem = spliteCtrlItem(ctrlID);
		int dwCtrl = spliteCtrlID(ctrlID);
		DeManager manager = mDeManager;
		DePair tmp = manager.handle[dwItem];
		byte[] src = null;
		if (tmp != null) {
			try {
				src = tmp.info.uiItems[dwCtrl].data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return src;
	}

	/**
	 * Reads the byte-swapped int stored at UI_Offset; returns -1 when the read fails.
	 */
	private int getUIOffset() {
		RandomAccess mainFile;
		synchronized (mReader) {
			mainFile = mReader.getMainFile();
			int ret = -1;
			try {
				mainFile.seek(UI_Offset);
				ret = Integer.reverseBytes(mainFile.readInt());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Only rich view and lister records get a struct here; any other code triggers an assert and
	 * null. getViewInfo calls this with the code it was asked for, and its callers pass only these
	 * two.
	 */
	private CnfBase createView(int dwControl) {
		switch (dwControl) {
		case -2113929213:
			return new CnfRichView();
		case -2130706430:
			return new CnfLister();
		default:
			EngAssert.startAssert("dwControl type = " + dwControl
					+ " is unsupported in createView method!");
		}
		return null;
	}

	/**
	 * Reuses the pooled instance for a known file name and raises its count; otherwise it
	 * constructs one and registers it with count 1. When construction fails it returns null and
	 * registers nothing, so callers must handle null.
	 */
	public static EngTranslator getInstance(String fileName) {
		if (mTranslatorPool.containsKey(fileName)) {
			return mTranslatorPool.get(fileName).get();
		} else {
			EngTranslator theObj;
			try {
				theObj = new EngTranslator(fileName);
				mTranslatorPool.put(fileName, new interTranslator(theObj,
						fileName));
				return theObj;
			} catch (EngException e) {
				return null;
			}
		}
	}

	/**
	 * Unknown names are only logged, so an extra free for a name already removed has no effect on
	 * the pool.
	 */
	public static void freeInstance(String fileName) {
		if (mTranslatorPool.containsKey(fileName)) {
			mTranslatorPool.get(fileName).free();
			return;
		}
		Log.d("DictEngine", "Oops!Can't free the object which is not exist!\t" + fileName);
	}

	/**
	 * Flag 0: returns the module short-name ID when the record carries the dictionary code. Flag
	 * 1: for a window record, returns the extra attribute of its first rich-view child. Returns -1
	 * when the record is missing, of another type, or has no such child.
	 */
	private int getDictionaryMetrics(int fileID, int flag) {

		CnfBase base = new CnfBase();
		int memEntryID = -1;
		byte[] src = getCtrlBaseEx(fileID);
		if (src != null) {
			base.setFieldsFromArray(src, 0, src.length);
			switch (flag) {
			case DM_DICT_SHORTNAME: {
				if (base.getDwControl() == -2004318072) {
					CnfDictionary cnfDict = new CnfDictionary();
					cnfDict.setFieldsFromArray(src, 0, src.length);
					memEntryID = cnfDict.getDwModuleShortNameID();
				}
				break;
			}
			case DM_RV_EXTRAATTR: {
				if ((base.getDwControl() == -2147483647)
						|| (base.getDwControl() == -2147483646)) {
					CnfRichView rtView = new CnfRichView();
					// cmdType 0 has no effect for rich views, since getWinChildCtrl filters only
					// command and app-file records by subtype.
					byte[] tmp = getWinChildCtrl(fileID, -2113929213, 0);
					if (tmp != null) {
						rtView.setFieldsFromArray(tmp, 0, tmp.length);
						memEntryID = rtView.getDwRvExtraAttr();
					}
				}
				break;
			}
			}

		}
		return memEntryID;
	}

	/**
	 * Always reports false, whatever resID is.
	 */
	private boolean isScreen240(int resID) {
		return false;
	}

	/**
	 * Copies the rich-window data into the view parameters: fonts pass through the identity
	 * getTransFont and are narrowed to short, and the original language is mapped with
	 * getTransLanguage. The font loop runs over the target's length, so the source font array must
	 * be at least that long; 3 quick-picture indexes and 10 jump icons are copied. Returns false
	 * only for a null argument.
	 */
	private boolean initViewData(DictViewPara data, CnfRichWindowDataX9 dataItem) {
		if (data == null || dataItem == null)
			return false;

		data.setAttr(dataItem.getAttr());

		short[] viewFont = data.getM_nViewDictFont();
		int[] dataItemViewFont = dataItem.getM_nViewDictFont();
		for (int i = 0; i < viewFont.length; i++) {
			viewFont[i] = (short) getTransFont(dataItemViewFont[i]);
		}

		data.setLanguage(dataItem.getLanguage());

		// Example: a stored language code of -2080374782 becomes 1 here, while setLanguage above
		// keeps the raw code.
		data.setOrgLanguage(getTransLanguage(dataItem.getLanguage()));
		data.setTitleIndex(dataItem.getTitleIndex());

		data.setnAniDictFlag(dataItem.getnAniDictFlag());

		System.arraycopy(dataItem.getQkPicindex(), 0, data.getQkPicindex(), 0,
				3);

		data.setJumpDskId(dataItem.getJumpDskId());
		data.setReverse(dataItem.getReverse());
		data.setHanzisetLang(dataItem.getG_cchar_type());
		data.setEngsetLang(dataItem.getG_echar_type());

		System.arraycopy(dataItem.getIconJump(), 0, data.getIconJump(), 0, 10);

		return true;
	}

	/**
	 * Copies every file handle from the engine-file record. It then takes the voice data and
	 * related list ID from the window's rich view, and the subkey index from a lister child;
	 * without a lister it falls back to the record at the related list ID when that record is at
	 * least 92 bytes, the size newTacheEx reads for listers.
	 */
	private boolean initEngineData(EngineFile data, CnfEngineFile dataItem,
			int winID) {
		if (data == null || dataItem == null)
			return false;

		data.setLstDatHandle(dataItem.getLstDatHandle());
		data.setKeyDatHandle(dataItem.getKeyDatHandle());
		data.setOrgKeyHandle(dataItem.getOrgKeyHandle());
		data.setCntDatHandle(dataItem.getCntDatHandle());

		data.setKeyIdxHandle(dataItem.getKeyIdxHandle());
		data.setLst2CntIdxHandle(dataItem.getLst2CntIdxHandle());
		data.setCnt2lstIdxHandle(dataItem.getCnt2lstIdxHandle());

		data.setUiDatHandle(dataItem.getUiDatHandle());
		data.setAnidictHandle(dataItem.getAnidictHandle());
		data.setSublistIndex(dataItem.getSublistIndex());

		data.setCnt2CntIdxHandle(dataItem.getCnt2CntIdxHandle());
		data.setSkdIdxHandle(dataItem.getSkdIdxHandle());
		data.setScDefDatHandle(dataItem.getScDefDatHandle());
		data.setScDataDocHandle(dataItem.getScDataDocHandle());
		data.setScTwoUseHandle(dataItem.getScTwoUseHandle());

		data.setUniqueK2L(dataItem.getUniqueK2LHandle());
		data.setUniqueL2K(dataItem.getUniqueL2KHandle());
		data.setTotalL2K(dataItem.getTotalL2KHandle());

		int tmpWinId = -1;

		// The cast holds because createView builds a CnfRichView for this code.
		CnfRichView rv = (CnfRichView) getViewInfo(winID, -2113929213);
		if (rv != null) {
			data.setVoiceData(rv.getDwVoiceDat());
			tmpWinId = rv.getDwRelatedListID();
		}

		CnfLister lister = (CnfLister) getViewInfo(winID, -2130706430);
		if (lister != null) {
			data.setSubkeyIndex(lister.getDwKey2Key());
		} else {
			if (rv != null) {
				if (tmpWinId != -1) {
					byte[] tmpCont = getCtrlBaseEx(tmpWinId);
					if (tmpCont != null) {
						if (tmpCont.length >= 92) {
							CnfLister lister1 = new CnfLister();
							lister1.setFieldsFromArray(tmpCont, 0,
									tmpCont.length);
							data.setSubkeyIndex(lister1.getDwKey2Key());
						}
					}
				}
			}
		}

		return true;

	}

	/**
	 * Copies the input-window data: the IME language goes through getTransLanguage, 5 dialect
	 * entries are copied, fonts and row height pass through identity helpers and are narrowed to
	 * short, and the list language is converted with DealString.sysLang2BaseLang.
	 */
	private boolean initInputData(LineEditorInfo data,
			CnfInputWindowDataX9 dataItem) {
		if (data == null || dataItem == null)
			return false;

		data.setAttr(dataItem.getAttr());
		data.setUlIMEAttribute(dataItem.getUlIMEAttribute());
		data.setUlIMELanguage(getTransLanguage(dataItem.getUlIMELanguage()));
		System.arraycopy(dataItem.getDialect(), 0, data.getIMEdetalLang(), 0, 5);

		data.setUlIMELanuageOption(dataItem.getUlIMELanuageOption());
		data.setPreviewFlag((short) dataItem.getPreviewFlag());
		data.setEditFont((short) getTransFont(dataItem.getEditFont()));
		data.setListFont((short) getTransFont(dataItem.getListFont()));
		data.setListRowHeigh((short) getTransScope(dataItem.getListRowHeigh()));
		data.setListLanguage(DealString.sysLang2BaseLang(dataItem.getListLanguage()));
		data.setListId(dataItem.getListId());
		data.setPreviewFont((short) dataItem.getPreviewFont());
		data.setReverse(dataItem.getReverse());
		return true;
	}

	/**
	 * Fills para from the data item of window ID that matches para's class: LineEditorInfo,
	 * DictViewPara or EngineFile, each tied to one data-item code. Only the two window codes are
	 * handled; the first matching item fills para and its init result is returned, otherwise
	 * false.
	 */
	public boolean getX9Data(int ID, Object para) {
		if (reloadManager() == -1)
			return false;

		byte[] tmpCont = getCtrlBaseEx(ID);
		CnfBase base = new CnfBase();
		base.setFieldsFromArray(tmpCont, 0, tmpCont.length);
		int winCtrl = base.getDwControl();

		int dataNum = getControlDataNum(ID);
		if (dataNum <= 0)
			return false;

		if ((winCtrl == -2147483647)
				|| (winCtrl == -2147483646)) {
			if (para instanceof LineEditorInfo) {
				for (int i = 0; i < dataNum; i++) {
					int tmpID = getControlDataID(ID, -2080374782, i);
					if (tmpID != -1) {
						CnfInputWindowDataX9 dataItem = new CnfInputWindowDataX9();
						tmpCont = getCtrlBaseEx(tmpID);
						dataItem.setFieldsFromArray(tmpCont, 0, tmpCont.length);
						return initInputData((LineEditorInfo) para, dataItem);
					}
				}
			} else if (para instanceof DictViewPara) {
				DictViewPara data = (DictViewPara) para;
				for (int i = 0; i < dataNum; i++) {
					int tmpID = getControlDataID(ID, -2080374781, i);

					if (tmpID != -1) {
						CnfRichWindowDataX9 dataItem = new CnfRichWindowDataX9();
						tmpCont = getCtrlBaseEx(tmpID);
						dataItem.setFieldsFromArray(tmpCont, 0, tmpCont.length);
						boolean inited = initViewData(data, dataItem);

						// The rich-view extra attribute adjusts the view attribute after
						// initViewData: bit 0x8 sets 1024 and bit 0x4 sets 2048, checked in that
						// order.
						int bfark = getDictionaryMetrics(ID, DM_RV_EXTRAATTR);
						if (bfark != -1) {

							if ((bfark & 0x00000008) != 0) {
								data.setAttr(1024);
							}

							if ((bfark & 0x00000004) != 0) {
								data.setAttr(2048);
							}
						}
						return inited;
					}
				}
			} else if (para instanceof EngineFile) {
				for (int i = 0; i < dataNum; i++) {
					int tmpID = getControlDataID(ID, -2080374780, i);
					if (tmpID != -1) {
						CnfEngineFile dataItem = new CnfEngineFile();
						tmpCont = getCtrlBaseEx(tmpID);
						dataItem.setFieldsFromArray(tmpCont, 0, tmpCont.length);
						return initEngineData((EngineFile) para, dataItem, ID);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Maps a language bit flag to the data-item code that getX9DictInfo looks up; 4 and 0x4000
	 * share a code, as do 8 and 0x40. For example 1 gives -2080374782, which getX9DictInfo answers
	 * with the simplified-Chinese file index. Unlisted flags are returned unchanged, and some
	 * returned codes have no case in getX9DictInfo, which then yields -1.
	 */
	private int getXTransLanguage(int lang) {
		switch (lang) {
		case 1:
			return -2080374782;
		case 2:
			return -2080374779;
		case 4:
		case 0x00004000:
			return -2080374781;
		case 8:
		case 0x00000040:
			return -2080374780;
		case 16:
			return -2080374774;
		case 32:
			return -2080374764;
		case 128:
			return -2080374775;
		case 256:
			return -2080374776;
		case 512:
			return -2080374771;
		case 1024:
			return -2080374778;
		case 4096:
			return -2080374783;
		case 8192:
			return -2080374769;
		case 131072:
			return -2080374770;
		case 524288:
			return -2080374772;
		case 4194304:
			return -2080374773;
		case 8388608:
			return -2080374766;
		case 16777216:
			return -2080374765;
		default:
			return lang;
		}
	}

	/**
	 * Dictionary icon file index, read through flag 2130706437 of getX9DictInfo.
	 */
	public final int getRomIconFileIndex() {
		return getX9DictInfo(2130706437);
	}

	/**
	 * Icon file index for the larger icon set, read through flag 2130706438.
	 */
	public final int getRomIcon320FileIdnex() {
		return getX9DictInfo(2130706438);
	}

	public final int getRomStringFileIndex(int language) {
		return getX9DictInfo(getXTransLanguage(language));
	}

	/**
	 * Tries the engine data of winID first and, if that fails, of inputID (the recursive call
	 * passes -1, so it goes only one level). It then sets the help file from the help command,
	 * preferring the primary struct's index over the secondary one, and fills the three app-file
	 * indexes. Returns the help lookup result, so engFile can be filled while the method still
	 * returns false.
	 */
	public boolean getWindowRelateFile(int winID, int inputID,
			EngineFile engFile) {

		boolean ret = false;

		if (winID != -1)
			ret = getX9Data(winID, engFile);
		if (!ret) {
			if (inputID != -1) {
				ret = getWindowRelateFile(inputID, -1, engFile);
			}
		}
		if (!ret)
			return ret;

		CnfEngineHelp IdControl = new CnfEngineHelp();
		CnfEngineHelp IdControl1 = new CnfEngineHelp();
		boolean result = getEngineHelpId(winID, inputID, Reader.getCurLangId(),
				IdControl, IdControl1);

		if (result) {
			int helpFileIdx = IdControl.getHelp_file_idx();
			if (helpFileIdx != -1) {
				engFile.setHelpHandle(helpFileIdx);
			} else {
				helpFileIdx = IdControl1.getHelp_file_idx();
				if (helpFileIdx != -1)
					engFile.setHelpHandle(helpFileIdx);
			}
		}


		// i runs 1 to 3, matching the types that getAppFileType returns; each index is looked up
		// on winID first and then on inputID.
		for (int i = 1; i < 4; i++) {
			int appFileIndex = -1;
			if (winID != -1)
				appFileIndex = getAppFileIndex(winID, i);
			if (appFileIndex == -1)
				if (inputID != -1)
					appFileIndex = getAppFileIndex(inputID, i);
			if (appFileIndex != -1) {
				switch (i) {
				case 1:
					engFile.setSegmentAttrFp(appFileIndex);
					break;
				case 2:
					engFile.setViewPicfileFp(appFileIndex);
					break;
				case 3:
					engFile.setConVertCharFp(appFileIndex);
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Finds the app-file child whose command type equals flag (1 to 3) and returns the first entry
	 * of its file index array, or -1 when there is none.
	 */
	private int getAppFileIndex(int winID, int flag) {

		EngAssert.startAssert((flag > 0) && (flag < 4), 5);

		byte[] tmpCont = getWinChildCtrl(winID, -2113929204, flag);
		if (tmpCont != null) {
			CnfAppFile appFile = new CnfAppFile();
			appFile.setFieldsFromArray(tmpCont, 0, tmpCont.length);
			return appFile.getDwFileIndex()[0];
		}
		return -1;
	}

	// 1 = segment file, 2 = picture file, 3 = conversion file, 0 = unknown
	private int getAppFileType(String command) {
		String[] types = {"segm", "mpic", "conv"};
		String cmdStr = toLowerCase(command, command.length()).trim();
		int type = 0;
		for (int i = 0; i < 3; i++) {
			if (cmdStr.startsWith(types[i])) {
				type = i + 1;
			}
		}
		return type;
	}

	/**
	 * Returns the 1-based position of the cmdArr prefix that the lowercased, trimmed command
	 * starts with, or 0. Example "HLPS#..." becomes "hlps..." and gives 2; "cspechk..." gives 16.
	 * A later match would override an earlier one because the loop does not stop.
	 */
	private int getCommandType(String command) {
		String cmdStr = toLowerCase(command, command.length()).trim();
		int count = cmdArr.length;
		int type = 0;
		for (int i = 0; i < count; i++) {
			if (cmdStr.startsWith(cmdArr[i])) {
				type = i + 1;
			}
		}
		return type;
	}

	/**
	 * -1 is passed through unchanged; any other ID is answered with the style flag of
	 * getX9WindowInfo.
	 */
	public final int getWindowStyle(int winId) {
		int retVal = winId;
		if (winId != -1) {
			retVal = getX9WindowInfo(winId, 2130706432, null);
		}
		return retVal;
	}

	public final int getInitDeskId() {
		return getX9DictInfo(2130706433);
	}

	/**
	 * Two record codes return fixed styles without being parsed as windows. For a window, flag
	 * 2130706432 returns the translated style, and the two file-name flags copy the history or
	 * save name into global when its first char is not NUL, returning 0. global must be at least
	 * as long as the stored name; an unknown flag returns -1.
	 */
	public int getX9WindowInfo(int windowId, int flag, char[] global) {

		int fontVal = 0;
		CnfBase base = new CnfBase();
		int dwControl;
		byte[] src = getCtrlBaseEx(windowId);
		base.setFieldsFromArray(src, 0, src.length);
		dwControl = base.getDwControl();

		if (dwControl == -2113929211)
			return getTransStyle(-2097147897);

		if (dwControl == -2130706423)
			return getTransStyle(-2097147894);

		CnfWindow cnfwin = new CnfWindow();
		cnfwin.setFieldsFromArray(src, 0, src.length);

		switch (flag) {
		case 2130706432:

			fontVal = getTransStyle(cnfwin.getDwStyle());
			break;
		case 2130706435: {

			char[] temChar = cnfwin.getHistoryFileName();
			if (temChar[0] != '\0') {
				System.arraycopy(temChar, 0, global, 0, temChar.length);
			}
			break;
		}
		case 2130706436: {

			char[] temChar = cnfwin.getSaveFileName();
			if (temChar[0] != '\0') {
				System.arraycopy(temChar, 0, global, 0, temChar.length);
			}
			break;
		}
		default:
			fontVal = -1;
		}
		return fontVal;
	}

	/**
	 * Reads record 0, the first record of slot 0, as the dictionary struct and returns the field
	 * that flag selects: per-language file indexes, the log index, icon indexes or the search
	 * language. The init-window flag yields 1 for any nonzero value other than -1, asserts on -1,
	 * and gives -1 for 0. A missing record or an unknown flag gives -1.
	 */
	public int getX9DictInfo(int flag) {

		int ifval = -1;

		byte[] src = getCtrlBaseEx(0);
		if (src != null) {

			CnfDictionary cnfDict = new CnfDictionary();
			cnfDict.setFieldsFromArray(src, 0, src.length);

			switch (flag) {
			case -2080374783:
				return cnfDict.getDwLangEnglish();
			case -2080374782:
				return cnfDict.getDwLangChnSimp();
			case -2080374781:
				return cnfDict.getDwLangJapanese();
			case -2080374780:
				return cnfDict.getDwLangKorean();
			case -2080374779:
				return cnfDict.getDwLangChnTrad();
			case -2080374778:
				return cnfDict.getDwLangSpanish();
			case -2080374774:
				return cnfDict.getDwLangThailand();
			case -2080374773:
				return cnfDict.getDwLangVietnam();
			case -2080374770:
				return cnfDict.getDwLangMalay();
			case -2080374769:
				return cnfDict.getDwLangIndonsia();
			case -2080374764:
				return cnfDict.getDwLangArabic();
			case -1895825407:
				return cnfDict.getDwLogIndex();

			case 2130706437:
				return cnfDict.getDwIconIndex();
			case 2130706438:
				return cnfDict.getDwiconidx480X272();
			case 2130706433:

				if (cnfDict.getDwHasInitWindow() != 0) {
					if (cnfDict.getDwHasInitWindow() == -1)
						EngAssert.startAssert(false, 1);
					else
						ifval = 1;
				} else
					ifval = -1;

				break;
			case 2130706434:
				return cnfDict.getDwSearchLanguage();
			default:
				ifval = -1;
			}

		}
		return ifval;
	}

	/**
	 * Returns the text ID of the first static child of the window's first caption bar; the search
	 * stops after that caption bar even if it has no static child, giving -1.
	 */
	public int getCaptionBarTitleStringIdx(int winID) {
		CnfBase base = new CnfBase();
		int count = getChildNum(winID);
		for (int i = 0; i < count; i++) {
			int childID = getChildID(winID, 0, i);
			byte[] tmpCont = getCtrlBaseEx(childID);
			base.setFieldsFromArray(tmpCont, 0, tmpCont.length);
			if (base.getDwControl() == -2130706431) {

				CnfCaptionBar bar = new CnfCaptionBar();
				bar.setFieldsFromArray(tmpCont, 0, tmpCont.length);
				int num1 = getChildNum(childID);
				for (int j = 0; j < num1; j++) {
					int stringID = getChildID(childID, 0, j);
					tmpCont = getCtrlBaseEx(stringID);
					base.setFieldsFromArray(tmpCont, 0, tmpCont.length);
					if (base.getDwControl() == -2113929210) {
						CnfStatic cs = new CnfStatic();
						cs.setFieldsFromArray(tmpCont, 0, tmpCont.length);
						return cs.getDwTextID();
					}
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * Only types passing one of two mask tests are counted. The dictionary code 0x88888888 passes
	 * the first test; a caption bar code 0x81000001 passes the second because its nibble under
	 * 0x0F000000 is 1. Returns 0 for other types or a missing record.
	 */
	private int getChildNum(int ctrlID) {
		CnfBase base = getCtrlBase(ctrlID);
		int ctrlType = -1;
		if (base != null) {
			ctrlType = base.getDwControl();
			if (((ctrlType & 0x88888888) == -2004318072)
					|| ((ctrlType & 0x0F000000) <= 0x01000000)) {
				return getChildNumTache(ctrlType, ctrlID);
			}

		}

		return 0;
	}

	/**
	 * Parses the record with the struct that carries a sub list for that type (the static-text
	 * code uses CnfWindow) and returns its child count; returns 0 for other types or a missing
	 * record.
	 */
	private int getChildNumTache(int ctrlType, int ctrlID) {
		CnfWindow temp = null;

		byte[] src = getCtrlBaseEx(ctrlID);
		if (src != null) {
			switch (ctrlType) {
			case -2147483647: {
				temp = new CnfWindow();
				temp.setFieldsFromArray(src, 0, src.length);
				return temp.getSub().getDwNum();

			}
			case -2147483646: {
				temp = new CnfWindow();
				temp.setFieldsFromArray(src, 0, src.length);
				return temp.getSub().getDwNum();

			}
			case -2113929210: {
				temp = new CnfWindow();
				temp.setFieldsFromArray(src, 0, src.length);
				return temp.getSub().getDwNum();

			}
			case -2004318072: {
				CnfDictionary temp1 = new CnfDictionary();
				temp1.setFieldsFromArray(src, 0, src.length);
				return temp1.getSub().getDwNum();
			}
			case -2130706431: {
				CnfCaptionBar tacheEx = new CnfCaptionBar();
				tacheEx.setFieldsFromArray(src, 0, src.length);
				return tacheEx.getSub().getDwNum();
			}
			case -2130706429: {
				CnfStatusBar tacheEx = new CnfStatusBar();
				tacheEx.setFieldsFromArray(src, 0, src.length);
				return tacheEx.getSub().getDwNum();
			}
			case -2130706428: {
				CnfContainer tacheEx = new CnfContainer();
				tacheEx.setFieldsFromArray(src, 0, src.length);
				return tacheEx.getSub().getDwNum();

			}
			}
		}
		return 0;
	}

	/**
	 * ctrlType 0 means the record's own code picks the parser; any other value is used as given.
	 */
	private int getChildID(int ctrlID, int ctrlType, int itemIndex) {
		int tempCtrlType;
		int retID;

		if (ctrlType == 0) {
			byte[] src = getCtrlBaseEx(ctrlID);
			CnfBase base = new CnfBase();
			base.setFieldsFromArray(src, 0, src.length);
			tempCtrlType = base.getDwControl();
		} else {
			tempCtrlType = ctrlType;
		}
		retID = getChildIDTache(ctrlID, tempCtrlType, itemIndex);
		return retID;
	}

	/**
	 * Returns the itemIndex-th child ID only when the record's own code equals ctrlType, so a
	 * wrong type gives -1. itemIndex is not range-checked against the sub list.
	 */
	private int getChildIDTache(int ctrlID, int ctrlType, int itemIndex) {
		int retID;

		CnfWindow temp = null;
		retID = -1;
		byte[] src = getCtrlBaseEx(ctrlID);
		if (src != null) {

			switch (ctrlType) {
			case -2147483647:
				temp = new CnfWindow();
				temp.setFieldsFromArray(src, 0, src.length);
				if (temp.getDwControl() == -2147483647) {
					retID = temp.getSub().getDwSubID()[itemIndex];
				}

				break;
			case -2147483646:
				temp = new CnfWindow();
				temp.setFieldsFromArray(src, 0, src.length);
				if (temp.getDwControl() == -2147483646) {
					retID = temp.getSub().getDwSubID()[itemIndex];
				}
				break;
			case -2113929210:
				temp = new CnfWindow();
				temp.setFieldsFromArray(src, 0, src.length);
				if (temp.getDwControl() == -2113929210) {
					retID = temp.getSub().getDwSubID()[itemIndex];
				}
				break;
			case -2004318072: {
				CnfDictionary temp1 = new CnfDictionary();
				temp1.setFieldsFromArray(src, 0, src.length);
				if (temp1.getDwControl() == -2004318072) {
					retID = temp1.getSub().getDwSubID()[itemIndex];
				}
				break;
			}
			case -2130706431: {
				CnfCaptionBar tacheEx = new CnfCaptionBar();
				tacheEx.setFieldsFromArray(src, 0, src.length);
				if (tacheEx.getDwControl() == -2130706431) {
					retID = tacheEx.getSub().getDwSubID()[itemIndex];
				}
				break;
			}
			case -2130706429: {
				CnfStatusBar tacheEx = new CnfStatusBar();
				tacheEx.setFieldsFromArray(src, 0, src.length);
				if (tacheEx.getDwControl() == -2130706429) {
					retID = tacheEx.getSub().getDwSubID()[itemIndex];
				}
				break;
			}
			case -2130706428: {
				CnfContainer tacheEx = new CnfContainer();
				tacheEx.setFieldsFromArray(src, 0, src.length);
				if (tacheEx.getDwControl() == -2130706428) {
					retID = tacheEx.getSub().getDwSubID()[itemIndex];
				}
				break;
			}
			}
		}
		return retID;
	}

	/**
	 * The record's own code chooses between the window and dictionary data tables, while ctrlType
	 * is the data-item code wanted; 0 asks for items with the same code as the record.
	 */
	private int getControlDataID(int ctrlID, int ctrlType, int itemIndex) {
		byte[] src = getCtrlBaseEx(ctrlID);
		if (src != null) {
			CnfBase base = new CnfBase();
			base.setFieldsFromArray(src, 0, src.length);
			int dwControl = base.getDwControl();
			if (ctrlType == 0) {
				ctrlType = dwControl;
			}
			switch (dwControl) {
			case -2147483647:
			case -2147483646:
				return getWindowDataTache(ctrlID, ctrlType, itemIndex);
			case -2004318072:
				return getDictDataTache(ctrlID, ctrlType, itemIndex);
			default:
				break;
			}
		}
		return -1;
	}

	/**
	 * Uses a strict comparison, so codes whose nibble under 0x0F000000 is 1 give 0; only window
	 * and dictionary codes have data tables in getControlDataNumTache.
	 */
	private int getControlDataNum(int ctrlID) {
		CnfBase base = getCtrlBase(ctrlID);
		if (base != null) {
			int ctrlType = base.getDwControl();
			if (((ctrlType & 0x88888888) == -2004318072)
					|| ((ctrlType & 0x0F000000) < 0x01000000)) {
				return getControlDataNumTache(ctrlType, ctrlID);
			}
		}
		return 0;
	}

	private int getControlDataNumTache(int ctrlType, int ctrlID) {
		byte[] src = getCtrlBaseEx(ctrlID);
		if (src != null) {
			switch (ctrlType) {
			case -2147483647:
			case -2147483646: {
				CnfWindow temp = new CnfWindow();
				temp.setFieldsFromArray(src, 0, src.length);
				return temp.getData().getDwDataInfoNum();
			}
			case -2004318072: {
				CnfDictionary temp1 = new CnfDictionary();
				temp1.setFieldsFromArray(src, 0, src.length);
				return temp1.getData().getDwDataInfoNum();
			}
			default:
				break;
			}
		}
		return 0;
	}

	/**
	 * Returns the itemIndex-th data item ID when it has the wanted code, which must be one of the
	 * four listed codes; otherwise -1.
	 */
	private int getDictDataTache(int ctrlID, int ctrlType, int itemIndex) {
		byte[] src = getCtrlBaseEx(ctrlID);
		if (src != null) {
			CnfDictionary cnfDict = new CnfDictionary();
			cnfDict.setFieldsFromArray(src, 0, src.length);
			int dataID = cnfDict.getData().getDwDataItemID()[itemIndex];
			byte[] dataCont = getCtrlBaseEx(dataID);
			CnfBase base = new CnfBase();
			base.setFieldsFromArray(dataCont, 0, dataCont.length);
			int dwControl = base.getDwControl();
			switch (ctrlType) {
			case -2080374783:
			case -2080374782:
			case -2080374781:
			case -2080374780:
				if (dwControl == ctrlType) {
					return dataID;
				}
				break;
			default:
				break;
			}
		}
		return -1;
	}

	/**
	 * Item slots holding -1 are skipped; otherwise the item is returned only if its code equals
	 * ctrlType.
	 */
	private int getWindowDataTache(int ctrlID, int ctrlType, int itemIndex) {
		byte[] src = getCtrlBaseEx(ctrlID);
		if (src != null) {
			CnfWindow cnfWindow = new CnfWindow();
			cnfWindow.setFieldsFromArray(src, 0, src.length);
			int dataID = cnfWindow.getData().getDwDataItemID()[itemIndex];
			if (dataID != -1) {
				byte[] dataCont = getCtrlBaseEx(dataID);
				CnfBase base = new CnfBase();
				base.setFieldsFromArray(dataCont, 0, dataCont.length);
				if (ctrlType == base.getDwControl()) {
					return dataID;
				}
			}
		}
		return -1;
	}

	/**
	 * Reads the parent ID from the common header; -1 when the slot is empty.
	 */
	private int getParentID(int ctrlID) {
		CnfBase base = getCtrlBase(ctrlID);
		if (base != null) {
			return base.getDwParentID();
		}
		return -1;
	}

	/**
	 * Returns the target control ID stored in a lister, push button or bitmap button record; 0 for
	 * any other type, which getTargetWndId rejects by assert.
	 */
	private int getTargetIDTache(int ctrlType, int ctrlID) {
		byte[] src = getCtrlBaseEx(ctrlID);
		if (src != null) {
			CnfBase base = new CnfBase();
			base.setFieldsFromArray(src, 0, src.length);
			switch (ctrlType) {
			case -2130706430: {
				CnfLister lister = new CnfLister();
				lister.setFieldsFromArray(src, 0, src.length);
				return lister.getDwTargetCtrlID();
			}
			case -2113929215: {
				CnfPushButton button = new CnfPushButton();
				button.setFieldsFromArray(src, 0, src.length);
				return button.getDwTargetCtrlID();
			}
			case -2113929214: {
				CnfBitMapButton button = new CnfBitMapButton();
				button.setFieldsFromArray(src, 0, src.length);
				return button.getDwTargetCtrlID();
			}
			default:
				break;
			}
		}
		return 0;
	}

	/**
	 * Searches the window's direct children, and then one level inside each container child, for
	 * the first record of ctrlType, returning it parsed through createView. Returns null when none
	 * is found.
	 */
	private CnfBase getViewInfo(int winID, int ctrlType) {
		int childNum = getChildNum(winID);
		CnfBase base = new CnfBase();
		for (int i = 0; i < childNum; i++) {
			int childID = getChildID(winID, 0, i);
			byte[] tmpCont = getCtrlBaseEx(childID);
			int length = tmpCont.length;
			base.setFieldsFromArray(tmpCont, 0, length);
			int dwControl = base.getDwControl();
			if (dwControl == ctrlType) {
				CnfBase view = createView(dwControl);
				view.setFieldsFromArray(tmpCont, 0, length);
				return view;
			}
			// look one level deeper inside containers
			if (dwControl == -2130706428) {
				int subNum = getChildNum(childID);
				for (int j = 0; j < subNum; j++) {
					byte[] subCont = getCtrlBaseEx(getChildID(childID, 0, j));
					int subLength = subCont.length;
					base.setFieldsFromArray(subCont, 0, subLength);
					int subControl = base.getDwControl();
					if (subControl == ctrlType) {
						CnfBase view = createView(subControl);
						view.setFieldsFromArray(subCont, 0, subLength);
						return view;
					}
				}
			}
		}
		return null;
	}

	// reads a control structure of the size known for its type from the current file position
	private byte[] newTacheEx(int dwControl, int structSize) {
		// Record sizes per control code are fixed here; a code without a case gets a zero-length
		// buffer and reads nothing.
		byte[] result = null;
		if (structSize == 0 && structSize == -1) {
			return null;
		}
		int size;
		switch (dwControl) {
		case -2130706423:
			size = 1060;
			break;
		case -2004318072:
			size = 3160;
			break;
		case -2147483647:
		case -2147483646:
			size = 440;
			break;
		case -2130706431:
		case -2130706429:
		case -2130706428:
			size = 100;
			break;
		case -2130706430:
			size = 92;
			break;
		case -2113929215:
			size = 596;
			break;
		case -2113929214:
			size = 72;
			break;
		case -2113929213:
			size = 112;
			break;
		case -2113929212:
		case -2113929210:
		case -2113929203:
			size = 52;
			break;
		case -2113929211:
		case -2113929205:
			size = 528;
			break;
		case -2113929209:
			size = 692;
			break;
		case -2113929204:
			size = 540;
			break;
		case -2113929202:
			size = 1788;
			break;
		case -2080374783:
			size = 68;
			break;
		case -2080374782:
			size = 84;
			break;
		case -2080374781:
			size = 124;
			break;
		case -2080374780:
			size = 88;
			break;
		default:
			size = 0;
			break;
		}
		// Filling with -1 makes any byte that the stored struct does not cover read as 0xFF; for
		// example a 400-byte window record leaves the last 40 of its 440 bytes set to 0xFF.
		byte[] content = new byte[size];
		Arrays.fill(content, (byte) -1);
		// Caps the read at the known size, so a larger stored struct does not overrun the buffer;
		// its extra bytes are not read.
		if (structSize > size) {
			structSize = size;
		}
		synchronized (mReader) {
			RandomAccess mainFile = mReader.getMainFile();
			try {
				// Reads from the current file pointer, so the caller must have seeked to the
				// record start first, as getUIList does.
				mainFile.read(content, 0, structSize);
				result = content;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Packs the language and the two help structs into the Object[3] layout that getCommandInfo
	 * expects for type 1 ("help"); dictId is tried first, and inputId only when dictId is -1.
	 */
	public boolean getEngineHelpId(int dictId, int inputId, int langID,
			CnfEngineHelp data, CnfEngineHelp data1) {
		boolean ret;
		Object[] obj = new Object[3];
		obj[0] = langID;
		obj[1] = data;
		obj[2] = data1;

		if (dictId != -1)
			ret = getCommandInfo(dictId, obj, 1);
		else if (inputId != -1) {
			ret = getCommandInfo(inputId, obj, 1);
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Matches the window's command strings against cmdPattern case-insensitively on the shorter
	 * length, and rejects a command that continues with a letter at that length. For example
	 * pattern "subclass" skips "subclassseq#..." (the next char 's' is a letter) but returns
	 * "subclass#1,2". A command shorter than the pattern matches when it equals the pattern's
	 * start.
	 */
	public String getCommandInfoByCmdID(int winID, String cmdPattern) {

		int[] ids = getWinChildCtrls(winID, -2113929205);

		if (ids != null && ids.length > 0) {
			CnfCommandStr cmd = new CnfCommandStr();
			for (int i = 0; i < ids.length; i++) {
				byte[] tmpCont = getCtrlBaseEx(ids[i]);
				cmd.setFieldsFromArray(tmpCont, 0, tmpCont.length);
				String commandStr = cmd.getCommand();
				int len = commandStr.length() > cmdPattern.length() ? cmdPattern
						.length() : commandStr.length();
				if (!toLowerCase(commandStr, len).startsWith(toLowerCase(cmdPattern, len))
						|| (commandStr.length() > len && Character.isLetter(commandStr.charAt(len)))) {
					continue;
				} else {
					return commandStr;
				}
			}
		}
		return null;
	}

	/**
	 * Lowercases only ASCII A to Z (codes 65 to 90) in the first len chars; a negative or too
	 * large len means the whole string. Example "HeLp" with len 2 gives "heLp".
	 */
	public String toLowerCase(String input, int len) {
		char[] cArr = input.toCharArray();

		int k = (len < 0 || len > input.length()) ? input.length() : len;
		int m;
		for (int i = 0; i < k; i++) {
			m = cArr[i];
			if (m > 64 && m < 91) {
				cArr[i] += 0x20;
			}
		}
		return new String(cArr);
	}

	/**
	 * Finds the window's command-string child whose type (its cmdArr position + 1) equals index
	 * and decodes it into data, whose layout depends on index. Cases 4, 8, 14 to 17, 19 and 20
	 * return directly; the others return isSupport. Returns false when no such command exists.
	 */
	public boolean getCommandInfo(int winID, Object[] data, int index) {

		boolean ret = false;

		boolean isSupport = false;
		EngAssert.startAssert(index > 0 && index < 21, 4);

		byte[] tmpCont = getWinChildCtrl(winID, -2113929205, index);
		if (tmpCont != null) {
			CnfCommandStr cmd = new CnfCommandStr();
			cmd.setFieldsFromArray(tmpCont, 0, tmpCont.length);

			switch (index) {
			case 1:
			case 2:
			case 3:
				// For help types data[0] is the Integer language, and data[1] and data[2] are the
				// help structs, either of which may be null; help_type is set to 0 only when
				// parsing found a tag.
				int langID = (Integer) data[0];
				CnfEngineHelp help = (CnfEngineHelp) data[1];
				CnfEngineHelp help1 = (CnfEngineHelp) data[2];
				if (parseHelpCommand(cmd.getCommand(), langID, help, help1)) {
					if (help != null)
						help.setHelp_type(0);
					if (help1 != null) {
						help1.setHelp_type(0);
					}
					isSupport = true;
				}
				break;
			// The three CoverInfo values are copied into data[0..2] by getter; getCoverInfo later
			// casts the third one to Long.
			case 4:
				CoverInfo conInfo = new CoverInfo();
				ret = parseSpanPicCommand(cmd.getCommand(), conInfo);
				if (ret) {
					data[0] = conInfo.getPicId();
					data[1] = conInfo.getRpicId();
					data[2] = conInfo.getTime();
				}
				return ret;
			case 8:
				// The multi-language form parses key=value pairs from the trimmed command after
				// its first 14 chars, uppercased. When the default locale language is "AR", the
				// keys AR_HTML and AR_PICID are used instead; a missing key gives 0. ret is never
				// set in this case, so it returns false even after filling data.
				if (cmd.getCommand().toUpperCase().indexOf("COPYRIGHT_MUL") != -1) {
					Bundle bu = parseStrToBundle(new String(cmd.getCommand())
							.trim().substring(14).toUpperCase());
					String lang = Locale.getDefault().getLanguage()
							.toUpperCase();
					String html = "HTML";
					String picId = "PICID";
					if (true == lang.equals("AR")) {
						html = lang + "_HTML";
						picId = lang + "_PICID";
					}
					String temp = bu.getString(html);
					if (temp != null) {
						data[0] = DealString.strToNum(temp, 0, temp.length());
					} else {
						data[0] = 0;
					}

					temp = bu.getString(picId);
					if (temp != null) {
						data[1] = DealString.strToNum(temp, 0,
								temp.length());
					} else {
						data[1] = 0;
					}

				} else {
					// Reads the digits after "HTML=": tmp2 starts one past the first digit and
					// advances over digits. Example "...HTML=123#..." gives the substring "123".
					// The same scan follows for "PICID=".
					String tmp = cmd.getCommand().toUpperCase();
					int tmp1 = tmp.indexOf("HTML=");
					int tmp2 = tmp1 + 6;

					while (tmp2 < tmp.length() && tmp.charAt(tmp2) <= '9'
							&& tmp.charAt(tmp2) >= '0')
						tmp2++;

					tmp = tmp.substring(tmp1 + 5, tmp2);

					data[0] = DealString.strToNum(tmp, 0, tmp
							.length());

					tmp = cmd.getCommand().toUpperCase();
					tmp1 = tmp.indexOf("PICID=");
					tmp2 = tmp1 + 7;

					while (tmp2 < tmp.length() && tmp.charAt(tmp2) <= '9'
							&& tmp.charAt(tmp2) >= '0')
						tmp2++;
					tmp = tmp.substring(tmp1 + 6, tmp2);
					data[1] = DealString.strToNum(tmp, 0,
							tmp.length());

				}
				return ret;
			case 12:
				
				// Succeeds when the command sets the put-button-into-menu flag to 1.
				if (parseBtn2MenuCommand(cmd.getCommand(), null)) {
					isSupport = true;
				}
				break;
			case 14: {

				// The prefix test here is case-sensitive on the trimmed string, so a command whose
				// type matched only after lowercasing breaks out and returns false.
				String runCmd = cmd.getCommand().trim();
				if (runCmd.startsWith(cmdArr[13]))
					runCmd = runCmd.substring(cmdArr[13].length());
				else {
					break;
				}
				data[0] = new String(runCmd);
				return true;
			}
			case 15: {

				String cspecCmd = cmd.getCommand().trim();
				if (cspecCmd.startsWith(cmdArr[14])) {
					// Drops "font" and the one separator char after it; the remainder goes to
					// data[0].
					cspecCmd = cspecCmd.substring(cmdArr[14].length() + 1);
				} else
					break;
				data[0] = new String(cspecCmd);
				return true;
			}
			case 16:
				int chkID = -1;
				String cspecChkCmd = cmd.getCommand().trim();
				// Only the exact spelling "CSpeChk#ID=" is parsed; otherwise data[0] gets -1, and
				// the method still returns true.
				if (cspecChkCmd.startsWith("CSpeChk#ID=")) {
					chkID = DealString.strToNum(cspecChkCmd, 11,
							cspecChkCmd.length() - 11);
				}
				
				data[0] = chkID;
				return true;
			case 17: {
				// Command form "run:target:key=value:...": target is the text between the first
				// two colons, and the rest goes through parseStrToBundle. Example
				// "run:com.x.Act:a=1" gives target "com.x.Act" and bundle {a=1}. data must have
				// exactly 2 slots; the check runs after parsing.
				Bundle bd = new Bundle();
				String runCmd = cmd.getCommand().trim();
				String params = runCmd.substring(runCmd.indexOf(":") + 1);
				String target = params.substring(0, params.indexOf(":"));
				bd = parseStrToBundle(params.substring(target.length() + 1));
				if (data.length != 2) {
					throw new RuntimeException("Param size is not enough!");
				}
				data[0] = target;
				data[1] = bd;
				return true;
			}
			case 18: {
				// Parses the pairs after "lineeditor" and one separator; with a "tablepath" key
				// the class is fixed to the self-search adapter name, otherwise it comes from
				// "class". Success needs both path and class.
				String cmdName = cmdArr[index - 1];
				Bundle bd = parseStrToBundle(new String(cmd.getCommand())
						.trim().substring(cmdName.length() + 1));

				if (bd.getString("tablepath") != null) {
					data[0] = bd.getString("path");
					data[1] = "com.dravoro.app.dict.engine.arabic.selfsearch.SelfSearchAdapter";
					Log.i("selfsearch", "self Search Set Success");
				} else {
					data[0] = bd.getString("path");
					data[1] = bd.getString("class");
				}

				if (data[0] != null && data[1] != null) {
					isSupport = true;
				}
				break;
			}
			case 19:
			case 20: {
				// Both settings types return the bundle parsed after the command name and one
				// separator char.
				String cmdName = cmdArr[index - 1];
				data[0] = parseStrToBundle(cmd.getCommand().trim()
						.substring(cmdName.length() + 1));
				return true;
			}

			default:

				// Types without their own parser hand back the whole trimmed command.
				data[0] = cmd.getCommand().trim();
				isSupport = true;
			}
		}

		return isSupport;
	}

	/**
	 * Always returns 0, so the check in getX9Data never stops it.
	 */
	private int reloadManager() {
		return 0;
	}

	public boolean getMultiUIInfo(int winID, CnfMulitUI mulitui) {

		boolean ret = false;
		if (winID == -1)
			return ret;
		ret = getX9MultiUIInfo(winID, mulitui);
		return ret;
	}

	/**
	 * Copies every multi-UI child into mulitui, so the last one found wins; returns true even when
	 * there is none.
	 */
	private boolean getX9MultiUIInfo(int winID, CnfMulitUI mulitui) {
		CnfBase base = new CnfBase();
		int num = getChildNum(winID);
		for (int i = 0; i < num; i++) {
			int childIndex = getChildID(winID, 0, i);
			byte[] tmpCont = getCtrlBaseEx(childIndex);
			base.setFieldsFromArray(tmpCont, 0, tmpCont.length);
			if (base.getDwControl() == -2113929202) {
				mulitui.setFieldsFromArray(tmpCont, 0, tmpCont.length);
			}
		}
		return true;
	}

	/**
	 * Parses a popup-select record and replaces each nonzero entry of its first 40 relation slots
	 * with 8; false when the record has another type.
	 */
	public boolean getPopUpSelectInfo(int idx, int byLanguage,
			CnfPopupSelect popupsel) {
		boolean isSupport = false;
		byte[] tmpCont = getCtrlBaseEx(idx);

		CnfBase base = new CnfBase();

		base.setFieldsFromArray(tmpCont, 0, tmpCont.length);

		if (base.getDwControl() == -2113929211) {
			isSupport = true;
			popupsel.setFieldsFromArray(tmpCont, 0, tmpCont.length);

			int[] dwRelation = popupsel.getDwRelation();
			for (int i = 0; i < 40; i++) {
				if (dwRelation[i] != 0) {
					dwRelation[i] = 8;
				}
			}
		}
		return isSupport;
	}

	/**
	 * Copies the first menu-list child of the window into menuList; false when the window has
	 * none.
	 */
	public boolean getMenuListInfo(int winID, MenuList menuList) {

		boolean ret = false;
		byte[] tmpCont = getWinChildCtrl(winID, -2113929203, 0);
		if (tmpCont != null) {
			CnfMenuList l = new CnfMenuList();
			l.setFieldsFromArray(tmpCont, 0, tmpCont.length);
			menuList.setAttr(l.getAttr());
			menuList.setMenulist(l.getDwMenuListList());
			menuList.setMenuLink(l.getDwMenuListLink());
			menuList.setTitlefile(l.getDwMenuListTitle());
			menuList.setTargetId(l.getDwTargetID());
			ret = true;
		}
		return ret;
	}

	public String getVersion(String key) {
		if(mEgnVer != null){
			return mEgnVer.get(key);
		}
		return null;
	}

	/**
	 * Builds the string from all 32 chars, so any NUL padding after the name stays in it;
	 * getSaveFileName below cuts at the first NUL.
	 */
	public final String getHistoryFileName(int winId) {
		char[] aFileName = new char[32];
		getX9WindowInfo(winId, 2130706435, aFileName);

		String history = null;
		if (aFileName[0] != '\0') {
			history = new String(aFileName);
		}
		return history;
	}

	public final String getSaveFileName(int winId) {
		char[] aFileName = new char[32];
		getX9WindowInfo(winId, 2130706436, aFileName);
		String save = null;
		if (aFileName[0] != '\0') {
			save = new String(aFileName).split("\0", 2)[0];
		}
		return save;
	}

	public final int getCrossSearchWinId(int language) {
		return getCrossSrchWinId(language, 0);
	}

	/**
	 * Walks the dictionary's children by 1-based position, continuing into getExtSub once the sub
	 * list is exhausted. It picks searchable windows whose language bits overlap language, or that
	 * fall into the same group by isEFGLanguage, skipping count matches first. Returns the
	 * position i, not the control ID; for example count 1 returns the position of the second
	 * match. Gives -1 when none matches.
	 */
	public int getCrossSrchWinId(int language, int count) {

		byte[] src = getCtrlBaseEx(0);
		CnfDictionary cnfDic = new CnfDictionary();
		cnfDic.setFieldsFromArray(src, 0, src.length);
		int num = cnfDic.getSub().getDwNum();

		CnfBase base = new CnfBase();
		CnfWindow win = new CnfWindow();

		int[] subList = cnfDic.getSub().getDwSubID();

		for (int i = 1; i <= num; i++) {
			int tmpid;
			if (i > subList.length) {
				tmpid = cnfDic.getExtSub()[i - subList.length - 1];
			} else {
				tmpid = subList[i - 1];
			}

			byte[] tmpCont = getCtrlBaseEx(tmpid);
			if (tmpCont != null) {
				base.setFieldsFromArray(tmpCont, 0, tmpCont.length);
				if (base.getDwControl() == -2147483646
						|| base.getDwControl() == -2147483647) {
					win.setFieldsFromArray(tmpCont, 0, tmpCont.length);
					if ((win.getIfSearch() != 0)
							&& (((win.getSearchLanguageIdx() & language) != 0) || isEFGLanguage(
									language,
									win.getSearchLanguageIdx()) == true)) {

						if (count == 0)
							return i;
						else {
							count--;
						}
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Reverse of getCrossSrchWinId: turns a 1-based position into the window's search language
	 * bits, or -1 when the window is not searchable or the record is missing.
	 */
	public int getSearchLanguageById(int searchid) {

		byte[] src = getCtrlBaseEx(0);
		CnfDictionary cnfDic = new CnfDictionary();
		cnfDic.setFieldsFromArray(src, 0, src.length);
		CnfBase base = new CnfBase();
		CnfWindow win = new CnfWindow();
		int[] subList = cnfDic.getSub().getDwSubID();
		int tmpid;

		if (searchid > subList.length) {
			tmpid = cnfDic.getExtSub()[searchid - subList.length - 1];
		} else {
			tmpid = subList[searchid - 1];
		}

		byte[] tmpCont = getCtrlBaseEx(tmpid);
		if (tmpCont != null) {
			base.setFieldsFromArray(tmpCont, 0, tmpCont.length);
			if (base.getDwControl() == -2147483646
					|| base.getDwControl() == -2147483647) {
				win.setFieldsFromArray(tmpCont, 0, tmpCont.length);
				if (win.getIfSearch() != 0) {
					return win.getSearchLanguageIdx();
				}
			}
		}

		return -1;
	}

	/**
	 * Applies only when EngPropertyBean reports an Arabic device; then true when both values carry
	 * any of bits 0x1000, 0x80, 0x100 or 0x400. Example lang 0x80 and bitLang 0x1000 gives true.
	 */
	private boolean isEFGLanguage(int lang, int bitLang) {

		if (!EngPropertyBean.getInstance().isArabicDevice()) {
			return false;
		}

		if (((lang & 0x1000) != 0 || (lang & 0x80) != 0 || (lang & 0x100) != 0 || (lang & 0x400) != 0)
				&& ((bitLang & 0x1000) != 0 || (bitLang & 0x80) != 0
						|| (bitLang & 0x100) != 0 || (bitLang & 0x400) != 0))
			return true;
		else
			return false;
	}

	/**
	 * Reads the "subclass" command, splits it with DealSpan.parseAttrs and appends each value as
	 * an int; a non-numeric value throws EngRunTimeException. Returns true once at least one
	 * number was added.
	 */
	public boolean getCurSubClassEntry(int winid, ArrayList<Integer> sclist) {
		String str = getCommandInfoByCmdID(winid, "subclass");
		if (str == null || str.length() <= 0)
			return false;
		DealSpan.TagInfo tagInfo = new DealSpan.TagInfo();
		boolean isSucess = false;
		DealSpan.parseAttrs(tagInfo, str);
		if (tagInfo.tag.compareToIgnoreCase("subclass") == 0) {
			for (int i = 0; i < tagInfo.values.size(); i++) {
				try {
					int subClassNum = Integer
							.parseInt(tagInfo.values.get(i));
					sclist.add(subClassNum);
					isSucess = true;

				} catch (NumberFormatException e) {
					throw new EngRunTimeException("Invalid subclass command str: " + str);
				}
			}
		}
		return isSucess;
	}

	/**
	 * Same as getCurSubClassEntry for "subclassseq"; the letter check in getCommandInfoByCmdID
	 * keeps the two commands apart.
	 */
	public boolean getCurSubClassSeqEntry(int winid, ArrayList<Integer> sclist) {
		String str = getCommandInfoByCmdID(winid, "subclassseq");
		if (str == null || str.length() <= 0)
			return false;
		DealSpan.TagInfo tagInfo = new DealSpan.TagInfo();
		boolean isSuc = false;
		DealSpan.parseAttrs(tagInfo, str);
		if (tagInfo.tag.compareToIgnoreCase("subclassseq") == 0) {
			for (int i = 0; i < tagInfo.values.size(); i++) {
				try {
					int subClassNum = Integer
							.parseInt(tagInfo.values.get(i));
					sclist.add(subClassNum);
					isSuc = true;
				} catch (NumberFormatException e) {
					throw new EngRunTimeException("Invalid subclass command str: " + str);
				}
			}
		}
		return isSuc;
	}

	/**
	 * True when the command contains "#putbtnintomenu" followed by '=' and the number read after
	 * it is 1; for example "#putbtnintomenu=1" gives true.
	 */
	private boolean parseBtn2MenuCommand(String str1, Object obj) {
		String sCMDTypeStr[] = {"putbtnintomenu"};

		String str = toLowerCase(str1, str1.length());
		// Scanning stops at the first NUL char, since command text may carry NUL padding.
		int len = str.indexOf(0);
		if (len == -1) {
			len = str.length();
		}

		boolean isSet = false;
		for (int i = 0; i < len; i++) {
			if (str.charAt(i) == '#') {
				for (int j = 0; j < 1; j++) {
					if (str.startsWith(sCMDTypeStr[j], i + 1)) {
						for (int n = 0; n < str.length() - i; n++) {
							int pos = n + i;
							char c = str.charAt(pos + 1);
							if (c == '=') {
								pos += 3;
								if (DealString.strToNum(str, i + 2 + n, pos) == 1) {
									isSet = true;
									break;
								}
							}
							if (c == '#') {
								break;
							}
						}
						break;
					}
				}
			}
		}

		return isSet;

	}

	/**
	 * Tags after '#' pick the target field and the number after '=' is read to the string end;
	 * language 1 uses the first set of tags, others the "e" variants. Returns false for an unknown
	 * tag or when no tag is found.
	 */
	private boolean parseHelpCommand(String cmdStr, int langID, CnfEngineHelp help, CnfEngineHelp help1) {
		// Tag types are positions + 1: helpidx 1, helpeidx 2, markid 3, markeid 4, unmarkid 5,
		// unmarkeid 6, etidx 7, esidx 8, tidx 9, sidx 10. Example with langID 1: "#helpidx=12"
		// sets file index 12 in both structs, "#markid=5" sets the ID only in help1, and
		// "#unmarkid=5" only in help.
		String[] tagNames = {"helpidx", "helpeidx", "markid", "markeid", "unmarkid", "unmarkeid", "etidx", "esidx",
				"tidx", "sidx"};
		String str = toLowerCase(cmdStr, cmdStr.length());
		int len = str.indexOf(0);
		if (len == -1) {
			len = str.length();
		}
		int tagType = 0;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c == '#') {
				int j;
				for (j = 0; j < 10; j++) {
					if (str.startsWith(tagNames[j], i + 1)) {
						tagType = j + 1;
						break;
					}
				}
				if (j == 10) {
					return false;
				}
			}
			// Each '=' applies the number to the most recent tag, so several tag=value parts in
			// one command each take effect in order.
			if (c == '=') {
				int valueStart = i + 1;
				int value = DealString.strToNum(str, valueStart, len - valueStart);
				if (langID == 1 && (tagType == 1 || tagType == 3 || tagType == 5)) {
					if (help1 != null) {
						if (tagType == 1) {
							help1.setHelp_file_idx(value);
						} else if (tagType == 3) {
							help1.setHelp_Id(value);
						}
					}
					if (help != null) {
						if (tagType == 1) {
							help.setHelp_file_idx(value);
						} else if (tagType == 5) {
							help.setHelp_Id(value);
						}
					}
				} else if (langID != 1 && (tagType == 2 || tagType == 4 || tagType == 6)) {
					if (help1 != null) {
						if (tagType == 2) {
							help1.setHelp_file_idx(value);
						} else if (tagType == 4) {
							help1.setHelp_Id(value);
						}
					}
					if (help != null) {
						if (tagType == 2) {
							help.setHelp_file_idx(value);
						} else if (tagType == 6) {
							help.setHelp_Id(value);
						}
					}
				} else if (langID != 1 && (tagType == 7 || tagType == 8)) {
					if (help1 != null) {
						help1.setHelp_file_idx(value);
					}
					if (help != null) {
						help.setHelp_file_idx(value);
					}
				} else if (langID == 1 && (tagType == 9 || tagType == 10)) {
					if (help1 != null) {
						help1.setHelp_file_idx(value);
					}
					if (help != null) {
						help.setHelp_file_idx(value);
					}
				}
			}
		}
		// True once any known tag was seen; an unknown tag after '#' returns false immediately.
		return tagType != 0;
	}

	/**
	 * Tags picid, rpicid and time (types 0 to 2) set the matching CoverInfo value from the number
	 * after '='. It returns true even when no tag is found, leaving info unchanged.
	 */
	private boolean parseSpanPicCommand(String cmdStr, CoverInfo info) {
		String[] tagNames = {"picid", "rpicid", "time"};
		String str = toLowerCase(cmdStr, cmdStr.length());
		int len = str.indexOf(0);
		int tagType = -1;
		if (len == -1) {
			len = str.length();
		}
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c == '#') {
				for (int j = 0; j < 3; j++) {
					if (str.startsWith(tagNames[j], i + 1)) {
						tagType = j;
						break;
					}
				}
			}
			if (c == '=') {
				int valueStart = i + 1;
				int value = DealString.strToNum(str, valueStart, len - valueStart);
				if (tagType == 0) {
					info.setPicId(value);
				} else if (tagType == 1) {
					info.setRpicId(value);
				} else if (tagType == 2) {
					info.setTime(value);
				}
			}
		}
		return true;
	}

	// parses "key=value:key=value" pairs; "\:" keeps a colon inside a value
	public static Bundle parseStrToBundle(String str) {
		Bundle bundle = new Bundle();
		int end;
		for (int start = 0; str.indexOf("=", start) != -1; start = end + 1) {
			end = str.indexOf(":", start);
			if (end > 0) {
				int prev = end - 1;
				if (str.charAt(prev) == '\\') {
					str = str.substring(0, prev) + str.substring(end);
					end++;
					end = str.indexOf(":", end);
				}
			}
			int next;
			for (; end != -1 && end < str.length(); end = next) {
				next = str.indexOf(":", end + 1);
				if (next == -1) {
					next = str.length();
				}
				if (str.substring(end, next).indexOf("=") != -1) {
					break;
				}
			}
			if (end == -1) {
				end = str.length();
			}
			String pair = str.substring(start, end);
			// An empty pair or one without '=' ends parsing and returns the pairs read so far.
			if (pair.length() == 0) {
				return bundle;
			}
			int eq = pair.indexOf("=");
			if (eq == -1) {
				return bundle;
			}
			String key = pair.substring(0, eq).trim();
			eq++;
			bundle.putString(key, pair.substring(eq).trim());
		}
		return bundle;
	}

	/**
	 * Clears bits 31 and 25 (mask 0x7dffffff); for example 0x82000010 becomes 0x10.
	 */
	private final int getTransCmd(int cmd) {
		return cmd & 0x7dffffff;
	}

	/**
	 * The font, ID, icon and scope helpers return their input unchanged.
	 */
	private final int getTransFont(int font) {
		return font;
	}

	private final int getTransID(int id) {
		return id;
	}

	private final int getTransIcon(int icon) {
		return icon;
	}

	private final int getTransScope(int scope) {
		return scope;
	}

	/**
	 * Maps data-item language codes to bit flags, the reverse direction of getXTransLanguage; for
	 * example -2080374783 gives 4096. Unknown codes are returned unchanged.
	 */
	private int getTransLanguage(int lang) {
		switch (lang) {
		case -2080374783:
			return 4096;
		case -2080374782:
			return 1;
		case -2080374781:
			return 4;
		case -2080374780:
			return 8;
		case -2080374779:
			return 2;
		case -2080374778:
			return 1024;
		case -2080374777:
			return 262144;
		case -2080374776:
			return 256;
		case -2080374775:
			return 128;
		case -2080374774:
			return 16;
		case -2080374773:
			return 4194304;
		case -2080374772:
			return 524288;
		case -2080374771:
			return 512;
		case -2080374770:
			return 131072;
		case -2080374769:
			return 8192;
		case -2080374768:
			return 64;
		case -2080374767:
			return 16384;
		case -2080374766:
			return 8388608;
		case -2080374765:
			return 16777216;
		case -2080374764:
			return 32;
		default:
			return lang;
		}
	}

	/**
	 * Two runs of six codes are rebased: -2097143552..-2097143547 become 0..5, and
	 * -2097143296..-2097143291 minus 50340352 become Integer.MIN_VALUE to Integer.MIN_VALUE + 5.
	 * Other values pass through.
	 */
	private final int getTransPos(int pos) {
		if (pos >= -2097143552 && pos <= -2097143547) {
			return pos - -2097143552;
		}
		return pos >= -2097143296 && pos <= -2097143291 ? pos - 50340352 : pos;
	}

	/**
	 * Codes -2130706320 to -2130706316 become 132 to 136 (each plus 2130706452); others pass
	 * through.
	 */
	private final int getTransRelatedKey(int key) {
		return key >= -2130706320 && key <= -2130706316 ? key - -2130706452 : key;
	}

	/**
	 * Maps style codes from two families to small indexes, and some indexes repeat across families
	 * (both -2097147898 and -2097143807 give 2). Unknown codes give 0, the same as two mapped
	 * codes.
	 */
	public int getTransStyle(int style) {
		switch (style) {
		case -2097147903:
			return 0;
		case -2097147902:
			return 8;
		case -2097147901:
			return 7;
		case -2097147900:
			return 9;
		case -2097147899:
			return 1;
		case -2097147898:
			return 2;
		case -2097147897:
			return 3;
		case -2097147895:
			return 5;
		case -2097147894:
			return 6;
		case -2097147893:
			return 10;
		case -2097147892:
			return 13;
		case -2097143807:
			return 2;
		case -2097143806:
			return 4;
		case -2097143805:
			return 1;
		case -2097143804:
			return 5;
		case -2097143803:
			return 6;
		case -2097143802:
			return 7;
		case -2097143801:
			return 3;
		case -2097143800:
			return 0;
		case -2097143798:
			return 14;
		case -2097143797:
			return 8;
		case -2097143796:
			return 9;
		case -2097143795:
			return 10;
		case -2097143794:
			return 12;
		case -2097143793:
			return 13;
		case -2097143792:
			return 11;
		case -2097143790:
			return 15;
		case -2097143789:
			return 16;
		case -2097143788:
			return 17;
		default:
			return 0;
		}
	}

	/**
	 * Returns 2 when the dictionary version is "V0.00" or newer than the engine version, else 1.
	 * After an optional leading V or v, each version splits at its first '.', and major and minor
	 * compare as numbers. Example "V1.10" against "V1.02": majors equal, minors 10 > 2, giving 2.
	 */
	private int getVersionCompareResult(String dictVer, String engVer) {
		if (dictVer.compareTo("V0.00") == 0) {
			System.err.printf("The EGN file is not versioned!\n");
			return 2;
		}
		if (dictVer.startsWith("V") || dictVer.startsWith("v")) {
			dictVer = dictVer.substring(1, dictVer.length());
		}
		if (engVer.startsWith("V") || engVer.startsWith("v")) {
			engVer = engVer.substring(1, engVer.length());
		}
		String dictMajor = dictVer.substring(0, dictVer.indexOf("."));
		String dictMinor = dictVer.substring(dictVer.indexOf(".") + 1);
		String engMajor = engVer.substring(0, engVer.indexOf("."));
		String engMinor = engVer.substring(engVer.indexOf(".") + 1);
		int dictMajorNum = DealString.strToNum(dictMajor, 0, dictMajor.length());
		int dictMinorNum = DealString.strToNum(dictMinor, 0, dictMinor.length());
		int engMajorNum = DealString.strToNum(engMajor, 0, engMajor.length());
		int engMinorNum = DealString.strToNum(engMinor, 0, engMinor.length());
		if (dictMajorNum == engMajorNum) {
			if (dictMinorNum > engMinorNum) {
				return 2;
			}
			return 1;
		}
		if (dictMajorNum > engMajorNum) {
			return 2;
		}
		return 1;
	}

	/**
	 * Checks 20 fixed file names in order, writing "V0.00" into either caller map wherever a name
	 * is missing. The first name whose version strings differ decides the result through
	 * getVersionCompareResult; 0 means all 20 strings match.
	 */
	public int compareVersions(HashMap<String, String> dictVer, HashMap<String, String> engVer) {
		String[] fileNames = {"**_css.css", "**_e2e.idx", "**_e2l.idx", "**_Eqv.txt", "**_exp.txt", "**_filterK2L.txt",
				"**_gsrch.txt", "**_k2l.idx", "**_key.txt", "**_l2e.idx", "**_L2K.txt", "**_lst.txt", "**_mediaIdx.txt",
				"**_orgKey.txt", "**_Rji.txt", "**_subclass.txt", "**_subclassRef.txt", "**_ui.txt", "**_UItl.txt",
				"**_media.txt"};
		for (int i = 0; i < 20; i++) {
			String name = fileNames[i];
			if (dictVer.get(name) == null) {
				dictVer.put(name, "V0.00");
			}
			if (engVer.get(name) == null) {
				engVer.put(name, "V0.00");
			}
			if (engVer.get(name) == null || dictVer.get(name).compareTo(engVer.get(name)) != 0) {
				System.err.printf("Version doesn't match!Dictionary version: %s, Engine version: %s, file name: %s\n",
						dictVer.get(name), engVer.get(name), name);
				return getVersionCompareResult(dictVer.get(name), engVer.get(name));
			}
		}
		return 0;
	}

	/**
	 * The first call parses and caches the button; later calls return the same object, so changes
	 * a caller makes to it persist until saveButton replaces it.
	 */
	public CnfPushButton getButton(int ctrlID) {
		if (mButton.get(ctrlID) != null) {
			return mButton.get(ctrlID);
		}
		byte[] tmpCont = getCtrlBaseEx(ctrlID);
		CnfPushButton button = new CnfPushButton();
		button.setFieldsFromArray(tmpCont, 0, tmpCont.length);
		mButton.put(ctrlID, button);
		return button;
	}

	/**
	 * Reads the picture command (type 4) into data, then unboxes the first two values as Integer
	 * and the third as Long.
	 */
	public final boolean getCoverInfo(int winID, CoverInfo info) {
		Object[] data = new Object[3];
		boolean ret = getCommandInfo(winID, data, 4);
		if (ret) {
			info.setPicId((Integer) data[0]);
			info.setRpicId((Integer) data[1]);
			info.setTime((Long) data[2]);
		}
		return ret;
	}

	public final Object[] getCpyRgtInfo(int winID) {
		Object[] data = new Object[2];
		getCommandInfo(winID, data, 8);
		return data;
	}

	/**
	 * Clears attr before getX9Data so the extra-attribute bits are applied to a clean value;
	 * dictId is preferred over inputId.
	 */
	public boolean getCurDictViewParaInfo(int dictId, int inputId, DictViewPara para) {
		if (dictId != -1) {
			para.setAttr(0);
			return getX9Data(dictId, para);
		}
		if (inputId != -1) {
			para.setAttr(0);
			return getX9Data(inputId, para);
		}
		return false;
	}

	/**
	 * An attr of -1 after loading is normalized to 0.
	 */
	public boolean getCurLineEditorInfo(int inputId, LineEditorInfo info) {
		if (inputId == -1) {
			return false;
		}
		boolean ret = getX9Data(inputId, info);
		if (ret && info.getAttr() == -1) {
			info.setAttr(0);
		}
		return ret;
	}

	/**
	 * Type 0 collects every push button from caption and status bar children (attr 4 on caption
	 * bars, 0 on status bars, plus 8 when relation is neither 0 nor -1). After each button the
	 * next slot gets attr -1 as an end marker, so buttons needs count + 1 preallocated entries.
	 * Other types read up to maxNum IDs from the window's array for that type and stop at -1.
	 */
	public boolean getDeskButton(CnfButtonAra[] buttons, int winID, int buttonType, int maxNum) {
		byte[] winCont = getCtrlBaseEx(winID);
		CnfWindow cnfWindow = new CnfWindow();
		cnfWindow.setFieldsFromArray(winCont, 0, winCont.length);
		CnfBase base = new CnfBase();
		CnfPushButton pushButton = null;
		if (buttonType == 0) {
			int childNum = getChildNum(winID);
			int count = 0;
			for (int i = 0; i < childNum; i++) {
				int childID = getChildID(winID, 0, i);
				byte[] childCont = getCtrlBaseEx(childID);
				if (childCont != null) {
					base.setFieldsFromArray(childCont, 0, childCont.length);
					int barType = base.getDwControl();
					if (barType == -2130706431 || barType == -2130706429) {
						// buttons on the caption bar are flagged with 4
						int barAttr;
						if (barType == -2130706431) {
							barAttr = 4;
						} else {
							barAttr = 0;
						}
						int barChildNum = getChildNum(childID);
						for (int j = 0; j < barChildNum; j++) {
							int buttonID = getChildID(childID, 0, j);
							byte[] buttonCont = getCtrlBaseEx(buttonID);
							int length = buttonCont.length;
							base.setFieldsFromArray(buttonCont, 0, length);
							if (base.getDwControl() == -2113929215) {
								if (pushButton == null) {
									pushButton = new CnfPushButton();
								}
								pushButton.setFieldsFromArray(buttonCont, 0, length);
								CnfButtonAra ara = buttons[count];
								ara.setCaption(pushButton.getDwTextID());
								ara.setCmd(getTransCmd(pushButton.getDwCommand()));
								int relation = pushButton.getDwRelation();
								if (relation != 0 && relation != -1) {
									ara.setAttr(barAttr | 8);
								} else {
									ara.setAttr(barAttr);
								}
								ara.setID(buttonID);
								ara.setLeftTop(getTransPos(pushButton.getDwSelfStyle()));
								ara.setButtonattr((short) getTransStyle(pushButton.getDwStyle()));
								ara.setRelativeKey(getTransRelatedKey(pushButton.getDwRelatedKey()));
								ara.setMarkLanguage(getTransLanguage(pushButton.getDwMarkLanguage()));
								ara.setDataType(pushButton.getDwUiTypes());
								ara.setState((short) pushButton.getDwState());
								ara.setOption((short) pushButton.getDwOption());
								ara.setRelation(pushButton.getDwRelation());
								ara.setCommandStr(pushButton.getCommandStr());
								ara.setButtonType(pushButton.getDwButtonType());
								count++;
								// mark the end of the list
								buttons[count].setAttr(-1);
							}
						}
					}
				}
			}
			if (count != 0) {
				// Sorts the whole array, marker and unused slots included, by CnfButtonAra's
				// natural ordering; type 0 returns true even when no button was found.
				Arrays.sort(buttons);
			}
			return true;
		}
		CnfBitMapButton bitmapButton = null;
		int count = 0;
		int buttonID = -1;
		for (int i = 0; i < maxNum; i++) {
			switch (buttonType) {
			case CopyRightID:
				buttonID = cnfWindow.getDwCopyRightID()[i];
				break;
			case ExampleID:
				buttonID = cnfWindow.getDwExampleID()[i];
				break;
			case HistoryID:
				buttonID = cnfWindow.getDwHistoryID()[i];
				break;
			case PrevButtonID:
				buttonID = cnfWindow.getDwPrevButtonID()[i];
				break;
			case NexButtonID:
				buttonID = cnfWindow.getDwNexButtonID()[i];
				break;
			case MarkButtonID:
				buttonID = cnfWindow.getDwMarkButtonID()[i];
				break;
			case NormalButtonID:
				buttonID = cnfWindow.getDwNormalButtonID()[i];
				break;
			default:
				break;
			}
			if (buttonID == -1) {
				// Setting i to maxNum ends the loop at the first -1 entry.
				i = maxNum;
			} else {
				byte[] buttonCont = getCtrlBaseEx(buttonID);
				int length = buttonCont.length;
				base.setFieldsFromArray(buttonCont, 0, length);
				CnfButtonAra ara = buttons[count];
				// Attr starts at 0 and is then set from the parent: push buttons get 0 under a
				// caption bar and 256 under a status bar, bitmap buttons 1 and 257.
				ara.setAttr(0);
				ara.setID(getTransID(buttonID));
				int dwControl = base.getDwControl();
				if (dwControl == -2113929215) {
					if (pushButton == null) {
						pushButton = new CnfPushButton();
					}
					pushButton.setFieldsFromArray(buttonCont, 0, length);
					ara.setCaption(pushButton.getDwTextID());
					ara.setCmd(getTransCmd(pushButton.getDwCommand()));
					byte[] parentCont = getCtrlBaseEx(getParentID(buttonID));
					base.setFieldsFromArray(parentCont, 0, parentCont.length);
					int parentType = base.getDwControl();
					if (parentType == -2130706431) {
						ara.setAttr(0);
					} else if (parentType == -2130706429) {
						ara.setAttr(256);
					}
					count++;
					buttons[count].setAttr(-1);
				} else if (dwControl == -2113929214) {
					if (bitmapButton == null) {
						bitmapButton = new CnfBitMapButton();
					}
					bitmapButton.setFieldsFromArray(buttonCont, 0, length);
					ara.setRightBottom(getTransIcon(bitmapButton.getDwUpBitMap()));
					ara.setCaption(getTransIcon(bitmapButton.getDwDownBitMap()));
					byte[] parentCont = getCtrlBaseEx(getParentID(buttonID));
					base.setFieldsFromArray(parentCont, 0, parentCont.length);
					int parentType = base.getDwControl();
					if (parentType == -2130706431) {
						ara.setAttr(1);
					} else if (parentType == -2130706429) {
						ara.setAttr(257);
					}
					count++;
					buttons[count].setAttr(-1);
				}
			}
		}
		return count != 0;
	}

	public HashMap<String, String> getEngVer() {
		return mEgnVer;
	}

	int getListLanguage(int lang) {
		return getTransLanguage(lang);
	}

	public final EngFileReader getReader() {
		return mReader;
	}

	/**
	 * Reads the target control ID of a lister or button record and asserts that it is positive.
	 */
	public final int getTargetWndId(int ctrlID) {
		byte[] tmpCont = getCtrlBaseEx(ctrlID);
		CnfBase base = new CnfBase();
		base.setFieldsFromArray(tmpCont, 0, tmpCont.length);
		int targetID = getTargetIDTache(base.getDwControl(), ctrlID);
		EngAssert.startAssert(targetID > 0, 5);
		return targetID;
	}

	public boolean isVersionChecked() {
		return mVersionChecked;
	}

	// parses "name: version" lines
	public void parseVersionString(String str, HashMap<String, String> map) {
		// Splits on '\n' and then at each line's first colon, trimming both sides. Example
		// "ui.txt: V1.00" gives key "ui.txt" with value "V1.00"; lines without a colon are
		// skipped.
		int end;
		for (int start = 0; start < str.length(); start = end + 1) {
			end = str.indexOf("\n", start);
			if (end == -1) {
				end = str.length();
			}
			String line = str.substring(start, end);
			int colon = line.indexOf(":");
			if (colon != -1) {
				String key = line.substring(0, colon).trim();
				colon++;
				map.put(key, line.substring(colon).trim());
			}
		}
	}

	/**
	 * Replaces any cached button for ctrlID with the given one, so getButton returns it from then
	 * on.
	 */
	public void saveButton(int ctrlID, CnfPushButton button) {
		mButton.remove(Integer.valueOf(ctrlID));
		mButton.put(ctrlID, button);
	}

	public void setEngVer(HashMap<String, String> mEgnVer) {
		this.mEgnVer = mEgnVer;
	}

	public void setVersionChecked(boolean mVersionChecked) {
		this.mVersionChecked = mVersionChecked;
	}

	// "$(name)" keys are stored in the shared preferences, other values are translated
	public void translateBundleVar(EngWindow window, Bundle bundle) {
		// Other processes see these values.
		SharedPreferences.Editor editor = window.getSharedPreferences("PublicData", Context.MODE_MULTI_PROCESS).edit();
		// Keys containing "$(" are stored under the key with its first two chars and last char
		// removed, for example "$(user)" becomes "user", with the raw value. Every other value is
		// replaced by its translateVar expansion. commit writes the edits synchronously.
		for (String key : bundle.keySet()) {
			String value = bundle.getString(key);
			if (key != null && key.indexOf("$(") != -1) {
				editor.putString(key.substring(2, key.length() - 1), value);
				continue;
			}
			bundle.putString(key, translateVar(window, value));
		}
		editor.commit();
	}

	/**
	 * Expands using the window's model list and its main model ID.
	 */
	public String translateVar(EngWindow window, String var) {
		return translateVar(window, var, window.getDataModelList(), window.getMainDataModelID());
	}

	/**
	 * Registers the window as a preference listener on each call. "$(name)" returns the stored
	 * preference or "". "#(name)" expands a fixed set of names from the model, the window or the
	 * platform, and anything else, including unknown names, is returned unchanged. Both forms
	 * assume the name starts two chars in and ends one char before the end.
	 */
	public String translateVar(EngWindow window, String var, ArrayList<EngineModel> modelList, int modelID) {
		SharedPreferences sharedPreferences = window.getSharedPreferences("PublicData", Context.MODE_MULTI_PROCESS);
		sharedPreferences.registerOnSharedPreferenceChangeListener(window);
		EngineModel model = (EngineModel) DealList.findElementById(modelList, modelID);
		if (var != null && var.indexOf("$(") != -1) {
			return sharedPreferences.getString(var.substring(2, var.length() - 1), "");
		}
		if (var != null && var.indexOf("#(") != -1) {
			String name = var.substring(2, var.length() - 1);
			// "keyword" strips HTML from the head word with DealSpan.fromHtml; "orgkeyword" skips
			// that and falls through to return the raw head word.
			if (name.equalsIgnoreCase("keyword") || name.equalsIgnoreCase("orgkeyword")) {
				var = model.getHeadWord();
				if (!name.equalsIgnoreCase("orgkeyword")) {
					return DealSpan.fromHtml(window, var, "", var.length()).toString();
				}
			} else {
				if (name.equalsIgnoreCase("searchkey")) {
					int listPos = model.getListPos();
					// When there is no list position but there is a word position, the content
					// position is converted to a list position. The keywords of all keys for that
					// position are then joined with commas; for key IDs {3, 7} the result is
					// "keyword3,keyword7".
					int[] keyIds = model.totalL2K(listPos == -1 && model.getWordPos() != -1
							? model.contentToList(model.getWordPos()) : listPos);
					String keyword = model.getKeyword(keyIds[0]);
					for (int i = 1; i < keyIds.length; i++) {
						keyword = keyword + "," + model.getKeyword(keyIds[i]);
					}
					return keyword;
				}
				if (name.equalsIgnoreCase("listpos")) {
					int listPos = model.getListPos();
					return "" + (listPos == -1 && model.getWordPos() != -1 ? model.contentToList(model.getWordPos())
							: listPos);
				}
				if (name.equalsIgnoreCase("windowid")) {
					return "" + model.getDeskId();
				}
				if (name.equalsIgnoreCase("voicettsdata")) {
					Object voiceData = new PlayVoice(window, "", model).getVoiceData();
					if (voiceData instanceof String) {
						return (String) voiceData;
					}
					return "";
				}
				if (name.equalsIgnoreCase("content")) {
					if (window.getViewFactory() instanceof ExpViewFactory) {
						return ((ExpViewFactory) window.getViewFactory()).getAllContent();
					}
					return "";
				}
				if (name.equalsIgnoreCase("tad")) {
					// Formats the city number from EngineTad as a decimal string.
					return String.format("%d", Integer.valueOf(EngineTad.getCityNo()));
				}
				if (name.equalsIgnoreCase("ui_language")) {
					return Locale.getDefault().getLanguage();
				}
				if (name.equalsIgnoreCase("apk_version")) {
					try {
						// Returns the installed package's versionName, or "" when the package
						// manager cannot find it.
						return window.getPackageManager().getPackageInfo(window.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						return "";
					}
				}
				if (name.equalsIgnoreCase("keyword_lan")) {
					// Returns the IME string for the view's original language, or "" when there is
					// no view parameter or the language is -1.
					DictViewPara viewPara = model.getViewPara();
					if (viewPara != null) {
						int orgLanguage = viewPara.getOrgLanguage();
						if (orgLanguage != -1) {
							return model.getImeString(orgLanguage);
						}
					}
					return "";
				}
			}
		}
		return var;
	}

	@Override
	protected void finalize() throws Throwable {
		// Lowers the static instance counter when the garbage collector finalizes the object.
		Log.d("DictEngine", "EngTranslator finalized!\t" + mFileName);
		mCnt--;
		super.finalize();
	}

}
