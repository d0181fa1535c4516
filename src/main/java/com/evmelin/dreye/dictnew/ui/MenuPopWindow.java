/*
 * Wraps a ListView in a PopupWindow. Callers build it with the items, attach a listener and call
 * showPopupWindow from the anchor's click, which toggles it. The window never dismisses itself on
 * an item tap.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evmelin.dreye.dictnew.trial.R;

import java.util.List;

/**
 * Drop-down menu shown under a title-bar button: one row (menu_pop_window_item) per string. A tap
 * goes to the listener set with setOnItemClick, which closes the menu itself.
 */
public class MenuPopWindow extends PopupWindow {

    private ListView mListView;

    public MenuPopWindow(Context context, List<String> items) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.menu_pop_window, null);
        mListView = (ListView) view.findViewById(R.id.lv_toptitle_menu);
        mListView.setAdapter(new ArrayAdapter<>(context, R.layout.menu_pop_window_item, R.id.menu_item_text, items));

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a touch outside the popup or the back key
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is colour 0, fully transparent, so only the inflated layout's own look
        // shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        // Item taps do not close the popup here; the listener has to call dismiss.
        mListView.setOnItemClickListener(listener);
    }

    /** Shows the menu below the anchor, or closes it when it is already showing. */
    public void showPopupWindow(View anchor) {
        // Calling this from the anchor's click turns the menu on and off.
        if (!isShowing()) {
            showAsDropDown(anchor);
        } else {
            dismiss();
        }
    }
}
