/*
 * Holds a list entry's string ID, target ID and two icon indexes, decoded from four consecutive
 * ints with no base part.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfListItem {
    private int dwStringID;
    private int dwTargetId;
    private int dwIconIdx;
    private int dwIconBkIdx;
    
    public int fillArrayWithFields(byte[] result, int pos, int structSize) {
        return 0;
    }
    
    public int getDwIconBkIdx() {
        return dwIconBkIdx;
    }
    
    public int getDwIconIdx() {
        return dwIconIdx;
    }
    
    public int getDwStringID() {
        return dwStringID;
    }
    
    public int getDwTargetId() {
        return dwTargetId;
    }
    
    public int getFieldsSize() {
        return 16; // four integers
    }
    
    public void setDwIconBkIdx(int dwIconBkIdx) {
        this.dwIconBkIdx = dwIconBkIdx;
    }
    
    public void setDwIconIdx(int dwIconIdx) {
        this.dwIconIdx = dwIconIdx;
    }
    
    public void setDwStringID(int dwStringID) {
        this.dwStringID = dwStringID;
    }
    
    public void setDwTargetId(int dwTargetId) {
        this.dwTargetId = dwTargetId;
    }
    
    public int setFieldsFromArray(byte[] result, int pos, int structSize) {
        int start = pos;
        // four integers
        dwTargetId = DataDecoder.readInt(result, pos);
        pos += 4;
        // dwStringID is read after dwTargetId, the reverse of the declaration order.
        dwStringID = DataDecoder.readInt(result, pos);
        pos += 4;
        dwIconIdx = DataDecoder.readInt(result, pos);
        pos += 4;
        dwIconBkIdx = DataDecoder.readInt(result, pos);
        
        // The last read does not advance pos, so the extra 4 counts it: 12 + 4 = 16, matching
        // getFieldsSize().
        return pos+4-start;
    }
    
}
