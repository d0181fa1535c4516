/*
 * Finds where a marked selection sits in an HTML fragment, counted in visible characters. It
 * parses the fragment through the reflective Jsoup wrappers and swaps StartSel and EndSel elements
 * for text markers. It then blanks StylePopList elements, ruby rt annotations and inline
 * display-none elements before reading the body's plain text. It counts the visible characters
 * before the start marker and between the markers, and stores them on a new CrossWebView. It
 * returns null on empty input, when Jsoup is unavailable, or unless exactly one start and one end
 * marker appear in that order.
 */
package app.zalsalor;

import android.content.Context;

import java.util.Iterator;

import webview.CrossWebView;

public abstract class SelectionHighlighter {
    private static final String SELECT_START_MARK = "@mydic_select_start@";
    private static final String SELECT_END_MARK = "@mydic_select_end@";

    public static CrossWebView markSelection(Context context,String caStr){
        CrossWebView returnValue = null;
        if ((caStr == null) || (caStr.equals("")) || (context == null))
            return returnValue;
        Object doc = JsoupLoader.parseBodyFragment(context,caStr);
        Object node = new DocumentBodyReader(doc).getBody();
        ElementWrapper elementWrapper = new ElementWrapper(node);

        // 将所有含有 StartSel class 元素的内容替换为特征串
        Object col = elementWrapper.findByClass("StartSel");
        if (col != null){
            ElementsWrapper coCol = new ElementsWrapper(col);
            if (!coCol.isEmpty()){
                Iterator it = (Iterator) coCol.iterator();
                while (it.hasNext()) {
                    ElementWrapper el = new ElementWrapper(it.next());
                    el.empty();
                    el.setText(SELECT_START_MARK);
                }
            }
        }

        col = elementWrapper.findByClass("EndSel");
        if (col != null){
            ElementsWrapper coCol = new ElementsWrapper(col);
            if (!coCol.isEmpty()){
                Iterator it = (Iterator) coCol.iterator();
                while (it.hasNext()) {
                    ElementWrapper el = new ElementWrapper(it.next());
                    el.empty();
                    el.setText(SELECT_END_MARK);
                }
            }
        }

        col = elementWrapper.findByClass("StylePopList");
        if (col != null){
            ElementsWrapper coCol = new ElementsWrapper(col);
            if (!coCol.isEmpty()){
                Iterator it = (Iterator) coCol.iterator();
                while (it.hasNext()) {
                    ElementWrapper el = new ElementWrapper(it.next());
                    el.empty();
                    el.setText("");
                }
            }
        }

        col = elementWrapper.findByTag("rt");
        if (col != null){
            ElementsWrapper coCol = new ElementsWrapper(col);
            if (!coCol.isEmpty()){
                Iterator it = (Iterator) coCol.iterator();
                while (it.hasNext()) {
                    ElementWrapper el = new ElementWrapper(it.next());

                    // Markers already written into an rt element survive the clearing below, so
                    // annotation text drops out of the count but the selection boundary stays.
                    String str = el.getText();
                    boolean hasStartAnchor = false, hasEndAnchor = false;
                    if ((str != null) && (!str.equals(""))){
                        hasStartAnchor = (str.indexOf(SELECT_START_MARK) >= 0);
                        hasEndAnchor = (str.indexOf(SELECT_END_MARK) >= 0);
                    }

                    el.empty();
                    if (hasStartAnchor && hasEndAnchor) {
                        el.setText(SELECT_START_MARK + SELECT_END_MARK);
                        return new CrossWebView();
                    }
                    else if (hasStartAnchor)
                        el.setText(SELECT_START_MARK);
                    else if (hasEndAnchor)
                        el.setText(SELECT_END_MARK);
                    else
                        el.setText("");
                }
            }
        }

        // Hidden elements are cleared after the markers are placed, so a marker inside an element
        // whose style starts with display: and contains none is lost, and the checks below then
        // return null.
        col = elementWrapper.findByAttrPrefix("style", "display:");
        if (col != null){
            ElementsWrapper coCol = new ElementsWrapper(col);
            if (!coCol.isEmpty()){
                Iterator it = (Iterator) coCol.iterator();
                while (it.hasNext()) {
                    ElementWrapper el = new ElementWrapper(it.next());
                    String valStr = el.getAttribute("style");
                    if ((valStr != null) && (valStr.contains("none"))){
                        el.empty();
                        el.setText("");
                    }
                }
            }
        }

        String str = elementWrapper.getText();
        if ((str == null) || (str.equals("")))
            return returnValue;

        int startIndex = str.indexOf(SELECT_START_MARK);
        // The second indexOf, starting one past the first hit, rejects text with more than one
        // start marker; the end-marker check below does the same and also requires the end to come
        // after the start.
        if ((startIndex == -1) || (str.indexOf(SELECT_START_MARK, startIndex+1) != -1))
            return returnValue;

        int endIndex = str.indexOf(SELECT_END_MARK);
        if ((endIndex == -1) || (str.indexOf(SELECT_END_MARK, endIndex+1) != -1) || (endIndex <= startIndex))
            return returnValue;

        // 统计起始特征串之前的可见字符数
        int j = 0;
        // i starts at -1 so the first increment reads index 0, and j counts visible characters at
        // indices 0 to startIndex-1. For example, "a b" before the marker gives startIndex 3, j 2
        // and i 23; with startIndex 0 the break fires at once and j stays 0.
        int i = -1;
        while (i < str.length()) {
            if (i == (startIndex-1)) {
                i = startIndex + 20;//跳过起始特征串(长度为20)
                break;
            }
            i++;
            if (isVisibleChar(str.charAt(i))) {
                j++;
            }
        }

        // 统计两个特征串之间的可见字符数
        int k = 0;
        // The end marker itself is never counted, since the loop stops at endIndex.
        for (; i < endIndex; i++) {
            if (isVisibleChar(str.charAt(i))) {
                k++;
            }
        }

        returnValue = new CrossWebView();
        returnValue.setSelectionOffset(0);
        // With two visible characters between the markers, k is 2, so the end is set to 1.
        returnValue.setSelectionEnd(k - 1);
        returnValue.setSelectionStart(j);

        return returnValue;
    }

    /**
     * Any character with code above 32 counts as visible except U+3000; spaces, tabs, newlines and
     * other control characters are skipped.
     */
    private static boolean isVisibleChar(char c){
        boolean visible = false;
        if ((int)c > 32){
            if (c != '\u3000')//中文空格
                visible = true;
        }
        return visible;
    }
}
