/*
 * Adapts a list of strings for a ListView in which some entries act as section tags. getItem
 * renders each raw entry through DealSpan with the engine model's style string and filters the
 * result. getView and isEnabled then compare that rendered text against the tag list to pick the
 * tag or normal row layout and to disable tag rows.
 */
package com.evmelin.dreye.dictnew.ui;

import android.content.Context;
import android.util.TypedValue;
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

public class GroupListAdapter extends ArrayAdapter<String> {
   private List<String> listTag;
   protected Context mContent;
   private EngineModel cssEgnModel;
   private int mListFontSize;

   public GroupListAdapter(Context context, List<String> listItems, List<String> listTag) {
      super(context, 0, listItems);
      this.listTag = listTag;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View view;

      // The tag test uses the rendered text from getItem, so listTag entries must equal the text
      // after rendering, not the raw string.
      if (listTag.contains(getItem(position))) {
         view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item_tag, null);
      } else {
         view = LayoutInflater.from(getContext()).inflate(R.layout.group_list_item, null);
      }

      TextView textView = (TextView) view.findViewById(R.id.group_list_item_text);

      if (!listTag.contains(getItem(position))) {
         // Only normal rows take the configured font size, in dip; tag rows keep their layout's
         // size.
         textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize);
      }

      textView.setText(getItem(position));

      return view;
   }


   @Override
   public boolean isEnabled(int position) {
      if (listTag.contains(getItem(position))) {
         return false;
      } else {
         return super.isEnabled(position);
      }
   }

   public void setCssEgnModel(EngineModel cssEgnModel) {
      this.cssEgnModel = cssEgnModel;
   }

   public void setListItemFontSize(int fontSize) {
      mListFontSize = fontSize;
   }


   @Override
   public String getItem(int position) {

      String s = super.getItem(position);
      EngPropertyBean engPropertyBean = EngPropertyBean.getInstance();

      if (cssEgnModel != null) {
         return ApplicationHelper.filterQuanNumberForList(DealSpan.fromHtml(mContent, s, cssEgnModel.getSkdString(), engPropertyBean.getTextSize()).toString());
      } else {
         return "";
      }
   }
}
