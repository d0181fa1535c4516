package com.dravoro.app.dict.engine.launch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.views.CopyRightViewFactory;
import com.dravoro.app.dict.engine.views.EngDictView;

import java.io.ByteArrayInputStream;

/**
 * Version copyright information
 */
public class CopyRightWindow extends EngWindow
{

	private ImageView mImageView;
	/**
	 * Non-null only when the HTML branch ran in onCreate.
	 */
	private WebView webView;
	private RelativeLayout mLayout;
	/** 
	 * Zoom density saved in onResume and restored in onPause.
	 */
	private WebSettings.ZoomDensity mZoomDenisty = null;
	@Override
	public boolean constructWindow(Bundle savedInstanceState, Object data, int viewType)
	{
		return super.constructWindow(savedInstanceState, data, viewType);
	}
	
	/**
	 * The intent extra keys that onCreate reads.
	 */
	public static final String COPYRIGHT_HTML_STRING = "htmlDoc";
	
	public static final String COPYRIGHT_IMAGE_ID = "picID";
	
	public static final String COPYRIGHT_IMAGE_STREAM = "picStream";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mLayout = new RelativeLayout(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null for an intent with no extras, so the launcher must supply at
		// least one of the three keys.
		String htmlDoc = bundle.getString(COPYRIGHT_HTML_STRING);
		// getInt yields 0 for a missing key, which sends control to the byte-stream branch.
		int id = bundle.getInt(COPYRIGHT_IMAGE_ID);
		if(id != 0)
		{
			mImageView = new ImageView(this);
			mImageView.setImageResource(id);
			mLayout.addView(mImageView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		else
		{
			// The bytes are decoded into a Drawable through a ByteArrayInputStream.
			byte[] temp = bundle.getByteArray(COPYRIGHT_IMAGE_STREAM);
			if(temp != null)
			{
				mImageView = new ImageView(this);
				ByteArrayInputStream inputStream = new ByteArrayInputStream(temp);
				Drawable image = Drawable.createFromStream(inputStream, null);
				mImageView.setImageDrawable(image);
				mLayout.addView(mImageView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
			else if(htmlDoc != null)
			{
				webView = new EngDictView(this);
				/* Overview mode and wide view port are not used on 2.x and 4.0. */
				String current4_2_1 = Build.VERSION.RELEASE;
				// These two settings are skipped on releases whose version string starts with 4.0
				// or 2.
				if(!current4_2_1.startsWith("4.0") && !current4_2_1.startsWith("2."))
				{
				    webView.getSettings().setLoadWithOverviewMode(true);
				    webView.getSettings().setUseWideViewPort(true);
				}			
				
				webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
				// Page scripts reach the bridge through the global name dictionary.
				webView.addJavascriptInterface(new EngineJSInterface(webView,this), "dictionary");
				// The HTML is loaded with no base URL and no history URL.
				webView.loadDataWithBaseURL(null, htmlDoc, "text/html", "UTF-8", null);
				mLayout.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				webView.setOnLongClickListener( new LongClick());
			}
			else
			{
				throw new RuntimeException("CopyRight information get Exception!");
			}
		}
	
		setContentView(mLayout);
		mViewFactory = new CopyRightViewFactory(this);
	}
	
	/**
	 * Returning true marks each long click as handled, so the WebView's default long-press
	 * behaviour never runs.
	 */
	class LongClick implements View.OnLongClickListener
	{

		@Override
		public boolean onLongClick(View v)
		{
			return true;
		}
		
	}
	
	@Override
	protected void onPause()
	{
		// mZoomDenisty is set only in onResume when webView exists, so webView is non-null
		// whenever this branch runs.
		if(mZoomDenisty != null)
		{
			webView.getSettings().setDefaultZoom(mZoomDenisty);
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		if (webView != null)
		{
			// Reads the current zoom and writes it straight back, keeping the value for onPause to
			// apply.
			mZoomDenisty = webView.getSettings().getDefaultZoom();
			webView.getSettings().setDefaultZoom(mZoomDenisty);
		}
		super.onResume();
	}
	
	
}
