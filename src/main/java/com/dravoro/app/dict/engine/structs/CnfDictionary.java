package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * 词典的基本信息
 *
 */
public class CnfDictionary extends CnfBase {
   /**
    *  返回对应结构体的字节大小
    */
    public static final int SIZE = 3160;
    /**
     * Nested block read from the record after the two 32-short name arrays; its getter and setter
     * hand out this same object, so callers share it.
     */
    private CnfDataInfo data;// 用戶使用數據
    private CnfSub sub;// 子目錄信息
    /**
     * The trailing numbers 0 and 12 mark the first and last of the 13 ints that setFieldsFromArray
     * reads as one batch, dwIconIndex through dwRegisterID.
     */
    private int dwIconIndex;//0
    private int dwLangEnglish;
    private int dwLangChnSimp;
    private int dwLangJapanese;
    private int dwLangKorean;
    private int dwLangChnTrad;
    private int dwHasInitWindow;
    private int dwSearchLanguage;
    private int dwModuleIconID;
    private int dwModuleIconBkID;
    private int dwModuleNameID;
    private int dwModuleShortNameID;
    private int dwRegisterID;//12
    /**
     * 32 shorts, 64 bytes in the record, read straight after the 13-int batch; the arrays are
     * never copied, so a setter that swaps in a shorter array shrinks what the next parse reads.
     */
    private short[] HistoryFileName;
    private short[] SaveFileName;
    /**
     * 240 ints, 960 bytes, read after sub and before reversed.
     */
    private int[] extSub;
    private int[] reversed;
    private CnfUserFont[] user_font;
    private UserFontEx dsUserfont;
    private int dwIconIndex240X96;
    private int dwiconidx240X160;
    private int dwiconidx480X272;
    private int dwLangIndonsia;
    private int dwLangMalay;
    private int DictLanguage;
    private int dwDefData = 0;
    private int dwDataDoc;
    private int dwTwoUse;
    private int dwLangThailand;
    private int dwLogIndex;
    private int dwLangVietnam;
    private int dwLangSpanish;
    private int dwIconIndex800;
    private int dwLangPortuguese;
    private int dwLangArabic;
    /**
     * Holds 61 ints that close the record; nothing in this class reads them beyond filling the
     * array.
     */
    private int[] reversed1;

    /**
     * CnfDictionary构造器
     */
    public CnfDictionary(){
        // Every array and nested struct is allocated here because setFieldsFromArray reads into
        // the existing objects and uses their lengths as field widths, so none may be null before
        // parsing.
        HistoryFileName = new short[32];
        SaveFileName= new short[32];
        data = new CnfDataInfo();
        sub = new CnfSub();
        extSub = new int[240];
        reversed = new int[7];
        // Five font entries sit back to back in the record; the parse loop walks this array, so
        // its length fixes how many are read.
        user_font= new CnfUserFont[5];//5
        for (int i = 0, len = user_font.length; i < len; i++)
            user_font[i] = new CnfUserFont();
        dsUserfont = new UserFontEx();
        reversed1=new int[61];
    }
    @Override
    public int getFieldsSize() {
        return SIZE;
    }
    @Override
    public int setFieldsFromArray(byte[] b, int bPos, int bLen) {
        // The base-class part comes first: its byte count plus bPos gives the absolute offset
        // where this class's own fields begin. bLen is not used to limit any read below.
        int dataArrPos = super.setFieldsFromArray(b, bPos, super.getFieldsSize())+bPos;
        int[] intArr=new int[13];
        // The 13 leading ints are decoded in one call; intArr indices 0 to 12 must stay in the
        // same order as the record's fields.
        DataDecoder.byteArrayToIntBuf(b, intArr, dataArrPos, 13);
        dataArrPos+=13*4;
        dwIconIndex = intArr[0];
        dwLangEnglish =intArr[1];
        dwLangChnSimp = intArr[2];
        dwLangJapanese=intArr[3];
        dwLangKorean = intArr[4];
        dwLangChnTrad = intArr[5];
        dwHasInitWindow = intArr[6];
        dwSearchLanguage =intArr[7];
        dwModuleIconID = intArr[8];
        dwModuleIconBkID = intArr[9];
        dwModuleNameID =intArr[10];
        dwModuleShortNameID = intArr[11];
        dwRegisterID = intArr[12];
        DataDecoder.byteArrayToShortBuf(b, HistoryFileName, dataArrPos, HistoryFileName.length);
        dataArrPos+=HistoryFileName.length*2;
        DataDecoder.byteArrayToShortBuf(b, SaveFileName, dataArrPos, SaveFileName.length);
        dataArrPos+=SaveFileName.length*2;
        // Nested structs report the bytes they consumed, and that count, not a fixed width, moves
        // the offset on.
        dataArrPos+=data.setFieldsFromArray(b, dataArrPos, data.getFieldsSize());
        dataArrPos+=sub.setFieldsFromArray(b, dataArrPos, sub.getFieldsSize());
        DataDecoder.byteArrayToIntBuf(b, extSub, dataArrPos, extSub.length);
        dataArrPos+=extSub.length*4;
        DataDecoder.byteArrayToIntBuf(b, reversed, dataArrPos, reversed.length);
        dataArrPos+=reversed.length*4;
        // From here each scalar is one 4-byte int, so each read is followed by advancing 4;
        // dropping one advance shifts every later field.
        dwIconIndex240X96=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwiconidx240X160=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwiconidx480X272=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwLangIndonsia = DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwLangMalay=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        DictLanguage = DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwDefData=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwDataDoc = DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwTwoUse=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        // Every entry is read with the size of entry 0, which assumes all CnfUserFont entries have
        // the same length.
        for (int i = 0, len = user_font.length; i < len; i++)
            dataArrPos+=user_font[i].setFieldsFromArray(b, dataArrPos,user_font[0].getFieldsSize());
        dwLangThailand=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwLogIndex=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwLangVietnam=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwLangSpanish=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        // dsUserfont sits between dwLangSpanish and dwIconIndex800, so moving this read reorders
        // the rest of the record.
        dataArrPos+=dsUserfont.setFieldsFromArray(b, dataArrPos, dsUserfont.getFieldsSize());
        dwIconIndex800=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwLangPortuguese=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        dwLangArabic=DataDecoder.readInt(b, dataArrPos);
        dataArrPos+=4;
        for (int i = 0, len = reversed1.length; i < len; i++) {
            reversed1[i] = DataDecoder.readInt(b, dataArrPos);
            dataArrPos+=4;
        }
        // Returns bytes consumed counted from bPos, including the base part; callers add this to
        // their own offset.
        return dataArrPos-bPos;
    }
    @Override
    public int fillArrayWithFields(byte[] b, int bPos, int bLen) {
        // Writing is not done here; it returns 0 and leaves b unchanged.
        return 0;
    }
    /**
     * @return the data
     */
    public CnfDataInfo getData() {
        return data;
    }
    /**
     * @return the dictLanguage
     */
    public int getDictLanguage() {
        return DictLanguage;
    }
    /**
     * @return the dsUserfont
     */
    public UserFontEx getDsUserfont() {
        return dsUserfont;
    }
    /**
     * @return the dwDataDoc
     */
    public int getDwDataDoc() {
        return dwDataDoc;
    }
    /**
     * @return the dwDefData
     */
    public int getDwDefData() {
        return dwDefData;
    }
    /**
     * @return the dwHasInitWindow
     */
    public int getDwHasInitWindow() {
        return dwHasInitWindow;
    }
    /**
     * @return the dwIconIndex
     */
    public int getDwIconIndex() {
        return dwIconIndex;
    }
    /**
     * @return the dwIconIndex240X96
     */
    public int getDwIconIndex240X96() {
        return dwIconIndex240X96;
    }
    /**
     * @return the dwLangArabic
     */
    public int getDwLangArabic() {
        return dwLangArabic;
    }
    /**
     * @return the dwLangChnSimp
     */
    public int getDwLangChnSimp() {
        return dwLangChnSimp;
    }
    /**
     * @return the dwLangChnTrad
     */
    public int getDwLangChnTrad() {
        return dwLangChnTrad;
    }
    /**
     * @return the dwLangEnglish
     */
    public int getDwLangEnglish() {
        return dwLangEnglish;
    }
    /**
     * @return the dwLangIndonsia
     */
    public int getDwLangIndonsia() {
        return dwLangIndonsia;
    }
    /**
     * @return the dwLangJapanese
     */
    public int getDwLangJapanese() {
        return dwLangJapanese;
    }
    /**
     * @return the dwLangKorean
     */
    public int getDwLangKorean() {
        return dwLangKorean;
    }
    /**
     * @return the dwLangMalay
     */
    public int getDwLangMalay() {
        return dwLangMalay;
    }
    /**
     * @return the dwLangSpanish
     */
    public int getDwLangSpanish() {
        return dwLangSpanish;
    }
    /**
     * @return the dwLangThailand
     */
    public int getDwLangThailand() {
        return dwLangThailand;
    }
    /**
     * @return the dwLangVietnam
     */
    public int getDwLangVietnam() {
        return dwLangVietnam;
    }
    /**
     * @return the dwLogIndex
     */
    public int getDwLogIndex() {
        return dwLogIndex;
    }
    /**
     * @return the dwModuleIconBkID
     */
    public int getDwModuleIconBkID() {
        return dwModuleIconBkID;
    }
    /**
     * @return the dwModuleIconID
     */
    public int getDwModuleIconID() {
        return dwModuleIconID;
    }
    /**
     * @return the dwModuleNameID
     */
    public int getDwModuleNameID() {
        return dwModuleNameID;
    }
    /**
     * @return the dwModuleShortNameID
     */
    public int getDwModuleShortNameID() {
        return dwModuleShortNameID;
    }
    /**
     * @return the dwRegisterID
     */
    public int getDwRegisterID() {
        return dwRegisterID;
    }
    /**
     * @return the dwSearchLanguage
     */
    public int getDwSearchLanguage() {
        return dwSearchLanguage;
    }
    /**
     * @return the dwTwoUse
     */
    public int getDwTwoUse() {
        return dwTwoUse;
    }
    /**
     * @return the dwiconidx240X160
     */
    public int getDwiconidx240X160() {
        return dwiconidx240X160;
    }
    /**
     * @return the dwiconidx480X272
     */
    public int getDwiconidx480X272() {
        return dwiconidx480X272;
    }
    /**
     * @return the extSub
     */
    public int[] getExtSub() {
        return extSub;
    }
    /**
     * @return the historyFileName
     */
    public short[] getHistoryFileName() {
        return HistoryFileName;
    }
    /**
     * @return the reversed
     */
    public int[] getReversed() {
        return reversed;
    }
    /**
     * @return the reversed1
     */
    public int[] getReversed1() {
        return reversed1;
    }
    /**
     * @return the saveFileName
     */
    public short[] getSaveFileName() {
        return SaveFileName;
    }
    /**
     * @return the sub
     */
    public CnfSub getSub() {
        return sub;
    }
    /**
     * @return the user_font
     */
    public CnfUserFont[] getUser_font() {
        return user_font;
    }
    /**
     * @param data the data to set
     */
    public void setData(CnfDataInfo data) {
        this.data = data;
    }
    /**
     * @param dictLanguage the dictLanguage to set
     */
    public void setDictLanguage(int dictLanguage) {
        DictLanguage = dictLanguage;
    }
    /**
     * @param dsUserfont the dsUserfont to set
     */
    public void setDsUserfont(UserFontEx dsUserfont) {
        this.dsUserfont = dsUserfont;
    }
    /**
     * @param dwDataDoc the dwDataDoc to set
     */
    public void setDwDataDoc(int dwDataDoc) {
        this.dwDataDoc = dwDataDoc;
    }
    /**
     * @param dwDefData the dwDefData to set
     */
    public void setDwDefData(int dwDefData) {
        this.dwDefData = dwDefData;
    }
    /**
     * @param dwHasInitWindow the dwHasInitWindow to set
     */
    public void setDwHasInitWindow(int dwHasInitWindow) {
        this.dwHasInitWindow = dwHasInitWindow;
    }
    /**
     * @param dwIconIndex the dwIconIndex to set
     */
    public void setDwIconIndex(int dwIconIndex) {
        this.dwIconIndex = dwIconIndex;
    }
    /**
     * @param dwIconIndex240X96 the dwIconIndex240X96 to set
     */
    public void setDwIconIndex240X96(int dwIconIndex240X96) {
        this.dwIconIndex240X96 = dwIconIndex240X96;
    }
    /**
     * @param dwLangArabic the dwLangArabic to set
     */
    public void setDwLangArabic(int dwLangArabic) {
        this.dwLangArabic = dwLangArabic;
    }
    /**
     * @param dwLangChnSimp the dwLangChnSimp to set
     */
    public void setDwLangChnSimp(int dwLangChnSimp) {
        this.dwLangChnSimp = dwLangChnSimp;
    }
    /**
     * @param dwLangChnTrad the dwLangChnTrad to set
     */
    public void setDwLangChnTrad(int dwLangChnTrad) {
        this.dwLangChnTrad = dwLangChnTrad;
    }
    /**
     * @param dwLangEnglish the dwLangEnglish to set
     */
    public void setDwLangEnglish(int dwLangEnglish) {
        this.dwLangEnglish = dwLangEnglish;
    }
    /**
     * @param dwLangIndonsia the dwLangIndonsia to set
     */
    public void setDwLangIndonsia(int dwLangIndonsia) {
        this.dwLangIndonsia = dwLangIndonsia;
    }
    /**
     * @param dwLangJapanese the dwLangJapanese to set
     */
    public void setDwLangJapanese(int dwLangJapanese) {
        this.dwLangJapanese = dwLangJapanese;
    }
    /**
     * @param dwLangKorean the dwLangKorean to set
     */
    public void setDwLangKorean(int dwLangKorean) {
        this.dwLangKorean = dwLangKorean;
    }
    /**
     * @param dwLangMalay the dwLangMalay to set
     */
    public void setDwLangMalay(int dwLangMalay) {
        this.dwLangMalay = dwLangMalay;
    }
    /**
     * @param dwLangSpanish the dwLangSpanish to set
     */
    public void setDwLangSpanish(int dwLangSpanish) {
        this.dwLangSpanish = dwLangSpanish;
    }
    /**
     * @param dwLangThailand the dwLangThailand to set
     */
    public void setDwLangThailand(int dwLangThailand) {
        this.dwLangThailand = dwLangThailand;
    }
    /**
     * @param dwLangVietnam the dwLangVietnam to set
     */
    public void setDwLangVietnam(int dwLangVietnam) {
        this.dwLangVietnam = dwLangVietnam;
    }
    /**
     * @param dwLogIndex the dwLogIndex to set
     */
    public void setDwLogIndex(int dwLogIndex) {
        this.dwLogIndex = dwLogIndex;
    }
    /**
     * @param dwModuleIconBkID the dwModuleIconBkID to set
     */
    public void setDwModuleIconBkID(int dwModuleIconBkID) {
        this.dwModuleIconBkID = dwModuleIconBkID;
    }
    /**
     * @param dwModuleIconID the dwModuleIconID to set
     */
    public void setDwModuleIconID(int dwModuleIconID) {
        this.dwModuleIconID = dwModuleIconID;
    }
    /**
     * @param dwModuleNameID the dwModuleNameID to set
     */
    public void setDwModuleNameID(int dwModuleNameID) {
        this.dwModuleNameID = dwModuleNameID;
    }
    /**
     * @param dwModuleShortNameID the dwModuleShortNameID to set
     */
    public void setDwModuleShortNameID(int dwModuleShortNameID) {
        this.dwModuleShortNameID = dwModuleShortNameID;
    }
    /**
     * @param dwRegisterID the dwRegisterID to set
     */
    public void setDwRegisterID(int dwRegisterID) {
        this.dwRegisterID = dwRegisterID;
    }
    /**
     * @param dwSearchLanguage the dwSearchLanguage to set
     */
    public void setDwSearchLanguage(int dwSearchLanguage) {
        this.dwSearchLanguage = dwSearchLanguage;
    }
    /**
     * @param dwTwoUse the dwTwoUse to set
     */
    public void setDwTwoUse(int dwTwoUse) {
        this.dwTwoUse = dwTwoUse;
    }
    /**
     * @param dwiconidx240X160 the dwiconidx240X160 to set
     */
    public void setDwiconidx240X160(int dwiconidx240X160) {
        this.dwiconidx240X160 = dwiconidx240X160;
    }
    /**
     * @param dwiconidx480X272 the dwiconidx480X272 to set
     */
    public void setDwiconidx480X272(int dwiconidx480X272) {
        this.dwiconidx480X272 = dwiconidx480X272;
    }
    /**
     * @param extSub the extSub to set
     */
    public void setExtSub(int[] extSub) {
        this.extSub = extSub;
    }
    /**
     * @param historyFileName the historyFileName to set
     */
    public void setHistoryFileName(short[] historyFileName) {
        HistoryFileName = historyFileName;
    }
    /**
     * @param reversed the reversed to set
     */
    public void setReversed(int[] reversed) {
        this.reversed = reversed;
    }
    /**
     * @param reversed1 the reversed1 to set
     */
    public void setReversed1(int[] reversed1) {
        this.reversed1 = reversed1;
    }
    /**
     * @param saveFileName the saveFileName to set
     */
    public void setSaveFileName(short[] saveFileName) {
        SaveFileName = saveFileName;
    }
    /**
     * @param sub the sub to set
     */
    public void setSub(CnfSub sub) {
        this.sub = sub;
    }
    /**
     * @param user_font the user_font to set
     */
    public void setUser_font(CnfUserFont[] user_font) {
        this.user_font = user_font;
    }

}
