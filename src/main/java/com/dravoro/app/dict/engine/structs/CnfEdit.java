/*
 * Decodes an edit-box configuration record: CnfRectBase reads its part first, then five ints
 * follow at four bytes each. Writing is delegated unchanged to the parent class.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * 编辑框配置
 */
public class CnfEdit extends CnfRectBase {
	 /** 结构体的大小 */
    public static final int SIZE = 52;
    /** 输入语言 */
    private int dwInputLanuge;
    /** 单词最大长度 */
    private int dwMaxInputWord;
    private int dwDefData;
    private int dwDataDoc;
    private int dwTwoUse;

    /*
     * (non-Javadoc)
     * @see com.dravoro.app.dict.engine.structs.CnfBase#fillArrayWithFields(byte[],
     * int, int)
     * 此处什么也不干继承父类的同名方法
     */
	@Override
	public int fillArrayWithFields(byte[] b, int bPos, int bLen) {
		// Nothing of this class's five ints is written here; only the parent's handling applies.
		return super.fillArrayWithFields(b, bPos, bLen);
	}

	public int getDwDataDoc() {
		return dwDataDoc;
	}

	public int getDwDefData() {
		return dwDefData;
	}

	public int getDwInputLanuge() {
		return dwInputLanuge;
	}

	public int getDwMaxInputWord() {
		return dwMaxInputWord;
	}

	public int getDwTwoUse() {
		return dwTwoUse;
	}

	/* 
	 * 返回该类的所需占得字节数
	 */
	@Override
	public int getFieldsSize() {
		// The five ints read by setFieldsFromArray account for 20 of these 52 bytes.
		return SIZE;
	}

	public void setDwDataDoc(int dwDataDoc) {
		this.dwDataDoc = dwDataDoc;
	}

	public void setDwDefData(int dwDefData) {
		this.dwDefData = dwDefData;
	}

	public void setDwInputLanuge(int dwInputLanuge) {
		this.dwInputLanuge = dwInputLanuge;
	}

	public void setDwMaxInputWord(int dwMaxInputWord) {
		this.dwMaxInputWord = dwMaxInputWord;
	}

	public void setDwTwoUse(int dwTwoUse) {
		this.dwTwoUse = dwTwoUse;
	}
	
    /**
     * 根据传入的字节数组，对字节数组转化为相应的数据
     *
     * @param b 字节数组
     * @param bPos 数组的开始起始位置
     * @param bLen 未使用的参数
     * @return 读取的长度
     */
	@Override
	public int setFieldsFromArray(byte[] b, int bPos, int bLen) {
		// Adds bPos to the byte count CnfRectBase reports, so reading starts right after the
		// parent's fields.
		int dataArrPos = super.setFieldsFromArray(b, bPos, super.getFieldsSize())+bPos;
		dwInputLanuge = DataDecoder.readInt(b, dataArrPos);
		dataArrPos+=4;
		dwMaxInputWord = DataDecoder.readInt(b, dataArrPos);
		dataArrPos+=4;
		dwDefData = DataDecoder.readInt(b, dataArrPos);
		dataArrPos+=4;
		dwDataDoc = DataDecoder.readInt(b, dataArrPos);
		dataArrPos+=4;
		dwTwoUse = DataDecoder.readInt(b, dataArrPos);
		dataArrPos+=4;
		// Returns the parent's byte count plus 20 for the five ints; bLen is never consulted.
		return dataArrPos-bPos;
	}

}
