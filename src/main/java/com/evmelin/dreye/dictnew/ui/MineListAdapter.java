/*
 * Turns a list of SettingGeneral items into recycled rows. The list is kept by reference and not
 * copied, so changes to it show once notifyDataSetChanged is called.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmelin.dreye.dictnew.trial.R;

import java.util.List;

/**
 * Rows of the about, settings and review menus: each row shows the item's icon and name in
 * layout dr_eye_mine_item. Row positions are the list's indexes.
 */
public class MineListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SettingGeneral> mList;

    public MineListAdapter(Context context, List<SettingGeneral> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem and getView
        // are never reached.
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public SettingGeneral getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when the ListView has no recycled row to give. A recycled row brings its
        // ViewHolder in the tag, which skips the findViewById lookups.
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the item layout's params without adding
            // the row, which the ListView does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dr_eye_mine_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SettingGeneral item = mList.get(position);
        // Both the icon and the name are set on every call, so a recycled row never keeps the
        // previous item's icon or name.
        holder.icon.setImageResource(item.getImageSrc());
        holder.name.setText(item.getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
