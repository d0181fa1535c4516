/*
 * Runs the lower part of the home screen: the everyday word, the three most recent words, an
 * Eztalk entry, a word note link and a native ad. onCreateView builds the click handler, two
 * DataLoaders and the ad. onViewCreated wires the press areas, asks for notes when logged in, and
 * always asks for Eztalk. v shows the recent words again and refreshes the everyday word each time
 * it runs. fetchData decides per type whether to go online or use stored words, requestData hands
 * each type to its own handler, and x cancels both loaders.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelin.dreye.dictnew.data.EztalkItem;
import com.evmelin.dreye.dictnew.data.ItemStore;
import com.evmelin.dreye.dictnew.data.SortOrder;
import com.evmelin.dreye.dictnew.data.Word;
import com.evmelin.dreye.dictnew.util.AppSettings;
import com.evmelin.dreye.dictnew.util.ConnectivityUtil;
import com.evmelin.dreye.dictnew.util.WordFormatter;
import com.evmelin.dreye.dictnew.net.ApiClient;
import com.evmelin.dreye.dictnew.net.DataLoader;
import com.evmelin.dreye.dictnew.net.RequestType;
import com.evmelin.dreye.dictnew.trial.DictActivity;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.trial.base.BaseFragment;
import com.ixvinix.pt.adp.view.TWMAdRequest;
import com.ixvinix.pt.adp.view.TWMNativeAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

public class Fragment_main_1_lower extends BaseFragment {

    private DataLoader dataLoader = null;
    private HomeClickHandler clickHandler = null;
    /**
     * Holds at most three words, newest first; showRecentWord keeps that bound.
     */
    ArrayList<String> recentWords = new ArrayList<String>(3);
    private DataLoader noteLoader = null;
    private Boolean loggedIn = false;
	private final String adKey = "YOUR_TWM_AD_UNIT_ID";
    TWMNativeAd nativeAd = null;
    
    private WordSelection hotWordCallback = new HotWordSelection(this);
    WordSelection eztalkCallback = new EztalkSelection(this);
	/**
	 * openWordnote passes this value to FragmentWordnote as its user id.
	 */
	String noteId = "-1";
	ArrayList<Word> everydayWords = null;
	JSONObject jsonData = null;
	ArrayList<EztalkItem> eztalkItems = null;
	
	/**
	 * Any failure, such as a null or non-DictActivity host, is swallowed and nothing opens.
	 */
	private void openWordnote() {
		try {
			String sortType = "name";
			
			((DictActivity) getActivity()).pushFragment(FragmentWordnote.newInstance(noteId, sortType));
		}catch(Exception e) {
			//swallow
		}
	}
	
	/**
	 * Shows only the first word's text; a null or empty list leaves the label as it was.
	 */
	private void showEverydayWord() {
		if(everydayWords != null) {
			try {
				if(everydayWords.size() > 0) {
					TextView tv = (TextView) getView().findViewById(R.id.textView_Everyday);
					tv.setText(everydayWords.get(0).text);
				}
			} catch(Exception e) {
				// swallow
			}
		}
	}
	
	/**
	 * When offline, it only shows a toast. When online, it sends a Login request built from the
	 * stored user id and token, and a LoginListener receives the reply.
	 */
	private void checkLogin(Context con) {
		if(!ConnectivityUtil.isOnline(con)) {
			Toast.makeText(con, R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			ApiClient.execute(con, ApiClient.buildRequest(
					con, AppSettings.getUserId(con), 
					AppSettings.getToken(con)), RequestType.Login, 
					new LoginListener(this, con));
		}
	}

	final void showEztalk() {
		if(eztalkItems != null) {
			try {
				if(eztalkItems.size() > 0) {
					TextView tv = (TextView)getView().findViewById(R.id.eztalk)
							.findViewById(R.id.textView5);
					tv.setText(eztalkItems.get(0).title);
				}
			} catch(Exception e) {
				// swallow
			}
		}
	}
	
	/**
	 * Hot words and Eztalk share dataLoader, while notes use their own noteLoader.
	 */
	private void loadHotWords(Context con) {
    	HotWordsListener listener = new HotWordsListener(this);
    	FetchRequest request = new FetchRequest(RequestType.HotWords, listener);
    	dataLoader.load(request);
	}
	
	private void loadEztalk(Context con) {
    	EztalkListener listener = new EztalkListener(this);
    	FetchRequest request = new FetchRequest(RequestType.Eztalk, listener);
    	dataLoader.load(request);
	}
	
	private void loadNotes(Context con) {
		NotesListener listener = new NotesListener(this, con);
		FetchRequest request = new FetchRequest(
				RequestType.Note, listener);
		noteLoader.load(request);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main1_lower, container, 
				false);
		
		((ImageButton)v.findViewById(R.id.button_maininfo)).setOnClickListener(
				new MainInfoClickListener(this));
		
		// The loaders are created here, so loading and x both need onCreateView to have run first.
		clickHandler = new HomeClickHandler(this);
		dataLoader = new DataLoader(getActivity());
		noteLoader = new DataLoader(getActivity());
		// The ad starts loading as soon as the view is built, and NativeAdListener receives the
		// outcome.
		nativeAd = new TWMNativeAd(getActivity(), adKey);
		nativeAd.setAdListener(new NativeAdListener(this));
		nativeAd.loadAd(new TWMAdRequest());
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Moves the given word to the top of the three most recent words and shows them.
	 */
	public void showRecentWord(Message msg) {
		try {
			String text = (String)msg.obj;
			// Example: with [b, a, c], showing a gives [a, b, c]; showing d drops c at index 2 and
			// gives [d, b, a].
			if(recentWords.contains(text)) {
				recentWords.remove(text);
			} else {
				if(recentWords.size() >= 3) {
					recentWords.remove(2);
				}
			}
			recentWords.add(0, text);
			
			View v = getView();
			((TextView)v.findViewById(R.id.textView8)).setText(
					WordFormatter.format(recentWords.get(0)));
			TextView tv = (TextView)v.findViewById(R.id.textView9);
			// A label whose position has no word yet keeps its earlier text.
			if(recentWords.size() > 1) {
				tv.setText(WordFormatter.format(recentWords.get(1)));
			}
			tv = (TextView)v.findViewById(R.id.textView10);
			if(recentWords.size() > 2) {
				tv.setText(WordFormatter.format(recentWords.get(2)));
			}
		}catch(Exception e) {
			//swallow
		}
	}
	

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Register the event handler to views.
		view.findViewById(R.id.everyday_press).setOnClickListener(
				clickHandler);
		view.findViewById(R.id.wordnote_press).setOnClickListener(
				clickHandler);
		view.findViewById(R.id.serve_press).setOnClickListener(
				clickHandler);
		view.findViewById(R.id.ad_press).setOnClickListener(
				clickHandler);
		view.findViewById(R.id.ez_press).setOnClickListener(
				clickHandler);
		
		// Notes are asked for only when logged in; Eztalk is asked for either way.
		boolean loggedIn = ConnectivityUtil.isLoggedIn(getActivity());
		if(loggedIn) {
			fetchData(FetchType.Note);
		}
		showRecentWords(loggedIn);
		fetchData(FetchType.Eztalk);
	}
	
	public void showRecentWords(boolean login) {
		View v = this.getView();
		if(login) {
			TextView tv = (TextView) v.findViewById(R.id.textView6);
			tv.setVisibility(View.INVISIBLE); // 隱藏未登入時所顯示的文字
			Date date = new Date();
			Random rand = new Random(date.getTime());
			tv = (TextView) v.findViewById(R.id.textView8);
			tv.setVisibility(View.VISIBLE);
			// Each of the three labels gets its own animation resource, so they animate
			// separately.
			tv.setAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.textview_anim));
			TextView t1 = (TextView) v.findViewById(R.id.textView9);
			t1.setVisibility(View.VISIBLE);
			t1.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.textview_anim2));
			t1 = (TextView) v.findViewById(R.id.textView10);
			t1.setVisibility(View.VISIBLE);
			AnimationSet anim = new AnimationSet(false);
			t1.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.textview_anim3));
	} else {
		v.findViewById(R.id.textView8).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.textView9).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.textView10).setVisibility(View.INVISIBLE);
		v.findViewById(R.id.textView6).setVisibility(View.VISIBLE);
	}
	}
	
	/**
	 * Only HotWord checks connectivity. When offline, it loads stored words in
	 * SortOrder.TimeMillisDesc order and shows the first at once. Every other type goes straight
	 * to requestData. For any non-empty list, the activity's search is then set active.
	 */
	public void fetchData(FetchType... types) {
		if(types != null && types.length > 0) {
			for(FetchType type : types) {
				switch(type) {
				case HotWord:
					if(ConnectivityUtil.isOnline(getActivity())) {
						requestData(FetchType.HotWord);
					} else {
						everydayWords = ItemStore.loadWords(getActivity(), SortOrder.TimeMillisDesc);
						showEverydayWord();
					}
					break;
				case Note:
					requestData(FetchType.Note);
					break;
				case Eztalk:
					requestData(FetchType.Eztalk);
					break;
				case Verify:
					requestData(FetchType.Verify);
					break;
				}
			}
			// The null check skips this step while the fragment has no activity.
			if(getActivity() != null) {
				((DictActivity)getActivity()).setSearchActive(true);
			}
		}
	}
	
	/**
	 * Each type gets a new handler built on this fragment and is queued there rather than loaded
	 * inline.
	 */
	public void requestData(FetchType... types) {
		if(types != null && types.length > 0) {
			for(FetchType type : types) {
				switch(type) {
				case HotWord:
					HotWordHandler hotwordHandler = new HotWordHandler(this);
					hotwordHandler.sendMessage(new Message());
					break;
				case Note:
					// Notes are posted as a NoteRunnable to the front of the handler's queue, so
					// they run ahead of messages already waiting there.
					NoteRunnable nr = new NoteRunnable(this);
					NoteHandler nh = new NoteHandler(this);
					nh.postAtFrontOfQueue(nr);
					break;
				case Eztalk:
					EztalkHandler eztalkHandler = new EztalkHandler(this);
					eztalkHandler.sendMessage(new Message());
					break;
				case Verify:
					VerifyHandler vh = new VerifyHandler(this);
					vh.sendMessage(new Message());
					break;
				}
			}
		}
	}

	/**
	 * Login state is read again on each call, so the recent-word area follows any login or logout
	 * since the last call.
	 */
	@Override
	public void v() {
		super.v();
		showRecentWords(ConnectivityUtil.isLoggedIn(getActivity()));
		fetchData(FetchType.HotWord); // refresh each time
	}
	
	@Override
	public void x() {
		dataLoader.cancel();
		noteLoader.cancel();
		super.x();
	}
	
}
