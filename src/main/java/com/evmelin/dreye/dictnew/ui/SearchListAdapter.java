/*
 * An adapter for a list of HTML-formatted strings in which entries also found in listTag act as
 * disabled headers with their own layout. getItem turns each raw entry into plain text through
 * DealSpan.fromHtml, using the style string from cssEgnModel, and then through
 * ApplicationHelper.filterQuanNumberForList. getView and isEnabled both compare that converted
 * text against listTag. setCssEgnModel must be called before any item is read, because getItem
 * dereferences cssEgnModel.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.List;

public class SearchListAdapter extends ArrayAdapter<String> {

	private List <String>listTag;
	private int mListFontSize;
	private EngineModel cssEgnModel;
	
	protected Context mContent;
	
	public SearchListAdapter(Context context,
			List<String> objects, List<String> listTag) {
		
		super(context, 0, objects);
		this.listTag = listTag;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		View view;
		TextView textview;
		
		
		// A fresh view is inflated on every call, and convertView is not reused.
		if (listTag.contains(this.getItem(position))) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item_tag, null);
		} else {
			view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item, null);
		}
		
		textview = (TextView) view.findViewById(R.id.group_list_item_text);
		
		// mListFontSize stays 0 until setListItemFontSize is called.
		textview.setTextSize(this.mListFontSize);
		textview.setText(this.getItem(position));

		return view;
	}
	
	//for disabled item
	@Override
	public boolean isEnabled(int position) {
		
		if (listTag.contains(this.getItem(position)))
			return false;
		
		return super.isEnabled(position);
	}

	public void setCssEgnModel(EngineModel cssEgnModel) {
		this.cssEgnModel = cssEgnModel;
	}
	
	public void setListItemFontSize(int fontSize) {
		this.mListFontSize = fontSize;
	}

	@Override
	public String getItem(int position) {

		String item = super.getItem(position);
		EngPropertyBean bean = EngPropertyBean.getInstance();
		return ApplicationHelper.filterQuanNumberForList(DealSpan.fromHtml(mContent, item, cssEgnModel.getSkdString(),
				bean.getTextSize()).toString());
	}
	
}
