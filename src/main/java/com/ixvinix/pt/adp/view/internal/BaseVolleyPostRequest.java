/*
 * Request type that carries a caller-supplied parameter map and hands a parsed JSONObject back to
 * a listener. parseNetworkResponse decodes the body bytes into a String, parses it as JSON and
 * wraps the result, turning decode and parse failures into an o error. deliverResponse then passes
 * the JSONObject to the listener's onResponse. The PARAM_ constants are the short parameter keys,
 * and the VALUE_ and DEFAULT_ constants are their allowed or fallback values.
 */
package com.ixvinix.pt.adp.view.internal;

import com.a.a.a.i;
import com.a.a.m;
import com.a.a.o;
import com.a.a.p;
import com.a.a.w;
import com.a.a.x;
import com.a.a.y;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVolleyPostRequest extends p {
	// plan id
	public static final String PARAM_PLAN_ID = "p9";
	// sid
	public static final String PARAM_SID = "p1";
	// userAgent
	public static final String PARAM_USER_AGENT = "p4";
	// first time
	protected static final String PARAM_IS_FIRST_TIME = "fp";
	
	// smart banner
	public static final String PARAM_IS_SMARTBANNER = "sb";
	/**
	 * Values for the sb parameter: "1" marks a smart banner request and "0" marks any other
	 * request.
	 */
	public static final String VALUE_NOT_SMARTBANNER = "0";
	public static final String VALUE_IS_SMARTBANNER = "1";
	
	// user location
	public static final String PARAM_USER_LOCATION = "p5";
	// network id
	public static final String PARAM_NETWORK_ID = "p6";
	// ad unit id
	public static final String PARAM_ADUNIT_ID = "p3";
	// android package name
	public static final String PARAM_PACKAGE_NAME = "p17";
	// click valid time
	public static final String PARAM_CLICK_VALID_TIME = "p35";
	// enabled permissions
	public static final String PARAM_ENABLED_PERMISSIONS = "p36";
	// device id
	public static final String PARAM_DEVICE_ID = "p23";
	// tx id
	public static final String PARAM_TX_ID = "p24";
	
    // request params
    public static final String PARAM_LANGUAGE = "p15";
    public static final String PARAM_LOG_TYPE = "p19";                        // 請求代號
    public static final String PARAM_NETWORK_TYPE = "p20";                    // 連網方式
    public static final String PARAM_SDK_VERSION = "p22";
    public static final String PARAM_OS_VERSION = "p28";
    public static final String PARAM_MANUFACTURER = "p29";
    public static final String PARAM_DEVICE_MODEL = "p30";
    public static final String PARAM_PHONE_TYPE = "p31";
    public static final String PARAM_DEVICE_DENSITY = "p32";
    public static final String PARAM_CALL_TYPE = "p38";
    public static final String PARAM_BIRTHDAY = "p39";

    /**
     * 是否開啟限制廣告追蹤
     */
    public static final String PARAM_IS_LIMIT_ADTRACKING_ENABLED = "p40";

    /**
     * cookie name
     */
    public static final String PARAM_CNAME = "p41";
    public static final String DEFAULT_VALUE_CNAME = "main";
    /**
     * cookie type
     */
    public static final String PARAM_CTYPE = "ctype";
    public static final String VALUE_CTYPE_CLICK = "1";
    public static final String VALUE_CTYPE_EXTRA = "2";

    public static final String VALUE_CTYPE_CLICK_EXTRA = "3";
    public static final String DEFAULT_VALUE_CTYPE = "1";


    // question id
    public static final String PARAM_QUESTION_ID = "qid";
    public static final String DEFAULT_VALUE_QUESTION_ID = "";
    // question answer
    public static final String PARAM_QUESTUIB_ANSWER = "qans";
    public static final String DEFAULT_VALUE_QUESTION_ANSWERS = "";
    // test mark
    public static final String PARAM_TEST_MARK = "p12";
    
	// video client time
    public static final String PARAM_VIDEO_CLIENT_TIME = "p26";
    public static final String PARAM_VIDEO_VIEW_STATUS = "p25";
    public static final String PARAM_VIDEO_DURATION = "p27";
    
    /**
     * Gets every successfully parsed reply through deliverResponse.
     */
    protected y listener;
    /**
     * Kept by reference and returned as is by getParams, so later changes to the caller's map show
     * in the request.
     */
    protected Map params;
    /**
     * The method code is passed through unchanged, whereas the four-argument form below always
     * uses 0.
     */
    public BaseVolleyPostRequest(int method, String url, Map params, y listener, x errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		this.params = params;
	}
    public BaseVolleyPostRequest(String url, Map params, y listener, x errorListener) {
		super(0, url, errorListener); // GET
		this.listener = listener;
		this.params = params;
	}
    
	protected void deliverResponse(Object response) {
		// The cast holds here because parseNetworkResponse in this class only ever wraps a
		// JSONObject as its result.
		deliverResponse((JSONObject) response);
	}

	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
	
	protected Map getParams() {
		return params;
	}
	
	protected w parseNetworkResponse(m response) {
		w volleyResponse = null;
		try {
			// The body bytes in response.b are decoded with the charset name that i.a returns for
			// response.c, and an unknown name raises UnsupportedEncodingException.
			String jsonString = new String(response.b, i.a(response.c));
			// A non-JSON body, including an empty one, raises JSONException here.
			volleyResponse = w.a(new JSONObject(jsonString), i.a(response));
		} catch (UnsupportedEncodingException e) {
			// Both failures become an o that wraps the cause, so no exception escapes this method.
			volleyResponse = w.a(new o(e));
		} catch (JSONException je) {
			volleyResponse = w.a(new o(je));
		}
		return volleyResponse;
	}
}
