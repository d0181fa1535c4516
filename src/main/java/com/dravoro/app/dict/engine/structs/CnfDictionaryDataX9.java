/*
 * Decodes a fixed block of thirteen int IDs from a binary buffer. The constructor sizes seven int
 * arrays, and setFieldsFromArray lets CnfBase read its own part first, then fills the arrays in
 * declaration order at four bytes per int. Writing back is left entirely to CnfBase.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * DATA_X9 中的数据
 */
public class CnfDictionaryDataX9 extends CnfBase {
    /**
     * 对应的字节长度
     */
    public static final int SIZE = 68;
    /* 结构体每个成员的字节长度*/
    private int[] dwCopyRightID;//1*4
    private int[] dwExampleID;//1*4
    private int[] dwHistoryID;//1*4
    private int[] dwPrevButtonID;//1*4
    private int[] dwNexButtonID;//1*4
    private int[] dwMarkButtonID;//4*4
    private int[] dwNormalButtonID;//4*4

  /**
   * 创建实例并分配各成员数组
   */
    public CnfDictionaryDataX9() {
        // The lengths chosen here (1, 1, 1, 1, 1, 4, 4) decide how many ints setFieldsFromArray
        // reads: 13 ints, so 52 of the 68 bytes in SIZE.
        dwCopyRightID = new int[1];
        dwExampleID = new int[1];
        dwHistoryID = new int[1];
        dwPrevButtonID = new int[1];
        dwNexButtonID = new int[1];
        dwMarkButtonID = new int[4];
        dwNormalButtonID = new int[4];
    }
    /**
     * @return the dwCopyRightID
     */
    public int[] getDwCopyRightID() {
        // Returns the live array, not a copy, so writes through it change this object and what
        // later reads see.
        return dwCopyRightID;
    }
    /**
     * @return the dwExampleID
     */
    public int[] getDwExampleID() {
        return dwExampleID;
    }
    /**
     * @return the dwHistoryID
     */
    public int[] getDwHistoryID() {
        return dwHistoryID;
    }

    /**
     * @return the dwMarkButtonID
     */
    public int[] getDwMarkButtonID() {
        return dwMarkButtonID;
    }
    /**
     * @return the dwNexButtonID
     */
    public int[] getDwNexButtonID() {
        return dwNexButtonID;
    }
    /**
     * @return the dwNormalButtonID
     */
    public int[] getDwNormalButtonID() {
        return dwNormalButtonID;
    }
    /**
     * @return the dwPrevButtonID
     */
    public int[] getDwPrevButtonID() {
        return dwPrevButtonID;
    }
    /**
     * 返回此结构占文件的长度
     */
    @Override
    public int getFieldsSize() {
        return SIZE;
    }
    /**
     * @param dwCopyRightID the dwCopyRightID to set
     */
    public void setDwCopyRightID(int[] dwCopyRightID) {
        // Each setter swaps in the caller's array as is; a different length changes how many bytes
        // setFieldsFromArray consumes, and a null array makes it throw NullPointerException at the
        // length check.
        this.dwCopyRightID = dwCopyRightID;
    }
    /**
     * @param dwExampleID the dwExampleID to set
     */
    public void setDwExampleID(int[] dwExampleID) {
        this.dwExampleID = dwExampleID;
    }
    /**
     * @param dwHistoryID the dwHistoryID to set
     */
    public void setDwHistoryID(int[] dwHistoryID) {
        this.dwHistoryID = dwHistoryID;
    }
    /**
     * @param dwMarkButtonID the dwMarkButtonID to set
     */
    public void setDwMarkButtonID(int[] dwMarkButtonID) {
        this.dwMarkButtonID = dwMarkButtonID;
    }
    /**
     * @param dwNexButtonID the dwNexButtonID to set
     */
    public void setDwNexButtonID(int[] dwNexButtonID) {
        this.dwNexButtonID = dwNexButtonID;
    }
    /**
     * @param dwNormalButtonID the dwNormalButtonID to set
     */
    public void setDwNormalButtonID(int[] dwNormalButtonID) {
        this.dwNormalButtonID = dwNormalButtonID;
    }
    /**
     * @param dwPrevButtonID the dwPrevButtonID to set
     */
    public void setDwPrevButtonID(int[] dwPrevButtonID) {
        this.dwPrevButtonID = dwPrevButtonID;
    }

    /**
     * 根据字节数组设置当前类的属性
     * @param b
     *            字节数组
     * @param bPos
     *            字节数组的 位置
     * @param bLen
     *            未使用的参数
     * @return 返回读取的长度
     */
    @Override
    public int setFieldsFromArray(byte[] b, int bPos, int bLen) {
        // CnfBase returns the count of bytes it consumed, so adding bPos turns that count into the
        // absolute index where this class's ints begin.
        int dataArrPos = super.setFieldsFromArray(b, bPos, super.getFieldsSize())+bPos;
        for (int i = 0, len = dwCopyRightID.length; i < len; i++) {
            dwCopyRightID[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        for (int i = 0, len = dwExampleID.length; i < len; i++) {
            dwExampleID[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        for (int i = 0, len = dwHistoryID.length; i < len; i++) {
            dwHistoryID[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        for (int i = 0, len = dwPrevButtonID.length; i < len; i++) {
            dwPrevButtonID[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        for (int i = 0, len = dwNexButtonID.length; i < len; i++) {
            dwNexButtonID[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        // The two four-element arrays come last and take 16 bytes each, after the five single
        // ints' 20 bytes.
        for (int i = 0, len = dwMarkButtonID.length; i < len; i++) {
            dwMarkButtonID[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        for (int i = 0, len = dwNormalButtonID.length; i < len; i++) {
            dwNormalButtonID[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        // Returns bytes consumed relative to bPos, i.e. the base part plus 52; for example, with
        // bPos 100 and a base part of 16 bytes, reading ends at 168 and 68 is returned.
        return dataArrPos-bPos;
    }

    @Override
    public int fillArrayWithFields(byte[] b, int bPos, int bLen) {
        // Delegates unchanged to CnfBase, so this class writes none of its thirteen ints.
        return super.fillArrayWithFields(b, bPos, bLen);
    }

}
