/*
 * Each setter stores its argument without checks, and a field never set keeps its Java default
 * (null, 0 or false). getContext and getSearchContent then return that default.
 */
package com.dravoro.view.crosssearchwin;

import android.content.Context;

import java.io.Serializable;

import webview.CrossWebView;

/**
 * Carries the parameters of one cross search as plain fields; the pop-up window reads the context
 * and the search content back. Although it is declared Serializable, the Context and CrossWebView fields are live view objects that the
 * standard serializer may not be able to write.
 */
public class CrossSearchInfo implements Serializable{
	
	/**
	 * Because the id stays fixed at 1L, a stream written with a different field set still loads,
	 * and fields missing from it keep their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String selectStr;
	private String selectHtml;
	private String normalHtml;
	private int selectModel;
	/**
	 * Holds a strong reference to whatever Context is passed in, for as long as this object lives.
	 */
	private Context context;
	private boolean showLogInfo = false;
	private CrossWebView crossWebView;
	private String jsPath;
	private String url;
	private String searchContent;
	private int searchLayer;
	private String html;
	private String searchPkgName;
	private String removeApList;
	private String defaultParaphraseLan;
	private String defaultLabelDictPath;
	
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
	
	/**
	 * Any int is accepted here, with no check against a set of allowed modes.
	 */
	public void setSelectModel(int selectModel) {
		this.selectModel = selectModel;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}
	
	public void setSearchLayer(int searchLayer) {
		this.searchLayer = searchLayer;
	}
	
	public void setHtml(String html) {
		this.html = html;
	}
	
	public void setSearchPkgName(String searchPkgName) {
		this.searchPkgName = searchPkgName;
	}
	
	public void setRemoveApList(String removeApList) {
		this.removeApList = removeApList;
	}
	
	public void setDefaultParaphraseLan(String defaultParaphraseLan) {
		this.defaultParaphraseLan = defaultParaphraseLan;
	}
	
	public void setDefaultLabelDictPath(String defaultLabelDictPath) {
		this.defaultLabelDictPath = defaultLabelDictPath;
	}
	
	/**
	 * Returns null until setContext has been called with a non-null value.
	 */
	public Context getContext() {
		return context;
	}
	
	public String getSearchContent() {
		return searchContent;
	}
}
