/*
 * Finds and reads the recorded voice clip of an example sentence from on-device data files.
 * GetSentenceVoiceBuffer drives the lookup. FilterStringForVoice normalises the text, HashSearch
 * loads the hash file header into instance fields through wGetMaxHitnum, wHashSearchKernel turns
 * main and sub hashes into candidate IDs, and HashSearchSame maps the first candidate to a
 * sentence index after checking its stored key length. SentenceGetVoiceBuffer then binary-searches
 * that index in the index file, and SentenceOffsetGetVoiceBuffer uses the found position to pick a
 * numbered data file, an offset and a length, returning the clip followed by extraFFNum 0xFF
 * bytes. The header fields are shared state that must be loaded before the kernel runs, and
 * voiceType is rewritten by each lookup and read back through GetVoiceType.
 */
package com.dravoro.media.audio.realvoice;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 例句真人语音的查找与读取
 */

public class SentenceVoice {

    /**
     * Language codes passed as the language argument. FilterStringForVoice and HashSearch handle
     * only ENGLISH_LANGUAGE and JAPANESE_LANGUAGE and give null or -1 for the rest. The buffer
     * readers build file names for other codes from the prefix returned by
     * BestaPlayRealVoice.getLanguageString.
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

    /**
     * Default name suffixes. For a language without its own case, they are appended to the
     * BestaPlayRealVoice.getLanguageString prefix to form the index, address and data file names.
     */
    private static final String VOICEINDEX = "EG_vox.idx";
    private static final String VOICEADDRESS = "EG_voxaddr.dat";
    private static final String SENTENCVOICE = "EG_voice";


    /**
     * English names. SentenceOffsetGetVoiceBuffer appends a three-digit set number and .dat to the
     * data name.
     */
    private static final String EnSNTNCDBpath = "Engexamvoc";
    private static final String EnSNTNCIdxpath = "Engexamvox.idx";
    private static final String EnSNTNCAddrpath = "Engvoxaddr.dat";

    /**
     * Japanese names, used the same way as the English ones.
     */
    private static final String JpSNTNCDBpath = "japexamvoc";
    private static final String JpSNTNCIdxpath = "japexamvox.idx";
    private static final String JpSNTNCAddrpath = "japexamaddr.dat";

    /**
     * French names. SentenceGetVoiceBuffer picks FRSNTNCIdxpath, while
     * SentenceOffsetGetVoiceBuffer has no French case and builds French names through its default
     * branch.
     */
    private static final String FRSNTNCAddrpath = "FREG_voxaddr.dat";
    private static final String FRSNTNCDBpath = "FREG_voice";
    private static final String FRSNTNCIdxpath = "FREG_vox.idx";

    /**
     * Japanese hash file read by HashSearch, and its companion read by HashSearchSame to turn a
     * hit ID into a sentence index.
     */
    private static final String JpSNTNCHashpath = "japhash.dat";
    private static final String JpSNTNCHashSamepath = "japsame.dat";

    /**
     * English counterparts of the two Japanese hash files.
     */
    private static final String EnSNTNCHashpath = "Enghash.dat";
    private static final String EnSNTNCHashSamepath = "Engsame.dat";

    /**
     * Relative data folder. Each storage root is tried as <root>/besta/ plus this path; when no
     * root holds the file, the path is used on its own.
     */
    private static final String decodepath = "data/com.dravoro.data.voice/";


    /**
     * Used only to bound the binary search in EvIsDictOuYu: rear starts at 601 / 2 = 300, the
     * index of the last character pair in OuYu.
     */
    private static final int EVOUYUNUM = 601; // 数量
    /**
     * 欧语字符与对应基本字母的对照表, 按第一码排序
     */
    private static char[] OuYu = {
            (char) 0x00A2, (char) 0x0063, // c
            (char) 0x00C0, (char) 0x0041, // A
            (char) 0x00C1, (char) 0x0041, // A
            (char) 0x00C2, (char) 0x0041, // A
            (char) 0x00C3, (char) 0x0041, // A
            (char) 0x00C4, (char) 0x0041, // A
            (char) 0x00C5, (char) 0x0041, // A
            (char) 0x00C6, (char) 0x0041, // A
            (char) 0x00C7, (char) 0x0043, // C
            (char) 0x00C8, (char) 0x0045, // E
            (char) 0x00C9, (char) 0x0045, // E
            (char) 0x00CA, (char) 0x0045, // E
            (char) 0x00CB, (char) 0x0045, // E
            (char) 0x00CC, (char) 0x0049, // I
            (char) 0x00CD, (char) 0x0049, // I
            (char) 0x00CE, (char) 0x0049, // I
            (char) 0x00CF, (char) 0x0049, // I
            (char) 0x00D0, (char) 0x0044, // D
            (char) 0x00D1, (char) 0x004E, // N
            (char) 0x00D2, (char) 0x004F, // O
            (char) 0x00D3, (char) 0x004F, // O
            (char) 0x00D4, (char) 0x004F, // O
            (char) 0x00D5, (char) 0x004F, // O
            (char) 0x00D6, (char) 0x004F, // O
            (char) 0x00D8, (char) 0x004F, // O
            (char) 0x00D9, (char) 0x0055, // U
            (char) 0x00DA, (char) 0x0055, // U
            (char) 0x00DB, (char) 0x0055, // U
            (char) 0x00DC, (char) 0x0055, // U
            (char) 0x00DD, (char) 0x0059, // Y
            (char) 0x00E0, (char) 0x0061, // a
            (char) 0x00E1, (char) 0x0061, // a
            (char) 0x00E2, (char) 0x0061, // a
            (char) 0x00E3, (char) 0x0061, // a
            (char) 0x00E4, (char) 0x0061, // a
            (char) 0x00E5, (char) 0x0061, // a
            (char) 0x00E6, (char) 0x0061, // a
            (char) 0x00E7, (char) 0x0063, // c
            (char) 0x00E8, (char) 0x0065, // e
            (char) 0x00E9, (char) 0x0065, // e
            (char) 0x00EA, (char) 0x0065, // e
            (char) 0x00EB, (char) 0x0065, // e
            (char) 0x00EC, (char) 0x0069, // i
            (char) 0x00ED, (char) 0x0069, // i
            (char) 0x00EE, (char) 0x0069, // i
            (char) 0x00EF, (char) 0x0069, // i
            (char) 0x00F1, (char) 0x006E, // n
            (char) 0x00F2, (char) 0x006F, // o
            (char) 0x00F3, (char) 0x006F, // o
            (char) 0x00F4, (char) 0x006F, // o
            (char) 0x00F5, (char) 0x006F, // o
            (char) 0x00F6, (char) 0x006F, // o
            (char) 0x00F8, (char) 0x006F, // o
            (char) 0x00F9, (char) 0x0075, // u
            (char) 0x00FA, (char) 0x0075, // u
            (char) 0x00FB, (char) 0x0075, // u
            (char) 0x00FC, (char) 0x0075, // u
            (char) 0x00FD, (char) 0x0079, // y
            (char) 0x00FF, (char) 0x0079, // y
            (char) 0x0100, (char) 0x0041, // A
            (char) 0x0101, (char) 0x0061, // a
            (char) 0x0102, (char) 0x0041, // A
            (char) 0x0103, (char) 0x0061, // a
            (char) 0x0105, (char) 0x0061, // a
            (char) 0x0107, (char) 0x0063, // c
            (char) 0x010C, (char) 0x0043, // C
            (char) 0x010D, (char) 0x0063, // c
            (char) 0x0110, (char) 0x0044, // D
            (char) 0x0111, (char) 0x0064, // d
            (char) 0x0112, (char) 0x0045, // E
            (char) 0x0113, (char) 0x0065, // e
            (char) 0x0114, (char) 0x0045, // E
            (char) 0x0115, (char) 0x0065, // e
            (char) 0x0119, (char) 0x0065, // e
            (char) 0x011B, (char) 0x0065, // e
            (char) 0x011D, (char) 0x0067, // g
            (char) 0x011F, (char) 0x0067, // g
            (char) 0x0128, (char) 0x0069, // i
            (char) 0x012A, (char) 0x0049, // I
            (char) 0x012B, (char) 0x0069, // i
            (char) 0x012C, (char) 0x0049, // I
            (char) 0x012D, (char) 0x0069, // i
            (char) 0x0142, (char) 0x006C, // l
            (char) 0x0143, (char) 0x004E, // N
            (char) 0x0144, (char) 0x006E, // n
            (char) 0x0147, (char) 0x004E, // N
            (char) 0x0148, (char) 0x006E, // n
            (char) 0x014C, (char) 0x004F, // O
            (char) 0x014D, (char) 0x006F, // o
            (char) 0x014E, (char) 0x004F, // O
            (char) 0x014F, (char) 0x006F, // o
            (char) 0x0152, (char) 0x004F, // O
            (char) 0x0153, (char) 0x004F, // O
            (char) 0x0159, (char) 0x0072, // r
            (char) 0x015A, (char) 0x0053, // S
            (char) 0x015B, (char) 0x0073, // s
            (char) 0x015D, (char) 0x0073, // s
            (char) 0x015F, (char) 0x0069, // i
            (char) 0x015F, (char) 0x0073, // s
            (char) 0x0160, (char) 0x0053, // S
            (char) 0x0161, (char) 0x0073, // s
            (char) 0x0163, (char) 0x0074, // t
            (char) 0x0168, (char) 0x0055, // U
            (char) 0x0169, (char) 0x0075, // u
            (char) 0x016A, (char) 0x0055, // U
            (char) 0x016B, (char) 0x0075, // u
            (char) 0x016C, (char) 0x0055, // U
            (char) 0x016D, (char) 0x0075, // u
            (char) 0x016F, (char) 0x0075, // u
            (char) 0x0179, (char) 0x005A, // Z
            (char) 0x017A, (char) 0x007A, // z
            (char) 0x017D, (char) 0x005A, // Z
            (char) 0x017E, (char) 0x007A, // z
            (char) 0x01A0, (char) 0x004F, // O
            (char) 0x01A1, (char) 0x006F, // o
            (char) 0x01AF, (char) 0x0055, // U
            (char) 0x01B0, (char) 0x0075, // u
            (char) 0x01CE, (char) 0x0061, // a
            (char) 0x01D0, (char) 0x0069, // i
            (char) 0x01D2, (char) 0x006F, // o
            (char) 0x01D4, (char) 0x0075, // u
            (char) 0x01D5, (char) 0x0056, // V
            (char) 0x01D6, (char) 0x0076, // v
            (char) 0x01D7, (char) 0x0056, // V
            (char) 0x01D8, (char) 0x0076, // v
            (char) 0x01D9, (char) 0x0056, // V
            (char) 0x01DA, (char) 0x0076, // v
            (char) 0x01DB, (char) 0x0056, // V
            (char) 0x01DC, (char) 0x0076, // v
            (char) 0x01E3, (char) 0x0065, // e
            (char) 0x01E7, (char) 0x0067, // g
            (char) 0x0236, (char) 0x0067, // g
            (char) 0x0237, (char) 0x0067, // g
            (char) 0x023A, (char) 0x0058, // X
            (char) 0x023C, (char) 0x0064, // d
            (char) 0x023E, (char) 0x006A, // j
            (char) 0x0240, (char) 0x0074, // t
            (char) 0x0241, (char) 0x0075, // u
            (char) 0x0251, (char) 0x0061, // a
            (char) 0x0261, (char) 0x0067, // g
            (char) 0x0268, (char) 0x0069, // i
            (char) 0x03A7, (char) 0x0058, // X
            (char) 0x0451, (char) 0x0065, // e
            (char) 0x04B0, (char) 0x0079, // y
            (char) 0x04EE, (char) 0x0079, // y
            (char) 0x04EF, (char) 0x0079, // y
            (char) 0x1E0B, (char) 0x0064, // d
            (char) 0x1E0D, (char) 0x0064, // d
            (char) 0x1E0F, (char) 0x0064, // d
            (char) 0x1E17, (char) 0x0065, // e
            (char) 0x1E24, (char) 0x0048, // H
            (char) 0x1E25, (char) 0x0068, // h
            (char) 0x1E2B, (char) 0x0068, // h
            (char) 0x1E33, (char) 0x006B, // k
            (char) 0x1E37, (char) 0x006C, // l
            (char) 0x1E3F, (char) 0x006D, // m
            (char) 0x1E41, (char) 0x006D, // m
            (char) 0x1E43, (char) 0x006D, // m
            (char) 0x1E47, (char) 0x006E, // n
            (char) 0x1E5B, (char) 0x0072, // r
            (char) 0x1E5F, (char) 0x0072, // r
            (char) 0x1E62, (char) 0x0053, // S
            (char) 0x1E63, (char) 0x0073, // s
            (char) 0x1E6C, (char) 0x0054, // T
            (char) 0x1E6D, (char) 0x0074, // t
            (char) 0x1E6F, (char) 0x0074, // t
            (char) 0x1E82, (char) 0x0077, // w
            (char) 0x1E93, (char) 0x007A, // z
            (char) 0x1EA0, (char) 0x0041, // A
            (char) 0x1EA1, (char) 0x0061, // a
            (char) 0x1EA2, (char) 0x0041, // A
            (char) 0x1EA3, (char) 0x0061, // a
            (char) 0x1EA4, (char) 0x0041, // A
            (char) 0x1EA5, (char) 0x0061, // a
            (char) 0x1EA6, (char) 0x0041, // A
            (char) 0x1EA7, (char) 0x0061, // a
            (char) 0x1EA8, (char) 0x0041, // A
            (char) 0x1EA9, (char) 0x0061, // a
            (char) 0x1EAA, (char) 0x0041, // A
            (char) 0x1EAB, (char) 0x0061, // a
            (char) 0x1EAC, (char) 0x0041, // A
            (char) 0x1EAD, (char) 0x0061, // a
            (char) 0x1EAE, (char) 0x0041, // A
            (char) 0x1EAF, (char) 0x0061, // a
            (char) 0x1EB0, (char) 0x0041, // A
            (char) 0x1EB1, (char) 0x0061, // a
            (char) 0x1EB2, (char) 0x0041, // A
            (char) 0x1EB3, (char) 0x0061, // a
            (char) 0x1EB4, (char) 0x0041, // A
            (char) 0x1EB5, (char) 0x0061, // a
            (char) 0x1EB7, (char) 0x0061, // a
            (char) 0x1EB8, (char) 0x0045, // E
            (char) 0x1EB9, (char) 0x0065, // e
            (char) 0x1EBA, (char) 0x0045, // E
            (char) 0x1EBB, (char) 0x0065, // e
            (char) 0x1EBC, (char) 0x0045, // E
            (char) 0x1EBD, (char) 0x0065, // e
            (char) 0x1EBE, (char) 0x0045, // E
            (char) 0x1EBF, (char) 0x0065, // e
            (char) 0x1EC0, (char) 0x0045, // E
            (char) 0x1EC1, (char) 0x0065, // e
            (char) 0x1EC2, (char) 0x0045, // E
            (char) 0x1EC3, (char) 0x0065, // e
            (char) 0x1EC4, (char) 0x0045, // E
            (char) 0x1EC5, (char) 0x0065, // e
            (char) 0x1EC6, (char) 0x0045, // E
            (char) 0x1EC7, (char) 0x0065, // e
            (char) 0x1EC8, (char) 0x0049, // I
            (char) 0x1EC9, (char) 0x0069, // i
            (char) 0x1ECA, (char) 0x0049, // I
            (char) 0x1ECB, (char) 0x0069, // i
            (char) 0x1ECC, (char) 0x004F, // O
            (char) 0x1ECD, (char) 0x006F, // o
            (char) 0x1ECE, (char) 0x004F, // O
            (char) 0x1ECF, (char) 0x006F, // o
            (char) 0x1ED0, (char) 0x004F, // O
            (char) 0x1ED1, (char) 0x006F, // o
            (char) 0x1ED3, (char) 0x006F, // o
            (char) 0x1ED4, (char) 0x004F, // O
            (char) 0x1ED5, (char) 0x006F, // o
            (char) 0x1ED6, (char) 0x004F, // O
            (char) 0x1ED7, (char) 0x006F, // o
            (char) 0x1ED8, (char) 0x004F, // O
            (char) 0x1ED9, (char) 0x006F, // o
            (char) 0x1EDA, (char) 0x004F, // O
            (char) 0x1EDB, (char) 0x006F, // o
            (char) 0x1EDC, (char) 0x004F, // O
            (char) 0x1EDD, (char) 0x006F, // o
            (char) 0x1EDE, (char) 0x004F, // O
            (char) 0x1EDF, (char) 0x006F, // o
            (char) 0x1EE0, (char) 0x004F, // O
            (char) 0x1EE1, (char) 0x006F, // o
            (char) 0x1EE2, (char) 0x004F, // O
            (char) 0x1EE3, (char) 0x006F, // o
            (char) 0x1EE4, (char) 0x0055, // U
            (char) 0x1EE5, (char) 0x0075, // u
            (char) 0x1EE6, (char) 0x0055, // U
            (char) 0x1EE7, (char) 0x0075, // u
            (char) 0x1EE8, (char) 0x0055, // U
            (char) 0x1EE9, (char) 0x0075, // u
            (char) 0x1EEA, (char) 0x0055, // U
            (char) 0x1EEB, (char) 0x0075, // u
            (char) 0x1EEC, (char) 0x0055, // U
            (char) 0x1EED, (char) 0x0075, // u
            (char) 0x1EEE, (char) 0x0055, // U
            (char) 0x1EEF, (char) 0x0075, // u
            (char) 0x1EF0, (char) 0x0055, // U
            (char) 0x1EF1, (char) 0x0075, // u
            (char) 0x1EF2, (char) 0x0059, // Y
            (char) 0x1EF3, (char) 0x0079, // y
            (char) 0x1EF4, (char) 0x0059, // Y
            (char) 0x1EF5, (char) 0x0079, // y
            (char) 0x1EF6, (char) 0x0059, // Y
            (char) 0x1EF7, (char) 0x0079, // y
            (char) 0x1EF8, (char) 0x0059, // Y
            (char) 0x1EF9, (char) 0x0079, // y
            (char) 0x1EFC, (char) 0x006D, // m
            (char) 0x1EFD, (char) 0x006D, // m
            (char) 0x1EFE, (char) 0x006D, // m
            (char) 0x1EFF, (char) 0x006E, // n
            (char) 0x20A9, (char) 0x0077, // w
            (char) 0x20AC, (char) 0x0043, // C
            (char) 0x20AE, (char) 0x0053, // S
            (char) 0x2160, (char) 0x0049, // I
            (char) 0x2164, (char) 0x0056, // V
            (char) 0x24C7, (char) 0x0072, // r
            (char) 0x2848, (char) 0x0055, // U
            (char) 0x2849, (char) 0x0061, // a
            (char) 0x284A, (char) 0x0061, // a
            (char) 0x284B, (char) 0x0061, // a
            (char) 0x284C, (char) 0x0061, // a
            (char) 0x284D, (char) 0x0065, // e
            (char) 0x284E, (char) 0x0065, // e
            (char) 0x284F, (char) 0x0067, // g
            (char) 0x2850, (char) 0x0067, // g
            (char) 0x2851, (char) 0x0067, // g
            (char) 0x2852, (char) 0x0069, // i
            (char) 0x2856, (char) 0x006C, // l
            (char) 0x2857, (char) 0x006D, // m
            (char) 0x2858, (char) 0x006E, // n
            (char) 0x2859, (char) 0x006E, // n
            (char) 0x285A, (char) 0x006F, // o
            (char) 0x285B, (char) 0x006F, // o
            (char) 0x285D, (char) 0x0072, // r
            (char) 0x285E, (char) 0x0075, // u
            (char) 0x285F, (char) 0x0075, // u
            (char) 0x2860, (char) 0x0075, // u
            (char) 0x2861, (char) 0x0076, // v
            (char) 0x2862, (char) 0x0079, // y
            (char) 0x289A, (char) 0x0068, // h
            (char) 0x289B, (char) 0x0077, // w
            (char) 0x289C, (char) 0x0079, // y
            (char) 0x28E1, (char) 0x0061, // a
            (char) 0x28E2, (char) 0x0061, // a
            (char) 0x28E5, (char) 0x006B, // k
            (char) 0x28E6, (char) 0x006E, // n
            (char) 0x28E7, (char) 0x0065, // e
            (char) 0x28E8, (char) 0x006F, // o
            (char) 0x28E9, (char) 0x006F, // o
            (char) 0x28ED, (char) 0x0061, // a
            (char) 0x28EE, (char) 0x0061, // a
    };

    /**
     * Set by GetSentenceIndexVoiceType from an entry's top four bits: 0x1 gives 1, 0 gives 2, and
     * anything else or a missing entry gives -1. GetIndexInFile also overwrites it during
     * searches, and GetVoiceType reads it.
     */
    private int voiceType = -1; // 语音类型 time/value

    /**
     * Number of 0xFF bytes appended after each clip. It also lowers the largest accepted clip
     * length, so the array size stays within int.
     */
    private int extraFFNum = 10; // 额外的0xFF数量

    /**
     * Storage roots searched in order. May be null, in which case only the bare decodepath names
     * are tried.
     */
    String[] mStoragePaths; // 路径列表

    /**
     * Bytes skipped after the header fields in wGetMaxHitnum.
     */
    int reservedByte = 20;

    /**
     * Hash header values filled by wGetMaxHitnum and read by wHashSearchKernel. They keep whatever
     * the last header read left, so wGetMaxHitnum must run first on the same file.
     */
    long addrOffset;
    long totalItem;             // 项目总数
    long idOffset;              // ID内容的偏移值
    long highByteInfoOff;         //ID高位信息偏移值
    short maxItemLen;             //基词最大长度
    short maxHitNum;              //用户最大可查基词数
    short subWeight;              //副权
    short mainWeight;             //主权
    /**
     * Last entry value read by GetIndexInFile, masked to its low 28 bits.
     */
    long val;
    long highByteInfoNum;    //ID高位信息数量

    /**
     * Keeps the caller's array reference as it is; the roots are only read when a data file is
     * located.
     */
    public SentenceVoice(String[] paths) {
        mStoragePaths = paths;
    }

    /**
     * 查找欧语字符对应的基本字母
     *
     * @param ch : 输入的字符
     * @return 对应的基本字母, 不在对照表中时返回 0xFFFF
     */
    private static char EvIsDictOuYu(char ch) {
        // Binary search over pair indexes 0 to 300, comparing the even slots. temp keeps the last
        // probed pair, so after a miss the final check sees a mismatch and 0xFFFF is returned.
        // Example: ch 0x00C9 matches a pair whose second slot is 0x0045. When a key occurs in two
        // pairs, the result is whichever pair the search lands on.
        int front = 0, rear = EVOUYUNUM / 2,
                temp = (front + rear) / 2;

        while (rear >= front) {
            temp = (front + rear) / 2;
            if (OuYu[2 * temp] == ch) {
                break;
            } else if (OuYu[2 * temp] > ch) {
                rear = temp - 1;
            } else {
                front = temp + 1;
            }
        }

        if (OuYu[2 * temp] != ch) {
            return (char) 0xFFFF;
        } else {
            return OuYu[2 * temp + 1];
        }
    }

    /**
     * 将传入的字符串里的可读字符挑选出来, 字母转为小写
     *
     * @param InputString:例如:"  ok  ,no~   yes!  100%?+ "
     * @return 英文时返回 "ok no yes 100"; 没有可用字符或语言不支持时返回 null
     */
    public static String FilterStringForVoice(String InputString, int language) {
        int nlength = 0;
        int mnIndex = 0; // 输出字符串的长度
        // Both arrays are sized to the input, which suffices because each input character yields
        // at most one output character. A null InputString throws NullPointerException here.
        char[] IString = new char[InputString.length()]; // 中间字符串
        char[] OutString = new char[InputString.length()]; // 用于输出的字符串
        InputString.getChars(0, InputString.length(), IString, 0); // 初始化中间字符

        nlength = IString.length;
        // Only English and Japanese are filtered; any other code returns null, which makes
        // SentenceSearchIndex return -1.
        switch (language) {
            case ENGLISH_LANGUAGE:
                // English handling: letters are lowercased, accented letters found in OuYu become
                // their base letter, digits and '/' are kept, runs of spaces collapse to one, and
                // everything else is dropped. Example: "Café (=note) A/B" gives "cafe a/b".
                for (int i = 0; i < nlength; ) {
                    if (IString[i] != ' ') {
                        // ASCII A–Z (65–90) becomes lowercase by adding 32.
                        if (IString[i] >= 65 && IString[i] <= 90) { // 文字字符
                            OutString[mnIndex++] = (char) (IString[i++] + 32);
                        } else if (IString[i] >= 97 && IString[i] <= 122) {
                            OutString[mnIndex++] = IString[i++];
                        } else {
                            // A mapped character that is not a–z or A–Z is consumed but not
                            // written.
                            char ouyuChar = EvIsDictOuYu(IString[i]);
                            if (ouyuChar != 0xffff) { // 欧语字符
                                if (ouyuChar >= 65 && ouyuChar <= 90) {
                                    OutString[mnIndex++] = (char) (ouyuChar + 32);
                                } else if (ouyuChar >= 97 && ouyuChar <= 122) {
                                    OutString[mnIndex++] = ouyuChar;
                                }
                                i++;
                            } else if (IString[i] >= '0' && IString[i] <= '9') {      // 数字也输入
                                OutString[mnIndex++] = IString[i++];
                            } else if (IString[i] == '(' && i < nlength - 1 && IString[i + 1] == '=') { /*删除备注部分*/
                                while (i < nlength && IString[i] != ')') {
                                    i++;
                                }
                                if (i == nlength) {
                                    break;
                                }
                            } else if (IString[i] == '/') {     /*将/也输出*/
                                OutString[mnIndex++] = IString[i++];
                            } else {
                                i++;
                            }
                        }
                    } else {
                        // 当前字符是空格的处理
                        // 若OutString为空，或者当前字母的前一个为空格
                        // 则当前字符不输出（也就是空格不输出）则跳过当前字符
                        if (mnIndex != 0 && OutString[mnIndex - 1] != ' ') {
                            OutString[mnIndex++] = ' ';
                        }
                        i++;
                    }
                }
                break;
            case JAPANESE_LANGUAGE:
                // Japanese handling: CJK characters, kana, digits and lowercased ASCII letters are
                // kept; spaces and punctuation are dropped, so no space collapsing is needed.
                for (int i = 0; i < nlength; ) {
                    if (RHIsHz(IString[i]) || RHIsJapan(IString[i]))    /*若是中文字符则输出*/
                    {
                        OutString[mnIndex++] = IString[i++];
                    } else if (IString[i] >= '0' && IString[i] <= '9')      // 数字输入
                    {
                        OutString[mnIndex++] = IString[i++];
                    } else if (IString[i] >= 65 && IString[i] <= 90)      // 英文字符
                    {
                        OutString[mnIndex++] = (char) (IString[i++] + 32);
                    } else if (IString[i] >= 97 && IString[i] <= 122) {
                        OutString[mnIndex++] = IString[i++];
                    } else {
                        i++;
                    }
                }
                // Converts kept katakana to hiragana in place over the first mnIndex characters,
                // with flag 1 so small kana are enlarged. Katakana and hiragana spellings then
                // produce the same string: "カー" and "かあ" both give "かあ".
                RHChangeToPingJia(OutString, mnIndex, 1);
                break;
            default:
                return null;
        }
        String _strForSRAcontrlColon = null;

        // A space is never written first, so the trailing-space loop stops before index 0. An
        // input with nothing kept leaves mnIndex at 0, and the result is null.
        if (mnIndex > 0) {
            // 去掉末尾的空格
            while (OutString[mnIndex - 1] == ' ') {
                mnIndex--;
            }
            _strForSRAcontrlColon = new String(OutString, 0, mnIndex);
        }

        return _strForSRAcontrlColon;
    }

    /**
     * Returns true for a character inside any of the listed ranges, among them the CJK Unified
     * Ideographs block 0x4E00–0x9FA5. The Japanese filter keeps such characters unchanged.
     */
    private static boolean RHIsHz(char c) {
        return (c <= 0xa2ae && c >= 0x9fa6)
                || (c <= 0xfaff && c >= 0xe000)
                || (c <= 0x9fa5 && c >= 0x4e00)
                || (c <= 0xa874 && c >= 0xa300)
                || (c == 0xf12e);
    }

    /*判断是否日文假名*/
    private static boolean RHIsJapan(char ch) {
        // Covers the hiragana and katakana blocks from 0x3041 to 0x30FF, including the prolonged
        // sound mark 0x30FC. The katakana middle dot 0x30FB is excluded, so the filter drops it as
        // punctuation.
        return ch > 0x3040 && ch < 0x3100 && ch != 0x30FB;
    }

    /**
     * Recognises small hiragana whose full-size form is the next code point. This lets
     * RHChangeToPingJia enlarge one with ++, so 0x3041 becomes 0x3042 and 0x3063 becomes 0x3064.
     */
    private static boolean RHIsSmallLetter(char i) {
        switch (i) {
            case ((char) 0x3041):
            case ((char) 0x3043):
            case ((char) 0x3045):
            case ((char) 0x3047):
            case ((char) 0x3049):
            case ((char) 0x3063):
            case ((char) 0x3083):
            case ((char) 0x3085):
            case ((char) 0x3087):
            case ((char) 0x308E):
                return true;
        }
        return false;
    }

    /**
     * Maps a hiragana character to the vowel kana of its row: 0x3042, 0x3044, 0x3046, 0x3048 or
     * 0x304A. For example, 0x304B gives 0x3042. Any other character, including katakana, is
     * returned unchanged.
     */
    private static char RHChangeLongVoice(char i) { /*长音转换为对应的元音假名*/
        switch (i) {
            case ((char) 0x3041):
            case ((char) 0x3042):
            case ((char) 0x304B):
            case ((char) 0x304C):
            case ((char) 0x3055):
            case ((char) 0x3056):
            case ((char) 0x305F):
            case ((char) 0x3060):
            case ((char) 0x306A):
            case ((char) 0x306F):
            case ((char) 0x3070):
            case ((char) 0x3071):
            case ((char) 0x307E):
            case ((char) 0x3083):
            case ((char) 0x3084):
            case ((char) 0x3089):
            case ((char) 0x308E):
            case ((char) 0x308F):
            case ((char) 0x3090):
                return (char) 0x3042;
            case ((char) 0x3043):
            case ((char) 0x3044):
            case ((char) 0x304D):
            case ((char) 0x304E):
            case ((char) 0x3057):
            case ((char) 0x3058):
            case ((char) 0x3061):
            case ((char) 0x3062):
            case ((char) 0x306B):
            case ((char) 0x3072):
            case ((char) 0x3073):
            case ((char) 0x3074):
            case ((char) 0x307F):
            case ((char) 0x308A):
                return (char) 0x3044;
            case ((char) 0x3045):
            case ((char) 0x3046):
            case ((char) 0x304F):
            case ((char) 0x3050):
            case ((char) 0x3059):
            case ((char) 0x305A):
            case ((char) 0x3063):
            case ((char) 0x3064):
            case ((char) 0x3065):
            case ((char) 0x306C):
            case ((char) 0x3075):
            case ((char) 0x3076):
            case ((char) 0x3077):
            case ((char) 0x3080):
            case ((char) 0x3085):
            case ((char) 0x3086):
            case ((char) 0x308B):
            case ((char) 0x3092):
                return (char) 0x3046;
            case ((char) 0x3047):
            case ((char) 0x3048):
            case ((char) 0x3051):
            case ((char) 0x3052):
            case ((char) 0x305B):
            case ((char) 0x305C):
            case ((char) 0x3066):
            case ((char) 0x3067):
            case ((char) 0x306D):
            case ((char) 0x3078):
            case ((char) 0x3079):
            case ((char) 0x307A):
            case ((char) 0x3081):
            case ((char) 0x308C):
            case ((char) 0x3091):
                return (char) 0x3048;
            case ((char) 0x3049):
            case ((char) 0x304A):
            case ((char) 0x3053):
            case ((char) 0x3054):
            case ((char) 0x305D):
            case ((char) 0x305E):
            case ((char) 0x3068):
            case ((char) 0x3069):
            case ((char) 0x306E):
            case ((char) 0x307B):
            case ((char) 0x307C):
            case ((char) 0x307D):
            case ((char) 0x3082):
            case ((char) 0x3087):
            case ((char) 0x3088):
            case ((char) 0x308D):
            case ((char) 0x3093):
                return (char) 0x304A;
        }
        return i;
    }

    /**
     * Works left to right in place, so when a prolonged sound mark 0x30FC is reached, the
     * preceding katakana is already hiragana and RHChangeLongVoice can map it. Example: 0x30AB
     * 0x30FC becomes 0x304B 0x3042. A mark at index 0 is left as it is. Returns nlength.
     */
    private static int RHChangeToPingJia(char[] IString, int nlength, int nHasLongVoice) {
        int i = 0;
        for (i = 0; i < nlength; i++) {
            if (IString[i] >= 0x30A1 && IString[i] <= 0x30F4) {
                IString[i] -= 0x60;
                // The enlargement tests the already shifted hiragana form, and it only runs when
                // nHasLongVoice is 1.
                if (nHasLongVoice == 1 && RHIsSmallLetter(IString[i]))    /*小写假名转为对应的大写假名*/
                {
                    IString[i]++;
                }
            } else if (IString[i] == 0x30F5) {
                IString[i] = 0x304B;
            } else if (IString[i] == 0x30F6) {
                IString[i] = 0x3051;
            } else if (IString[i] >= 0x30F7 && IString[i] <= 0x30FA) {
                // 0x30F7–0x30FA move down by 0x68 rather than 0x60, landing on 0x308F–0x3092.
                IString[i] -= 0x68;
            } else if (IString[i] == 0x30FC && i > 0) {
                IString[i] = RHChangeLongVoice(IString[i - 1]);
            }
        }
        return i;
    }


    /**
     * 通过hash地址偏移，时间的偏移函数
     *
     * @param mastr_size : 总的数量
     * @param key        : 输入的关键词
     */
    private long VoiceDataOffsetSearch(long mastr_size, long key, FileAccess a) {
        // Binary search over the index file's entries, each compared by its low 28 bits through
        // GetIndexInFile; the entries are assumed ascending. right starts at mastr_size, so a
        // probe at mastr_size stops the search. Example: with 5 entries and key equal to entry 3,
        // the probes are 2, 4, 3, and 3 is returned. -1 means not found.
        int flag;
        long left, middle = 0, right;
        long value;

        flag = 1;
        left = 0;
        right = mastr_size;

        while (flag != 0 && (left <= right)) {
            middle = (left + right) / 2;
            if (middle < mastr_size) {
                value = GetIndexInFile(middle, a);
            } else {
                break;
            }
            if (value > key) {
                right = middle - 1;
            } else if (value < key) {
                left = middle + 1;
                flag = -1;
            } else {
                flag = 0;
            }
        }
        if (flag == 0) {
            return middle;
        } else {
            return -1;
        }
    }

    /**
     * Reads the 4-byte little-endian entry at position sentenceIndex, skipping the 4-byte count at
     * the start of the file, and classifies it by its top four bits. For example, 0x1000002A gives
     * 1. Position -1 gives -1 without reading. The result is also stored in voiceType.
     */
    private int GetSentenceIndexVoiceType(long sentenceIndex, FileAccess a) {
        long time_value;
        byte[] temp = new byte[4];

        if (sentenceIndex != -1) {
            a.Seek(sentenceIndex * 4 + 4);
            a.Read(temp, 0, 4);


            time_value = getLong(temp, true);
            time_value &= 0xF0000000;
            if (time_value == 0x10000000) {
                voiceType = 1; // time
            } else if (time_value == 0x00000000) {
                voiceType = 2; // value
            } else {
                voiceType = -1;
            }
        } else {
            voiceType = -1;
        }
        return voiceType;

    }

    /**
     * Uses the same layout as GetSentenceIndexVoiceType, with position index at index * 4 + 4.
     * Returns the low 28 bits (0x1000002A gives 0x2A) and keeps them in val. It also overwrites
     * voiceType, so callers that need the type must read it again afterwards.
     */
    private long GetIndexInFile(long index, FileAccess a) {
        byte[] temp = new byte[4];
        long seek = index * 4 + 4;
        a.Seek(seek);
        a.Read(temp, 0, 4);

        long time_value = getLong(temp, true);
        val = time_value;
        if ((time_value & 0x10000000) == 1) {
            voiceType = 1;
        } else if ((time_value & 0x10000000) == 0x00000000) {
            voiceType = 2;
        } else {
            voiceType = -1;
        }
        val &= 0x0FFFFFFF;
        return val;
    }

    /**
     * byte[] 转换成 long 型整数
     *
     * @param data         : 最多4个字节
     * @param isHightFirst : 为 true 时按低字节在前的顺序读取
     * @return 转换后的数值
     */
    public static final long getLong(byte[] data, boolean isHightFirst) {
        // With isHightFirst true, the bytes are combined from last to first, so the first byte
        // ends up lowest: {0x01, 0x02, 0x00, 0x00} gives 0x201 = 513. With false, the first byte
        // is the highest. Each byte is masked with 0xff so negative Java bytes stay unsigned. An
        // empty array gives 0.
        if (data == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (data.length > 4) {
            throw new IllegalArgumentException("byte array size > 8 !");
        }
        long t;
        long temp = 0;
        if (isHightFirst) {
            for (int i = data.length - 1; i >= 0; i--) {
                t = (long) (data[i]) & 0xff;
                temp = temp << 8 | t;
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                t = (long) (data[i]) & 0xff;
                temp = temp << 8 | t;
            }
        }
        return temp;
    }

    /**
     * Two-byte form of getLong: with isHightFirst true, {0x34, 0x12} gives 0x1234. The result is a
     * signed short, so values from 0x8000 upward come out negative.
     */
    public static final short getShort(byte[] data, boolean isHightFirst) {
        if (data == null) {
            throw new IllegalArgumentException("byte array is null!");
        }
        if (data.length > 2) {
            throw new IllegalArgumentException("byte array size > 2 !");
        }
        short t, temp = 0;
        if (isHightFirst) {
            for (int i = data.length - 1; i >= 0; i--) {
                t = (short) (data[i] & 0xff);
                temp = (short) (temp << 8 | t);
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                t = (short) (data[i] & 0xff);
                temp = (short) (temp << 8 | t);
            }
        }
        return temp;
    }

    /**
     * Reads the 2-byte count stored for Idno at Idno * 2 + 4 and reports whether it equals the
     * length of Number. If the seek or read throws, the exception is printed and the comparison
     * uses whatever the buffer holds.
     */
    boolean EvNumIsSame(FileAccess InVoiceIDXFile, long Idno, char[] Number) {
        byte[] szBuffer = new byte[2];
        long index = 0;

        index = Idno * 2 + 4;
        try {
            InVoiceIDXFile.Seek(index);
            InVoiceIDXFile.Read(szBuffer, 0, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getShort(szBuffer, true) != Number.length) {
            return false;
        }
        return true;
    }

    /**
     * Clears voiceType, then drops the top four bits of index so it compares with the 28-bit
     * values GetIndexInFile returns. For example, 0x10000123 becomes 0x123.
     */
    public byte[] GetSentenceIndexVoiceBuffer(long index, int language) {
        voiceType = -1;
        index &= 0x0FFFFFFF;
        return SentenceGetVoiceBuffer(index, language);
    }

    /**
     * buff_len is scratch that HashSearch resets to 0. A negative index means no match, and null
     * is returned.
     */
    public byte[] GetSentenceVoiceBuffer(String words, int language) {
        long sentenceIndex = 0;
        byte[] buff_len = new byte[1];
        sentenceIndex = SentenceSearchIndex(words, language, buff_len);
        Log.i("SentenceVoice", "sentence index is :" + sentenceIndex);
        if (sentenceIndex >= 0) {
            return GetSentenceIndexVoiceBuffer(sentenceIndex, language);
        }

        return null;
    }


    /**
     * Looks up index, a 28-bit sentence number, in the language's index file and passes the found
     * position to SentenceOffsetGetVoiceBuffer. Returns null when the file cannot be initialised
     * or opened, or when the number is absent.
     */
    public byte[] SentenceGetVoiceBuffer(long index, int language) {
        FileAccess VoiceAddrFile = new FileAccess();
        byte[] temp = new byte[4];

        String InVoiceIDXFilename = null;

        switch (language) {
            case ENGLISH_LANGUAGE:
                InVoiceIDXFilename = EnSNTNCIdxpath;
                break;
            case JAPANESE_LANGUAGE:
                InVoiceIDXFilename = JpSNTNCIdxpath;
                break;
            case FRENCH_LANGUAGE:
                InVoiceIDXFilename = FRSNTNCIdxpath;
                break;
            default:
                InVoiceIDXFilename = BestaPlayRealVoice.getLanguageString(language) + VOICEINDEX;
                break;

        }

        String voicePath = null;
        boolean isFind = false;
        // Each storage root is tried as <root>/besta/data/com.dravoro.data.voice/. When none holds
        // the file, the bare relative path is used.
        if (mStoragePaths != null) {
            for (int i = 0; i < mStoragePaths.length; i++) {
                voicePath = mStoragePaths[i] + "/besta/" + decodepath;
                File file = new File(voicePath, InVoiceIDXFilename);
                if (file.exists()) {
                    InVoiceIDXFilename = voicePath + InVoiceIDXFilename;
                    isFind = true;
                    break;
                }
            }

        }
        if (!isFind) {
            InVoiceIDXFilename = decodepath + InVoiceIDXFilename;
        }
        if (!VoiceAddrFile.Init(InVoiceIDXFilename)) {
            return null;
        }
        boolean isOpen = false;
        try {
            isOpen = VoiceAddrFile.Open(InVoiceIDXFilename, "r");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SentenceVoice", InVoiceIDXFilename + " open exception!");
            return null;
        }
        if (!isOpen) {
            return null;
        }
        // The first 4 bytes hold the entry count that bounds the binary search.
        VoiceAddrFile.Read(temp, 0, 4);
        long vhead_size = getLong(temp, true);

        index = VoiceDataOffsetSearch(vhead_size, index, VoiceAddrFile);
        // outbuffer is freshly zeroed, so outflag 0 is passed and SentenceOffsetGetVoiceBuffer
        // skips its external storage branch.
        byte[] outbuffer = new byte[1];
        byte[] voice = null;
        // Re-reads the type at the found position, because the binary search left voiceType set
        // from whichever entry it probed last.
        voiceType = GetSentenceIndexVoiceType(index, VoiceAddrFile);

        // The index file is closed before the clip is read; only the found position is carried
        // over.
        VoiceAddrFile.Close();
        VoiceAddrFile.DeInit();
        if (index != -1) {
            voice = SentenceOffsetGetVoiceBuffer(index, language, outbuffer[0]);
            return voice; // 找到时返回对应的语音数据
        }

        return null; // 未找到返回null

    }

    /**
     * Reads the clip for position SntncOffset. An address file gives the set size at byte 4 and,
     * for each position, an 8-byte record at SntncOffset * 8 + 8 holding the start offset and the
     * length. The data file name is InDictName plus the set number padded to three digits plus
     * .dat. Without an address file, the header and records come from InDictName + ".dat", and the
     * value at its byte 4 is added to the stored start.
     */
    public byte[] SentenceOffsetGetVoiceBuffer(long SntncOffset, int language, byte outflag) {
        FileAccess in4DictFile = new FileAccess();
        FileAccess VoiceIDXFile = new FileAccess();
        FileAccess VoiceAddrFile = new FileAccess();
        byte[] temp = new byte[4];

        String InDictName = null;
        String InVoiceIDXFilename = null;
        String InVoiceAddrFilename = null;
        switch (language) {
            case ENGLISH_LANGUAGE:
                InDictName = EnSNTNCDBpath;
                InVoiceIDXFilename = EnSNTNCIdxpath;
                InVoiceAddrFilename = EnSNTNCAddrpath;
                break;
            case JAPANESE_LANGUAGE:
                InDictName = JpSNTNCDBpath;
                InVoiceIDXFilename = JpSNTNCIdxpath;
                InVoiceAddrFilename = JpSNTNCAddrpath;
                break;
            default:
                InDictName = BestaPlayRealVoice.getLanguageString(language) + SENTENCVOICE;
                InVoiceIDXFilename = BestaPlayRealVoice.getLanguageString(language) + VOICEINDEX;
                InVoiceAddrFilename = BestaPlayRealVoice.getLanguageString(language) + VOICEADDRESS;
                break;
        }
        long set_size = 0;
        long InDictLen = 0, OutTextLen = 0;

        // outflag 为 1 时先在外部存储中查找, 失败时再走默认路径
        sdSearch:
        if (outflag == 1) {
            // Looks under Besta/voice/ on external storage, creating the folder if it is missing.
            // A break sdSearch leaves this block and falls back to the default lookup below.
            File file = Environment.getExternalStorageDirectory();

            String storageState = Environment.getExternalStorageState();
            if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                File sdfolder = new File(file.getPath(), "Besta/voice/");
                sdfolder.mkdirs();
                File[] sdFiles = sdfolder.listFiles();
                String filepath = null;
                boolean IDXisExist = false;
                if (sdFiles != null) {
                    for (File ifile : sdFiles) {
                        // Any file whose path contains the index name counts; the exact name is
                        // then opened.
                        if (ifile.getPath().contains(InVoiceIDXFilename)) {
                            IDXisExist = true;
                            filepath = sdfolder.getPath() + "/" + InVoiceIDXFilename;
                            break;
                        }
                    }
                }
                // Only the index file's presence is checked here. The address file is tried next,
                // and if it does not open, the data file's own header is used instead.
                if (IDXisExist && VoiceIDXFile.Init(filepath)) {
                    boolean isIdxOpen;
                    try {
                        isIdxOpen = VoiceIDXFile.Open(filepath, "r");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("SentenceVoice", filepath + " open exception!");
                        return null;
                    }
                    if (isIdxOpen) {
                        // voiceType is taken from the index file at the same position before the
                        // clip is read.
                        voiceType = GetSentenceIndexVoiceType(SntncOffset, VoiceIDXFile);

                        filepath = sdfolder.getPath() + "/" + InVoiceAddrFilename;
                        VoiceAddrFile.Init(null);
                        boolean isAddrOpen;
                        try {
                            isAddrOpen = VoiceAddrFile.Open(filepath, "r");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("SentenceVoice", filepath + " open exception!");
                            return null;
                        }
                        if (isAddrOpen) {
                            VoiceAddrFile.Seek(4);
                            VoiceAddrFile.Read(temp, 0, 4);
                            set_size = getLong(temp, true);
                            // Guards the division below; a set size of 0 or less ends the lookup
                            // with null.
                            if (set_size <= 0) {
                                VoiceAddrFile.Close();
                                VoiceAddrFile.DeInit();
                                VoiceIDXFile.Close();
                                VoiceIDXFile.DeInit();
                                return null;
                            }
                            // Picks the data file. For example, position 2500 with set size 1000
                            // gives set 2 and, for English, the name Engexamvoc002.dat. Set
                            // numbers of 100 and above are not padded.
                            long set_no = SntncOffset / set_size;
                            String filename = Long.toString(set_no);
                            if (set_no < 10)
                                InDictName += "00";
                            if (set_no >= 10 && set_no < 100)
                                InDictName += "0";
                            InDictName += filename;
                            InDictName += ".dat";

                            // Each address record follows an 8-byte header and holds a 4-byte
                            // start offset, then a 4-byte length.
                            VoiceAddrFile.Seek(SntncOffset * 8 + 8);
                            VoiceAddrFile.Read(temp, 0, 4);
                            OutTextLen = getLong(temp, true);
                            VoiceAddrFile.Read(temp, 0, 4);
                            InDictLen = getLong(temp, true);

                            VoiceAddrFile.Close();
                            VoiceAddrFile.DeInit();

                            filepath = sdfolder.getPath() + "/" + InDictName;
                            if (!in4DictFile.Init(filepath)) {
                                // A data file that cannot be initialised falls back to the default
                                // lookup instead of returning null.
                                break sdSearch;
                            }
                            boolean isDictOpen;
                            try {
                                isDictOpen = in4DictFile.Open(filepath, "r");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("SentenceVoice", filepath + " open exception!");
                                return null;
                            }
                            if (!isDictOpen) {
                                break sdSearch;
                            }
                        } else {
                            // 没有地址文件时, 偏移和长度存放在语音文件中
                            filepath = sdfolder.getPath() + "/" + InDictName + ".dat";
                            if (!in4DictFile.Init(filepath)) {
                                break sdSearch;
                            }
                            boolean isDictOpen;
                            try {
                                isDictOpen = in4DictFile.Open(filepath, "r");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("SentenceVoice", filepath + " open exception!");
                                return null;
                            }
                            if (!isDictOpen) {
                                break sdSearch;
                            }
                            in4DictFile.Seek(4);
                            in4DictFile.Read(temp, 0, 4);
                            set_size = getLong(temp, true);

                            in4DictFile.Seek(SntncOffset * 8 + 8);
                            in4DictFile.Read(temp, 0, 4);
                            // The stored start is relative: the value read from byte 4 is added to
                            // it.
                            OutTextLen = set_size + getLong(temp, true);
                            in4DictFile.Read(temp, 0, 4);
                            InDictLen = getLong(temp, true);
                        }

                        // Rejects lengths that would overflow the array size once extraFFNum is
                        // added, negative offsets, and lengths longer than the data file at
                        // filepath.
                        if (InDictLen < 0 || InDictLen > Integer.MAX_VALUE - extraFFNum
                                || OutTextLen < 0 || InDictLen > new File(filepath).length()) {
                            in4DictFile.Close();
                            in4DictFile.DeInit();
                            VoiceIDXFile.Close();
                            VoiceIDXFile.DeInit();
                            return null;
                        }
                        byte[] voice = new byte[(int) InDictLen + extraFFNum];
                        in4DictFile.Seek(OutTextLen);
                        in4DictFile.Read(voice, 0, (int) InDictLen);
                        // Fills the extraFFNum bytes after the clip with 0xFF.
                        for (int i = 0; i < extraFFNum; i++) {
                            voice[(int) InDictLen + i] = (byte) 0xFF;
                        }
                        in4DictFile.Close();
                        in4DictFile.DeInit();
                        VoiceIDXFile.Close();
                        VoiceIDXFile.DeInit();

                        return voice;
                    }
                }
            }
        }

        // Default lookup. The names built above are used as they are, unless isDecodeData reports
        // true, in which case decodepath is put in front of each.
        if (!VoiceIDXFile.Init(null)) {
            return null;
        }

        if (VoiceIDXFile.isDecodeData()) {
            InDictName = decodepath + InDictName;
            InVoiceIDXFilename = decodepath + InVoiceIDXFilename;
            InVoiceAddrFilename = decodepath + InVoiceAddrFilename;
        }
        boolean isOpen;
        try {
            isOpen = VoiceIDXFile.Open(InVoiceIDXFilename, "r");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SentenceVoice", InVoiceIDXFilename + " open exception!");
            return null;
        }
        if (!isOpen) {
            return null;
        }

        byte[] buff = new byte[4];

        // Stores the type of the entry at SntncOffset in voiceType before the data is read.
        voiceType = GetSentenceIndexVoiceType(SntncOffset, VoiceIDXFile);

        VoiceAddrFile.Init(null);
        boolean isAddrOpen;
        try {
            isAddrOpen = VoiceAddrFile.Open(InVoiceAddrFilename, "r");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SentenceVoice", InVoiceAddrFilename + " open exception!");
            return null;
        }
        // With an address file, the set number selects the data file. For example, set size 500
        // and position 1234 give set 2, so the name ends in 002.dat.
        if (isAddrOpen) {
            VoiceAddrFile.Seek(4);
            VoiceAddrFile.Read(buff, 0, 4);
            set_size = getLong(buff, true);
            if (set_size <= 0) {
                VoiceAddrFile.Close();
                VoiceAddrFile.DeInit();
                VoiceIDXFile.Close();
                VoiceIDXFile.DeInit();
                return null;
            }
            long set_no = SntncOffset / set_size;

            String filename = Long.toString(set_no);
            if (set_no < 10)
                InDictName += "00";
            if (set_no >= 10 && set_no < 100)
                InDictName += "0";
            InDictName += filename;
            InDictName += ".dat";

            VoiceAddrFile.Seek(SntncOffset * 8 + 8);
            VoiceAddrFile.Read(buff, 0, 4);
            OutTextLen = getLong(buff, true);
            VoiceAddrFile.Read(buff, 0, 4);
            InDictLen = getLong(buff, true);
            VoiceAddrFile.Close();
            VoiceAddrFile.DeInit();

            in4DictFile.Init(null);
            boolean isDictOpen;
            try {
                isDictOpen = in4DictFile.Open(InDictName, "r");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SentenceVoice", InDictName + " open exception!");
                return null;
            }
            if (!isDictOpen) {
                return null;
            }
        } else {
            // 没有地址文件时, 偏移和长度存放在语音文件中
            String dictFilename = InDictName + ".dat";
            if (!in4DictFile.Init(dictFilename)) {
                return null;
            }
            boolean isDictOpen;
            try {
                isDictOpen = in4DictFile.Open(dictFilename, "r");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SentenceVoice", dictFilename + " open exception!");
                return null;
            }
            if (!isDictOpen) {
                return null;
            }
            // For example, a value of 4096 at byte 4 plus a stored start of 200 gives a read at
            // 4296.
            in4DictFile.Seek(4);
            in4DictFile.Read(buff, 0, 4);
            set_size = getLong(buff, true);
            in4DictFile.Seek(SntncOffset * 8 + 8);
            in4DictFile.Read(buff, 0, 4);
            OutTextLen = set_size + getLong(buff, true);
            in4DictFile.Read(buff, 0, 4);
            InDictLen = getLong(buff, true);
        }

        // Same bounds as the external storage branch, except there is no comparison with the file
        // size.
        if (InDictLen < 0 || InDictLen > Integer.MAX_VALUE - extraFFNum || OutTextLen < 0) {
            in4DictFile.Close();
            in4DictFile.DeInit();
            VoiceIDXFile.Close();
            VoiceIDXFile.DeInit();
            return null;
        }
        // The returned array holds the clip followed by the extraFFNum 0xFF bytes.
        byte[] voice = new byte[(int) InDictLen + extraFFNum];
        in4DictFile.Seek(OutTextLen);
        in4DictFile.Read(voice, 0, (int) InDictLen);
        for (int i = 0; i < extraFFNum; i++) {
            voice[(int) InDictLen + i] = (byte) 0xFF;
        }
        in4DictFile.Close();
        in4DictFile.DeInit();
        VoiceIDXFile.Close();
        VoiceIDXFile.DeInit();

        return voice;
    }


    /**
     * 根据不同的语言查找句子对应的索引
     *
     * @param InputString
     * @param language
     * @return 句子的索引, 未找到时返回-1
     */
    public long SentenceSearchIndex(String InputString, int language, byte[] max_hit_num) {
        // Returns -1 when filtering leaves nothing or the language is not handled. Otherwise it
        // returns the result of HashSearch, which is also -1 on a miss.
        long index = -1;
        InputString = FilterStringForVoice(InputString, language);
        if (InputString != null) {
            index = HashSearch(InputString, language, max_hit_num);
        } else {
            return index;
        }

        return index;
    }

    /**
     * 读取hash文件头信息
     *
     * @param InDictFile : 语音库文件
     * @return 最大命中数
     */
    short wGetMaxHitnum(FileAccess InDictFile) {
        // Reads the 48-byte header from offset 0. It holds a 4-byte item count; 2-byte values for
        // the maximum item length, maximum hits, main weight and sub weight; then 4-byte values
        // for the address table offset, ID table offset, high-word entry count and high-word table
        // offset; then reservedByte skipped bytes. All values are little-endian. On an exception
        // the fields keep their old values.
        byte[] temp4byte = new byte[4];
        byte[] temp2byte = new byte[2];
        try {
            InDictFile.Seek(0);
            InDictFile.Read(temp4byte, 0, 4);
            totalItem = getLong(temp4byte, true);
            InDictFile.Read(temp2byte, 0, 2);
            maxItemLen = getShort(temp2byte, true);
            InDictFile.Read(temp2byte, 0, 2);
            maxHitNum = getShort(temp2byte, true);
            InDictFile.Read(temp2byte, 0, 2);
            mainWeight = getShort(temp2byte, true);
            InDictFile.Read(temp2byte, 0, 2);
            subWeight = getShort(temp2byte, true);
            InDictFile.Read(temp4byte, 0, 4);
            addrOffset = getLong(temp4byte, true);
            InDictFile.Read(temp4byte, 0, 4);
            idOffset = getLong(temp4byte, true);
            InDictFile.Read(temp4byte, 0, 4);
            highByteInfoNum = getLong(temp4byte, true);
            InDictFile.Read(temp4byte, 0, 4);
            highByteInfoOff = getLong(temp4byte, true);
            InDictFile.SkipBytes(reservedByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxHitNum;
    }

    /**
     * 找到输入项对应的数值.
     *
     * @param InDictFile   : 字典文件
     * @param hzinfoBuffer : 输入的字符
     * @param num          : 存放命中的ID
     * @return 返回搜索到命中数
     */
    short wHashSearchKernel(FileAccess InDictFile, char[] hzinfoBuffer, long[] num) {
        // Computes the key's main hash (its bucket) and its sub hash. The address table at
        // addrOffset stores the low 16 bits of each bucket's first record number, and the high
        // bits come from the high-word table. A bucket's records run from entry main_id up to
        // entry main_id + 1. Each record whose sub hash equals sub_id adds its ID to num, up to
        // num.length. Returns the number of IDs written.
        int cpylong = 0;

        byte[] buffer = new byte[4];
        long addr = 0, idid = 0, instid;
        long main_id, sub_id;
        long addr0;

        cpylong = 2;

        main_id = wHashStringMain(hzinfoBuffer, totalItem, mainWeight);
        sub_id = wHashStringSub(hzinfoBuffer, subWeight);

        long[] highByteInfo = LoadHighByteInfo(InDictFile, highByteInfoOff, highByteInfoNum);
        idid = wGetHighByteValue(highByteInfo, highByteInfoNum, main_id);

        try {
            InDictFile.Seek(addrOffset + main_id * 2);
            InDictFile.Read(buffer, 0, 2);
            // Only two bytes are read, so the upper two buffer bytes are cleared before the 4-byte
            // conversion.
            buffer[2] = buffer[3] = 0x00;
        } catch (Exception e) {
            e.printStackTrace();
        }
        idid |= RealVoice.getLong(buffer, true);

        // Example: high bits 0 and a low word of 120 for bucket 5, and 123 for bucket 6, give
        // records 120 to 122, so addr ends up as 3.
        addr0 = wGetHighByteValue(highByteInfo, highByteInfoNum, main_id + 1);
        try {
            InDictFile.Seek(addrOffset + ((main_id + 1) * 2));
            InDictFile.Read(buffer, 0, 2);
            buffer[2] = buffer[3] = 0x00;
        } catch (Exception e) {
            e.printStackTrace();
        }
        addr = getLong(buffer, true);
        addr |= addr0;
        // addr - idid 为该主哈希值下的记录数
        addr -= idid;

        int sum = 0;
        long retnum = 0;
        // IDs take 3 bytes when the item count exceeds 0xFFFF, otherwise 2. Each record adds a
        // 2-byte sub hash, so records are 5 or 4 bytes long, and the ID is masked to 24 or 16
        // bits.
        if (totalItem > 0xFFFF) {
            cpylong = 3;
            instid = 0xFFFFFF;
        } else {
            cpylong = 2;
            instid = 0xFFFF;
        }
        // An empty bucket, or a count whose byte size would overflow an int, is skipped and gives
        // 0 hits.
        if (addr > 0 && addr <= Integer.MAX_VALUE / (cpylong + 2)) {
            try {
                // Records for the bucket start at idOffset + idid times the record size.
                InDictFile.Seek(idOffset + (idid * (cpylong + 2)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte[] tempbuf = new byte[(int) addr * (cpylong + 2)];
            long tempdata = 0;
            try {
                InDictFile.Read(tempbuf, 0, (int) addr * (cpylong + 2));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 每条记录: cpylong 字节的ID, 后跟 2 字节的副哈希值
            for (int i = 0, j = 0; i < (int) addr; i++) {
                byte[] ibuffer = new byte[4];
                for (int m = 0; m < 4; m++) {
                    ibuffer[m] = tempbuf[j + m];
                }
                retnum = RealVoice.getLong(ibuffer, true);
                retnum = retnum & instid;
                for (int m = 0; m < 2; m++) {
                    ibuffer[m] = tempbuf[j + cpylong + m];
                }
                ibuffer[2] = ibuffer[3] = 0x00;
                tempdata = RealVoice.getLong(ibuffer, true);
                j += cpylong + 2;
                // Matches beyond num.length are not recorded.
                if (tempdata == sub_id && sum < num.length) {
                    num[sum] = retnum;
                    sum++;
                }
            }
        }
        return (short) sum;
    }

    /********************************
     * 主哈希值计算
     ***********************************/
    long wHashStringMain(char[] s, long dwMaxId, short wMainWeight) {
        // Polynomial hash: temp = temp * weight + character, cut back to its low 32 bits whenever
        // it passes 0xFFFFFFFF, then reduced modulo dwMaxId. Example: "ab" with weight 31 gives 97
        // * 31 + 98 = 3105, and with 1000 items the bucket is 105. A dwMaxId of 0 throws
        // ArithmeticException.
        int i, strlen;
        long temp = 0, mainHashId = 0;
        long dwBigInt = Integer.MAX_VALUE * 2L + 1;
        strlen = s.length;
        for (i = 0; i < strlen; i++) {
            temp = temp * wMainWeight + s[i];
            if (temp > dwBigInt) {
                temp = temp & dwBigInt;
            }
        }
        mainHashId = temp % dwMaxId;
        return mainHashId;
    }

    /**
     * 副哈希值计算
     */
    long wHashStringSub(char[] s, short wWeight) {
        // Same running hash as wHashStringMain but with the sub weight. Only the low 16 bits are
        // kept, to compare with the 2-byte sub hash in each record; "ab" with weight 31 gives
        // 3105.
        int i, strlen;
        long temp = 0;
        long dwBigInt = Integer.MAX_VALUE * 2L + 1;
        strlen = s.length;
        for (i = 0; i < strlen; i++) {
            temp = temp * wWeight + s[i];
            if (temp > dwBigInt) {
                temp = temp & dwBigInt;
            }
        }
        return 0xFFFF & temp;
    }

    /**
     * highByteInfo holds ascending bucket boundaries: entry j is the first bucket whose record
     * number has high word j. Returns j << 16 for the pair that brackets realID; boundaries {0,
     * 40, 90} and realID 50 give 65536. A realID before the first boundary, or at or past the
     * last, gives 0.
     */
    long wGetHighByteValue(long[] highByteInfo, long highLen, long realID) {
        for (int i = 0, j = 0; i < highLen - 1 && j + 1 < highByteInfo.length; i++, j++) {
            if (highByteInfo[j] <= realID && highByteInfo[j + 1] > realID) {
                return i << 16;
            }
        }
        return 0;
    }

    /**
     * Reads num little-endian 4-byte values starting at startAddr. A count outside 0 to
     * Integer.MAX_VALUE gives an empty array. If a read fails, the exception is printed and the
     * remaining entries stay 0.
     */
    long[] LoadHighByteInfo(FileAccess fp, long startAddr, long num) {
        byte[] temp = new byte[4];
        if (num < 0 || num > Integer.MAX_VALUE) {
            return new long[0];
        }
        long[] returnValue = new long[(int) num];

        try {
            fp.Seek(startAddr);
            for (int i = 0; i < num; i++) {
                fp.Read(temp, 0, 4);
                returnValue[i] = getLong(temp, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * 获取当前语音类型
     *
     * @return 语音类型
     */
    public int GetVoiceType() {
        // Stays -1 until a lookup sets it, and reflects only the most recent lookup on this
        // instance.
        return voiceType;
    }

    /**
     * 播放完成回调接口 .
     */
    public interface OnPlaySentenceCompleteListener {
        /**
         * 播放完成
         */
        void onPlaySentenceComplete();
    }

    /**
     * Only English and Japanese have hash files; other languages give -1. The hash file is located
     * like the index file: under each storage root's besta/ folder, or else at the bare decodepath
     * name.
     */
    long HashSearch(String lpszKeyStr,
                    int language, byte[] buflen) {
        String spell_name = null; // 哈希文件
        FileAccess InDictFile = new FileAccess();
        int nKeyLen;
        char[] hzinfobuff;
        long index = -1;
        nKeyLen = lpszKeyStr.length();
        hzinfobuff = new char[lpszKeyStr.length()];
        switch (language) {
            case JAPANESE_LANGUAGE:
                spell_name = JpSNTNCHashpath;
                break;
            case ENGLISH_LANGUAGE:
                spell_name = EnSNTNCHashpath;
                break;
            default:
                return -1;
        }

        String dataPath = null;
        boolean isFind = false;
        if (mStoragePaths != null) {
            for (int i = 0; i < mStoragePaths.length; i++) {
                dataPath = mStoragePaths[i] + "/besta/" + decodepath;
                File file = new File(dataPath, spell_name);
                if (file.exists()) {
                    spell_name = dataPath + spell_name;
                    isFind = true;
                    break;
                }
            }

        }
        if (!isFind) {
            spell_name = decodepath + spell_name;
        }

        // The caller's one-byte buffer is reset to 0 and not written again.
        buflen[0] = 00;
        if (!InDictFile.Init(spell_name)) {
            return -1;
        }
        boolean isOpen = false;
        try {
            isOpen = InDictFile.Open(spell_name, "r");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SentenceVoice", spell_name + " open exception!");
            return -1;
        }
        if (!isOpen) {
            return -1;
        }

        // Loads the header fields that wHashSearchKernel needs. A negative maximum hit count, read
        // as a signed short, ends the search.
        short nMaxHitNum = (short) wGetMaxHitnum(InDictFile);
        if (nMaxHitNum < 0) {
            InDictFile.Close();
            InDictFile.DeInit();
            return -1;
        }
        // The array size caps the IDs the kernel may return; a count of 0 makes every search miss.
        long[] main_hash_num = new long[nMaxHitNum];
        hzinfobuff = lpszKeyStr.toCharArray();
        // Only the first hit is resolved. The key length taken before hashing is passed so
        // HashSearchSame can compare it with the length stored for that ID.
        if ((wHashSearchKernel(InDictFile, hzinfobuff, main_hash_num)) > 0) {

            index = HashSearchSame(main_hash_num[0], language, nKeyLen);
            if (index == -1) {
                InDictFile.Close();
                InDictFile.DeInit();
                return -1;
            }
        }
        InDictFile.Close();
        InDictFile.DeInit();

        // index stays -1 when the kernel found no hit.
        return index;
    }

    /**
     * 检查拼音的同音字
     *
     * @param addr:主字典文件的命中数
     * @param language:选择的语言类型
     * @param keylen:输入拼音的长度
     */
    public long HashSearchSame(long addr, int language, int keylen) {
        // The companion file holds one 8-byte record per ID: a 4-byte sentence index and the
        // 4-byte length of the key it belongs to. For example, ID 7 is read at byte 56. A stored
        // length other than keylen gives -1.
        FileAccess samehashfile = new FileAccess();
        byte[] temp = new byte[4];
        long index = 0;
        long sam_hash_num = 0;
        String hash_name = null;
        switch (language) {
            case JAPANESE_LANGUAGE:
                hash_name = JpSNTNCHashSamepath;
                break;
            case ENGLISH_LANGUAGE:
                hash_name = EnSNTNCHashSamepath;
                break;
            default:
                return -1;
        }

        String dataPath = null;
        boolean isFind = false;
        if (mStoragePaths != null) {
            for (int i = 0; i < mStoragePaths.length; i++) {
                dataPath = mStoragePaths[i] + "/besta/" + decodepath;
                File file = new File(dataPath, hash_name);
                if (file.exists()) {
                    hash_name = dataPath + hash_name;
                    isFind = true;
                    break;
                }
            }

        }
        if (!isFind) {
            hash_name = decodepath + hash_name;
        }

        if (!samehashfile.Init(hash_name)) {
            return -1;
        }
        boolean isOpen = false;
        try {
            isOpen = samehashfile.Open(hash_name, "r");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SentenceVoice", hash_name + " open exception!");
            return -1;
        }
        if (!isOpen) {
            // An open that returns false gives back addr unchanged, while an open that throws
            // gives -1.
            return addr; // 打开文件失败返回原值;
        }

        samehashfile.Seek(0 + addr * 8);

        samehashfile.Read(temp, 0, 4);
        index = getLong(temp, true);

        samehashfile.Read(temp, 0, 4);
        sam_hash_num = getLong(temp, true);

        if (sam_hash_num != keylen) {
            samehashfile.Close();
            samehashfile.DeInit();
            return -1;
        }

        samehashfile.Close();
        samehashfile.DeInit();

        return index;
    }
}
