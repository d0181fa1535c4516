/*
 * Formats dictionary words and timestamps for display. A word may carry a marker of '@' followed
 * by digits. getSuperiorForView shows the digits as a smaller superscript and drops the '@';
 * getWordWithoutSuperior cuts the word at the marker.
 */
package com.evmelin.dreye.dictnew.method;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.evmelin.dreye.dictnew.ui.ExplainHtml;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicMethodString {
	
	public static SpannableString getSuperiorForView(String word) {
		if (word == null) {
			return new SpannableString("");
		}
		int wordLength = word.length();
		// Processing runs only when an '@' sits strictly inside the word, so "@12" or "ab@" is
		// returned unchanged.
		boolean hasExpDigit = (wordLength > 2) && word.substring(1, wordLength - 1).contains("@");
		if (hasExpDigit) {
			for (int index = 0; index < wordLength; index++) {
				boolean isPound = word.charAt(index) == '@';
				if (isPound && (index + 1 < wordLength) && (ExplainHtml.CharIsNumber(word.charAt(index + 1)))) {
					index++;
					String numStr = "";
					// Collects at most three consecutive digits, and only the first marker is
					// handled. For "bank@12", firstIndex is 5 and index is 7, so the text becomes
					// "bank12" with spans 4 to 6 covering "12".
					for (; (index < wordLength) && (numStr.length() < 3) && (ExplainHtml.CharIsNumber(word.charAt(index))); index++) {
						numStr += word.charAt(index);
					}
					if (numStr.length() > 0) {
						int firstIndex = index - numStr.length();
						SpannableString spanStr = new SpannableString(word.substring(0, firstIndex - 1) + word.substring(firstIndex));
						spanStr.setSpan(new RelativeSizeSpan((float) 0.7), firstIndex - 1, index - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanStr.setSpan(new SuperscriptSpan(), firstIndex - 1, index - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						return spanStr;
					}
				}
			}
		}
		return new SpannableString(word);
	}
	
	/**
	 * Uses the same marker rules as getSuperiorForView, but a null word throws
	 * NullPointerException.
	 */
	public static String getWordWithoutSuperior(String word) {
		int wordLength = word.length();
		boolean hasExpDigit = (wordLength > 2) && word.substring(1, wordLength - 1).contains("@");
		if (hasExpDigit) {
			for (int index = 0; index < wordLength; index++) {
				boolean isPound = word.charAt(index) == '@';
				if (isPound && (index + 1 < wordLength) && (ExplainHtml.CharIsNumber(word.charAt(index + 1)))) {
					index++;
					String numStr = "";
					for (; (index < wordLength) && (numStr.length() < 3) && (ExplainHtml.CharIsNumber(word.charAt(index))); index++) {
						numStr += word.charAt(index);
					}
					if (numStr.length() > 0) {
						// Everything from the '@' on is dropped, including text after the digits,
						// so "bank@12x" gives "bank".
						String wordWithoutNum = word.substring(0, index - numStr.length() - 1); // 去除 @数字
						return wordWithoutNum;
					}
				}
			}
		}
		return word;
	}
	
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	public static String timesStringFromLongInDay() {
		return timesStringFromLongInDay(System.currentTimeMillis());
	}
	
	public static String timesStringFromLongInMinute() {
		return timesStringFromLongInMinute(System.currentTimeMillis());
	}
	
	public static String timesStringFromLongInDay(long time) {
		Date date = new Date(time);
		// Uses the default locale and time zone, so the same millisecond value can give a
		// different day on another device.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return simpleDateFormat.format(date);
	}
	
	public static String timesStringFromLongInMinute(long time) {
		Date date = new Date(time);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return simpleDateFormat.format(date);
	}
}
