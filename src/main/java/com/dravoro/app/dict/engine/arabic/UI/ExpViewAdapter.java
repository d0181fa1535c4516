/*
 * Supplies the rows of a paged dictionary list. Each row is an item view built by its own
 * Arabic_ExpFactory from fresh EngineModel instances, placed at a word taken from a page-turn
 * query, a menu choice, a keyword search match or the row index; the last row is a tall filler
 * TextView. Built items are cached by position. Focus changes repaint the old and new items, swap
 * the pop title and from time to time trim the cache around the focused row. Trimmed items go to a
 * worker thread that posts them, one per second, to a handler whose thread destroys their content
 * views.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.views.ContentViewFactory;
import com.dravoro.app.dict.engine.views.EngDictView;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

/* sreach view 的BaseAdapter 实现*/
public class ExpViewAdapter extends BaseAdapter implements
        Arabic_ListView.OnArabicListFocusChangeListener {
    /**
     * Row count including the filler row; it stays -1 until the first getCount call, and until
     * then getItem returns null for every position.
     */
    private int mCount = -1;
    /**
     * Cast to both DictViewWindow and EngWindow in this class, so the context passed in must be
     * both.
     */
    private Context myWindow;

    /**
     * Template models: CreateListItem builds a new EngineModel from each of these for every row it
     * creates.
     */
    private ArrayList<EngineModel> mModellist;

    private Bundle mdata;
    private Object mobj;
    private int moption;
    /**
     * Factory of the most recently created row; each CreateListItem call replaces it.
     */
    private Arabic_ExpFactory factory;
    private Arabic_ListView mListView;
    private Arabic_ListView.OnMainFactoryListener mfactoryListener;

    /**
     * Factory-built item views keyed by row position. viewIDlist holds the same positions in
     * ascending order, kept that way by countRightPosition, and the trims work by index into it.
     */
    HashMap<Integer, View> mMap;
    List<Integer> viewIDlist;
    /**
     * Row position that last received focus; startFreeUselessItem keeps the cached rows around it.
     */
    private int focus_position;
    /**
     * Focus changes since the last trim; a trim is forced on the sixth.
     */
    private int focus_change_count;

    /**
     * Batch of removed items for the next worker thread; each trim builds new ones, and the thread
     * captures them when it is constructed.
     */
    private HashMap<Integer, View> freeMap;
    private List<Integer> freeList;

    /**
     * Trim modes for startFreeUselessItem. Each keeps a different window of cached rows around the
     * focused one, and any value other than the first two, such as DESTROY_FREE, takes all cached
     * rows.
     */
    private static final int ACTIVE_FREE = 1;
    private static final int PAUSE_FREE = 2;
    private static final int DESTROY_FREE = 3;

    /**
     * Id of the main model in mModellist; each row remaps it to the id of the instance built from
     * that model.
     */
    int mMainID;
    View mspview;

    /**
     * Only keeps the references it is given; mCount stays -1 and no views are built until they are
     * requested.
     */
    @SuppressLint("UseSparseArrays")
    public ExpViewAdapter(Context ctx, ContentViewFactory factory,
            Bundle bundle, Object objCache, int options,
            ArrayList<EngineModel> list, int mainID, Arabic_ListView list_view,
            View sp) {
        myWindow = ctx;
        mdata = bundle;
        mobj = objCache;
        moption = options;
        mModellist = list;
        mMainID = mainID;
        mListView = list_view;
        mMap = new HashMap<Integer, View>();
        viewIDlist = new ArrayList<Integer>();
        mspview = sp;
        init();
    }

    private void init() {
        // Handler's no-argument constructor binds to the looper of the thread running this code,
        // so queued item destruction runs on that thread.
        freehandler = new FreeHandler();
        focus_position = 0;
        focus_change_count = 0;

    }

    /**
     * Destroys the content view of each item posted by a UselessItemFreeThread, on the handler's
     * own thread.
     */
    @SuppressLint("HandlerLeak")
    class FreeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FREE_ITEM:
                final Arabic_ListItem item = (Arabic_ListItem) msg.obj;
                item.getFactory().destroyContentView(item);
                break;
            }
        }
    }

    FreeHandler freehandler;

    /**
     * Destroys one batch of trimmed items in the background: it waits a second, takes the batch,
     * then posts one item per second to the handler, so the destruction work is spread out over
     * time.
     */
    class UselessItemFreeThread extends Thread {
        Handler mhandler;
        List<Integer> mlist;
        HashMap<Integer, View> mmap;

        public UselessItemFreeThread(Handler handler) {
            mhandler = handler;
            // The current batch is captured here, at construction, while startFreeUselessItem
            // still holds freelock.
            mlist = freeList;
            mmap = freeMap;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<Integer> list;
            HashMap<Integer, View> map;

            // Taking freelock here waits until startFreeUselessItem has filled the lists and left
            // its block. The batch was taken when this thread was created, so a later trim that
            // replaces the fields does not change it.
            synchronized (freelock) {
                list = mlist;
                map = mmap;
                // Balances the sem.acquire made by startFreeUselessItem for this batch.
                sem.release();
            }

            // The batch is emptied one id at a time, so the list and map taken above end up empty.
            while (list.size() > 0) {
                Integer id = list.remove(0);
                final Arabic_ListItem item = (Arabic_ListItem) map.remove(id);

                try {
                    Message msg = mhandler.obtainMessage(MSG_FREE_ITEM, item);
                    mhandler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mhandler = null;
        }
    }

    /**
     * Held by startFreeUselessItem while it fills a batch and starts its thread; the thread takes
     * it before touching the batch.
     */
    Object freelock = new Object();

    private static final int MSG_FREE_ITEM = 1;

    /**
     * Destroys every cached item at once on the calling thread, front to back, leaving mMap and
     * viewIDlist empty; an item without a factory is dropped from the cache without being
     * destroyed.
     */
    private void destroyAllItem() {
        while (viewIDlist.size() > 0) {
            Integer id = viewIDlist.remove(0);
            final Arabic_ListItem item = (Arabic_ListItem) mMap.remove(id);
            if (item.getFactory() != null) {
                final Arabic_ExpFactory exp = item.getFactory();
                exp.destroyContentView(item);
            }
        }
    }

    /**
     * Moves focus styling from oldposition to newposition: the new item gets back color 8 and its
     * list title fills the pop title, and when there was a previous item (oldposition is not -1)
     * the old one gets back color 0. Does nothing for an unchanged position or before
     * setOnMainFactoryListener has been called.
     */
    @Override
    public void FocusChangedStart(int oldposition, int newposition, int top) {
        int newpos = newposition;
        if (oldposition == newpos) {
            return;
        }

        if (mfactoryListener == null) {
            return;
        }

        focus_position = newpos;

        // Trims on the sixth focus change since the last trim or once more than ten items are
        // cached, whichever comes first; the counter restarts after each trim.
        if (++focus_change_count > 5 || mMap.size() > 10) {
            startFreeUselessItem(ACTIVE_FREE);
            focus_change_count = 0;
        }

        // getItem builds the item again if it was trimmed or never built.
        Arabic_ListItem item = (Arabic_ListItem) this.getItem(newpos);
        mfactoryListener.MainFactoryChanged(item.getFactory());
        item.getFactory().setItemBackColor(8);
        if (mListView.getPopTitle() != null) {
            mListView.getPopTitle().setVisibility(View.GONE);
            // The previous title view is removed before the new one is added, so the pop title
            // holds one child.
            mListView.getPopTitle().removeAllViews();
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mListView.getPopTitle().addView(item.getFactory().getListTitle(),
                    params);
            mListView.getPopTitle().setVisibility(View.VISIBLE);
        }
        item.setTitle(1);
        if (oldposition != -1) {
            Arabic_ListItem olditem = (Arabic_ListItem) this
                    .getItem(oldposition);
            olditem.getFactory().setItemBackColor(0);
            if (mListView.getPopTitle() != null)
                mListView.getPopTitle().setVisibility(View.VISIBLE);
            ((Arabic_EngDictView) ((Arabic_ExpFactory.PackView) item.getFactory().getSplitView().getFirstView())
                    .getCenterView()).setRefreshFlag(true);

            olditem.setTitle(2);
        }
    }

    @Override
    public void FocusChangedEnd(int oldposition, int newposition) {
    }

    /**
     * getItem builds the item if it is not cached; the item's center view must be an EngDictView
     * for the cast below.
     */
    public void ClearItem(int pos) {
        Arabic_ListItem item = (Arabic_ListItem) getItem(pos);

        // 发通知,清楚选择状态
        final EngDictView dictview = (EngDictView) ((Arabic_ExpFactory.PackView) item
                .getFactory().getSplitView().getFirstView()).getCenterView();
        dictview.sendShortTouchEvent();
    }

    /**
     * Moves cached rows outside a window around the focused row into a new batch and starts a
     * worker to destroy them. With k the index of focus_position in viewIDlist and c the list
     * view's child count minus one, ACTIVE_FREE keeps indexes k-2 through k+c+2, PAUSE_FREE keeps
     * k through k+c, and any other type keeps none.
     */
    @SuppressLint("UseSparseArrays")
    private void startFreeUselessItem(int freetype) {
        freeMap = new HashMap<Integer, View>();
        freeList = new ArrayList<Integer>();
        // indexOf boxes the int and searches by value; it gives -1 when the focused row is not
        // cached.
        int focusindex = viewIDlist.indexOf(focus_position);
        int size = mListView.getChildCount() - 1;
        int index = 0;

        // Example: twelve cached rows 0..11, focus on row 6 (k = 6) and three children (c = 2).
        // ACTIVE_FREE sets index 11 and a head count of 4, so row 11 and then rows 0 to 3 are
        // freed, and rows 4 to 10 stay.
        switch (freetype) {
        case ACTIVE_FREE:
            index = focusindex + size + 3;
            focusindex -= 2;
            break;
        case PAUSE_FREE:
            index = focusindex + size + 1;
            break;
        default:
            index = 0;
            focusindex = 0;
            break;
        }

        synchronized (freelock) {
            // The tail is cut first so the index computed above still points at the same entry;
            // removing head entries first would shift it.
            while (index < viewIDlist.size()) {
                Integer id = viewIDlist.remove(index);
                View view = mMap.remove(id);
                freeMap.put(id, view);
                freeList.add(id);
            }
            while (focusindex > 0) {
                Integer id = viewIDlist.remove(0);
                View view = mMap.remove(id);
                freeMap.put(id, view);
                freeList.add(id);
                --focusindex;
            }
            // The thread blocks on freelock until this block exits, so it sees the finished batch;
            // sem counts batches that no worker has picked up yet.
            new UselessItemFreeThread(freehandler).start();
            sem.acquire();
        }
    }

    /**
     * A non-negative counter whose updates are serialized by a one-permit semaphore; acquire and
     * release change the count and do not wait on its value.
     */
    protected class SimpleCounter {
        private int count;
        Semaphore mLock;

        SimpleCounter() {
            mLock = new Semaphore(1);
            count = 0;
        }

        public void acquire() {
            try {
                mLock.acquire();
                count++;
                mLock.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Passes through the lock before reading, so the read follows any update in progress.
         */
        public int getCounter() {
            try {
                mLock.acquire();
                mLock.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return count;
        }

        public void release() {
            try {
                mLock.acquire();
                // A release at zero leaves the count at zero.
                if (count > 0) {
                    count--;
                }
                mLock.release();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    SimpleCounter sem = new SimpleCounter();

    public void onResume() {
    }

    /**
     * Destroys all cached items on the calling thread, then drops the adapter's references. The
     * ERROR print fires only if something is still cached after destroyAllItem.
     */
    public void onDestroy() {
        this.destroyAllItem();
        if (viewIDlist.size() != 0 || mMap.size() != 0) {
            System.out.println("ERROR");
        }
        viewIDlist = null;
        mMap = null;
        mModellist = null;
        mdata = null;
        mobj = null;
        factory = null;
        mListView = null;
        mfactoryListener = null;
        freehandler = null;
        mspview = null;
    }

    /**
     * Tells the item's factory it became active; getItem may build the item first and returns null
     * for out-of-range positions.
     */
    public void OnSelectedChanged(int position) {
        Arabic_ListItem item = (Arabic_ListItem) this.getItem(position);
        if (item != null)
            item.getFactory().onActiveFromPager();
    }

    /**
     * Keeps only the rows from the focused one through the visible span after it, and hands the
     * rest to a worker.
     */
    public void onPause() {
        startFreeUselessItem(PAUSE_FREE);
    }

    /**
     * Cached after the first call: the window's item count plus one for the filler row, so a
     * window reporting 20 items gives 21 rows with row 20 as the filler. Later changes to the
     * window's count are not seen.
     */
    public int getCount() {
        if (mCount == -1) {
            mCount = ((DictViewWindow) myWindow).getItemCount() + 1;
        }
        return mCount;
    }

    // binary search for the sorted insertion index of viewid in list
    private int countRightPosition(List<Integer> list, int viewid) {
        // Example: list [2, 5, 9] and viewid 7. The middle 5 is not greater, so min becomes 2;
        // then 9 is greater, so max becomes 1 and the loop ends with factor 1, returning medium 2,
        // and inserting there gives [2, 5, 7, 9]. An empty list gives 0, and an equal id prints
        // ERROR and is placed after its match.
        int size = list.size();
        if (size == 0) {
            return 0;
        }

        int id = viewid;

        int min = 0;
        int max = list.size() - 1;

        int medium = 0;

        int factor = 0;
        while (min <= max) {
            medium = (min + max) / 2;
            factor = -1;

            int tpid = list.get(medium);
            if (tpid > id) {
                factor = 1;
            }

            if (factor > 0) {
                // go before
                max = medium - 1;

            } else if (factor < 0) {
                // go behind;
                min = medium + 1;

                if (tpid == id) {
                    System.out.println("ERROR!!!!");
                }
            }
        }

        if (factor > 0) {
            return medium;
        } else if (factor < 0) {
            return medium + 1;
        } else {
            return -1;
        }
    }

    /**
     * Returns the cached item, or builds and caches one. The filler and empty-result TextViews are
     * rebuilt on each call, and null comes back for positions outside 0..mCount-1 or when
     * CreateListItem yields null.
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= mCount)
            return null;

        View view = mMap.get(position);
        if (view == null) {
            view = this.CreateListItem(position);
        }

        return view;
    }

    /**
     * Always 0, whether or not the position is in range.
     */
    public long getItemId(int position) {
        if (position < 0 || position >= mCount) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Log gate: show reads the method name at index 3 of the current thread's stack trace. It
     * returns 0 without logging when that name equals listitem or getview and the matching flag is
     * false; any other caller is passed to DebugFlags.DebugInfo.
     */
    private static class Debug {
        public static final boolean isgetview = false;
        public static final boolean islistitem = false;

        static final String listitem = "CreateListItem";
        static final String getview = "GetView";

        static int show(String info) {
            String methodname = Thread.currentThread().getStackTrace()[3]
                    .getMethodName();
            if (methodname.compareTo(getview) == 0)
                if (isgetview == false)
                    return 0;
            if (methodname.compareTo(listitem) == 0)
                if (islistitem == false)
                    return 0;

            return DebugFlags.DebugInfo(ExpViewAdapter.class, info);
        }
    }

    /**
     * A recycled view is returned as is only when it already shows this position: a TextView whose
     * id is the position, or a list item whose item id matches and whose factory is set. A
     * non-TextView convertView must be an Arabic_ListItem.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Debug.show("getView for item of " + position);

        if (convertView != null) {
            if (convertView instanceof TextView) {
                TextView last_text = (TextView) convertView;
                if (last_text.getId() == position) {
                    return convertView;
                }
            } else {
                Arabic_ListItem item = (Arabic_ListItem) convertView;
                if (item.getItemID() == position) {
                    if (item.getFactory() != null) {
                        return convertView;
                    }
                }
            }
        }
        View v = mMap.get(position);
        if (v == null) {
            v = CreateListItem(position);
        }

        return v;

    }

    /**
     * Only factory-built items are cached in mMap and viewIDlist. The filler and empty-result
     * TextViews are returned uncached and rebuilt on each request. Returns null when the page-turn
     * query yields no usable row.
     */
    private View CreateListItem(int position) {
        // The last row is a filler 800 pixels tall, with its id set to its position so getView can
        // recognise it on reuse.
        if (position == mCount - 1) {
            TextView txt = new EmptyTextView(this.myWindow);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 800);
            txt.setLayoutParams(params);
            txt.setId(mCount - 1);
            return txt;
        }

        // Each row gets its own factory and its own list of newly built models.
        factory = new Arabic_ExpFactory((EngWindow) myWindow, position);
        ArrayList<EngineModel> modellist = new ArrayList<EngineModel>();
        factory.setDataModelList(modellist);

        factory.setMainDataModelID(mMainID);

        // When the main model's new instance is built, the main id moves to that instance's id, so
        // later lookups by id find the row's own model.
        for (EngineModel model : mModellist) {
            EngineModel md = null;
            try {
                md = new EngineModel(model);
            } catch (EngException e) {
                e.printStackTrace();
            }
            if (model.getId() == factory.getMainDataModelID()) {
                factory.setMainDataModelID(md.getId());
            }
            factory.getDataModelList().add(md);
        }

        // dataModel starts as the row's instance of the main model; the branches below may replace
        // it or change the main id.
        EngineModel dataModel = (EngineModel) DealList.findElementById(
                factory.getDataModelList(), factory.getMainDataModelID());

        DictViewWindow window = (DictViewWindow) myWindow;
        SearchModel searchModel = window.getSearchModel();
        // Page-turn mode: the row's word comes from a content-provider query whose URI is the
        // page-turn URL string followed by the decimal position.
        if (window.getForPageTurnUrl() != null) {
            String urlForTurn = window.getForPageTurnUrl();

            Cursor cursor = null;
            // With no current position, or when the query fails, the cursor stays null, and the
            // main model is used as copied.
            if (window.getCurPosition() != -1) {
                try {
                    cursor = myWindow.getContentResolver().query(
                            Uri.parse(urlForTurn + position), null, null,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                try {
                // Only the first row is read: column 0 is the word position, 1 the file path, 2 a
                // target id and 3 a package name.
                cursor.moveToFirst();
                // 获取搜索文件
                String searchfile = cursor.getString(1);
                if (searchfile == null || searchfile.equals("")) {
                    return null;
                }
                // 获取搜索到的词语在搜索文件中的位置
                int wordPosition = cursor.getInt(0);
                // 获取视图的ID号
                int holdTargetID = cursor.getInt(2);

                // When the result lives in another file, the row switches its main model to one of
                // its models whose file has the same absolute path, compared ignoring case, or
                // else to a new model built from that path and added to the row's list.
                if (!searchfile.equals(dataModel.getEngFileName())) {
                    ArrayList<EngineModel> searchModelList = modellist;
                    File tmpFile = new File(searchfile);
                    dataModel = null;
                    for (EngineModel tmpModel : searchModelList) {
                        File file = new File(tmpModel.getEngFileName());
                        if (file.getAbsolutePath().equalsIgnoreCase(
                                tmpFile.getAbsolutePath())) {
                            dataModel = tmpModel;
                            break;
                        }
                    }

                    if (dataModel == null) {
                        // 根据搜索文件的名字，得到一个数据模型
                        dataModel = null;
                        try {
                            dataModel = new EngineModel(searchfile);
                        } catch (EngException e) {
                            e.printStackTrace();
                            return null;
                        }
                        modellist.add(dataModel);
                    } else {
                        dataModel.setDeskId(holdTargetID);
                    }
                    // 获取视图在系统中的编号
                    int targetID = dataModel.getTranslator().getTargetWndId(
                            dataModel.getLineEditPara().getListId());
                    dataModel.setDeskId(targetID);

                    dataModel.setWordPos(wordPosition);
                    factory.setMainDataModelID(dataModel.getId());
                }
                // A word position of -1 means no usable match, and the row yields null.
                if (wordPosition != -1 && searchfile.length() > 0) {
                    dataModel.setPkgName(cursor.getString(3));
                    dataModel.setWordPos(wordPosition);
                    // 设置在list 位置
                    int listidx = dataModel.contentToList(wordPosition);
                    dataModel.setListPos(listidx);
                } else
                    return null;

                } finally {
                    // The cursor is closed on every exit from the block, including the null
                    // returns.
                    cursor.close();
                }
            }
        } else { // 点击菜单按钮，list前定位ID
            DictViewWindow myDictViewWindow = (DictViewWindow) this.myWindow;
            // Menu mode: each entry in the application's menu item list is the word position plus
            // one, so an entry of 5 places the row at word 4. The menu focus is then set to this
            // row's position.
            if (myDictViewWindow.getMenuListFocus() > 0) { // 设置由菜单按钮引起的focus
                // position
                ApplicationHelper app = (ApplicationHelper) myDictViewWindow
                        .getApplication();
                int[] list = app.getMenuItemList();
                myDictViewWindow.setMenuListFocus(position);
                dataModel.setWordPos(list[position] - 1);
            } else if (searchModel != null
                    && myDictViewWindow.getCurPosition() >= 0) {
                // No search results: an empty-result TextView takes the row's place, with the
                // filler's id, and is not cached.
                if (searchModel.getModelList().size() == 0) {
                    TextView txt = new EmptyTextView(this.myWindow);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 800);
                    txt.setLayoutParams(params);
                    txt.setId(mCount - 1);
                    return txt;
                } else {
                    myDictViewWindow.setCurPosition(position);
                    KeywordSearchAdapter.MatchPosition wordItem = new KeywordSearchAdapter.MatchPosition();
                    searchModel.getListwordMatchPos(position, wordItem);
                    EngineModel KwDataModel = searchModel
                            .getDataModelById(wordItem.dictId);

                    // The row's main model is replaced by a new instance of the dictionary model
                    // that holds this match, and that instance becomes main.
                    DealList.removeElementById(modellist,
                            factory.getMainDataModelID());
                    EngineModel md = null;
                    try {
                        md = new EngineModel(KwDataModel);
                    } catch (EngException e) {
                        e.printStackTrace();
                        return null;
                    }
                    try {
                        if (KwDataModel.getLineEditPara() != null) {
                            int targetID = KwDataModel.getTranslator()
                                    .getTargetWndId(
                                            KwDataModel.getLineEditPara()
                                                    .getListId());
                            md.setDeskId(targetID);
                        }
                    } catch (OutOfMemoryError err) {
                        err.printStackTrace();
                    }

                    modellist.add(md);
                    factory.setMainDataModelID(md.getId());

                    // measure the segment position
                    // 设置List 与segment positon
                    md.setListPos(wordItem.listIndex);
                    md.setSegPos(md.listToSegment(wordItem.listIndex));

                    // The word position is converted from the list index by the source model,
                    // while the segment position above uses the row's own instance.
                    md.setWordPos(KwDataModel.listToContent(wordItem.listIndex));
                }
            } else {
                // Plain mode: the row position is itself the list index, and the word and segment
                // positions are derived from it.
                dataModel.setListPos(position);
                dataModel.setWordPos(dataModel.listToContent(position));
                dataModel.setSegPos(dataModel.listToSegment(position));
            }
        }

        // The factory's view must be an Arabic_ListItem. It is tagged with its position and
        // cached, and its position is inserted in sorted order into viewIDlist.
        View view = factory.createContentView(mdata, mobj, moption,
                mListView, mspview);
        Arabic_ListItem item = (Arabic_ListItem) view;

        item.setItemID(position);

        mMap.put(position, view);
        int target = this.countRightPosition(viewIDlist, position);
        viewIDlist.add(target, position);

        item.setListView(mListView);

        return view;
    }

    /**
     * FocusChangedStart does nothing until a listener is set here.
     */
    public void setOnMainFactoryListener(Arabic_ListView.OnMainFactoryListener listener) {
        this.mfactoryListener = listener;

    }

}
