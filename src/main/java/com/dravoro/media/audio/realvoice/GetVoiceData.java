/*
 * Reads recorded audio clips from on-disk voice databases, either by a numeric key or by first
 * turning a text key into one. The key is binary-searched in an index file whose entries hold a
 * 28-bit key and an audio-type flag. The position found selects an offset/length pair in an
 * address file and a numbered data file, and the clip comes back with a leading type byte and
 * trailing 0xFF padding. Headword text goes through OnlineSearchMethod to get a key, while
 * sentence text goes through OnlineSentenceVoice, which also builds the sentence buffer. The
 * voiceType field is shared state: each index read overwrites it, and it is copied into the
 * returned buffer.
 */
package com.dravoro.media.audio.realvoice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class  GetVoiceData 
{
	/**
	 * Directory names appended to the caller's base path. GetDataViaIndex uses 00 when the key
	 * fits in 31 bits and 01 otherwise, while the headword text lookup always uses 00.
	 */
	private String datapath00 = "\\voiceDB00\\";
	private String datapath01 = "\\voiceDB01\\";

	/**
	 * English headword text index and keyword files, the only pair GetKeyWordIndex opens.
	 */
	private static final String EnKyWrdTxtIdx = "keyidx.dat";
	private static final String EnKyWRDTxtDB = "keyword.dat";

	/**
	 * Each language group names an address file, an index file and a data-file prefix;
	 * GetDataViaIndex completes the prefix with a three-digit file number and ".dat".
	 */
	private static final String EnkyWrdaddr = "voxaddr.dat";
	private static final String EnKyWrdIdx = "vox.idx";
	private static final String EnKyWrdDB = "voice";

	private static final String CnkyWrdaddr = "CN_voxaddr.dat";
	private static final String CnKyWrdIdx = "CN_vox.idx";
	private static final String CnKyWrdDB = "CN_voice";

	private static final String JapkyWrdaddr = "japvoxaddr.dat";
	private static final String JapKyWrdIdx = "japvox.idx";
	private static final String JapKyWrdDB = "japvoice";

	private static final String KrkyWrdaddr = "KO_voxaddr.dat";
	private static final String KrKyWrdIdx = "KO_vox.idx";
	private static final String KrKyWrdDB = "KO_voice";

	private static final String FrkyWrdaddr = "fr_voxaddr.dat";
	private static final String FrKyWrdIdx = "fr_vox.idx";
	private static final String FrKyWRDDB = "fr_voice";

	private static final String ThkyWrdaddr = "TH_voxaddr.dat";
	private static final String ThKyWrdIdx = "TH_vox.idx";
	private static final String ThKyWrdDB = "TH_voice";

	private static final String VNkyWrdaddr = "vietvoxaddr.dat";
	private static final String VNKyWrdIdx = "vietvox.idx";
	private static final String VNKyWrdDB = "vietvoice";

	private static final String JpSNTNCHash = "japhash.dat";	
	private static final String JpSNTNCHashSame = "japsame.dat";
	private static final String JpSNTNCAddr = "japexamaddr.dat";
	private static final String JpSNTNCIdx = "japexamvox.idx";
	private static final String JpSNTNCDB = "japexamvoc";	

	private static final String EnSNTNCHash = "Enghash.dat";
	private static final String EnSNTNCHashSame = "Engsame.dat";
	private static final String EnSNTNCAddr = "Engvoxaddr.dat";
	private static final String EnSNTNCIdx = "Engexamvox.idx";
	private static final String EnSNTNCDB = "Engexamvoc";

	/**
	 * Language codes arrive as decimal strings. Headword files exist here only for English,
	 * Chinese, Japanese, Korean, French, Thai and Vietnamese, and sentence files only for English
	 * and Japanese.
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
	
	/**
	 * Search type codes parsed from voiceSearchType: HEADWORD looks up a single keyword, SENTENCE
	 * an example sentence.
	 */
	public static final int HEADWORD = 0;
	
	public static final int SENTENCE = 1;

	private static final int AUDIO_MP3 = 1;
	private static final int AUDIO_VOX = 2;

	private static final int EVOUYUNUM = 601;
	/**
	 * Tag of the last index entry read: AUDIO_MP3, AUDIO_VOX or -1. The initial 0xff is also -1 as
	 * a byte. It is written by GetIndexInFile and GetKeyWordIndexVoiceType and copied into byte 0
	 * of every returned buffer.
	 */
	private byte voiceType = (byte)0xff;
	/**
	 * Number of 0xFF bytes appended after each clip's audio data.
	 */
	private int extraFFNum = 10;
	
    /**
     * Set only by GetSentenceIndex, so a sentence buffer can be fetched only after that call.
     */
    OnlineSentenceVoice mOnlineSentenceVoice = null;

	
	/**
	 * Reads entry idxofs as four little-endian bytes after the 4-byte count header, so entry 3
	 * starts at byte 16. Bit 28 sets voiceType, and the low 28 bits are returned as the key for
	 * comparison.
	 */
	private long GetIndexInFile(long  idxofs, RandomAccessFile db_idxfd00) {
        byte[] mIntBuf = new byte[4];
        
        long offset = 4 + idxofs * 4;
        try {
			db_idxfd00.seek(offset);
			db_idxfd00.read(mIntBuf, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
        long index =  getLong(mIntBuf, true);
        long vtype = index & 0x10000000;
        if ( vtype == 0x10000000 ) {
        	voiceType = AUDIO_MP3;
        } else if ( vtype == 0 ){
        	voiceType = AUDIO_VOX;
        } else {
        	voiceType = -1;
        }
        index = index & 0x0FFFFFFF;
	    return (index);
	}
	
	/**
	 * Handles English only; any other language returns -1 without opening files. Once both files
	 * are open, they are closed after the search whatever its result.
	 */
	private long GetKeyWordIndex(String cObject,  int language, String path ) {
		
		String VoiceIndexPath ;
		String VoiceDatapath ;
				
		switch ( language ) {
		case ENGLISH_LANGUAGE:
			VoiceIndexPath = path + datapath00 + EnKyWrdTxtIdx;
			VoiceDatapath = path + datapath00 + EnKyWRDTxtDB;
			break;
		default:
			return -1;
		}

		// open VoiceIndexFile
		File vfleObject = new File(VoiceIndexPath);
		File dfleObject = new File(VoiceDatapath);
		RandomAccessFile idxkeyfd = null;
		RandomAccessFile db_keyfd = null;
		
		long iwordOfs = 0;		
				
	    try {
	    	// If either file is missing, the exception is printed, any opened handle is closed
	    	// and -1 is returned.
	    	idxkeyfd = new RandomAccessFile(vfleObject, "r");
	    	db_keyfd = new RandomAccessFile(dfleObject, "r");	    	
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (idxkeyfd != null) {
                try {
                    idxkeyfd.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return -1;
        }
	    
    	iwordOfs = GetVoxWiseSearch(cObject, idxkeyfd, db_keyfd);
        
        try {
        	idxkeyfd.close();
        	db_keyfd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return iwordOfs;
        
	} 
	
	
	/**
	 * Rereads the entry at the position the search found, so voiceType reflects that entry rather
	 * than the search's last probe. A -1 position gives -1.
	 */
	private int GetKeyWordIndexVoiceType(long iVoiceIndex, RandomAccessFile db_idxfd00  ) {
        byte[] mIntBuf = new byte[4];  // int 32
        long    iVoiceTag;
        long    iVoiceDataFlag;
        
    		if (iVoiceIndex != -1 ) {    			
    			long offset = iVoiceIndex * 4 + 4;
    			try {
    				db_idxfd00.seek(offset);
    				db_idxfd00.read(mIntBuf, 0, 4);
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
	            iVoiceTag = getLong(mIntBuf, true);
	            iVoiceDataFlag = iVoiceTag & 0x10000000;
	            if ( iVoiceDataFlag == 0x10000000 ){
	            	voiceType = AUDIO_MP3;
                } else if ( iVoiceDataFlag == 0 ) {
                	voiceType = AUDIO_VOX;
                } else {
                	voiceType = -1;
                }
            } else {
            	voiceType = -1;
            }
            
	    return voiceType;
	}

	/**
	 * Filters the text as a headword, then searches the two open files for it; the result is the
	 * key offset. The handles stay owned by the caller, which closes them.
	 */
	private long GetVoxWiseSearch(String objStr, RandomAccessFile idxkeyfd, RandomAccessFile db_keyfd){
		
		OnlineSearchMethod mOnlineSearchMethod = new OnlineSearchMethod(idxkeyfd, db_keyfd);

        mOnlineSearchMethod.EnglishKeyWordFilter(objStr, HEADWORD);
		return mOnlineSearchMethod.TextWiseSearchInFile(objStr, idxkeyfd, db_keyfd );

	}
	
	/**
	 * Binary search over entries 0..TotalIdxNum-1, which must be sorted ascending by masked key;
	 * it returns the matching position or -1. Example: keys [3,7,9,12,20] with target 12: mid 2
	 * reads 9 so nStart=3, mid 4 reads 20 so nEnd=3, and mid 3 reads 12, which returns 3.
	 */
	private long VoiceDataOffsetSearch(long TotalIdxNum, long iwordOfs, RandomAccessFile db_idxfd00){
		long  nSearchIndex = 0, nEnd = 0;
		long  nStart = 0;
	
		boolean bContinue = true;
		if (iwordOfs == -1) {
			return -1;
		}
		// search
		
		for( nStart = 0, nEnd = TotalIdxNum; bContinue && (nStart <= nEnd); ) {

			nSearchIndex = (nStart + nEnd) / 2;
			// Because nEnd starts at TotalIdxNum rather than one less, the midpoint can equal the
			// count; that probe would read past the table, so the search stops as not found.
			if ( nSearchIndex < TotalIdxNum) {
				long getiwordOfs = GetIndexInFile(nSearchIndex, db_idxfd00);
				if(getiwordOfs > iwordOfs) {	
					nEnd = nSearchIndex - 1;								
				} else if (getiwordOfs < iwordOfs) {
					nStart = nSearchIndex + 1;
					
				} else {
					bContinue = false;					
				}
			} else {				
				break;				
			}
		} 
		

		if (bContinue == false) {
			return nSearchIndex ;
		} else {			
			return -1;
		}
	}
	

	/**
	 * Builds an unsigned value of at most 32 bits from up to four bytes. In little-endian mode it
	 * starts from the last byte, so {0x01,0x02,0x00,0x00} gives 0x0201 = 513.
	 */
	public static final long getLong(byte[] bb, boolean bLittleEndian) {
		if (bb == null) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (bb.length > 4) {
			throw new IllegalArgumentException(
					"byte array size > 8 !");
		}
		long r = 0;
		if (bLittleEndian) {
			for (int i = bb.length - 1; i >= 0; i--) {
				r <<= 8;
				r |= (bb[i] & 0x00000000000000ff);
			}
		} else {
			for (int i = 0; i < bb.length; i++) {
				r <<= 8;
				r |= (bb[i] & 0x00000000000000ff);
			}
		}

		return r;
	}
	

	
	
    /**
     * Resolves a numeric key to a clip buffer. Non-numeric strings throw NumberFormatException. A
     * missing index, address or data file throws FileNotFoundException, while an unsupported
     * language or a key absent from the index returns null.
     */
    public byte[] GetDataViaIndex(String voiceKeyIndex, String voiceSearchType, String voiceLanguage, String path) throws FileNotFoundException {
    	
    	long index = Long.parseLong(voiceKeyIndex);
    	int searchtpye = Integer.parseInt(voiceSearchType);
    	int lan = Integer.parseInt(voiceLanguage);
    	
    	String datapath;
    	
    	// Any key from 0 to 0x7FFFFFFF reads from voiceDB00; a key with bit 31 or higher set,
    	// including a negative one, reads from voiceDB01.
    	if ( (~0x7FFFFFFFL & index ) == 0 ) {
    		datapath = path + datapath00;    		
    	} else {
    		datapath = path + datapath01;
    	}

    	System.out.println( "GetVoiceData, index = " + index  );
    	System.out.println( "GetVoiceData, datapath = " + datapath  );
    	
    	// Only the low 28 bits are searched for, matching how GetIndexInFile masks the stored
    	// entries.
    	index = index & 0x0FFFFFFF;    	
    	
    	System.out.println( "GetVoiceData, index = " + index  );
    	System.out.println( "GetVoiceData, datapath = " + datapath  );
    	
    	if ( index == -1 ) {
        	return null;
        } 
    	
		String voiceIndexfileName = null;
		String voiceDataStore = null;
		String voiceAddrFile = null;

		if ( searchtpye == HEADWORD ) {	
	    	switch (lan) {
	    	case ENGLISH_LANGUAGE:
	    		voiceIndexfileName = datapath + EnKyWrdIdx;
	    		voiceDataStore = datapath + EnKyWrdDB;
	    		voiceAddrFile = datapath + EnkyWrdaddr;
	    		break;
	    	case CHINESE_LANGUAGE:
	    		voiceIndexfileName = datapath + CnKyWrdIdx;
	    		voiceDataStore = datapath + CnKyWrdDB;
	    		voiceAddrFile = datapath + CnkyWrdaddr;
	    		break;   		
	    	case JAPANESE_LANGUAGE:
	    		voiceIndexfileName = datapath + JapKyWrdIdx;
	    		voiceDataStore = datapath + JapKyWrdDB;
	    		voiceAddrFile = datapath + JapkyWrdaddr;
	    		break;
	    	case KOREAN_LANGUAGE:
	    		voiceIndexfileName = datapath + KrKyWrdIdx;
	    		voiceDataStore = datapath + KrKyWrdDB;
	    		voiceAddrFile = datapath + KrkyWrdaddr;
	    		break;
	    	case FRENCH_LANGUAGE:
	    		voiceIndexfileName = datapath + FrKyWrdIdx;
	    		voiceDataStore = datapath + FrKyWRDDB;
	    		voiceAddrFile = datapath + FrkyWrdaddr;
	    		break;
	    	case THAI_LANGUAGE:
	    		voiceIndexfileName = datapath + ThKyWrdIdx;
	    		voiceDataStore = datapath + ThKyWrdDB;
	    		voiceAddrFile = datapath + ThkyWrdaddr;
	    		break;
	    	case VIETNAM_LANGUAGE:
	    		voiceIndexfileName = datapath + VNKyWrdIdx;
	    		voiceDataStore = datapath + VNKyWrdDB;
	    		voiceAddrFile = datapath + VNkyWrdaddr;
	    		break;
	    	default:
	    		return null;
	        }
		} 
		else if ( searchtpye == SENTENCE ) {
		
	    	switch (lan) {
	    	case ENGLISH_LANGUAGE:
	    		voiceIndexfileName = datapath + EnSNTNCIdx;
	    		voiceDataStore = datapath + EnSNTNCDB;
	    		voiceAddrFile = datapath + EnSNTNCAddr;
	    		break;
	    	case JAPANESE_LANGUAGE:
	    		voiceIndexfileName = datapath + JpSNTNCIdx;
	    		voiceDataStore = datapath + JpSNTNCDB;
	    		voiceAddrFile = datapath + JpSNTNCAddr;
	    		break;	    		
            default:
                return null;	    		
	    	}
		}
		else 
		{
			// unknown search type: no file names, the lookup below fails on the missing file
	    	voiceIndexfileName = datapath + voiceIndexfileName;
	    	voiceDataStore = datapath + voiceDataStore;
	    	voiceAddrFile = datapath + voiceAddrFile;
		}
		
		

		File voiceIndexFile = new File(voiceIndexfileName);
		if( voiceIndexFile.exists() && !voiceIndexFile.isDirectory() ){
			;
		} else {
		    throw new FileNotFoundException();
        }		
        RandomAccessFile db_idxfd00 = new RandomAccessFile(voiceIndexFile, "r");
			
		long WordList_index = 0;
		byte[] voiceIndexNum = new byte[4];
		
										
		try {
			// The first four bytes of the index file hold the entry count, which bounds the binary
			// search.
			db_idxfd00.read(voiceIndexNum, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		WordList_index = getLong(voiceIndexNum, true);
		
		
		long voiceDataOffsetIndex = VoiceDataOffsetSearch(WordList_index, index, db_idxfd00);
		
		// Must come after the search, because every probe in VoiceDataOffsetSearch overwrote
		// voiceType.
		voiceType = (byte) GetKeyWordIndexVoiceType(voiceDataOffsetIndex, db_idxfd00);
		
		try {
			db_idxfd00.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The index file is already closed here, so the not-found return leaves no handle open.
		if (voiceDataOffsetIndex == -1) {
			return null;
		} 
		
		
		File voicexedFile = new File(voiceAddrFile);
		if( voicexedFile.exists() && !voicexedFile.isDirectory() ){
			;
		} else {
		    throw new FileNotFoundException();
        }		
		RandomAccessFile VoiceAddrFile = new RandomAccessFile(voicexedFile, "r");
		
		
        long fileoffset = 0, datalength = 0;
        
        
    	byte[] fileNum = new byte[4];
		try {
			// Bytes 4..7 of the address file give how many clips each numbered data file holds.
			VoiceAddrFile.seek(4);
			VoiceAddrFile.read(fileNum, 0, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file number is the position divided by clips per file, padded to three digits.
		// Example: position 2345 with 1000 per file gives 2, so prefix "voice" becomes
		// "voice002.dat". Numbers of 100 or more get no padding.
		long ff = voiceDataOffsetIndex / getLong(fileNum, true);
		String valuess = Long.toString(ff);
		if ( ff < 10 ) {
			voiceDataStore = voiceDataStore.concat("00");
		}
		else
		if ( ff >= 10 && ff < 100 ) {
			voiceDataStore = voiceDataStore.concat("0");
		} 

		voiceDataStore = voiceDataStore.concat(valuess);
		voiceDataStore = voiceDataStore.concat(".dat");
		
		
		// Address entries are 8 bytes each from byte 8: a 4-byte offset, then a 4-byte length,
		// both little-endian. Position 3 is read at byte 32.
		long valueindex = 8 + voiceDataOffsetIndex * 8;
		try {
			VoiceAddrFile.seek( valueindex );
			VoiceAddrFile.read(fileNum, 0, 4);
			fileoffset = getLong(fileNum, true);
			VoiceAddrFile.read(fileNum, 0, 4);
			datalength = getLong(fileNum, true);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	
		try {
			VoiceAddrFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		
		File mp3filecount = new File(voiceDataStore);
		if (mp3filecount.exists() && !mp3filecount.isDirectory()) {
			;
		}
		else {
			throw new FileNotFoundException();
		}
		
		RandomAccessFile countidxfd = new RandomAccessFile(mp3filecount, "r");
		
		// Layout: byte 0 is the type tag, then the audio, then the padding. Example: length 500
		// gives 511 bytes, with audio in 1..500 and 0xFF in 501..510.
		byte buffer[] = new byte[(int) datalength + 1 + extraFFNum];
		buffer[0] = voiceType;
		
		try {
			countidxfd.seek(fileoffset);
			countidxfd.read(buffer, 1, (int) datalength);
			countidxfd.close();
		} catch (IOException e) {
			e.printStackTrace();	
		}
		
		
		for (int i = 0; i < extraFFNum; ++i) {
			buffer[(int) datalength + 1 + i] = (byte)0xff;
		}
		
		return buffer;
		
    }

    
    /**
     * HEADWORD text becomes a key and then goes through GetDataViaIndex. SENTENCE text is resolved
     * and its buffer built by OnlineSentenceVoice. A negative index or any other type returns
     * null.
     */
    public byte[] GetDataViaText(String voiceKeyText, String voiceSearchType, String voiceLanguage, String path) throws IOException {
        	
    	byte[] voiceData = null;
		int type = Integer.parseInt(voiceSearchType);	            	
		Integer.parseInt(voiceLanguage);      	
		
	    switch (type) {
    	case HEADWORD:
    		long VoiceKeyTextIndex = GetKeyWordTextIndex(voiceKeyText, voiceLanguage, path);	    		
    		if ( VoiceKeyTextIndex >= 0 ) {	    			
	    		String VoiceTextIndex = Long.toString(VoiceKeyTextIndex);	    			
	    		voiceData = GetDataViaIndex(VoiceTextIndex, voiceSearchType, voiceLanguage, path);
    		}
    		break;
    	case SENTENCE:
    		// This call creates mOnlineSentenceVoice, which the next step needs, so the order must
    		// stay.
    		long VoiceKeyTextSentenceIndex = GetSentenceIndex(voiceKeyText, voiceLanguage, path);
    		if ( VoiceKeyTextSentenceIndex >= 0 ) {	    			
    			voiceData = mOnlineSentenceVoice.GetSentenceIndexVoiceBuffer(VoiceKeyTextSentenceIndex, voiceLanguage, path);
    		}    		
    		break;
    	default:
    		break;
    	}
	    
        return voiceData;
    }
    
    
    /**
     * Parses the language code and returns the keyword offset, or -1 for a language other than
     * English or missing files.
     */
    public long GetKeyWordTextIndex(String cObject, String voiceLanguage, String path){
    	
    	int language = Integer.parseInt(voiceLanguage);
    	
    	return GetKeyWordIndex(cObject, language, path);
    }
   
    /**
     * Replaces the shared OnlineSentenceVoice on every call; that same instance later builds the
     * buffer in GetDataViaText.
     */
    public long GetSentenceIndex(String cObject, String voiceLanguage, String path) throws FileNotFoundException {
    	
    	mOnlineSentenceVoice = new OnlineSentenceVoice();
    	
    	return mOnlineSentenceVoice.SentenceSearchIndex(cObject, voiceLanguage, path);
    }	

    
}
