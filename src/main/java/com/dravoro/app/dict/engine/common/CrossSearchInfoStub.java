/*
 * Wraps a CrossSearchInfo instance and sets its properties only through reflection. Each typed
 * setter looks up a public one-argument method of that name on the runtime class and invokes it.
 * An absent method is skipped silently, and a failed call only prints its stack trace. Constants
 * are read the same way through getConstValue. setPronounceFinish builds a dynamic proxy of
 * whatever listener interface the setter takes. Callers create the object, call setters in any
 * order, then hand getThis() to the popup.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;

import com.dravoro.view.crosssearchwin.CrossSearchInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Fills the info object that RetrievalPopUpWindowStub hands to the cross-search popup. Like
 * RealVoiceStub it goes through reflection, so a popup module whose info class lacks a setter (for
 * example the Cantonese pronunciation settings) simply does not get that value.
 */
public class CrossSearchInfoStub {
	private Object mInfo;
	private Class<?> mInfoClass;

	public CrossSearchInfoStub() {
		mInfo = new CrossSearchInfo();
		mInfoClass = mInfo.getClass();
	}

	/** The wrapped info object, as the popup's constructor takes it. */
	public Object getThis() {
		return mInfo;
	}

	/** A static constant of the info class, or null when it has none of that name. */
	public Object getConstValue(String name) {
		try {
			// getField finds only public fields, inherited ones included. On a non-static field,
			// get(null) throws; that exception is caught, so the method yields null.
			Field field = mInfoClass.getField(name);
			return field.get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public Object ARG_PRONOUNCE() {
		return getConstValue("ARG_PRONOUNCE");
	}

	public void setContext(Context context) {
		invokeSetter("setContext", context);
	}

	public void setSearchContent(String searchContent) {
		invokeSetter("setSearchContent", searchContent);
	}

	public void setSearchLayer(int searchLayer) {
		invokeSetter("setSearchLayer", searchLayer);
	}

	public void setHtml(String html) {
		invokeSetter("setHtml", html);
	}

	public void setSearchPkgName(String searchPkgName) {
		invokeSetter("setSearchPkgName", searchPkgName);
	}

	public void setRemoveApList(String removeApList) {
		invokeSetter("setRemoveApList", removeApList);
	}

	public void setDefaultParaphraseLan(String defaultParaphraseLan) {
		invokeSetter("setDefaultParaphraseLan", defaultParaphraseLan);
	}

	public void setDefaultLabelDictPath(String defaultLabelDictPath) {
		invokeSetter("setDefaultLabelDictPath", defaultLabelDictPath);
	}

	public void setCantoneseList(String cantoneseList) {
		invokeSetter("setCantoneseList", cantoneseList);
	}

	public void setCantoneseStyle(Object cantoneseStyle) {
		invokeSetter("setCantoneseStyle", cantoneseStyle);
	}

	public void setArgument(Object argument) {
		invokeSetter("setArgument", argument);
	}

	public void setMarkRange(Object markRange) {
		invokeSetter("setMarkRange", markRange);
	}

	/**
	 * The handler is called through the listener interface that the info class's setPronounceFinish
	 * takes, once the popup has finished pronouncing.
	 */
	public void setPronounceFinish(InvocationHandler handler) {
		Method setter = findSetter("setPronounceFinish");
		// Proxy can only implement interfaces, so a setter whose parameter is a class is left
		// unset.
		if (setter == null || !setter.getParameterTypes()[0].isInterface()) {
			return;
		}
		// Every call on the proxy, including toString and equals, is routed to handler.invoke.
		Class<?> listenerType = setter.getParameterTypes()[0];
		Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
				new Class[] { listenerType }, handler);
		invokeSetter("setPronounceFinish", listener);
	}

	private Method findSetter(String name) {
		for (Method method : mInfoClass.getMethods()) {
			// The first public method with this name and one parameter wins, and overloads are not
			// told apart by type. A value of the wrong type fails inside invoke and is only
			// printed.
			if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
				return method;
			}
		}
		return null;
	}

	private void invokeSetter(String name, Object value) {
		Method setter = findSetter(name);
		if (setter == null) {
			return;
		}
		try {
			// An int argument arrives boxed as Integer, and Method.invoke unboxes it for an int
			// parameter.
			setter.invoke(mInfo, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
