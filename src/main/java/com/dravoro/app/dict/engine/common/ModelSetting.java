/*
 * Collects per-launch options for a dictionary model view from a Bundle of string extras.
 * updateSetting reads each known key. A value of "true" in any case sets a flag, a non-null string
 * replaces a config path or suffix, and the numeric keys set a font size. Keys that are absent
 * leave their fields as they were, so repeated calls build on each other rather than reset. Only
 * three fields have setters; every other field can change only through updateSetting.
 */
package com.dravoro.app.dict.engine.common;

import android.os.Bundle;

public class ModelSetting {
	private boolean mSmallWnd = false;
	private String mCrossDictConfig;
	private String mCrossLangConfig = null;
	private String mCrossLabelPathConfig = null;
	private String mTitleBarSuffix = null;
	/**
	 * -1 means no size was supplied; fontSize and keywordFontSize replace it only when their keys
	 * are present.
	 */
	private int mKeywordFontSize = -1;
	private int mFontSize = -1;
	private boolean mAutoFinish = false;
	private boolean mDisableVoiceIcon = false;
	private boolean mDisableEditor = false;
	private boolean mDisablePageTurning = false;
	private boolean mUseIdxAsSublist = false;
	private boolean mDisableSearchBtn = false;
	private boolean mNeedTouchCallback = false;
	private boolean mSkipFirstLine = false;
	/**
	 * This is the only flag that starts true; only the string "false" turns it off, and any other
	 * value or a missing key leaves it unchanged.
	 */
	private boolean mFilterInputWord = true;
	private boolean mHideHeadWord = false;
	/**
	 * Has no initializer, so it starts false, as do mUserReadJS, disableCorrectBtn and
	 * needPlayListener.
	 */
	private boolean mDisableSkipPaging;
	private boolean mUserReadJS;
	private boolean mDisableIme = false;
	private boolean disableCorrectBtn;
	private boolean needPlayListener;
	private boolean mDisableTitleBar = false;
	private boolean mNeedPageLoadedCallback = false;
	private boolean mClassicMatchList = false;
	private boolean mNeedU5FontLibrary = false;

	public String getCrossDictConfig() {
		return mCrossDictConfig;
	}

	public String getCrossLabelPathConfig() {
		return mCrossLabelPathConfig;
	}

	public String getCrossLangConfig() {
		return mCrossLangConfig;
	}

	public int getFontSize() {
		return mFontSize;
	}

	public int getKeywordFontSize() {
		return mKeywordFontSize;
	}

	public String getTitleBarSuffix() {
		return mTitleBarSuffix;
	}

	public boolean isAutoFinish() {
		return mAutoFinish;
	}

	public boolean isClassicMatchListk() {
		return mClassicMatchList;
	}

	public boolean isCorrectBtnDisabled() {
		return disableCorrectBtn;
	}

	public boolean isDisableEditor() {
		return mDisableEditor;
	}

	public boolean isDisableIme() {
		return mDisableIme;
	}

	public boolean isDisablePageTruning() {
		return mDisablePageTurning;
	}

	public boolean isDisableSearchBtn() {
		return mDisableSearchBtn;
	}

	public boolean isDisableSkipPaging() {
		return mDisableSkipPaging;
	}

	public boolean isDisableTitleBar() {
		return mDisableTitleBar;
	}

	public boolean isDisableVoiceIcon() {
		return mDisableVoiceIcon;
	}

	public boolean isFilterInputWord() {
		return mFilterInputWord;
	}

	public boolean isHideHeadWord() {
		return mHideHeadWord;
	}

	public boolean isNeedPageLoadedCallback() {
		return mNeedPageLoadedCallback;
	}

	public boolean isNeedPlayListener() {
		return needPlayListener;
	}

	public boolean isNeedTouchCallback() {
		return mNeedTouchCallback;
	}

	public boolean isNeedU5FontLibrary() {
		return mNeedU5FontLibrary;
	}

	public boolean isSkipFirstLine() {
		return mSkipFirstLine;
	}

	public boolean isSmallWnd() {
		return mSmallWnd;
	}

	public boolean isUseIdxAsSublist() {
		return mUseIdxAsSublist;
	}

	public boolean isUserReadJS() {
		return mUserReadJS;
	}

	public void setNeedPlayListener(boolean needPlayListener) {
		this.needPlayListener = needPlayListener;
	}

	public void setNeedU5FontLibrary(boolean mNeedU5FontLibrary) {
		this.mNeedU5FontLibrary = mNeedU5FontLibrary;
	}

	public void setUserReadJS(boolean mUserReadJS) {
		this.mUserReadJS = mUserReadJS;
	}

	/**
	 * ！！！非常重要！！！ 
	 * 1. 新加的字段，请在下面方法中添加处理。不要添加处理代码在方面体之外
	 * 2. 获取配置必须要有默认的配置选项，不能在资源文件中设定默认配置。
	 * */
	public void updateSetting(Bundle bundle) {
		// A null bundle leaves every field untouched.
		if (bundle != null) {
			// Each flag test ignores case, so "TRUE" and "True" both count, while a value such as
			// "1" or "yes" leaves the flag as it was.
			if (bundle.getString("disableime") != null && bundle.getString("disableime").equalsIgnoreCase("true")) {
				mDisableIme = true;
			}
			if (bundle.getString("no_correct") != null && bundle.getString("no_correct").equalsIgnoreCase("true")) {
				disableCorrectBtn = true;
			}
			if (bundle.getString("need_playfinish") != null && bundle.getString("need_playfinish").equalsIgnoreCase("true")) {
				needPlayListener = true;
			}
			if (bundle.getString("user_read_js") != null && bundle.getString("user_read_js").equalsIgnoreCase("true")) {
				mUserReadJS = true;
			}
			if (bundle.getString("smallwindow") != null
					&& bundle.getString("smallwindow").equalsIgnoreCase("true")) {
				mSmallWnd = true;
			}
			if (bundle.getString("disable_skip_paging") != null
					&& bundle.getString("disable_skip_paging").equalsIgnoreCase("true")) {
				mDisableSkipPaging = true;
			}
			// Config strings are stored as given whenever the key is present, including an empty
			// string; nothing checks them here.
			if (bundle.getString("CrossDictConfig") != null) {
				mCrossDictConfig = bundle.getString("CrossDictConfig");
			}
			if (bundle.getString("fontSize") != null) {
				// Integer.valueOf turns "18" into 18 but throws NumberFormatException on "18px";
				// nothing here catches it, so keys handled after this line are not applied.
				mFontSize = Integer.valueOf(bundle.getString("fontSize"));
			}
			if (bundle.getString("closewindow") != null && bundle.getString("closewindow").equalsIgnoreCase("true")) {
				mAutoFinish = true;
			}
			if (bundle.getString("keywordFontSize") != null) {
				String str = bundle.getString("keywordFontSize");
				// Parses the whole string with DealString.strToNum over the range 0 to its length,
				// unlike fontSize, which uses Integer.valueOf.
				mKeywordFontSize = DealString.strToNum(str, 0, str.length());
			}
			if (bundle.getString("CrossLangConfig") != null) {
				mCrossLangConfig = bundle.getString("CrossLangConfig");
			}
			if (bundle.getString("disable_voice_icon") != null
					&& bundle.getString("disable_voice_icon").equalsIgnoreCase("true")) {
				mDisableVoiceIcon = true;
			}
			if (bundle.getString("disable_editor") != null
					&& bundle.getString("disable_editor").equalsIgnoreCase("true")) {
				mDisableEditor = true;
			}
			if (bundle.getString("disable_page_turning") != null
					&& bundle.getString("disable_page_turning").equalsIgnoreCase("true")) {
				mDisablePageTurning = true;
			}
			if (bundle.getString("use_idx_as_sublist") != null
					&& bundle.getString("use_idx_as_sublist").equalsIgnoreCase("true")) {
				mUseIdxAsSublist = true;
			}
			if (bundle.getString("disable_search_button") != null
					&& bundle.getString("disable_search_button").equalsIgnoreCase("true")) {
				mDisableSearchBtn = true;
			}
			// From here on each value is read once into a local instead of calling getString
			// twice; the outcome is the same.
			String needTouchCallback = bundle.getString("need_touchCallback");
			if (needTouchCallback != null && needTouchCallback.equalsIgnoreCase("true")) {
				mNeedTouchCallback = true;
			}
			String skipFirstLine = bundle.getString("skip_first_line");
			if (skipFirstLine != null && skipFirstLine.equalsIgnoreCase("true")) {
				mSkipFirstLine = true;
			}
			String filterInputWord = bundle.getString("filter_input_word");
			if (filterInputWord != null && filterInputWord.equalsIgnoreCase("false")) {
				mFilterInputWord = false;
			}
			String hideHeadWord = bundle.getString("hide_head_word");
			if (hideHeadWord != null && hideHeadWord.equalsIgnoreCase("true")) {
				mHideHeadWord = true;
			}
			// A present key overwrites any earlier value, so a later bundle can replace the path
			// but can never reset it to null.
			String crossLabelPathConfig = bundle.getString("CrossLabelPathConfig");
			if (crossLabelPathConfig != null) {
				mCrossLabelPathConfig = crossLabelPathConfig;
			}
			String titleBarSuffix = bundle.getString("titlebar_suffix");
			if (titleBarSuffix != null) {
				mTitleBarSuffix = titleBarSuffix;
			}
			String disableTitleBar = bundle.getString("disable_title_bar");
			if (disableTitleBar != null && disableTitleBar.equalsIgnoreCase("true")) {
				mDisableTitleBar = true;
			}
			
			String pageLoadedCallback = bundle.getString("need_page_loaded_callback");
			if (pageLoadedCallback != null && pageLoadedCallback.equalsIgnoreCase("true")) {
				mNeedPageLoadedCallback = true;
			}
			String useClassicMatchList = bundle.getString("use_classic_match_list");
			if (useClassicMatchList != null && useClassicMatchList.equalsIgnoreCase("true")) {
				mClassicMatchList = true;
			}
			// setNeedU5FontLibrary can also change this field directly, including setting it back
			// to false.
			String needU5FontLibrary = bundle.getString("need_u5_font_library");
			if (needU5FontLibrary != null && needU5FontLibrary.equalsIgnoreCase("true")) {
				mNeedU5FontLibrary = true;
			}
		}
	}
}
