package com.dravoro.view.crosssearchwin;

import android.content.Context;

import java.io.Serializable;

import webview.CrossWebView;

/**
 * Carries the parameters of one cross search as plain fields with setters only. Although it is
 * declared Serializable, the Context and CrossWebView fields are live view objects that the
 * standard serializer may not be able to write.
 */
public class CrossSearchInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String title;
	private String selectStr;
	private String selectHtml;
	private String normalHtml;
	private int selectModel;
	private Context context;
	private boolean showLogInfo = false;
	private CrossWebView crossWebView;
	private String jsPath;
	private String url;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setJsPath(String jsPath) {
		this.jsPath = jsPath;
	}
	
	
	public void setSelectStr(String selectStr) {
		this.selectStr = selectStr;
	}
	
	public void setCrossWebView(CrossWebView crossWebView) {
		this.crossWebView = crossWebView;
	}
	
	public void setSelectHtml(String selectHtml) {
		this.selectHtml = selectHtml;
	}
	
	public void setNormalHtml(String normalHtml) {
		this.normalHtml = normalHtml;
	}
	
	public void setSelectModel(int selectModel) {
		this.selectModel = selectModel;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
