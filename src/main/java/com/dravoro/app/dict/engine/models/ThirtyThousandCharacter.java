/*
 * Two static tests used to filter input. One decides from a list's language number, and the other
 * checks whether a surrogate pair encodes a code point in U+20000..U+2FFFF.
 */
package com.dravoro.app.dict.engine.models;

/**
 * The "30,000 characters": the rare CJK ideographs outside the Basic Multilingual Plane (CJK extension
 * B and after, U+20000..U+2FFFF), which a string holds as a surrogate pair. Word lists in a language
 * without Chinese characters cannot match them, so the search input drops them there.
 */
public class ThirtyThousandCharacter {

    /** Whether a list in the given base language (1..4: Chinese, Cantonese, Japanese, Korean) drops them. */
    public static boolean isNeedFilterLanguage(int listLanguage) {
        // -1 never filters, while 0 and anything above 4 do: 5 returns true and 3 returns false.
        return listLanguage != -1 && (listLanguage < 1 || listLanguage > 4);
    }

    /** Whether high and low form one such character. */
    public static boolean is3WanChar(char high, char low) {
        if (!Character.isSurrogatePair(high, low)) {
            return false;
        }
        // The pair D840 DC00 gives 0x20000, which is inside the range; a pair from plane 3 or
        // above lies outside it.
        int codePoint = Character.toCodePoint(high, low);
        return codePoint >= 0x20000 && codePoint <= 0x2FFFF;
    }
}
