/*
 * A WebView whose text-selection menu is replaced with two entries, copy and search. A menu click
 * runs page JavaScript that reads the current selection and passes it, with a COPY or TRANSLATE
 * flag, to ActionModeJavaScript.callback. That callback then copies the text to the clipboard or
 * opens ActivitySearchDict. mActionMode keeps the active mode so it can be finished after a click.
 */
package com.evmelin.dreye.dictnew.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.ui.ActivitySearchDict;

public class WebContextMenuUtil extends WebView implements MenuItem.OnMenuItemClickListener {
	/**
	 * These flags travel into the script and come back to callback; they differ from the menu item
	 * ids 11 and 22.
	 */
	public static final int COPY = 1;
	public static final int TRANSLATE = 2;
	
	private ActionMode mActionMode;
	private static ClipboardManager clipboardManager;
	
	private Context mContext;

	/**
	 * The script calls a global named ActionModeJavaScript, so this callback is reached only when
	 * an instance is exposed to the page under that name.
	 */
	public class ActionModeJavaScript{
	    @JavascriptInterface
	    public void callback(String rString, int index) {
	    	// Index 1 copies and 2 searches; any other value is ignored.
	    	if (index == COPY) {
	    		copyToClipboard(rString);
	    		return;
	    	}

	    	if (index == TRANSLATE) {
		    	findInDrEye(rString);
		    	return;
	    	}
	    }
	}

	public WebContextMenuUtil(Context context) {
	    this (context,null);
	    getSettings().setTextZoom(100);
	}
	
	private void getSelectedData(int flag) {
		// Tries three selection APIs in turn; if none exists, txt stays undefined. The flag is
		// spliced in as a literal, so the reply says which action asked.
		String javascript = "(function getSelectedText() {" +
				"var txt;" +
				"if (window.getSelection) {" +
				"txt = window.getSelection().toString();" +
				"} else if (window.document.getSelection) {" +
				"txt = window.document.getSelection().toString();" +
				"} else if (window.document.selection) {" +
				"txt = window.document.selection.createRange().text;" +
				"}" +
				"ActionModeJavaScript.callback(txt,"+flag+");" +
				"})()";
		// The text returns only through the bridge callback, so no result callback is passed.
		evaluateJavascript("javascript:" +javascript,null);
	}

	/**
	 * Every action mode the view starts passes through here. Its menu is cleared and refilled with
	 * copy (id 11) and search (id 22), both routed to onMenuItemClick. A null mode is returned
	 * unchanged.
	 */
	private ActionMode resolveMode(ActionMode theMode) {
	    if (theMode != null) {
	        Menu theMenu = theMode.getMenu();
	        mActionMode = theMode;

	        theMenu.clear();
	        theMenu.add(0,11, 0, mContext.getResources().getString(R.string.context_menu_copy));
	        theMenu.add(0,22, 0, mContext.getResources().getString(R.string.context_menu_search));

	        for (int i=0; i<theMenu.size(); i++) {
		            MenuItem theItem = theMenu.getItem(i);
		            theItem.setOnMenuItemClickListener(this);
	        }
	    }
	    mActionMode = theMode;
	    return theMode;
	}
	
	public void copyToClipboard(String content){
		if(clipboardManager==null)
		    clipboardManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clip = ClipData.newPlainText("simople text", content);

		clipboardManager.setPrimaryClip(clip);

		Toast.makeText(mContext, "您已复制：" + content, Toast.LENGTH_SHORT).show();
	}

	public void findInDrEye(String rContent) {
		// An empty selection opens nothing.
		if (rContent.length()==0) {
			return;
		}
		
		Intent i = new Intent();
		// The search screen reads the text from the "keyword" extra.
		i.putExtra("keyword", rContent);
		i.setClass(mContext, ActivitySearchDict.class);
		mContext.startActivity(i);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 11:
			getSelectedData(COPY);
			// The menu closes right after the script is queued; the text reaches callback later,
			// asynchronously.
			releaseActionMode();
			break;

		case 22:
			getSelectedData(TRANSLATE);
			releaseActionMode();
			break;
		}
		// Returns true for every item, so the click is always consumed.
		return true;
	}
	
    public void releaseActionMode(){
        if (mActionMode!=null){
            mActionMode.finish();
            // Clearing the reference makes a repeated call do nothing.
            mActionMode=null;
        }
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback rCallback) {
        return resolveMode(super.startActionMode(rCallback));
    }

    public WebContextMenuUtil(Context rContext, AttributeSet rAttributeset) {
        // Uses the platform webViewStyle attribute as the default style, as a plain WebView would.
        this(rContext, rAttributeset, Resources.getSystem().getIdentifier("webViewStyle","attr", "android"));
        getSettings().setTextZoom(100);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback rCallback, int rType) {
        return resolveMode(super.startActionMode(rCallback, rType));
    }

    public WebContextMenuUtil(Context rContext, AttributeSet rAttributeset, int rDef) {
        super(rContext,rAttributeset,rDef);
        mContext = rContext;
	    getSettings().setTextZoom(100);                   
    }

}
