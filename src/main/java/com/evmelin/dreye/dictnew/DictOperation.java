/*
 * Wraps dictionary lookup behind one lazily created shared instance, which every static getter
 * hands out; it holds the data directory path, a dictionary id and the current translation
 * direction. Callers first run initDictionary or initDictOperateHandleDatabasePath so the
 * directory is resolved and stored. They then fetch the handle for a direction, which switches the
 * direction on that same shared instance for every holder. Lookups resolve a keyword to an index
 * and an index to a word or definition, and contentFormat decodes GBK definition bytes line by
 * line, keeping tilde-tagged lines that getToneStringByKeyword and getDefinationPreview later pick
 * apart.
 */
package com.evmelin.dreye.dictnew;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.evmelin.dreye.dictnew.method.PublicMethodString;
import com.evmelin.dreye.dictnew.ui.ExplainGroup;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictOperation {

    /**
     * Used by getDatabaseFileDir as the folder under the internal files root when no other
     * directory is available.
     */
    public static final String DIR_PATH_SDCARD = "DrEye/";
    public static final String DIR_DATABASE = "dict";
    public static final String DIR_DATABASE2 = "dict2";
    /**
     * Single instance shared by every static entry point; the volatile write makes a newly created
     * instance visible to other threads.
     */
    private static volatile DictOperation DictOperateHandle = null;
    /**
     * Starts as ENtoCN; getDictEcceOperateHandle overwrites it whenever a different direction is
     * requested.
     */
    private DictionaryDirection dictDirect = DictionaryDirection.ENtoCN;
    /**
     * Stays null until initDatabasePath runs; once set, it ends with a separator.
     */
    private String databaseDirPath = null;
    private int dictId;

    private DictOperation() {
    }

    /**
     * Every direction gets the same object, so asking for CNtoEN here also changes what a caller
     * holding an earlier ENtoCN handle will see from getDictionaryDirection.
     */
    public static DictOperation getDictEcceOperateHandle(DictionaryDirection direction) {
        if (DictOperateHandle == null)
            synchronized (DictOperation.class) {
                DictOperation dictOperation = new DictOperation();
                DictOperateHandle = dictOperation;
            }
        if (DictOperateHandle.getDictionaryDirection() != direction)
            DictOperateHandle.setDictionaryDirection(direction);
        return DictOperateHandle;
    }

    /**
     * Returns the same shared instance as the Ecce getter, leaving its direction unchanged.
     */
    public static DictOperation getDictOxfordOperateHandle() {
        if (DictOperateHandle == null)
            synchronized (DictOperation.class) {
                DictOperation dictOperation = new DictOperation();
                DictOperateHandle = dictOperation;
            }
        return DictOperateHandle;
    }

    /**
     * Copies bytes up to, but not including, the first zero byte. The array must contain a zero
     * byte, since the scan has no length bound.
     */
    private static byte[] getBuffer(byte[] arr) {
        int len = 0;
        while (arr[len] != 0) len++;

        byte[] buffer = new byte[len];
        for (int i = 0; i < len; i++) {
            buffer[i] = arr[i];
        }
        return buffer;
    }

    /**
     * Appends the id as four uppercase hex digits and a separator, e.g. "/x/dict/" with 258 gives
     * "/x/dict/0102/"; a null base yields null.
     */
    private static String parsePath(String databasePath, int subPageId) {
        if (databasePath != null) {
            String dictFile2 = String.format("%04X", subPageId);
            return databasePath + dictFile2 + File.separator;
        } else
            return null;
    }

    /**
     * Resolves and stores the directory, then fails fast if it is unreadable.
     */
    public static boolean initDictionary(Context context, String pathDirctoryUnderSandbox) {
        if (DictOperateHandle == null)
            synchronized (DictOperation.class) {
                DictOperateHandle = new DictOperation();
            }
        //Set Default dictionary direction to English To Chinese
        String databasePath = DictOperateHandle.initDatabasePath(context, pathDirctoryUnderSandbox);

        boolean isSuccess = new File(databasePath).canRead();
        if (!isSuccess)
            return false;

        // Forces the shared direction back to ENtoCN; the getter returns the shared instance, so
        // reaching this line yields true.
        DictOperation dictOperate = getDictEcceOperateHandle(DictionaryDirection.ENtoCN);

        return dictOperate == null ? false : true;
    }

    public static String getDefinationPreview(String definationStr) {
        return getDefinationPreview(definationStr, 1);
    }

    public static String getDefinationPreview(String definationStr, int counter) {
        String definationPreview = "";
        StringBuilder strBuilder = new StringBuilder();
        String[] lines = definationStr.split("\r\n");
        for (int i = 0, conter = 0; i < lines.length; i++) {
            String str = lines[i];
            // The length test demands a tag character plus at least one character of text, so a
            // bare "~C" is ignored.
            if (str.startsWith("~") && str.length() > 2) {
                char attI = str.charAt(1);
                String uttStr = str.substring(2);

                if (attI == 'C' || attI == 'T' || attI == 'I' || attI == 'J') {
                    conter++;
                    strBuilder.append(uttStr).append("\n");
                }
                // Both limits are checked after appending, so a preview can run past 100
                // characters. For "~Capple\r\n~Mx\r\n~Tfruit" with counter 1, this returns
                // "apple".
                if (conter >= counter || strBuilder.length() >= 100) {
                    if (strBuilder.substring(strBuilder.length() - 1).equals("\n"))
                        strBuilder.delete(strBuilder.length() - 1, strBuilder.length());
                    definationPreview = strBuilder.toString();
                    return definationPreview;
                }
            }
        }

        // Reached when neither limit hits; unlike the early return, this keeps the trailing
        // newline.
        definationPreview = strBuilder.toString();
        return definationPreview;
    }

    /**
     * Tries the database path first (only when getAtCoreDir is set), then external files under
     * folderDir, then "DrEye/<folderDir>/" under the internal files root. getExternalFilesDir
     * returns null when storage is unavailable. The result always ends with a separator.
     */
    public static String getDatabaseFileDir(Context context, String folderDir, boolean getAtCoreDir) {
        File filesDir = null;
        if (getAtCoreDir) {
            // With getAtCoreDir set, the database path is used as is, with no readability check,
            // and the external directory is not tried.
            filesDir = context.getDatabasePath(folderDir);
        }

        if (filesDir == null) {
            filesDir = context.getExternalFilesDir(folderDir);
        }

        if (filesDir != null) {
            String path = filesDir.getAbsolutePath();
            // Normalises to a trailing separator so callers can append names directly.
            path = path.endsWith(File.separator) ? path : path + File.separator;
            return path;
        } else {
            // Example: a files root of "/data/files" and folder "dict" give
            // "/data/files/DrEye/dict/".
            String path = context.getFilesDir().getAbsolutePath();
            path = path.endsWith(File.separator) ? path : path + File.separator;
            path += (DictOperation.DIR_PATH_SDCARD + folderDir + File.separator);
            return path;
        }
    }

    /**
     * Always passes false, so the stored directory comes from external files or the internal
     * fallback, never the database path.
     */
    private String initDatabasePath(Context context, String pathDirctoryUnderSandbox) {
        String databasePath = getDatabaseFileDir(context, pathDirctoryUnderSandbox, false);
        databaseDirPath = databasePath;
        return databasePath;
    }

    public static boolean isEntoCn(String wordToSearch) {
        return isEntoCn(wordToSearch, null);
    }

    /**
     * Judges only the first character: a query whose first character takes fewer than three UTF-8
     * bytes counts as English. For example, 'a' is one byte, giving true, while a CJK character is
     * three bytes, giving false. The background word is consulted only when the search word is
     * null or empty. If both are empty, the array stays empty and the result is true.
     */
    public static boolean isEntoCn(String wordToSearch, String wordUpdateInBackground) {
        byte[] byteKeyword = new byte[0];
        try {
            if (wordToSearch == null || wordToSearch.length() <= 0) {
                if (wordUpdateInBackground != null && wordUpdateInBackground.length() > 0)
                    byteKeyword = wordUpdateInBackground.substring(0, 1).getBytes("UTF8");
            } else
                byteKeyword = wordToSearch.substring(0, 1).getBytes("UTF8");
            return byteKeyword.length < 0x03;
        } catch (UnsupportedEncodingException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
            // The encoding failure path also reports English-to-Chinese.
            return true;
        }
    }

    /**
     * The Oxford check runs only when the EcCe check fails.
     */
    public static boolean isExistWord(String word, boolean isCaseInsensitive) {
        boolean isExist = false;
        if (isExistWord(word, ExplainGroup.DictType.EcCe, isCaseInsensitive))
            isExist = true;
        else if (isExistWord(word, ExplainGroup.DictType.Oxford, isCaseInsensitive))
            isExist = true;
        return isExist;
    }

    /**
     * Oxford always searches ENtoEN; EcCe picks ENtoCN or CNtoEN from the query's first character.
     * The word must not be null, since it is trimmed for the comparison. Only the query is
     * trimmed; the found word goes through getWordWithoutSuperior instead.
     */
    public static boolean isExistWord(String word, ExplainGroup.DictType dictType, boolean isCaseInsensitive) {
        DictionaryDirection direction = DictionaryDirection.ENtoCN;
        if (dictType.isOxford()) {
            direction = DictionaryDirection.ENtoEN;
        } else {
            direction = isEntoCn(word) ? DictionaryDirection.ENtoCN : DictionaryDirection.CNtoEN;
        }
        int searchIndex = dictType.getDictOperation(direction).getIndexByKeyword(word);
        String wordSearched = dictType.getDictOperation(direction).getWordByIndex(searchIndex);
        if (isCaseInsensitive)
            return PublicMethodString.getWordWithoutSuperior(wordSearched).equalsIgnoreCase(word.trim());
        else
            return PublicMethodString.getWordWithoutSuperior(wordSearched).equals(word.trim());
    }

    /**
     * Same setup as initDictionary but returns the stored path without checking that it can be
     * read.
     */
    public static String initDictOperateHandleDatabasePath(Context context, String pathDirctoryUnderSandbox) {
        if (DictOperateHandle == null)
            synchronized (DictOperation.class) {
                DictOperateHandle = new DictOperation();
            }
        return DictOperateHandle.initDatabasePath(context, pathDirctoryUnderSandbox);
    }

    private boolean initDictonary(int dictIdParam, DictionaryDirection dictDirectParam) {

        String databasePath = null;
        dictId = dictIdParam & 0xF7FF;
        databasePath = parsePath(databaseDirPath, dictId);

        boolean isSuccess = false;
        if (databasePath != null) {
            isSuccess = new File(databasePath).canRead();
            if (isSuccess) {
                System.out.println(databasePath);
                dictDirect = dictDirectParam;
            }
        }
        if (!isSuccess)
            Log.e("databasePath", databasePath == null ? "null" : databasePath);
        return isSuccess;
    }

    public int getDictID() {
        return dictId;
    }

    public DictionaryDirection getDictionaryDirection() {
        return dictDirect;
    }

    /**
     * Mutates the shared instance, so the change is global to all handle holders.
     */
    public void setDictionaryDirection(DictionaryDirection dictDirectParam) {
        this.dictDirect = dictDirectParam;
    }

    public boolean isOxfordDict() {
        return false;
    }

    public int getIndexByKeyword(String keywordStr) {
        return 0;
    }

    public int getKeyWordCount() {
        return 0;
    }

    /**
     * Oxford entries return the definition alone; others have sub-page text appended after it.
     */
    public String getCompleteExplainByIndex(int searchIndex) {
        String definationStr = getDefinationByIndex(searchIndex);
        if (isOxfordDict())
            return definationStr;
        return definationStr + getSubPageWithoutDefination(searchIndex);
    }

    public String getCompleteExplainByKeyword(String keywordStr) {
        String definationStr = getDefinationByKeyword(keywordStr);
        if (isOxfordDict())
            return definationStr;
        // The keyword is resolved to an index twice, once inside getDefinationByKeyword and once
        // inside getSubPageWithoutDefination.
        return definationStr + getSubPageWithoutDefination(keywordStr);
    }

    public String getDefinationByKeyword(String keywordStr) {
        int searchIndex = getIndexByKeyword(keywordStr);
        return getDefinationByIndex(searchIndex);
    }

    /**
     * Only non-Oxford ENtoCN lookups produce text; every other case returns "". It gathers ~M
     * lines, each followed by a newline, and stops after the first ~N line, which gets no newline.
     * For "~Ma1\r\n~Mb2\r\n~Nc3" the result is "a1\nb2\nc3". Without an ~N line, the result ends
     * in "\n".
     */
    public String getToneStringByKeyword(String keywordStr) {
        String toneString = "";
        if (!isOxfordDict() && dictDirect == DictionaryDirection.ENtoCN) {
            String serchedBrevityDevinition = getDefinationByKeyword(keywordStr);
            if (serchedBrevityDevinition == null)
                return toneString;
            String[] lines = serchedBrevityDevinition.split("\r\n");
            for (String str : lines) {
                if (str.startsWith("~") && str.length() > 2) {
                    char attI = str.charAt(1);
                    if (attI == 'M' || attI == 'N') {
                        String uttStr = str.substring(2);
                        toneString += uttStr;
                        if (attI == 'N')
                            break;
                        else
                            toneString += "\n";
                    }
                }
            }
        }
        return toneString;
    }

    public String getDefinationByIndex(int searchIndex) {
        String definationUTF8 = null;
        byte[] definationBytes = new byte[0x010000];

        Arrays.fill(definationBytes, (byte) 0x00);

        byte[] definationCopy = new byte[0];
        System.arraycopy(definationBytes, 0, definationCopy, 0, 0);
        try {
            definationUTF8 = contentFormat(definationCopy);
        } catch (UnsupportedEncodingException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        return definationUTF8;
    }

    public String getWordByIndex(int searchIndex) {
        byte[] wordBytes = new byte[0x0100];

        String wordUTF8 = null;
        try {
            wordUTF8 = encodeTransfer(wordBytes);
        } catch (UnsupportedEncodingException e) {
            FirebaseCrash.report(e);
            e.printStackTrace();
        }
        // Keeps only the text before the first '#', e.g. "run#2" gives "run".
        String[] words = wordUTF8.split("#");
        return words.length > 0 ? words[0] : "";
    }

    /**
     * Unlike isExistWord, this comparison is case-sensitive and does not trim the head word; null
     * or empty input returns false before any lookup.
     */
    public boolean isContainsWord(String headWord) {
        if (headWord == null || headWord.length() == 0)
            return false;
        int wordIndex = getIndexByKeyword(headWord);
        String searchedWord = getWordByIndex(wordIndex);
        return headWord.equals(searchedWord);
    }

    public String getSubPageWithoutDefination(String keyword) {
        int wordIndex = getIndexByKeyword(keyword);
        return getSubPageWithoutDefination(wordIndex);
    }

    public String getSubPageWithoutDefination(int searchIndex) {
        StringBuilder strBuilderSubPage = new StringBuilder();
        getCurrentEncode();
        // sub-pages 1 to 5 are not read, so nothing is appended
        for (int subPageId = 1; subPageId < 6; subPageId++) {
        }
        return strBuilderSubPage.toString();
    }

    /*
     * Formats the raw definition bytes line by line; returns null for empty input.
     */
    private String contentFormat(byte[] strBytes) throws UnsupportedEncodingException {
        if (strBytes == null || strBytes.length <= 0) return null;
        int i, j;
        StringBuilder definationStrBuilder = new StringBuilder();
        int nlength = strBytes.length;
        boolean isContainMultiAudio = false;
        String charsetEncoding = getCurrentEncode();

        i = 0;
        // Lines end at CR LF. A line containing '~' emits "~", its tag and the text after it. ~N
        // makes the next pass append the rest of the buffer raw in one piece. Any tag other than M
        // or N returns the whole buffer decoded, with no line handling.
        while (i < nlength) {
            // After an ~N line, i already points past its CR LF, so "~Nab\r\nxyz" formats to
            // "~Nab\r\nxyz" with no line break at the end.
            if (isContainMultiAudio) {
                String definationStr = new String(strBytes, i, nlength - i, charsetEncoding);
                definationStrBuilder.append(definationStr);
                break;
            } else {
                List<Byte> list = new ArrayList<Byte>();
                //Read one line
                for (; i < strBytes.length; i++) {
                    // The scan leaves i on the CR, or on nlength for a last line without CR LF.
                    if (strBytes[i] == 0x0D && strBytes[i + 1] == 0x0A) {
                        break;
                    }
                    list.add(strBytes[i]);
                }
                // 0x7E is '~'.
                if (list.contains((byte) 0x7E)) {
                    //If more than one tilde is found, then pickup the first followed tilde command.
                    for (j = 0; list.get(j) != 0x7E; j++) ;
                    if (j >= list.size() - 1) {
                        // a trailing tilde leaves the line break to the next pass
                        continue;
                    }
                    byte tagIdentifier = list.get(j + 1);
                    definationStrBuilder.append('~').append((char) (tagIdentifier & 0xFF));

                    byte[] defBytes = new byte[list.size()];
                    for (int k = 0; k < list.size(); k++) {
                        defBytes[k] = list.get(k);
                    }
                    switch (tagIdentifier) {
                        case 'M':
                            break;
                        case 'N':
                            isContainMultiAudio = true;
                            break;
                        default:
                            if (!isContainMultiAudio) {
                                // Returns the whole input decoded, with its original line breaks,
                                // discarding anything already built.
                                return new String(strBytes, 0, nlength, charsetEncoding);
                            }
                            break;
                    }
                    // Bytes before the tilde are dropped: the line "xx~Mabc" becomes "~Mabc\r\n".
                    definationStrBuilder.append(new String(defBytes, j + 2, defBytes.length - j - 2, charsetEncoding));
                    definationStrBuilder.append("\r\n");
                } else {
                    int textLength = list.size();
                    // Since i rests on the line's end, subtracting the line length recovers its
                    // start.
                    String defStr = new String(strBytes, i - textLength, textLength, charsetEncoding);
                    definationStrBuilder.append(defStr);
                    definationStrBuilder.append("\r\n");
                }
            }
            // Steps over CR LF; after a final unterminated line, this pushes i past nlength and
            // ends the loop.
            i += 2;
        }

        return definationStrBuilder.toString();
    }

    /* return: definationStr*/
    private String contentFormatOxford(byte[] source) throws UnsupportedEncodingException {
        if (source == null || source.length <= 0) return null;
        StringBuilder definationStrBuilder = new StringBuilder();
        int offset = 0;
        int length = source.length;
        while (offset < length) {
            int size = 0;
            while (offset + size < source.length && !(source[offset + size] == 0x0D && source[offset + size + 1] == 0x0A)) {
                size++;
            }
            byte[] temp = new byte[size];
            System.arraycopy(source, offset, temp, 0, size);
            String oneLineString = lineFormatOxford(temp);
            definationStrBuilder.append(oneLineString);
            definationStrBuilder.append("\r\n");
            offset += size + 2;
        }
        return definationStrBuilder.toString();
    }

    private String encodeTransfer(byte[] wordArray) throws UnsupportedEncodingException {
        // Decoding stops at the first zero byte, so trailing padding in a fixed-size buffer is not
        // decoded.
        byte[] buffer = getBuffer(wordArray);
        String currentEncode = getCurrentEncode();
        return new String(buffer, currentEncode);
    }

    /**
     * Bytes above 0x7F map to the char of the same value, except 0x9C, which becomes 'œ'. 0x07
     * followed by 1 to 5 becomes "~" plus that number. "&#x" hex entities decode to one char, e.g.
     * "&#x41;" gives 'A', while 0x25B8 is written as the text "&bull;". Any other byte passes
     * through unchanged.
     */
    private static String lineFormatOxford(byte[] buffer) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            byte b = buffer[i];
            if ((b & 0xFF) > 0x7F) {
                char c = (char) (b & 0xFF);
                if ((b & 0xFF) == 0x9C) {
                    c = 'œ';//"\u0153"
                }
                strBuilder.append(c);
            } else if (i + 1 < buffer.length && b == 0x07 &&
                    buffer[i + 1] >= 1 && buffer[i + 1] <= 5) {
                strBuilder.append("~" + buffer[i + 1]);
                i += 1;
            } else if (i + 2 < buffer.length && b == '&' && buffer[i + 1] == '#'
                    && (buffer[i + 2] == 'x' || buffer[i + 2] == 'X')) {
                i += 3;
                String parseStr = "";
                while (i < buffer.length && buffer[i] != ';') {
                    parseStr += (char) buffer[i];
                    i++;
                }
                if (parseStr.length() > 0) {
                    int code = Integer.parseInt(parseStr, 16);
                    if (code == 0x25B8) {
                        strBuilder.append("&bull;");
                    } else
                        strBuilder.append((char) code);
                }
            } else {
                int c = b & 0xFF;
                strBuilder.append((char) c);
            }
        }
        return strBuilder.toString();
    }

    private String getCurrentEncode() {
        // Single source of the charset for contentFormat and encodeTransfer; changing it changes
        // how every definition and word is decoded.
        return "GBK";
    }

    public void releaseDictonary() {

    }

    public enum DictionaryDirection {
        /**
         * ENtoCN and ENtoEN share direct value 0, so getDirect cannot tell them apart;
         * getDictIdForStorage can.
         */
        ENtoCN(0), CNtoEN(1), ENtoEN(0);
        private final int direct;

        private DictionaryDirection(int direct) {
            this.direct = direct;
        }

        /**
         * Any unrecognised id falls back to ENtoCN; a null id throws, since equals is called on
         * it.
         */
        public static DictionaryDirection getDictDirectByStorageId(String idForStorage) {
            if (idForStorage.equals(ENtoEN.getDictIdForStorage()))
                return ENtoEN;
            if (idForStorage.equals(CNtoEN.getDictIdForStorage()))
                return CNtoEN;
            return ENtoCN;
        }

        /**
         * Paired with getToLanguageId, ENtoCN maps "01" to "03" and CNtoEN maps "03" to "01".
         */
        public String getFormLanguageId() {
            String idString = "01";
            switch (this) {
                case CNtoEN:
                    idString = "03";
                    break;
                case ENtoCN:
                case ENtoEN:
                default:
                    idString = "01";
                    break;
            }

            return idString;
        }

        public String getToLanguageId() {
            String idString = "01";
            switch (this) {
                case ENtoCN:
                    idString = "03";
                    break;
                case CNtoEN:
                case ENtoEN:
                default:
                    idString = "01";
                    break;
            }

            return idString;
        }

        public String getDictIdForStorage() {
            // The last four digits are the to-language id followed by the from-language id: ENtoCN
            // gives "03"+"01" and CNtoEN gives "01"+"03"; ENtoEN has a different prefix.
            String focusString = "00010301";//"E->C"
            switch (this) {
                case ENtoEN:
                    focusString = "00120101";// "E->O"
                    break;
                case CNtoEN:
                    focusString = "00010103";// "C->E"
                    break;
                case ENtoCN:
                default:
                    focusString = "00010301";// "E->C"
                    break;
            }
            return focusString;
        }

        public int getDirect() {
            return direct;
        }

    }

}
