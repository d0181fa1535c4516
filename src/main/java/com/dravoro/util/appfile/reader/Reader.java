/*
 * Reads a little-endian container file and serves its sub-files by id: UI nodes, data blocks,
 * per-language UTF-16LE strings and pictures. The constructor opens the file and reads two
 * index-table positions from the header, plus the language id from the default locale. Each lookup
 * builds a SubFileInfo and resolves its absolute offset and size from those tables, rejecting
 * entries that are empty or reach past the end of the file. Data blocks are opened as integer
 * handles into a reusable slot table, then read with a per-handle seek position, and closed to
 * free the slot. All reads share one file handle and seek before each read, so the public access
 * methods are synchronized on the reader.
 */
package com.dravoro.util.appfile.reader;

import fileio.RandomAccess;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Vector;

public abstract class Reader {
    
    /**
     * Path given to the constructor, returned unchanged by getFileName.
     */
    private String mFileName;
    
    public static final int ENCODE_TYPE_017 = 1;
    public static final int ENCODE_TYPE_907 = 2;
    public static final int ENCODE_TYPE_UNKNOW = -1;
    public static final int ENCODE_TYPE_NULL = 0;

    /**
     * Chunk length, in bytes, used when scanning for a string terminator.
     */
    public static final int CHECK_SIZE = 512;
    
    /**
     * Absolute position of the UI offset table, or -1 when the header could not be read; UI
     * lookups fail while it is -1.
     */
    private int mUiIndexStart = -1;
    /**
     * Absolute base of the data table that data, string and icon lookups index from, or -1 when
     * unreadable.
     */
    private int mDataIndexStart = -1;
    private RandomAccess mHFile;
    /**
     * Open-handle table: the index is the handle returned by openSubFile, and a null slot is free
     * for reuse.
     */
    private Vector<SubFileInfo> mSubFiles;
    /**
     * Language id from getCurLangId; it picks the string table slot, and is -1 for unmapped
     * locales.
     */
    private int mLang;
    /**
     * Set only to ENCODE_TYPE_NULL by the constructor and reported through getFileName.
     */
    private int mEncodeType;
    
    public final static int UI_BlockOffset = 0x164;    //UI block offset

    public final static int UI_Offset = 0x20;  //UI Start

    public final static int Data_TblOffset = 0x34;
    
    public final static long UNSIGNED = 0x00000000ffffffffL;
    
    //type
    public static final int DICT_UI_TYPE = 0x01;
    public static final int DICT_DATA_TYPE = 0x02;
    public static final int DICT_STRING_TYPE = 0x03;
    public static final int DICT_ICON_TYPE = 0x04;
    
    public static final int SEEK_SET = 0;
    public static final int SEEK_CUR = 1;
    
    public static final int VALUENONE = -1;
    
    

    
    /**
     * Fails with FileNotFoundException when the subclass supplies no decode key or the file cannot
     * be opened. The header positions are read before any lookup can use them.
     */
    public Reader(String fileName) throws FileNotFoundException {
        mFileName = fileName;
        if(getDecodeKey() == null){
            System.out.println("Failed to create UnEncodeAccessFile!");
            throw new FileNotFoundException();
        }

        try {
            mHFile = new FileAccessor(fileName, "r");
            mEncodeType = ENCODE_TYPE_NULL;

        } catch (Throwable e) {
            throw new FileNotFoundException();
        }
        mUiIndexStart = readUiIndexStart();
        mDataIndexStart = readDataIndexStart();
        mLang = getCurLangId();
        mSubFiles = new Vector<>();
    }
    
    /**
     * Reads the data table base from the little-endian word at Data_TblOffset. If the word there
     * is -1, it skips a header of the marker, a count n and n words. For example, n = 3 moves the
     * base by (3 + 2) * 4 = 20 bytes. Returns -1 on I/O failure.
     */
    private int readDataIndexStart() {
        RandomAccess dat = mHFile;
        try {
            dat.seek(Data_TblOffset);
            int offset = Integer.reverseBytes(dat.readInt());
            dat.seek(offset);
            if(Integer.reverseBytes(dat.readInt()) == -1){
                offset += (Integer.reverseBytes(dat.readInt()) + 2) * 4;
            }
            return offset;
        } catch (IOException e) {
                e.printStackTrace();
        }
        return -1;
    }

    /**
     * Reads a relative value at UI_Offset and follows it from UI_BlockOffset, then adds 12 to the
     * word found there. For example, 0x10 at 0x20 leads to 0x174; if 0x200 is stored there, the
     * result is 0x20C.
     */
    private int readUiIndexStart() {
        RandomAccess dat = mHFile;
        try {
            dat.seek(Reader.UI_Offset);
            dat.seek(Reader.UI_BlockOffset + Integer.reverseBytes(dat.readInt()));
            return Integer.reverseBytes(dat.readInt()) + 3*4;
        } catch (IOException e) {
                e.printStackTrace();
        }
        return -1;
    }

    protected abstract String getDecodeKey();


    /**
     * Fills in offset and size for the entry selected by getType2(), using the shared file
     * position. It returns false for unknown types, unreadable tables, zero or negative sizes, and
     * ranges that end past the file length. That last check is done in long arithmetic so offset
     * plus size cannot overflow int.
     */
    private boolean loadSubFileInfo(SubFileInfo info) {
        int offset, size;
        RandomAccess dat = mHFile;

        try {
            switch(info.getType2()){
            case Reader.DICT_UI_TYPE:
                if(mUiIndexStart == -1)
                    return false;
                // Each UI entry is one absolute 4-byte offset. The size word sits at that offset,
                // and the recorded offset points at that word itself.
                dat.seek(mUiIndexStart + info.getId() * 4);
                offset = Integer.reverseBytes(dat.readInt());
                info.setOffset(offset);
                dat.seek(offset);
                size = Integer.reverseBytes(dat.readInt());
                info.setSize(size);
                break;
                
            case Reader.DICT_DATA_TYPE:
                if(mDataIndexStart == -1)
                    return false;
                // Data entries are 8 bytes (relative offset, size), so id 2 reads at
                // mDataIndexStart + 16; the offset is then made absolute.
                dat.seek(info.getId()*8 + mDataIndexStart);
                int off = Integer.reverseBytes(dat.readInt());
                info.setSize(Integer.reverseBytes(dat.readInt()));
                info.setOffset(mDataIndexStart + off);
                break;
                
            case Reader.DICT_STRING_TYPE:
                if(mDataIndexStart == -1)
                    return false;
                // getType() returns the value stored by setLang, so the language id selects the
                // 8-byte slot holding this string table's relative start.
                dat.seek(info.getType()*8+ mDataIndexStart);
                int start = Integer.reverseBytes(dat.readInt());
                int infoOffset = start + mDataIndexStart;
                // The table's first word is skipped. Entry id gives the string's offset relative
                // to the table start.
                dat.seek(infoOffset+ info.getId()*4 + 4);
                int dataOffset = Integer.reverseBytes(dat.readInt());
                dataOffset += (infoOffset);
                info.setOffset(dataOffset);
                dat.seek(dataOffset);
                int tmpLen = 0;
                int newLen = 0;
                byte[] data = new byte[CHECK_SIZE];
                // Scans 512-byte chunks until one holds a two-byte zero. For example, a terminator
                // at byte 6 of the second chunk gives 512 + 6 = 518. The terminator itself is not
                // counted.
                do{
                    if(dat.read(data) <= 0)
                        return false;
                    newLen = findNullTerminator(data);
                    tmpLen += newLen;
                }while(newLen == CHECK_SIZE);
                info.setSize(tmpLen);
                break;
            case Reader.DICT_ICON_TYPE:
                if(mDataIndexStart == -1)
                    return false;
                // Picture slots are chosen the same way; getPicture passes 0, so slot 0 gives the
                // block start and the block length.
                dat.seek(info.getType()*8+ mDataIndexStart);
                start = Integer.reverseBytes(dat.readInt()) + mDataIndexStart;
                tmpLen = Integer.reverseBytes(dat.readInt());
                
                dat.seek(start);
                // The first word is the offset table's byte length including itself. For example,
                // 12 means two entries at start+4 and start+8, so last is start+8.
                size = Integer.reverseBytes(dat.readInt());
                size -= 4;
                int last = start + size;   // position of the last entry in the offset table

                offset = (info.getId()+1)*4 + start;
                dat.seek(offset);
                int start2 = Integer.reverseBytes(dat.readInt());
                // An entry's size is the next entry minus its own value; the final entry runs to
                // the block length instead.
                if(offset == last){
                    size = tmpLen - start2;
                }else
                    size = Integer.reverseBytes(dat.readInt()) - start2;

                
                info.setSize(size);
                info.setOffset(start2 + start);
                break;
                
                default:
                    return false;
            }
            
            if(info.getSize() == 0){
                System.err.printf("Sub file (id:%d) size is ZERO!!!!\n", info.getId());
                return false;
            }
            if(info.getSize() < 0 || info.getOffset() < 0
                    || (long)info.getOffset() + info.getSize() > dat.length()){
                return false;
            }
            return true;
        } catch (IOException e) {
                e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only even-aligned byte pairs, matching UTF-16 code units, and returns the index of
     * the first 0x0000 pair. Without one, it returns the buffer length, which tells the caller to
     * keep reading.
     */
    private static int findNullTerminator(byte[] buff){
        int size = buff.length;
        for(int i=0; i<size-1; i+=2){
            if(buff[i] == 0 && buff[i+1]==0)
                return i;
        }
        return size;
    }
    
    /**
     * UI and data lookups need a real id, while string and icon lookups need a real item, stored
     * as the language. If the relevant argument is VALUENONE, or if loading fails, the result is
     * null. For example, a locale mapped to -1 makes every getString return null.
     */
    private SubFileInfo createSubFileInfo(int type, int item, int id) {
        SubFileInfo info = null;
        
        switch(type){
        case Reader.DICT_UI_TYPE:
        case Reader.DICT_DATA_TYPE:
            if(id != VALUENONE){
                info = new SubFileInfo();
                info.setType(type);
                info.setId(id);
            }
            break;
        case Reader.DICT_STRING_TYPE:
        case Reader.DICT_ICON_TYPE:
            if(item != VALUENONE){
                info = new SubFileInfo();
                info.setLang(item);
                info.setType(type);
                info.setId(id);
            }
            break;
        default:
            break;
        }
        
        if(info != null){
            if(!loadSubFileInfo(info)){
                    return null;
            }
        }
        return info;
    }
    
    /**
     * The default locale is resolved through getLanguageId(Locale).
     */
    public static int getCurLangId(){
        Locale locale = Locale.getDefault();
        // The key is built as language_country, for example "zh_CN", or just the language when no
        // country is set, to match Locale.toString values.
        return getLanguageId(locale);
    }
    
    public static int getLanguageId(Locale locale){
        if(locale.getCountry().isEmpty())
            return getLanguageId(locale.getLanguage());
        return getLanguageId(String.format("%s_%s", locale.getLanguage(), locale.getCountry()));
    }
    
    /**
     * Compares against Locale.toString forms such as "en_US" and "zh_CN"; any string not listed
     * returns -1.
     */
    public static int getLanguageId(String lang){
        if(lang.equals(Locale.US + ""))
            return 0x1000;
        else if(lang.equals(Locale.SIMPLIFIED_CHINESE + ""))
            return 1;
        else if(lang.equals(Locale.TRADITIONAL_CHINESE + ""))
            return 2;
        else if(lang.equals(Locale.JAPAN + ""))
            return 4;
        else if(lang.equals(Locale.KOREA + ""))
            return 8;
        else if(lang.equals(new Locale("th", "TH")+""))
            return 0x10;
        else if(lang.equals(new Locale("in", "ID")+""))
            return 0x2000;
        else if(lang.equals(new Locale("ar")+""))
            return 0x20;
        return -1;
    }
    
    /**
     * Maps five of the ids from getLanguageId back to their locale strings; any other id returns
     * null.
     */
    public static String getLanguageName(int id){
        switch(id){
        case 0x1000:
            return Locale.US + "";

        case 1:
            return Locale.SIMPLIFIED_CHINESE + "";

        case 2:
            return Locale.TRADITIONAL_CHINESE + "";

        case 4:
            return Locale.JAPAN + "";


        case 8:
            return Locale.KOREA + "";
        }
        return null;
    }
    
    /**
     * Stores the little-endian word at byte 6 in checksum[0], so the array needs at least one
     * element. Returns false on I/O failure.
     */
    public synchronized boolean getCheckSum(int[] checksum) {
        RandomAccess dat = mHFile;
        try {
            dat.seek(6);
            checksum[0] = Integer.reverseBytes(dat.readInt());
            return true;
        } catch (IOException e) {
                e.printStackTrace();
        }
        return false;
    }
    
    public int openSubFile(int id){
        return openSubFile(id, false);

    }
    /**
     * Returns a handle for the data sub-file, or -1 if the lookup fails. With loadall, the bytes
     * are cached in info.data and later reads come from memory. The lowest free slot is reused; if
     * none is free, the table grows to (size + 1) * 2. For example, an empty table grows to 2 and
     * returns 0.
     */
    public synchronized int openSubFile(int id, boolean loadall) {
        SubFileInfo info = createSubFileInfo(DICT_DATA_TYPE, VALUENONE, id);
        if(info != null){
            if(loadall){
                byte[] data = new byte[info.getSize()];
                RandomAccess dat = mHFile;
                try {
                    dat.seek(info.getOffset());
                    dat.read(data);
                    info.data = data;
                } catch (IOException e) {
                        e.printStackTrace();
                }
            }
            int size = mSubFiles.size();
            int i = 0;
            while(i<size && mSubFiles.get(i) != null)i++;
            if(i >= size)
                mSubFiles.setSize((size + 1) * 2);
            mSubFiles.setElementAt(info, i);
            return i;
        }
        return -1;
    }
    
    /**
     * Frees the slot so openSubFile can reuse the handle. Returns false for handles out of range
     * or already closed.
     */
    public synchronized boolean closeSubFile(int subid) {
        if(mSubFiles.size() > subid){
            SubFileInfo info = mSubFiles.get(subid);
            if(info != null){
                info.data = null;
                mSubFiles.setElementAt(null, subid);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the handle's position absolutely or relatively. setSeekPos throws if the result passes
     * the sub-file size. An unknown whence leaves the position unchanged but still returns true.
     */
    public synchronized boolean seekSubFile(int subid, int offset, int whence) {
        boolean ret = false;
        SubFileInfo info = mSubFiles.get(subid);
        if(info != null){
            ret = true;
            switch(whence){
            case SEEK_CUR:
                info.setSeekPos(info.getSeekPos() + offset);
                break;
            case SEEK_SET:
                info.setSeekPos(offset);
                break;
            default:
                break;
            }
        }
        return ret;
    }

    /**
     * An empty array returns 0 without touching the file.
     */
    public int readSubFile(int subid, byte[] data) {
        if(data.length > 0){
            return readSubFile(subid, data, data.length);
        }
        return (0);
    }
    
    public int readSubFile(int subid, byte[] data, int readNum) {
        return readSubFile(subid, data, 0, readNum);
    }

    /**
     * Also holds DataDecoder.lock during the read. Returns bytes read and advances the handle's
     * position, or -1 for an empty slot or an I/O failure.
     */
    public synchronized int readSubFile(int subid, byte[] data, int start, int readNum) {
        int ret = -1;
        synchronized (DataDecoder.lock) {
        SubFileInfo info = mSubFiles.get(subid);
        if(info != null){
            RandomAccess dat = mHFile;

            int seekPos = info.getSeekPos();
            byte[] subData = info.data;
            if(subData != null){
                if(seekPos < 0)
                    throw new ArrayIndexOutOfBoundsException("seekPos = " + seekPos);
                // Cached path: clamps to both the bytes left and the room in data. For example, 50
                // cached bytes at position 20 with data length 100 and start 10 turn a request of
                // 64 into min(30, 90) = 30.
                int len = subData.length - seekPos;
                int max = data.length-start;
                if(readNum > len)
                    readNum = len;
                if(readNum > max)
                    readNum = max;

                if(readNum < 0)
                    throw new ArrayIndexOutOfBoundsException("readNum = " + readNum);
                
                System.arraycopy(subData, seekPos, data, start, readNum);
                ret = readNum;
                info.setSeekPos(seekPos + ret);
            }else{
                long offset = info.getOffset() + seekPos;
                try {
                    dat.seek(offset);
                    int subSize = info.getSize();
                    
                    // File path: clamps so the read stops at the end of the sub-file.
                    if(seekPos + readNum > subSize){
                        readNum = subSize - seekPos;
                    }
                    readNum = dat.read(data, start, readNum);
                    info.setSeekPos(seekPos + readNum);
                    ret = readNum;
                } catch (IOException e) {
                        e.printStackTrace();
                }
            }
        }
        return ret;
        }
    }
    
    public SubFileInfo getSubFileInfo(int fileid) {
        return mSubFiles.get(fileid);
    }
    
    
    /**
     * Returns the UI node's bytes including its leading size word, or null if the lookup fails.
     */
    public synchronized byte[] getUINode(int item) {
        SubFileInfo info = createSubFileInfo(DICT_UI_TYPE, VALUENONE, item);
        byte[] ret = null;
        if(info != null){
            RandomAccess dat = mHFile;
            byte[] buf = null;
            try {
                dat.seek(info.getOffset());
                buf = new byte[info.getSize()];
                dat.read(buf);
                ret = buf;
            } catch (IOException e) {
                    e.printStackTrace();
            }
        }
       
        return ret;
    }   
    
    /**
     * Reads the terminator-free bytes found by the string scan for the current language and
     * decodes them as UTF-16LE.
     */
    public synchronized String getString(int item) {
        SubFileInfo info = createSubFileInfo(DICT_STRING_TYPE, mLang, item);
        if(info != null){
            RandomAccess dat = mHFile;
            byte[] buf = null;
            try {

                dat.seek(info.getOffset());
                
                int size = info.getSize();
                buf = new byte[size];
                dat.read(buf, 0, size);
                return new String(buf, "UTF-16LE");
            } catch (IOException e) {
                    e.printStackTrace();
            }
        }
       
        return null;
    }   
    
    /**
     * Uses picture slot 0 regardless of language, and throws if fewer bytes than the entry size
     * are read.
     */
    public synchronized byte[] getPicture(int id){
        SubFileInfo info = createSubFileInfo(DICT_ICON_TYPE, 0, id);
        if(info != null){
            RandomAccess dat = mHFile;
            byte[] buf = null;
            try {

                dat.seek(info.getOffset());
                
                int size = info.getSize();
                buf = new byte[size];
                if(dat.read(buf, 0, size) != size)
                    throw new RuntimeException("Picture read error! id = " + id);
                
                // decode the picture only when image decoding is enabled
                if(ImageDecoder.isSupported())
                    return ImageDecoder.decodeImageBuf(buf, 0, size, null);
                else
                    return buf;
            } catch (IOException e) {
                    e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Exposes the shared file handle; every method here seeks before reading, so moving it does
     * not affect their results.
     */
    public RandomAccess getMainFile(){
        return mHFile;
    }
    
    /**
     * Writes absolute offset, size and encode type into offset[0..2], so the array needs three
     * elements and packdataid must be an open handle.
     */
    public String getFileName(int packdataid, int[] offset){
        if(offset != null){
            SubFileInfo info = mSubFiles.get(packdataid);
            offset[0] = info.getOffset();
            offset[1] = info.getSize();
            offset[2] = mEncodeType;

            return mFileName;
        }
        
        return null;
    }
    
    /**
     * Drops all handles and closes the file. Setting mHFile to null makes a second call do
     * nothing; close errors are ignored.
     */
    public synchronized void close(){
        if(mHFile != null){
            mSubFiles.clear();
            try {
                    mHFile.close();
            } catch (IOException e) {
            }
            mHFile = null;
        }
    }
    
    /**
     * Closes any stream and swallows whatever it throws.
     */
    public static void close(Closeable mstream){
        try {
            mstream.close();
        } catch (Exception e) {
        }
    }
    
    /**
     * Adapts RandomAccessFile to RandomAccess. Its readInt is big-endian, which is why every
     * header word is passed through Integer.reverseBytes.
     */
    private static class FileAccessor implements RandomAccess{
        RandomAccessFile file;

        public FileAccessor(String fileName, String mode) throws FileNotFoundException {
            this.file = new RandomAccessFile(fileName, mode);
        }
        
        @Override
        public void seek(long pos) throws IOException {
            file.seek(pos);
        }
        
        @Override
        public long getPosition() throws IOException {
            return file.getFilePointer();
        }

        @Override
        public void close() throws IOException {
            file.close();
        }

        @Override
        public long length() throws IOException {
            return file.length();
        }

        @Override
        public int read(byte[] buff) throws IOException {
            return file.read(buff);
        }
        @Override
        public int readInt() throws IOException {
            return file.readInt();
        }

        @Override
        public int read(byte[] buff, int offset, int size) throws IOException {
            return file.read(buff, offset, size);
        }

    };
    
}
