/*
 * Shows the main data model's multi-item setup as a GridView. The item count comes from getDwSum.
 * Each item's title index is turned into text with getEngAppString. Items whose style is
 * MENU_UI_EDIT become an EditText with the title as a hint, and every other style becomes a
 * TextView showing the title.
 */
package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.structs.CnfMulitUI;

public class MultiUIFactory extends ContentViewFactory{
	/**
	 * Replaced with a new grid on each createContentView call.
	 */
	private GridView mGridView;
	/** item style shown as an edit text **/
	private final static int MENU_UI_EDIT = 1;
	
	public MultiUIFactory(EngWindow window) {
		super(window);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean handleBack() {
		return false;
	}

	@Override
	public void destroyContentView(View mainView) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public View createContentView(Bundle b, Object arg, int mainModelID) {
		final EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
		final CnfMulitUI multiUI = dataModel.getMultiUI();
		mGridView = new GridView(mWindow);
		mGridView.setVerticalSpacing(10);
		mGridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// getDwSum must not be larger than the items array, or getItem and getView index
				// past its end.
				return multiUI.getDwSum();
			}
			@Override
			public Object getItem(int position) {
				int titleIdx = multiUI.getItems()[position].getTitleIdx();
				return dataModel.getEngAppString(titleIdx, 500);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (multiUI.getItems()[position].getStyle() == MENU_UI_EDIT) {
					EditText et = new EditText(mWindow);
					et.setHint((CharSequence)getItem(position));
					return et;
				}
				else {
					TextView textView = new TextView(mWindow);
					textView.setText((CharSequence)getItem(position));
					return textView;
				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				switch (multiUI.getItems()[position].getStyle()) {
				case MENU_UI_EDIT:
					break;
					
				default:
					break;
				}
			}
		});
		return mGridView;
	}
}
