/*
 * Fixed-size config record that reads a 256-char command buffer and then three 4-byte ints from a
 * byte array, after the 16-byte CnfBase header. SIZE 540 is 16 + 256*2 + 3*4.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfAppFile extends CnfBase{
	public final static int SIZE = 540;
	private char[] command = new char[256];
	private int[] dwFileIndex = new int[3];
	@Override
	public int fillArrayWithFields(byte[] arr, int offset, int fieldsSize) {
		return super.fillArrayWithFields(arr, offset, fieldsSize);
	}
	@Override
	public int getFieldsSize() {
		return SIZE;
	}
	@Override
	public int setFieldsFromArray(byte[] arr, int offset, int fieldsSize) {
		int start = offset;
		offset += super.setFieldsFromArray(arr, offset, super.getFieldsSize());
		DataDecoder.byteArrayToCharBuf(arr, command, offset, command.length);
		// Each char takes two bytes, so the shift moves offset forward by 512.
		offset += (command.length<<1);
		for (int i = 0, size = dwFileIndex.length; i < size; i++, offset += 4) {
			dwFileIndex[i] = DataDecoder.readInt(arr, offset);
		}
		// Returns the bytes consumed, which is 540 when the base reads 16, whatever fieldsSize
		// says.
		return offset - start;
	}
	public char[] getCommand() {
		return command;
	}
	public void setCommand(char[] command) {
		this.command = command;
	}
	public int[] getDwFileIndex() {
		return dwFileIndex;
	}
	public void setDwFileIndex(int[] dwFileIndex) {
		this.dwFileIndex = dwFileIndex;
	}
	
}
