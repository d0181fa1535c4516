/*
 * Forwards ad service errors to its TWMVideoAd: noticeError logs the code and passes it to
 * notifyFailedToReceiveAd, which informs the ad listener if one is set.
 */
package com.ixvinix.pt.adp.view;

import com.ixvinix.pt.util.Logger;
import com.ixvinix.pt.adp.view.internal.AdViewServiceCallback;

class ServiceCallback implements AdViewServiceCallback {
	final TWMVideoAd videoAd;

	ServiceCallback(TWMVideoAd videoAd) {
		this.videoAd = videoAd;
	}

	@Override
	public void noticeError(TWMAdRequest.ErrorCode error) {
		Logger.log("TWMAdServiceCallback", "noticeError(" + error + ") invoked!! ");
		this.videoAd.notifyFailedToReceiveAd(error);
	}
}
