/*
 * Holds a lister's settings, decoded from a byte buffer after the fields of CnfRectBase. These are
 * a total; ints named for list, key and count data and their mappings; a target control ID; a show
 * style; an editor attribute; and four language values. setFieldsFromArray lets CnfRectBase decode
 * its part, then decodes fifteen consecutive ints in one call and assigns them by position. Each
 * field has a plain getter and setter.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfLister extends CnfRectBase {
    
    /**
     * The fifteen ints read here occupy 60 bytes; setFieldsFromArray does not consult this
     * constant.
     */
    public static final int SIZE = 92;
    
    private int dwTotal;
    private int dwLstData;
    private int dwKeyData;
    private int dwKeyIndex;
    private int dwLst2Cnt;
    private int dwCnt2Lst;
    private int dwTargetCtrlID;
    private int dwShowStyle;
    private int dwKey2Key;
    private int LineeditorAttr;
    private int dwList2List;
    private int dwVoiceLanguage;
    private int dwSearchLanguage;
    private int dwDictLanguage;
    private int dwTTSLanguage;
    
    public CnfLister() {
        super();
    }
    
    @Override
    public int fillArrayWithFields(byte[] result, int pos, int structSize) {
        return 0;
    }
    
    public int getDwCnt2Lst() {
        return dwCnt2Lst;
    }
    
    public int getDwDictLanguage() {
        return dwDictLanguage;
    }
    
    public int getDwKey2Key() {
        return dwKey2Key;
    }
    
    public int getDwKeyData() {
        return dwKeyData;
    }
    
    public int getDwKeyIndex() {
        return dwKeyIndex;
    }
    
    public int getDwList2List() {
        return dwList2List;
    }
    
    public int getDwLst2Cnt() {
        return dwLst2Cnt;
    }
    
    public int getDwLstData() {
        return dwLstData;
    }
    
    public int getDwSearchLanguage() {
        return dwSearchLanguage;
    }
    
    public int getDwShowStyle() {
        return dwShowStyle;
    }
    
    public int getDwTTSLanguage() {
        return dwTTSLanguage;
    }
    
    public int getDwTargetCtrlID() {
        return dwTargetCtrlID;
    }
    
    public int getDwTotal() {
        return dwTotal;
    }

    public int getDwVoiceLanguage() {
        return dwVoiceLanguage;
    }
    
    public int getFieldsSize() {
        return SIZE; 
    }
    
    public int getLineeditorAttr() {
        return LineeditorAttr;
    }
    
    public void setDwCnt2Lst(int dwCnt2Lst) {
        this.dwCnt2Lst = dwCnt2Lst;
    }
    
    public void setDwDictLanguage(int dwDictLanguage) {
        this.dwDictLanguage = dwDictLanguage;
    }
    
    public void setDwKey2Key(int dwKey2Key) {
        this.dwKey2Key = dwKey2Key;
    }
    
    public void setDwKeyData(int dwKeyData) {
        this.dwKeyData = dwKeyData;
    }
    
    public void setDwKeyIndex(int dwKeyIndex) {
        this.dwKeyIndex = dwKeyIndex;
    }
    
    public void setDwList2List(int dwList2List) {
        this.dwList2List = dwList2List;
    }
    
    public void setDwLst2Cnt(int dwLst2Cnt) {
        this.dwLst2Cnt = dwLst2Cnt;
    }
    
    public void setDwLstData(int dwLstData) {
        this.dwLstData = dwLstData;
    }
    
    public void setDwSearchLanguage(int dwSearchLanguage) {
        this.dwSearchLanguage = dwSearchLanguage;
    }
    
    public void setDwShowStyle(int dwShowStyle) {
        this.dwShowStyle = dwShowStyle;
    }
    
    public void setDwTTSLanguage(int dwTTSLanguage) {
        this.dwTTSLanguage = dwTTSLanguage;
    }
    
    public void setDwTargetCtrlID(int dwTargetCtrlID) {
        this.dwTargetCtrlID = dwTargetCtrlID;
    }
    
    public void setDwTotal(int dwTotal) {
        this.dwTotal = dwTotal;
    }

    public void setDwVoiceLanguage(int dwVoiceLanguage) {
        this.dwVoiceLanguage = dwVoiceLanguage;
    }
    
    public int setFieldsFromArray(byte[] result, int pos, int structSize) {
        // super.getFieldsSize() passes the base class's own size, not SIZE, as the struct size;
        // the returned count plus pos is the absolute offset where the fifteen ints begin.
        int p = super.setFieldsFromArray(result, pos, super.getFieldsSize()) + pos;

        // The length 15 here, the count passed to byteArrayToIntBuf and the advance below must
        // stay equal so that later offsets still match.
        int[] initBuf = new int[15];
        // One call decodes all fifteen ints; p then advances by 15 * 4 = 60.
        DataDecoder.byteArrayToIntBuf(result, initBuf, p, 15);
        p += initBuf.length*4;
        
        // Slots are assigned in declaration order, so adding a field means shifting every later
        // index and enlarging the buffer to match.
        dwTotal = initBuf[0];
        dwLstData = initBuf[1];
        dwKeyData = initBuf[2];
        dwKeyIndex = initBuf[3];
        dwLst2Cnt = initBuf[4];
        dwCnt2Lst = initBuf[5];
        dwTargetCtrlID = initBuf[6];
        dwShowStyle = initBuf[7];
        dwKey2Key = initBuf[8];
        LineeditorAttr = initBuf[9];
        dwList2List = initBuf[10];
        dwVoiceLanguage = initBuf[11];
        dwSearchLanguage = initBuf[12];
        dwDictLanguage = initBuf[13];
        dwTTSLanguage = initBuf[14];

        // Returns the base's byte count plus 60, measured from pos; structSize is not used in this
        // method.
        return p-pos;
    }
    
    public void setLineeditorAttr(int lineeditorAttr) {
        LineeditorAttr = lineeditorAttr;
    }
    
}
