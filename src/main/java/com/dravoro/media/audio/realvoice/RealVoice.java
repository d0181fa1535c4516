/*
 * Looks up recorded voice clips for a language in on-device index, address and data files, and
 * returns the clip bytes. A caller passes a clip index, or for English a keyword that SearchMethod
 * turns into an index. KeyWordGetIndexVoiceBuffer picks the per-language file names, finds their
 * directory among the storage roots, and binary-searches the sorted .idx file for the index. It
 * then uses the found position to read an offset and length from the address file and the clip
 * from a numbered data file, or from one .dat file when the address file won't open. The voiceType
 * field is set during these reads, so GetKeyWordVoiceType is meaningful only after a buffer call.
 */
package com.dravoro.media.audio.realvoice;

import android.util.Log;

import java.io.File;

public class RealVoice {
	/**
	 * Language codes accepted by KeyWordGetIndexVoiceBuffer; English, Chinese, Japanese, Korean,
	 * Thai and Vietnamese have fixed file names, and every other code, including ones not listed
	 * here, builds names from a prefix given by BestaPlayRealVoice.getLanguageString.
	 */
	public static final int ENGLISH_LANGUAGE = 0;
	public static final int CHINESE_LANGUAGE = 1;
	public static final int GUANGDONG_LANGUAGE = 2;
	public static final int JAPANESE_LANGUAGE = 3;
	public static final int KOREAN_LANGUAGE = 4;	
	public static final int GERMAN_LANGUAGE = 5; 
	public static final int FRENCH_LANGUAGE = 6;
	public static final int SPANISH_LANGUAGE = 7;
	public static final int ITALIAN_LANGUAGE = 8;
	public static final int PORTUGAL_LANGUAGE = 9;
	public static final int RUSSIAN_LANGUAGE = 10;
	public static final int THAI_LANGUAGE = 11;
	public static final int VIETNAM_LANGUAGE = 12;
	public static final int INDONESIA_LANGUAGE = 13;
	public static final int ARABIC_LANGUAGE = 14;
	
	private static final String TAG = "RealVoice";
	
	 /**
	  * Relative directory tried under each storage root as root + "/besta/" + decodepath, and used
	  * on its own when no root holds the wanted index file; the trailing slash lets file names be
	  * appended directly.
	  */
	 String decodepath = "data/com.dravoro.data.voice/";
	 private static final String KyWrdIdxpath = "_vox.idx";  //index file name comprise of language prefix + "_vox.idx"
	 private static final String kyWrdaddr = "_voxaddr.dat";  //data offset and size file name comprise of language prefix + "_voxaddr.dat"
	 private static final String KyWrdDBpath = "_voice";  //voice data file name comprise of language prefix + "_voicexxx.dat" (xxx is 3 digits NO.)
	
	 /**
	  * English names have no prefix; the data name becomes, for example, voice002.dat once a
	  * number and extension are appended.
	  */
	 private static final String EnKyWrdIdxpath = "vox.idx";
	 private static final String EnkyWrdaddr = "voxaddr.dat";
	 private static final String EnKyWrdDBpath = "voice";
	 
	 /**
	  * Text index and keyword files read only by EnglishGetTextIndex to turn an English word into
	  * a clip index.
	  */
	 private static final String EnKyWrdTxtIdxpath="keyidx.dat";
	 private static final String EnKyWRDTxtDBpath="keyword.dat";
	
     private static final String CnKyWrdIdxpath = "CN_vox.idx";
     private static final String ThKyWrdIdxpath = "TH_vox.idx";
     private static final String KrKyWrdIdxpath = "KO_vox.idx";
     private static final String JapKyWrdIdxpath = "japvox.idx";
     private static final String VNKyWrdIdxpath = "vietvox.idx";
     
     private static final String CnkyWrdaddr = "CN_voxaddr.dat";
     private static final String ThkyWrdaddr = "TH_voxaddr.dat";
     private static final String KrkyWrdaddr = "KO_voxaddr.dat";
     private static final String JapkyWrdaddr = "japvoxaddr.dat";
     private static final String VNkyWrdaddr = "vietvoxaddr.dat";
     
     private static final String CnKyWrdDBpath   = "CN_voice";
     private static final String ThKyWrdDBpath   = "TH_voice";
     private static final String KrKyWrdDBpath   = "KO_voice";
     private static final String JapKyWrdDBpath  = "japvoice";
     private static final String VNKyWrdDBpath   = "vietvoice";
	/**
	 * Type of the last index entry read: 1 when the entry's 0x10000000 bit is set, 2 when it is
	 * clear, -1 when no entry was found or none has been read yet.
	 */
	private int voiceType = -1;
	/**
	 * Count of 0xFF bytes appended after each clip, so the returned buffer is that much longer
	 * than the stored clip length.
	 */
	private int extraFFNum = 10;
	/**
	 * Index entries keep a type flag in bit 28 and the value in the low 28 bits; VOICE_MASK
	 * selects only the flag, so a masked entry equals either VOICE_MP3_MASK or VOICE_VOX_MASK
	 * (zero).
	 */
	public static final long VOICE_MP3_MASK = 0x10000000;
	public static final long VOICE_VOX_MASK = 0x00000000;
	public static final long VOICE_MASK = VOICE_MP3_MASK;
	String[] mStoragePaths;
	
	/**
	 * Roots are searched in array order and kept by reference; null skips the search and
	 * decodepath is used as given.
	 */
	public RealVoice(String[] storagePaths){
		mStoragePaths = storagePaths;
	}

	/**
	 * Binary search over keynum sorted 4-byte entries for the one whose low 28 bits equal
	 * voiceidx; returns its position or -1. With values 3,7,9,12,20 (keynum 5) and voiceidx 12:
	 * mid 2 (9) moves low to 3, mid 4 (20) moves hi to 3, mid 3 matches and 3 is returned. For 25,
	 * mid reaches 5, equal to keynum, and the loop breaks with -1.
	 */
	private long VoiceDataOffsetSearch(long keynum,long voiceidx,FileAccess fp_kyidx)
	{
		long lowIdx = 0L;
		long hiIdx = keynum;
		long midIdx = 0L;
		boolean found = false;
		//binary search 
		while (!found && lowIdx <= hiIdx)
		{
			midIdx = (lowIdx + hiIdx)/2;

			// hiIdx starts at keynum rather than keynum-1, so mid can land one past the last
			// entry; this check stops a read beyond the table.
			if(midIdx>=keynum) break;// this condition do not match and break;

			// Each probe also overwrites voiceType, so after a miss it holds the type of the last
			// entry probed.
			long value = GetIndexInFile(midIdx, fp_kyidx);
			if(value>voiceidx){
				hiIdx = midIdx -1;
			}
			else if (value<voiceidx){
				lowIdx = midIdx + 1;	
			}
			else{
				found = true;
			}
		}
		return found ? midIdx : -1L;
	}

	// reads the entry at location, records its voice type and returns the value without the type bits
	private long GetIndexInFile(long location,FileAccess fp_kyidx)
	{
		long offset,value;
		byte[] bytes = new byte[4];
		// The +4 skips the entry count at the head of the file; entry 3 is read from byte 16.
		offset = location*4+4;
		fp_kyidx.Seek(offset);
		fp_kyidx.Read(bytes, 0, 4);
		value = getLong(bytes,true);             
		long ret = value & VOICE_MASK;
		if(ret == VOICE_MP3_MASK)
			voiceType = 1;
		else if(ret == VOICE_VOX_MASK)
			voiceType = 2;
		else
			voiceType = -1;
		// Strips the flag bits so the search compares only the value.
		return value & 0x0fffffff;
	}


		/**
		 * Recomputes voiceType from the entry at index, or sets -1 when the search returned -1, so
		 * a miss does not keep the type of the last probed entry.
		 */
		private int GetKeyWordIndexVoiceType(long index,FileAccess fp_kyidx){

			long offset,value;
			byte[] bytes = new byte[4];
			if(index!=-1L){
				offset = index*4+4;
				fp_kyidx.Seek(offset);
				fp_kyidx.Read(bytes, 0, 4);
				value = getLong(bytes,true);
				long ret = value & VOICE_MASK;
				if(ret == VOICE_MP3_MASK)
					voiceType = 1;
				else if(ret == VOICE_VOX_MASK)
					voiceType = 2;
				else
					voiceType = -1;

			}else{
				voiceType = -1;
			}
			return voiceType;
		}
	/**
	 * Delegates the keyword-to-index search to SearchMethod, handing it both open files.
	 */
	private long GetVoxWiseSearch(String strKeyWord, FileAccess fp_kyidx,FileAccess fp_kytxtidx){
		SearchMethod sear = new SearchMethod(fp_kyidx, fp_kytxtidx);
		return sear.TextWiseSearchInFile(strKeyWord, fp_kyidx, fp_kytxtidx);
	}
	/**
	 * Resolves an English keyword to a clip index using keyidx.dat and keyword.dat, located the
	 * same way as the voice files; returns -1 when a file can't be initialised or opened, and
	 * closes both files after the search.
	 */
	private long EnglishGetTextIndex(String strKeyWord){
		FileAccess fp_kyidx = new FileAccess();
		FileAccess fp_kytxtidx = new FileAccess();
		long index = -1;
		String fullidxfilepath, fullidxtxtfilename;
		String keywordpath = null;
		fullidxfilepath = EnKyWrdTxtIdxpath;
		fullidxtxtfilename = EnKyWRDTxtDBpath;
		if (mStoragePaths!= null){	
			for (int i = 0; i < mStoragePaths.length;i ++){
				// The first root whose decode directory holds keyidx.dat supplies the directory
				// for both files.
				String path = mStoragePaths[i] + "/besta/" + decodepath;
				File file = new File(path, fullidxfilepath);
				if (file.exists()){
					fullidxfilepath = path + fullidxfilepath;
					fullidxtxtfilename = path + fullidxtxtfilename;
					keywordpath = path;
					break;
				}
			}
		}
		// No root matched, so both names fall back to the bare relative path.
		if (keywordpath == null){
			fullidxfilepath =  decodepath + fullidxfilepath;
			fullidxtxtfilename = decodepath + fullidxtxtfilename;
		}
		//open the key index txt file
		if(!fp_kyidx.Init(EnKyWrdTxtIdxpath)) return index;
		
		try{
			if(!fp_kyidx.Open(fullidxfilepath,"r") )return index;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,fullidxfilepath + " open exception!");
			return index;
		}
		
		//open the keyword txt file
		if(!fp_kytxtidx.Init(fullidxtxtfilename)) {
			fp_kyidx.Close();fp_kyidx.DeInit();
			return index;
		}
		
		try{
			if(!fp_kytxtidx.Open(fullidxtxtfilename,"r") )return index;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,fullidxtxtfilename + " open exception!");
			return index;
		}
		
		// binary search  the right index line from ky word text index file
		index = GetVoxWiseSearch(strKeyWord, fp_kyidx,fp_kytxtidx);
		fp_kyidx.Close();	fp_kyidx.DeInit();
		fp_kytxtidx.Close();	fp_kytxtidx.DeInit();
		
		Log.i(TAG,"keyword index is :" +index);
		return index;
	}
	
	

	
	
	/**
	 * Only the low 28 bits of index are used, so a flagged index such as 0x10000005 looks up 5.
	 */
	public byte[] GetIndexVoiceBuffer(long index,int language)
	{
		return KeyWordGetIndexVoiceBuffer(index & 0x0fffffff,language);
	}
	
	/**
	 * Clears voiceType first so that a call failing before any index entry is read leaves it at
	 * -1.
	 */
	public byte[] GetKeyWordIndexVoiceBuffer(long index,int language)
	{
		voiceType = -1;
		return GetIndexVoiceBuffer(index,language);
	}

	/**
	 * Returns the type set by the most recent buffer lookup: 1, 2 or -1.
	 */
	public int GetKeyWordVoiceType()
	{
		return voiceType;
	}

	/**
	 * Returns the clip for index in language with extraFFNum 0xFF bytes appended, or null when the
	 * index is absent or the index or data file cannot be opened.
	 */
	public byte[] KeyWordGetIndexVoiceBuffer(long index,int language)
	{
		long offset,totalkeynum;
		byte[] bytes = new byte[4];
		String fullfilepath,fullidxpath,fullvoxaddrpath;
		String fullpatha,fullpathb,fullpathc;
		String kyPrefix;
		switch(language)
		{
		case ENGLISH_LANGUAGE:	
			fullfilepath = EnKyWrdDBpath;
			fullidxpath = EnKyWrdIdxpath;
			fullvoxaddrpath = EnkyWrdaddr;
			break;
		case CHINESE_LANGUAGE:
			fullfilepath = CnKyWrdDBpath;
			fullidxpath = CnKyWrdIdxpath;	
			fullvoxaddrpath = CnkyWrdaddr;
			break;
		case KOREAN_LANGUAGE:
			fullfilepath = KrKyWrdDBpath;
			fullidxpath = KrKyWrdIdxpath;
			fullvoxaddrpath = KrkyWrdaddr;
			break;
		case JAPANESE_LANGUAGE:
			fullfilepath = JapKyWrdDBpath;
			fullidxpath = JapKyWrdIdxpath;
			fullvoxaddrpath = JapkyWrdaddr;
			break;
		case THAI_LANGUAGE:
			fullfilepath = ThKyWrdDBpath;
			fullidxpath = ThKyWrdIdxpath;	
			fullvoxaddrpath = ThkyWrdaddr;
			break;
		case VIETNAM_LANGUAGE:
			fullfilepath = VNKyWrdDBpath;
			fullidxpath = VNKyWrdIdxpath;	
			fullvoxaddrpath = VNkyWrdaddr;
			break;	

		case GERMAN_LANGUAGE:
		case FRENCH_LANGUAGE:
		case SPANISH_LANGUAGE:
		case ITALIAN_LANGUAGE:	
		case RUSSIAN_LANGUAGE:	
		case PORTUGAL_LANGUAGE:
		case INDONESIA_LANGUAGE:
		case ARABIC_LANGUAGE:
		default:
			kyPrefix = BestaPlayRealVoice.getLanguageString(language);
			fullidxpath = kyPrefix + KyWrdIdxpath;
			fullfilepath = kyPrefix + KyWrdDBpath;
			fullvoxaddrpath = kyPrefix + kyWrdaddr;
			break;	
		}
		
		FileAccess fp_kyidx = new FileAccess();
		
		String keywordpath = null;
		fullpatha = fullidxpath;
		fullpathb = fullfilepath;
		fullpathc = fullvoxaddrpath;
		if (mStoragePaths != null){	
			for (int i = 0; i < mStoragePaths.length;i ++){
				// The directory is chosen by the index file alone; the address and data names are
				// built in the same directory.
				String path = mStoragePaths[i] + "/besta/" + decodepath;
				File file = new File(path, fullidxpath);
				if (file.exists()){
					fullpatha = path + fullidxpath;
					fullpathb = path + fullfilepath;
					fullpathc = path + fullvoxaddrpath;
					keywordpath = path;
					break;
				}
			}
		}
		if (keywordpath == null){
			fullpatha = decodepath + fullidxpath;
			fullpathb = decodepath + fullfilepath;
			fullpathc = decodepath + fullvoxaddrpath;
		}
		//open the key index file
		if(!fp_kyidx.Init(fullpatha)) return null;
		
		try{
			if(!fp_kyidx.Open(fullpatha,"r") )return null;
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, fullpatha + " open exception!");
			return null;
		}
		fp_kyidx.Read(bytes, 0, 4);
		
		// Entry count, stored little-endian in the first 4 bytes ahead of the 4-byte entries.
		totalkeynum = getLong(bytes, true); 	
		
		// binary search  the right index line from ky word index file
		long voiceidx = VoiceDataOffsetSearch(totalkeynum,index,fp_kyidx);
		// Takes the type from the found entry, or -1 on a miss, overriding whatever the search
		// probes left.
		voiceType = GetKeyWordIndexVoiceType(voiceidx, fp_kyidx);

		fp_kyidx.Close();	fp_kyidx.DeInit();
		
		byte[] audiodata = null;

		if(voiceidx != -1L)
		{
			FileAccess fp_ky = new FileAccess();
			FileAccess fp_kyaddr = new FileAccess();
			boolean boolvoicefile = true;
			long index1;
			int index2;

			//open the key word address index file
			fp_kyaddr.Init(null);
			try{
				if(!fp_kyaddr.Open(fullpathc,"r"))
					boolvoicefile = false;
			}catch(Exception e){
				e.printStackTrace();
				Log.e(TAG, fullpathc + " open exception!");
				return null;		
			}
			
			if(boolvoicefile == true){
				
				// Byte 4 of the address file holds how many clips each numbered data file
				// contains.
				fp_kyaddr.Seek(4);
				fp_kyaddr.Read(bytes, 0, 4);
				long num = getLong(bytes, true);
				// Example: voiceidx 1234 with 500 clips per file gives file 2, so the name ends in
				// 002.dat; numbers of 100 and up get no padding. A zero count divides by zero and
				// throws ArithmeticException.
				long fileidx = voiceidx/num;
				String strnum = Long.toString(fileidx);
				if (fileidx < 10)
					fullpathb += "00";
				else if (fileidx < 100)
					fullpathb += "0";
				fullpathb += strnum;
				fullpathb += ".dat";
				// Each clip has an 8-byte record after an 8-byte header, a 4-byte start offset
				// then a 4-byte length; clip 3's record starts at byte 32.
				offset = voiceidx*8+8;
				fp_kyaddr.Seek(offset);
				fp_kyaddr.Read(bytes, 0, 4);
				index1 = getLong(bytes, true);
				fp_kyaddr.Read(bytes, 0, 4);
				index2 = (int) getLong(bytes, true);
				fp_kyaddr.Close(); fp_kyaddr.DeInit();
				fp_ky.Init(null);
				try{
					if(!fp_ky.Open(fullpathb,"r"))
						return null;
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, fullpathb + " open exception!");
					return null;
				}
			}
			else{
				// Without an address file, one unnumbered .dat file holds the header and the
				// 8-byte records itself, and its byte-4 value is a base added to each record's
				// offset.
				fullpathb += ".dat";
				boolean boolfile = true;
				if(!fp_ky.Init(null))
					return null;
				try{
					if(!fp_ky.Open(fullpathb,"r"))
						boolfile = false;
				}catch(Exception e){
					e.printStackTrace();
					Log.e(TAG, fullpathb + " open exception!");
					return null;
				}
				
				if(boolfile == false)
					return null;
				
				//available voice file
				fp_ky.Seek(4);
				fp_ky.Read(bytes, 0, 4);
				long num = getLong(bytes, true);
				offset = voiceidx*8+8;
				fp_ky.Seek(offset);
				fp_ky.Read(bytes, 0, 4);
				index1 =  getLong(bytes, true) + num;
				fp_ky.Read(bytes, 0, 4);
				index2 =  (int) getLong(bytes, true);
			}
			// Example: a stored length of 4000 gives a 4010-byte buffer, with the clip in the
			// first 4000 bytes and 0xFF in the last 10.
			int filesize =  index2 + extraFFNum;
			audiodata = new byte[filesize];
			fp_ky.Seek(index1);
			fp_ky.Read(audiodata, 0, index2);
			for(int i = 0;i < extraFFNum;i++)
				audiodata[index2 + i] = (byte)(0xff);
			
			fp_ky.Close(); fp_ky.DeInit();
		}
		
		return audiodata;
	}
	
	/**
	 * Assembles up to 4 bytes into an int; little-endian walks from the last byte to the first, so
	 * {0x01,0x02,0x03,0x04} gives 0x04030201, and big-endian gives 0x01020304. An empty array
	 * gives 0, while null or more than 4 bytes throws IllegalArgumentException. A 4-byte value
	 * with the top bit set comes out negative.
	 */
	public static final int getInt(byte[] bytes, boolean littleEndian) {
		int ret = 0;
		// java默认是采用大端序
		// 有些嵌入式开发中采用小端序
		// 例如:
		// 0xaabb ccdd 中高字节0xaa为起始地址的存储方式为:
		   /**
		   *			     4     3     2     1 
		   * 小端法: 内存地址:0x003 0x002 0x001 0x000
		   * 地址值  : 0x aa    bb    cc    dd
		   *
		   * 大端法: 内存地址:0x000 0x001 0x002 0x003
		   * 地址值  : 0x aa    bb    cc    dd
		   */
		if(bytes == null ){
			throw new IllegalArgumentException("byte array is null!");
		}
		
		if(bytes.length > 4 ){
			throw new IllegalArgumentException("byte array size > 4 !");
		}
		

		if (littleEndian) {
			// 小端序，高字节存于大地址中
			for (int i = bytes.length - 1; i >= 0; i--) {
				ret <<= 8;
				ret |= (int)bytes[i] & 0xFF;
			}
		} else {
			for (int i = 0; i < bytes.length; i++) {
				ret <<= 8;
				ret |= (int)bytes[i] & 0xFF;
			}
		}
		return ret;
	}
	
	/**
	 * Same scheme for at most 2 bytes; the compound |= narrows each step back to short, so
	 * {0xFF,0xFF} gives -1.
	 */
	static public final short getShort(byte[] bytes, boolean littleEndian) {
		short ret = 0;
		// java默认是采用大端序
		// 有些嵌入式开发中采用小端序
		// 例如:
		// 0xaabb ccdd 中高字节0xaa为起始地址的存储方式为:
		   /**
		   *			     4     3     2     1 
		   * 小端法: 内存地址:0x003 0x002 0x001 0x000
		   * 地址值  : 0x aa    bb    cc    dd
		   *
		   * 大端法: 内存地址:0x000 0x001 0x002 0x003
		   * 地址值  : 0x aa    bb    cc    dd
		   */
		if(bytes == null ){
			throw new IllegalArgumentException("byte array is null!");
		}
		
		if(bytes.length > 2 ){
			throw new IllegalArgumentException("byte array size > 2 !");
		}
		

		if (littleEndian) {
			// 小端序，高字节存于大地址中
			for (int i = bytes.length - 1; i >= 0; i--) {
				ret <<= 8;
				ret |= (int)bytes[i] & 0xFF;
			}
		} else {
			for (int i = 0; i < bytes.length; i++) {
				ret <<= 8;
				ret |= (int)bytes[i] & 0xFF;
			}
		}
		return ret;
	}

	/**
	 * Same scheme for at most 4 bytes, but each byte is widened to long after masking, so the
	 * result stays in 0..0xFFFFFFFF and is never negative; every file integer in this class is
	 * decoded through it with littleEndian true.
	 */
	static public final long getLong(byte[] bytes, boolean littleEndian) {
		long ret = 0;
		// java默认是采用大端序
		// 有些嵌入式开发中采用小端序
		// 例如:
		// 0xaabb ccdd 中高字节0xaa为起始地址的存储方式为:
		   /**
		   *			     4     3     2     1 
		   * 小端法: 内存地址:0x003 0x002 0x001 0x000
		   * 地址值  : 0x aa    bb    cc    dd
		   *
		   * 大端法: 内存地址:0x000 0x001 0x002 0x003
		   * 地址值  : 0x aa    bb    cc    dd
		   */
		if(bytes == null ){
			throw new IllegalArgumentException("byte array is null!");
		}
		
		if(bytes.length > 4 ){
			throw new IllegalArgumentException("byte array size > 8 !");
		}
		

		if (littleEndian) {
			// 小端序，高字节存于大地址中
			for (int i = bytes.length - 1; i >= 0; i--) {
				ret <<= 8;
				ret |= (long)bytes[i] & 0xFF;
			}
		} else {
			for (int i = 0; i < bytes.length; i++) {
				ret <<= 8;
				ret |= (long)bytes[i] & 0xFF;
			}
		}
		return ret;
	}
	
	/**
	 * Resolves an English keyword to an index and fetches that clip; any other language, or a
	 * negative index, gives null. Unlike GetKeyWordIndexVoiceBuffer, it does not clear voiceType
	 * first.
	 */
	public byte[] GetEnglishTextRealVoice(String strKeyWord,int language)
	{
		long index = -1;
		if(language == ENGLISH_LANGUAGE){
			index = EnglishGetTextIndex(strKeyWord);		//get text's index in english vox file
			if(index >= 0)
				return GetIndexVoiceBuffer(index,language);
		}

		return null;
	}
	
	public long GetVoiceData(long arg,byte[] size,int language)
	{
		return 0;
	}


}
