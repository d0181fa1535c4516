/*
 * Loads one record from a sub-file through a Reader and keeps its parts: four header ints; a name
 * stored either as UTF-16LE text or as an index; an array of child addresses; and two parallel
 * arrays, the sub-list values and the list-to-segment values. fillData reads the fields strictly
 * in file order, so its reads must stay in this sequence. A count that fails its range check stops
 * the load early and leaves empty arrays instead of null, but only for the arrays not yet read.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.Reader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class SubClassInfo implements Serializable{
	public SubClassInfo()
	{
		
	}
	/**
	 * Seeks to offset in subFile, then decodes each value from the bytes that follow. Fields not
	 * reached because of an early return keep their previous values. Whichever of nameIdx or
	 * nameStr this record does not use is left as it was.
	 */
	public void fillData(Reader r, int subFile, int offset)
	{
		int val;
		byte[] tmpBuf = new byte[4];
		r.seekSubFile(subFile, offset, 0);
		r.readSubFile(subFile, tmpBuf);//read attr
		attr = DataDecoder.readInt(tmpBuf, 0);
		r.readSubFile(subFile, tmpBuf);//read fatheraddr
		fatherAddr = DataDecoder.readInt(tmpBuf, 0);
		r.readSubFile(subFile, tmpBuf);//read upIconidx
		upIconIdx = DataDecoder.readInt(tmpBuf, 0);
		r.readSubFile(subFile, tmpBuf);//read dnIconidx
		dnIconIdx = DataDecoder.readInt(tmpBuf, 0);
		r.readSubFile(subFile, tmpBuf);//read namelen
		val = DataDecoder.readInt(tmpBuf, 0);
		nameLen = val;
		// A nameLen of -1 means the next four bytes hold nameIdx. Any other value counts UTF-16
		// code units, so a length of 6 reads 12 bytes.
		if(nameLen != -1)//name is literal
		{
			// Rejects negative lengths other than -1, and lengths whose byte count 2*val would
			// overflow an int; the cut-off is Integer.MAX_VALUE / 2, which is 1073741823.
			if(val < 0 || val > Integer.MAX_VALUE / 2)
			{
				clearLists();
				return;
			}
			byte[] nameStr = new byte[2*val];
			r.readSubFile(subFile, nameStr);
			try {
				this.nameStr = new String(nameStr, "UTF-16LE");
			} catch (UnsupportedEncodingException e) {
			}
		}
		else//name is index
		{
			r.readSubFile(subFile, tmpBuf);
			this.nameIdx = DataDecoder.readInt(tmpBuf, 0);
		}
		r.readSubFile(subFile, tmpBuf);//read childNum
		childNum = DataDecoder.readInt(tmpBuf, 0);
		// isValidCount keeps 4*childNum within int range: the largest accepted count, 536870911,
		// needs 2147483644 bytes.
		if(!isValidCount(childNum))
		{
			clearLists();
			return;
		}
		byte[] tmpBuf1 = new byte[4 * childNum];
		r.readSubFile(subFile, tmpBuf1);
		int[] pChildAddr = new int[childNum];
		for(int i = 0; i < childNum; i++)
		{
			pChildAddr[i] = DataDecoder.readInt(tmpBuf1, i*4);
		}
		this.childAddrs = pChildAddr;
		r.readSubFile(subFile, tmpBuf);
		subListNum = DataDecoder.readInt(tmpBuf, 0);
		// A bad sub-list count empties only the sub-list arrays; the childNum and childAddrs
		// already read are kept.
		if(!isValidCount(subListNum))
		{
			subListNum = 0;
			subLists = new int[0];
			lstToSegMap = new int[0];
			return;
		}
		tmpBuf1 = new byte[4 * subListNum];
		r.readSubFile(subFile, tmpBuf1);
		int[] subList = new int[subListNum];
		for(int i = 0; i < subListNum; i++)
		{
			subList[i] = DataDecoder.readInt(tmpBuf1, i*4);
		}
		subLists = subList;
		// tmpBuf1, already sized to 4*subListNum, is reused for the second array, which follows
		// the sub-list values directly and has the same number of entries.
		r.readSubFile(subFile, tmpBuf1);
		int[] pListToSegMap = new int[subListNum];
		for(int i = 0; i < subListNum; i++)
		{
			pListToSegMap[i] = DataDecoder.readInt(tmpBuf1, i*4);
		}
		lstToSegMap = pListToSegMap;
		
	}
	private static boolean isValidCount(int count)
	{
		return count >= 0 && count <= Integer.MAX_VALUE / 4;
	}
	/**
	 * Sets both counts to 0 and all three arrays to empty, so callers get zero-length arrays
	 * rather than null after a rejected count.
	 */
	private void clearLists()
	{
		childNum = 0;
		childAddrs = new int[0];
		subListNum = 0;
		subLists = new int[0];
		lstToSegMap = new int[0];
	}
	private static final long serialVersionUID = 1L;
	private int attr;
	private int fatherAddr;
	private int upIconIdx;
	private int dnIconIdx;
	private int     nameLen;
	private int 	nameIdx;
	private String nameStr;
	private int childNum;
	private int[] childAddrs;
	private int subListNum;
	private int[] subLists;//index of segment in seg_detail.dat.
	private int[] lstToSegMap;
	public int getAttr() {
		return attr;
	}
	public int[] getChildAddrs() {
		return childAddrs;
	}
	public int getChildNum() {
		return childNum;
	}
	public int getDnIconIdx() {
		return dnIconIdx;
	}
	public int getFatherAddr() {
		return fatherAddr;
	}
	public int[] getLstToSegMap() {
		return lstToSegMap;
	}
	public int getNameIdx() {
		return nameIdx;
	}
	public int getNameLen() {
		return nameLen;
	}
	public String getNameStr() {
		return nameStr;
	}
	public int getSubListNum() {
		return subListNum;
	}
	public int[] getSubLists() {
		return subLists;
	}
	public int getUpIconIdx() {
		return upIconIdx;
	}
	public void setAttr(int attr) {
		this.attr = attr;
	}
	public void setChildAddrs(int[] childAddrs) {
		this.childAddrs = childAddrs;
	}
	public void setChildNum(int childNum) {
		this.childNum = childNum;
	}
	public void setDnIconIdx(int dnIconIdx) {
		this.dnIconIdx = dnIconIdx;
	}
	public void setFatherAddr(int fatherAddr) {
		this.fatherAddr = fatherAddr;
	}
	public void setLstToSegMap(int[] lstToSegMap) {
		this.lstToSegMap = lstToSegMap;
	}
	public void setNameIdx(int nameIdx) {
		this.nameIdx = nameIdx;
	}
	public void setNameLen(int nameLen) {
		this.nameLen = nameLen;
	}
	public void setNameStr(String nameStr) {
		this.nameStr = nameStr;
	}
	public void setSubListNum(int subListNum) {
		this.subListNum = subListNum;
	}
	public void setSubLists(int[] subLists) {
		this.subLists = subLists;
	}
	public void setUpIconIdx(int upIconIdx) {
		this.upIconIdx = upIconIdx;
	}

}
