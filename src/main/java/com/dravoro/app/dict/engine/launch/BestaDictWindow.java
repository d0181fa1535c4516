/*
 * An EngWindow Activity that opens a dictionary from a fixed list of egn files. onCreate orders
 * mFileNameArray by stored weight, then createInitWindow builds a line editor with speaker and
 * search buttons over a hidden background image. About 60 ms later, createInputWindow opens an
 * EngineModel for each file and calls constructWindow, or finishes the Activity if none opened.
 * addEgnWeight later adjusts the stored weights so that the chosen file sorts first on the next
 * launch.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.views.ContentViewFactory;
import com.dravoro.app.dict.engine.views.EngLineditor;
import com.dravoro.app.dict.engine.views.UDDButton;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;

public class BestaDictWindow extends EngWindow{
	
	/**
	 * Prepares a Looper so that Handler-based code run by createInputWindow has a message queue on
	 * this thread; Looper.loop then blocks until that looper quits.
	 */
	public class CreateInputWindowThread extends Thread
	{
		@Override
		public void run()
		{
			Looper.prepare();
			createInputWindow(null, null, 4);
			Looper.loop();
		}
	}
    
    /**
     * The id given to the background image added to the editor's under-layout.
     */
    public static int BREAKGROUND_VIEW_ID = 777;
    public static int EGN_DEFAULT_WEIGHT;
    public static int FARST_SEARCH_DICT_NUM = 6;
	@Override
	public void onCreate(Bundle savaInstance)
	{
		super.onCreate(savaInstance);
		// Sorting must happen before the models are built, because the first model that opens
		// becomes the main one.
		sortEgnWithWeight(mFileNameArray);
		createInitWindow(null, null, 0);
	}
	
	private class BestaDictSearchModel extends SearchModel
	{
		public BestaDictSearchModel(Context context, ArrayList<EngineModel> dataList)
		{
			// The inner model reports zero items and answers every view request with an empty
			// WebView.
			super(context, dataList, 1);
		}
		@Override
		public View getPreView(int position, View convertView, ViewGroup parent)
		{
			return new WebView(BestaDictWindow.this);
		}
		@Override
		public int getCount()
		{
			// A count of zero means no list rows are ever requested.
			return 0;
		}
	}
	
	private class BestDictFactory extends ContentViewFactory
	{
		public BestDictFactory(EngWindow window)
		{
			super(window);
		}
		@Override
		public boolean handleBack()
		{
			return false;
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			return false;
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig)
		{
			
		}
		
		@Override
			public void onResume()
		{
			
		}
		@Override
		public View createContentView(Bundle savedInstanceState,
				Object data, int ViewType)
		{
			return null;
		}
		@Override
		public void  destroyContentView(View contentView)
		{
			
		}
	}
	
	/* Sorts the egn files by stored weight, heaviest first. */
	private void sortEgnWithWeight(String[] egnList)
	{
		EngDBService engDBService = new EngDBService(this);
		int egnListSize = egnList.length;
		String tempStr = null;
		for (int i = 0; i < egnListSize; i++) 
		{
			for (int j = i + 1; j < egnListSize; j++) 
			{
				long egni_Weight = engDBService.getEgnWeight(egnList[i]);
				long egnj_Weight = engDBService.getEgnWeight(egnList[j]);
				if (egni_Weight < egnj_Weight) 
				{
					tempStr = egnList[i];
					egnList[i] = egnList[j];
					egnList[j] = tempStr;
				}
			}
		}
		engDBService.close();
	}
	
	public void addEgnWeight(final String egnPath)
	{
		// Posted to run 500 ms later on the main view's UI thread.
		mMainView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				int pathNum = mFileNameArray.length;
				EngDBService engDBService = new EngDBService(BestaDictWindow.this);
				// Every stored weight decays, the chosen path to half and the others to 90
				// percent, with int truncation, and then the chosen one gains 100. A chosen weight
				// of 200 becomes 100+100 = 200, while another file's 100 becomes 90.
				for(int i = 0; i < pathNum; i++)
				{
					// equals is called on egnPath, so egnPath must not be null.
					if(egnPath.equals(mFileNameArray[i]))
					{
						engDBService.addEgnWeight(mFileNameArray[i], ((int)(engDBService.getEgnWeight(mFileNameArray[i]) * 0.5)));
					}
					else
					{
						engDBService.addEgnWeight(mFileNameArray[i], ((int)(engDBService.getEgnWeight(mFileNameArray[i]) * 0.9)));
					}
				}
				long egnPathWeight = engDBService.getEgnWeight(egnPath);
				engDBService.addEgnWeight(egnPath, egnPathWeight+100);
				engDBService.close();
			}
		}, 500);
		
	}
	/**
	 * The egn files to open, in order; sortEgnWithWeight reorders this array in place.
	 */
	private String[] mFileNameArray = 
	{
		"/storage/sdcard0/ecdict.egn"
	};
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	private void createInitWindow(Bundle savedInstanceState, Object data, int viewType)
	{
		EngPropertyBean.prepare(this);
		// onCreate passes viewType 0, and the factory is built without a window.
		mViewFactory = new BestDictFactory(null);
		RelativeLayout layout = new RelativeLayout(this);
		BestaDictSearchModel bestaDictSearchModel = new BestaDictSearchModel(this, new ArrayList<EngineModel>());
		EngLineditor lineditor = new EngLineditor(this, bestaDictSearchModel, true);
        // extraNum is 1 when bit 2 of viewType asks for a config button in slot 0, and 0
        // otherwise. With viewType 0 the list becomes {speaker, search, null}.
        int extraNum = 1;
        UDDButton additionalBtn = new UDDButton(this);
        additionalBtn.setUpIconId(R.drawable.speaker_up);
        additionalBtn.setDownIconId(R.drawable.speaker_dn);
        additionalBtn.setPadding(0, 0, 0, 0);
        
        UDDButton searchBtn = new UDDButton(this);
        searchBtn.setUpIconId(R.drawable.search_up);
        searchBtn.setDownIconId(R.drawable.search_dn);
        searchBtn.setPadding(0, 0, 0, 0);
        if (EngPropertyBean.getInstance().isTablet(this)) {
        	lineditor.setButtonMargin(4, 2, 4, 2);
        }
        
        /* The config button, when present, comes first. */
        View[] viewList = new View[3];
        if((viewType & 2) != 0)
        {
        	UDDButton configureBtn = new UDDButton(BestaDictWindow.this);
			configureBtn.setText(R.string.config);
			configureBtn.setUpIconId(R.drawable.btn_normal_up);
			configureBtn.setDownIconId(R.drawable.btn_normal_dn);
			configureBtn.setDisableIconId(R.drawable.btn_normal_dis);
			viewList[0] = configureBtn;
        }
        else
        {
        	extraNum = 0;
        }
        viewList[extraNum] = additionalBtn;
        viewList[extraNum + 1] = searchBtn;
        if (extraNum + 2 > 0) {
        	lineditor.insertViews(null, viewList);
        }
        
		ImageView backGroundView = new ImageView(this);
		backGroundView.setId(BREAKGROUND_VIEW_ID);
		backGroundView.setBackgroundResource(R.drawable.back_view);
		RelativeLayout.LayoutParams layoutPra = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lineditor.getUnderLayout().addView(backGroundView,layoutPra);
		lineditor.getUnderLayout().requestLayout();
		// The image is laid out but hidden, and is found later by BREAKGROUND_VIEW_ID.
		backGroundView.setVisibility(View.INVISIBLE);
		/* Swallow all key events of the editor. */
		lineditor.getEditor().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		});
		RelativeLayout.LayoutParams   param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(lineditor,param);
		setContentView(layout);
		// Runs on the UI thread 60 ms after the content view is set, outside this method.
		layout.postDelayed(new Runnable() {
			@Override
			public void run() {
				createInputWindow(null, null, 4);
			}
		}, 60);
	}
	
	private void createInputWindow(Bundle savedInstanceState, Object data, int viewType)
	{
		// The list is rebuilt on every call, replacing any earlier one.
		mDataModelList = new ArrayList<EngineModel>();
		if(mFileNameArray != null)
		{
			int length = mFileNameArray.length;
			EngineModel dataModel = null;
			for(int i = 0; i < length; i++)
			{
				// A file that fails to open is logged and skipped, so the list can be shorter than
				// mFileNameArray.
				try 
				{
					dataModel = new EngineModel(mFileNameArray[i]);
				} 
				catch (EngException e) 
				{
					dataModel = null;
				}
				if(dataModel != null)
				{
					mDataModelList.add(dataModel);
				}
				else
				{
					System.out.println("Exception: egn file not find : " + mFileNameArray[i]);
				}
			}
			if(!mDataModelList.isEmpty())
			{
				// The first model that opened becomes the main model, and getListword(0) is called
				// on it before the window is built.
				mMainDataModelID = mDataModelList.get(0).getId();
				EngineModel mainDataModel = (EngineModel) DealList
					.findElementById(mDataModelList, mMainDataModelID);
				mainDataModel.getListword(0);
			}
		}
		// With no model open, the Activity finishes instead of building the window.
		if(mDataModelList.isEmpty())
		{
			finish();
			return;
		}
		constructWindow(null, null, 0);
	}
}
