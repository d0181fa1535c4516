/*
 * Builds a JavaScript-enabled web view, installs it as the window's content and fills it from the
 * creation Bundle. The source is chosen in order: a "url" string is loaded directly, otherwise a
 * "text" string is shown as HTML. Failing both, the first entry of "fileNames" is opened as an
 * EngineModel, and its HTML is passed through EngPropertyBean before display. The remaining
 * lifecycle hooks do nothing and report events as not handled.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import java.util.ArrayList;

public class CloudViewFactory extends ContentViewFactory {

	protected WebView mCloudView;

	public CloudViewFactory(EngWindow window) {
		super(window);
	}

	@Override
	public View createContentView(Bundle data, Object vParam,
			int expansionFlags) {

		mCloudView = new CloudWebView(mWindow);
		mCloudView.getSettings().setJavaScriptEnabled(true);
		mWindow.setContentView(mCloudView);

		String text = data.getString("text");
		ArrayList<String> fileNames = data.getStringArrayList("fileNames");

		// Only the first non-null source is used. A bundle with none of the three keys leaves the
		// view empty.
		if (data.getString("url") != null)
			mCloudView.loadUrl(data.getString("url"));
		else if (text != null)
			mCloudView.loadDataWithBaseURL(null, text, "text/html", "utf-8",
					null);
		else if (fileNames != null) {
			try {
				// Only the first file name is opened. deskId is 0 when the bundle lacks that key.
				EngineModel engineModel = new EngineModel(fileNames.get(0));
				engineModel.setDeskId(data.getInt("deskId"));
				StringBuffer sb = new StringBuffer();
				sb.append(engineModel.getContent(0, -1, -1, 0, true, true));

				ArrayList<Integer> errList = new ArrayList<Integer>();
				ArrayList<Integer> unsupportedList = new ArrayList<Integer>();
				// Runs on the buffer before it is turned into a string, so whatever it does to sb
				// is what the view shows.
				EngPropertyBean.getInstance().resizeForTextFont(sb, errList,
						unsupportedList);
				mCloudView.loadDataWithBaseURL(null, sb.toString(),
						"text/html", "utf-8", null);
			} catch (EngException e) {
				// An engine failure is only printed, and the view is still returned without
				// content.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				throw e;
			}
		}

		// Returning true consumes long presses, so the web view's default long-press handling does
		// not run.
		mCloudView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return true;
			}
		});

		return mCloudView;
	}

	@Override
	public void destroyContentView(View contentView) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean handleBack() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	private class CloudWebView extends WebView {

		public CloudWebView(Context context) {
			super(context);
		}

		/**
		 * Returning null gives the page no input connection, so the soft keyboard cannot type into
		 * this view.
		 */
		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			return null;
		}
	};
}
