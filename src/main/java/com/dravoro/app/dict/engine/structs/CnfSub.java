/*
 * Holds a count plus a table of int IDs decoded from a byte buffer. Both the reported size and the
 * bytes consumed follow the array length.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfSub {
	private int dwNum;
	private int[] dwSubID=new int[16];
	
	public int fillArrayWithFields(byte[] buf, int offset, int size) {
		return 0;
	}

	public int getDwNum() {
		return dwNum;
	}

	public int[] getDwSubID() {
		return dwSubID;
	}

	public int getFieldsSize() {
		// This is 4 bytes for dwNum plus 4 per ID, so with 16 IDs it is 4 + 4*16 = 68.
		return 4+4*dwSubID.length;
	}

	public void setDwNum(int dwNum) {
		this.dwNum = dwNum;
	}

	public void setDwSubID(int[] dwSubID) {
		this.dwSubID = dwSubID;
	}

	public int setFieldsFromArray(byte[] buf, int offset, int size) {		
		dwNum=DataDecoder.readInt(buf, offset);
		int offset1=offset+4;
		int[] m_buf=dwSubID;
		int len=m_buf.length;
		// The whole table is read whatever dwNum says, so dwNum does not limit how many IDs are
		// decoded.
		DataDecoder.byteArrayToIntBuf(buf, m_buf, offset1, len);
		offset1+=len*4;
		return offset1-offset;
	}

}
