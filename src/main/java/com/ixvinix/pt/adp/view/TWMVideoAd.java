/*
 * Drives a one-shot video ad. loadAd checks the activity and device, registers itself in the
 * shared AdManager, and fires a request whose reply goes to VideoResponseListener. That listener
 * stores the parsed video under a transaction id, sets txId and loading, and calls
 * notifyAdReceived; errors arrive through ServiceCallback instead. show then launches
 * TWMAdActivity for txId once the stored video is not blocked by its kis flag. setVideoAdListener
 * should come before loadAd so that notifications have a target.
 */
package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.content.Context;

import com.ixvinix.pt.util.DeviceUtil;
import com.ixvinix.pt.util.Logger;
import com.ixvinix.pt.adp.view.internal.AdManager;
import com.ixvinix.pt.adp.view.internal.AdManager$Video;
import com.ixvinix.pt.adp.view.internal.AdUtility;
import com.ixvinix.pt.adp.view.internal.AdViewServiceCallback;

import java.lang.ref.WeakReference;

/**
 * 本類別提供有關影片廣告的interface操作。<br>
 * 搭配 {@link TWMVideoAdListener} & {@link TWMAdRequest} 作為一次性(one-shot)操作：<br>
 * <br>
 * <ol>
 * 	<li>於main thread中建立一個{@link TWMVideoAd}物件</li>
 * 	<li>執行{@link #setVideoAdListener(TWMVideoAdListener)}來設定{@link TWMVideoAdListener}</li>
 * 	<li>執行{@link #loadAd(TWMAdRequest)}來搭配{@link TWMAdRequest}進行影片廣告內容的下載</li>
 * </ol>
 */
public class TWMVideoAd implements TWMAd {
	private final AdViewServiceCallback callback = new ServiceCallback(this);
	/**
	 * Held weakly so the activity can be collected; once it is cleared, isReady is false and
	 * loadAd reports INVALID_REQUEST.
	 */
	private WeakReference activityRef = null;
	String adUnitId = null;
	private VideoResponseListener responseListener = null;
	String txId = null;
	/**
	 * Set true when a response is accepted and cleared only by stopLoading; while it is true,
	 * loadAd fires no new request.
	 */
	boolean loading = false;
	TWMAdRequest adRequest = null;
	private TWMAdViewListener adListener = null;
	TWMVideoAdListener videoAdListener = null;

	public TWMVideoAd(Activity activity, String c) {
		this.activityRef = new WeakReference(activity);
		this.adUnitId = c;
		this.responseListener = new VideoResponseListener(this, (Context)this.activityRef.get(), this.callback);
	}

	void notifyAdReceived() {
		if(this.adListener != null) {
			this.adListener.onReceiveAd(this);
		}

	}

	void notifyFailedToReceiveAd(TWMAdRequest.ErrorCode errorCode) {
		if(this.adListener != null) {
			this.adListener.onFailedToReceiveAd(this, errorCode);
		} else {
			Logger.log("TWMVideoAd", "adListener is null");
		}

	}

	// Loading if this ad is loading or the shared "adsing" flag is set
	private boolean isAdLoading() {
		Boolean adsingObj = (Boolean)AdManager.getInstance().get("adsing");
		return adsingObj == null?this.loading:this.loading || adsingObj.booleanValue();
	}

	private boolean isReadyToShow() {
		boolean flag = false;
		// Ready only when a response has set txId and a unit is still stored under it; a missing
		// kis flag counts as ready, while a true one blocks showing.
		if(this.txId != null && AdManager.getInstance().get(this.txId) != null) {
			AdManager$Video video = (AdManager$Video)AdManager.getInstance().get(this.txId);
			if(video.get("kis") != null) {
				boolean kis = ((Boolean)video.get("kis"));
				flag = !kis;
			} else {
				flag = true;
			}
		}

		Logger.log("TWMVideoAd", "readyToShow.flag : " + flag);
		return flag;
	}

	public TWMAdViewListener getAdListener() {
		return this.adListener;
	}

	public String getAdUnitId() {
		return this.adUnitId;
	}

	public TWMVideoAdListener getVideoAdListener() {
		return this.videoAdListener;
	}

	/**
	 * 取得目前初始化是否已完成。<br>
	 * <p>
	 * 注意:<br>
	 * 可使用{@link #setVideoAdListener(TWMVideoAdListener)}來監聽是否讀取廣告成功與否來判斷是否成功拿到廣告影片
	 * </p>
	 *
	 * @return 是否已完成初始化
	 */
	@Override
	@Deprecated
	public boolean isReady() {
		return this.activityRef != null && this.activityRef.get() != null && this.adUnitId != null;
	}

	@Override
	public void loadAd(TWMAdRequest request) {
		Logger.log("TWMVideoAd", "loadAd invoked!!");
		// If the activity is gone or the device disallows requests, the listener, if set, gets
		// INVALID_REQUEST; an invalid activity setting below ends the call with no callback at
		// all.
		if(this.activityRef != null && this.activityRef.get() != null && DeviceUtil.isRequestAllowed((Context)this.activityRef.get())) {
			if(AdUtility.isActivitySettingValid((Context)this.activityRef.get())) {
				AdManager.getInstance().put("TWMAd", this);
				Logger.log("TWMVideoAd", "isAdLoading ? " + this.isAdLoading());
				// The request is kept even when nothing is fired, and VideoResponseListener later
				// stores it with the video.
				this.adRequest = request;
				if(!this.isAdLoading()) {
					AdUtility.fireAdRequest2((Context)this.activityRef.get(), this.adUnitId, (String)null, request, this.responseListener, true, "V", "TWMVideoAd");
				}
			}
		} else if(this.adListener != null) {
			this.adListener.onFailedToReceiveAd(this, TWMAdRequest.ErrorCode.INVALID_REQUEST);
		}

	}

	@Override
	public void setAdListener(TWMAdViewListener adListener) {
		this.adListener = adListener;
	}

	public void setVideoAdListener(TWMVideoAdListener videoAdListener) {
		this.videoAdListener = videoAdListener;
		// Registering the same object as the ad listener lets receive and failure notifications
		// reach it.
		this.setAdListener(videoAdListener);
	}

	/**
	 * 顯示廣告影片。media將在activity中執行
	 *
	 */
	public void show() {
		Logger.log("TWMVideoAd", "show invoked!!");
		Logger.log("TWMVideoAd", "txId != null ? " + (this.txId != null));
		// Does nothing until a response has set txId and the stored video is ready.
		if(this.txId != null && this.isReadyToShow()) {
			TWMAdActivity.launchAdActivity(this.txId);
		}

	}

	@Override
	public void stopLoading() {
		this.loading = false;
	}
}
