/*
 * Exposes dictionary search to other components over binding: onBind prepares engine properties
 * and returns a search binder whose search call opens the requested engine files and runs a
 * precise pass. If that pass yields -1 and blurry matching is allowed, a second fuzzy pass
 * follows. Each finished search is wrapped in a result binder, tagged with a numeric id and
 * appended to a static list that all binders share; the search binder remembers the id of its
 * latest result. Clients call search first, then getResult to fetch that result binder, then query
 * rows, content and voice through it, and finally closeSearch with the id to drop it. Progress,
 * interruption checks and out-of-memory conditions go to the caller's listener.
 */
package com.evmelin.dreye.dictnew.search;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dravoro.app.dict.engine.arabic.selfsearch.SelfSearchAdapter;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CrossSearchService extends Service {

    /**
     * Holds the live result binders of all connections; search appends and closeSearch removes
     * under the shared lock, and getResult scans it by id.
     */
    static ArrayList<EngCrossSearchResult> mResultList;
    /**
     * Counter behind result ids; each new result pre-increments it and keeps the value modulo
     * 10000, so ids run 1, 2 and so on up to 9999, then 0.
     */
    static int ResultID = 0;

    static {
        mResultList = new ArrayList<>();
    }

    /**
     * Only logs when the service object is collected; it releases nothing.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.d("DictEngine", "Cross search service finalized!!!!!!!!!!!");
    }

    /**
     * Prepares engine properties with this service as context before returning a fresh search
     * binder; search and getListFix later read them through EngPropertyBean.getInstance().
     */
    @Override
    public IBinder onBind(Intent arg0) {
        //---set properties---
        EngPropertyBean.prepare(this);
        return new EngCrossSearch(this);
    }

    /**
     * Binder for starting and closing searches; mCurResultIdx keeps the id of this binder's most
     * recent result and stays -1 until its first search completes.
     */
    private class EngCrossSearch extends CrossSearch.Stub {
        /**
         * Static, so one monitor is shared by all instances; it serializes search and closeSearch
         * over the static result list.
         */
        static final String lock = "lock";
        int mCurResultIdx = -1;
        Context mContext;

        public EngCrossSearch(Context ctx) {
            mContext = ctx;
        }

        /**
         * Builds modelList for a desk-bound search. Each file name reuses a model already in the
         * list whose file name matches ignoring case; otherwise a new model with id -1 is
         * appended. Files other than the main one switch to their cross-search window id when that
         * id is not -1. The model at mainFileIdx in modelList then gets the caller's desk id and,
         * when given, the sub-class entry. An EngException stops processing and is only printed.
         */
        private void openAllEgnFile(String[] engFileNameList, int mainFileIdx, ArrayList<Integer> subClassEntry, int deskId, ArrayList<EngineModel> modelList) {
            try {
                for (int i = 0, imax = engFileNameList.length; i < imax; i++) {
                    String egnFileName = engFileNameList[i];
                    EngineModel dataModel = null;
                    for (EngineModel mod : modelList) {
                        if (mod.getEngFileName().equalsIgnoreCase(egnFileName)) {
                            dataModel = mod;
                            break;
                        }
                    }

                    if (null == dataModel) {
                        dataModel = new EngineModel(egnFileName, -1);
                        modelList.add(dataModel);
                    }

                    if (i != mainFileIdx) {
                        int resId = dataModel.getCrossSearchWinId(-1);
                        if (-1 != resId) {
                            dataModel.setDeskId(resId);
                        }
                    }
                }

                // set the cross order info
                EngineModel curModel = modelList.get(mainFileIdx);
                curModel.setDeskId(deskId);
                // A null list or a first element of -1 skips setting the sub-class entry on the
                // main model.
                if (null != subClassEntry && subClassEntry.get(0) != -1) {
                    curModel.setSubClassInfoEntry(subClassEntry, true);
                }
            } catch (EngException e) {
                e.printStackTrace();
            }
        }

        /**
         * Removes results whose id equals id, under the shared lock; an unknown id removes nothing
         * but is still logged. An IndexOutOfBoundsException is printed and otherwise ignored.
         */
        @Override
        public void closeSearch(int id) throws RemoteException {
            try {
                synchronized (lock) {
                    for (int i = 0; i < mResultList.size(); i++) {
                        int listId = mResultList.get(i).getId();
                        if ((listId == id) && (mResultList.get(i) != null)) {
                            mResultList.remove(i);
                        }
                    }
                }
                Log.d("DictEngine", "************Close search No." + id);
            } catch (IndexOutOfBoundsException e) {
                System.err.print("Ignore the following exception!\n");
                e.printStackTrace();
            }
        }

        /**
         * Returns the result binder whose id matches this binder's latest search. It throws
         * RemoteException if no search has completed here yet, and returns null if closeSearch
         * already removed that id.
         */
        @Override
        public CrossSearchResult getResult() throws RemoteException {
            if (mCurResultIdx == -1) {
                throw new RemoteException();
            }

            for (int i = 0; i < mResultList.size(); i++) {
                EngCrossSearchResult tmpRes = mResultList.get(i);
                if (tmpRes.getId() == mCurResultIdx) {
                    return tmpRes;
                }
            }

            return null;
        }

        @Override
        public int getSearchResultIdx() throws RemoteException {
            return mCurResultIdx;
        }

        /**
         * Runs the whole search synchronously under the shared lock, so calls from any binder are
         * handled one at a time. row_lineParams_desk may carry deskId, mainModelIndex (default 0)
         * and subClassEntry. With a null bundle or no deskId, all engine files for the language
         * are gathered instead. The listener gets startSearch before the first pass and endSearch
         * after the result is stored.
         */
        @Override
        public void search(CharSequence content, String[] engFileNameList, String lang, int top,
                           boolean noBlurry, Bundle row_lineParams_desk, final CrossSearchListener crossSearchListener) throws RemoteException {
            ArrayList<EngineModel> modelList = new ArrayList<EngineModel>();

            synchronized (lock) {
                // open all engine files
                int deskId = -1;
                if (row_lineParams_desk != null) {
                    deskId = row_lineParams_desk.getInt("deskId", -1);
                }

                try {
                    // A deskId of -1 means no desk was given: the language name is mapped to an
                    // id, and Main fills modelList from the file names for that language.
                    if (-1 == deskId) {
                        int langId = EngineModel.getLangueId(lang);
                        Main.getAllEgnFileNames(mContext, engFileNameList, langId,modelList);
                    } else {
                        ArrayList<Integer> subClassEntry = row_lineParams_desk
                                .getIntegerArrayList("subClassEntry");
                        openAllEgnFile(engFileNameList, row_lineParams_desk.getInt(
                                "mainModelIndex", 0), subClassEntry, deskId, modelList);
                    }
                } catch (OutOfMemoryError e) {
                    if (null != crossSearchListener) {
                        crossSearchListener.outOfMemory();
                    }
                    e.printStackTrace();
                }

                // create the search model
                SearchModel searchModel;
                // Only an Arabic device searching lang "ar" uses the self-search adapter; if its
                // rule file is missing, the code falls back to the plain SearchModel.
                if(EngPropertyBean.getInstance().isArabicDevice() && lang.equals("ar")) {
                    try {
                        searchModel = new SelfSearchAdapter(mContext, modelList, top);
                    } catch (FileNotFoundException e) {
                        Log.i("CrossSearch","Can't find self search rule file");
                        searchModel = new SearchModel(mContext, modelList, top);
                    }
                } else {
                    searchModel = new SearchModel(mContext, modelList, top);
                    
                }

                // register the interrupt listener
                searchModel.setInterruptListener(new KeywordSearchAdapter.InterruptListener() {
                    @Override
                    public boolean interrupt(int dictIdx, int listIdx, int precise) {
                        if (null != crossSearchListener) {
                            try {
                                return crossSearchListener.process(dictIdx, listIdx);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        return false;
                    }
                });

                if (null != crossSearchListener) {
                    crossSearchListener.startSearch();
                }

                // get the precise search result.
                searchModel.setSearchDict(0);

                // A return of -1 triggers the blurry pass below; whatever value remains becomes
                // the result's getTop.
                int top_List = searchModel.wiseSearch(content.toString());

                boolean bFuzzySearch = false;
                // get the blurry search result
                if ((top_List == -1) && (noBlurry == false)) {
                    // The blurry pass swaps in a listener that never interrupts, so the remote
                    // listener's process is not consulted during it.
                    searchModel.setInterruptListener(new KeywordSearchAdapter.InterruptListener() {
                        @Override
                        public boolean interrupt(int dictIdx, int listIdx, int precise) {
                            return false;
                        }
                    });
                    // Stored as the result's cut-down flag, so isCutDown tells clients the hits
                    // came from the blurry pass.
                    bFuzzySearch = true;
                    searchModel.setSearchDict(1);
                    top_List = searchModel.wiseSearch(content.toString());
                }

                // The result is stored and its id remembered before endSearch, so getResult
                // already works when the listener hears that the search has ended.
                EngCrossSearchResult res = new EngCrossSearchResult(mContext, searchModel,
                        top_List, bFuzzySearch, crossSearchListener);
                mResultList.add(res);
                mCurResultIdx = res.getId();
                Log.d("DictEngine", "Add model list No." + mCurResultIdx);
             
                if (null != crossSearchListener) {
                    crossSearchListener.endSearch();
                }
            }
        }
    }

    /**
     * Read-side binder over one finished search. A row number listNo indexes the combined hit list
     * of mSearchModel, and getListwordMatchPos maps it to a dictionary id plus that dictionary's
     * list index. The Fix variants instead address one engine file by name. Most queries catch
     * OutOfMemoryError, tell the search listener, and return -1, null or false.
     */
    private class EngCrossSearchResult extends CrossSearchResult.Stub {
        int ID;
        PlayVoice mVoice;
        SearchModel mSearchModel;
        Context mContext;
        int mTop;
        boolean mHaveCutDown;
        CrossSearchListener crossSearchListener;

        public EngCrossSearchResult(Context context, SearchModel model, int top,
                                    boolean haveCutDown, CrossSearchListener listener) {
            // Pre-increments the shared counter and wraps at 10000, so the 10000th result gets id
            // 0; it is constructed only from search while the lock is held.
            ID = ++ResultID % 10000;
            mSearchModel = model;
            mContext = context;
            mTop = top;
            mHaveCutDown = haveCutDown;
            crossSearchListener = listener;
        }

        /**
         * Caps text at 500 * 1024 = 512000 chars; for example, a 600000-char entry is cut to its
         * first 512000 chars before being returned over the binder.
         */
        private CharSequence cutLongStr(String srcStr) {
            final int STR_MAX_LEN = 500 * 1024;
            if (srcStr.length() > STR_MAX_LEN) {
                Log.d("DictEngine", "Preview is too lagrge:" + srcStr.length());
                srcStr = srcStr.substring(0, STR_MAX_LEN);
            }

            return srcStr;
        }

        /**
         * Reads the full entry at listNo of engModel by temporarily changing that model's state.
         * The desk switches to the list's target window when that id is not -1, and the word
         * position is set to the entry's content index. After the read, the word position is reset
         * from the saved value and the saved desk id is put back.
         */
        private CharSequence getFullContent(EngineModel engModel, int listNo)
                throws RemoteException {
            try {
                int listId = engModel.getLineEditPara().getListId();
                int desk = engModel.getTranslator().getTargetWndId(listId);
                int WhichDesk = engModel.getDeskId();

                if (desk != -1) {
                    engModel.setDeskId(desk);
                }

                int wordPos = engModel.getWordPos();
                int contentPos = engModel.listToContent(listNo);
                engModel.setWordPos(contentPos);

                int attr = -1;
                if (engModel.getViewPara() != null) {
                    attr = engModel.getViewPara().getAttr();
                }
                int newLine = 0;
                // When view attribute bit 0x100 is set, newLine becomes 1; it is passed as the
                // second argument and subtracted from getSegPos(). For example, attr 0x104 gives
                // 1, while attr 0x004 or -1 (no view parameters) gives 0.
                if ((attr != -1) && ((attr & 0x100) != 0)) {
                    newLine = 1;
                }

                String content = engModel.getContent(engModel.getWordPos(), newLine, -1,
                        engModel.getSegPos() - newLine, true, true);
                engModel.setWordPos(engModel.listToContent(wordPos));
                engModel.setDeskId(WhichDesk);
                return cutLongStr(content);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        /**
         * Releases the search model. Call it only once no further queries will reach this result,
         * since every query except getTop, getType, isCutDown, playStop and getId dereferences
         * mSearchModel.
         */
        public void clear() {
            mSearchModel = null;
        }

        @Override
        public int content2List(int contentIdx) throws RemoteException {
            try {
                if (mSearchModel.getModelList().size() == 1) {
                    return mSearchModel.contentToList(contentIdx, ((EngineModel) mSearchModel.getModelList()
                            .get(0)).getId());
                } else {
                    return -1;
                }
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return -1;
            }
        }

        @Override
        public CharSequence getContent(int listNo) throws RemoteException {
            try {
                String content = (String) mSearchModel.getItemContent(listNo);
                content = new String(content);

                return cutLongStr(content);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        /**
         * Fetches one entry of the engine file named engName. contentNo is a list index in that
         * file; it is turned into a content index and a packed segment range, then read through
         * mSearchModel using the model id looked up again by name.
         */
        @Override
        public CharSequence getContentFix(int contentNo, String engName)
                throws RemoteException {
            try {
                int dicIdx = mSearchModel.getDataModelIdByName(engName, 1);
                EngineModel eModel = mSearchModel.getDataModelById(dicIdx);
                String content = null;
                if (eModel == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }

                if (contentNo != -1) {
                    // When contentNo is out of range or -1, content stays null, and null is
                    // returned.
                    if (contentNo < eModel.getListCount()) {
                        int contentIdx = eModel.listToContent(contentNo);

                        int posInfo = eModel.listToSegment(contentNo);
                        // posInfo packs head in its high 16 bits and tail in its low 16 bits, so
                        // 0x00030007 gives head 3 and tail 7. When tail <= head, as with
                        // 0x00050005, tail -1 is passed instead.
                        int head = (posInfo & 0xFFFF0000) >> 16;
                        int tail = posInfo & 0x0000FFFF;
                        if (tail <= head) {
                            tail = -1;
                        }
                        int index = mSearchModel.getDataModelIdByName(engName, 1);
                        content = (String) mSearchModel.getContentOuter(contentIdx, head, tail,
                                index);
                    }
                }

                return content == null ? null : cutLongStr(content);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        /**
         * Resolves the combined row to its dictionary and that dictionary's list index, then reads
         * the full entry through getFullContent.
         */
        @Override
        public CharSequence getContentFull(int listNo) throws RemoteException {
            try {
                KeywordSearchAdapter.MatchPosition p = new KeywordSearchAdapter.MatchPosition();
                mSearchModel.getListwordMatchPos(listNo, p);
                return getFullContent(mSearchModel.getDataModelById(p.dictId), p.listIndex);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        /**
         * Reads the full entry for a list index within the engine file named engName, without the
         * row mapping used by getContentFull.
         */
        @Override
        public CharSequence getContentFullFix(int contentNo, String engName)
                throws RemoteException {
            try {
                int dicIdx = mSearchModel.getDataModelIdByName(engName, 1);
                EngineModel eModel = mSearchModel.getDataModelById(dicIdx);
                if (eModel == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }
                return getFullContent(eModel, contentNo);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        @Override
        public int getCount() throws RemoteException {
            try {
                return mSearchModel.getCount();
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return -1;
            }
        }

        /**
         * Returns the target window id for the list of the dictionary holding this row, the same
         * id getFullContent switches to; -1 also comes back on out of memory.
         */
        @Override
        public int getDictDeskId(int listNo) throws RemoteException {
            try {
                KeywordSearchAdapter.MatchPosition p = new KeywordSearchAdapter.MatchPosition();
                mSearchModel.getListwordMatchPos(listNo, p);
                EngineModel dataModel = mSearchModel.getDataModelById(p.dictId);
                int listId = dataModel.getLineEditPara().getListId();
                int desk = dataModel.getTranslator().getTargetWndId(listId);

                return desk;
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return -1;
            }
        }

        @Override
        public String getDictName(int listNo) throws RemoteException {
            try {
                KeywordSearchAdapter.MatchPosition p = new KeywordSearchAdapter.MatchPosition();
                mSearchModel.getListwordMatchPos(listNo, p);
                EngineModel dataModel = mSearchModel.getDataModelById(p.dictId);

                return dataModel.getEngFileName();
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        /**
         * Returns the content index, within its own dictionary, of the entry at this row.
         */
        @Override
        public int getDictPosition(int listNo) throws RemoteException {
            try {
                KeywordSearchAdapter.MatchPosition p = new KeywordSearchAdapter.MatchPosition();
                mSearchModel.getListwordMatchPos(listNo, p);
                EngineModel dataModel = mSearchModel.getDataModelById(p.dictId);

                return dataModel.listToContent(p.listIndex);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return -1;
            }
        }

        @Override
        public String getHeadWord(int listNo) throws RemoteException {
            try {
                return mSearchModel.getHeadWord(listNo);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        @Override
        public String getHeadWordFix(int listNo, String engName)
                throws RemoteException {
            try {
                int dicIdx = mSearchModel.getDataModelIdByName(engName, 1);
                EngineModel eModel = mSearchModel.getDataModelById(dicIdx);
                if (eModel == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }

                return eModel.getHeadWord(listNo);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        public int getId() {
            return ID;
        }

        @Override
        public CharSequence getList(int listNo) throws RemoteException {
            try {
                return (CharSequence) mSearchModel.getCrossSearchItem(listNo);
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        /**
         * Renders the list word of the engine file named engName from HTML into styled text, using
         * that file's skd string and the configured text size.
         */
        @Override
        public CharSequence getListFix(int listNo, String engName)
                throws RemoteException {
            try {
                int dicIdx = mSearchModel.getDataModelIdByName(engName, 1);
                EngineModel eModel = mSearchModel.getDataModelById(dicIdx);
                if (eModel == null) {
                    System.out.println("Exception: can not find egn file--> ");
                    return null;
                }

                String ret = eModel.getListword(listNo);
                EngPropertyBean bean = EngPropertyBean.getInstance();
                CharSequence list = DealSpan.fromHtml(CrossSearchService.this,ret,
                        eModel.getSkdString(), bean.getTextSize());

                return list;
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return null;
            }
        }

        @Override
        public int getPreciseSearchCount() throws RemoteException {
            try {
                return mSearchModel.getMatchCount();
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return -1;
            }
        }

        /**
         * mTop is the value the last wiseSearch pass returned, which can be -1.
         */
        @Override
        public int getTop() throws RemoteException {
            try {
                return mTop;
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return -1;
            }
        }

        @Override
        public int getType() throws RemoteException {
            return 0;
        }

        @Override
        public boolean isCutDown() throws RemoteException {
            return mHaveCutDown;
        }

        /**
         * Stops playback through PlayVoice's static stopPlay, so it is not tied to this result's
         * mVoice.
         */
        @Override
        public void playStop() throws RemoteException {
            PlayVoice.stopPlay();
        }

        /**
         * Plays the voice for a combined row. The row's model is copied, and the desk, list
         * position and word position are set on the copy rather than on dataModel. The new player
         * replaces mVoice, and its completion is forwarded to the remote playListener. Returns
         * true once PlayMe has been called, false if the copy fails or memory runs out.
         */
        @Override
        public boolean playVoice(int listNo, String path, final PlayListener playListener)
                throws RemoteException {
            try {
                KeywordSearchAdapter.MatchPosition p = new KeywordSearchAdapter.MatchPosition();
                mSearchModel.getListwordMatchPos(listNo, p);
                EngineModel dataModel = mSearchModel.getDataModelById(p.dictId);

                EngineModel curModel = null;
                try {
                    // If copying fails, the voice is not played.
                    curModel = new EngineModel(dataModel);
                } catch (EngException e) {
                    e.printStackTrace();
                    return false;
                }
                curModel.setDeskId(dataModel.getDeskId());
                curModel.setListPos(p.listIndex);
                int contentNo = curModel.listToContent(p.listIndex);
                curModel.setWordPos(contentNo);
                mVoice = new PlayVoice(mContext, path, curModel);
                mVoice.setPlayOverListener(new PlayVoice.PlayListener() {
                    @Override
                    public boolean playComplete() {
                        // Completion is relayed to the remote listener; a failed remote call is
                        // only printed, and the callback always returns false.
                        try {
                            playListener.playComplete();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public void gettingDataStart() {
                    }

                    @Override
                    public void gettingDataComplete() {
                    }

                });
                mVoice.PlayMe();

                return true;
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return false;
            }
        }

        /**
         * Works like playVoice, but listNo is already a list index within the engine file named
         * engName, so no row mapping is done.
         */
        @Override
        public boolean playVoiceFix(int listNo, String path, String engName,
                                    final PlayListener playListener) throws RemoteException {
            try {
                int dicIdx = mSearchModel.getDataModelIdByName(engName, 1);
                EngineModel dataModel = mSearchModel.getDataModelById(dicIdx);
                if (dataModel == null) {
                    System.out.println("Exception: can not find egn file--> " + engName);
                    return false;
                }

                EngineModel curModel = null;
                try {
                    curModel = new EngineModel(dataModel);
                } catch (EngException e) {
                    e.printStackTrace();
                    return false;
                }
                curModel.setDeskId(dataModel.getDeskId());
                curModel.setListPos(listNo);
                int contentNo = curModel.listToContent(listNo);
                curModel.setWordPos(contentNo);
                mVoice = new PlayVoice(mContext, path, curModel);
                mVoice.setPlayOverListener(new PlayVoice.PlayListener() {
                    @Override
                    public boolean playComplete() {
                        try {
                            playListener.playComplete();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public void gettingDataStart() {
                    }

                    @Override
                    public void gettingDataComplete() {
                    }
                });
                mVoice.PlayMe();

                return true;
            } catch (OutOfMemoryError e) {
                if (null != crossSearchListener) {
                    crossSearchListener.outOfMemory();
                }
                e.printStackTrace();

                return false;
            }
        }
    }
}
