/*
 * Builds a pop-up WebView showing the explanation of the first dictionary match for the search
 * text. The list of dictionaries comes from the application's search model when it has one,
 * otherwise from an EngWindow context. A SearchModel runs a type-0 wise search, the matched index
 * and dictionary id give the HTML content, and the static names array records the matching
 * dictionary's title. When nothing is found, the not-found string is shown and names is emptied.
 * The pop-up is sized from the screen and shown through showAtLocation.
 */
package com.dravoro.view.crosssearchwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.evmelin.dreye.dictnew.trial.R;

import java.util.ArrayList;

/**
 * Cross-search pop-up: looks the selected text up in the dictionaries the application has open
 * (or, without those, in the calling window's dictionaries) and shows the explanation of the
 * best match in a WebView. RetrievalPopUpWindowStub creates it through reflection.
 */
public class RetrievalPopUpWindow {
	/** Titles of the dictionaries that gave the match of the latest search. */
	public static String[] names = new String[0];

	private PopupWindow mPopupWindow;

	public RetrievalPopUpWindow(CrossSearchInfo info) {
		Context context = info.getContext();
		String keyword = info.getSearchContent();
		WebView webView = new WebView(context);
		String html = null;
		ArrayList<EngineModel> models = null;
		// The application's dictionaries take priority; the window's own list is used only when
		// the application has no search model.
		if (context.getApplicationContext() instanceof ApplicationHelper
				&& ((ApplicationHelper) context.getApplicationContext()).getSearchModel() != null) {
			models = ((ApplicationHelper) context.getApplicationContext()).getSearchModel().getModelList();
		} else if (context instanceof EngWindow) {
			models = ((EngWindow) context).getDataModelList();
		}
		// With no text or no dictionaries, html stays null and the not-found branch below runs.
		if (keyword != null && models != null && models.size() > 0) {
			SearchModel searchModel = new SearchModel(context, models, 0);
			// The text is trimmed first, so selections with leading or trailing spaces still
			// match.
			int index = searchModel.wiseSearch(keyword.trim());
			if (index != -1) {
				// a search of type 0 gives the list index within the dictionary it matched in
				int dictId = searchModel.getWiseSearchMatchId();
				// The matched index is passed through L2E with the same dictionary id, and its
				// first element is the index whose content is rendered.
				html = searchModel.getContentOuter(searchModel.L2E(index, dictId)[0], -1, -1, dictId).toString();
				EngineModel model = searchModel.getDataModelById(dictId);
				names = new String[] { model.getDictTitleName() };
			}
		}
		// Resetting names here keeps a title from an earlier search from being shown with a
		// not-found result.
		if (html == null) {
			names = new String[0];
			html = context.getString(R.string.nofound);
		}
		// The content is a string, not a URL, so there is no base URL and it is decoded as UTF-8
		// HTML.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		webView.setBackgroundColor(Color.WHITE);
		// The pop-up takes four fifths of the screen width and half its height, e.g. 864 by 960
		// pixels on a 1080 by 1920 screen.
		int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
		int height = context.getResources().getDisplayMetrics().heightPixels / 2;
		// Passing true makes the pop-up focusable, so the WebView can take input while it is
		// shown.
		mPopupWindow = new PopupWindow(webView, width, height, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// With a background drawable set, outside touches dismiss the window.
		mPopupWindow.setOutsideTouchable(true);
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	public void stopPronounce() {
		// Stops voice playback through the static PlayVoice player, whichever window started it.
		PlayVoice.stopPlay();
	}

	public boolean isVoicePlay() {
		return PlayVoice.isPlaying();
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}
}
