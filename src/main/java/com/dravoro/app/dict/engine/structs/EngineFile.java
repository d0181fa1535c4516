/*
 * Holds a set of integer handle slots and one 80-byte path buffer that the engine fills in and
 * reads back; the class itself opens, reads or closes nothing. Every int field starts at -1 and
 * changes only through its setter, so -1 means the slot has not been assigned since construction.
 * Each field has exactly one getter and one setter, all plain field accesses with no checks, so
 * the order in which slots are set and read is left to callers.
 */
package com.dravoro.app.dict.engine.structs;

public class EngineFile {
	
	/**
	 * Each handle starts at -1 rather than Java's default 0, so an unassigned slot differs from
	 * one set to 0; passing -1 to a setter puts a slot back in the unassigned state.
	 */
	private int	lstDatHandle = -1;			//Result
	private int	keyDatHandle = -1;			//Search
	private int	orgKeyHandle = -1;			//KDT
	private int	cntDatHandle = -1;			//Subkey
	private int	keyIdxHandle = -1;			//Index_key
	private int	lst2CntIdxHandle = -1;		//Index_lst
	private int	Cnt2lstIdxHandle = -1;		//Index_lst
	private int	uiDatHandle = -1;			//Index_table
	private int	anidictHandle = -1;			//KDT_alignment.dat
	private int	uniqueK2L = -1;
	private int	uniqueL2K = -1;
	private int	sublistIndex = -1;			//Index_lst2
	private int	subkeyIndex = -1;			//Index_key2
	private int	cnt2CntIdxHandle = -1;		//Index_key2
	private int	skdIdxHandle = -1;			//Index_k2l
	private int	scDefDatHandle = -1;			//sc_def
	private int	scDataDocHandle = -1;		//sc_data
	private int	scTwoUseHandle = -1;			//sc_twoUse
	private int	VoiceData = -1;
	private int	HelpHandle = -1;
	/**
	 * Allocated as 80 zero bytes, unlike the int slots, which start at -1. No method here writes
	 * into it, so its content comes only from callers writing into the array the getter returns,
	 * or from a replacement array passed to the setter.
	 */
	private byte[] voicedatapath = new byte[80];
	private int		ConVertCharFp = -1;					// ConVertChar.fp
	/**
	 * The Idx_ and Fp slots below follow the same -1 start and plain accessors as the handles
	 * above; no method here links one slot to another.
	 */
	private int		Idx_key = -1;						// Index_key.dat
	private int		Idx_lst = -1;						// Index_lst.dat
	private int		Idx_k2l = -1;

	private int		Idx_table = -1;						//Index_table.dat

	private int		SegmentAttrFp = -1;					// Segment_attr.fp
	private int		ViewPicfileFp = -1;					// mappng_view_and_resultfile.fp
	private int		menulistfile = -1;
	private int		menulistlink = -1;
	/**
	 * Exposed as getTotalL2K and setTotalL2K, so searching for the field's own spelling will not
	 * find its accessors.
	 */
	private int		total_l2k = -1;
	/**
	 * Getters return the stored value unchanged; a -1 result means the matching setter was never
	 * called or was last called with -1.
	 */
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
	public int getConVertCharFp() {
		return ConVertCharFp;
	}
	public int getHelpHandle() {
		return HelpHandle;
	}
	public int getIdx_k2l() {
		return Idx_k2l;
	}
	public int getIdx_key() {
		return Idx_key;
	}
	public int getIdx_lst() {
		return Idx_lst;
	}
	public int getIdx_table() {
		return Idx_table;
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
	public int getMenulistfile() {
		return menulistfile;
	}
	public int getMenulistlink() {
		return menulistlink;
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
	public int getSegmentAttrFp() {
		return SegmentAttrFp;
	}
	public int getSkdIdxHandle() {
		return skdIdxHandle;
	}
	public int getSubkeyIndex() {
		return subkeyIndex;
	}
	public int getSublistIndex() {
		return sublistIndex;
	}
	public int getTotalL2K() {
		return total_l2k;
	}
	public int getUiDatHandle() {
		return uiDatHandle;
	}
	public int getUniqueK2L() {
		return uniqueK2L;
	}
	public int getUniqueL2K() {
		return uniqueL2K;
	}
	public int getViewPicfileFp() {
		return ViewPicfileFp;
	}
	public int getVoiceData() {
		return VoiceData;
	}
	/**
	 * Returns the buffer itself, not a copy, so bytes a caller writes into it are seen by later
	 * calls to this getter.
	 */
	public byte[] getVoicedatapath() {
		return voicedatapath;
	}
	/**
	 * Setters store the argument as given, with no range check and nothing done with the value the
	 * slot held before.
	 */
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
	public void setConVertCharFp(int convertCharFp) {
		ConVertCharFp = convertCharFp;
	}
	public void setHelpHandle(int helpHandle) {
		HelpHandle = helpHandle;
	}
	public void setIdx_k2l(int idxK2l) {
		Idx_k2l = idxK2l;
	}
	public void setIdx_key(int idxKey) {
		Idx_key = idxKey;
	}
	public void setIdx_lst(int idxLst) {
		Idx_lst = idxLst;
	}
	public void setIdx_table(int idxTable) {
		Idx_table = idxTable;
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
	public void setMenulistfile(int menulistfile) {
		this.menulistfile = menulistfile;
	}
	public void setMenulistlink(int menulistlink) {
		this.menulistlink = menulistlink;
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
	public void setSegmentAttrFp(int segmentAttrFp) {
		SegmentAttrFp = segmentAttrFp;
	}
	public void setSkdIdxHandle(int skdIdxHandle) {
		this.skdIdxHandle = skdIdxHandle;
	}
	public void setSubkeyIndex(int subkeyIndex) {
		this.subkeyIndex = subkeyIndex;
	}
	public void setSublistIndex(int sublistIndex) {
		this.sublistIndex = sublistIndex;
	}
	public void setTotalL2K(int total_l2k) {
		this.total_l2k = total_l2k;
	}
	public void setUiDatHandle(int uiDatHandle) {
		this.uiDatHandle = uiDatHandle;
	}
	public void setUniqueK2L(int uniqueK2L) {
		this.uniqueK2L = uniqueK2L;
	}
	public void setUniqueL2K(int uniqueL2K) {
		this.uniqueL2K = uniqueL2K;
	}
	public void setViewPicfileFp(int viewPicfileFp) {
		ViewPicfileFp = viewPicfileFp;
	}
	public void setVoiceData(int voiceData) {
		VoiceData = voiceData;
	}
	/**
	 * Replaces the buffer reference with the caller's array, which may be any length or null; from
	 * then on the object and the caller share that array.
	 */
	public void setVoicedatapath(byte[] voicedatapath) {
		this.voicedatapath = voicedatapath;
	}
}
