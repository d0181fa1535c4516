/*
 * A callback interface with two methods: one supplies a view for a list position, and the other
 * handles entering an item and returns an int.
 */
package com.dravoro.app.dict.engine.listeners;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lets a line editor's owner adjust the preview view and open an item of a SearchModel.
 */
public interface LineEditorListener {
    public View getPreView(int position, View convertView, ViewGroup parent);

    public int itemEnter(int position);
}
