/*
 * Handles the JSON reply to a video ad request. After the base handling, an accepted reply becomes
 * an AdManager$Video holding the ad's listener, its request and the response values. The video is
 * stored in AdManager under the reply's transaction id before the ad is notified.
 */
package com.ixvinix.pt.adp.view;

import android.content.Context;

import com.ixvinix.pt.util.DeviceUtil;
import com.ixvinix.pt.adp.view.internal.AdManager;
import com.ixvinix.pt.adp.view.internal.AdManager$BaseAdUnit;
import com.ixvinix.pt.adp.view.internal.AdManager$Video;
import com.ixvinix.pt.adp.view.internal.AdViewServiceCallback;
import com.ixvinix.pt.adp.view.internal.BaseVolleyListener;

import java.util.Objects;

import org.json.JSONObject;

class VideoResponseListener extends BaseVolleyListener {
	final TWMVideoAd videoAd;

	public VideoResponseListener(TWMVideoAd videoAd, Context context, AdViewServiceCallback callback) {
		super(context, callback);
		this.videoAd = videoAd;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		if(this.isReady()) {
			// Marks the ad as loading, so its later loadAd calls fire nothing until stopLoading is
			// called.
			this.videoAd.loading = true;
			AdManager$Video video = new AdManager$Video(Objects.requireNonNull(AdManager.getInstance()), this.videoAd.adUnitId);
			video.put("videoListener", this.videoAd.videoAdListener);
			video.put("_context", this.contextRef.get());
			video.put("userAgent", DeviceUtil.getUserAgent((Context)this.contextRef.get()));
			video.put("fb", this.getFacebookUrl());
			video.put("rduration", this.getReportDuration());
			video.put("duration", this.getVideoDuration());
			// Upper bound on progress reports: a duration of 30 with a report interval of 10 gives
			// 5.
			video.put("_max_report_times", this.getVideoDuration() / this.getReportDuration() + 2);
			video.put("targetUrl", this.getTargetUrl());
			video.put("adRequest", this.videoAd.adRequest);
			video.put("mediaUrl", this.getMediaUrl());
			video.put("planId", this.getPlanId());
			video.put("cvt", this.getClickValidTime());
			video.put("clickUrl", this.getReportClickUrl());
			video.put("adType", this.getAdType());
			video.put("ad", this.videoAd);
			this.videoAd.txId = this.getTxId();
			// The device id is copied from the unit already stored under this txId, so this must
			// run before the put below replaces that unit.
			video.put("_deviceId", (String)((AdManager$BaseAdUnit)AdManager.getInstance().get(this.videoAd.txId)).get("_deviceId"));
			AdManager.getInstance().put(this.videoAd.txId, video);
			this.videoAd.notifyAdReceived();
		}

	}
}
