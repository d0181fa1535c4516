/*
 * Holds three strings for one widget word; the constructor sets nothing.
 */
package com.evmelin.dreye.dictnew.trial.appwidget;

/**
 * What the widget shows of one notebook word: the word, its explanation and its soundmark.
 */
class WordInfo {
	String word;
	String explain;
	String soundmark;

	WordInfo(ServiceForAppwidget service) {
	}
}
