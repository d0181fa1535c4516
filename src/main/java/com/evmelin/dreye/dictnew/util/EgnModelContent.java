/*
 * Builds the HTML pages that a WebView shows for dictionary lookups, from list keys made of a
 * one-character dictionary code followed by a list index, joined by '|' when several dictionaries
 * match. The public builders take the shared script and style head from the English–Chinese engine
 * model. They fetch each entry body through the helper's engine map (convertEgnName,
 * listToContent, getContent) and rewrite colours, hidden blocks and voice links by plain text
 * search, as each page variant needs. Placeholders and the ###VOICE_REPLACE### marker written
 * early are located and replaced later in the same buffer, so the order of appends matters.
 * resizeForTextFont then sets the head's font sizes, and static helpers convert between dp, sp and
 * px and decode percent-escaped UTF-8.
 */
package com.evmelin.dreye.dictnew.util;

import android.content.Context;
import android.graphics.Paint;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dreyeengine.getvoice.DreyeWaveUtils;
import com.google.firebase.crash.FirebaseCrash;
import com.evmelin.dreye.dictnew.trial.R;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class EgnModelContent {

	/**
	 * Starting value for the previous-code tracker: a one-character code never equals it, so the
	 * first list item always opens a new group. getContentByHotWord also compares a converted
	 * engine name against it to decide whether to drop the keyword header.
	 */
	static final String MAX_DICT_NUMBER = "12";
	/**
	 * Compared with myApp.getTabDictItem() to pick which code set below applies, because the same
	 * digit means different dictionaries in different tabs.
	 */
	static final int TAB_DICT_ENG = 0;
	static final int TAB_DICT_JAP = 1;
	static final int TAB_DICT_KOR = 2;

	/**
	 * English-tab codes; each is compared with the first character of a list key, and "0" is also
	 * the engine-map key whose model supplies every page head.
	 */
	final String ENG_CHI_DICT = "0";
	final String CHI_ENG_DICT = "1";
	final String ENG_ENG_DICT = "2";
	final String NAER_ENG_CHI_DICT = "3";
	final String NAER_CHI_ENG_DICT = "4";

	/**
	 * Japanese-tab codes reuse the English digits, so getEgnNameString must check the tab before
	 * the code.
	 */
	final String JAPAN_CHINESE_DICT = "0";
	final String CHINESE_JAPAN_DICT = "1";
	final String JAPAN_FOREIGN_DICT = "2";
	final String JAPAN_KANJI_DICT ="3";
	final String DANJIANG_JC_DICT ="4";

	final String KOR_CHI_DICT = "0";
	final String CHI_KOR_DICT = "1";
	
	private Context mContext;
	private ApplicationHelper myApp;
	
	/**
	 * Body font sizes in px indexed by myApp.getFontSize(), which must return 0 to 3; index 2, for
	 * example, makes resizeForTextFont write font-size:22px.
	 */
	private int[] mContentFontSize = new int[]{16, 20, 22, 24};
	
	/**
	 * Keeps the context for resources and the storage path, and the helper that owns the engine
	 * models and the tab, font and dictionary-type state the builders read and set.
	 */
	public EgnModelContent(Context context, ApplicationHelper app)
	{
		mContext = context;
		myApp = app;
	}

	public static float dp2px(Context context, float dpValue) {
		// Multiplies by display density without rounding, e.g. 10dp at density 2.75 gives 27.5.
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (float) (dpValue*scale); 
	} 
	
	//去掉Keyword中WebView显示的染色字符串，用于合并显示。
	private String getDisplayKeyword(String inputText) {
		// Keeps only the text before the first "<a href", e.g. "apple<a href=...>" gives "apple";
		// text with no link is returned whole.
		int idx = inputText.indexOf("<a href");

		if (idx != -1) {
			return inputText.substring(0, idx);
		}

		return inputText;
	}

	private String getEgnNameString(String inputText) {
		// Maps a code to its localised dictionary name using the current tab. An unmatched code on
		// the English or Korean tab, or any other tab value, gives null, while on the Japanese tab
		// every code not matched above gets the last name.
		int tabDictItem = myApp.getTabDictItem();

		if (tabDictItem == TAB_DICT_ENG) {
			if (inputText.compareTo(ENG_CHI_DICT) == 0) {
				return mContext.getString(R.string.dict_ec);
			} else if (inputText.compareTo(CHI_ENG_DICT) == 0) {
				return mContext.getString(R.string.dict_ce);
			} else if (inputText.compareTo(ENG_ENG_DICT) == 0) {
				return mContext.getString(R.string.dict_ee);
			} else if (inputText.compareTo(NAER_ENG_CHI_DICT) == 0) {
				return mContext.getString(R.string.nae_ec);
			} else if (inputText.compareTo(NAER_CHI_ENG_DICT) == 0) {
				return mContext.getString(R.string.nae_ce);
			}
		}else if (tabDictItem == TAB_DICT_JAP) {
			if (inputText.compareTo(JAPAN_CHINESE_DICT)==0) {
				return mContext.getString(R.string.riHua);
			} else if (inputText.compareTo(CHINESE_JAPAN_DICT)==0) {
				return mContext.getString(R.string.huaRi);
			} else if (inputText.compareTo(JAPAN_FOREIGN_DICT)==0) {
				return mContext.getString(R.string.waiLaiYu);
			} else if (inputText.compareTo(JAPAN_KANJI_DICT)==0) {
				return mContext.getString(R.string.hanZiXiangJie);
			} else {
				return mContext.getString(R.string.danJiangJC);
			}
		}else if(tabDictItem == TAB_DICT_KOR) {
			if(inputText.compareTo(KOR_CHI_DICT)==0){
				return mContext.getString(R.string.dict_kc);
			} else if(inputText.compareTo(CHI_KOR_DICT)==0){
				return mContext.getString(R.string.dict_ck);
			}
		}
		return null;
	}

	private String getEgnmodelName(String inputText) {
		// Takes the first character of a list key as its code, e.g. "012" gives "0"; an empty key
		// throws StringIndexOutOfBoundsException.
		return inputText.substring(0, 1);
	}

	/*
	new word长度在1行内，字体大小FONT_SIZE_36;
	new word长度超出1行,但在2行内，字体大小FONT_SIZE_26;
	new word长度超出2行，字体大小FONT_SIZE_19
	*/
	private int getKeywordTextSize(String keyword) {
		// Measures the text at 36sp, then at 26sp, against the screen width in px, and returns 1,
		// 2 or 0 for one line, two lines or more. With scaledDensity 3 and width 1080, text
		// measuring 1200px at size 108 but 870px at size 78 returns 2.
		Paint pt = new Paint();
		pt.setTextSize(sp2px(mContext, 36));
		if(pt.measureText(keyword) > mContext.getResources().getDisplayMetrics().widthPixels){
			pt.setTextSize(sp2px(mContext, 26));
			if(pt.measureText(keyword) > mContext.getResources().getDisplayMetrics().widthPixels){
				return 0;
			} else {
				return 2;
			}
		} else {
			return 1;
		}
	}

	//根据List里item的键值，得到所在行Title的position
	private int getListItemKeyPos(String listItemKey) {
		// Parses the index after the code character, e.g. the "12" of "012"; a non-numeric tail
		// throws NumberFormatException.
		return Integer.parseInt(listItemKey);	
	}

	//含"///"时取出其后":"与引号之间的文件名，否则过滤纯字符串
	private String getSpeakerWord(String inputWords) {
        String tempEmoji = inputWords;
        // With "///" present, returns the text between the first ':' after it and the next double
        // quote, e.g. "a///b:word\"c" gives "word"; otherwise the helper's filterAtString result
        // is returned.
        int i = tempEmoji.indexOf("///");
        if (i != -1) {
        	int fileNameposStart = tempEmoji.indexOf(":",i);
        	int fileNameposEnd = tempEmoji.indexOf("\"",fileNameposStart + 1);
        	return tempEmoji.substring(fileNameposStart + 1, fileNameposEnd);
		} else {
			return ApplicationHelper.filterAtString(tempEmoji);
		}
	}

	private boolean isExistTrueVoice(String keyword, String filename) {
		// Asks the wave utility whether a recorded voice file named by the link parameter exists
		// in a fixed folder under the app's external files directory.
		boolean isExist = false;
		DreyeWaveUtils dUtils = new DreyeWaveUtils();
		StringBuffer vtml = new StringBuffer();
		vtml.append(mContext.getExternalFilesDir(null).getAbsolutePath());
		vtml.append(File.separator);
		vtml.append("dreye/dekv/pre/");
		String vtmlPath = vtml.toString();
		// These keywords, matched exactly including the superscript variants, are answered false
		// before any file is checked, so callers leave only the synthesised voice for them.
		if (keyword.equals("alga") || keyword.equals("annex¹") || keyword.equals("tear²") || keyword.equals("produce") 
				|| keyword.equals("produce¹") || keyword.equals("content²") || keyword.equals("convict¹") || keyword.equals("machete") 
				|| keyword.equals("contact¹") || keyword.equals("piquet²") || keyword.equals("hauteur") || keyword.equals("sow²") 
				|| keyword.equals("project¹") || keyword.equals("mundane") || keyword.equals("confine²") || keyword.equals("adept²")) {
			return false;
		}

		isExist = dUtils.isExistTrueVoice(vtmlPath, filename, 64);

		return isExist;
	}

	public static float px2dp(Context context, float pxValue) {
		// Divides by density, the inverse of dp2px, again without rounding.
		final float scale = context.getResources().getDisplayMetrics().density; 
		return (float) (pxValue/scale); 
		
	}

	public static int px2sp(Context context, float pxValue) {
		// Divides by scaledDensity and rounds half up through the +0.5 truncation, e.g. 100px at
		// scale 3 gives (int)33.83 = 33.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (pxValue / fontScale + 0.5f);
	}
	
	/**
	 * Rewrites in place each value lying between a begin key plus middle key and the next end key.
	 * With an empty middle key the value starts right after the begin key, so "font-size: 32px;"
	 * becomes "font-size:18px;". Every begin key must be followed by an end key, or the replace is
	 * given an end of -1.
	 */
	private void replaceForTextFont(StringBuffer content, int size, String beginKey, String middleKey, String endKey) {

		int beginPos = 0;		
		while((beginPos = content.indexOf(beginKey, beginPos)) != -1)
		{
			int middlePos = content.indexOf(middleKey, beginPos + beginKey.length()) + middleKey.length();			
			int endPos = content.indexOf(endKey, middlePos);
			String smallSize = size + "";
			content.replace(middlePos, endPos, smallSize);
			// Resumes searching just past the written size and end key, so each occurrence is
			// handled once.
			beginPos = middlePos + smallSize.length() + endKey.length();
		}
		
	}

	//sp转换px  
	public static int sp2px(Context context, float spValue) {
		// Multiplies by scaledDensity and rounds half up, e.g. 36sp at scale 3 gives 108.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	/**
	 * Builds a compact card: a fixed header with the list keyword and the entry body reduced by
	 * delHtmlTags, all inside one link that calls EnterKey() through the runjs scheme. A null
	 * title with content gives a header-only page; both null give an empty buffer.
	 */
	public StringBuffer getContentByHotWord(String title, String content, boolean isMyNewWord){

		StringBuffer result = new StringBuffer();

		// The English–Chinese model is fetched whatever the entry's dictionary, because its
		// getSkdString() is the head every builder starts from.
		EngineModel egnModel = myApp.getEgnModelMap().get(ENG_CHI_DICT);
		StringBuffer skd = null;
        String temp2 = null;

        if (title == null) {

        	if(content != null) {

        		skd = new StringBuffer(egnModel.getSkdString());

        		result.append("<HEAD>\r\n");
        		result.append(skd);
        		result.append("<STYLE type=\"text/css\">\r\n");
            	result.append("<!--\r\n");
            	result.append(".top{ position:fixed; top:0; right:0; width:100%; height:100px; font-size: 32px;}\n");
            	result.append(".margin_top{ margin-top:15px;}\n");
            	result.append("-->" + "r\n");
            	result.append("</STYLE>\r\n");
            	result.append("</HEAD>\r\n");

            	result.append("<div class=\"top\">");
            	result.append("<div class=\"margin_top\"></div>");
            	result.append("<div align=\"center\">");        	
            	result.append(content);
            	result.append("</div>");
            	result.append("</div><br>");
        	}
        	return result;
        }

        // Only the first item of a '|'-joined title is used, e.g. "012|25" gives listItem "012",
        // code "0" and index 12. An empty title skips the body and leaves only the closing tag.
        int posEnd = title.length();
        if (posEnd != 0) {

        	int posLine = title.indexOf("|", 0);
        	if (posLine != -1) {
        		posEnd = posLine;
        	}     	

        	String listItem = title.substring(0, posEnd);
        	String tabNum = getEgnmodelName(title.substring(0, posEnd));
        	String tabName = myApp.convertEgnName(tabNum);
        	int keywordPos = getListItemKeyPos(listItem.substring(1));            

            temp2 = ApplicationHelper.filterQuanNumberForList(content);

    		int textSize = getKeywordTextSize(temp2);

    		skd = new StringBuffer(egnModel.getSkdString());

        	result.append("<HEAD>\r\n");
        	result.append(skd);
        	result.append("<STYLE type=\"text/css\">\r\n");
        	result.append("<!--\r\n");

    		//控制字体大小    		
        	if(textSize == 1){
        		result.append(".top{ position:fixed; top:0; right:0; width:100%; height:100px; font-size: 32px;}\n");
        	} else {
        		result.append(".top{ position:fixed; top:0; right:0; width:100%; height:100px; font-size: 24px;}\n");
        	}

        	result.append(".margin_top{ margin-top:10px;}\n");
        	result.append(".margin_div{ margin-top:15px;}\n");

        	result.append("-->\n");
        	result.append("</STYLE>\r\n");
        	result.append("<link href=\"file:///android_asset/BestaSongSY.css\" rel=\"stylesheet\" type=\"text/css\"/>\n");
        	result.append("</HEAD>\r\n");

        	result.append("<a href=\"runjs:EnterKey()\" style=\"-webkit-tap-highlight-color:rgba(0,0,0,0);\">");

    		// When the converted engine name equals "12", the keyword header is left out and only
    		// the entry text is shown.
    		int tab_l = tabName.compareTo(MAX_DICT_NUMBER);        
            
            if(tab_l != 0) {      			
            	result.append("<div class=\"top\">");
            	result.append("<div class=\"margin_top\"></div>");
            	result.append("<div align=\"center\">");   	            	
            	result.append("<p style=\"line-height:8px;\">");
            	result.append(temp2);    		    		
            	result.append("</p>");    		
            	result.append("</div><br>");
            	result.append("</div><br>");
            	result.append("<div class=\"margin_div\"></div>");    		
        	}

        	EngineModel egnModelTemp = myApp.getEgnModelMap().get(tabName);

        	int contentNamePos = egnModelTemp.listToContent(keywordPos);

        	String tab_content = egnModelTemp.getContent(contentNamePos, -1, -1, 0, false,false);
        	// Drops everything up to the first </A> after the DJ marker plus the four characters
        	// after it, since the substring starts eight characters past that tag's index; with no
        	// marker the whole content is kept.
        	int interpretationPos = tab_content.indexOf("DJ:<A style=\"font-family:BestaSongSY\" >");
        	if(interpretationPos != -1) {
				String temp4 = tab_content.substring(interpretationPos);
				int interpretationPos2 = temp4.indexOf("</A>");
				tab_content = temp4.substring(interpretationPos2 + 8);
        	}
        	tab_content = myApp.delHtmlTags(tab_content);

        	result.append("<div align=\"center\">");
        	result.append(tab_content);
        	result.append("</div>");
        }

    	result.append("</a>");

    	// Sets every font-size value in the part before the first </STYLE>, which holds the head
    	// built above, to 18px.
    	resizeForTextFont(result, 18);
    	// Only the first occurrence of this character-reference pair is rewritten; later ones are
    	// left as they are.
    	int pos_top = result.indexOf("&#x28c;&#x26a;");
    	if(pos_top != -1)
    	{
    		result.replace(pos_top, pos_top + "&#x28c;&#x26a;".length(), "a&#x26a;");
    	}
        
		return result;
	}

	/**
	 * Builds a review page whose body sits in a <jump> element and whose head is patched so that a
	 * click anywhere on the document navigates to the "jumptopage:" URL. isAdd == 1 also strips
	 * the entry's leading part and DJ section. A null title returns an empty buffer, and an empty
	 * title returns the buffer with nothing appended.
	 */
	public StringBuffer getContentByReview(String title, String content,  int isAdd){

		StringBuffer result = new StringBuffer();

		EngineModel egnModel = myApp.getEgnModelMap().get(ENG_CHI_DICT);

		int posEnd;

		if (title == null) {
			return result;
		} 

		posEnd = title.length();

		if (posEnd != 0) {

			int posLine = title.indexOf("|", 0);
			if (posLine != -1) {
				posEnd = posLine;
			}       	
			String listItem = title.substring(0, posEnd);
			String tabNum = getEgnmodelName(title.substring(0, posEnd));
			int keywordPos = getListItemKeyPos(listItem.substring(1));

			String temp2 = ApplicationHelper.filterQuanNumberForList(content);

			StringBuffer skd = new StringBuffer(egnModel.getSkdString());
			result.append("<HEAD>\r\n");
			String skdStr = skd.toString();
			// Patches the shared head by text: resource names become asset URLs, a marker comment
			// is replaced by a document click handler, and sendCommand_jump is inserted ahead of
			// searchMessageClose so that handler has a function to call. Each replace does nothing
			// if the head lacks its text.
			skdStr = skdStr.replace("height:16px", "height:24px; margin-top: 10px; margin-bottom: 10px;");
			skdStr = skdStr.replace("jquery-mobile.css", "file:///android_asset/js/jquery.mobile-1.4.5.min.css");
			skdStr = skdStr.replace("jquery.js", "file:///android_asset/js/jquery-3.4.1.min.js");
			skdStr = skdStr.replace("jquery-mobile.js", "file:///android_asset/js/jquery.mobile-1.4.5.min.js");
			skdStr = skdStr.replace("voice.png", "file:///android_asset/voice.png");
			skdStr = skdStr.replace("//<span>点击事件", "$(document).click(function(){\n" +
					"    sendCommand_jump();\n" +
					"});\n");
			skdStr = skdStr.replace("function searchMessageClose(){", "function sendCommand_jump(){\n" +
					"    var url=\"jumptopage:\";\n" +
					"    document.location = url;\n" +
					"  }\n\n" +
					"function searchMessageClose(){");
			// Retargets the head's span click binding to the selector span1, which jQuery reads as
			// an element name, so plain span elements no longer get that handler.
			skdStr = skdStr.replace("$(\"span\").click(function", "$(\"span1\").click(function");
			skd = new StringBuffer(skdStr);
			result.append(skd);
			result.append("<link href=\"file:///android_asset/BestaSongSY.css\" rel=\"stylesheet\" type=\"text/css\""+ "/>\n");
			result.append("</HEAD>\r\n");

			result.append("<jump>\r\n");

			String tabName = myApp.convertEgnName(tabNum);

			EngineModel egnModelTemp = myApp.getEgnModelMap().get(tabName);

			int contentNamePos = egnModelTemp.listToContent(keywordPos);

			String tab_content = egnModelTemp.getContent(contentNamePos, -1, -1, 0, false, false);
			// Unless getHamiPassChecked() returns 1, every block opened with this exact
			// display:block DIV is switched to display:none; the indexOf test only skips a
			// needless replace.
			if(ApplicationHelper.getHamiPassChecked() != 1){
				int sentencePos = tab_content.indexOf("<DIV style=\"display:block\" >");
				if(sentencePos != -1) {
					tab_content = tab_content.replace("<DIV style=\"display:block\" >", "<DIV style=\"display:none\" >");
				}
			}
			//词典content颜色修改
			tab_content = tab_content.replace("COLOR=\"#008aff\"", "COLOR=\"#477597\"");
			// Together with the line above, swaps the two dictionary colours for the page palette;
			// getEgnModelContent later searches for the swapped #FFAA59 italic runs.
			tab_content = tab_content.replace("COLOR=\"#ff0000\"", "COLOR=\"#FFAA59\"");
			if(isAdd == 1){
				//去掉第一个</font>及之前的内容
				int fontSize2dPos = tab_content.indexOf("</font>");
				if(fontSize2dPos != -1){
					tab_content = tab_content.substring(fontSize2dPos + "</font>".length());
				}
				//去掉释义标记DJ:及其后的链接部分
				int interpretationPos = tab_content.indexOf("DJ:<A style=\"font-family:BestaSongSY\" >");
				if(interpretationPos != -1) {
					String temp4 = tab_content.substring(interpretationPos);
					int interpretationPos2 = temp4.indexOf("</A>");
					tab_content = temp4.substring(interpretationPos2 + 8);
				}
			}
			result.append(tab_content);
			result.append("</jump>\r\n");

			result.append("</a>");

			// True-voice links are added only for the English–Chinese and English–English engines.
			// The last voi:fileidx link on the page is read; its parameter starts seven characters
			// past that prefix and ends at the next quote, and any "|vtml_" suffix is cut before
			// the file check.
			if(tabName.equals(ENG_CHI_DICT) || tabName.equals(ENG_ENG_DICT)){
				String stringKey = "<a href=\"voi:fileidx:";
				int posVoi = result.lastIndexOf(stringKey);
				int readBeginPos = posVoi + stringKey.length() + 7;
				int readEndPos = result.indexOf("\"", readBeginPos);
				String paraString = result.substring(readBeginPos, readEndPos);
				int pos = paraString.indexOf("|vtml_"); 
				if (pos != -1) {
					paraString = paraString.substring(0, pos);
				}
				// The check uses the keyword with its trailing link removed, so the exception list
				// in isExistTrueVoice can match.
				boolean isExistTrue = isExistTrueVoice(getDisplayKeyword(temp2), paraString);
				if (isExistTrue) {

					// When the file exists, the whole last voice link, from its opening tag
					// through the 18-character speaker.png\"/></a> end, is copied with the male
					// icon and ///ENK_TRUE, and the copy is inserted one character past that end,
					// so the original link stays.
					int posSpeaker = result.lastIndexOf("speaker.png\"/></a>");

					if (posVoi != -1 && posSpeaker != -1) {
						String voiceStr = result.substring(posVoi, posSpeaker + 18);			
						voiceStr = voiceStr.replace("speaker.png", "icon_male.jpg");
						voiceStr = voiceStr.replace("///ENK", "///ENK_TRUE");
						result.insert(posSpeaker + 19, voiceStr);
					}
				}
			}
		}

		// The user font setting indexes mContentFontSize, so setting 0 writes 16px.
		resizeForTextFont(result, mContentFontSize[myApp.getFontSize()]);   

		int pos_top = result.indexOf("&#x28c;&#x26a;");
		if(pos_top != -1)
		{
			result.replace(pos_top, pos_top + "&#x28c;&#x26a;".length(), "a&#x26a;");
		}

		return result;
	}

	/**
	 * Builds the full search page for a title such as "012|015|231". Consecutive items with the
	 * same code form one group. The first group shows the keyword with report and star icons and a
	 * grey heading, and each later group gets a foldable heading whose content starts hidden. Each
	 * item's body is recoloured and given a true-voice link as in getContentByReview, and a null
	 * title returns an empty buffer.
	 */
	public StringBuffer getContentBySearchDict(String title, String content, boolean isMyNewWord){   	

		StringBuffer result = null;

		result = new StringBuffer();

		EngineModel egnModel = myApp.getEgnModelMap().get(ENG_CHI_DICT);

		StringBuffer skd = null;
		int posEnd;

		if(title == null)
		{
			return result;
		}       

		posEnd = title.length();

		int pos = 0;
		int i = 0;
		boolean isFirst = true;
		boolean isNextClass = false;
		boolean isFoldOpen = false;
		int summerSize = 0;
		String oldClass = MAX_DICT_NUMBER;

		String temp2 = content;

		// Walks the items left to right: i marks the start of the current item and pos its '|' or
		// the title end. The loop stops after the item that reaches posEnd, and an empty title
		// never enters it. Each item needs a code character plus a numeric index, so a trailing
		// '|' leaves an empty item that throws.
		while (pos != posEnd) {
			pos = title.indexOf("|", i);
			if(pos == -1)
			{
				pos = posEnd;
			}
			String listItem = title.substring(i, pos);
			String tabNum = getEgnmodelName(title.substring(i, pos));
			int keywordPos = getListItemKeyPos(listItem.substring(1));
			i = pos + 1;

			// temp2 is re-filtered on each pass, so from the second item on
			// filterQuanNumberForList runs on its own output.
			temp2 = ApplicationHelper.filterQuanNumberForList(temp2);

			// The head, scripts and styles are written once, before the first item's content.
			if(isFirst)
			{
				skd = new StringBuffer(egnModel.getSkdString());

				result.append("<HEAD>\r\n");
				String skdStr = skd.toString();
				skdStr = skdStr.replace("height:16px", "height:24px; margin-top: 10px; margin-bottom: 10px;");
				skd = new StringBuffer(skdStr);

				result.append(skd);

				//第一个折叠区的展开与收起
				result.append("<script type=\"text/javascript\">\n");
				result.append("function showinfotab1(){\n");
				result.append("    if(document.getElementById('one').style.display=='none'){\n");
				result.append("         document.getElementById('one').style.display='block'\n");
				result.append("         document.getElementById('img_unfold1').src = \"file:///android_asset/icon_up.jpg\";\n");
				result.append("    }\n");
				result.append("    else{\n");
				result.append("         document.getElementById('one').style.display='none'\n");
				result.append("         document.getElementById('img_unfold1').src = \"file:///android_asset/icon_down.jpg\";\n");
				result.append("    }\n");    			
				result.append(" }\n");
				result.append("</script>\n");

				//第二个折叠区的展开与收起
				result.append("<script type=\"text/javascript\">\n");
				result.append("function showinfotab2(){\n");
				result.append("    if(document.getElementById('two').style.display=='none'){\n");
				result.append("         document.getElementById('two').style.display='block'\n");
				result.append("         document.getElementById('img_unfold2').src = \"file:///android_asset/icon_up.jpg\";\n");
				result.append("    }\n");
				result.append("    else{\n");
				result.append("         document.getElementById('two').style.display='none'\n");
				result.append("         document.getElementById('img_unfold2').src = \"file:///android_asset/icon_down.jpg\";\n");
				result.append("    }\n");    			
				result.append(" }\n");
				result.append("</script>\n");

				//控制单词收藏
				result.append("<script type=\"text/javascript\">\n");
				result.append("function showstar(isNewWord){\n");
				result.append("    if(isNewWord){\n");
				result.append("         document.getElementById('img_icon2').src = \"file:///android_asset/icon_fillstar.png\";\n");
				result.append("    }\n");
				result.append("    else{\n");
				result.append("         document.getElementById('img_icon2').src = \"file:///android_asset/icon_star.png\";\n");
				result.append("    }\n");    			
				result.append(" }\n");
				result.append("</script>\n");

				result.append("<STYLE type=\"text/css\">\r\n");
				result.append("<!--\r\n");
				result.append(".q_tab{ height:32px; border:0px solid #a7a7a7; color:#333333; font-size:14px; background:#efefef; padding:0 6px; line-height:32px;}\n");
				result.append(".q_tab01_2{ height:32px; border:1px solid #a7a7a7; color:#333333; font-size:14px; background:#efefef; padding:0 6px; line-height:32px;}\n");
				result.append(".q_tab01_2 a{ color:#333333; text-decoration:none;}\n");
				result.append(".q_tab01_2_1{ width:24px; height:24px;float:right;margin:4px;}\n");
				result.append("hr.separate{\n");
				result.append("border-color:#c4e8f8;\n");
				result.append("border-top-style: solid;\n");
				result.append("border-width:1px 0px 0px 0px;\n");
				result.append("margin-bottom:15px;\n");
				result.append("}\n");
				result.append("--> \n");
				result.append("</STYLE>\r\n");

				result.append("<link href=\"file:///android_asset/BestaSongSY.css\" rel=\"stylesheet\" type=\"text/css\""+ "/>\n");
				result.append("</HEAD>\r\n");

				isFirst = false;
			}

			// A group starts whenever the code differs from the previous item's; because oldClass
			// starts at "12", the first item always takes the else branch.
			if(tabNum.compareTo(oldClass) != 0)
			{        			

				// A later group closes the previous group's div, and also the fold div once one is
				// open. The second group (summerSize 1) gets fold 'one' with showinfotab1, each
				// later group gets fold 'two' with showinfotab2, and every fold starts hidden.
				if(isNextClass)
				{
					result.append("</div>");
					if(isFoldOpen){
						result.append("</div>");   
					}		
					result.append("<hr class=\"separate\"></hr>");
					if(summerSize == 1){
						result.append("<div id=\"infotabt1\" class=\"q_tab01_2\" onclick=\"showinfotab1();\">");
						result.append("<div id=\"infotabt1\" class=\"q_tab01_2_1\"><img id=\"img_unfold1\" height=\"24\" width=\"24\" src=\"file:///android_asset/icon_down.jpg\"/></div>");
					} else {
						result.append("<div id=\"infotabt1\" class=\"q_tab01_2\" onclick=\"showinfotab2();\">");
						result.append("<div id=\"infotabt1\" class=\"q_tab01_2_1\"><img id=\"img_unfold2\" height=\"24\" width=\"24\" src=\"file:///android_asset/icon_down.jpg\"/></div>");
					}
					result.append("<a name=\"dict_ty\">");
					result.append(getEgnNameString(tabNum));
					result.append("</a>");
					result.append("</div>");
					if(summerSize == 1){
						result.append("<div id=\"one\" style=\"display:none;\">");
					} else {
						result.append("<div id=\"two\" style=\"display:none;\">");
					}
					isNextClass = true;
					isFoldOpen = true;
				} else {
					// The first group shows the filtered keyword, an error-report mail link and a
					// star whose icon follows isMyNewWord; the page's showstar function later
					// swaps the same img_icon2.
					result.append(temp2);

					result.append("<a href=\"mailto:service@support.example\"><img id=\"img_icon3\" src=\"file:///android_asset/icon_cuozi.png\" width=\"32\" height=\"24\""+ "/>");

					if(isMyNewWord){
						//已经是生词本中的词，设置“收藏”为已经收藏状态为“填充星”
						result.append("<a href=\"runjs:saveKey()\"><img id=\"img_icon2\" src=\"file:///android_asset/icon_fillstar.png\" width=\"32\" height=\"24\""+ "/></a><br>");
					} else {						
						result.append("<a href=\"runjs:saveKey()\"><img id=\"img_icon2\" src=\"file:///android_asset/icon_star.png\" width=\"32\" height=\"24\""+ "/></a><br>");

					}
					result.append("</div>");

					result.append("<br><div class=\"q_tab\">");
					result.append(getEgnNameString(tabNum));
					result.append("</div>");

					isNextClass = true;
				}
				// Counts the groups started so far; the fold choice above reads it.
				summerSize++;
			}

			// convertEgnName maps the code to an engine-map key, and listToContent turns the list
			// index into the content position given to getContent.
			String tabName = myApp.convertEgnName(tabNum);
			EngineModel egnModelTemp = myApp.getEgnModelMap().get(tabName);

			int contentNamePos = egnModelTemp.listToContent(keywordPos);

			String tab_content = egnModelTemp.getContent(contentNamePos, -1, -1, 0, false, false);

			if(ApplicationHelper.getHamiPassChecked() != 1){
				int sentencePos = tab_content.indexOf("<DIV style=\"display:block\" >");
				if(sentencePos != -1) {
					tab_content = tab_content.replace("<DIV style=\"display:block\" >", "<DIV style=\"display:none\" >");
				}
			}

			//词典content颜色修改
			tab_content = tab_content.replace("COLOR=\"#008aff\"", "COLOR=\"#477597\"");
			tab_content = tab_content.replace("COLOR=\"#ff0000\"", "COLOR=\"#FFAA59\"");

			result.append(tab_content);

			if(tabName.equals(ENG_CHI_DICT) || tabName.equals(ENG_ENG_DICT)){     				
				// Same true-voice handling as in getContentByReview; 28 is the 21-character prefix
				// plus seven.
				int posVoi = result.lastIndexOf("<a href=\"voi:fileidx:");
				int readBeginPos = posVoi + 28;
				int readEndPos = result.indexOf("\"", readBeginPos);
				String paraString = result.substring(readBeginPos, readEndPos);
				int posVtml = paraString.indexOf("|vtml_");
				if (posVtml != -1) {
					paraString = paraString.substring(0, posVtml);
				}
				boolean isExistTrue = isExistTrueVoice(getDisplayKeyword(temp2), paraString);
				if(isExistTrue){
					int posSpeaker = result.lastIndexOf("speaker.png\"/></a>");

					if (posVoi != -1 && posSpeaker != -1) {
						String voiceStr = result.substring(posVoi, posSpeaker + 18);
						voiceStr = voiceStr.replace("speaker.png", "icon_male.jpg");
						voiceStr = voiceStr.replace("///ENK", "///ENK_TRUE");
						result.insert(posSpeaker + 19, voiceStr);
					}
				}        			   		

			}

			// Lets the next item with the same code append its content into the current group
			// without a new heading.
			oldClass = tabNum;
		}
		// Closes the last group and adds a link that calls searchOther() through runjs, labelled
		// with the localised search_wiki text.
		result.append("</div>");
		result.append("<hr class=\"separate\"></hr>");
		String searchWiki = mContext.getString(R.string.search_wiki);
		result.append("<div>");
		result.append("<a href=\"runjs:searchOther()\" style=\"color:blue;font-style:italic\"><u>");
		result.append(searchWiki);        	
		result.append("</u></a>");        	
		result.append("</div>");
		result.append("</div>");
		result.append("<hr class=\"separate\"></hr>");

		resizeForTextFont(result, mContentFontSize[myApp.getFontSize()]);   

		int pos_top = result.indexOf("&#x28c;&#x26a;");
		if(pos_top != -1)
		{
			result.replace(pos_top, pos_top + "&#x28c;&#x26a;".length(), "a&#x26a;");
		}

		return result;
	}
	
	/**
	 * Builds the main entry page: a fixed keyword card with voice, true-voice, report and save
	 * icons, then entries in ecdict and eedict sections that showEC and showEE toggle. It also
	 * stores on myApp the dictionary type that picks those sections: 0 for one entry without code
	 * "2", 1 for one entry with code "2", and 3 whenever the title holds a '|'. A null title
	 * returns an empty buffer before the type is touched.
	 */
	public StringBuffer getEgnModelContent(String title, String content, boolean isMyNewWord){   	

		StringBuffer result = null;

		result = new StringBuffer();
		EngineModel egnModel = myApp.getEgnModelMap().get(ENG_CHI_DICT);
		StringBuffer skd = null;
		int posEnd;

		if(title == null)
		{
			return result;
		}       

		//词典类型初始化
		myApp.setDictType(0);
		
		posEnd = title.length();

		int pos = 0;
		int i = 0;
		boolean isFirst = true;
		boolean isNextClass = false;
		int summerSize = 0;
		String oldClass = MAX_DICT_NUMBER;

		String temp2 = content;

		// These two strings are placeholders written into the header when the keyword has no voice
		// link; they are later found by text search and replaced with links built from the
		// dictionary content, or removed at the end when none is found.
		String vtmlVoiName = "ttsVoiceKey";
		String truVoiName = "trueVoiceKey";
		String otherVoiName;
		String otherTruVoiName;

		while (pos != posEnd) {
			// Finding a '|' sets type 3 before the check below, so a multi-item title never
			// becomes type 1 even when its first code is "2".
			pos = title.indexOf("|", i);
			if(pos == -1)
			{
				pos = posEnd;
			} else {
				//含多个词条时，词典类型赋值为3
				myApp.setDictType(3);				
			}
			String listItem = title.substring(i, pos);
			String tabNum = getEgnmodelName(title.substring(i, pos));

			int keywordPos = getListItemKeyPos(listItem.substring(1));

			i = pos + 1;

			temp2 = ApplicationHelper.filterQuanNumberForList(temp2);

			// Measures only the keyword before any link, so the voice link in temp2 does not
			// affect the card's 36, 26 or 19px choice.
			int textSize = getKeywordTextSize(getDisplayKeyword(temp2));

			// Both names are reset on each item, so only the pass that writes the keyword card
			// carries them into the placeholder and true-voice steps below.
			otherVoiName = "";
			otherTruVoiName = "";
			
			//如果是英英类型，则对词典类型重新赋值为1
			if(myApp.getDictType() == 0)
			{
				if(tabNum.compareTo("2") == 0)	//英英词典
				{
					myApp.setDictType(1);
				} else {
					myApp.setDictType(0);
				}
			}
			
			if(isFirst)
			{
				skd = new StringBuffer(egnModel.getSkdString());
				result.append("<HEAD>\r\n");
				String skdStr = skd.toString();
				skdStr = skdStr.replace("height:16px", "height:24px; margin-top: 10px; margin-bottom: 10px;");
				// Script and image names in the head become asset URLs only on the English tab.
				if (myApp.getTabDictItem() == TAB_DICT_ENG) {
					skdStr = skdStr.replace("jquery.js", "file:///android_asset/js/jquery-3.4.1.min.js");
					skdStr = skdStr.replace("jquery-mobile.js", "file:///android_asset/js/jquery.mobile-1.4.5.min.js");
					skdStr = skdStr.replace("voice.png", "file:///android_asset/voice.png");
				}

				skd = new StringBuffer(skdStr);

				result.append(skd);
				//显示英英内容，隐藏英汉内容
				result.append("<script type=\"text/javascript\">\n");
				result.append("function showEE(){\n");
				result.append("        document.getElementById('eedict').style.display='block'\n");
				result.append("        document.getElementById('ecdict').style.display='none'\n");
				result.append("        window.scrollTo(0, 0);\n");
				result.append(" }\n");
				result.append("</script>\n");

				//显示英汉内容，隐藏英英内容
				result.append("<script type=\"text/javascript\">\n");
				result.append("function showEC(){\n");
				result.append("        document.getElementById('ecdict').style.display='block'\n");
				result.append("        document.getElementById('eedict').style.display='none'\n");
				result.append("        window.scrollTo(0, 0);\n");
				result.append(" }\n");
				result.append("</script>\n");

				//控制单词收藏
				result.append("<script type=\"text/javascript\">\n");
				result.append("function showstar(isNewWord){\n");
				result.append("    if(isNewWord){\n");
				result.append("         document.getElementById('img_icon2').src = \"file:///android_asset/save02.png\";\n");
				result.append("    }\n");
				result.append("    else{\n");
				result.append("         document.getElementById('img_icon2').src = \"file:///android_asset/save01.png\";\n");
				result.append("    }\n");    			
				result.append(" }\n");
				result.append("</script>\n");

				result.append("<STYLE type=\"text/css\">\r\n");
				result.append("<!--\r\n");
				result.append(".pictop{margin-top:3%}\r\n");   		
				result.append(".spacing{margin-top:4%}\r\n");
				result.append(".q_tab{ height:32px; border:0px solid #a7a7a7; color:#333333; font-size:14px; background:#efefef; padding:0 6px; line-height:32px;}\n");
				result.append(".q_tab01_2 a{ color:#333333; text-decoration:none;}\n");
				result.append(".q_tab01_2_1{ width:24px; height:24px;float:right;margin:4px;}\n");
				result.append("hr.separate{\n");
				result.append("border-color:#c4e8f8;\n");
				result.append("border-top-style: solid;\n");
				result.append("border-width:1px 0px 0px 0px;\n");
				result.append("margin-bottom:15px;\n");
				result.append("}\n");

				result.append(".order_Key{ position:fixed; top:0; width:96%; height:136px; border:1px padding:0px; color:#FFFFFF; background:#F1F1F1; border-radius:10px; margin-top:0px; margin-left:2px; margin-right:2px; margin-bottom:10px; ");
				if(textSize == 1){
					result.append("font-size: 36px;}\n");
				} else if(textSize == 2) {
					result.append("font-size: 26px;}\n");
				} else{
					result.append("font-size: 19px;}\n");
				}
				// The entries start 146px down, the fixed 136px card plus its 10px bottom margin,
				// so they begin below the card.
				result.append(".order_Explain{ margin-top:146px; margin-left:6px; margin-right:5px;}\n");
				result.append(".cixing{ border:1px solid #7cb3d0; color:#7cb3d0; background:#ffffff; border-radius:15px; padding-left:10px; padding-right:10px; font-weight: bold; }\n");
				result.append("--> \n");
				result.append("</STYLE>\r\n");

				result.append("<link href=\"file:///android_asset/BestaSongSY.css\" rel=\"stylesheet\" type=\"text/css\""+ "/>\n");
				result.append("</HEAD>\r\n");

				isFirst = false;
			}

			if(tabNum.compareTo(oldClass) != 0)
			{   
				// A later group closes the current section and opens eedict, which is shown only
				// when getCurrentShowDict() is not 0; the empty showEE div is its tap target.
				if(isNextClass)
				{			
					result.append("</div>");  

					result.append("<div style=\"padding-left:3px;\" onclick=\"showEE();\">");
					result.append("</div>");

					if(myApp.getCurrentShowDict() == 0){
						result.append("<div id=\"eedict\" style=\"display:none;\">");
					} else {
						result.append("<div id=\"eedict\" style=\"display:block;\">");
					}
				} else {

					result.append("<div class=\"order_Key\" style=\"background:#7CB3D0;\">");

					result.append("<div align=\"center\" style=\"padding-top:32px; padding-left:4px; padding-right:4px;\"><b>");

					result.append(temp2);

					result.append("</b></div>");

					result.append("<div class=\"pictop\" align=\"right\" style=\"padding-right:10px; padding-bottom:5px; \">");   

					//取出关键字中的语音链接，显示在标题中；没有时先放入占位字符串
					int alfPos = temp2.indexOf("<a href=");

					// The keyword's link onward gets the marker before its closing quote and a
					// voice icon, e.g. <a href="p"></a> becomes <a
					// href="p###VOICE_REPLACE###"><img .../></a>; with no link, the ttsVoiceKey
					// placeholder is written instead.
					if (alfPos != -1) {
						String visplayVoiInfo = temp2.substring(alfPos);
						otherVoiName = visplayVoiInfo.replace("\"></a>", "###VOICE_REPLACE###\"><img src=\"file:///android_asset/voice01.png\" width=\"25\" height=\"25\" style=\"padding-left:10px;\"/></a> ");
					} else {
						otherVoiName = vtmlVoiName;
					}

					result.append(otherVoiName);
					//由普通发音链接生成真人发音链接
					otherTruVoiName = otherVoiName.replace("###VOICE_REPLACE###","");
					otherTruVoiName = otherTruVoiName.replace("voi:fileidx:///ENK:", "voi:fileidx:///ENK_TRUE:");
					otherTruVoiName = otherTruVoiName.replace("voice01.png", "truevoice.png");
					// With no link the renamings leave the placeholder unchanged, so the separate
					// trueVoiceKey placeholder is used instead and is resolved further down.
					if(otherTruVoiName.equals(vtmlVoiName)){
						otherTruVoiName = truVoiName;
					}

					result.append(otherTruVoiName);

					result.append("<a href=\"mailto:service@support.example\"><img src=\"file:///android_asset/errorreport.png\" width=\"25\" height=\"25\" style=\"padding-left:10px;\"/></a> ");

					result.append("<a href=\"runjs:saveKey()\" onclick=\"starChangeFunction()\" ><img id=\"img_icon2\" ");

					if(isMyNewWord){
						//已经是生词本中的词，设置“收藏”为已经收藏状态为“填充星”
						result.append("src=\"file:///android_asset/save02.png\"");
					} else {
						result.append("src=\"file:///android_asset/save01.png\"");
					}

					result.append(" width=\"25\" height=\"25\" style=\"padding-left:10px;\"/></a>");

					result.append("</div>");
					result.append("</div>");

					result.append("<div class=\"order_Explain\">");

					// Type 0 always shows ecdict, type 3 shows it only when getCurrentShowDict()
					// returns 0, and type 1 opens eedict instead, each behind an empty tap div
					// calling showEC or showEE.
					if(myApp.getDictType() == 0){
						result.append("<div style=\"padding-left:3px;\" onclick=\"showEC();\">");
						result.append("</div>");

						result.append("<div id=\"ecdict\" style=\"display:block;\">");
					} else if(myApp.getDictType() == 3){
						result.append("<div style=\"padding-left:3px;\" onclick=\"showEC();\">");
						result.append("</div>");
						if(myApp.getCurrentShowDict() == 0){
							result.append("<div id=\"ecdict\" style=\"display:block;\">");
						} else {
							result.append("<div id=\"ecdict\" style=\"display:none;\">");
						}
					} else if(myApp.getDictType() == 1){
						result.append("<div style=\"padding-left:3px;\" onclick=\"showEE();\">");
						result.append("</div>");

						result.append("<div id=\"eedict\" style=\"display:block;\">");
					}

					isNextClass = true;
				}
				summerSize++;
			}

			String tabName = myApp.convertEgnName(tabNum);
			EngineModel egnModelTemp = myApp.getEgnModelMap().get(tabName);
			int contentNamePos = egnModelTemp.listToContent(keywordPos);

			String tab_content = egnModelTemp.getContent(contentNamePos, -1, -1, 0, false, false);

			//标题中为占位字符串时，改用词典内容中的语音链接
			if(otherVoiName.equals(vtmlVoiName)){
				String visplayVoiInfo1;

				int alfPos = tab_content.indexOf("<a href=\"voi:fileidx:");

				if (alfPos != -1) {
					int posEnd1 = tab_content.indexOf(">", alfPos);
					visplayVoiInfo1 = tab_content.substring(alfPos, posEnd1 - 1).concat("###VOICE_REPLACE###\"><img src=\"file:///android_asset/voice01.png\" width=\"25\" height=\"25\" style=\"padding-left:10px;\"/></a> ");
				} else {
					visplayVoiInfo1 = "";
				}
				if(visplayVoiInfo1.length() != 0){
					int posBegin = result.indexOf(otherVoiName);
					int posEndVoice = posBegin + otherVoiName.length();

					if(posBegin != -1 && posEndVoice != -1) {
						result.replace(posBegin, posEndVoice, visplayVoiInfo1);
					}
				}

				otherVoiName = visplayVoiInfo1;
			}

			//真人发音为占位字符串时，由语音链接生成真人发音链接
			if(otherTruVoiName.equals(truVoiName)){
				String trueVoiInfo = otherVoiName.replace("###VOICE_REPLACE###","");
				trueVoiInfo = trueVoiInfo.replace("voi:fileidx:///ENK:", "voi:fileidx:///ENK_TRUE:");
				trueVoiInfo = trueVoiInfo.replace("voice01.png", "truevoice.png");
				if(trueVoiInfo.length() != 0){
					int posBegin = result.indexOf(otherTruVoiName);
					int posEndVoice = posBegin + otherTruVoiName.length();

					if(posBegin != -1 && posEndVoice != -1) {
						result.replace(posBegin, posEndVoice, trueVoiInfo);
					}
				}

				otherTruVoiName = trueVoiInfo;
			}

			//用词典内容中的vtml参数替换占位字符串
			if(summerSize > 1){
				int posVoi = tab_content.indexOf("<a href=\"voi:fileidx:");
				if(posVoi != -1){
					int posVtml = tab_content.indexOf("|vtml_", posVoi);
					if(posVtml != -1){
						int posQuote = tab_content.indexOf("\"", posVtml);
						String visplayVoiInfo3 = tab_content.substring(posVtml, posQuote);
						int posReplace = result.indexOf("###VOICE_REPLACE###");

						if(posReplace != -1) {
							result.replace(posReplace, posReplace + 19, visplayVoiInfo3);
						}
					}
				}
			}

			//处理真人朗读图标
			if(!tabName.equals(ENG_CHI_DICT) && !tabName.equals(ENG_ENG_DICT) && !tabName.equals("6")){
				int posBeginVoice = result.indexOf(otherTruVoiName);
				int posEndVoice = posBeginVoice + otherTruVoiName.length();

				if(otherTruVoiName.length() != 0 && posBeginVoice != -1 && posEndVoice != -1) {
					result.replace(posBeginVoice, posEndVoice, "");
				}
			} else {
				// Otherwise the last voi:fileidx link on the page is read, with its parameter
				// taken from 33 characters past the link start up to the next quote and cut at
				// "|vtml_"; the true-voice link is removed when no recorded file exists.
				int posBegin = result.lastIndexOf("<a href=\"voi:fileidx:") + 33;
				int posQuote = result.indexOf("\"", posBegin);
				String paraString = result.substring(posBegin, posQuote);
				int posVtml = paraString.indexOf("|vtml_"); 
				if (posVtml != -1) {
					paraString = paraString.substring(0, posVtml);
				}
				boolean isExistTrue = isExistTrueVoice(getDisplayKeyword(temp2), paraString);
				if(!isExistTrue){
					int posBeginVoice = result.indexOf(otherTruVoiName);
					int posEndVoice = posBeginVoice + otherTruVoiName.length();

					if(otherTruVoiName.length() != 0 && posBeginVoice != -1 && posEndVoice != -1) {
						result.replace(posBeginVoice, posEndVoice, "");
					}
				}
			}

			//去掉第一个</font>及之前的内容
			int fontSize2dPos = tab_content.indexOf("</font>");
			if(fontSize2dPos != -1){
				tab_content = tab_content.substring(fontSize2dPos + "</font>".length());
			}

			if(ApplicationHelper.getHamiPassChecked() != 1){
				int sentencePos = tab_content.indexOf("<DIV style=\"display:block\" >");
				if(sentencePos != -1) {
					tab_content = tab_content.replace("<DIV style=\"display:block\" >", "<DIV style=\"display:none\" >");
				}
			}

			//词典content颜色修改
			tab_content = tab_content.replace("COLOR=\"#008aff\"", "COLOR=\"#477597\"");
			tab_content = tab_content.replace("COLOR=\"#ff0000\"", "COLOR=\"#FFAA59\"");

			StringBuffer tab_content2 = new StringBuffer(tab_content);

			// Turns each italic #FFAA59 run into a cx element with the cixing badge style, relying
			// on the swap above having turned #ff0000 into #FFAA59. Each pass removes the opener
			// it found, so the loop ends, but every opener needs a "</FONT></I>" after it.
			while(true){
				//词性标记改用cixing样式
				int start = tab_content2.indexOf("<I><FONT COLOR=\"#FFAA59\">");

				if(start == -1){
					break;
				}
				
				tab_content2.replace(start,  start + "<I><FONT COLOR=\"#FFAA59\">".length(), "<cx class=\"cixing\">");
		
				int start2 = tab_content2.indexOf("</FONT></I>", start);
				
				tab_content2.replace(start2,  start2 + "</FONT></I>".length(), "</cx>");
			}

			result.append(tab_content2);
			
			oldClass = tabNum;
		}


		// Closes the last section and adds the searchOther() link; resizing then uses the user
		// font index as in getContentByReview.
		result.append("</div>");
		result.append("<hr class=\"separate\"></hr>");
		String searchWiki = mContext.getString(R.string.search_wiki);
		result.append("<p>");
		result.append("<a href=\"runjs:searchOther()\"><font color=\"#008aff\"><i><b>");
		result.append(searchWiki);        	
		result.append("</b></i></font></a>");
		result.append("</p>");
		result.append("<hr class=\"separate\"></hr>");

		resizeForTextFont(result, mContentFontSize[myApp.getFontSize()]);   

		// Only the first leftover marker is removed, e.g. when no later group supplied a vtml
		// parameter.
		int pos_vtml = result.indexOf("###VOICE_REPLACE###");
		if(pos_vtml != -1) {
			result.replace(pos_vtml, pos_vtml + 19, "");
		}

		//未找到语音链接时，去掉占位字符串
		for (String voiName : new String[] {vtmlVoiName, truVoiName}) {
			int pos_voi = result.indexOf(voiName);
			if(pos_voi != -1) {
				result.replace(pos_voi, pos_voi + voiName.length(), "");
			}
		}

		int pos_top = result.indexOf("&#x28c;&#x26a;");
		if(pos_top != -1)
		{
			result.replace(pos_top, pos_top + "&#x28c;&#x26a;".length(), "a&#x26a;");
		}

		return result;
	}
	
	
	/**
	 * Runs replaceForTextFont with "font-size:" and "px" on a copy of the text before the first
	 * </STYLE>, then splices that copy back; with no </STYLE> the whole buffer is edited directly.
	 * Text after the first </STYLE> keeps its own sizes.
	 */
	public void resizeForTextFont(StringBuffer content, int size) {
		
		int beginPos = content.indexOf("</STYLE>");
		StringBuffer fontTemp = content;
		if(beginPos != -1) {
			fontTemp = new StringBuffer(content.substring(0, beginPos));		
		}
		
		replaceForTextFont(fontTemp, size, "font-size:", "", "px");
		if(beginPos != -1) {
			// The rewritten head may differ in length from the original; replacing the range
			// 0..beginPos absorbs that and leaves the rest of the buffer unchanged.
			content.replace(0, beginPos, fontTemp.toString());
		} 
		
	}

	//unicode编码转UTF8转汉字
	public String utf8ToUnicodeString(String content) {  

		// '% ', '%.' and '%,' become %25 followed by the same character, which the loop below
		// decodes back to a single '%'.
		String contentFormat = content;
		if (content.indexOf("%") != -1) {
			contentFormat = content.replace("% ", "%25 ");
			if(contentFormat.indexOf("%.") != -1) {
				contentFormat = contentFormat.replace("%.", "%25.");
			}
			if (contentFormat.indexOf("%,") != -1) {
				contentFormat = contentFormat.replace("%,", "%25,");
			}
		}

	    StringBuffer sb = new StringBuffer();  
	    // Each %XX becomes one char from 0 to 255 and the index skips both digits, e.g.
	    // "%E4%B8%AD" gives three chars that the step below treats as UTF-8 bytes.
	    for (int i = 0; i < contentFormat.length(); i++) {  
	        char c = contentFormat.charAt(i);  
	        // %XX 按十六进制转成字符
	        if (c == '%' && i + 2 < contentFormat.length()
	                && Character.digit(contentFormat.charAt(i + 1), 16) != -1
	                && Character.digit(contentFormat.charAt(i + 2), 16) != -1) {
	            // A '%' followed by two hex digits is read as a hex byte; any other '%' is kept
	            // as a literal character.
	            int ch = Integer.valueOf(
						new StringBuffer().append(contentFormat.charAt(i + 1)).append(contentFormat.charAt(i + 2)).toString(), 16);
	            i += 2;  
	            sb.append((char) ch);  
	        } else {  
	            sb.append(c);  
	        }  
	    }  
	    
	    try {
			// Re-reading the chars as ISO-8859-1 bytes undoes the one-char-per-byte step, and
			// UTF-8 then joins multi-byte sequences into characters. Chars above 255 in the input
			// become '?' here, and an encoding failure is reported and yields null.
			contentFormat = new String(sb.toString().getBytes("ISO-8859-1"), "UTF8");
		} catch (UnsupportedEncodingException e) {
			FirebaseCrash.report(e);
			e.printStackTrace();
			contentFormat = null;
		}

	    return contentFormat;  
	}

}
