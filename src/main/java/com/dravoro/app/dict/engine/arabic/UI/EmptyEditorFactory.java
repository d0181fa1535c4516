/*
 * A shared factory, set up by create and cleared by destory, that builds EmptyEditor rows for an
 * EngWindow and wires their buttons. During CreateEmptyEditor, getFrontAndBehind reads the window
 * and the application's search model to choose an app icon for the left group and speaker and
 * search buttons for the right. Taps on the field or its frame run ReturnListWindow, and the
 * speaker runs PlayVioceForMainItem. EmptyEditor reads the shared margins back through getFactory.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.KeyCodeConvert;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.views.UDDButton;
import com.evmelin.dreye.dictnew.trial.R;

public class EmptyEditorFactory {
	private static EmptyEditorFactory factory = null;
	private EngWindow mWindow;
	private Rect mBtMarginRect;
	private final static String CROSSSEARCH_PKG="com.dravoro.app.retrievaldict";
	/**
	 * Unless voice is already playing, asks the preview web view of the main Arabic_ExpFactory to
	 * play voice 258. The version is the main engine model's part version with its first character
	 * dropped, so "v0.02" gives 0.02 and the numeric call. Versions above 0.03 pass
	 * KeyCodeConvert's string for 258 instead, and a missing version counts as 0.01.
	 */
	private void PlayVioceForMainItem(Context context) {
		if(!(context instanceof EngWindow))
			return;
		
		EngWindow dictView=(EngWindow) context;
		
		EngineModel engineModel = (EngineModel) DealList.findElementById(dictView.getDataModelList(),
				dictView.getMainDataModelID());
		
		if (!PlayVoice.isPlaying() )
		{
			String ver = engineModel.getPartEgnVer("**_css.css");
			float version;
			if (ver != null)
				version = Float.parseFloat(ver.substring(1));
			else
				version = 0.01f;

		
			if(dictView.getMainFactory() instanceof Arabic_ExpFactory)
			{
				Arabic_ExpFactory fac=(Arabic_ExpFactory)dictView.getMainFactory();
				WebView preWeb=(WebView)fac.getPreWebView();
				String js="";
				if (version <= 0.03) {
					js = "javascript:playvoice(" + 258 + ")";
					preWeb.loadUrl(js);
				}
				else {
					js = "javascript:playvoicestrdrive('" + KeyCodeConvert.toString(258) + "')";
					preWeb.loadUrl(js);
				}
			}
		}
	}

	/**
	 * Sets result 2 on the window and closes it through the main Arabic_ExpFactory when there is
	 * one. Before that it checks the package at the base of the top running task. Unless that
	 * package is CROSSSEARCH_PKG, it builds an intent for Main from the main engine model.
	 */
	private void ReturnListWindow(Context context) {
		if(!(context instanceof EngWindow))
			return;
		
		EngWindow dictView=(EngWindow) context;

		//检测当前最前面的应用是不是综合检索
		ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// get(0) throws if getRunningTasks returns an empty list.
		ActivityManager.RunningTaskInfo runTask=(ActivityManager.RunningTaskInfo) activityMgr.getRunningTasks(1).get(0);
		String topPkgName=runTask.baseActivity.getPackageName();
		
		if (topPkgName.compareTo(CROSSSEARCH_PKG)==0)
		{
			Intent crsIntent=dictView.getPackageManager().getLaunchIntentForPackage(CROSSSEARCH_PKG);
			crsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}else
		{
		
		EngineModel engineModel = (EngineModel) DealList.findElementById(dictView.getDataModelList(),
				dictView.getMainDataModelID());
		
		String packageName = engineModel.getPkgName();
		String className = engineModel.getEngFileName();
		
		Intent intent = new Intent(dictView, Main.class);
		intent.putExtra("enginePackName", className);
		intent.putExtra("setPkgName", packageName);
		intent.putExtra("dictPkgName", packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction(Intent.ACTION_VIEW);
		}
		dictView.setResult(2);
		if(dictView.getMainFactory() instanceof Arabic_ExpFactory)
		{
			Arabic_ExpFactory fac=(Arabic_ExpFactory)dictView.getMainFactory();
			fac.safelyWindowColse();
		}
		
		
	}

	/**
	 * Margins start at 2 on every side. On tablets they become 4 on the left and right and 2 on
	 * the top and bottom.
	 */
	private EmptyEditorFactory() {
		initalButtonMarginRect();
		EngPropertyBean engPro = EngPropertyBean.getInstance();

		if (engPro.isTablet())
			setButtonMargin(4,2,4,2);

	}

	/**
	 * Builds the shared instance only when none exists, so after destory the next call makes a
	 * fresh one.
	 */
	public static void create() {
		if (factory == null)
			factory = new EmptyEditorFactory();
	}

	/**
	 * Fills at most one front view and two behind views, turns an array whose first slot is empty
	 * into null, and inserts the groups only when a view was made. The front icon then gets a 60
	 * by 60 size. Its layout params exist because count is positive whenever front[0] is set, so
	 * insertViews has already added it.
	 */
	private void createFrontAndBehind(EmptyEditor line) {
		View[] front = new View[1];
		View[] behind = new View[3];
		int count = getFrontAndBehind(front, behind);
		if (front[0] == null)
			front = null;

		if (behind[0] == null){
			behind = null;
		}
		if (count > 0) {
			line.insertViews(front, behind);
		}
		
		if(front != null && front[0] != null)
		{
			ViewGroup.LayoutParams layoutParams = front[0].getLayoutParams();
			layoutParams.height = 60;
			layoutParams.width = 60;
			
			front[0].setLayoutParams(layoutParams);
		}

	}

	public static void destory() {
		EmptyEditorFactory.factory = null;
	}

	public EmptyEditor CreateEmptyEditor(EngWindow window) {

		// mWindow is set before createFrontAndBehind, which reads it, and cleared afterwards so no
		// window is held between calls.
		this.mWindow = window;
		EmptyEditor view = new EmptyEditor(window);
		EditText editor = view.getEditor();
		editor.setSingleLine(true);
		
		editor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EmptyEditorFactory.this.ReturnListWindow(v.getContext());
			}
		});

		editor.setFocusable(false);
		this.createFrontAndBehind(view);
		view.getEditorLayout().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EmptyEditorFactory.this.ReturnListWindow(v.getContext());
			}
		});
		this.mWindow = null;
		return view;

	}

	public static EmptyEditorFactory getFactory() {
		return EmptyEditorFactory.factory;
	}

	/**
	 * Returns how many views it placed. It returns 0, leaving the arrays untouched, when the
	 * window has a page-turn URL, a positive menu list focus or a negative current position. The
	 * window must be a DictViewWindow, and a missing search model or model list throws
	 * FactoryNullPointerException.
	 */
	private int getFrontAndBehind(View[] frontBtn, View[] behindBtn) {
		DictViewWindow tmp = (DictViewWindow) this.mWindow;
		if (tmp.getForPageTurnUrl() != null)
			return 0;
		if (tmp.getMenuListFocus() > 0)
			return 0;

		if (tmp.getCurPosition() < 0)
			return 0;

		ApplicationHelper app = (ApplicationHelper) mWindow.getApplication();

		SearchModel searchModel = app.getSearchModel();
		if (searchModel == null || searchModel.getModelList() == null) {
			Log.i("EmptyEditorFactory", "error for this way,  finish activity");
			throw new FactoryNullPointerException();
		}

		EngineModel engineModel = (EngineModel) searchModel.getModelList()
				.get(0);

		engineModel.setPkgName(engineModel.getPkgName());
		engineModel.setActivityName(engineModel.getActivityName());

		UDDButton playVoice = null;
		if (!engineModel.getSetting().isDisableVoiceIcon()) {
			playVoice = new UDDButton(mWindow);
			if (EngPropertyBean.getInstance().isArabicDevice()) {
				playVoice.setUpIconId(R.drawable.arabic_speaker_up);
				playVoice.setDownIconId(R.drawable.arabic_speaker_dn);
			} else {
				playVoice.setUpIconId(R.drawable.speaker_up);
				playVoice.setDownIconId(R.drawable.speaker_dn);
			}
			playVoice.setPadding(0, 0, 0, 0);
			playVoice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EmptyEditorFactory.this.PlayVioceForMainItem(v.getContext());
				}
			});
		}

		UDDButton crossSearch = null;
		if (!engineModel.getSetting().isDisableSearchBtn()) {
			crossSearch = new UDDButton(mWindow);
			crossSearch.setUpIconId(R.drawable.search_up);
			crossSearch.setDownIconId(R.drawable.search_dn);
			crossSearch.setPadding(0, 0, 0, 0);
			crossSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
					intent.putExtra("searchType",1);
					intent.putExtra("searchContent","");
					v.getContext().startActivity(intent);
				}
			});
		}

		// Behind slots fill in order, speaker then search, so a disabled speaker moves search to
		// slot 0. Slot 2 is never filled here.
		int count = 0;

		if (playVoice != null)
			behindBtn[count++] = playVoice;

		if (crossSearch != null)
			behindBtn[count++] = crossSearch;

		ImageView icon = new ImageView(mWindow);
		PackageManager pm = mWindow.getPackageManager();
		Drawable appIcon = null;
		// When the model names an activity, that activity's icon replaces the application icon. If
		// either lookup throws NameNotFoundException, frontBtn[0] stays null and count is
		// unchanged.
		try {
			appIcon = pm.getApplicationIcon(engineModel.getPkgName());
			String activityName = engineModel.getActivityName();
			if (activityName != null) {
				appIcon = pm.getActivityIcon(new ComponentName(engineModel
						.getPkgName(), activityName));
			}
			icon.setImageDrawable(appIcon);
			frontBtn[0] = icon;
			count++;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("LineEditorFactory", "ApplicationIcon not Found!");
		}

		return count;
	}

	private void initalButtonMarginRect() {
		this.mBtMarginRect = new Rect();
		mBtMarginRect.left = 2;
		mBtMarginRect.top = 2;
		mBtMarginRect.right = 2;
		mBtMarginRect.bottom = 2;
	}

	private void setButtonMargin(int left, int top, int right, int bottom) {
		mBtMarginRect.left = left;
		mBtMarginRect.top = top;
		mBtMarginRect.right = right;
		mBtMarginRect.bottom = bottom;
	}

	/**
	 * Returns the shared rect itself, so a caller's change reaches every later layout.
	 */
	public Rect getButtonMargin() {
		return mBtMarginRect;
	}

	/**
	 * This is an inner, non-static class, so it is created from a factory instance.
	 * getFrontAndBehind throws it when the search model or its list is missing.
	 */
	public class FactoryNullPointerException extends NullPointerException {
		public FactoryNullPointerException() {
			super();
		}

		public FactoryNullPointerException(String s) {
			super(s);
		}
	}

}
