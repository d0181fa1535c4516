/*
 * Tracks page loads in the ad WebView and reports them to the controller's view factory. Each page
 * start arms a 3-second timeout. A finish of the banner URL, when that URL contains "https", is
 * reported unless the timeout has already fired. An error on the banner URL is reported to the
 * controller as a network error. Requests whose last path segment is mraid.js are answered with
 * the script from ResourcesHelper, and the controller is flagged as including it.
 */
package pelvarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrerio.ads.VponAdRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class AdWebViewClient extends WebViewClient {

	public AdController adController;

	public AdController.AdViewFactory stateListener;

	public AdWebViewClient(AdController adController) {
		this.adController = adController;
		this.stateListener = adController.getViewFactory();
	}

	/**
	 * Cleared by any finished URL containing "https" once ad data with a banner URL exists, or by
	 * an error on the banner URL. The timeout fires only while it is true.
	 */
	public boolean isPageLoading = true;

	/**
	 * Once set, a later finish of the banner URL is not reported. The next onPageStarted resets
	 * it.
	 */
	public boolean timedOut = false;

	/**
	 * Lets a stale timeout stay silent. For example, if starts 1 and 2 happen within 3 seconds,
	 * only task 2 still matches.
	 */
	private int loadGeneration = 0;

	@Override
	public void onPageStarted(final WebView view, String url, Bitmap favicon) {

		Logger.info("VponWebViewClient", "onPageStarted(" + url + ") invoked!!");

		super.onPageStarted(view, url, favicon);

		// about:blank skips onPageStarting but still arms the timeout.
		if (!"about:blank".equals(url)) {
			stateListener.onPageStarting(view);
		}

		isPageLoading = true;

		timedOut = false;

		// Each start posts its own 3000 ms check on this thread's looper and captures this load's
		// number.
		final int generation = ++loadGeneration;

		(new Handler()).postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isPageLoading && generation == loadGeneration) {

					Logger.info("VponWebViewClient", "onPageStarted load page timeout");

					stateListener.onPageTimeout(view);

					timedOut = true;
				}

			}

		}, 3000L);
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		Logger.info("VponWebViewClient", "onPageFinished(" + url + ") invoked!!");

		super.onPageFinished(view, url);


		AdData adData = adController.getAdData();

		if (adData == null) {

			Logger.info("VponWebViewClient", "getAdData null, WebViewStateListener.onPageFinished skipped");

			return;
		}

		if (adData.getBannerUrl() == null) {

			Logger.info("VponWebViewClient", "getAdData().getBannerUrl() null, WebViewStateListener.onPageFinished skipped");

			return;
		}

		// Each early return up to here leaves isPageLoading true, so this load's timeout can still
		// fire.
		if (view.getUrl() == null || url == null || !url.contains("https")) {

			Logger.info("VponWebViewClient", "url null or doesn't contains https, WebViewStateListener.onPageFinished skipped");

			return;
		}


		isPageLoading = false;

		// Only the banner URL itself is reported. A finished redirect or other https page clears
		// isPageLoading without notifying.
		if (adData.getBannerUrl().equals(url)&& !timedOut) {
				stateListener.onPageFinished(view);
		}

	}

	private void showInternalErrorAds() {
		adController.notifyError(VponAdRequest.VponErrorCode.NETWORK_ERROR);
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode, final String description, final String failingUrl) {
		super.onReceivedError(webView, errorCode, description, failingUrl);

		Logger.info("VponWebViewClient", "onReceivedError:" + description);

		// Errors on other URLs, such as subresources, are only logged.
		if (adController.getAdData() != null && adController.getAdData().getBannerUrl() != null && adController.getAdData().getBannerUrl().equals(failingUrl)) {
			isPageLoading = false;
			showInternalErrorAds();
		}
	}

	@Override
	public void onReceivedError(WebView webView, WebResourceRequest request,
								WebResourceError webError) {
		super.onReceivedError(webView, request, webError);

		Logger.info("VponWebViewClient", "onReceivedError:" + webError);

		if (adController.getAdData() != null && adController.getAdData().getBannerUrl() != null && adController.getAdData().getBannerUrl().toString().equals(request.getUrl().toString())) {
			isPageLoading = false;
			showInternalErrorAds();
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);

		Logger.info("VponWebViewClient", "onLoadResource(" + url + ")");

	}

	/**
	 * This overload never intercepts, and only the request-based one serves mraid.js.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse webResourceResponse = null;

		return webResourceResponse;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		// A URL without a last path segment, such as a bare host, keeps default handling.
		if (request.getUrl() == null || request.getUrl().getLastPathSegment() == null) {
			return super.shouldInterceptRequest(view, request);
		}

		WebResourceResponse webResourceResponse = null;

		// Matching on the last segment alone serves the bundled script for any path ending in
		// mraid.js.
		String url = request.getUrl().getLastPathSegment();

		webResourceResponse = interceptMraidRequest(url);

		return webResourceResponse;
	}

	/**
	 * Returns null for any other name, so the WebView loads normally. The controller is flagged
	 * before the response is built, so the flag stays set even if building fails.
	 */
	public final WebResourceResponse interceptMraidRequest(String url) {

		Logger.info("VponWebViewClient", ">>>>>>> shouldInterceptRequest " + url);

		if (!"mraid.js".equals(url)) {
			return null;
		}

		Logger.info("VponWebViewClient", "include mraid.js");
		adController.setIncludeMraid(true);

		try {
			return new WebResourceResponse("text/html", "UTF-8", loadMraidStream());
		} catch (IOException e) {
			return null;
		}

	}

	/**
	 * Copies the script's bytes through a 1024-byte buffer into a new stream. For example, a
	 * 2500-byte script takes reads of 1024, 1024 and 452 bytes before read returns -1.
	 */
	public final ByteArrayInputStream loadMraidStream() throws IOException {

		ByteArrayOutputStream boas = new ByteArrayOutputStream();

		InputStream inputStream = null;

		try {

			WeakReference<Context> contextRef = new WeakReference<Context>(adController.getContext());

			ResourcesHelper resourcesHelper = new ResourcesHelper(contextRef.get());

			String aded1 = resourcesHelper.getMraidJs();

			inputStream = new ByteArrayInputStream(aded1.getBytes());

			byte[] datas = new byte[1024];

			int size;

			while ((size = inputStream.read(datas)) > -1) {
				boas.write(datas, 0, size);
			}

			boas.flush();

		} catch (IOException e) {
			Logger.error("VponWebViewClient", e.getMessage(), e);
			throw e;
		} finally {
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
			// this.
			try {
				boas.close();
			} catch (IOException e) {
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return new ByteArrayInputStream(boas.toByteArray());
	}
}
