/*
 * Groups fixed snake_case string keys, one per app feature, as public static final constants so
 * that other code shares identical spellings; being compile-time constants, they are inlined into
 * the classes that use them, so changing a value requires recompiling those callers.
 */
package com.evmelin.dreye.dictnew.util;

public class FirebaseAnalyticsConstant {
    public static final String USER_NAME = "user_name"; //使用者姓名
    public static final String PRONOUNCE = "pronounce"; //發音頻率
    public static final String ONLINE_NEWS = "online_news"; //線上新聞
    public static final String RECENT_WORD = "recent_word"; //最近查詢
    public static final String EVERYDAY_HOTWORD = "everyday_hotword"; //每日熱詞
    public static final String EVERYDAY_SENTENCE = "everyday_sentence"; //每日一句
    public static final String EZTALK = "eztalk"; //EzTalk

    public static final String WORD_EXPLAIN = "word_explain"; //單字說明
    public static final String STUDY_CHANNEL = "study_channel"; //學習頻道
    public static final String WORD_RECITE = "word_recite"; //單字背誦
    public static final String NEWWORD_NOTES = "newword_notes"; //生詞筆記
    public static final String ONLINE_DICT = "online_dict"; //線上辭典
}
