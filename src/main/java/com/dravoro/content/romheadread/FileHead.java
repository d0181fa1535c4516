/*
 * Serializable record of header values, mostly long and int fields, plus a nested CreateDate, an
 * IdStamp and an int array of section sizes. Each field is filled through its own setter with no
 * validation. Until then, numbers read as zero and objects and the array as null. Only gameId,
 * timestamp, region, type and totalSize have getters.
 */
package com.dravoro.content.romheadread;

import java.io.Serializable;

public class FileHead implements Serializable {
	private static final long serialVersionUID = 4471869570564479106L;
	private long timestamp;
	private long reserved1;
	private long seed;
	private long crcValue;
	private long dataOffset;
	private long fileSize;
	private long dataLength;
	private long totalSize;
	private long entryPoint;
	private long lastModified;
	/**
	 * Holds whatever array was passed to setSectionSizes, with no length fixed by this class.
	 */
	private int[] sectionSizes;
	private int pad;
	private long reserved2;
	private long reserved3;
	private int type;
	private int version;
	private int region;
	private int flags;
	private int gameId;
	/**
	 * Stored by reference, so the record and any other holder share one CreateDate object.
	 */
	private CreateDate createDate;
	private int bankCount;
	private int ramCount;
	private int mapper;
	private int mirroring;
	private int saveSize;
	/**
	 * Stored by reference like createDate, so its byte array is shared too.
	 */
	private IdStamp idStamp;
	private int checksum;

	public void setReserved3(long reserved3) {
		this.reserved3 = reserved3;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	public void setBankCount(int bankCount) {
		this.bankCount = bankCount;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setRamCount(int ramCount) {
		this.ramCount = ramCount;
	}

	public void setReserved1(long reserved1) {
		this.reserved1 = reserved1;
	}

	public int getGameId() {
		return gameId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getRegion() {
		return region;
	}

	public int getType() {
		return type;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setMirroring(int mirroring) {
		this.mirroring = mirroring;
	}

	public void setPad(int pad) {
		this.pad = pad;
	}

	public void setDataOffset(long dataOffset) {
		this.dataOffset = dataOffset;
	}

	public void setSaveSize(int saveSize) {
		this.saveSize = saveSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}

	public void setCreateDate(CreateDate createDate) {
		this.createDate = createDate;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setEntryPoint(long entryPoint) {
		this.entryPoint = entryPoint;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public void setIdStamp(IdStamp idStamp) {
		this.idStamp = idStamp;
	}

	public void setCrcValue(long crcValue) {
		this.crcValue = crcValue;
	}

	public void setRegion(int region) {
		this.region = region;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setMapper(int mapper) {
		this.mapper = mapper;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * The array is kept as passed rather than copied, so changes made by the caller after this
	 * call are visible through this record.
	 */
	public void setSectionSizes(int[] sectionSizes) {
		this.sectionSizes = sectionSizes;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	public void setReserved2(long reserved2) {
		this.reserved2 = reserved2;
	}
}
