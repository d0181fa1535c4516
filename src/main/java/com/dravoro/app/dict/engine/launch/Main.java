/*
 * Starts the dictionary engine window: it picks the dictionary (.egn) files to open, builds an
 * EngineModel for each, applies launch options from the intent and then shows either a timed cover
 * picture or the engine window. A view intent names the main file plus optional extra files; any
 * other launch loads a fixed default list. mDataModelList and mMainDataModelID, inherited from
 * EngWindow, are filled here and read later by the window code, so createContentView must run
 * before the window is built. Static helpers search three storage locations for .egn files and
 * expand each file into one model per matching search desk.
 */
package com.dravoro.app.dict.engine.launch;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.statistics.StatisticManager;
import com.dravoro.app.dict.engine.structs.CoverInfo;
import com.dravoro.app.dict.engine.views.InterimView;
import com.dravoro.app.dict.engine.views.LineEditorFactory;
import com.dravoro.util.appfile.reader.ImageDecoder;
import com.evmelin.dreye.dictnew.trial.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class Main extends EngWindow
{
	public static final String DICT_EXT       = "egn";

	private static final String BESTA_FILE_HEAD ="/besta/data";
	private static final String ACTION_FILE_HEAD = "file://";
	private InterimView mInterimView = null;

	/**
	 * Every exit that cannot open a main dictionary calls finish() and returns before any content
	 * view is set.
	 */
	private void createContentView(){
        Intent intent = getIntent();
        String action = intent.getAction();
        
        String egnFileName = null;
        String[] allEgnFileName = null;
        
        // the cover picture is only shown when opened through a view intent
        boolean showCover = false;
        int widgetMode = 0;
        
        mDataModelList = new ArrayList<EngineModel>();
        // A view intent carries the file in the "enginePackName" extra or, failing that, in the
        // intent data.
        if (Intent.ACTION_VIEW.equals(action))
        {
            // On Arabic devices the launch extras are copied into mEnterSave so they remain
            // available after this intent is handled.
            if(EngPropertyBean.getInstance().isArabicDevice())
            {
            	mEnterSave = new Bundle();
            	mEnterSave.putString("enginePackName", intent.getStringExtra("enginePackName"));
            	mEnterSave.putString("dictPkgName", intent.getStringExtra("dictPkgName"));
            	mEnterSave.putBundle("controlBundle", intent.getBundleExtra("controlBundle"));
            }
            
        	egnFileName = intent.getStringExtra("enginePackName");
        	if(egnFileName != null)
        	{
        		// The extra may list several files separated by ';', for example "a.egn;b.egn"
        		// gives {"a.egn","b.egn"}; the first one becomes the main dictionary and the rest
        		// are opened further down.
        		allEgnFileName = divideFileName(egnFileName);
        		egnFileName = allEgnFileName[0];
        	}
            
            if(null == egnFileName)
            {
            	egnFileName = intent.getDataString().substring(ACTION_FILE_HEAD.length());
            }
            
            showCover = true;
            
            EngineModel engModel = null;
            try{
            	engModel = new EngineModel(egnFileName);
            }
            catch (EngException e){
            	e.printStackTrace();
            	if (e.exceptionCode == 1){
            		finish();
            	}
            }
            
            // Direct open failed, so a name that is not an existing path is resolved against the
            // known dictionary folders.
            if (engModel == null)
            {
            	if (!new File(egnFileName).exists())
            	{
            		// A single leading '/' or '\\' is dropped, so "/oxdict.egn" is handled as the
            		// bare name "oxdict.egn".
            		if (egnFileName.charAt(0)=='/' || egnFileName.charAt(0)=='\\')
            		{
            			egnFileName = egnFileName.substring(1);
            		}
            		// Only bare file names are searched; a name still holding a separator is
            		// retried unchanged. The order is the besta folder, then the per-package
            		// SD-card folder, then the SD-card root, e.g. "oxdict.egn" first becomes
            		// "/besta/data/<package>/oxdict.egn".
            		if (-1 == egnFileName.indexOf('/') && -1 == egnFileName.indexOf('\\'))
            		{
		            	String fullFileName = getBestaDictPath(this) + '/' + egnFileName;
		            	if (!new File(fullFileName).exists())
		            	{
		            		fullFileName = getSdcardDictPath(this) + '/' + egnFileName; 
		            		if (!new File(fullFileName).exists())
	            			{
		            			fullFileName = getSdcardPath(this) + '/' + egnFileName;
		            			if (!new File(fullFileName).exists())
		            			{
		            				System.out.println("\"" + egnFileName + "\" is not found!");
		            				finish();
		            				return;
		            			}
	            			}
	            		}
		            	egnFileName = fullFileName;
            		}
            	}
            	try {
					engModel = new EngineModel(egnFileName);
				} catch (EngException e) {}
            }
            
            if (engModel == null){
            	System.out.print(egnFileName + " open fail! \n");
            	finish();
            	return;
            }
            
            mDataModelList.add(engModel);
            mMainDataModelID = engModel.getId();
            
            // Extra files after the first are optional: one that fails to open is logged and
            // skipped, and the main dictionary still loads.
            if (allEgnFileName != null)
            {
                final int fileNum = allEgnFileName.length;
            	if (fileNum > 1)
            	{
            		for (int i=1; i<fileNum; i++)
            		{
            			engModel = null;
						try {
							engModel = new EngineModel(allEgnFileName[i]);

						} catch (EngException e) {
						}
            			if (engModel != null)
            			{
            				mDataModelList.add(engModel);
            			}
            			else
            			{
            				System.out.println("Exception: egn file not find : " + allEgnFileName[i]);
            			}
            		}
            	}
            }
        }
        else
        {
            // With no view intent the default dictionary list is loaded; at least one entry must
            // open, otherwise the activity finishes.
            String [] names = new String[]{"data/com.dravoro.app.dict.oxdict/oxdict.egn"};
            int hfirst = 0;
        	for (int i = 0; i < names.length; i++)
        	{
        		EngineModel engModel = null;
				try {
					engModel = new EngineModel(names[i]);
				} catch (EngException e) {
				}
        		if (engModel != null)
        		{
        			mDataModelList.add(engModel);
        			if (hfirst == 0)
        			{
        				mMainDataModelID = engModel.getId();
        				hfirst ++;
        			}
        		}
        	}
        	
        	if (mDataModelList.size() == 0){
        		finish();
        		return;
        	}
        	else{
        		// The main model is always the first one that opened, whatever hfirst recorded.
        		mMainDataModelID = mDataModelList.get(0).getId();
        	}
        	
        	// widgetMode stays 0 for a view intent and is 2 here; it is passed to constructWindow.
        	widgetMode = 2;
        }
        
        EngineModel engModel = (EngineModel) DealList.findElementById(mDataModelList, mMainDataModelID);
        Bundle controlBundle = intent.getBundleExtra("controlBundle");
        final String dictPkgName = intent.getStringExtra("dictPkgName");
        
        if(dictPkgName != null){
        	engModel.setPkgName(dictPkgName);
        }else{
        	System.out.println("No dict name\n");
        	engModel.setPkgName("");
        }
        // word_id is static, so it is reset to "0" on every start before controlBundle can
        // override it; otherwise a word id from an earlier launch would carry over.
        LineEditorFactory.word_id = "0";
        
        if(controlBundle != null)
        {
        	if(controlBundle.getBoolean("useEgnFileTitleName"))
        	{
        		engModel.setUseEgnFileTitle(true);
        	}
        	
        	int deskId = controlBundle.getInt("initDeskId", -1);
        	if(deskId != -1)
        	{
        		engModel.setDeskId(deskId);	
        	}        	
        	
        	String activityClassName = controlBundle.getString("ActivityClassName");
            if(activityClassName != null){
        		engModel.setActivityName(activityClassName);
        	}
            
            String word_id = controlBundle.getString("enter_word_id");
            if(word_id!=null)
            {
            	LineEditorFactory.word_id = word_id;
            }
            
        }
        
        // The cover is shown only for a view intent and only when the dictionary defines cover
        // info.
        CoverInfo ci = engModel.getCoverInfo();
        if (showCover && ci != null)
        {
        	LinearLayout rl = (LinearLayout)getLayoutInflater().inflate(R.layout.main, null);
        	setContentView(rl);
        	
            int picID = ci.getPicId();
            long time = ci.getTime();

            // The cover image bytes come from the dictionary reader and are decoded by
            // ImageDecoder when it reports support, before Android builds the drawable.
            byte[] buf = engModel.getTranslator().getReader().getPicture(picID);
			if (ImageDecoder.isSupported()) {
				buf = ImageDecoder.decodeImageBuf(buf, 0, buf.length, null);
			}
            
            rl.setBackgroundDrawable(Drawable.createFromStream(new ByteArrayInputStream(buf), null));
            
            Looper l = Looper.myLooper();
            Handler h = new Handler(l);
            h.postDelayed(new Runnable (){
            	public void run ()
            	{
            		skipCoverShown();
            	}
            }, time * 1000);
            
        }
        else
        {
        	// Without a cover the window is built at once using the widgetMode chosen above.
        	constructWindow(null, null, widgetMode);
        }
        // The launch intent is recorded under this window's mID.
        putInputWindowIntentToList (intent, this.mID);
	}
	
	/**
	 * Returns the file names of dictionaries that have a desk for searchLanguage, and appends one
	 * model per such desk to modelList. Files with a model already in modelList for the same file
	 * and search language are skipped, so repeated calls add no duplicates. A null candidate array
	 * means the .egn files of the first of the three folders that has any are used.
	 */
	public static ArrayList<String> getAllEgnFileNames(Context context, String[] egnFileCandidates, int searchLanguage, ArrayList<EngineModel> modelList)
	{
		if (egnFileCandidates == null)
		{
            FilenameFilter ff = new FilenameFilter(){
                public boolean accept(File dir, String name)
                {
                	// Accepts names whose last extension is "egn" in any case: "oxdict.EGN"
                	// passes, "oxdict.egn.bak" and "README" do not.
                	int pos = name.lastIndexOf('.');
                	if (pos != -1) {
                		String ext = name.substring(pos + 1);
                		return DICT_EXT.equals(ext.toLowerCase());
                	}
                	return false;
                }
            };
        	String dirString = getBestaDictPath(context);
        	String[] files = new File(dirString).list(ff);
        	if (files == null || files.length == 0)
        	{
        		dirString = getSdcardDictPath(context);
    			files = new File(dirString).list(ff);
    			if (files == null || files.length == 0)
    			{
    				dirString = getSdcardPath(context);
    				files = new File(dirString).list(ff);
        		}
        	}
        	// Each name is prefixed with the folder it was listed from; when all three folders are
        	// empty there are no candidates and an empty list is returned.
        	egnFileCandidates = files != null ? files : new String[0];
        	for (int i=0; i<egnFileCandidates.length; i++)
        	{
        		egnFileCandidates[i] = dirString + '/' + egnFileCandidates[i];
        	}
		}
		
		ArrayList<String> ans = new ArrayList<String>();
		
		for (int i=0; i<egnFileCandidates.length; i++)
		{
			boolean exist = false;
			for (int j=0; j<modelList.size(); j++)
			{
				EngineModel model = modelList.get(j);
				EngTranslator trans = model.getTranslator();
				if (model.getEngFileName().equals(egnFileCandidates[i]) && trans.getSearchLanguageById(model.getDeskId()) == searchLanguage)
				{
					exist = true;
					break;
				}
			}
			if (exist)
				continue;
			
			EngineModel engModel = null;
			try{
				engModel = new EngineModel(egnFileCandidates[i]);
			}
			catch (EngException e)
			{
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				throw e;
			}
			if (engModel != null)
			{
				int desk = 0;
				int count = 0;
				// getCrossSearchWinId is asked for the count-th desk of this language until it
				// returns -1. Each desk gets its own copied model; only desks with window style 0
				// and a valid key index handle are kept, so one file name can appear in ans once
				// per kept desk.
				for (count=0; (desk = engModel.getCrossSearchWinId(searchLanguage, count)) != -1; )
				{
					EngineModel em = null;
					try {
						em = new EngineModel (engModel);
					}
					catch (EngException e)
					{
						e.printStackTrace();
					}
					em.setDeskId(desk);
					if (engModel.getTranslator().getWindowStyle(desk) == 0 && em.getKeyIdxHandle() != -1)
					{
						ans.add (engModel.getEngFileName());
						modelList.add (em);
					}
					
					count ++;
				}
			}
		}
		return ans;
	}
	

	public static ArrayList<String> getAllEgnFileNames (Context context, String[] candidates, ArrayList<EngineModel> modelList, boolean onlyActivatedDeskType)
	{
		if (onlyActivatedDeskType)
		{
			// Search languages are bit flags, so each of the 30 single bits is tried in turn (e.g.
			// searchLanguage 3 passes 1<<3 = 8); the results live only in modelList and null is
			// returned.
			for (int searchLanguage=0; searchLanguage<30; searchLanguage++)
				getAllEgnFileNames(context, candidates, 1 << searchLanguage, modelList);
			return null;
		}
		else
		{
			// -1 is passed as the search language, so the helper looks for desks matching that
			// value.
			return getAllEgnFileNames(context, candidates, -1, modelList);
		}
	}
	
	public static String getBestaDictPath(Context context)
	{
		// Gives "/besta/data/" followed by the package name.
		return BESTA_FILE_HEAD + '/' + context.getPackageName();
	}
	
	public static String getSdcardDictPath(Context context)
	{
		return getSdcardPath (context) + "/data/" + context.getPackageName();
	}
	
	public static String getSdcardPath(Context context)
	{
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	protected String[] divideFileName(String fileName)
	{
		return fileName.split(";");
	}
    
	@Override 
	public void onCreate (Bundle enterSave)
	{
		super.onCreate(enterSave);
		// prepare must run before any getInstance call, which the lines below and
		// createContentView rely on.
		EngPropertyBean.prepare(this);
		if (EngPropertyBean.getInstance().isShowInterimView())
		{
			InterimView iv = new InterimView (this, 0);
    		setContentView (iv);
    		mInterimView = iv;
    		// createContentView is posted 80 ms later, so the interim view is set as the content
    		// view before the dictionaries are loaded.
    		iv.postDelayed(new Runnable(){
    			public void run ()
    			{
    				Main.this.createContentView(); 
    			}
    		}, 80L);
		}
		else
		{
			createContentView();
		}
	}
	
	@Override
	protected void onDestroy ()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// On Arabic devices, when no window has been built yet (mViewFactory is null), the new
		// intent is started again without FLAG_ACTIVITY_SINGLE_TOP so that a new instance handles
		// it, and this one finishes.
		if(EngPropertyBean.getInstance().isArabicDevice()){
			if (mViewFactory == null)
			{
				Intent ni = new Intent (intent);
				ni.setFlags(ni.getFlags() & (~Intent.FLAG_ACTIVITY_SINGLE_TOP));
				startActivity(ni);
				finish();
			}
		}
	}
	
	@Override
	protected void onPause ()
	{
		// mInterimView is set only when the interim view was shown in onCreate.
		if (mInterimView != null)
		{
			mInterimView.destroyContentView(null);
		}
		super.onPause();
	}
	
	@Override
	protected void onRestart ()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume ()
	{
		super.onResume();
		StatisticManager.updateOnlineConfig(this);
	}
	
	@Override
	protected void onStart ()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop ()
	{
		super.onStop();
	}

	@Override  
    public void startActivity (Intent intent){  
	    try{
	    	// Every activity started from here receives this window's mID as
	    	// "dictEngineInputWindowID"; a failure to add the extra is ignored so the launch still
	    	// happens.
	    	intent.putExtra("dictEngineInputWindowID", mID);
	    }
	    catch (Exception e){}  
		super.startActivity(intent);
	}
	
	@Override  
	public void startActivityForResult (Intent intent, int requestCode){  
		try{
	    	intent.putExtra("dictEngineInputWindowID", mID);
	    }
	    catch (Exception e){}  
		super.startActivityForResult(intent, requestCode);
    } 
}
