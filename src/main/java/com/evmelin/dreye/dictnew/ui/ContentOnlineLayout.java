/*
 * Builds a reusable browser panel: a WebView with back, forward, stop and refresh buttons and a
 * loading animation. Both constructors inflate the layout, disable back and forward, hide stop,
 * then configure the WebView. LinkWebViewClient uses the animation's visibility as the loading
 * flag. At each start and finish it notifies the optional OnLoadPageListener and, for pages that
 * are not local, swaps refresh for stop and syncs back and forward with the history. loadUrl
 * checks the network first; loadStringData wraps raw HTML in a styled head and loads it from the
 * assets base.
 */
package com.evmelin.dreye.dictnew.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evmelin.dreye.dictnew.method.PublicMethodState;
import com.evmelin.dreye.dictnew.trial.R;

@SuppressLint("SetJavaScriptEnabled") public class ContentOnlineLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Because the client fires these only when the animation visibility changes, each started call
	 * is followed by at most one finished call.
	 */
	public interface OnLoadPageListener{

		void onLoadPageStarted(WebView view, String url, Bitmap favicon);
		
		void onLoadPageFinished(WebView view);
	}

	/**
	 * When true, page events skip the updates to the navigation buttons.
	 */
	private boolean mIsLocalPage = false;
	private OnLoadPageListener mOnLoadPageListener = null;
	private String mBodyText;
	
	public ContentOnlineLayout(Context context,boolean isLocalPage) {
		super(context);
		mIsLocalPage = isLocalPage;
		LayoutInflater.from(context).inflate(
				R.layout.content_online, this, true);

		findViewById(R.id.ImgBtnWebBack).setEnabled(false);
		findViewById(R.id.ImgBtnWebBack).setOnClickListener(this);

		findViewById(R.id.ImgBtnWebNext).setEnabled(false);
		findViewById(R.id.ImgBtnWebNext).setOnClickListener(this);

		findViewById(R.id.ImgBtnWebStop).setOnClickListener(this);
		findViewById(R.id.ImgBtnWebStop).setVisibility(View.GONE);

		findViewById(R.id.ImgBtnWebRefresh).setOnClickListener(this);

		fillWebView();
	}

	/**
	 * This constructor leaves mIsLocalPage false and passes attrs to the superclass, so XML
	 * attributes take effect.
	 */
	public ContentOnlineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.content_online, this, true);

		findViewById(R.id.ImgBtnWebBack).setEnabled(false);
		findViewById(R.id.ImgBtnWebBack).setOnClickListener(this);

		findViewById(R.id.ImgBtnWebNext).setEnabled(false);
		findViewById(R.id.ImgBtnWebNext).setOnClickListener(this);

		findViewById(R.id.ImgBtnWebStop).setOnClickListener(this);
		findViewById(R.id.ImgBtnWebStop).setVisibility(View.GONE);

		findViewById(R.id.ImgBtnWebRefresh).setOnClickListener(this);
		
		fillWebView();
	}

	private class LinkWebViewClient extends WebViewClient {

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Form resubmission is always resent, so reloading a POST result posts again without
			// asking the user.
			resend.sendToTarget();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// The animation's visibility serves as the loading flag, so repeated finish events for
			// one load do nothing after the first. The drawable must be an AnimationDrawable for
			// the cast to work.
			ImageView loadingView = (ImageView) findViewById(R.id.LoadingAnime);
			if (loadingView.getVisibility() == View.VISIBLE) {
				AnimationDrawable animation = (AnimationDrawable) loadingView
						.getDrawable();
				animation.stop();
				loadingView.setVisibility(View.INVISIBLE);

				if(mOnLoadPageListener != null){
					mOnLoadPageListener.onLoadPageFinished(view);
				}

				if (!mIsLocalPage) {
					setButtons();
					findViewById(R.id.ImgBtnWebRefresh).setVisibility(
							View.VISIBLE);
					findViewById(R.id.ImgBtnWebStop).setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Makes the WebView visible whenever a page starts loading.
			view.setVisibility(View.VISIBLE);

			super.onPageStarted(view, url, favicon);
			view.requestFocus();

			ImageView loadingView = (ImageView) findViewById(R.id.LoadingAnime);
			// Only the first start event of a load acts. Later ones during redirects see the
			// animation already visible and are skipped.
			if (loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);

				AnimationDrawable animation = (AnimationDrawable) loadingView
						.getDrawable();
				animation.start();

				if(mOnLoadPageListener != null){
					mOnLoadPageListener.onLoadPageStarted(view, url, favicon);
				}

				if (!mIsLocalPage) {
					setButtons();
					findViewById(R.id.ImgBtnWebRefresh).setVisibility(
							View.GONE);
					findViewById(R.id.ImgBtnWebStop).setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link, whatever its host, opens inside this same WebView.
			view.loadUrl(url);
			return true;
		}

	}

	final class MyWebChromeClient extends WebChromeClient {

		public MyWebChromeClient() {
			super();
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The alert has only an OK button, which confirms the JsResult. Returning true tells
			// the WebView that this code shows the dialog.
			CustomDialog.Builder(getContext()).setDialogMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {

			CustomDialog dialog = CustomDialog.Builder(getContext()).setDialogMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			// The cancel listener also settles the result when the dialog is dismissed without
			// pressing a button.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			dialog.show();

			return true;
		}
	}

	private static String HtmlHead() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html> \n"
				+ "<head>\t\n"
				+ "<style type= \"text/css\">\n"
				);
		sb.append("@font-face");
		sb.append("{font-family: FontBody;src:url(Font/FreeSans.ttf);}");
		sb.append("body {margin:2pt 6pt 2pt 6pt; line-height:150%;"
				+ " background-color: #f7f6ef;font-size:");
		// The int is added as text, giving "font-size:16px".
		sb.append(16);
		sb.append("px;color:Black;font-family:FontBody;");
		sb.append("padding-top: 6px;padding-right: 3px;padding-bottom: 6px;padding-left: 3px;}\n");
		sb.append("</style>\n"
				+ "</head>\n"
				+ "<body lang=\"en-us\">\n");
		return sb.toString();
	}

	private static String HtmlEnd() {
		StringBuffer sb = new StringBuffer();
		sb.append("</body>\n" + "</html>\n");
		return sb.toString();
	}

	private void fillWebView() {

		// Starts GONE rather than VISIBLE, so the first onPageStarted passes its check and starts
		// the animation.
		findViewById(R.id.LoadingAnime).setVisibility(View.GONE);

		final WebView WebViewOnline = (WebView) findViewById(R.id.WebViewOnline);

		WebSettings webSettings = WebViewOnline.getSettings();
		webSettings.setSaveFormData(false);

		// 支持縮放
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);

		WebViewOnline.setWebChromeClient(new MyWebChromeClient());

		webSettings.setDefaultTextEncodingName("utf-8");
		WebViewOnline.setWebViewClient(new LinkWebViewClient());
	}

	/**
	 * Matches the enabled state of the back and forward buttons to the WebView's current history.
	 */
	private void setButtons() {
		final WebView WebViewOnline = (WebView) findViewById(R.id.WebViewOnline);
		View buttonBack = findViewById(R.id.ImgBtnWebBack);
		if (WebViewOnline.canGoBack()) {
			buttonBack.setEnabled(true);
		} else {
			buttonBack.setEnabled(false);
		}

		View buttonForward = findViewById(R.id.ImgBtnWebNext);
		if (WebViewOnline.canGoForward()) {
			buttonForward.setEnabled(true);
		} else {
			buttonForward.setEnabled(false);
		}

	}

	public void stopWebView() {
		((WebView) findViewById(R.id.WebViewOnline)).stopLoading();
	}

	public String getWebViewTitle() {

		String title;

		final WebView WebViewOnline = (WebView) findViewById(R.id.WebViewOnline);
		title = WebViewOnline.getTitle();

		return title;
	}

	/**
	 * When no network is reported, shows a short toast and does not start the load.
	 */
	public void loadUrl(String url) {
		if (PublicMethodState.isNetworkVailable(getContext()) == false) {
			Toast.makeText(getContext(), R.string.net_error,
					Toast.LENGTH_SHORT).show();
			return;
		}

		((WebView) findViewById(R.id.WebViewOnline)).loadUrl(url);
	}
	public void loadStringData(String bodytext){
		mBodyText=bodytext;
		WebView webview=(WebView)findViewById(R.id.WebViewOnline);
		String aimg = HtmlHead() +bodytext;
        String aestime = HtmlEnd();
		webview.loadDataWithBaseURL("file:///android_asset/",aimg, "text/html" , "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		final WebView WebViewOnline = (WebView) findViewById(R.id.WebViewOnline);
		int id = v.getId();
		if (id == R.id.ImgBtnWebBack) {
			// Back and forward check the history first, so clicks with no history do nothing.
			if (WebViewOnline.canGoBack()) {
				WebViewOnline.goBack();
			}
		} else if (id == R.id.ImgBtnWebNext) {
			if (WebViewOnline.canGoForward()) {
				WebViewOnline.goForward();
			}
		} else if (id == R.id.ImgBtnWebRefresh) {
			// Refresh shows the same network error toast as loadUrl and does not reload when
			// offline.
			if (!PublicMethodState.isNetworkVailable(getContext())) {
				Toast.makeText(getContext(), R.string.net_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			WebViewOnline.reload();
		} else if (id == R.id.ImgBtnWebStop) {
			WebViewOnline.stopLoading();
		}
	}

	public void setOnLoadPageListener(OnLoadPageListener l) {
		mOnLoadPageListener = l;
	}

	/**
	 * Returns null until loadStringData has been called.
	 */
	public String getBodyText() {
		return mBodyText;
	}

}
