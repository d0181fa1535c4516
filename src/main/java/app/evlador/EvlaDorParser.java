/*
 * Reads the header of a ROM file through RomDataReader and picks a localized title entry for the
 * device locale. Loading runs in order: a FileHead from fixed offsets, then an ExtendCategory at
 * the byte offset held in the header's timestamp field, then an ExtendName array placed after that
 * block and sized by the category's first value. buildTitleInfo and findTitleInfo match each
 * entry's first value against the locale flag and read text at the offsets in its third and fourth
 * values. Both need extendNames to be non-null, but load leaves it null when opening fails or the
 * header type is not accepted.
 */
package app.evlador;

import android.content.Context;

import com.dravoro.content.romheadread.CreateDate;
import com.dravoro.content.romheadread.ExtendCategory;
import com.dravoro.content.romheadread.ExtendName;
import com.dravoro.content.romheadread.FileHead;
import com.dravoro.content.romheadread.IdStamp;
import com.dravoro.content.romheadread.TitleInfo;

import java.io.File;
import java.util.Locale;

public class EvlaDorParser {

    /**
     * Both arrays hold 20 entries that line up by position: 4096 and "en" both sit at index 9, and
     * 4096 is also the flag currentLanguageFlag returns for English.
     */
    public static final int[] LANGUAGE_FLAGS = new int[] {
            1, 2, 3, 4, 8, 128, 256, 512, 1024, 4096, 16, 8192, 131072,
            262144, 524288, 1048576, 4194304, 8388608, 16777216, 33554432
    };

    public static final String[] LANGUAGE_CODES = new String[] {
            "zh_CN", "zh_TW", "zh", "ja", "ko", "fr", "de", "it", "es", "en",
            "th", "in", "may", "ru", "pt", "biaozhu", "vi", "fa", "hi", "tr"
    };

    private RomDataReader reader;
    private int[] headerOffsets;
    private int[] createDateOffsets;
    private int[] stampOffsets;
    private int stringLength;
    private int[] categoryOffsets;
    private int[] extendNameOffsets;
    private FileHead fileHead;
    private ExtendCategory category;
    private ExtendName[] extendNames;
    private Context context;
    private String fileName;
    private int selectedIndex;
    private String romPath;
    private String romFileName;

    public EvlaDorParser(String path, String fileName) {
        this.context = null;
        this.fileName = "";
        this.selectedIndex = 1;
        this.romPath = path;
        this.romFileName = fileName;
        // Only the last path segment is kept, so "books/a.rom" becomes "a.rom" and the prefix is
        // dropped again by getName.
        String displayName = "/sdcard/" + fileName;
        this.fileName = new File(displayName).getName();
        load();
    }

    /**
     * Locale.equals compares language, country and variant, so only the exact constants match. For
     * example, zh_CN gives 1, zh_TW gives 2 and en_US gives 4096, while fr_CA matches neither
     * FRENCH nor FRANCE and falls through. Thai and "in" are matched on the language code alone,
     * and every other locale gets 4096.
     */
    private int currentLanguageFlag() {
        Locale locale = Locale.getDefault();
        if (Locale.SIMPLIFIED_CHINESE.equals(locale)
                || Locale.PRC.equals(locale)
                || Locale.CHINA.equals(locale)
                || Locale.CHINESE.equals(locale)) {
            return 1;
        }
        if (Locale.TRADITIONAL_CHINESE.equals(locale) || Locale.TAIWAN.equals(locale)) {
            return 2;
        }
        if (Locale.CHINESE.equals(locale)) {
            return 3;
        }
        if (Locale.ENGLISH.equals(locale) || Locale.UK.equals(locale) || Locale.US.equals(locale)) {
            return 4096;
        }
        if (Locale.JAPANESE.equals(locale) || Locale.JAPAN.equals(locale)) {
            return 4;
        }
        if (Locale.KOREAN.equals(locale) || Locale.KOREA.equals(locale)) {
            return 8;
        }
        if (Locale.FRENCH.equals(locale) || Locale.FRANCE.equals(locale)) {
            return 128;
        }
        if (Locale.GERMAN.equals(locale) || Locale.GERMANY.equals(locale)) {
            return 256;
        }
        if (Locale.ITALIAN.equals(locale) || Locale.ITALY.equals(locale)) {
            return 512;
        }
        String language = locale.getLanguage();
        if (language != null && !language.equals("")) {
            if (language.equals("th")) {
                return 16;
            }
            if (language.equals("in")) {
                return 8192;
            }
        }
        return 4096;
    }

    /**
     * If open or tryOpen fails, the method returns before initOffsetTables, so the offset tables
     * and all parsed structures stay null.
     */
    private boolean load() {
        RomDataReader localReader = new RomDataReader();
        reader = localReader;
        if (!localReader.open(romPath) || !reader.tryOpen(romFileName)) {
            return false;
        }
        // The tables must exist before any read, and the reads must go header, then category, then
        // names, because each later block is located or sized from the one before it.
        initOffsetTables();
        fileHead = readFileHead();
        ExtendCategory extendCategory = readExtendCategory(fileHead);
        this.category = extendCategory;
        extendNames = readExtendNames(fileHead, extendCategory);
        return true;
    }

    /**
     * Holds byte offsets of header fields, indexed in the order readFileHead reads them, and index
     * 0 keeps the default 0. The gaps fit nested blocks: bytes 16 to 27 hold six 2-byte date
     * fields, 60 to 67 the 8-byte stamp, and 96 starts eight 4-byte ints ending at 127.
     */
    private void initOffsetTables() {
        headerOffsets = new int[27];
        headerOffsets[1] = 2;
        headerOffsets[2] = 4;
        headerOffsets[3] = 6;
        headerOffsets[4] = 8;
        headerOffsets[5] = 10;
        headerOffsets[6] = 12;
        headerOffsets[7] = 14;
        headerOffsets[8] = 16;
        headerOffsets[9] = 28;
        headerOffsets[10] = 32;
        headerOffsets[11] = 36;
        headerOffsets[12] = 40;
        headerOffsets[13] = 44;
        headerOffsets[14] = 48;
        headerOffsets[15] = 52;
        headerOffsets[16] = 56;
        headerOffsets[17] = 60;
        headerOffsets[18] = 68;
        headerOffsets[19] = 72;
        headerOffsets[20] = 76;
        headerOffsets[21] = 78;
        headerOffsets[22] = 80;
        headerOffsets[23] = 84;
        headerOffsets[24] = 88;
        headerOffsets[25] = 92;
        headerOffsets[26] = 96;
        createDateOffsets = new int[] { 0, 2, 4, 6, 8, 10 };
        // The stamp value is a byte length, not an offset, so readIdStamp reads 8 bytes at 60.
        // stringLength is likewise a count: the eight ints of the section-size array.
        stampOffsets = new int[] { 8 };
        categoryOffsets = new int[] { 0, 4, 8, 12 };
        extendNameOffsets = new int[] { 0, 4, 8, 12, 16 };
        stringLength = 8;
    }

    /**
     * Reads six 2-byte fields at header bytes 16, 18, 20, 22, 24 and 26 as signed shorts.
     */
    private CreateDate readCreateDate() {
        CreateDate value = new CreateDate();
        value.setYear(reader.readShort(headerOffsets[8] + createDateOffsets[0]));
        value.setMonth(reader.readShort(headerOffsets[8] + createDateOffsets[1]));
        value.setDay(reader.readShort(headerOffsets[8] + createDateOffsets[2]));
        value.setHour(reader.readShort(headerOffsets[8] + createDateOffsets[3]));
        value.setMinute(reader.readShort(headerOffsets[8] + createDateOffsets[4]));
        value.setSecond(reader.readShort(headerOffsets[8] + createDateOffsets[5]));
        return value;
    }

    /**
     * The timestamp field is used as an absolute byte offset, not a time. With a value of 100, the
     * four 4-byte values come from bytes 100, 104, 108 and 112, and a value of -1 yields null.
     */
    private ExtendCategory readExtendCategory(FileHead head) {
        if (head.getTimestamp() == -1L) {
            return null;
        }
        ExtendCategory value = new ExtendCategory();
        long base = head.getTimestamp();
        value.setFirst(reader.readLong(categoryOffsets[0] + base));
        value.setSecond(reader.readLong(categoryOffsets[1] + base));
        value.setThird(reader.readLong(categoryOffsets[2] + base));
        value.setFourth(reader.readLong(base + categoryOffsets[3]));
        onCategoryLoaded(value);
        return value;
    }

    /**
     * Returns null unless the type is 17993 or 17997 and a category block exists. Under that same
     * timestamp test readExtendCategory returned non-null, so categoryValue can be dereferenced
     * here.
     */
    private ExtendName[] readExtendNames(FileHead head, ExtendCategory categoryValue) {
        if ((head.getType() == 17993 || head.getType() == 17997) && head.getTimestamp() != -1L) {
            // Each 32-byte entry follows a 16-byte category block
            long base = 16L + head.getTimestamp();
            // The count comes straight from the file and is checked before allocating: a negative
            // count, or one whose last entry would end past Integer.MAX_VALUE, gives an empty
            // array. The check also keeps base + i * 32 within the int cast in the reader.
            long declaredCount = categoryValue.getFirst();
            if (declaredCount < 0L || base + declaredCount * 32L > Integer.MAX_VALUE) {
                return new ExtendName[0];
            }
            int count = (int) declaredCount;
            ExtendName[] values = new ExtendName[count];
            for (int i = 0; i < count; i++) {
                values[i] = new ExtendName();
            }
            // Example: timestamp 100 and count 3 put entries at 116, 148 and 180. Each entry holds
            // four 4-byte values at +0 to +12 and a four-value array at +16 to +31.
            for (int i = 0; i < count; i++) {
                values[i].setFirst(reader.readLong(base + i * 32 + extendNameOffsets[0]));
                values[i].setSecond(reader.readLong(base + i * 32 + extendNameOffsets[1]));
                values[i].setThird(reader.readLong(base + i * 32 + extendNameOffsets[2]));
                values[i].setFourth(reader.readLong(base + i * 32 + extendNameOffsets[3]));
                values[i].setEntries(reader.readLongArray(base + i * 32 + extendNameOffsets[4], 4));
                onExtendNameLoaded(values[i]);
            }
            return values;
        }
        return null;
    }

    /**
     * Every read repositions the decoder at an absolute offset, so the call order only matters for
     * the hook at the end. readUnsignedShort spans 2 bytes, while readInt and readLong span 4, and
     * readLong returns the unsigned value in a long.
     */
    private FileHead readFileHead() {
        FileHead value = new FileHead();
        value.setType(reader.readUnsignedShort(headerOffsets[0]));
        value.setBankCount(reader.readUnsignedShort(headerOffsets[1]));
        value.setRamCount(reader.readUnsignedShort(headerOffsets[2]));
        value.setSaveSize(reader.readUnsignedShort(headerOffsets[3]));
        value.setMapper(reader.readUnsignedShort(headerOffsets[4]));
        value.setMirroring(reader.readUnsignedShort(headerOffsets[5]));
        value.setRegion(reader.readUnsignedShort(headerOffsets[6]));
        value.setFlags(reader.readUnsignedShort(headerOffsets[7]));
        value.setCreateDate(readCreateDate());
        value.setChecksum(reader.readInt(headerOffsets[9]));
        value.setVersion(reader.readInt(headerOffsets[10]));
        value.setEntryPoint(reader.readLong(headerOffsets[11]));
        value.setFileSize(reader.readLong(headerOffsets[12]));
        value.setCrcValue(reader.readLong(headerOffsets[13]));
        value.setReserved1(reader.readLong(headerOffsets[14]));
        value.setDataLength(reader.readLong(headerOffsets[15]));
        value.setReserved2(reader.readLong(headerOffsets[16]));
        value.setIdStamp(readIdStamp());
        value.setDataOffset(reader.readLong(headerOffsets[18]));
        value.setLastModified(reader.readLong(headerOffsets[19]));
        value.setPad(reader.readUnsignedShort(headerOffsets[20]));
        value.setGameId(reader.readUnsignedShort(headerOffsets[21]));
        value.setTimestamp(reader.readLong(headerOffsets[22]));
        value.setSeed(reader.readLong(headerOffsets[23]));
        value.setReserved3(reader.readLong(headerOffsets[24]));
        value.setTotalSize(reader.readLong(headerOffsets[25]));
        value.setSectionSizes(reader.readIntArray(headerOffsets[26], stringLength));
        onFileHeadLoaded(value);
        return value;
    }

    private IdStamp readIdStamp() {
        IdStamp value = new IdStamp();
        value.setData(reader.readBytes(headerOffsets[17], stampOffsets[0]));
        return value;
    }

    /**
     * These hooks run once each structure is filled, and all four bodies are empty.
     */
    private void onCategoryLoaded(ExtendCategory value) {
    }

    private void onExtendNameLoaded(ExtendName value) {
    }

    private void onFileHeadLoaded(FileHead value) {
    }

    private void onTitleInfoBuilt(TitleInfo info) {
    }

    /**
     * Uses the entry whose first value equals the locale flag, otherwise the first entry with
     * 4096, otherwise entry 0. Example: flag 4 with first values [1, 4096] finds no match, so the
     * fallback scan settles on index 1. With no entries, index ends at 0 and the length check
     * below leaves the result empty.
     */
    public TitleInfo buildTitleInfo() {
        TitleInfo result = new TitleInfo();
        int language = currentLanguageFlag();
        int index = 0;
        while (true) {
            if (index >= extendNames.length) {
                // No entry for the current language: fall back to the English one, else the first
                int fallback = 0;
                while (fallback < extendNames.length && extendNames[fallback].getFirst() != 4096) {
                    fallback++;
                }
                index = fallback < extendNames.length ? fallback : 0;
                break;
            }
            if (extendNames[index].getFirst() == language) {
                break;
            }
            index++;
        }
        if (extendNames.length > 0) {
            result.setTitle(fileName);
            result.setOffset(extendNames[index].getFirst());
            result.setSubtitle(reader.readChars(extendNames[index].getThird(), 100, 1));
            result.setAuthor(reader.readChars(extendNames[index].getFourth(), 100, 1));
            result.setOffset(fileHead.getRegion());
            // Length and pages come from the header's total-size and game-id fields, not from the
            // chosen entry.
            result.setLength(fileHead.getTotalSize());
            result.setPages(fileHead.getGameId());
            onTitleInfoBuilt(result);
        }
        return result;
    }

    /**
     * Only an exact match for the locale flag is used, with no fallback, and an empty TitleInfo is
     * returned when none matches. Subtitle and author are zero-terminated strings of at most 100
     * characters, read at the entry's third and fourth values.
     */
    public TitleInfo findTitleInfo() {
        TitleInfo result = new TitleInfo();
        int language = currentLanguageFlag();
        for (int i = 0; i < extendNames.length; i++) {
            if (extendNames[i].getFirst() == language) {
                result.setTitle(fileName);
                result.setOffset(extendNames[i].getFirst());
                result.setSubtitle(reader.readString(extendNames[i].getThird(), 100, 1));
                result.setAuthor(reader.readString(extendNames[i].getFourth(), 100, 1));
                result.setOffset(fileHead.getRegion());
                result.setLength(fileHead.getTotalSize());
                result.setPages(fileHead.getGameId());
                onTitleInfoBuilt(result);
                return result;
            }
        }
        return result;
    }
}
