/*
 * Normalises dictionary search input. correctInputStr lowercases ASCII letters, rewrites Japanese
 * kana through lookup tables, maps characters through a T2S table, then strips symbols and digits
 * according to the active dictionary ID. The T2S table is read from an app asset the first time
 * either T2S method needs it, and is then kept in a field shared by both methods. The class also
 * has helpers that classify characters by script, map service identifiers to numeric dictionary
 * IDs and back, and wrap a word in vtml_partofsp or vtml_phoneme markup chosen by a tag.
 */
package com.evmelin.dreye.dictnew.util;

import android.content.Context;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;

public class FilterForInputStr {

    /**
     * Pairs of chars for CovOuYu: an even index holds a source char and the next index holds its
     * replacement.
     */
    private static final char[] OuYu = {};
    /**
     * Used only to open the asset that holds the T2S table.
     */
    private Context mContext;
    /**
     * Supplies the current dictionary IDs that filterSymbolStr and verifyEnWordText branch on.
     */
    private ApplicationHelper mApp;
    /**
     * Indexed by (char - 0x3041) in KanaSeg. An entry of 0x0001 means no replacement.
     */
    private static final char[] g_kanaMotherTable = {};

    /**
     * Indexed by (char - 0x3042) for hiragana 0x3042..0x3096. An entry of 0x0001 means the char is
     * kept as it is.
     */
    private static final char[] g_original = {};


    /**
     * Capacity in chars, 0x1a000 = 106496, which is 212992 bytes of asset data.
     */
    protected int T2STableLen = 0x1a000;
    /**
     * Loaded lazily by converCharT2S(char) or converStrT2S and reused after that.
     */
    protected char[] T2STable = null;

    /**
     * Table layout: [0] is the first mapped char, [1] is the last, and the mappings start at index
     * 2. With FirstCh 0x4E00, char 0x4E05 reads index 0x4E05 - 0x4E00 + 2 = 7. Chars outside the
     * range, and the three listed ones, come back unchanged.
     */
    protected char converCharT2S(char oldChar, char[] t2sTable) {
        if (oldChar == 0x0000 ||
                oldChar == 0x5671 ||
                oldChar == 0xfeff)
            return oldChar;

        char FirstCh = t2sTable[0];
        char LastCh = t2sTable[1];
        if (oldChar < FirstCh || oldChar > LastCh)
            return oldChar;
        return t2sTable[oldChar - FirstCh + 2];
    }

    /**
     * Returns 0xFFFF when loading the table throws IOException.
     */
    public char converCharT2S(char ch) {
        char newChar = 0xFFFF;

        try {
            if (T2STable == null) {
                InputStream is = mContext.getAssets().open("");
                T2STable = new char[T2STableLen];
                // Reads nLen + 1 chunks of 2048 bytes. On the final partial chunk read returns
                // fewer bytes, and at end of stream it returns -1, so the inner loop does not run.
                int nLen = is.available() / 2048;
                byte t2sTable[] = new byte[2048];
                for (int i = 0; i <= nLen; i++) {
                    int nCount = is.read(t2sTable, 0, 2048);
                    // Bytes are little-endian: 0x34 followed by 0x12 gives 0x1234. Chunk i = 1
                    // with j = 4 lands at char index (2048 + 4) / 2 = 1026.
                    for (int j = 0; j < nCount; j += 2)
                        T2STable[((i * 2048) + j) / 2] = (char) ((t2sTable[j + 1] & 0xff) << 8 | t2sTable[j] & 0xff);
                }
                is.close();
            }
            newChar = converCharT2S(ch, T2STable);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        return newChar;

    }

    public FilterForInputStr(Context context) {
        this.mContext = context;
        this.mApp = ApplicationHelper.getInstance();
    }

    /**
     * Rewrites szText in place. Each prolonged-sound mark 0x30FC is replaced using the char before
     * it. Because the replacement happens in place, a run of marks copies the result forward. The
     * second pass then substitutes hiragana through g_original.
     */
    private void ConverJapChars(char[] szText) {
        int length = szText.length;

        // ー
        for (int i = 0; i < length; i++) {
            // Skipped at index 0, where there is no previous char, and whenever g_kanaMotherTable
            // is empty.
            if ((szText[i] == 0x30FC) && (i > 0) && (g_kanaMotherTable.length > 0)) {
                char c = KanaAoSeg(szText[i - 1]);
                if (c != 0)
                    szText[i] = c;
                else {
                    szText[i] = KanaSeg(szText[i - 1]);
                    // If neither table gives a replacement, the mark becomes '\0' and the rest of
                    // the first pass is abandoned.
                    if (szText[i] == 0)
                        break;
                }
            }
        }
        for (int i = 0; i < length; i++) {
            if ((szText[i] < 0x3042) || (szText[i] > 0x3096) || (szText[i] - 0x3042 >= g_original.length))
                continue;

            char c = g_original[szText[i] - 0x3042];
            if (c != 0x0001) {
                szText[i] = c;
            }
        }
    }

    /**
     * Accepts 0x3083..0x3088 and halves the offset, so 0x3083/0x3084 map to index 0, 0x3085/0x3086
     * to index 1, and 0x3087/0x3088 to index 2. Returns '\0' when the index is outside the table.
     */
    private char KanaAoSeg(char ch) {
        char[] szAoTable = new char[]{};
        if ((ch >= 0x3083) && (ch <= 0x3088) && ((ch - 0x3083) / 2 < szAoTable.length))
            return szAoTable[(char) ((char) (ch - 0x3083) / 2)];
        return '\0';
    }

    private static final char KANAMOTHER_START = 0x3041;
    private static final char KANAMOTHER_END = 0x30f3;
    private static final char SUBSTITUTION_START = 0x3042;
    private static final char SUBSTITUTION_END = 0x3096;

    /**
     * Maps 0x3041..0x30F3 to table indexes 0..178. Returns '\0' for chars outside that range and
     * for the 0x0001 sentinel.
     */
    private char KanaSeg(char ch) {
        if ((ch >= KANAMOTHER_START) && (ch <= KANAMOTHER_END)) {
            ch = g_kanaMotherTable[(char) (ch - 0x3041)];
            if (ch == 0x0001)
                return '\0';
            else
                return ch;
        }
        return '\0';
    }

    /**
     * Copies at most min(512, string length) chars, stopping early at the length argument or at a
     * carriage return. Only A..Z are lowercased, by adding 0x20 ('A' 0x41 becomes 'a' 0x61), so
     * "Ab1" gives "ab1".
     */
    private String converAlpha(String szInPut, int length) {
        String sz2Pingjia = "";

        int lengthTemp = szInPut.length();
        if (lengthTemp > 512) lengthTemp = 512;

        char[] szChinese = szInPut.toCharArray();
        char[] sz2 = new char[lengthTemp];
        int in = 0;
        for (int i = 0; ((i < lengthTemp) && (in < length)); i++) {
            if (szChinese[i] == 0x000d)                // return
                break;

            if (iswalpha(szChinese[i])) {
                if (((int) szChinese[i] >= 0x41) && ((int) szChinese[i] <= 0x5a))
                    sz2[in++] = (char) ((int) szChinese[i] + 0x20);
                else
                    sz2[in++] = szChinese[i];
            } else
                sz2[in++] = szChinese[i];
        }
        if (in == 0)
            sz2Pingjia = new String("");
        else
            sz2Pingjia = new String(sz2);

        return sz2Pingjia;
    }

    private String converOuyu2E(String szInPut) {
        char[] szChinese = szInPut.toCharArray();
        int nlen = szChinese.length;
        // Sized at twice the input length because each char can become two ('œ' becomes "oe"). The
        // result keeps only the j chars actually written.
        char[] szOu = new char[nlen * 2];
        int j = 0;

        for (int i = 0; i < nlen; i++) {
            if (szChinese[i] == 0x0153) {
                szOu[j++] = 'o';
                szOu[j++] = 'e';
            } else {
                szOu[j++] = CovOuYu(szChinese[i]);
            }
        }
        return new String(szOu, 0, j);
    }

    /**
     * First cuts a bracketed reading: at '[' for dictionary IDs 15..29 or text that starts with
     * kana, and at '(' for IDs 30..44 or text that starts with a Hangul syllable. Since && binds
     * tighter than ||, each test is (ID range) or (first char). For example "ねこ[x]" becomes "ねこ".
     */
    private String filterSymbolStr(String szInPut) {
        if (szInPut.length() == 0) {
            return szInPut;
        }
        int mCurrentShowDictID = mApp.getCurDictEgnID();

        if (mCurrentShowDictID >= 15 && mCurrentShowDictID < 30
                || isJapaneseChar(szInPut.charAt(0))) {
            int j = szInPut.indexOf("[", 0);
            if (j == -1)
                j = szInPut.length();
            szInPut = szInPut.substring(0, j);
        } else if (mCurrentShowDictID >= 30 && mCurrentShowDictID < 45
                || isKoreanChar(szInPut.charAt(0))) {
            int j = szInPut.indexOf("(", 0);
            if (j == -1)
                j = szInPut.length();
            szInPut = szInPut.substring(0, j);
        }

        // "9999 " is removed before the single digits so its trailing space goes with it. The
        // double-space replace runs once and does not overlap, so three spaces shrink to two, not
        // one.
        String szOut = szInPut.replace("", "")
                .replace("@", "")
                .replace("-", "")
                .replace("&", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("9999 ", "")
                .replace("1", "")
                .replace("2", "")
                .replace("3", "")
                .replace("4", "")
                .replace("5", "")
                .replace("6", "")
                .replace("7", "")
                .replace("8", "")
                .replace("9", "")
                .replace("0", "")
                .replace(",", "")
                .replace(".", "")
                .replace(":", "")
                .replace(";", "")
                .replace("?", "")
                .replace("!", "")
                .replace("(", "")
                .replace(")", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("[", "")
                .replace("]", "")
                .replace("/", "")
                .replace("'", "")
                .replace("%", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("  ", " ")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("{", "")
                .replace("}", "")
                .replace("", "")
                .replace("", "")
                .replace("", "")
                .replace("", "");
        // Trims at most one leading and one trailing space.
        if (szOut.startsWith(" ")) {
            szOut = szOut.substring(1);
        }
        if (szOut.endsWith(" ")) {
            szOut = szOut.substring(0, szOut.length() - 1); // 去掉末尾的空格
        }

        return szOut;
    }

    /**
     * Linear scan over the even indexes of OuYu. A char with no entry is returned unchanged.
     */
    public char CovOuYu(char ch) {
        for (int i = 0; i < OuYu.length; i += 2)
            if (OuYu[i] == ch)
                return OuYu[i + 1];
        return ch;
    }

    /**
     * Rows of low-byte/high-byte pairs. convertRomePianToPing matches a katakana char against
     * these tables and reads the replacement at the same position in the PINGJIA tables.
     */
    private static final char[][] KANA_PIANJIA = {};
    private static final char[][] KANA_PINGJIA = {};
    private static final char[][] KANA_PIANJIA_ZHUO = {};
    private static final char[][] KANA_PINGJIA_ZHUO = {};


    /**
     * Only chars in the katakana range 0x30A1..0x30F6 are looked up. Everything else is returned
     * unchanged.
     */
    protected char converChar2Pingjia(char ch) {
        if (ch >= 0x30A1 && ch <= 0x30f6) {
            ch = convertRomePianToPing(ch);
        }
        return ch;
    }

    public String converStr2Pingjia(String szInPut) {

        // Also becomes the input for the per-char pass, because ConverJapChars edits it in place.
        char[] szChinese = szInPut.toCharArray();
        char[] sz2Pingjia = new char[szInPut.length()];

        //ー
        ConverJapChars(szChinese);

        for (int i = 0; i < szChinese.length; i++)
            sz2Pingjia[i] = converChar2Pingjia(szChinese[i]);
        return new String(sz2Pingjia);
    }

    /**
     * Unlike converCharT2S(char), a load failure here returns the input unchanged instead of
     * 0xFFFF chars.
     */
    public String converStrT2S(String szInPut) {
        char[] szChinese = szInPut.toCharArray();
        char[] sz2Pingjia = new char[szInPut.length()];

        try {
            if (T2STable == null) {
                InputStream is = mContext.getAssets().open("");
                T2STable = new char[T2STableLen];
                int nLen = is.available() / 2048;
                byte t2sTable[] = new byte[2048];
                for (int i = 0; i <= nLen; i++) {
                    int nCount = is.read(t2sTable, 0, 2048);
                    for (int j = 0; j < nCount; j += 2)
                        T2STable[((i * 2048) + j) / 2] = (char) ((t2sTable[j + 1] & 0xff) << 8 | t2sTable[j] & 0xff);
                }
                is.close();
            }
            for (int i = 0; i < szInPut.length(); i++)
                sz2Pingjia[i] = converCharT2S(szChinese[i], T2STable);
        } catch (IOException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            return szInPut;
        }
        return new String(sz2Pingjia);
    }

    /**
     * Searches up to 10 rows of KANA_PIANJIA, then up to 7 rows of KANA_PIANJIA_ZHUO, checking six
     * pairs per row (j = 0, 2, ..., 10). The pair (0xA2, 0x30) rebuilds to 0x30A2. A zero result
     * means no match, so the input char is returned.
     */
    protected char convertRomePianToPing(char ch) {
        char ch_r;
        ch_r = 0;
        for (short i = 0; i < 10 && i < KANA_PIANJIA.length; ++i) {
            for (short j = 0; j < 12; j += 2) {
                if (ch == (char) ((KANA_PIANJIA[i][j + 1] << 8) | KANA_PIANJIA[i][j])) {
                    ch_r = (char) ((KANA_PINGJIA[i][j + 1] << 8) | KANA_PINGJIA[i][j]);
                    break;
                }
            }
            if (ch_r != 0)
                break;
        }

        if (ch_r == 0) {
            for (short i = 0; i < 7 && i < KANA_PIANJIA_ZHUO.length; ++i) {
                for (short j = 0; j < 11; j += 2) {
                    if (ch == (char) ((KANA_PIANJIA_ZHUO[i][j + 1] << 8) | KANA_PIANJIA_ZHUO[i][j])) {
                        ch_r = (char) ((KANA_PINGJIA_ZHUO[i][j + 1] << 8) | KANA_PINGJIA_ZHUO[i][j]);
                        break;
                    }
                }
                if (ch_r != 0)
                    break;
            }
        }

        // The matched char goes through the same g_original substitution as in ConverJapChars.
        if ((ch_r >= 0x3042) && (ch_r <= 0x3096) && (ch_r - 0x3042 < g_original.length)) {
            char c = g_original[ch_r - 0x3042];
            if (c != 0x0001) {
                ch_r = c;
            }
        }
        if (ch_r == 0)
            return ch;

        return ch_r;
    }

    /**
     * Returns null for null or empty input. The order of steps matters: filterSymbolStr tests the
     * first char after kana conversion, and the converted hiragana still falls inside
     * isJapaneseChar's range.
     */
    public String correctInputStr(String szInput) {
        if (szInput == null || szInput.equals(""))
            return null;
        String szInPut = converAlpha(szInput, szInput.length());
        szInPut = converStr2Pingjia(szInPut);
        szInPut = converStrT2S(szInPut);
        szInPut = filterSymbolStr(szInPut);
        return szInPut;
    }


    /**
     * Some fixed inputs get fixed results. "7-11" and "24-7" return a single space because
     * correctInputStr would remove every digit and '-', leaving "". Otherwise one leading space is
     * dropped before correction.
     */
    public String filterForInputSearch(String szInput) {
        if (szInput == "")
            return szInput;

        else if (szInput.equals("@"))
            return "";
        else if (szInput.equals(""))
            return "";
        else if (szInput.equals(""))
            return "";
        else if (szInput.equals("7-11") || szInput.equals("24-7"))
            return " ";
        else if (szInput.equals("")) {
            return "";
        }
        if (szInput.startsWith(" ")) {
            szInput = szInput.substring(1);
        }

        return correctInputStr(szInput);
    }

    /**
     * Returns numeric IDs in the same blocks that filterSymbolStr tests: 0..4, 15..19 and 30..31.
     */
    public String getMyDictID(String service_id) {
        if (service_id.equals(""))
            return "0";
        else if (service_id.equals(""))
            return "1";
        else if (service_id.equals(""))
            return "2";
        else if (service_id.equals("") ||
                service_id.equals(""))
            return "3";
        else if (service_id.equals("") ||
                service_id.equals(""))
            return "4";
        else if (service_id.equals(""))
            return "15";
        else if (service_id.equals(""))
            return "16";
        else if (service_id.equals(""))
            return "17";
        else if (service_id.equals(""))
            return "18";
        else if (service_id.equals(""))
            return "19";
        else if (service_id.equals(""))
            return "30";
        else if (service_id.equals(""))
            return "31";
        else
            return "";
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric input. A number with no case
     * keeps the initial value.
     */
    public String getNormalDictID(String service_id) {
        String newServiceId = "";
        switch (Integer.parseInt(service_id)) {
            case 0:
                newServiceId = "";
                break;
            case 1:
                newServiceId = "";
                break;
            case 2:
                newServiceId = "";
                break;
            case 3:
                newServiceId = "";
                break;
            case 4:
                newServiceId = "";
                break;
            case 15:
                newServiceId = "";
                break;
            case 16:
                newServiceId = "";
                break;
            case 17:
                newServiceId = "";
                break;
            case 18:
                newServiceId = "";
                break;
            case 19:
                newServiceId = "";
                break;
            case 30:
                newServiceId = "";
                break;
            case 31:
                newServiceId = "";
                break;
        }
        return newServiceId;
    }

    /**
     * Covers the Unicode hiragana and katakana blocks, 0x3041..0x30FE.
     */
    public boolean isJapaneseChar(char ch) {
        if (((ch >= 0x3041) && (ch <= 0x30fe)))
            return true;

        return false;
    }

    /**
     * Covers the Hangul syllables block, 0xAC00..0xD7AF.
     */
    public boolean isKoreanChar(char ch) {
        if (((ch >= 0xac00) && (ch <= 0xD7AF)))
            return true;

        return false;
    }

    /**
     * Returns 1 when every char is at or above 0x4E00, the start of the CJK unified ideographs. An
     * empty string also gives 1.
     */
    public int isStringAllHJChar(String str) {
        char[] p = str.toCharArray();
        int nLen = p.length;

        for (int i = 0; i < nLen; i++) {
            if (p[i] < 0x4e00) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns 1 only if every char is in 0x3041..0x30F3. An empty string gives 1.
     */
    public int isStringAllJapChar(String str) {
        char[] p = str.toCharArray();
        int nLen = p.length;
        for (int i = 0; i < nLen; i++) {
            char ch = p[i];
            if ((ch < 0x3041) || ch > 0x30f3) // ン
                return 0;
        }
        return 1;
    }

    // 检查一个字符是否是A-Za-z
    protected boolean iswalpha(char ch) {
        // 65..90 are 'A'..'Z' and 97..122 are 'a'..'z'.
        if ((ch <= 90 && ch >= 65) || (ch <= 122 && ch >= 97)) {
            return true;
        } else
            return false;
    }

    /**
     * Parses "word|tag" or "word|a|b". With two bars, dictionary 0 uses the middle field "a" and
     * any other dictionary uses "b". Text without a bar is returned unchanged.
     */
    public String verifyEnWordText(String wordText, String extra) {
        String szRealContent;
        int i = wordText.indexOf("|");
        if (i != -1) {
            int j = wordText.indexOf("|", i + 1);
            String word;
            String tag;

            word = wordText.substring(0, i);

            if (j != -1) {
                if (mApp.getCurrentShowDict() == 0) {
                    tag = wordText.substring(i + 1, j);
                } else {
                    tag = wordText.substring(j + 1);
                }
            } else {
                tag = wordText.substring(i + 1);
            }

            if (tag.startsWith("vtml_partofsp:")) {
                int k = tag.indexOf(":");
                szRealContent = "<vtml_partofsp" + " " + "part=\"" + tag.substring(k + 1) + "\">" + word + "</vtml_partofsp>";
            } else if (tag.startsWith("vtml_phoneme:")) {
                int k = tag.indexOf(":");
                String phoneme;

                phoneme = tag.substring(k + 1);

                // Any phoneme that does not start with "32;32;" is split on it. "ab32;32;cd" gives
                // two vtml_phoneme elements with a 500 pause between them. Text without the
                // separator gives one element.
                if (phoneme.indexOf("32;32;") != 0) {
                    String[] phonemes = phoneme.split("32;32;");
                    szRealContent = "";

                    for (int ii = 0; ii < phonemes.length; ++ii) {
                        szRealContent = szRealContent + "<vtml_phoneme alphabet=\"ipa\" ph=\"" + phonemes[ii] + "\">" + word + "</vtml_phoneme>";
                        if (ii != phonemes.length - 1)
                            szRealContent = szRealContent + "<vtml_pause time=\"500\"/>";
                    }
                } else {
                    szRealContent = "<vtml_phoneme alphabet=\"ipa\" ph=\"" + phoneme + "\">" + word + "</vtml_phoneme>";
                }
            } else
                szRealContent = word;
        } else {
            szRealContent = wordText;
        }
        return szRealContent;
    }

}
