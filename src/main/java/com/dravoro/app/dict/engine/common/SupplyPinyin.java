/*
 * Converts text to a pinyin or zhuyin display string by calling methods of Defaults through
 * reflection. The constructor creates one Defaults instance and looks up two methods that take a
 * String and an int. Each conversion reads a language field of Defaults by its name and passes
 * that value as the int argument. Any failure, including a failed constructor, yields an empty
 * string.
 */
package com.dravoro.app.dict.engine.common;

import java.lang.reflect.Method;

import constants.Defaults;

/**
 * Common layer to adapt SupplyPinyin for system dependence.
 *
 */
public class SupplyPinyin {
	private Object mClassInstance;
	private Class mSupplyPinyin;
	private Method mGetPinyinString;
	private Method mGetZhuyinString;
	/**
	 * These are field names on Defaults, looked up by name at each call, not the language values
	 * themselves.
	 */
	private final String CHN = "LANGTYPE_CN";
	private final String TW = "LANGTYPE_TW";
	
	public SupplyPinyin() {
		try {
			Class params[] = new Class[2];
			params[0] = String.class;
			params[1] = int.class;
			mSupplyPinyin = Defaults.class;
			mClassInstance = Defaults.class.newInstance();
			mGetPinyinString = mSupplyPinyin.getDeclaredMethod("getDisplayPinYinString", params);
			mGetZhuyinString = mSupplyPinyin.getDeclaredMethod("getZhuyinString", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getPinyinString(String src) {
		// A null instance means the constructor failed, so nothing can be invoked.
		if (mClassInstance == null)
			return "";

		try {
			// The field is read reflectively on every call, and its value becomes the int language
			// argument.
			Object arg = mSupplyPinyin.getDeclaredField(CHN).get(mClassInstance);
			return (String)mGetPinyinString.invoke(mClassInstance, src, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
	
	public String getZhuyinString(String src) {
		if (mClassInstance == null)
			return "";

		try {
			Object arg = mSupplyPinyin.getDeclaredField(TW).get(mClassInstance);
			return (String)mGetZhuyinString.invoke(mClassInstance, src, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
}
