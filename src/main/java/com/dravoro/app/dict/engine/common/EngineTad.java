/*
 * Reads the TAD city number from v1.TadCityNo through reflection and names its known values as
 * constants; getCityNo returns -1 whenever the lookup fails.
 */
package com.dravoro.app.dict.engine.common;

import java.lang.reflect.Method;

import v1.TadCityNo;

public class EngineTad {
	public static int TADCITYNO_TAIWAN = 1;
	public static int TADCITYNO_HUNGKONG = 2;
	public static int TADCITYNO_SINGAPORE = 3;
	public static int TADCITYNO_MALAYSIA = 4;
	public static int TADCITYNO_LOSANGELES = 5;
	public static int TADCITYNO_NEWYORK = 6;
	public static int TADCITYNO_CANADA = 7;
	public static int TADCITYNO_AUSTRALIA = 8;
	public static int TADCITYNO_KOREA = 9;
	public static int TADCITYNO_CUSTOM = 11;
	
	public static int TADCITYNO_XIAN = 12;
	public static int TADCITYNO_JORDAN = 13;
	public static int TADCITYNO_THAILAND = 14;
	
	public static int TADCITYNO_CHINA = 0;

	public static int getCityNo() {
		try {
			// reading a static field makes sure the class is initialized before the reflective call
			int flag = TadCityNo.flag;
			Method method	= TadCityNo.class.getDeclaredMethod("getCityNo");
			// Invoking with a null receiver needs getCityNo to be static; a null or non-Integer
			// result throws while unboxing or casting, which also ends in -1.
			return (Integer)method.invoke(null);
		} catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
