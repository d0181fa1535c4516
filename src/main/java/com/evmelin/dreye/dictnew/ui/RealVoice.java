/*
 * Looks up the recorded pronunciation for a word index in voice files kept under the app's
 * external files directory in dreye/dekv/Korean/, and returns the raw audio bytes.
 * KeyWordGetIndexVoiceBuffer drives the work. It binary-searches vox.idx for the word, then reads
 * an offset and a length from voxaddr.dat, or from the header of a single voice.dat when
 * voxaddr.dat does not open, and then reads that span from the data file. The voiceType field is
 * shared state: each index read overwrites it, and GetKeyWordVoiceType reports the value left by
 * the last lookup. Every number in these files is read as a 4-byte little-endian value through
 * getLong.
 */
package com.evmelin.dreye.dictnew.ui;

import android.util.Log;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.media.audio.realvoice.FileAccess;

import java.io.File;

public class RealVoice {

	/**
	 * These names are appended directly to the resolved directory, which already ends with a
	 * slash, so they carry no leading separator.
	 */
	private static final String KyWrdIdxpath = "vox.idx";
	private static final String kyWrdaddr = "voxaddr.dat";
	private static final String KyWrdDBpath = "voice";

	/**
	 * In an index entry, a set 0x10000000 bit marks mp3 data and a clear bit marks vox data. The
	 * low 28 bits carry the word index.
	 */
	public static final long VOICE_VOX_MASK = 0x00000000l;	// vox file
	public static final long VOICE_MP3_MASK = 0x10000000l;	// mp3 file
	public static final long VOICE_MASK     = 0x10000000l;

    String[] mStoragePaths;
    /**
     * This is relative to the external files directory, and its trailing slash is what lets file
     * names be appended without a separator.
     */
    String decodepath = "dreye/dekv/Korean/";

	private int voiceType = -1;	// 1: mp3, 2: vox, -1: unknown
	/**
	 * This many 0xFF bytes are appended after every returned voice buffer.
	 */
	private int extraFFNum = 10;
	
    public RealVoice(String[] path){
    	mStoragePaths = path;

    }

    /**
     * Reads the 4-byte entry at position lWordIndex of vox.idx, past the 4-byte count header, so
     * entry 3 sits at byte 16. It sets voiceType from bit 28 as a side effect and returns the low
     * 28 bits. For example, the bytes 05 00 00 10 read as 0x10000005, which gives voiceType 1 and
     * a result of 5.
     */
    private long GetIndexInFile(long lWordIndex, FileAccess fp) {
    	
        long lOffset;
        byte[] tbuff = new byte[4];
        long filetype;
        
        lOffset = 4 + lWordIndex * 4;
        fp.Seek(lOffset);
        fp.Read(tbuff, 0, 4);
        filetype = getLong(tbuff, true);
        
        if ((filetype & 0x10000000) == VOICE_MP3_MASK ) {
        	voiceType = 1;//mp3
        } else if ((filetype & 0x10000000) == VOICE_VOX_MASK) {
        	voiceType = 2;//vox
        } else {
        	voiceType = -1;
        }
        
        return (filetype & 0x0fffffff);
    }

    /**
     * Re-reads the entry at a position found by VoiceDataOffsetSearch only to set voiceType, and
     * returns that type. A position of -1 means the word was not found; it yields -1 without
     * touching the file.
     */
    private int GetKeyWordIndexVoiceType(long lIndex, FileAccess fp) {
    	
        long lOffset;
        byte[] tbuff = new byte[4];
        long filetype;
        
        if (lIndex != -1) {
        	lOffset = 4 + lIndex * 4;
            fp.Seek(lOffset);
            fp.Read(tbuff, 0, 4);
            filetype = getLong(tbuff, true);
            
            if ((filetype & 0x10000000) == VOICE_MP3_MASK ) {
            	voiceType = 1;//mp3
            } else if ((filetype & 0x10000000) == VOICE_VOX_MASK) {
            	voiceType = 2;//vox
            } else {
            	voiceType = -1;
            }
        } else {
            voiceType = -1;
        }
        
        return voiceType;
    }

    /**
     * Binary search over lWordCount index entries, which must be sorted ascending by their 28-bit
     * word index; every probe also overwrites voiceType. It returns the matching entry position,
     * or -1. Example with entries 10, 20, 30, 40, 50 and key 40: index 2 reads 30, so first
     * becomes 3; index 4 reads 50, so last becomes 3; index 3 reads 40 and the search returns 3.
     */
    private long VoiceDataOffsetSearch(
            long lWordCount, 
            long lKeyWordIdx, 
            FileAccess fp) {
        
        long first, last, index;
        int found=1;
        long lWordIdx = 0;
    	
        first=0;
        // last starts one past the final entry, and the guard below stops before a read past the
        // table. With a count of 0 the first midpoint is 0, so the search returns -1 without
        // reading.
        last=lWordCount;
        index=0;
        
        while ((found!=0) && (first<=last)) {
            index=(first+last)/2;
            if(index<lWordCount) {
                lWordIdx = GetIndexInFile(index, fp);
            } else {
                break;
            }
            
            if(lWordIdx>lKeyWordIdx) {
                last=index-1;
                found=1;
            } else {
                if(lWordIdx<lKeyWordIdx) {
                    first=index+1;
                    found=-1;
                } else {
                    found=0;
                }
            }
        }
        
        if(found==0) {
            return(index);	
        } else { 
        	return(-1);
        }
    }

    /**
     * Packs up to four bytes into an int. With bZeroBig true, byte 0 becomes the least significant
     * byte, so {0x01, 0x02, 0x00, 0x00} gives 0x0201; with false, byte 0 is the most significant.
     * An empty array gives 0, and null or more than four bytes throws IllegalArgumentException.
     */
    public final static int getInt(byte[] b, boolean bZeroBig) {

        int mask = 0xFF;
        int temp = 0;
        int res = 0;

        if (b == null)
            throw new IllegalArgumentException("byte array is null!");

        if (b.length > 4)
            throw new IllegalArgumentException(
                    "byte array size > 4 !");

        if (bZeroBig) {
            for (int i = b.length - 1; i >= 0; i--) {
                res <<= 8;
                temp = b[i] & mask;
                res |= temp;
            }
        } else {
            for (int i = 0; i < b.length; i++) {
                res <<= 8;
                temp = b[i] & mask;
                res |= temp;
            }
        }
        return res;
    }

    /**
     * Uses the same packing as getInt, also limited to four bytes, but into a long, so a value
     * with its top bit set stays positive. Every file read in this class goes through this method
     * with bZeroBig true.
     */
    public final static long getLong(byte[] b, boolean bZeroBig) {

        long mask = 0xFF;
        long temp = 0;
        long res = 0;

        if (b == null)
            throw new IllegalArgumentException("byte array is null!");

        if (b.length > 4)
            throw new IllegalArgumentException(
                    "byte array size > 8 !");

        if (bZeroBig) {
            for (int i = b.length - 1; i >= 0; i--) {
                res <<= 8;
                temp = b[i] & mask;
                res |= temp;
            }
        } else {
            for (int i = 0; i < b.length; i++) {
                res <<= 8;
                temp = b[i] & mask;
                res |= temp;
            }
        }
        return res;
    }

    /**
     * Uses the same packing limited to two bytes, then casts the result to short, so 0xFF, 0xFF
     * reads as -1.
     */
    public final static short getShort( byte []b, boolean bZeroBig )
    {
        int mask = 0xFF;
        int temp = 0;
        int res = 0;

        if( b == null )
            throw new IllegalArgumentException( "byte array is null!" );
            
        if( b.length >2)
            throw new IllegalArgumentException(
            "byte array size > 2 !");

        if( bZeroBig )
        {
            for( int i = b.length - 1; i >= 0; i-- )
            {
                res <<= 8;
                temp = b[i] & mask;
                res |= temp;
            }
        }
        else
        {
            for(int i =0; i< b.length; i++ )
            {
                res <<= 8;
                temp = b[i] & mask;
                res |= temp;
            }
        }
        return (short)res;
    }

    /**
     * Clears the top four bits before the lookup, so a caller may pass an index entry with its
     * type bit still set: 0x10000005 becomes word 5.
     */
    public byte [] GetIndexVoiceBuffer(long lWordindex, int voiceformat) {
    	
		byte[] voiceBuff = null;
		long lIndex;
		
		lIndex = lWordindex &0x0FFFFFFF;
        
		voiceBuff = KeyWordGetIndexVoiceBuffer(lIndex, voiceformat);

		return voiceBuff;
	}

	/**
	 * Returns the type left by the most recent lookup: 1 for mp3, 2 for vox, and -1 when nothing
	 * was found or no lookup has run yet.
	 */
	public int GetKeyWordVoiceType() {
		return voiceType;
	}
	
	public byte [] GetKeyWordIndexVoiceBuffer(long lWordindex, int voiceformat) {
		
		byte [] voiceBuff;
		
		// The reset comes first so that a lookup failing before it reads the index, such as a
		// missing vox.idx, reports -1 rather than the previous word's type.
		voiceType = -1;
		voiceBuff = GetIndexVoiceBuffer(lWordindex, voiceformat);
		
		return voiceBuff;
	}

	public long GetVoiceData(long lWordindex, byte [] pByData, int voiceformat) {
		return 0;
	}
    

	/**
	 * Returns the audio bytes for the word whose 28-bit index is lWordindex, followed by
	 * extraFFNum bytes of 0xFF. It returns null if the word is absent or if a file fails to
	 * initialise or open. voiceformat is not read here.
	 */
	public byte [] KeyWordGetIndexVoiceBuffer(long lWordindex, int voiceformat) {
		FileAccess VoxIndex_p = new FileAccess();
		
		String cFullPath = null;
		String cKWrdidxpathName = KyWrdIdxpath;
		String cKyWrdaddrNmae = kyWrdaddr;
		String cKeyWrdDBpathName = KyWrdDBpath;
		boolean cIsFileExist = false;
		
		long lwordoffset;

		int i;

		byte [] tbuff = new byte[4];
		byte [] voiceData;
		
		long lIndex;
		long lKyWrdCnt;

        // The directory probe runs only when mStoragePaths is non-null and non-empty. Whether or
        // not vox.idx is found, cFullPath ends up as the external files directory plus decodepath.
        if (mStoragePaths != null) {
            for (i = 0; i < mStoragePaths.length; i++) {
                String pathname = ApplicationHelper.getInstance().getBaseContext().getExternalFilesDir(null).getAbsolutePath();

                pathname = pathname + File.separator + decodepath;
                File dir = new File(pathname, cKWrdidxpathName);
                if(dir.exists()) {
                    cFullPath = pathname;
                    cIsFileExist = true;
                    break;
                }
            }
        }

        if (!cIsFileExist) {
            cFullPath = ApplicationHelper.getInstance().getBaseContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + decodepath;
        }

        cKWrdidxpathName = cFullPath + cKWrdidxpathName;
        cKyWrdaddrNmae = cFullPath + cKyWrdaddrNmae;
        cKeyWrdDBpathName = cFullPath + cKeyWrdDBpathName;

        // Each FileAccess is initialised before it is opened and closed before it is
        // de-initialised. The index file is released before any data file is opened.
        if(!VoxIndex_p.Init(cKWrdidxpathName)) {
            return null;
        }
        try{
            if(!VoxIndex_p.Open(cKWrdidxpathName, "r")){
                return null;
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.e("RealVoice", cKWrdidxpathName + " open exception!");
            return null;
        }

		
		// vox.idx begins with the entry count, and the entries follow from byte 4.
		VoxIndex_p.Read(tbuff, 0, 4);// number of words
		lKyWrdCnt = getLong(tbuff, true);
		
		lIndex = VoiceDataOffsetSearch(lKyWrdCnt, lWordindex, VoxIndex_p);
		
		voiceType = GetKeyWordIndexVoiceType(lIndex, VoxIndex_p);
		
		VoxIndex_p.Close();
		VoxIndex_p.DeInit();
		
		if(lIndex!=-1)
		{
			FileAccess vox_p = new FileAccess();
			FileAccess Kwrddbvoice_p = new FileAccess();
			
			String datFile;
			vox_p.Init(null);
			
			boolean isOpen = false;
			try{
                isOpen = vox_p.Open(cKyWrdaddrNmae, "r");
            }catch(Exception ex){
                ex.printStackTrace();
                Log.e("RealVoice", cKyWrdaddrNmae + " open exception!");
                return null;
            }
			
			
			long addr;
			long datawriteaddr;
			long voicedataoffset;
			long voicedatalen;
			
			if(isOpen){
				// the address file tells how many entries each numbered data file holds
				vox_p.Seek(4);
				vox_p.Read(tbuff,0,4);
				lwordoffset = getLong(tbuff,true);

				// Entries are split across numbered data files. With 1000 entries per file,
				// position 2345 falls in file 2. A stored count of 0 makes this division throw
				// ArithmeticException.
				addr = lIndex/lwordoffset;
				
                datFile = Long.toString(addr);
                
                // Pads the file number to three digits: 7 gives voice007.dat, 42 gives
                // voice042.dat and 123 gives voice123.dat.
                if(addr < 10){
                    cKeyWrdDBpathName = cKeyWrdDBpathName.concat("00");
                }else if(addr >=10 && addr <100){
                    cKeyWrdDBpathName = cKeyWrdDBpathName.concat("0");
                }
                datFile = cKeyWrdDBpathName.concat(datFile).concat(".dat");
				
				// Address records are 8 bytes each, starting at byte 8: a 4-byte offset into the
				// numbered file, then a 4-byte length. Position 3 therefore reads from byte 32.
				vox_p.Seek(8+lIndex*8);
				vox_p.Read(tbuff,0,4);
				voicedataoffset = getLong(tbuff,true);
				vox_p.Read(tbuff,0,4);
				voicedatalen = getLong(tbuff,true);
				
				vox_p.Close();
				vox_p.DeInit();
				
				Kwrddbvoice_p.Init(null);
				
				try{
                    isOpen = Kwrddbvoice_p.Open(datFile, "r");
                }catch(Exception ex){
                    ex.printStackTrace();
                    Log.e("RealVoice", datFile + " open exception!");
                    return null;
                }
				
				if(!isOpen)
					return null;
				
				
			}else{
				// no address file: a single data file holds the offset table and the data
				datFile = cKeyWrdDBpathName;
				datFile += ".dat";
				
				if(!Kwrddbvoice_p.Init(null))
					return null;
				
				try{
                    isOpen = Kwrddbvoice_p.Open(datFile, "r");
                }catch(Exception ex){
                    ex.printStackTrace();
                    Log.e("RealVoice", datFile + " open exception!");
                    return null;
                }

				if(!isOpen)
					return null;
				
					// In the single-file layout, byte 4 holds the start of the audio area and
					// record offsets are relative to it. A base of 4096 and a record offset of 100
					// read the audio from byte 4196.
					Kwrddbvoice_p.Seek(4);
					Kwrddbvoice_p.Read(tbuff,0,4);
					datawriteaddr = getLong(tbuff,true);
					
					Kwrddbvoice_p.Seek(8+lIndex*8);
					Kwrddbvoice_p.Read(tbuff,0,4);
					voicedataoffset = datawriteaddr + getLong(tbuff,true);
					
					Kwrddbvoice_p.Read(tbuff,0,4);
					voicedatalen = getLong(tbuff,true);
			}

            // A 500-byte clip yields a 510-byte array whose last 10 bytes are set to 0xFF by the
            // loop below.
            voiceData = new byte[(int) voicedatalen +extraFFNum];
            Kwrddbvoice_p.Seek(voicedataoffset);
            Kwrddbvoice_p.Read(voiceData, 0, (int)voicedatalen);
			
			// pad the voice data with 0xFF bytes
			for(i=0;i<extraFFNum;i++){
				voiceData[(int)voicedatalen+i] = -1;
		    }
			Kwrddbvoice_p.Close();
			Kwrddbvoice_p.DeInit();
			return voiceData;

		}
		else {
			return null;
		}
	}
}
