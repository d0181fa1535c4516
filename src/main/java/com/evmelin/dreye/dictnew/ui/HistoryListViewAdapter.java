/*
 * Backs a RecyclerView of search-history rows, each a left-swipe menu with a delete button, a text
 * label, a date and a checkbox shown in edit mode. Row text is rendered from strList through
 * DealSpan with the engine model's style, and dates come from dateList. The searched word and
 * dictionary id from hisStrList and dictIDList form the WordWithDictId values handed back for
 * selected rows. Checkbox taps flip boolList flags, setSelectAll toggles them all, and
 * deleteSelecteListItems drops checked rows. Row taps and delete taps go to the registered
 * onSwipeListener with the holder's current position.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.evmelin.dreye.dictnew.database.WordWithDictId;
import com.evmelin.dreye.dictnew.trial.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-to-delete history list. strList, hisStrList, dictIDList and dateList are parallel by
 * index, and boolList holds the check state per row.
 */
public class HistoryListViewAdapter extends RecyclerView.Adapter<HistoryListViewAdapter.FullDelDemoVH> {

    private Context mContext;
    private List<String> strList = new ArrayList<String>(); //词条内容
    private List<String> dictIDList = new ArrayList<String>(); //词典ID，本地查询，在线搜索区分
    private List<String> hisStrList = new ArrayList<String>(); //搜索内容
    private List<String> dateList = new ArrayList<String>();
    private List<Boolean> boolList = new ArrayList<>();
    private LayoutInflater mInfalter;
    /**
     * Toggled between 0 and 1 by setSelectAll; initDate resets it to 0.
     */
    private int mInSelectAll;
    /**
     * 0 hides the checkboxes in onBindViewHolder; 1 shows them and restores each box from
     * boolList.
     */
    private int mInEditListMode;
    protected Context mContent;
    private int mListFontSize;
    private EngineModel cssEgnModel;

    public HistoryListViewAdapter(Context context, List<String> listItems, List<String> hisItems, List<String> dictIDItems, List<String> dateItems) {

        mContext = context;
        strList = listItems;
        hisStrList = hisItems;
        dictIDList = dictIDItems;
        dateList = dateItems;
        mInfalter = LayoutInflater.from(context);
        initDate();
    }

    /**
     * Appends one false flag per row of strList and clears the select-all state. It only appends,
     * so callers that need an exact match clear boolList first, as initSelected does.
     */
    private void initDate() {

        for (int i = 0; i < strList.size(); i++) {
            boolList.add(false);
        }

        mInSelectAll = 0;
    }

    public interface onSwipeListener {
        void onDel(int pos);

        void onItemClick(int pos);
    }

    private onSwipeListener mOnSwipeListener;

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void deleteSelecteListItems() {
        if (boolList.size() > 0) {
            // The index advances only when a row is kept, because remove shifts later entries
            // down: with flags [true, true, false], index 0 is removed twice and then the
            // remaining row is checked at index 0.
            for (int i = 0; i < boolList.size(); ) {
                if (boolList.get(i)) {
                    strList.remove(i);
                    boolList.remove(i);

                } else {
                    i++;
                }
            }
        }
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    public int getCount() {
        return strList.size();
    }

    public WordWithDictId getHisItem(int position) {
        return new WordWithDictId(hisStrList.get(position), dictIDList.get(position));
    }

    public int getInEditListMode() {
        return mInEditListMode;
    }

    public int getInSelectAll() {
        return mInSelectAll;
    }

    /**
     * Returns an empty string for an empty list; otherwise the row's HTML is rendered with
     * cssEgnModel's style string, so setCssEgnModel must be called before any row binds.
     */
    public String getItem(int position) {

        if (strList == null || strList.size() == 0) {
            return "";
        }
        String s = strList.get(position);
        EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();
        return ApplicationHelper.filterQuanNumberForList(DealSpan.fromHtml(mContent, s, cssEgnModel.getSkdString(), engPropertyBean.getTextSize()).toString());

    }

    @Override
    public int getItemCount() {
        if (strList != null) {
            return strList.size();
        } else {
            return 0;
        }
    }

    public String getItemDate(int position) {
        return dateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when rows are removed.
        return position;
    }

    public WordWithDictId[] getSelectedItemDatas() {
        // Two passes: the first counts the checked flags to size the array, and the second fills
        // it in row order, so flags [false, true, true] give two values built from rows 1 and 2.
        int count = 0;
        for (int i = 0; i < boolList.size(); i++) {
            if (boolList.get(i)) {
                count++;
            }
        }
        WordWithDictId[] values = new WordWithDictId[count];

        for (int i = 0, hitCount = 0; i < boolList.size(); i++) {
            if (boolList.get(i)) {
                values[hitCount++] = getHisItem(i);
            }

        }
        return values;
    }

    public void initSelected() {
        if (boolList.size() == 0) {
            initDate();
        }

        // When the flag count differs from the row count, the flags are rebuilt to match, so the
        // loop below can set every index.
        if (boolList.size() != strList.size()) {
            boolList.clear();
            initDate();
        }

        for (int i = 0; i < strList.size(); i++) {
            boolList.set(i, false);
        }
    }

    public boolean isSelectItem(int position) {
        return boolList.get(position);
    }



    public void setCssEgnModel(EngineModel cssEgnModel) {
        this.cssEgnModel = cssEgnModel;
    }


    public void setInEditListMode(int state) {
        mInEditListMode = state;
    }

    public void setListItemFontSize(int fontSize) {
        mListFontSize = fontSize;
    }


    public void setSelectAll() {
        // Each call flips the mode: the first sets every flag to true, and the next clears them
        // all.
        if (mInSelectAll == 0) {
            for (int i = 0; i < strList.size(); i++) {
                boolList.set(i, true);
            }
            mInSelectAll = 1;
        } else {
            for (int i = 0; i < strList.size(); i++) {
                boolList.set(i, false);
            }
            mInSelectAll = 0;
        }
    }

    /**
     * 创建ViewHolder
     */
    class FullDelDemoVH extends RecyclerView.ViewHolder {
        public CheckBox cb;
        public TextView listItem;
        public TextView listItemTime;
        LinearLayout mLlDelete;

        /**
         * Looks up the checkbox, text, time and delete views by id in the dr_eye_history_list_item
         * layout.
         */
        public FullDelDemoVH(View view) {
            super(view);
            cb = (CheckBox) view.findViewById(R.id.history_list_item_checkBox);
            listItem = (TextView) view.findViewById(R.id.history_list_item_text);
            listItemTime = (TextView) view.findViewById(R.id.history_list_item_time);
            mLlDelete = (LinearLayout) view.findViewById(R.id.mLlDelete);
        }
    }


    /**
     * The row root must be a SwipeMenuLayout, since it is cast to one to set a left swipe and to
     * close the menu on delete. Listeners are set anew on each bind, replacing those from the
     * row's previous position.
     */
    @Override
    public void onBindViewHolder(final FullDelDemoVH holder, final int position) {
        ((SwipeMenuLayout) holder.itemView).setIos(false).setLeftSwipe(true);
        if (mInEditListMode == 0) {
            holder.cb.setVisibility(View.GONE);
        } else {
            holder.cb.setVisibility(View.VISIBLE);
        }

        holder.listItem.setText(getItem(position));
        holder.listItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize);
        holder.listItemTime.setText(getItemDate(position));
        // The date always uses size 14 in the default unit, unlike the item text, which uses the
        // configured dip size.
        holder.listItemTime.setTextSize(14);
        holder.mLlDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the open swipe menu at once, then reports the holder's current position
                // rather than the bound position, which may be stale after earlier removals.
                if (mOnSwipeListener != null) {

                    ((SwipeMenuLayout) holder.itemView).quickClose();
                    mOnSwipeListener.onDel(holder.getAdapterPosition());

                }
            }

        });

        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the position at click time, like the other click handlers. It
                // flips only the flag, not a selection callback.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (boolList.get(pos)) {

                    boolList.set(pos, false);
                } else {
                    boolList.set(pos, true);
                }
            }

        });

        // Only mode 1 refreshes the checkbox from boolList; without this, a recycled view would
        // show the previous row's check state.
        if (mInEditListMode == 1) {
            holder.cb.setChecked(boolList.get(position));
        }

        holder.listItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnSwipeListener != null) {

                    mOnSwipeListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        holder.listItemTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mOnSwipeListener != null) {

                    mOnSwipeListener.onItemClick(holder.getAdapterPosition());
                }
            }

        });
    }

    @Override
    public HistoryListViewAdapter.FullDelDemoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInfalter.inflate(R.layout.dr_eye_history_list_item, parent, false);

        return new HistoryListViewAdapter.FullDelDemoVH(view);
    }


}
