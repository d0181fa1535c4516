/*
 * Bridges JavaScript in a dictionary WebView to the engine's main data model, so page script can
 * ask for a translator version, trigger a reload, or have "#" and "$" variables translated. Each
 * lookup takes the model list and main ID from the ExpViewFactory when one was given, otherwise
 * from the hosting EngWindow, then finds the main model by that ID. JavascriptInterface methods
 * run on a WebView bridge thread, so updateVal posts the translation to the view's thread and
 * polls the shared available flag and retString field while holding mSem.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.EngDictView;
import com.dravoro.app.dict.engine.views.ExpViewFactory;

import java.util.ArrayList;

public class EngineJSInterface extends DictJSInterface {
	private EngWindow mWindow;
	/**
	 * When non-null, its model list and main ID are used instead of mWindow's in every lookup.
	 */
	private ExpViewFactory mCurViewFactory = null;
	
	public EngineJSInterface(WebView theView, Context theContext, ExpViewFactory factory) {
		super(theView, theContext);
		// The Context must be an EngWindow, or the constructor throws ClassCastException.
		mWindow = (EngWindow) theContext;
		mCurViewFactory = factory;
	}

	public EngineJSInterface(WebView theView, Context theContext) {
		super(theView, theContext);
		mWindow = (EngWindow) theContext;
	}
	
	@Override
	public void destory() {
		mWindow = null;
		mCurViewFactory = null;
		// Both fields are cleared before the superclass cleans up; a later getVerByName then hits
		// a null reference, catches it and answers with an empty string.
		super.destory();
	}

	@JavascriptInterface
	public String getVerByName(String name) {
		try {
			EngineModel model = mCurViewFactory == null ? 
					(EngineModel) DealList.findElementById(mWindow.getDataModelList(), mWindow.getMainDataModelID()) 
					: (EngineModel) DealList.findElementById(mCurViewFactory.getDataModelList(), mCurViewFactory.getMainDataModelID());
			// If no model matches the main ID, model is null, so this throws and the method
			// returns the empty string below.
			return model.getTranslator().getVersion(name);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		
		return "";
	}
	
	@JavascriptInterface
	public void reload() {
		if (mView != null) {
			// justReload runs on the view's thread after a 1 ms delay rather than on the bridge
			// thread, and the cast assumes mView is an EngDictView.
			mView.postDelayed(new Runnable() {
	
				@Override
				public void run() {
					EngDictView view = (EngDictView) mView;
					view.justReload();
				}
			}, 1);
		}
	}

	@Override
	@JavascriptInterface
	public String updateVal(String strSrc) {
		boolean held = false;
		try {
			mSem.acquire();
			held = true;
			// Only values starting with "#" or "$" are translated here; anything else goes to the
			// superclass.
			if (strSrc.startsWith("#") || strSrc.startsWith("$")) {
				// First wait: up to 2000 sleeps of 1 ms for an earlier translation to set
				// available back to true; on timeout the call gives up with an empty string.
				int maxWait = MAX_CNT_TIMEOUT;
				while (!available && maxWait > 0) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					maxWait--;
				}
				if (maxWait <= 0) {
					mSem.release();
					return new String("");
				}
				
				// Claims the shared result slot; the posted Runnable sets it back to true once
				// retString holds the answer.
				available = false;
				if (mView.getParent() == null 
						|| mView.getParent().getParent() == null) {
					// means the web view is released
					available = true;
					retString = "";
				}
				// The translation itself runs on the view's thread while this thread polls below
				// for its result.
				mView.post(new Runnable() {
					@Override
					public void run() {
						try {
							ArrayList<EngineModel> modelList; int mainId;
							if (mCurViewFactory != null) {
								modelList = mCurViewFactory.getDataModelList();
								mainId = mCurViewFactory.getMainDataModelID();
							} else {
								modelList = mWindow.getDataModelList();
								mainId = mWindow.getMainDataModelID();
							}
							EngineModel keywordModel = (EngineModel) DealList.findElementById(modelList, mainId);
							if (keywordModel == null) {
								retString = "";
							} else {
								// If translateVar throws, the catch below sets an empty result
								// and marks it available.
								retString = keywordModel.getTranslator().translateVar(mWindow, strSrc, modelList, mainId);
							}
							available = true;
						} catch (Exception e) {
							e.printStackTrace();
							retString = "";
							available = true;
						}
						
					}});
				// Second wait with a fresh budget of 2000 sleeps; if the Runnable has not finished
				// by then, an empty string is returned.
				maxWait = MAX_CNT_TIMEOUT;
				while (!available && maxWait > 0) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					maxWait--;
				}
				if (maxWait <= 0) {
					retString = "";
				}
				mSem.release();
				return retString;
			}
			// Cleared before the release so the catch below does not release mSem a second time if
			// the superclass call throws.
			held = false;
			mSem.release();
			return super.updateVal(mView, strSrc);
		} catch (Exception e) {
			e.printStackTrace();
			if (held) {
				mSem.release();
			}
			// Resetting the flag keeps a failure here from making the next "#" or "$" call wait
			// out the whole first timeout.
			available = true;
		}
		return new String("");
	}
	
	/**
	 * Counts 1 ms sleeps rather than measured time, so a full wait lasts at least two seconds.
	 */
	private final int MAX_CNT_TIMEOUT = 2000;
	/**
	 * Shared between the bridge thread and the view's thread; true means no translation is
	 * pending.
	 */
	private boolean available = true;
	private String retString;
}
