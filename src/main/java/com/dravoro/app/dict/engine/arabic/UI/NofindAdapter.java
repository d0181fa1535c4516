/*
 * A fixed list of rows shown when a search finds nothing, each with text from a string resource
 * and the last with the keyword appended in quotes. Without spell check the first row is left out
 * by shifting every position up by one, so three rows show instead of four. Subclasses supply the
 * TextView and this adapter styles it. Observers are never notified, and rows have no item object
 * and id 0.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evmelin.dreye.dictnew.trial.R;

public abstract class NofindAdapter implements ListAdapter {
    private String keyword;
    private boolean isHaveSpellCheck;

    /**
     * Row count: 4 with spell check and 3 without, set by init.
     */
    private int list_item_number = 4;

    public NofindAdapter(String keyword, boolean isHaveSpellCheck) {
        this.keyword = keyword;
        this.isHaveSpellCheck = isHaveSpellCheck;
        init();
    }

    public void init() {
        if (this.isHaveSpellCheck) {
            this.list_item_number = 4;
        } else {
            this.list_item_number = 3;
        }
    }

    public abstract TextView getInitTextView();

    /**
     * Maps a row id to a string resource: 0 spellingcheck, 1 nearest_word, 2 global, 3
     * Report_Keyword, and any other id nofound. For id 3 the keyword is appended after a space in
     * double quotes, and the concatenation turns the text into a plain String.
     */
    private CharSequence getStringFromResource(int id, View view) {
        int resourceID = R.string.nofound;
        switch (id) {
        case 0:
            resourceID = R.string.spellingcheck;
            break;
        case 1:
            resourceID = R.string.nearest_word;
            break;
        case 2:
            resourceID = R.string.global;
            break;
        case 3:
            resourceID = R.string.Report_Keyword;
            break;
        }
        CharSequence text = null;
        if (id == 3) {
            text = view.getContext().getText(resourceID)
                    + " \"" + keyword + "\"";
        } else {
            text = view.getContext().getText(resourceID);
        }
        return text;
    }

    /**
     * Observers are ignored; nothing here ever reports a data change.
     */
    public void registerDataSetObserver(DataSetObserver arg0) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#unregisterDataSetObserver(android.database.
     * DataSetObserver)
     */
    public void unregisterDataSetObserver(DataSetObserver arg0) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return this.list_item_number;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int arg0) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemViewType(int)
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View view, ViewGroup viewgroup) {
        // A new TextView from getInitTextView is styled once (text size 22, padding 10, centered);
        // a recycled one is reused as is and only gets new text.
        TextView txt;
        if (view == null) {
            txt = this.getInitTextView();
            txt.setTextSize(22);
            txt.setPadding(10, 10, 10, 10);
            txt.setGravity(Gravity.CENTER);
        } else {
            txt = (TextView) view;
        }

        int id = position;
        // Without spell check, position 0 shows id 1 and position 2 shows id 3, so the
        // spelling-check row never appears.
        if (!isHaveSpellCheck) {
            id++;
        }
        view = txt;
        txt.setText(getStringFromResource(id, view));
        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getViewTypeCount()
     */
    public int getViewTypeCount() {
        return 1;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#hasStableIds()
     */
    public boolean hasStableIds() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#isEmpty()
     */
    public boolean isEmpty() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#areAllItemsEnabled()
     */
    public boolean areAllItemsEnabled() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ListAdapter#isEnabled(int)
     */
    public boolean isEnabled(int position) {
        return true;
    }

}
