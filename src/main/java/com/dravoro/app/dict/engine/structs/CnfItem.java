/*
 * Holds one item's style, title index, ime and target values, several flag ints, three pairs of
 * idxSel/idxUnSel values and an eight-int trailing revrse array, decoded from a byte buffer.
 * Unlike the classes built on CnfBase, it has no base part, and setFieldsFromArray reads straight
 * from pos in declaration order.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfItem { // size=84;
    private int style;
    private int titleIdx;
    private int ime;
    private int targetID;
    private int attribSingle;
    private int miniature;
    private int isUserLoadIcon;
    private int idxSel;
    private int idxUnSel;
    private int idxSel480;
    private int idxUnSel480;
    private int idxSel240;
    private int idxUnSel240;
    /**
     * Its length sets how many trailing ints are read; the constructor makes it eight, which with
     * the thirteen leading ints gives the 84 bytes that getFieldsSize() reports.
     */
    private int[] revrse;
    
    public CnfItem() {
        super();
        revrse = new int[8];
    }
    
    public int fillArrayWithFields(byte[] result, int pos, int structSize) {
        return 0;
    }
    
    public int getAttribSingle() {
        return attribSingle;
    }
    
    public int getFieldsSize() {
        // Fixed at 84 = (13 + 8) * 4; it does not follow revrse if setRevrse stores an array of
        // another length.
        return 84;
    }
    
    public int getIdxSel() {
        return idxSel;
    }
    
    public int getIdxSel240() {
        return idxSel240;
    }
    
    public int getIdxSel480() {
        return idxSel480;
    }
    
    public int getIdxUnSel() {
        return idxUnSel;
    }
    
    public int getIdxUnSel240() {
        return idxUnSel240;
    }
    
    public int getIdxUnSel480() {
        return idxUnSel480;
    }
    
    public int getIme() {
        return ime;
    }
    
    public int getIsUserLoadIcon() {
        return isUserLoadIcon;
    }
    
    public int getMiniature() {
        return miniature;
    }
    
    public int[] getRevrse() {
        return revrse;
    }
    
    public int getStyle() {
        return style;
    }
    
    public int getTargetID() {
        return targetID;
    }
    
    public int getTitleIdx() {
        return titleIdx;
    }
    
    public void setAttribSingle(int attribSingle) {
        this.attribSingle = attribSingle;
    }
    
    public int setFieldsFromArray(byte[] result, int pos, int structSize) {
        // start keeps the entry offset so the return value is a byte count, since pos itself
        // advances; structSize is not used.
        int start = pos;

        // Thirteen ints are read in declaration order, each advancing pos by four, so idxUnSel240
        // ends 52 bytes past start.
        style = DataDecoder.readInt(result, pos);
        pos += 4;
        titleIdx = DataDecoder.readInt(result, pos);
        pos += 4;
        ime = DataDecoder.readInt(result, pos);
        pos += 4;
        targetID = DataDecoder.readInt(result, pos);
        pos += 4;
        attribSingle = DataDecoder.readInt(result, pos);
        pos += 4;
        miniature = DataDecoder.readInt(result, pos);
        pos += 4;
        isUserLoadIcon = DataDecoder.readInt(result, pos);
        pos += 4;
        idxSel = DataDecoder.readInt(result, pos);
        pos += 4;
        idxUnSel = DataDecoder.readInt(result, pos);
        pos += 4;
        idxSel480 = DataDecoder.readInt(result, pos);
        pos += 4;
        idxUnSel480 = DataDecoder.readInt(result, pos);
        pos += 4;
        idxSel240 = DataDecoder.readInt(result, pos);
        pos += 4;
        idxUnSel240 = DataDecoder.readInt(result, pos);
        pos += 4;
        
        // A null revrse stored through setRevrse would throw NullPointerException here.
        for (int i = 0; i < revrse.length; i++) {
            revrse[i] = DataDecoder.readInt(result, pos);
            pos += 4;
        }

        // Returns 84 with the default array, or 52 + 4 * revrse.length in general.
        return pos-start;
    }
    
    public void setIdxSel(int idxSel) {
        this.idxSel = idxSel;
    }
    
    public void setIdxSel240(int idxSel240) {
        this.idxSel240 = idxSel240;
    }
    
    public void setIdxSel480(int idxSel480) {
        this.idxSel480 = idxSel480;
    }
    
    public void setIdxUnSel(int idxUnSel) {
        this.idxUnSel = idxUnSel;
    }
    
    public void setIdxUnSel240(int idxUnSel240) {
        this.idxUnSel240 = idxUnSel240;
    }
    
    public void setIdxUnSel480(int idxUnSel480) {
        this.idxUnSel480 = idxUnSel480;
    }
    
    public void setIme(int ime) {
        this.ime = ime;
    }
    
    public void setIsUserLoadIcon(int isUserLoadIcon) {
        this.isUserLoadIcon = isUserLoadIcon;
    }
    
    public void setMiniature(int miniature) {
        this.miniature = miniature;
    }
    
    public void setRevrse(int[] revrse) {
        // The array is stored as given, and its length changes how many bytes the next
        // setFieldsFromArray consumes.
        this.revrse = revrse;
    }
    
    public void setStyle(int style) {
        this.style = style;
    }
    
    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }
    
    public void setTitleIdx(int titleIdx) {
        this.titleIdx = titleIdx;
    }
    
}
