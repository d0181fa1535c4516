/*
 * Reads a 256-char command buffer after the 16-byte CnfBase header and keeps it as a String. SIZE
 * 528 is 16 + 256*2.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfCommandStr extends CnfBase{
	public final static int SIZE = 528; // 0x210
	private String commandStr;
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
		char[] command = new char[256];
		DataDecoder.byteArrayToCharBuf(arr, command, offset, command.length);
		offset += (command.length<<1);
		commandStr = new String(command);
		// If a NUL appears after the first char, the kept text runs up to and including that NUL.
		// A NUL at index 0, or no NUL at all, keeps all 256 chars.
		if(commandStr.indexOf(0) > 0){
			commandStr = commandStr.substring(0, commandStr.indexOf(0) + 1);
		}
		return offset - start;
	}
	public String getCommand() {
		return commandStr;
	}
	
}
