/*
 * Runs dictionary searches for other components over binder. onBind hands each client an
 * EngCrossSearch, whose search call opens the requested dictionary models, runs one or two passes
 * of SearchModel.wiseSearch under a shared lock, and stores the outcome as an EngCrossSearchResult
 * in the static mResultList. The client then gets the current result's id through
 * getSearchResultIdx, or the result itself through getResult, and asks that result binder for list
 * words, headwords, content and voice. closeSearch removes a result by id, and in this code that
 * is the only way an entry leaves the list that all bindings in the process share.
 */
package com.dravoro.app.dict.search;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dravoro.app.dict.engine.arabic.selfsearch.SelfSearchAdapter;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.view.dictctrl.KeywordSearchAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CrossSearchService extends Service {
	/**
	 * Holds every result added by search across all bindings in the process; entries are found by
	 * their id, not by their list position.
	 */
	static ArrayList<EngCrossSearchResult> mResultList = new ArrayList<EngCrossSearchResult>();
	/**
	 * Counter behind result ids; each EngCrossSearchResult constructor bumps it by one.
	 */
	static int ResultID=0;
	private class EngCrossSearch extends CrossSearch.Stub {
		/**
		 * Static, so every EngCrossSearch instance in the process serializes search and
		 * closeSearch on the same monitor.
		 */
		private static final String lock = "lock";
		Context mContext=null;
		/**
		 * Id, not list index, of the result made by this binder's latest search; it stays -1 until
		 * the first search finishes.
		 */
		int mCurResultIdx=-1;
		/**
		 * Removes the entry whose id matches, and an unknown id leaves the list unchanged. An
		 * IndexOutOfBoundsException is printed and swallowed rather than passed back to the
		 * client.
		 */
		@Override
		public void closeSearch(int id) throws RemoteException {
			try {
				synchronized (lock) {
					for (int i = 0; i < mResultList.size(); i++) {
						if (mResultList.get(i).getId() == id) {
							if (mResultList.get(i) != null) {
								mResultList.remove(i);
							}
						}
					}
				}
				Log.d("DictEngine", 
						"************Close search No."+id);
			} catch (IndexOutOfBoundsException indexException) {
				System.err.print("Ignore the following exception!\n");
				indexException.printStackTrace();
			}
		}

		public EngCrossSearch(Context context) {
			mContext = context;
		}
		
		/**
		 * Builds modelList from fileName, reusing a model already in the list whose file name
		 * matches case-insensitively, so a repeated name adds no second model. Because search
		 * passes a fresh list, list positions follow fileName order when names don't repeat, which
		 * lets openFileIndex pick the main model after the loop. An EngException stops the loop
		 * and is only printed, leaving the list partly filled.
		 */
		private void openAllEgnFile(String[] fileName,int openFileIndex,
				ArrayList<Integer> subClassEntry,
				int deskId,ArrayList<EngineModel> modelList){
			try {
				for (int i = 0; i < fileName.length; i++) {
					//find already open model
					EngineModel tmpModel=null;
					for(EngineModel model:modelList){
						if (model.getEngFileName().equalsIgnoreCase(fileName[i])) {
							tmpModel = model;
							break;
						}
					}
					if (tmpModel == null) {
						// not open, then open it
						tmpModel = new EngineModel(fileName[i], -1);
						modelList.add(tmpModel);
					}
					// The main file skips the cross-search window lookup; it gets the caller's
					// deskId after the loop instead.
					if(i==openFileIndex){
						continue;
					}
					int winId=tmpModel.getCrossSearchWinId(-1);
					// -1 means no cross-search window, and the model keeps its current desk id.
					if(winId!=-1){
						tmpModel.setDeskId(winId);
					}
				}
				EngineModel model= modelList.get(openFileIndex);
				model.setDeskId(deskId);
				// A first entry of -1 means no sub-class selection; a non-null list must hold at
				// least one entry for get(0).
				if (subClassEntry != null && 
						subClassEntry.get(0) != -1) {
					model.setSubClassInfoEntry(subClassEntry,true);
				}
			} catch (EngException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Looks the current id up in mResultList. It throws RemoteException before any search and
		 * returns null once that result has been closed.
		 */
		@Override
		public CrossSearchResult getResult() throws RemoteException {
			if (mCurResultIdx == -1) {
				throw new RemoteException();
			} else {
				for (int i = 0; i < mResultList.size(); i++) {
					EngCrossSearchResult result = mResultList.get(i);
					if (result.getId() == mCurResultIdx) {
						return result;
					}
				}
				return null;
			}
		}

		@Override
		public int getSearchResultIdx() throws RemoteException {
			return mCurResultIdx;
		}

		/**
		 * Holds the lock for the whole search, so other searches and closeSearch wait. A deskId in
		 * the bundle opens the listed files around a main model; otherwise Main.getAllEgnFileNames
		 * fills modelList for the language. An OutOfMemoryError while opening is reported to the
		 * listener, and the search goes on with whatever models were added.
		 */
		@Override
		public void search(CharSequence key, String[] dicts, String language,int type,
				boolean onlyPrecise, Bundle bundle,CrossSearchListener crossSearchListener)
				throws RemoteException {
			ArrayList<EngineModel> modelList=new ArrayList<EngineModel>();
			SearchModel searchModel;
			boolean isHaveCutdown = false;
			int deskId=-1;
			synchronized (lock) {
				if (bundle != null) {
					deskId = bundle.getInt("deskId", -1);
				}
				try {
					// bundle is non-null here, since deskId can only leave -1 through it.
					if (deskId != -1) {
						ArrayList<Integer> subClassEntry = bundle
								.getIntegerArrayList("subClassEntry");
						int openFileIndex = bundle.getInt("mainModelIndex", 0);
						openAllEgnFile(dicts, openFileIndex, subClassEntry,
								deskId,modelList);
					} else {
						int languageId = EngineModel
								.getLangueId(language);
						Main.getAllEgnFileNames(mContext, dicts, languageId,modelList);
					}
				} catch (OutOfMemoryError e) {
					if(crossSearchListener!=null){
						crossSearchListener.outOfMemory();
					}
					e.printStackTrace();
				}
				// Arabic devices searching Arabic use the self-search rules; when the rule file is
				// missing, the plain SearchModel is used instead.
				if (EngPropertyBean.getInstance().isArabicDevice()
						&& language.equals("ar")) {
					try {
						searchModel = new SelfSearchAdapter(this.mContext,
								modelList, type);
					} catch (FileNotFoundException e) {
						Log.i("CrossSearch", "Can't find self search rule file");
						searchModel = new SearchModel(this.mContext,
								modelList, type);
					}
				} else {
					searchModel = new SearchModel(this.mContext,
							modelList, type);
				}
				// During the first pass each interrupt check returns the remote listener's process
				// answer as is; with no listener, or on a RemoteException, it returns false.
				searchModel.setInterruptListener(new KeywordSearchAdapter.InterruptListener(){
	    			@Override
	    			public boolean interrupt(int address, int dictId, int notUsed) {
	    				if(crossSearchListener!=null){
	    					try {
								return crossSearchListener.process(address,dictId);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
	    				}
	    				return false;
	    			}
				});
				if(crossSearchListener!=null){
					crossSearchListener.startSearch();
				}
				searchModel.setSearchDict(0);
				int preciseSearchCount = searchModel.wiseSearch(key.toString());
				// A -1 from the first pass, when the caller accepts non-precise results, starts a
				// second pass with search dict 1. Its listener always returns false, so the remote
				// listener can't interrupt it, and isHaveCutdown records that this pass ran.
				if (preciseSearchCount == -1 && !onlyPrecise) {
					isHaveCutdown = true;
					searchModel
							.setInterruptListener(new KeywordSearchAdapter.InterruptListener() {
								public boolean interrupt(int address,
										int dictID, int notUsed) {
									return false;
								}
							});
					searchModel.setSearchDict(1);
					preciseSearchCount = searchModel.wiseSearch(key.toString());
				}
				// preciseSearchCount becomes the result's top value, so getTop reports what the
				// last pass that ran returned.
				EngCrossSearchResult result = new EngCrossSearchResult(
						mContext, searchModel, preciseSearchCount,
						isHaveCutdown,crossSearchListener);
				mResultList.add(result);
				// Stores the id, not the list position, so getResult still finds the result after
				// other entries are removed.
				mCurResultIdx = result.getId();
				Log.d("DictEngine",
						"Add model list No."+this.mCurResultIdx);
				
				if(crossSearchListener!=null){
					crossSearchListener.endSearch();
				}
			}
		}
	}

	/**
	 * Only logs; it releases nothing.
	 */
	@Override
	protected void finalize() throws Throwable {
		Log.d("DictEngine", "Cross search service finalized!!!!!!!!!!!");
	}

	/**
	 * One stored search: wraps the SearchModel and answers list, content, headword, dictionary and
	 * voice queries against it. Most methods catch OutOfMemoryError, tell the search's listener if
	 * one was given, and return -1, null or false instead of failing the call.
	 */
	private class EngCrossSearchResult extends CrossSearchResult.Stub {
		int ID=0;
		SearchModel mSearchModel;
		Context mContext;
		int mTop;
		boolean mHaveCutDown;
		CrossSearchListener crossSearchListener=null;
		private PlayVoice mVoice;
		public EngCrossSearchResult(Context context,
				SearchModel searchModel, int top, boolean isCutDown,CrossSearchListener crossSearchListener) {
			// Ids run from 1 up to 9999 and then wrap to 0: with ResultID at 0 the id is 1, and at
			// 9999 it is 10000 % 10000 = 0.
			this.ID= ResultID+1;
			this.ID=this.ID%10000;
			ResultID++;
			mSearchModel = searchModel;
			mContext = context;
			mTop = top;
			mHaveCutDown = isCutDown;
			this.crossSearchListener=crossSearchListener;
		}

		private CharSequence cutLongStr(String str) {
			// Caps text at 2 * 256 * 1000 = 512000 characters, so a 600000-character preview is
			// cut to its first 512000.
			if (str != null && str.length() > 2 * 256 * 1000) {
				Log.d("DictEngine", 
						"Preview is too lagrge:" + str.length());
				return str.substring(0, 2 * 256 * 1000);
			}
			return str;

		}
		
		/**
		 * Points the model at the target window and at the content position for listIdx, reads the
		 * entry, then sets the word position back from oldListIdx and the desk id back to
		 * oldWinId.
		 */
		private CharSequence getFullContent(EngineModel model, int listIdx) throws RemoteException {
			String preText = null;
			try {
				//Preview data to contact with other view
				int winId=model.getTranslator().getTargetWndId(model.getLineEditPara().getListId());
				int oldWinId=model.getDeskId();
				if(winId!=-1){
					model.setDeskId(winId);
				}
				int oldListIdx = model.getWordPos();
				model.setWordPos(model.listToContent(listIdx));
				int attr=-1;
				if(model.getViewPara() != null){
					attr=model.getViewPara().getAttr();
				}
				int len=0;
				if (attr != -1) {
					// Attribute bit 0x100 sets len to 1, which is passed as the length and
					// subtracted from the segment position: with attr 0x100 and segPos 5,
					// getContent gets 1 and 4.
					if ((attr & 0x100) != 0) {
						len=1;	
					}
				}
				preText=model.getContent(model.getWordPos(),len, -1, model.getSegPos() - len, true, true);
				model.setWordPos(model.listToContent(oldListIdx));
				model.setDeskId(oldWinId);
				return cutLongStr(preText);
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Only drops the reference to the SearchModel; the entry itself stays in mResultList.
		 */
		public void clear() {
			this.mSearchModel = null;
		}
		/**
		 * Maps a content position to a list index only when the search covered a single
		 * dictionary; with two or more dictionaries it returns -1.
		 */
		@Override
		public int content2List(int contentPos) throws RemoteException {
			try{
				if(mSearchModel.getModelList().size()==1){
					return mSearchModel.contentToList(contentPos,((EngineModel) mSearchModel.getModelList().get(0)).getId());
				}
				else{
					return -1;
				}
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return -1;
			}
		}
		@Override
		public CharSequence getContent(int offset) throws RemoteException {
			try {
				return cutLongStr(new String((String) mSearchModel.getItemContent(offset)));
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Reads one entry from the named dictionary; a listIdx of -1, or one at or past the list
		 * count, returns null.
		 */
		@Override
		public CharSequence getContentFix(int listIdx, String fileName)
				throws RemoteException {
			try{
				int index=mSearchModel.getDataModelIdByName(fileName,1);
				EngineModel model=mSearchModel.getDataModelById(index);
				if (model == null) {
					System.out.println("Exception: can not find egn file--> ");
					return null;
				}
				String preText=null;
				if (listIdx != -1) {
					if (listIdx < model.getListCount()) {
						int contentIdx=model.listToContent(listIdx);
						// segment info packs two 16-bit values
						int segPos=model.listToSegment(listIdx);
						// The upper half is len and the lower half is segLen: segPos 0x00030010
						// gives len 3 and segLen 16. A segLen not greater than len is replaced by
						// -1.
						int len=(segPos&0xffff0000)>>16;
						int segLen=segPos& 0xffff;
						if(segLen<=len){
							segLen=-1;
						}
						preText = (String) mSearchModel.getContentOuter(contentIdx,len,segLen,
								mSearchModel.getDataModelIdByName(fileName,1));
					}
				}
				return cutLongStr(preText);
			}catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * The match position tells which dictionary holds the overall list position, and
		 * getFullContent then reads from that dictionary's model.
		 */
		@Override
		public CharSequence getContentFull(int position)
				throws RemoteException {
			try{
				KeywordSearchAdapter.MatchPosition mp=new KeywordSearchAdapter.MatchPosition();
				mSearchModel.getListwordMatchPos(position, mp);
				return getFullContent(mSearchModel.getDataModelById(mp.dictId),position);
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public CharSequence getContentFullFix(int position, String dictName)
				throws RemoteException {
			try{
				int index=mSearchModel.getDataModelIdByName(dictName,1);
				EngineModel engineModel=mSearchModel.getDataModelById(index);
				if(engineModel == null){
					System.out.println("Exception: can not find egn file--> ");
					return null;
				}
				return getFullContent(engineModel, position);
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public int getCount() throws RemoteException {
			try{
				return mSearchModel.getCount();
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return -1;
			}
		}

		/**
		 * Returns the target window id of the dictionary holding list entry idx, worked out the
		 * same way getFullContent picks its window.
		 */
		@Override
		public int getDictDeskId(int idx)
				throws RemoteException {
			try{
				KeywordSearchAdapter.MatchPosition mp=new KeywordSearchAdapter.MatchPosition();
				mSearchModel.getListwordMatchPos(idx, mp);
				EngineModel model=mSearchModel.getDataModelById(mp.dictId);
				return model.getTranslator().getTargetWndId(model.getLineEditPara().getListId());
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public String getDictName(int listIdx) throws RemoteException {
			try{
				KeywordSearchAdapter.MatchPosition mp=new KeywordSearchAdapter.MatchPosition();
				mSearchModel.getListwordMatchPos(listIdx, mp);
				return mSearchModel.getDataModelById(mp.dictId).getEngFileName();
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * mp.listIndex is the entry's index inside its own dictionary, and it is converted to that
		 * dictionary's content position.
		 */
		@Override
		public int getDictPosition(int listIdx) throws RemoteException {
			try{
				KeywordSearchAdapter.MatchPosition mp=new KeywordSearchAdapter.MatchPosition();
				mSearchModel.getListwordMatchPos(listIdx, mp);
				EngineModel model=mSearchModel.getDataModelById(mp.dictId);
				return model.listToContent(mp.listIndex);
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public String getHeadWord(int position) throws RemoteException {
			try{
				return mSearchModel.getHeadWord(position);
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public String getHeadWordFix(int position, String fileName)
				throws RemoteException {
			try{
				int index=mSearchModel.getDataModelIdByName(fileName,1);
				EngineModel model=mSearchModel.getDataModelById(index);
				if (model == null) {
					System.out.println("Exception: can not find egn file--> ");
					return null;
				}
				return model.getHeadWord(position);
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		public int getId() {
			return this.ID;
		}

		@Override
		public CharSequence getList(int listIdx) throws RemoteException {
			try{
				return (CharSequence) mSearchModel.getCrossSearchItem(listIdx);
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Renders the named dictionary's list word from HTML to styled text, using the
		 * dictionary's skd string and the text size from EngPropertyBean.
		 */
		@Override
		public CharSequence getListFix(int listIdx, String dictName)
				throws RemoteException {
			try{
				EngineModel model = mSearchModel
						.getDataModelById(mSearchModel.getDataModelIdByName(
								dictName,
								1));
				if (model == null) {
					System.out.println("Exception: can not find egn file--> ");
					return null;
				}
				CharSequence ret;
				String str = (String) model.getListword(listIdx);
				EngPropertyBean bl = EngPropertyBean.getInstance();
				ret = DealSpan.fromHtml(CrossSearchService.this,str, model.getSkdString(),
						bl.getTextSize());
				return ret;
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Returns the search model's match count, which is kept apart from getTop, the value
		 * wiseSearch returned.
		 */
		@Override
		public int getPreciseSearchCount() throws RemoteException {
			try{
				return mSearchModel.getMatchCount();
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public int getTop() throws RemoteException {
			try{
				return this.mTop;
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		public int getType() throws RemoteException {
			return 0;
		}

		@Override
		public boolean isCutDown() throws RemoteException {
			return mHaveCutDown;
		}

		/**
		 * Calls the static PlayVoice.stopPlay rather than a method on mVoice.
		 */
		@Override
		public void playStop() throws RemoteException {
			PlayVoice.stopPlay();
		}

		/**
		 * Plays the voice for an overall list position. The match position gives the dictionary
		 * and its own list index, and playback runs on a new EngineModel built from that
		 * dictionary's model, with the desk id copied and list and word positions set to the
		 * entry. Returns true once PlayMe is called, and false if the model can't be built or
		 * memory runs out.
		 */
		@Override
		public boolean playVoice(int listIndex, String voiceKey,
				final PlayListener playListener) throws RemoteException {
			EngineModel model = null;
			try{
				KeywordSearchAdapter.MatchPosition mp=new KeywordSearchAdapter.MatchPosition();
				mSearchModel.getListwordMatchPos(listIndex, mp);
				EngineModel refModel=mSearchModel.getDataModelById(mp.dictId);
				try {
					model = new EngineModel(refModel);
				} catch (EngException e1) {
					e1.printStackTrace();
					return false;
				}
	
				model.setDeskId(refModel.getDeskId());
				model.setListPos(mp.listIndex);
				model.setWordPos(model.listToContent(mp.listIndex));
				// mVoice keeps only the newest player; each call replaces it.
				mVoice = new PlayVoice(mContext, voiceKey, model);
				mVoice.setPlayOverListener(new PlayVoice.PlayListener() {
					
					@Override
					public void gettingDataStart() {
						
					}
					
					@Override
					public void gettingDataComplete() {
						
					}
					
					// Forwards completion to the remote PlayListener; a RemoteException there is
					// printed and ignored.
					@Override
					public boolean playComplete() {
						try {
							playListener.playComplete();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						return false;
					}
				});
				mVoice.PlayMe();
				return true;
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return false;
			}
		}

		/**
		 * Works like playVoice, but the dictionary is chosen by name and listIdx is already that
		 * dictionary's own list index; an unknown name returns false.
		 */
		@Override
		public boolean playVoiceFix(int listIdx, String voiceKey, String dictName,
				final PlayListener playListener) throws RemoteException {
			EngineModel model = null;
			try{
				int index=mSearchModel.getDataModelIdByName(dictName,1);
				EngineModel refModel=mSearchModel.getDataModelById(index);
				if(refModel == null){
					System.out.println("Exception: can not find egn file--> " + dictName);
					return false;
				}
				try {
					model = new EngineModel(refModel);
				} catch (EngException e) {
					e.printStackTrace();
					return false;
				}
	
				model.setDeskId(refModel.getDeskId());
				model.setListPos(listIdx);
				model.setWordPos(model.listToContent(listIdx));
				mVoice = new PlayVoice(mContext, voiceKey, model);
				mVoice.setPlayOverListener(new PlayVoice.PlayListener() {
					
					@Override
					public void gettingDataStart() {
						
					}
					
					@Override
					public void gettingDataComplete() {
						
					}
					
					@Override
					public boolean playComplete() {
						try {
							playListener.playComplete();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						return false;
					}
				});
				mVoice.PlayMe();
				return true;
			} catch (OutOfMemoryError e) {
				if(crossSearchListener!=null){
					crossSearchListener.outOfMemory();
				}
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Prepares EngPropertyBean before handing out a binder, since search and getListFix read
	 * EngPropertyBean.getInstance(). Each bind gets a new EngCrossSearch, but all of them share
	 * the static result list.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		EngPropertyBean.prepare(this);
		return new EngCrossSearch(this);
	}
}
