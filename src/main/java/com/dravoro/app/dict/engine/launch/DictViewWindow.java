/*
 * An Android activity that shows dictionary entries. It builds one EngineModel per dictionary file
 * name, then fixes the main model and its list, word and segment positions in one of two ways:
 * from saved state or Intent extras, or by running a keyword search. After that it builds the
 * window. The page count for paging comes from whichever source applies: a content-provider URL,
 * the search model, the main model's list, or the application's menu item list. Two small caches
 * each hold up to five destroyed EngDictView objects for reuse. onSaveInstanceState writes the
 * same keys that onCreate reads back before it falls back to the Intent extras.
 */
package com.dravoro.app.dict.engine.launch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.arabic.UI.EmptyEditorFactory;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.views.EngDictView;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry window opened by startCrossSearch. Its position fields are shared between onCreate,
 * getItemCount and onSaveInstanceState.
 */
@TargetApi(11) public class DictViewWindow extends EngWindow {


	public static final String CROSSSEARCH_ACTION = "com.dravoro.app.dict.CROSSSEARCH";
	
	/**
	 * 以跨查方式启动词典正文窗口，extras中的参数会被复制到新窗口的Intent中。
	 * 若调用方是EngWindow且尚未标记唯一进入，则标记后以startActivityForResult启动。
	 * extras中：beginPos 为翻页的开始位置；menuListFocus 为从索引列表这样的menuList中来时的焦点项；
	 * isMainExp 表示是否主搜索。
	 * @param cont 调用方
	 * @param extras 要传递的参数
	 * @param url 未使用
	 * @param listIndexOfQue 未使用
	 */
	public static void startCrossSearch(Context cont, Bundle extras, Object url, int listIndexOfQue) {
		// Missing int extras become -1 for listPos, wordPos, beginPos and menuListFocus. For
		// segPos, deskId, fatherId, mainModelIndex and orgPos they become 0.
		Intent intent = new Intent(cont, DictViewWindow.class);
		intent.putExtra("keyword",extras.getString("keyword"));
		intent.putExtra("listPos", extras.getInt("listPos", -1));
		intent.putExtra("wordPos", extras.getInt("wordPos", -1));
		intent.putExtra("segPos", extras.getInt("segPos"));
		intent.putExtra("fileNames", extras.getStringArrayList("fileNames"));
		intent.putExtra("deskId", extras.getInt("deskId"));
		intent.putExtra("fatherId", extras.getInt("fatherId"));
		intent.putExtra("mainModelIndex", extras.getInt("mainModelIndex"));
		intent.putExtra("orgPos", extras.getInt("orgPos"));
		intent.putExtra("subClassInfoEntry", extras.getIntegerArrayList("subClassInfoEntry"));
		intent.putExtra("setPkgName",extras.getString("setPkgName"));
		intent.putExtra("useEgnFileTitle", extras.getBoolean("useEgnFileTitle", false));
		// The flag is passed as the string "true", not as a boolean extra.
		intent.putExtra("__engine_not_set_title", "true");
		
		intent.putExtra("beginPos", extras.getInt("beginPos", -1));
		intent.putExtra("menuListFocus", extras.getInt("menuListFocus", -1));
		intent.putExtra("isMainExp", extras.getBoolean("isMainExp"));
		
		// An Activity caller is cast to EngWindow. While that window's unique-enter flag stays
		// set, further calls from it start nothing.
		if(cont instanceof Activity) {
			EngWindow win = (EngWindow)cont;
			if (!win.ismUniqueEnter()) { //只启动一次，避免窗口重复叠加
				win.setUniqueEnter(true);
				((Activity)cont).startActivityForResult(intent, 1);
			}
		}
		else {
			cont.startActivity(intent);
		}

	}

	/**
	 * Can be replaced by null inside getSearchModel, so read it through that getter rather than
	 * directly.
	 */
	protected SearchModel mSearchModel;
	/**
	 * Set in onCreate when a beginPos extra arrives but no usable search model exists.
	 */
	protected boolean mIsAlwaysFinishActivitiesHaveBeSetAndCallByListActivity = false;
	public boolean isAlwaysFinishActivitiesHaveBeSetAndCallByListActivity() { return mIsAlwaysFinishActivitiesHaveBeSetAndCallByListActivity; }
	/**
	 * Reading the model has a side effect. A model whose list is null or empty is dropped for
	 * good, and every later call returns null.
	 */
	public SearchModel getSearchModel() { 
		if (mSearchModel != null) {
			if (mSearchModel.getModelList() == null) mSearchModel = null;
			else if (mSearchModel.getModelList().isEmpty()) mSearchModel = null;
			if (mSearchModel == null) System.out.print("\nALWAYS_FINISH_ACTIVITIES has be set\n");
		}
		return mSearchModel; 
	}
	
	/**
	 * The first source that applies wins. A non-empty provider URL comes first, then the search
	 * model or main model when mMenuListFocus is -1, and otherwise the menu item list.
	 */
	public int getItemCount() {
		String forPageTurnUrl = getForPageTurnUrl();
		if (forPageTurnUrl != null && forPageTurnUrl.length() > 0) {
			int pos = getCurPosition();
			// With no start position there is nothing to page through.
			if (pos == -1) return 0;
			Cursor cursor = null;
			try {
				// The query URI is the provider URL with the current position appended. If the
				// query throws, the window closes and the count is 0.
				cursor = getContentResolver ().query(Uri.parse(forPageTurnUrl + pos), null, null, null, null);
			} 
			catch (Exception e) {
				finish();
				return 0;
			} 
			String temp = Uri.decode(forPageTurnUrl);
			// The count is taken from the seventh '|' separated field of the decoded URL. If there
			// are fewer than seven fields, the count stays 0.
			String[] end = temp.split("\\|");
			int listCount = 0;
			if(end!=null&&end.length>6){
				listCount = DealString.strToNum(end[6], 0, end[6].length());
			}
			if(cursor!=null){
				cursor.close();
			}
			return listCount;
		}
		// The first else pairs with the inner if. A search model with a non-negative position
		// gives the search result count; otherwise the main model's list count is used.
		if (mMenuListFocus == -1)
			if (getSearchModel() != null
					&& getCurPosition() >= 0)
				return getSearchModel().getCount();
			else
				return ((EngineModel) DealList.findElementById(
						mDataModelList, mMainDataModelID))
						.getListCount();
		else {
			int menuItemList[] = ((ApplicationHelper) getApplication())
					.getMenuItemList();
			// A null menu item list falls through to a count of 0.
			if(menuItemList!=null)
				return menuItemList.length;	
		}
		return 0;
	}
	
	/**
	 * 返回列表项数目，最大不超过EngWindow.MAX_SUPPORT_COUNT
	 */
	public int getItemCountEx(){
		int count = getItemCount();
		// Example: with a count of MAX_SUPPORT_COUNT + 3, MAX_SUPPORT_COUNT is returned.
		if(count > EngWindow.MAX_SUPPORT_COUNT){
			return EngWindow.MAX_SUPPORT_COUNT;
		}else{
			return count;
		}
	}
	/**
	 * 当不为-1的时候，表示其为一个menu列表，点击或滑动东西的时候出来的一个列表中的项目索引
	 */
	protected int mMenuListFocus = -1;
	/**
	 * 翻页时用于查询内容提供者的url，非空时列表项数目由它决定
	 */
	protected String mForPageTurnUrl = null;
	
	public String getForPageTurnUrl(){
		return mForPageTurnUrl;
	}
	
	/**
	 * url forPageTurnUrl取东西的起始位置
	 */
	public int getCurPosition() {return mCurPosition;}
	/**此表示的位置是真实的位置，从0开始*/
	protected int mCurPosition = -1;
	
	public void setCurPosition(int pos){mCurPosition = pos;}
	
	private List<EngDictView> mWebViewList = new ArrayList<EngDictView>();
	private List<EngDictView> mSecondWebViewList = new ArrayList<EngDictView>();

	/**
	 * 取出一个缓存的已销毁的EngDictView，缓存超过4个时取最早的一个，否则返回null
	 */
	public EngDictView getSavedWebView(){
		// After onDestroy the list is null, so no view is handed out.
		if(null == mWebViewList){
			return null;
		}
		// A view is handed out only when the cache is full at five, and the oldest one goes first.
		// With four or fewer cached views, null is returned.
		if(mWebViewList.size() > 4){
			// 最多缓存5个WebView
			return mWebViewList.remove(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 取出一个缓存的已销毁的第二个EngDictView，缓存超过4个时取最早的一个，否则返回null
	 */
	public EngDictView getSavedSecondWebView(){
		if(null == mSecondWebViewList){
			return null;
		}
		if(mSecondWebViewList.size() > 4){
			// 最多缓存5个WebView
			return mSecondWebViewList.remove(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 缓存一个已销毁的EngDictView，最多5个
	 */
	public boolean saveDestroyedWebView(EngDictView view){
		if(null == mWebViewList){
			return false;
		}
		// Example: with five views already cached, the view is not stored and false is returned.
		if(mWebViewList.size() < 5){
			mWebViewList.add(view);
			return true;
		}else{
			return false;
		}
	}
	
	public boolean saveDestroyedSecondWebView(EngDictView view){
		if(null == mSecondWebViewList){
			return false;
		}
		if(mSecondWebViewList.size() < 5){
			mSecondWebViewList.add(view);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * When this is not -1, onSaveInstanceState saves this model instead of the main model.
	 */
	protected int mFocusModelIdx = -1;
	public int getFocusModelIdx() {
		return mFocusModelIdx;
	}
	public void setFocusModelIdx(int mFocusModelIdx) {
		this.mFocusModelIdx = mFocusModelIdx;
	}
	
	/**
	 * The launching Intent's extras, read again in onSaveInstanceState.
	 */
	protected Bundle mExtra = null;
	public void setMenuListFocus(int ftFocus) {
		mMenuListFocus = ftFocus;
	}
	public int getMenuListFocus() {
		return mMenuListFocus;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override protected void onCreate(Bundle savedInstanceState) {
		// 先准备好EngPropertyBean，后面会用到
		EngPropertyBean.prepare(this);
		// 隐藏ActionBar
		ActionBar actionBar =  getActionBar();
		if(actionBar!=null){
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
			actionBar.setHomeButtonEnabled(false);
			// EngPropertyBean is prepared before super.onCreate, so the delayed Runnable below can
			// ask it about the device.
			getActionBar().hide();
		}
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		mExtra = intent.getExtras();
		ArrayList<String> fileNames = null;
		String keyword = null;
		// The keyword is read only when there is no saved state. A restored window therefore
		// always takes the position path, never the keyword search.
		if (null != savedInstanceState) {
			fileNames = savedInstanceState.getStringArrayList("fileNames");
			if (fileNames == null) {
				String name = savedInstanceState.getString("fileNames");
				if (name != null) {
					fileNames = new ArrayList<String>();
					fileNames.add(name);
				}
			}
		} else {
			keyword = mExtra.getString("keyword");
		}

		// Saved file names win; otherwise the extras are tried, first as a list and then as a
		// single string.
		if (fileNames == null) {
			fileNames = mExtra.getStringArrayList("fileNames");
		}
		if (fileNames == null) {
			String name = mExtra.getString("fileNames");
			if (name != null) {
				fileNames = new ArrayList<String>();
				fileNames.add(name);
			}
		}
		
		if(null==keyword){
			// A setting value of 1 leaves mSearchModel null, so getItemCount falls back to the
			// main model's list count.
			if (1 == Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)) {
				//设置了总是销毁活动时，不使用Application中保存的搜索模型
				mSearchModel = null;
			}
			else {
				mSearchModel = ((ApplicationHelper) getApplication()).getSearchModel();
			}
			
			mDataModelList = new ArrayList<EngineModel>();
			
			int mainModelIndex = -1;
			int deskId = -1;
			int fatherId = -1;
			int listPos = -1;
			int wordPos =-1;
			int segPos=-1;
			int orgPos=-1;
			ArrayList<Integer> subClassInfoEntry = null;
			
			// Saved values win. Any value still -1 is then taken from the extras.
			if(null != savedInstanceState){
				mainModelIndex = savedInstanceState.getInt("mainModelIndex", -1);
				deskId = savedInstanceState.getInt("deskId", -1);
				fatherId = savedInstanceState.getInt("fatherId", -1);
				listPos = savedInstanceState.getInt("listPos", -1);
				wordPos = savedInstanceState.getInt("wordPos", -1);
				segPos = savedInstanceState.getInt("segPos", -1);
				orgPos = savedInstanceState.getInt("orgPos", -1);
				
				mCurPosition = savedInstanceState.getInt("beginPos", -1);
				mMenuListFocus = savedInstanceState.getInt("menuListFocus", -1);
				mForPageTurnUrl = savedInstanceState.getString("providerUrl");
				subClassInfoEntry = savedInstanceState.getIntegerArrayList("subClassInfoEntry");
			}
			
			if(mainModelIndex == -1){
				// Unlike the keys below, a missing mainModelIndex or deskId extra gives 0, not -1.
				mainModelIndex = mExtra.getInt("mainModelIndex");
			}
			if(deskId == -1){
				deskId = mExtra.getInt("deskId");
			}
			if(fatherId == -1){
				fatherId = mExtra.getInt("fatherId", -1);
			}
			if(listPos == -1){
				listPos = mExtra.getInt("listPos", -1);
			}
			if(wordPos == -1){
				wordPos = mExtra.getInt("wordPos", -1);
			}
			if(segPos == -1){
				segPos = mExtra.getInt("segPos", -1);
			}
			if(orgPos == -1){
				orgPos = mExtra.getInt("orgPos", -1);
			}
			
			if (mExtra.getBoolean("isMainExp")) {
				ismainexp = true;
			}

			try {
				int i = 0;
				EngineModel model;
				// The model at mainModelIndex keeps its own desk. Every other model moves to its
				// cross-search window when one exists.
				for (String fileName : fileNames) {
					model = new EngineModel(fileName, -1);
					if (i != mainModelIndex) {
						int windowId = model.getCrossSearchWinId(-1);
						if (windowId != -1)
							model.setDeskId(windowId);
					}
					mDataModelList.add(model);
					++i;
				}
				
				if (mForPageTurnUrl == null) {
					mForPageTurnUrl = mExtra.getString("providerUrl");
				}
				String forPageTurnUrl = getForPageTurnUrl();
				boolean hasProviderUrl = false;
				if (forPageTurnUrl != null && forPageTurnUrl.length() > 0) hasProviderUrl = true;
				// A provider URL always takes beginPos from the extras, even over a saved
				// position. Without one, beginPos is used only if nothing was saved and a search
				// model exists.
				if ((mCurPosition == -1 && getSearchModel() != null) || hasProviderUrl) {
					mCurPosition = mExtra.getInt("beginPos", -1);
				}
				
				if (mExtra.getInt("beginPos", -1) != -1 && getSearchModel() == null)
					mIsAlwaysFinishActivitiesHaveBeSetAndCallByListActivity = true;
				if (mMenuListFocus == -1) {
					mMenuListFocus = mExtra.getInt("menuListFocus", -1);
				}
				
				if (subClassInfoEntry == null) {
					subClassInfoEntry = mExtra.getIntegerArrayList("subClassInfoEntry");
				}
				// mainModelIndex must be a valid index into the file list.
				model = mDataModelList.get(mainModelIndex);
				
				//只有listPos时，由它换算出wordPos
				if(-1 != listPos && wordPos == -1){
					wordPos = model.listToContent(listPos);
				}
				
				model.setListPos(listPos);
				model.setWordPos(wordPos);
				model.setSegPos(segPos);
				model.setOrgPos(orgPos);
				
				// An explicit desk id is used as given, together with the passed father id.
				if(-1 != deskId){
					model.setDeskId(deskId);
					model.setFatherId(fatherId);
				}else{
					// 没有指定路径时，进入编辑框对应的目标路径，原路径作为父路径
					int deskId_temp = model.getTranslator().getTargetWndId(model.getLineEditPara().getListId());
					fatherId = model.getDeskId();
					model.setDeskId(deskId_temp);
					model.setFatherId(fatherId);
				}
				// The only difference between the branches is the second argument, which follows
				// the model's isUseIdxAsSublist setting.
				if (model.getSetting().isUseIdxAsSublist()) {
					model.setSubClassInfoEntry(subClassInfoEntry, true);
				}
				else {
					model.setSubClassInfoEntry(subClassInfoEntry, false);
				}

				mMainDataModelID = model.getId();
			} catch (EngException e) {
				e.printStackTrace();
				finish();
				return;
			}
		}
		else {
			// 以关键字搜索的方式进入
			mDataModelList = new ArrayList<EngineModel>();
			
			// Serves only as the target array for toArray.
			String fileNamesArray[] = new String[fileNames.size()];
			
			int curLanguage = EngineModel.getLangueId(mExtra.getString("searchLang"));
			// 未指定搜索语言时，由关键字中的字符来判断
			if (curLanguage == -1) {
				// Characters are scanned until one maps to a language. For example, if the first
				// character already gives a language, the loop stops after one step.
				int i = 0;
				for (; i < keyword.length() && curLanguage == -1; i++)
					curLanguage = DealString.getCharLangSearch(keyword.charAt(i));
			}
			
			if (curLanguage != -1) {
				Main.getAllEgnFileNames(this, fileNames.toArray(fileNamesArray), curLanguage, mDataModelList);
			}
			// When the language-specific load finds no file, all files are loaded instead.
			if (mDataModelList.size() < 1) { 
				Main.getAllEgnFileNames(this, fileNames.toArray(fileNamesArray), mDataModelList, true);
			}
			
			SearchModel searchModel = null;
			int index = 0;
			// Without the match-list mark the search is type 0, and the match-location mark is
			// switched on only for the duration of that search.
			if(!mExtra.getBoolean("searchMatchListMark", false)) {

				searchModel = new SearchModel(this, mDataModelList, 0);
				searchModel.addDetailSetting("match_location_when_input", "false");
				searchModel.setMarkSearchInMatchLocation(true);
				index = searchModel.wiseSearch(keyword.trim());
				searchModel.setMarkSearchInMatchLocation(false);
			}
			else {
				searchModel = new SearchModel(this, mDataModelList, 2);
				String skipfiltervalue = mExtra.getString("__skipFilteInputString");
				if(null!=skipfiltervalue && skipfiltervalue.equalsIgnoreCase("true")) {
					searchModel.setSkipFilterInputSting(true);
				}
				System.out.print("the length of the ModelList that will be search" + mDataModelList.size() + "\n");
				
				index = searchModel.wiseSearch(keyword.trim());
				// A failed type 2 search is retried as type 0.
				if (index == -1) {
					searchModel.setSearchType(0, null);
					searchModel.addDetailSetting("match_location_when_input", "false");
					index = searchModel.wiseSearch(keyword.trim());
				}
			}
			
			// A keyword with no match shows a toast and closes the window.
			if (index == -1) {
		        Toast.makeText(this, R.string.nofound, Toast.LENGTH_SHORT).show();
		        finish();
		        return;
			}
			else {
				// Type 2 takes the first model in the ID list; other types take the model the wise
				// search matched.
				if (searchModel.getSearchType() == 2) {
					mMainDataModelID = searchModel.getIDList().get(0);
				}
				else {
					mMainDataModelID = searchModel.getWiseSearchMatchId();
				}
				EngineModel mainModel = (EngineModel)searchModel.getDataModelById(mMainDataModelID);
				mainModel.setOrgPos(searchModel.getCurKeyPos());
				// L2E returns the word position at index 0 and the segment position at index 1;
				// they are applied below.
				int[] listAndWord =  searchModel.L2E(index, mMainDataModelID);

				mSearchModel = searchModel;
				if (searchModel.getSearchType() == 2) {
					// Type 2 results are paged from position 0 of the search model.
					mCurPosition = 0;
				}
				
				int wordPos = listAndWord[0];
				int segPos = listAndWord[1];
				EngineModel mainModel1 = (EngineModel)DealList.findElementById(mDataModelList, mMainDataModelID);
				mainModel1.setListPos(index);
				
				int wndPosid = -1;
				int father = -1;
				// Style 0 moves to the edit line's target window, with the old desk as father.
				// Style 7 keeps the current desk and father. Any other style sets both to -1.
				switch (mainModel1.getWindowStyle()) {
					case 0: {
						/*进入编辑框对应的目标路径，原路径作为父路径*/
						wndPosid = mainModel1.getTranslator().getTargetWndId(mainModel1.getLineEditPara().getListId());
						father = mainModel1.getDeskId();
						break;
					}
					case 7: {
						/* 直接沿用当前的路径 */
						wndPosid = mainModel1.getDeskId();
						father = mainModel1.getFatherId();
						break;
					}
					default:
						break;

				}
				mainModel1.setDeskId(wndPosid);
				mainModel1.setFatherId(father);
				mainModel1.setWordPos(wordPos);
				mainModel1.setSegPos(segPos);
			}
			
			
		}

		// Both paths leave mMainDataModelID set, so this lookup finds the main model.
		EngineModel selfModel = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
		String pkgName = intent.getStringExtra("setPkgName");
		
		selfModel.setUseEgnFileTitle( intent.getBooleanExtra("useEgnFileTitle",  false) );
		
		if(null != pkgName){
			selfModel.setPkgName(pkgName);
		}
		
		if (selfModel.getSetting().isSmallWnd()) {
			// The window size changes only for dictionaries set up as small windows.
			EngWindow.setWindowSize(this);
		}
		
		try {
			constructWindow(null, null, 0);
		} catch (OutOfMemoryError e) {
			Log.d("DictEngine", "Activity Out of memory!!!!!!!!!!!!");
			finish();
		}
		catch (NullPointerException eee) {
			Log.i("Null past","past here");
			// 编辑框构建失败时抛出的空指针，直接关闭窗口
			if(eee instanceof EmptyEditorFactory.FactoryNullPointerException){
				finish();
				return;
			}
			throw eee;
		}
		setTheme(R.style.Transparent);
		
		if(mMainView instanceof ViewPager){
			// After one second the ViewPager is told to keep one page on each side, except on
			// Arabic devices.
			mMainView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					//阿拉伯设备上不设置
					if(EngPropertyBean.getInstance().isArabicDevice()){
						return;
					}
					((ViewPager)mMainView).setOffscreenPageLimit(1);
				}
			}, 1000L);
		}
		
		
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		
		if ( mWebViewList != null ) {
			mWebViewList.clear();
		}
		// Nulling the lists makes the getters return null and the savers return false from then
		// on.
		mWebViewList = null;
		
		if ( mSecondWebViewList != null ) {
			mSecondWebViewList.clear();
		}
		mSecondWebViewList = null;
	}

	@Override protected void onStop() {
		super.onStop();
	}

	/**
	 * Not calling super skips the default restore; saved state is read in onCreate instead.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * Writes the main model's position under the same keys that onCreate reads back before falling
	 * back to the Intent extras. The main model, or the focused one when mFocusModelIdx is not -1,
	 * is saved by its file's place in the saved file names, so a restored window reopens on it.
	 */
	@Override protected void onSaveInstanceState(Bundle outState) {

		// Starts from the main model's place in the model list, which the focused model index then
		// replaces if one is set.
		int mainModelIndex = mDataModelList.indexOf(DealList.findElementById(mDataModelList, mMainDataModelID));
		if(-1 != this.mFocusModelIdx){
			mainModelIndex = mFocusModelIdx;
		}
		
		EngineModel mainModel = mDataModelList.get(mainModelIndex);
		// A restored window builds one model per saved file name, so the index saved is the main
		// model's file in that list.
		ArrayList<String> savedFiles = mExtra.getStringArrayList("fileNames");
		mainModelIndex = savedFiles == null ? 0 : Math.max(0, savedFiles.indexOf(mainModel.getEngFileName()));
		
		outState.putInt("mainModelIndex", mainModelIndex);
		outState.putInt("deskId", mainModel.getDeskId());
		outState.putInt("fatherId", mainModel.getFatherId());
		outState.putInt("listPos", mainModel.getListPos());
		outState.putInt("wordPos", mainModel.getWordPos());
		outState.putInt("segPos", mainModel.getSegPos());
		outState.putInt("orgPos", mainModel.getOrgPos());
		
		outState.putInt("beginPos", mCurPosition);
		outState.putInt("menuListFocus", mMenuListFocus);
		outState.putString("providerUrl", mForPageTurnUrl);
		outState.putIntegerArrayList("subClassInfoEntry", mainModel.getSubClassInfoEntry());
		
        // 保存打开的文件名，恢复时使用
        if(mExtra.getStringArrayList("fileNames") != null ){
        	// The file names are saved in the same form they arrived in, a list or a single
        	// string, matching how onCreate reads them.
        	outState.putStringArrayList("fileNames", mExtra.getStringArrayList("fileNames"));
        }else{
        	outState.putString("fileNames", mExtra.getString("fileNames"));
        }
		// The super call runs after this class has written its own keys.
		super.onSaveInstanceState(outState);
	}
}
