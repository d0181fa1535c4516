/*
 * Serializable wrapper around one byte array, which setData stores as passed, without copying.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class IdStamp implements Serializable {
	private static final long serialVersionUID = -5969797785684450045L;
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}
}
