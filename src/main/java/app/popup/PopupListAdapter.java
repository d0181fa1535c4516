/*
 * Base adapter for the popup list that builds each row as a padded TextView and reuses a recycled
 * row when it is a TextView.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the ">>" popup list: one text row per item, showing getItem(position).toString().
 * Subclasses give getCount and getItem.
 */
public abstract class PopupListAdapter extends BaseAdapter {
    protected Context context;

    public PopupListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(this.context);
        // Converts 10 dp to pixels, rounded to nearest; for example, density 1.5 gives 15.5, cast
        // to 15.
        int padding = (int) (10 * this.context.getResources().getDisplayMetrics().density + 0.5f);
        row.setPadding(padding, padding, padding, padding);
        // A null item throws NullPointerException here.
        row.setText(getItem(position).toString());
        return row;
    }
}
