/*
 * Shows one news page in a WebView, with a font size toggle that is saved between runs and an
 * optional adaptive banner ad. onCreate reads the "news_url" extra and loads it with a font_size
 * parameter added. The WebViewClient then handles every navigation itself: it adds or removes the
 * JavaScript bridge by host, adds the font parameter, and shows or hides the font button. The
 * toggle button flips between sizes 1 and 2, stores the value in SharedPreferences and asks the
 * loaded page to restyle. The banner is built only after the container has been laid out, so its
 * width is known.
 */
package com.evmelin.dreye.dictnew.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.core.view.WindowCompat;

import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evmelin.dreye.dictnew.trial.R;
import com.evmelin.dreye.dictnew.util.WebContextMenuUtil;

public class ContentNews extends Activity{
	
	private WebView contentWebView = null;
	private ProgressBar bar = null;
	private ImageButton fontBtn = null;
    private String news_url;
    private NewsClickLister mClickListener = null;
    private int fontsize = 1;
    private static final String FONTSIZE = "FontSize";
    private static final String SHAREDPREFS_NAME = "DreyeNews";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private FrameLayout adContainerView;
    private AdView mAdView;
    private Object mActionModeJavaScript;

    private boolean isNewsSite(String url) {
        if (url == null || news_url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(news_url);
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(base.getHost())
                && scheme.equalsIgnoreCase(base.getScheme());
    }


    /**
     * Gets ad size.
     *
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // The width is 0 until the container has been laid out, which is why loadBanner is posted
        // from onCreate.
        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp by truncation, e.g. 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_news);
		// The light-bar flags switch the status and navigation bar icons to dark so they show on a
		// light background.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		
		Bundle b = this.getIntent().getExtras();
        // The intent must carry the "news_url" extra, because isNewsSite, the navigation handler
        // and the first load all depend on it.
        news_url = b.getString("news_url");
		
		contentWebView = (WebView) findViewById(R.id.webView_news);
		bar = (ProgressBar) this.findViewById(R.id.myProgressBar);
        fontBtn = (ImageButton) this.findViewById(R.id.imageButton_fontsize);
        // Restores the last saved size, or 1 if none has been stored.
        fontsize = getFontSize(ContentNews.this);
        mClickListener = new NewsClickLister();
        fontBtn.setOnClickListener(mClickListener);

    
		
	    contentWebView.getSettings().setJavaScriptEnabled(true);
	    mActionModeJavaScript = new WebContextMenuUtil(this).new ActionModeJavaScript();
	    // The bridge is registered before the first load so the start page can reach it;
	    // shouldOverrideUrlLoading changes this later.
	    contentWebView.addJavascriptInterface(mActionModeJavaScript, "ActionModeJavaScript");
	    contentWebView.setWebViewClient(new WebViewClient(){
	    	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		
	    		// The bridge is added again for links on the news host and removed for links on
	    		// any other host, so only pages on the news host have it.
	    		if (isNewsSite(url)) {
	    			view.addJavascriptInterface(mActionModeJavaScript, "ActionModeJavaScript");
	    		} else {
	    			view.removeJavascriptInterface("ActionModeJavaScript");
	    		}
	    		
	    		// Only an exact match with news_url loads unchanged and hides the font button. Any
	    		// other url gets the saved size added, e.g. ".../article?id=5" with fontsize 2
	    		// becomes ".../article?id=5&font_size=2". The suffix starts with '&', so it
	    		// extends an existing query.
	    		if (url.equals(news_url)) {
	    			fontBtn.setVisibility(View.INVISIBLE);
	    			view.loadUrl(url);
	    		} else {
	    			fontBtn.setVisibility(View.VISIBLE);
					url +=String.format("&font_size=%d", fontsize);
					view.loadUrl(url);
	    		}
	    		
				// Returning true tells the WebView not to load the url itself, because loadUrl
				// above has already started the load.
				return true;
			}
	    	
	    });
	    
	    contentWebView.setWebChromeClient(new WebChromeClient(){

	        @Override
	        public boolean onJsAlert(WebView view, String url, String message,
	         JsResult result) {
	       
	         return super.onJsAlert(view, url, message, result);
	        }

	        @Override
	        public boolean onJsConfirm(WebView view, String url, String message,
	         final JsResult result) {
	        	  // Every way out of the dialog settles the JsResult: OK confirms it, and both
	        	  // Cancel and the back-key cancel path cancel it. The page's confirm() therefore
	        	  // always gets an answer.
	        	  AlertDialog.Builder builder = new AlertDialog.Builder(ContentNews.this);
	              //設置標題
	              builder.setTitle(R.string.riYuTong).setMessage(message)
	              //設置確定按鈕，並給按鈕設置一個點擊偵聽器
	                  .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {                 
	                   @Override
	                     public void onClick(DialogInterface dialog, int which) {
	          		  result.confirm();
	                }
	              }
	           ).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
	 
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	          		  result.cancel();
	              }
		         })
		          .setOnCancelListener(new DialogInterface.OnCancelListener() {
		              @Override
		              public void onCancel(DialogInterface dialog) {
		                  result.cancel();
		              }
		          })
		          .create()
		          .show();
	           
	           //返回一個布爾值給WebView
	           return true;
	        }

	        @Override
	        public boolean onJsPrompt(WebView view, String url, String message,
	         String defaultValue, JsPromptResult result) { 
	         return super.onJsPrompt(view, url, message, defaultValue, result);
	        }

	       // The bar is hidden with GONE at 100%. Only an INVISIBLE bar is made visible again, so
	       // a bar that went GONE stays hidden on later loads while its progress value keeps
	       // updating.
	       public void onProgressChanged(WebView view, int newProgress){         
		           if(newProgress == 100){
           		   bar.setVisibility(View.GONE);
		         	}else{
		         		if (View.INVISIBLE== bar.getVisibility())
		         		{
		         			bar.setVisibility(View.VISIBLE);
		         		}
		         		bar.setProgress(newProgress);
		         	}
		           
		         super.onProgressChanged(view, newProgress);
		     	}
	     	 
	});
	    
      // The first load also adds the size parameter, e.g. fontsize 1 loads news_url +
      // "&font_size=1".
      contentWebView.loadUrl(news_url+String.format("&font_size=%d", fontsize));
      
      adContainerView = findViewById(R.id.ad_view_container);

      // The banner is shown only when getHamiPassChecked() returns something other than 1.
      // Otherwise the container keeps its layout visibility and no AdView is created.
      if (ApplicationHelper.getHamiPassChecked() != 1) {
          adContainerView.setVisibility(View.VISIBLE);

          // Load the banner once the container has been laid out.
          adContainerView.post(() -> {
              loadBanner();
          });
      }

      
	}

/**
 * Called when leaving the activity
 */
@Override
protected void onPause() {
    if (mAdView != null) {
        mAdView.pause();
    }
  contentWebView.onPause();
  super.onPause();
}

/**
 * Called when returning to the activity
 */
@Override
public void onResume() {
  super.onResume();
  contentWebView.onResume();
}

/**
 * Called before the activity is destroyed
 */
@Override
protected void onDestroy() {
    if (mAdView != null) {
        mAdView.pause();
    }
  // After destroy the WebView cannot be used again, so this must remain the last use of it.
  contentWebView.destroy();
  super.onDestroy();
}

/**
 * commit() writes synchronously, so the new size is stored before this returns.
 */
public static void setFontSize(Context context, int fontsize)
{
	SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharedPreferences.edit();
	editor.putInt(FONTSIZE, fontsize);
	editor.commit();
}

/**
 * Returns 1 when no size has been saved yet.
 */
public static int getFontSize(Context context)
{
	int fontsize = 0;
	SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
	fontsize = sharedPreferences.getInt(FONTSIZE, 1);
	return fontsize;
}

/**
 * Handles clicks only from the font button. Size 1 becomes 2, and any other value becomes 1. The
 * new size is saved first, then the page's own changeFont(n) JavaScript function is called, so the
 * page must define it.
 */
class NewsClickLister implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imageButton_fontsize){
			
			if(fontsize==1)
				fontsize = 2;
			else
				fontsize = 1;
			setFontSize(getApplicationContext(), fontsize);
			contentWebView.loadUrl("javascript:changeFont("+fontsize+")");
		}
	}
	
}

    /**
     * Replaces any child views already in the container with a new AdView. The size must be set
     * before loadAd, and getAdSize relies on this running after layout.
     */
    private void loadBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AD_UNIT_ID);
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);


        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

}
