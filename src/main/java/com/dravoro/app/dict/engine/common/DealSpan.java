/*
 * Turns HTML-like markup into Android styled text. parseTag and parseAttrs build a tree of TagInfo
 * nodes whose contents are entity-decoded strings and child tags. parseSpan then walks that tree
 * depth first, appending text to one buffer and recording a SpanInfo per supported tag, which
 * fromHtml and fromHtmlEx attach to a SpannableString. CSS @font-face blocks are scanned into
 * FontTable entries that let a FONT FACE value resolve to a font file. findTagValueEx with a
 * FindTagInfo cursor returns attribute values one match at a time, and parseFontSpan gives
 * surrogate pairs from 0x20000 up typefaces loaded from fixed font files.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Every member is static; the only mutable shared state is the pair of typeface caches near the
 * end, so the parsing methods keep all their working state in arguments and locals.
 */
public class DealSpan
{
	//以下为字型定义
	public static class FontTable
	{
		/**
		 * Family name taken from a double-quoted font-family value; it is compared
		 * case-sensitively with a FONT tag's FACE value.
		 */
		public String mFamily;
		public String mSrc;

		public FontTable(String family, String src)
		{
			mFamily = family;
			mSrc = src;
		}
	}

	/**
	 * One element of the parsed tree; the roots built here have a null or empty tag, and contents
	 * keeps decoded text strings and child TagInfo objects in document order.
	 */
	public static class TagInfo
	{
		public String tag; // <xx
		/**
		 * attrs and values are parallel: parseAttrs adds one entry to each per quoted attribute,
		 * so index i of both belongs to the same attribute, and duplicate names are kept.
		 */
		public ArrayList<String> attrs; // attrs <xx attr1 attr2 attr3
		public ArrayList<String> values; // values <xx attr1="11" attr2="22"
											// attr3="33"
		public ArrayList<Object> contents;

		public TagInfo()
		{
			attrs = new ArrayList<String>();
			values = new ArrayList<String>();
			contents = new ArrayList<Object>();
		}
	}

	/**
	 * A span waiting to be attached; start and end are filled in by parseSpan only after the tag's
	 * children have added their text.
	 */
	private static class SpanInfo
	{
		Object span;
		int start;
		int end;
		int flags;
	}

	/**
	 * Cursor for stepping through matches in findTagValueEx: curTag and tagPos record the node and
	 * attribute index of the last value returned, with tagPos -1 meaning search from the
	 * beginning.
	 */
	public static class FindTagInfo
	{
		private TagInfo curTag = null;
		private int tagPos = -1;
		/**
		 * Set once findTagValueEx examines an attribute index past tagPos; setBang is only ever
		 * called with true here, so once set it stays set, and any node with the requested tag
		 * name is then examined.
		 */
		private boolean bang = false;

		public FindTagInfo()
		{

		}

		public void setBang(boolean value)
		{
			this.bang = value;
		}

		public void setCurInfo(TagInfo info, int pos)
		{
			curTag = info;
			tagPos = pos;
		}

		public boolean getBang()
		{
			return bang;
		}

		public int getCurPos()
		{
			return tagPos;
		}

		public TagInfo getCurTag()
		{
			return curTag;
		}
	}

	/**
	 * Pairs of literal character and entity; only ReplaceLtGt reads them, turning each entity back
	 * into its character.
	 */
	private static final String[][] replaceStr = { { "&", "&amp;" },	// &
			{ "<", "&lt;" },	// <
			{ ">", "&gt;" },	// >
			{ "‘", "&apos;" },	// ‘
			{ "\"", "&quot;" }, };

	/**
	 * Combines a high and low surrogate into a code point, or gives -1 if they are not a pair. The
	 * subtracted constant is (0xD800 << 10) + 0xDC00 - 0x10000, so for 0xD840, 0xDC00 the result
	 * is 0x361DC00 - 0x35FDC00 = 0x20000. ch1 << 16 is an int that turns negative for surrogates,
	 * but after sign extension isUTF32 still reads the right surrogate bits.
	 */
	public static long ConvertUTF32ToU5(char ch1, char ch2)
	{
		long ch = (ch1 << 16) + ch2;
		if (isUTF32(ch))
		{
			return ((ch1 << 10) + ch2) - 0x35fdc00;
		}
		return -1;
	}

	/**
	 * Reads only the first two chars; null or shorter input gives -1, as does any pair that is not
	 * a surrogate pair.
	 */
	public static long ConvertUTF32ToU5(String special)
	{
		if (special == null || special.length() < 2)
		{
			return -1;
		}

		char ch1 = special.charAt(0);
		char ch2 = special.charAt(1);
		return ConvertUTF32ToU5(ch1, ch2);
	}

	public static String ReplaceLtGt(String text)
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(text);
		// Entities are replaced in table order, so "&amp;" goes first. "&amp;lt;" therefore
		// becomes "&lt;" and then "<", which means double-escaped text is unescaped twice.
		for (int i = 0; i < replaceStr.length; ++i)
		{
			// Each search restarts at 0, so a replacement that forms a new entity is decoded
			// again: "&amp;amp;" collapses all the way to "&".
			int index = strBuff.indexOf(replaceStr[i][1]);
			while (index >= 0)
			{
				strBuff.replace(index, index + replaceStr[i][1].length(),
						replaceStr[i][0]);
				index = strBuff.indexOf(replaceStr[i][1]);
			}
		}
		return strBuff.toString();

	}

	/**
	 * Collects into dest.contents every node below the root whose attribute names include value
	 * (case-insensitive), detaching it from its parent. A matching node is appended to dest and
	 * returns true so its parent removes it; its own subtree is still searched, so matching
	 * descendants are detached and appended after it. The root is added but never removed if it
	 * matches. Example: root[b align, i[u align]] leaves root[i[]] and dest[b, u].
	 */
	public static boolean findTag(TagInfo tag, TagInfo dest, String value)
	{
		boolean ret = false;
		if (tag.attrs.size() != 0)
		{
			for (int i = 0; i < tag.attrs.size(); ++i)
			{
				String attr = tag.attrs.get(i);
				if (attr == null)
					continue;
				if (attr.compareToIgnoreCase(value) == 0)
				{
					dest.contents.add(tag);
					ret = true;
					break;
				}
			}
		}
		// Children are searched first and removed afterwards, from the back, so indices in result
		// stay valid during removal.
		int size = tag.contents.size();
		boolean[] result = new boolean[size];
		for (int i = 0; i < tag.contents.size(); ++i)
		{
			Object obj = tag.contents.get(i);
			result[i] = false;
			if (obj instanceof TagInfo)
			{
				result[i] = findTag((TagInfo) obj, dest, value);
			}
		}
		for (int i = result.length - 1; i >= 0; --i)
		{
			if (result[i])
			{
				tag.contents.remove(i);
			}
		}
		return ret;
	}

	/**
	 * Single lookup with no cursor and no descent: only tagInfo itself is checked, giving the
	 * first matching attribute's value or null.
	 */
	public static Object findTagValue(TagInfo tagInfo, String tag, String attr)
	{
		return findTagValueEx(tagInfo, tag, attr, null, false);
	}

	/**
	 * Returns the value of attribute attr on a node named tag, both compared case-insensitively,
	 * or null. Without a cursor the first match wins; with info, attributes at or before the
	 * recorded index are skipped and the found node and index are recorded, so repeated calls
	 * yield later matches. Children are searched only when outPage is true.
	 */
	public static Object findTagValueEx(TagInfo tagInfo, String tag,
			String attr, FindTagInfo info, boolean outPage)
	{
		// info记录上一次找到的标签与属性位置，只取其后的属性，从而依次遍历

		if (tagInfo.tag != null
				&& tag != null
				&& tagInfo.tag.compareToIgnoreCase(tag) == 0
				&& ((info == null) || (info.getCurPos() == -1)
						|| info.getBang() || (info.getCurTag() == tagInfo)))
		{
			for (int i = 0; i < tagInfo.attrs.size(); ++i)
			{
				// The recorded index is compared even on another node once bang lets that node
				// through; the node itself is not checked here.
				if ((info != null) && (info.getCurPos() >= 0)
						&& (info.getCurPos() >= i))
				{
					continue;
				}
				if ((info != null) && (info.getCurPos() >= 0)
						&& (info.getCurPos() < i))
				{
					info.setBang(true);
				}
				String a = tagInfo.attrs.get(i);
				if ((a == null) || (attr == null))
				{
					continue;
				}
				else if (a.compareToIgnoreCase(attr) == 0)
				{
					// 如果找到属性，保存下来
					if (info != null)
					{
						info.setCurInfo(tagInfo, i);
					}
					return tagInfo.values.get(i);
				}
			}
		}
		// 超级大递归。遍历每一个内容，如果找到了就直接返回。
		if (outPage)
		{
			boolean findTag = false;

			// With a recorded node, children before the one identical to it are skipped, so only
			// that direct child and the ones after it are searched; each later child gets position
			// -1 so it is searched from its first attribute.
			for (int i = 0; i < tagInfo.contents.size(); ++i)
			{
				Object obj = tagInfo.contents.get(i);
				if (obj instanceof TagInfo)
				{
					// tmp holds the position to restore if this child yields nothing.
					int tmp = -1;
					if ((info != null) && (info.getCurTag() != null))
					{
						//判断当前指标tag是否存在
						boolean posible = true;
						if ((obj != info.getCurTag()) && (!findTag))
						{
							posible = false;
						}
						if (posible)
						{
							tmp = info.getCurPos();
							if (findTag)
							{
								info.setCurInfo(info.getCurTag(), -1);
							}
							findTag = true;
						}
						else
						{
							continue;

						}
					}
					Object objRet = null;
					objRet = findTagValueEx((TagInfo) obj, tag, attr, info,
							outPage);
					// 子标签中没有找到时恢复原来的位置
					if ((info != null) && (info.getCurPos() == -1))
					{
						info.setCurInfo(info.getCurTag(), tmp);
					}
					if (objRet != null)
					{
						return objRet;
					}
				}
			}
		}
		return null;
	}

	// 查找tag的attr值，跳过align属性等于tagName的标签
	public static Object findTagValueIgnoreOneAlign(String text, String tag,
			String attr, FindTagInfo googleFindTag, String tagName,
			boolean outPage)
	{
		// Parses text into a fresh tree on each call, then steps a local cursor through matches,
		// passing over any matched node whose align value equals tagName exactly (case-sensitive),
		// and returns the first other value or null.
		TagInfo tagInfo = new TagInfo();
		int ret = parseTag(tagInfo, null, text, 0, text.length());
		// -1 means a '<' had no '>' before the end, or a tag held a '<'; an element that is simply
		// never closed does not fail.
		if (ret == -1) // 标记没有结束
		{
			return null;
		}

		// 用于遍历存储
		FindTagInfo infoEx = new FindTagInfo();
		Object objRet = null;
		// 通过infoEx记录前一次结果，保证每次的结果都不相同，从而实现遍历
		while (true)
		{
			// 找有tag标签的内容
			objRet = findTagValueEx(tagInfo, tag, attr, infoEx, true);
			if (objRet == null)
			{
				return objRet;
			}
			// align等于tagName的标签无效
			Object objSubRet = null;
			// Looks only at the matched node itself, without a cursor, so its first align
			// attribute decides.
			objSubRet = findTagValueEx(infoEx.getCurTag(), tag, "align",
					null, false);
			if ((objSubRet != null) && objSubRet.equals(tagName))
			{
				continue;
			}
			break;

		}
		return objRet;
	}

	// 查找tag的attr值，只取type属性等于tagName的标签
	public static Object findTagValueWithType(String text, String tag,
			String attr, FindTagInfo googleFindTag, String tagName,
			boolean outPage)
	{
		// Same stepping as findTagValueIgnoreOneAlign, but keeps only nodes whose type value
		// equals tagName. A caller-supplied googleFindTag is advanced in place, while the text is
		// reparsed into a new tree on every call.
		TagInfo tagInfo = new TagInfo();
		int ret = parseTag(tagInfo, null, text, 0, text.length());
		if (ret == -1) // 标记没有结束
		{
			return null;
		}
		if (googleFindTag == null)
		{
			googleFindTag = new FindTagInfo();
		}
		Object objRet = null;
		// 通过googleFindTag记录前一次结果，保证每次的结果都不相同，从而实现遍历
		while (true)
		{
			// 找有tag标签的内容
			objRet = findTagValueEx(tagInfo, tag, attr, googleFindTag, true);
			if (objRet == null)
			{
				return objRet;
			}
			// type等于tagName的标签才有效
			Object objSubRet = null;
			objSubRet = findTagValueEx(googleFindTag.getCurTag(), tag,
					"type", null, false);
			if ((objSubRet != null) && objSubRet.equals(tagName))
			{
				break;
			}

		}
		return objRet;
	}

	public static Spanned fromHtml(Context context, String htmlString,
			String cssString, int size)
	{
		TagInfo tagInfo = new TagInfo();

		parseTag(tagInfo, null, htmlString, 0, htmlString.length());
		ArrayList<SpanInfo> spanInfos = new ArrayList<SpanInfo>();
		StringBuffer plainText = new StringBuffer();
		ArrayList<FontTable> fontTables = new ArrayList<FontTable>();
		// 获取css的font表放在fontTables中
		parseCssFonts(fontTables, null, cssString);

		parseSpan(context, spanInfos, plainText, tagInfo, 0, fontTables, size,
				null);
		SpannableString spannable = new SpannableString(plainText);
		Iterator<SpanInfo> it = spanInfos.iterator();
		while (it.hasNext())
		{
			SpanInfo spanInfo = it.next();
			spannable.setSpan(spanInfo.span, spanInfo.start, spanInfo.end,
					spanInfo.flags);
		}

		return spannable;
	}

	// 不做修正
	public static void correctHtml(StringBuffer buffer)
	{
	}

	/**
	 * Returns {body, title}: nodes carrying an align attribute are detached into a separate tree,
	 * both trees use the font table from eng.getSkdString(), and title is null when there are
	 * none. The title root's empty tag name matches no branch in parseSpan, so it adds no span of
	 * its own.
	 */
	public static Spanned[] fromHtmlEx(Context context, String htmlString,
			EngineModel eng, int size)
	{
		TagInfo tagInfo = new TagInfo();
		
		parseTag(tagInfo, null, htmlString, 0, htmlString.length());
		ArrayList<SpanInfo> spanInfos = new ArrayList<SpanInfo>();
		ArrayList<SpanInfo> spanInfosTitle = new ArrayList<SpanInfo>();
		StringBuffer plainText = new StringBuffer();
		StringBuffer plainTextTitle = new StringBuffer();
		String skdString = eng.getSkdString();
		TagInfo tagInfoTitle = new TagInfo();
		tagInfoTitle.tag = "";
		// 把带align属性的标签移到tagInfoTitle中
		findTag(tagInfo, tagInfoTitle, "align");
		ArrayList<FontTable> fontTables = new ArrayList<FontTable>();
		// 获取css的font表放在fontTables中
		parseCssFonts(fontTables, null, skdString);

		parseSpan(context, spanInfos, plainText, tagInfo, 0, fontTables, size,
				eng);
		Spanned[] spanned = new Spanned[2];
		SpannableString spannable = new SpannableString(plainText);

		Iterator<SpanInfo> it = spanInfos.iterator();
		while (it.hasNext())
		{
			SpanInfo spanInfo = it.next();
			spannable.setSpan(spanInfo.span, spanInfo.start, spanInfo.end,
					spanInfo.flags);
		}
		if (tagInfoTitle.contents.size() > 0)
		{
			parseSpan(context, spanInfosTitle, plainTextTitle, tagInfoTitle, 0,
					fontTables, size, eng);

			// 末尾多加一空格
			plainTextTitle.append(" ");

			// The space was appended after the spans were recorded, so no span covers it.
			SpannableString spannableTitle = new SpannableString(plainTextTitle);

			it = spanInfosTitle.iterator();
			while (it.hasNext())
			{
				SpanInfo spanInfo = it.next();
				spannableTitle.setSpan(spanInfo.span, spanInfo.start,
						spanInfo.end, spanInfo.flags);
			}

			spanned[1] = spannableTitle;
		}
		else
		{
			spanned[1] = null;
		}
		spanned[0] = spannable;

		return spanned;
	}

	// 高16位为高代理、低16位为低代理时为真
	public static boolean isUTF32(long ch)
	{
		// Example: 0xD840DC00 gives a = 0xD840 and low 16 bits 0xDC00 in b, so it is a pair; b
		// keeps the upper bits too, but the mask reads only bits 10 to 15.
		long a = ch >> 16;
		long b = ch;

		if ((a & 0xFC00) != 0xD800 || (b & 0xFC00) != 0xDC00)
		{
			return false;
		}
		return true;
	}

	/**
	 * Depth-first walk that appends each String's text to plainText and returns index advanced by
	 * the text appended. Each tag's spans are created before its children are walked but get start
	 * and end only afterwards, covering all text the children produced, and are added after the
	 * children's spans. Tags not handled below add no span but still have their children walked.
	 */
	private static int parseSpan(Context context,
			ArrayList<SpanInfo> spanInfos, StringBuffer plainText,
			Object obj, int index, ArrayList<FontTable> fontTables, int size,
			EngineModel eng)
	{
		if (obj instanceof TagInfo)
		{
			TagInfo tagInfo = (TagInfo) obj;
			ArrayList<SpanInfo> curSpanInfos = new ArrayList<SpanInfo>();
			if (tagInfo.tag != null)
			{
				// 需要处理相关
				if (tagInfo.tag.compareToIgnoreCase("IMG") == 0)
				{
					// <img src="猫.jpg"/>
					// <img src="file:///xxx/xxx/xxxx" />
					// <img src="file:///egnsubfile/xxx" />
					tagInfo.contents.add(" ");
					// The space added just before gives the image one character to cover; it is
					// added to the tree itself.
					int attrs = tagInfo.attrs.size();
					int k = 0;
					while (k < attrs)
					{
						String attr = tagInfo.attrs.get(k);
						String value = tagInfo.values.get(k);
						++k;
						// Each src attribute yields its own image span over that same space.
						if (attr.compareToIgnoreCase("src") == 0)
						{
							// 如果里面包含了图片信息
							InputStream is = null;
							// Asset URLs are opened through AssetManager after removing the
							// prefix; an IOException leaves is null, so no image span is made.
							if (value.startsWith("file:///android_asset/"))
							{
								value = value.substring("file:///android_asset/"
										.length());
								try
								{
									is = context.getAssets().open(value);
								}
								catch (IOException e1)
								{
									e1.printStackTrace();
								}
							}
							else if (value.startsWith("data"))
							{
								// Data URLs: the text after the first "base64," is decoded.
								value = value.substring(value
										.indexOf("base64,")
										+ "base64,".length());
								byte[] imageBuffer = Base64Coder.decode(value);
								is = new ByteArrayInputStream(imageBuffer);
							}
							else if (value.startsWith("file:///egnsubfile/")
									&& eng != null)
							{
								// file:///egnsubfile/xxx
								value = value.substring("file:///egnsubfile/"
										.length());
								// The number after the prefix selects a picture from the engine;
								// its bytes are read as UTF-16LE text whose part after "base64,"
								// holds the image.
								int subId = DealString.strToNum(value, 0,
										value.length());
								byte[] imageBuffer = eng.getPicBuf(subId);
								String imageStr = null;
								try
								{
									imageStr = new String(imageBuffer, "UTF-16LE");
								}
								catch (UnsupportedEncodingException e)
								{
									e.printStackTrace();
								}
								imageStr = imageStr.substring(imageStr
										.indexOf("base64,")
										+ "base64,".length());
								imageBuffer = Base64Coder.decode(imageStr);
								is = new ByteArrayInputStream(imageBuffer);
							}
							else
							{
								// Any other value is opened as a file path; if it is missing, the
								// err.png asset is used instead.
								try
								{
									is = new FileInputStream(value);
								}
								catch (FileNotFoundException e)
								{
									try
									{
										is = context.getAssets().open("err.png");
									}
									catch (IOException e1)
									{
										e1.printStackTrace();
									}
								}
							}
							if (is != null)
							{
								// 按size等比缩放
								Drawable drawable = Drawable.createFromStream(
										is, null);
								if (drawable != null)
								{
									int wid = drawable.getIntrinsicWidth();
									int hig = drawable.getIntrinsicHeight();

									// Scales to height size, keeping the aspect ratio: a 200x100
									// image with size 40 gets bounds 80x40; integer division
									// truncates the width.
									drawable.setBounds(0, 0, wid * size / hig,
											size);

									SpanInfo spanInfo = new SpanInfo();

									ImageSpan span = new ImageSpan(drawable,
											ImageSpan.ALIGN_BASELINE);
									spanInfo.span = span;

									curSpanInfos.add(spanInfo);
								}

							}
						}
					}

				}
				else if (tagInfo.tag.compareToIgnoreCase("A") == 0)
				{
					// URLSpan里面没有内容直接pass
					if (tagInfo.contents.size() == 0)
					{
						;
					}
					else
					{
						// Only the first HREF attribute counts; without one the link gets no span.
						String url = null;
						int attrs = tagInfo.attrs.size();
						int k = 0;
						while (k < attrs)
						{
							String attr = tagInfo.attrs.get(k);
							String value = tagInfo.values.get(k);
							if (attr.compareToIgnoreCase("HREF") == 0)
							{
								url = value;
								break;
							}
							++k;
						}
						// 将href的值作为URL整个传过去了
						if (url != null)
						{
							SpanInfo spanInfo = new SpanInfo();
							spanInfo.span = new EngURLSpan(url);
							curSpanInfos.add(spanInfo);
						}
					}
				}
				else if (tagInfo.tag.compareToIgnoreCase("SUB") == 0)
				{
					SpanInfo spanInfo = new SpanInfo();
					spanInfo.span = new SubscriptSpan();
					curSpanInfos.add(spanInfo);
				}
				else if (tagInfo.tag.compareToIgnoreCase("SUP") == 0)
				{
					SpanInfo spanInfo = new SpanInfo();
					spanInfo.span = new SuperscriptSpan();
					curSpanInfos.add(spanInfo);
				}
				else if (tagInfo.tag.compareToIgnoreCase("B") == 0)
				{
					SpanInfo spanInfo = new SpanInfo();
					spanInfo.span = new StyleSpan(Typeface.BOLD);
					curSpanInfos.add(spanInfo);
				}
				else if (tagInfo.tag.compareToIgnoreCase("I") == 0)
				{
					SpanInfo spanInfo = new SpanInfo();
					spanInfo.span = new StyleSpan(Typeface.ITALIC);
					curSpanInfos.add(spanInfo);
				}
				else if (tagInfo.tag.compareToIgnoreCase("U") == 0)
				{
					SpanInfo spanInfo = new SpanInfo();
					spanInfo.span = new UnderlineSpan();
					curSpanInfos.add(spanInfo);
				}
				else if (tagInfo.tag.compareToIgnoreCase("FONT") == 0)
				{
					int attrSize = tagInfo.attrs.size();
					for (int attri = 0; attri < attrSize; ++attri)
					{
						String attr = tagInfo.attrs.get(attri);
						String value = tagInfo.values.get(attri);
						if (attr.compareToIgnoreCase("COLOR") == 0)
						{
							SpanInfo spanInfo = new SpanInfo();

							int col = 0;
							// A value starting with '#' is parsed as hex, any other as decimal;
							// OR-ing 0xFF000000 forces full alpha, so "#FF0000" gives 0xFFFF0000.
							// A malformed or empty value throws, and the exception leaves this
							// method.
							if (value.charAt(0) == '#')
							{
								col = Integer.parseInt(value.substring(1), 16);
							}
							else
							{
								col = Integer.parseInt(value);
							}

							spanInfo.span = new ForegroundColorSpan(col
									| 0xFF000000);
							curSpanInfos.add(spanInfo);

						}
						else if (attr.compareToIgnoreCase("SIZE") == 0)
						{
							SpanInfo spanInfo = new SpanInfo();

							// AbsoluteSizeSpan(int) takes pixels; a non-numeric SIZE throws.
							int pt = Integer.parseInt(value);
							spanInfo.span = new AbsoluteSizeSpan(pt);
							curSpanInfos.add(spanInfo);
						}
						else if (attr.compareToIgnoreCase("RSIZE") == 0)
						{
							SpanInfo spanInfo = new SpanInfo();

							// The integer is used as a multiplier of the current text size, so
							// only whole-number scales can be given.
							int pt = Integer.parseInt(value);
							spanInfo.span = new RelativeSizeSpan(pt);
							curSpanInfos.add(spanInfo);
						}
						else if (fontTables != null
								&& fontTables.size() > 0
								&& attr.compareToIgnoreCase("FACE") == 0)
						{
							// Matches a table entry by exact family name, or, when the value names
							// an existing file, by either path ending with the other; tb is
							// cleared after each miss so it is null if nothing matched.
							FontTable tb = null;
							File file = new File(value);

							for (int it = 0; it < fontTables.size(); ++it)
							{
								tb = fontTables.get(it);
								if (tb.mFamily.equals(value)
										|| (file.isFile()
												&& (value.endsWith(tb.mSrc) || tb.mSrc
														.endsWith(value))))
								{
									break;
								}
								tb = null;
							}
							if (tb != null)
							{
								// file:///xxx/xxxx/a.ttf
								String styleStr = tb.mSrc != null ? tb.mSrc : value;

								if (styleStr.startsWith(FILE_SCHEMA))
								{
									styleStr = styleStr.substring(7);
								}
								else if (Character.isDigit(styleStr.charAt(0)))
								{
									styleStr = EngPropertyBean.getInstance().getCacheDir() + "/"
											+ styleStr + ".ttf";
								}
								// The continue statements move on to the next attribute of this
								// FONT tag.
								if (styleStr == null || styleStr.length() == 0)
								{
									continue;
								}
								File fileTb = new File(styleStr);
								if (!fileTb.exists() || !fileTb.isFile())
								{
									System.err
											.println("The font is not exist!");
									continue;
								}
								else
								{
									SpanInfo spanInfo = new SpanInfo();
									try
									{
										// The constructor loads the typeface file; an exception
										// there drops just this span.
										spanInfo.span = new EngTypefaceSpan(styleStr);
										curSpanInfos.add(spanInfo);
									}
									catch (Exception ex)
									{
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}

			// st marks where this tag's text begins; index after the loop marks where it ends,
			// equal to st when the tag produced no text.
			int st = index;

			ArrayList<Object> contents = tagInfo.contents;
			int contentSize = contents.size();
			for (int i = 0; i < contentSize; ++i)
			{
				Object ob = contents.get(i);
				index = parseSpan(context, spanInfos, plainText, ob, index,
						fontTables, size, eng);
			}

			int curSpanInfosSize = curSpanInfos.size();
			for (int i = 0; i < curSpanInfosSize; ++i)
			{
				SpanInfo spanInfo = curSpanInfos.get(i);
				spanInfo.start = st;
				spanInfo.end = index;
				spanInfo.flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
				if ((spanInfo.span instanceof EngURLSpan))
				{
					EngURLSpan span = (EngURLSpan) spanInfo.span;
					// The link keeps its own range so onClick can report it.
					span.start = st;
					span.end = index;
				}

				spanInfos.add(spanInfo);
			}

		}
		else if (obj instanceof String)
		{
			String s = (String) obj;
			plainText.append(s);
			index += s.length();
		}
		else
		{
			return 0;
		}

		return index;
	}

	// 返回node的最后一个tag或string的index
	public static int parseTag(TagInfo tagInfo, String oldTag, String html,
			int index, int end)
	{
		// Parses html[index, end) into tagInfo.contents and returns the position after the end tag
		// named oldTag, end when the range runs out, or -1 when a '<' has no '>' before end or a
		// tag contains '<'. Siblings are handled by recursing on the rest of the range. An end tag
		// closes only its direct parent: in "<b><i>x</b></i>" the "</b>" becomes an empty b node
		// inside i, and b then runs to end.
		int ret = 0;
		if (index >= end)
		{
			return end;
		}
		int n;
		int last;
		last = index;
		n = html.indexOf("<", index);
		if (n == -1 || n >= end)
		{
			// 没有找到了括号
			tagInfo.contents.add(ReplaceLtGt(html.substring(last, end)));
			return end;
		}
		if (n != last)
		{ // 其中有内容
			// Text before the '<' is entity-decoded and stored as one string.
			tagInfo.contents.add(ReplaceLtGt(html.substring(last, n)));
		}
		n++;
		int pos = n;
		int end1 = 0;
		n = html.indexOf(">", n);
		// When no '>' is found, indexOf gives -1, and that case is handled like a '>' past end.
		if (n == -1 || n >= end)
		{
			// 是标记但是没有结束标记
			return -1;
		}
		else
		{
			TagInfo curTagInfo = new TagInfo();
			String tagString = html.substring(pos, n);
			tagString = tagString.trim();
			ret = parseAttrs(curTagInfo, tagString);
			// -3 is an end tag, br or an empty <>: it closes this level only if its name equals
			// oldTag, otherwise it is kept as an empty node and parsing continues.
			if (ret == -3)
			{
				// 没有内容的标签
				if (curTagInfo.tag != null
						&& oldTag != null
						&& (curTagInfo.tag.compareToIgnoreCase(oldTag) == 0))
				{
					return n + 1;
				}
				else
				{
					tagInfo.contents.add(curTagInfo);
					return parseTag(tagInfo, oldTag, html, n + 1, end);
				}
			}
			else
			{
				// 是有效的标签
				tagInfo.contents.add(curTagInfo);
				// -2 is self-closing, so the node gets no children and parsing continues with its
				// siblings.
				if (ret == -2)
				{ // / at the end
					return parseTag(tagInfo, oldTag, html, n + 1, end);
				}
				else if (ret == -1)
				{
					return ret;
				}
				// find </xx>
				end1 = parseTag(curTagInfo, curTagInfo.tag, html, n + 1, end);
				// end1 is the position after this element's end tag, or end when it is never
				// closed, in which case it takes the rest of the range as children.
				if (end1 == -1)
				{
					return end1;
				}
				if (end1 < end)
				{
					return parseTag(tagInfo, oldTag, html, end1, end);
				}
				else
				{
					return end1;
				}

			}

		}

	}

	// 返回 0、TAG_NO_END、TAG_SELF_END 或 TAG_NORMAL_END
	public static int parseAttrs(TagInfo tag, String html)
	{
		// Fills tag.tag, attrs and values from the text between '<' and '>'. Returns -3 for null,
		// empty, end tags and br, -1 if the text contains '<', -2 if it ends with '/', else 0.
		// Example: "font color='#f00' size=\"3\"" gives tag "font", attrs [color, size], values
		// [#f00, 3] and returns 0.
		if (html == null)
		{
			return -3;
		}
		int endpos = html.length();
		if (endpos == 0)
		{
			return -3;
		}
		if (html.indexOf('<') != -1)
		{
			return -1;
		}
		// The stored name drops the first character of the text; "br" is handled the same way.
		if (html.startsWith("/") || html.equalsIgnoreCase("br"))
		{
			tag.tag = html.substring(1);
			return -3;
		}
		int index1 = 0;
		int pos = 0;
		char chr = ' ';
		// The name runs to the first whitespace, control character or '/', or to the end: "img/"
		// gives "img".
		do
		{
			chr = html.charAt(pos);
			if (chr <= ' ' || chr == '/' || ++pos >= endpos)
			{
				break;
			}
		}
		while (true);
		tag.tag = html.substring(0, pos);
		int retValue = -3;
		while (true)
		{
			// Values must be quoted: from each '=' the scan moves to the next ' or " character, so
			// an unquoted value takes the next quoted text, and any '=' before that quote's
			// closing match is never visited.
			index1 = html.indexOf('=', pos);
			if (index1 == -1)
			{
				break;
			}
			int valueStart = index1 + 1;
			for (; valueStart < endpos && ((html.charAt(valueStart) != '\'')
					&& (html.charAt(valueStart) != '"')); ++valueStart)
				;

			if (valueStart >= endpos)
			{
				break;
			}
			char chrTemp = html.charAt(valueStart);
			++valueStart;
			int valueEnd = html.indexOf(chrTemp, valueStart);
			if (valueEnd == -1)
			{
				break;
			}

			// The value is added before its name, but one of each is added per pass, so the lists
			// stay parallel.
			tag.values.add(html.substring(valueStart, valueEnd));
			// 从'='向前取属性名
			--index1;
			for (; index1 > pos && html.charAt(index1) <= ' '; --index1)
				;
			int endpos1 = index1 + 1;
			for (; index1 > pos && html.charAt(index1) > ' '; --index1)
				;
			tag.attrs.add(html.substring(index1 + 1, endpos1));
			pos = valueEnd + 1;
		}
		if (html.endsWith("/"))
		{
			retValue = -2;
		}
		else
		{
			retValue = 0;
		}
		return retValue;
	}

	// 返回找到的字型个数
	public static int parseCssFonts(ArrayList<FontTable> fontTables,
			ArrayList<Point> onlyFontPoint, String cssString)
	{
		// Returns how many family and url pairs were added to fontTables; onlyFontPoint, if given,
		// gets the start and end index of each url text in cssString. Family names must be in
		// double quotes, and the source must follow as the exact text "src: url" and then
		// parentheses. Any missing piece ends the scan and returns the count so far.
		int fontNumber = 0;
		// @font-face
		int f = 0;
		while (true)
		{
			int fontFace = cssString.indexOf("@font-face", f);
			if (fontFace == -1)
			{
				return fontNumber;
			}
			// 10 is the length of "@font-face"; the 12 and 8 below are the lengths of
			// "font-family:" and "src: url".
			fontFace = fontFace + 10;
			int blockStart = cssString.indexOf('{', fontFace);
			if (blockStart == -1)
			{
				return fontNumber;
			}
			++blockStart;
			// 取一个@font-face{}内的内容
			int z = cssString.indexOf('}', blockStart);
			if (z == -1)
			{
				return fontNumber;
			}

			while (true)
			{
				// 取font-family:内的值
				f = cssString.indexOf("font-family:", blockStart);
				if (f == -1)
				{
					return fontNumber;
				}
				// When the next font-family lies past this block's '}', the outer loop searches
				// for the next "@font-face" starting from that font-family's position.
				if (f >= z)
				{
					break;
				}
				f += 12;
				// 取一个font-family的值
				String fontFamilyString;
				int familyStringStart = cssString.indexOf('\"', f);// 引号开始位置
				if (familyStringStart == -1)
				{
					return fontNumber;
				}
				familyStringStart += 1;
				int familyStringEnd = cssString.indexOf('\"', familyStringStart);// 引号结束位置
				if (familyStringEnd == -1)
				{
					return fontNumber;
				}
				fontFamilyString = cssString.substring(familyStringStart,
						familyStringEnd);

				// 取src: url(
				int fontSrc = cssString.indexOf(FONT_SRC, familyStringEnd);
				if (fontSrc == -1)
				{
					return fontNumber;
				}
				fontSrc += 8;
				// 取一个url(的起始位置、结束位置中间的值
				fontSrc = cssString.indexOf('(', fontSrc);
				if (fontSrc == -1)
				{
					return fontNumber;
				}
				fontSrc += 1;
				int fontSrcEnd = cssString.indexOf(')', fontSrc);
				if (fontSrcEnd == -1)
				{
					return fontNumber;
				}
				String fontSrcString = cssString.substring(fontSrc,
						fontSrcEnd);
				fontTables.add(new FontTable(fontFamilyString, fontSrcString));
				if (onlyFontPoint != null)
				{
					onlyFontPoint.add(new Point(fontSrc, fontSrcEnd));
				}
				// Scanning resumes after ')' to look for another font-family in the same block.
				blockStart = fontSrcEnd + 1;
				++fontNumber;
			}
		}
	}
	
	/**
	 * Returns a copy of cs where each surrogate pair for code points 0x20000 to 0x2FFFF gets a
	 * typeface from one fixed font file and each pair at 0x30000 or above gets another; other
	 * characters are stepped over one at a time. index tracks the position in the original text
	 * while cs is shortened from the front.
	 */
	public static Spanned parseFontSpan(CharSequence cs)
	{
		int len = cs.length();
		SpannableString ss = new SpannableString(cs);
		int index = 0;
		while(len > 0)
		{
			SpanInfo spanInfo = new SpanInfo();
			if (firstCharIsUTF32_02(cs.toString())) 
			{
				spanInfo.span = new EngTypefaceSpan("/besta/data/com.dravoro.data.font/BestaSongSM502.ttf");
				// The span covers both chars of the pair.
				ss.setSpan(spanInfo.span, index, index + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				index += 2;
				cs = cs.subSequence(2, len);
			}
			else if (firstCharIsUTF32_03(cs.toString())) 
			{
				spanInfo.span = new EngTypefaceSpan("/besta/data/com.dravoro.data.font/BestaSongSM503.ttf");
				ss.setSpan(spanInfo.span, index, index + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				index += 2;
				cs = cs.subSequence(2, len);
			}
			else
			{
				index += 1;
				cs = cs.subSequence(1, len);
			}
			len = cs.length();
		}
		return ss;
	}

	/**
	 * A link that reports its text range instead of opening the URL; parseSpan sets start and end
	 * when it places the span.
	 */
	private static class EngURLSpan extends URLSpan
	{
		int start;
		int end;

		/**
		 * Constructs a URLSpan
		 * 
		 * @param url
		 *            the url this span refers to
		 */
		public EngURLSpan(String url)
		{
			super(url);
		}

		/**
		 * The clicked widget must implement OnSpanClickListener or the cast throws
		 * ClassCastException; super.onClick is not called, so no view intent is started.
		 */
		@Override
		public void onClick(View widget)
		{
			System.out.println("URLSpan url = \"" + getURL() + "\"");
			OnSpanClickListener listener = (OnSpanClickListener) widget;
			listener.OnClick(start, end, this.getURL());
		}

		/**
		 * Leaves the {@code TextPaint} unchanged, so links are drawn as plain text.
		 */
		@Override
		public void updateDrawState(TextPaint ds)
		{

		}
	}

	/**
	 * Implemented by the view showing the text; receives the link's start and end in that text and
	 * its href value as written.
	 */
	public static interface OnSpanClickListener
	{
		void OnClick(int start, int end, String url);
	}

	/**
	 * Draws with a typeface loaded from the file path passed as family; both state updates are
	 * overridden, so TypefaceSpan's own lookup by family name is not used.
	 */
	private static class EngTypefaceSpan extends TypefaceSpan
	{
		final String mFamily;
		/**
		 * Loaded once in the constructor; for the two fixed font paths it is the shared cached
		 * instance.
		 */
		Typeface  mFileTf;

		public EngTypefaceSpan(String family)
		{
			super(family);
			mFamily = family;
			
			mFileTf = createTypefaceFromFile(mFamily);
		}

		/**
		 * Keeps the paint's current style on the file typeface and fakes what the file lacks: for
		 * a bold italic paint (style 3) and a file typeface of style 0, fake is 3, so fake bold is
		 * turned on and text is skewed by -0.25.
		 */
		private void apply(Paint paint, String family)
		{
			int oldStyle;

			Typeface old = paint.getTypeface();
			if (old == null)
			{
				oldStyle = 0;
			}
			else
			{
				oldStyle = old.getStyle();
			}

			Typeface tf = Typeface.create(mFileTf, oldStyle);
			
			int fake = oldStyle & ~tf.getStyle();

			if ((fake & Typeface.BOLD) != 0)
			{
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0)
			{
				paint.setTextSkewX(-0.25f);
			}
			
			paint.setTypeface(tf);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			apply(ds, mFamily);
		}

		/**
		 * Applying the same typeface while measuring keeps widths consistent with what is drawn.
		 */
		@Override
		public void updateMeasureState(TextPaint paint)
		{
			apply(paint, mFamily);
		}
	}
	
	private static final String FONT_FACE = "@font-face";
	private static final String FONT_FAMILY = "font-family:";
	/**
	 * parseCssFonts searches for this text and then skips 8 characters, its length.
	 */
	private static final String FONT_SRC = "src: url";	
	/**
	 * parseSpan removes only 7 characters after matching this, keeping the path's leading slash.
	 */
	private static final String FILE_SCHEMA = "file:///";	
	public static final String TAG_TYPE_SYLLABLE_PRONOUNCE = "sylb";
	
	/**
	 * Same values as the literals parseAttrs returns and parseTag checks.
	 */
	public static final int TAG_NO_END      = -1;//xxx<b xxx xxxx>
	public static final int TAG_SELF_END    = -2;//xxx <b xx />
	public static final int TAG_NORMAL_END  = -3;//xxx <b xx></b>
	
	/**
	 * Lazily created caches for the two fixed font paths, shared by every span built from those
	 * paths.
	 */
	private static Typeface typeface02 = null;
	private static Typeface typeface03 = null;
	/**
	 * Path comparison ignores case; any other path loads a new Typeface on each call.
	 */
	private static Typeface createTypefaceFromFile(String path)
	{
		if (path.equalsIgnoreCase("/besta/data/com.dravoro.data.font/BestaSongSM502.ttf"))
		{
			if (typeface02 == null)
			{
				typeface02 = Typeface.createFromFile(path);
			}
			return typeface02;
		}
		else if (path.equalsIgnoreCase("/besta/data/com.dravoro.data.font/BestaSongSM503.ttf"))
		{
			if (typeface03 == null)
			{
				typeface03 = Typeface.createFromFile(path);
			}
			return typeface03;
		}
		else
		{
			return Typeface.createFromFile(path);
		}
	}
	
	public static boolean firstCharIsUTF32_02(String str)
	{
		long first = ConvertUTF32ToU5(str);
		if(first != -1 && first >= 0x20000 && first < 0x30000)
		{
			return true;
		}
		return false;
	}
	public static boolean firstCharIsUTF32_03(String str)
	{
		long first = ConvertUTF32ToU5(str);
		if(first != -1 && first >= 0x30000)
		{
			return true;
		}
		return false;
	}
}
