/*
 * Builds a drill-down menu screen for the main data model. It checks the model's menu list
 * definition, opens its files, and creates a root node held in a MenuListInfo that is stored as
 * the model's tag. It then shows a ListView with a SearchModel adapter. Tapping an item that has
 * children moves down one level and records the tapped position; tapping a leaf launches the
 * dictionary view through enterItem. The back key on the list climbs back to the parent and
 * scrolls to the saved position.
 */
package com.dravoro.app.dict.engine.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngAssert;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.EngineFile;
import com.dravoro.app.dict.engine.structs.MenuList;
import com.dravoro.app.dict.engine.structs.MenuListInfo;
import com.dravoro.app.dict.engine.structs.MenuNode;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;

public class MenuListFactory extends ContentViewFactory {
	public MenuListFactory(EngWindow window) {
		super(window);
	}

	@Override
	public View createContentView(Bundle b, Object arg, int mainModelID) {
		ArrayList<EngineModel> modelList;
		// Stack of positions tapped at each descent: pushed in onItemClick and popped by the back
		// key, so its size matches how many levels below the root the list is.
		final ArrayList<Integer> mFirstVisiblePositions = new ArrayList<Integer>();
		modelList = mWindow.getDataModelList();
		EngineModel dataModel = (EngineModel) DealList.findElementById(modelList, mWindow.getMainDataModelID());
		
		final MenuListInfo menuListInfo = new MenuListInfo();
		
		/** from app get MenuList **/
		MenuList menuList = dataModel.getMenuList();
		/** validate the menu list definition **/
		EngAssert.startAssert(menuList != null, 35020);
		// Each check guards a value used later: the link and file ids go into EngineFile, and the
		// target id stands in as desk id when a leaf is opened.
		EngAssert.startAssert(menuList.getMenuLink() != -1, 35021);
		EngAssert.startAssert(menuList.getMenulist() != -1, 35022);
		EngAssert.startAssert(menuList.getTargetId() != 0, 35023);
		EngAssert.startAssert(menuList.getTargetId() != -1, 35024);
		
		if (menuList.getAttr() == -1) {
			/** when menuList.attr no defined value and set it 0 default **/
			menuList.setAttr((byte) 0);
		}
		menuListInfo.setMenuList(menuList);

		/** open MenuList file **/
		EngineFile engFile = new EngineFile();
		// Menu list file and link from the definition are handed to openAllHandle before the root
		// node is built from them.
		engFile.setMenulistfile(menuList.getMenulist());
		engFile.setMenulistlink(menuList.getMenuLink());
		dataModel.openAllHandle(engFile);
		
		/** title **/
		menuListInfo.setTitleIdx(dataModel.getCaptionBarTitleStringIdx());
		
		/** create root of menu tree **/
		menuListInfo.setCurNode(dataModel.initRootNode());
		// The info is kept as the model's tag so both listeners read the current node from the
		// model instead of capturing this local.
		dataModel.setTag(menuListInfo);
		
		/** set title **/
		String title = dataModel.getEngAppString(menuListInfo.getTitleIdx(), 2000);
		mWindow.setTitle(title);
		dataModel.setDictTitleName(title);
		
		/** list view inflate **/
		View menuListView = mWindow.getLayoutInflater().inflate(R.layout.menulist, null);
		final ListView listView = (ListView) menuListView.findViewById(R.id.menulistview);
		final SearchModel searchModel = new SearchModel(mWindow, modelList, 0);
		listView.setAdapter(searchModel);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				/** up to next level node **/
				SearchModel searchMode = (SearchModel) ((ListView)adapter).getAdapter();
				// The main model is looked up again on every click, so the listener acts on
				// whichever model is main at that moment.
				EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
				MenuListInfo menuListInfo = (MenuListInfo) dataModel.getTag();
				MenuNode curNode = menuListInfo.getCurNode();
				// position indexes the children of the current node, and makeOneNode builds a full
				// node from that entry.
				MenuNode node = dataModel.makeOneNode(curNode.getNodes()[position]);
				
				// A degree above zero means the node has children, so the list goes down one
				// level; otherwise the node is a leaf.
				if (node.getDegree() > 0) {
					// The parent link is what the back key follows to return to this level.
					node.setParent(curNode);
					menuListInfo.setCurNode(node);
					dataModel.setTag(menuListInfo);
					
					/** record this position in order to roll back on back key **/
					mFirstVisiblePositions.add(position);
					searchMode.notifyDataSetChanged();
					// A new level always starts scrolled to its first row.
					listView.setSelection(0);
				} else {
					/** word that connected by item_no **/
					MenuList menuList = dataModel.getMenuList();
					
					/** enter dict view process **/
					/** temporarily use the MenuList target as DeskID **/
					int tempDeskID= dataModel.getDeskId();
					// The menu's target id stands in as desk id while the handles are reopened and
					// enterItem puts the desk id into the bundle.
					dataModel.setDeskId(menuList.getTargetId());
					
					/** open the found dict **/
					EngineFile engFile = new EngineFile();
					engFile.setMenulistfile(menuList.getMenulist());
					engFile.setMenulistlink(menuList.getMenuLink());
					dataModel.openMenuListHandle(engFile);
					
					/** when leaf node then enter dict view process **/
					node.setParent(curNode);
					// The array has one slot per child of the current node and goes both to
					// getItemLinkId and to the application. The word position is the returned link
					// id minus one, for example 5 gives 4.
					int[] menuItemList = new int[curNode.getDegree()];
					dataModel.setWordPos(dataModel.getItemLinkId(node, menuItemList)-1);
					ApplicationHelper app =  ((ApplicationHelper) mWindow.getApplication());
					app.setMenuItemList(menuItemList);
					// menuNo is passed as 0, and the leaf's own number becomes the focus item.
					enterItem(dataModel, 0, node.getNo());
					
					/** restore Desk ID **/
					dataModel.setDeskId(tempDeskID);
					// The handles are reopened after the original desk id is restored, so later
					// menu work no longer uses the target desk.
					dataModel.openMenuListHandle(engFile);
				}
			}
		});
		listView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of the back key is handled; the press and all other keys return
				// false and pass on.
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					SearchModel searchModel = (SearchModel)((ListView)v).getAdapter();
					EngineModel dataModel = (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
					MenuListInfo menuListInfo = (MenuListInfo) dataModel.getTag();
					MenuNode curNode = menuListInfo.getCurNode();
					// At the root there is no parent, so false leaves the back key to the window.
					if (curNode.getParent() != null) {
						menuListInfo.setCurNode(curNode.getParent());
						dataModel.setTag(menuListInfo);
						searchModel.notifyDataSetChanged();
						// The saved position must be read before it is removed; swapping these two
						// lines would scroll to the wrong row.
						listView.setSelection(mFirstVisiblePositions.get(mFirstVisiblePositions.size() - 1));
						mFirstVisiblePositions.remove(mFirstVisiblePositions.size() - 1);
						return true;
					}
					else {
						return false;
					}
				}
				else {
					return false;
				}
			}

		});
		register();
		createComline();
		return menuListView;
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
		// Undoes the register call made at the end of createContentView.
		unregister();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	/**
	 * Packs the model's state into a Bundle and starts DictViewWindow's cross search. Among the
	 * values is the engine file name of every model in the window's list, in list order.
	 */
	public void enterItem(EngineModel dataModel, int menuNo, int focusItem) {
		Bundle b =  new Bundle();
		String pkgName = dataModel.getPkgName();
		/** to transfer all fileNames to DictViewWIndow **/
		ArrayList<String> fileNames = new ArrayList<String>();
		for (int i = 0, n = mWindow.getDataModelList().size(); i < n; ++i) {
			fileNames.add(mWindow.getDataModelList().get(i).getEngFileName());
		}
		int deskId = dataModel.getDeskId();
		int fatherId = dataModel.getFatherId();
		
		b.putInt("menuListFocus", focusItem);
		b.putStringArrayList("fileNames",  fileNames);
		b.putInt("deskId", deskId);
		b.putInt("fatherId", fatherId);
		b.putInt("style", dataModel.getWindowStyle());
		/** save the engfile's first entry word position **/
		b.putInt("wordPos", dataModel.getWordPos());
		/** save the subClassInfo from data model **/
		b.putIntegerArrayList("entry", dataModel.getSubClassInfoEntry());
		/** get the main data model's index in model list **/
		int index = DealList.findElementIndexById(mWindow.getDataModelList(), dataModel.getId());
		// If the model is not found (-1), index 0 is sent instead.
		b.putInt("mainModelIndex",  index == -1? 0 : index);
		/** get the package name **/
		b.putString("pkgName", pkgName);
		/** transfer data model's useEgnFileTitle into bundle **/
		b.putBoolean("useEgnFileTitle", dataModel.getUseEgnFileTitle());
		DictViewWindow.startCrossSearch(mWindow, b, null, 0);
	}

}
