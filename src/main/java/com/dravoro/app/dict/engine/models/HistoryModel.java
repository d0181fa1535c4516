/*
 * Adapts a cursor of history rows into a list of single-line TextViews, each showing the keyword
 * of one entry. getItem moves the one shared cursor to a row and returns it, and
 * getHistoryInfoFromCursor copies that row into a HistoryInfo, so every row read goes through that
 * pair. getCount may build mSubList, a map from visible list positions to cursor rows, and getView
 * converts its position through TranslatePos before drawing. getCount must therefore run before
 * getView, so that the map matches the current filter.
 */
package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.structs.HistoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * History data Model 
 */
public class HistoryModel extends BaseAdapter {
	
	/**
	 * context
	 */
	private Context mContext;
	
	/**
	 * cursor rows info
	 */
	private Cursor mCursor;
	
	/**
	 * data model
	 */
	private SearchModel mSearchModel;

	/**
	 * list Map
	 */
	private HashMap<Integer, Integer> mSubList;

	/**
	 * constructor
	 * @param context context 
	 * @param mCursor history cursor
	 * @param mSearchModel data model
	 */
	public HistoryModel(Context context, Cursor mCursor, SearchModel mSearchModel) {
		mContext = context;
		this.mCursor = mCursor;
		this.mSearchModel = mSearchModel;
	}

	/**
	 * translate position 
	 * @param position source position
	 * @return dest position
	 */
	public int TranslatePos(int position) {
		// With a filter map, list position i shows the cursor row stored under key i. Without one,
		// list positions and cursor rows are the same.
		if (mSubList!= null) {
			return mSubList.get(position);
		}

		return position;
	}

	/**
	 * get history information from cursor
	 * @param hisCt cursor value
	 * @return history information
	 */
	private HistoryInfo getHistoryInfoFromCursor(Cursor hisCt) {
		String dictLang = hisCt.getString(hisCt.getColumnIndex("name"));
		int nPos = hisCt.getInt(hisCt
				.getColumnIndex("position"));
		int nSubPos = hisCt.getInt(hisCt
				.getColumnIndex("subpos"));
		// The history query exposes the time column under the alias _id, so this reads the entry's
		// time sequence value.
		long time = hisCt.getLong(hisCt.getColumnIndex("_id"));
		int keyPos = hisCt.getInt(hisCt
				.getColumnIndex("keypos"));

		HistoryInfo hisinfo = new HistoryInfo();
		hisinfo.setName(dictLang);
		hisinfo.setPosition(nPos);
		hisinfo.setSubPos(nSubPos);
		hisinfo.setTime(time);
		hisinfo.setKeyPos(keyPos);

		return hisinfo;
	}

	/**
	 * set view string
	 * @param view view
	 * @param context history cursor
	 */
	private void setView(View view, Cursor context) {
		HistoryInfo hisinfo = getHistoryInfoFromCursor((Cursor) context);

		int nPos = hisinfo.getPosition();
		String fileName = hisinfo.getName();

		int id = mSearchModel.getDataModelIdByName(fileName, 0);
		// Concatenating with "" yields a String whatever object getListword returns.
		String keyWord = "" + mSearchModel.getListword(nPos, id);

		TextView tView = (TextView) view;
		tView.setText(DealSpan.fromHtml(mContext, keyWord, mSearchModel
				.getSkdString(id), (int) tView.getTextSize()));
	}

	@Override
	public int getCount() {
		mSubList = null;
		
		// The filter is decided by row 0's dictionary alone. It applies only when that dictionary
		// has sub-class info whose sub-list count differs from its full list count.
		if (mCursor.getCount() > 0) {
			HistoryInfo hisinfo = getHistoryInfo(0);

			String fileName = hisinfo.getName();

			int id = mSearchModel.getDataModelIdByName(fileName, 0);
			EngineModel leftModel = mSearchModel.getDataModelById(id);

			if (leftModel != null) {
				if (leftModel.getSubClassInfo() != null
						&& leftModel.getListCount() != leftModel.getSubClassInfo().getSubListNum()) {
					HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
					int count = mCursor.getCount();

					int mSubIndex = 0;
					int[] subPos = leftModel.getSubClassInfo().getSubLists();
					ArrayList<Integer> tmp = new ArrayList<Integer>();
					for (int i = 0; i < subPos.length; i++) {
						tmp.add(i, subPos[i]);
					}

					// Rows from other dictionaries are always kept; rows from row 0's dictionary
					// are kept only if their position is in the sub-list. For example, with
					// sub-list {3,7} and rows (same dict, pos 3), (same dict, pos 5), (other
					// dict), the map is {0->0, 1->2} and the count is 2.
					for (int i = 0; i < count; i++) {
						HistoryInfo info = getHistoryInfo(i);
						if (!TextUtils.equals(fileName, info.getName())
								|| tmp.contains(info.getPosition())) {
							map.put(mSubIndex++, i);
						}
					}

					mSubList = map;
					// mSubList is set only here and is cleared at the start of each getCount, so
					// a later getCount that returns the full count drops the old map.
					return mSubIndex;
				}
			}
		}

		return mCursor.getCount();
	}
	
	/**
	 * get history information 
	 * @param curPos position
	 * @return history information 
	 */
	public HistoryInfo getHistoryInfo(int curPos) {
		// The returned cursor is the shared one, so the row must be read before any other getItem
		// call moves it.
		Cursor hisCt = (Cursor) getItem(curPos);
		return getHistoryInfoFromCursor(hisCt);
	}

	@Override
	public Object getItem(int position) {
		int tmp = position;
		mCursor.moveToPosition(tmp);
		return mCursor;
	}

	/**
	 * get item content
	 * @param position item position
	 * @return item content
	 */
	public String getItemContent(int position) {
		// Takes a raw cursor row, not a list position, so a caller holding an adapter position
		// should map it with TranslatePos first.
		HistoryInfo hisinfo = getHistoryInfo(position);
		int id = mSearchModel.getDataModelIdByName(hisinfo.getName(), 0);
		String keyWord = "" + mSearchModel.getListword(hisinfo.getPosition(),
				id);
		return keyWord;
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 when the position lies outside the cursor's rows.
		if (mCursor.moveToPosition(position)) {
			return mCursor.getLong(mCursor.getColumnIndex("_id"));
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		int tmp = TranslatePos(position);
		// Styling and font are applied only when a new view is created; recycled views keep them
		// and only receive new text.
		if (view == null) {
			view = new TextView(mContext);
			
			TextView tView = (TextView) view;
			tView.setHorizontallyScrolling(true);
			tView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			tView.setMarqueeRepeatLimit(-1);
			tView.setTextColor(Color.WHITE);
			tView.setTextSize(EngPropertyBean.POPUP_TEXT_SIZE);
			int padding_left_right = EngPropertyBean.getInstance().getPopupListpadingLR();
			int padding_top_bottom = EngPropertyBean.getInstance().getPopupListpadingTB();
			tView.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom);
			
			// Casts the context to EngWindow, so the adapter needs that window as its context; the
			// font comes from the main data model.
			EngineModel mp = (EngineModel) DealList.findElementById(((EngWindow)mContext).getDataModelList(), ((EngWindow)mContext).getMainDataModelID());
			if(mp.getFontPath()!=null){
				File fileFont = new File(mp.getFontPath());
				if(fileFont.exists()){
					try {
					    Typeface tmpTypeface = Typeface.createFromFile(fileFont.getPath());
					    tView.setTypeface(tmpTypeface);
					} catch (RuntimeException e) {
					    System.err.print("Create font file exception!\n");
					}
				}else{
					System.out.println("Fail to create user font!");
				}
			}
		}

		// The translated row is used here, so the keyword shown belongs to the filtered entry at
		// this list position.
		Cursor context = (Cursor) getItem(tmp);
		setView(view, context);
		return view;
	}
}
