/*
 * Builds the shared parts of the dictionary content views that belong to an EngWindow: the command
 * bar of configured buttons, the jump into an entry in a new window, the popup list of dw targets,
 * and property listeners for example buttons. createComline reads the command-button configuration
 * of the current data model from getDataModel and sorts it by LeftTop. It wraps each entry in an
 * OCUDDButton and either puts it on the bar, hides it, or records its ID in the menu or skip
 * table, which callers read back through GetMenuBtnTable and GetSkipBtnIdTable. enterItem writes a
 * history row and packs the model state into a Bundle for DictViewWindow.startCrossSearch.
 * ListPopupWindow shows ListPopupAapter rows, and a click goes to ListPopupListener, which
 * switches the window.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoro.app.dict.engine.arabic.UI.Arabic_ExpFactory;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.HistoryInfo;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.util.appfile.reader.Reader;
import com.dravoro.view.dictctrl.SplitView;
import com.evmelin.dreye.dictnew.trial.R;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import app.popup.ButtonAdapter;
import app.popup.PopupButtonLayout;

/**
 * 词典内容显示视图的生产者，担负内容View的创建和销毁，提供xml，和控制的id
 */
public abstract class ContentViewFactory {
    /** 分隔符 */
    public static final String SEPARATOR = "|";
    /** content provider 根URI */
    public static final String RETRIEVAL_SEARCH_PROVIDER = "content://com.dravoro.app.retrievaldict.SearchProvider";
    /** GetListInfo的标志 */
    public static final String GET_LIST_INFO_FLAG = "GetListInfo";
    /** GetListInfo的Uri头 */
    public static final String GET_LIST_INFO_PROVIDER_HEAD = RETRIEVAL_SEARCH_PROVIDER + "/" + GET_LIST_INFO_FLAG + "/";
    /** 反斜杠 */
    public final static String BACK_SLASH = "/";
    /** button所对应的ctrl */
    protected final static int TAG_BTN_CNF = 0x02000001;
    /** listbox所对应的ctrl */
    protected final static int TAG_BTN_ITEM = 0x02000002;
    /** 语音是否取消 */
    protected boolean mVoiceCanceled = false;
    /** button数组 */
    protected Button[] mButtonArray = null;
    /** 包装了按钮信息的数组 */
    protected CnfButtonAra[] mButtonAras = null;
    /** 字体 */
    protected Typeface mFont = null;
    /** 词典主界面所属的窗口 */
    protected EngWindow mWindow;
    /** 配置为菜单器按钮在菜单中的Id的键值对 */
    private HashMap<Integer, Integer> mMenuBtnIdTable = new HashMap<Integer, Integer>();
    /** Skip2Dict按钮在菜单中的ID的键值对*/
    private HashMap<Integer, Integer> mSkipBtnIdTable = new HashMap<Integer, Integer>();
    /** 默认内容 */
    private static String defaultContent;
    /** 订阅属性Observer列表 */
    private ArrayList<EngPropertyBean.PropertyRegisterable> mRegisterables;

    /**
     * 构造函数
     *
     * @param window 词典主界面所属的窗口
     */
    public ContentViewFactory(EngWindow window) {
        // With a null window no field is set, so mWindow, mFont and the registerable list stay
        // null and getRegisterables returns null.
        if (window != null) {
            mWindow = window;
            // The font comes from the window first, so setViewFont only loads a font file when the
            // window has none yet.
            mFont = window.getFont();
            mRegisterables = new ArrayList<EngPropertyBean.PropertyRegisterable>();
            mVoiceCanceled = false;
            // 存在调试文件时提示进入调试模式
            if (new File("/sdcard/swat_debug_css.css").exists()) {
                Toast.makeText(window, "Enter user CSS debug mode!", Toast.LENGTH_SHORT).show();
            }
            if (new File("/sdcard/swat_debug_html.html").exists()) {
                Toast.makeText(window, "Enter user html debug mode!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获得按钮配置为菜单的键值对
     *
     * @return 配置为菜单的位置及Id
     */
    public HashMap<Integer, Integer> GetMenuBtnTable() {
    	if(mMenuBtnIdTable == null){
    		System.out.print("mMenuBtnIdTable is null!!!\n");
    	}
        // The map is created with the object and is only cleared or filled in createComline, so
        // callers get the live table. Its keys run 0, 1, 2 in insertion order because each put
        // uses the current size as the key, and its values are button IDs.
        return mMenuBtnIdTable;
    }
    
    /**
     * 什麼也沒幹
     */
	public void onPause() {
		
	}

    /**
     * 什麼也沒幹
     */
	public void onStop() {
		
	}
    /**
     * 獲得skip2dict按鈕在xml文件中的id
     * @return skip2dicit按鈕在xml文件中的id
     */
    public HashMap<Integer, Integer> GetSkipBtnIdTable() {
        // Unlike the menu table, this one is not cleared at the start of createComline, so on a
        // second call its keys go on from the current size.
        return mSkipBtnIdTable;
    }
    /**
     * 创建button菜单
     *
     * @return button菜单
     */
    protected PopupButtonLayout createComline() {
        // Clearing first makes each call rebuild the menu table from scratch, so its keys start
        // again at 0.
        mMenuBtnIdTable.clear();
        PopupButtonLayout pbl = new PopupButtonLayout(mWindow);
        pbl.setBackgroundResource(R.drawable.comline);
        pbl.setPopDrawable(mWindow.getResources().getDrawable(R.drawable.popup_list));
        // The more button is the layout's popup trigger, and the MORE state selects the more-icon
        // set in setState.
        OCUDDButton moreBtn = new OCUDDButton(mWindow);
        moreBtn.setState(OCUDDButton.MORE);
        pbl.setPopButton(moreBtn);
        
        int pdTB  = EngPropertyBean.getInstance().getCommandLinePaddingTB();
        int pdLR  = EngPropertyBean.getInstance().getCommandLinePaddingLR();

        // Padding is applied only when both values are set; -1 in either one leaves the layout's
        // own padding.
        if(pdTB!=-1&&pdLR!=-1){
        	pbl.setPadding(pdLR, pdTB, pdLR, pdTB);
        }
        
        // isAppear decides at the end whether the bar gets an adapter or is hidden with GONE.
        boolean isAppear = false;
        EngineModel em = getDataModel();

        // A null result leaves mButtonAras null, so getButtonAra then returns null for every ID.
        CnfButtonAra[] cbs = em.getCommandButtons(0);
        // A null cbs is not sorted; style 7 checks it again below.
        if (cbs != null) {
            sortButton(cbs);
        }
        // mButtonAras refers to the same entries that style 7 later changes with setVisible, so
        // readers of getButtonAras see those flags.
        mButtonAras = cbs;
        // This holds at least 13 buttons, with one slot for every configured button.
        UDDButton[] systemButtons = new UDDButton[Math.max(13, cbs == null ? 0 : cbs.length)];
        
        // Style 7 builds the detail-view buttons, and styles 0 and 13 build plain buttons. Any
        // other style adds no button, so isAppear stays false and the bar is hidden.
        int style = em.getWindowStyle();

        // btnSum counts the filled slots of systemButtons, which are filled from the front.
        // setCount later passes it to the adapter, so the adapter never reads the trailing null
        // slots.
        int btnSum = 0;
        switch (style) {
            case 7:
                // uiNode is read before the null check on cbs. Later, in the non-Arabic branch, a
                // null uiNode means there are no items.
                UiNode uiNode = em.getUIInfo(em.getWordPos());
                if (cbs == null) {
                    break;
                }

                // An entry with attr -1 is skipped entirely: it gets no button and no menu entry.
                for (int i = 0; i < cbs.length; ++i) {
                    if (cbs[i].getAttr() == -1) {
                        continue;
                    }
                    OCUDDButton btn = new OCUDDButton(mWindow);
                    btn.setTag(TAG_BTN_CNF, cbs[i]);
                    // isExampleButton reads the TAG_BTN_CNF tag, so the tag must be set before
                    // this check. A button with attr 2 or 3 joins the registerable list used by
                    // register and unregister.
                    if (btn.isExampleButton()){
                    	getRegisterables().add(btn);
                    }
                    setViewFont(btn);
                    // The caption is looked up through the model and rendered as HTML, so markup
                    // in it appears as styled text.
                    String caption = em.getEngAppString(cbs[i].getCaption(), 50);
                    btn.setText(Html.fromHtml(caption));
                    // Every button starts INVISIBLE, and the branches below make it VISIBLE, keep
                    // it hidden, or set it to GONE.
                    btn.setVisibility(View.INVISIBLE); //现不可见
                    // The button's command string is parsed into flags such as buttonstate,
                    // visibility and put-into-menu; see ButtonSetting.
                    ButtonSetting bs=new ButtonSetting(new String(cbs[i].getCommandStr()));

                    //show the in detail view all in the buttonline
                    if(EngPropertyBean.getInstance().isArabicDevice()){
                    	 // On an Arabic device every button goes to the menu table and none is
                    	 // added to systemButtons. btnSum therefore stays 0, isAppear stays false
                    	 // in this style, and the bar ends up hidden.
                    	 btn.setVisibility(View.GONE);
                         HashMap<Integer, Integer> menutable = GetMenuBtnTable();
                         menutable.put(menutable.size(), cbs[i].getID());
                         //enable the button according to the content
                         UiNode uiinfo = em.getUIInfo(em.getWordPos());
                         UiNode.UiClass[] item = null;
                         
                         if (uiinfo == null) {
                      	   item=null;
                      	 }
                         else{
                         	 item = uiinfo.getItem();
                         }
                         
                         // For button type 0 or attr 2 or 3, the entry's visible flag ends true
                         // only when an item of the current word has the button's data type. Other
                         // entries keep their flag.
                         if(cbs[i].getButtonType() == 0 ||
                                 cbs[i].getButtonattr() == 3 ||
                                 cbs[i].getButtonattr() == 2) {
                            cbs[i].setVisible(false);
                            if (item != null) {
                                for (int j = 0; j < item.length; j++) {
                               	   if(item[j].getType() == cbs[i].getDataType()){
                               		   cbs[i].setVisible(true);
                               		   break;
                               	   }
                                }
                            }
                         }
                    }
                    else if (bs.isButtonToMenu() || em.getTranslator().getCommandInfo(em.getDeskId(), null, 12) ) {
                        btn.setVisibility(View.GONE);
                        HashMap<Integer, Integer> menutable = GetMenuBtnTable();
                        menutable.put(menutable.size(), cbs[i].getID());
                    } else {
                        // A button with data type -1 does not depend on the word's items; it is
                        // always shown in the NORMAL state and makes the bar appear.
                        if (cbs[i].getDataType() == -1){
                            btn.setState(OCUDDButton.NORMAL);
                            btn.setVisibility(View.VISIBLE);
                            isAppear = true;
                        } else {
                        	// Attr 14 gets the normal icon set, and every other content-bound
                        	// button gets the open icon set.
                        	if(14 == cbs[i].getButtonattr())
                        		btn.setState(OCUDDButton.NORMAL);
                        	else
                        		btn.setState(OCUDDButton.OPEN);
                            // The button becomes visible only if an item matches its data type.
                            // Matches are packed at the front of a new array for TAG_BTN_ITEM, and
                            // the rest stay null. Example: item types [1,4,1] with data type 1
                            // give [item0, item2, null] and j=2.
                            UiNode.UiClass[] item = uiNode == null ? null : uiNode.getItem();
                            if (item != null) {
                                UiNode.UiClass[] items = new UiNode.UiClass[item.length];
                                int j = 0;
                                for (int i2 = 0; i2 < item.length; i2++) {
                                    if (item[i2].getType() == cbs[i].getDataType()) {
                                        items[j] = item[i2];
                                        j++;
                                    }
                                }
                                if (j > 0) {
                                    btn.setVisibility(View.VISIBLE);
                                    btn.setTag(TAG_BTN_ITEM, items);
                                    isAppear = true;
                                }
                            }
                        }                   
                        // A setting of buttonstate=normal overrides the OPEN state chosen above,
                        // because this check comes after it.
                        if(bs.getButtonState()==0){
                        	btn.setState(OCUDDButton.NORMAL );
                        }

                        // visibility=false hides both the view and the entry even when items
                        // matched above. The button still takes a slot in systemButtons.
                        if(!bs.isVisibility()){
                        	btn.setVisibility(View.INVISIBLE);
                        	cbs[i].setVisible(false);
                        }
                        
                        // 例句按钮
                     	if ((cbs[i].getButtonattr()==3||cbs[i].getButtonattr()==2) ){
                     		((ExpViewFactory) this).setExample(null, btn, false);
                     	}
                     	// An attr 8 button is hidden when filterStringForStroke returns false,
                     	// even if a visible state was set earlier.
                     	if(cbs[i].getButtonattr()==8&&(!((ExpViewFactory) this).filterStringForStroke()))
                     	{
                     		btn.setVisibility(View.INVISIBLE);
                     	}
                        // Every button that is not moved to the menu takes a slot, whether visible
                        // or not, so btnSum counts bar buttons and not visible ones.
                        systemButtons[btnSum++] = btn;
                    }
                }
                break;
            //这些情况按钮根据UI配置
            case 0:
            case 13:
                // In these styles every entry except attr -1 gets a visible NORMAL button and a
                // slot in systemButtons, even if it is then set to GONE and moved to a table.
                boolean anyAppear = false;
                for (int i = 0; i < cbs.length; ++i) {
                    if (cbs[i].getAttr() == -1) {
                        continue;
                    }
                    OCUDDButton btn = new OCUDDButton(mWindow);
                    btn.setTag(TAG_BTN_CNF, cbs[i]);
                    String caption = em.getEngAppString(cbs[i].getCaption(), 50);
                    btn.setState(OCUDDButton.NORMAL);
                    btn.setText(Html.fromHtml(caption));
                    btn.setVisibility(View.VISIBLE);

                    systemButtons[btnSum++] = btn;

                    ButtonSetting bs = new ButtonSetting(new String(cbs[i].getCommandStr()));
                    // A button with a skip2dict name goes only to the skip table and is hidden.
                    // Menu placement is checked only for buttons without one.
                    if (bs.getSkip2DictName() != null && bs.getSkip2DictName() != "") {
                        btn.setVisibility(View.GONE);
                        HashMap<Integer, Integer> menutable = GetSkipBtnIdTable();
                        menutable.put(menutable.size(), cbs[i].getID());
                        // isAppear is overwritten on every pass; anyAppear records whether any
                        // button is shown and decides whether the whole bar is shown.
                        isAppear = false;
                    } else {
                        if (em.getTranslator().getCommandInfo(em.getDeskId(), null, 12) || bs.isButtonToMenu()) {
                            btn.setVisibility(View.GONE);
                            HashMap<Integer, Integer> menutable = GetMenuBtnTable();
                            menutable.put(menutable.size(), cbs[i].getID());
                            isAppear = false;
                        } else {
                            // An attr 4 button also goes to the menu table instead of the bar.
                            if (cbs[i].getButtonattr() == 4) {
                                btn.setVisibility(View.GONE);
                                HashMap<Integer, Integer> menutable = GetMenuBtnTable();
                                menutable.put(menutable.size(), cbs[i].getID());
                                isAppear = false;
                            } else {
                                isAppear = true;
                                anyAppear = true;
                            }
                        }
                    }
                }
                isAppear = anyAppear;
                break;
            default:
                break;
        }
        //上面添加完按钮，这里启用它们
        if (isAppear) {
            EngBtTeamAdapter ada = new EngBtTeamAdapter(mWindow);
            // setButtonArray sorts systemButtons in place by LeftTop, and mButtonArray holds the
            // same array, so it sees the sorted order too.
            ada.setButtonArray(systemButtons);
            mButtonArray = systemButtons;
            ada.setCount(btnSum);
            pbl.setAdapter(ada);
        } else {
            pbl.setVisibility(View.GONE);
        }
        return pbl;
    }

    /**
     * 键盘按下
     *
     * @return 是否按下了指定键值
     */
    public abstract boolean onKeyDown(int key, KeyEvent e);

    /**
     * 是否处理back
     *
     * @return 是否处理back
     */
    public abstract boolean handleBack();

    /**
     * 创建内容View
     *
     * @param savedInstanceState 存放保存的视图状态的包
     * @param para               视图参数
     * @return 内容View
     */
    public abstract View createContentView(Bundle savedInstanceState, Object para, int text);

    /** 销毁内容View */
    public abstract void destroyContentView(View view);

    /** 响应菜单项 */
    public boolean onMenuSelect(int item) {
        // The default reports the item as not handled; subclasses override this to react to menu
        // items.
        return false;
    }
    /**
     * resume
     */
    public abstract void onResume();
    /**
     * 进入 item
     *
     * @param model   数据模型
     * @param pos     数据缺省位置
     * @param segPos  解释对象位置
     * @param isChart 是否是图表
     * @param isAdd   是否添加到历史记录
     */
    protected void enterItem(EngineModel model, int pos, int segPos, boolean isChart, boolean isAdd) {
        // The short form passes -1 for both beng and orgpos.
        enterItem(model, -1, pos, -1, segPos, isChart, isAdd);
    }
    private boolean isfirst = false;
    /**
     * 进入 item
     *
     * @param model   数据模型
     * @param pos     数据缺省位置
     * @param segPos  解释对象位置
     * @param isChart 是否是图表
     * @param isAdd   是否添加到历史记录
     */
    public void enterItem(EngineModel model, int beng, int pos, int orgpos, int segPos, boolean isChart, boolean isAdd,boolean isResult) {
    	// isfirst is true only while this call runs. On an Arabic device it stops the
    	// seven-argument enterItem from writing a history row.
    	isfirst = true;
    	this.enterItem(model, beng, pos, orgpos, segPos, isChart, isAdd);
    	isfirst = false;
    }
    protected void enterItem(EngineModel model, int beng, int pos, int orgpos, int segPos, boolean isChart, boolean isAdd) {
        Bundle dataBundle = new Bundle();
        int targetId = 0;
        int fatherId = 0;
        // For a chart, the target is the translator's target window for the line-edit list and the
        // father is the current desk. Otherwise both are the current desk.
        if (isChart) {
            targetId = model.getTranslator().getTargetWndId(model.getLineEditPara().getListId());
            fatherId = model.getDeskId();
        } else {
            targetId = model.getDeskId();
            fatherId = targetId;
        }

        // The file names of every model in the window's list are passed in list order, so the new
        // window can load the same files.
        ArrayList<String> fileList = new ArrayList<String>();
        ArrayList<EngineModel> modelList = mWindow.getDataModelList();
        int length = modelList.size();
        for (int i = 0; i < length; ++i) {
            fileList.add(modelList.get(i).getEngFileName());
        }
        //进入其他窗口，添加入历史记录。
        if (isAdd && pos >= 0 && (EngPropertyBean.getInstance().isArabicDevice()? !isfirst:true)){
            EngDBService engDBService = new EngDBService(mWindow);
            HistoryInfo historyInfo = new HistoryInfo();
            // A null history name is only logged, and the row is still written with that name.
            if (model.getHistoryName() == null){
            	System.out.println("History Name is NUll !, please fill in the right history name");
            }
            historyInfo.setName(model.getHistoryName());
            historyInfo.setPosition(pos);
            historyInfo.setSubPos(segPos);
            historyInfo.setKeyPos(orgpos);
            engDBService.deleteHistory(historyInfo);
            engDBService.addHistory(historyInfo);
            engDBService.close();
        }

        dataBundle.putStringArrayList("fileNames", fileList);
        dataBundle.putInt("deskId", targetId);
        dataBundle.putInt("fatherId", fatherId);
        // The new window is always asked for style 7.
        dataBundle.putInt("style", 7);
        dataBundle.putInt("listPos", pos);

        // When the index doubles as the sublist, subClassInfoEntry is [pos]. The model's own
        // entry, if set, later overwrites this key.
        if (model.getSetting().isUseIdxAsSublist()) {
        	   ArrayList<Integer> subInfo = new ArrayList<Integer>();
        	   subInfo.add(pos);
        	   dataBundle.putIntegerArrayList("subClassInfoEntry", subInfo);
           }
        // wordPos is the list position converted by listToContent, and listPos keeps the raw list
        // position.
        dataBundle.putInt("wordPos", model.listToContent(pos));
        dataBundle.putInt("segPos", segPos);
        dataBundle.putInt("orgPos", orgpos);
        dataBundle.putString("setPkgName", model.getPkgName());
        dataBundle.putBoolean("useEgnFileTitle",model.getUseEgnFileTitle());
        // mainModelIndex is this model's index in the window's model list, found by its ID.
        dataBundle.putInt("mainModelIndex", DealList.findElementIndexById(mWindow.getDataModelList(), model.getId()));
        if (model.getSubClassInfoEntry() != null) {
            dataBundle.putIntegerArrayList("subClassInfoEntry", model.getSubClassInfoEntry());
        }
        // Line-editor factories also store their search model on the application object and pass
        // beng as beginPos. Other factories send no beginPos.
        if (this instanceof LineEditorFactory) {
            SearchModel searchmodel = (SearchModel) ((LineEditorFactory) this).getLineditor().getAdapter();
            ((ApplicationHelper) mWindow.getApplication()).setSearchModel(searchmodel);
            dataBundle.putInt("beginPos", beng);
        }
        if (EngPropertyBean.getInstance().isArabicDevice() && (this instanceof LineEditorFactory)){
        	dataBundle.putBoolean("isMainExp", true);
        }
        System.out.println("enter item (" + model.listToContent(pos) + "," + segPos + ")");
        DictViewWindow.startCrossSearch(mWindow, dataBundle, null, 0);

    }
    /**
     * 获得按钮信息
     *
     * @param id 按钮ID
     * @return 按钮ID所指定的按钮信息对象
     */
    public CnfButtonAra getButtonAra(int id) {
        // A linear scan returns the first entry with a matching ID and skips null slots. It
        // returns null before createComline has run, when the model gave no buttons, or when no ID
        // matches.
        if (mButtonAras != null) {
            for (int i = 0, length = mButtonAras.length; i < length; ++i) {
                if (mButtonAras[i] != null && mButtonAras[i].getID() == id) {
                    return mButtonAras[i];
                }
            }
        }
        return null;
    }
    /**
     * 获得所有按钮信息
     *
     * @return 所有按钮信息数组
     */
    public CnfButtonAra[] getButtonAras() {
        // This is the array sorted by the last createComline, or null if none was built.
        return mButtonAras;
    }
    /**
     * 获得Item信息
     *
     * @param model 数据模型
     * @param cbs   按钮信息
     * @return Item信息数组
     */
    public UiNode.UiClass[] getItems(EngineModel model, CnfButtonAra cbs) {
        UiNode node = model.getUIInfo(model.getWordPos());
        // node is not null-checked. Only items matching the button's data type are returned, and
        // unused trailing slots stay null.
        UiNode.UiClass[] item = node.getItem();
        // If the word has no item array, null is returned as it is.
        if (item != null) {
            UiNode.UiClass[] items = new UiNode.UiClass[item.length];
            int j = 0;
            for (int i = 0; i < item.length; i++) {
                if (item[i].getType() == cbs.getDataType()) {
                    items[j] = item[i];
                    j++;
                }
            }
            item = items;
        }
        return item;
    }
    /**
     * 获得数据模型
     *
     * @return 当前显示内容View的数据模型
     */
    public EngineModel getDataModel() {
    	// Explanation factories look the model up in their own model list by their own main ID,
    	// and other factories use the window's list and ID.
    	if ((this instanceof ExpViewFactory)){
    		ExpViewFactory expFactory = ((ExpViewFactory)this);
    		return (EngineModel)DealList.findElementById(expFactory.getDataModelList(), expFactory.getMainDataModelID());
    	}else{
    		return (EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID());
    	}
    }
    /**
     * 获得默认内容，首次调用时从raw资源index读取（utf-16le编码）
     *
     * @return 默认内容
     */
    public String getDefaultContent() {
        // defaultContent is static, so every instance shares the one loaded copy. A failed read
        // leaves it null, so the next call tries again.
        if (defaultContent == null) {
            StringBuffer buffer = new StringBuffer();
            InputStream stream = null;
            InputStreamReader streamReader = null;
            BufferedReader reader = null;
            try {
                stream = mWindow.getResources().openRawResource(R.raw.index);
                streamReader = new InputStreamReader(stream, "utf-16le");
                reader = new BufferedReader(streamReader);
                String line;
                // readLine strips line ends and nothing is added back, so the lines are joined
                // with no separator.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                defaultContent = buffer.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // All three are closed in finally, so the resource is released whether the read
                // succeeded or failed.
                Reader.close(reader);
                Reader.close(streamReader);
                Reader.close(stream);
            }
        }
        return defaultContent;
    }
    /** 子列表聚焦 */
    protected int[] mSublistFocus = new int[]{-1, -1};
    /**
     * 配置改变
     */
    public abstract void onConfigurationChanged(Configuration newConfig);
    /**
     * 处理返回结果
     * @param result
     */
    public void onActivityResult(int statuCode,Intent result){
    	if (result!=null){
    		Bundle bundle = result.getExtras();
        	 // A result with no extras is ignored.
        	 if(bundle != null && !bundle.isEmpty()){
             	getDataModel().getTranslator().translateBundleVar(mWindow,bundle);
         }
    	}
    	
    }
    /**
     * 设置按钮所使用的字体
     *
     * @param tv 按钮所使用的文本框
     */
    protected void setViewFont(TextView tv) {
        // A font is loaded only when the model has a font path and no font is held yet. The loaded
        // font is also stored on the window, and a failed load leaves mFont null, so the next call
        // tries again. With no font path the view is left unchanged.
        EngineModel model = getDataModel();
        if (model.getFontPath() != null) {
            if (mFont == null) {
                File fontFile = new File(model.getFontPath());
                if (fontFile.exists()) {
                    try {
                        mFont = Typeface.createFromFile(fontFile.getPath());
                        mWindow.setFont(mFont);
                    } catch (Exception e) {
                        System.out.printf("Fail to create user font!Path:%s\n", fontFile.getPath());
                    }
                } else {
                    System.out.println("Fail to create user font!\n");
                }
            }
            if (mFont != null) {
                tv.setTypeface(mFont);
            }
        }
    }
    
    /**
     * 排序按钮组
     * @param buttons 按钮组
     */
    protected void sortButton(CnfButtonAra[] buttons){
        // The first pass sorts by LeftTop in descending order, which moves negative values to the
        // end. Both loops stop at the first null, so entries after a null are not sorted.
        for (int i = 0; i < buttons.length; ++i) {
        	if ( buttons[i]==null )
        		break;
            for (int j = i; j < buttons.length; ++j) {
            	if (buttons[j]==null)
            		break;
                if ( buttons[i].getLeftTop() < buttons[j].getLeftTop()) {
                	CnfButtonAra temp = buttons[i];
                    buttons[i] = buttons[j];
                    buttons[j] = temp;
                }
            }
        }
        // The second pass sorts ascending but swaps only pairs that are both non-negative.
        // Example: [3,-1,1] becomes [3,1,-1] after the first pass and [1,3,-1] after the second,
        // so non-negative keys are in ascending order and negative keys follow.
        for (int i = 0; i < buttons.length; ++i) {
        	if ( buttons[i]==null )
        		break;
            for (int j = i; j < buttons.length; ++j) {
            	if (buttons[j]==null)
            		break;
                if (buttons[i].getLeftTop() > buttons[j].getLeftTop()&&buttons[i].getLeftTop()>=0&&buttons[j].getLeftTop()>=0 ) {
                	CnfButtonAra temp = buttons[i];
                    buttons[i] = buttons[j];
                    buttons[j] = temp;
                }
            }
        } 
    }
    /** 包装了dw信息数组和目标Id的列表适配器 */
    public class ListPopupAapter extends BaseAdapter {
        /** 数据模型 */
        EngineModel mModel;
        /** 包装了dw信息的对象 */
        CnfPopupSelect mPopup;

        /**
         * 构造函数
         *
         * @param model 数据模型
         * @param popup 包装了dw信息的对象
         */
        public ListPopupAapter(EngineModel model, CnfPopupSelect popup) {
            mModel = model;
            mPopup = popup;
        }
        
        public int getCount() {
            // The row count is the popup's dw sum, and each row i reads index i of the caption and
            // target arrays.
            return mPopup.getDwSum();
        }
        
        public Object getItem(int arg0) {
            // Each row's caption is looked up from its string ID, and getView shows this text.
            return mModel.getEngAppString(mPopup.getDwStringID()[arg0], 50);
        }
        
        public long getItemId(int arg0) {
            return arg0;
        }
        
        public View getView(int i, View arg1, ViewGroup arg2) {
            int imgId = R.drawable.arrow_right_up;
            ArrayList<Integer> subClassInfoEntry = mModel.getSubClassInfoEntry();
            boolean isAllSameTarget = true;
            //判断这些dw的目标窗口是不是都一样，一样则表示不显示列表
            for (int j = 1; j < mPopup.getDwSum(); j++) {
                if (mPopup.getDwTargetId()[0] != mPopup.getDwTargetId()[j]) {
                    if (mModel.getTranslator().getWindowStyle(mPopup.getDwTargetId()[0])
                            == 6)
                        continue;
                    if (mModel.getTranslator().getWindowStyle(mPopup.getDwTargetId()[j])
                            == 6)
                        continue;
                    isAllSameTarget = false;
                    break;
                }
            }

            // With a sublist and shared targets, a row shows the down arrow when it matches
            // mSublistFocus[0] once that is set, or else when its index is in the sublist entry.
            // An empty sublist entry marks no row.
            if (subClassInfoEntry != null && isAllSameTarget) {
                for (int j = 0; j < subClassInfoEntry.size(); ++j) {
                    if (mSublistFocus[0] != -1) { //证明已经点击过某个dw，根据记录修改箭头的状态
                        if (mSublistFocus[0] == i) { //当前点击的chart与子列表对应
                            imgId = R.drawable.arrow_right_dn;
                            break;
                        }
                    } else { //尚未点击过，根据子列表信息来修改箭头的状态
                        if (i == subClassInfoEntry.get(j).intValue()) {
                            imgId = R.drawable.arrow_right_dn;
                            break;
                        }
                    }
                }
            } else {
                int targetId = mPopup.getDwTargetId()[i];
                // Otherwise, when the first two targets are equal or the first has style 6, only
                // row 0 shows the down arrow. Failing that, the row whose target is the current
                // desk shows it.
                if (mPopup.getDwSum() > 1
                        && (mPopup.getDwTargetId()[0] == mPopup.getDwTargetId()[1]
                        || mModel.getTranslator().getWindowStyle(mPopup.getDwTargetId()[0])
                        == 6)) {
                    if (i == 0)
                        imgId = R.drawable.arrow_right_dn;
                } else {
                    if (targetId == mModel.getDeskId())
                        imgId = R.drawable.arrow_right_dn;
                }
            }
            TextView textView;
            // A recycled view is reused directly; this adapter only ever creates TextView rows.
            if (arg1 != null) {
                textView = (TextView) arg1;
            } else {
                textView = new TextView(mWindow);
            }
            
            textView.setHorizontallyScrolling(true);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 makes the marquee repeat without end, so long captions keep scrolling.
            textView.setMarqueeRepeatLimit(-1);
            textView.setTextColor(Color.WHITE);
            textView.setText(getItem(i).toString());
            textView.setTextSize(EngPropertyBean.POPUP_TEXT_SIZE);
            int padingleftRight= EngPropertyBean.getInstance().getPopupListpadingLR();
            int padingtopbotton= EngPropertyBean.getInstance().getPopupListpadingTB();
            textView.setPadding( padingleftRight,padingtopbotton, padingleftRight, padingtopbotton);
            textView.setCompoundDrawablesWithIntrinsicBounds(mWindow.getResources().getDrawable(imgId), null, null, null);
            
            return textView;
        }
       
		
	}
    
    /** dw的列表监听器 */
    public class ListPopupListener implements AdapterView.OnItemClickListener {
        /** 弹出窗口 */
        PopupWindow mPopupWindow;
        /** 数据模型 */
        EngineModel mModel;
        /** 包装了dw信息的对象 */
        CnfPopupSelect mPopup;

        /**
         * 构造函数
         *
         * @param pw    列表的弹出窗口
         * @param model 数据模型
         * @param popup 包装了dw信息的对象
         */
        public ListPopupListener(PopupWindow pw, EngineModel model, CnfPopupSelect popup) {
            mPopupWindow = pw;
            mModel = model;
            mPopup = popup;
        }
        
        public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
            EngineModel newModel;
            try {
                // Each click builds a new model from the same file. If that fails, the error is
                // printed and the click is ignored with the popup still open.
                newModel = new EngineModel(mModel.getEngFileName());
            } catch (EngException e1) {
                e1.printStackTrace();
                return;
            }
            mSublistFocus[1] = index;

            // The package name is copied only when the current model has one set.
            if (mModel.getPkgName() != null && mModel.getPkgName() != "")
                newModel.setPkgName(mModel.getPkgName());

            // Relation 8 later switches the window with mode 0, and any other relation with mode
            // 1.
            int oper = mPopup.getDwRelation()[index];
            int targetId = mPopup.getDwTargetId()[index];

            newModel.setDeskId(targetId);
            // When the target is the current desk, the click selects a sublist. If the index does
            // not double as the sublist, the clicked row becomes the one-entry sublist.
            if (targetId == mModel.getDeskId()) { //此时说明为子列表
                if (!(newModel.getSetting().isUseIdxAsSublist())) { //item不是idx，而是单独配置的子列表
                    ArrayList<Integer> subClassInfoEntry = new ArrayList<Integer>();
                    subClassInfoEntry.add(index);
                    newModel.setSubClassInfoEntry(subClassInfoEntry, false);
                }
                mPopupWindow.dismiss();
                mWindow.changeWindow(newModel, 1);
            } else { // 此时为跳转
                newModel.setDeskId(targetId);
                newModel.setFatherId(mModel.getDeskId());
                mPopupWindow.dismiss();
                
                if (newModel.getWindowStyle() == 5) {
                    Bundle bundle = new Bundle();
                    Object[] info = newModel.getTranslator().getCpyRgtInfo(targetId);
                    if (info != null && info[0] != null) {
                        bundle.putString("text", newModel.getTextSubFile((Integer) info[0]));
                    } else {
                        ArrayList<String> fileList = new ArrayList<String>();
                        for (int i = 0; i < mWindow.getDataModelList().size(); ++i) {
                            fileList.add(mWindow.getDataModelList().get(i).getEngFileName());
                        }
                        bundle.putStringArrayList("fileNames", fileList);
                        bundle.putInt("deskId", targetId);
                    }
                    bundle.putInt("style", 5);
                    mWindow.changeWindow(bundle, null, 0);
                } else {
                    if (oper == 8) {
                        mWindow.changeWindow(newModel, 0);
                    } else {
                        mWindow.changeWindow(newModel, 1);
                    }
                }
            }
        }
    }

    /** 模仿菜单的弹出窗口 */
    public class ListPopupWindow extends PopupWindow {
        /** 列表 */
        public ListView mListView;
        
        /**
         * 构造函数
         *
         * @param width 指定制定宽度
         */
        public ListPopupWindow(int width) {
            // The popup is focusable, its height wraps the list, and the ListView built here is
            // its content view.
            super(new ListView(mWindow), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mListView = (ListView) getContentView();
            mListView.setCacheColorHint(Color.TRANSPARENT);
            mListView.setDivider(mWindow.getResources().getDrawable(R.color.gray));
            mListView.setDividerHeight(1);
            setBackgroundDrawable(mWindow.getResources().getDrawable(R.drawable.popup_list));
        }
        /**
         * set Adapter
         * @param adapter
         */
        public void setAdapter(ListAdapter adapter) {
            mListView.setAdapter(adapter);
        }
        /**
         * set item
         * @param listener
         */
        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            mListView.setOnItemClickListener(listener);
        }
    }
    
    /** 实现Engine风格按钮 */
    public class OCUDDButton extends UDDButton  implements EngPropertyBean.PropertyRegisterable {
        public static final int NORMAL = 0;
        public static final int OPEN = 1;
        public static final int CLOSE = 2;
        public static final int MORE = 3;
        
        /**
         * setState picks icons by mode % BIG_PID, so a mode of 13 shows the MORE icons while
         * getState still returns 13.
         */
        public static final int BIG_PID = 10;
        /** 按钮当前状态 */
        int state;
        
        /**
         * -1 means the property is not set. setBackgroundResource applies padding only when all
         * four are set.
         */
        private int paddingT =-1;
    	private int paddingL = -1;
    	private int paddingR = -1;
    	private int paddingB = -1;
        /**
         * 构造函数
         *
         * @param context 上下文
         */
        public OCUDDButton(Context context) {
            super(context);
            //adjust the text size of the view to automatically responce the property value
            EngPropertyBean engProperty= EngPropertyBean.getInstance();
            int buttonTextsize=engProperty.getButtonTextSize();
            
            // A size of -1 keeps the button's default text size.
            if(buttonTextsize!= -1){
            	setTextSize(buttonTextsize);
            }
            paddingT = engProperty.getButtonPaddingT();
            paddingL  =engProperty.getButtonPaddingL();
    		paddingR = engProperty.getButtonPaddingR();
    		paddingB = engProperty.getButtonPaddingB();
        }
       /**
        * get State
        * @return int state
        */
        public int getState() {
			return state;
		}
        /**
         * is Example Button
         * @return boolean
         */
        public boolean isExampleButton(){
        	// Only attr 2 or 3 counts as an example button, and a button without the TAG_BTN_CNF
        	// tag never does.
        	boolean isExample = false;
        	CnfButtonAra ba = (CnfButtonAra) getTag(TAG_BTN_CNF);
            if (ba != null) {
            	if (ba.getButtonattr()==3 || ba.getButtonattr()==2){
            		isExample = true;
            	}
            }
            return isExample;
        }
        /**
         * The listener acts only when the owner is an ExpViewFactory. An example change updates
         * the first split view on the calling thread, with the Arabic pack view on Arabic devices.
         * A pinyin change is posted to the UI thread and updates both halves.
         */
        PropertyChangeListener mExampleChangeListener = new PropertyChangeListener(){

  			public void propertyChange(final PropertyChangeEvent evt) {
  				if (ContentViewFactory.this instanceof ExpViewFactory){
	  				if (evt.getPropertyName().equals("exampleFoldedn")){
	  					ExpViewFactory expViewFactory = ((ExpViewFactory)ContentViewFactory.this);
	  					SplitView splitView = expViewFactory.getSplitView();
	  					if (splitView!=null && splitView.getFirstView()!=null){
	  						WebView webView =  null;
		  					if (EngPropertyBean.getInstance().isArabicDevice()){
		  						webView = (WebView)(((Arabic_ExpFactory.PackView)splitView.getFirstView()).centerView);
		  					}else{
		  						webView = (WebView)(((ExpViewFactory.PackView)splitView.getFirstView()).centerView);
		  					}
	  						
	  						if( webView!=null){
	  							
	  							expViewFactory.setExample(webView, OCUDDButton.this, false);
	  						}
	  					}
	  					
	  				}else if(evt.getPropertyName().equals("pinyinFoldedn")){
	
						mWindow.runOnUiThread(new Runnable(){
		
							public void run() {
								ExpViewFactory expViewFactory = ((ExpViewFactory)ContentViewFactory.this);
								SplitView splitView = expViewFactory.getSplitView();
								if (splitView!=null && splitView.getFirstView()!=null){
									WebView webView =  null;
									webView = (WebView)(((ExpViewFactory.PackView)splitView.getFirstView()).centerView);
									if (webView!=null){
										expViewFactory.setPinYin(webView);
									}
									webView = (WebView)(((ExpViewFactory.PackView)splitView.getSecondView()).centerView);
									if (webView!=null){
										expViewFactory.setPinYin(webView);
									}
								}
							}
		  					});
	  				}
  				}
  			}
  			
  		};
  		/**
  		 * Only example buttons subscribe, to both property names with the same listener object,
  		 * which unregisterProperty later removes.
  		 */
  		public void registerProperty() {
 			if (isExampleButton()){
 				EngPropertyBean.getInstance().addPropertyChangeListener("exampleFoldedn", this.mExampleChangeListener);
 				EngPropertyBean.getInstance().addPropertyChangeListener("pinyinFoldedn", this.mExampleChangeListener);
 			}
 		
 		}

 		public void unregisterProperty() {
 			if (isExampleButton()){
 				EngPropertyBean.getInstance().removePropertyChangeListener("exampleFoldedn", this.mExampleChangeListener);
 				EngPropertyBean.getInstance().removePropertyChangeListener("pinyinFoldedn", this.mExampleChangeListener);
 			}
 		
 		}
 		
 		/**
         * 设置背景，并按按钮状态设置内边距
         *
         * @param mode 背景资源
         */
        public void setBackgroundResource(int mode) {
			super.setBackgroundResource(mode);
			// Padding depends on the state at the time of this call. NORMAL and MORE use the left
			// padding on both sides, and OPEN and CLOSE use the configured right padding.
			if (this.paddingT != -1
					&& this.paddingL != -1
					&& this.paddingR != -1
					&& this.paddingB != -1) {
				if(this.state!=OCUDDButton.NORMAL&&this.state!=OCUDDButton.MORE){  
					setPadding(this.paddingL, this.paddingT, this.paddingR, this.paddingB);
				} else{
					setPadding(this.paddingL, this.paddingT, this.paddingL, this.paddingB);
				}
					
			}
			
		}

       

        /**
         * 设置按钮状态
         *
         * @param mode 状态
         */
        public void setState(int mode) {
        	// The full mode is stored. A remainder outside 0 to 3 leaves the previous icons in
        	// place.
        	this.state = mode;
            switch (mode % BIG_PID) {
                case NORMAL:
                    setUpIconId(R.drawable.btn_normal_up);
                    setDownIconId(R.drawable.btn_normal_dn);
                    setDisableIconId(R.drawable.btn_normal_dis);
                    break;
                case OPEN:
                    setUpIconId(R.drawable.btn_open_up);
                    setDownIconId(R.drawable.btn_open_dn);
                    setDisableIconId(R.drawable.btn_open_dis);
                    break;
                case CLOSE:
                    setUpIconId(R.drawable.btn_close_up);
                    setDownIconId(R.drawable.btn_close_dn);
                    setDisableIconId(R.drawable.btn_close_dis);
                    break;
                case MORE:
                    setUpIconId(R.drawable.btn_more_up);
                    setDownIconId(R.drawable.btn_more_dn);
                    setDisableIconId(R.drawable.btn_more_dis);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * <p>
     * 封装了这种类型<br>
     * setting:skip2dict_iconup=\"1\";skip2dict_icondn=\"2\";skip2dict_icondis=\"3\";skip2dict_name=\"345\",skip2dict_deskid=\"333\"
     */
    public class ButtonSetting {
        /**
         * Defaults apply when a key is missing: visible, no skip target, unknown state -1, and not
         * moved to the menu.
         */
        private boolean visibility=true;
        private String skip2DictName = "";
        private int skip2DictdeskID = -1;
        private int skip2DictIconUp = -1;
        private int skip2DictIconDn = -1;
        private int skip2DictIconDis = -1;
        private final String setStr = "setting:";
        private int buttonState = -1;
        private boolean buttonToMenu = false;
        
        /**
         * The value is cut at its first colon, so "5:abc" becomes "5". A missing key gives null.
         */
        private String getString(Bundle data,String key){
        	String value = data.getString(key);
        	if (value!=null&&value.indexOf(":")!=-1){
        		value = value.substring(0, value.indexOf(":"));
        	}
        	return value;
        }
        
        public void updateSetting(Bundle data){
        	if (data!=null) {
        		// Each key is optional. A present numeric value is parsed with Integer.valueOf,
        		// which throws NumberFormatException for text that is not a number.
        		String temp = getString(data,"skip2dict_iconup");
                if (temp != null) {
                    setSkip2DictIconUp(Integer.valueOf(temp.trim()).intValue());
                }
                temp = getString(data,"skip2dict_icondn");
                if (temp != null) {
                    setSkip2DictIconDn(Integer.valueOf(temp.trim()).intValue());
                }
                temp = getString(data,"skip2dict_icondis");
                if (temp != null) {
                    setSkip2DictIconDis(Integer.valueOf(temp.trim()).intValue());
                }
                temp = data.getString("skip2dict_name");
                if (temp != null) {
                    if (temp.indexOf(":")!=-1) {
                     temp = temp.substring(0, temp.indexOf(":"));
                    }
                    setSkip2DictName(temp);
                }

                temp = data.getString("skip2dict_deskid");
                if (temp != null) {
                    if (temp.indexOf(":")!=-1) {
                     temp = temp.substring(0, temp.indexOf(":"));
                    }
                   setSkip2DictdeskID(Integer.valueOf(temp));
                }
                
                //buttonstate
                temp = data.getString("buttonstate");
                if (temp != null) {
                    if (temp.indexOf(":")!=-1) {
                     temp = temp.substring(0, temp.indexOf(":"));
                    }
                   // Only "normal", in any case, is recognised and sets state 0; any other value
                   // leaves -1.
                   if(temp.equalsIgnoreCase("normal")){
                	   buttonState = 0;
                   }
                }
                
                //put the button to menu
                temp = data.getString("bt2m#putbtnintomenu");
                if (temp != null) {
                    if (temp.indexOf(":")!=-1) {
                     temp = temp.substring(0, temp.indexOf(":"));
                    }
                   // Any value containing "1", such as "10", moves the button to the menu.
                   if(temp.indexOf("1")!=-1){
                	   buttonToMenu = true;
                   }
                }
                
                //put the button The visibleness
                temp = data.getString("visibility");
                if (temp != null) {
                    if (temp.indexOf(":")!=-1) {
                     temp = temp.substring(0, temp.indexOf(":"));
                    }
                   // Any value containing "false" hides the button.
                   if(temp.indexOf("false")!=-1){
                	   visibility = false;
                   }
                }
        	}
        }
        
        /**
         * 在此函数中解析预定字符串参数
         * @param exStr传入的参数
         */
        public ButtonSetting(String exStr) {
            super();
            
            String setting = "";
            // Example: "setting:a=1" loses its first eight characters and becomes "a=1" before the
            // translator parses it into a bundle.
            if (exStr.indexOf(setStr) != -1)
                setting = exStr.substring(setStr.length());
            else setting = exStr;
            
            setting = setting.trim();
            Bundle bundle = EngTranslator.parseStrToBundle(setting);
            updateSetting(bundle);
        }

        /**
         * 由已解析的参数包构造
         * @param bundle 参数包
         */
        public ButtonSetting(Bundle bundle) {
            super();
            // A null bundle leaves every default in place.
            updateSetting(bundle);
        }

		/**
		 * 是否将按钮放入菜单
		 */
		public boolean isButtonToMenu() {
			return buttonToMenu;
		}
        
        /**
         * @return skip2DictName
         */
        public String getSkip2DictName() {
            // This is the empty string when no skip2dict_name was given.
            return skip2DictName;
        }

        /**
         * @return skip2DictIconUp
         */
        public int getSkip2DictIconUp() {
            return skip2DictIconUp;
        }

        /**
         * @return skip2DictIconDn
         */
        public int getSkip2DictIconDn() {
            return skip2DictIconDn;
        }

        /**
         * @return skip2DictIconDis
         */
        public int getSkip2DictIconDis() {
            return skip2DictIconDis;
        }
        
        /**
         * @return skip2DictdeskID
         */
        public int getSkip2DictdeskID() {
            return skip2DictdeskID;
        }


        /**
         * @param skip2DictName 要设置的 skip2DictName
         */
        public void setSkip2DictName(String skip2DictName) {
            this.skip2DictName = skip2DictName;
        }

        /**
         * @param skip2DictIconUp 要设置的 skip2DictIconUp
         */
        public void setSkip2DictIconUp(int skip2DictIconUp) {
            this.skip2DictIconUp = skip2DictIconUp;
        }

        /**
         * @param skip2DictIconDn 要设置的 skip2DictIconDn
         */
        public void setSkip2DictIconDn(int skip2DictIconDn) {
            this.skip2DictIconDn = skip2DictIconDn;
        }

        /**
         * @param skip2DictIconDis 要设置的 skip2DictIconDis
         */
        public void setSkip2DictIconDis(int skip2DictIconDis) {
            this.skip2DictIconDis = skip2DictIconDis;
        }
        
        /**
         * @param skip2DictdeskID 要设置的 skip2DictdeskID
         */
        public void setSkip2DictdeskID(int skip2DictdeskID) {
            this.skip2DictdeskID = skip2DictdeskID;
        }

		/**
		 * @param buttonState the buttonState to set
		 */
		public void setButtonState(int buttonState) {
			this.buttonState = buttonState;
		}

		/**
		 * @return the buttonState
		 */
		public int getButtonState() {
			return buttonState;
		}


		/**
		 * set whether the button is visible
		 */
		public void setVisibility(boolean visibility) {
			this.visibility = visibility;
		}

		/**
		 * judge the button is visible
		 */
		public boolean isVisibility() {
			return visibility;
		}
    }

    /** 包装了按钮信息的适配器 */
    public class EngBtTeamAdapter extends ButtonAdapter {
        /** 按钮个数 */
        int count;
        /** 按钮数组*/
        Button[] buttonArray;

        /**
         * 构造函数
         *
         * @param context 上下文
         */
        public EngBtTeamAdapter(Context context) {
            super(context);
        }

        /**
         * 获得按钮数组
         *
         * @return 按钮数组
         */
        public Button[] getButtonArray() {
            return buttonArray;
        }
        
        public int getCount() {
            // The count comes from setCount and not from the array length, so the count must not
            // exceed the filled slots, because getView indexes the array directly.
            return count;
        }
       
        public Object getItem(int position) {
            // The item is the button's text, taken from the stored array.
            return buttonArray[position].getText();
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            // The stored button itself is returned and the recycled view is ignored, so each
            // position always maps to the same view.
            return buttonArray[position];
        }

        /**
         * 设置按钮数组
         *
         * @param buttonArray 包装了按钮信息的数组
         */
        public void setButtonArray(Button[] buttonArray) {
        	
        	// 排序
            for (int i = 0; i < buttonArray.length; ++i) {
            	// This sorts like sortButton, using the key from each button's TAG_BTN_CNF tag, so
            	// every button up to the first null must carry that tag. The array passed in is
            	// reordered in place.
            	if ( buttonArray[i]==null )
            		break;
                for (int j = i; j < buttonArray.length; ++j) {
                	if (buttonArray[j]==null)
                		break;
                    if (   ((CnfButtonAra) buttonArray[i].getTag(TAG_BTN_CNF)).getLeftTop()
                         < ((CnfButtonAra) buttonArray[j].getTag(TAG_BTN_CNF)).getLeftTop()) {
                    	Button temp = buttonArray[i];
                        buttonArray[i] = buttonArray[j];
                        buttonArray[j] = temp;
                    }
                }
            }
            for (int i = 0; i < buttonArray.length; ++i) {
            	if ( buttonArray[i]==null )
            		break;
                for (int j = i; j < buttonArray.length; ++j) {
                	if (buttonArray[j]==null)
                		break;
                    if (   ((CnfButtonAra) buttonArray[i].getTag(TAG_BTN_CNF)).getLeftTop()
                         > ((CnfButtonAra) buttonArray[j].getTag(TAG_BTN_CNF)).getLeftTop()
                         &&((CnfButtonAra) buttonArray[i].getTag(TAG_BTN_CNF)).getLeftTop()>=0
                         &&((CnfButtonAra) buttonArray[j].getTag(TAG_BTN_CNF)).getLeftTop()>=0) {
                    	Button temp = buttonArray[i];
                        buttonArray[i] = buttonArray[j];
                        buttonArray[j] = temp;
                    }
                }
            }
            
            // The reference is kept, not a copy, so the caller's array and this adapter share one
            // order.
            this.buttonArray = buttonArray;
        }
       
        /**
         * 设置按钮个数
         *
         * @param i 按钮个数
         */
        public void setCount(int i) {
            count = i;
        }

		
    }
    /**
     * 获得registerables
     * @return ArrayList<PropertyRegisterable>
     */
    public ArrayList<EngPropertyBean.PropertyRegisterable> getRegisterables() {
		// This is null when the factory was built without a window. createComline adds example
		// buttons to it, and nothing in this class clears it.
		return mRegisterables;
	}
    /**
     * register 注册属性变化监听
     */
    protected void register() {
    	ArrayList<EngPropertyBean.PropertyRegisterable> registerables = getRegisterables();
    	// Each registerable subscribes. OCUDDButton subscribes only when it is an example button.
    	for (EngPropertyBean.PropertyRegisterable registerable : registerables) {
 			registerable.registerProperty();
 		}
    }
    /**
     * unregister 卸载属性变化监听
     */
    protected void unregister() {
    	ArrayList<EngPropertyBean.PropertyRegisterable> registerables = getRegisterables();
    	// This mirrors register: each listener added there is removed again.
    	for (EngPropertyBean.PropertyRegisterable registerable : registerables) {
 			registerable.unregisterProperty();
 		}
    }

    public void saveButtonAra(int id, CnfButtonAra cnfButtonAra){
    	getButtonAra(id);
    	
    }
    
    public boolean isButton2Menu(CnfButtonAra ctr){
    	String command = new String(ctr.getCommandStr());
    	// The key "bt2m#putbtnintomenu=" is 20 characters long, so start points just past it. When
    	// the key is missing, start is 19 and the start>19 check returns false.
    	int start = command.indexOf("bt2m#putbtnintomenu=") + 20;
    	int end=-1;
    	if (command.indexOf(";", start)==-1){
    		end = command.length();
    	}else{
    		end = command.indexOf(";", start);
    	}
    	
    	// The value runs to the next semicolon or the end and must parse to exactly 1. "1;x" gives
    	// true, "2" gives false, and text that is not a number throws NumberFormatException.
    	if (start <end&& start>19){
    		String comId = command.substring(start, end );
    		return Integer.valueOf(comId).intValue() ==1;
    	}
    	return false;
    }
}
