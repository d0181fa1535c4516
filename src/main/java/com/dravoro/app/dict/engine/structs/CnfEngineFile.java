/*
 * Holds fourteen int handles and indexes plus four optional trailing handles, decoded from a byte
 * buffer after the fields of CnfBase. setFieldsFromArray first lets CnfBase decode its part. It
 * then reads the fourteen ints in one block. Last, it reads up to four more ints, one at a time,
 * while the size from getDwStructSize() says the record reaches that far. The optional handles
 * keep -1 when the record ends before them. The getters and setters read and write the fields
 * directly.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfEngineFile extends CnfBase {
    private int lstDatHandle;
    private int keyDatHandle;
    private int cntDatHandle;
    private int keyIdxHandle;
    private int lst2CntIdxHandle;
    private int Cnt2lstIdxHandle;
    private int uiDatHandle;
    private int anidictHandle;
    private int sublistIndex;
    private int cnt2CntIdxHandle;
    private int skdIdxHandle;
    private int scDefDatHandle;
    private int scDataDocHandle;
    private int scTwoUseHandle;
    /**
     * This handle and the three below start at -1 and keep that value whenever setFieldsFromArray
     * finds the record too short to reach them.
     */
    private int orgKeyHandle = -1;
    private int uniqueK2LHandle = -1;
    private int uniqueL2KHandle = -1;
    private int totalL2KHandle = -1;
    
    /**
     * Reported by getFieldsSize(); setFieldsFromArray does not use it to bound reading, which
     * getDwStructSize() governs instead.
     */
    public static final int SIZE = 88;
    
    @Override
    public int fillArrayWithFields(byte[] result, int pos, int structSize) {
        int start = super.fillArrayWithFields(result, pos, structSize);
        
        return start;
    }
    
    public int getAnidictHandle() {
        return anidictHandle;
    }
    
    public int getCnt2CntIdxHandle() {
        return cnt2CntIdxHandle;
    }
    
    public int getCnt2lstIdxHandle() {
        return Cnt2lstIdxHandle;
    }
    
    public int getCntDatHandle() {
        return cntDatHandle;
    }
    
    public int getFieldsSize() {
        return SIZE;
    }
    
    public int getKeyDatHandle() {
        return keyDatHandle;
    }
    
    public int getKeyIdxHandle() {
        return keyIdxHandle;
    }
    
    public int getLst2CntIdxHandle() {
        return lst2CntIdxHandle;
    }
    
    public int getLstDatHandle() {
        return lstDatHandle;
    }
    
    public int getOrgKeyHandle() {
        return orgKeyHandle;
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
    
    public int getSkdIdxHandle() {
        return skdIdxHandle;
    }
    
    public int getSublistIndex() {
        return sublistIndex;
    }
    
    public int getTotalL2KHandle() {
        return totalL2KHandle;
    }
    
    public int getUiDatHandle() {
        return uiDatHandle;
    }
    
    public int getUniqueK2LHandle() {
        return uniqueK2LHandle;
    }
    
    public int getUniqueL2KHandle() {
        return uniqueL2KHandle;
    }
    
    public void setAnidictHandle(int anidictHandle) {
        this.anidictHandle = anidictHandle;
    }
    
    public void setCnt2CntIdxHandle(int cnt2CntIdxHandle) {
        this.cnt2CntIdxHandle = cnt2CntIdxHandle;
    }
    
    public void setCnt2lstIdxHandle(int cnt2lstIdxHandle) {
        Cnt2lstIdxHandle = cnt2lstIdxHandle;
    }
    
    public void setCntDatHandle(int cntDatHandle) {
        this.cntDatHandle = cntDatHandle;
    }
    
    public int setFieldsFromArray(byte[] result, int pos, int structSize) {
        // The base decodes its own fields first, passing the base class's own size, and returns
        // how many bytes it used; adding pos turns that count into the absolute offset of the
        // first handle here, and structSize is not consulted.
        int p = super.setFieldsFromArray(result, pos, super.getFieldsSize()) + pos;
        
        int[] initBuf = new int[14];
        // Fourteen consecutive ints are decoded in one call, and p then advances by 14 * 4 = 56
        // bytes to the first optional handle.
        DataDecoder.byteArrayToIntBuf(result, initBuf, p, 14);
        p += initBuf.length*4;
        
        // Buffer slots map to fields purely by position, so the order of these assignments is the
        // record's field order.
        lstDatHandle = initBuf[0];
        keyDatHandle = initBuf[1];
        cntDatHandle = initBuf[2];
        keyIdxHandle = initBuf[3];
        lst2CntIdxHandle = initBuf[4];
        Cnt2lstIdxHandle = initBuf[5];
        uiDatHandle = initBuf[6];
        anidictHandle = initBuf[7];
        sublistIndex = initBuf[8];
        cnt2CntIdxHandle = initBuf[9];
        skdIdxHandle = initBuf[10];
        scDefDatHandle = initBuf[11];
        scDataDocHandle = initBuf[12];
        scTwoUseHandle = initBuf[13];
        
        // optional trailing handles, present only in larger structs
        if (getDwStructSize() > p - pos) {
            orgKeyHandle = DataDecoder.readInt(result, p);
            p += 4;
        }
        
        if (getDwStructSize() > p - pos) {
            uniqueK2LHandle = DataDecoder.readInt(result, p);
            p += 4;
        }
        
        if (getDwStructSize() > p - pos) {
            uniqueL2KHandle = DataDecoder.readInt(result, p);
            p += 4;
        }
        
        if (getDwStructSize() > p - pos) {
            totalL2KHandle = DataDecoder.readInt(result, p);
            p += 4;
        }
        
        // Returns the bytes consumed from pos: the base's count plus 56, plus 4 for each optional
        // handle read, so at most 16 more.
        return p-pos;
    }
    
    public void setKeyDatHandle(int keyDatHandle) {
        this.keyDatHandle = keyDatHandle;
    }
    
    public void setKeyIdxHandle(int keyIdxHandle) {
        this.keyIdxHandle = keyIdxHandle;
    }
    
    public void setLst2CntIdxHandle(int lst2CntIdxHandle) {
        this.lst2CntIdxHandle = lst2CntIdxHandle;
    }
    
    public void setLstDatHandle(int lstDatHandle) {
        this.lstDatHandle = lstDatHandle;
    }
    
    public void setOrgKeyHandle(int orgKeyHandle) {
        this.orgKeyHandle = orgKeyHandle;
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
    
    public void setSkdIdxHandle(int skdIdxHandle) {
        this.skdIdxHandle = skdIdxHandle;
    }
    
    public void setSublistIndex(int sublistIndex) {
        this.sublistIndex = sublistIndex;
    }
    
    public void setTotaL2KHandle(int totaL2KHandle) {
        this.totalL2KHandle = totaL2KHandle;
    }
    
    public void setUiDatHandle(int uiDatHandle) {
        this.uiDatHandle = uiDatHandle;
    }
    
    public void setUniqueK2LHandle(int uniqueK2LHandle) {
        this.uniqueK2LHandle = uniqueK2LHandle;
    }
    
    public void setUniqueL2KHandle(int uniqueL2KHandle) {
        this.uniqueL2KHandle = uniqueL2KHandle;
    }
    
    
}
