/*
 * Adapts a list of EngineModel objects to the keyword-search list adapter it extends. Most
 * overrides look up an engine by its data-model id and forward list, keyword, content, voice and
 * index-mapping calls to it. Typed input passes through a chain of character normalisers before
 * searching: character expansion, A..Z lowercasing, code-point filtering, kana mapping and a
 * lazily loaded lookup table. Preview content is cut to about 40 segments, skipping segments
 * claimed by UI node classes, then patched and font-resized as HTML. setModelList must run before
 * any id-based lookup, and the public constructor does this. Row views are styled from the shared
 * EngPropertyBean, and an optional LineEditorListener can wrap previews and handle item entry.
 */
package com.dravoro.app.dict.engine.models;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.Sets;
import com.dravoro.app.dict.engine.listeners.LineEditorListener;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.SubClassInfo;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;
import com.evmelin.dreye.dictnew.trial.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class SearchModel extends KeywordSearchAdapter {

    public final static int SEARCH_MATCH_LISTS_MARK = 2; // 词条匹配项状态标志;
    public final static String MATCH_LOCATION_INPUT = "match_location_when_input";
    /**
     * Type selectors for getDataModelIdByName: HISTORY_TYPE compares the engine's history name,
     * ENGINEFILE_TYPE its engine file name.
     */
    public final static int HISTORY_TYPE = 0; // 历史搜索引擎标记;
    public final static int ENGINEFILE_TYPE = 1; // 引擎文件搜索引擎标记;
    protected ArrayList<EngineModel> mModelList;
    /**
     * Preview mode is on by default; getContent reads it to decide whether the segment range is
     * capped and filtered.
     */
    private boolean mPreview = true;
    /**
     * Kept separately from the adapter's mContext and used only to read the preview_background
     * colour when getMyContent and getMyContentByArray patch the body tag.
     */
    private Context m_ara_context;
    private LineEditorListener mLineEditorListener;
    /**
     * Filled by the first call to either converCharT2S(char) or converStrT2S and then shared by
     * both. The first two entries are the lowest and highest convertible character, and mapped
     * values follow from index 2.
     */
    protected char[] T2STable = null;

    /**
     * Capacity of 52 * 2048 = 106496 chars, that is 212992 bytes of the asset read as 16-bit
     * little-endian units.
     */
    protected int T2STableLen = 52 * 2048;
    private static final char[] OuYu = {};
    private static final char[] g_kanaMotherTable = {};
    /**
     * Bounds for the g_original remap: a result between these two characters is replaced by
     * g_original[c - SUBSTITUTION_START] unless that entry is the 0x0001 sentinel.
     */
    private static final char SUBSTITUTION_START = '\u3042';
    private static final char SUBSTITUTION_END = '\u3096';
    /**
     * Range that KanaSeg accepts, indexed into g_kanaMotherTable as an offset from 0x3041.
     */
    private static final char KANAMOTHER_START = '\u3041';
    private static final char KANAMOTHER_END = '\u30f3';
    private static final char[] g_original = {};
    /**
     * Each row holds characters as byte pairs, low byte at an even slot and high byte at the next.
     * The PINGJIA rows supply the replacement at the same row and slot as the matching PIANJIA
     * entry.
     */
    private static final char[][] KANA_PIANJIA = {};
    private static final char[][] KANA_PINGJIA = {};
    private static final char[][] KANA_PIANJIA_ZHUO = {};
    private static final char[][] KANA_PINGJIA_ZHUO = {};
    /**
     * UTF-16 high and low surrogate ranges; isCharUCS5 uses them to detect a surrogate pair.
     */
    public static final char CHAR_50_HIGH_BEGIN = '\ud800';
    public static final char CHAR_50_HIGH_END = '\udbff';
    public static final char CHAR_50_LOW_BEGIN = '\udc00';
    public static final char CHAR_50_LOW_END = '\udfff';
    // 为 true 时输入搜索跳过输入内容的字符过滤;
    protected boolean skipFilterInputString = false;

    /**
     * Reached only through the public constructor, so every instance also gets a search type and a
     * model list.
     */
    private SearchModel(Context context) {
        super(context);
        m_ara_context = context;
    }

    /**
     * Applies the search type first, then stores the models and registers their ids with the
     * superclass, so mModelList is non-null before any id lookup.
     */
    public SearchModel(Context context, ArrayList<EngineModel> modelList, int searchWay) {
        this(context);
        setSearchType(searchWay, null);
        setModelList(modelList, false);
    }

    /**
     * Replaces the engines and passes their ids, in list order, to setIDList, forwarding
     * keepCurrent unchanged. correctInputStr and getInputKeyword read element 0, so they need at
     * least one engine in the list.
     */
    public void setModelList(ArrayList<EngineModel> modelList,
                             boolean keepCurrent) {
        mModelList = modelList;
        int size = modelList.size();
        ArrayList<Integer> IDList = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            EngineModel engine = modelList.get(i);
            int id = engine.getId();
            IDList.add(id);
        }
        setIDList(IDList, keepCurrent);
    }

    public ArrayList<EngineModel> getModelList() {
        return mModelList;
    }

    /**
     * Resolves an id with DealList.findElementById over mModelList. Most overrides below
     * dereference the result directly, so an id must belong to a registered engine.
     */
    public final EngineModel getDataModelById(int DataModelId) {
        return (EngineModel) DealList.findElementById(mModelList, DataModelId);
    }

    /**
     * Scans the engines in order and returns the id of the first one whose history name
     * (HISTORY_TYPE) or engine file name (ENGINEFILE_TYPE) equals name. Returns -1 when nothing
     * matches, or when type is neither value, because modelName then stays null.
     */
    public int getDataModelIdByName(String name, int type) {
        int DataModelID = -1;
        String modelName = null; // 当前模型的名称;
        int size = mModelList.size(); // 模型列表的大小;
        // 根据名字搜索相应的模型ID;
        for (int i = 0; i < size; i++) {
            // 根据索引获取模型对象;
            EngineModel dataModel = mModelList.get(i);
            // 切换不同的搜索类型;
            switch (type) {
                // 如果为历史搜索;
                case HISTORY_TYPE:
                    modelName = dataModel.getHistoryName();
                    break;
                // 如果为引擎文件搜索;
                case ENGINEFILE_TYPE:
                    modelName = dataModel.getEngFileName();
                    break;
            }
            // 只取第一个与之匹配的ID;
            if ((modelName != null) && modelName.equals(name)) {
                DataModelID = dataModel.getId();
                return DataModelID;
            }
        }
        return DataModelID;
    }

    @Override
    protected String getKeyword(int listIndex, int DataModelId) {
        return getDataModelById(DataModelId).getKeyword(listIndex);
    }

    /**
     * Drops the last character of the engine's original keyword. A null keyword passes through as
     * null; a non-null one needs at least one character, or substring(0, -1) throws.
     */
    @Override
    protected String getOrgKeyword(int listIndex, int DataModelId) {

        EngineModel engineModel = this.getDataModelById(DataModelId);

        System.out.print("get org key word start: ...\n");
        String buf = engineModel.getOrgKeyword(listIndex);
        System.out.print("org get end, key = " + buf + "\n");
        if (buf == null) {
            return null;
        }
        return buf.substring(0, buf.length() - 1);
    }

    /**
     * Uses the SubClassInfo count when the engine has one, otherwise the list count for
     * key-ordered engines, otherwise the superclass rule. subListToMainList and
     * subListsToMainLists choose between the same three cases, so they must stay in step.
     */
    @Override
    protected int getSubListCount(int DataModelId) {
		/* 返回需要显示的分词条数目 */
        EngineModel model = getDataModelById(DataModelId);
        if (null == model) {
            System.out.print("" + DataModelId + "\n");
            for (int i = 0; i < mModelList.size(); i++) {
                System.out.print("model_list "
                        + mModelList.get(i).getEngFileName() + ""
                        + mModelList.get(i).getId() + "\n");
            }
        }

        // 取得二分类信息;
        SubClassInfo wordinfo = model.getSubClassInfo();
        // 如果存在;
        if (wordinfo != null) {
            // 分类列表的数目;
            return wordinfo.getSubListNum();
        }
        // 如果为模型标记按序号显示,则分类列表的数目等于词条列表的数目;
        else if (model.isKeyOrder()) {
            return getListCount(DataModelId);
        }
        // 否则调用父类的方法;
        else {
            return super.getSubListCount(DataModelId);
        }
    }

    @Override
    protected int getListCount(int DataModelId) {
        return getDataModelById(DataModelId).getListCount();
    }

    protected int getContentCount(int DataModelId) {
		/* 返回内容的数量 */
        return getDataModelById(DataModelId).getContentCount();
    }

    @Override
    protected int getKeywordCount(int DataModelId) {
		/* 返回单词条的数目 */
        return getDataModelById(DataModelId).getKeyCount();
    }

    /**
     * Copies the engine's list word into a StringBuffer because DealSpan.correctHtml edits the
     * buffer in place; the corrected HTML is returned as a String.
     */
    @Override
    protected Object getListword(int listIndex, int DataModelId) {
		/* 返回一个可以显示的分词条,形式是字符串 */
        EngineModel dataModel = this.getDataModelById(DataModelId);
        StringBuffer listWord = new StringBuffer();
        listWord.append(dataModel.getListword(listIndex));
        DealSpan.correctHtml(listWord); // 更正StringBuffer中的HTML;
        // 返回字符串Listword;
        return listWord.toString();
    }

    // 从分词条的 href 中取出语音序号, 取不到时返回 -1;
    private int getVoiceIdxFromListword(int listIndex, int DataModelId) {
        String listWord = getListword(listIndex, DataModelId).toString();
        DealSpan.TagInfo tagInfo = new DealSpan.TagInfo();
        if (DealSpan.parseTag(tagInfo, null, listWord, 0, listWord.length()) == -1) {
            return -1;
        }
        Object hrefValue = DealSpan.findTagValue(tagInfo, "", "href");
        if (hrefValue == null) {
            return -1;
        }
        String href = hrefValue.toString();
        if (href.startsWith("") && !href.startsWith("voi:fileidx:///")) {
            // Everything after the first four characters is the index; for example, an href of
            // voi:17 yields 17.
            String indexText = href.substring(4);
            try {
                return Integer.parseInt(indexText);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * getListwordMatchPos fills dictId for this display position, so the row's HTML is rendered
     * with the skd string of the engine that owns it and the current text size.
     */
    @Override
    public Object getItem(int listIndex) {
        String itemText = getItemString(listIndex);

        MatchPosition listwordPos = new MatchPosition();
        this.getListwordMatchPos(listIndex, listwordPos);

        return DealSpan.fromHtml(mContext, itemText, getSkdString(listwordPos.dictId),
                EngPropertyBean.getInstance().getTextSize());
    }

    /**
     * Plain row text as the superclass builds it, before any styling; getItem and
     * getCrossSearchItem both start from it.
     */
    public String getItemString(int listIndex) {
        return super.getItem(listIndex).toString();
    }

    /**
     * Maps the display position to its engine and to that engine's own list index, then asks that
     * engine for the head word.
     */
    public String getHeadWord(int listIndex) {
        MatchPosition listwordPos = new MatchPosition();
        this.getListwordMatchPos(listIndex, listwordPos);
        EngineModel model = getDataModelById(listwordPos.dictId);
        return model.getHeadWord(listwordPos.listIndex);

    }

    /**
     * Whole-content variant: conMark -1, segToMark -1 and nCount 0 go straight to the engine,
     * bypassing the preview trimming of the four-argument getContent.
     */
    protected Object getContent(int conIndex, int DataModelId) {
        return getMyContent(conIndex, -1, -1, 0, DataModelId);
    }

    /**
     * Public entry to the protected four-argument getContent, so preview trimming applies.
     */
    public Object getContentOuter(int conIndex, int conMark, int segToMark, int DataModelId) {
        return getContent(conIndex, conMark, segToMark, DataModelId);
    }

    /**
     * Builds the HTML for content conIndex from segment conMark to segToMark. With preview off,
     * the engine gets -1 as the end segment. With preview on, the end is capped 40 segments past
     * conMark. If the engine has UI node classes for this content, the range is rebuilt as a
     * sorted list of about 40 segments that no such class claims.
     */
    @Override
    protected Object getContent(int conIndex, int conMark, int segToMark,
                                int DataModelId) {
        EngineModel model = getDataModelById(DataModelId);
        EngTranslator translator = model.getTranslator();
        // The target window comes from the translator for this engine's line-edit list id.
        // Together with the desk id, it selects the view parameters whose attribute is tested
        // below.
        int targetWndId = translator.getTargetWndId(model.getLineEditPara().getListId());
        int deskId = model.getDeskId();
        DictViewPara viewPara = new DictViewPara();
        translator.getCurDictViewParaInfo(targetWndId, deskId, viewPara);
        int attr = viewPara.getAttr();
        // When view attribute bit 0x100 is set and the start is 0, the start moves to segment 1,
        // except on Arabic devices where it stays 0. An attribute of -1 means no attribute info.
        if (attr != -1 && (attr & 0x100) != 0 && conMark == 0) {
            if (EngPropertyBean.getInstance().isArabicDevice()) {
                conMark = 0;
            } else {
                conMark = 1;
            }
        }
        if (isPreview())
        {
            // 预览时最多取 40 段;
            if (segToMark == -1 || segToMark > conMark + 40) {
                // For example, conMark 1 with segToMark -1 or 60 becomes 41, while a smaller
                // positive end is kept.
                segToMark = conMark + 40;
            }

            UiNode uiNode = model.getUIInfo(conIndex);
            if (null != uiNode) {
                UiNode.UiClass[] uiNodeClasses = uiNode.getItem();
                int[] range = new int[2];
                // range receives the first and end segment of this content, so range[1] - range[0]
                // is its segment count and that count minus one is the last relative segment.
                model.getContentRange(conIndex, range);
                // An end beyond the last segment is pulled back to the segment count.
                if (segToMark > (range[1] - range[0] - 1)) {
                    segToMark = range[1] - range[0];
                }
                if (null != uiNodeClasses) {
                    HashSet<Integer> showSegmentSet = new HashSet<Integer>();
                    HashSet<Integer> orginalSet = new HashSet<Integer>();
                    // Collects every segment claimed by a UI class whose type is not 0, 2 or 3,
                    // from getSegBeg up to getSegEnd() - 1. These segments are left out of the
                    // preview.
                    for (int iIndex = 0; iIndex < uiNodeClasses.length; iIndex++) {
                        int iBeg;
                        int iEnd;
                        if ((uiNodeClasses[iIndex].getType() == 2)
                                && (uiNodeClasses[iIndex].getType() == 3)) {
                            iBeg = uiNodeClasses[iIndex].getSegBeg();
                            iEnd = uiNodeClasses[iIndex].getSegEnd();
                        } else {
                            iBeg = uiNodeClasses[iIndex].getSegBeg();
                            iEnd = uiNodeClasses[iIndex].getSegEnd() - 1;
                        }
                        for (int iNode = iBeg; iNode <= iEnd; iNode++) {
                            if (uiNodeClasses[iIndex].getType() != 0) {
                                if (!showSegmentSet.contains(new Integer(iNode))) {
                                    if ((uiNodeClasses[iIndex].getType() != 2)
                                            && (uiNodeClasses[iIndex].getType() != 3)) {
                                        showSegmentSet.add(new Integer(iNode));
                                    }

                                }
                            }
                        }
                    }

                    // Starting window: relative segments conMark up to segToMark - 1.
                    for (int iIndex = conMark; iIndex < segToMark; iIndex++) {
                        if (!orginalSet.contains(new Integer(iIndex))) {
                            orginalSet.add(new Integer(iIndex));
                        }
                    }

                    HashSet<Integer> des = null;
                    // Grows the window until at least 40 unclaimed segments remain or the last
                    // segment is reached. Example: a window of 0..39 with 15 segments claimed
                    // leaves 25, so checkMark = 40 - 25 + 40 = 55. Segments 40..55 are added and
                    // the set is measured again.
                    do {
                        // The window minus its claimed segments is what the preview will show.
                        HashSet intersect = (HashSet) Sets.intersection(orginalSet, showSegmentSet);
                        des = (HashSet) Sets.difference(orginalSet, intersect);
                        if (des.size() < 40) {
                            int checkMark = 40 - des.size() + segToMark;

                            // Never extends past the content's last relative segment. This also
                            // ends the loop, because segToMark then reaches that bound.
                            if (checkMark > range[1] - range[0] - 1) {
                                checkMark = range[1] - range[0] - 1;

                            }
                            for (int dt = segToMark; dt <= checkMark; dt++) {
                                if (!orginalSet.contains(new Integer(dt))) {
                                    orginalSet.add(new Integer(dt));
                                }
                            }
                            segToMark = checkMark;
                            // Measured against the claimed set directly, which gives the same set
                            // as subtracting the intersection.
                            des = (HashSet) Sets.difference(orginalSet, showSegmentSet);
                        }
                    } while (segToMark < range[1] - range[0] - 1 && des.size() < 40);

                    // Sorted ascending before being handed to getContentEx through
                    // getMyContentByArray.
                    Integer[] list = new Integer[des.size()];
                    des.toArray(list);

                    Arrays.sort(list);
                    return getMyContentByArray(conIndex, list, 0, DataModelId);
                }
            }


        }
        // Reached when there is no UI node info or preview is off; only preview passes the capped
        // end segment.
        return getMyContent(conIndex, conMark, isPreview() ? segToMark : -1, 0, DataModelId);
    }

    /**
     * Fetches the engine HTML for the range and patches the body tag on Arabic devices, then lets
     * EngPropertyBean resize fonts in the buffer. The two trailing true flags go to
     * EngineModel.getContent unchanged.
     */
    protected Object getMyContent(int conIndex, int conMark, int segToMark,
                                  int nCount, int DataModelId) {
        EngineModel model = getDataModelById(DataModelId);
        StringBuffer engineContent = new StringBuffer();
        engineContent.append(model.getContent(conIndex, conMark, segToMark,
                nCount, true, true));

        // 判断调用方是否为 ace_chargeSearchEnter;
        String name = Thread.currentThread().getStackTrace()[5].getMethodName();
        // The name tested comes from frame 5 of the current stack, so the result depends on the
        // exact call depth between ace_chargeSearchEnter and this method; adding or removing an
        // intermediate call changes which frame is read.
        boolean flag = name.equals("ace_chargeSearchEnter");
        if (EngPropertyBean.getInstance().isArabicDevice() && !flag) {
            // The colour resource is masked to its low 24 bits and written in lowercase hex to
            // form the bgcolor attribute; for example, 0xFFEEDDCC becomes eeddcc.
            String oldString = "OnInit()\" bgcolor=\"#"
                    + Integer.toHexString(this.m_ara_context.getResources()
                    .getColor(R.color.preview_background) & 0x00FFFFFF) + "\">\r\n";

            int iStartPos = engineContent.indexOf("<BODY onload=\"");
            int iEndPos = engineContent.indexOf("");

            if ((iEndPos - iStartPos) < 30) {
                engineContent.replace(iEndPos, iEndPos + 12, oldString);
            }
        }
        // Runs on every path, after any Arabic patching.
        EngPropertyBean.getInstance().resizeForTextFont(engineContent, null, null);

        return engineContent.toString();
    }

    /**
     * Same post-processing as getMyContent, but the engine's getContentEx receives an explicit
     * segment list.
     */
    protected Object getMyContentByArray(int conIndex, Integer[] segMarkList,
                                         int nCount, int DataModelId) {
        EngineModel model = getDataModelById(DataModelId);
        StringBuffer engineContent = new StringBuffer();
        // Start and end marks are passed as 0 because segMarkList already names each segment
        // wanted.
        engineContent.append(model.getContentEx(conIndex, 0, 0, nCount, true, true, segMarkList));

        String name = Thread.currentThread().getStackTrace()[5].getMethodName();
        boolean flag = name.equals("ace_chargeSearchEnter");
        if (EngPropertyBean.getInstance().isArabicDevice() && !flag) {
            String oldString = "OnInit()\" bgcolor=\"#"
                    + Integer.toHexString(this.m_ara_context.getResources()
                    .getColor(R.color.preview_background) & 0x00FFFFFF) + "\">\r\n";

            int iStartPos = engineContent.indexOf("<BODY onload=\"");
            int iEndPos = engineContent.indexOf("");

            if ((iEndPos - iStartPos) < 30) {
                engineContent.replace(iEndPos, iEndPos + 12, oldString);
            }
        }
        EngPropertyBean.getInstance().resizeForTextFont(engineContent, null, null);

        return engineContent.toString();
    }

    /**
     * Returns 0 when the list word carries no usable audio index. Otherwise the engine's
     * getMediaData result for that index, written into buffer at offset, is passed through.
     */
    @Override
    public int getListVoice(byte[] buffer, int offset, int voiceSize,
                            int listIndex, int DataModelId) {
		/* 获取listindex所对应的音频 */
        int position;

        position = getVoiceIdxFromListword(listIndex, DataModelId);
        if (position == -1)
            return 0;
        EngineModel model = getDataModelById(DataModelId);
        return model.getMediaData(buffer, offset, position, voiceSize);
    }

    /**
     * Mirrors getListVoice: 0 when no index is found, otherwise the engine's media length for that
     * index.
     */
    @Override
    public int getListVoiceLength(int listIndex, int DataModelId) {
		/* 获取listindex所对应的音频的长度 */
        int position;

        position = getVoiceIdxFromListword(listIndex, DataModelId);
        if (position != -1) {
            EngineModel model = getDataModelById(DataModelId);
            return model.getMediaDataLength(position);
        } else
            return 0;
    }

    /**
     * Two-element result from the same engine: index 0 is the content index and index 1 the
     * segment within it.
     */
    public final int[] L2E(int listIndex, int DataModelId) {
        return new int[]{listToContent(listIndex, DataModelId),
                listToSegment(listIndex, DataModelId)};
    }

    @Override
    protected int keyToList(int keyIndex, int DataModelId) {
        return getDataModelById(DataModelId).keyToList(keyIndex);
    }

    public int contentToList(int conIndex, int DataModelId) {
        return getDataModelById(DataModelId).contentToList(conIndex);
    }

    /**
     * Locks on the engine's translator, so this conversion never overlaps other code synchronized
     * on that same object.
     */
    @Override
    protected int listToContent(int listIndex, int DataModelId) {
        EngineModel model = getDataModelById(DataModelId);
        synchronized (model.getTranslator()) {
            return model.listToContent(listIndex);
        }
    }

    @Override
    protected int listToSegment(int listIndex, int DataModelId) {
		/* 返回分词条所对应的内容,简单的分词条与内容序号之间的转化关系 */
        return getDataModelById(DataModelId).listToSegment(listIndex);
    }

    @Override
    protected void keysToLists(int[] keyIndexArray, int offset, int size,
                               int targetOffset, int DataModelId) {
        getDataModelById(DataModelId).keysToLists(keyIndexArray, offset, size,
                targetOffset);
    }

    protected void listsToContents(int[] listIndexArray, int offset, int size,
                                   int targetOffset, int DataModelId) {
        getDataModelById(DataModelId).listsToContents(listIndexArray, offset,
                size, targetOffset);
    }

    /**
     * With sub-class info, the sub-list index is first translated through getSubLists and masked
     * to its low 16 bits; for example, 0x0003002A becomes 0x002A (42). Without sub-class info, the
     * index is used as a list index directly.
     */
    @Override
    protected int subListToSegment(int subListIndex, int DataModeID) {

        EngineModel model = getDataModelById(DataModeID);
        // 取得二分类信息;
        SubClassInfo wordinfo = model.getSubClassInfo();
        if (wordinfo != null) {
            subListIndex = wordinfo.getSubLists()[subListIndex];
            subListIndex = 0xffff & subListIndex;
        }

        return listToSegment(subListIndex, DataModeID);
    }

    /**
     * With sub-class info, the getSubLists entry is returned as stored, with no 16-bit mask
     * applied here.
     */
    @Override
    protected int subListToMainList(int subIndex, int DataModelId) {
		/* 当使用字库二分类时，二分类单词条与(一分类)词条之间的转化关系;当不使用二分类时，二分类单词条就是(一分类)词条 */
        EngineModel model = getDataModelById(DataModelId);
        // 取得二分类信息;
        SubClassInfo wordinfo = model.getSubClassInfo();
        // 如果存在;
        if (wordinfo != null) {
            return wordinfo.getSubLists()[subIndex];
        }
        // 如果为模型标记按序号显示,则通过 uniqueK2L 转换;
        else if (model.isKeyOrder()) {
            return model.uniqueK2L(subIndex);
        }
        // 否则调用父类的方法;
        else {
            return super.subListToMainList(subIndex, DataModelId);
        }
    }

    /**
     * Batch form of subListToMainList. With sub-class info it defers to the superclass.
     * Key-ordered engines use uniqueK2Ls when the engine's handle is not -1, and keysToLists
     * otherwise. For an engine with neither, nothing is written.
     */
    @Override
    protected void subListsToMainLists(int[] subIndex, int offset, int size,
                                       int targetOffset, int DataModelId) {
		/* 将二分类单词条数组转化为(一分类)词条数组,处理方式类似于subListToMainList方法 */
        EngineModel model = getDataModelById(DataModelId);

        SubClassInfo wordinfo = model.getSubClassInfo();
        // 如果存在;
        if (wordinfo != null) {
            super.subListsToMainLists(subIndex, offset, size, targetOffset,
                    DataModelId);
        }
        // 如果为模型标记按序号显示;
        else if (model.isKeyOrder()) {
            if (model.getUniqueK2LHandle() != -1) {
                model.uniqueK2Ls(subIndex, offset, size, targetOffset);
            } else
                keysToLists(subIndex, offset, size, targetOffset, DataModelId);
        }
    }

    /**
     * Looks up addDetailSetting(String, String) declared on KeywordSearchAdapter by reflection and
     * invokes it on this object. A missing method or a failing call is only printed, so the caller
     * sees no error.
     */
    public void addDetailStting(String tag, String detailString) {

        Class superAdapterClass = KeywordSearchAdapter.class;
        Method method = null;
        try {
            Class[] parameterTypes = new Class[2];
            parameterTypes[0] = String.class;
            parameterTypes[1] = String.class;
            method = superAdapterClass.getDeclaredMethod(
                    "addDetailSetting", parameterTypes);
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        if (method != null) {
            Object[] parameterObj = new Object[2];
            parameterObj[0] = tag;
            parameterObj[1] = detailString;
            try {
                method.invoke(this, parameterObj);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the trimmed tag on ';', treating a run of separators as one. Example: a;;b; gives [a,
     * b]. A leading ';' yields an empty first element, so ;a gives ["", a], and an empty tag gives
     * an empty array.
     */
    @Override
    protected String[] divideKeyword(String tag) {
        tag = tag.trim();
        ArrayList kl = new ArrayList();
        int begin = 0;
        int end = 0;
        int n = tag.length();
        // The loop stops when no further ';' follows, leaving begin at the start of the last
        // piece.
        while (begin < n && (end = tag.indexOf(';', begin)) != -1) {
            kl.add(tag.substring(begin, end));
            begin = end + 1;
            while (begin < n && tag.charAt(begin) == ';')
                begin++;
        }
        if (begin < n)
            kl.add(tag.substring(begin));
        n = kl.size();
        String[] sl = new String[n];
        for (int i = 0; i < n; i++)
            sl[i] = (String) kl.get(i);
        return sl;
    }

    @Override
    protected boolean needSearch(String tag, int attr) {
        return super.needSearch(tag, attr);
    }

    @Override
    protected int compareKeyword(String tag1, String tag2, int count) {
        return super.compareKeyword(tag1, tag2, count);
    }

    /**
     * Ignores flag. The result is converAlpha over the whole string, so only A..Z are lowercased
     * and text after a carriage return is not copied.
     */
    @Override
    public String convForExactlyMatch(String str, boolean flag) {
        return converAlpha(str, str.length());
    }

    /**
     * Loads the shared table on first use, then converts one character. An IOException while
     * reading returns U+FFFF.
     */
    public char converCharT2S(char inChar) {
        try {
            if (T2STable == null) {
                InputStream inStream = mContext.getAssets().open("");
                T2STable = new char[T2STableLen];
                // The asset is read in 2048-byte blocks, readLength + 1 times, so a final partial
                // block is included. For example, 5000 available bytes give readLength 2 and reads
                // of 2048, 2048 and 904.
                int readLength = inStream.available() / 2048;
                byte[] readBuffer = new byte[2048];
                for (int s2T = 0; s2T <= readLength; s2T++) {
                    // A read that returns 0 or -1 copies nothing, so entries past the data keep
                    // Java's default of 0.
                    int mCount = inStream.read(readBuffer, 0, 2048);
                    // Each pair of bytes forms one char, low byte first: bytes 0x34 then 0x12 give
                    // 0x1234 at char index (block * 2048 + i) / 2.
                    for (int i = 0; i < mCount; i += 2)
                        T2STable[(s2T * 2048 + i) / 2] = (char) ((0xff & readBuffer[i + 1]) << 8 | 0xff & readBuffer[i]);
                }
                inStream.close();
            }
            return converCharT2S(inChar, T2STable);
        } catch (IOException e) {
            e.printStackTrace();
            return '\uffff';
        }
    }

    /**
     * String form of converCharT2S. If the table cannot be read, the copy of the input is returned
     * unchanged rather than U+FFFF characters.
     */
    public String converStrT2S(String str) {

        String retStr = "";
        // Whichever of the two converters runs first fills the shared T2STable, so both must open
        // the same asset.
        String inTxtPath = "";// 字符对应表文件;
        char chData[] = str.toCharArray();
        char chDataTemp[] = str.toCharArray(); // 表文件打不开时保留原字符;
        try {
            InputStream inStream;
            if (T2STable == null) {
                inStream = mContext.getAssets().open(inTxtPath);
                T2STable = new char[T2STableLen];
                int available = inStream.available();
                byte[] readBuffer = new byte[2048];
                int readLength = available / 2048;
                int mCount = 0;
                for (int s2T = 0; s2T <= readLength; s2T++) {
                    mCount = inStream.read(readBuffer, 0, 2048);
                    for (int i = 0; i < mCount; i += 2)
                        T2STable[(s2T * 2048 + i) / 2] = (char) ((0xff & readBuffer[i + 1]) << 8 | 0xff & readBuffer[i]);
                }
                inStream.close();
            }
            for (int i = 0; i < str.length(); i++) {
                // Each character is converted independently, so the result always has the input's
                // length.
                chDataTemp[i] = converCharT2S(chData[i], T2STable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        retStr = new String(chDataTemp);
        return retStr;
    }

    /**
     * Characters 0, 22129 and U+FEFF are never converted. Any other c with mTable[0] <= c <=
     * mTable[1] becomes mTable[c - mTable[0] + 2]; for example, with mTable[0] = 0x4E00, c =
     * 0x4E05 reads mTable[7].
     */
    protected char converCharT2S(char inChar, char[] mTable) {
        char outChar;
        outChar = (char) (inChar);
        if (outChar != 0 && outChar != 22129 && outChar != 65279
                && (outChar >= mTable[0] && outChar <= mTable[1])) {
            outChar = mTable[outChar - mTable[0] + 2];
        }
        return outChar;
    }

    /**
     * Runs ConverJapChars on a copy of the input first, then maps each character in the katakana
     * range 0x30A1..0x30F6 through convertRomePianToPing. The output always has the input's
     * length.
     */
    public String converStr2Pingjia(String str) {
        String retStr = "";
        int strLen = str.length();
        char buffer[] = str.toCharArray();
        char[] mRetChar = new char[strLen];

        ConverJapChars(buffer);
        for (int i = 0; i < buffer.length; i++) {
            mRetChar[i] = converChar2Pingjia(buffer[i]);
        }

        retStr = new String(mRetChar);
        return retStr;
    }

    protected char converChar2Pingjia(char inChar) {
        char outChar = inChar;

        if (inChar >= 0x30A1 && inChar <= 0x30F6) {
            outChar = convertRomePianToPing(inChar);// 片假名转平假名;
        }

        return outChar;
    }

    /**
     * Searches KANA_PIANJIA (up to 10 rows) and then KANA_PIANJIA_ZHUO (up to 7 rows), six byte
     * pairs per row, rebuilding each entry as low | high << 8; for example, slots 0xA2, 0x30 give
     * 0x30A2. The PINGJIA table at the same row and slot supplies the result, which may then be
     * remapped through g_original. With no match, pian is returned unchanged.
     */
    protected char convertRomePianToPing(char pian) {

        char ping = 0;

        for (short Line = 0; Line < 10 && Line < KANA_PIANJIA.length; Line++) {
            for (short i = 0; i < 12; i += 2) {
                if (pian == (char) (KANA_PIANJIA[Line][i] | (char) (KANA_PIANJIA[Line][i + 1] << 8))) {
                    ping = (char) ((KANA_PINGJIA[Line][i + 1] << 8) | KANA_PINGJIA[Line][i]);
                    break;
                }
            }
            if (ping != 0) {
                break;
            }
        }
        if (ping == 0) {
            for (short Line = 0; Line < 7 && Line < KANA_PIANJIA_ZHUO.length; Line++) {
                for (short i = 0; i < 11; i += 2) {
                    if (pian == (char) (KANA_PIANJIA_ZHUO[Line][i]
                            | (char) (KANA_PIANJIA_ZHUO[Line][i + 1] << 8))) {
                        ping = (char) ((KANA_PINGJIA_ZHUO[Line][i + 1] << 8) | KANA_PINGJIA_ZHUO[Line][i]);
                        break;
                    }
                }
                if (ping != 0) {
                    break;
                }
            }
        }
        // A 0x0001 entry in g_original means the found character is kept.
        if (ping >= SUBSTITUTION_START && ping <= SUBSTITUTION_END && ping - SUBSTITUTION_START < g_original.length) {
            char mRetChar = g_original[ping - SUBSTITUTION_START];
            if (mRetChar != 0x0001) {
                ping = mRetChar;
            }
        }
        if (ping == 0) {
            ping = pian;
        }
        return ping;
    }

    /**
     * Rewrites buffer in place in two passes. The first replaces each 0x30FC after the first
     * position with KanaAoSeg of the previous character, or with KanaSeg when that gives 0. It
     * stops at the first mark neither can resolve, and runs only when g_kanaMotherTable has
     * entries. The second remaps 0x3042..0x3096 through g_original, skipping 0x0001 entries.
     */
    private void ConverJapChars(char buffer[]) {
        int i = 0;
        int len = buffer.length;

        for (i = 0; i < len; i++) {
            // i > 0 is required because a mark at position 0 has no preceding character to derive
            // from.
            if (buffer[i] == 0x30FC && i > 0 && g_kanaMotherTable.length > 0) {
                // Consecutive marks chain: the previous slot may already hold a replaced value,
                // which is then the input here.
                buffer[i] = KanaAoSeg(buffer[i - 1]);
                if (buffer[i] == 0) {
                    buffer[i] = KanaSeg(buffer[i - 1]);
                    if (buffer[i] == 0)
                        break;
                }
            }
        }
        for (i = 0; i < len; i++) {
            char code = buffer[i];
            if (code >= 0x3042 && code <= 0x3096 && code - 0x3042 < g_original.length) {
                char mRetChar = g_original[code - 0x3042];
                if (mRetChar != 0x0001) {
                    buffer[i] = mRetChar;
                }
            }
        }
    }

    /**
     * Maps 0x3083..0x3088 to GrV slot (c - 0x3083) / 2, so 0x3083 and 0x3084 use slot 0 and 0x3087
     * and 0x3088 use slot 2. Outside that range, or past GrV's length, it returns 0.
     */
    private char KanaAoSeg(char inChar) {
        char[] GrV = {};
        char retValue = 0;
        if (inChar >= 0x3083 && inChar <= 0x3088 && (inChar - 0x3083) / 2 < GrV.length) {
            retValue = GrV[(char) (inChar - 0x3083) / 2];
        }
        return retValue;
    }

    /**
     * Indexes g_kanaMotherTable by c - 0x3041 for c in 0x3041..0x30F3. Both a 0x0001 entry and an
     * out-of-range c return 0, which ConverJapChars treats as unresolved.
     */
    private char KanaSeg(char inChar) {
        int retValue = 0;
        if (inChar >= KANAMOTHER_START && inChar <= KANAMOTHER_END) {
            retValue = g_kanaMotherTable[inChar - KANAMOTHER_START];
            if (retValue == 0x0001) {
                return 0;
            }
            return (char) retValue;
        }
        return 0;
    }

    /**
     * When the engine's line-edit attribute has bit 0x20 set and the engine is not a sub-list, a
     * ContentResolver query is made for a correction. The keyword, engine file name, three engine
     * handles as strings and a mode string are passed as the projection. The first column of the
     * first row replaces the keyword; otherwise, or with no rows, the keyword is returned
     * unchanged.
     */
    private String callVerify(String KeyWord, int DataModelID) {
        EngineModel dataModel = this.getDataModelById(DataModelID);
        int nAttrTemp = dataModel.getLineEditPara().getAttr();
        String correctWord = KeyWord;

        if (0 != (nAttrTemp & 0x20) && !dataModel.isSubList()) {
            Uri uri = Uri.parse("content://com.dravoro.app.dict.SpellingCheck");
            String mWildCard = "wildcard";
            String mVerify = "verify";

            String[] columns = {KeyWord, dataModel.getEngFileName(), "" + dataModel.getScDataDocHandle(),
                    "" + dataModel.getScTwoUseHandle(), "" + dataModel.getScDefDatHandle(), mWildCard};
            // Slot 5 ends up as verify, replacing the wildcard value set in the array literal.
            columns[5] = mVerify;
            ContentResolver resolver = mContext.getContentResolver();
            Cursor cursor = resolver.query(uri, columns, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                correctWord = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return correctWord;
    }

    /**
     * Normalises typed input in this order: converOuyu2E, converAlpha, the optional
     * getInputKeyword filter, kana mapping, then converStrT2S. Null input returns null.
     */
    public String correctInputStr(String str) {
        if ((str == null) || (str == "")) {
            return null;
        }

        String retStr = "";

        retStr = converOuyu2E(str);
        retStr = converAlpha(retStr, retStr.length());

        EngineModel dm = mModelList.get(0);
        // Only the first engine's setting decides, even when several engines are loaded.
        if (dm.getSetting().isFilterInputWord()) {
            retStr = getInputKeyword(retStr, -1, retStr.length());

        }

        // Kana mapping and the table conversion run after filtering, so they see only the kept
        // characters.
        retStr = converStr2Pingjia(retStr);
        retStr = converStrT2S(retStr);

        return retStr;
    }

    /**
     * Mark-search counterpart of correctInputStr, using getUsefulKeyword. With exactly one engine,
     * the filter follows its isFilterInputWord setting; with any other count, including none, the
     * filter always runs.
     */
    public String correctMarkStr(String str) {
        String retStr = "";
        retStr = converOuyu2E(str);
        retStr = converAlpha(retStr, retStr.length());

        if (mModelList.size() == 1) {
            EngineModel dm = mModelList.get(0);
            if(dm.getSetting().isFilterInputWord()){
                retStr = getUsefulKeyword(retStr, -1, retStr.length());
            }
        }
        else {
            retStr = getUsefulKeyword(retStr, -1, retStr.length());
        }
        retStr = converStr2Pingjia(retStr);
        retStr = converStrT2S(retStr);
        return retStr;
    }


    /**
     * With skipFilterInputString set, the pattern is returned untouched; otherwise correctInputStr
     * does the work.
     */
    @Override
    public String filterForInputSearch(String pattern) {
        String retString = pattern;
        if (retString == "" || skipFilterInputString)
            return retString;
        retString = correctInputStr(pattern);
        return retString;
    }


    /**
     * Fuzzy searches go through the full correctMarkStr chain. Exact searches only drop unwanted
     * characters with getUsefulKeywordExclude, keeping case and kana.
     */
    @Override
    public String filterForMarkSearch(String pattern, boolean bFuzzySearch) {
        String retString = null;
        if (pattern == "") {
            retString = pattern;
        } else {
            if (bFuzzySearch) {
                retString = correctMarkStr(pattern);
            } else {
                retString = getUsefulKeywordExclude(pattern, -1, pattern.length());
            }

            // Trimming removes a single trailing space, which the filters can keep.
            retString = retString.trim();
        }
        return retString;
    }

    /**
     * Like getItem, but wraps the row text in a FONT tag naming the owning engine's font path when
     * it has one.
     */
    public Object getCrossSearchItem(int index) {
        String itemText = getItemString(index);

        MatchPosition listwordPos = new MatchPosition();
        this.getListwordMatchPos(index, listwordPos);

        EngineModel model = getDataModelById(listwordPos.dictId);

        EngPropertyBean sPorpertyBean = EngPropertyBean.getInstance();
        if (model.getFontPath() != null) {
            itemText = String.format("<FONT FACE=\"%s\">" + "%s" + "</FONT>",
                    model.getFontPath(), itemText);
        }

        return DealSpan.fromHtml(mContext, itemText, getSkdString(listwordPos.dictId),
                sPorpertyBean.getTextSize());
    }

    /**
     * Keeps the leading run of characters in the language of the first character, as
     * DealString.getCharLanguage reports it. Spaces are skipped when that language id is not 0,
     * and kept then trimmed when it is 0. If nothing is kept, the trimmed input is returned.
     * Example: with X and Y in different languages, XX Y yields XX.
     */
    @Override
    public String getSingleLanStr(String str) {
        String retString = null;
        char[] chData = str.toCharArray();
        char[] auxChar = new char[chData.length];
        int nLanguageId = -1;

        if (chData.length > 0) {
            nLanguageId = DealString.getCharLanguage(chData[0], 0);
        }

        int nCounter = 0;

        for (int i = 0; i < chData.length; ) {
            if ((nLanguageId != 0) && (chData[i] == ' ')) {
                i++;
                continue;
            }
            if ((nLanguageId != DealString.getCharLanguage(chData[i], 0))
                    && (chData[i] != ' ')) {
                break;
            }
            auxChar[nCounter++] = chData[i++];
        }

        if (nCounter > 0) {
            retString = new String(auxChar, 0, nCounter).trim();
        } else {
            retString = str.trim();
        }

        return retString;
    }

    /**
     * Input-side filter: copies at most length characters and stops at a carriage return. It drops
     * control characters, ASCII punctuation and the code-point ranges listed below, and start is
     * not read. Digits 0..9 survive only when the first engine's attribute has bit 0x200000, so
     * a1b becomes ab when that bit is clear.
     */
    private String getInputKeyword(String inputWord, int start, int length) {
        String keyword;

        int auxStrLen = inputWord.length();
        // Characters beyond the first 512 are ignored.
        if (auxStrLen > 512) {
            auxStrLen = 512;
        }
        char[] auxStr = inputWord.toCharArray();
        char[] temp = new char[auxStrLen];
        int i = 0, j = 0;

        for (i = 0; i < auxStrLen && j < length; i++) {
            // A carriage return ends the keyword, and the rest of the input is discarded.
            if (auxStr[i] == 0xD) {
                break;
            }
            // 过滤无用字符; 数字仅在属性位 0x200000 置位时保留;
            if ((0x0001 <= (int) auxStr[i] && (int) auxStr[i] < 0x0020)
                    || (0x0020 < (int) auxStr[i] && (int) auxStr[i] <= 0x002F)
                    || (0x0039 < (int) auxStr[i] && (int) auxStr[i] <= 0x0040)
                    || (0x005B <= (int) auxStr[i] && (int) auxStr[i] <= 0x0060)
                    || (0x007B <= (int) auxStr[i] && (int) auxStr[i] <= 0x00BF) // LATIN-1 SUPPLEMENT?
                    || (0x0250 <= (int) auxStr[i] && (int) auxStr[i] <= 0x02AF) // IPA? EXTENSIONS
                    || (0x02B0 <= (int) auxStr[i] && (int) auxStr[i] <= 0x02FF && auxStr[i] != 0x02C7 // modifier_letter_caron?
                    && (int) auxStr[i] != 0x02C9 // modifier_letter_macron?
                    && (int) auxStr[i] != 0x02CA // modifier_letter_acute_accent?
                    && (int) auxStr[i] != 0x02CB // modifier_letter_grave_accent?
                    && (int) auxStr[i] != 0x02D9) // modifier_letter_dot_above?
                    || (0x0300 <= (int) auxStr[i] && (int) auxStr[i] <= 0x036F)  // COMBINING DIACRITICAL MARKS?
                    || (0x2000 <= (int) auxStr[i] && (int) auxStr[i] <= 0x303F)  // GENERAL PUNCTUATION(includes SPACE?)
                    || (0x3100 <= (int) auxStr[i] && (int) auxStr[i] < 0x3105) // bopomofo?
                    || (0x3129 < (int) auxStr[i] && (int) auxStr[i] <= 0x312F) // bopomofo?
                    || (0x3190 <= (int) auxStr[i] && (int) auxStr[i] <= 0x33FF)  // CJK compatible?
                    || (0xFE20 <= (int) auxStr[i] && (int) auxStr[i] <= 0xFE6F) // COMBINING half marks?
                    || (0xFF00 <= (int) auxStr[i] && (int) auxStr[i] <= 0xFFFF) // FULL
                    || ((int) auxStr[i] == 0x30fb) // KATAKANA MIDDLE DOT
                    || (((0x30 <= (int) auxStr[i]) && ((int) auxStr[i] <= 0x39))
                    && ((mModelList.get(0).getLineEditPara().getAttr() & 0x200000) == 0))) {
                continue;
            }

            // A space is kept only if something was already kept, the previous kept character is
            // not a space, and invalueSpace rejects that character. This drops leading spaces,
            // repeated spaces, and spaces after language types 1, 2 and 4.
            if (auxStr[i] == 0x20) {
                // 跳过连续的空格输入;
                if (j == 0) {
                    continue;
                }

                char beforChar = temp[j - 1];

                if (beforChar == 0x20 || invalueSpace(beforChar)) {
                    continue;
                }

                temp[j++] = auxStr[i];
                continue;
            }

            temp[j++] = auxStr[i];
        }

        if (j == 0) {
            keyword = new String("");
        } else {
            keyword = new String(temp, 0, j);
        }

        return keyword;
    }

    /**
     * Mark-side filter, stricter than getInputKeyword. It also stops at a line feed, and always
     * drops digits, the whole 0x02B0..0x02FF block, bopomofo 0x3100..0x312F and 0x1D80..0x1D89.
     * beginPos is not read. j never exceeds i, so temp, sized like the input, cannot overflow.
     */
    public String getUsefulKeyword(String pattern, int beginPos, int maxLen) {
        String keyword;

        int auxStrLen = pattern.length();
        if (auxStrLen > 512) {
            auxStrLen = 512;
        }
        char[] auxStr = pattern.toCharArray();
        char[] temp = new char[auxStrLen];
        int i = 0, j = 0;

        for (i = 0; i < auxStrLen && j < maxLen; i++) {
            if (auxStr[i] == 0xD || auxStr[i] == 0xA) {
                break;
            }

            if (0x0001 <= (int) auxStr[i] && (int) auxStr[i] < 0x0020
                    || 0x0020 < (int) auxStr[i] && (int) auxStr[i] <= 0x0040
                    || 0x005B <= (int) auxStr[i] && (int) auxStr[i] <= 0x0060
                    || 0x007B <= (int) auxStr[i] && (int) auxStr[i] <= 0x00BF         // LATIN-1 SUPPLEMENT?
                    || 0x0250 <= (int) auxStr[i] && (int) auxStr[i] <= 0x02AF   // IPA? EXTENSIONS
                    || 0x02B0 <= (int) auxStr[i] && (int) auxStr[i] <= 0x02FF   // Spacing Modifier Letters
                    || 0x0300 <= (int) auxStr[i] && (int) auxStr[i] <= 0x036F          // COMBINING DIACRITICAL MARKS?
                    || 0x1D80 <= (int) auxStr[i] && (int) auxStr[i] <= 0x1D89
                    || 0x2000 <= (int) auxStr[i] && (int) auxStr[i] <= 0x303F          // GENERAL PUNCTUATION(includes SPACE?)
                    || 0x3100 <= (int) auxStr[i] && (int) auxStr[i] <= 0x312F          //bopomofo?
                    || 0x3190 <= (int) auxStr[i] && (int) auxStr[i] <= 0x33FF          // CJK compatible?
                    || 0xFE20 <= (int) auxStr[i] && (int) auxStr[i] <= 0xFE6F         // COMBINING half marks?
                    || 0xFF00 <= (int) auxStr[i] && (int) auxStr[i] <= 0xFFFF           // FULL?
                    || (int) auxStr[i] == 0x30fb) {                // KATAKANA MIDDLE DOT
                continue;
            }

            if (auxStr[i] == 0x20)        // ASCII BLANK SPACE
            // 跳过连续的空格输入;
            {
                if (j == 0) {
                    continue;
                }

                char beforChar = temp[j - 1];

                if (beforChar == 0x20) {
                    continue;
                }
                if (invalueSpace(beforChar)) {
                    continue;
                }

                temp[j++] = auxStr[i];
                continue;
            }

            // 阿拉伯语设备上丢弃 0x00f0, 保留 0x00df;
            if (EngPropertyBean.getInstance().isArabicDevice()) {
                if (auxStr[i] == 0x00f0 || auxStr[i] == 0x00df) {
                    if (auxStr[i] == 0x00df) {
                        temp[j++] = auxStr[i];
                    }
                    continue;
                }
            }


            // Two-unit characters recognised by isSpecialChar are kept or dropped as a pair. They
            // are dropped only when there is at least one engine and ThirtyThousandCharacter
            // reports that the first engine's list language needs filtering. i++ skips the second
            // unit either way.
            int k = i + 1;
            if (k < auxStrLen && isSpecialChar(auxStr[i], auxStr[k])) {
                if (mModelList.size() == 0 ||
                        !ThirtyThousandCharacter.isNeedFilterLanguage
                                (mModelList.get(0).getLineEditPara().getListLanguage())) {
                    temp[j++] = auxStr[i];
                    temp[j++] = auxStr[k];
                }
                i++;
                continue;
            }

            temp[j++] = auxStr[i];

        }

        if (j == 0) {
            keyword = new String("");
        } else {
            keyword = new String(temp);
        }

        return keyword;
    }

    /**
     * True for DealString language types 1, 2 and 4; the keyword filters drop a space that
     * directly follows such a character.
     */
    private boolean invalueSpace(char oldChar) {
        int nLanguageType = DealString.getCharLanguage(oldChar, 0);
        if (1 == nLanguageType || 2 == nLanguageType || 4 == nLanguageType) {
            return true;
        }
        return false;
    }

    /**
     * Exact-search filter, like getUsefulKeyword but different in four ways: it stops only at a
     * carriage return, keeps 0x2071..0x2073 between its two punctuation ranges, has no
     * Arabic-device rule, and does no paired-character handling.
     */
    public String getUsefulKeywordExclude(String pattern, int beginPos, int maxLen) {
        String keyword;

        int auxStrLen = pattern.length();
        if (auxStrLen > 512) {
            auxStrLen = 512;
        }
        char[] auxStr = pattern.toCharArray();
        char[] temp = new char[auxStrLen];
        int i = 0, j = 0;

        for (i = 0; i < auxStrLen && j < maxLen; i++) {
            // 回车符;
            if (auxStr[i] == 0x0D) {
                break;
            }
            // 逐字过滤掉无用字符;

            if ((0x0001 <= (int) auxStr[i] && (int) auxStr[i] < 0x0020)
                    || (0x0020 < (int) auxStr[i] && (int) auxStr[i] <= 0x0040)
                    || (0x005B <= (int) auxStr[i] && (int) auxStr[i] <= 0x0060)
                    || (0x007B <= (int) auxStr[i] && (int) auxStr[i] <= 0x00BF)         // LATIN-1 SUPPLEMENT?
                    || (0x0250 <= (int) auxStr[i] && (int) auxStr[i] <= 0x02AF)   // IPA? EXTENSIONS
                    || (0x02B0 <= (int) auxStr[i] && (int) auxStr[i] <= 0x02FF)   // Spacing Modifier Letters
                    || (0x0300 <= (int) auxStr[i] && (int) auxStr[i] <= 0x036F)          // COMBINING DIACRITICAL MARKS?
                    || (0x1D80 <= (int) auxStr[i] && (int) auxStr[i] <= 0x1D89)
                    || (0x2000 <= (int) auxStr[i] && (int) auxStr[i] <= 0x2070)  // GENERAL PUNCTUATION(includes SPACE?)
                    || (0x2074 <= (int) auxStr[i] && (int) auxStr[i] <= 0x303F)  // and subscript..
                    || (0x3100 <= (int) auxStr[i] && (int) auxStr[i] <= 0x312F)           // bopomofo?
                    || (0x3190 <= (int) auxStr[i] && (int) auxStr[i] <= 0x33FF)          // CJK compatible?
                    || (0xFE20 <= (int) auxStr[i] && (int) auxStr[i] <= 0xFE6F)         // COMBINING half marks?
                    || (0xFF00 <= (int) auxStr[i] && (int) auxStr[i] <= 0xFFFF)           // FULL?
                    || ((int) auxStr[i] == 0x30fb)) {                // KATAKANA MIDDLE DOT
                continue;
            }

            if (auxStr[i] == 0x20)    // ASCII BLANK SPACE
            // 跳过连续的空格输入;
            {
                if (j == 0) {
                    continue;
                }

                char beforChar = temp[j - 1];

                if (beforChar == 0x20) {
                    continue;
                }
                if (invalueSpace(beforChar)) {
                    continue;
                }

                temp[j++] = auxStr[i];
                continue;
            }

            temp[j++] = auxStr[i];
        }

        if (j == 0) {
            keyword = new String("");
        } else {
            keyword = new String(temp);
        }

        return keyword;
    }

    /**
     * Lowercases A..Z by adding 32, so Q (0x51) becomes q (0x71), and copies every other
     * character. It reads at most 512 input characters and writes at most len output characters,
     * stopping at a carriage return.
     */
    private String converAlpha(String str, int len) {
        String retStr = "";
        int auxStrLen = str.length();
        if (auxStrLen > 512) {
            auxStrLen = 512;
        }
        char[] auxStr = str.toCharArray();
        char[] temp = new char[auxStrLen];
        int i = 0, pos = 0;
        for (i = 0; i < auxStrLen && pos < (len); i++) {
            if (auxStr[i] == '\r') {
                break;
            }
            // Both branches copy the character; only ASCII A..Z is changed, whatever iswalpha
            // reports for other letters.
            if (iswalpha(auxStr[i])) {
                // 大写拉丁字母转为小写;
                if (auxStr[i] >= 'A' && auxStr[i] <= 'Z') {
                    temp[pos++] = (char) (auxStr[i] + 32);
                } else {
                    temp[pos++] = auxStr[i];
                }
            }
            else {
                temp[pos++] = auxStr[i];
            }
        }

        if (pos == 0) {
            retStr = new String("");
        } else {
            retStr = new String(temp);
        }

        return retStr;
    }

    /**
     * Expands U+0153 into o and e, and passes every other character through CovOuYu. temp is twice
     * the input size, enough even if every character expands.
     */
    private String converOuyu2E(String str) {
        String retStr = "";
        char[] chData = str.toCharArray();
        char[] temp = new char[chData.length * 2];
        int i = 0;
        int pos = 0;
        while (i < chData.length) {
            if (chData[i] == 0x0153)// œ
            {
                temp[pos++] = 'o';
                temp[pos++] = 'e';
                i++;
            } else {
                temp[pos] = CovOuYu(chData[i]);
                i++;
                pos++;
            }
        }
        retStr = new String(temp, 0, pos);
        return retStr;
    }

    /**
     * Reads OuYu as pairs, source at the even slot and replacement at the next, and returns the
     * replacement of the first hit or ch unchanged.
     */
    public char CovOuYu(char ch) {
        int i = 0;
        int start = 0;
        start = OuYu.length;
        for (i = 0; i < start / 2; i += 2) {
            if (OuYu[i] == ch) {
                ch = OuYu[i + 1];
                break;
            }
        }
        return ch;
    }

    /**
     * Applies only when the first character has language id 0. The text up to the first space goes
     * to callVerify, and a changed result replaces the whole input; otherwise lvb is returned. lvb
     * must be non-empty because charAt(0) is read.
     */
    @Override
    protected String getSimilarWords(String lvb, int DataModeID) {
        if (DealString.getCharLanguage(lvb.charAt(0), 0) == 0x00) {
            String mKey;
            if (lvb.contains(" ")) {
                mKey = lvb.substring(0, lvb.indexOf(" "));
            } else {
                mKey = lvb;
            }
            String filterKey = callVerify(mKey, DataModeID);
            if (!filterKey.equals(mKey)) {
                return filterKey;
            }
        }
        return lvb;
    }

    /**
     * For keywords starting with an alphabetic character, drops the last space-separated word: red
     * apple pie gives red apple. Returns null when there is no space, and other keywords use the
     * superclass rule. Needs a non-empty keyword.
     */
    @Override
    public String getSubSearchKey(String verifyKeyword) {
        if (iswalpha(verifyKeyword.toCharArray()[0])) {
            int mIndex = verifyKeyword.lastIndexOf(' ');
            if (mIndex == -1) {
                return null;
            } else {
                return verifyKeyword.substring(0, mIndex).trim();
            }
        } else {
            return super.getSubSearchKey(verifyKeyword);
        }
    }

    /**
     * Styles the superclass row, which must be a TextView: alternating backgrounds except on
     * Arabic devices, single line, then sizing. A single engine with window style 13 gets
     * TEXT_SIZE_INIT and a height of textSize + LIST_HEIGHT_MIN + 2, and skips the padding rules.
     */
    @Override
    public View getView(int positin, View convertView, ViewGroup parent) {
        View view = null;
        view = super.getView(positin, convertView, parent);
        if (!EngPropertyBean.getInstance().isArabicDevice()) {
            if (positin % 2 == 0)
                view.setBackgroundResource(R.drawable.line_text_1);
            else
                view.setBackgroundResource(R.drawable.line_text_2);
        }

        //为了使列表中文字禁用多行
        ((TextView) view).setSingleLine();

        //window_style=13 时使用固定字号和行高
        ArrayList<EngineModel> modelList = getModelList();
        if (modelList.size() == 1 && modelList.get(0).getWindowStyle() == 13)
        {
            ((TextView) view).setTextSize(EngPropertyBean.TEXT_SIZE_INIT);
            ((TextView) view).setHeight((int) (((TextView) view).getTextSize() + EngPropertyBean.LIST_HEIGHT_MIN + 2));
            return view;
        }

        EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();
        ((TextView) view).setTextSize(engPropertyBean.getTextSize());
        // Padding applies only when a left value is configured, -1 meaning none. Vertical padding
        // is half the list height on each side, and a missing right value becomes 0.
        if (engPropertyBean.getListpadingL() != -1) {
            if (engPropertyBean.getListpadingR() != -1) {
                ((TextView) view).setPadding(engPropertyBean.getListpadingL(),
                        engPropertyBean.getListHeight() / 2,
                        engPropertyBean.getListpadingR(),
                        engPropertyBean.getListHeight() / 2);
                return view;
            }

            ((TextView) view).setPadding(engPropertyBean.getListpadingL(),
                    engPropertyBean.getListHeight() / 2,
                    0,
                    engPropertyBean.getListHeight() / 2
            );
        }
        return view;
    }

    /**
     * A registered listener receives the superclass preview view and can return a replacement or
     * wrapper.
     */
    @Override
    public View getPreView(int position, View convertView, ViewGroup parent) {
        if (mLineEditorListener != null) {
            return mLineEditorListener.getPreView(position,
                    super.getPreView(position, convertView, parent), parent
            );
        } else {
            return super.getPreView(position, convertView, parent);
        }
    }

    public void setSearchModelListener(LineEditorListener lineEditorListener) {
        mLineEditorListener = lineEditorListener;
    }

    /**
     * Enter on an item is handled only by the listener; without one it returns 0.
     */
    @Override
    protected int itemEnter(int listIndex) {
        if (mLineEditorListener != null) {
            return mLineEditorListener.itemEnter(listIndex);
        } else {
            return 0;
        }
    }

    /**
     * No background drawable is supplied for the preview.
     */
    @Override
    public Drawable getPreviewBackgroundDrawable(int cursorPos) {
        return null;
    }

    public boolean isPreview() {
        return mPreview;
    }

    /**
     * Turning preview off makes getContent request the engine's full range from conMark instead of
     * capped or filtered segments.
     */
    public void setPreview(boolean preview) {
        mPreview = preview;
    }

    /**
     * Pairs that ThirtyThousandCharacter.is3WanChar accepts are treated by getUsefulKeyword as one
     * character.
     */
    public boolean isSpecialChar(char sourChar, char nextChar) {
        return ThirtyThousandCharacter.is3WanChar(sourChar, nextChar);
    }

    public final String getSkdString(int dataModelId) {
        final EngineModel dataModel = this.getDataModelById(dataModelId);
        final String skdString = dataModel.getSkdString();

        return skdString;
    }

    public void setSkipFilterInputSting(boolean skipFilterInputString) {
        this.skipFilterInputString = skipFilterInputString;
    }

    /**
     * True when the two chars form a UTF-16 surrogate pair, high unit first.
     */
    public static boolean isCharUCS5(char sourChar, char nextChar) {
        return sourChar >= CHAR_50_HIGH_BEGIN && sourChar <= CHAR_50_HIGH_END
                && nextChar >= CHAR_50_LOW_BEGIN && nextChar <= CHAR_50_LOW_END;
    }

    /**
     * mark starts as a weight and loses 1 for each equal unit (2 for each equal surrogate pair)
     * along the common prefix. It is negated when tag1 is smaller at the first difference, or when
     * tag1 is used up. Examples with mark 10: ab vs ac gives -9, ab vs abc gives -8, ac vs ab
     * gives 9.
     */
    @Override
    protected int compareKeywordSecondary(String tag1, String tag2,
                                          int mark, int DataModelId) {
        int firstKeywordLen = tag1.length();
        int secondKeywordLen = tag2.length();

        // Despite its name, maxLen is the shorter length, so only the common prefix is compared.
        int maxLen = firstKeywordLen;
        if (firstKeywordLen > secondKeywordLen) {
            maxLen = secondKeywordLen;
        }

        int index = 0;
        for (; index < maxLen; index++) {
            boolean isSourUCS5 = true;
            boolean isNectUCS5 = true;
            // A pair is recognised only when its low unit lies inside the string; at the last
            // index the unit is compared alone.
            if (index < firstKeywordLen - 1) {
                isSourUCS5 = isCharUCS5(tag1.charAt(index), tag1.charAt(index + 1));
            } else {
                isSourUCS5 = false;
            }

            if (index < secondKeywordLen - 1) {
                isNectUCS5 = isCharUCS5(tag2.charAt(index), tag2.charAt(index + 1));
            } else {
                isNectUCS5 = false;
            }

            // A pair in tag1 against a single unit in tag2 is decided by the high unit alone. Two
            // unequal pairs are compared high unit first, then low unit.
            if (isSourUCS5) {
                if (!isNectUCS5) {
                    if (tag1.charAt(index) < tag2.charAt(index)) {
                        mark = -mark;
                    }
                    break;
                } else {
                    if (tag1.charAt(index) != tag2.charAt(index) || tag1.charAt(index + 1) != tag2.charAt(index + 1)) {
                        if (tag1.charAt(index) < tag2.charAt(index)
                                || (tag1.charAt(index) == tag2.charAt(index)
                                && tag1.charAt(index + 1) < tag2.charAt(index + 1))) {
                            mark = -mark;
                        }
                        break;
                    } else {
                        mark -= 2;
                        // Skips the low surrogate as well, so the loop's own increment lands after
                        // the pair.
                        index++;
                    }
                }
            } else if (tag1.charAt(index) != tag2.charAt(index)) {
                if (tag1.charAt(index) < tag2.charAt(index)) {
                    mark = -mark;
                }
                break;
            } else {
                mark -= 1;
            }
        }
        // 第一个关键字已全部比较完时取反;
        if (index == firstKeywordLen) {
            mark = -mark;
        }

        return mark;
    }

    /**
     * Always true, so secondary matching runs for every keyword and position.
     */
    @Override
    protected boolean needMatchSecondary(String keyword, int pos, int listSeg) {
        return true;
    }

    /**
     * Leading and trailing whitespace is removed before the superclass search.
     */
    @Override
    public int wiseSearch(String keyword) {
        return super.wiseSearch(keyword.trim());
    }

}
