/*
 * Builds the HTML that shows dictionary entries in an Android WebView, plus short plain-text
 * previews of the same entries. A definition is split into CRLF-separated lines, and a line
 * beginning with "~" and a flag character picks the div or span that wraps the rest of the line.
 * GetExplainGroup formats every flagged line and files it under a running category in an
 * ExplainGroup, along with the page head and end. ShowExplain then assembles those categories in
 * the order the dictionary type gives and loads the page. The font size is written into the head
 * as "NNpx" strings, and later size changes rewrite those strings in place. GetPreview and
 * SetWordListData build previews that stop once 100 characters are collected, with inline flags
 * stripped.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evmelin.dreye.dictnew.trial.R;

import java.util.HashSet;

public class ExplainHtml {
	/**
	 * Each constant pairs a dimen resource for the body font with an icon margin. margin_bottom is
	 * a float, so 5L becomes 5.0 and is printed into the CSS as "5.0px", the exact text the size
	 * swap in ShowExplain searches for.
	 */
	public enum WebFontSize {
		SMALL(R.dimen.explain_text_size_small, 5L), NORMAL(R.dimen.explain_text_size_normal, 6L), LARGE(R.dimen.explain_text_size_large, 9L);

		final public int sizeId;
		final public float margin_bottom;

		private WebFontSize(int sizeId, float margin_bottom) {
			this.sizeId = sizeId;
			this.margin_bottom = margin_bottom;
		}
	}

	/**
	 * Converts the dimen to whole pixels for the current display; "px" is appended to this value
	 * both when the head is written and when it is searched later.
	 */
	private static int getFontSizeValue(Context context, WebFontSize fontSize) {
		return context.getResources().getDimensionPixelSize(fontSize.sizeId);
	}

	/**
	 * typeId indexes the image-name array in JsIcon, so the ids must stay 0..3 in that array's
	 * order. The constant's name is passed as the first argument of sendText.
	 */
	public enum JsType {
		Read(0), Copy(1), Search(2), Note(3);// ordinal order

		final public int typeId;

		private JsType(int typeId) {
			this.typeId = typeId;
		}
	}

	/**
	 * JsIcon puts these markers in place of quotes before the text is embedded in the onclick
	 * handler, so the text cannot end the JavaScript string literal.
	 */
	public final static String INSTEAD_APOS = "=INSTEAD_APOS=";// 替换单引号
	public final static String INSTEAD_QUOT = "=INSTEAD_QUOT=";// 替换双引号
	
	/**
	 * Removes every inline two-character flag (~ followed by one of @^$&%#*+12345), so "~#run~#"
	 * becomes "run". formatFlag escapes each pattern so that replaceAll matches it literally. Line
	 * flags such as "~I" are not touched here.
	 */
	public static String RemoveFlag(String s) {
		return s.replaceAll(formatFlag("~@"), "").replaceAll(formatFlag("~^"), "").replaceAll(formatFlag("~$"), "").replaceAll(formatFlag("~&"), "")
				.replaceAll(formatFlag("~%"), "").replaceAll(formatFlag("~#"), "").replaceAll(formatFlag("~*"), "").replaceAll(formatFlag("~+"), "")
				.replaceAll(formatFlag("~1"), "").replaceAll(formatFlag("~2"), "").replaceAll(formatFlag("~3"), "").replaceAll(formatFlag("~4"), "")
				.replaceAll(formatFlag("~5"), "");
	}

	/**
	 * For a two-character flag, backslash-escapes the second character when it is a regex
	 * metacharacter, so "~$" becomes the pattern ~\$. Flags using @, &, %, # or digits come back
	 * unchanged, and so do strings of any other length.
	 */
	private static String formatFlag(String flag) {
		if (flag.length() == 2) {
			char c = flag.charAt(1);
			switch (c) {
			case '(':
			case ')':
			case '^':
			case '$':
			case '.':
			case '[':
			case '*':
			case '+':
			case '?':
			case '{':
			case '\\':
			case '|':
				flag = flag.charAt(0) + "\\" + c;
				break;

			default:
				break;
			}
		}
		return flag;
	}

	/**
	 * Appends the text of H, I, J, C and T lines, each followed by two spaces, and stops after the
	 * line that brings the total to 100 or more, so the result can exceed 100 characters.
	 * Unflagged lines and lines with other flags add nothing.
	 */
	public static String GetPreview(String line) {
		StringBuilder s = new StringBuilder();
		String[] lines = line.split("\r\n");
		for (String l : lines) {
			if (l.startsWith("~")) {
				char flag = l.charAt(1);
				l = l.substring(2);
				String tmp = l;
				switch (flag) {
				case 'H':
					s.append(tmp).append("  ");
					break;
				case 'I':// 解释
					s.append(tmp).append("  ");
					break;
				case 'J':
					s.append(tmp).append("  ");
					break;

				case 'C':
				case 'T':
					s.append(tmp).append("  ");
					break;

				default:
					continue;
				}
				if (s.length() >= 100)// 控制显示的字符串长度
					break;
			}

		}
		return RemoveFlag(s.toString());
	}

	public static boolean SetWordListData(WordListData data) {
		if (data == null || data.defination == null || data.defination.length() <= 0)
			return false;
		StringBuilder s = new StringBuilder();
		String[] lines = data.defination.split("\r\n");
		char flag;
		String line;
		for (int i = 0; i < lines.length; i++) {
			line = lines[i];
			// The length test protects charAt and substring and skips flagged lines with no text.
			// A short flagged first line such as "~H" therefore becomes the keyword as it stands.
			if (!line.startsWith("~") || line.length() <= 2) {
				if (i == 0)
					data.keyword = line;
				continue;
			}
			flag = line.charAt(1);
			line = line.substring(2);
			switch (flag) {
			case 'H':
				s.append(line).append("  ");
				break;
			case 'I':// 解释
				s.append(line).append("  ");
				break;
			case 'J':
				s.append(line).append("  ");
				break;
			case 'C':
			case 'T':
				s.append(line).append("  ");
				break;
			default:
				continue;
			}
			if (s.length() >= 100)// 长度超出，即使结束处理
				break;
		}
		data.preview = RemoveFlag(s.toString());
		return true;
	}

	/**
	 * Walks the flagged lines, formats each one with FormatLine, and appends it under logicItem.
	 * logicItem starts as Mean and changes only at a category-start flag or at a '*' line. Because
	 * the switch happens before the append, a category-start line lands in its new category. Lines
	 * without "~" are dropped. currentWord is set only when word is non-empty.
	 */
	public static ExplainGroup GetExplainGroup(Context context, String def, WebFontSize fontSize, boolean usingOxford, String word) {
		ExplainGroup explain = new ExplainGroup();
		
		if (usingOxford) {
			explain.dictType = ExplainGroup.DictType.Oxford;
		} else {
			explain.dictType = ExplainGroup.DictType.EcCe;
		}
		
		explain.htmlHead = HtmlHead(context, fontSize, usingOxford);
		explain.htmlEnd = HtmlEnd();
		
		String[] lines = def.split("\r\n");
		char flag;
		String l;
		
		// 这些行标记开始一个新的分类
		HashSet<Character> sets=new HashSet<Character>();
		// These flags open a new category: B derive, Y phrase, O origin or change, U usage, P
		// synonyms, Q antonyms.
		char[] cs="BYOUPQ".toCharArray();
		for(char c:cs) {
			sets.add(c);
		}
		
		ExplainGroup.ExplainItem logicItem = ExplainGroup.ExplainItem.Mean;
		if (word!=null && word.length()>0) {
			explain.currentWord=word;
		}
		for (String line : lines) {
			if (!line.startsWith("~"))
				continue;
			flag = line.charAt(1);
			l = line.substring(2);
			String fline = FormatLine(flag,l, usingOxford);
			
			// A '*' line switches the category only when its text starts with 同 (Synonymous) or 反
			// (Opposite); other '*' lines keep the current category. '*' is not in the set, so it
			// never resets the category to Mean.
			if(flag=='*') {//同反义词
				if(l.startsWith("同")) {
					logicItem=ExplainGroup.ExplainItem.Synonymous;
				}else if(l.startsWith("反")) {
					logicItem=ExplainGroup.ExplainItem.Opposite;
				}
			}else if(sets.contains(flag)){
				logicItem=GetExplainItemValue(flag, usingOxford);
			}

			if(!explain.IsContainsExplainItem(logicItem)){
				
			}
			explain.appendExplainItem(logicItem, fline);
		}
		
		ExplainGroup.ExplainItem[] items= explain.GetValidExplainItems();
		for(ExplainGroup.ExplainItem item:items) {
		}
		
		return explain;
	}

	/**
	 * 'O' maps to Origin for Oxford and to Change for the other dictionaries. The default Mean is
	 * never reached from GetExplainGroup, which calls this only with the six flags in its set.
	 */
	private static ExplainGroup.ExplainItem GetExplainItemValue(char flag, boolean usingOxford) {
		ExplainGroup.ExplainItem result;
		switch (flag) {
		case 'B':
			result=ExplainGroup.ExplainItem.Derive;
			break;
		case 'Y':
			result=ExplainGroup.ExplainItem.Phrase;
			break;
		case 'O':
			if(usingOxford) {
				result=ExplainGroup.ExplainItem.Origin;//起源-詞源學
			}else {//cet/ec/ce
				result=ExplainGroup.ExplainItem.Change;
			}	
			break;
			
		case 'P':
			result=ExplainGroup.ExplainItem.Synonymous;
			break;
		case 'Q':
			result=ExplainGroup.ExplainItem.Opposite;
			break;
		case 'U':
			result=ExplainGroup.ExplainItem.Usage;//特殊用法
			break;
		default:
			result=ExplainGroup.ExplainItem.Mean;
			break;
		}
		return result;
	}

	private static String FormatLine(char flag, String preview, boolean oxford) {
		if (oxford)
			return FormatLineOxford(flag, preview);
		else
			return FormatLineEcCe(flag, preview);
	}

	/**
	 * Builds an icon whose click calls sendText(typeName, text); both head builders define
	 * sendText to forward to android.onClick. Quotes are swapped for markers, then the text is
	 * trimmed and HTML-encoded, so it can sit inside both the single-quoted script string and the
	 * double-quoted attribute. Read and Copy use the same image, and only the Note icon gets id
	 * NoteImg, which the EcCe CSS floats right.
	 */
	private static String JsIcon(String txt, JsType type) {
		String[] imgName = new String[] { "ic_webview_read_light.png", "ic_webview_read_light.png", "ic_webview_search_light.png", "ic_webview_star.png" };
		txt = txt.replaceAll("'", INSTEAD_APOS).replaceAll("\"", INSTEAD_QUOT);
		String s = "<img class=\"Icon\" " + ((type==JsType.Note)?"id=NoteImg":"")
				+ " src=\"Image/" + imgName[type.typeId] + "\" onclick=\"sendText('" + type + "', '" + TextUtils.htmlEncode(txt.trim())
				+ "');\">";
		return s + "";
	}

	private static String TtsIcon(String txt) {
		return JsIcon(txt, JsType.Read);
	}

	private static String SearchIcon(String txt) {
		return JsIcon(txt, JsType.Search);
	}

	/**
	 * Returns true when the text is null or empty, has no '[', or has nothing between '[' and ']'.
	 * "[]" gives 1-0=1 and returns true, "[ei]" gives 3-0=3 and returns false, and a missing ']'
	 * makes the difference negative, which returns true.
	 */
	public static boolean isToneStringEmpty(String tone_str) {
		if (TextUtils.isEmpty(tone_str)) {
			return true;
		} else {
			int bIndex = tone_str.indexOf('[');
			int tIndex = tone_str.indexOf(']');
			if (bIndex < 0 || tIndex - bIndex <= 1) {
				return true;
			} else {
				return false;
			}
		}
	}

	private static String FormatLineEcCe(char flag, String preview) {
		StringBuilder sb = new StringBuilder();
		preview = SetSuperior(preview);
		switch (flag) {
		case 'F':
		case 'G':
			sb.append("<div id=\"Normal\">").append("<span class=\"ToneCh\">").append(preview).append("</span>").append("</div>");
			break;
		case 'M':
		case 'N':
			// When there is no '[', indexOf returns -1, so any ']' after index 0 passes. A failing
			// M or N line yields an empty string, which is still appended to its category.
			if (preview.indexOf("]") > preview.indexOf("[") + 1) {// 音标不为空时，添加音标
				sb.append("<div id=\"Normal\">").append("<span class=\"ToneEn\">").append(preview).append("</span>").append("</div>");
			}
			break;
		case 'H':// 属性
			sb.append("<div id=\"Property\">").append(preview).append("</div>");
			break;
		case 'I':// 解释
			sb.append("<div id=\"Explain\">").append(ConvertFlag(preview, "~#", "KeyWord", false)).append("</div>");
			break;
		case 'J':
			sb.append("<div id=\"Explain\">").append(ConvertFlag(preview, "~#", "KeyWord", false)).append("</div>");
			break;
		case 'K':// 例句
			sb.append("<div id=\"Sample\">").append(ConvertFlag(preview, "~@", "KeyWord", false)).append("</div>");
			break;
		case 'L':// 例句翻译
			sb.append("<div id=\"SampleTranslate\">").append(preview).append("</div>");
			break;
		case 'Y':
			sb.append("<div id=\"Phrase\">").append(preview).append("</div>");
			break;
		case 'P':// 同义词
		case 'Q':// 反义词
		case '?':
			sb.append("<div id=\"Synonymous\">").append(preview).append("</div>");
			break;
		case '*':
			sb.append("<div id=\"HeadWord\">").append(preview).append("</div>");
			break;
		default:
			sb.append("<div id=\"Normal\">").append(preview).append("</div>");
			break;
		}
		return sb.toString();
	}

	/**
	 * Applies each inline conversion in a fixed order, using span classes defined in
	 * HtmlHeadOxford; ~1 and ~2 become real sub and sup tags. An 'A' line yields an empty string.
	 */
	private static String FormatLineOxford(char flag, String preview) {
		preview = SetSuperior(preview);
		preview = ConvertFlag(preview, "~^", "SansSerif", false);
		preview = ConvertFlag(preview, "~$", "ArialNarrow", false);
		preview = ConvertFlag(preview, "~&", "LucidaSans", false);
		preview = ConvertFlag(preview, "~%", "ArialBold", false);
		preview = ConvertFlag(preview, "~#", "ArialDefault", false);
		preview = ConvertFlag(preview, "~*", "Red", false);
		preview = ConvertFlag(preview, "~+", "Tone", false);

		preview = ConvertFlag(preview, "~1", "sub", true);
		preview = ConvertFlag(preview, "~2", "sup", true);

		preview = ConvertFlag(preview, "~3", "Bold", false);
		preview = ConvertFlag(preview, "~4", "Italic", false);
		preview = ConvertFlag(preview, "~5", "BoldItalic", false);
		
		StringBuilder sb = new StringBuilder();
		switch (flag) {
		case 'A':// 不输出
			break;
		case 'B':// 派生词
			sb.append("<div id=\"Derivative\">").append(preview).append("</div>");
			break;
		case 'X':
			sb.append("<div id=\"History\">").append(preview).append("</div>");
			break;
		case 'U':// 词汇条目 Method
			sb.append("<div id=\"Method\">").append(preview).append("</div>");
			break;
		case 'M':
			sb.append("<div id=\"Normal\">").append(preview).append("</div>");
			break;
		case 'S':// 组合或固定搭配
			sb.append("<div id=\"Group\">").append(preview).append("</div>");
			break;
		case 'H':// 属性 词性等信息
			sb.append("<div id=\"Property\">").append(preview).append("</div>");
			break;
		case 'Y':// 词组 词组动词
			sb.append("<div id=\"Phrase\">").append(preview).append("</div>");
			break;
		case 'K':// 例句
			sb.append("<div id=\"Sample\">").append(preview).append("</div>");
			break;
		default:
			sb.append("<div id=\"Normal\">").append(preview).append("</div>");
			break;
		}
		return sb.toString();
	}

	public static String SetSuperior(String preview) {
		if (preview.length() <= 2)
			return preview;
		char c;
		String result = preview.substring(1, preview.length() - 1);
		if (result.contains("@")) {
			String tmp = "";
			StringBuilder sb=new StringBuilder();
			int i = 0;
			while (i < preview.length()) {
				c = preview.charAt(i);
				if (c == '@' && i + 1 < preview.length() && CharIsNumber(preview.charAt(i + 1))) {
					for (i++, tmp = ""; i < preview.length() && tmp.length() < 3 && CharIsNumber(preview.charAt(i)); i++) {
						tmp += preview.charAt(i);
					}
					if (tmp.length() > 0)
						sb.append("<sup>").append(tmp).append("</sup>");
					continue;
				}
				sb.append(preview.charAt(i));
				i++;
			}
			preview = sb.toString();
		}
		return preview;
	}

	/**
	 * Treats the flag occurrences as alternating open and close markers and emits a span of class
	 * cls, or bare <cls> tags when completer is set. A tag is appended after every non-empty
	 * piece, starting with an open tag. Trace for "a~#b~#c": the pieces a, b, c receive open,
	 * close, open; i ends at 3, which is odd, so a closing tag is added at the end.
	 */
	private static String ConvertFlag(String preview, String flag, String cls, boolean completer) {
		if (!preview.contains(flag)) {
			return preview;
		}
		String s = "<span class=\"" + cls + "\">";
		if (completer) {
			s = "<" + cls + ">";
		}
		String end_s = "</span>";
		if (completer) {
			end_s = "</" + cls + ">";
		}
		String regex = formatFlag(flag);
		int i = 0;
		StringBuilder sb = new StringBuilder();
		// A pair of adjacent flags becomes "flag CRLF flag", so split yields a "\r\n" piece. That
		// piece is not printed but still advances the open/close count, which turns the empty pair
		// into an empty open-and-close pair.
		preview = preview.replaceAll(regex + regex, regex + "\r\n" + regex);// 增加一对符号处理

		String[] ps = preview.split(regex);
		if (preview.startsWith(flag)) {
			sb.append(s);
			i++;
		}
		for (String t : ps) {
			if (t.length() == 0)
				continue;
			if (!t.equals("\r\n")) {
				sb.append(t);
			}
			if (i % 2 == 0) {
				sb.append(s);
			} else {
				sb.append(end_s);
			}
			i++;
		}
		if (preview.endsWith(flag) || i % 2 != 0) {// 前后都有标识，或者标识总个数为单数
			sb.append(end_s);
		}
		return sb.toString();
	}

	/**
	 * 判断字符是否是数字
	 */
	public static boolean CharIsNumber(char c) {
		return (c >= '0' && c <= '9');
	}

	/**
	 * 显示单词内容
	 */
	public static void ShowExplain(WebView webView, ExplainGroup explain, WebFontSize newFont) {
		// Finds the size already in the head by looking for the LARGE pixel string, then SMALL,
		// and defaults to NORMAL. When that differs from newFont, replaceAll rewrites every
		// occurrence of the old "NNpx" and margin strings. Sections follow dictType's order, each
		// under an h4 title from item.nameId, and empty sections are skipped. The asset base URL
		// makes the relative Image/ and Font/ paths load from the app's assets.
		Context context = webView.getContext();
			
		WebFontSize oldFont=WebFontSize.NORMAL;
		if(explain.htmlHead.contains(getFontSizeValue(context, WebFontSize.LARGE)+"px")) {
			oldFont=WebFontSize.LARGE;
		}else if(explain.htmlHead.contains(getFontSizeValue(context, WebFontSize.SMALL)+"px")) {
			oldFont=WebFontSize.SMALL;
		}
		
		int oldValue=getFontSizeValue(context, oldFont);
		String oldSize= oldValue+"px";
		
		String newHtmlHead=explain.htmlHead;
		if(oldFont!=newFont) {
			String newSize = getFontSizeValue(context, newFont)+"px";
			
			String oldSize_mbottom=oldFont.margin_bottom+"px";
			String newSize_mbottom=newFont.margin_bottom+"px";
			
			newHtmlHead = newHtmlHead.replaceAll(oldSize, newSize).replaceAll(oldSize_mbottom, newSize_mbottom);
		}
		
		ExplainGroup.ExplainItem[] items=explain.dictType.getExplainItems();
		StringBuilder html=new StringBuilder(newHtmlHead);
		html.append(HeadWordLine(explain.currentWord));
		html.append("<div class=\"content\">");
		for(ExplainGroup.ExplainItem item:items) {
			String s=explain.GetExplainItem(item);
			if(s!=null && s.length()>0) {
				String h4="<h4>"+context.getResources().getString(item.nameId)+"</h4>";
				html.append(h4);
				html.append(s);
			}
		}
		html.append("</div>");
		html.append(explain.htmlEnd);
		
				
		webView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", null);
	}
	
	/**
	 * Applies the same size detection and rewrite to an already complete page. A null or empty
	 * string returns without touching the WebView.
	 */
	public static void ShowExplainItem(WebView webView, String htmlSingle, WebFontSize fontSize) {
		if(htmlSingle==null || htmlSingle.length()==0) {
			return;
		}
		
		Context context = webView.getContext();
		
		WebFontSize oldFont=WebFontSize.NORMAL;
		if(htmlSingle.contains(getFontSizeValue(context, WebFontSize.LARGE)+"px")) {
			oldFont=WebFontSize.LARGE;
		}else if(htmlSingle.contains(getFontSizeValue(context, WebFontSize.SMALL)+"px")) {
			oldFont=WebFontSize.SMALL;
		}
		
		int oldValue=getFontSizeValue(context, oldFont);
		String oldSize= oldValue+"px";
		
		String newHtmlHead=htmlSingle;
		if(oldFont!=fontSize) {
			String newSize = getFontSizeValue(context, fontSize)+"px";
			
			String oldSize_mbottom=oldFont.margin_bottom+"px";
			String newSize_mbottom=fontSize.margin_bottom+"px";
			
			newHtmlHead = newHtmlHead.replaceAll(oldSize, newSize).replaceAll(oldSize_mbottom, newSize_mbottom);
		}
		
		webView.loadDataWithBaseURL("file:///android_asset/", newHtmlHead, "text/html", "utf-8", null);
	}

	/**
	 * The text before the first '@' is shown plainly and everything after it goes inside one sup
	 * element, so "bank@2" becomes "bank<sup>2</sup>". The read and note icons get the word with
	 * its inline flags removed.
	 */
	private static String HeadWordLine(String word) {
		StringBuilder sb = new StringBuilder();
		sb.append("<div id=\"HeadWord\">");
		if (word.contains("@")) {// 单词上标
			boolean first = true;
			for (String s : word.split("@")) {
				sb.append(TextUtils.htmlEncode(s));
				if (first) {
					sb.append("<sup>");
					first = false;
				}
			}
			sb.append("</sup>");
		} else {
			sb.append(TextUtils.htmlEncode(word));
		}
		sb.append(TtsIcon(RemoveFlag(word))).append(JsIcon(RemoveFlag(word), JsType.Note));
		sb.append("</div>");
		sb.append("<hr/>");
		return sb.toString();
	}
	
	private static String HtmlEnd() {
		return "</body>\n</html>\n";
	}
	
	private static String HtmlHead(Context context, WebFontSize fontSize, boolean oxford) {
		if(oxford) {
			return HtmlHeadOxford(context, fontSize);
		}else {
			return HtmlHeadEcCe(context, fontSize);
		}
	}
	
	/**
	 * The body size and the icon height are written as sizeString + "px", and the icon margin as
	 * the float margin_bottom + "px". ShowExplain relies on these exact strings to detect and swap
	 * sizes.
	 */
	private static String HtmlHeadOxford(Context context, WebFontSize fontSize) {
		int fontWebSize = getFontSizeValue(context, fontSize);
		String sizeString = Integer.toString(fontWebSize);
		return "<html> \n<head>\t\n<style type= \"text/css\">\n" 
				+ "@font-face{font-family: FontBody;src:url(Font/FreeSans.ttf);}"
				+ "body {"+ "font-family: FontBody; margin:2pt 6pt 2pt 6pt; line-height:168%; font-size:" + sizeString + "px;color:Black;"
				+ "padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;}\n"
				+ ".content h4{font-size:" + sizeString + ";background-color:#efefef;}\n"
				+ "#Normal {}\n"
				+ "#Derivative {font-weight: bold;font-family: Georgia}\n" 
				+ "#Property {font-family: Arial}\n"
				+ "#Sample {font-style: italic;font-family: Georgia;}\n" 
				+ "#Group {color:#05569d;font-weight: bold;font-family: Arial}\n"
				+ "#Method {font-family: Arial}\n" 
				+ "#History {font-family: Arial}\n" 
				+ "#Phrase {font-weight: bold;font-family: Arial}\n"
				+ "span.SansSerif {color:Black;font-family: Microsoft Sans Serif;font-size:100%;}\n"
				+ "span.ArialNarrow {color:Black;font-family: Arial;font-style: italic;font-size:100%;}\n"
				+ "span.LucidaSans {color:Black;font-family: Lucida Sans Unicode;font-weight: bold;font-size:58%;}\n"
				+ "span.ArialBold {color:Black;font-family: Arial; font-weight: bold;font-size:100%;}\n"
				+ "span.ArialDefault {color:Black;font-family: Arial; font-weight: bold;font-size:100%;}\n"
				+ "span.Red {color:Red; font-family: Arial;font-style: italic;font-size:100%;}\n"
				+ "span.Tone {font-family: FontBody; color:Black;font-size:100%;}\n" 
				+ "span.Bold {font-weight: bold;}\n"
				+ "span.Italic {font-style: italic;font-family: Georgia;}\n"
				+ "span.BoldItalic {font-weight: bold;font-style: italic;font-family: Georgia;}\n" 				
				+ "img.Icon {height: " + sizeString + "px;vertical-align:middle; margin-bottom:" + fontSize.margin_bottom + "px;}\n"
				+ "</style>\n<script language=\"javascript\">\n"
				+ "function sendText(type, txt){android.onClick(type, txt);}\n</script>\n</head>\n<body lang=\"en-us\">\n";
	}

	/**
	 * The headword size and the icon height are 1.5 times the font size, computed as a double, so
	 * 16 is printed as "24.0". sendText is wrapped in try/catch here, so a page without the
	 * android bridge swallows the click error.
	 */
	private static String HtmlHeadEcCe(Context context, WebFontSize fontSize) {
		int fontWebSize = getFontSizeValue(context, fontSize);
		String sizeString = Integer.toString(fontWebSize);
		return "<html> \n<head>\t\n<style type= \"text/css\">\n"
				+ "@font-face{font-family: FontTone;src:url(Font/Dr.eye_phonetic_symbol.ttf);}"
				+ "body {" + "margin:2pt 6pt 2pt 6pt; line-height:168%; font-size:" + sizeString + "px;color:Black;"
				+ "padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;}\n"
				+ ".content h4{font-size:" + sizeString + ";background-color:#efefef;}\n"
				+ "#HeadWord {color:#666666;font-weight: bold;font-size:"+fontWebSize*1.5+";}\n"
				
				
				+ "span.ToneEn {font-family: FontTone;color:#05569d;font-size:72%;}\n"
				+ "span.ToneCh {color:#05569d;}\n" 
				+ "#Property {color:#cc0000;font-family: Georgia}\n"
				+ "#Explain {color:#000000;}\n" 
				+ "#Normal {color:#000000;}\n"
				+ "#Phrase {color:#f56c17;font-weight: bold;font-family: Georgia}\n"
				+ "#Synonymous {color:#05569d;font-family: Georgia;}\n"
	            + "#Sample {color:#05569d;font-style: italic;font-family: Georgia;font-size:90%;}\n"
				+ "span.KeyWord {color:#f56c17;font-weight: bold;}\n"
				+ "#SampleTranslate {color:#666666;font-size:90%;}\n"
				+ "img.Icon {height: "
				+ fontWebSize*1.5 + "px;vertical-align:middle; margin-bottom:" + fontSize.margin_bottom + "px;}\n"
				+"#NoteImg{float:right;}\n"
				+ "</style>\n<script type=\"text/javascript\">\n"
				+ "function sendText(type, txt){try{android.onClick(type, txt);}catch(err){}}\n</script>\n</head>\n<body lang=\"en-us\">\n";
	}
	
	/**
	 * Cycles NORMAL to LARGE to SMALL to NORMAL and redraws htmlText at the new size. The caller
	 * must keep the returned size and pass it back on the next call, because this method holds no
	 * state.
	 */
	public static WebFontSize SwitchFontSize(WebView webView, String htmlText, WebFontSize oldFont) {
		WebFontSize newFont = oldFont;
		switch (oldFont) {
		case NORMAL:
			newFont = WebFontSize.LARGE;
			break;
		case LARGE:
			newFont = WebFontSize.SMALL;
			break;
		default:
			newFont = WebFontSize.NORMAL;
			break;
		}
		ShowExplainItem(webView, htmlText, newFont);
		return newFont;
	}
}
