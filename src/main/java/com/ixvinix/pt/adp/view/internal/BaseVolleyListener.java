/*
 * Parses the ad server's JSON reply to one request and either reports an error to the
 * AdViewServiceCallback or keeps the ad details in fields that subclasses read through the
 * protected getters. onResponse checks the response code first, then the slot flag, and then reads
 * the plan, transaction, question and ad fields, plus the video fields for video ads.
 * onErrorResponse maps a failure object to an error code. The sid and the question data are also
 * saved against the Context, which is held weakly, and these saves are skipped once it has been
 * collected. Fields are never reset, so values from an earlier response survive wherever a later
 * one leaves a field unset.
 */
package com.ixvinix.pt.adp.view.internal;

import android.content.Context;

import com.a.a.ab;
import com.a.a.ac;
import com.a.a.ad;
import com.a.a.l;
import com.a.a.n;
import com.a.a.o;
import com.a.a.x;
import com.a.a.y;
import com.ixvinix.pt.util.DeviceUtil;
import com.ixvinix.pt.util.Logger;
import com.ixvinix.pt.adp.view.TWMAdRequest$ErrorCode;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseVolleyListener implements x, y {
    private final static String TAG = "BaseVolleyListener";
    
    /**
     * Ad type codes are powers of two, but onResponse compares them with ==, so a combined value
     * such as 40 matches neither ADTYPE_EXPANDABLE (8) nor ADTYPE_VIDEO (32).
     */
    public static final int ADTYPE_RICHMEDIA = 4;
    public static final int ADTYPE_PICTURE = 1;
    public static final int ADTYPE_TEXT = 2;
    public static final int ADTYPE_EXPANDABLE = 8;
    public static final int ADTYPE_INTERSTITIAL = 16;
    public static final int ADTYPE_VIDEO = 32;
    
    protected static final String ATTR_AD = "ad";
    protected static final String ATTR_ADTYPE = "type";
    protected static final String ATTR_RESPONSE_CODE = "responseCode";
    protected static final String ATTR_SCHEDULE_TIME = "sec";
    protected static final String ATTR_PLANID = "pid";
    protected static final String ATTR_MEDIA_URL = "b";
    protected static final String ATTR_SID = "sid";
    protected static final String ATTR_CLICK_URL = "curl";
    // cvt欄位
    protected static final String ATTR_CLICK_VALID_TIME = "cvt";
    protected static final String ATTR_TARGET_URL = "turl";
    protected static final String ATTR_TXID = "TxID";
    protected static final String ATTR_VIDEO = "video";
    protected static final String ATTR_REPORT_DURATION = "rtime";
    protected static final String ATTR_FACEBOOK_URL = "fb";
    protected static final String ATTR_SUB_MEDIA_URL = "b2";
    protected static final String ATTR_NATIVE_AD = "nad";
    protected static final String ATTR_QUESTIONS = "qt";
    protected static final String ATTR_QUESTION_ID = "qid";
    protected static final String ATTR_SLOT = "slot";
    protected static final String ATTR_FLAG = "flag";
    // 影片欄位
    protected static final String ATTR_ISMUTE = "isMute";
    protected static final String ATTR_DURATION_VIDEO = "dur";
    
    protected static final String ATTR_TIMES = "times";
    
    protected static final String DUMMY_MEDIA_URL = "http://203.0.113.10/SDK20/ad_android.html";
    protected static final String DUMMY_SUB_MEDIA_URL = "http://www.google.com";
    
    protected static final String STATUS_SLOT_ENABLE = "1";
    protected static final String STATUS_SLOT_DISABLE = "0";
    
    /**
     * Response codes are compared as strings, and any value not listed here is reported as
     * INVALID_REQUEST.
     */
    protected static final String RETURN_SUCCESS = "00";
    protected static final String RETURN_SLOT_NOT_EXIST = "11";
    protected static final String RETURN_NO_FILL = "20";
    protected static final String RETURN_AD_NOT_AVALIABLE_IN_RESTRICT_TIME = "21";
    protected static final String RETURN_INVALID_REQUEST = "40";
    protected static final String RETURN_INTERNAL_SERVER_ERROR = "99";
    
    public static final String CALLTYPE_BANNER = "B";
    public static final String CALLTYPE_SMART_BANNER = "SB";
    public static final String CALLTYPE_NATIVE = "N";
    public static final String CALLTYPE_INTERSTITIAL = "I";
    public static final String CALLTYPE_VIDEO = "V";
    
    /**
     * Held weakly so a pending request does not keep the Context alive; every use first checks
     * that it has not been cleared.
     */
    protected WeakReference<Context> contextRef = null;
    private boolean videoMute = false;
    private int videoDuration = 0;
    private String facebookUrl = null;
    
    private AdViewServiceCallback callback;
    
    private int times = 0;
    private int scheduleTime = 0;
    
    private String reportClickUrl = null;
    private String mediaUrl = null;
    private String subMediaUrl = null;
    
    private boolean adUnitIdEnable = false;
    
    // 點擊有效時間
    private String clickValidTime = "";
    
    private int adType = 0;
    private String targetUrl = null;
    
    private String responseCode = null;
    
    private String planId = null;
    // 廣告呼叫流水號
    private String txId = null;
    // report duration
    private int reportDuration = 0;
    // native ad
    private JSONObject nativeAd = null;
    
    public BaseVolleyListener(Context context, AdViewServiceCallback callback) {
        this.callback = callback;
        this.contextRef = new WeakReference<Context>(context);
    }
    
    /**
     * Tests the error's runtime type in order and the first match wins; a null error or any
     * unlisted type falls back to INTERNAL_ERROR, which the ab branch also yields.
     */
    private TWMAdRequest$ErrorCode toErrorCode(ad error) {
    	TWMAdRequest$ErrorCode errorCode = TWMAdRequest$ErrorCode.INTERNAL_ERROR; // by default
		if (error instanceof ac) {
			errorCode = TWMAdRequest$ErrorCode.NETWORK_ERROR;
		} else if (error instanceof ab) {
			errorCode = TWMAdRequest$ErrorCode.INTERNAL_ERROR;
		} else if (error instanceof o) {
			errorCode = TWMAdRequest$ErrorCode.INVALID_REQUEST;
		} else if (error instanceof l) {
			errorCode = TWMAdRequest$ErrorCode.NETWORK_ERROR;
		} else if (error instanceof n) {
			errorCode = TWMAdRequest$ErrorCode.NETWORK_ERROR;
		}
		
		return errorCode;
    }
    
    protected int getAdType() {
        return adType;
    }
    
    // 取得點擊有效時間
    protected String getClickValidTime() {
        return clickValidTime;
    }
    
    protected String getFacebookUrl() {
        return facebookUrl;
    }
    
    protected String getMediaUrl() {
        return mediaUrl;
    }
    
    protected JSONObject getNativeAd() {
        return nativeAd;
    }
    
    protected String getPlanId() {
        return planId;
    }
    
    protected String getReportClickUrl() {
        return reportClickUrl;
    }
    
    protected int getReportDuration() {
        return reportDuration;
    }
    
    protected String getResponseCode() {
    	return responseCode;
    }
    
    /**
     * Scales the slot's sec value by 1000, so a sec of 30 is returned as 30000; the result is 0
     * until an enabled slot has been parsed.
     */
    protected int getScheduleTime() {
        return scheduleTime * 1000;
    }
    
    protected String getSubMediaUrl() {
        return subMediaUrl;
    }
    
    protected String getTargetUrl() {
        return targetUrl;
    }
    
    protected int getTimes() {
        return times;
    }
    
    protected String getTxId() {
        return txId;
    }
    
    protected int getVideoDuration() {
        return videoDuration;
    }
    
    protected boolean isAdUnitIdEnable() {
    	return adUnitIdEnable;
    }
    
    /**
     * Requires onResponse to have stored a code first, and returns true only when that code is
     * "00" and the slot flag read was "1".
     */
    protected boolean isReady() {
    	return responseCode.equals(RETURN_SUCCESS) && isAdUnitIdEnable();
    }
    
    protected boolean isVideoMute() {
        return videoMute;
    }

    @Override
    public void onErrorResponse(ad error) {
    	Logger.debug(TAG, "onErrorResponse(" + error + ") invoked!!");
    	this.callback.noticeError(toErrorCode(error));
    }
    
    @Override
    public void onResponse(Object response) {
    	onResponse((JSONObject) response);
    }

    /**
     * Reports failures through the callback but makes no callback call on success, where an
     * enabled slot just fills the fields. A JSONException anywhere sends INVALID_REQUEST, and so
     * does a missing required key such as curl, cvt, slot, pid, TxID, ad, turl, b or type, or sid
     * when the Context is present. Fields assigned before the exception keep their new values.
     */
    public void onResponse(JSONObject response) {
    	Logger.debug(TAG, "onResponse invoked!!");
    	Logger.debug(TAG, "response : " + response);
    	try {
    		// Stored before any branch, so getResponseCode and isReady see the latest code even
    		// when an error is reported.
    		responseCode = response.getString(ATTR_RESPONSE_CODE);
    		Logger.debug(TAG, "responseCode : " + responseCode);
    		
    		if (RETURN_SUCCESS.equals(responseCode)) {
    			// store sid
    			if (contextRef != null && contextRef.get() != null) {
    				// Saving the sid needs the Context; if the Context has been collected, the sid
    				// is neither read nor saved.
    				DeviceUtil.saveSid(contextRef.get(), response.getString(ATTR_SID));
    			}
    			reportClickUrl = response.getString(ATTR_CLICK_URL);
    			// 點擊有效時間
    			clickValidTime = response.getString(ATTR_CLICK_VALID_TIME);
    			
    			JSONObject slotObject = response.getJSONObject(ATTR_SLOT);
    			if (slotObject != null) {
    				// Only the exact string "1" enables the slot; any other flag leaves the fields
    				// below untouched and reports NO_FILL.
    				adUnitIdEnable = slotObject.getString(ATTR_FLAG).equals(STATUS_SLOT_ENABLE);
    				if (adUnitIdEnable) {
    					times = slotObject.getInt(ATTR_TIMES);
        				scheduleTime = slotObject.getInt(ATTR_SCHEDULE_TIME);
        				Logger.debug(TAG, "scheduleTime : " + scheduleTime);
        				
        				planId = response.getString(ATTR_PLANID);
        				// tx id
        				txId = response.getString(ATTR_TXID);
        				// native ad
        				try {
        					// nad is optional: when it is absent, the warning is logged and
        					// nativeAd keeps whatever it held before.
        					nativeAd = response.getJSONObject(ATTR_NATIVE_AD);
        				} catch (JSONException e) {
        					Logger.warn(TAG, e.getMessage());
        				}
        				
        				JSONObject adObject = response.getJSONObject(ATTR_AD);
        				// questions
        				String questionId = null;
        				String questions = null;
        				try {
        					// qid and qt are optional. If qid is missing, both stay null; if only
        					// qt is missing, questionId keeps its value while questions stays
        					// null.
        					questionId = adObject.getString(ATTR_QUESTION_ID);
            				questions = adObject.getString(ATTR_QUESTIONS);
    					} catch (Exception e) {
    						Logger.warn(TAG, e.getMessage());
    					}
        				if (contextRef != null && contextRef.get() != null) {
        					// putQuestion is called even when both values are null.
        					AdUtility.putQuestion(contextRef.get(), questionId, questions);
        				}
        				
        				targetUrl = adObject.getString(ATTR_TARGET_URL);
        				Logger.debug(TAG, "targetUrl : " + targetUrl);
        				mediaUrl = adObject.getString(ATTR_MEDIA_URL);
        				adType = adObject.getInt(ATTR_ADTYPE);
        				// b2 is read only for the expandable type, so for other types subMediaUrl
        				// keeps any earlier value.
        				if (adType == ADTYPE_EXPANDABLE) {
        					// expandable sub media url
        					subMediaUrl = adObject.getString(ATTR_SUB_MEDIA_URL);
        				}
        				
        				if (adType == ADTYPE_VIDEO) {
        					// For video ads the video object and its rtime and dur are required,
        					// while fb and isMute are optional and keep their earlier values when
        					// missing.
        					JSONObject videoObject = response.getJSONObject(ATTR_VIDEO);
        					if (videoObject != null) {
        						// report duration
        						reportDuration = videoObject.getInt(ATTR_REPORT_DURATION);
        						try {
        							facebookUrl = videoObject.getString(ATTR_FACEBOOK_URL);
        						} catch (Exception e) {
        							Logger.error(TAG, e.getMessage());
        						}
        						// mute
        						try {
        							// Any isMute value other than "0" mutes, so both "1" and
        							// "true" give true.
        							videoMute = !STATUS_SLOT_DISABLE.equals(videoObject.getString(ATTR_ISMUTE));
        						} catch (Exception e) {
									Logger.error(TAG, e.getMessage());
								}
        						// duration
        						videoDuration = videoObject.getInt(ATTR_DURATION_VIDEO);
        					}
        				}
    				} else {
    					// A disabled slot is reported as NO_FILL even though the response code was
    					// success.
    					this.callback.noticeError(TWMAdRequest$ErrorCode.NO_FILL);
    				}
    			}
    		} else if (RETURN_SLOT_NOT_EXIST.equals(responseCode)) {
    			// Codes 11, 20 and 21 all reach the callback as NO_FILL.
    			this.callback.noticeError(TWMAdRequest$ErrorCode.NO_FILL);
    		} else if (RETURN_NO_FILL.equals(responseCode)) {
    			this.callback.noticeError(TWMAdRequest$ErrorCode.NO_FILL);
    		} else if (RETURN_AD_NOT_AVALIABLE_IN_RESTRICT_TIME.equals(responseCode)) {
    			this.callback.noticeError(TWMAdRequest$ErrorCode.NO_FILL);
    		} else if (RETURN_INVALID_REQUEST.equals(responseCode)) {
    			this.callback.noticeError(TWMAdRequest$ErrorCode.INVALID_REQUEST);
    		} else if (RETURN_INTERNAL_SERVER_ERROR.equals(responseCode)) {
    			this.callback.noticeError(TWMAdRequest$ErrorCode.INTERNAL_ERROR);
    		} else {
    			this.callback.noticeError(TWMAdRequest$ErrorCode.INVALID_REQUEST);
    		}
    	} catch (JSONException e) {
    		// Parse errors are logged with the exception and then reported as INVALID_REQUEST, the
    		// same code used for unknown response codes.
    		Logger.error(TAG, e.getMessage(), e);
    	    this.callback.noticeError(TWMAdRequest$ErrorCode.INVALID_REQUEST);
    	}
    }
}
