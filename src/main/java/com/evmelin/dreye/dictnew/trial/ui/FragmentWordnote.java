/*
 * Shows a remote word list page in a WebView for the user id and sort type passed through
 * newInstance. onCreate reads those arguments and builds the gesture detector before onCreateView
 * loads the page. onCreateView also registers a JSObject under the script name "wordnote" and
 * routes the view's touches to that detector. goNextPage and goPrevPage run the page's own paging
 * scripts, and setSortType reloads the page in a new order.
 */
package com.evmelin.dreye.dictnew.trial.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.evmelin.dreye.dictnew.trial.DictActivity;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.trial.base.BaseFragment;

public class FragmentWordnote extends BaseFragment implements View.OnTouchListener {
	/**
	 * Serves only as the Bundle key for the user id.
	 */
	final static String KEY_USER_ID = "1111111111";
	
	private String userId;
	private String sortType;
	
    private GestureDetector gestureDetector;
    
    ProgressBar progressBar = null;
	
	public static FragmentWordnote newInstance(String userId, String sortType) {
		FragmentWordnote f = new FragmentWordnote();
		
		Bundle args = new Bundle();
		args.putString(KEY_USER_ID, userId);
		args.putString("name", sortType);
		f.setArguments(args);
		
		return f;
	}
	
	final void showDialog() {
        getView().setEnabled(false);
        
        // Create the fragment and show it as a dialog.
        FragmentTransaction ft = ((DictActivity) getActivity()).f().a();
        
        new WordnoteDialogFragment().show(ft, "dialog");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_wordnote, container, false);
		
		WebView wv = (WebView) v.findViewById(R.id.webView);
		
		progressBar = (ProgressBar) v.findViewById(R.id.myProgressBar);
		
        wv.setOnTouchListener(this);
        wv.setLongClickable(true);
        // gestureDetector is built in onCreate, which runs before onCreateView, so it exists here.
        gestureDetector.setIsLongpressEnabled(true);
		wv.getSettings().setJavaScriptEnabled(true);
		
		wv.addJavascriptInterface(new JSObject(this), "wordnote");
		
		// String.format writes a null userId or sortType as the text null in the query string.
		String url = String.format(
				"https://m.wordbook.example/mws/userspace/newwords/newword_list_new.php?sid=%s&sorttype=%s", userId, sortType);
		
		wv.loadUrl(url);
		
		wv.setWebViewClient(new WordnoteWebViewClient(this));
		wv.setWebChromeClient(new WordnoteWebChromeClient(this));
		
		((ImageButton) v.findViewById(R.id.button_maininfo) ).setOnClickListener(
				new WordnoteInfoClickListener(this));
		
		return v;
	}
	
	public void goNextPage() {
		WebView wv = (WebView) this.getView().findViewById(R.id.webView);
		// getView is used directly, so paging needs the fragment's view to exist.
		wv.loadUrl("javascript:nextPage()");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			userId = getArguments().getString(KEY_USER_ID);
			sortType = getArguments().getString("name");
		}
		gestureDetector = new GestureDetector(getActivity(), 
				new WordnoteGestureListener(this));
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		((DictActivity) getActivity()).showDropdownAt(this, R.id.input);
	}
	
	public void goPrevPage() {
		WebView wv = (WebView) this.getView().findViewById(R.id.webView);
		wv.loadUrl("javascript:prevPage()");
	}
	
	public void setSortType(String type) {
		// The check compares references: an equal string from another instance still reloads the
		// page, while the same instance does nothing.
		if(sortType != type) {
			sortType = type;
			String url = String.format("https://m.wordbook.example/mws/userspace/newwords/newword_list_new.php?sid=%s&sorttype=%s", userId, sortType);
			// If the view is not there yet, the exception is dropped, but the new sortType is kept
			// and used the next time onCreateView builds the page.
			try {
				WebView wv = (WebView) this.getView().findViewById(R.id.webView);
				wv.loadUrl(url);
			}catch(Exception e) {
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned as the touch result, so the WebView handles a touch
		// itself only when the detector does not consume it.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void v() {
		super.v();
	}
}
