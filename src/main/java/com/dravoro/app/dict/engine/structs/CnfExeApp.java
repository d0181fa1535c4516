/*
 * Holds an executable name and its parameter string as arrays of 16-bit units, plus a style, an
 * attribute and three parameter ints, all decoded from a byte buffer after the CnfBase fields.
 * setFieldsFromArray fills the arrays that the constructor allocates, so their lengths fix the
 * byte layout.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfExeApp extends CnfBase {
    public static final int SIZE = 1060;
    
    private short[] ExecuteName; // UNICODE
    private short[] ExecuteParam; // UNICODE
    private int dwSelfStyle;
    private int[] dwParam;
    private int dwAttr;
    
    public CnfExeApp() {
        super();
        
        // These lengths set how many units setFieldsFromArray reads: 128 and 384 shorts, or 256
        // and 768 bytes, plus 3 ints; an array of another length passed to a setter shifts every
        // later offset.
        ExecuteName = new short[128];
        ExecuteParam = new short[384];
        dwParam = new int[3];
    }
    
    public int fillArrayWithFields(byte[] result, int pos, int structSize) {
        int start = super.fillArrayWithFields(result, pos, structSize);
        
        return start;
    }
    
    public int getDwAttr() {
        return dwAttr;
    }
    
    public int[] getDwParam() {
        return dwParam;
    }
    
    public int getDwSelfStyle() {
        return dwSelfStyle;
    }
    
    public short[] getExecuteName() {
        return ExecuteName;
    }
    
    public short[] getExecuteParam() {
        return ExecuteParam;
    }
    
    @Override
    public int getFieldsSize() {
        return SIZE;
    }
    
    public void setDwAttr(int dwAttr) {
        this.dwAttr = dwAttr;
    }
    
    public void setDwParam(int[] dwParam) {
        this.dwParam = dwParam;
    }
    
    public void setDwSelfStyle(int dwSelfStyle) {
        this.dwSelfStyle = dwSelfStyle;
    }
    
    public void setExecuteName(short[] executeName) {
        ExecuteName = executeName;
    }
    
    public void setExecuteParam(short[] executeParam) {
        ExecuteParam = executeParam;
    }
    
    public int setFieldsFromArray(byte[] result, int pos, int structSize) {
        int p = super.setFieldsFromArray(result, pos, super.getFieldsSize()) + pos;
        
        // dwAttr comes before dwSelfStyle in the byte layout, the reverse of the declaration
        // order.
        dwAttr = DataDecoder.readInt(result, p);
        p += 4;
        dwSelfStyle = DataDecoder.readInt(result, p);
        p += 4;

        short[] temp = ExecuteName;
        DataDecoder.byteArrayToShortBuf(result, temp, p, temp.length);
        p += temp.length*2;
        
        temp = ExecuteParam;
        DataDecoder.byteArrayToShortBuf(result, temp, p, temp.length);
        p += temp.length*2;
        
        for (int i = 0; i < dwParam.length; i++) {
            dwParam[i] = DataDecoder.readInt(result, p);
            p += 4;
        }

        // With the default arrays this class's own part is 8 + 256 + 768 + 12 = 1044 bytes; the
        // result adds the bytes the base part used.
        return p-pos;
    }
    
    
}
